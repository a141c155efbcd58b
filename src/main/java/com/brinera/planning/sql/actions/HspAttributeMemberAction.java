package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;

/**
 * A class to add/update/remove attribute members
 */
public class HspAttributeMemberAction extends HspMemberAction {

	/**
	 * Adds an attribute member to the DB
	 * @param in
	 */
	@Override
	public void add(Object in) throws Throwable {
		// The member row is written first. The attribute record then refers to the member's id.
		HspAttributeMember member = (HspAttributeMember) in;

		// add the member itself first
		super.add(member);

		// The flag is always written as true, both here and in update.
		String []params = new String[] {
				idToString(member.getId()),
				idToString(member.getDimId()),
				toString(true),
				toString(member.getUniqueIDPrefixInt()) };

		// put the attribute member in the master DB
		executeUpdate("SQL_ADD_ATTRIBUTE_MEMBER", params);
 
		// add a change event
		addChangeEvent(new HspChangeEvent(HspAttributeMember.class, member, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Updates an attribute member once it has already been added to the DB
	 * @param in
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspAttributeMember member = (HspAttributeMember) in;

		super.update(member);

		// update the attribute member record
		String []params = new String[] { toString(true), idToString(member.getId()) };

		executeUpdate("SQL_UPDATE_ATTRIBUTE_MEMBER", params);

		// say that it has been modified (in the master DB)
		addChangeEvent(new HspChangeEvent(HspAttributeMember.class, member, HspChangeEvent.ACTION_MODIFIED));
		// A binding event with no object signals that bindings to this member may have changed.
		addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, null, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Deletes all attribute assignments associated with this member and removes the Attribute member
	 * from the master DB
	 * @param in
	 */
	@Override
	public void delete(Object in) throws Throwable {
		// The order is: remove assignments, then the attribute member record, then the member
		// itself through super.delete.
		HspAttributeMember member = (HspAttributeMember) in;

		// remove all attribute assignments associated with this member
		String []params = new String[] { idToString(member.getId()) };
		executeUpdate("SQL_DELETE_ALL_ATTRIBUTE_MEMBER_ASSIGNMENTS", params);		

		// remove the attribute member from the master DB
		executeUpdate("SQL_DELETE_ATTRIBUTE_MEMBER", params);

		super.delete(member);

		// say that it has been deleted (in the master DB)
		addChangeEvent(new HspChangeEvent(HspAttributeMember.class, member, HspChangeEvent.ACTION_DELETED));
		// Removing the member also removes its assignments, so a binding delete event with no
		// object is sent.
		addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, null, HspChangeEvent.ACTION_DELETED));
	}
}
