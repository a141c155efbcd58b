/*
 * Checked exception for an alias table that cannot be used, built on HspException with the
 * "MSG_INVALID_ALIAS_TABLE" key unless the caller supplies another key. The aliasID constructor
 * stores the id under ALIAS_ID for message substitution, and getMessage always renders in English.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

public class InvalidAliasTableException extends HspException 
{
    private static final String defaultResKey = "MSG_INVALID_ALIAS_TABLE";
    public InvalidAliasTableException(Properties arguments)
    {
        super("MSG_INVALID_ALIAS_TABLE", arguments, null);
    }
    
    
    public InvalidAliasTableException(Properties arguments, Exception innerException)
    {
        super("MSG_INVALID_ALIAS_TABLE", arguments, innerException);
    }
    
    public InvalidAliasTableException(String aliasID)
    {
    	// Chains to the (key, Properties) constructor with a single ALIAS_ID entry, so "3" yields
    	// {ALIAS_ID=3} under the default key.
    	this("MSG_INVALID_ALIAS_TABLE", createProperties(aliasID));
    }
    
    public InvalidAliasTableException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }
    

    public InvalidAliasTableException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }
    
    public InvalidAliasTableException(String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }
    
    private static Properties createProperties(String aliasID)
	{
		Properties p = new Properties();
		// The id is stored as given, so a null aliasID makes Properties.put throw
		// NullPointerException, and callers must pass a non-null id.
		p.put("ALIAS_ID", aliasID);
		return p;
	}
    
    //Always reports the English message.
    public String getMessage()
    {
    	return super.getLocalizedMessage(Locale.ENGLISH);
    }	
}
