/*
 * Turns a data-validation condition's compare value into a cache key holding it as an integer
 * selection id, only when its compare type is cross-dimension member; one shared instance is
 * exposed as a constant.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.sql.CachedObject;

public class DVCompareValueSelIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVCompareValueSelIdKeyDef DATA_VALIDATION_COMPARE_VALUE_SEL_ID_KEY = new DVCompareValueSelIdKeyDef();

    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspDVCond) {
            HspDVCond cond = (HspDVCond) object;
            if(cond.getCompareType() == HspDVCond.CROSS_DIMENSION_MEMBER)
            	try { 
            		// If parsing fails the exception is swallowed and null is returned, as for an
            		// object that is not a condition.
            		result = createKeyFromSelId(Integer.valueOf(cond.getCompareValue()));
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
