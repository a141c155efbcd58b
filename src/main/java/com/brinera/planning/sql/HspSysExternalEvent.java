/*
 * Holds one external event record: from and to ids, an action id, an object type, a string primary
 * key, a message and the time of the action. It extends ReadOnlyCachedObject and is keyed in the
 * cache by id, and every public setter calls the superclass's verifyNotReadOnly before it assigns.
 * Static helpers turn one or more int values into a comma-separated primary key and parse such a
 * key back.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;
import java.util.StringTokenizer;

public class HspSysExternalEvent extends ReadOnlyCachedObject  
{	
	public int id;
	public int fromId;
	public int toId;
	public int actionId;
	public int objectType;
	public String primaryKey;
	public String message;
	public Timestamp actionTime;
    
	public int getId() { return this.id; }
	public int getFromId() { return this.fromId; }
	public int getToId() { return this.toId; }
	public int getActionId() { return this.actionId; }
	public int getObjectType() { return this.objectType; }
	public String getMessage() { return this.message; }
	public Timestamp getActionTime() { return this.actionTime; }
	public String getPrimaryKey() { return this.primaryKey; }

	public void setId(int val) { super.verifyNotReadOnly(); this.id = val; }
	public void setFromId(int val) { super.verifyNotReadOnly(); this.fromId = val; }
	public void setToId(int val) { super.verifyNotReadOnly(); this.toId = val; }
	public void setActionId(int val) { super.verifyNotReadOnly(); this.actionId = val; }
	public void setObjectType(int val) { super.verifyNotReadOnly(); this.objectType = val; }
	public void setMessage(String val) { super.verifyNotReadOnly(); this.message = val; }
	public void setActionTime(Timestamp val) { super.verifyNotReadOnly(); this.actionTime = val; }
	public void setPrimaryKey(String val) { super.verifyNotReadOnly(); this.primaryKey = val; }

	@Override
	public int getIdForCache() {
		return this.id;
	}
	@Override
	public void setIdForCache(int id) {
		// Writes id directly, without the verifyNotReadOnly call that setId makes.
		this.id = id;
	}
	/**
	 * getSecId, getName and getParentId return constants: -1, null and -1.
	 */
	public int getSecId() {
		return -1;	
	}			
	@Override
	public String getName() {
		return null;
	}
	@Override
	public int getParentId() {
		return -1;
	}
    
    public static String createPrimaryKey(int value) {
        return Integer.toString(value);
    }
    
    /**
     * Joins the values with commas and no spaces, so {3, 17, 42} gives "3,17,42" and {5} gives
     * "5". A null or empty array gives null, not an empty string.
     */
    public static String createPrimaryKey(int[] values) {
        String pk = null;
        if (values != null && values.length > 0) {
            StringBuffer sb = new StringBuffer();
            int loop1;
            for (loop1 = 0; loop1 < values.length - 1; loop1++) {
                sb.append(values[loop1]);
                sb.append(",");
            }
            // The last value is appended outside the loop so that no trailing comma is written.
            sb.append(values[values.length - 1]);
            pk = sb.toString();
        }
        return pk;
    }
    
    /**
     * Returns defaultValue when pk is null or is not a single int; a composite key such as "3,17"
     * fails parseInt and falls back to the default as well.
     */
    public static int primaryKeyToInt(String pk, int defaultValue) {
        int value = defaultValue;
        if (pk != null) {
            try {
                value = Integer.parseInt(pk);
            }
            catch (Exception dummy) {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Splits on commas, and StringTokenizer drops empty tokens, so "3,,4" gives ["3","4"] and ""
     * gives an empty array, while null gives null. The values stay strings and are not checked to
     * be numbers.
     */
    public static String[] primaryKeyToStrings(String pk) {
        String[] vals = null;
        if (pk != null) {
            StringTokenizer st = new StringTokenizer(pk, ",", false);
            int count = st.countTokens();
            vals = new String[count];
            int loop1 = 0;
            for (loop1 = 0; loop1 < count; loop1++) {
                vals[loop1] = st.nextToken();
            }
        }
        return vals;
    }
    	
}
