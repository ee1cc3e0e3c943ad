package dalveria.common;

import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.serialization.TlvDictionary;

public class ParameterDefinitionFactory {
    public TlvDictionary create(ParameterDefinitionType src) {
        TlvDictionary result = new TlvDictionary();
        result.add((short) 31623, src.getName());
        result.add((short) 31624, src.isIsEnrollment());
        // The type is written through value(), not name().
        result.add((short) 31625, src.getType().value());
        result.add((short) 31626, src.getDefault());

        // Both bounds are always written, and a null bound becomes 0, so an absent bound and an
        // explicit 0 look identical.
        Integer max = src.getMax();
        if (max != null) {
            result.add((short) 31627, max.intValue());
        } else {
            result.add((short) 31627, 0);
        }

        Integer min = src.getMin();
        if (min != null) {
            result.add((short) 31628, min.intValue());
        } else {
            result.add((short) 31628, 0);
        }

        return result;
    }
}
