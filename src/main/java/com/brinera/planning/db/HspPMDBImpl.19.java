package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner
{
	/**
	 * The Logger instance to log messages from this class
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;


	private void addReviewersToPromotionPath(HspPMDimDef dpPMDimDef, int scenarioId, int versionId, int dpMemberId, boolean savePUH, int sessionId) throws Exception {
    	logger.entering();
    	// True only when this call fetched the DP PUH itself. The finally block then unlocks only
    	// what this call locked, and a PUH passed in by the caller stays locked.
    	boolean unlockDPPUH = false;
    	try	{
    		if (dpPMDimDef == null)	{
        		// Fetched for editing, and the master PUH's member owners are copied into it
        		// before any reviewer is added. The reviewer placement below then looks for owners
        		// in the copied set.
        		dpPMDimDef = getDPPMDimDefForEditing(scenarioId, versionId, dpMemberId, sessionId);
        		unlockDPPUH = true;

        		//Obtain the Master PUH.
        		HspPMDimDef masterPMDimDef = getPMDimDef(scenarioId, versionId, sessionId);

        		//Copy the member owners of the master PUH to the DP PUH.
        		updateMemberOwnersFromSourcePUHToTargetPUH(masterPMDimDef, dpPMDimDef);
        	}

        	HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
        	// Every later step needs a DP PUH, so when none could be obtained the method does
        	// nothing beyond the unlock below. A member that is not an HspDPMember is skipped the
        	// same way.
        	if (dpPMDimDef != null && (dpMember != null) && (dpMember instanceof HspDPMember)){
                //Get the Owning entity Id from the DP member
            	int owningEntityId = ((HspDPMember)dpMember).getEntityId();

                //The reviewer info is obtained from the DP member.
                if (((HspDPMember)dpMember).getReviewerIds() != null){
                	//Add each reviewer Id to the promotion path.
                	//Add the reviewer to the entity path before the last entity having reviewer info in the path.
                	for (int reviewerId: ((HspDPMember)dpMember).getReviewerIds()){
                		addReviewerBeforeTheLastEntityOwnersInThePath(dpPMDimDef, owningEntityId, reviewerId);
                	}

                	//Add the reviewers to the paths of the other sharing entities
					if (((HspDPMember)dpMember).getSharingEntityIds() != null){
                		for (int sharingEntityId: ((HspDPMember)dpMember).getSharingEntityIds()){
                			// The owning entity's path was handled in the loop above, so it is
                			// skipped here even if it also appears among the sharing entities.
                			if (owningEntityId != sharingEntityId){
                				for (int reviewerId: ((HspDPMember)dpMember).getReviewerIds()){
                					addReviewerBeforeTheLastEntityOwnersInThePath(dpPMDimDef, sharingEntityId, reviewerId);
                				}
                			}
                		}
                	}
                }

                // When savePUH is false the changes stay only in dpPMDimDef, and the caller must
                // save it.
                if (savePUH){
                	savePMDimDef(dpPMDimDef, sessionId);
                }
            }
		}
    	finally {
    		//Unlock
    		if (unlockDPPUH && (dpPMDimDef != null) && dpPMDimDef.getPMDimension() != null && dpPMDimDef.getPMDimension().getId() > 0) {
    			try {
    				// An unlock failure is logged and swallowed. It never replaces an exception
    				// already thrown from the try block.
    				hspDEDB.unlockObject(dpPMDimDef.getPMDimension(), sessionId);
    			}
    			catch (Throwable t) {
    				logger.error("HSP-13020", t, new Object[0]);
    			}
    		}
    	}
    	logger.exiting();
    }


	/**
	 * Gets the last primary member with member owners in the promotion path of the entity.
	 *
	 * @param pmDimDef the PM dimension definition
	 * @param entityId the corresponding entity id
	 * @return the primary member that has member owners in the path
	 */
    private HspPMPrimaryMember getLastPrimaryMemberWithOwnersInPath(HspPMDimDef pmDimDef, int entityId) {
    	logger.entering();

    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	HspMember member = hspDEDB.getDimMember(33, entityId);
    	HspPMPrimaryMember primaryMbr = pmDimDef.getPrimaryMember(member, false);
    	// If no entity or ancestor has owners, the result falls back to the entity's own primary
    	// member, or null when it has none.
    	HspPMPrimaryMember retMember = primaryMbr;

		// Walks up from the entity, stopping at the member whose cache id is 33. Each ancestor
		// with owners overwrites retMember, so the highest such ancestor in the path wins.
		while (primaryMbr != null && member != null && member.getIdForCache() != 33){
			//check whether the member has owners
			Iterator<HspPMMemberOwner> ownerIterator = owners.iterator();
			while (ownerIterator.hasNext()) {
				HspPMMemberOwner owner = ownerIterator.next();
				if (member.getIdForCache() == owner.getPrimaryMemberId()){
					retMember = primaryMbr;
					break;
				}
			}
			member = hspDEDB.getDimMember(33, member.getParentId());
			primaryMbr = pmDimDef.getPrimaryMember(member, false);

			// Ancestors with no primary member in this PUH are skipped until one has one, or the
			// walk reaches member 33.
			while ((primaryMbr == null) && (member.getIdForCache() != 33)){
				member = hspDEDB.getDimMember(33, member.getParentId());
				primaryMbr = pmDimDef.getPrimaryMember(member, false);
			}
		}

		logger.exiting();
		return retMember;
    }

	/**
	 * Adds the passed in reviewerId to the entity promotion path before the reviewers of the
	 * last primary member with owners found in the entity path.
	 *
	 * @param pmDimDef the PM dimension definition
	 * @param entityId the entity id
	 * @param reviewerId the reviewer id
	 */
    private void addReviewerBeforeTheLastEntityOwnersInThePath(HspPMDimDef pmDimDef, int entityId, int reviewerId) {
    	logger.entering();
    	//find the last entity with reviewer(s) found in the path
    	HspPMPrimaryMember pmPrimMbr = getLastPrimaryMemberWithOwnersInPath(pmDimDef, entityId);
    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	if (pmPrimMbr != null) {
    		//new reviewer
			HspPMMemberOwner memberOwner = new HspPMMemberOwner();
			memberOwner.setPMDimId(pmDimDef.getPMDimension().getIdForCache());
			memberOwner.setPrimaryMemberId(pmPrimMbr.getPrimaryMemberId());
			memberOwner.setPMOwnerId(reviewerId);
			memberOwner.setOwnerType(3);

			// Need to insert the new reviewer before the reviewers of the last entity found in the path
			List<HspPMMemberOwner> preReviewers = pmDimDef.getPreReviewers(pmPrimMbr.getPrimaryMemberId(), 0);

			// The new owner is added only if it is in neither the member's pre-reviewers nor the
			// full owner list. A repeated call with the same reviewer therefore changes nothing.
			if (!contains(preReviewers, memberOwner, -1) && !contains(owners, memberOwner, 0)) {
				// Pre-reviewers get negative orders so they sort before the existing ones. For
				// example, with 2 pre-reviewers already on the member, the new one gets order -3.
				memberOwner.setOwnerOrder(-(preReviewers.size() + 1));

				// tracking changes
				owners.add(memberOwner);
			}
    	}

		// The owner list is written back even when nothing was added.
		pmDimDef.setPMMemberOwners(owners);
    	logger.exiting();

    }


    /**
     * Adds the passed reviewer to the entity promotion path at the entity level. If the
     * reviewer is already included in the path then don't add it.
     *
     * @param pmDimDef the pmDimDef instance
     * @param entityId the entity id
     * @param reviewerId the reviewer id
     */
    private void addReviewerToEntityIfNotFndInPromotionPath(HspPMDimDef pmDimDef, int entityId, int reviewerId) {
    	logger.entering();

    	// Non-positive reviewer ids are ignored, and the owner list is left untouched.
    	if (reviewerId <= 0) {
    		return;
    	}

    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	/*
    	 Search to see if we already have the reviewer in the path.
    	 If we don't then we need to add the reviewer to the path.
    	*/
    	boolean ownerFnd = false;
    	HspMember member = hspDEDB.getDimMember(33, entityId);
    	HspPMPrimaryMember primaryMbr = pmDimDef.getPrimaryMember(member, false);

		// The reviewer counts as present if it owns the entity or any ancestor up to member 33,
		// not only the entity itself.
		while (!ownerFnd && member != null && member.getIdForCache() != 33){
			//check whether the reviewer owns the member
			if (primaryMbr != null) {
				Iterator<HspPMMemberOwner> ownerIterator = owners.iterator();
				while (ownerIterator.hasNext()) {
					HspPMMemberOwner owner = ownerIterator.next();
					if (member.getIdForCache() == owner.getPrimaryMemberId() && owner.getPMOwnerId() == reviewerId){
						ownerFnd = true;
						break;
					}
				}
			}

			if (ownerFnd) {
				break;
			}

			//keep searching
			member = hspDEDB.getDimMember(33, member.getParentId());
			primaryMbr = pmDimDef.getPrimaryMember(member, false);

			while ((primaryMbr == null) && (member.getIdForCache() != 33)){
				member = hspDEDB.getDimMember(33, member.getParentId());
				primaryMbr = pmDimDef.getPrimaryMember(member, false);
			}
		}

		//If we didn't find an owner then add the reviewer to the entity path.
		if (!ownerFnd) {
			HspPMMemberOwner memberOwner = new HspPMMemberOwner();
			memberOwner.setPMDimId(pmDimDef.getPMDimension().getIdForCache());
			memberOwner.setPrimaryMemberId(entityId);
			memberOwner.setPMOwnerId(reviewerId);
			// Unlike the pre-reviewer path, this owner is attached to the entity itself rather
			// than to an ancestor.
			memberOwner.setOwnerType(1);

			List<HspPMMemberOwner> postReviewers = pmDimDef.getPostReviewers(entityId, 0);

			if (!contains(postReviewers, memberOwner, -1)) {
				// Post-reviewers are numbered upward from 1. For example, with 2 existing
				// post-reviewers the new one gets order 3.
				memberOwner.setOwnerOrder(postReviewers.size() + 1);

				//tracking changes
				owners.add(memberOwner);
			}
		}
		pmDimDef.setPMMemberOwners(owners);

    	logger.exiting();
    }

    /**
     * Details of an asynchronous job: the user who started it, the start time,
     * the status and the exception, if any.
     */
    public class MoniterTask extends HspAsyncJobDetails {
		private String user;
		private long startTime;
		private int status;

		/**
		 * @return the status
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * @param status the status to set
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * @return the user
		 */
		public String getUser() {
			return user;
		}

		/**
		 * @param user the user to set
		 */
		public void setUser(String user) {
			this.user = user;
		}


		/**
		 * @return the startTime
		 */
		public long getStartTime() {
			return startTime;
		}


		/**
		 * @param startTime the startTime to set
		 */
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * An Exception, if the task generates any
		 */
		private Exception exception;

    	/**
    	 * Setter for Exception object
    	 * @param ex the exception
    	 */
    	public void setException(Exception ex) {
    		exception = ex;
    	}

    	/**
    	 * Getter for Exception object
    	 * @return the exception
    	 */
    	public Exception getException() {
    		return exception;
    	}
	}

    /**
     * Returns the KK transaction id based on the application name, scenario, version and session id
     *
     * @param appName the Application Name
     * @param scenarioName the scenario name
     * @param versionName the version name
     * @param sessionId the session id
     * @return the KK transaction id, or null if the scenario or version is not found
     * @exception Exception if an error occurs
     */
    @Override
    @Deprecated
	public String getKKTransactionId(String appName, String scenarioName, String versionName, int sessionId)
    throws Exception{
        logger.entering();
        if (HspUtils.isNullOrEmpty(scenarioName)
            || HspUtils.isNullOrEmpty(versionName))
            return null;

        HspMember scen = getScenario(scenarioName);
        HspMember vers = getVersion(versionName);

        // An empty or unknown scenario or version yields null, while a missing HspExtXact for a
        // known pair throws.
        if (scen == null || vers == null)
        	return null;

        int scenarioId = getScenario(scenarioName).getId();
        int versionId = getVersion(versionName).getId();
        int userId = hspJS.getMyUserId(sessionId);
        HspExtXact extObj = hspFMDB.getExtXact(scenarioId, versionId, sessionId);

        if (extObj == null)
            throw new HspRuntimeException("Got null HspExtXact for scenario:"
                 + scenarioName + " version: " + versionName);
        logger.exiting();
        // The id has the form appName_xactId_userId. For example, app "Plan", transaction 12 and
        // user 5 give "Plan_12_5".
        return appName + "_" + extObj.getXactId() + "_" + userId;
    }


    /**
     * Returns the KK transaction id of the planning unit
     *
     * @param appName the Application Name
     * @param scenarioName the scenario name
     * @param versionName the version name
     * @param pu the planning unit
     * @param sessionId the session id
     * @return the external system transaction identifier, or null if the scenario, version or pu is not found
     * @exception Exception if an error occurs
     */
    @Override
	public String getKKTransactionId(String appName, String scenarioName, String versionName, HspPlanningUnit pu, int sessionId)
    throws Exception{
        logger.entering();
        if (HspUtils.isNullOrEmpty(scenarioName)
            || HspUtils.isNullOrEmpty(versionName))
            return null;

        HspMember scen = getScenario(scenarioName);
        HspMember vers = getVersion(versionName);

        // A null planning unit is treated like an unknown scenario or version and yields null
        // rather than an exception.
        if (scen == null || vers == null || pu == null)
        	return null;

        HspExtXactDetail xactDetail = hspFMDB.getExtXactDetail(pu, sessionId);
        if (xactDetail == null)
            throw new HspRuntimeException("Got null HspExtXactDetail for PU: "
                 + pu.getName());
        logger.exiting();
        return xactDetail.getExtSystemXactIdentifier();
    }


	/**
	 * Checks if a scenario name is valid.
	 *
	 * @param scenarioName the scenario name.
	 * @param errMsg error message to be thrown.
	 */
	private void validateScenarioName(String scenarioName, String errMsg) {
		// Null, empty and unknown scenario names all raise IllegalArgumentException with the
		// caller's message.
		if (HspUtils.isNullOrEmpty(scenarioName) || getScenario(scenarioName) == null)  {
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * Checks if a version name is valid.
	 *
	 * @param versionName the version name.
	 * @param errMsg error message to be thrown.
	 */
	private void validateVersionName(String versionName, String errMsg) {
		// Null, empty and unknown version names all raise IllegalArgumentException with the
		// caller's message.
		if (HspUtils.isNullOrEmpty(versionName) || getVersion(versionName) == null)  {
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * Determines if DP Member name is valid or not.
	 *
	 * @param dpName the DP Member name.
	 * @param scenario the scenario.
	 * @param version the version.
	 * @return true if the DP Member is valid else false.
	 */
	private boolean isDPMemberNameValid(String dpName, HspScenario scenario, HspVersion version) {
		boolean dpNameIsValid = true;

		//Basic syntax check.
		if (HspUtils.isNullOrEmpty(dpName)) {
			dpNameIsValid = false;
		}

		//First find the 'DP_scenarioid_versionid' dimension.
		if (dpNameIsValid) {
			// The DP dimension name is built from ids, not names. For example, scenario 4 and
			// version 7 give "DP_4_7". Both scenario and version must be non-null.
			HspMember tgtDPDim = hspDEDB.getDPDimension("DP_" + scenario.getId() + "_" + version.getId());
			if (tgtDPDim == null) {
				dpNameIsValid = false;
			}
			//Next check if the DP Member exists in the 'DP_scenarioid_versionid' dimension.
			if (dpNameIsValid) {
				HspMember tgtDP = hspDEDB.getDimMember(tgtDPDim.getId(), dpName);
				if (tgtDP == null) {
					dpNameIsValid = false;
				}
			}
		}

		return dpNameIsValid;
	}

	private HspMember getDPDimension(String dpDimName, boolean ignoreNull) {
		HspMember dpDim = hspDEDB.getDPDimension(dpDimName);
		// With ignoreNull set, a missing dimension returns null instead of throwing
		// MSG_INVALID_DIM_NAME.
		if (dpDim == null && !ignoreNull) {
			Properties params = new Properties();
			params.setProperty("DIM_NAME", dpDimName);
			throw new HspRuntimeException("MSG_INVALID_DIM_NAME", params);
		}
		return dpDim;
	}

	private HspDPMember getDPDimMember(HspMember dim, String memberName, boolean ignoreNull) {
		HspMember mbr = hspDEDB.getDimMember(dim.getId(), memberName);
		// Without ignoreNull, a missing member, or one that is not an HspDPMember, throws
		// MSG_INVALID_MEMBER_NAME.
		if ((mbr == null || !(mbr instanceof HspDPMember)) && (!ignoreNull)) {
			Properties params = new Properties();
			params.setProperty("DIM_NAME", dim.getName());
			params.setProperty("MEMBER_NAME", memberName);
			throw new HspRuntimeException("MSG_INVALID_MEMBER_NAME", params);
		}
		return (HspDPMember) mbr;
	}

	private String buildMemberNamesList(HspMember[] members) {
		return buildMemberNamesList(members, false);
	}

	private String buildMemberNamesList(HspMember[] members, boolean useAtRelative) {
		StringBuffer memberNames = null;
		if (members != null && members.length > 0) {
			memberNames = new StringBuffer(1024);
			for (int i = 0; i < members.length; i++) {
				if (i > 0) {
					memberNames.append(",");
				}
				if (useAtRelative) {
					memberNames.append("@RELATIVE(\"");
					memberNames.append(members[i]);
					memberNames.append("\",0)");
				} else {
					memberNames.append('\"');
					memberNames.append(members[i]);
					memberNames.append('\"');
				}
			}
		}
		// A null or empty array yields null, not an empty string. Two members A and B give
		// "A","B", or @RELATIVE("A",0),@RELATIVE("B",0) with useAtRelative.
		return memberNames != null ? memberNames.toString() : null;
	}

	/**
	 * Checks if a cube name is the name of the HCP cube.
	 * Returns true for HCP Cube.
	 */
    private boolean isHcpCube(String cubeName, int sessionId) {
    	HspCube hcpCube = getHCPCube(sessionId);
    	String hcpCubeName = (hcpCube != null) ? hcpCube.getName() : "";
    	// With no HCP cube, or one whose name is empty, every name returns false. cubeName must be
    	// non-null once an HCP cube with a name exists.
    	return hcpCubeName.isEmpty() ? false : cubeName.equals(hcpCubeName);
    }

    private int getPSBModel() {
    	return hspJS.getSystemCfg().getPsbModel();
    }

	/**
	 * Returns the No Year member.
	 */
	private HspYear getNoYearMember(int sessionId) {
		return hspJS.getCalDB(sessionId).getNoYearMember();
	}

    private String generateCopyUBRDataScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion,  String entityNames, String brNames, int sessionId) {
    	logger.entering();
    	StringBuilder calcScript = new StringBuilder("");

    	String entityDimName = hspDEDB.getEntity(33).getEssName();

    	//FIX all the same stuff
		calcScript.append(" FIX (");
		calcScript.append('\"').append(toScenario.getEssName()).append('\"');
		calcScript.append(",\"").append(toVersion.getEssName()).append('\"');
		calcScript.append(",\"").append("Unspecified Element").append('\"');
		calcScript.append(",\"").append("Unspecified Budget Item").append('\"');
		calcScript.append(",\"").append(getNoYearMember(sessionId).getEssName()).append('\"');
		// entityNames and brNames are inserted verbatim into the FIX list, so they must already be
		// quoted and comma-separated, as buildMemberNamesList produces.
		calcScript.append(",").append(entityNames);
		calcScript.append(",").append(brNames);
		calcScript.append(") ");

    	// Only non-admins get the EXCLUDE block, which leaves entities with the Copy_Entity UDA
    	// out of the copy. The check at ENDEXCLUDE must give the same answer so the two keywords
    	// stay paired.
    	if(!isAdmin(hspStateMgr.getUserId(sessionId))) {
			calcScript.append("EXCLUDE(@UDA(\"")
			.append(entityDimName)
			.append("\", Copy_Entity))");
    	}

		// Copies BegBalance for Unspecified Budget Request from the source scenario and version
		// into the target scenario and version.
		calcScript.append('\"').append("BegBalance").append('\"');
		calcScript.append("(");
		calcScript.append('\"').append(toScenario.getEssName()).append('\"').append("->");
		calcScript.append('\"').append(toVersion.getEssName()).append('\"').append("->");
		calcScript.append('\"').append("Unspecified Budget Request").append('\"');
		calcScript.append(" = ");
		calcScript.append('\"').append(fromScenario.getEssName()).append('\"').append("->");
		calcScript.append('\"').append(fromVersion.getEssName()).append('\"').append("->");
		calcScript.append('\"').append("Unspecified Budget Request").append('\"');
		calcScript.append(";) ");

    	if(!isAdmin(hspStateMgr.getUserId(sessionId))) {
			calcScript.append("ENDEXCLUDE");
    	}

		calcScript.append(" ENDFIX; ");

		logger.exiting();
		return calcScript.toString();
    }

	private String generateCopyEmployeeDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, int sessionId) {
		logger.entering();
		String entityDimName = hspDEDB.getEntity(33).getEssName();

		StringBuilder dataCopy = new StringBuilder("");

		dataCopy.append(" DATACOPY ");
		dataCopy.append("\"").append(fromScenario.getEssName()).append('\"');
		dataCopy.append("->\"").append(fromVersion.getEssName()).append('\"');
		dataCopy.append(" TO ");
		dataCopy.append("\"").append(toScenario.getEssName()).append('\"');
		dataCopy.append("->\"").append(toVersion.getEssName()).append("\"; ");

		StringBuilder commonFix = new StringBuilder("");

		commonFix.append("\"").append(getNoYearMember(sessionId).getEssName()).append('\"');
		commonFix.append(",\"").append("BegBalance").append('\"');
		commonFix.append(",\"").append("Unspecified Budget Request").append('\"');
		// The trailing ") " closes the FIX list it is appended to. In models 1 and 3 that is the
		// single FIX, and in model 2 it is the outer FIX.
		commonFix.append(",@UDA(\"").append(entityDimName).append("\", Copy_Entity)) ");

		StringBuilder calcScript = new StringBuilder(1024);
		// A PSB model other than 1, 2 or 3 produces an empty script.
		switch (getPSBModel()) {
		case 1:
			calcScript.append(" FIX(@UDA(\"Job Code\", Copy_Job), @UDA(Employee, Copy_Unspecified_Employee), @RELATIVE(@UDA(Employee, Copy_ExistingEmployee), 0), @RELATIVE(@UDA(Employee, Copy_NewEmployee), 0),");
			calcScript.append(commonFix);
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");
			break;
		case 2:
			// Model 2 nests two FIX blocks inside one common FIX and runs the same DATACOPY in
			// each. It therefore needs the extra ENDFIX at the end.
			calcScript.append("FIX(").append(commonFix);
			calcScript.append(" FIX(@UDA(Position, Copy_Position), @UDA(Employee, Copy_Vacancy), @RELATIVE(@UDA(Employee, Copy_ExistingEmployee), 0), @RELATIVE(@UDA(Employee, Copy_NewEmployee), 0))");
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");

			calcScript.append(" FIX(@UDA(Employee, Copy_Vacancy), @RELATIVE(@UDA(Position, Copy_newPosition), 0)) ");
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ENDFIX; ");
			break;
		case 3:
			calcScript.append(" FIX(@UDA(Position , Copy_Position), @RELATIVE(@UDA(Position, Copy_newPosition), 0),");
			calcScript.append(commonFix);
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");
			break;
		default:
			break;
		}

		logger.exiting();
		return calcScript.toString();
	}

	private String generateCopyEntityDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, String entityNames, int sessionId) {
		logger.entering();
		StringBuilder calcScript = new StringBuilder(1024);
		hspDEDB.getEntity(33).getEssName();

		// This FIX is opened here and closed after entityNames and Unspecified Budget Request are
		// appended below.
		switch (getPSBModel()) {
		case 1:
			calcScript.append(" FIX(@IDESCENDANTS(@UDA(\"Job Code\", Copy_All_Job)), @UDA(Employee, Copy_Unspecified_Employee)");
			break;

		case 2:
			calcScript.append(" FIX(@UDA(Position , Copy_Position),@UDA(Employee , Copy_Vacancy)");
			break;

		case 3:
			calcScript.append(" FIX(@UDA(Position , Copy_Position)");
			break;

		default:
			break;
		}

		calcScript.append(",").append(entityNames);
		calcScript.append(",\"").append("Unspecified Budget Request").append('\"');
		calcScript.append(") ");

		calcScript.append(" DATACOPY ");
		calcScript.append("\"").append(fromScenario.getEssName()).append('\"');
		calcScript.append("->\"").append(fromVersion.getEssName()).append('\"');
		calcScript.append(" TO ");
		calcScript.append("\"").append(toScenario.getEssName()).append('\"');
		calcScript.append("->\"").append(toVersion.getEssName()).append("\";");
		calcScript.append(" ENDFIX; ");

		logger.exiting();
		return calcScript.toString();
	}

}
