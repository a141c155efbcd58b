/*
 * Seeds a Planning application with a sample reference application: dimensions, user variables,
 * form folders, menus, forms, task lists, substitution variables and business rules. Most of these
 * are read from files whose names join a fixed base, an optional locale suffix and ".xml".
 * createApplication acts only when the system configuration's reference-application value is 1; it
 * runs initialize, which fixes the locale suffix and builds an ordered list of HspLoader objects,
 * then checks the session and the required dimensions, then calls load. load creates the Segments
 * dimension if it is absent and runs the loaders and the other loading steps in a fixed order. On
 * success the configuration is saved with value 2, so later calls do nothing. The session bean,
 * the locale suffix and the loader list are the state every step shares, Workforce steps run only
 * when workforceSupported is true, and main logs in from the command line and runs the whole
 * sequence.
 */
package com.brinera.planning.utils;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspAttributeDimLoader;
import com.brinera.planning.HspBRLoader;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDimensionLoader;
import com.brinera.planning.HspEnumLoader;
import com.brinera.planning.HspFormLoader;
import com.brinera.planning.HspLoader;
import com.brinera.planning.HspMenuLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTaskListLoader;
import com.brinera.planning.HspUserVariableLoader;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.appdeploy.HspAppDefinition;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.HspYear;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the session bean, the locale suffix and the loader list. The public constants name the
 * Workforce objects and the file prefixes that the load methods join with localeStr and XML_EXT.
 */
public class HspApplicationCreator
{
    /**
     * One logger is shared by all instances; most loading failures below are only logged at finer
     * level, not rethrown.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Every metadata read and write goes through this bean. The constructor dereferences it, so a
     * null bean fails there with a NullPointerException before validateSession's null check can
     * run.
     */
    private HyperionPlanningBean planning;
    private HspBaseMsgs msgs = null;
    /**
     * Gates every Workforce step: the cube setup in initialize, the attribute loaders in
     * constructLoadList, the Workforce folders and forms in load, and enableWorkforce in
     * createApplication.
     */
    private boolean workforceSupported = false;
    /**
     * Suffix inserted between a file's base name and XML_EXT. It stays empty for an English
     * default locale, which gives base names such as "Account.xml"; setLocaleStr only ever
     * overwrites it.
     */
    private String localeStr = "";
    /**
     * Raw list of HspLoader objects, replaced by initialize. Until then it is empty, so
     * loadOutline and checkForDuplicateMembers have nothing to iterate.
     */
    ArrayList loadList = new ArrayList();

    /**
     * Appended last to every generated file name. The form definition lists below use literal
     * ".xml" names and get no locale suffix.
     */
    private static final String XML_EXT = ".xml";
    public static final String WF_PLANTYPE = "Workforce";
    public static final String WF_CUBENAME = "Wrkforce";
    public static final String WF_TYPE = "Type";
    public static final String WF_PAYTYPE = "Pay Type";
    public static final String WF_STATUS = "Status";
    public static final String WF_SALBASIS = "Salary Basis";
    public static final String WF_JOB_STATUS = "Job Status";
    public static final String WF_REGION = "WF_Region";
    public static final String WF_GRADE = "Grade";
    public static final String WF_TITLE = "Title";
    public static final String WF_HIRE_DATE = "Hire Date";
    public static final String WF_FT_PT = "FT PT";
    /**
     * With each count at 1, the numbered file loops run once and i+1 yields index 1, for example
     * "RefApp_Enum_1" + localeStr + ".xml".
     */
    public static final int NUMBER_OF_ENUMS_FILE = 1;
    public static final int NUMBER_OF_MENUS_FILE = 1;
    public static final int NUMBER_OF_TASKLISTS_FILE = 1;
    public static final int NUMBER_OF_BR_FILE = 1;
    /**
     * Numbered names are built as prefix + index + localeStr + XML_EXT. USER_VARIABLE_FILE takes
     * no index, giving "RefApp_UserVariable_fr.xml" for a French default locale.
     */
    public static final String ENUM_FILE_PREFIX = "RefApp_Enum_";
    public static final String MENU_FILE_PREFIX = "RefApp_Menu_";
    public static final String USER_VARIABLE_FILE = "RefApp_UserVariable";
    public static final String TASK_LIST_FILE_PREFIX = "RefApp_TaskList_";
    public static final String BR_FILE_PREFIX = "RefApp_BR_";
    public static final String CALC_MGR_BR_FILE_PREFIX = "RefApp_CMBR_";


    //**************************************************************************
    // Constructor:
    //**************************************************************************
    public HspApplicationCreator(HyperionPlanningBean hspBean)
    {
        // Only stores references; nothing is loaded or validated until createApplication runs.
        planning = hspBean;
        msgs = planning.getHspMsgs();
        workforceSupported = planning.isWorkforceSupported();

        workforceSupported = false;  // Workforce support is turned off
    }


    //**************************************************************************
    // Private Method:  initialize()
    //**************************************************************************
    private void initialize()
    {
        // Must run before constructLoadList, because every loader file name embeds localeStr at
        // construction time; in the other order the loaders would keep the empty-suffix names.
        setLocaleStr();

        // Cube setup runs before the list is built, and loadWFAttributes reads the Workforce plan
        // type from the module adapter for each attribute loader.
        if (workforceSupported)
            setWorkforcePlanTypeInfo();

        // Loaders are only created and given names and file names here; their load methods run
        // later, in loadOutline.
        setLoadList(constructLoadList());
    }


    //**************************************************************************
    // Accessor method:
    //**************************************************************************
    private void setLoadList(ArrayList loadList)
    {
        // Stores the reference as passed; the list is not copied.
        this.loadList = loadList;
    }


    /**
     * Picks the suffix from two locales. Example: user locale "tr" with default "en" gives "_tr".
     * Default "de" with any non-Turkish user gives "_de". Default "en" with user "de" leaves the
     * suffix unchanged, so base names are used.
     */
    private void setLocaleStr()
    {
        Locale locale = Locale.getDefault();
        Locale userLocale = planning.getMyLocale();

        // The user locale wins only for Turkish and only when the default locale's language
        // differs. A Turkish user on a Turkish default falls through to the next branch, which
        // yields "_tr" anyway.
        if ("tr".equalsIgnoreCase(userLocale.getLanguage()) &&
            !locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()))
        {
            localeStr =  "_" + "tr";
        }
        else if (!"en".equalsIgnoreCase(locale.getLanguage()))
        {
            localeStr =  "_" + locale.getLanguage();
        }
    }


    //**************************************************************************
    // Public Method:  createApplication()
    //**************************************************************************
    public void createApplication()
        throws Exception
    {
        // The try exists only to log a failure before rethrowing the same exception, so callers
        // still see the original type.
        try
        {
            HspSystemCfg cfg = planning.getSystemCfg();

            // A null configuration or any value other than 1 makes the call return silently. Once
            // enableReferenceApplication saves 2, repeated calls take this path.
            if (cfg != null && cfg.getRefApp() == 1)
            {
                // initialize runs before the session checks, so the locale suffix and loader list
                // are built, and the Workforce cube is set up when enabled, even when validation
                // then throws.
                initialize();
                // The duplicate check of validate() needs parsed loaders, which load() parses,
                // so only the session and the required dimensions are checked first.
                validateSession();
                verifyRequiredDimensions();
                // Any exception from load skips both configuration updates below, so the
                // reference-application value stays 1.
                load();

                // Configuration flags are written only after every loading step has returned.
                if (workforceSupported)
                    enableWorkforce();

                // Saving value 2 marks the work done; it is the last step, so a failure anywhere
                // earlier leaves the application eligible for another run.
                enableReferenceApplication();
                logger.finer("Sample application successfully initialized.");
            }
        }
        catch ( Exception e )
        {
            // Logs at finer and rethrows the caught exception unchanged rather than wrapping it.
            logger.finer("An error occurred initializing sample application. Error: {0}.", e, new Object[0]);
            throw e;
        }
    }


    //**************************************************************************
    // Private Method: validate()
    //**************************************************************************
    private void validate() throws Exception
    {
        // Runs the two checks used by createApplication plus the duplicate scan. Each check throws
        // on its first failure, so later checks do not run.
        validateSession();
        verifyRequiredDimensions();
        checkForDuplicateMembers();
    }


    //**************************************************************************
    // Private Method: validateSession()
    //**************************************************************************
    private void validateSession()
    {
        // Tested first because the next two checks call methods on planning.
        if (planning == null)
            throw new HspRuntimeException("MSG_INVALID_SESSION");

        if (!planning.IsValid())
            throw new HspRuntimeException("MSG_INVALID_SESSION");

        // A valid non-admin session is rejected with its own message key, separate from the
        // invalid-session key.
        if (!planning.isAdmin())
            throw new HspRuntimeException("MSG_WF_INIT_NOT_ADMIN");
    }


    //**************************************************************************
    // Private Method: verifyRequiredDimensions()
    //**************************************************************************
    private void verifyRequiredDimensions()
    {
        // Check for Account Dimension
        //
        HspDimension acctDim = planning.getDimension(HspConstants.kDimensionAccount);

        // Each required dimension is checked in turn, and the first missing one throws with
        // DIM_TYPE set to its display name; dimensions after it are not checked.
        if (acctDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Account");
            throw new HspRuntimeException("MSG_WF_INIT_REQDIM_NOT_FOUND", props);
        }

        // Check for Entity Dimension
        //
        HspDimension entDim = planning.getDimension(HspConstants.kDimensionEntity);

        if (entDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Entity");
            throw new HspRuntimeException("MSG_WF_INIT_REQDIM_NOT_FOUND", props);
        }

        // Check for Time Periods Dimension
        //
        HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);

        // constructLoadList adds no loader for Time Periods or Year, so these dimensions are used
        // as they already exist; createSubstitutionVariables later reads their members.
        if (tpDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Time Periods");
            throw new HspRuntimeException("MSG_WF_INIT_REQDIM_NOT_FOUND", props);
        }

        // Check for Year Dimension
        //
        HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);

        if (yrDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Year");
            throw new HspRuntimeException("MSG_WF_INIT_REQDIM_NOT_FOUND", props);
        }
    }


    //**************************************************************************
    // Private Method: checkForDuplicateMembers()
    //**************************************************************************
    private void checkForDuplicateMembers()
        throws Exception
    {
        // Receives one Vector per loader that reported duplicates; only its size decides whether
        // to throw.
        Vector duplicates = new Vector();
        HspLoader l;
        // The message grows with every duplicate name, each followed by ", ", so it ends with a
        // trailing comma and space.
        StringBuffer sb = new StringBuffer("Load Failed: Duplicate members found: ");

        for (int i=0; i<loadList.size(); i++)
        {
            l = (HspLoader)loadList.get(i);

            // Loaders with a blank file name are skipped, and so is any loader that is not an
            // HspDimensionLoader. trim() means a name of only spaces also counts as blank.
            if ((l.getFileName().trim().compareTo("") != 0)
                && (HspDimensionLoader.class.isInstance(l)))
            {
                HspDimensionLoader dimLoader = (HspDimensionLoader)l;

                Vector tempDuplicates = dimLoader.getDuplicateMembers();
                if (tempDuplicates.size() != 0)
                {
                    duplicates.add(tempDuplicates);
                    // Example: the Account loader reports "Cash" and the Entity loader reports
                    // "East", giving "Load Failed: Duplicate members found: Cash, East, ".
                    for (int n=0; n<tempDuplicates.size(); n++)
                    {
                        sb.append((String)tempDuplicates.elementAt(n));
                        sb.append(", ");
                    }
                }
            }
        }

        if (duplicates.size() != 0)
        {
            // Thrown as a plain Exception with the collected names, not as an HspRuntimeException
            // with a message key.
            throw new Exception(sb.toString());
        }
    }


    //**************************************************************************
    // Private Method: load()
    //**************************************************************************
    private void load() throws Exception
    {
        // Check for Segments Dimension. If it does not exist, then create it.
        //
        HspDimension tempDim = planning.getDimension("Segments");
        // Created only when no dimension named Segments exists; an existing one is left as it is.
        if (tempDim == null)
        {
            tempDim = new HspDimension();
            int firstPlanType = 0;

            HspSystemCfg hspSysCfg = planning.getSystemCfg();
            int planTypesInUse = hspSysCfg.getPlanTypes();

            // Walks powers of two 1, 2, 4 … 16384 and stops at 32768, because 32768 exceeds 32767.
            // Every value walked fits in 0x7fff, so the mask test never skips one.
            for (firstPlanType=1; firstPlanType<=32767; firstPlanType<<=1)
            {
                // createApplication reaches load only when getRefApp() returned 1. If the
                // configuration still reports 1 here, the loop exits on its first pass and
                // firstPlanType stays 1.
                if (hspSysCfg.getRefApp()==1)
                    break;

                // Make sure plan type is a valid application plan type.
                if ((firstPlanType&0x7fff)!=firstPlanType)
                    continue;

                // Make sure no plan type exists with this value
                if ((firstPlanType&planTypesInUse)!=0)
                    continue;

                break;
            }

            tempDim.setObjectName("Segments");
            tempDim.setDimType(0);
            tempDim.setDimType(0);
            // usedIn receives the single bit chosen by the loop above.
            tempDim.setUsedIn(firstPlanType);
            tempDim.setConsolOp(HspConstants.PLAN_TYPE_ALL,HspConstants.kDataConsolIgnore);
            tempDim.setDataStorage(0);
            tempDim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
            tempDim.setParentId(2);
            tempDim.setDimEditor(true);

            // The dimension is added before loadOutline runs the Segments loader from the list.
            planning.addDimension(tempDim);
        }

        // Order of steps: the outline loaders, then folders, then menus and forms, then task
        // lists, then substitution variables, with rules last. Folders exist before forms are
        // loaded, and year and period members exist before the substitution variables are filled
        // from them.
        loadOutline();
        loadFormFolders();
        loadMenus();
        loadFormDefinitions();
        loadMenus();
        loadTaskLists();
        // Reads years and time periods after loadOutline has run the dimension loaders.
        createSubstitutionVariables();

        if (workforceSupported)
        {
            loadWFFormFolders();
            loadWFFormDefinitions();
        }

        // Runs last, after every form and dimension step, and like the other steps here it only
        // logs its own failures.
        loadRules();
    }


    //**************************************************************************
    // Private Method: loadOutline()
    //**************************************************************************
    private void loadOutline()
           throws Exception
    {
        HspLoader l;

        // A null list returns at once; an empty list loads nothing.
        if (loadList == null)
            return;

        for (int i=0; i<loadList.size(); i++)
        {
            l = (HspLoader)loadList.get(i);

            // A null entry throws and aborts the remaining loaders. Loaders earlier in the list
            // have already run, and this method does not undo their work.
            if (l == null)
            {
                logger.fine("Null Loader Object");
                throw new HspRuntimeException("Null Loader Object");
            }
            logger.fine("HspApplicationCreator::Load(): Loading : {0}",l.getName());
            // Exceptions from a loader propagate out of load and createApplication. Menus, forms,
            // task lists and rules, by contrast, only log their failures.
            l.load();
        }
    }


    //**************************************************************************
    // Private Method: constructLoadList()
    //**************************************************************************
    private ArrayList constructLoadList()
    {
        // The order of additions below is the order in which loadOutline runs the loaders.
        ArrayList list = new ArrayList();

        logger.fine("Creating Planning application using locale: [ {0} ]",localeStr);

        // Workforce attribute loaders, when enabled, come first, ahead of Currency.
        if (workforceSupported)
            loadWFAttributes(list);

        // Sequence: Currency, Account, Entity, Scenario, Version, the custom dimensions, and the
        // user-variable loader last.
        loadCurrencies(list);
        loadAccounts(list);
        loadEntities(list);
        loadScenarios(list);
        loadVersions(list);
        loadCustomDimensions(list);
        loadUserVariables(list);

        return list;
    }


    //**************************************************************************
    // Private Method: loadAccounts()
    //**************************************************************************
    private void loadAccounts(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        // Example: with suffix "_fr" the file is "Account_fr.xml"; with an empty suffix it is
        // "Account.xml".
        fileName = "Account"+ localeStr + XML_EXT;

        // Each dimension gets its own loader instance with its display name and dimension type
        // constant.
        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Account");
        dimLoader.setType(HspConstants.kDimensionAccount);

        list.add(dimLoader);
    }



    //**************************************************************************
    // Private Method: loadEntities()
    //**************************************************************************
    private void loadEntities(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        fileName = "Entity"+ localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Entity");
        dimLoader.setType(HspConstants.kDimensionEntity);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadWFEntities()
    //**************************************************************************
    private void loadWFEntities(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        // The Workforce tag follows the locale suffix and precedes ".xml", giving
        // "Entity_fr_WF_.xml", or "Entity_WF_.xml" with an empty suffix.
        fileName = "Entity"+ localeStr + "_WF_" + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Entity");
        dimLoader.setType(HspConstants.kDimensionEntity);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadScenarios()
    //**************************************************************************
    private void loadScenarios(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        fileName = "Scenario"+ localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Scenario");
        dimLoader.setType(HspConstants.kDimensionScenario);

        list.add(dimLoader);
    }

    //**************************************************************************
    // Private Method: loadVersions()
    //**************************************************************************
    private void loadVersions(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        fileName = "Version"+ localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Version");
        dimLoader.setType(HspConstants.kDimensionVersion);

        list.add(dimLoader);
    }

    //**************************************************************************
    // Private Method: loadTimePeriods()
    //**************************************************************************
    private void loadTimePeriods(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        // The base name contains a space: "Time Period.xml", or "Time Period_fr.xml" with a
        // suffix.
        fileName = "Time Period"+ localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Time Period");
        dimLoader.setType(HspConstants.kDimensionTimePeriod);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadYears()
    //**************************************************************************
    private void loadYears(ArrayList list)
    {
        String fileName;

        if (list == null)
            return;

        fileName = "Year"+ localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Year");
        dimLoader.setType(HspConstants.kDimensionYear);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadCurrencies()
    //**************************************************************************
    private void loadCurrencies(ArrayList list)
    {
        if (list == null)
            return;

        String fileName = "Currency" + localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Currency");
        dimLoader.setType(HspConstants.kDimensionCurrency);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadEnums()
    //**************************************************************************
    private void loadEnums(ArrayList list)
    {
        if (list == null)
            return;

        for (int i=0; i<NUMBER_OF_ENUMS_FILE; i++)
        {
            // Example: i = 0 with suffix "_de" gives "RefApp_Enum_1_de.xml".
            String fileName = ENUM_FILE_PREFIX + (i+1) + localeStr + XML_EXT;

            HspEnumLoader enumLoader = new HspEnumLoader(planning);
            enumLoader.setFileName(fileName);

            list.add(enumLoader);
        }
    }


    //**************************************************************************
    // Private Method: loadMenus()
    //**************************************************************************
    private void loadMenus()
    {
        // One loader is reused, and only its file name changes per iteration. Unlike the
        // list-based steps, it loads immediately instead of being queued.
        HspMenuLoader menuLoader = new HspMenuLoader(planning);

        for (int i=0; i<NUMBER_OF_MENUS_FILE; i++)
        {
            String fileName = MENU_FILE_PREFIX + (i+1) + localeStr + XML_EXT;
            menuLoader.setFileName(fileName);

            try
            {
                // A failure is logged at finer and swallowed, so a missing menu file does not stop
                // the rest of load.
                menuLoader.load();
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: loadUserVariables()
    //**************************************************************************
    private void loadUserVariables(ArrayList list)
    {
        if (list == null)
            return;

        // No numeric index is used here: "RefApp_UserVariable.xml", or
        // "RefApp_UserVariable_fr.xml" with a suffix.
        String fileName = USER_VARIABLE_FILE + localeStr + XML_EXT;

        HspUserVariableLoader userVarLoader = new HspUserVariableLoader(planning);
        userVarLoader.setFileName(fileName);

        list.add(userVarLoader);
    }


    //**************************************************************************
    // Private Method: loadTaskLists()
    //**************************************************************************
    private void loadTaskLists()
    {
        // Same pattern as loadMenus: one reused loader loads immediately, and failures are only
        // logged.
        HspTaskListLoader tlLoader = new HspTaskListLoader(planning);

        for (int i=0; i<NUMBER_OF_TASKLISTS_FILE; i++)
        {
            String fileName = TASK_LIST_FILE_PREFIX + (i+1) + localeStr + XML_EXT;
            tlLoader.setFileName(fileName);

            try
            {
                tlLoader.load();
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: createSubstitutionVariables()
    //**************************************************************************
    private void createSubstitutionVariables()
    {
        // Substitution Variables for Year dimension
        String[] yearSubVarNames = {"PriorYr", "CurrYr", "NextYr", "NextYr1"};

        // Substitution Variables for Time Periods dimension
        String[] periodSubVarNames = {"PriorPrd", "CurrPrd", "NxtPrd"};

        // Reused for each lookup; a variable is written only when this value comes back null or
        // empty.
        String subVarVal = "";
        Vector allYears = planning.getYears();
        Vector allBaseTPs = planning.getDimMembers(HspConstants.kDimensionTimePeriod, false, false);
        // Receives the leaf periods in the order getDimMembers returned them; its positions drive
        // the period variables.
        Vector leafLvlTPs = new Vector();

        try
        {
            // The year variables are skipped entirely when no years exist.
            if (allYears != null && allYears.size() > 0)
            {
                // Load Substitution Variables for years
                for (int i=0; i<yearSubVarNames.length; i++)
                {
                    // Existing non-empty values are kept, so the step only fills in missing
                    // variables.
                    subVarVal = planning.getSubstitutionVariableValue(0, yearSubVarNames[i]);
                    if (subVarVal == null || subVarVal.length() == 0)
                    {
                        // Position i maps name to year: PriorYr takes year 0, CurrYr year 1,
                        // NextYr year 2 and NextYr1 year 3. With fewer than four years, Vector.get
                        // throws and the catch below ends the whole method.
                        planning.setSubstitutionVariableValue(0, yearSubVarNames[i], ((HspYear)allYears.get(i)).getMemberName());
                    }
                }
            }

            if (allBaseTPs != null && allBaseTPs.size() > 0)
            {
                // Create subset of Time Period Dimension members to include leaf level members only.
                for (int i=0; i<allBaseTPs.size(); i++)
                {
                    HspTimePeriod hspTP = (HspTimePeriod)allBaseTPs.get(i);
                    // A period counts as a leaf only when its type is LEAF_TP_TYPE and its period
                    // number is non-zero.
                    if (hspTP.getType() == HspConstants.LEAF_TP_TYPE && hspTP.getPeriod() != 0)
                        leafLvlTPs.add(hspTP);
                }

                if (leafLvlTPs.size() > 0)
                {
                    // Load Substitution Variables for Time Periods
                    for (int i=0; i<periodSubVarNames.length; i++)
                    {
                        subVarVal = planning.getSubstitutionVariableValue(0, periodSubVarNames[i]);

                        if (subVarVal == null || subVarVal.length() == 0)
                        {
                            // Same positional mapping over the leaf periods: PriorPrd takes leaf
                            // 0, CurrPrd leaf 1 and NxtPrd leaf 2. Fewer than three leaves throws
                            // into the catch.
                            planning.setSubstitutionVariableValue(0, periodSubVarNames[i], ((HspTimePeriod)leafLvlTPs.get(i)).getMemberName());
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // One catch covers both blocks, so a failure among the year variables also skips every
            // period variable. Nothing is rethrown.
            logger.finer(ex);
        }
    }


    //**************************************************************************
    // Private Method: loadRates()
    //**************************************************************************
    private void loadRates(ArrayList list)
    {
        if (list == null)
            return;

        // Built like the other dimension files: "Rate" + suffix + ".xml".
        String fileName = "Rate" + localeStr + XML_EXT;

        HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
        dimLoader.setFileName(fileName);
        dimLoader.setName("Rate");
        dimLoader.setType(HspConstants.kDimensionRates);

        list.add(dimLoader);
    }


    //**************************************************************************
    // Private Method: loadCustomDimensions()
    //**************************************************************************
    private void loadCustomDimensions(ArrayList list)
    {
        if (list == null)
            return;

        // Custom dimensions get a file named after the dimension, for example "Segments_fr.xml".
        String[] customDims = {"Segments"};

        for (int i=0; i<customDims.length;i++)
        {
            String fileName = customDims[i]+ localeStr + XML_EXT;

            HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
            dimLoader.setFileName(fileName);
            // Unlike the standard dimensions, setType is not called here; only the name and file
            // identify the dimension.
            dimLoader.setName(customDims[i]);

            list.add(dimLoader);
        }
    }


    //**************************************************************************
    // Private Method: loadAttributeDimensions()
    //**************************************************************************
    private void loadAttributeDimensions(ArrayList list)
    {
        return;
    }


    //**************************************************************************
    // Private Method: loadWFAttributes()
    //**************************************************************************
    private void loadWFAttributes(ArrayList list)
    {
        String fileName;
        HspAttributeDimLoader attDimLoader = new HspAttributeDimLoader(planning);

        // Create Type
        fileName =  WF_TYPE + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        // Display names come from msgs, while file names come from the WF_ constants. For example,
        // "Salary Basis_fr.xml" loads as msgs.WF_ATTRDIM_SALBASIS.
        attDimLoader.setName(msgs.WF_ATTRDIM_TYPE);
        // Fetched once; every attribute loader below is bound to the same Workforce plan type read
        // from this adapter.
        ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        // The first eight attribute dimensions are all marked varying and based on Entity.
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Pay Type
        fileName =  WF_PAYTYPE + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_PAYTYPE);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Status
        fileName =  WF_STATUS + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_STATUS);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Salary Basis
        fileName =  WF_SALBASIS + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_SALBASIS);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create FT/PT
        fileName =  WF_FT_PT + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_FTPT);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Grade
        attDimLoader = new HspAttributeDimLoader(planning);
        fileName =  WF_GRADE + localeStr + XML_EXT;
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_GRADE);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Title
        attDimLoader = new HspAttributeDimLoader(planning);
        fileName =  WF_TITLE + localeStr + XML_EXT;
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_TITLE);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Region
        fileName =  WF_REGION + localeStr + XML_EXT;
        attDimLoader = new HspAttributeDimLoader(planning);
        attDimLoader.setFileName(fileName);
        attDimLoader.setName(msgs.WF_ATTRDIM_REGION);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setVarying(true);
        list.add(attDimLoader);

        // Create Hire Date
        attDimLoader = new HspAttributeDimLoader(planning);
        fileName =  WF_HIRE_DATE + localeStr + XML_EXT;
        attDimLoader.setFileName(fileName);
        attDimLoader.setUsedIn(mma.getWorkforcePlanType());
        attDimLoader.setBaseDimension(HspConstants.kDimensionEntity);
        attDimLoader.setName(msgs.WF_ATTRDIM_HIREDATE);
        attDimLoader.setAttributeType(3);
        list.add(attDimLoader);
    }


    //**************************************************************************
    // Private Method: loadFormFolders()
    //**************************************************************************
    private void loadFormFolders()
    {
        // Four folders are created, each through a separate call.
        String[] formFolders = {"Financials","Revenue","Expenses","Allocation"};

        for (int i=0; i<formFolders.length; i++)
        {
            String folderName = formFolders[i];

            try
            {
                // Each add has its own try, so an error for one folder, such as one that already
                // exists, is logged and the remaining folders are still attempted.
                planning.addFormFolder(folderName, 9);
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }

        try
        {
           // Stays -1 when no folder named "Other" is found.
           int formFolderId = -1;

           Vector formFoldersV = planning.getFormFolders();
           HspFormFolder formFolder = null;

           if (formFolders!=null && formFoldersV.size() > 0)
           {
               for (int i=0; i<formFoldersV.size(); i++)
               {
                   formFolder = (HspFormFolder)formFoldersV.elementAt(i);
                   // Matches case-insensitively; if several folders match, the id of the last one
                   // is kept.
                   if (formFolder != null && formFolder.getName().equalsIgnoreCase("Other"))
                      formFolderId = formFolder.getId();
               }
           }
        }
        catch (Exception ex)
        {
            logger.finer(ex);
        }
    }


    //**************************************************************************
    // Private Method: loadWFFormFolders()
    //**************************************************************************
    private void loadWFFormFolders()
    {
        String[] formFolders = {"WF_System"};

        for (int i=0; i<formFolders.length; i++)
        {
            String folderName = formFolders[i];

            try
            {
                planning.addFormFolder(folderName, 9);
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: loadFormDefinitions()
    //**************************************************************************
    private void loadFormDefinitions()
    {
        String[] formFiles = {"Balance Sheet.xml",
                              "Cash Flow.xml",
                              "Financials Summary.xml",
                              "Income Statement.xml",
                              "Plan Revenue - All Years.xml",
                              "Revenue Impact.xml",
                              "Plan Revenue - Assumptions.xml",
                              "Plan Revenue - COS.xml",
                              "Plan Revenue - Detail by Year.xml",
                              "Plan Department Expenses.xml",
                              "Plan Facilities Expenses.xml",
                              "Plan Operating Expenses.xml",
                              "Review G&A Expenses.xml",
                              "Allocation - Expense.xml",
                              "Allocation - IT.xml",
                              "Allocation - Marketing.xml",
                              "Allocation - Facilities Expense.xml",
                              "Allocation - Segment.xml"};

        HspFormLoader formLoader = new HspFormLoader(planning);

        for (int i=0; i<formFiles.length; i++)
        {
            formLoader.setFileName(formFiles[i]);

            try
            {
                formLoader.load();
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: loadWFFormDefinitions()
    //**************************************************************************
    private void loadWFFormDefinitions()
           throws Exception
    {
        // First, create the user variable on the Entity dimension used by the Workforce forms.
        //
        try
        {
            // The Entity user variable is created before the Workforce forms are loaded.
            HspUserVariable var = new HspUserVariable();
            var.setDimId(HspConstants.kDimensionEntity);
            var.setVariableName("Department");
            planning.addUserVariable(var);
        }
        catch (DuplicateObjectException ex)
        {
            // Ignore case of user variables already existing.
        }

        // Then, create forms
        String[] formFiles = {"Add - TBH.xml",
                              "Edit - Employee.xml",
                              "Plan Departure.xml",
                              "Expenses - Accounts View.xml",
                              "Expenses - Employee View.xml",
                              "HeadCount & FTE.xml",
                              "Workforce Assumptions - Accounts View.xml",
                              "Workforce Assumptions - Employee View.xml",
                              "Tax Rates.xml"};

        // One loader is reused across all nine form files, and each failure is logged before the
        // next file is tried.
        HspFormLoader formLoader = new HspFormLoader(planning);

        for (int i=0; i<formFiles.length; i++)
        {
            formLoader.setFileName(formFiles[i]);

            try
            {
                formLoader.load();
            }
            catch (Exception ex)
            {
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: associateWFViewsWithForms()
    //**************************************************************************
    private void associateWFViewsWithForms()
            throws Exception
    {
        // Add View
        HspForm tempForm = planning.getForm("Add - TBH");
        // Each form is looked up by name, and a missing one is skipped without error.
        if (tempForm != null)
        {
            HspViewMapObject [] mapArray = new HspViewMapObject[1];

            // Built from 0, a view number (1 for Add, 2 for Change, 3 for Departure) and the
            // form's id.
            HspViewMapObject mapObj = new HspViewMapObject(
                                      0,
                                      1,
                                      tempForm.getId());

            mapArray[0] = mapObj;
            // Each mapping is saved on its own as a one-element array.
            planning.saveDefaultViewMapObject(mapArray);
        }

        // Change View
        tempForm = planning.getForm("Edit - Employee");
        if (tempForm != null)
        {
            HspViewMapObject [] mapArray = new HspViewMapObject[1];

            HspViewMapObject mapObj = new HspViewMapObject(
                                      0,
                                      2,
                                      tempForm.getId());

            mapArray[0] = mapObj;
            planning.saveDefaultViewMapObject(mapArray);
        }

        // Departure View
        tempForm = planning.getForm("Plan Departure");
        if (tempForm != null)
        {
            HspViewMapObject [] mapArray = new HspViewMapObject[1];

            HspViewMapObject mapObj = new HspViewMapObject(
                                      0,
                                      3,
                                      tempForm.getId());

            mapArray[0] = mapObj;
            planning.saveDefaultViewMapObject(mapArray);
        }
    }


    //**************************************************************************
    // Private Method: loadRules()
    //**************************************************************************
    private void loadRules()
    {
        // Read once; only the calc manager branch uses it, taking the second column of the first
        // row.
        String[][] planTypes = planning.getPlanTypeInfo();

        for (int i=0; i<NUMBER_OF_BR_FILE; i++)
        {
            HspLoader brLoader=null;
            String brFile;

            // The BR loader is used only for a classic application whose calc engine is not the
            // calc manager. Every other case uses the calc manager loader and a fixed file.
            if (planning.isClassicApp() && !planning.isCalcEngineCalcManager())
            {
                brLoader = new HspBRLoader(planning);
                brFile = BR_FILE_PREFIX+ (i+1) + localeStr + XML_EXT;
            }
            else
            {
                HspCalcMgrRuleLoader calcBRLoader = new HspCalcMgrRuleLoader(planning);
                // The locale comes from HspAppDefinition, based on the user's locale, not from
                // localeStr.
                calcBRLoader.setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
                brLoader = calcBRLoader;
                calcBRLoader.setPlanTypeName(planTypes[0][1]);
                // The calc manager file name carries neither an index nor the locale suffix.
                brFile = "CalcMgrRules_RefApp" + XML_EXT;
            }

            // Both branches assign brLoader and brFile, so both are set here.
            brLoader.setFileName(brFile);

            try
            {
                brLoader.load();
            }
            catch (Exception ex)
            {
                // Rule loading failures are only logged, so createApplication still succeeds
                // without rules.
                logger.finer(ex);
            }
        }
    }


    //**************************************************************************
    // Private Method: setWorkforcePlanTypeInfo()
    //**************************************************************************
    private void setWorkforcePlanTypeInfo()
    {
        ModuleMemberAdapter mma = null;
        HspCube cube = null;

        try
        {
            mma = planning.getModuleMemberAdapter();

            // A new Workforce cube is created only when the module is not yet enabled; otherwise
            // the existing cube is fetched.
            if (!mma.isWorkforceEnabled())
            {
                // We now need to create the new Workforce Cube.
                // We need to assign it a unique plan type which must be a power of 2.
                //
                HspSystemCfg hspSysCfg = planning.getSystemCfg();
                int firstPlanType = 0;
                int planTypesInUse = hspSysCfg.getPlanTypes();

                // Assign Plan Type value to Workforce
                for (firstPlanType=1; firstPlanType<=32767&&((firstPlanType&0x7fff)!=firstPlanType||(firstPlanType&planTypesInUse)!=0); firstPlanType<<=1)
                {
                    // Make sure plan type is a valid application plan type.
                    if ((firstPlanType&0x7fff)!=firstPlanType)
                        continue;

                    // Make sure no plan type exists with this value
                    if ((firstPlanType&planTypesInUse)!=0)
                        continue;

                    break;
                }

                // Create cube and add information to planning metadata.
                cube = new HspCube();
                cube.setCubeName(WF_CUBENAME);
                cube.setParentId(11);
                cube.setObjectId(-1);
                cube.setPosition(-1.0);
                cube.setPlanType(firstPlanType);
                cube.setType(1);
                cube.setPlanTypeName(WF_PLANTYPE);
                // The cube takes the bit chosen above as its plan type, with WF_CUBENAME as cube
                // name and WF_PLANTYPE as plan type name.
                planning.addCube(cube);
            }
            else
            {
                cube = planning.getCubeByPlanType(mma.getWorkforcePlanType());

                // Thrown inside the try, so the catch below turns it into MSG_WF_INIT_CUBE_FAILED.
                if (cube == null)
                    throw new RuntimeException("Unable to retrieve Workforce Cube.");
            }

            // Turn on Workforce plan type in System Configuration
            HspSystemCfg hspSysCfg = planning.getSystemCfg();
            // The cached configuration is not edited in place; a clone is changed and then saved.
            HspSystemCfg sysCfg = (HspSystemCfg)hspSysCfg.cloneForUpdate();
            // Fetched again after the cube may have been added; the Workforce plan type used below
            // comes from this adapter.
            mma = planning.getModuleMemberAdapter();
            // ORs the Workforce bit into the plan types in use. Example: 3 | 8 = 11.
            sysCfg.setPlanTypes(sysCfg.getPlanTypes()|mma.getWorkforcePlanType());
            planning.saveSystemCfg(sysCfg);

            // Turn on Workforce plan type in the dimensions used by the cube
            int firstPlanType = 0;
            // The mask test fails for 1, so the loop ends at once with firstPlanType = 1. The
            // Workforce plan type is used only when no cube exists for plan type 1.
            for (firstPlanType=1; firstPlanType<=32767&&(firstPlanType&0x7fff)!=firstPlanType; firstPlanType<<=1);
            HspCube wfCube = planning.getCubeByPlanType(firstPlanType);
            if( wfCube == null )
                wfCube = planning.getCubeByPlanType(mma.getWorkforcePlanType());
            Vector baseDims = planning.getCubeInfo(wfCube);
            for (int i=0; i<baseDims.size(); i++)
            {
                HspDimension dim = (HspDimension)baseDims.elementAt(i);
                // Only dimensions whose id does not exceed kDimensionLast are updated; the rest
                // are left unchanged.
                if( dim != null & dim.getDimId() <= HspConstants.kDimensionLast )
                {
                    HspDimension newDim = (HspDimension)dim.cloneForUpdate();
                    // Adds the Workforce bit to each dimension's usedIn. Example: 3 with bit 8
                    // becomes 11, and a bit already set stays set.
                    newDim.setUsedIn(newDim.getUsedIn()|mma.getWorkforcePlanType());
                    planning.saveDimension(newDim);
                }
            }
        }
        catch (Exception ex)
        {
            logger.finer(ex);
            Properties props = new Properties();
            props.setProperty("CUBE_NAME", WF_PLANTYPE);
            // Every failure, whatever its type, becomes one message key with CUBE_NAME set to
            // WF_PLANTYPE. The original exception appears only in the finer log.
            throw new HspRuntimeException("MSG_WF_INIT_CUBE_FAILED", props);
        }
    }


    //**************************************************************************
    // Private Method: enableReferenceApplication()
    //**************************************************************************
    private void enableReferenceApplication()
    {
        try
        {
            HspSystemCfg hspSysCfg = planning.getSystemCfg();
            HspSystemCfg sysCfg = (HspSystemCfg)hspSysCfg.cloneForUpdate();

            // Value 2 stops createApplication from running the sequence again, since it acts only
            // on value 1.
            sysCfg.setRefApp(2);
            planning.saveSystemCfg(sysCfg);
        }
        catch (Exception ex)
        {
            logger.fine("Caught exception while trying to enable reference application");
            // The caught exception is neither logged nor attached; callers see only the message
            // key.
            throw new HspRuntimeException("MSG_WF_INIT_FAILED");
        }
    }


    //**************************************************************************
    // Private Method: enableWorkforce()
    //**************************************************************************
    private void enableWorkforce()
    {
        try
        {
            logger.fine("Enabling workforce.....");
            HspSystemCfg hspSysCfg = planning.getSystemCfg();
            HspSystemCfg sysCfg = (HspSystemCfg)hspSysCfg.cloneForUpdate();

            // Written through the same clone-then-save pattern as the other configuration updates.
            sysCfg.setEnabledModules(3);
            sysCfg.setWFVersion(2);
            planning.saveSystemCfg(sysCfg);
        }
        catch (Exception ex)
        {
            logger.fine("Caught exception while trying to enable workforce module");
            // Same handling as enableReferenceApplication: one message key, with the cause
            // dropped.
            throw new HspRuntimeException("MSG_WF_INIT_FAILED");
        }
    }


    //**************************************************************************
    // Private Method: setDimensionPositionAndDensity()
    //**************************************************************************
    private void setDimensionPositionAndDensity()
            throws Exception
    {
        // Entity is looked up by the localized label from msgs, not by its dimension id.
        HspDimension tempDimension = planning.getDimension(msgs.LABEL_ENTITY);
        ModuleMemberAdapter mma = planning.getModuleMemberAdapter();

        int firstPlanType = 0;
        // Ends at 1 in every case: when the reference-application value is 1 the condition fails
        // on its first test, and otherwise the mask test fails for 1.
        for (firstPlanType=1; firstPlanType<=32767&&planning.getSystemCfg().getRefApp()!=1&&(firstPlanType&0x7fff)!=firstPlanType; firstPlanType<<=1)
            ;

        if (tempDimension != null)
        {
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);

            if (workforceSupported)
            {
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), -1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), -1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), -1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), -1);
            }
        }

        tempDimension = planning.getDimension("Segments");
        // Segments and Channels are looked up by literal name, and each is skipped when absent.
        if (tempDimension != null)
        {
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
        }

        tempDimension = planning.getDimension("Channels");
        if (tempDimension != null)
        {
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), -1);
        }

        // Rates is addressed by its constant dimension id without a lookup, so these calls run
        // even when no such dimension exists.
        planning.setDimPositionforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);
        planning.setDimPositionforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);
        planning.setDimPositionforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);
        planning.setDimPositionforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);
        planning.setDimPositionforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);

        planning.setDimDensityforPlanType(firstPlanType, HspConstants.kDimensionRates, 1);

        if (workforceSupported)
        {
            planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), HspConstants.kDimensionRates, 1);
            planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), HspConstants.kDimensionRates, 1);
            planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), HspConstants.kDimensionRates, 1);
            planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), HspConstants.kDimensionRates, 1);
            planning.setDimDensityforPlanType(mma.getWorkforcePlanType(), HspConstants.kDimensionRates, 1);
        }

        // Year, like Entity, is found through the localized label in msgs.
        tempDimension = planning.getDimension(msgs.LABEL_YEAR);
        if (tempDimension != null)
        {
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), 1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), 1);
            planning.setDimPositionforPlanType(firstPlanType, tempDimension.getId(), 1);

            if (workforceSupported)
            {
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), 1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), 1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), 1);
                planning.setDimPositionforPlanType(mma.getWorkforcePlanType(), tempDimension.getId(), 1);
            }
        }
    }


    //**************************************************************************
    // Public Method: main()
    //**************************************************************************
    public static void main (String[] args)
    {
        // Fewer than four arguments logs the usage line at finer level and exits with status 1.
        if ((args == null) || (args.length < 4))
        {
            logger.finer("Usage: CreateApp <servername> <username> <password> <application>");
            System.exit(1);
        }

        String server = args[0];
        String username = args[1];
        String password = args[2];
        String application = args[3];

        logger.fine("HspApplicationCreator:main()");
        logger.fine("server: {0}", server);
        logger.fine("username: {0}", username);
        // The password itself is never logged; only a mask is written.
        logger.fine("password: {0}", "********");
        logger.fine("application: {0}", application);

        HyperionPlanningBean planning = new HyperionPlanningBean();
        try
        {
            // The login must succeed before the creator is built, because the constructor reads
            // messages and flags from the bean.
            planning.Login(server, username, password, application);
            HspApplicationCreator appCreator = new HspApplicationCreator(planning);
            logger.fine("Creating Application: {0}", application);
            appCreator.createApplication();
            logger.fine(" {0} : Completed Application Creation.", application);
            // Exits with 0 only after createApplication returns. That includes the case where
            // nothing was done because the reference-application value was not 1.
            System.exit(0);
        }
        catch (Exception ex)
        {
            logger.finer(ex);
            // Any failure, login included, exits with status 1, and its details appear only at
            // finer level.
            System.exit(1);
        }
    }
}
