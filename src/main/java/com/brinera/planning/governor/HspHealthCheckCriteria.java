/*
 * Holds one health check's warning and error thresholds, measured current value, type, details and
 * check id as a cacheable object. Every setter except setCheckId calls verifyNotReadOnly first.
 * Governors fill in the current value and then ask isValueInWarningRange or isValueInErrorRange;
 * the check id doubles as the cache id.
 */
package com.brinera.planning.governor;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.ReadOnlyCachedObject;

public class HspHealthCheckCriteria extends ReadOnlyCachedObject {
	private long warningThreshold;
	private long errorThreshold;
	private long currentValue;
	private int criteriaType;
	private String details;
	private int checkId;

	/**
	 * Default constructor
	 */
	public HspHealthCheckCriteria() {
	}

	/**
	 * fatalThreshold becomes the error threshold.
	 */
	public HspHealthCheckCriteria(long warningThreshold, long fatalThreshold, int criteriaType, String details) {
		this.setWarningThreshold(warningThreshold);
		this.setErrorThreshold(fatalThreshold);
		this.setCriteriaType(criteriaType);
		this.setDetails(details);
	}
		
	public void setWarningThreshold(long warningThreshold) {
		this.verifyNotReadOnly();
		this.warningThreshold = warningThreshold;
	}
	
	public long getWarningThreshold() {
		return warningThreshold;
	}
	public void setErrorThreshold(long errorThreshold) {
		this.verifyNotReadOnly();
		this.errorThreshold = errorThreshold;
	}
	public long getErrorThreshold() {
		return errorThreshold;
	}
	public void setCurrentValue(long currentValue) {
		this.verifyNotReadOnly();
		this.currentValue = currentValue;
	}
	public long getCurrentValue() {
		return currentValue;
	}

	public void setCriteriaType(int criteriaType) {
		this.verifyNotReadOnly();
	    this.criteriaType = criteriaType;
	}
	public int getCriteriaType() {
		return criteriaType;
	}
	public void setDetails(String details) {
		this.verifyNotReadOnly();
	    this.details = details;
	}
	public String getDetails() {
		return details;
	}

	/**
	 * The cache id is the check id, which setIdForCache also writes.
	 */
	@Override
	public int getIdForCache() {		
		return this.getCheckId();
	}

	@Override
	public String getName() {		
		return null;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void addChild(CachedObject child) {
		//Not implemented
	}

	@Override
	public void setParent(CachedObject parent) {
		//Not implemented
		
	}

	@Override
	public void setIdForCache(int checkId) {
		this.verifyNotReadOnly();
		this.setCheckId(checkId);
	}

	public int getCheckId() {
		return this.checkId;
	}

	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}

	/**
	 * With warning 100 and error 500, a value of 300 is in range and 600 is not. An error
	 * threshold of 0 removes the upper bound, and a negative one makes this always false.
	 */
	public boolean isValueInWarningRange(){
		return (this.currentValue > this.warningThreshold && (this.errorThreshold == 0 || (this.errorThreshold > 0 && this.currentValue <= this.errorThreshold)) );
	}
	
	/**
	 * Unlike the warning test, this treats 0 as a real limit: with error threshold 0 and warning
	 * 10, a value of 50 is in both ranges.
	 */
	public boolean isValueInErrorRange(){
		return this.currentValue > this.errorThreshold;
	}

	public boolean isComposite() {		
		return false;
	}

}
