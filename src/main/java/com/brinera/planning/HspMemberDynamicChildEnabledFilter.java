package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

/**
 * Returns a Filter for HspMemberOnFlyDetails that are based on a dynamic child
 * which is enabled for on-the-fly
 * 
 * 
 */
public class HspMemberDynamicChildEnabledFilter implements Filter {

	/**
	 * Only detail objects whose parent member id is found in this dimension match; everything
	 * else, including null, returns false without throwing.
	 */
	private final HspDEDB hspDEDB;
	private final int dimId;
    /**
     * Constructor
     * 
     * @param hspDEDB  
     *            DE DB
     * @param dimId
     * 			  dimension id          
     */
    public HspMemberDynamicChildEnabledFilter(HspDEDB hspDEDB, int dimId) {
		this.hspDEDB = hspDEDB;
		this.dimId = dimId;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
    public boolean matches(Object object) {

        if (object instanceof HspMemberOnFlyDetail) {
        	HspMemberOnFlyDetail mbrOnFlyDetail = (HspMemberOnFlyDetail) object;
        	// A null lookup result means the parent is not a member of dimId, so the detail is not
        	// matched.
        	HspMember member = hspDEDB.getDimMember(dimId, mbrOnFlyDetail.getParentMbrId());
            return member != null;
            
        } else {
            return false;
        }
    }
}
