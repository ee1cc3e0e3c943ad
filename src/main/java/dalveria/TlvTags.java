package dalveria;

/**
 * Tag constants for policy TLV fields, each a fixed offset from BASE. Every tag must stay
 * distinct, since the tag alone identifies which field a TLV carries.
 */
public class TlvTags {
    /**
     * 0x7b80 is 31616, so BASE + 1 is 0x7b81 and the highest offset used, 81, gives 0x7bd1. All of
     * these fit in a signed short.
     */
    private static final short BASE = 0x7b80;

    //
    // Valid tag range is [BASE + 1, LAST_VALID_TAG]
    //

    // Policy Root
    /**
     * type: byte[], utf8 confidential octet string
     */
    public static final short POLICY_ID = BASE + 1;

    /**
     * type: MfaMajorMinorVersion confidential tagged tlv
     */
    public static final short POLICY_VERSION = BASE + 2;

    /**
     * Offsets 1 to 6 are the fields of the policy root.
     */
    public static final short POLICY_SPEC_VERSION = BASE + 3;

    /**
     * type: MfaDateTime  confidential tagged tlv
     */
    public static final short POLICY_UPDATE_DATE = BASE + 4;

    /**
     * type: MfaTlv[{PARAMETER_DEFINITION | FACTOR_DEFINITION | ACTION_DEFINITION}] confidential tagged tlv
     */
    public static final short POLICY_DEFINITIONS = BASE + 5;

    /**
     * type: MfaTlv[{POLICY_DECLARATION_FACTOR_DECLARATION | POLICY_DECLARATION_POLICY_INSTANCE}] confidential tagged tlv
     */
    public static final short POLICY_DECLARATIONS = BASE + 6;

    // POLICY_DEFINITIONS
    //   PARAMETER_DEFINITION
    /**
     * type: byte[], utf8 confidential octet string
     */
    public static final short PARAMETER_DEFINITION_NAME = BASE + 7;

    /**
     * Concise encoding of 'true' or 'false'
     * type: MfaTypes.MfaBool confidential primitive integer
     */
    public static final short PARAMETER_DEFINITION_IS_ENROLLMENT = BASE + 8;

    /**
     * type: ParameterType confidential primitive integer
     */
    public static final short PARAMETER_DEFINITION_TYPE = BASE + 9;

    /**
     * type: confidential octet string
     */
    public static final short PARAMETER_DEFINITION_DEFAULT = BASE + 10;

    /**
     * type: confidential primitive integer
     */
    public static final short PARAMETER_DEFINITION_MAX = BASE + 11;

    /**
     * type: confidential primitive integer
     */
    public static final short PARAMETER_DEFINITION_MIN = BASE + 12;

    //   FACTOR_DEFINITION
    /**
     * type: byte[], utf8 confidential octet string
     */
    public static final short FACTOR_DEFINITION_NAME = BASE + 13;

    /**
     * Concise encoding of 'true' or 'false'
     * type: MfaTypes.MfaBool primitive integer
     */
    public static final short FACTOR_DEFINITION_UI = BASE + 14;

    /**
     * Concise encoding of 'true' or 'false'
     * type: MfaTypes.MfaBool primitive integer
     */
    public static final short FACTOR_DEFINITION_IS_CONTINUOUS = BASE + 15;

    /**
     * Concise encoding of 'true' or 'false'
     * type: MfaTypes.MfaBool primitive integer
     */
    public static final short FACTOR_DEFINITION_IS_HARDENED = BASE + 16;
    /**
     * type: MfaTlv[FACTOR_DEFINITION_PARAMETER_DEFINTION] confidential tagged tlv
     */

    public static final short FACTOR_DEFINITION_PARAMETER_DEFINTION = BASE + 17;

    //   ACTION_DEFINITION
    /**
     * type: byte[], utf8 char string
     */
    public static final short ACTION_DEFINITION_NAME = BASE + 18;

    /**
     * type: byte[] octet string
     */
    public static final short ACTION_DEFINITION_ID = BASE + 19;

    // POLICY INSTANCE
    /**
     * An instantiation of an ActionDefinition and it's factor sets
     * type: MfaTlv confidential tagged tlv
     */
    public static final short ACTION_DEFINITION = BASE + 20;

    /**
     * type: MfaTlv[FACTOR_DEFINITION_NAME] confidential tagged tlv
     */
    public static final short FACTOR_DEFINITION = BASE + 21;

    // POLICY INSTANCE
    //   PARAMETER_INSTANCE_DEFINITION_NAME
    /**
     * The name of the corresponding ParameterDefinition
     * type: byte[], utf8 confidential octet string
     */
    public static final short PARAMETER_INSTANCE_DEFINITION_NAME = BASE + 22;

    /**
     * type: byte[] confidential octet string
     */
    public static final short PARAMETER_INSTANCE_VALUE = BASE + 23;

    // FACTOR_INSTANCE
    /**
     * The name of the corresponding FactorDeclaration
     * type: byte[], utf8 confidential octet string
     */
    public static final short FACTOR_INSTANCE_FACTOR_DECLARATION_NAME = BASE + 24;

    /**
     * type: MfaTlv[ContinuousCondition] confidential tagged tlv
     */
    public static final short FACTOR_INSTANCE_CONDITION = BASE + 25;

    /**
     * type: MfaTlv[ParameterInstance] confidential tagged tlv
     */
    public static final short FACTOR_INSTANCE_PARAMETER_INSTANCE = BASE + 26;

    /**
     * type: MfaBool confidential primitive integer
     */
    public static final short CONTINUOUS_FORCE = BASE + 27;

    /**
     * type: MfaDuration confidential primitive integer
     */
    public static final short CONTINUOUS_DISCONNECT_CHECK = BASE + 28;

    /**
     * type: MfaDuration confidential primitive integer
     */
    public static final short CONTINUOUS_RECONNECT_CHECK = BASE + 29;

    /**
     * If any Factor Instance does not meet it's corresponding continuous condition, then
     * the overall authentication is considered to fail.
     * type: MfaTlv[FACTOR_INSTANCE] confidential tagged tlv
     */
    public static final short FACTOR_SET_FACTOR_INSTANCE = BASE + 30;

    /**
     * type: MfaTlv[CONTINUOUS_FORCE,CONTINUOUS_DISCONNECT_CHECK,CONTINUOUS_RECONNECT_CHECK]
     *       confidential tagged tlv
     */
    public static final short FACTOR_SET_CONTINOUS = BASE + 31;

    /**
     * The OID of an ActionDefinition.
     * type: byte[] confidential octet string
     */
    public static final short POLICY_INSTANCE_ID = BASE + 32;

    /**
     * type: MfaTlv[FACTOR_SET] confidential tagged tlv
     */
    public static final short POLICY_INSTANCE_FACTOR_SET = BASE + 33;

    /**
     * A name for referring to FactorSets
     * type: byte[], utf8 confidential octet string
     */
    public static final short FACTOR_DECLARATION_NAME = BASE + 34;

    /**
     * type: byte[], utf8 confidential octet string
     */
    public static final short FACTOR_DECLARATION_DEFINITION_NAME = BASE + 35;

    /**
     * type: MfaTlv[FACTOR_INSTANCE_PARAMETER_INSTANCE] confidential tagged tlv
     */
    public static final short FACTOR_DECLARATION_PARAMETER_INSTANCE = BASE + 36;

    /**
     * type: MfaTlv[FACTOR_DECLARATION] confidential tagged tlv
     */
    public static final short POLICY_DECLARATION_FACTOR_DECLARATION = BASE + 37;

    /**
     * type: MfaTlv[POLICY_INSTANCE] confidential tagged tlv
     */
    public static final short POLICY_DECLARATION_POLICY_INSTANCE = BASE + 38;

    /**
     * type: byte[], utf8 confidential octet string
     */
    public static final short FACTOR_DEFINITION_TYPE = BASE + 39;
    /**
     * type: byte[] confidential octet string
     */

    //
    // The following constants are for what are identified in the JPA conversion as OPM objects.
    //

    public static final short FORMAT_VERSION = BASE + 40;

    /**
     * type: MfaMajorMinorVersion confidential tagged tlv
     */
    public static final short MINIMAL_FORMAT_VERSION = BASE + 41;


    /**
     * Offsets 42 to 46 hold system settings: the container, a single setting, and that setting's
     * key, value and type.
     */
    public static final short POLICY_SYSTEM_SETTINGS = BASE + 42;
    public static final short POLICY_SYSTEM_SETTING  = BASE + 43;
    public static final short POLICY_SYSTEM_SETTING_KEY = BASE + 44;
    public static final short POLICY_SYSTEM_SETTING_VALUE  = BASE + 45;
    public static final short POLICY_SYSTEM_SETTING_TYPE  = BASE + 46;

    /**
     * Offsets 47 to 55 continue the sequence without gaps, covering caching timeouts, action info,
     * factor sets and action properties.
     */
    public static final short CACHING_TIMEOUT_SUCCESSFUL = BASE + 47;
    public static final short CACHING_TIMEOUT_UNSUCCESSFUL = BASE + 48;
    public static final short ACTION_INFO = BASE + 49;
    public static final short ACTION_IS_HARD_CODED = BASE + 50;
    public static final short FACTORSET = BASE + 51;
    public static final short FACTORSET_INSTANCE = BASE + 52;
    public static final short ACTION_PROPERTY = BASE + 53;
    public static final short ACTION_PROPERTY_KEY = BASE + 54;
    public static final short ACTION_PROPERTY_VALUE = BASE + 55;

    /**
     * Further action definition fields, in offsets 56 to 64, separate from ACTION_DEFINITION_NAME
     * and ACTION_DEFINITION_ID at 18 and 19.
     */
    public static final short ACTION_DEFINITION_AUTHENTICATION_CACHING_TIME = BASE + 56;
    public static final short ACTION_DEFINITION_CERTIFICATE_TEMPLATE_NAME = BASE + 57;
    public static final short ACTION_DEFINITION_OID = BASE + 58;
    public static final short ACTION_DEFINITION_CA_URL = BASE + 59;
    public static final short ACTION_DEFINITION_ATTENDED_ENROLLMENT = BASE + 60;
    public static final short ACTION_DEFINITION_DESCRIPTION = BASE + 61;
    public static final short ACTION_DEFINITION_DISPLAY_NAME = BASE + 62;
    public static final short ACTION_DEFINITION_IS_MANAGED = BASE + 63;
    public static final short ACTION_DEFINITION_WEB_SERVER = BASE + 64;

    // Policy Root
    /**
     * type: MfaMajorMinorVersion confidential tagged tlv
     */
    public static final short POLICY_SCEHMA_MAJOR_VERSION = BASE + 80;

    /**
     * type: byte[] utf8 confidential octet string
     */
    public static final short POLICY_SCEHMA_MINOR_VERSION = BASE + 81;

    /**
     * Valid tags run from BASE + 1 to BASE + 0x7f, that is 0x7b81 to 0x7bff (31617 to 31743). BASE
     * + 0x7f stays below Short.MAX_VALUE, 32767, so every constant expression here narrows to
     * short without a cast. An offset that pushed past 32767 would not compile. A new tag needs an
     * offset from 1 to 127 not already taken; offsets 65 to 79 are unassigned here.
     */
    private static final short LAST_VALID_TAG = BASE + 0x7f;

}
