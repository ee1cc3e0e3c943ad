/*
 * Wraps zero or more SystemSetting elements in a list, which JAXB fills directly in document
 * order.
 */
package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicySystemSettingsType", propOrder = {
    "systemSetting"
})
public class PolicySystemSettingsType extends MfaBase {

    @XmlElement(name = "SystemSetting")
    protected List<SystemSettingType> systemSetting;

    public PolicySystemSettingsType() {        

    }  

    // Creates the list on the first call, so this never returns null; there is no setter, and
    // callers change settings through the returned live list.
    public List<SystemSettingType> getSystemSetting() {
        if (systemSetting == null) {
            systemSetting = new ArrayList<SystemSettingType>();
        }
        return this.systemSetting;
    }

}
