/*
 * Stand-in for the rules engine client's rule set bean (com.brinera.calcmgr.beans.SequenceBean):
 * rule and rule set references as children, run one after another or in parallel.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.core.RepoObjTypes;

public class SequenceBean extends CoreBean {

    public SequenceBean() {
        setObjectType(RepoObjTypes.Sequences.getID());
    }

    protected String getTag() {
        return "ruleset";
    }

    public boolean isSeqRunInParallel() {
        return getBool("parallel", false);
    }

    public VariableUsage[] getVariableUsages() {
        return getUsages();
    }

    public void setVariableUsages(VariableUsage[] usages) {
        setUsages(usages);
    }
}
