/*
 * Checked exception for a task list that does not exist, using the "MSG_TASK_LIST_DOES_NOT_EXIST"
 * key unless the caller supplies another. Message arguments and a cause, when given, go to
 * HspException as they are. getMessage always renders the English form.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception for invalid task list
 */
public class InvalidTaskListException extends HspException 
{

    private static final String defaultResKey = "MSG_TASK_LIST_DOES_NOT_EXIST";
    public InvalidTaskListException(Properties arguments)
    {
        super("MSG_TASK_LIST_DOES_NOT_EXIST", arguments, null);
    }
    
    public InvalidTaskListException(Exception innerException)
    {
        super("MSG_TASK_LIST_DOES_NOT_EXIST", null, innerException);
    }      
    
    public InvalidTaskListException(Properties arguments, Exception innerException)
    {
        super("MSG_TASK_LIST_DOES_NOT_EXIST", arguments, innerException);
    }
    
    public InvalidTaskListException()
    {
        // Calls the single-argument HspException constructor, so the message has no arguments and
        // there is no cause.
        super("MSG_TASK_LIST_DOES_NOT_EXIST");
    }      
    
    public InvalidTaskListException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }
    

    public InvalidTaskListException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }
    
    public InvalidTaskListException(String myResKey, Properties arguments, Exception innerException)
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
