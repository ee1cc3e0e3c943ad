package com.zenrivio.iptwmfa.messaging;

import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Set;

/**
 * Communication from post-processors towards DC and Extension Handlers
 */
public interface IMessaging
{
       /**
     * Signal agents on set of endpoints.
     *
     * @param message message data to be send to extension running on endpoints.
     * @param systems list of endpoint IDs where the message will be sent.
     * @param batchUID Unique ID for the batch.
     * @param user   OrionUser
     */
    void signal(IMessage message, Set<Integer> systems, String batchUID, OrionUser user) throws MessagingException;

    /**
     * Signal on endpoint.
     *
     * @param message   message data to be send to extension running on endpoints.
     * @param agentGUID the endpoint GUID where the message will be sent.
     * @param batchUID  Unique ID for the batch.
     * @param user   OrionUser
     */
    void signal(IMessage message, String agentGUID, String batchUID, OrionUser user) throws MessagingException;

    /**
     * Get random UID to signal a batch of messages
     *
     * @return random UUID
     */
    String getBatchUID();

}
