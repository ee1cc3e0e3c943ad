/*
 * Builds single-signature MfaSignedData objects and merges several that share the same content
 * into one encoded object holding the union of their signatures. Both paths end in the
 * MfaSignedData constructor, which verifies every signature again.
 */
package dalveria.signature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.spongycastle.util.Arrays;

public class MfaSignedDataFactory {
    /***
     *
     * @param content          Content in byte[]
     * @param signedDataBytes
     * @param publicKeyBytes
     * @return
     */
    public static MfaSignedData createMfaSignedData(byte[] content, byte[] signedDataBytes, byte[] publicKeyBytes) {
        List<MfaSignature> mfaSignatureList = new ArrayList<>();
        // signedDataBytes is the raw SHA256withRSA signature and publicKeyBytes a PKCS#1 RSA key;
        // the fixed algorithm identifier is the only one validateDigestInfo accepts.
        mfaSignatureList.add(new MfaSignature(publicKeyBytes, signedDataBytes, MfaSignatureConstants.SIGNATURE_ALGORITHM_IDENTIFIER));

        return new MfaSignedData(MfaSignatureConstants.DATA_VERSION, content, mfaSignatureList);
    }

    public static byte[] mergeMfaSignedDataList(List<MfaSignedData> mfaSignedDataList) {
        int dataVersion = 0;
        byte[] content = null;

        if (mfaSignedDataList == null) {
            throw new IllegalArgumentException("MfaSignedData list is null");
        }
        if (mfaSignedDataList.isEmpty()) {
            throw new IllegalArgumentException("MfaSignedData list is empty");
        }

        // A HashSet drops repeats by MfaSignature equality on the encoded key and DigestInfo:
        // merging one item signed by A and B with another signed by A keeps just A and B.
        Set<MfaSignature> mfaSignatureList = new HashSet<>();

        for (MfaSignedData mfaSignedData : mfaSignedDataList) {
            dataVersion = mfaSignedData.getDataVersion();

            if (dataVersion != MfaSignatureConstants.DATA_VERSION) {
                throw new IllegalArgumentException("An MfaSignedData in the list to be merged " +
                        "is not at data version " + MfaSignatureConstants.DATA_VERSION);
            }

            if (content == null) {
                // The first item's content becomes the reference every later item must match byte
                // for byte.
                content = mfaSignedData.getContent().clone();
            } else if (!Arrays.areEqual(content, mfaSignedData.getContent())) {
                throw new IllegalArgumentException("Content of all elements in the list to be merged not identical");
            }

            for (MfaSignature mfaSignature : mfaSignedData.getMfaSignatureList()) {
                mfaSignatureList.add(mfaSignature);
            }
        }

        return new MfaSignedData(dataVersion, content, new ArrayList<>(mfaSignatureList)).getEncoded();
    }
}
