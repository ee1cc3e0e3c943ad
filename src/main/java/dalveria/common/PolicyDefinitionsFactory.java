/*
 * Builds the definitions part of a policy as one TlvDictionary. Each action definition becomes a
 * nested dictionary from ActionDefinitionFactory, and each factor definition becomes one from
 * FactorDefinitionFactory.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ActionDefinitionType;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.PolicyDefinitionType;
import dalveria.serialization.TlvDictionary;

public class PolicyDefinitionsFactory {
    private void addActionDefinitionsToTlv(TlvDictionary target, PolicyDefinitionType source) {
        ActionDefinitionFactory fct = new ActionDefinitionFactory();

        // Action definitions must be present. Each one becomes a nested dictionary under repeated
        // tag ACTION_DEFINITION.
        for (ActionDefinitionType actionDefinition : source.getActionDefinitions().getActionDefinition()) {
            TlvDictionary dictionary = fct.create(actionDefinition);
            target.add(TlvTags.ACTION_DEFINITION, dictionary);
        }
    }

    private void addFactorDefinitionsToTlv(TlvDictionary target, PolicyDefinitionType source){
        FactorDefinitionFactory fct=new FactorDefinitionFactory();

        // Factor definitions, like action definitions, must be present, because
        // getFactorDefinitions() is not null-checked.
        for(FactorDefinitionType factorDefinition : source.getFactorDefinitions().getFactorDefinition()){
            TlvDictionary dictionary= fct.create(factorDefinition);
            target.add(TlvTags.FACTOR_DEFINITION, dictionary);
        }
    }

    public TlvDictionary create(PolicyDefinitionType src){
        TlvDictionary result=new TlvDictionary();
        // All action definitions are written before any factor definition. A reader that relies on
        // tag order sees that sequence.
        addActionDefinitionsToTlv(result, src);
        addFactorDefinitionsToTlv(result, src);
        return result;
    }
}
