/*
 * Evaluates a planning-unit count against the thresholds of factory criteria 8 for the
 * application. One constructor takes a root member whose descendants are counted; the other takes
 * a precomputed count. analyze runs performHealthCheck and throws HspGovernorThresholdException,
 * carrying the thresholds and the value, when in health check mode or when the value is in the
 * error range.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;

/**
 * This class will evaluate the number of planning units against the configured thresholds.
 * 
 */
public class HspPlanningUnitGovernor implements HspGovernor {

	private final HspJS hspJS;
	private HspMember pmDimRootMbr = null;
	/**
	 * The value -1 means no count was given. Only a positive count is applied, so with a null root
	 * and a count of 0 or less the criteria keeps the value the factory supplied.
	 */
	private int numPUs = -1;
	private final int sessionId;

	public HspPlanningUnitGovernor(final HspJS hspJS,
			final HspMember pmDimRootMbr, final int sessionId) {
		this.hspJS = hspJS;
		this.pmDimRootMbr = pmDimRootMbr;
		this.sessionId = sessionId;
	}

	public HspPlanningUnitGovernor(final HspJS hspJS, final int numPUs,
			final int sessionId) {
		this.hspJS = hspJS;
		this.numPUs = numPUs;
		this.sessionId = sessionId;
	}

	@Override
	public HspHealthCheckCriteria performHealthCheck() {
		final HspHealthCheckCriteria statistics = HspHealthCheckCriteriaFactory
				.getInstance().getHealthCheckStatistics(
						hspJS.getAppName(), 8);
		// The root member takes precedence over numPUs when both are available.
		if (pmDimRootMbr != null) {
			statistics.setCurrentValue(pmDimRootMbr.getDescendants(true, true)
					.size());
		} else if (numPUs > 0) {
			statistics.setCurrentValue(numPUs);
		}
		return statistics;
	}

	@Override
	public void analyze() throws HspGovernorThresholdException {
		final HspHealthCheckCriteria statistics = performHealthCheck();
		// In health check mode this throws even when the value is healthy, so the caller always
		// receives the thresholds.
		if (HspSystemHealthChecker.isRunningInHealthCheckMode()
				|| statistics.isValueInErrorRange()) {
			final Properties params = new java.util.Properties();
			params.setProperty("ERROR_THRESHOLD",
					String.valueOf(statistics.getErrorThreshold()));
			params.setProperty("WARN_THRESHOLD",
					String.valueOf(statistics.getWarningThreshold()));
			params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
			params.put("CHECK_CRITERIA", statistics);
			throw new HspGovernorThresholdException(
					"MSG_PU_GOVERNOR_THRESHOLD_EXCEEDED", params);
		}
	}
}
