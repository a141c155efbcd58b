/*
 * Handles every request from the flat dimension pages: it creates, edits, copies, views and
 * deletes scenario, version and currency members, manages alias tables, and drives tree and list
 * navigation (move, sort, expand, collapse, search, paging) for the scenario, version and currency
 * lists. Handle picks a branch from the FLATDIMNAME page id and the ACTION parameter. It builds a
 * new member or clones a stored one from the form fields and gives it to the planning bean as the
 * current edited member. It then saves it, or returns to the form when only a tab switch or a
 * formula check was asked for. Requests end in a redirect to a JSP, with DONE=true after a
 * completed action and DONE=false when the form must stay open. Any Throwable becomes an
 * information message posted under the page id held in INFO_PAGE. The private helpers build alias
 * rows, search and wrap flat lists, compute list pages, look for started planning units and
 * rebuild query strings for those redirects.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.dynamictable.DTPersistenceUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspVersion;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet whose single Handle entry point carries all flat-dimension form and list actions; its
 * only fields are static constants, so each request works with locals and the planning bean passed
 * in.
 */
public class HspFlatDimManagement extends HspHttpServlet {
    /**
     * Shared logger; failures are written to it at fine level both when the dynamic table column
     * settings cannot be stored and in the catch-all at the end of Handle.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * 60 * 60 * 24 * 372 = 32,140,800, the number of seconds in 372 days; Handle uses it only as
     * the first value of INFO_PAGE, the id the catch-all posts its error message under until a
     * branch assigns a page constant.
     */
    private static final int MAX_COOKIE_AGE = 60 * 60 * 24 * 372;
    /**
     * Width of each row built by getAliases: column 0 holds the alias table id as an Integer and
     * column 1 the alias text entered on the form, or null.
     */
    private static final int ALIAS_ARRAY_DIMENSIONS = 2;
    /**
     * Step of +1 added to the list index before each probe of the wrapping currency search;
     * SEARCH_DOWN selects it.
     */
    private static final int SEARCH_NEXT = 1;
    /**
     * Step of -1 that walks the currency list backwards; SEARCH_UP selects it, and
     * getAdjustedPosition turns index -1 into the last entry so the walk continues from the end.
     */
    private static final int SEARCH_PREVIOUS = -1;

    /**
     * Only delegates to the base servlet; this class needs no setup of its own when the container
     * starts it.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /*
     * Handles add, edit, copy, delete and tree navigation requests for
     * scenarios, versions, currencies and alias tables.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
        HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs,
        HspImages HspImgs, String appName)
        throws IOException {

        // These locals carry one request through the branches: returnPage names the JSP to return
        // to, sQueryString collects the parameters that travel with it, and sSendTo is the encoded
        // URL finally passed to sendRedirect.
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        String returnPage = null;
        // Start index and step for the wrapping currency search; SEARCHPOS and the SEARCH_UP or
        // SEARCH_DOWN action replace both before findCurrency runs.
        int startPosition = -1;
        int searchDirection = SEARCH_NEXT;

        // Page id the catch-all uses for setInformationMessage; each branch overwrites it with its
        // own page constant, and an invalid session sets it to the requested page id so the
        // message shows on that page.
        int INFO_PAGE = MAX_COOKIE_AGE;
        String searchString = null;
        int searchQualifier = -1;
        // Every redirect below is built as this base URL, then a JSP name, then sQueryString, and
        // is passed through encodeRedirectURL.
        sHTTPPrefix = HspCSM.getBaseURL(request);

        // Page id that selects the branch below; 255 is the fallback given to getIntegerFromString
        // here, the same fallback most numeric fields in this method use.
        int flatDimPageId = HspCSM.getIntegerFromString(request.getParameter("FLATDIMNAME"), 255);

        String action = request.getParameter("ACTION");
        // The incoming query string is kept and extended rather than rebuilt, except where the
        // formula check path or resetQueryString start again from null; a null result is turned
        // into an empty string so later addParameter calls have a base.
        sQueryString = HspCSM.getQueryString(request);

        if (sQueryString == null) {
            sQueryString = "";
        }
        //retreive aliases from the request
        Object[][] aliases = null;

        // Bit mask of the plan types a member is used in, built by OR-ing cube plan types; it
        // starts at 0, so a scenario or version with no plan box checked gets an empty mask.
        int usedIn = 0;
        // Page of the currency list to show; stays 1 until read from the page parameter or
        // computed by getPageNumber.
        int numPage = 1;

        boolean markedForDelete = false;
        boolean switchTabReq = false;
        boolean memberFormulaValidation = false;
        int selectedTab = 0;
        // -1 means the dataStorageType field was absent; only the values 2 and 3 trigger special
        // handling of formulas and base members below.
        int dataStorageType = -1;

        // The action is appended so the target JSP knows which operation ran; some paths add
        // ACTION again when they rebuild their redirect.
        if (action != null) {
            sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
        }
        // These flags pick the short paths: switchTabReq returns to the form on another tab
        // without saving, and memberFormulaValidation only checks the formula and returns to the
        // form.
        switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
        selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
        memberFormulaValidation = HspCSM.getBooleanFromString(request.getParameter("memberFormulaValidation"), false);
        // The adapter supplies getWorkforcePlanType and getCapExPlanType; the positions of the
        // cubes with those plan types are recorded while usedIn is built, and both indexes stay 0
        // when no cube matches.
        ModuleMemberAdapter moduleMemberAdapter = null;
        int wfPlanTypeIndex = 0;
        int capexPlanTypeIndex = 0;
        Vector cubes = new Vector();
        // Tree navigation state for the scenario and version list pages; when these are read from
        // the request, a value of 255, the fallback for a missing field, raises
        // IllegalArgumentException.
        int dimId = -1;
        int selectedMemberId = -1;
        int cutMemberId = -1;
        int newParentId = -1;
        String searchName = null;
        // isMoveActive and sortWho are passed into the long form of resetQueryString; sortWho
        // stays 8, which selects sortDescendants in the sort branches.
        int isMoveActive = 0;
        int sortWho = 8;
        boolean isScrollUp = false;
        boolean isScrollDown = false;

        try {
            // Read first with fallback 0 so the catch-all always has a value to substitute into
            // its redirect; the list pages read it again with fallback 255 and reject that value.
            selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 0);
            // An invalid bean ends the request before any work: the session attribute is removed
            // and the thrown message sends the user to the form page for the four form page ids,
            // or to LogOn.jsp for any other id.
            if (!HspPlanning.IsValid()) {
                INFO_PAGE = flatDimPageId;
                session.removeAttribute("HyperionPlanning");
                if (flatDimPageId == HspConstants.CREATE_SCENARIO) {
                    returnPage = "CreateScenario.jsp";
                } else if (flatDimPageId == HspConstants.CREATE_VERSION) {
                    returnPage = "CreateVersion.jsp";
                } else if (flatDimPageId == HspConstants.CREATE_CURRENCY) {
                    returnPage = "AddCurrency.jsp";
                } else if (flatDimPageId == HspConstants.EDIT_CURRENCY) {
                    returnPage = "EditCurrency.jsp";
                } else {
                    returnPage = "LogOn.jsp";
                }
                // The catch-all turns this into an information message under INFO_PAGE, which was
                // just set to the requested page id, and redirects with DONE=false to the page
                // chosen above.
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // Change the language if necessary
            String sLang = request.getParameter("Lang");
            // Lang may arrive as the literal text null, which counts as absent; otherwise the
            // message bundle for that language replaces HspMsgs for every message built later in
            // this request.
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            // Formula check path: a member is built from the form fields as in the save path
            // further down, set as the current edited member and validated, but never saved; the
            // request then returns to the form page on tab 2 with DONE=false.
            if (memberFormulaValidation) {
                // The check is refused when dimension editing is disabled, even though nothing is
                // saved on this path.
                if (!HspPlanning.isDimEditEnabled()) {
                    throw new Exception("Action not supported");
                }
                // Dropping the incoming query string means the redirect from this path carries
                // only the parameters added inside it.
                sQueryString = null;

                // The formula is trimmed so whitespace-only input counts as empty and clears the
                // member formula instead of being stored.
                String memberFormula = request.getParameter("memberFormulaName");
                if (memberFormula != null) {
                    memberFormula = memberFormula.trim();
                }
                HspMember member = null;
                // Aliases, cubes and the search fields are read here as well because this path
                // returns before reaching the shared reads below.
                Vector aliasTables = HspPlanning.getAliasTables();
                aliases = getAliases(request, aliasTables);
                cubes = HspPlanning.getCubes();
                for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
                    HspCube thisCube = (HspCube) cubes.elementAt(loop1);
                    // For currency creation the member is used in every cube: each cube's plan
                    // type is OR-ed into usedIn, so cubes reporting types 1 and 2 give a mask of
                    // 3.
                    if (thisCube != null && flatDimPageId == HspConstants.CREATE_CURRENCY) {
                        usedIn |= thisCube.getPlanType();
                    }
                }
                searchString = request.getParameter("searchName");
                searchQualifier = HspCSM.getIntegerFromString(request.getParameter("searchQualifier"), 255);

                startPosition = HspCSM.getIntegerFromString(request.getParameter("SEARCHPOS"), 255);
                numPage = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
                if (flatDimPageId == HspConstants.EDIT_CURRENCY) {
                    int currencyId = -1;
                    // CURRENCYID is a single id on the edit form; 255 is used when it is absent.
                    currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);

                    String currencyCode = request.getParameter("CurrencyCode");
                    String currencyDesc = request.getParameter("CurrencyDesc");
                    // An empty description is stored as null rather than as an empty string; the
                    // same rule applies to every description field in this method.
                    if (currencyDesc != null && currencyDesc.length() <= 0) {
                        currencyDesc = null;
                    }
                    String symbol = request.getParameter("CurrencySymbol");
                    int scale = -1;
                    // Scale and the four display settings fall back to 255 when absent and are
                    // copied onto the currency as read.
                    scale = HspCSM.getIntegerFromString(request.getParameter("Scaling"), 255);
                    int thousandSep = -1;
                    thousandSep = HspCSM.getIntegerFromString(request.getParameter("ThousandsSeparator"), 255);
                    int decimalSep = -1;
                    decimalSep = HspCSM.getIntegerFromString(request.getParameter("DecimalSeparator"), 255);
                    int negativeColor = -1;
                    negativeColor = HspCSM.getIntegerFromString(request.getParameter("NegativeColor"), 255);
                    int negativeStyle = -1;
                    negativeStyle = HspCSM.getIntegerFromString(request.getParameter("NegativeStyle"), 255);
                    int triCurrency = -1;
                    // The triangulation currency stays -1 when the field is absent and is parsed
                    // only when the field is present.
                    if (request.getParameter("TriCurrency") != null) {
                        triCurrency = HspCSM.getIntegerFromString(request.getParameter("TriCurrency"), 255);
                    }
                    String reportingCurrency = request.getParameter("isReporting");
                    // The markedForDelete checkbox value is copied straight onto the edited
                    // member.
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
                    //boundUDAs
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");
                    // Enumerations falls back to 0, dataStorageType to -1 and dataType to 0;
                    // twoPassCalc is false unless the request says otherwise.
                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                    int memberDataType = -1;
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                    // selectedUDAs is split into id strings by parseNamesFromString; when the
                    // field is absent the binding list stays empty.
                    Vector udasBoundToMember = null;
                    if (selectedUDAIdsBoundToMember != null) {
                        udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                    }
                    HspCurrency currency = null;
                    // The stored currency is looked up by id and, when found, cloned with
                    // cloneForUpdate; all form values are applied to the clone, which also becomes
                    // the member to validate.
                    HspCurrency currencyUpd = (HspCurrency) HspPlanning.getDimMember(HspConstants.kDimensionCurrency, currencyId);
                    if (currencyUpd != null) {
                        currency = (HspCurrency) currencyUpd.cloneForUpdate();
                        member = (HspMember) currency;
                    }
                    if (currency != null) {
                        // The clone receives every form field in one block; an absent numeric
                        // field writes its fallback value rather than keeping the stored one.
                        currency.setObjectName(currencyCode);
                        currency.setDescription(currencyDesc);
                        currency.setSymbol(symbol);
                        currency.setScale(scale);
                        currency.setTriangulationCurrencyID(triCurrency);
                        currency.setThousandsSeparator(thousandSep);
                        currency.setDecimalSeparator(decimalSep);
                        currency.setNegativeColor(negativeColor);
                        currency.setNegativeStyle(negativeStyle);
                        currency.setMarkedForDelete(markedForDelete);
                        currency.setDataStorage(dataStorageType);
                        currency.setTwopassCalc(twoPassCalc);

                        // The default currency always stays a reporting currency.
                        Vector defaultCurrencies = HspPlanning.getDefaultCurrency();
                        // Only entry 0 of getDefaultCurrency is consulted. Example: with default
                        // id 7, editing id 7 with the isReporting box cleared still sets reporting
                        // true, while editing id 9 with the box cleared sets it false.
                        HspCurrency defaultCurrency = (HspCurrency) defaultCurrencies.elementAt(0);
                        if (defaultCurrency != null) {
                            if (currency.getId() == defaultCurrency.getId()) {
                                currency.setReportingCurrency(true);
                            } else {
                                currency.setReportingCurrency(reportingCurrency != null);
                            }
                        } else {
                            currency.setReportingCurrency(reportingCurrency != null);
                        }
                        // setShouldSaveAlias(true) together with the rows from getAliases makes
                        // the member carry the alias values entered on the form.
                        currency.setShouldSaveAlias(true);
                        currency.setAliasesToBeSaved(aliases);

                        // Each selected UDA id becomes a binding only when getUDA finds a UDA with
                        // that id; unknown ids are dropped without an error.
                        Vector udaBindings = new Vector();
                        if (udasBoundToMember != null) {
                            for (int i = 0; i < udasBoundToMember.size(); i++) {
                                String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // id, and the outer catch-all reports it as an error on the page.
                                int boundUdaId = Integer.parseInt(boundUdaIdStr);

                                HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                if (boundUDA != null) {
                                    HspUDABinding udaBinding = new HspUDABinding();
                                    udaBinding.setUDAId(boundUDA.getId());
                                    // Bindings on an edited currency point at the currency id
                                    // taken from the request.
                                    udaBinding.setMemberId(currencyId);
                                    udaBindings.add(udaBinding);
                                }
                            }
                        }
                        // The collected bindings are stored as an array; when nothing was selected
                        // or matched, a zero-length array is stored.
                        if (udaBindings != null) {
                            currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } else {
                            if (currency.getDataStorage() == 3) {
                                currency.setUDAsToBeSaved(null);
                            } else {
                                currency.setUDAsToBeSaved(new HspUDABinding[0]);
                            }
                        }

                        // Formula rule shared by every member built in this method: data storage 2
                        // or 3 clears the formula; otherwise a non-empty formula is stored, an
                        // empty one clears it, and an absent field leaves an edited clone's
                        // existing formula in place.
                        if (currency.getDataStorage() == 3
                                || currency.getDataStorage() == 2) {
                            currency.setFormula(null);
                        } else if (memberFormula != null) {
                            if (memberFormula.length() > 0) {
                                currency.setFormula(memberFormula);
                            } else if (memberFormula.length() == 0) {
                                currency.setFormula(null);
                            }
                        }

                        // The Enumerations value, 0 when absent, ends up on the member in either
                        // branch.
                        if (selectedEnumerationId == 0) {
                            currency.setEnumerationId(0);
                        } else {
                            currency.setEnumerationId(selectedEnumerationId);
                        }
                        // The bean now holds the unsaved clone as the current edited member; the
                        // validation step below uses the same object through member.
                        HspPlanning.setCurrentEditedMember(currency);


                    }
                } //end of CURRENCY type dimension
                else if (flatDimPageId == HspConstants.CREATE_CURRENCY) {
                    String reportingCurrency = request.getParameter("isReporting");
                    int thousandSep = -1;
                    thousandSep = HspCSM.getIntegerFromString(request.getParameter("ThousandsSeparator"), 255);
                    int decimalSep = -1;
                    decimalSep = HspCSM.getIntegerFromString(request.getParameter("DecimalSeparator"), 255);
                    int negativeColor = -1;
                    negativeColor = HspCSM.getIntegerFromString(request.getParameter("NegativeColor"), 255);
                    int negativeStyle = -1;
                    negativeStyle = HspCSM.getIntegerFromString(request.getParameter("NegativeStyle"), 255);
                    int currencyType = -1;
                    currencyType = HspCSM.getIntegerFromString(request.getParameter("CurrencyType"), 255);
                    //boundUDAs
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");
                    // These fields are read once and shared by every currency built in this
                    // branch.
                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                    Vector udasBoundToMember = null;
                    if (selectedUDAIdsBoundToMember != null) {
                        udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                    }

                    // CURRENCYID holds a list of predefined currency ids here; it is parsed into
                    // Integers and kept in the session under selectedCurrencies so the form can
                    // show the selection again.
                    if (currencyType == 1) {
                        String currencyIdsAsString = request.getParameter("CURRENCYID");
                        Vector currencyIds = HspCSM.parseIdsFromString(currencyIdsAsString);
                        session.setAttribute("selectedCurrencies", currencyIds);
                        HspCurrency currency = null;

                        if (currencyIds != null) {
                            // Each id gets a fresh member from createMember; only ids that
                            // getPredefinedCurrency resolves are filled, and the last one filled
                            // becomes both member and the current edited member.
                            for (int loop1 = 0; loop1 < currencyIds.size(); loop1++) {
                                currency = (HspCurrency) HspPlanning.createMember(HspConstants.kDimensionCurrency);

                                HspCurrency preDefinedCurrency =
                                        HspPlanning.getPredefinedCurrency(((Integer) currencyIds.elementAt(loop1)).intValue());
                                if (preDefinedCurrency != null) {
                                    // Name, description, scale and symbol come from the predefined
                                    // currency, while separators and negative color and style come
                                    // from the form and are shared by the whole batch.
                                    currency.setObjectName(preDefinedCurrency.getObjectName());
                                    currency.setDescription(preDefinedCurrency.getDescription());
                                    currency.setThousandsSeparator(thousandSep);
                                    currency.setDecimalSeparator(decimalSep);
                                    currency.setNegativeColor(negativeColor);
                                    currency.setNegativeStyle(negativeStyle);
                                    currency.setScale(preDefinedCurrency.getScale());
                                    currency.setSymbol(preDefinedCurrency.getSymbol());
                                    currency.setReportingCurrency(reportingCurrency != null);
                                    // The created member's currency type is set to 2 regardless of
                                    // the CurrencyType chosen on the form.
                                    currency.setCurrencyType(2);
                                    // setConsolOptoIgnore writes operator 5 under key 32767, then
                                    // the all-cubes usedIn mask and position -1.0 are set.
                                    setConsolOptoIgnore(currency);
                                    currency.setUsedIn(usedIn);
                                    currency.setPosition(-1.0);
                                    currency.setDataStorage(dataStorageType);
                                    currency.setTwopassCalc(twoPassCalc);

                                    Vector udaBindings = new Vector();
                                    if (udasBoundToMember != null) {
                                        for (int i = 0; i < udasBoundToMember.size(); i++) {
                                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                            int boundUdaId = -1;
                                            if (boundUdaIdStr != null) {
                                                boundUdaId = Integer.parseInt(boundUdaIdStr);
                                            }
                                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                            if (boundUDA != null) {
                                                HspUDABinding udaBinding = new HspUDABinding();
                                                udaBinding.setUDAId(boundUDA.getId());
                                                // On this path the binding's member id is the
                                                // predefined currency id from the request, not an id
                                                // of the newly created member.
                                                udaBinding.setMemberId(((Integer) currencyIds.elementAt(loop1)).intValue());
                                                udaBindings.add(udaBinding);
                                            }
                                        }
                                    }

                                    if (udaBindings != null) {
                                        currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                                    } else {
                                        if (currency.getDataStorage() == 3) {
                                            currency.setUDAsToBeSaved(null);
                                        } else {
                                            currency.setUDAsToBeSaved(new HspUDABinding[0]);
                                        }
                                    }

                                    if (currency.getDataStorage() == 3
                                            || currency.getDataStorage() == 2) {
                                        currency.setFormula(null);
                                    } else if (memberFormula != null) {
                                        if (memberFormula.length() > 0) {
                                            currency.setFormula(memberFormula);
                                        } else if (memberFormula.length() == 0) {
                                            currency.setFormula(null);
                                        }
                                    }

                                    member = (HspMember) currency;
                                    HspPlanning.setCurrentEditedMember(currency);
                                }
                            }
                        }
                        // When no predefined id resolved, the local currency from getLocalCurrency
                        // becomes the member to validate.
                        if (member == null) {
                            member = HspPlanning.getLocalCurrency();
                        }
                        // currency holds the last member created in the loop, so selectedMemberId
                        // points at that member.
                        if (currency != null) {
                            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                        }

                    } else {
                        // CurrencyType is passed back so AddCurrency.jsp reopens in the same mode
                        // after the check.
                        sQueryString = HspCSM.addParameter(sQueryString, "CurrencyType", currencyType);
                        String currencyCode = request.getParameter("CurrencyCode");
                        String currencyDesc = request.getParameter("CurrencyDesc");
                        if (currencyDesc != null && currencyDesc.length() <= 0) {
                            currencyDesc = null;
                        }
                        String symbol = request.getParameter("CurrencySymbol");
                        int scale = -1;
                        scale = HspCSM.getIntegerFromString(request.getParameter("Scaling"), 255);
                        int triCurrency = -1;
                        if (request.getParameter("TriCurrency") != null) {
                            triCurrency = HspCSM.getIntegerFromString(request.getParameter("TriCurrency"), 255);
                        }
                        HspCurrency currency = null;
                        // createMember supplies the new member and its id, which the UDA bindings
                        // and selectedMemberId use below.
                        currency = (HspCurrency) HspPlanning.createMember(HspConstants.kDimensionCurrency);
                        currency.setObjectName(currencyCode);
                        currency.setDescription(currencyDesc);
                        currency.setSymbol(symbol);
                        currency.setScale(scale);
                        currency.setTriangulationCurrencyID(triCurrency);
                        currency.setThousandsSeparator(thousandSep);
                        currency.setDecimalSeparator(decimalSep);
                        currency.setNegativeColor(negativeColor);
                        currency.setNegativeStyle(negativeStyle);
                        // The isReporting checkbox decides the reporting flag directly for new
                        // currencies; the default currency rule applies only to edits.
                        currency.setReportingCurrency(reportingCurrency != null);
                        currency.setShouldSaveAlias(true);
                        setConsolOptoIgnore(currency);
                        currency.setAliasesToBeSaved(aliases);
                        currency.setCurrencyType(2);
                        currency.setPosition(-1.0);
                        currency.setDataStorage(dataStorageType);
                        currency.setTwopassCalc(twoPassCalc);
                        Vector udaBindings = new Vector();
                        if (udasBoundToMember != null) {
                            for (int i = 0; i < udasBoundToMember.size(); i++) {
                                String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                int boundUdaId = -1;
                                if (boundUdaIdStr != null) {
                                    boundUdaId = Integer.parseInt(boundUdaIdStr);
                                }
                                HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                if (boundUDA != null) {
                                    HspUDABinding udaBinding = new HspUDABinding();
                                    udaBinding.setUDAId(boundUDA.getId());
                                    // Bindings on a custom new currency use the id createMember
                                    // assigned to it.
                                    udaBinding.setMemberId(currency.getId());
                                    udaBindings.add(udaBinding);
                                }
                            }
                        }
                        if (udaBindings != null) {
                            currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } else {
                            if (currency.getDataStorage() == 3) {
                                currency.setUDAsToBeSaved(null);
                            } else {
                                currency.setUDAsToBeSaved(new HspUDABinding[0]);
                            }
                        }

                        if (currency.getDataStorage() == 3
                                || currency.getDataStorage() == 2) {
                            currency.setFormula(null);
                        } else if (memberFormula != null) {
                            if (memberFormula.length() > 0) {
                                currency.setFormula(memberFormula);
                            } else if (memberFormula.length() == 0) {
                                currency.setFormula(null);
                            }
                        }

                        if (selectedEnumerationId == 0) {
                            currency.setEnumerationId(0);
                        } else {
                            currency.setEnumerationId(selectedEnumerationId);
                        }
                        member = (HspMember) currency;
                        HspPlanning.setCurrentEditedMember(currency);

                        // selectedMemberId is set to the new member's id so the form reselects it
                        // after the check.
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                    }

                } //END OF CURRENCY
                else if (flatDimPageId == HspConstants.CREATE_SCENARIO) {
                    int scenarioId = -1;

                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

                    // SCENARIOID falls back to 255; it selects the scenario for EDIT and COPY and
                    // is also the member id used in the UDA bindings.
                    scenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);

                    String scenarioName = request.getParameter("ScenarioName");
                    String scenarioDesc = request.getParameter("ScenarioDesc");
                    if (scenarioDesc != null && scenarioDesc.length() <= 0) {
                        scenarioDesc = null;
                    }

                    int startTpId = -1;
                    // Start and end time period and year ids are copied onto the scenario as read,
                    // with 255 for an absent field.
                    startTpId = HspCSM.getIntegerFromString(request.getParameter("startTpId"), 255);

                    int endTpId = -1;
                    endTpId = HspCSM.getIntegerFromString(request.getParameter("endTpId"), 255);

                    int startYrId = -1;
                    startYrId = HspCSM.getIntegerFromString(request.getParameter("startYrId"), 255);

                    int endYrId = -1;
                    endYrId = HspCSM.getIntegerFromString(request.getParameter("endYrId"), 255);

                    // useBegBal and enabledForPM are checkboxes: only their presence matters, not
                    // their value.
                    String useBegBal = request.getParameter("useBegBal");

                    int fxTableId = -1;
                    fxTableId = HspCSM.getIntegerFromString(request.getParameter("fxTable"), 255);

                    String enabledForPM = request.getParameter("enabledForPM");
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    //boundUDAs
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                    int memberDataType = -1;
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                    // plan1 to plan5 are checkboxes tied to cube positions 0 to 4; a checked box
                    // ORs that cube's plan type into usedIn, so a cube at position 5 or later
                    // cannot be chosen from this form.
                    boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                    boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                    boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                    boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                    boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

                    moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
                    // Example: cubes at positions 0 and 2 reporting plan types 1 and 4, with plan1
                    // and plan3 checked, give usedIn = 1 | 4 = 5.
                    if (cubes != null && cubes.size() > 0) {
                        for (int i = 0; i < cubes.size(); i++) {
                            HspCube cube = (HspCube) cubes.elementAt(i);
                            if (cube != null) {
                                if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                                    wfPlanTypeIndex = i;
                                }
                                if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                                    capexPlanTypeIndex = i;
                                }
                                if (plan1 && i == 0) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan2 && i == 1) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan3 && i == 2) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan4 && i == 3) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan5 && i == 4) {
                                    usedIn |= cube.getPlanType();
                                }
                            }
                        }
                    }
                    // One operator per plan type is read from consolOp1, consolOp2 and onward, row
                    // i of getPlanTypeInfo mapping to parameter i+1, with 5 when the field is
                    // absent.
                    String[][] planTypes = HspPlanning.getPlanTypeInfo();
                    int[] consolidationOperatorArray = new int[planTypes.length];
                    for (int i = 0; i < planTypes.length; i++) {
                        int param = i + 1;
                        int consolidationOperator =
                                HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
                        consolidationOperatorArray[i] = consolidationOperator;
                    }

                    HspScenario scenario = null;
                    boolean isEnabledForPM = true;
                    // ACTION must be present here; its value is compared without regard to case.
                    if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                        scenario = (HspScenario) HspPlanning.createMember(HspConstants.kDimensionScenario);
                        member = (HspMember) scenario;
                    } else if (action.equalsIgnoreCase("EDIT")) {
                        sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", scenarioId);
                        HspScenario scenarioUpd = HspPlanning.getScenario(scenarioId);
                        if (scenarioUpd != null) {
                            // The stored enabledForPM value is kept before cloning so the check
                            // below can tell whether the user is switching it off.
                            isEnabledForPM = scenarioUpd.isEnabledForPM();
                            scenario = (HspScenario) scenarioUpd.cloneForUpdate();
                            member = (HspMember) scenario;
                        }
                    } else if (action.equalsIgnoreCase("COPY")) {
                        sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", scenarioId);
                        scenario = (HspScenario) HspPlanning.createMember(HspConstants.kDimensionScenario);
                        member = (HspMember) scenario;
                    } else {
                        // COPY builds a fresh member; MEMBERID carries the source id back to the
                        // form.
                        throw new Exception("Action not supported!!");
                    }
                    if (scenario != null) {
                        scenario.setObjectName(scenarioName);
                        scenario.setDescription(scenarioDesc);
                        scenario.setStartTpId(startTpId);
                        scenario.setEndTpId(endTpId);
                        scenario.setStartYrId(startYrId);
                        scenario.setEndYrId(endYrId);
                        scenario.setShouldSaveAlias(true);
                        scenario.setAliasesToBeSaved(aliases);
                        scenario.setFxTbl(fxTableId);
                        // useBegBal becomes 1 when the box was sent and 0 otherwise; enabledForPM
                        // becomes true only when its box was sent.
                        scenario.setUseBegBal(useBegBal != null ? 1 : 0);
                        scenario.setEnabledForPM(enabledForPM != null);
                        setConsolOptoIgnore(scenario);
                        scenario.setUsedIn(usedIn);
                        scenario.setUsedIn(32767);
                        scenario.setMarkedForDelete(markedForDelete);
                        scenario.setDataStorage(dataStorageType);
                        scenario.setTwopassCalc(twoPassCalc);
                        scenario.setDataType(memberDataType);

                        // An operator is stored only for plan types whose bits are all in usedIn:
                        // with usedIn 5 and plan type 4, 5 & 4 is 4 so it is set; for plan type 2,
                        // 5 & 2 is 0 so it is skipped.
                        for (int i = 0; i < planTypes.length; i++) {
                            int planTypeId = Integer.parseInt(planTypes[i][0]);
                            if ((usedIn & planTypeId) == planTypeId) {
                                scenario.setConsolOp(planTypeId, consolidationOperatorArray[i]);
                            }
                        }
                        // usedIn is written after the operators so the scenario ends with the mask
                        // built from the checkboxes.
                        scenario.setUsedIn(usedIn);

                        Vector udasBoundToMember = null;
                        if (selectedUDAIdsBoundToMember != null) {
                            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                        }
                        Vector udaBindings = new Vector();
                        if (udasBoundToMember != null) {
                            for (int i = 0; i < udasBoundToMember.size(); i++) {
                                String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                int boundUdaId = -1;
                                if (boundUdaIdStr != null) {
                                    boundUdaId = Integer.parseInt(boundUdaIdStr);
                                }
                                HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                if (boundUDA != null) {
                                    HspUDABinding udaBinding = new HspUDABinding();
                                    udaBinding.setUDAId(boundUDA.getId());
                                    // Bindings on scenarios use SCENARIOID from the request,
                                    // whatever that field holds for the chosen action.
                                    udaBinding.setMemberId(scenarioId);
                                    udaBindings.add(udaBinding);
                                }
                            }
                        }
                        if (udaBindings != null) {
                            scenario.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } else {
                            if (scenario.getDataStorage() == 3) {
                                scenario.setUDAsToBeSaved(null);
                            } else {
                                scenario.setUDAsToBeSaved(new HspUDABinding[0]);
                            }
                        }
                        if (scenario.getDataStorage() == 3
                                || scenario.getDataStorage() == 2) {
                            scenario.setFormula(null);
                        } else if (memberFormula != null) {
                            if (memberFormula.length() > 0) {
                                scenario.setFormula(memberFormula);
                            } else if (memberFormula.length() == 0) {
                                scenario.setFormula(null);
                            }
                        }

                        if (selectedEnumerationId == 0) {
                            scenario.setEnumerationId(0);
                        } else {
                            scenario.setEnumerationId(selectedEnumerationId);
                        }
                        HspPlanning.setCurrentEditedMember(scenario);
                        // For a new member with data storage 3, an existing member of dimension
                        // Dim with the typed name is cloned and becomes the member, carrying that
                        // member's id as base member id; when no member has that name the new
                        // scenario is kept.
                        if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                            if (dataStorageType == 3) {
                                dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
                                HspMember baseMember = HspPlanning.getDimMember(dimId, scenarioName);
                                if (baseMember != null) {
                                    member = (HspMember) baseMember.cloneForUpdate();
                                    scenario = (HspScenario) member;
                                    scenario.setBaseMemberId(baseMember.getId());
                                }

                            }
                            // New scenarios on this path get position -2.0 for both ADDCHILD and
                            // ADDSIBLING; only the save path below works out a sibling position.
                            scenario.setPosition(-2.0);
                        } else if (action.equalsIgnoreCase("EDIT")) {
                            // Switching enabledForPM off on a scenario that had it is refused
                            // while isScenarioinStartedPU finds a started planning unit for this
                            // scenario; the scenario name is passed to the message as
                            // SCENARIO_NAME.
                            if (isEnabledForPM) // if enabledForPM originally and user disabled enableForPM, ensure there is no scenario started PU
                            {
                                if (enabledForPM == null) {
                                    if (isScenarioinStartedPU(scenario, HspPlanning)) {
                                        Properties p = new Properties();
                                        p.put("SCENARIO_NAME", scenario.getName());
                                        throw new HspRuntimeException("MSG_CANT_DISABLE_SCENARIO_FOR_PM", p);
                                    }
                                }
                            }
                        }
                    }
                } //END OF SCENARIO MEMBER
                else if (flatDimPageId == HspConstants.CREATE_VERSION) {
                    int versionId = -1;

                    versionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
                    String versionName = request.getParameter("VersionName");
                    String versionDesc = request.getParameter("VersionDesc");
                    if (versionDesc != null && versionDesc.length() <= 0) {
                        versionDesc = null;
                    }
                    int versionType = -1;
                    // VersionType falls back to 255 and is copied onto the version as read.
                    versionType = HspCSM.getIntegerFromString(request.getParameter("VersionType"), 255);
                    String enabledForPM = request.getParameter("enabledForPM");
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    //boundUDAs
                    String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                    int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                    boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                    int memberDataType = -1;
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                    boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                    boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                    boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                    boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                    boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

                    moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
                    if (cubes != null && cubes.size() > 0) {
                        for (int i = 0; i < cubes.size(); i++) {
                            HspCube cube = (HspCube) cubes.elementAt(i);
                            if (cube != null) {
                                if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                                    wfPlanTypeIndex = i;
                                }
                                if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                                    capexPlanTypeIndex = i;
                                }
                                if (plan1 && i == 0) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan2 && i == 1) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan3 && i == 2) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan4 && i == 3) {
                                    usedIn |= cube.getPlanType();
                                }
                                if (plan5 && i == 4) {
                                    usedIn |= cube.getPlanType();
                                }
                            }
                        }
                    }
                    String[][] planTypes = HspPlanning.getPlanTypeInfo();
                    int[] consolidationOperatorArray = new int[planTypes.length];
                    for (int i = 0; i < planTypes.length; i++) {
                        int param = i + 1;
                        int consolidationOperator =
                                HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
                        consolidationOperatorArray[i] = consolidationOperator;
                    }

                    HspVersion version = null;
                    boolean isEnabledForPM = true;
                    // ADDCHILD and ADDSIBLING build a new version; EDIT fetches VERSIONID and
                    // works on its clone.
                    if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                        version = (HspVersion) HspPlanning.createMember(HspConstants.kDimensionVersion);
                        member = (HspMember) version;
                    } else if (action.equalsIgnoreCase("EDIT")) {
                        sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", versionId);
                        HspVersion versionUpd = HspPlanning.getVersion(versionId);
                        member = versionUpd;
                        if (versionUpd != null) {
                            isEnabledForPM = versionUpd.isEnabledForPM();
                            version = (HspVersion) versionUpd.cloneForUpdate();
                        }
                    } else {
                        throw new RuntimeException("This action not supported yet!!");
                    }
                    if (version != null) {
                        version.setObjectName(versionName);
                        version.setDescription(versionDesc);
                        version.setVersionType(versionType);
                        // The owner is always the user of this session, for new and edited
                        // versions alike.
                        version.setOwnerId(HspPlanning.getUserID());
                        version.setShouldSaveAlias(true);
                        version.setAliasesToBeSaved(aliases);
                        version.setEnabledForPM(enabledForPM != null);
                        version.setAccessType(HspConstants.VERSION_ACCESS_PUBLIC);
                        setConsolOptoIgnore(version);
                        version.setUsedIn(usedIn);
                        version.setMarkedForDelete(markedForDelete);
                        version.setDataStorage(dataStorageType);
                        version.setTwopassCalc(twoPassCalc);
                        version.setDataType(memberDataType);

                        // Same plan-type test as for scenarios: an operator is kept only when
                        // every bit of the plan type id is inside usedIn.
                        for (int i = 0; i < planTypes.length; i++) {
                            int planTypeId = Integer.parseInt(planTypes[i][0]);
                            if ((usedIn & planTypeId) == planTypeId) {
                                version.setConsolOp(planTypeId, consolidationOperatorArray[i]);
                            }
                        }
                        version.setUsedIn(usedIn);

                        Vector udasBoundToMember = null;
                        if (selectedUDAIdsBoundToMember != null) {
                            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                        }
                        Vector udaBindings = new Vector();
                        if (udasBoundToMember != null) {
                            for (int i = 0; i < udasBoundToMember.size(); i++) {
                                String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                int boundUdaId = -1;
                                if (boundUdaIdStr != null) {
                                    boundUdaId = Integer.parseInt(boundUdaIdStr);
                                }
                                HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                if (boundUDA != null) {
                                    HspUDABinding udaBinding = new HspUDABinding();
                                    udaBinding.setUDAId(boundUDA.getId());
                                    // Bindings on versions use VERSIONID from the request.
                                    udaBinding.setMemberId(versionId);
                                    udaBindings.add(udaBinding);
                                }
                            }
                        }
                        if (udaBindings != null) {
                            version.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                        } else {
                            if (version.getDataStorage() == 3) {
                                version.setUDAsToBeSaved(null);
                            } else {
                                version.setUDAsToBeSaved(new HspUDABinding[0]);
                            }
                        }
                        if (version.getDataStorage() == 3
                                || version.getDataStorage() == 2) {
                            version.setFormula(null);
                        } else if (memberFormula != null) {
                            if (memberFormula.length() > 0) {
                                version.setFormula(memberFormula);
                            } else if (memberFormula.length() == 0) {
                                version.setFormula(null);
                            }
                        }

                        if (selectedEnumerationId == 0) {
                            version.setEnumerationId(0);
                        } else {
                            version.setEnumerationId(selectedEnumerationId);
                        }
                        HspPlanning.setCurrentEditedMember(version);
                        // For a new version with data storage 3, the existing member named
                        // VersionName in dimension Dim is cloned and takes the place of the new
                        // version, with base member id set.
                        if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                            if (dataStorageType == 3) {
                                dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
                                HspMember baseMember = HspPlanning.getDimMember(dimId, versionName);
                                if (baseMember != null) {
                                    member = (HspMember) baseMember.cloneForUpdate();
                                    version = (HspVersion) member;
                                    version.setBaseMemberId(baseMember.getId());
                                }

                            }
                            version.setPosition(-2.0);
                        } else if (action.equalsIgnoreCase("EDIT")) {

                            // Switching enabledForPM off is refused while isVersioninStartedPU
                            // finds a started planning unit for this version; the version name is
                            // passed as VERSION_NAME.
                            if (isEnabledForPM) //if enabled for PM is disabled and there are version started PU exception
                            {
                                if (enabledForPM == null) {
                                    if (isVersioninStartedPU(version, HspPlanning)) {
                                        Properties p = new Properties();
                                        p.put("VERSION_NAME", version.getName());
                                        throw new HspRuntimeException("MSG_CANT_DISABLE_VERSION_FOR_PM", p);
                                    }
                                }
                            }
                        }
                        // selectedMemberId is passed back so the form keeps its selection after
                        // the check.
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                    }
                }
                try {
                    // Validation runs only when the member has a non-empty name, and otherwise
                    // neither result flag is added; the session flag is set first, so it is
                    // present after both a pass and a failure.
                    if (member.getObjectName() != null && member.getObjectName().length() > 0) {
                        session.setAttribute("triggeredMemberFormulaValidation", new Boolean(true));
                        //validate member formula
                        HspPlanning.validateMemberFormula(member, memberFormula, true);
                        sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "false");
                    }
                } catch (Exception e) {
                    // Failures are turned into a message and an optional detail for the form; the
                    // top message is always localized through getExceptionMessage for the olap
                    // package exception and the two planning exception types.
                    if (e != null) {
                        String message;
                        String detailMessage;
                        if (e instanceof EssbaseException) {
                            // For the olap package exception the raw message becomes the detail.
                            message = HspCSM.getExceptionMessage(e, request.getLocales());
                            detailMessage = e.getMessage();
                        } else if (e instanceof HspException) {
                            message = HspCSM.getExceptionMessage(e, request.getLocales());

                            HspException he1 = (HspException) e;
                            // For a planning exception the detail comes from its inner exception:
                            // null when there is none, localized when the inner one is itself a
                            // planning exception, and its raw message otherwise.
                            Throwable innerException = he1.getInnerException();

                            if (innerException == null) {
                                detailMessage = null;
                            } else if (innerException instanceof EssbaseException) {
                                detailMessage = innerException.getMessage();
                            } else if (innerException instanceof HspException) {
                                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
                            } else if (innerException instanceof HspRuntimeException) {
                                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
                            } else {
                                detailMessage = innerException.getMessage();
                            }

                        } else if (e instanceof HspRuntimeException) {
                            // Same inner-exception rules as the branch above, for the runtime
                            // planning exception.
                            message = HspCSM.getExceptionMessage(e, request.getLocales());

                            HspRuntimeException he1 = (HspRuntimeException) e;
                            Throwable innerException = he1.getInnerException();

                            if (innerException == null) {
                                detailMessage = null;
                            } else if (innerException instanceof EssbaseException) {
                                detailMessage = innerException.getMessage();
                            } else if (innerException instanceof HspException) {
                                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
                            } else if (innerException instanceof HspRuntimeException) {
                                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
                            } else {
                                detailMessage = innerException.getMessage();
                            }
                        } else {
                            // Any other exception gets no localized message, so the generic
                            // invalid-formula text is used and the exception's own message becomes
                            // the detail.
                            message = null;
                            detailMessage = e.getMessage();
                        }
                        // An empty localized message also falls back to
                        // MSG_MEMBER_FORMULA_INVALID.
                        if (message == null || message.length() == 0) {
                            message = HspMsgs.MSG_MEMBER_FORMULA_INVALID;
                        }
                        // ErrMsg always goes back to the form, and DetailMsg only when a detail
                        // was found.
                        sQueryString = HspCSM.addParameter(sQueryString, "ErrMsg", message);
                        if (detailMessage != null) {
                            sQueryString = HspCSM.addParameter(sQueryString, "DetailMsg", detailMessage);
                        }
                    }
                    // memberFormulaInValid=true is added whenever validation threw, whatever the
                    // exception type.
                    sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "true");

                }
                // Each form page gets its own redirect back to the form on tab 2 with DONE=false
                // and the member id, so the form stays open and shows the check result; other page
                // ids continue into the general path below.
                if (flatDimPageId == HspConstants.EDIT_CURRENCY) {
                    sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "2");
                    int currencyId = -1;
                    currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
                    // DONE=false is passed as a ready-made name=value pair, the form used
                    // throughout this method.
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (flatDimPageId == HspConstants.CREATE_CURRENCY) {
                    sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "2");
                    int currencyId = -1;
                    currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (flatDimPageId == HspConstants.CREATE_SCENARIO) {

                    // For scenarios the ACTION parameter is read again from the request and added
                    // to the rebuilt query string.
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "2");
                    action = request.getParameter("ACTION");
                    sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
                    int iWinMode = 0;
                    if (action != null) {
                        if (action.equals("ADDCHILD")) {
                            iWinMode = 0;
                        } else if (action.equals("EDIT")) {
                            iWinMode = 1;
                        } else if (action.equals("COPY")) {
                            iWinMode = 2;
                        }
                        if (action.equals("ADDSIBLING")) {
                            iWinMode = 4;
                        }
                    }
                    int sScenarioId = -1;

                    // SCENARIOID is sent back as MEMBERID so CreateScenario.jsp reloads the same
                    // scenario.
                    sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);

                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (flatDimPageId == HspConstants.CREATE_VERSION) {
                    // The version redirect follows the scenario one, with VERSIONID sent back as
                    // MEMBERID.
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "2");
                    action = request.getParameter("ACTION");
                    sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);

                    boolean bAddMode = false;

                    if (action != null) {
                        if (action.equals("ADDCHILD") || action.equals("ADDSIBLING")) {
                            bAddMode = true;
                        } else if (action.equals("EDIT")) {
                            bAddMode = false;
                        }
                    }

                    int sVersionId = -1;
                    sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);

                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
            }

            // The alias table page works on alias tables rather than members, so aliases, cubes
            // and search fields are read only for the other pages.
            if (flatDimPageId != HspConstants.ALIAS_TABLES) {
                Vector aliasTables = HspPlanning.getAliasTables();
                aliases = getAliases(request, aliasTables);
                cubes = HspPlanning.getCubes();
                for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
                    HspCube thisCube = (HspCube) cubes.elementAt(loop1);
                    // As in the check path, a new currency is used in every cube, so all cube plan
                    // types are OR-ed into usedIn.
                    if (thisCube != null && flatDimPageId == HspConstants.CREATE_CURRENCY) {
                        usedIn |= thisCube.getPlanType();
                    }
                }
                // Search text, qualifier and start position feed findCurrency on the currency list
                // page; startPosition falls back to 255 when SEARCHPOS is absent.
                searchString = request.getParameter("searchName");
                searchQualifier = HspCSM.getIntegerFromString(request.getParameter("searchQualifier"), 255);

                startPosition = HspCSM.getIntegerFromString(request.getParameter("SEARCHPOS"), 255);
                numPage = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
            }

            // Scenario form save: builds or clones the member as in the check path, requires
            // dimension editing for each changing action, then either returns to the form for a
            // tab switch or saves and returns to CreateScenario.jsp with DONE=true.
            if (flatDimPageId == HspConstants.CREATE_SCENARIO) {
                returnPage = "CreateScenario.jsp";
                // INFO_PAGE is set before any check can throw, so errors from here on show on the
                // scenario form.
                INFO_PAGE = HspConstants.CREATE_SCENARIO;

                int scenarioId = -1;

                scenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);

                String scenarioName = request.getParameter("ScenarioName");
                String scenarioDesc = request.getParameter("ScenarioDesc");
                switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
                if (scenarioDesc != null && scenarioDesc.length() <= 0) {
                    scenarioDesc = null;
                }

                int startTpId = -1;
                startTpId = HspCSM.getIntegerFromString(request.getParameter("startTpId"), 255);

                int endTpId = -1;
                endTpId = HspCSM.getIntegerFromString(request.getParameter("endTpId"), 255);

                int startYrId = -1;
                startYrId = HspCSM.getIntegerFromString(request.getParameter("startYrId"), 255);

                int endYrId = -1;
                endYrId = HspCSM.getIntegerFromString(request.getParameter("endYrId"), 255);

                String useBegBal = request.getParameter("useBegBal");

                int fxTableId = -1;
                fxTableId = HspCSM.getIntegerFromString(request.getParameter("fxTable"), 255);

                String enabledForPM = request.getParameter("enabledForPM");
                // markedForDelete is read from the form on every save, so clearing the box unmarks
                // an edited scenario.
                markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                //boundUDAs
                String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                // The formula is read and trimmed in each save branch; whitespace-only input is
                // treated as empty and clears the formula.
                String memberFormula = request.getParameter("memberFormulaName");
                int memberDataType = -1;
                memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                if (memberFormula != null) {
                    memberFormula = memberFormula.trim();
                }
                int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);

                boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

                // The cube loop records the workforce and getCapExPlanType cube positions and
                // builds usedIn from the plan1 to plan5 boxes, exactly as on the check path.
                moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
                if (cubes != null && cubes.size() > 0) {
                    for (int i = 0; i < cubes.size(); i++) {
                        HspCube cube = (HspCube) cubes.elementAt(i);
                        if (cube != null) {
                            if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                                wfPlanTypeIndex = i;
                            }
                            if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                                capexPlanTypeIndex = i;
                            }
                            if (plan1 && i == 0) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan2 && i == 1) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan3 && i == 2) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan4 && i == 3) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan5 && i == 4) {
                                usedIn |= cube.getPlanType();
                            }
                        }
                    }
                }
                // Per-plan-type operators come from consolOp1 onward with fallback 5; they are
                // applied after the member is chosen.
                String[][] planTypes = HspPlanning.getPlanTypeInfo();
                int[] consolidationOperatorArray = new int[planTypes.length];
                for (int i = 0; i < planTypes.length; i++) {
                    int param = i + 1;
                    int consolidationOperator = HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
                    consolidationOperatorArray[i] = consolidationOperator;
                }

                selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);

                HspScenario scenario = null;
                boolean isEnabledForPM = true;
                // Each changing action requires isDimEditEnabled; VIEW does not, so a user without
                // edit rights can still switch tabs.
                if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    scenario = (HspScenario) HspPlanning.createMember(HspConstants.kDimensionScenario);
                } else if (action.equalsIgnoreCase("EDIT")) {
                    if (!HspPlanning.isDimEditEnabled())
                        throw new Exception("Action not supported");

                    // EDIT passes the scenario id back as MEMBERID and keeps the stored
                    // enabledForPM value before cloning.
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", scenarioId);
                    HspScenario scenarioUpd = HspPlanning.getScenario(scenarioId);
                    if (scenarioUpd != null) {
                        isEnabledForPM = scenarioUpd.isEnabledForPM();
                        scenario = (HspScenario) scenarioUpd.cloneForUpdate();
                    }
                } else if (action.equalsIgnoreCase("COPY")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    // COPY starts from a new member; the form supplies all of its fields, and
                    // MEMBERID keeps the source id for the return page.
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", scenarioId);
                    scenario = (HspScenario) HspPlanning.createMember(HspConstants.kDimensionScenario);
                } else if (action.equalsIgnoreCase("VIEW")) {
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", scenarioId);
                    scenario = HspPlanning.getScenario(scenarioId);
                    if (switchTabReq) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", scenario.getId());
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }

                } else {
                    throw new Exception("Action not supported!!");
                }
                // An EDIT or VIEW with an unknown SCENARIOID ends here with
                // MSG_SELECTED_OBJECT_NOT_EXIST, before any field is applied.
                if (scenario == null) {
                    throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                }
                if (scenario != null) {
                    // Every form field is written onto the member, so the save replaces the stored
                    // values with what the form sent.
                    scenario.setObjectName(scenarioName);
                    scenario.setDescription(scenarioDesc);
                    scenario.setStartTpId(startTpId);
                    scenario.setEndTpId(endTpId);
                    scenario.setStartYrId(startYrId);
                    scenario.setEndYrId(endYrId);
                    scenario.setShouldSaveAlias(true);
                    scenario.setAliasesToBeSaved(aliases);
                    scenario.setFxTbl(fxTableId);
                    scenario.setUseBegBal(useBegBal != null ? 1 : 0);
                    scenario.setEnabledForPM(enabledForPM != null);
                    setConsolOptoIgnore(scenario);
                    scenario.setUsedIn(usedIn);
                    scenario.setUsedIn(32767);
                    scenario.setMarkedForDelete(markedForDelete);
                    scenario.setDataStorage(dataStorageType);
                    scenario.setTwopassCalc(twoPassCalc);
                    scenario.setDataType(memberDataType);

                    // Operators are stored only for plan types fully contained in usedIn, then
                    // usedIn is written again so the final mask matches the checkboxes.
                    for (int i = 0; i < planTypes.length; i++) {
                        int planTypeId = Integer.parseInt(planTypes[i][0]);
                        if ((usedIn & planTypeId) == planTypeId) {
                            scenario.setConsolOp(planTypeId, consolidationOperatorArray[i]);
                        }
                    }
                    scenario.setUsedIn(usedIn);

                    // The selected UDA ids are parsed here, after the member exists; ids that
                    // getUDA does not know are skipped.
                    Vector udasBoundToMember = null;
                    if (selectedUDAIdsBoundToMember != null) {
                        udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                    }
                    Vector udaBindings = new Vector();
                    if (udasBoundToMember != null) {
                        for (int i = 0; i < udasBoundToMember.size(); i++) {
                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                            int boundUdaId = -1;
                            if (boundUdaIdStr != null) {
                                boundUdaId = Integer.parseInt(boundUdaIdStr);
                            }
                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                            if (boundUDA != null) {
                                HspUDABinding udaBinding = new HspUDABinding();
                                udaBinding.setUDAId(boundUDA.getId());
                                udaBinding.setMemberId(scenarioId);
                                udaBindings.add(udaBinding);
                            }
                        }
                    }
                    if (udaBindings != null) {
                        scenario.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                    } else {
                        if (scenario.getDataStorage() == 3) {
                            scenario.setUDAsToBeSaved(null);
                        } else {
                            scenario.setUDAsToBeSaved(new HspUDABinding[0]);
                        }
                    }
                    // Data storage 2 or 3 always clears the formula; an absent formula field
                    // leaves an edited clone's formula unchanged.
                    if (scenario.getDataStorage() == 3
                            || scenario.getDataStorage() == 2) {
                        scenario.setFormula(null);
                    } else if (memberFormula != null) {
                        if (memberFormula.length() > 0) {
                            scenario.setFormula(memberFormula);
                        } else if (memberFormula.length() == 0) {
                            scenario.setFormula(null);
                        }
                    }

                    if (selectedEnumerationId == 0) {
                        scenario.setEnumerationId(0);
                    } else {
                        scenario.setEnumerationId(selectedEnumerationId);
                    }
                    // Dim is read here for the base member lookup and the sibling checks below,
                    // with fallback 255.
                    dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);

                    // For a new member with data storage 3, the existing member named ScenarioName
                    // in Dim is cloned; the clone keeps that member's fields, and only base member
                    // id, data storage, object id -1 and two-pass off are set on it, replacing the
                    // fields taken from the form.
                    if (dataStorageType == 3
                            && (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING"))) {
                        HspMember baseMember = HspPlanning.getDimMember(dimId, scenarioName);
                        if (baseMember != null) {
                            HspMember member = (HspMember) baseMember.cloneForUpdate();
                            scenario = (HspScenario) member;
                            scenario.setBaseMemberId(baseMember.getId());
                            scenario.setDataStorage(dataStorageType);
                            scenario.setObjectId(-1);
                            scenario.setTwopassCalc(false);
                        }
                    }
                    // The bean receives the final member, after any base member swap, and the
                    // position and parent set below change that same object.
                    HspPlanning.setCurrentEditedMember(scenario);
                    // ADDCHILD places the new member under the selected member at position -2.0.
                    if (action.equalsIgnoreCase("ADDCHILD")) {
                        scenario.setPosition(-2.0);
                        scenario.setParentId(selectedMemberId);
                    } else if (action.equalsIgnoreCase("ADDSIBLING")) {

                        // ADDSIBLING needs both Dim and selectedMemberId; a value of 255, the
                        // fallback for an absent field, raises IllegalArgumentException.
                        if (dimId == 255) {
                            throw new IllegalArgumentException();
                        }
                        selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
                        if (selectedMemberId == 255) {
                            throw new IllegalArgumentException();
                        }
                        HspMember member = HspPlanning.getDimMember(dimId, selectedMemberId);

                        Vector children = null;
                        HspMember selectedMember = HspPlanning.getDimMember(dimId, selectedMemberId);
                        // The new sibling takes the position of the member right after the
                        // selected one among its parent's children. Example: children at positions
                        // 1, 2 and 3 with the second selected give 3.0; selecting the third, or a
                        // member without a parent, gives -1.0.
                        HspMember tempParent = (HspMember) selectedMember.getParent();
                        HspMember tempMember = null;

                        if (tempParent != null) {
                            children = tempParent.getChildren();
                        }

                        if (children != null && children.size() > 0) {
                            for (int i = 0; i < children.size(); i++) {
                                tempMember = (HspMember) children.elementAt(i);
                                if (tempMember.getId() == selectedMember.getId()) {
                                    if (i >= 0 && i < children.size() - 1) {
                                        tempMember = (HspMember) children.elementAt(i + 1);
                                    } else {
                                        tempMember = null;
                                    }
                                    break;
                                }
                            }
                        }
                        if (tempMember != null) {
                            scenario.setPosition(tempMember.getPosition());
                        } else {
                            scenario.setPosition(-1.0);
                        }

                        // The parent comes from the selected member, so the new member lands
                        // beside it.
                        scenario.setParentId(member.getParentId());
                    } else if (action.equalsIgnoreCase("EDIT")) {
                        // The planning unit check runs only when an EDIT switches enabledForPM
                        // from on to off.
                        if (isEnabledForPM) // if enabledForPM originally and user disabled enableForPM, ensure there is no scenario started PU
                        {
                            if (enabledForPM == null) {
                                if (isScenarioinStartedPU(scenario, HspPlanning)) {
                                    Properties p = new Properties();
                                    p.put("SCENARIO_NAME", scenario.getName());
                                    throw new HspRuntimeException("MSG_CANT_DISABLE_SCENARIO_FOR_PM", p);
                                }
                            }
                        }
                    }
                    // A tab switch keeps the edits in the bean as the current edited member and
                    // returns to the form without saving; DONE=false keeps the form open.
                    if (switchTabReq) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                    // Only here is the scenario written; its id after saveMember is passed back as
                    // selectedMemberId.
                    HspPlanning.saveMember(scenario);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", scenario.getId());
                }
            } else if (flatDimPageId == HspConstants.SCENARIOS) {
                // Dim and selectedMemberId are read with fallback 255, and that value stops the
                // request with IllegalArgumentException before any lookup.
                dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
                if (dimId == 255) {
                    throw new IllegalArgumentException();
                }
                selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
                if (selectedMemberId == 255) {
                    throw new IllegalArgumentException();
                }

                HspMember member = HspPlanning.getDimMember(dimId, selectedMemberId);
                HspMember parent = null;
                // The member whose id equals the dimension id gets no parent lookup; for any other
                // selection the parent must exist or the request fails.
                if (dimId != selectedMemberId) {
                    parent = HspPlanning.getDimMember(dimId, member.getParentId());
                    if (parent == null) {
                        throw new RuntimeException("Parent Null - Time Period Servlet");
                    }
                }

                // get the member tree renderer to fetch properties
                HspMemberTreeRenderer memberTreeRenderer = HspPlanning.getMemberTreeRenderer(dimId);

                // The tree renderer holds expansion and paging state for this dimension; every
                // tree action below depends on it.
                if (memberTreeRenderer == null) {
                    throw new RuntimeException("MemberTreeRenderer Null - FlatDimManagement Servlet");
                }

                // From here on, errors and results return to Dimensions.jsp with the message
                // posted under the dimensions page id.
                returnPage = "Dimensions.jsp";
                INFO_PAGE = HspConstants.DIMENSIONS;

                HspScenario scenario = null;

                // Dim in the forwarded query string is set to 31 for the list page.
                sQueryString = HspCSM.substituteParameter(sQueryString, "Dim", Integer.toString(31));

                // Search settings are passed on only when present so the list page can repeat the
                // search.
                if (request.getParameter("searchQualifier") != null) {
                    sQueryString = HspCSM.addParameter(sQueryString, "searchQualifier", request.getParameter("searchQualifier"));
                }
                if (request.getParameter("searchName") != null) {
                    sQueryString = HspCSM.addParameter(sQueryString, "searchName", request.getParameter("searchName"));
                }
                // MEMBERID holds a list of ids for DELETE; each must resolve to a scenario or the
                // loop stops with MSG_SELECTED_MEMBER_NOT_EXIST, and ids before the failing one
                // have already been deleted.
                if (action.equalsIgnoreCase("DELETE")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    String scenarioIdsAsString = request.getParameter("MEMBERID");
                    Vector scenarioIds = HspCSM.parseIdsFromString(scenarioIdsAsString);
                    if (scenarioIds != null) {
                        for (int loop1 = 0; loop1 < scenarioIds.size(); loop1++) {
                            scenario = HspPlanning.getScenario(((Integer) scenarioIds.elementAt(loop1)).intValue());
                            if (scenario == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }
                            HspPlanning.deleteMembers(scenario);
                        }
                    }
                } else if (action.equals("MOVEUP") || action.equals("MOVEDOWN")) {
                    // swapMember gets true for MOVEUP and false for MOVEDOWN; the tree is then
                    // opened down to the member and the page holding it is computed so the list
                    // shows where it now sits.
                    boolean moveQualifier = false;

                    if (action.equals("MOVEUP")) {
                        moveQualifier = true;
                    }

                    HspPlanning.swapMember(member, moveQualifier);

                    if (member != null) {
                        memberTreeRenderer.expandToMember(member);
                        int pageFound = memberTreeRenderer.getNumPagesTill(member);
                        // The long resetQueryString form discards the incoming parameters and
                        // rebuilds the whole set, so only page has to be added on top.
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, member.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;

                } else if (action.equalsIgnoreCase("SORTUP") || action.equalsIgnoreCase("SORTDOWN")) {
                    // The short resetQueryString form sets DONE=true and writes the action under
                    // the key Action; sortWho is 8 from the top of Handle, so sortDescendants runs
                    // with false for SORTUP and true for SORTDOWN.
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    if (action.equals("SORTUP")) {
                        if (sortWho == 8) {
                            HspPlanning.sortDescendants(member, false);
                        } else if (sortWho == 5) {
                            HspPlanning.sortChildren(member, false);
                        }
                    } else if (action.equals("SORTDOWN")) {
                        if (sortWho == 8) {
                            HspPlanning.sortDescendants(member, true);
                        } else if (sortWho == 5) {
                            HspPlanning.sortChildren(member, true);
                        }
                    }

                } else if (action.equalsIgnoreCase("EXPANDDES")) {
                    // The four expand and collapse actions call the renderer's expandChildren,
                    // expand, collapse or collapseChildren on the selected member, then send the
                    // page that now contains it.
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.expandChildren(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equalsIgnoreCase("EXPANDSEL")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.expand(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("COLLAPSESEL")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.collapse(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equalsIgnoreCase("COLLAPSEDES")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.collapseChildren(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("MOVE")) {

                    // MOVE needs newParentId and cutMemberId; a clone of the cut member gets the
                    // new parent and position -1.0 and is saved.
                    newParentId = HspCSM.getIntegerFromString(request.getParameter("newParentId"), 255);
                    if (newParentId == 255) {
                        throw new IllegalArgumentException();
                    }
                    cutMemberId = HspCSM.getIntegerFromString(request.getParameter("cutMemberId"), 255);
                    HspMember cutMember = null;

                    if (cutMemberId == 255) {
                        throw new IllegalArgumentException();
                    }
                    cutMember = HspPlanning.getDimMember(dimId, cutMemberId);
                    if (cutMember != null) {
                        cutMember = (HspMember) cutMember.cloneForUpdate();
                    }
                    if (cutMember != null) {
                        cutMember.setParentId(newParentId);
                        cutMember.setPosition(-1.0);
                        HspPlanning.saveMember(cutMember);

                        // The moved member is read back after saving so the tree opens to its new
                        // place and the page number reflects it.
                        HspMember updatedMember = HspPlanning.getDimMember(dimId, cutMember.getId());
                        if (updatedMember != null) {
                            memberTreeRenderer.expandToMember(updatedMember);
                            int pageFound = memberTreeRenderer.getNumPagesTill(updatedMember);
                            sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                        }
                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;

                } else if (action.equals("PAGESWITCH")) {
                    // A page switch only passes on the requested page, 1 when the field is absent.
                    int pageNum = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("SEARCH_UP") || action.equals("SEARCH_DOWN")) {
                    // The tree renderer searches up or down from the selected member; no match
                    // raises MSG_SEARCH_STRING_NOT_FOUND through the catch-all, and a hit becomes
                    // the new selection with prevSelMemberId holding the old one.
                    HspMember result = null;
                    searchName = request.getParameter("searchName");
                    if (searchName != null) {
                        if (action.equals("SEARCH_UP")) {
                            result = (HspMember) memberTreeRenderer.FindMemberUp(member, searchName, searchQualifier);
                        } else if (action.equals("SEARCH_DOWN")) {
                            result = (HspMember) memberTreeRenderer.FindMemberDown(member, searchName, searchQualifier);
                        }
                        if (result == null) {
                            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                        }
                        memberTreeRenderer.expandToMember(result);
                        int pageFound = memberTreeRenderer.getNumPagesTill(result);
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, result.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                        sQueryString = HspCSM.addParameter(sQueryString, "prevSelMemberId", selectedMemberId);

                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else {
                    // Any other action opens the tree to the selected member; selectedMemberId is
                    // then replaced with the value read from the request.
                    if (member != null) {
                        memberTreeRenderer.expandToMember(member);
                        int pageFound = memberTreeRenderer.getNumPagesTill(member);
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, member.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    }
                    sQueryString = HspCSM.substituteParameter(sQueryString, "selectedMemberId", new Integer(selectedMemberId).toString());
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
            } else if (flatDimPageId == HspConstants.CREATE_VERSION) {
                returnPage = "CreateVersion.jsp";
                // INFO_PAGE is set first so every later error shows on the version form.
                INFO_PAGE = HspConstants.CREATE_VERSION;
                int versionId = -1;
                versionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
                switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
                String versionName = request.getParameter("VersionName");
                String versionDesc = request.getParameter("VersionDesc");
                if (versionDesc != null && versionDesc.length() <= 0) {
                    versionDesc = null;
                }
                int versionType = -1;
                // VersionType is copied as read, with 255 when absent.
                versionType = HspCSM.getIntegerFromString(request.getParameter("VersionType"), 255);
                String enabledForPM = request.getParameter("enabledForPM");
                markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                //boundUDAs
                String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                String memberFormula = request.getParameter("memberFormulaName");
                int memberDataType = -1;
                memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

                if (memberFormula != null) {
                    memberFormula = memberFormula.trim();
                }
                int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);

                boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

                // usedIn is built from the plan1 to plan5 boxes against cube positions 0 to 4, as
                // for scenarios.
                moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
                if (cubes != null && cubes.size() > 0) {
                    for (int i = 0; i < cubes.size(); i++) {
                        HspCube cube = (HspCube) cubes.elementAt(i);
                        if (cube != null) {
                            if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                                wfPlanTypeIndex = i;
                            }
                            if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                                capexPlanTypeIndex = i;
                            }
                            if (plan1 && i == 0) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan2 && i == 1) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan3 && i == 2) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan4 && i == 3) {
                                usedIn |= cube.getPlanType();
                            }
                            if (plan5 && i == 4) {
                                usedIn |= cube.getPlanType();
                            }
                        }
                    }
                }
                // One operator per plan type, from consolOp1 onward with fallback 5.
                String[][] planTypes = HspPlanning.getPlanTypeInfo();
                int[] consolidationOperatorArray = new int[planTypes.length];
                for (int i = 0; i < planTypes.length; i++) {
                    int param = i + 1;
                    int consolidationOperator = HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
                    consolidationOperatorArray[i] = consolidationOperator;
                }

                selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);

                HspVersion version = null;
                boolean isEnabledForPM = true;
                // ADDCHILD, ADDSIBLING and EDIT require dimension editing; VIEW does not, and
                // anything else throws.
                if (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    version = (HspVersion) HspPlanning.createMember(HspConstants.kDimensionVersion);
                } else if (action.equalsIgnoreCase("EDIT")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    // EDIT keeps the stored enabledForPM value before cloning so switching it off
                    // can be checked below.
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", versionId);
                    HspVersion versionUpd = HspPlanning.getVersion(versionId);
                    if (versionUpd != null) {
                        isEnabledForPM = versionUpd.isEnabledForPM();
                        version = (HspVersion) versionUpd.cloneForUpdate();
                    }
                } else if (action.equalsIgnoreCase("VIEW")) {
                    sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", versionId);
                    // VIEW fetches the stored version; it leaves here only on a tab switch, back
                    // to the chosen tab with dontUnloadPage=true.
                    version = HspPlanning.getVersion(versionId);
                    if (version != null) {
                        isEnabledForPM = version.isEnabledForPM();
                    }
                    if (switchTabReq) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", version.getId());
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                } else {
                    throw new RuntimeException("This action not supported yet!!");
                }
                // A failed lookup ends with MSG_SELECTED_OBJECT_NOT_EXIST before any field is
                // written.
                if (version == null) {
                    throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                }
                // All form fields are applied; the owner becomes the current user on every save.
                version.setObjectName(versionName);
                version.setDescription(versionDesc);
                version.setVersionType(versionType);
                version.setOwnerId(HspPlanning.getUserID());
                version.setShouldSaveAlias(true);
                version.setAliasesToBeSaved(aliases);
                version.setEnabledForPM(enabledForPM != null);
                version.setAccessType(HspConstants.VERSION_ACCESS_PUBLIC);
                setConsolOptoIgnore(version);
                version.setUsedIn(usedIn);
                version.setMarkedForDelete(markedForDelete);
                version.setDataStorage(dataStorageType);
                version.setTwopassCalc(twoPassCalc);
                version.setDataType(memberDataType);

                // Operators are kept only for plan types fully inside usedIn; usedIn is then
                // written again so the final mask matches the checkboxes.
                for (int i = 0; i < planTypes.length; i++) {
                    int planTypeId = Integer.parseInt(planTypes[i][0]);
                    if ((usedIn & planTypeId) == planTypeId) {
                        version.setConsolOp(planTypeId, consolidationOperatorArray[i]);
                    }
                }
                version.setUsedIn(usedIn);

                Vector udasBoundToMember = null;
                if (selectedUDAIdsBoundToMember != null) {
                    udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                }
                Vector udaBindings = new Vector();
                if (udasBoundToMember != null) {
                    for (int i = 0; i < udasBoundToMember.size(); i++) {
                        String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                        int boundUdaId = -1;
                        if (boundUdaIdStr != null) {
                            boundUdaId = Integer.parseInt(boundUdaIdStr);
                        }
                        HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                        if (boundUDA != null) {
                            HspUDABinding udaBinding = new HspUDABinding();
                            udaBinding.setUDAId(boundUDA.getId());
                            // Bindings on versions use VERSIONID from the request.
                            udaBinding.setMemberId(versionId);
                            udaBindings.add(udaBinding);
                        }
                    }
                }
                if (udaBindings != null) {
                    version.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                } else {
                    if (version.getDataStorage() == 3) {
                        version.setUDAsToBeSaved(null);
                    } else {
                        version.setUDAsToBeSaved(new HspUDABinding[0]);
                    }
                }

                // Data storage 2 or 3 clears the formula; otherwise an empty formula clears it and
                // a non-empty one is stored.
                if (version.getDataStorage() == 3
                        || version.getDataStorage() == 2) {
                    version.setFormula(null);
                } else if (memberFormula != null) {
                    if (memberFormula.length() > 0) {
                        version.setFormula(memberFormula);
                    } else if (memberFormula.length() == 0) {
                        version.setFormula(null);
                    }
                }

                if (selectedEnumerationId == 0) {
                    version.setEnumerationId(0);
                } else {
                    version.setEnumerationId(selectedEnumerationId);
                }

                dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);

                // For a new version with data storage 3, the existing member named VersionName in
                // Dim is cloned and takes the place of the new version; only base member id, data
                // storage, object id -1 and two-pass off are set on the clone.
                if (dataStorageType == 3
                        && (action.equalsIgnoreCase("ADDCHILD") || action.equalsIgnoreCase("ADDSIBLING"))) {
                    HspMember baseMember = HspPlanning.getDimMember(dimId, versionName);
                    if (baseMember != null) {
                        HspMember member = (HspMember) baseMember.cloneForUpdate();
                        version = (HspVersion) member;
                        version.setBaseMemberId(baseMember.getId());
                        version.setDataStorage(dataStorageType);
                        version.setObjectId(-1);
                        version.setTwopassCalc(false);
                    }
                }

                // The bean holds the final member before the position and parent are set on that
                // same object.
                HspPlanning.setCurrentEditedMember(version);
                // ADDCHILD places the new version under the selected member at position -2.0.
                if (action.equalsIgnoreCase("ADDCHILD")) {
                    version.setPosition(-2.0);
                    version.setParentId(selectedMemberId);
                } else if (action.equalsIgnoreCase("ADDSIBLING")) {
                    // ADDSIBLING reads Dim and selectedMemberId again and rejects the 255 fallback
                    // for either.
                    dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
                    if (dimId == 255) {
                        throw new IllegalArgumentException();
                    }
                    selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
                    if (selectedMemberId == 255) {
                        throw new IllegalArgumentException();
                    }
                    HspMember member = HspPlanning.getDimMember(dimId, selectedMemberId);

                    Vector children = null;
                    HspMember selectedMember = HspPlanning.getDimMember(dimId, selectedMemberId);
                    // The new version takes the position of the sibling right after the selected
                    // member, or -1.0 when the selected member is last or has no parent; its
                    // parent is the selected member's parent.
                    HspMember tempParent = (HspMember) selectedMember.getParent();
                    HspMember tempMember = null;

                    if (tempParent != null) {
                        children = tempParent.getChildren();
                    }

                    if (children != null && children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            tempMember = (HspMember) children.elementAt(i);
                            if (tempMember.getId() == selectedMember.getId()) {
                                if (i >= 0 && i < children.size() - 1) {
                                    tempMember = (HspMember) children.elementAt(i + 1);
                                } else {
                                    tempMember = null;
                                }
                                break;
                            }
                        }
                    }
                    if (tempMember != null) {
                        version.setPosition(tempMember.getPosition());
                    } else {
                        version.setPosition(-1.0);
                    }

                    version.setParentId(member.getParentId());
                } else if (action.equalsIgnoreCase("EDIT")) {
                    // Switching enabledForPM off is refused while any planning unit of this
                    // version is started.
                    if (isEnabledForPM) //if enabled for PM is disabled and there are version started PU exception
                    {
                        if (enabledForPM == null) {
                            if (isVersioninStartedPU(version, HspPlanning)) {
                                Properties p = new Properties();
                                p.put("VERSION_NAME", version.getName());
                                throw new HspRuntimeException("MSG_CANT_DISABLE_VERSION_FOR_PM", p);
                            }
                        }
                    }
                }
                // A tab switch returns to the form with the unsaved version held in the bean.
                if (switchTabReq) {
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                    sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
                // The version is saved only after every check above, and its id after saving is
                // passed back as selectedMemberId.
                HspPlanning.saveMember(version);
                sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", version.getId());

            } else if (flatDimPageId == HspConstants.VERSIONS) {
                // Dim and selectedMemberId must both be present; 255 marks an absent field and
                // stops the request.
                dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
                if (dimId == 255) {
                    throw new IllegalArgumentException();
                }
                selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
                if (selectedMemberId == 255) {
                    throw new IllegalArgumentException();
                }

                HspMember member = HspPlanning.getDimMember(dimId, selectedMemberId);

                HspMember parent = null;
                // The member whose id equals the dimension id needs no parent; any other selection
                // must have one.
                if (dimId != selectedMemberId) {
                    parent = HspPlanning.getDimMember(dimId, member.getParentId());
                    if (parent == null) {
                        throw new RuntimeException("Parent Null - Time Period Servlet");
                    }
                }

                // get the member tree renderer to fetch properties
                HspMemberTreeRenderer memberTreeRenderer = HspPlanning.getMemberTreeRenderer(dimId);

                if (memberTreeRenderer == null) {
                    throw new RuntimeException("MemberTreeRenderer Null - Time Period Servlet");
                }

                returnPage = "Dimensions.jsp";
                INFO_PAGE = HspConstants.DIMENSIONS;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

                HspVersion version = null;

                // An absent VersionType is sent on as an empty DISPLAYTYPE.
                String displayType = request.getParameter("VersionType");
                if (displayType == null) {
                    displayType = "";
                }

                sQueryString = HspCSM.addParameter(sQueryString, "DISPLAYTYPE", displayType);

                // Dim in the forwarded query string is set to 35 for the version list.
                sQueryString = HspCSM.substituteParameter(sQueryString, "Dim", Integer.toString(35));

                if (request.getParameter("searchQualifier") != null) {
                    sQueryString = HspCSM.addParameter(sQueryString, "searchQualifier", request.getParameter("searchQualifier"));
                }
                if (request.getParameter("searchName") != null) {
                    sQueryString = HspCSM.addParameter(sQueryString, "searchName", request.getParameter("searchName"));
                }
                // DELETE takes a list of ids in MEMBERID; every id must resolve to a version, and
                // versions before a missing one have already been deleted.
                if (action.equalsIgnoreCase("DELETE")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    String versionIdsAsString = request.getParameter("MEMBERID");
                    Vector versionIds = HspCSM.parseIdsFromString(versionIdsAsString);
                    if (versionIds != null) {
                        for (int loop1 = 0; loop1 < versionIds.size(); loop1++) {
                            version = HspPlanning.getVersion(((Integer) versionIds.elementAt(loop1)).intValue());
                            if (version == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }
                            HspPlanning.deleteMembers(version);
                        }
                    }
                } else if (action.equalsIgnoreCase("DISPLAY")) {
                    // nothing to do here; the page is redirected below
                } else if (action.equals("MOVEUP") || action.equals("MOVEDOWN")) {
                    boolean moveQualifier = false;

                    if (action.equals("MOVEUP")) {
                        moveQualifier = true;
                    }

                    // swapMember gets true for MOVEUP; the tree then opens to the member and the
                    // long resetQueryString form rebuilds the parameters before page is added.
                    HspPlanning.swapMember(member, moveQualifier);

                    if (member != null) {
                        memberTreeRenderer.expandToMember(member);
                        int pageFound = memberTreeRenderer.getNumPagesTill(member);
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, member.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equalsIgnoreCase("SORTUP") || action.equalsIgnoreCase("SORTDOWN")) {
                    // sortWho is 8, so the sort runs over all descendants of the selected member;
                    // the request then falls through to the shared DONE=true redirect.
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    if (action.equals("SORTUP")) {
                        if (sortWho == 8) {
                            HspPlanning.sortDescendants(member, false);
                        } else if (sortWho == 5) {
                            HspPlanning.sortChildren(member, false);
                        }
                    } else if (action.equals("SORTDOWN")) {
                        if (sortWho == 8) {
                            HspPlanning.sortDescendants(member, true);
                        } else if (sortWho == 5) {
                            HspPlanning.sortChildren(member, true);
                        }
                    }

                } else if (action.equalsIgnoreCase("EXPANDDES")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    // Expand and collapse change only the renderer's tree state; the computed page
                    // keeps the selected member in view.
                    memberTreeRenderer.expandChildren(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equalsIgnoreCase("EXPANDSEL")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.expand(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("COLLAPSESEL")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.collapse(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equalsIgnoreCase("COLLAPSEDES")) {
                    sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
                    memberTreeRenderer.collapseChildren(member);
                    int pageFound = memberTreeRenderer.getNumPagesTill(member);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("MOVE")) {

                    // MOVE requires newParentId and cutMemberId; the cut member's clone is
                    // reparented, given position -1.0 and saved, then read back to open the tree
                    // at it.
                    newParentId = HspCSM.getIntegerFromString(request.getParameter("newParentId"), 255);
                    if (newParentId == 255) {
                        throw new IllegalArgumentException();
                    }
                    cutMemberId = HspCSM.getIntegerFromString(request.getParameter("cutMemberId"), 255);
                    HspMember cutMember = null;

                    if (cutMemberId == 255) {
                        throw new IllegalArgumentException();
                    }
                    cutMember = HspPlanning.getDimMember(dimId, cutMemberId);
                    if (cutMember != null) {
                        cutMember = (HspMember) cutMember.cloneForUpdate();
                    }
                    if (cutMember != null) {
                        cutMember.setParentId(newParentId);
                        cutMember.setPosition(-1.0);
                        HspPlanning.saveMember(cutMember);

                        HspMember updatedMember = HspPlanning.getDimMember(dimId, cutMember.getId());
                        if (updatedMember != null) {
                            memberTreeRenderer.expandToMember(updatedMember);
                            int pageFound = memberTreeRenderer.getNumPagesTill(updatedMember);
                            sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                        }
                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;

                } else if (action.equals("PAGESWITCH")) {
                    // The requested page is passed on unchanged, 1 when absent.
                    int pageNum = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
                    sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else if (action.equals("SEARCH_UP") || action.equals("SEARCH_DOWN")) {
                    HspMember result = null;
                    searchName = request.getParameter("searchName");
                    if (searchName != null) {
                        if (action.equals("SEARCH_UP")) {
                            // FindMemberUp and FindMemberDown start from the selected member; a
                            // missing result ends in the catch-all with
                            // MSG_SEARCH_STRING_NOT_FOUND.
                            result = (HspMember) memberTreeRenderer.FindMemberUp(member, searchName, searchQualifier);
                        } else if (action.equals("SEARCH_DOWN")) {
                            result = (HspMember) memberTreeRenderer.FindMemberDown(member, searchName, searchQualifier);
                        }
                        if (result == null) {
                            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                        }
                        memberTreeRenderer.expandToMember(result);
                        int pageFound = memberTreeRenderer.getNumPagesTill(result);
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, result.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                        // prevSelMemberId lets the list page know which member was selected before
                        // the search moved the selection.
                        sQueryString = HspCSM.addParameter(sQueryString, "prevSelMemberId", selectedMemberId);

                    }
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                } else {
                    // Any other action, DISPLAY excepted, opens the tree to the selected member
                    // and returns to the list.
                    if (member != null) {
                        memberTreeRenderer.expandToMember(member);
                        int pageFound = memberTreeRenderer.getNumPagesTill(member);
                        sQueryString =
                                resetQueryString(
                                        sQueryString, action, dimId, member.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab,
                                        isMoveActive, appName);
                        sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
                    }
                    sQueryString = HspCSM.substituteParameter(sQueryString, "selectedMemberId", new Integer(selectedMemberId).toString());
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }

            } else if (flatDimPageId == HspConstants.CURRENCIES) {
                returnPage = "Dimensions.jsp";
                INFO_PAGE = HspConstants.DIMENSIONS;
                // Dim in the forwarded query string is set to 37, the same id passed to
                // getPageNumber below.
                sQueryString = HspCSM.substituteParameter(sQueryString, "Dim", Integer.toString(37));

                if (action.equalsIgnoreCase("DELETE")) {
                    if (!HspPlanning.isDimEditEnabled()) {
                        throw new Exception("Action not supported");
                    }
                    // MEMBERID holds a list of currency ids; each must resolve or the loop stops,
                    // leaving earlier currencies already deleted.
                    String currencyIdsAsString = request.getParameter("MEMBERID");
                    Vector currencyIds = HspCSM.parseIdsFromString(currencyIdsAsString);
                    if (currencyIds != null) {
                        for (int loop1 = 0; loop1 < currencyIds.size(); loop1++) {
                            HspCurrency currency = null;
                            currency = HspPlanning.getCurrency(((Integer) currencyIds.elementAt(loop1)).intValue());
                            if (currency == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }
                            HspPlanning.deleteMembers(currency);
                        }
                    }
                } else {
                    // Search text and qualifier are passed on without a presence check so the list
                    // keeps them across requests.
                    sQueryString = HspCSM.addParameter(sQueryString, "searchQualifier", request.getParameter("searchQualifier"));
                    sQueryString = HspCSM.addParameter(sQueryString, "searchName", request.getParameter("searchName"));
                    Vector currencies = HspPlanning.getValidCurrencies();
                    if (currencies != null) {
                        if (action.equalsIgnoreCase("SEARCH_UP") || action.equalsIgnoreCase("SEARCH_DOWN")) {
                            // SEARCH_UP walks the list backwards with step -1 and SEARCH_DOWN
                            // forwards with step 1.
                            if (action.equalsIgnoreCase("SEARCH_UP")) {
                                searchDirection = SEARCH_PREVIOUS;
                            } else if (action.equalsIgnoreCase("SEARCH_DOWN")) {
                                searchDirection = SEARCH_NEXT;
                            }
                            // findCurrency returns the matching currency's id; SEARCHPOS is sent
                            // back as that currency's index in the list, which becomes the start
                            // of the next search, and the page is computed from the same id.
                            int searchPos = findCurrency(currencies, searchString, searchQualifier, startPosition, searchDirection);
                            sQueryString = HspCSM.addParameter(sQueryString, "SEARCHPOS", currencies.indexOf(HspPlanning.getDimMember(HspConstants.kDimensionCurrency, searchPos)));
                            numPage = getPageNumber(currencies, searchPos, HspPlanning, 37);
                            sQueryString = HspCSM.addParameter(sQueryString, "page", numPage);
                        } else {
                            int currencyId = -1;
                            // Without a search, MEMBERID picks the page; -1, used when it is
                            // absent, keeps numPage as read from the page parameter.
                            currencyId = HspCSM.getIntegerFromString(request.getParameter("MEMBERID"), -1);
                            if (currencyId != -1) {
                                sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currencyId);
                                numPage = getPageNumber(currencies, currencyId, HspPlanning, 37);
                            }
                        }
                    }
                }

                // page is added with numPage, which holds the value read from the request unless a
                // lookup above replaced it.
                sQueryString = HspCSM.addParameter(sQueryString, "page", numPage);
            } else if (flatDimPageId == HspConstants.CREATE_CURRENCY) {
                if (!HspPlanning.isDimEditEnabled()) {
                    throw new Exception("Action not supported");
                }
                returnPage = "AddCurrency.jsp";
                // INFO_PAGE and returnPage point at the add-currency form, so errors from here on
                // return there.
                INFO_PAGE = HspConstants.CREATE_CURRENCY;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                String reportingCurrency = request.getParameter("isReporting");
                int thousandSep = -1;
                thousandSep = HspCSM.getIntegerFromString(request.getParameter("ThousandsSeparator"), 255);
                int decimalSep = -1;
                decimalSep = HspCSM.getIntegerFromString(request.getParameter("DecimalSeparator"), 255);
                int negativeColor = -1;
                negativeColor = HspCSM.getIntegerFromString(request.getParameter("NegativeColor"), 255);
                int negativeStyle = -1;
                negativeStyle = HspCSM.getIntegerFromString(request.getParameter("NegativeStyle"), 255);
                int currencyType = -1;
                // CurrencyType picks between the predefined batch (1) and a single custom currency
                // (any other value, 255 when absent).
                currencyType = HspCSM.getIntegerFromString(request.getParameter("CurrencyType"), 255);
                //boundUDAs
                String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                String memberFormula = request.getParameter("memberFormulaName");
                if (memberFormula != null) {
                    memberFormula = memberFormula.trim();
                }
                int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
                boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                int dataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);
                selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);

                // The UDA id list is parsed once and applied to every currency this branch
                // creates.
                Vector udasBoundToMember = null;
                if (selectedUDAIdsBoundToMember != null) {
                    udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                }
                // Type 1 creates one member per predefined currency id listed in CURRENCYID, each
                // kept in the session under selectedCurrencies until one is saved.
                if (currencyType == 1) {
                    String currencyIdsAsString = request.getParameter("CURRENCYID");
                    Vector currencyIds = HspCSM.parseIdsFromString(currencyIdsAsString);
                    session.setAttribute("selectedCurrencies", currencyIds);
                    HspCurrency currency = null;

                    if (currencyIds != null) {
                        for (int loop1 = 0; loop1 < currencyIds.size(); loop1++) {
                            // A fresh member is created for every id, and only ids that
                            // getPredefinedCurrency resolves are filled and saved.
                            currency = (HspCurrency) HspPlanning.createMember(HspConstants.kDimensionCurrency);

                            HspCurrency preDefinedCurrency =
                                    HspPlanning.getPredefinedCurrency(((Integer) currencyIds.elementAt(loop1)).intValue());
                            if (preDefinedCurrency != null) {
                                currency.setObjectName(preDefinedCurrency.getObjectName());
                                currency.setDescription(preDefinedCurrency.getDescription());
                                currency.setThousandsSeparator(thousandSep);
                                currency.setDecimalSeparator(decimalSep);
                                currency.setNegativeColor(negativeColor);
                                currency.setNegativeStyle(negativeStyle);
                                currency.setScale(preDefinedCurrency.getScale());
                                currency.setSymbol(preDefinedCurrency.getSymbol());
                                currency.setReportingCurrency(reportingCurrency != null);
                                currency.setCurrencyType(2);
                                setConsolOptoIgnore(currency);
                                // usedIn here is the all-cubes mask built before the branches, so
                                // every predefined currency is used in every cube.
                                currency.setUsedIn(usedIn);
                                currency.setPosition(-1.0);
                                currency.setDataStorage(dataStorageType);
                                currency.setDataType(dataType);
                                currency.setTwopassCalc(twoPassCalc);

                                Vector udaBindings = new Vector();
                                if (udasBoundToMember != null) {
                                    for (int i = 0; i < udasBoundToMember.size(); i++) {
                                        String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                                        int boundUdaId = -1;
                                        if (boundUdaIdStr != null) {
                                            boundUdaId = Integer.parseInt(boundUdaIdStr);
                                        }
                                        HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                                        if (boundUDA != null) {
                                            HspUDABinding udaBinding = new HspUDABinding();
                                            udaBinding.setUDAId(boundUDA.getId());
                                            // Bindings take the predefined currency id from the
                                            // request as their member id.
                                            udaBinding.setMemberId(((Integer) currencyIds.elementAt(loop1)).intValue());
                                            udaBindings.add(udaBinding);
                                        }
                                    }
                                }

                                if (udaBindings != null) {
                                    currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                                } else {
                                    if (currency.getDataStorage() == 3) {
                                        currency.setUDAsToBeSaved(null);
                                    } else {
                                        currency.setUDAsToBeSaved(new HspUDABinding[0]);
                                    }
                                }

                                if (currency.getDataStorage() == 3
                                        || currency.getDataStorage() == 2) {
                                    currency.setFormula(null);
                                } else if (memberFormula != null) {
                                    if (memberFormula.length() > 0) {
                                        currency.setFormula(memberFormula);
                                    } else if (memberFormula.length() == 0) {
                                        currency.setFormula(null);
                                    }
                                }

                                // Each predefined currency becomes the current edited member just
                                // before it is saved.
                                HspPlanning.setCurrentEditedMember(currency);
                                // A tab switch inside the loop returns after the first resolved
                                // currency is set in the bean, so none of the batch is saved on
                                // that request.
                                if (switchTabReq) {
                                    if (currency != null) {
                                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                                    }
                                    sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                                    sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                                    response.sendRedirect(sSendTo);
                                    return;
                                }
                                // Each predefined currency is saved as it is built, and the
                                // session selection is removed after a save.
                                HspPlanning.saveMember(currency);
                                session.removeAttribute("selectedCurrencies");
                            }
                        }
                    }
                    // selectedMemberId points at the last currency created in the loop.
                    if (currency != null) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                    }
                    // Reached with switchTabReq set only when no predefined id resolved, because
                    // otherwise the loop has already returned.
                    if (switchTabReq) {
                        if (currency != null) {
                            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                        }
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }

                } else {
                    // Single custom currency: CurrencyType is passed back so the form reopens in
                    // the same mode.
                    sQueryString = HspCSM.addParameter(sQueryString, "CurrencyType", currencyType);
                    String currencyCode = request.getParameter("CurrencyCode");
                    String currencyDesc = request.getParameter("CurrencyDesc");
                    if (currencyDesc != null && currencyDesc.length() <= 0) {
                        currencyDesc = null;
                    }
                    String symbol = request.getParameter("CurrencySymbol");
                    int scale = -1;
                    scale = HspCSM.getIntegerFromString(request.getParameter("Scaling"), 255);
                    int triCurrency = -1;
                    if (request.getParameter("TriCurrency") != null) {
                        triCurrency = HspCSM.getIntegerFromString(request.getParameter("TriCurrency"), 255);
                    }
                    HspCurrency currency = null;
                    // The new member gets every field from the form, with a reporting flag taken
                    // straight from the isReporting checkbox.
                    currency = (HspCurrency) HspPlanning.createMember(HspConstants.kDimensionCurrency);
                    currency.setObjectName(currencyCode);
                    currency.setDescription(currencyDesc);
                    currency.setSymbol(symbol);
                    currency.setScale(scale);
                    currency.setTriangulationCurrencyID(triCurrency);
                    currency.setThousandsSeparator(thousandSep);
                    currency.setDecimalSeparator(decimalSep);
                    currency.setNegativeColor(negativeColor);
                    currency.setNegativeStyle(negativeStyle);
                    currency.setReportingCurrency(reportingCurrency != null);
                    currency.setShouldSaveAlias(true);
                    setConsolOptoIgnore(currency);
                    currency.setAliasesToBeSaved(aliases);
                    // The created member's currency type is set to 2 whatever type was chosen, and
                    // position -1.0 is set on it.
                    currency.setCurrencyType(2);
                    currency.setPosition(-1.0);
                    currency.setDataStorage(dataStorageType);
                    currency.setDataType(dataType);
                    currency.setTwopassCalc(twoPassCalc);

                    Vector udaBindings = new Vector();
                    if (udasBoundToMember != null) {
                        for (int i = 0; i < udasBoundToMember.size(); i++) {
                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                            int boundUdaId = -1;
                            if (boundUdaIdStr != null) {
                                boundUdaId = Integer.parseInt(boundUdaIdStr);
                            }
                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                            if (boundUDA != null) {
                                HspUDABinding udaBinding = new HspUDABinding();
                                udaBinding.setUDAId(boundUDA.getId());
                                // The binding uses the id createMember assigned to the new
                                // currency.
                                udaBinding.setMemberId(currency.getId());
                                udaBindings.add(udaBinding);
                            }
                        }
                    }

                    if (udaBindings != null) {
                        currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                    } else {
                        if (currency.getDataStorage() == 3) {
                            currency.setUDAsToBeSaved(null);
                        } else {
                            currency.setUDAsToBeSaved(new HspUDABinding[0]);
                        }
                    }

                    if (currency.getDataStorage() == 3
                            || currency.getDataStorage() == 2) {
                        currency.setFormula(null);
                    } else if (memberFormula != null) {
                        if (memberFormula.length() > 0) {
                            currency.setFormula(memberFormula);
                        } else if (memberFormula.length() == 0) {
                            currency.setFormula(null);
                        }
                    }

                    if (selectedEnumerationId == 0) {
                        currency.setEnumerationId(0);
                    } else {
                        currency.setEnumerationId(selectedEnumerationId);
                    }
                    // The bean holds the new currency before the tab-switch check, so a tab switch
                    // keeps the unsaved values.
                    HspPlanning.setCurrentEditedMember(currency);
                    if (switchTabReq) {

                        if (currency != null) {
                            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                        }
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                    // The currency is saved and its id passed back as selectedMemberId for the
                    // return page.
                    HspPlanning.saveMember(currency);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                }

            } else if (flatDimPageId == HspConstants.EDIT_CURRENCY) {
                returnPage = "EditCurrency.jsp";
                INFO_PAGE = HspConstants.EDIT_CURRENCY;
                int currencyId = -1;
                // CURRENCYID falls back to 255 and is passed back as MEMBERID so the form reloads
                // the same currency.
                currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
                String currencyCode = request.getParameter("CurrencyCode");
                String currencyDesc = request.getParameter("CurrencyDesc");
                switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
                if (currencyDesc != null && currencyDesc.length() <= 0) {
                    currencyDesc = null;
                }
                String symbol = request.getParameter("CurrencySymbol");
                int scale = -1;
                scale = HspCSM.getIntegerFromString(request.getParameter("Scaling"), 255);
                int thousandSep = -1;
                thousandSep = HspCSM.getIntegerFromString(request.getParameter("ThousandsSeparator"), 255);
                int decimalSep = -1;
                decimalSep = HspCSM.getIntegerFromString(request.getParameter("DecimalSeparator"), 255);
                int negativeColor = -1;
                negativeColor = HspCSM.getIntegerFromString(request.getParameter("NegativeColor"), 255);
                int negativeStyle = -1;
                negativeStyle = HspCSM.getIntegerFromString(request.getParameter("NegativeStyle"), 255);
                int triCurrency = -1;
                if (request.getParameter("TriCurrency") != null) {
                    triCurrency = HspCSM.getIntegerFromString(request.getParameter("TriCurrency"), 255);
                }

                String reportingCurrency = request.getParameter("isReporting");
                markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
                //boundUDAs
                String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

                String memberFormula = request.getParameter("memberFormulaName");
                if (memberFormula != null) {
                    memberFormula = memberFormula.trim();
                }
                int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
                boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
                // Data storage, data type and tab are read here for the clone and for a possible
                // tab switch.
                dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
                int dataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);
                selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);

                Vector udasBoundToMember = null;
                if (selectedUDAIdsBoundToMember != null) {
                    udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
                }

                HspCurrency currency = null;
                // The stored currency is fetched before the action check so VIEW can use its id in
                // the redirect.
                HspCurrency currencyUpd = (HspCurrency) HspPlanning.getDimMember(HspConstants.kDimensionCurrency, currencyId);
                // VIEW without a tab switch continues into the edit steps below.
                if (action.equalsIgnoreCase("VIEW")) {
                    if (switchTabReq) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currencyUpd.getId());
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currencyUpd.getId());
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                }
                // The permission check comes after the VIEW redirect, so viewing tabs works
                // without edit rights.
                if (!HspPlanning.isDimEditEnabled()) {
                    throw new Exception("Action not supported");
                }
                if (currencyUpd != null) {
                    currency = (HspCurrency) currencyUpd.cloneForUpdate();
                }

                // An unknown CURRENCYID ends here with MSG_SELECTED_OBJECT_NOT_EXIST.
                if (currency == null) {
                    throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                }
                if (currency != null) {
                    // Every form field overwrites the clone's value, including fallbacks for
                    // absent numeric fields.
                    currency.setObjectName(currencyCode);
                    currency.setDescription(currencyDesc);
                    currency.setSymbol(symbol);
                    currency.setScale(scale);
                    currency.setTriangulationCurrencyID(triCurrency);
                    currency.setThousandsSeparator(thousandSep);
                    currency.setDecimalSeparator(decimalSep);
                    currency.setNegativeColor(negativeColor);
                    currency.setNegativeStyle(negativeStyle);
                    currency.setMarkedForDelete(markedForDelete);
                    currency.setDataStorage(dataStorageType);
                    currency.setDataType(dataType);
                    currency.setTwopassCalc(twoPassCalc);

                    // The default currency always stays a reporting currency.
                    Vector defaultCurrencies = HspPlanning.getDefaultCurrency();
                    // When the edited currency is entry 0 of getDefaultCurrency, it stays a
                    // reporting currency even with the box cleared; any other currency follows the
                    // isReporting checkbox.
                    HspCurrency defaultCurrency = (HspCurrency) defaultCurrencies.elementAt(0);
                    if (defaultCurrency != null) {
                        if (currency.getId() == defaultCurrency.getId()) {
                            currency.setReportingCurrency(true);
                        } else {
                            currency.setReportingCurrency(reportingCurrency != null);
                        }
                    } else {
                        currency.setReportingCurrency(reportingCurrency != null);
                    }
                    currency.setShouldSaveAlias(true);
                    currency.setAliasesToBeSaved(aliases);

                    Vector udaBindings = new Vector();
                    if (udasBoundToMember != null) {
                        for (int i = 0; i < udasBoundToMember.size(); i++) {
                            String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
                            // A non-numeric UDA id throws NumberFormatException and ends in the
                            // catch-all.
                            int boundUdaId = Integer.parseInt(boundUdaIdStr);

                            HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
                            if (boundUDA != null) {
                                HspUDABinding udaBinding = new HspUDABinding();
                                udaBinding.setUDAId(boundUDA.getId());
                                // Bindings on edited currencies use the currency id from the
                                // request.
                                udaBinding.setMemberId(currencyId);
                                udaBindings.add(udaBinding);
                            }
                        }
                    }
                    if (udaBindings != null) {
                        currency.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
                    } else {
                        if (currency.getDataStorage() == 3) {
                            currency.setUDAsToBeSaved(null);
                        } else {
                            currency.setUDAsToBeSaved(new HspUDABinding[0]);
                        }
                    }

                    // Data storage 2 or 3 clears the formula; an absent formula field keeps the
                    // clone's stored formula.
                    if (currency.getDataStorage() == 3
                            || currency.getDataStorage() == 2) {
                        currency.setFormula(null);
                    } else if (memberFormula != null) {
                        if (memberFormula.length() > 0) {
                            currency.setFormula(memberFormula);
                        } else if (memberFormula.length() == 0) {
                            currency.setFormula(null);
                        }
                    }

                    if (selectedEnumerationId == 0) {
                        currency.setEnumerationId(0);
                    } else {
                        currency.setEnumerationId(selectedEnumerationId);
                    }
                    // The bean receives the edited clone before the tab-switch check, so a tab
                    // switch keeps the unsaved values.
                    HspPlanning.setCurrentEditedMember(currency);
                    if (switchTabReq) {
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());
                        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                        sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
                        sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        response.sendRedirect(sSendTo);
                        return;
                    }
                    // Saving writes the clone back; its id is passed on as selectedMemberId.
                    HspPlanning.saveMember(currency);
                    sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", currency.getId());

                }

            } else if (flatDimPageId == HspConstants.ALIAS_TABLES) {
                returnPage = "AliasTable.jsp";
                INFO_PAGE = HspConstants.ALIAS_TABLES;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                int alsTableId = -1;
                // ALIASTABLEID is read as a single id here with fallback 255; DELETE and CLEAR
                // parse the same field as a list instead.
                alsTableId = HspCSM.getIntegerFromString(request.getParameter("ALIASTABLEID"), 255);
                String alsTableName = request.getParameter("ALIASTABLENAME");
                HspAliasTable aliasTable = null;
                if (action.equalsIgnoreCase("ADD")) {
                    // A new alias table is built with object type 1 and parent id 10, named from
                    // ALIASTABLENAME and saved at once.
                    aliasTable = new HspAliasTable();
                    aliasTable.setObjectType(1);
                    aliasTable.setParentId(10);
                    aliasTable.setObjectName(alsTableName);
                    HspPlanning.saveAliasTable(aliasTable);
                } else if (action.equalsIgnoreCase("EDIT")) {
                    // EDIT clones the stored table and renames it only when a name was sent, then
                    // saves; an unknown id gives MSG_SELECTED_OBJECT_NOT_EXIST.
                    HspAliasTable aliasTableUpd = HspPlanning.getAliasTable(alsTableId);
                    if (aliasTableUpd != null) {
                        aliasTable = (HspAliasTable) aliasTableUpd.cloneForUpdate();
                    }
                    if (aliasTable == null) {
                        throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                    }
                    if (aliasTable != null) {
                        if (alsTableName != null) {
                            aliasTable.setObjectName(alsTableName);
                        }
                        HspPlanning.saveAliasTable(aliasTable);
                    }
                } else if (action.equalsIgnoreCase("DELETE")) {
                    // DELETE and CLEAR take a list of ids; every id must resolve, and tables
                    // handled before a missing one are already deleted or cleared.
                    String alsTableIdsAsString = request.getParameter("ALIASTABLEID");
                    Vector alsTableIds = HspCSM.parseIdsFromString(alsTableIdsAsString);
                    if (alsTableIds != null) {
                        for (int loop1 = 0; loop1 < alsTableIds.size(); loop1++) {
                            aliasTable = HspPlanning.getAliasTable(((Integer) alsTableIds.elementAt(loop1)).intValue());
                            if (aliasTable == null) {
                                throw new HspRuntimeException(HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST);
                            }
                            HspPlanning.deleteAliasTable(aliasTable);
                        }
                    }
                } else if (action.equalsIgnoreCase("CLEAR")) {
                    String alsTableIdsAsString = request.getParameter("ALIASTABLEID");
                    Vector alsTableIds = HspCSM.parseIdsFromString(alsTableIdsAsString);
                    if (alsTableIds != null) {
                        for (int loop1 = 0; loop1 < alsTableIds.size(); loop1++) {
                            aliasTable = HspPlanning.getAliasTable(((Integer) alsTableIds.elementAt(loop1)).intValue());
                            if (aliasTable == null) {
                                throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                            }
                            // CLEAR passes only the id to clearAliasTable; the table itself is
                            // fetched just to confirm it exists.
                            HspPlanning.clearAliasTable(((Integer) alsTableIds.elementAt(loop1)).intValue());
                        }
                    }
                } else if (action.equalsIgnoreCase("COPY")) {
                    // COPY reads the source from ALIASTABLEID as a single id and the target from
                    // ToAliasTableID; both must exist before copyAliasTable runs.
                    int frmTableId = HspCSM.getIntegerFromString(request.getParameter("ALIASTABLEID"), 255);
                    HspAliasTable fromTable = HspPlanning.getAliasTable(frmTableId);
                    if (fromTable == null) {
                        throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                    }
                    int toTableId = HspCSM.getIntegerFromString(request.getParameter("ToAliasTableID"), 255);
                    HspAliasTable toTable = HspPlanning.getAliasTable(toTableId);
                    if (toTable == null) {
                        throw new HspRuntimeException("MSG_SELECTED_OBJECT_NOT_EXIST");
                    }
                    HspPlanning.copyAliasTable(frmTableId, toTableId);
                } else {
                    // Unknown actions throw, and the catch-all shows the message on the alias
                    // table page.
                    throw new RuntimeException("This action not supported yet!!");
                }
            }

            // For the three list pages the dynamic table column settings are stored for
            // Dimensions.jsp, keyed by the Dim parameter, with 9, 5 or 7 columns from
            // getNumColsForDynamicTable.
            if (flatDimPageId == HspConstants.VERSIONS || flatDimPageId == HspConstants.SCENARIOS || flatDimPageId == HspConstants.CURRENCIES) {
                int numCols = getNumColsForDynamicTable(flatDimPageId);
                try {
                    String overridingPage = request.getContextPath() + "/Dimensions.jsp";
                    String pageKeyParams[] = new String[] {
                        "Dim"
                    };
                    int tableNum = 0;
                    // Only table number 0 is handled; update reads the column settings from this
                    // request.
                    DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage, pageKeyParams, tableNum, numCols);
                    persistence.update(request);
                } catch (Exception e) {
                    logger.fine("Exception on setting dynamic column info in session", e);
                    sQueryString = HspCSM.addParameter(sQueryString, "DONE=true");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;
                }
            }
            // Normal end: DONE=true tells the target page that the action completed.
            sQueryString = HspCSM.addParameter(sQueryString, "DONE=true");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
        } catch (Throwable t) {
            if (t != null) {
                logger.fine(t);
                if (HspPlanning != null) {
                    // Throwables that are not Exceptions are wrapped so getExceptionMessage always
                    // receives an Exception.
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(INFO_PAGE, errMsg, HspImgs.IMG_ERROR_MSG);
                }
                sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
                // selectedMemberId is substituted so the page reselects the member this request
                // last recorded.
                sQueryString = HspCSM.substituteParameter(sQueryString, "selectedMemberId", selectedMemberId + "");
                // returnPage is unset when the failure came before a branch chose a page, such as
                // on the formula check path or in the list pages' first checks;
                // getDefaultReturnPage then maps the page id.
                if (returnPage == null) {
                    returnPage = getDefaultReturnPage(flatDimPageId);
                }
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
            }
        }
    }

    /**
     * Builds one row per alias table in the order of aliasTables: column 0 the table id, column 1
     * the text of request parameter alias0, alias1 and onward. An empty or absent field leaves
     * column 1 null, and no alias tables gives a null result. Example: tables with ids 4 and 9 and
     * an empty alias1 give [[4, text of alias0], [9, null]].
     */
    private Object[][] getAliases(HttpServletRequest request, Vector aliasTables) {
        Object[][] aliases = null;
        try {
            if (aliasTables != null && aliasTables.size() > 0) {
                aliases = new Object[aliasTables.size()][ALIAS_ARRAY_DIMENSIONS];
                for (int loop1 = 0; loop1 < aliasTables.size(); loop1++) {
                    // The parameter index follows the table's position in the list, so the form
                    // must list alias fields in the same order as getAliasTables.
                    String thisAlias = "alias" + loop1;
                    HspObject aliasTable = (HspObject) aliasTables.elementAt(loop1);
                    aliases[loop1][0] = new Integer(aliasTable.getId());
                    if (request.getParameter(thisAlias) != null) {
                        if (request.getParameter(thisAlias).length() == 0) {
                            aliases[loop1][1] = null;
                        } else {
                            aliases[loop1][1] = request.getParameter(thisAlias);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return aliases;
    }

    /**
     * Searches the currency list in a circle from startPos in direction searchDir and returns the
     * id of the first currency whose text matches through HspUtils.containsIgnoreCase. Qualifier 6
     * compares the description, 5 the currency code and 3 the two joined; any other qualifier, no
     * match after a full lap, or a start beyond the list size throws MSG_SEARCH_STRING_NOT_FOUND.
     */
    private int findCurrency(Vector currencies, String searchString, int searchQualifier, int startPos, int searchDir) throws HspException {
        String compareString = null;
        int loop1 = 0;
        // A start above the list size, such as the 255 fallback for an absent SEARCHPOS on a
        // shorter list, goes straight to the not-found exception.
        if (startPos <= currencies.size() && currencies != null) {
            for (loop1 = 0; loop1 < currencies.size(); loop1++) {
                // The step comes before each probe, so the start entry is probed last: with 4
                // entries, start 2 and direction 1, the probes are 3, 0, 1, 2.
                startPos += searchDir;
                // getAdjustedPosition wraps the index at both ends; going backwards from 0 on 4
                // entries probes 3 next.
                startPos = getAdjustedPosition(startPos, currencies.size());

                HspCurrency thisCurrency = (HspCurrency) currencies.elementAt(startPos);
                if (thisCurrency != null) {
                    if (searchQualifier == 6) {
                        compareString = thisCurrency.getDescription();
                    } else if (searchQualifier == 5) {
                        compareString = thisCurrency.getCurrencyCode();
                    } else if (searchQualifier == 3) {
                        compareString = thisCurrency.getDescription() + thisCurrency.getCurrencyCode();
                    } else {
                        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                    }
                    // A null description or code skips that currency and the search goes on.
                    if (compareString != null && HspUtils.containsIgnoreCase(searchString, compareString)) {
                        return thisCurrency.getId();
                    }
                }
            }
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        } else {
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        }
    }

    /**
     * Same circular search over a scenario list: qualifier 0 compares the object name, 1 the alias
     * from the bean and 3 the alias joined with the name; other qualifiers throw.
     */
    private int findScenario(HyperionPlanningBean HspPlanning, Vector scenarios, String searchString, int searchQualifier, int startPos, int searchDir)
            throws HspException {
        String compareString = null;
        int loop1 = 0;
        if (startPos <= scenarios.size() && scenarios != null) {
            for (loop1 = 0; loop1 < scenarios.size(); loop1++) {
                startPos += searchDir;
                startPos = getAdjustedPosition(startPos, scenarios.size());

                // Probes step before reading, so the start entry itself is examined last after a
                // full lap.
                HspScenario thisScenario = (HspScenario) scenarios.elementAt(startPos);
                if (thisScenario != null) {
                    if (searchQualifier == 0) {
                        compareString = thisScenario.getObjectName();
                    } else if (searchQualifier == 1) {
                        compareString = HspPlanning.getAlias(thisScenario);
                    } else if (searchQualifier == 3) {
                        compareString = HspPlanning.getAlias(thisScenario) + thisScenario.getObjectName();
                    } else {
                        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                    }
                    if (compareString != null && HspUtils.containsIgnoreCase(searchString, compareString)) {
                        return thisScenario.getId();
                    }
                }
            }
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        } else {
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        }
    }

    /**
     * Same circular search over a version array, with length in place of size and the qualifier
     * rules of findScenario.
     */
    private int findVersion(HyperionPlanningBean HspPlanning, HspVersion[] versions, String searchString, int searchQualifier, int startPos, int searchDir)
            throws HspException {
        String compareString = null;
        int loop1 = 0;
        if (startPos <= versions.length && versions != null) {
            for (loop1 = 0; loop1 < versions.length; loop1++) {
                startPos += searchDir;
                startPos = getAdjustedPosition(startPos, versions.length);

                // The wrapped index always stays inside the array, so versions[startPos] cannot go
                // out of bounds once the start check passes.
                HspVersion thisVersion = versions[startPos];
                if (thisVersion != null) {
                    if (searchQualifier == 0) {
                        compareString = thisVersion.getObjectName();
                    } else if (searchQualifier == 1) {
                        compareString = HspPlanning.getAlias(thisVersion);
                    } else if (searchQualifier == 3) {
                        compareString = HspPlanning.getAlias(thisVersion) + thisVersion.getObjectName();
                    } else {
                        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
                    }
                    if (compareString != null && HspUtils.containsIgnoreCase(searchString, compareString)) {
                        return thisVersion.getId();
                    }
                }
            }
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        } else {
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
        }
    }

    /**
     * Wraps an index that has stepped one past either end of a list of maxPos entries: maxPos or
     * more becomes 0 and anything below 0 becomes maxPos - 1. With maxPos 5, 5 becomes 0, -1
     * becomes 4 and 3 is returned unchanged.
     */
    private int getAdjustedPosition(int pos, int maxPos) {
        if (pos >= maxPos) {
            pos = 0;
        } else if (pos < 0) {
            pos = maxPos - 1;
        }
        return pos;
    }

    /**
     * Reports whether any planning unit of the scenario has a process state other than 0 by asking
     * the bean for the unit of every version and entity pair; the first such unit returns true.
     * The cost is versions times entities lookups, and a null scenario or a null member list gives
     * false.
     */
    private boolean isScenarioinStartedPU(HspScenario scenario, HyperionPlanningBean HspPlanning) {
        if (scenario != null) {
            Vector entities = HspPlanning.getDimMembers(HspConstants.kDimensionEntity, false, false);
            Vector versions = HspPlanning.getDimMembers(HspConstants.kDimensionVersion, false, false);
            if (versions != null && entities != null) {
                for (int loop1 = 0; loop1 < versions.size(); loop1++) {
                    for (int loop2 = 0; loop2 < entities.size(); loop2++) {
                        HspVersion version = (HspVersion) versions.elementAt(loop1);
                        HspEntity entity = (HspEntity) entities.elementAt(loop2);
                        if (version != null && entity != null) {
                            HspPlanningUnit pu = HspPlanning.getPlanningUnit(scenario.getId(), version.getId(), entity.getId());
                            // A pair with no planning unit counts as not started.
                            if (pu != null) {
                                if (pu.getProcessState() != 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counterpart of isScenarioinStartedPU for a version: it loops over every scenario and entity
     * pair and returns true at the first planning unit whose process state is not 0.
     */
    private boolean isVersioninStartedPU(HspVersion version, HyperionPlanningBean HspPlanning) {
        if (version != null) {
            Vector entities = HspPlanning.getDimMembers(HspConstants.kDimensionEntity, false, false);
            Vector scenarios = HspPlanning.getDimMembers(HspConstants.kDimensionScenario, false, false);
            if (scenarios != null && entities != null) {
                for (int loop1 = 0; loop1 < scenarios.size(); loop1++) {
                    for (int loop2 = 0; loop2 < entities.size(); loop2++) {
                        HspScenario scenario = (HspScenario) scenarios.elementAt(loop1);
                        HspEntity entity = (HspEntity) entities.elementAt(loop2);
                        if (version != null && entity != null) {
                            HspPlanningUnit pu = HspPlanning.getPlanningUnit(scenario.getId(), version.getId(), entity.getId());
                            if (pu != null) {
                                if (pu.getProcessState() != 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sorts the children of the root member of the scenario or version dimension, the root being
     * the member fetched with the dimension's own id. SORTDOWN passes true to sortChildren and any
     * other action false; a rootDimId other than those two dimensions does nothing.
     */
    private void sortDimMembers(String action, HyperionPlanningBean HspPlanning, int rootDimId) throws Exception {
        boolean sortQualifier = false;
        if (action.equalsIgnoreCase("SORTDOWN")) {
            sortQualifier = true;
        }
        HspDimension dimension = null;
        if (rootDimId == HspConstants.kDimensionScenario) {
            dimension = HspPlanning.getDimension(HspConstants.kDimensionScenario);
        } else if (rootDimId == HspConstants.kDimensionVersion) {
            dimension = HspPlanning.getDimension(HspConstants.kDimensionVersion);
        }

        if (dimension != null) {
            HspMember member = HspPlanning.getDimMember(dimension.getId(), dimension.getId());
            if (member != null) {
                HspPlanning.sortChildren(member, sortQualifier);
            }
        }
    }

    /**
     * Column count given to the dynamic table persistence: 9 for the scenario pages, 5 for the
     * version pages, 7 for the currency pages and 0 for any other id.
     */
    private int getNumColsForDynamicTable(int flatDimPageId) {
        if (flatDimPageId == HspConstants.CREATE_SCENARIO || flatDimPageId == HspConstants.SCENARIOS) {
            return 9;
        }
        if (flatDimPageId == HspConstants.CREATE_VERSION || flatDimPageId == HspConstants.VERSIONS) {
            return 5;
        }
        if (flatDimPageId == HspConstants.CREATE_CURRENCY || flatDimPageId == HspConstants.EDIT_CURRENCY
                || flatDimPageId == HspConstants.CURRENCIES) {
            return 7;
        }
        return 0;
    }

    /**
     * Finds which list page shows the member with id searchPos in dimension dimId: its 1-based
     * position in dimList is divided by the preference page size, 14 without preferences, and
     * rounded up. Example: index 29 gives position 30 and ceil(30 / 14) = 3, while a member not in
     * the list gives position 0, which becomes page 1.
     */
    private int getPageNumber(List dimList, int searchPos, HyperionPlanningBean HspPlanning, int dimId) {
        int pageNum = 1;
        // The position comes from indexOf on the member object the bean returns for that id, plus
        // one.
        int position = dimList.indexOf(HspPlanning.getDimMember(dimId, searchPos)) + 1;
        int prefPageSize = 14;
        if (HspPlanning.getPreferences() != null) {
            prefPageSize = HspPlanning.getPreferences().getPageSize();
        }
        // The cast to double keeps the division from truncating before Math.ceil rounds up.
        pageNum = (int) Math.ceil((double) position / prefPageSize);
        if (pageNum == 0) {
            pageNum = 1;
        }
        return pageNum;
    }

    /**
     * Array form: finds the 1-based position by comparing ids directly and keeps position 1 when
     * no id matches, so an unknown id and a null array both give page 1. With 14 per page, a match
     * at index 14 is position 15 and lands on page 2.
     */
    private int getPageNumber(HspVersion[] versions, int searchPos, HyperionPlanningBean HspPlanning) {
        int pageNum = 1;
        int iLoop = 0;
        int position = 1;
        if (versions != null) {
            for (iLoop = 0; iLoop < versions.length; iLoop++) {
                if (versions[iLoop].getId() == searchPos) {
                position = iLoop + 1;
                break;
                }
            }
            int prefPageSize = 14;
            if (HspPlanning.getPreferences() != null) {
            prefPageSize = HspPlanning.getPreferences().getPageSize();
            }
            pageNum = (int) Math.ceil((double) position / prefPageSize);
            if (pageNum == 0) {
            pageNum = 1;
            }
            return pageNum;
        } else {
            return pageNum;
        }
    }

    /**
     * Stores consolidation operator 5 under key 32767 on the member; Handle calls it on new
     * currencies and on every scenario and version it builds, before their per-plan-type operators
     * are set.
     */
    private void setConsolOptoIgnore(HspMember member) {
        member.setConsolOp(32767, 5);
    }

    /**
     * Maps a page id to the JSP the catch-all returns to when no branch set returnPage: form pages
     * to their own JSP, the three list pages to Dimensions.jsp, the alias page to AliasTable.jsp
     * and any other id to LogOn.jsp.
     */
    private String getDefaultReturnPage(int flatDimPageId) {
        if (flatDimPageId == HspConstants.CREATE_SCENARIO) {
            return "CreateScenario.jsp";
        } else if (flatDimPageId == HspConstants.CREATE_VERSION) {
            return "CreateVersion.jsp";
        } else if (flatDimPageId == HspConstants.CREATE_CURRENCY) {
            return "AddCurrency.jsp";
        } else if (flatDimPageId == HspConstants.EDIT_CURRENCY) {
            return "EditCurrency.jsp";
        } else if (flatDimPageId == HspConstants.SCENARIOS || flatDimPageId == HspConstants.VERSIONS || flatDimPageId == HspConstants.CURRENCIES) {
            return "Dimensions.jsp";
        } else if (flatDimPageId == HspConstants.ALIAS_TABLES) {
            return "AliasTable.jsp";
        }
        return "LogOn.jsp";
    }


    /**
     * Returns a fixed description string for the servlet container.
     */
    public String getServletInfo() {

        return "Hyperion Scenario Management Servlet";

    }

    /**
     * Discards the passed query string and builds a fresh one with Action, Dim, selectedMemberId,
     * searchName, searchQualifier, DONE set from done, and Application; the sort, expand and
     * collapse actions use it.
     */
    private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, String searchName, int searchQualifier,
            boolean done, String appName) {
        queryString = null;
        queryString = HspCSM.addParameter(queryString, "Action", action);
        queryString = HspCSM.addParameter(queryString, "Dim", dimId);
        queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
        queryString = HspCSM.addParameter(queryString, "searchName", searchName);
        queryString = HspCSM.addParameter(queryString, "searchQualifier", searchQualifier);
        // DONE is written as a ready-made pair, so done true gives DONE=true.
        queryString = HspCSM.addParameter(queryString, "DONE=" + done);
        queryString = HspCSM.addParameter(queryString, "Application", appName);
        return queryString;
    }

    /**
     * Also discards the passed query string and builds ACTION, Dim, selectedMemberId, cutMemberId,
     * searchName, searchQualifier, sortWho, selectedTab, isMoveActive and Application without a
     * DONE entry; each caller adds page afterwards.
     */
    private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, int cutMemberId, String searchName,
            int searchQualifier, int sortWho, int selectedTab, int isMoveActive, String appName) {
        queryString = null;

        queryString = HspCSM.addParameter(queryString, "ACTION", action);
        queryString = HspCSM.addParameter(queryString, "Dim", dimId);
        queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
        queryString = HspCSM.addParameter(queryString, "cutMemberId", cutMemberId);
        queryString = HspCSM.addParameter(queryString, "searchName", searchName);
        queryString = HspCSM.addParameter(queryString, "searchQualifier", searchQualifier);
        queryString = HspCSM.addParameter(queryString, "sortWho", sortWho);
        queryString = HspCSM.addParameter(queryString, "selectedTab", selectedTab);
        queryString = HspCSM.addParameter(queryString, "isMoveActive", isMoveActive);
        queryString = HspCSM.addParameter(queryString, "Application", appName);
        return queryString;
    }

}
