/*
 * Lists the three choices a UI setting may take, each bound to its mixed-case XML text.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "UiSettingType")
@XmlEnum
public enum UiSettingType {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No"),
    @XmlEnumValue("Optional")
    OPTIONAL("Optional");
    private final String value;

    UiSettingType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive: "Yes" maps to YES, but "yes" or null throws IllegalArgumentException.
     */
    public static UiSettingType fromValue(String v) {
        for (UiSettingType c : UiSettingType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
