/*
 * Keys view map objects by the pair of user id and view id, held in an HspMultipartKey of two
 * Integers with the user id first. getKey and createKey run the same logic: both return null for
 * null or non-HspViewMapObject input and otherwise delegate to createKeyFromUserIdViewId, which
 * callers can also use to build a matching lookup key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspViewMapObject;

public class ViewMapUserIdViewIdKeyDef extends AbstractCachedObjectKeyDef {

  public static final ViewMapUserIdViewIdKeyDef VIEW_MAP_USER_ID_VIEW_ID_KEY = new ViewMapUserIdViewIdKeyDef();

  public Object getKey(CachedObject cachedObject) {
    Object result = null;
    if (cachedObject != null && cachedObject instanceof HspViewMapObject) {
      HspViewMapObject viewMapObject = (HspViewMapObject) cachedObject;
      result = createKeyFromUserIdViewId(viewMapObject.getUserId(), viewMapObject.getViewId());
    }
    return result;
  }

  public Object createKey(CachedObject cachedObject) {
    Object result = null;
    if (cachedObject != null && cachedObject instanceof HspViewMapObject) {
      HspViewMapObject viewMapObject = (HspViewMapObject) cachedObject;
      result = createKeyFromUserIdViewId(viewMapObject.getUserId(), viewMapObject.getViewId());
    }
    return result;
  }

  public Object createKeyFromUserIdViewId(int userId, int viewId) {
    return new HspMultipartKey(new Object[] { new Integer(userId), new Integer(viewId) });
  }

}
