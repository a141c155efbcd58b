/*
 * Computes rollup amounts for the budget requests that sit under decision packages by loading
 * Planning form grids over either a planning cube or a registered external reporting cube.
 * getBRTotalsPerEntity and getTotalsPerEntityForBR gather budget request names, entity names and
 * their ids. They then call getBRAmountsFromMDXQueryPerEntity once per DP type query, and that
 * method calls getBRAmountsAndBREntityAmounts to load the grid. Results are summed into one
 * caller-held map whose string keys encode DP id, BR id and entity id. getBRAmountsForAllYears
 * builds per-year totals through a similar grid. getBRAmountsFromMDXQueryForYears instead runs a
 * direct MDX query through the Essbase Java API to find the years that hold data.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssCubeView;
import com.essbase.api.dataquery.IEssMdDataSet;
import com.essbase.api.dataquery.IEssOpMdxQuery;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.session.IEssbase;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMemberRWAccessFilter;
import com.brinera.planning.HspNoYearMemberFilter;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotFilter;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspFormGridHelper;
import com.brinera.planning.olap.NoAvailableOlapConnectionsException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspYear;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class BREssbaseHelper {

	/**
	 * The only field, static and shared by all instances, so the helper keeps no per-call state of
	 * its own; every diagnostic in this class is written at finer level.
	 */
	private final static HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.ADF);

	public BREssbaseHelper() {

	}

	/**
	 * This method returns the budget requests amount for one rollup query for
	 * a decision package.
	 * 
	 * @param HspPlanning
	 * @param budgetRequestNames
	 * @param entityNames
	 * @param povs
	 * @param brWithEntityMap
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public double[] getBRAmounts(HyperionPlanningBean HspPlanning,Vector<String> budgetRequestNames,Vector<String> entityNames,HashMap povs,Map<String,List<String>> brWithEntityMap,HspDPTypeQuery query) throws Exception {
	
		// Delegates all cube work; only the first value, the per-budget-request totals, is used
		// here, and the (BR, entity) amount map that comes with it is dropped.
		DualVal<List<Double>, Map<DualVal<String, String>, Double>> brAmountsAndBREntityAmounts = getBRAmountsAndBREntityAmounts(
				HspPlanning, budgetRequestNames, entityNames, povs,	brWithEntityMap, query);

		// The delegate returns null only when budgetRequestNames is empty; otherwise it returns a
		// list even when its grid work fails, because it logs exceptions and returns what it had
		// accumulated.
		List<Double> brAmountsList = brAmountsAndBREntityAmounts == null ? null : brAmountsAndBREntityAmounts.getVal1();
		double[] brAmounts = null;

		// Null is returned for an empty or missing list, so callers must tell "no budget requests"
		// apart from an all-zero array.
		if (HspUtils.isNullOrEmpty(brAmountsList)) {
			return null;
		}
	
		// Copies the boxed list into a primitive array in the same order, so brAmounts[i] is the
		// total for budgetRequestNames.get(i); for names [BR_A, BR_B] and list [100.0, 250.0] the
		// result is {100.0, 250.0}.
		brAmounts = new double[brAmountsList.size()];
		int index = 0;
			for (double rollupAmount : brAmountsList
					.toArray(new Double[brAmountsList.size()])) {
				brAmounts[index] = rollupAmount;
				index++;
			}
		return brAmounts;
	}

	/**
	 * This method populates the budget request and entity level rollup amounts.
	 * 
	 * @param HspPlanning
	 * @param budgetRequestNames
	 * @param entityNames
	 * @param povs
	 * @param brWithEntityMap
	 * @param query
	 * @param budgetRequestNamesWithIDs
	 * @param entityNamesWithIDs
	 * @param dpMemberID
	 * @param dpMap
	 * @return
	 * @throws Exception
	 */
	public boolean getBRAmountsFromMDXQueryPerEntity(HyperionPlanningBean HspPlanning,
			Vector<String> budgetRequestNames, Vector<String> entityNames, Map povs,
			Map<String,List<String>> brWithEntityMap, HspDPTypeQuery query, HashMap<String, Integer> budgetRequestNamesWithIDs,
			HashMap<String, Integer> entityNamesWithIDs, int dpMemberID,Map<String,Double> dpMap) throws Exception {
		                                 
		// Any exception in the body is logged and turned into a false return; entries already
		// written into dpMap before the failure stay there.
		try {
			// Checked before the delegate call, which would return null for an empty name vector
			// and make getVal1() below fail.
			if (budgetRequestNames.size() == 0) {
				return false;
			}
			
			// A query with no cube name contributes nothing and reports false, before any grid is
			// built.
			String currentCubeName = query.getCubeName();
			
			if (currentCubeName == null) {
				return false;
			}



			logger.finer("Preparing rollup amounts Map for rollup query : {0}",
					query.getName());
		
			// One form grid load per query; the result pairs per-BR totals with per-(BR, entity)
			// totals for this query only.
			DualVal<List<Double>, Map<DualVal<String, String>, Double>> brAmountsAndBREntityAmounts = getBRAmountsAndBREntityAmounts(
					HspPlanning, budgetRequestNames, entityNames, povs,	brWithEntityMap, query);

			// Safe to dereference here because the delegate only returns null for empty names,
			// already excluded above.
			List<Double> brAmountsList = brAmountsAndBREntityAmounts
					.getVal1();
			// The list length always equals budgetRequestNames.size(), so brArray[i] lines up with
			// budgetRequestNames.get(i) in the BR-level loop further down.
			double[] brArray = new double[brAmountsList.size()];
			double dpTotal = 0;
			
			if (HspUtils.isNullOrEmpty(brAmountsList)) {
				return false;
			}
			int index = 0;
			// Sums the per-BR totals into the DP total while unboxing; amounts 100.0 and 250.0
			// give dpTotal 350.0.
			for (double rollupAmount : brAmountsList
					.toArray(new Double[brAmountsList.size()])) {
				brArray[index] = rollupAmount;
				dpTotal = dpTotal + rollupAmount;
				index++;
			}
			// Holds only the pairs where the entity is the budget request's owner or one of its
			// shared entities, as decided by entityIsShared.
			Map<DualVal<String, String>, Double> brEntityAmounts = brAmountsAndBREntityAmounts
					.getVal2();
			
			// Returning here skips the BR-level and DP-level writes below, so this query adds
			// nothing to dpMap even when its per-BR totals are non-zero.
			if (HspUtils.isNullOrEmpty(brEntityAmounts)) {
				logger.finer("BudgetRequests and it's Owner and Shared Entity amounts map is Empty for rollup query : {0}",
								query.getName());
				return false;

			}

			Set<DualVal<String, String>> brEntityKeys = brEntityAmounts.keySet();
			
			// Writes the three-part keys first; the map passed in is shared across all queries of
			// a DP and across DPs, so every write adds to an existing value.
			for (Iterator brEntityKey = brEntityKeys.iterator(); brEntityKey.hasNext();) {
				
				DualVal<String, String> brEntityEntry = (DualVal<String, String>) brEntityKey.next();
				String brName = brEntityEntry.getVal1();
				String entityName = brEntityEntry.getVal2();
				Double brEntityAmount = brEntityAmounts.get(brEntityEntry);
				// Three-part key dpId_brId_entityId built from the name-to-id maps; DP id 12, BR
				// id 7 and entity id 40 give "12_7_40".
				String brEntityKeyForRollupAmountsMap = dpMemberID + "_" + budgetRequestNamesWithIDs
						.get(brName) + "_" + entityNamesWithIDs.get(entityName);
				// Adds to an earlier value so the same BR and entity seen in several rollup
				// queries of one DP sum into one entry.
				if (dpMap.get(brEntityKeyForRollupAmountsMap) != null){
					dpMap.put(brEntityKeyForRollupAmountsMap,brEntityAmount+dpMap.get(brEntityKeyForRollupAmountsMap));
				}
				else{
					dpMap.put(brEntityKeyForRollupAmountsMap,brEntityAmount);
				}
			}
			
			
			// Two-part key dpId_brId, with the BR id taken from its name; DP 12 and BR 7 give
			// "12_7", and brArray[i] is added to whatever earlier queries stored there.
			for (int i = 0; i < budgetRequestNames.size(); i++) {
				String key = dpMemberID + "_"
						+ budgetRequestNamesWithIDs.
						get(budgetRequestNames.get(i));
				if(dpMap.get(key) != null)
				{
					dpMap.put(key, brArray[i]+dpMap.get(key));
				}else{
					dpMap.put(key, brArray[i]);
				}
			}
			
			
				// The DP-level key is the bare id, for example "12", holding the sum of dpTotal
				// over every query that got this far; the three key shapes differ only in how many
				// underscore-separated parts they have.
				if(dpMap.get(dpMemberID+"") != null){
					dpMap.put(dpMemberID+"",dpTotal+dpMap.get(dpMemberID+""));
				}else{
					dpMap.put(dpMemberID+"", dpTotal);
				}
			
			
				logger.finer(
					"Prepared rollup amounts Map for rollup query : {0}",
					query.getName());
		} catch (Exception e) {
			// The exception goes to the finer log only; the caller sees just the false return.
			logger.finer(e);
			logger.finer(
					"Error occurred while preparing rollup amounts Map for rollup query : {0}",
					query.getName());
			return false;
		}
		return true;
	}
	
	/**
	 * This method iterates over all DPs, BRs and DP type queries and returns the total
	 * amounts for BRs per entity.
	 * 
	 * @param HspPlanning
	 * @param dpMembers
	 * @param povs
	 * @return
	 * @throws Exception
	 */
	public Map<String,Double> getBRTotalsPerEntity(HyperionPlanningBean HspPlanning,
			 Vector<HspDPMember> dpMembers,
			 Map povs,
			int dpTypeIdForBaselineDP) throws Exception {
		// These three locals are reused across the DP loop and overwritten on each iteration, so
		// no value carries from one decision package to the next.
		int[] sharedEntityIds = null;
		HspMember creatorEntity = null;
		HspDPType dpType = null;
		// One accumulator for all decision packages; getBRAmountsFromMDXQueryPerEntity adds into
		// it for every query, and it is returned as is, empty when no DP has budget requests.
		Map<String,Double> dpMap = new HashMap<String, Double>();
	
			for (HspDPMember decisionPackage : dpMembers) {
				
				// The children of a decision package are its budget requests; a DP with none is
				// skipped and writes no key.
				Vector<HspDPMember> budgetRequests = decisionPackage.getChildren();
				int dpTypeIdMain = decisionPackage.getDpTypeId();
				if (!(budgetRequests == null || budgetRequests.size() == 0)) {
					
					Vector<String> budgetRequestNames = new Vector<String>();
					Vector<String> entityNames = new Vector<String>();
					// Name-to-id maps used only to build the map keys; the BR map stores the DP
					// member id of each budget request, not its dimension member id.
					HashMap<String, Integer> budgetRequestNamesWithIDs = new HashMap<String, Integer>();
					HashMap<String, Integer> entityNamesWithIDs = new HashMap<String, Integer>();
					HspDPMember member = null;
					

					// Maps each budget request name to its owner entity followed by its accessible
					// shared entities; the delegate uses this to decide which (BR, entity) pairs
					// get amounts. A repeated BR name replaces the earlier list.
					Map<String,List<String>> brWithEntityMap = new HashMap<String,List<String>>();
					
					for (Iterator iterator = budgetRequests.iterator(); iterator.hasNext();) {
						member = (HspDPMember) iterator.next();
						budgetRequestNamesWithIDs.put(HspPlanning.getDimMember(HspConstants.kDimensionBudgetRequest,
								member.getBrDimMemberId()).getName(), member.getId());
						
						
						Vector<String> entityNamesPerBR = new Vector<String>();
						
						if (member != null){
							
							// The budget request's own creator entity is listed first when it
							// resolves.
							creatorEntity = HspPlanning.getEntity(member.getEntityId());
							if (creatorEntity != null) {
								entityNamesPerBR.add(creatorEntity.getObjectName());
							}
							
							// Shared entities of the budget request are kept only when getAccess
							// returns non-zero for the current user.
							sharedEntityIds = member.getSharingEntityIds();

							if ((sharedEntityIds != null)
									&& (sharedEntityIds.length > 0)) {
								for (int entityId : sharedEntityIds) {
									HspEntity entity = HspPlanning
											.getEntity(entityId);
									if (HspPlanning.getAccess(entity) != 0) {
										String entityName = entity.getObjectName();
										entityNamesPerBR.add(entityName);
									}
								}
							}
						}
						

						// Names are appended in child order, which fixes the order of the per-BR
						// amount arrays returned for each query.
						String brMemberName = HspPlanning.getDimMember(
								41,
								member.getBrDimMemberId()).getName();
						
						budgetRequestNames.add(brMemberName);
						
						brWithEntityMap.put(brMemberName,entityNamesPerBR);
					}
					
					// The grid rows come from the decision package's own shared entities, filtered
					// by access, plus its creator entity, not from the per-BR entity lists built
					// above.
					sharedEntityIds = decisionPackage.getSharingEntityIds();

					if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
						for (int entityId : sharedEntityIds) {
							HspEntity entity = HspPlanning.getEntity(entityId);
							if (HspPlanning
									.getAccess(entity) != 0) {
								String entityName = entity.getObjectName();
								entityNames.add(entityName);
								entityNamesWithIDs.put(
										entityName, entityId);
							}
						}
					}
					// Added after the shared entities; the id stored is the DP's entity id so the
					// three-part keys use it.
					creatorEntity = HspPlanning.getEntity(decisionPackage
							.getEntityId());
					if (creatorEntity != null) {
						entityNames.add(creatorEntity.getObjectName());
						entityNamesWithIDs.put(creatorEntity.getObjectName(),
								decisionPackage.getEntityId());
					}
					
					// A decision package whose type cannot be loaded is skipped with no entries
					// written.
					dpType = HspPlanning.getDPType(dpTypeIdMain);
					if (dpType == null) {
						continue;
					}
					
					// When the caller passes a baseline type id other than -1, DPs whose type id
					// is 700 take their queries from that baseline type instead; a missing
					// baseline type skips the DP.
					if(dpTypeIdForBaselineDP != -1 && dpTypeIdMain == 700) {
						dpType = HspPlanning.getDPType(dpTypeIdForBaselineDP);
						if (dpType == null) continue;
					}
					
					HspDPTypeQuery[] queries = dpType.getQueries();
					if (queries == null){
						continue;
					}

                    // The boolean result is not checked, so a query that fails or finds nothing
                    // just adds nothing while the remaining queries still run.
                    for (HspDPTypeQuery query : queries) {
                    	getBRAmountsFromMDXQueryPerEntity(HspPlanning,budgetRequestNames,
                    			entityNames,povs,brWithEntityMap,query,budgetRequestNamesWithIDs,
                    			entityNamesWithIDs,decisionPackage.getId(),dpMap);
                    }
				}
			}
		return dpMap;
	}
	
	/**
	 * This method populates the budget request and entity level rollup amounts
	 * for the given budget requests of a decision package.
	 * 
	 * @param HspPlanning
	 * @param decisionPackage
	 * @param budgetRequests
	 * @param povs
	 * @return
	 * @throws Exception
	 */
	public Map<String,Double> getTotalsPerEntityForBR(HyperionPlanningBean HspPlanning,
			 HspDPMember decisionPackage,
			 Vector<HspDPMember> budgetRequests,
			 Map povs) throws Exception {
		// Same collection and query steps as getBRTotalsPerEntity, but for one decision package
		// and a caller-chosen subset of its budget requests; shared entities are not filtered by
		// access and no baseline type is substituted.
		int[] sharedEntityIds = null;
		HspMember creatorEntity = null;
		HspDPType dpType = null;
		// Fresh map per call, so totals here never mix with an earlier call's results.
		Map<String,Double> dpMap = new HashMap<String, Double>();

				
				int dpTypeIdMain = decisionPackage.getDpTypeId();
				// An empty or null request list returns the empty map without touching the cube.
				if (!(budgetRequests == null || budgetRequests.size() == 0)) {
					
					Vector<String> budgetRequestNames = new Vector<String>();
					Vector<String> entityNames = new Vector<String>();
					HashMap<String, Integer> budgetRequestNamesWithIDs = new HashMap<String, Integer>();
					HashMap<String, Integer> entityNamesWithIDs = new HashMap<String, Integer>();
					HspDPMember member = null;
					

					Map<String,List<String>> brWithEntityMap = new HashMap<String,List<String>>();
					
					for (Iterator iterator = budgetRequests.iterator(); iterator.hasNext();) {
						member = (HspDPMember) iterator.next();
						budgetRequestNamesWithIDs.put(HspPlanning.getDimMember(HspConstants.kDimensionBudgetRequest,
								member.getBrDimMemberId()).getName(), member.getId());
						
						
						Vector<String> entityNamesPerBR = new Vector<String>();
						
						if (member != null){
							
							creatorEntity = HspPlanning.getEntity(member.getEntityId());
							if (creatorEntity != null) {
								entityNamesPerBR.add(creatorEntity.getObjectName());
							}
							
							sharedEntityIds = member.getSharingEntityIds();

							if ((sharedEntityIds != null)
									&& (sharedEntityIds.length > 0)) {
								for (int entityId : sharedEntityIds) {
									// Unlike getBRTotalsPerEntity, every shared entity of the
									// budget request is listed here without an access check.
									String entityName = HspPlanning
											.getEntity(entityId).getObjectName();
									entityNamesPerBR.add(entityName);
									}
							}
						}
						
						String brMemberName = HspPlanning.getDimMember(
								41,
								member.getBrDimMemberId()).getName();
						
						budgetRequestNames.add(brMemberName);
						
						brWithEntityMap.put(brMemberName,entityNamesPerBR);
					}
					
					sharedEntityIds = decisionPackage.getSharingEntityIds();

					if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
						// The DP's shared entities are likewise added without an access check
						// before being queried as grid rows.
						for (int entityId : sharedEntityIds) {
							String entityName = HspPlanning
									.getEntity(entityId).getObjectName();
								entityNames.add(entityName);
								entityNamesWithIDs.put(
										entityName, entityId);
							
						}
					}
					creatorEntity = HspPlanning.getEntity(decisionPackage
							.getEntityId());
					if (creatorEntity != null) {
						entityNames.add(creatorEntity.getObjectName());
						entityNamesWithIDs.put(creatorEntity.getObjectName(),
								decisionPackage.getEntityId());
					}
					
					// Missing type or queries returns the map empty, since nothing has been added
					// yet.
					dpType = HspPlanning.getDPType(dpTypeIdMain);
					if (dpType == null) {
						return dpMap;
					}
					
					HspDPTypeQuery[] queries = dpType.getQueries();
					if (queries == null) {
						return dpMap;
					}

                    for (HspDPTypeQuery query : queries) {
                    	getBRAmountsFromMDXQueryPerEntity(HspPlanning,budgetRequestNames,
                    			entityNames,povs,brWithEntityMap,query,budgetRequestNamesWithIDs,
                    			entityNamesWithIDs,decisionPackage.getId(),dpMap);
                    }
				}
		return dpMap;
	}

	/**
	 * Returns the years for which the budget request has a non-missing value for the entity.
	 */
	public Vector<String> getBRAmountsFromMDXQueryForYears(HyperionPlanningBean HspPlanning,String budgetRequestName,String entityName,HashMap povs, Vector<String> yearNames,HspDPTypeQuery query) throws Exception {

		    // The dimension names are read from the application so the MDX text uses the names the
		    // cube actually has.
		    String budgetRequestDimName = HspPlanning.getDimension(HspConstants.kDimensionBudgetRequest).getObjectName();
		    String entityDimName = HspPlanning.getDimension(HspConstants.kDimensionEntity).getObjectName();
		    String yearDimName = HspPlanning.getDimension(HspConstants.kDimensionYear).getObjectName();

		    Vector<String> yearsWithNonZeroValues = new Vector<String>();
		    
		    // Stays 0 for an external cube; it is only filled and used on the current-server,
		    // current-application path.
		    int currentPlanType = 0;
		    String currentCubeName = query.getCubeName();
		    String currentAppName = query.getReportingAppName();

		    HspEssbaseServer essServer = HspPlanning.getEssbaseServer(query.getReportingServerId());

		    // A reporting server id of 0 on the query is read as the current server.
		    boolean reportingServerIsCurrentServer = query.getReportingServerId() == 0;
		    boolean reportingAppIsCurrentApp = HspPlanning.getCurrentApplication().equalsIgnoreCase(currentAppName);

		    // On the planning cube, multi-currency applications pin HSP_Rates to HSP_InputValue;
		    // povs is the caller's map, so this entry remains in it after the call.
		    if (reportingServerIsCurrentServer && reportingAppIsCurrentApp) {
		        currentPlanType = HspPlanning.getCubeByPlanType(query.getCubeName()).getPlanType();
		        if (HspPlanning.isMultiCurrency()) {
		            povs.put("HSP_Rates", "HSP_InputValue");
		        }
		    } else {
		        // On an external cube the same HSP_Rates entry is added only when that cube has a
		        // dimension of that name, compared without regard to case.
		        Vector<HspDimension> reportingDimensions = HspPlanning.getReportingCubeDimensions(essServer,currentAppName, currentCubeName);
		        if (reportingDimensions != null) {
		            Iterator iterator = reportingDimensions.iterator();
		            while (iterator.hasNext()) {
		                HspDimension repDim = (HspDimension) iterator.next();
		                if (repDim.getObjectName().equalsIgnoreCase("HSP_Rates")) {
		                    povs.put("HSP_Rates", "HSP_InputValue");
		                    break;
		                }
		            }
		        }
		    }
		    // Without a cube name no query runs and the empty vector is returned.
		    if(currentCubeName==null){
		    	return yearsWithNonZeroValues;
		    }
		    
		    Vector<String> entityNamesActual = new Vector<String>();
		    // On the planning cube the entity must be used in the plan type: usedIn 3 with plan
		    // type 2 gives 3 & 2 = 2 and passes, usedIn 1 gives 0 and returns the empty vector.
		    if(reportingAppIsCurrentApp && reportingServerIsCurrentServer) {
		        HspDimension dim = HspPlanning.getDimension(currentPlanType, HspConstants.kDimensionEntity);
		        HspMember mem = HspPlanning.getDimMember(dim.getId(), entityName);
		        if((mem.getUsedIn() & currentPlanType) == currentPlanType){
		            entityNamesActual.add(entityName);
		        }else{
		        	return yearsWithNonZeroValues;
		        }
		    } else{
		        entityNamesActual.add(entityName);
		    }
		    
		    // The copy keeps the BR member and query-specific members out of the caller's povs.
		    Map allPovs = new HashMap(povs);
		    allPovs.put(budgetRequestDimName, budgetRequestName);

		    // A query member fills a dimension only when povs does not already fix it and it is
		    // neither the budget request nor the entity dimension, which are set separately.
		    for (HspDPTypeQueryMember m : query.getQueryMembers()) {
		            String dimName = m.getDimName();
		            String memberName = m.getMemberName();

		            if (!povs.containsKey(dimName) && (!dimName.equalsIgnoreCase(budgetRequestDimName)) && (!dimName.equalsIgnoreCase(entityDimName))) {
		                allPovs.put(dimName, memberName);
		            }
		    }
		    
		    // Years go on columns and the single entity on the one row, so cell ordinals map
		    // one-to-one to yearNames.
		    String mdxQuery = constructSimple2DMDXQuery(yearDimName,yearNames
		    		,entityDimName,entityNamesActual,allPovs,currentAppName,currentCubeName);

		    logger.finer(mdxQuery);


		    // Connects with the server, user and password held on the reporting server record for
		    // this query.
		    IEssMdDataSet mddata = getMdDataSet(mdxQuery,essServer.getEssServer(),essServer.getEssUser(),essServer.getEssPassword(),currentAppName,currentCubeName);


		    // With one row, cell ordinal i is year i: for years [FY24, FY25] ordinal 0 is FY24 and
		    // 1 is FY25. A year is kept whenever its cell is not missing, whatever its numeric
		    // value.
		    int ulCellOrdinal = 0;
		      
		    for (int i = 0; i < yearNames.size(); i++) {
		        if(!mddata.isMissingCell(ulCellOrdinal)){
		        	yearsWithNonZeroValues.add(yearNames.get(i));
		        }
		        ulCellOrdinal++;
		    }
		 
		return yearsWithNonZeroValues;
	}
	
	/**
	 * Builds a two-axis MDX statement, returning null when the column members, row members or
	 * slicer map is null or empty. For Year [FY24, FY25], Entity [E1], slicer {Scenario=Plan}, app
	 * A and cube C it yields SELECT {[Year].[FY24],[Year].[FY25]} ON COLUMNS, {[Entity].[E1]} ON
	 * ROWS FROM [A.C] WHERE ([Scenario].[Plan]).
	 */
	private String constructSimple2DMDXQuery(String colDim,Vector colMem,String rowDim,Vector rowMem,Map allPovs,String currentAppName,String currentCubeName){
		StringBuilder lhs = new StringBuilder();
		lhs.append("SELECT ");
		lhs.append("{");
		if((colMem == null) ||(colMem.isEmpty())){
			return null;
		}else{
			for(String i : (Vector<String>) colMem){
				lhs.append("["+colDim+"].["+i+"],");
			}
	        // Drops the trailing comma left by the member loop; the same step follows the row and
	        // slicer loops.
	        lhs.deleteCharAt(lhs.length() - 1);
	        lhs.append("} ON COLUMNS, ");
	        lhs.append("{");
	        if((rowMem == null) ||(rowMem.isEmpty())){
				return null;
			}else{
				for(String i : (Vector<String>) rowMem){
					lhs.append("["+rowDim+"].["+i+"],");
				}
		        lhs.deleteCharAt(lhs.length() - 1);
		        lhs.append("} ON ROWS FROM ");
		        // Slicer tuples follow the map's iteration order, which for a HashMap is
		        // unspecified; that order does not change which cells are addressed.
		        lhs.append("["+currentAppName + "." + currentCubeName+"]"+" WHERE (");
		        Map.Entry me = null;
		        if((allPovs == null) || (allPovs.isEmpty())){
		        	return null;
		        }else{
		        	for(Iterator i = allPovs.entrySet().iterator(); i.hasNext();){
		        		me = (java.util.Map.Entry) i.next();
		        		lhs.append("["+me.getKey()+"].["+me.getValue()+"],");
		        		
		        	}
		        	lhs.deleteCharAt(lhs.length() - 1);
		        	lhs.append(")");
		        	return lhs.toString();
		        }
			}
		}
	}
	
	   /**
	    * Opens a fresh API session per call, signs on, runs the MDX on a new cube view and returns
	    * its data set; the finally block disconnects and signs off on every path, success or
	    * failure.
	    */
	   private IEssMdDataSet getMdDataSet(String mdxQuery,String essbaseServer,String essbaseUser,String essbasePassword,String currentAppName,String currentCubeName) throws Exception {
			IEssbase essbase = null;
			IEssOlapServer olapServer = null;
	        try {
	        	essbase = IEssbase.Home.create("11.1.2.3.000");
		        // Signs on in embedded mode directly against the named server with the supplied
		        // user and password.
		        olapServer = essbase.signOn(essbaseUser, essbasePassword, false, null, "Embedded", essbaseServer);
		        IEssCube c = olapServer.getApplication(currentAppName).getCube(currentCubeName);
		        IEssCubeView cv = c.openCubeView("name");

		        IEssOpMdxQuery op = cv.createIEssOpMdxQuery();

		        // The query returns data with no cell attributes, and members are resolved by
		        // name, matching the bracketed names built by constructSimple2DMDXQuery.
		        boolean bDataLess = false;
		        boolean bNeedCellAttributes = false;
		        boolean bHideData = true;
			    
		        op.setQuery(bDataLess, bHideData, mdxQuery, bNeedCellAttributes, IEssOpMdxQuery.EEssMemberIdentifierType.NAME);

		        cv.performOperation(op);
		        IEssMdDataSet mddata = cv.getMdDataSet();

			   return mddata;
	        } catch (EssException e) {
	            // Two native error codes are turned into Planning exceptions, one into
	            // NoAvailableOlapConnectionsException and one into the MSG_ESS_MBR_MISSING runtime
	            // exception; any other Essbase error is rethrown unchanged.
	            if (e.getNativeCode() == 1042006) {
	                throw new NoAvailableOlapConnectionsException();
	            } else if (e.getNativeCode() == 1260046) {
	                throw new HspRuntimeException("MSG_ESS_MBR_MISSING");
	            } else {
	                throw e;
	            }
	        } finally {
	            // Each cleanup step has its own try so that a failed disconnect still lets
	            // sign-off run; cleanup errors are only logged and never replace the original
	            // outcome.
	            try {
	                if (olapServer != null && olapServer.isConnected()) {
	                    olapServer.disconnect();
	                }
	            } catch (EssException e) {
	                logger.finer(e);
	            }
	            try {
	    			if (essbase != null && essbase.isSignedOn()) {
	    				essbase.signOff();
	    			}
	            } catch (EssException e) {
	                logger.finer(e);
	            }
	        }
		   }
	   
	   
		/**
		 * This method determines if an entity is owner or a shared entity for a budget request
		 */
	   private boolean entityIsShared(Map<String, List<String>> brWithEntityMap,
				String budgetRequestName, String entityName) {
			// True when the entity appears in the budget request's list, which holds its owner as
			// well as its shared entities despite the method name.
			if (brWithEntityMap.get(budgetRequestName).contains(entityName)) {
				return true;
			}
			return false;
		}

	   /**
	    * This method returns the BR totals per year over the given entities.
	    * @param HspPlanning
	    * @param budgetRequestNames
	    * @param entityNames
	    * @param povs
	    * @param brWithEntityMap
	    * @param queries
	    * @param yearsList
	    * @return
	    * @throws Exception
	    */
		public Map<String, Double> getBRAmountsForAllYears(
				HyperionPlanningBean HspPlanning,
				Vector<String> budgetRequestNames, List<String> entityNames,
				HashMap povs, Map<String, List<String>> brWithEntityMap,
				HspDPTypeQuery[] queries, List<String> yearsList)
				throws Exception {
			// Null, not an empty map, for an empty name vector.
			if (budgetRequestNames.size() == 0) {
				return null;
			}

			getFilteredYearsList(HspPlanning);
			// Insertion-ordered so years appear in the order their first grid row is read.
			Map<String, Double> brTotalsForAllYears = new LinkedHashMap<String, Double>();
			String yearStringForRow = "";
			boolean yearFirst = true;
			// Joins the years as quoted, comma-separated text; [FY24, FY25] becomes "FY24","FY25",
			// and the outer quotes are later cut off with substring before the text reaches the
			// grid helper.
			for (String yearName : yearsList) {
				if (yearFirst) {
					yearStringForRow += "\"" + yearName + "\"";
					yearFirst = false;
				} else {
					yearStringForRow += "," + "\"" + yearName + "\"";

				}

			}

			// Each query builds and loads its own form grid, and its per-year sums are added into
			// the same result map.
			for (HspDPTypeQuery query : queries) {

				String budgetRequestDimName = HspPlanning.getDimension(
						41).getObjectName();
				String entityDimName = HspPlanning.getDimension(
						33).getObjectName();
				Vector<String> entityNamesActual = new Vector<String>();
				int currentPlanType = 0;
				int cubeId = 0;
				HspJS hspJS =  HspPlanning.getHspJS();
				HspDEDB hspDEDB = hspJS.getDEDB(HspPlanning.getSessionId());
				HspFMDB hspFMDB = hspJS.getFMDB(HspPlanning.getSessionId());
				String currentCubeName = query.getCubeName();
				String currentAppName = query.getReportingAppName();

				HspEssbaseServer essServer = HspPlanning
						.getEssbaseServer(query.getReportingServerId());

				// The server id comes from the looked-up server record, and is 0 when no record is
				// found, which then counts as the current server.
				int serverId = (essServer != null) ? essServer
						.getEssbaseServerId() : 0;
				String formDefCubeName = currentCubeName;

				boolean reportingServerIsCurrentServer = serverId == 0;
				boolean reportingAppIsCurrentApp = HspPlanning
						.getCurrentApplication().equalsIgnoreCase(currentAppName);

				// On the current server and application, plan type and cube id come straight from
				// the planning cube.
				if (reportingServerIsCurrentServer && reportingAppIsCurrentApp) {
					currentPlanType = HspPlanning.getCubeByPlanType(
							currentCubeName).getPlanType();
					cubeId = HspPlanning.getCubeByPlanType(currentCubeName).cubeId;
				} else {
					// Otherwise the registered Essbase cubes are searched for one matching server
					// id, application and cube name, with names compared without regard to case.
					HspCube essCube = null;
					Vector<HspCube> essbaseCubes = hspDEDB.getEssbaseCubes(HspPlanning.getSessionId());

					for (int i = 0; i < essbaseCubes.size(); i++) {
						HspCube essbaseCube = essbaseCubes.get(i);
						if ((essbaseCube.getServerId() == serverId)
								&& (essbaseCube.getAppName()
										.equalsIgnoreCase(currentAppName))
								&& (essbaseCube.getCubeName()
										.equalsIgnoreCase(currentCubeName))) {
							essCube = essbaseCube;
							break;
						}
					}
					if (essCube != null) {
						currentPlanType = essCube.getPlanType();
						cubeId = essCube.cubeId;
						formDefCubeName = essCube.getObjectName();
					} else {
						// An unregistered external cube is created as a reporting instance and
						// registered; any failure surfaces as MSG_DUPLICATE_EXT_CUBE_NAME with the
						// rollup name and cube name as parameters.
						try {
							essCube = HspCube.createReportingInstance(serverId,
									currentAppName, currentCubeName, false);
							essCube.setObjectType(HspConstants.gObjType_Cube);
							essCube.setLocationAlias("_" + currentCubeName + "_");
							HspPlanning.addCube(essCube);
						} catch (Exception e) {
							logger.finer(e);
							Properties p = new Properties();
							p.put("ROLLUP_NAME", query.getName());
							p.put("CUBE_NAME", essCube != null ? essCube.getName() : currentCubeName);
							throw new HspRuntimeException(
									"MSG_DUPLICATE_EXT_CUBE_NAME", p);
						}
						currentPlanType = essCube.getPlanType();
						cubeId = essCube.cubeId;
						formDefCubeName = essCube.getObjectName();
					}
				}
				// The grid helper carries the plan type, which the row and column member
				// expressions are evaluated against.
				HspFormGridHelper gridHelper = new HspFormGridHelper(HspPlanning);
				gridHelper.setPlanType(currentPlanType);

				int entityCount = 0;

				List<HspMember> entitiesBeforeAccessCheck = new ArrayList<HspMember>();
				int entityDimIDForExternalCube = 0;
				HspMember mem = null;
				// A null cube name skips the whole grid step, so the query adds nothing.
				if (currentCubeName != null) {
					for (String entityNamesIter : entityNames) {

						// On the planning cube only entities used in the plan type count, and
						// their member objects are kept for the read-access filter further down.
						if (reportingAppIsCurrentApp && reportingServerIsCurrentServer) {
							HspDimension dim = HspPlanning.getDimension(currentPlanType,
									33);
							mem = HspPlanning.getDimMember(dim.getId(), entityNamesIter);
							if ((mem.getUsedIn() & currentPlanType) == currentPlanType) {
								entityCount++;
								entityNamesActual.add(entityNamesIter);
								entitiesBeforeAccessCheck.add(mem);
							}

						} else {
							// On an external cube every entity counts; the entity dimension id is
							// resolved once, from the first entity, and if the returned map has
							// several keys the last one iterated wins.
							entityCount++;
							if (entityDimIDForExternalCube == 0) {
								HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(
										hspJS, currentPlanType, HspPlanning.getSessionId());
								String[][] mbrs = { { entityNamesIter } };
								Map<Integer, String> dimMap = metadataRetriever
										.getDimMembersStringMappings(
												HspUtils.toQuotedString(mbrs[0]), false);

								Set keys = dimMap.keySet();
								for (Iterator i = keys.iterator(); i.hasNext();) {
									// dimension id of the entity member in the external cube
									entityDimIDForExternalCube = (Integer) i.next();
								}
							}
							entityNamesActual.add(entityNamesIter);
						}
					}
				
				// Returns null at once, dropping any year totals already summed from earlier
				// queries.
				if(entityCount == 0){
					return null;
				}	
				// The year dimension is also left out of the POV here because years are placed on
				// the rows; it is compared with case-sensitive equals, the other names without
				// case.
				Map allPovs = new HashMap(povs);
				String yearDimensionName = HspPlanning.getYear(38).getObjectName();
				for (HspDPTypeQueryMember m : query.getQueryMembers()) {
					String dimName = m.getDimName();
					String memberName = m.getMemberName();

					if (!povs.containsKey(dimName)
							&& (!dimName.equalsIgnoreCase(budgetRequestDimName))
							&& (!dimName.equalsIgnoreCase(entityDimName))
							&& (!dimName.equals(yearDimensionName))
							) {
						allPovs.put(dimName, memberName);
					}
				}

				// Missing blocks are kept but rows with no data are suppressed, so only rows with
				// values reach the reading loop.
				gridHelper.setSupMissingBlocks(false);
				gridHelper.setSupMissingRows(true);

				String brMembersString = "";
				String brName = null;
				boolean bColumn = true;
				HspMember brMember = null;

				// Budget request names are joined in the same quoted form as the years and become
				// the grid columns.
				for (int k = 0; k < budgetRequestNames.size(); k++) {
					brName = budgetRequestNames.get(k);

					if (bColumn) {
						brMembersString += "\"" + brName + "\"";
						bColumn = false;
					} else {
						brMembersString += "," + "\"" + brName + "\"";
					}

				}
				String entityNamesString = "";
				String entitesBeforeSecurity = null;
				Set<String> descendantsOfEntitiesSet = new HashSet<String>();

				// On the planning cube the entities are first filtered by read access for the
				// current user, then each remaining entity is expanded to its level-zero
				// descendants; the set removes descendants shared by several entities so each
				// appears in only one row.
				if (reportingAppIsCurrentApp && reportingServerIsCurrentServer) {
					String entitiesAfterSecurity = "";
					Filter readAccessFilter = new HspMemberRWAccessFilter(
							HspPlanning, HspPlanning.getUser(), 1);
					List<HspMember> entitiesAfterAccessCheck = HspUtils
							.createFilteredList(entitiesBeforeAccessCheck,
									readAccessFilter);
					entityNamesActual.clear();
					for (int i = 0; i < entitiesAfterAccessCheck.size(); i++) {
						entityNamesActual.add(entitiesAfterAccessCheck.get(i)
								.getName());
						entitiesAfterSecurity = HspConstants.ESS_Q_ILVL0DESCENDANTS
								+ "(" + "\"" + entitiesAfterAccessCheck.get(i).getName()
								+ "\"" + ")";
						Vector<HspFormMember> descendantsOfEntites = HspRTPUtils
								.getEvaluatedMembersVectorFromExpression(
										33, currentPlanType,
										entitiesAfterSecurity, HspPlanning.getHspJS(),
										HspPlanning.getSessionId(),
										HspPlanning.getUserID());

						for (int j = 0; j < descendantsOfEntites.size(); j++) {
							descendantsOfEntitiesSet.add(descendantsOfEntites
									.get(j).getMbrName());
						}
					}
					// If access filtering leaves no entity the method returns null, again
					// discarding earlier queries' totals.
					if (entityNamesActual.size() == 0) {
						return null;
					}
				} else {
					// On an external cube no access filter is applied, and the descendant
					// expression is evaluated against the resolved external entity dimension id.
					for (int i = 0; i < entityNamesActual.size(); i++) {
						entitesBeforeSecurity = null;
						entitesBeforeSecurity = HspConstants.ESS_Q_ILVL0DESCENDANTS
								+ "(" + "\"" + entityNamesActual.get(i) + "\"" + ")";
						Vector<HspFormMember> descendantsOfEntites = HspRTPUtils
								.getEvaluatedMembersVectorFromExpression(
										entityDimIDForExternalCube, currentPlanType,
										entitesBeforeSecurity,
										HspPlanning.getHspJS(),
										HspPlanning.getSessionId(),
										HspPlanning.getUserID());
						for (int j = 0; j < descendantsOfEntites.size(); j++) {
							descendantsOfEntitiesSet.add(descendantsOfEntites
									.get(j).getMbrName());
						}
					}
				}

				// The joined entity list follows HashSet order, which is unspecified; the reading
				// loop only uses the year member of each row, so row order does not affect the
				// sums.
				boolean bRow = true;
				Iterator<String> entityNamesForGrid = descendantsOfEntitiesSet
						.iterator();
				while (entityNamesForGrid.hasNext()) {
					String entityName = entityNamesForGrid.next().toString();

					if (bRow) {
						entityNamesString += "\"" + entityName + "\"";
						bRow = false;
					} else {
						entityNamesString += "," + "\"" + entityName + "\"";
					}
				}

				// Two row dimensions, year then level-zero entity, and one column per budget
				// request; every member value of the POV map is passed as a page member.
				gridHelper.addRowDimMembers(new String[][] { { yearStringForRow.substring(1,
						yearStringForRow.length() - 1) },
						{ entityNamesString.substring(1, entityNamesString.length() - 1) } });

				gridHelper.addColDimMembers(new String[][] { { brMembersString.substring(
						1, brMembersString.length() - 1) } });
				Collection GridPOV = allPovs.values();
				Iterator POVs = GridPOV.iterator();
				String[] POVString = new String[GridPOV.size()];
				String POV = "";
				int i = 0;
				while (POVs.hasNext()) {
					POV = (String) POVs.next();
					POVString[i] = POV;
					i++;
				}
				gridHelper.setPOVMbrs(POVString);
				// The form definition takes the plan type and cube id so the grid is read from the
				// cube chosen above, then the grid is built and loaded for the empty page.
				HspFormDef formDef = gridHelper.getFormDef();
				formDef.getBaseForm().setPlanType(currentPlanType);
				formDef.getBaseForm().setCubeId(cubeId);
				HspFormGrid formGrid = HspFormGridHelper.createFormGrid(
						HspPlanning, formDef, "", false);
				formGrid.setCurrentPage("", true);

				hspFMDB.loadPage(formGrid, "", HspPlanning.getSessionId());

				// In each data row column 0 is the year member and column 1 the entity, so amounts
				// start at column 2; two budget requests with 10 and 5 give yearTotal 15. Several
				// entity rows share one year, so their totals are added together.
				for (int l = formGrid.getFirstDataRow(); l < (formGrid
						.getFirstDataRow() + formGrid.getNumDataRows()); l++) {

					String year = formGrid.getCell(l, 0).mbrName;
					double yearTotal = 0.0;

					for (int br = 2; br < budgetRequestNames.size() + 2; br++) {
						yearTotal += formGrid.getCellVal(l, br);
					}

					if (brTotalsForAllYears.containsKey(year)) {
						brTotalsForAllYears.put(year,
								brTotalsForAllYears.get(year) + yearTotal);
					} else {
						brTotalsForAllYears.put(year, yearTotal);
					}

				}
			}
		}
			return brTotalsForAllYears;
		}

	/**
	 * Filters the application's years through a NotFilter wrapping HspNoYearMemberFilter and
	 * returns the names of the years that remain, in their original order.
	 */
	private List<String> getFilteredYearsList(HyperionPlanningBean hp) {


		List<HspYear> years = hp.getYears();
		years = HspUtils.createFilteredList(years, new NotFilter(
				new HspNoYearMemberFilter(hp)));
		List<String> yearsList = new ArrayList<String>();
		for (HspYear hspYear : years) {
			yearsList.add(hspYear.getName());
		}
		return yearsList;
	}

	/**
	 * This method returns the rollup amounts of all budget requests for a given
	 * query of DPType and all entities(both owner and shared) for given budget
	 * requests.
	 * 
	 * @param HspPlanning
	 * @param budgetRequestNames
	 * @param entityNames
	 * @param povs
	 * @param brWithEntityMap
	 * @param query
	 * @return
	 */
	public DualVal<List<Double>, Map<DualVal<String, String>, Double>> getBRAmountsAndBREntityAmounts(
			HyperionPlanningBean HspPlanning,
			Vector<String> budgetRequestNames, Vector<String> entityNames,
			Map povs, Map<String, List<String>> brWithEntityMap,
			HspDPTypeQuery query) {

		// Returns null only for an empty name vector; every other path returns a pair built from
		// the arrays below, even after an exception.
		logger.finer("Begin of getBRAmountsAndBREntityAmounts() for Rollup query: {0}", query.getName());
		if (budgetRequestNames.size() == 0) {
			return null;
		}
		// Starts each budget request total at zero so requests without grid rows report 0.0; the
		// array is returned through Arrays.asList, whose list is fixed-size and backed by this
		// array.
		Double[] brArray = new Double[budgetRequestNames.size()];
		for (int i = 0; i < brArray.length; i++) {
			brArray[i] = 0.0;
		}
		
		// Maps a level-zero entity to every requested owner or shared entity it descends from;
		// when L1 lies under both E1 and E2 the entry is L1 -> [E1, E2].
		Map<String, List<String>> lev0EntityandOwnerorSharedEntityMap = new HashMap<String, List<String>>();
		// Sums per (budget request name, owner or shared entity name) pair.
		Map<DualVal<String, String>, Double> brOwnerAndSharedEntityAmounts = new HashMap<DualVal<String, String>, Double>();
		// Exceptions below are logged and swallowed, so the returned totals hold whatever rows
		// were processed before the failure.
		try {
			

			
			// Defaults to true and is overwritten from the cube record found on either path.
			boolean asoCube = true;
			String budgetRequestDimName = HspPlanning.getDimension(
					41).getObjectName();
			String entityDimName = HspPlanning.getDimension(
					33).getObjectName();
			
			Vector<String> entityNamesActual = new Vector<String>();
			int currentPlanType = 0;
			int cubeId = 0;
			HspJS hspJS = HspPlanning.getHspJS();
			HspDEDB hspDEDB = hspJS.getDEDB(HspPlanning.getSessionId());
			HspFMDB hspFMDB = hspJS.getFMDB(HspPlanning.getSessionId());
			String currentCubeName = query.getCubeName();
			String currentAppName = query.getReportingAppName();
			

			HspEssbaseServer essServer = HspPlanning
					.getEssbaseServer(query.getReportingServerId());
			int serverId = (essServer != null) ? essServer
					.getEssbaseServerId() : 0;

			logger.finer("Server ID from query : {0} \t server ID : {1} \t Application name : {2} \t Cube name : {3}",query.getReportingServerId(),serverId,currentAppName,currentCubeName);
			
			String formDefCubeName = currentCubeName;

			// A cube counts as internal when it is on the current server and either its
			// application name matches the current application, or a planning cube with that name
			// belongs to the named application.
			boolean reportingServerIsCurrentServer = serverId == 0;
			boolean reportingAppIsCurrentAppForASO = false;
			boolean reportingAppIsCurrentAppForBSO = HspPlanning
					.getCurrentApplication().equalsIgnoreCase(currentAppName);
			if(reportingServerIsCurrentServer && !reportingAppIsCurrentAppForBSO){
				HspCube planningCube = HspPlanning.getCubeByPlanType(currentCubeName);
				
				if(planningCube!=null && ((planningCube.getAppName()).equalsIgnoreCase(currentAppName))){
					reportingAppIsCurrentAppForASO = true;
				}
			}
			boolean reportingAppIsCurrentApp = reportingAppIsCurrentAppForBSO || reportingAppIsCurrentAppForASO;
			
			// Otherwise the cube is treated as external and looked up or registered exactly as in
			// getBRAmountsForAllYears.
			if (!reportingServerIsCurrentServer
					|| !reportingAppIsCurrentApp) {
				HspCube essCube = null;
				Vector<HspCube> essbaseCubes = hspDEDB
						.getEssbaseCubes(HspPlanning.getSessionId());

				for (int i = 0; i < essbaseCubes.size(); i++) {
					HspCube essbaseCube = essbaseCubes.get(i);
					if ((essbaseCube.getServerId() == serverId)
							&& (essbaseCube.getAppName().equalsIgnoreCase(
									currentAppName))
							&& (essbaseCube.getCubeName().equalsIgnoreCase(
									currentCubeName))) {
						essCube = essbaseCube;
						logger.finer("Cube: {0} is external registered cube",currentCubeName);
						break;
					}
				}
				if (essCube != null) {
					currentPlanType = essCube.getPlanType();
					cubeId = essCube.cubeId;
					formDefCubeName = essCube.getObjectName();
				} else {
					try {
						essCube = HspCube.createReportingInstance(serverId,currentAppName,
								currentCubeName,false);
						essCube.setObjectType(HspConstants.gObjType_Cube);
						essCube.setLocationAlias("_" + currentCubeName + "_");
						logger.finer("Registering external cube: {0}",currentCubeName);
						HspPlanning.addCube(essCube);
						logger.finer("Cube: {0} got registered as external cube",currentCubeName);
					} catch (Exception e) {
						logger.finer(e);
						Properties p = new Properties();
						p.put("ROLLUP_NAME", query.getName());
						p.put("CUBE_NAME", essCube != null ? essCube.getName() : currentCubeName);
						throw new HspRuntimeException("MSG_DUPLICATE_EXT_CUBE_NAME", p);
					}
					currentPlanType = essCube.getPlanType();
					cubeId = essCube.cubeId;
					formDefCubeName = essCube.getObjectName();
				}			
				if(essCube != null){
					asoCube = essCube.isASOCube();
				}
			} else {

				// For an internal cube, plan type, cube id and the ASO flag all come from the
				// planning cube record.
				currentPlanType = HspPlanning.getCubeByPlanType(currentCubeName)
						.getPlanType();
				HspCube planningCube = HspPlanning.getCubeByPlanType(currentCubeName);
				cubeId = planningCube.cubeId;
				asoCube = planningCube.isASOCube();
				logger.finer("Cube: {0} is internal planning cube",currentCubeName);
			}
			logger.finer("Cube plan type: {0} Cube id: {1} Cube name for Form: {2}",currentPlanType,cubeId,formDefCubeName);

			HspFormGridHelper gridHelper = new HspFormGridHelper(HspPlanning);
			gridHelper.setPlanType(currentPlanType);
			int entityCount = 0;

			List<HspMember> entitiesBeforeAccessCheck = new ArrayList<HspMember>();
			String ownerAndSharedEntites = "";
			int entityDimIDForExternalCube = 0;
			HspMember mem = null;
			// A null cube name skips the grid and returns the zero totals with an empty pair map.
			if (currentCubeName != null) {
				for (String entityNamesIter : entityNames) {

					// On the planning cube an entity is used only when its usedIn bits contain the
					// plan type, the same test as in getBRAmountsFromMDXQueryForYears.
					if (reportingAppIsCurrentApp
							&& reportingServerIsCurrentServer) {
						HspDimension dim = HspPlanning.getDimension(
								currentPlanType, HspConstants.kDimensionEntity);
						mem = HspPlanning.getDimMember(dim.getId(),
								entityNamesIter);
						if ((mem.getUsedIn() & currentPlanType) == currentPlanType) {
							entityCount++;
							entityNamesActual.add(entityNamesIter);
							entitiesBeforeAccessCheck.add(mem);
						}

					} else {
						entityCount++;
						if (entityDimIDForExternalCube == 0) {
							HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(hspJS,currentPlanType,HspPlanning.getSessionId());
							String[][] mbrs = { { entityNamesIter } };
							Map<Integer, String> dimMap = metadataRetriever
									.getDimMembersStringMappings(
											HspUtils.toQuotedString(mbrs[0]),false);
							
							Set keys = dimMap.keySet();
							for (Iterator i = keys.iterator(); i.hasNext();) {
								entityDimIDForExternalCube = (Integer) i.next(); 
							}
						}
						entityNamesActual.add(entityNamesIter);
					}
					
					// This joined text is used only in the log line below.
					if (ownerAndSharedEntites.isEmpty()) {
						ownerAndSharedEntites = entityNamesIter;
					} else {
						ownerAndSharedEntites += " , " + entityNamesIter;
					}
				} 
				
				logger.finer("Entity members before applying security and getting level zero descendants are : {0}",ownerAndSharedEntites);
				
				// When no entity applies to the cube, the zero totals are returned with an empty
				// pair map.
				if (entityCount == 0) {
					return new DualVal<List<Double>, Map<DualVal<String, String>, Double>>(
							Arrays.asList(brArray), brOwnerAndSharedEntityAmounts);
				}
				// Unlike getBRAmountsForAllYears, the year dimension is not excluded, so a year
				// given by the query members stays in the POV.
				Map allPovs = new HashMap(povs);
				
				for (HspDPTypeQueryMember m : query.getQueryMembers()) {
					String dimName = m.getDimName();
					String memberName = m.getMemberName();

					if (!povs.containsKey(dimName)
							&& (!dimName.equalsIgnoreCase(budgetRequestDimName))
							&& (!dimName.equalsIgnoreCase(entityDimName))) {
						allPovs.put(dimName, memberName);
					}
				}
				
				// Missing blocks are suppressed only for block storage cubes; for ASO cubes they
				// are kept.
				if (!asoCube) {
					gridHelper.setSupMissingBlocks(true);
				} else {
					gridHelper.setSupMissingBlocks(false);
				}

				gridHelper.setSupMissingRows(true);

				String brMembersString = "";
				 String brName = null;
				boolean bColumn = true;
				// Holds the budget request names in brArray order so a grid row's BR member can be
				// mapped back to its array slot by indexOf.
				Vector brMemberIDs = new Vector();
				 HspMember brMember = null;

				for (int k = 0; k < budgetRequestNames.size(); k++) {
					brName = budgetRequestNames.get(k);
					
					if (bColumn) {
						brMembersString += "\"" + brName + "\"";
						bColumn = false;
					}else{
						brMembersString += "," + "\"" +brName + "\"";
					}
					brMemberIDs.add(brName);
				}
				String entityNamesString = "";
				String entitesBeforeSecurity = null;
				Set<String> descendantsOfEntitiesSet = new HashSet<String>();

				// Same access filtering and level-zero expansion as in getBRAmountsForAllYears,
				// but each descendant is also mapped back to its owner or shared parent entity.
				if (reportingAppIsCurrentApp && reportingServerIsCurrentServer) {
					String entitiesAfterSecurity = "";
					Filter readAccessFilter = new HspMemberRWAccessFilter(
							HspPlanning, HspPlanning.getUser(),
							1);
					List<HspMember> entitiesAfterAccessCheck = HspUtils
							.createFilteredList(entitiesBeforeAccessCheck,
									readAccessFilter);
					entityNamesActual.clear(); //Cant use entityNamesActual.retainAll(entitiesAfterAccessCheck) as we are using list of names and not members.
					for (int i = 0; i < entitiesAfterAccessCheck.size(); i++) {
						String ownerOrSharedEntity = entitiesAfterAccessCheck.get(i).getName();
						entityNamesActual.add(ownerOrSharedEntity);
						entitiesAfterSecurity = HspConstants.ESS_Q_ILVL0DESCENDANTS
								+ "("
								+ "\""
								+ ownerOrSharedEntity
								+ "\"" + ")";
						Vector<HspFormMember> descendantsOfEntites = HspRTPUtils
								.getEvaluatedMembersVectorFromExpression(
										33,
										currentPlanType, entitiesAfterSecurity,
										HspPlanning.getHspJS(),
										HspPlanning.getSessionId(),
										HspPlanning.getUserID());

						// Records the parent entity for every descendant, so a level-zero entity
						// reached from two requested entities keeps both parents.
						for (int j = 0; j < descendantsOfEntites.size(); j++) {
							String lev0Entity = descendantsOfEntites.get(j).getMbrName();
							descendantsOfEntitiesSet.add(lev0Entity);
							List<String> ownerorSharedEntityList = lev0EntityandOwnerorSharedEntityMap.get(lev0Entity);
							if(HspUtils.isNullOrEmpty(ownerorSharedEntityList)){
								ownerorSharedEntityList = new ArrayList<String>();
							}
							ownerorSharedEntityList.add(ownerOrSharedEntity);
							lev0EntityandOwnerorSharedEntityMap.put(lev0Entity, ownerorSharedEntityList);
						}
					}
					// When access filtering removes every entity, the zero totals are returned
					// with an empty pair map.
					if (entityNamesActual.size() == 0) {
						return new DualVal<List<Double>, Map<DualVal<String, String>, Double>>(
								Arrays.asList(brArray), brOwnerAndSharedEntityAmounts);
					}
				} else {
					// External cubes skip access filtering; descendants are evaluated against the
					// resolved external entity dimension id and mapped to their parents the same
					// way.
					for (int i = 0; i < entityNamesActual.size(); i++) {
						entitesBeforeSecurity = null;
						String ownerOrSharedEntity = entityNamesActual.get(i);
						entitesBeforeSecurity = HspConstants.ESS_Q_ILVL0DESCENDANTS
								+ "(" + "\"" +ownerOrSharedEntity + "\"" + ")";
						
						Vector<HspFormMember> descendantsOfEntites = HspRTPUtils
								.getEvaluatedMembersVectorFromExpression(
										entityDimIDForExternalCube,
										currentPlanType, entitesBeforeSecurity,
										HspPlanning.getHspJS(),
										HspPlanning.getSessionId(),
										HspPlanning.getUserID());
						for (int j = 0; j < descendantsOfEntites.size(); j++) {
							String lev0Entity = descendantsOfEntites.get(j).getMbrName();
							descendantsOfEntitiesSet.add(lev0Entity);
							List<String> ownerorSharedEntityList = lev0EntityandOwnerorSharedEntityMap.get(lev0Entity);
							if(HspUtils.isNullOrEmpty(ownerorSharedEntityList)){
								ownerorSharedEntityList = new ArrayList<String>();
							}
							ownerorSharedEntityList.add(ownerOrSharedEntity);
							lev0EntityandOwnerorSharedEntityMap.put(lev0Entity, ownerorSharedEntityList);
						}
					}
				}

				boolean bRow = true;
				Iterator<String> entityNamesForGrid = descendantsOfEntitiesSet
						.iterator();
				while (entityNamesForGrid.hasNext()) {
					String entityName = entityNamesForGrid.next().toString();

					if (bRow) {
						entityNamesString += "\"" + entityName + "\"";
						bRow = false;
					} else {
						entityNamesString += "," + "\"" + entityName + "\"";
					}
				}
				
				// Logs the joined level-zero list without its outer quotes.
				logger.finer("Entity members after applying security and getting level zero descendants are : {0}",entityNamesString.substring(1,entityNamesString.length()-1));
				// Rows are budget request by level-zero entity, so each data row carries one
				// request and one entity.
				gridHelper.addRowDimMembers(new String[][] {
						{ brMembersString.substring(1,
								brMembersString.length() - 1) },
						{ entityNamesString.substring(1,
								entityNamesString.length() - 1) } });

				// The first POV value returned by the iterator becomes the single column member
				// and the rest form the page; with three values the column gets one and POVString
				// holds the other two.
				Collection GridPOV = allPovs.values();
				Iterator POVs = GridPOV.iterator();
				String[] POVString = new String[GridPOV.size()-1];
				String POV = "";
				int i = 0;
				boolean firstTime = false;
				while (POVs.hasNext()) {
					POV = (String) POVs.next();
					if(firstTime){
						POVString[i] = POV;
					i++;
					}else{
						firstTime = true;
						logger.finer("Column member of form grid is : {0}",POV);
						gridHelper.addColDimMembers(new String[][] {{POV}}); 
					}
										
				}
				
				logger.finer("POV of the form grid is : {0}",Arrays.toString(POVString));
				gridHelper.setPOVMbrs(POVString);
				// The form definition is bound to the chosen plan type and cube, then the grid is
				// built and loaded for the empty page.
				HspFormDef formDef = gridHelper.getFormDef();
				formDef.getBaseForm().setPlanType(currentPlanType);
				formDef.getBaseForm().setCubeId(cubeId);
				HspFormGrid formGrid = HspFormGridHelper.createFormGrid(
						HspPlanning, formDef, "", false);
				formGrid.setCurrentPage("", true);

				hspFMDB.loadPage(formGrid, "", HspPlanning.getSessionId());

				// Each data row gives the BR member in column 0, the level-zero entity in column 1
				// and the single data value in column 2.
				for (int l = formGrid.getFirstDataRow(); l < (formGrid
						.getFirstDataRow() + formGrid.getNumDataRows()); l++) {

					String brEssbaseMemberName = formGrid.getCell(l, 0).mbrName;
					String entityMemberName = formGrid.getCell(l, 1).mbrName;
					double rollupAmountForLev0EntityAndBR = formGrid.getCellVal(l, 2);
					// Finds the row's slot in brArray by matching its BR member name against the
					// request names.
					int index_BR = brMemberIDs.indexOf(brEssbaseMemberName);
					logger.finer("BR Member : {0} \t Entity Member : {1} \t and rollup amount : {2}",brEssbaseMemberName,entityMemberName,rollupAmountForLev0EntityAndBR);

					// The amount goes to every parent of the level-zero entity that is also listed
					// for this budget request, while the BR total below takes every row. With L1
					// under E1 and E2 and BR1 listing only E1, an amount of 40 adds 40 to (BR1,
					// E1) and to BR1's total, and nothing for E2.
					List<String> ownerOrSharedEntities = lev0EntityandOwnerorSharedEntityMap.get(entityMemberName);
					if (!HspUtils.isNullOrEmpty(ownerOrSharedEntities)) {
						for(String ownerOrSharedEntity : ownerOrSharedEntities) {
							//Calculating BR and entity amounts for owner and shared entity
							if (entityIsShared(brWithEntityMap, brEssbaseMemberName,ownerOrSharedEntity)) {
								DualVal<String, String> brAndOwnerOrSharedEntity = new DualVal<String, String>(
										brEssbaseMemberName, ownerOrSharedEntity);
								Double brAndOwnerOrSharedEntityRollupAmount = brOwnerAndSharedEntityAmounts
										.get(brAndOwnerOrSharedEntity);

								if (brAndOwnerOrSharedEntityRollupAmount == null) {
									brOwnerAndSharedEntityAmounts.put(
											brAndOwnerOrSharedEntity,
											rollupAmountForLev0EntityAndBR);
								} else {
									brOwnerAndSharedEntityAmounts
											.put(brAndOwnerOrSharedEntity,
													(rollupAmountForLev0EntityAndBR + brAndOwnerOrSharedEntityRollupAmount));
								}
							}
						}
					}
					//Calculating cumulative BR total for all entities(owner and shared)
					brArray[index_BR] = brArray[index_BR] + rollupAmountForLev0EntityAndBR;

				}
			}

		} catch (Exception e) {
			// Logged only; execution falls through to return the totals gathered so far.
			logger.finer(e);
		}
		logger.finer("End of getBRAmountsAndBREntityAmounts() for Rollup query: {0}", query.getName());
		// The pair returned is the per-request totals in budgetRequestNames order and the
		// per-(request, entity) sums.
		return new DualVal<List<Double>, Map<DualVal<String, String>, Double>>(
				Arrays.asList(brArray), brOwnerAndSharedEntityAmounts);
	}

}
