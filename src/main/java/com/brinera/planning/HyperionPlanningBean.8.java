package com.brinera.planning;
import com.brinera.css.datastructures.PageManager;
import com.brinera.css.datastructures.PageManagerIF;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPUComparator;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

/**
 * Session-scoped facade over the planning, data entry, security, calendar and currency database
 * objects. Lookups are passed through with the bean's session id, and write actions turn failures
 * into integer result codes.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface  {


	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
        private HspJSImpl hspJS; 
        private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspSecDB hspSecDB;
	private HspCalDB hspCalDB;
	private HspCurDB hspCurDB;
	private PageManagerIF pageManager=null;
	/**
	 * -1 until a session id is assigned; every database call passes this value.
	 */
	private int sessionId = -1;
	private HspBaseMsgs HspMsgs;

	public List<HspPUHistoryAndAnnotation> getFilteredPUHistoryAndAnnotations(String scenarioName, String versionName, String pmMemberName,
			String dpName, boolean reverseChornologicalOrder, int logSeq, int annotSeq, int pageNo, int pageSize)throws Exception {
		List<HspPUHistoryAndAnnotation> puHistAndAnnots = hspPMDB.getPUHistoryAndAnnotations(scenarioName, versionName, pmMemberName, dpName,
				reverseChornologicalOrder,sessionId);
		// With no log or annotation sequence given, the top-level entries are paged. Otherwise the
		// first top-level entry whose history logSeq or annotation annotSeq matches has its
		// children paged.
		if (logSeq <= 0 && annotSeq <= 0){
			return (List<HspPUHistoryAndAnnotation>)filterResults(puHistAndAnnots,pageNo,pageSize);
		}
		for(HspPUHistoryAndAnnotation puHistAndAnnot: puHistAndAnnots){
			if((puHistAndAnnot.isHasHistory() && puHistAndAnnot.getPuHistory().getLogSeq()==logSeq) ||
					(puHistAndAnnot.isHasAnnotation() && puHistAndAnnot.getAnnotation().getAnnotSeq() ==annotSeq)){
				return (List<HspPUHistoryAndAnnotation>)filterResults(puHistAndAnnot.getChildren(),pageNo,pageSize);
			}
		}
		// Null, not an empty list, when no top-level entry matches either sequence.
		return null;
		
	}

	public int addAnnotation(String myScenario, String myVersion,
				String myEntity, String annTitle, String annText) {
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);

		return addAnnotation(myPU, annTitle, annText);
	}

	public int addAnnotation(HspPlanningUnit myPU, String annTitle,
				 String annText) {
	    // -1 is passed as the parent sequence when the annotation has no parent.
	    return addAnnotation(myPU, annTitle, annText, -1);
	}

	public int addAnnotation(HspPlanningUnit myPU, String annTitle, String annText, int parentAnnotSeq) {

		HspAnnotation annotation = new HspAnnotation();

		// Returns 0 on success and -1 when the planning unit is missing or the save fails. The
		// exception is logged and not rethrown.
		if (myPU != null) {
			annotation.setObjectId(myPU.getId());
			annotation.setTitle(annTitle);
			annotation.setContents(annText);
                        annotation.setParentAnnotSeq(parentAnnotSeq);

			try {
				hspPMDB.addAnnotation(annotation, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}

		return 0;
	}

	public int addAnnotationAndUpdateHistory(HspPlanningUnit myPU, String annTitle, String annText, int parentAnnotSeq, HspPUHistory history) {
		HspAnnotation annotation = new HspAnnotation();
		if (myPU != null) {
			annotation.setObjectId(myPU.getId());
			annotation.setTitle(annTitle);
			annotation.setContents(annText);
                        annotation.setParentAnnotSeq(parentAnnotSeq);
			try {
				// The annotation and the history entry are handed over in a single call. Result
				// codes are the same as for addAnnotation.
				hspPMDB.addAnnotationAndUpdateHistory(annotation, history, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}
		return 0;
	}

	public void addAnnotations(HspAnnotation[] annotations) throws Exception {
            hspPMDB.addAnnotations(annotations, sessionId);
	}

	public int deleteAnnotation(String myScenario, String myVersion,
				    String myEntity, String annTitle,
				    String annText) {
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);
		HspAnnotation annotation = new HspAnnotation();

		if (myPU != null) {
			// Only the planning unit id is set on the annotation passed for deletion. Returns 0,
			// or -1 when the unit is missing or the delete fails.
			annotation.setObjectId(myPU.getId());

			try {
				hspPMDB.deleteAnnotation(annotation, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}

		return 0;
	}

	public Object[][] getHistory(String myScenario, String myVersion,
				     String myEntity) {
		Vector history = hspPMDB.getPUHistory(myScenario, myVersion,
			myEntity, sessionId);

		if ((history != null) && (history.size() > 0)) {
			// One row per history entry: process state, author display name, action and display
			// timestamp. A null entry leaves its row as nulls instead of shrinking the array.
			Object[][] returnVal = new Object[history.size()][4];

			for (int loop1 = 0; loop1 < history.size(); loop1++) {
				HspPUHistory histLine = (HspPUHistory)history.elementAt(loop1);

				if (histLine == null) {
					logger.finer("Line {0} of histroy for object {1},{2},{3}) was null", loop1, myScenario, myVersion, myEntity);
					continue;
				}

				returnVal[loop1][0] = new Integer(histLine.getProcessState());
				returnVal[loop1][1] = getUserDisplayName(histLine.getAuthorId());
				returnVal[loop1][2] = new Integer(histLine.getAction());
				returnVal[loop1][3] = getDisplayTimestamp(histLine.getStatusChanged());
			}

			return returnVal;
		}
		else {
			// Both a missing and an empty history give null, not an empty array.
			return null;
		}
	}

	public Object[][] getEntitiesStatus(String myScenario, String myVersion) {
		// -1 skips sorting; see the sortType rule in the Vector overload.
		return getEntitiesStatus(myScenario, myVersion, -1, false);
	}

	public Object[][] getEntitiesStatus(String myScenario, String myVersion, int sortType, boolean reverse) {
            return getEntitiesStatus( myScenario, myVersion, null, sortType, reverse);
        }
	public Object[][] getEntitiesStatus(String myScenario, String myVersion, String myDPName, int sortType, boolean reverse) {

		Vector pus = hspPMDB.getPlanningUnits(myScenario, myVersion, myDPName, sessionId);

		// A missing or empty planning unit list gives null rather than an empty array.
		if ((pus != null) && (pus.size() > 0)) {
		    return getEntitiesStatus(pus, sortType, reverse);
                } else
			return null;
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion){
	    return getPlanningUnits(myScenario, myVersion, null);
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion, String myDpMember){
	    return getPlanningUnits(myScenario, myVersion, myDpMember, false);
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion, String myDpMember, boolean returnPUAmounts){
            return hspPMDB.getPlanningUnits(myScenario, myVersion, myDpMember, returnPUAmounts, sessionId);
        }

        public Vector<HspPlanningUnit> getFilteredPlanningUnits( String myScenario, String myVersion, String myDpMember, int pageNo, int pageSize){
            Vector<HspPlanningUnit> filteredListByOwner = hspPMDB.getPlanningUnits(myScenario, myVersion, myDpMember, true, sessionId);
            // Loads with amounts, then drops in place every planning unit the current user fails
            // the owner filter for, before paging.
            HspUtils.filterList(filteredListByOwner, new HspPUOwnerFilter(getUser().getName(),this));
            return (Vector<HspPlanningUnit>)filterResults(  filteredListByOwner, pageNo, pageSize);
        }

        @SuppressWarnings("unchecked")
        public <T> Collection<T> filterResults(Collection<T> objList,int pageNo, int pageSize){
		T[] objects = null;
		if(pageSize<=0){
			pageSize= objList.size();
		}
		if (objList.size()!=0){
			// The page manager is kept in the field, so it reflects the most recent call to this
			// method.
			pageManager = new PageManager(objList.toArray(), pageSize);
			// Page 1 and the last page use their own accessors; any other page number goes to
			// getPage.
			if(pageNo==1){
				objects = (T[]) pageManager.getFirstPage();
			}
			else if (pageNo == pageManager.getPageCount())
				objects = (T[]) pageManager.getLastPage();
			else
				objects = (T[]) pageManager.getPage(pageNo);

				objList.clear();
				for(T object: objects){
					objList.add(object);
				}
		}
		return objList;
        }

	public Object[][] getEntitiesStatus(Vector<HspPlanningUnit> pus, int sortType, boolean reverse) {

            // A negative sortType leaves the vector in its current order. Sorting reorders the
            // caller's vector in place.
            if ( sortType >= 0 ){
                try {
                    int [] sortTypes= null;
                    // Sort types 2 and 3 break ties on key 0 and then key 4; every other type
                    // breaks ties on key 4 only.
                    if(sortType == 3 || sortType == 2)
                          sortTypes = new int []{sortType, 0, 4};
                    else
                        sortTypes = new int []{sortType, 4};
                    HspUtils.sortVector(pus, new HspPUComparator(hspPMDB, this, sortTypes));
				} catch ( Exception e ){
					logger.finer(e);
				}
            }
		// Each row holds name, process state, owner display name, access, can-change flag,
		// substate, report id, path node name and the PM member id as a string. A null planning
		// unit leaves its row as all nulls.
		Object returnVal[][] = new Object[pus.size()][9];
		for ( int loop1=0; loop1<pus.size(); loop1++ ){
			int location = loop1;
			// With reverse set, row 0 takes the last planning unit, so the reversal applies after
			// any sort.
			if ( reverse ){
				location = pus.size() - loop1 - 1;
			}
			HspPlanningUnit pu = pus.elementAt(location);

			if ( pu != null ) {
                returnVal[loop1][0] = pu.getName();
                returnVal[loop1][1] = new Integer(pu.getProcessState());
                returnVal[loop1][2] = getPMOwnerDisplayName(pu);
                returnVal[loop1][3] = hspPMDB.getPUAccess(pu, sessionId);
                returnVal[loop1][4] = new Boolean(canChangeStatus(pu));
                returnVal[loop1][5] = new Integer(pu.getProcessSubstate());
                returnVal[loop1][6] = new Integer(pu.getReportId());
                returnVal[loop1][7] = getPUPathNodeName(pu, getPreferencesOrDefault().getShowPUAlias());
                returnVal[loop1][8] = Integer.toString(pu.getPMMember().getId()); 
            } else {
                logger.finer("Planning Unit {0} of pu list was invalid", loop1);
			}
		}
		return returnVal;
	}

	 public String getPUPathNodeName(HspPlanningUnit pu, boolean checkForAlias){
		 String pathName = "";
		 // Empty string when there is no planning unit or its path node id is 0. When the member
		 // cannot be found, the invalid-location label is returned instead.
		 if(pu != null && pu.getPathNodeId() != 0){
			 HspMember member = getDimMember(pu.getPMMember().getDimId(), pu.getPathNodeId());
			 if(member !=null){
				 pathName = checkForAlias?getAlias(member, checkForAlias):member.getName();
			 }else{
				 pathName = HspMsgs.LABEL_INVALID_LOCATION;
			 }
		 }
		 return pathName;
	 }

	 public boolean canChangeStatus(HspPlanningUnit planningUnit) {
            // Every planning unit is reported as changeable; the can-change column always holds
            // true.
            return true;
	 }

        public int getPUProcessState(int myScenario, int myVersion,
                                     int myEntity) {
            HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion, myEntity);

            if (pu == null) {
                // 0 stands for "no planning unit"; isPUValid also treats state 0 as not valid.
                return 0;
            } else {
                return pu.getProcessState();
            }
        }

        public int getPUProcessState(int myScenario, int myVersion, int primaryMemberId, int  secondartMemberId ) {
            // A dp member id of 0 is passed when the caller gives none.
            return getPUProcessState(myScenario, myVersion, primaryMemberId, secondartMemberId, 0);
        }

        public int getPUProcessState(int myScenario, int myVersion, int primaryMemberId, int secondartMemberId, int myDpMemberId ) {

            HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion, primaryMemberId, secondartMemberId, myDpMemberId);

            if (pu == null) {
                    return 0;
            } else {
                    return pu.getProcessState();
            }
        }

	public int getPUProcessState(String myScenario, String myVersion,
				     String myEntity) {
                HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);

		if (pu == null) {
			return 0;
		}
		else {
			return pu.getProcessState();
		}
	}

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu) {
            return hspPMDB.getOwnersByOwnerTypeMap(pu, sessionId); 
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus) {
            return hspPMDB.getOwnersByOwnerTypeMap(pus, sessionId);
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, boolean addSystemUsers) {
            return hspPMDB.getOwnersByOwnerTypeMap(pus, addSystemUsers, sessionId);
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, boolean addSystemUsers) {
            return hspPMDB.getOwnersByOwnerTypeMap(pu, addSystemUsers, sessionId);
        }

	public Vector<HspUser> getNextOwners(String myScenario, String myVersion,
					  String myEntity)
	{
		Vector v = hspPMDB.getNextOwners(myScenario, myVersion,
			myEntity, sessionId);

		// Only logs; the vector is returned unchanged, which may be null or empty.
		if ((v == null) || (v.size() <= 0)) {
			logger.finer("No valiable next owners for pu ({0},{1},{2})", myScenario, myVersion, myEntity);
		}

		return v;
	}


        public boolean isOwnerOfPU(HspUser user, int scenarioId, int versionId, int entityId) {
            // 0 is passed as the dp member id when none is given.
            return isOwnerOfPU(user, scenarioId, versionId, entityId, 0);
        }

        public boolean isOwnerOfPU(HspUser user, int scenarioId, int versionId, int entityId, int dpMemberId) {
            boolean isOwner = true;
            // A user whose role is 0 counts as owner without a database lookup.
            if (user.getUserRole() != 0)
                isOwner = hspPMDB.doOwnPU(scenarioId, versionId, entityId, dpMemberId, sessionId);
            return isOwner;
        }

        @Override
        public Vector<HspUser> getAdminUsers() {
            return hspSecDB.getAdminUsers(sessionId);
        }

	public boolean isPUValid(String myScenario, String myVersion,
				  String myEntity)
	{
		try {
                    HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion,
			    myEntity);

                    if (pu == null)
                        return false;

                    // Valid means the planning unit exists and its process state is not 0. Any
                    // exception also gives false.
                    if (pu.getProcessState() != 0) {
                            return true;
                    }
                    else {
                            return false;
                    }
		}
		catch (Exception e) {
			return false;
		}
	}

	public Vector<HspPMAction> getPUAccess(String myScenario, String myVersion,
					        String myEntity)
	{
            return hspPMDB.getPUAccess(myScenario, myVersion,
			    myEntity, sessionId);
        }

	public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus) {
            return hspPMDB.getPUAccess(pus, sessionId);
        }

	public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, int viewableBy) {
            return hspPMDB.getPUAccess(pus, viewableBy, sessionId);
        }

	public int actStartPU(String myScenario, String myVersion,
			      String myEntity)
	{
		return actStartPU(myScenario, myVersion, myEntity, null);
		}

        public int actStartPU(String myScenario, String myVersion, String myEntity, String dpName)
	{
            int status = 0;

            try {
	        hspPMDB.changePUStatus(myScenario, myVersion, myEntity, dpName,
                                   4, 0, null,
                                   null, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                // Result codes: 0 on success, -2 on an optimistic concurrency conflict, -1 on any
                // other failure.
                status = -2;
            } catch (Exception e) {
                logger.finer(e);
                status = -1;
            }
            return status;
	}

	public int actExcludePU(String myScenario, String myVersion,
				String myEntity)
	{
	    return actExcludePU(myScenario, myVersion, myEntity, null);
	}

	public int actExcludePU(String myScenario, String myVersion,
				String myEntity, String myDPMember)
	{
            int status = 0;
            try {
	        // Same result codes as actStartPU; only the action id passed differs.
	        hspPMDB.changePUStatus(myScenario, myVersion, myEntity, myDPMember, 5, 0,
                                       null, null, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                status = -2;
            } catch (Exception e) {
                logger.finer(e);
                status = -1;
            }
            return status;
	}

	public int actChangePUStatus(String myScenario, String myVersion,
				      String myEntity, String dpMember, int actionId, int nextOwnerId,
				      String comments)
	{
            int status = 0;
            try {
                // Status changes are titled with the status prefix and carry the caller's
                // comments. Failures are logged as warnings, unlike the other status actions,
                // which log at finer.
                String title = HspMsgs.PREFIX_STATUS;
                hspPMDB.changePUStatus(myScenario, myVersion, myEntity, dpMember,
                                       actionId, nextOwnerId, title,
                                       comments, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                status = -2;
            } catch (Exception e) {
		logger.warn("HSP-19270", e);
                status = -1;
            }
            return status;
	}

	public int actChangePUStatus(String myScenario, String myVersion,
                                     String myEntity, int actionId, int nextOwnerId,
                                     String comments) {
		return actChangePUStatus(myScenario, myVersion, myEntity, null, actionId, nextOwnerId, comments);
	}

	public Future<HspTaskList> performAndPublishValidationReportAsync(String scenarioName, String versionName, String pmMemberName) throws Exception{
		// A null dpName is passed when the caller gives none.
		return performAndPublishValidationReportAsync(scenarioName, versionName,pmMemberName,(String)null);
	}

	public Future<HspTaskList> performAndPublishValidationReportAsync(String scenarioName, String versionName, String pmMemberName, String dpName) throws Exception{
            return hspPMDB.performAndPublishValidationReportAsync(scenarioName, versionName, pmMemberName, dpName, sessionId);
	}

	public boolean getCanAnnotatePU(String myScenario, String myVersion,
					 String myEntity)
	{
            return hspPMDB.canOwnPU(myScenario, myVersion, myEntity, sessionId);
	}

	public HspScenario[] getPMScenarios() {
            return (HspScenario[]) HspUtils.vectorToArray(hspPMDB.getPMScenarios(sessionId), HspScenario.class);
	}

	public Vector<HspScenario> getScenarios() {
            return hspPMDB.getPMScenarios(sessionId);
	}

	/*
	* This call returns all the scenarios in the system
	*/

	public Vector<HspScenario> getAllScenarios() {
            // All scenarios in the dimension, unlike getScenarios, which returns only the PM
            // scenarios.
            return hspDEDB.getDimMembers(31, false, sessionId);
	}

	public HspScenario getScenario(int scenarioId) {
            return hspPMDB.getScenario(scenarioId);
	}

	public HspScenario getScenario(String scenarioName) {
            return hspPMDB.getScenario(scenarioName);
	}

        public boolean isScenarioReadOnly(HspScenario scenario, int tpId,
                                          int yearId) {
            // Read-only exactly when the scenario is not valid for the given time period and year.
            return !hspCalDB.isScenarioValid(scenario, tpId, yearId, sessionId);
        }

	public HspScenario[] getCopyVerScenarios() {
            return (HspScenario[]) HspUtils.vectorToArray(hspPMDB.getWritableScenarios(sessionId));
	}

        public HspCurrency getCurrency(int currencyId) {
            return hspCurDB.getCurrency(currencyId);
        }

        public HspCurrency getCurrency(String currencyCode) {
            return hspCurDB.getCurrency(currencyCode);
        }

        public HspCurrency getPredefinedCurrency(int currencyId) {
            return hspCurDB.getPredefinedCurrency(currencyId);
        }

	public HspVersion[] getPMVersions() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getPMVersions(sessionId));
	}

	public Vector<HspVersion> getVersions() {
            return hspPMDB.getPMVersions(sessionId);
	}

	/*
	* This call returns all the versions in the system
	*/

	public Vector<HspVersion> getAllVersions() {
            // All versions in the dimension, unlike getVersions, which returns only the PM
            // versions.
            return hspDEDB.getDimMembers(35, false, sessionId);
	}

	public HspVersion[] getVersionsTarget() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsTarget(sessionId));
	}

	public HspVersion[] getVersionsBU() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsBU(sessionId));
	}

	public HspVersion getVersion(int versionId) {
            return hspPMDB.getVersion(versionId);
	}

	public HspVersion getVersion(String versionName) {
            return hspPMDB.getVersion(versionName);
	}

	public HspMember getDPMember(int scenarioId, int versionId, int dpMemberId) {
            return hspPMDB.getDPMember(scenarioId, versionId, dpMemberId);
	}


	public HspMember getDPMember(String scenarioName, String versionName, String dpMemberName) {
            return hspPMDB.getDPMember(scenarioName, versionName, dpMemberName);
	}       
        @Override
        public HspAccount getAccount(int accountId) {
            return hspDEDB.getAccount(accountId);
        }

        @Override
        public HspAccount getAccount(String accountName) {
            return hspDEDB.getAccount(accountName);
        }

        @Override
        public HspEntity getEntity(int entityId) {
            return hspDEDB.getEntity(entityId);
        }

	public HspEntity getEntity(String entityName) {
            return hspDEDB.getEntity(entityName);
	}

        public HspVersion[] getVersionsAll() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsAll(sessionId));
        }

        @Override
        public HspEntity[] getEntities() {
            return (HspEntity[]) HspUtils.vectorToArray(hspDEDB.getEntities(sessionId));
        }

	@Override
	public Vector<HspEntity> getDEEntities() {
	    return hspDEDB.getEntities(sessionId);
	}

        @Override
        public boolean isMultiCurrency() {
            HspSystemCfg cfg = hspJS.getSystemCfg();
            // Without a system configuration, multicurrency is reported as off.
            if ( cfg != null )
                return cfg.isMultiCurrency();
            return false;
        }

	/**
	* This method returns whether multicurrency for all entities has been
	* enabled in the system.
	*/
	@Override
	public boolean isMultiCurrencyForEntities() {
                HspSystemCfg cfg = hspJS.getSystemCfg();
		if ( cfg != null )
	    		return cfg.isMultiCurrencyForEntities();

		return false;
	}

        @Override
        public int getCurrencyID(HspWebCell cell){
            int currId=0;
            // 0 when the cell is already in its default currency, compared ignoring case, and also
            // when the currency code is unknown. cell.currencyCode must not be null.
            if(cell.currencyCode.equalsIgnoreCase(cell.defCurrencyCode)){
                return 0;
            }else{
                HspCurrency cur = hspCurDB.getCurrency(cell.currencyCode);
                if( cur != null){
                    currId = cur.getId();
                }
            }
            return currId;
        }
}
