/*
 * Builds a multi-part cache key, a one-element array, from the HspUser stored under "USER" in an
 * event's extra info map. If the event, map or entry is missing, or the entry is not a user, the
 * key is null and the shared handler invalidates the entire cache.
 */
package com.brinera.planning.event;

import com.brinera.planning.sql.HspUser;

import java.util.Map;

public class HspCalcScriptInfoMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator {

    public Object[] generateKey(HspChangeEvent hspChangeEvent) {
        Object[] key = null;
        final Map<String, Object> extraInfoMap = hspChangeEvent == null ? null : hspChangeEvent.getExtraInfoMap();
        final Object object = extraInfoMap == null ? null : extraInfoMap.get("USER");
        if (object != null && object instanceof HspUser) {
            final HspUser user = (HspUser) object;
            key = generateKey(user);
        }
        return key;
    }

    public Object[] generateKey(HspUser user) {
        return new HspUser[]{user};
    }
}
