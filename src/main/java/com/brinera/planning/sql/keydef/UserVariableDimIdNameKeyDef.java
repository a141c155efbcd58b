/*
 * Builds cache keys for user variables from a dimension id and a variable name. createKey reads
 * both fields from an HspUserVariable and passes them to createKeyFromDimIdName, so keys built
 * from cached objects and keys built from raw values for lookups come out the same way.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspStringIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserVariable;

public class UserVariableDimIdNameKeyDef extends AbstractCachedObjectKeyDef {

  public static final UserVariableDimIdNameKeyDef USER_VARIABLE_DIM_ID_NAME_KEY_DEF = new UserVariableDimIdNameKeyDef();

  private final boolean caseSensitive;

  public UserVariableDimIdNameKeyDef() {
    this(false);
  }

  public UserVariableDimIdNameKeyDef(boolean caseSensitiveKey) {
    super();
    this.caseSensitive = caseSensitiveKey;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public Object createKey(CachedObject cachedObject) {
    Object key = null;
    if (cachedObject != null && cachedObject instanceof HspUserVariable) {
      HspUserVariable userVariable = (HspUserVariable) cachedObject;
      key = createKeyFromDimIdName(userVariable.getDimId(), userVariable.getVariableName());
    }
    return key;
  }

  public Object createKeyFromDimIdName(int dimId, String varName) {
    Object key = new HspStringIntKey(updateKeyByCaseSensetivity(varName), dimId);
    return key;
  }

  /**
   * When the instance is case-insensitive (the default), the name is lower-cased with the default
   * locale, so "Rate" and "RATE" under dim 5 give the same key; a null name is passed through
   * unchanged.
   */
  private String updateKeyByCaseSensetivity(String key) {  
    if (key != null && !isCaseSensitive()) { 
      key = key.toLowerCase();
    }
    return key;
  }

}
