/*
 * Writes a member's per-plan-type properties (data storage, solve order and formula) and queues a
 * created, modified or deleted event after each statement. Move throws.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspMemberPTProps;

public class HspMemberPTPropsAction extends HspAction {
	public void add(Object in) throws Throwable {
		HspMemberPTProps props = (HspMemberPTProps) in;
		Object[] params = new Object[5];
		params[0] = idToInteger(props.getId());
		params[1] = props.getPlanType();
		params[2] = props.getDataStorage();
		params[3] = props.getSolveOrder();
		// The formula goes through HspUtils.nullToEmpty before it is bound, in both add and
		// update.
		params[4] = HspUtils.nullToEmpty(props.getFormula());

		executeUpdate("SQL_ADD_MEMBER_FORMULA", params);
		addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, props,
				HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object in) throws Throwable {
		HspMemberPTProps props = (HspMemberPTProps) in;
		Object[] params = new Object[5];
		params[0] = props.getDataStorage();
		params[1] = props.getSolveOrder();
		params[2] = HspUtils.nullToEmpty(props.getFormula());
		// Update binds the three new values first, then the member id and plan type in the last
		// two slots; this order must follow SQL_UPDATE_MEMBER_FORMULA.
		params[3] = idToInteger(props.getId());
		params[4] = props.getPlanType();

		executeUpdate("SQL_UPDATE_MEMBER_FORMULA", params);

		addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, props,
				HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in) throws Throwable {
		HspMemberPTProps props = (HspMemberPTProps) in;
		Object[] params = new Object[1];
		// Delete binds only the member id, with no plan type, and its event carries no object.
		params[0] = idToInteger(props.getId());

		executeUpdate("SQL_DELETE_MEMBER_FORMULA", params);
		addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, null,
				HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object newParent) throws Throwable {
		throw new UnsupportedOperationException();
	}
}
