/*
 * Root of the policy document, marshalled as the PolicySpecification element declared in
 * ObjectFactory. It carries optional system settings, then definitions and declarations in that
 * fixed element order, plus identifying and version attributes. After unmarshalling,
 * PolicyPostProcessor takes this root and fills in parameter bounds beneath it.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicySpecificationType", propOrder = {
    "systemSettings",
    "definitions",
    "declarations"
})
public class PolicySpecificationType extends MfaBase {

    @XmlElement(name = "SystemSettings")
    protected PolicySystemSettingsType systemSettings;
    // Required only in the schema sense; a document missing Definitions leaves this null, a case
    // PolicyPostProcessor tolerates.
    @XmlElement(name = "Definitions", required = true)
    protected PolicyDefinitionType definitions;
    @XmlElement(name = "Declarations", required = true)
    protected PolicyDeclarationType declarations;
    @XmlAttribute(name = "PolicyIdentifier", required = true)
    protected String policyIdentifier;
    // A primitive int, so a missing PolicyVersion attribute reads as 0 rather than null.
    @XmlAttribute(name = "PolicyVersion", required = true)
    protected int policyVersion;    
    @XmlAttribute(name = "SpecVersion", required = true)
    protected String specVersion;
    // Stored as raw text; no date format is parsed or checked here.
    @XmlAttribute(name = "PolicyUpdateDate", required = true)
    protected String policyUpdateDate;
    // Compile-time constants fixing the schema version at 1.0; they cannot be set per instance and
    // have no getters or setters.
    @XmlAttribute(name = "PolicySchemaMajorVersion")    
    final public static int POLICY_SCHEMA_MAJOR_VERSION = 1;
    @XmlAttribute(name = "PolicySchemaMinorVersion")    
    final public static int POLICY_SCHEMA_MINOR_VERSION = 0;
    // Boxed, unlike policyVersion, so an absent FormatVersion or MinimalFormatVersion stays null,
    // and callers must check for that before unboxing.
    @XmlAttribute(name = "FormatVersion")
    protected Integer formatVersion;
    @XmlAttribute(name = "MinimalFormatVersion")
    protected Integer minimalFormatVersion;
    
    public PolicySpecificationType() {
    }

    public PolicySystemSettingsType getSystemSettings() {
        return systemSettings;
    }

    public void setSystemSettings(PolicySystemSettingsType systemSettings) {
        this.systemSettings = systemSettings;
    }

    public PolicyDefinitionType getDefinitions() {
        return definitions;
    }

    public void setDefinitions(PolicyDefinitionType definitions) {
        this.definitions = definitions;
    }

    public PolicyDeclarationType getDeclarations() {
        return declarations;
    }

    public void setDeclarations(PolicyDeclarationType declarations) {
        this.declarations = declarations;
    }

    public String getPolicyIdentifier() {
        return policyIdentifier;
    }

    public void setPolicyIdentifier(String policyIdentifier) {
        this.policyIdentifier = policyIdentifier;
    }

    public int getPolicyVersion() {
        return policyVersion;
    }

    public void setPolicyVersion(int policyVersion) {
        this.policyVersion = policyVersion;
    }

    public String getSpecVersion() {
        return specVersion;
    }

    public void setSpecVersion(String specVersion) {
        this.specVersion = specVersion;
    }

    public String getPolicyUpdateDate() {
        return policyUpdateDate;
    }

    public void setPolicyUpdateDate(String policyUpdateDate) {
        this.policyUpdateDate = policyUpdateDate;
    }
    
    public Integer getFormatVersion() {
        return formatVersion;
    }
    
    // The value is stored as given; a null value leaves the FormatVersion attribute out of
    // marshalled output.
    public void setFormatVersion(Integer fv) {
        this.formatVersion = fv;
    }
    
    public Integer getMinimalFormatVersion() {
        return minimalFormatVersion;
    }
    
    public void setMinimalFormatVersion(Integer fv) {
        this.minimalFormatVersion = fv;
    }
       
}
