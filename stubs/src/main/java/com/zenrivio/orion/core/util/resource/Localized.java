/* Stand-in for the management server's API (the host cannot be had here): beans that keep the viewer's locale. */
package com.zenrivio.orion.core.util.resource;

import java.util.Locale;

public interface Localized {
    void setLocale(Locale locale);

    Locale getLocale();
}
