/*
 * Read-only management attributes reporting per-application usage counters and a business metrics
 * id; every getter may throw IOException.
 */
package com.brinera.planning;

import java.io.IOException;

public interface HspPlanningMXBean {
	public long getNumOfTimesCalcsLaunched() throws IOException ;
	public long getNumOfTimesFormsSaved() throws IOException;
	public long getNumOfTimesUsersLoggedIn() throws IOException;
	public long getNumOfTimesPUsProcessed() throws IOException ;
	public long getNumOfTimesCopyDataLaunched() throws IOException;
	public long getNumOfTimesCopyVersionLaunched() throws IOException;
	public long getBusinessMetricsId() throws IOException;

}
