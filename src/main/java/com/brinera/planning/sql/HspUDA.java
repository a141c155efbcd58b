/*
 * Holds one user-defined attribute: its id, owning dimension id and value text. The cache keys it
 * by that id and names it by the value, and its parent id is always 0.
 */
package com.brinera.planning.sql;

/**
 * A user-defined attribute (UDA) of a dimension.
 *
 *
 */
public class HspUDA extends ReadOnlyCachedObject
{
	public HspUDA()
	{

	}

   public int getId()
   {
      return udaId;
   }

   public void setId(int udaId) {
      verifyNotReadOnly();
      this.udaId = udaId;
   }

   public int getDimId()
   {
      return dimId;
   }

   public void setDimId(int dimId) {
      verifyNotReadOnly();
      this.dimId = dimId;
   }

   public String getUdaValue()
   {
      return udaValue;
   }

   public void setUdaValue(String udaValue) {
      verifyNotReadOnly();
      this.udaValue = udaValue;
   }

   public int getIdForCache()
   {
      return getId();
   }

   public String getName()
   {
      return getUdaValue();
   }

   public int getParentId()
   {
      return 0;
   }

	public void setIdForCache(int id)
	{
		// Going through setId means a cache-assigned id passes the same verifyNotReadOnly check as
		// any other setter.
		setId(id);
	}

	public int udaId;
	public int dimId;
	public String udaValue;
}
