/*
 * Keys user variable values by variable id alone, boxed as an Integer. isUnique returns false
 * because the key leaves out the user id, so the values of different users for one variable share
 * a key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserVariableValue;

public class UserVariableValueVariableIdKeyDef extends AbstractCachedObjectKeyDef {

  public static final UserVariableValueVariableIdKeyDef USER_VARIABLE_VALUE_VARIABLE_ID_KEY_DEF =
    new UserVariableValueVariableIdKeyDef();

  public boolean isUnique() {
    return false;
  }

  /**
   * Returns null for null or non-HspUserVariableValue input; otherwise delegates, so object and
   * lookup keys match.
   */
  public Object createKey(CachedObject cachedObject) {
    Object key = null;
    if (cachedObject != null &&
        cachedObject instanceof HspUserVariableValue) {
      HspUserVariableValue userVariableValue =
        (HspUserVariableValue) cachedObject;
      key = createKeyFromVariableId(userVariableValue.getVariableId());
    }
    return key;
  }

  public Object createKeyFromVariableId(int variableId) {
    Object key = new Integer(variableId);
    return key;
  }

}
