/*
 * Contract for anything that runs a health check and may throw on failure.
 */
package com.brinera.planning.governor;

public interface HspHealthChecker {

	public void performHealthCheck() throws Exception;

}
