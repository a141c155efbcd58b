/*
 * Health-checks a planning-unit dimension by building an HspPlanningUnitGovernor from the
 * dimension's root member and running its analyze. It reports the dimension's cache id, object
 * type and name, and has no children.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMDimension;

import java.util.ArrayList;

/**
 * This class health check the planning units exposed to a user.
 * 
 */
public class HspPlanningUnitHealthChecker extends HspAbstractHealthchecker {

	private final HspPMDimension pmDim;
	HspPlanningUnitHealthChecker(final HspPMDimension pmDim,
			final HyperionPlanningBean planning) {
		super(planning);
		this.pmDim = pmDim;
	}

	@Override
	protected void executeHealthCheck(final HspHealthCheckStatus healthCheckStatus) {
		final HspPlanningUnitGovernor puGovernor = new HspPlanningUnitGovernor(
				planning.getHspJS(),
				planning.getDimMember(pmDim.getId(), pmDim.getId()),
				planning.getSessionId());
		// executeHealthCheck sets no status itself. A threshold exception from analyze propagates
		// to the caller, and because this method declares no checked exceptions, that exception
		// type must be unchecked.
		puGovernor.analyze();
	}

	@Override
	protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
		return new ArrayList<HspAbstractHealthchecker>();
	}

	@Override
	protected int getArtifactId() {
		return pmDim.getIdForCache();
	}

	@Override
	protected int getArtifactType() {
		return pmDim.getObjectType();
	}

	@Override
	protected String getArtifactName() {
		return pmDim.getName();
	}
}
