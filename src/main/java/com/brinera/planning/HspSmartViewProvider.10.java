package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.smartview.Enumeration;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.RTP;
import com.brinera.planning.smartview.XMLBusinessRule;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLRunTimePrompt;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Vector;
import org.xml.sax.SAXException;

public class HspSmartViewProvider {
	private final HspJSHome home;

	private final XMLResponse response;

	private boolean called;

	private HspOfficeSession session;

	private HspBaseMsgs hspBaseMsg;

    private boolean rightMouseClickMode = false;

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.SMARTVIEW);

	private String jSessionID;

	/**
	 * Enumerates run-time prompts for the specified business rule.
	 * 
	 * @param planTypeName
	 *            Name of plan type.
	 * @param formName
	 *            Name of the form.
	 * @param ruleName
	 *            Name of the business rule.
	 * @param type
	 *            Type of the business rule.
	 * @param bEnumDetails
	 *            "true" to also write the smart list details.
	 */
	public void enumRunTimePrompts(String planTypeName,
			String formName, String ruleName, String type, String bEnumDetails)
			throws Exception {

		logger.entering(planTypeName, formName, ruleName, type, bEnumDetails);

		this.called = true;

		HspJS hspJS = session.getHspJS(home);

		String currentApp = session.getApplication();
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		
		HspFormCalc calc = new HspFormCalc();
		StringBuffer calcFormBuf = new StringBuffer();
		// The label is wrapped in angle brackets and trimmed, matching the form in which the
		// client sends the built-in rule names.
		String calculateForm = calcFormBuf.append("<")
				.append(getHspBaseMsg().LABEL_CALCULATE_FORM).append(
						">").toString().trim();
		StringBuffer calcCurrenciesBuf = new StringBuffer();
		String calcuateCurrencies = calcCurrenciesBuf.append(
				"<").append(
				getHspBaseMsg().LABEL_CALCULATE_CURRENCIES).append(
				">").toString().trim();

		HspForm form = null;
		HspCompositeForm compForm = null;
		Vector calcs = null;

        // Outside right-click mode the custom menu state is cleared. This turns off the MRU
        // seeding and the launch-value filtering further down.
        if(!(rightMouseClickMode))
        {
           session.setCustomMenuState(false);
        }

		// associate with a form or a calculation
		if (formName != null) {
			form = getFormByName(formName);
			if (form != null) {
				calcs = hspFMDB.getFormCalcs(form.formId, session.getHspSessionId());
			} else {
				compForm = getCompositeFormByName(formName);
				if (compForm == null)
					throw new InvalidFormException(formName.substring(formName
							.lastIndexOf('/') + 1));
				calcs = hspFMDB.getFilteredFormCalcsForComposite(compForm
						.getId(), false, false, session.getHspSessionId());
			}

			if (calcs != null) {
				for (int n = 0; n < calcs.size(); n++) {
					HspFormCalc formCalc = (HspFormCalc) calcs.elementAt(n);
					// Exact, case-sensitive match. With no match, calc stays the new HspFormCalc
					// created above, so prompts are read for an unnamed calc.
					if (formCalc.getName().compareTo(ruleName) == 0) {
						calc = formCalc;
						break;
					}
				}
			}
		} else if (ruleName != null) {
			HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			if (hspCube != null) {
                HspFormCalc[] formCalcs = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
				for (int n = 0; n < formCalcs.length; n++) {
					HspFormCalc formCalc = formCalcs[n];
					// The calc's plan type mask must contain every bit of the cube's plan type.
					// For example, calc 3 with cube 2 gives 3 & 2 = 2, a match, while calc 1 with
					// cube 2 gives 0.
					if ((formCalc.getName().compareTo(ruleName) == 0)
							&& ((formCalc.getPlanType() & hspCube.getPlanType()) == hspCube
									.getPlanType())) {
						calc = formCalc;
						break;
					}
				}
			}
		}
		// The caller's type always overrides the type stored on the matched calc.
		calc.setCalcType(XMLBusinessRule.getType(type));

		// Start generating response
		response.startResponse("EnumRunTimePrompts");
		//Removing <> from the response
		if (calc.getCalcType() == 3) {
			if (calculateForm.equals(ruleName)) {
				ruleName = "DEFAULT";
			} else if (calcuateCurrencies.equals(ruleName)) {
				ruleName = "CURRENCY";
			}
		}
		HBRParam[] param = null;

		// Prompt values come from the form's pages when the calc uses MRU or run-on-save is set.
		// For a composite form, the subform owning the calc supplies the pages. If the calc
		// belongs to the composite itself, the stored RTPs are used.
		if (formName != null && (calc.getUseMru() || session.getRunOnSaveState())) {
			if (compForm != null) {
				if ((compForm.getId()) != calc.getFormId()) {
					param = HspRTPUtils.getRTPValueFromForm(calc, calc
							.getFormId(), session.getCompositeFormPages(compForm
							.getId(), calc.getFormId()), session
							.getApplication(), hspJS,  session.getHspSessionId());
				} else {
					param = hspFMDB.getRTPs(calc, session.getHspSessionId());
				}
			} else {
				param = HspRTPUtils.getRTPValueFromForm(calc, form.getId(),
						session.getRecentPages(), session.getApplication(),
						hspJS,  session.getHspSessionId());
			}
		} else {
			// Any failure while reading or seeding RTPs is reported to the client as code 1000
			// with MSG_INVALID_BUSINESS_RULE_SELECTION.
			try {
				param = hspFMDB.getRTPs(calc, session.getHspSessionId());

				if(session.getCustomMenuState()) {
					HspRTPUtils.setRTPValues(param, session.mruMembers,
							calc.getPlanType(), currentApp, hspJS, session
									.getHspSessionId());
				}
			} catch (Exception e) {
				throw new HspSmartViewProviderException(1000,
						"MSG_INVALID_BUSINESS_RULE_SELECTION");
			}
		}
		
		//Set the cube
		HspCube cube = null;
		// A cube is resolved only for classic applications. Otherwise null is passed to the prompt
		// writer.
		if (hspJS.isClassicApp()) {
			if(formName == null || formName.length() == 0){
				cube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			}else{
				int nPlanType2 = calc.getPlanType();
				if (nPlanType2==32767)
					nPlanType2 = form.getPlanType();
				cube = hspDEDB.getCubeByPlanType(nPlanType2);
			}
		}
		
		// Reset hidden RTP values
		HspRTPUtils.setHiddenValues(param, calc.getPlanType(), null, hspJS, session.getHspSessionId());

		response.startElement("prompts");
		if (param != null) {

			if(session.getCustomMenuState()) {
				for (int i = 0; i < param.length; ++i) {
					// A prompt with readWriteMode 2 is skipped only when it already has a
					// non-blank launch value. Without one it is still written so the user can
					// supply it.
					if ((param[i].readWriteMode != 2)
							|| // visible?
							(param[i].launchValue == null) || // no values?
							(param[i].launchValue.trim().length() <= 0)) {

						XMLRunTimePrompt.write(param[i], response, hspDEDB,
								hspBaseMsg, cube, session.getHspSessionId());
					}
				}
			} else if (formName == null || (!calc.getUseMru())) {
				// In this branch, prompts with readWriteMode 2 are never written.
				for (int i = 0; i < param.length; ++i)
					if (param[i].readWriteMode != 2)
						XMLRunTimePrompt.write(param[i], response, hspDEDB,
								hspBaseMsg, cube, session.getHspSessionId());
			} else {
				// Prompts are written only if at least one is visible, and either the calc does
				// not hide prompts or some prompt is visible or editable.
				if ((HspRTPUtils.containsVisibleRTPs(param))
						&& ((!calc.getHidePrompt()) || ((HspRTPUtils
								.containsVisibleOrEditableRTPs(param))))) {
					for (int i = 0; i < param.length; ++i) {
						if ((param[i].readWriteMode != 2)
								|| // visible?
								(param[i].launchValue == null) || // no values?
								(param[i].launchValue.trim().length() <= 0)) {

							XMLRunTimePrompt.write(param[i], response,
									hspDEDB, hspBaseMsg, cube, session.getHspSessionId());
						}
					}
				}
			}
		}
		response.endElement("prompts");

		// Only the exact lowercase string "true" enables smart list details.
		if (bEnumDetails != null
				&& bEnumDetails.compareTo("true") == 0
				&& param != null) {
			// The set keeps each smart list once. Its iteration order is unspecified, so the order
			// of the details is too.
			HashSet enumSet = new HashSet();
			for (int i = 0; i < param.length; i++) {
				String enumName = param[i].getEnumName();
				if (enumName != null && enumName.length() > 0
						&& param[i].readWriteMode != 2) {
					HspEnumeration smartList = hspDEDB
							.getEnumeration(enumName);
					if ((smartList != null) && (!enumSet.contains(smartList))) {
						enumSet.add(smartList);
					}
				}
			}
			Enumeration.writeEnumDetails(response, new Vector(enumSet),
					hspBaseMsg);
		}

		// Finish the dialog definition and send the response
		response.submit();

		logger.exiting();
	}

	/**
	 * Launches the specified business rule.
	 * 
	 * @param planTypeName
	 *            Name of plan type.
	 * @param formName
	 *            Name of the form.
	 * @param ruleName
	 *            Name of the business rule.
	 * @param type
	 *            Type of the business rule.
	 * @param rtpObject
	 *            Run-time prompts specified when launching the business rule.
	 */
	public void launchBusinessRule(String planTypeName, String formName,
			String ruleName, String type, Object rtpObject) throws SAXException,
			Exception, IOException, InvalidFormException {
		logger.entering(planTypeName, formName, ruleName, type, rtpObject);

		this.called = true;

		HspJS hspJS = session.getHspJS(home);
		
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		
		HspFormCalc calc = new HspFormCalc();
		HspCube hspCube = null;
		HspForm form = null;
		HspCompositeForm compForm = null;
		StringBuffer calcFormBuf = new StringBuffer();
		String calculateForm = calcFormBuf.append("<")
				.append(getHspBaseMsg().LABEL_CALCULATE_FORM).append(
						">").toString().trim();
		StringBuffer calcCurrenciesBuf = new StringBuffer();
		String calcuateCurrencies = calcCurrenciesBuf.append(
				"<").append(
				getHspBaseMsg().LABEL_CALCULATE_CURRENCIES).append(
				">").toString().trim();
		HspFormCalc[] hspFormCalc = null;

		RTP rtp = HspUtils.nullifyEmptyStringObject(RTP.class, rtpObject);

		// associate with a plan type or a form
		if (planTypeName != null) {
			hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			hspFormCalc = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
		} else if (formName != null) {
			Vector<HspFormCalc> calcs = null;
			form = getFormByName(formName);
			if (form != null) {
				calcs = hspFMDB.getFilteredFormCalcs(form.formId, session.getHspSessionId());
			} else {
				compForm = getCompositeFormByName(formName);
				if (compForm == null)
					throw new InvalidFormException(formName.substring(formName
							.lastIndexOf('/') + 1));
				calcs = hspFMDB.getFilteredFormCalcsForComposite(
						compForm.getId(), false, false, session.getHspSessionId());
			}
			if (calcs.size() > 0)
				hspFormCalc = (HspFormCalc[]) calcs
						.toArray(new HspFormCalc[calcs.size()]);
		}

		// An empty candidate list is reported as an invalid form, named by the last path segment
		// of formName.
		if (hspFormCalc == null || hspFormCalc.length == 0)
			throw new InvalidFormException(formName.substring(formName
					.lastIndexOf('/') + 1));

		calc.setCalcType(XMLBusinessRule.getType(type));

		//  workAround for REMOVING <>  Specific starting  line for calc and cur
		boolean bFound = false;
		if (calc.getCalcType() == 3) {
			String origRuleName = ruleName;
			// Uses startsWith rather than equals because the launched label may carry a " - "
			// suffix naming a subform of a composite form. enumRunTimePrompts matches the bare
			// label exactly.
			if (ruleName.startsWith(calculateForm)) {
				ruleName = "DEFAULT";
				bFound = true;
			} else if (ruleName.startsWith(calcuateCurrencies)) {
				ruleName = "CURRENCY";
				bFound = true;
			}
            if ( bFound && compForm != null){
                String calcFormSprtr = " - ";
                // Takes the text after the first " - ", so "<X> - Sub1" gives "Sub1". If the
                // separator is absent, indexOf returns -1 and the substring starts at index 2.
                String subFormName = origRuleName.substring(origRuleName.indexOf(calcFormSprtr, 0) + calcFormSprtr.length());
                if(subFormName != null){
                    form = hspFMDB.getForm(subFormName, session.getHspSessionId());
                }
                if(form == null)
                     throw new InvalidFormException(subFormName);
            }
			//End removing <>
		}
		// The name is set before the search. When a built-in label was matched, no search runs and
		// this new calc keeps type 3 with name DEFAULT or CURRENCY. When nothing matches, it keeps
		// the requested name and type.
		calc.setCalcName(ruleName);
		if (!bFound) {
			for (HspFormCalc formCalc : hspFormCalc) {
				if (formCalc != null) {
					// Matching here ignores case, while enumRunTimePrompts compares names exactly.
					if (formCalc.getName().compareToIgnoreCase(ruleName) == 0) {
						calc = formCalc;
						break;
					}
				}
			}
		}

		boolean bSuccess = true;
		// The built-in DEFAULT and CURRENCY calcs run on an empty grid of the form. The page comes
		// from the request for a plain form and from the session's stored pages for a composite
		// subform.
		if (calc.getCalcType() == 3
				&& (calc.getCalcName().equals("DEFAULT") || calc.getCalcName()
						.equals("CURRENCY"))) {
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(form.getId(), session.getHspSessionId());
			if (compForm == null) {
				grid.setCurrentPage(rtp.getCurrentPage(), true);
				hspFMDB.runFormCalc(grid, ruleName, session.getHspSessionId());
			} else {
				HspFormCell[] pages = session.getCompositeFormPages(compForm
						.getId(), form.getId());
				if (pages != null) {
					grid.setCurrentPage(pages);
				}
				hspFMDB.runFormCalc(grid, ruleName, session.getHspSessionId());
			}
		} else {
			HBRParam[] params = hspFMDB.getRTPs(calc, session.getHspSessionId());
			if (params != null) {
				if(session.getCustomMenuState()) {
					HspRTPUtils.setRTPValues(params, session.mruMembers, calc
						.getPlanType(), session.getApplication(), hspJS,
							session.getHspSessionId());
				}
				// With hidden prompts, the caller's values are applied before hidden values are
				// reset and validated, so they count toward validation. In the branch below,
				// validation runs first and caller values are applied afterwards.
				if (calc.getHidePrompt() && calc.getUseMru()
						&& (form != null || compForm != null)) {
					if (compForm != null) {
						// When the calc belongs to the composite itself, the stored RTPs fetched
						// above are kept.
						if (calc.getFormId() != compForm.getId()) {
							params = HspRTPUtils.getRTPValueFromForm(calc, calc
									.getFormId(), session.getCompositeFormPages(
									compForm.getId(), calc.getFormId()),
									session.getApplication(), hspJS, session.getHspSessionId());
						}
					} else {
						params = HspRTPUtils.getRTPValueFromForm(calc, form
								.getId(), session.getRecentPages(), session
								.getApplication(), hspJS, session.getHspSessionId());
					}
					setRTPvalues(calc, params, rtp);
					HspRTPUtils.setHiddenValues(params, calc.getPlanType(),
							null, hspJS, session.getHspSessionId());
					if (!HspRTPUtils.validateHiddenRtps(params))
						throw new HspRuntimeException("MSG_HIDDEN_VARS");
				} else {
					if (calc.getUseMru() && (form != null || compForm != null)) {
						if (compForm != null) {
							if (calc.getFormId() != compForm.getId()) {
								params = HspRTPUtils.getRTPValueFromForm(calc,
										calc.getFormId(), session
												.getCompositeFormPages(compForm
														.getId(), calc
														.getFormId()), session
												.getApplication(), hspJS, session.getHspSessionId());
							}
						} else {
							params = HspRTPUtils.getRTPValueFromForm(calc, form
									.getId(), session.getRecentPages(), session
									.getApplication(), hspJS,  session.getHspSessionId());
						}
					}

					HspRTPUtils.setHiddenValues(params, calc.getPlanType(),
							null, hspJS, session.getHspSessionId());
					if (!HspRTPUtils.validateHiddenRtps(params))
						throw new HspRuntimeException("MSG_HIDDEN_VARS");
					setRTPvalues(calc, params, rtp);
				}
			}
			// Only a true result produces the success response. False raises
			// MSG_INVALID_CALC_GENERAL and nothing is submitted.
			bSuccess = hspFMDB.runCalcScript(session.getHspSessionId(), calc, params);
		}

		// Generate an XML response to indicate the calculation was
		// successful
		if (bSuccess) {
			response.startResponse("LaunchBusinessRule");
			response.data("message", hspBaseMsg.MSG_CALC_SUCCESSFUL);
			response.submit();
		} else {
			throw new HspRuntimeException("MSG_INVALID_CALC_GENERAL");
		}

		logger.exiting();
	}

    /**
     * Applies the caller's value to each prompt, looked up by its full parameter name. Prompts
     * with no value in the request keep their current value.
     */
    private void setRTPvalues(HspFormCalc calc, HBRParam[] params, RTP rtp) throws LoginException, InvalidRTPValueException, MissingRTPValueException{

            HspJS hspJS = session.getHspJS(home);

            for (int i = 0; i < params.length; ++i){
                    String paramValue = rtp.getParamValue( XMLRunTimePrompt.getFullParamName(params[i]));
                    if ( paramValue != null) {
                            paramValue = HspRTPUtils.removeQuotesForSubstVARs( paramValue);
                            // This runs before each value is applied, and only for prompts that
                            // have a value.
                            filterHBRParamsForPM( params , rtp , i );
                           HspRTPUtils.setRTPValue( params[i], paramValue, calc.getPlanType(), false, session.getApplication(), hspJS, false,
                                       session.getHspSessionId());
                     }
            }
    }

	/**
	 * Returns originalPage unchanged unless MRU is enabled, the session holds MRU members, the
	 * grid has page dimensions and the page dimension ids are available.
	 */
	private Vector<String> updatePageFromMRUMembers(Vector<String> originalPage,
			HspFormGrid fGrid, HspDEDB hspDEDB) throws LoginException {

		HspPrefs prefs = getPreferencesOrDefault();

		// If MRU is enabled then retrieve the members from page grid params.
		// else return the originalPage.
		if (prefs.getEnableMRU() && session.mruMembers != null) {

			if (fGrid.getNumPageDims() > 0) {
				// Add members as specified by the report to saved ones for that
				// page.

				// 1. Update members.
				if (originalPage != null && originalPage.size() > 0) {
					for (int p = 0; p < originalPage.size(); p++) {
						HspMember mbr = hspDEDB.getMemberByName(originalPage
								.elementAt(p).toString());
						// Only members that appear on the grid's page are recorded as most
						// recently used.
						if (mbr != null && fGrid.getPageMember(mbr.getId()) != null)
							session.mruMembers.update(mbr.getDimId(), mbr.getId());
					}
				}
				// 2. Build return value.
				Vector<String> pageList = new Vector<String>();
				int[] pageDimIds = fGrid.getPageDimIds();
				if (pageDimIds != null) {
					int memberId = -1;
					// Builds one entry per page dimension, in the order of getPageDimIds, from the
					// member last recorded for that dimension.
					for (int p = 0; p < pageDimIds.length; p++) {
						memberId = session.mruMembers.get(pageDimIds[p]);
						pageList.add(fGrid.getPageMember(p, pageDimIds[p],
								memberId));
					}
					return pageList;
				} else {
					return originalPage;
				}
			} else {
				return originalPage;
			}
		}
		return originalPage;
	}

	/**
	 * Records the POV members first, then the current page members, skipping null cells. Nothing
	 * is recorded when MRU is disabled or the session has no MRU members.
	 */
	private void updateMRUMembers(HspFormGrid fGrid) throws LoginException {
		HspPrefs prefs = getPreferencesOrDefault();

		if (prefs.getEnableMRU() && session.mruMembers != null) {
			HspFormCell cell = null;
			// Update MRU members
			Vector povs = fGrid.getPOVs();
			if (povs != null) {
				for (int p = 0; p < povs.size(); p++) {
					cell = (HspFormCell) povs.elementAt(p);
					if (cell != null) {
						session.mruMembers.update(cell.getDimId(), cell
								.getMbrId());
					}
				}
			}
			HspFormCell[] page = fGrid.getCurrentPage();
			if (page != null) {
				for (int p = 0; p < page.length; p++) {
					cell = page[p];
					if (cell != null) {
						session.mruMembers.update(cell.getDimId(),
								cell.getMbrId());
					}
				}
			}
		}
	}

	/**
	 * @return preferences of the current user, if none are found, the default
	 *         preferences are returned
	 */
	private HspPrefs getPreferencesOrDefault() throws LoginException {
		HspPrefDB hspPrefDB = session.getHspJS(home).getPrefDB(session.getHspSessionId());
		HspPrefs prefs = hspPrefDB.getPrefs(session.getHspSessionId());
		if (prefs == null) {
			prefs = hspPrefDB.getDefaultPrefs(session.getHspSessionId());
		}
		return prefs;
	}

	/**
	 * Save MRU members info but only if MRU is enabled.
	 * 
	 * @param hspPrefDB
	 *            the database class to save to
	 * @param sessionid
	 *            session ID
	 * @param mrumembers
	 *            the object to save
	 */
	private void saveMRUMembers(HspPrefDB hspPrefDB, int sessionid, HspMRUMembers mrumembers) {
		// Uses the same default-preference fallback as getPreferencesOrDefault, but for the given
		// session id.
		HspPrefs prefs = hspPrefDB.getPrefs(sessionid);
		if (prefs == null) {
			prefs = hspPrefDB.getDefaultPrefs(sessionid);
		}

		if (prefs.getEnableMRU() && mrumembers != null) {
			hspPrefDB.saveMRUMembers(mrumembers, sessionid);
		}

	}

	/**
	 * Gets the value of an Essbase variable.
	 * 
	 * @param sessionID
	 *            session ID.
	 * @param hspFMDB
	 *            hspFMDB.
	 * @param appName
	 *            Application name.
	 * @param planType
	 *            Plan type.
	 * @param varName
	 *            Variable name.
	 * @return Value of the variable, or null if it is empty.
	 */
	public static String essGetVariable(int sessionID, HspFMDB hspFMDB,
			String appName, int planType, String varName) {

		logger.entering(sessionID, appName, planType, varName);

		String varValue = null;

		// A null or empty application name is rejected before any query.
		if (appName == null || appName.length() == 0) {
			throw new IllegalArgumentException("Invalid application name "
					+ appName);
		}

		varValue = hspFMDB.essGetVariable(appName, planType,
				varName, sessionID);

		// An empty value is returned as null, so callers only need to test for null.
		if (varValue == null || varValue.length() < 1) {
			varValue = null;
		}

		logger.exiting(varValue);

		return varValue;
	}

	/**
	 * Get HSP_USER_ID for the current user
	 * 
	 * @param hspJS
	 *            the HspJS to query
	 * @param session
	 *            the office session
	 * @return the user ID, or -1 if it cannot be determined
	 * @throws LoginException
	 * @throws RemoteException
	 */
	public int getUserID(HspJS hspJS, HspOfficeSession session)
			throws LoginException, RemoteException {
		// Returns -1 both without an HspJS and when the session is not logged in.
		if (hspJS != null) {
			try {
				return hspJS.getMyUserId(session.getHspSessionId());
			} catch (NotLoggedInException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Determine if the current user is an administrator or an interactive user
	 * 
	 * @param session
	 * @return isAdmin
	 * @throws LoginException
	 * @throws RemoteException
	 */
	protected boolean isAdminOrInterActiveUser(HspOfficeSession session)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(session.getHspSessionId());

		return adminOrInteractiveUser(hspSecDB.getUser(getUserID(session
				.getHspJS(home), session)));
	}

	/**
	 * Determine if the user ID is an administrator or an interactive user
	 * 
	 * @param userId
	 * @param sessionId
	 * @return isAdmin
	 * @throws LoginException
	 * @throws RemoteException
	 */
	protected boolean isAdminOrInterActiveUser(int userId, int sessionId)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(sessionId);

		return adminOrInteractiveUser(hspSecDB.getUser(userId));
	}

	/**
	 * Determine if the user is an administrator or an interactive user
	 * 
	 * @param user
	 * @return isAdmin
	 */
	protected boolean adminOrInteractiveUser(HspUser user) {
		if (user.isApplicationOwner() || user.isPlanningAdministrator()) {
			// user had Administrator role
			return true;
		}

		if ((user.getUserRole() & 0x00000002) == 0x00000002) {
			// user had Interactive user role
			return true;
		}
		return false;
	}

	/**
	 * Determine if Mass Allocate is enabled for the current user
	 * 
	 * @param session
	 * @return whether mass allocation is enabled
	 * @throws RemoteException
	 */
	protected boolean isMassAllocEnabled(HspOfficeSession session)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(session.getHspSessionId());

		HspUser user = hspSecDB.getUser(getUserID(session.getHspJS(home), session));

		return HspUtils.getBitMask(user.getHubRoles(), 0x00000040);
	}

	/**
	 * Return true if offline is enabled on the server side.
	 * 
	 * @return boolean value
	 * @throws LoginException
	 */
	protected boolean isOfflineEnabled() throws LoginException {
		// Any property value other than "true", in any letter case, means offline is disabled.
		return (session.getHspJS(home).getAppProperty(
				"ENABLE_FOR_OFFLINE")
				.compareToIgnoreCase("true") == 0);
	}

	/**
	 * Gets the maximum cell note size of the application and returns the
	 * maximum cell text allowed
	 * 
	 * @return cellTextMax
	 * @throws LoginException
	 */

	int getCellTextMax() throws LoginException {
		return session.getHspJS(home).getMaxCellNoteSize();
	}

	/**
	 * @param jSessionID
	 *            The jSessionID to set.
	 */
	public void setjSessionID(String jSessionID) {
		logger.entering(jSessionID);
		this.jSessionID = jSessionID;
		logger.exiting();
	}
}
