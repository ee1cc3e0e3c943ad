/* Stand-in for the management server's API (the host cannot be had here): a named policy of a policy type and its settings. */
package com.zenrivio.epo.policy.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PolicyObject {
    private final int mId;
    private final String mName;
    private final int mTypeID;
    private final int mEditFlag;
    private final List<PolicySettings> mSettings = new ArrayList<PolicySettings>();

    public PolicyObject(int id, String name, int typeID, int editFlag, Collection<PolicySettings> settings) {
        mId = id;
        mName = name;
        mTypeID = typeID;
        mEditFlag = editFlag;
        for (PolicySettings ps : settings) {
            mSettings.add(new PolicySettings(ps));
        }
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPolicyDescription() {
        return mName;
    }

    public int getEditFlag() {
        return mEditFlag;
    }

    public String getServerID() {
        return "local";
    }

    public int getTypeID() {
        return mTypeID;
    }

    public String getUID() {
        return "policy-" + mId;
    }

    public Collection<PolicySettings> getPolicySettingsList() {
        return mSettings;
    }
}
