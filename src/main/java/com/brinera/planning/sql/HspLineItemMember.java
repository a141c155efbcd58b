package com.brinera.planning.sql;

import java.io.Serializable;

/**
 * A line item member carries the associations between line item seed members
 * and line item members and other information as well.
 * A line item member is read-only so that it behaves like a cached object.
 */
public class HspLineItemMember extends ReadOnlyCachedObject implements Serializable {

	/**
     * The base seed member to which the line item applies.
     */
    public int baseDimId = 0;
    
    /**
	 * The line item member id of this line item.
	 */
	public int lineItemMbrId = 0;

    /**
     * The line item driver dimension.
     */
    public int driverDimId = 0;
    
    /**
     * The position of this element.
     */
    public int position = 0;
    
    /**
     * The member selection associated with this line item member.
     */
    public int mbrSelId = 0;
    
    /**
     * This string must match the name of the field below; keep the two in step if either is
     * renamed.
     */
    public static final String MEMBER_SELECTIONS_FIELD = "memberSelections";
	/**
	 * Each instance starts with its own empty selection, so the getter returns null only after
	 * null is set.
	 */
	public HspMbrSelection memberSelections = new HspMbrSelection();

	/* The set* methods verify that the bean is not frozen. */
	public int getBaseDimId() {
		return baseDimId;
	}
    public void setBaseDimId(int inBaseDimId){
    	verifyNotReadOnly();
        baseDimId =inBaseDimId;
    }

    public int getPosition() {
        return position;
    }
    
    public void setPosition(int pos) {
        verifyNotReadOnly();
        position = pos;
    }
    
    public int getMbrSelId() {
        return mbrSelId;
    }

    public void setMbrSelId(int inMbrSelId){
    	verifyNotReadOnly();
    	mbrSelId = inMbrSelId;
    }

    public HspMbrSelection getMemberSelections() {
        return memberSelections;
    }
    public void setMemberSelections(HspMbrSelection inMemberSelections){
    	verifyNotReadOnly();
    	memberSelections = inMemberSelections;
    }

	public int getLineItemMbrId() {
		return lineItemMbrId;
	}
	public void setLineItemMbrId(int mbrId) {
		verifyNotReadOnly();
		lineItemMbrId = mbrId;
	}

	public int getDriverDimId() {
		return driverDimId;
	}
	public void setDriverDimId(int dimId) {
		verifyNotReadOnly();
		driverDimId = dimId;
	}

    public int getParentId() {
        // Child entity is not in its own parent/child object tree
        return -1;
    }

    /**
     * Enforces that line item members don't get treated as members of the parent/child object tree.
     */
    public String getName() {
        return null;
    }

	/**
	 * The cache id is the base dim id, so setIdForCache overwrites baseDimId.
	 */
	public int getIdForCache() {
		return getBaseDimId();
	}
	public void setIdForCache(int id){
		verifyNotReadOnly();
		// setBaseDimId repeats the read-only check.
		setBaseDimId(id);
	}

	public String toString() {
		// Position and member selections are left out of this text.
		return "baseDimId=" + baseDimId + " driverDimId=" + driverDimId + " lineItemMemberId=" + lineItemMbrId + " mbrSelId=" + mbrSelId;
	}
}
