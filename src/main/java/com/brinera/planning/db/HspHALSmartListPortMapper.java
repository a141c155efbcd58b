package com.brinera.planning.db;

import com.brinera.planning.HspEnumerationEntryComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEnumeration.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Maps HAL property values onto smart lists (HspEnumeration) and their entries. Instances hold no
 * state of their own; the field list and operation tables are static.
 */
public class HspHALSmartListPortMapper {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    public static final String HAL_SMARTLIST_NAME             = "HAL_SMARTLIST_NAME";             // Unique name of smartlist.

    public static final String HAL_SMARTLIST_LABEL            = "HAL_SMARTLIST_LABEL";            // Label of the smartlist.

    public static final String HAL_SMARTLIST_DISPLAYORDER     = "HAL_SMARTLIST_DISPLAYORDER";     // Display order of smartlist.

    public static final String HAL_SMARTLIST_MISSING_DROPDOWN_LABEL = "HAL_SMARTLIST_MISSING_DROPDOWN_LABEL"; // Label used to represent missing values in dropdown

    public static final String HAL_SMARTLIST_MISSING_DATAFORM_LABEL = "HAL_SMARTLIST_MISSING_DATAFORM_LABEL"; // Label used to represent missing values in dataform

    public static final String HAL_SMARTLIST_ENTRY_ID         = "HAL_SMARTLIST_ENTRY_ID";         // Unique id of the smartlist entry.

    public static final String HAL_SMARTLIST_ENTRY_NAME       = "HAL_SMARTLIST_ENTRY_NAME";       // Name of the smartlist entry.

    public static final String HAL_SMARTLIST_ENTRY_LABEL      = "HAL_SMARTLIST_ENTRY_LABEL";      // Label of the smartlist entry.

    public static String getSmartListName(Properties values) {
        return getStringProperty(HAL_SMARTLIST_NAME, values);
    }

    /**
     * createString is applied only to present values; an absent property yields null.
     */
    private static String getStringProperty(String property, Properties values) {
        String val = values.getProperty(property);
        if (val != null) {
            val = HspHALMemberPortMapper.createString(val);
        }
        return val;
    }

    /**
     * Returns the shared static array, so a change by one caller is seen by every instance.
     */
    public String[] createFields() {
        return fields;
    }

    /**
     * Local method to create a <code>Properties</code> object out of a key value pair of <code>String</code>
     * objects.
     *
     * @param fields <code>String</code> array denoting the fields or keys
     * @param values <code>String</code> array denoting the values
     * @return A <code>Properties</code> object inititalized with the keys and values that was sent as inputs
     */
    public Properties createPValues(String[] fields, String[] values) {
        // Keys and values are paired by index, so values must be at least as long as fields. Null
        // keys or values are skipped because Properties, being a Hashtable, rejects null.
        Properties p = new Properties();
        for(int loop1=0; loop1<fields.length; loop1++){
            if (fields[loop1]!=null && values[loop1]!=null) {
                p.put(fields[loop1], values[loop1]);
            }
        }
        return p;
    }

    /**
     * A null or empty array gives an empty vector. The vector holds the cloneForUpdate results,
     * not the array elements themselves.
     */
    Vector<Entry> getList(Entry[] enumEntries) {
        Vector<Entry> entries = new Vector<Entry>();
        if(enumEntries != null && enumEntries.length > 0){
            for (int i = 0; i < enumEntries.length; i++) {
                if(enumEntries[i] != null){
                   entries.add((Entry)enumEntries[i].cloneForUpdate());
                }
            }
        }
        return entries;
    }

    /**
     * Tries to obtain a Smartlist Entry either by Id or name. If an entry with name and/or Id
     * does not exists, it is added to the Smartlist. If the Entry Id is not explicitly specified,
     * an Id is generated for the new Entry.
     * If updateEntry is set, the existing entry will be updated with the entry Id if specified in
     * props. Otherwise, the Entry Id will not be updated.
     *
     * @param enumeration The enumeration which should have the entry.
     * @param props The <code>Properties</code> object to get the params from
     * @param sessionId The current sessions idetntifier
     * @param updateEntry boolean stating if an existing Entry should be updated or not?
     * @throws Exception when stuff goes wrong.
     */
    public void addEntry(HspEnumeration enumeration, Properties props, int sessionId, boolean updateEntry) throws Exception{
        String entryName = getStringProperty(HAL_SMARTLIST_ENTRY_NAME, props);
        String entryLabel = getStringProperty(HAL_SMARTLIST_ENTRY_LABEL, props);
        String entryIdStr = getStringProperty(HAL_SMARTLIST_ENTRY_ID, props);

        // With no label the entry name is used; if the name is also null, the label stays null.
        if(entryLabel == null || entryLabel.length() == 0){
            logger.fine("Null/Empty SmartListEntry Label Specified for SmartList {0}, SmartListEntry: {1}. Using entry name as label.", enumeration.getName(), entryName);
            entryLabel = entryName;
        }

        // A new smart list has no entries yet.
        Entry[] entriesArr = enumeration.getEntries() == null ? new Entry[0] : enumeration.getEntries();
        List<Entry> allEntries = new ArrayList<Entry>();
        Entry entry = null;
        // Integer.MAX_VALUE means "no id given". It is also passed as the parse default, so text
        // that yields the default counts as no id.
        int entryId = Integer.MAX_VALUE;

        if(entryIdStr != null && entryIdStr.length() > 0){
            entryId = HspUtils.getIntegerFromString(entryIdStr, entryId);
        }

        if(entriesArr != null){

            for (int i = 0; i < entriesArr.length; i++) {
                Entry entryInArr = (Entry)(entriesArr[i].cloneForUpdate());

                if(entryInArr != null){
                    // An entry matches by id (when given) or by exact, case-sensitive name. A
                    // later match overwrites an earlier one, so the last matching entry is
                    // updated.
                    if((entryId != Integer.MAX_VALUE && entryInArr.getEntryId() == entryId) ||
                            (entryInArr.getName().equals(entryName))){
                        entry = entryInArr;
                    }
                    allEntries.add(entryInArr);
                }
            }

            // A new entry takes the given id, or an id generated from all existing entries, and is
            // appended before sorting.
            if(entry == null){
                entry = new Entry();
                entry.setEntryId(entryId == Integer.MAX_VALUE? HspUtils.autoGenEntryId(allEntries): entryId);
                allEntries.add(entry);
            }
        }

        // Without updateEntry, a matched entry keeps its current id even when a different id was
        // given. New entries already carry the given id.
        if(updateEntry && entryId != Integer.MAX_VALUE){
            entry.setEntryId(entryId);
        }

        entry.setName(entryName);
        entry.setLabel(entryLabel);
        entry.validate();

        // Entries are stored sorted by the enumeration's order, and the whole list is validated
        // afterwards.
        Collections.sort(allEntries, new HspEnumerationEntryComparator(enumeration.getOrder()));
        enumeration.setEntries(allEntries.toArray(new Entry[0]));
        enumeration.validate();
    }

    /**
     * Local method to delete a <code>Entry</code> from an <code>HspEnumeration</code> object
     */
    public void deleteSmartListEntry(HspEnumeration enumeration, Properties props, int sessionId) throws Exception{
        if(enumeration == null) {
            throw new IllegalArgumentException("Invalid(null) parameter enumeration");
        }

        Vector<Entry> entries = getList(enumeration.getEntries());
        Entry entry;
        boolean found = false;
        if(entries != null && entries.size() > 0){
            String entryName = getStringProperty(HAL_SMARTLIST_ENTRY_NAME, props);

            // A missing or empty name removes nothing. Names must match exactly, ignoring no case.
            if(entryName != null && entryName.length() > 0){
                for (int i = 0; i < entries.size(); i++) {
                    entry = entries.elementAt(i);
                    if(entry != null && entryName.equals(entry.getName())){
                        entries.removeElementAt(i);
                        i--;
                        found = true;
                    }
                }
            }
        }

        // Entries are replaced only when something was removed, but the enumeration is validated
        // either way.
        if(found){
            enumeration.setEntries(entries.toArray(new Entry[entries.size()]));
        }
        enumeration.validate();
    }

    /**
     * Sets basic properties of a smartlist like Name, Label, Sort Order etc.
     *
     * @param enumeration The enumeration to be updated.
     * @param props The set of properties which describe the smartlist.
     * @throws Exception when stuff goes wrong.
     */
    public void updateSmartListProperties(HspEnumeration enumeration, Properties props) throws Exception{
        String name = getStringProperty(HAL_SMARTLIST_NAME, props);
        String label = getStringProperty(HspHALSmartListPortMapper.HAL_SMARTLIST_LABEL, props);
        if(label == null || label.length() == 0){
            logger.fine("Null/Empty SmartList Label Specified for SmartList {0}. Using smartlist name as label.", name);
            label = name;
        }

        int displayOrder = 0;
        String val = props.getProperty(HAL_SMARTLIST_DISPLAYORDER);
        if(val != null){
            // A display order is given as a name resolved through smartlistDisplayOrderHash;
            // without a value it is 0.
            displayOrder = HspHALMemberPortMapper.createIntFromName(val, HspHALMemberPortMapper.smartlistDisplayOrderHash, "Display Order");
        }

        String missingLabel = getStringProperty(HAL_SMARTLIST_MISSING_DROPDOWN_LABEL, props);
        // This field is read as a boolean defaulting to false and stored inverted: true turns grid
        // missing override off.
        boolean dataFormOverride = HspUtils.getBooleanFromString(getStringProperty(HAL_SMARTLIST_MISSING_DATAFORM_LABEL, props), false);

        enumeration.setName(name);
        enumeration.setLabel(label);
        enumeration.setMissingLabel(missingLabel);
        enumeration.setOverrideGridMissing(!dataFormOverride);
        enumeration.setDisplayOrder(displayOrder);
        // Updating the smart list properties discards all entries; entries must be added again
        // afterwards.
        enumeration.setEntries(new Entry[] {});
        enumeration.validate();
    }

    public static final Hashtable<String, Integer> operationHash = new Hashtable<String, Integer>();
    public static final Hashtable<Integer, String> operationHashR = new Hashtable<Integer, String>();

    public static final String HAL_OPERATION = "HAL_OPERATION";

    static {
        // Update and add share code 10. The reverse table keeps only one of the two names for 10,
        // and which one depends on Hashtable iteration order.
        operationHash.put("updatesmartlist", new Integer(10));
        operationHash.put("addsmartlist", new Integer(10));
        operationHash.put("updateentry", new Integer(12));
        operationHash.put("addentry", new Integer(11));
        operationHash.put("deletesmartlist", new Integer(13));
        operationHash.put("deleteentry", new Integer(14));

        Enumeration itKeys = operationHash.keys();
        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();
            if (key != null) {
                operationHashR.put(operationHash.get(key), key);
            }
        }
    }

    /**
     * This order is the field order returned by createFields.
     */
    private static final String[] fields = new String[] { HAL_SMARTLIST_NAME, HAL_OPERATION, HAL_SMARTLIST_LABEL, HAL_SMARTLIST_DISPLAYORDER, HAL_SMARTLIST_MISSING_DROPDOWN_LABEL,
                HAL_SMARTLIST_MISSING_DATAFORM_LABEL, HAL_SMARTLIST_ENTRY_ID, HAL_SMARTLIST_ENTRY_NAME, HAL_SMARTLIST_ENTRY_LABEL };
}
