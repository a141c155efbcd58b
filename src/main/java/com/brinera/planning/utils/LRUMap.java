package com.brinera.planning.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map with Least Recently Accessed semantics.  This is very similar to
 * a map with FIFO accessor semantics.  Basically, it keeps the last N
 * values stored in the map, where N is the maximum size of the map.
 * When you "get" or "put" a value in the map, that key-value pair is
 * moved to the top of the map.
 *
 */

@SuppressWarnings("serial")
public class LRUMap<K,V> extends LinkedHashMap<K,V> {

    private int maxSize;

    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    public LRUMap(int maxSize) {
        this(Math.max(0, Math.min(DEFAULT_INITIAL_CAPACITY, maxSize)), DEFAULT_LOAD_FACTOR, maxSize);
    }

    public LRUMap(int initialCapacity, int maxSize) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR, maxSize);
    }

    public LRUMap(Map<? extends K,? extends V> m, int maxSize) {
        this(Math.max(0, Math.min(DEFAULT_INITIAL_CAPACITY, maxSize)), DEFAULT_LOAD_FACTOR, maxSize);
        // Entries beyond maxSize are evicted while copying, which keeps the last maxSize entries
        // in m's iteration order.
        putAll(m);
    }

    public LRUMap(int initialCapacity, float loadFactor, int maxSize) {
        // Access order true means get and put move an entry to the end, so iteration starts at the
        // least recently used entry.
        super(initialCapacity, loadFactor, true);
        this.maxSize = maxSize;
        if(maxSize < 0) {
            throw new IllegalArgumentException("maxSize cannot be less then 0.");
        }
        // A capacity above maxSize is rejected. The constructors without a capacity start from the
        // default of 16, lowered to maxSize when that is smaller.
        if(initialCapacity > maxSize) {
            throw new IllegalArgumentException("initialCapacity cannot exceed map's maximun capacity.");
        }
    }

    public int getMaxSize() {
        return maxSize;
    }
    public void setMaxSize(int size) {
        if(size < 0) {
            throw new IllegalArgumentException("maxSize cannot be less then 0.");
        }
        this.maxSize = size;
        // Shrinking removes entries from the head of the iteration, so the least recently accessed
        // go first.
        if(size() > size) {
            Iterator<Map.Entry<K,V>> itr = entrySet().iterator();
            while((itr.hasNext()) && (size() > size)) {
                itr.next();
                itr.remove();
            }
        }
    }

    /**
     * Any time we pull a object from the map, it will get top of map's entries.
     * The eldest entry is removed once the size exceeds maxSize.
     */
    @Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insertion, and it drops at most one eldest entry. A maxSize of 0
        // leaves the map empty after each put.
        return size() > getMaxSize();
    }
}
