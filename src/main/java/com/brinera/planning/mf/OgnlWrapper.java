/*
 * Evaluates OGNL expressions for member formulas and keeps the HspJS object and the session id in
 * the OGNL context map. Loading the class registers custom accessors with OgnlRuntime once.
 * MemberFormulaMethods gets its own property and method accessors, HspEnumeration its own property
 * accessor, and methods on other objects go through NonMFMObjectMethodAccessor. setHspJS and
 * setSessionId must be called on a context before getHspJS, getSessionId or getDEDB read from it.
 */
package com.brinera.planning.mf;

import com.brinera.planning.HspException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ognl.MethodFailedException;
import ognl.Ognl;
import ognl.OgnlException;
import ognl.OgnlRuntime;

/**
 * This is wrapper for OGNL with custom behavior.  Modules should go through this class rather than accessing OGNL directly.
 *
 */
public class OgnlWrapper {
    private static final HspODLLogger logger  = HspODLLogger.getLogger();

    /**
     * Matches "new", at least one whitespace, a name that may contain dots, optional spaces and
     * "(". For example "new java.util.Date(" matches, while "newer(" does not because whitespace
     * must follow "new".
     */
    private static String REGEX_FOR_CONSTUCTOR = "new\\s+[a-zA-Z][a-zA-Z0-9_\\.]*\\s*\\(";
    private static Pattern pattern = null;
    
    static {
        // Compiled once and shared by all calls to getValue.
        pattern = Pattern.compile(REGEX_FOR_CONSTUCTOR);
        
        //Intercept to ensure customizations are done for MemberFormulaMethods and Object only
        OgnlRuntime.setPropertyAccessor(MemberFormulaMethods.class, new MFMPropertyAccessor());
        OgnlRuntime.setMethodAccessor(MemberFormulaMethods.class, new MFMMethodAccessor());
        // Registered for Object.class, so it serves classes that have no more specific method
        // accessor registered.
        OgnlRuntime.setMethodAccessor(Object.class, new NonMFMObjectMethodAccessor());
        OgnlRuntime.setPropertyAccessor(HspEnumeration.class, new EnumerationPropertyAccessor());
    }

	/**
	 * Evaluates the expression with OGNL after rejecting constructor calls. OGNL failures are rethrown
	 * as ExpressionFailedException, the underlying Hsp exception or InvalidExpressionException.
	 */
	public static Object getValue(String expression, Map context, Object target) throws Exception {
	    
	    try {
	        //restrict constructor calls
	        Matcher m = pattern.matcher(expression);
	        // find searches the whole string, so a match inside a quoted literal also rejects the
	        // expression.
	        if( m.find() ) {
	        		throw new RuntimeException("Construction of new objects is not supported.");
	        }
	        
			return Ognl.getValue(expression, context, target);
		} catch(OgnlException oe) {
			if (oe instanceof MethodFailedException) {
				throw new ExpressionFailedException(expression, oe);
			} else {
			    // Hsp exceptions thrown inside evaluated methods are rethrown unwrapped, so
			    // callers see the original error; any other reason becomes
			    // InvalidExpressionException.
			    Throwable t = oe.getReason();
			    if (t != null && (t instanceof HspException || t instanceof HspRuntimeException)) {
			        throw (Exception)t;
			    }
				throw new InvalidExpressionException(expression, oe);
			}			
         }
	}

	public static void setHspJS(Map context, HspJS hspJS) {
		if (hspJS == null) throw new IllegalArgumentException("HspJS is null.");
		context.put("HspJS", hspJS);
	}
	
	public static void setSessionId(Map context, int sessionId) {
		// Stored as an Integer because getSessionId casts the entry back to Integer.
		context.put("SessionId", new Integer(sessionId));
	}
	
	
	public static HspJS getHspJS(Map context) {
		HspJS hspJS = (HspJS) context.get("HspJS");
		if (hspJS == null) throw new IllegalStateException("Unable to locate HspJS property in context.");
		return hspJS;
	}

	public static int getSessionId(Map context) {
		Integer sessionId = (Integer) context.get("SessionId");
		if (sessionId == null) throw new IllegalStateException("Unable to locate SessionId property in context.");
		return sessionId.intValue();
	}
	
	public static HspDEDB getDEDB(Map context){
		// Both context entries must be present; otherwise an IllegalStateException is thrown
		// before getDEDB is called on HspJS.
		return getHspJS(context).getDEDB(getSessionId(context));
	}
}
