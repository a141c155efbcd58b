/*
 * Exception for failed user variable deletion that passes the variable names to the
 * MSG_ERROR_DELETING_USER_VARIABLE message as the VARIABLE_NAME argument. createArguments builds
 * those properties before the superclass constructor runs, so it has to be static.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspUserVariable;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Exception raised when user variables could not be deleted.
 *
 */

public class HspDeleteUserVariablesException extends HspException {
    
	private final static String RESOURCE_KEY = "MSG_ERROR_DELETING_USER_VARIABLE";
    
    /**
     * The constructor does not fill this list; the names reach only the message properties.
     */
    @SuppressWarnings("unused")
    private final ArrayList userVariables = new ArrayList();
    /**
     * Builds an HspDeleteUserVariablesException
     * @param userVariables
     */
	public HspDeleteUserVariablesException(ArrayList userVariables) {
		super(RESOURCE_KEY, createArguments(userVariables));
	}


	/**
     * @param userVariables
     * @return
     */
    private static Properties createArguments(ArrayList userVariables) {
        Properties p = new Properties();
        StringBuffer buf = new StringBuffer();
        // A null list yields empty properties with no VARIABLE_NAME key, and null entries are
        // skipped.
        if (userVariables!=null){
            for (int indx=0;indx<userVariables.size();indx++){
                HspUserVariable userVariable = (HspUserVariable)userVariables.get(indx);
                if (userVariable!=null){
                    // Names are appended with no separator, e.g. A and B give "AB".
                    buf.append(userVariable.getVariableName());
                }
            }
            p.put("VARIABLE_NAME", buf.toString());
        }
        return p;
    }

}
