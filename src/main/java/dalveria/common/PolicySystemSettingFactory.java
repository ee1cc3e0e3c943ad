/*
 * Builds the system settings dictionary. Each key and value pair becomes a nested dictionary under
 * the repeated tag POLICY_SYSTEM_SETTING, in list order.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.PolicySystemSettingsType;
import dalveria.objectmodel.SystemSettingType;
import dalveria.serialization.TlvDictionary;

public class PolicySystemSettingFactory {
    public TlvDictionary create(PolicySystemSettingsType src){
        TlvDictionary target=new TlvDictionary();
        // A null source yields an empty dictionary instead of an exception.
        if (src==null){
            return target;
        }
        for(SystemSettingType setting : src.getSystemSetting()){
            TlvDictionary s=createSystemSetting(setting);
            target.add(TlvTags.POLICY_SYSTEM_SETTING, s);
        }
        return target;
    }

    /**
     * Each setting always gets both a key tag and a value tag, key first.
     */
    private TlvDictionary createSystemSetting(SystemSettingType src){
        TlvDictionary target=new TlvDictionary();
        target.add(TlvTags.POLICY_SYSTEM_SETTING_KEY, src.getKey());
        target.add(TlvTags.POLICY_SYSTEM_SETTING_VALUE, src.getValue());
        return target;
    }
}
