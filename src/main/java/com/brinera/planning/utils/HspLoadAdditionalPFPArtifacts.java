/*
 * Sets up the Project Planning module of a planning application by reading file-list XML resources
 * and running loaders over the artifact files they name. loadArtifacts drives it: it picks a
 * locale suffix, parses the currency-specific file list into allFiles, loads data load settings,
 * then for an industry sample reparses allFiles from the sample list, checks custom dimensions for
 * duplicate members, loads smart lists and dimensions and sets dimension positions. Loader
 * failures are gathered in errors and reported together by checkErrors, after which the cube is
 * refreshed twice. Artifact file names combine a prefix chosen by currency, deployment kind and
 * sample, a base name and the locale suffix.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspDataLoadSettingsLoader;
import com.brinera.planning.HspDimensionLoader;
import com.brinera.planning.HspEnumLoader;
import com.brinera.planning.HspException;
import com.brinera.planning.HspLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class initializes the application for Project Planning. It reads
 * required data from various xml files and loads different artifacts required
 * by the application using other loader classes.
 */
public class HspLoadAdditionalPFPArtifacts {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Dimension names used by the duplicate check in loadArtifacts and by setPerfOrder;
	 * comparisons against loader names ignore case.
	 */
	public static final String PP_ASSET_CLASS_DIM = "Asset Class";

	public static final String PP_ASSET_DETAIL_DIM = "Asset Detail";

	public static final String PP_PROJECT_ELEMENT_DIM = "Project Element";

	public static final String PP_EMPLOYEE_DIM = "Employee";

	public static final String PP_PROJECT_DIM = "Project";

	public static final String PP_ACCOUNT_DIM = "Account";

	public static final String PP_SCENARIO_DIM = "Scenario";

	public static final String PP_VERSION_DIM = "Version";

	public static final String PP_ENTITY_DIM = "Entity";

	public static final String PP_PERIOD_DIM = "Period";

	public static final String PP_YEAR_DIM = "Year";

	public static final String PP_JOB_DIM = "Job";

	/**
	 * Names of substitution variables written by setSubstitutionVariableValues, each at index 0 of
	 * the planning bean.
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
	 * Keys of the allFiles map built by the file-list parser; each maps to a list of file base
	 * names.
	 */
	public static final String FILES_DATALOAD_TITLE = "DATALOAD";

	public static final String FILES_DIM_TITLE = "DIMENSION";

	public static final String FILES_SL_TITLE = "SMARTLIST";

	public static final String PREFIX_DATALOAD = "DL_";

	/**
	 * Prepended to each DIMENSION entry to form the base name of its file, so an entry Project
	 * becomes DIM_Project.
	 */
	public static final String PREFIX_DIM = "DIM_";

	public static final String PREFIX_SMARTLIST = "SL_";

	/**
	 * Locale suffix for artifact and property file names; empty means English and adds no suffix.
	 * It is set by setLocaleStr at the start of loadArtifacts, so it stays empty for calls made
	 * before that.
	 */
	private String localeStr = "";

	public static final String XML_EXT = ".xml";

	public HttpSession session;

	/**
	 * Failures from every load and parse pass accumulate here and in erroredArtifacts until
	 * checkErrors reports them; dimension parse failures add no artifact name.
	 */
	private ArrayList<Throwable> errors = new ArrayList<Throwable>();

	private List<String> erroredArtifacts = new ArrayList<String>();

	public HspBaseMsgs HspMsgs = null;

	/**
	 * Industry type from the app settings; -1 means no sample, and 6 is the only other value the
	 * switches in this class handle.
	 */
	public int industrySample = -1;

	private HyperionPlanningBean planning;

	/**
	 * Map from list title to file list, replaced wholesale by each parseFileListXML call, so the
	 * sample list overwrites the currency list once the data load settings have been queued.
	 */
	public HashMap allFiles = null;

	public boolean isMultiCurrency;

	/**
	 * True when the planning bean reports a non-classic application; it switches both the
	 * file-list resource and the file name prefix to their EPMA forms.
	 */
	public boolean isEPMADeployedApp = false;

	private HspCreateAppSettings appSettings;

	/**
	 * Initializes the sample using the AppWizard dialog values passed into it
	 * 
	 * @param planning
	 *            planning bean
	 * @param session
	 *            session
	 * @param createAppSettings
	 *            settings to use; when null they are read from the session
	 */
	public HspLoadAdditionalPFPArtifacts(HyperionPlanningBean planning,
			HttpSession session, HspCreateAppSettings createAppSettings) {

		this.session = session;
		// When no settings are passed they are read from the session attribute, so session must
		// then be non-null; either way the settings must be present because their industry type is
		// read at once.
		if (createAppSettings == null) {
			this.appSettings = (HspCreateAppSettings) session
					.getAttribute("HspCreateAppSettings");
		} else {
			this.appSettings = createAppSettings;
		}
		this.industrySample = this.appSettings.getIndustryType();
		this.planning = planning;
		isMultiCurrency = planning.getSystemCfg().isMultiCurrency();
		isEPMADeployedApp = !planning.isClassicApp();

		HspMsgs = planning.getHspMsgs();

	}

	/**
	 * Set substitution variable values
	 */
	public void setSubstitutionVariableValues() {

		// Versions and scenarios only decide whether their variables are set; the values come from
		// the localized member-name properties, so a missing file or key yields null.
		Vector versions = planning.getVersions();
		Vector mnths = planning.getAllBaseTimePeriods();
		Vector scenarios = planning.getScenarios();

		if (versions != null && versions.size() > 0) {
			planning.setSubstitutionVariableValue(0,
						PP_CURVERSION,
						getTranslatedMemberName(localeStr, "ID_MBRNAME_WORKING"));
			planning.setSubstitutionVariableValue(0,
						PP_ACTVERSION,
						getTranslatedMemberName(localeStr, "ID_MBRNAME_FINAL"));
			planning.setSubstitutionVariableValue(0,
					PP_FORVERSION,
					getTranslatedMemberName(localeStr, "ID_MBRNAME_WORKING"));
			planning.setSubstitutionVariableValue(0,
					PP_PLANVERSION,
					getTranslatedMemberName(localeStr, "ID_MBRNAME_FINAL"));
			planning.setSubstitutionVariableValue(0,
					PP_SOURCEVERSION,
					getTranslatedMemberName(localeStr, "ID_MBRNAME_WORKING"));
		}

		if (scenarios != null && scenarios.size() > 0) {
			planning.setSubstitutionVariableValue(0,
					PP_SOURCESCENARIO,
					getTranslatedMemberName(localeStr, "ID_MBRNAME_PLAN"));
			planning.setSubstitutionVariableValue(0,
					PP_CURSCENARIO,
					getTranslatedMemberName(localeStr, "ID_MBRNAME_PLAN"));

		}

		// With no sample, ThisMonth is the second base time period; for type 6 the year variables
		// get fixed FY names and ThisMonth the eleventh period. Other types set nothing here. Both
		// cases index mnths directly, so it must hold enough periods.
		switch (industrySample) {
		case -1:
			planning.setSubstitutionVariableValue(0,
					PP_THISMONTH,
					((HspMember) mnths.elementAt(1)).getMemberName());
			break;
		case 6:
			planning.setSubstitutionVariableValue(0, PP_LASTYR, "FY11");
			planning.setSubstitutionVariableValue(0, PP_CURRYR, "FY12");
			planning.setSubstitutionVariableValue(0, PP_NEXTYEAR, "FY13");
			planning.setSubstitutionVariableValue(0,
					PP_THISMONTH,
					((HspMember) mnths.elementAt(10)).getMemberName());
			planning.setSubstitutionVariableValue(0, PP_YR3, "FY14");
			planning.setSubstitutionVariableValue(0, PP_YR4, "FY15");
			break;
		}

	}

	/*
	 * Adds a data load settings loader for the first file of the DATALOAD
	 * list
	 */
	private ArrayList addDataLoadSettings(ArrayList list) {
		// Only the first DATALOAD entry is used, and the prefix is computed as if no sample were
		// chosen, so a single-currency EPMA app gives SC_EPMA_ plus the entry plus the locale
		// suffix. The list must exist and be non-empty.
		ArrayList fileList = (ArrayList) allFiles.get(FILES_DATALOAD_TITLE);

		String fileName = giveFileName(getFileNamePrefix(this.isMultiCurrency,
				-1), fileList.get(0).toString());
		HspDataLoadSettingsLoader dlsLoader = new HspDataLoadSettingsLoader(
				planning);
		dlsLoader.setFileName(fileName);
		logger.finer("========== Adding file name to list :  {0}", fileName);

		list.add(dlsLoader);
		return list;
	}

	/*
	 * Adds a dimension loader for each entry of the DIMENSION list
	 */
	private ArrayList addDimensions(ArrayList list) {
		String key = "";
		// The prefix includes the sample part, e.g. MC_IT_ for a multicurrency classic app of type
		// 6.
		key = getFileNamePrefix(this.isMultiCurrency, this.industrySample);

		ArrayList fileList = (ArrayList) allFiles.get(FILES_DIM_TITLE);

		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {

				String dimName = fileList.get(i).toString();
				HspDimensionLoader dimLoader = new HspDimensionLoader(planning);
				// The name is lower-cased; the duplicate check in loadArtifacts compares names
				// ignoring case, so it still matches the dimension constants.
				dimLoader.setName(dimName.toLowerCase());
				String fileName = giveFileName(key, PREFIX_DIM + dimName);
				dimLoader.setFileName(fileName);

				logger.finer("Adding file name to list :  {0}", fileName);
				list.add(dimLoader);
			}
		}

		return list;
	}

	/*
	 * Adds an enumeration (smart list) loader for each entry of the SMARTLIST
	 * list
	 */
	private ArrayList addPredefinedEnums(ArrayList list) {
		String key = "";
		// Smart list entries are used as base names after the file name prefix with no further
		// prefix added; a missing SMARTLIST list adds nothing.
		key = getFileNamePrefix(this.isMultiCurrency, this.industrySample);

		ArrayList fileList = (ArrayList) allFiles.get(FILES_SL_TITLE);

		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				String fileName = giveFileName(key, fileList.get(i).toString());

				HspEnumLoader enumLoader = new HspEnumLoader(planning);
				enumLoader.setFileName(fileName);
				list.add(enumLoader);
			}
		}

		return list;
	}

	/*
	 * Returns parameterized file name
	 */
	private String giveFileName(String key, String filebase) {

		// Example: key MC_EPMA_, base DIM_Project and localeStr de give
		// MC_EPMA_DIM_Project_de.xml; with an empty localeStr the result is
		// MC_EPMA_DIM_Project.xml.
		if (localeStr.equalsIgnoreCase("")) {
			return key + filebase + XML_EXT;
		} else {
			return key + filebase + "_" + localeStr + XML_EXT;
		}

	}

	/*
	 * This method returns the file name prefix used to differentiate between
	 * multicurrency and single currency, and between classic and EPMA
	 * deployed applications.
	 * 
	 * @return String - returns the file name prefix.
	 */
	private String getFileNamePrefix(boolean isMultiCurrency,
			int pfpSample) {
		String fileNamePrefix = "";
		// Only -1 and 6 are handled, so any other sample type yields an empty prefix. The EPMA
		// choice comes from the field, not a parameter.
		switch (pfpSample) {
		case -1:
			if (isEPMADeployedApp) {
				fileNamePrefix = isMultiCurrency ? "MC_EPMA_" : "SC_EPMA_";
			} else {
				fileNamePrefix = isMultiCurrency ? "MC_" : "SC_";
			}
			break;
		case 6:
			if (isEPMADeployedApp) {
				fileNamePrefix = isMultiCurrency ? "MC_EPMA_IT_" : "SC_EPMA_IT_";
				logger.fine("Picking up files from the HspPPITEPMA.jar. File Name Prefix -"
								+ fileNamePrefix);
			} else {
				fileNamePrefix = isMultiCurrency ? "MC_IT_" : "SC_IT_";
			}
			break;

		}
		return fileNamePrefix;

	}

	/**
	 * Parses the given XML to get all xmls for loading for given
	 * multi/single-currency
	 * 
	 * @param isMultiCurrency
	 *            True for Multicurrency. False for single currency
	 * @return boolean always false
	 * @throws Exception
	 *             Throws this exception
	 */
	public boolean parseFileListXML(boolean isMultiCurrency)
					throws Exception {
		// The resource follows currency and deployment kind, e.g. a single-currency classic app
		// reads sc_ppfilelist.xml. Any failure in lookup, opening or parsing becomes
		// HspRuntimeException with the file-list message, and the original cause is not kept.
		XMLReader parser = XMLReaderFactory.createXMLReader();
		String modelXMLFileName = "";

		if (isMultiCurrency) {
			if (isEPMADeployedApp) {
				modelXMLFileName = "mc_epma_ppfilelist.xml";
			} else {
				modelXMLFileName = "mc_ppfilelist.xml";
			}
		} else {
			if (isEPMADeployedApp) {
				modelXMLFileName = "sc_epma_ppfilelist.xml";
			} else {
				modelXMLFileName = "sc_ppfilelist.xml";
			}
		}

		try {
			URL ppFileListURL = HspUtils.findURL(modelXMLFileName);
			logger.finer("URL:   {0}", ppFileListURL);
			HspFileListParserHandler ppFileListHandler = new HspFileListParserHandler(
					true);
			parser.setContentHandler(ppFileListHandler);
			InputStream in = ppFileListURL.openStream();
			// The stream is closed in finally so a parse error does not leave it open.
			try {
				parser.parse(new InputSource(HspUtils.createUTF8Reader(in)));
			} finally {
				in.close();
			}

			// Replaces the whole map, and only when parsing succeeded.
			allFiles = ppFileListHandler.getFilesList();

		} catch (Exception e) {
			throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FILELIST);
		}

		// Callers get false in every case, including success; failure is signalled only by the
		// exception.
		return false;
	}

	/**
	 * This is the main Loop method for this class. Loads all artifacts PP.
	 * 
	 * @throws Exception
	 */
	public void loadArtifacts() throws Exception {
		// The locale must be set before any file name is built, and the currency file list must be
		// parsed before addDataLoadSettings reads allFiles.
		setLocaleStr();
		parseFileListXML(isMultiCurrency);

		ArrayList list = new ArrayList();
		list = addDataLoadSettings(list);

		// A failing loader is recorded and the loop continues, so every queued artifact is
		// attempted before errors are reported.
		for (int i = 0; i < list.size(); i++) {
			HspLoader l = (HspLoader) list.get(i);
			try {
				l.load();
			} catch (Throwable x) {
				errors.add(x);
				erroredArtifacts.add(l.getFileName());
			}
		}

		// create sample
		if (industrySample != -1) {

			// Overwrites allFiles with the sample list, which the enum and dimension builders
			// below then read.
			parseFileListXML(industrySample);

			ArrayList sampleLoadList = new ArrayList();
			// Smart lists are queued before dimensions, so they load first in the later pass.
			sampleLoadList = addPredefinedEnums(sampleLoadList);
			sampleLoadList = addDimensions(sampleLoadList);

			// Dimension files are only parsed here, not loaded, so duplicate members can be found
			// before anything from the sample is written.
			for (int i = 0; i < sampleLoadList.size(); i++) {
				HspLoader l = (HspLoader) sampleLoadList.get(i);

				if (HspDimensionLoader.class.isInstance(l)) {
					try {
						HspDimensionLoader dimLoader = (HspDimensionLoader) l;
						logger.fine("-------- parsing ------------ : {0}",
							l.getFileName());
						dimLoader.parse();
					} catch (Throwable x) {
						errors.add(x);
					}
				}
			}

			Vector vGlobalDuplicates_IT = new Vector();
			// Check for duplicates in the Planning dimensions
			for (int i = 0; i < sampleLoadList.size(); i++) {
				HspLoader l = (HspLoader) sampleLoadList.get(i);
				if (HspDimensionLoader.class.isInstance(l)) {
				HspDimensionLoader dimLoader = (HspDimensionLoader) l;

					// Only dimensions other than the twelve named ones, and with a non-blank file
					// name, are checked for duplicates.
					if (!(dimLoader.getName().equalsIgnoreCase(PP_ASSET_CLASS_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_ASSET_DETAIL_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_EMPLOYEE_DIM))
								&& !(dimLoader.getName()
								.equalsIgnoreCase(PP_PROJECT_ELEMENT_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_PROJECT_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_SCENARIO_DIM))
						&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_ENTITY_DIM))
						&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_VERSION_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_ACCOUNT_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_PERIOD_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_YEAR_DIM))
								&& !(dimLoader.getName()
										.equalsIgnoreCase(PP_JOB_DIM))
								&& !(dimLoader.getFileName()
								.trim()
								.compareTo("") == 0)) {

					logger.fine("-------- check for duplicates------------ :   {0}",
								dimLoader.getName());
					Vector vDuplicates = dimLoader.getDuplicateMembers();
					if (vDuplicates.size() != 0) {
						logger.fine("There are duplicate members in dimension:   {0}",
									dimLoader.getName());
						vGlobalDuplicates_IT.add(vDuplicates);
					}
				}
			}
			}
			// Example: duplicate lists [A, B] and [C] build a message ending in A, B, C after the
			// delete drops the final separator. Throwing here stops before any sample artifact is
			// loaded.
			if (vGlobalDuplicates_IT.size() != 0) {
				StringBuffer sb = new StringBuffer(
								"Cannot load Project Planning because there are duplicate members in planning: ");
				for (int ind = 0; ind < vGlobalDuplicates_IT.size(); ind++) {
					Vector duplicates = (Vector) vGlobalDuplicates_IT.elementAt(ind);
					for (int n = 0; n < duplicates.size(); n++) {
						sb.append((String) duplicates.elementAt(n));
						sb.append(", ");
					}
				}

				sb.delete(sb.length() - 2, sb.length());
				throw new Exception(sb.toString());

			}

			// Loads the queued smart lists and dimensions in order, collecting failures as the
			// first pass does.
			for (int i = 0; i < sampleLoadList.size(); i++) {
				HspLoader l = (HspLoader) sampleLoadList.get(i);
				l.getClass().getName();
				if (logger.isLogFineEnabled()){	
					logger.finer("-------- Loading------------ :   {0}",
									l.getFileName());
				}
				try {
					l.load();
				} catch (Throwable x) {
					errors.add(x);
					erroredArtifacts.add(l.getFileName());
				}
			}

			// Throws if any pass, including the data load settings and dimension parsing, recorded
			// a failure, so positions are set only after a clean load.
			checkErrors();

			setPerfOrder();
		} else {
			// Without a sample, this throws if the data load settings pass recorded a failure.
			checkErrors();
		}
		if (session != null) {
			session.setAttribute("status",
					HspMsgs.LABEL_APP_WIZARD_STATUS_REFRESH);
		}
		logger.finer("First Register CDFs with essbase");
		// Two refreshes in order: first with only updateCDF, then with create and processDatabase.
		// A failure in either throws HspException and skips what follows.
		refreshCube(false, false, true);
		logger.finer("Now refresh the database");
		refreshCube(true, true, false);

		if (isMultiCurrency) {
			logger.fine("Application is multi currency");
		} else {
			logger.fine("Application is single currency");
		}

		logger.finer("Completed initialization of Project Planning using language: [ {0} ]",
					localeStr);

	}

	/*
	 * Checks any errors after loading
	 */
	public void checkErrors() {

		// The lists are never cleared, so after one failure every later call throws again.
		if (errors != null && errors.size() > 0) {
			logger.finer("Error(s) while initializing Project Planning module...");
			for (int i = 0; i < errors.size(); i++) {
				Throwable x = errors.get(i);
				logger.throwing(x);
			}
			logger.finer("Following artifacts could not be loaded:  {0}",
					erroredArtifacts);
			throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FAILED);
		}

	}

	/*
	 * Sets locale
	 */
	private void setLocaleStr() {
		// locale for this VM
		Locale locale = java.util.Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		// Default from the VM language with English mapped to no suffix; the branches below refine
		// it.
		localeStr = (locale.getLanguage().equalsIgnoreCase("en")) ? ""
			: locale.getLanguage();
		// The Turkish user check comes first and so wins over the VM language. Examples: an
		// English VM with a Turkish user locale gives tr; a zh VM with country TW gives zh_TW; any
		// pt VM gives pt_BR; an English VM otherwise gives an empty suffix.
		if ("tr".equalsIgnoreCase(userLocale.getLanguage())
				&& !locale.getLanguage().equalsIgnoreCase(
					userLocale.getLanguage())) {

			localeStr = "tr";

		}
		else if ("zh".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "zh_" + locale.getCountry();
		} else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "pt_BR";
		}

		else if ("de".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "de";
		} else if ("ar".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "ar";
		} else if (!("en".equalsIgnoreCase(locale.getLanguage())))
			localeStr = "" + locale.getLanguage();

	}

	/**
	 * This method is use to refresh cube
	 * 
	 * @param create
	 *            boolean
	 * @param processDatabase
	 *            boolean
	 * @param updateCDF
	 *            boolean
	 * @throws HspException
	 *             if refresh fails
	 */
	public void refreshCube(boolean create, boolean processDatabase,
			boolean updateCDF) throws HspException {
		try {
			// Failures are logged and wrapped in HspException under the refresh-failed message
			// key, keeping the cause.
			planning.runCubeRefresh(create, processDatabase, updateCDF, 0);
		} catch (Exception e) {
			logger.finer("Error refreshing DB:");
			logger.throwing(e);
			throw new HspException("MSG_REFRESH_DB_FAILED_FOR_APP_CREATION", e);
		}
	}

	/**
	 * Set performance order for metadata dimensions
	 */
	public void setPerfOrder() {
		// Each call sets positions for the capital expense, workforce and project plan types, in
		// that order; Currency and HSP_Rates get positions only in multicurrency apps.
		setPositionInPlanning(PP_ACCOUNT_DIM, 0, 0, 0);
		setPositionInPlanning(PP_PERIOD_DIM, 1, 1, 1);
		setPositionInPlanning(PP_ENTITY_DIM, 4, 4, 4);
		setPositionInPlanning(PP_YEAR_DIM, 8, 8, 7);
		setPositionInPlanning(PP_SCENARIO_DIM, 9, 9, 8);
		setPositionInPlanning(PP_VERSION_DIM, 10, 10, 9);
		setPositionInPlanning(PP_PROJECT_DIM, 3, 3, 2);
		setPositionInPlanning(PP_PROJECT_ELEMENT_DIM, 0, 0, 3);
		setPositionInPlanning(PP_ASSET_CLASS_DIM, 5, 0, 0);
		setPositionInPlanning(PP_ASSET_DETAIL_DIM, 2, 0, 0);
		setPositionInPlanning(PP_JOB_DIM, 0, 5, 0);
		setPositionInPlanning(PP_EMPLOYEE_DIM, 0, 2, 0);
		if (isMultiCurrency) {
			setPositionInPlanning("Currency", 7, 6, 5);
			setPositionInPlanning("HSP_Rates", 6, 7, 6);
		}
	}

	public void setPositionInPlanning(String dimName, int posCapex,
			int posWrkforce, int posProject) {

		// A dimension the bean does not know is skipped. The dimension is cloned for update,
		// changed and saved; any exception is logged at finer level and swallowed, so the
		// remaining calls in setPerfOrder still run.
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		HspDimension dim = planning.getDimension(dimName);
		try {
			if (dim != null) {
				HspDimension newDim = (HspDimension) dim.cloneForUpdate();
				newDim.setPosition(mda.getCapExPlanType(), posCapex);
				newDim.setPosition(mda.getWorkforcePlanType(), posWrkforce);
				newDim.setPosition(mda.getProjectPlanType(), posProject);
				planning.saveDimension(newDim);
			}
		} catch (Exception e) {
			logger.finer("Could not set position for Dimension - " + dimName,
					e, new Object[] {});
		}

	}

	public void parseFileListXML(int industryType) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader();
		String modelXMLFileName = "";

		// Only type 6 names a file list, in an EPMA or classic form; for other types the name
		// stays empty. As in the currency variant, any failure is rethrown as HspRuntimeException
		// without the cause, and success replaces allFiles.
		switch (industryType) {

		case 6:
			if (isEPMADeployedApp) {
				modelXMLFileName = "epma_it_ppfilelist.xml";
			} else {
				modelXMLFileName = "it_ppfilelist.xml";
			}
			break;
		}
		try {
			URL ppFileListURL = HspUtils.findURL(modelXMLFileName);
			logger.finer("URL: {0}", ppFileListURL);
			HspFileListParserHandler ppFileListHandler = new HspFileListParserHandler(
					true);
			parser.setContentHandler(ppFileListHandler);
			InputStream in = ppFileListURL.openStream();
			try {
				parser.parse(new InputSource(HspUtils.createUTF8Reader(in)));
			} finally {
				in.close();
			}

			allFiles = ppFileListHandler.getFilesList();

		} catch (Exception e) {
			throw new HspRuntimeException(HspMsgs.MSG_PP_INIT_FILELIST);
		}
	}

	public String getTranslatedMemberName(String locale, String ID) {
		String translatedMemberName = null;
		Properties localeProps = null;

		try {
			// An empty locale reads the English file; otherwise the suffix is used as is, e.g. de
			// reads PP_memberNames_de.properties. The result is null when the file cannot be read,
			// when loadProperties returns null, or when the key is absent.
			if (locale.equals("")) {
				localeProps = HspUtils.loadProperties("PP_memberNames_en.properties");
			} else {
				localeProps = HspUtils.loadProperties("PP_memberNames_"+ locale +".properties");
			}

			if (localeProps != null){
				translatedMemberName = localeProps.getProperty(ID);
				System.out.println("translated Member Name " +  translatedMemberName);
			}

		} catch (IOException e) {
			logger.finer("Could not find the properties file for locale "
					+ locale + " in the jar");
		}
		return translatedMemberName;

	}

}
