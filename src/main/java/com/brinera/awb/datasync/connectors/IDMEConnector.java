/*
 * Declares what a data-sync connector offers: setup from properties and a utilities helper,
 * connect and disconnect, a stream-to-stream query, a payload submit and a wait that both take a
 * retry flag, and reporting of a log URL and a completion status.
 */
package com.brinera.awb.datasync.connectors;

import java.io.InputStream;
import java.util.Properties;

public interface IDMEConnector {

	/**
	 * The status codes step by one from SUCCEEDED, so they run 0, 1, 2, 3 and 4 through UNKNOWN.
	 */
	public final static int SUCCEEDED = 0;

	public final static int SUCCEEDED_WITH_ERRORS = SUCCEEDED + 1;

	public final static int FAILED = SUCCEEDED_WITH_ERRORS + 1;

	public final static int CANCELLED = SUCCEEDED_WITH_ERRORS + 2;

	public final static int UNKNOWN = SUCCEEDED_WITH_ERRORS + 3;

	public void initialize(Properties connectorProperties, IDMEConnectorUtilities iDMEConnectorUtilities);

	public void doConnect(String Username, String Password) throws java.lang.Exception;

	public void doDisconnect() throws java.lang.Exception;

	public java.io.InputStream doQuery(java.io.InputStream query) throws java.lang.Exception;

	public void doSubmit(java.io.InputStream Payload, boolean isRetry) throws java.lang.Exception;

	public void waitForFinish(boolean isRetry) throws java.lang.Exception;
	
	public String getLogFileURL() ;

	public int getCompletionStatus();
}
