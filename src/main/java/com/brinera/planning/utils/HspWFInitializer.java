/*
 * Turns on the Workforce module for a planning application. initialize checks the session, admin
 * rights, license and that the module is not yet on, then creates or renames the Workforce cube,
 * makes sure the needed dimensions exist, and reads a currency-specific file list into allFiles.
 * getLoadList turns that list into loaders for smart lists, dimensions, user variables, forms,
 * menus, task lists and calc manager rules, naming each file from a currency prefix and the locale
 * suffix in localeStr. Dimension files are parsed and checked for duplicate members first;
 * substitution variables, UDAs and form folders follow, then menus alone, then every loader, with
 * failures collected for checkErrors. The system configuration flags are saved last, and the
 * shared fields (planning, HspMsgs, localeStr, allFiles) mean initialize must run before the other
 * instance methods.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseLoader;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDimensionLoader;
import com.brinera.planning.HspEnumLoader;
import com.brinera.planning.HspException;
import com.brinera.planning.HspFormLoader;
import com.brinera.planning.HspLoader;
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
import com.brinera.planning.sql.HspUDA;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Utility used to initialize the Workforce module
 */
public class HspWFInitializer {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Names for the Workforce plan type, cube, dimensions and substitution variables; WF_CUBENAME
     * is written as both the cube name and the plan type name, and the Employee and Job dimensions
     * are looked up and created by these names.
     */
    public static final String WF_THISYEAR = "ThisYear";
    public static final String WF_PLANTYPE = "Wrkforce";
    public static final String WF_CUBENAME = "Wrkforce";
    public static final String WF_EMPLOYEE_DIM = "Employee";
    public static final String WF_SCENARIO_DIM = "Scenario";
    public static final String WF_VERSION_DIM = "Version";
    public static final String WF_ENTITY_DIM = "Entity";
    public static final String WF_ACCOUNT_DIM = "Account";
    public static final String WF_JOB_DIM = "Job";

    /**
     * XML_EXT ends every loader file name and the temporary dimension copy; DES_EXT ends report
     * file names.
     */
    public static final String XML_EXT = ".xml";
    public static final String DES_EXT = ".des";
    public static final String WF_ENUM = "wf_enum";
    public static final String WF_MENU = "wf_menu";
    public static final String WF_FORM = "wf_form";
    public static final String WF_BUSRULE = "wf_rule";
    public static final String WF_SINGLE_CURRENCY = "_s";
    public static final String WF_OLD = "_old";

    /**
     * File base names and substitution variable names; setAuxilaryProperties fills each of LastYr
     * through PlanVersion when it has no value.
     */
    public static final String WF_BUSINESS_RULES = "BusinessRules";
    public static final String WF_EMPLOYEES = "wf_employee"; // name of employee file
    public static final String WF_ENTITIES = "wf_entity"; // name of entity file
    public static final String WF_ACCOUNTS = "wf_account"; // name of account file
    public static final String WF_VERSIONS = "wf_version";
    public static final String WF_SCENARIOS = "wf_scenario";
    public static final String WF_LASTYR = "LastYr";
    public static final String WF_CURRYR = "CurYr";
    public static final String WF_NEXTYEAR = "NextYear";
    public static final String WF_YR3 = "Yr3";
    public static final String WF_YR4 = "Yr4";
    public static final String WF_THISMONTH = "ThisMonth";
    public static final String WF_CURSCENARIO = "CurScenario";
    public static final String WF_CURVERSION = "CurVersion";
    public static final String WF_ACTVERSION = "ActVersion";
    public static final String WF_FORVERSION = "ForVersion";
    public static final String WF_PLANVERSION = "PlanVersion";
    /**
     * Prefixes put before a base name when naming files; for the dimension named N the base is
     * PREFIX_DIM + N, so Account becomes DIM_Account before the currency prefix and locale suffix
     * are added.
     */
    public static final String PREFIX_DIM = "DIM_";
    public static final String PREFIX_MENU = "Menu_";
    public static final String PREFIX_FORM = "Form_";
    public static final String PREFIX_SMARTLIST = "SL_";
    public static final String PREFIX_TASKLIST = "TL_";
    public static final String PREFIX_CALCMGRRULES = "CMR_";
    public static final String PREFIX_USERVARIABLES = "UV_";
    public static final String PREFIX_REPORT = "RP_";

    /**
     * Keys of allFiles, each naming a group in the parsed file list; the add methods look up their
     * group by these titles and add nothing when the key is absent, apart from addUserVariables,
     * which expects its group.
     */
    public static final String FILES_DIM_TITLE = "DIMENSION";
    public static final String FILES_MENU_TITLE = "MENU";
    public static final String FILES_FORM_TITLE = "FORM";
    public static final String FILES_SL_TITLE = "SMARTLIST";
    public static final String FILES_TL_TITLE = "TASKLIST";
    public static final String FILES_HBR_TITLE = "BUSRULE";
    public static final String FILES_CALCMGR_TITLE = "CALCMGR";
    public static final String FILES_USERVAR_TITLE = "USERVARIABLE";
    public static final String FILES_REPORT_TITLE = "REPORT";

    public static final int NUM_PREDEFINED_ENUMS = 10;
    public static final int NUM_PREDEFINED_MENUS = 6;
    public static final int NUM_PREDEFINED_FORMS = 17;
    /**
     * UDA value added to the Scenario dimension when getUDA finds none.
     */
    public static final String ACTUAL_UDA = "ACTUAL";

    /**
     * Locale suffix for file names, chosen in getLoadList; while it is empty giveFileName adds no
     * suffix, which is the case for an English JVM locale.
     */
    private String localeStr = "";
    /**
     * Currency mode copied from the system configuration in initialize; it selects the MC or SC
     * file list, file name prefixes and rule file.
     */
    private boolean isMultiCurrency = true;

    /**
     * Set by initialize and used by every instance method that does not receive its own planning
     * argument.
     */
    private HyperionPlanningBean planning;
    /**
     * Map from a FILES_*_TITLE key to the list of base names in that group, filled by
     * parseFileListXML; every add method reads it, so it must be set before getLoadList runs.
     */
    public HashMap allFiles = null;
    /**
     * Message holder taken from planning in initialize; its constants supply the text of most
     * exceptions thrown here.
     */
    public HspBaseMsgs HspMsgs = null;

    private File xmlFile = null;
    private Document xmlDoc = null;
    /**
     * Failures from the main load loop and the file names of the loaders that raised them,
     * appended together so the two lists stay the same length and in the same order.
     */
    private ArrayList<Throwable> errors = new ArrayList<Throwable>();
    private List<String> erroredArtifacts = new ArrayList<String>();

    /**
     * Check to ensure that all required dimensions exist
     *
     * @throws HspException
     * @throws java.lang.Exception
     */
    private void verifyRequiredDimensions()	throws HspException,Exception {
    	// Adapter that supplies the Workforce plan type given to any Employee or Job dimension
    	// created below.
    	ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        // Year must already exist; if it does not, initialization stops with DIM_TYPE set so the
        // message can name the missing dimension.
        HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
        if ( yrDim == null ) {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE", "Year");
            throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
        }
        // The Year dimension is renamed to Year on an update copy and saved; a failed save is only
        // printed, so initialization continues with the name it had.
        HspDimension yr = (HspDimension) yrDim.cloneForUpdate();

        	yr.setObjectName("Year");

        try {
            planning.saveDimension(yr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Time Periods, Account and Entity are only checked, never created; each missing one
        // throws the not-found message with its own DIM_TYPE value.
        HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);
        if ( tpDim == null ) {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE","Time Periods");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
        }

        HspDimension acctDim = planning.getDimension(HspConstants.kDimensionAccount);
        if ( acctDim == null ) {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE","Account");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
        }

        HspDimension entDim = planning.getDimension(HspConstants.kDimensionEntity);
        if ( entDim == null ) {
            Properties props = new Properties();
            props.setProperty("DIM_TYPE","Entity");
            throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
        }

        //check for existence of Employee dim
        HspDimension empDim = planning.getDimension(WF_EMPLOYEE_DIM);
        // A missing Employee dimension is built used in the Workforce plan type, with ignore
        // consolidation and one density value for all plan types, and editable; if adding it
        // fails, the error surfaces as a missing required dimension.
        if ( empDim == null ) {
            planning.getSystemCfg();
            HspDimension dim = new HspDimension();
            dim.setObjectName(WF_EMPLOYEE_DIM);
            dim.setUsedIn(mda.getWorkforcePlanType());
            dim.setDimType(0);
            dim.setConsolOp(HspConstants.PLAN_TYPE_ALL,HspConstants.kDataConsolIgnore);
            dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
            dim.setDataStorage(1);
            dim.setParentId(2);
            boolean dimEditor = true;
            dim.setDimEditor(dimEditor);

            try {
                planning.addDimension(dim);
            } catch (Exception e) {
                e.printStackTrace();
                logger.fine("Exception caught creating Employee dimension");
                Properties props = new Properties();
                props.setProperty("DIM_TYPE","Employee");
                throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
            }
        }
        //check for existence of Job dim
                HspDimension jobDim = planning.getDimension(WF_JOB_DIM);
                // Job is created with the same settings as Employee when absent, and a failure to
                // add it likewise ends in the not-found message.
                if ( jobDim == null ) {
                    planning.getSystemCfg();
                    HspDimension dim = new HspDimension();
                    dim.setObjectName(WF_JOB_DIM);
                    dim.setUsedIn(mda.getWorkforcePlanType());
                    dim.setDimType(0);
                    dim.setConsolOp(HspConstants.PLAN_TYPE_ALL,HspConstants.kDataConsolIgnore);
                    dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
                    dim.setDataStorage(1);
                    dim.setParentId(2);
                    boolean dimEditor = true;
                    dim.setDimEditor(dimEditor);

                    try {
                        planning.addDimension(dim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.fine("Exception caught creating Job dimension");
                        Properties props = new Properties();
                        props.setProperty("DIM_TYPE","Job");
                        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
                    }
                }

    }//end verifyRequiredDimensions

    /**
     * Helper method to create the Workforce cube
     *  - check if one already exists
     *  - create the new plantype
     *  - add the plantype to each shared dimension
     *
     * @param planning
     * @return the new plantype value for the Workforce cube
     */
    public int createWorkforceCube(HyperionPlanningBean planning) {
        // wfPlanType is a single bit; the method returns the bit of the existing Workforce cube or
        // of the one it adds.
        HspCube cube = null;
        int wfPlanType = 0;
        boolean newCubeAdded = false;
        try {
        	ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

            // prevent trying to add Workforce cube more than once
            if (mda.isWorkforceEnabled()) {
                // With the module already marked enabled, the existing cube for the Workforce plan
                // type is renamed to WF_CUBENAME on an update copy instead of being added again,
                // and newCubeAdded stays false so the system configuration and dimensions are not
                // touched.
                cube = planning.getCubeByPlanType(mda.getWorkforcePlanType());
                if (cube == null)
                    throw new HspRuntimeException("MSG_WF_INIT_CUBE_NOT_FOUND");
                cube = (HspCube) cube.cloneForUpdate();
                cube.setCubeName(WF_CUBENAME);
                cube.setPlanTypeName(WF_CUBENAME);
                planning.updateCube(cube);
                wfPlanType = cube.getPlanType();
            } else {
                HspSystemCfg sysCfg = planning.getSystemCfg();
                // planTypes holds one bit per plan type in use; when all fifteen low bits are set
                // (planTypes & 0x7fff equals 32767) no bit is free and no cube can be added.
                int planTypes = sysCfg.getPlanTypes();
                /*
                *  Get the next available plantype
                */
                if ((planTypes & 0x7fff) == 32767) {
                    throw new HspRuntimeException("MSG_INIT_NO_AVAILABLE_CUBES");
                }

                // Finds the lowest clear bit: with planTypes 7 (binary 111) the bits 1, 2 and 4
                // are set, and at 8 the test 8 & 7 = 0 differs from 8, so the loop stops with
                // wfPlanType 8.
                for (wfPlanType = 1; wfPlanType <= 32767; wfPlanType <<= 1) {
                    if ((wfPlanType & planTypes) != wfPlanType) {
                        break;
                    }
                }

                //add the cube
                cube = new HspCube();
                cube.setCubeName(WF_CUBENAME);
                cube.setParentId(11);
                // The new cube takes object id and position 103 unless a cube with id 103 already
                // exists, in which case it takes 104.
                if (null == planning.getCube(103)) {
                    cube.setObjectId(103);
                    cube.setPosition(103.0);
                } else {
                    cube.setObjectId(104);
                    cube.setPosition(104.0);
                }
                cube.setPlanType(wfPlanType);
                cube.setType(1);
                cube.setPlanTypeName(WF_CUBENAME);
                cube.setLocationAlias("_WFCube_");

                planning.addCube(cube);
                newCubeAdded = true;
            }

            //save the planTypes state here

            if (newCubeAdded) {
				logger.fine("Adding workforce plantype.....");
				// Only a newly added cube has its bit ORed into the saved plan types; the value is
				// read back and logged to show what was stored.
				HspSystemCfg hspSysCfg = planning.getSystemCfg();
				HspSystemCfg sysCfg = (HspSystemCfg) hspSysCfg.cloneForUpdate();
				sysCfg.setPlanTypes(sysCfg.getPlanTypes() | wfPlanType);
				planning.saveSystemCfg(sysCfg);
				int plantype = planning.getSystemCfg().getPlanTypes();
				logger.fine("got back plantype: " + plantype);

				// Re-reads the cube by its new plan type, so a cube that did not get stored ends
				// here with the not-found error.
				HspCube wfCube = planning.getCubeByPlanType(wfPlanType);
				if (wfCube == null)
					throw new HspRuntimeException("MSG_WF_INIT_CUBE_NOT_FOUND");

				// Base and hidden dimensions for all plan types are joined into one vector so each
				// can get the new bit in its used-in mask.
				Vector baseDims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
				Vector hiddenDims = planning.getHiddenDimensions(HspConstants.PLAN_TYPE_ALL);
				baseDims.addAll(hiddenDims);
				// add the plantype to all the base dimensions
				for (int i = 0; i < baseDims.size(); i++) {
					HspDimension dim = (HspDimension) baseDims.elementAt(i);
					// don't modify employee dim id
					if (dim != null && dim.getDimId() <= HspConstants.kDimensionLast) {
						HspDimension newDim = (HspDimension) dim.cloneForUpdate();
						newDim.setUsedIn(newDim.getUsedIn() | wfPlanType);
						if (dim.getDimId() == HspConstants.kDimensionAccount) {
							newDim.setEnumOrder(wfPlanType, 1);
						}
						planning.saveDimension(newDim);
					}
				}

			}
			return wfPlanType;
        }catch (Exception e) {
            // Any Exception from the steps above is printed, logged and replaced by
            // MSG_INIT_CUBE_FAILED naming the Workforce cube, so the caller does not receive the
            // first cause.
            e.printStackTrace();
            logger.fine("Caught exception while trying to add workforce cube");
            Properties props = new Properties();
            props.setProperty("CUBE_NAME","Workforce");
            throw new HspRuntimeException("MSG_INIT_CUBE_FAILED",props);
        }
    }

    /**
     * Fills empty Workforce substitution variables, adds two UDAs when missing and sets Account
     * enumeration order for the Workforce plan type; values that already exist are kept, so
     * running it again only repeats the enumeration order save.
     */
    public void setAuxilaryProperties() throws Exception
    {
        // set the LastYr/CurYr substvar vals
        String lastYrValue  = planning.getSubstitutionVariableValue(0, WF_LASTYR);
        // Each variable below is written only when it has no value and only when its source list
        // has at least one member; with no years the year variables stay empty and no error is
        // raised.
        if (lastYrValue == null|| lastYrValue.length() == 0) {
            // get the first/only year name as the lastYr/currYr substvar val
            Vector yrs = planning.getYears();
            if (yrs!= null && yrs.size() > 0) {
                logger.fine("Setting LastYr to: " + ((HspMember) yrs.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_LASTYR,
                    ((HspMember) yrs.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("LastYr var value = " + lastYrValue);

        // CurYr takes the same first year as LastYr, so on a fresh application both name one year.
        String curYrValue  = planning.getSubstitutionVariableValue(0, WF_CURRYR);
        if (curYrValue == null || curYrValue.length() == 0) {
            // get the first/only year name as the lastYr/currYr substvar val
            Vector yrs = planning.getYears();
            if (yrs!= null && yrs.size() > 0) {
                logger.fine("Setting CurYr to: " + ((HspMember) yrs.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_CURRYR,
                    ((HspMember) yrs.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("CurrYr var value = " + curYrValue);

        // NextYear, Yr3 and Yr4 are also seeded with the first year, so after this step all five
        // year variables can hold the same year.
        String nextYearValue  = planning.getSubstitutionVariableValue(0, WF_NEXTYEAR);
        if (nextYearValue == null || nextYearValue.length() == 0) {
            // get the first/only year name as the substvar val
            Vector yrs = planning.getYears();
            if (yrs!= null && yrs.size() > 0) {
                logger.fine("Setting NextYear to: " + ((HspMember) yrs.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_NEXTYEAR,
                    ((HspMember) yrs.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("NextYear var value = " + nextYearValue);

        String yr3Value  = planning.getSubstitutionVariableValue(0, WF_YR3);
        if (yr3Value == null || yr3Value.length() == 0) {
            // get the first/only year name as the substvar val
            Vector yrs = planning.getYears();
            if (yrs!= null && yrs.size() > 0) {
                logger.fine("Setting Yr3 to: " + ((HspMember) yrs.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_YR3,
                    ((HspMember) yrs.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("Yr3 var value = " + yr3Value);

        String yr4Value  = planning.getSubstitutionVariableValue(0, WF_YR4);
        if (yr4Value == null || yr4Value.length() == 0) {
            // get the first/only year name as the substvar val
            Vector yrs = planning.getYears();
            if (yrs!= null && yrs.size() > 0) {
                logger.fine("Setting Yr4 to: " + ((HspMember) yrs.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_YR4,
                    ((HspMember) yrs.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("Yr4 var value = " + yr4Value);

        // ThisMonth takes the first entry returned by getAllBaseTimePeriods.
        String thisMonthValue  = planning.getSubstitutionVariableValue(0, WF_THISMONTH);
        if (thisMonthValue == null || thisMonthValue.length() == 0) {
            // get the first base time period name as the substvar val
            Vector mnths = planning.getAllBaseTimePeriods();
            if (mnths!= null && mnths.size() > 0) {
                logger.fine("Setting ThisMonth to: " + ((HspMember) mnths.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_THISMONTH,
                    ((HspMember) mnths.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("ThisMonth var value = " + thisMonthValue);

        // CurScenario takes the first scenario returned by getScenarios.
        String curScenarioValue  = planning.getSubstitutionVariableValue(0, WF_CURSCENARIO);
        if (curScenarioValue == null || curScenarioValue.length() == 0) {
            // get the first scenario name as the substvar val
            Vector scenarios = planning.getScenarios();
            if (scenarios!= null && scenarios.size() > 0) {
                logger.fine("Setting CurScenario to: " + ((HspMember) scenarios.elementAt(0)).getMemberName());
                planning.setSubstitutionVariableValue(0, WF_CURSCENARIO,
                    ((HspMember) scenarios.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("CurScenario var value = " + curScenarioValue);

        // All four version variables below are set to the name of the first version returned by
        // getVersions; the log text is fixed and does not print that name.
        String curVersionValue  = planning.getSubstitutionVariableValue(0, WF_CURVERSION);
        if (curVersionValue == null || curVersionValue.length() == 0) {
            // get the first version name as the substvar val
            Vector versions = planning.getVersions();
            if (versions!= null && versions.size() > 0) {
                logger.fine("Setting CurVersion to: Working");
                planning.setSubstitutionVariableValue(0, WF_CURVERSION,
                    ((HspMember) versions.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("curVersion var value = " + curVersionValue);

        String actVersionValue  = planning.getSubstitutionVariableValue(0, WF_ACTVERSION);
        if (actVersionValue == null || actVersionValue.length() == 0) {
            // get the first version name as the substvar val
            Vector versions = planning.getVersions();
            if (versions!= null && versions.size() > 0) {
                logger.fine("Setting ActVersion to: Final");
                planning.setSubstitutionVariableValue(0, WF_ACTVERSION,
                    ((HspMember) versions.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("ActVersion var value = " + actVersionValue);

        String forVersionValue  = planning.getSubstitutionVariableValue(0, WF_FORVERSION);
        if (forVersionValue == null || forVersionValue.length() == 0) {
            // get the first version name as the substvar val
            Vector versions = planning.getVersions();
            if (versions!= null && versions.size() > 0) {
                logger.fine("Setting forVersion to: Working");
                planning.setSubstitutionVariableValue(0, WF_FORVERSION,
                    ((HspMember) versions.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("forVersion var value = " + forVersionValue);

        String planVersionValue  = planning.getSubstitutionVariableValue(0, WF_PLANVERSION);
        if (planVersionValue == null || planVersionValue.length() == 0) {
            // get the first version name as the substvar val
            Vector versions = planning.getVersions();
            if (versions!= null && versions.size() > 0) {
                logger.fine("Setting PlanVersion to: Final");
                planning.setSubstitutionVariableValue(0, WF_PLANVERSION,
                    ((HspMember) versions.elementAt(0)).getMemberName());
            }
        }else
            logger.fine("PlanVersion var value = " + planVersionValue);

        // set the HSP_NOLINK UDA for the Account dimension
        HspUDA uda1 = planning.getUDA(HspConstants.kDimensionAccount,
                "HSP_NOLINK");
        // HSP_NOLINK is added to Account only when getUDA finds none, so repeated runs do not add
        // a second copy.
        if (uda1 == null) {
            uda1 = new HspUDA();
            uda1.setDimId(HspConstants.kDimensionAccount);
            uda1.setUdaValue("HSP_NOLINK");
            planning.addUDA(uda1);
        }else
            logger.fine("HSP_NOLINK UDA already exists for Account dim.");

        // set the UDA for the actual scenarios
        HspUDA uda2 = planning.getUDA(HspConstants.kDimensionScenario,
                ACTUAL_UDA);
        // The ACTUAL UDA on Scenario follows the same check-then-add rule.
        if (uda2 == null) {
            uda2 = new HspUDA();
            uda2.setDimId(HspConstants.kDimensionScenario);
            uda2.setUdaValue(ACTUAL_UDA);
            planning.addUDA(uda2);
        }else
            logger.fine("ACTUAL UDA already exists for Scenario dim.");

        //set the Account dimension enum order for the workforce plan type
        HspDimension accDim = planning.getDimension(HspConstants.kDimensionAccount);
        int defaultPlanType = planning.getDefaultPlanType();

        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

        // Account gets enumeration order 1 for the Workforce plan type, the same setting
        // createWorkforceCube gives a newly added cube.
        if ( accDim != null ) {
        	HspDimension newDim = (HspDimension)accDim.cloneForUpdate();
            newDim.setEnumOrder(mda.getWorkforcePlanType(), 1);
            planning.saveDimension(newDim);
            planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);
        }
    }//end setAuxilaryProperties

    /**
     * Initialize the Workforce module
     */
    public void initialize(HyperionPlanningBean planning)
        throws Exception {
        logger.fine("Initializing workforce...");

        // global objects for this method
        this.planning = planning;
        // HspMsgs is read before the checks below because their exceptions take its message
        // constants.
        HspMsgs = planning.getHspMsgs();

        // set up file names to load in lan specific way.
        HspBaseMsgs appInitMsgs = getHspMsgsForAppInitilization(planning);

        // check if session is valid
        if (planning == null) {
            throw new HspRuntimeException(HspMsgs.MSG_INVALID_SESSION);
        }
        // Checks run in order: valid session, admin user, licensed module, module not yet enabled;
        // the first that fails throws before anything is changed.
        if (!planning.IsValid()) {
            throw new HspRuntimeException(HspMsgs.MSG_INVALID_SESSION);
        }

        //check if user has admin privileges
        if(!planning.isAdmin()){
        	throw new HspRuntimeException(HspMsgs.MSG_WF_INIT_NOT_ADMIN);
        }

        // check if the Workforce module is supported
        if (!planning.isWorkforceSupported()) {
            logger.fine("Invalid license for Workforce....Please obtain a valid license");
            throw new HspRuntimeException(HspMsgs.MSG_WF_INIT_NOT_SUPPORTED);
        }

        // check if Workforce has already been initialized
        if (planning.isWorkforceEnabled()) {
            logger.fine("Workforce has already been initialized");
            throw new HspRuntimeException(HspMsgs.MSG_WF_ALREADY_INITIALIZED);
        }
        logger.fine("Workforce license validation complete...");

        // sysCfg is kept as read here and cloned at the end to enable the module, which ORs the
        // Workforce plan type bit into its plan types again.
        HspSystemCfg sysCfg = planning.getSystemCfg();

        //is the application single currency or multi currency?
        isMultiCurrency = sysCfg.isMultiCurrency();

        // create or update the Workforce cube
        createWorkforceCube(planning);


        // Runs after the cube step; the new Employee and Job dimensions are marked with the plan
        // type the adapter reports at that point.
        verifyRequiredDimensions();

        //load Dimension files.
        parseFileListXML(isMultiCurrency);
        // getLoadList must follow parseFileListXML because it reads allFiles, and it also sets
        // localeStr, which every file name built later depends on; only dimension loaders are
        // parsed here, before anything is saved.
        ArrayList loadList = getLoadList();
        for (int i = 0; i < loadList.size(); i++){
            HspLoader l = (HspLoader)loadList.get(i);
            if(HspDimensionLoader.class.isInstance(l)){
                HspDimensionLoader dimLoader = (HspDimensionLoader)l;
                logger.fine("-------- parsing ------------ : " + l.getFileName());
                dimLoader.parse();
            }
        }

        //Perform required duplicate checks.
        //
        //steps:
        //1. check for duplicates amongst dimension list
        //2. re-check in CX list if this dimension is present
        //3. if present, compute duplicates for both lists individually
        //4. subtract such CX duplicates from total list of duplicates
        //5. if at end of the above process, there are duplicates, throw exception
        Vector vGlobalDuplicates = new Vector();
        // Holds the temporary copy of a CX dimension file; a new one is made for each dimension
        // that has a CX file and each is deleted when the JVM exits.
        File accountDimFile = null;
        for (int i = 0; i < loadList.size(); i++){
            HspLoader l = (HspLoader)loadList.get(i);
            if(HspDimensionLoader.class.isInstance(l)){
                HspDimensionLoader dimLoader = (HspDimensionLoader)l;
                // Loaders with a blank file name are left out of the duplicate check.
                if(dimLoader.getFileName().trim().compareTo("")!=0){
                    logger.fine("-------- check for duplicates------------ : " + dimLoader.getName());
                    Vector vDuplicates = dimLoader.getDuplicateMembers(true);

                    // The CX name uses the CX prefix with the same DIM_ base and locale suffix,
                    // e.g. CX_MC_DIM_Account_fr.xml alongside WF_MC_DIM_Account_fr.xml.
                    String cxDimName = giveFileName(getFileNamePrefixForCX(isMultiCurrency),PREFIX_DIM + l.getName());
                    URL resourceURL = HspUtils.findURL(cxDimName);

                    // When Capex is enabled and the CX file exists, names that are also duplicates
                    // inside the CX file are removed from this dimension's duplicates; duplicates
                    // [A, B] with CX duplicates [B] leave [A].
                    if(planning.isCapexEnabled() && resourceURL != null){ //in this case perform the double duplicate discovery routine
                        // The resource is copied to a temporary file because cxDimLoader.parse
                        // reads from a File.
                        accountDimFile = File.createTempFile("accountDimFileCapex", XML_EXT);
                        accountDimFile.deleteOnExit();
                        HspUtils.copyResourceToFile(cxDimName,accountDimFile);
                        HspDimensionLoader cxDimLoader = new HspDimensionLoader(planning);
                        cxDimLoader.setName(l.getName());
                        cxDimLoader.parse(accountDimFile);

                        Vector cxMembers = cxDimLoader.getDuplicateMembers(true);
                        vDuplicates.removeAll(cxMembers);
                    }

                    // Only non-empty duplicate vectors are kept, one per dimension.
                    if(vDuplicates.size()!=0){
                        logger.fine("There are duplicate members in dimension: " + dimLoader.getName());
                        vGlobalDuplicates.add(vDuplicates);
                    }
                }
            }
        }
        if(vGlobalDuplicates.size()!=0){
            // Builds "message : A, B, C" from all duplicate names and then cuts the last two
            // characters; each stored vector is non-empty, so a trailing ", " is always there to
            // remove.
            StringBuffer sb = new StringBuffer(HspMsgs.MSG_INIT_DUPLICATE_MEMBERS + " : ");
            for(int ind=0;ind<vGlobalDuplicates.size();ind++){
                Vector duplicates = (Vector)vGlobalDuplicates.elementAt(ind);
                for(int n=0;n<duplicates.size();n++){
                    sb.append((String)duplicates.elementAt(n));
                    sb.append(", ");
                }
            }
            sb.delete(sb.length()-2,sb.length());
            throw new Exception(sb.toString());
        }

        //set up the substitution variables.
        setAuxilaryProperties();

        // add the Workforce System folder
        HspFormFolder wfSystem = null;
        HspFormFolder wfSystemWF = null;
        try {
            logger.fine("Checking WF system folder...");
            // Folders are added by name: Workforce under folder id 9 with the supporting-forms
            // folder below it and setup-and-maintenance below that; the nested names come from
            // appInitMsgs, so they follow the language that method picked.
            wfSystem = planning.getFormFolder("Workforce");
            wfSystemWF = planning.getFormFolder(18);
            if (wfSystem == null) {
                logger.fine("Adding Workforce System folder");
                planning.addFormFolder("Workforce",
                    9);

                planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SUPPORTING_FORMS,
                        planning.getFormFolder("Workforce").getFolderId());
                planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SETUP_AND_MAINTENANCE,
                        planning.getFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SUPPORTING_FORMS).getFolderId());
            } else {
                logger.fine("Workforce System folder already exists");
            }
            // Application Administration is added under 9 with the Workforce administration folder
            // when missing; if it exists, only the Workforce administration folder is added when
            // absent. Any failure in this block becomes MSG_WF_INIT_WF_FORMFLDR.
            wfSystem = planning.getFormFolder("Application Administration");
            if (wfSystem == null) {
                logger.finer("Adding Application Administration folder");
                logger.fine("Adding Application Administration folder");
                planning.addFormFolder("Application Administration",
                    9);

                planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_ADMINISTRATION,
                        planning.getFormFolder("Application Administration").getFolderId());
            } else {
                logger.fine("Application Administration folder already exists");
                wfSystemWF = planning.getFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_ADMINISTRATION);
               if ( wfSystemWF == null)
                   planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_ADMINISTRATION,
                           planning.getFormFolder("Application Administration").getFolderId());
            }
        } catch (Exception e) {
            logger.fine("Caught exception while trying to create workforce forms");
            e.printStackTrace();

            throw new HspRuntimeException(HspMsgs.MSG_WF_INIT_WF_FORMFLDR);
        }

        //Load only menus first -------------
        ArrayList menuList = new ArrayList();
        // Menus get their own fresh loaders and are loaded first with load(true), so they exist
        // before the full pass, which loads the menu files again together with the other
        // artifacts.
        menuList = this.addPredefinedMenus(menuList);

        for(int i=0; i<menuList.size();i++){
            HspLoader l = (HspLoader)menuList.get(i);
            if(HspMenuLoader.class.isInstance(l)){
                HspMenuLoader menuLoader = (HspMenuLoader)l;
                logger.fine("loading menus only for: " + menuLoader.getFileName());
                menuLoader.load(true);//pass on a boolean flag giving it a hint that we just want menus
            }
        }
         //-----------------------------------------------------------------

        //load all artifacts, recording the ones that fail
        for (int i = 0; i < loadList.size(); i++) {
            // A failure here does not stop the loop: the Throwable and the loader's file name are
            // recorded and the remaining loaders still run.
            HspLoader l = (HspLoader) loadList.get(i);
            try {
                logger.fine("-------- Loading------------ : " + l.getFileName());
                l.load(); //this time around, re-load everything
            } catch (Throwable x) {
                errors.add(x);
                erroredArtifacts.add(l.getFileName());
            }
        }

        // Check whether errors specific to Workforce are found
        checkErrors();

        //enable workforce
        try {
            // Reached only when checkErrors found nothing, so any failed load leaves the module
            // flags unchanged.
            logger.fine("Enabling workforce.....");
            ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

            // Module bits 2 and 1 are ORed into both enabled and supported modules, the WF version
            // is set to 2, and the Workforce plan type bit is ORed into plan types; ORing keeps
            // bits already set by other modules.
            HspSystemCfg newSysCfg = (HspSystemCfg) sysCfg.cloneForUpdate();

            int alreadyEnabled = newSysCfg.getEnabledModules();
            int alreadySupported = newSysCfg.getSupportedModules();
            newSysCfg.setEnabledModules(alreadyEnabled
                    | 2 | 1);
            newSysCfg.setSupportedModules(alreadySupported
                    | 2 | 1);

            newSysCfg.setWFVersion(2);
            
            newSysCfg.setPlanTypes(newSysCfg.getPlanTypes() | mda.getWorkforcePlanType());
            planning.saveSystemCfg(newSysCfg);

            int plantype = planning.getSystemCfg().getPlanTypes();
            logger.fine("got back plantype: " + plantype);
        } catch (Exception e) {
            logger.fine("Caught exception while trying to enable workforce module");
            // Any failure while saving the configuration is reported as MSG_WF_INIT_FAILED without
            // its cause.
            throw new HspRuntimeException("MSG_WF_INIT_FAILED");
        }
        if (isMultiCurrency) {
            logger.fine("Application is multi currency");
        } else {
            logger.fine("Application is single currency");
        }
        
        // localeStr here is the value chosen in getLoadList, or empty when no suffix was used.
        logger.fine( "Completed initialization of Workforce using language: [" + this.localeStr + "]" );
        logger.fine( "Updated WF version: [2]" );
    }//end initialize

    /**
     * Picks the messages used for folder names: a Turkish user on a JVM whose default language is
     * not Turkish gets messages for the user's locale, and every other case, including a Turkish
     * user on a Turkish JVM, gets the default messages.
     */
    private HspBaseMsgs getHspMsgsForAppInitilization(HyperionPlanningBean planning){
        Locale userLocale;
        HspBaseMsgs appInitMsgs;
        Locale jvmLocale = Locale.getDefault();
        userLocale = planning.getMyLocale();
        // Turkish user locale differing from the JVM locale uses the user's messages
        if ("tr".equalsIgnoreCase(userLocale.getLanguage()) &&
                !jvmLocale.getLanguage().equalsIgnoreCase(userLocale.getLanguage())){
            appInitMsgs = HspMsgsLoader.getHspMsgs(userLocale);
        } else {
            //default - english msgs
            appInitMsgs = HspMsgsLoader.getHspMsgs("default");
        }
        return appInitMsgs;
    }

    /**
     * Returns the live list, so callers also see failures added after this call.
     */
    public ArrayList<Throwable> getErrors() {
        return errors;
    }

    /**
     * Logs each collected failure and the failed file names, then throws one exception naming the
     * first file, adding " and more" when there were several; [a.xml, b.xml] gives ARTIFACT_NAME
     * "a.xml and more". With no errors it returns without doing anything.
     */
    public void checkErrors() {
        if (errors != null && errors.size() > 0) {
            logger.fine("Error(s) while initializing Workforce Module...");
            for(int i=0; i<errors.size(); i++) {
                Throwable x = errors.get(i);
                logger.throwing(x);
            }
            logger.fine("Following artifacts could not be loaded: {0}",erroredArtifacts);
            Properties p = new Properties();
            String artifactName=erroredArtifacts.get(0);
            if(erroredArtifacts.size()>1)
                artifactName=artifactName+" and more";
            p.put("ARTIFACT_NAME",artifactName);
            throw new HspRuntimeException("MSG_WF_INIT_FAILED_ARTIFACTS",p);
        }
    }

    /**
     * Chooses localeStr and builds every loader in the order they will run. It needs allFiles from
     * parseFileListXML and throws IllegalStateException when no system configuration is available.
     */
    private ArrayList getLoadList() {
        ArrayList list = new ArrayList();
        Locale locale = Locale.getDefault();
        Locale userLocale;
        userLocale = planning.getMyLocale();
        HspSystemCfg sysCfg = planning.getSystemCfg();

        if (sysCfg == null) {
            throw new IllegalStateException(
                "Cannot obtain Planning System configuration object.");
        }

        // check user locale to see if it's Turkish
        if ("tr".equalsIgnoreCase(userLocale.getLanguage()) &&
            !locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()) ){
            localeStr = "tr";
        }else{
            // Otherwise the JVM default locale decides: zh keeps its country (zh_TW), any pt
            // becomes pt_BR, ar and no stay as they are, en leaves localeStr as it was, and any
            // other language uses its code, e.g. fr.
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                localeStr = "zh_" + locale.getCountry();
            }
            else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
                localeStr = "pt_BR";
            }
            else if ("ar".equalsIgnoreCase(locale.getLanguage())) {
                localeStr = "ar";
            }
            else if ("no".equalsIgnoreCase(locale.getLanguage())) {
                localeStr = "no";
            }
            else if(!"en".equalsIgnoreCase(locale.getLanguage()) ){
                localeStr = locale.getLanguage();
            }
        }

        logger.fine("Loading workforce planning using language: [" + localeStr + "]");
        logger.fine("Existing WF version: [" + sysCfg.getWFVersion() + "]");

        planning.getHspMsgs();

        //should load smartlists and dimensions also
        logger.fine(
            "Including smart lists and dimension members in load list");
        // initialize runs the loaders in this order, so smart lists, dimensions and user variables
        // are saved before forms, menus, task lists and calc manager rules.
        list = this.addPredefinedEnums(list);
        list = this.addDimensions(list);
        list = this.addUserVariables(list);
        list = this.addPredefinedForms(list);
        list = this.addPredefinedMenus(list);
        list = this.addPredefinedTaskLists(list);

        list = this.addPredefinedRules(list);

        return list;
    }//end getLoadList

    /**
     * Each name in the DIMENSION group becomes a dimension loader named after it, with file key +
     * DIM_ + name, e.g. WF_SC_DIM_Entity.xml when localeStr is empty.
     */
    private ArrayList addDimensions(ArrayList list){
        String key = "";

        key = getFileNamePrefix(isMultiCurrency);
        ArrayList fileList =  (ArrayList)allFiles.get(FILES_DIM_TITLE);
        if(fileList != null){
            for(int i=0;i<fileList.size();i++){
                String dimName = (fileList.get(i)).toString();
                HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
                dimLoader.setName(dimName);

                String fileName = giveFileName(key,PREFIX_DIM + dimName);

                logger.fine("Adding file name to list :" + fileName);
                dimLoader.setFileName(fileName);
                list.add(dimLoader);
            }
        }
        return list;
    }

    /**
     * Each SMARTLIST entry is used as the file base unchanged, with no prefix constant: key +
     * entry + locale suffix + .xml.
     */
    private ArrayList addPredefinedEnums(ArrayList list) {
        String key = "";

        key = getFileNamePrefix(isMultiCurrency);
        ArrayList fileList =  (ArrayList)allFiles.get(FILES_SL_TITLE);
        if(fileList != null){
            for(int i=0;i<fileList.size();i++){
                String fileName = giveFileName(key,fileList.get(i).toString());
                HspEnumLoader enumLoader = new HspEnumLoader(planning);
                enumLoader.setFileName(fileName);
                list.add(enumLoader);

            }
        }
        return list;
    }//end addPredefinedEnums

    /**
     * One menu loader per MENU entry; initialize calls this twice, once for the menu-only pass and
     * once through getLoadList, and each call makes new loaders.
     */
    private ArrayList addPredefinedMenus(ArrayList list) {

        String key = this.getFileNamePrefix(isMultiCurrency);
        ArrayList fileList =  (ArrayList)allFiles.get(FILES_MENU_TITLE);
        if(fileList != null){
            for(int i=0;i<fileList.size();i++){
                String fileName = giveFileName(key,fileList.get(i).toString());
                HspMenuLoader menuLoader = new HspMenuLoader(planning);
                menuLoader.setFileName(fileName);
                list.add(menuLoader);
            }
        }//end if
        return list;
    }//end addPredefinedMenus()

    /**
     * One form loader per FORM entry, with the file named the same way as the other artifacts.
     */
    private ArrayList addPredefinedForms(ArrayList list) {
        String key = this.getFileNamePrefix(isMultiCurrency);
        ArrayList fileList =  (ArrayList)allFiles.get(FILES_FORM_TITLE);
        if(fileList != null){
            for(int i=0;i<fileList.size();i++){
                String fileName = giveFileName(key,fileList.get(i).toString());
                HspFormLoader formLoader = new HspFormLoader(planning);
                formLoader.setFileName(fileName);
                list.add(formLoader);
            }
        }
        return list;
    }//end addPredefinedForms

    /**
     * Adds a single calc manager rule loader whose file name depends only on currency mode and
     * carries no locale suffix; the language reaches the loader through the locale from
     * getAppInitLocale, and the loader is tied to the Wrkforce plan type name.
     */
    private ArrayList addPredefinedRules(ArrayList list) {

        this.getFileNamePrefix(isMultiCurrency);
        String fileName;

        HspBaseLoader br = null;
        ArrayList fileList =  (ArrayList)allFiles.get(FILES_CALCMGR_TITLE);


        br = new HspCalcMgrRuleLoader(planning);
        ((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
        if (isMultiCurrency)
            fileName="MC_CalcMgrRules_WorkForce.xml";
        else
            fileName="SC_CalcMgrRules_WorkForce.xml";
        br.setFileName(fileName);
        br.setPlanTypeName(WF_CUBENAME);
        list.add(br);

        return list;
    }//end addPredefinedRules

    /**
     * Builds report loaders from the REPORT group with .des file names; any exception is logged
     * and the list is returned with the loaders added so far.
     */
    private ArrayList addPredefinedReports(ArrayList list){
        try {
            String key = this.getFileNamePrefix(isMultiCurrency);

            ArrayList fileList =  (ArrayList)allFiles.get(FILES_REPORT_TITLE);
            if(fileList != null){
                for(int i=0;i<fileList.size();i++){
                    String fileName = giveFileName(key,fileList.get(i).toString(),FILES_REPORT_TITLE);
                    HspReportLoader reportLoader = new HspReportLoader(planning,isMultiCurrency);
                    reportLoader.setFileName(fileName);
                    logger.fine("Adding file name to list :" + fileName);
                    list.add(reportLoader);
                }//end for
            }//end if
        } catch (Exception e) {
            logger.fine(e.getMessage());
        }
        return list;
    }//end addPredefinedReports()


    /**
     * Report form of the name builder: key + base, plus "_" and localeStr when set, ending in
     * .des; WF_MC_ with base r1 and localeStr fr gives WF_MC_r1_fr.des.
     */
    private String giveFileName(String key,String filebase,String artifactType){
        if(localeStr.equalsIgnoreCase("")){
           return key + filebase + DES_EXT;
        }else{
            return key + filebase + "_" + localeStr + DES_EXT;
        }
    }//end giveFileName


    /**
     * One task list loader per TASKLIST entry.
     */
    private ArrayList addPredefinedTaskLists(ArrayList list) {
        String key = getFileNamePrefix(isMultiCurrency);

        ArrayList fileList =  (ArrayList)allFiles.get(FILES_TL_TITLE);
        if(fileList != null){
            for(int i=0;i<fileList.size();i++){
                String fileName = giveFileName(key,fileList.get(i).toString());
                HspTaskListLoader tasklistLoader = new HspTaskListLoader(planning);
                tasklistLoader.setFileName(fileName);
                logger.fine("Adding file name to list :" + fileName);
                list.add(tasklistLoader);
            }
        }
        return list;
    }//end addPredefinedTaskLists

    // Add the user variables file to the load list
    private ArrayList addUserVariables(ArrayList list) {
        // Reads index 0 of the USERVARIABLE group without a check, so the file list must contain
        // that group with at least one entry; later entries are not loaded.
        String key = getFileNamePrefix(isMultiCurrency);

        ArrayList fileList =  (ArrayList)allFiles.get(FILES_USERVAR_TITLE);
         String fileName = giveFileName(key,fileList.get(0).toString());
         HspUserVariableLoader userVariableLoader = new HspUserVariableLoader(planning);
         userVariableLoader.setFileName(fileName);
         logger.fine("Adding file name to list :" + fileName);
         list.add(userVariableLoader);

        return list;
    }//end addUserVariables

    /**
     * True when any of the Time Period, Year or Version dimensions has the name Time Periods,
     * Years or Versions respectively, compared ignoring case; a missing dimension does not count.
     */
    private boolean useOldDimNames(){
        boolean result = false;
        HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);
        HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
        HspDimension verDim = planning.getDimension(HspConstants.kDimensionVersion);
        //Check each base dimension name
        //If it is an OLD dim, then return true
        if ( tpDim != null && tpDim.getMemberName().equalsIgnoreCase("Time Periods") ) {
            result = true;
        }
        if (yrDim != null && yrDim.getMemberName().equalsIgnoreCase("Years") ) {
            result = true;
        }
        if (verDim != null && verDim.getMemberName().equalsIgnoreCase("Versions") ) {
            result = true;
        }
        return result;
    }//end useOldDimNames

    public void loadDependentForms(HyperionPlanningBean planning)
        throws Exception {
    }//end loadDependentForms

    /**
     * Get the pointer to the Xml (FileList) directory
     *
     * @return
     */
    public File getXmlFile() {
        return xmlFile;
    }

    /**
     * Set the pointer to the XMl (FileList) dir
     *
     * @param xmlFile
     */
    public void setXmlFile(File xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Get the list of xml file stored in xml directory.
     *
     * @return
     */
    public Document getXmlDoc() {
        return xmlDoc;
    }

    /**
     * Set the list of xml file stored in xml directoty.
     *
     * @param xmlDoc
     */
    public void setXmlDoc(Document xmlDoc) {
        this.xmlDoc = xmlDoc;
    }

    /**
     *
     * @param isMultiCurrency
     *            is true/false based on whether multi or single currency
     *
     * @return error true or false depending if error has occured while parsing
     *         xml file list
     * @throws Exception
     */
    public boolean parseFileListXML(boolean isMultiCurrency)
        throws Exception
    {
        // Selects mc_wffilelist.xml or sc_wffilelist.xml by currency mode, finds it as a resource,
        // parses it as UTF-8 with HspFileListParserHandler and stores the result in allFiles. Any
        // failure, including a resource that cannot be found, becomes MSG_WF_INIT_FAILED; on
        // success it returns false.
        XMLReader parser = XMLReaderFactory.createXMLReader();
        String modelXMLFileName = "";

        if (isMultiCurrency)
            modelXMLFileName = "mc_" + "wffilelist" + ".xml";
        else
            modelXMLFileName = "sc_" + "wffilelist" + ".xml";

        try {
            URL wfFileListURL = HspUtils.findURL(modelXMLFileName);
            logger.fine("URL: " + wfFileListURL);

            HspFileListParserHandler wfFileListHandler =
                new HspFileListParserHandler(true);
            parser.setContentHandler(wfFileListHandler);
            // The stream is closed in finally whether or not parsing succeeds.
            InputStream wfFileListStream = wfFileListURL.openStream();
            try {
                parser.parse(new InputSource(
                    HspUtils.createUTF8Reader(wfFileListStream)));
            } finally {
                wfFileListStream.close();
            }
            // allFiles is replaced only after a complete parse, so a failed parse leaves the
            // earlier map in place.
            allFiles = wfFileListHandler.getFilesList();
        } catch (Exception e) {throw new HspRuntimeException(HspMsgs.MSG_WF_INIT_FAILED);}
        return false;
    }//end parseFileListXML

    /**
     * Prefix for the main artifact file names: WF_MC_ or WF_SC_.
     */
    private String getFileNamePrefix(boolean isMultiCurrency){
        String fileNamePrefix = "";
        if(isMultiCurrency)
            fileNamePrefix = "WF_MC_";
        else
            fileNamePrefix = "WF_SC_";
        return fileNamePrefix;
    }

    /**
     * Prefix for the Capex copies of dimension files: CX_MC_ or CX_SC_.
     */
    private String getFileNamePrefixForCX(boolean isMultiCurrency){
        String fileNamePrefix = "";
        if(isMultiCurrency)
            fileNamePrefix = "CX_" + "MC" +"_";
        else
            fileNamePrefix = "CX_" + "SC" +"_";
        return fileNamePrefix;
    }

    /**
     * Builds key + base, then "_" and localeStr when a locale is set, then .xml; key WF_MC_, base
     * DIM_Account and localeStr pt_BR give WF_MC_DIM_Account_pt_BR.xml.
     */
    private String giveFileName(String key,String filebase){
        if(localeStr.equalsIgnoreCase("")){
           return key + filebase+XML_EXT;
        }else{
            return key+filebase+"_"+localeStr+XML_EXT;
        }
    }

}
