/*
 * Builds a smart list of the base time periods that the calendar store returns for a session.
 * There is one entry per period, in the store's order, and each uses the period's id as its entry
 * id and the period's name as both name and label. The store is also kept in a field, so
 * getTypeLabel and getTypeName can later resolve a period id to its name. loadObject and loadKeys
 * throw, isStale returns false, and addChild and setParent throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspTimePeriod;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class GeneratedPeriodsEnum extends HspEnumeration {

    public static final long serialVersionUID = 563368689L;

    /**
     * Used once by the constructor to fetch the periods, and afterwards by getTypeLabel for
     * lookups by id.
     */
    protected HspCalDB hspCalDB;

    public GeneratedPeriodsEnum(HspCalDB hspCalDB, int sessionId) {
        super();

        this.hspCalDB = hspCalDB;

        // The fetch runs before any header value is set, so a null hspCalDB fails here, before the
        // list is filled in.
        Vector<HspTimePeriod> baseTps = hspCalDB.GetBTPCollection(sessionId);

        setEnumerationId(2147483633);
        setName("Dynamically_Generated_Periods_Smart_List");
        setLabel("Dynamically Generated Periods Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));
        setRequiresRefresh(true);

        // A null result yields zero entries. An empty vector also yields zero, because the loop
        // below then runs no times. Neither case adds a None entry.
        if(null == baseTps) {
            this.setEntries(new Entry[0]);
            return;
        }

        Entry[] entries = new Entry[baseTps.size()];
        for(int i = 0; i < entries.length; ++i) {
            HspTimePeriod baseTp = baseTps.get(i);
            // A null period aborts the whole build with IllegalStateException, and no entries are
            // installed.
            if(null == baseTp) {
                throw new IllegalStateException("Null Year.");
            }

            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(this.getEnumerationId());
            // Entry ids are the period ids from the store, not positions in the vector.
            entry.setEntryId(baseTp.getId());
            entry.setName(baseTp.getName());
            entry.setLabel(baseTp.getName());
        }

        setEntries(entries);
    }

    public HspEnumeration loadObject(Object key) throws Exception {
        throw new UnsupportedOperationException();
    }

    public Vector<HspEnumeration> loadKeys() throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns false for any argument.
     */
    public boolean isStale(HspEnumeration object) throws Exception {
        return false;
    }

    public void addChild(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    public void setParent(CachedObject object) {
        throw new IllegalStateException("not supposed to be used.");
    }

    /**
     * Looks the id up in the calendar store on every call, not in this list's entries. Throws
     * IllegalStateException when the store returns null for that id.
     */
    protected String getTypeLabel(int constantId) {
        HspTimePeriod tp = hspCalDB.getTimePeriod(constantId);
        if(null == tp) {
            throw new IllegalStateException("invalid tp");
        }
        return tp.getName();
    }

    /**
     * Delegates to getTypeLabel, so a period's name and label are both the period's own name.
     */
    protected String getTypeName(int constantId) {
        return getTypeLabel(constantId);
    }
}
