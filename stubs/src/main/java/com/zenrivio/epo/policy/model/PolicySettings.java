/* Stand-in for the management server's API (the host cannot be had here): a policy's settings, named settings grouped in sections. */
package com.zenrivio.epo.policy.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PolicySettings {
    private final int mId;
    private final Map<String, Map<String, String>> mSections = new LinkedHashMap<String, Map<String, String>>();

    public PolicySettings(int id) {
        mId = id;
    }

    public PolicySettings(PolicySettings other) {
        this(other.mId);
        for (Map.Entry<String, Map<String, String>> section : other.mSections.entrySet()) {
            mSections.put(section.getKey(), new LinkedHashMap<String, String>(section.getValue()));
        }
    }

    public int getId() {
        return mId;
    }

    public String getSetting(String section, String name) {
        Map<String, String> settings = mSections.get(section);
        return settings == null ? null : settings.get(name);
    }

    public void addSetting(String section, String name, String value) {
        Map<String, String> settings = mSections.get(section);
        if (settings == null) {
            settings = new LinkedHashMap<String, String>();
            mSections.put(section, settings);
        }
        settings.put(name, value);
    }

    public void removeSetting(String section, String name) {
        Map<String, String> settings = mSections.get(section);
        if (settings != null) {
            settings.remove(name);
            if (settings.isEmpty()) {
                mSections.remove(section);
            }
        }
    }

    public Set<String> getSectionNameSet() {
        return new TreeSet<String>(mSections.keySet());
    }

    public Set<String> getSettingNamesForSection(String section) {
        Map<String, String> settings = mSections.get(section);
        return settings == null ? new TreeSet<String>() : new TreeSet<String>(settings.keySet());
    }
}
