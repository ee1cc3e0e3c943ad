/*
 * Checks the bytes that MfaPolicyCompiler writes and how signed data is checked. The compiled
 * example policy is walked as tag-length-value records, each with a 2-byte tag and a 2-byte length
 * read big-endian by ByteBuffer. The walk checks root fields, the nested system settings and that
 * declarations run to the end of the buffer. Other tests feed an oversized value and tampered
 * signatures, and expect the exact error messages.
 */
package dalveria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import dalveria.common.DalveRiaException;
import dalveria.signature.MfaSignedData;
import dalveria.signature.MfaSignedDataFactory;

import org.junit.Test;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

public class CompiledPolicyTest {

    static String example() throws Exception {
        // Reads the same example policy the command-line tests use, decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get(MfaPolicyCompilerTest.EXAMPLE)), "UTF-8");
    }

    @Test
    public void rootFieldsAreWrittenAsTagLengthValue() throws Exception {
        ByteBuffer tlv = ByteBuffer.wrap(MfaPolicyCompiler.compileXmlPolicy(example()));
        assertString(tlv, TlvTags.POLICY_ID, "MFA_POLICY");
        assertInt(tlv, TlvTags.POLICY_VERSION, 1);
        assertInt(tlv, TlvTags.FORMAT_VERSION, 1);
        assertInt(tlv, TlvTags.MINIMAL_FORMAT_VERSION, 1);
        assertString(tlv, TlvTags.POLICY_SPEC_VERSION, "2.0");
        assertString(tlv, TlvTags.POLICY_UPDATE_DATE, "2026/12/17 10:00:00");
        assertInt(tlv, TlvTags.POLICY_SCEHMA_MAJOR_VERSION, 1);
        assertInt(tlv, TlvTags.POLICY_SCEHMA_MINOR_VERSION, 0);
        // system settings: one nested setting holding key then value
        assertEquals(TlvTags.POLICY_SYSTEM_SETTINGS, tlv.getShort());
        // 34 is the 4-byte header of the single setting plus its 30 bytes; 30 is the key record
        // (2+2+20 bytes for "OsLoginPasswordBlock") plus the value record (2+2+2 bytes for "NO").
        assertEquals(34, tlv.getShort());
        assertEquals(TlvTags.POLICY_SYSTEM_SETTING, tlv.getShort());
        assertEquals(30, tlv.getShort());
        assertString(tlv, TlvTags.POLICY_SYSTEM_SETTING_KEY, "OsLoginPasswordBlock");
        assertString(tlv, TlvTags.POLICY_SYSTEM_SETTING_VALUE, "NO");
        assertEquals(TlvTags.POLICY_DEFINITIONS, tlv.getShort());
        short definitions = tlv.getShort();
        // The definitions body is skipped by its length so the walk lands on the next tag.
        tlv.position(tlv.position() + definitions);
        assertEquals(TlvTags.POLICY_DECLARATIONS, tlv.getShort());
        // remaining() is read before getShort, so the declarations length must equal every byte
        // after its own length field: declarations are the last record.
        assertEquals(tlv.remaining() - 2, tlv.getShort());
    }

    @Test
    public void refusesPoliciesOverTheSizeLimit() throws Exception {
        // 33000 characters is more than a signed 16-bit length read by getShort can hold.
        char[] big = new char[33000];
        Arrays.fill(big, 'x');
        try {
            MfaPolicyCompiler.compileXmlPolicy(example().replace("Value=\"NO\"", "Value=\"" + new String(big) + "\""));
            fail();
        } catch (DalveRiaException e) {
            assertEquals("Policy length is too large", e.getMessage());
        }
    }

    @Test
    public void signedDataRefusesSignaturesThatDoNotVerify() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Unwraps the encoded public key to the inner RSA key, the form createMfaSignedData is
        // given.
        byte[] publicKey = SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()).parsePublicKey().getEncoded();
        byte[] content = {1, 2, 3, 4};
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(content);
        byte[] signature = signer.sign();

        byte[] encoded = MfaSignedDataFactory.createMfaSignedData(content, signature, publicKey).getEncoded();
        assertArrayEquals(content, new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(encoded)).getContent());

        // The factory checks the signature and refuses content it does not match.
        assertInvalid(() -> MfaSignedDataFactory.createMfaSignedData(new byte[] {1, 2, 3, 5}, signature, publicKey));
        int at = indexOf(encoded, content);
        // Changes the last content byte inside the encoding from 4 to 5, so parsing has to
        // re-verify and throw.
        encoded[at + 3] = 5;
        assertInvalid(() -> new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(encoded)));
    }

    interface Action {
        void run() throws Exception;
    }

    static void assertInvalid(Action action) throws Exception {
        try {
            action.run();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Signature is invalid", e.getMessage());
        }
    }

    /**
     * Returns the first offset where part occurs in data, or -1.
     */
    static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads a tag, a 2-byte length and that many bytes, decoded with the platform charset.
     */
    static void assertString(ByteBuffer tlv, short tag, String value) {
        assertEquals(tag, tlv.getShort());
        byte[] bytes = new byte[tlv.getShort()];
        tlv.get(bytes);
        assertEquals(value, new String(bytes));
    }

    /**
     * An int record always has length 4.
     */
    static void assertInt(ByteBuffer tlv, short tag, int value) {
        assertEquals(tag, tlv.getShort());
        assertEquals(4, tlv.getShort());
        assertEquals(value, tlv.getInt());
    }
}
