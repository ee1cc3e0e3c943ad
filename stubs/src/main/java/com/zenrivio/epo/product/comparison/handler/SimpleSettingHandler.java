/* Stand-in for the management server's API (the host cannot be had here): names the settings listed by getSettingKeys ("Section.Setting"); their values go through
 * its formatter. */
package com.zenrivio.epo.product.comparison.handler;

import com.zenrivio.epo.product.comparison.formatter.ComparisonFormatterBase;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.List;
import java.util.Locale;

public abstract class SimpleSettingHandler {
    private Resource mResource;
    private ComparisonFormatterBase mFormatter;

    public Resource getResource() {
        return mResource;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    public ComparisonFormatterBase getFormatter() {
        return mFormatter;
    }

    public void setFormatter(ComparisonFormatterBase formatter) {
        mFormatter = formatter;
    }

    public abstract String getDisplayName(String productId, String key, Locale locale);

    public abstract List<String> getSettingKeys();
}
