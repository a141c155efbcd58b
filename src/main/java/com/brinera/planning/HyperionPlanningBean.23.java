package com.brinera.planning;

import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.utils.HspSubVarHelper;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serializable bean implementing the HAL, HBR and utilities interfaces. In this file it builds the
 * data grid context menus.
 */
public class HyperionPlanningBean implements Serializable,
		HspHALBean, HspHBRBean, HspUtilitiesInterface
{
	/**
	 * The menu labels below are read through this field.
	 */
	private HspBaseMsgs HspMsgs = null;
	

	/**
	* Returns the context menu items for the specified data grid.
	*
	* @param	webGridIdentity		The data grid the context menu is built for.
	* @param	addColumnResizeMenus		Whether to include the Minimize, Restore, Restore All, Reset All and Size to Fit items
	* @param	filterList		Passed on when the configured context menus are loaded
	* @param	addCellAttachMenus		Whether to include the Add/Edit and Open Attachment items
	* @param	enableFDM		Whether a divider is added before the attachment items
	* @param	inAdHocMode		Whether the grid is in Ad Hoc mode
	* @param	suppressMap		Not used
	* @return  Vector of Vectors of HspMenuItems.
	* Vector[0] is the list of items in the main menu
	* The following Vectors are the lists of items of the submenus
	*/
	public Vector<Vector<HspMenuItem>> getCombinedContextMenus(String webGridIdentity,
			boolean addColumnResizeMenus, boolean filterList, boolean addCellAttachMenus,
			boolean enableFDM, boolean inAdHocMode, HashMap suppressMap)
	{
		Vector<HspMenuItem> addTo = null;
		HspMenuItem colMenu = null;
		// The configured context menu list for this grid is parsed into menu ids and loaded with
		// the overload below.
		Vector menuIds = HspCSM.parseIdsFromString(getContextMenuList(webGridIdentity));
		// The result's layout is relied on throughout. Index 0 is the main menu, and every later
		// index is a submenu whose parent item points to it through setChildren. Each submenu is
		// added to combined when it is created, so its index reflects creation order, not nesting
		// depth.
		Vector<Vector<HspMenuItem>> combined = getCombinedContextMenus(menuIds, -1, filterList);
		// When configured menus exist, the built-in items are appended after them in the first
		// Vector. Otherwise an empty main menu is created so that addTo is never null for the
		// appends below.
		if (combined != null && combined.size() > 0)
		{
			for (int m=0; m<combined.size(); m++)
			{
				Vector<HspMenuItem> sub = combined.elementAt(m);
				if (sub != null)
				{
					for (int sm=0; sm<sub.size(); sm++)
					{
						HspMenuItem mi = sub.elementAt(sm);
						// type 5 items are dropped when there is no previous form
						if (mi != null
							&& mi.getMenuItemType() == 5
							&& getPreviousFormName() == null)
						{
							sub.remove(mi);
							// Removing from the Vector shifts the following items down by one, so
							// the index is stepped back to examine the item that moved into this
							// slot. Without it, an item directly after a removed one would be
							// skipped.
							sm--;
						}
					}
				}
			}
			// This filter runs only over the configured menus loaded above, before any built-in
			// items are added. The many type 5 items appended below are therefore never dropped
			// for lack of a previous form.
			addTo = combined.firstElement();
		}
		else
		{
			combined = new Vector<Vector<HspMenuItem>>();
			addTo = new Vector<HspMenuItem>();
			combined.add(addTo);
		}
		// The resize items have no required dimension set, unlike the edit, adjust and comment
		// items further down.
		if (addColumnResizeMenus)
		{
			// A divider is added only when something is already above it. This keeps the main menu
			// from starting with a divider.
			if (addTo.size() > 0)
			{
				HspMenuItem divider = new HspMenuItem();
				divider.setMenuItemType(0);
				divider.setLabel("-");
				addTo.add(divider);
			}
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_MINIMIZE);
			colMenu.setMenuItemId(0);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESTORE);
			colMenu.setMenuItemId(1);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESTORE_ALL);
			colMenu.setMenuItemId(2);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESET_ALL);
			colMenu.setMenuItemId(3);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_SIZETOFIT);
			colMenu.setMenuItemId(149);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_DT_SIZETOFIT);
			colMenu.setMenuItemId(150);
			addTo.add(colMenu);
		}
		// This divider is added unconditionally. With no configured items and addColumnResizeMenus
		// false, the main menu therefore starts with a divider.
		HspMenuItem divider = new HspMenuItem();
		divider.setMenuItemType(0);
		divider.setLabel("-");
		addTo.add(divider);
		
		Vector<HspMenuItem> editSubMenu = new Vector<HspMenuItem>();
		combined.add(editSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(0);
		colMenu.setLabel(HspMsgs.LABEL_EDIT);
		colMenu.setMenuItemId(147);
		// Parent items are type 0, flagged as having children, and linked to their submenu Vector.
		// Their children carry the parent's id (147 here) as both menu id and parent id. The
		// filter submenu children further down set only the parent id.
		colMenu.setHasChildren(true);
		colMenu.setChildren(editSubMenu);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		HspMenuItem editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(5);
		editMenuItem.setLabel(HspMsgs.LABEL_CUT);
		editMenuItem.setMenuItemId(39);
		editMenuItem.setMenuId(147);
		editMenuItem.setParentId(147);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(-2);
		editSubMenu.add(editMenuItem);
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(5);
		editMenuItem.setLabel(HspMsgs.LABEL_COPY);
		editMenuItem.setMenuItemId(40);
		editMenuItem.setMenuId(147);
		editMenuItem.setParentId(147);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(-2);
		editSubMenu.add(editMenuItem);
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(5);
		editMenuItem.setLabel(HspMsgs.LABEL_PASTE);
		editMenuItem.setMenuItemId(41);
		editMenuItem.setMenuId(147);
		editMenuItem.setParentId(147);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(-2);
		editSubMenu.add(editMenuItem);
		
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(5);
		editMenuItem.setLabel(HspMsgs.LABEL_CLEAR);
		editMenuItem.setMenuItemId(42);
		editMenuItem.setMenuId(147);
		editMenuItem.setParentId(147);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(-2);
		editSubMenu.add(editMenuItem);
		
		
		divider = new HspMenuItem();
		divider.setMenuItemType(0);
		divider.setLabel("-");
		addTo.add(divider);
				
		Vector<HspMenuItem> adjustSubMenu = new Vector<HspMenuItem>();
		combined.add(adjustSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(0);
		colMenu.setLabel(HspMsgs.LABEL_ADJUST_HEADER);
		colMenu.setMenuItemId(148);
		colMenu.setHasChildren(true);
		colMenu.setChildren(adjustSubMenu);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
				
		HspMenuItem adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(5);
		adjustMenuItem.setLabel(HspMsgs.LABEL_ADJUSTDATA);
		adjustMenuItem.setMenuItemId(44);
		adjustMenuItem.setMenuId(148);
		adjustMenuItem.setParentId(148);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(-2);
		adjustSubMenu.add(adjustMenuItem);
		
		adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(5);
		adjustMenuItem.setLabel(HspMsgs.LABEL_GRID_SPREAD);
		adjustMenuItem.setMenuItemId(45);
		adjustMenuItem.setMenuId(148);
		adjustMenuItem.setParentId(148);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(-2);
		adjustSubMenu.add(adjustMenuItem);
		
		adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(5);
		adjustMenuItem.setLabel(HspMsgs.LABEL_MASS_ALLOCATE);
		adjustMenuItem.setMenuItemId(46);
		adjustMenuItem.setMenuId(148);
		adjustMenuItem.setParentId(148);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(-2);
		adjustSubMenu.add(adjustMenuItem);
		
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_INSERT_COMMENT);
		colMenu.setMenuItemId(51);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_VIEW_COMMENT);
		colMenu.setMenuItemId(52);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_DELETE_COMMENT);
		colMenu.setMenuItemId(53);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_SUPPORTING_DETAIL);
		colMenu.setMenuItemId(47);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_CHANGE_HISTORY);
		colMenu.setMenuItemId(156);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		
		
		// A single divider serves both flags. When only enableFDM is true, no attachment items
		// follow it, and it sits directly above Lock Cells.
		if (addCellAttachMenus || enableFDM)
		{
			divider = new HspMenuItem();
			divider.setMenuItemType(0);
			divider.setLabel("-");
			addTo.add(divider);
		}
		if (addCellAttachMenus)
		{
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_ADDEDIT_ATTACH);
			colMenu.setMenuItemId(6);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_OPEN_ATTACH);
			colMenu.setMenuItemId(7);
			addTo.add(colMenu);
		}
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(5);
		colMenu.setLabel(HspMsgs.LABEL_LOCK_CELLS);
		colMenu.setMenuItemId(48);
		colMenu.setRequiredDimId(-2);
		addTo.add(colMenu);
		
		divider = new HspMenuItem();
		divider.setMenuItemType(0);
		divider.setLabel("-");
		addTo.add(divider);
		
		
		Vector<HspMenuItem> filterSubMenu = new Vector<HspMenuItem>();
		combined.add(filterSubMenu);
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(0);
		colMenu.setLabel(HspMsgs.BUTTON_FILTER);
		colMenu.setMenuItemId(140);
		colMenu.setHasChildren(true);
		colMenu.setChildren(filterSubMenu);
		addTo.add(colMenu);
		
		HspMenuItem filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_FILTER_GRID);
		filterSubMenuItem.setMenuItemId(23);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_CANCEL_FILTER);
		filterSubMenuItem.setMenuItemId(24);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		divider = new HspMenuItem();
		divider.setMenuItemType(0);
		divider.setLabel("-");
		// This divider inside the filter submenu separates the grid filter commands from the
		// suppression toggles. Unlike its neighbours, it has no parent id or parent set.
		filterSubMenu.add(divider);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_MISSING_ROWS_MENU);
		// The hide and show suppression items come in pairs whose show id is the hide id plus 132.
		// For example, missing rows is 9 and 141, and zero columns is 12 and 144. Keep the pairing
		// if ids are added.
		filterSubMenuItem.setMenuItemId(9);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_MISSING_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(141);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_ZERO_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(11);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_ZERO_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(143);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESS_MISSING_ANDZEROROWS);
		filterSubMenuItem.setMenuItemId(13);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESS_MISSING_ANDZEROROWS);
		filterSubMenuItem.setMenuItemId(145);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_MISSING_COLS_MENU);
		filterSubMenuItem.setMenuItemId(10);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
	
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_MISSING_COLS_MENU);
		filterSubMenuItem.setMenuItemId(142);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_ZERO_COLS_MENU);
		filterSubMenuItem.setMenuItemId(12);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_ZERO_COLS_MENU);
		filterSubMenuItem.setMenuItemId(144);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESS_MISSING_ANDZEROCOLS);
		filterSubMenuItem.setMenuItemId(14);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(5);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESS_MISSING_ANDZEROCOLS);
		filterSubMenuItem.setMenuItemId(146);
		filterSubMenuItem.setParentId(140);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		Vector<HspMenuItem> sortSubMenu = new Vector<HspMenuItem>();
		combined.add(sortSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(0);
		colMenu.setLabel(HspMsgs.LABEL_SORT);
		colMenu.setMenuItemId(25);
		colMenu.setHasChildren(true);
		colMenu.setChildren(sortSubMenu);
		addTo.add(colMenu);
		
		HspMenuItem sortA = new HspMenuItem();
		sortA.setMenuItemType(5);
		sortA.setLabel(HspMsgs.LABEL_SORT_ASCENDING);
		sortA.setMenuItemId(26);
		sortA.setMenuId(25);
		sortA.setParentId(25);
		sortA.setParent(colMenu);
		sortSubMenu.add(sortA);
		
		HspMenuItem sortB = new HspMenuItem();
		sortB.setMenuItemType(5);
		sortB.setLabel(HspMsgs.LABEL_SORT_DESCENDING);
		sortB.setMenuItemId(27);
		sortB.setMenuId(25);
		sortB.setParentId(25);
		sortB.setParent(colMenu);
		sortSubMenu.add(sortB);
		
		HspMenuItem sortC;
		
		sortC = new HspMenuItem();
		sortC.setMenuItemType(5);
		sortC.setLabel(HspMsgs.LABEL_HONOR_HIERARCHY);
		sortC.setMenuItemId(49);
		sortC.setMenuId(25);
		sortC.setParentId(25);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		sortC = new HspMenuItem();
		sortC.setMenuItemType(5);
		sortC.setLabel(HspMsgs.LABEL_IGNORE_HIERARCHY);
		sortC.setMenuItemId(50);
		sortC.setMenuId(25);
		sortC.setParentId(25);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		sortC = new HspMenuItem();
		sortC.setMenuItemType(5);
		sortC.setLabel(HspMsgs.LABEL_CANCEL_SORT);
		// Cancel Sort sets only the parent id. Its two sort siblings above also set the menu id to
		// 25.
		sortC.setMenuItemId(28);
		sortC.setParentId(25);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		
		// The whole ad hoc block, including its leading divider, is skipped for users for whom
		// isAdHocUser is false.
		if (isAdHocUser())
		{
			divider = new HspMenuItem();
			divider.setMenuItemType(0);
			divider.setLabel("-");
			addTo.add(divider);
			
			// Outside ad hoc mode, only the two entry items are offered. The ad hoc submenu tree
			// is built only when already in ad hoc mode.
			if (!inAdHocMode)
			{
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(5);
				colMenu.setLabel(HspMsgs.LABEL_ENTER_AD_HOC);
				colMenu.setMenuItemId(106);
				addTo.add(colMenu);
				
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(5);
				colMenu.setLabel(HspMsgs.LABEL_ENTER_AD_HOC_PT);
				colMenu.setMenuItemId(152);
				addTo.add(colMenu);
			}
			else
			{
				Vector<HspMenuItem> adHocSubMenu = new Vector<HspMenuItem>();
				// The ad hoc submenu and its nested Pivot To, Move, Zoom In and Change Alias lists
				// are each appended to combined as separate entries. Nesting is expressed only
				// through setChildren and setParent, not by position in combined.
				combined.add(adHocSubMenu);
				
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(0);
				colMenu.setLabel(HspMsgs.LABEL_AD_HOC);
				colMenu.setMenuItemId(121);
				colMenu.setHasChildren(true);
				colMenu.setChildren(adHocSubMenu);
				addTo.add(colMenu);
				
				Vector<HspMenuItem> moveToSubMenu = new Vector<HspMenuItem>();
				combined.add(moveToSubMenu);
				
				HspMenuItem adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(0);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_PIVOT_TO);
				adHocSubMenuItem.setMenuItemId(109);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(moveToSubMenu);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem moveToSubMenuItem = null;
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(5);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_PAGE);
				moveToSubMenuItem.setMenuItemId(111);
				moveToSubMenuItem.setMenuId(109);
				moveToSubMenuItem.setParentId(109);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(5);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_ROW);
				moveToSubMenuItem.setMenuItemId(112);
				moveToSubMenuItem.setMenuId(109);
				moveToSubMenuItem.setParentId(109);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(5);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_COLUMN);
				moveToSubMenuItem.setMenuItemId(113);
				moveToSubMenuItem.setMenuId(109);
				moveToSubMenuItem.setParentId(109);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				
				Vector<HspMenuItem> moveSubMenu = new Vector<HspMenuItem>();
				combined.add(moveSubMenu);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(0);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_MOVE);
				adHocSubMenuItem.setMenuItemId(114);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(moveSubMenu);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem moveSubMenuItem = null;
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(5);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_UP);
				moveSubMenuItem.setMenuItemId(115);
				moveSubMenuItem.setMenuId(114);
				moveSubMenuItem.setParentId(114);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(5);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_DOWN);
				moveSubMenuItem.setMenuItemId(116);
				moveSubMenuItem.setMenuId(114);
				moveSubMenuItem.setParentId(114);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(5);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_LEFT);
				moveSubMenuItem.setMenuItemId(117);
				moveSubMenuItem.setMenuId(114);
				moveSubMenuItem.setParentId(114);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(5);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_RIGHT);
				moveSubMenuItem.setMenuItemId(118);
				moveSubMenuItem.setMenuId(114);
				moveSubMenuItem.setParentId(114);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				
				Vector<HspMenuItem> zoomSubMenu = new Vector<HspMenuItem>();
				combined.add(zoomSubMenu);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(0);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_ZOOM_IN);
				adHocSubMenuItem.setMenuItemId(101);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(zoomSubMenu);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem zoomSubMenuItem = null;
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(5);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_NEXT_LEVEL);
				zoomSubMenuItem.setMenuItemId(123);
				zoomSubMenuItem.setMenuId(101);
				zoomSubMenuItem.setParentId(101);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(5);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_ALL_LEVEL);
				zoomSubMenuItem.setMenuItemId(124);
				zoomSubMenuItem.setMenuId(101);
				zoomSubMenuItem.setParentId(101);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(5);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_BOTTOM_LEVEL);
				zoomSubMenuItem.setMenuItemId(125);
				zoomSubMenuItem.setMenuId(101);
				zoomSubMenuItem.setParentId(101);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(5);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_ZOOM_OUT);
				// Zoom Out, Remove Only, Keep Only and Select Members are direct leaf items in the
				// ad hoc submenu. They sit alongside the three nested submenus rather than inside
				// one.
				adHocSubMenuItem.setMenuItemId(119);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(5);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_REMOVE_ONLY);
				adHocSubMenuItem.setMenuItemId(102);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(5);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_KEEP_ONLY);
				adHocSubMenuItem.setMenuItemId(103);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(5);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_SELECT_MEMBERS);
				adHocSubMenuItem.setMenuItemId(120);
				adHocSubMenuItem.setParentId(121);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				Vector<HspAliasTable> aliasTables = getAliasTables();
				// The Change Alias submenu appears only when there are at least two alias tables.
				// A single table, none, or a null list adds nothing here.
				if (aliasTables != null && aliasTables.size() > 1)
				{
					Vector<HspMenuItem> aliasTableSubMenu = new Vector<HspMenuItem>();
					combined.add(aliasTableSubMenu);
					
					adHocSubMenuItem = new HspMenuItem();
					adHocSubMenuItem.setMenuItemType(0);
					adHocSubMenuItem.setLabel(HspMsgs.LABEL_CHANGE_ALIAS);
					adHocSubMenuItem.setMenuItemId(500);
					adHocSubMenuItem.setHasChildren(true);
					adHocSubMenuItem.setChildren(aliasTableSubMenu);
					adHocSubMenuItem.setParentId(121);
					adHocSubMenuItem.setParent(colMenu);
					adHocSubMenu.add(adHocSubMenuItem);
					
					HspMenuItem aliasTableSubMenuItem = null;
					for (int at=0; at<aliasTables.size(); at++)
					{
						HspAliasTable aliasTable = aliasTables.elementAt(at);
						if (aliasTable != null)
						{
							aliasTableSubMenuItem = new HspMenuItem();
							aliasTableSubMenuItem.setMenuItemType(5);
							aliasTableSubMenuItem.setLabel(aliasTable.getName());
							// Ids follow the position in aliasTables, not the count of items
							// added. For example, three tables give 501, 502 and 503. A null entry
							// at index 1 is skipped, but 503 still belongs to index 2. Code that
							// maps the chosen id back to a table must subtract 501 to get the
							// index.
							aliasTableSubMenuItem.setMenuItemId(500 + at + 1);
							aliasTableSubMenuItem.setMenuId(500);
							aliasTableSubMenuItem.setParentId(500);
							aliasTableSubMenuItem.setParent(adHocSubMenuItem);
							aliasTableSubMenu.add(aliasTableSubMenuItem);
						}
					}
				}
			}
		}
		// Save and Options are offered only in the ADF UI flow. The later isAdfUIFlow block adds
		// further items after the master context and select items.
		if (isAdfUIFlow() )
		{	
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_ADHOC_SAVE);
			colMenu.setMenuItemId(165);
			addTo.add(colMenu);
			
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_ADHOC_OPTIONS);
			colMenu.setMenuItemId(166);
			addTo.add(colMenu);
		}
		
		
		// This divider is always added. Apply Master Context and De-select All follow it
		// unconditionally, so it never ends the menu.
		HspMenuItem divider2 = new HspMenuItem();
		divider2.setMenuItemType(0);
		divider2.setLabel("-");
		addTo.add(divider2);
		
		
		// Show Member Properties in Outline is offered to admins only.
		if (isAdmin())
		{
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE);
			colMenu.setMenuItemId(5);
			addTo.add(colMenu);
			
		}
		//Don't prompt for substitution variables on composite grids.
		if((isAdmin() || isInteractive()) && !isCompositeIdentity(webGridIdentity))
		{
			//prompt for substitution variables, only if the form has Year and Period on the checked axis.
			HspWebGrid grid = getDataGrid(webGridIdentity);
			// The axis 0 check takes precedence. When axis 0 has Year and Period, item 153 is
			// added and axis 1 is not checked. Item 157 appears only when axis 0 fails and axis 1
			// passes, so at most one substitution variable item is added.
			if (grid != null && grid.form != null && grid.form.getId() != -1 && 
					(HspSubVarHelper.hasYearAndPeriodOnFormAxis(this,grid.form.getId(),0))){
				HspMenuItem editSubVarMenu = new HspMenuItem();
				editSubVarMenu.setMenuItemType(5);
				editSubVarMenu.setLabel(HspMsgs.LABEL_EDIT_SUBSTITUTION_VARIABLES);
				editSubVarMenu.setMenuItemId(153);
				addTo.add(editSubVarMenu);
			}else if (grid != null && grid.form != null && grid.form.getId() != -1 && 
					(HspSubVarHelper.hasYearAndPeriodOnFormAxis(this,grid.form.getId(),1))){
				HspMenuItem editSubVarMenu = new HspMenuItem();
				editSubVarMenu.setMenuItemType(5);
				editSubVarMenu.setLabel(HspMsgs.LABEL_EDIT_SUBSTITUTION_VARIABLES);
				editSubVarMenu.setMenuItemId(157);
				addTo.add(editSubVarMenu);
			}
		}
		HspMenuItem applyMasterContextMenuItm = new HspMenuItem();
		applyMasterContextMenuItm.setMenuItemType(5);
		applyMasterContextMenuItm.setLabel(HspMsgs.LABEL_APPLY_MASTER_CONTEXT);
		applyMasterContextMenuItm.setMenuItemId(154);
		addTo.add(applyMasterContextMenuItm);
		
		HspMenuItem selectAllContextMenuItm = new HspMenuItem();
		selectAllContextMenuItm.setMenuItemType(5);
		selectAllContextMenuItm.setLabel(HspMsgs.LABEL_DE_SELECT_ALL);
		selectAllContextMenuItm.setMenuItemId(158);
		addTo.add(selectAllContextMenuItm);
		
		// Data validation, drillback, the Apply style submenu, business rules and view validation
		// messages appear only in the ADF UI flow. They always come last in the main menu.
		if(isAdfUIFlow()){
			HspMenuItem dvContextMenuItm = new HspMenuItem();
			dvContextMenuItm.setMenuItemType(5);
			dvContextMenuItm.setLabel(HspMsgs.LABEL_DATA_VALIDATION_MESSAGE);
			dvContextMenuItm.setMenuItemId(159);
			addTo.add(dvContextMenuItm);
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_FDM_DRILLBACK);
			colMenu.setMenuItemId(8);
			addTo.add(colMenu);
			Vector<HspMenuItem> excelStyleMenu = new Vector<HspMenuItem>();
			// Like the other submenus, the style list is appended to combined before its parent
			// item is created. That puts it after any ad hoc submenus in the result.
			combined.add(excelStyleMenu);
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(0);
			colMenu.setLabel(HspMsgs.LABEL_APPLY);
			colMenu.setMenuItemId(160);
			colMenu.setHasChildren(true);
			colMenu.setChildren(excelStyleMenu);
			addTo.add(colMenu);
			
			HspMenuItem excelMenuItem = new HspMenuItem();
			excelMenuItem.setMenuItemType(5);
			excelMenuItem.setLabel(HspMsgs.LABEL_APPLY_CELL_STYLE);
			excelMenuItem.setMenuItemId(161);
			excelMenuItem.setMenuId(160);
			excelMenuItem.setParentId(160);
			excelMenuItem.setParent(colMenu);
			excelStyleMenu.add(excelMenuItem);
			excelMenuItem = new HspMenuItem();
			excelMenuItem.setMenuItemType(5);
			excelMenuItem.setLabel(HspMsgs.LABEL_APPLY_CUSTOM_STYLE);
			excelMenuItem.setMenuItemId(162);
			excelMenuItem.setMenuId(160);
			excelMenuItem.setParentId(160);
			excelMenuItem.setParent(colMenu);
			excelStyleMenu.add(excelMenuItem);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_BUSINESS_RULES);
			colMenu.setMenuItemId(163);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(5);
			colMenu.setLabel(HspMsgs.LABEL_VIEW_DATA_VALIDATION_MESSAGE);
			colMenu.setMenuItemId(164);
			addTo.add(colMenu);
		}
		
		return combined;
	}
}
