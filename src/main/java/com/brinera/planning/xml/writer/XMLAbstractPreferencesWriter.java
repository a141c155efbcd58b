package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Base writer for user preferences. Each get... method appends one element to out. Across these
 * settings, -1 marks the application default and is written as UseAppDefault.
 */
public abstract class XMLAbstractPreferencesWriter extends XMLWriter implements XMLPreferencesWriter {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	/**
	 * HspPlanningBean object
	 */
	protected HyperionPlanningBean planningBean;

	/**
	 * Out Writer
	 */
	protected PrintWriter out;

	/**
	 * xml tag <EmailOptions>
	 */
	public static final String EMAIL_OPTIONS = "EmailOptions";

	/**
	 * value written when the application default is used
	 */
	public static final String USE_APP_DEFAULT = "UseAppDefault";

	/**
	 * xml tag E-mail options <EnableEmail> this is a property of EMAIL OPTIONS
	 */
	public static final String ENABLE_EMAIL = "EnableEmail";

	/**
	 * xml tag <PMNotification> this is a property of EMAIL OPTIONS
	 */
	public static final String PM_NOTIFICATION = "PMNotification";

	/**
	 * xml tag <EmailId> this is a property of EMAIL OPTIONS
	 */
	public static final String EMAIL_ID = "EmailId";

	/**
	 * xml tag <CopyAppOwner> this is a property of EMAIL OPTIONS
	 */
	public static final String COPY_APP_OWNER = "CopyAppOwner";

	/**
	 * xml tag <NotifyJobStatusChange> this is a property of EMAIL OPTIONS
	 */
	public static final String NOTIFY_JOB_STATUS_CHANGE = "NotifyJobStatusChange";

	/**
	 * attribute ShowMemberAlias of MEMBER SELECTION OPTIONS
	 */
	public static final String SHOW_MEMBER_ALIAS = "ShowMemberAlias";

	/**
	 * attribute ShowMemberDesc of MEMBER SELECTION OPTIONS
	 */
	public static final String SHOW_MEMBER_DESC = "ShowMemberDesc";

	/**
	 * xml tag <MemberSelectionOptions>
	 */
	public static final String MEMBER_SELECTION_OPTIONS = "MemberSelectionOptions";

	/**
	 * attribute DisplayPUAlias of PU OPTIONS
	 */
	public static final String DISPLAY_PU_ALIAS = "DisplayPUAlias";

	/**
	 * attribute DisplayPUNotStarted of PU OPTIONS
	 */
	public static final String DISPLAY_PU_NOT_STARTED = "DisplayPUNotStarted";

	/**
	 * xml tag <PUOptions>
	 */
	public static final String PU_OPTIONS = "PUOptions";

	/**
	 * xml tag <NumberFormat> this is a property of DISPLAY OPTIONS
	 */
	public static final String NUMBER_FORMAT = "NumberFormat";

	/**
	 * xml tag <ThousandSeparator> this is a property of DISPLAY OPTIONS
	 */
	public static final String THOUSAND_SEPARATOR = "ThousandSeparator";

	/**
	 * xml tag <DecimalSeparator> this is a property of DISPLAY OPTIONS
	 */
	public static final String DECIMAL_SEPARATOR = "DecimalSeparator";

	/**
	 * xml tag <NegativeSeparator> this is a property of DISPLAY OPTIONS
	 */
	public static final String NEGATIVE_SEPARATOR = "NegativeSeparator";

	/**
	 * xml tag <NegativeColor> this is a property of DISPLAY OPTIONS
	 */
	public static final String NEGATIVE_COLOR = "NegativeColor";

	/**
	 * attribute EnableMRU of PAGE OPTIONS
	 */
	public static final String ENABLE_MRU = "EnableMRU";

	/**
	 * attribute AllowPageSerach of PAGE OPTIONS
	 */
	public static final String PAGE_SERACH = "AllowPageSerach";

	/**
	 * xml tag <PageOptions> this is a property of DISPLAY OPTIONS
	 */
	public static final String PAGE_OPTIONS = "PageOptions";

	/**
	 * xml tag <FormWarning> this is a property of DISPLAY OPTIONS
	 */
	public static final String FORM_WARNING = "FormWarning";

	/**
	 * xml tag <OtherOptions> this is a property of DISPLAY OPTIONS
	 */
	public static final String OTHER_OPTIONS = "OtherOptions";
	
	/**
	 * xml tag <PageSize> this is a property of DISPLAY OPTIONS
	 */
	public static final String PAGE_SIZE = "PageSize";
	
	/**
	 * xml tag <AccessControlPageSize> this is a property of DISPLAY OPTIONS
	 */
	public static final String ACCESS_CONTROL_PAGE_SIZE = "AccessControlPageSize";

	/**
	 * fallback value for unrecognised number format settings
	 */
	public static final String CURRECNY_STRING = "CurrencyString";

	public static final String DISPLAY_ALIAS = "DisplayAlias";

	public static final String ALIAS_TABLE = "AliasTable";

	public static final String COMMA = "comma";

	public static final String DOT = "dot";

	public static final String NONE = "none";

	public static final String SPACE = "space";

	public static final String BLACK = "Black";

	public static final String RED = "Red";

	public static final String PARENTHESES = "Parentheses";

	public static final String PREFIXED_MINUS = "Prefixed Minus";

	public static final String SUFFIXED_MINUS = "Suffixed Minus";

	public static final String ENABLE_MRU_SCREEN = "EnableMRUScreen";

	public static final String MRU_SCREEN_PROPS = "MRUScreenProps";

	/**
	 * xml tag <DateFormat>
	 */
	public static final String DATE_FORMAT = "DateFormat";

	public static final String PAGE_DISPLAY = "PageDisplay";
	/**
	 * xml tag <showConsolidationOperators>
	 */
	public static final String SHOW_CONSOLIDATION_OPERATORS = "showConsolidationOperators";
	
	/**
	 * Indexed by the stored page display code 0, 1 or 2; any other code except -1 is written as
	 * index 0.
	 */
	public static final String[] PAGE_DISPLAY_VAL = {
			"Indent level-zero members only",
			"Indent based on hierarchy", "Do not Indent" };
	
	/**
	 * Index 0 is written for 1000 and for any unmatched code, index 1 for 1, and index 2 for 0.
	 */
	public static final String[] SHOW_CONSOLIDATION_OPERATORS_VAL = {
			"Data Form Setting", "Yes", "No" };

	/**
	 * Written as nextOwner for every out-of-office action except id 7.
	 */
	public final static String OUT_OF_OFFICE_DEFAULT_OWNER = "automatic";

	public static final String ENABLE_OUT_OF_OFFICE = "EnableOutOfOffice";

	public static final String OUT_OF_OFFICE_OPTIONS = "OutOfOfficeOptions";

	public static final String OUT_OF_OFFICE_ACTION = "action";

	public static final String OUT_OF_OFFICE_NEXT_OWNER = "nextOwner";

	public static final String OUT_OF_OFFICE_ANNOTATION = "annotation";

	
	/**
	 * creates a preferences writer
	 * 
	 * @param planningBean
	 * @param out
	 */
	public XMLAbstractPreferencesWriter(HyperionPlanningBean planningBean,
			PrintWriter out) {

		this.planningBean = planningBean;

		this.out = out;

	}

	/**
	 * exports the preferences xml
	 * 
	 * @param prefs
	 */
	@Override
	public void exportPreferencesXML(HspPrefs prefs) {
		logger.entering();

		// A null prefs writes no elements at all, not even empty ones. The call order fixes the
		// order of elements in the output.
		if (prefs != null) {
			getEmailOptionsXML(prefs);
			getAliasTblXML(prefs);
			getMbrSelOptions(prefs);
			getPUOptions(prefs);
			getOutOfOffice(prefs);
		}
		
		logger.exiting();

	}

	/**
	 * exports the display options xml
	 * 
	 * @param prefs
	 */
	@Override
	public void exportDisplayOptionsXML(HspPrefs prefs) {
		// A null prefs writes nothing. The call order fixes the child order of the display
		// options.
		if (prefs != null) {
			getNumberFormat(prefs);
			getPageOptions(prefs);
			getOtherOptions(prefs);
		}

	}

	/**
	 * converts 0/1/-1 to <ul>
	 * <li>no/yes/UseAppDefault
	 * </ul>
	 * 
	 * @param value
	 * @return string
	 */
	public String getStringFromInt(int value) {
		// Any value other than 1 or -1, e.g. 0 or 2, gives "No".
		String str = "No";

		if (value == 1) {
			str = "Yes";
		}

		else if (value == -1) {
			str = "UseAppDefault";
		}
		return str;
	}

	/**
	 * converts boolean to string
	 * 
	 * @param value
	 * @return string yes or no
	 */
	public String getYesNoStringFromBoolean(boolean value) {
		String str = "No";
		if (value) {
			str = "Yes";
		}
		return str;
	}
		
	/**
	 * gets the thousand separator string from int reppresentation
	 * 
	 * @param value
	 * @return
	 */
	private String getThousandsSeparator(int value) {
		// Codes: 0 none, 1 comma, 2 dot, 3 space, -1 app default. Any other code, e.g. 4, falls
		// through to "CurrencyString".
		String thousandSep = "CurrencyString";

		if (value == 1) {
			thousandSep = COMMA;
		} else if (value == 0) {
			thousandSep = NONE;
		} else if (value == 3) {
			thousandSep = SPACE;
		} else if (value == 2) {
			thousandSep = DOT;
		} else if (value == -1) {
			thousandSep = USE_APP_DEFAULT;
		}

		return thousandSep;
	}

	/**
	 * gets the decimal separator string
	 * 
	 * @param value
	 * @return
	 */
	private String getDecimalSeparator(int value) {
		// Here 0 means dot, while in getThousandsSeparator 0 means none. Only 1 is comma in both.
		// Code 2 falls through to "CurrencyString".
		String decimalSep = "CurrencyString";

		if (value == 1) {
			decimalSep = COMMA;
		} else if (value == 0) {
			decimalSep = DOT;
		} else if (value == -1) {
			decimalSep = USE_APP_DEFAULT;
		}

		return decimalSep;
	}

	/**
	 * gets neg clor
	 * 
	 * @param value
	 * @return
	 */
	private String getNegativeColor(int value) {
		// Red is code 4, not 1; codes 1 to 3 fall through to "CurrencyString".
		String negColor = "CurrencyString";
		if (value == 0) {
			negColor = BLACK;
		} else if (value == 4) {
			negColor = RED;
		} else if (value == -1) {
			negColor = USE_APP_DEFAULT;
		}
		return negColor;
	}

	/**
	 * negative sign
	 * 
	 * @param value
	 * @return
	 */
	private String getNegativeSign(int value) {
		// Codes: 0 prefixed minus, 1 suffixed minus, 2 parentheses. Any other code except -1 gives
		// "CurrencyString".
		String negSign = "CurrencyString";
		if (value == 2) {
			negSign = PARENTHESES;
		} else if (value == 0) {
			negSign = PREFIXED_MINUS;
		} else if (value == 1) {
			negSign = SUFFIXED_MINUS;
		} else if (value == -1) {
			negSign = USE_APP_DEFAULT;
		}

		return negSign;
	}

	/**
	 * <EmailOptions>
	 * <EnableEmail>Yes</EnableEmail>
	 * <PMNotification>Yes</PMNotification>
	 * <EmailId></EmailId>
	 * <CopyAppOwner>Yes</CopyAppOwner>
	 * <NotifyJobStatusChange>Yes</NotifyJobStatusChange> </EmailOptions>
	 * 
	 * @param prefs
	 */
	private void getEmailOptionsXML(HspPrefs prefs) {

		Properties props = new Properties();

		openXMLelement(out, EMAIL_OPTIONS);
		String enableEmail = getStringFromInt(prefs.getEmailEnabledAsInt());

		addXMLelement(out, ENABLE_EMAIL, enableEmail);
		
		addXMLelement(out, PM_NOTIFICATION, getStringFromInt(prefs.getPmNotification()));

		String mailId = prefs.getEmail();
		addXMLelement(out, EMAIL_ID, HspUtils.nullToEmpty(mailId));
		
		// The app default here is signalled by a separate flag, not a -1 code. When it is set, the
		// boolean is ignored.
		if (!prefs.isCCAppOwnerDefaultSet()) {
			String copyAppOwner = getYesNoStringFromBoolean(prefs.getCCAppOwner());
			addXMLelement(out, COPY_APP_OWNER, copyAppOwner);
		} else {
			addXMLelement(out, COPY_APP_OWNER, USE_APP_DEFAULT);
		}

		if (!prefs.isNotifyJobStatusChangeDefaultSet()) {
			String notifyJobStatusChange = getYesNoStringFromBoolean(prefs.getNotifyJobStatusChange());
			addXMLelement(out, NOTIFY_JOB_STATUS_CHANGE, notifyJobStatusChange);
		} else {
			addXMLelement(out, NOTIFY_JOB_STATUS_CHANGE, USE_APP_DEFAULT);
		}

		closeXMLelement(out, EMAIL_OPTIONS);

	}

	/**
	 * <DisplayAlias AliasTable="BSO"/>
	 * 
	 * @param prefs
	 */
	private void getAliasTblXML(HspPrefs prefs) {

		HspAliasTable aliasTbl;
		Properties props = new Properties();
		// An id of -1 means the application default. A stored id that no longer resolves falls
		// back to alias table id 14.
		if (prefs.getAliastblId() != -1) {
			aliasTbl = planningBean.getAliasTable(prefs.getAliastblId());
			if (aliasTbl == null) {
				aliasTbl = planningBean
						.getAliasTable(14);
			}
			props.put(ALIAS_TABLE, aliasTbl.getName());
		} else {
			props.put(ALIAS_TABLE, USE_APP_DEFAULT);
		}
		addXMLelementWithProp(out, DISPLAY_ALIAS, props, null, true);

	}

	/**
	 * <MemberSelectionOptions ShowMemberAlias="No" ShowMemberDesc="Yes" />
	 * 
	 * @param prefs
	 */
	private void getMbrSelOptions(HspPrefs prefs) {

		Properties props = new Properties();
		// Checks -1 before getStringFromInt, which would map -1 to the same string.
		if (prefs.getAliasInMbrSelAsInt() != -1) {
			String displayMemberAlias = getStringFromInt(prefs
					.getAliasInMbrSelAsInt());
			props.put(SHOW_MEMBER_ALIAS, displayMemberAlias);
		} else {
			props.put(SHOW_MEMBER_ALIAS, USE_APP_DEFAULT);
		}
		if (prefs.getDescInMbrSelAsInt() != -1) {
			String displayMemberDesc = getStringFromInt(prefs
					.getDescInMbrSelAsInt());
			props.put(SHOW_MEMBER_DESC, displayMemberDesc);
		} else {
			props.put(SHOW_MEMBER_DESC, USE_APP_DEFAULT);
		}
		addXMLelementWithProp(out, MEMBER_SELECTION_OPTIONS, props, null, true);

	}

	/**
	 * <PUOptions DisplayPUAlias="Yes" DisplayPUNotStarted="Yes" />
	 * 
	 * @param prefs
	 */
	private void getPUOptions(HspPrefs prefs) {

		Properties props = new Properties();
		if (!prefs.isShowPUAliasDefaultSet()) {
			String displayPUAlias = getYesNoStringFromBoolean(prefs
					.getShowPUAlias());
			props.put(DISPLAY_PU_ALIAS, displayPUAlias);
		} else {
			props.put(DISPLAY_PU_ALIAS, USE_APP_DEFAULT);
		}
		if (!prefs.isShowNotStartedDefaultSet()) {
			String displayPUNotStarted = getYesNoStringFromBoolean(prefs
					.getShowNotStarted());
			props.put(DISPLAY_PU_NOT_STARTED, displayPUNotStarted);
		} else {
			props.put(DISPLAY_PU_NOT_STARTED, USE_APP_DEFAULT);
		}
		addXMLelementWithProp(out, PU_OPTIONS, props, null, true);

	}

	/**
	 * 
	 * <OutOfOfficeOptions>
	 *  <EnableOutOfOffice>Yes</EnableOutOfOffice>
	 *  <action>Mark Complete</action>
	 *   <nextOwner>automatic</nextOwner>
	 *    <annotation></annotation> 
	 * </OutOfOfficeOptions> 
	 * 
	 * @param prefs
	 */
	private void getOutOfOffice(HspPrefs prefs) {

		openXMLelement(out, OUT_OF_OFFICE_OPTIONS);

		String enableOutOfOffice = getYesNoStringFromBoolean(prefs
				.isOutOfOffice());

		addXMLelement(out, ENABLE_OUT_OF_OFFICE, enableOutOfOffice);

		// Action, owner and annotation are written only while out-of-office is on. Otherwise the
		// element holds just EnableOutOfOffice.
		if (prefs.isOutOfOffice()) {

			HspPMAction pmAction = planningBean.getPMAction(prefs.getActionId());

			if (pmAction != null) {
				String pmActionName = planningBean.getHspMsgs()
						.getTranslatedPMActionName(pmAction.getName());
				addXMLelement(out, OUT_OF_OFFICE_ACTION, pmActionName);
			} else {
				// An action id that no longer resolves is written as the translated promote label.
				addXMLelement(out, OUT_OF_OFFICE_ACTION,
						planningBean.getHspMsgs().LABEL_OOO_STATE_PROMOTE);
			}

			// Only action id 7 carries an explicit owner. If that user no longer exists, nextOwner
			// is left out entirely rather than defaulted.
			if (prefs.getActionId() == 7) {
				HspUser user = planningBean.getUser(prefs.getOwnerId());
				if (user != null) {
					addXMLelement(out, OUT_OF_OFFICE_NEXT_OWNER, user.getName());
				}
			} else {
				addXMLelement(out, OUT_OF_OFFICE_NEXT_OWNER,
						OUT_OF_OFFICE_DEFAULT_OWNER);
			}

			// A null annotation omits the element; an empty string is still written.
			if (prefs.getAnnotation() != null)
				addXMLelement(out, OUT_OF_OFFICE_ANNOTATION, prefs
						.getAnnotation());

		}

		closeXMLelement(out, OUT_OF_OFFICE_OPTIONS);

	}

	/**
	 * <NumberFormat> <ThousandSeparator>comma</ThousandSeparator>
	 * <DecimalSeparator>comma</DecimalSeparator>
	 * <NegativeSeparator>Parentheses</NegativeSeparator>
	 * <NegativeColor>Red</NegativeColor> </NumberFormat>
	 * 
	 * @param prefs
	 */
	private void getNumberFormat(HspPrefs prefs) {

		openXMLelement(out, NUMBER_FORMAT);
		// The four elements are written in this fixed order whatever the codes are.
		String thousandsSep = getThousandsSeparator(prefs
				.getThousandsSeparator());
		String decSep = getDecimalSeparator(prefs.getDecimalSeparator());
		String negSign = getNegativeSign(prefs.getNegativeStyle());
		String negColor = getNegativeColor(prefs.getNegativeColor());
		addXMLelement(out, THOUSAND_SEPARATOR, thousandsSep);
		addXMLelement(out, DECIMAL_SEPARATOR, decSep);
		addXMLelement(out, NEGATIVE_SEPARATOR, negSign);
		addXMLelement(out, NEGATIVE_COLOR, negColor);
		closeXMLelement(out, NUMBER_FORMAT);

	}

	/**
	 * <PageOptions EnableMRU="Yes"
	 * AllowPageSerach="1" PageDisplay="..."></PageOptions>
	 * 
	 * @param prefs
	 */
	private void getPageOptions(HspPrefs prefs) {
		Properties props = new Properties();
		String enableMRU = getYesNoStringFromBoolean(prefs.getEnableMRU());
		// The int form decides the app default; a -1 there overrides whatever getEnableMRU()
		// returns.
		if (prefs.getEnableMRUAsInt() == -1) {
			enableMRU = USE_APP_DEFAULT;
		}
		props.put(ENABLE_MRU, enableMRU);
		// Written as the raw number, e.g. 1 becomes "1", unlike the Yes/No values elsewhere.
		String allowPageSearch = String.valueOf(prefs.getPageSearch());
		if (prefs.getPageSearch() == -1) {
			allowPageSearch = USE_APP_DEFAULT;
		}
		props.put(PAGE_SERACH, allowPageSearch);
		props.put(PAGE_DISPLAY, getPageDisplayOption(prefs.getPageDisplay()));
		addXMLelementWithProp(out, PAGE_OPTIONS, props, null, true);
	}

	/**
	 * writes the <OtherOptions> element
	 * 
	 * @param prefs
	 */
	private void getOtherOptions(HspPrefs prefs) {
		openXMLelement(out, OTHER_OPTIONS);
		addXMLelement(out, ENABLE_MRU_SCREEN, getMRUOptions(prefs
				.getEnableMruScreen()));
		// Subclass hooks write inside OtherOptions, between EnableMRUScreen and FormWarning.
		getMRUScreenProps(prefs);
		getUserImageProps(prefs);
		addXMLelement(out, FORM_WARNING, getOptions(prefs.getFormWarning()));
		addXMLelement(out, PAGE_SIZE, getOptions(prefs.getPageSize()));
		addXMLelement(out, ACCESS_CONTROL_PAGE_SIZE, getOptions(prefs.getAccessControlPageSize()));
		addXMLelement(out, SHOW_CONSOLIDATION_OPERATORS,
				getShowConsolidationOperatorsOption(prefs
						.getShowConsolOp()));

		addXMLelement(out, DATE_FORMAT, getDateFormat(prefs.getDateFormat()));
		closeXMLelement(out, OTHER_OPTIONS);
	}

	/**
	 * Hook for subclasses; writes nothing by default.
	 * 
	 * @param prefs
	 */
	protected void getMRUScreenProps(HspPrefs prefs) {
	}

	/**
	 * Hook for subclasses; writes nothing by default.
	 * 
	 * @param prefs
	 */
	protected void getUserImageProps(HspPrefs prefs) {
	}

	/**
	 * Numeric options pass through as text, e.g. 50 becomes "50"; -1 becomes UseAppDefault.
	 */
	private String getOptions(int optionVal) {
		if (optionVal == -1) {
			return USE_APP_DEFAULT;
		}
		return String.valueOf(optionVal);
	}

	/**
	 * Any value other than 1 or -1, e.g. 0 or 2, gives "No".
	 */
	private String getMRUOptions(int mruOption) {
		if (mruOption == -1) {
			return USE_APP_DEFAULT;
		}
		return mruOption == 1 ? "Yes" : "No";
	}

	/**
	 * Only null counts as unset; an empty format string is written as it is.
	 */
	private String getDateFormat(String format) {
		if (format == null) {
			return USE_APP_DEFAULT;
		}
		return format;
	}

	private String getPageDisplayOption(int pageDisVal) {
		String pageDisplay = PAGE_DISPLAY_VAL[0];
		if (pageDisVal == -1) {
			pageDisplay = USE_APP_DEFAULT;
		} else if (pageDisVal == 1) {
			pageDisplay = PAGE_DISPLAY_VAL[1];
		} else if (pageDisVal == 2) {
			pageDisplay = PAGE_DISPLAY_VAL[2];
		}
		return pageDisplay;
	}

	private String getShowConsolidationOperatorsOption(
			int showConsolidationOperators) {
		String showConsolidationOperatorsStr = SHOW_CONSOLIDATION_OPERATORS_VAL[0];
		if (showConsolidationOperators == -1) {
			showConsolidationOperatorsStr = USE_APP_DEFAULT;
		} else if (showConsolidationOperators == 1000) {
			showConsolidationOperatorsStr = SHOW_CONSOLIDATION_OPERATORS_VAL[0];
		} else if (showConsolidationOperators == 1) {
			showConsolidationOperatorsStr = SHOW_CONSOLIDATION_OPERATORS_VAL[1];
		} else if (showConsolidationOperators == 0) {
			showConsolidationOperatorsStr = SHOW_CONSOLIDATION_OPERATORS_VAL[2];
		}
		return showConsolidationOperatorsStr;
	}

}
