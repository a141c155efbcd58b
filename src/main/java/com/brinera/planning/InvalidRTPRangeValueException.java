/*
 * Reports an HBRParam value outside its allowed range under MSG_ENTER_NUM_BETWEEN_MIN_MAX,
 * recording the parameter's lower and upper limits as MIN_VALUE and MAX_VALUE for
 * InvalidRTPValueException. Limits are formatted as dates only when the parameter is of the date
 * type and a DateFormat is given; otherwise they are stored as they are.
 */
package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class InvalidRTPRangeValueException extends InvalidRTPValueException
{
	private static final String defaultResKey = "MSG_ENTER_NUM_BETWEEN_MIN_MAX";

	public static final String MIN_VALUE = "MIN_VALUE";
	public static final String MAX_VALUE = "MAX_VALUE";
	
	/**
	 * Without a DateFormat the limits are always stored unformatted, even for a date parameter.
	 */
	public InvalidRTPRangeValueException(HBRParam rtp)
	{
		super(defaultResKey, createProperties(rtp, null));
	}
	
	public InvalidRTPRangeValueException(HBRParam rtp, DateFormat dateFormat)
	{
		super(defaultResKey, createProperties(rtp, dateFormat));
	}
	
	private static Properties createProperties(HBRParam rtp, DateFormat dateFormat)
	{
		// A null rtp throws NullPointerException at the type check.
		Properties p = new Properties();
		// type 9 marks a date parameter; its limits are formatted as dates
		if((rtp.type == 9) && (dateFormat != null))
		{
			// The limit is truncated toward zero before conversion, for example 45.9 becomes 45.
			Date lowerDate = HspCellValueConverter.createDateFromInt(Double.valueOf(rtp.lowerLimit).intValue(), null);
			String lowerDateStr = HspCellValueConverter.createStringFromDate(lowerDate, dateFormat);
			
			Date upperDate = HspCellValueConverter.createDateFromInt(Double.valueOf(rtp.upperLimit).intValue(), null);
			String upperDateStr = HspCellValueConverter.createStringFromDate(upperDate, dateFormat);
			
			p.put(MIN_VALUE, lowerDateStr);
			p.put(MAX_VALUE, upperDateStr);
		}
		else
		{
			p.put(MIN_VALUE, rtp.lowerLimit);
			p.put(MAX_VALUE, rtp.upperLimit);
		}
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
