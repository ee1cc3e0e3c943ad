/*
 * Tests the agent pages served by one shared Host, started from examples/agents.sql before any
 * test and stopped after all of them. The properties test reads pages by uid and checks HTTP
 * status codes. The recovery tests post forms through act, which keeps only the data channel and
 * audit lines logged during that post and adds the page's answer at the end. field and assertAudit
 * then check those lines. Later tests see the log lines and state left by earlier ones, so each
 * check only looks at what its own request added.
 */
package com.zenrivio.iptwmfa.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivio.iptwmfa.Host;
import com.zenrivio.iptwmfa.crypto.DataSigner;
import com.zenrivio.iptwmfa.dao.MfaCertificatesDataService;
import com.zenrivio.iptwmfa.intel.UnenrollFactorAdministrationCommand;
import com.zenrivio.orion.core.cert.Obfuscator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalveria.signature.MfaSignature;
import dalveria.signature.MfaSignedData;

import org.apache.commons.codec.binary.Hex;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pages over rows that agents report (examples/agents.sql). */
public class AgentPagesTest {
    /**
     * Shared by every test; status holds the code of the last response and log grows across the
     * whole class.
     */
    static Host host;

    @BeforeClass
    public static void start() throws Exception {
        host = new Host().start("examples/agents.sql");
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void propertiesPageShowsTheComputersValuesAsTexts() throws Exception {
        // A row for uid 1 shows each property value as readable text in a th/td table row.
        String page = host.get("/action/properties/displayProperty?uid=1");
        assertTrue(page.contains("<tr><th>OSSupported</th><td>Windows 8</td></tr>"));
        assertTrue(page.contains("<tr><th>HECIPresent</th><td>Yes</td></tr>"));
        assertTrue(page.contains("<tr><th>MEVersionSupported</th><td>Unknown</td></tr>"));
        assertTrue(page.contains("<tr><th>agentGuid</th><td>A1B2C3D4-0000-4000-8000-000000000001</td></tr>"));
        assertTrue(page.contains("<tr><th>volumeID</th><td>VOL-9F3A</td></tr>"));

        // uid 3 has no properties, so the page still returns 200 but shows a notice in place of a
        // table.
        page = host.get("/action/properties/displayProperty?uid=3");
        assertEquals(200, host.status);
        assertTrue(page.contains("There are no MFA properties to show for this computer."));
        assertFalse(page.contains("<table>"));

        // Without any uid parameter the request fails with a server error.
        host.get("/action/properties/displayProperty");
        assertEquals(500, host.status);
    }

    static final String ANNA = "A1B2C3D4-0000-4000-8000-000000000001";
    static final String BEN = "A1B2C3D4-0000-4000-8000-000000000002";
    static final String SENT = "PLAIN NO_CHANGE: The recovery request was sent.";
    static final String NOT_SENT = "ERROR NO_CHANGE: The recovery request could not be sent.";

    /** Runs an action on the rows of the recovery table and answers what it logged, then what it answered. */
    static List<String> act(String action, String... uids) throws Exception {
        // The log size is taken before posting, so lines from earlier tests and requests are left
        // out of the result.
        int from = host.log.size();
        StringBuilder form = new StringBuilder("datasourceAttr=userDataSource");
        for (String uid : uids) {
            form.append("&UIDs=").append(uid);
        }
        // The body is datasourceAttr=userDataSource with one UIDs pair per uid; for example uids
        // "1","2" post datasourceAttr=userDataSource&UIDs=1&UIDs=2.
        String answer = host.post("/action/" + action, "application/x-www-form-urlencoded", form.toString().getBytes());
        List<String> logged = new ArrayList<String>();
        // Only lines added since from are scanned; a message and its audit keep the order in which
        // they were logged, and the answer always comes last.
        for (String line : host.log.subList(from, host.log.size())) {
            if (line.startsWith("data channel:") || line.startsWith("audit:")) {
                logged.add(line);
            }
        }
        logged.add(answer);
        return logged;
    }

    static String field(String line, String name) {
        // Captures either a bracketed list up to the first ']' or a plain value up to the next
        // comma; in "agents=[A, B], data=42" the name agents gives "[A, B]" and data gives "42".
        Matcher m = Pattern.compile(name + "=(\\[[^]]*]|[^,]*)").matcher(line);
        assertTrue(line, m.find());
        return m.group(1);
    }

    static void assertAudit(String line, String priority, String message, boolean success) {
        // A prefix match, so the line may carry more fields after success.
        assertTrue(line, line.startsWith("audit: priority=" + priority + ", user=admin, command=MFA Recovery, message="
                + message + ", success=" + success));
    }

    @Test
    public void recoveryPageListsTheUsersFactorsPerComputer() throws Exception {
        String page = host.get("/action/factorAndMachineRecovery/doFactorAndMachineRecovery");
        assertTrue(page.contains("<h2>Factor and Machine Recovery</h2>"));
        assertTrue(page.contains("<td><input type=\"checkbox\" name=\"UIDs\" value=\"1\"></td><td>LAPTOP-ANNA</td><td>S-1-5-21-1001</td>"
                + "<td>anna</td><td>Domain user</td><td>Active</td><td>PIN</td><td>Enrolled</td><td>A1B2C3D4-0000-4000-8000-000000000001</td>"));
        assertTrue(page.contains("<td>ben</td><td>Local user</td><td>Active</td><td>Face</td><td>Expired</td>"));
        assertTrue(page.contains("formaction=\"/iptwmfa/action/factorRecovery/doFactorRecoveryWithRecoveryInfo\""));
        // The systems console lists the same computers with the same UIDs checkbox, here uid 2 for
        // DESKTOP-BEN.
        assertTrue(host.get("/console/systems").contains("<input type=\"checkbox\" name=\"UIDs\" value=\"2\"></td><td>DESKTOP-BEN</td>"));
    }

    @Test
    public void factorRecoverySendsASignedUnenrollCommandPerRow() throws Exception {
        host.get("/action/factorAndMachineRecovery/doFactorAndMachineRecovery");
        List<String> sent = act("factorRecovery/doFactorRecoveryWithRecoveryInfo", "1", "2");
        // Two rows each log a data channel message and an audit line, and the answer makes five
        // entries: message, audit, message, audit, answer.
        assertEquals(5, sent.size());
        assertEquals(SENT, sent.get(4));
        byte[] publicKey;
        try (Connection c = host.console.getDatabase().getConnection(null);
                ResultSet rs = c.createStatement().executeQuery("SELECT PublicKey FROM MFAbCertificates WHERE Name = 'MFAb Default'")) {
            rs.next();
            // The stored key is a SubjectPublicKeyInfo; parsePublicKey unwraps the inner RSA key,
            // the form the signature embeds, so the two can be compared byte for byte.
            publicKey = SubjectPublicKeyInfo.getInstance(rs.getBytes(1)).parsePublicKey().getEncoded();
        }
        UnenrollFactorAdministrationCommand unenroll = new UnenrollFactorAdministrationCommand(
                new DataSigner(new MfaCertificatesDataService(new Obfuscator("any"), user -> null)));
        String[] factors = {"PtdFactor_Decl", "SecureFP"};
        for (int i = 0; i < 2; i++) {
            // Even indexes are the messages; both rows target ANNA's agent and SID and differ only
            // in the factor being unenrolled.
            String message = sent.get(2 * i);
            assertEquals(ANNA, field(message, "agent"));
            assertEquals(field(sent.get(0), "batch"), field(message, "batch"));
            assertEquals("MFABMESSAGE", field(message, "type"));
            byte[] data = Hex.decodeHex(field(message, "data").toCharArray());
            // The first byte of the decoded data must be 65; the rest is Base64 of a DER
            // MfaSignedData.
            assertEquals(65, data[0]);
            MfaSignedData signed = new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(
                    Base64.getDecoder().decode(Arrays.copyOfRange(data, 1, data.length))));
            assertArrayEquals(unenroll.createCommand("S-1-5-21-1001", factors[i]), signed.getContent());
            MfaSignature signature = signed.getMfaSignatureList().get(0);
            assertArrayEquals(publicKey, signature.getRsaPublicKey());
            // Checks the embedded digest against the command content with the certificate's key.
            assertTrue(MfaSignature.verifySignature(signed.getContent(), signature.getDigestInfo().getDigest(), publicKey));
            assertAudit(sent.get(2 * i + 1), "1", "MFA recovery request sent to the computer.", true);
        }

        // Row 3 holds an AMT factor: no message goes out, only a priority 2 failed audit and the
        // error answer.
        List<String> amt = act("factorRecovery/doFactorRecoveryWithRecoveryInfo", "3");
        assertEquals(2, amt.size());
        assertAudit(amt.get(0), "2", "The AMT factor cannot be unenrolled.", false);
        assertEquals(NOT_SENT, amt.get(1));

        // An unknown uid logs a priority 1 failed audit and no message.
        List<String> unknown = act("factorRecovery/doFactorRecoveryWithRecoveryInfo", "99");
        assertEquals(2, unknown.size());
        assertAudit(unknown.get(0), "1", "MFA recovery request could not be sent.", false);
        assertEquals(NOT_SENT, unknown.get(1));
    }

    @Test
    public void machineRecoveryResetsTheSelectedComputers() throws Exception {
        host.get("/action/factorAndMachineRecovery/doFactorAndMachineRecovery");
        // Recovery info sends one message per row, to ANNA then BEN, in one batch, each followed
        // by its own success audit.
        List<String> rows = act("machineRecovery/doMachineRecoveryWithRecoveryInfo", "1", "4");
        assertEquals(5, rows.size());
        assertEquals(ANNA, field(rows.get(0), "agent"));
        assertEquals(BEN, field(rows.get(2), "agent"));
        assertEquals(field(rows.get(0), "batch"), field(rows.get(2), "batch"));
        assertEquals("42", field(rows.get(0), "data"));
        assertEquals("42", field(rows.get(2), "data"));
        assertAudit(rows.get(1), "1", "MFA recovery request sent to the computer.", true);
        assertAudit(rows.get(3), "1", "MFA recovery request sent to the computer.", true);
        assertEquals(SENT, rows.get(4));

        // Systems info sends a single message listing every agent, so there is only one message
        // and one audit before the answer.
        List<String> systems = act("machineRecovery/doMachineRecoveryWithSystemsInfo", "1", "2");
        assertEquals(3, systems.size());
        assertEquals("[" + ANNA + ", " + BEN + "]", field(systems.get(0), "agents"));
        assertEquals("42", field(systems.get(0), "data"));
        assertAudit(systems.get(1), "1", "MFA recovery request sent to the computer.", true);
        assertEquals(SENT, systems.get(2));

        // A non-numeric uid makes the request fail with a failed audit and no message.
        List<String> bad = act("machineRecovery/doMachineRecoveryWithSystemsInfo", "one");
        assertEquals(2, bad.size());
        assertAudit(bad.get(0), "1", "MFA recovery request could not be sent.", false);
        assertEquals(NOT_SENT, bad.get(1));
    }
}
