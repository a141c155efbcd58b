/*
 * Keys user variable values by user id and variable id. createKey reads both ids from a cached
 * HspUserVariableValue and hands them to createKeyFromUserIdVariableId, which callers can also use
 * directly to build a matching lookup key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserVariableValue;

/**
 * This class builds the userId and variableId key
 * The key is an HspDualIntKey.
 */
public class UserVariableValueUserIdVariableIdKeyDef extends
                                                    AbstractCachedObjectKeyDef {

  public static final UserVariableValueUserIdVariableIdKeyDef USER_VARIABLE_VALUE_USER_ID_VARIABLE_ID_KEY_DEF =
    new UserVariableValueUserIdVariableIdKeyDef();

  /**
   * Returns null for null input or for any object that is not an HspUserVariableValue, so
   * unrelated cached types get no key under this definition.
   */
  public Object createKey(CachedObject cachedObject) {
    Object key = null;
    if (cachedObject != null &&
        cachedObject instanceof HspUserVariableValue) {
      HspUserVariableValue userVariableValue =
        (HspUserVariableValue) cachedObject;
      key =
          createKeyFromUserIdVariableId(userVariableValue.getUserId(), userVariableValue.getVariableId());
    }
    return key;
  }

  public Object createKeyFromUserIdVariableId(int userId, int variableId) {
    Object key = new HspDualIntKey(userId, variableId);
    return key;
  }

}
