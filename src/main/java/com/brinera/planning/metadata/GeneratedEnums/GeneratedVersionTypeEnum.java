/*
 * Builds a fixed, read-only smart list of two version types, bottom up and target, with ids 1 and
 * 2. The constructor shifts each loop index by one to get the id, then takes the name and label
 * key for that id from getTypeName and getTypeLabel. makeReadOnly is called afterwards. addChild
 * and setParent throw for any argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public class GeneratedVersionTypeEnum extends HspEnumeration {

    public static final long serialVersionUID = 56568689L;

    private static final String S_VERSION_TYPE_OFFICIAL_TARGET = "Target";
    private static final String S_VERSION_TYPE_OFFICIAL_BU = "Bottom Up";
    private static final String S_VERSION_TYPE_UNKNOWN = "Unknown";

    public GeneratedVersionTypeEnum() {
        super();
        setEnumerationId(2147483635);
        setName("Dynamically_Generated_Version_Type_List");
        setLabel("Dynamically Generated Version Type Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));

        Entry[] entries = new Entry[2];

        // Entry ids start at 1; 0 is skipped.
        for (int i = 0; i < entries.length; ++i) {
            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(getEnumerationId());
            // 1 is for BU; 2 for target.
            entry.setEntryId(i + 1);
            // The name and label use the same shifted id as the entry id. Slot 0 therefore holds
            // id 1 (Bottom Up, LABEL_VERSION_STD_BOTTOM_UP), and slot 1 holds id 2 (Target,
            // LABEL_VERSION_STD_TARGET).
            entry.setName(getTypeName(i + 1));
            entry.setLabel(getTypeLabel(i + 1));
        }

        setEntries(entries);

        // Called last, after both entries are installed.
        makeReadOnly();
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    /**
     * Id 0 and any id above 2 give LABEL_UNKNOWN. The constructor never passes them.
     */
    protected String getTypeLabel(int constantId) {
        switch (constantId) {
            case 2:
                return "LABEL_VERSION_STD_TARGET";

            case 1:
                return "LABEL_VERSION_STD_BOTTOM_UP";

            default:
                return "LABEL_UNKNOWN";
        }
    }

    /**
     * Mirrors getTypeLabel, returning "Unknown" for any id other than 1 or 2.
     */
    protected String getTypeName(int versionTypeId) {
        switch (versionTypeId) {
            case 2:
                return S_VERSION_TYPE_OFFICIAL_TARGET;

            case 1:
                return S_VERSION_TYPE_OFFICIAL_BU;

            default:
                return S_VERSION_TYPE_UNKNOWN;
        }
    }
}
