/*
 * Groups the declarations part of a policy: a wrapper of factor declarations followed by a wrapper
 * of policy instances. The propOrder fixes that element order when writing XML.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyDeclarationType", propOrder = {
    "factorDeclarations",
    "policyInstances"
})
public class PolicyDeclarationType extends MfaBase {      

    // Marked required only for the schema; JAXB does not enforce this while reading unless schema
    // validation is set, so either getter can return null for a document that omits the element.
    @XmlElement(name = "FactorDeclarations", required = true)
    protected ArrayOfFactorDeclaration factorDeclarations;
    @XmlElement(name = "PolicyInstances", required = true)
    protected ArrayOfPolicyInstance policyInstances;

    public PolicyDeclarationType() {
    }

    public ArrayOfFactorDeclaration getFactorDeclarations() {
        return factorDeclarations;
    }

    public void setFactorDeclarations(ArrayOfFactorDeclaration factorDeclarations) {
        this.factorDeclarations = factorDeclarations;
    }

    public ArrayOfPolicyInstance getPolicyInstances() {
        return policyInstances;
    }

    public void setPolicyInstances(ArrayOfPolicyInstance policyInstances) {
        this.policyInstances = policyInstances;
    }

}
