package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspClearCellDetailsSQLGenerator;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAccountDescAction;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspClearCellDetailsCustomAction;
import com.brinera.planning.sql.actions.HspPMStateAction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspPMDBImpl implements com.brinera.planning.db.HspPMDB, HspAsyncJobOwner {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	
	/**
	 * Tracks one asynchronous clear. doClearCellDetails sets status 2 on success, or 3 plus the
	 * exception on failure. This is an inner class, so each instance needs an enclosing
	 * HspPMDBImpl.
	 */
	public class MoniterTask extends HspAsyncJobDetails {
		
		private String user; 
		private long startTime; 
		private int status; 
		private Exception exception; 
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public long getStartTime() {
			return startTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public void setException(Exception exception) {
			this.exception = exception;
		}
		public Exception getException() {
			return this.exception;
		}
	}

	public void doClearCellDetails(final HspClearCellDetailsRequest ClearCellObject, final MoniterTask details, final int sessionId){
		logger.entering();
		// The work runs on a new thread, so this method returns at once. The rethrow below ends
		// only that thread and never reaches this caller. Failure is seen only through the details
		// status and exception.
		new Thread() { 
			@Override
			public void run() { 
				try {
					clearCellDetails(ClearCellObject, details, sessionId); 
					details.setStatus(2);
				}catch (Exception e) {
					details.setStatus(3);
					details.setException(e);
					logger.throwing(e);
					throw new HspRuntimeException(e.getMessage()); 
				}
			} 
		}.start();
		logger.exiting();
	}

	public void clearCellDetails(HspClearCellDetailsRequest ClearCellObject, MoniterTask details, int sessionId) {

		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		//add a record in the JobSatus table
		HspJobStatus jobStatus = new HspJobStatus();

		// A null user, or any user type other than 0 or 2, is rejected before the request itself
		// is checked.
		if (user != null && (hspSecDB.getUserType(user.getId()) == 0 || hspSecDB.getUserType(user.getId()) == 2)) {
			if (ClearCellObject == null) {
				throw new IllegalArgumentException("No Clear Cell Details object specified");
			}

			Auditor auditor = hspAuditDB.getAuditor();
			AuditManager auditManager = hspAuditDB.getAuditManager();
			boolean auditClearCellDetails = auditManager.getAuditClearCellDetails(user);

			List <HspMember> fixedDimsList = new ArrayList <HspMember>();
			List <HspFormMember> accountMembersList = new ArrayList <HspFormMember>(); 

			int[] fixedDimIds = ClearCellObject.getFixedDimIds();
			for (int i = 0; i < fixedDimIds.length; i++) {
				HspFormMember[] members = ClearCellObject.getEvaluatedFixedMembers(fixedDimIds[i]);
				// Account members stay as form members, resolved by name later when the CLEARDATA
				// lines are built. Members of other dimensions are resolved now, and names not
				// found are dropped.
				if (fixedDimIds[i] == 32) {

					//populate account dims only 
					for (int it = 0;it < members.length; it++) {
						accountMembersList.add(members[it]);
					}
				}
				else {
					// set the members
					int k;
					for (k = 0; k<(members.length);k++) {
						HspMember member = hspDEDB.getMemberByName(members[k].getName ());
						if (member != null) {
							fixedDimsList.add (member);
						}
					}
				}
			}

			try {
				// The report log reads the filtered detail buffers on the request. For each clear
				// flag that is set, its buffer must have been filled by setFilteredCellDetail
				// beforehand. The log is written before anything is cleared.
				generateReportLog(ClearCellObject, sessionId);
				
				jobStatus.setJobName(details.getJobName());
				jobStatus.setJobType(2);
				jobStatus.setRunStatus(1);
				jobStatus.setStartTime(new java.sql.Timestamp(details.getStartTime()));
				jobStatus.setDetails(ClearCellObject.toString());
				jobStatus.setUserId(hspStateMgr.getUserId(sessionId));
				// The job row is added with run status 1 before any clearing. The finally block
				// rewrites it as 2 on success or 3 on failure.
				hspJobStatusDB.addJobStatus(jobStatus, sessionId);

				// The cube data is cleared only when the flag is set. The detail records are
				// always removed by the custom action below.
				if (ClearCellObject.isClearEssbaseValue()) { // Calc only if clearessbasevalue is checked
					runClearCellDetailsCalc(fixedDimsList,accountMembersList,ClearCellObject.getPlanType(), sessionId);
				}

				HspActionSet actionSet = new HspActionSet(hspSQL, user);
				HspAction HspClearCellDetailsCustomAction1 = new HspClearCellDetailsCustomAction(ClearCellObject, hspSQL.getDatabaseType());
				Object[] object = { hspDEDB, hspFMDB };
				actionSet.addAction(HspClearCellDetailsCustomAction1,Integer.MAX_VALUE,object);
				actionSet.doActions();
	
				if (auditClearCellDetails) {
					// Get the audited user name
					// Post the Audit Entry			
					String lblCCDetails = hspAuditDB.getAuditMsgs().LABEL_CLEAR_CELL_DETAILS;
					String usrName = DefaultAuditManager.getAuditedUserName(hspJS, user,sessionId);
					String lblClear = hspAuditDB.getAuditMsgs().LABEL_CLEAR;
					String lblSelect = hspAuditDB.getAuditMsgs().LABEL_SELECT;
	
					String dimMembers = HspUtils.toString(ClearCellObject.getSelectedDimensionMemberNames());
					String dims = HspUtils.toString(ClearCellObject.getSelectedDimensionNames());
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,dimMembers,dims,usrName,System.currentTimeMillis(),lblClear,"Dimension Members",null,null));
	
					String cubeName = hspDEDB.getCubeByPlanType(ClearCellObject.getPlanType()).getName();
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,null,"-1",usrName,System.currentTimeMillis(),lblSelect,"Plan Type",null,cubeName));
	
					String clearOptions = ClearCellObject.getSelectedOptions();
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,null,"-1",usrName,System.currentTimeMillis(),lblSelect,"Clear Options",null,clearOptions));
				}

				if (logger.isLogFineEnabled()) {
					StringBuffer logMsg = new StringBuffer();
					logMsg.append("Performed Clear Cell details ").append(ClearCellObject);
					logger.fine(logMsg.toString());
				}
				jobStatus.setRunStatus(2);
				jobStatus.setEndTime(new java.sql.Timestamp(System.currentTimeMillis()));
			}
			catch (Exception e) {
				jobStatus.setRunStatus(3);
				jobStatus.setDetails("Error Occured during Clear cell details operation: " + e.getMessage());
				logger.throwing(e);
				throw new HspRuntimeException("Error Occured during Clear cell details operation. " +  e.getMessage());
			} finally {
				try {
					// A failure to update the job status is only logged, so it cannot replace the
					// exception thrown above.
					hspJobStatusDB.updateJobStatus(jobStatus, sessionId);
				}
				catch (Exception e) {logger.fine(e);}
			}

			logger.exiting();
		} else {
			throw new RuntimeException("User do not have access to execute this operation");
		}
	}

	@Override
	public void setFilteredCellDetail(HspClearCellDetailsRequest clearDetailsRequestObject, int QuaryType, int sessionId) {
		logger.entering();
		setEvaluatedMembers(clearDetailsRequestObject, sessionId);
		StringBuffer cellDetail = setFilteredCellDetail(clearDetailsRequestObject, QuaryType,clearDetailsRequestObject.getPlanType(), sessionId);
		// Types 6, 5, 7 and 8 store the result as supporting detail, cell text, account annotation
		// and cell document. Any other type computes the result but stores nothing.
		if(QuaryType == 6)
		{
			clearDetailsRequestObject.setFilteredSupportingDetail(cellDetail);
		}
		else if (QuaryType == 5)
		{
			clearDetailsRequestObject.setFilteredCellText(cellDetail);
		}
		else if (QuaryType == 7)
		{
			clearDetailsRequestObject.setFilteredAccountAnnotation(cellDetail);
		}
		else if (QuaryType == 8)
		{
			clearDetailsRequestObject.setFilteredCellDocument(cellDetail);
		}
		logger.exiting();
	}
	
	/**
	 * Runs the detail query of the given type and returns the member paths of the matching cells.
	 * If the generator reports no query, the matching select flag on the request is turned off and
	 * an empty buffer is returned.
	 */
	public StringBuffer setFilteredCellDetail(HspClearCellDetailsRequest clearDetailsRequestObject, int QuaryType,int planType, int sessionId)  {
		logger.entering();

		StringBuffer cellDetail =new StringBuffer();

		Connection connection = null;	
		HyperionPlanningBean hspPlanning = (HyperionPlanningBean)hspJS.getSessionProperties("PLANNING_BEAN",sessionId);
		try{
		
			HspClearCellDetailsSQLGenerator.setDatabaseType(hspSQL.getDatabaseType());
			HspClearCellDetailsSQLGenerator generator = new HspClearCellDetailsSQLGenerator (clearDetailsRequestObject, hspDEDB, hspFMDB, QuaryType);
		
			if(generator.isQuerySucceed())
			{	
				connection = hspSQL.getConnection();
				Vector <Properties> items = hspSQL.executeQuery(generator, connection, Properties.class);
				if(items!=null){
					Iterator <Properties>it =  items.iterator();
						while(it.hasNext()){
							StringBuffer members = new StringBuffer();
							Properties ColumnDetails = it.next();

							// Properties keys come back in hash order. The order of members within
							// a line does not follow dimension order.
							for (Enumeration itKeys = ColumnDetails.keys(); itKeys.hasMoreElements();) {
								String key = (String)itKeys.nextElement();
								if (key != null) {
									String value = ColumnDetails.get(key).toString();
									if (key.startsWith("DIM")) {
										// DIM columns holding "0" are left out of the member path.
										if(value != null && value.compareTo("0") != 0) {
											// DIM column suffixes are 1-based, but getDimIdByIndex
											// is 0-based. For example, "DIM3" looks up index 2.
											int DimId = hspDEDB.getDimIdByIndex(Integer.parseInt(key.substring("DIM".length(), key.length()))-1);
											members.append(hspPlanning.getDimMember(DimId,Integer.parseInt(value)).getMemberName());
											members.append("->");
										}
									}
									else if (key.startsWith("ACCOUNT"))
									{
										int DimId = 32;
										members.append(hspPlanning.getDimMember(DimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("SCENARIO"))
									{
										int DimId = 31;
										members.append(hspPlanning.getDimMember(DimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("VERSION"))
									{
										int DimId = 35;
										members.append(hspPlanning.getDimMember(DimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("ENTITY"))
									{
										int DimId = 33;
										members.append(hspPlanning.getDimMember(DimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
								}
							}
							// Strips the last "->", so "A->B->" becomes "A->B". Each row becomes
							// one line.
							cellDetail.append(members.substring(0,members.length()-2)).append("\n");
						}
				}
			}
			else
			{
				if(QuaryType == 7)
					clearDetailsRequestObject.setSelectAccountAnnotations(false);
				else if (QuaryType == 5)
					clearDetailsRequestObject.setSelectCellText(false);
				else if (QuaryType == 6)
					clearDetailsRequestObject.setSelectSupportingDetail(false);
				else if (QuaryType == 8)
					clearDetailsRequestObject.setSelectCellDocument(false);
			}
		}catch (SQLException e) {
			logger.throwing(e);
		} finally {
			if (connection != null) {
				hspSQL.releaseConnection(connection);
			}
		}

		logger.exiting();
		return cellDetail;
	}

	/**
	 * Builds one clear script per cube whose plan type bit lies in validForPlanType and runs it.
	 * Only user types 0 and 2 may run it; a null user or any other type gets
	 * MSG_GN_NOT_ENOUGH_ACCESS.
	 */
	public void  runClearCellDetailsCalc(List<HspMember> fixedDimsList, List<HspFormMember> accountDimsList, int validForPlanType,int sessionId) throws InvalidCalcException {
		logger.entering();

		HspUser user = hspSecDB.getUser((hspStateMgr.getUserId(sessionId)));
		if (user == null) {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}
		if (hspSecDB.getUserType(user.getId()) == 0 || hspSecDB.getUserType(user.getId()) == 2) {
			if (accountDimsList == null) {
				throw new HspRuntimeException("MSG_CLEAR_CELL_NEED_DIMS");
			}
			// Any bit above the low 15 is rejected, negative values included. For example, 5 |
			// 0x7fff = 0x7fff passes, but 0x8000 | 0x7fff = 0xffff fails.
			if ((validForPlanType | 0x7fff) != 32767 ) {
				throw new IllegalArgumentException("Plan type specified not valid");
			}

			Vector <HspCube> cubes = hspDEDB.getCubes(sessionId);
			if (cubes != null && cubes.size() >0) {

				for (int loop1 =0; loop1 < cubes.size(); loop1++) {
					HspCube cube = cubes.elementAt(loop1);
					if (cube == null) {
						throw new RuntimeException("Invalid cube in the cube list");
					}
					int  planType = cube.getPlanType(); // this plan type is a bit value

					// A cube matches when all its plan type bits are in the mask. With mask 5, a
					// cube of type 4 matches (5 & 4 = 4), but a cube of type 2 does not (5 & 2 =
					// 0).
					if ((validForPlanType&planType) == planType) {
						StringBuffer fixedDimsString = new StringBuffer(1024);
						for (int loop2 =0; loop2 < fixedDimsList.size(); loop2++) {
							HspMember member = fixedDimsList.get(loop2);
							// Skip fixed members not used in this cube's plan type, so each script
							// names only that cube's members.
							if ((member.getUsedIn() & planType ) == planType) {
								if (member.getEssName() != null) {
									fixedDimsString.append('"');
									fixedDimsString.append(member.getEssName());
									fixedDimsString.append("\",");
								}
							}
						}

						// Drops the trailing comma, so "A","B", becomes "A","B".
						if (fixedDimsString.length()>0 && fixedDimsString.charAt(fixedDimsString.length()-1) == ',') {
							fixedDimsString.setLength(fixedDimsString.length()-1);
						}
						// For fixed members Jan and Actual and account Sales, the script is SET
						// UPDATECALC OFF; SET AGGMISSG ON; FIX ("Jan","Actual")CLEARDATA "Sales";
						// ENDFIX;. In multi-currency apps, "HSP_InputValue","HSP_InputCurrency",
						// comes first inside the FIX.
						StringBuffer clearCellCalcScript =  new StringBuffer(1024);
						// turn update calc off
						clearCellCalcScript.append("SET UPDATECALC OFF;\r\n SET AGGMISSG ON;\r\n");

						// With no fixed members, the CLEARDATA lines run without a FIX. This test
						// must match the ENDFIX test below, or the script is unbalanced.
						if (fixedDimsString.length()>0) {
							String sFixedDimsString = fixedDimsString.toString();
							clearCellCalcScript.append("FIX (");

							// in multi-currency applications also fix on the input value and input currency members
							if (hspJS.getSystemCfg().isMultiCurrency())
							{
								clearCellCalcScript.append('"');
								clearCellCalcScript.append("HSP_InputValue");
								clearCellCalcScript.append("\",\"");
								clearCellCalcScript.append("HSP_InputCurrency");
								clearCellCalcScript.append('"');
								if (sFixedDimsString.length() > 0)
									clearCellCalcScript.append(',');
							}
							clearCellCalcScript.append(sFixedDimsString);
							clearCellCalcScript.append(")");

						}
						// now add CLEARDATA commands for each account dim
						StringBuffer accountDimsString =  new StringBuffer(1024);
						for (int accIt =0; accIt < accountDimsList.size(); accIt++) {
							HspFormMember member = accountDimsList.get(accIt);
							HspMember accMember = hspDEDB.getMemberByName(member.getMbrName());
							if ((accMember.getUsedIn() & planType ) == planType) {
								if (accMember.getEssName() != null) {
									accountDimsString.append("CLEARDATA ");
									accountDimsString.append('"');
									accountDimsString.append(accMember.getEssName());
									accountDimsString.append('"');
									accountDimsString.append("; \r\n");
								}
							}
						}

						clearCellCalcScript.append(accountDimsString);
						if (fixedDimsString.length() > 0) {
							clearCellCalcScript.append(" ENDFIX;");
						}

						// Cubes run in list order. If RunCalc throws, later cubes are not run, and
						// earlier cubes stay cleared.
						hspFMDB.RunCalc(sessionId, hspJS.getAppName(),cube.getName(),clearCellCalcScript.toString());
						logger.fine("Ran Rule - {0} on database {1}",clearCellCalcScript.toString(),cube.getName());
					}
				}
			}
			else {
				throw new RuntimeException("This application contains no cubes");
			}
			logger.exiting();
		} else {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}
	}

	public String generateReportLog(HspClearCellDetailsRequest clearDetailsRequestObject,int sessionId) {

		logger.entering();
		StringBuffer logs =new StringBuffer();
		// Each run appends to ClearCellDetails.txt in the planning log folder, creating the folder
		// if it is missing.
		String path = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator");
		HspUtils.createFolderIfNotExist(path); 

		UtilityLogger uLogger = new UtilityLogger(path + "ClearCellDetails.txt", true, true, true);

		HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);

		logs.append("\n").append(HspMsgs.CLEAR_CELL_DETAILS_SUBMITTEDBY).append(HspMsgs.PUNCTUATION_COLON).append(hspSecDB.getUser(hspStateMgr.getUserId(sessionId)).getName()).append("\n");
		// Each section is written only when its clear flag is set and its filtered text is
		// non-empty. With nothing selected, the log holds just the submitter line.
		if(clearDetailsRequestObject.isClearSupportingDetail() && clearDetailsRequestObject.getFilteredSupportingDetail().length() > 0 )
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_SUPPORTING_DETAILS).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredSupportingDetail().toString());
		}
		if(clearDetailsRequestObject.isClearCellText() && clearDetailsRequestObject.getFilteredCellText().length() > 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_CELL_TEXT).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredCellText().toString());
		}
		if(clearDetailsRequestObject.isClearAccountAnnotations() && clearDetailsRequestObject.getFilteredAccountAnnotation().length() > 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_ACCOUNT_ANNOTATIONS).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredAccountAnnotation().toString());
		}
		if(clearDetailsRequestObject.isClearCellDocument() && clearDetailsRequestObject.getFilteredCellDocument().length()> 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_CELL_DOCUMENT).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredCellDocument().toString());
		}
		uLogger.logger(logs.toString());

		logger.exiting();
		return logs.toString();
	}

	@Override
	public void saveNewAndChangedAccountDescs(HspAccountDesc[] descs, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// Action code 4 saves new and changed descriptions. deleteAccountDescs uses code 2 with
		// the same action class.
		actionSet.addAction(new HspAccountDescAction(), 4, descs);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deleteAccountDescs(HspAccountDesc[] descs, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspAccountDescAction(), 2, descs);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   addPMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		// Code 0 adds, 1 updates and 2 deletes. The single and array forms pass the same code.
		actionSet.addAction(new HspPMStateAction(), 0, state);
		actionSet.doActions();

		logger.exiting();
	}
	
	@Override
	public void   addPMStates(HspPMState states[], int sessionId) throws Exception {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 0, states);
		actionSet.doActions();

		logger.exiting();
	}

	@Override
	public void   updatePMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 1, state);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   deletePMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 2, state);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   deletePMStates(HspPMState state[], int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 2, state);
		actionSet.doActions();
		logger.exiting();
	}

	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspPrefDB hspPrefDB;
	private HspAuditDB hspAuditDB;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private HspJobStatusDB hspJobStatusDB;

}
