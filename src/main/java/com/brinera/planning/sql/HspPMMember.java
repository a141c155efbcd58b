/*
 * Models one member of a PM dimension as a pair of a primary member and a secondary member, each
 * with its own dimension id. It also holds owner, reviewer and notifiee ids and an optional
 * value-definition member selection. Each setter calls verifyNotReadOnly first.
 * propertiesEquivalentTo extends the superclass comparison with these fields. createAlias builds a
 * combined display alias from its arguments alone, without reading any instance state.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;

import java.util.Arrays;

public class HspPMMember extends HspMember
{
	/**
	 * Placed between the primary part and the secondary part of any alias that createAlias joins.
	 */
	public static final String	separator	= ": ";

	public HspPMMember()
	{
		setObjectType(HspConstants.gObjType_PMDimMember);
		setUsedIn(HspConstants.PLAN_TYPE_ALL); // all usedIn bits set
	}

	public int getPrimaryDimId()
	{
		return primaryDimId;
	}

	public int getPrimaryMemberId()
	{
		return primaryMemberId;
	}

	public int getSecondaryDimId()
	{
		return secondaryDimId;
	}

	public int getSecondaryMemberId()
	{
		return secondaryMemberId;
	}

	public int getNaturalOwnerId()
	{
		return naturalOwnerId;
	}

	/**
	 * The getters return the stored array itself, so a caller's changes to it are seen by this
	 * member.
	 */
	public int[] getPreReviewerIds()
	{
		return preReviewerIds;
	}

	public int[] getPostReviewerIds()
	{
		return postReviewerIds;
	}

	public int[] getNotifieeIds()
	{
		return notifieeIds;
	}

	public void setPrimaryDimId(int newValue)
	{
		verifyNotReadOnly();
		primaryDimId = newValue;
	}

	public void setPrimaryMemberId(int newValue)
	{
		verifyNotReadOnly();
		primaryMemberId = newValue;
	}

	public void setSecondaryDimId(int newValue)
	{
		verifyNotReadOnly();
		secondaryDimId = newValue;
	}

	public void setSecondaryMemberId(int newValue)
	{
		verifyNotReadOnly();
		secondaryMemberId = newValue;
	}

	public void setNaturalOwnerId(int newValue)
	{
		verifyNotReadOnly();
		naturalOwnerId = newValue;
	}

	/**
	 * Keeps the caller's array reference as given, without copying it.
	 */
	public void setPreReviewerIds(int[] newValue)
	{
		verifyNotReadOnly();
		preReviewerIds = newValue;
	}

	public void setPostReviewerIds(int[] newValue)
	{
		verifyNotReadOnly();
		postReviewerIds = newValue;
	}

	public void setNotifieeIds(int[] newValue)
	{
		verifyNotReadOnly();
		notifieeIds = newValue;
	}

	public boolean propertiesEquivalentTo(Object compareToObj)
	{
		if (compareToObj == null)
		{
			return false;
		}
		if (this == compareToObj)
		{
			return true;
		}
		if (compareToObj instanceof HspPMMember)
		{
			if (super.propertiesEquivalentTo(compareToObj))
			{
				HspPMMember compareTo = (HspPMMember) compareToObj;
				// Compares the selections by reference, not by contents. A non-null selection
				// matches only the very same instance, and a null selection matches only null.
				if ((getValueDefnMbrSel() != null) ? getValueDefnMbrSel() != compareTo
						.getValueDefnMbrSel()
						: compareTo.getValueDefnMbrSel() != null)
				{
					return false;
				}
				// Every scalar id must match. Each id array then goes through HspUtils.nullToEmpty
				// before Arrays.equals compares it element by element.
				return (getPrimaryDimId() == compareTo.getPrimaryDimId())
						&& (getPrimaryMemberId() == compareTo
								.getPrimaryMemberId())
						&& (getSecondaryDimId() == compareTo
								.getSecondaryDimId())
						&& (getSecondaryMemberId() == compareTo
								.getSecondaryMemberId())
						&& (getNaturalOwnerId() == compareTo
								.getNaturalOwnerId())
						&& (getValueDefnMbrSelId() == compareTo
								.getValueDefnMbrSelId())
						&& Arrays.equals(HspUtils
								.nullToEmpty(getPreReviewerIds()), HspUtils
								.nullToEmpty(compareTo.getPreReviewerIds()))
						&& Arrays.equals(HspUtils
								.nullToEmpty(getPostReviewerIds()), HspUtils
								.nullToEmpty(compareTo.getPostReviewerIds()))
						&& Arrays.equals(HspUtils.nullToEmpty(getNotifieeIds()),
								HspUtils.nullToEmpty(compareTo.getNotifieeIds()));
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Only the two alias arguments pick the branch, and a member name fills in only for the alias
	 * that is missing. For example, ("East", null, "E1", "Q1") gives "East: Q1", (null, "Q1a",
	 * "E1", "Q1") gives "E1: Q1a", and (null, null, ...) gives null.
	 */
	public String createAlias(String primaryAlias, String secondaryAlias,
			String primaryMbrName, String secondaryMbrName)
	{
		if (primaryAlias == null && secondaryAlias == null)
		{
			return null;
		}
		else
		if (secondaryAlias == null)
		{
			if (secondaryMbrName == null)
			{
				return primaryAlias;
			}
			else
			{
				return primaryAlias + separator + secondaryMbrName;
			}
		}
		else
		if (primaryAlias == null)
		{
			if (primaryMbrName == null)
			{
				// With no primary alias and no primary name, the result still starts with the
				// separator, for example ": Q1a".
				return separator + secondaryAlias;
			}
			else
			{
				return primaryMbrName + separator + secondaryAlias;
			}
		}
		else
		{
			return primaryAlias + separator + secondaryAlias;
		}
	}

	/**
	 * Starts at the entity dimension id, the same value HspPMDimension.getPrimaryDimId returns.
	 */
	public int					primaryDimId		= HspConstants.kDimensionEntity;
	public int					primaryMemberId		= 0;
	public int					secondaryDimId		= 0;
	public int					secondaryMemberId	= 0;
	public int					naturalOwnerId		= 0;
	public int[]				preReviewerIds;
	public int[]				postReviewerIds;
	public int[]				notifieeIds;
	/**
	 * Compared on its own in propertiesEquivalentTo, separately from the valueDefnMbrSel object it
	 * sits beside.
	 */
	public int					valueDefnMbrSelId	= 0;
	public HspMbrSelection		valueDefnMbrSel;

	public void setValueDefnMbrSelId(int newValue)
	{
		verifyNotReadOnly();
		valueDefnMbrSelId = newValue;
	}

	public int getValueDefnMbrSelId()
	{
		return valueDefnMbrSelId;
	}

	public void setValueDefnMbrSel(HspMbrSelection newValue)
	{
		verifyNotReadOnly();
		valueDefnMbrSel = newValue;
	}

	public HspMbrSelection getValueDefnMbrSel()
	{
		return valueDefnMbrSel;
	}
}
