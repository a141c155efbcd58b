/*
 * Builds the business-rule elements of an XML response and runs the rules a form is set to run on
 * load. Each instance is bound to one session and application, and the constructor takes that
 * session's form store and data-entity store from the HspJS object; every method then works
 * through those stores. write reuses one set of eight attributes, so each call overwrites the
 * values left by the previous rule before it emits an element. runCalcOnLoad finds the form's
 * run-on-load rules and collects their runtime prompts from the current page. It then sends each
 * rule to the form calculation, the currency conversion or the general rule runner, and stops at
 * the first run that returns false.
 */
package com.brinera.planning.smartview;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Processes smart view request related to business rules
 * 
 * 
 */
public class XMLBusinessRule {
	
	/**
	 * Placed between a bracketed label and a subform name in composite context, e.g. label "Calc"
	 * and subform "Sales" give "<Calc> - Sales".
	 */
	public final static String COMP_TYPE_NAME_SEPARATOR = " - "; 
	/**
	 * Each array index is the rule's calc type code, so write maps code 3 to "native" and the two
	 * getType methods convert between codes and names.
	 */
	public static final String[] type = { 
		"graphical",
		"ecs",
		"sequence",
		"native"
		};
	
	/**
	 * Attribute positions are fixed by the private constructor: 0 type, 1 rtp, 2 page, 3 cube, 4
	 * runOnSave, 5 useMRU, 6 hidePrompt, 7 runOnLoad; write fills them by index on every call.
	 */
	private final AttributesImpl atts = new AttributesImpl();
	private static final String FORM_ID = "formId";
	private static final String RULE = "rule";
	private static final String DEFAULT = "DEFAULT";
	private static final String CURRENCY = "CURRENCY";
	private HspFMDB hspFMDB;
	private HspDEDB hspDEDB;
	private HspJS hspJS;
	private int sessionId;
	private String appName;
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * Registers the eight attributes with null values in the order that write's setValue indices
	 * depend on, so adding or reordering one means changing both methods.
	 */
	private XMLBusinessRule() {
		atts.addAttribute("", "type", "", "", null);
		atts.addAttribute("", "rtp", "", "", null);
		atts.addAttribute("", "page", "", "", null);
		atts.addAttribute("", "cube", "", "", null);
		atts.addAttribute("", "runOnSave", "", "", null);
		atts.addAttribute("", "useMRU", "", "", null);
		atts.addAttribute("", "hidePrompt", "", "", null);
		atts.addAttribute("", "runOnLoad", "", "", null);
	}

	public XMLBusinessRule(HspJS hspJS, String appName, int sessionID) {
		this();
		this.sessionId = sessionID;
		this.appName = appName;
		this.hspJS = hspJS;
		this.hspFMDB = hspJS.getFMDB(sessionId);
		this.hspDEDB = hspJS.getDEDB(sessionId);
	}

	/**
	 * Parses rule type
	 * 
	 * @param type
	 *            rule type string
	 * @return integer value
	 */
	public static int getType(String type) {
		// Uses an exact, case-sensitive match, e.g. "ecs" gives 1; a null argument fails with
		// NullPointerException from equals before reaching the throw.
		for (int i = 0; i < XMLBusinessRule.type.length; i++) {
			if (type.equals(XMLBusinessRule.type[i])) {
				return i;
			}
		}
		throw new IllegalArgumentException("MSG_UNKOWN_RULETYPE " + type);
	}

	/**
	 * Returns rule type
	 * 
	 * @param index
	 *            integer value
	 * @return rule type string
	 */
	public static String getType(int index) {
		// Valid indexes are 0 to 3; anything else, including negatives, is rejected.
		if (index >= 0 && index < type.length)
			return type[index];
		else
			throw new IllegalArgumentException("MSG_UNKOWN_RULETYPE INDEX "
					+ index);
	}

	/**
	 * Generate XML stream for input over DTD definition.
	 * 
	 * <p>
	 * 
	 * <pre>
	 * &lt;!ELEMENT rules (rule+)&gt;
	 * &lt;!ELEMENT rule (#PCDATA)&gt;
	 * &lt;!ATTLIST rule type (graphical | ecs | sequence | native) #REQUIRED&gt;
	 * &lt;!ATTLIST rule rtp (0 | 1) #REQUIRED&gt;
	 * &lt;!ATTLIST rule page (0 | 1) #REQUIRED&gt;
	 * &lt;!ATTLIST rule cube CDATA #IMPLIED&gt;
	 * &lt;!ATTLIST rule runOnSave (0 | 1) #IMPLIED&gt;
	 * &lt;!ATTLIST rule useMRU (0 | 1) #IMPLIED&gt;
	 * &lt;!ATTLIST rule hidePrompt (0 | 1) #IMPLIED&gt;
	 * &lt;!ATTLIST rule runOnLoad (0 | 1) #IMPLIED&gt;
	 * </pre>
	 * 
	 * </p>
	 * <p>
	 * Note that 0 corresponds to false and 1 to true
	 * 
	 * @see com.brinera.planning.sql.HspFormCalc
	 * 
	 * @param response
	 *            xml response
	 * @param calc
	 *            business rule
	 * @param cube
	 *            The cube that the form associated with the rule calculates
	 * @param bRunOnSave
	 *            true if the rule is set to auto-run on save
	 * @param bRunOnLoad
	 *            true if the rule is set to auto-run on load
	 * @param msgs
	 *            base resource messages
	 * @param bCompositeContext
	 *            indicates that RunForms rule is in composite context
	 * @throws SAXException
	 *             - A standard SAX exception. Any SAX exception, possibly
	 *             wrapping another exception.
	 */
	public void write(XMLResponse response, HspFormCalc calc, String cube,
			boolean bRunOnSave, boolean bRunOnLoad, HspBaseMsgs msgs,
			boolean bCompositeContext) throws SAXException {
		// A calc type outside 0..3 fails here with ArrayIndexOutOfBoundsException rather than the
		// IllegalArgumentException from getType(int).
		atts.setValue(0, type[calc.getCalcType()]);
		// Native rules (code 3) are written with rtp "0" and page "1", and every other type is the
		// reverse; e.g. code 1 gives type "ecs", rtp "1", page "0".
		atts.setValue(1, calc.getCalcType() == 3 ? "0" : "1");
		atts.setValue(2, calc.getCalcType() == 3 ? "1" : "0");
		// A null cube is sent as an empty attribute rather than being left out.
		atts.setValue(3, cube != null ? cube : "");
		atts.setValue(4, bRunOnSave ? "1" : "0");
		atts.setValue(5, calc.getUseMru() ? "1" : "0");
		atts.setValue(6, calc.getHidePrompt() ? "1" : "0");
		atts.setValue(7, bRunOnLoad ? "1" : "0");
		String calcName = calc.getCalcName();
		// Only native rules named DEFAULT or CURRENCY are renamed, to the bracketed localized
		// label; every other rule keeps its stored name as the element text.
		if (calc.getCalcType() == 3) {
			if (DEFAULT.equals(calcName)) {
				StringBuffer calcFormBuf = new StringBuffer();
				calcFormBuf = calcFormBuf.append("<").append(
						msgs.LABEL_CALCULATE_FORM).append(">");
				// In composite context the subform is looked up by the rule's own form id, so each
				// rule shows the name of the subform it belongs to.
				if (bCompositeContext) {
					HspForm subForm = hspFMDB.getForm(calc.getFormId(),
							sessionId);
					calcFormBuf = calcFormBuf.append(COMP_TYPE_NAME_SEPARATOR).append(subForm.getName());
				}
				calcName = calcFormBuf.toString();
			} else if (CURRENCY.equals(calcName)) {
				StringBuffer calcCurrenciesBuf = new StringBuffer();
				calcCurrenciesBuf = calcCurrenciesBuf.append("<").append(
						msgs.LABEL_CALCULATE_CURRENCIES).append(">");
				if (bCompositeContext) {
					HspForm subForm = hspFMDB.getForm(calc.getFormId(),
							sessionId);
					calcCurrenciesBuf = calcCurrenciesBuf.append(COMP_TYPE_NAME_SEPARATOR).append(
							subForm.getName());
				}
				calcName = calcCurrenciesBuf.toString();
			}
		}
		response.dataElement(RULE, atts, calcName);
	}

	/**
	 * Returns true when the grid is null, the form is not found, or there are no run-on-load
	 * rules. Otherwise returns the result of the last rule run, and stops as soon as a run returns
	 * false. A prompt-needing rule, or another rule-level failure, raises InvalidCalcException.
	 */
	public boolean runCalcOnLoad(HspFormGrid formGrid, Vector<String> pages,
			HspBaseMsgs HspMsgs) throws InvalidCalcException,
			InvalidFormException {
		boolean result = true;

		HspFormCalc rule = null;
		List runOnLoadCalcs = null;
		List<HBRParam[]> runOnLoadRTPs = null;

		if (formGrid != null) {

			int formId = -1;
			// If no form has this name, formId stays -1, nothing runs and the result stays true.
			HspForm form = hspFMDB.getForm(formGrid.getFormName(), sessionId);

			if (form != null) {
				formId = form.getId();
			}

			if (formId != -1) {
				runOnLoadCalcs = hspFMDB.getRunOnLoadCalcs(formId, sessionId);

				if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {

					// The page must be set first because getRunOnLoadRTP reads the grid's current
					// page cells to fill in prompt values.
					formGrid.setCurrentPage(pages, true);

					// Holds one prompt array per non-null rule in list order, and the loop reads
					// it with the same index as the rule list.
					runOnLoadRTPs = getRunOnLoadRTP(runOnLoadCalcs, formId,
							formGrid, pages);

					hspFMDB.validateRunOnSaveCalcs(runOnLoadCalcs, formId,
							sessionId);

					HBRParam[] rtps = null;

					try {

						if (runOnLoadCalcs.size() > 0) {

							for (int loop1 = 0; loop1 < runOnLoadCalcs.size(); loop1++) {

								rule = (HspFormCalc) runOnLoadCalcs.get(loop1);

								// DEFAULT and CURRENCY run built-in calculations on a fresh grid
								// instead of a stored rule, and only when getRunOnLoad() is 1;
								// otherwise result keeps its previous value.
								if (rule.getCalcName().equals(DEFAULT)) {

									if (rule.getRunOnLoad() == 1) {
										result = runDefaultCalcScript(formId,
												pages);
									}

								} else if (rule.getCalcName().equals(CURRENCY)) {

									if (rule.getRunOnLoad() == 1) {
										result = runCurrencyConversionCalcScript(
												formId, pages);
									}
								}

								else {

									if (runOnLoadCalcs.size() > 0) {
										rtps = runOnLoadRTPs
												.get(loop1);

										// rules that need runtime prompts cannot run on load
										if (rtps != null && rtps.length > 0) {
											throw new InvalidCalcException(
													"MSG_INVALID_RUNONLOAD_CALC",
													rule.getName());
										}
									}

									// Passes false as the run-synchronously flag.
									result = runCalcScript(rule, rtps, false);
								}

								if (result == false) {
									break;
								}
							}
						}
					} catch (InvalidCalcException e) {
						// rule still holds the rule that was being processed, so the two built-in
						// rules are reported with their localized labels instead of their internal
						// names; any other rule rethrows the original exception.
						if (rule.getCalcName().equals(DEFAULT)) {
							throw new InvalidCalcException(
									"MSG_INVALID_LOAD_CALC",
									HspMsgs.LABEL_CALCULATE_FORM);

						} else if (rule.getCalcName().equals(CURRENCY)) {
							throw new InvalidCalcException(
									"MSG_INVALID_LOAD_CALC",
									HspMsgs.LABEL_CALCULATE_CURRENCIES);
						} else
							throw e;
					}
				}
			}
		}
		return result;
	}

	/**
	 * A null cube is rejected before anything runs; the method returns true whenever RunCalc does
	 * not throw.
	 */
	public boolean runCalcScript(String cubeName, String sCalcScript,
			boolean calculate) throws InvalidCalcException {
		if (cubeName == null)
			throw new IllegalArgumentException("Invalid cube name");

		hspFMDB.RunCalc(sessionId, this.appName, cubeName, sCalcScript,
				calculate);
		return true;
	}

	public boolean runCalcScript(HspFormCalc calc, HBRParam[] rtps,
			boolean runSychronously) throws InvalidCalcException {

		return hspFMDB.runCalcScript(sessionId, calc, rtps, runSychronously);
	}

	/**
	 * Reads prompt values from the cells of the grid's current page; the page vector argument is
	 * not read here, and a null grid gives an empty list.
	 */
	public List<HBRParam[]> getRunOnLoadRTP(List runOnLoadCalcs, int formId,
			HspFormGrid formGrid, Vector<String> page) {

		List<HBRParam[]> retVal = new ArrayList<HBRParam[]>();

		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = this.getRunOnSaveRTP(runOnLoadCalcs, formId, pages);
		}

		return retVal;
	}

	/**
	 * Uses a fresh empty grid for the form, so the generated script depends only on the form
	 * layout and the chosen page, not on any entered data.
	 */
	public boolean runDefaultCalcScript(int formId, Vector<String> page)
			throws InvalidFormException {

		HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);

		if (page != null) {
			calcGrid.setCurrentPage(page, true);
		}

		return RunDefaultCalcScript(calcGrid);
	}

	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs, int formId,
			HspFormCell[] pages) {

		// Adds one entry for each non-null calc, so a null calc in the input moves later entries
		// one index earlier.
		List<HBRParam[]> runonsavertps = new ArrayList<HBRParam[]>();

		for (int loop1 = 0; loop1 < runonsavecalcs.size(); loop1++) {

			HspFormCalc formcalc = (HspFormCalc) runonsavecalcs.get(loop1);

			if (formcalc != null) {

				HBRParam[] rtps = null;

				// runCalcOnLoad treats a null or empty array alike, as a rule that has no prompts.
				rtps = HspRTPUtils.getRTPValueFromForm(formcalc, formId, pages,
						this.appName, hspJS, sessionId);

				runonsavertps.add(rtps);
			}
		}

		return runonsavertps;
	}

	public boolean runCurrencyConversionCalcScript(int formId,
			Vector<String> page) throws InvalidFormException {

		HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);

		if (page != null) {
			calcGrid.setCurrentPage(page, true);
		}

		return RunCurrConversionCalcScript(calcGrid);
	}

	/**
	 * Runs the default calculation (Calc Form) associated with the form
	 * 
	 * @return true, if caluclation is successful
	 */
	private boolean RunDefaultCalcScript(HspFormGrid Data) {
		// A failed run is logged and turned into false rather than thrown, so callers only see a
		// boolean.
		logger.entering();
		boolean bRes = true;
		String sCalcScript = Data.GenerateCalcScript(hspDEDB);
		try {
			hspFMDB.RunCalc(sessionId, Data.getAppName(), Data.getCubeName(),
					sCalcScript);
		} catch (InvalidCalcException e) {
			logger.fine("Error while running calc");
			logger.finer(e);
			bRes = false;
		}
		logger.exiting(bRes);

		return bRes;

	}

	/**
	 * Runs the currency conversion calculation (Calc Currencies) associated with
	 * the form
	 * 
	 * @return true, if caluclation is successful
	 */
	private boolean RunCurrConversionCalcScript(HspFormGrid Data) {
		logger.entering();
		boolean bRes = true;
		HspCurDB hspCurDB = hspJS.getCurDB(sessionId);
		HspPMDB hspPMDB = hspJS.getPMDB(sessionId);

		Vector<HspCurrency> vSelectedCur = hspCurDB
				.getSelectedCurrencies(sessionId);

		HspMember sLocal = hspCurDB.getLocalCurrency();

		HspScenario hspScenario;

		// Builds one scenario/time-period bundle for each scenario cell on the grid, looked up by
		// the cell's member id.
		Vector vFormScenarios = Data.GetScenarios();

		Vector<HspScenarioTP> vHspScenariosTP = new Vector<HspScenarioTP>();

		for (int inx = 0; inx < vFormScenarios.size(); inx++) {
			HspFormCell hspFormCell = (HspFormCell) vFormScenarios
					.elementAt(inx);
			hspScenario = hspPMDB.getScenario(hspFormCell.getMbrId());
			vHspScenariosTP.addElement(ProcessScenarioForCunConv(hspScenario));
		}

		HspCube hspcube = hspDEDB.getCube(Data.getCubeName());
		// For a plan type of 0 it returns false before any script is built or run.
		if (hspcube.getPlanType() == 0)
			return false;

		Vector<HspDimension> vDimensions = hspDEDB.getBaseDimensions(hspcube
				.getPlanType(), sessionId);

		// The script is built from the local currency's name, the scenario bundles, the base
		// dimensions of the cube's plan type and the session's selected currencies.
		String szCon = Data.GenerateCurConvScript(sLocal.getObjectName(),
				vHspScenariosTP, vDimensions, vSelectedCur, false);

		try {

			hspFMDB.RunCalc(sessionId, Data.getAppName(), Data.getCubeName(),
					szCon);
		} catch (InvalidCalcException e) {
			logger.fine("Error while running currency conversion calc.");
			logger.finer(e);
			bRes = false;
		}

		logger.exiting(bRes);
		return bRes;
	}

	/*
	 * Builds the HspScenarioTP object for the given scenario from the years
	 * and the bottom time periods, used to generate the currency conversion
	 * calc script.
	 */
	private HspScenarioTP ProcessScenarioForCunConv(HspScenario hspScenario) {
		// Fetches the years and bottom time periods again for every scenario, so each bundle pairs
		// its scenario with the full calendar.
		HspCalDB hspCalDB = hspJS.getCalDB(sessionId);
		Vector vYears = hspCalDB.getYears(sessionId);
		Vector<HspTimePeriod> vBTP = hspCalDB.GetBTPCollection(sessionId);
		return new HspScenarioTP(vYears, vBTP, hspScenario);
	}
}
