/*
 * Immutable description of a numeric or date display format made of eleven string attributes, plus
 * an id that plays no part in equality. The constructor stores S_NOT_SPECIFIEED in place of each
 * null attribute, so equals and hashCode can call methods on every field without null checks. The
 * static helpers translate between attribute key names and their positions 0 to 10 in
 * S_NUM_FORMAT. The hash is cached in a transient field, so a deserialized instance recomputes it
 * on first use.
 */
package com.brinera.planning.excel;

import java.io.Serializable;
import java.util.Properties;

public final class ExcelNumberFormat implements Serializable {
    static final long serialVersionUID = 7526472295622776147L;
    private final int id;
    
    private static final transient String S_NAGATIVE_PREFIX = "negative-prefix";
    private static final transient String S_NAGATIVE_SUFFIX = "negative-suffix";
    private static final transient String S_POSITIVE_PREFIX = "positive-prefix";
    private static final transient String S_POSITIVE_SUFFIX = "positive-suffix";
    private static final transient String S_NAGATIVE_COLOR = "negative-color";
    private static final transient String S_THOUSAND_SEPARATOR = "thousand-separator";
    private static final transient String S_DECIMAL_SEPARATOR = "decimal-separator";
    private static final transient String S_DATE_FORMAT = "dateFormat";
    private static final transient String S_SCIENTIFIC = "scientific";
    private static final transient String S_PERCENTAGE = "percentage";
    private static final transient String S_DECIMAL_PLACES = "decimal_places";
    public static final transient String S_NOT_SPECIFIEED = "NS";
    
    /**
     * An attribute's position in this array is the code used by getNumFormatFromString and
     * getNumFormatFromInt, e.g. "dateFormat" sits at 7.
     */
    private static transient String[] S_NUM_FORMAT = new String[]{S_NAGATIVE_PREFIX, S_NAGATIVE_SUFFIX, S_POSITIVE_PREFIX, S_POSITIVE_SUFFIX, S_NAGATIVE_COLOR, S_THOUSAND_SEPARATOR, S_DECIMAL_SEPARATOR, S_DATE_FORMAT, S_SCIENTIFIC, S_PERCENTAGE, S_DECIMAL_PLACES};
    /**
     * Highest valid index into S_NUM_FORMAT, which holds eleven entries.
     */
    private static final transient int MAX_NUMBER_FORMAT_NUMBER = 10; 
    
    Properties numFrmts = new Properties();
    /**
     * Transient, so it is 0 after deserialization and hashCode recomputes it.
     */
    protected transient int hashCode = 0;
    
    public final String negativePrefix;
    public final String positivePrefix;
    public final String negativeSuffix;
    public final String positiveSuffix;
    public final String negativeColor;
    public final String thousandSeparator;
    public final String decimalSeparator;
    public final String dateFormat;
    public final String scientific;
    public final String percentage;
    public final String decimalPlaces;
    
    /**
     * The parameters follow a different order from S_NUM_FORMAT: here the decimal separator comes
     * before the thousand separator. Any null argument is stored as "NS", so a format built from
     * all nulls equals any other all-null format, whatever its id.
     */
    public ExcelNumberFormat(int id, String negPrefix, String negSuffix, String posPrefix, String posSuffix,
    String negColor, String decimalSep, String thousandSep, String dateFormat, String scientific, String percentage, String decimalPlaces) {
        this.id = id;
        this.negativeSuffix = setValOrNotSpecified(negSuffix);
        this.positiveSuffix = setValOrNotSpecified(posSuffix);
        this.negativePrefix = setValOrNotSpecified(negPrefix);
        this.positivePrefix = setValOrNotSpecified(posPrefix);
        this.negativeColor = setValOrNotSpecified(negColor);
        this.thousandSeparator = setValOrNotSpecified(thousandSep);
        this.decimalSeparator = setValOrNotSpecified(decimalSep);
        this.dateFormat = setValOrNotSpecified(dateFormat);
        this.scientific = setValOrNotSpecified(scientific);
        this.percentage = setValOrNotSpecified(percentage);
        this.decimalPlaces = setValOrNotSpecified(decimalPlaces);
    }
    
    /**
     * Matches case-insensitively, so "DATEFORMAT" returns 7. An unknown key returns -1, which
     * getNumFormatFromInt maps to an empty string. val must be non-null, since equalsIgnoreCase is
     * called on it.
     */
    protected static int getNumFormatFromString(String val) {
       if (val.equalsIgnoreCase(S_NAGATIVE_PREFIX)) return 0;
       if (val.equalsIgnoreCase(S_NAGATIVE_SUFFIX)) return 1;
       if (val.equalsIgnoreCase(S_POSITIVE_PREFIX)) return 2;
       if (val.equalsIgnoreCase(S_POSITIVE_SUFFIX)) return 3;
       if (val.equalsIgnoreCase(S_NAGATIVE_COLOR)) return 4;
       if (val.equalsIgnoreCase(S_THOUSAND_SEPARATOR)) return 5;
       if (val.equalsIgnoreCase(S_DECIMAL_SEPARATOR)) return 6;
       if (val.equalsIgnoreCase(S_DATE_FORMAT)) return 7;
       if (val.equalsIgnoreCase(S_SCIENTIFIC)) return 8;
       if (val.equalsIgnoreCase(S_PERCENTAGE)) return 9;
       if (val.equalsIgnoreCase(S_DECIMAL_PLACES)) return 10;
       return -1;
    }
    
    public static String getNumFormatFromInt(int val) {
        // Accepts 0 to 10 inclusive; 11 or -1 yields an empty string instead of an index error.
        if (val > MAX_NUMBER_FORMAT_NUMBER || val < 0) return "";
        return S_NUM_FORMAT[val];
    }
    
    /**
     * The constructor calls this for every attribute, and the fields are final, so no public
     * attribute field holds null.
     */
    protected String setValOrNotSpecified(String val) {
        return (val != null ? val : S_NOT_SPECIFIEED);
    }
    
    public int getId(){
        return id;
    }
    
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final ExcelNumberFormat other = (ExcelNumberFormat) object;
        // id is not compared, so two formats with different ids but identical attributes are
        // equal.
        return  negativePrefix.equals(other.negativePrefix) &&
                negativeSuffix.equals(other.negativeSuffix) &&
                positivePrefix.equals(other.positivePrefix) &&
                positiveSuffix.equals(other.positiveSuffix) &&
                negativeColor.equals(other.negativeColor) &&
                thousandSeparator.equals(other.thousandSeparator) &&
                decimalSeparator.equals(other.decimalSeparator) &&
                dateFormat.equals(other.dateFormat) &&
                scientific.equals(other.scientific) &&
                percentage.equals(other.percentage) &&
                decimalPlaces.equals(other.decimalPlaces);
    }
    
    @Override
    public int hashCode() {
        // Starts from 23 and folds in the same eleven attributes that equals compares, leaving out
        // id; the running value is stored in the field itself before it is returned.
        if (hashCode != 0) return hashCode;
        hashCode = 23;
        hashCode = (hashCode * 31 + negativePrefix.hashCode());
        hashCode = (hashCode * 31 + negativeSuffix.hashCode());
        hashCode = (hashCode * 31 + negativeColor.hashCode());
        hashCode = (hashCode * 31 + positivePrefix.hashCode());
        hashCode = (hashCode * 31 + positiveSuffix.hashCode());
        hashCode = (hashCode * 31 + thousandSeparator.hashCode());
        hashCode = (hashCode * 31 + decimalSeparator.hashCode());
        hashCode = (hashCode * 31 + dateFormat.hashCode());
        hashCode = (hashCode * 31 + scientific.hashCode());
        hashCode = (hashCode * 31 + percentage.hashCode());
        hashCode = (hashCode * 31 + decimalPlaces.hashCode());
        return hashCode;
    }
}
