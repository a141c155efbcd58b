/*
 * Snapshots an HTTP request's parameters at construction into two tables, single values and value
 * arrays, so they can be read later without the request.
 */
package com.brinera.planning;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class ReportParameters
{
	private Hashtable params;
	private Hashtable paramValues;
	
	public ReportParameters(HttpServletRequest req)
	{
		 // copy all report parameters into our local content for convenience
        // this does not validate if the parameters are valid
		 params = new Hashtable();
		 paramValues = new Hashtable();
        // A null request leaves both tables empty, so every lookup returns null.
        if (req != null)
        {
            Enumeration e = req.getParameterNames();
            while (e.hasMoreElements())
            {
            	String key = (String) e.nextElement();
            	if (key != null)
            	{
            		// A key sent twice keeps both values in paramValues but only the first, as
            		// getParameter returns, in params.
            		params.put(key, req.getParameter(key));
            		paramValues.put(key, req.getParameterValues(key));
            	}
            }
        }
	}
	
	public String getParameter(String key)
	{
		return (String) params.get(key);
	}
	
	public String[] getParameterValues(String key)
	{
		return (String[]) paramValues.get(key);
	}
}
