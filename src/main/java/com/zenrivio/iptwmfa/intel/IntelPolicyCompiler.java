package com.zenrivio.iptwmfa.intel;

import com.zenrivio.iptwmfa.crypto.DataSigner;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import dalveria.MfaPolicyCompiler;
import dalveria.signature.MfaSignedDataFactory;

import org.apache.log4j.Logger;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Compiles an xml policy and wraps it, together with its signature and the public key, into encoded signed data.
 */
public class IntelPolicyCompiler
{
    /** This class's logger. */
    private static final Logger LOG = Logger.getLogger(IntelPolicyCompiler.class);

    /** This class is responsible for signing the underlying data. */
    private final DataSigner mDataSigner;

    /**
     * Initializes the policy compiler with the {@code DataSigner}.
     *
     * @param dataSigner Data signer instance for signing data.
     * @throws MfaInvalidValueException If the "dataSigner" is null.
     */
    public IntelPolicyCompiler(DataSigner dataSigner)
    {
        // Runs before the null check, so a null signer is logged as "null".
        LOG.debug("IntelPolicyCompiler:" + dataSigner);

        //  check our parameters.
        if (dataSigner == null)
        {
            throw new MfaInvalidValueException().withParameter("dataSigner").wasNull();
        }

        //  set our signer.
        mDataSigner = dataSigner;
    }

    /**
     * Compiles and signs the xml policy.
     *
     * @param data Xml policy to compile.
     * @param signingkey      Key used for signing the compiled policy.
     * @param verificationkey Encoded public key info whose public key is added to the signed data.
     * @return byte[] The encoded signed policy data.
     * @throws MfaInvalidValueException If the "data", "signingkey", or "verificationkey" is null.
     * @throws IOException If the data could not be encoded.
     * @throws NoSuchAlgorithmException If the hash algorithm cannot be found.
     * @throws InvalidKeyException If the key is null, not of spec, or otherwise invalid.
     * @throws SignatureException If the signature could not be created.
     * @throws InvalidKeySpecException If the key spec is invalid.
     */
    public byte[] compile(String data, byte[] signingkey, byte[] verificationkey) throws NoSuchAlgorithmException,
    IOException, InvalidKeyException, SignatureException, InvalidKeySpecException
    {
        //  check the parameters.
        if (data == null)
        {
            // The reported names differ from the Java names: data is reported as "xml", signingkey
            // as "privateKey" and verificationkey as "publicKey".
            throw new MfaInvalidValueException().withParameter("xml").wasNull();
        }
        if (signingkey == null)
        {
            throw new MfaInvalidValueException().withParameter("privateKey").wasNull();
        }
        if (verificationkey == null)
        {
            throw new MfaInvalidValueException().withParameter("publicKey").wasNull();
        }

        //  get the xml-formatted policy into the corresponding object model.
        byte[] policy = null;
        // Any failure from the policy library, checked or not, is rethrown unchecked with the
        // original as cause. The compiled bytes, not the xml text, are what gets signed.
        try
        {
            policy = MfaPolicyCompiler.compileXmlPolicy(data);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(String.format("Error generating policy object model from xml input: %s", ex.getMessage()),
            ex);
        }

        //  sign the data.
        byte[] signature = mDataSigner.sign(policy, signingkey);

        //  extract the public key from the verification key.
        ASN1Primitive parsedPublicKey = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(verificationkey)).parsePublicKey();
        // verificationkey is read as an encoded SubjectPublicKeyInfo. Only the inner public key,
        // without its algorithm identifier, goes into the signed data.
        if (parsedPublicKey == null)
        {
            throw new MfaInvalidValueException().withParameter("parsedPublicKey").wasNull();
        }

        //  create the mfa signed data object and encode it.
        return MfaSignedDataFactory.createMfaSignedData(policy, signature, parsedPublicKey.getEncoded()).toASN1Sequence().getEncoded();
    }
}
