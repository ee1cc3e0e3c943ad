/*
 * Mutable model of the MFA policy, grouped by area: management, OS and VPN authentication,
 * factors, and certificates. Each area type holds section objects with public fields and default
 * values. The inner classes are non-static, so each section is created through its enclosing
 * instance by the field initializers. The OS and VPN types also keep lists of factor sets that
 * grow only through AddFactorSet.
 */
package com.zenrivio.iptwmfa.policy;

import java.util.ArrayList;
import java.util.List;

public class MfaPolicyData {
  
  public final MFAbPolicyType MFAbPolicy = new MFAbPolicyType();
  public final OSAuthenticationPolicyType OSAuthenticationPolicy = new OSAuthenticationPolicyType();
  public final VPNAuthenticationPolicyType VPNAuthenticationPolicy = new VPNAuthenticationPolicyType();
  public final FactorPolicyType FactorPolicy = new FactorPolicyType();
  public final CertificatePolicyType CertificatePolicy = new CertificatePolicyType();
  
  public final class MFAbPolicyType {
    public final ManagementSection Management = new ManagementSection();

    public final class ManagementSection {
      public boolean Enabled = true;
      public int VersionNumber = 0; 
    }  
  }

  /**
   * Shared by the OS and VPN lists, and every field starts at 0. Being an inner class of
   * MfaPolicyData, each set created by AddFactorSet is bound to the outer MfaPolicyData instance.
   */
  public final class AuthenticateFactorSet {
      public int Bluetooth = 0;
      public int SoftBluetooth = 0;
      public int Pin = 0;
      public int Amt = 0;
      public int SecureFingerprint = 0;
      public int SoftFingerprint = 0;
      public int Face = 0;
      public int SmartCard = 0;
    }

    public final class OSAuthenticationPolicyType {
      public final ManagementSection ManagementSection = new ManagementSection();
      /**
       * Starts empty. Each AddFactorSet call appends one all-zero set, so callers fill in the last
       * element after adding it.
       */
      public final List<AuthenticateFactorSet> FactorSets = new ArrayList<AuthenticateFactorSet>();
     
      public void AddFactorSet() { FactorSets.add(new AuthenticateFactorSet()); }

      /**
       * A different class from MFAbPolicyType.ManagementSection despite the same simple name, and
       * it is reached through the field ManagementSection rather than Management.
       */
      public final class ManagementSection {
        public boolean Enabled = true;
        public boolean PasswordBlock = false;
        public boolean SoftBTOnRS23 = false;
        public boolean UseSmartCard = false;
      }
      
      /**
       * Declared after the nested class above, but field initializers run in source order, so
       * every section is already built when the constructor finishes.
       */
      public final WalkAwayLockSection WalkAwayLock = new WalkAwayLockSection();

      public final class WalkAwayLockSection {
        public boolean Enabled = true;
        public int TimeTolerance = 10;
      }

      public final StoredOSCredentialsSection StoredOSCredentials = new StoredOSCredentialsSection();

      public final class StoredOSCredentialsSection {
        public boolean IsPasswordRequiredOnRestart = true;
        public int MaxValidityHours = 24;
        public int MaxValidityHoursWhenLocked = 24;
        public int MaxStorePasswordDays = 30;
        public boolean IsEncryptedDriveRequiredForStorage = true;
      }
    }

    public final class VPNAuthenticationPolicyType {
      public final ManagementSection Management = new ManagementSection();
      public final List<AuthenticateFactorSet> FactorSets = new ArrayList<AuthenticateFactorSet>();
     
      /**
       * Works like the OS version and appends to this type's own list, so OS and VPN factor sets
       * never share entries.
       */
      public void AddFactorSet() { FactorSets.add(new AuthenticateFactorSet()); }
    
      public final class ManagementSection {
        public boolean Enabled = true;
        public boolean UnattendedVPNSetup = true;
      }
    }
    
    public final class FactorPolicyType {
      /**
       * Unlike the final section fields of the other types, the FactorPolicy sections are
       * non-final and can be replaced as whole objects.
       */
      public SecureBTSection SecureBt = new SecureBTSection();

      public final class SecureBTSection {
        public int MaxDeferment = 3;
      }
      
      public SecurePinSection SecurePin = new SecurePinSection();

      public final class SecurePinSection {
        public int MaxDeferment = 3;
        public int MinDigits = 4;
        public int MinUnique = 4;
      }
      
      public SmartCardSection SmartCard = new SmartCardSection();

      public final class SmartCardSection {
        /**
         * Three separate lists that start empty; nothing in this class keeps their lengths or
         * order in step.
         */
        public List<String> CaCertificateNames = new ArrayList<String>();
        public List<String> CaCertificateThumbprints = new ArrayList<String>();
        public List<String> Oids = new ArrayList<String>();
        public String ReaderName = "";
        public int CrlCheckFrequency = 0;
        public boolean ReplayPin = true;
      }   
    }
    
    public final class CertificatePolicyType {
      public CertificateManagementSection CertificateManagement = new CertificateManagementSection();

      /**
       * Both fields are mutable defaults: CertificateName starts empty and CertificateSource
       * starts at 1.
       */
      public final class CertificateManagementSection {
      public String CertificateName = "";
      public int CertificateSource = 1;
      }
    }
}
