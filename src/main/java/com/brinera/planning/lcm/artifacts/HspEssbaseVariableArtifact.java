package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HspSubVarHelper;

import java.io.InputStream;
import java.util.List;

/**
 * This class is responsible for Essbase Variable artifact handling
 * 
 */
@SuppressWarnings("unchecked")
public class HspEssbaseVariableArtifact extends HspEssbaseCommonArtifact {

	/**
	 * This path is used to represent Essbase Variable artifact path
	 */
	public static String PATH = "/Substitution Variables";

	/**
	 * Constructor for a new object of Type Essbase Variable Artifact
	 */
    public HspEssbaseVariableArtifact() {
        setName("Substitution Variables");
        setArtifactType("Substitution Variable");
        setFileExtension(".xml");
    }

    /*
     * (non-Javadoc)
     * @see com.brinera.planning.lcm.artifacts.HspEssbaseCommonArtifact#importArtifact(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactResource, java.io.InputStream)
     */
    @Override
    public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is)
            throws Exception {
        // The Essbase import runs first; the Planning copy is synced only afterwards.
        super.importArtifact(planning, artifactResource, is);
        
        // Only variables under the global artifacts path are synced, and only when at least one
        // cube is ASO.
        if (artifactResource.getParentPath().startsWith(GlobalArtifacts.PATH) && hasASOCube(planning)) {
            // sync with planning ones
            HspEssVariable subVar = HspSubVarHelper.getSubVar(planning, 0, artifactResource.getDisplayName());
            planning.setSubstitutionVariableValue(0, subVar.getName(), subVar.getValue());            
        }
    }
    
    /**
     * @param planning
     * @return boolean value (has ASO cube = true, otherwise false)
     */
    private boolean hasASOCube(HyperionPlanningBean planning) {
        boolean hasASO = false;
        
        // list of artifacts
        List<HspCube> artifacts = planning.getCubes();

        if (artifacts != null) {
            for (HspCube artifact : artifacts) {
                // stop at the first ASO cube
                if (artifact.isASOCube()) {
                	hasASO = true;
                	break;
                }
            }
        }
        
        return hasASO;
    }
            
}
