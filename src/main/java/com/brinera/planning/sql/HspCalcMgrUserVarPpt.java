/*
 * Carries a user id, a default prompt value, a sequence id and index, and variable, rule and
 * location names as a ReadOnlyCachedObject. Every field is public, so callers can read or write it
 * directly as well as through the accessors. The setters for sequence index, user id, default
 * prompt value, sequence id, variable name and rule name call verifyNotReadOnly before writing.
 * The setters for variable rule name, launch location, location sub-type and the cache id assign
 * directly.
 */
package com.brinera.planning.sql;

public class HspCalcMgrUserVarPpt extends ReadOnlyCachedObject {

    /**
     * Int fields start at -1 and strings at null until set; sequenceIndex has no initializer and
     * so is also null.
     */
    public int userId = -1;
    public String defaultPromptValue = null;
    public int sequenceId = -1;
    public String sequenceIndex;
    public String variableName = null;
    public String variableRuleName = null;
    public String ruleName = null;
    public String launchLocation = null;
    public String locationSubType = null;

    /**
     * @return Returns the variableRuleName.
     * @uml.property name="variableRuleName"
     */
    public String getVariableRuleName() {
        return variableRuleName;
    }

    /**
     * @param variableRuleName
     *            The variableRuleName to set.
     * @uml.property name="variableRuleName"
     */
    public void setVariableRuleName(String variableRuleName) {
        this.variableRuleName = variableRuleName;
    }

    /**
     * @return Returns the launchLocation.
     * @uml.property name="launchLocation"
     */
    public String getLaunchLocation() {
        return launchLocation;
    }

    /**
     * @param launchLocation
     *            The launchLocation to set.
     * @uml.property name="launchLocation"
     */
    public void setLaunchLocation(String launchLocation) {
        this.launchLocation = launchLocation;
    }

    /**
     * @return Returns the locationSubType.
     * @uml.property name="locationSubType"
     */
    public String getLocationSubType() {
        return locationSubType;
    }

    /**
     * @param locationSubType
     *            The locationSubType to set.
     * @uml.property name="locationSubType"
     */
    public void setLocationSubType(String locationSubType) {
        this.locationSubType = locationSubType;
    }

    /**
     * Cache id, -1 until setIdForCache is called; it is kept apart from userId and sequenceId.
     */
    public int id = -1;

    public void setIdForCache(int id) {
        this.id = id;
    }

    public int getIdForCache() {
        return id;
    }

    /**
     * Returns an empty string whatever the fields hold, never null.
     */
    public String getName() {
        String name = "";
        return name;
    }

    /**
     * Constant -1, whatever the fields hold.
     */
    public int getParentId() {
        return -1;
    }

    public String getSequenceIndex() {
        return sequenceIndex;
    }

    public void setSequenceIndex(String sequenceIndex) {
        verifyNotReadOnly();
        this.sequenceIndex = sequenceIndex;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }

    public String getDefaultPromptValue() {
        return defaultPromptValue;
    }

    public void setDefaultPromptValue(String defaultPromptValue) {
        verifyNotReadOnly();
        this.defaultPromptValue = defaultPromptValue;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        verifyNotReadOnly();
        this.sequenceId = sequenceId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        verifyNotReadOnly();
        this.variableName = variableName;
    }

    /**
     * @return
     * @uml.property name="ruleName"
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * @param ruleName
     * @uml.property name="ruleName"
     */
    public void setRuleName(String ruleName) {
        verifyNotReadOnly();
        this.ruleName = ruleName;
    }
}
