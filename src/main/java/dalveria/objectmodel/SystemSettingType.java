package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One SystemSetting element under SystemSettings: a key and its value, both attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemSettingType")
public class SystemSettingType extends MfaBase {

    @XmlAttribute(name = "Key", required = true)
    protected String key;
    @XmlAttribute(name = "Value", required = true)
    protected String value;

    public SystemSettingType() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
