package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspFormGridHelper;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	/**
	 * Static, so one list is shared by every instance of this class.
	 */
	private static Vector<HspUser> systemPMUsers = new Vector<HspUser>();

	private HspDEDB hspDEDB;
	
	private HspFMDB hspFMDB;
	
	private HspPrefDB hspPrefDB;
	
	private HspJS hspJS;

	private HspStateMgr hspStateMgr;

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, int sessionId) {
		return getPlanningUnits(scenarioName, versionName, null, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, String dpName, int sessionId) {
		return getPlanningUnits(scenarioName, versionName, dpName, false, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, String dpName, boolean returnPUAmounts, int sessionId) {
		int[] ids = getSVIds(scenarioName, versionName, dpName);
		// The three ids are passed on as scenario, version and DP member ids, in that order.
		return getPlanningUnits(ids[0], ids[1], ids[2], returnPUAmounts, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int sessionId) {
		return getPlanningUnits(scenarioId, versionId, 0, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int dpMemberId, int sessionId) {
		return getPlanningUnits(scenarioId, versionId, dpMemberId, false, sessionId);
	}

	/**
	 * Returns null, not an empty vector, when the scenario/version is not enabled for PM or has no
	 * PM dimension.
	 */
	private Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int dpMemberId, boolean returnPUAmounts, int sessionId) {
		logger.entering();

		Vector<HspPlanningUnit> pus = null;

		if(isEnabledForPM(scenarioId, versionId)) {
			HspPMDimension pmDim = getPMDimension(getScenario(scenarioId), getVersion(versionId), getDPMember(scenarioId, versionId, dpMemberId));
			if (pmDim != null) {
				pus = removeDisabledPUs(getPUCache(dpMemberId).getFilteredCache(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId), hspStateMgr.getUserId(sessionId), 3));
				
				// Append the total value of each PU if requested
				if(returnPUAmounts) {
					for (HspPlanningUnit pu : pus) {
						// A failure on one PU does not stop the loop. Its value becomes NaN, and
						// its status becomes 3 for an access failure or 2 for an invalid form;
						// other exceptions leave the status as it was.
						try {
							pu.setTotalValue(getPlanninuUnitTotalValue(pu, sessionId));
						} catch (Exception e) {
							pu.setTotalValue(Double.NaN);
							logger.fine("Error occured during evaluation of Total Value for PU", e, new Object[0]);
							
							if (e instanceof NotEnoughAccessException) {
								pu.setValueStatus(3);
							} else if (e instanceof InvalidFormException) {
								pu.setValueStatus(2);
							}
						}
					}
				}
			}
		}

		logger.exiting();
		return pus;
	}
	
	private double getPlanninuUnitTotalValue(HspPlanningUnit pu, int sessionId) throws InvalidFormException {
		hspStateMgr.verify(sessionId);
		double value = -1.0;
		
		System.currentTimeMillis();
		HspMbrSelection valueDefMbrSel = pu.getValueDefinitionMembers();
		if (valueDefMbrSel == null || valueDefMbrSel.getMemberSelections() == null 
				|| valueDefMbrSel.getMemberSelections().length == 0) {
			// -1.0 means the PU has no value definition members, so no retrieval is made.
			return value;
		}
		
		// Resolve plan type: the first plan type the PM dimension is used in
		int planType = 1;
		HspDimension pmDim = hspDEDB.getDimRoot(pu.getPMMember().getDimId());
		// Tests the usage flags one bit at a time (1, 2, 4, up to 16384) and takes the lowest bit
		// set. For example, getUsedIn() of 6 gives plan type 2. If no bit is set, the plan type
		// stays 1.
		for (int plan = 1; plan <= Short.MAX_VALUE; plan = plan << 1) {
			if ((pmDim.getUsedIn() & plan) != 0) {
				planType = plan;
				break;
			}
		}
		
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		// Falls back to the Essbase cube for the plan type and fails only when neither cube
		// exists.
		if (cube == null) {
			cube = hspDEDB.getEssbaseCubeByPlanType(planType);
			if (cube == null) 
				throw new RuntimeException("Invalid plan type was specified: " + planType);
		}
		
		// Retrive currency information (dimension id and member name)
		DualVal<Integer, String> reportingCurr = getReportingCurrencyInfo(pu, planType, sessionId);
		
		HspFormMember[] mbrs = valueDefMbrSel.getMemberSelections();
		ArrayList<String> povMbrs = new ArrayList<String>();
		String colMbr = null;
		String rowMbr = null;
		
		// Add POV members: scenario, version, secondary and primary PU members, reporting currency
		povMbrs.add(hspDEDB.getScenario(pu.getScenarioId()).getName());
		povMbrs.add(hspDEDB.getVersion(pu.getVersionId()).getName());
		if (pu.getSecondaryDimId() > 0) {
			// a secondary dimension 32 member goes to the row, not the POV
			if (pu.getSecondaryDimId() == 32)
				rowMbr = hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId()).getName();
			else 
				povMbrs.add(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId()).getName());
		}
		povMbrs.add(hspDEDB.getDimMember(pu.getPMMember().getPrimaryDimId(), pu.getPMMember().getPrimaryMemberId()).getName());
		if (reportingCurr != null &&
				reportingCurr.getVal1() != null && reportingCurr.getVal2() != null) 
			povMbrs.add(reportingCurr.getVal2());
		
		for (HspFormMember mbr: mbrs) {
			// PU dimensions are skipped because their members are already in the POV. Members of
			// the reporting currency dimension are skipped because the currency name was added
			// above. If reportingCurr is non-null but either part is null, every member is
			// skipped. Of the rest, the last dimension 32 member wins the row and the last
			// dimension 34 member wins the column; everything else goes to the POV.
			if(HspFMDBImpl.isPUDimension(mbr.getDimId(), pu) || (reportingCurr != null &&
					(reportingCurr.getVal1() == null || reportingCurr.getVal2() == null ||
					mbr.getDimId() == reportingCurr.getVal1()))) {
				continue;
			} else if (mbr.getDimId() == 32) {
				rowMbr = mbr.getMbrName();
			} else if (mbr.getDimId() == 34) {
				colMbr = mbr.getMbrName();
			} else {
				povMbrs.add(mbr.getMbrName());
			}
		}
		
		value = retrievePUValueFromEssbase(cube, rowMbr, colMbr, povMbrs.toArray(new String[povMbrs.size()]), sessionId);
		
		return value;
	}
	
	private DualVal<Integer, String> getReportingCurrencyInfo(HspPlanningUnit pu, int planType, int sessionId) {
		HspPrefs userPrefs = null;
		
		if (pu.getOwnerId() > 0) {
			userPrefs = hspPrefDB.getPrefs(pu.getOwnerId(), sessionId);
		}
		// A stored owner preference takes priority. If that currency member is not found, this
		// returns null and does not fall back to the system default currency.
		if (userPrefs != null && userPrefs.getReportingCurrency() > 0) {
			HspMember currencyMbr = hspDEDB.getMemberById(planType, userPrefs.getReportingCurrency());
			if (currencyMbr != null) {
				return new DualVal<Integer, String>(currencyMbr.getDimId(), currencyMbr.getName());
			}
		} else if (hspJS.getSystemCfg().isMultiCurrency()) {
			HspMember currency = hspDEDB.getDimMember(37, hspJS.getSystemCfg().getDefCurId());
			return new DualVal<Integer, String>(37, currency.getName());
		}
		return null;
	}
	
	private double retrievePUValueFromEssbase(HspCube cube, String rowMbr, 
					String colMbr, String[] povMbrs, int sessionId) throws InvalidFormException {
		
		double value = 0;
		
		HspFormGridHelper gridHelper = new HspFormGridHelper(hspJS, false, sessionId);
		gridHelper.setPlanType(cube.getPlanType());
		// A one-column, one-row grid, so the first data cell holds the PU total.
		gridHelper.addColDimMembers(new String[][]{{ colMbr }});
		gridHelper.addRowDimMembers(new String[][]{{ rowMbr }});
		
		//populate POV with mandatory members
		gridHelper.setPOVMbrs(povMbrs);
		
		HspFormDef formDef = gridHelper.getFormDef();
		formDef.getBaseForm().setObjectName("formName");
		formDef.getBaseForm().setParentId(9);
		formDef.getBaseForm().setPlanType(cube.getPlanType());
		formDef.getBaseForm().setCubeId(cube.getId());
		
		//create form grid object
		HspFormGrid formGrid = HspFormGridHelper.createFormGrid(hspJS, formDef,"",false, sessionId);
		formGrid.setCurrentPage("", true);
		hspFMDB.loadPage(formGrid, "", sessionId);
		value = formGrid.getCellVal(formGrid.getFirstDataRow(), formGrid.getFirstDataCol());
		
		return value;
	}
	
	/**
	 *
	removeDisabledPUs - remove PUs which are disabled for planning unit management
	*/
	private Vector<HspPlanningUnit> removeDisabledPUs(Vector<HspPlanningUnit> pus) {
		logger.entering();

		Vector<HspPlanningUnit> result = null;
		if(pus != null) {
			result = new Vector<HspPlanningUnit>(pus.size());

			for(HspPlanningUnit pu : pus) {
				if(pu != null && pu.getPMMember().isEnabledForPM()) {
					result.add(pu);
				}
			}
		}

		logger.exiting();
		return result;
	}

	@Override
	public Vector<HspPlanningUnit> getChildPUs(int scenarioId, int versionId, int parentId, int sessionId) {
		return getChildPUs(scenarioId, versionId, parentId, 0, sessionId);
	}

	public Vector<HspPlanningUnit> getChildPUs(int scenarioId, int versionId, int parentId, int dpMemberId, int sessionId) {
		logger.entering();

		if(isEnabledForPM(scenarioId, versionId)) {
			HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
			HspPMDimension pmDim = getPMDimension(getScenario(scenarioId), getVersion(versionId), dpMember);
			if(pmDim != null) {
				// When a DP member is found, its cache id replaces the given id, both for choosing
				// the cache and for building the key.
				dpMemberId = dpMember != null? dpMember.getIdForCache() : dpMemberId;
				// A parentId of -1 asks for the top-level PUs.
				if(parentId == -1) {
					return removeDisabledPUs(getPUCache(dpMemberId).getChildrenOfRoot(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId)));
				}
				return removeDisabledPUs(getPUCache(dpMemberId).getChildren(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId), parentId));
			}
		}

		logger.exiting();
		return null;
	}

	/**
	 *
	isHierarchyApproved - Return true only if all top-level PUs are in process state 3
	*/
	@Override
	public boolean isHierarchyApproved(int scenarioId, int versionId, int dpMemberId, int sessionId) {
		Vector<HspPlanningUnit> childPUs = getChildPUs(scenarioId, versionId, -1, dpMemberId, sessionId);
		// An empty or missing hierarchy is not approved.
		if(HspUtils.isNullOrEmpty(childPUs)) {
			return false;
		}

		for(HspPlanningUnit pu : childPUs) {
			if(pu.getProcessState() != 3) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Return Map[OwnerType,Vector[Users]] with system and default inclusion
	 */
	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, int sessionId) {
		return getOwnersByOwnerTypeMap(pus, true, sessionId);
	}

	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, boolean addSystemUsers, int sessionId) {
		logger.entering();

		if(pus != null && pus.size() > 0) {
			Map<Integer,Vector<HspUserOrGroup>> ownerMap = getOwnersByOwnerTypeMap(pus.get(0), addSystemUsers, sessionId);
			for(Vector<HspUserOrGroup> users : ownerMap.values()) {
				// Owners come from the first PU only. Trimming applies only when there are several
				// PUs and exactly two entries; if neither entry has id Integer.MAX_VALUE, both are
				// kept. Each list was built fresh per call, so removing from it leaves
				// systemPMUsers unchanged.
				if(pus.size() > 1 && users.size() == 2) {
					// keep only the entry with id Integer.MAX_VALUE
					if(users.get(0).getId() == Integer.MAX_VALUE) {
						users.remove(1);
					}
					else if(users.get(1).getId() == Integer.MAX_VALUE) {
						users.remove(0);
					}
				}
			}
			logger.finer(HspUtils.toString(ownerMap));
			return ownerMap;
		}

		logger.finer("Returning empty owner map");
		logger.exiting();
		return new HashMap<Integer,Vector<HspUserOrGroup>>();
	}

	//Remove Groups from the list and return only users
	private Vector<HspUser> removeGroups(Vector<HspUserOrGroup> usersAndGroups) {
		// Null input gives null. Anything that is not an HspUser is dropped.
		if(usersAndGroups == null) {
			return null;
		}

		Vector<HspUser> users = new Vector<HspUser>();
		for(HspUserOrGroup uog : usersAndGroups) {
			if(uog instanceof HspUser) {
				users.add((HspUser)uog);
			}
		}

		return users;
	}

	/**
	 * Returns Map[OwnerType,Vector[Users]] with system and default inclusion
	 */
	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, int sessionId) {
		return getOwnersByOwnerTypeMap(pu, true, sessionId);
	}

	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, boolean addSystemUsers, int sessionId) {
		logger.entering();

		HashMap<Integer, Vector<HspUserOrGroup>> map = new HashMap<Integer, Vector<HspUserOrGroup>>();

		Vector<HspPMRule> applicableRules = getPMRulesByProcessState(pu, sessionId);
		if (applicableRules != null) {
			for (HspPMRule rule : applicableRules) {
				int newOwnerType = rule.getNewOwner();

				boolean processRule = true;
				if (rule.applyAt == 5) {
					processRule = pu.hasChildren();
				}

				// Rules are taken in order, and the first applicable rule for an owner type
				// decides that type's entry. A rule with applyAt 5 only counts for a PU with
				// children.
				if(!map.containsKey(newOwnerType) && processRule) {
					Vector<HspUserOrGroup> ownersWithGroups = getOwnersByOwnerType(pu, newOwnerType, sessionId);
					Vector<HspUserOrGroup> ownersWithSystemUsers = new Vector<HspUserOrGroup>();
					//The owner type is added if at least one owner was found
					//or the rule's apply-at setting is not 0.
					if (ownersWithGroups != null && !ownersWithGroups.isEmpty() || rule.getApplyAt() != 0) {
						if (ownersWithGroups == null)
							ownersWithGroups = new Vector<HspUserOrGroup>();
						if (addSystemUsers && ownersWithGroups.size() > 0) {
							Vector<HspUser> systemUsers = getPMSystemOwners();
							if (systemUsers != null && !systemUsers.isEmpty()) {
								ownersWithSystemUsers = new Vector<HspUserOrGroup>(systemUsers.size() + ownersWithGroups.size());
								ownersWithSystemUsers.addAll(systemUsers);                  //Add system users as first item
								ownersWithSystemUsers.addAll(ownersWithGroups);
							}
						} else {
							ownersWithSystemUsers.addAll(ownersWithGroups);
						}
						// An empty list is never stored. An owner type with no owners, or with
						// owners but no system users when addSystemUsers is set, gets no entry
						// even when applyAt is non-zero.
						if (ownersWithSystemUsers.size() > 0) {
							map.put(newOwnerType, ownersWithSystemUsers);
						}
					}
				}
			}
		}

		logger.exiting();
		return map;
	}

	private Vector<HspUser> getPMSystemOwners()
	{
		// Returns the shared static vector itself, not a copy.
		return systemPMUsers;
	}

	private DualVal<Vector<HspUserOrGroup>, HspUserOrGroup> getOwnersAndDefaultByOwnerType(HspPlanningUnit pu, int ownerType, int sessionId) {
		Vector<HspUserOrGroup> usersOrGroups = getOwnersByOwnerType(pu, ownerType, sessionId);
		// The default owner is the first entry. A null or empty list gives a null default, and the
		// list is returned as found.
		HspUserOrGroup defaultUser = (usersOrGroups!=null && usersOrGroups.size() >= 1)? usersOrGroups.get(0) : null;
		return new DualVal<Vector<HspUserOrGroup>, HspUserOrGroup>(usersOrGroups, defaultUser);
	}

}
