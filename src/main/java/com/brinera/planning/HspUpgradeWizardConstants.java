/*
 * Lists the form parameter names posted by the data source wizard; the helper that implements this
 * interface appends an underscore and a row count to each one. Every field here is implicitly
 * public static final.
 */
package com.brinera.planning;

public interface HspUpgradeWizardConstants {

	// Form parameters of the data source wizard
	String DS_NAME = "ds_name";

	String DATABASE_TYPE = "ds_rdbtype";

	String TXT_RDB_SERVER = "ds_rdbserver";

	String TXT_RDB_PORT = "ds_rdbport";

	String TXT_RDB_DATABASE = "ds_rdbdatabase";

	String TXT_RDB_USER = "ds_rdbuser";

	String TXT_RDB_PASSWORD = "ds_rdbpassword";

	String CHK_RDB_CUSTOM = "ds_rdbcustom";

	String TXT_RDB_URL = "ds_rdburl";

	String TXT_ESS_SERVER = "ds_essserver";

	String TXT_ESS_USER = "ds_essuser";

	String TXT_ESS_PASSWORD = "ds_esspassword";

	String CHK_ESS_UNICODE = "ds_essunicode";

	String HIDDEN_APP_ID = "";

	String SUCCESS = "success"  ; 

	String FAILURE = "failure";
}
