/* Stand-in for the management server's API (the host cannot be had here): an extension's texts, read from its resource bundle; a key without an entry answers the
 * key itself. */
package com.zenrivio.orion.core.util.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringEscapeUtils;

public class Resource {
    private final String mBundleName;

    public Resource(String bundleName) {
        mBundleName = bundleName;
    }

    public String getString(String key, Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle(mBundleName, locale, getClass().getClassLoader());
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    public String getHtmlString(String key, Locale locale) {
        return StringEscapeUtils.escapeHtml(getString(key, locale));
    }

    public String formatString(String key, Locale locale, Object[] args) {
        return new MessageFormat(getString(key, locale), locale).format(args);
    }

    @Override
    public String toString() {
        return "Resource(" + mBundleName + ")";
    }
}
