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
		// A binding has no id of its own: this packs its member and UDA ids, which tell it apart
		// only while each is below 65536; the cache finds a binding by the pair of ids instead.
		return (memberId << 16) ^ udaId;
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
