package com.brinera.planning.db;

import com.brinera.planning.HspDualObjectKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVFormGridProcessor;
import com.brinera.planning.datavalidation.HspDVFormGridRegionIterator;
import com.brinera.planning.datavalidation.HspDVPMPromoteResultBuilder;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVRulesIndexer;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspDVHelper;
import com.brinera.planning.olap.HspDataQueryIterator;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspFormGridProcessor;
import com.brinera.planning.olap.HspMDXDataQueryBuilder;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.DVRuleFormIdKeyDef;
import com.brinera.planning.sql.keydef.DVRuleFormWithLocKeyDef;
import com.brinera.planning.sql.keydef.DualFieldKeyDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HspSecDB hspSecDB;

	private HspJS hspJS;

	private HspOLAP hspOLAP;

	private HspStateMgr hspStateMgr;

	private HspDEDB hspDEDB;

	private HspUpdateableCache<HspDVRule> dataValidationRulesCache;

	private CachedObjectIdKeyDef dvRuleKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	private DVRuleFormIdKeyDef dvRuleFormIdKeyDef = DVRuleFormIdKeyDef.DATA_VALIDATION_RULE_FORM_ID_KEY;

	private DVRuleFormWithLocKeyDef dvRuleFormWithLocKeyDef = DVRuleFormWithLocKeyDef.DATA_VALIDATION_RULE_FORM_WITH_LOC_KEY;

	private void loadCurrentPage(HspFormGrid formGrid, int gridOptions,
			Map ctxMap, int sessionId) throws InvalidFormException {
		logger.entering();
		try {
			HspMDXDataQueryBuilder queryBuilder = formGrid.getQueryBuilder();
			if (queryBuilder != null) {
				formGrid.resetRows();
				if (logger.isLogFinerEnabled()) {
					HspDataQueryIterator it = queryBuilder
							.createQueryIterator();
					while (it.hasNext()) {
						logger.finer(it.next());
					}
				}
				try {

					hspOLAP.processMDXRowQuery(queryBuilder.getAppName(),
							queryBuilder.getCubeName(), queryBuilder
									.createQueryIterator(true));
				} catch (Exception e) {
					// Only this one Essbase result code is rethrown as the governor threshold
					// message. It skips the error log and is not wrapped in InvalidFormException.
					if (e instanceof EssbaseException
							&& ((EssbaseException) e).getResultCode() == 1000101) {
						HspRuntimeException x = new HspRuntimeException(
								"MSG_GOVERNOR_THRESHOLD_EXCEEDED");
						logger.throwing(x);
						throw x;
					}
					// The query text is rebuilt from a fresh iterator only for the error log.
					// Every other failure becomes an InvalidFormException for the query builder's
					// form.
					if (logger.isLogErrorEnabled()) {
						StringBuffer query = new StringBuffer();

						HspDataQueryIterator it = queryBuilder
								.createQueryIterator(true);

						while (it.hasNext()) {
							query.append(it.next());
							query
									.append(System
											.getProperty("line.separator"));
						}
						logger.error("HSP-07000", e, new Object[] {
								formGrid.getFormName(), query.toString() });

					}
					throw new InvalidFormException(queryBuilder.getFormName(),
							e);
				}
				// Row attributes are copied and the grid compiled only after the row query has
				// run, because the query can change the rows that resetRows cleared.
				formGrid.copySelectedRowAttributes();
				formGrid.compile(true);
			}
			if (formGrid.getNumDataRows() > 0) {
				hspOLAP.loadForm(formGrid);
			}
			// Falls back to the Essbase cube when no Planning cube has this name. If neither
			// exists, the getPlanType call below fails.
			HspCube cube = hspDEDB.getCube(formGrid.getCubeName());
			if (cube == null) {
				cube = hspDEDB.getEssbaseCube(formGrid.getCubeName(), sessionId);
			}
			HspDimension brDim = hspDEDB.getDimRoot(cube.getPlanType(),
					41);
			if (cube.getType() != 135 && brDim != null) {
				formGrid.createBRDataCells(hspDEDB, sessionId);
			}
			// The same retriever serves recalculation and the data validation processors built
			// below.
			HspMetadataRetriever metadataRetriever = new HspMetadataRetrieverImpl(
					hspJS, cube.getPlanType(), sessionId);
			formGrid.recalculate(metadataRetriever);
			formGrid.processSCACells(this);
			formGrid.initializeCellsWithEnumerations(hspDEDB, sessionId);
			HspForm form = null;
			HspFormDef formDef = null;
			// A working form definition takes precedence over the stored form and definition.
			if (formGrid.getWorkingFormDef() != null) {
				formDef = formGrid.getWorkingFormDef();
				form = formDef.getBaseForm();
			} else {
				form = getForm(formGrid.getFormName(), sessionId);
				formDef = getFormDef(formGrid.getFormName(), sessionId);
			}
			if (form != null && formDef != null) {
				// Suppressing missing rows for the whole form overrides per-segment suppression.
				// Segments are read only when the form-wide flag is off. Argument 2 selects row
				// segments and 3 selects column segments.
				if (form.getSuppressMissingRows()) {
					formGrid.suppressMissingRows();
				} else {
					if (formDef.suppressMissingSegments(2)) {
						boolean[] whichSegments = formDef
								.getSuppressMissingSegments(2);
						formGrid.suppressMissingRows(whichSegments);
					}
				}
				if (form.getSuppressMissingCols()) {
					formGrid.suppressMissingCols();
				} else {
					if (formDef.suppressMissingSegments(3)) {
						boolean[] whichSegments = formDef
								.getSuppressMissingSegments(3);
						formGrid.suppressMissingCols(whichSegments);
					}
				}
			} else if (formGrid.getFormName() != null
					&& formGrid.getFormName().length() > 0) {
				logger.info("HSP-04003", formGrid.getFormName());
			}
			// Validation runs only when the grid is requested with option 1 and not during a
			// health check.
			if (!HspSystemHealthChecker.isRunningInHealthCheckMode()
					&& gridOptions == 1) {

				// Cleared first so the messages describe this load only.
				formGrid.resetMessageRecords();
				long start = System.currentTimeMillis();
				if (formGrid.getWorkingFormDef() != null) {
					formGrid
							.setDataValidations(filterDVRules(
									HspDVRule.RUN_ON_GRID_LOAD, formGrid
											.getWorkingFormDef()
											.getDataValidationRules()));
				} else {
					formGrid
							.setDataValidations(getDataValidations(formGrid
									.getFormName(),
									HspDVRule.RUN_ON_GRID_LOAD, sessionId));
				}

				formGrid.process(getDataValidationProcessors(formGrid, ctxMap,
						metadataRetriever, sessionId), null);
				long end = System.currentTimeMillis();
				// The user is looked up only when fine logging is on.
				if (logger.isLogFineEnabled()) {
					HspUser user = hspSecDB.getUser(hspStateMgr
							.getUserId(sessionId));
					logger
							.fine(
									"Total time spent on data validations by user {0} for form {1} : {2} ms.",
									user.getName(), formGrid.getFormName(),
									Long.valueOf(end - start));
				}
			}
		} catch (HspOlapException e) {
			logger.error("HSP-06001", e, new Object[] { formGrid.getFormName() });
			Properties p = new Properties();
			// Properties rejects null values, so the name is put only when present.
			if (formGrid.getFormName() != null)
				p.put("FORM_NAME", formGrid.getFormName());
			throw new InvalidFormException(p, e);
		}
		logger.exiting();
	}

	private HspFormGridProcessor[][] getDataValidationProcessors(
			HspFormGrid formGrid, Map ctxMap,
			HspMetadataRetriever metadataRetriever, int sessionId) {

		// A suppressed grid always gets new processors, since suppression can change its segments.
		// Otherwise the processors already on the grid are reused.
		if (formGrid.isSuppressed() || formGrid.getDataValidationProcessors() == null) {
			double[] rowSegmentIds = formGrid.getRowLocationIds();
			double[] colSegmentIds = formGrid.getColLocationIds();
			int dvCacheSize = HspUtils
					.getIntegerFromString(hspJS
							.getAppProperty("VALIDATION_CACHE_SIZE"), 10000);

			// With no row segments the array is null, the loops do not run, and null is stored and
			// returned.
			HspFormGridProcessor[][] dataValidationProcessors = (rowSegmentIds.length > 0) ? new HspFormGridProcessor[rowSegmentIds.length][colSegmentIds.length]
					: null;

			try {
				// A throwaway cache over this grid's rules, indexed by id and by the (rowLocation,
				// colLocation) pair.
				DualFieldKeyDef cellKeyDef = new DualFieldKeyDef(HspDVRule.class,
						"rowLocation", "colLocation", false);
				HspUpdateableCache<HspDVRule> cache = new HspUpdateableCache<HspDVRule>(
						new CollectionCacheLoader(formGrid.getDataValidations(),
								HspDVRule.class), null,
						new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
								cellKeyDef });

				for (int rowSeg = 0; rowSeg < rowSegmentIds.length; rowSeg++) {
					for (int colSeg = 0; colSeg < colSegmentIds.length; colSeg++) {
						try {
							double rowSegId = formGrid.getRowSegment(rowSeg);
							// -1 acts as a wildcard. For row segment 3 and column segment 5 the
							// keys are (3,5), (-1,5), (3,-1) and (-1,-1): cell, column-wide,
							// row-wide and grid-wide rules.
							Vector<HspDVRule> dvRules = cache
									.getObjects(cellKeyDef, new HspDualObjectKey(
											rowSegId,
											formGrid.getColSegment(colSeg)));
							Vector<HspDVRule> dvColRules = cache
									.getObjects(cellKeyDef, new HspDualObjectKey(
											new Double(-1), formGrid
													.getColSegment(colSeg)));
							Vector<HspDVRule> dvRowRules = cache
									.getObjects(cellKeyDef, new HspDualObjectKey(
											rowSegId, new Double(-1)));
							Vector<HspDVRule> dvGridRules = cache
									.getObjects(cellKeyDef, new HspDualObjectKey(
											new Double(-1), new Double(-1)));

							dvRules.addAll(dvColRules);
							dvRules.addAll(dvRowRules);
							dvRules.addAll(dvGridRules);

							HspDVRule[] validRules = getRulesValidAtRunTime(
									formGrid, dvRules, sessionId);
							// Cells with no rule that passes validation keep a null processor.
							if (validRules.length > 0) {
								dataValidationProcessors[rowSeg][colSeg] = new HspDVFormGridProcessor(
										validRules, metadataRetriever, ctxMap,
										dvCacheSize);

							}
						} catch (Throwable e) {
							// Any failure in one cell aborts the whole build. The outer catch then
							// records a binding message and skips setDataValidationProcessors, and
							// the partly filled array is still returned.
							logger.throwing(e);
							throw new RuntimeException(e);
						}

					}
				}
				formGrid.setDataValidationProcessors(dataValidationProcessors);
			} catch (Exception e) {
				formGrid.addMessageRecord(
						"MSG_ERROR_BINDING_DATA_VALIDATIONS", null);
			}
			return dataValidationProcessors;
		} else {
			return formGrid.getDataValidationProcessors();
		}
	}

	/**
	 * This methods returns only those rules from the dvRules passed as input
	 * param that are valid at run time based on the layout of the grid.
	 */
	public HspDVRule[] getRulesValidAtRunTime(HspFormGrid formGrid,
			Vector dvRules, int sessionId) {
		logger.entering();
		ArrayList<HspDVRule> validRules = new ArrayList<HspDVRule>();
		HspDVFormGridRegionIterator regionIterator = null;
		for (int i = 0; i < dvRules.size(); i++) {
			boolean excpOccured = false;
			HspDVRule rule = (HspDVRule) dvRules.get(i);
			// The retriever below is built once, from the cube of the first rule.
			HspCube cube = hspDEDB.getCube(formGrid.getCubeName());
			// A single region iterator is created for the form grid; for
			// later rules only its region is reset.
			if (regionIterator == null)
				regionIterator = new HspDVFormGridRegionIterator(formGrid
						.getRegionIterator(rule.getRowLocation(), rule
								.getColLocation()),
						new HspMetadataRetrieverImpl(hspJS, cube.getPlanType(),
								sessionId), null);
			else
				regionIterator.resetRegion(rule.getRowLocation(), rule
						.getColLocation());
			// A rule that fails validation is dropped with a warning and a grid message, and the
			// remaining rules are still checked.
			try {
				HspDVHelper.validate(rule, regionIterator, hspJS, cube
						.getPlanType(), sessionId);
			} catch (Exception e) {
				// Properties cannot hold null, so a missing name becomes an empty string.
				String ruleName = rule.getName() != null ? rule.getName() : "";
				logger.warn("HSP-06002", e, new Object[] { ruleName });
				excpOccured = true;
				Properties params = new Properties();
				params.put("RULE_NAME", ruleName);
				formGrid.addMessageRecord(
						"MSG_ERROR_VALIDATING_DV_RULE", params);
			}

			if (!excpOccured)
				validRules.add(rule);
		}

		logger.exiting();

		// Empty array when no rule is valid.
		return validRules.toArray(new HspDVRule[0]);
	}

	private HspUpdateableCache<HspDVRule> getDataValidationRulesCache() {
		return dataValidationRulesCache;
	}

	@Override
	public Vector<HspDVRule> getDataValidations(int formId, int runOptions,
			int sessionId) {
		hspStateMgr.verify(sessionId);
		return filterDVRules(runOptions, getDataValidationRulesCache()
				.getObjects(dvRuleFormIdKeyDef,
						dvRuleFormIdKeyDef.createKeyFromFormId(formId)));
	}
	
	/**
	 * Unlike getDataValidations, no run-option filter is applied, so disabled rules are returned
	 * as well.
	 */
	public Vector<HspDVRule> getDataValidationsForEditing(int formId, int sessionId) {
	    hspStateMgr.verify(sessionId);
	    return getDataValidationRulesCache().getObjects(dvRuleFormIdKeyDef,
                dvRuleFormIdKeyDef.createKeyFromFormId(formId));
	}

    @Override
    public Vector<HspDVRule> getDataValidations(int runOptions, int sessionId) {
        hspStateMgr.verify(sessionId);
        return filterDVRules(runOptions, getDataValidationRulesCache()
                .getUnfilteredCache());
    }

	/**
	 * Maps each requested member id to the rules whose PM selections reference it. The applicable
	 * selection is checked before the related one. A rule is filed only under the first requested
	 * member found, and is never listed twice.
	 */
	public Map<Integer, Set<HspDVRule>> getDVRulesFilteredByPMMemberIds(
			Set<Integer> pmMemberIds) {
		Map<Integer, Set<HspDVRule>> filteredDVRulesMap = new HashMap<Integer, Set<HspDVRule>>();
		Vector<HspDVRule> dvRules = getDataValidationRulesCache()
				.getUnfilteredCache();
		nextRule: for (HspDVRule dvRule : dvRules) {
			HspDVCond[] dvConds = dvRule.getConditions();
			for (int i = 0, iSize = dvConds.length; i < iSize; i++) {
				HspDVPMRule[] pmRules = dvConds[i].getPMRules();
				for (int j = 0, jSize = pmRules.length; j < jSize; j++) {
					if ((pmRules[j].getApplicableSelection() != null && referencesToMemberFndAndDVRuleAddedToMap(
							dvRule, pmRules[j].getApplicableSelection(),
							pmMemberIds, filteredDVRulesMap))
							|| (pmRules[j].getRelatedSelection() != null && referencesToMemberFndAndDVRuleAddedToMap(
									dvRule, pmRules[j].getRelatedSelection(),
									pmMemberIds, filteredDVRulesMap)))
						continue nextRule;

				}
			}
		}
		return filteredDVRulesMap;
	}

	private boolean referencesToMemberFndAndDVRuleAddedToMap(
			HspDVRule dvRule, HspMbrSelection memberSelection,
			Set<Integer> memberIds, Map<Integer, Set<HspDVRule>> filteredDVRulesMap) {
		// A null id set matches nothing, so the caller gets an empty map.
		if (memberSelection == null || memberIds == null) {
			return false;
		}

		HspFormMember[] selectedMbrs = memberSelection.getMemberSelections();
		for (HspFormMember selectedMbr : selectedMbrs) {
			if (memberIds.contains(selectedMbr.getMbrId())) {
				addDVRuleToMap(filteredDVRulesMap, dvRule, selectedMbr
						.getMbrId());
				return true;
			}
		}

		return false;
	}

	@Override
	public Vector<HspDVRule> getDVRulesFilteredByPMDim(int pmDimId) {
		Vector<HspDVRule> filteredDVRules = new Vector<HspDVRule>();
		Vector<HspDVRule> dvRules = getDataValidationRulesCache()
				.getUnfilteredCache();
		nextRule: for (HspDVRule dvRule : dvRules) {
			HspDVCond[] dvConds = dvRule.getConditions();
			for (int i = 0, iSize = dvConds.length; i < iSize; i++) {
				HspDVPMRule[] pmRules = dvConds[i].getPMRules();
				for (int j = 0, jSize = pmRules.length; j < jSize; j++) {
					// A rule is added at most once, however many of its PM rules use the
					// dimension.
					if ((pmRules[j].getApplicableSelection() != null && pmDimId == pmRules[j].getApplicableSelection().getRequiredDimId())
							|| (pmRules[j].getRelatedSelection() != null && pmDimId == pmRules[j].getRelatedSelection().getRequiredDimId())) {
						filteredDVRules.add(dvRule);
						continue nextRule;
					}
				}
			}
		}
		return filteredDVRules;
	}
	
	private void addDVRuleToMap(Map<Integer, Set<HspDVRule>> filteredDVRulesMap, HspDVRule dvRule, int pmMbrId) {
		// Putting back the same set is harmless. The HashSet drops a rule added twice for one
		// member.
		Set<HspDVRule> dvRulesWithPMDimId = filteredDVRulesMap.get(pmMbrId);
		if (dvRulesWithPMDimId == null) {
			dvRulesWithPMDimId = new HashSet<HspDVRule>();
		}
		dvRulesWithPMDimId.add(dvRule);
		filteredDVRulesMap.put(pmMbrId, dvRulesWithPMDimId);
	}

	/**
	 * Keeps enabled rules whose run options contain every bit of runOptions. For example, a
	 * request of 0b0110 needs both bits set on the rule. A RUN_EVERYWHERE request instead accepts
	 * any rule not marked RUN_NOWHERE. A request of 0 matches every enabled rule.
	 */
	private Vector<HspDVRule> filterDVRules(int runOptions,
			Vector<HspDVRule> unfilteredDVRules) {
		Vector<HspDVRule> retDVRules = new Vector<HspDVRule>();

		for (HspDVRule dvRule : unfilteredDVRules) {
			if (dvRule.isEnabled()
					&& ((runOptions == HspDVRule.RUN_EVERYWHERE && dvRule
							.getRunOptions() != HspDVRule.RUN_NOWHERE) || ((dvRule
							.getRunOptions() & runOptions) == runOptions))) {
				retDVRules.add(dvRule);
			}
		}

		return retDVRules;
	}

	/**
	 * Retrieves a data validation rule based on the given uniqe rule id.
	 * 
	 * @param ruleId
	 *            unique identifier for a data validation rule of type integer.
	 * @param sessionId
	 *            session id for the current user of type int.
	 * @return HspDVRule object representing the data validation rule.
	 * 
	 */
	@Override
	public HspDVRule getDataValidation(int ruleId, int sessionId) {

		hspStateMgr.verify(sessionId);

		HspDVRule dvRule = null;
		Vector<HspDVRule> validations = getDataValidationRulesCache()
				.getObjects(dvRuleKeyDef, dvRuleKeyDef.createKeyFromId(ruleId));

		// Only a single match is returned.
		if (validations.size() == 1) {
			dvRule = validations.get(0);
		}

		return dvRule;
	}

	private Vector<HspDVRule> getDataValidations(String formName, int runOptions,
			int sessionId) {

		hspStateMgr.verify(sessionId);

		HspForm form = getForm(formName, sessionId);

		// No form found: there are no rules to run.
		if (form == null) {
			return new Vector<HspDVRule>();
		}

		return getDataValidations(form.getId(), runOptions, sessionId);
	}

	/**
	 * Retrieves all data validation rules for a given location from a cube. The
	 * location is identified by the form Id of type integer and row and column
	 * locations of type double.
	 * 
	 * @param formId
	 *            system generated unique identifier for a form of type
	 *            integer.
	 * @param rowLoc
	 *            unique identifier of a physical row of type double.
	 * @param colLoc
	 *            unique identifier of a physical column of type double.
	 * @param sessionId
	 *            session id of the type integer.
	 * @return vector of data validation rules of type Vector.
	 * @see com.brinera.planning.datavalidation.HspDVRule
	 */
	@Override
	public Vector<HspDVRule> getDataValidations(int formId, double rowLoc,
			double colLoc, int runOptions, int sessionId) {

		hspStateMgr.verify(sessionId);

		return filterDVRules(runOptions, getDataValidationRulesCache()
				.getObjects(dvRuleFormWithLocKeyDef,
						dvRuleFormWithLocKeyDef.createKeyFromFormIdAndLoc(
								formId, rowLoc, colLoc)));
	}

	@Override
	public HspPMPromotionPath getPotentialPromotionPath(HspPlanningUnit pu,
			int filterType, int sessionId) {

		// Every rule set to run on PM promote is passed; the path applies filterType itself.
		return new HspPMPromotionPath(pu, getDataValidations(
				HspDVRule.RUN_ON_PM_PROMOTE, sessionId), filterType,
				new HspMetadataRetrieverImpl(hspJS, 32767, sessionId));
	}

	@Override
	public HspPMPromotionPath getEvaluatedPromotionPath(HspPlanningUnit pu,
			int filterType, int sessionId) throws HspValidationException {
		logger.entering(pu, filterType, sessionId);
		HspUtils.verifyArgumentNotNull(pu, "Planning unit");
		HspPMPromotionPath path = getPotentialPromotionPath(pu, filterType,
				sessionId);
		HspDVRulesIndexer dvRulesIndexer = new HspDVRulesIndexer(path);
		HspDVPMPromoteResultBuilder builder = new HspDVPMPromoteResultBuilder(
				path,
				1);
		doValidate(pu, dvRulesIndexer, builder, sessionId);

		// No record list from the builder yields a null path.
		if (builder.getRecords() == null) {
			return null;
		}
		HspMemberMetaRetriever meta = new HspMetadataRetrieverImpl(hspJS,
				32767, sessionId);
		// Validation produced no records, so the path is built with no rules.
		if (builder.getRecords().size() == 0) {
			logger.exiting();
			return new HspPMPromotionPath(pu, null, filterType, meta);
		} else if (builder.getRecords().size() == 1) {
			// determine if it is a single pass
			ArrayList<HspDVRule> rules = dvRulesIndexer
					.getRulesForForm(((HspDVResultRecord) builder
							.getRecords().get(0)).getFormId());
			// The path keeps only the rule behind the single record, looked up by rule id among
			// the rules of that record's form. If it is not found, or there are several records,
			// the path is built with no rules.
			for (HspDVRule rule : rules) {
				if (rule.getRuleId() == ((HspDVResultRecord) builder
						.getRecords().get(0)).getRuleId()) {
					ArrayList<HspDVRule> dvRuleList = new ArrayList<HspDVRule>(
							1);
					dvRuleList.add(rule);
					logger.exiting();
					return new HspPMPromotionPath(pu, dvRuleList,
							filterType, meta);
				}
			}
		}
		logger.exiting();
		return new HspPMPromotionPath(pu, null, filterType, meta);
	}

	@Override
	public void validate(HspPlanningUnit pu, HspDVResultBuilder builder,
			int sessionId) throws HspValidationException {
		logger.entering(pu, builder, sessionId);
		HspUtils.verifyArgumentNotNull(pu, "Planning unit");
		HspPMPromotionPath path = getPotentialPromotionPath(pu,
				2, sessionId);
		HspDVRulesIndexer indexer = new HspDVRulesIndexer(path);
		doValidate(pu, indexer, builder, sessionId);
		logger.exiting();
	}
}
