/*
 * Keys HspMenuItem cache entries by menu id, boxed as an Integer, so all items with the same menu
 * id share one key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMenuItem;

/**
 * Key def used to index HspMenuItem objects by their menu id.
 *
 */
public class MenuItemMenuIdKeyDef extends AbstractCachedObjectKeyDef {
    public final static MenuItemMenuIdKeyDef MENU_ITEM_MENU_ID_KEY_DEF = 
        new MenuItemMenuIdKeyDef();

    public boolean isUnique() {
        // Non-unique, since one menu id can cover several items.
        return false;
    }

    public Object createKey(CachedObject object) {
        Object result = null;
        // A null object, or one that is not an HspMenuItem, gets a null key.
        if (object != null && object instanceof HspMenuItem) {
            HspMenuItem menuItem = (HspMenuItem)object;
            result = createKeyFromMenuId(menuItem.getMenuId());
        }
        return result;
    }

	public Object createKeyFromMenuId(int menuId) {
		return new Integer(menuId);
	}
}
