package com.zenrivio.iptwmfa.util;

import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Converts between dotted OIDs and the hex of their DER content bytes, without the tag and length
 * bytes.
 */
public class OidConverter {
    /**
     * Converts the hex encoded content bytes of an oid into its dot notation.
     *
     * @param value
     *     encoded bytes of the oid in hex format
     *
     * @return
     *     A String containing the oid in dot notation, 0[x][.]1.2.3.4.5.6, etc
     *     An empty String if the given hex string contains malformed bytes that cannot be parsed into an oid
     */
    public static String convertOidBytesToString(String value) {
        // Any parse failure returns "", the same as a successful conversion of nothing.
        String oid = "";
        try {
            byte[] oidBytes = DatatypeConverter.parseHexBinary(value);
            // The Oid constructor needs a full DER object, so the content is rebuilt with a
            // two-byte header.
            byte[] derFormattedOid = new byte[oidBytes.length + 2];

            System.arraycopy(oidBytes, 0, derFormattedOid, 2, oidBytes.length);

            derFormattedOid[0] = 0x06;
            // A single short-form length byte is valid DER only for content of at most 127 bytes.
            derFormattedOid[1] = (byte) oidBytes.length;

            Oid result = new Oid(derFormattedOid);
            oid = result.toString();
        }  catch (GSSException gsse) {
            // oidBytes contained malformed oid bytes
        } catch (IllegalArgumentException iae) {
            // a hex string cannot be parsed into bytes
        }

        return oid;
    }

    /**
     * Converts an oid in dot notation into the hex encoded content bytes of its DER form.
     *
     * @param oid the oid in dot notation
     * @return
     *     empty String if bytes are in wrong format or malformed;
     *     conversion does not detect and fix errors
     */
    public static String convertOidToBytesAsString(String oid) {

        String result = "";
        try {
            // A null oid throws NullPointerException from trim, which is not caught.
            Oid derOid = new Oid(oid.trim());
            byte[] der = derOid.getDER();
            if (der != null) {
                // Drops the tag and the one-byte length: "1.2.840.113549" encodes as 06 06 2A 86
                // 48 86 F7 0D, giving "2A864886F70D".
                byte[] oidBytes = Arrays.copyOfRange(der, 2, der.length);
                result = DatatypeConverter.printHexBinary(oidBytes);
            }
        } catch (GSSException gsse) {
            // oid could not be parsed
        } catch (IllegalArgumentException iae) {
            // oid was in the wrong format
        }

        return result;
    }
}
