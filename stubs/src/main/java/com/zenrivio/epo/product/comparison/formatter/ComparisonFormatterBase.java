/* Stand-in for the management server's API (the host cannot be had here): turns a setting's stored value into the text shown. */
package com.zenrivio.epo.product.comparison.formatter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public abstract class ComparisonFormatterBase {
    private Resource mResource;

    public Resource getResource() {
        return mResource;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    public abstract String formatValue(String value, Locale locale);
}
