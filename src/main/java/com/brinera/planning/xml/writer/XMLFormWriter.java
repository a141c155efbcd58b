/*
 * Writes one planning form, or one composite form, as an XML document on a PrintWriter. A
 * generateFormXML overload stores the form in fields, then addForm or addCompositeForm writes the
 * root element and calls the add and write methods in a fixed order. Each of those methods opens,
 * fills and closes its own element through inherited helpers, so the output nests properly only if
 * every open is matched by a close. Ids for dimensions, members, users, menus and folders are
 * turned into names through the planning bean. Segment locations in validation rules are
 * renumbered so that rows continue after columns. Both entry methods close the writer, so one
 * instance serves one export.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.excel.CellBorder;
import com.brinera.planning.excel.CellColor;
import com.brinera.planning.excel.ExcelNumberFormat;
import com.brinera.planning.excel.HspDataCellFormMemberTuple;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.excel.HspFormMemberTuple;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.utils.HspFormDataExporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Keeps the state of a single export in package-private fields: the output writer, the bean used
 * for every lookup, and either the plain form with its definition or the composite form. The
 * private methods read these fields instead of taking parameters, so they can run only after the
 * matching generateFormXML entry has filled them.
 */
public class XMLFormWriter extends XMLWriter {

	/**
	 * Destination of every element written; shared by all methods and closed by both
	 * generateFormXML overloads once the document ends.
	 */
	PrintWriter out = null;

	/**
	 * Source of every lookup by id (forms, dimensions, members, users, menus, folders,
	 * enumerations, formats); set once by the constructor.
	 */
	HyperionPlanningBean HspPlanning = null;

	/**
	 * Layout of the plain form (axes, segment locations, members, rules, menus); loaded in
	 * generateFormXML(HspForm) and left null during a composite export.
	 */
	HspFormDef formDefinition = null;

	/**
	 * Plain form being written; its flags feed attributes throughout, and it stays null when a
	 * composite form is exported.
	 */
	HspForm formDetails = null;

	/**
	 * Composite form being written; set only by the composite entry point and read by the
	 * composite-only methods and by error messages.
	 */
	HspCompositeForm compositeForm = null;

	/**
	 * Set only by the composite entry point; addHBR uses it to pick where business rules come
	 * from, and addSelection uses it to pick which form name goes into its error message.
	 */
	boolean isCompositeForm = false;

	String formFolder = null;

	/**
	 * Print settings of the plain form; addDisplayOption leaves out the printOptions element when
	 * this is null.
	 */
	HspPDFPrintOptions printOptions = null;

	/**
	 * Supplies the plan type numbers that addForm compares against, so it can write a short label
	 * instead of the number.
	 */
	ModuleDimensionAdapter mda = null;

	/**
	 * Attribute name and value written on the root form element to declare the XML Schema instance
	 * namespace.
	 */
	protected static final String SCHEMA = "xmlns:xsi";
	protected static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * Renumbering tables filled by calcNewLocations. Index 0 holds 1, used for a location that is
	 * not found; index i+1 holds the new number of the i-th stored column or row location, and row
	 * numbers continue after the column numbers.
	 */
	ArrayList<Integer> newColLocations = new ArrayList<Integer>();
	ArrayList<Integer> newRowLocations = new ArrayList<Integer>();

	/**
	 * Traces entry, exit and selection steps; its finer level also decides in addGlobalAssumptions
	 * whether the exported data file is kept.
	 */
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/**
	 * Builds the renumbering tables from the definition's location lists, counting a missing list
	 * as empty. With 3 column and 2 row locations, numCols becomes 4 and numRows 3, which gives
	 * newColLocations [1, 2, 3, 4] and newRowLocations [1, 5, 6]: rows start right after the last
	 * column number. It is called once, before addForm, because addDVRule reads these tables.
	 */
	@SuppressWarnings("unchecked")
	private void calcNewLocations() {
		int numRows = 0;
		if (formDefinition.getRowLocations() != null)
			numRows = formDefinition.getRowLocations().size();
		int numCols = 0;
		if (formDefinition.getColumnLocations() != null)
			numCols = formDefinition.getColumnLocations().size();

		// Both counts grow by one to make room for the slot at index 0, which maps a location
		// indexOf cannot find (index -1) to 1.
		numRows++;
		numCols++;
		newColLocations.add(0, 1);
		for (int i = 1; i < numCols; i++)
			newColLocations.add(i + 1);
		newRowLocations.add(0, 1);
		for (int i = 1; i < numRows; i++)
			newRowLocations.add(numCols + i);

	}

	/**
	 * Keeps the bean and the writer and fetches the module dimension adapter once; nothing is
	 * written until a generateFormXML call.
	 */
	public XMLFormWriter(HyperionPlanningBean hspPlanning, PrintWriter out) {
		this.HspPlanning = hspPlanning;
		this.out = out;
		mda = HspPlanning.getModuleDimensionAdapter();
	}

	/**
	 * Closes the shared writer; both generateFormXML overloads also close it when they finish.
	 */
	public void close() {
		out.close();
	}

	/**
	 * Order matters here. The definition is looked up by the form's id, the renumbering tables are
	 * built from it, and the print options are loaded before addForm reads them. The writer is
	 * flushed and closed at the end, so one instance exports one form.
	 */
	public void generateFormXML(HspForm form) throws Exception {
		logger.entering();
		formDetails = form;
		formDefinition = HspPlanning.getFormDef(formDetails.getId());
		calcNewLocations();
		printOptions = HspPlanning.getFormPDFPrintOptions(formDetails);
		addForm();
		out.flush();
		out.close();
		logger.exiting();
	}

	/**
	 * Composite forms skip the definition, the renumbering and the print options, which only plain
	 * forms use. The flag must be set before addCompositeForm runs so that addHBR reads the
	 * composite's calcs.
	 */
	public void generateFormXML(HspCompositeForm form) throws Exception {
		logger.entering();
		compositeForm = form;
		isCompositeForm = true;
		addCompositeForm();
		out.flush();
		out.close();
		logger.exiting();
	}

	/**
	 * Writes the root form element and its children in a fixed order. First come the optional
	 * message, description and instruction texts. Then follow the query, business rules, display
	 * options, validation rules and formatting, and, for global assumptions forms only, the driver
	 * data. The root element stays open until every child is written.
	 */
	private void addForm() throws Exception {
		openXML(out);
		Properties pr = new Properties();

		pr.put(SCHEMA, SCHEMA_SOURCE);
		pr.put("name", formDetails.getObjectName());

		// The dir attribute is the slash-joined folder chain that getFolderPath builds from the
		// definition's parent id.
		int folderId = formDefinition.getParentId();
		String path = getFolderPath(folderId);
		pr.put("dir", path);

		// A plan type equal to one of the adapter's module plan types gets a short label; any
		// other plan type is written as its number.
		if (formDetails.getPlanType() == mda.getCapExPlanType()) {
			pr.put("planType", "CX");
		} else if (formDetails.getPlanType() == mda.getWorkforcePlanType()) {
			pr.put("planType", "WF");
		} else if (formDetails.getPlanType() == mda.getProjectPlanType()) {
			pr.put("planType", "Project");
		} else if (formDetails.getPlanType() == mda.getHSFPlanType()) {
			pr.put("planType", "HSF");
		} else {
			pr.put("planType", String.valueOf(formDetails.getPlanType()));
		}
		pr.put("readOnly", String.valueOf(formDetails.isFormReadonly()));
		pr.put("enableOffline",
				String.valueOf(formDetails.OfflineUsageEnabled()));
		pr.put("enableCubeView", String.valueOf(formDetails.isAdhocEnabled()));
		pr.put("hide", String.valueOf(formDetails.isFormHidden()));
		pr.put("globalAssumptions", String.valueOf(formDetails.getGlobalAssumptionsForm()));
		addXMLelementWithProp(out, "form", pr, null, false);

		// The row label is written as the message element, and only when it contains text other
		// than spaces.
		String message = formDetails.getRowLabel();
		if (message != null && message.trim().length() > 0)
			addXMLelement(out, "message", message);

		String description = formDetails.getDescription();
		String instruction = formDefinition.getInstructions();
		if (description != null && description.length() > 0)
			addXMLelement(out, "description", description);

		if (instruction != null && instruction.length() > 0)
			addXMLelement(out, "instruction", instruction);

		addQuery();
		addHBR();
		addDisplayOption();
		addDVRules();
		addExcelFormFormat();
		if(formDetails.getGlobalAssumptionsForm())
			addGlobalAssumptions();
		closeXMLelement(out, "form");

	}

	/**
	 * The dataValidationRules element is written every time, even with no rules, because the
	 * options child always follows. The rules vector is read without a null check.
	 */
	private void addDVRules() throws Exception {
		openXMLelement(out, "dataValidationRules");
		Vector<HspDVRule> dvRulesVector = formDefinition
				.getDataValidationRules();
		for (int i = 0; i < dvRulesVector.size(); i++)
			addDVRule(dvRulesVector.get(i));
		addDVRuleOptions();
		closeXMLelement(out, "dataValidationRules");
	}

	/**
	 * Writes the form's three validation flags as child elements with true or false as text.
	 */
	private void addDVRuleOptions() {
		openXMLelement(out, "dataValidationRulesOptions");
		addXMLelement(
				out,
				"RunValidationsAsLoggedInUser",
				Boolean.toString(formDetails
						.getRunValidationsAsLoggedInUser()));
		addXMLelement(
				out,
				"ValidateOnlyForPagesWithBlocks",
				Boolean.toString(formDetails
						.getValidateOnlyForPagesWithBlocks()));
		addXMLelement(
				out,
				"ValidateOnlyForUsersWithAccessToForm",
				Boolean.toString(formDetails
						.getValidateOnlyForUsersWithAccessToForm()));
		closeXMLelement(out, "dataValidationRulesOptions");
	}

	/**
	 * Writes one rule with its conditions nested inside. Stored locations above 0 are renumbered
	 * through getNewLocation, using axis 2 for rows and 3 for columns; zero and negative locations
	 * pass through unchanged. The variables are doubles, so a row location renumbered to 5 is
	 * written as "5.0".
	 */
	@SuppressWarnings("unchecked")
	private void addDVRule(HspDVRule rule) throws Exception {
		double colLocation = rule.getColLocation();
		double rowLocation = rule.getRowLocation();
		Properties pr = new Properties();
		pr.put("name", rule.getName());
		pr.put("description", HspUtils.nullToEmpty(rule.getDescription()));
		pr.put("position", String.valueOf(rule.getPosition()));
		if (rule.getRowLocation() > 0.0) {
			rowLocation = getNewLocation(2, rule.getRowLocation());
		}
		if (rule.getColLocation() > 0.0) {
			colLocation = getNewLocation(3, rule.getColLocation());
		}

		pr.put("rowLocation", String.valueOf(rowLocation));
		pr.put("colLocation", String.valueOf(colLocation));
		pr.put("enabled", Boolean.toString(rule.isEnabled()));
		addXMLelementWithProp(out, "dataValidationRule", pr, null, false);

		// Conditions are written in array order, and each opens and closes its own element inside
		// the rule.
		HspDVCond[] dvCondsArray = rule.getConditions();
		for (int i = 0; i < dvCondsArray.length; i++) {
			addDVCond(dvCondsArray[i]);
		}
		closeXMLelement(out, "dataValidationRule");
	}

	/**
	 * Maps a stored location to its new number: it finds the location's index in the definition's
	 * list and reads the table at index+1. With 3 columns, a row location at index 0 gives
	 * newRowLocations[1] = 5. A location missing from the list gives index -1 and so 1, and a
	 * missing list also gives 1. Any axis value other than 2 is treated as columns.
	 */
	private int getNewLocation(int axis, double location) {
		int calculatedValue = 0;
		if (axis == 2) {
			Vector rowLocations = formDefinition.getRowLocations();
			if (rowLocations != null) {
				// indexOf boxes the double and compares with Double.equals, so the value must
				// match a stored entry exactly.
				int index = rowLocations.indexOf(location);
				calculatedValue = newRowLocations.get(index + 1);
			} else {
				calculatedValue = 1;
			}
		} else {
			Vector colLocations = formDefinition.getColumnLocations();
			if (colLocations != null) {
				int index = colLocations.indexOf(location);
				calculatedValue = newColLocations.get(index + 1);
			} else {
				calculatedValue = 1;
			}
		}

		return calculatedValue;
	}

	/**
	 * Writes one condition: its settings as attributes, then the compareValue and compareToValue
	 * children, then its notification rules. Text fields go through getEmptyFromNull, so a null
	 * field, which String.valueOf turns into "null", is written as an empty attribute.
	 */
	private void addDVCond(HspDVCond cond) throws Exception {
		Properties pr = new Properties();
		pr.put("type", String.valueOf(cond.getType()));
		pr.put("negate", String.valueOf(cond.isNegate()));
		pr.put("groupOpenNestingLevel",
				String.valueOf(cond.getGroupOpenNestingLevel()));
		pr.put("groupCloseNestingLevel",
				String.valueOf(cond.getGroupCloseNestingLevel()));
		pr.put("operator", String.valueOf(cond.getOperator()));
		pr.put("position", String.valueOf(cond.getPosition()));
		pr.put("logicalOperator", String.valueOf(cond.getLogicalOperator()));
		pr.put("styleId", getEmptyFromNull(String.valueOf(cond.getStyleId())));
		pr.put("bgColor", getEmptyFromNull(String.valueOf(cond.getBgcolor())));
		pr.put("displayMessageInDVPane", getEmptyFromNull(String.valueOf(cond
				.getDisplayMessageInPane())));
		pr.put("Valid", String.valueOf(cond.isValid()));
		pr.put("toolTip", getEmptyFromNull(String.valueOf(cond.getTooltip())));
		pr.put("honorPmRules", String.valueOf(cond.isHonorPmRules()));
		addXMLelementWithProp(out, "dataValidationCond", pr, null, false);
		addCompareType(cond);
		addCompareToType(cond);
		// Notification rules are written only when honorPmRules is set, whatever the condition
		// holds.
		if (cond.isHonorPmRules()) {
			HspDVPMRule[] dvPMRulesArray = cond.getPMRules();
			for (int i = 0; i < dvPMRulesArray.length; i++) {
				addDVPMRule(dvPMRulesArray[i]);
			}
		}
		closeXMLelement(out, "dataValidationCond");
	}

	/**
	 * Writes the compareValue element and picks how to render the value from the compare type.
	 * Types 14 and 5 hold a dimension id, which is written as the dimension's name. Type 16 writes
	 * an empty value with a member selection nested inside. Types 2, 4 and 3 hold stored
	 * locations, renumbered as column then row, row only, or column only. Any other type is
	 * written as stored.
	 */
	private void addCompareType(HspDVCond condition) {
		Properties pr = new Properties();
		pr.put("type", String.valueOf(condition.getCompareType()));
		if (condition.getCompareType() == 14
				|| condition.getCompareType() == 5) {
			// The stored value must parse as an integer here; otherwise parseInt throws
			// NumberFormatException and the export stops.
			int dimId = Integer.parseInt(condition.getCompareValue());
			HspDimension dimension = HspPlanning.getDimension(dimId);
			pr.put("value", dimension.getName());
			addXMLelementWithProp(out, "compareValue", pr, null, false);
		} else if (condition.getCompareType() == 16) {
			pr.put("value", "");
			addXMLelementWithProp(out, "compareValue", pr, null, false);
			logger.finest("Adding compareValueMbrSelection");
			addSelectionType("compareValueMbrSelection",
					condition.getCompareValueMbrSelection());
		} else if (condition.getCompareType() == 2) {
			// The value holds a column and a row separated by a comma. Take stored "2.0,3.0" with
			// column list [2.0] and row list [3.0]: the result is the letter at index 1 of
			// HspUtils.getColumnLetters(), a comma, and "3.0" (row index 0, plus 1 column, plus
			// 2). A null or empty value skips the split and is written as empty.
			String compareValue = condition.getCompareValue();
			if (compareValue != null && (compareValue.length() > 0)) {
				String[] compareValues = compareValue.split(",");
				if (compareValues != null && compareValues.length > 0) {
					compareValue = getModifiedColumnValue(compareValues[0])
							+ "," + getModifiedRowValue(compareValues[1]);
				}
			}
			pr.put("value", getEmptyFromNull(compareValue));
			addXMLelementWithProp(out, "compareValue", pr, null, false);
		} else if (condition.getCompareType() == 4) {
			String compareValue = condition.getCompareValue();
			pr.put("value",
					getEmptyFromNull(getModifiedRowValue(compareValue)));
			addXMLelementWithProp(out, "compareValue", pr, null, false);
		} else if (condition.getCompareType() == 3) {
			String compareValue = condition.getCompareValue();
			pr.put("value",
					getEmptyFromNull(getModifiedColumnValue(compareValue)));
			addXMLelementWithProp(out, "compareValue", pr, null, false);
		} else {
			pr.put("value",
					getEmptyFromNull(String.valueOf(condition.getCompareValue())));
			addXMLelementWithProp(out, "compareValue", pr, null, false);
		}

		// Closed here for every branch, because each branch opened compareValue without
		// self-closing it.
		closeXMLelement(out, "compareValue");
	}

	/**
	 * Mirrors addCompareType for the compareToValue element. The selection branch runs when the
	 * compare-to type is 16 or when the compare type, not the compare-to type, is 14. There is no
	 * branch here that turns a dimension id into a name.
	 */
	private void addCompareToType(HspDVCond condition) {
		Properties pr = new Properties();
		pr.put("type", String.valueOf(condition.getCompareToType()));
		if (condition.getCompareToType() == 16
				|| condition.getCompareType() == 14) {
			pr.put("value", "");
			addXMLelementWithProp(out, "compareToValue", pr, null, false);
			logger.finest("Adding compareToValueMbrSelection");
			addSelectionType("compareToValueMbrSelection",
					condition.getCompareToValueMbrSelection());
		} else if (condition.getCompareToType() == 2) {
			String compareToValue = condition.getCompareToValue();
			if (compareToValue != null && (compareToValue.length() > 0)) {
				String[] compareValues = compareToValue.split(",");
				if (compareValues != null && compareValues.length > 0) {
					compareToValue = getModifiedColumnValue(compareValues[0])
							+ "," + getModifiedRowValue(compareValues[1]);
				}
			}
			pr.put("value", getEmptyFromNull(compareToValue));
			addXMLelementWithProp(out, "compareToValue", pr, null, false);
		} else if (condition.getCompareToType() == 4) {
			String compareToValue = condition.getCompareToValue();
			pr.put("value",
					getEmptyFromNull(getModifiedRowValue(compareToValue)));
			addXMLelementWithProp(out, "compareToValue", pr, null, false);
		} else if (condition.getCompareToType() == 3) {
			String compareToValue = condition.getCompareToValue();
			pr.put("value",
					getEmptyFromNull(getModifiedColumnValue(compareToValue)));
			addXMLelementWithProp(out, "compareToValue", pr, null, false);
		} else {
			pr.put("value",
					getEmptyFromNull(String.valueOf(condition.getCompareToValue())));
			addXMLelementWithProp(out, "compareToValue", pr, null, false);
		}
		closeXMLelement(out, "compareToValue");
	}

	/**
	 * Renumbers a stored row location to j + columnCount + 2, where j is its index in the row
	 * list, and returns the result as double text. With 3 column locations, the row at index 1
	 * becomes "6.0", which matches newRowLocations. The value comes back unchanged when it is null
	 * or empty, equals 1.0, either list is missing, or no row matches. A non-numeric value makes
	 * parseDouble throw.
	 */
	private String getModifiedRowValue(String value) {
		Vector columnValues = formDefinition.getColumnLocations();
		Vector rowValues = formDefinition.getRowLocations();
		if (value == null || value.length() <= 0 || rowValues == null
				|| columnValues == null || 1.0 == Double.parseDouble(value)) {
			return value;
		}

		for (int j = 0; j < rowValues.size(); j++) {
			if (((Double) rowValues.get(j)).doubleValue() == Double
					.parseDouble(value)) {
				return Double.parseDouble((j + columnValues.size() + 2) + "")
						+ "";
			}
		}
		return value;
	}

	/**
	 * Turns a stored column location into a column letter: the entry at index j+1 of
	 * HspUtils.getColumnLetters(), where j is the location's index in the column list. A null or
	 * empty value, the exact text "1.0", a missing list or no match all give "A". The "1.0" test
	 * compares text, so "1" goes on into the loop.
	 */
	private String getModifiedColumnValue(String value) {
		Vector columnValues = formDefinition.getColumnLocations();
		String columnChar = "A";
		if (value == null || value.length() <= 0 || columnValues == null) {
			return columnChar;
		}
		String[] columnLetters = HspUtils.getColumnLetters();
		if ("1.0".equalsIgnoreCase(value))
			return columnChar;
		for (int j = 0, i = 1; j < columnValues.size(); j++, i++) {
			if (((Double) columnValues.get(j)).doubleValue() == Double
					.parseDouble(value)) {
				columnChar = columnLetters[i];
				return columnChar;
			}
		}
		return columnChar;
	}

	/**
	 * Writes one notification rule: its settings, its users joined by commas, then its related and
	 * applicable member selections. Both selections must be non-null, or addSelectionType throws.
	 */
	private void addDVPMRule(HspDVPMRule pmRule) throws Exception {
		Properties pr = new Properties();
		pr.put("addUserAt", String.valueOf(pmRule.getAddUserAt()));
		pr.put("addUserType", String.valueOf(pmRule.getAddUserType()));
		pr.put("senderMessage",
				getEmptyFromNull(String.valueOf(pmRule.getSenderMessage())));
		pr.put("receiverMessage",
				getEmptyFromNull(String.valueOf(pmRule.getReceiverMessage())));
		pr.put("position", String.valueOf(pmRule.getPosition()));
		Integer[] users = pmRule.getUsers();
		String username = "";
		// Each user id is looked up and its string form appended; commas go only between entries,
		// so two users give two strings joined by one comma with none trailing.
		for (int i = 0; i < users.length; i++) {
			int userId = (users[i]).intValue();
			username += HspPlanning.getUser(userId);
			if (i != users.length - 1) {
				username += ",";
			}
		}
		pr.put("userName", username);
		addXMLelementWithProp(out, "dataValidationPMRule", pr, null, false);

		HspMbrSelection related = pmRule.getRelatedSelection();
		logger.finest("Adding relatedSelection");
		addSelectionType("relatedSelection", related);

		HspMbrSelection applicable = pmRule.getApplicableSelection();
		logger.finest("Adding applicableSelection");
		addSelectionType("applicableSelection", applicable);
		closeXMLelement(out, "dataValidationPMRule");
	}

	/**
	 * Writes a member selection under the given element name, with its type, mode and required
	 * dimension name, followed by one memberSelectionItem per member. A required dimension id of 0
	 * or -1 writes an empty name instead of looking one up. A null selection throws
	 * HspRuntimeException naming the element, which stops the export.
	 */
	private void addSelectionType(String selectionType,
			HspMbrSelection selection) {

		Properties pr = new Properties();
		if (selection != null) {
			pr.put("type", String.valueOf(selection.getType()));
			pr.put("selectionMode",
					String.valueOf(selection.getSelectionMode()));
			if ((selection.getRequiredDimId() == 0)
					|| (selection.getRequiredDimId() == -1)) {
				pr.put("requiredDimName", "");
			} else {
				pr.put("requiredDimName", HspPlanning
						.getDimension(selection.getRequiredDimId()).getName());
			}
			addXMLelementWithProp(out, selectionType, pr, null, false);

			HspFormMember[] formMembers = selection.getMemberSelections();
			if (formMembers != null) {
				for (int i = 0; i < formMembers.length; i++) {
					addSelection(formMembers[i]);
				}
			}

			closeXMLelement(out, selectionType);
		} else {
			throw new HspRuntimeException("Selection of the type "
					+ selectionType + " is null.");
		}
	}

	/**
	 * Writes one member of a selection as a self-closed memberSelectionItem, looking up the member
	 * and dimension names by id. If the member cannot be found it throws, naming the composite
	 * form or the plain form as isCompositeForm says. A missing substitution variable is written
	 * as empty.
	 */
	private void addSelection(HspFormMember formMember) {
		Properties pr = new Properties();

		HspMember member = HspPlanning.getDimMember(formMember.getDimId(),
				formMember.getMbrId());
		if (member == null) {
			String formName = isCompositeForm ? compositeForm.getObjectName()
					: formDetails.getObjectName();
			throw new HspRuntimeException(" '"
					+ formName
					+ "'. Could not find a dimension member.");
		}

		HspDimension dim = HspPlanning.getDimension(formMember.getDimId());

		pr.put("memberName", member.getMemberName());
		pr.put("dimension", dim.getName());
		pr.put("queryType", String.valueOf(formMember.getQueryType()));
		if (formMember.getSubstVar() != null) {
			pr.put("substVar", formMember.getSubstVar());
		} else {
			pr.put("substVar", "");
		}
		pr.put("sequence", String.valueOf(formMember.getSequence()));
		addXMLelementWithProp(out, "memberSelectionItem", pr, null, true);
	}

	/**
	 * The four axes are written in this order; addAxis writes nothing for an axis that has no
	 * dimensions.
	 */
	private void addQuery() throws Exception {
		openXMLelement(out, "query");
		addAxis("columns");
		addAxis("rows");
		addAxis("pages");
		addAxis("pov");

		closeXMLelement(out, "query");
	}

	/**
	 * Writes one query axis. Columns and rows carry axis flags and a size, and first write a
	 * segment for location 1 with the members from getMembers(1, dim). Then, if the axis has
	 * stored locations, each location gets one more segment holding its own members. Pages get a
	 * single segment without attributes, and the pov gets none. The pov also lists the names of
	 * its dynamic user variables, and it is written even with no dimensions when such variables
	 * exist.
	 */
	@SuppressWarnings("unchecked")
	private void addAxis(String axisType) throws Exception {
		Vector axisDims = null;
		Vector locations = null;
		HspFormMember fMember = null;
		Properties pr = new Properties();
		Properties segPr = new Properties();

		boolean dynamicUVsExist = false;

		if (axisType.equals("columns")) {
			// Axis flags are added only when set; an unset flag leaves no attribute at all.
			if (formDetails.getSuppressMissingCols()) {
				pr.put("suppressMissing", String.valueOf(true));
			}
			pr.put("width", String.valueOf(formDetails.getColumnWidth()));
			// The flags of the first segment are read for location 1.
			assignSegmentProperties(axisType, 1, segPr);
			axisDims = formDefinition.getColDimensions();
			locations = formDefinition.getColumnLocations();
		} else

		if (axisType.equals("rows")) {
			if (formDetails.getSuppressMissingRows()) {
				pr.put("suppressMissing", String.valueOf(true));
			}
			if (formDetails.getSuppressEmptyBlocks()) {
				pr.put("suppressMissingBlocks", String.valueOf(true));
			}
			if (formDetails.getAllowAddRows()) {
				pr.put("allowAdd", String.valueOf(true));
			}

			pr.put("height", String.valueOf(formDetails.getRowHeight()));
			assignSegmentProperties(axisType, 1, segPr);
			axisDims = formDefinition.getRowDimensions();
			locations = formDefinition.getRowLocations();

		} else

		if (axisType.equals("pages")) {
			axisDims = formDefinition.getPageDimensions();
		} else if (axisType.equals("pov")) {
			if (formDetails.areDynamicUserVariablesEnabled()) {
				pr.put("enableDynamicUVs", String.valueOf(true));
			}

			Vector dynamicUVs = formDefinition.getDynamicUserVariables();

			// Null entries and variables the bean cannot find are skipped. A comma follows each
			// name unless that name came from the last vector entry.
			if (dynamicUVs != null && dynamicUVs.size() > 0) {
				dynamicUVsExist = true;
				StringBuffer dynamicUVsBuf = new StringBuffer();
				for (int m = 0; m < dynamicUVs.size(); m++) {
					Object ele = dynamicUVs.elementAt(m);
					if (ele == null) {
						continue;
					}
					HspFormVariable uv = (HspFormVariable) dynamicUVs
							.elementAt(m);
					if (uv == null) {
						continue;
					}
					HspUserVariable hspUV = HspPlanning.getUserVariable(uv
							.getVariableId());
					if (hspUV != null) {
						dynamicUVsBuf.append(hspUV.getName());
						if (m < dynamicUVs.size() - 1) {
							dynamicUVsBuf.append(",");
						}
					}
				}
				String dynamicUVStr = dynamicUVsBuf.toString();
				if (dynamicUVStr != null && (dynamicUVStr.trim().length() > 0)) {
					pr.put("dynamicUVs", dynamicUVStr);
				}
			}

			axisDims = formDefinition.getPOVDimensions();
		}

		// Are there any dimensions associated with the specified axis? or is
		// substitution variable enabled on the overall pov tag.
		if ((axisDims == null || axisDims.size() <= 0) &&
		   !(axisType.equals("pov") && dynamicUVsExist)) {
			return;
		}
		addXMLelementWithProp(out, axisType, pr, null, false);
		// The pov has no segment wrapper; the other axes open their first segment here and close
		// it after the dimension loop.
		if (!axisType.equals("pov")) {
			addXMLelementWithProp(out, "segment", segPr, null, false);
		}
		if (axisDims != null) {
			for (int i = 0; i < axisDims.size(); i++) {
				int dimId = ((Integer) axisDims.elementAt(i)).intValue();
				// The first segment always reads members at location 1; dimensions with no members
				// there are left out of it.
				Vector vectorMembers = formDefinition.getMembers(1, dimId);
				// An axis whose dimensions all lack members still gets its element and an empty
				// first segment.
				if (vectorMembers == null || vectorMembers.size() == 0) {
					logger.finest("no member");
					continue;
				}

				Properties dimPr = new Properties();
				dimPr.put("name", HspPlanning.getDimension(dimId).getName());
				// In the first segment expand is written only for columns and rows; the empty pov
				// branch adds nothing.
				if (axisType.equals("columns") || axisType.equals("rows")) {
					dimPr.put("expand", String.valueOf(formDefinition
							.startExpanded(dimId)));
				} else if (axisType.equals("pov")) {
				}
				dimPr.put("displayName", String.valueOf(formDefinition
						.showMemberName(dimId)));
				dimPr.put("displayAlias", String.valueOf(formDefinition
						.showMemberAlias(dimId)));
				dimPr.put("hide", String.valueOf(formDefinition
						.hideDimension(dimId)));
				dimPr.put("displayMemberFormula", String.valueOf(formDefinition
						.showMemberFormula(dimId)));
				dimPr.put(
						"displayConsolidationOperators",
						String.valueOf(formDefinition.showConsolOp(dimId)));

				if (axisType.equals("columns")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllColDims()));

				} else if (axisType.equals("rows")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllRowDims()));

				} else if (axisType.equals("pages")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllPageDims()));

				} else if (axisType.equals("pov")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllPOVDims()));

				}

				addXMLelementWithProp(out, "dimension", dimPr, null, false);

				// adding attribute dimension for each dimension.
				addAttributeDim(dimId);

				for (int k = 0; k < vectorMembers.size(); k++) {
					fMember = (HspFormMember) vectorMembers.get(k);
					Properties formulaPr = new Properties();
					// A member with query type -1002 is written as a formula element, not as a
					// member. The element carries the data type, the enumeration name if one is
					// found, the label, the formula text and the ordinal.
					if (fMember.getQueryType() == -1002) {
						formulaPr.put("dataType",
								String.valueOf(fMember.getDataType()));
						HspEnumeration enumeration = HspPlanning
								.getEnumeration(fMember.getEnumerationId());
						if (enumeration != null) {
							formulaPr.put("enumeration",
									enumeration.getName());
						}
						formulaPr.put("label", HspUtils.nullToEmpty(fMember
								.getLabel()));
						formulaPr.put("formulaValue", HspUtils
								.nullToEmpty(fMember.getFormula()));
						formulaPr.put("ordinal",
								String.valueOf(fMember.getOrdinal()));
						addXMLelementWithProp(out, "formula", formulaPr, null,
								true);

					} else {
						// Tag to hold member data

						addDimMember(fMember, axisType);
					}
				}
				closeXMLelement(out, "dimension");
			}
		} else {
			closeXMLelement(out, axisType);
			return;
		}

		if (!axisType.equals("pov")) {
			closeXMLelement(out, "segment");
		}

		// Pages and the pov never load a locations list, and columns or rows without stored
		// locations end here. Only columns and rows that have locations reach the loop below.
		if (locations != null && locations.size() > 0) {
			if (axisType.equals("pov") || axisType.equals("pages")) {
				closeXMLelement(out, axisType);
				return;
			}
		} else {
			closeXMLelement(out, axisType);
			return;
		}

		for (int locIndex = 0; locIndex < locations.size(); locIndex++) {
			// Locations are stored as Double and cut to int for the segment and member lookups, so
			// 2.0 reads segment 2.
			int loc = ((Double) locations.elementAt(locIndex)).intValue();

			segPr = new Properties();
			assignSegmentProperties(axisType, loc, segPr);

			addXMLelementWithProp(out, "segment", segPr, null, false);

			for (int i = 0; i < axisDims.size(); i++) {
				int dimId = ((Integer) axisDims.elementAt(i)).intValue();
				Vector vectorMembers = formDefinition.getMembers(loc, dimId);
				if (vectorMembers == null || vectorMembers.size() == 0) {
					logger.finest("no member");
					continue;
				}

				Properties dimPr = new Properties();
				dimPr.put("name", HspPlanning.getDimension(dimId).getName());
				dimPr.put("displayName", String.valueOf(formDefinition
						.showMemberName(dimId)));
				dimPr.put("displayAlias", String.valueOf(formDefinition
						.showMemberAlias(dimId)));
				// expand is written here without an axis test, since only columns and rows get
				// this far.
				dimPr.put("expand", String.valueOf(formDefinition
						.startExpanded(dimId)));

				dimPr.put("hide", String.valueOf(formDefinition
						.hideDimension(dimId)));
				dimPr.put("displayMemberFormula", String.valueOf(formDefinition
						.showMemberFormula(dimId)));
				dimPr.put(
						"displayConsolidationOperators",
						String.valueOf(formDefinition.showConsolOp(dimId)));

				if (axisType.equals("columns")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllColDims()));

				} else if (axisType.equals("rows")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllRowDims()));

				} else if (axisType.equals("pages")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllPageDims()));

				} else if (axisType.equals("pov")) {
					dimPr.put("applyToAllDim", String.valueOf(formDetails
							.applyDisplayPropsToAllPOVDims()));

				}

				addXMLelementWithProp(out, "dimension", dimPr, null, false);
				addAttributeDim(dimId);
				for (int k = 0; k < vectorMembers.size(); k++) {
					fMember = (HspFormMember) vectorMembers.get(k);
					Properties formulaPr = new Properties();
					if (fMember.getQueryType() == -1002) {
						formulaPr.put("dataType",
								String.valueOf(fMember.getDataType()));
						HspEnumeration enumeration = HspPlanning
								.getEnumeration(fMember.getEnumerationId());
						if (enumeration != null) {
							formulaPr.put("enumeration",
									enumeration.getName());
						}
						formulaPr.put("label", HspUtils.nullToEmpty(fMember
								.getLabel()));
						formulaPr.put("formulaValue", HspUtils
								.nullToEmpty(fMember.getFormula()));
						formulaPr.put("ordinal",
								String.valueOf(fMember.getOrdinal()));
						addXMLelementWithProp(out, "formula", formulaPr, null,
								true);
					} else {
						// Tag to hold member data
						addDimMember(fMember, axisType);
					}
				}
				closeXMLelement(out, "dimension");
			}
			closeXMLelement(out, "segment");
		}
		closeXMLelement(out, axisType);
	}

	/**
	 * Fills segPr with a segment's flags, adding each one only when it is true. Columns use axis 3
	 * and rows axis 2; any other axis name queries axis -1. A segment size other than 1 is written
	 * as segmentwidth for columns or segmentheight for rows, so a column segment of size 3 gets
	 * segmentwidth="3".
	 */
	private void assignSegmentProperties(String axisType, int location,
			Properties segPr) {
		int axis = -1;
		if (axisType.equals("columns")) {
			axis = 3;
			if (formDetails.applySegmentPropsToAllCols()) {
				segPr.put("applyAll", String.valueOf(true));
			}
		} else if (axisType.equals("rows")) {
			axis = 2;
			if (formDetails.applySegmentPropsToAllRows()) {
				segPr.put("applyAll", String.valueOf(true));
			}
		}

		if (formDefinition.isSegmentHidden(axis, location)) {
			segPr.put("hide", String.valueOf(true));
		}

		if (formDefinition.isSegmentReadonly(axis, location)) {
			segPr.put("readOnly", String.valueOf(true));
		}

		if (formDefinition.suppressMissingSegment(axis, location)) {
			segPr.put("suppressMissing", String.valueOf(true));
		}

		if (formDefinition.suppressSegmentHierarchy(axis, location)) {
			segPr.put("suppressHierarchy", String.valueOf(true));
		}

		if (formDefinition.addSegmentSeparator(axis, location)) {
			segPr.put("showSeparator", String.valueOf(true));
		}

		int segaxisLength = formDefinition.getSegmentSize(axis, location);

		if (axisType.equals("columns") && segaxisLength != 1) {
			segPr.put("segmentwidth", Integer.valueOf(segaxisLength).toString());
		}

		if (axisType.equals("rows") && segaxisLength != 1) {
			segPr.put("segmentheight",
					Integer.valueOf(segaxisLength).toString());
		}
	}

	/**
	 * Writes a displayAttribute element that names the attribute dimensions shown for this
	 * dimension. Null entries, and attribute dimensions whose name is null or empty, are skipped.
	 * With no attributes nothing is written.
	 */
	@SuppressWarnings("unchecked")
	private void addAttributeDim(int dimId) {

		Vector currentAttributes = null;

		// get the current attributes on the form
		currentAttributes = formDefinition.getFormAttributes(dimId);

		// add each attribute dimension
		if (currentAttributes != null && (currentAttributes.size() > 0)) {
			openXMLelement(out, "displayAttribute");

			for (int d = 0; (d < currentAttributes.size()); d++) {

				// get xml element data
				HspFormAttribute current = (HspFormAttribute) currentAttributes
						.elementAt(d);
				if (current != null) {
					Properties attrDimPr = new Properties();
					String attributeDimensionName = HspPlanning
							.getObjectName(current.getAttDimId());

					if (attributeDimensionName != null
							&& attributeDimensionName.length() > 0) {
						attrDimPr.put("name", attributeDimensionName);
						addXMLelementWithProp(out, "attributeDim", attrDimPr,
								null, true);
					}
				}
			}
			closeXMLelement(out, "displayAttribute");
		}
	}

	/**
	 * Writes one member, wrapped in a function element when its query type maps to one. The name
	 * is "&" plus the substitution variable for a substitution member, otherwise the member name,
	 * and pov members also get visible="true". Query type 0, or any type with no mapping, gives a
	 * bare self-closed member. Type 6 gives a function named HspConstants.ESS_Q_CHILDREN with
	 * include="true" around the member; type 5 gives the same function without include.
	 */
	private void addDimMember(HspFormMember fMember, String axisType) {
		String function = null;
		Properties mP = new Properties();
		Properties fP;
		if (fMember != null) {
			mP.put("name", (fMember.isItSubstitution() ? "&"
					+ fMember.getSubstVar() : fMember.getMbrName()));
			if (axisType.equals("pov")) {
				mP.put("visible", "true");
			}
		} else {
			// A null member throws here, before anything is written for it.
			throw new IllegalArgumentException("Can not find member.");
		}
		if (fMember.getQueryType() == 0) {
			addXMLelementWithProp(out, "member", mP, null, true);
			return;
		} else {
			boolean include = false;
			switch (fMember.getQueryType()) {
			case -9:
				function = HspConstants.ESS_Q_ILVL0DESCENDANTS;
				break;
			case 0:
				function = "Equal";
				break;
			case 3:
				function = HspConstants.ESS_Q_ANCESTORS;
				break;
			case 4:
				function = HspConstants.ESS_Q_ANCESTORS;
				include = true;
				break;
			case 5:
				function = HspConstants.ESS_Q_CHILDREN;
				break;
			case 6:
				function = HspConstants.ESS_Q_CHILDREN;
				include = true;
				break;
			case 8:
				function = HspConstants.ESS_Q_DESCENDANTS;
				break;
			case 9:
				function = HspConstants.ESS_Q_DESCENDANTS;
				include = true;
				break;
			case 10:
				function = HspConstants.ESS_Q_GENERATION;
				break;
			case 12:
				function = HspConstants.ESS_Q_SIBLINGS;
				break;
			case 13:
				function = HspConstants.ESS_Q_SIBLINGS;
				include = true;
				break;
			case 21:
				function = HspConstants.ESS_Q_PARENTS;
				break;
			case 22:
				function = HspConstants.ESS_Q_PARENTS;
				include = true;
				break;
			case 26:
				function = HspConstants.ESS_Q_DTS_HTD;
				break;
			case 27:
				function = HspConstants.ESS_Q_DTS_YTD;
				break;
			case 28:
				function = HspConstants.ESS_Q_DTS_STD;
				break;
			case 29:
				function = HspConstants.ESS_Q_DTS_PTD;
				break;
			case 30:
				function = HspConstants.ESS_Q_DTS_QTD;
				break;
			case 31:
				function = HspConstants.ESS_Q_DTS_MTD;
				break;
			case 32:
				function = HspConstants.ESS_Q_DTS_WTD;
				break;
			case 33:
				function = HspConstants.ESS_Q_DTS_DTD;
				break;
			case 34:
				function = "NotEqual";
				break;
			case 35:
				function = "Less";
				break;
			case 36:
				function = "LessOrEqual";
				break;
			case 37:
				function = "Greater";
				break;
			case 38:
				function = "GreaterOrEqual";
				break;
			default:
				break;
			}

			if (function != null && function.length() > 0) {
				fP = new Properties();
				fP.put("name", function);
				// include is written only when true; otherwise the function element has just its
				// name.
				if (include) {
					fP.put("include", String.valueOf(include));
				}
				addXMLelementWithProp(out, "function", fP, null, false);
				addXMLelementWithProp(out, "member", mP, null, true);
				closeXMLelement(out, "function");
			} else {
				addXMLelementWithProp(out, "member", mP, null, true);
			}
		}
	}

	/**
	 * Writes business rules as self-closed businessRule elements: from the definition for a plain
	 * form, or from the bean for a composite form. runOnLoad and runOnSave appear only when their
	 * stored value is 1. useMRU and hidePrompt appear only for calc types 0 and 2, and only when
	 * set. Nothing is written when there are no rules, and null entries are skipped.
	 */
	private void addHBR() throws Exception {
		Vector formCalcs = null;
		if (!isCompositeForm)
			formCalcs = formDefinition.getCalcScripts();
		else {
			formCalcs = HspPlanning.getFormCalcsForComposite(compositeForm
					.getId());
		}
		HspFormCalc calc = null;
		String calcName = null;
		if (formCalcs != null && (formCalcs.size() > 0)) {
			openXMLelement(out, "businessRules");
			for (int i = 0; i < formCalcs.size(); i++) {
				calc = (HspFormCalc) formCalcs.elementAt(i);
				if (calc != null) {
					calcName = calc.getCalcName();
					Properties bP = new Properties();
					bP.put("name", calcName);
					bP.put("planType", String.valueOf(calc.getPlanType()));
					bP.put("calcType", String.valueOf(calc.getCalcType()));
					if (calc.getRunOnLoad() == 1) {
						bP.put("runOnLoad", String.valueOf(true));
					}

					if (calc.getRunOnSave() == 1) {
						bP.put("runOnSave", String.valueOf(true));
					}
					if (calc.getCalcType() == 0 || calc.getCalcType() == 2) {
						if (calc.getUseMru()) {
							bP.put("useMRU", String.valueOf(true));
						}
						if (calc.getHidePrompt()) {
							bP.put("hidePrompt", String.valueOf(true));
						}
					}
					addXMLelementWithProp(out, "businessRule", bP, null, true);
				}
			}
			closeXMLelement(out, "businessRules");
		}
	}

	/**
	 * Writes the displayOptions block in a fixed order: precision limits, display flags, the print
	 * options if loaded, the offline and ad hoc flags, and the context menus by name.
	 */
	@SuppressWarnings("unchecked")
	private void addDisplayOption() throws Exception {
		openXMLelement(out, "displayOptions");

		// precision
		Properties prop = new Properties();
		// The attribute names pair getter index 1 with currency, 2 with non-currency and 3 with
		// percentage.
		prop.put("currencyMin", String.valueOf(formDetails.getMinPrecision1()));
		prop.put("nonCurrencyMin",
				String.valueOf(formDetails.getMinPrecision2()));
		prop.put("percentageMin",
				String.valueOf(formDetails.getMinPrecision3()));
		prop.put("currencyMax", String.valueOf(formDetails.getMaxPrecision1()));
		prop.put("nonCurrencyMax",
				String.valueOf(formDetails.getMaxPrecision2()));
		prop.put("percentageMax",
				String.valueOf(formDetails.getMaxPrecision3()));
		prop.put("useCurrencyPrecision",
				String.valueOf(formDetails.getUseCurrencyPrecision()));

		addXMLelementWithProp(out, "precision", prop, null, true);

		// display
		prop = new Properties();
		prop.put("poundMissing", String.valueOf(formDetails.showPoundMissing()));
		prop.put("accountAnnotation",
				String.valueOf(formDetails.supportsSubPUAnnotations()));
		prop.put("multiCurrency",
				String.valueOf(formDetails.doesRequireMultiCurrency()));
		prop.put("enableAttributeDisplay",
				String.valueOf(formDetails.enableCustomAttributeDisplay()));
		prop.put("enableMassAllocation",
				String.valueOf(formDetails.massAllocateEnabled()));
		prop.put("enableAdHoc", String.valueOf(formDetails.canUseAdHoc()));
		prop.put("enableGridSpread",
				String.valueOf(formDetails.gridSpreadEnabled()));
		prop.put("enableCellAttach",
				String.valueOf(formDetails.cellAttachEnabled()));

		addXMLelementWithProp(out, "display", prop, null, true);

		// print options
		if (printOptions != null) {
			openXMLelement(out, "printOptions");
			// page settings
			prop = new Properties();
			prop.put("pageSize", String.valueOf(printOptions.pageSize));
			prop.put("orientation", String.valueOf(printOptions.orientation));

			// A font that is null, empty, or the text "null" in any case is written as an empty
			// attribute.
			if (printOptions.font != null
					&& (!"".equalsIgnoreCase(printOptions.font))
					&& (!"null".equalsIgnoreCase(printOptions.font))) {
				prop.put("font", String.valueOf(printOptions.font));
			} else {
				prop.put("font", "");
			}
			prop.put("fontSize", String.valueOf(printOptions.fontSize));
			prop.put("rowHeaderPercentage",
					String.valueOf(printOptions.rowHeaderWidth));
			prop.put("numDataCols", String.valueOf(printOptions.numDataCols));
			addXMLelementWithProp(out, "pageSettings", prop, null, true);

			// format
			prop = new Properties();
			prop.put("supportingDetails",
					String.valueOf(printOptions.showSupportingDetail()));
			prop.put("formatData", String.valueOf(printOptions.formatData));
			prop.put("applyPrecision",
					String.valueOf(printOptions.limitPrecision));
			prop.put("repeatHeaders",
					String.valueOf(printOptions.repeatHeaders));
			addXMLelementWithProp(out, "format", prop, null, true);

			// print display
			prop = new Properties();
			prop.put("accountAnnotation",
					String.valueOf(printOptions.showAdesc));
			prop.put("cellNotes", String.valueOf(printOptions.showCellNote));
			prop.put("attribute", String.valueOf(printOptions.showAttrib));
			prop.put("currency", String.valueOf(printOptions.showCurrency));
			prop.put("shading", String.valueOf(printOptions.headerShade));
			addXMLelementWithProp(out, "printDisplay", prop, null, true);

			closeXMLelement(out, "printOptions");
		}

		// Smartview options
		prop = new Properties();
		// enableForSmartSlice repeats the ad hoc flag that the root element also carries as
		// enableCubeView, and enableOfflineUsage repeats enableOffline.
		prop.put("enableForSmartSlice",
				String.valueOf(formDetails.isAdhocEnabled()));
		prop.put("enableOfflineUsage",
				String.valueOf(formDetails.OfflineUsageEnabled()));
		addXMLelementWithProp(out, "smartViewOptions", prop, null, true);

		// context menu
		Vector contextMenus = null;
		contextMenus = formDefinition.getContextMenus();
		// Menus are written by name. Null entries and ids the bean cannot resolve are skipped, and
		// no contextMenu element is written when the list is empty.
		if (contextMenus != null && (contextMenus.size() > 0)) {
			openXMLelement(out, "contextMenu");
			for (int m = 0; m < contextMenus.size(); m++) {
				HspFormContextMenu cMenu = (HspFormContextMenu) contextMenus
						.elementAt(m);
				if (cMenu != null) {
					HspMenu aMenu = HspPlanning.getMenu(cMenu.getMenuId());
					if (aMenu != null) {
						addXMLelement(out, "menu", aMenu.getName());
					}
				}
			}
			closeXMLelement(out, "contextMenu");
		}
		closeXMLelement(out, "displayOptions");
	}

	/**
	 * Builds the folder path by following parent ids until it reaches folder id 9, whose name
	 * starts the path. Folder 20, whose parent is 15, whose parent is 9, gives
	 * name(9)/name(15)/name(20). The recursion ends only when it reaches id 9.
	 */
	private String getFolderPath(int folderId) {
		if (folderId != 9) {
			HspObject object = HspPlanning.getObject(folderId);
			int parentId = object.getParentId();
			return (getFolderPath(parentId) + "/" + HspPlanning
					.getFolderName(folderId));
		} else {
			return HspPlanning.getFolderName(folderId);
		}
	}

	/**
	 * Writes the root form element of a composite form, marked composite="true", with its optional
	 * description and instruction, every pane of the layout tree, and its business rules. The
	 * instructions come from the bean by the composite's id, since there is no form definition.
	 */
	private void addCompositeForm() throws Exception {
		openXML(out);
		Properties pr = new Properties();
		pr.put(SCHEMA, SCHEMA_SOURCE);
		pr.put("name", compositeForm.getName());
		int folderId = compositeForm.getParentId();
		String path = getFolderPath(folderId);
		pr.put("dir", path);
		pr.put("composite", String.valueOf(true));
		pr.put("hide", String.valueOf(compositeForm.isFormHidden()));
		pr.put("globalScope", String.valueOf(compositeForm.getGlobalScope()));

		addXMLelementWithProp(out, "form", pr, null, false);

		String description = compositeForm.getDescription();
		String instruction = HspPlanning.getFormInstructions(compositeForm
				.getId());
		if (description != null && description.length() > 0)
			addXMLelement(out, "description", description);

		if (instruction != null && instruction.length() > 0)
			addXMLelement(out, "instruction", instruction);

		HspCompositeFormPane rootPane = compositeForm.getRootPane();
		if (rootPane != null)
			traversePaneTree(rootPane);

		addHBR();
		closeXMLelement(out, "form");

	}

	/**
	 * Visits the pane tree in pre-order: the pane itself, then the whole subtree of pane1, then
	 * that of pane2. Each pane element is closed before its children are visited, so panes appear
	 * as a flat sequence and the tree survives only in the paneID and parentID attributes.
	 */
	private void traversePaneTree(HspCompositeFormPane pane) throws Exception {
		addPane(pane);

		if (pane.getPane1() != null) {
			traversePaneTree(pane.getPane1());
		}

		if (pane.getPane2() != null) {
			traversePaneTree(pane.getPane2());
		}
	}

	/**
	 * Writes one pane's layout attributes, writing a null name, split orientation or color code as
	 * empty. A pane with component forms gets blocks and sharedDimensions children.
	 */
	private void addPane(HspCompositeFormPane pane) throws Exception {
		Properties pr = new Properties();
		pr.put("paneID", (new Integer(pane.getPaneId())).toString());
		pr.put("parentID", (new Integer(pane.getParentId())).toString());

		if (pane.getName() != null) {
			pr.put("name", pane.getName());
		} else {
			pr.put("name", "");
		}

		pr.put("layout", (new Integer(pane.getLayout())).toString());

		if (pane.getSplitOrientation() != null) {
			pr.put("splitOrientation", pane.getSplitOrientation());
		} else {
			pr.put("splitOrientation", "");
		}

		pr.put("width", (new Integer(pane.getWidth())).toString());
		pr.put("widthUnits", (new Integer(pane.getWidthUnits())).toString());
		pr.put("height", (new Integer(pane.getHeight())).toString());
		pr.put("heightUnits", (new Integer(pane.getHeightUnits())).toString());
		pr.put("formsPerRow", (new Integer(pane.getFormsPerRow())).toString());
		pr.put("formsPerCol", (new Integer(pane.getFormsPerCol())).toString());
		pr.put("style", (new Integer(pane.getStyle())).toString());

		if (pane.getColorCode() != null) {
			pr.put("colorCode", pane.getColorCode());
		} else {
			pr.put("colorCode", "");
		}

		// getComponentForms must not be null; its size decides between an open element with
		// children and a self-closed one.
		if (pane.getComponentForms().size() > 0) {
			addXMLelementWithProp(out, "pane", pr, null, false);
			addBlocks(pane.getComponentForms());
			addSharedDimensions(pane.getSharedDimensions());
			closeXMLelement(out, "pane");
		} else {
			// pane without component forms is written as an empty element
			addXMLelementWithProp(out, "pane", pr, null, true);
		}

	}

	/**
	 * Writes one self-closed block per component form, naming its form. A block whose form the
	 * bean cannot find throws, naming the composite form. resourceType is written as the constant
	 * 2 rather than read from the block.
	 */
	private void addBlocks(ArrayList blocksList) throws Exception {
		Properties pr = new Properties();
		addXMLelementWithProp(out, "blocks", pr, null, false);

		for (int i = 0; i < blocksList.size(); i++) {
			HspCompositeBlock block = (HspCompositeBlock) blocksList.get(i);
			Properties blockPr = new Properties();
			int formId = block.getResourceId();
			HspForm form = HspPlanning.getForm(formId);

			if (form == null)
				throw new HspRuntimeException(" '"
						+ compositeForm.getObjectName()
						+ "'. Could not find constituent form.");

			blockPr.put("name", form.getName());
			blockPr.put("resourceLabel", (block.getResourceLabel() != null ? block
					.getResourceLabel() : ""));
			blockPr.put("resourceType", String.valueOf(2));
			blockPr.put("position", String.valueOf(block.getPosition()));
			blockPr.put("paneID", String.valueOf(block.getPaneId()));
			blockPr.put("formType", String.valueOf(block.getFormType()));
			blockPr.put("displayType", String.valueOf(block.getDisplayType()));
			blockPr.put("chartType", String.valueOf(block.getChartType()));
			blockPr.put("legendLocation",
					String.valueOf(block.getLegendLocation()));
			blockPr.put("labelLocation",
					String.valueOf(block.getLabelLocation()));
			addXMLelementWithProp(out, "block", blockPr, null, true);
		}

		closeXMLelement(out, "blocks");
	}

	/**
	 * Writes the dimensions shared across the pane's forms, each with its dimension name, share
	 * level, position, label (empty when null) and pane id. A null entry throws, naming the
	 * composite form.
	 */
	private void addSharedDimensions(ArrayList dimensionsList) throws Exception {
		Properties pr = new Properties();
		addXMLelementWithProp(out, "sharedDimensions", pr, null, false);
		for (int i = 0; i < dimensionsList.size(); i++) {
			HspCompositeFormPaneDim dimension = (HspCompositeFormPaneDim) dimensionsList
					.get(i);

			if (dimension == null)
				throw new HspRuntimeException(
						" '"
								+ compositeForm.getObjectName()
								+ "'. Could not find shared dimension in constituent form.");

			Properties dimPr = new Properties();

			// Appending "" turns each value into text for its attribute.
			dimPr.put("dimension", HspPlanning.getDimension(
					dimension.getDimensionId()).getName()
					+ "");
			dimPr.put("shareLevel", dimension.getShareLevel() + "");
			dimPr.put("position", dimension.getPosition() + "");

			if (dimension.getDimensionLabel() != null) {
				dimPr.put("dimensionLabel", dimension.getDimensionLabel());
			} else {
				dimPr.put("dimensionLabel", "");
			}

			dimPr.put("paneID", dimension.getPaneId() + "");
			// add a shared dim tag
			addXMLelementWithProp(out, "sharedDimension", dimPr, null, true);
		}

		closeXMLelement(out, "sharedDimensions");
	}

	/**
	 * Writes a layout element that lists the composite form's blocks by form name and resource
	 * type. Unlike addBlocks, it skips blocks whose form cannot be found, and a null or empty
	 * block list gives an empty layout element.
	 */
	@SuppressWarnings("unchecked")
	private void addLayout() throws Exception {
		Vector blocks = null;
		Properties pr = new Properties();
		addXMLelementWithProp(out, "layout", pr, null, false);
		blocks = compositeForm.getBlocks();
		if (blocks != null && (blocks.size() > 0)) {
			for (int i = 0; i < blocks.size(); i++) {
				HspCompositeBlock block = (HspCompositeBlock) blocks
						.elementAt(i);
				Properties blockPr = new Properties();
				int formId = block.getResourceId();
				HspForm form = HspPlanning.getForm(formId);
				if (form != null) {
					blockPr.put("name", String.valueOf(form.getName()));
					blockPr.put("resourceType",
							String.valueOf(block.getResourceType()));
					addXMLelementWithProp(out, "block", blockPr, null, true);
				}
			}
		}
		closeXMLelement(out, "layout");
	}

	/**
	 * Turns the text "null", in any case, into an empty string and returns any other text
	 * unchanged. Callers pass String.valueOf(x), which yields "null" for a null x, so null fields
	 * become empty attributes; a real value spelled null is emptied too. The argument itself must
	 * not be null.
	 */
	private String getEmptyFromNull(String str) {
		String converted = str;
		if (str.equalsIgnoreCase("NULL")) {
			converted = "";
		}
		return converted;
	}

	/**
	 * Exports the form's data to a file through HspFormDataExporter, reads it back as text with
	 * any UTF byte order mark removed, and writes it as the driverData element. The stream is
	 * closed in finally. The file is deleted unless finer logging is on, in which case it stays on
	 * disk.
	 */
	private void addGlobalAssumptions() throws Exception {
		HspFormDataExporter expData = new HspFormDataExporter(HspPlanning);
		// The exporter takes the form's name and returns a file name, which is checked for null
		// before use; a null name writes nothing.
		String exportFileName = expData.exportFormData(formDetails.getName());
		InputStream is = null;
		try {
			if (exportFileName != null) {
				is = new FileInputStream(exportFileName);
				String expFileContent = HspUtils
						.removeUTFBOMChars(LCMUtil.convertInputStream2String(is));
				addXMLelement(out, "driverData", expFileContent, true);
			}
		} finally {
			if (is != null)
				is.close();
			if ((exportFileName != null) && (!logger.isLogFinerEnabled())) {
				File f = new File(exportFileName);
				f.delete();
			}
		}
	}
	
	/**
	 * Writes every stored spreadsheet formatting of the form under formFormattings, an element
	 * written even when there are none. The owner goes in userName. User id 49999 is written as
	 * the literal [CURRENT_USER]; any other user is looked up by id, and the formatting is skipped
	 * when that user is missing or has role 0.
	 */
	private void addExcelFormFormat() throws Exception {
		openXMLelement(out, "formFormattings");
		Vector<HspExcelFormFormat> excelFormFormats = HspPlanning.getFormFormats(formDetails.getId());
		if (excelFormFormats != null && !excelFormFormats.isEmpty()) {
			for (HspExcelFormFormat excelFormFormat : excelFormFormats) {
				if(excelFormFormat == null)
					continue;

				Properties props = new Properties();
				if (excelFormFormat.getUserId() == 49999)
					props.put("userName", "[CURRENT_USER]");
				else {
					HspUser user = HspPlanning.getUser(excelFormFormat.getUserId());
					if (user == null || user.getUserRole() == 0)
						continue;
					props.put("userName", HspUtils.nullToEmpty(user.getName()));
				}

				props.put("displayOptions", Integer.toString(excelFormFormat.getDisplayOption()));

				// formFormatting stays open while the four writers below add its children in this
				// order: cell styles, column and row sizes, values, objects.
				addXMLelementWithProp(out, "formFormatting", props, null, false);
				writeCellStyles(excelFormFormat);
				writeColRowSizes(excelFormFormat);
				writeValues(excelFormFormat);
				writeObjs(excelFormFormat);

				closeXMLelement(out, "formFormatting");
			}
		}
		closeXMLelement(out, "formFormattings");
	}



	/**
	 * Writes the data cell tuples that have a style id, each with that id, and then the style
	 * definitions. Tuples without a style id are left out. Each wrapper element is written only
	 * when its collection is non-empty, and both collections must be non-null.
	 */
	private void writeCellStyles(HspExcelFormFormat excelFormat) throws Exception {

		Set<HspDataCellFormMemberTuple> dataCellFrmMbrTuples = excelFormat
				.getCellFrmMbrTuples();
		if (dataCellFrmMbrTuples.size() > 0) {
			openXMLelement(out, "dataCellMbrTuples");
			for (HspDataCellFormMemberTuple dataCellFormMemberTuple : dataCellFrmMbrTuples) {
				Integer cellStyleId = excelFormat
						.getDataCellStyleId(dataCellFormMemberTuple);
				if (cellStyleId != null)
					writeDataCellFormMbrTuple(dataCellFormMemberTuple, cellStyleId);

			}
			closeXMLelement(out, "dataCellMbrTuples");
		}

		Vector<HspExcelCellStyle> cellStyles = excelFormat.getCellStyles();
		if (cellStyles.size() > 0) {
			openXMLelement(out, "cellStyles");
			for (HspExcelCellStyle excelCellStyle : cellStyles) {
				writeCellStyle(excelCellStyle);
			}
			closeXMLelement(out, "cellStyles");
		}

	}

	/**
	 * Writes one style as a cellStyle element keyed by id. It holds an objs child carrying number
	 * format and border ids, followed by the style's direct values.
	 */
	private void writeCellStyle(HspExcelCellStyle cellStyle) throws Exception {

		Properties props = new Properties();
		props.put("id", Integer.toString(cellStyle.getId()));
		addXMLelementWithProp(out, "cellStyle", props, null, false);
		writeCellStyleObjs(cellStyle);
		writeCellStyleValues(cellStyle);

		closeXMLelement(out, "cellStyle");

	}

	protected void writeCellStyleObjs(HspExcelCellStyle cellStyle)
			throws SAXException {

		openXMLelement(out, "objs");
		writeNumberFormat(cellStyle);
		writeBorders(cellStyle);
		closeXMLelement(out, "objs");

	}

	/**
	 * Writes an obj element for each border id of the style, skipping entries equal to -1.
	 */
	protected void writeBorders(HspExcelCellStyle cellStyle) throws SAXException {
		for (int id : cellStyle.getBordersId()) {
			if (id != -1)
				writeEmptyNodeForExcelObject("border", Integer.toString(id));
		}

	}

	/**
	 * A number format id of -1 writes nothing.
	 */
	protected void writeNumberFormat(HspExcelCellStyle cellStyle)
			throws SAXException {
		if (cellStyle.getNumFrmtId() != -1)
			writeEmptyNodeForExcelObject("numFrmt",
					Integer.toString(cellStyle.getNumFrmtId()));
	}

	/**
	 * Writes the style's values. readOnly and wordWrap are always written, as true or false. Font,
	 * colors, alignments and text formats are written as id attributes, indent and weight as text.
	 * Each of these numeric fields is left out when it equals -1.
	 */
	protected void writeCellStyleValues(HspExcelCellStyle cellStyle)
			throws SAXException {

		openXMLelement(out, "cellStyleValues");
		if (cellStyle.getFontId() != -1)
			writeEmptyNodeWithAttribute("font", "id",
					Integer.toString(cellStyle.getFontId()));
		addXMLelement(out, "readOnly", cellStyle.getReadOnly() ? "true"
				: "false");
		if (cellStyle.getLeftIndent() != -1)
			addXMLelement(out, "leftIndent",
					Integer.toString(cellStyle.getLeftIndent()));
		if (cellStyle.getFontWeight() != -1)
			addXMLelement(out, "fontWeight",
					Integer.toString(cellStyle.getFontWeight()));
		if (cellStyle.getBackColorId() != -1)
			writeEmptyNodeWithAttribute("backColor", "id",
					Integer.toString(cellStyle.getBackColorId()));
		if (cellStyle.getTxtColorId() != -1)
			writeEmptyNodeWithAttribute("txtColor", "id",
					Integer.toString(cellStyle.getTxtColorId()));
		addXMLelement(out, "wordWrap", cellStyle.getWordWrap() ? "true"
				: "false");
		// The text format ids form an array; each slot other than -1 gives its own format element.
		for (int index = 0; index < cellStyle.getTxtFrmtId().length; index++) {
			if (cellStyle.getTxtFrmtId()[index] != -1) {
				writeEmptyNodeWithAttribute("format", "id",
						Integer.toString(cellStyle.getTxtFrmtId(index)));
			}
		}
		if (cellStyle.getVAlignId() != -1)
			writeEmptyNodeWithAttribute("vAlign", "id",
					Integer.toString(cellStyle.getVAlignId()));
		if (cellStyle.getHAlignId() != -1)
			writeEmptyNodeWithAttribute("hAlign", "id",
					Integer.toString(cellStyle.getHAlignId()));

		closeXMLelement(out, "cellStyleValues");

	}

	/**
	 * A null value writes nothing; otherwise this writes a self-closed element with the one
	 * attribute.
	 */
	protected void writeEmptyNodeWithAttribute(String nodeName,
			String attrName, String attrValue) throws SAXException {
		if (attrValue == null)
			return;
		Properties pr = new Properties();
		pr.put(attrName, attrValue);
		addXMLelementWithProp(out, nodeName, pr, null, true);
	}

	/**
	 * Writes a self-closed obj element whose type and id attributes name one object of the
	 * formatting.
	 */
	protected void writeEmptyNodeForExcelObject(String type, String id)
			throws SAXException {
		Properties pr = new Properties();
		pr.put("type", type);
		pr.put("id", id);
		addXMLelementWithProp(out, "obj", pr, null, true);

	}

	/**
	 * Writes the formatting's id-keyed value tables: colors, then fonts, then text formats, then
	 * vertical and horizontal alignments.
	 */
	private void writeValues(HspExcelFormFormat excelFormFormat)
			throws Exception {
		openXMLelement(out, "values");
		writeCellColors(excelFormFormat);
		writeFonts(excelFormFormat);
		writeTxtFormats(excelFormFormat);
		writeVHaligments(excelFormFormat);
		closeXMLelement(out, "values");
	}

	/**
	 * Writes the object definitions, number formats and then borders, each carrying its id to
	 * match the ids written inside cell styles.
	 */
	public void writeObjs(HspExcelFormFormat excelFormFormat) throws Exception {
		openXMLelement(out, "objs");
		writeNumberFormats(excelFormFormat);
		writeBorders(excelFormFormat);
		closeXMLelement(out, "objs");
	}
	
	/**
	 * Writes each border whose id is not -1 as a border element holding its id, color, placement,
	 * style and width. Width is double text, so 1 is written as "1.0".
	 */
	protected void writeBorders(HspExcelFormFormat excelFormFormat) throws Exception {
		openXMLelement(out, "borders");
		
		for (CellBorder cellBorder : excelFormFormat.getBorders()) {
			if(cellBorder.getId() != -1){
				openXMLelement(out, "border");
				addXMLelement(out, "id", Integer.toString(cellBorder.getId()));
				writeBorderColor(cellBorder);
				addXMLelement(out, "placement", cellBorder.getPlacement());
				addXMLelement(out, "style", cellBorder.getStyle());
				addXMLelement(out, "width", Double.toString(cellBorder.getWidth()));
				closeXMLelement(out, "border");
			}
		}
		closeXMLelement(out, "borders");
	}

	protected void writeBorderColor(CellBorder cellBorder) throws Exception {
		addXMLelementWithProp(out, "color", addColorAtts(cellBorder.getCellColor()), null, true);		
	}

	/**
	 * Writes each color as a self-closed color element with its R, G and B attributes and its id.
	 */
	private void writeCellColors(HspExcelFormFormat excelFormFormat)
			throws Exception {

		openXMLelement(out, "colors");
		for (CellColor cellColor : excelFormFormat.getCellColors()) {
			Properties pr = addColorAtts(cellColor);
			// The id goes on the fresh Properties object that addColorAtts returned, after the
			// color components.
			pr.put("id", Integer.toString(cellColor.getId()));
			addXMLelementWithProp(out, "color", pr, null, true);
		}
		closeXMLelement(out, "colors");
	}

	private void writeFonts(HspExcelFormFormat excelFormFormat) throws Exception {
		writeHashMapById("fonts", "font", excelFormFormat.getFonts());
	}

	private void writeTxtFormats(HspExcelFormFormat excelFormFormat)
			throws Exception {
		writeHashMapById("txtFrmts", "txtFrmt", excelFormFormat.getTxtFrmts());
	}

	private void writeVHaligments(HspExcelFormFormat excelFormFormat)
			throws Exception {
		// Both alignment maps use the element name align and differ only in their wrapper, vAlign
		// or hAlign.
		writeHashMapById("vAlign", "align", excelFormFormat.getVAligns());
		writeHashMapById("hAlign", "align", excelFormFormat.getHAligns());
	}

	/**
	 * Writes a wrapper element holding one element per map entry, with the key as the id attribute
	 * and the mapped string as content. HashMap iteration order is unspecified, so the order of
	 * entries in the output can differ between runs. The map must be non-null but may be empty.
	 */
	protected void writeHashMapById(String nodesLabel, String nodeLabel,
			HashMap<Integer, String> stringMapById) {

		openXMLelement(out, nodesLabel);

		Iterator<Integer> it = stringMapById.keySet().iterator();

		while (it.hasNext()) {
			Integer id = it.next();
			Properties pr = new Properties();
			pr.put("id", (String.valueOf(id.toString())));
			addXMLelementWithProp(out, nodeLabel, pr, stringMapById.get(id),
					true);
		}

		closeXMLelement(out, nodesLabel);
	}

	/**
	 * Writes each number format as a frmt element holding its id and every field that is not the
	 * literal "NS"; fields equal to "NS" are left out. The fields are compared with equals, so
	 * each must be non-null.
	 */
	protected void writeNumberFormats(HspExcelFormFormat excelFormFormat)
			throws Exception {

		openXMLelement(out, "numFrmts");

		for (ExcelNumberFormat excNumberFormat : excelFormFormat
				.getExcelNumFrmts()) {
			openXMLelement(out, "frmt");
			addXMLelement(out, "id", Integer.toString(excNumberFormat.getId()));

			// all values could be "NS"
			if (!excNumberFormat.negativeColor.equals("NS"))
				addXMLelement(out, "negative-color",
						excNumberFormat.negativeColor);
			if (!excNumberFormat.negativePrefix.equals("NS"))
				addXMLelement(out, "negative-prefix",
						excNumberFormat.negativePrefix);
			if (!excNumberFormat.negativeSuffix.equals("NS"))
				addXMLelement(out, "negative-suffix",
						excNumberFormat.negativeSuffix);
			if (!excNumberFormat.positivePrefix.equals("NS"))
				addXMLelement(out, "positive-prefix",
						excNumberFormat.positivePrefix);
			if (!excNumberFormat.positiveSuffix.equals("NS"))
				addXMLelement(out, "positive-suffix",
						excNumberFormat.positiveSuffix);
			if (!excNumberFormat.decimalSeparator.equals("NS"))
				addXMLelement(out, "decimal-separator",
						excNumberFormat.decimalSeparator);
			if (!excNumberFormat.thousandSeparator.equals("NS"))
				addXMLelement(out, "thousand-separator",
						excNumberFormat.thousandSeparator);
			if (!excNumberFormat.dateFormat.equals("NS"))
				addXMLelement(out, "dateFormat", excNumberFormat.dateFormat);
			if (!excNumberFormat.scientific.equals("NS"))
				addXMLelement(out, "scientific", excNumberFormat.scientific);
			if (!excNumberFormat.percentage.equals("NS"))
				addXMLelement(out, "percentage", excNumberFormat.percentage);
			if (!excNumberFormat.decimalPlaces.equals("NS"))
				addXMLelement(out, "decimal-places",
						excNumberFormat.decimalPlaces);

			closeXMLelement(out, "frmt");
		}
		closeXMLelement(out, "numFrmts");
	}

	/**
	 * Builds R, G and B attributes from a color's components on a new Properties object, to which
	 * callers can add an id.
	 */
	protected Properties addColorAtts(CellColor color) {
		Properties pr = new Properties();
		pr.put("R", color.getRed());
		pr.put("G", color.getGreen());
		pr.put("B", color.getBlue());
		return pr;
	}

	/**
	 * Writes each stored column width or row height together with the member tuple it belongs to.
	 */
	public void writeColRowSizes(HspExcelFormFormat excelFormFormat)
			throws Exception {

		openXMLelement(out, "columnRowSizes");

		Set<HspFormMemberTuple> frmMbrTuples = excelFormFormat
				.getHeightWidthFrmMbrTuples();

		// Only tuples for which getColumnRowSize returns text are written.
		for (HspFormMemberTuple frmMbrTuple : frmMbrTuples) {
			// value should only be width or height.
			String sWidthOrheight = excelFormFormat
					.getColumnRowSize(frmMbrTuple);
			if (sWidthOrheight != null) {
				openXMLelement(out, "columnRowSize");
				addXMLelement(out, "value", sWidthOrheight);
				// With a null grid location, the tuple gets no gridLocation child.
				writeFrmMbrTuple(frmMbrTuple, null);
				closeXMLelement(out, "columnRowSize");

			}

		}
		closeXMLelement(out, "columnRowSizes");
	}

	/**
	 * Writes a data cell as its style id, followed by its row tuple tagged rows and its column
	 * tuple tagged columns; the order of the two calls fixes their order in the output.
	 */
	protected void writeDataCellFormMbrTuple(
			HspDataCellFormMemberTuple dataCellFormMemberTuple,
			Integer cellStyleId) {
		openXMLelement(out, "dataCellMbrTuple");
		addXMLelement(out, "cellStyleId", cellStyleId.toString());
		writeFrmMbrTuple(dataCellFormMemberTuple.getRowFrmCellTuple(), "rows");
		writeFrmMbrTuple(dataCellFormMemberTuple.getColFrmCellTuple(),
				"columns");
		closeXMLelement(out, "dataCellMbrTuple");
	}

	/**
	 * Writes a member tuple as an frmMbrTuple element holding one mbr element per member found,
	 * with a gridLocation child when a location is given. ids and dimIds are parallel arrays read
	 * at the same index. Slots with -1 in either array, and members the bean cannot find, are
	 * skipped. Each mbr carries the member name, its dimension name and the tuple's location.
	 */
	protected void writeFrmMbrTuple(HspFormMemberTuple frmMbrTuple,
			String gridLocation) {
		Properties props = new Properties();
		if (gridLocation != null)
			props.put("gridLocation", HspUtils.nullToEmpty(gridLocation));

		openXMLelement(out, "frmMbrTuple");

		int[] ids = frmMbrTuple.getIds();
		int[] dimIds = frmMbrTuple.getDimIds();

		if (gridLocation != null)
			addXMLelement(out, "gridLocation", gridLocation);

		for (int n = 0; n < ids.length; n++) {
			if (dimIds[n] == -1 || ids[n] == -1)
				continue;

			HspMember mbr = HspPlanning.getDimMember(dimIds[n], ids[n]);

			if (mbr != null) {
				// The dimension's own name comes from looking up the dimension id as a member id
				// within that dimension.
				HspMember dimMbr = HspPlanning.getDimMember(dimIds[n],
						dimIds[n]);
				Properties pr = new Properties();
				// A member without a name falls back to its member name plus its parent's member
				// name, which is the logged path for shared members. When neither name exists,
				// only dim and segment are written.
				if (mbr.getName() != null)
					pr.put("name", mbr.getName());
				else if (mbr.getMemberName() != null) {
					logger.finer(
							"replacing shared member with a base member  {0} dim id {1}",
							mbr.getId(), mbr.getDimId());
					pr.put("name", mbr.getMemberName());
					HspMember par = HspPlanning.getDimMember(mbr.getDimId(),
							mbr.getParentId());
					if (par != null) {
						pr.put("parent", par.getMemberName());
					}
				} else {
					logger.fine(
							"failed to fine member name for with id {0} dim id {1}",
							mbr.getId(), mbr.getDimId());
				}
				pr.put("dim", dimMbr.getName());
				// The location is written as double text, so segment 2 becomes "2.0".
				pr.put("segment", Double.toString(frmMbrTuple.getLocation()));
				addXMLelementWithProp(out, "mbr", pr, null, true);
			}

		}
		closeXMLelement(out, "frmMbrTuple");

	}
}
