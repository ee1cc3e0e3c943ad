/*
 * Implements the certificate lookup by returning a new, empty list on each call.
 */
package dalveria.signature;

import java.util.ArrayList;
import java.util.List;

public class MfaCertificatesDataService implements IMfaCertificatesDataService
{

	@Override
	public List<MfaCertificatesBase> getAllCertificates() throws Exception
	{
		return new ArrayList<MfaCertificatesBase>();
	}

}
