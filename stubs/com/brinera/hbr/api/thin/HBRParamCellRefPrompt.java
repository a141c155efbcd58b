/*
 * Stand-in for the business rules thin client's cell reference prompt
 * (com.brinera.hbr.api.thin.HBRParamCellRefPrompt): one dimension of a cross-dimension or range
 * run-time prompt and the member chosen for it.
 */
package com.brinera.hbr.api.thin;

import java.io.Serializable;

public class HBRParamCellRefPrompt implements Serializable {

    private int id = -1;
    private String dimension;
    private String member;
    private String promptText;
    private String selected;
    private String ruleName;
    private String dynamicMemberParent;
    private boolean useLastValue;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDimension() { return dimension; }
    public void setDimension(String dimension) { this.dimension = dimension; }
    public String getMember() { return member; }
    public void setMember(String member) { this.member = member; }
    public String getPromptText() { return promptText; }
    public void setPromptText(String promptText) { this.promptText = promptText; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
    public String getRuleName() { return ruleName; }
    public void setRuleName(String ruleName) { this.ruleName = ruleName; }
    public String getDynamicMemberParent() { return dynamicMemberParent; }
    public void setDynamicMemberParent(String parent) { this.dynamicMemberParent = parent; }
    public boolean isUseLastValue() { return useLastValue; }
    public void setUseLastValue(boolean useLastValue) { this.useLastValue = useLastValue; }
}
