/*
 * Stand-in for the business rules thin client's run-time prompt (com.brinera.hbr.api.thin.HBRParam):
 * a plain holder; callers read and write its public fields and accessors alike.
 */
package com.brinera.hbr.api.thin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HBRParam implements Serializable, Cloneable {

    public int id = -1;
    public String name;
    public String promptText;
    public String description;
    public int type;
    public int readWriteMode;
    public String dimension;
    public String value;
    public String defaultValue;
    public String launchValue;
    public String userEnteredValue;
    public String selected;
    public String excluded;
    public String[] memberList;
    public String lowerLimit;
    public String upperLimit;
    public boolean numberLimited;
    public boolean allowMissing;
    public boolean saveUserValue;
    public boolean useAsOverrideValue;
    public boolean useLaunchValue;
    public boolean isExeDBCheck;
    public String launchType;
    public String rtpGroup;
    public String sequencePath = "";

    private String application;
    private String database;
    private String ruleName;
    private String enumName;
    private String dynamicMemberParent;
    private int securityOption;
    private List<HBRParamCellRefPrompt> prompts = new ArrayList<HBRParamCellRefPrompt>();

    public int getId() { return id; }
    public String getName() { return name; }
    public String getPromptText() { return promptText; }
    public String getDescription() { return description; }
    public int getType() { return type; }
    public int getReadWriteMode() { return readWriteMode; }
    public void setReadWriteMode(int mode) { readWriteMode = mode; }
    public String getDimension() { return dimension; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public String getLaunchValue() { return launchValue; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
    public String getLowerLimit() { return lowerLimit; }
    public boolean isNumberLimited() { return numberLimited; }
    public boolean isAllowMissing() { return allowMissing; }
    public void setAllowMissing(boolean allowMissing) { this.allowMissing = allowMissing; }
    public boolean isUseAsOverrideValue() { return useAsOverrideValue; }
    public String getSequencePath() { return sequencePath; }
    public String getApplication() { return application; }
    public void setApplication(String application) { this.application = application; }
    public String getDatabase() { return database; }
    public void setDatabase(String database) { this.database = database; }
    public String getRuleName() { return ruleName; }
    public void setRuleName(String ruleName) { this.ruleName = ruleName; }
    public String getEnumName() { return enumName; }
    public void setEnumName(String enumName) { this.enumName = enumName; }
    public String getDynamicMemberParent() { return dynamicMemberParent; }
    public void setDynamicMemberParent(String parent) { dynamicMemberParent = parent; }
    public int getSecurityOption() { return securityOption; }
    public void setSecurityOption(int option) { securityOption = option; }

    public HBRParamCellRefPrompt[] getPrompts() {
        return prompts.toArray(new HBRParamCellRefPrompt[prompts.size()]);
    }

    public void addPrompt(HBRParamCellRefPrompt prompt) {
        prompts.add(prompt);
    }

    /** A copy with its own prompt list. */
    public Object clone() {
        try {
            HBRParam copy = (HBRParam) super.clone();
            copy.prompts = new ArrayList<HBRParamCellRefPrompt>(prompts);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
