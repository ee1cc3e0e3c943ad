/*
 * Regenerates every policy object of the extension's "Settings" policy type and saves each one
 * back. The constructor rejects any null collaborator and keeps all of them in final fields.
 * regenerateAllPolicies looks up the policy type and gets the internal admin user. It then reloads
 * each policy by id and hands its first settings entry to PolicyRegenerator. Finally it saves the
 * policy through the normal or the read-only save, chosen by its edit flag.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.orion.core.auth.OrionUser;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class PolicyProcessor
{
	private static final Logger LOG = Logger.getLogger(PolicyProcessor.class);
  /**
   * Supplies the extension name that, with the two "Settings" ids, selects the policy type to
   * process.
   */
  private final ExtensionContext mContext;
  private final PolicyTypeService mPolicyTypeService;
  private final PolicyObjectService mPolicyObjectService;
  /**
   * Rewrites the compiled data inside a PolicySettings; it is called once per policy, before that
   * policy is saved.
   */
  private final PolicyRegenerator mPolicyRegenerator;
	private final UserUtilService userUtilService;

  public PolicyProcessor
  (
    ExtensionContext context,
    PolicyTypeService policyTypeService,
    PolicyObjectService policyObjectService,
    PolicyRegenerator policyRegenerator,
	  UserUtilService userUtilService
	)
  {
    LOG.debug("PolicyProcessor:" + context + "," + policyTypeService + "," + policyObjectService);

    // Every collaborator is required, so a missing one fails here with MfaInvalidValueException
    // instead of failing partway through a regeneration run.
    if (context == null) {
      throw new MfaInvalidValueException().withParameter("context").wasNull();
    }

    if (policyTypeService == null) {
      throw new MfaInvalidValueException().withParameter("policyTypeService").wasNull();
    }
    
    if (policyObjectService == null) {
      throw new MfaInvalidValueException().withParameter("policyObjectService").wasNull();
    }
    
    if (policyRegenerator == null) {
      throw new MfaInvalidValueException().withParameter("policyRegenerator").wasNull();
    }
    
	  if (userUtilService == null) {
		  throw new MfaInvalidValueException().withParameter("userUtilService").wasNull();
	  }
    
    mContext = context;
    mPolicyTypeService = policyTypeService;
    mPolicyObjectService = policyObjectService;
    mPolicyRegenerator = policyRegenerator;
	  this.userUtilService = userUtilService;
  }
  
  /**
   * Policies are handled one at a time in list order with no exception handling. If any step
   * throws, the policies before it stay regenerated and saved, and the later ones are left
   * untouched.
   */
  @SuppressWarnings("unchecked")
  public void regenerateAllPolicies(Connection conn) throws
		  SQLException, NoSuchAlgorithmException, IOException, InvalidKeyException, SignatureException, InvalidKeySpecException, Exception
  {
    LOG.debug("regenerateAllPolicies: connection=" + conn);
    
    if (conn == null) {
      throw new MfaInvalidValueException().withParameter("connection").wasNull();
    }
    
    // A missing policy type is treated as an error, not as an empty run.
    PolicyType policyType = this.mPolicyTypeService.getPolicyTypeByTextID(conn, this.mContext.getExtensionName(), "Settings", "Settings");
    if (policyType == null) {
      throw new MfaInvalidValueException().fromMethod("getPolicyTypeByTextID").wasNull();
    }
    
    {
      // The braces scope this debug builder so it cannot be confused with the one built inside the
      // loop.
      StringBuilder sb = new StringBuilder();
      sb.append("policyType: id=").append(policyType.getId());
      sb.append(",featureTextID=").append(policyType.getFeatureTextID());
      sb.append(",categoryTextID=").append(policyType.getCategoryTextID());
      sb.append(",typeTextID=").append(policyType.getTypeTextID());
      sb.append(",isEnforce=").append(policyType.isEnforce());
      sb.append(",isHidden=").append(policyType.isHidden());
      sb.append(",isLegacy=").append(policyType.isLegacy());
      sb.append(",isSingleton=").append(policyType.isSingleton());
      LOG.debug(sb);
    }
	  
	  // This one admin identity is used for every load and save in the loop.
	  OrionUser adminUser = userUtilService.getInternalAdminUser(conn);
    
    List<PolicyObject> policyObjects = this.mPolicyObjectService.getPolicyObjectsByPolicyType(conn, adminUser, policyType.getId());
    LOG.debug("PolicyCount=" + policyObjects.size());
    for (PolicyObject policyObject : policyObjects)
    {
      // The policy is reloaded by id, and the reloaded object replaces the loop variable. The
      // settings read, the regeneration and the save below all act on that reloaded copy, not on
      // the list entry.
      policyObject = this.mPolicyObjectService.getPolicyObjectById(conn, adminUser, policyObject.getId(), true);
      {
	      StringBuilder sb = new StringBuilder();
	      sb.append("policy: Id=").append(policyObject.getId());
	      sb.append(",Name=").append(policyObject.getName());
	      sb.append(",PolicyDescription=").append(policyObject.getPolicyDescription());
	      sb.append(",EditFlag=").append(policyObject.getEditFlag());
	      sb.append(",ServerID=").append(policyObject.getServerID());
	      sb.append(",TypeID=").append(policyObject.getTypeID());
	      sb.append(",UID=").append(policyObject.getUID());
	      LOG.debug(sb);
      }
      Collection<PolicySettings> policySettingsList = policyObject.getPolicySettingsList();
      LOG.debug("policySettingsListCount=" + policySettingsList.size());
      // Only the first settings entry is regenerated. A policy with an empty settings list skips
      // regeneration but is still saved below.
      if (policySettingsList.size() >= 1)
      {
        PolicySettings ps = policySettingsList.iterator().next();
        this.mPolicyRegenerator.regeneratePolicy(conn, ps);
      }
      
      // Edit flag 0 or 2 takes the normal save; any other value, for example 1, takes the
      // read-only save.
      if ((policyObject.getEditFlag() == 0) || (policyObject.getEditFlag() == 2))
      {
        this.mPolicyObjectService.savePolicyObject(conn, adminUser, policyObject, true, false);
        LOG.debug("save policy: " + policyObject.getName());
      }
      else
      {
        this.mPolicyObjectService.saveReadOnlyPolicyObject(conn, adminUser, policyObject, true, false);
        LOG.debug("save readonly policy: " + policyObject.getName());
      }
    }
  }
  
}
