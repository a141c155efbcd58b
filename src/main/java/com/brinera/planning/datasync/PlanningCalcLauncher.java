/*
 * Runs a calc script against one plan type through the planning bean, serving as the data-sync
 * CalcLauncher. When an error handler with debug enabled is present, the script text is sent to it
 * first. An InvalidCalcException is logged, then either converted to DataExportFileExistsException
 * when its inner Essbase result code matches a fixed constant, or rethrown unchanged.
 */
package com.brinera.planning.datasync;

import com.brinera.awb.datasync.ale2csc.CalcLauncher;
import com.brinera.awb.datasync.ale2csc.DataExportFileExistsException;
import com.brinera.awb.datasync.connectors.common.ErrorHandler;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;

public class PlanningCalcLauncher implements CalcLauncher {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);

    private HyperionPlanningBean planning;

    private String planType;

    /**
     * Compared with getResultCode of an inner EssbaseException to decide whether to throw
     * DataExportFileExistsException.
     */
    private static final long DATAEXPORT_FILE_EXISTS = 1012857L;

	/**
	 * May be null, so launchCalcScript checks it before use.
	 */
	private ErrorHandler errorHandler = null;

	public PlanningCalcLauncher(HyperionPlanningBean planning, String planType, ErrorHandler errorHandler) {
		this.planning = planning;
		this.planType = planType;
		this.errorHandler = errorHandler;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.brinera.awb.datasync.ale2csc.CalcLauncher#launchCalcScript(java.
	 * lang.String)
	 */
	@Override
	public void launchCalcScript(String calcScript) throws Exception {
	    try {
                if (errorHandler != null) {
                    if (errorHandler.isDebugEnabled()) {
                        errorHandler.debug("Calc Script: " + calcScript, null);
                    }
                }

	    	planning.runCalcScript(planType, calcScript);
	    } catch (InvalidCalcException e) {
            if ( logger.isLogErrorEnabled() ) {
                logger.warn("HSP-08016", e, new Object[] {calcScript});
            }

            // The instanceof test also rules out a null inner exception, so the cast on the next
            // line cannot fail.
            if (e.getInnerException() instanceof EssbaseException) {
                if ((((EssbaseException) e.getInnerException()).getResultCode() == DATAEXPORT_FILE_EXISTS)) {
                    throw new DataExportFileExistsException();
                }
            }
            // Any other InvalidCalcException, including one without an Essbase inner cause,
            // propagates as is. Other exception types are not caught here.
            throw e;
	    }
	}
}
