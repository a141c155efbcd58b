/*
 * Stand-in for the rules engine client's rule bean (com.brinera.calcmgr.beans.RuleBean): a rule
 * with its calc script, or for ASO its function children, and the usages of its variables.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.core.RepoObjTypes;

public class RuleBean extends CoreBean {

    public RuleBean() {
        setObjectType(RepoObjTypes.Rules.getID());
    }

    protected String getTag() {
        return "rule";
    }

    public void setScript(String script) {
        set("script", script);
    }

    public void setASO(boolean aso) {
        set("aso", Boolean.valueOf(aso));
    }

    public boolean isPreProcessingEnabled() {
        return getBool("preprocessing", false);
    }

    public boolean isPostProcessingEnabled() {
        return getBool("postprocessing", false);
    }

    public VariableUsage[] getVariableUsages() {
        return getUsages();
    }

    public void setVariableUsages(VariableUsage[] usages) {
        setUsages(usages);
    }
}
