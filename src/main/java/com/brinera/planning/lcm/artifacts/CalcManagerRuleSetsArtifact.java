/*
 * Lists Calculation Manager rulesets under a base folder, using the object type key "SEQUENCES".
 * Unlike the rules listing, it does not walk folders: each object in the single list returned by
 * getArtifacts that passes the name, modified-time and modifier filter is added directly under the
 * base folder.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;

import java.util.List;
import java.util.Vector;

public class CalcManagerRuleSetsArtifact extends
		CalcManagerRulesCommonArtifact {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	public static String PATH = "/Calculation Manager Rulesets";

	public CalcManagerRuleSetsArtifact(){
		setName("Calculation Manager Rulesets");
		setArtifactType("Ruleset");
		setBRObjectType("SEQUENCES");
	}

	@Override
	protected void expandCalcMgrArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {
		logger.entering();
	    ArtifactListingFolder baseFolder = parent.addChildFolder(query,getName(),getPath());
		if(filterFolder(baseFolder,query)){
			HspObject artifact=null;
		   Vector vtr = getArtifacts(planning,parent);
		   // Only a vector with exactly one element, holding a List of HspObject, lists anything;
		   // an empty vector or an empty list adds no resources.
		   if(vtr!=null && vtr.size()==1){
			   List artifacts ;
			   artifacts = (List)vtr.elementAt(0);
			   if(artifacts != null && artifacts.size() > 0){
				   for(int i=0; i<artifacts.size(); i++){
					   artifact =  (HspObject)artifacts.get(i);
					   if(filterArtifact(artifact.getName(),artifact.getModified(),artifact.getModifiedBy(),query,getArtifactType())){
							ArtifactListingResource.addChildResource(planning,query, this,baseFolder,artifact,getArtifactType(),dependentResource);
					   }
				   }
			   }
		   }
		}
		logger.exiting();
	}
}
