/*
 * Groups calc-script info records by their int plan type, using the boxed Integer itself as the
 * key. createKey reads the plan type from an HspCalcScriptInfo, and createKeyFromPlanType builds
 * the same key for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcScriptInfo;

public class CalcScriptInfoByPlanTypeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcScriptInfoByPlanTypeKeyDef CALC_SCRIPT_INFO_BY_PLAN_TYPE_KEY = new CalcScriptInfoByPlanTypeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object result = null;
        
        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspCalcScriptInfo)
        {
            HspCalcScriptInfo calcInfo = (HspCalcScriptInfo) object;
            result = createKeyFromPlanType(calcInfo.getPlanType());
        }
        
        return result;
    }
    
    public Object createKeyFromPlanType(int planType)
    {
        return new Integer(planType);
    }

    /**
     * Returns false because several script records can share one plan type.
     */
    public boolean isUnique()
    {
        return false;
    }

}
