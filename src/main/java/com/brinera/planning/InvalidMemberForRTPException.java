/*
 * Reports that a member is not valid for the given HBRParam under MSG_MEMBER_NOT_VALID_FOR_RTP. It
 * hands the member name to InvalidRTPValueException as the MEMBER_NAME argument, and getMessage
 * requests English text.
 */
package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;

import java.util.Locale;
import java.util.Properties;

public class InvalidMemberForRTPException extends InvalidRTPValueException
{
	private static final String defaultResKey = "MSG_MEMBER_NOT_VALID_FOR_RTP";

	public static final String MEMBER_NAME = "MEMBER_NAME";
	
	public InvalidMemberForRTPException(HBRParam rtp, String memberName)
	{
		super(defaultResKey, createProperties(rtp, memberName));
	}
	
	private static Properties createProperties(HBRParam rtp, String memberName)
	{
		Properties p = new Properties();
		// A null member name makes Properties.put throw NullPointerException.
		p.put(MEMBER_NAME, memberName);
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
