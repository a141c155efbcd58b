/*
 * Stores a member selection as a header row plus one item row per member. add takes a selection id
 * from HspFormDefAction, inserts the header, writes the id back onto the selection and then
 * inserts the items. update rewrites the header and replaces all items by deleting and
 * re-inserting them. delete removes the items before the header. HspLineItemMembeCustomAction
 * reaches add and delete through createInternalAction and reads the selection id after add.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;

/**
 * Action handler for member selection.
 */
public class HspMbrSelectionAction extends HspAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspMbrSelection mbrSelection = (HspMbrSelection) in;

		// The id comes from HspFormDefAction.getMaxUniqueSelId with this action passed in, and is
		// used for the header row and every item row.
		int selId = HspFormDefAction.getMaxUniqueSelId(this);

		Object[] params = new String[] { idToString(selId),
				idToString(mbrSelection.getRequiredDimId()),
				Integer.toString(mbrSelection.getSelectionMode()),
				Integer.toString(mbrSelection.getType()) };

		executeUpdate("SQL_ADD_MBR_SEL", params);

		// The id is stored only after the header insert succeeds; callers such as addMbrSel read
		// getSelId right after add returns, so this must happen before add ends.
		mbrSelection.setSelId(selId);

		HspFormMember[] mbrs = mbrSelection.getMemberSelections();
		// getMemberSelections must not return null, since mbrs.length would throw; null entries in
		// the array are skipped and produce no item row.
		for (int j = 0; j < mbrs.length; j++) {
			HspFormMember mbr = mbrs[j];
			if (mbr != null) {
				// Item values in statement order: selection id, member id, query type,
				// substitution variable, dimension id, and the sequence passed as it is rather
				// than as a string.
				params = new Object[] { idToString(selId),
						idToString(mbr.getMbrId()),
						Integer.toString(mbr.getQueryType()),
						mbr.getSubstVar(), idToString(mbr.getDimId()),
						mbr.getSequence() };
				executeUpdate("SQL_ADD_MBR_SEL_ITEM", params);
			}
		}

		addChangeEvent(new HspChangeEvent(HspMbrSelection.class, mbrSelection, HspChangeEvent.ACTION_CREATED));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspMbrSelection mbrSelection = (HspMbrSelection) in;

		int selId = mbrSelection.getSelId();

		// The selection id comes last as the key; the selection mode is not part of this
		// statement.
		Object[] params = { idToString(mbrSelection.getRequiredDimId()),
				Integer.toString(mbrSelection.getType()), idToString(selId) };

		executeUpdate("SQL_UPDATE_MBR_SEL", params);

		params = new Object[] { idToString(selId) };

		// All existing items are deleted before the current ones are inserted, so a member dropped
		// from the selection leaves no row behind.
		executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", params);
        
		HspFormMember[] mbrs = mbrSelection.getMemberSelections();
		for (int j = 0; j < mbrs.length; j++) {
			HspFormMember mbr = mbrs[j];
			if (mbr != null) {
				params = new Object[] { idToString(selId),
						idToString(mbr.getMbrId()),
						Integer.toString(mbr.getQueryType()),
						mbr.getSubstVar(), idToString(mbr.getDimId()),
						mbr.getSequence() };
				executeUpdate("SQL_ADD_MBR_SEL_ITEM", params);
			}
		}
		
		addChangeEvent(new HspChangeEvent(HspMbrSelection.class, mbrSelection,
				HspChangeEvent.ACTION_MODIFIED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspMbrSelection mbrSelection = (HspMbrSelection) in;

		int selId = mbrSelection.getSelId();

		Object[] params = { new Integer(selId) };
		// The same one-element array serves both statements; items go first, then the header they
		// belong to.
		executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", params);
		executeUpdate("SQL_DELETE_MBR_SEL", params);
		addChangeEvent(new HspChangeEvent(HspMbrSelection.class, mbrSelection,
				HspChangeEvent.ACTION_DELETED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#move(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public void move(Object in, Object newParent) throws Throwable {
		// Moving a selection is not supported; every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

}
