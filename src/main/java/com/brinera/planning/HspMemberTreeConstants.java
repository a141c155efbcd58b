/*
 * Defines string keys for member-tree attributes and layout options, each holding text identical
 * to its own constant name. No behaviour lives here. The names are distinct within the class, so
 * no two keys share a value and a map keyed by them cannot collide. Every field is a compile-time
 * constant, which Java inlines into the classes that use it, so changing a value requires
 * recompiling those classes as well as this one.
 */
package com.brinera.planning;

/**
 * Has no instance state or methods, so callers reach the keys through the class name.
 */
public class HspMemberTreeConstants {
	/**
	 * The first block names layout options such as indents, drill arrays and colored or selected
	 * rows rather than member data; the grouping exists only in the names, since the class
	 * enforces none.
	 */
	public static final String MT_SIMPLE_INDENT = "MT_SIMPLE_INDENT";
	public static final String MT_COMPLEX_INDENT = "MT_COMPLEX_INDENT";
	public static final String MT_DRILL_ARRAY = "MT_DRILL_ARRAY";
	public static final String MT_DRILL_ARRAY_2 = "MT_DRILL_ARRAY_2";
	public static final String MT_COLORED_ROW = "MT_COLORED_ROW";
	public static final String MT_MEMBER_NAME = "MT_MEMBER_NAME";
	public static final String MT_MEMBER_ALIAS = "MT_MEMBER_ALIAS";
	public static final String MT_MEMBER_ALIAS_TABLE = "MT_MEMBER_ALIAS_TABLE";
	public static final String MT_MEMBER_DESC = "MT_MEMBER_DESC";
	public static final String MT_MEMBER_DESC_SHORT = "MT_MEMBER_DESC_SHORT";
	public static final String MT_MEMBER_DESC_TOOL_TIP = "MT_MEMBER_DESC_TOOL_TIP";
	public static final String MT_MEMBER_VALID_FOR_CONSOL = "MT_MEMBER_VALID_FOR_CONSOL";
	public static final String MT_MEMBER_PLAN_TYPE = "MT_MEMBER_PLAN_TYPE";
	public static final String MT_ACCOUNT_PLAN_TYPE = "MT_ACCOUNT_PLAN_TYPE";
	public static final String MT_ENTITY_PLAN_TYPE = "MT_ENTITY_PLAN_TYPE";
	/**
	 * Identifier keys for member, dimension and parent share the MT_ prefix with every other key,
	 * so a prefix check alone cannot tell them apart from display keys.
	 */
	public static final String MT_MEMBER_ID = "MT_MEMBER_ID";
	public static final String MT_DIM_ID = "MT_DIM_ID";
	public static final String MT_PARENT_ID = "MT_PARENT_ID";
	public static final String MT_MEMBER_HAS_CUSTOM_ATTRIBUTES = "MT_MEMBER_HAS_CUSTOM_ATTRIBUTES";
	public static final String MT_SELECTED_ROW = "MT_SELECTED_ROW";
	public static final String MT_ENTITY_DEF_BASE_CURRENCY = "MT_ENTITY_DEF_BASE_CURRENCY";
	public static final String MT_NB_SPACE = "MT_NB_SPACE";
	public static final String MT_MEMBER_DATA_STORAGE = "MT_MEMBER_DATA_STORAGE";
	public static final String MT_MEMBER_IS_SECURITY_SET = "MT_MEMBER_IS_SECURITY_SET";
	public static final String MT_MEMBER_NUM_ELEMENTS = "MT_MEMBER_NUM_ELEMENTS";
	public static final String MT_MEMBER_ALIAS_TABLE_NAME = "MT_MEMBER_ALIAS_TABLE_NAME";
	public static final String MT_IS_READ_ONLY = "MT_IS_READ_ONLY";
	public static final String MT_READ_ONLY_ID = "MT_READ_ONLY_ID";
	public static final String MT_TP_START_PERIOD = "MT_TP_START_PERIOD";
	public static final String MT_TP_END_PERIOD = "MT_TP_END_PERIOD";
	public static final String MT_TP_IS_READ_ONLY_IDENTIFIER = "MT_TP_IS_READ_ONLY_IDENTIFIER";
	public static final String MT_SCENARIO_SECURITY = "MT_SCENARIO_SECURITY";
	public static final String MT_SCENARIO_START_PERIOD = "MT_SCENARIO_START_PERIOD";
	public static final String MT_SCENARIO_END_PERIOD = "MT_SCENARIO_END_PERIOD";
	public static final String MT_SCENARIO_START_YEAR = "MT_SCENARIO_START_YEAR";
	public static final String MT_SCENARIO_END_YEAR = "MT_SCENARIO_END_YEAR";
	public static final String MT_SCENARIO_EXCHANGE_TABLE = "MT_SCENARIO_EXCHANGE_TABLE";
	public static final String MT_VERSION_SECURITY = "MT_VERSION_SECURITY";
	public static final String MT_VERSION_TYPE = "MT_VERSION_TYPE";
	public static final String MT_MEMBER_HAS_SHARED_MEMBERS = "MT_MEMBER_HAS_SHARED_MEMBERS";
	public static final String MT_MEMBER_PLAN_TYPE_INFO = "MT_MEMBER_PLAN_TYPE_INFO";
        public static final String MT_MEMBER_NAME_ESCAPED = "MT_MEMBER_NAME_ESCAPED";
        public static final String MT_MEMBER_MARKED_FOR_DELETE = "MT_MEMBER_MARKED_FOR_DELETE";

}
