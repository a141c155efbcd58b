/*
 * Records how many buckets are used under a parent member. The cache id is always 0, and
 * setIdForCache, addChild and setParent do nothing, so instances carry no distinct cache key. Only
 * the two setters check read-only.
 */
package com.brinera.planning.sql;

public class HspMemberOnFlyUsage extends ReadOnlyCachedObject {

	private int parentMbrId;
	private int bucketUsed;
	
	public int getIdForCache()
	{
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
	
	public void addChild(CachedObject obj)
	{
	}
	
	public void setParent(CachedObject obj)
	{
	}
	
	public void setIdForCache(int id)
	{
	}
	
	public void setParentMbrId(int parentMbrId)
	{
		verifyNotReadOnly();
		this.parentMbrId = parentMbrId;
	}
	
	public int getParentMbrId()
	{
		return this.parentMbrId;
	}
	
	public void setBucketUsed(int bucketUsed)
	{
		verifyNotReadOnly();
		this.bucketUsed = bucketUsed;
	}
	
	public int getBucketUsed()
	{
		return this.bucketUsed;
	}
}
