package dalveria.common;

import java.io.IOException;

import dalveria.objectmodel.PolicySpecificationType;
import dalveria.objectmodel.PolicySystemSettingsType;
import dalveria.serialization.TlvDictionary;

public class PolicySpecificationFactory {

    public TlvDictionary create(PolicySpecificationType src) throws IOException {

        TlvDictionary target=new TlvDictionary();

        target.add((short) 31617,src.getPolicyIdentifier());
        target.add((short) 31618,src.getPolicyVersion());

        // Both format versions are optional and left out when absent, whereas parameter bounds
        // default to 0.
        if (src.getFormatVersion() != null){
            target.add((short) 31656,src.getFormatVersion().intValue());
        }


        if(src.getMinimalFormatVersion() != null){
            target.add((short) 31657,src.getMinimalFormatVersion().intValue());
        }

        target.add((short) 31619, src.getSpecVersion());

        target.add((short) 31620, src.getPolicyUpdateDate());
        PolicySpecificationType example = new PolicySpecificationType();
        // Tags 31696 and 31697 always get the fixed values 1 and 0, whatever src holds.
        target.add((short) 31696, 1);
        target.add((short) 31697, 0);

        PolicySystemSettingFactory fct = new PolicySystemSettingFactory();
        PolicySystemSettingsType systemSettings=src.getSystemSettings();
        // System settings are optional here, so the factory's own null check is never reached from
        // this call.
        if (systemSettings!=null){
            TlvDictionary result=fct.create(systemSettings);
            target.add((short) 31658, result);
        }

        // Definitions and declarations are required and are nested after all scalar fields.
        TlvDictionary definitionsTlv = new PolicyDefinitionsFactory().create(src.getDefinitions());
        target.add((short) 31621,definitionsTlv);

        TlvDictionary declarationsTlv = new PolicyDeclarationFactory().create(src.getDeclarations());
        target.add((short) 31622, declarationsTlv);

        return target;
    }
}
