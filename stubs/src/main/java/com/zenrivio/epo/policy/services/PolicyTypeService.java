/* Stand-in for the management server's API (the host cannot be had here): the policy types the host has registered. */
package com.zenrivio.epo.policy.services;

import com.zenrivio.epo.policy.model.PolicyType;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PolicyTypeService {
    private final List<PolicyType> mTypes = new CopyOnWriteArrayList<PolicyType>();

    public synchronized PolicyType register(String feature, String category, String type) {
        PolicyType policyType = new PolicyType(mTypes.size() + 1, feature, category, type);
        mTypes.add(policyType);
        return policyType;
    }

    public PolicyType getPolicyTypeByTextID(Connection connection, String feature, String category, String type) {
        for (PolicyType t : mTypes) {
            if (t.getFeatureTextID().equals(feature) && t.getCategoryTextID().equals(category)
                    && t.getTypeTextID().equals(type)) {
                return t;
            }
        }
        return null;
    }
}
