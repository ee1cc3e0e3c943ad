/* Stand-in for the management server's API (the host cannot be had here): a user, its permissions and the attributes it keeps between requests. */
package com.zenrivio.orion.core.auth;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OrionUser {
    private final String mName;
    private final Set<String> mPermissions;
    private final Map<String, Object> mAttributes = new ConcurrentHashMap<String, Object>();

    public OrionUser(String name, Collection<String> permissions) {
        mName = name;
        mPermissions = new HashSet<String>(permissions);
    }

    public boolean isAllowed(String permission) {
        return mPermissions.contains(permission);
    }

    public Object getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        mAttributes.put(name, value);
    }

    @Override
    public String toString() {
        return mName;
    }
}
