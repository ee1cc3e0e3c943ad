/*
 * Walks an unmarshalled tree from the root through each factor definition to each parameter
 * definition and changes those objects in place. It returns nothing and keeps no state.
 */
package dalveria.objectmodel;

// Run after unmarshalling: fills in missing Min/Max values of the
// parameter definitions, and gives TEXT parameters without a Max
// the default maximum string length.
public class PolicyPostProcessor {

    /**
     * Evaluates to 1032.
     */
    private final static int MAX_PARAM_DEF_STRING_LENGTH = 516*2;

    public static void postProcessObjectModel(PolicySpecificationType rootObject) {
        
        if ((rootObject.getDefinitions() == null) ||
                (rootObject.getDefinitions().getFactorDefinitions() == null)) {
            return;
        }
        for (FactorDefinitionType fdt : 
                rootObject.getDefinitions().getFactorDefinitions().getFactorDefinition()) {
            if (fdt.getParameterDefinitions() != null) {
                for (ParameterDefinitionType pd : 
                        fdt.getParameterDefinitions().getParameterDefinition()) {
                     // The null defaults must come first: the TEXT check below unboxes getMax(),
                     // which would throw a NullPointerException if Max were still null.
                     if (pd.getMin() == null) {
                        pd.setMin(new Integer(0));
                    }
                    if (pd.getMax() == null) {
                        pd.setMax(new Integer(0));
                    }                    
                    // Example: a TEXT parameter with no Max, or with Max="0", ends with Max 1032,
                    // while a NUMERIC one with no Max keeps 0.
                    if (pd.getType() == ParameterType.TEXT) {
                        if (pd.getMax() == 0) {
                            pd.setMax(MAX_PARAM_DEF_STRING_LENGTH);
                        }                        
                    }                    
                }
            }
        }
    }
}
