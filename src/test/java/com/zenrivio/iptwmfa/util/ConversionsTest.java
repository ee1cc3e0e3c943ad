package com.zenrivio.iptwmfa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.policy.PolicyValues;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** MfaString, OidConverter and PolicyValues: the conversions the policy pages and regeneration rest on. */
public class ConversionsTest {

    interface Action {
        void run();
    }

    static void assertInvalid(String message, Action action) {
        try {
            action.run();
            fail("expected: " + message);
        } catch (MfaInvalidValueException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void mfaStringConversions() {
        assertEquals("0AFF", MfaString.bytesToHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("(null)", MfaString.bytesToHex(null));
        assertEquals("(empty)", MfaString.bytesToHex(new byte[0]));
        assertEquals("AQL/", MfaString.bytesToBase64(new byte[] {1, 2, (byte) 0xFF}));
        assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, MfaString.base64ToBytes("AQL/"));
        assertInvalid("parameter 'value' was unexpected <null>", () -> MfaString.base64ToBytes(null));

        assertArrayEquals(new String[] {"OSLogin", "Enabled"}, MfaString.splitIntoTwoParts("OSLogin:Enabled"));
        assertInvalid("method 'string.split' return value was invalid", () -> MfaString.splitIntoTwoParts("a:b:c"));
        assertInvalid("method 'string.split' return value was invalid", () -> MfaString.splitIntoTwoParts("a:"));
        assertInvalid("parameter 'string' was unexpected <null>", () -> MfaString.splitIntoTwoParts(null));
        assertEquals("b", MfaString.getSplitSubstring("a:b:", 1));
        assertInvalid("method 'value.split' return value was invalid", () -> MfaString.getSplitSubstring("a:b", 2));
        assertEquals("a::c", MfaString.getJoinedStringWithSplitter(new String[] {"a", null, "c"}));

        PolicySettings settings = new PolicySettings(1);
        settings.addSetting("S", "k", "<a\u0001\"");
        assertEquals("<policySettings><policySetting section=\"S\" setting=\"k\" value=\"&lt;a@SOH@&quot;\"/></policySettings>",
                MfaString.policySettingsToString(settings));
    }

    @Test
    public void oidConversions() {
        assertEquals("2A864886F70D", OidConverter.convertOidToBytesAsString("1.2.840.113549"));
        assertEquals("1.2.840.113549", OidConverter.convertOidBytesToString("2A864886F70D"));
        assertEquals("2B0601040182371402", OidConverter.convertOidToBytesAsString(" 1.3.6.1.4.1.311.20.2 "));
        assertEquals("", OidConverter.convertOidToBytesAsString("not an oid"));
        assertEquals("", OidConverter.convertOidBytesToString("zz"));
    }

    @Test
    public void policyValuesReadTheForm() {
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("box", "");
        form.put("text", "abcdef");
        form.put("number", "42");
        form.put("file", new Object());
        assertEquals("2", PolicyValues.getCheckboxValue(form, "box"));
        assertEquals("1", PolicyValues.getCheckboxValue(form, "missing"));
        assertEquals("1", PolicyValues.getCheckboxValue(form, "file"));
        assertEquals("1", PolicyValues.IsCB_exist(form, "box", "0", "1"));
        assertEquals("0", PolicyValues.IsCB_exist(form, "missing", "0", "1"));
        assertInvalid("parameter 'onValue' was unexpected <null>", () -> PolicyValues.getCheckboxValue(form, "box", "1", " "));
        assertTrue(PolicyValues.IsFactorSetExist(form, "box"));
        assertFalse(PolicyValues.doesParameterExist(null, "box"));
        assertInvalid("parameter 'request' was unexpected <null>", () -> PolicyValues.IsFactorSetExist(null, "box"));

        assertEquals("abcdef", PolicyValues.getTextValue(form, "text"));
        assertInvalid("parameter 'text text input too big, this can be an injection attempt.' was invalid",
                () -> PolicyValues.getTextValue(form, "text", 5));
        assertInvalid("parameter 'value' was unexpected <null>", () -> PolicyValues.getTextValue(form, "missing"));
        assertEquals(42, PolicyValues.getNumericValue(form, "number"));
        try {
            PolicyValues.getNumericValue(form, "text");
            fail();
        } catch (NumberFormatException e) {
            // not a number
        }

        assertEquals("false", PolicyValues.toCheckboxValue("1"));
        assertEquals("true", PolicyValues.toCheckboxValue("2"));
        assertFalse(PolicyValues.toBooleanValue("1"));
        assertTrue(PolicyValues.toBooleanValue("0"));
        assertEquals(Integer.valueOf(12), PolicyValues.toIntegerValue("12"));
        assertInvalid("parameter 'value' was unexpected <null>", () -> PolicyValues.toIntegerValue(null));
        assertEquals("7", PolicyValues.toStringValue(7));
    }
}
