package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;

/**
 * Replaces every line item member of one base dimension. Rows and the previous member selections
 * are deleted, then the given members are inserted.
 */
public class HspLineItemMembeCustomAction extends HspCustomAction {
	
	public int baseDimId = -1;
	HspLineItemMember[] existingLineItemMembers = null;

	public HspLineItemMembeCustomAction(int baseDimId, HspLineItemMember[] existingLineItemMembers) {
		this.baseDimId = baseDimId;
		this.existingLineItemMembers = existingLineItemMembers;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brinera.planning.sql.actions.HspCustomAction#custom(java.lang.Object
	 * [])
	 */
	@Override
	public void custom(Object[] in) throws Throwable {

		HspLineItemMember lineItemMbr = null;
		String[] params = { idToString(baseDimId) };
		// Existing rows for the base dimension are cleared before any insert, so rows from the
		// last save never remain alongside the new ones.
		executeUpdate("SQL_DELETE_LINE_ITEM_MEMBER_BY_BASE_DIM", params);
		// get all the mbrsel for last save and delete them
		
		if (existingLineItemMembers != null && existingLineItemMembers.length > 0) {
			for (int i = 0; i < existingLineItemMembers.length; i++) {
				if (existingLineItemMembers[i] != null) {
					// Member selections of the last save are deleted one by one. Null members and
					// null selections are skipped.
					deleteMbrSel(existingLineItemMembers[i].getMemberSelections());
				}
			}
		}
		
		// in must be an HspLineItemMember[]. A null or empty array leaves the dimension with no
		// line items, but the change event is still raised.
		HspLineItemMember[] lineItemMembers = (HspLineItemMember[]) in;
		if (lineItemMembers != null && lineItemMembers.length > 0) {
			int size = lineItemMembers.length;
			for (int i = 0; i < size; i++) {
				if (lineItemMembers[i] != null) {
					// persist a new mbrsel and set the selid in lineItemMember
					lineItemMembers[i].setMbrSelId(addMbrSel(lineItemMembers[i].getMemberSelections()));
					// Now add the line items
					lineItemMbr = lineItemMembers[i];
					params = new String[] { idToString(lineItemMbr.getBaseDimId()),
							idToString(lineItemMbr.getDriverDimId()),
							idToString(lineItemMbr.getLineItemMbrId()),
							idToString(lineItemMbr.getMbrSelId()),
							idToString(lineItemMbr.getPosition())};
					executeUpdate("SQL_ADD_LINE_ITEM_MEMBER", params);
				}
			}
		}
		addChangeEvent(new HspChangeEvent(HspLineItemMember.class,
				null, HspChangeEvent.ACTION_MODIFIED));
	}
	
	/**
	 * Add a new member selection.
	 * 
	 * @param mbrSelection
	 *            The member selection to add.
	 * @return selId If mbrSel added; -1 otherwise
	 * @throws Throwable
	 */
	private int addMbrSel(HspMbrSelection mbrSelection) throws Throwable {	
		// A member without a selection is stored with sel id -1.
		if (mbrSelection == null) {
			return -1;
		}
		createInternalAction(HspMbrSelectionAction.class).add(mbrSelection);		
		// HspMbrSelectionAction.add sets the new id on the object passed in, so it is read back
		// here.
		return mbrSelection.getSelId();
	}

	/**
	 * Delete a member selection.
	 * 
	 * @param mbrSelection
	 *            The member selection to delete.
	 * @throws Throwable
	 */
	private void deleteMbrSel(HspMbrSelection mbrSelection) throws Throwable {
		if (mbrSelection == null) {
			return;
		}
		createInternalAction(HspMbrSelectionAction.class).delete(mbrSelection);
	}

}
