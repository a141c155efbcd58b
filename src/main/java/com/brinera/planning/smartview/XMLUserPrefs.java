/*
 * Streams the current session user's preference settings as nested XML elements through an
 * XMLResponse. The constructor loads the user's stored preferences, or the application defaults
 * when none are stored, and also loads the application defaults separately. Each write method then
 * emits one section in which every setting carries a useAppDef flag of "1" or "0" plus its
 * effective value. When a user value marks "use default", the effective value is taken from the
 * application defaults. The static write method picks the sections from the requested page name
 * and wraps them in a preferences element, so every start call is paired with its end call in the
 * same method.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.LoginException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The constructor reads preferences once, and all write methods work from those fields, so
 * preferences stored after construction are not reflected in the output.
 */
public class XMLUserPrefs
{
	HspJS hspJS;
	XMLResponse response;
	int sessionId;
	/**
	 * Holds the user's stored preferences, or the application defaults when the user has none; a
	 * numeric field of -1 marks a setting that defers to the application default.
	 */
	HspPrefs hspPrefs;
	HspDEDB hspDEPrefs;
	/**
	 * Application-wide defaults, used to resolve the effective value of any setting that hspPrefs
	 * marks as defaulted.
	 */
	HspPrefs hspAppDefaultPrefs;

	/**
	 * These are the exact element and attribute names written to the response, spellings such as
	 * "thousandSeperator" included, so editing one changes the output format.
	 */
	private static final String PREFERENCES = "preferences";
	private static final String APP_SETTING = "appSetting";
	private static final String DISPLAY_SETTING = "displaySetting";
	private static final String USE_APP_DEF = "useAppDef";
	private static final String PAGE = "page";
	private static final String MRU_ENABLE = "mruEnable";
	private static final String PAGE_SEARCH = "pageSearch";
	private static final String PAGE_INDENT = "pageIndent";
	private static final String OTHER = "other";
	private static final String SHOW_CONSOL_OP = "showConsolidationOperator";
	private static final String FORM_MAX_WARN_CELLS = "formWarnMaxCells";
	private static final String DIM_PAGE_SIZE = "dimPagesize";
	private static final String ACL_SIZE = "ACLsize";
	private static final String DATE_FORMAT = "dateFormat";
	private static final String EMAIL = "email";
	private static final String ADDRESS = "address";
	private static final String NOTIFICATIONS = "notifications";
	private static final String COPY_APP_OWNER = "copyAppOwner";
	private static final String JOB_CONSOLE_NOTIFY = "jobConsoleNotify";
	private static final String ALIAS = "alias";
	private static final String SEL_ALIAS_TABLE_ID = "selTableID";
	private static final String ID = "id";
	private static final String ALIAS_TABLE = "aliasTable";
	private static final String WORKFLOW = "workflow";
	private static final String SHOW_PU_ALIASES = "showPUalias";
	private static final String SHOW_PU_NOT_STARTED = "showPUnotStarted";
	private static final String OUT_OF_OFFICE_ASSISTANT = "OutOfOfficeAssistant";
	private static final String NUMBER_FORMATTING = "numberFormating";
	private static final String THOUSAND_SEPARATOR = "thousandSeperator";
	private static final String DECIMAL_SEPARATOR = "decimalSeperator";
	private static final String NEGATIVE_SIGN  = "negativeSign";
	private static final String NEGATIVE_COLOR = "negativeColor";
	private static final String USER_VAR_OPTIONS = "userVarOptions";
	private static final String USER_VAR = "userVar";
	private static final String DIM = "dim";
	private static final String NAME = "name";
	private static final String MBR = "mbr";

	XMLUserPrefs(XMLResponse response, HspJS hspJS, int sessionId) throws Exception
	{
		this.hspJS = hspJS;
		this.response = response;
		this.sessionId = sessionId;

		HspPrefDB hspPrefDB = hspJS.getPrefDB(sessionId);

		hspPrefs = hspPrefDB.getPrefs(hspJS.getMyUserId(sessionId), sessionId);

		// Falling back here lets every later read of hspPrefs skip a null check.
		if (hspPrefs == null)
			hspPrefs = hspPrefDB.getDefaultPrefs(sessionId);

		hspDEPrefs      = hspJS.getDEDB(sessionId);
		// Fetched on its own even when hspPrefs also came from getDefaultPrefs, so the fallback
		// lookups below always have a source.
		hspAppDefaultPrefs = hspPrefDB.getDefaultPrefs(sessionId);
	}

	private void writeEmailPrefs() throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		// The group flag is "1" only when all three settings defer; if only copyAppOwner is
		// customised, email gets useAppDef="0" while notifications and jobConsoleNotify each still
		// get "1".
		boolean emailAppDefault = hspPrefs.isPMNotificationEnableDefaultSet() && hspPrefs.isCCAppOwnerDefaultSet() && hspPrefs.isNotifyJobStatusChangeDefaultSet();

		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(emailAppDefault));
		response.startElement(EMAIL, atts);

		response.data(ADDRESS, hspPrefs.getEmail());

		// The attribute set is reused, so it is cleared before each child to keep the previous
		// element's useAppDef from carrying over.
		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isPMNotificationEnableDefaultSet()));
		
		// The value branch checks the raw pmNotification field for -1 to decide whether to read
		// the application default.
		boolean val = (hspPrefs.pmNotification == -1)?hspAppDefaultPrefs.isPMNotificationEnable():hspPrefs.isPMNotificationEnable();
		response.dataElement(NOTIFICATIONS, atts, oneOrZeroStringVal(val));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isCCAppOwnerDefaultSet()));
		boolean value = (hspPrefs.isCCAppOwnerDefaultSet()) ? hspAppDefaultPrefs.getCCAppOwner() : hspPrefs.getCCAppOwner();
		response.dataElement(COPY_APP_OWNER, atts, oneOrZeroStringVal(value));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isNotifyJobStatusChangeDefaultSet()));
		value = (hspPrefs.isNotifyJobStatusChangeDefaultSet())?hspAppDefaultPrefs.getNotifyJobStatusChange():hspPrefs.getNotifyJobStatusChange();
		response.dataElement(JOB_CONSOLE_NOTIFY, atts, oneOrZeroStringVal(value));

		response.endElement(EMAIL);
	}

	private void writeAliasTablePrefs() throws SAXException
	{
		HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
		Vector<HspAliasTable> aliasTables = hspAlsDB.getAliasTables(sessionId);

		AttributesImpl atts = new AttributesImpl();
		// An alias table id of -1 means the application default. In that case selTableID carries
		// the default's id, so a user value of -1 with a default of 2 writes "2".
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getAliastblId())));

		response.startElement(ALIAS, atts);
		response.data(SEL_ALIAS_TABLE_ID, String.valueOf((-1 == hspPrefs.getAliastblId()) ? hspAppDefaultPrefs.getAliastblId() : hspPrefs.getAliastblId()));

		if (aliasTables != null)
		{
			// Every non-null table is listed as an aliasTable element with its id as an attribute
			// and its name as text, in the order the database returns them.
			for (HspAliasTable table : aliasTables)
			{
				if (table != null)
				{
					atts.clear();
					atts.addAttribute("", ID, "", "", String.valueOf(table.getId()));
					response.dataElement(ALIAS_TABLE, atts, table.getName());
				}
			}
		}
		response.endElement(ALIAS);
	}

	private void writeWorkflowPrefs() throws SAXException
	{
		// The workflow group is flagged as defaulted only when both the alias and the not-started
		// settings defer to the application default.
		boolean workflowAppDefault = hspPrefs.isShowPUAliasDefaultSet() && hspPrefs.isShowNotStartedDefaultSet();
		AttributesImpl atts = new AttributesImpl();
		
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(workflowAppDefault));
		response.startElement(WORKFLOW, atts);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isShowPUAliasDefaultSet()));
		boolean bVal = (hspPrefs.isShowPUAliasDefaultSet()) ? hspAppDefaultPrefs.getShowPUAlias() : hspPrefs.getShowPUAlias();
		response.dataElement(SHOW_PU_ALIASES, atts, oneOrZeroStringVal(bVal));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isShowNotStartedDefaultSet()));
		bVal = (hspPrefs.isShowNotStartedDefaultSet()) ? hspAppDefaultPrefs.getShowNotStarted() : hspPrefs.getShowNotStarted();
		response.dataElement(SHOW_PU_NOT_STARTED, atts, oneOrZeroStringVal(bVal));
		response.endElement(WORKFLOW);
	}

	private void writeOutOfOfficePrefs(HspBaseMsgs baseMsgs) throws LoginException, SAXException, InvalidFormException, Exception
	{
		// Opening the element first makes XMLPUnit write its content into the same response,
		// nested inside OutOfOfficeAssistant.
		response.startElement(OUT_OF_OFFICE_ASSISTANT);
		XMLPUnit xmlPunit = new XMLPUnit(hspJS, baseMsgs, sessionId);
		xmlPunit.getOutOfOfficeAssistant(response, hspJS.getMyUserId(sessionId));
		response.endElement(OUT_OF_OFFICE_ASSISTANT);
	}

	private void writeNumberFormatPrefs() throws SAXException
	{
		String val;
		AttributesImpl atts = new AttributesImpl();
		// The group flag needs all four number settings at -1; any single custom value makes the
		// numberFormating element carry "0".
		boolean numberFormatAppDefault =  ((-1 == hspPrefs.getThousandsSeparator()) && (-1 == hspPrefs.getDecimalSeparator())
												&& (-1 == hspPrefs.getNegativeStyle()) && (-1 == hspPrefs.getNegativeColor()));

		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(numberFormatAppDefault));
		response.startElement(NUMBER_FORMATTING, atts);
		atts.clear();
		// Each of the four settings below resolves the same way. A value of -1 switches to the
		// application default's value, PREF_DEFAULT becomes the text "currencySetting", and
		// anything else indexes the matching XMLDisplayUserPrefs array. For example, a user value
		// of -1 with a default of 2 writes arrThousandSeperator[2], so stored values must be valid
		// indexes.
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1==hspPrefs.getThousandsSeparator())));

		// 255 means "use the currency setting", -1 means "use the application default"
		if (-1 == hspPrefs.getThousandsSeparator())
			val = (hspAppDefaultPrefs.getThousandsSeparator() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrThousandSeperator[hspAppDefaultPrefs.getThousandsSeparator()];
		else
			val = (hspPrefs.getThousandsSeparator() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrThousandSeperator[hspPrefs.getThousandsSeparator()];

		response.dataElement(THOUSAND_SEPARATOR, atts, val);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getDecimalSeparator())));

		if (-1 == hspPrefs.getDecimalSeparator())
			val = (hspAppDefaultPrefs.getDecimalSeparator() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrDecimalSeperator[hspAppDefaultPrefs.getDecimalSeparator()];
		else
			val = (hspPrefs.getDecimalSeparator() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrDecimalSeperator[hspPrefs.getDecimalSeparator()];

		response.dataElement(DECIMAL_SEPARATOR, atts, val);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getNegativeStyle())));

		if (-1 == hspPrefs.getNegativeStyle())
			val = (hspAppDefaultPrefs.getNegativeStyle() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrNegativeSign[hspAppDefaultPrefs.getNegativeStyle()];
		else
			val = (hspPrefs.getNegativeStyle() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrNegativeSign[hspPrefs.getNegativeStyle()];

		response.dataElement(NEGATIVE_SIGN, atts, val);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getNegativeColor())));

		if (-1 == hspPrefs.getNegativeColor())
			val = (hspAppDefaultPrefs.getNegativeColor() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrNegativeColor[hspAppDefaultPrefs.getNegativeColor()];
		else
			val = (hspPrefs.getNegativeColor() == HspConstants.PREF_DEFAULT)?"currencySetting":XMLDisplayUserPrefs.arrNegativeColor[hspPrefs.getNegativeColor()];

		response.dataElement(NEGATIVE_COLOR, atts, val);

		response.endElement(NUMBER_FORMATTING);
	}

	/**
	 * Encodes a boolean as "1" or "0"; every useAppDef attribute and every boolean element in the
	 * response uses this form.
	 */
	private String oneOrZeroStringVal(boolean val)
	{
		return (val)?"1":"0";
	}

	private void writePagePrefs() throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		// The page group is defaulted only when page display, MRU and page search are all -1.
		boolean pageAppDefault = hspPrefs.getPageDisplay() == -1 && hspPrefs.enableMru == -1 && hspPrefs.getPageSearch() == -1;

		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(pageAppDefault));
		response.startElement(PAGE, atts);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.enableMru == -1));
		boolean val = hspPrefs.enableMru == -1 ? hspAppDefaultPrefs.getEnableMRU() : hspPrefs.getEnableMRU();
		response.dataElement(MRU_ENABLE, atts, oneOrZeroStringVal(val));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getPageSearch())));
		// Page search is written as a plain integer rather than mapped to text.
		int value = hspPrefs.getPageSearch() == -1 ? hspAppDefaultPrefs.getPageSearch() : hspPrefs.getPageSearch();
		response.dataElement(PAGE_SEARCH, atts, Integer.toString(value));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.getPageDisplay() == -1));

		// Both 255 and -1 fall back to the application default's indent, but the attribute above
		// is "1" only for -1. A stored 255 therefore writes useAppDef="0" together with the
		// default's indent text, and the result must be a valid index into arrPageIndent.
		value = (255 == hspPrefs.getPageDisplay() || -1 == hspPrefs.getPageDisplay()) ? hspAppDefaultPrefs.getPageDisplay() : hspPrefs.getPageDisplay();
		response.dataElement(PAGE_INDENT, atts, XMLDisplayUserPrefs.arrPageIndent[value]);
		response.endElement(PAGE);
	}

	private void writeOtherPrefs(boolean isAdmin) throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		// A null date format counts as defaulted here. The group flag also tests both page sizes,
		// even when isAdmin is false and those elements are not written.
		boolean otherAppDefault = (-1 == hspPrefs.getShowConsolOp()) && (-1 == hspPrefs.getFormWarning()) && (-1 == hspPrefs.getPageSize()) && (-1 == hspPrefs.getAccessControlPageSize()) && (null == hspPrefs.getDateFormat());

		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(otherAppDefault));
		response.startElement(OTHER, atts);

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getShowConsolOp())));

		int val = -1 == hspPrefs.getShowConsolOp() ? hspAppDefaultPrefs.getShowConsolOp() : hspPrefs.getShowConsolOp();
		response.dataElement(SHOW_CONSOL_OP, atts, String.valueOf(val));

		atts.clear();
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getFormWarning())));

		val = -1 == hspPrefs.getFormWarning() ? hspAppDefaultPrefs.getFormWarning() : hspPrefs.getFormWarning();
		response.dataElement(FORM_MAX_WARN_CELLS, atts, String.valueOf(val));

		// Only administrators receive the dimPagesize and ACLsize elements.
		if (isAdmin)
		{
			atts.clear();
			atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getPageSize())));

			val = -1 == hspPrefs.getPageSize() ? hspAppDefaultPrefs.getPageSize() : hspPrefs.getPageSize();
			response.dataElement(DIM_PAGE_SIZE, atts, String.valueOf(val));

			atts.clear();
			atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal((-1 == hspPrefs.getAccessControlPageSize())));

			// The ACL size does not consult the application default: a stored 50 writes "50",
			// while -1 or 0 writes "25".
			val = ((-1 != hspPrefs.getAccessControlPageSize()) && (0 != hspPrefs.getAccessControlPageSize())) ? hspPrefs.getAccessControlPageSize() : 25;
			response.dataElement(ACL_SIZE, atts, String.valueOf(val));
		}
		// A null user date format means the application default's pattern is used.
		String dateFormat = (null != hspPrefs.getDateFormat())?hspPrefs.getDateFormat():hspAppDefaultPrefs.getDateFormat();
		String parsedDateFormat = "";

		// The four recognised patterns map case-insensitively to short tokens, so "mm/dd/yyyy"
		// becomes "mmddyyyy". Any other pattern, or null in both preference sets, leaves the empty
		// string.
		if (dateFormat!=null)
		{
			if (dateFormat.equalsIgnoreCase("AutoDetect"))
				parsedDateFormat = "autoDetect";
			else if (dateFormat.equalsIgnoreCase("MM/dd/yyyy"))
					parsedDateFormat = "mmddyyyy";
				else if (dateFormat.equalsIgnoreCase("dd/MM/yyyy"))
						parsedDateFormat = "ddmmyyyy";
					else if (dateFormat.equalsIgnoreCase("yyyy/MM/dd"))
							parsedDateFormat = "yyyymmdd";
		}

		atts.clear();
		// This flag comes from isDateFormatDefault rather than the null test that chose the value
		// above.
		atts.addAttribute("", USE_APP_DEF, "", "", oneOrZeroStringVal(hspPrefs.isDateFormatDefault()));
		response.dataElement(DATE_FORMAT, atts, parsedDateFormat);
		response.endElement(OTHER);
	}

	/**
	 * Writes the email, alias, workflow and out-of-office sections inside appSetting, in that
	 * fixed order.
	 */
	public void writeApplicationPrefsXML(HspBaseMsgs baseMsgs) throws SAXException, Exception
	{
		response.startElement(APP_SETTING);
		writeEmailPrefs();
		writeAliasTablePrefs();
		writeWorkflowPrefs();
		writeOutOfOfficePrefs(baseMsgs);
		response.endElement(APP_SETTING);
	}

	/**
	 * Writes the number formatting, page and other sections inside displaySetting; isAdmin
	 * controls only the two page-size elements in the last section.
	 */
	public void writeDisplayPrefsXML(boolean isAdmin) throws SAXException
	{
		response.startElement(DISPLAY_SETTING);
		writeNumberFormatPrefs();
		writePagePrefs();
		writeOtherPrefs(isAdmin);
		response.endElement(DISPLAY_SETTING);

	}

	public void writeUserVarPrefsXML() throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		Vector<HspUserVariable> userVars = hspDEPrefs.getUserVariables(sessionId);
		response.startElement(USER_VAR_OPTIONS);

		if (userVars != null)
			for (HspUserVariable userVar : userVars)
			{
				if (userVar != null)
				{
					// The dimension is looked up by passing its id as both arguments. A variable
					// whose dimension does not resolve is skipped and writes no userVar element.
					HspMember dim = hspDEPrefs.getDimMember(userVar.getDimId(), userVar.getDimId());
					if (dim != null)
					{
						atts.clear();
						atts.addAttribute("", DIM, "", "", dim.getMemberName());
						// The stored selection is looked up by the user id held in hspPrefs and by
						// the variable's id.
						HspUserVariableValue userVarVal = hspDEPrefs.getUserVariableValue(hspPrefs.getUserId(), userVar.getVariableId());
						if (userVarVal != null)
						{
							HspMember mbr = hspDEPrefs.getDimMember(userVar.getDimId(), userVarVal.getMemberId());
							// If a stored value exists but its member no longer resolves, both
							// name and mbr are written empty. With no stored value at all, the
							// name is kept and mbr is empty.
							atts.addAttribute("", NAME, "", "", ((mbr != null) ? userVar.getVariableName() : ""));
							atts.addAttribute("", MBR, "", "", ((mbr != null) ? mbr.getMemberName() : ""));
						}
						else
						{
							atts.addAttribute("", NAME, "", "", userVar.variableName);
							atts.addAttribute("", MBR, "", "", "");
						}
						// Each variable is written as an element with attributes only: dim, name
						// and mbr.
						response.emptyElement(USER_VAR, atts);
					}
				}
			}
		response.endElement(USER_VAR_OPTIONS);
	}

	public static void write(XMLResponse response, HspJS hspJS, int sessionId, HspBaseMsgs baseMsgs, String prefPage) throws Exception
	{
		// The instance loads both preference sets before the wrapper element opens, so a load
		// failure throws before anything is written.
		XMLUserPrefs obUserPrefs = new XMLUserPrefs(response, hspJS, sessionId);
		response.startElement(PREFERENCES);

		// The user record is fetched up front because two branches pass a flag that is true only
		// when the role is 0.
		HspUser user = hspJS.getSecDB(sessionId).getUser(hspJS.getMyUserId(sessionId));

		// user role 0 is the administrator role
		if (prefPage.equalsIgnoreCase(""))
		{
			obUserPrefs.writeApplicationPrefsXML(baseMsgs);
			obUserPrefs.writeDisplayPrefsXML(user.getUserRole() == 0);
			obUserPrefs.writeUserVarPrefsXML();
		}
		else if (prefPage.equalsIgnoreCase(APP_SETTING))
			obUserPrefs.writeApplicationPrefsXML(baseMsgs);
		else if (prefPage.equalsIgnoreCase(DISPLAY_SETTING))
			obUserPrefs.writeDisplayPrefsXML(user.getUserRole() == 0);
		else if (prefPage.equalsIgnoreCase(USER_VAR_OPTIONS))
			obUserPrefs.writeUserVarPrefsXML();

		response.endElement(PREFERENCES);
	}
}
