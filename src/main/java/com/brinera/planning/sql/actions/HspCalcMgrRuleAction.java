/*
 * Persists calc manager rules on top of the superclass's object handling. Add and update call the
 * superclass first and then run a rule insert or update with the id, body and location subtype.
 * Delete first clears saved user prompt values for the rule's name and location, then deletes the
 * rule row, records the event and calls the superclass last. A static helper turns a byte array
 * back into an object by Java deserialization.
 */
package com.brinera.planning.sql.actions;

import com.brinera.calcmgr.common.Util;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class HspCalcMgrRuleAction extends HspObjectAction {
    public HspCalcMgrRuleAction() {
    }

    public void add(Object in)
        throws Throwable {
        HspCalcMgrRule bean = (HspCalcMgrRule) in;
        // call super.add() to do more processing
        super.add(in);
        byte[] properties = null;
        properties = Util.getPropertiesBytes(bean.getProperties());
        if (properties == null) {
            properties = new byte[0];
        }
        byte[] bodyBytes = null;
        bodyBytes = bean.getBodyBytes();
        if (bodyBytes == null) {
            bodyBytes = new byte[0];
        }
        // The statement receives the id, body and location subtype, with the id boxed as an
        // Integer because the array holds objects.
        Object[] sqlParams = new Object[3];
        sqlParams[0] = new Integer(bean.getId());
        sqlParams[1] = bean.getBody();
        sqlParams[2] = bean.getLocationSubType();
        this.executeUpdate("SQL_ADD_RULE", sqlParams);

        // add any events
        addChangeEvent(new HspChangeEvent(HspCalcMgrRule.class, bean,
                                          HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in)
        throws Throwable {
        HspCalcMgrRule bean = (HspCalcMgrRule) in;
        // call super.update() to do more processing        
        super.update(in);

        // Update the rule
        Object[] sqlParams = new Object[3];
        // Update puts the id in the last slot, after body and location subtype, whereas add puts
        // it first.
        sqlParams[0] = bean.getBody();
        sqlParams[1] = bean.getLocationSubType();
        sqlParams[2] = new Integer(bean.getId());

        this.executeUpdate("SQL_UPDATE_RULE", sqlParams);

        // add any events
        addChangeEvent(new HspChangeEvent(HspCalcMgrRule.class, bean,
                                          HspChangeEvent.ACTION_MODIFIED));

    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrRule bean = (HspCalcMgrRule) in;
        // A null argument does nothing: no statements run, no event is added and the superclass is
        // not called.
        if (bean != null) {
            Object sqlParams[] = new Object[1];
            sqlParams[0] = new Integer(bean.getId());
            // This prompt bean carries only the rule name and launch location. It goes to the
            // clearing action so that saved prompt values for the rule are removed before the rule
            // row itself.
            HspCalcMgrUserVarPpt pptDetails = new HspCalcMgrUserVarPpt();
            pptDetails.setRuleName(bean.getName());
            pptDetails.setLaunchLocation(bean.getLocation());
            
            HspAction action =
                    createInternalAction(HspCalcMgrClearUserVarPptsCustomAction.class);
            action.custom(pptDetails);
            
            executeUpdate("SQL_DELETE_RULE", sqlParams);
            addChangeEvent(new HspChangeEvent(HspCalcMgrRule.class, bean,
                                              HspChangeEvent.ACTION_DELETED));
            // call super.delete() to do more processing
            super.delete(in);
        }

    }


    /**
     * Reads one serialized object from the bytes. An empty array fails with an IOException inside
     * the try and so also gives null. A null array makes ByteArrayInputStream throw
     * NullPointerException, which is not caught here.
     */
    public static Object toObject(byte[] bytes) {
        Object object = null;
        try {
            object =
                    new ObjectInputStream (new ByteArrayInputStream (bytes)).readObject();
        } 
        catch (IOException ioe) {
            // unreadable input yields null
        } 
        catch (ClassNotFoundException cnfe) {
            // unknown class yields null
        }
        return object;
    }

}
