/* Stand-in for the management server's API (the host cannot be had here): the policy objects the host keeps. A read hands out a copy; only a save changes what is
 * stored. */
package com.zenrivio.epo.policy.services;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PolicyObjectService {
    private final Map<Integer, PolicyObject> mPolicies = new TreeMap<Integer, PolicyObject>();

    public synchronized PolicyObject create(String name, int typeID, PolicySettings settings) {
        PolicyObject policy = new PolicyObject(mPolicies.size() + 1, name, typeID, 0, Collections.singletonList(settings));
        store(policy);
        return policy;
    }

    public synchronized List<PolicyObject> getPolicyObjectsByPolicyType(Connection connection, OrionUser user, int typeID) {
        List<PolicyObject> policies = new ArrayList<PolicyObject>();
        for (PolicyObject policy : mPolicies.values()) {
            if (policy.getTypeID() == typeID) {
                policies.add(copy(policy, false));
            }
        }
        return policies;
    }

    public synchronized PolicyObject getPolicyObjectById(Connection connection, OrionUser user, int id, boolean withSettings) {
        PolicyObject policy = mPolicies.get(id);
        return policy == null ? null : copy(policy, withSettings);
    }

    public synchronized void savePolicyObject(Connection connection, OrionUser user, PolicyObject policy,
            boolean newSettings, boolean notify) {
        store(policy);
    }

    public synchronized void saveReadOnlyPolicyObject(Connection connection, OrionUser user, PolicyObject policy,
            boolean newSettings, boolean notify) {
        store(policy);
    }

    private void store(PolicyObject policy) {
        mPolicies.put(policy.getId(), copy(policy, true));
    }

    private static PolicyObject copy(PolicyObject policy, boolean withSettings) {
        return new PolicyObject(policy.getId(), policy.getName(), policy.getTypeID(), policy.getEditFlag(),
                withSettings ? policy.getPolicySettingsList() : Collections.<PolicySettings>emptyList());
    }
}
