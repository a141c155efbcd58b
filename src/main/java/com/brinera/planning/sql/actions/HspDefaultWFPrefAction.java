/*
 * Stores per-view default form preferences as HspViewMapObject rows: add inserts user, view and
 * form ids, update rewrites the form for a view or deletes when no form is set, and delete removes
 * by view id.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspViewMapObject;

public class HspDefaultWFPrefAction extends HspAction
{
   
    public void add( Object in ) 
		throws Throwable
	{
		HspViewMapObject vmo = (HspViewMapObject)in;
    
    	// Ids go through idToString and the view id through Integer.toString, so every parameter
    	// is a String.
    	String[] params = {idToString(vmo.getUserId()),
                            Integer.toString(vmo.getViewId()),
                            idToString(vmo.getFormId())};

    	executeUpdate("SQL_ADD_WF_USER_VIEW_PREF",params); 
    	addChangeEvent(new HspChangeEvent(HspViewMapObject.class,vmo,HspChangeEvent.ACTION_CREATED));
    }
   
    public void update(Object in)
		throws Throwable
    {
        HspViewMapObject vmo = (HspViewMapObject)in;
    	// Handle deletion case by calling delete
    	if (vmo.getFormId() == 0)
    	{
    	    // A form id of 0 is treated as clearing the preference: the row is removed and a
    	    // deleted event is queued instead of a modified one.
    	    delete(vmo);
    	    return;
    	}
    	
        // The row is matched by view id alone; the user id is not passed.
        String[] params = {idToString(vmo.getFormId()), Integer.toString(vmo.getViewId())}; 
        executeUpdate("SQL_UPDATE_DEFAULT_WF_USER_VIEW_PREF",params);
        addChangeEvent(new HspChangeEvent(HspViewMapObject.class,vmo,HspChangeEvent.ACTION_MODIFIED));
    }
   
    public void delete(Object in)
        throws Throwable
    {
        HspViewMapObject vmo = (HspViewMapObject)in;
        // As in update, only the view id selects the rows, whatever user they belong to.
        String[] params = {Integer.toString(vmo.getViewId())};	
        executeUpdate("SQL_DELETE_DEFAULT_WF_USER_VIEW_PREF",params);
        addChangeEvent(new HspChangeEvent(HspViewMapObject.class,vmo,HspChangeEvent.ACTION_DELETED));
    }

	public void move(Object in,Object newParent)
		throws Throwable
	{
		throw new RuntimeException("Not Implemented");
	}

}
