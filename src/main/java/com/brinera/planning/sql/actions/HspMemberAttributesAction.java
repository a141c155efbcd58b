package com.brinera.planning.sql.actions;

import com.brinera.planning.HspConstants;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspMember;

/**
 * HspMemberBasedAttribute Sql actions. This class represents the binding between member
 * based attribute dimensions and non-member based attribute dimensions. The actions occur
 * on the members and thus the class implements the associated actions.
 */
public class HspMemberAttributesAction extends HspAction
{
	/*
	 * Add the member based attribute dimension to a non-member based attribute dimension
	 * mapping.
	 */
	public void add(Object in) throws Throwable
	{
		HspMember mbr = (HspMember) in;


		// if it isn't a shared member and its attributes should be saved,
		// then we will add the new attribute bindings
		if (mbr.getShouldSaveAttributes() && !mbr.isSharedMember() && mbr.getDataStorage() != HspConstants.kDataStorageLabelOnly)
		{
			// add an entry for the member to all attributes dimensions
			addAttributeBindings(mbr);
		}

		// The pending attributes are cleared on every add, even when nothing was saved, so they
		// cannot leak into a later update.
		mbr.setAttributesToBeSaved(null);
	}

	/*
	 * Update any changes in the member based dimension to non-member based dimension mappings.
	 */
	public void update(Object in) throws Throwable
	{
		HspMember mbr = (HspMember) in;

		// if it isn't a shared member and its attributes should be saved,
		// then we will delete all their old attribute bindings, and add the new ones
		if (mbr.getShouldSaveAttributes() && !mbr.isSharedMember() && mbr.getDataStorage() != HspConstants.kDataStorageLabelOnly)
		{
		    // An update replaces the bindings: all are deleted, then re-added. A null or empty
		    // array therefore leaves the member with none.
		    deleteAttributeBindings(mbr);

			// add an entry for the member to all attributes dimensions
			addAttributeBindings(mbr);
		}

		// check to see if the member's data storage type is shared
		if (mbr.getDataStorage() == HspConstants.kDataStorageLabelOnly)
		{
			// Delete any old attribute bindings
			deleteAttributeBindings(mbr);
		}

		mbr.setAttributesToBeSaved(null);
	}

	/*
	 * Delete the mapping from the member based dimension to non-member based dimension.
	 */
	public void delete(Object in) throws Throwable
	{
		HspMember mbr = (HspMember) in;

		deleteAttributeBindings(mbr);
	}

	/*
	 * Move is not supported for the member attribute bindings.
	 */
	public void move(Object in, Object to) throws Throwable
	{
		throw new RuntimeException( "Not Implemented." );
	}

	/*
	 * Add new mappings from member based dimension to non-member based dimension.
	 */
	private void addAttributeBindings(HspMember mbr) throws Exception
	{
		HspAttributeMemberBinding[] attributeArray = mbr.getAttributesToBeSaved();

		if (attributeArray != null && attributeArray.length > 0)
		{
			// One params array is reused. Slot 0 stays the member id, and slots 1 to 4 are
			// overwritten for each binding, in the order of SQL_ADD_MEMBER_TO_ATTRIBUTE_ASSIGNMENT:
			// attribute dimension, both perspectives, then attribute id.
			String[] params = new String[5];
			params[0] = idToString(mbr.getId());

			for (int i = 0; i < attributeArray.length; i++)
			{
				HspAttributeMemberBinding attribute = attributeArray[i];

				// Null entries are skipped rather than failing the batch.
				if (attribute != null)
				{
					params[1] = idToString(attribute.getAttributeDimId());
					params[2] = toString(attribute.getPerspective1());
					params[3] = toString(attribute.getPerspective2());
					params[4] = idToString(attribute.getAttributeId());

					executeUpdate("SQL_ADD_MEMBER_TO_ATTRIBUTE_ASSIGNMENT", params);
				}

			}

			// A single event with no object covers the whole batch. It is raised only when the
			// array was non-empty, even if every entry was null.
			addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, null, HspChangeEvent.ACTION_CREATED));
		}

		// set the attributes to be saved to null if not null already
		mbr.setAttributesToBeSaved(null);
	}

	/*
	 * Delete all the old mappings from member-based attribute to non-member based attributes.
	 */
	private void deleteAttributeBindings(HspMember mbr) throws Exception
	{
		// Delete the old entries for the member.
		String[] params = new String[1];
		params[0] = idToString(mbr.getId());

	    executeUpdate("SQL_DELETE_ALL_MBRATTRASSIGNMENTS", params);
	    // The event is raised even when the member had no bindings to delete.
	    addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, null, HspChangeEvent.ACTION_DELETED));
	}
}
