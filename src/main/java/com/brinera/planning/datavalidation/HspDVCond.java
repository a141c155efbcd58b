package com.brinera.planning.datavalidation;

import com.brinera.planning.HspUtils;
import com.brinera.planning.PropertiesComparable;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

/**
 * A data validation condition. When it holds, the matching data cells can be
 * styled with a background color and a tooltip.
 */
public class HspDVCond extends ReadOnlyCachedObject implements PropertiesComparable {

	//============== Fields ===========================

	private int type;

	private boolean negate = false;

	private int position;

	private int compareType;
	private String compareValue;
	private int compareToType;
	private String compareToValue;

	private int operator;

	/**
	 * Both levels start at 0, meaning the condition neither opens nor closes a group.
	 */
	private int groupOpenNestingLevel = 0;
	private int groupCloseNestingLevel = 0;

	/**
	 * 0 means no logical operator. LOP_AND and LOP_OR start at 20, so they never collide with 0.
	 */
	private int logicalOperator = 0; // Default is none

	private boolean isValid = true;

	//============== Data Validation styling / warning info ===========================

	// The RGB color value to be applied if the condition is true, or null.
	private Integer bgColor = null;
	/**
	 * null means no tooltip is shown.
	 */
	private String tooltip = null;

	//============== Link to which style is used ===========================

	// Points to the style to be used when applying data validation.
	private int styleId = -1;

	//============== Rule Id ===========================

	private int ruleId = -1;

	//============== Condition id ===========================

	private int condId = -1;

	//============== Honor process management rules ===========================

	public HspDVPMRule[] pmRules = {};
	private boolean honorPmRules = false;

	//============== Member selections of the compare fields ===========================

	public HspMbrSelection compareValueMbrSelection = null;

	public HspMbrSelection compareToValueMbrSelection = null;

	// State of condition on client side
	private boolean collapsed = false;

	//============== Values ===========================
	// These values represent the type of value the search condition must match

	// Value from the currently active cell
	public static final int CURRENT_CELL_VALUE = 1;

	// Value from the cell the condition is being evaluated against
	public static final int CELL_VALUE = 2;

	// Column value
	public static final int COLUMN_VALUE = 3;

	// Row value
	public static final int ROW_VALUE = 4;

	// Check for the name of a member
	public static final int MEMBER_NAME = 5;

	// Process the values of the cells
	public static final int PROCESS_CELL = 6;

	// Manual fixed value defined by user
	public static final int VALUE = 7;

	// Boolean false value
	public static final int BOOLEAN_FALSE_VALUE = 8;

	// Is the cell a certain account type
	public static final int IS_ACCOUNT_TYPE = 9;

	// Is the cell a certain version type
	public static final int IS_VERSION_TYPE = 10;

	// Is the cell a certain VarReporting type
	public static final int IS_VAR_REPORTING_TYPE = 11;

	// Is the member a UDA
	public static final int IS_UDA = 12;

	// Does the member contain a certain attribute
	public static final int HAS_ATTRIBUTE = 13;

	// Check value of the member on a given Dimension
	public static final int MEMBER = 14;

	//	Process Management Functions (data validation rule considers only Process Management rules applied to current cell)
	public static final int PROCESS_CELL_WITH_PM_RULES = 15;

	// Check value of the member across dimensions
	public static final int CROSS_DIMENSION_MEMBER = 16;

	// Boolean true value
	public static final int BOOLEAN_TRUE_VALUE = 17;

	// Return True value
	public static final int RETURN_TRUE = 18;

	// Return False value
	public static final int RETURN_FALSE = 19;

	/**
	 * A new condition starts with operator 0, which is OP_NONE.
	 */
	public static final int OP_NONE = 0;
	public static final int OP_LESS_THAN = 1;
	public static final int OP_GREATER_THAN = 2;
	public static final int OP_EQUAL_TO = 3;
	public static final int OP_NOT_EQUAL_TO = 4;
	public static final int OP_CONTAINS = 5;
	public static final int OP_STARTS_WITH = 6;
	public static final int OP_ENDS_WITH = 7;
	public static final int OP_EQUALS = 8;
	public static final int OP_NOT_EQUALS = 9;
	public static final int OP_IS = 10;
	public static final int OP_IN = 11;
	public static final int OP_LESS_THAN_OR_EQUAL_TO = 12;
	public static final int OP_GREATER_THAN_OR_EQUAL_TO = 13;
	public static final int OP_NOT_IN = 14;
	
	//============== Logical operator ===========================
	// These values represent what logical operator to be used at when the conditions are evaluated

	public static final int LOP_AND = 20;
	public static final int LOP_OR = 21;

	//============== Condition type ===========================
	// These values represent the type of condition type

	public static final int COND_TYPE_IF = 1;
	public static final int COND_TYPE_PREVIOUS = 2;
	public static final int COND_TYPE_ELSE_IF = 3;
	public static final int COND_TYPE_ELSE = 4;
	public static final int COND_TYPE_THEN = 5;
	public static final int COND_TYPE_CHECK_RANGE_FOR = 6;
	public static final int COND_TYPE_RANGE = 7;
	
	//============== Display message options ===========================
	
	private int displayMessageOptions = 3;
	public static final int DISPLAY_MESSAGE_IN_PANE = 0;
	public static final int DISPLAY_MESSAGE_IN_CELL = 1;
	public int getDisplayMessageOptions() {
		return displayMessageOptions;
	}
	public void setDisplayMessageOptions(int displayMessageOptions) {
		this.displayMessageOptions = displayMessageOptions;
	}
	public boolean getDisplayMessageInPane() {
		return HspUtils.getBit(displayMessageOptions, DISPLAY_MESSAGE_IN_PANE);
	}
	public void setDisplayMessageInPane(boolean in) {
		verifyNotReadOnly();
		// Only the pane flag changes; the cell flag keeps its current value.
		displayMessageOptions = HspUtils.setBit(displayMessageOptions, DISPLAY_MESSAGE_IN_PANE, in);
	}
	public boolean getDisplayMessageInCell() {
		return HspUtils.getBit(displayMessageOptions, DISPLAY_MESSAGE_IN_CELL);
	}
	public void setDisplayMessageInCell(boolean in) {
		verifyNotReadOnly();
		displayMessageOptions = HspUtils.setBit(displayMessageOptions, DISPLAY_MESSAGE_IN_CELL, in);
	}
	
	//============== Sorting logic ===========================
	
	/**
	 * Utility method to sort that will clone the current objects stored and sort them accordingly
	 * @return ordered pm rules
	 */
	public HspDVPMRule[] getPMRulesSorted() {

		// The result is null when pmRules is null, and an empty array when there are no rules.
		HspDVPMRule[] newEntries = null;

		if (pmRules != null) {
			newEntries = new HspDVPMRule[pmRules.length];
			// Sorting a copy keeps the order of the stored pmRules array unchanged.
			System.arraycopy(pmRules, 0, newEntries, 0, pmRules.length);

			// Default sort
			Arrays.sort(newEntries, HspDVPMRule.HspDVPMRuleComparator.DATA_VALIDATION_PM_RULE_COMPARATOR);
		}

		return newEntries;
	}

	//============== Getter/Setter ===========================

	/**
	 * @return Returns the pmRules.
	 */
	public HspDVPMRule[] getPMRules() {
		// This returns the stored array itself, so changes made through it by a caller show up in
		// this condition.
		return pmRules;
	}

	/**
	 * @return the honorPmRules
	 */
	public boolean isHonorPmRules() {
		return honorPmRules;
	}

	/**
	 * @param honorPmRules the honorPmRules to set
	 */
	public void setHonorPmRules(boolean honorPmRules) {
		this.honorPmRules = honorPmRules;
	}

	/**
	 * @param pmRules The pmRules to set.
	 */
	public void setPMRules(HspDVPMRule[] pmRules) {
		verifyNotReadOnly();
		// The given array is kept as is, not copied.
		this.pmRules = pmRules;
	}

	/**
	 * Returns the type.
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type) {
		verifyNotReadOnly();
		this.type = type;
	}

	/**
	 * Returns the negate.
	 * @return boolean
	 */
	public boolean isNegate() {
		return negate;
	}

	/**
	 * Sets the negate.
	 * @param negate The negate to set
	 */
	public void setNegate(boolean negate) {
		verifyNotReadOnly();
		this.negate = negate;
	}

	/**
	 * Returns the position.
	 * @return int
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the position.
	 * @param position The position to set
	 */
	public void setPosition(int position) {
		verifyNotReadOnly();
		this.position = position;
	}

	/**
	 * Returns the compareType.
	 * @return int
	 */
	public int getCompareType() {
		return compareType;
	}

	/**
	 * Sets the compareType.
	 * @param compareType The compareType to set
	 */
	public void setCompareType(int compareType) {
		verifyNotReadOnly();
		// Any member selection chosen for the old compare type is dropped, so a stale selection
		// does not stay attached after the type changes. The read-only check runs first, so a
		// read-only condition is left untouched.
		setCompareValueMbrSelection(null);
		this.compareType = compareType;
	}

	/**
	 * Returns the compareValue.
	 * @return String
	 */
	public String getCompareValue() {
		return compareValue;
	}

	/**
	 * Sets the compareValue.
	 * @param compareValue The compareValue to set
	 */
	public void setCompareValue(String compareValue) {
		verifyNotReadOnly();
		this.compareValue = compareValue;
	}

	/**
	 * Returns the compareToType.
	 * @return int
	 */
	public int getCompareToType() {
		return compareToType;
	}

	/**
	 * Sets the compareToType.
	 * @param compareToType The compareToType to set
	 */
	public void setCompareToType(int compareToType) {
		verifyNotReadOnly();
		// Any member selection chosen for the old compare-to type is dropped, as in
		// setCompareType, and only after the read-only check passes.
		setCompareToValueMbrSelection(null);
		this.compareToType = compareToType;
	}

	/**
	 * Returns the compareToValue.
	 * @return String
	 */
	public String getCompareToValue() {
		return compareToValue;
	}

	/**
	 * Sets the compareToValue.
	 * @param compareToValue The compareToValue to set
	 */
	public void setCompareToValue(String compareToValue) {
		verifyNotReadOnly();
		this.compareToValue = compareToValue;
	}

	/**
	 * Returns the operator.
	 * @return int
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * Sets the operator.
	 * @param operator The operator to set
	 */
	public void setOperator(int operator) {
		verifyNotReadOnly();
		this.operator = operator;
	}

	/**
	 * Returns the groupOpenNestingLevel.
	 * @return int
	 */
	public int getGroupOpenNestingLevel() {
		return groupOpenNestingLevel;
	}

	/**
	 * Sets the groupOpenNestingLevel.
	 * @param groupOpenNestingLevel The groupOpenNestingLevel to set
	 */
	public void setGroupOpenNestingLevel(int groupOpenNestingLevel) {
		verifyNotReadOnly();
		this.groupOpenNestingLevel = groupOpenNestingLevel;
	}

	/**
	 * Returns the groupCloseNestingLevel.
	 * @return int
	 */
	public int getGroupCloseNestingLevel() {
		return groupCloseNestingLevel;
	}

	/**
	 * Sets the groupCloseNestingLevel.
	 * @param groupCloseNestingLevel The groupCloseNestingLevel to set
	 */
	public void setGroupCloseNestingLevel(int groupCloseNestingLevel) {
		verifyNotReadOnly();
		this.groupCloseNestingLevel = groupCloseNestingLevel;
	}

	/**
	 * Returns the logicalOperator.
	 * @return int
	 */
	public int getLogicalOperator() {
		return logicalOperator;
	}

	/**
	 * Sets the logicalOperator.
	 * @param logicalOperator The logicalOperator to set
	 */
	public void setLogicalOperator(int logicalOperator) {
		verifyNotReadOnly();
		this.logicalOperator = logicalOperator;
	}

	/**
	 * @return Returns the bgColor.
	 */
	public Integer getBgcolor() {
		return bgColor;
	}

	/**
	 * @param bgColor The bgColor to set.
	 */
	public void setBgcolor(Integer bgColor) {
		verifyNotReadOnly();
		this.bgColor = bgColor;
	}

	/**
	 * @return Returns the tooltip.
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip The tooltip to set.
	 */
	public void setTooltip(String tooltip) {
		verifyNotReadOnly();
		this.tooltip = tooltip;
	}

	/**
	 * Returns the isValid value.
	 * @return boolean
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * Sets the isValid value.
	 * @param valid The isValid to set
	 */
	public void setValid(boolean valid) {
		verifyNotReadOnly();
		isValid = valid;
	}

	/**
	 * @return Returns the styleId.
	 */
	public int getStyleId() {
		return styleId;
	}

	/**
	 * @param styleId The styleId to set.
	 */
	public void setStyleId(int styleId) {
		verifyNotReadOnly();
		this.styleId = styleId;
	}

	/**
	 * @return Returns the ruleId.
	 */
	public int getRuleId() {
		return ruleId;
	}

	/**
	 * @param ruleId The ruleId to set.
	 */
	public void setRuleId(int ruleId) {
		verifyNotReadOnly();
		this.ruleId = ruleId;
	}

	/**
	 * @return Returns the condId.
	 */
	public int getCondId() {
		return condId;
	}

	/**
	 * @param condId The condId to set.
	 */
	public void setCondId(int condId) {
		verifyNotReadOnly();
		this.condId = condId;
	}

	/**
	 * @return Returns the collapsed.
	 */
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * @param collapsed The collapsed to set.
	 */
	public void setCollapsed(boolean collapsed) {
		verifyNotReadOnly();
		this.collapsed = collapsed;
	}

	@Override
	public int getIdForCache() {
		// The cache key is the condition id, so conditions that have not yet been given an id all
		// share -1.
		return getCondId();
	}

	@Override
	public String getName() {
		// Conditions carry no name, so name lookups always get null.
		return null;
	}

	@Override
	public int getParentId() {
		// The parent id is always 0.
		return 0;
	}

	@Override
	public void setIdForCache(int id) {
		verifyNotReadOnly();
		// This goes through setCondId, which repeats the read-only check.
		this.setCondId(id);
	}

	/**
	 * Set the member selection associated to the compare value.
	 * Set to null to clear it.
	 * @param compareMbrSel the compareMbrSel to set
	 */
	public void setCompareValueMbrSelection(HspMbrSelection compareMbrSel) {
		// setCompareType also calls this with null. No read-only check is made here.
		this.compareValueMbrSelection = compareMbrSel;
	}

	/**
	 * @return the compareMbrSel
	 */
	public HspMbrSelection getCompareValueMbrSelection() {
		return compareValueMbrSelection;
	}

	/**
	 * @return the compareToValueMbrSelection
	 */
	public HspMbrSelection getCompareToValueMbrSelection() {
		return compareToValueMbrSelection;
	}

	/**
	 * Set the member selection associated to the compare to value.
	 * Set to null to clear it.
	 * @param compareToValueMbrSelection the compareToValueMbrSelection to set
	 */
	public void setCompareToValueMbrSelection(HspMbrSelection compareToValueMbrSelection) {
		this.compareToValueMbrSelection = compareToValueMbrSelection;
	}

	/**
	 * Then, Else and Range conds do not contain any conditions, just value types to display
	 * @return boolean
	 */
	public boolean isDataCondition() {
		// Only THEN, ELSE and RANGE are excluded; every other type value, including ones not
		// listed here, counts as a data condition.
		if (this.getType() == COND_TYPE_THEN || this.getType() == COND_TYPE_ELSE
			|| this.getType() == COND_TYPE_RANGE) {
			return false;
		}

		return true;
	}
	
	/**
	 * Whether the operator is a numeric comparison
	 * @return boolean
	 */
	public boolean isOperatorNumeric() {
		
		// Only these six operators count as numeric. OP_EQUALS, OP_NOT_EQUALS, OP_IS, OP_IN,
		// OP_NOT_IN and the string matches do not.
		if(this.getOperator() == HspDVCond.OP_LESS_THAN
		|| this.getOperator() == HspDVCond.OP_GREATER_THAN
		|| this.getOperator() == HspDVCond.OP_EQUAL_TO
		|| this.getOperator() == HspDVCond.OP_NOT_EQUAL_TO
		|| this.getOperator() == HspDVCond.OP_LESS_THAN_OR_EQUAL_TO
		|| this.getOperator() == HspDVCond.OP_GREATER_THAN_OR_EQUAL_TO) {
			return true;
		}
		
		return false;
	}

	/**
	 * This compares configuration, not identity: condId, collapsed, displayMessageOptions and the
	 * member selections are not checked, so conditions differing only in those count as
	 * equivalent.
	 */
	@Override
	public boolean propertiesEquivalentTo(Object o) {
		
		if (o == null) {
			return false;
		}

		if (this == o) {
			return true;
		}

		if (!(o instanceof HspDVCond)) {
			return false;
		}

		HspDVCond dvRuleCond = (HspDVCond) o;

		if (this.getPosition() != dvRuleCond.getPosition()) {
			return false;
		}

		if (this.getType() != dvRuleCond.getType()) {
			return false;
		}

		// The value is compared only when the types match. Objects.equals treats two null values
		// as equal.
		if (this.getCompareToType() != dvRuleCond.getCompareToType()) {
			return false;
		} else if (!Objects.equals(this.getCompareToValue(), dvRuleCond.getCompareToValue())) {
			return false;
		}

		if (this.getCompareType() != dvRuleCond.getCompareType()) {
			return false;
		} else if (!Objects.equals(this.getCompareValue(), dvRuleCond.getCompareValue())) {
			return false;
		}

		if (!Objects.equals(this.getBgcolor(), dvRuleCond.getBgcolor())) {
			return false;
		}

		if (this.isHonorPmRules() != dvRuleCond.isHonorPmRules()) {
			return false;
		}

		if (this.getGroupOpenNestingLevel() != dvRuleCond.getGroupOpenNestingLevel()) {
			return false;
		}

		if (this.getGroupCloseNestingLevel() != dvRuleCond.getGroupCloseNestingLevel()) {
			return false;
		}

		if (this.getLogicalOperator() != dvRuleCond.getLogicalOperator()) {
			return false;
		}

		if (this.getOperator() != dvRuleCond.getOperator()) {
			return false;
		}

		if (this.getRuleId() != dvRuleCond.getRuleId()) {
			return false;
		}

		if (this.isNegate() != dvRuleCond.isNegate()) {
			return false;
		}

		if (this.getStyleId() != dvRuleCond.getStyleId()) {
			return false;
		}

		if (!Objects.equals(this.getTooltip(), dvRuleCond.getTooltip())) {
			return false;
		}

		// Test length
		if (this.getPMRules().length != dvRuleCond.getPMRules().length) {
			return false;
		}

		HspDVPMRule[] pmRules = this.getPMRules();
		HspDVPMRule[] otherPmRules = dvRuleCond.getPMRules();

		// Test properties for each PM Rule
		for (int i = 0; i < pmRules.length; i++) {

			// Equivalence of each rule is left to that rule's own propertiesEquivalentTo.
			if (!pmRules[i].propertiesEquivalentTo(otherPmRules[i])) {
				return false;
			}
		}

		if (this.isValid() != dvRuleCond.isValid()) {
			return false;
		}

		return true;
	}

	//============== Comparator ===========================
	public static final class HspDVCondComparator implements Comparator {

		//============== Default Comparator ===========================
		public static HspDVCondComparator DATA_VALIDATION_COND_COMPARATOR = new HspDVCondComparator();

		/**
		 * Compares two conds based on position
		 *
		 * @param obj1 condition 1
		 * @param obj2 condition 2
		 * @return comparison value.  Positive value if obj1 > obj2
		 */
		@Override
		public int compare(Object obj1, Object obj2) {

			HspDVCond cond1 = (HspDVCond) obj1;
			HspDVCond cond2 = (HspDVCond) obj2;

			// Conditions sort by ascending position. For example, positions 2 and 5 give -3, so
			// the condition at 2 comes first. Passing anything that is not an HspDVCond throws
			// ClassCastException.
			return cond1.getPosition() - cond2.getPosition();
		}
	}
}
