/*
 * Stand-in for the rules engine client's list pool (com.brinera.calcmgr.common.ArrayListCache).
 */
package com.brinera.calcmgr.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ArrayListCache {

    private static final ArrayDeque<ArrayList<Object>> pool = new ArrayDeque<ArrayList<Object>>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> ArrayList<T> getArrayList() {
        ArrayList<Object> list = pool.poll();
        return (ArrayList<T>) (list != null ? list : new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    public static synchronized void releaseList(List<?> list) {
        if (list instanceof ArrayList) {
            list.clear();
            pool.push((ArrayList<Object>) list);
        }
    }
}
