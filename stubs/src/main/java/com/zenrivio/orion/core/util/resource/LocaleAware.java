/* Stand-in for the management server's API (the host cannot be had here): beans the host tells the viewer's locale. */
package com.zenrivio.orion.core.util.resource;

import java.util.Locale;

public interface LocaleAware {
    void setLocale(Locale locale);
}
