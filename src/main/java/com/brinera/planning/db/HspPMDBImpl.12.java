package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCopyDataCustomAction;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements the HspPMDB interface. It also transacts with the OLAP server.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

	/**
	 * Logger component used for log entries.
	 */
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING_UNIT);

	/**
	 * User security access.
	 */
	private HspSecDB hspSecDB;

	/**
	 * Reference to the DE database implementation.
	 */
	private HspDEDB hspDEDB;

	/**
	 * The OLAP data layer access.
	 */
	private HspFMDB hspFMDB;

	/**
	 * Audit access.
	 */
	private HspAuditDB hspAuditDB;

	/**
	 * Application services: system configuration, application name and
	 * session properties.
	 */
	private HspJS hspJS;

	/**
	 * Maps sessions to user ids.
	 */
	private HspStateMgr hspStateMgr;

	/**
	 * Connection to the database for SQL operations. JDBC operations.
	 */
	private HspSQL hspSQL;

	/**
	 * Holds the job-status rows that copyData adds before the calc and updates afterwards.
	 */
	private HspJobStatusDB hspJobStatusDB;
	
	/**
	 * Max wait time for Clear cell details.
	 */
	private int maxWaitForClearCelldetails = -1;
	
	/**
	 * Passed to each clear-cell job as its monitor delay. Starts at -1, like the max wait.
	 */
	private int clearCellMonitorDelay = -1; 
	
	
	/**
	 * Nested class used to hold the information related to a running query
	 */
	public class MoniterTask extends HspAsyncJobDetails {

		private String user;

		/**
		 * Epoch milliseconds. copyData turns this into the job row's start Timestamp.
		 */
		private long startTime;

		/**
		 * Set to 1 when a clear-cell job is created.
		 */
		private int status;

		/**
		 * Exception that may or may not have occurred while executing this
		 * query
		 */
		private Exception exception;

		/**
		 * Get the status Id
		 * 
		 * @return The status
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * Sets the status of the Query.
		 * 
		 * @param status
		 *            The integer id for the status
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Get the user.
		 * 
		 * @return The user name
		 */
		public String getUser() {
			return user;
		}

		/**
		 * Sets the user for the query.
		 * 
		 * @param user
		 *            The user name for this query
		 */
		public void setUser(String user) {
			this.user = user;
		}

		/**
		 * Get the start time of the Query.
		 * 
		 * @return The start time
		 */
		public long getStartTime() {
			return startTime;
		}

		/**
		 * Sets the start time of the Query
		 * 
		 * @param startTime
		 *            The start time to set
		 */
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * Any exeption that may or may not have occurred while executing this
		 * query, it doesn't imply anything about the comepletion status of the
		 * task as the exception may even be a runtime exception.
		 * 
		 * @param exception
		 *            the exception to set
		 */
		public void setException(Exception exception) {
			this.exception = exception;
		}

		/**
		 * @return the exception
		 */
		public Exception getException() {
			return exception;
		}
	}

	/**
	 * Copy data, this works with the passed in parameters.
	 * 
	 * @param copyDataRequest
	 *            The copy data object.
	 * @param details
	 *            The moniter task, supplies the job name and start time.
	 * @param sessionId
	 *            The session id.
	 */
	private void copyData(HspCopyDataRequest copyDataRequest,
			MoniterTask details, int sessionId) throws InvalidCalcException {
		logger.entering();
		HspJobStatus jobStatus = new HspJobStatus();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		// Only users whose type is 0 may copy data. A session with no user also fails here, before
		// the request itself is checked.
		if (user == null
				|| hspSecDB.getUserType(user.getId()) != 0) {
			throw new RuntimeException(
					"User does not have access to execute this operation");
		}

		if (copyDataRequest == null) {
			throw new IllegalArgumentException("No Copy Data object specified");
		}

		// Every required dimension must be represented in the request.
		if (!copyDataRequest.areAllRequiredDimsRepresented()) {
			throw new RuntimeException(
					"Not all required dimensions were represented in the Copy Data request.");
		}

		// Called before members are evaluated, so it also runs for requests that fail later.
		incrementOrResetNumOfTimesCopyDataLaunched();

		// Data Management Call Auditing.
		Auditor auditor = hspAuditDB.getAuditor();
		AuditManager auditManager = hspAuditDB.getAuditManager();
		boolean auditCopyData = auditManager.getAuditCopyData(user);

		int[] fixedDimIds = copyDataRequest.getFixedDimIds();
		int[] sourceToTargetDimIds = copyDataRequest.getSourceToTargetDimIds();
		HspMember sourceMember;
		HspMember targetMember;

		List<HspMember> fixedDimsList = new ArrayList<HspMember>();

		Vector<HspFormMember> members;
		HspFormMember formMember;
		HspMember member;
		HspDimension dim;

		int userID = hspStateMgr.getUserId(sessionId);

		if (fixedDimIds != null) {
			for (int i = 0; i < fixedDimIds.length; i++) {

				members = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(
						copyDataRequest.getFixedMembersAsVector(fixedDimIds[i]),
						copyDataRequest.getPlanType(), hspJS, userID, sessionId);

				Iterator iterator = members.iterator();

				while (iterator.hasNext()) {
					formMember = (HspFormMember) iterator.next();

					if (formMember.isItSubstitution()) {
						formMember = hspDEDB.evaluateSubstitutionVariable(
								formMember, copyDataRequest.getPlanType(),
								sessionId);
					}

					// A substitution variable that does not resolve aborts the whole request and
					// names the dimension.
					if (formMember == null) {
						Properties p = new Properties();
						dim = hspDEDB.getDimRoot(fixedDimIds[i]);
						p.put("DIM_ID", (dim == null) ? "" : dim.getName());
						throw new HspRuntimeException(
								"MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST", p);
					}

					member = hspDEDB.getDimMember(formMember.getDimId(),
							formMember.getMbrId());

					// Drop members that are not valid for copy data.
					if (!isValidForCopyData(member, copyDataRequest
							.getPlanType())) {
						// Invalid members are removed from the evaluated set as well, so the
						// request and fixedDimsList hold the same members.
						iterator.remove();
					} else {
						fixedDimsList.add(hspDEDB.getDimMember(member
								.getDimId(), member.getId()));
					}
				} // end iterator, all evaluated members

				// Every fixed dimension must keep at least one valid member after filtering.
				if (members == null || members.size() <= 0) {
					Properties p = new Properties();
					dim = hspDEDB.getDimRoot(fixedDimIds[i]);
					p.put("DIM_ID", (dim == null) ? "" : dim.getName());
					throw new HspRuntimeException(
							"MSG_NO_EVALUATED_MEMBERS_IN_DIM", p);
				}

				copyDataRequest.setEvaluatedFixedMembers(fixedDimIds[i],
						members);
			} // end for each member
		} // end if not null in fixedDimIds

		List<HspMember> sourceDimsList = new ArrayList<HspMember>();
		List<HspMember> targetDimsList = new ArrayList<HspMember>();

		if (sourceToTargetDimIds != null) {
			for (int i = 0; i < sourceToTargetDimIds.length; i++) {
				sourceMember = copyDataRequest
						.getSourceMember(sourceToTargetDimIds[i]);
				targetMember = copyDataRequest
						.getTargetMember(sourceToTargetDimIds[i]);

				// A pair missing its source or its target is skipped without an error.
				if (sourceMember == null || targetMember == null) {
					continue;
				}

				// object type 22: substitution variable
				if (sourceMember.getObjectType() == 22) {
					sourceMember = hspDEDB.evaluateSubstitutionVariable(
							sourceMember, copyDataRequest.getPlanType(),
							sessionId);
				}
				if (targetMember.getObjectType() == 22) {
					targetMember = hspDEDB.evaluateSubstitutionVariable(
							targetMember, copyDataRequest.getPlanType(),
							sessionId);
				}

				if (!isValidForCopyData(sourceMember, copyDataRequest
						.getPlanType())) {
					Properties p = new Properties();
					p.put("DYNAMIC_MEMBER", sourceMember.getName());
					throw new HspRuntimeException(
							"MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
				}
				if (!isValidForCopyData(targetMember, copyDataRequest
						.getPlanType())) {
					Properties p = new Properties();
					p.put("DYNAMIC_MEMBER", targetMember.getName());
					throw new HspRuntimeException(
							"MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
				}

				// Copying a member onto itself adds nothing to copy, so that member narrows the
				// FIX instead of forming a DATACOPY pair.
				if (sourceMember.getId() == targetMember.getId()) {

					Vector<HspFormMember> newMembers = new Vector<HspFormMember>();
					newMembers.add(new HspFormMember(sourceMember, sourceMember
							.getId()));

					copyDataRequest.setEvaluatedFixedMembers(sourceMember
							.getId(), newMembers);

					fixedDimsList.add(sourceMember);

				} else {
					sourceDimsList.add(sourceMember);
					targetDimsList.add(targetMember);
				}
			}
		}

		// after setting the evaluated members, try running the calc

		try {
			// add an entry in the job_status
			jobStatus.setJobName(details.getJobName());
			jobStatus.setJobType(3);
			jobStatus.setRunStatus(1);
			jobStatus.setStartTime(new Timestamp(details.getStartTime()));
			jobStatus.setDetails(copyDataRequest.toString());
			jobStatus.setUserId(hspStateMgr.getUserId(sessionId));
			hspJobStatusDB.addJobStatus(jobStatus, sessionId);

			runCopyDataCalc(fixedDimsList, sourceDimsList, targetDimsList,
					copyDataRequest.getPlanType(), sessionId);

			// Now that the Copy Data calculation has been performed, invoke the
			// Copy Data custom action.
			try {
				// Runs only after the calc has succeeded. A failure here is reported as a failed
				// copy, but nothing undoes the data already copied.
				HspActionSet actionSet = new HspActionSet(hspSQL, user);

				HspAction copyDataCustomAction = new HspCopyDataCustomAction(
						copyDataRequest, hspSQL.getDatabaseType());
				actionSet.addAction(copyDataCustomAction, Integer.MAX_VALUE,
						hspDEDB);
				actionSet.doActions();
			} catch (Exception e) {
				throw new HspRuntimeException("MSG_COPY_DATA_OPTIONS_FAILED", e);
			}

			// Audit the copy when copy data auditing is enabled.
			if (auditCopyData) {
				String lblCopyData = hspAuditDB.getAuditMsgs().LABEL_COPY_DATA;
				String usrName = DefaultAuditManager.getAuditedUserName(hspJS,
						user, sessionId);
				String lblCopy = hspAuditDB.getAuditMsgs().LABEL_COPY;
				String lblSelect = hspAuditDB.getAuditMsgs().LABEL_SELECT;

				// Static dimensions.
				String fixdimMembers = HspUtils.toString(copyDataRequest
						.getSelectedDimensionMemberNames());
				String fixdims = HspUtils.toString(copyDataRequest
						.getSelectedDimensionNames(hspDEDB));
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData,
						fixdimMembers, fixdims, usrName, System
								.currentTimeMillis(), lblCopy,
						"Static Dimensions", null, null));

				// Source Target Dimension Mapping.
				if (sourceToTargetDimIds != null) {
					for (int i = 0; i < sourceToTargetDimIds.length; i++) {
						String sourceMemberName = copyDataRequest
								.getSourceMember(sourceToTargetDimIds[i])
								.getName();
						String targetMemberName = copyDataRequest
								.getTargetMember(sourceToTargetDimIds[i])
								.getName();
						String sourceTargetMembers = sourceMemberName + ","
								+ targetMemberName;
						String dimName = hspDEDB.getDimRoot(
								sourceToTargetDimIds[i]).getName();
						auditor.postAuditRecord(new HspAuditRecord(lblCopyData,
								sourceTargetMembers, dimName, usrName, System
										.currentTimeMillis(), lblCopy,
								"Source Target Dimension Mapping", null, null));
					}
				}

				// Plan Type.
				String cubeName = hspDEDB.getCubeByPlanType(
						copyDataRequest.getPlanType()).getName();
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData, null,
						"-1", usrName, System.currentTimeMillis(), lblSelect,
						"Plan Type", null, cubeName));

				// Copy Options.
				String copyOptions = copyDataRequest.getSelectedOptions();
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData, null,
						"-1", usrName, System.currentTimeMillis(), lblSelect,
						"Copy Options", null, copyOptions));
			}

			if (logger.isLogFineEnabled()) {
				StringBuffer logMsg = new StringBuffer();
				logMsg.append("Performed Data Copy ").append(copyDataRequest);
				logger.fine(logMsg.toString());
			}

			jobStatus.setRunStatus(2);
			jobStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
		} catch (RuntimeException e) {
			jobStatus.setDetails(e.getMessage());
			jobStatus.setRunStatus(3);
			logger.throwing(e);

			throw e;
		} catch (Exception e) {
			jobStatus.setDetails(e.getMessage());
			jobStatus.setRunStatus(3);
			logger.throwing(e);
			throw new HspRuntimeException("MSG_COPY_DATA_FAILED", e);
		} finally {
			// A failure to update the job row is logged only at fine level, so it never replaces
			// the calc's own outcome.
			try {
				// update job status with final status
				hspJobStatusDB.updateJobStatus(jobStatus, sessionId);
			} catch (Exception e) {
				logger.fine(e);
			}
		}

		logger.exiting();

	} // end copyData

	/**
	 * Helper method to run the calc for copy data.
	 * 
	 * @param fixedDimsList
	 *            List of fixed dimensions
	 * @param sourceDimsList
	 *            List of source dimensions
	 * @param targetDimsList
	 *            List of corresponding target dimensions
	 * @param validForPlanType
	 *            Plan types the calc is run for
	 * @param sessionId
	 *            The session id
	 * @throws HspRuntimeException
	 * @throws InvalidCalcException
	 */
	@Override
	public void runCopyDataCalc(List fixedDimsList, List sourceDimsList,
			List targetDimsList, int validForPlanType, int sessionId)
			throws InvalidCalcException {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		// The same access check as copyData, repeated because this method is a public entry point.
		if (user == null
				|| hspSecDB.getUserType(user.getId()) != 0) {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}

		if (fixedDimsList == null) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_FIXED_DIMS");
		}
		// Fixed members may be an empty list, but null is rejected. Both the source and target
		// lists must be non-empty.
		if (sourceDimsList == null || sourceDimsList.size() <= 0) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
		}
		if (targetDimsList == null || targetDimsList.size() <= 0) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
		}

		// only plan type bits within 0x7fff are accepted
		if ((validForPlanType | 0x7fff) != 32767)
		{
			throw new IllegalArgumentException("Plan type specified not valid");
		}

		Vector<HspCube> cubes = hspDEDB
				.getCubes(sessionId);

		if (cubes == null || cubes.size() <= 0) {
			throw new RuntimeException("This application contains no cubes");
		}

		HspCube cube = null;

		for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
			cube = cubes.elementAt(loop1);

			if (cube == null) {
				throw new RuntimeException("Invalid cube in the cube list");
			}

			int planType = cube.getPlanType();

			// A cube is calculated only when every bit of its plan type is in the mask. With mask
			// 5, cubes of plan type 1 and 4 run and plan type 2 is skipped. One call can therefore
			// run the same script shape against several cubes.
			if ((validForPlanType & planType) == planType) {
				StringBuffer fixedDimsString = new StringBuffer(1024);
				HspMember member;
				for (int loop2 = 0; loop2 < fixedDimsList.size(); loop2++) {
					member = (HspMember) fixedDimsList.get(loop2);

					// A fixed member enters this cube's FIX only if it is used in the plan type,
					// has an Essbase name and passes the copy-data check. Others are dropped
					// silently.
					if ((member.getUsedIn() & planType) == planType
							&& (member.getEssName() != null)
							&& isValidForCopyData(member, planType)) {
						fixedDimsString.append('\"').append(
								member.getEssName()).append("\",");
					}
				}
				if (fixedDimsString.length() > 0
						&& fixedDimsString.charAt(fixedDimsString.length() - 1) == ',') {
					fixedDimsString.setLength(fixedDimsString.length() - 1); // drop the trailing comma
				}

				// FIX (fixedMembersList) DATACOPY "sourceMember" TO
				// "targetMember"; ENDFIX

				StringBuffer copyDataCalcScript = new StringBuffer(1024);

				// Written first for every cube, so it is in effect for the DATACOPY that follows
				// in the same script.
				copyDataCalcScript.append("SET CREATENONMISSINGBLK ON;\r\n");

				if (fixedDimsString.length() > 0) {
					String sFixedDimsString = fixedDimsString.toString();

					copyDataCalcScript.append("FIX (");
					// In a multi-currency application the FIX also always includes HSP_InputValue
					// and HSP_InputCurrency, placed ahead of the fixed members.
					if (hspJS.getSystemCfg().isMultiCurrency()) {
						copyDataCalcScript.append('\"').append(
								"HSP_InputValue").append(
								"\",\"").append(
								"HSP_InputCurrency").append(
								'\"');
						if (sFixedDimsString.length() > 0) {
							copyDataCalcScript.append(',');
						}
					}
					copyDataCalcScript.append(sFixedDimsString);
					copyDataCalcScript.append(") DATACOPY ");
				} else {
					copyDataCalcScript.append("DATACOPY ");
				}
				StringBuffer sourceDimsString = new StringBuffer(1024);
				StringBuffer targetDimsString = new StringBuffer(1024);

				HspMember srcMember;
				HspMember targetMember;
				// targetDimsList is read at the same index as sourceDimsList, so it must be at
				// least as long. A pair is used only when both members are used in this cube's
				// plan type.
				for (int loop2 = 0; loop2 < sourceDimsList.size(); loop2++) {
					srcMember = (HspMember) sourceDimsList.get(loop2);
					targetMember = (HspMember) targetDimsList.get(loop2);
					if (((srcMember.getUsedIn() & planType) == planType && (targetMember
							.getUsedIn() & planType) == planType)) {

						if (srcMember.getEssName() != null) {
							sourceDimsString.append('\"').append(
									srcMember.getEssName()).append('\"').append(
									"->");
						}
						if (targetMember.getEssName() != null) {
							targetDimsString.append('\"').append(
									targetMember.getEssName()).append('\"')
									.append("->");
						}
					}
				}

				// Removes the trailing "->" (two characters), so "\"Actual\"->\"FY10\"->" becomes
				// "\"Actual\"->\"FY10\"". A script for one cube might then read: SET
				// CREATENONMISSINGBLK ON; FIX ("Jan","Feb") DATACOPY "Actual"->"FY10" TO
				// "Budget"->"FY11"; ENDFIX;
				if (sourceDimsString.length() > 0) {
					if (sourceDimsString.charAt(sourceDimsString.length() - 1) == '>') {
						sourceDimsString.setLength(sourceDimsString.length() - 2);
					}
				}
				// If no source/target pair applies to this cube, the call throws even though cubes
				// earlier in the loop have already been calculated. Nothing here undoes those
				// earlier calcs.
				if (sourceDimsString.length() <= 0
						|| targetDimsString.length() <= 0) {
					throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
				}

				String sSourceDimsString = sourceDimsString.toString();

				copyDataCalcScript.append(sSourceDimsString).append(" TO ");

				if (targetDimsString.length() > 0) {
					if (targetDimsString.charAt(targetDimsString.length() - 1) == '>') {
						targetDimsString.setLength(targetDimsString.length() - 2);
					}
				}
				String sTargetDimsString = targetDimsString.toString();

				copyDataCalcScript.append(sTargetDimsString).append(";");
				// Must use the same condition as the FIX branch above so that FIX and ENDFIX
				// always come in pairs.
				if (fixedDimsString.length() > 0) {
					copyDataCalcScript.append(" ENDFIX;");
				}

				hspFMDB.RunCalc(sessionId, hspJS.getAppName(),
						cube.getName(), copyDataCalcScript.toString());
				logger.fine("Ran Rule - {0} on database {1}",
						copyDataCalcScript.toString(), cube.getName());
			}

		}

		logger.exiting();
	}

	/**
	 * Evaluates the fixed members of the clear request and stores them on it.
	 * 
	 * @param ClearCellObject
	 *            request object.
	 * @param sessionId
	 *            The session id.
	 */
	private void setEvaluatedMembers(HspClearCellDetailsRequest ClearCellObject,
			int sessionId) {
		logger.entering();

		Vector<HspFormMember> members;
		HspFormMember formMember;
		HspDimension dim;

		int[] fixedDimIds = ClearCellObject.getFixedDimIds();
		int userID = hspStateMgr.getUserId(sessionId);

		if (fixedDimIds != null) {
			for (int i = 0; i < fixedDimIds.length; i++) {

				Vector formMembers = ClearCellObject
						.getFixedMembersAsVector(fixedDimIds[i]);

				// Attribute members are taken out of the list before evaluation, then applied
				// afterwards as a filter on the evaluated members.
				Vector<HspFormMember> attribMembers = hspFMDB.getAndRemoveAttributeMembers(formMembers);

				Vector formAttributes = new Vector();

				HspMembersByAttributesFilterer attributesFilterer =  new HspMembersByAttributesFilterer(
						attribMembers, formAttributes, false, hspJS,
						sessionId);
				members = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(
								formMembers, ClearCellObject
										.getPlanType(), hspJS, userID, sessionId);

				// filter members by attributes
				attributesFilterer.filterFormCells(members);

				Iterator iterator = members.iterator();

				while (iterator.hasNext()) {
					formMember = (HspFormMember) iterator.next();

					if (formMember.isItSubstitution()) {
						formMember = hspDEDB.evaluateSubstitutionVariable(
								formMember, ClearCellObject.getPlanType(),
								sessionId);
					}

					if (formMember == null) {
						Properties p = new Properties();
						dim = hspDEDB.getDimRoot(fixedDimIds[i]);
						p.put("DIM_ID", (dim == null) ? "" : dim.getName());
						throw new HspRuntimeException(
								"MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST", p);
					}
				} // end iterator, all evaluated members

				// Before throwing, the request's members for this dimension are cleared, so the
				// request is not left holding stale members.
				if (members.size() <= 0) {
					Properties p = new Properties();
					dim = hspDEDB.getDimRoot(fixedDimIds[i]);
					p.put("DIM_ID", (dim == null) ? "" : dim.getName());

					// clear all evaluated members for the given dimension.
					ClearCellObject.clearMembersForDim(fixedDimIds[i]);
					throw new HspRuntimeException(
							"MSG_CLEAR_NO_EVALUATED_MEMBERS_IN_DIM", p);
				}

				ClearCellObject.setEvaluatedFixedMembers(fixedDimIds[i],
						members);
			} // end for each member
		} // end if not null in fixedDimIds

		logger.exiting();
	}
	
	@Override
	public boolean startClearCellDetails(
			HspClearCellDetailsRequest ClearCellObject, int sessionId)
			throws InvalidCalcException {
		logger.entering();
		StringBuffer clearQuery = new StringBuffer();
		MoniterTask runnungQuery = new MoniterTask();
		int thisDimId;
		runnungQuery.setPlnSession(sessionId);
		runnungQuery.setStatus(1);

		Properties selectedDims = ClearCellObject.getSelectedDimension();
		HyperionPlanningBean hspPlanning = (HyperionPlanningBean) hspJS
				.getSessionProperties("PLANNING_BEAN", sessionId);
		Vector<HspDimension> allValidDimensions = hspPlanning.getBaseDimensions(ClearCellObject.getPlanType());

		if (allValidDimensions != null) {
			HspDimension dim;
			// Walks base dimensions in plan-type order and reads the first selectedDims.size() of
			// them, so the plan type must have at least that many. selectedDims is keyed by the
			// dimension id as a decimal string.
			for (int d = 0; d < selectedDims.size(); d++) {
				dim = allValidDimensions.elementAt(d);
				thisDimId = dim.getId();
				if (selectedDims.containsKey(Integer.toString(thisDimId))) {
					if (d > 0) {
						clearQuery.append("->");
					}
					clearQuery.append(selectedDims.getProperty(Integer
							.toString(thisDimId)));
				}

			}
		}

		runnungQuery.setUser(hspPlanning.getUser().getName());
		long startTime = System.currentTimeMillis();
		runnungQuery.setStartTime(startTime);
		runnungQuery.setJobName("Clear Cell Details");
		runnungQuery.setJobType("Clear Cell Details");
		runnungQuery.setJobOwner(this);
		// Both limits are passed through as held in the fields, which start at -1.
		runnungQuery.setMaxWaitTime(maxWaitForClearCelldetails);
		runnungQuery.setDelayMonitorTime(clearCellMonitorDelay);
		// The clear runs synchronously here. The job is registered afterwards and marked complete
		// at once, so the manager only ever sees a finished job.
		doClearCellDetails(ClearCellObject, runnungQuery, sessionId);

		// Register the job with the async jobs manager
		HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager
				.getInstance().addJob(runnungQuery);

		HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);

		logger.exiting();
		// Always true. Failures surface as exceptions.
		return true;
	}
}
