package com.brinera.planning.db;

import com.essbase.api.base.EssException;
import com.brinera.hbr.api.thin.HBR;
import com.brinera.hbr.api.thin.HBRCalcKey;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRServerBusyException;
import com.brinera.hbr.api.thin.HBRServerKey;
import com.brinera.hbr.excp.ExecutionException;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJobStatusWriter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidHBRConnectionException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspUser;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HspSecDB hspSecDB;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;
	private HspDEDB hspDEDB;
	private HspAuditDB hspAuditDB;
	private int internalSessionId;
	/**
	 * -1 defaults are handed unchanged to each RunningRule.
	 */
	private int maxWaitForRule = -1;
	private int hbrMonitorDelay = -1;

	/**
	 * Adapts the HBR API to HspBusinessRulesManager. Every call builds an HBRServerKey from the
	 * session's user and token plus this planning server and application.
	 */
	class HBRWrapper implements HspBusinessRulesManager {
		private HBR hbr;
		private String planningServer;
		private HspJobStatusWriter jobStatusWriter = null;

		@Override
		public void disconnectSession(int sessionId) {
			logger.entering(sessionId);
			
			// A session with a rule still running is never disconnected, so the rule keeps its HBR
			// session.
			boolean isHBRValid = HspFMDBImpl.this.isHBRValid();
			boolean hasRunningRule = HspFMDBImpl.this.hasRunningRule(sessionId);
			
			if( isHBRValid && !hasRunningRule){
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;
	
				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));		
				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				// Session-level calls pass an empty cube name. Only runRule passes a specific
				// cube.
				hbrKey.setLocation(planningServer, appName, "");
				
				try {
					hbr.disconnectSession(hbrKey);
					logger.fine("Successfully disconnected user {0} from Hyperion Business Rules",
							userName);
				} catch (Exception e) {
					// Failures are only logged. Disconnecting is best effort and never throws.
					logger.warn("HSP-08002", e,
							new Object[] { userName });
	
				}
			} else {
				logger.fine("Cannot disconnect user. IsValidHBRSession = {0} ; HasRunningRule = {1}", isHBRValid, hasRunningRule);
			}
			logger.exiting();

		}
		
		@Override
		public void disconnect(HspAsyncJobDetails jobDetails) {
			int sessionId = jobDetails.getPlnSession();

			try {
				// Acts only when the session is no longer logged in. The user identity then comes
				// from the key stored with the job, not from the session. Keys that are not
				// HBRServerKey are ignored.
				HspFMDBImpl.this.hspStateMgr.verify(sessionId);
			} catch (NotLoggedInException ex) {
				//disconnect asynchronized running rule
				boolean isHBRValid = HspFMDBImpl.this.isHBRValid();
				boolean hasRunningRule = HspFMDBImpl.this.hasRunningRule(sessionId);

				if (isHBRValid && !hasRunningRule) {
					String appName = HspFMDBImpl.this.hspJS.getAppName();
					HBRServerKey hbrKey = new HBRServerKey();
					Object key = jobDetails.getServerKey();
					if (key instanceof HBRServerKey) {
						HBRServerKey serverKey = (HBRServerKey) key;
						hbrKey.setPlanningUser(serverKey.getUser(),
								serverKey.getUserId(), serverKey.getPlnToken(),
								sessionId);
						hbrKey.setLocation(planningServer, appName, "");

						try {
							hbr.disconnectSession(hbrKey);
							logger
									.fine(
											"Successfully disconnected user {0} from Hyperion Business Rules",
											serverKey.getUser());

						} catch (Exception e) {
							logger.warn("HSP-08002", e,
									new Object[] { serverKey.getUser() });
						}
					}

				} else {
					if (logger.isLogFineEnabled())
						logger
								.fine(
										"Cannot disconnect user. IsValidHBRSession = {0} ; HasRunningRule = {1}",
										isHBRValid, hasRunningRule);
				}
			}

		}

		@Override
		public String[] getSmartLists(int sessionId) {
			logger.entering(sessionId);

			// Returns null when HBR is not valid, whereas getRepos and migrateHBR throw
			// InvalidHBRConnectionException.
			String[] retVal = null;

			if (HspFMDBImpl.this.isHBRValid()) {
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");

				try {
					retVal = hbr.getHbrSmartLists(hbrKey);
				} catch (Exception e) {
					logger.error("HSP-08003", e, new Object[0]);
					throw new IllegalStateException("Could not get HBR Smart List Names.");
				}
			}
			logger.exiting(retVal);
			return retVal;
		}

		@Override
		public String getRepos(int sessionId) throws IllegalStateException {
			logger.entering(sessionId);

			String retVal = null;

			if (HspFMDBImpl.this.isHBRValid()) {
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");
				
				Vector<HspCube> cubes = HspFMDBImpl.this.hspDEDB.getCubes(sessionId);
				ArrayList<String[]> locations = new ArrayList<String[]>();
				
				// One location per cube. A null or empty cube list exports with an empty location
				// list.
				if (cubes != null && cubes.size() > 0)
				{
					for (int i = 0; i < cubes.size(); i++)
					{
						HspCube cube = cubes.elementAt(i);
						// Need to add an HBR Item to the collection for each 
						//    cube db configured for this application.
						String[] location = new String[4];
						// Location layout is type, server, application, cube. The same layout is
						// used in getHBRCalcList.
						location[0] = "Planning";					
						location[1] = planningServer;
						location[2] = appName;
						location[3] = cube.getCubeName();
						
						locations.add(location);
						
					}
				}
				
				try {
					retVal = hbr.exportRepo(hbrKey, locations);
				} catch (Exception e) {
					logger.warn("HSP-08004", e, new Object[0]);
					throw new IllegalStateException("Could not export Business Rule Repository.");
				}
			} else  {
				InvalidHBRConnectionException x = new InvalidHBRConnectionException();
				logger.throwing(x);
				throw x;
			}
			logger.exiting(retVal);
			
			return retVal;
		}

		@Override
		public String migrateHBR(String xmlDoc, int sessionId) throws Exception {
			logger.entering(xmlDoc, sessionId);
			String retVal = null;
			
			if (HspFMDBImpl.this.isHBRValid())
			{
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");

				try {
					retVal = hbr.migrateBR(hbrKey, xmlDoc);
				} catch (Exception e) {
					logger.warn("HSP-08005", e, new Object[0]);
					throw new IllegalStateException("Could not import Business Rule from file.");
				}
			} else {
				throw new InvalidHBRConnectionException();
			}
			
			logger.exiting(retVal);
			return retVal;
		}

		@Override
		public void runRule(HspFormCalc rule, int planType, HBRParam[] rtps,
				int sessionId, boolean runAsynchronously) throws Exception {
			logger.entering(rule, planType, rtps, sessionId, runAsynchronously);
			
			// -1 means no job status record exists. Every status update below is skipped while it
			// stays -1.
			int jobId = -1;
			String jobType = "Business Rule";
			Exception exception = null;

			try {
				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String cubeName =
					HspFMDBImpl.this.hspDEDB.getCubeNameByPlanType(planType);


				// An unknown plan type fails before any job status is written.
				if (cubeName == null) {
					throw new IllegalArgumentException(
							"Invalid plan type: " + planType);
				}

				// A null rtps becomes an empty array, so the launch calls and the audit loop
				// always get an array.
				if (rtps == null)
					rtps = new HBRParam[0];

				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, cubeName);

				// Checked before the job status is added, so an invalid connection leaves no job
				// record behind.
				if( !HspFMDBImpl.this.isHBRValid()) {
					throw new InvalidHBRConnectionException();
				}

				HBRCalcKey calcKey = null;

				// calc type 2 is a rule sequence
				if (rule.getCalcType() == 2) {
					jobType = "Business Rule Set";
				}
				
				// add a new job status before the rule is launched
				if (getJobStatusWriter() != null)
					jobId = getJobStatusWriter().addJobStatus(user.getId(),
							sessionId, -1, appName, cubeName, rule.getName(),
							rtps, jobType.equalsIgnoreCase("Business Rule") ? 1 : 6);

				// Calc types other than 0 and 2 leave calcKey null. That raises the
				// IllegalStateException below, which also marks the job as failed.
				if (rule.getCalcType() == 0) {
					calcKey = 
						hbr.launchRule(hbrKey, rule.getName(), rtps);		
				} else if (rule.getCalcType() == 2) {
					calcKey = 
						hbr.launchSequence(hbrKey, rule.getName(), rtps);			
				}

				if (calcKey == null)
					throw new IllegalStateException(
							"Can not get running rule status - " + rule);
				
				long startTime = System.currentTimeMillis();

				// isJobComplete later polls using the server key and calc key stored here.
				RunningRule runningRule = new RunningRule();
				runningRule.setJobName(rule.getName());
				runningRule.setJobType(jobType);
				runningRule.setJobOwner(this);
				runningRule.setUser(userName);
				runningRule.setMaxWaitTime(HspFMDBImpl.this.maxWaitForRule);
				runningRule.setDelayMonitorTime(HspFMDBImpl.this.hbrMonitorDelay);
				runningRule.setRuleName(rule.getName());
				runningRule.setPlnSession(sessionId);
				runningRule.setCalcKey(calcKey);
				runningRule.setServerKey(hbrKey);
				runningRule.setStartTime(startTime);
				runningRule.setRTPs(rtps);
				runningRule.setJobStausId(jobId);

				// add job
				HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance()
						.addJob(runningRule);

				// complete job execution
				HspAsyncJobsManager.getInstance().completeJobExceution(jobKey,
						runAsynchronously);

				// audit the Business Rule execution.
				Auditor auditor = HspFMDBImpl.this.hspAuditDB.getAuditor();
				AuditManager auditManager = HspFMDBImpl.this.hspAuditDB
						.getAuditManager();
				// Records are posted only after the job has been added and completed without an
				// exception. There is one record for the rule name plus one per non-null RTP, and
				// all share one timestamp.
				if (auditManager.getAuditBusinessRules(user)) {
					long timestamp = System.currentTimeMillis();
					String auditedUserName = DefaultAuditManager
							.getAuditedUserName(HspFMDBImpl.this.hspJS, user, sessionId);
					
					// create an arraylist to hold our audited changes.
					List<HspAuditRecord> list = new ArrayList<HspAuditRecord>();
					
					// write out the Business Rule being run.
					list.add(
							new HspAuditRecord(
									HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_BUSINESS_RULE,
									appName,
									cubeName,
									auditedUserName,
									timestamp,
									HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
									"Name", //$NON-NLS-1$
									null,
									rule.getName()));
					
					// Now write out any user-passed RTPs
					if (rtps != null) {
						for (int i = 0; i < rtps.length; i++) {
							HBRParam rtp = rtps[i];

							if (rtp != null) {
								list.add(new HspAuditRecord(
											HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_RUN_TIME_PROMPT,
											rule.getName(),
											rtp.promptText,
											auditedUserName,
											timestamp,
											HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
											"Value",
											null,
											rtp.launchValue));
							}
						}
					}

					auditor.postAuditRecords(list);
				}
			} catch (ServerException se) {
				// Unwraps the remote failure so the real cause ends up in exception. A busy HBR
				// server becomes MSG_HBR_SERVER_IS_BUSY. An inner Exception is rethrown as itself,
				// any other detail is wrapped by its text, and a null detail keeps the
				// ServerException.
				try{
					if( se.detail != null ){
						if( se.detail instanceof HBRServerBusyException){
							throw new HspRuntimeException("MSG_HBR_SERVER_IS_BUSY");
						} else if(se.detail instanceof Exception) //try to get inner exception
							throw (Exception)se.detail;
						else
							throw new RuntimeException(se.detail.toString());
					} else
						throw se;
				} catch ( Exception e){
					
					exception = e;
				} 
			}	catch (Exception e) {
				exception = e;
			} finally {
				//only need to do this if we had to update with error to job status.
				if (exception != null) {
					// A job that ran too long is rethrown unchanged. Its job status is not marked
					// as failed and it is not converted into an InvalidCalcException.
					if (exception instanceof HspRuntimeException
							&& ((HspRuntimeException) exception)
									.getResourceKey().equalsIgnoreCase(
											"MSG_JOB_RUN_LONG"))
						throw exception;
					Properties parameters = new Properties();
					String errMsg = getErrorMessage(exception, parameters);
					if (getJobStatusWriter() != null && jobId != -1) {
						
						int type = jobType.equalsIgnoreCase("Business Rule") ? 1 : 6;
						getJobStatusWriter().updateJobStatus(sessionId, jobId,
								type, errMsg, parameters, 3);
					}

					// rethrow the exception
					throw getInvalidCalcExceptionIfPossible(exception);
				}
			}

			logger.exiting();
		}

		/**
		 * Walks the chain of HspRuntimeException inner exceptions. The first ExecutionException
		 * whose detail has a cause is turned into an InvalidCalcException. Its result code is -1
		 * unless that cause is an EssException. If there is no such link, the original exception
		 * is returned.
		 */
		private Exception getInvalidCalcExceptionIfPossible(Exception exception) {
			Throwable t = exception;

			while (t != null && t instanceof HspRuntimeException
					&& ((HspRuntimeException) t).getInnerException() != null) {
				if (((HspRuntimeException) t).getInnerException() instanceof ExecutionException) {
					ExecutionException exeExcp = (ExecutionException) ((HspRuntimeException) t)
							.getInnerException();
					if (exeExcp.getDetail() != null
							&& exeExcp.getDetail().getCause() != null) {
						int resultCode = -1;

						if (exeExcp.getDetail().getCause() instanceof EssException) {
							resultCode = ((EssException) exeExcp.getDetail()
									.getCause()).getNativeCode();
						}

						EssbaseException essException = new EssbaseException(
								resultCode,
								getExceptionMessage(resultCode,
										exeExcp.getDetail().getCause()
												.getMessage()));
						return new InvalidCalcException(essException);
					}
				}

				t = ((HspRuntimeException) t).getInnerException();
			}

			return exception;
		}

		/**
		 * Uses the same chain walk as getInvalidCalcExceptionIfPossible and stops at the first
		 * match. parameters is filled only when the Essbase error is specific and translated, in
		 * which case errMsg is a resource key. Otherwise errMsg is the plain message text.
		 */
		private String getErrorMessage(Exception exception,
				Properties parameters) {
			String errMsg = exception.getMessage();

			Throwable t = exception;

			while (t != null && t instanceof HspRuntimeException
					&& ((HspRuntimeException) t).getInnerException() != null) {
				if (((HspRuntimeException) t).getInnerException() instanceof ExecutionException) {
					ExecutionException exeExcp = (ExecutionException) ((HspRuntimeException) t)
							.getInnerException();
					if (exeExcp.getDetail() != null
							&& exeExcp.getDetail().getCause() != null) {
						int resultCode = -1;

						if (exeExcp.getDetail().getCause() instanceof EssException) {
							resultCode = ((EssException) exeExcp.getDetail()
									.getCause()).getNativeCode();
						}

						EssbaseException essExcp = new EssbaseException(
								resultCode,
								getExceptionMessage(resultCode,
										exeExcp.getDetail().getCause()
												.getMessage()));

						if (!essExcp.isGeneric()) {
							// Essbase specific error message
							if (essExcp.isShowUntranslatedMessage()) {
								errMsg = essExcp.getMessage();
							} else {
								errMsg = essExcp.getResourceKey();
								parameters.putAll(essExcp.getArgs());
							}
						} else {
							// general error message from essbase
							errMsg = essExcp.getMessage();
						}

						break;
					}
				}

				t = ((HspRuntimeException) t).getInnerException();
			}

			return errMsg;
		}

		/**
		 * Only code 1200706 has its prefix stripped. For example, "abc: detail" becomes " detail",
		 * and the leading space is kept. A message without ':' is returned unchanged.
		 */
		private String getExceptionMessage(long errorCode, String errorMessage) {
			// strip the prefix up to the first ':' for this error code
			if (errorCode == 1200706
					&& errorMessage.indexOf(":") != -1)
				return errorMessage.substring(errorMessage
						.indexOf(":") + 1);

			return errorMessage;
		}

		/**
		 * Created lazily, once per wrapper. It is bound to the internal session and that session's
		 * default locale, not to the caller's session.
		 */
		private HspJobStatusWriter getJobStatusWriter() {
			if (jobStatusWriter == null)
				jobStatusWriter = new HspJobStatusWriter(HspFMDBImpl.this.hspJS.getAppName(),
						HspFMDBImpl.this.internalSessionId, HspFMDBImpl.this.hspJS
								.getDefaultLocale(HspFMDBImpl.this.internalSessionId));

			return jobStatusWriter;
		}

		@Override
		public boolean ruleComplete(Object serverKey, Object runKey)
				throws Exception {

			boolean isComplete = false;

			if (!(runKey instanceof HBRCalcKey))
				throw new IllegalArgumentException(
						"runKey must be of type HBRCalcKey.");

			try {
				isComplete = hbr.ruleComplete((HBRServerKey) serverKey, (HBRCalcKey) runKey);
			} catch (Exception e) {
				// Essbase code 1014027 is reported as a deadlock. Every other failure is wrapped
				// as a general calc error with the cause attached.
				if (HspFMDBImpl.isSpecificEssbaseException(e, 1014027)) { 
					throw new HspRuntimeException("MSG_ESSBASE_DEADLOCK_IN_HBR");
				} else {
					throw new HspRuntimeException("MSG_INVALID_CALC_GENERAL", e);
				}
			}

			return isComplete;
		}

		@Override
		public boolean isJobComplete(HspAsyncJobDetails jobDetails)
				throws Exception {
			boolean runComplete = false;
			int jobId = -1;
			int jobType = 1;
			
			try {
				jobId = jobDetails.getJobId();
				// Uses the same 1/6 type mapping as runRule.
				if (jobDetails.getJobType().equalsIgnoreCase("Business Rule Set"))
					jobType = 6;
				
				// check run status
				if( jobDetails instanceof RunningRule){
					RunningRule runningRule = (RunningRule) jobDetails;
					runComplete = this.ruleComplete(runningRule.getServerKey(),runningRule.getCalcKey());
				
					// Status 2 is written only for a RunningRule with a known job id. Any other
					// job details always report false.
					if (runComplete && getJobStatusWriter() != null && jobId != -1) {
						getJobStatusWriter().updateJobStatus(jobDetails.getPlnSession(), jobId, jobType, "",
						2);
					}
				}

			} catch (Exception e) {
				throw e;
			}

			return runComplete;

		}

		@Override
		public Map getFormCalcDetails(int planType, int sessionId,
				boolean isRule) {

			HashMap<String, String> retMap = new HashMap<String, String>();

			// get the calcs or sequences from hbr
			if (isRule) {
				com.brinera.hbr.beans.CoreBean[] hbrCalcList = null;

				hbrCalcList = getHBRCalcList(planType, sessionId);
				if (hbrCalcList != null) {
					for (int i = 0; i < hbrCalcList.length; i++) {
						// A duplicate name keeps the last description seen. A null description is
						// stored as "".
						retMap.put(
								hbrCalcList[i].getName(),
								hbrCalcList[i].getDescription() != null ? hbrCalcList[i]
										.getDescription()
										: "");
					}
				}
			} else {
				com.brinera.hbr.beans.CoreBean[] hbrSequenceList = null;
				hbrSequenceList = getHBRSequences(planType, sessionId);
				if (hbrSequenceList != null) {
					for (int i = 0; i < hbrSequenceList.length; i++) {
						retMap.put(
								hbrSequenceList[i].getName(),
								hbrSequenceList[i].getDescription() != null ? hbrSequenceList[i]
										.getDescription()
										: "");
					}
				}
			}

			return retMap;
		}

		private com.brinera.hbr.beans.CoreBean[] getHBRCalcList(int iPlanType,
				int sessionId) {
			String cubeName = HspFMDBImpl.this.hspDEDB.getCubeNameByPlanType(iPlanType);

			// An unknown plan type yields null, which getFormCalcDetails treats as no rules.
			if (cubeName == null)
				return null;

			String appName = HspFMDBImpl.this.hspJS.getAppName();

			String[] location = new String[4];
			location[0] = "Planning";					
			location[1] = planningServer;
			location[2] = appName;
			location[3] = cubeName;

			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);

			com.brinera.hbr.beans.CoreBean[] calcList = null;

			try {
				// An invalid HBR connection returns null instead of throwing.
				if (HspFMDBImpl.this.isHBRValid())
					calcList = hbr.getRules(hbrKey, location);
			} catch (Exception e) {
				Properties params = new Properties();
				params.setProperty("PLAN_TYPE", cubeName);
				params.setProperty("OBJECT_TYPE", "rules");
				// Any retrieval failure is wrapped with the cube name and object type as message
				// parameters.
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS",
						params, e);
			}

			return calcList;
		}
	}

}
