/*
 * An immutable pair of an int and a double that can serve as a composite map key, with equality
 * and hashing based on both values.
 */
package com.brinera.planning;

public class HspIntDoubleKey {

    private final int i;
    private final double d;

    public HspIntDoubleKey(int i, double d) {
        this.i = i;
        this.d = d;
    }
    public int getInt() {
        return i;
    }

    public double getDouble() {
        return d;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HspIntDoubleKey)) return false;

        final HspIntDoubleKey intDoubleKey = (HspIntDoubleKey) o;

        if (d != intDoubleKey.d) return false;
        if (i != intDoubleKey.i) return false;

        return true;
    }
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = i;
        // Both zeros take the 0L branch, because -0.0 != +0.0 is false; this keeps the hash
        // consistent with equals, which also treats 0.0 and -0.0 as equal. Other values use their
        // raw bits, folded to 32 bits.
        temp = d != +0.0d ? Double.doubleToLongBits(d) : 0L;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
