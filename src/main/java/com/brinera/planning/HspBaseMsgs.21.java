package com.brinera.planning;

/**
 * Holds the display text for enumeration entry labels, member prompts, a form message and error
 * messages, each as a plain String field. The fields are public, non-static and non-final. Each
 * instance therefore carries its own copy of every text, and code holding an instance may reassign
 * any of them. Such a change is seen only through that instance.
 */
public class HspBaseMsgs
{
	public String ID_ENUMENTLABEL_DIRECT_INPUT = "Direct Input";
	public String ID_ENUMENTLABEL_DRIVER_BASED = "Driver Based";
	public String ID_ENUMENTLABEL_HEADCOUNT = "Headcount";
	public String ID_ENUMENTLABEL_REVENUE_PERCENT = "Revenue Percent";
	public String ID_ENUMENTLABEL_EXPENSE_PERCENT = "Expense Percent";

	public String ID_ENUMENTLABEL_SQ_FT = "Square Feet";
	public String ID_ENUMENTLABEL_PROFITABILITY_PERCENT = "Profitability Percent";
	public String ID_ENUMENTLABEL_FACILITIES = "Facilities";
	public String ID_ENUMENTLABEL_G03A = "General and Administrative";
	public String ID_ENUMENTLABEL_SOFTWARE_MAINTENANCE = "Software Maintenance";
	public String ID_ENUMENTLABEL_EQUIPMENT_MAINTENANCE = "Equipment Maintenance";

	public String ID_ENUMENTLABEL_LESSE = "Lessee";
	public String ID_ENUMENTLABEL_LESSOR = "Lessor";

	public String ID_ENUMENTLABEL_ANNUAL = "Annual";
	/**
	 * The frequencies come in two forms, "Semiannual"/"Annual" and "Semiannually"/"Annually", each
	 * in its own field. Which field a caller reads decides which wording is shown.
	 */
	public String ID_ENUMENTLABEL_SEMI22ANNUAL = "Semiannual";
	public String ID_ENUMENTLABEL_SEMI_ANNUALLY = "Semiannually";
	public String ID_ENUMENTLABEL_ANNUALLY = "Annually";
	public String ID_ENUMENTLABEL_BEGINNING_OF_PERIOD = "Beginning of Period";
	public String ID_ENUMENTLABEL_END_OF_PERIOD = "End of Period";

	public String ID_ENUMENTLABEL_ONE_TIME = "One Time";

	public String ID_ENUMENTLABEL_ASSISTANT = "Assistant";
	public String ID_ENUMENTLABEL_MANAGER = "Manager";
	public String ID_ENUMENTLABEL_TECHNICALLEAD = "Technical Lead";
	public String ID_ENUMENTLABEL_DIRECTOR = "Director";
	public String ID_ENUMENTLABEL_VP = "VP";

	public String ID_ENUMENTLABEL_SYSTEM_ADMINISTRATION = "System Administration";
	public String ID_ENUMENTLABEL_TECH_SUPPORT = "Technical Support";
	public String ID_ENUMENTLABEL_SYSTEMS_PROGRAMMER = "Systems Programmer";
	public String ID_ENUMENTLABEL_CLIENT_APPLICATIONS_PROGRAMMER = "Client Applications Programmer";
	public String ID_ENUMENTLABEL_SERVER00WEB_APPLICATIONS_PROGRAMMER = "Server/Web Applications Programmer";
	public String ID_ENUMENTLABEL_PROJECT_MANAGER = "Project Manager";
	public String ID_ENUMENTLABEL_QUALITY_ASSURANCE00TESTING = "Quality Assurance/Testing";
	public String ID_ENUMENTLABEL_CUSTOMER_SERVICE = "Customer Service";
	public String ID_ENUMENTLABEL_DATA_ENTRY = "Data Entry";
	public String ID_ENUMENTLABEL_DATABASE_DESIGNER = "Database Designer";
	public String ID_ENUMENTLABEL_SOFTWARE_ENGINEER = "Software Engineer";
	public String ID_ENUMENTLABEL_SENIOR_SOFTWARE_ENGINEER = "Senior Software Engineer";
	public String ID_ENUMENTLABEL_HARDWARE_DESIGNER = "Hardware Designer";
	public String ID_ENUMENTLABEL_SALES_MANAGER = "Sales Manager";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_TECH_SUPPORT. Each field must be edited on its own to
	 * keep the two alike.
	 */
	public String ID_ENUMENTLABEL_TECHNICAL_SUPPORT = "Technical Support";
	public String ID_ENUMENTLABEL_SECURITY_EXPERT = "Security Expert";
	public String ID_ENUMENTLABEL_NETWORK_EXPERT = "Network Expert";
	public String ID_ENUMENTLABEL_WEBMASTER = "Web Master";

	/**
	 * Ten band labels run from "0-10%" to "90-100%", each 10 points wide. Each inner bound appears
	 * in two labels; for example, 10 ends "0-10%" and starts "10-20%". The text alone does not say
	 * which band a value of exactly 10 belongs to.
	 */
	public String ID_ENUMENTLABEL_0221033 = "0-10%";
	public String ID_ENUMENTLABEL_10222033 = "10-20%";
	public String ID_ENUMENTLABEL_20223033 = "20-30%";
	public String ID_ENUMENTLABEL_30224033 = "30-40%";
	public String ID_ENUMENTLABEL_40225033 = "40-50%";
	public String ID_ENUMENTLABEL_50226033 = "50-60%";
	public String ID_ENUMENTLABEL_60227033 = "60-70%";
	public String ID_ENUMENTLABEL_70228033 = "70-80%";
	public String ID_ENUMENTLABEL_80229033 = "80-90%";
	public String ID_ENUMENTLABEL_902210033 = "90-100%";
	public String ID_ENUMENTLABEL_LEVEL1 = "Level1";
	public String ID_ENUMENTLABEL_LEVEL2 = "Level2";
	public String ID_ENUMENTLABEL_LEVEL3 = "Level3";

	public String ID_ENUMENTLABEL_NON_BILLABLE = "Non Billable";

	public String ID_ENUMENTLABEL_ANNUAL_BY_FISCAL_YEAR = "Annual by Fiscal Year";
	public String ID_ENUMENTLABEL_MULTI22YEAR = "Multi-Year";

	public String ID_ENUMENTLABEL_CAPITAL = "Capital";
	public String ID_ENUMENTLABEL_CONTRACT = "Contract";
	public String ID_ENUMENTLABEL_INDIRECT = "Indirect";
	public String ID_ENUMENTLABEL_PROJECT = "Project";

	public String ID_ENUMENTLABEL_TASK = "Task";

	public String ID_ENUMENTLABEL_NA = "NA";

	public String ID_ENUMENTLABEL_OWNER = "Owner";
	public String ID_ENUMENTLABEL_PROVIDER = "Provider";

	public String ID_ENUMENTLABEL_VERY_LOW = "Very Low";
	public String ID_ENUMENTLABEL_VERY_HIGH = "Very High";

	public String ID_ENUMENTLABEL_ACTIVE = "Active";
	public String ID_ENUMENTLABEL_PROPOSED = "Proposed";
	public String ID_ENUMENTLABEL_APPROVED = "Approved";
	public String ID_ENUMENTLABEL_CLOSED = "Closed";
	public String ID_ENUMENTLABEL_ON22HOLD = "On-hold";
	/**
	 * Differs from ID_ENUMENTLABEL_ANNUAL_BY_FISCAL_YEAR in capitals and hyphen ("Annual By
	 * Fiscal-Year" against "Annual by Fiscal Year"). String equality treats the two as different
	 * labels.
	 */
	public String ID_ENUMENTLABEL_ANNUAL_BY_FISCAL22YEAR = "Annual By Fiscal-Year";
	public String ID_ENUMENTLABEL_ANNUAL_WITH_CARRY22OVER_BUDGETS = "Annual With Carry-Over Budgets";
	public String ID_ENUMENTLABEL_TIME_03_MATERIAL = "Time and Material";
	public String ID_ENUMENTLABEL_COST22PLUS = "Cost Plus";
	public String ID_ENUMENTLABEL_FIXEDPRICE = "Fixed Price";
	public String ID_ENUMENTLABEL_REJECTED = "Rejected";
	/**
	 * These labels are digit strings, not numbers. Parsing them gives 1 to 5, and string order
	 * matches numeric order here only because each label is a single character.
	 */
	public String ID_ENUMENTLABEL_1 = "1";
	public String ID_ENUMENTLABEL_2 = "2";
	public String ID_ENUMENTLABEL_3 = "3";
	public String ID_ENUMENTLABEL_4 = "4";
	public String ID_ENUMENTLABEL_5 = "5";

	public String ID_ENUMENTLABEL_OPEN = "Open";
	public String ID_ENUMENTLABEL_BOTH = "Both";
	public String ID_ENUMENTLABEL_MATERIAL = "Material";
	public String ID_ENUMENTLABEL_SUBCONTRACTOR = "Subcontractor";
	public String ID_ENUMENTLABEL_OTHER = "Other";

	public String ID_ENUMENTLABEL_INTERNAL = "Internal";
	public String ID_ENUMENTLABEL_EXTERNAL = "External";

	public String ID_ENUMENTLABEL_LABOR = "Labor";

	public String ID_ENUMENTLABEL_LAND = "Land";
	public String ID_ENUMENTLABEL_CRANE = "Crane";
	public String ID_ENUMENTLABEL_CEMENT = "Cement";
	public String ID_ENUMENTLABEL_CONCRETEBRICKS = "Concrete Bricks";
	public String ID_ENUMENTLABEL_EARTHMOVERS = "Earth Movers";
	public String ID_ENUMENTLABEL_IRONBARS = "Iron Bars";
	public String ID_ENUMENTLABEL_CEMENTMIXER = "Cement Mixer";
	public String ID_ENUMENTLABEL_ELECTRICITYEQUIPMENTS = "Electrical Equipment";
	public String ID_ENUMENTLABEL_PLUMBINGEQUIPMENTS = "Plumbing Equipment";

	public String ID_ENUMENTLABEL_AFTER_COMPLETION = "After Completion";
	public String ID_ENUMENTLABEL_WHEN_BILLED = "When Billed";

	public String ID_ENUMENTLABEL_RECOGNIZE = "Recognize";

	public String ID_ENUMENTLABEL_MAINTENANCE = "Maintenance";
	public String ID_ENUMENTLABEL_OTHER_REVENUES_03_GAINS = "Other Revenues and Gains";
	public String ID_ENUMENTLABEL_SALES_REVENUE = "Sales Revenue";

	public String ID_ENUMENTLABEL_J2EE = "J2EE";
	public String ID_ENUMENTLABEL_C = "C";
	public String ID_ENUMENTLABEL_PROJECT_MANAGEMENT = "Project Management";
	public String ID_ENUMENTLABEL_ORACLE_HYPERION_PLANNING = "Oracle Hyperion Planning";
	public String ID_ENUMENTLABEL_ORACLE_DB = "Oracle DB";
	public String ID_ENUMENTLABEL_LOCALIZATION = "Localization";
	public String ID_ENUMENTLABEL_ESSBASE = "Essbase";
	public String ID_ENUMENTLABEL_MANUAL_TESTING = "Manual Testing";
	public String ID_ENUMENTLABEL_AUTOMATION = "Automation";
	public String ID_ENUMENTLABEL_PERFORMANCE_TESTING = "Performance Testing";

	public String ID_ENUMENTLABEL_NOTAPPLICABLE = "Not Applicable";

	public String ID_ENUMENTLABEL_EVENLY_SPLIT = "Evenly Split";
	public String ID_ENUMENTLABEL_FILL = "Fill";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_EVENLY_SPLIT. The two fields are independent, so
	 * editing one leaves the other unchanged, and the two entries would then show different
	 * wording.
	 */
	public String ID_ENUMENTLABEL_EVENLYSPLIT = "Evenly Split";


	public String ID_ENUMENTLABEL_PLANT_03_MACHINERY = "Plant and Machinery";
	public String ID_ENUMENTLABEL_RESEARCH_03_DEVELOPMENT = "Research and Development";
	public String ID_ENUMENTLABEL_INFRASTRUCTURE_DEVELOPMENT = "Infrastructure Development";

	public String ID_ENUMENTLABEL_PER_HOUR = "Per Hour";
	public String ID_ENUMENTLABEL_PER_UNIT = "Per Unit";
	public String ID_ENUMENTLABEL_PER_SQ66_FT66 = "Per Square Foot";
	public String ID_ENUMENTLABEL_PER_QUINTAL = "Per Quintal";
	public String ID_ENUMENTLABEL_PER_TONNE = "Per Tonne";
	public String ID_ENUMENTLABEL_PER_FT66 = "Per Foot";
	public String ID_ENUMENTLABEL_PER_POUND = "Per Pound";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_FIXEDPRICE. The two are separate fields and do not
	 * follow each other.
	 */
	public String ID_ENUMENTLABEL_FIXED_PRICE = "Fixed Price";
	public String ID_ENUMENTLABEL_PER_ANNUM = "Per Annum";
	public String ID_ENUMENTLABEL_PPP_MODEL = "PPP Model";
	public String ID_ENUMENTLABEL_PER_CUBIC_YARD = "Per Cubic Yard";
	public String ID_ENUMENTLABEL_FOR_EACH = "For Each";
	public String ID_ENUMENTLABEL_PER_BARREL = "Per Barrel";
	public String ID_ENUMENTLABEL_PER_PASSENGER = "Per Passenger";
	public String ID_ENUMENTLABEL_PER_SPACE = "Per Space";

	/**
	 * Each prompt text ends with a colon, unlike ID_PRMTEXT_VERSION and ID_PRMTEXT_SCENARIO
	 * further down, which carry none.
	 */
	public String ID_PRMTEXT_ENTER_VERSION07 = "Enter Version:";
	public String ID_PRMTEXT_ENTER_ENTITY07 = "Enter Entity:";
	public String ID_PRMTEXT_ENTER_PROJECT07 = "Enter Project:";
	public String ID_PRMTEXT_ENTER_SCENARIO07 = "Enter Scenario:";
	public String ID_PRMTEXT_ENTER_CURRENCY07 = "Enter Currency:";
	public String ID_PRMTEXT_ASSIGNMENT_END_DATE07 = "Assignment End Date:";
	public String ID_PRMTEXT_ASSIGNMENT_START_DATE07 = "Assignment Start Date:";
	public String ID_PRMTEXT_ALLOCATED_PERCENTAGE07 = "Allocated Percentage:";
	/**
	 * Keeps a space before the colon, as do the other prompts whose names end in _07. The prompts
	 * whose names end in 07 without the underscore have no space.
	 */
	public String ID_PRMTEXT_ASSIGNMENT_02PROJECT_DURATION01_02Y00N01_07 = "Assignment (Project Duration) (Y/N) :";
	public String ID_PRMTEXT_ASSET_DETAIL07 = "Asset Detail:";
	public String ID_PRMTEXT_ASSET_CAPACITY07 = "Asset Capacity:";
	public String ID_PRMTEXT_ASSET_ID07 = "Asset ID:";
	public String ID_PRMTEXT_ASSET_USAGE_PER_BASE_PERIOD07 = "Asset Usage per Base Period:";
	public String ID_PRMTEXT_CAPACITY_UOM07 = "Capacity UOM:";
	public String ID_PRMTEXT_COST_UOM07 = "Cost UOM:";
	public String ID_PRMTEXT_ENTER_STAGGERED_VALUE = "Enter Staggered Value:";
	public String ID_PRMTEXT_IN_SERVICE_DATE07 = "In Service Date:";
	public String ID_PRMTEXT_SPREAD_02Y00N01_07 = "Spread (Y/N) :";
	/**
	 * Unlike ID_PRMTEXT_CAPACITY_UOM07, this text has a space before the colon. Both fields exist,
	 * so the shown form depends on which name a caller reads.
	 */
	public String ID_PRMTEXT_CAPACITY_UOM_07 = "Capacity UOM :";
	/**
	 * Differs from ID_PRMTEXT_ASSET_CAPACITY07 only by the space before the colon. Edit both to
	 * keep the wording alike.
	 */
	public String ID_PRMTEXT_ASSET_CAPACITY_07 = "Asset Capacity :";
	
	public String ID_PRMTEXT_RESOURCE_ID07 = "Resource ID:";
	public String ID_PRMTEXT_UNITS_REQUIRED07 = "Units Required:";
	public String ID_PRMTEXT_CAR_NO6607= "Car Number:";
	public String ID_PRMTEXT_RESOURCE_CLASS07 = "Resource Class:";
	public String ID_PRMTEXT_SPREADING_LOGIC07 = "Spreading Logic:";
	public String ID_PRMTEXT_ASSET_CLASS_07 = "Asset Class :";
	/**
	 * Differs from ID_PRMTEXT_ASSET_DETAIL07 only by the space before the colon. Edit both to keep
	 * the wording alike.
	 */
	public String ID_PRMTEXT_ASSET_DETAIL_07 = "Asset Detail :";
	public String ID_PRMTEXT_PAYMENT_TIMING07 ="Payment Timing:";
	public String ID_PRMTEXT_ID07 ="ID:";
	public String ID_PRMTEXT_IMPLICIT_INTEREST_RATE07 ="Implicit Interest Rate:";
	public String ID_PRMTEXT_LEASE_PAYMENT07 ="Lease Payment:";
	public String ID_PRMTEXT_PURCHASE_PRICE_AT_END_OF_LEASE07 ="Purchase Price at End of Lease:";
	public String ID_PRMTEXT_DOWN_PAYMENT07 ="Down Payment:";
	public String ID_PRMTEXT_ASSET_VALUE_AT_START_OF_LEASE07 ="Asset Value at Start of Lease:";
	public String ID_PRMTEXT_SECOND_HAND_MARKET_VALUE_02SALVAGE_VALUE0107 = "Second hand market value (Salvage Value):";
	public String ID_PRMTEXT_OWNERSHIP_AFTER_LEASE_TERM07 = "Ownership After Lease Term:";
	public String ID_PRMTEXT_PAYMENT_FREQUENCY07 = "Payment Frequency:";
	public String ID_PRMTEXT_LEASE_DATE07 = "Lease Date:";
	public String ID_PRMTEXT_LEASE_TERM_02IN_YEARS0107 = "Lease Term (In Years):";
	public String ID_PRMTEXT_ASSET_AGE_AT_START_OF_LEASE_02YEARS0107 = "Asset Age at Start of Lease (In Years):";
	public String ID_PRMTEXT_MAJOR_ASSET_07 = "Major Asset :";
	public String ID_PRMTEXT_ASSET_CAPACITY_AFTER_IMPROVEMENT_07= "Asset Capacity after Improvement :" ;
	public String ID_PRMTEXT_MAPPED_ASSET_DETAIL07 = "Mapped Asset Detail:";
	public String ID_PRMTEXT_SOURCE_PROJECT07 = "Source Project:" ;
	public String ID_PRMTEXT_DEST_PROJECT07 = "Destination Project:" ;
	public String ID_PRMTEXT_SOURCE_ASSET_DETAIL07 = "Source Asset Detail:";
	public String ID_PRMTEXT_RECONCILED_ASSET_DETAIL07 = "Reconciled Asset Detail:";
	public String ID_PRMTEXT_PROJECT07 = "Project:";
	public String ID_PRMTEXT_NEW_ASSET_DETAIL07 = "New Asset Detail:";
	public String ID_PRMTEXT_RECONCILED_ASSET_CLASS07 = "Reconciled Asset Class:";
	public String ID_PRMTEXT_CIP_ASSET_DETAIL07= "CIP Asset Detail:";
	public String ID_PRMTEXT_CIP_ASSET_CLASS07= "CIP Asset Class:";
	public String ID_PRMTEXT_CAPITAL_PROJECT07= "Capital Project:";
	public String ID_PRMTEXT_DESTINATION_EXISTING_PROJECT07= "Destination Existing Project:";
	public String ID_PRMTEXT_SOURCE_NEW_PROJECT07= "Source New Project:";
	public String ID_PRMTEXT_LINE_ITEM07= "Line Item:";
	public String ID_PRMTEXT_ASSET_TO_BE_TRANSFERRED07= "Asset to be Transferred:";
	
	/**
	 * Bare member names with no colon, unlike the prompts above.
	 */
	public String ID_PRMTEXT_VERSION = "Version";
	public String ID_PRMTEXT_SCENARIO = "Scenario";
	
	/**
	 * The only form message here. It is a full sentence with its own closing period.
	 */
	public String ID_FORM_MSG_RIGHT22CLICK_AND_ADD_ASSETS = "Right-click and add assets.";
	/**
	 * Each error text is a complete sentence ending in a period and holds no placeholders. Any
	 * value to be shown with it, such as a unit count or date, has to be added around the text.
	 */
	public String ID_Err_THE_ASSET_UNITS_SPECIFIED_ARE_GREATER_THAN_THE_ASSET_UNITS_AVAILABLE_AT_THE_ENTITY = "The asset units specified exceed the asset units available for the entity.";
	public String ID_Err_ASSET_ASSIGNMENT_DATES_SHOULD_NOT_BE_ENTERED_IF_ASSIGNMENT_IS_SET_TO_THE_PROJECT_DURATION = "Asset assignment dates should not be entered if the assignment is set to the project duration.";
	/**
	 * Differs from the message below by "only" and a trailing period in the name. The two texts
	 * are distinct, so each can be edited without touching the other.
	 */
	public String ID_Err_PLEASE_ENTER_EITHER_ASSET_USAGE_ONLY_OR_ALLOCATED_PERCENTAGE_ONLY_ = "Enter either Asset Usage only or Allocated Percentage only.";
	public String ID_Err_PLEASE_ENTER_EITHER_ASSET_USAGE_OR_ALLOCATED_PERCENTAGE = "Enter either Asset Usage or Allocated Percentage.";
	/**
	 * As worded, the text excludes exactly 100%. An allocation of 100 falls outside what it asks
	 * for.
	 */
	public String ID_Err_PLEASE_ENTER_ALLOCATION_PERCENTAGE_BELOW_10033 = "Enter an allocation percentage that is less than 100%.";
	public String ID_Err_ASSET_USAGE_CANNOT_BE_GREATER_THAN_ASSET_CAPACITY = "Asset Usage cannot exceed Asset Capacity.";
	public String ID_Err_ASSET_USAGE_IN_HOURS_PER_MONTH_HAS_CROSSED_THE_LIMIT_OF_ASSET_CAPACITY = "Asset Usage in hours per month has surpassed the Asset Capacity limit.";
	public String ID_Err_ASSIGNMENT_START_DATE_CANNOT_BE_LESS_THAN_IN_SERVICE_DATE = "The Assignment Start Date cannot precede the In Service Date.";
	public String ID_Err_ASSET_ASSIGNMENT_START_DATE_CANNOT_BE_GREATER_THAN_ASSIGNMENT_END_DATE = "The Asset Assignment Start Date must precede the Assignment End Date.";
	public String ID_Err_ASSET_ASSIGNMENT_START_AND_END_DATE_MUST_BE_WITHIN_PROJECT_START_AND_END_DATE = "The Asset Assignment Start and End dates must occur within the Project Start and End dates.";
	public String ID_Err_THE_IN_SERVICE_DATE_FOR_THE_IMPROVEMENT_CANNOT_BE_LESS_THAN_THE_IN_SERVICE_DATE_FOR_THE_BASE_ = "The In Service Date for the improvement cannot precede the In Service Date for the Base Asset.";
	public String ID_Err_THE_PURCHASE_DATE_FOR_THE_IMPROVEMENT_CANNOT_BE_LESS_THAN_THE_PURCHASE_DATE_FOR_THE_BASE_ASSE = "The Purchase Date for the improvement cannot precede the Purchase Date for the Base Asset.";
	public String ID_Err_SALVAGE_VALUE_CANNOT_BE_GREATER_THAN_THE_ASSET_RATE66= "The Salvage Value cannot exceed the Asset Rate.";
	public String ID_Err_THE_RETIRE_DATE_FOR_AN_ASSET_SHOULD_BE_GREATER_THAN_THE_PURCHASE_DATE_FOR_THE_ASSET = "The Retire Date for an asset should be greater than the purchase date for the asset.";
	public String ID_Err_THE_RETIRE_DATE_FOR_AN_ASSET_SHOULD_BE_GREATER_THAN_THE_DELAYED_START_DATE_FOR_THE_ASSET = "The Retire Date for an asset should be greater than the delayed start date for the asset.";
	public String ID_Err_THE_ASSET_HAS_BEEN_TRANSFERRED_OUT_ALREADY = "The Asset has been transferred out already.";
        public String ID_Err_CAPITAL_PROJECT_IS_ALREADY_MAPPED_TO_A_CIP_ASSET66 = "The Capital Project is already mapped to a CIP Asset.";
	public String ID_Err_IN_SERVICE_DATE_CANNOT_BE_LESS_THAN_CONSTRUCTION_END_DATE= "The In Service date cannot precede the Construction End date.";
	public String ID_Err_THE_ASSET_HAS_BEEN_ASSIGNED_TO_A_PROJECT66_RELEASE_THE_ASSET_FROM_THE_PROJECT_BEFORE_RETIRING = "The asset has been assigned to a project. Unassign the asset from the project before retiring the asset.";
	public String ID_Err_THE_ASSET_HAS_BEEN_ASSIGNED_TO_A_PROJECT66_RELEASE_THE_ASSET_FROM_THE_PROJECT_BEFORE_TRANSFER = "The asset has been assigned to a project. Unassign the asset from the project before transferring the asset.";

}
