/*
 * Builds the system filters a planning-unit REST client can choose from, and turns filters sent
 * back by a client into Planning Filter objects. getRestAppFilters reads scenario/version
 * bindings, process states and substate labels from the HyperionPlanningBean and wraps each set in
 * an HspRestFilter of names, optional aliases and int ids. getFilters maps each incoming EPMFilter
 * to an OrFilter over its ids, and getFilteredList ANDs such filters and applies them to a list.
 * No state is kept beyond a logger.
 */
package com.brinera.planning.representations;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspPUProcessStatusFilter;
import com.brinera.planning.HspPUProcessSubstateFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.OrFilter;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.epm.representations.EPMFilter;

import org.apache.commons.lang.ArrayUtils;

public class HspRestFilterHelper {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Gets PU application related system REST filters
	 * 
	 * NOTE: System filters do not include annotation contents
	 * 
	 * @param planning
	 * @param isProject
	 * 
	 * @return List<HspRestFilter>
	 */
	public static List<HspRestFilter> getRestAppFilters(HyperionPlanningBean planning, int isProject) {
		List<HspRestFilter>appFilters = new ArrayList<HspRestFilter>();
		
		// With decision packages supported nothing is added and the list comes back empty;
		// otherwise filters appear in the order Scenarios, Versions, SubStatus, Status.
		if(!planning.isDecisionPackageSupported()) {
			
			//Add scenario and version filter
			addScenarioAndVersionFilter(appFilters, planning,isProject);
			
			//Add PUSubStatus filter
			addPUSubStatusFilter(appFilters, planning, isProject);
			
			//Add PUStatus filter
			addPUStatusFilter(appFilters, planning, isProject);
		}
		
		return appFilters;
	}

	/**
	 * Only for isProject 0 does it list the eight fixed substate codes, each paired with its
	 * localized label from that code's resource key; for any other value the SubStatus filter is
	 * still added, with empty name and id arrays.
	 */
	private static void addPUSubStatusFilter(List<HspRestFilter> appFilters, HyperionPlanningBean planning, int isProject) {
		ArrayList<Integer> intValues = new ArrayList<Integer>();
		ArrayList<String> strValues = new ArrayList<String>();
		
		HspBaseMsgs hspBaseMsgs = planning.getHspMsgs();
		
		if(isProject == 0) {
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(0), true));
			intValues.add(0);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(1), true));
			intValues.add(1);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(2), true));
			intValues.add(2);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(3), true));
			intValues.add(3);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(4), true));
			intValues.add(4);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(10008), true));
			intValues.add(10008);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(10009), true));
			intValues.add(10009);
			
			strValues.add(hspBaseMsgs.getResource(hspBaseMsgs.getResourceKeyProcessSubstate(10000), true));
			intValues.add(10000);
		}
		appFilters.add(new HspRestFilter("SubStatus", HspRestFilter.TYPE_PU_SUB_STATUS, 
				strValues.toArray(new String[strValues.size()]), null, 
				ArrayUtils.toPrimitive(intValues.toArray(new Integer[intValues.size()]))));
		
	}

	/**
	 * Collects the distinct scenarios and versions found in the application's scenario/version
	 * bindings and adds them as two filters, Scenarios then Versions, with aliases that fall back
	 * to the member name when planning has none.
	 */
	private static void addScenarioAndVersionFilter(List<HspRestFilter> appFilters, HyperionPlanningBean planning, int isProject) {
		ArrayList<Integer> intValues = new ArrayList<Integer>();
		ArrayList<String> strValues = new ArrayList<String>();
		ArrayList<String> aliases= new ArrayList<String>();
		ArrayList<String> versionAliases= new ArrayList<String>();
		
		ArrayList<Integer> intVersionValues = new ArrayList<Integer>();
		ArrayList<String> strVersionValues = new ArrayList<String>();
		
		//get scenarios and versions bound to application
		try {
			Vector<HspPMSVDimBinding> svBindings = planning.getPMSVDimBinding();
			
			for(HspPMSVDimBinding svBinding : svBindings) {
				HspPMDimension pmDim = planning.getPMDimension(svBinding.getPMDimId());
				// With isProject 0 only bindings whose PM dimension has rule list id 1 count; with
				// 1 every binding with a known dimension counts; any other value matches nothing
				// and yields empty filters.
				if(pmDim != null && ((isProject == 0 && pmDim.getPMRuleListId() == 1) || isProject == 1)) {
					// Each id is taken once: bindings (scenario 5, version 7) and (scenario 5,
					// version 8) give scenario ids [5] and version ids [7, 8].
					if(!intValues.contains(svBinding.getScenarioId())) {
						HspScenario sce = planning.getScenario(svBinding.getScenarioId());
						if(sce != null) {
							strValues.add(sce.getName());
							String scenarioAlias = planning.getAlias(sce);
							//If alias is not available use scenario name instead
							aliases.add((scenarioAlias != null) ? scenarioAlias : sce.getName());
						}
						intValues.add(svBinding.getScenarioId());
					}
					
					if(!intVersionValues.contains(svBinding.getVersionId())) {
						HspVersion ver = planning.getVersion(svBinding.getVersionId());
						if(ver != null) {
							strVersionValues.add(ver.getName());
							String versionAlias = planning.getAlias(ver);
							//If alias is not available use version name instead
							versionAliases.add(versionAlias != null ? versionAlias : ver.getName());
						}
						intVersionValues.add(svBinding.getVersionId());
					}
				}
			}
		}
		catch(Exception e) {
			// The exception is printed, not rethrown, so both filters are still added with
			// whatever was gathered before the failure.
			e.printStackTrace();
		}

		appFilters.add(new HspRestFilter("Scenarios", HspRestFilter.TYPE_SCENARIO, strValues.toArray(new String[strValues.size()]), aliases.toArray(new String[aliases.size()]), 
				ArrayUtils.toPrimitive(intValues.toArray(new Integer[intValues.size()]))));
		
		
		appFilters.add(new HspRestFilter("Versions", HspRestFilter.TYPE_VERSION, strVersionValues.toArray(new String[strVersionValues.size()]), versionAliases.toArray(new String[versionAliases.size()]), 
				ArrayUtils.toPrimitive(intVersionValues.toArray(new Integer[intVersionValues.size()]))));
	}

	/**
	 * Adds one Status entry per PM state returned for isProject, in that order, with the state id
	 * as id and its translated name as value; aliases are null.
	 */
	private static void addPUStatusFilter(List<HspRestFilter> appFilters, HyperionPlanningBean planning, int isProject) {
		ArrayList<Integer> intValues = new ArrayList<Integer>();
		ArrayList<String> strValues = new ArrayList<String>();
		
		HspBaseMsgs hspBaseMsgs = planning.getHspMsgs();

		Vector<HspPMState> vStates = planning.getPMStates(isProject);
		
		for(HspPMState pmState : vStates) {
			intValues.add(pmState.getStateId());
			strValues.add(hspBaseMsgs.getTranslatedProcessStateName(pmState.getName()));
		}
		
		appFilters.add(new HspRestFilter("Status", HspRestFilter.TYPE_PU_STATUS, strValues.toArray(new String[strValues.size()]), null, 
				ArrayUtils.toPrimitive(intValues.toArray(new Integer[intValues.size()]))));
	}
	
	/**
	 * Null or empty filters return the list untouched. Otherwise all filters are wrapped in one
	 * AndFilter, so an item must pass every one; HspUtils.filterList is run on the list and the
	 * same list reference is returned, not a copy.
	 */
	public static <T> List<T> getFilteredList(List<T> list, List<Filter> filters) {
		if(filters == null || filters.size() == 0) {
			return list;
		} else {
			AndFilter andFilter = new AndFilter(filters.toArray(new Filter[filters.size()]));
			HspUtils.filterList(list, andFilter);
			return list;
		} 
	}
	
	/**
	 * Gets Filter list from supplied REST filters and returns Planning filters
	 * 
	 * @param restFilters
	 * @param planning
	 * 
	 * @return List<Filter>
	 */
	public static List<Filter> getFilters(List<EPMFilter> restFilters, HyperionPlanningBean planning) {
		// A null input gives an empty list; since getFilter returns null only for a null element,
		// such elements are skipped.
		List<Filter> filters = new Vector<Filter>();
		
		if (restFilters == null) {
			return filters;
		}

		for (EPMFilter restFilter : restFilters) {
			Filter filter = getFilter(restFilter, planning);
			if (filter != null) {
				filters.add(filter);
			}
		}

		return filters;
	}
	
	/**
	 * For substatus and status types each int id becomes its own filter, wrapped in an OrFilter,
	 * so ids {2, 5} give Or(status 2, status 5) and an item matching either passes. Any other
	 * type, scenarios and versions included, yields an OrFilter over an empty array.
	 */
	private static Filter getFilter(EPMFilter restAppFilter,
			HyperionPlanningBean planning) {
		if(restAppFilter == null) return null;
		
		List<Filter> filters = new ArrayList<Filter>();
		
		switch (restAppFilter.getType()) {
		case HspRestFilter.TYPE_PU_SUB_STATUS:
			// A substatus or status filter without ids is logged at fine level and rejected with a
			// RuntimeException, which propagates out of getFilters.
			if (restAppFilter.getValues() == null || restAppFilter.getValues().length == 0) {
				String errorMessage = "Integer values not found in the filter. Planning unit sub statuses can be filtered by integer values only: ";
				logger.fine(errorMessage + "{0}", restAppFilter);
				throw new RuntimeException(errorMessage + restAppFilter);
			}
			for (int value : restAppFilter.getValues()) {
				filters.add(new HspPUProcessSubstateFilter(value));
			}
			break;
		case HspRestFilter.TYPE_PU_STATUS:
			if (restAppFilter.getValues() == null  || restAppFilter.getValues().length == 0) {
				String logMessage = "Integer values not found in the filter. Planning unit sub statuses can be filtered by integer values only: {0}";
				logger.fine(logMessage, restAppFilter);
				throw new RuntimeException("Integer values not found in the filter. Planning unit statuses can be filtered by integer values only: " + restAppFilter);
			}
			for (int value : restAppFilter.getValues()) {
				filters.add(new HspPUProcessStatusFilter(value));
			}
			break;
		default:
			break;
		}

		return new OrFilter(filters.toArray(new Filter[filters.size()]));
	}
}
