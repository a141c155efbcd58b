/*
 * Builds the approval flat-view rows for one scenario and version, optionally narrowed to a single
 * member of the scenario/version's second dimension. getFlatViewPMMember fetches planning units
 * from the planning bean and runs the governor on their count. It then drops units by status
 * preference, applies the stored flat-view filter ANDed with any caller filter, optionally sorts,
 * and wraps each unit. The sort and filter settings come from maps held by the planning bean. The
 * class also maps process state ids to translated names and back.
 */
package com.brinera.planning.adf.utils;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspPUProcessStatusFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.approval.model.HspAdfFlatViewPMMember;
import com.brinera.planning.governor.HspPlanningUnitGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUComparator;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HspAdfManageApprovalsServerUtils {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

	public static List<HspAdfFlatViewPMMember> getFlatViewPMMember(
			int scenarioId, int versionId, int dpMemberId,
			Filter filter, boolean applyPMFilter, boolean applySort,
			boolean fetchPUTotals, HyperionPlanningBean planning )
			throws Exception {
		
		List<HspAdfFlatViewPMMember> fvPMMembers = new ArrayList<HspAdfFlatViewPMMember>();
		
		// Ids below 1 mean nothing is selected; this and each later early exit returns the empty
		// mutable list, never null.
		if ( scenarioId < 1 || versionId < 1 ) {
			return fvPMMembers;
		}

		HspScenario scenario = planning.getScenario( scenarioId );
		HspVersion version = planning.getVersion( versionId );
		HspPMSVDimBinding pmSVDimBinding = planning.getPMSVDimBinding( scenarioId, versionId, dpMemberId );

		// Without a binding for this scenario, version and member there is no approval dimension
		// id, so no rows can be built.
		if ( pmSVDimBinding == null ) {
			return fvPMMembers;
		}
		
		int pmDimId = pmSVDimBinding.getPMDimId();

		// dpMember is null when dpMemberId is not positive or no such dimension exists, and a null
		// name is then passed to getPlanningUnits.
		HspMember dpMember = getDPMember( scenarioId, versionId, dpMemberId, planning );
		List<HspPlanningUnit> pusList = planning.getPlanningUnits( scenario.getName(), 
				version.getName(), dpMember != null ? dpMember.getObjectName() : null, fetchPUTotals );

		if ( HspUtils.isNullOrEmpty(pusList) ) {
			return fvPMMembers;
		} 
		else {
				
			HspPlanningUnitGovernor puGovernor = new HspPlanningUnitGovernor( planning.getHspJS(), pusList.size(), planning.getSessionId() );
			// The governor gets the full fetched count, before any unit is filtered out.
			puGovernor.analyze();

			// Removal happens in place on pusList, so the list returned by getPlanningUnits must
			// be modifiable.
			filterNotStartedPUs( planning, pusList );

			Filter puFilter = null;
			if ( applyPMFilter ) {
				puFilter = getPMFlatViewFilter( planning );
			}

			// Both filters present are combined with AND; either one alone is used as is, and with
			// neither no filtering happens.
			if ( filter != null ) {
				puFilter = ( puFilter != null ) ? new AndFilter( puFilter,
						filter ) : filter;
			}

			if ( puFilter != null ) {
				pusList = HspUtils.createFilteredList( pusList, puFilter );
			}

			if ( pusList.isEmpty() ) {
				return fvPMMembers;
			}

			if ( applySort ) {
				pusList = applyPMFVSort( planning , pusList );
			}

			for (HspPlanningUnit pu: pusList) {				
				HspAdfFlatViewPMMember fvPMMember = new HspAdfFlatViewPMMember(planning, pu, pu.getPMMember(), scenario, version, dpMember, pmDimId);
				fvPMMembers.add(fvPMMember);
			}

			return fvPMMembers;
		}
	}
	
	/**
	 * Returns null when dpMemberId is zero or negative, or when the scenario and version have no
	 * such dimension.
	 */
	public static HspMember getDPMember( int SecnarioId,
			int versionId, int dpMemberId, HyperionPlanningBean planning ) {
		HspMember dpMember = null;
		if ( dpMemberId > 0 ) {
			HspDimension dpDim = planning.getDPDimension( SecnarioId, versionId );
			if ( dpDim != null ) {
				dpMember = planning.getDimMember( dpDim.getId(), dpMemberId );
			}
		}
		return dpMember;
	}
	
	private static void filterNotStartedPUs( HyperionPlanningBean planning, List<HspPlanningUnit> pusList ) {
		if ( HspUtils.isNullOrEmpty(pusList) ) {
			return;
		}

		boolean showNotStarted = planning.getPreferencesOrDefault().getShowNotStarted();

		if ( !showNotStarted ) {
			Filter pmStatusFilter = new HspPUProcessStatusFilter(
					0 );
			// Units matching status 0 are collected first and then removed from the original list.
			pusList.removeAll( HspUtils.createFilteredList( pusList,
					pmStatusFilter ) );
		}
	}
	
	@SuppressWarnings("unchecked")
	private static List<HspPlanningUnit> applyPMFVSort( HyperionPlanningBean planning
			, List<HspPlanningUnit> pusList) {
		List<HspPlanningUnit> sortedPUs = new ArrayList<HspPlanningUnit>();
		if (HspUtils.isNullOrEmpty(pusList)) {
			return sortedPUs;
		}

		Map<String, Object> pmFVSort = planning.getPmFlatViewSort();
		// A missing sort key gives -1, which skips sorting; for example type 3 sorts by keys {3,
		// 0, 4}, type 1 by {1, 4}, type 5 by {5} alone.
		int sortType = pmFVSort.get( "PM_FV_SORT_BY" ) != null ? (Integer) pmFVSort.get( "PM_FV_SORT_BY" ) : -1;
		if ( sortType >= 0 ) {
			int[] sortTypes;
			try {
				if (sortType == 5) {
					sortTypes = new int[] { sortType };
				} else {
					if (sortType == 3 || sortType == 2) {
						// pushdown to secondary
						sortTypes = new int[] { sortType, 0, 4 };
					} else {
						sortTypes = new int[] { sortType, 4 };
					}
				}

				HspUtils.sortList( pusList, new HspPUComparator( planning.getHspJS().getPMDB( planning.getSessionId() ), planning, sortTypes ) );

			} catch (Exception e) {
				// A failed sort is only logged, leaving the list in the order it had before
				// sorting.
				logger.finer( e );
			}
		}

		// The reverse flag is read only when a sort key exists; otherwise the order is kept.
		boolean reverse = pmFVSort.get( "PM_FV_SORT_BY" ) != null ? (Boolean) pmFVSort .get( "PM_FV_REVERSE" ) : false;
		int loopCount = pusList.size();
		int startLocation = 0;
		// Copies into a new list; with reverse and three units, i = 0, 1, 2 reads locations 2, 1,
		// 0.
		for (int i = 0; i < loopCount; i++) {
			int location = i;
			if ( reverse ) {
				location = pusList.size() -i -1;
			}
			HspPlanningUnit pu = pusList.get( location + startLocation );
			sortedPUs.add(pu);
		}
		return sortedPUs;
	}
	
	public static Filter getPMFlatViewFilter(HyperionPlanningBean planning) {
		Filter[] filters = null;
		Map<Integer, Filter> pmFlatViewFilterMap = planning.getPmFlatViewFilterMap();
		// Null entries are dropped, so an empty map or one holding only nulls yields a null
		// filter, meaning no restriction.
		if ( ! pmFlatViewFilterMap.isEmpty()) {
			Collection c = pmFlatViewFilterMap.values();
			Object[] oArray = c.toArray();
			filters = new Filter[oArray.length];
			for (int i = 0, size = oArray.length; i < size; ++i) {
				Filter filter = (Filter) oArray[i];
				filters[i] = filter;
			}
			filters = HspUtils.removeNulls(filters);
		}
		return ((filters != null) && (filters.length > 0)) ? new AndFilter(filters) : null;
	}

	public static int getPMStateIdFromName(String statusName, HyperionPlanningBean planning) {
		int pmStateId = -1;
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		List<HspPMState> pmStates = planning.getPMStates();
		// Matches against each state's translated name; if several match, the last one wins, and
		// -1 means no match.
		for(HspPMState pmState : pmStates) {
			if ( statusName.equals(hspMsgs.getTranslatedProcessStateName(pmState.getName())) ) {
				pmStateId = pmState.getStateId();
			}
		}

		return pmStateId;
	}

	public static String getPMStateTranslatedNameFromId(int pmStateId, HyperionPlanningBean planning){
		HspPMState pmState = planning.getPMState(pmStateId);
		// Returns null for an unknown state id.
		return (pmState!=null)?planning.getHspMsgs().getTranslatedProcessStateName(pmState.getName()):null;
	}
}
