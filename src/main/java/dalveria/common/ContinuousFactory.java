package dalveria.common;

import dalveria.objectmodel.ContinuousType;
import dalveria.serialization.TlvDictionary;

public class ContinuousFactory {
    /**
     * All three fields are written every time, in this order. A null source throws
     * NullPointerException.
     */
    public TlvDictionary create(ContinuousType src){
        TlvDictionary result = new TlvDictionary();

        result.add((short) 31643, src.isForceContinuous());
        result.add((short) 31644, src.getDisconnectCheck());
        result.add((short) 31645, src.getReconnectCheck());

        return result;
    }
}
