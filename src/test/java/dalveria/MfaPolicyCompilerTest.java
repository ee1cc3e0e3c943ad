package dalveria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import dalveria.signature.MfaSignature;
import dalveria.signature.MfaSignedData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spongycastle.asn1.ASN1Sequence;

/**
 * Runs every command as a user would, through MfaPolicyCompiler.main.
 */
public class MfaPolicyCompilerTest {

    /**
     * Also read by CompiledPolicyTest.
     */
    static final String EXAMPLE = "examples/policy.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String run(String stdin, String... argv) {
        // The real streams are saved and restored in finally, so a failing command cannot leave
        // System.out or System.in redirected for later tests.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(captured, true));
            System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
            MfaPolicyCompiler.main(argv);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return new String(captured.toByteArray(), StandardCharsets.UTF_8);
    }

    String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    String keyStore(String name) throws Exception {
        String file = path(name);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-storetype", "pkcs12", "-keystore", file, "-storepass", "secret1", "-keypass", "secret1",
                "-alias", "k", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name, "-validity", "10")
                .redirectErrorStream(true).start();
        // A nonzero exit means no key store was made, so the test stops here.
        assertEquals(0, p.waitFor());
        return file;
    }

    @Test
    public void compileWritesTlvOrHexAndReportsErrors() throws Exception {
        String out = path("out.pol");
        assertTrue(run("", "compile", "-i", EXAMPLE, "-o", out).contains("Policy compiled successfully."));
        byte[] tlv = Files.readAllBytes(Paths.get(out));
        // The written file holds exactly the bytes compileXmlPolicy returns for the same XML, and
        // its first two bytes read big-endian as 0x7b81.
        assertArrayEquals(tlv, MfaPolicyCompiler.compileXmlPolicy(new String(Files.readAllBytes(Paths.get(EXAMPLE)))));
        assertEquals(0x7b81, ((tlv[0] & 0xff) << 8) | (tlv[1] & 0xff));

        // Without -o the policy is printed as hex; since the first byte is positive, BigInteger
        // gives digits starting with "7b81" and no sign.
        assertTrue(run("", "compile", "-i", EXAMPLE).contains(new BigInteger(tlv).toString(16)));

        String xml = new String(Files.readAllBytes(Paths.get(EXAMPLE)), StandardCharsets.UTF_8);
        Files.write(Paths.get(path("bad.xml")), xml.replace("Ui=\"Yes\"", "Ui=\"Maybe\"").getBytes());
        String schemaError = run("", "compile", "-i", path("bad.xml"));
        // A schema error names the position in the XML and the rejected value.
        assertTrue(schemaError, schemaError.contains("Error parsing policy object model from xml input (12,"));
        assertTrue(schemaError, schemaError.contains("Maybe"));

        Files.write(Paths.get(path("rule.xml")), xml.replace("Value=\"6\"", "Value=\"11\"").getBytes());
        // A value outside the range of its parameter definition fails validation and the message
        // gives that range.
        assertTrue(run("", "compile", "-i", path("rule.xml")).contains("Policy validation error: Parameter instance"
                + " (pinMinLength) value (11) out of range defined in parameter definition (4 : 10)."));
    }

    @Test
    public void signPackageMergeAndDecompile() throws Exception {
        String key = keyStore("key.pfx");
        String other = keyStore("other.pfx");

        // Signing to out.sig also writes the compiled policy as out.pol, and a certificate file
        // named after the key store (key.pfx gives key.p7b).
        run("secret1\n", "sign", "-i", EXAMPLE, "-c", key, "-o", path("out.sig"));
        run("secret1\n", "sign", "-i", EXAMPLE, "-c", other, "-o", path("two.sig"));
        byte[] policy = Files.readAllBytes(Paths.get(path("out.pol")));
        // Both keys sign the same compiled bytes.
        assertArrayEquals(policy, Files.readAllBytes(Paths.get(path("two.pol"))));
        assertTrue(new File(path("key.p7b")).exists());

        // the output's name loses only its extension, and a policy that does not compile is not signed
        new File(path("dir.v2")).mkdir();
        run("secret1\n", "sign", "-i", EXAMPLE, "-c", key, "-o", path("dir.v2/out.sig"));
        assertArrayEquals(policy, Files.readAllBytes(Paths.get(path("dir.v2/out.pol"))));
        Files.write(Paths.get(path("broken.xml")), "<broken".getBytes());
        // A valid broken.pol is put in place first, so it is the failed compile and not a missing
        // .pol that stops the signature.
        Files.write(Paths.get(path("broken.pol")), policy);
        run("secret1\n", "sign", "-i", path("broken.xml"), "-c", key, "-o", path("broken.sig"));
        assertFalse(new File(path("broken.sig")).exists());

        // package joins policy, signature and certificate into one DER MfaSignedData file.
        run("", "package", "-i", path("out.pol"), "-s", path("out.sig"), "-p", path("key.p7b"), "-o", path("out.spol"));
        run("", "package", "-i", path("two.pol"), "-s", path("two.sig"), "-p", path("other.p7b"), "-o", path("two.spol"));
        MfaSignedData signed = read(path("out.spol"));
        assertArrayEquals(policy, signed.getContent());
        MfaSignature signature = signed.getMfaSignatureList().get(0);
        assertTrue(MfaSignature.verifySignature(policy, signature.getDigestInfo().getDigest(), signature.getRsaPublicKey()));

        // A signature from the other key does not verify against key.p7b, and no output file is
        // left behind.
        assertTrue(run("", "package", "-i", path("out.pol"), "-s", path("two.sig"), "-p", path("key.p7b"),
                "-o", path("bad.spol")).contains("Unexpected error: Signature is invalid"));
        assertFalse(new File(path("bad.spol")).exists());
        // Leaving out -s and -p is refused before any file is read.
        assertTrue(run("", "package", "-i", path("out.pol"), "-o", path("bad.spol")).contains("Missing arguments"));

        // Merging two packages with the same content keeps both signatures.
        run("", "merge", "-i", path("out.spol"), "-i", path("two.spol"), "-o", path("merged.spol"));
        MfaSignedData merged = read(path("merged.spol"));
        assertArrayEquals(policy, merged.getContent());
        assertEquals(2, merged.getMfaSignatureList().size());

        String xml = new String(Files.readAllBytes(Paths.get(EXAMPLE)), StandardCharsets.UTF_8);
        Files.write(Paths.get(path("v2.xml")), xml.replace("PolicyVersion=\"1\"", "PolicyVersion=\"2\"").getBytes());
        run("secret1\n", "sign", "-i", path("v2.xml"), "-c", other, "-o", path("v2.sig"));
        run("", "package", "-i", path("v2.pol"), "-s", path("v2.sig"), "-p", path("other.p7b"), "-o", path("v2.spol"));
        // A package with a different PolicyVersion has different content, so the merge is refused.
        assertTrue(run("", "merge", "-i", path("out.spol"), "-i", path("v2.spol"), "-o", path("m2.spol"))
                .contains("Content of all elements in the list to be merged not identical"));

        String verified = run("secret1\n", "decompile", "-i", path("out.xml"), "-c", key);
        assertTrue(verified, verified.contains("true\n" + new BigInteger(policy).toString(16)));
        String refused = run("secret1\n", "decompile", "-i", path("out.xml"), "-c", other);
        // With the wrong key it prints false and an error, and never the policy bytes.
        assertTrue(refused, refused.contains("false\nUnexpected error: Key doesn't match data"));
        assertFalse(refused.contains(new BigInteger(policy).toString(16)));
    }

    @Test
    public void reportsBadCommandLinesAndLogsToFile() throws Exception {
        // Parse errors, unknown flags and unknown commands are printed, not thrown.
        assertTrue(run("", "compile", "-i").contains("Error parsing command line arguments: Missing value for argument '-i'."));
        assertTrue(run("", "compile", "-q", "x").contains("Unrecognized argument '-q'."));
        assertTrue(run("", "explode", "-i", EXAMPLE).contains("Unexpected error: explode is an invalid command."));

        String log = path("log.txt");
        // With -e the messages go to the log file in place of standard out.
        String out = run("", "compile", "-i", EXAMPLE, "-o", path("out.pol"), "-e", log);
        assertFalse(out.contains("Policy compiled successfully."));
        String logged = new String(Files.readAllBytes(Paths.get(log)), StandardCharsets.UTF_8);
        assertTrue(logged.startsWith("Policy compiled successfully.\nOutput written to:"));
        // the log file is kept for the process; a run without -e goes back to standard out
        assertTrue(run("", "compile", "-i", EXAMPLE, "-o", path("out.pol")).contains("Policy compiled successfully."));
    }

    static MfaSignedData read(String file) throws Exception {
        // Parses a whole file as a DER sequence holding MfaSignedData.
        return new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(Files.readAllBytes(Paths.get(file))));
    }
}
