package dalveria.common;

import dalveria.objectmodel.PolicySystemSettingsType;
import dalveria.objectmodel.SystemSettingType;
import dalveria.serialization.TlvDictionary;

public class PolicySystemSettingFactory {
    public TlvDictionary create(PolicySystemSettingsType src){
        TlvDictionary target=new TlvDictionary();
        // Null input yields an empty dictionary rather than an exception.
        if (src==null){
            return target;
        }
        for(SystemSettingType setting : src.getSystemSetting()){
            TlvDictionary s=createSystemSetting(setting);
            target.add((short) 31659, s);
        }
        return target;
    }

    private TlvDictionary createSystemSetting(SystemSettingType src){
        TlvDictionary target=new TlvDictionary();
        // Key and value are written as given, without null checks.
        target.add((short) 31660, src.getKey());
        target.add((short) 31661, src.getValue());
        return target;
    }
}
