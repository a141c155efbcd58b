package com.brinera.planning;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.smartview.AdHocBackGroundPOV;
import com.brinera.planning.smartview.FreeForm;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.MemberFilter;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLMemberTree;
import com.brinera.planning.smartview.XMLPUnit;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.adHocPrefs;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Serves Smart View requests against one office session. Each public request method sets called,
 * starts a named response, writes into it and submits it. Most of them throw LoginException when
 * no session is attached.
 */
public class HspSmartViewProvider {

	private final HspJSHome home;

	private final XMLResponse response;

	private boolean called;

	private HspOfficeSession session;

	private XMLFormGrid xmlGrid;

	private XMLAdhocGrid2 xmlAdhocGrid2;

	private SimpleDateFormat myDateTimeFormat = null;

	private static final HspODLLogger logger =
			HspODLLogger.getLogger( HspLogComponent.SMARTVIEW );

	private SimpleDateFormat myDateFormat = null;

	/**
	 * All four suppression flags start false. adhocSetPrefs overwrites them from the client
	 * preferences.
	 */
	boolean bRowSupMissing,bColSupMissing,bRowSupZeros,bColSupZeros =  false;

	public void setRequestPreferences(String rowSupMissing, String colSupMissing,
			String rowSupZeros, String colSupZeros, 
			String pageMemberIndent) throws Exception {
		logger.entering(rowSupMissing, colSupMissing, rowSupZeros, colSupZeros, pageMemberIndent);

		// pageMemberIndent is only logged here and is not passed on to the overload.
		setRequestPreferences(rowSupMissing, colSupMissing, rowSupZeros, colSupZeros);

		logger.exiting();
	}


	public void getOutOfOfficeAssistant() throws LoginException, SAXException, InvalidFormException, IOException  {
		logger.entering();
		called = true;
		if (session == null)
			throw new LoginException(null);

		HspJS hspJS = session.getHspJS(home);

		response.startResponse("GetOutOfOfficeAssistant");

		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
		xmlPunit.getOutOfOfficeAssistant(response, getUserID(hspJS, session));
		response.submit();	
		logger.exiting();
	}

	public void updateOutOfOfficeAssistant(String outOfOffice, String action, String owner, String annotation) 
			throws LoginException, SAXException, InvalidFormException, IOException  {
		logger.entering(outOfOffice, action, owner, annotation);
		called = true;

		if (session==null) throw new LoginException(null);

		// outOfOffice must be non-blank. When it reads as true, action and owner are also
		// required, because both are parsed as integers below.
		if (outOfOffice==null || outOfOffice.trim().length()==0) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		} else if (HspUtils.getBooleanFromString(outOfOffice) && (action==null || owner==null)) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		HspJS hspJS = session.getHspJS(home);
		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
		// action and owner must be numeric strings, or Integer.parseInt throws
		// NumberFormatException before any response is started.
		xmlPunit.updateOutOfOfficeAssistant(HspUtils.getBooleanFromString(outOfOffice), 
				getUserID(hspJS, session),
				Integer.parseInt(action), 
				Integer.parseInt(owner), 
				annotation);

		// The response starts only after the update returns, so a failed update leaves no response
		// begun.
		response.startResponse("UpdateOfficeAssistant");

		response.submit();
		logger.exiting();
	}

	protected void enumPUMembers(HspPMDimension pmDimension, MemberFilter mbrFilter, String alsTbl) throws SAXException, IOException, LoginException, InvalidCubeException
	{
		called = true;
		response.startResponse ("EnumMembers");

		XMLMemberTree xmlMemberTree = new XMLMemberTree(session.getHspJS(home), 0, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeEnumMembers(response, pmDimension, mbrFilter);
		response.submit();
	}

	protected boolean bIsAdmin(int sessionId) throws LoginException {
		if (session==null) throw new LoginException(null);

		HspJS hspJS = session.getHspJS(home);
		hspJS = session.getHspJS(home);
		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		HspUser hspUser = hspSecDB.getUser(hspJS.getMyUserId(sessionId));
		// role 0 or the built-in user with id 3 count as administrator
		return (hspUser.getUserRole()==0 ||
				(hspUser.getId()==3))?true:false; 
	}


	/**
	 * Uses the locale's SHORT patterns unless the user preference names an explicit date pattern.
	 * For example, "MM/dd/yyyy" gives "MM/dd/yyyy h:mm a" for date-times. Null or "AutoDetect"
	 * keeps the locale pattern.
	 */
	protected void setDateTimeFormat(Locale locale)
	{
		try {
			myDateTimeFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
			myDateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
			String dateFormat = getDateFormat();
			if (dateFormat != null) {
				if (!dateFormat.equals("AutoDetect")) {
					myDateTimeFormat.applyPattern(dateFormat + " h:mm a");
					myDateFormat.applyPattern(dateFormat);
				}
			}
		}
		catch (Exception ex) {
			myDateTimeFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance();
			myDateFormat = (SimpleDateFormat)DateFormat.getDateInstance();
		}
	}


	protected String getDateFormat() throws LoginException 
	{
		if(session == null)
			throw new IllegalStateException("Not logged in");
		HspPrefs userPreferences = getPreferencesOrDefault();
		String dateFormat = null;
		if (userPreferences!=null) {
			dateFormat = userPreferences.getDateFormat();
		}
		return dateFormat;
	}

	/**
	 * Builds "/folder/.../formName" by walking parent folders up to, but not including, the folder
	 * with id 1. For example, a form "Budget" in folder "Plans" whose parent id is 1 gives
	 * "/Plans/Budget". Every folder chain must reach parent id 1, or the loop does not end.
	 */
	protected String createFullFormPath(HspForm form) throws LoginException	{

		HspJS hspJS = session.getHspJS(home);

		HspFolderDB hspFolderDB = hspJS.getFormFolderDB(session.getHspSessionId());
		HspFolder folder = hspFolderDB.getFolder(form.parentId);

		StringBuffer sb = new StringBuffer("/");			
		sb.append(folder.getName());

		int folderId = folder.getParentId();
		while (folderId != 1) {
			HspFolder tmpFolder = hspFolderDB.getFolder(folder.getParentId());
			sb.insert(0, tmpFolder).insert(0, "/");
			folderId = tmpFolder.getParentId();
			folder = tmpFolder;
		}
		sb.append("/").append(form.getName());
		return sb.toString();
	}


	/**
	 * Built once per provider and cached, so the mode seen on the first call decides the
	 * constructor. Metadata load is checked before adhoc mode, so it wins when both are set.
	 */
	private XMLAdhocGrid2 getAdhocGrid2() throws LoginException 
	{
		if (xmlAdhocGrid2 != null)
			return xmlAdhocGrid2;

		if(session.isMetaDataLoad()) {
			xmlAdhocGrid2 = new XMLAdhocGrid2(session.getHspJS(home), session.getMDMembersMap(), session.getHspMsgs(), session.getHspSessionId());
		}
		else if (session.isAdhocMode()) {
			xmlAdhocGrid2 = new XMLAdhocGrid2(session.getHspJS(home), session.getPlanType(), session.getHspMsgs(), session.getHspSessionId());
		}
		else
			throw new IllegalStateException("aadhoc mode or metadata mode should be set.");
		return xmlAdhocGrid2;
	}

	public void adHocGetDefaultPOV(String atts, String aliasTable, String planType) 
			throws SAXException, IOException, LoginException, InvalidCubeException {

		logger.entering(atts, aliasTable, planType);
		called = true;
		if (session==null) throw new LoginException(null);
		session.getHspJS(home);
		response.startResponse ("GetDefaultPOV");

		// A non-admin in metadata mode gets an empty GetDefaultPOV response, not an error.
		if(session.isMetaDataLoad()) {
			if (!bIsAdmin(session.getHspSessionId())) {
				logger.fine("must be an admin to use adHocGetDefaultPOV API.");
			} else {
				getAdhocGrid2().writeDefaultMetaDataPOV(response,  session.getMDdimId(), aliasTable);
			}
		}
		else if (session.isAdhocMode()) {
			getAdhocGrid2().writeDefaultPOV(response, session.getPlanType(), aliasTable);
		}
		else
			throw new IllegalStateException("metadata load or adhoc mode should be set.");
		response.submit();
		logger.exiting();
	}


	public void listCubeViews() throws SAXException, IOException, LoginException {
		logger.entering();
		called = true;
		if (session==null) throw new LoginException(null);

		// This always answers with an empty CubeViews list.
		response.startResponse ("ListCubeViews");	
		response.startList("CubeViews");
		response.endList("CubeViews"); 

		response.submit();
		logger.exiting();
	}

	public adHocPrefs createAdHocPreferences(Attributes attributes) throws LoginException 
	{
		return new adHocPrefs(session.getHspJS(home), session.getHspSessionId());
	}

	public AdHocBackGroundPOV createAddHocBackGroundPOV(Attributes attributes)
	{
		return new AdHocBackGroundPOV();
	}

	protected void adhocEnumMembers(XMLResponse response, HspJS hspJS, int planType, String dim,
			String atts, String alsTbl, String gen,
			MemberFilter mbrFilter) throws SAXException, InvalidCubeException, LoginException, IOException
	{
		called = true;
		response.startResponse ("EnumMembers");
		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, planType, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeEnumMembers(response, dim, mbrFilter);
		response.submit();

	}

	protected void adhocMDEnumMembers(XMLResponse response, HspJS hspJS, int dimId, String atts, String alsTbl, String gen,
			MemberFilter mbrFilter) throws SAXException, InvalidCubeException, LoginException, IOException
			{
		called = true;
		response.startResponse ("EnumMembers");

		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, 33333, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeMDEnumMembers(response, session.getMDMembersMap(), mbrFilter);
		response.submit();
			}


	public void enumDims(String aliasTable, String planTypeName) throws LoginException, InvalidCubeException, IOException, SAXException {
		logger.entering();
		called = true;
		HspJS hspJS = session.getHspJS(home);
		response.startResponse ("EnumDims");	

		// Metadata load takes precedence over planTypeName. A null planTypeName falls back to the
		// session's plan type.
		if (session.isMetaDataLoad()) {
			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					session.getMDdimId(), null, session.getHspSessionId());
			xmlMemberTree.writeMDEnumDims(response);
		}
		else if (planTypeName != null) {
			HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(planTypeName);
			if (cube==null)
				throw new InvalidCubeException(planTypeName);

			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					cube.getPlanType(), aliasTable, session.getHspSessionId());
			xmlMemberTree.writeEnumDims(response);
		}
		else {
			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					session.getPlanType(), aliasTable, session.getHspSessionId());
			xmlMemberTree.writeEnumDims(response);
		}
		response.submit();
		logger.exiting();
	}


	public void enumChildren(String dim, String parent, String atts, String aliasTable) throws SAXException, 
	InvalidCubeException, LoginException, IOException {
		logger.entering(dim, parent, atts, aliasTable);
		called = true;
		HspJS hspJS = session.getHspJS(home);

		// PM dimensions are rejected before startResponse, so no response is begun for them.
		HspPMDimension pmDimension = hspJS.getPMDB(session.getHspSessionId()).getPMDimension(dim);
		if (pmDimension != null) {
			throw new IllegalStateException("enum Children should not be called for PM hierarchy.");
		}

		response.startResponse ("EnumChildren");	

		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, session.getPlanType(), aliasTable, session.getHspSessionId());
		xmlMemberTree.writeEnumChildren (response, dim, parent);
		response.submit();
		logger.exiting();
	}


	public void enumFilters(String dim) throws LoginException, IOException, SAXException {
		logger.entering(dim);
		called = true;
		session.getHspJS(home);
		response.startResponse ("EnumFilters");	
		// The last argument is true only in form mode, meaning neither adhoc nor metadata load.
		XMLMemberTree.writeEnumFilters(response, dim, !session.isAdhocMode() && !session.isMetaDataLoad());
		response.submit();
		logger.exiting();
	}	

	/**
	 * The flags are stored in every case. With a form grid loaded, they go to that grid; otherwise
	 * the whole prefs object goes to the adhoc grid.
	 */
	public void adhocSetPrefs(adHocPrefs prefs) throws LoginException{
		logger.entering(prefs);

		bRowSupZeros = prefs.getSuppressZeroRows();
		bColSupZeros = prefs.getSuppressZeroCols();
		bRowSupMissing = prefs.getSuppressMissingRows();
		bColSupMissing = prefs.getSuppressMissingCols();

		if (xmlGrid != null) {
			HspExcelFormFormat excelFormFormat = createCellFormatObject();
			excelFormFormat.setDisplayOption(prefs.getDisplayOptions());
			xmlGrid.setGridOptions(
					bRowSupMissing,
					bColSupMissing,
					bRowSupZeros,
					bColSupZeros);
		}
		else {
			getAdhocGrid2().setGridPrefs(prefs);
		}
		logger.exiting();
	}

	public void adhocSetPivotOrd(String ord) throws Exception {
		getAdhocGrid2().setPivotOrd(HspUtils.getIntegerFromString(ord, 0));
	}

	public void adhocSetZoomInOrd(String ord) throws LoginException {
		logger.entering(ord);

		// A blank zoom-in ordinal is a silent no-op, while a blank zoom-out ordinal below is
		// rejected as an invalid request.
		if(ord == null || ord.trim().length() == 0)
			return;

		getAdhocGrid2().setZoomInOrd(HspUtils.getIntegerFromString(ord, 0));

		logger.exiting();
	}

	public void adhocSetZoomOutOrd(String ord) throws LoginException {
		logger.entering(ord);

		if(ord == null || ord.trim().length() == 0)
			throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");

		getAdhocGrid2().setZoomOutOrd(HspUtils.getIntegerFromString(ord, 0));
		logger.exiting();
	}

	protected void adHocWriteFreeFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid, 
			FreeForm freeForm) throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException {

		freeForm.adHocWrite(response, adhocGrid.getAdHocPrefs());
	}

	protected void adHocWriteFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid) throws LoginException, InvalidGridException, InvalidFormException,
			SAXException, IOException {

		adHocWriteFormGrid(response, adhocGrid, null);		
	}

	protected void adHocWriteFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid, 
			Vector<String> pages) throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException {

		logger.entering(response,adhocGrid, pages);

		// The page is loaded first because suppression and web-grid building both work on this
		// loaded grid.
		final HspFormGrid grid = adhocGrid.adHocLoadPage(pages, false);
		final HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

		// Suppression applies only when navigate-with-data is on, and never in metadata load.
		if(adhocGrid.getAdHocPrefs() != null && adhocGrid.getAdHocPrefs().isNavigateWithData() && !session.isMetaDataLoad()) {
			if(adhocGrid.getAdHocPrefs().getSuppressMissingRows())
				grid.suppressMissingRows();

			if(adhocGrid.getAdHocPrefs().getSuppressMissingCols())
				grid.suppressMissingCols();

			if(adhocGrid.getAdHocPrefs().getSuppressZeroCols())
				grid.suppressZeroCols();

			if(adhocGrid.getAdHocPrefs().getSuppressZeroRows())
				grid.suppressZeroRows();
		}

		final HspWebGrid webGrid = session.isMetaDataLoad() 
				? hspFMDB.getMetaDataWebGridForAdHoc(grid, true, adhocGrid.getAdHocOptions(), session.getHspSessionId())
				: hspFMDB.getWebGridForAdHoc(grid, true, adhocGrid.getAdHocOptions(), session.getHspSessionId());
		// Checked after suppression, so a grid whose rows or columns were all suppressed fails
		// with a message instead of being written empty.
		if(webGrid.numDataRows == 0)
			throw new HspSmartViewProviderException(1000, "MSG_ADHOC_NO_VALID_ROWS");
		if(webGrid.numDataCols == 0)
			throw new HspSmartViewProviderException(1000, "MSG_ADHOC_NO_VALID_COLS");

		// Alias tables are swapped only outside metadata load. Metadata grids use alias table id
		// -1.
		if(!session.isMetaDataLoad()){
			adhocGrid.swapAliasTables();
		}

		int aliasTblId     = session.isMetaDataLoad()?-1:adhocGrid.getAlsTblId();

		final XMLFormGrid xmlGrid = new XMLFormGrid(grid, webGrid, adhocGrid.getFormDef(),
				true, aliasTblId, hspJS, false, session.getHspSessionId(), getHspBaseMsg());

		xmlGrid.setInfoMessage(adhocGrid.getInfoMessage());

		xmlGrid.setAdhocPrefs(adhocGrid.getAdHocPrefs());
		if(session.isMetaDataLoad()) {
			xmlGrid.setGridType(3);
			xmlGrid.setMDMbrsLabelsMap(session.getMDMembersMap());
		} else {
			xmlGrid.setGridType(1);
		}

		xmlGrid.setAdhocMode(2);
		xmlGrid.adHocWrite(response, adhocGrid, getUserID(hspJS, session));

		logger.exiting();
	}


	/**
	 * Loads the default ad hoc grid. A blank fullFormName gives a default root or cube layout;
	 * otherwise the named form is loaded as an ad hoc grid.
	 */
	public void adHocGetDefaultGrid(AdHocBackGroundPOV adHocBackGroundPOV, String fullFormName)
			throws SAXException, InvalidGridException, InvalidFormException, IOException, LoginException{
		logger.entering(adHocBackGroundPOV, fullFormName);

		called = true;
		if (session==null) throw new LoginException(null);
		HspJS hspJS = session.getHspJS(home);

		HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());
		HspForm hspForm;

		response.startResponse ("GetDefaultGrid");

		// Checked before any grid is built. A non-admin in metadata mode receives an empty
		// GetDefaultGrid response.
		if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) {
			logger.fine("must be an admin to use adHocGetDefaultGrid API for metadata grid.");
			logger.exiting();
			response.submit();
			return;
		}

		XMLAdhocGrid2 adhocGrid2 = null;
		HspFormGrid defaultFormGrid = null;
		Vector<String> mruPov = null;
		
		
		adhocGrid2 = getAdhocGrid2();
		if (fullFormName==null || fullFormName.trim().length()==0) {
		    
			// In metadata load the root layout uses the session's metadata dimension. Otherwise
			// the layout depends on the session plan type's cube.
			if(session.isMetaDataLoad())
				adhocGrid2.createDefaultRootMDLayout(adHocBackGroundPOV, session.getMDdimId());
			else {
				HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanType(session.getPlanType());
				// cube type 136 is laid out as an ASO cube
				if(cube.getType() == 136) { 
					adhocGrid2.createDefaultASOCubeLayout(adHocBackGroundPOV);
				}
				else {
					adhocGrid2.createDefaultCubeLayout(adHocBackGroundPOV);
				}
			}
			adhocGrid2.adHocLoadGrid();
		}
		else {
			// In metadata load the name is not looked up as a form. It only selects the members
			// layout.
			if(session.isMetaDataLoad()) {
				adhocGrid2.createDefaultMbrsMDLayout(adHocBackGroundPOV, session.getMDdimId());
				adhocGrid2.adHocLoadGrid();
			}
			else {
				hspForm = getFormByName(fullFormName);
				// A missing plain form is looked up as a composite form only to give a more
				// specific error. Both cases end in an exception.
				if (hspForm==null) {
					//Try composite form
					HspCompositeForm hspCForm = getCompositeFormByName(fullFormName);
					if(hspCForm != null)
						throw new HspSmartViewProviderException(1000, "MSG_ADHOC_COMPOSITE_FORM_NOT_SUPPORTED");
					throw new InvalidFormException(fullFormName);
				}
				
				// MRU members are read once per session and kept on it for later requests.
				if(session.mruMembers == null) {
					session.mruMembers = hspJS.getPrefDB(session.getHspSessionId()).getMRUMembers(session.getHspSessionId());
				}

				final HspFormDef formDef = hspFMDB.getFormDef(hspForm.getId(), session.getHspSessionId());
				if (formDef==null) throw new InvalidFormException(fullFormName); //invalid form       

				// Forms that need multi-currency are refused only when the application itself is
				// multi-currency.
				if(hspJS.getSystemCfg().isMultiCurrency() && hspForm.doesRequireMultiCurrency())
					throw new HspSmartViewProviderException(1000, "MSG_ADHOC_MULTICURRENCY_NOT_SUPPORTED");				

				defaultFormGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());
				// MRU members feed the page only when the user preference enables MRU. Otherwise
				// mruPov stays null and the grid is written with no page override.
				if(defaultFormGrid != null && getPreferencesOrDefault().getEnableMRU())
					mruPov = updatePageFromMRUMembers(mruPov, defaultFormGrid, hspJS.getDEDB(session.getHspSessionId()));
				adhocGrid2.adHocLoadFormAsAdhocGrid(hspForm, mruPov, formDef);
			}
		}

		// The same mruPov used to load the form is passed again as the page selection.
		adHocWriteFormGrid(response, adhocGrid2, mruPov);
		response.submit();
		logger.exiting();
	}

}
