/*
 * Tracks which items of one menu are collapsed and walks that menu's items depth-first in display
 * order. The tree owns the menu DB, the menu id and the set of collapsed ids, and every traverser
 * it creates shares that set through the tree's synchronized methods. A MenuTraverser keeps a
 * stack of parent-level iterators: it descends into an item's children when the item has any and
 * is expanded, and pops back when a level runs out. Callers loop hasNext() then next(), and read
 * the current item, depth and position path after each next().
 */
package com.brinera.planning;

import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.sql.HspMenuItem;

import java.util.HashSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class HspMenuTree {

    public HspMenuTree(HyperionPlanningBean planning, int menuId) {
        HspJS hspJS = planning.getHspJS();
        hspMenuDB = hspJS.getMenuDB(planning.getSessionId());
        this.menuId = menuId;
    }

    public HspMenuTree(HspMenuDB menuDB, int menuId) {
        this.hspMenuDB = menuDB;
        this.menuId = menuId;
    }

    public synchronized int getMenuId() {
        return menuId;
    }

    /**
     * An id absent from the set counts as expanded, so every item starts expanded; collapsing the
     * same id twice keeps one entry.
     */
    public synchronized void collapseMenuItem(int menuItemId) {
        collapsed.add(createKey(menuItemId));
    }

    public synchronized void expandMenuItem(int menuItem) {
        collapsed.remove(createKey(menuItem));
    }

    public synchronized boolean isMenuItemExpanded(int menuItemId) {
        return !collapsed.contains(createKey(menuItemId));
    }

    private synchronized Object createKey(int taskId) {
        return new Integer(taskId);
    }

    /**
     * This is the only way to build a traverser, and it always passes true, so collapsed items are
     * never descended into.
     */
    public MenuTraverser menuTraverser() {
        return new MenuTraverser(true);
    }

    public class MenuTraverser {

        /**
         * The walk starts at the root's children, and next() never returns the root itself. A root
         * with null children leaves the iterator null, so hasNext() reports false.
         */
        private MenuTraverser(boolean honorCollapsed) {
            this.honorCollapsed = honorCollapsed;
            // A null lookup makes the constructor throw instead of yielding an empty walk.
            HspMenuItem rootMenu = hspMenuDB.getMenuItem(menuId, menuId);
            if (rootMenu == null) {
                throw new RuntimeException("Invalid Menu id: " + menuId);
            }
            Vector children = rootMenu.getChildren();
            if (children != null) {
                childMenuItems = children.listIterator();
            }
        }

        /**
         * Pops finished levels until one has items left or the stack is empty, which moves the
         * traverser. next() calls this first so the parent iterator is back in place before the
         * index path is read.
         */
        public boolean hasNext() {
            boolean hasNext = false;

            while ((childMenuItems == null || !childMenuItems.hasNext()) && !locations.empty()) {
                childMenuItems = (ListIterator) locations.pop();
            }

            if (childMenuItems != null && childMenuItems.hasNext()) {
                hasNext = true;
            }

            return hasNext;
        }

        public void next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            int i;
            generation = locations.size();
            menuItemIndex = new int[locations.size() + 1];
            for (i = 0; i < locations.size(); i++) {
                // Each saved iterator sits just past the item being descended into, so nextIndex()
                // - 1 is that ancestor's position. With root children A, B and A's children A1,
                // A2, the walk gives A [0], A1 [0,0], A2 [0,1], then B [1] once A's level is
                // popped.
                menuItemIndex[i] = ((ListIterator) locations.get(i)).nextIndex() - 1;
            }
            menuItemIndex[locations.size()] = childMenuItems.nextIndex();

            HspMenuItem menuItem = (HspMenuItem) childMenuItems.next();
            currentMenuItem = menuItem;
            Vector children = menuItem.getChildren();
            // Descent is decided here, from the expanded state when the item is returned.
            // Collapsing the current item afterwards does not undo a descent already made.
            if ((children != null) && !children.isEmpty()) {
                if (isExpanded() || !honorCollapsed) {
                    locations.push(childMenuItems);
                    childMenuItems = children.listIterator();
                }
            }
        }

        public int getGeneration() {
            return generation;
        }

        /**
         * Returns the traverser's own array, which is null before the first next(). Each next()
         * builds a new array, so arrays handed out earlier keep their values.
         */
        public int[] getMenuItemIndex() {
            return menuItemIndex;
        }

        public String getMenuItemIndexDisplay(int minDigits) {
            StringBuffer buffer = new StringBuffer();
            addMenuItemIndexDisplay(buffer, minDigits);
            return buffer.toString();
        }

        public String getMenuItemNameWithIndexDisplay(int minDigits) {
            StringBuffer buffer = new StringBuffer();
            addMenuItemIndexDisplay(buffer, minDigits);

            buffer.append(" ");
            HspMenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                buffer.append(menuItem.getName());
            }

            return buffer.toString();
        }

        /**
         * Writes the path 1-based and dot-separated, with 0 for positions past the index. With
         * index [0,1] and digits of 3, the loop writes 1.2.0.
         */
        private void addMenuItemIndexDisplay(StringBuffer buffer, int minDigits) {
            int digits = minDigits;
            int taskIndex[] = getMenuItemIndex();
            if (taskIndex != null) {
                digits = HspUtils.max(minDigits, taskIndex.length);
            }

            for (int i = 0; i < digits; i++) {
                if (taskIndex != null && i < taskIndex.length) {
                    buffer.append(taskIndex[i] + 1);
                } else {
                    buffer.append("0");
                }

                if (i + 1 < digits) {
                    buffer.append(".");
                }
            }
        }

        public HspMenuItem getMenuItem() {
            return currentMenuItem;
        }

        public int getMenuItemId() {
            int menuItemId = -1;
            HspMenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                menuItemId = menuItem.getId();
            }
            return menuItemId;
        }

        public void collapse() {
            HspMenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                collapseMenuItem(menuItem.getId());
            }
        }

        public void expand() {
            HspMenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                expandMenuItem(menuItem.getId());
            }
        }

        /**
         * Returns false when there is no current item, unlike isMenuItemExpanded, which treats any
         * id not in the set as expanded.
         */
        public boolean isExpanded() {
            boolean expanded = false;
            HspMenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                expanded = isMenuItemExpanded(menuItem.getId());
            }
            return expanded;
        }

        private Stack locations = new Stack();
        private HspMenuItem currentMenuItem = null;
        private ListIterator childMenuItems;
        private int generation = 0;
        private int[] menuItemIndex;
        private boolean honorCollapsed;

    }

    private final HspMenuDB hspMenuDB;
    private final int menuId;
    private final Set collapsed = new HashSet();

}
