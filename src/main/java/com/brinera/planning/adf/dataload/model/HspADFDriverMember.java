/*
 * Wraps a cached driver-member record so its integer fields can be read and written through
 * bean-style accessors. Every getter and setter casts the wrapped object to HspDriverMember and
 * works on that one instance, so a setter call changes the record itself rather than a copy held
 * by this wrapper.
 */
package com.brinera.planning.adf.dataload.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.ReadOnlyCachedObject;

public class HspADFDriverMember extends HspADFCachedObject {
	public HspADFDriverMember(ReadOnlyCachedObject object, HyperionPlanningBean planning){
		super(object,planning);
	}
	    
    public int getBaseDimId() {
        return ((HspDriverMember)object).baseDimId;
    }

    public void setBaseDimId(int baseDimId) {
    	((HspDriverMember)object).baseDimId = baseDimId;
    }

    public int getDimId() {
        return ((HspDriverMember)object).dimId;
    }

    public void setDimId(int dimId) {
    	((HspDriverMember)object).dimId = dimId;
    }

    public int getMemberId() {
        return ((HspDriverMember)object).memberId;
    }

    public void setMemberId(int memberId) {
    	((HspDriverMember)object).memberId = memberId;
    }

    public int getQueryType() {
        return ((HspDriverMember)object).queryType;
    }

    public void setQueryType(int queryType) {
    	((HspDriverMember)object).queryType = queryType;
    }

    public int getPosition() {
        return ((HspDriverMember)object).position;
    }

    public void setPosition(int position) {
    	((HspDriverMember)object).position= position;
    }
	/**
	 * No parent or name is taken from the wrapped record: the parent id is fixed at -1 and the
	 * name at null.
	 */
	public int getParentId() {
		return -1;
	}

	@Override
	public String getName() {
		return null;
	}
    /**
     * The cache key is the member id, so setIdForCache and setMemberId both change the value that
     * getIdForCache returns.
     */
    public int getIdForCache() {
        return ((HspDriverMember)object).memberId;
    }
    
    public void setIdForCache(int i) {
    	((HspDriverMember)object).setMemberId(i);
    }
    
}
