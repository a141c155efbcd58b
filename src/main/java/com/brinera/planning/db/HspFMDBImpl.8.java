package com.brinera.planning.db;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.BusinessRulesImportFailedException;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAllocationByDataScriptGenerator;
import com.brinera.planning.olap.HspAllocationByPatternScriptGenerator;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcScriptInfo;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspSpreadPatternAction;
import com.brinera.planning.sql.keydef.CalcScriptInfoByPlanTypeKeyDef;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class HspFMDBImpl implements HspFMDB
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HspUpdateableCache<HspSpreadPattern> spreadPatternCache;
	private HspChangeEventNotifier hspChangeEventNotifier;	
	private HspSecDB hspSecDB;
	private HspJS hspJS;	
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private HspDEDB hspDEDB;
	private HspPMDB hspPMDB;
	private HspCurDB hspCurDB;
	private HspCalDB hspCalDB;
	
	// When true, the run-on-save and run-on-load lists come from the filtered calcs and
	// validateRunOnSaveCalcs does nothing.
	private boolean filterFormCalc = true;

	// The instance of HspBusinessRulesManager that provides access to
	// the business rules data and functionality.
	private HspBusinessRulesManager rulesMgr = null;
	// Key used to look up calc script infos by plan type within a user's sub-cache.
	private CalcScriptInfoByPlanTypeKeyDef keyDef =
		CalcScriptInfoByPlanTypeKeyDef.CALC_SCRIPT_INFO_BY_PLAN_TYPE_KEY;
	private MultiPartCache<HspCalcScriptInfo> calcScriptInfoCache;

	@Override
	public void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps, int sessionId)
	throws Exception
	{
		// Without an explicit flag the rule runs asynchronously.
		this.runHBRRule(rule, planType, rtps, sessionId, true);
	}

	@Override
	public void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps,
			int sessionId, boolean runAsynchronously)
	throws Exception
	{
		this.rulesMgr.runRule(rule, planType, rtps, sessionId, runAsynchronously);
	}

	@Override
	public boolean isObjectLaunchable(int sessionId, String objName, int objType, String location, String planType)
	{
		return this.rulesMgr.isObjectLaunchable(sessionId, objName, objType, location, planType);
	}

	public void runFormCalc(HspFormGrid formGrid, String name, int sessionId)
		throws InvalidCalcException
	{
		logger.entering(formGrid.getFormName(), name, sessionId);
		String calcScript;
		// The name must be exactly "DEFAULT" or "CURRENCY" (case-sensitive). Any other name throws
		// InvalidCalcException before a script is built or run, and a null name throws
		// NullPointerException.
		if (name.equals("DEFAULT"))
		{
			calcScript = formGrid.GenerateCalcScript(hspDEDB);

		}
		else if (name.equals("CURRENCY"))
		{
			// Generate a new Currency Conversion calc script from scratch.
			Vector<HspCurrency> currencies = hspCurDB.getSelectedCurrencies(sessionId);
			HspMember localCurrency = hspCurDB.getLocalCurrency();
			Vector formScenarios = formGrid.GetScenarios();
			Vector<HspScenarioTP> hspScenarioTPs = new Vector<HspScenarioTP>();

			Vector<HspYear> years = hspCalDB.getYears(sessionId);
			Vector<HspTimePeriod> BTPs = hspCalDB.GetBTPCollection(sessionId);

			// One HspScenarioTP per scenario on the form, in form order, each built from the same
			// years and base time periods. Every entry in the scenario list must be an
			// HspFormCell.
			for(int i=0; i< formScenarios.size();i++)
			{
				HspFormCell hspFormCell = (HspFormCell)formScenarios.elementAt(i);
				HspScenario hspScenario = hspPMDB.getScenario(hspFormCell.getMbrId());
				hspScenarioTPs.addElement(new HspScenarioTP(years, BTPs, hspScenario));
			}
			Vector<HspDimension> dimensions =
				hspDEDB.getBaseDimensions(
						hspDEDB.getCube(formGrid.getCubeName()).getPlanType(), sessionId);
			// The local currency's object name is the conversion base, and the dimensions are the
			// base dimensions of the form cube's plan type.
			calcScript = formGrid.GenerateCurConvScript(
					localCurrency.getObjectName(), hspScenarioTPs, dimensions,
					currencies, false);
		}
		else
		{
			throw new InvalidCalcException(name);
		}
		RunCalc(sessionId, formGrid.getAppName(), formGrid.getCubeName(), calcScript);
		logger.exiting();
	}
	private static boolean isSpecificEssbaseException(Throwable detail, int errorCode)
	{
		boolean isSpecificEssbaseException = false;
		// A null throwable or a null message is never treated as a match.
		if (detail != null)
		{
			String message = detail.getMessage();
			// A code matches only in its bracketed form, so errorCode 1012 matches a message
			// containing "[1012]" but not a bare "1012", and code 101 does not match "[1012]".
			if ((message != null) && (message.indexOf("[" + errorCode + "]") >= 0))
			{
				isSpecificEssbaseException = true;
			}
		}
		return isSpecificEssbaseException;
	}
	@Override
	public void calcScriptChanged(int sessionId)
	{
		logger.entering(sessionId);
		// The event targets HspCalcScriptInfo objects. Without a known user the event carries no
		// USER entry, so the listeners get no user to flush caches for.
		HspChangeEvent flushUserCalcScriptsEvent =
			new HspChangeEvent(
					HspCalcScriptInfo.class, null, 2, true);
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		if (user != null)
		{
			// Tells listeners whose user caches are to be flushed.
			flushUserCalcScriptsEvent.getExtraInfoMap(true).put("USER", user);
		}
		hspChangeEventNotifier.fireChangeEvent(flushUserCalcScriptsEvent);
		logger.exiting();
	}

	/** Lists the names of the calc scripts for the given Plan Type. */
	@Override
	public String[] getCalcList(int iPlanType, int sessionId) throws HspOlapException
	{
		logger.entering(iPlanType, sessionId);
		int userId = hspStateMgr.getUserId(sessionId);
		HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);
		// A missing cube or a cube of type 135 or 136 yields null, not an empty array, so callers
		// must handle null.
		if ((cube == null) ||
			(cube.getType() == 135) ||
				(cube.getType() == 136))
		{
			// No calc scripts are listed for these cube types.
			return null;
		}
		HspUser user = hspSecDB.getUser(userId);
		if (user == null)
		{
			// Without a known user there is no per-user cache to read, so this fails instead of
			// returning an empty list.
			throw new IllegalArgumentException("Unknown user to list calc scripts for.");
		}
		String[] calcList = null;
		// The cache is split per user first, then keyed by plan type, so each user sees only the
		// scripts cached for that user. A null lookup result leaves calcList null.
		Vector calcInfos =
			(Vector)
			calcScriptInfoCache.
						getSubCache(
								new Object[] { hspSecDB.getUser(hspStateMgr.getUserId(sessionId)) }).
							     getObjects(keyDef, keyDef.createKeyFromPlanType(iPlanType));
		if (calcInfos != null)
		{
			calcList = new String[calcInfos.size()];
			for (int i = 0; i < calcInfos.size(); i++)
			{
				calcList[i] = ((HspCalcScriptInfo) calcInfos.get(i)).getName();
			}
		}
		logger.exiting();
		return calcList;
	}
	
	/** 
	 * This method returns all the business rule objects.
	 * (This includes rule and sequence objects.)
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @return a map of business rules combo box. key is the business rule name and value is the business rule object
	 */
	@Override
	public Map getAllBusinessRuleObjects(int sessionId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getAllBusinessRuleObjects(sessionId);
	}

	@Override
	public Map getAllBusinessRuleObjects(boolean returnBeans, int sessionId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getAllBusinessRuleObjects(returnBeans, sessionId);
	}
	
	/** 
	 * This method returns the business rules in the given folder.
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param folderId
	 *            The id of the folder.
	 * @return a vector of the business rules
	 */
	@Override
	public Vector getRules(int sessionId,int folderId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getRules(sessionId,folderId);
	}
	
	/** 
	 * This method moves a business rule object to a new parent folder.
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param objectId
	 *            The id of the object to move.
	 * @param newParentFolder
	 *            The folder to move the object to.
	 */
	@Override
	public void moveRule(int sessionId, int objectId, HspFolder newParentFolder) throws Exception
	{
		hspStateMgr.verify(sessionId);
		this.rulesMgr.moveRule(sessionId, objectId, newParentFolder);
	}

	@Override
	public Map getBusinessRuleObjectDependencies(Map selectedObjs, int sessionId)
	throws Exception
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.getBusinessRuleObjectDependencies(selectedObjs);
	}
	
	@Override
	public String exportSelectedBusinessRuleObjects(Map selectedObjs, int sessionId)
		throws BusinessRulesExportFailedException, Exception
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.exportSelectedBusinessRuleObjects(selectedObjs);
		
	}

	/**
	 * This method imports a set of business rule objects into the HSP
	 * business rules repository.
	 * 
	 * @param importXML The XML containing the details of the selected
	 * business rule objects for import.
	 * @param sessionId The id for the current session/login.
	 * @throws BusinessRulesImportFailedException
	 */
	@Override
	public void importSelectedBusinessRuleObjects(String importXML, int sessionId)
		throws BusinessRulesImportFailedException, Exception
	{
		hspStateMgr.verify(sessionId);
		this.rulesMgr.importSelectedBusinessRuleObjects(importXML, sessionId);
	}
	
	/**
	 * This method retrieves the named variable for a given rule.
	 * 
	 * @param iPlanType The Plan Type.
	 * @param sessionId The session id.
	 * @param varName  The name of the variable to retrieve.
	 * @param ruleName The name of the rule in which the variable is used.
	 * 
	 * @return the variable as an object.
	 */
	@Override
	public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.getVariable(iPlanType, sessionId, varName, ruleName);
	}
	
	/** 
	 * This method retrieves the rule object representing the named rule in the
	 * given plantype.
	 * 
	 * @param iPlanType The Plan Type.
	 * @param sessionId The session id.
	 * @param name  The name of the rule.
	 * 
	 * @return the rule as an object.
	 */
	@Override
	public Object getRule(int iPlanType, int sessionId, String name)
	{
		hspStateMgr.verify(sessionId);
		
		return this.rulesMgr.getRule(iPlanType, sessionId, name);
	}

	/** 
	 * This method retrieves the rule object representing the named sequence.
	 * 
	 * @param sessionId The session id.
	 * @param name  The name of the sequence.
	 * 
	 * @return the sequence as an object.
	 */
	@Override
	public Object getSequence(int sessionId, String name)
	{
		hspStateMgr.verify(sessionId);
		
		return this.rulesMgr.getSequence(sessionId, name);
	}
	
	@Override
	public HspFormCalc[] getEssbaseCalcList(int planType, int sessionId) throws HspRuntimeException
	{
		logger.entering(planType, sessionId);
		String[] calcList = new String[0];
		ArrayList<HspFormCalc> formCalcList = new ArrayList<HspFormCalc>();
		HspFormCalc[] formCalcs = new HspFormCalc[0];
		try
		{
			calcList = getCalcList(planType, sessionId);
			// A null list from getCalcList leaves the result as a zero-length array, so this
			// method never returns null.
			for (int i=0; (calcList != null) && (i < calcList.length); i++)
			{
				HspFormCalc calc = new HspFormCalc();
				calc.setCalcName(calcList[i]);
				// Each listed script becomes a calc of type 3 that does not run on save, for the
				// given plan type.
				calc.setCalcType(3);
				calc.setPlanType(planType);
				calc.setRunOnSave(0);
				formCalcList.add(calc);
				formCalcs = formCalcList.toArray(formCalcs);
			}
		}
		catch (Exception e)
		{
			HspRuntimeException x = new HspRuntimeException("MSG_ERROR_FETCHING_CALC", e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
		return formCalcs;
	}

	/** 
	 * This method returns the details of all Business Rules objects
	 * for the given plan type.
	 *
	 * @param iPlanType
	 *            The plan type.
	 * @param sessionId
	 *            The id for the current session/login.
	 *            
	 * @return HspFormCalc[] Array of business rules attributes.
	 */
	@Override
	public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId) throws HspOlapException
	{
		return this.rulesMgr.getAllCalcList(iPlanType, sessionId);
	}
	
	/** 
	 * This method returns the details of all Business Rules objects
	 * for the given plan type.
	 *
	 * @param iPlanType
	 *            The plan type.
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param includeNonLauncheable
	 *            Whether objects that cannot be launched are included.
	 *            
	 * @return HspFormCalc[] Array of business rules attributes.
	 */
	@Override
	public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId, boolean includeNonLauncheable) throws HspOlapException
	{
		return this.rulesMgr.getAllCalcList(iPlanType, sessionId, includeNonLauncheable);
	}
	/** 
	 * This method returns the children of the named sequence.
	 *
	 * @param seqName The name of the sequence.
	 * @param location The location in which the sequence is used.
	 * @param sessionId The session id.
	 * 
	 * @return a list of the rule objects called by this sequence object.
	 */
	@Override
	public Vector getSequenceChildren(String seqName, String location, int sessionId)
	throws Exception
	{
		return this.rulesMgr.getSequenceChildren(seqName, location, sessionId);
	}
	
	@Override
	public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId)
	throws Exception
	{
		return this.rulesMgr.getRTPs(ruleName, iPlanType, sessionId);
	}
	
    public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId)
    throws Exception
	{
		return this.rulesMgr.getSequenceRTPs(seqName, iPlanType, sessionId);
	}

	public HBRParam[] getRTPs(HspFormCalc calc, int sessionId)
	throws Exception
	{
		logger.entering(calc, sessionId);
		HBRParam[] rtps = null;
		if (calc != null)
		{
			// Type 0 is looked up as a rule and type 2 as a sequence. Any other type, or a null
			// calc, yields null. This overload uses the calc's own plan type.
			if (calc.getCalcType() == 0)
			{
				rtps = getRTPs(calc.getName(), calc.getPlanType(), sessionId);
			}
			else if (calc.getCalcType() == 2)
			{
				rtps = getSequenceRTPs(calc.getName(), calc.getPlanType(), sessionId);
			}
		}
		logger.exiting();
		return rtps;
	}

	@Override
	public HBRParam[] getRTPs(HspFormCalc calc, int planType, int sessionId)
	throws Exception
	{
		logger.entering(calc, planType, sessionId);
		HBRParam[] rtps = null;
		if (calc != null)
		{
			// Same dispatch as above, but the plan type passed in overrides the one stored on the
			// calc.
			if (calc.getCalcType() == 0)
			{
				rtps = getRTPs(calc.getName(), planType, sessionId);
			}
			else if (calc.getCalcType() == 2)
			{
				rtps = getSequenceRTPs(calc.getName(), planType, sessionId);
			}
		}
		logger.exiting();
		return rtps;
	}
	
	@Override
	public String migrateHBR(String xmlDoc, int sessionId) throws Exception
	{
		return this.rulesMgr.migrateHBR(xmlDoc, sessionId);
	}
	
	@Override
	public String getHBRRepos(int sessionId) throws IllegalStateException
	{
		return this.rulesMgr.getRepos(sessionId);
	}
	
	/**
	 * Retrieves a list of names of all business rules smart lists.
	 * 
	 * @param sessionId Session Id
	 */	
	@Override
	public String[] getHbrSmartLists(int sessionId) {
		return this.rulesMgr.getSmartLists(sessionId);
	}
	
	/**
	 * Validate run on save calcs.
	 * @param runOnSaveCalcs
	 * @param formId
	 * @param sessionId
	 * @throws InvalidCalcException
	 */
	@Override
	public void validateRunOnSaveCalcs(List runOnSaveCalcs, int formId, int sessionId) throws InvalidCalcException
	{
		logger.entering(runOnSaveCalcs, formId, sessionId);
		// Don't validate if form calcs are filtered
		if (!filterFormCalc)
		{
			if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0)
			{
				Vector formCalcs = new Vector();
				Set<String> filteredFormCalcs = new HashSet<String>();
				try
				{
					// If fetching the filtered calcs fails, the warning is logged and the name set
					// stays empty, so every non-null run-on-save calc not of type 3 then fails
					// validation.
					formCalcs = getFilteredFormCalcs(formId, sessionId);
				}
				catch (Exception e)
				{
					logger.warn("HSP-04004", e, new Object[0]);
				}
				for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
				{
					HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
					if (formcalc != null)
					{
						filteredFormCalcs.add(formcalc.getName());
					}
				}
				for (int loop2 = 0; loop2 < runOnSaveCalcs.size(); loop2++)
				{
					HspFormCalc formcalc = (HspFormCalc)runOnSaveCalcs.get(loop2);
					// Calcs of type 3, the type getEssbaseCalcList gives its entries, are never
					// checked against the filtered list.
					if (formcalc != null && formcalc.getCalcType() != 3)
					{
						// Access is decided by name alone, so any filtered calc with the same name
						// lets this calc pass, whatever its id or plan type. The first calc not
						// found stops validation with an exception.
						if (filteredFormCalcs.contains(formcalc.getName()) == false)
						{
							// Invalid case
							InvalidCalcException x = new InvalidCalcException("MSG_INACCESSIBLE_SAVE_CALC", formcalc.getName());
							logger.throwing(x);
							throw x;
						}
					}
				}
			}
		}
		logger.exiting();
	}

	@Override
	public void validateRunOnSaveCalcs(List runOnSaveCalcs, HspCompositeGrid compositeGrid, int sessionId) throws
		InvalidCalcException
	{
		logger.entering();
		// Don't validate if form calcs are filtered
		if (!filterFormCalc)
		{
			if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0)
			{
				Vector<HspFormCalc> formCalcs = new Vector<HspFormCalc>();
				Set<String> filteredFormCalcs = new HashSet<String>();
				try
				{
					// Same rule as the form-id overload, but the allowed names come from the
					// composite grid's filtered calcs.
					formCalcs = getFilteredFormCalcs(compositeGrid, false, false, sessionId);
				}
				catch (Exception e)
				{
					logger.warn("HSP-08000", e, new Object[0]);
				}
				for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
				{
					HspFormCalc formcalc = formCalcs.elementAt(loop1);
					if (formcalc != null)
					{
						filteredFormCalcs.add(formcalc.getName());
					}
				}
				for (int loop2 = 0; loop2 < runOnSaveCalcs.size(); loop2++)
				{
					HspFormCalc formcalc = (HspFormCalc)runOnSaveCalcs.get(loop2);
					if (formcalc != null && formcalc.getCalcType() != 3)
					{
						if (filteredFormCalcs.contains(formcalc.getName()) == false)
						{
							// Invalid case
							InvalidCalcException x = new InvalidCalcException("MSG_INACCESSIBLE_SAVE_CALC", formcalc.getName());
							logger.throwing(x);
							throw x;
						}
					}
				}
			}
		}
		logger.exiting();
	}
	
	/**
	 * Return a list of run on save calcs associated with the form.
	 * When form calcs are filtered, only those calcs which the user can
	 * view are included.
	 * @param formId
	 * @param sessionId
	 * @return list
	 * 
	 */
	@Override
	public List<HspFormCalc> getRunOnSaveCalcs(int formId, int sessionId)
	{
		logger.entering(formId, sessionId);
		ArrayList<HspFormCalc> runonsavecalcs = new ArrayList<HspFormCalc>();
		Vector formCalcs = new Vector();
		try
		{	
			if(filterFormCalc)
			{ 
				formCalcs = getFilteredFormCalcs(formId, sessionId);
			}
			else
			{
				formCalcs = getFormCalcs(formId, sessionId);
			}
		}
		catch (Exception e)
		{
			logger.warn("HSP-08000", e, new Object[0]);
		}

		for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
		{
			HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
			// Only calcs whose run-on-save value is exactly 1 are returned, and null entries are
			// skipped.
			if ((formcalc != null) &&
					(formcalc.getRunOnSave() == 1))
			{
				// Only type 0 calcs are looked up as rules. The pre-processing flag is copied only
				// when the rule is an HspCalcMgrRule, and it is set on the calc object taken from
				// the form calc list.
				if(formcalc.getCalcType() == 0)
				{
					Object ruleObj = getRule(formcalc.getPlanType(), sessionId, formcalc.getCalcName());
					if(ruleObj != null && ruleObj instanceof HspCalcMgrRule)
					{
						formcalc.setPreProcessingEnabled(((HspCalcMgrRule)ruleObj).isPreProcessingEnabled());
					}
				}
				runonsavecalcs.add(formcalc);
			}
		}
		logger.exiting();
		return runonsavecalcs;
	}

	/**
	 * Return a list of run on load calcs associated with the form. When form
	 * calcs are filtered, only those which the user has access to view are included.
	 * @param formId
	 * @param sessionId
	 * @return list
	 * 
	 */
	@Override
	public List<HspFormCalc> getRunOnLoadCalcs(int formId, int sessionId)
	{
		logger.entering(formId, sessionId);
		ArrayList<HspFormCalc> runonloadcalcs = new ArrayList<HspFormCalc>();
		Vector formCalcs = new Vector();
		try
		{
			if(filterFormCalc)
			{
				formCalcs = getFilteredFormCalcs(formId, sessionId);
			}
			else 
			{
				formCalcs = getFormCalcs(formId, sessionId);
			}
		}
		catch (Exception e)
		{
			logger.warn("HSP-08000", e, new Object[0]);
		}

		for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
		{
			HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
			// Only calcs whose run-on-load value is exactly 1 are returned.
			if ((formcalc != null) &&
					(formcalc.getRunOnLoad() == 1))
			{
				runonloadcalcs.add(formcalc);
			}
		}
		logger.exiting();
		return runonloadcalcs;
	}

	/**
	 * Get all the spread patterns available.
	 * 
	 * @param sessionId Session Id
	 * @return vector collection of {@link HspSpreadPattern} 
	 */
	@Override
	public Vector<HspSpreadPattern> getSpreadPatterns(int sessionId)
	{
		hspStateMgr.verify(sessionId);
		// Returns the full cache without filtering; only this method of the three lookups verifies
		// the session.
		return spreadPatternCache.getUnfilteredCache();
	}
	/**
	 * Get the spread pattern.
	 * 
	 * @param id id of the spread pattern
	 */
	@Override
	public HspSpreadPattern getSpreadPattern(int id)
	{
		return spreadPatternCache.getObject(id);
	}
	/**
	 * Get the spread pattern.
	 * 
	 * @param name name of the spread pattern
	 */
	@Override
	public HspSpreadPattern getSpreadPattern(String name)
	{
		return spreadPatternCache.getObject(name);
	}
	/**
	 * Saves the new and changed spread patterns
	 * 
	 * @param sps array of {@link HspSpreadPattern}
	 */
	@Override
	public void saveNewAndChangedSpreadPattern(HspSpreadPattern[] sps, int sessionId) throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		// The action set runs as the session's user, and nothing is saved until doActions is
		// called.
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspSpreadPatternAction(),4,sps);
		actionSet.doActions();
	}
	
	@Override
	public void runMassAllocation(int planType, Vector cellCoords,
			double targetValue, HspSpreadPattern spreadPattern, int sessionId)
		throws Exception
	{
		logger.entering();
		// The session is verified before any script is generated.
		hspStateMgr.verify(sessionId);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		boolean multiCurrency = hspJS.getSystemCfg().isMultiCurrency();
		HspAllocationByPatternScriptGenerator gen =
			new HspAllocationByPatternScriptGenerator(hspDEDB, planType,
					multiCurrency, spreadPattern);

		gen.setCellCoords(cellCoords);
		gen.generateScript(out, targetValue, true);
		// Flushing before reading the StringWriter ensures every buffered line of the generated
		// script is in calcScript.
		out.flush();
		String calcScript = sw.toString();
		out.close();
		logger.finer("Running Mass Allocation Script: {0}", calcScript);
		runCalc(calcScript, planType, sessionId);
		logger.exiting();
	}

	@Override
	public void runMassAllocation(int planType, Vector cellCoords,
			double targetValue, Vector patternPov, int sessionId)
		throws Exception
	{
		logger.entering();
		hspStateMgr.verify(sessionId);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);

		boolean multiCurrency = hspJS.getSystemCfg().isMultiCurrency();
		HspAllocationByDataScriptGenerator gen =
			new HspAllocationByDataScriptGenerator(hspDEDB, planType, multiCurrency);

		// This variant spreads by the data at patternPov instead of by a stored spread pattern.
		gen.setCellCoords(cellCoords, patternPov);
		gen.generateScript(out, targetValue, true);
		out.flush();
		String calcScript = sw.toString();
		out.close();
		logger.finer("Running Mass Allocation Script: {0}", calcScript);
		runCalc(calcScript, planType, sessionId);
		logger.exiting();
	}

	/**
	 * Gets the business rule with the Rule Id provided that is attached to a form.
	 * If formId is not -1 and names a form that is not a composite form, the
	 * rule is looked up in that form's definition.  Otherwise, if cGrid is given,
	 * the rule is looked up among the filtered calcs of the grid.  Null is
	 * returned if no such rule is found.
	 *
	 * @param ruleId
	 * @param formId
	 * @param cGrid
	 * @param sessionId
	 * @return a form calc that is a calc attribute defined for the form
	 */
	@Override
	public HspFormCalc getFormCalc(int ruleId, int formId, HspCompositeGrid cGrid, int sessionId)
	{
		logger.entering();
		// A form id of -1 or a composite form sends the lookup to the composite grid. A plain form
		// without a definition returns null without consulting cGrid.
		if ((formId != -1) && (isCompositeForm(formId, sessionId) == false))
		{
			HspFormDef formDef = getFormDef(formId, sessionId);
			if (formDef != null)
			{
				return formDef.getBusinessRule(ruleId);
			}
		}
		else if (cGrid != null)
		{
			try
			{
				Vector<HspFormCalc> formCalcs =
					getFilteredFormCalcs(cGrid, false, false, sessionId);
				if (formCalcs != null)
				{
					for (int c = 0; c < formCalcs.size(); c++)
					{
						HspFormCalc calc = (HspFormCalc)formCalcs.elementAt(c);
						// The first calc with a matching id wins, and null entries are skipped.
						if ((calc != null) && (calc.getCalcId() == ruleId))
						{
							return calc;
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.warn("HSP-08000", e, new Object[0]);
			}
		}
		logger.exiting();
		return null;
	}
}
