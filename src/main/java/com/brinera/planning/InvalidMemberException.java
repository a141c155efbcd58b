/*
 * Reports a missing or invalid member as an HspRuntimeException, using MSG_MEMBER_NOT_EXIST unless
 * the caller supplies another key. Name-taking constructors store the member name under
 * MEMBER_NAME. getMemberName reads that same argument back through the base class's getArg, so
 * both must use the one key. getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidMemberException extends HspRuntimeException
{
	private static final String defaultResKey = "MSG_MEMBER_NOT_EXIST";
	
	public static final String MEMBER_NAME = "MEMBER_NAME";
	
	public InvalidMemberException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}
	
	public InvalidMemberException(Exception innerException)
	{
		super(defaultResKey, null, innerException);
	}
	
	public InvalidMemberException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	/**
	 * A single String is the member name, not a resource key.
	 */
	public InvalidMemberException(String memberName)
	{
		this(defaultResKey, createProperties(memberName));
	}
	
	public InvalidMemberException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidMemberException(String myResKey, Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidMemberException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidMemberException(String myResKey, String memberName)
	{
		this(myResKey, createProperties(memberName));
	}
	
	private static Properties createProperties(String memberName)
	{
		Properties p = new Properties();
		// The name passes through HspUtils.nullToEmpty instead of going straight to put, which
		// would throw on a null value.
		p.put(MEMBER_NAME, HspUtils.nullToEmpty(memberName));
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
	
	public String getMemberName()
	{
		return getArg(MEMBER_NAME);
	}

}
