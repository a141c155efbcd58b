package com.brinera.planning.db;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMemberNonLevel0Filter;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVRuleTransformerAndEvaluator;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.governor.HspCubeLinkGovernor;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspDataQueryIterator;
import com.brinera.planning.olap.HspEssbaseDataExporter;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspMDXDataQueryBuilder;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HspSecDB hspSecDB;
	private HspJS hspJS;
	private HspOLAP hspOLAP;
	private HspStateMgr hspStateMgr;
	private HspDEDB hspDEDB;
	private HspAuditDB hspAuditDB;

	/*
	 * Returns a Map where the keys are dimension ids and the values are keys
	 * holding the dimension and two lists. The first list contains the page member
	 * ids whose data storage makes them potentially existing, the second the ids
	 * of members that were resolved through their base member.
	 */
	private Map<Integer, HspMultipartKey> getDimToPotentiallyExitingPageMbrsMap(HspFormCell[][] pages,
			HspMemberMetaRetriever metadataRetriever, int planType, Map<Integer, HspDimension> idToDimMap) {

		HashMap<Integer, HspMultipartKey> dimMap = new HashMap<Integer, HspMultipartKey>();

		for (HspFormCell[] pageMbrs : pages) {
			// Empty page arrays are skipped, since their dimension is taken from the first cell.
			if (pageMbrs.length > 0) {
				int dimId = pageMbrs[0].getDimId();
				HspDimension dim = metadataRetriever.getDimension(dimId);
				HspMultipartKey mpKey = new HspMultipartKey(new Object[] { dim, new ArrayList<Integer>(),
						new ArrayList<Integer>() });

				idToDimMap.put(dimId, dim);

				for (HspFormCell cell : pageMbrs) {
					HspMember mbr = metadataRetriever.getDimMember(cell.getDimId(), cell.getMbrId());

					// A code 3 member is swapped for its base member, so the storage check below
					// runs on the base. List 2 and, if it qualifies, list 1 still receive the
					// cell's own member id, not the base id.
					if (mbr.getDataStorage() == 3) {
						mbr = metadataRetriever.getDimMember(mbr.getDimId(), mbr
								.getBaseMemberId());
						((List) mpKey.getParts()[2]).add(Integer.valueOf(cell
								.getMbrId()));
					}

					int dataStorage = HspDataStorageFilter.getDataStorage(mbr, true, planType,
							metadataRetriever);

					// && binds tighter than ||, so storage codes 5, 2 and 4 always qualify, while
					// code 0 qualifies only when the member has a non-null, empty child list for
					// this plan type.
					if (dataStorage == 5
							|| dataStorage == 2
							|| dataStorage == 4
							|| dataStorage == 0
							&& mbr.getChildren(planType) != null
							&& mbr.getChildren(planType).size() == 0) {
						((List) mpKey.getParts()[1]).add(Integer.valueOf(cell
								.getMbrId()));
					}
				}

				// Only dimensions with at least one id in either list are kept. idToDimMap still
				// receives every dimension that has a non-empty page.
				if ((mpKey.getParts()[1] != null
						&& ((List) mpKey.getParts()[1]).size() > 0)
						|| (mpKey.getParts()[2] != null
								&& ((List) mpKey.getParts()[2])
										.size() > 0)) {

					dimMap.put(dimId, mpKey);
				}
			}
		}

		return dimMap;
	}

	private String getSubsVarName(HspFormMember formMember) {
		String varName = null;

		if (formMember != null && formMember.isItSubstitution()) {
			varName = formMember.getSubstVar();

			// A leading "&" is dropped, e.g. "&CurMonth" becomes "CurMonth". Returns null for a
			// null or non-substitution member.
			if (varName != null && varName.startsWith("&"))
				varName = varName.substring(1);
		}

		return varName;
	}

	/*
	 * Converts a member selection into data validation members anchored on the
	 * dimension root, copying the member's properties to any generated root member.
	 */
	private Collection<? extends HspFormMember> createDVSpecificMemberListForUserVars(
			List<HspFormMember> retFormMembers, HspFormMember formMember, int planType,
			int sessionId) {

		// A read-only member is cloned so the setters below change the copy, not the caller's
		// instance.
		if (formMember.isReadOnly()) {
			formMember = (HspFormMember) formMember.cloneForUpdate();
		}

		// Every branch except default rebinds the member to the dimension root and drops its
		// substitution variable. -9 stays -9, the next group becomes 9, and the last two groups
		// become 8.
		switch (formMember.queryType) {
			case -9 :
				formMember.setQueryType(-9);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;

			case 0 :
			case 4 :
			case 6 :
			case 9 :
			case 13 :
			case 22 :
				formMember.setQueryType(9);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;

			case 3 :
			case 21 :
				formMember.setQueryType(8);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);

				// Here the query type is already 8 and the root id is set, so the function expands
				// from the root. Only results passing the non level 0 filter are kept. formMember
				// itself is not added; a new root member carrying its properties is added instead.
				Vector<HspFormCell> olapCell = evaluateFunction(new HspFormCell(formMember),
						formMember.getQueryType(),
						planType,
						true, sessionId);

				retFormMembers.addAll(HspUtils
						.createFilteredList(olapCell,
								new HspMemberNonLevel0Filter(planType, hspDEDB)));

				HspFormMember dimRootMbr = new HspFormMember(hspDEDB
						.getDimRoot(formMember.getDimId()));
				copyFormMemberProperties(formMember, dimRootMbr);
				retFormMembers.add(dimRootMbr);

				break;

			case 5 :
			case 8 :
			case 12 :
				formMember.setQueryType(8);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;
			default :
				retFormMembers.add(formMember);
		}

		return retFormMembers;
	}

	/**
	 * The secondary dimension of pu is read only when dimId is none of the three fixed ids. So pu
	 * may be null only for those ids.
	 */
	public static boolean isPUDimension(int dimId, HspPlanningUnit pu) {

		return dimId == 31 || dimId == 35
				|| dimId == 33
				|| dimId == pu.getSecondaryDimId();
	}

	/**
	 * Returns true at the first evaluator that accepts the page. An empty evaluator list yields
	 * false.
	 */
	private boolean rulesCanBeEvaluatedForPage(HspFormGrid grid,
			List<HspDVRuleTransformerAndEvaluator> evaluators, Vector pageList,
			int rowIndex, int colIndex) {
		boolean pageValid = false;

		for (HspDVRuleTransformerAndEvaluator evaluator : evaluators) {
			if (evaluator.evaluate(grid, pageList, rowIndex, colIndex)) {
				return true; // One is enough
			}
		}

		return pageValid;
	}

	private List<HspDVRuleTransformerAndEvaluator> getEvaluators(HspJS hspJS,
			int sessionId, HspFormGrid grid, ArrayList<HspDVRule> dvRules) {
		List<HspDVRuleTransformerAndEvaluator> evaluators = new ArrayList<HspDVRuleTransformerAndEvaluator>();

		// The cube's plan type is looked up once and shared by all evaluators.
		HspCube cube = hspDEDB.getCube(grid.getCubeName());

		for (HspDVRule dvRule : dvRules) {
			HspDVRuleTransformerAndEvaluator dvRuleEvaluator = new HspDVRuleTransformerAndEvaluator(
					hspJS, sessionId, cube.getPlanType(), grid, dvRule);
			evaluators.add(dvRuleEvaluator);
		}

		return evaluators;
	}

	private void loadADMCurrentPage(HspFormGrid formGrid, int sessionId)
			throws InvalidFormException {
		try {
			HspMDXDataQueryBuilder queryBuilder = formGrid
					.getQueryBuilder();

			HspFormCell[] currentPage = formGrid.getCurrentPage();

			// This call runs before the null check on queryBuilder below. Any exception, including
			// the expected NPE, is only logged at finer level, so the load goes on.
			try {
				queryBuilder.getFormGrid().setCurrentPage(currentPage);
			}
			catch (Exception ex) {
				// NPE is expected.
				logger.finer(ex);
			}

			if (queryBuilder != null) {
				// The old layout is copied before resetRows so updateADMCell can still match new
				// cells against it after the reset.
				Map oldMap = new HashMap(formGrid.getOldRowsByDimByLocationMap());

				formGrid.resetRows();

				queryBuilder.getFormGrid().getRowsByDimByLocationMap().clear();

				// This iterator serves only the log. The query below builds its own iterator with
				// createQueryIterator(true).
				if (logger.isLogFinerEnabled()) {

					HspDataQueryIterator it = queryBuilder
							.createQueryIterator();

					while (it.hasNext()) {
						logger.finer(it.next());
					}
				}

				Map newMap = null;

				try {

					hspOLAP.processMDXRowQuery(queryBuilder.getAppName(),
							queryBuilder.getCubeName(), queryBuilder
									.createQueryIterator(true));
				}
				catch (Exception exp) {
					// Governor threshold errors are reported separately
					if (exp instanceof EssbaseException
							&& ((EssbaseException) exp).getResultCode() == 1000101) {
						HspRuntimeException x = new HspRuntimeException(
								"MSG_GOVERNOR_THRESHOLD_EXCEEDED");
						logger.throwing(x);
						throw x;
					}

					InvalidFormException x = new InvalidFormException(
							queryBuilder.getFormName(), exp);
					logger.throwing(x);
					throw x;
				}

				// Merge failures are only logged. The grid still takes the new map below, possibly
				// without the old layout carried over.
				try {
					newMap = queryBuilder.getFormGrid().getRowsByDimByLocationMap();

					// Old settings are carried over only when both the old and the new layout hold
					// entries.
					if (oldMap != null && newMap != null && newMap.size() > 0
							&& oldMap.size() > 0) {
						Iterator newxx = newMap.keySet().iterator();

						while (newxx.hasNext()) {
							Map newxxMap = (Map) newMap.get(newxx.next());
							Iterator newxxiter = newxxMap.keySet().iterator();

							while (newxxiter.hasNext()) {
								Integer newxxint = (Integer) newxxiter.next();
								Vector newCellVector = (Vector) newxxMap.get(newxxint);

								for (int k = 0; k < newCellVector.size(); k++) {
									HspFormCell newCell = (HspFormCell) newCellVector
											.get(k);

									updateADMCell(newCell, oldMap);
								}
							}
						}
					}
				}
				catch (Exception exp) {
					logger.error(exp.getLocalizedMessage(), exp);
				}

				formGrid.setRowsByDimByLocationMap(newMap);

				formGrid.setRowsByDimByLocationList(queryBuilder.getFormGrid()
						.getRowsByDimByLocationList());

				formGrid.setRowDimIds(queryBuilder.getFormGrid().getRowDimIds());

				formGrid.compile(true);
			}

			// The data load is skipped when the query produced no data rows.
			if (formGrid.getNumDataRows() > 0) {
				hspOLAP.loadForm(formGrid);

			}

			formGrid.processSCACells(this);
			formGrid.initializeCellsWithEnumerations(hspDEDB, sessionId);

			HspForm form = getForm(formGrid.getFormName(), sessionId);

			// Form can be null for a dynamically created form and we ignore the preferences
			if (form == null) {

				if (formGrid.getFormName() != null) {
					logger
							.fine(
									"Ignoring form preferences {0}. The form object is dynamically created.",
									formGrid.getFormName());
				}
			}
			else {
				// Missing-row and missing-column suppression run after the load and the SCA pass,
				// so they act on the loaded values.
				if (form.getSuppressMissingRows()) {

					formGrid.suppressMissingRows();
				}

				if (form.getSuppressMissingCols()) {

					formGrid.suppressMissingCols();
				}
			}

		}
		catch (HspOlapException e) {
			// FORM_NAME is set only when the grid has a name, since Properties rejects null
			// values.
			Properties p = new Properties();

			if (formGrid.getFormName() != null) {
				p.put("FORM_NAME", formGrid.getFormName());
			}

			InvalidFormException x = new InvalidFormException(p, e);
			logger.throwing(x);
			throw x;
		}
	}

	/**
	 * Every old cell is scanned for each new cell. Unshared cells match on member id; shared cells
	 * match on member name and also hand over their member id. When several old cells match, the
	 * last one seen wins. The passed cell is changed in place and returned.
	 */
	public HspFormCell updateADMCell(HspFormCell newCell, Map oldMap) {

		logger.entering(newCell, oldMap);

		Iterator oldxx = oldMap.keySet().iterator();

		while (oldxx.hasNext()) {
			Map oldxxMap = (Map) oldMap.get(oldxx.next());
			Iterator oldxxiter = oldxxMap.keySet().iterator();

			while (oldxxiter.hasNext()) {
				Integer oldxxint = (Integer) oldxxiter.next();
				Vector oldCellVector = (Vector) oldxxMap.get(oldxxint);

				for (int k = 0; k < oldCellVector.size(); k++) {
					HspFormCell oldCell = (HspFormCell) oldCellVector.get(k);

					if (!oldCell.isSharedMember()) {
						if (oldCell.getMbrId() == newCell.getMbrId()) {
							newCell.setQueryGeneration(oldCell
									.getQueryGeneration());
							newCell.setQueryType(oldCell.getQueryType());
							newCell.setSorceQuery(oldCell.getSourceQuery());
							newCell.setLocation(oldCell.getLocation());
							newCell.setLayoutType(oldCell.getLayoutType());
						}
					}
					else {
						if (oldCell.getMbrName().equals(newCell.getMbrName())) {
							newCell
									.setQueryGeneration(oldCell.getQueryGeneration());
							newCell.setQueryType(oldCell.getQueryType());
							newCell.setSorceQuery(oldCell.getSourceQuery());
							newCell.setLocation(oldCell.getLocation());
							newCell.setLayoutType(oldCell.getLayoutType());
							newCell.setMbrId(oldCell.getMbrId());
						}
					}
				}
			}
		}

		logger.exiting();
		return newCell;
	}

	@Override
	public void saveFormGrid(HspFormGrid grid, int sessionId) throws InvalidFormException {
		logger.entering();

		// The session is verified before the grid is checked for null.
		hspStateMgr.verify(sessionId);

		if (grid == null) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA",
					new Exception("The form grid is Null."));
		}
		try {
			// The counter is updated before the save, so failed saves are counted too.
			incrementOrResetNumOfFormsSaved();

			hspOLAP.saveForm(grid);

		}
		catch (HspOlapException e) {
			HspRuntimeException x = new HspRuntimeException("MSG_DURING_SAVE", e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	public void runCalc(String calcScript, int planType, int sessionId) throws Exception {

		String cubeName = hspDEDB.getCubeNameByPlanType(planType);
		// An unknown plan type is rejected before any calc is attempted.
		if (cubeName == null) {
			throw new IllegalArgumentException("Unknown plan type: " + planType);
		}

		RunCalc(sessionId, hspJS.getAppName(), cubeName, calcScript);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript, boolean calculate)
			throws InvalidCalcException {
		RunCalc(sessionId, sApp, sDb, sCalcScript, null, calculate);
	}

	private void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript,
			ASOFunctionBean asoBean, boolean calculate) throws InvalidCalcException {
		if (asoBean != null) {
			logger.entering(sessionId, sApp, sDb, asoBean.toString(), calculate);
		}
		else {
			logger.entering(sessionId, sApp, sDb, sCalcScript, calculate);
		}

		// The user is looked up before the arguments are checked. Either a script or an ASO bean
		// must be given.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		if (sApp == null || sDb == null || (sCalcScript == null && asoBean == null)) {
			throw new IllegalArgumentException();
		}
		try {
			// The counter is raised before the calc runs, so failed calcs are counted too.
			// Validation-only runs, where calculate is false, are not counted.
			if (calculate) {
				incrementOrResetNumOfCalcsLaunched();
			}
			if (asoBean == null) {
				// Governor analysis runs before the script, and only in cloud mode for a real
				// calculation when a health check or stop-on-threshold is active.
				if (RegistryManager.isCloudMode() && calculate
						&& (HspSystemHealthChecker.isRunningInHealthCheckMode() || HspCalcMgrLaunchManager
								.isBRRStopOnThresholdExcp())) {
					HspCalcGovernor calcGovernor = new HspCalcGovernor(hspJS,
							sApp, sDb, sCalcScript, sessionId);
					calcGovernor.analyze();
				}

				hspOLAP.runCalc(sApp, sDb, sCalcScript, calculate);
			}
			else {
				hspOLAP.runCalc(sApp, sDb, asoBean, calculate);
			}

			// Post to audit
			{
				Auditor auditor = hspAuditDB.getAuditor();
				AuditManager auditManager = hspAuditDB.getAuditManager();

				// An audit record is posted only after a successful run and only when business
				// rule auditing is on for the user. On the ASO path the script text is null.
				if (auditManager.getAuditBusinessRules(user)) {
					auditor
							.postAuditRecord(new HspAuditRecord(
									hspAuditDB.getAuditMsgs()
											.LABEL_ESSBASE_CALC_SCRIPT, null,
									sDb,
									DefaultAuditManager
											.getAuditedUserName(
													hspJS,
													user,
													sessionId),
									System.currentTimeMillis(), hspAuditDB
											.getAuditMsgs().LABEL_EXECUTE,
									"Text", null, sCalcScript));
				}
			}
		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean,
			boolean calculate) throws InvalidCalcException {
		RunCalc(sessionId, sApp, sDb, null, bean, calculate);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean)
			throws InvalidCalcException {
		// This overload always calculates.
		RunCalc(sessionId, sApp, sDb, bean, true);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript)
			throws InvalidCalcException {
		// This overload always calculates, with no ASO bean.
		RunCalc(sessionId, sApp, sDb, sCalcScript, null, true);
	}

	@Override
	public void RunCalcFile(int sessionId, String sApp, String sDb, String sCalcScript)
			throws InvalidCalcException {
		logger.entering(sessionId, sApp, sDb, sCalcScript);

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		if (sApp == null || sDb == null || sCalcScript == null) {
			throw new IllegalArgumentException();
		}

		try {
			hspOLAP.runCalcFile(sApp, sDb, sCalcScript);

			// Post to audit
			{
				Auditor auditor = hspAuditDB.getAuditor();
				AuditManager auditManager = hspAuditDB.getAuditManager();

				// Unlike RunCalc, this record uses the script name as both object name and value,
				// with type "Name" instead of "Text".
				if (auditManager.getAuditBusinessRules(user)) {
					auditor
							.postAuditRecord(new HspAuditRecord(
									hspAuditDB.getAuditMsgs()
											.LABEL_ESSBASE_CALC_SCRIPT,
									sCalcScript,
									sDb,
									DefaultAuditManager
											.getAuditedUserName(hspJS,
													user, sessionId),
									System.currentTimeMillis(), hspAuditDB
											.getAuditMsgs().LABEL_EXECUTE,
									"Name", null, sCalcScript));
				}
			}
		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	// =====================================
	// OTL
	// =====================================

	@Override
	public String[] executeQuery(String appName, String cubeName, String fieldSelection,
			String mbrSelection) throws HspOlapException {
		return hspOLAP.EssOtlQueryMembersEx(appName, cubeName, fieldSelection, mbrSelection);
	}

	/*
	 * Runs a dry run data export calc for the passed fixMembers and excludeMembers
	 * and returns the number of data blocks read from the export data file. When
	 * the block count can not be obtained, it returns -1.
	 */
	@Override
	public long getNumberOfBlocksDataWillBeExportedFrom(String fixMembers,
			String excludeMembers, String colHeader, String cubeName, long dryRunTimeout,
			int sessionId) throws Exception {
		String[] clientFileNames = null;
		// The result stays -1 unless exactly one client export file is returned.
		long numBlocks = -1;

		try {

			// create export script
			HspEssbaseDataExporter dataExporter = new HspEssbaseDataExporter(
					hspJS, cubeName, sessionId);
			String expScript = dataExporter
					.generateExportScript(
							fixMembers,
							excludeMembers,
							colHeader,
							true,
							dryRunTimeout);
			if (logger.isLogFinestEnabled()) {
				logger.finest("Export Script: \n {0}", expScript);
			}

			// run export script
			hspOLAP.runCalc(hspJS.getAppName(), cubeName, expScript, true);

			String exportFile = dataExporter.getFileName();
			logger.finest("Server Export file: {0}", exportFile);

			// get client file names
			clientFileNames = hspOLAP.getClientDataFileNames(hspJS.getAppName(),
					cubeName, exportFile);

			// retrieve block count
			if (clientFileNames != null && clientFileNames.length == 1) {
				logger.finest("Client export file(s): {0}",
						HspUtils.toString(clientFileNames[0]));

				numBlocks = (Long) HspCubeLinkGovernor
						.getNumberOfBlocksInfo(clientFileNames[0])
						.getVal1();
			}

		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}
		finally {
			// All client files are deleted even when the count was not read, for example when
			// several files were returned. The result of delete is ignored.
			if (clientFileNames != null) {
				for (String clientFileName : clientFileNames) {
					File tempFileObject = new File(clientFileName);
					tempFileObject.delete();
				}
			}
		}

		return numBlocks;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param) throws InvalidCalcException {
		return runCalcScript(sessionId, calc, param, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param, boolean runAsynchronously) throws InvalidCalcException {
		logger.entering(sessionId, calc, param, runAsynchronously);
		boolean result = false;

		if (calc != null) {
			
			// Type 3 calcs run as a calc file named by the calc. All others go through runHBRRule.
			// A null calc returns false.
			if (calc.getCalcType() == 3) {
				String cubeName = hspDEDB.getCubeNameByPlanType(calc.getPlanType());
				if (cubeName == null) {
					throw new IllegalArgumentException("Unknown plan type: "
							+ calc.getPlanType());
				}
				
				RunCalcFile(sessionId, hspJS.getAppName(), cubeName, calc.getCalcName());
				result = true;
			}
			else {

				try {
					runHBRRule(calc, calc.getPlanType(), param, sessionId, runAsynchronously); 
					result = true;
				}
				catch (HspRuntimeException hre) {
					logger.throwing(hre);
					throw hre;
				}
				catch (Exception e) {
					logger.throwing(e);

					// Only an InvalidCalcException wrapping a non generic
					// EssbaseException is rethrown; other failures yield false.
					if (e instanceof InvalidCalcException) {
						InvalidCalcException excp = (InvalidCalcException) e;
						if (excp.getInnerException() != null &&
								excp.getInnerException() instanceof EssbaseException &&
								!((EssbaseException) excp.getInnerException()).isGeneric()) {
							throw (InvalidCalcException) e;
						}
					}
					
					result = false;
				}
			}
		}

		logger.exiting();
		return result;
	}

}
