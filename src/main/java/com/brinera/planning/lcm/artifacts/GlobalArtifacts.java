/*
 * Root-level handler named "Global Artifacts" that groups application-wide artifacts. Its
 * registerChildArtifacts registers fifteen child handlers, each keyed by the PATH constant of its
 * own class, so the child's path and handler class stay paired.
 */
package com.brinera.planning.lcm.artifacts;

public class GlobalArtifacts extends RootLevelArtifactHandler {
	public static String PATH = "/Global Artifacts";
	
	public GlobalArtifacts() {
		super();
		setName("Global Artifacts");
	}
	
	/**
	 * Each child path comes from the handler class's public PATH field, so changing that field
	 * changes where the child is registered.
	 */
	protected void registerChildArtifacts() {

		addChildArtifacts(CommonDimensionArtifact.PATH, CommonDimensionArtifact.class);
		addChildArtifacts(BusinessRulesArtifacts.PATH, BusinessRulesArtifacts.class);
		addChildArtifacts(CalcManagerRuleSetsArtifact.PATH, CalcManagerRuleSetsArtifact.class);
		addChildArtifacts(TaskListArtifact.PATH, TaskListArtifact.class);
		addChildArtifacts(SpreadPatternArtifact.PATH, SpreadPatternArtifact.class);
		addChildArtifacts(EnumerationArtifact.PATH, EnumerationArtifact.class);
		addChildArtifacts(ExchangeRatesArtifact.PATH, ExchangeRatesArtifact.class);
		addChildArtifacts(MenuArtifact.PATH, MenuArtifact.class);
		addChildArtifacts(CompositeFormArtifact.PATH, CompositeFormArtifact.class);	
		addChildArtifacts(HspEssbaseVariableArtifact.PATH, HspEssbaseVariableArtifact.class);	
		addChildArtifacts(HspReportingMappingArtifact.PATH, HspReportingMappingArtifact.class);
		addChildArtifacts(HspPlanningUnitHierarchyArtifact.PATH, HspPlanningUnitHierarchyArtifact.class);
		addChildArtifacts(HspDPTypeArtifact.PATH, HspDPTypeArtifact.class);
		addChildArtifacts(HspDecisionPackageArtifact.PATH, HspDecisionPackageArtifact.class);
		addChildArtifacts(HspDPAttributesArtifact.PATH, HspDPAttributesArtifact.class);
	}
}
