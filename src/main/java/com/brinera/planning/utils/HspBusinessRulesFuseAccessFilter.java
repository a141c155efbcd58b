/*
 * Decides whether a form calculation passes the filter, accepting it only when the business rule
 * or sequence it names has fuse access set to true.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.artifact.model.HspADFFormCalc;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspFormCalc;

/**
 * Filter for business rules. Checks if rule or sequence has fuse access defined.
 */
public class HspBusinessRulesFuseAccessFilter implements Filter {

    HyperionPlanningBean planning;
    
    public HspBusinessRulesFuseAccessFilter(HyperionPlanningBean planning) {
        this.planning = planning;
    }
     
    /* (non-Javadoc)
     * @see com.brinera.planning.Filter#matches(java.lang.Object)
     */
    public boolean matches(Object object) {
        if (object != null && object instanceof HspADFFormCalc) {
            HspADFFormCalc calc = (HspADFFormCalc)object;
            HspFormCalc calcObject = calc.getFormCalcObject();
            String calcName = calcObject.getCalcName();
            int planType = calcObject.getPlanType();
            // The rule is looked up by plan type and name, and a null fuse-access value counts as
            // false.
            Object ruleObj = planning.getRule(planType, calcName);
            if (ruleObj instanceof HspCalcMgrRule && ((HspCalcMgrRule)ruleObj).isFuseAccess() != null && ((HspCalcMgrRule)ruleObj).isFuseAccess()) {
                //rule with fuse access
                return true;
            } 
            // Only when no rule is found is the name tried as a sequence, looked up by name alone;
            // a rule without fuse access does not fall through to a sequence, and any other
            // object, including null, ends in false.
            if (ruleObj == null)
                ruleObj = planning.getSequence(calcName);
            
            if (ruleObj != null && ruleObj instanceof HspCalcMgrRuleSet && ((HspCalcMgrRuleSet)ruleObj).isFuseAccess() != null && ((HspCalcMgrRuleSet)ruleObj).isFuseAccess()) {
                //sequence with fuse access
                return true;
            }
        }
        return false;
    }

}
