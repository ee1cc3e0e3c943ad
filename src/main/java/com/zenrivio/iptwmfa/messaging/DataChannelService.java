package com.zenrivio.iptwmfa.messaging;

import com.zenrivio.epo.dataChannel.EPODataChannelException;
import com.zenrivio.epo.dataChannel.model.EPOBaseDataChannelData;
import com.zenrivio.epo.dataChannel.model.EPODataChannelDeliveryOptions;
import com.zenrivio.epo.dataChannel.service.DataChannelMessageService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.SQLException;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Signals DataChannelService about the message
 */
public class DataChannelService implements IMessaging
{
    /** This class's logger. */
    private final static Logger LOG = Logger.getLogger(DataChannelService.class);

    /** Message type used to register and signal data channel. */
    private final static String DC_MESSAGE_TYPE = "MFABMESSAGE";

    /** Time to Live used for the messages sent via data channel. */
    private final static int TTL_DEFAULT = 8 * 60 * 60;

    /** Number of retries for data channel */
    private int DC_Retries = 3;

    /** Delivery delay in seconds for data channel messages. */
    private final static int RETRY_INTERVAL = 60 * 160;

    /**
     * Sets number of data channel retries;
     *
     * @param retries number of data channel retries.
     */
    public void setDCRetries(int retries)
    {
        // No range check. The value becomes retries per handler on later set-based signals; the
        // single-agent signal does not use it.
        DC_Retries = retries;
    }

    /**
     * Gets number of data channel retries.
     *
     * @return the number of data channel retries.
     */
    public int getDCRetries()
    {
        return DC_Retries;
    }

    /** Data channel message transmitter. */
    private final DataChannelMessageService mService;

    /** Owner of the messages being sent. */
    private final String mOwner;

    /**
     * Constructor.
     *
     * @param service Data Channel Service proxy instance.
     * @param owner Plugin ID.
     * @throws MfaInvalidValueException If the "service" is null or the "owner" is blank.
     */
    public DataChannelService(DataChannelMessageService service, String owner)
    {
        if (service == null)
        {
            throw new MfaInvalidValueException().withParameter("service").wasNull();
        }
        if (StringUtils.isBlank(owner))
        {
            // A blank owner, not only a null one, is rejected, but it is still reported as null.
            throw new MfaInvalidValueException().withParameter("owner").wasNull();
        }

        mService = service;
        mOwner = owner;
    }

    /**
     * Signals data channel message for the list of endpoints.
     *
     * @param message The data channel message.
     * @param systems The destination endpoint.
     * @param batchUid Batch UID for the message.
     * @param user The ePO user.
     * @throws MfaInvalidValueException If the "message" or the "batchUID" is null, or the "systems" is empty.
     * @throws MessagingException This exception is thrown if there is a problem with the messaging.
     */
    @Override
    public void signal(IMessage message, Set<Integer> systems, String batchUid, OrionUser user) throws MessagingException
    {
        if (message == null)
        {
            throw new MfaInvalidValueException().withParameter("message").wasNull();
        }
        if (CollectionUtils.isEmpty(systems))
        {
            // An empty set is rejected like null and is reported as null.
            throw new MfaInvalidValueException().withParameter("systems").wasNull();
        }
        if (batchUid == null)
        {
            throw new MfaInvalidValueException().withParameter("batchUID").wasNull();
        }

        // user is not checked and is passed on as given, possibly null.
        LOG.debug("signal: " + message.getClass().getSimpleName() + "," + batchUid);

        //  converting Set to Array and passing in SendAgentMessage
        Integer[] systemsArray = systems.toArray(new Integer[systems.size()]);

        try
        {
            //  send data channel sync message.
            EPOBaseDataChannelData dcMessage = constructDcMessage(message);

            EPODataChannelDeliveryOptions options = new EPODataChannelDeliveryOptions();
            options.setUseAllHandlers(true);
            // Only the set-based signal sets these options; the single-agent overload passes only
            // the TTL.
            options.setRetriesPerHandler(getDCRetries());
            // RETRY_INTERVAL is 60 * 160 = 9600 seconds (2 h 40 min), used as the delivery delay.
            options.setDeliveryDelayInSeconds(RETRY_INTERVAL);
            // TTL_DEFAULT is 8 * 60 * 60 = 28800 seconds, eight hours.
            options.setTtlInSeconds(TTL_DEFAULT);

            // Both failure types are logged and rewrapped as MessagingException with the same
            // text, keeping the original as cause.
            mService.SendAgentMessage(user, dcMessage, mOwner, batchUid, systemsArray, options);
        }
        catch (EPODataChannelException ecx)
        {
            LOG.error("Failed to dispatch message", ecx);
            throw new MessagingException("Failed to dispatch message", ecx);
        }
        catch (SQLException sex)
        {
            LOG.error("Failed to dispatch message", sex);
            throw new MessagingException("Failed to dispatch message", sex);
        }
    }

    /**
     * Signal data channel message.
     *
     * @param message Data to send to the endpoint.
     * @param agentGuid endpoint GUID.
     * @param batchUid Batch UID for the message.
     * @param user The ePO user.
     * @throws MfaInvalidValueException If the "message", the "agentGUID", or the "batchUID" is null.
     * @throws MessagingException This exception is thrown if there is a problem with the messaging.
     */
    @Override
    public void signal(IMessage message, String agentGuid, String batchUid, OrionUser user) throws MessagingException
    {
        if (message == null)
        {
            throw new MfaInvalidValueException().withParameter("message").wasNull();
        }
        if (agentGuid == null)
        {
            throw new MfaInvalidValueException().withParameter("agentGUID").wasNull();
        }
        if (batchUid == null)
        {
            throw new MfaInvalidValueException().withParameter("batchUID").wasNull();
        }

        LOG.debug("signal: " + message.getClass().getSimpleName() + "," + agentGuid + "," + batchUid);

        try
        {
            //  send data channel sync message.
            EPOBaseDataChannelData dcMessage = constructDcMessage(message);
            // No retries or delivery delay are set on this path, only TTL_DEFAULT.
            mService.SendAgentMessage(user, dcMessage, mOwner, batchUid, agentGuid, TTL_DEFAULT);
        }
        catch (SQLException sex)
        {
            LOG.error("Failed to dispatch message", sex);
            throw new MessagingException("Failed to dispatch message", sex);
        }
        catch (EPODataChannelException ecx)
        {
            LOG.error("Failed to dispatch message", ecx);
            throw new MessagingException("Failed to dispatch message", ecx);
        }
    }

    /**
     * Gets a new batch UID for the message.
     *
     * @return String random batch UID.
     */
    @Override
    public String getBatchUID()
    {
        // Each call gives a fresh random value, so messages meant to share a batch must reuse one
        // result.
        return UUID.randomUUID().toString();
    }

    /**
     * Constructs data to send to the channel.
     *
     * @param message data to send to the channel.
     * @return the EPOBaseDataChannelData data to send to the channel.
     */
    private EPOBaseDataChannelData constructDcMessage(IMessage message)
    {
        EPOBaseDataChannelData msg = new EPOBaseDataChannelData();
        msg.setData(message.getData());
        msg.setMessageType(DC_MESSAGE_TYPE);
        msg.setOriginName(mOwner);
        // Every message gets correlation ID 0 and type MFABMESSAGE whatever its IMessage class, so
        // messages differ only in their data, whose first byte is the header each IMessage sets.
        msg.setCorrelationID(0);
        msg.setQueueable(true);

        return msg;
    }
}
