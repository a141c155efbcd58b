/*
 * Stores the settings of a dynamic parent member (bucket size, old bucket size, current bucket and
 * creator access mode), keyed by the parent member id, and queues a change event after each write.
 * HspMemberOnFlyUsageAction reads this detail when it picks the next bucket: it falls back to the
 * current bucket plus one, and throws once the candidate passes the old bucket size. Move does
 * nothing.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

import java.sql.SQLException;

/**
 * 
 * Default action class for dynamic member detail objects.
 *
 */
public class HspMemberOnFlyDetailAction extends HspAction
{
	
	public void add(Object object) throws Throwable
	{
		HspMemberOnFlyDetail mbrOnFlyDetails = (HspMemberOnFlyDetail) object;
		
		// The parent id takes the first slot here, followed by the four settings; the slot order
		// must follow SQL_ADD_MEMBER_ON_FLY_DETAIL.
		Object[] params = new Object[5];
		
		params[0] = idToString(mbrOnFlyDetails.getParentMbrId());
		params[1] = toString(mbrOnFlyDetails.getBucketSize());
		params[2] = toString(mbrOnFlyDetails.getOldBucketSize());
		params[3] = toString(mbrOnFlyDetails.getCurrentBucket());
		params[4] = toString(mbrOnFlyDetails.getCreatorAccessMode());
		
		executeUpdate("SQL_ADD_MEMBER_ON_FLY_DETAIL", params);
		// The event is queued only after executeUpdate returns, so a failed insert queues no
		// event.
		addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, mbrOnFlyDetails, HspChangeEvent.ACTION_CREATED));
	}
	
	public void update(Object object) throws Throwable
	{
		HspMemberOnFlyDetail mbrOnFlyDetails = (HspMemberOnFlyDetail) object;
		
		Object[] params = new Object[5];
		
		params[0] = toString(mbrOnFlyDetails.getBucketSize());
		params[1] = toString(mbrOnFlyDetails.getOldBucketSize());
		params[2] = toString(mbrOnFlyDetails.getCurrentBucket());
		params[3] = toString(mbrOnFlyDetails.getCreatorAccessMode());
		// In the update the parent id moves to the last slot, after the four values being written;
		// the order must follow SQL_UPDATE_MEMBER_ON_FLY_DETAIL, or values land in the wrong
		// columns.
		params[4] = idToString(mbrOnFlyDetails.getParentMbrId());
		
		executeUpdate("SQL_UPDATE_MEMBER_ON_FLY_DETAIL", params);
		addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, mbrOnFlyDetails, HspChangeEvent.ACTION_MODIFIED));
	}
	/** 
	 * no op
	 */
	public void move(Object object, Object newParent)
	{
	}
	
	/** 
	 * Deletes the dynamic member detail of the parent member.
 	 */
	public void delete(Object object) throws SQLException
	{
	    HspMemberOnFlyDetail mbrOnFlyDetails = (HspMemberOnFlyDetail) object;
	    
	    Object[] params = new Object[1];
	    
	    // Only the parent id is bound, so every other field of the passed object is ignored by the
	    // delete.
	    params[0] = idToString(mbrOnFlyDetails.getParentMbrId());
	    
	    executeUpdate("SQL_DELETE_MEMBER_ON_FLY_DETAIL_FOR_PARENT", params);
	    addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, mbrOnFlyDetails, HspChangeEvent.ACTION_DELETED));
	}
	
}
