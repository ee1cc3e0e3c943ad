package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.iptwmfa.dao.MfaCertificates;
import com.zenrivio.iptwmfa.dao.MfaCertificatesDataService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.intel.IntelPolicyBuilder;
import com.zenrivio.iptwmfa.intel.IntelPolicyCompiler;
import com.zenrivio.orion.core.auth.OrionUser;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class PolicyRegenerator
{
	private static final Logger LOG = Logger.getLogger(PolicyRegenerator.class);

  private final PolicyConverter mPolicyConverter;
  private final IntelPolicyBuilder mIntelPolicyBuilder;
  private final IntelPolicyCompiler mIntelPolicyCompiler;
  private final MfaCertificatesDataService mMfaCertificatesDataService;
  private final PolicyObjectService mPolicyObjectService;
	private final UserUtilService userUtilService;
  
  public PolicyRegenerator
  (
    PolicyConverter policyConverter,
    IntelPolicyBuilder intelPolicyBuilder,
    IntelPolicyCompiler intelPolicyCompiler,
    MfaCertificatesDataService mfaCertificatesDataService,
    PolicyObjectService policyObjectService,
	  UserUtilService userUtilService
  )
  {
    LOG.debug("PolicyRegenerator:" + policyConverter + "," + intelPolicyBuilder + "," + intelPolicyCompiler + "," + mfaCertificatesDataService + ", " + policyObjectService + ", " + userUtilService);
    
    if (policyConverter == null) {
      throw new MfaInvalidValueException().withParameter("policyConverter").wasNull();
    }
    
    if (intelPolicyBuilder == null) {
      throw new MfaInvalidValueException().withParameter("intelPolicyBuilder").wasNull();
    }
    
    if (intelPolicyCompiler == null) {
      throw new MfaInvalidValueException().withParameter("intelPolicyCompiler").wasNull();
    }
    
    if (mfaCertificatesDataService == null) {
      throw new MfaInvalidValueException().withParameter("mfaCertificatesDataService").wasNull();
    }
    
    if (policyObjectService == null) {
      throw new MfaInvalidValueException().withParameter("policyObjectService").wasNull();
    }
	  
	  if (userUtilService == null) {
		  throw new MfaInvalidValueException().withParameter("userUtilService").wasNull();
	  }
    
    mPolicyConverter = policyConverter;
    mIntelPolicyBuilder = intelPolicyBuilder;
    mIntelPolicyCompiler = intelPolicyCompiler;
    mMfaCertificatesDataService = mfaCertificatesDataService;
    mPolicyObjectService = policyObjectService;
	  this.userUtilService = userUtilService;
    
  }
  
  /**
   * The version is the current time in whole seconds, cast to int. For example, 1234567890 ms
   * gives 1234567; the cast holds only values up to 2147483647.
   */
  public synchronized void regeneratePolicy(Connection conn, PolicySettings ps)
  		throws NoSuchAlgorithmException, IOException,  InvalidKeyException, SignatureException, InvalidKeySpecException, SQLException, JAXBException
  {
	  regeneratePolicy(conn, ps, (int)(System.currentTimeMillis() / 1000L));
  }
      
  /**
   * updateTime becomes both the VersionNumber inside the XML and the PolicyVersion in the
   * metadata, so the two always match.
   */
  public synchronized void regeneratePolicy(Connection conn, PolicySettings ps, int updateTime)
      throws NoSuchAlgorithmException, IOException,  InvalidKeyException, SignatureException, InvalidKeySpecException, SQLException, JAXBException
  {
    LOG.debug("regeneratePolicy");
    // The connection is checked before ps, so when both are null the error names the connection.
    if (conn != null)
    {
      if (ps != null)
      {
        byte[] agentPolicy = null;
        
        // 1) extract input data
        MfaPolicyData inputData = this.mPolicyConverter.getDataFromPolicy(ps);
        // The internal data is read before anything changes and is written back to ps only at the
        // end, after every step has succeeded.
        MfaInternalPolicyData internalData = this.mPolicyConverter.getInternalDataFromPolicy(ps);
        
        // 2) generate xml policy data
        LOG.debug("certificate: name=" + inputData.CertificatePolicy.CertificateManagement.CertificateName + ", source=" + inputData.CertificatePolicy.CertificateManagement.CertificateSource);
        MfaCertificates cert = getCertificate(conn, inputData.CertificatePolicy.CertificateManagement.CertificateName, inputData.CertificatePolicy.CertificateManagement.CertificateSource);
        // The version is set before generate so the XML carries it.
        inputData.MFAbPolicy.Management.VersionNumber = updateTime;
        String policyXml = this.mIntelPolicyBuilder.generate(inputData);
        LOG.debug("policyXml: " + policyXml);
        
        // 3) generate binary data
        try
        {
        	// The certificate's private and public keys are both handed to the compiler along with
        	// the XML.
        	agentPolicy = this.mIntelPolicyCompiler.compile(policyXml, cert.getPrivateKey(), cert.getPublicKey());
        }
        catch (Exception e)
        {
          // Any compile failure becomes a RuntimeException that carries the original message and
          // cause. ps is still unchanged at this point.
          String errMsg = String.format("Error generating policy object model from xml input: %s", e.getMessage());
          throw new RuntimeException(errMsg,e);
        }
        
        // 4) setup binary data
        internalData.GeneralPolicy.Keys.AdministrativeCredential = cert.getPublicCertificate();
        internalData.GeneralPolicy.Keys.AdministrativeCredentialThumbprint = cert.getThumbprint();
        internalData.GeneralPolicy.CompiledPolicy.CompiledPolicy = agentPolicy;
        // Copied from inputData, which holds updateTime as set above.
        internalData.GeneralPolicy.MetaPolicy.PolicyVersion = inputData.MFAbPolicy.Management.VersionNumber;
        
        // This is the only call that writes results into ps.
        this.mPolicyConverter.setPolicyFromInternalData(ps, internalData);
        
      }
      else {
        throw new MfaInvalidValueException().withParameter("ps").wasNull();
      }
    } else {
      throw new MfaInvalidValueException().withParameter("connection").wasNull();
    }
  }
  
  /**
   * Not synchronized itself, but its call to regeneratePolicy is. A non-numeric id such as "12a"
   * throws NumberFormatException from parseInt before any lookup.
   */
  public void regeneratePolicyByID(Connection conn, String policyObjectIDString) throws SQLException, IOException, InvalidKeyException, SignatureException, InvalidKeySpecException, Exception
  {
  if (conn != null)
  {
    if (policyObjectIDString != null)
    {
      int policyObjectID = Integer.parseInt(policyObjectIDString);

      OrionUser adminUser = userUtilService.getInternalAdminUser(conn);
      PolicyObject policyObject = this.mPolicyObjectService.getPolicyObjectById(conn, adminUser, policyObjectID, true);
      Collection<PolicySettings> psList = policyObject.getPolicySettingsList();
      // As in PolicyProcessor, only the first settings entry is regenerated, and a policy with
      // none is still saved.
      if (psList.size() >= 1)
      {
        PolicySettings ps = psList.iterator().next();
        regeneratePolicy(conn, ps);
      }
      
		// Flag 0 or 2 takes the normal save; any other value takes the read-only save.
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
	else {
		// This error names the parameter "policyObjectID".
		throw new MfaInvalidValueException().withParameter("policyObjectID").wasNull();
		}
	}
  else {
		throw new MfaInvalidValueException().withParameter("connection").wasNull();
		}
  }
  
  /**
   * Never returns null: a null name, a source other than SOURCE_AUTO, or no stored certificate
   * each throw MfaInvalidValueException.
   */
  protected MfaCertificates getCertificate(Connection conn, String certificateName, int certificateSource)
      throws MfaInvalidValueException, SQLException
  {     
    if (certificateName == null) {
      throw new MfaInvalidValueException().withParameter("CertificateName").wasNull();
    }
    if (certificateSource != MfaCertificates.SOURCE_AUTO) {
      throw new MfaInvalidValueException().withParameter("CertificateSource");
    }
    
    MfaCertificates mfaCertificate = this.mMfaCertificatesDataService.getAutogeneratedCertificate(conn, certificateName);
    if (mfaCertificate == null) {
      throw new MfaInvalidValueException().fromMethod("getAutogeneratedCertificate").wasNull();
    }
    
    return mfaCertificate;
  }
}
