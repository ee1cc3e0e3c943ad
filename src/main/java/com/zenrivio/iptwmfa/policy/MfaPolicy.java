/*
 * Backs the MFA policy editor. editPolicy copies the first PolicySettings of a policy object into
 * request attributes for EditMfaPolicySettings.jsp. savePolicy reads a multipart form back into
 * those settings, then runs validatePolicy, regenerates the policy, and saves and commits it.
 * uploadSmartCardCertFile is a separate endpoint: it hashes an uploaded CA certificate with
 * SHA-256, checks its X.509 validity window and writes a pipe-separated status line straight to
 * the response. Policy keys (PS_ constants) and page names (UI_ constants) are paired by hand in
 * setUIFromPolicy and setPolicyFromUI, so a setting handled in one direction needs a matching line
 * in the other.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.iptwmfa.util.MfaString;
import com.zenrivio.iptwmfa.util.OidConverter;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.orion.core.util.OrionUploadFileItem;
import com.zenrivio.orion.core.util.resource.Localized;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Relies on inherited members for the request checks (getUser, getConnection, getPolicyObjectId)
 * and for the getPolicySetting, setPolicySetting and removePolicySetting accessors used
 * throughout. Localized is met by the getLocale and setLocale pair at the end.
 */
public class MfaPolicy extends CommonPolicy implements Localized {
    /**
     * Appended to a set's key to form its marker entry; for example, index 1 with oslogin gives
     * osloginFactor_Set_1_DUMMY. It is the same text as PS_DUMMY, UI_DUMMY and the literal used
     * when reading form markers on save.
     */
    static final String IS_CHECKED = "_DUMMY";
    /**
     * Form-field prefixes read on save. Set n's marker is oslogin_factorset_<n>_DUMMY and its
     * factor boxes are oslogin_factorset_<n>_PIN and so on. VPN uses vpnlogin_factorset_ the same
     * way.
     */
    static final String OS_LOGIN_FACTOR_SETS = "oslogin_factorset_";
    static final String VPN_LOGIN_FACTOR_SETS = "vpnlogin_factorset_";
    /**
     * Keys holding how many numbered factor sets are stored. When the key is absent,
     * setUIFromPolicy falls back to legacy flags. setPolicyFromUI reads the old count to delete
     * sets 1 to count before writing the new count.
     */
    static final String OS_COUNT_FACTOR_SETS = "OSLogin:count_factor_sets";
    static final String VPN_COUNT_FACTOR_SETS = "VPNLogin:count_factor_sets";

    static final String PS_MFAB_MANAGEMENT_ENABLED = "General_Management:Enabled";
    static final String PS_MFAB_MANAGEMENT_VERSION = "General_Meta:PolicyVersion";

    static final String PS_FACTOR_SECURE_BT_MAX_DEFERMENT = "Factor_SecureBT:MaxDeferment";
    static final String PS_FACTOR_SOFT_BT_ALLOW_RS2_RS3 = "Factor_SecureBT:BT_RS23SecureBT";

    static final String PS_FACTOR_SECURE_PTD_MAX_DEFERMENT = "Factor_PtdFactor_Decl:MaxDeferment";
    static final String PS_FACTOR_SECURE_PTD_MIN_DIGITS = "Factor_PtdFactor_Decl:MinDigits";
    static final String PS_FACTOR_SECURE_PTD_UNIQUE = "Factor_PtdFactor_Decl:MinUnique";

    public static final String PS_FACTOR_SMARTCARD_READER_NAME = "Factor_PhysicalSmartcard:ReaderName";
    static final String PS_FACTOR_SMARTCARD_REPLAY_PIN = "Factor_PhysicalSmartcard:ReplayPin";
    /**
     * Hidden CRL frequency: every save removes it and rewrites it with
     * PS_SMART_CARD_FACTOR_CRLFREQ_DEFAULT, and it is never taken from the form.
     */
    static final String PS_FACTOR_SMARTCARD_CRL_CHECK_FREQ = "Factor_PhysicalSmartcard_Hidden:CrlCheckFrequency";
    /**
     * Base keys for the smart-card lists. The stored key is the base plus a 0-based index, e.g.
     * Factor_PhysicalSmartcard:CaCertificateName0 for the first certificate.
     */
    public static final String PS_FACTOR_SMARTCARD_CA_CERT_NAME = "Factor_PhysicalSmartcard:CaCertificateName";
    public static final String PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT = "Factor_PhysicalSmartcard_Hidden:CaCertificateThumbprint";
    public static final String PS_FACTOR_SMARTCARD_OID = "Factor_PhysicalSmartcard:OID";
    /**
     * Cap applied when loading certificates. Saving clears indexes 0 to MAX_SMARTCARD_CERT_COUNT-1,
     * and any stored beyond, for names, thumbprints and OIDs before writing.
     */
    public static final int MAX_SMARTCARD_CERT_COUNT = 5;
    /**
     * Loading stops after this many OIDs, while saving writes one entry per comma-separated OID in
     * the form field.
     */
    public static final int MAX_SMARTCARD_OID_COUNT = 5;
    static final String PS_SMART_CARD_FACTOR_CRLFREQ_DEFAULT = "60";

    static final String PS_VPN_MANAGEMENT_ENABLED = "VPNLogin:Enabled";
    static final String PS_VPN_UNATTENDED_SETUP = "VPNLogin:UnattendedVPNSetup";

    static final String PS_OS_LOGIN_ENABLED = "OSLogin:Enabled";
    static final String PS_OS_WALK_AWAY_LOCK_ENABLED = "WalkAwayLock:Enabled";
    static final String PS_OS_WALK_AWAY_LOCK_PROXIMITY = "WalkAwayLock:Proximity";
    static final String PS_OS_WALK_AWAY_LOCK_TIME_TOLERANCE = "WalkAwayLock:TimeTolerance";

    static final String PS_OS_CREDENTIALS_IS_PASSWORD_REQUIRED_ON_RESTART = "OSLogin_StoredOSCredentials:IsPasswordRequestOnRestart";
    static final String PS_OS_CREDENTIALS_MAX_HOURS = "OSLogin_StoredOSCredentials:MaxValidityHours";
    static final String PS_OS_CREDENTIALS_MAX_HOURS_LOCKED = "OSLogin_StoredOSCredentials:MaxValidityHoursWhenLocked";
    static final String PS_OS_CREDENTIALS_IS_ENCRYPTED_DRIVE_REQUIRED_FOR_STORED_CREDENTIALS = "OSLogin_StoredOSCredentials:IsEncryptedDriveRequiredForStoredCredentials";

    static final String PS_OS_PASSWORD_BLOCK = "OSLogin:PasswordBlock";
    static final String PS_OS_USE_SMART_CARD = "OSLogin:UseSmartCard";
    static final String PS_OS_OLD_PASSWORD_BLOCK = "OSLogin_StoredOSCredentials:PasswordBlock";

    static final String PS_CERTIFICATE_MANAGEMENT_CERTIFICATE_NAME = "Certificate_Management:CertificateName";
    static final String PS_CERTIFICATE_MANAGEMENT_CERTIFICATE_SOURCE = "Certificate_Management:CertificateSource";
    static final String PS_COMPANION_DEVICE_SETTINGS = "Companion_Device:PasswordComplexity";

    /**
     * Prefix for stored factor-set keys: OS_LOGIN_ACTION + FACTOR_SET + index + suffix gives, for
     * example, OSLogin:osloginFactor_Set_2_PIN.
     */
    static final String OS_LOGIN_ACTION = "OSLogin:oslogin";
    static final String OS_LOGIN_ACTION_DUMMY = "OSLoginDUMMY:oslogin";
    static final String VPN_LOGIN_ACTION = "VPNLogin:vpnlogin";
    static final String FACTOR_SET = "Factor_Set_";
    static final String PS_DUMMY = "_DUMMY";
    /**
     * Factor suffixes appended after the set index. AMT is used only for OS login sets and never
     * for VPN sets.
     */
    static final String PS_BLUETOOTH = "_BT";
    static final String PS_SOFT_BLUETOOTH = "_SOFTBT";
    static final String PS_PIN = "_PIN";
    static final String PS_AMT = "_AMT";
    static final String PS_SECURE_FINGERPRINT = "_SFP";
    static final String PS_SOFT_FINGERPRINT = "_FP";
    static final String PS_FACE = "_FC";
    static final String PS_SMARTCARD = "_SC";

    static final String PS_TELEMETRY_ENABLED = "Telemetry:Enabled";

    /**
     * UI_ names serve as request attributes set for the page and, for most settings, as the
     * multipart field names read back on save.
     */
    static final String UI_MFAB_MANAGEMENT_ENABLED = "MFAb_ManagementEnabled";

    static final String UI_FACTOR_SECURE_BT_MAX_DEFERMENT = "Factor_SecureBTMaxDeferment";
    static final String UI_FACOTR_SOFT_BT_ALLOW_RS2_RS3 = "BT_RS23SecureBT";
    static final String UI_FACTOR_SECURE_PTD_MAX_DEFERMENT = "Factor_PtdFactor_DeclMaxDeferment";
    static final String UI_FACTOR_SECURE_PTD_MIN_DIGITS = "Factor_PtdFactor_DeclMinDigits";
    static final String UI_FACTOR_SECURE_PTD_UNIQUE = "Factor_PtdFactor_DeclMinUnique";
    static final String UI_FACTOR_SMART_CARD_READER_NAME = "Factor_PhysicalSmartcardFactorReaderName";
    static final String UI_FACTOR_SMART_CARD_REPLAY_PIN = "Factor_PhysicalSmartcard_ReplayPin";
    static final String UI_FACTOR_SMART_CRL_CHECK_FREQ = "Factor_PhysicalSmartcard_CrlCheckFrequency";
    static final String UI_FACTOR_SMART_CARD_CERT_NAME = "CertFileName";
    static final String UI_FACTOR_SMART_CARD_CERT_THUMBPRINT = "CertThumbprint";
    static final String UI_FACTOR_SMART_CARD_OID = "Factor_PhysicalSmartcardFactorOid";

    static final String UI_VPN_MANAGEMENT_ENABLED = "VPNAuth_ManagementEnabled";
    static final String UI_UNATTENDED_VPN_SETUP = "VPNUnattendedSetupEnabled";
    static final String UI_VPN_LOGIN_FACTORS = "VpnLoginFactors";

    static final String UI_OS_LOGIN_ENABLED = "OSAuth_LoginEnabled";
    static final String UI_OS_LOGIN_FACTORS = "OsLoginFactors";

    static final String UI_OS_WALK_AWAY_LOCK_ENABLED = "OSAuth_WalkAwayLockEnabled";
    static final String UI_OS_WALK_AWAY_LOCK_TIME_TOLERANCE = "OSAuth_WalkAwayLockTimeTolerance";

    static final String UI_OS_CREDENTIALS_IS_PASSWORD_REQUIRED_ON_RESTART = "OSAuth_StoredOSCredentialsIsPasswordRequestOnRestart";
    static final String UI_OS_CREDENTIALS_MAX_HOURS = "OSAuth_StoredOSCredentialsMaxValidityHours";
    static final String UI_OS_CREDENTIALS_MAX_HOURS_LOCKED = "OSAuth_StoredOSCredentialsMaxValidityHoursWhenLocked";
    static final String UI_OS_CREDENTIALS_IS_ENCRYPTED_DRIVE_REQUIRED_FOR_STORED_CREDENTIALS = "OSAuth_StoredOSCredentialsIsEncryptedDriveRequiredForStoredCredentials";

    static final String UI_OS_PASSWORD_BLOCK = "OS_PwdBlock";
    static final String UI_OS_USE_SMART_CARD = "OS_UseSmartCard";

    /**
     * Part of the save-side certificate field names, e.g. SmartCard_factorset_1_CertFileName.
     */
    static final String UI_PREFIX = "factorset_";
    static final String UI_DUMMY = "_DUMMY";
    static final String UI_BLUETOOTH = "_BT";
    static final String UI_SOFT_BLUETOOTH = "_SOFTBT";
    static final String UI_PIN = "_PIN";
    static final String UI_AMT = "_AMT";
    static final String UI_SECURE_FINGERPRINT = "_SFP";
    static final String UI_SOFT_FINGERPRINT = "_FP";
    static final String UI_FACE = "_FC";
    static final String UI_SMART_CARD = "_SC";

    static final String UI_OS_OUTSIDE_POLICY_ENABLED = "OSAuth_OutsidePolicyEnabled";
    static final String UI_OS_INSIDE_BLUETOOTH_REQUIRED = "OSAuth_InsideBluetoothRequired";
    static final String UI_OS_INSIDE_BLUETOOTH_OPTIONAL = "OSAuth_InsideBluetoothOptional";
    static final String UI_OS_INSIDE_PIN_REQUIRED = "OSAuth_InsidePinRequired";
    static final String UI_OS_INSIDE_PIN_OPTIONAL = "OSAuth_InsidePinOptional";
    static final String UI_OS_INSIDE_AMT_REQUIRED = "OSAuth_InsideAmtRequired";
    static final String UI_OS_INSIDE_AMT_OPTIONAL = "OSAuth_InsideAmtOptional";
    static final String UI_OS_INSIDE_SECURE_FINGERPRINT_REQUIRED = "OSAuth_InsideSecureFPRequired";
    static final String UI_OS_INSIDE_SECURE_FINGERPRINT_OPTIONAL = "OSAuth_InsideSecureFPOptional";
    static final String UI_OS_INSIDE_SOFT_FINGERPRINT_REQUIRED = "OSAuth_InsideSoftFPRequired";
    static final String UI_OS_INSIDE_SOFT_FINGERPRINT_OPTIONAL = "OSAuth_InsideSoftFPOptional";
    static final String UI_OS_INSIDE_FACE_REQUIRED = "OSAuth_InsideFaceRequired";
    static final String UI_OS_INSIDE_FACE_OPTIONAL = "OSAuth_InsideFaceOptional";

    static final String UI_OS_OUTSIDE_BLUETOOTH_REQUIRED = "OSAuth_OutsideBluetoothRequired";
    static final String UI_OS_OUTSIDE_BLUETOOTH_OPTIONAL = "OSAuth_OutsideBluetoothOptional";
    static final String UI_OS_OUTSIDE_PIN_REQUIRED = "OSAuth_OutsidePinRequired";
    static final String UI_OS_OUTSIDE_PIN_OPTIONAL = "OSAuth_OutsidePinOptional";
    static final String UI_OS_OUTSIDE_AMT_REQUIRED = "OSAuth_OutsideAmtRequired";
    static final String UI_OS_OUTSIDE_AMT_OPTIONAL = "OSAuth_OutsideAmtOptional";
    static final String UI_OS_OUTSIDE_SECURE_FINGERPRINT_REQUIRED = "OSAuth_OutsideSecureFPRequired";
    static final String UI_OS_OUTSIDE_SECURE_FINGERPRINT_OPTIONAL = "OSAuth_OutsideSecureFPOptional";
    static final String UI_OS_OUTSIDE_SOFT_FINGERPRINT_REQUIRED = "OSAuth_OutsideSoftFPRequired";
    static final String UI_OS_OUTSIDE_SOFT_FINGERPRINT_OPTIONAL = "OSAuth_OutsideSoftFPOptional";
    static final String UI_OS_OUTSIDE_FACE_REQUIRED = "OSAuth_OutsideFaceRequired";
    static final String UI_OS_OUTSIDE_FACE_OPTIONAL = "OSAuth_OutsideFaceOptional";

    static final String UI_VPN_INTERNAL_BLUETOOTH_REQUIRED = "VPNAuth_InsideBluetoothRequired";
    static final String UI_VPN_INTERNAL_BLUETOOTH_OPTIONAL = "VPNAuth_InsideBluetoothOptional";
    static final String UI_VPN_INTERNAL_PIN_REQUIRED = "VPNAuth_InsidePinRequired";
    static final String UI_VPN_INTERNAL_PIN_OPTIONAL = "VPNAuth_InsidePinOptional";
    static final String UI_VPN_INTERNAL_SECURE_FINGERPRINT_REQUIRED = "VPNAuth_InsideSecureFPRequired";
    static final String UI_VPN_INTERNAL_SECURE_FINGERPRINT_OPTIONAL = "VPNAuth_InsideSecureFPOptional";
    static final String UI_VPN_INTERNAL_SOFT_FINGERPRINT_REQUIRED = "VPNAuth_InsideSoftFPRequired";
    static final String UI_VPN_INTERNAL_SOFT_FINGERPRINT_OPTIONAL = "VPNAuth_InsideSoftFPOptional";
    static final String UI_VPN_INTERNAL_FACE_REQUIRED = "VPNAuth_InsideFaceRequired";
    static final String UI_VPN_INTERNAL_FACE_OPTIONAL = "VPNAuth_InsideFaceOptional";

    static final String UI_TELEMETRY_ENABLED = "Telemetry_Enabled";

    //kept for backwards compatibility

    static final String PS_OS_AUTH_INSIDE_BLUETOOTH = "OSLogin:InsideNetwork_SecureBT";
    static final String PS_OS_AUTH_INSIDE_PIN = "OSLogin:InsideNetwork_PtdFactor_Decl";
    static final String PS_OS_AUTH_INSIDE_AMT = "OSLogin:InsideNetwork_AMTLocation";
    static final String PS_OS_AUTH_INSIDE_SECURE_FINGERPRINT = "OSLogin:InsideNetwork_SecureFP";
    static final String PS_OS_AUTH_INSIDE_SOFT_FINGERPRINT = "OSLogin:InsideNetwork_SoftFP";
    static final String PS_OS_AUTH_INSIDE_FACE = "OSLogin:InsideNetwork_Face";
    /**
     * Legacy flag: only the value 2 adds the outside-network sets when legacy OS login flags are
     * converted to factor sets.
     */
    static final String PS_OS_AUTH_USE_EXTERNAL_PROFILE = "OSLogin:UseExternalProfile";
    static final String PS_OS_AUTH_OUTSIDE_BLUETOOTH = "OSLogin:OutsideNetwork_SecureBT";
    static final String PS_OS_AUTH_OUTSIDE_PIN = "OSLogin:OutsideNetwork_PtdFactor_Decl";
    static final String PS_OS_AUTH_OUTSIDE_SECURE_FINGERPRINT = "OSLogin:OutsideNetwork_SecureFP";
    static final String PS_OS_AUTH_OUTSIDE_SOFT_FINGERPRINT = "OSLogin:OutsideNetwork_SoftFP";
    static final String PS_OS_AUTH_OUTSIDE_FACE = "OSLogin:OutsideNetwork_Face";
    static final String PS_VPN_AUTH_INSIDE_BLUETOOTH = "VPNLogin:InsideNetwork_SecureBT";
    static final String PS_VPN_AUTH_INSIDE_PIN = "VPNLogin:InsideNetwork_PtdFactor_Decl";
    static final String PS_VPN_AUTH_INSIDE_SECURE_FINGERPRINT = "VPNLogin:InsideNetwork_SecureFP";
    static final String PS_VPN_AUTH_INSIDE_SOFT_FINGERPRINT = "VPNLogin:InsideNetwork_SoftFP";
    static final String PS_VPN_AUTH_INSIDE_FACE = "VPNLogin:InsideNetwork_Face";


    private static final Logger LOG = Logger.getLogger(MfaPolicy.class);

    /**
     * Set once in the constructor and non-null from then on. savePolicy calls it on the updated
     * settings before they are saved and committed.
     */
    private final PolicyRegenerator mPolicyRegenerator;
    /**
     * Null until setLocale is called.
     */
    private Locale mLocale;



    /**
     * Hands context and service to CommonPolicy first, then rejects a null regenerator so
     * savePolicy can call it without a check. The debug line prints all three arguments, including
     * null ones.
     */
    public MfaPolicy(ExtensionContext context, PolicyObjectService policyObjectService, PolicyRegenerator policyRegenerator) {
        super(context, policyObjectService);

        LOG.debug("MfaPolicy:" + context + "," + policyObjectService + "," + policyRegenerator);

        if (policyRegenerator == null) {
            throw new MfaInvalidValueException()
                    .withParameter("policyRegenerator")
                    .wasNull();
        }

        mPolicyRegenerator = policyRegenerator;
    }

    /**
     * Loads the policy object named by the request and throws MfaInvalidValueException when the
     * object or user is missing, or the settings list is null or empty. Order matters: common
     * settings are applied, then validatePolicy, then the page attributes. The forward to
     * EditMfaPolicySettings.jsp comes last so the JSP sees every attribute.
     */
    @Override
    public ActionResponse editPolicy(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws MfaInvalidValueException {
        LOG.debug("editPolicy - start");

        if (httpRequest == null) {
            throw new MfaInvalidValueException()
                    .withParameter("request")
                    .wasNull();
        }

        PolicyObject aPolicyObject = getPolicyObject(httpRequest);
        if (aPolicyObject == null) {
            throw new MfaInvalidValueException()
                    .fromMethod("getPolicyObject")
                    .wasNull();
        }

        if (getUser() == null) {
            throw new MfaInvalidValueException()
                    .fromMethod("getUser")
                    .wasNull();
        }

        Collection<PolicySettings> policySettingsCollection = aPolicyObject.getPolicySettingsList();

        if(policySettingsCollection == null || policySettingsCollection.isEmpty()){
            throw new MfaInvalidValueException()
                    .fromMethod("getPolicySettingsList")
                    .wasNull();
        }

        // Only the first settings entry is edited; further entries in the collection are ignored
        // here and in savePolicy alike.
        PolicySettings policySettings = policySettingsCollection.iterator().next();

        setCommonPolicySettings(httpRequest, aPolicyObject, policySettings);

        validatePolicy(policySettings);

        setUIFromPolicy(httpRequest, policySettings);

        LOG.debug("editPolicy - end");

        return ActionResponse.forward(getExtensionContext().getContextName(), "/EditMfaPolicySettings.jsp");
    }

    /**
     * Responds with a pipe-separated line instead of a page: file name, lowercase SHA-256 hex of
     * the whole file, then Valid, Expired, NotYetValid or NOT Valid Cert. Anything but Valid is
     * prefixed with FAILURE|, so an expired ca.cer yields FAILURE|ca.cer|<64 hex digits>|Expired.
     * A missing file part gives just FAILURE|, and an empty file gives FAILURE|name.
     */
    public ActionResponse uploadSmartCardCertFile(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws MfaInvalidValueException, Exception {
        LOG.debug("uploadSmartCardCertFile - start");

        boolean validCert = false;

        if (!HttpUtil.isMultipart(httpRequest)) {
            //multipart content is expected
            httpResponse.getWriter().write("FAILURE|NotMultiPart");
            httpResponse.getWriter().flush();
            LOG.debug("uploadSmartCardCertFile FAILURE_NotMultiPart - end");
            return ActionResponse.none(); //no further processing needed
        }

        Map<String, Object> multipart = HttpUtil.getMultipartContent(httpRequest);

        // The file must arrive in the multipart part named SmartCard_fileUpload, and the cast
        // expects that part to be an OrionUploadFileItem.
        OrionUploadFileItem fileItem = (OrionUploadFileItem)multipart.get("SmartCard_fileUpload");

        StringBuffer fileName = new StringBuffer();

        if (null != fileItem) {
            String uploadedFileFullName = fileItem.getName();

            File uploadedFile = new File(uploadedFileFullName);

            //keep only the file name, without any path
            String filenameOnly = uploadedFile.getName();

            fileName.append( filenameOnly );
        }

        // A zero-size upload skips hashing and parsing, so no thumbprint or status is appended
        // after the name.
        if(null != fileItem && fileItem.getSize()>0){
            try(InputStream stream = fileItem.getInputStream()){
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // The bytes are read once, and the same array feeds both the digest and the
                // certificate parser.
                byte[] bytes = IOUtils.toByteArray(stream);
                md.update(bytes);
                // printHexBinary emits uppercase hex, two characters per byte, so the 32-byte
                // SHA-256 digest becomes 64 characters, which are lowercased before being
                // appended.
                String thumbprint = DatatypeConverter.printHexBinary(md.digest());

                fileName.append( "|" + thumbprint.toLowerCase()  );

                try {
                    // Validity is checked against the current time.
                    // java.security.cert: the javax.security.cert parser is gone from newer runtimes.
                    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(bytes));
                    certificate.checkValidity();
                    fileName.append( "|Valid");
                    validCert = true;
                } catch( CertificateExpiredException expired) {
                    fileName.append( "|Expired");
                } catch( CertificateNotYetValidException notYetValid ) {
                    fileName.append( "|NotYetValid");
                } catch( CertificateException cinvalid ) {
                    fileName.append( "|NOT Valid Cert" );
                }
            }
        }

        // Inserted at the front, so a failure line starts with FAILURE| followed by whatever name,
        // thumbprint and status were collected.
        if (validCert == false) {
            fileName.insert(0, "FAILURE|");
        }

        String result = fileName.toString();
        httpResponse.getWriter().write(result);
        httpResponse.getWriter().flush();
        LOG.debug("uploadSmartCardCertFile - end");

        return ActionResponse.none(); //no further processing needed
    }

    /**
     * Requires a request, user and connection, loads the policy object for getPolicyObjectId, and
     * throws if that object is missing. With no settings entry it returns without writing
     * anything. Otherwise the form is applied, then validated, regenerated, logged, saved and
     * committed, in that order. An exception at any of those steps means commit is never called.
     */
    @Override
    public ActionResponse savePolicy(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws MfaInvalidValueException, Exception {
        LOG.debug("savePolicy - start");

        if (httpRequest == null) {
            throw new MfaInvalidValueException()
                    .withParameter("request")
                    .wasNull();
        }

        if (getUser() == null) {
            throw new MfaInvalidValueException()
                    .fromMethod("getUser")
                    .wasNull();
        }

        if (getConnection() == null) {
            throw new MfaInvalidValueException()
                    .fromMethod("getConnection")
                    .wasNull();
        }

        int anObjectId = getPolicyObjectId();

        PolicyObject policyObject = getPolicyObjectService().getPolicyObjectById(getConnection(), getUser(), anObjectId, true);

        if (policyObject != null) {
            PolicySettings policySettings = null;

            Collection<PolicySettings> policySettingsCollection = policyObject.getPolicySettingsList();

            // An empty collection leaves policySettings null, so the whole save is skipped and no
            // error is raised.
            if (policySettingsCollection.iterator().hasNext()) {
                policySettings = policySettingsCollection.iterator().next();
            }

            if (policySettings != null) {
                // Form values are applied before validatePolicy, so an overriding subclass
                // validates exactly what is about to be stored and regenerated.
                setPolicyFromUI(policySettings, httpRequest);

                validatePolicy(policySettings);

                mPolicyRegenerator.regeneratePolicy(getConnection(), policySettings);

                LOG.debug("policy:" + MfaString.policySettingsToString(policySettings));

                getPolicyObjectService().savePolicyObject(getConnection(), getUser(), policyObject, true, true );
                getConnection().commit();
            }
        } else {
            throw new MfaInvalidValueException()
                    .withParameter("epoPolicyObject")
                    .wasNull();
        }

        LOG.debug("savePolicy - end");

        return ActionResponse.none(); //no further processing needed
    }

    /*
     *  No validation is done here by default.
     */
    protected void validatePolicy(PolicySettings settings) throws MfaInvalidValueException{
    }

    /**
     * Copies stored values into request attributes under their UI_ names, then builds the OS and
     * VPN factor-set lists. Missing settings pass through as null attributes, except the RS2/RS3
     * value, which defaults to 2. Each factor-set list is either read from numbered sets, when the
     * count key exists, or synthesized from legacy flags.
     */
    protected void setUIFromPolicy(HttpServletRequest httpRequest, PolicySettings policySettings) throws MfaInvalidValueException {

        // General Management
        httpRequest.setAttribute(UI_MFAB_MANAGEMENT_ENABLED, getPolicySetting(policySettings, PS_MFAB_MANAGEMENT_ENABLED));

        // factor SecureBT
        httpRequest.setAttribute(UI_FACTOR_SECURE_BT_MAX_DEFERMENT, getPolicySetting(policySettings, PS_FACTOR_SECURE_BT_MAX_DEFERMENT));
        setPinUIAttributesFromPolicy(httpRequest, policySettings);
        setSmartCardUIAttributesFromPolicy(httpRequest, policySettings);

        // VPN login
        httpRequest.setAttribute(UI_VPN_MANAGEMENT_ENABLED, getPolicySetting(policySettings, PS_VPN_MANAGEMENT_ENABLED));
        httpRequest.setAttribute(UI_UNATTENDED_VPN_SETUP, getPolicySetting(policySettings, PS_VPN_UNATTENDED_SETUP));

        // OS login
        httpRequest.setAttribute(UI_OS_LOGIN_ENABLED, getPolicySetting(policySettings, PS_OS_LOGIN_ENABLED));
        httpRequest.setAttribute(UI_OS_WALK_AWAY_LOCK_ENABLED, getPolicySetting(policySettings, PS_OS_WALK_AWAY_LOCK_ENABLED));
        httpRequest.setAttribute(UI_OS_WALK_AWAY_LOCK_TIME_TOLERANCE, getPolicySetting(policySettings, PS_OS_WALK_AWAY_LOCK_TIME_TOLERANCE));

        //UI_OS_PASSWORD_BLOCK
        httpRequest.setAttribute(UI_OS_PASSWORD_BLOCK, getPolicySetting(policySettings, PS_OS_PASSWORD_BLOCK));
        //UI_OS_USE_SMART_CARD
        httpRequest.setAttribute(UI_OS_USE_SMART_CARD, getPolicySetting(policySettings, PS_OS_USE_SMART_CARD));

        // A MfaInvalidValueException from these lookups is swallowed; any attributes set before it
        // stay in place.
        try{
            //keep on for backwards compatibility
            if(getPolicySetting(policySettings, PS_OS_OLD_PASSWORD_BLOCK)!=null){
                httpRequest.setAttribute(UI_OS_PASSWORD_BLOCK, getPolicySetting(policySettings, PS_OS_OLD_PASSWORD_BLOCK));
            }

            String value = getPolicySetting(policySettings, PS_FACTOR_SOFT_BT_ALLOW_RS2_RS3);
            if(value!=null){
                httpRequest.setAttribute(UI_FACOTR_SOFT_BT_ALLOW_RS2_RS3, value);
            }else {
                httpRequest.setAttribute(UI_FACOTR_SOFT_BT_ALLOW_RS2_RS3, "2");
            }
        }catch (MfaInvalidValueException e){

        }



        //holds the information of the factors per set
        ArrayList<String> factorSet;
        //holds information about all defined factor sets
        ArrayList<ArrayList<String>> factorSets = new ArrayList<ArrayList<String>>();

        //OSLogin section
        String countFactorSetsValue = getPolicySetting(policySettings, OS_COUNT_FACTOR_SETS);

        // With no count key, the sets are rebuilt from the legacy inside and outside flags. A
        // count of 3 instead reads sets 1, 2 and 3 through createFactorSet.
        if(countFactorSetsValue==null){
            factorSets =  AddBackwordCompatibilityFactorSets(policySettings, httpRequest,"oslogin"); //need to create the factor sets manually from flags
        }else{
            int n = PolicyValues.toIntegerValue(countFactorSetsValue);

            for ( int i = 1; i <= n; i++ ){
                factorSet = createFactorSet(policySettings, i, OS_LOGIN_ACTION, "oslogin");
                factorSets.add(factorSet);
            }
        }
        // Each element is one set: its _DUMMY marker entry followed by the factors stored as
        // checked.
        httpRequest.setAttribute("osloginfactorSets", factorSets);

        //VPNLogin section
        factorSets = new ArrayList<ArrayList<String>>();
        countFactorSetsValue = getPolicySetting(policySettings, VPN_COUNT_FACTOR_SETS);

        if(countFactorSetsValue==null){
            factorSets =  AddBackwordCompatibilityFactorSets(policySettings, httpRequest,"vpnlogin"); //need to create the factor sets manually from flags
        }else{
            int n = PolicyValues.toIntegerValue(countFactorSetsValue);
            for ( int i = 1; i <= n; i++ ){
                factorSet = createFactorSet(policySettings, i, VPN_LOGIN_ACTION, "vpnlogin");
                factorSets.add(factorSet);
            }
        }
        httpRequest.setAttribute("vpnloginfactorSets", factorSets);

        //telemetry
        httpRequest.setAttribute(UI_TELEMETRY_ENABLED, getPolicySetting(policySettings, PS_TELEMETRY_ENABLED));
    }

    /**
     * Copies the three PIN factor settings; absent ones become null attributes.
     */
    private void setPinUIAttributesFromPolicy(HttpServletRequest httpRequest, PolicySettings policySettings) {
        httpRequest.setAttribute(UI_FACTOR_SECURE_PTD_MAX_DEFERMENT, getPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_MAX_DEFERMENT));
        httpRequest.setAttribute(UI_FACTOR_SECURE_PTD_MIN_DIGITS, getPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_MIN_DIGITS));
        httpRequest.setAttribute(UI_FACTOR_SECURE_PTD_UNIQUE, getPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_UNIQUE));
    }

    /**
     * Loads up to MAX_SMARTCARD_CERT_COUNT names and thumbprints from 0-based policy keys into
     * 1-based page attributes; e.g. CaCertificateName0 becomes JavaSmartCard_1_CertFileName. Each
     * list stops at its first missing index.
     */
    private void setSmartCardUIAttributesFromPolicy(HttpServletRequest httpRequest, PolicySettings policySettings) {
        int index = 0;
        String value = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_NAME + index);
        while ((null != value) && (index < MAX_SMARTCARD_CERT_COUNT)) {
            ++index;
            httpRequest.setAttribute(getSmartCardFilenameUILoadName(index), value);
            value = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_NAME + index);
        }

        index = 0;
        value = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT + index);
        while ((null != value) && (index < MAX_SMARTCARD_CERT_COUNT)) {
            ++index;
            httpRequest.setAttribute(getSmartCardThumbprintUILoadName(index), value);
            value = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT + index);
        }

        // Continues from the thumbprint count and sets both the thumbprint and filename slots to
        // empty strings up to MAX_SMARTCARD_CERT_COUNT. With 2 thumbprints stored, slots 3 to 5
        // are blanked.
        while (index < MAX_SMARTCARD_CERT_COUNT) {
            ++index;
            httpRequest.setAttribute(getSmartCardThumbprintUILoadName(index), "");
            httpRequest.setAttribute(getSmartCardFilenameUILoadName(index), "");
        }

        // OIDs are decoded from their stored form by OidConverter and joined with commas, so two
        // stored OIDs become "a,b". With none stored, the attribute is null rather than empty.
        index = 0;
        String aOidList = null;
        String anOid = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_OID + index);

        while ((null != anOid) && (index < MAX_SMARTCARD_OID_COUNT)) {
            String aConvertedOid = OidConverter.convertOidBytesToString(anOid);
            if (aOidList == null) {
                aOidList = aConvertedOid;
            } else {
                aOidList += ","+aConvertedOid;
            }
            ++index;
            anOid = getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_OID + index);
        }

        httpRequest.setAttribute(UI_FACTOR_SMART_CARD_OID, aOidList);
        httpRequest.setAttribute(UI_FACTOR_SMART_CARD_READER_NAME, getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_READER_NAME));
        httpRequest.setAttribute(UI_FACTOR_SMART_CARD_REPLAY_PIN, getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_REPLAY_PIN));
    }

    /**
     * Builds the page list for one stored set: the marker entry first, then a UI key for each
     * factor stored as exactly "1". For OSLogin:oslogin, index 2 and a stored
     * OSLogin:osloginFactor_Set_2_PIN of 1, the list is [osloginFactor_Set_2_DUMMY,
     * osloginFactor_Set_2_PIN]. Any other value, including an absent key, leaves that factor out.
     */
    private ArrayList<String> createFactorSet(PolicySettings polSet, int index, String action, String uiAction){

        ArrayList<String> factorSet = new ArrayList<String>();
        String value;
        ArrayList<String> lFactors = new ArrayList<String>(Arrays.asList(PS_BLUETOOTH, PS_SOFT_BLUETOOTH, PS_PIN, PS_SOFT_FINGERPRINT, PS_SECURE_FINGERPRINT, PS_FACE, PS_SMARTCARD));

        // AMT is appended last, and only for OS login.
        if(uiAction.equals("oslogin")){
            lFactors.add(PS_AMT);
        }

        factorSet.add(uiAction + FACTOR_SET+ index+IS_CHECKED); //the IS_CHECKED flag is used to identify the factor sets

        for(int i=0; i<lFactors.size();i++){
            value = getPolicySetting(polSet, action+FACTOR_SET+ index+lFactors.get(i));
                    if(value!=null&&value.equals("1")){
                        factorSet.add(uiAction+FACTOR_SET+ index+lFactors.get(i));
                    }
        }

        return factorSet;
    }

    /**
     * Writes every managed key from the multipart form and throws MfaInvalidValueException when
     * the request is not multipart. Several OS values are fixed whatever the form holds. Factor
     * sets are rewritten in three steps: the old ones are deleted using the stored count, the form
     * is read until the first missing marker, and the new count is stored.
     */
    protected void setPolicyFromUI(PolicySettings policySettings, HttpServletRequest httpRequest) throws MfaInvalidValueException, ServletException {

        if (!HttpUtil.isMultipart(httpRequest)) {
            throw new MfaInvalidValueException()
                    .withParameter("multipart")
                    .wasNull();
        }

        Map<String, Object> multipart = HttpUtil.getMultipartContent(httpRequest);

        // General Management
        setPolicySetting(policySettings, PS_MFAB_MANAGEMENT_ENABLED, PolicyValues.getCheckboxValue(multipart, UI_MFAB_MANAGEMENT_ENABLED));

        // factor SecureBT
        setPolicySetting(policySettings, PS_FACTOR_SECURE_BT_MAX_DEFERMENT, PolicyValues.getTextValue(multipart, UI_FACTOR_SECURE_BT_MAX_DEFERMENT));
        setPINPolicySettings(policySettings, multipart);
        setSmartCardPolicySettings(policySettings, multipart);

        // VPN login
        setPolicySetting(policySettings, PS_VPN_MANAGEMENT_ENABLED, PolicyValues.getCheckboxValue(multipart, UI_VPN_MANAGEMENT_ENABLED));
        setPolicySetting(policySettings, PS_VPN_UNATTENDED_SETUP, PolicyValues.getCheckboxValue(multipart, UI_UNATTENDED_VPN_SETUP));

        // OS login
        setPolicySetting(policySettings, PS_OS_LOGIN_ENABLED, PolicyValues.getCheckboxValue(multipart, UI_OS_LOGIN_ENABLED));
        setPolicySetting(policySettings, PS_OS_WALK_AWAY_LOCK_ENABLED, PolicyValues.getCheckboxValue(multipart, UI_OS_WALK_AWAY_LOCK_ENABLED));
        // Fixed on every save: proximity 1, time tolerance 5, password on restart 1, 24 hours both
        // unlocked and locked, encrypted drive 1. The time tolerance that setUIFromPolicy shows is
        // not read back from the form.
        setPolicySetting(policySettings, PS_OS_WALK_AWAY_LOCK_PROXIMITY, "1");
        setPolicySetting(policySettings, PS_OS_WALK_AWAY_LOCK_TIME_TOLERANCE, "5");

        setPolicySetting(policySettings, PS_OS_CREDENTIALS_IS_PASSWORD_REQUIRED_ON_RESTART, "1");
        setPolicySetting(policySettings, PS_OS_CREDENTIALS_MAX_HOURS, "24");
        setPolicySetting(policySettings, PS_OS_CREDENTIALS_MAX_HOURS_LOCKED, "24");
        setPolicySetting(policySettings, PS_OS_CREDENTIALS_IS_ENCRYPTED_DRIVE_REQUIRED_FOR_STORED_CREDENTIALS, "1");

        setPolicySetting(policySettings, PS_OS_PASSWORD_BLOCK, PolicyValues.getCheckboxValue(multipart, UI_OS_PASSWORD_BLOCK));
        setPolicySetting(policySettings, PS_OS_USE_SMART_CARD, PolicyValues.getCheckboxValue(multipart, UI_OS_USE_SMART_CARD));


        try{

            // When the text lookup throws, the stored value falls back to 2, the same default the
            // page shows when the key is absent.
            setPolicySetting(policySettings, PS_FACTOR_SOFT_BT_ALLOW_RS2_RS3, PolicyValues.getTextValue(multipart, UI_FACOTR_SOFT_BT_ALLOW_RS2_RS3));
        }catch (MfaInvalidValueException e){
            setPolicySetting(policySettings, PS_FACTOR_SOFT_BT_ALLOW_RS2_RS3, "2");
        }

        //keep on for backwards compatibility
        removePolicySetting(policySettings, PS_OS_OLD_PASSWORD_BLOCK);

        ArrayList<String> nFactors;

        String countFactorSetsValue;

        //set OSLogin factor sets
        countFactorSetsValue = getPolicySetting(policySettings, OS_COUNT_FACTOR_SETS);

        // The count is read before it is overwritten below, so sets 1 to the old count are deleted
        // even when the form now has fewer. For example, an old count of 4 with 2 submitted sets
        // leaves no keys for sets 3 and 4.
        if(countFactorSetsValue!=null){
            int m = PolicyValues.toIntegerValue(countFactorSetsValue);

            for ( int i = 1; i <= m; i++ ){
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_AMT);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_BLUETOOTH);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_SOFT_BLUETOOTH);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_PIN);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_SOFT_FINGERPRINT);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_SECURE_FINGERPRINT);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_FACE);
                removePolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + i + PS_SMARTCARD);
            }
        }else{//delete all possible backwards compatibility factor sets
            //keep on for backwards compatibility
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_BLUETOOTH);
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_PIN);
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_AMT);
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_SECURE_FINGERPRINT);
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_SOFT_FINGERPRINT);
            removePolicySetting(policySettings, PS_OS_AUTH_INSIDE_FACE);
            removePolicySetting(policySettings, PS_OS_AUTH_USE_EXTERNAL_PROFILE);
            removePolicySetting(policySettings, PS_OS_AUTH_OUTSIDE_BLUETOOTH);
            removePolicySetting(policySettings, PS_OS_AUTH_OUTSIDE_PIN);
            removePolicySetting(policySettings, PS_OS_AUTH_OUTSIDE_SECURE_FINGERPRINT);
            removePolicySetting(policySettings, PS_OS_AUTH_OUTSIDE_SOFT_FINGERPRINT);
            removePolicySetting(policySettings, PS_OS_AUTH_OUTSIDE_FACE);
        }

        //set new OSLogin factors sets

        int index=1;
        // Reads form sets 1, 2 and onward until the first missing marker, so a gap ends the scan:
        // markers for 1, 2 and 4 store two sets.
        while(PolicyValues.IsFactorSetExist(multipart, OS_LOGIN_FACTOR_SETS+index+"_DUMMY")){ //while the next factor set is present in the form

            nFactors = new ArrayList<String>(Arrays.asList(PS_AMT, PS_BLUETOOTH, PS_SOFT_BLUETOOTH, PS_PIN, PS_SOFT_FINGERPRINT, PS_SECURE_FINGERPRINT, PS_FACE, PS_SMARTCARD));

            for(int i=0; i<nFactors.size();i++){

                 // Every factor key of a present set is written on each save, with the value
                 // IsCB_exist picks from 0 and 1 for that factor's checkbox.
                 setPolicySetting(policySettings, OS_LOGIN_ACTION + FACTOR_SET + index + nFactors.get(i) , PolicyValues.IsCB_exist(multipart, OS_LOGIN_FACTOR_SETS + index + nFactors.get(i),"0","1"));
            }
            index++;
        }

        // index ended one past the last set read, so a form with zero markers stores a count of 0.
        int numberOfSets = index-1;

        setPolicySetting(policySettings, OS_COUNT_FACTOR_SETS, PolicyValues.toStringValue(numberOfSets));

        // Set VPNLogin factor sets

        countFactorSetsValue = getPolicySetting(policySettings, VPN_COUNT_FACTOR_SETS);

        // Same delete-by-old-count step as OS login, minus AMT, since VPN sets never store it.
        if(countFactorSetsValue!=null){
            int m = PolicyValues.toIntegerValue(countFactorSetsValue);

            for ( int i = 1; i <= m; i++ ){
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_BLUETOOTH);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_SOFT_BLUETOOTH);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_PIN);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_SOFT_FINGERPRINT);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_SECURE_FINGERPRINT);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_FACE);
                removePolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + i + PS_SMARTCARD);
            }
        }else{//delete all possible backwards compatibility factor sets

            //keep on for backwards compatibility
            removePolicySetting(policySettings, PS_VPN_AUTH_INSIDE_BLUETOOTH);
            removePolicySetting(policySettings, PS_VPN_AUTH_INSIDE_PIN);
            removePolicySetting(policySettings, PS_VPN_AUTH_INSIDE_SECURE_FINGERPRINT);
            removePolicySetting(policySettings, PS_VPN_AUTH_INSIDE_SOFT_FINGERPRINT);
            removePolicySetting(policySettings, PS_VPN_AUTH_INSIDE_FACE);
        }
        //set new VPNLogin factors sets
        index=1;
        // VPN sets share the OS form layout but have no AMT factor.
        while(PolicyValues.IsFactorSetExist(multipart, VPN_LOGIN_FACTOR_SETS+index+"_DUMMY")){
            nFactors = new ArrayList<String>(Arrays.asList(PS_BLUETOOTH, PS_SOFT_BLUETOOTH, PS_PIN, PS_SOFT_FINGERPRINT, PS_SECURE_FINGERPRINT, PS_FACE, PS_SMARTCARD));

            for(int i=0; i<nFactors.size();i++){
                setPolicySetting(policySettings, VPN_LOGIN_ACTION + FACTOR_SET + index + nFactors.get(i), PolicyValues.IsCB_exist(multipart, VPN_LOGIN_FACTOR_SETS + index + nFactors.get(i),"0","1"));
            }
            index++;
        }

        numberOfSets = index-1;

        setPolicySetting(policySettings, VPN_COUNT_FACTOR_SETS, PolicyValues.toStringValue(numberOfSets));

        // Telemetry
        setPolicySetting(policySettings, PS_TELEMETRY_ENABLED, PolicyValues.getCheckboxValue(multipart, UI_TELEMETRY_ENABLED));

    }

    /**
     * Copies the three PIN text fields from the form into their policy keys.
     */
    private void setPINPolicySettings(PolicySettings policySettings, Map<String, Object> multipart) {
        setPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_MAX_DEFERMENT, PolicyValues.getTextValue(multipart, UI_FACTOR_SECURE_PTD_MAX_DEFERMENT));
        setPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_MIN_DIGITS, PolicyValues.getTextValue(multipart, UI_FACTOR_SECURE_PTD_MIN_DIGITS));
        setPolicySetting(policySettings, PS_FACTOR_SECURE_PTD_UNIQUE, PolicyValues.getTextValue(multipart, UI_FACTOR_SECURE_PTD_UNIQUE));
    }

    /**
     * Save-side names are read from the form and load-side names are set as attributes; both are
     * 1-based. Index 1 gives SmartCard_factorset_1_CertThumbprint and
     * JavaSmartCard_1_CertThumbprint.
     */
    private String getSmartCardThumbprintUISaveName(int index) {
        return "SmartCard_" + UI_PREFIX + index + "_" + UI_FACTOR_SMART_CARD_CERT_THUMBPRINT;
    }

    private String getSmartCardFilenameUISaveName(int index) {
        return "SmartCard_" + UI_PREFIX + index + "_" + UI_FACTOR_SMART_CARD_CERT_NAME;
    }

    private String getSmartCardThumbprintUILoadName(int index) {
        return "JavaSmartCard_" + index + "_" + UI_FACTOR_SMART_CARD_CERT_THUMBPRINT;
    }

    private String getSmartCardFilenameUILoadName(int index) {
        return "JavaSmartCard_" + index + "_" + UI_FACTOR_SMART_CARD_CERT_NAME;
    }

    /**
     * Clears every index below MAX_SMARTCARD_CERT_COUNT, and every stored one above it, first, so
     * saving fewer certificates or OIDs than before leaves no stale entries.
     */
    private void setSmartCardPolicySettings(PolicySettings policySettings, Map<String, Object> multipart) {
        for(int i=0; i<MAX_SMARTCARD_CERT_COUNT || getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_NAME + i) != null
                || getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT + i) != null
                || getPolicySetting(policySettings, PS_FACTOR_SMARTCARD_OID + i) != null; i++){ // clear out old values
            removePolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_NAME + i);
            removePolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT + i);
            removePolicySetting(policySettings, PS_FACTOR_SMARTCARD_OID + i);
        }

        // Removed before being rewritten below, so both are replaced on every save.
        removePolicySetting(policySettings, PS_FACTOR_SMARTCARD_REPLAY_PIN);
        removePolicySetting(policySettings, PS_FACTOR_SMARTCARD_CRL_CHECK_FREQ);

        int certIndex = 1;
        // Form index n lands at policy index n-1, and the scan stops at the first missing field.
        // Names and thumbprints are scanned separately, so each count comes from the form on its
        // own.
        while (PolicyValues.doesParameterExist(multipart, getSmartCardFilenameUISaveName(certIndex))) {
            setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_NAME + (certIndex - 1), (PolicyValues.getTextValue(multipart, getSmartCardFilenameUISaveName(certIndex))));
            ++certIndex;
        }

        certIndex = 1;
        while (PolicyValues.doesParameterExist(multipart, getSmartCardThumbprintUISaveName(certIndex))) {
            setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CA_CERT_THUMBPRINT + (certIndex - 1), (PolicyValues.getTextValue(multipart, getSmartCardThumbprintUISaveName(certIndex))));
            ++certIndex;
        }

        // A comma-separated OID list becomes one 0-based key per element after conversion, so
        // "1.2.3,1.2.4" gives OID0 and OID1. An absent or empty field leaves no OIDs, since all
        // were cleared above.
        if (PolicyValues.doesParameterExist(multipart, UI_FACTOR_SMART_CARD_OID))
        {
            String oidValueString = PolicyValues.getTextValue(multipart, UI_FACTOR_SMART_CARD_OID);
            if (oidValueString != null && !(oidValueString.isEmpty())) {
                int oidIndex = 0;
                String[] aSaveOidArray = oidValueString.split(",");
                for (String anOidSave: aSaveOidArray) {
                    String aRawOid = OidConverter.convertOidToBytesAsString(anOidSave);
                    setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_OID + oidIndex, aRawOid);
                    ++oidIndex;
                }
            }
        }

        setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_READER_NAME, PolicyValues.getTextValue(multipart, UI_FACTOR_SMART_CARD_READER_NAME));
        setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_REPLAY_PIN, PolicyValues.getCheckboxValue(multipart, UI_FACTOR_SMART_CARD_REPLAY_PIN));
        // The CRL frequency always gets PS_SMART_CARD_FACTOR_CRLFREQ_DEFAULT, 60; no form field
        // sets it.
        setPolicySetting(policySettings, PS_FACTOR_SMARTCARD_CRL_CHECK_FREQ, PS_SMART_CARD_FACTOR_CRLFREQ_DEFAULT);

    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * A null locale is replaced with Locale.US, so getLocale returns null only before the first
     * call.
     */
    public void setLocale(Locale aLocale) {
        if (aLocale == null) {
            mLocale = Locale.US;
        } else {
            mLocale = aLocale;
        }
    }

    /**
     * Turns legacy per-factor flags (1 for required, 2 for optional) into page factor-set lists.
     * OS login uses the inside flags for sets numbered from 1. When the external-profile flag is
     * 2, it then appends outside sets numbered after them. VPN uses inside flags only, and any
     * other action returns an empty list. The legacy flags cover no soft-Bluetooth or smart-card
     * factor.
     */
    public ArrayList<ArrayList<String>> AddBackwordCompatibilityFactorSets(PolicySettings polSet, HttpServletRequest httpRequest, String action){
        ArrayList<ArrayList<String>> result = new ArrayList<>();

        BackwordCompatibilityFactorSets factorSet = new BackwordCompatibilityFactorSets();

        if("oslogin".equals(action)){
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_AMT, PS_AMT);
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_BLUETOOTH, PS_BLUETOOTH);
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_PIN, PS_PIN);
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_SECURE_FINGERPRINT, PS_SECURE_FINGERPRINT);
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_SOFT_FINGERPRINT, PS_SOFT_FINGERPRINT);
            factorSet.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_INSIDE_FACE, PS_FACE);
            result = createFactorSets(factorSet, 1, action);

            String osOtherProfile = getPolicySetting(polSet, PS_OS_AUTH_USE_EXTERNAL_PROFILE);
            if("2".equals(osOtherProfile)){
                BackwordCompatibilityFactorSets factorSet2 = new BackwordCompatibilityFactorSets();
                factorSet2.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_OUTSIDE_BLUETOOTH, PS_BLUETOOTH);
                factorSet2.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_OUTSIDE_PIN, PS_PIN);
                factorSet2.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_OUTSIDE_SECURE_FINGERPRINT, PS_SECURE_FINGERPRINT);
                factorSet2.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_OUTSIDE_SOFT_FINGERPRINT, PS_SOFT_FINGERPRINT);
                factorSet2.isRequiredOrOptional(polSet,httpRequest, PS_OS_AUTH_OUTSIDE_FACE, PS_FACE);

                // Numbering continues after the inside sets: two inside sets make the first
                // outside set index 3.
                ArrayList<ArrayList<String>> osOutsideFactorSets = createFactorSets(factorSet2, result.size()+1, "oslogin");
                if(osOutsideFactorSets.size()>0){
                    result.addAll(osOutsideFactorSets);
                }
            }

        }else if("vpnlogin".equals(action)){

            BackwordCompatibilityFactorSets factorSet3 = new BackwordCompatibilityFactorSets();
            factorSet3.isRequiredOrOptional(polSet,httpRequest, PS_VPN_AUTH_INSIDE_BLUETOOTH, PS_BLUETOOTH);
            factorSet3.isRequiredOrOptional(polSet,httpRequest, PS_VPN_AUTH_INSIDE_PIN, PS_PIN);
            factorSet3.isRequiredOrOptional(polSet,httpRequest, PS_VPN_AUTH_INSIDE_SECURE_FINGERPRINT, PS_SECURE_FINGERPRINT);
            factorSet3.isRequiredOrOptional(polSet,httpRequest, PS_VPN_AUTH_INSIDE_SOFT_FINGERPRINT, PS_SOFT_FINGERPRINT);
            factorSet3.isRequiredOrOptional(polSet,httpRequest, PS_VPN_AUTH_INSIDE_FACE, PS_FACE);
            result = createFactorSets(factorSet3, 1, action);
        }

        return result;
    }

    /**
     * Sorts legacy factors into Required, Optional and NotRelevant by their flag. Required starts
     * with PS_DUMMY, so every set built from it opens with the marker entry.
     */
    public  final class BackwordCompatibilityFactorSets{

        ArrayList<String> NotRelevant = new ArrayList<String>();
        ArrayList<String> Required = new ArrayList<String>(Arrays.asList(PS_DUMMY));
        ArrayList<String> Optional = new ArrayList<String>();

        public BackwordCompatibilityFactorSets( )
        {
        }

        /**
         * Flag 1 adds the factor to Required and 2 adds it to Optional; any other value, including
         * a missing key, goes to NotRelevant. The order of calls fixes the order of factors in the
         * generated sets.
         */
        public void isRequiredOrOptional(PolicySettings polSet, HttpServletRequest httpRequest, String action, String factor){
            String value = getPolicySetting(polSet,action);
            if("1".equals(value)){
                this.Required.add(factor);
            }else if("2".equals(value)){
                this.Optional.add(factor);
            }else{
                this.NotRelevant.add(factor);
            }
        }
    }

    /**
     * With no optional factors, returns one set at index holding all required entries. Otherwise
     * returns one set per optional factor, each holding the required entries plus that one factor,
     * numbered from index upward. For example, with index 1, PIN flagged 1, and BT and FACE
     * flagged 2: set 1 is [osloginFactor_Set_1_DUMMY, osloginFactor_Set_1_PIN,
     * osloginFactor_Set_1_BT] and set 2 is [osloginFactor_Set_2_DUMMY, osloginFactor_Set_2_PIN,
     * osloginFactor_Set_2_FC].
     */
    public ArrayList<ArrayList<String>> createFactorSets(BackwordCompatibilityFactorSets compatibilityFactorSets, int index, String action){
        ArrayList<ArrayList<String>> factorSets = new ArrayList<ArrayList<String>>();
        ArrayList<String> factorSet;
        ArrayList<String> tmp;

        // Required always holds at least the marker, so this branch runs whenever Optional is
        // empty. With no flags at all, the result is one set holding only the marker entry.
        if(compatibilityFactorSets.Optional.isEmpty()&&!compatibilityFactorSets.Required.isEmpty()){ //no optional, only required one set, add it
            tmp = new ArrayList<String>();
            for(String item : compatibilityFactorSets.Required){
                tmp.add(action + FACTOR_SET + index+item);
            }
            factorSets.add(tmp);
        }else{
            for(String item : compatibilityFactorSets.Optional){
                factorSet = new ArrayList<String>();
                factorSet.addAll(compatibilityFactorSets.Required);
                factorSet.add(item);
                tmp = new ArrayList<String>();
                for(String it : factorSet){
                    tmp.add(action + FACTOR_SET + index + it);
                }
                // index advances once per optional factor, so each required-plus-optional
                // combination gets its own set number.
                index++;
                factorSets.add(tmp);
            }
        }
        return factorSets;
    }
}
