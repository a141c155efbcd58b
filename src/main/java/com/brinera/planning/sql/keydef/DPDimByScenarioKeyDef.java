/*
 * Groups HspDPDimension records by scenario id, boxed as an Integer. createKey reads the id from
 * the dimension, and createKeyFromScenarioId builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPDimension;

public class DPDimByScenarioKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPDimByScenarioKeyDef DP_DIM_BY_SCENARIO_KEY_DEF = new DPDimByScenarioKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPDimension)
        {
            HspDPDimension dpDim = (HspDPDimension) object;
            key = createKeyFromScenarioId(dpDim.getScenarioId());
        }

        return key;
    }

    public Object createKeyFromScenarioId(int scenarioId)
    {
        return new Integer(scenarioId);
    }

    /**
     * Several dimensions can share one scenario id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }

}
