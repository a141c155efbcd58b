package com.brinera.planning.sql;

import com.brinera.planning.HspRuntimeException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <P>
 * An enumeration is a named list of entries, each with an ID and a
 * name that are unique within the enumeration.
 * </P>
 * <P>
 * An enumeration may be set to automatically generate IDs for its
 * entries.
 * </P>
 * <p>
 * The <code>missingLabel</code> is the label used for a missing value.
 * </p>
 * <p>
 * If allowEntryOnFly is set, values that are not the name of an
 * existing entry of this enumeration may be entered.
 * </p>
 */
public class HspEnumeration extends ReadOnlyCachedObject implements Serializable {
    /**
     * The serialized form is tied to this value; change it only when the stored layout is meant to
     * become unreadable.
     */
    public static final long serialVersionUID  = 42L;

    /**
     * The enumeration id.
     */
   public int enumerationId;

    /**
     * The enumeration name.
     */
   public String name;

    /**
     * The enumeration label.
     */
   public String label;

    /**
     * The display order of this enumeration.
     */
   public int displayOrder;

    /**
     * The label used for a missing value. Can be null.
     */
   public String missingLabel;

    /**
     * Whether IDs are generated automatically for entries (1) or not (0).
     */
   public int autoGenId;


    /**
     * If set, overrides the grid missing value setting on the enclosing
     * item. If not set, use the value from the item.
     */
   public int overrideGridMissing;

    /**
     * The enumeration's entries.
     */
   public Entry[] entries;

   /**
    * Keyed by Integer entry ID. Built only in makeReadOnly and reset to null by cloneForUpdate;
    * while it is null, getEntry(int) throws.
    */
   private Map idToEntryMap;

   /**
    * Keyed by the lower-cased entry name, so lookups by name ignore case. Entries whose name is
    * null are left out.
    */
   private Map nameToEntryMap;

    /**
     * The last modification time.
     */
   public Timestamp modified;

    /**
     * The user who made the last modification.
     */
   public String modifiedBy;

    /**
     * The empty entries array.
     */
   private static final Entry[] EMPTY_ENTRIES = new Entry[]{};

   /**
    * Changed only through setRequiresRefresh, which does not call verifyNotReadOnly, so the flag
    * can still change after makeReadOnly.
    */
   private boolean requiresRefresh = false;



    /**
     * The getter method for enumerationId.
     *
     * @return  The enumerationId.
     */
    public int getEnumerationId() {
        return enumerationId;
    }

    /**
     * The setter method for enumerationId.
     *
     * @param   enumerationId   The new value of enumerationId.
     */
    public void setEnumerationId(int enumerationId) {
        verifyNotReadOnly();
        this.enumerationId = enumerationId;
    }

    /**
     * Returns <code>getEnumerationId</code>.
     *
     * @return    The id used to cache this object.
     */
    public int getIdForCache() {
        return getEnumerationId();
    }

    /**
     * Sets <code>enumerationId</code>.
     *
     * @param   id  The id used to cache this object.
     */
    public void setIdForCache(int id) {
        setEnumerationId(id);
    }

    /**
     * The getter method for name.
     *
     * @return  The name.
     */
    public String getName() {
        return name;
    }

    /**
     * The setter method for name.
     *
     * @param   name   The new value of name.
     */
    public void setName(String name) {
        verifyNotReadOnly();
        this.name = name;
    }

    /**
     * The getter method for label.
     *
     * @return  The label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * The setter method for label.
     *
     * @param   label   The new value of label.
     */
    public void setLabel(String label) {
        verifyNotReadOnly();
        this.label = label;
    }

    /**
     * The getter method for displayOrder.
     *
     * @return  The displayOrder.
     */
    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * The setter method for displayOrder.
     *
     * @param   displayOrder   The new value for displayOrder.
     */
    public void setDisplayOrder(int displayOrder) {
        verifyNotReadOnly();
        this.displayOrder = displayOrder;
    }

    /**
     * The getter method for missingLabel.
     *
     * @return  The missingLabel.
     */
    public String getMissingLabel() {
        return missingLabel;
    }

    /**
     * The setter method for missingLabel.
     *
     * @param   missingLabel   The new value for missingLabel.
     */
    public void setMissingLabel(String missingLabel) {
        verifyNotReadOnly();
        this.missingLabel = missingLabel;
    }

    /**
     * Returns whether IDs are generated for entries in this enumeration.
     *
     * @return Whether IDs are generated for entries in this enumeration.
     */
    public boolean getAutoGenId() {
        // Only the stored value 1 reads as true; any other value reads as false.
        return autoGenId == 1;
    }

    /**
     * Returns whether IDs are generated for entries in this enumeration,
     * as an int (1 if they are).
     *
     * @return The autoGenId value.
     */
    public int getAutoGenIdAsInt() {
        return autoGenId;
    }

    /**
     * Sets whether IDs are generated for entries in this enumeration.
     *
     * @param   autoGenId   Whether IDs are generated for entries in
     *                      this enumeration.
     */
    public void setAutoGenId(boolean autoGenId) {
        verifyNotReadOnly();
        this.autoGenId = autoGenId ? 1 : 0;
    }
   /**
    * Stored as 1 or 0 like autoGenId. The getter treats only 1 as true.
    */
   public int allowEntryOnFly;

   public boolean getAllowEntryOnFly() {
      return allowEntryOnFly == 1;
   }
   public int getAllowEntryOnFlyAsInt() {
      return allowEntryOnFly;
   }
   public void setAllowEntryOnFly(boolean allowEntryOnFly) {
      verifyNotReadOnly();
      this.allowEntryOnFly = allowEntryOnFly ? 1 : 0;
   }

    /**
     * Returns whether this enumeration overrides the
     * grid missing value setting of the enclosing row or column.
     *
     * @return Whether overrides the grid missing value setting of the
     *         enclosing row or column.
     */
    public boolean getOverrideGridMissing() {
        return overrideGridMissing == 1;
    }

    /**
     * Returns whether this overrides the grid missing value setting
     * of the enclosing row or column, as an int (1 if it does).
     *
     * @return The overrideGridMissing value.
     */
    public int getOverrideGridMissingAsInt() {
        return overrideGridMissing;
    }

    /**
     * Sets whether this enumeration overrides the grid missing value
     * setting.
     *
     * @param   overrideGridMissing   Whether this enumeration overrides the grid
     *                                missing value setting.
     */
    public void setOverrideGridMissing(boolean overrideGridMissing) {
        verifyNotReadOnly();
        this.overrideGridMissing = overrideGridMissing ? 1 : 0;
    }

    /**
     * The getter method for entries.
     *
     * @return  The entries.
     */
    public Entry[] getEntries() {
        return entries;
    }

    /**
     * The setter method for entries.
     *
     * @param   entries   The new value of entries.
     */
    public void setEntries(Entry[] entries) {
        verifyNotReadOnly();
        this.entries = entries;

        // Replacing the entries also stamps the current time. verifyNotReadOnly runs first, so a
        // read-only object throws before either field changes.
        setModified(new Timestamp(new java.util.Date().getTime()));
    }

    /**
     * Gets the enumeration entry with the id specified. Is only
     * valid after <code>makeReadOnly</code> has been called.
     *
     * @param   entryId     The entry ID.
     *
     * @throws  <code>IllegalStateException</code> if
     *          <code>makeReadOnly</code> has not been called.
     *
     * @return  The entry, or null if none matches.
     */
    public Entry getEntry(int entryId) {
        // The map exists only after makeReadOnly. A copy made by cloneForUpdate throws here until
        // it is made read-only again.
        if(idToEntryMap == null) {
            throw new IllegalStateException("getEntry may only " +
                                            "be called after " +
                                            "makeReadOnly is " +
                                            "called.");
        }

        // Returns null when no entry has this ID. If two entries share an ID, the one later in the
        // array is the one returned.
        return (Entry)idToEntryMap.get(new Integer(entryId));
    }

    /**
     * Gets the enumeration entry with the name specified. Is only
     * valid after <code>makeReadOnly</code> has been called.
     *
     * @param   name        The entry name.
     *
     * @throws  <code>IllegalStateException</code> if
     *          <code>makeReadOnly</code> has not been called.
     *
     * @return  The entry, or null if none matches.
     */
    public Entry getEntry(String name) {
        if(nameToEntryMap == null) {
            throw new IllegalStateException("getEntry may only " +
                                            "be called after " +
                                            "makeReadOnly is " +
                                            "called.");
        }

        // Folds case the same way as makeReadOnly, so "Yes" and "yes" find the same entry. A null
        // name returns null rather than throwing.
        return name == null ? null :
               (Entry)nameToEntryMap.get(name.toLowerCase());
    }

    /**
     * Returns 0.
     *
     * @return    The parent ID.
     */
    public int getParentId() {
        return 0;
    }

    /**
     * A method to initialize and set the maps.
     */
    public synchronized void makeReadOnly() {
        // Only the first call builds the maps; later calls do nothing. The method is synchronized
        // so two threads cannot build the maps at the same time.
        if(!isReadOnly()) {
            // Create the maps.
            idToEntryMap = new HashMap();

            nameToEntryMap = new HashMap();

            if(entries != null && entries.length != 0) {
                for(int i=0; i<entries.length; i++) {
                    Entry entry = entries[i];

                    // Each entry is also made read-only, so entries handed out by getEntry cannot
                    // be changed.
                    entry.makeReadOnly();

                    // Put the entry in the ID to entry map.
                    idToEntryMap.put(new Integer(entry.getEntryId()), entry);

                    // Put the entry in the name to entry map.
                    if(entry.getName() != null) {
                        // An entry whose name matches an earlier one apart from case replaces it
                        // in this map.
                        nameToEntryMap.put(entry.getName().toLowerCase(), entry);
                    }
                }
            } else {
                // A null or empty array is replaced by the shared empty array, so after this call
                // getEntries returns a non-null array.
                entries = EMPTY_ENTRIES;
            }

            // The read-only flag is set only after both maps are filled and every entry is
            // read-only.
            super.makeReadOnly();
        }
    }

    /**
     * Prepare this object to be updated.
     *
     * @return  A clone of this object, with the entry maps reset and
     *          the entries array cloned.
     */
    public Object cloneForUpdate() {
        // The copy gets cleared maps and its own copy of the entries array. Replacing an element
        // in the copy's array then leaves this object's array unchanged. The Entry objects
        // themselves are shared, not copied. A null or empty array is left as it is.
        Object obj = super.cloneForUpdate();

        HspEnumeration enumeration = (HspEnumeration)obj;

        // Reset the maps.
        enumeration.idToEntryMap = null;
        enumeration.nameToEntryMap = null;

        // The entries array needs to be cloned.
        if(enumeration.entries != null && enumeration.entries.length != 0)
            enumeration.entries =
                enumeration.entries.clone();

        return obj;
    }

    /**
     * Validates this object.
     *
     * @throws  HspRuntimeException with a specific message if not valid.
     */
    public void validate() throws HspRuntimeException {
        // The name must be valid.
        validateName(getName());

        // A null entries array is allowed and skips all entry checks. Each entry is validated
        // first, so a missing or bad name is reported before a duplicate.
        if(entries != null) {
            int i;

            for(i=0; i<entries.length; i++) {
                entries[i].validate();
            }

            // If two entries share an ID, the set ends up smaller than the array. For example, IDs
            // 1, 2, 2 give a set of size 2 against a length of 3.
            Set enumSet = new HashSet(entries.length);

            for(i=0; i<entries.length; i++) {
                enumSet.add(new Integer(entries[i].getEntryId()));
            }

            if(enumSet.size() != entries.length)
                throw new HspRuntimeException("MSG_DUPLICATE_ENUM_ENTRY_ID");

            // The same set is reused for the name check.
            enumSet.clear();

            for(i=0; i<entries.length; i++) {
                // Names are not null here, because entry validation above has already rejected
                // null names.
                enumSet.add(entries[i].getName().toLowerCase());
            }

            if(enumSet.size() != entries.length)
                throw new HspRuntimeException("MSG_DUPLICATE_ENUM_ENTRY_NAME");
        }
    }

    /**
     * Validates a name.
     *
     * @param   name        The name.
     *
     * @throws  HspRuntimeException with a specific message if not valid.
     */
    public static void validateName(String name) throws HspRuntimeException {
        // Null and empty names are rejected first, so charAt(0) below always has a character to
        // read.
        if(name == null || name.length() == 0)
            throw new HspRuntimeException("MSG_MISSING_MEMBER_NAME");

        // The length must be at most 80 characters.
        if(name.length() > 80) {
            // The rejected name is passed under ENUM_NAME so the message can show it.
            Properties props = new Properties();

            props.put("ENUM_NAME", name);

            throw new HspRuntimeException("MSG_ENUM_NAME_TOO_LONG",
                                          props);
        }

        // The name must also be a valid identifier.
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            Properties props = new Properties();

            props.put("ENUM_NAME", name);

            throw new HspRuntimeException("MSG_ENUM_NAME_INVALID",
                                          props);
        }

        // Starts at 1 because the first character was checked against the stricter start rule.
        // "a1b" and "_x$" pass; "1ab" and "a-b" fail.
        for(int i=1; i<name.length(); i++) {
            if(!Character.isJavaIdentifierPart(name.charAt(i))) {
                Properties props = new Properties();

                props.put("ENUM_NAME", name);

                throw new HspRuntimeException("MSG_ENUM_NAME_INVALID",
                                              props);
            }
        }
    }

    /**
     * The getter method for modified.
     *
     * @return  The modified.
     */
    public Timestamp getModified() {
        return modified;
    }

    /**
     * The setter method for modified.
     *
     * @param   modified   The new value of modified.
     */
    public void setModified(Timestamp modified) {
        verifyNotReadOnly();
        this.modified = modified;
    }

    /**
     * The getter method for modifiedBy.
     *
     * @return  The modifiedBy.
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * The setter method for modifiedBy.
     *
     * @param   modifiedBy   The new value of modifiedBy.
     */
    public void setModifiedBy(String modifiedBy) {
        verifyNotReadOnly();
        this.modifiedBy = modifiedBy;
    }

    /**
     * Each enumeration entry contains an ID and a name. They must be
     * unique within that enumeration.
     */
    public static class Entry extends ReadOnlyCachedObject
                              implements Serializable {
        public static final long serialVersionUID  = 42L;

        /**
         * The enumeration id.
         */
        public int enumerationId;

        /**
         * The entry id.
         */
        public int entryId;

        /**
         * The enumeration entry name.
         */
        public String name;

        /**
         * The enumeration entry label.
         */
        public String label;
       /**
        * Defaults to -1. Unlike the other setters, setChangedId does not call verifyNotReadOnly,
        * so this field can change after makeReadOnly.
        */
       public int changedId  = -1;

        /**
         * The getter method for enumerationId.
         *
         * @return  The enumerationId.
         */
        public int getEnumerationId() {
            return enumerationId;
        }

        /**
         * The setter method for enumerationId.
         *
         * @param   enumerationId   The new value of enumerationId.
         */
        public void setEnumerationId(int enumerationId) {
            verifyNotReadOnly();
            this.enumerationId = enumerationId;
        }

        /**
         * The getter method for entryId.
         *
         * @return  The entryId.
         */
        public int getEntryId() {
            return entryId;
        }

        /**
         * The setter method for entryId.
         *
         * @param   entryId   The new value of entryId.
         */
        public void setEntryId(int entryId) {
            verifyNotReadOnly();
            this.entryId = entryId;
        }

        /**
         * Returns <code>getEnumerationId</code>. Entries
         * for an object are cached along with the object itself.
         *
         * @return    The id used to cache this object.
         */
        public int getIdForCache() {
            // The cache ID is the enumeration ID, not the entry ID, so every entry of one
            // enumeration has the same cache ID.
            return getEnumerationId();
        }

        /**
         * The getter method for name.
         *
         * @return  The name.
         */
        public String getName() {
            return name;
        }

        /**
         * The setter method for name.
         *
         * @param   name   The new value of name.
         */
        public void setName(String name) {
            verifyNotReadOnly();
            this.name = name;
        }

        /**
         * The getter method for label.
         *
         * @return  The label.
         */
        public String getLabel() {
            return label;
        }

        /**
         * The setter method for label.
         *
         * @param   label   The new value of label.
         */
        public void setLabel(String label) {
            verifyNotReadOnly();
            this.label = label;
        }

        /**
         * Returns 0.
         *
         * @return  The parent id.
         */
        public int getParentId() {
            return 0;
        }

        /**
         * Sets <code>enumerationId</code>.
         *
         * @param   id  The id used to cache this object.
         */
        public void setIdForCache(int id) {
            setEnumerationId(id);
        }

        /**
         * Validates this object.
         *
         * @throws  HspRuntimeException with a specific
         * message if not valid.
         */
        public void validate() throws HspRuntimeException {
            // The name must be valid.
            HspEnumeration.validateName(getName());

            // A label is required; null and empty labels are rejected.
            if(getLabel() == null || getLabel().length() == 0)
                throw new HspRuntimeException("MSG_INVALID_ENUM_LABEL");

            // The label must be no more than 255 characters.
            if(getLabel() != null && getLabel().trim().length() > 255)
                throw new HspRuntimeException("MSG_ENUMERATION_ENTRY_LABEL_INVALID");
        }

        public void setChangedId(int val) {
         changedId = val;
      }
        public int getChangedId() {
         return changedId;
      }
    }


    /**
     * Generates and returns a new entry representing the contents of
     * a 'none' entry. Useful for seeing if an entry is the 'none'
     * entry of an enumeration.
     */
    public Entry generateNoneEntry (final int nonEntryId) {
        // The returned entry is not read-only and is not added to entries. Its name "none" passes
        // validateName.
        Entry entry = new Entry();
        entry.setEnumerationId(getEnumerationId());
        entry.setEntryId(nonEntryId);
        entry.setName("none");
        entry.setLabel("LABEL_LRP_NONE");

        return entry;
    }

    public boolean requiresRefresh () {
        return requiresRefresh;
    }

    /**
     * Protected, and it does not check read-only state.
     */
    protected void setRequiresRefresh (boolean newVal) {
        requiresRefresh = newVal;
    }
}
