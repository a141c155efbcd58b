/*
 * Records one owner assignment: a user id with a type and an order for a member pair in a
 * dimension. Its setters assign directly, with no synchronization and no verifyNotReadOnly call.
 * Equivalence compares all six int fields.
 */
package com.brinera.planning.sql;

import com.brinera.planning.PropertiesComparable;

public class HspPMMemberOwner extends ReadOnlyCachedObject implements PropertiesComparable
{
	public HspPMMemberOwner()
	{
	}

	public HspPMMemberOwner(int pmDimId, int primaryMemberId,
			int secondaryMemberId, int pmOwnerId, int ownerType, int ownerOrder)
	{
		setPMDimId(pmDimId);
		setPrimaryMemberId(primaryMemberId);
		setSecondaryMemberId(secondaryMemberId);
		setPMOwnerId(pmOwnerId);
		setOwnerType(ownerType);
		setOwnerOrder(ownerOrder);
	}

	public int getPMDimId()
	{
		return pmDimId;
	}

	public int getPrimaryMemberId()
	{
		return primaryMemberId;
	}

	public int getSecondaryMemberId()
	{
		return secondaryMemberId;
	}

	public int getPMOwnerId()
	{
		return pmOwnerId;
	}

	public int getOwnerType()
	{
		return ownerType;
	}

	public int getOwnerOrder()
	{
		return ownerOrder;
	}

	public void setPMDimId(int pmDimId)
	{
		this.pmDimId = pmDimId;
	}

	public void setPrimaryMemberId(int memberId)
	{
		primaryMemberId = memberId;
	}

	public void setSecondaryMemberId(int secondaryDimId)
	{
		secondaryMemberId = secondaryDimId;
	}

	public void setPMOwnerId(int pmOwnerId)
	{
		this.pmOwnerId = pmOwnerId;
	}

	public void setOwnerType(int ownerType)
	{
		this.ownerType = ownerType;
	}

	public void setOwnerOrder(int ownerOrder)
	{
		this.ownerOrder = ownerOrder;
	}

	public String getName()
	{
		return null;
	}

	public int getIdForCache()
	{
		return 0;
	}

	public int getSecId()
	{
		return 0;
	}

	public int getParentId()
	{
		return 0;
	}

	public void setIdForCache(int id)
	{
		// The id given by the cache is stored as primaryMemberId.
		primaryMemberId = id;
	}

	public boolean propertiesEquivalentTo(Object compareToObj)
	{
		if (this == compareToObj) return true;
		if (compareToObj == null) return false;

		// The argument is cast without a type check, so it must be a HspPMMemberOwner or a
		// ClassCastException follows.
		HspPMMemberOwner that = (HspPMMemberOwner) compareToObj;

		if (pmDimId != that.pmDimId) return false;
		if (primaryMemberId != that.primaryMemberId) return false;
		if (secondaryMemberId != that.secondaryMemberId) return false;
		if (pmOwnerId != that.pmOwnerId) return false;
		if (ownerType != that.ownerType) return false;
		if (ownerOrder != that.ownerOrder) return false;

		return true;
	}

	public String toString()
	{
		
		// For example, owner 5, type 1 and order 2 on (10, 20, 30) give "ownerId: 5, type: 1,
		// order: 2, (10, 20, 30)".
		return "ownerId: " + getPMOwnerId() + ", " +
			"type: " + getOwnerType() + ", " +
			"order: " + getOwnerOrder() + ", " +
			"(" + getPMDimId() + ", " + getPrimaryMemberId() + ", " + getSecondaryMemberId() + ")";
	}

	public int	pmDimId				= 0;
	public int	primaryMemberId		= 0;
	public int	secondaryMemberId	= 0;
	public int	pmOwnerId			= 0;
	public int	ownerType			= 0;
	public int	ownerOrder			= 0;
}
