/*
 * Saves process-management member rows on top of the generic member handling in HspMemberAction,
 * and keeps each row tied to a value-definition member selection. add and update run the
 * superclass step first. They then store the member's selection through an internal
 * HspMbrSelectionAction, cloning it first if it is read-only, and write the resulting selection id
 * into the PM member row. update and delete read the old selection ids before changing the row and
 * remove those selections afterwards through deleteMbrSelections. delete also removes owner rows
 * and runs SQL_UPDATE_LOG_PATH_NODE_NULL before the member row is removed. Each operation queues
 * change events, some of them member-owner events with a null object.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPUHistory;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspPMMemberAction extends HspMemberAction {
    
    public void add(Object in) throws Throwable {
        HspPMMember pmMember = (HspPMMember)in;
        // The superclass add runs before getId is read for the insert parameters below.
        super.add(pmMember);
        
        // This stays 0 when the member has no selection, and 0 is then written as the selection
        // id.
        Integer valueDefMbrSelId = 0;
        if(pmMember.getValueDefnMbrSel() != null) {               
            HspMbrSelection mbrSel = pmMember.getValueDefnMbrSel();
            // A read-only selection is replaced by its cloneForUpdate copy before it is added. The
            // new id reaches pmMember only through setValueDefnMbrSelId; the selection object the
            // member holds is not swapped for the clone.
            if(mbrSel.isReadOnly()) {
                mbrSel = (HspMbrSelection) mbrSel.cloneForUpdate();
            }            
            valueDefMbrSelId = addSelMbr(mbrSel);
            pmMember.setValueDefnMbrSelId(valueDefMbrSelId);
        }     
        
       
        String[] params = {idToString(pmMember.getId()), idToString(pmMember.getPrimaryMemberId()), 
            idToString(pmMember.getSecondaryMemberId()), idToString(valueDefMbrSelId)};
        executeUpdate("SQL_ADD_PM_MEMBER", params);                
        addChangeEvent(new HspChangeEvent(HspPMMember.class, pmMember, HspChangeEvent.ACTION_CREATED));
        // On add, a member-owner event with a null object and ACTION_DELETED is queued after the
        // member's own CREATED event.
        addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, null, HspChangeEvent.ACTION_DELETED));
    }
    
    /**
     * Adds a member selection.
     * 
     * @param mbrSelection member selection.     
     */
    private int addSelMbr(HspMbrSelection mbrSelection) throws Throwable{
        // The callers in this class only pass a non-null selection, so they never get the -1
        // result.
        if(mbrSelection == null) return -1;
        // The selection id is read back from the object after HspMbrSelectionAction.add returns.
        createInternalAction(HspMbrSelectionAction.class).add(mbrSelection);      
        return mbrSelection.getSelId();
    }
    
    /**
     * Deletes member selections.
     * 
     * @param  condMbrSels set of member selections.
     * @exception  SQLException  if an error occurs (Planning database error).
     */    
    private void deleteMbrSelections(Vector condMbrSels) throws SQLException {
        Iterator it =  condMbrSels.iterator();
        while(it.hasNext()) {
            Properties p = (Properties)it.next();
            int selId = 0;
            // SEL_ID may come back as a Number or as a String. A failed Number cast, including one
            // on a null value, falls back to parsing it as a String. A null or unparsable string
            // leaves selId at 0. A value of any other type fails the String cast, and that
            // exception escapes.
            try {
                selId = ((Number)p.get("SEL_ID")).intValue();
            }catch (Exception e){
                try {
                    selId = Integer.parseInt((String)p.get("SEL_ID"));
                }catch (NumberFormatException ne) {
                    //ignore as the ID is not set.
                }
            }           
            // Items are deleted before their selection row. This still runs when selId is 0.
            executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", 
                    new String[]{idToString(selId)});
            executeUpdate("SQL_DELETE_MBR_SELS", 
                    new String[]{idToString(selId)});
        }
    }
    
    public void update(Object in) throws Throwable {         
        HspPMMember pmMember = (HspPMMember)in;
        super.update(pmMember);
        //Get the value definition selection ids.
        Object[] params  = new Object[]{pmMember.getId()};
        // Old selection ids are read before the new selection is added, so this list holds only
        // the previous ones and the new selection is never deleted below.
        Vector valueDefMbrSel = executeQuery("SQL_GET_PM_MMBER_VALUE_DEFN_MBR_SELS",  params, Properties.class);
        
        // With no selection, the row is updated to selection id 0, and the old selections are
        // still deleted.
        Integer valueDefMbrSelId = 0;
        if(pmMember.getValueDefnMbrSel() != null) {               
            HspMbrSelection mbrSel = pmMember.getValueDefnMbrSel();
            if(mbrSel.isReadOnly()) {
                mbrSel = (HspMbrSelection) mbrSel.cloneForUpdate();
            }            
            valueDefMbrSelId = addSelMbr(mbrSel);
            pmMember.setValueDefnMbrSelId(valueDefMbrSelId);
        }        
    
        // Same field order as in add, with the member id moved to the end.
        params  = new Object[]{idToString(pmMember.getPrimaryMemberId()),
                        idToString(pmMember.getSecondaryMemberId()),
                        idToString(valueDefMbrSelId),
                        idToString(pmMember.getId())};         
        executeUpdate("SQL_UPDATE_PM_MEMBER", params);
        //Delete the outdated member selection.
        deleteMbrSelections(valueDefMbrSel);
        addChangeEvent(new HspChangeEvent(HspPMMember.class, pmMember, HspChangeEvent.ACTION_MODIFIED));
        
        addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, null, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMMember pmMember = (HspPMMember)in;
        String[] params;
        int numberDeleted;
        // A secondary id above 0 picks the statement keyed by dimension, primary and secondary.
        // Otherwise, for example with secondary 0, only the dimension and primary ids are sent to
        // the 2ND_NULL variant.
        if (pmMember.getSecondaryMemberId() > 0) {
            params = new String[] {
                    idToString(pmMember.getDimId()),
                    idToString(pmMember.getPrimaryMemberId()),
                    idToString(pmMember.getSecondaryMemberId()) };
            numberDeleted = executeUpdate(
                    "SQL_DELETE_PM_MEMBER_OWNERS_FOR_PM_MEMBER", params);
        } else {
            params = new String[] { idToString(pmMember.getDimId()),
                    idToString(pmMember.getPrimaryMemberId()) };
            numberDeleted = executeUpdate(
                    "SQL_DELETE_PM_MEMBER_OWNERS_FOR_PM_MEMBER_2ND_NULL",
                    params);
        }
        // The owner event is queued only if at least one owner row was removed.
        if (numberDeleted > 0) {
            addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, null,
                    HspChangeEvent.ACTION_DELETED));
        }
        // The count is reused here for an update. A history MODIFIED event follows only when some
        // rows changed.
        numberDeleted = executeUpdate(
                "SQL_UPDATE_LOG_PATH_NODE_NULL",
                new String[] { idToString(pmMember.getId()) });
        if (numberDeleted > 0) {
            addChangeEvent(new HspChangeEvent(HspPUHistory.class,
                    HspChangeEvent.ACTION_MODIFIED));
        }

        // The same single-id array serves both the selection query and the member delete. The
        // query runs first because it looks selections up by this member's id.
        params = new String[] { idToString(pmMember.getId()) };
        //Get the value definition selection ids.
        Vector valueDefMbrSel = executeQuery("SQL_GET_PM_MMBER_VALUE_DEFN_MBR_SELS",  params, Properties.class);
        //Delete the member.
        executeUpdate("SQL_DELETE_PM_MEMBER", params);
        //Delete the value definition member selections.
        deleteMbrSelections(valueDefMbrSel);      
        // The superclass delete runs only after the PM member row and its selections are gone.
        super.delete(pmMember);
        addChangeEvent(new HspChangeEvent(HspPMMember.class, pmMember, HspChangeEvent.ACTION_DELETED));

    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
   
}
