/* Stand-in for the management server's API (the host cannot be had here): what the host calls on beans that act for a user. */
package com.zenrivio.orion.core.auth;

public interface UserAware {
    void setUser(OrionUser user);

    OrionUser getUser();
}
