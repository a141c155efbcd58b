/*
 * Turns a data-validation condition's compare-to value into a cache key holding it as an integer
 * selection id; one shared instance is exposed as a constant.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.sql.CachedObject;

public class DVCompareToValueSelIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVCompareToValueSelIdKeyDef DATA_VALIDATION_COMPARE_TO_VALUE_SEL_ID_KEY = new DVCompareToValueSelIdKeyDef();

    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspDVCond) {
            HspDVCond cond = (HspDVCond) object;
            // && binds tighter than ||, so a cross-dimension compare-to type alone qualifies,
            // while a member compare also needs the IN or NOT IN operator.
            if(cond.getCompareType() == HspDVCond.MEMBER 
            		&& (cond.getOperator() == HspDVCond.OP_IN || cond.getOperator() == HspDVCond.OP_NOT_IN)
            		|| cond.getCompareToType() == HspDVCond.CROSS_DIMENSION_MEMBER)
            try { 
            	// A value that fails to parse leaves the key null.
            	result = createKeyFromSelId(Integer.valueOf(cond.getCompareToValue()));
            } catch (NumberFormatException e) { 
            }
        }
        return result;
    }

    public Object createKeyFromSelId(int selId) {
        return selId;
    }

    @Override
    public boolean isUnique() {
        return false;
    }
}
