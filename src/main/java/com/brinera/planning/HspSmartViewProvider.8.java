package com.brinera.planning;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.smartview.AdHocBackGroundPOV;
import com.brinera.planning.smartview.Enumeration;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.XMLAdhocGrid;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLBusinessRule;
import com.brinera.planning.smartview.XMLCompositeForm;
import com.brinera.planning.smartview.XMLDimMbrSelection;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLPageParam;
import com.brinera.planning.smartview.XMLPageParamsMap;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.compositeFormPrefs;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import org.xml.sax.SAXException;

 public class HspSmartViewProvider
 {
	// store selected request preferences which will be applied for individual form viewing
	boolean bRowSupMissing = false;
	boolean bColSupMissing = false;
	boolean bRowSupZeros   = false;
	boolean bColSupZeros   = false;
	/**
	 * Strings are parsed with HspUtils.getBooleanFromString. The flags apply to grids built after
	 * this call and are also pushed into a grid already held.
	 */
	public void setRequestPreferences(String RowSupMissing, String ColSupMissing, String RowSupZeros, String ColSupZeros)
	{
		logger.entering(RowSupMissing, ColSupMissing, RowSupZeros, ColSupZeros);
	
		bRowSupMissing = HspUtils.getBooleanFromString (RowSupMissing); 
		bColSupMissing = HspUtils.getBooleanFromString (ColSupMissing); 
		bRowSupZeros   = HspUtils.getBooleanFromString (RowSupZeros); 
		bColSupZeros   = HspUtils.getBooleanFromString (ColSupZeros); 
		if (null != xmlGrid)
			xmlGrid.setGridOptions(
					HspUtils.getBooleanFromString (RowSupMissing), 
					HspUtils.getBooleanFromString (ColSupMissing), 
					HspUtils.getBooleanFromString (RowSupZeros), 
					HspUtils.getBooleanFromString (ColSupZeros));
		logger.exiting();
	}

		
	/**
	 * Online load with an optional cell context. A null page makes getFormGrid build the default
	 * page.
	 */
	public void getFormSlice(String  sFormName, Object pageDims, String bEnumDetails, Object cellContext) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, pageDims, bEnumDetails, cellContext);
	
		getFormGrid(sFormName, 
					HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims), 
					true,
					HspUtils.getBooleanFromString(bEnumDetails),
					HspUtils.<XMLDimMbrSelection>nullifyEmptyStringObject(XMLDimMbrSelection.class, cellContext), 
					false);
	
		logger.exiting();
	}
	
	/**
	 * Offline download without cell context. It can also return a subtotal calc script.
	 */
	public void downloadFormOffline(String  sFormName, Object pageDims, String bEnumDetails, String bSubTotalCalc) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, pageDims, bEnumDetails, bSubTotalCalc);
	
		getFormGrid(sFormName, 
				HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims), 
				false,
				HspUtils.getBooleanFromString(bEnumDetails),
				null,
				HspUtils.getBooleanFromString(bSubTotalCalc));
	
		logger.exiting();
	}
	
	private XMLPageParamsMap compositeFormPages = new XMLPageParamsMap(); 
	private HashMap<Integer, compositeFormPrefs> compositeFormPrefsMap = new HashMap<Integer, compositeFormPrefs>();
	
	/**
	 * Only records this form's preferences and page, keyed by form id. No response is written
	 * here.
	 */
	public void getFormSliceForComposite(String  sFormName, String sFormID, Object pageDims, String bEnumDetails) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, sFormID, pageDims, bEnumDetails);
		
		session.getHspJS(home);
		
		HspForm form = getFormByNameOrId(sFormName, sFormID);
    if ( null == form ) {
      throw new InvalidFormException(sFormName != null ? sFormName : sFormID);
    } 
		
		// This is a copy of the suppression flags current at this call. A later
		// setRequestPreferences does not change it, and a second call for the same form id
		// replaces the entry.
		compositeFormPrefsMap.put(form.getId(), new compositeFormPrefs(bRowSupMissing, bColSupMissing, bRowSupZeros, bColSupZeros));
		compositeFormPages.addParamsMap(form.getId(),HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims));
		logger.exiting();
	}
	
	
	private boolean called;
	private HspOfficeSession session;
	
	//form grid
	private XMLFormGrid xmlGrid;
	private XMLCompositeForm xmlCompositeGrid;
	private final HspJSHome home;
	private final XMLResponse response;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	
	private void getFormGrid(String  formName, 
			                 XMLPageParam page,
			                 boolean online,
			                 boolean enumDetails,
			                 XMLDimMbrSelection cellContext,
			                 boolean bSubTotalCalc) throws LoginException, InvalidCalcException, 
			                                               InvalidFormException, IOException, SAXException{
	  logger.entering(formName,page,online,enumDetails,cellContext, bSubTotalCalc);
		called = true;

		if(formName == null)
			throw new IllegalArgumentException();
		
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
	
		HspAuditDB hspAuditDB = hspJS.getAuditDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		List auditRecords = new ArrayList<HspAuditRecord>();
		HspUser auditedUser = null;
		if(hspSecDB != null) {
			auditedUser = hspSecDB.getUser(getUserID(hspJS,session));
		}
		AuditManager auditManager = hspAuditDB.getAuditManager();
		Auditor auditor = hspAuditDB.getAuditor();
		
		
		HspDEDB hspDEDB = null;
		hspDEDB = hspJS.getDEDB(session.getHspSessionId());
	
		Vector<String> currentPage = null;
	
		// If form exists for this application
		HspForm form = null;
		form = getFormByName(formName);
		if (null == form) throw new InvalidFormException(formName);
		
		if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		boolean bExpandRowColUserVars = false;
		if (null != cellContext)
		{
			// update context field User variables with values from cellContext
			updateContextUserVars (cellContext);
		}
		else
		{
			// if cellContext is null, user var values should be set from the parameters in task form
			if (formName.startsWith("!"))
			{
				// Names starting with "!" take user variable values from the task form. The result
				// controls whether row and column user variables are expanded in both grids built
				// below.
				bExpandRowColUserVars = updateUserVarsFromTaskFormContext(formName);
			}
		}
		
		if(page != null)
			currentPage = new Vector<String>(page.getPages());
		
	
		// if MRU members are not present (open the form for the first time) then they should be loaded from DB
		HspPrefs prefs = getPreferencesOrDefault();
		// MRU members are read from the database only once per session, while the list is still
		// null, and only for online requests with MRU enabled.
		if (session.mruMembers == null && prefs.getEnableMRU() && online)
		{
			session.mruMembers = hspPrefDB.getMRUMembers (session.getHspSessionId());
		}
		// if form is grabbed offline, MRU members updates are not allowed.
		if (!online)
			session.mruMembers = null;
		
		// With no page given, an empty grid supplies the default page. MRU members are applied
		// first; cell context then rebuilds the page from the empty grid's own page, so it
		// replaces the MRU result rather than adding to it.
		if(page == null)
		{
			HspFormGrid emptyGrid = 
				hspFMDB.getEmptyFormGrid(bExpandRowColUserVars, 
						                 true, form, session.getHspSessionId());
			// update currentPage with MRU members
			if (emptyGrid != null && prefs.getEnableMRU() && online)
				currentPage = updatePageFromMRUMembers (currentPage, emptyGrid, hspDEDB);
		
			// update currentPage with cellContext information (if available)
			if (emptyGrid != null && cellContext != null)
				currentPage = updatePageFromCellContext (hspDEDB, emptyGrid.getCurrentPage(), cellContext);
	
		}
		
		// Offline use needs a form with offline usage enabled. The session then remembers the form
		// id.
		if(!online){
			if(!form.OfflineUsageEnabled()){
				
				Properties p = new Properties();
				p.put("FORM_NAME",formName);
				throw new HspRuntimeException("MSG_FORM_NOT_AVAIL_FOR_OFFLINE",p);
			}
				
			if(form.getId() != session.getFormId()){
				session.setFormId(form.getId());
			}
		}
		// Run-on-load rules run on an empty grid before the data grid is read below, so the
		// returned values come after those rules.
		if (online){
			HspFormGrid emptyGrid = 
				hspFMDB.getEmptyFormGrid(bExpandRowColUserVars, 
		                                true, form, session.getHspSessionId());
			XMLBusinessRule xmlBusinessRule = 
			new XMLBusinessRule (hspJS, session.getApplication(), 
					                     session.getHspSessionId());
			xmlBusinessRule.runCalcOnLoad(emptyGrid, currentPage, session.getHspMsgs());
		}
		
		HspFormGrid grid = 
			hspFMDB.getFormGrid(bExpandRowColUserVars, 
			                    true, form, currentPage,  session.getHspSessionId());
		
		// Suppression is applied before hidden segments are processed and before the web grid is
		// built from this grid.
		setFormGridPreferences(grid);
		grid.processHiddenSegments();
		
		//put into recent pages
		if(grid.getCurrentPage() != null && grid.getCurrentPage().length != 0)
			session.setRecentPages(grid.getCurrentPage());
		
		// Currency processing runs only when the application is multi-currency and the form
		// requires it.
		if(hspJS.getSystemCfg().isMultiCurrency() && form.doesRequireMultiCurrency()){
			grid.setCurrencyIdAsCellMode(true);
			grid.processCurrencyValues(hspDEDB,session.getHspSessionId());
		}
		
		HspWebGrid webGrid = 
			hspFMDB.getWebGrid(grid, 
		                       false, true, false, session.getHspSessionId());
		
		// check if current request has RTP property that is not hidden 
		boolean bHasRtp = bHasRTPonsave (hspJS, hspFMDB,form);

		
		XMLFormGrid xmlGrid = 	new XMLFormGrid(grid, webGrid, 
			    hspFMDB.getFormDef(form.getId(), session.getHspSessionId()), 
			    online, hspPrefDB.getAliasTableId(session.getHspSessionId()),hspJS,
			    bHasRtp, session.getHspSessionId(), getHspBaseMsg());
		
		//set the smart view mru settings.
		updateMRUMembers (grid);
		
		boolean auditOffline = auditManager.getAuditOffline(auditedUser, form);
		
		HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
			
		// An audit record is posted only for an offline download with an explicit page, and only
		// when auditing of offline access is on for this user and form.
		if (auditOffline && !online && page != null) {
			String auditedCurrentPage = grid.getCurrentPageAsString();
			auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_DATA,
												form.getName(), auditedCurrentPage, (auditedUser != null)?auditedUser.getName():"",
												System.currentTimeMillis(), auditMsgs.LABEL_GET_FORM_SLICE, auditMsgs.LABEL_PAGE,null,null));
			auditor.postAuditRecords(auditRecords);
		}
	
		response.startResponse(online ? "GetFormSlice" :"GetFormSliceOffline");
		// "Previous form" is enabled only when the request came with a cell context.
		xmlGrid.setEnablePreviousForm (cellContext != null);
		xmlGrid.write(response, getUserID (hspJS, session));
		
		if(enumDetails)
		{
			Vector vEnums = 
				getUniqueEnumsFromWebGrid((HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId()), webGrid);
			Enumeration.writeEnumDetails (response, vEnums, session.getHspMsgs());
		}
		
		if(bSubTotalCalc)
		{
			String sCalc = grid.GenerateCalcScript(hspDEDB);
	
			// The calc script is wrapped in CDATA so its characters are not parsed as XML markup.
			StringBuffer cData = new StringBuffer ("<![CDATA[");
			cData.append (sCalc);
			cData.append ("]]>");
			response.data ("subTotalCalc", cData.toString());
		}
		
		
		response.submit();
		
		logger.exiting();
	}
	

	// Update form grid with request settings
	private void setFormGridPreferences (HspFormGrid grid)
	{
		if (null != grid)
		{
			if (this.bRowSupMissing)
				grid.suppressMissingRows();
			if (this.bColSupMissing)
				grid.suppressMissingCols();
			if (this.bRowSupZeros)
				grid.suppressZeroRows();
			if (this.bColSupZeros)
				grid.suppressZeroCols();
		}
	}
	
	protected Vector getUniqueEnumsFromWebGrid(HspDEDBImpl hspDEDB, HspWebGrid wg) 
	{
	    HashSet set = new HashSet();
	    for (int nColIndex = 0; nColIndex < wg.nCols; nColIndex++)
	    {
	      for (int nRowIndex = 0; nRowIndex < wg.nRows; nRowIndex++)
	      {
	        // An enumerationId of 0 means the cell has no smart list.
	        if (wg.getCell(nRowIndex, nColIndex).enumerationId != 0) 
	        {
	        	HspEnumeration smartList = hspDEDB.getEnumeration(wg.getCell(nRowIndex, nColIndex).enumerationId);
	          
		          if ((smartList != null) && (!set.contains(smartList))) 
		          {
		            set.add(smartList);
		          }
	        }
	      }
	    }
	
	    // The set drops duplicates, so each smart list appears once. Vector order follows HashSet
	    // iteration and is not fixed.
	    return new Vector(set);
	  }
	
	protected boolean  bHasRTPonsave (HspJS hspJS,HspFMDBImpl hspFMDB, HspForm form)
	{
		// check if current request has RTP property that is not hidden 
		boolean bHasRtp = false;
		// Any failure is logged and counted as no visible RTP, so loading the form continues.
		try
		{
			Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(form.getId(),  session.getHspSessionId());	
			if(RTPcalcs !=null)
			{
				for (int n =0; n <RTPcalcs.size(); n++)
				{
					HspFormCalc hspFormCalc =(HspFormCalc)RTPcalcs.elementAt(n);
					// Stops at the first rule that has a non-hidden RTP.
					if(HBRuleHasNonHiddenRTPs(hspJS,hspFormCalc, form.getId()))
					{
						bHasRtp = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error ("HSP-16011", e);
		}
		return bHasRtp;
	}

	public void saveFormGrid ()  throws Exception
	{
		logger.entering();
		// Adhoc sessions are saved through the adhoc grid. Other sessions take the online form
		// save.
		if (session.isAdhocMode())
			saveAdhocGrid2();

		else
			saveFormGrid (true);

		logger.exiting();
	}
	
	public void executeGrid(String cmdType) throws Exception {
		logger.entering();
		called = true;

		response.startResponse("ExecuteGrid");
		
		// Only adhoc mode does any work. Otherwise an empty ExecuteGrid response is sent.
		if (session.isAdhocMode())
		{
			// Parity mode defaults to "true" when the application property is absent.
			boolean bParityMode = MDUtils.getBooleanAppProperty((HspJSImpl)session.getHspJS(home), 
					"SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", "true", session.getHspSessionId ());
			if (!bParityMode)
				throw new HspSmartViewProviderException(70020, "MSG_MD_SWR_MOT_SUPPORTED");
			if (!session.isMetaDataLoad())
				throw new HspSmartViewProviderException(70010, "MSG_MD_ONLY_SWR_SUPPORTED");

			XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();

			// cmdType must not be null. Matching ignores case.
			if (cmdType.equalsIgnoreCase("refresh")) {

				// set grid defaults for startup
				HspDEDB hspDEDB = session.getHspJS(home).getDEDB(session.getHspSessionId());
				HspDimension dim = hspDEDB.getDimRoot(session.getMDdimId());
				if (dim == null)
					throw new InvalidDimensionException(Integer.toString(session.getMDdimId()));

				AdHocBackGroundPOV adHocBackGroundPOV = new AdHocBackGroundPOV();
				adHocBackGroundPOV.addMbrForDim(dim.getName(),dim.getName());

				// A grid with no values gets a default layout built from the dimension root.
				// Otherwise the free-form grid is processed against the background POV.
				if (adhocGrid2.isValsEmpty())
					adhocGrid2.createDefaultMbrsMDLayout(adHocBackGroundPOV, session.getMDdimId());
				else
					adhocGrid2.processFreeFormGridWithBackGroundPOV();

			} else if (cmdType.equalsIgnoreCase("zoomin")) {
				adhocGrid2.ZoomIn();
			} else if (cmdType.equalsIgnoreCase("zoomout")) {
				adhocGrid2.ZoomOut();
			} else if (cmdType.equalsIgnoreCase("submit")) {
				if(!adhocGrid2.dimsInitialzed()){
					adhocGrid2.processFreeFormGridWithBackGroundPOV();
					adhocGrid2.adHocLoadGrid();
				}
				

				// Submit saves and writes the grid, then returns early. The reload and write at
				// the end of this method are skipped.
				adhocGrid2.save();
				adHocWriteFormGrid(response, adhocGrid2);
				response.submit();
				return;

			} else if (cmdType.equalsIgnoreCase("keepOnly")) {
				adhocGrid2.keepOnly();
			} else if (cmdType.equalsIgnoreCase("removeOnly")) {
				adhocGrid2.removeOnly();
			} else if (cmdType.equalsIgnoreCase("pivot")) {
				throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			} else if (cmdType.equalsIgnoreCase("pivot2pov")) {
				throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}

			// Any other command, including one not listed, falls through to a reload and write of
			// the grid.
			adhocGrid2.adHocLoadGrid();
			adHocWriteFormGrid(response, adhocGrid2);
		} 
		response.submit();
		logger.exiting();
	}
	
	public void saveCompositeForm() throws Exception, InvalidFormException {
		logger.entering();
		
		called = true;
		saveCompositeGrid (true);
	
		logger.exiting();
	}
	
	
	private void saveCompositeGrid(boolean bOnlone) throws Exception, InvalidFormException
	{	
		HspJS hspJS = session.getHspJS(home);
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		// Requires a composite form already held in xmlCompositeGrid. Stored per-form preferences
		// are passed to the write.
		if (!hspSecDB.userHasCompositeFormAccess(xmlCompositeGrid.form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		response.startResponse("WriteBackCompositeForm");
		xmlCompositeGrid.write(response, compositeFormPrefsMap, getUserID (hspJS, session));
		response.submit();
	}

	
	public void saveAdhocGrid() throws Exception, InvalidFormException
	{
		logger.entering();
		
		called = true;
		
		if (null == "sID")
			throw new IllegalArgumentException();
			
		XMLAdhocGrid adhocGrid = getAdhocGrid();
		
		// With no adhoc grid, an empty SaveGrid response is still sent.
		if (adhocGrid != null)
		{
			HspFormGrid grid = adhocGrid.save();
			
			HspJS hspJS = session.getHspJS(home);
			int hspSessiond = session.getHspSessionId();
			HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(hspSessiond);
			
			setFormGridPreferences(grid);
	
			HspWebGrid webGrid = 
				hspFMDB.getWebGrid(grid, 
					                true, session.getHspSessionId());
			
			// A read-only form marks every cell read-only before it is written.
			if(adhocGrid.bFormReadOnly)
				webGrid.setAllReadOnly();
			
			XMLFormGrid xmlGrid = 
				new XMLFormGrid(grid, webGrid, 
					adhocGrid.getFormDef(), true, 
					adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), 
					getHspBaseMsg());
	
			xmlGrid.setInfoMessage(adhocGrid.getInfoMessage());
			
			xmlGrid.setAdhocMode();
			response.startResponse("SaveGrid");
			xmlGrid.write(response, getUserID (hspJS, session));
			response.submit();
		}
		else
		{
			response.startResponse("SaveGrid");
			response.submit();
		}
		
		logger.exiting();
	}
	
	public void uploadOfflineForm() throws Exception{
		logger.entering();
		// Offline synchronisation. The response carries only the info message.
		saveFormGrid (false);
		session.getHspJS(home);
		logger.exiting();
		
	}
	 
	/**
	 * Writes back only formatting information, not data values changes
	 * @throws Exception
	 */
	public void saveFormStyles() throws Exception {
		logger.entering();
	
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		
	    // Requires a form grid already held in xmlGrid. Its id selects the form to check.
	    HspForm form = hspFMDB.getForm (xmlGrid.getId(), session.getHspSessionId());
	    if (null == form)
	    {
	      throw new HspRuntimeException("MSG_NO_FORM EXIST");
	    }
		
		if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		
		xmlGrid.saveExcelFormatting ( );
		
		// Reloads after saving formats so the written grid reflects the stored state.
		xmlGrid.reLoadCurrentPage (hspFMDB, session.getHspSessionId());
	
		response.startResponse("SaveFormStyles");
		xmlGrid.write(response, getUserID (hspJS, session));
		response.submit();
	
		logger.exiting();
	}
	
	private void saveFormGrid(boolean online) throws IOException, SAXException, LoginException, Exception
	{
		logger.entering(online);
		
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		
	    HspForm form = hspFMDB.getForm (xmlGrid.getId(), session.getHspSessionId());
	    if (null == form)
	    {
	      throw new HspRuntimeException("MSG_NO_FORM EXIST");
	    }
		
		if(!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
	
		if (!online)
		{
			// The session form id is updated before the offline check, so it changes even when
			// that check throws.
			if (session.getFormId() != xmlGrid.getId())
				session.setFormId(xmlGrid.getId());
			
			if (!form.OfflineUsageEnabled())
			{
				Properties p = new Properties();					
				p.put("FORM_NAME", form.getName());
				throw new HspRuntimeException("MSG_FORM_NOT_AVAIL_FOR_OFFLINE_SYNC_FAILED",p);
			}
		}
		else
		{	
			// Online saves reset the session form id to -1.
			session.setFormId(-1);
		}
	
		// The save comes before the reload, so the response shows the stored values. Online gets
		// the full grid, offline only the info message.
		xmlGrid.save(hspFMDB, session.getHspSessionId(), session.getApplication(), true);
		
		xmlGrid.reLoadCurrentPage (hspFMDB, session.getHspSessionId());
	
		if (online)
			response.startResponse("WriteBack");
		else
			response.startResponse("SyncBack");
	
		if (online)
			xmlGrid.write(response, getUserID (hspJS, session));
		else
			xmlGrid.writeInfoMessage(response);
			
		response.submit();
		logger.exiting();
	}

 }
