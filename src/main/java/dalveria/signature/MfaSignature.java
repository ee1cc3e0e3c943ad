package dalveria.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSequenceGenerator;
import org.spongycastle.asn1.pkcs.RSAPublicKey;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;

public class MfaSignature
{
	/**
	 * The RSA public key in the
	 * {@link org.spongycastle.asn1.pkcs.RSAPublicKey} format.
	 */
	private RSAPublicKey rsaPublicKey;

	/**
	 * The DigestInfo.
	 */
	private DigestInfo digestInfo;

	/**
	 * Validate a given {@link DigestInfo}.
	 * 
	 * @param digestInfo
	 */
	public static void validateDigestInfo(DigestInfo digestInfo)
	{
		String alg = digestInfo.getAlgorithmId().getAlgorithm().getId().trim();

		if (!alg.equals(MfaSignatureConstants.SIGNATURE_ALGORITHM_IDENTIFIER))
		{
			throw new IllegalArgumentException("AlgorithmId " + alg + " is invalid. Should be "
					+ MfaSignatureConstants.SIGNATURE_ALGORITHM_IDENTIFIER);
		}
		
		if (!(DERNull.INSTANCE.equals(digestInfo.getAlgorithmId().getParameters())))
		{
			throw new IllegalArgumentException("Parameters of AlgorithmIdentifier is not NULL");
		}
	}

	/**
	 * Construct an Mfa Signature from the ASN1 encoding.
	 * 
	 * @param seq
	 *            ASN1Sequence
	 */
	MfaSignature(ASN1Sequence seq)
	{

		ASN1Sequence rsaPubKeySeq = (ASN1Sequence)seq.getObjectAt(0);
		try
		{
			byte[] rsaPubKey = org.spongycastle.asn1.pkcs.RSAPublicKey.getInstance(rsaPubKeySeq).getEncoded();
			MfaRsaPublicKey.validate(rsaPubKey);
			this.rsaPublicKey = org.spongycastle.asn1.pkcs.RSAPublicKey
					.getInstance(ASN1Primitive.fromByteArray(rsaPubKey));

		}
		catch (IOException e)
		{
			throw new RuntimeException("Unexpected system error occurred when validating RSAPublicKey: " + e.getMessage());
		}
		
		ASN1Sequence digestInfoSeq = (ASN1Sequence)seq.getObjectAt(1);
		DigestInfo digestInfo = new DigestInfo(digestInfoSeq);
		MfaSignature.validateDigestInfo(digestInfo);
		this.digestInfo = digestInfo;

	}

	public MfaSignature()
	{
		this.digestInfo = null;
	}

	/**
	 * Construct an initialized Mfa Signature from RSA public key, signature
	 * and algorithm identifier.
	 * 
	 * @param pubKey
	 *            RSA public key in {@link org.spongycastle.asn1.pkcs.RSAPublicKey}
	 *            encoded byte[] format.
	 * @param signature
	 *            signature of actual hashed content
	 * @param algorithmOID
	 *            Currently fixed to {@value MfaSignatureConstants#SIGNATURE_ALGORITHM_IDENTIFIER}.
	 * 
	 */
	public MfaSignature(byte[] pubKey, byte[] signature, String algorithmOID)
	{
		try
		{
			MfaRsaPublicKey.validate(pubKey);
			this.rsaPublicKey = org.spongycastle.asn1.pkcs.RSAPublicKey
					.getInstance(ASN1Primitive.fromByteArray(pubKey));

		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Unexpected error occurred when validating RSAPublicKey: " + e.getMessage());
		}

		DigestInfo digestInfo = new DigestInfo(
				new AlgorithmIdentifier(new ASN1ObjectIdentifier(algorithmOID), DERNull.INSTANCE), signature);

		MfaSignature.validateDigestInfo(digestInfo);
		this.digestInfo = digestInfo;

	}
	
	public byte[] getRsaPublicKey()
	{
		try
		{
			return this.rsaPublicKey.getEncoded();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unexpected system error occurred when getting encoded bytes from RSAPublicKey: " 
								  + e.getMessage());
		}
	}

	/**
	 * Returns the {@link DigestInfo}.
	 * 
	 * @return DigestInfo
	 */
	public DigestInfo getDigestInfo()
	{
		return digestInfo;
	}


	/**
	 * Get the ASN1 encoding of the signature.
	 * 
	 * @return Encoded signature
	 */
	public ASN1Sequence toASN1Sequence()
	{

		try (ByteArrayOutputStream bos = new ByteArrayOutputStream())
		{
			DERSequenceGenerator dsg = new DERSequenceGenerator(bos);
			dsg.addObject(this.rsaPublicKey);
			dsg.addObject(this.digestInfo);
			dsg.close();
			return (DERSequence.getInstance(bos.toByteArray()));
		}
		catch (IOException e)
		{
			throw new RuntimeException(
					"Unexpected system error occurred when generating ASN1 for MfaSignature: " + e.getMessage());
		}

	}

	/**
	 * 
	 * @param mfaSignature      Actual signature to be verified
	 * @param clearContentBytes Clear content used to generate the signature
	 * @param pubKey            Public Key expressed in a byte[]
	 * @return Result of verification.
	 * 
	 */
	public static boolean verifySignature(byte[] clearContentBytes, byte[] mfaSignature, byte[] pubKey)
	{
		try
		{

			Signature mfaSig = Signature.getInstance(MfaSignatureConstants.SIGNATURE_ALGORITHM);
			mfaSig.initVerify(MfaRsaPublicKey.create(pubKey));
			mfaSig.update(clearContentBytes);

			return (mfaSig.verify(mfaSignature));
		}
		catch (InvalidKeyException | InvalidKeySpecException | SignatureException e)
		{
			throw new IllegalArgumentException("Signature is invalid:" + e.getMessage());
		}
		catch (NoSuchAlgorithmException | IOException e)
		{
			throw new RuntimeException(
					"Unexpected system error occurred when verifying signature: " + e.getMessage());
		}
	}
	
	/**
	 * Signatures with the same encoding are equal, so merging drops repeated ones.
	 */
	@Override
	public boolean equals(Object other)
	{
		return (other instanceof MfaSignature) && toASN1Sequence().equals(((MfaSignature)other).toASN1Sequence());
	}

	@Override
	public int hashCode()
	{
		return toASN1Sequence().hashCode();
	}

	Signature getLocalSignature() throws NoSuchAlgorithmException
	{
		return Signature.getInstance(MfaSignatureConstants.SIGNATURE_ALGORITHM);
	}
	
	java.security.interfaces.RSAPublicKey createRsaPublicKeyFromByteArray(byte[] pubKey) throws IOException, InvalidKeySpecException, NoSuchAlgorithmException
	{
		return MfaRsaPublicKey.create(pubKey);
	}
}
