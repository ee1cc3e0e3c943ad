/*
 * Builds the TlvDictionary for one ParameterDefinitionType: name, enrollment flag, type value and
 * default, then max and min. Max and min are always present in the output.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.serialization.TlvDictionary;

public class ParameterDefinitionFactory {
    public TlvDictionary create(ParameterDefinitionType src) {
        TlvDictionary result = new TlvDictionary();
        result.add(TlvTags.PARAMETER_DEFINITION_NAME, src.getName());
        result.add(TlvTags.PARAMETER_DEFINITION_IS_ENROLLMENT, src.isIsEnrollment());
        // The type is written through value(), not name(), so the tag holds the type's value
        // string.
        result.add(TlvTags.PARAMETER_DEFINITION_TYPE, src.getType().value());
        result.add(TlvTags.PARAMETER_DEFINITION_DEFAULT, src.getDefault());

        // A missing max or min is written as 0. A reader therefore cannot tell an unset bound from
        // an explicit zero.
        Integer max = src.getMax();
        if (max != null) {
            result.add(TlvTags.PARAMETER_DEFINITION_MAX, max.intValue());
        } else {
            result.add(TlvTags.PARAMETER_DEFINITION_MAX, 0);
        }

        Integer min = src.getMin();
        if (min != null) {
            result.add(TlvTags.PARAMETER_DEFINITION_MIN, min.intValue());
        } else {
            result.add(TlvTags.PARAMETER_DEFINITION_MIN, 0);
        }

        return result;
    }
}
