package com.brinera.planning.event;

import java.util.Map;

/**
 * Clears a map of results computed from cached objects whenever one of the classes it is
 * registered for changes, so the results are computed again on the next lookup.
 */
public class HspMapChangeEventHandler implements HspChangeEventListener {

    private final Map map;

    public HspMapChangeEventHandler(Map map) {
        if (map == null) {
            throw new IllegalArgumentException("Map cannot be null");
        }
        this.map = map;
    }

    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        synchronized (map) {
            map.clear();
        }
    }
}
