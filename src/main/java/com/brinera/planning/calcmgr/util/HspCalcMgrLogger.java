/*
 * Wraps a calc manager logger so that text from a Planning message bundle and from exceptions is
 * localized before it is written. Exceptions become text by type: Planning exceptions supply their
 * own localized text, and others fill the bundle's MSG_ERROR_OCCURRED template. The static
 * initLogging loads a properties file and sets shared flags and a date formatter. launchLogStart,
 * launchLogEnd and launchLogStepErr read those to decide whether and what to log about a business
 * rule run. Until initLogging succeeds, launchLogging stays false and these methods log nothing.
 */
package com.brinera.planning.calcmgr.util;

import com.brinera.calcmgr.common.CalcMgrLogger;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspException;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.olap.EssbaseException;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

@SuppressWarnings("serial")
public class HspCalcMgrLogger extends CalcMgrLogger {
	/**
	 * Shared by every instance and overwritten by each constructor, so the most recently built
	 * logger decides the locale used by getLocalizedMessage.
	 */
	public static Locale locale = Locale.ENGLISH;
	/** Planning Resource Bundle. */
	private HspBaseMsgs hspMsgs;

	/** Resource error messages. */
	private static final String RESOURCE_NOT_FOUND = "Unable to load the following resource: %RESOURCE_NAME%";
	private static final String RESOURCE_FILE_NOT_FOUND = "Unable to load the resource files.";

	/**
	 * Accumulates keys across calls to initLogging, since each load adds to the same object rather
	 * than replacing it.
	 */
	private static Properties serverConfigProps = new Properties();

	// Log file encoding/lang.
	private static final String LOG_FILE_ENCODING = "UTF-8";
	private static final String lineSeparator = System
			.getProperty("line.separator");
	private static String executionLog = null;
	
	/**
	 * Boolean.valueOf yields true only for "true" in any case, so "TRUE" enables this while "yes"
	 * leaves it false.
	 */
	private static boolean launchLogging = false;
	private static boolean logCalcScripts = false;
	private static boolean logLaunchValues = false;

	private static String newLine;
	/**
	 * Assigned only in setupExecutionLog and read only in getDateTime, both synchronized on the
	 * class.
	 */
	private static DateFormat dateFormat;

	/**
	 * Creates a new instance on every call and always resets the shared locale to English.
	 */
	public static HspCalcMgrLogger getLogger(String name) {
		return new HspCalcMgrLogger(name, Locale.ENGLISH);
	}

	/**
	 * Constructs an object of type HspCalcMgrLogger.
	 * 
	 * @param name
	 *            - The name of the loger.
	 * @param locale
	 *            - The locale.
	 */
	private HspCalcMgrLogger(String name, Locale locale) {
		super(name);
		this.setUseLog4J();
		HspCalcMgrLogger.locale = locale;
		if (locale == null) {
			locale = Locale.ENGLISH;
		}
		// Every message lookup dereferences hspMsgs, so a missing bundle fails construction here
		// instead.
		hspMsgs = HspMsgsLoader.getHspMsgs(locale);
		if (hspMsgs == null) {
			throw new RuntimeException(RESOURCE_FILE_NOT_FOUND);
		}
	}

	/**
	 * Prefix and exception text are joined with no separator between them.
	 */
	public void warning(String prefix, Exception exception) {
		warning(getLocalizedMessage(prefix, exception));
	}

	public void info(String prefix, Exception exception) {
		info(getLocalizedMessage(prefix, exception));
	}

	public void debug(String prefix, Exception exception) {
		debug(getLocalizedMessage(prefix, exception));
	}


	public void logSevereMsg(String message, Exception exceptionToBeLogged) {
		super.logSevereMsg(getLocalizedMessage(message, exceptionToBeLogged));
	}

	public void logInfoMsg(String message, Exception exceptionToBeLogged) {
		this.logInfoMsg(getLocalizedMessage(message, exceptionToBeLogged));
	}

	public void logWarnMsg(String message, Exception exceptionToBeLogged) {
		super.logWarnMsg(getLocalizedMessage(message, exceptionToBeLogged));
	}

	public void logDebugMsg(String message, Exception exceptionToBeLogged) {
		super.logDebugMsg(getLocalizedMessage(message, exceptionToBeLogged));
	}

	/**
	 * Returns an empty string when both arguments are null; HspRuntimeException is tested first
	 * and the shared static locale is used.
	 */
	private String getLocalizedMessage(String prefix, Exception exception) {
		StringBuffer sb = new StringBuffer();
		sb.append(prefix != null ? prefix : "");
		if (exception != null) {
			if (exception instanceof HspRuntimeException) {
				sb
						.append(((HspRuntimeException) exception)
								.getLocalizedMessage(locale));
			} else if (exception instanceof HspException) {
				sb
						.append(((HspException) exception)
								.getLocalizedMessage(locale));
			} else {
				sb.append(getLocalizedMessage(exception));
			}
		}
		return sb.toString();
	}

	public String getLocalizedInternalMessage(String prefix, Exception exception) {
		return getLocalizedInternalMessage(prefix, exception, locale);
	}

	/**
	 * get localized message from an exception
	 */
	public String getLocalizedInternalMessage(String prefix,
			Exception exception, Locale _locale) {
		// Unlike getLocalizedMessage, the locale is a parameter and InvalidCalcException is tested
		// before the HspException branch, so it never reaches that branch. A wrapped
		// EssbaseException contributes its raw getMessage text; any other InvalidCalcException
		// gets the generic template.
		StringBuffer sb = new StringBuffer();
		sb.append(prefix != null ? prefix : "");
		if (exception != null) {
			if (exception instanceof HspRuntimeException) {
				sb
						.append(((HspRuntimeException) exception)
								.getLocalizedMessage(_locale));
			} else if (exception instanceof InvalidCalcException) {
				// Check for Essbase exceptions
				InvalidCalcException ice = (InvalidCalcException)exception;
				if(ice.getInnerException() instanceof EssbaseException){
					sb
					.append(((EssbaseException) ice
							.getInnerException()).getMessage());
				} else {
					sb.append(getLocalizedMessage(exception));
				}
			} else if (exception instanceof HspException) {
				sb
						.append(((HspException) exception)
								.getLocalizedMessage(_locale));
			} else {
				sb.append(getLocalizedMessage(exception));
			}
		}
		return sb.toString();
	}

	/**
	 * Fills the MSG_ERROR_OCCURRED template's CAUSE_ERROR_MESSAGE key with the exception's text.
	 * If that text is null, Properties rejects it with a NullPointerException, so control falls to
	 * the catch. There the stack trace is printed and the resource-not-found text naming
	 * MSG_ERROR_OCCURRED is returned.
	 */
	private String getLocalizedMessage(Exception exception) {
		try {
			// Prefix the ERROR Occurred Message
			Field field = hspMsgs.getClass().getField("MSG_ERROR_OCCURRED");
			Object value = field.get(hspMsgs);
			String errorOccurredMessage = (String) value;
			// Prepare params
			Properties params = new Properties();

			params.setProperty("CAUSE_ERROR_MESSAGE", exception
					.getLocalizedMessage());
			return HspUtils.replaceQuotedKeys(
				hspMsgs.MSG_ERROR_OCCURRED, "%", params, false);
		} catch (Exception e) {
			exception.printStackTrace();
			return HspUtils.replace(RESOURCE_NOT_FOUND, "%RESOURCE_NAME%",
					"MSG_ERROR_OCCURRED");
		}
	}

	/**
	 * A null URL does nothing, and load or parse failures are printed rather than thrown. The
	 * launch settings are read only after a successful load.
	 */
	public static void initLogging(URL propertiesFileName) {
		try {
			if (propertiesFileName != null) {
				InputStream is = propertiesFileName.openStream();
				try {
					serverConfigProps.load(is);
				} finally {
					is.close();
				}
				setupExecutionLog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the launch logging settings from the loaded properties.
	 */
	private static synchronized void setupExecutionLog() {
		Properties props = serverConfigProps;
		String calcScriptsStr = props
				.getProperty("CalcMgr.launch_log.log_calc_script");
		String launchValuesStr = props
				.getProperty("CalcMgr.launch_log.log_prompt_values");
		String dateFormatStr = props
				.getProperty("CalcMgr.launch_log.date_format");
		String logBusRuleExecution = props
				.getProperty("CalcMgr.launch_log.log");

		// Get the parameters from the properties
		try {
			if (calcScriptsStr != null && calcScriptsStr.length() > 0) {
				logCalcScripts = Boolean.valueOf(calcScriptsStr).booleanValue();
			}
		} catch (Exception e) {
			HspLogger
					.trace("Invalid value for property: HBR_LOG_CALC_SCRIPTS, true or false");
		}
		try {
			if (launchValuesStr != null && launchValuesStr.length() > 0) {
				logLaunchValues = Boolean.valueOf(launchValuesStr)
						.booleanValue();
			}
		} catch (Exception e) {
			HspLogger
					.trace("Invalid value for property: HBR_LOG_LAUNCH_VALUES, true or false");
		}

		// Platform line separator, placed around the logged script text.
		newLine = lineSeparator;

		// Create a formatter for the date
		dateFormat = null;
		try {
			if (dateFormatStr != null && dateFormatStr.length() > 0) {
				// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException,
				// leaving dateFormat null for the SHORT date and time fallback.
				dateFormat = new SimpleDateFormat(dateFormatStr);
			}
		} catch (Exception e) {
			HspLogger.trace("Error building date formatter with format string: "
					+ dateFormatStr);
		}

		if (dateFormat == null) {
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.SHORT, Locale.getDefault());
			HspLogger.trace("Using default date formatter.");
		}
		try {
			if (logBusRuleExecution != null && logBusRuleExecution.length() > 0) {
				launchLogging = Boolean.valueOf(logBusRuleExecution)
						.booleanValue();
			}

		} catch (Exception e) {
			HspLogger.trace("Invalid value for property: HBR_LOG, true or false");
		}
	}

	/**
	 * Logs that a business rule is going to be executed.
	 */
	public void launchLogStart(HspCalcMgrKey key, String script,
			String ruleName, String jobname, String detail,
			HspCalcMgrVarLaunchValue[] variables) {
		// Every exception is swallowed, so a logging failure never reaches the caller and the
		// whole entry is dropped instead.
		try {
			if (launchLogging) {
				Properties queryParams = new Properties();

				// Log running a Business Rule
				String logMsg = getMessage("MSG_BUSSRULE_LAUNCH_START",
						buildCommonInfo(key, ruleName, jobname, detail));

				// Log any runtime variables
				if (logLaunchValues && variables != null && variables.length > 0) {
					// Log variables and values
					StringBuffer varVals = new StringBuffer();
					String varLabel = getMessage("MSG_BUSSRULE_VAR_LABEL", null);
					// Entries have no separator between them: label L with variables A=1 and B=2
					// gives "L\tA:1L\tB:2".
					for (HspCalcMgrVarLaunchValue var : variables) {
						varVals
								.append(varLabel)
								.append("\t")
								.append(var.getVarName())
								.append(":")
								.append(var.getValue());
					}

					if (varVals.length() > 0) {
						queryParams
								.setProperty("RTP_VALUES", varVals.toString());
						logMsg += getMessage("MSG_BUSSRULE_RTP_VALUES",
								queryParams);
					}
				}

				if (logCalcScripts) {
					// Write out the script that was launched
					queryParams.clear();
					// A null script makes setProperty throw, which the outer catch turns into no
					// log entry at all.
					queryParams.setProperty("SCRIPT", script);
					logMsg += newLine + getMessage(
							"MSG_BUSSRULE_LAUNCHED_SCRIPT", queryParams)
							+ newLine;
				}

				logInfoMsg(logMsg);
			}
		} catch (Exception e) {
			// Ignore any issues here.
		}
	}

	/**
	 * Synchronized because SimpleDateFormat is not thread-safe. A NullPointerException here means
	 * initLogging never completed setup.
	 */
	private static synchronized String getDateTime() {
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Reads the public bundle field whose name equals key, throwing if no such field exists. With
	 * null props the raw template is returned unsubstituted.
	 */
	public String getMessage(String key, Properties props) throws Exception {
		String message = null;
		Field field = hspMsgs.getClass().getField(key);
		Object value = field.get(hspMsgs);
		message = (String) value;
		if (props != null) {
			message = HspUtils.replaceQuotedKeys(message, "%", props, false);
		}
		return message;
	}

	/**
	 * Logs that a business rule has been executed.
	 */
	public void launchLogEnd(HspCalcMgrKey key, String ruleName, String jobname,
			String detail) {
		try {
			if (launchLogging) {
				String logMsg = getMessage("MSG_BUSSRULE_LAUNCH_END",
						buildCommonInfo(key, ruleName, jobname, detail));
				logInfoMsg(logMsg);
			}
		} catch (Exception e) {
			// Ignore any issues here.
		}
	}

	/**
	 * Any null among key, its user, or the resulting rule name makes setProperty throw; the launch
	 * methods catch that and log nothing.
	 */
	private Properties buildCommonInfo(HspCalcMgrKey key, String ruleName,
			String jobname, String detail) {
		Properties props = new Properties();
		String serverName = key.getServer();
		String appName = key.getApplication();
		String planType = key.getPlanType();
		// For example, server srv, application app and plan type Plan1 give "srv/app/Plan1".
		String location = serverName + "/" + appName + "/" + planType;
		String user = key.getUser();

		// Build rule name string
		if (jobname != null && jobname.length() > 0) {
			// For example, jobname J1, rule R and detail d give "J1:R(d)". When jobname is null or
			// empty, the rule name passes through unchanged.
			ruleName = jobname + ":" + ruleName + "(" + detail + ")";
		}

		props.setProperty("TIME", getDateTime());
		props.setProperty("LOCATION", location);
		props.setProperty("RULE_NAME", ruleName);
		props.setProperty("USER", user);
		return props;
	}

	/**
	 * Logs business execution that was not successful.
	 */
	public void launchLogStepErr(HspCalcMgrKey key, String script,
			String ruleName, String jobname, String detail,
			HspCalcMgrVarLaunchValue[] variables, Throwable ex) {
		// Uses the end-of-launch template followed by the exception template; script and variables
		// are not used. A null ex throws at toString and nothing is logged.
		try {
			if (launchLogging) {
				// Log executing a Business Rule
				Properties props = buildCommonInfo(key, ruleName, jobname, detail);

				Properties exceptionProps = new Properties();
				exceptionProps.setProperty("EXCEPTION", ex.toString());
				String logMsg = getMessage("MSG_BUSSRULE_LAUNCH_END", props)
						+ getMessage("MSG_BUSSRULE_EXCEPTION", exceptionProps);

				// The null exception makes getLocalizedMessage return logMsg unchanged, which is
				// then logged at severe level.
				logSevereMsg(logMsg, null);
			}
		} catch (Exception e) {
			// Ignore any issues here.
		}
	}
}
