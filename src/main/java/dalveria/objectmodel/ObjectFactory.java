/*
 * Registers the XML-bound policy model with JAXB: the registry annotation lets a JAXBContext built
 * on this package find the single root element declaration, and the create methods hand out fresh,
 * empty instances of each model class. Code that writes a policy uses createPolicySpecification to
 * wrap a root object for marshalling. The other methods only call no-argument constructors and
 * hold no state.
 */
package dalveria.objectmodel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the only root element, with an empty namespace URI, so the top element is
     * an unqualified PolicySpecification tag. The element declaration below must use the same
     * namespace and local name.
     */
    private final static QName _PolicySpecification_QNAME = new QName("", "PolicySpecification");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: dalveria.objectmodel
     * 
     */
    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "", name = "PolicySpecification")
    public JAXBElement<PolicySpecificationType> createPolicySpecification(PolicySpecificationType value) {
        // Wraps the given object with the root name and declared type; the null scope marks it as
        // a global element, so the result can be handed to a Marshaller as a document root.
        return new JAXBElement<PolicySpecificationType>(_PolicySpecification_QNAME, PolicySpecificationType.class, null, value);
    }

    /**
     * Like every method below, this returns a new object from its no-argument constructor; nothing
     * is cached or shared between calls.
     */
    public PolicySpecificationType createPolicySpecificationType() {
        return new PolicySpecificationType();
    }

    public ParameterDefinitionType createParameterDefinitionType() {
        return new ParameterDefinitionType();
    }

    public PolicyDefinitionType createPolicyDefinitionType() {
        return new PolicyDefinitionType();
    }

    public ArrayOfActionDefinition createArrayOfActionDefinition() {
        return new ArrayOfActionDefinition();
    }

    public ArrayOfFactorSet createArrayOfFactorSet() {
        return new ArrayOfFactorSet();
    }

    public ContinuousType createContinuousType() {
        return new ContinuousType();
    }

    public SystemSettingType createSystemSettingType() {
        return new SystemSettingType();
    }

    public ArrayOfPolicyInstance createArrayOfPolicyInstance() {
        return new ArrayOfPolicyInstance();
    }

    public FactorDefinitionType createFactorDefinitionType() {
        return new FactorDefinitionType();
    }

    public ArrayOfFactorDefinition createArrayOfFactorDefinition() {
        return new ArrayOfFactorDefinition();
    }

    public FactorInstanceType createFactorInstanceType() {
        return new FactorInstanceType();
    }

    public PolicyInstanceType createPolicyInstanceType() {
        return new PolicyInstanceType();
    }

    public ArrayOfFactorDeclaration createArrayOfFactorDeclaration() {
        return new ArrayOfFactorDeclaration();
    }

    public PolicySystemSettingsType createPolicySystemSettingsType() {
        return new PolicySystemSettingsType();
    }

    public ActionDefinitionType createActionDefinitionType() {
        return new ActionDefinitionType();
    }

    public PolicyDeclarationType createPolicyDeclarationType() {
        return new PolicyDeclarationType();
    }

    public FactorSetType createFactorSetType() {
        return new FactorSetType();
    }

    public ArrayOfFactorInstance createArrayOfFactorInstance() {
        return new ArrayOfFactorInstance();
    }

    public FactorDeclarationType createFactorDeclarationType() {
        return new FactorDeclarationType();
    }

    public ParameterInstanceType createParameterInstanceType() {
        return new ParameterInstanceType();
    }

    public ArrayOfParameterInstances createArrayOfParameterInstances() {
        return new ArrayOfParameterInstances();
    }

    public ArrayOfParameterDefinition createArrayOfParameterDefinition() {
        return new ArrayOfParameterDefinition();
    }
}
