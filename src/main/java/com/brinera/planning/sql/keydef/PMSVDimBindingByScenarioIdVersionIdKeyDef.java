/*
 * Keys HspPMSVDimBinding objects by scenario id, version id and getDpMemberId, boxed into a
 * TriVal, and declares the key unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.TriVal;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSVDimBinding;

public class PMSVDimBindingByScenarioIdVersionIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMSVDimBindingByScenarioIdVersionIdKeyDef PM_SVDIM_BINDING_BY_SCENARIO_ID_VERSION_ID_KEY_DEF = new PMSVDimBindingByScenarioIdVersionIdKeyDef();

    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject obj)
    {
        Object result = null;
        if(obj!=null && obj instanceof HspPMSVDimBinding)
        {
            HspPMSVDimBinding binding = (HspPMSVDimBinding) obj;
            result = createKeyFromScenarioIdVersionId(binding.getScenarioId(), binding.getVersionId(), binding.getDpMemberId());
        }
        return result;
    }
    
   
    /**
     * The method takes three values, and dpMemberId is part of the key too. A binding with
     * scenario 10, version 20 and dpMemberId 30 keys as TriVal(10, 20, 30), so lookups must pass
     * all three values.
     */
    public Object createKeyFromScenarioIdVersionId( int scenarioId, int versionId, int dpMemberId)
    {
        return new TriVal<>(scenarioId, versionId, dpMemberId);
    }

}
