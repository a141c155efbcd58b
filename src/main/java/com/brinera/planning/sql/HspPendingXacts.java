/*
 * Records one pending transaction: an object id and name, plan type, transaction type, source
 * member, date and an old name. Every setter calls verifyNotReadOnly first, including
 * setIdForCache through setObjectId. getCubeName and getAppName return objectName and oldName
 * under other names, and the parent id is a fixed value.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspPendingXacts extends ReadOnlyCachedObject {
	
	
	public HspPendingXacts() {
	}
	public void setObjectId(int id) {
		verifyNotReadOnly();
		this.objectId = id;
	}
	public int getObjectId() {
		return this.objectId;
	}
	public void setPlanType(int in) {
		verifyNotReadOnly();
		this.planType = in;
	}
	public int getPlanType() {
		return this.planType;
	}
	public void setXactType(int in) {
		verifyNotReadOnly();
		this.xactType = in;
	}
	public int getXactType() {
		return this.xactType;
	}
	public void setSrcMbr(int in) {
		verifyNotReadOnly();
		this.srcMbr = in;
	}
	public int getSrcMbr() {
		return this.srcMbr;
	}
	public void setXactDate(Timestamp in) {
		verifyNotReadOnly();
		this.xactDate = in;
	}
	public Timestamp getXactDate() {
		return this.xactDate;
	}
	public void setOldName(String oldName) {
		verifyNotReadOnly();
		this.oldName = oldName;
	}
	public String getOldName() {
		return this.oldName;
	}
	public void setObjectName(String objName) {
		verifyNotReadOnly();
		this.objectName = objName;
	}
	public String getObjectName() {
		return this.objectName;
	}

	/**
	 * Reads the same field as getObjectName and getName; there is no separate cube-name field.
	 */
	public String getCubeName() {
		return this.objectName;
	}
	
	/**
	 * Returns oldName, so the app name and the old name share one stored value.
	 */
	public String getAppName() {
		return this.oldName;
	}
	
	public void setIdForCache(int id) {
		setObjectId(id);
	}
	
	public int getIdForCache() {
		return objectId;
	}
	
	public String getName() {
		return objectName;
	}
	/**
	 * Returns the same parent id for every record, whatever its fields hold.
	 */
	public int getParentId() {
		return 11;
	}
	public void addChild(CachedObject obj) {}
	
	public void setParent(CachedObject obj) {}
	public int objectId;
	public int planType;
	public int xactType;
	public String objectName;
	public String oldName;
	public Timestamp xactDate;
	public int srcMbr;
} // end of class HspPendingXacts
