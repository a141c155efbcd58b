/*
 * Exports the stored preferences of every user as XML to the writer given at construction.
 * exportUsersPreferenceXML opens the document and a root UserPreferences element, collects the ids
 * of the non-null users, and fetches all their preferences in one batched call. Each user then
 * gets a UserPreference element with the user's name as an attribute. Inside it come the inherited
 * preference and display sections, the PDF printing options, one entry for each user variable, and
 * the reporting currency. getMRUScreenProps and getUserImageProps override hooks from the base
 * preferences writer.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

/**
 * Module to export a given set of user preferences to a XML file.
 */
public class XMLUserPreferencesWriter extends XMLAbstractPreferencesWriter {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public static final String USER_PREFERENCE = "UserPreference";
	public static final String USER_NAME = "UserName";

	public static final String OFFLINE_ENABLED = "OfflineEnabled";
	public static final String PRINTING_OPTIONS = "PrintingOptions";

	public static final String USER_VARIABLES = "UserVariables";
	public static final String USER_VAR = "Variable";
	public static final String VAR_NAME = "Name";
	public static final String VAR_VALUE = "Value";

	public static final String FORMAT_DATA = "FormatData";
	public static final String APPLY_PRECISION = "ApplyPrecision";
	public static final String SUPPORTING_DETAIL = "SupportingDetail";

	public static final String DISPLAY_DETAIL = "Display";
	public static final String DISPLAY_ORDER = "Order";
	public static final String REVERSE = "Reverse";
	public static final String NORMAL = "Normal";

	public static final String SHOW_ACCOUNT_ANNOTATION = "ShowAccountAnnotation";
	public static final String SHOW_CELL_NOTE = "ShowCellText";
	public static final String SHOW_ATTRIBUTE = "ShowAttribute";
	public static final String SHOW_CURRENCY = "ShowCurrency";

	public static final String USER_IMAGE_FILE_NAME = "UserImageFileName";
	public static final String USER_IMAGE_FILE = "UserImageFile";
	public static final String BINARY_DATA = "BinaryData";

	public static final String REPORTING_CURRENCY = "ReportingCurrency";

	public XMLUserPreferencesWriter(final HyperionPlanningBean bean, final PrintWriter out) {
		super(bean, out);
	}

	public void exportUsersPreferenceXML() {
		logger.entering();

		openXML(this.out);
		final Properties props = new Properties();
		props.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// The root element carries only the XML Schema instance namespace declaration, and every
		// user's element is nested inside it until the close at the end of this method.
		addXMLelementWithProp(this.out, "UserPreferences", props, null, false);

		final Vector allUsers = this.planningBean.getUsers();

		int idx = 0;
		if (allUsers != null && allUsers.size() > 0) {
			final int[] userIds = new int[allUsers.size()];
			for (int i = 0; i < allUsers.size(); i++) {
				final HspUser user = (HspUser) allUsers.get(i);
				if (user != null) {
					userIds[idx++] = user.getId();
				}
			}
			// All ids go to one call, so preferences are loaded in a single batch rather than one
			// lookup for each user.
			writeIndividualUserPrefs(userIds);
		}

		closeXMLelement(this.out, "UserPreferences");
		logger.exiting();
	}

	private void writeIndividualUserPrefs(final int[] userIds) {
		// The map is keyed by Integer user id with HspPrefs values, so the order of the
		// UserPreference elements follows the map's key-set iteration.
		final Map usersPref = this.planningBean.getAllUserPreferences(userIds);
		if (usersPref != null && usersPref.size() > 0) {
			final Set userKeys = usersPref.keySet();
			final Iterator it = userKeys.iterator();
			while (it.hasNext()) {
				final Integer userId = (Integer) it.next();
				final HspPrefs userPref = (HspPrefs) usersPref.get(userId);
				getUserPrefsXML(userId.intValue(), userPref);
			}

		}
	}

	/**
	 * This method parses the HspPref for preference information
	 * 
	 * @param userId
	 *            user id in integer format
	 * @param prefs
	 *            user preferences
	 */
	private void getUserPrefsXML(final int userId, final HspPrefs prefs) {
		final Properties props = new Properties();

		// The user name becomes an attribute of the opening element, so the user must be
		// resolvable by id before anything for that user is written.
		props.put(USER_NAME, this.planningBean.getUser(userId).getName());
		addXMLelementWithProp(this.out, USER_PREFERENCE, props, null, false);

		// get preferences
		exportPreferencesXML(prefs);
		// The call order fixes the child order: preferences, display options, printing options,
		// variables, then reporting currency.
		exportDisplayOptionsXML(prefs);
		// get pdf options
		getPDFOptionsXML(userId);
		// get user variables for each user
		getUserVariablesXML(userId);
		// do fetch and export the reporting currency
		getReportingCurrency(prefs);

		closeXMLelement(this.out, USER_PREFERENCE);
	}

	private void getReportingCurrency(final HspPrefs prefs) {
		// The preference holds the currency as a member id, which is resolved here across all plan
		// types; if no member is found, an empty ReportingCurrency element is written.
		final HspMember member = this.planningBean.getMemberById(HspConstants.PLAN_TYPE_ALL, prefs.getReportingCurrency());
		final String reportingCurrencyMemberName = (member != null) ? member.getObjectName() : "";
		addXMLelement(this.out, REPORTING_CURRENCY, reportingCurrencyMemberName);
	}

	@Override
	protected void getMRUScreenProps(final HspPrefs prefs) {
		addXMLelement(this.out, "MRUScreenProps", HspUtils.nullToEmpty(prefs.getMRUScreenProps()));
	}

	@Override
	protected void getUserImageProps(final HspPrefs prefs) {
		// The file name element is written even when the image itself turns out to be absent or
		// cannot be loaded.
		addXMLelement(this.out, USER_IMAGE_FILE_NAME, HspUtils.nullToEmpty(prefs.getUserImageFileName()));
		try {
			// The image bytes come from a second lookup by user id rather than from the
			// preferences already passed in.
			final HspPrefs hspPrefs = this.planningBean.getUserImageInPref(prefs.getUserId());
			final byte[] imageByteArr = hspPrefs.getUserImage();
			if (imageByteArr != null) {
				// Base64 turns the raw bytes into text that can sit in an XML element. If the user
				// has no image, the element is left out entirely.
				addXMLelement(this.out, USER_IMAGE_FILE, new String(Base64.encodeBase64(imageByteArr)));
			}
		} catch (final Exception e) {
			// Failures are only logged, so the export carries on with the remaining sections for
			// this user.
			logger.throwing(e);
		}

	}

	/**
	 * This method accepts the userId and fetches all the PDF printing options for that user.
	 * 
	 * @param userId
	 *            the user id
	 */
	private void getPDFOptionsXML(final int userId) {
		// PrintingOptions is always opened and closed, so users without options, or whose lookup
		// fails, get an empty element.
		openXMLelement(this.out, PRINTING_OPTIONS);

		try {
			final HspPDFPrintOptions userPDFOptions = this.planningBean.getUserPDFPrintOptions(userId);
			if (userPDFOptions != null) {
				addXMLelement(this.out, FORMAT_DATA, String.valueOf(userPDFOptions.formatData));
				addXMLelement(this.out, APPLY_PRECISION, String.valueOf(userPDFOptions.limitPrecision));

				final Properties props = new Properties();
				// Display is always set, but Order is added only when detail is shown: for
				// example, show true and reverse false gives Display="true" Order="Normal".
				props.put(DISPLAY_DETAIL, String.valueOf(userPDFOptions.showSupportingDetail()));
				if (userPDFOptions.showSupportingDetail()) {
					final String order = userPDFOptions.reverseSupportingDetail() ? REVERSE : NORMAL;
					props.put(DISPLAY_ORDER, order);
				}
				addXMLelementWithProp(this.out, SUPPORTING_DETAIL, props, null, true);

				addXMLelement(this.out, SHOW_ACCOUNT_ANNOTATION, String.valueOf(userPDFOptions.showAdesc));
				addXMLelement(this.out, SHOW_CELL_NOTE, String.valueOf(userPDFOptions.showCellNote));
				addXMLelement(this.out, SHOW_ATTRIBUTE, String.valueOf(userPDFOptions.showAttrib));
				addXMLelement(this.out, SHOW_CURRENCY, String.valueOf(userPDFOptions.showCurrency));

			}
		} catch (final Exception e) {
			// After a failure the remaining option elements are skipped, but the closing tag below
			// is still written.
			logger.finer(e);
		}

		closeXMLelement(this.out, PRINTING_OPTIONS);
	}

	/**
	 * This method accepts the userId and fetches all the variables & values for that user.
	 * 
	 * @param userId
	 *            the user id
	 */
	private void getUserVariablesXML(final int userId) {
		openXMLelement(this.out, USER_VARIABLES);

		// The variable list is the full set of defined variables rather than a per-user list, so
		// each user gets one Variable element for every variable.
		final Vector allUserVars = this.planningBean.getUserVariables();
		if (allUserVars != null && allUserVars.size() > 0) {
			final Iterator it = allUserVars.iterator();
			while (it.hasNext()) {
				final HspUserVariable userVar = (HspUserVariable) it.next();
				final Properties props = new Properties();
				final HspMember varVal = this.planningBean.getUserVariableValue(userVar.getVariableId(), userId);

				props.put(VAR_NAME, userVar.getVariableName());
				// If the user has no value set for a variable, Value is written as an empty
				// string, so the attribute is always present.
				props.put(VAR_VALUE, HspUtils.nullToEmpty(varVal != null ? varVal.getName() : null));
				addXMLelementWithProp(this.out, USER_VAR, props, null, true);
			}
		}
		closeXMLelement(this.out, USER_VARIABLES);
	}
}
