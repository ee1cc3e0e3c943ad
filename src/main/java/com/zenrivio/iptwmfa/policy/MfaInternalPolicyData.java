/*
 * Mutable holder for internal policy data: administrative key bytes and their thumbprint, compiled
 * policy bytes, and a policy version. Every byte array starts empty rather than null, and the
 * version starts at 0.
 */
package com.zenrivio.iptwmfa.policy;

public class MfaInternalPolicyData {
  
  public final GeneralPolicyType GeneralPolicy = new GeneralPolicyType();

  public final class GeneralPolicyType {
    public final KeysSection Keys = new KeysSection();
    public final CompiledPolicySection CompiledPolicy = new CompiledPolicySection();
    public final MetaPolicySection MetaPolicy = new MetaPolicySection();

    public final class KeysSection {
      public byte[] AdministrativeCredential = new byte[0];
      public byte[] AdministrativeCredentialThumbprint  = new byte[0];
    }

    public final class CompiledPolicySection {
      public byte[] CompiledPolicy = new byte[0];
    }
    
    public final class MetaPolicySection {
      public int PolicyVersion = 0;
    }
  }  
}
