/* Stand-in for the management server's API (the host cannot be had here): kinds of messages. */
package com.zenrivio.orion.core.ui.uiaction;

public enum MessageType {
    PLAIN, ERROR
}
