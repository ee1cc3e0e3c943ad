/* Stand-in for the management server's API (the host cannot be had here): a data-channel message that cannot be delivered. */
package com.zenrivio.epo.dataChannel;

public class EPODataChannelException extends Exception {
    public EPODataChannelException(String message) {
        super(message);
    }
}
