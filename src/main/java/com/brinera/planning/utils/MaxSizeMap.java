package com.brinera.planning.utils;

import java.util.LinkedHashMap;

/**
 * Map that keeps its entries in insertion order and holds at most maxSize of them. Unlike LRUMap,
 * which drops its eldest entry to make room, this map keeps the first entries: adding a new key
 * once it is full throws IllegalStateException and leaves the map unchanged. Replacing the value
 * of a key already present is always allowed.
 */
@SuppressWarnings("serial")
public class MaxSizeMap<K,V> extends LinkedHashMap<K,V> {

    private final int maxSize;

    public MaxSizeMap(int maxSize) {
        super();
        if (maxSize < 0) {
            throw new IllegalArgumentException("maxSize cannot be less then 0.");
        }
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public V put(K key, V value) {
        if (size() >= maxSize && !containsKey(key)) {
            throw new IllegalStateException("The map is full; it holds at most " + maxSize + " entries.");
        }
        return super.put(key, value);
    }
}
