/*
 * Declares the helper services handed to a connector's initialize call: reporting an integer
 * status with error details, writing session-log lines, getting a temp folder name, and holding a
 * task updater, session ID and log4j Logger through setters and getters.
 */
package com.brinera.awb.datasync.connectors;

import org.apache.log4j.Logger;

public interface IDMEConnectorUtilities {

	public void setTaskUpdater(Object taskUpdater);

	public void updateStatus(int status, String errorDetails);

	public void writeToSessionLog(String message);

	public String getTempFolderName() throws Exception;

	public void setSessionID(String sessionID);

	public java.lang.String getSessionID();

	public org.apache.log4j.Logger getDMELogger();

	public void setDMELogger(org.apache.log4j.Logger dmeLoggerUtility);
}
