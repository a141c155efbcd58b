/*
 * Adds, updates and deletes individual user variable prompt values and records a change event for
 * the bean after each operation. The string arrays are built from the user id, sequence id,
 * sequence index, rule and variable names, launch location and subtype. Every operation normalises
 * the sequence id the same way before building its array and then runs one named statement. Move
 * throws a RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class HspCalcMgrUserVarPptAction extends HspAction {
    public HspCalcMgrUserVarPptAction() {
    }

    public void add(Object in)
        throws Throwable {
        HspCalcMgrUserVarPpt bean = (HspCalcMgrUserVarPpt) in;
        String sequenceId = this.idToString(bean.getSequenceId());
        // When idToString gives null for the sequence id, "0" is stored instead. This is the same
        // "0" the clearing action sends for a user's rule-level entries.
        if (sequenceId == null) {
            sequenceId = "0";
        }
        String[] sqlParams = new String[9];
        sqlParams[0] = idToString(bean.getUserId());
        sqlParams[1] = sequenceId;
        sqlParams[2] = bean.getSequenceIndex();
        sqlParams[3] = bean.getRuleName();
        sqlParams[4] = bean.getVariableName();
        sqlParams[5] = bean.getVariableRuleName();
        sqlParams[6] = bean.getLaunchLocation();
        sqlParams[7] = bean.getLocationSubType();
        sqlParams[8] = bean.getDefaultPromptValue();

        this.executeUpdate("SQL_ADD_USER_VAR_PPT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrUserVarPpt.class,
                                               bean, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in)
        throws Throwable {
        HspCalcMgrUserVarPpt bean = (HspCalcMgrUserVarPpt) in;
        String sequenceId = this.idToString(bean.getSequenceId());
        if (sequenceId == null) {
            sequenceId = "0";
        }
        String[] sqlParams = new String[9];
        // The default prompt value, sequence index, variable name, variable rule name and subtype
        // come first. The user id, sequence id, rule name and launch location come last.
        sqlParams[0] = bean.getDefaultPromptValue();
        sqlParams[1] = bean.getSequenceIndex();
        sqlParams[2] = bean.getVariableName();
        sqlParams[3] = bean.getVariableRuleName();
        sqlParams[4] = bean.getLocationSubType();
        sqlParams[5] = idToString(bean.getUserId());
        sqlParams[6] = sequenceId;
        sqlParams[7] = bean.getRuleName();
        sqlParams[8] = bean.getLaunchLocation();

        this.executeUpdate("SQL_UPDATE_USER_VAR_PPT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrUserVarPpt.class,
                                               bean, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrUserVarPpt bean = (HspCalcMgrUserVarPpt) in;
        String sequenceId = this.idToString(bean.getSequenceId());
        // This is the same "0" fallback as in add and update, so all three send the sequence id in
        // one form.
        if (sequenceId == null) {
            sequenceId = "0";
        }
        // Eight slots hold every field from add except the default prompt value, in a different
        // order.
        String[] sqlParams = new String[8];
        sqlParams[0] = idToString(bean.getUserId());
        sqlParams[1] = bean.getVariableName();
        sqlParams[2] = bean.getVariableRuleName();
        sqlParams[3] = sequenceId;
        sqlParams[4] = bean.getRuleName();
        sqlParams[5] = bean.getSequenceIndex();
        sqlParams[6] = bean.getLaunchLocation();
        sqlParams[7] = bean.getLocationSubType();

        this.executeUpdate("SQL_DELETE_USER_VAR_PPT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrUserVarPpt.class,
                                               bean, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object out)
        throws Throwable {
        throw new RuntimeException("not Implemented");
    }
}
