/*
 * Lists the value types a parameter definition may declare, each bound to its exact XML attribute
 * text.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ParameterType")
@XmlEnum
public enum ParameterType {

    @XmlEnumValue("TEXT")
    TEXT("TEXT"),
    @XmlEnumValue("NUMERIC")
    NUMERIC("NUMERIC"),
    @XmlEnumValue("BOOL")
    BOOL("BOOL"),
    /**
     * The Java name LEVEL_3 differs from the XML text LEVEL3, so valueOf("LEVEL3") would fail; use
     * fromValue.
     */
    @XmlEnumValue("LEVEL3")
    LEVEL_3("LEVEL3"),
    @XmlEnumValue("NAME")
    NAME("NAME");
    private final String value;

    ParameterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive; "text" or null matches nothing and ends in an
     * IllegalArgumentException carrying the input.
     */
    public static ParameterType fromValue(String v) {
        for (ParameterType c: ParameterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
