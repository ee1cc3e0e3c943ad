/* Stand-in for the management server's API (the host cannot be had here): a listener the host delivers events to. */
package com.zenrivio.orion.core.event;

public interface OrionEventListener {
    Object eventOccurred(OrionEvent event) throws Exception;

    String getPluginID();
}
