/*
 * Builds a smart list of the years that the calendar store returns for a session. There is one
 * entry per year, in the store's order, and each uses the year's id as its entry id and the year's
 * name as both name and label. loadObject and loadKeys throw, isStale returns false, and addChild
 * and setParent throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspYear;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class GeneratedYearsEnum extends HspEnumeration {

    public static final long serialVersionUID = 563368689L;

    protected HspCalDB hspCalDB;

    public GeneratedYearsEnum(HspCalDB hspCalDB, int sessionId) {
        super();

        this.hspCalDB = hspCalDB;

        // The fetch runs before any header value is set, so a null hspCalDB fails here, before the
        // list is filled in.
        Vector<HspYear> years = hspCalDB.getYears(sessionId);

        setEnumerationId(2147483634);
        setName("Dynamically_Generated_Years_Smart_List");
        setLabel("Dynamically Generated Years Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setModified(new Timestamp(new Date().getTime()));
        setRequiresRefresh(true);


        // A null result yields zero entries. An empty vector also yields zero, because the loop
        // then runs no times. No None entry is added in either case.
        if(null == years) {
            this.setEntries(new Entry[0]);
            return;
        }

        Entry[] entries = new Entry[years.size()];
        for(int i = 0; i < entries.length; ++i) {
            HspYear year = years.get(i);
            // A null year aborts the build with IllegalStateException, and no entries are
            // installed.
            if(null == year) {
                throw new IllegalStateException("Null Year.");
            }

            Entry entry = entries[i] = new Entry();
            entry.setEnumerationId(this.getEnumerationId());
            // Entry ids are the years' own ids, not positions, so a year keeps its id even if the
            // store's order changes.
            entry.setEntryId(year.getId());
            entry.setName(year.getName());
            entry.setLabel(year.getName());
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
}
