/*
 * Builds the TlvDictionary for one FactorDeclarationType. It writes the name and the definition
 * name, then one nested dictionary per parameter instance. Each nested dictionary is made by
 * ParameterInstanceFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfParameterInstances;
import dalveria.objectmodel.FactorDeclarationType;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.serialization.TlvDictionary;

public class FactorDeclarationFactory {
    private void addParameterInstancesToTlv(TlvDictionary target, FactorDeclarationType source) {
        ParameterInstanceFactory fct = new ParameterInstanceFactory();
        ArrayOfParameterInstances parameterInstances = source.getParameterInstances();

        // Parameter instances are optional. When they are null, the declaration holds only its two
        // name tags.
        if (parameterInstances == null) {
            return;
        }

        // The instances are added in list order, each under the same repeated tag.
        for (ParameterInstanceType parameterInstance : parameterInstances.getParameterInstance()) {
            TlvDictionary item = fct.create(parameterInstance);
            target.add(TlvTags.FACTOR_DECLARATION_PARAMETER_INSTANCE, item);
        }
    }

    public TlvDictionary create(FactorDeclarationType src) {
        TlvDictionary result = new TlvDictionary();
        result.add(TlvTags.FACTOR_DECLARATION_NAME, src.getName());
        result.add(TlvTags.FACTOR_DECLARATION_DEFINITION_NAME, src.getDefinitionName());

        addParameterInstancesToTlv(result, src);
        return result;
    }
}
