/*
 * Builds the HTML fragments for the form designer's property panes and writes the values posted
 * from those panes back into the working form definition held by the planning bean. The
 * constructor captures that definition and its base form, and every render and save method reads
 * or changes those two shared objects. Render methods emit inputs whose names the matching save
 * methods read back, so renaming an input on one side means renaming it on the other. In this code
 * axis code 0 means POV, 1 page, 2 rows and 3 columns, and helper location lists put location 1
 * first. Validation rules copied into the HTTP session can be pasted into a cell, each copy
 * getting a non-positive random id and the next free position in that cell.
 */
package com.brinera.planning;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVFormulaParseHelper;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.fr_grammar.ParseException;
import com.brinera.planning.datavalidation.fr_grammar.TokenMgrError;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Instances carry only the three fields below, so one helper serves one working form definition;
 * create a new helper if the bean's working definition is replaced.
 */
public class HspCreateFormHelper {
	/**
	 * Bean used for dimension, member and enumeration lookups by getDimAxis and segProperties;
	 * dimProperties instead uses the bean passed to it as an argument.
	 */
	HyperionPlanningBean HspPlanning = null;
	/**
	 * Working form definition whose locations, members, segment flags, dimension flags and
	 * validation rules the render methods read and the save methods change.
	 */
	HspFormDef formDefinition;
	/**
	 * Base form of the working definition, holding form-wide flags such as the apply-to-all
	 * settings per axis and the custom attribute display switch.
	 */
	HspForm formDetails;

	/**
	 * Both fields are resolved once here. The bean must already have a working form definition,
	 * because getBaseForm is called on it at once, and a definition set on the bean later is not
	 * seen by this helper.
	 */
	public HspCreateFormHelper(HyperionPlanningBean HspPlanning) {
		this.HspPlanning = HspPlanning;
		this.formDefinition = null;
		this.formDefinition = HspPlanning.getWorkingFormDefinition();
		this.formDetails = null;
		this.formDetails = this.formDefinition.getBaseForm();
	}

	/**
	 * Locations are stored as Double values and the last element is truncated with intValue. For
	 * example [2.0, 4.0, 9.0] gives 9. It returns the last stored entry, not a searched maximum,
	 * and a null or empty list gives 0.
	 */
	public int getLastColumnLocation() {
		Vector vColLocations = this.formDefinition.getColumnLocations();
		if ((vColLocations != null) && (vColLocations.size() != 0)) {
			return ((Double) vColLocations.lastElement()).intValue();
		}
		return 0;
	}

	/**
	 * Same rule as the column version: the last stored row location as an int, or 0 when the list
	 * is null or empty.
	 */
	public int getLastRowLocation() {
		Vector vRowLocations = this.formDefinition.getRowLocations();
		if ((vRowLocations != null) && (vRowLocations.size() != 0)) {
			return ((Double) vRowLocations.lastElement()).intValue();
		}
		return 0;
	}

	/**
	 * The string always starts with 1, then appends ",n" for each stored column location. For
	 * stored [2.0, 5.0] the result is "1,2,5", and a null or empty list gives just "1".
	 */
	public String getColumnLocationsString() {
		StringBuffer sb = new StringBuffer();
		sb.append(1);
		Vector vColLocations = this.formDefinition.getColumnLocations();
		if ((vColLocations != null) && (vColLocations.size() > 0) ){
			for (int i = 0; i < vColLocations.size(); i ++) {
				sb.append(",");
				int colLocId = ((Double) vColLocations.elementAt(i)).intValue();
				sb.append(colLocId);
			}
		}
		return sb.toString();
	}

	/**
	 * Built like the column string: a leading 1, then each stored row location after a comma, for
	 * example "1,3,4" for stored [3.0, 4.0].
	 */
	public String getRowLocationsString() {
		StringBuffer sb = new StringBuffer();
		sb.append(1);
		Vector vRowLocations = this.formDefinition.getRowLocations();
		if ((vRowLocations != null) && (vRowLocations.size() > 0) ){
			for (int i = 0; i < vRowLocations.size(); i ++) {
				sb.append(",");
				int rowLocId = ((Double) vRowLocations.elementAt(i)).intValue();
				sb.append(rowLocId);
			}
		}
		return sb.toString();
	}

	/**
	 * Checks the column dimensions, not the stored location list: true as soon as at least one
	 * dimension sits on the column axis.
	 */
	public boolean hasColumnLocations() {
		Vector colDimensions = this.formDefinition.getColDimensions();
		return colDimensions.size() > 0;
	}

	/**
	 * Row counterpart: true when the row axis has at least one dimension.
	 */
	public boolean hasRowLocations() {
		Vector rowDimensions = this.formDefinition.getRowDimensions();
		return rowDimensions.size() > 0;
	}

	/**
	 * Encodes every validation rule's cell as "row,col", joined by colons. Rules at (1,2) and
	 * (3,4) give "1,2:3,4"; a null or empty rule list gives the empty string.
	 */
	public String getRuleLocationsString() {
		StringBuffer sb = new StringBuffer();
		Vector vRules = this.formDefinition.getDataValidationRules();
		if ((vRules != null) && (vRules.size() > 0) ){
			for (int i = 0; i < vRules.size(); i ++) {
				if (i > 0) {
					sb.append(":");
				}
				HspDVRule dvRule = (HspDVRule) vRules.elementAt(i);
				// The row and column locations are read as fields and cast to int, which drops any
				// fractional part.
				sb.append((int)dvRule.rowLocation).append(",").append((int)dvRule.colLocation);
			}
		}
		return sb.toString();
	}	

	/**
	 * Lists, comma-separated, the column locations that are formula locations on axis 3, with
	 * location 1 tested too. For locations [2, 3] where only 3 holds a formula, the result is "3";
	 * with no formula column it is the empty string.
	 */
	public String getFormulaColumnLocations() {
		StringBuffer sb = new StringBuffer();
		Vector vColLocations = this.formDefinition.getColumnLocations();
		if (vColLocations != null) {
			// Location 1 is inserted at index 0 of the vector returned by the form definition so
			// that the first column is checked with the rest.
			vColLocations.add(0,new Double(1));
			for (int i = 0; i < vColLocations.size(); i ++) {
				 if (this.formDefinition.isFormulaLocation(((Double) vColLocations.elementAt(i)).intValue(),3)) {
					 // A comma goes in only when something is already in the buffer, so the list
					 // never starts with a separator.
					 if (sb.toString().length() > 0) {
						sb.append(",");
					}
					int colLocId = ((Double) vColLocations.elementAt(i)).intValue();
					sb.append(colLocId);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Row counterpart of getFormulaColumnLocations, testing each location, with 1 prepended,
	 * against axis code 2.
	 */
	public String getFormulaRowLocations() {
		StringBuffer sb = new StringBuffer();
		Vector vRowLocations = this.formDefinition.getRowLocations();
		if (vRowLocations != null) {
			vRowLocations.add(0,new Double(1));
			for (int i = 0; i < vRowLocations.size(); i ++) {
				if (this.formDefinition.isFormulaLocation(((Double) vRowLocations.elementAt(i)).intValue(),2)) {
					if (sb.toString().length() > 0) {
						sb.append(",");
					}
					int colLocId = ((Double) vRowLocations.elementAt(i)).intValue();
					sb.append(colLocId);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Renders the property pane for one column segment (axis "COL") or row segment (axis "ROW");
	 * any other or null axis gives the empty string. Formula segments get the hide, separator,
	 * size and show-formula controls plus one data type row per dimension, while other segments
	 * also get the apply-to-all, read-only and suppress options. tabIndex is a local copy, so the
	 * caller's counter is not advanced.
	 */
	public String segProperties(HttpServletRequest request, String axis, int location, int tabIndex) {

		// Message labels are resolved from the locales the request lists, so the pane follows the
		// browser's language preferences.
		HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
		StringBuffer sb = new StringBuffer();
		boolean bApplyToAll = false;
		// Read once and reused for the smart list selector of every formula dimension below.
		Vector enumerationList = this.HspPlanning.getEnumerations();

		if ((axis != null) && axis.equals("COL")) {
			// Apply-to-all can only show as on for a non-formula column, matching
			// saveSegmentProperties, which stores that flag only for non-formula locations.
			bApplyToAll = (this.formDetails.applySegmentPropsToAllCols() && !this.formDefinition.isFormulaLocation(location, 3));
			// The helper's getColumnLocations puts location 1 at index 0, so index i lines up with
			// column letter i: location 1 gets the letter at index 0 and the first stored location
			// the letter at index 1.
			Vector colLocations = (getColumnLocations() != null ? getColumnLocations() : new Vector());
			String colLabel = "";
			String[] columnLetters = HspCSM.getColumnLetters();
			// If the location is not found the label stays empty and the heading shows only the
			// caption.
			for (int i = 0; (colLocations.size() > 0) &&(i < colLocations.size()); i ++) {
				if(location == ((Double)colLocations.elementAt(i)).intValue()) {
					 colLabel = columnLetters[i];
				 }
			}
			// Width encoding used by the select below: 1 form default, 50, 100 and 300 the fixed
			// sizes, 0 size to fit, and any value of -1 or less a custom width whose magnitude is
			// the width, so -120 means 120.
			int colWidthSetting = this.formDefinition.getSegmentSize(3, location);
   
			// The outer div reuses the id segDimPropDiv, which dimProperties also emits for its
			// pane.
			sb.append("<div id='segDimPropDiv' name='segDimPropDiv' style='display:''\'>");
			sb.append("    <div id='segPropHead' name='segPropHead' class='heading'>");
			sb.append("        <span class='groupbox'>");
			sb.append("        <table width='100%'>");
			sb.append("            <tr class='primary'>");
			sb.append("                <th class='primary' height='20' valign='center' align='left'>");
			sb.append("                    <a id='segPropLink' onclick=\"hideShowPanel('panelHSImg3', 'segPropBody')\">");
			// Each focusable element takes the next tab index in turn, so inserting or removing an
			// element shifts the indexes of all later ones.
			sb.append("                    <IMG id='panelHSImg3' name='panelHSImg3' tabindex=").append(tabIndex++).append(" src='Images/overflow_top_mo.gif' style='cursor:pointer;' border=0  alt='").append(HspMsgs.ALT_COLLAPSE).append("' title='").append(HspMsgs.ALT_COLLAPSE).append("'></a>");
			sb.append("                    <label tabindex=").append(tabIndex++).append("><b>").append(HspMsgs.LABEL_COLUMN_PROPERTIES).append(HspMsgs.PUNCTUATION_COLON_SPACE).append(colLabel).append("</b></label>");
			sb.append("                </th>");
			sb.append("            </tr>");
			sb.append("         </table>");
			sb.append("         </span>");
			sb.append("    </div>");
			sb.append("    <div id='segPropBody' name='segPropBody' class='paneContent'>");
			sb.append("    <span class='groupbox'>");
			sb.append("    <table width='100%' border='0' cellpadding='2' cellspacing='0' style='border-collapse:collapse;'>");
			String nextBody;

			// Formula columns skip the apply-to-all checkbox, so the stripe class of the following
			// hide row changes to keep rows alternating.
			if (!this.formDefinition.isFormulaLocation(location, 3)) {
				sb.append("        <tr>");
				sb.append("           <td class='body' width='10%'><input type='checkbox' id='COL_SEGMENT_APPLY_TO_ALL' name='COL_SEGMENT_APPLY_TO_ALL' tabindex=").append(tabIndex++).append(" value='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enableColSegmentProps();setChangeFlag();' ></td>");
				sb.append("           <td class='body'><label for='COL_SEGMENT_APPLY_TO_ALL'>").append(HspMsgs.LABEL_SEGMENT_APPLY_TO_ALL_COLS).append("</label></td>");
				sb.append("        </tr>");

				// With the apply-to-all row rendered in the body class, the hide row takes
				// altbody; in the formula case it takes body instead.
				nextBody = "altbody";
			} else {
				nextBody = "body";
			}
			sb.append("        <tr>");
			// Each option is disabled while apply-to-all is on. Browsers do not submit disabled
			// fields, so saveSegmentProperties then reads these flags as false.
			sb.append("           <td class='").append(nextBody).append("' width='10%'><input type='checkbox' id='COL_SEGMENT_HIDE' name='COL_SEGMENT_HIDE' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.isSegmentHidden(3, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
			sb.append("           <td class='").append(nextBody).append("' width='90%'><label for='COL_SEGMENT_HIDE'>").append(HspMsgs.LABEL_SEGMENT_HIDE).append("</label></td>");
			sb.append("        </tr>");
			// Read-only and the two suppress options are offered only for non-formula columns; for
			// formula columns saveSegmentProperties still writes them, as false, because no field
			// is posted.
			if (!this.formDefinition.isFormulaLocation(location, 3)) {
				sb.append("        <tr>");
				sb.append("           <td class='body'><input type='checkbox' id='COL_SEGMENT_READONLY' name='COL_SEGMENT_READONLY' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.isSegmentReadonly(3, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='body'><label for='COL_SEGMENT_READONLY'>").append(HspMsgs.LABEL_SEGMENT_READONLY).append("</label></td>");
				sb.append("        </tr>");
			}
			sb.append("        <tr>");
			sb.append("           <td class='altbody'><input type='checkbox' id='COL_SEGMENT_SEPARATOR' name='COL_SEGMENT_SEPARATOR' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.addSegmentSeparator(3, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
			sb.append("           <td class='altbody'><label for='COL_SEGMENT_SEPARATOR'>").append(HspMsgs.LABEL_SEGMENT_SEPARATOR).append("</label></td>");
			sb.append("        </tr>");
			if (!this.formDefinition.isFormulaLocation(location, 3)) {
				sb.append("        <tr>");
				sb.append("           <td class='body'><input type='checkbox' id='COL_SEGMENT_SUPPRESS_HIERARCHY' name='COL_SEGMENT_SUPPRESS_HIERARCHY' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.suppressSegmentHierarchy(3, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='body'><label for='COL_SEGMENT_SUPPRESS_HIERARCHY'>").append(HspMsgs.LABEL_SEGMENT_SUPPRESS_HIERARCHY).append("</label></td>");
				sb.append("        </tr>");
				sb.append("        <tr>");
				sb.append("           <td class='altbody'><input type='checkbox' id='COL_SEGMENT_SUPPRESS_MISSING' name='COL_SEGMENT_SUPPRESS_MISSING' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.suppressMissingSegment(3, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='altbody'><label for='COL_SEGMENT_SUPPRESS_MISSING'>").append(HspMsgs.LABEL_SUPPRESS_MISSING_COLS_MENU).append("</label></td>");
				sb.append("        </tr>");
			}
			sb.append("        <tr>");
			sb.append("            <td class='body'>&nbsp;</td>");
			sb.append("            <td class='body'><label for='SEG_COL_WIDTH'>").append(HspMsgs.LABEL_COLUMN_WIDTH).append("</label>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			// The select is disabled with the other options when apply-to-all is on, in which case
			// SEG_COL_WIDTH is not posted and the save falls back to 1.
			sb.append("            <select id='SEG_COL_WIDTH' name='SEG_COL_WIDTH' onChange='columnSizeChange(this);setChangeFlag();' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(bApplyToAll ? " DISABLED " : "").append(">");
			sb.append("                <option value='").append(1).append("' ").append(colWidthSetting == 1 ? " selected" : "").append(">").append(HspMsgs.LABEL_USE_FORM_DEFAULT).append("</option>");
			sb.append("                <option value='").append(50).append("' ").append(colWidthSetting == 50 ? " selected" : "").append(">").append(HspMsgs.LABEL_SMALL_COLUMNS).append("</option>");
			sb.append("                <option value='").append(100).append("' ").append(colWidthSetting == 100 ? " selected" : "").append(">").append(HspMsgs.LABEL_MEDIUM_COLUMNS).append("</option>");
			sb.append("                <option value='").append(300).append("' ").append(colWidthSetting == 300 ? " selected" : "").append(">").append(HspMsgs.LABEL_LARGE_COLUMNS).append("</option>");
			sb.append("                <option value='").append(0).append("' ").append(colWidthSetting == 0 ? " selected" : "").append(">").append(HspMsgs.LABEL_SIZETOFIT_COLUMNS).append("</option>");
			// The custom option is selected for any stored value of -1 or less; exactly -1 shows
			// the custom option with the value from the text box below.
			sb.append("                <option value='").append(-1).append("' ").append(colWidthSetting <= -1 ? " selected" : "").append(">").append(HspMsgs.LABEL_CUSTOM_COLUMNS).append("</option>");
			sb.append("            </select>");
			// The custom box shows the magnitude of a negative setting, so a stored -120 fills it
			// with 120, and is hidden with an empty value otherwise; maxlength 3 limits input to
			// three characters.
			sb.append("            <input tabindex=").append(tabIndex++).append("  type=text ID='SEG_CUSTOM_COL_WIDTH' name='SEG_CUSTOM_COL_WIDTH' size=3 maxlength=3 onChange='setChangeFlag();return(verifyCustomColumnSize(this));'").append(colWidthSetting <=-1 ? " value=\"" + Math.abs(colWidthSetting) + "\"" : " value='' style='visibility:hidden' ").append(bApplyToAll ? " DISABLED " : "").append(">");
			sb.append("            </td>");
			sb.append("        </tr>");
			// The show-formula checkbox and the data type heading appear only for formula columns.
			if (this.formDefinition.isFormulaLocation(location, 3)) {
				sb.append("        <tr>");
				sb.append("           <td class='altbody' width='10%'><input type='checkbox' id='COL_SEGMENT_SHOW_FORMULA' name='COL_SEGMENT_SHOW_FORMULA' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.showFormula(3, location) ? "CHECKED" : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='altbody' width='10%'><label for='COL_SEGMENT_SHOW_FORMULA'>").append(HspMsgs.LABEL_SHOW_FORMULA).append("</label></td>");
				sb.append("        </tr>");
				sb.append("         <tr>");
				sb.append("             <td class='body' colspan=2><label tabindex=").append(tabIndex++).append("><b>").append(HspMsgs.LABEL_DATA_TYPE).append("</b></label></td>");
				sb.append("         </tr>");
			}
			// One row is rendered per column dimension, and the loop index i becomes the suffix of
			// the FormulaMember_location_i and Enumerations_location_i fields that
			// saveFormulaPrecision reads back with the same index.
			if (this.formDefinition.isFormulaLocation(location, 3)) {
				for (int i = 0; i < this.formDefinition.getColDimensions().size(); i ++) {
					HspDimension dim = this.HspPlanning.getDimension(((Integer)this.formDefinition.getColDimensions().elementAt(i)).intValue());

					// When the location has form members for this dimension, the first one
					// supplies the data type, smart list and name; otherwise the member of the
					// form's plan type named like the dimension is used.
					Vector members = this.formDefinition.getMembers(location, dim.getId());
					int memberDataType =-1;
					int memberEnumerationId = -1;
					String name;
					if((members!=null)&&(members.size()>0)) {
						HspFormMember member = (HspFormMember)this.formDefinition.getMembers(location, dim.getId()).elementAt(0);
						memberDataType = member.getDataType();
						memberEnumerationId = member.getEnumerationId();
						name = member.getName();
					} else {
						HspMember member = this.HspPlanning.getMemberByName(this.formDefinition.getBaseForm().getPlanType(),dim.getName());
						memberDataType = member.getDataType();
						memberEnumerationId = member.getEnumerationId();
						name = dim.getName();
					}

					// Names over ten characters are cut to nine plus an ellipsis, so "Departments"
					// shows as "Departmen..."; the full name stays in the title attribute.
					String shortName = name;
					if (name.length() > 10) {
						shortName = name.substring(0, 9) + "...";
					}
					// Even dimension indexes get altbody and odd ones body, giving alternating
					// stripes.
					if (i % 2 == 0) {
						nextBody = "altbody";
					}else {
						nextBody = "body";
					}
					sb.append("        <tr>");
					sb.append("           <td class='").append(nextBody).append("' colspan='2' width='100%'>");
					sb.append("             <table width='100%' cellpadding='2'>");
					sb.append("                 <tr>");	
					sb.append("                     <td width='25%' align='left'>");
					sb.append("                         <label  tabindex=").append(tabIndex++).append(" title='").append(name).append("'>");
					sb.append(shortName);
					sb.append("                         </label>");				
					sb.append("                     </td>");		
					sb.append("                     <td width='75%' align='right' nowrap>");
					// Changing the data type calls the client enableSmartLists with the id of the
					// matching Enumerations select, which is built with the same location and
					// index.
					sb.append("                     <select tabindex=").append(tabIndex++).append(" id='FormulaMember_").append(location).append("_").append(i).append("' name='FormulaMember_").append(location).append("_").append(i).append("' onchange='enableSmartLists(this, \"Enumerations_").append(location).append("_").append(i).append("\");setChangeFlag();'>");
					// Options 0 to 6 pair with the DATA_TYPE_ labels; the one equal to the
					// member's data type is selected, and the initial -1 selects none.
					sb.append("                     <option value='").append(0).append("'").append(memberDataType == 0 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_UNSPECIFIED).append("</option>"); 
					sb.append("                     <option value='").append(1).append("'").append(memberDataType == 1 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_CURRENCY).append("</option>");
					sb.append("                     <option value='").append(2).append("'").append(memberDataType == 2 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_NON_CURRENCY).append("</option>");
					sb.append("                     <option value='").append(3).append("'").append(memberDataType == 3 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_PERCENTAGE).append("</option>");
					sb.append("                     <option value='").append(4).append("'").append(memberDataType == 4 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_ENUMERATION).append("</option>"); 
					sb.append("                     <option value='").append(5).append("'").append(memberDataType == 5 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_DATE).append("</option>");
					sb.append("                     <option value='").append(6).append("'").append(memberDataType ==6 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_TEXT).append("</option>"); 
					sb.append("                     </select>");
					// The smart list select starts disabled unless data type 4 is selected; a
					// disabled select is not posted, so saveFormulaPrecision then stores the
					// default 0.
					sb.append("                     <select name='Enumerations_").append(location).append("_").append(i).append("' id='Enumerations_").append(location).append("_").append(i).append("' style='width:81' ").append(memberDataType != 4 ? " disabled" : "").append(" onchange='setChangeFlag();'>");
					sb.append("                     <option value='0'>").append(HspMsgs.LABEL_NONE).append("</option>");
					// With no enumeration list only the None option, value 0, is offered.
					if(enumerationList != null) {
						for (Object anEnumerationList : enumerationList) {
							HspEnumeration enumeration = (HspEnumeration) anEnumerationList;
							// Options carry the enumeration id and are selected when it equals the
							// member's enumeration id.
							sb.append("                     <option value='").append(enumeration.getEnumerationId()).append("' ").append(memberEnumerationId == enumeration.getEnumerationId() ? " selected" : "").append(">").append(enumeration.getName()).append("</option>");
						}
					}
					sb.append("                     </select>");
					sb.append("                     </td>");		
					sb.append("                 </tr>");
					sb.append("             </table>");
					sb.append("           </td>");
					sb.append("        </tr>");
				}
			}
			// The hidden COLLOCID field posts back which column location the pane was built for.
			sb.append("        <input type=hidden name=COLLOCID value=").append(location).append(">");
			sb.append("    </table>");
			sb.append("    </span>");
			sb.append("    </div>");
			sb.append("</div>");
		}	else if ((axis != null) && axis.equals("ROW")) {
			// Row branch: the same layout with axis code 2, apply-to-all taken from the rows flag
			// and again only for non-formula rows.
			bApplyToAll = (this.formDetails.applySegmentPropsToAllRows() && !this.formDefinition.isFormulaLocation(location, 2));
			// Unlike the column branch, the stored row locations are read directly, without
			// location 1 prepended.
			Vector rowLocations = (this.formDefinition.getRowLocations() != null ? this.formDefinition.getRowLocations() : new Vector());
			// Rows are labelled by number: location 1, which is not in the stored list, keeps
			// label 1, and the stored entry at index i gets i+2, so the first stored row shows as
			// 2.
			int rowLabel = 1;
			for (int i = 0; (rowLocations.size() > 0) && (i < rowLocations.size()); i ++) {
				if (location == ((Double)rowLocations.elementAt(i)).intValue()) {
					rowLabel = i+2;
				}
			}
			// Height encoding: 1 form default, 22 the medium size, 0 size to fit, and -1 or less a
			// custom height whose magnitude is the height.
			int rowHeightSetting = this.formDefinition.getSegmentSize(2, location);
   
			sb.append("<div id='segDimPropDiv' name='segDimPropDiv' style='display:''\'>");
			sb.append("    <div id='segPropHead' name='segPropHead' class='heading'>");
			sb.append("        <span class='groupbox'>");
			sb.append("        <table width='100%'>");
			sb.append("            <tr class='primary'>");
			sb.append("                <th class='primary' height='20' valign='center' align='left'>");
			sb.append("                    <a id='segPropLink' onclick=\"hideShowPanel('panelHSImg3', 'segPropBody')\">");
			sb.append("                    <IMG id='panelHSImg3' name='panelHSImg3' tabindex=").append(tabIndex++).append(" src='Images/overflow_top_mo.gif' style='cursor:pointer;' border=0  alt='").append(HspMsgs.ALT_COLLAPSE).append("' title='").append(HspMsgs.ALT_COLLAPSE).append("'></a>");
			sb.append("                    <label  tabindex=").append(tabIndex++).append("><b>").append(HspMsgs.LABEL_ROW_PROPERTIES).append(HspMsgs.PUNCTUATION_COLON_SPACE).append(rowLabel).append("</b></label>");
			sb.append("                </th>");
			sb.append("            </tr>");
			sb.append("         </table>");
			sb.append("         </span>");
			sb.append("    </div>");
			sb.append("    <div id='segPropBody' name='segPropBody' class='paneContent'>");
			sb.append("    <span class='groupbox'>");
			sb.append("    <table width='100%' border='0' cellpadding='2' cellspacing='0' style='border-collapse:collapse;'>");
			String nextBody;
			// As for columns, a formula row omits the apply-to-all row, and nextBody shifts the
			// stripe of the hide row to match.
			if (!this.formDefinition.isFormulaLocation(location, 2)) {
				sb.append("        <tr>");
				sb.append("           <td class='body' width='10%'><input type='checkbox' id='ROW_SEGMENT_APPLY_TO_ALL' name='ROW_SEGMENT_APPLY_TO_ALL' tabindex=").append(tabIndex++).append(" value='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enableRowSegmentProps();setChangeFlag();'></td>");
				sb.append("           <td class='body' width='90%'><label for='ROW_SEGMENT_APPLY_TO_ALL'>").append(HspMsgs.LABEL_SEGMENT_APPLY_TO_ALL_ROWS).append("</label></td>");
				sb.append("        </tr>");
				nextBody = "altbody";
			} else {
				nextBody = "body";
			}
			sb.append("        <tr>");
			sb.append("           <td class='").append(nextBody).append("' width='10%'><input type='checkbox' id='ROW_SEGMENT_HIDE' name='ROW_SEGMENT_HIDE' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.isSegmentHidden(2, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
			sb.append("           <td class='").append(nextBody).append("' width='90%'><label for='ROW_SEGMENT_HIDE'>").append(HspMsgs.LABEL_SEGMENT_HIDE).append("</label></td>");
			sb.append("        </tr>");

			if (!this.formDefinition.isFormulaLocation(location, 2)) {
				sb.append("        <tr>");
				sb.append("           <td class='body' width='10%'><input type='checkbox' id='ROW_SEGMENT_READONLY' name='ROW_SEGMENT_READONLY' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.isSegmentReadonly(2, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='body' width='90%'><label for='ROW_SEGMENT_READONLY'>").append(HspMsgs.LABEL_SEGMENT_READONLY).append("</label></td>");
				sb.append("        </tr>");
			}
			sb.append("        <tr>");
			sb.append("           <td class='altbody' width='10%'><input type='checkbox' id='ROW_SEGMENT_SEPARATOR' name='ROW_SEGMENT_SEPARATOR' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.addSegmentSeparator(2, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
			sb.append("           <td class='altbody' width='90%'><label for='ROW_SEGMENT_SEPARATOR'>").append(HspMsgs.LABEL_SEGMENT_SEPARATOR).append("</label></td>");
			sb.append("        </tr>");
			if (!this.formDefinition.isFormulaLocation(location, 2)) {	
				sb.append("        <tr>");
				sb.append("           <td class='body' width='10%'><input type='checkbox' id='ROW_SEGMENT_SUPPRESS_HIERARCHY' name='ROW_SEGMENT_SUPPRESS_HIERARCHY' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.suppressSegmentHierarchy(2, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='body' width='90%'><label for='ROW_SEGMENT_SUPPRESS_HIERARCHY'>").append(HspMsgs.LABEL_SEGMENT_SUPPRESS_HIERARCHY).append("</label></td>");
				sb.append("        </tr>");
				sb.append("        <tr>");
				sb.append("           <td class='altbody' width='10%'><input type='checkbox' id='ROW_SEGMENT_SUPPRESS_MISSING' name='ROW_SEGMENT_SUPPRESS_MISSING' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.suppressMissingSegment(2, location) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='altbody' width='10%'><label for='ROW_SEGMENT_SUPPRESS_MISSING'>").append(HspMsgs.LABEL_SUPPRESS_MISSING_ROWS_MENU).append("</label></td>");
				sb.append("        </tr>");
			}
			sb.append("        <tr>");
			sb.append("            <td class='body'>&nbsp;</td>");
			sb.append("            <td class='body'><label for='SEG_ROW_HEIGHT'>").append(HspMsgs.LABEL_ROW_HEIGHT).append("</label>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			sb.append("            <select id='SEG_ROW_HEIGHT' name='SEG_ROW_HEIGHT' onChange='rowSizeChange(this);setChangeFlag();' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(bApplyToAll ? " DISABLED " : "").append(">");
			sb.append("                <option value='").append(1).append("' ").append(rowHeightSetting == 1 ? " selected" : "").append(">").append(HspMsgs.LABEL_USE_FORM_DEFAULT).append("</option>");
			sb.append("                <option value='").append(22).append("' ").append(rowHeightSetting == 22 ? " selected" : "").append(">").append(HspMsgs.LABEL_MEDIUM_COLUMNS).append("</option>");
			sb.append("                <option value='").append(0).append("' ").append(rowHeightSetting == 0 ? " selected" : "").append(">").append(HspMsgs.LABEL_SIZETOFIT_COLUMNS).append("</option>");
			sb.append("                <option value='").append(-1).append("' ").append(rowHeightSetting <= -1 ? " selected" : "").append(">").append(HspMsgs.LABEL_CUSTOM_COLUMNS).append("</option>");
			sb.append("            </select>");
			// A stored -30 shows the custom box with 30; otherwise the box is hidden and empty.
			sb.append("            <input tabindex=").append(tabIndex++).append("  type=text ID='SEG_CUSTOM_ROW_HEIGHT' name='SEG_CUSTOM_ROW_HEIGHT' size=3 maxlength=3 onChange='setChangeFlag();return(verifyCustomRowSize(this));'").append(rowHeightSetting <= -1 ? " value=\"" + Math.abs(rowHeightSetting) + "\"":" value='' style='visibility:hidden' ").append(bApplyToAll ? " DISABLED " : "").append(">");
			sb.append("            </td>");
			sb.append("        </tr>");
			if (this.formDefinition.isFormulaLocation(location, 2)) {
				sb.append("        <tr>");
				sb.append("           <td class='altbody' width='10%'><input type='checkbox' id='ROW_SEGMENT_SHOW_FORMULA'  name='ROW_SEGMENT_SHOW_FORMULA' tabindex=").append(tabIndex++).append(" VALUE='true' ").append(this.formDefinition.showFormula(2, location) ? "CHECKED" : "").append(" onclick='setChangeFlag();'></td>");
				sb.append("           <td class='altbody' width='10%'><label for='ROW_SEGMENT_SHOW_FORMULA'>").append(HspMsgs.LABEL_SHOW_FORMULA).append("</label></td>");
				sb.append("        </tr>");
				sb.append("         <tr>");
				sb.append("             <td class='body' colspan=2><label tabindex=").append(tabIndex++).append("><b>").append(HspMsgs.LABEL_DATA_TYPE).append("</b></label></td>");
				sb.append("         </tr>");
			}
			// One data type row per row dimension, with index i in the field names so
			// saveFormulaPrecision can pair each post with its dimension.
			if (this.formDefinition.isFormulaLocation(location, 2)) {
				for (int i = 0; i < this.formDefinition.getRowDimensions().size(); i ++) {
					HspDimension dim = this.HspPlanning.getDimension(((Integer)this.formDefinition.getRowDimensions().elementAt(i)).intValue());
					Vector members = this.formDefinition.getMembers(location, dim.getId());
					int memberDataType =-1;
					int memberEnumerationId = -1;
					String name;
					if( (members!=null) && (members.size() > 0) ) {
						HspFormMember member = (HspFormMember )this.formDefinition.getMembers(location, dim.getId()).elementAt(0);
						memberDataType = member.getDataType();
						memberEnumerationId = member.getEnumerationId();
						name = member.getName();
					} else {
						HspMember member = this.HspPlanning.getMemberByName(this.formDefinition.getBaseForm().getPlanType(),dim.getName());
						memberDataType = member.getDataType();
						memberEnumerationId = member.getEnumerationId();
						name = dim.getName();
					}
					
					String shortName = name;
					// Same shortening as the column branch: more than ten characters becomes nine
					// plus "...".
					if (name.length() > 10) {
						shortName = name.substring(0,9)+"...";
					}
					if (i % 2 == 0) {
						nextBody = "altbody";
					} else {
						nextBody = "body";
					}
					sb.append("         <tr>");
					sb.append("           <td class='").append(nextBody).append("' colspan='2' width='100%'>");
					sb.append("             <table width='100%' cellpadding='0'>");
					sb.append("                 <tr>");		
					sb.append("                     <td width='25%' align='left'>");
					sb.append("                         <label  tabindex=").append(tabIndex++).append(" title='").append(name).append("'>");
					sb.append(shortName);
					sb.append("                         </label>");				
					sb.append("                     </td>");		
					sb.append("                     <td width='75%' align='right' nowrap>");
					sb.append("                     <select tabindex=").append(tabIndex++).append(" id='FormulaMember_").append(location).append("_").append(i).append("' name='FormulaMember_").append(location).append("_").append(i).append("' onchange='enableSmartLists(this, \"Enumerations_").append(location).append("_").append(i).append("\");setChangeFlag();'>");
					sb.append("                     <option value='").append(0).append("'").append(memberDataType == 0 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_UNSPECIFIED).append("</option>"); 
					sb.append("                     <option value='").append(1).append("'").append(memberDataType == 1 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_CURRENCY).append("</option>");
					sb.append("                     <option value='").append(2).append("'").append(memberDataType == 2 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_NON_CURRENCY).append("</option>");
					sb.append("                     <option value='").append(3).append("'").append(memberDataType == 3 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_PERCENTAGE).append("</option>");
					sb.append("                     <option value='").append(4).append("'").append(memberDataType == 4 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_ENUMERATION).append("</option>"); 
					sb.append("                     <option value='").append(5).append("'").append(memberDataType == 5 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_DATE).append("</option>");
					sb.append("                     <option value='").append(6).append("'").append(memberDataType ==6 ? " selected" : "").append(">").append(HspMsgs.DATA_TYPE_TEXT).append("</option>"); 
					sb.append("                     </select>");
					// Unlike the column branch, this smart list select also takes a tab index, so
					// later tab indexes shift by one per dimension.
					sb.append("                     <select tabindex=").append(tabIndex++).append(" name='Enumerations_").append(location).append("_").append(i).append("' id='Enumerations_").append(location).append("_").append(i).append("' style='width:81' ").append(memberDataType != 4 ? " disabled" : "").append(" onchange='setChangeFlag();'>");
					sb.append("                     <option value='0'>").append(HspMsgs.LABEL_NONE).append("</option>");
					if(enumerationList != null) {
						for (Object anEnumerationList : enumerationList) {
							HspEnumeration enumeration = (HspEnumeration) anEnumerationList;
							sb.append("                     <option value='").append(enumeration.getEnumerationId()).append("' ").append(memberEnumerationId == enumeration.getEnumerationId() ? " selected" : "").append(">").append(enumeration.getName()).append("</option>");
						}
					}
					sb.append("                     </select>");
					sb.append("                     </td>");		
					sb.append("                 </tr>");
					sb.append("             </table>");
					sb.append("           </td>");
					sb.append("        </tr>");
				}
			}
			// The hidden ROWLOCID field posts back the row location this pane describes.
			sb.append("        <input type=hidden name=ROWLOCID value=").append(location).append(">");
			sb.append("    </table>");
			sb.append("    </span>");
			sb.append("    </div>");
			sb.append("</div>");
		}
		return sb.toString();
	}

	/**
	 * Renders the display-properties pane for one dimension of the form: an apply-to-all checkbox
	 * for the dimension's axis, the show-name, alias, formula, hide and consolidation options, and
	 * for row or column dimensions also start-expanded and the custom attribute selection.
	 */
	public String dimProperties(HttpServletRequest request, int dimId, HyperionPlanningBean HspPlanning, int tabIndex) {
		HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
		StringBuffer sb = new StringBuffer();
		// If the id is unknown the dimension name stays null, and appending a null String to the
		// buffer writes the text "null" in the heading.
		HspDimension dimension = HspPlanning.getDimension(dimId);
		String dimensionName =null;
		if(dimension!=null) {
			dimensionName = dimension.getName();
		}
		boolean bApplyToAll = false;
		boolean bPOVDimension  = false;
		// The four axis scans run in order POV, page, row, column, and each match overwrites
		// bApplyToAll, so a dimension found on more than one axis takes the flag of the last one
		// checked.
		Vector vPOVDims = this.formDefinition.getPOVDimensions();
		for(int i=0;i<vPOVDims.size();i++) {
			Integer dimensionId = (Integer)vPOVDims.elementAt(i);
			HspDimension POVDimension = HspPlanning.getDimension(dimensionId.intValue());
			if(POVDimension.getDimId() == dimId) {
				bPOVDimension = true;
				bApplyToAll = this.formDetails.applyDisplayPropsToAllPOVDims();
			}
		}
		boolean bPageDimension = false;
		Vector vPageDims = this.formDefinition.getPageDimensions();
		for(int i=0;i<vPageDims.size();i++) {
			Integer dimensionId = (Integer)vPageDims.elementAt(i);
			HspDimension pageDimension = HspPlanning.getDimension(dimensionId.intValue());
			if(pageDimension.getDimId() == dimId) {
				bPageDimension = true;
				bApplyToAll = this.formDetails.applyDisplayPropsToAllPageDims();
			}
		}
		boolean bRowDimension = false;
		Vector vRowDims = this.formDefinition.getRowDimensions();
		for(int i=0;i<vRowDims.size();i++) {
			Integer dimensionId = (Integer)vRowDims.elementAt(i);
			HspDimension rowDimension = HspPlanning.getDimension(dimensionId.intValue());
			if(rowDimension.getDimId() == dimId) {
				bRowDimension = true;
				bApplyToAll = this.formDetails.applyDisplayPropsToAllRowDims();
			}
		}
		boolean bColDimension = false;
		Vector vColDims = this.formDefinition.getColDimensions();
		for(int i=0;i<vColDims.size();i++) {
			Integer dimensionId = (Integer)vColDims.elementAt(i);
			HspDimension colDimension = HspPlanning.getDimension(dimensionId.intValue());
			if(colDimension.getDimId() == dimId) {
				bColDimension = true;
				bApplyToAll = this.formDetails.applyDisplayPropsToAllColDims();
			}
		}
		// Custom attribute display is a form-wide flag, so the checkbox shows the same state for
		// every row or column dimension.
		boolean enableCustomAttributeDisplay = this.formDetails.enableCustomAttributeDisplay();
		boolean showAttributes = false;
		int planType = this.formDetails.getPlanType(); 
		Vector attributeDimensions = HspPlanning.getAttributeDimensionsForPlanType(dimId,planType);

		Vector currentAttributeDimensionSelection = this.formDefinition.getFormAttributes(dimId);
		// The attribute section is offered only when the dimension has attribute dimensions in the
		// form's plan type.
		if( (attributeDimensions != null) && (attributeDimensions.size()>0) ) {
			showAttributes =true;
		}

		sb.append("<div id='segDimPropDiv' name='segDimPropDiv' style='display:''\'>");
		sb.append("    <div id='dimPropHead' name='dimPropHead' class='heading'>");
		sb.append("        <span class='groupbox'>");
		sb.append("        <table width='100%'>");
		sb.append("            <tr class='primary'>");
		sb.append("                <th class='primary' height='20' valign='center' align='left'>");
		sb.append("                    <a id='dimPropLink' onclick=\"hideShowPanel('panelHSImg2', 'dimPropBody')\">");
		sb.append("                    <IMG id='panelHSImg2' name='panelHSImg2' src='Images/overflow_top_mo.gif' style='cursor:pointer;' border=0 tabindex=").append(tabIndex++).append(" alt='").append(HspMsgs.ALT_COLLAPSE).append("' title='").append(HspMsgs.ALT_COLLAPSE).append("'></a>");
		sb.append("                    <label tabindex=").append(tabIndex++).append("><b>").append(HspMsgs.LABEL_DISPLAY_PROPS).append(HspMsgs.PUNCTUATION_COLON_SPACE).append(dimensionName).append("</b></label>");
		sb.append("                </th>");
		sb.append("            </tr>");
		sb.append("         </table>");
		sb.append("         </span>");
		sb.append("    </div>");
		sb.append("    <div id='dimPropBody' name='dimPropBody' class='paneContent'>");
		sb.append("    <span class='groupbox'>");
		sb.append("    <table width='100%' border='0' cellpadding='2' cellspacing='0' style='border-collapse:collapse;'>");
		sb.append("        <tr>");
		// The if/else chain picks the first matching axis in the order POV, page, row, column, so
		// only one apply-to-all checkbox is rendered.
		if(bPOVDimension) {
			sb.append("           <td class='body' width='10%'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='APPLY_TO_ALL_POV_DIMS' name='APPLY_TO_ALL_POV_DIMS' VALUE='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enablePagePOVDimProps();setChangeFlag();'></td>");
			sb.append("           <td class='body'><label for='APPLY_TO_ALL_POV_DIMS'>").append(HspMsgs.LABEL_DISPLAY_PROPS_APPLY_TO_ALL_POV_DIMS).append("</label></td>");
		} else if(bPageDimension) {
			sb.append("           <td class='body' width='10%'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='APPLY_TO_ALL_PAGE_DIMS' name='APPLY_TO_ALL_PAGE_DIMS' VALUE='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enablePagePOVDimProps();setChangeFlag();' ></td>");
			sb.append("           <td class='body'><label for='APPLY_TO_ALL_PAGE_DIMS'>").append(HspMsgs.LABEL_DISPLAY_PROPS_APPLY_TO_ALL_PAGE_DIMS).append("</label></td>");
		} else if(bRowDimension) {
			sb.append("           <td class='body' width='10%'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='APPLY_TO_ALL_ROW_DIMS' name='APPLY_TO_ALL_ROW_DIMS' VALUE='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enableRowColDimProps();setChangeFlag();' ></td>");
			sb.append("           <td class='body'><label for='APPLY_TO_ALL_ROW_DIMS'>").append(HspMsgs.LABEL_DISPLAY_PROPS_APPLY_TO_ALL_ROW_DIMS).append("</label></td>");
		} else if(bColDimension) {
			sb.append("           <td class='body' width='10%'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='APPLY_TO_ALL_COL_DIMS' name='APPLY_TO_ALL_COL_DIMS' VALUE='true' ").append(bApplyToAll ? "CHECKED" : "").append(" onclick='enableRowColDimProps();setChangeFlag();' ></td>");
			sb.append("           <td class='body'><label for='APPLY_TO_ALL_COL_DIMS'>").append(HspMsgs.LABEL_DISPLAY_PROPS_APPLY_TO_ALL_COL_DIMS).append("</label></td>");
		}
		sb.append("        </tr>");
		sb.append("        <tr>");
		// Member name is checked when it is shown, and also when neither name nor alias is shown,
		// so a dimension with both off still displays the name box as checked.
		sb.append("           <td class='altbody' width='10%'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='SHOW_MEMBER_NAME' name='SHOW_MEMBER_NAME' VALUE='true' ").append(this.formDefinition.showMemberName(dimId) || !this.formDefinition.showMemberName(dimId) && !this.formDefinition.showMemberAlias(dimId) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
		sb.append("           <td class='altbody'><label for='SHOW_MEMBER_NAME'>").append(HspMsgs.OPTION_SHOW_MEMBER_NAME).append("</label></td>");
		sb.append("        </tr>");
		sb.append("        <tr>");
		sb.append("           <td class='body'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='SHOW_MEMBER_ALIAS' name='SHOW_MEMBER_ALIAS' VALUE='true' ").append(this.formDefinition.showMemberAlias(dimId) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
		sb.append("           <td class='body'><label for='SHOW_MEMBER_ALIAS'>").append(HspMsgs.OPTION_SHOW_MEMBER_ALIAS).append("</label></td>");
		sb.append("        </tr>");
		sb.append("        <tr>");
		sb.append("           <td class='altbody'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='SHOW_MEMBER_FORMULA' name='SHOW_MEMBER_FORMULA' VALUE='true' ").append(this.formDefinition.showMemberFormula(dimId) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
		sb.append("           <td class='altbody'><label for='SHOW_MEMBER_FORMULA'>").append(HspMsgs.LABEL_MEMBER_FORMULA).append("</label></td>");
		sb.append("        </tr>");
		sb.append("        <tr>");
		sb.append("           <td class='body'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='HIDE_DIMENSION' name='HIDE_DIMENSION' VALUE='true' ").append(this.formDefinition.hideDimension(dimId) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
		sb.append("           <td class='body'><label for='HIDE_DIMENSION'>").append(HspMsgs.LABEL_HIDE_DIMENSION).append("</label></td>");
		sb.append("        </tr>");
		//consolidation operator value
		sb.append("        <tr>");
		sb.append("           <td class='altbody'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='SHOW_CONSOL_OP' name='SHOW_CONSOL_OP' VALUE='true' ").append((this.formDefinition.showConsolOp(dimId)) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
		sb.append("           <td class='altbody'><label for='SHOW_CONSOL_OP'>").append(HspMsgs.LABEL_SHOW_CONSOLIDATION_OPERATOR).append("</label></td>");
		sb.append("        </tr>");
		// Start-expanded and the attribute options apply only to dimensions on the row or column
		// axis; dimId is boxed to Integer for the contains checks.
		if( (this.formDefinition.getRowDimensions().contains(dimId)) || (this.formDefinition.getColDimensions().contains(dimId)) ) {
			sb.append("        <tr>");
			sb.append("           <td class='body'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='START_EXPANDED' name='START_EXPANDED' VALUE='true' ").append(this.formDefinition.startExpanded(dimId) ? "CHECKED" : "").append(bApplyToAll ? " DISABLED " : "").append(" onclick='setChangeFlag();'></td>");
			sb.append("           <td class='body'><label for='START_EXPANDED'>").append(HspMsgs.LABEL_SHOW_EXPANDED_ROW).append("</label></td>");
			sb.append("        </tr>");
			if (showAttributes) {
				sb.append("        <tr>");
				sb.append("           <td class='altbody'><input type='checkbox' tabindex=").append(tabIndex++).append(" id='ENABLE_ATTRIBUTE_DISPLAY' name='ENABLE_ATTRIBUTE_DISPLAY' VALUE='true' ").append(enableCustomAttributeDisplay ? "CHECKED" : "").append(" onclick='setChangeFlag();handleAttributeClick(this);'></td>");
				sb.append("           <td class='altbody'><label for='ENABLE_ATTRIBUTE_DISPLAY'>").append(HspMsgs.LABEL_ENABLE_CUSTOM_ATTRIB_DISPLAY).append("</label></td>");
				sb.append("        </tr>");
				sb.append("        <tr>");
				sb.append("           <td class='body' colspan=2>");
				sb.append("           <table width='100%'>");
				// The attribute list row is hidden unless custom attribute display is on; the
				// checkbox's handleAttributeClick handler toggles it on the client.
				sb.append("        <tr id='attributeSection'").append(enableCustomAttributeDisplay ? "" : " style='display:none'").append(">");
				sb.append("           <td id='attributeTD' style='padding-left:4' valign='top'>");
				sb.append("               <div id='customAttrList' name='attrList' style='width:200px; height=80px; cursor:default;  border: 1px double #99AACC; padding: 0px; overflow-x:hidden;overflow-y:scroll;'>");
				int d;
				// d counts every entry, nulls included, so each checkbox name CUSTOM_ATTR_d
				// matches its list position and ATTR_DIM_COUNT below covers all of them.
				for (d = 0; (attributeDimensions != null) && (d < attributeDimensions.size()); d ++) {
					HspAttributeDimension current = (HspAttributeDimension)attributeDimensions.elementAt(d);
					if (current != null) {	
						String selected = "";
						int j;
						// An attribute dimension is pre-checked when any saved form attribute for
						// this dimension names it; the scan stops at the first match.
						for (j = 0; (currentAttributeDimensionSelection != null) && (j < currentAttributeDimensionSelection.size()); j ++) {
							HspFormAttribute formAttr = (HspFormAttribute) currentAttributeDimensionSelection.elementAt(j);
							if ((formAttr != null) && (formAttr.getAttDimId() == current.getDimId())) {
								selected = " CHECKED ";
								break;
							}
						}
						// Each checkbox posts the attribute dimension's id as its value, which
						// saveDimProperties parses back into an HspFormAttribute.
						sb.append("<input type='checkbox' tabindex=").append(tabIndex++).append(" id=CUSTOM_ATTR_").append(d).append(" name=CUSTOM_ATTR_").append(d).append(" value=").append(current.getDimId()).append(selected).append(">").append("<label for=CUSTOM_ATTR_").append(d).append(">").append(current.getName()).append("</label>");
						sb.append("<br>");
					}
				}
				// saveDimProperties loops from 0 to this count, reading CUSTOM_ATTR_i, when no
				// CUSTOMATTR values are posted.
				sb.append("               <input type=hidden name=ATTR_DIM_COUNT value=").append((attributeDimensions != null ? attributeDimensions.size() : 0)).append(">");
				sb.append("               </div>");
				sb.append("           </td>");
				sb.append("        </tr>");
				sb.append("           </table>");
				sb.append("           </td>");
				sb.append("        </tr>");
			}
		}
		// The hidden DIMID field posts back which dimension the pane was built for.
		sb.append("        <input type=hidden name=DIMID value=").append(dimId).append(">");
		sb.append("    </table>");
		sb.append("    </span>");
		sb.append("    </div>");
		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * Renders the formula bar for a formula row or column location: the stored formula, a function
	 * picker, a status icon from parsing the formula and a validate button. A location of 0 or
	 * less, or one that is not a formula location on the chosen axis, gives an empty hidden div.
	 */
	public String displayFormula(HttpServletRequest request, String axis, int locId) {
		HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
		StringBuffer sb = new StringBuffer();
		
		// Only "ROW_FORMULA" selects axis code 2; any other axis value, null included, is treated
		// as a column formula with code 3.
		if ((locId <= 0) || !this.formDefinition.isFormulaLocation(locId, ("ROW_FORMULA".equals(axis) ? 2 : 3))) {
			sb.append("<div id=formulaDiv name=formulaDiv style='display:none'>");
			sb.append("</div>");	
		} else {
		    String formula = "";
		    String validationMsg = "";
		    int dimId = -1;
		    // The axis is normalised to one of the two names so the hidden FORMULA_AXIS field and
		    // the validate call always carry a value saveFormula recognises.
		    axis = "ROW_FORMULA".equals(axis) ? "ROW_FORMULA" : "COL_FORMULA";
			if ("ROW_FORMULA".equals(axis)) {
				Vector rowDimensions = this.formDefinition.getRowDimensions();
				// The formula is read from the first dimension on the axis; with no dimensions
				// dimId stays -1 and that is passed to getMembers.
				if ((rowDimensions != null) && (rowDimensions.size() > 0)) {
					dimId = (Integer) rowDimensions.elementAt(0);
				}
				Vector rowMembers = this.formDefinition.getMembers(locId, dimId);
				// Each member overwrites the formula in turn, so the last member's formula is
				// shown, and a null formula counts as empty.
				for (int j = 0; (rowMembers != null) && (j < rowMembers.size()); j ++) {
					HspFormMember member = (HspFormMember) rowMembers.elementAt(j);
					formula = member.getFormula() != null ? member.getFormula() : "";
				}
			} else {
				Vector colDimensions = this.formDefinition.getColDimensions();
				if ((colDimensions != null) && (colDimensions.size() > 0)) {
					dimId = (Integer) colDimensions.elementAt(0);
				}
				Vector colMembers = this.formDefinition.getMembers(locId, dimId);
				for (int j = 0; (colMembers != null) && (j < colMembers.size()); j ++) {
					HspFormMember member = (HspFormMember) colMembers.elementAt(j);
					formula = member.getFormula() != null ? member.getFormula() : "";
				}
			}
			// The first entry is the localised select prompt and the rest are the function names
			// offered for insertion; validateFormula repeats the same list.
			String[] FRFunctions = new String[]{HspMsgs.LABEL_SELECT, "Abs()", "Average()", "AverageA()", "Count()", "CountA()", "Difference()", "Eval()", "IfThen()", "Max()", "Min()", "Mod()", "PercentOfTotal()", "Pi()", "Product()", "Random()", "Rank()", "Round()", "Sqrt()", "Sum()", "Truncate()", "Variance()", "VariancePercent()"};
			try {
				HspDVFormulaParseHelper formulaParseHelper = new HspDVFormulaParseHelper();
				// An empty or blank formula is not parsed and counts as valid.
				if ((formula != null) && (formula.trim().length() > 0)) {
					formulaParseHelper.parse(formula);
				}
				validationMsg = HspMsgs.MSG_VALID_FORMULA;
			} catch (ParseException e) {
				if (e != null) {
					HspLogger.LogException(e);
					validationMsg = HspMsgs.MSG_INVALID_FORMULA + HspMsgs.PUNCTUATION_COLON_SPACE + e.getMessage();
				}
			} catch (TokenMgrError e) {
				if (e != null) {
					validationMsg = HspMsgs.MSG_INVALID_FORMULA + HspMsgs.PUNCTUATION_COLON_SPACE + e.getMessage();
				}
			}
			sb.append("<div id=formulaDiv name=formulaDiv style='display:''\'>");
			sb.append("    <table border=0 cellspacing=0 cellpadding=1 width=100% height=100% style='padding-right:5;' bgcolor=#99CCFF>");
			sb.append("        <tr>");
			sb.append("            <td  width=1% align=left valign=bottom nowrap>");
			sb.append("                <label>&nbsp;").append(HspMsgs.LABEL_FORMULA).append(HspMsgs.PUNCTUATION_COLON_SPACE).append("</label>"); 
			sb.append("                <select id='FRFunctionsList' name='FRFunctionsList' onChange='insertFunction();'>");
			for (String FRFunction : FRFunctions) {
				sb.append("                 <option>").append(FRFunction).append("</option>");
			}
			sb.append("                </select>");		
			// The formula is passed through createHTMLFormValueString before it goes into the
			// single-quoted value attribute.
			sb.append("                <input type=text id=FORMULA name=FORMULA value='").append(HspUtils.createHTMLFormValueString(formula)).append("' size=90  onchange='changeStatusIcon();setChangeFlag();' onbeforedeactivate='storeCaretPosition(this);'>");
			// The icon is picked by comparing text: an exact match with the valid message gives
			// valid.gif, and text containing the invalid message gives invalid.gif.
			if (validationMsg.equals(HspMsgs.MSG_VALID_FORMULA)) {
				sb.append("                <img id='formula_status' src='Images/valid.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("' title='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("'>");
			} else if (validationMsg.indexOf(HspMsgs.MSG_INVALID_FORMULA) > -1) {
				sb.append("                <img id='formula_status' src='Images/invalid.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("' title='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("'>");
			}
			sb.append("            </td>");
			sb.append("            <td align=left valign=bottom nowrap>");
			// The validate button calls the client validateFormula with the normalised axis and
			// the location, which pairs with the server method below.
			sb.append("                <img src='ui_themes/tadpole/images_global/validate_formula.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(HspMsgs.LABEL_VALIDATE)).append("' title='").append(HspUtils.createHTMLFormValueString(HspMsgs.LABEL_VALIDATE)).append("' onClick=\"validateFormula('").append(axis).append("', '").append(locId).append("');\">");
			sb.append("            </td>");
			sb.append("        </tr>");
			// These hidden fields let saveFormula and saveFormulaPrecision know which axis and
			// location the posted FORMULA belongs to.
			sb.append("        <input type='HIDDEN' id='FORMULA_AXIS' name='FORMULA_AXIS' value='").append(axis).append("' >");
			sb.append("        <input type='HIDDEN' id='FORMULA_LOCATION' name='FORMULA_LOCATION' value=").append(locId).append(" >");
			sb.append("    </table>");
			sb.append("</div>");
		}
		return sb.toString();
	}

	/**
	 * Renders the same formula bar as displayFormula, but for the formula posted in FORMULA rather
	 * than the stored one, so the user sees the parse result before anything is saved; nothing in
	 * the form definition changes.
	 */
	public String validateFormula(HttpServletRequest request, String axis, int locId) {
		HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
		StringBuffer sb = new StringBuffer();

		// Unlike displayFormula, a null axis gives the hidden empty div here instead of defaulting
		// to columns.
		if ((axis != null) && (locId > 0) && this.formDefinition.isFormulaLocation(locId, ("ROW_FORMULA".equals(axis) ? 2 : 3))) {
			// A missing FORMULA parameter becomes the empty string, which then counts as valid
			// because it is not parsed.
			String formula = request.getParameter("FORMULA") != null ? request.getParameter("FORMULA") : "";
			String validationMsg = "";
			axis = "ROW_FORMULA".equals(axis) ? "ROW_FORMULA" : "COL_FORMULA";
			String[] FRFunctions = new String[]{HspMsgs.LABEL_SELECT, "Abs()", "Average()", "AverageA()", "Count()", "CountA()", "Difference()", "Eval()", "IfThen()", "Max()", "Min()", "Mod()", "PercentOfTotal()", "Pi()", "Product()", "Random()", "Rank()", "Round()", "Sqrt()", "Sum()", "Truncate()", "Variance()", "VariancePercent()"};

			try {
				HspDVFormulaParseHelper formulaParseHelper = new HspDVFormulaParseHelper();
				if ((formula != null) && (formula.trim().length() > 0)) {
					formulaParseHelper.parse(formula);
				}
				validationMsg = HspMsgs.MSG_VALID_FORMULA;
			} catch (ParseException e) {
				if (e != null) {
					HspLogger.LogException(e);
					validationMsg = HspMsgs.MSG_INVALID_FORMULA + HspMsgs.PUNCTUATION_COLON_SPACE + e.getMessage();
				}
			} catch (TokenMgrError e) {
				if (e != null) {
					validationMsg = HspMsgs.MSG_INVALID_FORMULA + HspMsgs.PUNCTUATION_COLON_SPACE + e.getMessage();
				}
			}
			sb.append("<div id=formulaDiv name=formulaDiv style='display:''\'>");
			// The layout matches displayFormula except for the top alignment of the first cell and
			// the absence of right padding on the table.
			sb.append("    <table border=0 cellspacing=0 cellpadding=1 width=100% height=100% bgcolor=#99CCFF>");
			sb.append("        <tr>");
			sb.append("            <td width=1% align=left valign=top nowrap>");
			sb.append("                <label>&nbsp;").append(HspMsgs.LABEL_FORMULA).append(HspMsgs.PUNCTUATION_COLON_SPACE).append("</label>");
			sb.append("                <select id='FRFunctionsList' name='FRFunctionsList' onChange='insertFunction();'>");
			for (String FRFunction : FRFunctions) {
				sb.append("                 <option>").append(FRFunction).append("</option>");
			}
			sb.append("                </select>");
			sb.append("                <input type=text id=FORMULA name=FORMULA value='").append(HspUtils.createHTMLFormValueString(formula)).append("' size=90  onchange='changeStatusIcon();setChangeFlag();' onbeforedeactivate='storeCaretPosition(this);'>");
			if (validationMsg.equals(HspMsgs.MSG_VALID_FORMULA)) {
				sb.append("                <img id='formula_status' src='Images/valid.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("' title='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("'>");
			} else if (validationMsg.indexOf(HspMsgs.MSG_INVALID_FORMULA) > -1) {
				sb.append("                <img id='formula_status' src='Images/invalid.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("' title='").append(HspUtils.createHTMLFormValueString(validationMsg)).append("'>");
			}
			sb.append("            </td>");
			sb.append("            <td align=left valign=bottom nowrap>");
			sb.append("                <img src='ui_themes/tadpole/images_global/validate_formula.gif' style='cursor:hand;' alt='").append(HspUtils.createHTMLFormValueString(HspMsgs.LABEL_VALIDATE)).append("' title='").append(HspUtils.createHTMLFormValueString(HspMsgs.LABEL_VALIDATE)).append("' onClick=\"validateFormula('").append(axis).append("', '").append(locId).append("');\">");
			sb.append("            </td>");
			sb.append("        </tr>");	
			sb.append("        <input type='HIDDEN' id='FORMULA_AXIS' name='FORMULA_AXIS' value='").append(axis).append("' >");
			sb.append("        <input type='HIDDEN' id='FORMULA_LOCATION' name='FORMULA_LOCATION' value=").append(locId).append(" >");
			sb.append("    </table>");
			sb.append("</div>");
		} else {
			sb.append("<div id=formulaDiv name=formulaDiv style='display:none'>");
			sb.append("</div>");
		}
		return sb.toString();
	}

	/**
	 * Writes the posted display options for one dimension into the form definition and base form,
	 * in the field names rendered by dimProperties. A dimId of -1 leaves everything unchanged.
	 */
	public void saveDimProperties(HttpServletRequest request, int dimId) {
		if(dimId !=-1) {
			// Unchecked or disabled checkboxes are not posted, so their parameter is null and each
			// flag falls back to false.
			boolean showMemberName = HspCSM.getBooleanFromString(request.getParameter("SHOW_MEMBER_NAME"), false);
			this.formDefinition.setShowMemberName(showMemberName, dimId);
			boolean showMemberAlias = HspCSM.getBooleanFromString(request.getParameter("SHOW_MEMBER_ALIAS"), false);
			this.formDefinition.setShowMemberAlias(showMemberAlias, dimId);
			boolean showMemberFormula = HspCSM.getBooleanFromString(request.getParameter("SHOW_MEMBER_FORMULA"), false);
			this.formDefinition.setShowMemberFormula(showMemberFormula, dimId);
			boolean hideDimension = HspCSM.getBooleanFromString(request.getParameter("HIDE_DIMENSION"), false);
			this.formDefinition.setHideDimension(hideDimension, dimId);

			boolean showConsolOp = HspCSM.getBooleanFromString(request.getParameter("SHOW_CONSOL_OP"), false);
			this.formDefinition.setShowConsolOp(showConsolOp, dimId);
		
			// Start-expanded and attribute settings are saved only when the dimension is on the
			// row or column axis, matching where dimProperties renders them.
			if( (this.formDefinition.getAxisForDimensionId(dimId) == 2) || (this.formDefinition.getAxisForDimensionId(dimId) == 3) ) {
				boolean startExpanded = HspCSM.getBooleanFromString(request.getParameter("START_EXPANDED"), false);
				this.formDefinition.setStartExpanded(startExpanded, dimId);
				boolean enableCustomAttributeDisplay = HspCSM.getBooleanFromString(request.getParameter("ENABLE_ATTRIBUTE_DISPLAY"), false);
				this.formDetails.setEnableCustomAttributeDisplay(enableCustomAttributeDisplay);
				Vector selectedAttrDims = new Vector();
				// A multi-valued CUSTOMATTR parameter takes priority; otherwise the numbered
				// CUSTOM_ATTR_i fields are read for i from 0 up to ATTR_DIM_COUNT.
				if (request.getParameterValues("CUSTOMATTR") != null) {
					String[] selectedDims = request.getParameterValues("CUSTOMATTR");
					for (String selectedDim : selectedDims) {
						selectedAttrDims.add(selectedDim);
					}
				} else if (request.getParameter("ATTR_DIM_COUNT") != null) {
					// Only checked boxes are posted, so only their values are collected; a count
					// that does not parse falls back to 0 and reads none.
					for (int i = 0; i < HspCSM.getIntegerFromString(request.getParameter("ATTR_DIM_COUNT"), 0); i ++) {
						if (request.getParameter("CUSTOM_ATTR_" + i) != null) {
							selectedAttrDims.add(request.getParameter("CUSTOM_ATTR_" + i));
						}
					}
				}
				Vector formAttributes = new Vector();
				// Attributes are built only while custom display is on, and values that do not
				// parse to an id come back as -1 and are skipped.
				for (int d = 0; enableCustomAttributeDisplay &&(d < selectedAttrDims.size()); d ++) {
			  		int showAttribDimId = HspCSM.getIntegerFromString(selectedAttrDims.elementAt(d).toString(), -1);
					if (showAttribDimId != -1) {
			  			HspFormAttribute newAttribute = new HspFormAttribute();
						newAttribute.setAttDimId(showAttribDimId);
						newAttribute.setFormId(this.formDetails.formId);
						newAttribute.setDimId(dimId);
			  			formAttributes.add(newAttribute);
					}
		  		}
		  		// The attribute list is always replaced, so turning custom display off stores an
		  		// empty list for this dimension.
		  		this.formDefinition.setFormAttributes(dimId, formAttributes);
			}
			// The apply-to-all checkbox for the dimension's axis is saved to the base form, and
			// when checked, applyDisplayPropsToAllDimensions is called with that axis code and
			// this dimension's id; unchecking only clears the flag.
			int dimAxis = getDimAxis(dimId);
			if(dimAxis == 0) {
				boolean applyToAllPOVDims = HspUtils.getBooleanFromString(request.getParameter("APPLY_TO_ALL_POV_DIMS"), false);
				this.formDetails.setApplyDisplayPropsToAllPOVDims(applyToAllPOVDims);
				if(applyToAllPOVDims)
					this.formDefinition.applyDisplayPropsToAllDimensions(0,dimId);
			}
		   if(dimAxis == 1) {
				boolean applyToAllPageDims = HspUtils.getBooleanFromString(request.getParameter("APPLY_TO_ALL_PAGE_DIMS"), false);
				this.formDetails.setApplyDisplayPropsToAllPageDims(applyToAllPageDims);
				if(applyToAllPageDims)
					this.formDefinition.applyDisplayPropsToAllDimensions(1,dimId);
			}
			if(dimAxis == 2) {
				boolean applyToAllRowDims = HspUtils.getBooleanFromString(request.getParameter("APPLY_TO_ALL_ROW_DIMS"), false);
				this.formDetails.setApplyDisplayPropsToAllRowDims(applyToAllRowDims);
				if(applyToAllRowDims)
					this.formDefinition.applyDisplayPropsToAllDimensions(2,dimId);
			}
			if(dimAxis == 3) {
				boolean applyToAllColDims = HspUtils.getBooleanFromString(request.getParameter("APPLY_TO_ALL_COL_DIMS"), false);
				this.formDetails.setApplyDisplayPropsToAllColDims(applyToAllColDims);
				if(applyToAllColDims)
					this.formDefinition.applyDisplayPropsToAllDimensions(3,dimId);
			}
		}	
	}

	/**
	 * When a dimension's axis holds more than one dimension and the base form says display
	 * properties apply to all on that axis, this dimension takes the property value of the first
	 * dimension on that axis. With a single dimension, or the flag off, nothing changes.
	 */
	public void overrideDimProperties(int dimId) {
		int dimAxis = getDimAxis(dimId);
		if(dimAxis == 0) {
			Vector vPOVDims = this.formDefinition.getPOVDimensions();
			if(vPOVDims.size() > 1) {
				if(this.formDefinition.getBaseForm().applyDisplayPropsToAllPOVDims() ) {
					Integer dimensionId = (Integer)vPOVDims.elementAt(0);
					// The first dimension on the axis is the source; if dimId is that first
					// dimension, its own value is written back to it.
					int iDimProperties = this.formDefinition.getDimensionProperties(dimensionId);
					this.formDefinition.setDimensionProperties(dimId, iDimProperties);
					// The apply-to-all flag is set back to true, the value it already had for this
					// branch to run.
					this.formDefinition.getBaseForm().setApplyDisplayPropsToAllPOVDims(true);
				}
			}
		}
		if(dimAxis == 1) {
			Vector vPageDims = this.formDefinition.getPageDimensions();
			if(vPageDims.size() > 1) {
				if(this.formDefinition.getBaseForm().applyDisplayPropsToAllPageDims() ) {
					Integer dimensionId = (Integer)vPageDims.elementAt(0);
					int iDimProperties = this.formDefinition.getDimensionProperties(dimensionId);
					this.formDefinition.setDimensionProperties(dimId, iDimProperties);
					this.formDefinition.getBaseForm().setApplyDisplayPropsToAllPageDims(true);
				}
			}
		}
		if(dimAxis == 2) {
			Vector vRowDims = this.formDefinition.getRowDimensions();
			if(vRowDims.size() >1 ) {
				if(this.formDefinition.getBaseForm().applyDisplayPropsToAllRowDims() ) {
					Integer dimensionId = (Integer)vRowDims.elementAt(0);
					int iDimProperties = this.formDefinition.getDimensionProperties(dimensionId);
					this.formDefinition.setDimensionProperties(dimId, iDimProperties);
					this.formDefinition.getBaseForm().setApplyDisplayPropsToAllRowDims(true);
				}
			}
		}
		if(dimAxis == 3) {
			Vector vColDims = this.formDefinition.getColDimensions();
			if(vColDims.size() >1 ) {
				if(this.formDefinition.getBaseForm().applyDisplayPropsToAllColDims() ) {
					Integer dimensionId = (Integer)vColDims.elementAt(0);
					int iDimProperties = this.formDefinition.getDimensionProperties(dimensionId);
					this.formDefinition.setDimensionProperties(dimId, iDimProperties);
					this.formDefinition.getBaseForm().setApplyDisplayPropsToAllColDims(true);
				}
			}
		}
	}
	/**
	 * Returns the first axis holding the dimension, checking POV (0), page (1), row (2) and column
	 * (3) in that order, or -1 when it is on none. Each stored id is resolved through the bean and
	 * compared by getDimId.
	 */
	public int getDimAxis(int dimId)	{
		Vector vPOVDims = this.formDefinition.getPOVDimensions();
		for(int i=0;i<vPOVDims.size();i++) {
			Integer dimensionId = (Integer)vPOVDims.elementAt(i);
			HspDimension povDimension = this.HspPlanning.getDimension(dimensionId.intValue());
			if(povDimension.getDimId() == dimId) 
				return 0;
		}
		Vector vPageDims = this.formDefinition.getPageDimensions();
		for(int i=0;i<vPageDims.size();i++) {
			Integer dimensionId = (Integer)vPageDims.elementAt(i);
			HspDimension pageDimension = this.HspPlanning.getDimension(dimensionId.intValue());
			if(pageDimension.getDimId() == dimId) 
				return 1;
		}
		Vector vRowDims = this.formDefinition.getRowDimensions();
		for(int i=0;i<vRowDims.size();i++) {
			Integer dimensionId = (Integer)vRowDims.elementAt(i);
			HspDimension rowDimension = this.HspPlanning.getDimension(dimensionId.intValue());
			if(rowDimension.getDimId() == dimId) 
				return 2;
		}
		Vector vColDims = this.formDefinition.getColDimensions();
		for(int i=0;i<vColDims.size();i++) {
			Integer dimensionId = (Integer)vColDims.elementAt(i);
			HspDimension colDimension = this.HspPlanning.getDimension(dimensionId.intValue());
			if(colDimension.getDimId() == dimId) 
				return 3;
		}
		return -1;
	}
	/**
	 * Writes the posted segment options for one column or row location, using the field names
	 * rendered by segProperties. An axis other than "COL" or "ROW", or a locId of -1, changes
	 * nothing.
	 */
	public void saveSegmentProperties(HttpServletRequest request, String axis, int locId) {
		
		if ((axis != null)&&(axis.equals("COL"))&&(locId != -1)) {
			// Every flag is written, including those not rendered for formula columns or disabled
			// by apply-to-all; with no parameter posted they are stored as false.
			boolean colSegmentHide = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_HIDE"), false);
			this.formDefinition.setSegmentHidden(3, locId, colSegmentHide);
			boolean colSegmentReadOnly = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_READONLY"), false);
			this.formDefinition.setSegmentReadonly(3, locId, colSegmentReadOnly);
			boolean colSegmentSuppressMissing = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_SUPPRESS_MISSING"), false);
			this.formDefinition.setSuppressMissingSegment(3, locId, colSegmentSuppressMissing);
			boolean colSegmentSeparator = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_SEPARATOR"), false);
			this.formDefinition.setAddSegmentSeparator(3, locId, colSegmentSeparator);
			boolean colSegmentSuppressHierarchy = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_SUPPRESS_HIERARCHY"), false);
			this.formDefinition.setSuppressSegmentHierarchy(3, locId, colSegmentSuppressHierarchy);
			boolean colSegmentShowFormula = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_SHOW_FORMULA"), false);
			this.formDefinition.setShowFormula(3, locId, colSegmentShowFormula);
			// A missing or unparsable width becomes 1, the form default. When custom (-1) is
			// chosen and the box holds 120, the stored value is -120; an empty box leaves -1.
			int colWidthSetting = HspCSM.getIntegerFromString(request.getParameter("SEG_COL_WIDTH"), 1);
			if (colWidthSetting == -1) {
				String ccw = request.getParameter("SEG_CUSTOM_COL_WIDTH");
				if ((ccw != null) && (ccw.length() > 0)) {
					colWidthSetting = -HspCSM.getIntegerFromString(ccw, 1);
				}
			}
			this.formDefinition.setSegmentSize(3, locId, colWidthSetting);
			// Apply-to-all is read and stored only for non-formula columns, so a formula column
			// never changes the form's column flag.
			if (!this.formDefinition.isFormulaLocation(locId, 3)) {
				boolean colSegmentApplyToAll = HspUtils.getBooleanFromString(request.getParameter("COL_SEGMENT_APPLY_TO_ALL"), false);
				this.formDetails.setApplySegmentPropsToAllCols(colSegmentApplyToAll);
				if (colSegmentApplyToAll) {
					// When checked, applyPropertiesToAllSegments is called with axis 3 and this
					// location after its own settings are stored above.
					this.formDefinition.applyPropertiesToAllSegments(3, locId);
				}
			}
		} else if ((axis != null) && (axis.equals("ROW")) && (locId != -1)) {
			// Row branch, mirroring the column steps with axis code 2 and the ROW_ and SEG_ROW_
			// field names.
			boolean rowSegmentHide = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_HIDE"), false);
			this.formDefinition.setSegmentHidden(2, locId, rowSegmentHide);
			boolean rowSegmentReadOnly = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_READONLY"), false);
			this.formDefinition.setSegmentReadonly(2, locId, rowSegmentReadOnly);
			boolean rowSegmentSuppressMissing = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_SUPPRESS_MISSING"), false);
			this.formDefinition.setSuppressMissingSegment(2, locId, rowSegmentSuppressMissing);
			boolean rowSegmentSeparator = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_SEPARATOR"), false);
			this.formDefinition.setAddSegmentSeparator(2, locId, rowSegmentSeparator);
			boolean rowSegmentSuppressHierarchy = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_SUPPRESS_HIERARCHY"), false);
			this.formDefinition.setSuppressSegmentHierarchy(2, locId, rowSegmentSuppressHierarchy);
			boolean rowSegmentShowFormula = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_SHOW_FORMULA"), false);
			this.formDefinition.setShowFormula(2, locId, rowSegmentShowFormula);
			// Same encoding as width: default 1, and a custom height of 30 entered with option -1
			// is stored as -30.
			int rowHeightSetting = HspCSM.getIntegerFromString(request.getParameter("SEG_ROW_HEIGHT"), 1);
			if (rowHeightSetting == -1) {
				String crh = request.getParameter("SEG_CUSTOM_ROW_HEIGHT");
				if ((crh != null) && (crh.length() > 0)) {
					rowHeightSetting = -HspCSM.getIntegerFromString(crh, 1);
				}
			}
			this.formDefinition.setSegmentSize(2, locId, rowHeightSetting);
			if (!this.formDefinition.isFormulaLocation(locId, 2)) {
				boolean rowSegmentApplyToAll = HspUtils.getBooleanFromString(request.getParameter("ROW_SEGMENT_APPLY_TO_ALL"), false);
				this.formDetails.setApplySegmentPropsToAllRows(rowSegmentApplyToAll);
				if (rowSegmentApplyToAll) {
					this.formDefinition.applyPropertiesToAllSegments(2, locId);
				}
			}
		}
	}

	/**
	 * Stores the posted FORMULA on every member of every dimension on the chosen axis at a formula
	 * location. The axis must be exactly "ROW_FORMULA" or "COL_FORMULA" and the location a formula
	 * location on that axis, or nothing changes.
	 */
	public void saveFormula(HttpServletRequest request, String axis, int locId) {
		if (("ROW_FORMULA".equals(axis)) && (this.formDefinition.isFormulaLocation(locId, 2))){
		    String formula = request.getParameter("FORMULA") != null ? request.getParameter("FORMULA") : "";
			Vector rowDimensions = this.formDefinition.getRowDimensions();
			for (int i = 0; (rowDimensions != null) && (i < rowDimensions.size()); i ++) {
				// The same formula goes to each dimension's members, while displayFormula reads it
				// back only from the first dimension.
				int dimId = (Integer) rowDimensions.elementAt(i);
				Vector rowMembers = this.formDefinition.getMembers(locId, dimId);
				// The members are fetched first, then this dimension's members at the location are
				// cleared, and the updated ones are added back through addMembers.
				this.formDefinition.clearMembers(locId, dimId);
				for (int j = 0; (rowMembers != null) && (j < rowMembers.size()); j ++) {
					HspFormMember member = (HspFormMember) rowMembers.elementAt(j);
					// Each member is replaced in the vector by its cloneForUpdate result, and the
					// formula is set on that result.
					member = (HspFormMember) member.cloneForUpdate();
					member.setFormula(formula);
					rowMembers.setElementAt(member, j);
				}
				this.formDefinition.addMembers(locId, dimId, rowMembers);
			}
		}
		if (("COL_FORMULA".equals(axis)) && (this.formDefinition.isFormulaLocation(locId, 3))) {
		    String formula = request.getParameter("FORMULA") != null ? request.getParameter("FORMULA") : "";
			Vector colDimensions = this.formDefinition.getColDimensions();
			for (int i = 0; (colDimensions != null) && (i < colDimensions.size()); i ++) {
				int dimId = (Integer) colDimensions.elementAt(i);
				Vector colMembers = this.formDefinition.getMembers(locId, dimId);
				this.formDefinition.clearMembers(locId, dimId);
				for (int j = 0; (colMembers != null) && (j < colMembers.size()); j ++) {
					HspFormMember member = (HspFormMember) colMembers.elementAt(j);
					member = (HspFormMember) member.cloneForUpdate();
					member.setFormula(formula);
					colMembers.setElementAt(member, j);
				}
				this.formDefinition.addMembers(locId, dimId, colMembers);
			}
		}
	}

	/**
	 * Stores the posted data type and smart list for the first member of each dimension at a
	 * formula location, reading FormulaMember_location_i and Enumerations_location_i where i is
	 * the dimension's index on the axis, as rendered by segProperties.
	 */
	public void saveFormulaPrecision(HttpServletRequest request, String axis, int locId) {	
		if (("ROW_FORMULA".equals(axis)) && (this.formDefinition.isFormulaLocation(locId, 2))) {
			Vector rowDimensions = this.formDefinition.getRowDimensions();
			for(int i=0;(rowDimensions!=null) && (i<rowDimensions.size());i++) {
				int dimId = ((Integer)rowDimensions.elementAt(i)).intValue();
				Vector rowMembers = this.formDefinition.getMembers(locId, dimId);
				// Dimensions with no members at this location are skipped, so their posted
				// selections are ignored.
				if ((rowMembers != null) && (rowMembers.size() > 0)) {
					this.formDefinition.clearMembers(locId, dimId);
					HspFormMember member = (HspFormMember)rowMembers.elementAt(0);
					member = (HspFormMember) member.cloneForUpdate();
					// A missing or unparsable data type falls back to 0, and a missing smart list,
					// as posted when its select is disabled, falls back to 0.
					member.setDataType(HspCSM.getIntegerFromString(request.getParameter("FormulaMember_" + locId + "_" + i), 0));			
					member.setEnumerationId(HspCSM.getIntegerFromString(request.getParameter("Enumerations_" + locId + "_" + i), 0));
					rowMembers.setElementAt(member, 0);
					this.formDefinition.addMembers(locId, dimId, rowMembers);
				}
			}
		}
		if (("COL_FORMULA".equals(axis)) && (this.formDefinition.isFormulaLocation(locId, 3))) {
			Vector colDimensions = this.formDefinition.getColDimensions();
			for(int i=0;(colDimensions!=null) && (i<colDimensions.size());i++) {
				int dimId = ((Integer)colDimensions.elementAt(i)).intValue();
				Vector colMembers = this.formDefinition.getMembers(locId, dimId);
				if ((colMembers != null) && (colMembers.size() > 0)) {
					this.formDefinition.clearMembers(locId, dimId);
					HspFormMember member = (HspFormMember)colMembers.elementAt(0);
					member = (HspFormMember) member.cloneForUpdate();
					member.setDataType(HspCSM.getIntegerFromString(request.getParameter("FormulaMember_" + locId + "_" + i), 0));			
					member.setEnumerationId(HspCSM.getIntegerFromString(request.getParameter("Enumerations_" + locId + "_" + i), 0));
					colMembers.setElementAt(member, 0);
					this.formDefinition.addMembers(locId, dimId, colMembers);
				}
			}
		}
	}

	/**
	 * Appends copies of the rules stored in the session under COPIED_VALIDATION_RULES to the cell
	 * at rowLocId, colLocId and stores the list back in the form definition. With no copied rules
	 * the list is stored back unchanged.
	 */
	public void pasteValidationRules(int rowLocId, int colLocId, HttpServletRequest request) {
		Vector<HspDVRule> validationRules = this.formDefinition.getDataValidationRules();
		// getSession(true) creates a session when none exists, in which case the attribute is null
		// and nothing is pasted.
		HttpSession session = request.getSession(true);
		Vector<HspDVRule> copiedValidationRules = (Vector)session.getAttribute("COPIED_VALIDATION_RULES"); 
		for (int i = 0; (copiedValidationRules != null) && (i < copiedValidationRules.size()); i ++) {
			HspDVRule validationRule = copiedValidationRules.elementAt(i);
			if (validationRule != null) {
				// Each pasted rule is a deep copy, so the rules left in the session stay unchanged
				// and can be pasted again.
				HspDVRule duplicateValidationRule = cloneDVRule(validationRule);
				// A random int is made non-positive: 7 becomes -7, -7 stays -7 and 0 stays 0; the
				// ids are not checked against existing rules.
				int rId = new Random().nextInt();
				if (rId >= 0) {
					duplicateValidationRule.setRuleId(-rId);
				} else {
					duplicateValidationRule.setRuleId(rId);
				}
				duplicateValidationRule.setRowLocation(rowLocId);
				duplicateValidationRule.setColLocation(colLocId);
				// Positions are computed against the list as it grows, so pasting two rules into a
				// cell whose highest position is 3 gives them 4 and 5.
				duplicateValidationRule.setPosition(getNextRulePosition(validationRules, rowLocId, colLocId));
				validationRules.add(duplicateValidationRule);
			}
		}
		this.formDefinition.setDataValidationRules(validationRules);
	}

	/**
	 * Saving needs at least one dimension on both the row and the column axis.
	 */
	public boolean canSave() {
		return hasColumnLocations() && hasRowLocations();
	}

	/**
	 * Copies a rule together with its conditions and each condition's PM rules, using
	 * cloneForUpdate at every level and fresh arrays of the same length, so the copy can be edited
	 * without touching the source's arrays.
	 */
	public HspDVRule cloneDVRule(HspDVRule validationRule) {
		HspDVRule dvRuleClone = (HspDVRule) validationRule.cloneForUpdate();
		HspDVCond[] dvConds = dvRuleClone.getConditions();
		HspDVCond[] dvCondsClone = new HspDVCond[dvConds.length];
		int condIndex = 0;
		for (HspDVCond dvCond : dvConds) {
			HspDVCond dvCondClone = (HspDVCond) dvCond.cloneForUpdate();
			HspDVPMRule[] pmRules = dvCondClone.getPMRules();
			HspDVPMRule[] pmRulesClone = new HspDVPMRule[pmRules.length];
			int pmruleIndex = 0;
			for (HspDVPMRule pmRule : pmRules) {
				HspDVPMRule pmRuleClone = (HspDVPMRule) pmRule.cloneForUpdate();
				// The clone array is filled in the source order, so each PM rule keeps its index
				// within its condition.
				pmRulesClone[pmruleIndex ++] = pmRuleClone;
			}
			dvCondClone.setPMRules(pmRulesClone);
			dvCondsClone[condIndex ++] = dvCondClone;
		}
		dvRuleClone.setConditions(dvCondsClone);
		return dvRuleClone;
	}

	/**
	 * Returns the stored column locations with location 1 inserted at index 0, or a new vector
	 * holding just 1 when none are stored; segProperties relies on this order for column letters.
	 */
	public Vector getColumnLocations() {
		Vector vRowLocations = (this.formDefinition.getColumnLocations()!=null) ? this.formDefinition.getColumnLocations() : new Vector();
		vRowLocations.add(0,new Double(1));
		return vRowLocations;
	}

	/**
	 * Row counterpart: the stored row locations with 1 inserted at index 0, or a vector holding
	 * only 1.
	 */
	public Vector getRowLocations() {
		Vector vRowLocations = (this.formDefinition.getRowLocations()!=null) ? this.formDefinition.getRowLocations() : new Vector();
		vRowLocations.add(0,new Double(1));
		return vRowLocations;
	}

	/**
	 * Returns one more than the highest position among rules in the given cell, or 1 when the cell
	 * has none or the list is null or empty. Rules in the cell at positions 1 and 3 give 4.
	 */
	public int getNextRulePosition(Vector<HspDVRule> validationRules, int rowLocId, int colLocId) {
		int nextRulePosition = 1;
		if ((validationRules != null) && (validationRules.size() > 0)) {
			for (int i = 0; i < validationRules.size(); i ++) {
				HspDVRule dvRule = validationRules.elementAt(i);
				// Rule locations are cast to int before comparison, so only the whole part of each
				// stored location is matched.
				if (((int)dvRule.getRowLocation() == rowLocId) && ((int)dvRule.getColLocation() == colLocId)) {
					if (dvRule.getPosition() >= nextRulePosition) {
				  		nextRulePosition = dvRule.getPosition()+1;
					}
				}
			}
		}
		return nextRulePosition;
	}
}
