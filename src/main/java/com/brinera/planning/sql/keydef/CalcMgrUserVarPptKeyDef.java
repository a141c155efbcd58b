/*
 * Builds the full key of a calculation-manager user-variable record from eight fields: rule name,
 * user id, variable name, variable rule name, sequence id, sequence index, launch location and
 * location sub-type. createKey reads them from an HspCalcMgrUserVarPpt, and
 * createKeyFromUserIdRuleId builds the same key from raw values. In that key, getValue replaces
 * nulls in four of the String parts.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class CalcMgrUserVarPptKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrUserVarPptKeyDef USER_VAR_PPT_KEY_DEF = new CalcMgrUserVarPptKeyDef();
    
    /**
     * Stands in for null optional parts; as an instance field, each instance holds its own copy.
     */
    private String EMPTY_STRING = "";

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object that is not an HspCalcMgrUserVarPpt, yields a null key.
        if (object != null && object instanceof HspCalcMgrUserVarPpt)
        {
            HspCalcMgrUserVarPpt userVar = (HspCalcMgrUserVarPpt) object;
            key = createKeyFromUserIdRuleId(userVar.getRuleName(), userVar
                    .getUserId(), userVar.getVariableName(), userVar
                    .getVariableRuleName(), userVar.getSequenceId(), userVar
                    .getSequenceIndex(), userVar.getLaunchLocation(), userVar
                    .getLocationSubType());
        }

        return key;
    }
    
    /**
     * Maps null to EMPTY_STRING, so a null part and a part equal to EMPTY_STRING produce the same
     * key part.
     */
    private String getValue(String value)
    {
        return value != null ? value : EMPTY_STRING;
    }

    public Object createKeyFromUserIdRuleId(String ruleName,
                                            int user,
                                            String varName,
                                            String varRuleName,
                                            int seqId,
                                            String seqIndex,
                                            String launchLocation,
                                            String locationSubType)
    {
        // The rule name and variable name go in as given, nulls included; only varRuleName,
        // seqIndex, launchLocation and locationSubType pass through getValue. The two ints are
        // boxed as Integers.
        Object key = new HspMultipartKey(new Object[] { ruleName,
                new Integer(user), varName, getValue(varRuleName),
                new Integer(seqId), getValue(seqIndex),
                getValue(launchLocation), getValue(locationSubType) });

        return key;
    }

}
