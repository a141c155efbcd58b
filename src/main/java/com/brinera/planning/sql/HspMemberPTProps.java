/*
 * Holds a member's properties for one plan type: member id, plan type, data storage, solve order
 * and formula. The member id serves as id, cache id and name. The setters check verifyNotReadOnly,
 * but the five-argument constructor assigns the fields directly.
 */
package com.brinera.planning.sql;

import java.util.Objects;

public class HspMemberPTProps extends ReadOnlyCachedObject {

	public int memberId;
	/**
	 * Stays -1 until set, both with the no-argument constructor and with no call to setPlanType.
	 */
	public int planType = -1;
	public int dataStorage = 0;
	public int solveOrder = 0;
	public String formula;
	
	public HspMemberPTProps() {
	}
	
	public HspMemberPTProps(int memberId, int planType, int dataStorage, int solveOrder, String formula) {
		this.memberId = memberId;
		this.planType = planType;
		this.dataStorage = dataStorage;
		this.solveOrder = solveOrder;
		this.formula = formula;
	}

	public int getId() {
		return memberId;
	}

	/**
	 * setId and setMemberId write the same field, so either changes the cache id.
	 */
	public void setId(int pMemberId) {
		verifyNotReadOnly();
		memberId = pMemberId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int pMemberId) {
		verifyNotReadOnly();
		memberId = pMemberId;
	}

	public int getPlanType() {
		return this.planType;
	}

	public void setPlanType(int planType) {
		verifyNotReadOnly();
		this.planType = planType;
	}

	public int getDataStorage() {
		return this.dataStorage;
	}

	public void setDataStorage(int dataStorage) {
		verifyNotReadOnly();
		this.dataStorage = dataStorage;
	}

	public int getSolveOrder() {
		return this.solveOrder;
	}

	public void setSolveOrder(int solveOrder) {
		verifyNotReadOnly();
		this.solveOrder = solveOrder;
	}

	public String getFormula() {
		return this.formula;
	}

	public void setFormula(String formula) {
		verifyNotReadOnly();
		this.formula = formula;
	}

	public int getIdForCache() {
		return getId();
	}

	public String getName() {
		// The name is the member id as decimal text; e.g. memberId 42 gives "42".
		return Integer.toString(memberId);
	}

	public int getParentId() {
		return 0;
	}

	public void setIdForCache(int id) {
		setId(id);
	}

	/**
	 * Null gives false and the same instance gives true. Any other argument must be an
	 * HspMemberPTProps, since it is cast without a type check.
	 */
	public boolean propertiesEquivalentTo(Object obj) {
		if(obj == null)
			return false;
		if(this == obj)
			return true;
		HspMemberPTProps mbrProp = (HspMemberPTProps)obj;
		if (this.getId() != mbrProp.getId())
			return false;
		if (this.getPlanType() != mbrProp.getPlanType())
			return false;
		if (this.getDataStorage() != mbrProp.getDataStorage())
			return false;
		if (this.getSolveOrder() != mbrProp.getSolveOrder())
			return false;
		// Objects.equals treats two null formulas as equal and a null against a non-null formula
		// as different.
		if (!Objects.equals(this.getFormula(), mbrProp.getFormula()))
			return false;
		return true;
	}
}
