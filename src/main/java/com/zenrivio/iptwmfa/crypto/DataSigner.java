/*
 * Signs data with SHA256withRSA once for each certificate the data service returns for a user, and
 * merges the results into one value. createSignedData fetches the list through the service held
 * since construction and passes each certificate's PKCS#8 private key to sign. It pairs every
 * signature with the data and that certificate's public key, then MfaSignedDataFactory merges the
 * pairs.
 */
package com.zenrivio.iptwmfa.crypto;

import com.zenrivio.iptwmfa.dao.MfaCertificates;
import com.zenrivio.iptwmfa.dao.MfaCertificatesDataService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.auth.OrionUser;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import dalveria.signature.MfaSignedData;
import dalveria.signature.MfaSignedDataFactory;

import org.apache.log4j.Logger;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

public class DataSigner
{
    private final static Logger LOG = Logger.getLogger(DataSigner.class);
    private final MfaCertificatesDataService  mMfaCertificatesDataService;

    public DataSigner(MfaCertificatesDataService mfaCertificatesDataService)
    {
        LOG.debug("DataSigner: " + mfaCertificatesDataService);
        // Checked here so createSignedData can use the field without a null check of its own.
        if (mfaCertificatesDataService == null)
        {
            throw new MfaInvalidValueException()
                    .withParameter("mfaCertificatesDataService")
                    .wasNull();
        }

        mMfaCertificatesDataService = mfaCertificatesDataService;
    }

    public byte[] sign(byte[] data, byte[] privateKeyBytes)
            throws NoSuchAlgorithmException,
            InvalidKeyException,
            SignatureException,
            InvalidKeySpecException
    {
        // The bytes must be an unencrypted PKCS#8 RSA key; anything else makes generatePrivate
        // throw InvalidKeySpecException.
        KeyFactory factory = KeyFactory.getInstance("RSA");
        EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        PrivateKey privateKey = factory.generatePrivate(privateKeySpec);

        // A new Signature object per call means nothing is kept between calls; the returned
        // signature is as long as the key modulus, for example 256 bytes for a 2048-bit key.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);

        signature.update(data);

        return signature.sign();
    }

    public byte[] createSignedData(byte[] data, OrionUser user)
            throws NoSuchAlgorithmException,
            InvalidKeyException,
            SignatureException,
            InvalidKeySpecException,
            Exception
    {
        List<MfaCertificates> certificateList = mMfaCertificatesDataService.getAllCertificates(user);

        // Only null is rejected; an empty list skips the loop, and an empty list is then passed to
        // the merge.
        if (certificateList == null)
        {
            throw new MfaInvalidValueException()
                    .fromMethod("getAllCertificates")
                    .wasNull();
        }

        LOG.debug("createSignedData: certificateCount=" + certificateList.size());

        List<MfaSignedData> signedDataList = new ArrayList<MfaSignedData>();

        for (MfaCertificates certificate : certificateList)
        {
            LOG.debug("createSignedData: signing with certificate '" + certificate.getName() + "'");

            byte[] privateKeyBytes = certificate.getPrivateKey();
            byte[] publicKeyBytes = certificate.getPublicKey();

            // The public key bytes are parsed as a SubjectPublicKeyInfo, and only the inner key's
            // encoding is passed on; a failure for any one certificate aborts the whole call, so
            // no partial result is returned.
            signedDataList.add(MfaSignedDataFactory.createMfaSignedData(
                    data,
                    sign(data, privateKeyBytes),
                    new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicKeyBytes)).parsePublicKey().getEncoded()));
        }

        return MfaSignedDataFactory.mergeMfaSignedDataList(signedDataList);
    }
}
