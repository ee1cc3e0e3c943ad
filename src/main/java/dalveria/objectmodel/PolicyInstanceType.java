/*
 * Represents one policy instance: a PolicyId attribute naming it and one FactorSets element
 * wrapping its factor sets. Only elements take part in propOrder, so the attribute is left out of
 * that list.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyInstanceType", propOrder = {
    "factorSets"
})
public class PolicyInstanceType extends MfaBase {

    @XmlElement(name = "FactorSets", required = true)
    protected ArrayOfFactorSet factorSets;
    @XmlAttribute(name = "PolicyId", required = true)
    protected String policyId;

    public PolicyInstanceType() {
    }

    public ArrayOfFactorSet getFactorSets() {
        return factorSets;
    }

    public void setFactorSets(ArrayOfFactorSet factorSets) {
        this.factorSets = factorSets;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

}
