/* Stand-in for the management server's API (the host cannot be had here): how a data-channel message is delivered. */
package com.zenrivio.epo.dataChannel.model;

public class EPODataChannelDeliveryOptions {
    private boolean mUseAllHandlers;
    private int mRetriesPerHandler;
    private int mDeliveryDelayInSeconds;
    private int mTtlInSeconds;

    public void setUseAllHandlers(boolean useAllHandlers) {
        mUseAllHandlers = useAllHandlers;
    }

    public void setRetriesPerHandler(int retries) {
        mRetriesPerHandler = retries;
    }

    public void setDeliveryDelayInSeconds(int delay) {
        mDeliveryDelayInSeconds = delay;
    }

    public void setTtlInSeconds(int ttl) {
        mTtlInSeconds = ttl;
    }

    @Override
    public String toString() {
        return "allHandlers=" + mUseAllHandlers + ", retries=" + mRetriesPerHandler + ", delay="
                + mDeliveryDelayInSeconds + ", ttl=" + mTtlInSeconds;
    }
}
