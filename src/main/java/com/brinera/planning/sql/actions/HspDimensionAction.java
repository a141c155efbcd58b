/*
 * Persists dimensions through named SQL statements, adding dimension-specific columns on top of
 * the member handling inherited from the superclass. internalAddDimension writes only the
 * dimension row, while add just delegates to the superclass. update runs the superclass update,
 * rewrites the dimension row, copies the dimension's usedIn value onto every attribute dimension
 * whose value differs, and removes security rows when enforce-security is off. delete clears the
 * references that point at the dimension before it removes the dimension row and then calls the
 * superclass delete. Each path queues change events for the records it touched.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDisplayProperty;

import java.util.Vector;

public class HspDimensionAction extends HspMemberAction {
	public HspDimensionAction() {
	}

	/**
	 * Adds no dimension columns here; this method does not call internalAddDimension itself.
	 */
	public void add(Object object) throws Throwable {
		super.add(object);
	}

	/**
	 * Inserts only the dimension row. The order of values in args must match the placeholders of
	 * SQL_ADD_DIMENSION, with the id first.
	 */
	public void internalAddDimension(HspDimension dimension) throws Throwable {
		// Ids and the enum-order and driver values pass through idToInteger, and flags, densities
		// and positions pass through toObject.
		Object args[] = { idToInteger(dimension.getId()),
				toObject(dimension.getEnforceSecurity()),
				toObject(dimension.getDimType()),
				toObject(dimension.getUsedIn()),
				toObject(dimension.isDimEditor()),
				toObject(dimension.getDensity()),
				toObject(dimension.getDensity1()),
				toObject(dimension.getDensity2()),
				toObject(dimension.getDensity3()),
				toObject(dimension.getDensity4()),
				toObject(dimension.getDensity5()),
				toObject(dimension.getDensity6()),
				toObject(dimension.getDensity7()),
				toObject(dimension.getPosition1()),
				toObject(dimension.getPosition2()),
				toObject(dimension.getPosition3()),
				toObject(dimension.getPosition4()),
				toObject(dimension.getPosition5()),
				toObject(dimension.getPosition6()),
				toObject(dimension.getPosition7()),
				toObject(dimension.getPosition8()),
				toObject(dimension.getPosition9()),
				toObject(dimension.getPosition10()),
				toObject(dimension.getPosition11()),
				toObject(dimension.getPosition12()),
				toObject(dimension.getPosition13()),
				toObject(dimension.getPosition14()),
				toObject(dimension.getPosition15()),
				idToInteger(dimension.getEnumOrder1()),
				idToInteger(dimension.getEnumOrder2()),
				idToInteger(dimension.getEnumOrder3()),
				idToInteger(dimension.getEnumOrder4()),
				idToInteger(dimension.getEnumOrder5()),
				idToInteger(dimension.getEnumOrder6()),
				idToInteger(dimension.getEnumOrder7()),
				idToInteger(dimension.getEnumOrder8()),
				idToInteger(dimension.getEnumOrder9()),
				idToInteger(dimension.getEnumOrder10()),
				idToInteger(dimension.getEnumOrder11()),
				idToInteger(dimension.getEnumOrder12()),
				idToInteger(dimension.getEnumOrder13()),
				idToInteger(dimension.getEnumOrder14()),
				idToInteger(dimension.getEnumOrder15()),
				idToInteger(dimension.getDriverDimId()),
				idToInteger(dimension.getDisplayOption()) };
		executeUpdate("SQL_ADD_DIMENSION", args);

		addChangeEvent(new HspChangeEvent(HspDimension.class, dimension, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object object) throws Throwable {
		HspDimension dimension = (HspDimension) object;
		super.update(dimension);

		// Same columns as the insert except the dim-editor flag, with the id moved to the end so
		// it binds to the last placeholder of SQL_UPDATE_DIMENSION.
		Object args[] = { toObject(dimension.getEnforceSecurity()),
				toObject(dimension.getDimType()),
				toObject(dimension.getUsedIn()),
				toObject(dimension.getDensity()),
				toObject(dimension.getDensity1()),
				toObject(dimension.getDensity2()),
				toObject(dimension.getDensity3()),
				toObject(dimension.getDensity4()),
				toObject(dimension.getDensity5()),
				toObject(dimension.getDensity6()),
				toObject(dimension.getDensity7()),
				toObject(dimension.getPosition1()),
				toObject(dimension.getPosition2()),
				toObject(dimension.getPosition3()),
				toObject(dimension.getPosition4()),
				toObject(dimension.getPosition5()),
				toObject(dimension.getPosition6()),
				toObject(dimension.getPosition7()),
				toObject(dimension.getPosition8()),
				toObject(dimension.getPosition9()),
				toObject(dimension.getPosition10()),
				toObject(dimension.getPosition11()),
				toObject(dimension.getPosition12()),
				toObject(dimension.getPosition13()),
				toObject(dimension.getPosition14()),
				toObject(dimension.getPosition15()),
				idToInteger(dimension.getEnumOrder1()),
				idToInteger(dimension.getEnumOrder2()),
				idToInteger(dimension.getEnumOrder3()),
				idToInteger(dimension.getEnumOrder4()),
				idToInteger(dimension.getEnumOrder5()),
				idToInteger(dimension.getEnumOrder6()),
				idToInteger(dimension.getEnumOrder7()),
				idToInteger(dimension.getEnumOrder8()),
				idToInteger(dimension.getEnumOrder9()),
				idToInteger(dimension.getEnumOrder10()),
				idToInteger(dimension.getEnumOrder11()),
				idToInteger(dimension.getEnumOrder12()),
				idToInteger(dimension.getEnumOrder13()),
				idToInteger(dimension.getEnumOrder14()),
				idToInteger(dimension.getEnumOrder15()),
				idToInteger(dimension.getDriverDimId()),
				idToInteger(dimension.getDisplayOption()),
				idToInteger(dimension.getId()) };
		executeUpdate("SQL_UPDATE_DIMENSION", args);

		// Attribute dimensions attached to this dimension are loaded after the row update and
		// realigned below.
		String[] params = new String[] { idToString(dimension.getId()) };
		Vector v = executeQuery(
				"SQL_GET_ATTRIBUTE_DIMENSIONS_OF_DIMENSION", params,
				HspAttributeDimension.class);
		// The array is reused for each match: slot 0 holds the parent's usedIn, and slot 1 is
		// overwritten with each attribute dimension's id.
		params = new String[] { toString(dimension.getUsedIn()), null };
		for (int i = 0; i < v.size(); i++) {
			HspAttributeDimension attribDim = (HspAttributeDimension) v
					.elementAt(i);

			// Null entries are skipped. For example, a parent usedIn of 3 and an attribute usedIn
			// of 1 lead to an update to 3 and a modified event, while equal values do nothing.
			if (attribDim != null
					&& (attribDim.getUsedIn() != dimension.getUsedIn())) {

				// Change the usedin to equal that of the parent dimension
				int useq = dimension.getUsedIn();
				params[1] = idToString(attribDim.getId());
				executeUpdate("SQL_UPDATE_DIMENSION_USED_IN", params);
				// Keeps the in-memory object in step with the row just written, so the queued
				// event carries the new value.
				attribDim.setUsedIn(useq);
				// Add an update event so the changed attribute dimension is
				// picked up
				addChangeEvent(new HspChangeEvent(HspAttributeDimension.class,
						attribDim, HspChangeEvent.ACTION_MODIFIED));
			}
		}
		// When security is off, the dimension id drives the delete. An access-control event is
		// queued only if at least one row went.
		if (!dimension.getEnforceSecurity()) {
			params = new String[] { idToString(dimension.getId()) };
			// Remove security objects for all dimension members if security was
			// turned off on dimension level.
			int rowsChanged = executeUpdate("SQL_DELETE_SECURITY", params);
			if (rowsChanged > 0) {
				addChangeEvent(new HspChangeEvent(HspAccessControl.class, null,
						HspChangeEvent.ACTION_DELETED));
			}
		}

		addChangeEvent(new HspChangeEvent(HspDimension.class, dimension, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Rows that refer to the dimension go first: member dimension ids are nulled and user display
	 * preferences are deleted. After that the dimension row is removed and the superclass delete
	 * runs.
	 */
	public void delete(Object object) throws Throwable {
		HspDimension dimension = (HspDimension) object;
		String args[] = { Integer.toString(dimension.getId()) };
		executeUpdate("SQL_UPDATE_MEMBER_DIMID_TO_NULL", args);

		int numberDeleted = executeUpdate(
				"SQL_DELETE_USER_DIM_DISPLAY_PREFS_BY_DIMID", args);
		// A display-property event is queued only when preferences were actually deleted.
		if (numberDeleted > 0)
			addChangeEvent(new HspChangeEvent(HspDisplayProperty.class, HspChangeEvent.ACTION_DELETED));

		executeUpdate("SQL_DELETE_DIMENSION", args);
		super.delete(dimension);

		addChangeEvent(new HspChangeEvent(HspDimension.class, dimension, HspChangeEvent.ACTION_DELETED));
	}
}
