/* Stand-in for the management server's API (the host cannot be had here): a managed computer. */
package com.zenrivio.epo.core.model;

public class EPOComputer {
    private final String mAgentGUID;

    public EPOComputer(String agentGUID) {
        mAgentGUID = agentGUID;
    }

    public String getAgentGUID() {
        return mAgentGUID;
    }
}
