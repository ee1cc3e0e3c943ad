/* Stand-in for the management server's API (the host cannot be had here): where a value is shown: the viewer's locale. */
package com.zenrivio.orion.core.ui;

import java.util.Locale;

public class DisplayContext {
    private final Locale mLocale;

    public DisplayContext(Locale locale) {
        mLocale = locale;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
