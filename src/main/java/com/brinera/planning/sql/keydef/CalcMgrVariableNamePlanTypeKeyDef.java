/*
 * Keys calculation-manager variables by upper-cased name, upper-cased location sub-type and rule
 * id. createKey reads these from an HspCalcMgrVariable, and createKeyFromVariableNamePlanType
 * builds the same key from raw values, so name and sub-type match regardless of case.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrVariable;

public class CalcMgrVariableNamePlanTypeKeyDef extends
		AbstractCachedObjectKeyDef
{

	public static final CalcMgrVariableNamePlanTypeKeyDef VARIABLE_NAME_PLAN_TYPE_KEY_DEF = new CalcMgrVariableNamePlanTypeKeyDef();
	
    public Object createKey(CachedObject object)
	{
		Object key = null;

        if (object != null && object instanceof HspCalcMgrVariable)
		{
            HspCalcMgrVariable variable = (HspCalcMgrVariable) object;
            // A rule id of -1 is stored as 0, so variables with rule id -1 and 0 share a key.
            key = createKeyFromVariableNamePlanType(variable.getName(), variable
                    .getLocationSubType(),
                    variable.getRuleId() == -1 ? 0 : variable.getRuleId());
		}

		return key;
	}

    public Object createKeyFromVariableNamePlanType(String varName,
                                                    String planType,
                                                    int ruleId)
	{
        // Both Strings must be non-null, since toUpperCase on null throws NullPointerException;
        // e.g. ("var1", "plan1", 0) gives ("VAR1", "PLAN1", 0).
        Object key = new HspMultipartKey(new Object[] {
                varName.toUpperCase(), planType.toUpperCase(), new Integer(ruleId) });
		return key;
	}
}
