/*
 * Turns DER bytes of a PKCS#1 RSAPublicKey (modulus and public exponent) into a JCA RSA key and
 * checks that such bytes form a usable key of an allowed size.
 */
package dalveria.signature;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import org.spongycastle.asn1.ASN1Primitive;

public class MfaRsaPublicKey
{
	public static RSAPublicKey create(byte[] pubKey)
			throws IOException, InvalidKeySpecException, NoSuchAlgorithmException
	{

		org.spongycastle.asn1.pkcs.RSAPublicKey rsaPubKey = org.spongycastle.asn1.pkcs.RSAPublicKey
				.getInstance(ASN1Primitive.fromByteArray(pubKey));
		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(rsaPubKey.getModulus(), rsaPubKey.getPublicExponent());
		KeyFactory rsaKeyFac = KeyFactory.getInstance(MfaSignatureConstants.KEYFACTORY_ALGORITHM);
		return (RSAPublicKey)rsaKeyFac.generatePublic(rsaPublicKeySpec);
	}

	public static void validate(byte[] pubKey)
	{
		int bitLength = 0;
		try
		{
			// create runs first only to prove the key factory accepts the key; its result is
			// discarded and the bytes are parsed again to read the modulus size.
			create(pubKey);
			org.spongycastle.asn1.pkcs.RSAPublicKey rsaPubKey = org.spongycastle.asn1.pkcs.RSAPublicKey
					.getInstance(ASN1Primitive.fromByteArray(pubKey));
			bitLength = rsaPubKey.getModulus().bitLength();
		}
		catch (InvalidKeySpecException | NoSuchAlgorithmException | IOException e)
		{
			throw new IllegalArgumentException("Invalid RSAPublicKey: " + e.getMessage());
		}

		// The modulus bit length must be 1024, 2048 or 4096: a 2048-bit modulus passes, while a
		// 3072-bit one throws IllegalArgumentException.
		if (!(Arrays.asList(MfaSignatureConstants.PUBLICKEY_SIZES).contains(bitLength)))
		{
			throw new IllegalArgumentException(String.format("RSAPublicKey has invalid key size %s, must be in %s",
					bitLength, Arrays.toString(MfaSignatureConstants.PUBLICKEY_SIZES)));
		}
	}

}
