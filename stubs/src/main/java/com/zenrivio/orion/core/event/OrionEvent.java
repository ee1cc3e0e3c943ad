/* Stand-in for the management server's API (the host cannot be had here): an event the host delivers to its listeners. */
package com.zenrivio.orion.core.event;

public class OrionEvent {
    private final String mEventID;
    private final String mPluginID;

    public OrionEvent(String eventID, String pluginID) {
        mEventID = eventID;
        mPluginID = pluginID;
    }

    public String getEventID() {
        return mEventID;
    }

    public String getPluginID() {
        return mPluginID;
    }
}
