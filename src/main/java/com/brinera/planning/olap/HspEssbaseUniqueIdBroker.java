/*
 * Assigns int ids to Essbase dimensions and members from one counter, so every id a broker hands
 * out is distinct. A dimension is keyed by its server, application, cube and dimension names. A
 * member is keyed by its dimension id and its name. Asking again with the same key returns the id
 * stored the first time. All public calls synchronize on the broker, so the lookup-then-assign
 * steps and the shared counter stay consistent across threads.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspMultipartKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out unique ids for Essbase dimensions and members.
 */
public class HspEssbaseUniqueIdBroker {

    private final Map<Object, Integer> dimMap = new HashMap<Object, Integer>();
    private final Map<Integer, Map<String, Integer>> dimMemberMap = new HashMap<Integer, Map<String, Integer>>();

    private int openId;

    public HspEssbaseUniqueIdBroker(int initOpenId) {
        this.openId = initOpenId;
    }

    public final synchronized int getDimId(String essServer, String appName, String cubeName, String dimName) {
        // Each part is trimmed and lowercased, with null becoming "", so " Plan1" and "plan1" give
        // equal parts and share one dimension id.
        Object key = new HspMultipartKey(new String[] { getStringKey(essServer), getStringKey(appName), getStringKey(cubeName),
                getStringKey(dimName) });

        Integer dimIdObj = dimMap.get(key);
        if (dimIdObj != null)
            return dimIdObj.intValue();

        int dimId = nextId();
        dimMap.put(key, new Integer(dimId));
        return dimId;
    }

    public final synchronized int getMemberId(int dimId, HspEssbaseMember essMem) {
        Integer dimIdObj = new Integer(dimId);
        // A null member maps to the "" key, so all null members of a dimension share a single id.
        String memNameKey = essMem == null ? "" : getStringKey(essMem.getName());
        Map<String, Integer> memberMap = dimMemberMap.get(dimIdObj);
        if (memberMap != null) {
            Integer memId = memberMap.get(memNameKey);
            if (memId != null)
                return memId.intValue();
        } else {
            // The first member asked for in a dimension creates that dimension's name-to-id map;
            // later calls reuse it.
            memberMap = new HashMap<String, Integer>();
            dimMemberMap.put(dimIdObj, memberMap);
        }
        int memId = nextId();
        memberMap.put(memNameKey, new Integer(memId));
        return memId;
    }

    private synchronized int nextId() {
        // The check runs before the increment, so Integer.MAX_VALUE itself is never handed out:
        // with openId at MAX_VALUE-1 one more id is returned, and the next call throws.
        if (openId == Integer.MAX_VALUE)
            throw new IllegalStateException("Maximum id limit reached.");
        return openId++;
    }

    private String getStringKey(String str) {
        return str == null ? "" : str.trim().toLowerCase();
    }
}
