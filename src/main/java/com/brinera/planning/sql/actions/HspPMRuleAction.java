/*
 * Saves workflow rules. Both update and delete identify a rule by rule list id, from-state id and
 * action id. add sends all eight values. update sends changeable-by, to-state, new owner, effect
 * id and apply-at, followed by those three identifying values. Action and effect ids go through
 * idToString, and the other numbers through Integer.toString. Each call queues a change event of
 * the matching kind.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMRule;

/**
 * Action handler for Rule Schemas
 * 
 */
public class HspPMRuleAction extends HspAction {

    public void add(Object in) throws Throwable {
        HspPMRule rule = (HspPMRule)in;

        // Order here is from-state, changeable-by, action, to-state, new owner, rule list, effect,
        // apply-at.
        String[] params  = {Integer.toString(rule.getFromStateId()),
                Integer.toString(rule.getChangableBy()),
                idToString(rule.getActionId()),
                Integer.toString(rule.getToStateId()),
                Integer.toString(rule.getNewOwner()),
                Integer.toString(rule.getPMRuleListId()),
                idToString(rule.getEffectId()),
                Integer.toString(rule.getApplyAt())};
        executeUpdate("SQL_ADD_PM_RULE", params);
        addChangeEvent(new HspChangeEvent(HspPMRule.class, rule, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMRule rule = (HspPMRule)in;

        // The last three values (rule list, from-state, action) are the ones delete also uses.
        String[] params  = {Integer.toString(rule.getChangableBy()),
                Integer.toString(rule.getToStateId()),
                Integer.toString(rule.getNewOwner()),
                idToString(rule.getEffectId()),
                Integer.toString(rule.getApplyAt()),
                Integer.toString(rule.getPMRuleListId()),
                Integer.toString(rule.getFromStateId()),
                idToString(rule.getActionId())};
        executeUpdate("SQL_UPDATE_PM_RULE", params);
        addChangeEvent(new HspChangeEvent(HspPMRule.class, rule, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMRule rule = (HspPMRule)in;

        // Only the three identifying values are sent, so the other rule fields play no part in the
        // delete.
        String[] params  = {Integer.toString(rule.getPMRuleListId()),
                Integer.toString(rule.getFromStateId()),
                idToString(rule.getActionId())};

        executeUpdate("SQL_DELETE_PM_RULE", params);

        addChangeEvent(new HspChangeEvent(HspPMRule.class, rule, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
}
