package com.brinera.planning;

/**
 * Composite key made of two int values, in order: (a, b) and (b, a) are different keys.
 */
public class HspDualIntKey {
    private final int int1;
    private final int int2;

    public HspDualIntKey(int int1, int int2) {
        this.int1 = int1;
        this.int2 = int2;
    }

    public int getInt1() {
        return int1;
    }

    public int getInt2() {
        return int2;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HspDualIntKey)) return false;

        HspDualIntKey hspDualIntKey = (HspDualIntKey) o;
        return int1 == hspDualIntKey.int1 && int2 == hspDualIntKey.int2;
    }

    public int hashCode() {
        return 29 * int1 + int2;
    }
}
