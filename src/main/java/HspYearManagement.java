/*
 * Handles the year-dimension screens as a servlet: Handle reads the ACTION parameter and runs one
 * branch for adding years, validating a year member's formula, searching, saving member edits,
 * viewing, setting the calendar's current period and year, or switching pages. Each branch builds
 * a query string and ends with a redirect to a JSP. The HspPlanning bean carries state across the
 * redirect: information messages for a page slot and the member currently being edited. Any
 * failure is caught at the end of Handle, stored as an error message and redirected to returnPage.
 * findYear and getAdjustedPosition do a wrap-around search, getAliases collects alias form fields,
 * and resetQueryString rebuilds the parameters for the return trip.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.dynamictable.DTPersistenceUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspYear;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * All per-request values live in locals inside Handle, and the only fields are static constants
 * plus the shared logger, so no request state is kept on the servlet instance between calls.
 */
public class HspYearManagement extends HspHttpServlet
{
    /**
     * Shared by every request; exceptions are written at fine level, and the AddYears
     * number-format case at warn level with a message code.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Width of each row built by getAliases: column 0 holds the alias table id as an Integer,
     * column 1 the submitted alias text or null.
     */
    private static final int ALIAS_ARRAY_DIMENSIONS = 2; // [][0] = alias id  [][1] = alias name

    //Search Constants
    private static final int SEARCH_NEXT = 1;
    /**
     * These values are added to the position on each step in findYear, so -1 walks toward the
     * start of the sorted list and +1 toward the end, with getAdjustedPosition wrapping at either
     * end.
     */
    private static final int SEARCH_PREVIOUS = -1;
    
    
    /**
      * Called by the servlet container to indicate to a servlet that
      * the servlet is being placed into service.
      *
      * @param config The ServletConfig object passed through from the servlet engine that contains initialization information for the servlet.
      *
      * @exception ServletException If an exception occurred that interrupted the servlet's normal operation.
      *
      */
    public void init(ServletConfig config) throws ServletException
    {
        // Hands the config to the base class so its own setup runs; this servlet adds no setup of
        // its own.
        super.init(config);
    }
    
    /**
      * Called by the servlet container to allow the servlet to respond to a request.
      *
      * @param request The HttpServletRequest object that contains the request the client has made of the servlet.
      * @param response The HttpServletResponse object that contains the response the servlet sends to the client.
      * @param HspPlanning The HyperionPlanningBean object that contains Hyperion Planning specific information.
      * @param session The user's session Object.
      * @param HspMsgs The HspBaseMsgs object that contains Hyperion Planning Messages.
      *
      * @exception IOException If an input or output exception occurs
      *
      */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
    {
        // sSendTo is the redirect target each branch overwrites, returnPage is where the outer
        // catch redirects on error, and infoPage picks which page's message slot receives that
        // error.
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        String returnPage = "Dimensions.jsp";  //default page to return to in case of exception
        // Used only by the search branch: startPos is the index to search from, and
        // searchDirection the step added to it.
        int startPos = -1; // Starting Search Position - Used by searches
        int searchDirection = SEARCH_NEXT;      // Direction of Search - up or down
        int infoPage = HspConstants.DIMENSIONS;
        String searchString = null; // Search String
        int searchQualifier = -1; // Qualifier for the search
        String errMsg = null;
        int selectedMemberId = -1;
        int numPage = 1;
        boolean markedForDelete = false;
        boolean switchTabReq = false;    //tab-switching request
        int selectedTab = 0;
        boolean memberFormulaValidation = false;
        
        // Prefix for every redirect below, so each JSP name is resolved against the application's
        // base URL.
        sHTTPPrefix = HspCSM.getBaseURL(request);

        // Get the dimension id
        int dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
        // The second argument is the fallback, so a missing selectedMemberId becomes 255, not -1;
        // the later checks against -1 skip the member lookup only when -1 is actually sent.
        selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
        selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
        switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
        
        // This flag is tested right after AddYears and before any other action name, so any other
        // ACTION sent with memberFormulaValidation=true takes the validation branch.
        memberFormulaValidation = HspCSM.getBooleanFromString(request.getParameter("memberFormulaValidation"), false);
        switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);

        // Get the requested action
        String sAction = null;
        sAction = request.getParameter("ACTION");
        // The incoming query string is kept so the default redirect returns to the same view; null
        // becomes "" so the concatenation below never produces the text "null".
        sQueryString = HspCSM.getQueryString(request);
        if (sQueryString == null) 
        {
            sQueryString = "";
        }
        // Default target; when ACTION is missing or empty, the whole block below is skipped and
        // this URL is used by the final redirect.
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString); //default page to return
        
        // Do nothing if no action was requested
        if (sAction != null && sAction.length() > 0) 
        {
            // Filled by getAliases in the two edit branches and copied onto the cloned member.
            Object[][] aliases = (Object[][]) null;
            try 
            {
                String action = "";
                // If the session is invalid send to logon page
                if (!HspPlanning.IsValid()) 
                {
                    // Setting infoPage here has no effect on the redirect, which happens at once;
                    // DONE=false is appended to whichever page is chosen.
                    infoPage = HspConstants.LOGON;
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    // Requests from the popup go back to EditYear.jsp instead of LogOn.jsp,
                    // carrying DONE=false.
                    if(request.getParameter("submittedFromPopup") != null)
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
	            else 
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                    // Returning here ensures no action runs for an invalid session.
                    response.sendRedirect(sSendTo);
                    return;
                }

                // Get the language for localization
                String sLang = request.getParameter("Lang");
                // The check against the literal text "null" keeps the existing messages when the
                // page sends that string instead of a language code.
                if (sLang != null && !sLang.equals("null")) 
                {
                    HspMsgs = HspCSM.getHspMsgs(session, sLang);
                }

                /*===========================================================================================
                ADD 'N' YEARS
                 ============================================================================================*/
                if (sAction.equalsIgnoreCase("AddYears")) 
                {
                    // Like the other edit guards, this throw lands in the outer catch, which
                    // stores the message for the Dimensions page and redirects to returnPage,
                    // still Dimensions.jsp at this point.
                    if (!HspPlanning.isDimEditEnabled()) 
                    {
                        throw new Exception("Action not supported");
                    }
                    
                    try {

                        // A missing value falls back to 0 and fails the range check, so nothing is
                        // added; for example, with a limit of 10, AddYears=5 adds five years,
                        // while 0 or 11 are skipped without any message and the default redirect
                        // is used.
                        int numYearsToAdd = HspCSM.getIntegerFromString(request.getParameter("AddYears"), 0);

                        if(numYearsToAdd > 0 && numYearsToAdd <= HspPlanning.getMaxAddYears() )
                        {
                            // The inner catch keeps an add failure from reaching the outer catch:
                            // the error goes to the Dimensions message slot and the redirect below
                            // still runs.
                            try {
                                HspPlanning.addYears(numYearsToAdd);
                            }
                            catch(Throwable t) {
                                logger.fine(t);
                                errMsg = (HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales()));
                                HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                            }
                            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                        }
                    }
                    catch(NumberFormatException e) 
                    {
                        // Logged with a warning code; the request then continues to the common
                        // redirect at the end.
                        logger.warn("HSP-19504", e);
                    }
                }
                else if(memberFormulaValidation) 
                {
                    // Validation rebuilds the edited member from the form exactly as saveAliases
                    // does, but only stores it on the bean and checks the formula; nothing is
                    // saved here.
                    if (!HspPlanning.isDimEditEnabled()) 
                    {
                        throw new Exception("Action not supported");
                    }
                    //if we are coming from the validate button check the HspYear Object
                    //and validate the HspYear formula
                    HspMember year = null;
                    // Trimmed when present; a null formula means the field was not sent, and later
                    // it leaves the cloned formula as it was.
                    String memberFormula = request.getParameter("memberFormulaName");
                    if(memberFormula != null) 
                    {
                        memberFormula = memberFormula.trim();
                    }
                    
                    if(selectedMemberId != -1) 
                    {
                        // With selectedMemberId equal to -1, year stays null, no edited member is
                        // stored, and validation receives null.
                        year = (HspPlanning.getDimMember(HspConstants.kDimensionYear, selectedMemberId));
                    }

                    String desc = request.getParameter("txtDescription");
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    int dataStorageType =HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                    
                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                   
                    int memberDataType = -1;
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);
                    Vector udasBoundToMember = null;

                    if(selectedUDAIdsBoundToMember != null) 
                    {
                        // Each element is cast to String and parsed as an int below, so a
                        // non-numeric entry throws NumberFormatException, which the outer catch
                        // reports as an error.
                        udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember,true);
                    }
                    
                    
                    Vector udaBindings = new Vector();
                    if(udasBoundToMember != null && udasBoundToMember.size() > 0) 
                    {
                        for(int i=0; i<udasBoundToMember.size(); i++) 
                        {
                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                            
                            int  boundUdaId = Integer.parseInt(boundUdaIdStr);
                            // Ids that HspPlanning does not resolve to a UDA are dropped; each
                            // kept binding links the UDA to selectedMemberId.
                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                            if(boundUDA != null) 
                            {
                                HspUDABinding udaBinding = new HspUDABinding();
                                udaBinding.setUDAId(boundUDA.getId());
                                udaBinding.setMemberId(selectedMemberId);
                                udaBindings.add(udaBinding);
                            }
                        }
                    }
                    
                    // An empty description becomes null, but whitespace does not: "  " passes this
                    // test and is trimmed to "" before being set.
                    if((desc != null) && (desc.length() <= 0)) 
                    {
                        desc = null;
                    }
                    Vector aliasTables = HspPlanning.getAliasTables();
                    aliases = getAliases(request, aliasTables);
                    if(year != null) 
                    {
                        // Edits go onto a copy from cloneForUpdate rather than onto the member
                        // returned by getDimMember; the cast requires a year member.
                        year = (HspYear) year.cloneForUpdate();

                        if(desc != null) 
                        {
                            desc = desc.trim();
                        }
                        
                        year.setDescription(desc);
                        year.setShouldSaveAlias(true);
                        year.setAliasesToBeSaved(aliases);
                        year.setMarkedForDelete(markedForDelete);
                        year.setDataStorage(dataStorageType);
                        year.setTwopassCalc(twoPassCalc);
                        year.setDataType(memberDataType);
                        if(udaBindings != null )
                        {
                            year.setUDAsToBeSaved((HspUDABinding[])udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } 
                        else 
                        {
                            if(year.getDataStorage() == 3)
                            {
                                year.setUDAsToBeSaved(null);
                            } 
                            else 
                            {
                                year.setUDAsToBeSaved(new HspUDABinding[0]);
                            }    
                        }
                        // For data storage types 3 and 2 the formula is cleared. Otherwise a
                        // non-empty formula is set, an empty one clears it, and a null one leaves
                        // the cloned formula unchanged.
                        if(year.getDataStorage() == 3 || year.getDataStorage() == 2)
                        {
                             year.setFormula(null);
                        } 
                        else 
                        {
                            if((memberFormula != null)&&(memberFormula.length() > 0))
                            {
                                year.setFormula(memberFormula);
                            } 
                            else 
                            {
                                if((memberFormula != null)&&(memberFormula.length() == 0))
                                {
                                    year.setFormula(null);
                                }
                            }
                        }
                        // Both paths store the submitted id; 0 is the fallback when Enumerations
                        // is missing.
                        if(selectedEnumerationId == 0) 
                        {
                            year.setEnumerationId(0);
                        } 
                        else 
                        {
                            year.setEnumerationId(selectedEnumerationId);
                        }
                        // Keeps the unsaved clone on the bean so the edit page can show the values
                        // the user typed after the redirect.
                        HspPlanning.setCurrentEditedMember(year);
                    }
                    // Session flag telling the next page that formula validation was run.
                    session.setAttribute("triggeredMemberFormulaValidation", new Boolean(true));
                    // Reset to null so the redirect carries only the parameters added below, not
                    // the incoming query string.
                    sQueryString = null;
                    try
                    {
                        // The formula is checked against the possibly null member; an exception
                        // means it is invalid, and normal return leaves the query string without
                        // error parameters.
                        HspPlanning.validateMemberFormula(year, memberFormula, true);
                    }
                    catch(Exception e) 
                    {
                        // The message is localized from the caught exception, and the detail comes
                        // from its inner cause. For example, an HspException wrapping an
                        // EssbaseException gives a localized outer message plus the raw inner
                        // text. An exception of any other type gets only its raw text as detail,
                        // so the message falls back below.
                        if(e != null) 
                        {
                            String message = null;
                            String detailMessage = null;
                            if(e instanceof EssbaseException) 
                            {
                                message = HspCSM.getExceptionMessage(e, request.getLocales());
                                detailMessage = e.getMessage();
                            }
                            else if(e instanceof HspException) 
                            {
                                message = HspCSM.getExceptionMessage(e, request.getLocales());
                                HspException e1 = (HspException)e;
                                Throwable innerException = e1.getInnerException();
                                if(innerException == null)
                                {
                                    detailMessage = null;
                                } 
                                else 
                                {
                                    if(innerException instanceof EssbaseException) 
                                    {
                                        detailMessage = innerException.getMessage();
                                    } 
                                    else 
                                    {
                                        if(innerException instanceof HspException || innerException instanceof HspRuntimeException) 
                                        {
                                            detailMessage = HspCSM.getExceptionMessage((Exception)innerException, request.getLocales());
                                        } 
                                        else 
                                        {
                                            detailMessage = innerException.getMessage();
                                        }
                                    }
                                }
                            } 
                            else
                            {
                                if(e instanceof HspRuntimeException) 
                                {
                                    message = HspCSM.getExceptionMessage(e, request.getLocales());
                                    HspRuntimeException e1 = (HspRuntimeException)e;
                                    Throwable innerException = e1.getInnerException();
                                    if(innerException == null) 
                                    {
                                        detailMessage = null;
                                    } 
                                    else 
                                    {
                                        if(innerException instanceof EssbaseException) 
                                        {
                                            detailMessage = innerException.getMessage();
                                        } 
                                        else 
                                        {
                                            if(innerException instanceof HspException || innerException instanceof HspRuntimeException) 
                                            {
                                                detailMessage = HspCSM.getExceptionMessage((Exception)innerException, request.getLocales());
                                            } 
                                            else 
                                            {
                                                detailMessage = innerException.getMessage();
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    detailMessage = e.getMessage();
                                }
                            }
                            // An empty or missing message falls back to the generic
                            // invalid-formula text, so ErrMsg is present on every failed
                            // validation.
                            if((message == null)||(message.length() == 0)) 
                            {
                                message = HspMsgs.MSG_MEMBER_FORMULA_INVALID;
                            }
                            sQueryString = HspCSM.addParameter(sQueryString, "ErrMsg", message);
                            if(detailMessage != null) 
                            {
                                sQueryString = HspCSM.addParameter(sQueryString, "DetailMsg", detailMessage);
                            }
                       }
                        
                       // Added for every exception from validation, even when no ErrMsg could be
                       // built.
                       sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "true");
                    }
                    
                    // These five parameters are added on both success and failure; tab 2 is fixed,
                    // so the page reopens on that tab.
                    sQueryString = HspCSM.addParameter(sQueryString, "ACTION", sAction);
                    sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "2");
                    sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
	              
                    // The branch returns after redirecting, which also skips the table-column
                    // persistence step below.
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
                
                /*===========================================================================================
                SEARCH
                 ============================================================================================*/
                else if (sAction.equalsIgnoreCase("SEARCH_UP") || sAction.equalsIgnoreCase("SEARCH_DOWN")) 
                {
                    returnPage = "Dimensions.jsp";
                    searchQualifier = HspCSM.getIntegerFromString(request.getParameter("searchQualifier"), 255);
                    searchString = request.getParameter("searchName");
                    // The search fields are echoed back so the page can show the same search
                    // again.
                    sQueryString = HspCSM.addParameter(sQueryString, "searchQualifier", request.getParameter("searchQualifier"));
                    sQueryString = HspCSM.addParameter(sQueryString, "searchName", request.getParameter("searchName"));
                    if(sAction.equalsIgnoreCase("SEARCH_UP"))
                    {
                        searchDirection = SEARCH_PREVIOUS;
                    }    
                    else if(sAction.equalsIgnoreCase("SEARCH_DOWN")) 
                    {
                        searchDirection = SEARCH_NEXT;
                    }    
                    Vector years = null;
                    // Sorted with the position comparator so the search walks members in display
                    // order.
                    years = HspPlanning.getDimMembers(HspConstants.kDimensionYear, false, false);
                    if (years != null) 
                    {
                        HspObjectPositionComparator hspObjectCompare = new HspObjectPositionComparator();
                        HspCSM.sortVector(years, hspObjectCompare);
                    }
                    // Read as a list index into the sorted years; a missing value falls back to
                    // 255.
                    startPos = HspCSM.getIntegerFromString(request.getParameter("searchPosition"), 255);
                    // findYear returns a member id, not an index; a failed search throws
                    // HspException, which the outer catch turns into an error message on
                    // Dimensions.jsp.
                    int searchPos = findYear(HspPlanning, years, searchString, searchQualifier, startPos, searchDirection);
                    sQueryString = HspCSM.addParameter(sQueryString, "searchPosition", searchPos);
                    // The found member's index in the sorted list sets the page: with index 30 and
                    // page size 14, 30 / 14 = 2, so page 3; index 0 gives page 1.
                    int i = years.indexOf(HspPlanning.getDimMember(HspConstants.kDimensionYear, searchPos));
                    // 14 is used only when the bean has no preferences object.
                    int prefPageSize = 14;
                    if(HspPlanning.getPreferences() != null) 
                    {
                        prefPageSize = HspPlanning.getPreferences().getPageSize();
                    }
                    numPage = (i / prefPageSize) + 1;
                    sQueryString = HspCSM.addParameter(sQueryString, "page", numPage);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
                
                /*===========================================================================================
                saveAliases()
                 ============================================================================================*/
                else if (sAction.equalsIgnoreCase("saveAliases")) 
                {
                    // Despite its name, this branch saves every edited field of the year member,
                    // not only the aliases.
                    if (!HspPlanning.isDimEditEnabled()) 
                    {
                        throw new Exception("Action not supported");
                    }
                    HspMember year = null;
                    // With returnPage and infoPage set here, a failure in this branch reports on
                    // the edit page instead of the Dimensions page.
                    returnPage = "EditYear.jsp";
                    infoPage = HspConstants.EDIT_YEAR;
                    // Added early so an error redirect through the outer catch still reopens the
                    // same member.
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                    
                    if(selectedMemberId != -1)
                    {
                        year = (HspPlanning.getDimMember(HspConstants.kDimensionYear, selectedMemberId));
                    }    

                    String desc = request.getParameter("txtDescription");
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                    String memberFormula = request.getParameter("memberFormulaName");

                    if(memberFormula != null) {
                        memberFormula = memberFormula.trim();
                    }

                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);

                    selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    int dataStorageType =HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);

                    
                    int memberDataType = -1;
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                    Vector udasBoundToMember = null;
                    if(selectedUDAIdsBoundToMember != null) 
                    {
                        udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember,true);
                    }
                    // The binding list is rebuilt from the form each time, so the saved UDAs are
                    // exactly the resolvable ids that were submitted.
                    Vector udaBindings = new Vector();

                    if(udasBoundToMember != null && udasBoundToMember.size() > 0) 
                    {
                        for(int i=0; i<udasBoundToMember.size(); i++) 
                        {
                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                            int  boundUdaId = Integer.parseInt(boundUdaIdStr);
                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                            if(boundUDA!=null)
                            {
                                HspUDABinding udaBinding = new HspUDABinding();

                                udaBinding.setUDAId(boundUDA.getId());

                                udaBinding.setMemberId(selectedMemberId);

                                udaBindings.add(udaBinding);
                            }
                        }
                    }
                
                    if((desc != null) && (desc.length() <= 0)) 
                    {
                        desc = null;
                    }
                    Vector aliasTables = HspPlanning.getAliasTables();
                    aliases = getAliases(request, aliasTables);

                    if(year != null)
                    {
                        year = (HspYear) year.cloneForUpdate();

                        if(desc != null) 
                        {
                            desc = desc.trim();
                        }

                        year.setDescription(desc);
                        year.setShouldSaveAlias(true);
                        year.setAliasesToBeSaved(aliases);
                        year.setMarkedForDelete(markedForDelete);
                        year.setDataStorage(dataStorageType);

                        year.setTwopassCalc(twoPassCalc);
                        year.setDataType(memberDataType);

                        if(udaBindings != null) 
                        {
                            year.setUDAsToBeSaved((HspUDABinding[])udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } 
                        else
                        {
                            if(year.getDataStorage() == 3) 
                            {
                                year.setUDAsToBeSaved(null);
                            } 
                            else 
                            {
                                year.setUDAsToBeSaved(new HspUDABinding[0]);
                            }    
                        }

                        if(year.getDataStorage() == 3 || year.getDataStorage() == 2 )
                        {
                            year.setFormula(null);
                        } 
                        else
                        {
                            if((memberFormula != null)&&(memberFormula.length() > 0)) 
                            {
                                year.setFormula(memberFormula);
                            } 
                            else 
                            {
                                if((memberFormula != null)&&(memberFormula.length() == 0)) 
                                {
                                    year.setFormula(null);
                                }
                            }
                        }

                        if(selectedEnumerationId == 0) 
                        {
                            year.setEnumerationId(0);
                        } 
                        else
                        {
                            year.setEnumerationId(selectedEnumerationId);
                        }

                        // A tab switch keeps the unsaved clone on the bean and returns to the edit
                        // page with DONE=false, the requested tab and dontUnloadPage; saving
                        // happens only when no tab switch is requested.
                        if(switchTabReq) 
                        {
                            HspPlanning.setCurrentEditedMember(year);
                            sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, false, appName);
                            sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                            sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");

                            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                            response.sendRedirect(sSendTo);
                            return;
                        } 
                        else 
                        {
                            // Persists the clone; any failure goes to the outer catch, with the
                            // edit page as the target.
                            HspPlanning.saveMember(year);
                        }
                    }

                    // After a save, or when no member was found, the query is rebuilt with
                    // DONE=true and the request continues to the common redirect.
                    sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, true, appName);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
                
                /*===========================================================================================
                VIEW()
                 ============================================================================================*/
                else if (sAction.equalsIgnoreCase("VIEW")) 
                {
                    HspMember year = null;
                    returnPage = "EditYear.jsp";
                    infoPage = HspConstants.EDIT_YEAR;
                    // This parameter only reaches a redirect through the tab-switch path or the
                    // outer catch; otherwise sSendTo keeps the default built before dispatch, so
                    // the request ends at Dimensions.jsp with the original query string.
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                    if(selectedMemberId != -1) 
                    {
                        year = (HspPlanning.getDimMember(HspConstants.kDimensionYear, selectedMemberId));
                    }
                
                    if(switchTabReq) 
                    {
                        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, false, appName);
                        // The rebuilt query already has ACTION, and this adds a second parameter
                        // spelled Action with the same value.
                        sQueryString = HspCSM.addParameter(sQueryString, "Action", sAction);
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }    
                }
                /*===========================================================================================
                OPTIONS
                 ============================================================================================*/
        
                else if (sAction.equalsIgnoreCase("options")) 
                {
                    // The fallback of -1 means "not sent"; the calendar changes only when both
                    // period and year arrive.
                    int curPeriod = HspCSM.getIntegerFromString(request.getParameter("curPeriod"), -1);
                    int curYear = HspCSM.getIntegerFromString(request.getParameter("curYear"), -1);
                    returnPage = "Options.jsp";
                    infoPage = HspConstants.OPTIONS;
                    HspCalendar calendar = HspPlanning.getCalendar();
                    if (calendar != null) 
                    {
                        if(curPeriod != -1 && curYear != -1)  
                        {
                            // The calendar is cloned before the setters run, then saved as a
                            // whole.
                            calendar = (HspCalendar) calendar.cloneForUpdate();
                            calendar.setCurrentTp(curPeriod);
                            calendar.setCurrentYear(curYear);
                            HspPlanning.saveCalendar(calendar);
                        }
                    }
                    sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, true, appName);
                    // The Options page is the target on both paths, whether or not the calendar
                    // changed.
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Options.jsp" + sQueryString);
                }
                else if(sAction.equals("pageSwitch")) 
                {
                    sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, true, appName);
                    // The page number defaults to 1 and is added after the reset so it survives
                    // the rebuilt query.
                    int pageNum = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                }

                // Reached by every action that did not return earlier, including unknown action
                // names; saveAliases is excluded, so saving a member leaves the table-column
                // settings unchanged.
                if (!sAction.equalsIgnoreCase("saveAliases")) 
                {
	            int numCols = 3;//<Name,Alias,UDAs
        
                    try  
                    {
                        String overridingPage = request.getContextPath() + "/Dimensions.jsp";
                        String[] pageKeyParams = {"Dim"};
                        int tableNum = 0;
                        
                        // Records dynamic table state for Dimensions.jsp, keyed by its Dim
                        // parameter, for table 0 with 3 columns.
                        DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage, pageKeyParams, tableNum, numCols);
                        persistence.update(request);
                    } 
                    catch (Exception e) 
                    {
                        // On failure the method returns before sendRedirect, so no redirect is
                        // sent for this request.
                        logger.fine("Exception on setting dynamic column info in session",e);
                        return;
                    }
                }    

                // One redirect serves every branch that did not return earlier, using whatever
                // sSendTo the branch left.
                response.sendRedirect(sSendTo);
                return;
            }
            catch(Throwable t) 
            {
                if(t != null) 
                {
                    logger.fine(t);
                    if (HspPlanning!=null)
                    {
                        // Errors are stored in the message slot chosen by infoPage, then the
                        // redirect uses returnPage and the query string as built up to the point
                        // of failure.
                        errMsg = (HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales()));
                        HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
                return;
            }
        }

        // Reached only when ACTION was missing or empty.
        response.sendRedirect(sSendTo);
    }
        
    /**
     * Ignores the incoming query string and starts from null, adding ACTION, Dim,
     * selectedMemberId, DONE and Application in that order; DONE is passed as a ready-made
     * "DONE=true" or "DONE=false" through the single-argument addParameter overload.
     */
    private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, boolean done, String sApplication)
    {
        queryString = null;
        queryString = HspCSM.addParameter(queryString, "ACTION", action);
        queryString = HspCSM.addParameter(queryString, "Dim", dimId);
        queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
        queryString = HspCSM.addParameter(queryString, "DONE="+done);
        queryString = HspCSM.addParameter(queryString, "Application", sApplication);
        return queryString;
    }

    // Get alias table info /////////////////////////////////////////////////////

    private Object[][] getAliases(HttpServletRequest request, Vector aliasTables) 
    {
        // Returns null when there are no alias tables; otherwise row i matches aliasTables element
        // i and the form field "alias" + i.
        Object[][] aliases = (Object[][]) null;

        try 
        {
            if(aliasTables != null && aliasTables.size() > 0) 
            {
                aliases = new Object[aliasTables.size()][ALIAS_ARRAY_DIMENSIONS];
                for(int loop1 = 0; loop1 < aliasTables.size(); loop1++) 
                {
                    // For example, with two tables whose ids are 7 and 9, alias0="FY" and
                    // alias1="" give rows {7, "FY"} and {9, null}; a missing field also leaves
                    // null.
                    String thisAlias = "alias" + loop1;
                    HspObject aliasTable = (HspObject) aliasTables.elementAt(loop1);
                    aliases[loop1][0] = new Integer(aliasTable.getId());
                    if(request.getParameter(thisAlias)!= null)
                    {
                        if (request.getParameter(thisAlias).length()==0)
                        {
                            aliases[loop1][1] = null;
                        }
                        else
                        {
                            aliases[loop1][1] = request.getParameter(thisAlias);
                        }
                    }
                }
            }
        } 
        catch(Exception e) 
        {
        }
        return aliases;
    }

//Find year
    private int findYear(HyperionPlanningBean HspPlanning, Vector years, String searchString, int searchQualifier, int startPos, int searchDir)throws HspException
    {
        // Holds the text compared with the search string; it is rebuilt for each member according
        // to searchQualifier.
        String compareString = null;

        // A startPos greater than the list size fails at once, so the 255 fallback throws "not
        // found" for any list shorter than 255 members.
        if(years != null && startPos <= years.size()) 
        {
            int loop1 = 0;
            for( ; loop1 < years.size(); loop1++) 
            {
                // The position moves before each check, so the member at startPos is examined
                // last. For example, with 5 members, startPos 4 and direction +1, the order is 0,
                // 1, 2, 3, 4.
                startPos = startPos + searchDir;
                startPos = getAdjustedPosition(startPos, years.size());
                
                // Each index is wrapped before this access, so it stays within the list as long as
                // startPos entered within one step of the list's range.
                HspYear thisYear = (HspYear) years.elementAt(startPos);
             
                if(thisYear != null) 
                {
                    // 0 = name, 1 = alias, 3 = alias and name
                    if (searchQualifier == 0)
                    {
                        // Qualifier 0 compares the member name, 1 its alias, and 3 the alias
                        // joined with the object name; a null alias joins as the text "null".
                        compareString = thisYear.getName();
                    }
                    else if (searchQualifier == 1)
                    {
                        compareString = HspPlanning.getAlias(thisYear);
                    }
                    else if (searchQualifier == 3)
                    {
                        compareString = HspPlanning.getAlias(thisYear) + thisYear.getObjectName();
                    }
                    else
                    {
                        // Any other qualifier throws "not found" at the first non-null member.
                        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                    }

                    // The candidate is skipped when compareString is null; the test is
                    // HspUtils.containsIgnoreCase with the search string first and the candidate
                    // second.
                    if(compareString != null && HspUtils.containsIgnoreCase(searchString, compareString))  
                    {
                        // Returns the member's id, which the caller looks up again to find its
                        // list index.
                        return thisYear.getId();
                    }
                }
            }
            // Reached after every member has been checked once without a match.
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        }
        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
    }

    /**
     * Wraps only to the far end, not by modulo: with maxPos 5, position 5 becomes 0, -1 becomes 4,
     * 3 stays 3, and 7 also becomes 0.
     */
    private int getAdjustedPosition(int pos, int maxPos) 
    {
        if(pos >= maxPos)
        {
            pos = 0;
        }    
        else
        {
            if (pos < 0) pos = maxPos - 1;
        }
        return pos;
    }

    /**
      * Returns a short description of the servlet.
      *
      * @return A short description of the servlet
      *
      */
    public String getServletInfo() 
    {
        // Returns a fixed description string that the servlet container can show.
        return "Hyperion Year Dimension Management Servlet";
    }
}
