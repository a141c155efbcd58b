/*
 * Persists calc manager variables through the superclass and variable statements that pass body,
 * rule id, location, subtype, value type and prompt text. Delete clears saved user prompt values
 * for the variable before removing its row and calls the superclass last. Each operation records a
 * created, modified or deleted event for the variable, and move throws a RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCalcMgrVariable;

/**
 * Action class that performs related DB data modification 
 * logic for calc manager variables
 */

public class HspCalcMgrVariableAction extends HspObjectAction {

    public HspCalcMgrVariableAction() {
    }

    public void add(
        Object in)
        throws Throwable {
        // Cast the input to the proper data type
        HspCalcMgrVariable bean = (HspCalcMgrVariable) in;
        super.add(bean);
        Object sqlParams[] = new Object[7];
        sqlParams[0] = new Integer(bean.getId());
        sqlParams[1] = bean.getBody();
        // A rule id of -1 is stored as 0, so -1 becomes 0 while 7 stays 7. Update applies the same
        // mapping, so both statements agree.
        sqlParams[2] = new Integer(bean.getRuleId() == -1 ? 0 : bean.getRuleId());
        sqlParams[3] = bean.getLocationSubType();
        sqlParams[4] = bean.getLocation();
        sqlParams[5] = new Integer(bean.getValueType());
        sqlParams[6] = bean.getPromptText();

        this.executeUpdate("SQL_ADD_VARIABLE", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrVariable.class, bean,
                                               HspChangeEvent.ACTION_CREATED));

    }

    public void update(Object in) throws Throwable {
        HspCalcMgrVariable bean = (HspCalcMgrVariable) in;
        // call super.update() to do more processing        
        super.update(in);

        // The update order differs from add: body, subtype, rule id, location, value type and
        // prompt text, then the id.
        Object sqlParams[] = new Object[7];

        sqlParams[0] = bean.getBody();
        sqlParams[1] = bean.getLocationSubType();
        sqlParams[2] = new Integer(bean.getRuleId() == -1 ? 0 : bean.getRuleId());
        sqlParams[3] = bean.getLocation();
        sqlParams[4] = new Integer(bean.getValueType());
        sqlParams[5] = bean.getPromptText();
        sqlParams[6] = new Integer(bean.getId());

        this.executeUpdate("SQL_UPDATE_VARIABLE", sqlParams);

        // add any events
        addChangeEvent(new HspChangeEvent(HspCalcMgrVariable.class, bean,
                                          HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrVariable bean = (HspCalcMgrVariable) in;       

        Object sqlParams[] = new Object[1];
        sqlParams[0] = new Integer(bean.getId());

        // The prompt bean gets the variable's name, rule name, location and subtype. If its
        // sequence id is 0 or -1, the set name sends the clearing action to its by-variable
        // branch.
        HspCalcMgrUserVarPpt pptDetails = new HspCalcMgrUserVarPpt();
        pptDetails.setVariableName(bean.getName());
        pptDetails.setVariableRuleName(bean.getRuleName());
        pptDetails.setLaunchLocation(bean.getLocation());
        pptDetails.setLocationSubType(bean.getLocationSubType());        
        
        HspAction action =
                createInternalAction(HspCalcMgrClearUserVarPptsCustomAction.class);
        action.custom(pptDetails);

        // The variable row is deleted only after the prompt values are cleared. If the clearing
        // action throws, this delete does not run.
        this.executeUpdate("SQL_DELETE_VARIABLE", sqlParams);

        addChangeEvent(new HspChangeEvent(HspCalcMgrVariable.class, bean,
                                          HspChangeEvent.ACTION_DELETED));
        
        // call super.delete() to do more processing
        super.delete(in);
    }

    public void move(Object in, Object out)
        throws Throwable {
        throw new RuntimeException("not Implemented");
    }
}
