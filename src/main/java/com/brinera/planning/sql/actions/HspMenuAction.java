/*
 * Adds menu-level steps around the menu-item action. Each operation runs the inherited work and
 * then queues an HspMenu event. Delete first removes the form bindings that point at the menu.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMenu;

public class HspMenuAction extends HspMenuItemAction {
	public void add(Object in) throws Throwable {
		HspMenu menu = (HspMenu) in;
		super.add(in);
		// This runs after super.add, which already bound getMenuId into the menu-item row, so the
		// stored row keeps the earlier menu id value.
		menu.setMenuId(menu.getId());
		addChangeEvent(new HspChangeEvent(HspMenu.class, menu,
				HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object in) throws Throwable {
		HspMenu menu = (HspMenu) in;
		super.update(in);
		addChangeEvent(new HspChangeEvent(HspMenu.class, menu,
				HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in) throws Throwable {
		HspMenu menu = (HspMenu) in;

		Object params[] = new Object[1];

		params[0] = idToInteger(menu.getId());
		final int numBindingsDeleted = executeUpdate(
				"SQL_DELETE_MENU_BINDINGS_FOR_FORMS", params);
		// Forms get a single modified event, with no object, only when at least one binding row
		// was removed.
		if (numBindingsDeleted > 0)
			addChangeEvent(new HspChangeEvent(HspForm.class, null,
					HspChangeEvent.ACTION_MODIFIED));

		// super.delete runs after the bindings are removed; it deletes the menu-item row, then the
		// base object.
		super.delete(in);

		addChangeEvent(new HspChangeEvent(HspMenu.class, menu,
				HspChangeEvent.ACTION_DELETED));
	}
}
