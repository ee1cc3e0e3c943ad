package dalveria.common;

import dalveria.objectmodel.ActionDefinitionType;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.PolicyDefinitionType;
import dalveria.serialization.TlvDictionary;

public class PolicyDefinitionsFactory {
    private void addActionDefinitionsToTlv(TlvDictionary target, PolicyDefinitionType source) {
        ActionDefinitionFactory fct = new ActionDefinitionFactory();

        // Action definitions must be present. Each one becomes a nested dictionary under repeated
        // tag 31636.
        for (ActionDefinitionType actionDefinition : source.getActionDefinitions().getActionDefinition()) {
            TlvDictionary dictionary = fct.create(actionDefinition);
            target.add((short) 31636, dictionary);
        }
    }

    private void addFactorDefinitionsToTlv(TlvDictionary target, PolicyDefinitionType source){
        FactorDefinitionFactory fct=new FactorDefinitionFactory();

        for(FactorDefinitionType factorDefinition : source.getFactorDefinitions().getFactorDefinition()){
            TlvDictionary dictionary= fct.create(factorDefinition);
            target.add((short) 31637, dictionary);
        }
    }

    /**
     * Action definitions are added before factor definitions. Neither list is null-checked, so
     * both are required.
     */
    public TlvDictionary create(PolicyDefinitionType src){
        TlvDictionary result=new TlvDictionary();
        addActionDefinitionsToTlv(result, src);
        addFactorDefinitionsToTlv(result, src);
        return result;
    }
}
