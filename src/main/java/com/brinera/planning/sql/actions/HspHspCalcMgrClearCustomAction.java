/*
 * Runs SQL_DELETE_ALL_USER_VAR_PPTS with no parameters on every custom call, ignoring its input.
 */
package com.brinera.planning.sql.actions;

public class HspHspCalcMgrClearCustomAction extends HspCustomAction {

	/**
	 * @see com.brinera.planning.sql.actions.HspCustomAction#custom(java.lang.Object)
	 */
	public void custom(Object in) throws Throwable {
		String[] params = new String[] {};
		executeUpdate("SQL_DELETE_ALL_USER_VAR_PPTS", params);
	}

}
