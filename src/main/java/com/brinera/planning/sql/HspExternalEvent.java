/*
 * Holds an external event: an action code applied to an object type, sent from one id to another,
 * with a message, a time and a primary key string. Setters check read-only state before they
 * assign. The static helpers build and parse that key: one or more ints are joined with commas,
 * and the result can be read back as a single int or split into its parts.
 */
package com.brinera.planning.sql;

/**
* An external event: an action on an object, identified by a
* primary key, sent from one party to another.
*/
public class HspExternalEvent extends ReadOnlyCachedObject
{
   // Data members.
   public int id;
   public int fromId;
   public int toId;
   public int actionId;
   public int objectType;
   public String primaryKey;
   public String message;
   public java.sql.Timestamp actionTime;

   // Getters.
   public int getId() { return id; }
   public int getFromId() { return fromId; }
   public int getToId() { return toId; }
   public int getActionId() { return actionId; }
   public int getObjectType() { return objectType; }
   public String getMessage() { return message; }
   public java.sql.Timestamp getActionTime() { return actionTime; }
   public String getPrimaryKey() { return primaryKey; }

   // Setters.
   public void setId(int val) { super.verifyNotReadOnly(); id = val; }
   public void setFromId(int val) { super.verifyNotReadOnly(); fromId = val; }
   public void setToId(int val) { super.verifyNotReadOnly(); toId = val; }
   public void setActionId(int val) { super.verifyNotReadOnly(); actionId = val; }
   public void setObjectType(int val) { super.verifyNotReadOnly(); objectType = val; }
   public void setMessage(String val) { super.verifyNotReadOnly(); message = val; }
   public void setActionTime(java.sql.Timestamp val) { super.verifyNotReadOnly(); actionTime = val; }
   public void setPrimaryKey(String val) { super.verifyNotReadOnly(); primaryKey = val; }

   // Methods from the abstract superclass.
   public int getIdForCache()
   {
     return id;
   }
   public void setIdForCache(int id)
   {
     // Assigns the field directly; unlike setId, it makes no verifyNotReadOnly call.
     this.id = id;
   }
   public int getSecId() { return -1; }
   public String getName() { return null; }
   public int getParentId() { return -1; }

   // Helper methods to handle arrays of integers...
   public static String createPrimaryKey (int value)
   {
      return Integer.toString(value);
   }
   public static String createPrimaryKey (int[] values)
   {
      // A null or empty array yields null. Otherwise all but the last value get a trailing comma,
      // so {3, 7, 12} gives "3,7,12" and {7} skips the loop and gives "7".
      String pk = null;
      if (values != null && values.length > 0)
      {
         StringBuffer sb = new StringBuffer();
         for (int loop1 = 0; loop1 < (values.length - 1); loop1++)
         {
            sb.append(values[loop1]);
            sb.append(",");
         }
         sb.append(values[values.length - 1]);
         pk = sb.toString();
      }

      return pk;
   }
   public static int primaryKeyToInt (String pk, int defaultValue)
   {
      // A null key, or one that Integer.parseInt rejects, yields defaultValue: "12" gives 12,
      // while "3,7" from a multi-value key gives the default.
      int value = defaultValue;
      if (pk != null)
      {
         try { value = Integer.parseInt(pk); }
         catch (Exception e) { value = defaultValue; }
      }

      return value;
   }
   public static String[] primaryKeyToStrings (String pk)
   {
      String[] vals = null;
      if (pk != null)
      {
         // StringTokenizer drops empty tokens, so "3,,7" gives {"3", "7"} and "" gives an empty
         // array; only a null key gives null.
         java.util.StringTokenizer st = new java.util.StringTokenizer(pk, ",", false);
         int count = st.countTokens();
         vals = new String[count];
         for (int loop1 = 0; loop1 < count; loop1++)
            vals[loop1] = st.nextToken();
      }
      return vals;
   }
}
