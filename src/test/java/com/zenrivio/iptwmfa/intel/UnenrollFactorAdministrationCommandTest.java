package com.zenrivio.iptwmfa.intel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenrivio.iptwmfa.Fixtures;
import com.zenrivio.iptwmfa.crypto.DataSigner;
import com.zenrivio.iptwmfa.dao.MfaCertificatesDataService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.cert.Obfuscator;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class UnenrollFactorAdministrationCommandTest {

    @Test
    public void commandIsVersionThenDataThenHeader() throws Exception {
        UnenrollFactorAdministrationCommand command = new UnenrollFactorAdministrationCommand(
                new DataSigner(new MfaCertificatesDataService(new Obfuscator("s"), Fixtures.database())));
        String expected = "6c01" + "0004" + "00000000"
                + "6c03" + "0019" + "7b01" + "0003" + "532d31" + "7b14" + "000e" + hex("PtdFactor_Decl")
                + "6c02" + "001b" + "6c06" + "0003" + "532d31" + "6c09" + "0008" + hex("Unenroll") + "6c08" + "0004" + "00000000";
        assertEquals(expected, Hex.encodeHexString(command.createCommand("S-1", "PtdFactor_Decl")));
        assertArrayEquals(new byte[] {0x2C}, AdministrationCommandBuilder.createInteger8(300));
        try {
            command.createCommand("S-1", null);
            fail();
        } catch (MfaInvalidValueException e) {
            assertEquals("parameter 'factorName' was unexpected <null>", e.getMessage());
        }
    }

    static String hex(String text) {
        return Hex.encodeHexString(text.getBytes());
    }
}
