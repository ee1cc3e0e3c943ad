/*
 * Groups the definitions part of a policy: action definitions, then factor definitions, in that
 * element order on output. PolicyPostProcessor walks the factor definitions held here to fill
 * parameter bounds.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyDefinitionType", propOrder = {
    "actionDefinitions",
    "factorDefinitions"
})
public class PolicyDefinitionType extends MfaBase {

    @XmlElement(name = "ActionDefinitions", required = true)
    protected ArrayOfActionDefinition actionDefinitions;
    // A document without a FactorDefinitions element leaves this null; PolicyPostProcessor checks
    // for that case and then changes nothing.
    @XmlElement(name = "FactorDefinitions", required = true)
    protected ArrayOfFactorDefinition factorDefinitions;

    public PolicyDefinitionType() {
    }

    public ArrayOfActionDefinition getActionDefinitions() {
        return actionDefinitions;
    }

    public void setActionDefinitions(ArrayOfActionDefinition actionDefinitions) {
        this.actionDefinitions = actionDefinitions;
    }

    public ArrayOfFactorDefinition getFactorDefinitions() {
        return factorDefinitions;
    }

    public void setFactorDefinitions(ArrayOfFactorDefinition factorDefinitions) {
        this.factorDefinitions = factorDefinitions;
    }

}
