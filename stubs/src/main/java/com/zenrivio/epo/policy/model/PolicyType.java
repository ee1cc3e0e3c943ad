/* Stand-in for the management server's API (the host cannot be had here): a policy type, named by its feature, category and type text ids. */
package com.zenrivio.epo.policy.model;

public class PolicyType {
    private final int mId;
    private final String mFeatureTextID;
    private final String mCategoryTextID;
    private final String mTypeTextID;

    public PolicyType(int id, String featureTextID, String categoryTextID, String typeTextID) {
        mId = id;
        mFeatureTextID = featureTextID;
        mCategoryTextID = categoryTextID;
        mTypeTextID = typeTextID;
    }

    public int getId() {
        return mId;
    }

    public String getFeatureTextID() {
        return mFeatureTextID;
    }

    public String getCategoryTextID() {
        return mCategoryTextID;
    }

    public String getTypeTextID() {
        return mTypeTextID;
    }

    /** Types registered here are enforced, shown, current and allow several policies. */
    public boolean isEnforce() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isLegacy() {
        return false;
    }

    public boolean isSingleton() {
        return false;
    }
}
