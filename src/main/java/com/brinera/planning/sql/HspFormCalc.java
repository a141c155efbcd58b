/*
 * Holds one calculation attached to a form as a cacheable record: the form it belongs to, its name
 * and description, run-on-load and run-on-save settings, plan type, calculation kind and prompt
 * options. Its cache identity is calcId, which only setIdForCache assigns. getSignificantVal and
 * getParentId give the base class formId and a fixed -1. Callers fill the record through plain
 * setters or by writing the public fields directly. calcId, formId, runOnLoad, runOnSave and
 * planType start at -1 until set.
 */
package com.brinera.planning.sql;

public class HspFormCalc extends ReadOnlyCachedObject<HspFormCalc> {

	public HspFormCalc() {
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public void setCalcName(String calcName) {
		this.calcName = calcName;
	}

	public void setCalcDescription(String calcDescription) {
		this.description = calcDescription;
	}

	public void setRunOnLoad(int runOnLoad) {
		this.runOnLoad = runOnLoad;
	}

	public void setRunOnSave(int runOnSave) {
		this.runOnSave = runOnSave;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public void setCalcType(int calcType) {
		this.calcType = calcType;
	}

	public void setUseMru(boolean useMru) {
		this.useMru = useMru;
	}

	public void setHidePrompt(boolean hidePrompt) {
		this.hidePrompt = hidePrompt;
	}

	public int getFormId() {
		return formId;
	}

	public String getCalcName() {
		return calcName;
	}

	public String getCalcDescription() {
		return description;
	}
	
	public int getCalcId() {
		return calcId;
	}

	public int getRunOnLoad() {
		return runOnLoad;
	}

	public int getRunOnSave() {
		return runOnSave;
	}

	public int getPlanType() {
		return planType;
	}

	public int getCalcType() {
		return calcType;
	}

	public boolean getUseMru() {
		return useMru;
	}

	public boolean getHidePrompt() {
		return hidePrompt;
	}

	/**
	 * Groups calculations by their form, so it returns formId rather than calcId.
	 */
	public int getSignificantVal() {
		return formId;
	}

	/**
	 * Returns calcName, so a calculation with no name set prints as null.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * setIdForCache, getIdForCache and getCalcId all share calcId, so the cache id and the
	 * calculation id are one value.
	 */
	public void setIdForCache(int id) {
		this.calcId = id;
	}

	public int getIdForCache() {
		return calcId;
	}

	public String getName() {
		return calcName;
	}

	public int getParentId() {
		return -1;
	}
	
	/**
	 * numRow and max default to 0 and are only read and written through these accessors in this
	 * class.
	 */
	public int getNumRow() {
		return numRow;
	}
	public void setNumRow( int nRow ) {
		numRow = nRow;
	}
	public int getMax() {
		return max;
	}
	public void setMax( int iMax ) {
		max = iMax;
	}

	public int calcId = -1;

	public int formId = -1;

	public String calcName = null;

	public String description = null;

	public int runOnLoad = -1;

	public int runOnSave = -1;

	public int planType = -1;

	/**
	 * Defaults to TYPE_NATIVE (3); the four TYPE_ constants below are the values the code names
	 * for calcType, from 0 to 3.
	 */
	public int calcType = TYPE_NATIVE;

	public boolean useMru = false;

	public boolean hidePrompt = false;

	/**
	 * The one private field in this class, reachable only through setLocation and getLocation.
	 */
	private String location = null;

	public static final int TYPE_NATIVE = 3;

	public static final int TYPE_ECSL = 1;
	
	public static final int TYPE_GRAPHICAL = 0;
	
	public static final int TYPE_SEQUENCE = 2;

	public int numRow = 0;

	public int max = 0;
	
	// Whether pre-processing is enabled for the calculation.
	public boolean isPreProcessingEnabled = false;

	// Whether the calculation can be launched.
	public boolean launchable = true;
	
	/**
     * The display name for the calculation.
     */
    public String displayCalcName = null;

    /**
     * @param location
     *            The location to set.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return Returns the location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param launchable
     *            The launchable to set.
     */
    public void setLaunchable(boolean launchable) {
        this.launchable = launchable;
    }

    /**
     * @return Returns the launchable.
     */
    public boolean isLaunchable() {
        return launchable;
    }

    /**
     * @param displayCalcName
     *            The displayCalcName to set.
     */
    public void setDisplayCalcName(String displayCalcName) {
        this.displayCalcName = displayCalcName;
    }

    /**
     * @return Returns the displayCalcName.
     */
    public String getDisplayCalcName() {
        // Kept apart from calcName. getName and toString still return calcName, so setting a
        // display name does not change the name the cache sees.
        return this.displayCalcName;
    }
	
	public void setPreProcessingEnabled(boolean isPreProcessingEnabled) {
		this.isPreProcessingEnabled = isPreProcessingEnabled;
	}
	
	public boolean isPreProcessingEnabled() {
		return isPreProcessingEnabled;
	}
}
