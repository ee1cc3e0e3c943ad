/* Stand-in for the management server's API (the host cannot be had here): shows a value as its own text. */
package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.util.resource.Resource;

public class DefaultDisplayAdapter implements DisplayAdapter {
    protected final Resource m_resource;
    private final String[] mPropertyNames;

    public DefaultDisplayAdapter(String name, Resource resource, String[] propertyNames) {
        m_resource = resource;
        mPropertyNames = propertyNames;
    }

    @Override
    public String formatPropertyValue(String propertyName, Object value, DisplayContext context) {
        return value == null ? "" : value.toString();
    }

    @Override
    public String[] getPropertyNames() {
        return mPropertyNames.clone();
    }
}
