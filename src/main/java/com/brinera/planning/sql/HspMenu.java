/*
 * Menu item preset to parent id 20 and object type 103; its menu id is its item id.
 */
package com.brinera.planning.sql;

public class HspMenu extends HspMenuItem {

	public HspMenu() {
		setParentId(20);
		setObjectType(103);
	}
	public int getMenuId() {
		return getId();
	}
}
