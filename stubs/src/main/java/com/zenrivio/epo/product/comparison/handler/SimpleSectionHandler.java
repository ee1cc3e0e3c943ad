/* Stand-in for the management server's API (the host cannot be had here): names a section "<prefix>.<section>" in its resource; it handles the sections its resource
 * has a text for. */
package com.zenrivio.epo.product.comparison.handler;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class SimpleSectionHandler implements SectionHandler {
    private String mPrefix;
    private Resource mResource;

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    @Override
    public boolean canHandle(String sectionKey) {
        String key = mPrefix + "." + sectionKey;
        return !mResource.getString(key, Locale.getDefault()).equals(key);
    }
}
