package com.zenrivio.iptwmfa.util;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Static helpers for hex and Base64 text, policy rendering and ':'-separated values. Not
 * instantiable.
 */
public final class MfaString {

    private static final String SPLIT_CHAR = ":";
    private static final String QUOTE = "\"";
    private static final String END_ELEMENT = "/>";
    private MfaString() {}

    /**
     * Null and empty input return markers instead of throwing. Each byte becomes two uppercase
     * digits, negative bytes included: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "(null)";
        } else if (bytes.length == 0) {
            return "(empty)";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }

        return sb.toString();
    }

    public static String bytesToBase64(byte[] bytes) {
        if (bytes == null) {
            throw new MfaInvalidValueException().withParameter("bytes").wasNull();
        }

        // Base64 output is pure ASCII, so decoding it as UTF-8 is exact.
        return new String(Base64.encodeBase64(bytes), StandardCharsets.UTF_8);
    }

    public static byte[] base64ToBytes(String value) {
        if (value == null) {
            throw new MfaInvalidValueException().withParameter("value").wasNull();
        }

        return Base64.decodeBase64(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Readble implementation of a policy settings
     * @param policy the policy settings to render
     * @return readable policy
    */
    public static String policySettingsToString(PolicySettings policy) {
        // Null returns a message instead of throwing, so this is usable in log statements.
        if (policy == null) { return "policySettings: policy was null"; }

        StringBuilder builder = new StringBuilder(256);
        builder.append("<policySettings>");

        // The casts are unchecked. A non-String element fails with ClassCastException only when
        // the loop reads it.
        for (String section : (Set<String>) (Set) policy.getSectionNameSet()) {
            for (String setting : (Set<String>) (Set) policy.getSettingNamesForSection(section)) {
                String value = policy.getSetting(section, setting);
                // One empty element per setting, e.g. <policySettings><policySetting section="s"
                // setting="k" value="v"/></policySettings>.
                builder.append("<policySetting");
                xmlAppendAttribute(builder, "section", section);
                xmlAppendAttribute(builder, "setting", setting);
                xmlAppendAttribute(builder, "value", value);
                builder.append(END_ELEMENT);
            }
        }

        builder.append("</policySettings>");
        return builder.toString();
    }

    /**
     * A null builder makes this a no-op. A null key or value is written as a placeholder, so an
     * attribute is always emitted.
     */
    protected static void xmlAppendAttribute(StringBuilder builder, String key, String value) {
        if (builder == null) {
            return;
        }

        if (key == null) {
            key = "Null";
        }

        if (value == null) {
            value = "(null)";
        }

        builder.append(' ');
        builder.append(key);
        builder.append('=');

        // attribute value needs '' or "" around it. do "" and escape as necessary
        final String soh = Character.toString((char)1);
        // Character 1 cannot appear in XML 1.0 text even as an entity, so it is swapped for a
        // visible marker before escaping.
        value = value.replace(soh, "@SOH@");
        builder.append(QUOTE).append(StringEscapeUtils.escapeXml(value)).append(QUOTE);
    }

    /**
     * This method splits the input string value into two parts. If input string consists of more parts < or > 2,
     * it throws an exception.
     * @return String[] the two parts of the input string.
     * @throws MfaInvalidValueException
     *      in case input value doesn't consist of exact two parts to be split but more or less or
     *      String was null or not provided.
     */
    public static String[] splitIntoTwoParts(String str) throws MfaInvalidValueException {
        String[] arrayOfStrings;
        if (str != null) {
             // split drops trailing empty parts: "a:b" and ":b" pass, but "a:" gives one part and
             // "a:b:c" gives three, so both throw.
             arrayOfStrings = str.split(SPLIT_CHAR);  // Split String at ':'
            if (arrayOfStrings.length != 2) {
                throw new MfaInvalidValueException().fromMethod("string.split");
            }
            return arrayOfStrings;
        } else {
            throw new MfaInvalidValueException().withParameter("string").wasNull();
        }
    }

    /**
     * Splits the given string value by {@link #SPLIT_CHAR} and returns the substring provided by index.
     * @param value method uses this value to split it by {@link #SPLIT_CHAR}
     * @param index of the array where the target string resides.
     * @return String the string part of the given input by the provided index.
     *
     * @throws MfaInvalidValueException
     *                  thrown when given index is out of range
     *                  or provided string value was not splitable
     *                  or provided string value was null.
     */
    public static String getSplitSubstring(String value, int index) throws MfaInvalidValueException {

        if (value != null) {
            // Trailing empty parts are dropped: "a:b:" has last index 1. An empty string still
            // gives one part, so index 0 returns "".
            String[] arrayOfStrings = value.split(SPLIT_CHAR);  // Split String at ':'
            int indexOfLastElement = arrayOfStrings.length-1;
            if (index < 0 || index > indexOfLastElement) {
                // Index is outside the split parts
                throw new MfaInvalidValueException().fromMethod("value.split");
            }
            return arrayOfStrings[index];
        } else {
            throw new MfaInvalidValueException().withParameter("value").wasNull();
        }
    }

    public static String getJoinedStringWithSplitter(String[] valueToConcatWithSplitter) throws MfaInvalidValueException {

        if (valueToConcatWithSplitter != null) {
            // Null elements are joined as empty strings. Splitting the result restores the array
            // only if no element contains ':' and the last is not empty.
            return StringUtils.join(valueToConcatWithSplitter, SPLIT_CHAR);
        } else {
            throw new MfaInvalidValueException().withParameter("valueToConcatWithSplitter").wasNull();
        }
    }
}
