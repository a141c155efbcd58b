/*
 * Evaluates data-validation rule predicates against the current cell of a form grid, on top of the
 * region iteration and cell lookup inherited from its parent. Numeric comparisons read values as
 * doubles. String predicates compare every string form of both operands, ignoring case. Member
 * predicates look up the current cell's member on an axis and consult the metadata retriever.
 * Evaluated member lists for a rule are cached in the caller-supplied context map under the rule
 * name plus ".evaluatedMembers", so repeated calls for the same rule within one context reuse the
 * first lookup.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.RegionIterator;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class HspDVFormGridRegionIterator extends HspDVPriorityBasedFormGridRegionIterator {
    /**
     * Source of evaluated member lists, UDA and attribute data, and members by id for the
     * membership and type checks.
     */
    private HspMetadataRetriever metadataRetreiver;
    /**
     * Caller-owned cache shared across calls; may be null, in which case every lookup goes to the
     * retriever and nothing is stored.
     */
    private Map ctxMap;

    public HspDVFormGridRegionIterator(RegionIterator iter, HspMetadataRetriever ret, Map ctxMap) {
        super(iter);
        this.metadataRetreiver = ret;
        this.ctxMap = ctxMap;
    }

    /**
     * Only &quot; is turned back into a double quote. Other entities pass through unchanged, and
     * null comes back as null.
     */
    public static String unescape(String s) {
        return s != null ? s.replace("&quot;", "\"") : s;
    }

    /**
     * When HspUtils.getDoubleFromString returns its NaN default, this and the other string-operand
     * comparisons return false, because every ordered or equality comparison with NaN is false in
     * Java.
     */
    public boolean greaterThanOrEqualTo(EssbaseNumber num, String valStr) {
        return num.getValue() >= HspUtils.getDoubleFromString(valStr, Double.NaN);
    }

    public boolean greaterThanOrEqualTo(EssbaseNumber num1, EssbaseNumber num2) {
        return num1.getValue() >= num2.getValue();
    }

    public boolean lessThanOrEqualTo(EssbaseNumber num, String valStr) {
        return num.getValue() <= HspUtils.getDoubleFromString(valStr, Double.NaN);
    }

    public boolean lessThanOrEqualTo(EssbaseNumber num1, EssbaseNumber num2) {
        return num1.getValue() <= num2.getValue();
    }

    public boolean greaterThan(EssbaseNumber num, String valStr) {
        return num.getValue() > HspUtils.getDoubleFromString(valStr, Double.NaN);
    }

    public boolean greaterThan(EssbaseNumber num1, EssbaseNumber num2) {
        return num1.getValue() > num2.getValue();
    }

    public boolean lessThan(EssbaseNumber num, String valStr) {
        return num.getValue() < HspUtils.getDoubleFromString(valStr, Double.NaN);
    }

    public boolean lessThan(EssbaseNumber num1, EssbaseNumber num2) {
        return num1.getValue() < num2.getValue();
    }

    public boolean equalTo(EssbaseNumber num, String valStr) {
        return num.getValue() == HspUtils.getDoubleFromString(valStr, Double.NaN);
    }

    /**
     * Unlike the string overload, this relies on EssbaseNumber.equals instead of comparing
     * getValue results.
     */
    public boolean equalTo(EssbaseNumber num1, EssbaseNumber num2) {
        return num1.equals(num2);
    }

    /**
     * Both operands are widened to string arrays, so a number can match a text literal through any
     * of its string representations.
     */
    public boolean equals(Object obj1, Object obj2) {
        return equals(getStringRepresentations(obj1), getStringRepresentations(obj2));
    }

    /**
     * True when any pair across the two arrays matches ignoring case, and a null or empty string
     * on each side also counts as a match. For example {"Jan","Feb"} against {"feb"} is true,
     * while an empty or null array on either side always gives false.
     */
    private boolean equals(String[] strings1, String[] strings2) {
        if (strings1 == null || strings1.length == 0 || strings2 == null || strings2.length == 0) {
            return false;
        }
        for (String valStr : strings1) {
            for (String str : strings2) {
                if ((valStr == null || valStr.length() == 0) && (str == null || str.length() == 0)) {
                    return true;
                }
                if (valStr != null && str != null && valStr.equalsIgnoreCase(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean startsWith(Object obj1, Object obj2) {
        return startsWith(getStringRepresentations(obj1), getStringRepresentations(obj2));
    }

    private boolean startsWith(String[] strings1, String[] strings2) {
        if (strings1 == null || strings1.length == 0 || strings2 == null || strings2.length == 0) {
            return false;
        }
        for (String valStr : strings1) {
            for (String str : strings2) {
                // Tests whether valStr begins with str ignoring case; regionMatches returns false
                // when str is longer, and an empty str matches any valStr.
                if (valStr != null && str != null && valStr.regionMatches(true, 0, str, 0, str.length())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean endsWith(Object obj1, Object obj2) {
        return endsWith(getStringRepresentations(obj1), getStringRepresentations(obj2));
    }

    private boolean endsWith(String[] strings1, String[] strings2) {
        if (strings1 == null || strings1.length == 0 || strings2 == null || strings2.length == 0) {
            return false;
        }
        for (String valStr : strings1) {
            for (String str : strings2) {
                // The offset is negative when str is longer than valStr, which regionMatches
                // treats as no match; e.g. "Actual" ends with "UAL" because offset 3 lines up
                // "ual".
                if (valStr != null && str != null && valStr.regionMatches(true, valStr.length() - str.length(), str, 0, str.length())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean contains(Object obj1, Object obj2) {
        return contains(getStringRepresentations(obj1), getStringRepresentations(obj2));
    }

    private boolean contains(String[] strings1, String[] strings2) {
        if (strings1 == null || strings1.length == 0 || strings2 == null || strings2.length == 0) {
            return false;
        }
        for (String valStr : strings1) {
            for (String str : strings2) {
                // Arguments go to containsIgnoreCase as (second operand's string, first operand's
                // string), the reverse of the order used by the other helpers.
                if (valStr != null && str != null && HspUtils.containsIgnoreCase(str, valStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * String literals from rule text are unescaped and stripped of quotes before comparing; a null
     * argument reaches the last branch and throws NullPointerException.
     */
    private String[] getStringRepresentations(Object o) {
        String[] arr;
        if (o instanceof EssbaseNumber) {
            arr = ((EssbaseNumber) o).getStringRepresentations();
        } else if (o instanceof String[]) {
            arr = (String[]) o;
        } else if (o instanceof String) {
            arr = new String[]{HspUtils.removeQuotes(unescape((String) o))};
        } else {
            arr = new String[]{o.toString()};
        }
        return arr;
    }

    /**
     * Expects "column,row": "3,5" reads column 3 and row 5 and calls the parent as
     * getCellValue(5.0, 3.0), row first. A missing comma throws IllegalArgumentException, and
     * non-numeric parts throw NumberFormatException from Double.valueOf.
     */
    public EssbaseNumber getCellValue(String str) {
        int i = str.indexOf(",");
        if (i < 0) {
            throw new IllegalArgumentException("Invalid cell location provided.");
        }
        String colLocStr = str.substring(0, i);
        String rowLocStr = str.substring(i + 1, str.length());
        EssbaseNumber val = super.getCellValue(Double.valueOf(rowLocStr), Double.valueOf(colLocStr));
        return val;
    }

    /**
     * True when the current cell's member on the axis has the same member id as one of the
     * evaluated members. Any exception during the lookup or scan, such as a null current member
     * met with a non-empty list, yields false instead of propagating.
     */
    public boolean isMemberIn(int axisOrdinal, HspFormMember[] mbrCellItems, String ruleName) {
        HspFormCell mbrCell = getDataCellMember(axisOrdinal);
        boolean fnd = false;
        try {
            Vector mbrCellList = null;
            // The same key is written by getDimMemberMappings from a list evaluated with a
            // different retriever call, so whichever runs first for a rule name fills the entry
            // the other reads.
            String key = ruleName + ".evaluatedMembers";
            if (this.ctxMap != null) {
                mbrCellList = (Vector) this.ctxMap.get(key);
            }
            if (mbrCellList == null) {
                mbrCellList = this.metadataRetreiver.getEvaluatedMembers(mbrCellItems);
                if (this.ctxMap != null) {
                    this.ctxMap.put(key, mbrCellList);
                }
            }
            Iterator i = mbrCellList.iterator();
            while (true) {
                if (i.hasNext()) {
                    HspFormCell currMbrCell = (HspFormCell) i.next();
                    if (currMbrCell.getMbrId() == mbrCell.getMbrId()) {
                        fnd = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            fnd = false;
        }
        return fnd;
    }

    public String[] getCurrentCellValueAsStrings() {
        return super.getCurrentCellValueAsStrings(this.metadataRetreiver);
    }

    public EssbaseNumber getDataCellValueWithCrossDimMembers(HspFormMember[] mbrCellItems) {
        return getDataCellValueWithCrossDimMembers(mbrCellItems, null);
    }

    public EssbaseNumber getDataCellValueWithCrossDimMembers(HspFormMember[] mbrCellItems, String ruleName) {
        return super.getDataCellValueWithCrossDimMembers(getDimMemberMappings(mbrCellItems, ruleName));
    }

    public String[] getDataCellValueWithCrossDimMembersAsStrings(HspFormMember[] mbrCellItems) {
        return getDataCellValueWithCrossDimMembersAsStrings(mbrCellItems, null);
    }

    public String[] getDataCellValueWithCrossDimMembersAsStrings(HspFormMember[] mbrCellItems, String ruleName) {
        return super.getDataCellValueWithCrossDimMembersAsStrings(getDimMemberMappings(mbrCellItems, ruleName), this.metadataRetreiver);
    }

    /**
     * A null ruleName skips the cache entirely, so each call re-evaluates the members through the
     * retriever.
     */
    private Map<Integer, HspFormCell> getDimMemberMappings(HspFormMember[] mbrCellItems, String ruleName) {
        Vector mbrCellList = null;
        String key = null;
        if (ruleName != null) {
            key = ruleName + ".evaluatedMembers";
        }
        if (this.ctxMap != null && key != null) {
            mbrCellList = (Vector) this.ctxMap.get(key);
        }
        if (mbrCellList == null) {
            mbrCellList = this.metadataRetreiver.getEvaluatedMembers(mbrCellItems, false);
            if (this.ctxMap != null && key != null) {
                this.ctxMap.put(key, mbrCellList);
            }
        }
        return getDimMemberMappingsForMbrSel(mbrCellList);
    }

    /**
     * Keeps only the first cell seen for each dimension id: for cells with dims 1, 2, 1 the map
     * holds the first dim-1 cell and the dim-2 cell.
     */
    private Map<Integer, HspFormCell> getDimMemberMappingsForMbrSel(Vector<HspFormCell> mbrSelVect) {
        HspFormCell cell;
        Map<Integer, HspFormCell> dimMemberMap = new HashMap<>();
        for (HspFormCell mbrCell : mbrSelVect) {
            if ((cell = dimMemberMap.get(Integer.valueOf(mbrCell.getDimId()))) == null) {
                dimMemberMap.put(Integer.valueOf(mbrCell.getDimId()), mbrCell);
            }
        }
        return dimMemberMap;
    }

    /**
     * Returns false when the current cell has no member on the axis; the UDA text is unescaped
     * before the retriever check.
     */
    public boolean isUda(int axisOrdinal, String uda) {
        HspFormCell mbrCell = getDataCellMember(axisOrdinal);
        if (mbrCell != null) {
            uda = unescape(uda);
            return this.metadataRetreiver.hasUDA(axisOrdinal, mbrCell.getMbrId(), uda);
        }
        return false;
    }

    public boolean hasAttribute(int axisOrdinal, String attribStr) {
        HspFormCell mbrCell = getDataCellMember(axisOrdinal);
        if (mbrCell != null) {
            attribStr = unescape(attribStr);
            Vector attrMbrs = this.metadataRetreiver.getAttributeMembers(axisOrdinal, mbrCell.getMbrId());
            Iterator it = attrMbrs.iterator();
            while (it.hasNext()) {
                HspMember mbr = (HspMember) it.next();
                // Unlike the string predicates above, attribute names match case-sensitively.
                if (mbr.getMemberName().equals(attribStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each Account check reads the current Account member by id and casts it; a missing member, or
     * no Account member on the cell, gives false.
     */
    public boolean isAccountType(int type) {
        HspFormCell mbrCell = getDataCellMember(HspConstants.kDimensionAccount);
        if (mbrCell != null) {
            HspAccount account = (HspAccount) this.metadataRetreiver.getMemberById(mbrCell.getMbrId());
            return account != null && account.getAccountType() == type;
        }
        return false;
    }

    public boolean isVarianceReportingType(int type) {
        HspFormCell mbrCell = getDataCellMember(HspConstants.kDimensionAccount);
        if (mbrCell != null) {
            HspAccount account = (HspAccount) this.metadataRetreiver.getMemberById(mbrCell.getMbrId());
            return account != null && account.getVarianceRep() == type;
        }
        return false;
    }

    /**
     * Same pattern on the Version dimension, comparing the version's type code.
     */
    public boolean isVersionType(int type) {
        HspFormCell mbrCell = getDataCellMember(HspConstants.kDimensionVersion);
        if (mbrCell != null) {
            HspVersion version = (HspVersion) this.metadataRetreiver.getMemberById(mbrCell.getMbrId());
            return version != null && version.getVersionType() == type;
        }
        return false;
    }

    /**
     * Ranges are half-open, with lower inclusive and upper exclusive, so 5 is in range for bounds
     * 0 and 10 but not for bounds 0 and 5.
     */
    public boolean inRange(EssbaseNumber value, EssbaseNumber lowerVal, EssbaseNumber upperVal) {
        return value.getValue() >= lowerVal.getValue() && value.getValue() < upperVal.getValue();
    }

    /**
     * String bounds are unescaped, unquoted and parsed with Double.valueOf, so a non-numeric bound
     * throws NumberFormatException rather than falling back to NaN like the comparison methods.
     */
    public boolean inRange(EssbaseNumber value, String lowerValStr, EssbaseNumber upperVal) {
        lowerValStr = HspUtils.removeQuotes(unescape(lowerValStr));
        return value.getValue() >= Double.valueOf(lowerValStr).doubleValue() && value.getValue() < upperVal.getValue();
    }

    public boolean inRange(EssbaseNumber value, String lowerValStr, String upperValStr) {
        lowerValStr = HspUtils.removeQuotes(unescape(lowerValStr));
        upperValStr = HspUtils.removeQuotes(unescape(upperValStr));
        return value.getValue() >= Double.valueOf(lowerValStr).doubleValue() && value.getValue() < Double.valueOf(upperValStr).doubleValue();
    }

    public boolean inRange(EssbaseNumber value, EssbaseNumber lowerVal, String upperValStr) {
        upperValStr = HspUtils.removeQuotes(unescape(upperValStr));
        return value.getValue() >= lowerVal.getValue() && value.getValue() < Double.valueOf(upperValStr).doubleValue();
    }
}
