/*
 * Runtime exception for provider failures that carries a numeric application error code along with
 * a message resource key, optional Properties arguments and an optional cause, all of which are
 * passed to HspRuntimeException. Constructors that take no key use "MSG_PLANNING_PROVIDERERROR".
 * The String-param constructor puts its value under the CUBE_NAME argument. getMessage returns the
 * English text rather than text for the default locale.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;

import java.util.Locale;
import java.util.Properties;

public class HspSmartViewProviderException extends HspRuntimeException 
{
	private static final String defaultResKey = "MSG_PLANNING_PROVIDERERROR";
	
	/**
	 * Application error code
	 */
    protected int errorCode;
	
    
    public int getErrorCode()
    {
        return errorCode;
    } 
    
    
    /**
     * The Properties fill the placeholders of the default provider-error message, and no cause is
     * attached.
     */
    public HspSmartViewProviderException(int errorCode,Properties arguments)
    {
        super("MSG_PLANNING_PROVIDERERROR", arguments, null);
        this.errorCode = errorCode;
    }
    
    public HspSmartViewProviderException(int errorCode,Exception innerException)
    {
        super("MSG_PLANNING_PROVIDERERROR", null, innerException);
        this.errorCode = errorCode;
    }
    
    public HspSmartViewProviderException(int errorCode,Properties arguments, Exception innerException)
    {
        super("MSG_PLANNING_PROVIDERERROR", arguments, innerException);
        this.errorCode = errorCode;
    }
    
    public HspSmartViewProviderException(int errorCode,String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
        this.errorCode = errorCode;
    }
    

    public HspSmartViewProviderException(int errorCode,String myResKey)
    {
        super(myResKey);
        this.errorCode = errorCode;
    }
    

    public HspSmartViewProviderException(int errorCode,String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
        this.errorCode = errorCode;
    }
    
    public HspSmartViewProviderException(int errorCode,String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
        this.errorCode = errorCode;
    }
    
    public HspSmartViewProviderException(int errorCode,String myResKey, String param)
    {
    	// Chains to the (errorCode, key, Properties) constructor, so the single value becomes a
    	// one-entry argument map: param "Plan1" gives {CUBE_NAME=Plan1}.
    	this(errorCode, myResKey, createProperties(param));
        this.errorCode = errorCode;
    }    
    
    private static Properties createProperties(String param)
	{
		Properties p = new Properties();
		// nullToEmpty keeps a null param away from Properties.put, which, like Hashtable, rejects
		// null values.
		p.put("CUBE_NAME", HspUtils.nullToEmpty(param));
		return p;
	}
    
    //Always reports the English message.
    public String getMessage()
    {
    	// Callers of getMessage, logs included, get the English text; a localized message needs
    	// getLocalizedMessage with an explicit locale.
    	return super.getLocalizedMessage(Locale.ENGLISH);
    }    

}
