/*
 * Builds the TlvDictionary for one FactorDefinitionType: its name, UI kind, continuous and
 * hardened flags, and factor type. It then adds one nested dictionary per parameter definition,
 * each made by ParameterDefinitionFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfParameterDefinition;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.serialization.TlvDictionary;

public class FactorDefinitionFactory {

    private void addParameterDefrinitionToTlv(TlvDictionary target, FactorDefinitionType source) {
        ParameterDefinitionFactory fct = new ParameterDefinitionFactory();
        ArrayOfParameterDefinition parameterDefinitions = source.getParameterDefinitions();
        // A definition without parameters is allowed, and no FACTOR_DEFINITION_PARAMETER_DEFINTION entries are added for it.
        if (parameterDefinitions == null) {
            return;
        }

        for (ParameterDefinitionType parameterDefinition : parameterDefinitions.getParameterDefinition()) {
            TlvDictionary result = fct.create(parameterDefinition);
            // Each parameter definition is added under the same repeated tag, in list order.
            target.add(TlvTags.FACTOR_DEFINITION_PARAMETER_DEFINTION, result);
        }
    }

    public TlvDictionary create(FactorDefinitionType src) {
        TlvDictionary result = new TlvDictionary();
        result.add(TlvTags.FACTOR_DEFINITION_NAME,src.getName());
        // The UI and factor type enums are written as their constant names via name(). Both
        // getters must return non-null, or name() throws.
        result.add(TlvTags.FACTOR_DEFINITION_UI, src.getUi().name());
        result.add(TlvTags.FACTOR_DEFINITION_IS_CONTINUOUS, src.isIsContinuous());
        result.add(TlvTags.FACTOR_DEFINITION_IS_HARDENED, src.isIsHardened());
        result.add(TlvTags.FACTOR_DEFINITION_TYPE, src.getFactorType().name());
        addParameterDefrinitionToTlv(result, src);

        return result;
    }
}
