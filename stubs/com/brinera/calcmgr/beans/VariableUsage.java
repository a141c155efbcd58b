/*
 * Stand-in for the rules engine client's variable usage (com.brinera.calcmgr.beans.VariableUsage):
 * how a rule or rule set uses one variable (order, hidden, value, override, security, group).
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

public class VariableUsage extends XmlObject {

    protected String getTag() {
        return "usage";
    }

    public int getId() {
        return getInt("id", -1);
    }

    public void setId(int id) {
        set("id", Integer.valueOf(id));
    }

    public String getName() {
        return get("name");
    }

    public int getRuleId() {
        return getInt("ruleid", -1);
    }

    public void setRuleId(int ruleId) {
        set("ruleid", Integer.valueOf(ruleId));
    }

    public String getRuleName() {
        return get("rulename");
    }

    public String getApplication() {
        return properties.getProperty("application");
    }

    public String getPlanType() {
        return get("plantype");
    }

    public String getGroup() {
        return get("group");
    }

    public int getOrder() {
        return getInt("order", Integer.MAX_VALUE);
    }

    public boolean isHidden() {
        return getBool("hidden", false);
    }

    public String getValue() {
        return get("value");
    }

    public boolean isUseAsOverrideValue() {
        return getBool("override", false);
    }

    public int getSecurityOption() {
        return getInt("security", 0);
    }

    public String getSequenceIndex() {
        return get("seqindex");
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
