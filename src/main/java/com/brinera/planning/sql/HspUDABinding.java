package com.brinera.planning.sql;

public class HspUDABinding extends ReadOnlyCachedObject
{
	public HspUDABinding()
	{

	}

	public int getUDAId()
	{
		return udaId;
	}

	public void setUDAId(int udaId) {
      verifyNotReadOnly();
      this.udaId = udaId;
   }

	public int getMemberId()
	{
		return memberId;
	}

	public void setMemberId(int memberId) {
      verifyNotReadOnly();
      this.memberId = memberId;
   }

	public int getIdForCache()
	{
		// Every binding reports cache id 0, and setIdForCache ignores its argument, so the id
		// never differs between bindings.
		return 0;
	}

   public String getName()
   {
      return null;
   }

   public int getParentId()
   {
      return 0;
   }

	public void setIdForCache(int id) {

	}

	public int udaId;
	public int memberId;
}
