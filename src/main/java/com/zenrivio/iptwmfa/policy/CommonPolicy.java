/*
 * Base for policy edit and save actions. It holds an extension context and a policy object
 * service, both checked non-null at construction, plus a connection and user that are set
 * afterwards through setters. Subclasses implement editPolicy and savePolicy.
 * setCommonPolicySettings puts the context name, settings and read-only state on the request, and
 * stores the policy object and settings ids on the user, where getPolicyObjectId reads the object
 * id back later. Because these id steps go through getUser, setUser must run before
 * setCommonPolicySettings or getPolicyObjectId.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.iptwmfa.util.MfaString;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.ConnectionBean;
import com.zenrivio.orion.core.servlet.ActionResponse;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

public abstract class CommonPolicy implements ConnectionBean, UserAware {

  static final String EX_NULL_CONTEXT = "Null context";
  static final String EX_NULL_POLICY_OBJECT_SERVICE = "Null policy object service";
  static final String EX_UNEXPECTED_NULL_REQUEST = "Unexpected null request";
  static final String EX_FAILED_TO_GET_POLICY_OBJECT_FROM_REQUEST = "Failed to get policy object from request";
  static final String EX_UNEXPECTED_NULL_ORION_USER = "Unexpected null orion user";
  static final String EX_FAILED_TO_GET_POLICY_SETTINGS = "Failed to get policy settings";
  static final String EX_NULL_CONNECTION = "Null connection found";
  static final String EX_NULL_POLICY_SETTINGS = "Null Policy Settings";

  /**
   * Attribute keys: POID and PSOID are stored on the user so they outlive one request, while the
   * others are read from or written to the request.
   */
  private static final String AT_POLICY_OBJECT = "epoPolicyObject";
  private static final String AT_MFA_CONTEXT = "mfacontext";
  private static final String AT_PSO = "pso";
  private static final String AT_POID = "poid";
  private static final String AT_PSOID = "psoid";
  private static final String AT_SHARED_POLICY_FROM_ANOTHER_EPO= "SharedPolicyFromAnotherEpo";
  private static final String AT_READ_ONLY = "ReadOnly";

  /**
   * Stays null until setConnection is called, and nothing in this class checks it.
   */
  private Connection mConnection = null;
  private OrionUser mUser = null;

  private final PolicyObjectService mPolicyObjectService;

  private final ExtensionContext mContext;
  
  /**
   * Both fields are assigned before the checks, but a null argument throws, so no instance with a
   * null context or service is ever returned.
   */
  public CommonPolicy(ExtensionContext context, PolicyObjectService policyObjectService) throws MfaInvalidValueException {
    
    mContext = context;
    mPolicyObjectService = policyObjectService;  

    if (mContext == null)
    {
      throw new MfaInvalidValueException().withParameter("context").wasNull();
    }
    if (mPolicyObjectService == null)
    {
      throw new MfaInvalidValueException().withParameter("policyObjectService").wasNull();
    }
    
  }
  
  public PolicyObjectService getPolicyObjectService() {
    return mPolicyObjectService;
  }
  
  public ExtensionContext getExtensionContext() {
    return mContext;
  }
  
  public void setConnection(Connection conn) {
    mConnection = conn;
  }

  public Connection getConnection() {
    return mConnection;
  }

  public void setUser(OrionUser user) {
    mUser = user;
  }

  public OrionUser getUser() {
    return mUser;
  }
        
  /**
   * A null pso throws IllegalArgumentException rather than MfaInvalidValueException, and the name
   * is split into section and setting parts before the lookup.
   */
  public static String getPolicySetting(@NotNull PolicySettings pso, String settingNameWithSection) throws MfaInvalidValueException {
  
    if (pso == null)
    {
      throw new IllegalArgumentException(EX_NULL_POLICY_SETTINGS);
    }
    // To be of the form <section>.<setting>
    String[] nameParts = MfaString.splitIntoTwoParts(settingNameWithSection);
    
    // The first part is the section and the second the setting name, so "General.Timeout" would
    // look up setting Timeout in section General.
    return pso.getSetting(nameParts[0], nameParts[1]);
  }

  protected static void setPolicySetting(@NotNull PolicySettings pso, String settingNameWithSection, String setting) throws MfaInvalidValueException {

    if (pso == null)
    {
      throw new IllegalArgumentException(EX_NULL_POLICY_SETTINGS);
    }

    // To be of the form <section>.<setting>
    String[] nameParts = MfaString.splitIntoTwoParts(settingNameWithSection);
    // Stores the value under the same section and setting split as getPolicySetting uses, so a
    // value written here is read back with the same name.
    pso.addSetting(nameParts[0], nameParts[1], setting);
  }

  protected static void removePolicySetting(@NotNull PolicySettings pso, @NotNull String settingNameWithSection) throws MfaInvalidValueException {

    if (pso == null)
    {
      throw new IllegalArgumentException(EX_NULL_POLICY_SETTINGS);
    }
    
    // To be of the form <section>.<setting>
    String[] nameParts = MfaString.splitIntoTwoParts(settingNameWithSection);
    // Uses the same two-part name split as the getter and setter above.
    pso.removeSetting(nameParts[0], nameParts[1]);
  }

  public abstract ActionResponse editPolicy(HttpServletRequest request, HttpServletResponse response ) throws Exception;

  public abstract ActionResponse savePolicy(HttpServletRequest request, HttpServletResponse response ) throws Exception;
  
  /**
   * po, pso and the user must all be non-null, since their ids and methods are used without
   * checks.
   */
  protected void setCommonPolicySettings( HttpServletRequest request, PolicyObject po, PolicySettings pso )
  {
    // Sets the extension context name for the edit page
    request.setAttribute( AT_MFA_CONTEXT, this.getExtensionContext().getContextName() );

    // Sets the request data 
    request.setAttribute( AT_PSO, pso );
    getUser().setAttribute( AT_POID, po.getId() );

    getUser().setAttribute( AT_PSOID, pso.getId() );

    // Edit flag 3: shared policy from another ePO
    if( po.getEditFlag() == 3 ) {
      request.setAttribute( AT_SHARED_POLICY_FROM_ANOTHER_EPO, "true" );
    }
    boolean informedReadOnly = false;
    // A missing attribute makes toString throw NullPointerException, which the catch turns into
    // false; Boolean.valueOf yields true only for "true" in any letter case.
    try { // Read-only may be set on the request by ePO
      informedReadOnly = Boolean.valueOf(
          request.getAttribute( "epoReadOnlyPolicyObject" ).toString());
    }catch( Exception e ){ //treat any oddness as not informed (false)
      informedReadOnly = false;
    }
    // Edit flags 1 and 3 always force read-only
    boolean promoteReadOnly = informedReadOnly || po.getEditFlag() == 3
        || po.getEditFlag() == 1;
    // Stored as the string "true" or "false", not as a Boolean object.
    request.setAttribute( AT_READ_ONLY, Boolean.toString( promoteReadOnly ) );
  }
  
  protected PolicyObject getPolicyObject( HttpServletRequest request )
  {
    // Returns null when the attribute is absent; a value of another type throws
    // ClassCastException.
    return (PolicyObject) request.getAttribute( AT_POLICY_OBJECT );
  }

  /**
   * Returns 0 when no id was stored on the user, for example before setCommonPolicySettings has
   * run for that user.
   */
  protected int getPolicyObjectId()
  {
    int poid = 0;
    Integer poidattr = (Integer) getUser().getAttribute( AT_POID );
    if( poidattr != null )
      poid = poidattr;
    return poid;
  }

}
