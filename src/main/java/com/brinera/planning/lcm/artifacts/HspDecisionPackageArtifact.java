/*
 * Lists, exports and imports decision package members as lifecycle-management artifacts. Expansion
 * first groups every member by type, scenario and version into three maps, then walks the
 * name-sorted decision package types and adds a folder for each type, a folder for each of its
 * scenarios and versions that have members, and a resource for each member under its version
 * folder. Export finds a member from the last two segments of the resource's parent path plus its
 * display name and writes it as XML, while import hands the stream to an XML parser. Dependencies
 * link a member to its type, four base dimensions and two planning unit hierarchies.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLDecisionPackage;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLDecisionPackageWirter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspDecisionPackageArtifact extends LeafLevelWithChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger();
	public static String PATH = "/Decision Packages";

	public HspDecisionPackageArtifact() {
		setName("Decision Packages");
		setArtifactType("Decision Package");
	}

	@Override
	public void expandArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {

		logger.entering();

		// The top folder is added before filtering; when filterFolder rejects it for this query,
		// nothing below it is expanded.
		ArtifactListingFolder baseFolder = parent.addChildFolder(query,
				getName(), getPath());
		if (!filterFolder(baseFolder, query)) {
			logger.exiting();
			return;
		}

		try 
		{
			// Any exception here is logged and swallowed, so folders and resources already added
			// before the failure stay in the listing.
			expandFolders(planning, baseFolder, query, dependentResource);
		} 
		catch (Exception e)
		{
			logger.throwing(e);
		}
		
		logger.exiting();
	}

	private void expandFolders(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) throws Exception {
		
		logger.entering();
		
		// Keys nest: a member with type 3, scenario 50 and version 7 is recorded under 3, then
		// "3_50", then "3_50_7".
		Map<Integer, List<Integer>> dpTypeToSceMap = new HashMap<Integer, List<Integer>>();
		Map<String, List<Integer>> dptSceToVerMap = new HashMap<String, List<Integer>>();
		Map<String, List<HspDPMember>> dptSceVerToDPMemMap = new HashMap<String, List<HspDPMember>>();

		List<HspDPMember> dpMembers = planning.getDecisionPackages();
		// With no members, not even the type folders are created.
		if (dpMembers == null || dpMembers.isEmpty()) {
			logger.exiting();
			return;
		}
		
		// from dpMembers, build a map of dpType, list of scenarios
		int dpTypeId, dpSceId, dpVerId;
		for (HspDPMember dpMember : dpMembers) {
			// get DP Type id
			dpTypeId = dpMember.getDpTypeId();
			
			// get DP Scenario id
			dpSceId = planning.getDPDimension(dpMember.getDimId()).getScenarioId();
			
			// get version id
			dpVerId = dpMember.getVersionId();
			
			// make a map with dpTyp id as key and list of integers as scenarios ids
			List<Integer> sceIds = dpTypeToSceMap.get(dpTypeId);
			if (sceIds == null) {
				sceIds = new ArrayList<Integer>();
				dpTypeToSceMap.put(dpTypeId, sceIds);
			}
			// if scenario is not present in the list, add it
			if (!sceIds.contains(dpSceId)) {
				sceIds.add(dpSceId);
			}
			
			// make a map with dpTypeId + "_" + dpSceId as key and list of version ids as value
			// create list of versions for combination of decision package type and scenario
			String dptSceKey = dpTypeId +"_" + dpSceId;
			List<Integer> verIds = dptSceToVerMap.get(dptSceKey);
			if (verIds == null) {
				verIds = new ArrayList<Integer>();
				dptSceToVerMap.put(dptSceKey, verIds);
			}
			
			// add verId to version list
			if (!verIds.contains(dpVerId)) {
				verIds.add(dpVerId);
			}
			
			// make a map of dpTypeId_dpSceId_dpVerId
			// create list of members within each version
			String dptSceVerKey = dpTypeId + "_" + dpSceId + "_" + dpVerId;
			List<HspDPMember> dpMemIds = dptSceVerToDPMemMap.get(dptSceVerKey);
			if (dpMemIds == null) {
				dpMemIds = new ArrayList<HspDPMember>();
				dptSceVerToDPMemMap.put(dptSceVerKey, dpMemIds);
			}
			
			// add member to list of members
			dpMemIds.add(dpMember);
		}
		
		// create folder path string
		String newFolderPath = null;
		
		// Sort Decision package type
		Vector<HspDPType> dpTypes = planning.getDPTypes();
		// Sorting by name makes folders appear in name order rather than in the order getDPTypes
		// returns.
		HspUtils.sortVector(dpTypes, new HspObjectNameComparator());
		for (HspDPType dpType : dpTypes) {

			HspFolder dpTypeFolder = new HspFolder(dpType.getName(), 27);
			dpTypeFolder.setObjectId(dpType.getId());
			// The path string holds only this level's segment, e.g. "/Plan" for a type named Plan.
			newFolderPath = "/" + dpTypeFolder.getName();
			
			ArtifactListingFolder alfDPTypeFolder = parent.addChildFolder(query, dpTypeFolder.getId(),
					dpTypeFolder.getName(), newFolderPath, dpTypeFolder,
					"Decision Package folder");

			List<Integer> scenarioIds = dpTypeToSceMap.get(dpType.getId());
			// Every type gets a folder, but a type with no members stops here and its folder stays
			// empty.
			if (scenarioIds == null || scenarioIds.isEmpty()) {
				continue;
			}

			List<HspScenario> scenarios = getScenariosList(planning, scenarioIds);
			HspUtils.sortList(scenarios, new HspObjectNameComparator());
			for (HspScenario scenario : scenarios) {
			
				// The scenario folder is built with the type id as its second argument, just as
				// version folders use the scenario id below.
				HspFolder sceFolder = new HspFolder(scenario.getName(), dpType.getId());
				sceFolder.setObjectId(scenario.getId());
				newFolderPath = "/" + sceFolder.getName();
				
				ArtifactListingFolder alfSceFolder = alfDPTypeFolder.addChildFolder(
						query, sceFolder.getId(), sceFolder.getName(),
						newFolderPath, sceFolder,
						"Decision Package folder");
				
				// This key must be built exactly as in the grouping loop, or the lookup misses and
				// the scenario folder stays empty.
				String dptSceKey = dpType.getId() + "_" + scenario.getId();
				List<Integer> versionIds = dptSceToVerMap.get(dptSceKey);
				if (versionIds == null || versionIds.isEmpty()) {
					continue;
				}
				
				List<HspVersion> versions = getVersionsList(planning, versionIds);
				HspUtils.sortList(versions, new HspObjectNameComparator());
				for (HspVersion version : versions) {
					
					HspFolder verFolder = new HspFolder(version.getName(), scenario.getId());
					verFolder.setObjectId(version.getId());
					newFolderPath = "/" + verFolder.getName();
					
					ArtifactListingFolder alfVerFolder = alfSceFolder.addChildFolder(
							query, verFolder.getId(), verFolder.getName(),
							newFolderPath, verFolder,
							"Decision Package folder");
					
					String dptSceVerKey = dpType.getId() + "_" + scenario.getId() + "_" + version.getId();
					List<HspDPMember> dpMems = dptSceVerToDPMemMap.get(dptSceVerKey);
					if (dpMems == null || dpMems.isEmpty()) {
						continue;
					}
					
					// Sort members of decision package
					HspUtils.sortList(dpMems, new HspObjectNameComparator());
					for (HspDPMember dpMem : dpMems) {
						// Each member becomes a leaf resource under its version folder, with this
						// handler and the dependent resource passed along.
						ArtifactListingResource.addChildResource(planning, query, this, alfVerFolder, dpMem, getArtifactType(), dependentResource);
					}
				}
				
			}
			
			
		}
		
		logger.exiting();
	}

	/**
	 * Turns ids into version objects in the same order; the caller sorts them afterwards, and null
	 * or empty input gives an empty list.
	 */
	private List<HspVersion> getVersionsList(HyperionPlanningBean planning,
			List<Integer> versionIds) {

		List<HspVersion> versions = new ArrayList<HspVersion>();
		if (versionIds == null || versionIds.isEmpty()) {
			return versions;
		}

		for (Integer id : versionIds) {
			versions.add(planning.getVersion(id));
		}
		return versions;
	}	
	
	/**
	 * Same conversion as getVersionsList, but for scenario ids.
	 */
	private List<HspScenario> getScenariosList(HyperionPlanningBean planning,
			List<Integer> scenarioIds) {
		List<HspScenario> scenarios = new ArrayList<HspScenario>();
		if (scenarioIds == null || scenarioIds.isEmpty() )
		{
			return scenarios;
		}
		
		for (Integer id : scenarioIds) {
			scenarios.add(planning.getScenario(id));
		}
		return scenarios;
	}
	
	@Override
	protected Vector getArtifacts(HyperionPlanningBean planning,
			ArtifactListingFolder parent) {
		// Returns null; this handler's listing comes from expandArtifact.
		return null;
	}
	
	@Override
	protected void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out) throws Exception {
		
		logger.entering();
		
		String[] pathElms = null;
		String path = null;
		String versionName = null;
		String scenarioName = null;
		HspDPMember dpMember = null;
		
	
		path = artifactResource.getParentPath();

		// For a parent path "/Decision Packages/Plan/Actual/Working", the last two elements give
		// version "Working" and scenario "Actual"; the path needs at least two segments or
		// indexing fails.
		pathElms = path.split("/");

		versionName = pathElms[pathElms.length - 1];
		scenarioName = pathElms[pathElms.length - 2];
		// The member is found by scenario name, version name and display name, so those names must
		// match the folders built during expansion.
		dpMember = (HspDPMember) planning.getDPMember(scenarioName, versionName, artifactResource.getDisplayName());
		
		HspLCMXMLWriter xmlWriter = new HspXMLDecisionPackageWirter(planning, out, true);
		xmlWriter.write(dpMember);
		
		logger.exiting();
		
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		
		logger.entering();
		// The whole import is the parse of the stream by the decision package XML parser.
		HspLCMXMLParser xmlParser = new HspXMLDecisionPackage(planning);
		xmlParser.parse(is);
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {

		logger.entering();
		
		// The artifact must be a decision package member, or this cast throws.
		HspDPMember dpMember =  (HspDPMember) artifact;
		// The member's type is listed first, by name, as a "Decision Package Type" dependency.
		expandDependencyArtifact(planning, query, artifactResource, planning.getDPType(dpMember.getDpTypeId()).getName(), "Decision Package Type");
		
		// Decision Package Mapping to standard dimensions
		expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionEntity), 
				DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionEntity));					
		expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionScenario), 
				DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));					
		expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionVersion), 
				DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));					
		expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionBudgetRequest), 
				DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionBudgetRequest));					

		// Decision Package Mapping to PUH
		try 
		{
			int scenarioId = planning.getDPDimension(dpMember.getDimId()).getScenarioId();
			int versionId = dpMember.getVersionId();
			// One binding is looked up with 0 as its third argument and one with the member's own
			// id; each gives a PM dimension id.
			int masterPUHId = planning.getPMSVDimBinding(scenarioId, versionId, 0).getPMDimId();
			int miniPUHId = planning.getPMSVDimBinding(scenarioId, versionId, dpMember.getId()).getPMDimId();
			
			// Both lookups finish before either dependency is added, so a failure in either one
			// skips both hierarchy dependencies.
			expandDependencyArtifact(planning, query, artifactResource, planning.getPMDimension(masterPUHId).getName(), "Planning Unit Hierarchy");					
			expandDependencyArtifact(planning, query, artifactResource, planning.getPMDimension(miniPUHId).getName(), "Planning Unit Hierarchy");					
		} 
		catch (Exception e)
		{
			// The type and four dimension dependencies added above remain even when the hierarchy
			// lookup fails.
			logger.fine("Got error while getting PMSV binding for Decision Package:   {0}", dpMember.getName());
			logger.throwing(e);
		}
		logger.exiting();
		
	}	
	
}
