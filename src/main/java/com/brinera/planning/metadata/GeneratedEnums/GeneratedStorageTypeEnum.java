/*
 * Builds a fixed, read-only smart list of the six member storage types, coded 0 to 5. The
 * constructor sets the header values and makes one entry per code. Each entry gets its name from
 * getTypeName and its label key from getTypeLabel. It then installs the entries and calls
 * makeReadOnly. addChild and setParent throw for any argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedStorageTypeEnum extends HspEnumeration {

    public static final long serialVersionUID = 56568656L;

    private static final String S_STORAGE_TYPE_STORE = "Store";
    private static final String S_STORAGE_TYPE_NEVER_SHARE = "NeverShare";
    private static final String S_STORAGE_TYPE_LABEL_ONLY = "LabelOnly";
    private static final String S_STORAGE_TYPE_SHARED_MEMBER = "SharedMember";
    private static final String S_STORAGE_TYPE_DYNAMIC_CALC_AND_STORE = "DynamicCalcAndStore";
    private static final String S_STORAGE_TYPE_DYNAMIC_CALC = "DynamicCalc";
    private static final String S_STORAGE_TYPE_UNKNOWN = "Unknown";

    public GeneratedStorageTypeEnum() {
        super();

        setEnumerationId(2147483645);
        setName("Dynamically_Generated_Storage_Type_List");
        setLabel("Dynamically Generated Storage Type Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));

        // One entry per storage type id 0..5.
        Entry[] entries = new Entry[6];

        // The entry id is the loop index, so slot, id and storage code coincide. For example, slot
        // 4 is id 4, named DynamicCalcAndStore with label LABEL_DE_DST_DYNAMICCALCANDSTORE. The
        // bound comes from the array length, so growing the array to 7 without new switch cases
        // would add an entry 6 named Unknown.
        for (int i = 0; i < entries.length; ++i) {
            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(getEnumerationId());
            entry.setEntryId(i);
            entry.setName(getTypeName(i));
            entry.setLabel(getTypeLabel(i));
        }

        setEntries(entries);

        // Called last, after every entry is installed.
        makeReadOnly();
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

	/**
	 * Returns a label key per storage code. The constructor reaches every case except default.
	 */
	protected String getTypeLabel(int storageTypeId) {
		switch (storageTypeId) {
			case 0:
				return "LABEL_DE_DST_STORAGE";
			case 1:
				return "LABEL_DE_DST_NEVERSHARE";
			case 2:
				return "LABEL_DE_DST_LABEL_ONLY";
			case 3:
				return "LABEL_DE_DST_SHARED";
			case 4:
				return "LABEL_DE_DST_DYNAMICCALCANDSTORE";
			case 5:
				return "LABEL_DE_DST_DYNAMICCALC";
			default:
				return "LABEL_UNKNOWN";
		}
	}

    /**
     * Mirrors getTypeLabel. A new storage code needs a case in both switches, or its entry gets
     * Unknown and LABEL_UNKNOWN.
     */
    protected String getTypeName(int storageTypeId) {
        switch (storageTypeId) {
            case 0:
                return S_STORAGE_TYPE_STORE;
            case 1:
                return S_STORAGE_TYPE_NEVER_SHARE;
            case 2:
                return S_STORAGE_TYPE_LABEL_ONLY;
            case 3:
                return S_STORAGE_TYPE_SHARED_MEMBER;
            case 4:
                return S_STORAGE_TYPE_DYNAMIC_CALC_AND_STORE;
            case 5:
                return S_STORAGE_TYPE_DYNAMIC_CALC;
            default:
                return S_STORAGE_TYPE_UNKNOWN;
        }
    }
}
