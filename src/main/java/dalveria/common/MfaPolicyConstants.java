/*
 * String constants holding the declaration name for each kind of factor, such as PIN, Bluetooth,
 * fingerprint, face and smart card.
 */
package dalveria.common;

/**
 * Constants
 */
public class MfaPolicyConstants {
    public static final String DECLARATION_NAME_PIN="PtdFactor_Decl";
    public static final String DECLARATION_NAME_BLUETOOTH="SecureBT";
    public static final String DECLARATION_NAME_AMT="AMTLocation";
    public static final String DECLARATION_NAME_SECURE_FINGERPRINT="SecureFP";
    public static final String DECLARATION_NAME_SOFT_FINGERPRINT="SoftFP";
    public static final String DECLARATION_NAME_FACE="Face";
    public static final String DECLARATION_NAME_SOFT_BLUETOOTH="SoftBT";
    public static final String DECLARATION_NAME_SMART_CARD="PhysicalSmartcard";
}
