package com.brinera.planning.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to map integer values to string values and vice versa.
 */
public class HspIntToStringMapper {

   // The map used to map integer values to string values.
   private Map intToStringMap = new HashMap();

   // The map used to map string values to integer values.
   private Map stringToIntMap = new HashMap();

   /**
    * Adds the specified mapping to the map.
    * 
    * @param intValue The int value.
    * @param stringValue The corresponding string value.
    * 
    * @throws IllegalArgumentException if the specified string or int value, or both are already bound in this object.
    */
   public void addBinding(int intValue, String stringValue) {
      // Null strings are rejected. Ints cannot be null.
      if (stringValue == null) {
         throw new IllegalArgumentException("Invalid string value: " + null + ".");
      }
      // Both duplicate checks run before either put, so a rejected binding leaves both maps
      // unchanged. This keeps them a one-to-one pair of the same size.
      if (stringToIntMap.containsKey(stringValue)) {
         throw new IllegalArgumentException("The specified string value is already bound: " + stringValue + ".");
      }
      // For example, after addBinding(3, "A"), both addBinding(3, "B") and addBinding(4, "A")
      // throw.
      Integer idKey = new Integer(intValue);
      if (intToStringMap.containsKey(idKey)) {
         throw new IllegalArgumentException("The specified int value is already bound: " + intValue + ".");
      }
      stringToIntMap.put(stringValue, idKey);
      intToStringMap.put(idKey, stringValue);
   }

   /**
    * Adds the specified mapping to the map.
    * 
    * @param stringValue The string value.
    * @param intValue The int value.
    * 
    * @throws IllegalArgumentException if the specified string or int value, or both are already bound in this object.
    */
   public void addBinding(String stringValue, int intValue) {
      // Same rules as the other overload; only the argument order differs.
      if (stringValue == null) {
         throw new IllegalArgumentException("Invalid string value: " + null + ".");
      }
      if (stringToIntMap.containsKey(stringValue)) {
         throw new IllegalArgumentException("The specified string value is already bound: " + stringValue + ".");
      }
      Integer idKey = new Integer(intValue);
      if (intToStringMap.containsKey(idKey)) {
         throw new IllegalArgumentException("The specified int value is already bound: " + intValue + ".");
      }
      stringToIntMap.put(stringValue, idKey);
      intToStringMap.put(idKey, stringValue);
   }

   /**
    * This method is used to clear the mappings stored in this object.
    */
   public void clear() {
      // Both maps are cleared together so they stay in step.
      stringToIntMap.clear();
      intToStringMap.clear();
   }

   /**
    * Gets the int value corresponding to the specified string value.
    * 
    * @param stringValue The string value.
    * 
    * @return The corresponding integer value.
    * 
    * @throws IllegalArgumentException if the specified string value is not mapped.
    */
   public int getIntVal(String stringValue) {
      if (stringValue == null) {
         throw new IllegalArgumentException("Invalid string value: " + null + ".");
      }
      // For example, after addBinding(3, "A"), getIntVal("A") returns 3 and getIntVal("B") throws.
      Integer idKey = (Integer)stringToIntMap.get(stringValue);
      if (idKey == null) {
         throw new IllegalArgumentException("The specified string value is not bound: " + stringValue + ".");
      }
      return idKey.intValue();
   }

   /**
    * Gets the int value corresponding to the specified string value. If the specified string is not mapped, then the
    * specified default value is returned.
    * 
    * @param stringValue The string value.
    * @param defaultValue The value returned if the string value is not mapped.
    * 
    * @return The corresponding integer value if mapped, and the specified default value if not mapped.
    */
   public int getIntVal(String stringValue, int defaultValue) {
      // A null string still throws, even though a default is given.
      if (stringValue == null) {
         throw new IllegalArgumentException("Invalid string value: " + null + ".");
      }
      Integer idKey = (Integer)stringToIntMap.get(stringValue);
      if (idKey == null) {
         return defaultValue;
      }
      return idKey.intValue();
   }

   /**
    * Gets the string value corresponding to the specified integer value.
    * 
    * @param intValue The integer value.
    * 
    * @return The corresponding string value.
    * 
    * @throws IllegalArgumentException if the specified integer value is not mapped.
    */
   public String getStringVal(int intValue) {
      Integer idKey = new Integer(intValue);
      String stringValue = (String)intToStringMap.get(idKey);
      // A null string is never stored, so a null lookup result always means the int is unbound.
      if (stringValue == null) {
         throw new IllegalArgumentException("The specified int value is not bound: " + intValue + ".");
      }
      return stringValue;
   }

   /**
    * Gets the string value corresponding to the specified integer value. If the specified integer is not mapped, then the
    * specified default value is returned.
    * 
    * @param intValue The integer value.
    * @param defaultValue The value returned if the integer value is not mapped.
    * 
    * @return The corresponding string value if mapped, and the specified default value if not mapped.
    */
   public String getStringVal(int intValue, String defaultValue) {
      Integer idKey = new Integer(intValue);
      String stringValue = (String)intToStringMap.get(idKey);
      // The default may itself be null.
      if (stringValue == null) {
         return defaultValue;
      }
      return stringValue;
   }

   /**
    * Gets a list of the int values stored in this object.
    * 
    * @return The list of int values.
    */
   public List getIntVals() {
      // Returns a new list, so changing it does not change the mapper. The order follows the
      // HashMap, not insertion order.
      return new ArrayList(intToStringMap.keySet());
   }

   /**
    * Gets a list of the string values stored in this object.
    * 
    * @return The list of string values.
    */
   public List getStringVals() {
      return new ArrayList(stringToIntMap.keySet());
   }
}
