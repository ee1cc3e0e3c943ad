package dalveria.signature;

public class MfaSignatureConstants
{
	/**
	 * The algorithm used to generate/validate the signature using Java's default
	 * security provider.
	 */
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/**
	 * The algorithm identifier to verify the same algorithm being use to sign.
	 */
	public static final String SIGNATURE_ALGORITHM_IDENTIFIER = "1.2.840.113549.1.1.11";

	/**
	 * Fixed size of the sequence that is always generated.
	 */
	public static final int MFASIGNEDDATA_SEQUENCE_SIZE = 3;

	/**
	 * Fixed data version of an MfaSignedData.
	 */
	public static final int DATA_VERSION = 1;

	/**
	 * The algorithm used to generate the public key factory.
	 */
	public static final String KEYFACTORY_ALGORITHM = "RSA";

	
	/*
	 * The valid key sizes used for the public key.
	 */
	public static final Integer[] PUBLICKEY_SIZES = { 1024, 2048, 4096 };

}
