package com.brinera.planning.sql;

import java.util.Vector;

/**
 * An object representing a text cell value.
 *
 */
public class HspTextCellValue implements CachedObject, Cloneable
{

   /**
    * Get the ID of this cell value.
    * @return the ID of this cell value. 0 if no ID.
    */
   public int getTextId()
   {
      return this.textId;
   }

   /**
    * Set the ID of this cell value. The ID is the unique identifier for
    * the HspTextCellValue object.
    * @param textId ID of the text cell value
    */
   public void setTextId(int textId)
   {
      this.textId = textId;
   }

   /**
    * Get the value of the cell.
    * @return the value of the cell as a string
    */
   public String getValue()
   {
      return this.value;
   }

   /**
    * Set the value of the cell
    * @param value the value of the cell
    */
   public void setValue(String value)
   {
      this.value = value;
   }

   public Object cloneForUpdate()
   {
      try
      {
         // This is a shallow field copy. Since the class implements Cloneable the catch is not
         // expected to run; if it does, null is returned.
         return clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
         return null;
      }
   }

   public void clearClonedFrom()
   {
      //Nothing to do
   }

   public CachedObject getClonedFrom()
   {
      return null;
   }

   public int getIdForCache()
   {
      // textId is the cache id, and setIdForCache ignores its argument, so the cache cannot
      // reassign it.
      return getTextId();
   }

   public String getName()
   {
      return getValue();
   }

   public void setIdForCache(int id)
   {
      //Do nothing
   }

   /**
    * Not used
    */
   public void setParent(CachedObject obj)
   {
   }

   /**
    * Not used
    */
   public void addChild(CachedObject obj)
   {
   }

   public CachedObject getParent()
   {
      return null;
   }

   public Vector getChildren()
   {
      // Returns null, not an empty vector, as does getChildrenDirect, so callers must check for
      // null.
      return null;
   }

   public Vector getChildrenDirect()
   {
      return null;
   }

   public int getParentId()
   {
      return 0;
   }
   
   public int getSignificantVal()
   {
      return 0;
   }

   public String getKey()
   {
      // Key and name are both the cell text, so cells with equal text share a key.
      return getValue();
   }

	public int textId;
	public String value;

}
