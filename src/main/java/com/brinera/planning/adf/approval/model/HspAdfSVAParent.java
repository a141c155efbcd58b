/*
 * Presents one approvals dimension and groups its scenario-version bindings into one child per
 * scenario. getChildren reads the bindings fresh on each call and collects the versions of each
 * scenario in binding order. It then wraps each group in an HspAdfSVAChild, which builds its
 * labels at once.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HspAdfSVAParent {
    private final HyperionPlanningBean planning;
    private final HspPMDimension pmDim;

	public HspAdfSVAParent(HspPMDimension pmDim, HyperionPlanningBean planning) {
        this.pmDim = pmDim;
        this.planning = planning;
    }

    public String getPMDimName() {
        return pmDim.getName();
    }
    
    public String getPMDimDesc() {
        return pmDim.getDescription();
    }

    public List<HspAdfSVAChild> getChildren() throws Exception {
        List<HspAdfSVAChild> children = new ArrayList<HspAdfSVAChild>();
        List<HspPMSVDimBinding> bindings = planning.getPMSVDimBinding(pmDim.getPMDimId());
      
        if (bindings.isEmpty()) return children;
        
        // Grouping relies on the scenario objects' equality and hash codes; because this is a
        // HashMap, the order of the returned children is not fixed.
        Map<HspScenario, List<HspVersion>> svMap = new HashMap<HspScenario, List<HspVersion>>();
        
        for (HspPMSVDimBinding binding : bindings) {
        	HspScenario scenario = planning.getScenario(binding.getScenarioId());
        	List<HspVersion> versionList = svMap.get(scenario);
        	if (versionList == null) {
        		versionList = new ArrayList<HspVersion>();
        		svMap.put(scenario, versionList);
        	}
        	// A scenario bound to several versions gets one child listing all of them, and a
        	// version appears twice if two bindings name it.
        	versionList.add(planning.getVersion(binding.getVersionId()));
        }
        
        for (Map.Entry<HspScenario, List<HspVersion>> entry : svMap.entrySet()) {
        	HspAdfSVAChild child = new HspAdfSVAChild(getPmDim(), entry.getKey(), entry.getValue(), planning);
        	children.add(child);
        }
        
        return children;
    }

    public HspPMDimension getPmDim() {
    	return pmDim;
	}
}
