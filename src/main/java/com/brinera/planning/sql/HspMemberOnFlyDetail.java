/*
 * Stores, per parent member, the settings for creating children on the fly: bucket size, old
 * bucket size, current bucket and creator access mode, with the parent member id as cache key. For
 * auditing, the current values are compared with the instance this one was cloned from, and each
 * record is labelled with the parent member's name found through the session's HspDEDB.
 * propertiesEquivalentTo compares all five values.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

public class HspMemberOnFlyDetail extends ReadOnlyCachedObject {
	
	private int parentMbrId;
	private int currentBucket = 0;
	/**
	 * Both bucket sizes start at DEFAULT_BUCKET_SIZE, 10, so they match until one is set.
	 */
	private int bucketSize = DEFAULT_BUCKET_SIZE;
	private int oldBucketSize = DEFAULT_BUCKET_SIZE;
	private int creatorAccessMode = 0;
	
	public static final int DEFAULT_BUCKET_SIZE = 10;
	
	@Override
	public int getIdForCache()
	{
		return getParentMbrId();
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public int getParentId()
	{
		return 0;
	}
	
	/**
	 * Left empty, so calls that would link this object into a parent-child cache tree have no
	 * effect.
	 */
	@Override
	public void addChild(CachedObject obj)
	{
	}
	@Override
	public void setParent(CachedObject obj)
	{
	}
	@Override
	public void setIdForCache(int id)
	{
		// Routes through setParentMbrId, so the read-only check also guards the cache id.
		setParentMbrId(id);
	}
	
	public void setParentMbrId(int parentId)
	{
		verifyNotReadOnly();
		this.parentMbrId = parentId;
	}
	
	public int getParentMbrId()
	{
		return this.parentMbrId;
	}
	
	public void setCurrentBucket(int currentBucket)
	{
		verifyNotReadOnly();
		this.currentBucket = currentBucket;
	}
	
	public int getCurrentBucket()
	{
		return this.currentBucket;
	}
	
	public void setBucketSize(int bucketSize)
	{
		verifyNotReadOnly();
		this.bucketSize = bucketSize;
	}
	
	public int getBucketSize()
	{
		return this.bucketSize;
	}
	
	public void setOldBucketSize(int oldBucketSize)
	{
		verifyNotReadOnly();
		this.oldBucketSize = oldBucketSize;
	}
	
	public int getOldBucketSize()
	{
		return this.oldBucketSize;
	}
	
	public void  setCreatorAccessMode(int creatorAccessMode)
	{
		verifyNotReadOnly();
		this.creatorAccessMode = creatorAccessMode;
	}
	
	public int getCreatorAccessMode()
	{
		return this.creatorAccessMode;
	}
	
	@Override
	public String getAuditableType(HspBaseMsgs hspMsgs) {
		return hspMsgs.OPTION_MEMBER_ON_FLY_DETAIL;
	}
	
	@Override
	protected void addAuditableFields(String baseAuditRecord, String recordType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection auditRecords, int sessionId) {
		super.addAuditableFields(baseAuditRecord, recordType, hspJS, hspMsgs, auditRecords, sessionId);
		// Null when no earlier instance was cloned from, that is, the detail is new; the old
		// values below then fall back to false and 0.
		HspMemberOnFlyDetail existingMbrOnFlyDetail = (HspMemberOnFlyDetail) getClonedFrom();
		// The old value is whether an earlier instance exists and the new value is always true, so
		// the two differ only for a newly created detail.
		addNonEqualField(hspMsgs.LABEL_DE_ENABLE_DYNAMIC_CHILDREN,existingMbrOnFlyDetail!=null,true,baseAuditRecord, recordType,auditRecords,hspJS,sessionId);
		// E.g. a new detail with bucket size 10 passes old 0 and new 10; an existing one passes
		// its earlier size.
		addNonEqualField(hspMsgs.LABEL_DE_NUMBER_OF_CHILDREN,existingMbrOnFlyDetail!=null?existingMbrOnFlyDetail.getBucketSize():0,getBucketSize(),baseAuditRecord, recordType,auditRecords,hspJS,sessionId);
		addNonEqualField(hspMsgs.LABEL_DE_CREATOR_ACCESS_MODE,existingMbrOnFlyDetail!=null?existingMbrOnFlyDetail.getCreatorAccessMode():0,getCreatorAccessMode(),baseAuditRecord, recordType,auditRecords,hspJS,sessionId);
	}
	
	@Override
	protected HspAuditRecord createAuditRecord(String baseAuditRecord, String recordType, String property, String oldVal, String newVal, HspJS hspJS, int sessionId) {
		HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		// The parent member must be found for this session, since its name is read without a null
		// check.
		HspMember member = hspDEDB.getMemberById(getParentMbrId());
		return new HspAuditRecord(baseAuditRecord,
				member.getMemberName(),
				Integer.toString(getIdForCache()),
				null,0L,recordType,property,oldVal,newVal);
	}
	
	/**
	 * Null gives false, the same instance gives true, and a non-HspMemberOnFlyDetail gives false;
	 * after that, any one of the five values differing gives false.
	 */
	public boolean propertiesEquivalentTo(Object obj) {
		if(obj == null)
			return false;
		if(this == obj)
			return true;
		if(!(obj instanceof HspMemberOnFlyDetail))
			return false;
		final HspMemberOnFlyDetail memberOnFlyDetail = (HspMemberOnFlyDetail) obj;

		if (! (this.getParentMbrId() == (memberOnFlyDetail.getParentMbrId()) ) )
			return false;
		if (! (this.getCreatorAccessMode() == (memberOnFlyDetail.getCreatorAccessMode()) ) ) 
			return false;
		if (! (this.getBucketSize() == (memberOnFlyDetail.getBucketSize()) ) )
			return false;
		if (! (this.getOldBucketSize() == (memberOnFlyDetail.getOldBucketSize()) ) ) 
			return false;
		if (! (this.getCurrentBucket() == (memberOnFlyDetail.getCurrentBucket()) ) ) 
			return false;

		return true;
	}
}
