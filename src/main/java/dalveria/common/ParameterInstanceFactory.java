package dalveria.common;

import dalveria.objectmodel.ParameterInstanceType;
import dalveria.serialization.TlvDictionary;

public class ParameterInstanceFactory {
    /**
     * Writes the definition name and the value as a flat pair, without null checks.
     */
    public TlvDictionary create(ParameterInstanceType src){
        TlvDictionary result=new TlvDictionary();

        result.add((short) 31638, src.getDefinitionName());
        result.add((short) 31639, src.getValue());
        return result;
    }
}
