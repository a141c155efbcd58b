/*
 * Reads the planning version once, at class load, from PlanningConfig.properties and serves it
 * unchanged afterwards.
 */
package com.brinera.planning;

import java.util.Properties;

public class PlanningConfig
{
	private static final String planningVersion;
	
	static
	{
		Properties props = null;
		// Any load failure leaves props null, which getProperty treats as a missing key, so the
		// version falls back to "Development Build".
		try
		{
			props = HspUtils.loadProperties("PlanningConfig.properties");
		}
		catch (Exception e)
		{
			// do nothing
		}
		
		planningVersion = getProperty(props, "planning.version", "Development Build");
	}

	private static String getProperty(Properties props, String key, String defaultValue)
	{
		String value = null;
        if (props != null)
        {
            value = props.getProperty(key);
        }

		return value != null ? value : defaultValue;
	}
	
	public static String getPlanningVersion()
	{
		return planningVersion;
	}

}
