package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUpdateableCache;

/**
 * An HspCustomMemberChangeEventHandler is an HspUCChangeEventHandler that
 * suits caching of custom member objects
 */
public class HspUCCustomMemberChangeEventHandler extends HspUCChangeEventHandler {
    
    private int dimId;
    
    /**
     * Constructor
     * @param dimId Dimension id for the member
     */
    public HspUCCustomMemberChangeEventHandler(HspUpdateableCache cache, int dimId, Class c) {
        super(cache, c);
        this.dimId = dimId;
    }
    
	/**
	 * Constructor
	 * @param dimId Dimension id for the member
	 */
	public HspUCCustomMemberChangeEventHandler(HspUpdateableCache cache, int dimId, Class[] classes) {
		super(cache, classes);
		this.dimId = dimId;
	}
    
    /**
     * On any modification to a HspMember object, invalidate the cache if the member is a dimension or
     * force update/ignore of the member if it belongs to the target dimension; Or else, if it is a
     * deletion of a predefined member, try to update the custom member if such a one exists
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        Object sourceObject = hspChangeEvent.getSourceObject();
        if( sourceObject == null )
            super.changeEventOccured(hspChangeEvent);
        else if( sourceObject instanceof HspMember ) {
            HspMember member = (HspMember)sourceObject;
            // A member whose id equals its dim id is a dimension, so the whole cache is
            // invalidated.
            if( member.getId() == member.getDimId() )
                cache.invalidateCache();
            else {
                // Members of other dimensions are not forwarded.
                if( member.getDimId() == dimId )
                    super.changeEventOccured(hspChangeEvent);
                // Deleting a member with dimId <= 0 re-fires the deletion with the cached instance
                // of the same id. The cache then deletes its own object, and only when such an
                // object exists.
                if( hspChangeEvent.wasDeleted() &&  member.getDimId() <= 0 ) {
                    CachedObject realMember = cache.getObject(member.getId());
                    if( realMember != null ) {
                        HspChangeEvent translatedEvent = new HspChangeEvent(hspChangeEvent.getSourceAsClass(),
                                                                            realMember, 
                                                                            hspChangeEvent.getActionFlags());
                        super.changeEventOccured(translatedEvent);
                    }
                }
            }
        } else
            super.changeEventOccured(hspChangeEvent);
    }
}
