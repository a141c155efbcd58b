/*
 * Governor contract: performHealthCheck measures criteria, and analyze throws
 * HspGovernorThresholdException on a breach.
 */
package com.brinera.planning.governor;

public interface HspGovernor {
		
	public HspHealthCheckCriteria performHealthCheck();
	
	public void analyze() throws HspGovernorThresholdException;
}
