/*
 * Works out warning and error thresholds for each health-check criterion and wraps them in
 * HspHealthCheckCriteria objects. getHealthCheckStatistics switches on the criterion id and asks
 * getWarningThresholdValue and getErrorThresholdValue for the two limits. Both delegate to
 * getWarningOrErrorThresholdValue, where a boolean picks the property name to read for the named
 * application; a stored property overrides the built-in constant. The composite criterion does no
 * lookup and only wraps the criteria passed in. Apart from constants the class holds no state, so
 * the shared instance from getInstance can serve any application name.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.sql.HspProperty;

public class HspHealthCheckCriteriaFactory {

	private static final long WARNING_THRESHOLD_NUM_OF_CELLS = 100000;

	private static final long ERROR_THRESHOLD_NUM_OF_CELLS = 250000;

	private static final int WARNING_THRESHOLD_NUM_OF_PUS = 50000;

	private static final int ERROR_THRESHOLD_NUM_OF_PUS = 75000;

	/**
	 * Evaluates to 102400; the error limit below evaluates to 358400.
	 */
	private static final long WARNING_THRESHOLD_BLOCK_SIZE = 100 * 1024;

	private static final long ERROR_THRESHOLD_BLOCK_SIZE = 350 * 1024;

	private static final int WARNING_THRESHOLD_FOR_NUM_DIMS = 10;

	private static final int ERROR_THRESHOLD_FOR_NUM_DIMS = 14;

	/**
	 * These member-count defaults have no error counterpart, so each one serves as both limits.
	 */
	private static final int WARNING_THRESHOLD_FOR_NUM_ACCOUNTS = 5 * 1000;

	private static final int WARNING_THRESHOLD_FOR_NUM_ENTITIES = 25 * 1000;

	private static final int WARNING_THRESHOLD_FOR_NUM_VERSIONS = 30;

	private static final int WARNING_THRESHOLD_FOR_NUM_SCENARIOS = 30;

	private static final int WARNING_THRESHOLD_FOR_NUM_YEARS = 20;

	private static final int WARNING_THRESHOLD_FOR_NUM_CURRENCIES = 50;

	private static final int WARNING_THRESHOLD_FOR_NUM_PERIODS = 65;

	private static final int WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS = 50 * 1000;

	/**
	 * Products such as 4 * 1000 * 1000 are computed in int and then widened to long. They fit
	 * easily, but factors pushing a product past Integer.MAX_VALUE would overflow before widening.
	 */
	private static final long WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS = 4 * 1000 * 1000;

	private static final long ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS = 5 * 1000 * 1000;

	public static final long DRYRUN_TIMEOUT_FOR_SYNC_NUM_BLOCKS = 5;
	
	private static final long WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES = 15;

	private static final long ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES = 20;

	

	private static final long WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS = 8 * 1000 * 1000;

	private static final long ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS = 10 * 1000 * 1000;

	public static final long DRYRUN_TIMEOUT_FOR_ASYNC_NUM_BLOCKS = 60;
	
	private static final long WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES = 15;

	private static final long ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES = 20;

	public static final int ERROR_THRESHOLD_VALIDATION_NUM_PAGES = 500;
	
	
	private static final long WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS = 2 * 1000 * 1000;

	private static final long ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS = 3 * 1000 * 1000;
	
	public static final long DRYRUN_TIMEOUT_FOR_CUBE_LINK_NUM_BLOCKS = 120;
	
	/**
	 * The single instance handed out by getInstance; there are no fields to share between callers.
	 */
	private static final HspHealthCheckCriteriaFactory DEFAULT_HEALTH_CHECK_STATISTICS_FACTORY = new HspHealthCheckCriteriaFactory();

	public static HspHealthCheckCriteriaFactory getInstance() {
		return DEFAULT_HEALTH_CHECK_STATISTICS_FACTORY;
	}

	private long getWarningThresholdValue(int criteria, String appName) {
		return getWarningOrErrorThresholdValue(criteria, appName, false);
	}

	private long getErrorThresholdValue(int criteria, String appName) {
		return getWarningOrErrorThresholdValue(criteria, appName, true);
	}

	/**
	 * Reads the threshold for the given criteria from the application properties,
	 * falling back to the built-in default when no property is stored.
	 */
	private long getWarningOrErrorThresholdValue(int criteria, String appName, boolean error) {
		HspProperty appPropertiesFromDB = null;
		// Each case makes one property lookup for the application and returns at once, so no case
		// falls through to the next.
		switch (criteria) {
		case HspConstants.GRID_NUM_OF_CELLS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_THRESHOLD_NUM_OF_CELLS" : "WARNING_THRESHOLD_NUM_OF_CELLS",
					appName);
			// Long.valueOf throws NumberFormatException if the stored text is not a plain integer;
			// a missing property falls back to the constant. For example, with no stored value and
			// error true, this returns 250000.
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_THRESHOLD_NUM_OF_CELLS
					: WARNING_THRESHOLD_NUM_OF_CELLS;
		case HspConstants.CALC_SYNC_NUM_OF_BLOCKS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS" : "WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS
					: WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS;
		case HspConstants.CALC_SYNC_NUM_OF_PASSES_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES" : "WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES
					: WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES;
		case HspConstants.CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS" : "WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS
					: WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS;
		case HspConstants.CALC_ASYNC_NUM_OF_PASSES_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES" : "WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES
					: WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES;
		case HspConstants.NUM_OF_PUS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_THRESHOLD_NUM_OF_PUS" : "WARNING_THRESHOLD_NUM_OF_PUS", appName);
			// The int defaults for this case and several below are widened to long by the
			// conditional expression.
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_THRESHOLD_NUM_OF_PUS
					: WARNING_THRESHOLD_NUM_OF_PUS;
		case HspConstants.PLAN_TYPE_BLOCK_SIZE_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_THRESHOLD_BLOCK_SIZE" : "WARNING_THRESHOLD_BLOCK_SIZE", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_THRESHOLD_BLOCK_SIZE
					: WARNING_THRESHOLD_BLOCK_SIZE;
		case HspConstants.PLAN_TYPE_NUM_OF_DIMS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_THRESHOLD_FOR_NUM_DIMS" : "WARNING_THRESHOLD_FOR_NUM_DIMS", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_THRESHOLD_FOR_NUM_DIMS
					: WARNING_THRESHOLD_FOR_NUM_DIMS;
		// From here the member-count cases read only the warning property and ignore the error
		// flag, so an error lookup returns the same value as a warning lookup.
		case HspConstants.NUM_OF_ACCOUNTS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_ACCOUNTS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue())
					: WARNING_THRESHOLD_FOR_NUM_ACCOUNTS;
		case HspConstants.NUM_OF_ENTITIES_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_ENTITIES", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_ENTITIES;
		case HspConstants.NUM_OF_SCENARIOS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_SCENARIOS", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_SCENARIOS;
		case HspConstants.NUM_OF_VERSIONS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_VERSIONS", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_VERSIONS;
		case HspConstants.NUM_OF_YEARS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_YEARS", appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_YEARS;
		case HspConstants.NUM_OF_CURRENCIES_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_CURRENCIES",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_CURRENCIES;
		case HspConstants.NUM_OF_PERIODS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_PERIODS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_PERIODS;
		case HspConstants.NUM_OF_CUSTOM_DIM_MBRS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB("WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS;
		// Like the sync and async block checks, cube-link blocks have separate properties for
		// warning and error.
		case HspConstants.CUBE_LINK_NUM_OF_BLOCKS_CRITERIA:
			appPropertiesFromDB = HspJSHomeImpl.getStaticHome().getAppPropertyFromDB(
					error ? "ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS" : "WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS",
					appName);
			return appPropertiesFromDB != null ? Long.valueOf(appPropertiesFromDB.getPropertyValue()) : error ? ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS
					: WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS;
		default:
			// An unknown criterion id gets -1 rather than an exception.
			return -1l;
		}
	}

	/**
	 * Builds the criteria object for one check id, with its warning limit, error limit and the
	 * message key used for details. Each threshold case makes two property reads, one per limit.
	 * individualStatistics is read only for COMPOSITE_CRITERIA.
	 */
	public HspHealthCheckCriteria getHealthCheckStatistics(String appName, int criteria,
			HspHealthCheckCriteria... individualStatistics) {

		switch (criteria) {
		case HspConstants.GRID_NUM_OF_CELLS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_GRID_NUM_OF_CELLS_CRITERIA_DETAILS");
		case HspConstants.COMPOSITE_CRITERIA:
			// No thresholds are looked up here; the composite holds only the supplied criteria,
			// and the varargs array is empty when none are passed.
			return new HspCompositeHealthCheckCriteria(individualStatistics);
		case HspConstants.CALC_SYNC_NUM_OF_BLOCKS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_GRID_NUM_OF_BLOCKS_CRITERIA_DETAILS");
		// Sync and async pass checks share one message key, but each reads its own thresholds
		// because the criterion id is passed through.
		case HspConstants.CALC_ASYNC_NUM_OF_PASSES_CRITERIA:
		case HspConstants.CALC_SYNC_NUM_OF_PASSES_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_GRID_NUM_OF_PASSES_CRITERIA_DETAILS");
		// Uses the same message key as the sync block check, with the async thresholds.
		case HspConstants.CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_GRID_NUM_OF_BLOCKS_CRITERIA_DETAILS");

		case HspConstants.NUM_OF_PUS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_GRID_NUM_OF_PUS_CRITERIA_DETAILS");
		case HspConstants.PLAN_TYPE_BLOCK_SIZE_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_BLOCK_SIZE_DETAILS");
		case HspConstants.PLAN_TYPE_NUM_OF_DIMS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_NUM_OF_DIMS_DETAILS");
		case HspConstants.NUM_OF_ACCOUNTS_CRITERIA:
		case HspConstants.NUM_OF_ENTITIES_CRITERIA:
		case HspConstants.NUM_OF_SCENARIOS_CRITERIA:
		case HspConstants.NUM_OF_VERSIONS_CRITERIA:
		case HspConstants.NUM_OF_YEARS_CRITERIA:
		case HspConstants.NUM_OF_CURRENCIES_CRITERIA:
		case HspConstants.NUM_OF_PERIODS_CRITERIA:
		case HspConstants.NUM_OF_CUSTOM_DIM_MBRS_CRITERIA:
			// member-count criteria only have a warning threshold
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getWarningThresholdValue(criteria, appName), criteria,
					"MSG_NUM_OF_DIM_MBRS_DETAILS");
		case HspConstants.CUBE_LINK_NUM_OF_BLOCKS_CRITERIA:
			return new HspHealthCheckCriteria(getWarningThresholdValue(criteria, appName), getErrorThresholdValue(criteria, appName), criteria,
					"MSG_CUBE_LINK_NUM_OF_BLOCKS_CRITERIA_DETAILS");
		default:
			// An unrecognised id gets a criteria object built by the no-argument constructor, with
			// no property lookup.
			return new HspHealthCheckCriteria();
		}

	}
}
