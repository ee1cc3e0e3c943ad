package com.zenrivio.iptwmfa.messaging;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.util.MfaString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Message carrying an administration payload to the extension through data channel.
 */
public class DoAdministration implements IMessage
{
    /** Message header type. */
    private final static byte[] MESSAGE_HEADER =
    { 65 };

    /** Data channel message body. */
    private byte[] mMessage = null;

    /**
     * Sets the message payload.
     *
     * @param payload Message payload.
     * @throws IOException This exception is thrown if there is a problem writing the message.
     * @throws MfaInvalidValueException If the "payload" is null.
     */
    public void setPayload(byte[] payload) throws IOException
    {
        //  check the parameters.
        if (payload == null)
        {
            throw new MfaInvalidValueException().withParameter("payload").wasNull();
        }

        //  create and populate our data.
        ByteArrayOutputStream dataStream = null;
        try
        {
            //  set our stream.
            dataStream = new ByteArrayOutputStream();

            //  write the header and the base64-encoded payload to the stream.
            dataStream.write(MESSAGE_HEADER);
            // The header byte is written raw, and only the payload after it is base64 text.
            dataStream.write(MfaString.bytesToBase64(payload).getBytes("UTF-8"));

            //  set the stream as our data.
            mMessage = dataStream.toByteArray();
        }
        // close the stream.
        finally
        {
            if (dataStream != null)
            {
                dataStream.close();
            }
        }
    }

    /**
     * Returns the byte array of data.
     *
     * @return byte[] byte array of data.
     */
    @Override
    public byte[] getData()
    {
        // Null until setPayload succeeds; a failed call leaves the earlier message in place.
        return mMessage;
    }

    /**
     * Generates a hashcode of this object.
     *
     * @return Returns the object's generated hash code.
     */
    @Override
    public int hashCode()
    {
        int hash = 7;
        // Hash and equality depend only on the message bytes. setPayload changes the hash, so
        // don't call it while the object is stored in a hash-based collection.
        hash = 83 * hash + Arrays.hashCode(this.mMessage);
        return hash;
    }

    /**
     * Compares this object to another object for equality.
     *
     * @param obj The object to compare to.
     * @return Returns a boolean--{@code true} if the objects are equal, {@code false} if otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        //  if the object is null, return false.
        if (obj == null)
        {
            return false;
        }

        //  if the object is not of exactly the same class, then return false.
        if (getClass() != obj.getClass())
        {
            // Exact class match, so a subclass instance is never equal to this one.
            return false;
        }

        //  convert the object type to our object.
        final DoAdministration that = (DoAdministration) obj;

        //  verify the message is equal.
        if (!Arrays.equals(this.mMessage, that.mMessage))
        {
            return false;
        }

        //  is equal!!!
        return true;
    }
}
