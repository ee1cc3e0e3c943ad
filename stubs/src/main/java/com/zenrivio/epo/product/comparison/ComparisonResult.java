/* Stand-in for the management server's API (the host cannot be had here): the sections of a comparison of two policies. */
package com.zenrivio.epo.product.comparison;

import java.util.LinkedHashSet;
import java.util.Set;

public class ComparisonResult {
    private final Set<Section> mSections = new LinkedHashSet<Section>();

    public Set<Section> getSections() {
        return mSections;
    }

    public void removeSection(Section section) {
        mSections.remove(section);
    }
}
