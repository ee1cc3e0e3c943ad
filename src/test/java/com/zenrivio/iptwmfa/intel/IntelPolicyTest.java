package com.zenrivio.iptwmfa.intel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenrivio.iptwmfa.Fixtures;
import com.zenrivio.iptwmfa.crypto.CertificateGenerator;
import com.zenrivio.iptwmfa.crypto.DataSigner;
import com.zenrivio.iptwmfa.dao.MfaCertificatesDataService;
import com.zenrivio.iptwmfa.policy.MfaPolicyData;
import com.zenrivio.iptwmfa.policy.PolicyConverter;
import com.zenrivio.orion.core.cert.Obfuscator;

import java.util.ArrayList;
import java.util.List;

import dalveria.MfaPolicyCompiler;
import dalveria.objectmodel.FactorInstanceType;
import dalveria.objectmodel.FactorSetType;
import dalveria.objectmodel.PolicyInstanceType;
import dalveria.objectmodel.PolicySpecificationType;
import dalveria.signature.MfaSignature;
import dalveria.signature.MfaSignedData;

import org.junit.Test;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * The model of a policy, built into XML, compiled and signed as the extension regenerates policies.
 */
public class IntelPolicyTest {

    static MfaPolicyData model() throws Exception {
        return new PolicyConverter().getDataFromPolicy(Fixtures.defaultSettings());
    }

    static MfaPolicyData.AuthenticateFactorSet addSet(List<MfaPolicyData.AuthenticateFactorSet> sets) {
        MfaPolicyData.AuthenticateFactorSet set = new MfaPolicyData().new AuthenticateFactorSet();
        sets.add(set);
        return set;
    }

    static PolicySpecificationType build(MfaPolicyData model) throws Exception {
        return MfaPolicyCompiler.generatePolicyObject(new IntelPolicyBuilder().generate(model));
    }

    static List<String> policy(PolicySpecificationType spec, String policyId) {
        List<String> sets = new ArrayList<String>();
        for (PolicyInstanceType instance : spec.getDeclarations().getPolicyInstances().getPolicyInstance()) {
            if (instance.getPolicyId().equals(policyId)) {
                for (FactorSetType set : instance.getFactorSets().getFactorSet()) {
                    StringBuilder names = new StringBuilder();
                    for (FactorInstanceType factor : set.getFactorInstances().getFactorInstance()) {
                        names.append(names.length() == 0 ? "" : "+").append(factor.getDeclarationName());
                    }
                    sets.add(names.toString());
                }
            }
        }
        return sets;
    }

    @Test
    public void compilesAndSignsTheGeneratedPolicy() throws Exception {
        MfaPolicyData model = model();
        model.MFAbPolicy.Management.VersionNumber = 1234;
        model.OSAuthenticationPolicy.FactorSets.get(0).Bluetooth = 1;
        model.FactorPolicy.SmartCard.CaCertificateNames.add("Root CA");
        model.FactorPolicy.SmartCard.CaCertificateThumbprints.add("ab12");
        model.FactorPolicy.SmartCard.Oids.add("1.3.6.1.4.1.311.20.2.2");
        String xml = new IntelPolicyBuilder().generate(model);

        CertificateGenerator keys = new CertificateGenerator();
        keys.autogenerateCertificate();
        DataSigner signer = new DataSigner(new MfaCertificatesDataService(new Obfuscator("s"), Fixtures.database()));
        byte[] signed = new IntelPolicyCompiler(signer).compile(xml, keys.getPrivateKey(), keys.getPublicKey());

        MfaSignedData data = new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(signed));
        assertArrayEquals(MfaPolicyCompiler.compileXmlPolicy(xml), data.getContent());
        MfaSignature signature = data.getMfaSignatureList().get(0);
        assertArrayEquals(SubjectPublicKeyInfo.getInstance(keys.getPublicKey()).parsePublicKey().getEncoded(),
                signature.getRsaPublicKey());

        PolicySpecificationType spec = MfaPolicyCompiler.generatePolicyObject(xml);
        assertEquals(1234, spec.getPolicyVersion());
        assertEquals("[SecureBT+PtdFactor_Decl]", policy(spec, "2.13.57.58.17.29.36").toString());
        assertEquals("[PtdFactor_Decl]", policy(spec, "2.57.1.37.52.48.86").toString());
        assertEquals("[SecureBT]", policy(spec, "2.33.58.12.71.20.63").toString());
        assertTrue(xml.contains("DefinitionName=\"OID0\" Value=\"1.3.6.1.4.1.311.20.2.2\""));
    }

    @Test
    public void managementOffGivesOnlyTheDummyAction() throws Exception {
        MfaPolicyData off = model();
        off.MFAbPolicy.Management.Enabled = false;
        PolicySpecificationType spec = build(off);
        assertEquals(1, spec.getDefinitions().getActionDefinitions().getActionDefinition().size());
        assertEquals("Dummy_Action", spec.getDefinitions().getActionDefinitions().getActionDefinition().get(0).getName());
        assertEquals("[AMTLocation]", policy(spec, "2.33.58.12.71.20.64").toString());

        MfaPolicyData neither = model();
        neither.OSAuthenticationPolicy.ManagementSection.Enabled = false;
        neither.VPNAuthenticationPolicy.Management.Enabled = false;
        assertEquals("[AMTLocation]", policy(build(neither), "2.33.58.12.71.20.64").toString());
    }

    @Test
    public void walkAwayLockPrefersSoftBluetoothThenBluetooth() throws Exception {
        MfaPolicyData soft = model();
        soft.OSAuthenticationPolicy.FactorSets.get(0).Bluetooth = 1;
        addSet(soft.OSAuthenticationPolicy.FactorSets).SoftBluetooth = 1;
        assertEquals("[SoftBT]", policy(build(soft), "2.33.58.12.71.20.63").toString());

        MfaPolicyData secure = model();
        addSet(secure.OSAuthenticationPolicy.FactorSets).Bluetooth = 1;
        assertEquals("[SecureBT]", policy(build(secure), "2.33.58.12.71.20.63").toString());

        MfaPolicyData off = model();
        off.OSAuthenticationPolicy.WalkAwayLock.Enabled = false;
        assertEquals("[]", policy(build(off), "2.33.58.12.71.20.63").toString());
    }

    @Test
    public void refusesSecureAndSoftFingerprintInOneSet() throws Exception {
        MfaPolicyData model = model();
        model.VPNAuthenticationPolicy.FactorSets.get(0).SecureFingerprint = 1;
        model.VPNAuthenticationPolicy.FactorSets.get(0).SoftFingerprint = 1;
        try {
            new IntelPolicyBuilder().generate(model);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Cannot create a factor set containing both soft and secure fingerprint", e.getMessage());
        }
    }
}
