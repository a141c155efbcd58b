/*
 * Reports why a dimension member name was rejected by mapping a numeric reason code to one of ten
 * resource keys. The member name, plus optional bad characters or length limits, becomes the
 * message arguments for HspRuntimeException. Constructors with a reason call createResKey to pick
 * the key, while those without one use the key at index zero. The reason constants are indexes
 * into myResKeys, so the array order and the constants must stay in step.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * An InvalidDimensionMemberNameException is thrown when a dimension member name is invalid.
 */
public class InvalidDimensionMemberNameException extends HspRuntimeException
{
	
	// The possible errors that may occur.
	private static final String[] myResKeys = new String[]{
		"MSG_ERR_INVALID_DIMENSION_MEMBER_NAME",
		"MSG_ERR_LEADING_WHITE_SPACE",
		"MSG_ERR_TRAILING_WHITE_SPACE",
		"MSG_ERR_INVALID_LENGTH",
		"MSG_ERR_INVALID_FIRST_CHARACTER",
		"MSG_ERR_INVALID_CHARACTER",
		"MSG_ERR_RESERVED_WORD",
		"MSG_ERR_CALC_SCRIPT_COMMAND",
		"MSG_ERR_REPORT_SCRIPT_COMMAND",
		"MSG_ERR_DTS_NAME_CONFLICT"};
	
	/**
	 * Each code is the array index of its key, for example ERR_INVALID_LENGTH 3 selects
	 * MSG_ERR_INVALID_LENGTH.
	 */
	public static final int ERR_UNKNOWN = 0;
	public static final int ERR_LEADING_WHITE_SPACE = 1;
	public static final int ERR_TRAILING_WHITE_SPACE = 2;
	public static final int ERR_INVALID_LENGTH = 3;
	public static final int ERR_INVALID_FIRST_CHARACTER = 4;
	public static final int ERR_INVALID_CHARACTER = 5;
	public static final int ERR_RESERVED_WORD = 6;
	public static final int ERR_CALC_SCRIPT_COMMAND = 7;
	public static final int ERR_REPORT_SCRIPT_COMMAND = 8;
	public static final int MSG_ERR_DTS_NAME_CONFLICT = 9;
	
	/**
	 * Default key for constructors without a reason, and the fallback when a reason is out of
	 * range.
	 */
	private static String myResKey = myResKeys[ERR_UNKNOWN];
	
	public static final String DIMENSION_MEMBER_NAME = "DIMENSION_MEMBER_NAME";
	public static final String BAD_CHARACTERS = "BAD_CHARACTERS";
	public static final String MINIMUM_LENGTH = "MINIMUM_LENGTH";
	public static final String MAXIMUM_LENGTH = "MAXIMUM_LENGTH";
	
	public InvalidDimensionMemberNameException(Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidDimensionMemberNameException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidDimensionMemberNameException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	/**
	 * Without a reason the default key is used, and a null name becomes the text "null".
	 */
	public InvalidDimensionMemberNameException(String dimensionMemberName)
	{
		this(createProperties(dimensionMemberName, null));
	}
	
	public InvalidDimensionMemberNameException(String dimensionMemberName, int reason)
	{
		super(createResKey(myResKey, reason), createProperties(dimensionMemberName, null), null);
	}
	
	public InvalidDimensionMemberNameException(String dimensionMemberName, int reason, String badChars)
	{
		super(createResKey(myResKey, reason), createProperties(dimensionMemberName, badChars), null);
	}
	
	public InvalidDimensionMemberNameException(String dimensionMemberName, int reason, int minLength, int maxLength)
	{
		super(createResKey(myResKey, reason), createProperties(dimensionMemberName, minLength, maxLength), null);
	}
	
	private static Properties createProperties(String dimensionMemberName, String badChars)
	{
		Properties p = new Properties();
		if(dimensionMemberName != null)
		{
			p.put(DIMENSION_MEMBER_NAME, dimensionMemberName);
		}
		else
		{
			// Stored as the literal text "null" because Properties cannot hold a null value.
			p.put(DIMENSION_MEMBER_NAME, "null");
		}
		// BAD_CHARACTERS is added only when given, so the reason-only constructor stores just the
		// name.
		if(badChars != null)
		{
			p.put(BAD_CHARACTERS, badChars);
		}
		return p;
	}
	
	private static Properties createProperties(String dimensionMemberName, int minLength, int maxLength)
	{
		Properties p = new Properties();
		// Unlike the other builder, a null name is simply left out here rather than replaced.
		if(dimensionMemberName != null)
		{
			p.put(DIMENSION_MEMBER_NAME, dimensionMemberName);
		}
		// Lengths are stored as decimal strings, for example 1 and 80 become "1" and "80".
		p.put(MINIMUM_LENGTH, Integer.toString(minLength));
		p.put(MAXIMUM_LENGTH, Integer.toString(maxLength));
		return p;
	}
	
	private static String createResKey(String myResKey, int reason)
	{
		// Out-of-range reasons such as -1 or 10 keep the key passed in; the assignment changes
		// only the parameter, never the static field.
		if(reason >= 0 && reason < myResKeys.length)
		{
			myResKey = myResKeys[reason];
		}
		return myResKey;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
