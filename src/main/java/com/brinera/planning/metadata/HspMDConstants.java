/*
 * Holds the fixed integer ids shared by the metadata-member code: ids of the synthetic property
 * members in the 3000–3144 block, property-type codes, and ids for generated enumerations counting
 * down from Integer.MAX_VALUE. The five id arrays are read by the MDUtils classifiers, which
 * compare an id only against each array's first and last entries. HspMDMembersMap uses those
 * classifiers, plus MD_ACCOUNT_PROP_445_DISTRIBUTION_ID and MD_MBR_ASO_HIERARCHY_TYPE_ID directly,
 * to choose how each member's display name is built. The class holds no state beyond these static
 * values.
 */
package com.brinera.planning.metadata;

public final class HspMDConstants {

	
	/**
	 * Metadata load folder
	 */
	public final static int MD_LOAD_FOLDER_ID = 49999;


	/**
	 * MD Members constants 
	 */
	public static final int MD_MBR_PAERENT_ID = 3088;
	
	/**
	 * MD_MBR_ID_START and MD_MBR_ID_END bound the block 3000–3144, and every member id and array
	 * entry below lies inside it. MD_MBR_STORAGE_TYPE_ID sits on the lower bound and the last
	 * solve-order id sits on the upper bound.
	 */
	public static final int MD_MBR_ID_START = 3000;
	public static final int MD_MBR_ID_END = 3144;

	/**
	 * The constructor is protected rather than private, so code in this package can still create
	 * an instance even though the class only exposes static values.
	 */
	protected HspMDConstants() {
	}
	
	public static final int MD_MBR_DATA_TYPE_ID = 3001;
	public static final int MD_MBR_STORAGE_TYPE_ID = 3000;
	public static final int MD_MBR_TWO_PASS_CALC_ID = 3002;
	public static final int MD_MBR_SMART_LIST_ID = 3003;
	
	public static final int MD_MBR_FORMULA_ID = 3004;
	public static final int MD_MBR_DESCRIPTION_ID = 3005;
	public static final int MD_MBR_UDA_ID = 3006;
	
	/**
	 * Of these ids, 3093 is handled apart: HspMDMembersMap.initHashes writes its hierarchy label
	 * after the member loop.
	 */
	public static final int MD_MBR_ENABLE_FOR_DYNAM_CHILDREN_ID = 3090;
	public static final int MD_MBR_NUMBER_DYNAM_CHILDREN_ID = 3091;
	public static final int MD_MBR_DYNAM_CHILDREN_ACCESS_ID = 3092;
	public static final int MD_MBR_ASO_HIERARCHY_TYPE_ID = 3093;
	
	/**
	 * Account property members
	 */
	public static final int MD_ACCOUNT_PROP_ACCOUNT_TYPE_ID = 3050;
	public static final int MD_ACCOUNT_PROP_VARIANCE_REPORTING_ID = 3051;
	public static final int MD_ACCOUNT_PROP_TIME_BALANCE_ID = 3052;
	public static final int MD_ACCOUNT_PROP_SKIP_ID = 3053;
	public static final int MD_ACCOUNT_PROP_EXCHANGE_RATE_ID = 3054;
	public static final int MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE_ID = 3055;
	/**
	 * 3056 is the one account property that HspMDMembersMap names specially. It gets a display
	 * name only on dimension id 32 when the 4-4-5 setting is nonzero.
	 */
	public static final int MD_ACCOUNT_PROP_445_DISTRIBUTION_ID = 3056;
	
	/**
	 * Entity property members
	 */
	public static final int MD_ENTITY_PROP_TOP_LEVEL = 3057;
	public static final int MD_ENTITY_PROP_BASE_CURRENCY_ID = 3058;

	/**
	 * MD property types 
	 */
	public static final int MD_PROPERTY_TYPE_JAVA_REFLECTION = 0;
	/**
	 * These property-type codes run from 0 to 6. JAVA_REFLECTION shares 0 with
	 * MD_PROPERT_TYPE_DEFAULT, and HspMDMember.propertyType starts at 0, so a member whose type is
	 * never set matches both.
	 */
	public static final int MD_PROPERTY_TYPE_ALIAS = 1;
	public static final int MD_PROPERTY_TYPE_UDA = 2;
	public static final int MD_PROPERTY_TYPE_DYNAMIC_CHILDREN = 3;
	public static final int MD_PROPERTY_TYPE_MEMBER_FORMULAS = 4;
	public static final int MD_PROPERTY_TYPE_DATA_STORAGE = 5;
	public static final int MD_PROPERTY_TYPE_SOLVE_ORDER = 6;
	
	public static final int MD_PROPERT_TYPE_DEFAULT = 0;
	
	/**
	 * Scenario properties
	 */
	public static final int MD_SCENARIO_START_YEAR_ID = 3059;
	public static final int MD_SCENARIO_END_YEAR_ID = 3060;
	public static final int MD_SCENARIO_START_TP_ID = 3061;
	public static final int MD_SCENARIO_END_TP_ID = 3062;
	public static final int MD_SCENARIO_INCL_BEG_BALANCE_ID = 3063;
	public static final int MD_SCENARIO_FX_TABLE_ID = 3064;
	public static final int MD_SCENARIO_VERSION_ENABLED_FOR_PM_ID = 3065;
	/**
	 * Version properties
	 */
	public static final int MD_VERSION_VERSION_TYPE_ID = 3066;
	/**
	 * Currency properties
	 */
	public static final int MD_CURRENCY_PREDEFINED_SYMBOL_ID = 3070;	
	public static final int MD_CURRENCY_SYMBOL_ID = 3071;	
	public static final int MD_CURRENCY_SCALE_ID = 3072;	
	public static final int MD_CURRENCY_PRECISION_ID = 3073;	
	public static final int MD_CURRENCY_TRIANGULATION_CURRENCY_ID = 3074;	
	public static final int MD_CURRENCY_REPORTING_CURRENCY_ID = 3075;	
	public static final int MD_CURRENCY_THOUSAND_SEPARATOR_ID = 3076;	
	public static final int MD_CURRENCY_DECIMAL_SEPARATOR_ID = 3077;	
	public static final int MD_CURRENCY_NEGATIVE_SIGN_ID = 3078;	
	public static final int MD_CURRENCY_NEGATIVE_COLOR_ID = 3079;
	
	/**
	 * Each array lists consecutive ascending ids. MDUtils.isIntheRangeOfArrayValues tests only the
	 * first and last element, so every id between them counts as a member. For example, 3115 is a
	 * storage-type id because 3109 ≤ 3115 ≤ 3123. An unsorted or gapped array would still be read
	 * as one span.
	 */
	public static final int[] MD_MBR_STORAGE_TYPE_IDS = {3109, 3110, 3111, 3112, 3113, 3114, 3115, 3116, 3117, 3118, 3119, 3120, 3121, 3122, 3123};
	public static final int[] MD_MBR_CONS_OPS_IDS = {3007, 3008, 3009, 3010, 3011, 3012, 3013, 3014, 3015, 3016, 3017, 3018, 3019, 3020, 3021};
	public static final int[] MD_MBR_FORMULA_IDS = {3094, 3095, 3096, 3097, 3098, 3099, 3100, 3101, 3102, 3103, 3104, 3105, 3106, 3107, 3108};
	/**
	 * There are ten alias ids, 3031–3040, against fifteen in each of the other arrays.
	 * HspMDMembersMap reads an alias member's prop1 as its alias table id.
	 */
	public static final int[] MD_MBR_ALIASES_IDS = {3031, 3032, 3033, 3034, 3035, 3036, 3037, 3038, 3039, 3040};
	/**
	 * The last entry, 3144, equals MD_MBR_ID_END.
	 */
	public static final int[] MD_MBR_SOLVE_ORDER_IDS = {3130, 3131, 3132, 3133, 3134, 3135, 3136, 3137, 3138, 3139, 3140, 3141, 3142, 3143, 3144};
	
	/**
	 * Generated enumerations 
	 */
	public static final int GENERATED_CURRENCY_ENUM_ID = Integer.MAX_VALUE;
	/**
	 * Generated enumeration ids count down from Integer.MAX_VALUE, one per constant, far above the
	 * 3000–3144 member block. Offset 16 is not taken by any constant here.
	 */
	public static final int GENERATED_SMARTLISTS_ENUM_ID = (Integer.MAX_VALUE -1);
	public static final int GENERATED_STORAGE_TYPE_ENUM_ID = (Integer.MAX_VALUE -2);
	public static final int GENERATED_DATA_TYPE_ENUM_ID = (Integer.MAX_VALUE -3);
	public static final int GENERATED_CONSOLID_OP_ENUM_ID = (Integer.MAX_VALUE -4);
	public static final int GENERATED_BOOLEAN_ENUM_ID = (Integer.MAX_VALUE -5);
	public static final int GENERATED_ACCOUNT_TYPE_ENUM_ID = (Integer.MAX_VALUE -6);
	public static final int GENERATED_ACCOUNT_VARIANCE_REPORTING_ENUM_ID = (Integer.MAX_VALUE -7);
	public static final int GENERATED_ACCOUNT_TIME_BALANCE_ENUM_ID = (Integer.MAX_VALUE -8);
	public static final int GENERATED_ACCOUNT_SKIP_VALUE_ENUM_ID = (Integer.MAX_VALUE -9);
	public static final int GENERATED_ACCOUNT_CURRENCY_RATE_ID = (Integer.MAX_VALUE -10);
	public static final int GENERATED_ACCOUNT_SOURCE_PLAN_TYPE_ENUM_ID = (Integer.MAX_VALUE -11);
	public static final int GENERATED_VERSION_VERSION_TYPE_ENUM_ID = (Integer.MAX_VALUE -12);
	public static final int GENERATED_YEARS_ENUM_ID = (Integer.MAX_VALUE -13);
	public static final int GENERATED_PERIODS_ENUM_ID = (Integer.MAX_VALUE -14);
	public static final int GENERATED_FX_TABLE_ENUM_ID = (Integer.MAX_VALUE -15);
	public static final int GENERATED_CURRENCY_PREDEFINED_SYMBOL_ENUM_ID = (Integer.MAX_VALUE -17);
	public static final int GENERATED_CURRENCY_SYMBOL_ENUM_ID = (Integer.MAX_VALUE -18);
	public static final int GENERATED_CURRENCY_SCALE_ENUM_ID = (Integer.MAX_VALUE -19);
	public static final int GENERATED_CURRENCY_PRECISION_ENUM_ID = (Integer.MAX_VALUE -20);
	public static final int GENERATED_CURRENCY_TRIANGULATION_CURRENCY_ENUM_ID = (Integer.MAX_VALUE -21);
	public static final int GENERATED_CURRENCY_THOUSAND_SEPARATOR_ENUM_ID = (Integer.MAX_VALUE -22);
	public static final int GENERATED_CURRENCY_DECIMAL_SEPARATOR_ENUM_ID = (Integer.MAX_VALUE -23);
	public static final int GENERATED_CURRENCY_NEGATIVE_SIGN_ENUM_ID = (Integer.MAX_VALUE -24);
	public static final int GENERATED_CURRENCY_NEGATIVE_COLOR_ENUM_ID = (Integer.MAX_VALUE -25);
	public static final int GENERATED_DYMAMIC_CHILD_ACCESS_ENUM_ID = (Integer.MAX_VALUE -26);
	public static final int GENERATED_ASO_CONSOLID_OP_ENUM_ID = (Integer.MAX_VALUE -27);
	public static final int GENERATED_ASO_HIERARCHY_TYPE_ENUM_ID = (Integer.MAX_VALUE -28);
	/**
	 * Offset 29 is the lowest in use, so the next value below is Integer.MAX_VALUE - 30.
	 */
	public static final int GENERATED_SOLVE_ORDER_ENUM_ID = (Integer.MAX_VALUE -29);

	
}
