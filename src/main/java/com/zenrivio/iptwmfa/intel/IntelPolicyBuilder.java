package com.zenrivio.iptwmfa.intel;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.policy.MfaPolicyData;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import dalveria.objectmodel.ActionDefinitionType;
import dalveria.objectmodel.ArrayOfActionDefinition;
import dalveria.objectmodel.ArrayOfFactorDeclaration;
import dalveria.objectmodel.ArrayOfFactorDefinition;
import dalveria.objectmodel.ArrayOfFactorInstance;
import dalveria.objectmodel.ArrayOfFactorSet;
import dalveria.objectmodel.ArrayOfParameterDefinition;
import dalveria.objectmodel.ArrayOfParameterInstances;
import dalveria.objectmodel.ArrayOfPolicyInstance;
import dalveria.objectmodel.ContinuousType;
import dalveria.objectmodel.FactorDeclarationType;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.FactorInstanceType;
import dalveria.objectmodel.FactorSetType;
import dalveria.objectmodel.FactorSetTypeComparator;
import dalveria.objectmodel.FactorTypes;
import dalveria.objectmodel.ObjectFactory;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.objectmodel.ParameterType;
import dalveria.objectmodel.PolicyDeclarationType;
import dalveria.objectmodel.PolicyDefinitionType;
import dalveria.objectmodel.PolicyInstanceType;
import dalveria.objectmodel.PolicySpecificationType;
import dalveria.objectmodel.PolicySystemSettingsType;
import dalveria.objectmodel.SystemSettingType;
import dalveria.objectmodel.UiSettingType;

import org.apache.log4j.Logger;
import org.jfree.util.Log;

/**
 * This class is an implementation of the Builder design pattern. It must interpret the MFA model
 * object and compose an Intel specific policy JAXB objects. The methods must be called in the
 * order required to create a valid policy. Because of this the method interface is very specific,
 * identifiers are used instead of complex objects as parameters, and the methods themselves may
 * contain logic in addition to building the policy objects.
 *
 */
public class IntelPolicyBuilder {
    private static final String INTEL_AUTHENTICATE_SMARTCARD_TEMPLATE_CERT_NAME = "IntelAuthenticateSmartcardOSLogon";

    private static final String POLICY_ID_OS_LOGIN = "2.13.57.58.17.29.36";

    private static final String POLICY_ID_WALKAWAY_LOCK = "2.33.58.12.71.20.63";
    private static final String POLICY_ID_VPN_LOGIN = "2.57.1.37.52.48.86";
    private static final String POLICY_ID_DUMMY_ACTION = "2.33.58.12.71.20.64";

    private static final String ACTION_NAME_OS_LOGIN = "OSLogin";
    private static final String ACTION_NAME_WALKAWAY_LOCK = "WalkAwayLock";
    private static final String ACTION_NAME_VPN_LOGIN = "VPNLogin";
    private static final String ACTION_NAME_UNATTENDED_VPN_SETUP = "Unattended_VPNLogin";
    private static final String ACTION_NAME_DUMMY_ACTION = "Dummy_Action";

    private static final String DEFINITION_TYPE_INTERNAL = "INTERNAL";
    private static final String DEFINITION_TYPE_OPEN = "OPEN";
    private static final String DEFINITION_TYPE_TRUSTED = "TRUSTED_CERT";

    private static final String DEFINITION_NAME_PIN = "PtdFactor";
    private static final String DEFINITION_NAME_BLUETOOTH = "SecureBT";
    private static final String DEFINITION_NAME_SOFT_BLUETOOTH = "SoftBT";
    private static final String DEFINITION_NAME_AMT = "AMTLocation";
    private static final String DEFINITION_NAME_SECURE_FINGERPRINT = "SecureFP";
    private static final String DEFINITION_NAME_SOFT_FINGERPRINT = "SoftFP";
    private static final String DEFINITION_NAME_FACE = "Face";
    private static final String DEFINITION_NAME_SMART_CARD = "PhysicalSmartcard";

    public final static String SYSTEM_SETTING_TRUE_TYPE = "YES";
    public final static String SYSTEM_SETTING_FALSE_TYPE = "NO";
    private static final String APPLET_ID_PIN_FACTOR = "6b68cce256ec4b18984ed8d39b78758f";
    private static final String APPLET_ID_BLUETOOTH_FACTOR = "12C8B88B83464B07B4556D601E0E040B";

    private static final int POLICY_VALUE_PIN_CACHE_TIMEOUT = 0;
    /**
     * 604800 is 7 × 24 × 3600, one week in seconds; it is the upper bound of pinCacheTimeout in
     * the PIN definition.
     */
    private static final int POLICY_VALUE_PIN_CACHE_TIMEOUT_MAX = 604800;
    private static final int POLICY_VALUE_SMARTCARD_CHECK_FREQUENCY_MAX = 320;

    private static final String POLICY_SPECIFICATION_VERSION = "2.0";
    private static final String POLICY_SPECIFICATION_POLICY_IDENTIFIER = "MFA_POLICY";
    private static final int FORMAT_VERION = 1;
    private static final int MINIMUM_FORMAT_VERSION = 1;

    private static final int CONTINUOUS_DISCONNECT_CHECK = 10;
    private static final int CONTINUOUS_RECONNECT_CHECK = 10;
    private static final Logger LOG = Logger.getLogger(IntelPolicyBuilder.class);

    /**
     * Rebuilt by each generate call and written by every add method, so one builder should not run
     * two generate calls at the same time.
     */
    private PolicySpecificationType mPolicySpecification;
    /**
     * Pre-Cache the different factor instances, one per declaration name.
     */
    private final FactorInstanceType factorInstancePin = createFactorInstance(getPinFactorName(), true);
    /**
     * These instances are shared: the same object goes into every factor set that uses the factor,
     * across all policies and across generate calls, so a change to one shows everywhere. Each is
     * built with condition true and an empty parameter list.
     */
    private final FactorInstanceType factorInstanceBluetooth = createFactorInstance(DEFINITION_NAME_BLUETOOTH, true);
    private final FactorInstanceType factorInstanceSoftBluetooth = createFactorInstance(
            DEFINITION_NAME_SOFT_BLUETOOTH, true);
    private final FactorInstanceType factorInstanceAmt = createFactorInstance(DEFINITION_NAME_AMT, true);
    private final FactorInstanceType factorInstanceSecureFingerprint = createFactorInstance(
            getSecureFingerprintFactorName(), true);
    private final FactorInstanceType factorInstanceSoftFingerprint = createFactorInstance(
            getSoftFingerprintFactorName(), true);
    private final FactorInstanceType factorInstanceFace = createFactorInstance(getFaceFactorName(), true);
    private final FactorInstanceType factorInstanceSmartCard = createFactorInstance(DEFINITION_NAME_SMART_CARD, true);

    public IntelPolicyBuilder() {
        LOG.debug("IntelPolicyBuilder");
    }

    /**
     * Intel specific policy compile function. This is placed here to that it can call all public
     * methods of the builder.
     * 
     * @param md
     *            MFA model data to be processed
     * @return An XML string that represents the translated model that represents the policy
     * @throws IOException
     */
    public String generate(MfaPolicyData md) throws JAXBException, IOException {
        if (md == null) {
            throw new MfaInvalidValueException().withParameter("mpd").wasNull();
        }

        // Start generating the policy.
        createPolicySpecification(md);

        // createPolicySpecification has to run first. It replaces mPolicySpecification and creates
        // the empty lists that every add method below appends to without null checks.
        addActionDefinitions(md);
        addSystemSettings(md);

        // All eight factors are defined and declared on every run, whether or not any factor set
        // uses them. Only the two Bluetooth definitions are marked continuous.
        addFactorDefinition(DEFINITION_NAME_PIN, UiSettingType.YES, false, true, DEFINITION_TYPE_INTERNAL,
                generatePinFactorParametersDefinition());
        addFactorDefinition(DEFINITION_NAME_BLUETOOTH, UiSettingType.OPTIONAL, true, true, DEFINITION_TYPE_INTERNAL,
                generateBluetoothFactorParametersDefinition(true));
        addFactorDefinition(DEFINITION_NAME_SOFT_BLUETOOTH, UiSettingType.OPTIONAL, true, false, DEFINITION_TYPE_OPEN,
                generateBluetoothFactorParametersDefinition(false));
        addFactorDefinition(DEFINITION_NAME_AMT, UiSettingType.YES, false, true, DEFINITION_TYPE_INTERNAL,
                new ArrayOfParameterDefinition());
        addFactorDefinition(DEFINITION_NAME_SECURE_FINGERPRINT, UiSettingType.YES, false, true, DEFINITION_TYPE_TRUSTED,
                new ArrayOfParameterDefinition());
        addFactorDefinition(DEFINITION_NAME_SOFT_FINGERPRINT, UiSettingType.YES, false, false, DEFINITION_TYPE_OPEN,
                new ArrayOfParameterDefinition());
        addFactorDefinition(DEFINITION_NAME_FACE, UiSettingType.YES, false, false, DEFINITION_TYPE_OPEN,
                new ArrayOfParameterDefinition());
        addFactorDefinition(DEFINITION_NAME_SMART_CARD, UiSettingType.YES, false, false, DEFINITION_TYPE_INTERNAL,
                generateSmartCardFactorParametersDefinition(md));

        // The PIN declaration is named PtdFactor_Decl while its definition is PtdFactor. Factor
        // instances refer to the declaration name, which is why factorInstancePin uses
        // getPinFactorName. All other factors use one string for both.
        addFactorDeclaration(getPinFactorName(), DEFINITION_NAME_PIN, generatePinFactorDeclaration(md));
        addFactorDeclaration(DEFINITION_NAME_BLUETOOTH, DEFINITION_NAME_BLUETOOTH, generateBluetoothFactorDeclaration());
        addFactorDeclaration(DEFINITION_NAME_SOFT_BLUETOOTH, DEFINITION_NAME_SOFT_BLUETOOTH,
                generateBluetoothFactorDeclaration());
        addFactorDeclaration(DEFINITION_NAME_AMT, DEFINITION_NAME_AMT, new ArrayOfParameterInstances());
        addFactorDeclaration(getSecureFingerprintFactorName(), getSecureFingerprintFactorName(),
                new ArrayOfParameterInstances());
        addFactorDeclaration(getSoftFingerprintFactorName(), getSoftFingerprintFactorName(),
                new ArrayOfParameterInstances());
        addFactorDeclaration(getFaceFactorName(), getFaceFactorName(), new ArrayOfParameterInstances());
        addFactorDeclaration(DEFINITION_NAME_SMART_CARD, DEFINITION_NAME_SMART_CARD,
                generateSmartCardFactorDeclaration(md));

        String policyxml = generatePolicyXml();
        LOG.warn("COMPILED: " + policyxml);
        return policyxml;
    }

    /**
     * Processes the policy document into an XML string. This function also provides you with a well formated string
     * of the policy document for debugging and tracing purposes.
     *
     * @return An XML string that represents the policy document.
     * @throws IOException
     */
    private String generatePolicyXml() throws JAXBException, IOException {

        // The object factory's class loader is passed so the package is resolved where the
        // generated classes live; a new context is built on every call.
        JAXBContext jc = JAXBContext.newInstance("dalveria.objectmodel",
                ObjectFactory.class.getClassLoader());
        Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        JAXBElement policyElement = new ObjectFactory().createPolicySpecification(mPolicySpecification);

        Writer writer = null;
        try {
            writer = new StringWriter();
            marshaller.marshal(policyElement, writer);
            String policyXml = writer.toString();
            Log.debug("\n\nPOLICY XML\n\n");
            Log.debug(policyXml);
            Log.debug("\n\n");
            return policyXml;
        }
        finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Each policy definition must be created with the lists of declarations and instances added
     * after the definitions themselves are generated. This is because an array of declarations, and
     * an array of instances are within the definitions item.
     */
    private void createPolicySpecification(MfaPolicyData md) {
        mPolicySpecification = new PolicySpecificationType();
        mPolicySpecification.setSpecVersion(POLICY_SPECIFICATION_VERSION);
        mPolicySpecification.setPolicyIdentifier(POLICY_SPECIFICATION_POLICY_IDENTIFIER);
        mPolicySpecification.setPolicyVersion(md.MFAbPolicy.Management.VersionNumber);
        // Local time in the default time zone, in the pattern yyyy/MM/dd HH:mm:ss; a new formatter
        // is made on each call.
        mPolicySpecification.setPolicyUpdateDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar
                .getInstance().getTime()));

        mPolicySpecification.setFormatVersion(FORMAT_VERION);
        mPolicySpecification.setMinimalFormatVersion(MINIMUM_FORMAT_VERSION);

        mPolicySpecification.setDeclarations(new PolicyDeclarationType());
        mPolicySpecification.getDeclarations().setFactorDeclarations(new ArrayOfFactorDeclaration());
        mPolicySpecification.getDeclarations().setPolicyInstances(new ArrayOfPolicyInstance());

        mPolicySpecification.setDefinitions(new PolicyDefinitionType());
        mPolicySpecification.getDefinitions().setActionDefinitions(new ArrayOfActionDefinition());
        mPolicySpecification.getDefinitions().setFactorDefinitions(new ArrayOfFactorDefinition());

        mPolicySpecification.setSystemSettings(new PolicySystemSettingsType());
    }

    // <editor-fold defaultstate="collapsed" desc="Policy 'Actions'">

    // /////////////////////////////////////////////////////////////////////
    //
    // Policy 'Actions'
    //
    // /////////////////////////////////////////////////////////////////////

    // The 'ActionDefinitons' are added conditionally based on the model.
    // The 'PolicyInstance' is created based on the context.
    //
    // Each 'PolicyInstance' contains a factor set for each combination of 'FactorInstances' required for the
    // 'Action'.

    /**
     * <p>
     * Generates the specific actions needed by the policy based on the model.
     * </p>
     * <p>
     * In the event that neither the OS authentication nor the VPN authentication is managed, we will add a dummy
     * action definition, policy instance, and factor set. This dummy will ensure that we generate a valid policy
     * because many sections of the policy are depending upon a valid action being specified.
     * </p>
     * <p>
     * Also, this method is where the certificate template is assigned to the 'OSLogin' action definition if smart
     * card is selected.
     * </p>
     *
     * @param md
     *            The model that is requiring the action.
     */
    void addActionDefinitions(MfaPolicyData md) {
        // If management is disabled or both OS management and VPN management are disabled, generate a dummy action
        // instead
        if (!md.MFAbPolicy.Management.Enabled
                || (!md.OSAuthenticationPolicy.ManagementSection.Enabled && !md.VPNAuthenticationPolicy.Management.Enabled)) {
            // The dummy path adds no OS, walkaway or VPN action, even when some of their own flags
            // are set.
            addDummyActionDefinition(md);
        } else {
            if (md.OSAuthenticationPolicy.ManagementSection.Enabled) {
                ActionDefinitionType osActionDefinition = createActionDefinition(ACTION_NAME_OS_LOGIN,
                        POLICY_ID_OS_LOGIN);
                if (md.OSAuthenticationPolicy.ManagementSection.UseSmartCard) {
                    // IsManaged is set only together with the smart card template; without smart
                    // card it stays unset.
                    osActionDefinition.setCertificateTemplateName(INTEL_AUTHENTICATE_SMARTCARD_TEMPLATE_CERT_NAME);
                    osActionDefinition.setIsManaged(true);
                }
                mPolicySpecification.getDefinitions().getActionDefinitions().getActionDefinition()
                        .add(osActionDefinition);
                PolicyInstanceType instance = addActionDefinitionsForLogin(md);
                // The list overload of addFactorSet does not register the policy instance, so the
                // login instance is added here once, after all its factor sets are built.
                mPolicySpecification.getDeclarations().getPolicyInstances().getPolicyInstance().add(instance);
            }

            // Only add the walkaway action if the OS action is also managed
            if (md.OSAuthenticationPolicy.WalkAwayLock.Enabled && md.OSAuthenticationPolicy.ManagementSection.Enabled) {
                // Needs both WalkAwayLock and OS management enabled; its instance lands after the
                // login instance and before the VPN one.
                addActionDefinitionsForWalkawayLock(md);
            }

            if (md.VPNAuthenticationPolicy.Management.Enabled) {

                ActionDefinitionType vpnActionDefinition = createActionDefinition(ACTION_NAME_VPN_LOGIN,
                        POLICY_ID_VPN_LOGIN);
                // Attended enrollment is the negation of UnattendedVPNSetup.
                vpnActionDefinition.setAttendedEnrollment(md.VPNAuthenticationPolicy.Management.UnattendedVPNSetup
                        == false);
                mPolicySpecification.getDefinitions().getActionDefinitions().getActionDefinition()
                        .add(vpnActionDefinition);
                PolicyInstanceType instance = addActionDefinitionsForVpnLogin(md);
                mPolicySpecification.getDeclarations().getPolicyInstances().getPolicyInstance().add(instance);
            }
        }
    }

    void addSystemSettings(MfaPolicyData md) {
        SystemSettingType osLoginPasswordBlock = new SystemSettingType();
        osLoginPasswordBlock.setKey("OsLoginPasswordBlock");
        // Read even when OS management is disabled; both system settings are always written, in
        // this order.
        if (md.OSAuthenticationPolicy.ManagementSection.PasswordBlock)
            osLoginPasswordBlock.setValue(SYSTEM_SETTING_TRUE_TYPE);
        else
            osLoginPasswordBlock.setValue(SYSTEM_SETTING_FALSE_TYPE);

        SystemSettingType preferSoftBT = new SystemSettingType();
        preferSoftBT.setKey("PreferSoftBT");
        // The written value is the inverse of the model flag: SoftBTOnRS23 true writes NO, and
        // false writes YES.
        if (md.OSAuthenticationPolicy.ManagementSection.SoftBTOnRS23)
            preferSoftBT.setValue(SYSTEM_SETTING_FALSE_TYPE);
        else
            preferSoftBT.setValue(SYSTEM_SETTING_TRUE_TYPE);

        mPolicySpecification.getSystemSettings().getSystemSetting().add(osLoginPasswordBlock);
        mPolicySpecification.getSystemSettings().getSystemSetting().add(preferSoftBT);
    }

    /**
     * <p>
     * Creates the Intel specific policy instance for the 'Login' action, with one factor set per factor set of
     * the model.
     * </p>
     * 
     */
    PolicyInstanceType addActionDefinitionsForLogin(MfaPolicyData md) {
        PolicyInstanceType loginPolicy = createPolicyInstance(POLICY_ID_OS_LOGIN);

        // Each model set gives one factor set, in model order, and an empty list leaves the
        // instance with no factor sets. A flag counts only when it equals exactly 1. Factors
        // always go in the fixed order AMT, BT, SoftBT, secure FP, soft FP, Face, PIN, smart card.
        // A model set with no flag at 1 still yields an empty factor set.
        for (int i = 0, size = md.OSAuthenticationPolicy.FactorSets.size(); i < size; i++) {
            List<FactorInstanceType> factors = new ArrayList<FactorInstanceType>();
            if (md.OSAuthenticationPolicy.FactorSets.get(i).Amt == 1)
                factors.add(factorInstanceAmt);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).Bluetooth == 1)
                factors.add(factorInstanceBluetooth);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).SoftBluetooth == 1)
                factors.add(factorInstanceSoftBluetooth);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).SecureFingerprint == 1)
                factors.add(factorInstanceSecureFingerprint);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).SoftFingerprint == 1)
                factors.add(factorInstanceSoftFingerprint);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).Face == 1)
                factors.add(factorInstanceFace);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).Pin == 1)
                factors.add(factorInstancePin);
            if (md.OSAuthenticationPolicy.FactorSets.get(i).SmartCard == 1)
                factors.add(factorInstanceSmartCard);

            addFactorSet(loginPolicy, factors);
        }

        return loginPolicy;
    }

    /**
     * <p>
     * Creates the Intel specific action for the 'Walkaway Lock' action. The walkaway lock only requires a single
     * factor set.
     * </p>
     * 
     */
    private void addActionDefinitionsForWalkawayLock(MfaPolicyData md) {
        ActionDefinitionType actionDefinition = createActionDefinition(ACTION_NAME_WALKAWAY_LOCK,
                POLICY_ID_WALKAWAY_LOCK);
        mPolicySpecification.getDefinitions().getActionDefinitions().getActionDefinition().add(actionDefinition);

        FactorInstanceType walkAwayFactor = null;

        // Although the WalkAwayLock policy item allows using or of multiple factor sets to cause the WalkAwayLock,
        // the Intel policy is only single layer. Prefer SoftBT, and then BT.
        for (MfaPolicyData.AuthenticateFactorSet factorSet : md.OSAuthenticationPolicy.FactorSets) {
            // A set with SoftBT overwrites any earlier choice, while BT is taken only when nothing
            // is chosen yet, so SoftBT in any set wins. For example, sets [BT, Pin] and [SoftBT]
            // pick SoftBT, while sets [BT] and [Pin] pick BT.
            if (factorSet.SoftBluetooth == 1)
                walkAwayFactor = factorInstanceSoftBluetooth;
            if (factorSet.Bluetooth == 1 && walkAwayFactor == null) {
                walkAwayFactor = factorInstanceBluetooth;
            }
        }

        if (walkAwayFactor == null) {
            // Also reached when the OS factor sets are empty or none has a Bluetooth factor, so
            // the lock policy always gets exactly one factor. VPN factor sets are never consulted.
            walkAwayFactor = factorInstanceSoftBluetooth; // default to SoftBT.
        }
        PolicyInstanceType lockPolicy = createPolicyInstance(POLICY_ID_WALKAWAY_LOCK);
        addFactorSet(lockPolicy, walkAwayFactor);
    }

    /**
     * <p>
     * Creates a dummy action for the action definitions. This is so that we can create an action set however we will
     * not used it to manage the PC.
     * </p>
     * 
     */
    private void addDummyActionDefinition(MfaPolicyData md) {
        ActionDefinitionType dummyAction = createActionDefinition(ACTION_NAME_DUMMY_ACTION, POLICY_ID_DUMMY_ACTION);
        mPolicySpecification.getDefinitions().getActionDefinitions().getActionDefinition().add(dummyAction);
        PolicyInstanceType instance = createPolicyInstance(POLICY_ID_DUMMY_ACTION);
        // The dummy instance gets one factor set holding only the AMT instance, and this overload
        // also registers the instance.
        addFactorSet(instance, factorInstanceAmt);
    }

    // Adds a single factor set with one factor and registers the policy instance
    private void addFactorSet(PolicyInstanceType policy, FactorInstanceType factor) {
        final FactorSetType factorSet = createFactorSet();
        // Unlike the list overload, this one also appends the policy to the declared policy
        // instances. It suits a policy that gets exactly one factor set, because each further call
        // would list the same policy again.
        setContinuous(factorSet, true);
        factorSet.getFactorInstances().getFactorInstance().add(factor);
        policy.getFactorSets().getFactorSet().add(factorSet);
        mPolicySpecification.getDeclarations().getPolicyInstances().getPolicyInstance().add(policy);
    }

    /**
     * <p>
     * Creates the Intel specific policy instance for the 'VPN Login' action, with one factor set per factor set of
     * the model.
     * </p>
     * 
     */
    PolicyInstanceType addActionDefinitionsForVpnLogin(MfaPolicyData md) {

        PolicyInstanceType vpnLoginPolicy = createPolicyInstance(POLICY_ID_VPN_LOGIN);

        // Same mapping as the login instance, applied to the VPN factor sets; the caller registers
        // the returned instance.
        for (int i = 0, size = md.VPNAuthenticationPolicy.FactorSets.size(); i < size; i++) {
            List<FactorInstanceType> factors = new ArrayList<FactorInstanceType>();
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).Amt == 1)
                factors.add(factorInstanceAmt);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).Bluetooth == 1)
                factors.add(factorInstanceBluetooth);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).SoftBluetooth == 1)
                factors.add(factorInstanceSoftBluetooth);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).SecureFingerprint == 1)
                factors.add(factorInstanceSecureFingerprint);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).SoftFingerprint == 1)
                factors.add(factorInstanceSoftFingerprint);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).Face == 1)
                factors.add(factorInstanceFace);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).Pin == 1)
                factors.add(factorInstancePin);
            if (md.VPNAuthenticationPolicy.FactorSets.get(i).SmartCard == 1)
                factors.add(factorInstanceSmartCard);

            addFactorSet(vpnLoginPolicy, factors);
        }

        return vpnLoginPolicy;
    }

    /**
     * <p>
     * Adds a factor set to a PolicyInstance. A factor set containing a bluetooth factor is treated as
     * 'continuous', all others not.
     * </p>
     * <p>
     * As an additional validation, if both soft and secure fingerprints are included, then this is considered an
     * error.
     * </p>
     * 
     */
    public void addFactorSet(PolicyInstanceType policy, List<FactorInstanceType> factors) {
        FactorSetType set = createFactorSet();
        boolean isContinuous = false;
        for (FactorInstanceType instance : factors) {
            // Null entries are skipped rather than added.
            if (instance == null)
                continue;
            set.getFactorInstances().getFactorInstance().add(instance);
            // The fact that soft-BT was "selected" for inclusion (the caller would not have
            // called this method if it were not already selected) is good enough.
            if (DEFINITION_NAME_BLUETOOTH.equals(instance.getDeclarationName())
                    || DEFINITION_NAME_SOFT_BLUETOOTH.equals(instance.getDeclarationName()))
                isContinuous = true;
        }
        // The check runs after the set is filled but before it is attached, so on this exception
        // the policy gains nothing. The specification may already hold earlier definitions,
        // instances and sets. The names compared are the fingerprint declaration names.
        if (FactorSetTypeComparator.containsFactor(set, getSecureFingerprintFactorName())
                && FactorSetTypeComparator.containsFactor(set, getSoftFingerprintFactorName()))
            throw new IllegalArgumentException("Cannot create a factor set containing both soft and secure fingerprint");

        if (isContinuous)
            setContinuous(set, true);
        else
            setContinuous(set, false);
        policy.getFactorSets().getFactorSet().add(set);
    }

    private ActionDefinitionType createActionDefinition(String name, String uniqueId) {
        ActionDefinitionType action = new ActionDefinitionType();
        action.setName(name);
        action.setId(uniqueId);
        return action;
    }

    PolicyInstanceType createPolicyInstance(String uniqueIdentifier) {
        PolicyInstanceType policy = new PolicyInstanceType();
        policy.setPolicyId(uniqueIdentifier);
        policy.setFactorSets(new ArrayOfFactorSet());
        return policy;
    }

    private FactorSetType createFactorSet() {
        FactorSetType factorSet = new FactorSetType();
        factorSet.setFactorInstances(new ArrayOfFactorInstance());
        return factorSet;
    }

    // Sets the same continuous settings regardless of the flag passed in
    private void setContinuous(FactorSetType factorSet, boolean isContinuous) {
        ContinuousType continuous = new ContinuousType();
        continuous.setForceContinuous(false);
        continuous.setDisconnectCheck(CONTINUOUS_DISCONNECT_CHECK);
        continuous.setReconnectCheck(CONTINUOUS_RECONNECT_CHECK);
        factorSet.setContinuous(continuous);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Factor 'Definitions'">

    // /////////////////////////////////////////////////////////////////////
    //
    // Factor 'Definitions'
    //
    // Each definition represents a configuration data item consists of an 'Option' descriptor along with
    // a set of 'Parameter' descriptors that qualify the option.
    //
    // /////////////////////////////////////////////////////////////////////

    private FactorInstanceType createFactorInstance(String definition, boolean condition) {
        FactorInstanceType factor = new FactorInstanceType();
        factor.setDeclarationName(definition);
        factor.setCondition(condition);
        factor.setParameterInstances(new ArrayOfParameterInstances());
        return factor;
    }

    private void addFactorDefinition(String name, UiSettingType requiredState, boolean continuous,
            boolean hardened, String dataType, ArrayOfParameterDefinition param) {
        FactorDefinitionType factor = new FactorDefinitionType();
        factor.setName(name);
        factor.setUi(requiredState);
        factor.setIsContinuous(continuous);
        factor.setIsHardened(hardened);
        // dataType must be a value FactorTypes.fromValue accepts; only INTERNAL, OPEN and
        // TRUSTED_CERT are passed.
        factor.setFactorType(FactorTypes.fromValue(dataType));
        factor.setParameterDefinitions(param);
        mPolicySpecification.getDefinitions().getFactorDefinitions().getFactorDefinition().add(factor);
    }

    private ArrayOfParameterDefinition generatePinFactorParametersDefinition() {
        ArrayOfParameterDefinition parameters = new ArrayOfParameterDefinition();
        // PIN can have a length of between 4 and 10 digits
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("pinMinLength", true, ParameterType.NUMERIC, 4, 10, "4"));
        // Must have atleast 1 unique digit and no more than 10
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("pinMinUnique", true, ParameterType.NUMERIC, 1, 10, "3"));
        // PIN cached until one week
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("pinCacheTimeout", true, ParameterType.NUMERIC, 0,
                        POLICY_VALUE_PIN_CACHE_TIMEOUT_MAX, "0"));
        // Min and max are both the applet id's own length, so only a value of exactly that length
        // fits; the id itself is the default.
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("appletId", true, ParameterType.TEXT, APPLET_ID_PIN_FACTOR.length(),
                        APPLET_ID_PIN_FACTOR.length(), APPLET_ID_PIN_FACTOR));
        return parameters;
    }

    private ArrayOfParameterDefinition generateSmartCardFactorParametersDefinition(final MfaPolicyData mpd) {
        ArrayOfParameterDefinition parameters = new ArrayOfParameterDefinition();
        // With no CA names the smart card definition carries no parameters at all, including the
        // ones defined after the loops.
        if (mpd.FactorPolicy.SmartCard.CaCertificateNames.size() == 0) {
            return parameters;
        }
        // Parameter names carry the list index, and the declaration numbers its instances the same
        // way: OID0, OID1 and so on.
        for (int i = 0; i < mpd.FactorPolicy.SmartCard.CaCertificateNames.size(); i++) {
            parameters.getParameterDefinition().add(
                    CreateParameterDefinition("CaCertificateName" + i, true, ParameterType.TEXT, null, null, ""));
            parameters.getParameterDefinition().add(
                    CreateParameterDefinition("CaCertificateThumbprint" + i, true, ParameterType.TEXT, null, null, ""));
        }
        for (int i = 0; i < mpd.FactorPolicy.SmartCard.Oids.size(); i++) {
            parameters.getParameterDefinition().add(
                    CreateParameterDefinition("OID" + i, true, ParameterType.TEXT, null, null, ""));
        }
        // ReaderName is always defined, but the declaration leaves out its instance when the model
        // value is null or empty.
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("ReaderName", true, ParameterType.TEXT, null, null, ""));
        // The range is 0 to 320 with default 60; the declaration passes the model's
        // CrlCheckFrequency without checking it against this range.
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("CrlCheckFrequency", true, ParameterType.NUMERIC, 0,
                        POLICY_VALUE_SMARTCARD_CHECK_FREQUENCY_MAX, "60"));
        // Allow PIN replay
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("AllowPinReplay", true, ParameterType.BOOL, null, null, "true"));
        return parameters;
    }

    private ArrayOfParameterDefinition generateBluetoothFactorParametersDefinition(boolean secure) {
        ArrayOfParameterDefinition parameters = new ArrayOfParameterDefinition();
        parameters.getParameterDefinition().add(
                CreateParameterDefinition("Proximity", false, ParameterType.LEVEL_3, -60, -90, "MEDIUM"));
        if (secure) {
            // Only the secure Bluetooth definition carries an applet id; the soft one has just
            // Proximity.
            parameters.getParameterDefinition().add(
                    CreateParameterDefinition("appletId", true, ParameterType.TEXT,
                            APPLET_ID_BLUETOOTH_FACTOR.length(), APPLET_ID_BLUETOOTH_FACTOR.length(),
                            APPLET_ID_BLUETOOTH_FACTOR));
        }
        return parameters;
    }

    /**
     * A null argument leaves that field unset rather than setting it to null, which is how the
     * text parameters end up with no min or max. An empty default string is still set.
     */
    ParameterDefinitionType CreateParameterDefinition(String name, Boolean isEnrollment, ParameterType type,
            Integer min, Integer max, String defaultValue) {
        ParameterDefinitionType p = new ParameterDefinitionType();
        if (name != null)
            p.setName(name);
        if (isEnrollment != null)
            p.setIsEnrollment(isEnrollment);
        if (type != null)
            p.setType(type);
        if (min != null)
            p.setMin(min);
        if (max != null)
            p.setMax(max);
        if (defaultValue != null)
            p.setDefault(defaultValue);
        return p;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Factor 'Declarations'">

    // /////////////////////////////////////////////////////////////////////
    //
    // Factor 'Declarations'
    //
    // Each declaration names a factor definition and supplies the parameter values from the model.
    //
    // /////////////////////////////////////////////////////////////////////

    private void addFactorDeclaration(String name, String option, ArrayOfParameterInstances param) {
        FactorDeclarationType factor = new FactorDeclarationType();
        factor.setName(name);
        factor.setDefinitionName(option);
        factor.setParameterInstances(param);
        mPolicySpecification.getDeclarations().getFactorDeclarations().getFactorDeclaration().add(factor);
    }

    /**
     * Only the numeric PIN settings come from here; appletId gets no instance in the declaration.
     */
    private ArrayOfParameterInstances generatePinFactorDeclaration(final MfaPolicyData data) {
        ArrayOfParameterInstances parameters = new ArrayOfParameterInstances();
        parameters.getParameterInstance().add(
                CreateParameterInstance("pinMinLength", String.valueOf(data.FactorPolicy.SecurePin.MinDigits)));
        parameters.getParameterInstance().add(
                CreateParameterInstance("pinMinUnique", String.valueOf(data.FactorPolicy.SecurePin.MinUnique)));
        // The cache timeout is always the constant 0, not taken from the model, though the
        // definition allows 0 to 604800.
        parameters.getParameterInstance().add(
                CreateParameterInstance("pinCacheTimeout", String.valueOf(POLICY_VALUE_PIN_CACHE_TIMEOUT)));
        return parameters;
    }

    private ArrayOfParameterInstances generateSmartCardFactorDeclaration(final MfaPolicyData mpd) {
        ArrayOfParameterInstances parameters = new ArrayOfParameterInstances();
        // With no CA certificate names nothing is declared, not even OIDs, reader name, CRL
        // frequency or PIN replay. This matches the early return in the smart card definition, so
        // both conditions must change together.
        if (mpd.FactorPolicy.SmartCard.CaCertificateNames.size() == 0) {
            return parameters;
        }
        for (int i = 0; i < mpd.FactorPolicy.SmartCard.CaCertificateNames.size(); i++) {
            String caCertificate = mpd.FactorPolicy.SmartCard.CaCertificateNames.get(i);
            parameters.getParameterInstance().add(
                    CreateParameterInstance("CaCertificateName" + i, String.valueOf(caCertificate)));
            // The thumbprint list is read at the same index as the name list, so it must hold at
            // least as many entries as CaCertificateNames, or get throws
            // IndexOutOfBoundsException. Each pair shares its index suffix, e.g.
            // CaCertificateName0 and CaCertificateThumbprint0.
            String caCertificateThumbprint = mpd.FactorPolicy.SmartCard.CaCertificateThumbprints.get(i);
            parameters.getParameterInstance().add(
                    CreateParameterInstance("CaCertificateThumbprint" + i,
                            String.valueOf(caCertificateThumbprint)));
        }
        int index = 0;
        for (String oid : mpd.FactorPolicy.SmartCard.Oids) {
            // String.valueOf on a null entry yields the text "null", which would be written as the
            // value; the same holds for CA names and thumbprints above.
            parameters.getParameterInstance().add(CreateParameterInstance("OID" + index++, String.valueOf(oid)));
        }

        // reader name should not be set to "null" as a string
        String readerName = mpd.FactorPolicy.SmartCard.ReaderName == null ? null
                : String.valueOf(mpd.FactorPolicy.SmartCard.ReaderName);
        if (readerName != null && !readerName.isEmpty())
            parameters.getParameterInstance().add(
                    CreateParameterInstance("ReaderName", String.valueOf(mpd.FactorPolicy.SmartCard.ReaderName)));
        parameters.getParameterInstance().add(
                CreateParameterInstance("CrlCheckFrequency",
                        String.valueOf(mpd.FactorPolicy.SmartCard.CrlCheckFrequency)));
        parameters.getParameterInstance().add(
                CreateParameterInstance("AllowPinReplay", String.valueOf(mpd.FactorPolicy.SmartCard.ReplayPin)));
        return parameters;
    }

    private ArrayOfParameterInstances generateBluetoothFactorDeclaration() {
        ArrayOfParameterInstances parameters = new ArrayOfParameterInstances();
        // Proximity is fixed at MEDIUM for both secure and soft Bluetooth, whatever the model
        // holds.
        parameters.getParameterInstance().add(CreateParameterInstance("Proximity", "MEDIUM"));
        return parameters;
    }

    ParameterInstanceType CreateParameterInstance(String definitionName, String value) {
        ParameterInstanceType p = new ParameterInstanceType();
        if (definitionName != null)
            p.setDefinitionName(definitionName);
        if (value != null)
            p.setValue(value);
        return p;
    }

    // </editor-fold>

    public static String getPinFactorName() {
        // Returns "PtdFactor_Decl", the PIN declaration name, not the definition name.
        return DEFINITION_NAME_PIN + "_Decl";
    }

    public static String getSecureFingerprintFactorName() {
        return DEFINITION_NAME_SECURE_FINGERPRINT;
    }

    public static String getSoftFingerprintFactorName() {
        return DEFINITION_NAME_SOFT_FINGERPRINT;
    }

    public static String getFaceFactorName() {
        return DEFINITION_NAME_FACE;
    }
}
