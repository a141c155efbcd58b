package com.brinera.planning.olap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <PRE>
 * Used for managing the different data types that can exist for a given 
 * Essbase data cell or aggregate for web browser.
 * 
 * Types of data that can exist, many of which we are currently not handling
 *		eEssDataTypeABCD 		2
 * 		eEssDataTypeFloat 		3
 *		eEssDataTypeMissing 	7
 *		eEssDataTypeError 		6
 *		eEssDataTypeLabels 		12
 *		eEssDataTypeTunneled 	13
 *	    eEssDataTypeString      8
 * 
 */

public class EssbaseNumber {

    private final double value;

    private final int type;

    /**
     * Shared instances. Returning them keeps the missing and error results identity-equal across
     * calls.
     */
    public static final EssbaseNumber MISSING = new EssbaseNumber(0d, 7);

    public static final EssbaseNumber ERROR = new EssbaseNumber(0d, 6);

    public EssbaseNumber(double value) {
        super();
        this.value = value;
        // Every constructed number gets type 3 (float), zero included, so isZero works for a
        // constructed zero.
        this.type = 3;
    }

    public EssbaseNumber(double value, int type) {
        super();
        this.value = value;
        this.type = type;
    }

    public double getValue() {
        // Missing and error cells always read as 0, whatever value they were built with.
        if (isMissing() || isError()) {
            return 0d;
        } else {
            return value;
        }

    }

    /**
     * Returns one of: EssDataType.eEssDataTypeABCD, EssDataType.eEssDataTypeFloat,
     * EssDataType.eEssDataTypeMissing, EssDataType.eEssDataTypeError,
     * EssDataType.eEssDataTypeLabels, EssDataType.eEssDataTypeTunneled
     *
     * @return the essbase data type
     */
    public int getType() {
        return type;
    }

    public boolean isMissing() {
        switch (getType()) {
            case 7:
            case 16:
                return true;
            default:
                return false;
        }

    }

    public boolean isError() {
        return getType() == 6;

    }

    public boolean isNumeric() {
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

    public EssbaseNumber add(EssbaseNumber other) {
        // Missing and error act as the identity, so missing plus 5 gives 5. If both sides are
        // missing, other is returned.
        if (isMissing() || isError()) {
            // If this is missing or error return that error
            // otherwise other could be missing or error
            return other;
        } else if (other.isMissing() || other.isError()) {
            return this;
        } else {
            // both numbers, add them and return the result
            return new EssbaseNumber(getValue() + other.getValue());
        }
    }

    public EssbaseNumber subtract(EssbaseNumber other) {
        if (isMissing() || isError()) {
            // Missing minus x gives -x with x's type kept. Subtracting zero returns this
            // unchanged.
            return other.negate();
        } else if (other.isMissing() || other.isError() || other.isZero()) {
            // If other is missing or error then return this
            return this;
        } else {
            return new EssbaseNumber(getValue() - other.getValue());
        }
    }


    public EssbaseNumber power(EssbaseNumber other) {
        if (isMissing() || isError()) {
            return this;
        }

        // A missing, error or zero exponent gives 1. A missing or error base is returned as is.
        if (other.isMissing() || other.isError() || other.isZero()) {
            //with any "real" number to power of '0' will get '1', so return that.
            return new EssbaseNumber(1);
        } else {
            return new EssbaseNumber(Math.pow(getValue(), other.getValue()));
        }
    }

    public boolean isZero() {
        return isNumeric() && (getValue() == 0d);
    }

    public EssbaseNumber negate() {
        if (isNumeric()) {
            return new EssbaseNumber(0.0 - getValue(), type);
        } else {
            return this;
        }
    }

    public EssbaseNumber multiply(EssbaseNumber other) {
        // Unlike product, any single missing or error operand gives ERROR. Only missing times
        // missing stays MISSING.
        if (isMissing() && other.isMissing()) {
            return MISSING;
        } else if (isMissing() || isError() || other.isMissing() || other.isError()) {
            return ERROR;
        } else {
            return new EssbaseNumber(getValue() * other.getValue());
        }
    }

    public EssbaseNumber product(EssbaseNumber other) {
        if (isMissing() || isError()) {
            return other;
        } else if (other.isMissing() || other.isError()) {
            return this;
        } else {
            return new EssbaseNumber(getValue() * other.getValue());
        }
    }

    public EssbaseNumber divide(EssbaseNumber other) {
        if (isMissing() && other.isMissing()) {
            return MISSING;
        } else if (isMissing() || isError() || other.isZero()  || other.isMissing() || other.isError()) {
            return ERROR;
        } else {
            return new EssbaseNumber(getValue() / other.getValue());
        }
    }
    
    public EssbaseNumber average(int count) {
        if (isMissing() || isError()) {
            return ERROR;
        } else {
            // No guard on count. A count of 0 gives Infinity, or NaN for a zero value, by double
            // division.
            return new EssbaseNumber(getValue() / count);
        }
    }

    /**
     * This returns an array of the string representation of this number. This is used in matchRecords,
     * matchMembers.
     *
     * @return
     */
    public String[] getStringRepresentations() {
        // Every matching text form is listed. 5.0 gives ["5.0", "5"], and missing gives
        // ["#missing", "0.0", "0"].
        final List<String> strings = new ArrayList<String>();
        if (isMissing()) {
            strings.add("#missing");
        }
        if (isError()) {
            strings.add("#error");
        }
        strings.add(String.valueOf(getValue()));
        // The int cast saturates, so 1e10 casts to 2147483647. The difference is then non-zero and
        // only "1.0E10" is added.
        if (getValue() - (int) getValue() == 0) {
            strings.add(String.valueOf((int) getValue()));
        }

        return strings.toArray(new String[strings.size()]);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EssbaseNumber that = (EssbaseNumber) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0. The type must match
        // too, so MISSING never equals a numeric zero.
        return type == that.type && Double.compare(that.value, value) == 0;

    }

    public int hashCode() {
        int result;
        long temp;
        // Both 0.0 and -0.0 pass this test as zero and hash to 0, which equals allows.
        temp = value != +0.0d ? Double.doubleToLongBits(value) : 0L;
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + type;
        return result;
    }

    public String toString() {
        if (isMissing()) {
            return "#missing";
        } else if (isError()) {
            return "#error";
        } else {
            return String.valueOf(getValue());
        }
    }

    public static final class EssbaseNumberComparator implements Comparator<EssbaseNumber> {

        public static EssbaseNumberComparator ESSBASE_NUMBER_COMPARATOR = new EssbaseNumberComparator();

        public int compare(final EssbaseNumber o1, final EssbaseNumber o2) {
            // Compares getValue only, so missing and error sort as 0. A NaN difference reports
            // equal.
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
}  // end class EssbaseNumber
