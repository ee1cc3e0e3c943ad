package com.zenrivio.iptwmfa.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.Fixtures;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class PolicyConverterTest {

    @Test
    public void readsTheModelFromSettings() throws Exception {
        PolicySettings settings = Fixtures.defaultSettings();
        settings.addSetting("OSLogin", "count_factor_sets", "2");
        for (String factor : new String[] {"AMT", "BT", "SOFTBT", "PIN", "FP", "SFP", "FC", "SC"}) {
            settings.addSetting("OSLogin", "osloginFactor_Set_2_" + factor, factor.equals("SC") || factor.equals("BT") ? "1" : "0");
        }
        settings.addSetting("VPNLogin", "UnattendedVPNSetup", "1");
        settings.addSetting("Factor_PhysicalSmartcard", "CaCertificateName0", "Root CA");
        settings.addSetting("Factor_PhysicalSmartcard_Hidden", "CaCertificateThumbprint0", "ab12");
        settings.addSetting("Factor_PhysicalSmartcard", "CaCertificateName2", "skipped after a gap");
        settings.addSetting("Factor_PhysicalSmartcard", "OID0", "2A864886F70D");
        settings.addSetting("Factor_PhysicalSmartcard", "ReplayPin", "1");
        settings.removeSetting("Factor_PhysicalSmartcard_Hidden", "CrlCheckFrequency");

        MfaPolicyData model = new PolicyConverter().getDataFromPolicy(settings);
        assertTrue(model.MFAbPolicy.Management.Enabled);
        assertEquals(2, model.OSAuthenticationPolicy.FactorSets.size());
        assertEquals(1, model.OSAuthenticationPolicy.FactorSets.get(0).Pin);
        assertEquals(1, model.OSAuthenticationPolicy.FactorSets.get(1).SmartCard);
        assertEquals(1, model.OSAuthenticationPolicy.FactorSets.get(1).Bluetooth);
        assertEquals(0, model.OSAuthenticationPolicy.FactorSets.get(1).Pin);
        assertFalse(model.OSAuthenticationPolicy.ManagementSection.PasswordBlock);
        assertFalse(model.VPNAuthenticationPolicy.Management.UnattendedVPNSetup);
        assertEquals(1, model.VPNAuthenticationPolicy.FactorSets.size());
        assertEquals(4, model.FactorPolicy.SecurePin.MinDigits);
        assertEquals(Arrays.asList("Root CA"), model.FactorPolicy.SmartCard.CaCertificateNames);
        assertEquals(Arrays.asList("ab12"), model.FactorPolicy.SmartCard.CaCertificateThumbprints);
        assertEquals(Arrays.asList("2A864886F70D"), model.FactorPolicy.SmartCard.Oids);
        assertFalse(model.FactorPolicy.SmartCard.ReplayPin);
        assertEquals(60, model.FactorPolicy.SmartCard.CrlCheckFrequency);
        assertEquals("MFAb Default", model.CertificatePolicy.CertificateManagement.CertificateName);
        assertEquals(1, model.CertificatePolicy.CertificateManagement.CertificateSource);
    }

    @Test
    public void compiledPolicyRoundTripsThroughChunks() throws Exception {
        PolicyConverter converter = new PolicyConverter();
        PolicySettings settings = Fixtures.defaultSettings();
        MfaInternalPolicyData data = converter.getInternalDataFromPolicy(settings);
        assertEquals(0, data.GeneralPolicy.CompiledPolicy.CompiledPolicy.length);

        byte[] blob = new byte[10000];
        new Random(7).nextBytes(blob);
        data.GeneralPolicy.CompiledPolicy.CompiledPolicy = blob;
        data.GeneralPolicy.Keys.AdministrativeCredential = new byte[] {1, 2};
        data.GeneralPolicy.MetaPolicy.PolicyVersion = 77;
        converter.setPolicyFromInternalData(settings, data);
        assertEquals("5", settings.getSetting("General_CompiledPolicy", "CompiledPolicyNumChunks"));
        assertEquals(3000, settings.getSetting("General_CompiledPolicy", "CompiledPolicy00").length());
        assertEquals(13336 - 4 * 3000, settings.getSetting("General_CompiledPolicy", "CompiledPolicy04").length());

        MfaInternalPolicyData read = converter.getInternalDataFromPolicy(settings);
        assertArrayEquals(blob, read.GeneralPolicy.CompiledPolicy.CompiledPolicy);
        assertArrayEquals(new byte[] {1, 2}, read.GeneralPolicy.Keys.AdministrativeCredential);
        assertEquals(77, read.GeneralPolicy.MetaPolicy.PolicyVersion);

        read.GeneralPolicy.CompiledPolicy.CompiledPolicy = new byte[] {9, 8, 7};
        converter.setPolicyFromInternalData(settings, read);
        assertEquals("1", settings.getSetting("General_CompiledPolicy", "CompiledPolicyNumChunks"));
        assertNull(settings.getSetting("General_CompiledPolicy", "CompiledPolicy01"));
        assertArrayEquals(new byte[] {9, 8, 7},
                converter.getInternalDataFromPolicy(settings).GeneralPolicy.CompiledPolicy.CompiledPolicy);
    }
}
