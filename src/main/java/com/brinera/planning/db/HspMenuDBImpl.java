/*
 * Keeps menus and their item trees in two caches loaded through SQL, and turns each add, update,
 * delete, copy, reorder and paste into actions queued on an HspActionSet. Most changes come in two
 * forms: one builds an action set for the session's user, queues the change through the other form
 * and runs doActions at once, while the other only queues, so callers can batch several changes.
 * initializeDB must run first, since it resolves the security service, creates both caches with it
 * and subscribes them to change events. Order among siblings is a double position. Items added
 * without a position go 10 past the last sibling, pasted items go 10 past the highest, and moves
 * swap positions between neighbours.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspMPCChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspMenuAction;
import com.brinera.planning.sql.actions.HspMenuItemAction;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.MenuItemMenuIdKeyDef;

import java.util.Iterator;
import java.util.Vector;

public class HspMenuDBImpl implements HspMenuDB {
  /**
   * Position given to an item that has none and no sibling to follow, and the floor from which
   * pasteTask searches for the highest sibling position.
   */
  private static final double DEFAULT_MENU_ITEM_POSITION = 10000.0;

  /**
   * Set only when initializeDB gets a non-null HspJS; otherwise it stays null and no listeners are
   * registered.
   */
  private HspChangeEventNotifier notifier;

  private final HspStateMgr hspStateMgr;

  private final HspSQL hspSQL;

  private HspJS hspJS;

  private HspSecDB hspSecDB;

  private int internalSessionId;

  private CachedObjectIdKeyDef orderedObjectIdKeyDef = CachedObjectIdKeyDef.ORDERED_OBJECT_ID_KEY_DEF;

  private CachedObjectDefaultKeyDef cachedObjectDefaultKeyDef = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

  /**
   * Menus, looked up by id or by name, loaded by the SQL_GET_MENUS query and built with hspSecDB.
   */
  private HspUpdateableCache<HspMenu> menuCache;

  /**
   * Menu items split into one sub cache per menu, addressed by the menu id as a one-element string
   * array; a menu's root item has an item id equal to the menu id.
   */
  private MultiPartCache<HspMenuItem> menuItemCache;

  private MenuItemMenuIdKeyDef menuItemMenuIdKeyDef = MenuItemMenuIdKeyDef.MENU_ITEM_MENU_ID_KEY_DEF;

  public HspMenuDBImpl(final HspStateMgr hspStateMgr, final HspSQL hspSQL) {
    super();
    this.hspStateMgr = hspStateMgr;
    this.hspSQL = hspSQL;
  }

  @Override
public synchronized void initializeDB(final HspJS hspJS, final int sessionId) {
    // The security service is resolved before initCache because both caches are built with it;
    // without an HspJS they get null.
    this.hspJS = hspJS;
    hspSecDB = (hspJS != null) ? hspJS.getSecDB(sessionId) : null;
    internalSessionId = sessionId;
    // Caches are rebuilt before listeners are added so the handlers wrap the new instances;
    // calling initializeDB again replaces both caches.
    initCache();
    if (hspJS != null) {
      notifier = hspJS.getChangeEventNotifier(sessionId);
      if (notifier != null) {
        // Menus and items get separate handler types because the menu cache is an
        // HspUpdateableCache and the item cache a MultiPartCache.
        notifier.addChangeEventListener(new HspUCChangeEventHandler(menuCache), HspMenu.class);
        notifier.addChangeEventListener(new HspMPCChangeEventHandler(menuItemCache), HspMenuItem.class);
      }
    }
  }

  private synchronized void initCache() {
    menuCache = new HspUpdateableCache<HspMenu>(new JDBCCacheLoader(HspMenu.class, "SQL_GET_MENUS", hspSQL), hspSecDB);

    menuItemCache = new MultiPartCache<HspMenuItem>(HspMenuItem.class, "SQL_GET_MENU_ITEMS_IN_MENU", hspSQL, hspSecDB);
    menuItemCache.setRootAsKey(0);
  }

  @Override
public Vector<HspMenu> getMenus(final int sessionId) {
    // Only the session check guards this read; the getMenu overloads and the getMenuItem overloads
    // do not call verify.
    hspStateMgr.verify(sessionId);
    return menuCache.getUnfilteredCache();
  }
  /**
   * Get vector of all menu ids
   * @return Vector of menuIds
   */
  @Override
public Vector<Integer> getAllMenuIds(final int sessionId) {
    hspStateMgr.verify(sessionId);
    // Stays null when the cache yields no vector, so callers must tell null from empty: an empty
    // cache gives an empty vector, not null.
    Vector<Integer> menuIds = null;
    Vector<HspMenu> menus = menuCache.getUnfilteredCache();
    if (menus != null) {
      menuIds = new Vector<Integer>();
      for (int m = 0; m < menus.size(); m++) {
        final HspMenu currentMenu = menus.elementAt(m);
        // Null slots are skipped, so the result can be shorter than the menu vector.
        if (currentMenu != null) {
          menuIds.add(new Integer(currentMenu.getMenuId()));
        }
      }
    }
    return menuIds;
  }

  /**
   * Get the menu object with the given menu id.
   * @param menuId
   * @return HspMenu
   */
  @Override
public HspMenu getMenu(final int menuId) {
    final HspMenu thisMenu = menuCache.getObject(menuId);
    return thisMenu;
  }

  @Override
public HspMenu getMenu(final String menu) {
    return menuCache.getObject(menu);
  }

  @Override
public Vector<HspMenuItem> getMenuItems(final int menuId, final int sessionId) {
    hspStateMgr.verify(sessionId);
    // The menu id becomes the one-element string key that selects that menu's sub cache.
    final Vector<HspMenuItem> menuItems = menuItemCache.getSubCache(new String[] { Integer.toString(menuId)}).getUnfilteredCache();
    for (int i = 0; i < menuItems.size(); i++) {
      final HspMenuItem menuItem = menuItems.get(i);
      // The root item is recognised by its item id matching the menu id; the loop stops at the
      // first match, so the removal cannot shift the index onto an unchecked element.
      if ((menuItem != null) && (menuItem.getMenuId() == menuItem.getMenuItemId())) {
        // This menu item is the root item for the menu, and
        // should not be returned.
        menuItems.remove(i);
        break;
      }
    }
    return menuItems;
  }

  @Override
public synchronized HspMenuItem getMenuItem(final int menuId, final int menuItemId) {
    // Both lookups pick the menu's sub cache first, then find the item inside it; passing the menu
    // id as the item id yields the menu's root item.
    return menuItemCache.getObject(new String[] { Integer.toString(menuId)}, menuItemId);
  }

  @Override
public synchronized HspMenuItem getMenuItem(final int menuId, final String menuItemName) {
    return menuItemCache.getObject(new String[] { Integer.toString(menuId)}, menuItemName);
  }

  @Override
public synchronized void addMenu(final HspMenu menu, final int sessionId) throws Exception {
    // The session's user goes into the action set, and nothing is written until doActions runs on
    // the last line.
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    addMenu(menu, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void addMenu(final HspMenu menu, final HspActionSet actionSet, final int sessionId) {
    // Only queues the add; the caller runs doActions, so several changes can go out together.
    hspStateMgr.verify(sessionId);
    // 0 = add
    actionSet.addAction(new HspMenuAction(), 0, menu);
  }

  @Override
public synchronized void updateMenu(final HspMenu menu, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    updateMenu(menu, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void updateMenu(final HspMenu menu, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // 1 = update
    actionSet.addAction(new HspMenuAction(), 1, menu);
  }

  @Override
public synchronized void deleteMenu(final HspMenu menu, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    deleteMenu(menu, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void deleteMenu(final HspMenu menu, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    if (menu == null) {
      throw new IllegalArgumentException("Unable to delete null menu.");
    }
    // Retrieve the root menu item, namely, the one with an ID
    // equal to that of the menu.
    final HspMenuItem rootMenuItem = getMenuItem(menu.getId(), menu.getId());
    final Vector children = rootMenuItem.getChildren();
    // Delete each of the children, so that all the menu items
    // beneath the root are deleted.
    if (children != null) {
      // Each child is cloned for update before its delete is queued, and deleteMenuItem recurses
      // into its children, so the tree below the root is queued before the menu itself: for root,
      // A, and A's child B, the queue reads B, A, menu.
      for (final Iterator it = children.iterator(); it.hasNext();) {
        HspMenuItem child = (HspMenuItem) it.next();
        child = (HspMenuItem) child.cloneForUpdate();
        deleteMenuItem(child, actionSet, sessionId);
      }
    }
    // 2 = delete
    actionSet.addAction(new HspMenuAction(), 2, menu);
  }

  @Override
public synchronized HspMenu copyMenu(final int menuId, final String newName, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    // Retrieve the original menu.
    final HspMenu oldMenu = getMenu(menuId);
    // These checks run after the action set is built but before anything is queued, so a bad id or
    // a null name writes nothing.
    if (oldMenu == null) {
      throw new IllegalArgumentException("Invalid menuItem list id: " + menuId);
    }
    if (newName == null) {
      throw new IllegalArgumentException("New menuItem list name may not be null.");
    }
    // The source root is fetched before the copy is made, because its children are the tree that
    // gets duplicated.
    final HspMenuItem oldMenuRoot = getMenuItem(menuId, menuId);
    final HspMenu menu = (HspMenu) oldMenu.cloneForUpdate();
    // Reset the object id, clear the children so that they're not copied,
    // clear the clonedFrom reference and set the new menu name.
    menu.setObjectId(0);
    menu.setChildren(null);
    menu.setMenuId(0);
    menu.clearClonedFrom();
    menu.setObjectName(newName);
    addMenu(menu, actionSet, sessionId);
    // Save the new menu before its items are copied.
    actionSet.doActions(false);
    // Starting at the root, copy all the child menuItems recursively.
    copyChildMenuItemsToNewParent(oldMenuRoot, menu, actionSet);
    actionSet.doActions();
    // Return the menu.
    return menu;
  }

  /**
   * This function copies the menuItems beneath the oldParent to the newParent,
   * recursively.
   * @param oldParent The 'parent' of the menuItem hierarchy that will be copied.
   * @param newParent The 'parent' of the menuItem hierarchy that will be created.
   */
  private void copyChildMenuItemsToNewParent(final HspMenuItem oldParent, final HspMenuItem newParent, final HspActionSet actionSet) throws Exception {
    // Recursion stops at a null parent on either side or at an old parent with no children vector,
    // which is how leaves end the descent.
    if ((oldParent != null) && (newParent != null) && (oldParent.getChildren() != null)) {
      // Each copy takes the menu id of the new parent, so the whole copied tree lands in the new
      // menu.
      final int menuId = newParent.getMenuId();
      final Vector children = oldParent.getChildren();
      final int numChildren = children.size();
      // One action object is reused for every add at this level.
      final HspAction action = new HspMenuItemAction();
      // Copy each child menuItem to a new child menuItem, and
      // copy the children of that child all the way down the
      // hierarchy.
      for (int i = 0; i < numChildren; i++) {
        final HspMenuItem oldChild = (HspMenuItem) children.get(i);
        if (oldChild != null) {
          // The copy keeps the old child's other fields, while its id, children, menu and parent
          // are reset so it is added as a new item under newParent.
          final HspMenuItem newChild = (HspMenuItem) oldChild.cloneForUpdate();
          newChild.setObjectId(0);
          newChild.setChildren(null);
          newChild.setMenuId(menuId);
          newChild.setParentId(newParent.getId());
          newChild.setParent(newParent);
          // Each child's add is run before recursing because its own children take
          // newChild.getId() as their parent id; the walk is depth-first, so a parent with
          // children A (holding A1) and B copies A, A1, then B.
          actionSet.addAction(action, 0, newChild);
          // Save the new child before copying its own children.
          actionSet.doActions(false);
          // Now cascade this all the way down.
          copyChildMenuItemsToNewParent(oldChild, newChild, actionSet);
        }
      }
    }
  }

  @Override
public synchronized void addMenuItem(final HspMenuItem menuItem, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    // Only this overload fills in a missing position; items queued through the action-set overload
    // keep whatever position they carry.
    initializeMenuItemPostion(menuItem);
    addMenuItem(menuItem, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void addMenuItem(final HspMenuItem menuItem, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    actionSet.addAction(new HspMenuItemAction(), 0, menuItem);
  }

  @Override
public synchronized void updateMenuItem(final HspMenuItem menuItem, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    updateMenuItem(menuItem, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void updateMenuItem(final HspMenuItem menuItem, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    actionSet.addAction(new HspMenuItemAction(), 1, menuItem);
  }

  @Override
public synchronized void updateMenuItems(final HspMenuItem[] menuItems, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    updateMenuItems(menuItems, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void updateMenuItems(final HspMenuItem[] menuItems, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // The whole array goes into a single update action.
    actionSet.addAction(new HspMenuItemAction(), 1, menuItems);
  }

  @Override
public synchronized void deleteMenuItem(final HspMenuItem menuItem, final int sessionId) throws Exception {
    final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    final HspActionSet actionSet = new HspActionSet(hspSQL, user);
    deleteMenuItem(menuItem, actionSet, sessionId);
    actionSet.doActions();
  }

  @Override
public synchronized void deleteMenuItem(final HspMenuItem menuItem, final HspActionSet actionSet, final int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // Children are queued before the item itself, depth first, so no item appears in the queue
    // ahead of its descendants.
    final Vector children = menuItem.getChildren();
    if (children != null) {
      for (final Iterator it = children.iterator(); it.hasNext();) {
        final HspMenuItem child = (HspMenuItem) it.next();
        deleteMenuItem(child, actionSet, sessionId);
      }
    }
    actionSet.addAction(new HspMenuItemAction(), 2, menuItem);
  }

  @Override
public synchronized void moveMenuItemUp(HspMenuItem menuItem, final int sessionId) throws Exception {
    if (menuItem != null) {
      // The parent is looked up in the item's own menu by the item's parent id; without a parent
      // nothing moves.
      final HspMenuItem parent = getMenuItem(menuItem.getMenuId(), menuItem.getParentId());
      if (parent != null) {
        final Vector siblings = parent.getChildren();
        // An offset of -1 asks HspUtils.getSibling for the neighbour before menuItem in siblings;
        // with no such neighbour the method returns without writing.
        HspMenuItem previousMenuItem = (HspMenuItem) HspUtils.getSibling(menuItem, siblings, -1);
        if (previousMenuItem != null) {
          // The swap is done on cloneForUpdate copies and both are written in one updateMenuItems
          // call; an item at 10020 with its previous sibling at 10010 ends at 10010, the sibling
          // at 10020.
          menuItem = (HspMenuItem) menuItem.cloneForUpdate();
          previousMenuItem = (HspMenuItem) previousMenuItem.cloneForUpdate();
          final double position = menuItem.getPosition();
          menuItem.setPosition(previousMenuItem.getPosition());
          previousMenuItem.setPosition(position);
          updateMenuItems(new HspMenuItem[] { menuItem, previousMenuItem }, sessionId);
        }
      }
    }
  }

  @Override
public synchronized void moveMenuItemDown(HspMenuItem menuItem, final int sessionId) throws Exception {
    if (menuItem != null) {
      final HspMenuItem parent = getMenuItem(menuItem.getMenuId(), menuItem.getParentId());
      if (parent != null) {
        final Vector siblings = parent.getChildren();
        // Mirror of moveMenuItemUp with offset 1: menuItem and the sibling after it swap positions
        // and are saved together.
        HspMenuItem nextMenuItem = (HspMenuItem) HspUtils.getSibling(menuItem, siblings, 1);
        if (nextMenuItem != null) {
          menuItem = (HspMenuItem) menuItem.cloneForUpdate();
          nextMenuItem = (HspMenuItem) nextMenuItem.cloneForUpdate();
          final double position = menuItem.getPosition();
          menuItem.setPosition(nextMenuItem.getPosition());
          nextMenuItem.setPosition(position);
          updateMenuItems(new HspMenuItem[] { menuItem, nextMenuItem }, sessionId);
        }
      }
    }
  }

  // Moves the source item under the destination, placing it after
  // the destination's existing children.
  @Override
public synchronized void pasteTask(HspMenuItem srcMnuItem, HspMenuItem destMnuItem, final int sessionId) throws Exception {
    if ((srcMnuItem != null) && (destMnuItem != null)) {
      // same level
      if (srcMnuItem.getId() == destMnuItem.getId()) {
        throw new HspRuntimeException("MSG_MNU_ITEM_PASTE_INVALID");
      }

      double position = DEFAULT_MENU_ITEM_POSITION;
      Vector children = null;
      // 103 = menu object type
      if (destMnuItem.getObjectType() == HspConstants.gObjType_Menu) {
        // A menu destination holds its items under its root item, found with the menu id and the
        // destination id as keys.
        final HspMenuItem root = getMenuItem(destMnuItem.getMenuId(), destMnuItem.getId());
        if (root == null) {
          throw new RuntimeException("Invalid Menu id: " + destMnuItem.getId());
        } else {
          children = root.getChildren();
        }
      } // If the destination node is a menu
      else {
        // Only items of menu item type 0 that are not separator bars may take children; anything
        // else raises an error before any change is made.
        if (destMnuItem.getMenuItemType() != 0) {
          throw new HspRuntimeException("MSG_CANNOT_ADD_CHILDREN_TO_MENU_ITEM");
        } // If the destination node is a task
        else {
          if (destMnuItem.isSeparatorBar()) {
            throw new HspRuntimeException("MSG_CANNOT_ADD_CHILDREN_TO_SEPARATOR");
          } // a separator bar can't have children
          else {
            children = destMnuItem.getChildren();
          }
        }
      }

      // If the menu item has children, set the position to the highest + 10
      if (children != null) {
        // Position starts at 10000, so the result is the larger of 10000 and the highest child
        // position, plus 10: children at 10000 and 10050 give 10060, an empty children vector
        // gives 10010, and no vector at all keeps 10000.
        HspMenuItem childMnuItem = null;
        for (int i = 0; i < children.size(); i++) {
          childMnuItem = (HspMenuItem) children.elementAt(i);
          if ((childMnuItem != null) && (childMnuItem.getPosition() > position)) {
            position = childMnuItem.getPosition();
          }
        }
        position += 10.0;
      }
      // Only the parent id and position change on the clone; the menu id is left as it was, and
      // the write goes through updateMenuItem in its own action set.
      srcMnuItem = (HspMenuItem) srcMnuItem.cloneForUpdate();
      srcMnuItem.setParentId(destMnuItem.getId());
      srcMnuItem.setPosition(position);
      updateMenuItem(srcMnuItem, sessionId);
    }
  }

  /**
   * Initialize the position of the menuItem, if it does not have a naturally
   * assigned one.
   * @param menuItem
   */
  private void initializeMenuItemPostion(final HspMenuItem menuItem) {
    // A position of zero or below counts as missing. The item then follows the last element of the
    // parent's children, not the highest position: a last child at 10030 gives 10040, and with no
    // parent or no children it keeps 10000.
    if (menuItem.getPosition() <= 0) {
      menuItem.setPosition(DEFAULT_MENU_ITEM_POSITION);
      final HspMenuItem parent = getMenuItem(menuItem.getMenuId(), menuItem.getParentId());
      if ((parent != null) && (parent.hasChildren())) {
        final Vector children = parent.getChildren();
        final HspMenuItem lastMenuItem = (HspMenuItem) children.lastElement();
        if (lastMenuItem != null) {
          menuItem.setPosition(lastMenuItem.getPosition() + 10.0);
        }
      }
    }
  }

  @Override
public void invalidateUnusedCache() {
  }

  @Override
public void changeEventOccured(final HspChangeEvent hspChangeEvent) {
  }

}
