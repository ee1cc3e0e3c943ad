/*
 * Writes a ParameterInstanceType's definition name and value into a new TlvDictionary, under two
 * fixed tags and in that order.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.serialization.TlvDictionary;

public class ParameterInstanceFactory {
    public TlvDictionary create(ParameterInstanceType src){
        TlvDictionary result=new TlvDictionary();

        result.add(TlvTags.PARAMETER_INSTANCE_DEFINITION_NAME, src.getDefinitionName());
        result.add(TlvTags.PARAMETER_INSTANCE_VALUE, src.getValue());
        return result;
    }
}
