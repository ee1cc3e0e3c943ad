/*
 * Declares one lookup returning MfaCertificatesBase records; it may throw any checked Exception.
 */
package dalveria.signature;

import java.util.List;

public interface IMfaCertificatesDataService
{
	List<MfaCertificatesBase> getAllCertificates() throws Exception;
}
