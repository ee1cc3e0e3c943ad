/* Stand-in for the management server's API (the host cannot be had here): two policies that cannot be compared. */
package com.zenrivio.epo.policy.comparison.exception;

public class PolicyComparisonException extends Exception {
    public PolicyComparisonException(String message) {
        super(message);
    }
}
