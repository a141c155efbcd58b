/*
 * Initializes a Planning application for project, capital and workforce planning, then loads
 * predefined artifacts into it. initialize drives the sequence: it checks the session, admin
 * rights and license, creates the Workforce, Capex and Project cubes, ensures the required
 * dimensions and substitution variables, and builds form folders. It then reads a file-list XML
 * into allFiles and turns its entries into loader objects, which run in list order; their failures
 * are collected in errors and raised together by checkErrors before module and plan-type bits are
 * switched on in the system configuration. The planning, localeStr, isMultiCurrency,
 * isEPMADeployedApp and ppSampleApp fields are shared state read by the file-name helpers, so they
 * must be set before any loader list is built. removePredefinedReports and getArtifactURLs set up
 * that state themselves for use outside initialize.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseLoader;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDataLoadSettingsLoader;
import com.brinera.planning.HspDimensionLoader;
import com.brinera.planning.HspEnumLoader;
import com.brinera.planning.HspException;
import com.brinera.planning.HspFormLoader;
import com.brinera.planning.HspJSHome;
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
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.artifacts.ApplicationSettingsArtifact;
import com.brinera.planning.lcm.artifacts.TextInCellsArtifact;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Holds per-run state, so one instance serves one initialization; nothing in this class clears
 * errors or erroredArtifacts, which only grow.
 */
public class HspProjectInitializer {
  private static final HspODLLogger logger = HspODLLogger.getLogger();
  /**
   * Cube and plan type name given to the cube that createProjectCube adds or renames; setPerfOrder
   * also passes PROJECT_PLANTYPE as the name of the Project dimension, since both strings are
   * "Project".
   */
  public static final String PROJECT_PLANTYPE = "Project";
  public static final String PROJECT_CUBENAME = "Project";
  
  public static final String CX_PLANTYPE = "Capex";
  public static final String CX_CUBENAME = "Capex";

  // Project Planning Dimension Names
  public static final String PP_ASSET_CLASS_DIM = "Asset Class";
  /**
   * Dimension names looked up with planning.getDimension; verifyRequiredDimensions creates the
   * Asset Class, Asset Detail, Project Element, Employee, Job and Project dimensions when a lookup
   * returns null.
   */
  public static final String PP_ASSET_DETAIL_DIM = "Asset Detail";
  public static final String PP_PROJECT_ELEMENT_DIM = "Project Element";
  public static final String PP_EMPLOYEE_DIM = "Employee";
  public static final String PP_PROJECT_DIM = "Project";
  
  /**
   * Names passed to setPerfOrder to place the standard dimensions in each module plan type.
   */
  public static final String PP_ACCOUNT_DIM = "Account";
  public static final String PP_SCENARIO_DIM = "Scenario";
  public static final String PP_VERSION_DIM = "Version";
  public static final String PP_ENTITY_DIM = "Entity";
  public static final String PP_PERIOD_DIM = "Period";
  public static final String PP_YEAR_DIM = "Year";
  public static final String PP_JOB_DIM = "Job";

  /**
   * Substitution variable names; setAuxilaryProperties fills each one only when its current value
   * is null or empty, so values already set are kept.
   */
  public static final String PP_LASTYR = "LastYr";
  public static final String PP_CURRYR = "CurYr";
  public static final String PP_NEXTYEAR = "NextYear";
  public static final String PP_YR3 = "Yr3";
  public static final String PP_YR4 = "Yr4";
  public static final String PP_THISMONTH = "ThisMonth";
  public static final String PP_CURSCENARIO = "CurScenario";
  public static final String PP_CURVERSION = "CurVersion";
  public static final String PP_ACTVERSION = "ActVersion";
  public static final String PP_FORVERSION = "ForVersion";
  public static final String PP_PLANVERSION = "PlanVersion";
  public static final String PP_SOURCEVERSION = "SourceVersionNewProjects";
  public static final String PP_SOURCESCENARIO = "SourceScenarioNewProjects";
  
  /**
   * Keys of the allFiles map; each names one artifact kind in the file-list XML and maps to the
   * list of base names for that kind.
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
  public static final String FILES_DATALOAD_TITLE = "DATALOAD";
  

  /**
   * Prefixes for artifact base names; addDimensions joins PREFIX_DIM to each dimension entry,
   * giving for example DIM_Account before the currency prefix and locale suffix are added.
   */
  public static final String PREFIX_DIM = "DIM_";
  public static final String PREFIX_MENU = "Menu_";
  public static final String PREFIX_FORM = "Form_";
  public static final String PREFIX_SMARTLIST = "SL_";
  public static final String PREFIX_TASKLIST = "TL_";
  public static final String PREFIX_HBR = "BR_";
  public static final String PREFIX_CALCMGRRULES = "CMR_";
  public static final String PREFIX_USERVARIABLES = "UV_";
  public static final String PREFIX_REPORT = "Report_";
  public static final String PREFIX_DATALOAD = "DL_";
  
  /**
   * Extensions chosen by the two giveFileName overloads: .xml for most artifacts and .des for
   * reports.
   */
  public static final String XML_EXT = ".xml";
  public static final String DES_EXT = ".des";
 
  public static final int OBJECT_TYPE_TEXT = 2048;
  
  /**
   * Message holder assigned in initialize; its keys feed the HspRuntimeExceptions thrown by the
   * methods below.
   */
  public HspBaseMsgs HspMsgs = null;
  /**
   * Title-keyed lists of artifact base names filled by parseFileListXML; it stays null until one
   * of its overloads succeeds, so every add method needs a parse first.
   */
  public HashMap allFiles = null;
  
  
  /**
   * Industry sample type from the creation settings; -1 selects a blank application and 6 the
   * sample whose files carry an IT_ prefix, while other values get no prefix and no sample import.
   */
  private int ppSampleApp=-1;
  /**
   * Locale suffix for artifact file names set by setLocaleStr; an empty value means no suffix is
   * appended.
   */
  private String localeStr="";
  private boolean isMultiCurrency = true;
  public boolean isPPApp = true;

  /**
   * Plan type name of the Project cube, set at the end of createProjectCube and read by
   * addPredefinedRules.
   */
  private String projectPlanTypeName =  null;
  private String capxPlanTypeName  =  null;

  /**
   * Set in initialize from the Workforce cube after the three cubes are created.
   */
  private String workforcePlanTypeName =  null;
  /**
   * Failures collected from menu loading, dimension parsing and artifact loading; checkErrors
   * turns any entry into one HspRuntimeException.
   */
  private ArrayList <Throwable> errors = new ArrayList(); 
  /**
   * File names of loaders whose load failed, logged by checkErrors; menu and parse failures are
   * not recorded here.
   */
  private List <String> erroredArtifacts = new ArrayList(); 
  
  /**
   * Session bean for every Planning call; assigned by initialize or removePredefinedReports and
   * needed by all other instance methods.
   */
  private HyperionPlanningBean planning;
  
  /**
   * Looked up in initialize from the session's application name.
   */
  private HspJSHome hspJSHome;
  private HspApplicationEntry appEntry; 
  
  
  private File xmlFile = null;
  private Document xmlDoc = null;
  
  /**
   * Flags for a cube refresh; refreshCube takes its own arguments of the same names rather than
   * reading these fields.
   */
  public boolean create = true;
  public boolean processDatabase = true;
  public boolean updateCDF = true; 
  /**
   * True when the session's application is not a classic one; it selects EPMA file lists and
   * prefixes and skips data load schema creation.
   */
  public boolean isEPMADeployedApp = false;

  
  /**
   * Makes sure the dimensions the three modules rely on exist, and adjusts Year and Period
   * members. It reads plan type values from the ModuleDimensionAdapter, so the Capex, Workforce
   * and Project cubes must already be registered. A missing Year, Time Periods, Account or Entity
   * dimension throws MSG_INIT_REQDIM_NOT_FOUND with DIM_TYPE naming it; missing custom dimensions
   * are created instead, and a failed creation throws the same message.
   */
  private void verifyRequiredDimensions( ) throws HspException, Exception {

    ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
    // get the year dimension:
    HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
    if (yrDim == null) {
      Properties props = new Properties();
      props.setProperty ("DIM_TYPE", "Year");
      throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
    }

    // Works on a clone from cloneForUpdate and saves it; a rename failure is printed and the
    // method goes on.
    HspDimension yr = (HspDimension) yrDim.cloneForUpdate();
    yr.setObjectName("Year");
    try {
      planning.saveDimension(yr);
    }catch (Exception e) {
      System.out.println( "could not rename year dimension");
      e.printStackTrace();
    }

    
    // Edit the top member:
    HspMember yrMbr = planning.getDimMember(yrDim.getId() , "All Years");
    // Expects an All Years member under the year dimension; it is cloned before changes and saved
    // once after all of them.
    yrMbr = (HspMember) yrMbr.cloneForUpdate();
    yrMbr.setDataStorage(5);
    // For accounts that are not of type Fill or either Weighted Average type and lack the Flow
    // UDA, All Years averages its children while skipping missing values, unless the account is
    // Balance, Last or First, where it becomes #MISSING; every other account sums the children.
    yrMbr.setFormula("IF(NOT(@ISACCTYPE(\"Fill\")OR @ISACCTYPE(\"Weighted Average - Actual_365\") OR @ISACCTYPE(\"Weighted Average - Actual_Actual\") OR @ISUDA(Account,\"Flow\")))\n"+
                           "IF(NOT(@ISACCTYPE(\"Balance\") OR @ISACCTYPE(\"Last\") OR @ISACCTYPE(\"First\")))\n"+
                           "\"All Years\" = @AVG (SKIPMISSING,@CHILDREN(\"All Years\"));\n"+
                           "ELSE\n"+
                               "\"All Years\" = #MISSING;\n"+
                           "ENDIF\n"+
                       "ELSE\n"+
                           "\"All Years\" = @SUM (@CHILDREN(\"All Years\"));\n"+
                       "ENDIF" );
    // Consolidation operator 5 is set for each of the three module plan types; a failed save is
    // only logged at fine level.
    yrMbr.setConsolOp(mda.getCapExPlanType(), 5);
    yrMbr.setConsolOp(mda.getWorkforcePlanType(), 5);
    yrMbr.setConsolOp(mda.getProjectPlanType(), 5);
    try {
      planning.saveMember(yrMbr);
    } catch (Exception e) {
      logger.fine( "Could not set the Data Storage and Member Formula for{0}", e, new Object[]{yrMbr.getMemberName()} );
    }

    // get the time periods dimension:
    HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);
    // Time Periods is required; the loop below touches only YearTotal and Q1 to Q4, matched
    // without regard to case.
    if (tpDim == null) {
      Properties props = new Properties();
      props.setProperty ("DIM_TYPE", "Time Periods");
      throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
    }

   
    //Change Data Storage and Two Pass calc properties
    Vector periodMembers = planning.getDimMembers( tpDim.getId() ,false );
    // getDimMembers gives a Vector of HspMember; each matching member is cloned, made two-pass
    // with data storage 5, and saved on its own, so one failed save does not stop the others.
    for (Object obj : periodMembers) {
      HspMember periodMember = (HspMember) obj;
      if ( periodMember.getMemberName().equalsIgnoreCase("YearTotal") ||
           periodMember.getMemberName().equalsIgnoreCase("Q1") ||
           periodMember.getMemberName().equalsIgnoreCase("Q2") ||
           periodMember.getMemberName().equalsIgnoreCase("Q3") ||
           periodMember.getMemberName().equalsIgnoreCase("Q4") ) {
        periodMember = (HspMember) periodMember.cloneForUpdate();
        periodMember.setTwopassCalc(true);
        periodMember.setDataStorage(5);
        // Only YearTotal also gets consolidation operator 5 on the three module plan types.
        if (periodMember.getMemberName().equalsIgnoreCase("YearTotal")) {
          periodMember.setConsolOp(mda.getCapExPlanType(), 5);
          periodMember.setConsolOp(mda.getWorkforcePlanType(), 5);
          periodMember.setConsolOp(mda.getProjectPlanType(), 5);
        }
        try {
          planning.saveMember(periodMember);
        } catch (Exception e) {
          logger.fine("Could not set the Data storage and Two Pass properties for {0}", e, new Object[]{periodMember.getMemberName()});
        }
      }      
    }
    
    // Account and Entity are only checked, never created; either one missing stops the method.
    HspDimension acctDim = planning.getDimension(HspConstants.kDimensionAccount);
    if (acctDim == null) {
      Properties props = new Properties();
      props.setProperty ("DIM_TYPE", "Account");
      throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND, props);
    }

    HspDimension entDim = planning.getDimension(HspConstants.kDimensionEntity);
    if (entDim == null) {
      Properties props = new Properties();
      props.setProperty ("DIM_TYPE", "Entity");
      throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
    }
    
    // Each custom dimension below is created only when the lookup by name returns null, with data
    // storage 1, density 1 and the ignore consolidation on every plan type, parent id 2 and the
    // dimension editor on; only the usedIn plan types differ.
    HspDimension assetDetailDim = planning.getDimension(PP_ASSET_DETAIL_DIM);
    if (assetDetailDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Asset Detail");
      // Asset Detail is used in the Capex plan type only.
      dim.setUsedIn(mda.getCapExPlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDataStorage(1);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Asset Detail dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Asset Detail");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }
    
    HspDimension assetClassDim = planning.getDimension(PP_ASSET_CLASS_DIM);
    if (assetClassDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Asset Class");
      // Asset Class, like Asset Detail, is used in Capex only.
      dim.setUsedIn(mda.getCapExPlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDataStorage(1);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Asset Class dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Asset Class");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }    

    HspDimension projectElementDim = planning.getDimension(PP_PROJECT_ELEMENT_DIM);
    if (projectElementDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Project Element");
      // Project Element is used in the Project plan type only.
      dim.setUsedIn(mda.getProjectPlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDataStorage(1);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Project Element dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Project Element");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }

    HspDimension empDim = planning.getDimension(PP_EMPLOYEE_DIM);
    if (empDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Employee");
      // Employee is used in the Workforce plan type only.
      dim.setUsedIn(mda.getWorkforcePlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setDataStorage(1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Employee dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Employee");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }    

    HspDimension jobDim = planning.getDimension(PP_JOB_DIM);
    if (jobDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Job");
      // Job, like Employee, is used in Workforce only.
      dim.setUsedIn(mda.getWorkforcePlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setDataStorage(1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Job dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Job");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }    

    HspDimension projectDim = planning.getDimension(PP_PROJECT_DIM);
    if (projectDim == null) {
      planning.getSystemCfg( );
      HspDimension dim = new HspDimension();
      dim.setObjectName("Project");
      // ORing the three plan type values makes Project used in all of them; if they were 2, 4 and
      // 8 the dimension would get 14.
      dim.setUsedIn(mda.getCapExPlanType() | mda.getProjectPlanType() | mda.getWorkforcePlanType());
      dim.setDimType(0);
      dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
      dim.setDensity(HspConstants.PLAN_TYPE_ALL,1);
      dim.setDataStorage(1);
      dim.setParentId(2);
      dim.setDimEditor(true);
      try {
        planning.addDimension(dim);
      } catch (Exception e) {
        logger.fine("Exception caught creating Employee dimension", e, new Object[0]);
        Properties props = new Properties();
        props.setProperty ("DIM_TYPE", "Project");
        throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
      }
    }    
    
  }//verifyRequiredDimensions

  
  /**
   * 
   * Sets various substitution variables required by Project Planning.
   */
  public void setAuxilaryProperties() throws Exception {

    // Each variable below is read and written with the first argument 0 and written only when null
    // or empty; an empty or null member list leaves the variable unset.
    String lastYrValue = planning.getSubstitutionVariableValue(0,PP_LASTYR);
    if (lastYrValue == null || lastYrValue.length() == 0) {
      // All five year variables take the first member returned by getYears; with years FY10, FY11
      // and so on, LastYr, CurYr, NextYear, Yr3 and Yr4 all start as FY10.
      Vector yrs = planning.getYears();
      if (yrs != null && yrs.size() > 0) {
        logger.fine("Setting LastYr to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0,PP_LASTYR, ((HspMember)yrs.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("LastYr var value = " + lastYrValue);

    String curYrValue = planning.getSubstitutionVariableValue(0,PP_CURRYR);
    if (curYrValue == null || curYrValue.length() == 0) {
      Vector yrs = planning.getYears();
      if (yrs != null && yrs.size() > 0) {
        logger.fine("Setting CurYr to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0,PP_CURRYR, ((HspMember)yrs.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("CurrYr var value = " + curYrValue);

    String nextYearValue = planning.getSubstitutionVariableValue(0,PP_NEXTYEAR);
    if (nextYearValue == null || nextYearValue.length() == 0) {
      Vector yrs = planning.getYears();
      if (yrs != null && yrs.size() > 0) {
        logger.fine("Setting NextYear to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0, PP_NEXTYEAR, ((HspMember)yrs.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("NextYear var value = " + nextYearValue);
    
    String yr3Value = planning.getSubstitutionVariableValue(0, PP_YR3);
    if (yr3Value == null || yr3Value.length() == 0) {
      Vector yrs = planning.getYears();
      if (yrs != null && yrs.size() > 0) {
        logger.fine("Setting Yr3 to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0, PP_YR3, ((HspMember)yrs.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("Yr3 var value = " + yr3Value);
    
    String yr4Value = planning.getSubstitutionVariableValue(0, PP_YR4);
    if (yr4Value == null || yr4Value.length() == 0) {
      Vector yrs = planning.getYears();
      if (yrs != null && yrs.size() > 0) {
        logger.fine("Setting Yr4 to: {0}", ((HspMember)yrs.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0, PP_YR4, ((HspMember)yrs.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("Yr4 var value = {0}", yr4Value);
    
    // get Months
    String thisMonthValue = planning.getSubstitutionVariableValue(0, PP_THISMONTH);
    if (thisMonthValue == null || thisMonthValue.length() == 0) {
      // ThisMonth takes the first base time period from getAllBaseTimePeriods.
      Vector mnths = planning.getAllBaseTimePeriods();
      if (mnths != null && mnths.size() > 0) {
        logger.fine("Setting ThisMonth to: {0}", ((HspMember)mnths.elementAt(0)).getMemberName() );
        planning.setSubstitutionVariableValue(0, PP_THISMONTH, ((HspMember)mnths.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("ThisMonth var value = {0}", thisMonthValue);
    
    String curScenarioValue = planning.getSubstitutionVariableValue(0, PP_CURSCENARIO);
    if (curScenarioValue == null || curScenarioValue.length() == 0) {
      // CurScenario and SourceScenarioNewProjects both take the first scenario member.
      Vector scenarios = planning.getScenarios();
      if (scenarios != null && scenarios.size() > 0) {
        logger.fine("Setting CurScenario to: " + ((HspMember)scenarios.elementAt(0)).getMemberName());
        planning.setSubstitutionVariableValue(0, PP_CURSCENARIO, ((HspMember)scenarios.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("CurScenario var value = " + curScenarioValue);
    
    String sourceScenarioValue = planning.getSubstitutionVariableValue(0, PP_SOURCESCENARIO);
    if (sourceScenarioValue == null || sourceScenarioValue.length() == 0) {
      Vector scenarios = planning.getScenarios();
      if (scenarios != null && scenarios.size() > 0) {
        logger.fine("Setting SourceScenarioNewProjects to: " + ((HspMember)scenarios.elementAt(0)).getMemberName());
        planning.setSubstitutionVariableValue(0, PP_SOURCESCENARIO, ((HspMember)scenarios.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("SourceScenarioNewProjects var value = " + sourceScenarioValue);
    
    String curVersionValue = planning.getSubstitutionVariableValue(0, PP_CURVERSION);
    if (curVersionValue == null || curVersionValue.length() == 0) {
      // This and the four version variables after it store the name of the first member from
      // getVersions, whatever the log text shows.
      Vector versions = planning.getVersions();
      if (versions != null && versions.size() > 0) {
        logger.fine("Setting CurVersion to: {0}", "Working");
        planning.setSubstitutionVariableValue(0, PP_CURVERSION, ((HspMember)versions.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("curVersion var value = " + curVersionValue);
    
    String actVersionValue = planning.getSubstitutionVariableValue(0, PP_ACTVERSION);
    if (actVersionValue == null || actVersionValue.length() == 0) {
      Vector versions = planning.getVersions();
      if (versions != null && versions.size() > 0) {
        logger.fine("Setting ActVersion to: {0}", "Final");
        planning.setSubstitutionVariableValue(0, PP_ACTVERSION, ((HspMember)versions.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("ActVersion var value = " + actVersionValue);
    
    String forVersionValue = planning.getSubstitutionVariableValue(0, PP_FORVERSION);
    if (forVersionValue == null || forVersionValue.length() == 0) {
      Vector versions = planning.getVersions();
      if (versions != null && versions.size() > 0) {
        logger.fine("Setting forVersion to: {0}", "Working");
        planning.setSubstitutionVariableValue(0, PP_FORVERSION, ((HspMember)versions.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("forVersion var value = {0}", forVersionValue);
    
    String planVersionValue = planning.getSubstitutionVariableValue(0, PP_PLANVERSION);
    if (planVersionValue == null || planVersionValue.length() == 0) {
      Vector versions = planning.getVersions();
      if (versions != null && versions.size() > 0) {
        logger.fine("Setting PlanVersion to: Final");
        planning.setSubstitutionVariableValue(0, PP_PLANVERSION, ((HspMember)versions.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("PlanVersion var value = {0}", planVersionValue);
    
    String sourceVersionValue = planning.getSubstitutionVariableValue(0, PP_SOURCEVERSION);
    if (sourceVersionValue == null || sourceVersionValue.length() == 0) {
      Vector versions = planning.getVersions();
      if (versions != null && versions.size() > 0) {
        logger.fine("Setting SourceVersionNewProjects to: Final");
        planning.setSubstitutionVariableValue(0, PP_SOURCEVERSION, ((HspMember)versions.elementAt(0)).getMemberName());
      }
    } else
      logger.fine("SourceVersionNewProjects var value = {0}", sourceVersionValue);

    // The default plan type is passed to getDimensionsWithEnumerationsEnabled after each
    // enum-order save below.
    int defaultPlanType = planning.getDefaultPlanType();

    //For enumeration order on Account dim
    ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
    // Enum orders set here: Account 1 on all three module plan types, Project Element 2 on
    // Project, Scenario 3 on Project and 2 on Workforce, Asset Detail 2 on Capex; each dimension
    // is skipped when absent, and each is saved through a clone.
    HspDimension accDim = planning.getDimension( HspConstants.kDimensionAccount );
    if (accDim != null) {
      HspDimension newDim = (HspDimension) accDim.cloneForUpdate();
      newDim.setEnumOrder(mda.getProjectPlanType(), 1);
      newDim.setEnumOrder(mda.getCapExPlanType(), 1);
      newDim.setEnumOrder(mda.getWorkforcePlanType(), 1);
      planning.saveDimension(newDim);
      planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);
    }
    HspDimension projectElementDim = planning.getDimension( PP_PROJECT_ELEMENT_DIM );
    if (projectElementDim != null) {
      HspDimension newDim = (HspDimension) projectElementDim.cloneForUpdate();
      newDim.setEnumOrder(mda.getProjectPlanType(), 2);
      planning.saveDimension(newDim);
      planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);
    }
    //For enumeration order on Scenario dim
    HspDimension scenarioDim = planning.getDimension( HspConstants.kDimensionScenario );
    if (scenarioDim != null) {
      HspDimension newDim = (HspDimension) scenarioDim.cloneForUpdate();
      newDim.setEnumOrder(mda.getProjectPlanType(), 3);
      newDim.setEnumOrder(mda.getWorkforcePlanType(), 2);
      planning.saveDimension(newDim);
      planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);
    }    
    
    //For enumeration order on Asset detail dim
    HspDimension assetDetailDim = planning.getDimension( PP_ASSET_DETAIL_DIM );
    if (assetDetailDim != null) {
      HspDimension newDim = (HspDimension) assetDetailDim.cloneForUpdate();
      newDim.setEnumOrder(mda.getCapExPlanType(), 2);
      planning.saveDimension(newDim);
      planning.getDimensionsWithEnumerationsEnabled(defaultPlanType);
    }        
  }// setAuxilaryProperties
  
  
  /**
   * 
   * Creates the Project Planning Cube, 
   * if it does not already exist.
   * 
   * @param planning Active Planning Session.
   */
  public void createProjectCube(HyperionPlanningBean planning) {

    // Set only when a new cube is added; then every standard dimension is also given the new plan
    // type bit.
    boolean newCubeAdded = false;
    HspCube cube = null;
    
    ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
    // Stays 0 when the Project plan type is already enabled, so the later OR into the system plan
    // types adds nothing in that branch.
    int projectPlanType = 0;
    try {
      // before adding a new plan type, check to see if existing cube can somehow be used
      if (!mda.isProjectEnabled()) {
        HspSystemCfg sysCfg = planning.getSystemCfg();
        int planTypes = sysCfg.getPlanTypes();
        // The low fifteen bits, mask 0x7fff, hold plan types; when all of them are taken no cube
        // can be added.
        if ((planTypes & 0x7fff) == 0x7fff)
          throw new HspRuntimeException(HspMsgs.MSG_INIT_NO_AVAILABLE_CUBES);
        
        // find the first free plan type bit
        for (projectPlanType = 0x1; projectPlanType <= 0x7fff; projectPlanType = projectPlanType << 1) {
          // Scans bits from 1 upward and stops at the first one not in planTypes; for planTypes 7
          // (bits 1, 2 and 4 used) it stops at 8. The mask check above guarantees a free bit
          // inside the mask.
          if ((projectPlanType & planTypes) == projectPlanType) continue;
          else break;
        }

        // Create cube
        cube = new HspCube();
        // The new cube gets fixed parent id 11, object id and position 105, type 4 and location
        // alias _PrjCube_, with the free bit as its plan type.
        cube.setCubeName(PROJECT_CUBENAME);
        cube.setParentId(11);
        cube.setObjectId(105);
        cube.setPosition((double)105);
        cube.setPlanType(projectPlanType);
        cube.setPlanTypeName(PROJECT_PLANTYPE);
        cube.setType(4);
        cube.setLocationAlias("_PrjCube_");
        planning.addCube(cube);
        
        newCubeAdded = true;
      } else {
        // the planning project plan type is enabled, but does the planning project cube exist?
        cube = planning.getCubeByPlanType(mda.getProjectPlanType());
        // An enabled plan type without its cube is an error; otherwise the existing cube is
        // renamed to Project through a clone and updated.
        if (cube == null) 
          throw new HspRuntimeException(HspMsgs.MSG_PP_CUBE_NOT_FOUND);
        
        // planning project plan enabled - reset cube name and plan type name
        cube = (HspCube) cube.cloneForUpdate();
        cube.setCubeName(PROJECT_CUBENAME);
        cube.setPlanTypeName(PROJECT_PLANTYPE);
        planning.updateCube(cube);
      }
      
      // add Project to plan type list:
      mda = planning.getModuleDimensionAdapter();
      // The adapter is fetched again so getProjectPlanType reflects the cube just added before the
      // cube is looked up by it.
      cube = planning.getCubeByPlanType(mda.getProjectPlanType());
      if (cube == null) 
        throw new HspRuntimeException(HspMsgs.MSG_PP_CUBE_NOT_FOUND);

      logger.fine("Adding Project plantype.....");


      // The system configuration is cloned and saved with the Project plan type bit and module bit
      // 0x20 ORed into plan types, enabled modules and supported modules; ORing keeps every bit
      // already set.
      HspSystemCfg hspSysCfg = planning.getSystemCfg( );
      HspSystemCfg sysCfg = (HspSystemCfg) hspSysCfg.cloneForUpdate();
      sysCfg.setPlanTypes(sysCfg.getPlanTypes() | projectPlanType);
      sysCfg.setEnabledModules( sysCfg.getEnabledModules() | 0x20 );
      sysCfg.setSupportedModules( sysCfg.getSupportedModules() | 0x20 );
      planning.saveSystemCfg(sysCfg);

      planning.getSystemCfg().getPlanTypes();
      logger.finer("Is Project Enabled -   {0}",  planning.getSystemCfg().isProjectEnabled());
      
      if (newCubeAdded) 
      {
        
        // iterate through all base dimensions and assign new plan type:
        Vector baseDims = planning.getBaseDimensions( HspConstants.PLAN_TYPE_ALL);
        // Hidden dimensions are added to the base ones so both get the new plan type bit.
        Vector hiddenDims = planning.getHiddenDimensions( HspConstants.PLAN_TYPE_ALL);
        baseDims.addAll(hiddenDims);
        for (int i = 0; i < baseDims.size(); i++) {
          HspDimension dim = (HspDimension) baseDims.elementAt(i);
          // Only dimensions with ids up to kDimensionLast are updated, each through a clone;
          // Account also gets enum order 1 on the new plan type.
          if (dim != null && dim.getDimId() <= HspConstants.kDimensionLast)  {
            HspDimension newDim = (HspDimension) dim.cloneForUpdate();
            newDim.setUsedIn( newDim.getUsedIn() | projectPlanType);
            if(dim.getDimId() == HspConstants.kDimensionAccount) {
              newDim.setEnumOrder(projectPlanType,1);
            }
            planning.saveDimension(newDim);
          }//if
        }//for
      
      }// if new cube added
      
    } catch (Exception e) {
      // Any failure above, including the explicit HspRuntimeExceptions, becomes
      // MSG_INIT_CUBE_FAILED with CUBE_NAME set to Project.
      logger.fine("Caught exception while trying to add Project cube", e, new Object[0]);
      Properties props = new Properties();
      props.setProperty ("CUBE_NAME", "Project");
      throw new HspRuntimeException(HspMsgs.MSG_INIT_CUBE_FAILED, props );
    }
    // Reached only on success, where cube holds the result of the lookup after the branch.
    projectPlanTypeName = cube.getPlanTypeName();
    logger.finer("Project cube created successfully. Project Plan Type -   {0}", cube.getPlanType());
  } //createProjectCube
  

  
  /**
     *
     * Initializes the Project Planning Application.
     *
     * @param planning Active Planning session
     * @param session HTTP session used for status updates, may be null
     * @param createAppSettings Application creation settings, read from the session when null
     */

    public void initialize( HyperionPlanningBean planning, HttpSession session,
                            HspCreateAppSettings createAppSettings ) throws Exception{
        logger.fine("Initializing Project Planning...");
        // Stored first because every helper called later reads the planning field.
        this.planning=planning;

        hspJSHome = planning.getHspJSHome( );
        appEntry = hspJSHome.getApplicationEntry( planning.getHspJS().getAppName() );
        // Non-classic applications are treated as EPMA deployed, which changes the file lists,
        // name prefixes and the data load schema step.
        isEPMADeployedApp = planning.isClassicApp() !=true;
        

        

        HspMsgs = planning.getHspMsgs();
        // Folder names come from this message object, which may differ from HspMsgs for a Turkish
        // user.
        HspBaseMsgs appInitMsgs = getHspMsgsForAppInitilization(planning);
        if(planning==null)
        	throw new HspRuntimeException(HspMsgs.MSG_INVALID_SESSION);
        if(planning.IsValid()==false)
        	throw new HspRuntimeException(HspMsgs.MSG_INVALID_SESSION);

        //See if user is admin else show permission error
        if(planning.isAdmin()==false){
        	throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_NOT_ADMIN);
        }
        
        //Validate license
        if(planning.isProjectSupported()==false)
        {
        	logger.fine("Invalid license for Project Planning....Please obtain a valid license");
        	throw new HspRuntimeException("Invalid license for Projecte Planning, please obtain a valid license");
        }

        
        // The currency mode read here drives the file list, the name prefixes and whether Currency
        // and HSP_Rates are positioned.
        HspSystemCfg sysCfg = planning.getSystemCfg();
        isMultiCurrency = sysCfg.isMultiCurrency();
        
        // Workforce and Capex cubes are created before the Project cube; verifyRequiredDimensions
        // and later lookups use all three plan types from the adapter.
        HspWFInitializer wfInitializer = new HspWFInitializer( );
        wfInitializer.createWorkforceCube(planning);
        HspCXInitializer cxInitializer = new HspCXInitializer( );
        cxInitializer.createCapexCube(planning);
        
        createProjectCube(planning);
        
        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        // Relies on createWorkforceCube having left a Workforce cube; its plan type name is kept
        // in workforcePlanTypeName.
        HspCube cube = planning.getCubeByPlanType(mda.getWorkforcePlanType());
        workforcePlanTypeName = cube.getPlanTypeName();
        
        // Status attributes update a wizard page and are skipped when the session is null.
        if (session != null)
          session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_VERIFY_REQD_DIM);
        verifyRequiredDimensions( );

        // Runs after verifyRequiredDimensions so Project Element and Asset Detail exist when their
        // enum orders are set.
        setAuxilaryProperties();

        //Create Folders
        try{
        	// Each top-level folder is added with parent id 9 only when its lookup returns null;
        	// subfolders are then added under ids looked up by name, so a parent must be added
        	// before its children.
        	logger.fine("Checking Project folder...");
            HspFormFolder ppFolders = planning.getFormFolder(appInitMsgs.FOLDER_PP_PROJECT);
        	if(ppFolders==null){

          	  logger.finer("Adding Projects folder");
          	  planning.addFormFolder("Projects", 9); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_PLANNING, planning.getFormFolder("Projects").getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_FINANCING, planning.getFormFolder("Projects").getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_FINANCIAL_STATEMENTS, planning.getFormFolder("Projects").getFolderId()); 
          	  // This subfolder sits under the financial statements folder, not directly under
          	  // Projects.
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_FINANCIAL_STATEMENTS_SUPPORTING, planning.getFormFolder(appInitMsgs.ID_FFolder_PROJECT_FINANCIAL_STATEMENTS).getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_SUPPORTING_FORMS, planning.getFormFolder("Projects").getFolderId()); 

          	}else{
          		logger.fine("Projects folder already exists");
          	}
        	
            ppFolders = planning.getFormFolder(appInitMsgs.FOLDER_PP_CAPITAL);
        	if(ppFolders==null){
          	  logger.finer("Adding Capital folder");
          	  planning.addFormFolder("Capital", 9); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS, planning.getFormFolder("Capital").getFolderId()); 
          	  // Both asset subfolders go under the capital supporting forms folder added just
          	  // before.
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_ASSET_SETUP04MAINTENANCE_AND_ANALYSIS, planning.getFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS).getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_ASSET_PROJECT_USAGE, planning.getFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS).getFolderId()); 

          	}else{
          		logger.fine("Capital folder already exists");
          	}
         	
            ppFolders = planning.getFormFolder("Workforce");
        	if(ppFolders==null){

          	  logger.finer("Adding Workforce folder");
          	  planning.addFormFolder("Workforce", 9); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SUPPORTING_FORMS, planning.getFormFolder("Workforce").getFolderId()); 
          	  // Both workforce subfolders go under the workforce supporting forms folder added
          	  // just before.
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SETUP_AND_MAINTENANCE, planning.getFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SUPPORTING_FORMS).getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_PROJECT_USAGE_AND_ANALYSIS, planning.getFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_SUPPORTING_FORMS).getFolderId()); 

          	}else{
          		logger.fine("Workforce folder already exists");
          	}
         
            ppFolders = planning.getFormFolder("Application Administration");
        	if(ppFolders==null){

          	  logger.finer("Adding Application Administration folder");
          	  planning.addFormFolder("Application Administration", 9); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_WORKFORCE_ADMINISTRATION, planning.getFormFolder("Application Administration").getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_CAPITAL_ADMINISTRATION, planning.getFormFolder("Application Administration").getFolderId()); 
          	  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_ADMINISTRATION, planning.getFormFolder("Application Administration").getFolderId()); 

          	}else{
          		// For an existing Application Administration folder only the project
          		// administration subfolder is added, and only when missing.
          		logger.fine("Application Administration folder already exists");
          		if(planning.getFormFolder(appInitMsgs.ID_FFolder_PROJECT_ADMINISTRATION)==null)
          		  planning.addFormFolder(appInitMsgs.ID_FFolder_PROJECT_ADMINISTRATION, ppFolders.getFolderId());
          		
          	}
         
        }catch ( Exception e){
            // Any folder failure is logged and becomes MSG_PP_INIT_FORMFLDR.
            logger.fine("Caught exception while trying to create Project Planning Forms/Tasklist Folders", e, new Object[0] );
            throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FORMFLDR);
        }

        
      //Get Sample App Option
        HspCreateAppSettings appSettings;
        // Without explicit settings they are read from the session, so a caller passing null
        // settings must pass a session holding HspCreateAppSettings.
        if (createAppSettings == null)
          appSettings = (HspCreateAppSettings)session.getAttribute("HspCreateAppSettings");
        else
          appSettings = createAppSettings;
        
        logger.finer( "IndustrySample =   {0}",  appSettings.getIndustryType());
        // The sample type set here selects the prefixes in getFileNamePrefix and the branch after
        // loading.
        ppSampleApp = appSettings.getIndustryType();
        
        //Parse the xml file
        parseFileListXML(isMultiCurrency);
        // The file list parsed just before fills allFiles, which getLoadList turns into loaders;
        // getLoadList also sets localeStr, so names built later carry the same suffix.
        ArrayList loadList= getLoadList();
        
        //Process the loading of artifacts
        //Load menus first.
        ArrayList menuList = new ArrayList();
        // Menus are loaded first with load(true) from their own list; getLoadList also holds menu
        // loaders, which run again through load() in the main pass.
        menuList = addPredefinedMenus(menuList);
        
        for(int i=0; i<menuList.size(); i++){
          HspLoader l = (HspLoader)menuList.get(i);
          if(HspMenuLoader.class.isInstance(l)){
            HspMenuLoader menuLoader = (HspMenuLoader) l;
            logger.fine("loading menus only for:{0}", menuLoader.getFileName());
            try{
                if (session != null)
                 session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_MENU);
              menuLoader.load(true);
            }catch ( Throwable x){
              // Menu failures are collected for checkErrors but not added to erroredArtifacts.
              errors.add(x);
            }
          }//if
        }
        
        
        //Parse all dimension files to add dimension information to structures
        for(int i=0; i<loadList.size(); i++){
          // All dimension files are parsed before any load so duplicate members can be checked
          // across them first.
          HspLoader l = (HspLoader)loadList.get(i);
          if(HspDimensionLoader.class.isInstance(l)){
            try{
                HspDimensionLoader dimLoader = (HspDimensionLoader) l;
                logger.fine("-------- parsing ------------ : {0}", l.getFileName());
                dimLoader.parse();
            }catch ( Throwable x){
                errors.add(x);
            }
          }//if
        }
        
        
        //check for duplicates - scan loadList for instances of Dimension Loaders
        Vector vGlobalDuplicates = new Vector();
        // Only dimension loaders outside the named built-in set and with a non-blank file name are
        // checked; names are compared without regard to case, and addDimensions lowercases them.
        for(int i=0; i<loadList.size(); i++){
          HspLoader l = (HspLoader)loadList.get(i);
          if(HspDimensionLoader.class.isInstance(l)){
          HspDimensionLoader dimLoader = (HspDimensionLoader) l;
          if(!(dimLoader.getName().equalsIgnoreCase("Asset Class") ||
              dimLoader.getName().equalsIgnoreCase("Asset Detail") ||
              dimLoader.getName().equalsIgnoreCase("Employee") ||
              dimLoader.getName().equalsIgnoreCase("Project Element") ||
              dimLoader.getName().equalsIgnoreCase("Project") ||
              dimLoader.getName().equalsIgnoreCase("Scenario") ||
              dimLoader.getName().equalsIgnoreCase("Entity") ||
              dimLoader.getName().equalsIgnoreCase("Version") ||
              dimLoader.getName().equalsIgnoreCase("Account") ||
              dimLoader.getName().equalsIgnoreCase("Period") ||
              dimLoader.getName().equalsIgnoreCase("Year") ||
              dimLoader.getName().equalsIgnoreCase("Job")) &&
              dimLoader.getFileName().trim().compareTo("")!=0)
            {
          logger.fine("-------- check for duplicates------------ :   {0}" , dimLoader.getName());
          
            // Each non-empty duplicate vector is kept whole for the message below.
            Vector vDuplicates = dimLoader.getDuplicateMembers();
            if (vDuplicates.size() != 0){
              logger.fine("There are duplicate members in dimension:   {0}",  dimLoader.getName());
              vGlobalDuplicates.add(vDuplicates);
            }
          }}

        }
        //for each vDuplicate -> each entry
        if(vGlobalDuplicates.size() != 0){
          // Members of all checked dimensions are joined with ", " and the last separator is
          // removed, so duplicates A and B give a message ending in "A, B". Throwing here stops
          // before any artifact is loaded.
          StringBuffer sb = new StringBuffer("Can not load Project Planning because there are duplicate members in planning: "); 
          for(int ind = 0; ind < vGlobalDuplicates.size(); ind++){
            Vector duplicates = (Vector)vGlobalDuplicates.elementAt(ind);
            for(int n = 0; n < duplicates.size(); n++) {
              sb.append((String)duplicates.elementAt(n));  
              sb.append(", ");
            }
          }
          sb.delete(sb.length()-2, sb.length());
          throw new Exception(sb.toString());
        }
        
        
        //Process Load List
        for(int i=0; i<loadList.size(); i++){

          // Loaders run in getLoadList order: smart lists, dimensions, user variables, forms,
          // menus, task lists, rules, then reports.
          HspLoader l = (HspLoader)loadList.get(i);
          
            //check loader type
            String loaderType = l.getClass().getName();
            // The status label is picked by a substring of the loader's class name; loader classes
            // not listed leave the previous status.
            if (session != null) {
              if(loaderType.contains("HspBRLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_BR);            
              }else if(loaderType.contains("HspCalcMgrLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_CM);            
              }else if(loaderType.contains("HspEnumLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_ENUM);            
              }else if(loaderType.contains("HspDimensionLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_DIM);            
              }else if(loaderType.contains("HspFormLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_FORM);            
              }else if(loaderType.contains("HspTaskListLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_TL);            
              }else if(loaderType.contains("HspReportLoader")) {
                if (session != null)
                  session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_REP);            
              }
            }
                
          
          // Logged at finer level but guarded by the fine-level check.
          if(logger.isLogFineEnabled()) logger.finer("-------- Loading------------ :   {0}", l.getFileName());
          try{
            // A failure does not stop the loop; the error and the file name are recorded and
            // checkErrors raises them together.
            l.load();
          }catch ( Throwable x){
            errors.add(x);
            erroredArtifacts.add(l.getFileName());
          }
        }
      
        // Throws MSG_PP_INIT_FAILED when errors holds anything, so sample data and module enabling
        // happen only after a load with no collected failures.
        checkErrors( );
      
        
        
        // Blank applications only get dimension positions; sample 6 imports cell text and
        // application settings; any other value skips this step.
        switch(ppSampleApp){
	        case -1:	//Create Blank Application
	        	setPerfOrder();
	        	break;
            case 6: //Import "IT_Text Values.xml"
            	try
                {
            		URL relationalData = null;
                	TextInCellsArtifact text = new TextInCellsArtifact();
                    // The text file name takes the locale suffix when localeStr is non-empty, for
                    // example IT_Text Values_de.xml.
                    if(localeStr.equalsIgnoreCase(""))
                    	relationalData = HspUtils.findURL("IT_Text Values.xml");
                    else
                    	relationalData = HspUtils.findURL("IT_Text Values_" + localeStr + ".xml");
                    // The stream is closed in finally; any failure in this import is logged at
                    // finer level and initialization continues.
                    InputStream is = relationalData.openStream();
                    try {
                        text.importArtifact(planning,null,is);
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    logger.finer(e);
                }

            	try{
            		ApplicationSettingsArtifact app = new ApplicationSettingsArtifact();
            		// Application settings use a fixed file name without a locale suffix; the
            		// resource carries only the user locale.
            		Locale userLocale[] = new Locale[1];
            		userLocale[0]=planning.getMyLocale();
            		ArtifactResource resource = new ArtifactResource(null,null,null,null,null,userLocale);
            		URL appSettingsURL = HspUtils.findURL("IT_Application Settings.xml");
            		InputStream inp = appSettingsURL.openStream();
            		try {
            			app.importArtifact(planning, resource, inp);
            		} finally {
            			inp.close();
            		}
            	}catch (Exception e) { 
            		logger.finer(e);
            	}
            	break;
        }
        
        
        try
        {
        	logger.finer("Enabling Project Planning.....");
        
	        //Enable Project in System Cfg
	        ModuleDimensionAdapter ma = planning.getModuleDimensionAdapter();
	        // Bits 0x20 and 1 are ORed into enabled and supported modules, keeping bits already
	        // set, and the three module plan types are ORed into plan types.
	        HspSystemCfg newSysCfg = (HspSystemCfg) sysCfg.cloneForUpdate();
	        int alreadyEnabled=0;
	        int alreadySupported=0;
	        alreadyEnabled= newSysCfg.getEnabledModules();
	        alreadySupported= newSysCfg.getSupportedModules();

	        newSysCfg.setEnabledModules( alreadyEnabled | 0x20 | 1 );

	        newSysCfg.setSupportedModules( alreadySupported | 0x20 | 1 );
	              
	        // Enable Workforce, Capex and Project plan types
	        newSysCfg.setPlanTypes( newSysCfg.getPlanTypes() | ma.getWorkforcePlanType() | ma.getCapExPlanType() | ma.getProjectPlanType()  );
	
	        // Save module info
	        planning.saveSystemCfg( newSysCfg);
	
	        // Read back only for logging.
	        int plantype =  planning.getSystemCfg().getPlanTypes();
	        logger.fine("got back plantype: {0}", plantype);
	        
	        // The data load schema is built only for classic applications; a false result is
	        // logged and does not abort.
	        if( isEPMADeployedApp ) {
	          // EPMA deployed applications skip the creation of the Data Load Schema.
	        } else {
	          HspCreateModuleDataLoadSchema createModuleRulesDLS = new HspCreateModuleDataLoadSchema(planning);
	              if (createModuleRulesDLS.createDataLoadSchema() == true) {
	                logger.fine("Created Data Load Schema");
	              } else {
	                logger.fine("Failed to create Data Load Schema");
	              }
	        }

        }catch ( Exception e){
	        // Any failure while enabling the module becomes MSG_PP_INIT_FAILED.
	        logger.fine("Caught exception while trying to enable Project Planning module");
	        throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FAILED);
        }
	        
        // Logging only; the currency mode was already applied to file names and positions.
        if (isMultiCurrency)
          logger.fine("Application is multi currency");
        else
          logger.fine("Application is single currency");

        logger.finer("Completed initialization of Project Planning using language: [ {0} ]", localeStr);

    } //initialize
  


    /**
  * getHspMsgsForAppInitilization
  *
  * Returns the user locale messages when the user language is Turkish [tr] and differs
  * from the JVM language, the default messages otherwise.
  */

private HspBaseMsgs getHspMsgsForAppInitilization(HyperionPlanningBean planning) {
    
    Locale jvmLocale = Locale.getDefault();
    Locale userLocale = planning.getMyLocale();
    
    // User tr on a JVM with language en gives the Turkish message object; user tr on a tr JVM, or
    // any other user language, gives the default one.
    if ("tr".equalsIgnoreCase(userLocale.getLanguage()) && !jvmLocale.getLanguage().equalsIgnoreCase(userLocale.getLanguage())) {
        //user language is turkish but jvm language is not tr [turkish]: use the user locale msg object.
        return HspMsgsLoader.getHspMsgs(userLocale) ;
    }
    return HspMsgsLoader.getHspMsgs("default") ;
}



/**
 * Returns the live list, so later additions are visible to the caller.
 */
public ArrayList <Throwable> getErrors(){
  return errors;
}

  /**
   * Logs each collected Throwable and the failed file names, then throws; the list is not cleared,
   * so a second call throws again.
   */
  public void checkErrors( ){

      if(errors!=null){
        if(errors.size()>0){
            logger.finer("Error(s) while initializing Project Planning module...");
            for(int i=0; i<errors.size(); i++){
                Throwable x = errors.get(i);
                logger.throwing(x);
            }
            logger.finer("Following artifacts could not be loaded:   {0}",erroredArtifacts);
            throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FAILED);
        }
      }

  }

 
  /**
   * Prepares a list of artifacts to be loaded.
   * This list is a collection of Loaders. Each loader
   * is responsible to load an object of a particular type
   * into Planning. As appropriate, the loaders could be Dimension loader,
   * Form or Menu loader, Trask list loader etc.
   * 
   * 
   * @return List of Planning Artifact loaders
   */
  private ArrayList getLoadList(){

    // Loaders are appended in a fixed order, which is the order initialize loads them in.
    ArrayList  list= new ArrayList();

    //Get Locale
    setLocaleStr();
    HspSystemCfg sysCfg = planning.getSystemCfg();

    // A null configuration stops here before any loader is created.
    if (sysCfg == null)
      throw new IllegalStateException("Cannot obtain Planning System configuration object.");

    logger.fine("Loading Project planning using language: [ {0} ]", localeStr);

    HspLogger.trace("Including smart lists and dimension members in load list");
    
  // prepare enumeration loaders list
  list=addPredefinedEnums(list);

  // prepare dimension loaders list
  list=addDimensions(list);

  // prepare userVar loaders list
  list=addUserVariables(list);
  
   // prepare form loaders list
  list=addPredefinedForms(list);

  // prepare menu loaders list
  list=addPredefinedMenus(list);
  
  // prepare Task List loaders list
  list=addPredefinedTaskLists(list);
  
  // prepare rule loaders list
  list=addPredefinedRules(list);
  
  //prepare report list
  list=addPredefinedReports(list);

  return list;

  }

  /**
   * Blank classic multi-currency gives MC_, blank EPMA single-currency gives SC_EPMA_, sample 6
   * classic multi-currency gives MC_IT_; any other sample type leaves the prefix empty. The
   * parameter, not the field, picks MC or SC.
   */
  private String getFileNamePrefix(boolean isMultiCurrency){
    String fileNamePrefix = "";
    
    switch(ppSampleApp){
    case -1:
        if(isEPMADeployedApp) {
          fileNamePrefix = isMultiCurrency ? "MC_EPMA_" : "SC_EPMA_";
            logger.fine( "Picking up files from the HspPPITEPMA.jar. File Name Prefix -"  + fileNamePrefix);
        } else
      fileNamePrefix = isMultiCurrency ? "MC_" : "SC_";
      break;
    case 6:
      if(isEPMADeployedApp) {
        fileNamePrefix = isMultiCurrency ? "MC_EPMA_IT_" : "SC_EPMA_IT_";
          logger.fine( "Picking up files from the HspPPITEPMA.jar. File Name Prefix -"  + fileNamePrefix);
      } else
        fileNamePrefix = isMultiCurrency ? "MC_IT_" : "SC_IT_";
      break;
   
    }

    return fileNamePrefix;
  }


  /**
   * Key MC_ and base DIM_Account give MC_DIM_Account.xml, or MC_DIM_Account_de.xml when localeStr
   * is de.
   */
  private String giveFileName(String key,String filebase){

    String s = "";
    if(localeStr.equalsIgnoreCase(""))
    	s = key + filebase + XML_EXT;
    else
    	s = key + filebase + "_" + localeStr + XML_EXT;

   return s;
  }

  /**
   * Joins names the same way as the two-argument form but ends them in .des; report loaders use
   * it.
   */
  private String giveFileName(String key,String filebase, String artifactType){

    String s = "";
    if(localeStr.equalsIgnoreCase(""))
      s = key + filebase + DES_EXT;
    else
      s = key + filebase + "_" + localeStr + DES_EXT;

   return s;
  }
  
  /**
   * One loader per DIMENSION entry; the loader name is lowercased while the file name keeps the
   * entry's case, so entry Account gives name account and file MC_DIM_Account.xml for a classic
   * multi-currency blank app. A missing list adds nothing.
   */
  private ArrayList addDimensions(ArrayList list){
      String key="";
      key=getFileNamePrefix(isMultiCurrency);
      ArrayList fileList = (ArrayList)allFiles.get(FILES_DIM_TITLE);

      if(fileList!=null){
          for(int i=0; i<fileList.size(); i++) {
              String dimName= fileList.get(i).toString();
              HspDimensionLoader dimLoader = new  HspDimensionLoader(planning);
              dimLoader.setName(dimName.toLowerCase());
              String fileName= giveFileName(key,PREFIX_DIM+dimName);
              dimLoader.setFileName(fileName);
              logger.finer("Adding file name to list :  {0}",fileName);
              list.add(dimLoader);
          }
      }


      return list;
  }
  
  /**
   * One enum loader per SMARTLIST entry; entries are used as file bases without a type prefix.
   */
  private ArrayList addPredefinedEnums(ArrayList list){
    String key="";
    key=getFileNamePrefix(isMultiCurrency);
    ArrayList fileList = (ArrayList)allFiles.get(FILES_SL_TITLE);

    if(fileList!=null){
      for(int i=0; i<fileList.size(); i++) {
        String fileName= giveFileName(key,fileList.get(i).toString());
        HspEnumLoader enumLoader = new  HspEnumLoader(planning);
        enumLoader.setFileName(fileName);
        list.add(enumLoader);
      }
    }


    return list;
  }

  /**
   * Called both by getLoadList and by initialize for the early menu pass; each call builds fresh
   * loaders.
   */
  private ArrayList addPredefinedMenus(ArrayList list){

      String key = getFileNamePrefix(isMultiCurrency);
      ArrayList fileList = (ArrayList)allFiles.get(FILES_MENU_TITLE);

      if(fileList!=null){
        for(int i=0; i<fileList.size(); i++) {
          String fileName= giveFileName(key,fileList.get(i).toString()) ;
          HspMenuLoader menuLoader = new HspMenuLoader(planning);
          menuLoader.setFileName(fileName);
          list.add(menuLoader);

        }
      }


      return list;
  }
  
  /**
   * One form loader per FORM entry, named like the enum loaders.
   */
  private ArrayList addPredefinedForms(ArrayList list){

    String key = getFileNamePrefix(isMultiCurrency);
    ArrayList fileList = (ArrayList)allFiles.get(FILES_FORM_TITLE);

    if(fileList!=null){
      for(int i=0; i<fileList.size(); i++) {
        String fileName= giveFileName(key,fileList.get(i).toString()) ;
        HspFormLoader formLoader = new HspFormLoader(planning);

        formLoader.setFileName(fileName);
        list.add(formLoader);

      }
    }


    return list;
  }

  /**
   * Report names end in .des and loaders get the currency mode; an exception is logged and the
   * list returns with the loaders added so far.
   */
  private ArrayList addPredefinedReports(ArrayList list){
    try{
      
    String key = getFileNamePrefix(isMultiCurrency);

    ArrayList fileList = (ArrayList)allFiles.get(FILES_REPORT_TITLE);

    if(fileList!=null){
      for(int i=0; i<fileList.size(); i++) {

        String fileName= giveFileName(key,fileList.get(i).toString(), "REPORT") ;
        HspReportLoader reportLoader = new HspReportLoader(planning, isMultiCurrency);

        reportLoader.setFileName(fileName);
        logger.finer("Adding file name to list :  {0}",fileName);
        list.add(reportLoader);
      }
    }
    
    }catch(Exception e){
    	logger.fine(e.getMessage());
    }
    return list;
  }
 
  /**
   * Sets planning, currency mode, deployment type and locale itself, so it works without
   * initialize, and reparses the file list into allFiles. One report loader is reused, renamed
   * before each remove, and removeFolder runs once after all files. Returns false on any exception
   * and true otherwise, including when no REPORT list exists.
   */
  public boolean removePredefinedReports(HyperionPlanningBean hspplanning){
	  try{
		isMultiCurrency = hspplanning.getSystemCfg().isMultiCurrency();
		isEPMADeployedApp = hspplanning.isClassicApp() !=true;
		this.planning = hspplanning;
		setLocaleStr();
		//Parse the xml file
        parseFileListXML(isMultiCurrency);

		String key = getFileNamePrefix(isMultiCurrency);

		ArrayList fileList = (ArrayList)allFiles.get(FILES_REPORT_TITLE);

		if(fileList!=null){
		  HspReportLoader reportLoader = new HspReportLoader(hspplanning, isMultiCurrency);
		  for(int i=0; i<fileList.size(); i++) {
			  String fileName= giveFileName(key,fileList.get(i).toString(), "REPORT") ;
			  reportLoader.setFileName(fileName);
			  reportLoader.remove();
		  }
		  reportLoader.removeFolder();
		}
		return true;
	  }catch(Exception e){
		logger.fine(e.getMessage());
		return false;
	  }

  }
  
  /**
   * Adds a single Calc Manager rule loader whatever the CALCMGR list holds; its plan type name
   * comes from projectPlanTypeName, so createProjectCube must have run first or that name is null.
   */
  private ArrayList addPredefinedRules(ArrayList list){
    
    getFileNamePrefix(isMultiCurrency);
    
    HspBaseLoader br = null;
    ArrayList fileList = (ArrayList)allFiles.get(FILES_CALCMGR_TITLE);
    br = new  HspCalcMgrRuleLoader(planning, true);
    ((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
    // The file name comes from HspCalcMgrRuleLoader, not from the file list.
    br.setFileName(HspCalcMgrRuleLoader.getFileNameForPlanType(planning, null));
    br.setPlanTypeName(projectPlanTypeName);   
    list.add(br);    

    return list;
  }
  
    public Document getXmlDoc() {
      return xmlDoc;
    }

    public void setXmlDoc(Document doc) {
      xmlDoc = doc;
    }
  
    /**
     * Builds one loader from the first USERVARIABLE entry only; a missing or empty list makes the
     * get throw.
     */
    private ArrayList addUserVariables(ArrayList list){
      logger.finer("In UVs now");
      String key = getFileNamePrefix(isMultiCurrency);
      ArrayList fileList = (ArrayList)allFiles.get(FILES_USERVAR_TITLE);
      String fileName =giveFileName(key,fileList.get(0).toString());
      HspUserVariableLoader userVariableLoader =  new HspUserVariableLoader(planning);
      userVariableLoader.setFileName(fileName);
      logger.finer("Adding file name to list :"+fileName);
      list.add(userVariableLoader);
      return list;
    }
  
  /**
   * Builds one loader from the first DATALOAD entry only; a missing or empty list makes the get
   * throw.
   */
  private ArrayList addDataLoadSettings(ArrayList list){
    ArrayList fileList = (ArrayList)allFiles.get(FILES_DATALOAD_TITLE);

    String fileName =giveFileName(getFileNamePrefix(isMultiCurrency),fileList.get(0).toString());
    HspDataLoadSettingsLoader dlsLoader =  new HspDataLoadSettingsLoader(planning);
    dlsLoader.setFileName(fileName);
    logger.finer("========== Adding file name to list :  {0}",fileName);
    list.add(dlsLoader);
    return list;
  }
  
  /**
   * One task list loader per TASKLIST entry, named like the form loaders.
   */
  private ArrayList addPredefinedTaskLists(ArrayList list){

    logger.finer("In TLs now");
    String key = getFileNamePrefix(isMultiCurrency);
    ArrayList fileList = (ArrayList)allFiles.get(FILES_TL_TITLE);

    if(fileList!=null){
      for(int i=0; i<fileList.size(); i++) {
        String fileName= giveFileName(key,fileList.get(i).toString()) ;
        HspTaskListLoader tasklistLoader = new HspTaskListLoader(planning);
        tasklistLoader.setFileName(fileName);
        logger.finer("Adding file name to list :  {0}",fileName);
        list.add(tasklistLoader);
      }
    }


    return list;
  }


  /**
   * Picks the file list by currency mode and deployment type, for example mc_ppfilelist.xml for a
   * classic multi-currency app, parses it as UTF-8 with a SAX handler and stores the handler's map
   * in allFiles. Any failure becomes MSG_PP_INIT_FILELIST; the returned value is always false.
   */
  public boolean parseFileListXML( boolean isMultiCurrency ) throws Exception
  {
      XMLReader parser = XMLReaderFactory.createXMLReader();

              String modelXMLFileName="";
              
              if(isMultiCurrency) {
                  if(isEPMADeployedApp) {
                    modelXMLFileName="mc_epma_ppfilelist.xml";
                  } else {
                    modelXMLFileName="mc_ppfilelist.xml";
                  }
              } else {
                  
                if(isEPMADeployedApp) {
                  modelXMLFileName = "sc_epma_ppfilelist.xml";
                }else {
                  modelXMLFileName="sc_ppfilelist.xml";
                }
              }
             

      try {
                
                URL  ppFileListURL = HspUtils.findURL((modelXMLFileName));
			              	logger.finer("URL:   {0}",  ppFileListURL);
                HspFileListParserHandler ppFileListHandler = new HspFileListParserHandler(true);
                parser.setContentHandler(ppFileListHandler);
                InputStream ppFileListStream = ppFileListURL.openStream();
                try {
                  parser.parse(new InputSource(HspUtils.createUTF8Reader(ppFileListStream)));
                } finally {
                  // Closed after parsing whether or not parse throws.
                  ppFileListStream.close();
                }
                allFiles = ppFileListHandler.getFilesList();

      } catch(Exception e) {
          throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FILELIST);
      }
      return false;
}//parseXML

  /**
   * The suffix follows the JVM default language except for a Turkish user on a non-Turkish JVM:
   * JVM en gives empty, zh with country CN gives zh_CN, any pt gives pt_BR, fr gives fr, and user
   * tr on JVM en gives tr.
   */
  private void setLocaleStr( ) {
      Locale locale = Locale.getDefault();
      Locale userLocale = planning.getMyLocale();

      localeStr = locale.getLanguage().equalsIgnoreCase("en")?"":locale.getLanguage();

      if("tr".equalsIgnoreCase(userLocale.getLanguage())  && !locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage())) {
        //if user language is turkish but jvm language is not tr [turkish] then use tr locale files.
        localeStr="tr";
      } else  if ("zh".equalsIgnoreCase(locale.getLanguage()))
          localeStr = "zh" + "_" + locale.getCountry();
      else if ("pt".equalsIgnoreCase(locale.getLanguage()))
          localeStr = "pt" + "_BR";
      else if ("de".equalsIgnoreCase(locale.getLanguage()))
        localeStr = "de";
      else if ("ar".equalsIgnoreCase(locale.getLanguage()))
        localeStr = "ar";
      else if (!"en".equalsIgnoreCase(locale.getLanguage()))
        localeStr = "" + locale.getLanguage();
      
  }
  
  /**
   * Only industry type 6 maps to a file list, it_ppfilelist.xml; parsing otherwise works like the
   * boolean overload, and any failure becomes MSG_PP_INIT_FILELIST.
   */
  public boolean parseFileListXML( int industryType ) throws Exception
  {
      XMLReader parser = XMLReaderFactory.createXMLReader();

              String modelXMLFileName="";

              switch (industryType){
              case 6:
                modelXMLFileName="it_ppfilelist.xml";
                  break;
              }
      try {
                URL  ppFileListURL = HspUtils.findURL((modelXMLFileName));
                logger.finer("URL: " + ppFileListURL);
                logger.fine("URL: " + ppFileListURL);
                HspFileListParserHandler ppFileListHandler = new HspFileListParserHandler(true);
                parser.setContentHandler(ppFileListHandler);
                InputStream ppFileListStream = ppFileListURL.openStream();
                try {
                  parser.parse(new InputSource(HspUtils.createUTF8Reader(ppFileListStream)));
                } finally {
                  ppFileListStream.close();
                }
                allFiles = ppFileListHandler.getFilesList();

      } catch(Exception e) {
          throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FILELIST);
      }
      return false;
}//parseXML
  
  /**
   * Needs planning set; reparses the file list for the current currency mode and resets localeStr.
   */
  private void init() throws Exception {
	  
      //Parse the xml file
      HspSystemCfg sysCfg = planning.getSystemCfg();
      isMultiCurrency = sysCfg.isMultiCurrency();
      parseFileListXML(isMultiCurrency);
      setLocaleStr();
  }
  /**
   * Returns .xml file names, not located URLs, for every entry under the given title key such as
   * FORM; an unknown key gives an empty list. The prefix uses the current isEPMADeployedApp and
   * ppSampleApp fields.
   */
  public List<String> getArtifactURLs(String artifactType) throws Exception{
	  
	  List <String> formURLs = new ArrayList();

	  init();

      String key = getFileNamePrefix(isMultiCurrency);
      ArrayList fileList = (ArrayList)allFiles.get(artifactType);

      if(fileList!=null){
        for(Object obj : fileList) {
          formURLs.add(giveFileName(key,obj.toString()));
        }
      }
      return formURLs;
  }
  
  /**
   * Passes its own arguments and 0 to runCubeRefresh; any failure is logged and rethrown as
   * HspException with key MSG_REFRESH_DB_FAILED_FOR_APP_CREATION and the cause.
   */
  public void refreshCube(boolean create, boolean processDatabase, boolean updateCDF) throws HspException{
		  try {
			  planning.runCubeRefresh(create, processDatabase, updateCDF, 0);
		  } catch(Exception e) {
			  logger.finer("Error refreshing DB:");
			  logger.throwing(e);
			  throw new HspException("MSG_REFRESH_DB_FAILED_FOR_APP_CREATION", e);
		  }
  }
  
  /**
   * Positions are given as Capex, Workforce, Project; Year, for example, is 8 in Capex and
   * Workforce and 7 in Project. Currency and HSP_Rates are placed only in multi-currency apps.
   */
  public void setPerfOrder(){
		setPositionInPlanning(PP_ACCOUNT_DIM,0,0,0);
		setPositionInPlanning(PP_PERIOD_DIM,1,1,1);
		setPositionInPlanning(PP_ENTITY_DIM,4,4,4);
		setPositionInPlanning(PP_YEAR_DIM,8,8,7);
		setPositionInPlanning(PP_SCENARIO_DIM,9,9,8);
		setPositionInPlanning(PP_VERSION_DIM,10,10,9);
		setPositionInPlanning(PROJECT_PLANTYPE,3,3,2);
		setPositionInPlanning(PP_PROJECT_ELEMENT_DIM,0,0,3);
		setPositionInPlanning(PP_ASSET_CLASS_DIM,5,0,0);
		setPositionInPlanning(PP_ASSET_DETAIL_DIM,2,0,0);
		setPositionInPlanning(PP_JOB_DIM,0,5,0);
		setPositionInPlanning(PP_EMPLOYEE_DIM,0,2,0);
		if (isMultiCurrency){
			setPositionInPlanning("Currency",7,6,5);
			setPositionInPlanning("HSP_Rates",6,7,6);
		}
  }

  
  /**
   * Sets the three positions on a cloned dimension and saves it; a dimension not found is skipped
   * silently, and a save failure is logged without stopping setPerfOrder.
   */
  public void setPositionInPlanning(String dimName, int posCapex, int posWrkforce, int posProject){
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter(); 
		HspDimension dim = planning.getDimension(dimName);
		try{
			if (dim != null){
				HspDimension newDim = (HspDimension) dim.cloneForUpdate();
				newDim.setPosition(mda.getCapExPlanType(), posCapex);
				newDim.setPosition(mda.getWorkforcePlanType(), posWrkforce);
				newDim.setPosition(mda.getProjectPlanType(), posProject);
				planning.saveDimension( newDim );
			}
		}catch(Exception e){
			logger.fine("Could not set position for Dimension - {0}", dimName);
			logger.throwing(e);
		}
	}
                           
  
} //class Initializer
