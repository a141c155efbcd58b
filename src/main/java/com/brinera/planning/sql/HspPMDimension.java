/*
 * Holds the settings of one dimension of the PM dimension type as a mutable value object built on
 * HspDimension. The constructors fix the dimension type and a parent id of 2. They then pass each
 * argument through the public setters, and every setter calls verifyNotReadOnly before it assigns.
 * toString reads the state back through the getters.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

import java.sql.Timestamp;

public class HspPMDimension extends HspDimension
{
	public int		pmDimId					= 0;
	public int		defaultEnabledSetting	= 0;
	/**
	 * Starts at -1 until a constructor or setPrimaryAscendantId stores a value.
	 */
	public int		primaryAscendantId		= -1;
	public String	defaultEnabledGens		= null;
	public boolean	applyDefaultSettingOnMove	= false;
	/**
	 * The five-argument constructor never sets this, so objects built that way keep 1.
	 */
	public int		pmRuleListId			= 1;
	public boolean	inSync					= false;
	public Timestamp lastSyncTime			;

	/**
	 * Sets only the dimension type and parent id, so every field of this class keeps its declared
	 * default.
	 */
	public HspPMDimension()
	{
		setDimType(HspConstants.kDimTypePMDimension);
		setParentId(2);
	}

	public HspPMDimension(String name, int defaultEnabledSetting,
			int primaryAscendantId, String defaultEnabledGens,
			boolean applyDefaultSettingOnMove, int pmRuleListId)
	{
		setObjectName(name);
		setObjectType(HspConstants.gObjType_PMDimension);
		setDimType(HspConstants.kDimTypePMDimension);
		setParentId(2);

		setDefaultEnabledSetting(defaultEnabledSetting);
		setPrimaryAscendantId(primaryAscendantId);
		setDefaultEnabledGens(defaultEnabledGens);
		setApplyDefaultSettingOnMove(applyDefaultSettingOnMove);
		setPMRuleListId(pmRuleListId);
		// Stored explicitly, so a newly built dimension always starts out not in sync, whatever
		// the field initializer says.
		setInSync(false);
	}

	/**
	 * Same as the six-argument constructor except for the rule list. For example, new
	 * HspPMDimension("X", 0, 5, null, false) ends with pmRuleListId 1.
	 */
	public HspPMDimension(String name, int defaultEnabledSetting,
			int primaryAscendantId, String defaultEnabledGens,
			boolean applyDefaultSettingOnMove)
	{
		setObjectName(name);
		setObjectType(HspConstants.gObjType_PMDimension);
		setDimType(HspConstants.kDimTypePMDimension);
		setParentId(2);

		setDefaultEnabledSetting(defaultEnabledSetting);
		setPrimaryAscendantId(primaryAscendantId);
		setDefaultEnabledGens(defaultEnabledGens);
		setApplyDefaultSettingOnMove(applyDefaultSettingOnMove);
		setInSync(false);
	}

	/**
	 * Comes from the inherited getId(), not from the pmDimId field, so assigning pmDimId directly
	 * does not change what this returns.
	 */
	public int getPMDimId()
	{
		return getId();
	}

	/**
	 * Returns HspConstants.kDimensionEntity whatever the object's state is.
	 */
	public int getPrimaryDimId()
	{
		return HspConstants.kDimensionEntity;
	}

	public int getDefaultEnabledSetting()
	{
		return defaultEnabledSetting;
	}

	public int getPrimaryAscendantId()
	{
		return primaryAscendantId;
	}

	public String getDefaultEnabledGens()
	{
		return defaultEnabledGens;
	}

	public boolean isApplyDefaultSettingOnMove()
	{
		return applyDefaultSettingOnMove;
	}

	public int getPMRuleListId()
	{
		return pmRuleListId;
	}

	public boolean isInSync()
	{
		return inSync;
	}

	public Timestamp getLastSyncTime()
	{
		return lastSyncTime;
	}

	/**
	 * Each setter below runs verifyNotReadOnly before it writes its field.
	 */
	public void setDefaultEnabledSetting(int newValue)
	{
		verifyNotReadOnly();
		defaultEnabledSetting = newValue;
	}

	public void setPrimaryAscendantId(int newValue)
	{
		verifyNotReadOnly();
		primaryAscendantId = newValue;
	}

	public void setDefaultEnabledGens(String newValue)
	{
		verifyNotReadOnly();
		defaultEnabledGens = newValue;
	}

	public void setApplyDefaultSettingOnMove(boolean newValue)
	{
		verifyNotReadOnly();
		applyDefaultSettingOnMove = newValue;
	}

	public void setPMRuleListId(int newValue)
	{
		verifyNotReadOnly();
		pmRuleListId = newValue;
	}

	public void setInSync(boolean newValue)
	{
		verifyNotReadOnly();
		inSync = newValue;
	}

	public void setLastSyncTime(Timestamp newValue)
	{
		verifyNotReadOnly();
		lastSyncTime = newValue;
	}

	/**
	 * Returns false for every argument, including this same instance.
	 */
	public boolean propertiesEquivalentTo(Object compareToObj)
	{
		return false;
	}

	/**
	 * Prints the id through getPMDimId() and includes usedIn from the superclass, joining the
	 * fields in a fixed order.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("(pmDim)id: ");
		sb.append(getPMDimId());
		sb.append(", ");
		sb.append("objectName: ");
		sb.append(getObjectName());
		sb.append(", ");
		sb.append("objectType: ");
		sb.append(getObjectType());
		sb.append(", ");
		sb.append("dimType: ");
		sb.append(getDimType());
		sb.append(", ");
		sb.append("defaultEnabledSetting: ");
		sb.append(getDefaultEnabledSetting());
		sb.append(", ");
		sb.append("primaryAscendantId: ");
		sb.append(getPrimaryAscendantId());
		sb.append(", ");
		sb.append("defaultEnabledGens: ");
		sb.append(getDefaultEnabledGens());
		sb.append(", ");
		sb.append("applyDefaultSettingOnMove: ");
		sb.append(isApplyDefaultSettingOnMove());
		sb.append(", ");
		sb.append("pmRuleListId: ");
		sb.append(getPMRuleListId());
		sb.append(", ");
		sb.append("usedIn: ");
		sb.append(getUsedIn());
		sb.append(", ");
		sb.append("inSync: ");
		sb.append(isInSync());
		sb.append("lastSyncTime: ");
		sb.append(getLastSyncTime());

		return sb.toString();
	}

}
