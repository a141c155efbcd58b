package com.brinera.planning.smartview;

/**
 * Static class containing the error codes that
 * the SmartView functions could throw.
 */
public class SVErrorCodes {
	
	/**
	 * Wraps an HSP exception and returns the
	 * HSP Error code.
	 */
	public static final int E_SV_HSP_ERROR	= 1000;
	
	/**
	 * Invalid xml.
	 */
	public static final int E_SV_NOT_VALID_XML = 10005;

	
	/**
	 * Authentication failed.
	 */
	public static final int E_SV_AUTHENTICATION_FAIL = 20002;
	
	/**
	 * The application specified in the URL does not exist.
	 */
	public static final int E_SV_INVALID_APP = 20003;
	
	/**
	 * Invalid login.
	 */
	public static final int E_SV_INVALID_LOGIN = 20001;
	
	/**
	 * Invalid Session.
	 */
	public static final int E_SV_INVALID_SESSION = 10001;
	
	/**
	 * Invalid SmartView Token.
	 */
	public static final int E_SV_INVALID_SSO_TOKEN = 4995;
	
	/**
	 * Invalid Member.
	 */
	public static final int E_SV_INVALID_MEMBER = 4996;
	/**
	 * Invalid Dimension.
	 */
	public static final int E_SV_INVALID_DIMENSION = 4997;
	
	/**
	 * Invalid cube.
	 */
	public static final int E_SV_INVALID_CUBE = 49998;
	
	/**
	 * Invalid calculation
	 */
	public static final int E_SV_INVALID_CALC = 49999;
	
	/**
	 * Invalid app, version isnt supported.
	 */
	public static final int E_SV_INVALID_APP_VERSION = 20004;
	
	// ///////////////////////////
	//
	// Task list specified error codes.
	//
	// //////////////////////////

	/**
	 * Error used when the task list doesnt exist
	 */
	public static final int E_SV_INVALID_TASKLIST	= 50000;
	
	/**
	 * Invalid task
	 */
	public static final int E_SV_INVALID_TASK		= 50001;
	
	/**
	 * Invalid Form
	 */
	public static final int E_SV_INVALID_FORM = 60000;

	/**
	 * Invalid Task List Operation
	 */
	public static final int E_SV_INVALID_TASK_OPERARION = 50002;
	
	/**
	 * Invalid Alias Table
	 */
	public static final int E_SV_INVALID_ALIAS_TABLE = 50003;

    // ///////////////////////////
    //
    // Task details screen.
    //
    // //////////////////////////

    /**
     * Error used to throw an error when the user tries to generate a report
     * without selecting a report
     */
    public static final int E_SV_TASK_LIST_REPORT_NOT_SELECTED = 50020;

    /**
     * Error used to throw an error when the user tries to generate a report
     * without selecting an User
     */
    public static final int E_SV_TASK_LIST_REPORT_USER_NOT_SELECTED = 50021;

    /**
     * Failed to generate PDF Report
     */
    public static final int E_SV_FAILED_GENERATE_PDF_REPORT = 50022;

    /**
     * Failed to generate Excel Report
     */
    public static final int E_SV_FAILED_GENERATE_XLS_REPORT = 50023;

    /**
     * Invalid Task List Name
     */
    public static final int E_SV_INVALID_TASK_LIST_NAME = 50024;

    /**
     * Invalid Task Name
     */
    public static final int E_SV_INVALID_TASK_NAME = 50025;

    /**
     * Task List does not exist
     */
    public static final int E_SV_TASK_LIST_DOES_NOT_EXIST = 50026;

    /**
     * Task does not exist
     */
    public static final int E_SV_TASK_DOES_NOT_EXIST = 50027;

	// ///////////////////////////
	//
	// Process management error codes.
	//
	// //////////////////////////
	
	/**
	 * Illegal PM Action
	 */
	public static final int E_SV_ILLEGAL_PM_ACTION = 50004;
	
	/**
	 * Error thrown when user specifies invalid PM owner
	 */
	public static final int E_SV_INVALID_PM_OWNER	= 50005;

	/**
	 * Invalid PM Action
	 */
	public static final int E_SV_INAVLID_PM_ACTION = 5006;

	/**
	 * Error thrown when user specifies an invalid user
	 */
	public static final int E_SV_INVALID_USER = 50007;
	
	/**
	 * Error thrown when user enters too long an annotation contents
	 */
	public static final int E_SV_ANNOTATION_CONTENTS_TOO_LONG = 50008;
	
	/**
	 * Error thrown when user enters too long an annotation title
	 */
	public static final int E_SV_ANNOTATION_TITLE_TOO_LONG = 50009;
	
	/**
	 * Error thrown by the PM module when it cant save an annotation
	 */
	public static final int E_SV_CANT_SAVE_ANN = 50010;
	
	/**
	 * Error thrown when user enters an invalid annotation title
	 */
	public static final int E_SV_ANNOTATION_INVALID_TITLE = 50011;
		
    /**
     * 
     * Attempted to save a null planning unit
     * 
     */
    public static final int E_SV_NULL_PU = 50012;
	
    /**
     * 
     * Attempted to save a invalid planning unit
     * 
     */
    public static final int E_SV_INVALID_PU = 50013;
	
	/**
	 * 
	 * Attempted to save a planning unit without change status privilege
	 * 
	 */
	public static final int E_SV_CANT_CHANGE_PU = 50014;
	
	/**
	 * 
	 * Attempted to end a planning unit that hasn't been started.
	 * 
	 */
	public static final int E_SV_NO_PU_STARTED = 50015;	

	/**
	 * 
	 * No scenarios ( budgets ) have been defined for the user.
	 * 
	 */
	public static final int E_SV_NO_PM_SCENARIOS = 50016;
	
	/**
	 * 
	 * No versions have been defined for the user.
	 * 
	 */
	public static final int E_SV_NO_PM_VERSIONS = 50017;
	
	/**
	 * 
	 * No PU's exist.
	 * 
	 */
	public static final int E_SV_MSG_NO_PUS = 50018;	
	
	/**
	 * 
	 * Unknown owner.
	 * 
	 */
	 public static final int E_SV_UNKNOWN_PM_OWNER = 50019;		
	 
	 /**
	 *
	 * Validation report doesn't exist
	 *
	 */
	 public static final int E_SV_VALIDATION_REPORT_DOES_NOT_EXIST = 50020;	

	 /**
	 *
	 * Cant start PU.
	 *
	 */
    public static final int E_SV_CANT_START_PU = 50021;
    
    /**
    *
    * Cant exclude PU.
    *
    */
   public static final int E_SV_CAN_EXCLUDE_PU = 50022;
   
    /**
    *
    * Concurrency Conflict.
    *
    */
   public static final int E_SV_CONCURRENCY_CONFLICT = 50023;
   
   /**
   *
   * No PM hierarchy exists
   *
   */   
	 public static final int E_SV_NO_PM_HIERARCHY = 50024;	
	 
	/**
	 *
	 * No PM hierarchy exists
	 *
	 */
	 public static final int E_SV_NO_PM_HIEARARCHY = 50046;	
	
	// //////////////////////////
	//
	// WR Errors.
	//
	// //////////////////////////
	
	/**
	 * No scenarios ( budgets ) have been defined for the user.
	 * 
	 */
	public static final int E_SV_NO_WR_SCENARIOS = 50041;
	
	/**
	 * 
	 * No versions have been defined for the user.
	 * 
	 */
	public static final int E_SV_NO_WR_VERSIONS = 50042;
	
	/**
	 * 
	 * Copy from source to destination not allowed.
	 * 
	 */
	public static final int E_SV_SAME_SOURCE_DEST_VERSION = 50043;
	
	/**
	 * 
	 * Scenario not Selected
	 * 
	 */
	public static final int E_SV_NO_WR_SCENARIO = 50044;	
	
	/**
	 * 
	 * Version not Selected
	 * 
	 */
	public static final int E_SV_NO_WR_VERSION = 50045;					

	/**
	 * 
	 * Source and destination does not belong to same PU.
	 * 
	 */
	public static final int E_SV_COPY_ACROSS_DIFF_HIERARCHY = 50047;	
	
	/**
	 * 
	 * No read versions have been specified for the user.
	 * 
	 */
	public static final int E_SV_NO_READ_VERSION = 50048;			
	
	/**
	 * 
	 * Invalid Entity.
	 * 
	 */
	public static final int E_SV_INVALID_ENTITY = 50049;	
	
	/**
	 * 
	 * No entity selected.
	 * 
	 */
	public static final int E_SV_NO_ENTITY_SELECTED = 50050;	
	
    // ///////////////////////////
    //
    // Parameter specific messages.
    //
    // //////////////////////////
    
    /**
     * Not valid Date Format.
     */
    public static final int E_SV_NOT_VALID_DATE_FORMAT = 50070;
    
    /**
     * Error used to throw an error when deleting a job fails
     */
    public static final int E_SV_FAILED_DELETE_JOB = 50071;
    
    /**
	 * Error thrown when the user deletes an unknown job
	 */
	public static final int E_SV_UNKNOWN_JOB = 50071;

	/**
	 * Error thrown when the user deletes jobs without selecting atleast one job
	 */
	public static final int E_SV_NO_JOBS_SELECTED = 50072;

	/**
	 * Error thrown when user is trying to execute an unknown operation related
	 * to jobs
	 */
	public static final int E_SV_UNKNOWN_JOB_TYPE = 50073;

	/**
	 * Error thrown when user is trying to execute an unknown operation related
	 * to jobs
	 */
	public static final int E_SV_UNKNOWN_JOB_STATUS = 50074;

	/**
	 * Error thrown when user is trying to update user preference without
	 * selecting atleast one user
	 */
	public static final int E_SV_NO_USER_PREFS_SELECTED = 50080;

	/**
	 * Error thrown when user preference printing options cannot be updated
	 */
	public static final int E_SV_FAILED_UPDATE_PRINT_OPTS = 50081;

	/**
	 * Error thrown when user update preference fails
	 */
	public static final int E_SV_FAILED_UPDATE_USER_PREFS = 50082;

	/**
	 * Error thrown when updating user variables fails
	 */
	public static final int E_SV_FAILED_UPDATE_USER_VARS = 50083;
	
	/**
	 * Error thrown when mass allocations are not granted to the user on the selected cells.
	 */
	public static final int E_SV_MASS_ALLOCATE_NOT_GRANTED  = 60001;

	/**
	 * Failed to run a rule on load.
	 */
	public static final int E_SV_FAILED_TO_RUN_RULE_ON_LOAD = 70000;
	/**
	 * MD mode is not supported.
	 */
	public static final int E_SV_MD_MODE_NOT_SUPPORTED = 70010;
	/**
	 * MD mode is not set.
	 */
	public static final int E_SV_MD_MODE_NOT_SET = 70020;
}
