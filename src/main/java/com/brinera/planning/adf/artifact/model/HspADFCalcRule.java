/*
 * Pairs a form calculation rule with a selected flag. The constructor sets the flag when the
 * rule's "name:planType" key appears in the supplied set of selected rules.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.sql.HspFormCalc;

import java.util.Set;

public class HspADFCalcRule {
    public HspADFCalcRule(HspFormCalc rule, Set<String> selectedFuseAccessRulesSet) {
        this.rule = rule;
        this.selectedFuseAccessRulesSet = selectedFuseAccessRulesSet;

        // Key form: a rule "Alloc" on plan type 2 gives "Alloc:2", and set entries must match it
        // exactly.
        String ruleData = rule.getCalcName() + ":" + rule.getPlanType();

        if ((selectedFuseAccessRulesSet != null) && (selectedFuseAccessRulesSet.contains(ruleData))) {
            isSelected = true;
        }
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setRule(HspFormCalc rule) {
        this.rule = rule;
    }

    public HspFormCalc getRule() {
        return rule;
    }

    /**
     * Replacing the set later does not recompute isSelected; only the constructor checks
     * membership.
     */
    public void setSelectedFuseAccessRulesSet(Set<String> selectedFuseAccessRulesSet) {
        this.selectedFuseAccessRulesSet = selectedFuseAccessRulesSet;
    }

    public Set<String> getSelectedFuseAccessRulesSet() {
        return selectedFuseAccessRulesSet;
    }

    private boolean isSelected;
    private HspFormCalc rule;
    private Set<String> selectedFuseAccessRulesSet;
}
