package com.brinera.planning;

/**
 * Holds user-facing message and label text as public, non-static, non-final String fields
 * initialised from literals. A caller needs an instance to read any of them, and any holder of an
 * instance can reassign a field for that instance only. The class has no methods and no logic of
 * its own.
 */
public class HspBaseMsgs {
	/**
	 * Where a message is split with "+", the pieces are joined with nothing between them. Each
	 * piece except the last ends with a space, so keep that space when rewording or the words run
	 * together.
	 */
	public String MSG_POSNTEXTS_TG_ENTITY = 
		"You tried to transfer an employee into a position that does not exist in the target entity. " +
		"Associate the position with the target entity, and try again.";
	/* Error messages */
	public String MSG_OPT_VAL_MANDATORY = "You must enter a value for Option Value.";

	/**
	 * This message and the next state one rule from the two sides, Payment Frequency and Payment
	 * Terms. Change both texts together so they stay in agreement.
	 */
	public String MSG_VAL_OTHER_COMPENSATION1 = "If the Payment Frequency is set to One-time Pay, then Payment Terms must be either Annually (Calendar Year) or Annually (Fiscal Year).";	
	public String MSG_VAL_OTHER_COMPENSATION2 = "If Payment Terms is anything other than Annually (Calendar Year) or Annually (Fiscal Year), then the Payment Frequency Input cannot be One-time Pay.";
	public String MSG_VAL_OTHER_COMPENSATION3 = "The Element is defined as Additional Earnings, but is not taxable. This Element will not be included in tax calculations.";	
	public String MSG_VAL_OTHER_COMPENSATION4 = "Taxes will not be computed on this overtime component because the Element is not taxable. Overtime expenses will not be included in tax calculations.";	
	public String MSG_VAL_OTHER_COMPENSATION5 = "Options Based is set to Yes, but no options have been defined.";	
	public String MSG_VAL_OTHER_COMPENSATION6 = "Maximum Value Type is specified, but no Maximum Value has been provided.";	
	public String MSG_VAL_OTHER_COMPENSATION7 = "Maximum Value is specified, but Maximum Value Type has not been specified.";	
	public String MSG_VAL_OTHER_COMPENSATION8 = "Follows Salary Allocation is set to Yes.  Unassigned segment information will be copied from position or employee allocation.";	
	public String MSG_VAL_OTHER_COMPENSATION9 = "Follows Salary Allocation is set to No, so the allocations should be provided for this element.";	
	public String MSG_VAL_OTHER_COMPENSATION10 = "Follows Salary Allocation is set to Allocate to Base Element, this is only valid for Benefits when Value Type Input is Percentage of Overall Earnings and Taxes when Value Type Input is Percentage of Taxable Earnings.";
	/**
	 * The "1 or less" in this text is a fixed number. Nothing here links it to a setting.
	 */
	public String MSG_VAL_SINGLE_INCUM_POS = "You cannot assign multiple employees to a single incumbent position. If an employee is already assigned, unassign or reassign them, and try again. If only one employee is assigned, ensure that they have an FTE of 1 or less.";	
	public String MSG_VAL_ASSIGNED_FTE = "The Assigned FTE for this position cannot exceed the Total FTE for the position.";	
	/**
	 * The limit of 2 is fixed text, not read from a setting here. A different limit needs this
	 * string edited as well.
	 */
	public String MSG_VAL_TOTAL_EMP_FTE_WARN = "The Total FTE for an employee cannot exceed 2."; 		
	public String MSG_VAL_REQUIRED_ELEM_ASSIGN = "Not all required Elements have been assigned.";	
	public String MSG_VAL_MISSING_SAL_GRADE_ASSIGN = "The Salary Grade information is missing.";	
	public String MSG_VAL_ALLOW_OVERRIDE = "The Option Value and the Override Option Value must be the same when Allow Override is set to No.";	
	public String MSG_VAL_POS_APPROVAL_STATUS = "This position is not approved.";	
	public String MSG_VAL_EMP_APPROVAL_STATUS = "This employee is not approved.";	
	public String MSG_VAL_POSNAME_UNIQUE = "This Position Name is not unique.";	
	public String MSG_VAL_POSNAME_MANDATORY = "You must provide a Position Name.";	
	public String MSG_VAL_POSNUM_MANDATORY = "You must enter a Position Number.";	
	public String MSG_VAL_EMPNUM_UNIQUE = "This Employee Number is not unique.";	
	public String MSG_VAL_EMPNUM_MANDATORY = "You must enter an Employee Number.";	
	public String MSG_VAL_MISSING_DISTRIBUTIONS = "No allocation rules are defined, the compensation costs cannot be allocated to General Ledger accounts.";	
	/**
	 * Both this message and MSG_DIST_TOTAL_PERCENTAGE_VAL name 100 as the allocation total. Keep
	 * the two numbers the same if either is reworded.
	 */
	public String MSG_VAL_DIST_PERCENTAGE = "The allocations do not total to 100 percent for the given period. Adjust the allocation percentages to total to 100.";	
	public String MSG_VAL_SALARY_BASIS = "The grade's Salary Basis does not match the position's Salary Basis.";	
	public String MSG_VAL_NONEXEMP_EMP = "Non-exempt temporary employees must be assigned to non-taxable Salary Grades.";	
	public String MSG_OPT_OVERRIDE_VAL_MANDATORY = "You must provide an Option Override Value.";
			
	public String MSG_VAL_MISSING_REV_JUSTIFICATION = "You must provide a Revision Justification.";	
	public String MSG_VAL_MISSING_JOB = "You must select a Job.";	
	public String MSG_VAL_MSSING_POS_START_DATE = "You must specify a Position Start Date.";	
	public String MSG_VAL_MISSING_HIRE_DATE = "You must specify a Hire Date.";	
	public String MSG_VAL_OVERTIME_HOURS_MISSING = "Overtime expense cannot be calculated for the employee because Overtime Hours are missing.";	
	public String MSG_VAL_MISSING_ANNL_SALARY_SPREAD = "You must specify Annual Salary Spread if the Salary Basis is set to Annual.";	
	public String MSG_VAL_MISSING_MONTHLY_SPREAD_FACTOR = "The annual salary cannot be spread. You must specify the Monthly Spread Factor.";	
	public String MSG_VAL_ELEMENT_OVERLAP = "No two element options should overlap for any period and year. Please correct the element option start and end dates.";	
	public String MSG_VAL_TOTAL_FTE_MANDATORY = "You must provide Total FTE.";	
	public String MSG_VAL_SALARY_BASIS_POSITION_MANDATORY = "You must provide a Salary Basis to this Position.";	
	public String MSG_VAL_SALARY_BASIS_MANDATORY = "You must provide a Salary Basis.";	
	public String MSG_VAL_POSITION_TYPE_MANDATORY = "You must provide a Position Type.";	
	public String MSG_VAL_OPTION_START_DATE_MANDATORY = "You must provide Option Start Date.";	
	public String MSG_VAL_GRADE_SEQUENCE_MANDATORY = "You must provide a Grade Sequence.";
	public String MSG_VAL_EARNING_TYPE_INPUT_ADDITIONAL = "Earning Type Input can only be selected if Element is defined as Additional Earnings.";
	public String MSG_VAL_VALUE_TYPE_INPUT_PERCENTAGE = "If Value Type Input is set to Percentage of Taxable Earnings, then the Element should be defined as Employer-paid Taxes.";
	
	public String MSG_VALUE_MANDATORY = "You must provide a value.";
	
	public String MSG_ADD_ELEMENT_CHG_MEMB = "This action cannot be completed because there are no additional members under Element Changes to store new element option properties. Additional members must be added to the Budget Item dimension, under the Element Changes parent member. Contact the budget administrator to add new members and to refresh the database.";	
	public String MSG_OPT_BASED_IGNORED = "An option has been specified, but will be ignored because Option Based is set to No.";	
	public String MSG_GRADE_TYPE_INPUT = "The Grade Sequence or Step cannot be added because the Element definition does not match the Salary Grade Type Input. For example, if the Salary Grade Type Input is set to Value-based, then the Element definition must specify a value. Correct the Grade Sequence or Step definition and try again.";	
	public String MSG_OPT_TABLE_EMPTY = "The Option Value cannot be set because no data exists in the options table for the given effective date.";	
	public String MSG_ADD_NEW_POS_MEMBERS = "New positions cannot be added because there are no additional members to store the information. Contact the budget administrator to add more members under the New Position parent member of the Position dimension and to refresh the database. Then you can add new positions.";	
	public String MSG_ADD_NEW_EMP_MEMBERS = "A new hire cannot be assigned to a TBH position because there are no additional members to store the information. Contact the budget administrator to add members under the New Employees parent of the Employees dimension, and to refresh the database. Then you can assign a new hire.";	
	public String MSG_ADD_DIST_MEMBERS = "A new distribution cannot be added because there are no additional members to store the information. Contact the budget administrator to add Distribution members in the Budget Item dimension and to refresh the database. Then you can add new distributions.";	
	public String MSG_OPT_START_DATE_VAL = "A new option cannot be created because the Option Start Date cannot precede the Element Start Date.";	
	/**
	 * This line declares two fields, MSG_NO_DATA_OPT_TABLE and MSG_ELM_OPT_DATA_EXISTS. A search
	 * that reads only the first declaration on each line will miss the second.
	 */
	public String MSG_NO_DATA_OPT_TABLE = "The Grade does not have steps or sequence defined for the effective date, or the Option tables has no data for the effective date. The Option Value and Option Override Value must be set manually.";	public String MSG_ELM_OPT_DATA_EXISTS = "An Element Option already exists for the given effective start date.";
	public String MSG_MISSING_ELEM_DEF = "The option cannot be added because the Element definition is incomplete. Specify the Element properties Options Based, Payment Terms Input, Value Type Input, Follows Salary Allocation, and try again.";
	public String MSG_INVALID_OPT_EFF_DATE = "The specified Effective Start Date precedes the Hire Date or the Position Start Date, so the system is setting the Option Start Date to the Hire Date or the Position Start Date, whichever occurs later.";	
	public String MSG_OPT_VALUE_NOT_FOUND = "The Option Effective Start Date does not occur between existing option date ranges. The Option Value must be set manually.";	
	public String MSG_DIVISION_BY_ZERO = "You have specified zero as the Divide Operator. Re-enter the value as a number other than zero.";
	public String MSG_POS_NAME_UPD_INFO = "Please update the position name for the following positions: 'Posx, Posy, Posz'";
	public String MSG_INVALID_EMP_TERM_EFFECT_DATE = "The Effective Date occurs either before the Hire Date or the employee has been terminated.";
	public String MSG_INVALID_POS_TERM_EFFECT_DATE = "The position cannot be terminated because one or more employees are assigned to the position. Transfer the employees to other positions or terminate the employees before terminating the position.";
	public String MSG_INVALID_TERM_EFFECTIVE_DATE = "The Effective Date occurs either before the Position Start Date, or the Position has already been terminated.";
	
	public String MSG_CALC_POS_COST_INFO = "Recalculate the position cost to see the impact of the change.";
	public String MSG_DEL_POSITION = "The position cannot be deleted because one or more employees are assigned to the position. Transfer the employees to other positions or terminate the employees before terminating the position.";
	
	public String MSG_DEL_EMPLOYEE = "Only new hires proposed during the current budget cycle can be deleted. Other employees have to be terminated or reassigned to another position.";		
	public String MSG_MISSING_GRADE_TYPE_INPUT = "Steps or Sequences cannot be created. Define the Grade Type Input and try again.";	
	public String MSG_MISSING_OPT_BASED_VALUE = "The Option cannot be created. Set a value for Option Based and try again.";
	public String MSG_POS_DEFAULT_EXISTS = "Defaults for the given combination already exists.";
	public String MSG_DIST_TOTAL_PERCENTAGE_VAL = "The total percentage across all allocations cannot exceed 100. Adjust the allocation percentages so they total 100.";	
	/**
	 * Close in wording to MSG_OPT_VALUE_NOT_FOUND, but this text asks for the Option Value
	 * Override rather than the Option Value. Choose by that difference.
	 */
	public String MSG_NO_DATA_OPT_TABLE_EFF_DATE = "Option Effective Start Date does not fall in between existing option date ranges. Option Value Override must be entered.";
	
	public String MSG_LAST_SAL_GRADE = "You cannot delete the salary assignment because at least one assignment must apply.";	
	public String MSG_NEG_AVAILABLE_FTE = "The Available FTE for the position is less than the proposed FTE for all employees in this position.";	
	public String MSG_NEG_AVAILABLE_FTE_JOB = "The FTE Capacity for the job is less than the proposed FTE for all employees in this job.";	
	/**
	 * The trailing underscore is part of the field name, and callers must use it exactly.
	 */
	public String MSG_ONLY_ONE_EMP_ASSIGN_ = "You can assign only one employee to a Single Incumbent position.";
	public String MSG_TERM_POS = "You cannot assign an employee to a position that has been terminated.";
	public String MSG_TERM_JOB = "You cannot assign an employee to a job that has been terminated.";
	public String MSG_TERMINATED_EMPLOYEE = "You cannot assign a terminated employee.";
	public String MSG_VALID_STATUS_JOB = "This is not a valid status for the job. You cannot change the job's status.";
	public String MSG_VALID_STATUS_POS = "This is not a valid status for the position. You cannot change the position's status.";
	public String MSG_POS_APPROVAL = "Approved FTE is greater than the proposed FTE. Increase the proposed FTE before approving a higher value for Approved FTE."; 

	
	
	/**
	 * This name and LABEL_PROCESS_MANAGEMENT_EMAIL_NOTIFICATION below differ only in "MGMT" versus
	 * "MANAGEMENT", yet they hold different labels. Check which one a caller reads before editing
	 * either.
	 */
	public String LABEL_PROCESS_MGMT_EMAIL_NOTIFICATION = "Process Management Notification";
	/**
	 * The field name is spelled as shown and has to be referenced with that spelling.
	 */
	public String LABEL_TASKLIST_EMAIL_NOTOFICATION = "Task List Notification";
	
	public String LABEL_PROCESS_MANAGEMENT_EMAIL_NOTIFICATION ="Approvals Notification";
	
	/**
	 * MSG_APPROVAL_ACTION holds identical text. The two are separate fields, so editing one leaves
	 * the other unchanged.
	 */
	public String MSG_EMP_MISMATCH = "Approval action performed for the position only. Please check the employees for any mismatch.";
	
	
	public String MSG_EMP_TRANS_OUT = "The employee has already been transferred out of the source " +
		"entity-position intersection.";	
	
	/**
	 * This is the entity-job counterpart of MSG_EMP_TRANS_OUT above. The "_2" variant that follows
	 * covers a transfer into the generic entity and adds that termination is refused.
	 */
	public String MSG_EMP_JOB_TRANS_OUT = "The employee has already been transferred out of the source " +
	"entity-job intersection.";	
	
	public String MSG_EMP_JOB_TRANS_OUT_2 = "The employee has already been transferred out into " +
	"generic entity. You cannot terminate this employee.";	
	
	/**
	 * MSG_EMP_TRANSFER_OUT_1 carries nearly the same sentence with different capitalisation. They
	 * are independent values.
	 */
	public String MSG_EMP_TRANS_PROCESS = "This employee is in the process of transfer. You cannot transfer into any other position.";   	 
	public String MSG_POS_EXCLUDED = "The position cannot be excluded because there are employee(s) assigned to this position. Transfer the employee(s) to a different position or terminate the employee(s) before excluding the position.";	 			    	 
	public String MSG_JOB_EXCLUDED = "The job cannot be excluded because there are employee(s) assigned to this job. Transfer the employee(s) to a different job or terminate the employee(s) before excluding the job.";	 
	/**
	 * The numbered MSG_JOB_EXCLUDED / MSG_POS_EXCLUDED variants each cover a different reason
	 * exclusion is refused. The job and position fields with the same number hold parallel text.
	 */
	public String MSG_JOB_EXCLUDED_2 = "You cannot exclude a job which is not started yet.";
	public String MSG_JOB_EXCLUDED_3 = "You cannot exclude a job that has been terminated.";
	public String MSG_POS_EXCLUDED_3 = "You cannot exclude a position that has been terminated.";
	public String MSG_JOB_EXCLUDED_4 = "You cannot exclude a job thas has already been transferred out of this entity.";	 			    	
	public String MSG_POS_EXCLUDED_4 = "You cannot exclude a position thas has already been transferred out of this entity.";	 
	public String MSG_EFFECT_DATE_OR_POS = "The Effective date is either before the Position Start Date or Position has already been excluded.";
	public String MSG_ASSIGN_DATES = "Assignment Dates are falling beyond valid position dates. Correct the dates and spread to period again.";	
	public String MSG_ASSIGN_JOB_DATES = "Assignment Dates are falling beyond valid job dates. Correct the dates and spread to period again.";	
	public String MSG_EMP_JOB_ASSIGN_DATES = "Employee assignment effective date is falling beyond valid job dates. Correct the dates and assign the employee again.";
	public String MSG_TERM_POS_TRANS = "You cannot terminate a position which is transferred out already.";
	public String MSG_ACTIVE_POS_TRANS = "Position cannot be transferred when there are active employees assigned to the position.";
	public String MSG_TRANS_POS = "You cannot assign an employee to a position which has been transferred.";
	public String MSG_ASSIGN_EMP_JOB = "You cannot assign an employee to a job which has not been activated yet.";
	public String MSG_INVALID_ASSIGN_EMP_JOB = "Employee assignment need to be done through Budget Request UI Only.";
	public String MSG_EXCLUDE_BUDGET_POS = "You cannot assign an employee to a position which has been excluded from budget.";
	
	public String MSG_JOB_ACTIVE = "The job code has already been activated for this entity.";
	public String MSG_JOB_ACTIVE_2 = "You can activate a job code only after Job Code Start Date and before Job Code End Date.";
	public String MSG_OPT_EFFECT_DATE = "All the existing options that have effective start date as Option Start Date won't be considered for the operation. They will exist as is.";
	public String MSG_POS_SAME = "Source and Target Positions should not be same.";
	public String MSG_REVISION_CREATE = "No data exists in the Baseline Revision.";
	public String MSG_REVISION_CREATE_MEMBERS = "This action cannot be completed because there are no additional members under Revisions. Additional members must be added to the Version dimension, under the Revisions parent member. Contact the budget administrator to add new members and to refresh the database.";

    /**
     * Nearly the same text as MSG_EMP_TRANS_PROCESS. Keep them aligned if the wording matters to
     * users.
     */
    public String MSG_EMP_TRANSFER_OUT_1 = "This Employee is in process of transfer. You cannot transfer into any other position.";
	public String MSG_EMP_TRANSFER_OUT_2 = "This Position is already transferred out of this entity. You cannot do a transfer out again.";
	public String MSG_POS_TRANSFER = "This Position is either terminated, inactivated or excluded from budget and hence cannot be transferred.";	
	public String MSG_POS_TRANSFER_1 = "You tried to transfer a position to which employees " +
		"are assigned. Reassign or terminate the employees, and try again.";
	/**
	 * The value begins with a space, and that space is part of the string wherever it is shown or
	 * concatenated.
	 */
	public String MSG_EMPPOS_TRANSFER_OUT_2 = " This employee is already transferred out of this entity. You cannot transfer out again.";
	public String MSG_JOB_TRANSFER = "This Job is either terminated, inactivated or excluded from budget and hence cannot be transferred.";
	public String MSG_TBH_TRANSFER = "To Be Hired employee(s) can not be transferred.";
	public String MSG_PREVENT_JOB_TRANSFER = "The Job cannot be transferred because there are employee(s) assigned to the Job. Transfer the employee(s) to a different Job or terminate the employee(s) before transferring the Job.";
	public String MSG_PREVENT_EMPPOS_TRANSFER = "This employee is in the process of transfer. You cannot do a transfer out for any other position.";
	public String MSG_PREVENT_EMP_TRANSFER = "This employee is in the process of transfer. You cannot do a transfer out for any other job.";
	
	public String MSG_TERM_EMP_TRANS = "You cannot terminate an employee which is already transferred out.";
	public String MSG_NEW_POS_DELETE = "Only new positions proposed during the current budget cycle can be deleted. Other positions will have to be terminated or re-assigned to a different entity.";
	public String MSG_REVERSE_TRANSFER = "No transfer was performed for you to reverse.";
	public String MSG_PARTITION_SAVED = "Partition saved.";
	public String MSG_PARTITION_NO_ISSUES = "No issues found.";
	public String MSG_PARTITION_REFRESHED = "Updated data in partition successfully refreshed.";
	public String LABEL_PARTITIONS = "Partitions";
	public String MSG_PART_SPECIFY_SRC_PLAN = "Specify a source plan, on connection tab.";
	public String MSG_PART_NO_SRC_DIMS = "Cannot retrieve source dimensions.";
	public String MSG_PART_SPECIFY_TGT_APP = "Specify a target application, on connection tab.";
	public String MSG_PART_SPECIFY_TGT_PLAN = "Specify a target plan, on connection tab.";
	public String MSG_PART_NO_TGT_DIMS = "Cannot retrieve target dimensions.";

	public String MSG_EFFDATE_PSD_AD = "You must enter an Effective Date when search criteria is based " +
			"on Position Start Date or Adjustment Date.";
	public String MSG_EFFDATE_JSD_HD_AD = "You must enter an Effective Date when search criteria is based " +
		"on Job Start Date, Hire Date or Adjustment Date.";
	/**
	 * Identical text to MSG_EMP_MISMATCH. This field can change without affecting that one.
	 */
	public String MSG_APPROVAL_ACTION = "Approval action performed for the position only. " +
		"Please check the employees for any mismatch.";
	public String MSG_EMP_ALREADY_TRANSFERRED = "You tried to transfer out an employee that was " +
	"already transferred out of the same position or entity.";
	public String MSG_EMP_UNDER_TRANSFER = "You tried to transfer out an employee whose  transfer " +
		"is pending. Complete the transfer and try again.";
	public String MSG_POSITION_CANNOT_EXCLUDE = "You tried to exclude a position to which employees " +
		"are assigned. Transfer out these employees and reassign them, or terminate them, and try again.";
	public String MSG_EFF_DATE_BEFORE_POS_DATE = "You tried to exclude a position already excluded " +
		"from the budget, or that has an Effective Date that precedes its Start Date. Change " +
		"either date, and try again.";	
	/**
	 * %DIM_NAME% is kept as literal text in the value. Whatever displays this message has to put a
	 * dimension name in its place, so the token's exact spelling has to stay as it is.
	 */
	public String MSG_ASSGN_DATE_BEYOND_POS_DATE = "Assignment Dates falling beyond valid " +
		"%DIM_NAME% dates.";
	/**
	 * The text of this field is about terminating a position that is pending transfer. Pick
	 * between this field and the next by their text rather than by their names.
	 */
	public String MSG_CANNOT_TRANSFER_POS = "You tried to terminate a position that is " +
		"pending transfer.";
	/**
	 * The text of this field is about transferring a position that has active employees.
	 */
	public String MSG_CANNOT_TERMINATE_POS = "You tried to transfer a position that has active " +
		"employees assigned to it. Reassign these employees, and try again.";
	public String MSG_EMP_ASSIGN_POS_TRANSFER = "You cannot  assign an employee to a " +
		"position that is pending transfer.";
	public String MSG_EMP_ASSIGN_POS_EXCLUDED = "You tried to assign an employee to a " +
		"position that was excluded from the budget. Include the position in budget " +
		"calculations, and try again.";
	public String MSG_JOB_STATUS = "The job is already active.";
	public String MSG_EFF_DATE_SAME_AS_OPT_DATE = "You specified an Effective Start Date for an " +
		"option that is also the Start Date of another option. Two options cannot have the same " +
		"Start Date. Specify different Start Dates, and try again.";
	public String MSG_SRC_TARGET_POS = "The position cannot be copied because you specified the " +
		"same name for the Source Position and the Target Position. The Target Position cannot be " +
		"the same as the Source Position. Specify a unique name for the Target or Source Position " +
		"and try again.";
	/**
	 * This is a shorter form of the approval message in MSG_EMP_MISMATCH and MSG_APPROVAL_ACTION.
	 * It is a separate value and has different wording.
	 */
	public String MSG_APPROVE_POS = "Approved for this position, check employees in case of mismatch";
	
	public String MSG_JOB_INACTIVE = "You tried to activate a Job Code that was inactivated.";
		
	public String MSG_POS_TERMINATED = "You tried to exclude a position that is already terminated. " +
		"You cannot exclude a position that has already been terminated.";
	public String MSG_POS_NOT_STARTED = "You tried to exclude an inactive position. Activate the " +
		"position, and try again.";	
	
	/**
	 * This text and MSG_RECALC_BUDGET both name the Calculate Compensation Budget action. Rename
	 * the action in both if it changes.
	 */
	public String MSG_RECALC_BUDGET_ON_REV_NUMS = "Click the Calculate Compensation Budget task to recalculate the budget.";
	
	public String MSG_RECALC_BUDGET = "Recalculate the budget expenses to reflect your changes. Right-click and " +
		"then select Calculate Compensation Budget.";
	
	public String MSG_TBH_CANNOT_TRANSFER = "To Be Hired employee(s) can not be transferred across entities.";

	/**
	 * This is the Position form. MSG_FTE_LESS_THAN_PROPOSED_FTE holds the same sentences with Job
	 * Code in place of Position.
	 */
	public String MSG_AVAILABLE_FTE_LESS_THAN_PROPOSED_FTE = 
		"The Available FTE for the Position is less than the Proposed FTE for the employee assignment. " +
		"The Available FTE must be equal to or greater than the Proposed FTE for employee assignments. " +
		"Unassign employees or reduce the FTE across all employees for the Position, and try again.";
	
	/**
	 * The field without a suffix names the Position. The "1" variant below names the Job Code. The
	 * same pairing holds for MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE and its "1" variant.
	 */
	public String MSG_EFF_DATE_LESS_THAN_POS_JOBCODE_START_DATE = 
		"You specified an Effective Date for termination that occurs before the Position's Start Date or Position's End Date.";
	
	public String MSG_EFF_DATE_LESS_THAN_POS_JOBCODE_START_DATE1 = 
		"You specified an Effective Date for termination that occurs before the Job Code's Start Date or Job Code's End Date.";
	
	public String MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE = 
		"The employee is already assigned to the Position.";
	
	public String MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE1 = 
		"The employee is already assigned to the Job Code.";
	
	/**
	 * The Job Code counterpart of MSG_AVAILABLE_FTE_LESS_THAN_PROPOSED_FTE. Edit both when the FTE
	 * rule wording changes.
	 */
	public String MSG_FTE_LESS_THAN_PROPOSED_FTE = 
		"The Available FTE for the Job Code is less than the Proposed FTE for the employee assignment. " +
		"The Available FTE must be equal to or greater than the Proposed FTE for employee assignments. " +
		"Unassign employees or reduce the FTE across all employees for the Job Code, and try again.";
	
	/**
	 * The three-N spelling in the name is the actual identifier, and callers must reference it
	 * exactly as written.
	 */
	public String MSG_JOBCODE_CANNNOT_EXCLUDE = 
		"You tried to exclude a job to which employees " +
		"are assigned. Terminate the employees or re-assign them to another job during the period, and then  " +
		"try again.";
}
