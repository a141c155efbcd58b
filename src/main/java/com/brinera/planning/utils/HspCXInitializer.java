/*
 * Adds the Capital Expense (CapEx) module to an existing planning application. initialize first
 * checks the session, admin rights, licence and that CapEx is not already enabled. It then adds or
 * restores the CapEx plan type cube, makes sure the required dimensions exist, fills empty
 * substitution variables and UDAs, and loads packaged artifacts. The artifact files are named in a
 * per-currency file list that is parsed into allFiles, and getLoadList turns its entries into
 * HspLoader objects. Each loader's file name combines a currency prefix, a base name and a locale
 * suffix. Load failures are gathered and reported by checkErrors before the module bits are saved
 * to the system configuration.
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
 * One instance serves one initialize run: errors and erroredArtifacts are only appended to, and
 * planning, isMultiCurrency, localeStr and allFiles are set step by step during initialize, which
 * the helper methods rely on.
 */
public class HspCXInitializer {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Names of the scope-0 substitution variables that setAuxilaryProperties fills when they are
	 * missing or empty.
	 */
	public static final String CX_THISYEAR = "ThisYear";
	public static final String CX_LASTYR = "LastYr";
	public static final String CX_CURRYR = "CurYr";
	public static final String CX_NEXTYEAR = "NextYear";
	public static final String CX_YR3 = "Yr3";
	public static final String CX_YR4 = "Yr4";
	public static final String CX_THISMONTH = "ThisMonth";
	public static final String CX_CURSCENARIO = "CurScenario";
	public static final String CX_CURVERSION = "CurVersion";
	public static final String CX_ACTVERSION = "ActVersion";
	public static final String CX_FORVERSION = "ForVersion";
	public static final String CX_PLANVERSION = "PlanVersion";
	
	/**
	 * Both are written as the plan type name and cube name when the cube is created, and written
	 * again onto an existing CapEx cube.
	 */
	public static final String CX_PLANTYPE = "Capex";
	public static final String CX_CUBENAME = "Capex";
	public static final String CX_YEAR_DIM = "Year";
	public static final String CX_PERIOD_DIM = "Period";
	public static final String CX_SCENARIO_DIM = "Scenario";
	public static final String CX_VERSION_DIM = "Version";
	public static final String CX_ENTITY_DIM = "Entity";
	public static final String CX_ACCOUNT_DIM = "Account";
	/**
	 * Looked up by name in verifyRequiredDimensions and created there when absent.
	 */
	public static final String CX_ASSET_DETAIL_DIM = "Asset Detail";
	public static final String CX_ASSET_CLASS_DIM = "Asset Class";
	
	/**
	 * Empty means artifact file names get no locale suffix; only getLoadList assigns it, and for
	 * an English JVM locale it keeps its earlier value.
	 */
	private String localeStr = "";
	/**
	 * Replaced in initialize from the system configuration; it selects the file list, the CX_MC_
	 * or CX_SC_ prefix and the rule file name.
	 */
	private boolean isMultiCurrency = true;
	
	public static final String XML_EXT = ".xml";
	public static final String DES_EXT = ".des";
	public static final String CX_ENUM = "cx_enum";
	public static final String CX_MENU="cx_menu";
	public static final String CX_FORM="cx_form";
	public static final String CX_CFORM="cx_cform";
	public static final String CX_BUSRULE="cx_rule";
	public static final String CX_SINGLE_CURRENCY="_s";
	public static final String CX_OLD="_old";
	public static final String CX_BUSINESS_RULES = "BusinessRules";
	
	public static final String CX_YEARS = "cx_Year";
	public static final String CX_PERIODS = "cx_Period";
	public static final String CX_ENTITIES = "cx_Entity";
	public static final String CX_ACCOUNTS = "cx_Account";
	public static final String CX_VERSIONS = "cx_Version";
	public static final String CX_SCENARIOS = "cx_Scenario";
	public static final String CX_LINE_ITEM="cx_Line Item";
	public static final String CX_ASSET_CLASS = "cx_Asset Class";
	public static final int NUM_PREDEFINED_ENUMS = 15;
	public static final int NUM_PREDEFINED_MENUS = 8;
	public static final int NUM_PREDEFINED_FORMS = 26;
	public static final int NUM_PREDEFINED_COMPFORMS = 3;
	/**
	 * Prepended to each dimension name from the file list to form that dimension's file base name.
	 */
	public static final String PREFIX_DIM = "DIM_";
	public static final String PREFIX_MENU = "Menu_";
	public static final String PREFIX_FORM = "Form_";
	public static final String PREFIX_SMARTLIST = "SL_";
	public static final String PREFIX_TASKLIST = "TL_";
	public static final String PREFIX_CALCMGRRULES = "CMR_";
	public static final String PREFIX_USERVARIABLES = "UV_";
	public static final String PREFIX_REPORT = "RP_";
	public static final String ACTUAL_UDA = "ACTUAL";
	/**
	 * Keys into allFiles; each one maps to the list of base names for one artifact kind.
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
	
	private HyperionPlanningBean planning;
	private File xmlFile = null;
	private Document xmlDoc = null;
	/**
	 * Null until parseFileListXML runs; every add* method except addPredefinedRules reads a list
	 * from it.
	 */
	public  HashMap allFiles = null;
	/**
	 * Set from the session in initialize; parseFileListXML and the Asset Detail failure path read
	 * message keys through it.
	 */
	public HspBaseMsgs HspMsgs = null;
	//store any errors that may have occurred while loading
	//initialization artifacts; they are logged in checkErrors
	private ArrayList<Throwable> errors = new ArrayList<Throwable>();
	
	/**
	 * File name of each failed loader, added together with its Throwable in errors, so both lists
	 * keep the same length.
	 */
	private List<String> erroredArtifacts = new ArrayList<String>();
	/**
	 * Throws MSG_INIT_REQDIM_NOT_FOUND, with DIM_TYPE set, when Year, Time Period, Account or
	 * Entity is missing. It renames Year, adjusts summary period members and creates Asset Detail
	 * and Asset Class when absent. initialize calls it after createCapexCube, so the CapEx plan
	 * type already exists when the new dimensions are tied to it.
	 */
	private void verifyRequiredDimensions() throws HspException, Exception
	{
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		//check if Year dimension is present
		HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
		if (yrDim==null) {
			Properties props = new Properties();
			props.setProperty("DIM_TYPE", "Year");
			throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
		}
		else {
			// The Year dimension is renamed on a clone and saved; a failed save is only printed,
			// and initialization goes on with the old name.
			HspDimension yr = (HspDimension) yrDim.cloneForUpdate();
			yr.setObjectName(CX_YEAR_DIM);
			try{
				planning.saveDimension(yr);
			}catch(Exception e){e.printStackTrace();}
		}

		//make changes to Time Periods dim
		HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);
		if (tpDim==null) {
			Properties props = new Properties();
			props.setProperty("DIM_TYPE", "Time Periods");
			throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
		} else{
			//set 2 pass, properties for Year Total, Q1, Q2, Q3, and Q4
			Vector<HspMember> periodMembers = planning.getDimMembers( tpDim.getId(), false );
			// Only YearTotal, Q1, Q2, Q3 and Q4, matched ignoring case, are changed; all other
			// period members are left as they are.
			for (int i = 0; i < periodMembers.size(); i++) {
				HspMember periodMember = periodMembers.get(i);
				if (periodMember.getMemberName().equalsIgnoreCase("YearTotal") || 
					periodMember.getMemberName().equalsIgnoreCase("Q1") || 
					periodMember.getMemberName().equalsIgnoreCase("Q2") || 
					periodMember.getMemberName().equalsIgnoreCase("Q3") || 
					periodMember.getMemberName().equalsIgnoreCase("Q4")) {
					// Each edit goes on a clone that is then saved; a failed save is logged at
					// fine level and the loop moves on to the next member.
					periodMember = (HspMember) periodMember.cloneForUpdate();
					periodMember.setTwopassCalc(true);
					periodMember.setDataStorage(5);
					// Set CapEx, Workforce and Project consolidation operations for YearTotal
					if (periodMember.getMemberName().equalsIgnoreCase("YearTotal")) {
						// On YearTotal only, consolidation op 5 is set separately for the CapEx,
						// Workforce and Project plan types.
						periodMember.setConsolOp(mda.getCapExPlanType(), 5);
						periodMember.setConsolOp(mda.getWorkforcePlanType(), 5);
						periodMember.setConsolOp(mda.getProjectPlanType(), 5);
					}
					try {
						planning.saveMember(periodMember);
					}
					catch (Exception e) {
						logger.fine("Could not set the Data storage and Two Pass properties for {0}", e, periodMember.getMemberName());
					}
				}
			}
		}
		//check if Account dimension is present
		HspDimension acctDim = planning.getDimension(HspConstants.kDimensionAccount);
		if (acctDim==null) {
			Properties props = new Properties();
			props.setProperty("DIM_TYPE", "Account");
			throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
		}
		//check if Entity dimension is present
		HspDimension entDim = planning.getDimension(HspConstants.kDimensionEntity);
		if (entDim==null) {
			Properties props = new Properties();
			props.setProperty("DIM_TYPE", "Entity");
			throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
		}
		
		//create Asset Detail dimension if it is missing
		HspDimension assetDetailDim = planning.getDimension(CX_ASSET_DETAIL_DIM);
		// The new dimension is used only in the CapEx plan type, with consolidation ignored and
		// density 1 for all plan types, data storage 1 and parent id 2.
		if (assetDetailDim==null) {
			planning.getSystemCfg();
			HspDimension dim = new HspDimension();
			dim.setObjectName(CX_ASSET_DETAIL_DIM);
			dim.setUsedIn(mda.getCapExPlanType());
			dim.setDimType(0);
			dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
			dim.setDataStorage(1);
			dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
			dim.setParentId(2);
			dim.setDimEditor(true);
			try {
				planning.addDimension(dim);
			}
			catch (Exception e) {
				logger.fine("Exception caught creating Asset Detail dimension", e, new Object[0]);
				Properties props = new Properties();
				props.setProperty("DIM_TYPE", CX_ASSET_DETAIL_DIM);
				throw new HspRuntimeException(HspMsgs.MSG_INIT_REQDIM_NOT_FOUND,props);
			}
		}
		
		//create Asset Class dimension if it is missing
		HspDimension assetClassDim = planning.getDimension(CX_ASSET_CLASS_DIM);
		// Uses the same settings as Asset Detail above; only the name differs.
		if (assetClassDim==null) {
			planning.getSystemCfg();
			HspDimension dim = new HspDimension();
			dim.setObjectName(CX_ASSET_CLASS_DIM);
			dim.setUsedIn(mda.getCapExPlanType());
			dim.setDimType(0);
			dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
			dim.setDataStorage(1);
			dim.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
			dim.setParentId(2);
			dim.setDimEditor(true);
			try {
				planning.addDimension(dim);
			}
			catch (Exception e) {
				e.printStackTrace();
				logger.fine("Exception caught creating Asset Class dimension");
				Properties props = new Properties();
				props.setProperty("DIM_TYPE", CX_ASSET_CLASS_DIM);
				throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND",props);
			}
		}
	}
	
	/**
	 * Each scope-0 substitution variable that is null or empty is set to the first member of its
	 * source list; a non-empty value is kept and only logged. If the source list is null or empty,
	 * the variable stays unset. Example: with years [A, B], an empty LastYr, CurYr, NextYear, Yr3,
	 * Yr4 or ThisYear each becomes A. Finally the HSP_NOLINK and ACTUAL UDAs are added where
	 * missing.
	 */
	public void setAuxilaryProperties() throws Exception {
		String lastYrValue = planning.getSubstitutionVariableValue( 0, CX_LASTYR); 
		
		if (lastYrValue == null || lastYrValue.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				logger.fine("Setting LastYr to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_LASTYR,
										  ((HspMember)yrs.elementAt(0)).getMemberName());
			}
		}
		else {
			logger.fine("LastYr var value = "+lastYrValue);
		}
		
		String curYrValue = planning.getSubstitutionVariableValue( 0, CX_CURRYR);
		
		if (curYrValue == null || curYrValue.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				logger.fine("Setting CurYr to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_CURRYR,
										  ((HspMember)yrs.elementAt(0)).getMemberName());
			}
		}
		else {
			logger.fine("CurrYr var value = "+curYrValue);
		}
		
		String nextYearValue = planning.getSubstitutionVariableValue( 0, CX_NEXTYEAR);
		if (nextYearValue == null || nextYearValue.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				logger.fine("Setting NextYear to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_NEXTYEAR,
										  ((HspMember)yrs.elementAt(0)).getMemberName());
			}
		} else {
			logger.fine("NextYear var value = "+nextYearValue);
		}
		
		String curScenarioValue = planning.getSubstitutionVariableValue( 0, CX_CURSCENARIO);
		
		if (curScenarioValue == null || curScenarioValue.length() == 0) {
			// CurScenario takes the name of element 0 of getScenarios().
			Vector scenarios = planning.getScenarios();
			if (scenarios != null && scenarios.size()>0) {
				//choose the first member
				logger.fine("Setting CurScenario to: "+((HspMember)scenarios.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_CURSCENARIO,
										  (((HspMember)scenarios.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("CurScenario var value = "+curScenarioValue);
		}

		String curVersionValue = planning.getSubstitutionVariableValue( 0, CX_CURVERSION);
		
		if (curVersionValue == null || curVersionValue.length() == 0) {
			// CurVersion, ActVersion, ForVersion and PlanVersion all take the name of element 0 of
			// getVersions(), whatever text the log line shows.
			Vector versions = planning.getVersions();
			if (versions != null && versions.size()>0) {
				// choose the first member
				logger.fine("Setting CurVersion to: Working");
				planning.setSubstitutionVariableValue( 0,
										  CX_CURVERSION,
										  (((HspMember)versions.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("curVersion var value = "+curVersionValue);
		}
		
		String actVersionValue = planning.getSubstitutionVariableValue( 0,CX_ACTVERSION);
		
		if (actVersionValue	== null || actVersionValue.length() == 0) {
			Vector versions = planning.getVersions();
			if (versions != null && versions.size() > 0) {
				// choose the first member
				logger.fine("Setting ActVersion to: Final");
				planning.setSubstitutionVariableValue( 0,
										  CX_ACTVERSION,
										  (((HspMember)versions.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("ActVersion var value = "+actVersionValue);
		}

		String forVersionValue = planning.getSubstitutionVariableValue( 0, CX_FORVERSION);
		if (forVersionValue == null || forVersionValue.length() == 0) {
			Vector versions = planning.getVersions();
			if (versions != null && versions.size()>0) {
				// choose the first member
				logger.fine("Setting forVersion to: Working");
				planning.setSubstitutionVariableValue( 0,
										  CX_FORVERSION,
										  (((HspMember)versions.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("forVersion var value = "+forVersionValue);
		}
		
		String planVersionValue = planning.getSubstitutionVariableValue( 0,CX_PLANVERSION);
		if (planVersionValue == null || planVersionValue.length() == 0) {
			Vector versions = planning.getVersions();
			if (versions != null && versions.size()>0) {
				// choose the first member
				logger.fine("Setting PlanVersion to: Final");
				planning.setSubstitutionVariableValue( 0, CX_PLANVERSION,
										   (((HspMember)versions.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("PlanVersion var value = "+planVersionValue);
		}
		
		String yr3Value = planning.getSubstitutionVariableValue( 0, CX_YR3);
		if (yr3Value == null || yr3Value.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				// choose the first member
				logger.fine("Setting Yr3 to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_YR3,
										  (((HspMember)yrs.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("Yr3 var value = "+yr3Value);
		}
		
		String yr4Value = planning.getSubstitutionVariableValue( 0,CX_YR4);
		if (yr4Value == null || yr4Value.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				// choose the first member
				logger.fine("Setting Yr4 to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_YR4,
										  (((HspMember)yrs.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("Yr4 var value = "+yr4Value);
		}
		
		String thisMonthValue = planning.getSubstitutionVariableValue( 0, CX_THISMONTH);
		
		if (thisMonthValue == null || thisMonthValue.length() == 0) {
			// ThisMonth takes the first entry of getAllBaseTimePeriods rather than of a years or
			// periods list.
			Vector mnths = planning.getAllBaseTimePeriods();
			// get the first member
			if (mnths != null && mnths.size()>0) {	
				logger.fine("Setting ThisMonth to: "+((HspMember)mnths.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_THISMONTH,
										  (((HspMember)mnths.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("ThisMonth var value = "+thisMonthValue);
		}
		
		String thisYearValue = planning.getSubstitutionVariableValue( 0, CX_THISYEAR);
		if (thisYearValue == null || thisYearValue.length() == 0) {
			Vector yrs = planning.getYears();
			if (yrs != null && yrs.size()>0) {
				logger.fine("Setting ThisYear to: "+((HspMember)yrs.elementAt(0)).getMemberName());
				planning.setSubstitutionVariableValue( 0,
										  CX_THISYEAR,
										  (((HspMember)yrs.elementAt(0)).getMemberName()));
			}
		}
		else {
			logger.fine("ThisYear var value = "+thisYearValue);
		}
		

		//------ create HSP_NOLINK UDA for Account dimension
		HspUDA uda1 = planning.getUDA(HspConstants.kDimensionAccount, "HSP_NOLINK");
		if (uda1 == null) {
			uda1 = new HspUDA();
			uda1.setDimId(HspConstants.kDimensionAccount);
			uda1.setUdaValue("HSP_NOLINK");
			planning.addUDA(uda1);
		}
		else {
			logger.fine("HSP_NOLINK UDA already exists for Account dim.");
		}
		
		//------ create ACTUAL UDA for Scenario dimension
		HspUDA uda2 = planning.getUDA(HspConstants.kDimensionScenario, ACTUAL_UDA);
		if (uda2 == null) {
			uda2 = new HspUDA();
			uda2.setDimId(HspConstants.kDimensionScenario);
			uda2.setUdaValue(ACTUAL_UDA);
			planning.addUDA(uda2);
		}
		else {
			logger.fine("ACTUAL UDA already exists for Scenario dim.");
		}
		
	}
	
	/**
	 * When CapEx is not enabled, a new cube is placed on the lowest free bit of the 15-bit plan
	 * type mask. Otherwise the existing CapEx cube gets the Capex names back. It works on the
	 * planning argument, not the field.
	 */
	public void createCapexCube(HyperionPlanningBean planning) {
		boolean newCubeAdded = false;
		HspCube cube = null;
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		int cxPlanType = 0;
		try{
			//add cube
			if(!mda.isCapExEnabled()){
				HspSystemCfg sysCfg = planning.getSystemCfg();
				int planTypes = sysCfg.getPlanTypes();
				//determine if slots are available
				if ((planTypes & 0x7FFF) == 0x7FFF) {
					//can happen when slots are not available
					throw new HspRuntimeException("MSG_INIT_NO_AVAILABLE_CUBES");
				}
				//get the first available plan type
				for (int i=1;i<=0x7FFF;i = i<<1) {
					cxPlanType = i;
					if ((i & planTypes) != i) break;
				}
				// The cube gets fixed fields: parent 11, object id and position 104, type 2 and
				// location alias _CXCube_.
				cube = new HspCube();
				cube.setCubeName(CX_CUBENAME);
				cube.setParentId(11);
				cube.setObjectId(104);
				cube.setPosition(104);
				cube.setPlanType(cxPlanType);
				cube.setPlanTypeName(CX_PLANTYPE);
				cube.setType(2);
				cube.setLocationAlias("_CXCube_");
				//add cube
				planning.addCube(cube);
				newCubeAdded = true;
			}//if(!mda.isCapExEnabled())
			else{
				cube = planning.getCubeByPlanType(mda.getCapExPlanType());
				if (cube==null) {
					throw new HspRuntimeException("MSG_CX_INIT_CUBE_NOT_FOUND");
				}
				//update cube				
				cube = (HspCube) cube.cloneForUpdate();
				//restore the Capex cube and plan type names
				cube.setCubeName(CX_CUBENAME);
				cube.setPlanTypeName(CX_PLANTYPE);
				planning.updateCube(cube);
			}
			// After a new cube is added, the adapter is fetched again so getCapExPlanType sees it,
			// and the new bit is ORed into the system configuration's plan type mask.
			if (newCubeAdded) {
				mda = planning.getModuleDimensionAdapter();
				cube = planning.getCubeByPlanType(mda.getCapExPlanType());
				if (cube != null) {
					logger.fine("Adding CapEx plantype.....");
					//set plantype
					HspSystemCfg hspSysCfg = planning.getSystemCfg();
					HspSystemCfg sysCfg = (HspSystemCfg) hspSysCfg.cloneForUpdate();
					sysCfg.setPlanTypes(sysCfg.getPlanTypes()|cxPlanType);
					planning.saveSystemCfg(sysCfg);
					int plantype = planning.getSystemCfg().getPlanTypes();
					logger.fine("got back plantype: "+plantype);
					
					//Update dimensions
					Vector baseDims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
					Vector hiddenDims = planning.getHiddenDimensions(HspConstants.PLAN_TYPE_ALL);
					baseDims.addAll(hiddenDims);
					for (int i=0;i<baseDims.size();i++) {
						HspDimension dim = (HspDimension) baseDims.elementAt(i);
						if (dim!=null && dim.getDimId()<=HspConstants.kDimensionLast) {
							HspDimension newDim = (HspDimension) dim.cloneForUpdate();
							newDim.setUsedIn(newDim.getUsedIn()|cxPlanType);
							
							if (dim.getDimId() == HspConstants.kDimensionAccount)
								newDim.setEnumOrder(cxPlanType, 1);
							
							planning.saveDimension(newDim);
						}
					}
				}//if (cube != null)
				else {
					throw new HspRuntimeException("MSG_CX_INIT_CUBE_NOT_FOUND");
				}
			}//if (newCubeAdded)
		}//try
		catch(Exception e){
			e.printStackTrace();
			logger.fine("Caught exception while trying to add CapEx cube");
			Properties props = new Properties();
			props.setProperty("CUBE_NAME", "CapEx");
			throw new HspRuntimeException("MSG_INIT_CUBE_FAILED", props);
		}
	}
	
	
	public void initialize(HyperionPlanningBean planning) 
			throws Exception 
	{
		logger.fine("Initializing Capital Expense...");
		this.planning = planning;
		this.HspMsgs = planning.getHspMsgs();
		// Folder names below come from this message set, chosen by getHspMsgsForAppInitilization,
		// not from HspMsgs.
		HspBaseMsgs appInitMsgs = getHspMsgsForAppInitilization(planning);
		if( planning == null ) {
			throw new HspRuntimeException("MSG_INVALID_SESSION");
		}
		
		if (planning.IsValid() == false) {
			throw new HspRuntimeException("MSG_INVALID_SESSION");
		}
		
		if(!planning.isAdmin()) {
			throw new HspRuntimeException("MSG_CX_INIT_NOT_ADMIN");
		}
		
		if( !planning.isCapexSupported() ) {
			logger.fine("Invalid license for Capital Planning....Please obtain a valid license");
			throw new HspRuntimeException("MSG_CX_INIT_NOT_SUPPORTED");
		}
		
		// Stops a second run on an application where CapEx is already enabled.
		if( planning.isCapexEnabled() )  {
			logger.fine("Capex has already been initialized");
			throw new HspRuntimeException("MSG_CX_ALREADY_INITIALIZED");
		}

		HspSystemCfg sysCfg = planning.getSystemCfg();
		// Currency mode is read once here and drives the file list, the file name prefixes and the
		// rule file.
		this.isMultiCurrency = sysCfg.isMultiCurrency();
		
		//create capex plantype cube
		createCapexCube(planning);
		//Verify min dimensions required by CX are present
		verifyRequiredDimensions();

		//Set auxiliary properties of dimension members
		setAuxilaryProperties();

		//Parse list of files
		parseFileListXML(isMultiCurrency);

		//Create the load list
		ArrayList loadList = getLoadList();

		//First parse the dimension definitions

		for ( int i = 0; i < loadList.size(); i++ ) {
			// The first pass only parses the dimension files, so duplicate members can be checked
			// before anything is loaded.
			HspLoader l = (HspLoader) loadList.get( i );

			if ( HspDimensionLoader.class.isInstance( l ) ) {

				HspDimensionLoader dimLoader = (HspDimensionLoader) l;
				logger.fine("-------- parsing ------------ : "+l.getFileName());
				dimLoader.parse(); //parse only

			} //if
			//Will load the rest below
		}
		
		//create a list of all duplicate members
		Vector vGlobalDuplicates = new Vector();
		for ( int i = 0; i < loadList.size(); i++ ) {
			// Loaders with a blank file name are skipped; each dimension that has duplicate
			// members adds its duplicates Vector to vGlobalDuplicates.
			HspLoader l = (HspLoader) loadList.get( i );
			if ( HspDimensionLoader.class.isInstance( l ) ) {
				HspDimensionLoader dimLoader = (HspDimensionLoader) l;
				if (dimLoader.getFileName().trim().compareTo("") != 0) {  
					logger.fine("-------- check for duplicates------------ : "+dimLoader.getName());
					Vector vDuplicates = dimLoader.getDuplicateMembers(true);
					if (vDuplicates.size() != 0) {
						logger.fine("There are duplicate members in dimension: "+dimLoader.getName());
						vGlobalDuplicates.add(vDuplicates);
					}  
				}  
			} 
		}
		try {
			logger.fine("Checking Capex folder...");
			HspFormFolder cxSystem	= planning.getFormFolder(21);
			HspFormFolder cxSystemCX = planning.getFormFolder(21);
			//Creating Capital Folder
			cxSystem = planning.getFormFolder(appInitMsgs.FOLDER_PP_CAPITAL);
			if (cxSystem == null) {
				logger.finer("Adding Capital folder");
				logger.fine("Adding Workforce folder");
				if (planning.getFormFolder("Capital")==null)
				 planning.addFormFolder("Capital", 9);
				
				if (planning.getFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS)== null)
					planning.addFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS, planning.getFormFolder("Capital").getFolderId());
				
				if (planning.getFormFolder(appInitMsgs.ID_FFolder_ASSET_SETUP04MAINTENANCE_AND_ANALYSIS) == null)
					planning.addFormFolder(appInitMsgs.ID_FFolder_ASSET_SETUP04MAINTENANCE_AND_ANALYSIS, planning.getFormFolder(appInitMsgs.ID_FFolder_CAPITAL_SUPPORTING_FORMS).getFolderId());
				
		}
			else{
				logger.fine("Capital folder already exists");
				
			}
			// Application Administration is created under folder 9 together with its Capital
			// administration child; if it already exists, only a missing child is added.
			cxSystem = planning.getFormFolder("Application Administration");
			
			if(cxSystem==null){
			 logger.finer("Adding Application Administration folder");
			 logger.fine("Adding Application Administration folder");
			 planning.addFormFolder("Application Administration", 9);
			 planning.addFormFolder(appInitMsgs.ID_FFolder_CAPITAL_ADMINISTRATION, planning.getFormFolder("Application Administration").getFolderId());
		}else{
			 logger.fine("Application Administration folder already exists");
			 cxSystemCX = planning.getFormFolder(appInitMsgs.ID_FFolder_CAPITAL_ADMINISTRATION);
			 if (cxSystemCX == null)
				 planning.addFormFolder(appInitMsgs.ID_FFolder_CAPITAL_ADMINISTRATION, planning.getFormFolder("Application Administration").getFolderId());
		}
	}catch (Exception e) {
		logger.fine("Caught exception while trying to create Capital Expense forms");
		e.printStackTrace();
		throw new HspRuntimeException("MSG_CX_INIT_CX_FORMFLDR");
	}
	
	/* Pre-situate menu names alone prior to menu, form, TL, Rules
	  * loading */
	
	try
	{
		
		// Menu loaders are built on a separate list, so only they run with load(true) here. The
		// main loop loads the same menu files again through other loader objects. A failure here
		// aborts at once rather than being collected.
		ArrayList menuList = new ArrayList();
		menuList = addPredefinedMenus(menuList);
		for(int i=0;i<menuList.size();i++){
			 HspLoader l = (HspLoader) menuList.get(i);
			 if ( HspMenuLoader.class.isInstance( l ) ) {
		            HspMenuLoader menuLoader = (HspMenuLoader) l;
		             logger.fine("loading menus only for: "+menuLoader.getFileName());
		            menuLoader.load(true);
		            
		 }
	 }
	}
	catch (Exception e)
	{
		logger.fine("Caught exception loading menu names only");
		throw new HspRuntimeException("MSG_CPX_INIT_FAILED");
	}
	//Now load all artifacts
	for ( int i = 0; i < loadList.size(); i++ ) {
		// Every failure, even an Error, is recorded with its file name and the loop carries on, so
		// later artifacts still load; checkErrors then fails the whole run.
		HspLoader l = (HspLoader) loadList.get( i );
			logger.fine("-------- Loading------------ : "+l.getFileName());
			try{
			    l.load();
			}catch(Throwable x){
			   errors.add(x);
			   erroredArtifacts.add(l.getFileName());
			}
		
	}
	//at this point we have loaded all possible artifacts
	//now check for any errors and log them
	checkErrors();
	
	
	try
	{
		// Reached only when no loader failed.
		logger.fine("Enabling Capital Expense.....");
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		// If the adapter does not report CapEx enabled after loading, the run fails before the
		// configuration is saved.
		if (!mda.isCapExEnabled()) {
			throw new HspRuntimeException("MSG_CPX_INIT_FAILED");
		}
		// sysCfg was read before createCapexCube, so the CapEx bit is ORed into this clone's plan
		// type mask explicitly.
		HspSystemCfg newSysCfg = (HspSystemCfg) sysCfg.cloneForUpdate();
		
			int alreadyEnabled = newSysCfg.getEnabledModules();
			int alreadySupported = newSysCfg.getSupportedModules();
			// Bits 4 and 1 are added to the enabled and supported module masks; for example,
			// enabled 2 becomes 2|4|1 = 7.
			newSysCfg.setEnabledModules(alreadyEnabled|4|1);
			
			//add newly supported modules to existing supported modules
			newSysCfg.setSupportedModules(alreadySupported|4|1);
			newSysCfg.setPlanTypes(newSysCfg.getPlanTypes()|mda.getCapExPlanType());
		planning.saveSystemCfg(newSysCfg);
		int plantype = planning.getSystemCfg().getPlanTypes();
		logger.fine("got back plantype: "+plantype);
	}
	catch (Exception e)
	{
		logger.fine("Caught exception while trying to enable workforce module");
		throw new HspRuntimeException("MSG_CPX_INIT_FAILED");
	}
		
		

		if( isMultiCurrency == true ) {
			logger.fine("Application is multi currency");
		} else {
			logger.fine("Application is single currency");
		}
		
		logger.fine("Completed initialization of Capital Expense using language: ["+localeStr+"]");
	}

	public ArrayList<Throwable> getErrors() {
		return errors;
	}

	/**
	 * Does nothing when errors is empty. Otherwise it logs each throwable and the failed file
	 * names, then throws MSG_CPX_INIT_FAILED_ARTIFACTS with ARTIFACT_NAME. Example: failures in
	 * a.xml and b.xml give "a.xml and more". erroredArtifacts has a first entry because both lists
	 * grow together in initialize.
	 */
	public void checkErrors() {
		//log any errors
		if (errors!=null && errors.size()>0) {
			logger.fine("Error(s) while initializing Capital Expense module...");
			for (int i=0;i<errors.size();i++) {
				Throwable x=errors.get(i);
				logger.throwing(x);
			}
			logger.fine("Following artifacts could not be loaded: {0}", erroredArtifacts);
			Properties p = new Properties();
			String artifactName = erroredArtifacts.get(0);
			if(erroredArtifacts.size()>1) {
				artifactName = artifactName + " and more";
			}   
			p.put("ARTIFACT_NAME", artifactName);
			//call an outer exception
			throw new HspRuntimeException("MSG_CPX_INIT_FAILED_ARTIFACTS", p);
		}
	}

	/**
	 * Sets localeStr, then builds the loaders that initialize parses and loads in list order.
	 */
	private ArrayList getLoadList() {

		ArrayList list = new ArrayList();
		Locale locale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		//if user's locale is Turkish but if the jvm's locale is different, so use user's locale.
		HspSystemCfg sysCfg = planning.getSystemCfg();
		if (sysCfg == null) {
			throw new IllegalStateException("Cannot obtain Planning System configuration object.");
		}
		// A Turkish user on a non-Turkish JVM gets tr; otherwise the JVM locale decides. zh_TW
		// gives zh_TW, any pt gives pt_BR, fr gives fr, and en leaves localeStr unchanged
		// (initially empty, so no suffix).
		if("tr".equalsIgnoreCase( userLocale.getLanguage() ) && !(locale.getLanguage()).equalsIgnoreCase( userLocale.getLanguage() ))
			localeStr = "tr";
		else if ("zh".equalsIgnoreCase(locale.getLanguage()))
		{
			//the last 2 letters should be capital letters
			localeStr = "zh_"+locale.getCountry();
		}
		else if ("pt".equalsIgnoreCase(locale.getLanguage()))
		{
			localeStr = "pt_BR";
		}
		else if("ar".equalsIgnoreCase(locale.getLanguage()))
		{
			localeStr = "ar";
		}
		else if ("no".equalsIgnoreCase(locale.getLanguage()))
		{
			localeStr = "no";
		}
		else if (!"en".equalsIgnoreCase(locale.getLanguage()))
		{
			localeStr = locale.getLanguage();
		}
		logger.fine("Loading Capital Expense planning using language: ["+localeStr+"]");
		planning.getHspMsgs();
			//add smart lists and dimension members to the load list
			logger.fine("Including smart lists and dimension members in load list");
			// Order is smart lists, dimensions, user variables, forms, menus, task lists, then
			// rules.
			list = addPredefinedEnums( list );
		
			list = addDimensions( list );
			//user variables are added before the forms
			list = addUserVariables(list);
		
			list = addPredefinedForms( list );
			list = addPredefinedMenus( list );
		
			list = addPredefinedTaskLists( list );
		
			list = addPredefinedRules( list );
		return list;
	}

	

	/**
	 * Adds one HspDimensionLoader per name in the DIMENSION list. Example: name Entity, single
	 * currency, no locale reads CX_SC_DIM_Entity.xml. Without a DIMENSION entry, the list comes
	 * back unchanged.
	 */
	private ArrayList addDimensions( ArrayList list ) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);

		ArrayList fileList = (ArrayList)allFiles.get(FILES_DIM_TITLE);
		if(fileList!=null)
		{
			for (int i = 0; i < fileList.size(); i++){
				String dimName = fileList.get(i).toString();

				HspDimensionLoader dimLoader = new HspDimensionLoader( planning );
				dimLoader.setName( dimName );

				String fileName = giveFileName(key, PREFIX_DIM + dimName);
				dimLoader.setFileName( fileName );

				list.add( dimLoader );

			}

		}
		return list;
	}

	/**
	 * Each SMARTLIST entry is a file base name used as given, without the DIM_ prefix.
	 */
	private ArrayList addPredefinedEnums( ArrayList list ) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);

		ArrayList fileList = (ArrayList)allFiles.get(FILES_SL_TITLE);
		if(fileList!=null)
		{
			for (int i = 0; i < fileList.size(); i++){
				String fileName = giveFileName(key, fileList.get(i).toString());

				HspEnumLoader enumLoader = new HspEnumLoader( planning );
				enumLoader.setFileName( fileName );
				list.add(enumLoader );

			}

		}
		return list;
	}

	/**
	 * initialize reaches this twice, through getLoadList and through the names-only menu pass, so
	 * each menu file gets two separate loader objects.
	 */
	private ArrayList addPredefinedMenus( ArrayList list ) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);



		ArrayList fileList = (ArrayList)allFiles.get(FILES_MENU_TITLE);

		if(fileList!=null)
		{

			for (int i = 0; i < fileList.size(); i++){
				String fileName = giveFileName(key, fileList.get(i).toString());

				HspMenuLoader menuLoader = new HspMenuLoader( planning );
				menuLoader.setFileName( fileName );
				list.add( menuLoader );

			}

		}

		return list;
	}

	/**
	 * Each FORM entry becomes one HspFormLoader, named the same way as the smart lists.
	 */
	private ArrayList addPredefinedForms( ArrayList list ) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);
		ArrayList fileList = (ArrayList)allFiles.get(FILES_FORM_TITLE);
		if(fileList!=null)
		{
			for (int i = 0; i < fileList.size(); i++) {
				String fileName = giveFileName(key, fileList.get(i).toString());

				HspFormLoader formLoader = new HspFormLoader( planning );
				formLoader.setFileName( fileName );
				list.add( formLoader );

			}

		}
		return list;
	}

	/**
	 * Always adds exactly one Calculation Manager loader. Its file name depends on the currency
	 * mode alone, with no CX_ prefix or locale suffix. It uses plan type name Capex and the locale
	 * from HspAppDefinition.getAppInitLocale.
	 */
	private ArrayList addPredefinedRules( ArrayList list ) {

		//loader for importing the Calculation Manager rules xml
		HspBaseLoader br = null;
		getFileNamePrefix(this.isMultiCurrency);


		ArrayList fileList = (ArrayList)allFiles.get(FILES_CALCMGR_TITLE);
			br = new HspCalcMgrRuleLoader(planning);
			((HspCalcMgrRuleLoader)br).setLocale(HspAppDefinition.getAppInitLocale(this.planning.getMyLocale()));
			String fileName = "";
			if( isMultiCurrency == true ) {
				fileName = "MC_CalcMgrRules_CapEx.xml";
			}else{
				fileName = "SC_CalcMgrRules_CapEx.xml";
			}
			br.setFileName(fileName);
			br.setPlanTypeName(CX_PLANTYPE);
			list.add(br);

		return list;

	}

	/**
	 * Builds report loaders with .des file names; any exception is logged, and the loaders built
	 * so far are returned.
	 */
	private ArrayList addPredefinedReports(ArrayList list) {
		try {
			String key = "";
			key = getFileNamePrefix(this.isMultiCurrency);
	
	
	ArrayList fileList = (ArrayList)allFiles.get(FILES_REPORT_TITLE);
			if(fileList!=null)
			{
				for (int i = 0; i < fileList.size(); i++) {
					String fileName = giveFileName(key, fileList.get(i).toString(),FILES_REPORT_TITLE);
	
					HspReportLoader reportLoader = new HspReportLoader(planning,this.isMultiCurrency);
					reportLoader.setFileName( fileName );
					list.add( reportLoader );
	
				}
	
			}
		} catch (Exception e) {
			logger.fine(e.getMessage());
		}

		return list;
	}
	/**
	 * Overload function with additional filetype parameter
	 * @param key Filename key
	 * @param filebase Filename
	 * @param artifactType Filetype Name
	 * @return prefixed filename
	 */

	private String giveFileName( String key, String filebase ,String artifactType) {
		// Same as the two-argument form but ends in .des; artifactType does not affect the result.
		// Example: CX_MC_, R1 and localeStr de give CX_MC_R1_de.des.
		if(localeStr.equalsIgnoreCase(""))
			return key + filebase + DES_EXT;
		else
		return key + filebase + "_" + localeStr + DES_EXT;
	}

	/**
	 * Each TASKLIST entry becomes one HspTaskListLoader, named like the smart lists.
	 */
	private ArrayList addPredefinedTaskLists( ArrayList list ) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);

		ArrayList fileList = (ArrayList)allFiles.get(FILES_TL_TITLE);
		if(fileList!=null)
		{
			for (int i = 0; i < fileList.size(); i++){
				String fileName = giveFileName(key, fileList.get(i).toString());

				HspTaskListLoader tasklistLoader = new HspTaskListLoader( planning );
				tasklistLoader.setFileName( fileName );
				list.add( tasklistLoader );

			}

		}

		return list;
	}

	/**
	 * Only the first USERVARIABLE entry is used; the file list must have that key and at least one
	 * entry, or this throws.
	 */
	private ArrayList addUserVariables(ArrayList list) {

		String key = "";
		key = getFileNamePrefix(this.isMultiCurrency);

		ArrayList fileList = (ArrayList)allFiles.get(FILES_USERVAR_TITLE);
		String fileName = giveFileName(key, fileList.get(0).toString());
		HspUserVariableLoader userVariableLoader = new HspUserVariableLoader(planning);
		userVariableLoader.setFileName(fileName);
		list.add(userVariableLoader);
		return list;
	}


	

	/**
	 * True when any of the Time Period, Year or Version dimensions has the name Time Periods,
	 * Years or Versions, compared ignoring case.
	 */
	private boolean useOldDimNames() {
		boolean result = false;
		HspDimension tpDim = planning.getDimension(HspConstants.kDimensionTimePeriod);
		HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
		HspDimension verDim = planning.getDimension(HspConstants.kDimensionVersion);
		if (tpDim != null && tpDim.getMemberName().equalsIgnoreCase("Time Periods")) {
			result = true;
		}
		if (yrDim != null && yrDim.getMemberName().equalsIgnoreCase("Years")) {
			result = true;
		}
		if (verDim != null && verDim.getMemberName().equalsIgnoreCase("Versions")) {
			result = true;
		}	
		return result;
	}

	/**
	 * @return the xmlFile
	 */

	public File getXmlFile() {
		return xmlFile;
	}

	/**
	 * @param xmlFile the xmlFile to set
	 */
	public void setXmlFile(File xmlFile) {
		this.xmlFile = xmlFile;
	}
	/**
	 * @return the xmlDoc
	 */
	public Document getXmlDoc() {
		return xmlDoc;
	}

	/**
	 * @param xmlDoc the xmlDoc to set
	 */
	public void setXmlDoc(Document xmlDoc) {
		this.xmlDoc = xmlDoc;
	}

	/**
	 * Parses mc_cxfilelist.xml or sc_cxfilelist.xml, located through HspUtils.findURL and read as
	 * UTF-8 by a SAX reader. The handler's map replaces allFiles. Returns false on success. Any
	 * failure to find, open or parse becomes MSG_CPX_INIT_FAILED, read through HspMsgs, so
	 * initialize must have set that field.
	 */
	public boolean parseFileListXML(boolean isMultiCurrency) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader();
		String modelXMLFileName = "";
		if (isMultiCurrency) {
			modelXMLFileName = "mc_cxfilelist.xml";
		} else {
			modelXMLFileName = "sc_cxfilelist.xml";
		}
		URL wfFileListURL;
		try {
			wfFileListURL = HspUtils.findURL(modelXMLFileName);
			logger.fine("URL: "+wfFileListURL);
			HspFileListParserHandler wfFileListHandler = new HspFileListParserHandler(true);
			parser.setContentHandler(wfFileListHandler);
			InputStream fileListStream = wfFileListURL.openStream();
			// The stream is closed in finally, whether parsing succeeds or not.
			try {
				parser.parse(new InputSource(
						HspUtils.createUTF8Reader(fileListStream)));
			} finally {
				fileListStream.close();
			}
			allFiles = wfFileListHandler.getFilesList();
			return false;
		} catch (Exception e) {
			throw new  HspRuntimeException(HspMsgs.MSG_CPX_INIT_FAILED);
		}
	}
	/**
	 * CX_MC_ for multi-currency and CX_SC_ for single currency; the result is the key used by
	 * every giveFileName call.
	 */
	private String getFileNamePrefix(boolean isMultiCurrency) {
		String fileNamePrefix = "";
		if (isMultiCurrency) {
			fileNamePrefix = "CX_MC_";
		} else {
			fileNamePrefix = "CX_SC_";
		}
		return fileNamePrefix;
	}
	/**
	 * Example: key CX_MC_ and base DIM_Entity give CX_MC_DIM_Entity.xml when localeStr is empty
	 * and CX_MC_DIM_Entity_zh_CN.xml when it is zh_CN. It reads localeStr, so getLoadList must set
	 * it first.
	 */
	private String giveFileName( String key, String filebase ) {
		if(localeStr.equalsIgnoreCase(""))
			return key + filebase + XML_EXT;
		else
		return key + filebase + "_" + localeStr + XML_EXT;
	}
	/**
	 * Follows the same Turkish rule as getLoadList: that case gets messages for the user locale,
	 * and every other case gets the "default" set, so folder names otherwise do not follow the
	 * user's language.
	 */
	private HspBaseMsgs getHspMsgsForAppInitilization(HyperionPlanningBean planning) {
		Locale jvmLocale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		if("tr".equalsIgnoreCase( userLocale.getLanguage() ) && !(jvmLocale.getLanguage()).equalsIgnoreCase( userLocale.getLanguage() ))
		{
			return HspMsgsLoader.getHspMsgs(userLocale);
		}
		else
		{
			return HspMsgsLoader.getHspMsgs("default");//loading default messages
		}
	}
}
