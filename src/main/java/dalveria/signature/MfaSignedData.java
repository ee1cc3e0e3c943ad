/*
 * Models signed content as a version number, the content bytes and a list of signatures, and moves
 * it to and from a three-element DER sequence: INTEGER version, OCTET STRING content, SET of
 * signature sequences. Both constructors require version 1, check each signature's algorithm
 * identifier and verify its RSA signature over the content with the key carried in that signature,
 * so a built object holds only signatures that verified. toASN1Sequence and getEncoded write the
 * same layout the sequence constructor reads.
 */
package dalveria.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSequenceGenerator;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.x509.DigestInfo;

public class MfaSignedData {
    private int dataVersion;

    /**
     * The caller's array is stored and returned as is, not copied.
     */
    private byte[] content;

    private List<MfaSignature> mfaSignatureList;

    /**
     * Encodes each signature as its own sequence; DER set encoding may reorder the elements, so
     * decoding can give a different list order than this one.
     */
    public static ASN1Set createMfaSignatureSet(List<MfaSignature> mfaSignatureList) {
        int size = mfaSignatureList.size();

        ASN1Encodable[] objectArray = new ASN1Encodable[size];
        for (int i = 0; i < size; i++) {
            objectArray[i] = mfaSignatureList.get(i).toASN1Sequence();
        }

        return new DERSet(objectArray);
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public byte[] getContent() {
        return content;
    }

    public List<MfaSignature> getMfaSignatureList() {
        return mfaSignatureList;
    }

    /**
     * Initialize a MfaSignedData with the following input.
     *
     * @param version        version number
     * @param content        actual hashed content
     * @param mfaSignatures
     */
    public MfaSignedData(int version, byte[] content, List<MfaSignature> mfaSignatures) {
        if (version != MfaSignatureConstants.DATA_VERSION) {
            throw new IllegalArgumentException("An MfaSignedData is not at data version " + MfaSignatureConstants.DATA_VERSION);
        }

        this.dataVersion = version;
        this.mfaSignatureList = new ArrayList<>();

        // An empty list is accepted and yields an object with no signatures.
        for (MfaSignature mfaSignature : mfaSignatures) {
            DigestInfo digestInfo = mfaSignature.getDigestInfo();
            MfaSignature.validateDigestInfo(digestInfo);

            // The DigestInfo digest field holds the raw signature, which is verified with
            // SHA256withRSA over content; a failure throws before content is assigned.
            if (!MfaSignature.verifySignature(content, digestInfo.getDigest(), mfaSignature.getRsaPublicKey())) {
                throw new IllegalArgumentException("Signature is invalid");
            }

            this.mfaSignatureList.add(mfaSignature);
        }

        this.content = content;
    }

    /**
     * Construct an ASN1 decoded signed data.
     *
     * @param sequence
     */
    public MfaSignedData(ASN1Sequence sequence) {
        // Any size other than three is rejected before the elements are cast; a wrong element type
        // then surfaces as ClassCastException.
        if (sequence.size() != MfaSignatureConstants.MFASIGNEDDATA_SEQUENCE_SIZE) {
            throw new IllegalArgumentException("Invalid MfaSignedData.");
        }

        int version = ((ASN1Integer) sequence.getObjectAt(0)).getValue().intValue();

        if (version != MfaSignatureConstants.DATA_VERSION) {
            throw new IllegalArgumentException("An MfaSignedData is not at data version " + MfaSignatureConstants.DATA_VERSION);
        }

        this.dataVersion = version;

        byte[] content = ((DEROctetString) sequence.getObjectAt(1)).getOctets();

        ASN1Set signatures = (ASN1Set) sequence.getObjectAt(2);
        mfaSignatureList = new ArrayList<>();

        for (int i = 0; i != signatures.size(); i++) {
            ASN1Sequence signatureSeq = (ASN1Sequence) signatures.getObjectAt(i);
            // The MfaSignature constructor already validates key size and the DigestInfo; the
            // verification below is what ties the signature to this content.
            MfaSignature mfaSignature = new MfaSignature(signatureSeq);

            DigestInfo digestInfo = mfaSignature.getDigestInfo();
            MfaSignature.validateDigestInfo(digestInfo);

            if (!MfaSignature.verifySignature(content, digestInfo.getDigest(), mfaSignature.getRsaPublicKey())) {
                throw new IllegalArgumentException("Signature is invalid");
            }
            mfaSignatureList.add(mfaSignature);
        }
        this.content = content;
    }

    /**
     * Writes fields in the order the sequence constructor reads them, so the result parses back
     * through MfaSignedData(ASN1Sequence).
     */
    public ASN1Sequence toASN1Sequence() {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            DERSequenceGenerator dsg = new DERSequenceGenerator(bos);

            dsg.addObject(new ASN1Integer(BigInteger.valueOf(dataVersion)));
            dsg.addObject(new DEROctetString(content));
            dsg.addObject(createMfaSignatureSet(mfaSignatureList));
            dsg.close();
            return (DERSequence.getInstance(bos.toByteArray()));
        } catch (IOException e) {
            throw new RuntimeException(
                    "Unexpected system error occurred when generating ASN1 for MfaSignedData: " + e.getMessage());
        }
       
    }

    /**
     * These DER bytes are the file format that createVerifiedData in MfaPolicySigner reads back.
     */
    public byte[] getEncoded() {
        try {
            return this.toASN1Sequence().getEncoded();
        } catch (IOException e) {
            throw new RuntimeException(
                    "Unexpected system error when getting encoded bytes from ASN1Sequence of merged signed data: "
                            + e.getMessage());
        }
    }
}
