/*
 * Holds one parameter definition read from attributes of an XML element: its name, enrollment
 * flag, value type, default text and optional bounds. JAXB fills the fields directly, and the
 * accessors only read and write them, with no checks.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterDefinitionType")
public class ParameterDefinitionType extends MfaBase {

    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "IsEnrollment", required = true)
    protected boolean isEnrollment;
    @XmlAttribute(name = "Type", required = true)
    protected ParameterType type;
    /**
     * Kept as text whatever Type says; the field cannot be called default because that word is
     * reserved in Java.
     */
    @XmlAttribute(name = "Default", required = true)
    protected String defaultValue;
    /**
     * Min and Max are boxed so that an absent attribute stays null after unmarshalling;
     * PolicyPostProcessor later turns null into 0, and a TEXT parameter whose Max is 0 gets 1032.
     */
    @XmlAttribute(name = "Min")
    protected Integer min;
    @XmlAttribute(name = "Max")
    protected Integer max;

    public ParameterDefinitionType() {

    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isIsEnrollment() {
        return isEnrollment;
    }

    public void setIsEnrollment(boolean value) {
        this.isEnrollment = value;
    }
    
    public ParameterType getType() {
        return type;
    }
    
    public void setType(ParameterType value) {
        this.type = value;
    }
   
    public String getDefault() {
        return defaultValue;
    }

    public void setDefault(String value) {
        this.defaultValue = value;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer value) {
        this.min = value;
    }
    
    public Integer getMax() {
        return max;
    }

    public void setMax(Integer value) {
        this.max = value;
    }

}
