/*
 * Checked exception for a cube that cannot be found, using the "MSG_CUBE_NOT_FOUND" key when none
 * is given. Constructors that take a name turn the cube name into a Properties argument under the
 * public CUBE_NAME key, and callers can use the same key to build their own argument maps.
 * getMessage is fixed to English.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspException;
import com.brinera.planning.HspUtils;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception for invalid cube
 */
public class InvalidCubeException extends HspException 
{
	
    private static final String defaultResKey = "MSG_CUBE_NOT_FOUND";
    
    /**
     * Placeholder name shared with createProperties, so argument maps built by callers match the
     * one this class builds.
     */
    public static final String CUBE_NAME = "CUBE_NAME";
    public InvalidCubeException(Properties arguments)
    {
        super("MSG_CUBE_NOT_FOUND", arguments, null);
    }
    
    public InvalidCubeException(Exception innerException)
    {
        super("MSG_CUBE_NOT_FOUND", null, innerException);
    }      
    
    public InvalidCubeException(Properties arguments, Exception innerException)
    {
        super("MSG_CUBE_NOT_FOUND", arguments, innerException);
    }
    
    public InvalidCubeException(String cubeName)
    {
        // A bare name reuses the default key: "Sales" becomes {CUBE_NAME=Sales} under
        // MSG_CUBE_NOT_FOUND.
        this("MSG_CUBE_NOT_FOUND", createProperties(cubeName));
    }      
    
    public InvalidCubeException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }
    

    public InvalidCubeException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }
    
    public InvalidCubeException(String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }
    
    public InvalidCubeException(String myResKey, String cubeName)
    {
        // Wraps the name the same way as the name-only constructor but with a key the caller
        // picks, so the text for that key must use the CUBE_NAME placeholder to show the name.
        this(myResKey, createProperties(cubeName));
    }      
    
    private static Properties createProperties(String cubeName)
	{
		Properties p = new Properties();
		// A null name is stored as an empty string, since Properties refuses null values.
		p.put(CUBE_NAME, HspUtils.nullToEmpty(cubeName));
		return p;
	}
     
    //Always reports the English message.
    public String getMessage()
    {
    	return super.getLocalizedMessage(Locale.ENGLISH);
    }
           
}
