/*
 * Deletes stored user variable prompt values for a whole scope, choosing one of five delete
 * statements according to which fields of the given prompt bean are set. The rule, ruleset and
 * variable actions create it internally and call custom before deleting their own rows. A sequence
 * id of -1 is treated as 0. A change event for the prompt class, carrying no bean, is recorded
 * whether or not any statement ran.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class HspCalcMgrClearUserVarPptsCustomAction extends HspCustomAction {

    public HspCalcMgrClearUserVarPptsCustomAction() {
    }

    public void custom(Object in)
        throws Throwable {
        HspCalcMgrUserVarPpt varPpt = (HspCalcMgrUserVarPpt) in;
        int seqId = varPpt.getSequenceId();
        varPpt.getRuleName();
        // With this mapping, -1 and 0 take the same branches below.
        if (seqId == -1) {
            seqId = 0;
        }
        String[] sqlParams = null;
        // This is the by-variable case: a zero sequence id together with a variable name deletes
        // by variable name, variable rule name, launch location and subtype, and no user id is
        // passed. For example, a name set with sequence -1 lands here.
        if (seqId == 0 && varPpt.getVariableName() != null) {
            sqlParams = new String[4];
            sqlParams[0] = varPpt.getVariableName();
            sqlParams[1] = varPpt.getVariableRuleName();
            sqlParams[2] = varPpt.getLaunchLocation();
            sqlParams[3] = varPpt.getLocationSubType();
            executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_VAR", sqlParams);
        } else if (varPpt.getUserId() > 0) //actual user
        {
            // A positive user id deletes that user's values for one rule and location when seqId
            // is 0, and otherwise deletes that user's values for the ruleset.
            if (seqId == 0) {
                sqlParams = new String[4];
                sqlParams[0] = idToString(varPpt.getUserId());
                // This is always "0", because the branch is only reached when seqId is 0.
                sqlParams[1] = String.valueOf(seqId);
                sqlParams[2] = varPpt.getRuleName();
                sqlParams[3] = varPpt.getLaunchLocation();
                executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_USER_RULE",
                              sqlParams);
            } else {
                sqlParams = new String[2];
                sqlParams[0] = idToString(varPpt.getUserId());
                sqlParams[1] = String.valueOf(seqId);
                executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_USER_RULESET",
                              sqlParams);
            }
        } else if (varPpt.getUserId() < 0)
        {
            // A negative user id passes no user id. When seqId is 0 the delete is keyed by rule
            // name and location; otherwise it uses the ruleset id alone, for example ["12"] for
            // ruleset 12.
            if (seqId == 0) {
                sqlParams = new String[2];
                sqlParams[0] = varPpt.getRuleName();
                sqlParams[1] = varPpt.getLaunchLocation();
                executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_RULE",
                              sqlParams);
            } else {
                sqlParams = new String[1];
                sqlParams[0] = String.valueOf(seqId);
                executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_RULESET",
                              sqlParams);
            }
        }

        // A user id of exactly 0 without the by-variable case matches no branch, so nothing is
        // deleted, yet this event is still added.
        addChangeEvent(new HspChangeEvent(HspCalcMgrUserVarPpt.class,
                                          HspChangeEvent.ACTION_DELETED));

    }
}
