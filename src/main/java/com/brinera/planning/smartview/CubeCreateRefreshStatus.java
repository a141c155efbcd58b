package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspCubeRefreshTask;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Cube create/refresh status
 */

public final class CubeCreateRefreshStatus {
    /**
     * writeStatus reads every field of this task inside one synchronized block on it. Code that
     * changes the task under the same monitor cannot interleave with a status write.
     */
    private final HspCubeRefreshTask cubeRefreshTask;

    private final HspBaseMsgs baseMsgs;

    // These constants are used as element/attribute names in the
    // xml response (output).
    private static final String CUBE_REFRESH_ERROR_MSG = "errorMsg";

    private static final String CUBE_REFRESH_STEP = "step";

    private static final String CUBE_REFRESH_STEP_DESCRIPTION = "stepDescription";

    private static final String CUBE_REFRESH_STATUS = "status";

    private static final String CUBE_REFRESH_ELAPSED_TIME = "elapsedTime";

    // The following constants are used as strings sent to the client for the
    // state of the cube refresh/create process.
    private static final String CUBE_REFRESH_STATE_NONE = "none";

    private static final String CUBE_REFRESH_STATE_WORKING = "working";

    private static final String CUBE_REFRESH_STATE_DONE = "done";

    private static final String CUBE_REFRESH_STATE_ERROR = "error";

    private static final String CUBE_REFRESH_STATE_UNKNOWN = "unknown";

    private static final String CUBE_REFRESH_SECURITY_FILTERS = "securityFilters";

    private static final String CUBE_REFRESH_SHARED_MBRS = "sharedMembers";

    private static final String CUBE_REFRESH_VALIDATE = "validate";

    private static final String CUBE_REFRESH_UPDATE_CDF = "updateCDF";

    private static final String CUBE_REFRESH_WARNING = "refreshWarning";

    private static final String CUBE_CREATE_WARNING = "createWarning";

    private static final String LABEL_DATABASE = "lblDatabase";

    private static final String LABEL_UPDATE_CDF = "lblUpdateCDF";

    private static final String LABEL_SECURITY_FILTERS = "lblSecurityFilters";

    private static final String LABEL_SHARED_MEMBERS = "lblSharedMembers";

    private static final String LABEL_VALIDATE_LIMIT = "lblValidateLimit";

    private static final String LABEL_CREATE_DATABASE = "lblCreateDatabase";

    private static final String LABRL_REFRESH_DATABASE = "lblRefreshDatabase";

    private static final String LABEL_EDIT = "lblEdit";

    private static final String LABEL_CREATE = "lblCreate";

    private static final String LABEL_CANCEL = "lblCancel";

    private static final String LABEL_REFRESH = "lblRefresh";

    private static final String LABEL_RUN_IN_BACKGROUD = "lblRunInBackground";

    private static final String LABEL_ESSBASE_ERROR_CODE = "lblEssbaseErrorCode";
    
    private static final String LABEL_CUBE_CREATE_REFRESH_IN_PROGRESS = "lblCubeCreateRefreshInProgress";

    // The most recent error message and the cached step-of-steps prefix.
    private String errorMessage;

    /**
     * This is the step message template followed by ": ". formatStepString fills %STEP% and
     * %STEPS% into a new string each time and never changes the template.
     */
    private String stepOfStepsStr;

    /**
     * Creates a new CubeCreateRefreshStatus instance.
     * 
     * @param cubeRefreshTask The cube refresh task to report status for.
     * @param baseMsgs Resource bundle.
     */
    public CubeCreateRefreshStatus(HspCubeRefreshTask cubeRefreshTask, HspBaseMsgs baseMsgs) {
	this.cubeRefreshTask = cubeRefreshTask;
	this.baseMsgs = baseMsgs;
	stepOfStepsStr = baseMsgs.MSG_CUBE_REFRESH_STEP_OF_STEPS + ": ";
    }

    /**
     * Fills in the cube create/refresh task status information into the given
     * xml response.
     * 
     * @param response The xml response to write the status info to.
     * @param startTime The time when the task was started.
     * @return true if the cube create/refresh task is finished, false otherwise.
     */
    public boolean writeStatus(XMLResponse response, long startTime) throws IOException, SAXException {
	long elapsedTime = 0;
	boolean done = false;

	// A startTime of 0 leaves the elapsed time at 0, which formats as an empty string. A negative
	// difference formats as "Unknown".
	if (startTime != 0) {
	    elapsedTime = System.currentTimeMillis() - startTime;
	}
	synchronized (cubeRefreshTask) {
	    done = cubeRefreshTask.isFinished();
	    response.data(CUBE_REFRESH_STATUS, getStateString(cubeRefreshTask.getState()));
	    // The step is sent as a whole percentage using integer division, for example step 3 of 8
	    // gives 37. A step count of 0 throws ArithmeticException.
	    response.data(CUBE_REFRESH_STEP, Integer.toString(100 * cubeRefreshTask.getStep()
		    / cubeRefreshTask.getNumSteps()));
	    response.data(CUBE_REFRESH_STEP_DESCRIPTION, formatStepString(cubeRefreshTask));
	    response.data(CUBE_REFRESH_ELAPSED_TIME, formatElapsedTime(elapsedTime));
	    // errorMessage is set only when the task has an error and is never cleared, so getErrorMsg
	    // returns the last error seen by any writeStatus call.
	    if (cubeRefreshTask.getError() != null) {
		errorMessage = formatErrorMsg(cubeRefreshTask.getError());
		response.data(CUBE_REFRESH_ERROR_MSG, errorMessage);
		// Essbase errors also send their numeric result code next to the message.
		if (cubeRefreshTask.getError() instanceof EssbaseException) {
		    response.data(LABEL_ESSBASE_ERROR_CODE, Long.toString(((EssbaseException) cubeRefreshTask.getError())
			    .getResultCode()));
		}
	    }
	}
	return done;
    }

    /**
     * Writes status into the given xml response when state is idle.
     * 
     * @param response
     * @return Always true since the task isn't running.
     * @throws IOException
     * @throws SAXException
     */
    public boolean writeIdleStatus(XMLResponse response) throws IOException, SAXException {
	// Only the status "none" is written. No step, time or error elements are sent.
	response.data(CUBE_REFRESH_STATUS, CUBE_REFRESH_STATE_NONE);
	return true;
    }

    /**
     * write labels and warning messages used for UI objects
     * @param response - xml response
     * @param secSharedMbrs - flag whether shared member security is switched on
     * or off.
     * @throws IOException
     * @throws SAXException
     */
    public void writeUIControlsInfo(XMLResponse response, boolean secSharedMbrs) throws IOException, SAXException {

	// set default values to checkbox states.
	response.data(CUBE_REFRESH_SECURITY_FILTERS, "0");
	// Only the shared-members checkbox reflects the current config. The other checkboxes always
	// start unchecked.
	response.data(CUBE_REFRESH_SHARED_MBRS, (secSharedMbrs) ? "1" : "0");
	response.data(CUBE_REFRESH_VALIDATE, "0");
	response.data(CUBE_REFRESH_UPDATE_CDF, "0");

	// set elapsed time to empty
	response.emptyElement(CUBE_REFRESH_ELAPSED_TIME);

	// UI labels and warnings
	response.data(CUBE_REFRESH_WARNING, baseMsgs.MSG_CUBE_REFRESH_WARN);
	response.data(CUBE_CREATE_WARNING, baseMsgs.MSG_CUBE_CREATE_WARN);
	response.data(LABEL_DATABASE, baseMsgs.LABEL_DATABASE);
	response.data(LABEL_UPDATE_CDF, baseMsgs.LABEL_UPDATE_PLANNING_CDF);
	response.data(LABEL_SECURITY_FILTERS, baseMsgs.LABEL_SECURITY_FILTERS);
	response.data(LABEL_SHARED_MEMBERS, baseMsgs.LABEL_SHARED_MEMBERS);
	response.data(LABEL_VALIDATE_LIMIT, baseMsgs.LABEL_VALIDATE_LIMIT);
	response.data(LABEL_CREATE_DATABASE, baseMsgs.LABEL_CREATE_DATABASE);
	response.data(LABRL_REFRESH_DATABASE, baseMsgs.LABEL_REFRESH_DATABASE);
	response.data(LABEL_EDIT, baseMsgs.LABEL_EDIT);
	response.data(LABEL_CREATE, baseMsgs.LABEL_CREATE);
	response.data(LABEL_CANCEL, baseMsgs.LABEL_CANCEL);
	response.data(LABEL_REFRESH, baseMsgs.LABEL_REFRESH);
	response.data(LABEL_RUN_IN_BACKGROUD, baseMsgs.RUN_IN_BACKGROUND);
	response.data(LABEL_CUBE_CREATE_REFRESH_IN_PROGRESS, baseMsgs.LABEL_REFRESH_IN_PROGRESS);
    }

    /**
     * @return Human-readable error message describing the most recent error
     * caused by this operation. May return null.
     */
    public String getErrorMsg() {
	return errorMessage;
    }

    /**
     * States 0 to 3 map to the client strings, and any other value gives "unknown".
     * getStateLocalizedString uses the same numbering, so the two must change together.
     */
    private String getStateString(int currentState) {
	if (currentState == 0)
	    return CUBE_REFRESH_STATE_NONE;
	else if (currentState == 1)
	    return CUBE_REFRESH_STATE_WORKING;
	else if (currentState == 2)
	    return CUBE_REFRESH_STATE_DONE;
	else if (currentState == 3)
	    return CUBE_REFRESH_STATE_ERROR;
	else
	    return CUBE_REFRESH_STATE_UNKNOWN;
    }

    /**
     * @return Returns the current state as a string for this job.
     */
    private String getStateLocalizedString(int currentState) {
	// This uses the same state numbering as getStateString, but returns labels from the message
	// bundle.
	if (currentState == 0)
	    return baseMsgs.LABEL_STEP_NOT_STARTED;
	else if (currentState == 1)
	    return baseMsgs.LABEL_RUNNING;
	else if (currentState == 2)
	    return baseMsgs.LABEL_SUCCEEDED;
	else if (currentState == 3)
	    return baseMsgs.LABEL_FAILED;
	else
	    return baseMsgs.LABEL_UNKNOWN_STATE;
    }

    /**
     * @param time The elapsed time in milliseconds.
     * @return String representation of the elapsed time, omitting hour and
     * minute fields that have value zero.
     */
    private String formatElapsedTime(long time) {
	// For 3725000 ms the result is "1 hour 2 minutes 5 " followed by LABEL_SECOND. Hour and minute
	// words are fixed English with a plural "s" when not 1. Under 10 ms the result is an empty
	// string.
	if (time < 0)
	    return "Unknown";
	StringBuilder sb = new StringBuilder();
	if (time >= 3600000L) {
	    sb.append(time / 3600000L).append(" hour");
	    sb.append(time / 3600000L == 1 ? " " : "s ");
	    time %= 3600000L;
	}
	if (time >= 60000L) {
	    sb.append(time / 60000L).append(" minute");
	    sb.append(time / 60000L == 1 ? " " : "s ");
	    time %= 60000L;
	}
	if (time >= 10L) {
	    sb.append(time / 1000L).append(" ").append(baseMsgs.LABEL_SECOND);
	    time %= 1000L;
	}
	return sb.toString();
    }

    /**
     * Converts Throwable to a short error message.
     * 
     * @param exp
     * @return Returns the error description that happened on the current job.
     */
    protected String formatErrorMsg(Throwable exp) {
	// An HspRuntimeException with a null message gives an empty string. Any other Throwable uses
	// toString, which includes its class name.
	return exp instanceof HspRuntimeException ? ((HspRuntimeException) exp).getMessage() == null ? "" : ((HspRuntimeException) exp).getMessage() : exp.toString();
    }

    /**
     * Creates a step status output line.
     * 
     * @return Returns the formatted step/total step followed by the step label.
     */
    protected String formatStepString(HspCubeRefreshTask refreshTask) {
	String stepStr = HspUtils.replace(stepOfStepsStr, "%STEP%", Integer.toString(refreshTask.getStep()));
	stepStr = HspUtils.replace(stepStr, "%STEPS%", Integer.toString(refreshTask.getNumSteps()));
	// The current step label is appended after the filled-in "step of steps" prefix.
	stepStr += refreshTask.getStepLabel();
	return stepStr;
    }
}
