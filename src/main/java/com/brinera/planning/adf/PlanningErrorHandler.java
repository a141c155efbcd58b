/*
 * Adjusts ADF error display so that the text shown is the planning localized message for the
 * exception, in the locales of the current HTTP request. Warnings and null messages are left as
 * the framework built them.
 */
package com.brinera.planning.adf;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import javax.servlet.http.HttpServletRequest;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCErrorHandlerImpl;
import oracle.jbo.JboWarning;

public class PlanningErrorHandler extends DCErrorHandlerImpl {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.ADF);

    public PlanningErrorHandler() {
        super(true);
    }

    @Override
    public String getDisplayMessage(BindingContext ctx, Exception th) {
        // Exceptions that are not planning runtime exceptions are also logged at finer level
        // before their message is built.
        if (!(th instanceof HspRuntimeException)) {
            logger.finer(th);
        }
        String msg = super.getDisplayMessage(ctx, th);
        // A null message or a warning keeps the framework's text unchanged.
        if (msg == null || (Object) th instanceof JboWarning) {
            return msg;
        }

        HttpServletRequest request = HspADFUtils.getHttpRequest();
        return HspCSM.getExceptionMessage(th, request.getLocales());
    }
}
