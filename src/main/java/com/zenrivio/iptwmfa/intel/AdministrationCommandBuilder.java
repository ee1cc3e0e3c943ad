/*
 * Builds big-endian tag-length-value records for administration commands: each record is a 16-bit
 * tag, then a 16-bit value length, then the value bytes. Integer helpers write fixed-width
 * big-endian values and strings become UTF-8 bytes. createHeader nests the username, command name
 * and command version records inside one header record. createCommand joins records that are
 * already tagged, adding no tag of its own.
 */
package com.zenrivio.iptwmfa.intel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Adds the tag, length and value to the command.
 */
public final class AdministrationCommandBuilder
{
    /** MFA Administrative command all have this header version. */
    private final static int HEADER_VERSION = 0;

    /** Tag set/get for the version tag within the header of the commands. */
    private final static int TAG_HEADER_VERSION = 0x6C01;

    /** Tag set/get the header within the command. */
    private final static int TAG_HEADER = 0x6C02;

    /** Tag set/get the command data within the command. */
    private final static int TAG_COMMAND_DATA = 0x6C03;

    /** command ID for the username. */
    private final static int TAG_HEADER_USERNAME = 0x6C06;

    /** Command id for the command version within the header. */
    private final static int TAG_HEADER_COMMAND_VERSION = 0x6C08;

    /** Command id for the command name for the header. */
    private final static int TAG_HEADER_COMMAND_NAME = 0x6C09;

    public static byte[] createInteger8(int value)
    {
        byte[] bytes = new byte[1];
        // Only the low 8 bits are kept; for example 0x1234 yields the single byte 0x34.
        bytes[0] = (byte) (value & 0xFF);
        return bytes;
    }

    public static byte[] createInteger16(int value)
    {
        byte[] bytes = new byte[2];
        // Most significant byte first, so 0x6C02 becomes 0x6C, 0x02; bits above the low 16 are
        // dropped.
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }

    public static byte[] createInteger32(int value)
    {
        byte[] bytes = new byte[4];
        // Big-endian order, so 1 becomes 00 00 00 01.
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    public static byte[] createString(String value) throws UnsupportedEncodingException
    {
        return value.getBytes("UTF-8");
    }

    public static byte[] createTag(int tag, byte[] value) throws IOException
    {
        byte[] tagBytes = createInteger16(tag);
        // The length counts only the value bytes, not the four tag and length bytes; for example a
        // 5-byte username gets the length bytes 00 05.
        byte[] lengthBytes = createInteger16(value.length);

        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();

            output.write(tagBytes);
            output.write(lengthBytes);
            output.write(value);

            return output.toByteArray();
        }
        finally
        {
            output.close();
        }
    }

    public static byte[] createHeader(int version, String user, String name) throws IOException
    {
        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();

            // The three records are written as username, command name, then version, and then
            // wrapped in the header tag, so the header's length covers all three nested records.
            output.write(createTag(TAG_HEADER_USERNAME, createString(user)));
            output.write(createTag(TAG_HEADER_COMMAND_NAME, createString(name)));
            // The version is always four bytes, so this record is always 8 bytes long.
            output.write(createTag(TAG_HEADER_COMMAND_VERSION, createInteger32(version)));

            return createTag(TAG_HEADER, output.toByteArray());
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }
    }

    public static byte[] createHeaderVersion() throws IOException
    {
        // The header version is always 0 in four bytes, which gives 6C 01 00 04 00 00 00 00.
        return createTag(TAG_HEADER_VERSION, createInteger32(HEADER_VERSION));
    }

    public static byte[] createCommandData(byte[] data) throws IOException
    {
        return createTag(TAG_COMMAND_DATA, data);
    }

    public static byte[] createCommand(byte[] version, byte[] header, byte[] data) throws IOException
    {
        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();

            // Records are written as version, data, then header, which is not the parameter order.
            output.write(version);
            output.write(data);
            output.write(header);

            return output.toByteArray();
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }
    }
}
