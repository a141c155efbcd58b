/*
 * Builds a smart list whose entries are the smart lists passed in, with a None entry first. Each
 * entry takes the listed smart list's enumeration id as its entry id, and that list's label as
 * both its name and its label. loadObject and loadKeys throw, isStale returns false, and addChild
 * and setParent throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 *
 * Represents a list of all smart lists defined by the user.
 *
 */
public class GeneratedSmartListsEnum extends HspEnumeration {

	public static final long serialVersionUID = 56568446L;

	public GeneratedSmartListsEnum(Vector<HspEnumeration> smartLists) {
		super();

        setEnumerationId(2147483646);
        setName("Dynamically_Generated_Smart_Lists_Smart_Lists");
        setLabel("Dynamically Generated Smart List Smart List");
        setAllowEntryOnFly(false);
        setAutoGenId(false);
        setOverrideGridMissing(false);
        setDisplayOrder(2);
        setOverrideGridMissing(true);
        setModified(new Timestamp(new Date().getTime()));
        setRequiresRefresh(true);

		// Only null yields zero entries. An empty vector passes through and yields a list holding
		// just the None entry, unlike the FX table list, which treats empty like null.
		if(null == smartLists) {
			this.setEntries(new Entry[0]);
			return;
		}

		// Entry array. Reserve one slot for the None enum entry.
		Entry[] entries = new Entry[smartLists.size() + 1];
		entries[0] = generateNoneEntry(0);

		for(int i = 0; i < smartLists.size(); ++i) {
			HspEnumeration smartlist = smartLists.get(i);
			// A null element aborts the build with IllegalStateException before setEntries runs.
			if(null == smartlist) {
				throw new IllegalStateException(
						"Null smartlist found in selected currency list.");
			}

			entries[i + 1] = new Entry();
			entries[i + 1].setEnumerationId(this.getEnumerationId());
			// Picking an entry identifies a smart list by its enumeration id. Two lists sharing an
			// id would produce duplicate entry ids here.
			entries[i + 1].setEntryId(smartlist.getEnumerationId());
			// The name is the other list's label, not its name, so the name and label match.
			entries[i + 1].setName(smartlist.getLabel());
			entries[i + 1].setLabel(smartlist.getLabel());
		}
		this.setEntries(entries);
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
