/*
 * Checked exception for a task that does not exist, using the "MSG_TASK_DOES_NOT_EXIST" key unless
 * the caller supplies another. Properties arguments and a cause can be given and are passed to
 * HspException unchanged. getMessage renders the English text whatever the default locale is.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception for invalid task
 */
public class InvalidTaskException extends HspException 
{

    private static final String defaultResKey = "MSG_TASK_DOES_NOT_EXIST";
  
    public InvalidTaskException(Properties arguments)
    {
        super("MSG_TASK_DOES_NOT_EXIST", arguments, null);
    }
    
    public InvalidTaskException(Exception innerException)
    {
        super("MSG_TASK_DOES_NOT_EXIST", null, innerException);
    }      
    
    public InvalidTaskException(Properties arguments, Exception innerException)
    {
        super("MSG_TASK_DOES_NOT_EXIST", arguments, innerException);
    }
    
    public InvalidTaskException()
    {
        // Calls the single-argument HspException constructor, so no arguments or cause are set.
        super("MSG_TASK_DOES_NOT_EXIST");
    }      
    
    public InvalidTaskException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }
    

    public InvalidTaskException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }
    
    public InvalidTaskException(String myResKey, Properties arguments, Exception innerException)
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
