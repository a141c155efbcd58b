/*
 * Records and removes form check-outs, keyed by user ID and form ID. Adding inserts a check-out
 * row, then reads the stored row back to copy its checked-out value onto the caller's object
 * before queuing a created event. Deleting removes the row and queues a deleted event, while
 * update does nothing and move is rejected.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFormCheckOut;

import java.util.Vector;

public class HspCheckOutFormAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspFormCheckOut hspCheckOutForm = (HspFormCheckOut) in;

		final int ID_INDEX = 0;
		final int FORM_INDEX_ID = 1;

		final String[] params = new String[2];
		params[ID_INDEX] = Integer.toString(hspCheckOutForm.getUserId());
		params[FORM_INDEX_ID] = Integer.toString(hspCheckOutForm.getFormId());
		// Both queries take the same two positional parameters: user ID first, then form ID.
		executeUpdate("SQL_ADD_HSP_CHECK_OUT_FORM", params);
 
		// The read-back happens after the insert, so the checked-out value comes from what the
		// database stored.
		final Vector results = executeQuery("SQL_GET_CHECK_OUT_FORM_TIMESTAMPS", params, HspFormCheckOut.class);
		if (results != null && results.size()!= 0) {
			if (results.size() > 1) {
				// Both this throw and the one for no rows happen after the insert has already been
				// issued.
				throw new IllegalArgumentException("There is more than one form ");
			} 
			else {
				final HspFormCheckOut savedForm = (HspFormCheckOut)results.get(0);
				// Only the checked-out value is taken from the stored row; the rest of the
				// caller's object is left as passed in.
				hspCheckOutForm.setCheckedOut(savedForm.getCheckedOut());
				addChangeEvent(new HspChangeEvent(HspFormCheckOut.class, hspCheckOutForm, HspChangeEvent.ACTION_CREATED));
			}
		}
		else
			throw new IllegalArgumentException("There is no forms ");
		return;		 		
	}

	/**
	 * Intentionally empty: updates of a check-out are accepted and ignored, and no change event is
	 * queued.
	 */
	@Override
	public void update(Object in) throws Throwable {
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspFormCheckOut hspCheckOutForm = (HspFormCheckOut) in;

		final int ID_INDEX = 0;
		final int FORM_INDEX_ID = 1;

		final String[] params = new String[2];
		params[ID_INDEX] = Integer.toString(hspCheckOutForm.getUserId());
		params[FORM_INDEX_ID] = Integer.toString(hspCheckOutForm.getFormId());
		executeUpdate("SQL_DELETE_HSP_CHECK_OUT_FORM", params);   

		// The deleted event is queued whether or not a matching row existed.
		addChangeEvent(new HspChangeEvent(HspFormCheckOut.class, hspCheckOutForm, HspChangeEvent.ACTION_DELETED));
		return;	 
	}

	@Override
	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}
	
}
