/*
 * Builds a smart list of the caller's FX tables. A leading None entry is followed by one entry per
 * table, in the vector's order. Each table entry takes its entry id from the table and uses the
 * table name as both its name and its label. addChild and setParent throw for any argument.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXTableInfo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 *
 * Represents a list of all the FX tables defined by the user.
 *
 */
public class GeneratedFXTableEnum extends HspEnumeration {

    public static final long serialVersionUID = 56125646L;

    /**
     * Sets none of the header values or entries that the other constructor sets.
     */
    public GeneratedFXTableEnum() {

    }

    public GeneratedFXTableEnum(Vector<HspFXTableInfo> tablesInfo) {
        super();

        setEnumerationId(2147483632);
        setName("Dynamically_Generated_FX_Tables_Smart_List");
        setLabel("Dynamically Generated FX Tables Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setDisplayOrder(2);
        setOverrideGridMissing(true);
        setModified(new Timestamp(new Date().getTime()));
        setRequiresRefresh(true);

        // A null or empty vector leaves zero entries, with no None entry either. Only a non-empty
        // vector gets the None slot.
        if(null == tablesInfo
                || 0 == tablesInfo.size()) {
            this.setEntries(new Entry[0]);
            return;
        }

        // Entry array. Reserve one slot for the None enum entry.
        Entry[] entries = new Entry[tablesInfo.size() + 1];
        // Slot 0 holds the None entry and table i goes to slot i + 1, so two tables need three
        // slots.
        entries[0] = generateNoneEntry(0);

        for(int i = 0; i < tablesInfo.size(); ++i) {
            HspFXTableInfo tableInfo = tablesInfo.get(i);
            // A null element aborts the build with IllegalStateException. setEntries is never
            // reached, so the entries built before it are dropped.
            if(null == tableInfo) {
                throw new IllegalStateException("Null FX table.");
            }

            Entry entry = new Entry();
            entries[i + 1] = entry;

            entry.setEnumerationId(this.getEnumerationId());
            // Entry ids are the tables' own ids, not positions.
            entry.setEntryId(tableInfo.getId());
            entry.setName(tableInfo.getName());
            entry.setLabel(tableInfo.getName());
        }

        this.setEntries(entries);
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }
}
