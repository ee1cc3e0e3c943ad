/* Stand-in for the management server's API (the host cannot be had here): a change to a policy object, its details as properties. */
package com.zenrivio.epo.policy.model;

import com.zenrivio.orion.core.event.OrionEvent;

import java.util.HashMap;
import java.util.Map;

public class PolicyObjectChangeEvent extends OrionEvent {
    public enum ChangeType {
        IMPORT_CREATE, IMPORT_UPDATE
    }

    private final Map<String, Object> mProperties;

    public PolicyObjectChangeEvent(String eventID, String pluginID, Map<String, Object> properties) {
        super(eventID, pluginID);
        mProperties = new HashMap<String, Object>(properties);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }
}
