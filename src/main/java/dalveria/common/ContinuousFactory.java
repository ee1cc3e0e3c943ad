/*
 * Writes a ContinuousType's force flag and its disconnect and reconnect check values into a new
 * TlvDictionary, under three fixed tags and in that order.
 */
package dalveria.common;

import dalveria.TlvTags;
import dalveria.objectmodel.ContinuousType;
import dalveria.serialization.TlvDictionary;

public class ContinuousFactory {
    public TlvDictionary create(ContinuousType src){
        TlvDictionary result = new TlvDictionary();

        result.add(TlvTags.CONTINUOUS_FORCE, src.isForceContinuous());
        result.add(TlvTags.CONTINUOUS_DISCONNECT_CHECK, src.getDisconnectCheck());
        result.add(TlvTags.CONTINUOUS_RECONNECT_CHECK, src.getReconnectCheck());

        return result;
    }
}
