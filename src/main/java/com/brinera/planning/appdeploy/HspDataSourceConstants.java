/*
 * Declares string constants used in data-source handling: interceptor operation names, action
 * names, form field names, and result and flag keys. As interface fields they are implicitly
 * public, static and final, so a class can implement the interface to use them unqualified.
 */
package com.brinera.planning.appdeploy;

/**
 * Data source constants.
 */
public interface HspDataSourceConstants {
	//Interceptor constants 
	public static final String CREATE_DATSOURCE = "doCreate";
	/**
	 * Interceptor names mix styles, such as doCreate and Edit_Update, so each value must be copied
	 * exactly rather than derived from its constant name.
	 */
	public static final String UPDATE_DATASOURCE = "Edit_Update";
	public static final String DELETE_DATASOURCE = "Delete";
	public static final String LIST_DATA_SOURCES = "ListDS";
	public static final String LIST_FREE_DATA_SOURCES = "ListFreeDS";
	public static final String GET_DETAILS = "getDetails";
	public static final String CREATE_APPLICATION = "CreateApplication";
	
	
    //Action constants
    public static final String STARTCREATE = "CREATE_NEW";
    public static final String DATASOURCEACTION = "datasourceAction";
    public static final String CREATE = "Create";
    /**
     * EDIT_LOAD and UPDATE_DATASOURCE share the Edit_ prefix but are distinct strings, one an
     * action and one an interceptor name.
     */
    public static final String EDIT_LOAD = "Edit_Load";
    public static final String CANCEL_CREATE = "CancelCreate";
    public static final String CANCEL_EDIT = "CancelEdit";
    public static final String CHECK_ESSBASE_CONNECTION = "CheckEssbaseConnection";
    public static final String CHECK_RDB_CONNECTION = "CheckRDBConnection";
    public static final String GO_TO_APPWIZARD = "GoToAppWizard";
    
    //Fields constants
    public static final String TXT_DATASOURCE_NAME = "txtDatasourceName";
    public static final String TXT_DATASOURCE_DESC = "txtDatasourceDescription";
    public static final String SELECT_DATABASE_TYPE = "selectDatabaseType";
    /**
     * Field values do not always follow the constant names: TXT_RDB_SERVER is txtServer and
     * TXT_RDB_PORT is txtRdbmsPort.
     */
    public static final String TXT_RDB_SERVER = "txtServer";
    public static final String TXT_RDB_PORT = "txtRdbmsPort";
    public static final String TXT_RDB_DATABASE_NAME = "txtDatabaseName";
    public static final String TXT_RDB_USER = "txtRDBMSUser";
    public static final String TXT_RDB_PASSWORD = "txtRDBMSPassword";
    public static final String TXT_JDBC_URL = "txtJDBCUrl";
    public static final String CHK_IS_CUSTOM = "chkbxCustom";
    public static final String CHK_IS_UNICODE = "chkbxUnicode";
    public static final String TXT_ESS_SERVER = "txtEssbaseServer";
    public static final String TXT_ESS_USER = "txtEssbaseUser";
    public static final String TXT_ESS_PASSWORD = "txtEssbasePassword";
    public static final String IN_USE = "inUse";
    public static final String HIDDEN_APP_ID = "hdnAppId";
    /**
     * This value uses the ds_name style, unlike the camel-case field names around it.
     */
    public static final String HIDDEN_DATA_SOURCE_NAME = "ds_name";
    public static final String DATASOURCE_ID = "dsID";
    /**
     * SUCCESS and FAILURE are lower-case result strings kept in the same group as the field names.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String AES_ENCRYPTED = "aesEncrypted";
}
