/*
 * Keeps a one-to-one binding between strings and ints in two mirrored maps, so either side can be
 * looked up from the other. addBinding rejects null strings and any string or int that is already
 * bound, which keeps the two maps consistent. Each lookup either throws for an unbound key or
 * returns a default supplied by the caller.
 */
package com.brinera.planning.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * This utility class associates pairs of String and int values
 * and looks up one value from the other.
 */

public class HspStringRoleToIntMapper {

    private Map intToStringMap = new HashMap();
    private Map stringToIntMap = new HashMap();


    public void addBinding(String stringVal, int intVal) {

        if (stringVal == null) {
            throw new IllegalArgumentException("Invalid string value: null.");
        }

        // Both duplicate checks run before either put, so a rejected binding leaves both maps
        // unchanged.
        if (stringToIntMap.containsKey(stringVal)) {
            throw new IllegalArgumentException("The specified string value is already bound: " + stringVal + ".");
        }

        Integer idKey = new Integer(intVal);

        if (intToStringMap.containsKey(idKey)) {
            throw new IllegalArgumentException("The specified int value is already bound: " + intVal + ".");
        }

        stringToIntMap.put(stringVal, idKey);
        intToStringMap.put(idKey, stringVal);
    }


    public void clear() {
        stringToIntMap.clear();
        intToStringMap.clear();
    }


    public int getIntVal(String stringVal) {

        if (stringVal == null) {
            throw new IllegalArgumentException("Invalid string value: null.");
        }

        Integer idKey = (Integer)stringToIntMap.get(stringVal);
        if (idKey == null) {
            throw new IllegalArgumentException("The specified string value is not bound: " + stringVal + ".");
        }

        return idKey.intValue();
    }


    public int getIntVal(String stringVal, int defaultValue) {

        // A null string still throws here even though a default is given; only an unbound string
        // returns the default.
        if (stringVal == null) {
            throw new IllegalArgumentException("Invalid string value: null.");
        }

        Integer idKey = (Integer)stringToIntMap.get(stringVal);
        if (idKey == null) {
            return defaultValue;
        }

        return idKey.intValue();
    }


    public String getStringVal(int intVal) {

        Integer idKey = new Integer(intVal);

        String stringVal = (String)intToStringMap.get(idKey);
        if (stringVal == null) {
            throw new IllegalArgumentException("The specified int value is not bound: " + intVal + ".");
        }

        return stringVal;
    }


    public String getStringVal(int intVal, String defaultValue) {

        Integer idKey = new Integer(intVal);

        String stringVal = (String)intToStringMap.get(idKey);
        // An int that was never bound returns the default; because addBinding rejects null
        // strings, a stored value is never null.
        if (stringVal == null) {
            return defaultValue;
        }

        return stringVal;
    }
}
