/*
 * Defines the Business Rules folder node and registers five child handlers, for rules, projects,
 * sequences, global variables and macros. Its listing expands only in classic applications for
 * which isCalcEngineCalcManager() is false.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;

/**
 * This class defines the folder /Business Rules and handles its child artifacts.
 *
 */
public class BusinessRulesArtifacts extends IntermediateLevelArtifactHandler {

	public static String PATH = "/Business Rules";
	
	public BusinessRulesArtifacts() {
		super();
		setName("Business Rules");
	}

	@Override
	protected void registerChildArtifacts() {
		// Registration runs from the AbstractArtifactHandler constructor, before this class's
		// constructor body sets the name. The LinkedHashMap keeps this insertion order for child
		// lookup and expansion.
		addChildArtifacts(BusinessRulesRuleArtifact.PATH, 
				BusinessRulesRuleArtifact.class);
		addChildArtifacts(BusinessRulesProjectArtifact.PATH, 
				BusinessRulesProjectArtifact.class);
		addChildArtifacts(BusinessRulesSequencesArtifact.PATH, 
				BusinessRulesSequencesArtifact.class);
		addChildArtifacts(BusinessRulesGlobalVariablesArtifact.PATH, 
				BusinessRulesGlobalVariablesArtifact.class);
		addChildArtifacts(BusinessRulesMacrosArtifact.PATH, 
				BusinessRulesMacrosArtifact.class);
	}
	
	@Override
	public void expandArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query, 
			ArtifactListingResource dependentResource) {
		if (planning.isClassicApp() && !planning.isCalcEngineCalcManager()) {
			super.expandArtifact(planning, parent, query, dependentResource);
		}
	}
}
