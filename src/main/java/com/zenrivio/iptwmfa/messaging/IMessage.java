package com.zenrivio.iptwmfa.messaging;

/**
 * Common interface for all the dc messages.
 */
public interface IMessage
{
    /**
     * The returned bytes become the data channel message payload.
     */
    byte[] getData();
}
