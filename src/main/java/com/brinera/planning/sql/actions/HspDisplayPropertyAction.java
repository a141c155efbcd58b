/*
 * Stores a display property for each user and dimension pair: add inserts a row, update rewrites
 * the property value, delete does nothing and move throws.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDisplayProperty;

public class HspDisplayPropertyAction extends HspAction {
	public HspDisplayPropertyAction() {
	}

	public void add(Object object) throws Throwable {
		HspDisplayProperty dp = (HspDisplayProperty) object;
		// Insert order is user, dimension, property. In update, the property comes first and the
		// user and dimension keys follow.
		String args[] = { Integer.toString(dp.getUserId()),
				Integer.toString(dp.getDimId()),
				Integer.toString(dp.getDisplayProperty()) };
		executeUpdate("SQL_ADD_USER_DISPLAY_PROPERTY", args);
		addChangeEvent(new HspChangeEvent(HspDisplayProperty.class, dp, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Empty, so it removes no row and queues no event.
	 */
	public void delete(Object object) throws Throwable {
	}

	public void move(Object object, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

	public void update(Object object) throws Throwable {
		HspDisplayProperty dp = (HspDisplayProperty) object;
		String args[] = { Integer.toString(dp.getDisplayProperty()),
				Integer.toString(dp.getUserId()),
				Integer.toString(dp.getDimId()) };
		executeUpdate("SQL_USER_UPDATE_DISPLAY_PROPERTY", args);
		addChangeEvent(new HspChangeEvent(HspDisplayProperty.class, dp, HspChangeEvent.ACTION_MODIFIED));
	}
}
