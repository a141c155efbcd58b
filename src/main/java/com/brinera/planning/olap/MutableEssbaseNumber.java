package com.brinera.planning.olap;

import java.util.Comparator;

/**
 * A cell value whose int type code decides how arithmetic treats it: 7 and 16 are missing, 6 is an
 * error, and 2, 3, 8 and 13 are numeric. Most operations change this object in place, but some
 * return a new object or the argument instead, so callers must use the returned value.
 */
public class MutableEssbaseNumber {
    private double value;
    private int type;

    public MutableEssbaseNumber(double value) {
        this.value = value;
        // 8 is the zero type, 3 the floating point type
        type = (value == 0) ? 8 : 3;
    }

    public MutableEssbaseNumber(double value, int type) {
        this.value = value;
        this.type = type;
    }

    public double getValue() {
        // Missing and error values read as 0, so calculations and the comparator see them as zero
        // while the type still tells them apart.
        return (isMissing() || isError()) ? 0 : value;
    }

    public int getType() {
        return type;
    }

    public boolean isMissing() {
        return isMissing(getType());
    }

    public boolean isMissing(int type) {
        switch (type) {
            case 7:
            case 16:
                return true;
            default:
                return false;
        }
    }

    public boolean isError() {
        return isError(getType());
    }

    public boolean isError(int type) {
        return (type == 6);
    }

    public boolean isNumeric() {
        return isNumeric(getType());
    }

    public boolean isNumeric(int type) {
        switch (type) {
            case 2:
            case 3:
            case 8:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and 1 is added to it, the result is 1
     * --------------------------------------------------------------------------
     *  If a cell contains something other than a missing value and missing value
     *  is added to it, the result is the value
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber add(double addend, int type) {
        // A missing or error cell takes the addend and its type as they are, so adding a missing
        // addend leaves it missing.
        if (isMissing() || isError()) {
            setValue(addend);
            setType(type);
        } else if (!isMissing(type) && !isError(type)) {
            setValue(getValue() + addend);
        }

        return this;
    }

    public MutableEssbaseNumber add(double addend) {
        // Uses the floating point type 3 even for 0, so missing + 0 gives a numeric 0 of type 3
        // rather than the zero type.
        return add(addend, 3);
    }

    private void setType(int type) {
        this.type = type;
    }

    private void setValue(double value) {
        this.value = value;
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and a value is subtracted from it,
     *  the result is the negative of the value
     * --------------------------------------------------------------------------
     *  If a cell contains a value and missing value is subtracted from it, the
     *  result is the value
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber subtract(MutableEssbaseNumber addend) {
        if (isMissing() || isError()) {
            // Returns the argument, negated in place, and leaves this object unchanged; a missing
            // or error argument comes back as it is, since negate only touches numeric types.
            return addend.negate();
        } else if (!addend.isMissing() && !addend.isError() && !addend.isZero()) {
            setValue(getValue() - addend.getValue());
        }

        return this;
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value, the result is a missing value
     * --------------------------------------------------------------------------
     *  If a value is raised to the power of a missing value or 0, the result
     *  is 1
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber power(double x, int type) {
        if (isMissing() || isError()) {
            return this;
        } else if (isMissing(type) || isError(type) || isZero(x, type)) {
            // Returns a new value of 1 and leaves this object untouched; for example 5 to the
            // power 0 gives 1.
            return new MutableEssbaseNumber(1);
        }

        setValue(Math.pow(getValue(), x));
        return this;
    }

    private boolean isZero(double x, int type) {
        return (isNumeric(type) && x == 0);
    }

    public boolean isZero() {
        return (isNumeric() && getValue() == 0);
    }

    /**
     * Changes the sign of a numeric value; other values are left as they are.
     */
    public MutableEssbaseNumber negate() {
        if (isNumeric()) {
            setValue(0 - getValue());
        }

        return this;
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and is multiplied by a missing value,
     *  the result is #MISSING
     * --------------------------------------------------------------------------
     *  Otherwise, if either operand is a missing value or an error, the result
     *  is an error
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber multiply(double multiplier, int type) {
        if (isMissing() && isMissing(type)) {
            // Both operands missing gives a new missing value of type 7; neither early return
            // changes this object.
            return new MutableEssbaseNumber(0, 7);
        } else if (isMissing() || isError() || isMissing(type) || isError(type)) {
            return new MutableEssbaseNumber(0, 6);
        } else {
            // The type is kept, so a type 3 cell times 0 reads as 0 but is not the zero type.
            setValue(getValue() * multiplier);
        }

        return this;
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and is multiplied by missing, the
     *  result is #MISSING
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and is multiplied by 0, the result is 0
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber product(double multiplier, int type) {
        // Unlike multiply, a missing or error cell takes the multiplier and its type, so missing
        // times 0 gives 0 and missing times missing stays missing.
        if (isMissing() || isError()) {
            setType(type);
            setValue(multiplier);
        } else if (!isMissing(type) && !isError(type)) {
            setValue(getValue() * multiplier);
        }

        return this;
    }

    /**
     * Rules:
     * --------------------------------------------------------------------------
     *  If a cell contains a missing value and a missing value is divided into
     *  it, the result is #MISSING
     * --------------------------------------------------------------------------
     *  Otherwise, if either operand is a missing value or an error, or the
     *  divisor is 0, the result is an error
     * --------------------------------------------------------------------------
     */
    public MutableEssbaseNumber divide(double divisor, int type) {
        if (isMissing() && isMissing(type)) {
            return new MutableEssbaseNumber(0, 7);
        } else if (isMissing() || isError() || isZero(divisor, type) || isMissing(type) || isError(type)) {
            return new MutableEssbaseNumber(0, 6);
        } else {
            setValue(getValue() / divisor);
        }
        return this;
    }

    public MutableEssbaseNumber average(int count) {
        // count is not checked: 0 gives an infinite or NaN result rather than an exception. For
        // example, 10 averaged over 4 gives 2.5.
        if (isMissing() || isError()) {
            return new MutableEssbaseNumber(0, 6);
        } else {
            setValue(getValue() / count);
        }
        return this;
    }

    public static final class EssbaseNumberComparator implements Comparator<MutableEssbaseNumber> {
        public static EssbaseNumberComparator ESSBASE_NUMBER_COMPARATOR = new EssbaseNumberComparator();

        public int compare(MutableEssbaseNumber o1, MutableEssbaseNumber o2) {
            // Compares through getValue, so missing, error and 0 all compare equal even though
            // equals tells them apart by type; a NaN difference also returns 0.
            final double difference = o1.getValue() - o2.getValue();

            if (difference > 0) {
                return 1;
            } else if (difference < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MutableEssbaseNumber that = (MutableEssbaseNumber) o;

        if (type != that.type) return false;
        if (Double.compare(that.value, value) != 0) return false;

        return true;
    }

    public int hashCode() {
        long temp;
        // -0.0 == +0.0 is true in Java, so both zeros hash to 0; equals still separates them
        // through Double.compare, and equal objects keep equal hashes.
        temp = (value != +0.0d ? Double.doubleToLongBits(value) : 0L);
        int result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + type;
        return result;
    }


    public String toString() {
        if (this.isMissing()) {
            return "#missing";
        } else if (this.isError()) {
            return "#error";
        } else {
            return String.valueOf(this.getValue());
        }
    }
}
