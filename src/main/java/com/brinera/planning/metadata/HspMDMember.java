/*
 * Represents one member of the metadata dimension, carrying a load name, SQL name, label key,
 * property type, linked dimension id and an integer prop1 that HspMDMembersMap reads as an alias
 * table id or a plan type. The constructor places every instance under parent id 33333, the id the
 * map labels as the member-properties root. addChild and setParent are overridden to do nothing,
 * so that placement cannot change.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;

public final class HspMDMember extends HspMember {
	String HAL_LOAD_NAME;
	private String SQLName;
	private int prop1;

	private int propertyType = 0;
	private String label;
	private int linkedDimId = 0;

	/**
	 * Each new instance starts in the metadata dimension as a user-defined member, with usedIn set
	 * to the largest short value.
	 */
	public HspMDMember() {
		super.setDimId(HspConstants.kDimensionMetaData);
		super.setParentId(33333);
		super.setUsedIn(Short.MAX_VALUE);
		super.setObjectType(HspConstants.gObjType_UserDefinedMember);
	}

	@Override
	public void addChild(CachedObject child) {
	}

	@Override
	public void setParent(CachedObject parent) {
	}

	public void setLinkedDimId(int dimId) {
		this.linkedDimId = dimId;
	}

	public int getLinkedDimId() {
		return this.linkedDimId;
	}

	public void setHALLoadName(String halString) {
		this.HAL_LOAD_NAME = halString;
	}

	public String getHALLoadName() {
		return this.HAL_LOAD_NAME;
	}

	public void setProp1(int val) {
		this.prop1 = val;
	}

	public int getProp1() {
		return this.prop1;
	}

	public void setPropertyType(int val) {
		this.propertyType = val;
	}

	public int getPropertyType() {
		return this.propertyType;
	}

	public void setSQLName(String sqlName) {
		this.SQLName = sqlName;
	}

	public String getSQLName() {
		return this.SQLName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Writes the inherited enumerationId field directly rather than calling the superclass setter.
	 */
	@Override
	public void setEnumerationId(int enumerationId) {
		this.enumerationId = enumerationId;
	}
}
