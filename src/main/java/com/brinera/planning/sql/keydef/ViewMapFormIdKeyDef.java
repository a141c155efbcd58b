/*
 * Keys view map objects by form id, boxed as an Integer, and reports the key as non-unique through
 * isUnique. createKey yields null for anything that is not an HspViewMapObject.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspViewMapObject;

public class ViewMapFormIdKeyDef extends AbstractCachedObjectKeyDef {

  public static final ViewMapFormIdKeyDef VIEW_MAP_FORM_ID_KEY = new ViewMapFormIdKeyDef();

  public boolean isUnique() {
    return false;
  }

  public Object createKey(CachedObject cachedObject) {
    Object result = null;
    if (cachedObject != null && cachedObject instanceof HspViewMapObject) {
      HspViewMapObject viewMapObject = (HspViewMapObject) cachedObject;
      result = createKeyFromFormId(viewMapObject.getFormId());
    }
    return result;
  }

  /**
   * Callers can use this directly to build a lookup key equal to the one createKey derives.
   */
  public Object createKeyFromFormId(int formId) {
    return new Integer(formId);
  }

}
