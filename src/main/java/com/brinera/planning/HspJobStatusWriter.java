package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServerImpl;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;

/**
 * Writes job console rows for one application. Writes are skipped while in health-check mode, or
 * when the application lookup failed. Errors are logged and never thrown.
 */
public class HspJobStatusWriter {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	private HspJobStatusDB jobStatusDB = null;
	private HspJS hspJS;
	private int sessionId;
	private String appName;
	private boolean captureRTPs = true;
	
	/**
	 * Throws IllegalStateException when no HspJSHome exists. An unknown application is only
	 * logged; jobStatusDB then stays null, updates do nothing, and the add methods return -1.
	 */
	public HspJobStatusWriter(String appName, int sessionId,
			Locale locale) {
		super();
		HspUtils.verifyArgumentNotNull(appName, "appName");
		this.sessionId = sessionId;
		this.appName = appName;
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if(hspJSHome == null){
			throw new  IllegalStateException("HspJSHome is null.");
		}
		try {
			hspJS = hspJSHome.getHspJSByApp(appName);
			// Defaults to true when the property is absent. When false, only the parent job row is
			// written and no RTP rows.
			captureRTPs = HspUtils.getBooleanFromString(hspJS.getAppProperty("CAPTURE_RTP_ON_JOB_CONSOLE"), true); 
			jobStatusDB = hspJS.getJobStatusDB(sessionId);
		} catch (InvalidApplicationException e) {
			String logData = "Construction of HspJobStatusWriter failed";
			logger.fine(logData, e);
		}
	}

	public void updateJobStatus(int sessionId, int jobId, int jobType,
			String details, int status) {
		updateJobStatus(sessionId, jobId, jobType, details, null, status);
	}

	/**
	 * The row is read and changed through a cloneForUpdate copy, then written back. Every update
	 * resets the end time, so the last update decides it. The sessionId argument is used rather
	 * than the one given to the constructor.
	 */
	public void updateJobStatus(int sessionId, int jobId, int jobType,
			String details, Properties parameters, int status) {
		if (jobStatusDB != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode())) {
				try {
					HspJobStatus jobStatus = jobStatusDB.getJobStatus(jobId,
							sessionId);
					HspJobStatus jobStatusClone = (HspJobStatus) jobStatus
							.cloneForUpdate();
					jobStatusClone.setEndTime(new Timestamp(System
							.currentTimeMillis()));
					jobStatusClone.setDetails(details);
					jobStatusClone.setRunStatus(status);
					jobStatusClone.setJobType(jobType);
					jobStatusClone.setParameters(parameters);
					jobStatusDB.updateJobStatus(jobStatusClone, sessionId);
				} catch (Exception e) {
					String logData = "updating of Job Status failed";
					logger.fine(logData, e);
				}
		}
	}

	/**
	 * adds Job Status info to the jobstatus table.initially submitted status is
	 * added into the table.and later on run statuses are added and updated by
	 * updateJobStatus method
	 * 
	 * @param userId -
	 *            current user id
	 * @param sessionId -
	 *            session id
	 * @param parentJobId -
	 *            parent job id
	 * @param launchAppName -
	 *            name of the application on which the parent job is to be
	 *            launched.
	 * @param launchPlanType -
	 *            name planType on which parent job is to be launched.
	 * @param jobName -
	 *            name the job
	 * @param launchVars -
	 *            array of RTPs for the job
	 * @param jobType -
	 *            type of the job
	 * @return jobId if job is submitted to the table successfully, otherwise -1.
	 */
	public int addJobStatus(int userId, int sessionId, int parentJobId,
			String launchAppName, String launchPlanType, String jobName,
			HBRParam[] launchVars, int jobType) {
		int jobId = -1;
		if (jobStatusDB != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode())) {
			try {
				HspJobStatus jobStatus = new HspJobStatus();
				jobStatus.setJobName(jobName);
				jobStatus.setJobType(jobType);
				// A parentJobId of 0 or below leaves the job without a parent.
				if (parentJobId > 0) {
					jobStatus.setParentJobId(parentJobId);
				}
				jobStatus.setAttribute1(launchAppName);
				jobStatus.setAttribute2(launchPlanType);
				jobStatus.setRunStatus(1); // submitted
				jobStatus.setUserId(userId);
				jobStatus.setStartTime(new Timestamp(System.currentTimeMillis()));

				jobId = jobStatusDB.addJobStatus(jobStatus, sessionId);
				if (!captureRTPs) {
					return jobId;
				}
				// RTP rows are written only when the parent row got a positive id. Each is type 4,
				// with the new jobId as parent and the parent's job name in attribute1.
				if (jobId > 0 && launchVars != null && launchVars.length > 0) {
					for (int i = 0; i < launchVars.length; i++) {
						HBRParam launchVar = launchVars[i];
						HspJobStatus jobRtps = new HspJobStatus();
						jobRtps.setJobName(launchVar.getName());
						jobRtps
								.setJobType(HspConstants.JOB_STATUS_JOB_TYPE_RTP); // RTP entry
						jobRtps.setParentJobId(jobId);// chaining the parent
														// id to
														// rtps here
						jobRtps.setAttribute1(jobName);
						jobRtps.setAttribute2(launchVar.getPromptText());
						// Passing null as launchVar means HBR parameters can only be translated
						// through an enumeration.
						jobRtps.setDetails(getDetails(launchVar.getLaunchValue(), launchVar.getEnumName(), null));		
						jobRtps.setRunStatus(1);
						jobRtps.setUserId(userId);
						jobRtps.setStartTime(new Timestamp(System
								.currentTimeMillis()));
						jobStatusDB.addJobStatus(jobRtps, sessionId);
					}
				}
			} catch (Exception e) {
				String logData = "Adding Job Status failed";
				logger.fine(logData, e);
			}

		}
		return jobId;
	}
	
	/**
	 * Turns an RTP value into display text. With an enumeration name, the numeric value maps to
	 * the label of its entry. Otherwise, for a dynamic member parent, quotes are stripped and the
	 * value is looked up by old name in the parent's dimension, returning the member name. In
	 * every other case it falls back to the value, which the dynamic branch has already unquoted
	 * once the parent is found.
	 */
	private String getDetails( String launchValue, String enumName, HspCalcMgrVarLaunchValue launchVar)
	{		
		if (enumName != null && enumName.length() > 0 && hspJS != null) {
			Number value = HspCalcMgrLaunchServerImpl.getValue(launchValue);
			if (value != null) {		
				HspDEDBImpl hspDeDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
				HspEnumeration enumeration = hspDeDB.getEnumeration(enumName);
				if (enumeration != null) {
					HspEnumeration.Entry entry = enumeration.getEntry(value.intValue());
					if (entry != null)
						return entry.getLabel();
				}
			}
		} else if (hspJS != null && launchVar != null && launchVar.getDynamicMemberParent() != null 
				&& launchVar.getDynamicMemberParent().length() > 0) {
			
			HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
			HspCube cube = hspJS.getDEDB(sessionId).getCube(launchVar.getLocationSubType());		
			
			String parentName = HspUtils.replace(launchVar.getDynamicMemberParent(), "\"", "");
			// With no cube for the launch location subtype, the parent member is looked up across
			// the whole application.
			HspMember parent = (cube != null) ? hspDEDB.getMemberByName(cube.getPlanType(), parentName) : hspDEDB.getMemberByName(parentName);			
			if (parent != null) {
				launchValue = HspUtils.replace(launchVar.getValue(),"\"","");
				HspMember member = hspDEDB.getDimMember(parent.getDimId(), HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, launchValue); 
				if (member != null)
					return member.getMemberName();
			}
		}
		
		return launchValue;		
		
	}
	
	/**
	 * adds RULE type Job Status info to the jobstatus table.initially submitted status is
	 * added into the table.and later on run statuses are added and updated by
	 * updateJobStatus method
	 * 
	 * @param userId -
	 *            current user id
	 * @param sessionId -
	 *            session id
	 * @param parentJobId -
	 *            parent job id
	 * @param launchAppName -
	 *            name of the application on which the parent job is to be
	 *            launched.
	 * @param launchPlanType -
	 *            name planType on which parent job is to be launched.
	 * @param ruleName -
	 *            name of the rule
	 * @param launchVars -
	 *            array of RTPs for the job for the calc script       
	 * @param baseIdx -
	 *            sequence index the RTPs are matched against
	 * @return jobId if job is submitted to the table successfully, otherwise -1.
	 */
	
	public int addRuleJobStatus(int userId, int sessionId, int parentJobId,
			String launchAppName, String launchPlanType, String ruleName,
			HspCalcMgrVarLaunchValue[] launchVars, String baseIdx) {
		int jobId = -1;
		if (jobStatusDB != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode())) {
			try {
				HspJobStatus jobStatus = new HspJobStatus();
				jobStatus.setJobName(ruleName);
				jobStatus.setJobType(HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULE); // rule
				if (parentJobId > 0) {
					jobStatus.setParentJobId(parentJobId);
				}
				jobStatus.setAttribute1(launchAppName);
				jobStatus.setAttribute2(launchPlanType);
				jobStatus.setRunStatus(1); // submitted
				jobStatus.setUserId(userId);
				jobStatus.setStartTime(new Timestamp(System.currentTimeMillis()));
				jobId = jobStatusDB.addJobStatus(jobStatus, sessionId);
				if(!captureRTPs){
					return jobId;
				}
				if (jobId > 0 && launchVars != null && launchVars.length > 0) {
					for (int i = 0; i < launchVars.length; i++) {
						HspCalcMgrVarLaunchValue launchVar = launchVars[i];
						// An RTP is recorded when its sequence index is null. It is also recorded
						// when the index is empty or equals baseIdx, its rule name equals
						// ruleName, and its launch location equals launchAppName, all compared
						// ignoring case.
						if(launchVar.getSeqIndex() != null && (launchVar.getSeqIndex().length() > 0 
								&& launchVar.getSeqIndex().equalsIgnoreCase(baseIdx) 
								|| launchVar.getSeqIndex().length() == 0)
								&& launchVar.getRuleName().equalsIgnoreCase(ruleName) 
								&& (launchVar.getLaunchLocation() != null)
								&& (launchAppName != null)
								&& launchVar.getLaunchLocation().equalsIgnoreCase(launchAppName)
								|| launchVar.getSeqIndex() == null) {
							HspJobStatus jobRtps = new HspJobStatus();
							jobRtps.setJobName(launchVar.getVarName());
							jobRtps.setJobType(HspConstants.JOB_STATUS_JOB_TYPE_RTP); // RTP entry
							jobRtps.setParentJobId(jobId);//chaining the parent id to rtps here
							jobRtps.setAttribute1(launchVar.getRuleName());
							jobRtps.setAttribute2(launchVar.getPromptText());
							jobRtps.setDetails(getDetails(launchVar.getValue(), launchVar.getEnumName(), launchVar));
							jobRtps.setRunStatus(1);
							jobRtps.setUserId(userId);
							jobRtps.setStartTime(new Timestamp(System.currentTimeMillis()));
							jobStatusDB.addJobStatus(jobRtps, sessionId);
						}	
					}
				}
			} catch (Exception e) {
				String logData = "Adding Rule Job Status failed";
				logger.fine(logData, e);
			}

		}
		return jobId;
	}
	

	/**	
	 * @param userId -
	 *            current user id
	 * @param sessionId -
	 *            session id	          
	 * @param jobName -
	 *            name the job
	 * @return jobId if job is submitted to the table successfully, otherwise -1.
	 */
	
	public int addRulesetJobStatus(int userId, int sessionId, int parentJobId, String jobName, String launchAppName) {
		// Ruleset rows are type 5, store no plan type and never get RTP child rows.
		int jobId = -1;
		if (jobStatusDB != null && (!HspSystemHealthChecker.isRunningInHealthCheckMode())) {
			try {
				HspJobStatus jobStatus = new HspJobStatus();
				jobStatus.setJobName(jobName);
				jobStatus.setAttribute1(launchAppName);
				jobStatus.setJobType(HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET); // ruleset
				if (parentJobId > 0)
					jobStatus.setParentJobId(parentJobId);
				jobStatus.setRunStatus(1); // submitted
				jobStatus.setUserId(userId);
				jobStatus.setStartTime(new Timestamp(System.currentTimeMillis()));
				jobId = jobStatusDB.addJobStatus(jobStatus, sessionId);		

			} catch (Exception e) {
				String logData = "Adding Ruleset Job Status failed";
				logger.fine(logData, e);
			}

		}
		return jobId;
	}
	

}
