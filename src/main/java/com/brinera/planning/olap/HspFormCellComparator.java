/*
 * Orders form cells by a list of fields tried in turn: the first field on which two cells differ
 * decides, and equal values pass on to the next field. Field codes are the static FIELD_ values,
 * with mbrId used when no list is given. The reverse flag negates the result only in the Object
 * form of compare.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspComparator;

public class HspFormCellComparator implements HspComparator {
    private int[] fieldCompare = null;
    private boolean reverseSort = false;

    public HspFormCellComparator() {
        this(false, null);
    }

    public HspFormCellComparator(int[] fields) {
        this(false, fields);
    }

    public HspFormCellComparator(boolean reverse) {
        this(reverse, null);
    }

    public HspFormCellComparator(boolean reverse, int[] fields) {
        this.reverseSort = reverse;
        // An empty array is treated like null, so there is always at least one field to compare.
        if ((fields == null) || (fields.length == 0))
            fields = new int[] { FIELD_ID };
        this.fieldCompare = fields;
    }

    public int compare(HspFormCell m1, HspFormCell m2) {
        int cVal = 0;

        // A field code that matches none of the three branches is skipped, and if every field is
        // equal the result stays 0.
        for (int f = 0; f < fieldCompare.length; f++) {
            if (fieldCompare[f] == FIELD_ID) {
                if (m1.mbrId < m2.mbrId) {
                    cVal = -1;
                    break;
                } else if (m1.mbrId > m2.mbrId) {
                    cVal = 1;
                    break;
                }
            } else if (fieldCompare[f] == FIELD_LOCATION) {
                if (m1.location < m2.location) {
                    cVal = -1;
                    break;
                } else if (m1.location > m2.location) {
                    cVal = 1;
                    break;
                }
            } else if (fieldCompare[f] == FIELD_ORDINAL) {
                if (m1.ordinal < m2.ordinal) {
                    cVal = -1;
                    break;
                } else if (m1.ordinal > m2.ordinal) {
                    cVal = 1;
                    break;
                }
            }
        }
        return cVal;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int comparison = compare((HspFormCell) o1, (HspFormCell) o2);
        if (reverseSort)
            comparison = -comparison;
        return comparison;
    }

    static public int FIELD_ID = 0;
    static public int FIELD_ORDINAL = 1;
    static public int FIELD_LOCATION = 2;

}
