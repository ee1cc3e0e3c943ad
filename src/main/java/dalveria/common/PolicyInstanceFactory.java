/*
 * Builds the TlvDictionary for one PolicyInstanceType: its policy id, then one nested dictionary
 * per factor set, each made by FactorSetFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfFactorSet;
import dalveria.objectmodel.FactorSetType;
import dalveria.objectmodel.PolicyInstanceType;
import dalveria.serialization.TlvDictionary;

public class PolicyInstanceFactory {
    private void addFactorSetsToTlv(TlvDictionary target, PolicyInstanceType source) {
        FactorSetFactory fct = new FactorSetFactory();

        ArrayOfFactorSet factorSets = source.getFactorSets();

        // Factor sets must be present. Each becomes one nested dictionary under tag POLICY_INSTANCE_FACTOR_SET, after
        // the policy id.
        for (FactorSetType factorSet : factorSets.getFactorSet()) {
            TlvDictionary item = fct.create(factorSet);
            target.add(TlvTags.POLICY_INSTANCE_FACTOR_SET, item);
        }
    }

    public TlvDictionary create(PolicyInstanceType src){
        TlvDictionary result=new TlvDictionary();
        // The policy id is always the first tag in the dictionary.
        result.add(TlvTags.POLICY_INSTANCE_ID,src.getPolicyId());
        addFactorSetsToTlv(result, src);
        return result;
    }
}
