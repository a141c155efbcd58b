/*
 * Saves workforce planning preferences posted from a preferences page and always tries to end by
 * redirecting the browser. Handle reads the Action and SettingMode parameters. Show-settings and
 * reset actions redirect without saving. SettingMode -1 saves set screens, default view-to-form
 * mappings, the hours-per-period substitution variable and the FICA and auto-link switches, while
 * SettingMode 0 saves per-user view mappings with their checked flags plus the hours, tax limit
 * and rate variables and the same switches. Results are reported through setInformationMessage on
 * the planning bean, keyed by the info page. Any other SettingMode value saves nothing and sends
 * no redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspViewMapObject;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspSaveWFPrefs extends HspHttpServlet
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Info-page key passed to every setInformationMessage call unless the session check replaces
	 * it with the logon page.
	 */
	int USER_PREFERENCES = 63;
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	/**
	 * Every Throwable raised inside, including number-format errors from posted fields, is caught,
	 * turned into an information message and followed by a redirect to sSendTo.
	 */
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
		HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs,
			HspImages HspImgs, String appName) throws IOException
	{
		// Stays null until a redirect target is known; the catch blocks fall back to returnPage
		// only while it is still null.
		String sSendTo = null;
		String sHTTPPrefix = null;
		// Starts empty so a failure before the query string is read still leaves a value to append
		// to the fallback URL.
		String sQueryString = "";
		int numcount = 0;
		int userId = 0;
		String datefmt = null;
		// In the SettingMode -1 branch the tax limit and rate values below are never read from the
		// request, so only the 0 branch can write those variables.
		String hoursPerPayPeroid = null;
		String ficaLimit = null;
		String ficaInitialRate = null;
		String ficaSecondaryRate = null;

		int setScreenCount = 0;
		boolean setFICA = false;
		boolean setAutoLinks = false;
		boolean setAddTBH = false;
		boolean setEditEmployee = false;
		boolean setPlanDeparture = false;
		boolean setBonus = false;
		boolean setOverTime = false;
		boolean setTurnOver = false;
		boolean setPayRollTaxes = false;
		boolean setNewHire = false;
		boolean setOtherExpenses = false;
		String returnPage = "WFUserPreferences.jsp";
		int infoPage = USER_PREFERENCES;

		ModuleMemberAdapter moduleMemberAdapter = null;

		try
		{
			sHTTPPrefix = HspCSM.getBaseURL(request);

			// read the parameters
			String sAction = request.getParameter("Action");

			// Selects the save branch: -1, also used when the parameter is missing, saves
			// defaults, while 0 saves per-user mappings.
			int prevSetting = HspCSM.getIntegerFromString(request.getParameter("SettingMode"), -1);

			// Only used to add SETTING to the redirect query, so the preferences page reopens on
			// the same selection.
			int currentSetting = HspCSM.getIntegerFromString(
				request.getParameter("selectSettings"), -1);

			HspSystemCfg cfg = null;
			int useDefaultConstant = -1;

			// verify valid session
			sQueryString = HspCSM.getQueryString(request);
			// Without this guard the later string concatenation would put the text "null" into the
			// redirect URL.
			if (sQueryString == null) sQueryString = "";

			// The logon target and info page are set before throwing so the outer catch redirects
			// to LogOn.jsp; because sSendTo is then non-null, its returnPage fallback is skipped.
			if (HspPlanning.IsValid() == false)
			{
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// change the language if necessary
			String sLang = request.getParameter("Lang");
			// The literal string "null" is treated the same as an absent parameter.
			if ((sLang != null) && (!sLang.equals("null")))
			{
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			// default sendTo page
			sQueryString = HspCSM.addParameter(sQueryString, "SETTING", currentSetting);

			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "WFUserPreferences.jsp"
				+ sQueryString);

			// A request without an Action is handled as a save.
			if (sAction == null) sAction = HspMsgs.LABEL_SAVE;

			moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();

			if (sAction.equals(HspMsgs.LABEL_SHOW_SETTINGS)
				|| sAction.equals(HspMsgs.BUTTON_RESET))
			{
				response.sendRedirect(sSendTo);
				return;
			}

			else
			{
				// A non-numeric Numcount makes Integer.parseInt throw, which reaches the outer
				// catch before anything is saved.
				if (prevSetting == -1)
				{
					HspViewMapObject vmoTemp = null;
					String count = request.getParameter("Numcount");
					if (count != null) numcount = Integer.parseInt(count);

					// User id 0 marks these view mappings as defaults rather than one user's own
					// mapping.
					userId = 0;
					datefmt = request.getParameter("DATE_FORMAT");
					setFICA = HspCSM.getBooleanFromString(request.getParameter("setFICA"), false);
					setAutoLinks = HspCSM.getBooleanFromString(request.getParameter("setAutoLinks"), false);
					hoursPerPayPeroid = request.getParameter("HoursPerPayPeriod");

					HspViewMapObject[] vmoArray = new HspViewMapObject[numcount];

					String setScreenCountStr = request.getParameter("SetScreenCount");
					if ( setScreenCountStr != null)
					{
						setScreenCount = Integer.parseInt( setScreenCountStr );
					}

					HspSetScreen[] setScreenArr = new HspSetScreen[setScreenCount];
					boolean[] isSetScreenEnabledArr = new boolean[setScreenCount];
					HspSetScreen setScreenObj  = null;

					HspFormCalc[] calcListForWorforce = null;
					ArrayList workforceCalcList = new ArrayList();

					moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();

					int workforcePlanType = -1;

					// When workforce is disabled the calc list is requested for plan type -1.
					if(moduleMemberAdapter.isWorkforceEnabled()) {
					   workforcePlanType = moduleMemberAdapter.getWorkforcePlanType();
					}

					// The names collected here are the only custom rule names the set-screen loop
					// accepts.
					calcListForWorforce = HspPlanning.getCalcList( workforcePlanType );

					if ( calcListForWorforce != null && calcListForWorforce.length > 0  )
					{
                         for ( int loop1 = 0; loop1 < calcListForWorforce.length; loop1++ )
                         {
                         	// The returned type is discarded; only the name is used.
                         	calcListForWorforce[loop1].getCalcType();
                         	String workforceCalcName = calcListForWorforce[loop1].getCalcName();

                         	workforceCalcList.add( workforceCalcName );
                         }
					}

					// Fields are suffixed with the row index, for example setScreenId2,
					// setScreen2, RuleType2 and BusinessRuleName2. A missing or non-numeric
					// setScreenId makes parseInt throw, and since saving happens only after this
					// loop, no set screen is saved.
					for (int setScreenIndex = 0; setScreenIndex < setScreenCount; setScreenIndex++)
					{
						String setScreenName = request.getParameter("setScreenId" + setScreenIndex);
						int setScreenId = Integer.parseInt( setScreenName );
						boolean isSetScreenEnabled = HspCSM.getBooleanFromString(request.getParameter("setScreen" + setScreenIndex ), false);

						isSetScreenEnabledArr[setScreenIndex] = isSetScreenEnabled;

						boolean isDefaultRuleEnabled = HspCSM.getBooleanFromString(request.getParameter("BusinessRuleEnabled" + setScreenIndex ), false);

						// Get the custom rule name and type
						String 	ruleTypeStr		 = request.getParameter("RuleType" + setScreenIndex );

						// 16 is the default used when RuleType is absent, and it is the only type
						// allowed without a matching workforce calc name.
						int ruleType = 16;

						// Get the rule type
						if ( ruleTypeStr != null )
						{
						   ruleType = Integer.parseInt( ruleTypeStr );
						}

						String 	customRuleName = request.getParameter("BusinessRuleName" + setScreenIndex );

						// Throw exception if ruleType is custom but the custom rule name is not
						// among the workforce calcs
						if ( ruleType != 16 && !workforceCalcList.contains( customRuleName ) )
						{
						   throw new HspRuntimeException("MSG_INVALID_RULE_TYPE_SELECTION");
						}

						// An existing screen is cloned for update and changed on the copy;
						// otherwise a new screen is built with the posted id.
						setScreenObj = HspPlanning.getSetScreen(setScreenId);
						if (setScreenObj == null)
						{
							setScreenObj = new HspSetScreen();
							setScreenObj.setScreenId(setScreenId);
							setScreenObj.setEnabled(isSetScreenEnabled);
							setScreenObj.setDefaultRuleEnabled( isDefaultRuleEnabled );

							setScreenObj.setCustomRuleType( ruleType );
							setScreenObj.setCustomRule( customRuleName );

							setScreenArr[setScreenIndex] = setScreenObj;
						}
						else
						{
							setScreenObj = (HspSetScreen) setScreenObj.cloneForUpdate();
							setScreenObj.setEnabled(isSetScreenEnabled);
							setScreenObj.setDefaultRuleEnabled( isDefaultRuleEnabled );

							setScreenObj.setCustomRuleType( ruleType );
							setScreenObj.setCustomRule( customRuleName );

							setScreenArr[setScreenIndex] = setScreenObj;
						}
					}

					int viewId = 0;
					for (int i = 0; i < numcount; i++)
					{
						// A missing or unreadable ViewId becomes -1, and a missing FormId becomes
						// 0.
						viewId = HspUtils.getIntegerFromString(request.getParameter("ViewId" + i), -1);
						int formId = HspUtils.getIntegerFromString(request.getParameter(
							"FormId" + i), 0);
						try
						{
							// A lookup failure is treated like a missing mapping, so a new one is
							// created instead of aborting the save.
							vmoTemp = HspPlanning.getDefaultViewMapObject(viewId);
						}
						catch (Exception ex1)
						{
							vmoTemp = null;
						}
						if (vmoTemp == null)
						{
							vmoTemp = new HspViewMapObject(0, viewId, formId);
							vmoArray[i] = vmoTemp;
						}
						else
						{
							// The stored mapping is cloned, then its form and user id (0 here) are
							// replaced.
							vmoTemp = (HspViewMapObject) vmoTemp.cloneForUpdate();
							vmoTemp.setFormId(formId);
							vmoTemp.setUserId(userId);
							vmoArray[i] = vmoTemp;
						}
					}
					// The saves run in order: set screens, view mappings, variables, FICA, auto
					// links. If one throws, the calls before it are not undone here, and the error
					// message replaces the success message.
					try
					{
						// Save the set screens
						if (setScreenArr != null)
						{
							HspPlanning.saveSetScreens(setScreenArr);
						}

						// Save the form for the V.Mapping
						if (vmoArray != null)
						{
							HspPlanning.saveDefaultViewMapObject(vmoArray);
						}

						// Only null is checked here, so an empty HoursPerPayPeriod is still
						// written; the SettingMode 0 branch also skips empty strings.
						if ( hoursPerPayPeroid != null )
						{
							// The workforce plan type is read again here even when workforce is
							// disabled, unlike the calc-list lookup above.
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_STD_HRS_PER_PERIOD", hoursPerPayPeroid );
						}

						if ( ficaLimit != null && !"".equals(ficaLimit))
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_LIMIT", ficaLimit );
						}

						if ( ficaInitialRate != null && !"".equals(ficaInitialRate))
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_RATE1", ficaInitialRate );
						}

						if ( ficaSecondaryRate != null && !"".equals(ficaSecondaryRate))
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_RATE2", ficaSecondaryRate );
						}

						// Save the FICA
						if (setFICA)
						{
							HspPlanning.enableFICA();
						}
						else
						{
							HspPlanning.disableFICA();
						}

						// Save the Auto Links
						if (setAutoLinks)
						{
							HspPlanning.enableAutoLink();
						}
						else
						{
							HspPlanning.disableAutoLink();
						}

						// Information saved successfully
						HspPlanning.setInformationMessage(infoPage,
							HspMsgs.MSG_PREFERENCES_SAVED, HspImgs.IMG_INFO_MSG);
					}
					catch (Exception ex)
					{
						// unable to save either the user or system preferences
						HspPlanning.setInformationMessage(infoPage,
							HspMsgs.MSG_CANT_SAVE_PREFERENCES, HspImgs.IMG_ERROR_MSG);
					}

					catch (Throwable t)
					{
						if (t != null)
						{
							logger.fine(t);
							if (HspPlanning != null)
							{
								String errMsg = HspCSM.getExceptionMessage(new Exception(t), request.getLocales());
								HspPlanning.setInformationMessage(infoPage, errMsg,
									HspImgs.IMG_ERROR_MSG);
							}

							// user hasn't specified a redirect page, so redirect to current
							// settings screen
							if (sSendTo == null)
							{
								sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
									+ sQueryString);
							}
						}

						response.sendRedirect(sSendTo);
						return;
					}
					// Redirects after success and after a handled Exception alike, so the page
					// shows whichever message was set.
					response.sendRedirect(sSendTo);
					return;

				}
				else if (prevSetting == 0)
				{
					HspViewMapObject vmoTemp = null;
					String count = request.getParameter("Numcount");
					if (count != null) numcount = Integer.parseInt(count);
					datefmt = request.getParameter("DATE_FORMAT");
					setFICA = HspCSM.getBooleanFromString(request.getParameter("setFICA"), false);
					setAutoLinks = HspCSM.getBooleanFromString(
						request.getParameter("setAutoLinks"), false);
					hoursPerPayPeroid = request.getParameter("HoursPerPayPeriod");
					ficaLimit = request.getParameter("FicaLimit");
					ficaInitialRate = request.getParameter("FicaInitialRate");
					ficaSecondaryRate = request.getParameter("FicaSecondaryRate");
					HspViewMapObject[] vmoArray = new HspViewMapObject[numcount];
					boolean[] isCheckedArr = new boolean[numcount];
					for (int i = 0; i < numcount; i++)
					{
						int viewId = HspUtils.getIntegerFromString(
							request.getParameter("ViewId" + i), -1);
						int formId = HspUtils.getIntegerFromString(
							request.getParameter("FormId" + i), 0);
						boolean isChecked = HspCSM.getBooleanFromString(
							request.getParameter("isChecked" + i), false);
						// The same UserId parameter is read on every row, so every mapping in one
						// request belongs to one user.
						userId = HspUtils.getIntegerFromString(request.getParameter("UserId"), 0);

						try
						{
							vmoTemp = HspPlanning.getViewMapObject(userId, viewId);
						}
						catch (Exception ex1)
						{
							vmoTemp = null;
						}
						if (vmoTemp == null)
						{
							// A new mapping carries the posted user id; an existing one keeps its
							// stored user id and only its form is replaced.
							vmoTemp = new HspViewMapObject(userId, viewId, formId);
							vmoArray[i] = vmoTemp;
							isCheckedArr[i] = isChecked;

						}
						else
						{
							vmoTemp = (HspViewMapObject) vmoTemp.cloneForUpdate();
							vmoTemp.setFormId(formId);
							vmoArray[i] = vmoTemp;
							isCheckedArr[i] = isChecked;
						}
					}

					try
					{
						// Save the form for the V.Mapping
						if (vmoArray != null)
						{
							// isCheckedArr is parallel to vmoArray: index i in both arrays comes
							// from row i of the form.
							HspPlanning.saveViewMapObject(vmoArray, isCheckedArr);
						}

						// Empty strings are skipped here so a blank field leaves the variable
						// unchanged.
						if ( hoursPerPayPeroid != null && !"".equals(hoursPerPayPeroid) )
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_STD_HRS_PER_PERIOD", hoursPerPayPeroid );
						}

						if ( ficaLimit != null && !"".equals(ficaLimit) )
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_LIMIT", ficaLimit );
						}

						if ( ficaInitialRate != null && !"".equals(ficaInitialRate) )
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_RATE1", ficaInitialRate );
						}

						if ( ficaSecondaryRate != null && !"".equals(ficaSecondaryRate) )
						{
							HspPlanning.setSubstitutionVariableValue( HspPlanning.getCurrentApplication(), moduleMemberAdapter.getWorkforcePlanType(), "WF_SSTAX_RATE2", ficaSecondaryRate );
						}

						// Save the FICA
						if (setFICA)
						{
							HspPlanning.enableFICA();
						}
						else
						{
							HspPlanning.disableFICA();
						}

						// Save the Auto Links
						if (setAutoLinks)
						{
							HspPlanning.enableAutoLink();
						}
						else
						{
							HspPlanning.disableAutoLink();
						}

						// Information saved successfully
						HspPlanning.setInformationMessage(infoPage,
							HspMsgs.MSG_PREFERENCES_SAVED, HspImgs.IMG_INFO_MSG);
					}
					catch (Exception ex)
					{
						// unable to save either the user or system preferences
						HspPlanning.setInformationMessage(infoPage,
							HspMsgs.MSG_CANT_SAVE_PREFERENCES, HspImgs.IMG_ERROR_MSG);
					}

					catch (Throwable t)
					{
						if (t != null)
						{
							logger.fine(t);
							if (HspPlanning != null)
							{
								String errMsg = HspCSM.getExceptionMessage(new Exception(t), request.getLocales());
								HspPlanning.setInformationMessage(infoPage, errMsg,
									HspImgs.IMG_ERROR_MSG);
							}

							// user hasn't specified a redirect page, so redirect to current
							// settings screen
							if (sSendTo == null)
							{
								sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
									+ sQueryString);
							}
						}

						response.sendRedirect(sSendTo);
						return;
					}
					response.sendRedirect(sSendTo);
					return;
				}
			}
		}

		catch (Throwable t)
		{
			if (t != null)
			{
				logger.fine(t);
				if (HspPlanning != null)
				{
					// Passes an Exception through unchanged and wraps any other Throwable so
					// getExceptionMessage can build a message for the request locales.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}

				// user hasn't specified a redirect page, so redirect to current
				// settings screen
				if (sSendTo == null)
				{
					// Only taken when the failure happens before the default redirect target is
					// built.
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				}
			}

			response.sendRedirect(sSendTo);
			return;
		}
	}

	public String getServletInfo()
	{
		return "Hyperion Work Force User Preferences Servlet";
	}

	/**
	 * Returns an editable clone of the system configuration for the application owner or an admin,
	 * and null for any other user, so callers must check for null before use.
	 */
	private HspSystemCfg setSystemCfgSettings(HttpServletRequest request,
		HyperionPlanningBean HspPlanning) throws Exception
	{
		HspSystemCfg cfg = null;
		if (HspPlanning.isApplicationOwner() || HspPlanning.isAdmin())
		{
			cfg = HspPlanning.getSystemCfg();
			cfg = (HspSystemCfg) cfg.cloneForUpdate();
		}
		return cfg;
	}
}
