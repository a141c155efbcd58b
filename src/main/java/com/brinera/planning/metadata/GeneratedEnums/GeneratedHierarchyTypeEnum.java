/*
 * Builds a fixed, read-only smart list of three hierarchy types: none, stored and dynamic. The
 * constructor walks a local array of type codes and makes one entry per code. Each entry id is the
 * code itself, and the name and label come from getName and getLabel. addChild and setParent throw
 * for any argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedHierarchyTypeEnum extends HspEnumeration {

    public static final long serialVersionUID = 99123856L;

    private static final String S_HIERARCHY_TYPE_STORE = "Store";
    private static final String S_HIERARCHY_TYPE_DYNAMIC = "Dynamic";
    private static final String S_HIERARCHY_TYPE_UNKNOWN = "none";

    public GeneratedHierarchyTypeEnum() {
        super();

        setEnumerationId(2147483619);
        setName("Dynamically_Generated_ASO_Hierarchy_Type_Smart_List");
        setLabel("Dynamically Generated ASO Hierarchy Type Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));

        // none, stored, dynamic
        int[] vals =
            {
                    0,
                    6,
                    7
            };

        // n counts slots while id is the code, so the entries get ids 0, 6 and 7 in slots 0, 1 and
        // 2.
        Entry[] entries = new Entry[vals.length];
        int n = 0;
        for (int id : vals) {
            Entry entry = entries[n++] = new Entry();

            entry.setEnumerationId(getEnumerationId());
            entry.setEntryId(id);
            entry.setName(getName(id));
            entry.setLabel(getLabel(id));
        }
        setEntries(entries);
        // Called last, once all three entries are set.
        makeReadOnly();
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    /**
     * Maps a hierarchy type code to a label key. Any code other than 6, 7 or 0 gives
     * LABEL_UNKNOWN.
     */
    protected String getLabel(int hierarchyTypeId) {
        switch (hierarchyTypeId) {
            case 6:
                return "LABEL_DE_STORED_HIERARCHY_TYPE";
            case 7:
                return "LABEL_DE_DYNAMIC_HIERARCHY_TYPE";
            case 0:
                return "LABEL_LRP_NONE";
            default:
                return "LABEL_UNKNOWN";
        }
    }

    /**
     * Code 0 and any unlisted code both return "none", so the name cannot tell the none entry from
     * an unknown code. Only the label tells them apart (LABEL_LRP_NONE versus LABEL_UNKNOWN).
     */
    protected String getName(int hierarchyTypeId) {
        switch (hierarchyTypeId) {
            case 6:
                return S_HIERARCHY_TYPE_STORE;
            case 7:
                return S_HIERARCHY_TYPE_DYNAMIC;
            case 0:
                return S_HIERARCHY_TYPE_UNKNOWN;
            default:
                return S_HIERARCHY_TYPE_UNKNOWN;
        }
    }
}
