package dalveria.common;

import dalveria.objectmodel.ArrayOfParameterDefinition;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.serialization.TlvDictionary;

public class FactorDefinitionFactory {

    private void addParameterDefrinitionToTlv(TlvDictionary target, FactorDefinitionType source) {
        ParameterDefinitionFactory fct = new ParameterDefinitionFactory();
        ArrayOfParameterDefinition parameterDefinitions = source.getParameterDefinitions();
        // A definition without parameters is allowed, and no 31633 entries are added for it.
        if (parameterDefinitions == null) {
            return;
        }

        for (ParameterDefinitionType parameterDefinition : parameterDefinitions.getParameterDefinition()) {
            TlvDictionary result = fct.create(parameterDefinition);
            target.add((short) 31633, result);
        }
    }

    public TlvDictionary create(FactorDefinitionType src) {
        TlvDictionary result = new TlvDictionary();
        result.add((short) 31629,src.getName());
        // Enum constants are written by name(), so renaming a UI or factor-type constant changes
        // the serialized value.
        result.add((short) 31630, src.getUi().name());
        result.add((short) 31631, src.isIsContinuous());
        result.add((short) 31632, src.isIsHardened());
        result.add((short) 31655, src.getFactorType().name());
        addParameterDefrinitionToTlv(result, src);

        return result;
    }
}
