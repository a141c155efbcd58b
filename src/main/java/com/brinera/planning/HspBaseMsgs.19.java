package com.brinera.planning;

/**
 * Every field is a public, non-final instance field, so each object carries its own set and any
 * code holding the object can reassign an entry. A subclass constructor can also overwrite any
 * value. The literals are interned, so a new instance only adds references, not copies of the
 * text.
 */
public class HspBaseMsgs {

    /**
     * Fields starting with BR_PROMPT_ hold prompt captions. The numbered date prompts distinguish
     * two date inputs in one prompt set.
     */
    public String BR_PROMPT_APPROVE = "Approve";
	public String BR_PROMPT_APPROVEEMP = "Approve All Employees";
	public String BR_PROMPT_APPCOMMENTS = "Comments";
    public String BR_PROMPT_COMP_OPT_START_DATE = "Compensation Option Start Date";
    public String BR_PROMPT_COPY_POS_ATTRS_Y_N = "Copy Position Properties";
    public String BR_PROMPT_COPY_ADDL_EARN_Y_N = "Copy Additional Earning Elements";
    public String BR_PROMPT_COPY_ASSGN_Y_N = "Copy Assignments";
    public String BR_PROMPT_COPY_BENEFIT_Y_N = "Copy Benefit Elements";
    public String BR_PROMPT_COPY_DIST_Y_N = "Copy Allocations";
    public String BR_PROMPT_COPY_SAL_Y_N = "Copy Salary Elements";
    public String BR_PROMPT_COPY_TAX_Y_N = "Copy Tax Elements";
    public String BR_PROMPT_CUR_ELEM = "Current Budget Item";
    public String BR_PROMPT_EMP_STATUS = "Select Status";
    public String BR_PROMPT_POS_STATUS = "Position Status";
    public String BR_PROMPT_DATE = "Enter Date";
    public String BR_PROMPT_DATE1 = "Enter Date 1";
    public String BR_PROMPT_DATE2 = "Enter Date 2";
    public String BR_PROMPT_DIST_PERCENT = "Enter Allocation Percentage";
    public String BR_PROMPT_EFF_DATE = "Enter Effective Date";
    public String BR_PROMPT_EFF_START_DATE = "Enter Effective Start Date";
    public String BR_PROMPT_EFF_END_DATE = "Enter Effective End Date";
    public String BR_PROMPT_EMP_NAME = "Enter Employee Name";
    public String BR_PROMPT_EMP_NUM = "Enter Employee Number";
    public String BR_PROMPT_FTE = "Enter FTE";

    /**
     * LABEL_SCNAME_ values name screens, and LABEL_TAB_ values name tabs within them. Several
     * captions repeat across groups, and each copy must be edited separately.
     */
    public String LABEL_SCNAME_GRADE_DETAILS = "Grade Details";
    public String LABEL_SCNAME_GRADE_STEPS_SEQUENCE = "Grade Steps, Sequences or Values";
    public String LABEL_SCNAME_ELEMENT_DEFINITION = "Element Definition";
    public String LABEL_SCNAME_ELEMENT_DETAILS = "Element Details";
    public String LABEL_SCNAME_DETAILS = "Details";
    public String LABEL_SCNAME_DEFAULTS_SETUP = "Defaults Setup";
    public String LABEL_SCNAME_POSITION_DETAILS = "Position Details";
    public String LABEL_SCNAME_EMPLOYEE_DETAILS = "Employee Details";
    public String LABEL_SCNAME_JOB_DETAILS = "Job Details";
    public String LABEL_SCNAME_EXPENSE = "Expense";
    public String LABEL_SCNAME_ALLOCATION_SETUP = "Allocation Setup";
    public String LABEL_SCNAME_ALLOCATED_EXPENSE = "Allocated Expense";
	
    public String LABEL_TAB_OPTIONS = "Options";
    public String LABEL_TAB_ALLOCATIONS = "Allocations";
    public String LABEL_TAB_OTHER_COMPENSATION = "Other Compensation";
    public String LABEL_TAB_NATURAL_ACCOUNT = "Natural Account";
    public String LABEL_TAB_SAL_ALLOCATION_DETAILS = "Salary Allocation Details";
    public String LABEL_TAB_GENERAL = "General";
    public String LABEL_TAB_EMPLOYEE = "Employee";
    public String LABEL_TAB_FTE = "FTE";
    public String LABEL_TAB_STATUS_CHANGES = "Status Changes";
    public String LABEL_TAB_SALARY_GRADES = "Salary Grades";
    public String LABEL_TAB_ADDITIONAL_EARNINGS = "Additional Earnings";
    public String LABEL_TAB_BENEFITS = "Benefits";
    public String LABEL_TAB_TAX_DETAILS = "Tax Details";
    public String LABEL_TAB_TOTAL_POSITION = "Total Position";
    public String LABEL_TAB_VACANCY = "Vacancy";
    /**
     * This holds the same text as LABEL_SCNAME_POSITION_DETAILS but is an independent field. The
     * name is referenced exactly as spelled, so renaming it breaks every use.
     */
    public String LABEL_TAB_POSIITON_DETAILS = "Position Details";
    public String LABEL_TAB_POS_EMP_ASSIGN = "Position's Employee Assignments";
    public String LABEL_TAB_EMP_POS_ASSIGN = "Employee's Position Assignments";
    public String LABEL_TAB_EMP_ASSIGN_JOB = "Employees Assigned to Job";
    public String LABEL_TAB_JOB_ASSIGN_EMP = "Jobs Assigned to Employees";
    /**
     * These labels carry no TAB or SCNAME prefix even though they sit among the tab captions.
     */
    public String LABEL_OVERLAPPING_SALARY_GRADES = "Overlapping Salary Grades";
	public String LABEL_OVERLAPPING_OTHER_COMPENSATION_ELEMENTS = "Overlapping Other Compensation Elements";
	public String LABEL_OVERLAPPING_ALLOCATION_PERCENTAGES = "Overlapping Allocation Percentages";	
	public String LABEL_REQUIRED_ELEMENTS = "Required Elements";
	public String LABEL_TAB_ALL_JOBS = "All Jobs";
	public String LABEL_TAB_ACTIVATED_JOBS = "Activated Jobs";

    /**
     * MSG_ fields are full sentences shown to users. Many embed the recovery step after the error,
     * so the wording must still describe an action the user can actually take.
     */
    public String MSG_JOB_CODE_UNDER_TRANSFER = "You tried to terminate a Job Code that is pending transfer. You cannot terminate a job that is not associated with an entity. Transfer the Job Code into an entity, and try again.";

    public String MSG_POS_CANNOT_TRANSFER_IN = "You tried to transfer in a position that was already transferred out of the entity. You cannot transfer in a previously transferred out position.";

    /**
     * Several messages cover a position that is already transferred out: this one,
     * MSG_POS_ALREADY_TRANSFERRED_OUT and MSG_POS_TRANSFER_OUT. Each is its own field, so wording
     * changes must be made in each one that should change.
     */
    public String MSG_POS_UNDER_TRANSFER = "You tried to transfer out a position, in multiple entities, that was already transferred out.";

    public String MSG_POS_ALREADY_TRANSFERRED_OUT = "You cannot transfer a position that was transferred out.";

    public String MSG_POS_STATUS_CANNOT_CHANGE = "You cannot change the status of a position that is pending transfer.";

    /**
     * Only the message text states that the Option Start Date moves to the later of Hire Date and
     * Position Start Date. Nothing in this class performs that adjustment.
     */
    public String MSG_EFF_DATE_BEFORE_HIRE_DATE = "The Effective Start Date must occur after the Hire Date or Position Start Date. Option Start Date will be set to the Hire Date or Position Start Date, whichever occurs later.";

    public String MSG_JOBCODE_TERMINATED = "You cannot transfer a Job Code that was terminated, excluded from the budget, or inactivated.";

    /**
     * The text sends users to add members under the Element Changes parent of the Budget Item
     * dimension. It quotes that member name as users see it, so a renamed member leaves the
     * message pointing at the old name.
     */
    public String MSG_SAL_BUDGET_ITEM_UNAVAILABLE = "This action cannot be completed because there are no additional members in which to store new Grade Sequence or Step properties. Additional members must be added to the Budget Item dimension, under the Element Changes parent member. Have an administrator add new members and refresh the database, and try again.";

    public String MSG_SAL_NO_OPTION_VALUE = "The Option Value cannot be set because there is no Effective Date for the Grade Sequence or Step. Set the Effective Date, and try again.";

    public String MSG_SAL_OPT_DATE_LESS_THAN_ELM_START_DATE = "You cannot create the new Grade Sequence or Step because the Option Start Date precedes the Element Start Date. Correct either date, and try again.";

    public String MSG_SAL_NO_STEPS_SEQS = "Either the Grade does not have Steps or Sequence defined for the Effective Date, or there is no Effective Date for a Step or Sequence. Manually specify the Option Value and Option Override Value, and try again.";

    public String MSG_SAL_STEP_SEQ_ALREADY_EXISTS = "You specified a Grade Sequence, Step, or Value that already exists for the specified Effective Start Date. You cannot specify two Grade Sequences, Steps, or Values with the same Effective Start Date. Correct the information and try then again.";

    /**
     * Salary Grade Type Input and Grade Salary Basis Input are quoted as property names. The text
     * is only accurate while those properties carry these labels.
     */
    public String MSG_SAL_ELM_DEF_INCOMPLETE = "The Grade Sequence or Step cannot be added because the Element definition is incomplete. Specify the Element properties Salary Grade Type Input and Grade Salary Basis Input, and try again.";
    
    public String MSG_ASSIGNED_ALREADY_TO_POS = "The employee is already assigned to the same position.";		
	public String MSG_ASSIGNED_ALREADY_TO_JOB = "The employee is already assigned to the same jobcode.";	
    public String MSG_EMPJOB_CANNOT_TRANSFER_IN = "You tried to transfer in an employee or Job Code that was already transferred out of the entity. You cannot transfer in a previously transferred out employee or Job Code.";
	public String MSG_EMPPOS_CANNOT_TRANSFER_IN = "You tried to transfer in an employee or position that was already transferred out of the entity. You cannot transfer in a previously transferred out employee or position.";
	public String MSG_POS_TRANSFER_OUT = "You tried to transfer out a position that was already transferred out.";
	public String MSG_EMP_POS_ASSIGN_DATES = "Employee assignment effective date is beyond valid position dates. Correct the dates and assign the employee again.";

    public String MSG_TERM_JOB_TRANS = "You cannot terminate a job which is transferred out.";

    public String MSG_INVALID_JOB_TERM_EFFECT_DATE = "You tried to terminate a Job Code to which employees are assigned. Delete the employee assignments, or re-assign them to another Job Code, and try again.";

    public String MSG_INVALID_POS_TERM_DATE = "The Effective Date is either before the Position Start Date or the position has already been terminated.";

    public String MSG_INVALID_JOB_TERM_DATE = "The Effective date is either before the Job Code Start Date or the job code has already been terminated.";

    public String MSG_EMP_ASSIGN_JOB_EXCLUDED = "You tried to assign an Employee to a Job Code that was excluded from the budget. Include the Job Code in budget calculations, and try again.";

	public String MSG_RECONCILE_EMPLOYEE = "You cannot reconcile employees that have different values for Employee Type, Hiredate, Pay Type, FT/PT.";

	public String MSG_INVALID_ELE_OPTION = "You tried to apply a compensation element as an entity-specific default without first defining the required option, step, or sequence. To apply a salary grade default, define the appropriate step or sequence, and try again. To apply a non-salary compensation element such as a benefit, define an option, and try again.";

	public String MSG_INVALID_TGTPOS = "You tried to transfer an employee to a position that does not exist in the target entity. Transfer the position into the target entity and try again.";

	public String MSG_INVALID_TRANSFER = "You tried to transfer an employee or a position on same date as the Hire Date. Choose a later date and retry.";
	public String MSG_INVALID_JOBTRANSFER = "Transfer the employee or job code after the employee Hire Date or Job Code Start Date and before the employee or job code termination date.";
	public String MSG_INVALID_POSTRANSFER = "Transfer the position after the Position Start Date and before the Position End Date.";

	public String MSG_INVALID_TGTJOB = "You tried to transfer an employee to a job code that does not exist in the target entity. Activate the Job Code in the target entity and try again.";
	public String MSG_FTE_NEEDED = "You must specify an FTE for single incumbent and shared positions";

    /**
     * MSG_POS_EXCLUDED_2 below states the same rule in different words. Editing one does not
     * change the other.
     */
    public String MSG_EXCLUDE_POS_DATE = "You tried to exclude a position before the Position Start Date. Try again with a later date.";

    public String MSG_DELETE_POS = "You cannot delete the position because it was transferred across multiple entities.";

    public String MSG_POS_EXCLUDED_2 = "You cannot exclude the position before the Position Start Date.";

    public String MSG_ENTITY_DFLTS_NOT_FOUND = "You tried to define a position without specifying its type or start date. To create the position without this data, define position defaults at the entity level to specify a position type and start date.";

	/**
	 * The suffix alone tells these apart: the unsuffixed field is about a Position with assigned
	 * employees, and the field ending in 1 is about a Job Code.
	 */
	public String MSG_POS_JOBCODE_CANNNOT_TRANSFER = "You tried to transfer a Position to which employees are assigned. Terminate these employees or transfer them to another Position, and try again.";
	public String MSG_POS_JOBCODE_CANNNOT_TRANSFER1 = "You tried to transfer a Job Code to which employees are assigned. Terminate these employees or transfer them to another Job Code, and try again.";
	
	/**
	 * This names the New Employees parent of the Employees dimension, and MSG_ADD_FTE_ASSG_MEMB
	 * below names the FTE and Status Assignments parent. The same rule applies: the wording quotes
	 * member names.
	 */
	public String MSG_ADD_NEW_EMP_MEMBERS_EO = "A new hire cannot be assigned to the job code because there are no additional members to store the information. Contact the budget administrator to add members under the New Employees parent of the Employees dimension, and to refresh the database.";
	
	public String MSG_DEL_EMPLOYEE_EO = "Only new hires proposed during the current budget cycle can be deleted. Other employees have to be terminated or reassigned to another job code.";
	
	public String MSG_EMP_TRANS_PROCESS_EO = "This employee is in the process of transfer.  You cannot transfer into any other Job Code.";

	public String MSG_EMP_TRANSFER_OUT_2_EO = "This job code is already transferred out of this entity. Cannot do a transfer out again.";

	public String MSG_EMP_TRANS_OUT_EO = "The employee has already been transferred out of the source entity-job code intersection.";

	public String MSG_DEL_EMPPOS_ASSG = "You cannot delete a vacant assignment of a position.";
	
	public String MSG_JOB_CODE_ALREADY_TRANSFERRED = "You tried to exclude a Job Code that was transferred out of an entity. Activate the Job Code in the entity, and try again.";
	
	public String MSG_VAL_START_END_DATE = "Specify a Start Date that precedes the End Date.";

	public String MSG_ADD_FTE_ASSG_MEMB = "There are insufficient members under the FTE and Status Assignments parent member of the Budget Item Dimension. Have your Administrator create members in this location, and refresh the database.";

	public String MSG_EMP_ASSG_DATE_AFTER_TRNSFOUT = "This employee was already transferred out. Try again specifying an earlier transfer out date.";

	public String MSG_POS_ASSG_DATE_AFTER_TRNSFOUT = "This position was already transferred out. Try again specifying an earlier transfer out date.";
	
	public String MSG_COPY_POS_VAL = "Because the target position is not enabled for the entity,  you cannot copy the position's data.";

	public String MSG_REDUCE_PRPFTE_VAL = "The Proposed FTE cannot be less than the Existing FTE. Modify the Existing FTE, or enter a lower Proposed FTE.";

	public String MSG_REDUCE_APPFTE_VAL = "The Approved FTE cannot be less than the Existing FTE. Modify the Existing FTE, or enter a lower Approved FTE.";
		
	public String MSG_INVALID_EFF_DATE_VAL = "Specify an Effective Date that precedes the position's End Date or the employee's Termination Date.";	

	public String MSG_INVALID_EFF_DATE_VAL_EO = "Specify an Effective Date that precedes the Job End Date or the employee Termination Date.";

	public String MSG_INVALID_EFF_DATE_VAL_PO = "Specify an Effective Date that precedes the position End Date.";

	public String MSG_CHANGE_STATUS_REPLACEMENT_EMP = "Cannot process for Replacement Employees.";	

	public String MSG_CHANGE_STATUS_TBH_EMP = "Invalid status for a To Be Hired employee. Specify a status of Active or Inactive.";	

	public String MSG_TRANSFER_REPLACEMENT_EMP = "Cannot transfer Replacement Employees.";	

	public String MSG_TRANSFER_MATERNITY_LEAVE = "Cannot transfer employee on maternity leave.";

	public String MSG_TRANSFER_STD_LEAVE = "Cannot transfer employee on short term disability leave.";

	public String MSG_TERMINATE_MATERNITY_LEAVE = "Cannot terminate employee on maternity leave.";

	public String MSG_TERMINATE_STD_LEAVE = "Cannot terminate employee on short term disability leave.";	

	public String MSG_DEL_EMP_MATERNITY_LEAVE = "Cannot delete employee on maternity leave.";	

	public String MSG_DEL_EMP_STD_LEAVE = "Cannot delete employee on short term disability leave.";

	public String MSG_DEL_EMP_ASSG_MATERNITY_LEAVE = "Cannot delete assignments for employees on maternity leave.";

	public String MSG_DEL_EMP_ASSG_STD_LEAVE = "Cannot delete  assignments for employees on short term disability leave.";
	
	public String MSG_FILL_POS_NO_REPLACEMENT = "A Replacement Vacancy is unavailable for this position.";	

	public String MSG_FILL_POS_REDUCE_RFTE = "FTE cannot exceed the Minimum Replacement FTE.";	

	public String MSG_POS_TRFR_INVALID_TGTPOS = "To transfer the position to another entity, ensure that the selected position to transfer is the same as the target position in the other entity.";

	public String MSG_POS_TRFR_NONEXISTING_TGTPOS = "You tried to transfer an position that does not exist in the target entity. Reverse the position into the correct target entity .";
	
	/**
	 * The confirmation texts are phrased as questions, so each one needs a yes-or-no answer.
	 */
	public String MSG_CONFIRM_DEL_NATURAL_ACCOUNT = "Delete Natural Account?";
	public String MSG_CONFIRM_DEL_STEP_SEQ_VALUE = "Delete Salary Grade Steps, Sequences or Values?";
	public String MSG_CONFIRM_DEL_OTRCOMP_OPTION = "Delete Other Compensation Option?";
	public String MSG_CONFIRM_ALLOCATION = "Delete Allocation?";
	public String MSG_CONFIRM_EMP_ASSIGNMENT = "Delete this Employee Assignment?";
	public String MSG_CONFIRM_DELETE_EMPLOYEE = "Delete this Employee?";
	public String MSG_CONFIRM_TERMINATE_EMPLOYEE = "Terminate this Employee?";
	public String MSG_CONFIRM_DELETE_POSITION = "Delete this Position?";
	public String MSG_CONFIRM_POSITION_TRANSFER = "Do you want to transfer this position?";
	public String MSG_CONFIRM_POS_TRANSFER_OUT = "Do you want to transfer out this position?";
	public String MSG_CONFIRM_POS_TERMINATE = "Do you want to terminate this position?";
	public String MSG_CONFIRM_EMPASSIGN_TRANSFER = "Do you want to transfer this employee assignment?";
	public String MSG_CONFIRM_EMPASSIGN_TRS_OUT = "Do you want to transfer out this employee assignment?";
	public String MSG_CONFIRM_POS_BUDGET_EXCLUDE = "Do you want to exclude this position from Budget?";
	public String MSG_CONFIRM_JOB_TERMINATE = "Do you want to terminate this job?";

	/**
	 * These messages concern budget requests and recurring versus non-recurring requests. Several
	 * state a date limit tied to the request end date.
	 */
	public String MSG_INVALID_REQUEST = "Operation cannot succeed as position or employee is created after this request.";
	public String MSG_INVALID_REQUEST_DELETE = "Employee or Position can be deleted only from the request in which they are assigned.";	
	public String MSG_NEGATIVE_ALLOC = "This is a system generated record while modifying a request. Hence cannot be deleted";
	public String MSG_INVALID_REQUEST_MODIFY = "As the subsequent requests are having allocations, cannot modify or delete in this Request";
	public String MSG_INVALID_REQUEST_MODIFIED = "This allocation has been modified once. Further modifications are not allowed.";
	public String MSG_DP_JOB_DEFAULT_UBR = "Job defaults are to be added only at Unspecified Budget Request";

	public String MSG_ALLOCATION_REVERSE_TRANSFER = "Allocation details are specific to the entity and cannot be copied back. Please enter allocations after reversing the transfer.";
	public String MSG_INVALID_DATE_RANGE = "Business Rule End Date can not be less than Business Rule Start Date.";
	public String MSG_INVALID_NONRECURRING_YEAR = "Budget year for current request and the request in which the position/employee has been added do not match";
	/**
	 * These two messages use a typographic apostrophe rather than an ASCII one, so the source must
	 * be compiled with a matching encoding or the character is garbled in the shown text.
	 */
	public String MSG_NONREC_MODS = "In recurrent request modifications can’t be done for position/employee added in non-recurrent requests";
	public String MSG_HIREDATE_NONREC_EMP = "Employee assigned in a Non Recurring Request can’t have Hiredate greater than Request End Date";
	public String MSG_HIREDATE_NONREC_POS = "Position assigned in a Non Recurring Request can’t have position start Date greater than Request End Date";
	public String MSG_EFFDATE_NONREC = "Effective date should be in the year in which current non-recurring request is valid";
	public String MSG_INVALID_NONREC_TRANSFER = "In the current non recurring requests transfers are restricted for the positions created in recurring requests";
	public String MSG_INVALID_NONREC_TERMINATE = "In the current non recurring request Termination is restricted";
	/**
	 * Three messages state the date-order rule differently. This one and MSG_INVALID_DATE_RANGE
	 * accept equal start and end dates, while MSG_VAL_START_END_DATE asks for a start that
	 * strictly precedes the end. Keep each text in line with the check that shows it.
	 */
	public String MSG_ENDDATE_GRTR = "Effective start date should be lesser than or equal to effective end date";
	public String MSG_NONREC_TRANSFER_DATE = "Employee or Position assigned as part of Non recurring budget can only be transferred in a non recurring budget  with matching request end dates.";
	public String MSG_IVALID_NONREC_TRANSFER_DATE = "Transfer date can not be greater than current non recurring request end date";

	public String LABEL_ALLOCATION_DETAILS = "Modify Allocation Details";
	/**
	 * The field names refer to the allocation type, but each text rejects the other type's input.
	 * FLAT pairs with a percentage entered on a flat allocation, and PERCENT pairs with a flat
	 * amount entered on a percentage allocation.
	 */
	public String MSG_INVALID_FLAT_ALLOCATION = "Percentage Allocation is not valid for Flat Allocations";
	public String MSG_INVALID_PERCENT_ALLOCATION = "Allocated Flat Amount is not valid for Percentage Allocations";

	/**
	 * These prompts pair with MSG_EMPTY_PERCENT_ALLOCATION and MSG_EMPTY_FLAT_ALLOCATION. The
	 * allocation type decides which of BR_PROMPT_DIST_PERCENT and BR_PROMPT_DIST_FLAT must be
	 * filled.
	 */
	public String BR_PROMPT_ALLOCATION_TYPE = "Allocation Type";
	public String BR_PROMPT_DIST_FLAT = "Enter Allocated Flat Amount";

	/**
	 * Unlike the other labels, this value keeps an underscore in place of a space. Anything that
	 * compares against it as text must use that exact form.
	 */
	public String LABEL_ALLOCATION_OPTIONS = "Allocation_Options";
	public String LABEL_ELEMENT_PROFILE = "Element Profile";
	
	public String MSG_EMPTY_PERCENT_ALLOCATION = "Percentage Allocation must be specified for Percentage Allocation Assignments";
	public String MSG_EMPTY_FLAT_ALLOCATION = "Allocated Flat Amount must be specified for Flat Allocation Assignments";
	
	/**
	 * These repeat the text of LABEL_SCNAME_ALLOCATION_SETUP and LABEL_SCNAME_ALLOCATED_EXPENSE as
	 * separate fields. Editing one pair leaves the other unchanged.
	 */
	public String LABEL_ALLOCATION_SETUP = "Allocation Setup";
	public String LABEL_ALLOCATED_EXPENSE = "Allocated Expense";	
	public String LABEL_ELEMENT_ALLOCATION_DETAILS = "Allocation Details";
	
	/**
	 * These labels caption summary views. Some use "v/s" and others "vs", and each string is shown
	 * exactly as written.
	 */
	public String LABEL_COMPENSATION_YEARLY_TREND = "Compensation Expenses Yearly Trend";
	public String LABEL_COMPENSATION_BREAKUP = "Compensation Expenses Breakup";
	public String LABEL_ENT_COMPENSATION_EXPENSES = "Entity Compensation Expenses";
	public String LABEL_TOTAL_COMPENSATION_SAVINGS = "Total Compensation Savings";
	public String LABEL_FILLED_VACANT_COMPENSATION = "Filled v/s Vacant Compensation";
	public String LABEL_EXISTING_PROPOSED_EMPLOYEES = "Existing v/s Proposed Employees";
	public String LABEL_EXISTING_PROPOSED_POSITIONS = "Existing v/s Proposed Positions";
	public String LABEL_TOTAL_VACANCY = "Total Vacancy";
	public String LABEL_HEADCOUNT_TREND_ANALYSIS = "Headcount Trend Analysis";
	public String LABEL_VACANCY_EXISTING_PROPOSED_POSITIONS = "Vacancy - Existing v/s Proposed Positions";
	public String LABEL_HEADCOUNT_EXISTING_PROPOSED_POSITIONS = "Headcount - Existing v/s Proposed Positions";
	public String LABEL_COMPENSATION_STAGE_VARIANCE = "Compensation - Stage Variance";
	public String LABEL_COMPENSATION_SCENARIO_VARIANCE = "Compensation - Scenario Variance";
	public String LABEL_FTE_HEADCOUNT_STAGE_VARIANCE = "FTE & Headcount - Stage Variance";
	public String LABEL_FTE_HEADCOUNT_SCENARIO_VARIANCE = "FTE & Headcount - Scenario Variance";
	public String LABEL_FTE_CAPACITY_vs_ASSIGNED_FTE = "FTE Capacity vs Assigned FTE";
	public String LABEL_FTE_EXISTING_vs_NEW_EMPLOYEES = "FTE Existing vs New Employees";
   
}
