/*
 * Builds the TlvDictionary for a PolicyDeclarationType. Each factor declaration is turned into a
 * nested dictionary by FactorDeclarationFactory. Each policy instance is turned into one by
 * PolicyInstanceFactory, which in turn calls FactorSetFactory, FactorInstanceFactory and
 * ParameterInstanceFactory. The result is the declarations part of a whole policy.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ArrayOfFactorDeclaration;
import dalveria.objectmodel.ArrayOfPolicyInstance;
import dalveria.objectmodel.FactorDeclarationType;
import dalveria.objectmodel.PolicyDeclarationType;
import dalveria.objectmodel.PolicyInstanceType;
import dalveria.serialization.TlvDictionary;

public class PolicyDeclarationFactory {

    private void addFactorDeclarationsToTlv(TlvDictionary target, PolicyDeclarationType source) {
        FactorDeclarationFactory fct = new FactorDeclarationFactory();
        ArrayOfFactorDeclaration factorDeclarations = source.getFactorDeclarations();
        // Factor declarations are required: there is no null check, so a null list stops the whole
        // build with an exception.
        for (FactorDeclarationType factorDeclaration : factorDeclarations.getFactorDeclaration()) {

            TlvDictionary result = fct.create(factorDeclaration);
            target.add(TlvTags.POLICY_DECLARATION_FACTOR_DECLARATION, result);
        }
    }

    private void addPolicyInstanceToTlv(TlvDictionary target, PolicyDeclarationType source){
        PolicyInstanceFactory fct=new PolicyInstanceFactory();
        ArrayOfPolicyInstance policyInstances = source.getPolicyInstances();

        // Policy instances are likewise required. Each one is added under the same repeated tag,
        // in list order.
        for(PolicyInstanceType policyInstance : policyInstances.getPolicyInstance()){
            TlvDictionary result = fct.create(policyInstance);
            target.add(TlvTags.POLICY_DECLARATION_POLICY_INSTANCE, result);
        }
    }

    /**
     * All factor declarations are added before any policy instance. Each entry goes under its own
     * repeated tag, POLICY_DECLARATION_FACTOR_DECLARATION or
     * POLICY_DECLARATION_POLICY_INSTANCE.
     */
    public TlvDictionary create(PolicyDeclarationType src){
        TlvDictionary result=new TlvDictionary();
        addFactorDeclarationsToTlv(result,src);
        addPolicyInstanceToTlv(result,src);
        return result;
    }
}
