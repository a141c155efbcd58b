/*
 * An immutable key pairing a string, which may be null, with an int for hashed lookups. equals and
 * hashCode both use the two fields, so equal keys always hash alike.
 */
package com.brinera.planning;

/**
 * Composite key made of a string and an int value.
 * 
 */
public class HspStringIntKey {
    private final String stringVal;
    private final int intVal;

    public HspStringIntKey(String stringVal, int intVal) {
        this.stringVal = stringVal;
        this.intVal = intVal;
    }

    public String getStringVal() {
        return stringVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HspStringIntKey)) return false;

        HspStringIntKey hspStringIntKey = (HspStringIntKey) o;

        if (intVal != hspStringIntKey.intVal) return false;
        if (stringVal != null ? !stringVal.equals(hspStringIntKey.stringVal) : hspStringIntKey.stringVal != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (stringVal != null ? stringVal.hashCode() : 0);
        // For ("a", 1): "a".hashCode() is 97, and 29 * 97 + 1 = 2814. A null string contributes 0,
        // leaving just intVal.
        result = 29 * result + intVal;
        return result;
    }
}
