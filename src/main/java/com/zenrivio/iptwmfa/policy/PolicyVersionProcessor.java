/*
 * Finds the highest stored PolicyVersion across a list of policies and raises lower ones to a
 * given version, regenerating and saving each one raised. Both public methods reload every policy
 * by id through the service, using the stored connection and admin user. The package setters for
 * the connection, the user and the service must therefore all be called first.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class PolicyVersionProcessor
{
	private static final Logger LOG = Logger.getLogger(PolicyVersionProcessor.class);
	
	private Connection connection;
	private OrionUser adminUser;
	private PolicyObjectService mPolicyObjectService;

  void setConnection(Connection connection)
  {
    this.connection = connection;
  }
  void setUser(OrionUser adminUser)
  {
    this.adminUser = adminUser;
  }
	void setPolicyObjectService(PolicyObjectService policyObjectService)
	{
		this.mPolicyObjectService = policyObjectService;
	}
  
  /**
   * Returns 0 for an empty list or when no policy has settings. For stored versions 5, 12 and 9 it
   * returns 12.
   */
  public int getHighestVersionNumber(List<PolicyObject> policies) throws Exception
  {
    int version = 0;

      if(policies == null)
      {
          throw new IllegalArgumentException("The policies list cannot be null");
      }

    for (PolicyObject policyObject : policies) 
    {
    	PolicyObject fullPolicyObject = this.mPolicyObjectService.getPolicyObjectById(this.connection, this.adminUser, policyObject.getId(), true);
      Collection<PolicySettings> policySettingsList = fullPolicyObject.getPolicySettingsList();
      // Only the first settings entry is read, and policies with a null or empty settings list are
      // skipped.
      if(policySettingsList != null && policySettingsList.size() >= 1)
      {
        PolicySettings ps = null;
        if(policySettingsList.iterator().hasNext())
          ps = policySettingsList.iterator().next();
        else
          continue;
          
        int newVersion = Integer.valueOf(ps.getSetting("General_Meta", "PolicyVersion"));
        version = (version < newVersion) ? newVersion : version;
      }
    }

    return version;
  }
  
  /**
   * Only raises versions, never lowers them. With newVersion 10, a policy at 12 is left alone and
   * one at 7 is rewritten, regenerated with 10 and saved.
   */
  public void setVersionNumber(PolicyRegenerator policyRegenerator, List<PolicyObject> policies, int newVersion) throws Exception
  {
      if(policies == null)
      {
          throw new IllegalArgumentException("The policies list cannot be null");
      }

    for (PolicyObject policyObject : policies) 
    {
    	PolicyObject fullPolicyObject = this.mPolicyObjectService.getPolicyObjectById(this.connection, this.adminUser, policyObject.getId(), true);
      Collection<PolicySettings> policySettingsList = fullPolicyObject.getPolicySettingsList();
      if(policySettingsList.iterator().hasNext())
      {
        PolicySettings ps = policySettingsList.iterator().next();
        // Parsed as a long; the int newVersion widens for the comparison.
        long oldVersion = Long.parseLong(ps.getSetting("General_Meta", "PolicyVersion"));
        
        if (oldVersion < newVersion)
        {
          ps.addSetting("General_Meta", "PolicyVersion", Long.toString(newVersion));
          LOG.info("Updating PolicyVersion for "+fullPolicyObject.getName());
          policyRegenerator.regeneratePolicy( this.connection, ps, newVersion);
          // Only edit flag 1 takes the read-only save here; every other value, including 3, takes
          // the normal save.
          boolean isReadOnly = fullPolicyObject.getEditFlag() == 1;
          if(isReadOnly)
        	  mPolicyObjectService.saveReadOnlyPolicyObject(this.connection, this.adminUser, fullPolicyObject, true, false);
          else
        	  mPolicyObjectService.savePolicyObject(this.connection, this.adminUser, fullPolicyObject, true, false);
        }
      }
    }
  }
}
