package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLApplicationSettings;
import com.brinera.planning.xml.HspXMLUserPreferences;
import com.brinera.planning.xml.HspXMLUserVars;
import com.brinera.planning.xml.writer.XMLApplicationSettingsWriter;
import com.brinera.planning.xml.writer.XMLUserPreferencesWriter;
import com.brinera.planning.xml.writer.XMLUserVarsWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * This is utility class to import/export the application settings, the user preferences and the
 * user variables as XML. The writers leave out open; each export flushes it.
 */
public class HspPrefsManager
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;

	/**
	 * The parser of the last application settings import, kept for hasWarnings.
	 */
	private HspXMLApplicationSettings appSettingsParser = null;

	public HspPrefsManager(HyperionPlanningBean bean)
	{
		this.planningBean = bean;
	}

	public void exportAppSettings(PrintWriter out)
	{
		logger.entering();
		new XMLApplicationSettingsWriter(planningBean, out).exportAppSettingsXML();
		out.flush();
		logger.exiting();
	}

	/**
	 * Settings are saved section by section while parsing. Settings that could only be applied
	 * with a fallback are reported together at the end as an LCMWarningException; hasWarnings then
	 * returns true.
	 */
	public void importAppSettings(InputStream is, Locale[] locales) throws Exception
	{
		logger.entering();
		appSettingsParser = new HspXMLApplicationSettings(planningBean, locales);
		appSettingsParser.parse(is);
		logger.exiting();
	}

	/**
	 * True when the last application settings import reported warnings; false before any import.
	 */
	public boolean hasWarnings()
	{
		try
		{
			return appSettingsParser != null && appSettingsParser.hasWarnings();
		}
		catch (NullPointerException e)
		{
			// The parser failed before its warning buffer was created.
			return false;
		}
	}

	public void exportUserPrefs(PrintWriter out)
	{
		logger.entering();
		new XMLUserPreferencesWriter(planningBean, out).exportUsersPreferenceXML();
		out.flush();
		logger.exiting();
	}

	/**
	 * The preferences do not depend on the locales; they are accepted for symmetry with the other
	 * imports.
	 */
	public void importUserPrefs(InputStream is, Locale[] locales) throws Exception
	{
		logger.entering();
		new HspXMLUserPreferences(planningBean).parse(is);
		logger.exiting();
	}

	public void exportUserVars(PrintWriter out)
	{
		logger.entering();
		new XMLUserVarsWriter(planningBean, out).exportUserVariables();
		out.flush();
		logger.exiting();
	}

	/**
	 * Errors of single variables are collected and thrown together at the end.
	 */
	public void importUserVars(InputStream is, Locale[] locales) throws Exception
	{
		logger.entering();
		new HspXMLUserVars(planningBean, locales).parse(is);
		logger.exiting();
	}
}
