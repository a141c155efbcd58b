/*
 * String constants that name log message categories, grouped by the comments into admin driver,
 * business rule, Planning component and Java package groups. The values are display text with
 * spaces and slashes, such as Import/Export, so any comparison has to use the exact string.
 */
package com.brinera.planning.odl;

public class Category {

    // Admin Driver
    public static final String ADM = "ADM";

    // Java Business rule
    public static final String CALC = "Calculation Scripts/Business Rules";

    // HSP's other components
    public static final String CONFIGURATION = "Configuration";
    /**
     * The component group is ordered alphabetically by value, from Configuration to User
     * Interface.
     */
    public static final String DATABASE = "Database";
    public static final String DATAQUERY = "Data Query";
	public static final String DATASYNC = "Data Sync";
	public static final String DATA_VALIDATION = "Data Validation";
    public static final String DEPLOYMENT = "Deployment";
	public static final String ESSBASE = "Essbase";
    public static final String GRID_RUNTIME = "Grid Runtime";
    public static final String IMPORT_EXPORT = "Import/Export";
    public static final String LCM = "LCM";
    public static final String MIGRATION = "Migration";
    public static final String PLANNING_UNIT = "Planning Unit";
    public static final String REQUEST_RESPONSE = "Requests/Responses";
    public static final String SECURITY = "Security";
	public static final String SMARTVIEW = "SmartView";
    public static final String UPGRADE = "Upgrade";
    public static final String USER_INTERFACE = "User Interface";

    // Java package category
    public static final String CU = "CU";
    public static final String EVENT = "Event";
    public static final String SERVLET = "Servlet";
    public static final String PLANNING = "Planning"; // Generic category if package matching does not occur

    /**
     * ADF and OLU come after the package group without a heading of their own, and OLU's value is
     * the spelled-out text rather than its constant name.
     */
    public static final String ADF = "ADF";
    public static final String OLU = "Outline Load Utility";
}
