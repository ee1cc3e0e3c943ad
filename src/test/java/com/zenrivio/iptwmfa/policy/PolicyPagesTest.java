package com.zenrivio.iptwmfa.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.Host;
import com.zenrivio.iptwmfa.util.MfaString;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import dalveria.signature.MfaSignedData;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.spongycastle.asn1.ASN1Sequence;

/** The policy edit page, saving it and uploading a smart-card CA certificate. */
public class PolicyPagesTest {
    static Host host;

    @BeforeClass
    public static void start() throws Exception {
        host = new Host().start(null);
        Host.await("compiled default policy", () -> !"0".equals(
                host.settings(1).getSetting("General_CompiledPolicy", "CompiledPolicyNumChunks")));
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    static String defaults() throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/resources/iptwmfa/DefaultSettings.properties")), "UTF-8");
    }

    static String[] form(String... changes) {
        List<String> fields = new ArrayList<String>(Arrays.asList("MFAb_ManagementEnabled", "on", "OSAuth_LoginEnabled", "on",
                "VPNAuth_ManagementEnabled", "on", "Factor_SecureBTMaxDeferment", "3", "BT_RS23SecureBT", "2",
                "Factor_PtdFactor_DeclMaxDeferment", "3", "Factor_PtdFactor_DeclMinDigits", "6",
                "Factor_PtdFactor_DeclMinUnique", "4", "Factor_PhysicalSmartcardFactorReaderName", "",
                "oslogin_factorset_1_DUMMY", "1", "oslogin_factorset_1_PIN", "on", "oslogin_factorset_1_BT", "on",
                "oslogin_factorset_2_DUMMY", "1", "oslogin_factorset_2_SC", "on",
                "vpnlogin_factorset_1_DUMMY", "1", "vpnlogin_factorset_1_FC", "on"));
        for (int i = 0; i < changes.length; i += 2) {
            int at = fields.indexOf(changes[i]);
            if (changes[i + 1] == null) {
                fields.remove(at + 1);
                fields.remove(at);
            } else if (at < 0) {
                fields.addAll(Arrays.asList(changes[i], changes[i + 1]));
            }
        }
        return fields.toArray(new String[0]);
    }

    @Test
    public void editShowsTheStoredValuesAndSets() throws Exception {
        String fresh = host.post("/console/import?name=Fresh", "text/plain", defaults().getBytes("UTF-8"));
        String page = host.get("/action/mfaPolicy/editPolicy?policyId=" + fresh);
        assertTrue(page.contains("name=\"oslogin_factorset_1_PIN\" checked"));
        assertFalse(page.contains("name=\"oslogin_factorset_1_BT\" checked"));
        assertTrue(page.contains("name=\"vpnlogin_factorset_1_PIN\" checked"));
        assertTrue(page.contains("name=\"Factor_PtdFactor_DeclMinDigits\" value=\"4\""));
        assertTrue(page.contains("<button type=\"submit\">Save</button>"));
        assertFalse(host.get("/action/mfaPolicy/editPolicy?policyId=" + fresh + "&readOnly=true").contains("Save</button>"));

        String legacy = defaults().replaceAll("OSLogin\\.(count_factor_sets|osloginFactor_Set_1_\\w+)=\\d+", "")
                + "\nOSLogin.InsideNetwork_PtdFactor_Decl=1\nOSLogin.InsideNetwork_SecureBT=2\nOSLogin.InsideNetwork_Face=2\n";
        String id = host.post("/console/import?name=Legacy", "text/plain", legacy.getBytes("UTF-8"));
        page = host.get("/action/mfaPolicy/editPolicy?policyId=" + id);
        for (String checked : new String[] {"1_PIN", "1_BT", "2_PIN", "2_FC"}) {
            assertTrue(checked, page.contains("name=\"oslogin_factorset_" + checked + "\" checked"));
        }
        assertFalse(page.contains("name=\"oslogin_factorset_1_FC\" checked"));
        assertFalse(page.contains("oslogin_factorset_3_DUMMY"));
    }

    @Test
    public void saveStoresTheSetsAndSignsTheRegeneratedPolicy() throws Exception {
        host.get("/action/mfaPolicy/editPolicy?policyId=1");
        String before = MfaString.policySettingsToString(host.settings(1));
        host.multipart("/action/mfaPolicy/savePolicy", null, null, form("Factor_SecureBTMaxDeferment", null));
        assertEquals(500, host.status);
        host.multipart("/action/mfaPolicy/savePolicy", null, null, form("vpnlogin_factorset_1_SFP", "on", "vpnlogin_factorset_1_FP", "on"));
        assertEquals(500, host.status);
        assertEquals(before, MfaString.policySettingsToString(host.settings(1)));

        long saved = System.currentTimeMillis() / 1000;
        host.multipart("/action/mfaPolicy/savePolicy", null, null, form());
        assertEquals(200, host.status);
        PolicySettings settings = host.settings(1);
        assertEquals("2", settings.getSetting("OSLogin", "count_factor_sets"));
        assertEquals("1", settings.getSetting("VPNLogin", "count_factor_sets"));
        assertEquals("1", settings.getSetting("OSLogin", "osloginFactor_Set_1_PIN"));
        assertEquals("1", settings.getSetting("OSLogin", "osloginFactor_Set_1_BT"));
        assertEquals("0", settings.getSetting("OSLogin", "osloginFactor_Set_1_SC"));
        assertEquals("1", settings.getSetting("OSLogin", "osloginFactor_Set_2_SC"));
        assertEquals("1", settings.getSetting("VPNLogin", "vpnloginFactor_Set_1_FC"));
        assertEquals("6", settings.getSetting("Factor_PtdFactor_Decl", "MinDigits"));
        long version = Long.parseLong(settings.getSetting("General_Meta", "PolicyVersion"));
        assertTrue(Math.abs(version - saved) < 60);
        byte[] signed = new PolicyConverter().getInternalDataFromPolicy(settings).GeneralPolicy.CompiledPolicy.CompiledPolicy;
        ByteBuffer tlv = ByteBuffer.wrap(new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(signed)).getContent());
        tlv.position(18);
        assertEquals(version, tlv.getInt());

        String page = host.get("/action/mfaPolicy/editPolicy?policyId=1");
        for (String checked : new String[] {"oslogin_factorset_1_PIN", "oslogin_factorset_1_BT", "oslogin_factorset_2_SC",
                "vpnlogin_factorset_1_FC"}) {
            assertTrue(checked, page.contains("name=\"" + checked + "\" checked"));
        }
        assertFalse(page.contains("name=\"oslogin_factorset_2_PIN\" checked"));
    }

    @Test
    public void comparisonNamesFactorSetsCertificatesAndOids() throws Exception {
        String original = host.post("/console/import?name=Original", "text/plain", defaults().getBytes("UTF-8"));
        String copy = host.post("/console/import?name=Copy", "text/plain", defaults().getBytes("UTF-8"));
        host.get("/action/mfaPolicy/editPolicy?policyId=" + copy);
        List<String> smartCard = new ArrayList<String>(Arrays.asList(form("Factor_PhysicalSmartcardFactorOid",
                "1.3.6.1.4.1.311.20.2.2,1.2.840.113549", "Factor_PhysicalSmartcard_ReplayPin", "on")));
        for (int n = 1; n <= 5; n++) {
            smartCard.addAll(Arrays.asList("SmartCard_factorset_" + n + "_CertFileName", n == 1 ? "ca.cer" : "",
                    "SmartCard_factorset_" + n + "_CertThumbprint", n == 1 ? "ab12" : ""));
        }
        host.multipart("/action/mfaPolicy/savePolicy", null, null, smartCard.toArray(new String[0]));
        assertEquals(200, host.status);

        String page = host.get("/console/compare?left=" + original + "&right=" + copy);
        assertTrue(page.contains("<h2>OS login</h2>"));
        assertTrue(page.contains("<tr><th>OS login factor set 1: PIN</th><td>In the set</td><td>In the set</td></tr>"));
        assertTrue(page.contains("<tr><th>OS login factor set 1: Bluetooth</th><td>Not in the set</td><td>In the set</td></tr>"));
        assertTrue(page.contains("<tr><th>OS login factor set 2: smart card</th><td></td><td>In the set</td></tr>"));
        assertTrue(page.contains("<tr><th>VPN login factor set 1: face</th><td>Not in the set</td><td>In the set</td></tr>"));
        assertTrue(page.contains("<tr><th>CA certificate 1</th><td></td><td>ca.cer</td></tr>"));
        assertTrue(page.contains("<tr><th>CA certificate 5</th><td></td><td></td></tr>"));
        assertTrue(page.contains("<tr><th>Certificate OID 1</th><td></td><td>1.3.6.1.4.1.311.20.2.2</td></tr>"));
        assertTrue(page.contains("<tr><th>Certificate OID 2</th><td></td><td>1.2.840.113549</td></tr>"));
        assertTrue(page.contains("<tr><th>Enabled</th><td>Enabled</td><td>Enabled</td></tr>"));
        assertTrue(page.contains("<tr><th>UnattendedVPNSetup</th><td>Enabled</td><td>Disabled</td></tr>"));
        for (String hidden : new String[] {"Keys", "Compiled policy", "Policy meta data", "CompiledPolicy00", "PolicyVersion"}) {
            assertFalse(hidden, page.contains(hidden));
        }
    }

    static byte[] certificate(Date from, Date to) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509V1CertificateGenerator certificate = new X509V1CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(new X500Principal("CN=Test CA"));
        certificate.setSubjectDN(new X500Principal("CN=Test CA"));
        certificate.setNotBefore(from);
        certificate.setNotAfter(to);
        certificate.setPublicKey(pair.getPublic());
        certificate.setSignatureAlgorithm("SHA256WithRSAEncryption");
        return certificate.generate(pair.getPrivate()).getEncoded();
    }

    static String sha256(byte[] bytes) throws Exception {
        return Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    @Test
    public void uploadAnswersTheCertificatesNameThumbprintAndValidity() throws Exception {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        byte[] valid = certificate(new Date(now - day), new Date(now + day));
        byte[] expired = certificate(new Date(now - 3 * day), new Date(now - day));
        byte[] junk = "no certificate".getBytes("UTF-8");
        String upload = "/action/mfaPolicy/uploadSmartCardCertFile";
        assertEquals("ca.cer|" + sha256(valid) + "|Valid", host.multipart(upload, "ca.cer", valid));
        assertEquals("FAILURE|old.cer|" + sha256(expired) + "|Expired", host.multipart(upload, "old.cer", expired));
        assertEquals("FAILURE|x.cer|" + sha256(junk) + "|NOT Valid Cert", host.multipart(upload, "x.cer", junk));
        assertEquals("FAILURE|NotMultiPart", host.post(upload, "application/x-www-form-urlencoded", "a=1".getBytes()));
    }
}
