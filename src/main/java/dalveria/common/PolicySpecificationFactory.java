/*
 * Builds the top-level TlvDictionary for a whole PolicySpecificationType. It writes identity and
 * version tags, then optional system settings, then the definitions and declarations subtrees.
 * Those subtrees come from PolicyDefinitionsFactory and PolicyDeclarationFactory, which build
 * nested dictionaries down to single parameters.
 */
package dalveria.common;

import java.io.IOException;

import dalveria.TlvTags;
import dalveria.objectmodel.PolicySpecificationType;
import dalveria.objectmodel.PolicySystemSettingsType;
import dalveria.serialization.TlvDictionary;

public class PolicySpecificationFactory {

    public TlvDictionary create(PolicySpecificationType src) throws IOException {

        TlvDictionary target=new TlvDictionary();

        target.add(TlvTags.POLICY_ID,src.getPolicyIdentifier());
        target.add(TlvTags.POLICY_VERSION,src.getPolicyVersion());

        // The format version and minimal format version are optional. Each is written as an int
        // only when present.
        if (src.getFormatVersion() != null){
            target.add(TlvTags.FORMAT_VERSION,src.getFormatVersion().intValue());
        }


        if(src.getMinimalFormatVersion() != null){
            target.add(TlvTags.MINIMAL_FORMAT_VERSION,src.getMinimalFormatVersion().intValue());
        }

        target.add(TlvTags.POLICY_SPEC_VERSION, src.getSpecVersion());

        // The policy id, policy version, spec version and update date are written unconditionally,
        // whatever value the getters return.
        target.add(TlvTags.POLICY_UPDATE_DATE, src.getPolicyUpdateDate());
        // The schema version tags always get the fixed values 1 and 0, whatever src holds.
        target.add(TlvTags.POLICY_SCEHMA_MAJOR_VERSION, PolicySpecificationType.POLICY_SCHEMA_MAJOR_VERSION);
        target.add(TlvTags.POLICY_SCEHMA_MINOR_VERSION, PolicySpecificationType.POLICY_SCHEMA_MINOR_VERSION);

        PolicySystemSettingFactory fct = new PolicySystemSettingFactory();
        PolicySystemSettingsType systemSettings=src.getSystemSettings();
        // System settings are added only when present, so POLICY_SYSTEM_SETTINGS may be missing
        // from the output.
        if (systemSettings!=null){
            TlvDictionary result=fct.create(systemSettings);
            target.add(TlvTags.POLICY_SYSTEM_SETTINGS, result);
        }

        // Definitions and declarations are always added, definitions first. Their getters must
        // return non-null, since the factories read from them directly.
        TlvDictionary definitionsTlv = new PolicyDefinitionsFactory().create(src.getDefinitions());
        target.add(TlvTags.POLICY_DEFINITIONS,definitionsTlv);

        TlvDictionary declarationsTlv = new PolicyDeclarationFactory().create(src.getDeclarations());
        target.add(TlvTags.POLICY_DECLARATIONS, declarationsTlv);

        return target;
    }
}
