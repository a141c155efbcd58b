package com.brinera.planning.sql.actions;

import com.brinera.planning.HspDynamicChildrenExhaustedException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberOnFlyUsage;

import java.math.BigDecimal;
import java.util.Vector;

/**
 *
 * The default action class for dynamic member usage creation.
 *
 */
public class HspMemberOnFlyUsageAction extends HspAction
{
	
	public void add(Object object) throws Throwable
	{
		HspMemberOnFlyUsage mbrOnFlyUsage = (HspMemberOnFlyUsage) object;
		
		// The bucket is always assigned here, overriding any value set by the caller. A parent id
		// of zero or less stores -1.
		mbrOnFlyUsage.setBucketUsed(getNextAvailableBucket(mbrOnFlyUsage.getParentMbrId()));
		
		Object[] params = new Object[2];
		
		params[0] = idToString(mbrOnFlyUsage.getParentMbrId());
		params[1] = toString(mbrOnFlyUsage.getBucketUsed());
		
		executeUpdate("SQL_ADD_MEMBER_ON_FLY_USAGE", params);
		addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, mbrOnFlyUsage, HspChangeEvent.ACTION_CREATED));
	}
	
	/**
	 * no op
	 *
	 */
	public void update(Object object) throws Throwable
	{
		/*
		 * no op here. updates are not needed
		 */	
	}
	
	/**
	 * no op
	 *
	 */
	public void move(Object object, Object newParent) throws Throwable
	{
		
	}
	
	public void delete(Object object) throws Throwable
	{
		HspMemberOnFlyUsage mbrOnFlyDetails = (HspMemberOnFlyUsage) object;
		
		Object[] params = new Object[1];
		
		params[0] = idToString(mbrOnFlyDetails.getParentMbrId());
		
		// Removes every usage of the parent, not just this one.
		executeUpdate("SQL_DELETE_MEMBER_ON_FLY_USAGES_FOR_PARENT", params);
		addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, mbrOnFlyDetails, HspChangeEvent.ACTION_DELETED));
	}
	
    /*
     * Get the next available bucket for the dynamic parent.
     * 
     * @param parentId The parent member id of the dynamic parent
     * @return int The identifier for the next available bucket, or -1 for an invalid parent id.
     * @throws HspDynamicChildrenExhaustedException If there are no available buckets for the member
     */
   protected synchronized int getNextAvailableBucket(int parentId)
	throws Exception
	{       
		if (parentId <= 0)
			return -1;

		Vector nextAvailableBucketId = executeQuery("SQL_GET_NEXT_AVAILABLE_BUCKET_FOR_PARENT", new Object[] {Integer.valueOf(parentId)}, null);
		Vector details = executeQuery("SQL_GET_MEMBER_ON_FLY_DETAIL_FOR_PARENT", new Object[] {Integer.valueOf(parentId)}, HspMemberOnFlyDetail.class);
		int nextBucket = -1;
		
		if(nextAvailableBucketId != null && nextAvailableBucketId.size() > 0 && nextAvailableBucketId.get(0) != null) {
			// The first column may arrive as BigDecimal or Integer. Any other type throws
			// ClassCastException.
			nextBucket = nextAvailableBucketId.get(0) instanceof BigDecimal ? ((BigDecimal)nextAvailableBucketId.get(0)).intValue() : ((Integer)nextAvailableBucketId.get(0)).intValue();
		}
		
		if (details != null && details.size() > 0 && details.get(0) instanceof HspMemberOnFlyDetail) {
			HspMemberOnFlyDetail detail = (HspMemberOnFlyDetail)details.get(0);
			
			// If the query returns no bucket, the detail's current bucket plus one is used. For
			// example, current bucket 4 gives 5.
			if (nextBucket == -1) {
				nextBucket = detail.getCurrentBucket() + 1;
			}
			
		    // The limit is the old bucket size. With old bucket size 5, bucket 5 passes and bucket
		    // 6 throws.
		    if (nextBucket > detail.getOldBucketSize()){
			    throw new HspDynamicChildrenExhaustedException();
			}
		}
		
		// Without a detail row, the value is returned unchecked and may be -1.
		return nextBucket;
	}
}
