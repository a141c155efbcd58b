/*
 * Sets up a public sector and workforce budgeting module in a planning application: it checks for
 * or creates required dimensions, registers a plan type, creates form and task list folders, and
 * loads predefined artifacts from XML resources. initialize drives a fixed order: access and
 * license checks, createPSBCube, verifyRequiredDimensions (which also reads psbModel and
 * isDpBREnabled), initializePSBFolders, parseFileListXML, and then the loaders built by
 * getLoadList. parseFileListXML fills allFiles, a map from an artifact title to base names, which
 * getFileNamePrefix, giveFileName and localeStr turn into resource names. Loader failures are
 * collected and raised together by checkErrors before the module bits are switched on.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBRLoader;
import com.brinera.planning.HspBaseLoader;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDPTypeLoader;
import com.brinera.planning.HspDataLoadSettingsLoader;
import com.brinera.planning.HspDimensionLoader;
import com.brinera.planning.HspEnumLoader;
import com.brinera.planning.HspException;
import com.brinera.planning.HspFormLoader;
import com.brinera.planning.HspLoader;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMenuLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspReportLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTaskListLoader;
import com.brinera.planning.HspUserVariableLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.appdeploy.HspAppDefinition;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTaskListFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class initializes the Human Capitial Planning. 
 *
 */
public class HspPSBInitializer
{
    /**
     * Creates a new Instance
     *
     * @param planning the planning bean
     */
    public HspPSBInitializer(HyperionPlanningBean planning)
    {

        // Keeps the bean for later calls; initialize and removePredefinedReports replace it with
        // the bean they are passed.
        this.planning = planning;
    }
    /**
     * planning stays null until initialize or removePredefinedReports assigns it, and every helper
     * that reads planning depends on that assignment.
     */
    public HspPSBInitializer(){
    }
    /**
     * Throwables caught by the loader passes in initialize. Entries are added in step with
     * erroredArtifacts, so index i in both lists describes the same failure, which checkErrors
     * relies on when it logs them in pairs.
     */
    private ArrayList<Throwable> errors = new ArrayList<Throwable>();
    /**
     * File name of each loader that failed, one entry for each entry in errors.
     */
    private List<String> erroredArtifacts = new ArrayList<String>();
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    public static final String PSB_CURR_YEAR = "CurrentYear";
    public static final String PSB_PROJECTED_YEAR = "ProposedYear";
    public static final String PSB_PRIOR_YEAR = "PreviousYear";
    public static final String PSB_CURR_SCENARIO = "CurrScenario";
    public static final String PSB_PRIOR_SCENARIO = "PriorScenario";
    public static final String PSB_PRIOR_STAGE = "PreviousStage";
    public static final String PSB_CURR_STAGE = "CurrentStage";
    public static final String PSB_COMPENSATION_BUDGET_START_YEAR = "Compensation_Budget_Start_Year"; 
    public static final String PSB_COMPENSATION_BUDGET_END_YEAR = "Compensation_Budget_End_Year";
    public static final String PSB_PLANTYPE = "PSB";
    public static final String PSB_CUBENAME = "PSB";
    public static final String  PSB_YEAR_DIM = "Year"; 
	public static final String PSB_EMPLOYEE_DIM = "Employee";
	public static final String PSB_POSITION_DIM = "Position";
    public static final String PSB_SCENARIO_DIM = "Scenario";
	public static final String PSB_VERSION_DIM = "Version";
	public static final String PSB_ENTITY_DIM = "Entity";
	public static final String PSB_ACCOUNT_DIM = "Account";
	public static final String PSB_LINE_ITEM_DIM = "LineItem";
	public static final String PSB_ELEMENT_DIM = "Element";
	public static final String PSB_JOB_CODE_DIM = "Job Code";
	public static final String PSB_BUDGET_ITEM_DIM = "Budget Item";
	public static final String PSB_BUDGET_REQUEST_DIM = "Request";
    public static final String XML_EXT = ".xml";
    public static final String DES_EXT = ".des";
    public static final String PSB_YEARS = "psb_year";
    public static final String PSB_EMPLOYEES = "psb_employee";
    public static final String PSB_POSITIONS = "psb_position";
    public static final String PSB_ENTITIES = "psb_entity";
    public static final String PSB_ACCOUNTS = "psb_account";
    public static final String PSB_VERSIONS = "psb_version";
    public static final String PSB_SCENARIOS = "psb_scenario";
    public static final String PSB_LINE_ITEM = "psb_lineitem";
    public static final String PSB_ELEMENT = "psb_element";
    public static final String PREFIX_DIM = "Dim_";
    public static final String PREFIX_MENU = "Menu_";
    public static final String PREFIX_FORM = "Form_";
    public static final String PREFIX_SMARTLIST = "SL_";
    public static final String PREFIX_TASKLIST = "TL_";
    public static final String PREFIX_HBR = "BR_";
    public static final String PREFIX_CALCMGRRULES = "CMR_";
    public static final String PREFIX_CMTEMPLATES = "CMT_";
    public static final String PREFIX_CMVARIABLES = "CMV_";
    public static final String PREFIX_USERVARIABLES = "UV_";
    public static final String PREFIX_REPORT = "RP_";
    public static final String PREFIX_DATALOAD = "DL_";
    public static final String PREFIX_DP_TYPE = "DPT_";
    public static final String FILES_DIM_TITLE = "DIMENSION";
    public static final String FILES_MENU_TITLE = "MENU";
    public static final String FILES_FORM_TITLE = "FORM";
    public static final String FILES_SL_TITLE = "SMARTLIST";
    public static final String FILES_TL_TITLE = "TASKLIST";
    public static final String FILES_HBR_TITLE = "BUSRULE";
    public static final String FILES_CALCMGR_TITLE = "CALCMGR";
    public static final String FILES_CMTEMPLATES_TITLE = "CMTEMPLATES";
    public static final String FILES_CMVARIABLES_TITLE = "CMVARIABLES";
    public static final String FILES_USERVAR_TITLE = "USERVARIABLE";
    public static final String FILES_REPORT_TITLE = "REPORT";
    public static final String FILES_DATALOAD_TITLE = "DATALOAD";
    public static final String FILES_DP_TYPE_TITLE = "DPTYPE";
    /**
     * Filled by parseFileListXML from the handler's result; maps an artifact title such as
     * FILES_DIM_TITLE to the base names that the add methods and removePredefinedReports cast to
     * ArrayList and read with toString. It stays null until a parse succeeds.
     */
    public HashMap allFiles = null;
    /**
     * Language suffix that giveFileName inserts before the extension; an empty value means no
     * suffix. Set only by setLocaleStr.
     */
    private String localeStr = "";
    /**
     * Model code read from the system configuration and compared against
     * HspConstants.PSB_MODEL_EMP, PSB_MODEL_POS and PSB_MODEL_EMP_POS to choose dimensions,
     * folders, file name prefixes and the file list.
     */
    private int psbModel;
    /**
     * Read from the system configuration in verifyRequiredDimensions and removePredefinedReports;
     * it selects the DP_ or nDP_ prefixes, the Request dimension check and the rule loaders.
     */
    private boolean isDpBREnabled = false;
    /**
     * Plan type name of the cube chosen or created by createPSBCube; it stays null if that method
     * has not run on this instance, and addPredefinedRules uses it as the plan type name for
     * calculation manager loaders.
     */
    private String psbPlanTypeName = null;
    /**
     * Starts as true but is overwritten from the system configuration by initialize,
     * removePredefinedReports and init before any file name is built.
     */
    private boolean isMultiCurrency = true;
    /**
     * Tracks whether the workforce module is enabled; set in initialize and
     * removePredefinedReports, and it gates cube creation, the extra dimensions, the year
     * variables and the workforce form folders.
     */
    private boolean isHCPCubeSelected = false;
    private HyperionPlanningBean planning;
    private Document xmlDoc = null;

    /**
     * isHCPCubeSelected must already be set, since it decides whether the workforce dimensions are
     * handled; this method also loads psbModel and isDpBREnabled, which the later steps of
     * initialize read. Year, Time Periods, Account and Entity must exist, and Request must exist
     * when decision package rules are enabled; a missing one raises MSG_INIT_REQDIM_NOT_FOUND with
     * DIM_TYPE naming it. Missing workforce dimensions are created instead of reported.
     */
    private void verifyRequiredDimensions()
        throws HspException, Exception
    
    {
    	ModuleDimensionAdapter mda = this.planning.getModuleDimensionAdapter();
    	psbModel = (planning.getSystemCfg()).getPsbModel();
        isDpBREnabled = planning.getSystemCfg().isDpBrEnabled();
        logger.finer("PSBModel:   {0}", psbModel);
    	HspDimension yrDim = planning.getDimension (HspConstants.kDimensionYear);
        if (yrDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Year");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND", props);
        }
        // The year dimension is renamed through an update clone and saved; a failure during that
        // save is only printed, and the remaining checks still run.
        HspDimension yr = (HspDimension)yrDim.cloneForUpdate();
        yr.setObjectName("Year");
        	//To update year member name
            try {
            	planning.saveDimension(yr);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        
    	HspDimension tpDim = planning.getDimension
                (HspConstants.kDimensionTimePeriod);
        if (tpDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE",
                              "Time Periods");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
                                          props);
        }
        
        // requires ACCOUNT and ENTITY
        HspDimension acctDim = planning.getDimension(HspConstants.kDimensionAccount);
        if (acctDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Account");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND", props);
        }

        HspDimension entDim = planning.getDimension(HspConstants.kDimensionEntity);
        if (entDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Entity");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND", props);
        }
        
        // requires Request if DP
        HspDimension requestDim = planning.getDimension(HspConstants.kDimensionBudgetRequest);
        // Request is always looked up but only demanded when isDpBREnabled is true; without
        // decision package rules a missing Request is accepted.
        if (isDpBREnabled && requestDim == null)
        {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", 
                    "Request");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
                    props);
        }
        
        // requires following dimensions if only e,p,ep selected
        if (isHCPCubeSelected) {
        	// --------------------- check for budget item dimension and create it if not found ------------
        	HspDimension budgetitemDim = planning.getDimension(PSB_BUDGET_ITEM_DIM);
            // Budget Item is created for every model when it is absent. Each dimension created in
            // this block gets the same settings: used only in the workforce plan type, ignore
            // consolidation and density code 1 for all plan types, and the fixed parent, type and
            // storage codes shown. A failure to add one is logged and reported as a missing
            // dimension.
            if (budgetitemDim == null)
            {
            	HspDimension dim = new HspDimension();
    
    	        dim.setObjectName(PSB_BUDGET_ITEM_DIM);
    	        dim.setUsedIn(mda.getWorkforcePlanType());
    	        dim.setDimType(0);
    	        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	        dim.setDataStorage(1);
    	        dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
    	        dim.setParentId(2);
    	        dim.setDimEditor(true);
    	        try
    	        {
    	            planning.addDimension(dim);
    	        }
    	        catch (Exception e)
    	        {
    	            logger.fine("Exception caught creating Budget Item dimension",
    	                         e);
    	            Properties props = new Properties();
    	            props.setProperty("DIM_TYPE", "Budget Item");
    	            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
    	                                          props);
    	        }
            }
            
            //------------------- Element --------------------------------------------------------------
            HspDimension elementDim = planning.getDimension(PSB_ELEMENT_DIM);
            // Element follows the same create-if-absent pattern as Budget Item, also for every
            // model.
            if (elementDim == null)
            {
            	HspDimension dim = new HspDimension();
    
    	        dim.setObjectName(PSB_ELEMENT_DIM);
    	        dim.setUsedIn(mda.getWorkforcePlanType());
    	        dim.setDimType(0);
    	        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	        dim.setDataStorage(1);
    	        dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
    	        dim.setParentId(2);
    	        dim.setDimEditor(true);
    	        try
    	        {
    	            planning.addDimension(dim);
    	        }
    	        catch (Exception e)
    	        {
    	            logger.fine("Exception caught creating Element dimension",
    	                         e);
    	            Properties props = new Properties();
    	            props.setProperty("DIM_TYPE", "Element");
    	            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
    	                                          props);
    	        }
            }
            
            //-------------- Employee --------------------------------------------------------------------------
            // check for employee dimension if has to be created
            HspDimension empDim = planning.getDimension(PSB_EMPLOYEE_DIM);
            // Employee is created only for the employee and employee-position models; for example,
            // psbModel PSB_MODEL_POS with no Employee dimension skips this block and leaves it
            // absent.
            if (empDim == null &&
                (psbModel == HspConstants.PSB_MODEL_EMP ||
                 psbModel == HspConstants.PSB_MODEL_EMP_POS))
            {
            	HspDimension dim = new HspDimension();
    
    	        dim.setObjectName(PSB_EMPLOYEE_DIM);
    	        dim.setUsedIn(mda.getWorkforcePlanType());
    	        dim.setDimType(0);
    	        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	        dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
    	        dim.setDataStorage(1);
    	        dim.setParentId(2);
    	        dim.setDimEditor(true);
    	        try
    	        {
    	            planning.addDimension(dim);
    	        }
    	        catch (Exception e)
    	        {
    	            logger.fine("Exception caught creating Employee dimension",
    	                         e);
    	            Properties props = new Properties();
    	            props.setProperty("DIM_TYPE", "Employee");
    	            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
    	                                          props);
    	        }
            }
            
            //---------------Position--------------------------------------------------------------------------------------------------
            // check for position dimension if has to be created
            HspDimension posDim = planning.getDimension(PSB_POSITION_DIM);
            // Position mirrors the Employee rule: it is created only for the position and
            // employee-position models.
            if (posDim == null &&
                (psbModel == HspConstants.PSB_MODEL_POS ||
                 psbModel == HspConstants.PSB_MODEL_EMP_POS))
            {
            	HspDimension dim = new HspDimension();
    
    	        dim.setObjectName(PSB_POSITION_DIM);
    	        dim.setUsedIn(mda.getWorkforcePlanType());
    	        dim.setDimType(0);
    	        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	        dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
    	        dim.setDataStorage(1);
    	        dim.setParentId(2);
    	        dim.setDimEditor(true);
    	        try
    	        {
    	            planning.addDimension(dim);
    	        }
    	        catch (Exception e)
    	        {
    	            logger.fine("Exception caught creating Position dimension",
    	                         e);
    	            Properties props = new Properties();
    	            props.setProperty("DIM_TYPE", "Position");
    	            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
    	                                          props);
    	        }
            }
            
            //-------------------- Job Code ----------------------------------------------------------------------------------
            // Dimension check for "Job Code" and add if doesn't exists.
            HspDimension jobCodeDim = planning.getDimension(PSB_JOB_CODE_DIM);
            // Job Code is created only for the employee-only model; the employee-position model
            // does not get it here.
            if(jobCodeDim == null && psbModel == HspConstants.PSB_MODEL_EMP){
            	HspDimension dim = new HspDimension();
    
    	        dim.setObjectName(PSB_JOB_CODE_DIM);
    	        dim.setUsedIn(mda.getWorkforcePlanType());
    	        dim.setDimType(0);
    	        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	        dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
    	        dim.setDataStorage(1);
    	        dim.setParentId(2);
    	        dim.setDimEditor(true);
    	        try
    	        {
    	            planning.addDimension(dim);
    	        }
    	        catch (Exception e)
    	        {
    	            logger.fine("Exception caught creating JobCode dimension",
    	                         e);
    	            Properties props = new Properties();
    	            props.setProperty("DIM_TYPE", "Job Code");
    	            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",
    	                                          props);
    	        }
            }
            
        }

    }

    /**
     * Creates the PSB cube, or reuses the workforce cube, and adds its plan
     * type to the system configuration and the base dimensions.
     *
     * @param planning the planning bean
     *
     * @return the plan type of the cube
     */
    public int createPSBCube(HyperionPlanningBean planning)
    {
        // The returned plan type is a single bit, which is combined into bit masks such as the
        // plan types in the system configuration and the usedIn value of each dimension.
        HspCube cube = null;

        //create cube
        int psbPlanType = 0;

        try
        {

        	ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        	// When workforce is enabled, the existing workforce cube is reused and nothing is
        	// created; initialize calls this method only in that case. psbPlanTypeName is recorded
        	// here for addPredefinedRules.
        	if (mda.isWorkforceEnabled())
            {
	        		cube = planning.getCubeByPlanType(mda.getWorkforcePlanType());
	        		if (cube == null)
	        		{
	        			//this should have never happened
	        		    throw new HspRuntimeException("MSG_PSB_INIT_CUBE_NOT_FOUND");
	        		}
	                psbPlanType = cube.getPlanType();
	                psbPlanTypeName = cube.getPlanTypeName();        		
            }
            else
            {
	            HspSystemCfg sysCfg =
	                planning.getSystemCfg();
	            int planTypes = sysCfg.getPlanTypes();
	            // Plan types form a bit mask over the low fifteen bits; when every bit from 1
	            // through 16384 is taken, the masked value equals 32767 and no slot is free.
	            if ((planTypes & 0x7fff) ==
	                32767)
	            {
	                //We can't add any more cubes
	                throw new HspRuntimeException("MSG_INIT_NO_AVAILABLE_CUBES");
	            }
	            // Finds the lowest unset bit. Example: planTypes 7 (bits 1, 2 and 4 in use) makes
	            // the loop skip 1, 2 and 4 and stop at 8, which becomes the new cube's plan type.
	            for (psbPlanType = 1;
	                   psbPlanType <= 32767;
	                   psbPlanType <<= 1)
	            {
	                if ((psbPlanType & planTypes) == psbPlanType)
	                {
	                    continue;
	                }
	                break;
	            }
	            cube = new HspCube();
	            cube.setCubeName(PSB_CUBENAME);
	            cube.setParentId(11);
	            // The object id and position are 103 unless a cube with id 103 already exists, in
	            // which case 104 is used.
	            if(null==planning.getCube(103))
	            {
	              cube.setObjectId(103);
	              cube.setPosition(103);
	            }
	            else
	            {
	              cube.setObjectId(104);
	              cube.setPosition(104);
	            }
	            cube.setPlanType(psbPlanType);
                cube.setType(1);
	            cube.setPlanTypeName("PSB");
	            cube.setLocationAlias("_PSBCube_");
	            psbPlanTypeName = cube.getPlanTypeName();
	            planning.addCube(cube);
            }
                
                
            logger.fine("Adding PSB plantype.....");

            //Register the PSB plan type in the system configuration
	            HspSystemCfg hspSysCfg = planning.getSystemCfg();
	            HspSystemCfg sysCfg = (HspSystemCfg)hspSysCfg.cloneForUpdate();
	            // The bit is ORed into a clone of the configuration and saved, so registering a
	            // plan type that is already present, as in the workforce case, leaves the mask
	            // unchanged. The value read back is used only for the log.
	            sysCfg.setPlanTypes(sysCfg.getPlanTypes() | psbPlanType);
	            planning.saveSystemCfg(sysCfg);
	            int plantype = (planning.getSystemCfg()).getPlanTypes();
	            logger.fine("got back plantype: {0}", plantype);

	            //Add PSB Plantype to each dimension
	            HspCube psbCube =
	                planning.getCubeByPlanType(psbPlanType);
	            // The cube is looked up again by plan type after the save, and dimensions are only
	            // updated when that lookup finds it.
	            if (psbCube == null)
	            {
	                //this should have never happened
	                throw new HspRuntimeException("MSG_PSB_INIT_CUBE_NOT_FOUND");
	            }
	            
	            Vector baseDims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
	            Vector hiddenDims = planning.getHiddenDimensions(HspConstants.PLAN_TYPE_ALL);
	            // Hidden dimensions are merged into the base list so both kinds gain the plan
	            // type; entries that are null or have an id above HspConstants.kDimensionLast are
	            // skipped.
	            baseDims.addAll(hiddenDims);

	            for (int i = 0; i< baseDims.size(); i++)
	            {
	                HspDimension dim = (HspDimension)baseDims.elementAt(i);
	                if ((dim == null) || dim.getDimId() > HspConstants.kDimensionLast)
	                {
	                    continue;
	                }
	                HspDimension newDim = (HspDimension)dim.cloneForUpdate();
	                // Adds the plan type bit to usedIn; for Account it also sets enum order 1 for
	                // that plan type, as setAuxilaryProperties does for the workforce plan type.
	                newDim.setUsedIn(newDim.getUsedIn() | psbPlanType);
	                if(dim.getDimId() == HspConstants.kDimensionAccount){
	                	newDim.setEnumOrder(psbPlanType,1);
	                }
	                planning.saveDimension(newDim);
	            }
        }
        catch (Exception e) 
        {
        	// Any failure, including the unchecked not-found exceptions thrown inside the try, is
        	// logged and replaced by MSG_INIT_CUBE_FAILED with CUBE_NAME set to PSB, so callers
        	// see a single error type.
        	logger.fine("Caught exception while trying to add PSB cube", e);
        	Properties p = new Properties();
        	p.setProperty("CUBE_NAME", PSB_CUBENAME);
        	throw new HspRuntimeException("MSG_INIT_CUBE_FAILED", p);
		}
        return psbPlanType;
    }
    
    /**
     * Fills the module's substitution variables (scope 0 in every call) that are null or empty,
     * and leaves any value that is already set. Scenario variables take the first Scenario member
     * and stage variables take the first Version member, so current and prior start out equal; for
     * example, with Version members returned as V1, V2, both PreviousStage and CurrentStage become
     * V1. An empty member list leaves the variable unset.
     */
    public void setAuxilaryProperties() throws Exception{
        String currScenario = planning.getSubstitutionVariableValue(0,PSB_CURR_SCENARIO);
        if(currScenario == null || currScenario.length() == 0){
	        Vector scenario = planning.getDimMembers(HspConstants.kDimensionScenario,false,false);
	        if(scenario!=null && scenario.size() > 0){ 
	        	logger.fine("Setting CurrScenario to: {0}", ((HspMember)scenario.elementAt(0)).getMemberName());
	        	planning.setSubstitutionVariableValue(0,PSB_CURR_SCENARIO,((HspMember)scenario.elementAt(0)).getMemberName());
	        } 
        } else {
        	logger.fine("CurrScenario var value = {0}", currScenario);
        }
        //PriorScenario
        String priorScenario = planning.getSubstitutionVariableValue(0,PSB_PRIOR_SCENARIO);
        if(priorScenario == null || priorScenario.length() == 0){
	        Vector scenario = planning.getDimMembers(HspConstants.kDimensionScenario,false,false);
	        if(scenario!=null && scenario.size() > 0){ 
	        	logger.fine("Setting PriorScenario to: {0}", ((HspMember)scenario.elementAt(0)).getMemberName());
	        	planning.setSubstitutionVariableValue(0,PSB_PRIOR_SCENARIO,((HspMember)scenario.elementAt(0)).getMemberName());
	        } 
        } else {
        	logger.fine("PriorScenario var value = {0}", priorScenario);
        }
        
        //PreviousStage
        String priorStage = planning.getSubstitutionVariableValue(0, PSB_PRIOR_STAGE);
        if(priorStage == null || priorStage.length() == 0){	
        	//1. Get the Valid Stages
        	Vector version = planning.getDimMembers(HspConstants.kDimensionVersion, false, false);
        	if(version!=null && version.size() > 0){ 
	        	logger.fine("Setting PriorStage to:{0}", ((HspMember)version.elementAt(0)).getMemberName());
	        	planning.setSubstitutionVariableValue(0, PSB_PRIOR_STAGE, ((HspMember)version.elementAt(0)).getMemberName());	        	
        	}         	            
        } else {
        	logger.fine("PriorStage var value = {0}", priorStage);
        }
        
      //CurrentStage
        String currStage = planning.getSubstitutionVariableValue(0, PSB_CURR_STAGE);
        if(currStage == null || currStage.length() == 0){	
        	//1. Get the Valid Stages
        	Vector version = planning.getDimMembers(HspConstants.kDimensionVersion, false, false);
        	if(version!=null && version.size() > 0){ 
	        	logger.fine("Setting CurrStage to: {0}", ((HspMember)version.elementAt(0)).getMemberName());
	        	planning.setSubstitutionVariableValue(0, PSB_CURR_STAGE, ((HspMember)version.elementAt(0)).getMemberName());	        	
        	}         	            
        } else {
        	logger.fine("CurrStage var value = {0}", currStage);
        }
            
        //Year variables used by the HCP cube
        if (isHCPCubeSelected) { 
        	// All five year variables fall back to the first entry of getYears, so the start and
        	// end years start out equal until they are changed.
        	String currYearValue = planning.getSubstitutionVariableValue(0, PSB_CURR_YEAR);
	        if(currYearValue != null && currYearValue.length() != 0) {
	        	logger.fine("CurrentYear var value = {0}", currYearValue);
	        } else {
	        	Vector yrs = planning.getYears();
	            if(yrs!=null && yrs.size() > 0) {
	                logger.fine("Setting CurrentYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName());
	                planning.setSubstitutionVariableValue(0,PSB_CURR_YEAR,((HspMember)yrs.elementAt(0)).getMemberName());
	            }
	        }
	        
	        String propYearValue = planning.getSubstitutionVariableValue(0, PSB_PROJECTED_YEAR);
	        if(propYearValue != null && propYearValue.length() != 0) {
	        	logger.fine("ProposedYear var value = {0}", propYearValue);
	        } else {
	        	Vector yrs = planning.getYears();
	            if(yrs!=null && yrs.size() > 0) {
	                logger.fine("Setting ProposedYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName());
	                planning.setSubstitutionVariableValue(0,PSB_PROJECTED_YEAR,((HspMember)yrs.elementAt(0)).getMemberName());
	            }
	        }
	        
	        String priorYearValue = planning.getSubstitutionVariableValue(0, PSB_PRIOR_YEAR);
	        if(priorYearValue != null && priorYearValue.length() != 0) {
	        	logger.fine("PreviousYear var value = {0}", priorYearValue);
	        } else {
	        	Vector yrs = planning.getYears();
	            if(yrs!=null && yrs.size() > 0) {
	                logger.fine("Setting PreviousYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName());
	                planning.setSubstitutionVariableValue(0,PSB_PRIOR_YEAR,((HspMember)yrs.elementAt(0)).getMemberName());
	            }
	        }
	        
	        String StartYearValue = planning.getSubstitutionVariableValue(0, PSB_COMPENSATION_BUDGET_START_YEAR);
	        if(StartYearValue != null && StartYearValue.length() != 0) {
	        	logger.fine("StartYear var value = {0}", StartYearValue);
	        } else {
	        	Vector yrs = planning.getYears();
	            if(yrs!=null && yrs.size() > 0) {
	                logger.fine("Setting StartYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName());
	                planning.setSubstitutionVariableValue(0,PSB_COMPENSATION_BUDGET_START_YEAR,((HspMember)yrs.elementAt(0)).getMemberName());
	            }
	        }
	        
	        String EndYearValue = planning.getSubstitutionVariableValue(0, PSB_COMPENSATION_BUDGET_END_YEAR);
	        if(EndYearValue != null && EndYearValue.length() != 0) {
	        	logger.fine("EndYear var value = {0}", EndYearValue);
	        } else {
	        	Vector yrs = planning.getYears();
	            if(yrs!=null && yrs.size() > 0) {
	                logger.fine("Setting EndYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName());
	                planning.setSubstitutionVariableValue(0,PSB_COMPENSATION_BUDGET_END_YEAR,((HspMember)yrs.elementAt(0)).getMemberName());
	            }
	        }
	        
	        // Account gets enum order 1 in the workforce plan type and is saved; a null Account
	        // dimension skips this step, and the enumeration lookup for the default plan type runs
	        // only after that save.
	        HspDimension accDim = planning.getDimension(HspConstants.kDimensionAccount);
	  	    int defaultPlanType = planning.getDefaultPlanType();
	  	    ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
	        if (accDim != null){
	            HspDimension newDim = (HspDimension) accDim.cloneForUpdate();
	            newDim.setEnumOrder(mda.getWorkforcePlanType(),1);
	            planning.saveDimension(newDim);
	       	    planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);	 
	        }
        }       

    }

    /**
     * Loads all the PSB objects/metadata.
     *
     * @throws Exception if loading fails
     * @param planning the bean
     * @param session the
     *        HttpSession to store status information in
     */
    public void initialize(HyperionPlanningBean planning,
			HttpSession session)
		throws Exception
	{
        // Every check below throws HspRuntimeException before anything in the application is
        // changed, so the run only continues for a valid bean, an administrator, a license that
        // allows the module, and a module that is not yet enabled.
        logger.fine("Initializing PSB...");
    	
        this.planning = planning;
        HspBaseMsgs HspMsgs = planning.getHspMsgs();
        // These messages supply the folder names used by initializePSBFolders;
        // getHspMsgsForAppInitilization picks their locale.
        HspBaseMsgs appInitMsgs = getHspMsgsForAppInitilization(planning);
    	if (planning == null)
        {
            throw new HspRuntimeException("MSG_INVALID_SESSION");
        }
        if (!planning.IsValid())
        {
            throw new HspRuntimeException("MSG_INVALID_SESSION");
        }
        if (!planning.isAdmin())
        {
            throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
        }
        if (!planning.isPSBSupported())
        {
            HspLogger.trace("Invalid license for PSB....Please obtain a valid license");
            throw new HspRuntimeException("MSG_PSB_INIT_NOT_SUPPORTED");
        }
        if (planning.isPSBEnabled())
        {
            logger.fine("Human Capital Planning has already been initialized");
            throw new HspRuntimeException("MSG_PSB_ALREADY_INITIALIZED");
        }
        logger.fine("PSB license validation complete...");
        
        // Read once here; verifyRequiredDimensions, parseFileListXML, getFileNamePrefix and
        // initializePSBFolders all branch on it.
        isHCPCubeSelected = planning.getModuleDimensionAdapter().isWorkforceEnabled();
 
        HspSystemCfg sysCfg = planning.getSystemCfg();
        isMultiCurrency = sysCfg.isMultiCurrency();
        if(isHCPCubeSelected){
            // Runs before verifyRequiredDimensions, which must in turn come before the folder and
            // file steps because it loads psbModel and isDpBREnabled.
            createPSBCube(planning);
        }
        // The session attribute status holds the label of the current stage; a null session skips
        // all such updates.
        if (session != null) {
        	session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_VERIFY_REQD_DIM);
        }
        verifyRequiredDimensions();
       
       	initializePSBFolders(appInitMsgs);
       	
        // Fills allFiles; getLoadList and addPredefinedMenus below call get on it, so this step
        // must come first.
        parseFileListXML(psbModel, isMultiCurrency);
        ArrayList loadList = getLoadList();
    	// Menus are loaded first in a separate pass with load(true). getLoadList builds the same
    	// menu files again, and they are loaded a second time in the main pass with load(). Each
    	// failure is recorded and the run continues.
    	ArrayList menuList = new ArrayList();
        menuList = addPredefinedMenus(menuList);
        for (int i = 0; i < menuList.size(); i++) {
        	HspLoader l = (HspLoader) menuList.get(i);
            if (HspMenuLoader.class.isInstance(l)) {
            	HspMenuLoader menuLoader = (HspMenuLoader)l;                            	            
            	logger.fine("loading menus only for: {0}", menuLoader.getFileName());   
            	try {
            		if (session != null) {
        	        	session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_MENU);
        	        }
            		menuLoader.load(true);
            	}
                catch (Throwable x) {
                    
                	errors.add(x);
                	erroredArtifacts.add(menuLoader.getFileName());
                }
            }
        }
        
        //first parse all the dimensions
        for (int i = 0; i < loadList.size(); i++) {
            // First pass: every dimension loader parses its file without loading it, so the
            // duplicate check below can look across all of them before anything is loaded. Parse
            // failures are recorded, not thrown.
            HspLoader l = (HspLoader) loadList.get(i);
            if (HspDimensionLoader.class.isInstance(l)) {
                try {
                    HspDimensionLoader dimLoader = (HspDimensionLoader) l;
                    if (HspLogger.getDebug()) {
		                logger.fine("-------- parsing ------------ : {0}" ,l.getFileName());
                    }
                    dimLoader.parse();
                }
                catch (Throwable x) {
                    
                	errors.add(x);
                	erroredArtifacts.add(l.getFileName());
                }
            }
        }                
        
        //now check for duplicates.
        Vector vGlobalDuplicates = new Vector();
        for (int i = 0; i < loadList.size(); i++) {
            HspLoader l = (HspLoader) loadList.get(i);
            if (HspDimensionLoader.class.isInstance(l)) {
                HspDimensionLoader dimLoader = (HspDimensionLoader) l;
                // addDimensions gives loaders lowercase names, so these comparisons ignore case;
                // for example, the loader named job code matches PSB_JOB_CODE_DIM. These core
                // dimensions, and loaders with a blank file name, are left out of the duplicate
                // check.
                if(dimLoader.getName().equalsIgnoreCase(PSB_LINE_ITEM_DIM) || 
                		dimLoader.getName().equalsIgnoreCase(PSB_ELEMENT_DIM) ||
                		dimLoader.getName().equalsIgnoreCase(PSB_EMPLOYEE_DIM) ||
                		dimLoader.getName().equalsIgnoreCase(PSB_POSITION_DIM) ||
                		dimLoader.getName().equalsIgnoreCase(PSB_JOB_CODE_DIM) ||
                		dimLoader.getName().equalsIgnoreCase(PSB_SCENARIO_DIM) ||
            			dimLoader.getName().equalsIgnoreCase(PSB_ENTITY_DIM) ||
            			dimLoader.getName().equalsIgnoreCase(PSB_VERSION_DIM)||
            			dimLoader.getName().equalsIgnoreCase(PSB_ACCOUNT_DIM) ||
            			dimLoader.getName().equalsIgnoreCase(PSB_BUDGET_ITEM_DIM) ||
            			dimLoader.getName().equalsIgnoreCase(PSB_BUDGET_REQUEST_DIM)){ 
                	continue;
                } 
                if (dimLoader.getFileName().trim().compareTo("") == 0) {
                	continue;
                }
                logger.fine("-------- check for duplicates------------ : {0}" ,dimLoader.getName());
                // Each loader's list of duplicate member names is kept as one element of
                // vGlobalDuplicates.
                Vector vDuplicates = dimLoader.getDuplicateMembers();
                if (vDuplicates.size() != 0) {
                	logger.fine("There are duplicate members in dimension: {0}" , dimLoader.getName());
                	vGlobalDuplicates.add(vDuplicates);
                }
            }
        }
        
		if (vGlobalDuplicates.size() != 0)
		{
			// Duplicates stop initialization with a plain Exception that lists every duplicate
			// name. Example: lists [a, b] and [c] build a, b, c, followed by a trailing comma and
			// space, which the delete then removes.
			StringBuffer sb = new StringBuffer(
					"Can not load PSB because there are duplicate members in planning: ");
			for (int ind = 0; ind < vGlobalDuplicates.size(); ind++) {
				Vector duplicates = (Vector) vGlobalDuplicates.elementAt(ind);
				for (int n = 0; n < duplicates.size(); n++) {
					sb.append((String) duplicates.elementAt(n));
					sb.append(", ");
				}
			}
			sb.delete(sb.length() - 2, sb.length());
			throw new Exception(sb.toString());
		}
		
        for (int i = 0; i < loadList.size(); i++) {
            HspLoader l = (HspLoader) loadList.get(i);
            // The status label is chosen by a substring of the loader's class name; a loader whose
            // class name matches none of these leaves the previous status in place. Loaders run in
            // getLoadList order, and each failure is recorded so the remaining loaders still run.
            String loaderType = l.getClass().getName();
            if(session!=null){	
	            if(loaderType.contains("HspBRLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_BR);
        		}               		
        		else if(loaderType.contains("HspCalcMgrLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_CM);
        		}
        		else if(loaderType.contains("HspDimensionLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_DIM);
        		}
        		else if(loaderType.contains("HspFormLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_FORM);
        		}
        		else if(loaderType.contains("HspMenuLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_MENU);
        		}
        		else if(loaderType.contains("HspEnumLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_ENUM);
        		}
        		else if(loaderType.contains("HspTaskListLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_TL);
        		}
        		else if(loaderType.contains("HspReportLoader")){            			                
        			session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_REP);
        		}
            }            
            if (HspLogger.getDebug()) {
                logger.fine("-------- Loading------------ : {0}" ,l.getFileName());
            }
            try {
                l.load();
            }
            catch (Throwable x) {
                errors.add(x);
                erroredArtifacts.add(l.getFileName());                
            }
        }
                                
        /*This function should be executed after all  
		  dimensions are loaded either by dimension Loader or by Smart List Loader.*/
        setAuxilaryProperties();
        
        	        
        // Errors from all three passes are raised here, after setAuxilaryProperties has already
        // run, so the variables are filled even when some artifact failed.
        checkErrors();
        
        try
        {
            logger.fine("Enabling PSB.....");
            ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
            // The enabled and supported module masks keep their existing bits and gain 0x10 and 1,
            // and the workforce plan type is added to the plan type mask. The clone is taken from
            // the configuration object read near the start of initialize.
            HspSystemCfg newSysCfg = (HspSystemCfg)sysCfg.cloneForUpdate();
            int alreadyEnabled = newSysCfg.getEnabledModules();
            int alreadySupported = newSysCfg.getSupportedModules();
            newSysCfg.setEnabledModules
                (alreadyEnabled | 0x10 |
                 1);
            newSysCfg.setSupportedModules
                (alreadySupported | 0x10 |
                 1);
            newSysCfg.setPlanTypes( newSysCfg.getPlanTypes() | mda.getWorkforcePlanType() );
            planning.saveSystemCfg(newSysCfg);
            int plantype = (planning.getSystemCfg()).getPlanTypes();
            logger.fine("got back plantype: " + plantype);
            
        }
        catch (Exception e) {
            // Any failure while saving is reported as MSG_PSB_INIT_FAILED, and the caught
            // exception is not attached.
            logger.fine("Caught exception while trying to enable PSB module");
        	throw new HspRuntimeException("MSG_PSB_INIT_FAILED");
		}
        
		if (isMultiCurrency)
			logger.fine("Application is multi currency");
		else    	
			logger.fine("Application is single currency");
			
		logger.fine("Completed initialization of PSB using language: {0}" , 
				localeStr);
    }
    
	/**
	 * Uses the user's locale only when its language is tr and the JVM default language differs;
	 * every other case gets the default message set. For example, a tr user on an en JVM gets tr
	 * messages, and a de user on an en JVM gets the default set.
	 */
	private HspBaseMsgs getHspMsgsForAppInitilization(HyperionPlanningBean planning) {

		Locale jvmLocale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		
		//	check for tr specifically as the app has files in tr
		if( "tr".equalsIgnoreCase(userLocale.getLanguage()) && 
			( !jvmLocale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()) ) ) {
			
			return HspMsgsLoader.getHspMsgs(userLocale);
		}
				
		return HspMsgsLoader.getHspMsgs("default");		
				
	}
    
    /**
     * Returns the field itself, so later additions by initialize are visible through the returned
     * list.
     */
    public ArrayList<Throwable> getErrors()
    {
    	return errors;
    }

    /**
     * Checks if any errors were encountered during upgrade or load process.
     */
    public void checkErrors()
    {
        // Does nothing when errors is empty. Otherwise it logs every throwable with the artifact
        // at the same index and throws one HspRuntimeException whose ARTIFACT_NAME is the first
        // failed file, with " and more" appended when two or more failed; for example, failures in
        // f1 and f2 give "f1 and more".
        if (errors != null)
        {
            if (errors.size() > 0)
            {
                logger.fine("Error(s) while initializing PSB module...");
                for (int i = 0; i < errors.size(); i++) {
                    Throwable x = errors.get(i);
                    logger.throwing(x);
                    logger.fine("Following artifacts could not be loaded: {0}", erroredArtifacts.get(i));
                }
                logger.fine("Following artifacts could not be loaded: {0}", erroredArtifacts);
        		Properties p = new Properties();
        		String artifactName = erroredArtifacts.get(0); 
        		if (erroredArtifacts.size() > 1) artifactName +=" and more";
        		p.put("ARTIFACT_NAME",artifactName);
            	throw new HspRuntimeException("MSG_PSB_INIT_FAILED",p);
            }
        }
    }
    /**
     * Removes the predefined reports and their folder.
     * 
     * @return true if the reports were removed, false on error
     */
    public boolean removePredefinedReports(HyperionPlanningBean hspplanning) {
    	// Refreshes the model, currency, decision package and workforce flags and the locale from
    	// the given bean before parsing the file list, because the report names depend on all of
    	// them. Report names come from the three-argument giveFileName, so they end in .des. Any
    	// exception is logged and turned into false; the folder is removed only after every report
    	// has been removed.
    	try {
    		psbModel = (hspplanning.getSystemCfg()).getPsbModel();
	        isMultiCurrency = hspplanning.getSystemCfg().isMultiCurrency();	        	        
	        isDpBREnabled = hspplanning.getSystemCfg().isDpBrEnabled();
	        isHCPCubeSelected = hspplanning.getModuleDimensionAdapter().isWorkforceEnabled();
	        this.planning = hspplanning;
	        setLocaleStr();
	        parseFileListXML(psbModel, isMultiCurrency);
			String key = getFileNamePrefix(psbModel, isMultiCurrency);		
			ArrayList fileList = (ArrayList) allFiles.get(FILES_REPORT_TITLE);		
			if(fileList != null) {
				HspReportLoader reportLoader = new HspReportLoader(hspplanning, psbModel, isMultiCurrency);
				for (int i = 0; i < fileList.size(); i++) {
					String fileName = giveFileName(key, fileList.get(i)
							.toString(), FILES_REPORT_TITLE);
					reportLoader.setFileName(fileName);
					reportLoader.remove();	
				}
				reportLoader.removeFolder();
			}		
		}catch(Exception e) {
			logger.fine(e.getMessage());
			return false;
		}
		
		return true;
    }

    /**
     * Builds loaders in a fixed order: smart lists, dimensions, user variables, forms, decision
     * package types, menus, task lists, data load settings, rules and reports; the main pass of
     * initialize loads them in this order. localeStr is refreshed first because every file name
     * depends on it, and allFiles must already be parsed.
     */
    private ArrayList getLoadList()
    {
        ArrayList list = new ArrayList();
        setLocaleStr();
        HspSystemCfg sysCfg =
            planning.getSystemCfg();
        if (sysCfg == null)
        {
            throw new IllegalStateException
                ("Cannot obtain Planning System " +
                 "configuration object.");
        }
        logger.fine("Loading PSB planning using language: [{0}]", localeStr);

            HspLogger.trace
                ("Including smart lists and dimension members in load list");
            
            list = addPredefinedEnums(list);
            list = addDimensions(list);
            list = addUserVariables(list);
            list = addPredefinedForms(list);
            list = addDecisionPackageGroup(list);
            list = addPredefinedMenus(list);
            list = addPredefinedTaskLists(list);
            list = addDataLoadSettings(list);
            list = addPredefinedRules(list);
            list = addPredefinedReports(list);
        
       return list;
    }
    
    //return different filename prefix conditionally
    private String getFileNamePrefix(int psbModel, boolean isMultiCurrency){
    	
    	//defining the fileNamePrefix
        String fileNamePrefix = "";

        // Without the workforce cube, the prefix depends only on currency: DP_ or DP_S_, whatever
        // the value of isDpBREnabled.
        if(!isHCPCubeSelected){
            if (isMultiCurrency)
                fileNamePrefix = "DP_";
            else
                fileNamePrefix = "DP_S_";
        }else {
        
	        // With the workforce cube, the model gives E_, EP_ or P_, with S_ added for single
	        // currency, and then DP_ or nDP_ is put in front. Example: employee model, single
	        // currency and rules enabled give DP_E_S_; position model, multi currency and rules
	        // disabled give nDP_P_. An unmatched model leaves only DP_ or nDP_.
	        switch (psbModel)
	        {
	            case HspConstants.PSB_MODEL_EMP:
	                fileNamePrefix = (isMultiCurrency?"E_":"E_S_");
	                break;
	            case HspConstants.PSB_MODEL_EMP_POS:
	                fileNamePrefix = (isMultiCurrency?"EP_":"EP_S_");
	                break;
	            case HspConstants.PSB_MODEL_POS:
	                fileNamePrefix = (isMultiCurrency?"P_":"P_S_");
	            default:
	                break;
	        }
	        
	        if (isDpBREnabled)
	        	fileNamePrefix = "DP_"+fileNamePrefix;
	        else
	        	fileNamePrefix = "nDP_" + fileNamePrefix;
        }
        
        return fileNamePrefix;
    }
    
    //returns the file name according to current locale
    private String giveFileName(String prefix, String fileNameBase) {
        String strFileName;
		// Example: prefix DP_E_S_ and base Dim_Employee give DP_E_S_Dim_Employee.xml when
		// localeStr is empty, and DP_E_S_Dim_Employee_de.xml when it is de.
		if (localeStr.equalsIgnoreCase("")) {
				strFileName = prefix + fileNameBase + XML_EXT;
		} else {
				strFileName = prefix + fileNameBase + "_" + localeStr + XML_EXT;
		}
		return strFileName;
    }

    private String giveFileName(String prefix, String fileNameBase,
                                String fileExt) {
        String strFileName;
		// Follows the same pattern as the two-argument form but ends in .des; for example, prefix
		// nDP_EP_ and base R1 with localeStr fr give nDP_EP_R1_fr.des.
		if (localeStr.equalsIgnoreCase("")) {
				strFileName = prefix + fileNameBase + DES_EXT;
		} else {
				strFileName = prefix + fileNameBase + "_" + localeStr + DES_EXT;
		}
		return strFileName;
    }

    /**
     * Each dimension name from the file list becomes a loader whose file name is the prefix, Dim_
     * and the name. Position is skipped for the employee model and Employee for the position
     * model, while the combined model keeps both. A missing DIMENSION entry adds nothing.
     */
    private ArrayList addDimensions(ArrayList list)
    {
        String key = "";

        key = getFileNamePrefix(psbModel,isMultiCurrency);

        ArrayList fileList = (ArrayList) allFiles.get(FILES_DIM_TITLE);
        if(fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                String dimName = fileList.get(i).toString();
                if ((psbModel == HspConstants.PSB_MODEL_EMP && dimName.equalsIgnoreCase(PSB_POSITION_DIM)) ||
                        (psbModel == HspConstants.PSB_MODEL_POS && dimName.equalsIgnoreCase(PSB_EMPLOYEE_DIM))){
                   continue; // Do Not Add Employee dim or Position dim based on Model of PSB 
                } else {
	                HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
	                // The loader name is lowercased; the duplicate check in initialize compares it
	                // ignoring case.
	                dimLoader.setName(dimName.toLowerCase());
	                String fileName = giveFileName(key, PREFIX_DIM + dimName);
	                dimLoader.setFileName(fileName);
	                list.add(dimLoader);
                }
            }
        }
        return list;
    }
        
    /**
     * Rewrites an account dimension XML file in place: members under Request Accounts get
     * AccountSource set to the name of the first cube of type 0, and the revision properties
     * member and the members below it get a ValidForPlanN element set to Y. IO and XML errors are
     * printed and not thrown.
     */
    private void changeAccountDimMemberProperties(File accountDim)
    { 
    	try {
    		//find the first planning cube
	    	String planTypeName= null;
	    	int planningPlanType = 1;
	    	// Scans single-bit plan types upward from 1; when no cube of type 0 is found, the
	    	// counter ends at 32768, and the check below returns without touching the file.
	    	for(planningPlanType = 1 ;planningPlanType <= 32767 ; planningPlanType <<= 1)
	        {	    		
	            HspCube cube = planning.getCubeByPlanType(planningPlanType);
	            if ((cube == null) || (cube.getType() != 0))
	            {
	                continue;
	            }
	            planTypeName = cube.getName();
	            break;
	        }
	    	if(planningPlanType > 32767) return;
	    	
	    	SAXBuilder cmr_builder = new SAXBuilder();
	    	// External general and parameter entities are switched off for this parse, as in
	    	// parseFileListXML.
	    	cmr_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	cmr_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        Document doc = cmr_builder.build(accountDim);
			Element rootNode = doc.getRootElement();
	    	    	
	        // Takes the first Member element in document order whose name attribute is exactly
	        // Request Accounts.
	        Iterator it = rootNode.getDescendants(new ElementFilter("Member"));
	        Element requestAccounts=null;
	        while (it.hasNext()) {
	        	Element e =(Element)it.next();	        	
	        	if (e.getAttribute("name").getValue().equals("Request Accounts")){
	        		requestAccounts = e;
	        		break;     		
	        	}
	        }
	        
	        // set AccountSource for Account
	        if(requestAccounts!=null){	        	
	        	// Sets AccountSource on the Request Accounts member itself and then on every
	        	// Member below it; the descendants are gathered into a list first, so the edits
	        	// run after the descendant walk has finished.
	        	requestAccounts.getChild("AccountSource").setText(planTypeName);
			
				List descendantsOfRequestAccounts = new ArrayList();	        
				for (Iterator descendants = requestAccounts.getDescendants(new ElementFilter("Member"));descendants.hasNext();) {
					Element e = (Element) descendants.next();
					descendantsOfRequestAccounts.add(e);
				}
				for(int k=0;k<descendantsOfRequestAccounts.size();k++)
				{
					Element d = (Element) descendantsOfRequestAccounts.get(k);
	        		Element accountSource = d.getChild("AccountSource");
	        		accountSource.setText(planTypeName);        		    		   
				}
	        }	        
	        
	        //now mark the revision properties member valid for the plan type
	        
	        String languageCode = (localeStr.equals(""))?"_en":"_"+localeStr;
			// The member name is looked up in a properties file for the language: an empty
			// localeStr uses _en, and any other value uses _ plus localeStr, so de reads
			// PSB_memberNames_de.properties. If the key is absent, the key itself is used as the
			// name.
			URL languagePropertyFile =HspUtils.findURL("PSB_memberNames" + languageCode +".properties");
			Properties baseProperties =createProperties(languagePropertyFile);

    		// The element name carries the plan type number; for example, plan type 2 gives
    		// ValidForPlan2.
    		String validForPlanType = "ValidForPlan"+planningPlanType;
    		
    		String revisionPropertiesTranslated = baseProperties.getProperty("MEMBER_REVISION_PROPERTIES","MEMBER_REVISION_PROPERTIES");
	        Iterator rp = rootNode.getDescendants(new ElementFilter("Member"));
	        Element revisionProperties=null;
	        while (rp.hasNext()) {
	        	Element e =(Element)rp.next();	        	
	        	if (e.getAttribute("name").getValue().equals(revisionPropertiesTranslated)){
	        		revisionProperties = e;
	        		break;     		
	        	}        	
	        }
	        
	        if(revisionProperties!=null){
        		// An existing ValidForPlanN child is set to Y; otherwise a new child with Y is
        		// added. The same is then done for every Member below.
        		Element validForPlanTypeElement = revisionProperties.getChild(validForPlanType);
        		if(validForPlanTypeElement!=null)
        			validForPlanTypeElement.setText("Y");
        		else{
        			Element newValidForPlanType = new Element(validForPlanType);
        			newValidForPlanType.setText("Y");
        			revisionProperties.addContent(newValidForPlanType);
        		}
        		
				List descendantsOfRevisionProperties = new ArrayList();	        
				for (Iterator descendants = revisionProperties.getDescendants(new ElementFilter("Member"));descendants.hasNext();) {
					Element e = (Element) descendants.next();
					descendantsOfRevisionProperties.add(e);
				}
				
				for(int k=0;k<descendantsOfRevisionProperties.size();k++)
				{
					Element d = (Element) descendantsOfRevisionProperties.get(k);
					Element validForPlanTypeElementOfDescendants = d.getChild(validForPlanType);
	        		if(validForPlanTypeElementOfDescendants!=null)
	        			validForPlanTypeElementOfDescendants.setText("Y");
	        		else{
	        			Element newValidForPlanType = new Element(validForPlanType);
	        			newValidForPlanType.setText("Y");
	        			d.addContent(newValidForPlanType);
	        		}	        		    		   
				}  
	        }
	    	// The document is written back over the same file, and the stream is closed even if
	    	// the output fails.
	    	XMLOutputter xmlOutput = new XMLOutputter();     	
	    	FileOutputStream accountDimWriter = new FileOutputStream(accountDim);
	    	try {
	    		xmlOutput.output(doc, accountDimWriter);
	    	} finally {
	    		accountDimWriter.close();
	    	}
	    	} catch (IOException io ) {
	    		io.printStackTrace();
	    	} catch (JDOMException e) {
	    		e.printStackTrace();
	    	}	    	
    }
    
    /**
     * Loads properties from the URL's stream and closes the stream in every case; an IOException
     * from opening or reading propagates to the caller.
     */
    private static Properties createProperties(URL url) throws IOException{
   	 
   	 Properties props = new Properties();
   	 InputStream is = url.openConnection().getInputStream();
   	 try {
   		 props.load(is);
   	 } finally {
   		 is.close();
   	 }
   	 return props;
   	 
    }

    /**
     * Adds one enum loader per SMARTLIST entry, named from the shared prefix and the base name; a
     * missing SMARTLIST entry adds nothing.
     */
    private ArrayList addPredefinedEnums(ArrayList list)
    {
        String key = "";

        key = getFileNamePrefix(psbModel,isMultiCurrency);

        ArrayList fileList = (ArrayList) allFiles.get(FILES_SL_TITLE);
        if(fileList != null) {
	        for (int i = 0; i < fileList.size(); i++) {
	            String fileName = giveFileName(key, fileList.get(i).toString());
	            HspEnumLoader enumLoader = new HspEnumLoader(planning);
	            enumLoader.setFileName(fileName);
	            list.add(enumLoader);
	        }
        }
        return list;
    }

    /**
     * Same pattern for MENU entries. It is called both by initialize for the separate menu pass
     * and by getLoadList, and each call builds new loader objects.
     */
    private ArrayList addPredefinedMenus(ArrayList list)
    {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        ArrayList fileList = (ArrayList) allFiles.get(FILES_MENU_TITLE);
        if(fileList != null) {
	        for (int i = 0; i < fileList.size(); i++) {
	            String fileName = giveFileName(key,fileList.get(i).toString());
	            HspMenuLoader menuLoader = new HspMenuLoader(planning);
	            menuLoader.setFileName(fileName);
	            list.add(menuLoader);
	        }
        }
        return list;
    }

    /**
     * Same pattern for FORM entries, giving one form loader per base name.
     */
    private ArrayList addPredefinedForms(ArrayList list)
    {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        ArrayList fileList = (ArrayList) allFiles.get(FILES_FORM_TITLE);
        if(fileList != null) {
	        for (int i = 0; i < fileList.size(); i++) {
	            String fileName = giveFileName(key, fileList.get(i).toString());
	            HspFormLoader formLoader = new HspFormLoader(planning);
	            formLoader.setFileName(fileName);
	            list.add(formLoader);
	        }
        }
        return list;
    }
    
    /**
     * Same pattern for DPTYPE entries, giving one decision package type loader per base name.
     */
    private ArrayList addDecisionPackageGroup(ArrayList list)
    {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);

        ArrayList fileList = (ArrayList) allFiles.get(FILES_DP_TYPE_TITLE);
        if(fileList != null) {
	        for (int i = 0; i < fileList.size(); i++) {
	            String fileName = giveFileName(key ,fileList.get(i).toString());
	            HspDPTypeLoader dpTypeLoader = new HspDPTypeLoader(planning);
	            dpTypeLoader.setFileName(fileName);
	            list.add(dpTypeLoader);
	        }
        }
        return list;
    }
    
    /**
     * Report loaders also receive the model and currency flag, and their names use the .des form
     * of giveFileName. Any exception is logged, and the list is returned as built so far.
     */
    private ArrayList addPredefinedReports(ArrayList list)
    {	    	
    	try {    		
    		String key = getFileNamePrefix(psbModel,isMultiCurrency);    		
    		ArrayList fileList = (ArrayList) allFiles.get(FILES_REPORT_TITLE);    		
    		if (fileList != null) {
    			for (int i=0; i < fileList.size(); i++) {
    				String fileName = giveFileName(key,fileList.get(i).toString(),FILES_REPORT_TITLE);
    				HspReportLoader reportLoader = new HspReportLoader(planning,psbModel,isMultiCurrency);

    				reportLoader.setFileName(fileName);
    				list.add(reportLoader);
    			}
    		}   		    		
    	}catch (Exception e) {
    		logger.fine(e.getMessage());
    	}
    	return list;
    }

    /**
     * Classic applications that do not use the calculation manager engine get one business rule
     * loader per BUSRULE entry. Every other application gets calculation manager rule loaders,
     * whose names come from getFileNameForPlanType rather than from fileList.
     */
    private ArrayList addPredefinedRules(ArrayList list)
    {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        HspBaseLoader br = null;
        ArrayList fileList;

        if ((planning.isClassicApp()) && !planning.isCalcEngineCalcManager())
            fileList = (ArrayList) allFiles.get(FILES_HBR_TITLE);
        else if(psbModel == HspConstants.PSB_MODEL_EMP_POS && isMultiCurrency)
        	fileList = (ArrayList) allFiles.get(FILES_CALCMGR_TITLE);
        else 
        	fileList = null;

        if (planning.isClassicApp() && !planning.isCalcEngineCalcManager())
        {
            if(fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    br = new HspBRLoader(planning);
                    String fileName = giveFileName(key,fileList.get(i).toString());
                    br.setFileName(fileName);
                    list.add(br);
                }
            }

        }
        else
        {
            // br is the loader for the workforce plan type; it is added only when the workforce
            // cube is selected or rules are disabled.
            br = new HspCalcMgrRuleLoader(planning);
            ((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
            if (isDpBREnabled) {
                // With decision package rules, every cube of type 0 among plan types 1 to 16384
                // gets its own loader. Without the workforce cube, the first such cube instead
                // uses MC_CalcMgrRules_nonHCP.xml or SC_CalcMgrRules_nonHCP.xml depending on
                // currency, and isLeastPlanType limits that switch to the first cube.
                int planningPlanType = 1;
                boolean isLeastPlanType = true; //make sure we pick one CMR that is consistent with the PSBModel
                for(planningPlanType = 1 ;planningPlanType <= 32767 ; planningPlanType <<= 1) {
                    HspCube cube = planning.getCubeByPlanType(planningPlanType);
                    if ((cube == null) || (cube.getType() != 0))
	            {
	                continue;
	            }
                    String planTypeName = cube.getName();
                    HspBaseLoader br1 = new HspCalcMgrRuleLoader(planning);
                    ((HspCalcMgrRuleLoader)br1).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
                    String fileName1 = HspCalcMgrRuleLoader.getFileNameForPlanType(planning,planTypeName);
                    //pick one of the files
                    if(isLeastPlanType && !isHCPCubeSelected) {
                        fileName1 = (isMultiCurrency?"MC_":"SC_") + "CalcMgrRules_nonHCP.xml";
                        isLeastPlanType = false;
                    }

                    File tmpFile = null;

                    try {
                        // The resource is copied into a temporary file that is deleted when the
                        // JVM exits, and the copy is passed to changeRuleName with BIUpdate and
                        // BIUpdate plus the plan type name. The loader receives both the resource
                        // name and the copy. A failure to create or fill the copy ends the run
                        // with a RuntimeException.
                        tmpFile = File.createTempFile("HspCalcMgrFile", ".xml");
                        tmpFile.deleteOnExit();
                        HspUtils.copyResourceToFile(fileName1, tmpFile);
                    } catch (IOException e) {
                        logger.finer(e);
                        throw new RuntimeException("Couldn't create temporary file or locate resource file");
                    }
                    //rename
                    HspAppInitializerUtil.changeRuleName(tmpFile, "BIUpdate", "BIUpdate"+planTypeName);                    

                    br1.setFileName(fileName1);
                    br1.setPlanTypeName(planTypeName);  
                    ((HspCalcMgrRuleLoader)br1).setCalcMgrFile(tmpFile);
                    list.add(br1);
                }
                if(isHCPCubeSelected) { 

                    // The workforce plan type goes through the same copy steps, using
                    // psbPlanTypeName from createPSBCube.
                    String fileName1 = HspCalcMgrRuleLoader.getFileNameForPlanType(planning,psbPlanTypeName);

                    File tmpFile = null;

                    try {
                        tmpFile = File.createTempFile("HspCalcMgrFile", ".xml");
                        tmpFile.deleteOnExit();
                        HspUtils.copyResourceToFile(fileName1, tmpFile);
                    } catch (IOException e) {
                        logger.finer(e);
                        throw new RuntimeException("Couldn't create temporary file or locate resource file");
                    }
                    //rename
                    HspAppInitializerUtil.changeRuleName(tmpFile, "BIUpdate", "BIUpdate"+psbPlanTypeName);

                    br.setFileName(fileName1);
                    ((HspCalcMgrRuleLoader)br).setCalcMgrFile(tmpFile);
                    br.setPlanTypeName(psbPlanTypeName);
                    list.add(br);
                }
            }
            else {
                // Without rules enabled, only the workforce plan type gets a loader, and no
                // temporary copy is made.
                br.setFileName(HspCalcMgrRuleLoader.getFileNameForPlanType(planning,
                                                                           psbPlanTypeName));
                br.setPlanTypeName(psbPlanTypeName);
                list.add(br);
            }
        }
        return list;
    }

    //adding Calmgr templates when applicable
    private ArrayList addPredefinedCMTemplates(ArrayList list)
    {
        // Returns the list unchanged for classic applications that do not use the calculation
        // manager engine; otherwise it adds a loader per CMTEMPLATES entry, named from the bare
        // base name plus .xml with no prefix or locale.
        HspBaseLoader br = null;
        ArrayList fileList;

        if ((planning.isClassicApp()) && !planning.isCalcEngineCalcManager())
            fileList = null;
        else
            fileList = (ArrayList) allFiles.get(FILES_CMTEMPLATES_TITLE);

        if (!planning.isClassicApp() || planning.isCalcEngineCalcManager())
        {
            if(fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    br = new HspCalcMgrRuleLoader(planning);
                    ((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
                    br.setFileName(fileList.get(i).toString() + ".xml");
                    br.setPlanTypeName(psbPlanTypeName);
                    list.add(br);
                }
            }
        }
        return list;
    }
    
    //adding CalcMgr Variables in when applicable
    private ArrayList addPredefinedCMVariables(ArrayList list)
    {
        // Works like the templates method, but names get the multi-currency prefix from
        // getFileNamePrefix(psbModel, true) whatever the application's currency; for example,
        // nDP_EP_ for the combined model without rules.
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        HspBaseLoader br = null;
        ArrayList fileList;

        if ((planning.isClassicApp()) && !planning.isCalcEngineCalcManager())
            fileList = null;
        else
            fileList = (ArrayList) allFiles.get(FILES_CMVARIABLES_TITLE);

        if(planning.isClassicApp() && !planning.isCalcEngineCalcManager()) {
            //nothing to add for classic applications
        }
        else {
            //always use the multi currency file name prefix
            key = getFileNamePrefix(psbModel,true);
            
            if(fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    br = new HspCalcMgrRuleLoader(planning);
                    ((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
                    br.setFileName(key + fileList.get(i).toString() + ".xml");
                    br.setPlanTypeName(psbPlanTypeName);
                    list.add(br);
                }
            }
        }
        return list;
    }
    
    public Document getXmlDoc() {
        return xmlDoc;
    }

    public void setXmlDoc(Document xmlDoc) {
        this.xmlDoc = xmlDoc;
    }

    /**
     * Requires a USERVARIABLE entry with at least one name; only the first name is used, giving a
     * single loader.
     */
    private ArrayList addUserVariables(ArrayList list) {
        logger.finer("In UVs now");
        
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        String strFileName = "";

        ArrayList fileList = (ArrayList) allFiles.get(FILES_USERVAR_TITLE);
        strFileName = giveFileName(key, fileList.get(0).toString());

        HspUserVariableLoader userVariableLoader = new HspUserVariableLoader(planning);
        userVariableLoader.setFileName(strFileName);
        logger.finer("Adding file name to list :  {0}", strFileName );
        list.add(userVariableLoader);

        return list;
    }
    
    /**
     * Takes only the first DATALOAD entry; a missing entry returns the list unchanged.
     */
    private ArrayList addDataLoadSettings(ArrayList list) {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        ArrayList fileList = (ArrayList) allFiles.get(FILES_DATALOAD_TITLE);
        
        if(fileList==null)
        	return list;
        String strFileName = giveFileName(key, fileList.get(0).toString());

        HspDataLoadSettingsLoader dlsLoader = new HspDataLoadSettingsLoader(planning);
        dlsLoader.setFileName(strFileName);
        logger.finer("========== Adding file name to list :  {0}", strFileName );
        list.add(dlsLoader);
        return list;
    }

    /**
     * Same pattern for TASKLIST entries, giving one task list loader per base name, each logged as
     * it is added.
     */
    private ArrayList addPredefinedTaskLists(ArrayList list)
    {
        String key = getFileNamePrefix(psbModel,isMultiCurrency);
        ArrayList fileList = (ArrayList) allFiles.get(FILES_TL_TITLE);
        if(fileList != null) {
	        for (int i = 0; i < fileList.size(); i++) {
	            String fileName = giveFileName(key,fileList.get(i).toString());
	            HspTaskListLoader tasklistLoader = new HspTaskListLoader(planning);
	            tasklistLoader.setFileName(fileName);
	            logger.finer("Adding file name to list :  {0}", fileName );
	            list.add(tasklistLoader);
	        }
        }
        return list;
    }

    /**
     * Chooses a file list resource from the workforce, currency, model and rules flags and parses
     * it with a SAX handler. The two parameters supply model and currency, while isHCPCubeSelected
     * and isDpBREnabled are read from the instance. External entities are turned off on the reader
     * before parsing.
     */
    public boolean parseFileListXML(int psbModel, boolean isMultiCurrency) throws Exception {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        String modelXMLFileName = "";

        if(isHCPCubeSelected){
            if(isMultiCurrency) {
                // Example: workforce cube, employee-position model, multi currency and rules
                // disabled give nDP_ep_psbfilelist.xml.
                switch (psbModel) {
                    case HspConstants.PSB_MODEL_EMP: modelXMLFileName = "e_psbfilelist.xml";
                    break;
                    case HspConstants.PSB_MODEL_EMP_POS: modelXMLFileName = "ep_psbfilelist.xml";
                    break;
                    case HspConstants.PSB_MODEL_POS: modelXMLFileName = "p_psbfilelist.xml";
                    break;
                    default:
                    break;
                }
            }else {
                switch (psbModel) {
                    case HspConstants.PSB_MODEL_EMP: modelXMLFileName = "e_s_psbfilelist.xml";
                    break;
                    case HspConstants.PSB_MODEL_EMP_POS: modelXMLFileName = "ep_s_psbfilelist.xml";
                    break;
                    case HspConstants.PSB_MODEL_POS: modelXMLFileName = "p_s_psbfilelist.xml";
                    break;
                    default:
                    break;
                }
            }
            if (isDpBREnabled)
                modelXMLFileName = "DP_" + modelXMLFileName;
            else {
                modelXMLFileName
                        = "nDP_" + modelXMLFileName;
            }
        } else {
            //if decision packages is enabled and not a PSB cube
            if(isDpBREnabled) {
                // Without the workforce cube, decision package rules select
                // DP_allplanfilelist.xml, or DP_s_allplanfilelist.xml for single currency.
                if (isMultiCurrency)
                    modelXMLFileName =  "DP_allplanfilelist.xml";
                else
                    modelXMLFileName =  "DP_s_allplanfilelist.xml";
            }
        }

            try {
                URL psbFileListURL = HspUtils.findURL(modelXMLFileName);
                logger.finer("URL:   {0}" ,psbFileListURL);
                HspFileListParserHandler psbFileListHandler = new HspFileListParserHandler();
                                
                parser.setContentHandler(psbFileListHandler);
                // The stream is read through a UTF-8 reader and closed after parsing, whether or
                // not parsing succeeds.
                InputStream psbFileListStream = psbFileListURL.openStream();
                try {
                    parser.parse(new InputSource(HspUtils.createUTF8Reader(psbFileListStream)));
                } finally {
                    psbFileListStream.close();
                }
                
                // allFiles is replaced only after a successful parse, and any failure is wrapped
                // in HspRuntimeException. Every path that returns normally returns false.
                allFiles = psbFileListHandler.getFilesList();
            }
            catch (Exception e) {
               throw new HspRuntimeException("exception while loading psb filelist", e);
            }
        return false;
    }
    
    /**
     * Derives localeStr from the JVM default locale, with one override from the user's locale: a
     * tr user on a JVM of another language gets tr. Otherwise en gives an empty value, zh adds the
     * country (zh with CN gives zh_CN), any pt gives pt_BR, and other languages give the language
     * code, such as fr.
     */
    private void setLocaleStr() {
    	Locale locale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
        // Reading what language the application is initialized and take action accordingly
        localeStr = (locale.getLanguage().equalsIgnoreCase("en"))? "" : locale.getLanguage(); //default
        if( "tr".equalsIgnoreCase(userLocale.getLanguage()) && 
				( !locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()) ) ) {	        
	        	localeStr="tr";
		} else if("zh".equalsIgnoreCase(locale.getLanguage())) {
        	localeStr="zh_" + locale.getCountry();
            
        } else if("pt".equalsIgnoreCase(locale.getLanguage())) {
        	localeStr="pt_BR";
        
        } else if("de".equalsIgnoreCase(locale.getLanguage())) {
        	localeStr="de";
        } else if("ar".equalsIgnoreCase(locale.getLanguage())) {
        	localeStr="ar";
        } else if(!"en".equalsIgnoreCase(locale.getLanguage())) {
        	localeStr = ""+locale.getLanguage();
        }
		
    }
    
    /**
     * Refreshes model and currency from the system configuration, parses the file list and sets
     * localeStr. isHCPCubeSelected and isDpBREnabled are not refreshed here, so they keep their
     * current values, which are false on a new instance.
     */
    private void init() throws Exception
    {
    	//Retrieving the XML file names from cube information
    	HspSystemCfg sysCfg = planning.getSystemCfg();
    	isMultiCurrency = sysCfg.isMultiCurrency();
        psbModel = sysCfg.getPsbModel();
        parseFileListXML(psbModel, isMultiCurrency);
        setLocaleStr();
        
    }

    /**
     * Returns .xml resource names for one artifact title, such as FILES_FORM_TITLE, built from the
     * prefix and locale; a title missing from allFiles gives an empty list. init runs first, so
     * planning must already be set.
     */
    public List<String> getArtifactURLs(String artifactType) throws Exception {
    	
    	List<String> formURLs = new ArrayList<String>();
    	init();
    	
    	String key = getFileNamePrefix(psbModel,isMultiCurrency);
    	ArrayList fileList = (ArrayList) allFiles.get(artifactType);

    	if(fileList != null) {	        
	        for (Object obj: fileList) {
	            formURLs.add(giveFileName(key, obj.toString()));
	        }
    	}    	
    	    	
    	return formURLs;
    }
    
    /**
     * This will initialize PSB construction tasks. Task List folders and Forms folder are created if not available.
     * 
     */
    
    public void initializePSBFolders(HspBaseMsgs appInitMsgs) {
    	// Each folder is added only when no folder of that name is found, so running this again
    	// adds nothing twice. Each child looks up its parent by name, so parents are created
    	// before their children in this sequence. Any failure, including a missing parent, ends as
    	// MSG_PSB_INIT_WF_FORMFLDR.
    	try{
    		logger.fine("Start: Adding PSB system folders...");

    		HspTaskListFolder taskListFolder = planning.getTaskListFolder(appInitMsgs.FOLDER_PUBLIC_SECTOR_PLANNING_AND_BUDGETING_TASKS);
    		if(taskListFolder == null) {
    			// The task list folder is created in every configuration, with parent 16.
    			planning.addTaskListFolder(appInitMsgs.FOLDER_PUBLIC_SECTOR_PLANNING_AND_BUDGETING_TASKS, 16);
            }

    		if(isHCPCubeSelected){
    			
	    		// The workforce folders hang from a Human Capital Planning root created under
	    		// folder 9; Compensation Definition sits under Budget Administration, and Manage
	    		// Revisions and Manage Approvals sit under Budget Preparation.
	    		HspFormFolder psbSystemFolders = planning.getFormFolder("Human Capital Planning");
	    		if(psbSystemFolders == null){
					planning.addFormFolder("Human Capital Planning",9);
	            }
					    		
		        psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_ADMINISTRATION);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_BUDGET_ADMINISTRATION, planning.getFormFolder("Human Capital Planning").getFolderId());
	            }  
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_COMPENSATION_DEFINITION);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_COMPENSATION_DEFINITION, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_ADMINISTRATION)).getFolderId());
	            }
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION, (planning.getFormFolder("Human Capital Planning")).getFolderId());
	            }
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_REVISIONS);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_REVISIONS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
	            }
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_APPROVALS);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_APPROVALS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
	            }
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_INQUIRY);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_INQUIRY, (planning.getFormFolder("Human Capital Planning")).getFolderId());
	            }
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_ANALYSIS);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_BUDGET_ANALYSIS, (planning.getFormFolder("Human Capital Planning")).getFolderId());
	            }
	    		// Subfolders for Position Model
	    		if(psbModel == HspConstants.PSB_MODEL_EMP_POS || psbModel == HspConstants.PSB_MODEL_POS){
	    			// Position Information is nested under Manage Position Budgets, so Manage
	    			// Position Budgets is created just before it.
	    			psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_COMPENSATION_DEFAULTS);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_COMPENSATION_DEFAULTS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
		            }
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_POSITION_BUDGETS);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_POSITION_BUDGETS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
		            }
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_POSITION_INFORMATION);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_POSITION_INFORMATION, (planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_POSITION_BUDGETS)).getFolderId());
		            }
	    		}
	    		// Subfolders for Employee Model
	    		if(psbModel == HspConstants.PSB_MODEL_EMP_POS || psbModel == HspConstants.PSB_MODEL_EMP){
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_EMPLOYEE_INFORMATION);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_EMPLOYEE_INFORMATION, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
		            }
	    		}
	    		// Subfolders for Employee only model
	    		if(psbModel == HspConstants.PSB_MODEL_EMP){
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_JOB_DETAILS);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_JOB_DETAILS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
		            }
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_EMPLOYEE_BUDGETS);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_EMPLOYEE_BUDGETS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
		            }
	    		}
	    		// Subfolders for Employee & Position combined model
	    		if(psbModel == HspConstants.PSB_MODEL_EMP_POS){
		    		// For the combined model, Employee Information also goes under Manage Position
		    		// Budgets, which the position block above has already ensured exists.
		    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_EMPLOYEE_INFORMATION);
		    		if(psbSystemFolders == null){
						planning.addFormFolder(appInitMsgs.FOLDER_EMPLOYEE_INFORMATION, (planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_POSITION_BUDGETS)).getFolderId());
		            }
	    		}
			} else if(isDpBREnabled) {
				//DP related folders for a DP application
				//Budget Preparation
    			HspFormFolder psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION);
	    		// Without the workforce cube, decision package applications get only Budget
	    		// Preparation, placed under the folder with id 9, and Manage Revisions beneath it;
	    		// other applications get no form folders.
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION, (planning.getFormFolder(9)).getFolderId());
	            }
	    		//Manage Revisions
	    		psbSystemFolders = planning.getFormFolder(appInitMsgs.FOLDER_MANAGE_REVISIONS);
	    		if(psbSystemFolders == null){
					planning.addFormFolder(appInitMsgs.FOLDER_MANAGE_REVISIONS, (planning.getFormFolder(appInitMsgs.FOLDER_BUDGET_PREPARATION)).getFolderId());
	            }
			}
    		logger.fine("End: Adding PSB system folders...");
    	}catch(Exception e){
    		logger.fine("Caught exception while trying to create PSB form/tasklist folders", e);
    		throw new HspRuntimeException("MSG_PSB_INIT_WF_FORMFLDR");
    	}
    }
}
