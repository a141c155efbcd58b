/*
 * Keeps one mutable set of application creation choices, each field starting at its default, and
 * offers checks for the application name and calendar prefix. The three standard plan types are
 * stored as two parallel arrays, enabled flags and names, and getStandardPlanTypes turns them into
 * the list of enabled names. The reference application methods overwrite the year and plan type
 * fields that the calendar and plan type setters also write, so whichever call comes last wins.
 * resetReferenceAppSettings puts the years and standard plan types back to their defaults.
 */
package com.brinera.planning.appdeploy;

import com.brinera.planning.HspBannerMessage;
import com.brinera.planning.sql.HspCurrency;

/**
 * Holds the choices collected for creating an application, by the create application wizard, the
 * administration pages or an application definition XML, until HspManageAppSession creates the
 * application from them.
 */
public class HspCreateAppSettings {

	/**
	 * The reference (demo) application covers the nine years from 2009 and has the three
	 * standard plan types under their default names.
	 */
	private static final int REFERENCE_APP_START_YEAR = 2009;
	private static final int REFERENCE_APP_NUMBER_YEARS = 9;

	/**
	 * Template only: the settings never hold this array itself, but a clone of it, so changing an
	 * element of the array that getStandardPlanTypeName returns cannot change the defaults.
	 */
	private static final String[] DEFAULT_PLAN_TYPE_NAMES = { "Plan1", "Plan2", "Plan3" };

	/**
	 * Characters an Essbase application name, and so a Planning application name, may not hold.
	 */
	private static final String INVALID_NAME_CHARACTERS = "\\/*?\"<>|.,;:=+[]{}()'&%$#@~`^! \t";
	/**
	 * Only isValidApplicationName checks this limit; a calendar prefix has no length check. For
	 * example "Finance12" has nine characters and is rejected.
	 */
	private static final int MAX_APPLICATION_NAME_LENGTH = 8;

	private int whichWizardPage = 1;
	private HspBannerMessage informationMessage;
	private String planningBaseUrl;

	private String applicationName;
	private String description;
	private String dataSource;
	private String clusterName;
	private String SS_project;
	/**
	 * Any string is accepted by the setter; nothing here checks it against the listed types.
	 */
	private String applicationType = "GenApp";
	private boolean referenceApp = false;
	private int calcEngineOptions = 2;

	/**
	 * 3 monthly, 4 quarterly, 1 custom.
	 */
	private int calendarType = 3;
	private String customCalendarPrefix;
	private int customCalendarPeriods;
	/**
	 * Computed when each settings object is created; resetReferenceAppSettings asks for it again
	 * rather than keeping this first value.
	 */
	private int fiscalStartYear = HspManageAppSession.getDefaultStartYear();
	private int fiscalStartPeriod = 1;
	private int weeklyDistribution = 0;
	private int fiscalCalendarYear = 1;
	/**
	 * setReferenceAppYears raises this to nine and resetReferenceAppSettings sets it back to one.
	 */
	private int numberYears = 1;
	private boolean applicationSupportsAllYearsParent = false;
	private boolean addPeriodsToYearTotal = true;

	/**
	 * Null means the predefined default currency.
	 */
	private HspCurrency defaultCurrency;
	private boolean applicationSupportsMultipleCurrencies = false;

	/**
	 * Parallel to standardPlanTypeName: index 0, 1 and 2 are the first, second and third standard
	 * plan types. Only the first is enabled by default.
	 */
	private boolean[] standardPlanTypeEnabled = { true, false, false };
	private String[] standardPlanTypeName = DEFAULT_PLAN_TYPE_NAMES.clone();

	private boolean aso1Enabled = false;
	private String aso1EssAppName;
	private String aso1PlanTypeName;
	private boolean workforceEnabled = false;
	private String workforcePlanTypeName;
	private boolean capexEnabled = false;
	private String capexPlanTypeName;
	private boolean psbEnabled = false;
	private String psbPlanTypeName;
	private int psbModel = 0;
	private boolean projectEnabled = false;
	private String projectPlanTypeName;
	private boolean lrpEnabled = false;
	/**
	 * Created with the settings and never replaced, as there is no setter; callers fill it in
	 * through getLRPAppSettings.
	 */
	private HspCreateLRPAppSettings LRPAppSettings = new HspCreateLRPAppSettings();
	private boolean dpBREnabled = false;
	private boolean extXactEnabled = false;
	/**
	 * Industry sample of the application; -1 for none.
	 */
	private int industryType = -1;

	public int getWhichWizardPage() {
		return whichWizardPage;
	}

	public void setWhichWizardPage(int whichWizardPage) {
		this.whichWizardPage = whichWizardPage;
	}

	/**
	 * The message the wizard shows on the given page.
	 */
	public void setInformationMessage(int page, String text, String image) {
		// Each call replaces the previous message, so the wizard shows only the latest one.
		this.informationMessage = new HspBannerMessage(page, text, image, -1);
	}

	public HspBannerMessage getInformationMessage() {
		return informationMessage;
	}

	public String getPlanningBaseUrl() {
		return planningBaseUrl;
	}

	public void setPlanningBaseUrl(String planningBaseUrl) {
		this.planningBaseUrl = planningBaseUrl;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * A name of one to eight characters, none of them a space or a character Essbase does not
	 * allow in application names.
	 */
	public boolean isValidApplicationName(String name) {
		// The null check comes first, so length() is never called on null; isValidName then
		// rejects the empty name. For example "Plan1" passes, while "PLAN 1" fails on its space.
		return name != null && name.length() <= MAX_APPLICATION_NAME_LENGTH && isValidName(name);
	}

	/**
	 * A custom calendar prefix is used in member names, so it follows the same character rules.
	 */
	public boolean isValidPrefixName(String prefix) {
		// Same character rules as an application name but no length limit, so a long prefix passes
		// if its characters are allowed.
		return prefix != null && isValidName(prefix);
	}

	/**
	 * Callers must pass a non-null name; both public checks test for null before calling.
	 */
	private static boolean isValidName(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Control characters such as a newline are rejected even though they are not in
			// INVALID_NAME_CHARACTERS; tab appears in both. For example "Q1.2" fails on the '.'
			// and the loop stops at the first bad character.
			if (Character.isISOControl(c) || INVALID_NAME_CHARACTERS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getSS_project() {
		return SS_project;
	}

	public void setSS_project(String SS_project) {
		this.SS_project = SS_project;
	}

	/**
	 * GenApp, PSBApp, PBBApp, RefApp or LRPApp.
	 */
	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public boolean isReferenceApp() {
		return referenceApp;
	}

	public void setReferenceApp(boolean referenceApp) {
		this.referenceApp = referenceApp;
	}

	public void setReferenceAppStartYear() {
		// Changes only the start year; numberYears keeps whatever the calendar page set.
		this.fiscalStartYear = REFERENCE_APP_START_YEAR;
	}

	/**
	 * The reference application's years replace any chosen in the calendar page.
	 */
	public void setReferenceAppYears() {
		this.fiscalStartYear = REFERENCE_APP_START_YEAR;
		this.numberYears = REFERENCE_APP_NUMBER_YEARS;
	}

	/**
	 * The reference application has the three standard plan types and no module plan types.
	 */
	public void setReferenceAppPlanTypes() {
		// Goes through setPlanTypes, so fresh arrays replace the old ones and all three plan types
		// end up enabled under their default names.
		setPlanTypes(true, DEFAULT_PLAN_TYPE_NAMES[0], true, DEFAULT_PLAN_TYPE_NAMES[1], true, DEFAULT_PLAN_TYPE_NAMES[2]);
		// The module flags are cleared but the module plan type names are kept, so turning a
		// module on again later still finds its earlier name.
		this.aso1Enabled = false;
		this.workforceEnabled = false;
		this.capexEnabled = false;
		this.psbEnabled = false;
		this.projectEnabled = false;
		this.lrpEnabled = false;
	}

	/**
	 * Leaves the reference application: its years and plan types go back to the defaults.
	 */
	public void resetReferenceAppSettings() {
		// Does not turn the module flags back on; any that setReferenceAppPlanTypes cleared stay
		// false.
		this.referenceApp = false;
		this.fiscalStartYear = HspManageAppSession.getDefaultStartYear();
		this.numberYears = 1;
		// New arrays rather than edits in place, so arrays a caller got earlier from the getters
		// keep their old values.
		this.standardPlanTypeEnabled = new boolean[] { true, false, false };
		this.standardPlanTypeName = DEFAULT_PLAN_TYPE_NAMES.clone();
	}

	public int getCalcEngineOptions() {
		return calcEngineOptions;
	}

	public void setCalcEngineOptions(int calcEngineOptions) {
		this.calcEngineOptions = calcEngineOptions;
	}

	public int getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(int calendarType) {
		this.calendarType = calendarType;
	}

	public String getCustomCalendarPrefix() {
		return customCalendarPrefix;
	}

	public void setCustomCalendarPrefix(String customCalendarPrefix) {
		this.customCalendarPrefix = customCalendarPrefix;
	}

	public int getCustomCalendarPeriods() {
		return customCalendarPeriods;
	}

	public void setCustomCalendarPeriods(int customCalendarPeriods) {
		this.customCalendarPeriods = customCalendarPeriods;
	}

	public int getFiscalStartYear() {
		return fiscalStartYear;
	}

	public void setFiscalStartYear(int fiscalStartYear) {
		this.fiscalStartYear = fiscalStartYear;
	}

	public int getFiscalStartPeriod() {
		return fiscalStartPeriod;
	}

	public void setFiscalStartPeriod(int fiscalStartPeriod) {
		this.fiscalStartPeriod = fiscalStartPeriod;
	}

	public int getWeeklyDistribution() {
		return weeklyDistribution;
	}

	public void setWeeklyDistribution(int weeklyDistribution) {
		this.weeklyDistribution = weeklyDistribution;
	}

	public int getFiscalCalendarYear() {
		return fiscalCalendarYear;
	}

	public void setFiscalCalendarYear(int fiscalCalendarYear) {
		this.fiscalCalendarYear = fiscalCalendarYear;
	}

	public int getNumberYears() {
		return numberYears;
	}

	public void setNumberYears(int numberYears) {
		this.numberYears = numberYears;
	}

	public boolean isApplicationSupportsAllYearsParent() {
		return applicationSupportsAllYearsParent;
	}

	public void setApplicationSupportsAllYearsParent(boolean applicationSupportsAllYearsParent) {
		this.applicationSupportsAllYearsParent = applicationSupportsAllYearsParent;
	}

	/**
	 * Whether the base time periods are added under YearTotal once the application exists.
	 */
	public boolean addPeriodsToYearTotal() {
		// Defaults to true, so the periods are added unless a caller turns it off.
		return addPeriodsToYearTotal;
	}

	public void setAddPeriodsToYearTotal(boolean addPeriodsToYearTotal) {
		this.addPeriodsToYearTotal = addPeriodsToYearTotal;
	}

	public HspCurrency getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(HspCurrency defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	public boolean isApplicationSupportsMultipleCurrencies() {
		return applicationSupportsMultipleCurrencies;
	}

	public void setApplicationSupportsMultipleCurrencies(boolean applicationSupportsMultipleCurrencies) {
		this.applicationSupportsMultipleCurrencies = applicationSupportsMultipleCurrencies;
	}

	public void setPlanTypes(boolean plan1Enabled, String plan1Name, boolean plan2Enabled, String plan2Name,
							 boolean plan3Enabled, String plan3Name) {
		// Builds new arrays on each call instead of writing into the current ones; arrays handed
		// out earlier by the getters are left as they were.
		this.standardPlanTypeEnabled = new boolean[] { plan1Enabled, plan2Enabled, plan3Enabled };
		this.standardPlanTypeName = new String[] { plan1Name, plan2Name, plan3Name };
	}

	/**
	 * Enabled flags of the three standard plan types; the array itself, so changes show here.
	 */
	public boolean[] getStandardPlanTypeEnabled() {
		return standardPlanTypeEnabled;
	}

	public void setStandardPlanTypeEnabled(boolean[] standardPlanTypeEnabled) {
		// Stores the caller's array as given, with no copy, so later changes the caller makes to
		// it show in these settings.
		this.standardPlanTypeEnabled = standardPlanTypeEnabled;
	}

	/**
	 * Names of the three standard plan types, enabled or not; the array itself.
	 */
	public String[] getStandardPlanTypeName() {
		return standardPlanTypeName;
	}

	public void setPlanTypeName(String[] standardPlanTypeName) {
		// Stores the given array with no copy. getStandardPlanTypes reads a name for every enabled
		// index, so this array must be at least as long as the enabled flags.
		this.standardPlanTypeName = standardPlanTypeName;
	}

	/**
	 * Names of the enabled standard plan types, in order.
	 */
	public String[] getStandardPlanTypes() {
		// First pass only counts the enabled flags, so the result array can be made exactly the
		// right size.
		int count = 0;
		for (int i = 0; i < standardPlanTypeEnabled.length; i++) {
			if (standardPlanTypeEnabled[i]) {
				count++;
			}
		}
		String[] planTypes = new String[count];
		int next = 0;
		// Second pass copies the names of the enabled plan types in index order. For example flags
		// {true, false, true} with the default names give count 2 and the result {"Plan1",
		// "Plan3"}; if no flag is set the result is an empty array, not null.
		for (int i = 0; i < standardPlanTypeEnabled.length; i++) {
			if (standardPlanTypeEnabled[i]) {
				planTypes[next++] = standardPlanTypeName[i];
			}
		}
		return planTypes;
	}

	public boolean isAso1Enabled() {
		return aso1Enabled;
	}

	public void setAso1Enabled(boolean aso1Enabled) {
		this.aso1Enabled = aso1Enabled;
	}

	public String getAso1EssAppName() {
		return aso1EssAppName;
	}

	public void setAso1EssAppName(String aso1EssAppName) {
		this.aso1EssAppName = aso1EssAppName;
	}

	public String getAso1PlanTypeName() {
		return aso1PlanTypeName;
	}

	public void setAso1PlanTypeName(String aso1PlanTypeName) {
		this.aso1PlanTypeName = aso1PlanTypeName;
	}

	public boolean isWorkforceEnabled() {
		return workforceEnabled;
	}

	public void setWorkforceEnabled(boolean workforceEnabled) {
		this.workforceEnabled = workforceEnabled;
	}

	public String getWorkforcePlanTypeName() {
		return workforcePlanTypeName;
	}

	public void setWorkforcePlanTypeName(String workforcePlanTypeName) {
		this.workforcePlanTypeName = workforcePlanTypeName;
	}

	public boolean isCapexEnabled() {
		return capexEnabled;
	}

	public void setCapexEnabled(boolean capexEnabled) {
		this.capexEnabled = capexEnabled;
	}

	public String getCapexPlanTypeName() {
		return capexPlanTypeName;
	}

	public void setCapexPlanTypeName(String capexPlanTypeName) {
		this.capexPlanTypeName = capexPlanTypeName;
	}

	public boolean isPsbEnabled() {
		return psbEnabled;
	}

	public void setPsbEnabled(boolean psbEnabled) {
		this.psbEnabled = psbEnabled;
	}

	public String getPsbPlanTypeName() {
		return psbPlanTypeName;
	}

	public void setPsbPlanTypeName(String psbPlanTypeName) {
		this.psbPlanTypeName = psbPlanTypeName;
	}

	/**
	 * Public sector workforce model, 1 to 3; 0 for none.
	 */
	public int getPsbModel() {
		return psbModel;
	}

	public void setPsbModel(int psbModel) {
		this.psbModel = psbModel;
	}

	public boolean isProjectEnabled() {
		return projectEnabled;
	}

	public void setProjectEnabled(boolean projectEnabled) {
		this.projectEnabled = projectEnabled;
	}

	public String getProjectPlanTypeName() {
		return projectPlanTypeName;
	}

	public void setProjectPlanTypeName(String projectPlanTypeName) {
		this.projectPlanTypeName = projectPlanTypeName;
	}

	public boolean isLrpEnabled() {
		return lrpEnabled;
	}

	public void setLrpEnabled(boolean lrpEnabled) {
		this.lrpEnabled = lrpEnabled;
	}

	public HspCreateLRPAppSettings getLRPAppSettings() {
		// Returns the object itself, so changes the caller makes to it are kept in these settings.
		return LRPAppSettings;
	}

	public boolean isDpBREnabled() {
		return dpBREnabled;
	}

	public void setDpBREnabled(boolean dpBREnabled) {
		this.dpBREnabled = dpBREnabled;
	}

	public boolean isExtXactEnabled() {
		return extXactEnabled;
	}

	public void setExtXactEnabled(boolean extXactEnabled) {
		this.extXactEnabled = extXactEnabled;
	}

	public int getIndustryType() {
		return industryType;
	}

	public void setIndustryType(int industryType) {
		this.industryType = industryType;
	}
}
