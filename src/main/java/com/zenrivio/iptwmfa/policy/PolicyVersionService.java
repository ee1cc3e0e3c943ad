/*
 * Holds one flag, true at start, read through a synchronized getter and set within the package.
 */
package com.zenrivio.iptwmfa.policy;

public class PolicyVersionService
{
  private boolean policyUpdated = true;
  public synchronized boolean isPolicyUpdated() {
    return policyUpdated;
  }

  void setPolicyUpdated(boolean policyUpdated) {
    this.policyUpdated = policyUpdated;
  }
 }
