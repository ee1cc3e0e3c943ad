/*
 * Declares the signing contract: given content bytes, return signature bytes; MfaPolicySigner's
 * version returns a raw SHA256withRSA signature.
 */
package dalveria.signature;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public abstract class MfaSignerBase {
    public abstract byte[] createSignedData(byte[] content) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, Exception;
}
