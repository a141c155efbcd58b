/*
 * Defines the two export calls that write an HspPrefs object as preferences XML or display-options
 * XML. It also holds shared element names and the Yes/No strings used for boolean values;
 * interface fields are implicitly public static final.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.sql.HspPrefs;

public interface XMLPreferencesWriter {
	/**
	 * Attribute name whose namespace URI is SCHEMA_SOURCE.
	 */
	public  final String SCHEMA = "xmlns:xsi";
	
	public  final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
	   
	public  final String APPLICATION_PREFERENCES = "ApplicationPreferences";
	
	public  final String APPLICATION_PROPERTIES = "ApplicationProperties";
	
	public  final String APPLICATION_SETTINGS = "ApplicationSettings";
	
	public  final String SYSTEM_SETTINGS = "SystemSettings";
	
	public  final String USER_PREFERENCES = "UserPreferences";
	
	public  final String DISPLAY_OPTIONS = "DisplayOptions";
	
	public  final String HSP_RATE_DIMENSION = "HspRateDimension";
	
	public  final String YES = "Yes";
	
	public  final String NO = "No";
	
	public void exportPreferencesXML(HspPrefs hspPrefs);
	
	public void exportDisplayOptionsXML(HspPrefs hspPrefs);
	
}
