package com.zenrivio.iptwmfa.messaging;

/**
 * Reset MFA message sent to the extension through data channel.
 */
public class ResetMfa implements IMessage
{
    /** Message header type. */
    private final static byte[] MESSAGE_HEADER =
    { 66 };

    /**
     * Get the bytearray of data.
     *
     * @return the byte array of data.
     */
    @Override
    public byte[] getData()
    {
        // No payload, only the one-byte header. This is the shared static array, so callers must
        // not modify it.
        return MESSAGE_HEADER;
    }
}
