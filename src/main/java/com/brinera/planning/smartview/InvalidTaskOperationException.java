/*
 * Checked exception for a task operation that is not allowed, using the
 * "MSG_INVALID_TASK_OPERATION" key unless the caller supplies another. Properties arguments and a
 * cause, when given, are handed to HspException as they are. getMessage renders the English text.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception for invalid task operation
 */
public class InvalidTaskOperationException extends HspException 
{   
    private static final String defaultResKey = "MSG_INVALID_TASK_OPERATION";
    public InvalidTaskOperationException(Properties arguments)
    {
        super("MSG_INVALID_TASK_OPERATION", arguments, null);
    }
    
    public InvalidTaskOperationException(Exception innerException)
    {
        super("MSG_INVALID_TASK_OPERATION", null, innerException);
    }      
    
    public InvalidTaskOperationException(Properties arguments, Exception innerException)
    {
        super("MSG_INVALID_TASK_OPERATION", arguments, innerException);
    }
    
    public InvalidTaskOperationException()
    {
        // Calls the single-argument HspException constructor, so there are no placeholder values
        // and no cause.
        super("MSG_INVALID_TASK_OPERATION");
    }      
    
    public InvalidTaskOperationException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }
    

    public InvalidTaskOperationException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }
    
    public InvalidTaskOperationException(String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }
    
    //Always reports the English message.
    public String getMessage()
    {
    	// Pinned to Locale.ENGLISH, so the result of getMessage does not depend on the locale of
    	// the running process.
    	return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
