/*
 * Menu item preset to parent id 20 and the menu object type.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

public class HspMenu extends HspMenuItem {

	public HspMenu() {
		setParentId(20);
		setObjectType(HspConstants.gObjType_Menu);
	}
	/**
	 * Same value as the inherited item id.
	 */
	public int getMenuId() {
		return getId();
	}
}
