/*
 * Builds the TlvDictionary for one FactorInstanceType: the declaration name it refers to, its
 * condition flag, and then one nested dictionary per parameter instance, built by
 * ParameterInstanceFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfParameterInstances;
import dalveria.objectmodel.FactorInstanceType;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.serialization.TlvDictionary;

public class FactorInstanceFactory {
    private void addParameterInstancesToTlv(TlvDictionary target, FactorInstanceType source) {
        ParameterInstanceFactory fct = new ParameterInstanceFactory();

        ArrayOfParameterInstances parameterInstances = source.getParameterInstances();

        // Parameter instances may be absent. In that case only the name and condition tags are
        // written.
        if (parameterInstances == null) {
            return;
        }

        for (ParameterInstanceType parameterInstance : parameterInstances.getParameterInstance()) {
            TlvDictionary result = fct.create(parameterInstance);
            target.add(TlvTags.FACTOR_INSTANCE_PARAMETER_INSTANCE, result);
        }
    }

    public TlvDictionary create(FactorInstanceType src) {
        TlvDictionary result = new TlvDictionary();
        result.add(TlvTags.FACTOR_INSTANCE_FACTOR_DECLARATION_NAME, src.getDeclarationName());
        // The condition flag is always written, after the declaration name.
        result.add(TlvTags.FACTOR_INSTANCE_CONDITION, src.isCondition());

        addParameterInstancesToTlv(result, src);

        return result;
    }
}
