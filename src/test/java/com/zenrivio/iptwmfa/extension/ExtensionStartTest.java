package com.zenrivio.iptwmfa.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivio.epo.policy.model.PolicyObjectChangeEvent;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.Fixtures;
import com.zenrivio.iptwmfa.Host;
import com.zenrivio.iptwmfa.policy.PolicyConverter;
import com.zenrivio.iptwmfa.policy.PolicyVersionService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.scheduler.InternalTaskEngine;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dalveria.signature.MfaSignature;
import dalveria.signature.MfaSignedData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

/** What the hosted extension does on start and when policies are imported. */
public class ExtensionStartTest {
    static Host host;

    @BeforeClass
    public static void start() throws Exception {
        host = new Host().start(null);
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    static int certificates(Connection c) throws Exception {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM MFAbCertificates WHERE Name = 'MFAb Default'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    static int chunks(int policyId) {
        return Integer.parseInt(host.settings(policyId).getSetting("General_CompiledPolicy", "CompiledPolicyNumChunks"));
    }

    static String version(int policyId) {
        return host.settings(policyId).getSetting("General_Meta", "PolicyVersion");
    }

    @Test
    public void startupCommandCreatesTheDefaultCertificateOnce() throws Exception {
        try (Connection c = host.console.getDatabase().getConnection(null)) {
            assertEquals(1, certificates(c));
            try (ResultSet rs = c.createStatement().executeQuery("SELECT PrivateKey FROM MFAbCertificates")) {
                rs.next();
                try {
                    java.security.KeyFactory.getInstance("RSA").generatePrivate(
                            new java.security.spec.PKCS8EncodedKeySpec(rs.getBytes(1)));
                    throw new AssertionError("private key stored in the clear");
                } catch (java.security.spec.InvalidKeySpecException obfuscated) {
                    // expected
                }
            }
            StartupCommand again = host.console.getBeans().getBean(StartupCommand.class);
            again.setConnection(c);
            assertEquals(Boolean.TRUE, again.invoke());
            assertEquals(1, certificates(c));
            assertEquals("Creates the default signing certificate of the MFA extension", again.getDescription());
            assertTrue(again.authorize(new OrionUser("a", Collections.singleton("perm:authenticate.roles.modify"))));
            assertFalse(again.authorize(new OrionUser("b", Collections.singleton("perm:policy.edit"))));
        }
    }

    @Test
    public void startupTaskSignsEverySettingsPolicyThenLeavesTheScheduler() throws Exception {
        Host.await("compiled default policy", () -> chunks(1) > 0);
        PolicySettings settings = host.settings(1);
        byte[] signed = new PolicyConverter().getInternalDataFromPolicy(settings).GeneralPolicy.CompiledPolicy.CompiledPolicy;
        MfaSignedData data = new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(signed));
        MfaSignature signature = data.getMfaSignatureList().get(0);
        try (Connection c = host.console.getDatabase().getConnection(null);
                ResultSet rs = c.createStatement().executeQuery("SELECT PublicKey, PublicCertificate, Thumbprint FROM MFAbCertificates")) {
            rs.next();
            byte[] publicKey = SubjectPublicKeyInfo.getInstance(rs.getBytes(1)).parsePublicKey().getEncoded();
            assertArrayEquals(publicKey, signature.getRsaPublicKey());
            assertTrue(MfaSignature.verifySignature(data.getContent(), signature.getDigestInfo().getDigest(), publicKey));
            assertEquals(java.util.Base64.getEncoder().encodeToString(rs.getBytes(2)),
                    settings.getSetting("General_Keys", "AdministrativeCredential"));
            assertEquals(java.util.Base64.getEncoder().encodeToString(rs.getBytes(3)),
                    settings.getSetting("General_Keys", "AdministrativeCredentialThumbprint"));
        }
        ByteBuffer tlv = ByteBuffer.wrap(data.getContent());
        assertEquals(0x7B81, tlv.getShort());
        byte[] id = new byte[tlv.getShort()];
        tlv.get(id);
        assertEquals("MFA_POLICY", new String(id));
        assertEquals(0x7B82, tlv.getShort());
        assertEquals(4, tlv.getShort());
        assertEquals(version(1), String.valueOf(tlv.getInt()));
        Host.await("startup task removed", () -> !host.console.getBeans().getBean(InternalTaskEngine.class)
                .isScheduled("com.zenrivio.iptwmfa.extension.startuptask"));
    }

    @Test
    public void importsAreRegeneratedAndRaiseEveryPolicyToTheHighestVersion() throws Exception {
        Host.await("compiled default policy", () -> chunks(1) > 0);
        PolicySettings unrelated = Fixtures.defaultSettings();
        int quiet = host.console.getPolicies().create("No event", host.console.getSettingsType().getId(), unrelated).getId();
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("ChangeTypeEvent", PolicyObjectChangeEvent.ChangeType.IMPORT_CREATE);
        properties.put("CategoryTextID", "General");
        properties.put("TypeTextID", "Settings");
        properties.put("PolicyobjectID", quiet);
        OrionUser admin = host.console.adminUser();
        host.console.fire(new PolicyObjectChangeEvent("PolicyObjectChanged", "PolicyMgmt.plugin", properties), admin);
        properties.put("CategoryTextID", "Settings");
        host.console.fire(new PolicyObjectChangeEvent("PolicyObjectDeleted", "PolicyMgmt.plugin", properties), admin);
        assertEquals(0, chunks(quiet));

        Thread.sleep(1100);
        byte[] file = defaults().replace("OSLogin.osloginFactor_Set_1_BT=0", "OSLogin.osloginFactor_Set_1_BT=1").getBytes("UTF-8");
        int imported = Integer.parseInt(host.post("/console/import?name=Imported", "text/plain", file));
        assertTrue(chunks(imported) > 0);
        assertTrue(Long.parseLong(version(imported)) > Long.parseLong(version(1)));

        Host.await("versions raised", () -> version(1).equals(version(imported)) && version(quiet).equals(version(imported)));
        Host.await("flag cleared", () -> !host.console.getBeans().getBean(PolicyVersionService.class).isPolicyUpdated());
        byte[] signed = new PolicyConverter().getInternalDataFromPolicy(host.settings(1)).GeneralPolicy.CompiledPolicy.CompiledPolicy;
        ByteBuffer tlv = ByteBuffer.wrap(new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(signed)).getContent());
        tlv.position(2 + 2 + 10 + 4);
        assertEquals(version(imported), String.valueOf(tlv.getInt()));

        // an update arrives without a compiled policy and is regenerated
        assertEquals(String.valueOf(imported), host.post("/console/import?id=" + imported, "text/plain", defaults().getBytes("UTF-8")));
        assertEquals("0", host.settings(imported).getSetting("OSLogin", "osloginFactor_Set_1_BT"));
        assertTrue(chunks(imported) > 0);
        assertTrue(host.get("/console/policy?id=" + imported).contains(
                "<policySetting section=\"OSLogin\" setting=\"osloginFactor_Set_1_BT\" value=\"0\"/>"));
    }

    static String defaults() throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/resources/iptwmfa/DefaultSettings.properties")), "UTF-8");
    }
}
