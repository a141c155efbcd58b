import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCreateCalcScript;
import com.brinera.planning.HspCubeValidationException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * 
 * Servlet which takes the Maintain Currency Conversion parameters and generates
 * the Calc Scripts and saves them to the cubes
 * 
 */
public class HspManageCurrencyConversion extends HspHttpServlet {

    private final static HspODLLogger logger = HspODLLogger.getLogger();


    /**
     * Inititialization method
     *
     * @param config the ServletConfig
     *
     * @exception ServletException
     */
    public void init(ServletConfig config)throws ServletException {
        super.init(config);
    }

    /**
     * Generates the currency conversion calc scripts and redirects back to
     * the currency conversion page.
     *
     * @param request HspHttpServletRequest The servlet request
     * @param response HttpServletResponse The response
     * @param HspPlanning HyperionPlanningBean The Planning bean
     * @param session HttpSession The session wrapper
     * @param HspMsgs HspBaseMsgs The msgs wrapper
     * @param HspImgs HspImages The images wrapper
     * @param appName String The application name
     */


    protected void Handle(HspHttpServletRequest request, HttpServletResponse response
            , HyperionPlanningBean HspPlanning, HttpSession session
            , HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException{

        String sSendTo = null;
        String sHTTPPrefix = null, sQueryString = null;

        String action = null;
        String pFileName = "InputName";
        String pDesc  = "InputDesc";
        String pVersionList  = "InputVersion";
        String pScenarioList  = "InputScenario";
        String pCurrencyList  = "InputCurrency";
        String pBottomUp  = "radiobutton";

        String fileName = null;
        String versions = null;
        String scenarios = null;
        String currencies = null;
        boolean isBottomUp = false;
        boolean allVerions = false;

        int infoPage = 15;
        String[] versionList = null;
        String[] scenarioList = null;
        String[] currencyList = null;

        response.getWriter();
        Hashtable params = new Hashtable();
        sHTTPPrefix = HspCSM.getBaseURL(request);
        sQueryString = request.getQueryString();
        fileName = request.getParameter(pFileName);
        versions = request.getParameter(pVersionList);
        scenarios = request.getParameter(pScenarioList);
        currencies = request.getParameter(pCurrencyList);
        // Only the value "1" selects bottom-up; any other radio button value generates the
        // top-down variant.
        isBottomUp = request.getParameter(pBottomUp).equals("1")?true:false;

        if (!HspPlanning.IsValid()) {
            infoPage = HspConstants.LOGON;
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
            throw new HspRuntimeException("MSG_INVALID_SESSION");
        }

        if (!HspPlanning.isAdmin()) {
            throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        try{
            String delimiter = ",";
            // Each list is split (quoted names may contain commas), then resolved from alias to
            // member name. An unknown member throws FOUND_INVALID_MEMBERS before any script is
            // generated or saved.
            versionList = checkAliases(HspPlanning,splitDimMembers(versions));
            scenarioList = checkAliases(HspPlanning,splitDimMembers(scenarios));
            currencyList = checkAliases(HspPlanning,splitDimMembers(currencies));

            // The first pass writes the conversion script under the user-supplied file name.
            generateCalcScript( versionList,  currencyList,
                    scenarioList, allVerions, fileName, HspPlanning, isBottomUp, false);

            // The second pass writes the rates script under a fixed name: "HspCRtB" for bottom-up,
            // "HspCRtT" for top-down. It is generated from the same member lists.
            fileName = "HspCRt";
            if(isBottomUp)
                fileName += "B";
            else
                fileName += "T";

            generateCalcScript( versionList,  currencyList,
                    scenarioList, allVerions, fileName, HspPlanning, isBottomUp, true);

            // The raw query string has no leading "?", so one is added before it is reused in
            // redirect URLs.
            if (sQueryString != null) {
                sQueryString = "?" + sQueryString;
            }

            //  Determine which action is to be performed
            action = request.getParameter("ACTION");

            if (sQueryString == null) {
                sQueryString = "";
            }

            // Application is added only when that exact name/value pair is absent, so a repeat
            // submit does not duplicate it.
            if (sQueryString == null || sQueryString.indexOf("Application=" + appName) < 0) {
                //  Only add Application to the query string if it wasn't already
                //  there.
                sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
            }

            //check if user has not logged off before calculating
            if (!HspPlanning.IsValid()) { //if user has logged off
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

            //if user chose to save
            if (action != null && action.length() > 0) {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateCurrConversion.jsp" + sQueryString);
                // SAVE carries the SaveVal parameter back as saveDone, so the page can report that
                // the script was saved.
                if (action.equals("SAVE")) {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "saveDone", request.getParameter("SaveVal"));
                    logger.fine("query string 2= {0}", sQueryString);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateCurrConversion.jsp" + sQueryString);
                }

                //after saving display a message that calc script has been saved.
                response.sendRedirect(sSendTo);
                
                return;
            }
            else
            {
                // With no ACTION the user is simply returned to the currency conversion page.
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateCurrConversion.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

        }catch(Throwable t)
            {
                // Any failure inside the try, including one from script generation, becomes
                // information message 37. The user is redirected back to the form instead of
                // seeing an error page. The session and access checks above the try are not
                // handled here.
                if(t != null)
                     {
                    logger.fine(t);
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(37, errMsg, HspImgs.IMG_ERROR_MSG);
                     }
                sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateCurrConversion.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
                
            }
    }

    // Split the string to String tokens
    public String[] splitString( String st , String delimiter ) {
        // StringTokenizer skips empty tokens, so "A,,B" yields two tokens, not three.
        String[] toks = null;
        StringTokenizer stT = new StringTokenizer( st, delimiter );
        toks = new String[ stT.countTokens() ];
        int count = 0;
        while( stT.hasMoreElements() ) {
            String stN = stT.nextToken();
            // A token wrapped in double quotes loses them: "\"Plan\"" becomes "Plan". A token
            // quoted on only one side is kept unchanged.
            if(stN.startsWith("\"") && stN.endsWith("\""))
                stN = stN.substring(1, stN.length()-1);
            toks[ count++ ] = stN ;
        }
        return( toks );
    }

    // Generate the Calc Script
    public void generateCalcScript( String[] versionList, String[] currencyList
            , String[] scenarios, boolean allVerions, String fileName, HyperionPlanningBean hspPlanning
            , boolean isBottomUp, boolean iscpSc) throws Exception {

        // Get the Currencies
        Vector currencies = hspPlanning.getValidCurrencies();

        // Populate the reporting currencies passed by user
        Vector reportingCurrencies = new Vector();
        // Reporting currencies keep the order in which the user listed them.
        for (int i = 0; i < currencyList.length; i++) {
            reportingCurrencies.addElement(currencyList[i]);
        }

        // Get all the cubes
        Vector cubes = hspPlanning.getCubes();
        // Validate the cubes before proceeding with the script generation
        try {
            // The cubes are validated before any script is built. A validation failure is rethrown
            // with its resource key, so nothing is saved for any cube.
            hspPlanning.checkCube();
        } catch (HspCubeValidationException hspValEx) {
            throw new HspRuntimeException(hspValEx.getResourceKey());
        }
        int planType;
        if(cubes!=null ) {
            for (int c = 0; c < cubes.size(); c++) {
                // A fresh buffer for each cube keeps one cube's script from leaking into the next.
                StringBuffer finalString = new StringBuffer();
                // Generate the initial block of the calc script and add it to final string
                finalString = finalString.append(HspCreateCalcScript.generateInitialBlock());

                HspCube cube = (HspCube) cubes.elementAt(c);
                // get the plan type dimensions
                planType = cube.getPlanType();
                //Get all the base dimensions
                Vector bdims = hspPlanning.getBaseDimensions(planType);

                // cubes of type 136 get no calc script
                if( cube.getType() != 136){
                    // Scripts are saved to the Essbase database, so a missing database stops
                    // generation for this and all later cubes.
                    if (!hspPlanning.doesEssCubeExist(cube)) {
                        Properties p = new Properties();
                        p.put("DB_NAME", cube.getCubeName());
                        throw new HspRuntimeException("ERROR_MSG_ESS_DB_DOES_NOT_EXIST", p);
                    }

                    // Get the cube name
                    String cubeName = cube.getName();
                    // Initialize the currency and entity names
                    String curName = null;
                    String enName = null;

                    // Get the entity dimension name
                    HspDimension dimE = hspPlanning.getDimension(HspConstants.kDimensionEntity);
                    enName = dimE.getName();

                    // Get all the time periods
                    Vector allMonthsObj = new Vector();
                    allMonthsObj = hspPlanning.getAllBaseTimePeriods();

                    // BegBalance is excluded, matched case-insensitively, so conversion periods
                    // are only the base periods after it. The rates script below uses the
                    // unfiltered list.
                    Vector allMonths = new Vector();
                    for(int j=0; j< allMonthsObj.size(); j++) {
                        if(!(allMonthsObj.elementAt(j).toString()).equalsIgnoreCase("BegBalance"))
                            allMonths.add(allMonthsObj.elementAt(j).toString());
                    }

                    if(!iscpSc) {
                        //Get the end cumulative string which will be at the end of each calc script
                        StringBuffer endCommonString = new StringBuffer();
                        StringBuffer dimsSecFix = new StringBuffer();
                        HspDimension hspDimVer = hspPlanning.getDimension(HspConstants.kDimensionVersion);
                        endCommonString =  HspCreateCalcScript.generateEndCommonString(allVerions,
                                bdims, hspDimVer,versionList, dimsSecFix, isBottomUp);
                        // dimS is captured before the ")" and data copy are appended. The second
                        // fix block receives the common string without them.
                        String dimS = endCommonString.toString();
                        // get the data copy block
                        endCommonString.append(")"+HspCreateCalcScript.generateDataCopy(reportingCurrencies).toString());

                        StringBuffer firstFixBlock = new StringBuffer();
                        Vector vect = new Vector();
                        // sceYears collects each distinct year across all scenarios, for use by
                        // the fourth fix block.
                        Vector sceYears = new Vector();

                        //for each scenario generate the First fix block
                        for (int s = 0; s < scenarios.length; s++) {
                            HspScenario hspSce = hspPlanning.getScenario(scenarios[s]);

                            // get the time periods for scenario
                            Hashtable sce = getScenarioTimePeriod(hspSce, allMonths, hspPlanning);
                            // Hashtable key order is unspecified, so first fix blocks for a
                            // scenario's years are not emitted in calendar order.
                            Enumeration smartList = sce.keys();
                            String key;

                            while (smartList.hasMoreElements()) {
                                key = (String) smartList.nextElement();

                                if( !sceYears.contains(key))
                                    sceYears.addElement(key);

                                // There is one first fix block per scenario and year pair. vect
                                // keeps each block closed with ")" so the second fix block can
                                // repeat them.
                                firstFixBlock = HspCreateCalcScript.generateFirstFixBlock(sce, key, scenarios[s]);
                                vect.addElement(firstFixBlock.toString()+")");
                                finalString = finalString.append(HspCreateCalcScript.generateFirstFixBlockEnd(firstFixBlock, endCommonString).toString());
                            }
                        }

                        // Generate the second fix block
                        StringBuffer secFix = new StringBuffer();
                        secFix = HspCreateCalcScript.generateSecondFixBlock(vect, reportingCurrencies, dimS
                                , currencies, dimsSecFix.toString(), curName, enName);

                        finalString.append(secFix.toString());

                        // Generate the fourth fix block
                        HspDimension hspDimTime = hspPlanning.getDimension(HspConstants.kDimensionTimePeriod);

                        finalString.append(HspCreateCalcScript.generateFourthFixBlock(scenarios, versionList, allVerions
                                , hspDimTime, sceYears, hspDimVer, curName));

                    }
                    //For conversion rates script

                    else
                    {
                        // The rates script converts the four rate types in a fixed order: Average,
                        // then Ending, Historical and NoRate.
                        HspDimension dimAcc = hspPlanning.getDimension(HspConstants.kDimensionAccount);
                        String accName = dimAcc.getName();

                        //Generate the fix statements  and add it to final string
                        finalString.append(HspCreateCalcScript.genarateFixStatementsCR(bdims, isBottomUp));

                        //Generate the second fix block
                        //* for Average *//
                        finalString.append(HspCreateCalcScript.generateSecondFixLogicCR(accName, "Average", allMonthsObj));

                        //* for Ending, Historical and NoRate *//
                        finalString.append(HspCreateCalcScript.generateSecondFixLogicCR(accName, "Ending", allMonthsObj).toString()
                                           + HspCreateCalcScript.generateSecondFixLogicCR(accName, "Historical", allMonthsObj).toString()
                                            + HspCreateCalcScript.generateSecondFixLogicCR(accName, "NoRate", allMonthsObj).toString());

                    }

                // Save the calc script
                hspPlanning.saveCalcScript(cube.getCubeName(), fileName, finalString.toString())
;
                }
            }
        }
    }

    /**
     * Divides each year into the time period according to the user selected
     * start time period and end time period
     * @param hspSce HspScenario scenario object
     * @param allMonths Vector the base time period names
     * @param HspPlanning HyperionPlanningBean
     * @return Hashtable year and months hashtable
   */

    public Hashtable getScenarioTimePeriod(HspScenario hspSce, Vector allMonths, HyperionPlanningBean HspPlanning) {
            //smart list object with year and months
            Hashtable sceHash = new Hashtable();
            // This holds year names for every id from start to end year. Ids with no year member
            // are skipped and do not count toward the one-, two- or multi-year cases.
            Vector sceYears = new Vector();


            for(int j=hspSce.getStartYrId(); j <= hspSce.getEndYrId(); j++) {
                    HspYear hYear = (HspYear) HspPlanning.getDimMember(HspConstants.kDimensionYear, j);
                    if (hYear != null) {
                        String year = hYear.getName();
                        sceYears.add(year);
                    }
            }

            for(int i=0; i<sceYears.size(); i++) {
                Vector tempVect = new Vector();
                //if start and end years are same then base time start and end time will be used
                if (sceYears.size()==1) {
                    // Within one year, periods are taken by id from start to end. Only those
                    // present in allMonths are kept.
                    for(int j=hspSce.getStartTpId(); j<=Integer.parseInt("" + hspSce.getEndTpId()); j++) {
                        String month = ((HspTimePeriod)HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, j)).getName();
                        if( allMonths.indexOf(month) != -1)
                            tempVect.add(month);
                    }
                    sceHash.put(sceYears.elementAt(i).toString().trim(),tempVect);
                } else if(sceYears.size()==2) {
                    //if start and end years are consecutive
                    if(i==0) {
                        // For two years, the first year runs from the start period to the last
                        // month. The second runs from the first month to the end period. Example:
                        // start Apr, end Mar, months Jan..Dec gives Apr..Dec and Jan..Mar.
                        String month = ((HspTimePeriod)HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, hspSce.getStartTpId())).getName();
                        for(int j=allMonths.indexOf(month); j<allMonths.size(); j++)
                            tempVect.add(allMonths.elementAt(j).toString());
                    }
                    else if(i==1) {
                        String month = ((HspTimePeriod)HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, hspSce.getEndTpId())).getName();
                        for(int j=0; j<=allMonths.indexOf(month); j++)
                            tempVect.add(allMonths.elementAt(j).toString());
                    }
                        sceHash.put(sceYears.elementAt(i).toString().trim(),tempVect);
                }//  if sce has more than two years in it then middle year time period should be all the months.
                else if(sceYears.size()>2) {
                    if(i==0) {
                        String month = ((HspTimePeriod)HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, hspSce.getStartTpId())).getName();
                        for(int j=allMonths.indexOf(month); j < allMonths.size(); j++)
                            tempVect.add(allMonths.elementAt(j).toString());
                    }
                    else if(i==sceYears.size() - 1) {
                        String month = ((HspTimePeriod)HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, hspSce.getEndTpId())).getName();
                        for(int j=0; j<=allMonths.indexOf(month); j++)
                            tempVect.add(allMonths.elementAt(j).toString());
                    } else {
                        // Middle years share the allMonths Vector itself rather than a copy, so
                        // neither the map values nor allMonths may be modified afterwards.
                        tempVect = allMonths;
                    }
                    sceHash.put(sceYears.elementAt(i).toString().trim(),tempVect);
                }
            }

            return sceHash;
        }
    public String[] splitDimMembers( String st) {

        String[] tempMembersArray = null;
        // Splitting on double quotes puts quoted names at odd indexes and comma-separated unquoted
        // text at even indexes. For example, "\"A,B\",C" gives "", "A,B", ",C".
        tempMembersArray = st.split("\"");

        if(tempMembersArray.length > 1)
        {

            // The comma count bounds the member count, because every member yields at least one
            // comma piece. For "\"A,B\",C" this is 3 slots for 2 members.
            int scenLength = st.split(",").length ;
            String[] membersArray = new String[scenLength];
            String tempStr = "";

            int count = 0;

            for(int i = 0; i < tempMembersArray.length; i++)
            {
                String scen = tempMembersArray[i];
                if (!scen.equals(","))
                {
                    if(scen.startsWith(","))
                      scen = scen.substring(1, scen.length()); 
                    // Unquoted pieces are concatenated, with their leading comma removed, and
                    // split again below.
                    tempStr += scen;
                }
                if ( (i+1) < tempMembersArray.length)
                {
                   i++;
                   String scenWithComma = tempMembersArray[i];
                   // Quoted members are stored first. "C,\"A\",D" becomes A, C, D, so the input
                   // order is not kept.
                   membersArray[count] = scenWithComma;
                   count++;
                }
            }
            
            if(tempStr.length() > 0)
            {
               tempMembersArray = null;
               tempMembersArray = tempStr.split(",");

               for(int j=0; j < tempMembersArray.length; j++)
               {
                   membersArray[count] = tempMembersArray[j];
                   count++;

               }

            } 
            
            // Slots are filled from index 0 without gaps, so the non-null count equals the length
            // of the filled prefix.
            int actualLenght = 0;
            for(int k=0; k < membersArray.length; k++)
            {
                if(membersArray[k] != null)
                {
                    actualLenght++;
                }

            }

            String[] inputMembersArray = new String[actualLenght];
            for(int t=0; t < actualLenght; t++)
            {
                inputMembersArray[t] = membersArray[t];
            }    

        return inputMembersArray;
        }
        else
        {
            // With no quotes the input is a plain comma-separated list: "A,B" gives A, B.
            String[] inputMembersArray = st.split(",");
            return  inputMembersArray;
        }

    }
    /**
     * Check for aliases and fix them to member names if nesc.
     *
     * @param hspPlanning
     *            The Planning Bean.
     * @param mbrs
     *            The members to check
     * @return The array of member names after checking the aliases
     * @exception Exception
     *                If an error occurs.
     */
    private String[] checkAliases(HyperionPlanningBean hspPlanning, String[] mbrs) throws Exception {
        // A null or empty list resolves to an empty array, not an error.
        if(mbrs == null || mbrs.length == 0) {
            return new String[0];
        }

        /* check if there are any aliases and fix them to member names if nesc. */
        String[] newMbrs = new String[mbrs.length];
        HspMember member = null;

        for(int i = 0; i < mbrs.length; i++) {
            // Lookup by member name comes first. The alias lookup is used only when no member has
            // that name.
            member = hspPlanning.getMemberByName(mbrs[i]);
            if(member == null) {
                int mbrId = hspPlanning.getMemberIdByAlias(mbrs[i]);
                member = hspPlanning.getMemberById(Short.MAX_VALUE, mbrId);
                 }

            if(member == null) {
                // do not allow the user to go ahead if the member is not a valid member
                throw new HspRuntimeException("FOUND_INVALID_MEMBERS");
            }
            // The result holds member names in input order, whether each was given as a name or an
            // alias.
            newMbrs[i] = member.getName();
        }
        return newMbrs;
    }
   }   // end of the servlet.
