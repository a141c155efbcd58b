/*
 * Persists calc manager rulesets through the superclass plus ruleset insert, update and delete
 * statements, adding a created, modified or deleted event for the ruleset each time. Before the
 * row is deleted, delete clears saved user prompt values by giving the clearing action a prompt
 * bean whose sequence id is the ruleset id. The superclass delete runs last. Move throws a
 * RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class HspCalcMgrRuleSetAction extends HspObjectAction {
    public HspCalcMgrRuleSetAction() {
    }

    public void add(Object in)
        throws Throwable {
        HspCalcMgrRuleSet bean = (HspCalcMgrRuleSet) in;
        // call super.add() to do more processing
        super.add(bean);
        Object sqlParams[] = new Object[3];
        sqlParams[0] = new Integer(bean.getId());
        sqlParams[1] = bean.getBody();
        sqlParams[2] = bean.getLocationSubType();
        this.executeUpdate("SQL_ADD_RULESET", sqlParams);

        // add any events
        addChangeEvent(new HspChangeEvent(HspCalcMgrRuleSet.class, bean,
                                          HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in)
        throws Throwable {
        HspCalcMgrRuleSet bean = (HspCalcMgrRuleSet) in;
        // call super.update() to do more processing        
        super.update(in);


        // Update the ruleset
        Object sqlParams[] = new Object[3];
        // For the update the id goes last, after body and location subtype, whereas add puts it
        // first.
        sqlParams[0] = bean.getBody();
        sqlParams[1] = bean.getLocationSubType();
        sqlParams[2] = new Integer(bean.getId());

        this.executeUpdate("SQL_UPDATE_RULESET", sqlParams);

        // add any events
        addChangeEvent(new HspChangeEvent(HspCalcMgrRuleSet.class, bean,
                                          HspChangeEvent.ACTION_MODIFIED));

    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrRuleSet bean = (HspCalcMgrRuleSet) in;
        Object sqlParams[] = new Object[1];
        sqlParams[0] = new Integer(bean.getId());

        // The sequence id carries the ruleset id, so ruleset 12 leads the clearing action to a
        // by-ruleset branch; with a negative user id it deletes with ["12"]. An id of 0 or -1
        // would instead select the rule-level branches there.
        HspCalcMgrUserVarPpt pptDetails = new HspCalcMgrUserVarPpt();
        pptDetails.setSequenceId(bean.getId());

        HspAction action =
                createInternalAction(HspCalcMgrClearUserVarPptsCustomAction.class);
        action.custom(pptDetails);

        this.executeUpdate("SQL_DELETE_RULESET", sqlParams);

        addChangeEvent(new HspChangeEvent(HspCalcMgrRuleSet.class, bean,
                                          HspChangeEvent.ACTION_DELETED));

        // call super.delete() to do more processing
        super.delete(in);
    }

    public void move(Object in, Object out)
        throws Throwable {
        throw new RuntimeException("not Implemented");
    }
}
