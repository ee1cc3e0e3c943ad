/* Stand-in for the management server's API (the host cannot be had here): a data-channel message. */
package com.zenrivio.epo.dataChannel.model;

import org.apache.commons.codec.binary.Hex;

public class EPOBaseDataChannelData {
    private byte[] mData;
    private String mMessageType;
    private String mOriginName;
    private long mCorrelationID;
    private boolean mQueueable;

    public void setData(byte[] data) {
        mData = data;
    }

    public void setMessageType(String messageType) {
        mMessageType = messageType;
    }

    public void setOriginName(String originName) {
        mOriginName = originName;
    }

    public void setCorrelationID(long correlationID) {
        mCorrelationID = correlationID;
    }

    public void setQueueable(boolean queueable) {
        mQueueable = queueable;
    }

    @Override
    public String toString() {
        return "type=" + mMessageType + ", origin=" + mOriginName + ", correlation=" + mCorrelationID
                + ", queueable=" + mQueueable + ", data=" + Hex.encodeHexString(mData);
    }
}
