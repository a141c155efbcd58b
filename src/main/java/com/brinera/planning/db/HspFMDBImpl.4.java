package com.brinera.planning.db;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.MultiPartCache;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private MultiPartCache<HspFormMember> formMembersCache;
	private GenericCache<HspCompositeForm> compositeFormCache;

	private HspJS hspJS = null;
	private HspStateMgr hspStateMgr = null;
	private HspDEDB hspDEDB = null;
	private HspCalDB hspCalDB = null;

	private int internalSessionId;
	/**
	 * Starts at -1. validateDTSParameter passes this field to the calendar lookups.
	 */
	private int sessionId = -1;
	/**
	 * Starts true, so the first reInitBussinessRuleManager call compares against a classic app.
	 */
	private boolean isClassicApp = true;
	private boolean isCalcEngineCalcManager = false;
	private boolean refreshFormOnRuleExecute = false;
	private HspBusinessRulesManager rulesMgr = null;
	private HspCellContentsBlockManager cellContentsBlockManager = new HspCellContentsBlockManager();

	/**
	 * HspColumnDetail maps to 0, HspCellNote to 1, and any other class to 2. A null class throws
	 * NullPointerException.
	 */
	public static int getCellContentType(Class c) {
		return c.equals(HspColumnDetail.class) ? 0
				: (c.equals(HspCellNote.class) ? 1
						: 2);
	}

    /**
     * Fills in the blocks of every cached composite form.
     */
	private void linkPanes() {
		// A null cache vector or null entries are skipped, so only real composite forms get their
		// blocks filled.
		Vector<HspCompositeForm> v = this.compositeFormCache.getUnfilteredCache();
		if (v != null) {
			for (int vi = 0; vi < v.size(); vi++) {
				HspCompositeForm cf = v.elementAt(vi);
				if (cf != null) {
					this.fillInBlocks(cf);
				}
			}
		}
	}

	@Override
	public void reInitBussinessRuleManager(int jsSessionId) {
		logger.entering(jsSessionId);

		synchronized (this.rulesMgr) {
			// The old flag is captured before the property is re-read so that the transition can
			// be detected. A missing property reads as false, which counts as non-classic.
			boolean currentAppClassic = this.isClassicApp;
			this.isClassicApp = HspUtils.getBooleanFromString(
					this.hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);

			// Switch to Calculation Manager when the app is no longer classic or the calc engine is Calculation Manager
			if (currentAppClassic && !this.isClassicApp || currentAppClassic
					&& this.isClassicApp
					&& this.hspJS.getSystemCfg().isCalcEngineCalcManager()
					&& !(this.rulesMgr instanceof CalcMgrWrapper)) {
				// The old manager is marked before the field is replaced. The new one is
				// initialized with internalSessionId; jsSessionId is only logged.
				this.rulesMgr.markForDecommission();

				this.rulesMgr = new CalcMgrWrapper();
				this.rulesMgr.initBussinessRuleManager(this.internalSessionId);

			} else if (currentAppClassic && this.isClassicApp && this.hspJS
					.getSystemCfg().isCalcEngineHBR()
					&& !(this.rulesMgr instanceof HBRWrapper)) {
				this.rulesMgr.markForDecommission();
				this.rulesMgr = new HBRWrapper();
				this.rulesMgr.initBussinessRuleManager(this.internalSessionId);
			}
		}
		logger.exiting();
	}

	public boolean isHBRValid() {
		// Asks whichever rules manager is current, so the answer can change after
		// reInitBussinessRuleManager swaps it.
		return this.rulesMgr.isConnectionValid();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#syncHBRUsers()
	 */
	@Override
	public void syncHBRUsers() {
		this.rulesMgr.syncUsers();
	}
	/*
	 * Form Refresh on rule execute property.
	 */
	@Override
	public boolean isFormRefreshOnRuleExecuteSet() {
		return this.refreshFormOnRuleExecute;
	}
	
	private void recreateDimIndex() {
		this.cellContentsBlockManager.updateOrderedDimIds(this.hspDEDB.getOrderedDimIds());
	}
	
	private void recreateTPIndexCache() {
		// Uses the same dimension id that validateDTSParameter reads time periods from.
		this.cellContentsBlockManager.updateTPMembers(this.hspDEDB.getDimMember(34, 34), this.hspDEDB.getDimMembers(34, false, this.internalSessionId));
	}
	private void recreateAccountIndexCache() {
		this.cellContentsBlockManager.updateAccountMembers(this.hspDEDB.getDimMember(32, 32), hspDEDB.getDimMembers(32, false, this.internalSessionId));
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#validateDTSParameterForMemberSelector(com.brinera.planning.olap.HspFormCell, java.lang.String)
	 */
	@Override
	public void validateDTSParameterForMemberSelector(HspFormCell cell, String DTSFunction) {
		// Returns normally only when the parameter is valid; otherwise throws HspRuntimeException.
		validateDTSParameter(cell, DTSFunction);
	}
	
	/**
	 * Always throws HspRuntimeException unless the cell's time period is at or below the DTS
	 * member's generation. For example, with DTS generation 3, a cell period of generation 4
	 * returns normally and one of generation 2 throws MSG_INVALID_DTS_PARAMETER2.
	 */
	private void validateDTSParameter(HspFormCell cell, String DTSFunction) {
		HspTimePeriod parm = (HspTimePeriod)this.hspDEDB.getDimMember(34,cell.getMbrId());
		HspTimePeriod DTSMbr = (HspTimePeriod)this.hspDEDB.getDimMember(34,DTSFunction);
		if (parm != null && DTSMbr != null) {
			// The calendar lookups here use the sessionId field, not a caller's session id.
			HspTimePeriod bbal = this.hspCalDB.getBegBalance(this.sessionId);
			// Beginning balance and non-base periods are rejected with MSG_INVALID_DTS_PARAMETER1.
			// If the DTS name does not resolve, a found parameter falls through to
			// MSG_INVALID_DTS_PARAMETER2.
			if (bbal != null && parm.getId() == bbal.getId()) {
				parm = null;
			} else if (!this.hspCalDB.isBaseTimePeriod(parm.getTpId(), this.sessionId)) {
				parm = null;
			} else if (parm.getGeneration() >= DTSMbr.getDTSGeneration()) {
				return;
			}
		}
		Properties p = new Properties();
		if (parm == null) {
			HspTimePeriod yt = this.hspCalDB.getYearTotal(this.sessionId);
			// This fallback name is used in the message only when no year total member is found.
			String ytName = "YearTotal";
			if (yt != null) {
				ytName = yt.getMemberName();
			}
			p.setProperty("PARAM", cell.getMbrName());
			p.setProperty("YRTOTAL", ytName);
			throw new HspRuntimeException("MSG_INVALID_DTS_PARAMETER1", p);
		}
		p.setProperty("PARAM", cell.getMbrName());
		p.setProperty("DTS", DTSFunction);
		throw new HspRuntimeException("MSG_INVALID_DTS_PARAMETER2", p);
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#getWebGrid(com.brinera.planning.olap.HspFormGrid, boolean, int)
	 */
	@Override
	public HspWebGrid getWebGrid(HspFormGrid formGrid,
			boolean ignoreFormWarning, int sessionId) throws InvalidFormException{
		// Forces process and stpOverride to true; adfFlow ends up false through the five-argument
		// overload.
		return getWebGrid(formGrid, true, ignoreFormWarning, true, sessionId); 
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#getWebGrid(com.brinera.planning.olap.HspFormGrid, boolean, boolean, int)
	 */
	@Override
	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean ignoreFormWarning,boolean adfFlow, int sessionId) throws InvalidFormException{
		return getWebGrid(formGrid, true, ignoreFormWarning, true, adfFlow, sessionId); 
	}

	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean process,
			boolean ignoreFormWarning, boolean stpOverride, int sessionId) throws InvalidFormException{
		return getWebGrid(formGrid, process, ignoreFormWarning, stpOverride, false, sessionId); 
	}

	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean process,
			boolean ignoreFormWarning, boolean stpOverride, boolean adfFlow, int sessionId) throws InvalidFormException {
		logger.entering(formGrid, process, ignoreFormWarning, stpOverride, sessionId);
		if (formGrid == null) {
			return null;
		}
		// An override form on the grid takes precedence over looking the form up by name. A null
		// grid or an unresolved form yields null rather than an exception.
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(), sessionId);
		}
		if (form == null) {
			return null;
		}
		HspWebGrid webGrid = HspFMDBHelper.createWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, process, ignoreFormWarning, stpOverride, sessionId);
		logger.exiting(webGrid);
		return webGrid;
	}

	/**
	 * <p>
	 * Method to do things differently then the standard webgrid for Ad hoc.
	 * </p>
	 */
	public HspWebGrid getWebGridForAdHoc(HspFormGrid formGrid, boolean ignoreFormWarning, HspFormAdHocOptions adhocOptions, int sessionId)
			throws InvalidFormException {
		logger.entering(formGrid, ignoreFormWarning, adhocOptions, sessionId);
		if (formGrid == null) {
			return null;
		}
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(), sessionId);
		}
		if (form == null) {
			return null;
		}
		// The ad hoc grid is always built with process and stpOverride set to true, and the ad hoc
		// options are forwarded.
		HspWebGrid webGrid =  HspFMDBHelper.createWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, true, ignoreFormWarning, true, sessionId, adhocOptions);
		logger.exiting(webGrid);
		return webGrid;
	}

	public HspWebGrid getMetaDataWebGridForAdHoc(HspFormGrid formGrid, boolean ignoreFormWarning, HspFormAdHocOptions adhocOptions,
			int sessionId) throws InvalidFormException {
		if (formGrid == null) {
			return null;
		}
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(),sessionId);
		}
		if (form == null) {
			return null;
		}
		// The options are written onto the form before the grid is built. With null options the
		// form keeps whatever options it already has.
		if (adhocOptions != null) {
			form.setAdHocOptions(adhocOptions);
		}
		return HspFMDMetaDataHelper.createMetaDataWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, true, ignoreFormWarning, sessionId);
	}
	
	/**
	 * <p>
	 * Return the label associated with the rows label.
	 * </p>
	 * 
	 * @param formId
	 *            the form Id from which to obtain the label.
	 * @param sessionId
	 *            the session Id.
	 * @return the rows label
	 */
	@Override
	public String getFormRowLabel(int formId, int sessionId) {
		// The session is verified before the form lookup, so an invalid session fails even for
		// unknown ids.
		this.hspStateMgr.verify(sessionId);
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			return null;
		}
		return form.getRowLabel();
	}

	/**
	 * <p>
	 * This method creates a composite grid for the composite form with the
	 * given name. The page is not used.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @param page
	 *            the page
	 * @return the composite grid
	 */
	@Override
	public HspCompositeGrid getCompositeGrid(String formName, String page,
			int sessionId) {
		HspCompositeForm compositeForm = getCompositeForm(formName, sessionId);
		HspCompositeGrid compositeGrid = new HspCompositeGrid(compositeForm);
		return compositeGrid;
	}

	/**
	 * Generates composite grid when the composite form is given.
	 * 
	 * @param compositeForm
	 *            composite form
	 * @return a composite grid
	 */
	@Override
	public HspCompositeGrid getCompositeGrid(HspCompositeForm compositeForm,
			int sessionId) {
		HspCompositeGrid compositeGrid = new HspCompositeGrid(compositeForm);
		return compositeGrid;
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form name.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(String formName, int sessionId)
			throws InvalidFormException {
		return getEmptyFormGrid(false, formName, sessionId);
	}
	
	/**
	 * Generates an empty form grid for the named form, ignoring the form's
	 * suppress missing options.
	 */
	@Override
	public HspFormGrid getEmptyFormGridIgnoreSupressMissingOptions(
			String formName, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return generateFormGridIgnoreSuppressMissingOptions(false, form, sessionId);
	}
	
	private HspFormGrid generateFormGridIgnoreSuppressMissingOptions(boolean expandRowColUserVars,
			HspForm form, int sessionId) throws InvalidFormException {

		// The cache key is three parts, each the form's cache id. The unfiltered members are read
		// here.
		Vector formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
		
		// The final false, false flags differ from the regular path, which is what ignores the
		// suppress missing options.
		return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(),
				 expandRowColUserVars, form.getName(), form.getPlanType(), false, false, sessionId);
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form name.
	 * </p>
	 * 
	 * @param expandRowColUserVars
	 *            expand row column user variables
	 * @param formName
	 *            the name of the form
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			String formName, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getEmptyFormGrid(expandRowColUserVars, form, sessionId);
	}
	
	@Override
	public HspFormGrid getEmptyFormGrid(String formName, boolean isWorkforce, int sessionId)
	throws InvalidFormException {
	    HspForm form = getForm(formName, sessionId);
	    if(form == null) {
	    	// Logged through the ODL logger before it propagates.
	    	InvalidFormException x = new InvalidFormException(formName);
	    	logger.throwing(x);
	    	throw x;
	    }
	    return getEmptyFormGrid(form, isWorkforce, sessionId);	    
	}
	
	/**
	 * <p>Get a form grid from an unique ID.</p>
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(int formId, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			// Lookups by id throw the unchecked IllegalArgumentException. Lookups by name throw
			// InvalidFormException.
			IllegalArgumentException x = new IllegalArgumentException("Invalid form id: " + formId);
	    	logger.throwing(x);
	    	throw x;
		}
		HspFormGrid formGrid = getEmptyFormGrid(form, sessionId);
		return formGrid;
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form.
	 * </p>
	 * 
	 * @param form
	 *            the form object
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(HspForm form, int sessionId) throws InvalidFormException {
		return getEmptyFormGrid(false, form, sessionId);
	}

	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			boolean replaceUserVarsOnPagePOV, HspForm form, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(expandRowColUserVars, replaceUserVarsOnPagePOV, form, sessionId);
		return grid;
	}
	
	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			HspForm form, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
	    HspFormGrid grid = generateFormGrid(expandRowColUserVars, form, sessionId);
		return grid;
	}
	
	private HspFormGrid getEmptyFormGrid(HspForm form, boolean isWorkforce,
			int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
	    HspFormGrid grid = generateFormGrid(form, isWorkforce, sessionId);
		return grid;
	}

	/**
	 * <p>
	 * This method retrieves a form grid based on the given name
	 * and the page.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @param page
	 *            the page
	 * @return the form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the page cannot be loaded
	 */
	@Override
	public HspFormGrid getFormGrid(String formName, String page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getFormGrid(form, page, sessionId);
	}
	
	public HspFormGrid getFormGrid(String formName, Vector page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getFormGrid(form, page, sessionId);
	}
	
	@Override
	public HspFormGrid getFormGrid(int formId, String page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			throw new IllegalArgumentException("Invalid form id: " + formId);
	    }
		return getFormGrid(form, page, sessionId);
	}
	
	public HspFormGrid getFormGrid(int formId, Vector page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			throw new IllegalArgumentException("Invalid form id: " + formId);
	    }
		return getFormGrid(form, page, sessionId);
	}

	/**
	 * <p>
	 * This method retrieves a form grid based on the given form
	 * and the page.
	 * </p>
	 * 
	 * @param form
	 *            the form object
	 * @param page
	 *            the page
	 * @return the form grid
	 * @throws InvalidFormException
	 *             if the grid cannot be generated or the page cannot be loaded
	 */
	public HspFormGrid getFormGrid(HspForm form, String page, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(form, sessionId);
		// The grid must exist before the page is set on it and loaded.
		loadPage(grid, page, sessionId);
		return grid;
	}
	
	public HspFormGrid getFormGrid(HspForm form, Vector page, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(form, sessionId);
		loadPage(grid, page, sessionId);
		return grid;
	}

	public HspFormGrid getFormGrid(boolean expandRowColUserVars,
			boolean replaceUserVarValuesOnPagePOV, HspForm form, Vector page,
			int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(expandRowColUserVars, replaceUserVarValuesOnPagePOV, form, sessionId);
		loadPage(grid, page, sessionId);
		return grid;
	}

	/**
	 * <p>
	 * This method loads a form grid based on the given page e.g.
	 * March.
	 * </p>
	 * 
	 * @param formGrid
	 *            the grid to be loaded
	 * @param page
	 *            the page
	 * @throws InvalidFormException
	 *             if the page cannot be loaded on the form grid
	 */
	@Override
	public void loadPage(HspFormGrid formGrid, String page, int sessionId) throws InvalidFormException {
		// A null grid is silently ignored.
		if (formGrid != null) {
			// The page is set on the grid first, because loadCurrentPage loads whatever page the
			// grid currently holds.
			formGrid.setCurrentPage(page, true);
			loadCurrentPage(formGrid, sessionId);
		}
	}
	
	public void loadPage(HspFormGrid formGrid, Vector page, int sessionId) throws InvalidFormException {
		loadPage(formGrid, page, 1, null, sessionId);
	}
	
	public void addHocSVloadPage(HspFormGrid formGrid, Vector page, int sessionId) throws InvalidFormException {
		// Same as loadPage with a Vector page, but with context 0 instead of 1.
		loadPage(formGrid, page, 0, null, sessionId);
	}
	
	public void loadPage(HspFormGrid formGrid, Vector page, int context, Map ctxMap, int sessionId) throws InvalidFormException {
		// Unlike the String overload there is no null check, so formGrid must be non-null.
		formGrid.setCurrentPage(page, true);
		// With no caller map, a fresh one with "builder" mapped to null is supplied, matching
		// loadCurrentPage's default. A caller's map is passed on as is.
		if (ctxMap == null) {
			ctxMap = new HashMap();
			ctxMap.put("builder", null);
		}
		loadCurrentPage(formGrid, context, ctxMap, sessionId);
	}

	/**
	 * <p>
	 * This method loads a form grid for ADM based on the given page e.g.
	 * March.
	 * </p>
	 * 
	 * @param formGrid
	 *            the grid to be loaded
	 * @param page
	 *            the page
	 * @throws InvalidFormException
	 *             if the page cannot be loaded on the form grid
	 */
	@Override
	public void loadADMPage(HspFormGrid formGrid, String page, int sessionId)
			throws InvalidFormException {
		if (formGrid != null) {
			formGrid.setCurrentPage(page, true);
			loadADMCurrentPage(formGrid, sessionId);
		}
	}
	
	/**
	 * <p>This method loads the current page of the grid with the default context.</p>
	 * 
	 * @param formGrid the grid to load the current page for
	 */
	private void loadCurrentPage(HspFormGrid formGrid, int sessionId) throws InvalidFormException {
		// This is the default context: context 1 with a "builder" entry mapped to null.
		Map ctxMap = new HashMap();
		ctxMap.put("builder", null);
		loadCurrentPage(formGrid, 1, ctxMap, sessionId);
	}

}
