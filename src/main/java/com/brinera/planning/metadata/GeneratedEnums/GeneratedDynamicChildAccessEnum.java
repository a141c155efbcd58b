/*
 * Builds a fixed enumeration of four access values when constructed. Each value in the local array
 * becomes an Entry whose id is the value itself, with its name and label taken from the two switch
 * lookups below. The entries are installed and then makeReadOnly is called. The parent and child
 * hooks always throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

/**
 *
 * Represents the Dynamic Child Access access types as defined by the Planning Engine.
 *
 */
public final class GeneratedDynamicChildAccessEnum extends HspEnumeration {

    public static final long serialVersionUID = 563535656L;

    private static final String S_ACCESS_UNSPECIFIED = "unspecified";
    private static final String S_ACCESS_DENY = "deny";
    private static final String S_ACCESS_READ = "read";
    private static final String S_ACCESS_READ_WRITE = "readWrite";
    private static final String S_UNKNOWN = "unknown";

    public GeneratedDynamicChildAccessEnum() {
        super();

        // This must be set before the loop, because each entry copies getEnumerationId().
        setEnumerationId(2147483621);
        setName("Dynamically_Generated_Dynamic_Child_Access_Type_Smart_List");
        setLabel("Dynamically Generated Dynamic Child Access Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        // The timestamp is the construction time, so separate instances carry different modified
        // values.
        setModified(new Timestamp(new Date().getTime()));
        setRequiresRefresh(true);

        // unspecified, deny, read, readWrite
        int[] vals =
            {
                    0,
                    -1,
                    1,
                    3 // 代表readWrite
            };

        // There is one entry per access value, kept in the array's order.
        Entry[] entries = new Entry[vals.length];
        for (int i = 0; i < vals.length; ++i) {
            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(getEnumerationId());
            // The entry id is the access value itself (0, -1, 1, 3), so a stored access mode
            // finds its entry directly.
            entry.setEntryId(vals[i]);
            entry.setName(getName(vals[i]));
            entry.setLabel(getLabel(vals[i]));
        }
        // The entries are installed before makeReadOnly is called at the end of the constructor.
        setEntries(entries);
        makeReadOnly();
    }

    public void addChild(CachedObject object) {
        // Both hierarchy hooks reject every call, so this enumeration cannot be linked into a
        // parent or child chain through them.
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    /**
     * This returns label keys. Any value outside 0, -1, 1 and 3 (for example 2) falls to
     * LABEL_UNKNOWN, though the constructor passes only listed values.
     */
    protected String getLabel(int id) {
        switch (id) {
            case 0:
                return "LABEL_DE_ACCESS_INHERIT";
            case -1:
                return "LABEL_NONE";
            case 1:
                return "ACCESS_READ";
            case 3:
                return "ACCESS_WRITE";
            default:
                return "LABEL_UNKNOWN";
        }
    }

    /**
     * This mirrors getLabel with the same case values. For example, 3 gives "readWrite" and 2
     * gives "unknown".
     */
    protected String getName(int id) {
        switch (id) {
            case 0:
                return S_ACCESS_UNSPECIFIED;
            case -1:
                return S_ACCESS_DENY;
            case 1:
                return S_ACCESS_READ;
            case 3:
                return S_ACCESS_READ_WRITE;
            default:
                return S_UNKNOWN;
        }
    }
}
