/* Stand-in for the management server's API (the host cannot be had here): turns a named property's value into the text shown. */
package com.zenrivio.orion.core.ui;

public interface DisplayAdapter {
    String formatPropertyValue(String propertyName, Object value, DisplayContext context);

    String[] getPropertyNames();
}
