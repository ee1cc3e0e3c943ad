/*
 * Builds the TlvDictionary for one FactorSetType. It first adds each factor instance as a nested
 * dictionary from FactorInstanceFactory, then one nested dictionary for the continuous settings
 * from ContinuousFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfFactorInstance;
import dalveria.objectmodel.FactorInstanceType;
import dalveria.objectmodel.FactorSetType;
import dalveria.serialization.TlvDictionary;

public class FactorSetFactory {
    private void addFactorInstancesToTlv(TlvDictionary target, FactorSetType source) {
        FactorInstanceFactory fct = new FactorInstanceFactory();

        ArrayOfFactorInstance instances = source.getFactorInstances();

        // Unlike the parameter lists elsewhere, there is no null check here, so a factor set must
        // carry its factor instances.
        for (FactorInstanceType instance : instances.getFactorInstance()) {
            TlvDictionary item = fct.create(instance);
            target.add(TlvTags.FACTOR_SET_FACTOR_INSTANCE, item);
        }
    }

    private void addContinuousToTlv(TlvDictionary target, FactorSetType source) {
        ContinuousFactory fct = new ContinuousFactory();
        TlvDictionary item = fct.create(source.getContinuous());
        // Exactly one continuous entry is added per factor set, after all factor instances, and
        // getContinuous must be non-null.
        target.add(TlvTags.FACTOR_SET_CONTINOUS, item);
    }

    public TlvDictionary create(FactorSetType src) {
        TlvDictionary result = new TlvDictionary();

        addFactorInstancesToTlv(result, src);
        addContinuousToTlv(result, src);

        return result;
    }
}
