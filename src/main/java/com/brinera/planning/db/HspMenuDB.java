/*
 * Declares the menu persistence contract on top of HspDB: reading menus and their items by id or
 * name, and adding, updating, deleting, copying, reordering and pasting them. Each write that
 * takes an HspActionSet has a twin overload without one. Listing and write calls carry a session
 * id, while single lookups by id or name do not.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.Vector;

public interface HspMenuDB extends HspDB 
{
	// Menu actions
	public Vector<HspMenu> getMenus(int sessionId);
	/**
	 * Returns ids only, whereas getMenus returns full HspMenu objects.
	 */
	public Vector<Integer> getAllMenuIds(int sessionId);

	public HspMenu getMenu(int menuId);
	public HspMenu getMenu(String menu);

	// Menu item actions
	public Vector<HspMenuItem> getMenuItems(int menuId, int sessionId);
	/**
	 * Item lookups are scoped by the owning menu's id, so the same item id or name is resolved
	 * within that menu.
	 */
	public HspMenuItem getMenuItem(int menuId, int menuItemId);
	public HspMenuItem getMenuItem(int menuId, String menuItemName);

	// Menu modification actions
	public void addMenu(HspMenu menu, int sessionId) throws Exception;
	public void addMenu(HspMenu menu, HspActionSet actionSet, int sessionId);

	public void updateMenu(HspMenu menu, int sessionId) throws Exception;
	public void updateMenu(HspMenu menu, HspActionSet actionSet, int sessionId) throws Exception;

	public void deleteMenu(HspMenu menu, int sessionId) throws Exception;
	public void deleteMenu(HspMenu menu, HspActionSet actionSet, int sessionId) throws Exception;

	/**
	 * Creates a copy of the menu with the given id under newName and returns the new HspMenu.
	 */
	public HspMenu copyMenu(int menuId, String newName, int sessionId) throws Exception;
	
	// Menu item modification actions
	public void addMenuItem(HspMenuItem menuItem, int sessionId) throws Exception;
	public void addMenuItem(HspMenuItem menuItem, HspActionSet actionSet, int sessionId) throws Exception;

	public void updateMenuItem(HspMenuItem menuItem, int sessionId) throws Exception;
	public void updateMenuItem(HspMenuItem menuItem, HspActionSet actionSet, int sessionId) throws Exception;

	/**
	 * Array form that updates several items in one call; the next line is its HspActionSet twin.
	 */
	public void updateMenuItems(HspMenuItem[] menuItems, int sessionId) throws Exception;
	public void updateMenuItems(HspMenuItem[] menuItems, HspActionSet actionSet, int sessionId) throws Exception;
	
	public void deleteMenuItem(HspMenuItem menuItem, int sessionId) throws Exception;
	public void deleteMenuItem(HspMenuItem menuItem, HspActionSet actionSet, int sessionId) throws Exception;

	// Additional menu item actions
	public void moveMenuItemUp(HspMenuItem menuItem, int sessionId) throws Exception;
	/**
	 * Counterpart of moveMenuItemUp, moving the item in the other direction within its menu.
	 */
	public void moveMenuItemDown(HspMenuItem menuItem, int sessionId) throws Exception;

	// Paste task
	public void pasteTask(HspMenuItem srcMnuItem, HspMenuItem destMnuItem, int sessionId) throws Exception;
}
