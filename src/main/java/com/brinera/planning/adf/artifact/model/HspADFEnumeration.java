/*
 * Wraps an HspEnumeration held in the inherited object field and forwards its name, label, display
 * order, missing label and flag properties to it. Entries are exposed two ways: getADFEntries
 * builds HspADFEntry wrappers whose display ID starts at each entry's current ID, and setEntries
 * unwraps such wrappers back into the enumeration. Setting a wrapper's display ID also records it
 * as the wrapped entry's changed ID. update then copies each changed ID other than -1 onto the
 * entry ID before passing the enumeration to the planning bean to add or update, so edited display
 * IDs take effect only once update runs.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspEnumeration;

/**
 * An ADF wrapper of HspEnumeration.
 */
public class HspADFEnumeration extends HspADFCachedObject {
    public HspADFEnumeration(HspEnumeration source, HyperionPlanningBean sessionBean) {
		super(source, sessionBean);
    }

    @Override
    public String getName() {
        return ((HspEnumeration) object).getName();
    }

    public void setName(String name) {
		((HspEnumeration) object).setName(name);
    }

    public int getEnumerationId() {
		return ((HspEnumeration) object).getEnumerationId();
    }

    /*
     * ADF layer object array
     */
    public HspADFEntry[] getADFEntries() {
		// Each call builds new wrappers, so a display ID held only on wrappers from an earlier
		// call is not seen by the new ones.
		HspEnumeration.Entry[] entries = ((HspEnumeration) object).getEntries();
        if (entries != null) {
            HspADFEntry[] adfEntries = new HspADFEntry[entries.length];

            for (int i = 0; i < entries.length; i++) {
				adfEntries[i] = new HspADFEntry(entries[i], planning);
                // Seeding the display ID with the current entry ID also calls setChangedId with
                // that value. An untouched entry is therefore rewritten to its own ID by update.
                adfEntries[i].setEntryIdForDisplay(entries[i].getEntryId());
            }
            return adfEntries;
        }
        // The result is null, not an empty array, when the enumeration has no entries array.
        return null;
    }

    /*
     * Bean layer object array
     */
    public HspEnumeration.Entry[] getEntries() {
		return ((HspEnumeration) object).getEntries();
    }

    public void setEntries(HspADFEntry[] adfEntries) {
        // A null argument leaves the current entries as they are, while an empty array replaces
        // them with an empty array.
        if (adfEntries != null) {
            HspEnumeration.Entry[] entries = new HspEnumeration.Entry[adfEntries.length];
            for (int i = 0; i < adfEntries.length; i++) {
                // The result holds the entry objects the wrappers return, so any changed IDs
                // already set on them travel with them.
                entries[i] = adfEntries[i].getEntry();
            }
            ((HspEnumeration) object).setEntries(entries);
        }
    }

    /**
     * @param entryId - entry ID
     * @return HspEnumeration.Entry - enumeration entry
     */
    public HspEnumeration.Entry getEntry(int entryId) {
		return ((HspEnumeration) object).getEntry(entryId);
    }

    /**
     * @param name - entry name
     * @return HspEnumeration.Entry - enumeration entry
     */
    public HspEnumeration.Entry getEntry(String name) {
		return ((HspEnumeration) object).getEntry(name);
    }

    /**
     * This method is for getting the number of key value pairs(entries) in the enumeration
     * 
     * @return int - number of entries in the enumeration
     */
    public int getNumEntries() {
        // A null entries array counts as zero entries.
        return ((getEntries() != null) ? getEntries().length : 0);
    }

    public String getLabel() {
		return ((HspEnumeration) object).getLabel();
    }

    public void setLabel(String label) {
		((HspEnumeration) object).setLabel(label);
    }

    public int getDisplayOrder() {
		return ((HspEnumeration) object).getDisplayOrder();
    }

    public void setDisplayOrder(int displayOrder) {
		((HspEnumeration) object).setDisplayOrder(displayOrder);
    }

    public String getMissingLabel() {
		return ((HspEnumeration) object).getMissingLabel();
    }

    public void setMissingLabel(String missingLabel) {
		((HspEnumeration) object).setMissingLabel(missingLabel);
    }

    public boolean getAutoGenId() {
		return ((HspEnumeration) object).getAutoGenId();
    }

    public int getAutoGenIdAsInt() {
		return ((HspEnumeration) object).getAutoGenIdAsInt();
    }

    public void setAutoGenId(boolean autoGenId) {
		((HspEnumeration) object).setAutoGenId(autoGenId);
    }

    public boolean getAllowEntryOnFly() {
		return ((HspEnumeration) object).getAllowEntryOnFly();
    }

    public int getAllowEntryOnFlyAsInt() {
		return ((HspEnumeration) object).getAllowEntryOnFlyAsInt();
    }

    public void setAllowEntryOnFly(boolean allowEntryOnFly) {
		((HspEnumeration) object).setAllowEntryOnFly(allowEntryOnFly);
    }

    public boolean getOverrideGridMissing() {
		return ((HspEnumeration) object).getOverrideGridMissing();
    }

    public int getOverrideGridMissingAsInt() {
		return ((HspEnumeration) object).getOverrideGridMissingAsInt();
    }

    public void setOverrideGridMissing(boolean overrideGridMissing) {
		((HspEnumeration) object).setOverrideGridMissing(overrideGridMissing);
    }

    /**
     * Applies any changed entry IDs, then adds the enumeration for a "Create" operation or updates it otherwise.
     * 
     * @param operation
     * @throws Exception
     */
    public void update(String operation) throws Exception {
        HspEnumeration.Entry[] entries = ((HspEnumeration) object)
				.getEntries();
        // The null check in the loop condition skips the loop when there are no entries, and -1
        // marks an entry whose ID was not changed. Example: an entry with ID 3 and changed ID 7 is
        // saved with ID 7.
        for (int i = 0; (entries != null) && (i < entries.length); i++) {
            if (-1 != entries[i].getChangedId()) {
                entries[i].setEntryId(entries[i].getChangedId());
            }
        }
        // The comparison ignores case, and any other value, null included, takes the update path.
        if ("Create".equalsIgnoreCase(operation)) {
            planning.addEnumeration((HspEnumeration) object);
        } else {
            // Edit
            planning.updateEnumeration((HspEnumeration) object);
        }
    }

    /**
     * 
     * Override toString method to output readable state of HspEnumeration.
     * 
	 */
    @Override
    public String toString() {
        // Built from a localized label and the name, e.g. the label, a colon and then the
        // enumeration's name.
        return (planning.getHspMsgs().LABEL_SINGLE_ENUMERATION +
                ":" + getName());
    }

    /**
     * Inner ADF class wraps HspEnumeration.Entry. The property, entryIdForDisplay, is used to keep track of the changed entry ID.
     * 
     */
    public static class HspADFEntry extends HspADFCachedObject<HspEnumeration.Entry> {
        /**
         * Last value passed to setEntryIdForDisplay. It is zero until that setter is called.
         */
        private int entryIdForDisplay;

        public HspADFEntry(HspEnumeration.Entry source, HyperionPlanningBean sessionBean) {
			super(source, sessionBean);
        }

        public HspEnumeration.Entry getEntry() {
            return object;
        }

        public int getEnumerationId() {
            return object.getEnumerationId();
        }

        public int getEntryId() {
            return object.getEntryId();
        }

        public int getIdForCache() {
            return object.getIdForCache();
        }

        @Override
        public String getName() {
            return object.getName();
        }

        public String getLabel() {
            return object.getLabel();
        }

        public int getParentId() {
            return object.getParentId();
        }

        public void setEntryIdForDisplay(int entryIdForDisplay) {
            // The value is kept locally for display and also pushed to the entry's changed ID,
            // which is what HspADFEnumeration.update applies.
            this.entryIdForDisplay = entryIdForDisplay;
            (object).setChangedId(entryIdForDisplay);
        }

        public int getEntryIdForDisplay() {
            return entryIdForDisplay;
        }
    }
}
