/*
 * Saves the settings posted from the preferences and application-settings pages, then always
 * answers with a redirect to a page chosen along the way. The request is read once into local
 * values, and the theme cookie and font-size session value are handled first. The Action value and
 * the SettingMode parameter then pick one path: hub registration or unregistration, user
 * migration, a plain redisplay, saving system default preferences, saving advanced application
 * settings, or saving the current user's own preferences. Every path records its outcome on the
 * planning bean through setInformationMessage under the page id held in infoPage. Every path then
 * redirects to returnPage plus sQueryString, so those two values and infoPage form the state the
 * branches share. Any Throwable escaping the main try is logged, turned into a localized error
 * message and answered with the same kind of redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.security.HspUserProvisioningMigrator;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet whose only request work is Handle; the small private helpers either write the hub server
 * entry into the system config or build an updated system config from the advanced-settings form.
 */
public class HspSaveUserPrefs extends HspHttpServlet {
  
    /** Object to handle logging */
    private final static HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Page id used as infoPage when no branch picks another, so messages land on the user
     * preferences page; it is an instance field that the shown code only reads.
     */
    int USER_PREFERENCES = 16;
    
  /** Initializes the servlet. */
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);

  }
  
  /**
   * Runs one form post to completion and never writes a page body itself, only cookies, session
   * attributes and a redirect. HspMsgs may be replaced mid-way when a Lang parameter is sent, and
   * every label comparison after that uses the replaced bundle.
   */
  protected void Handle(HspHttpServletRequest request,
                        HttpServletResponse response,
                        HyperionPlanningBean HspPlanning,
                        HttpSession session,
                        HspBaseMsgs HspMsgs,
                        HspImages HspImgs,
                        String appName)
    throws IOException {
    

    // Filled only just before each sendRedirect, from sHTTPPrefix, returnPage and sQueryString.
    String sSendTo = null;
    String sHTTPPrefix = null;
    // Until the masthead checks below are done, this string only records whether a RefreshMastHead
    // flag is needed; it is replaced by the request's own query string afterwards.
    String sQueryString = "";
    int numcount = 0;
    
    // Default target; registration-page and non-zero SettingMode requests overwrite it, and an
    // invalid session switches it to the logon page.
    String returnPage = "UserPreferences.jsp";
    int infoPage = USER_PREFERENCES;
    boolean isWorkspace = false;
    if(session.getAttribute("isWorkspace") != null)
    {
      isWorkspace = ((Boolean)session.getAttribute("isWorkspace")).booleanValue();
    }
    try{
	sHTTPPrefix=HspCSM.getBaseURL(request);
    // SettingMode picks the save branch: -1 saves system defaults, 1 saves advanced settings, 0
    // saves the user's own preferences. Any other non-zero value, for example 2, still redirects
    // to AppSettings.jsp but matches no save branch, so nothing is stored.
    int prevSetting = HspCSM.getIntegerFromString(request.getParameter("SettingMode"), 0);
    int currentSetting = HspCSM.getIntegerFromString(request.getParameter("selectSettings"), 0);
    
    String sEmail = request.getParameter("Email");
    int emailEnabled = HspCSM.getIntegerFromString(request.getParameter("EmailEnabled"), 0);
    // Each preference comes as a value parameter plus a useDefault parameter; only the presence of
    // the useDefault parameter matters, so even an empty value selects the default, stored as
    // useDefaultConstant or through a ToDefault setter.
    String sDefEmailEnabled = request.getParameter("useDefaultEmailEnabled");

    
    int pmNotification = HspUtils.getIntegerFromString(request.getParameter("PMNotification"), 0);
    String sDefPMNotification = request.getParameter("useDefaultPMNotification");


    int jobConsoleEmailEnabled = HspCSM.getIntegerFromString(request.getParameter("JobConsoleEmailEnabled"), 0);
    String sDefJobConsoleEmailEnabled = request.getParameter("useDefaultJobConsoleEmailEnabled");
    
    int cCAppOwner = HspCSM.getIntegerFromString(request.getParameter("CCAppOwner"), 0);
    String sDefCCAppOwner = request.getParameter("useDefaultCCAppOwner");

    int aliasInMbrSel = HspCSM.getIntegerFromString(request.getParameter("AliasInMbrSel"), 0);
    String sDefAliasInMbrSel = request.getParameter("useDefaultAliasInMbrSel");
    
    int descInMbrSel = HspCSM.getIntegerFromString(request.getParameter("DescInMbrSel"), 0);
    String sDefDescInMbrSel = request.getParameter("useDefaultDescInMbrSel");
    
    int showPUAlias = HspCSM.getIntegerFromString(request.getParameter("ShowPUAlias"), 0);
    String sDefShowPUAlias = request.getParameter("useDefaultShowPUAlias");
    
    int showNotStarted = HspCSM.getIntegerFromString(request.getParameter("ShowNotStarted"), 0);
    String sDefShowNotStarted = request.getParameter("useDefaultShowNotStarted");

    String sAction = request.getParameter("Action");

    // The second argument to each integer helper is the fallback it receives when the parameter
    // cannot supply a number; these fallbacks differ per field and are kept as written.
    int thousandsSeparator = HspCSM.getIntegerFromString(request.getParameter("ThousandsSeparator"), 255);
    String sDefThousandsSeparator = request.getParameter("useDefaultThousandsSeparator");

    int decimalSeparator =  HspCSM.getIntegerFromString(request.getParameter("DecimalSeparator"), 255);
    String sDefDecimalSeparator = request.getParameter("useDefaultDecimalSeparator");

    int negativeStyle = HspCSM.getIntegerFromString(request.getParameter("NegativeStyle"), 255);
    String sDefNegativeStyle = request.getParameter("useDefaultNegativeStyle");
    
    int negativeColor = HspCSM.getIntegerFromString(request.getParameter("NegativeColor"), 255);
    String sDefNegativeColor = request.getParameter("useDefaultNegativeColor");
    
    int aliasTableId = HspCSM.getIntegerFromString(request.getParameter("AliasTable"), 14);
    String sDefAliasTableId = request.getParameter("useDefaultAliasTable");
    
    int pageElements = HspCSM.getIntegerFromString(request.getParameter("pageElements"), 14);
    String sDefPageElements = request.getParameter("useDefaultpageElements");
    
    
    int accessControlPageSize = HspUtils.getIntegerFromString(request.getParameter("accessControlPageSize"), 25);
    String sDefAccessControlPageSize = request.getParameter("useDefaultaccessControlPageSize");
    
    
    int pageSearch = HspUtils.getIntegerFromString(request.getParameter("pageSearch"), 100);
    String sDefPageSearch = request.getParameter("useDefaultpageSearch");
    
    int pageDisplay = HspUtils.getIntegerFromString(request.getParameter("pageDisplay"), 0);
    String sDefPageDisplay = request.getParameter("useDefaultpageDisplay");
    
    
    // Unlike the other default switches, this one is parsed as a boolean instead of being tested
    // for presence.
    boolean useDefaultPrintOptions = HspUtils.getBooleanFromString(request.getParameter("useDefaultPrintOptions"), false);
    
    // Used only by the advanced-settings branch, where it sets the config's full-name flag when
    // equal to 1.
    int usefullname = HspCSM.getIntegerFromString(request.getParameter("usefullname"), 0);

    int enableMRU = HspCSM.getIntegerFromString(request.getParameter("enableMRU"), 0);
    String sDefEnableMRU = request.getParameter("useDefaultenableMRU");
    
    int enableMRUScreen = HspCSM.getIntegerFromString(request.getParameter("enableMRUScreen"), 1);
    String sDefEnableMRUScreen = request.getParameter("useDefaultenableMRUScreen");

    int useAJAXDataEntryMode = HspCSM.getIntegerFromString(request.getParameter("useAJAXDataEntryMode"), 1);
    String sUseAJAXDataEntryMode = request.getParameter("useDefaultuseAJAXDataEntryMode");
    
    int showConsolidationOperators =  HspCSM.getIntegerFromString(request.getParameter("showConsolidationOperator"), 1000);
    String sShowConsolidationOperators = request.getParameter("useDefaultshowConsolidationOperator");

    int formWarning = HspUtils.getIntegerFromString(request.getParameter("formWarning"), 1500);
    String sDefFormWarning = request.getParameter("useDefaultformWarning");

    // Number of indexed user-variable rows posted as VAR_IDn and MEMBER_VALUEn; it bounds the loop
    // in the user-preferences branch.
    String count = request.getParameter("Numcount");

    String sDefDateFormat = request.getParameter("useDefaultDateFormat");
    String dateFormat = request.getParameter("dateFormat");
    
    // Both ids fall back to -1, so when neither parameter is sent they compare equal and no owner
    // change happens.
    int newAppOwnerId = HspCSM.getIntegerFromString(request.getParameter("makeAppOwner"), -1);
    int oldAppOwnerId = HspCSM.getIntegerFromString(request.getParameter("CurrentApplicationOwnerId"), -1);

    if (count != null)
    {
      // Parsed strictly, so a non-numeric Numcount throws here and the outer catch turns it into
      // an error message and a redirect before any save.
      numcount = Integer.parseInt(count);
    }
    
	// Looks up the current theme cookie value; if several cookies carry that name the last one
	// wins, and no cookie leaves an empty string.
	String oldCookieHCVal = null;
	Cookie[] aCookies = request.getCookies();
	if (aCookies != null)
	for (int i = 0; i < aCookies.length; i++)
	{
		if (aCookies[i].getName().equals("ORA_HP_HCCookie"))
			oldCookieHCVal = aCookies[i].getValue();
	
	}
	if (oldCookieHCVal == null) oldCookieHCVal = "";
	String themeName  = request.getParameter("uitheme");	
	// The cookie is written only for a real action. A missing Action or the show-settings label
	// leaves the browser's theme untouched, and a null from createAccessibilityCookie is skipped.
	if(sAction != null && !sAction.equals(HspMsgs.LABEL_SHOW_SETTINGS))
	{
		if ((themeName != null) && (themeName.length() > 0))
		{
			Cookie HCCookie = HspUtils.createAccessibilityCookie(themeName);
			if(HCCookie != null)
			{
				// The path is set to the base URL so the cookie travels with later requests under
				// the same prefix.
				HCCookie.setPath(sHTTPPrefix);
				response.addCookie(HCCookie);
			}
		}
	}
	// Compares the old value with the posted one. When uitheme is absent, "".equals(null) is
	// false, so a request without a theme also asks for a masthead refresh.
	if (! oldCookieHCVal.equals(themeName)){
		sQueryString = HspCSM.addParameter(sQueryString, "RefreshMastHead", "true");		
	}
	
	// Same pattern as the theme: the old font size comes from the session, and null becomes "" so
	// the comparison below cannot fail.
	String oldSessionTextSizeVal = (String)session.getAttribute("FONT_SIZE");
	if (oldSessionTextSizeVal == null) oldSessionTextSizeVal = "";
	
	String textSize  = request.getParameter("textsize");
	if(sAction != null && !sAction.equals(HspMsgs.LABEL_SHOW_SETTINGS))
	{
		if (textSize != null && textSize.length() > 0){
			// Only a non-empty size replaces the session value, so an empty textsize leaves the
			// current size in place but still counts as a change below.
			session.setAttribute("FONT_SIZE", textSize);
		}
	}
	if (! oldSessionTextSizeVal.equals(textSize)){
		sQueryString = HspCSM.addParameter(sQueryString, "RefreshMastHead", "true");		
	}
	
      
    Vector links = new Vector();
    HspSystemCfg cfg = null;
    final int useDefaultConstant = -1;
          // Captures whether either comparison added the flag before sQueryString is overwritten
          // with the request's query string. Re-applying the flag afterwards keeps it from being
          // lost.
          boolean refreshMastHead = sQueryString.length() > 0;
          // From here on sQueryString carries the incoming parameters into every redirect, with
          // branch results substituted into it.
          sQueryString  = HspCSM.getQueryString(request);
              if ( sQueryString == null ) sQueryString = "";
          if (refreshMastHead) sQueryString = HspCSM.substituteParameter(sQueryString, "RefreshMastHead", "true");

          // The cookie and font-size updates above have already run by this point. The throw lands
          // in the outer catch, which redirects to the logon page chosen here with an
          // invalid-session message.
          if ( !HspPlanning.IsValid() )
          {
                  // invalid session: send the user back to the logon page
                  infoPage = HspConstants.LOGON;
                  returnPage = "LogOn.jsp";
                  throw new HspRuntimeException("MSG_INVALID_SESSION");
          }
                  String sLang = request.getParameter( "Lang" );
                  // The literal text "null" is ignored as well as a missing value. The bundle must
                  // be swapped before sAction is defaulted and compared, because the labels come
                  // from it.
                  if ( sLang != null && ! sLang.equals( "null" ) )
                      HspMsgs = HspCSM.getHspMsgs(session, sLang);
                  
                  HspPrefs defaultPrefs = null;
                  // A missing Action is treated as a save, so the comparisons below never see
                  // null.
                  if (sAction == null) sAction = HspMsgs.LABEL_SAVE;
                          // Loaded for every request but read only by the system-defaults branch.
                          defaultPrefs =HspPlanning.getDefaultPreferences();
                  boolean fromRegisterAppPage = HspCSM.getBooleanFromString(request.getParameter("FROM_REGISTRATION_PAGE"), false);
                  if (fromRegisterAppPage) {
                    returnPage = "Pop_RegisterApplication.jsp";
                  }
               // Overrides the registration-page target. Any non-zero mode returns to the settings
               // page with the selected tab passed as SETTING.
               if(prevSetting != 0)
                {
                    returnPage = "AppSettings.jsp";
                    infoPage = HspConstants.APPLICATION_SETTINGS;
                    sQueryString = HspCSM.addParameter(sQueryString, "SETTING", currentSetting);
                }      
            HspUser newAppOwnerUser = null;
		  // Hub registration: the server entry is saved in the system config and the application
		  // is attached to a project according to APP_REGISTER_TYPE. Any failure inside the inner
		  // try becomes a failure message with RegisteredHub=false.
		  if (sAction.equals(HspMsgs.LABEL_HUB_REGISTER)) {      
				  int selectedProjectType = HspCSM.getIntegerFromString(request.getParameter("APP_REGISTER_TYPE"),0);
                  // Stored in the session before the work starts, so the chosen type is available
                  // to the next page whether or not registration succeeds.
                  session.setAttribute("ProjectSelectionType",new Integer(selectedProjectType) );
				
				  String selectedProjectName = request.getParameter("PROJECT_LIST");
				  if(selectedProjectName != null)
				  {
					selectedProjectName =  selectedProjectName.trim();
				  }
				  String newProjectName = request.getParameter("PROJECT_NAME");
				  if(newProjectName != null)
				  {
					  newProjectName =  newProjectName.trim();
				  }
				  
				try {
				    //update the EIE server in system config - get system config from the server;
				      cfg = HspPlanning.getSystemCfg();
				      // A null config aborts registration through the inner catch, giving the
				      // cannot-register message instead of a NullPointerException later.
				      if(cfg == null)
					  {
						throw new RuntimeException("System Config is Null - Not an administrator or Application Owner");
					  }
					  
					  // Register this Planning instance with the EIE server
					  String planningBaseURL = HspPlanning.getHspJS().getCreatorURL();
					  HspPlanning.registerPlanningInEieServer(planningBaseURL);
					  // Runs only after registerPlanningInEieServer returns, so a registration
					  // failure leaves the stored server entry untouched.
					  updateSystemCfgForEIEServer(cfg, HspPlanning);

					  // 2: add to an existing project, 1: create a new project
					  if(selectedProjectType == 2) 
					  {
					   // With a type other than 1 or 2, registration and the config update still
					   // happen, no project is touched, and the success message is still shown.
					   HspPlanning.addApplicationToExistingProject(selectedProjectName, true);
					   HspPlanning.setHubRoleForUser(HspPlanning.getUser());
					  }
					  else if(selectedProjectType == 1) 
					  {
						HspPlanning.addApplicationToExistingProject(newProjectName, false);
						HspPlanning.setHubRoleForUser(HspPlanning.getUser());
					  }
					  sQueryString = HspCSM.substituteParameter(sQueryString, "RegisteredHub","true");
					  // HubRegistrationAction is true on both outcomes; RegisteredHub alone tells
					  // success from failure.
					  sQueryString = HspCSM.substituteParameter(sQueryString, "HubRegistrationAction","true");
					  HspPlanning.setInformationMessage(infoPage,
						   HspMsgs.MSG_HUB_REGISTER_SERVER_SUCCESS, HspImgs.IMG_INFO_MSG);

				} catch (Exception e) {
					 sQueryString = HspCSM.substituteParameter(sQueryString, "RegisteredHub","false");
					 sQueryString = HspCSM.substituteParameter(sQueryString, "HubRegistrationAction","true");
					 HspPlanning.setInformationMessage(infoPage,
					 HspMsgs.MSG_CANT_REGISTER_HUB, HspImgs.IMG_ERROR_MSG);
				}
				
				// Each special action redirects and returns here, so none of the preference save
				// branches run for it.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;	
			}
			else if (sAction.equals(HspMsgs.LABEL_UNREGISTER_HUB)) {
				try {
					// Any exception from unregistering is reported as a failure message with
					// UnRegisteredHub=false; it is not rethrown.
					HspPlanning.unRegisterPlanningInEieServer();
					sQueryString = HspCSM.substituteParameter(sQueryString, "UnRegisteredHub","true");
					HspPlanning.setInformationMessage(infoPage,
							 HspMsgs.MSG_HUB_UNREGISTERED_SUCCESSULLY, HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
				    sQueryString = HspCSM.substituteParameter(sQueryString, "UnRegisteredHub","false");
					HspPlanning.setInformationMessage(infoPage,
							 HspMsgs.MSG_CANT_UNREGISTER_HUB, HspImgs.IMG_ERROR_MSG);
				}
				
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;	
			}
			else if(sAction.equals(HspMsgs.BUTTON_MIGRATE_USERS_GROUPS)) {
        try {
          String planningURL = HspPlanning.getHspJS().getCreatorURL();
          // Built with the planning bean's JS object, session id and creator URL, and used once
          // per request.
          HspUserProvisioningMigrator migrator = new HspUserProvisioningMigrator(HspPlanning.getHspJS(), HspPlanning.getSessionId(), planningURL);
          // Errors from an earlier run are cleared first, so the next page only shows errors from
          // this attempt.
          session.removeAttribute("MIGRATION_ERROR_LIST");
          boolean success = migrator.migrate();
          if (!success) {
            List errorList = migrator.getErrors();
            // The error list is stored only when the migration reports failure and supplies a
            // non-null list.
            if (errorList != null) {
              session.setAttribute("MIGRATION_ERROR_LIST", errorList);
            }
            sQueryString =  HspCSM.substituteParameter(sQueryString, "MigratedUsers", "false");
            HspPlanning.setInformationMessage(infoPage,
                                              HspMsgs.MSG_MIGRATE_USERS_FAILED,
                                              HspImgs.IMG_ERROR_MSG);
          } else {
						sQueryString =  HspCSM.substituteParameter(sQueryString, "MigratedUsers", "true");
            HspPlanning.setInformationMessage(infoPage,
                                              HspMsgs.MSG_MIGRATE_USERS_SUCCESS,
                                              HspImgs.IMG_INFO_MSG);
          }
        } catch (Exception e) {
					sQueryString =  HspCSM.substituteParameter(sQueryString, "MigratedUsers", "false");
          HspPlanning.setInformationMessage(infoPage,
                                            HspCSM.getExceptionMessage(e, (Locale[])HspUtils.enumToArray(request.getLocales())),
                                            HspImgs.IMG_ERROR_MSG);
        }
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;
      }
      else if (sAction.equals("Force User Migration")) {
        try {
          cfg = HspPlanning.getSystemCfg();
          // The clone is what gets changed and saved; cfg itself is left as read.
          HspSystemCfg clonedCfg = (HspSystemCfg) cfg.cloneForUpdate();
		  clonedCfg.setCssVersion(3);
          HspPlanning.saveSystemCfg(clonedCfg);
          session.removeAttribute("MIGRATION_ERROR_LIST");
        } catch (Exception e) {
		  sQueryString =  HspCSM.substituteParameter(sQueryString, "MigratedUsers", "false");
          HspPlanning.setInformationMessage(infoPage,
                                            HspCSM.getExceptionMessage(e, (Locale[])HspUtils.enumToArray(request.getLocales())),
                                            HspImgs.IMG_ERROR_MSG);
        }
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
			else if (sAction.equals(HspMsgs.LABEL_SHOW_SETTINGS) || sAction.equals(HspMsgs.BUTTON_RESET)) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;	
			}
                        // beginning of install defaults.
            else if (prevSetting == -1) {
                    HspPrefs updatablePrefs = (HspPrefs)defaultPrefs.cloneForUpdate();
                    try {
            			// Two default styles are used below: boolean settings with a ToDefault
            			// setter and int-taking setters given -1. Example: CCAppOwner=1 without
            			// the default flag calls setCCAppOwner(true) and then clears the default
            			// marker. With the flag present, only the marker is set and the stored
            			// value stays as it was.
            			if (sDefCCAppOwner != null)
            				updatablePrefs.setCCAppOwnerToDefault(true);
            			else {
            				updatablePrefs.setCCAppOwner( cCAppOwner == 1);
            				updatablePrefs.setCCAppOwnerToDefault(false);
            			}

            			if (sDefEmailEnabled != null)
            				updatablePrefs.setEmailEnabled( useDefaultConstant);
            			else
            				updatablePrefs.setEmailEnabled(emailEnabled == 1);

                        if (sDefPMNotification != null)
                            updatablePrefs.setPmNotification( useDefaultConstant);
                        else
                            updatablePrefs.setPmNotification(pmNotification);

            			if (sDefJobConsoleEmailEnabled != null)
                            updatablePrefs.setNotifyJobStatusChangeToDefault(true);
                        else {
                            // Like CCAppOwner, the value is written before the default marker is
                            // cleared.
                            updatablePrefs.setNotifyJobStatusChange(jobConsoleEmailEnabled == 1);
                            updatablePrefs.setNotifyJobStatusChangeToDefault(false);
                        }

            			if (sDefAliasInMbrSel != null)
            				updatablePrefs.setAliasInMbrSel( useDefaultConstant);
            			else
            				updatablePrefs.setAliasInMbrSel(aliasInMbrSel == 1);

                        if (sDefDescInMbrSel != null)
                            updatablePrefs.setDescInMbrSel( useDefaultConstant);
                        else
                            updatablePrefs.setDescInMbrSel(descInMbrSel == 1);

            			if (sDefShowPUAlias != null)
            				updatablePrefs.setShowPUAliasToDefault(true);
            			else {
            				updatablePrefs.setShowPUAlias(showPUAlias == 1);
            				updatablePrefs.setShowPUAliasToDefault(false);
            			}

            			if (sDefShowNotStarted != null)
            				updatablePrefs.setShowNotStartedToDefault(true);
            			else {
            				updatablePrefs.setShowNotStarted(showNotStarted == 1);
            				updatablePrefs.setShowNotStartedToDefault(false);
            			}
            			
            			// Example: ThousandsSeparator=2 without its default flag stores 2; with
            			// the flag present, -1 is stored whatever value was posted.
            			updatablePrefs.setThousandsSeparator(sDefThousandsSeparator != null ? useDefaultConstant : thousandsSeparator);
            			updatablePrefs.setDecimalSeparator(sDefDecimalSeparator != null ? useDefaultConstant : decimalSeparator);
            			updatablePrefs.setNegativeStyle(sDefNegativeStyle != null ? useDefaultConstant : negativeStyle);
            			updatablePrefs.setNegativeColor(sDefNegativeColor != null ? useDefaultConstant : negativeColor);
            			updatablePrefs.setPageSearch(sDefPageSearch != null ? useDefaultConstant : pageSearch);
            			updatablePrefs.setPageDisplay(sDefPageDisplay != null ? useDefaultConstant : pageDisplay);
                                
            			if (sDefEnableMRU != null)
            				updatablePrefs.setEnableMRU(useDefaultConstant);
            			else
            				updatablePrefs.setEnableMRU(enableMRU == 1);

                        if (sDefEnableMRUScreen != null)
                            updatablePrefs.setEnableMruScreen(useDefaultConstant);
                        else
                            updatablePrefs.setEnableMruScreen(enableMRUScreen);
        
            			updatablePrefs.setFormWarning(sDefFormWarning != null ? useDefaultConstant : formWarning);
            			updatablePrefs.setAliastblId(sDefAliasTableId != null ? useDefaultConstant : aliasTableId);
                        updatablePrefs.setPageSize(sDefPageElements != null ? useDefaultConstant : pageElements);
                        updatablePrefs.setAccessControlPageSize(sDefAccessControlPageSize != null ? useDefaultConstant : accessControlPageSize);
            			// This branch ignores useDefaultDateFormat and stores the posted
            			// dateFormat, which may be null.
            			updatablePrefs.setDateFormat(dateFormat);

                        if (sUseAJAXDataEntryMode != null)
                            updatablePrefs.setUseAjaxMode(useDefaultConstant);
                        else
                        	updatablePrefs.setUseAjaxMode(useAJAXDataEntryMode);
                          
                        // Show Consolidation operators preference                          
                        if (sShowConsolidationOperators != null)
                            updatablePrefs.setShowConsolOp(useDefaultConstant);
                        else
                            updatablePrefs.setShowConsolOp(showConsolidationOperators);

                        // The attribute date format lives in the system config, not the
                        // preferences, and is saved before the default preferences. A later
                        // failure in updateDefaultPreferences therefore still leaves this config
                        // change saved.
                        cfg =  HspPlanning.getSystemCfg();
						cfg = (HspSystemCfg)cfg.cloneForUpdate();
						if (null != cfg)
                        {
                            // Update the attribute date format
                            String attributeDateFormat = request.getParameter("AttrDateFmt");
                            // Stored as posted; a missing AttrDateFmt passes null to the setter.
                            cfg.setDateFmt(attributeDateFormat);
                            HspPlanning.saveSystemCfg(cfg);
                        }

                        HspPlanning.updateDefaultPreferences(updatablePrefs);
                        HspPlanning.setInformationMessage(infoPage,
                                    HspMsgs.MSG_SYSTEM_DEFAULT_PREFERENCES_SAVED, HspImgs.IMG_INFO_MSG);
            		} catch (Exception e) {
        				HspPlanning.setInformationMessage(infoPage,
                                    HspMsgs.MSG_CANT_SAVE_DEFAULT_PREFERENCES, HspImgs.IMG_ERROR_MSG);
        			}
            }
                        // end of install defaults.
            // saving the advanced settings
            else if (prevSetting == 1) {
                    // Only a differing id triggers an owner change. The user is loaded and given
                    // the new role here, but it is written only after the config and links are
                    // saved below.
                    if (newAppOwnerId != oldAppOwnerId)
                    {
                        newAppOwnerUser  = HspPlanning.getWorkingUser(newAppOwnerId);
                        // Update his permission to app-owner
                        newAppOwnerUser.setUserRole(3);
                    }
                    // Returns null for users who are neither application owner nor admin, and then
                    // the config save below is skipped. It runs outside the inner try, so its
                    // email-server exception goes to the outer catch and stops the links and owner
                    // from being saved.
                    cfg = setSystemCfgSettings(request, HspPlanning, usefullname);

					String tlId = null;
					String tlName = null;
					String tlURL = null;
					String tlUserType = null;
					String sTempParam = "";
					int sTempIntParam = -1;
					HspLink tempLink = null;

					// Reads indexed tool links tlId0, tlName0, tlURL0, tlUserType0, then index 1,
					// and so on. The loop test sees the last value read, which is the URL, so it
					// stops after the first index with no tlURL.
					for(int i=0; sTempParam != null; i++)
					{
						tempLink = new HspLink();
						tlId = "tlId" + Integer.toString(i);
						// The fallback is whatever the previous read left in sTempIntParam.
						// Example: with tlUserType0=2 and no tlId1, link 1 gets id 2, and the
						// first link's fallback is -1.
						sTempIntParam = HspCSM.getIntegerFromString(request.getParameter(tlId),sTempIntParam );
						tempLink.setIdForCache(sTempIntParam);

						tlName = "tlName" + Integer.toString(i);
						sTempParam = request.getParameter(tlName);
						tempLink.setLinkName(sTempParam);
						// The name also serves as the description, so both share one value.
						tempLink.setLinkDesc(sTempParam);

						tlURL = "tlURL" + Integer.toString(i);
						sTempParam = request.getParameter(tlURL);
						tempLink.setLinkURL(sTempParam);

						tlUserType = "tlUserType" + Integer.toString(i);
						sTempIntParam =HspCSM.getIntegerFromString(request.getParameter(tlUserType),sTempIntParam );
						tempLink.setUserType( sTempIntParam );

						
						// Only links with a URL are kept. The final probe object that ended the
						// loop is discarded, and a link with a URL but no name is still added.
						if(sTempParam != null)
						{
							links.addElement(tempLink);
						}
						
					}

					
            // Order is config, then links, then owner. A failure part-way leaves earlier saves in
            // place while showing one failure message.
            try {
                if (cfg != null) {
                		HspPlanning.saveSystemCfg(cfg);
                }
                
				// Called even with an empty vector, as when no tlURL0 is sent; ToolsLinkPresent is
				// then set regardless of how many links were saved.
				HspPlanning.saveToolsLinks(links);
				sQueryString = HspCSM.substituteParameter(sQueryString, "ToolsLinkPresent","true");
                if (null != newAppOwnerUser) {
                        HspPlanning.updateUser(newAppOwnerUser);
                }
					HspPlanning.setInformationMessage(infoPage,
									HspMsgs.MSG_SYSTEM_ADVANCED_PREFERENCES_SAVED,
									HspImgs.IMG_INFO_MSG);	
            } catch (Exception e) {
                // Only this branch logs the exception before replacing it with the generic
                // advanced-settings message.
                logger.fine(e);
                HspPlanning.setInformationMessage(infoPage,
                        HspMsgs.MSG_CANT_SAVE_ADVANCED_PREFERENCES, HspImgs.IMG_ERROR_MSG);
            }
            // end of saving advanced settings
            }
            else if(prevSetting == 0){
                    // The user's own preferences: cloned when they exist, or a fresh object when
                    // the user has none yet.
                    HspPrefs prefs = HspPlanning.getPreferences();
                        //If a user logs on for the first time, then prefs would be null.
                        if(prefs == null)
                            prefs = new HspPrefs();
                        else{
                            prefs = (HspPrefs) prefs.cloneForUpdate();
                        }

            			// Stored as posted, so a missing Email parameter passes null.
            			prefs.setEmail( sEmail);

            			// set this to default state;
            			prefs.setEmailOptions(0);


            			// Same value-or-default handling as the system-defaults branch, applied
            			// here to the current user's preferences.
            			if (sDefCCAppOwner != null)
            				prefs.setCCAppOwnerToDefault(true);
            			else {
            				prefs.setCCAppOwner( cCAppOwner == 1);
            				prefs.setCCAppOwnerToDefault(false);
            			}
            			
            			if (sDefEmailEnabled != null)
            				prefs.setEmailEnabled( useDefaultConstant);
            			else
            				prefs.setEmailEnabled( emailEnabled == 1);

                        if (sDefPMNotification != null)
                            prefs.setPmNotification( useDefaultConstant);
                        else
                            prefs.setPmNotification(pmNotification);

            			if (sDefJobConsoleEmailEnabled != null)
                            prefs.setNotifyJobStatusChangeToDefault(true);
                        else {
                            prefs.setNotifyJobStatusChange(jobConsoleEmailEnabled == 1);
                            prefs.setNotifyJobStatusChangeToDefault(false);
                        }

            			if (sDefAliasInMbrSel != null)
            				prefs.setAliasInMbrSel( useDefaultConstant);
            			else
            				prefs.setAliasInMbrSel( aliasInMbrSel == 1);

                        if (sDefDescInMbrSel != null)
                            prefs.setDescInMbrSel( useDefaultConstant);
                        else
                            prefs.setDescInMbrSel( descInMbrSel == 1);

            			if (sDefShowPUAlias != null)
            				prefs.setShowPUAliasToDefault(true);
            			else {
            				prefs.setShowPUAlias( showPUAlias == 1);
            				prefs.setShowPUAliasToDefault(false);
            			}

            			if (sDefShowNotStarted != null)
            				prefs.setShowNotStartedToDefault(true);
            			else {
            				prefs.setShowNotStarted( showNotStarted == 1);
            				prefs.setShowNotStartedToDefault(false);
            			}

            			prefs.setThousandsSeparator(sDefThousandsSeparator != null ? useDefaultConstant : thousandsSeparator);
            			prefs.setDecimalSeparator(sDefDecimalSeparator != null ? useDefaultConstant : decimalSeparator);
            			prefs.setNegativeStyle(sDefNegativeStyle != null ? useDefaultConstant : negativeStyle);
            			prefs.setNegativeColor(sDefNegativeColor != null ? useDefaultConstant : negativeColor);
            			prefs.setPageSearch(sDefPageSearch != null ? useDefaultConstant : pageSearch);
            			prefs.setPageDisplay(sDefPageDisplay != null ? useDefaultConstant : pageDisplay);
                                
            			if (sDefEnableMRU != null)
            				prefs.setEnableMRU(useDefaultConstant);
            			else
            				prefs.setEnableMRU(enableMRU == 1);

                        if (sDefEnableMRUScreen != null)
                            prefs.setEnableMruScreen(useDefaultConstant);
                        else
                            prefs.setEnableMruScreen(enableMRUScreen);
                            
            			prefs.setFormWarning(sDefFormWarning != null ? useDefaultConstant : formWarning);
            			prefs.setAliastblId(sDefAliasTableId != null ? useDefaultConstant : aliasTableId);
                        prefs.setPageSize(sDefPageElements != null ? useDefaultConstant : pageElements);
                        prefs.setAccessControlPageSize(sDefAccessControlPageSize != null ? useDefaultConstant : accessControlPageSize);
            			
            			// Unlike the defaults branch, this honours useDefaultDateFormat through
            			// its dedicated reset method.
            			if (sDefDateFormat != null)
            				prefs.setDateFormatToDefault();
            			else
            				prefs.setDateFormat(dateFormat);

                        if (sUseAJAXDataEntryMode != null)
                            prefs.setUseAjaxMode(useDefaultConstant);
                        else
                            prefs.setUseAjaxMode(useAJAXDataEntryMode);
            		    
                        if (sShowConsolidationOperators != null)
                            prefs.setShowConsolOp(useDefaultConstant);
                        else
                            prefs.setShowConsolOp(showConsolidationOperators);
                            
                    HspPDFPrintOptions userPrintOptions = null;
                    
                    
					// Missing checkbox parameters parse as false, so unchecked options overwrite
					// earlier true values. The existing options are loaded first only to fill the
					// object that is saved.
					if (!useDefaultPrintOptions)
                    {
                        userPrintOptions=HspPlanning.getUserPDFPrintOptions();
                        if(userPrintOptions == null)
                            userPrintOptions = new HspPDFPrintOptions();
                        
                        boolean formatData=HspCSM.getBooleanFromString(request.getParameter("formatData"), false);
                        boolean limitPrecision=HspCSM.getBooleanFromString(request.getParameter("limitPrecision"), false);
                        boolean showSupport=HspCSM.getBooleanFromString(request.getParameter("showSupport"), false);
                        boolean reverseSupport=HspCSM.getBooleanFromString(request.getParameter("reverseSupport"), false);
                        boolean showAdesc=HspCSM.getBooleanFromString(request.getParameter("showAdesc"), false);
                        boolean showCellNote=HspCSM.getBooleanFromString(request.getParameter("showCellNote"), false);
                        boolean showAttrib=HspCSM.getBooleanFromString(request.getParameter("showAttrib"), false);
                        boolean showCurrency=HspCSM.getBooleanFromString(request.getParameter("showCurrency"), false);
                        
                        userPrintOptions.formatData = formatData;
                        userPrintOptions.limitPrecision = limitPrecision;
                        // Support display and its reverse flag are set together through one
                        // setter, unlike the other options, which are public fields.
                        userPrintOptions.setShowSupport(showSupport, reverseSupport);
                        userPrintOptions.showAdesc = showAdesc;
                        userPrintOptions.showCellNote = showCellNote;
                        userPrintOptions.showAttrib = showAttrib;
                        userPrintOptions.showCurrency = showCurrency;
                    }


                    
                    try {
            			// Preferences are saved before print options; if savePreferences throws,
            			// the print options step is skipped and only the cannot-save message is
            			// set.
            			HspPlanning.savePreferences(prefs);
                                if(useDefaultPrintOptions)
                                {
                                    // Choosing defaults deletes the user's stored print options
                                    // instead of saving a copy of the defaults.
                                    HspPlanning.deleteUserPDFPrintOptions();
                                }
                                else
                                {
                                    HspPlanning.saveUserPDFPrintOptions(userPrintOptions);
                                }
                          

            			HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_PREFERENCES_SAVED,
            					HspImgs.IMG_INFO_MSG);

            		} catch (Exception e) {
                        HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_CANT_SAVE_PREFERENCES, HspImgs.IMG_ERROR_MSG);
            	    }
                        // User variables are processed even if saving preferences failed above,
                        // and their failures are tracked separately.
                        boolean failed = false;
                        // User variables arrive as VAR_ID0, VAR_ID1, and so on, with their
                        // values in MEMBER_VALUE0, MEMBER_VALUE1 and so on.
                        try{
		                        for(int i = 0; i < numcount; i++)
		                        {
		                          // Each variable has its own try, so one bad row sets failed but
		                          // does not stop the later rows.
		                          try{
		                          int varId = HspUtils.getIntegerFromString(request.getParameter("VAR_ID" + i),0);
		                          String membersString = request.getParameter("MEMBER_VALUE" + i);
		                          // A value holding a comma that is not already quoted is wrapped
		                          // in quotes. Example: a,b becomes "a,b", while b or "a,b" pass
		                          // unchanged. Only the trimmed copy is tested; the untrimmed text
		                          // is what gets wrapped.
		                          if(membersString!=null && membersString.trim().indexOf(",")!= -1 && !membersString.trim().startsWith("\""))
		                          {
		                          	StringBuffer buf = new StringBuffer();
		                            membersString = buf.append("\"").append(membersString).append("\"").toString();
		                          }
		                          HspUserVariable userVariable = HspPlanning.getUserVariable(varId);
		                          if(userVariable == null)
		                          {
		                            // A variable id that resolves to nothing, including the
		                            // fallback id 0 when VAR_IDn is missing, lands in the per-row
		                            // catch.
		                            throw new RuntimeException("UserVaraiable is null");
		                          }
		                          int dimId = userVariable.getDimId();
		                          Vector formCells = null;
		                          // Evaluates the posted member text for the variable's dimension.
		                          // Exactly one resulting cell is accepted; more than one or zero
		                          // throw with the matching message text.
		                          formCells = HspRTPUtils.getEvaluatedMembersVectorFromString(dimId, 0, membersString, HspPlanning);
		                          HspMember member = null;
		                          HspFormCell cell = null;
		                          if(formCells!= null)
		                          {
		                          	if(formCells.size() > 1)
		                          	{
		                          		throw new Exception(HspMsgs.MSG_SELECT_SINGLE_USER_VARIABLE_VALUE);
		                          	}
		                          	else if(formCells.size() == 0)
		                          	{
		                          		throw new Exception(HspMsgs.MSG_INVALID_USER_VARIABLE);
		                          	}
		                          	else if(formCells.size() == 1)
		                          	{
		                          		cell = (HspFormCell)formCells.get(0);
		                          		member = HspPlanning.getDimMember(dimId, cell.getMbrId());
		                          	}
		                          }
		                          // When evaluation returns null, member is still null and that
		                          // null is passed to setUserVariableValue.
		                          HspPlanning.setUserVariableValue(varId, member);
		                          if(!isWorkspace){
									// Cached grids are dropped after each successful variable, but
									// only outside the workspace.
									HspPlanning.invalidateAllCachedGrids();
								  }	
		                        	}
		                        	catch(Exception e)
		                        	{
		                        		failed = true;
		                        	}
		                        }
                        }
                        catch(Exception e){failed = true;}
                        // One shared message covers any number of failed rows. In the workspace it
                        // is also stored in the session under a key suffixed with the application
                        // name, so each application keeps its own.
                        if(failed)
                        {
                          HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_INVALID_USER_VARIABLE,
                            HspImgs.IMG_ERROR_MSG);
                          if(isWorkspace)
                          	session.setAttribute("MSG_INVALID_USER_VARIABLE." + appName, HspMsgs.MSG_INVALID_USER_VARIABLE);
                        }
        	} // Done saving simple form
        	// Shared exit for the three save branches and for SettingMode values that match none
        	// of them.
        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
       response.sendRedirect(sSendTo);
      } catch (Throwable t){
              if ( t != null ) {
                   logger.fine(t);
                  if(HspPlanning != null){
                        // The message helper takes an Exception, so a non-Exception Throwable such
                        // as an Error is wrapped before its text is looked up.
                        String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                        HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                  }
              }
              // sQueryString holds whatever stage it had reached when the failure happened,
              // possibly still just the masthead flag.
              sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
       response.sendRedirect(sSendTo);
       return;
      }
  }

	/**
	 * Logs into the hub with the user's SSO token and asks whether the current application is
	 * registered there. If it is, the server URL from the registry is stored; if not, the entry is
	 * cleared to null. The config is cloned, so the caller's cfg object is not modified; the saved
	 * clone is what changes.
	 */
	private void updateSystemCfgForEIEServer(HspSystemCfg cfg, HyperionPlanningBean HspPlanning) throws Exception {
		HspHub hspHub = new HspHub();
		hspHub.login(HspPlanning.GetSSOToken());
	    cfg = (HspSystemCfg)cfg.cloneForUpdate();
	 	if(hspHub.isAppRegisteredWithCMS(HspPlanning.getCurrentApplication())) {
			cfg.setEieServer(RegistryManager.getEIEServerURL());
	 	}
	 	else {
			cfg.setEieServer(null);
	 	}
		HspPlanning.saveSystemCfg(cfg);
	}

    /**
     * Builds, but does not save, an updated clone of the system config from the advanced form; the
     * caller saves it. It returns null when the user is neither application owner nor admin. The
     * substitution-variable display setting is the one change applied directly on the bean, so it
     * takes effect even if the caller's later save fails.
     */
    private HspSystemCfg setSystemCfgSettings(HttpServletRequest request, HyperionPlanningBean HspPlanning, int usefullname) throws Exception 
	{
        HspSystemCfg cfg = null;
        if ( HspPlanning.isApplicationOwner() || HspPlanning.isAdmin() ) {
			cfg =  HspPlanning.getSystemCfg();
			cfg = (HspSystemCfg)cfg.cloneForUpdate();
		
            cfg.setUsefullname(usefullname == 1);
            
            // A missing EmailServer becomes an empty string, which is accepted and stored to clear
            // the server.
            String sEmailServer = request.getParameter("EmailServer") == null ? "" : request.getParameter("EmailServer");            	   
            		
		if(sEmailServer.length() > 0)
		{
			// A non-empty server must contain a dot. Example: "mail" throws and nothing built here
			// is returned, while "mail.host" passes.
			if (sEmailServer.indexOf(".") == -1)
			{
				throw new Exception("Improper Email Server");
			}
		}
		
				// Missing emailCharset, calcEngine and loginLevel fall back to the config's
				// current values, so an absent field leaves the setting unchanged.
				int emailCharset = HspCSM.getIntegerFromString(request.getParameter("emailCharset"), cfg.getEmailCharset());            	  
		        cfg.setEmailCharset(emailCharset);
				
				
				int calcEngineOptions = HspCSM.getIntegerFromString(request.getParameter("calcEngine"), cfg.getCalcEngineOptions());            	  
		        cfg.setCalcEngineOptions(calcEngineOptions);

			int subsVarDispOpt = HspCSM.getIntegerFromString(request.getParameter("subsVarDisplayOpt"), 1);
			HspPlanning.setSubsVarDisplSetting(subsVarDispOpt);
            
            cfg.setEmailServer(sEmailServer);
			int loginLevel = HspCSM.getIntegerFromString(request.getParameter("loginLevel"), cfg.getLoginLevel());
            // The current user is passed along with the new level.
            cfg.setLoginLevel(HspPlanning.getUser(), loginLevel);
			// offline setting: bit 1 of the enabled modules mask
			int offlineEnabled = HspCSM.getIntegerFromString(request.getParameter("offlineEnable"), 0);
			int enabledBitMask= cfg.getEnabledModules();
			// Only an exact value of 1 sets bit 1 of the module mask. Any other value, including a
			// missing parameter, clears it, and the other bits keep their current state.
			if(offlineEnabled == 1)
			{
				enabledBitMask = HspUtils.setBitMask(enabledBitMask, 1, true);
			}
			else
			{
				enabledBitMask = HspUtils.setBitMask(enabledBitMask, 1, false);
			}
			cfg.setEnabledModules(enabledBitMask);
         }
        return cfg;
    }

  /** Returns a short description of the servlet. */
  public String getServletInfo() {
    return "Hyperion User Preferences Servlet";
  }
}
