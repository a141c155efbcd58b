/*
 * Persists the menu-item row for an object whose base part is handled by HspObjectAction. Add and
 * update call the superclass first, then bind the item's fields, so the id read by getId is the
 * one present after the base write. Delete runs in the reverse order: the menu-item row goes
 * first, then the base object. Each operation ends by queuing a matching change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspMenuItem;

public class HspMenuItemAction extends HspObjectAction {
	public void add(Object in) throws Throwable {
		HspMenuItem menuItem = (HspMenuItem) in;
		super.add(in);
		// There are sixteen slots in SQL_ADD_MENU_ITEM order: item id, menu id, label, icon, item
		// type, required dimension id, new-window flag, four int props, then five string props.
		Object[] params = new Object[16];
		params[0] = idToInteger(menuItem.getId());
		// The menu id is bound through idToString, while the item id above is bound through
		// idToInteger.
		params[1] = idToString(menuItem.getMenuId());

		params[2] = menuItem.getLabel();
		params[3] = menuItem.getIcon();
		params[4] = toObject(menuItem.getMenuItemType());
		params[5] = toObject(menuItem.getRequiredDimId());
		params[6] = toObject(menuItem.isOpenInNewWindow());
		params[7] = toObject(menuItem.getIntProp1());
		params[8] = toObject(menuItem.getIntProp2());

		params[9] = toObject(menuItem.getIntProp3());
		params[10] = toObject(menuItem.getIntProp4());

		params[11] = menuItem.getStrProp1();
		params[12] = menuItem.getStrProp2();
		params[13] = menuItem.getStrProp3();

		params[14] = menuItem.getStrProp4();
		params[15] = menuItem.getStrProp5();

		executeUpdate("SQL_ADD_MENU_ITEM", params);

		addChangeEvent(new HspChangeEvent(HspMenuItem.class, menuItem,
				HspChangeEvent.ACTION_CREATED));

	}

	public void update(Object in) throws Throwable {
		HspMenuItem menuItem = (HspMenuItem) in;
		super.update(in);
		Object[] params = new Object[16];

		// For update the menu id moves to slot 0, and label through strProp5 shift down by one to
		// slots 1-14. The item id goes last, in slot 15, as a string.
		params[0] = idToInteger(menuItem.getMenuId());

		params[1] = menuItem.getLabel();
		params[2] = menuItem.getIcon();
		params[3] = toObject(menuItem.getMenuItemType());
		params[4] = toObject(menuItem.getRequiredDimId());
		params[5] = toObject(menuItem.isOpenInNewWindow());
		params[6] = toObject(menuItem.getIntProp1());
		params[7] = toObject(menuItem.getIntProp2());
		params[8] = toObject(menuItem.getIntProp3());
		params[9] = toObject(menuItem.getIntProp4());
		params[10] = menuItem.getStrProp1();
		params[11] = menuItem.getStrProp2();
		params[12] = menuItem.getStrProp3();
		params[13] = menuItem.getStrProp4();
		params[14] = menuItem.getStrProp5();
		params[15] = idToString(menuItem.getId());
		executeUpdate("SQL_UPDATE_MENU_ITEM", params);
		addChangeEvent(new HspChangeEvent(HspMenuItem.class, menuItem,
				HspChangeEvent.ACTION_MODIFIED));

	}

	public void delete(Object in) throws Throwable {
		HspMenuItem menuItem = (HspMenuItem) in;
		Object[] params = new Object[1];

		params[0] = idToInteger(menuItem.getId());
		executeUpdate("SQL_DELETE_MENU_ITEM", params);
		// The menu-item row is deleted before super.delete removes the base object.
		super.delete(in);

		addChangeEvent(new HspChangeEvent(HspMenuItem.class, menuItem,
				HspChangeEvent.ACTION_DELETED));
	}
}
