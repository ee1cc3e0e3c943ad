/* Stand-in for the management server's API (the host cannot be had here): one section of a comparison: its name and, per setting, the name and both values. */
package com.zenrivio.epo.product.comparison;

import java.util.ArrayList;
import java.util.List;

public class Section {
    private final String mName;
    private final List<String[]> mSettings = new ArrayList<String[]>();

    public Section(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void addSetting(String name, String left, String right) {
        mSettings.add(new String[] {name, left, right});
    }

    public List<String[]> getSettings() {
        return mSettings;
    }
}
