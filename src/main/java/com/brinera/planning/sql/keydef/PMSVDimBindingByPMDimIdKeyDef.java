/*
 * Keys HspPMSVDimBinding objects by getPMDimId as a boxed Integer and declares that key unique.
 * PMSVDimBindingByScenarioIdVersionIdKeyDef indexes the same bindings by three other values.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSVDimBinding;

public class PMSVDimBindingByPMDimIdKeyDef  extends AbstractCachedObjectKeyDef
{
    public static final PMSVDimBindingByPMDimIdKeyDef PM_SVDIM_BINDING_BY_PM_DIM_ID_KEY_DEF = new PMSVDimBindingByPMDimIdKeyDef();

    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject obj)
    {
        Object result = null;
        // Null or non-HspPMSVDimBinding input yields a null key.
        if(obj!=null && obj instanceof HspPMSVDimBinding)
        {
            HspPMSVDimBinding binding = (HspPMSVDimBinding) obj;
            result = createKeyFromPMDimId(binding.getPMDimId());            
        }
        return result;
    }
    
    public Object createKeyFromPMDimId(int pmDimId)
    {
        return new Integer(pmDimId);
    }

    


}
