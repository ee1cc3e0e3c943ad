/*
 * Holds one concrete parameter value as two attributes: the name of the definition it refers to
 * and the value as text. Nothing here checks that the name matches a ParameterDefinitionType or
 * that the text fits that definition's Type.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterInstanceType")
public class ParameterInstanceType extends MfaBase {

    @XmlAttribute(name = "DefinitionName", required = true)
    protected String definitionName;
    @XmlAttribute(name = "Value", required = true)
    protected String value;

    public ParameterInstanceType() {
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
