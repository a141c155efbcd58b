package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAttributeDimension;

/**
 * A class to add/delete/modify attribute dimensions
 *
 */
public class HspAttributeDimensionAction extends HspDimensionAction {

	/**
	 * Adds a new attribute dimension to the DB
	 *
	 * @param in: a HspAttributeDimension object
	 */
	@Override
	public void add(Object in) throws Throwable {
		// The generic dimension row is written first. The attribute record then uses the
		// dimension's id.
		super.add(in);

		HspAttributeDimension dimension = (HspAttributeDimension) in;

		
		// Parameter order: dimension id, base dimension id, attribute type, perspective 1,
		// perspective 2.
		String []params = new String[] {
				idToString(dimension.getId()),			
				idToString(dimension.getBaseDimId()),
				toString(dimension.getAttributeType()),
				idToString(dimension.getPerspective1()),
				idToString(dimension.getPerspective2())};
		
		executeUpdate("SQL_ADD_ATTRIBUTE_DIMENSION", params);

		addChangeEvent(new HspChangeEvent(HspAttributeDimension.class, dimension, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Updates the atribute dimension's name, and/or attribute type
	 *
	 * @param in: an HspAttributeDimension object
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspAttributeDimension dimension = (HspAttributeDimension) in;

		// The name and other generic fields are always updated.
		super.update(in);

		// The attribute type can change only while the dimension has no members. Once children
		// exist, it stays as stored.
		if (!dimension.hasChildren()) {
			
			// update the attribute type of the attribute dimension (only while it has no members)
			String []params = new String[] {
					toString(dimension.getAttributeType()),
					idToString(dimension.getId()),
					idToString(dimension.getBaseDimId())};
			
			executeUpdate("SQL_UPDATE_ATTRIBUTE_DIMENSION", params);
		}

		addChangeEvent(new HspChangeEvent(HspAttributeDimension.class, dimension, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Removes the attribute dimension record and then the dimension itself.
	 *
	 * @param in: an HspAttributeDimension object
	 */
	@Override
	public void delete(Object in) throws Throwable {
		// The attribute record is removed before super.delete removes the dimension itself.
		HspAttributeDimension dimension = (HspAttributeDimension) in;
		String []params = new String[] { idToString(dimension.getId()) };

		// remove the attribute dimension record
		executeUpdate("SQL_DELETE_ATTRIBUTE_DIMENSION", params);
				
		// finally, delete the actual attribute dimension
		super.delete(dimension);

		// add a change event
		addChangeEvent(new HspChangeEvent(HspAttributeDimension.class, dimension, HspChangeEvent.ACTION_DELETED));
	}

}
