/*
 * Builds the relational repository of a new planning application by running SQL text looked up in
 * a caller-supplied Properties object, choosing keys by a database type string of "SQL", "ORA" or
 * "DB2". Each public step takes the caller's Connection, prepares or batches its statements,
 * commits once, and reports success as a boolean after logging the failure; createCalcMgrSchema
 * throws instead. The steps share no state through the instance except the connection cached by
 * getConnection. They do rely on each other's fixed ids, such as the dimension ids, currency
 * member 1000 and calendar 800, and their inserts need the tables that createSchema builds. Static
 * helpers read year members from an XML element so setCalendar can check and number the year
 * dimension.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPool;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;

/**
 * This class handles the SQL calls used when creating a Planning application:
 *
 * <code>deleteSchema</code> drops the tables (and Oracle sequences) of an existing schema.
 *
 * <code>createSchema</code> and <code>createCalcMgrSchema</code> create the tables.
 *
 * <code>loadFolders</code>, <code>loadObjTypes</code>, <code>loadDimensions</code>,
 * <code>loadCurrency</code> and <code>loadPMTables</code> load the seed data.
 *
 * <code>createPlanTypes</code> creates the plan types and their cubes.
 *
 * <code>addUser</code> adds the owning user to the application.
 *
 * <code>setSystemInfo</code> sets the system data, including the version member and,
 * when enabled, the decision package and budget request members.
 *
 * <code>setCalendar</code> sets the year, period and scenario members and the calendar.
 */
public class HspSetupSQLImpl {

    /**
     * Shared by every method, including the static getYearsMap, so all setup steps log under the
     * same database component.
     */
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
    /**
     * Year member names are this prefix followed by exactly two characters; getExpectedNextYear,
     * isValidYearFormat and setCalendar's first-year name all build on it.
     */
    public final static String YEAR_PREFIX = "FY";
    /**
     * Not final, so any change to it alters both the XML name matched in getYearsMap and the
     * member name setCalendar writes for the no-year row.
     */
    public static String AWB_NO_YEAR_MEMBER_NAME = "No Year";

    // XML attribute and element names used when reading the year members
    public static final String DIM_ALIAS  = "name";
    /**
     * Element name read by getYearsMap, both for the top-level children of the year element and
     * for the children of an "All Years" member.
     */
    public static final String MEMBER = "Member";

    /**
     * getTableNameFromDropTableQuery compares this against an upper-cased query, so the text must
     * stay in upper case with a single space.
     */
    private static final String DROP_TABLE_QUERY_KEY = "DROP TABLE";

    /**
     * Set only by getConnection; once it is non-null, every later call returns it unchanged,
     * whatever driver, URL or credentials are passed.
     */
    private Connection connection;
    private int maxWait = 30*1000; // The maximum time of waiting for a connection in milliseconds.
    private int maxSize = 1; // The maximum number of connections in the pool.
    private int minSize = 1; // The minimum number of connections in the pool.
    private String databaseType = null;
    private HspPool pool = null;


    /**
     * Returns the cached connection, opening it on the first call.
     */
    public Connection getConnection(String driver, String url, String user, String pass, String dbname, String dbType) {
        // The cache check comes first, so a second call with different arguments still gets the
        // first connection.
        if (connection != null) {
            return connection;
        }
        try {
            // Loading the driver class by name lets a JDBC driver register itself with
            // DriverManager before the URL lookup that follows.
            Class.forName(driver).newInstance();
            connection = DriverManager.getConnection(url, user, pass);
            // Only the "SQL" type gets its catalog switched to dbname; for other types dbname is
            // not read.
            if ("SQL".equals(dbType)) {
                connection.setCatalog(dbname);
            }
        } catch (Exception e) {
            // Any failure, including a failed setCatalog after a successful connect, is logged and
            // any half-opened connection is closed and cleared.
            logger.error("HSP-04029", e);
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch (SQLException e1) {
                logger.fine("Error occurred when cleaning up failed database connection.", e1);
            }
        }
        // Returns null after a failure, so callers must check the result before passing it to the
        // setup steps.
        return connection;
    }

    /**
     * Drops only those tables that are actually present in the Planning schema
     */
    public boolean deleteSchema(Connection con, Properties crapp, String rDBType, boolean logIfFound) {
        // qstr is declared outside the try so the catch and finally blocks can log the text of the
        // last query attempted.
        Statement st = null;
        String qstr = null;
        try {
            st = con.createStatement();

            // Upper-casing with Locale.ENGLISH keeps the "ORA" comparison and the later lookups
            // independent of the default locale's case rules.
            String rdb = rDBType.toUpperCase(Locale.ENGLISH);

            // Sequences are dropped only for the "ORA" type, and always before any table drop.
            if (rdb.equals("ORA")) {
                String orakey = "DROP_ORA_SEQ_";
                // DROP_SEQ_CNT must exist and be numeric; otherwise parseInt throws, the outer
                // catch logs it and the method returns false.
                int seqcnt = Integer.parseInt(crapp.getProperty("DROP_SEQ_CNT"));
                // Keys run from the highest number down, so a count of 3 executes DROP_ORA_SEQ_3,
                // then _2, then _1; a missing key is skipped.
                for (int i = seqcnt; i > 0; i--) {
                    try {
                        qstr = crapp.getProperty(orakey + i);
                        if (qstr != null) {
                            st.execute(qstr);
                        }
                    } catch (Exception ee) {
                        // A failed sequence drop is logged at finer level and the loop continues,
                        // so one missing sequence does not stop the rest.
                        logger.finer("HSP-04036", ee, qstr);
                    }
                }
            }

            // Same rule as the sequence count: a missing or non-numeric DROP_TABLE_CNT ends the
            // method with false before any table is dropped.
            int cnt = Integer.parseInt(crapp.getProperty("DROP_TABLE_CNT"));
            String sqlkey1 = "DROP_TBL_";
            // Tables are also dropped from the highest key down, for example DROP_TBL_40 first and
            // DROP_TBL_1 last when the count is 40.
            for (int i = cnt; i > 0; i--) {
                try {
                    qstr = crapp.getProperty(sqlkey1 + i);
                    // The table name is taken from the text after "DROP TABLE" so it can be looked
                    // up in the metadata before the drop runs.
                    String tableTobeDropped = getTableNameFromDropTableQuery(qstr);
                    // A drop runs only when the metadata shows the table, which lets the method
                    // run against an empty or partly built schema without failing on missing
                    // tables.
                    if (qstr != null && doesTableExist(con.getMetaData(), tableTobeDropped, rdb)) {
                        st.execute(qstr);
                        // With logIfFound set, each dropped table name is logged at info level;
                        // otherwise drops are silent.
                        if (logIfFound) {
                            logger.info("HSP-04031", tableTobeDropped);
                        }
                    }
                } catch (Exception ee) {
                    // A failure on one table is logged with its query and the loop moves on to the
                    // next key.
                    logger.info("HSP-04036", ee, qstr);
                }
            }
            // One commit after all drops; it is reached even when single drops failed, because
            // those failures were already caught.
            con.commit();
        } catch (Exception ce) {
            // Reached only when creating the statement, reading a count or the commit fails; qstr
            // then holds the last query text tried.
            logger.info("HSP-04036", ce, qstr);
            return false;
        } finally {
            // st stays null if createStatement failed, hence the check before closing.
            if (st != null) {
                try {
                    st.close();
                } catch (Exception ex) {
                    logger.fine("Error occurred when closing statement for query: {0}", ex, qstr);
                }
            }
        }
        // True means the loops ran to the end, not that every drop succeeded, since per-item
        // failures are only logged.
        return true;
    }

    /**
     * Create planning table schema
     *
     * @param con
     *
     */

    public boolean createSchema(Connection con, Properties crapp, String rDBType) {
        // Builds all tables of one database type in a single batch and commits once; false means
        // the batch or a count lookup failed.
        logger.entering();
        Statement st = null;
        String qstr = null;
        int cnt = 0;
        String sqlkey = null;

        // Locale-independent upper-casing lets callers pass "sql", "Ora" and so on.
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        try {
            st = con.createStatement();
            // Only the three known types add statements; any other type adds none, so the batch
            // executes with nothing in it.
            if (rdb.equals("SQL")) {
                // The type-specific count key must be present and numeric, or parseInt throws and
                // the method returns false.
                cnt = Integer.parseInt(crapp.getProperty("SQL_CRTTBL_CNT"));
                sqlkey = "SQL_CRTTBL_";
                // Keys are added in ascending order, so with a count of 3 the batch holds
                // SQL_CRTTBL_1, _2 and _3; missing keys leave gaps without error.
                for (int i = 1; i <= cnt; i++) {
                    qstr = crapp.getProperty(sqlkey + i);
                    if (qstr != null) {
                        st.addBatch(qstr);
                    }
                }
            } else if (rdb.equals("ORA")) {
                cnt = Integer.parseInt(crapp.getProperty("ORA_CRTTBL_CNT"));
                sqlkey = "ORA_CRTTBL_";
                for (int i = 1; i <= cnt; i++) {
                    qstr = crapp.getProperty(sqlkey + i);
                    if (qstr != null) {
                        st.addBatch(qstr);
                    }
                }
            } else if (rdb.equals("DB2")) {
                cnt = Integer.parseInt(crapp.getProperty("DB2_CRTTBL_CNT"));
                sqlkey = "DB2_CRTTBL_";
                for (int i = 1; i <= cnt; i++) {
                    qstr = crapp.getProperty(sqlkey + i);
                    if (qstr != null) {
                        st.addBatch(qstr);
                    }
                }
            }
            // All create statements run together; if one fails the whole method returns false, and
            // the logged query is the last one added, not necessarily the one that failed.
            st.executeBatch();
            // The commit follows the batch so the tables are committed as one step.
            con.commit();
        } catch (Exception ce) {
            logger.info("HSP-04036", ce, qstr);
            return false;
        } finally {
            if (con != null) {
                try {
                    st.close();
                    // The exit trace is logged only when closing the statement succeeds.
                    logger.exiting();
                } catch (Exception ex) {
                    logger.fine("Error occurred when closing statement.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Create tables used by Calc Manager
     *
     * @param con
     * @param crapp
     * @param rDBType
     */
    public void createCalcMgrSchema(Connection con, Properties crapp, String rDBType) {
        // Adds four fixed create statements for the chosen type to one batch, executes them and
        // commits; it reads no count key.
        logger.entering();
        Statement st = null;
        String qstr = null;
        // Same English-locale upper-casing as the other steps, so lower-case type names select the
        // same keys.
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);

        try {
            st = con.createStatement();

            // Rules, sequences, variables and user variable tables are batched in this fixed order
            // for each type.
            if (rdb.equals("SQL")) {
                qstr = crapp.getProperty("SQL_CRTTBL_CALC_MGR_RULES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("SQL_CRTTBL_CALC_MGR_SEQUENCES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("SQL_CRTTBL_CALC_MGR_VARIABLES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("SQL_CRTTBL_CALC_MGR_USER_VAR_PPT");
                st.addBatch(qstr);

            } else if (rdb.equals("ORA")) {
                qstr = crapp.getProperty("ORA_CRTTBL_CALC_MGR_RULES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("ORA_CRTTBL_CALC_MGR_SEQUENCES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("ORA_CRTTBL_CALC_MGR_VARIABLES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("ORA_CRTTBL_CALC_MGR_USER_VAR_PPT");
                st.addBatch(qstr);

            } else if (rdb.equals("DB2")) {
                qstr = crapp.getProperty("DB2_CRTTBL_CALC_MGR_RULES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("DB2_CRTTBL_CALC_MGR_SEQUENCES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("DB2_CRTTBL_CALC_MGR_VARIABLES");
                st.addBatch(qstr);
                qstr = crapp.getProperty("DB2_CRTTBL_CALC_MGR_USER_VAR_PPT");
                st.addBatch(qstr);
            }

            // Any other type string adds nothing, so only the empty batch and the commit run.
            st.executeBatch();
            con.commit();

        } catch (Exception ce) {
            // Logs the key fragment instead of a query, because four texts share the batch and the
            // failing one cannot be told from qstr.
            logger.info("HSP-04036", ce, "_CRTTBL_CALC_MGR_");
            // Unlike the boolean steps, failure is raised as a runtime exception wrapping the
            // cause, so callers must catch it rather than test a result.
            throw new HspRuntimeException("MSG_CALC_MANAGER_SCHEMA_CREATION_FAILED", ce);
        } finally {
            if (con != null) {
                try {
                    st.close();
                } catch (Exception ex) {
                    logger.finer("Failed to close statement.", ex);
                }
            }
        }

        // Only logged on the success path; the throw in the catch leaves before this line.
        logger.exiting();
    }

    /**
     * add folders to planning db
     *
     * @param con
     *
     */
    public boolean loadFolders(Connection con, Properties crapp, String rDBType) {
        // Inserts one object row per folder from the id-to-name map of HspSetupProps, then commits
        // the batch as one step.
        logger.entering();
        // HspSetupProps is the source of the seed folder data; a new instance is made for each
        // call.
        HspSetupProps hmld = new HspSetupProps();
        PreparedStatement ps = null;
        String qstr = null;
        HashMap fld = new HashMap();
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        try {
            // The insert text depends on the type; any type other than "ORA" or "DB2" uses the
            // "SQL" text.
            if (rdb.equals("ORA")) {
                qstr = crapp.getProperty("ORA_CREATEAPP_ADD_1");
            } else if (rdb.equals("DB2")) {
                qstr = crapp.getProperty("DB2_CREATEAPP_ADD_1");
            } else {
                qstr = crapp.getProperty("SQL_CREATEAPP_ADD_1");
            }
            // Keys of the map are folder ids held as strings; they must parse as long or the
            // method returns false.
            fld = hmld.loadHashFolders();
            // Rows are batched in the map's iteration order; the insert does not depend on that
            // order.
            Iterator itr = fld.keySet().iterator();
            ps = con.prepareStatement(qstr);

            while (itr.hasNext()) {
                String objid = (String) itr.next();
                String name = (String) fld.get(objid);
                // The folder id fills both parameter 1 and parameter 5.
                ps.setLong(1, Long.parseLong(objid));
                ps.setString(2, name);
                // Parameter 3 depends on the id: 22 gives 118, 23 gives 119, 24 gives 120, and
                // every other id gives 1.
                if (Long.parseLong(objid) == 22)
                    ps.setLong(3, 118);
                else
                    if (Long.parseLong(objid) == 23)
                        ps.setLong(3, 119);
                    else
                        if (Long.parseLong(objid) == 24)
                            ps.setLong(3, 120);
                        else
                            ps.setLong(3, 1);

                // Parameter 4 is 10 only for folder 14; every other folder gets 1.
                if (Long.parseLong(objid) == 14)
                    ps.setLong(4, 10);
                else
                    ps.setLong(4, 1);

                ps.setLong(5, Long.parseLong(objid));
                // Parameters 6 to 9 are the same for every folder row.
                ps.setLong(6, 1);
                ps.setLong(7, 0);
                // The folder name is written twice, at parameters 2 and 8.
                ps.setString(8, name);
                ps.setInt(9, 0);
                ps.addBatch();
            }
            // All folder rows go in one batch and one commit, so a failed row leaves none of them
            // committed by this method.
            ps.executeBatch();
            con.commit();
        } catch (Exception fe) {
            logger.info("HSP-04036", fe, qstr);
            return false;
        } finally {
            if (con != null) {
                try {
                    // ps is null if prepareStatement failed; closing it then throws, which lands
                    // in the catch below and is only logged.
                    ps.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close connection.", ex);
                }
            }

        }
        return true;
    }

    /**
     * add object types to planning db
     *
     * @param con
     *
     */
    public boolean loadObjTypes(Connection con, Properties crapp) {
        // Inserts the object types from HspSetupProps as id and name pairs and commits them
        // together.
        logger.entering();
        HspSetupProps hmld = new HspSetupProps();
        PreparedStatement ps = null;
        String qstr = null;
        HashMap otype = new HashMap();
        try {
            // The "SQL" key is used for every database, which is why this step takes no type
            // argument.
            qstr = crapp.getProperty("SQL_CREATEAPP_ADD_2");
            otype = hmld.loadHashObjTypes();
            Iterator itr = otype.keySet().iterator();
            ps = con.prepareStatement(qstr);
            while (itr.hasNext()) {
                String objtype = (String) itr.next();
                String name = (String) otype.get(objtype);
                // Each type id must be a numeric string; a bad one throws and the method returns
                // false.
                ps.setLong(1, Long.parseLong(objtype));
                ps.setString(2, name);
                ps.addBatch();
            }
            // One batch and one commit cover all object types.
            ps.executeBatch();
            con.commit();
        } catch (Exception fe) {
            logger.info("HSP-04036", fe, qstr);
            return false;
        } finally {
            if (con != null) {
                try {
                    ps.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.fine("Failed to close connection", ex);
                }
            }
        }
        return true;
    }

    /**
     * add dimensions to planning db
     *
     * @param con
     *
     */
    public boolean loadDimensions(Connection con, Properties crapp, int nMultiCrncy, long lPlanTypes, String rDBType, boolean isDpBREnabled) {
        // Writes four rows for each seed dimension: an object row, an upper-cased unique name, a
        // dimension row and the dimension's root member row, all sent in four batches under one
        // commit.
        logger.entering();
        HspSetupProps hmld = new HspSetupProps();
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;
        PreparedStatement ps3 = null;
        String qstr_mem = null;
        HashMap dims = new HashMap();
        // The locals up to position are set by the switch for each dimension before any parameter
        // is bound.
        short nHasChildren = 0;
        // Next position for dimensions without their own case; each such dimension takes this
        // value and raises it by one, so the first gets 8 and the next 9.
        int lastPos = 8;
        // Data storage value written into every member row of this step.
        short nDataStorage = 1;

        short density;
        int twopasscalc = 0;
        short dimType;
        int dimEd;
        int consol_op = 5;
        long nUsedIn;
        int used_for_consol = 0;
        int has_mbr_fx = 0;
        short nDimSecured;
        int position;
        // Type string upper-cased once; only the object insert text varies by type, the other
        // three texts are shared.
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);

        try {

            // Per-type object insert, with the "SQL" text as the default for unknown types.
            String qstr_obj;
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_1");
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_1");
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_1");
            }
            // Unique name, dimension and member inserts use the same "SQL" keys on every database
            // type.
            String qstr_unq = crapp.getProperty("SQL_CREATEAPP_ADD_3");
            String qstr_dim = crapp.getProperty("SQL_CREATEAPP_ADD_4");
            qstr_mem = crapp.getProperty("SQL_CREATEAPP_ADD_5");

            // Keys are dimension ids as strings; each must parse as an int to match the switch
            // cases.
            dims = hmld.loadHashDimensions();
            Iterator itr = dims.keySet().iterator();
            ps = con.prepareStatement(qstr_obj);
            ps1 = con.prepareStatement(qstr_unq);
            ps2 = con.prepareStatement(qstr_dim);
            ps3 = con.prepareStatement(qstr_mem);

            while (itr.hasNext()) {
                String objid = (String) itr.next();
                String name = (String) dims.get(objid);

                // Each known dimension id gets fixed attributes; positions run 0 to 8 across the
                // cases.
                switch (Integer.parseInt(objid)) {
                    // Rates is dense with children; with multi-currency off (nMultiCrncy 0) its
                    // used-in value is 0, so no plan type uses it.
                    case HspConstants.kDimensionRates:
                        dimType = 0;
                        density = 1; //dense = true
                        dimEd = 0;
                        nHasChildren = 1;
                        // Any non-zero nMultiCrncy counts as on and copies the lPlanTypes mask.
                        if (nMultiCrncy == 0) //if multi-currency is off, not used in any plan type
                            nUsedIn = 0;
                        else
                            nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = 0; //position
                        break;
                    // Scenario is dense, secured and placed at position 4.
                    case HspConstants.kDimensionScenario: // scenario
                        dimType = 0;
                        density = 1; //dense = true
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 1;
                        position = 4;
                        break;
                    // Account is the only case with dimType 1; it is sparse, secured, editable and
                    // placed at position 1.
                    case HspConstants.kDimensionAccount:
                        dimType = 1;
                        density = 0;
                        dimEd = 1;
                        nHasChildren = 0;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 1;
                        position = 1;
                        break;
                    // Entity gets dimType 3, is dense, secured and editable, and is placed at
                    // position 7.
                    case HspConstants.kDimensionEntity:
                        dimType = 3;
                        density = 1;
                        dimEd = 1;
                        nHasChildren = 0;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 1;
                        position = 7;
                        break;
                    // Time periods get dimType 2, are sparse and placed at position 2.
                    case HspConstants.kDimensionTimePeriod: // time periods
                        dimType = 2;
                        density = 0;
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = 2;
                        break;
                    // Version is dense and secured at position 5.
                    case HspConstants.kDimensionVersion: // version
                        dimType = 0;
                        density = 1;
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 1;
                        position = 5;
                        break;
                    // Currency follows the same multi-currency rule as rates and is placed at
                    // position 6.
                    case HspConstants.kDimensionCurrency: // currency
                        dimType = 0;
                        density = 1;
                        dimEd = 0;
                        nHasChildren = 1;
                        if (nMultiCrncy == 0) //if multi-currency is off, not used in any plan type
                            nUsedIn = 0;
                        else
                            nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = 6;
                        break;
                    // Year is dense, not secured, at position 3.
                    case HspConstants.kDimensionYear: // year
                        dimType = 0;
                        density = 1;
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = 3;
                        break;
                    // Budget request takes position 8; its rows are batched only when
                    // isDpBREnabled is true.
                    case HspConstants.kDimensionBudgetRequest: // budget request, only added when decision packages are enabled
                        dimType = 0;
                        density = 1;
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = 8;
                        break;
                    // Any other id is dense and unsecured and takes the next free position from
                    // lastPos.
                    default: // any other types appear with density
                        dimType = 0;
                        density = 1; //dense = true
                        dimEd = 0;
                        nHasChildren = 1;
                        nUsedIn = lPlanTypes;
                        nDimSecured = 0;
                        position = lastPos;
                        lastPos += 1;
                        break;
                }

                // Object row: id, name, two constant 2s, the position, the has-children flag, 0,
                // the name again and 0.
                ps.setLong(1, Long.parseLong(objid));
                ps.setString(2, name);
                ps.setLong(3, 2);
                ps.setLong(4, 2);
                ps.setInt(5, position);
                ps.setShort(6, nHasChildren);
                ps.setShort(7, (short) 0);
                ps.setString(8, name);
                ps.setInt(9, 0);
                // The condition is true for every dimension except budget request, which passes
                // only when isDpBREnabled is true.
                if (Integer.parseInt(objid) != HspConstants.kDimensionBudgetRequest
                        || (Integer.parseInt(objid) == HspConstants.kDimensionBudgetRequest && isDpBREnabled))
                    ps.addBatch();

                // The unique-name batch has no such check, so it gets a row for every dimension in
                // the map, including budget request.
                ps1.setLong(1, Long.parseLong(objid));
                // Unique names are stored upper-cased with English rules, for example "Entity"
                // becomes "ENTITY".
                ps1.setString(2, name.toUpperCase(Locale.ENGLISH));
                ps1.addBatch();

                // Dimension row: id, secured flag, dimension type, then a column that gets 32767
                // for dense dimensions and 0 for sparse ones.
                ps2.setInt(1, Integer.parseInt(objid));
                ps2.setShort(2, nDimSecured);
                ps2.setShort(3, dimType);
                // density is only ever 0 or 1 here, so dense maps to 32767 and sparse keeps 0.
                if (density == 1) {
                    ps2.setInt(4, 32767);
                } else {
                    ps2.setInt(4, density);
                }
                // The used-in mask and editable flag follow; for rates with multi-currency off the
                // mask is 0.
                ps2.setLong(5, nUsedIn);
                ps2.setInt(6, dimEd);
                //the rest deals with the density default value
                ps2.setShort(7, density);
                // Parameters 7 to 13 all repeat the density flag.
                ps2.setShort(8, density);
                ps2.setShort(9, density);
                ps2.setShort(10, density);
                ps2.setShort(11, density);
                ps2.setShort(12, density);
                ps2.setShort(13, density);
                // Parameters 14 to 28 all repeat the position; for entity, all fifteen columns get
                // 7.
                ps2.setInt(14, position);
                ps2.setInt(15, position);
                ps2.setInt(16, position);
                ps2.setInt(17, position);
                ps2.setInt(18, position);
                ps2.setInt(19, position);
                ps2.setInt(20, position);
                ps2.setInt(21, position);
                ps2.setInt(22, position);
                ps2.setInt(23, position);
                ps2.setInt(24, position);
                ps2.setInt(25, position);
                ps2.setInt(26, position);
                ps2.setInt(27, position);
                ps2.setInt(28, position);
                // Same budget request rule as the object row, so the dimension row is left out
                // when decision packages are off.
                if (Integer.parseInt(objid) != HspConstants.kDimensionBudgetRequest
                        || (Integer.parseInt(objid) == HspConstants.kDimensionBudgetRequest && isDpBREnabled))
                    ps2.addBatch();

                // The dimension id is written as both the member id and its dimension, so each
                // dimension's root member shares the dimension's id.
                ps3.setInt(1, Integer.parseInt(objid));
                ps3.setInt(2, Integer.parseInt(objid));
                ps3.setShort(3, nDataStorage);
                ps3.setInt(4, twopasscalc);
                // Same constant this class writes for the consolidation column of most member
                // rows.
                ps3.setLong(5, 766958445L);
                ps3.setInt(6, used_for_consol);
                ps3.setInt(7, has_mbr_fx);
                // The root member gets the same used-in mask as its dimension row.
                ps3.setLong(8, nUsedIn);
                ps3.setInt(9, 0);
                // Budget request's root member is also left out unless isDpBREnabled is true.
                if (Integer.parseInt(objid) != HspConstants.kDimensionBudgetRequest
                        || (Integer.parseInt(objid) == HspConstants.kDimensionBudgetRequest && isDpBREnabled))
                    ps3.addBatch();

            }

            // Batches run in the order object, unique name, dimension, member, and all four are
            // covered by the single commit.
            ps.executeBatch();
            ps1.executeBatch();
            ps2.executeBatch();
            ps3.executeBatch();
            con.commit();
        } catch (Exception fe) {
            // Logged with a fixed tag, since four query texts are involved.
            logger.info("HSP-04036", fe, "LOAD_DIMENSIONS");
            return false;
        } finally {
            if (con != null) {
                try {
                    ps.close();
                    ps1.close();
                    ps2.close();
                    ps3.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection", ex);
                }
            }
        }
        return true;
    }

    /**
     * add currencies to planning db
     *
     * @param con
     * @param crapp
     * @param defCur
     * @param defSym
     * @param defDesc
     * @param rDBType
     */
    public boolean loadCurrency(Connection con, Properties crapp, String defCur, String defSym, String defDesc, String rDBType) {
        // Loads the local currency member, the currency table of HspSetupProps and the
        // application's default currency member in one loop, then sends five batches under one
        // commit.
        logger.entering();
        // Five statements: objects, unique names, description strings, members and currency
        // details.
        PreparedStatement ps = null, ps1 = null, ps2 = null, ps3 = null, ps4 = null;
        String qstr_cur = null;
        String localcur = null;
        String localdesc = null;
        String objname;
        String sym = null;
        String desc;
        int i = 0;
        int scale = 0;
        int precision = -1;
        long dfltcurid = 0;
        // The first row written is the local currency member with id 850; later ids count up from
        // 851.
        long objid = 850;
        // The loop runs while i <= 156, so it writes 157 objects: 850, the 155 table currencies
        // and the default currency 1000.
        long cnt = 156;
        // Only 850 and 1000 get parent 37; table currencies get parent 7.
        long parentid = 37;
        // Currency type 1 is the default; 3 marks the table currency matching defCur and 2 the
        // default currency member 1000.
        long nCrncyType = 1;
        int nReptCrncy = 0;
        int nDataStorage = 0;
        int twopasscalc = 0;
        int consol_op = 5;
        int used_for_consol = 0;
        int has_mbr_fx = 0;

        String rdb = rDBType.toUpperCase(Locale.ENGLISH);

        HspSetupProps hmld = new HspSetupProps();
        HashMap strings = new HashMap();
        try {
            strings = hmld.loadHashStr();
            Iterator itr = strings.keySet().iterator();
            // Picks the local currency name and description out of the shared string map; if
            // LOCAL_MBR is missing, upper-casing the name later throws and the method returns
            // false.
            while (itr.hasNext()) {
                String id = (String) itr.next();
                if (id.equals("LOCAL_MBR")) {
                    localcur = (String) strings.get(id);
                }
                if (id.equals("LOCAL_DESC")) {
                    localdesc = (String) strings.get(id);
                }
            }

            // The unique-name and member texts are shared by all types; the object, string and
            // currency texts are chosen next.
            String qstr_unq = crapp.getProperty("SQL_CREATEAPP_ADD_3");
            String qstr_mem = crapp.getProperty("SQL_CREATEAPP_ADD_5");
            String qstr_obj;
            // The object insert for currencies has its own per-type key, with the "SQL" text as
            // the fallback.
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_6");
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_6");
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_6");
            }
            // Description strings use one key for every type.
            String qstr_str = crapp.getProperty("SQL_CREATEAPP_ADD_8");
            // Currency detail insert per type, with the same fallback.
            if (rdb.equals("ORA")) {
                qstr_cur = crapp.getProperty("ORA_CREATEAPP_ADD_9");
            } else if (rdb.equals("DB2")) {
                qstr_cur = crapp.getProperty("DB2_CREATEAPP_ADD_9");
            } else {
                qstr_cur = crapp.getProperty("SQL_CREATEAPP_ADD_9");
            }

            // The first iteration writes the local member from the string map; later values come
            // from the currency table.
            objname = localcur;
            desc = localdesc;
            ps = con.prepareStatement(qstr_obj);
            ps1 = con.prepareStatement(qstr_unq);
            ps2 = con.prepareStatement(qstr_str);
            ps3 = con.prepareStatement(qstr_mem);
            ps4 = con.prepareStatement(qstr_cur);
            // Each pass writes the current values and then loads the next currency, so the loop
            // writes one row behind what it loads.
            for (; i <= cnt; i++) {
                // Object row: the id fills parameters 1, 3 and 6; 9 is passed at parameter 4 and
                // the parent at parameter 5.
                ps.setLong(1, objid);
                ps.setString(2, objname);
                ps.setLong(3, objid);
                ps.setLong(4, 9);
                ps.setLong(5, parentid);
                ps.setLong(6, objid);
                ps.setInt(7, 0);
                ps.setShort(8, (short) 0);
                ps.setString(9, objname);
                ps.setInt(10, 1);
                ps.addBatch();

                // One description row per currency, with the fixed value 1033 in parameter 2.
                ps2.setLong(1, objid);
                ps2.setLong(2, 1033);
                ps2.setString(3, desc);
                ps2.addBatch();

                // Only 850 and 1000 get unique-name and member rows; table currencies get neither.
                if (objid == 850 || objid == 1000) {
                    // The unique name of 1000 is stored under dfltcurid, the id of the table
                    // currency matching defCur, or 0 when no table entry matched.
                    if (objid == 1000) {
                        ps1.setLong(1, dfltcurid);
                    } else {
                        ps1.setLong(1, objid);
                    }
                    ps1.setString(2, objname.toUpperCase(Locale.ENGLISH));
                    ps1.addBatch();

                    // Both member rows go under parent 37 with 32767 in parameter 8.
                    ps3.setLong(1, objid);
                    ps3.setLong(2, 37);
                    ps3.setInt(3, nDataStorage);
                    ps3.setInt(4, twopasscalc);
                    ps3.setInt(5, 766958445);
                    ps3.setInt(6, used_for_consol);
                    ps3.setInt(7, has_mbr_fx);
                    ps3.setInt(8, 32767);
                    ps3.setInt(9, 0);
                    ps3.addBatch();
                }
                // Every currency except the local member 850 gets a detail row, so 156 detail rows
                // are written.
                if (objid != 850) {
                    ps4.setLong(1, objid);
                    // sym is still null for 850, but that row is skipped here, so the first detail
                    // row, for 851, already carries a table symbol.
                    ps4.setString(2, sym);
                    ps4.setInt(3, scale);
                    ps4.setInt(4, precision);
                    ps4.setLong(5, nCrncyType);
                    ps4.setInt(6, nReptCrncy);
                    ps4.setLong(7, 0);
                    ps4.setLong(8, 0);
                    ps4.setLong(9, 0);
                    ps4.setLong(10, 0);
                    ps4.addBatch();
                }
                // While i is under 155 the next table currency is loaded; iterations 0 to 154 load
                // entries 0 to 154.
                if (i < 155) {
                    // Id 1000 is kept for the default currency, so the id after 999 is 1001:
                    // entries 0 to 148 get 851 to 999 and entries 149 to 154 get 1001 to 1006.
                    if (objid + 1 == 1000) {
                        objid += 2;
                    } else {
                        objid += 1;
                    }
                    parentid = 7;
                    nCrncyType = 1;
                    nReptCrncy = 0;
                    objname = HspSetupProps.curncy[i][0];
                    sym = HspSetupProps.curncy[i][1];
                    desc = HspSetupProps.curncy[i][2];
                    // The table entry whose code equals defCur records its id as dfltcurid and is
                    // marked type 3 by the check that follows.
                    if (objname.equals(defCur)) {
                        dfltcurid = objid;
                    }
                    if (objid == dfltcurid) {
                        nCrncyType = 3;
                    }
                } else {
                    // From i 155 on, the values are those of the default currency member, which
                    // iteration 156 writes with reporting flag 1 and the caller's symbol and
                    // description.
                    objid = 1000;
                    objname = defCur;
                    parentid = 37;
                    nCrncyType = 2;
                    nReptCrncy = 1;
                    sym = defSym;
                    desc = defDesc;
                }
            }

            // The five batches are executed in order and committed together; a failure leaves
            // nothing committed by this method.
            ps.executeBatch();
            ps1.executeBatch();
            ps2.executeBatch();
            ps3.executeBatch();
            ps4.executeBatch();
            con.commit();
        } catch (Exception fe) {
            // Logged without a query, since several texts share the work.
            logger.info("HSP-04036", fe);
            return false;
        } finally {
            if (con != null) {
                try {
                    ps.close();
                    ps1.close();
                    ps2.close();
                    ps3.close();
                    ps4.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }

        }
        return true;
    }

    /**
     * add PM tables and rules to planning db
     *
     * @param con
     *
     */
    public boolean loadPMTables(Connection con, Properties crapp) {
        // Inserts the rows named by HspSetupProps one statement at a time, then runs the rule list
        // and rule statements as one batch, all under one commit.
        logger.entering();
        HspSetupProps hmld = new HspSetupProps();
        Statement st = null;
        PreparedStatement ps = null;
        String qstr = null;
        HashMap pmt = new HashMap();
        // The key of each insert is this prefix followed by the map's id, for example id 3 reads
        // SQL_CREATEAPP_ADD_PM_3.
        String sqlkey = "SQL_CREATEAPP_ADD_PM_";

        try {
            // Each entry pairs an id that selects the SQL text with the name bound as its only
            // parameter.
            pmt = hmld.loadHashPMTables();
            Iterator itr = pmt.keySet().iterator();
            while (itr.hasNext()) {
                String id = (String) itr.next();
                String name = (String) pmt.get(id);
                qstr = crapp.getProperty(sqlkey + id);
                // The previous statement is closed before the next is prepared, so only one is
                // open at a time.
                if (ps != null) {
                    ps.close();
                }
                ps = con.prepareStatement(qstr);
                ps.setString(1, name);
                // These inserts run at once, not in a batch, but they are still committed only
                // with the rest.
                ps.executeUpdate();
            }

            st = con.createStatement();
            // The rule list count must be numeric; missing keys between 1 and the count are
            // skipped.
            int cnt = Integer.parseInt(crapp.getProperty("SQL_CREATEAPP_ADD_PM_RULE_LIST_CNT"));
            for (int i = 1; i <= cnt; i++) {
                qstr = crapp.getProperty("SQL_CREATEAPP_ADD_PM_RULE_LIST_" + i);
                if (qstr != null) {
                    st.addBatch(qstr);
                }
            }

            // Rule statements are read with the SQL_CREATEAPP_ADD_PM_RULES_ prefix, but their
            // count key has no SQL_ prefix.
            cnt = Integer.parseInt(crapp.getProperty("CREATEAPP_PMRULES_CNT"));
            for (int i = 1; i <= cnt; i++) {
                qstr = crapp.getProperty("SQL_CREATEAPP_ADD_PM_RULES_" + i);
                if (qstr != null) {
                    st.addBatch(qstr);
                }
            }
            // Rule list and rule statements share one batch, rule lists first.
            st.executeBatch();
            con.commit();
        } catch (Exception fe) {
            // Logs the key prefix rather than one query, since qstr may belong to either phase.
            logger.info("HSP-04036", fe, sqlkey);
            return false;
        } finally {
            if (con != null) {
                try {
                    ps.close();
                    st.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Create plan types
     *
     * @param con
     * @param crapp
     * @param planTypes
     * @param rDBType
     */
    public boolean createPlanTypes(Connection con, Properties crapp, Map planTypes, String rDBType) {
        // Writes an object, plan type and cube row for each named plan type in the map, plus an
        // external cube row for the ASO plan type, then commits all of them together.
        logger.entering();
        // Object ids start at 100 and rise by one for each plan type written.
        long objId = 100;
        // Plan type ids are bit flags: the first written plan type gets 1, the next 2, then 4, 8
        // and so on.
        long plntype = 1;
        PreparedStatement ps = null, ps1 = null, ps2 = null, ps3 = null;
        String qstr_obj = null;
        String qstr_ptype = null;
        String qstr_cube = null;
        String qstr_ess_cube = null;
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        String prevCube = null;
        // Counts every key, including those with null names, so the suffix used to tell cube names
        // apart is the key's place in the iteration.
        int count = 0;
        String essAppName = null;

        try {
            // Object and cube insert texts vary by type; the plan type and external cube texts are
            // shared.
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_1");
                qstr_cube = crapp.getProperty("ORA_CREATEAPP_ADD_11");
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_1");
                qstr_cube = crapp.getProperty("DB2_CREATEAPP_ADD_11");
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_1");
                qstr_cube = crapp.getProperty("SQL_CREATEAPP_ADD_11");
            }

            qstr_ptype = crapp.getProperty("SQL_CREATEAPP_ADD_10");
            qstr_ess_cube = crapp.getProperty("SQL_CREATEAPP_ADD_21");
            ps = con.prepareStatement(qstr_obj);
            ps1 = con.prepareStatement(qstr_ptype);
            ps2 = con.prepareStatement(qstr_cube);
            // Prepared even when no ASO key is present; its batch may then be empty.
            ps3 = con.prepareStatement(qstr_ess_cube);

            // Write each plan type to HSP-PLANNING TYPES.
            Iterator iter = planTypes.keySet().iterator();
            // The first three keys are compared ignoring case, the last three exactly.
            String aso1CubeKey = "PLAN_TYPEASO1";
            String workworceCubeKey = "PLAN_TYPEWF";
            String capexCubeKey = "PLAN_TYPECX";
            String psbCubeKey = "PLAN_TYPEPSB";
            String projectCubeKey = "PLAN_TYPEPROJECT";
            String HSFCubeKey = "PLAN_TYPEHSF";

            while (iter.hasNext()) {
                count++;
                String key = (String) iter.next();
                String pname = (String) planTypes.get(key);
                // A null name is skipped without using an object id or a plan type bit.
                if (pname != null) {
                    String cube = (String) planTypes.get(key);
                    int type = 0;
                    String locationAlias;
                    //For ASO plan type.
                    if (key.equalsIgnoreCase(aso1CubeKey)) {
                        type = HspConstants.ASO_CUBE;
                        locationAlias = "_ASO1Cube_";
                        //For ASO Plan Type format is ASOAppName:ASOCubeName
                        essAppName = pname.substring(0, pname.indexOf(":"));
                        pname = pname.substring(pname.indexOf(":") + 1, pname.length());
                        cube = pname;

                        //For Work Force (Workforce Planning Module).
                    } else
                        if (key.equalsIgnoreCase(workworceCubeKey)) {
                            type = 1;
                            locationAlias = "_WFCube_";
                        }

                        // For Capex (Capital Expenditure Planning Module).
                        else
                            if (key.equalsIgnoreCase(capexCubeKey)) {
                                type = 2;
                                locationAlias = "_CXCube_";
                            } else
                                if (key.equals(psbCubeKey)) {
                                    type = 1;
                                    locationAlias = "_PSBCube_";
                                } else
                                    if (key.equals(projectCubeKey)) {
                                        type = 4;
                                        locationAlias = "_PrjCube_";
                                    } else
                                        if (key.equals(HSFCubeKey)) {
                                            type = 8;
                                            locationAlias = "_HSFCube_";
                                        }

                                        // For user defined ( for rev, exp)
                                        else {

                                            type = 0;
                                            // Bits 1, 2 and 4 get named aliases; any other bit
                                            // gets a numbered one, for example bit 8 gives
                                            // "_PTCube8_".
                                            if (plntype == 1) {
                                                locationAlias = "_RevCube_";
                                            } else
                                                if (plntype == 2) {
                                                    locationAlias = "_PnlCube_";
                                                } else
                                                    if (plntype == 4) {
                                                        locationAlias = "_BsCube_";
                                                    } else {
                                                        locationAlias = "_PTCube" + Long.toString(plntype) + "_";
                                                    }
                                        }
                    // truncate if more then 8 chracters
                    if (cube.length() > 8) {
                        cube = cube.substring(0, 8);
                    }
                    // Only the first key's cube is remembered; if that key's name is null,
                    // prevCube stays null and no later name is changed.
                    if (count == 1) {
                        prevCube = cube;
                    }
                    // A later cube equal to the first, ignoring case, has its last character
                    // replaced by the count: with "Forecast" first, a third key with
                    // "ForecastPlan" becomes "Forecas3".
                    if (prevCube != null && prevCube.equalsIgnoreCase(cube) && count != 1) {
                        cube = cube.substring(0, cube.length() - 1) + count;
                    }
                    // Update HSP-OBJECTS records
                    ps.setLong(1, objId);
                    // The possibly truncated cube name is written at parameters 2 and 8; the plan
                    // type row below keeps the full name.
                    ps.setString(2, cube);
                    ps.setLong(3, 11); // object type for Plan Type
                    // Parameter 4 repeats the object type 11.
                    ps.setLong(4, 11);
                    ps.setLong(5, objId);
                    ps.setInt(6, 0);
                    ps.setShort(7, (short) 0);
                    ps.setString(8, cube);
                    ps.setInt(9, 0);
                    ps.addBatch();
                    // Update HSP-PLANNING TYPES records
                    ps1.setLong(1, plntype);
                    // For the ASO key this is the part after the colon; for other keys it is the
                    // map value as given.
                    ps1.setString(2, pname);
                    ps1.addBatch();

                    // Update HSP_CUBES records
                    ps2.setLong(1, objId);
                    // Cube row: object id, plan type bit, cube type and location alias.
                    ps2.setLong(2, plntype);
                    ps2.setInt(3, type);
                    ps2.setString(4, locationAlias);
                    ps2.addBatch();

                    // Update HSP Essbase external reference cube table records
                    if (type == HspConstants.ASO_CUBE) {
                        ps3.setLong(1, objId);
                        ps3.setLong(2, 0);
                        ps3.setString(3, essAppName);
                        ps3.setString(4, pname);
                        ps3.addBatch();
                    }

                    // increment the object id for next record
                    objId += 1;

                    // update the planspec for next plan type record
                    plntype <<= 1;
                }
            }
            // Batches run in the order objects, plan types, cubes and external cubes, then one
            // commit.
            ps.executeBatch();
            ps1.executeBatch();
            ps2.executeBatch();
            ps3.executeBatch();

            con.commit();
        } catch (Exception e) {
            logger.info("HSP-04036", e);
            return false;
        } finally {
            if (con != null) {
                try {
                    ps.close();
                    ps1.close();
                    ps2.close();
                    // Only ps3 is null-checked before closing.
                    if (ps3 != null)
                        ps3.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Add a user
     *
     * @param con
     * @param crapp
     * @param lOwnerId
     * @param ownername
     * @param sid
     * @param role
     * @param synpwd
     * @param rDBType
     */
    public boolean addUser(Connection con, Properties crapp, long lOwnerId, String ownername, String sid, int role, int synpwd,
            String rDBType) {
        // Inserts the owner as an object row, then its user row, as two immediate updates under
        // one commit.
        logger.entering();
        PreparedStatement ps1 = null, ps2 = null;
        String qstr_obj = null;
        String qstr_usr = null;
        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        try {

            // Per-type object insert, falling back to the "SQL" text.
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_1");
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_1");
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_1");
            }

            qstr_usr = crapp.getProperty("SQL_CREATEAPP_ADD_14");
            ps1 = con.prepareStatement(qstr_obj);
            ps2 = con.prepareStatement(qstr_usr);
            // The owner id fills parameters 1 and 5, with 5 and 3 passed at parameters 3 and 4.
            ps1.setLong(1, lOwnerId);
            ps1.setString(2, ownername);
            ps1.setLong(3, 5);
            ps1.setLong(4, 3);
            ps1.setLong(5, lOwnerId);
            ps1.setInt(6, 0);
            ps1.setShort(7, (short) 0);
            ps1.setString(8, ownername);
            ps1.setInt(9, 0);
            // Executed at once; the user row below depends on nothing returned here.
            ps1.executeUpdate();

            // User row: owner id, sid, role and synpwd, in that order.
            ps2.setLong(1, lOwnerId);
            ps2.setString(2, sid);
            ps2.setInt(3, role);
            ps2.setInt(4, synpwd);
            ps2.executeUpdate();
            con.commit();
        } catch (Exception ead) {
            // Logs the object insert text even when the user insert is the one that failed.
            logger.info("HSP-04036", ead, qstr_obj);
            return false;
        } finally {
            if (con != null) {
                try {
                    ps1.close();
                    ps2.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Insert into system table
     *
     * @param con
     * @param crapp
     * @param lPlanTypes
     * @param lMultiCrncy
     * @param lMultiCrncy4Ent
     * @param l445
     * @param lOwnerId
     * @param calcEngineOptions
     * @param refApp
     * @param defcur
     * @param rDBType
     * @param psbModel
     * @param dpBREnabled
     * @param extXactEnabled
     */
    public boolean setSystemInfo(Connection con, Properties crapp, long lPlanTypes, long lMultiCrncy, long lMultiCrncy4Ent,
            long l445, long lOwnerId, int calcEngineOptions, int refApp, String defcur, String rDBType, int psbModel,
            int dpBREnabled, int extXactEnabled) {

        // Writes the single system row, the version root member when psbModel is 0, the
        // single-currency cleanup when lMultiCrncy is 0, and the decision package and budget
        // request members when dpBREnabled is non-zero, then commits all of them together.
        logger.entering();

        // Statements after ps7 are prepared only inside the decision package block; ps2 only when
        // psbModel is 0.
        PreparedStatement ps1 = null, ps2 = null, ps3 = null, ps4 = null, ps5 = null, ps6 = null, ps7 = null, ps8 = null, ps9 = null,
                ps10 = null, ps11 = null, ps12 = null, ps13 = null;
        String qstr_obj = null;
        String qstr_unq = null;
        String qstr_mem = null;
        String qstr_sys = null;
        String qstr_ver = null;
        String qstr_dptype = null;
        String qstr_gdptype = null;
        String qstr_tr = null;
        String qstr_csl = null;
        String qstr_ubr = null;
        String qstr_basereq = null;
        String qstr_del = null;
        String qstr_upd = null;
        String objname = null;
        HspSetupProps hmld = new HspSetupProps();
        HashMap strings = new HashMap();
        int nDataStorage = 0;
        int twopasscalc = 0;
        int consol_op = 5;
        int used_for_consol = 0;
        int has_mbr_fx = 0;
        int modSupported = 1;
        // modSupported ends as 3 and is written at parameter 20 of the system row.
        modSupported = modSupported + 2;

        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        try {

            // Finds the version member name in the shared string map: any key whose first seven
            // characters are "VERSION" sets objname, and the last match wins.
            strings = hmld.loadHashStr();
            Iterator itr = strings.keySet().iterator();

            while (itr.hasNext()) {
                String id = (String) itr.next();
                // A key shorter than seven characters makes substring throw, and the method
                // returns false.
                if (id.substring(0, 7).equals("Version".toUpperCase(Locale.ENGLISH))) {
                    objname = (String) strings.get(id);
                }
            }

            qstr_unq = crapp.getProperty("SQL_CREATEAPP_ADD_3");
            qstr_mem = crapp.getProperty("SQL_CREATEAPP_ADD_5");

            // The object and version detail texts depend on the type; the decision package texts
            // are read only when dpBREnabled is non-zero.
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_7");
                qstr_ver = crapp.getProperty("ORA_CREATEAPP_ADD_13");
                if (dpBREnabled != 0) {
                    qstr_dptype = crapp.getProperty("ORA_CREATEAPP_ADD_18");
                    qstr_gdptype = crapp.getProperty("ORA_CREATEAPP_ADD_19");
                    qstr_ubr = crapp.getProperty("ORA_CREATEAPP_ADD_20");
                    // Total request, current service level and baseline request all use the same
                    // ADD_20 text as the unspecified budget request.
                    qstr_tr = crapp.getProperty("ORA_CREATEAPP_ADD_20");

                    qstr_csl = crapp.getProperty("ORA_CREATEAPP_ADD_20");
                    qstr_basereq = crapp.getProperty("ORA_CREATEAPP_ADD_20");
                }
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_7");
                qstr_ver = crapp.getProperty("DB2_CREATEAPP_ADD_13");
                if (dpBREnabled != 0) {
                    qstr_dptype = crapp.getProperty("DB2_CREATEAPP_ADD_18");
                    qstr_gdptype = crapp.getProperty("DB2_CREATEAPP_ADD_19");
                    qstr_ubr = crapp.getProperty("DB2_CREATEAPP_ADD_20");
                    qstr_tr = crapp.getProperty("DB2_CREATEAPP_ADD_20");

                    qstr_csl = crapp.getProperty("DB2_CREATEAPP_ADD_20");
                    qstr_basereq = crapp.getProperty("DB2_CREATEAPP_ADD_20");
                }
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_7");
                qstr_ver = crapp.getProperty("SQL_CREATEAPP_ADD_13");
                if (dpBREnabled != 0) {
                    qstr_dptype = crapp.getProperty("SQL_CREATEAPP_ADD_18");
                    qstr_gdptype = crapp.getProperty("SQL_CREATEAPP_ADD_19");
                    qstr_ubr = crapp.getProperty("SQL_CREATEAPP_ADD_20");
                    qstr_tr = crapp.getProperty("SQL_CREATEAPP_ADD_20");

                    qstr_csl = crapp.getProperty("SQL_CREATEAPP_ADD_20");
                    qstr_basereq = crapp.getProperty("SQL_CREATEAPP_ADD_20");
                }
            }

            // System, delete and update texts are shared by every type.
            qstr_sys = crapp.getProperty("SQL_CREATEAPP_ADD_12");
            qstr_del = crapp.getProperty("SQL_CREATEAPP_DEL_1");
            qstr_upd = crapp.getProperty("SQL_CREATEAPP_UPD_1");

            ps1 = con.prepareStatement(qstr_sys);
            // ps2 exists only for non-PSB models, matching its only use in the version block.
            if (psbModel == 0) {
                ps2 = con.prepareStatement(qstr_obj);
            }
            ps3 = con.prepareStatement(qstr_unq);
            ps4 = con.prepareStatement(qstr_mem);
            ps5 = con.prepareStatement(qstr_ver);
            ps6 = con.prepareStatement(qstr_del);
            ps7 = con.prepareStatement(qstr_upd);

            // Update SYSTEM registry entries
            ps1.setInt(1, 11);
            ps1.setInt(2, 123500);
            ps1.setInt(3, 2);
            ps1.setInt(4, 2);
            ps1.setInt(5, 1);
            ps1.setInt(6, 0);
            ps1.setInt(7, 0);
            ps1.setInt(8, 1);
            ps1.setString(9, "MM-DD-YYYY");
            ps1.setInt(10, 0);
            ps1.setInt(11, 0);
            ps1.setLong(12, lMultiCrncy);
            ps1.setLong(13, lMultiCrncy4Ent);
            // 1000 is the same id loadCurrency gives the default currency member.
            ps1.setLong(14, 1000);
            ps1.setLong(15, lPlanTypes);
            ps1.setLong(16, l445);
            ps1.setInt(17, 3);
            ps1.setInt(18, 2);
            ps1.setShort(19, (short) 0);
            ps1.setInt(20, modSupported);
            ps1.setInt(21, calcEngineOptions);
            ps1.setInt(22, refApp);
            // The server URL comes from RegistryManager when the row is written.
            ps1.setString(23, RegistryManager.getEIEServerURL());
            ps1.setInt(24, psbModel);
            ps1.setInt(25, dpBREnabled);
            ps1.setInt(26, extXactEnabled);

            ps1.executeUpdate();

            // insert Version top mbr in HSP-OBJECTS
            if (psbModel == 0) {
                ps2.setLong(1, 1500);
                ps2.setString(2, objname);
                ps2.setLong(3, 35);
                ps2.setLong(4, 35);
                // The owner id is passed at parameter 5 of this object row.
                ps2.setLong(5, lOwnerId);
                ps2.setLong(6, 1500);
                ps2.setInt(7, 0);
                ps2.setShort(8, (short) 0);
                ps2.setString(9, objname);
                ps2.setInt(10, 1);
                ps2.executeUpdate();

                // insert Version top mbr unique name
                ps3.setLong(1, 1500);
                // If no VERSION key was found, objname is null, upper-casing throws and the method
                // returns false.
                ps3.setString(2, objname.toUpperCase(Locale.ENGLISH));
                ps3.executeUpdate();

                // insert Version top mbr in HSP-MEMBERS
                ps4.setLong(1, 1500);
                ps4.setLong(2, 35);
                ps4.setInt(3, nDataStorage);
                ps4.setInt(4, twopasscalc);
                ps4.setInt(5, 766958445);
                ps4.setInt(6, used_for_consol);
                ps4.setInt(7, has_mbr_fx);
                ps4.setLong(8, lPlanTypes);
                ps4.setInt(9, 0);
                ps4.executeUpdate();

                // insert Version top mbr details
                ps5.setLong(1, 1500);
                ps5.setInt(2, 1);
                ps5.setInt(3, 1);
                ps5.setInt(4, 1);

                ps5.executeUpdate();
            }

            // single-currency application
            if (lMultiCrncy == 0) {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_GET_1");
                ps6.setString(1, defcur);
                ps6.executeUpdate();

                ps7.setString(1, "HSP_XCRNCY");
                ps7.setString(2, "HSP_XCRNCY");
                ps7.executeUpdate();
            }

            // insert Decision packages top mbr in HSP-OBJECTS, HSP-STRINGS, HSP-MEMBERS, HSP-DIMENSIONS
            // and other DP structures if DP BR is enabled

            if (dpBREnabled != 0) {
                ps8 = con.prepareStatement(qstr_dptype);

                // insert Decision Package Types mbr
                ps8.setLong(1, 27);
                ps8.setString(2, "Decision Package Types");
                ps8.setLong(3, 1);
                ps8.setLong(4, 1);
                ps8.setLong(5, lOwnerId);
                ps8.setLong(6, 27);
                ps8.setInt(7, 0);
                ps8.setShort(8, (short) 0);
                ps8.setString(9, "Decision Package Types");
                ps8.setInt(10, 1);
                ps8.executeUpdate();

                ps9 = con.prepareStatement(qstr_gdptype);

                // insert All Decision Packages user defined member
                ps9.setLong(1, 700);
                ps9.setString(2, "All Decision Packages");
                ps9.setLong(3, 136);
                ps9.setLong(4, 27);
                ps9.setLong(5, lOwnerId);
                ps9.setLong(6, 700);
                ps9.setInt(7, 0);
                ps9.setShort(8, (short) 0);
                ps9.setString(9, "All Decision Packages");
                ps9.setInt(10, 1);
                ps9.executeUpdate();

                ps10 = con.prepareStatement(qstr_ubr);

                // insert Unspecified Budget Request level-0 budget request mbr
                ps10.setLong(1, 1100);
                ps10.setString(2, "Unspecified Budget Request");
                ps10.setLong(3, 41);
                ps10.setLong(4, 41);
                ps10.setLong(5, lOwnerId);
                ps10.setLong(6, 1100);
                ps10.setInt(7, 0);
                ps10.setShort(8, (short) 0);
                ps10.setString(9, "Unspecified Budget Request");
                ps10.setInt(10, 1);
                ps10.executeUpdate();

                // insert Unspecified Budget Request in HSP-MEMBERS
                addToMembersTable(1100, 41, con, ps4);

                ps11 = con.prepareStatement(qstr_tr);

                // insert Total Request budget request mbr
                ps11.setLong(1, 1101);
                ps11.setString(2, "Total Request");
                ps11.setLong(3, 41);
                ps11.setLong(4, 41);
                ps11.setLong(5, lOwnerId);
                ps11.setLong(6, 1101);
                // Total Request is the only one of these rows with 1 at parameter 7, and it is the
                // parent of the two level-1 requests below.
                ps11.setInt(7, 1);
                ps11.setShort(8, (short) 0);
                ps11.setString(9, "Total Request");
                ps11.setInt(10, 1);
                ps11.executeUpdate();

                // insert Total Request in HSP-MEMBERS
                addToMembersTable(1101, 41, con, ps4);

                ps12 = con.prepareStatement(qstr_basereq);
                // insert baseline revision request as level-1 budget request mbr
                ps12.setLong(1, 1102);
                ps12.setString(2, "Baseline Revision Request");
                ps12.setLong(3, 41);
                // Baseline Revision Request (1102) sits under 1101 with generation 2.
                ps12.setLong(4, 1101);
                ps12.setLong(5, lOwnerId);
                ps12.setLong(6, 1102);
                ps12.setInt(7, 0);
                ps12.setShort(8, (short) 0);
                ps12.setString(9, "Baseline Revision Request");
                ps12.setInt(10, 2);
                ps12.executeUpdate();

                // add the level-1 request to HSP-MEMBERS
                addRequestMembersToMembersTable(1102, 41, con, ps4);

                ps13 = con.prepareStatement(qstr_csl);
                // insert current service level as level-1 budget request mbr
                ps13.setLong(1, 1103);
                ps13.setString(2, "Current Service Level");
                ps13.setLong(3, 41);
                // Current Service Level (1103) also sits under Total Request with generation 2.
                ps13.setLong(4, 1101);
                ps13.setLong(5, lOwnerId);
                ps13.setLong(6, 1103);
                ps13.setInt(7, 0);
                ps13.setShort(8, (short) 0);
                ps13.setString(9, "Current Service Level");
                ps13.setInt(10, 2);
                ps13.executeUpdate();

                // add the level-1 request to HSP-MEMBERS
                addRequestMembersToMembersTable(1103, 41, con, ps4);
            } // end of if dpBREnabled condition

            // Everything above, from the system row to the last request, is committed at once.
            con.commit();
        } catch (Exception e) {
            logger.info("HSP-04036", e, "SET_SYSTEM_INFO");
            return false;
        } finally {
            if (con != null) {
                try {
                    // ps1 and ps3 to ps7 are closed directly; ps2 and ps8 to ps13 are checked
                    // first because they are created only on some paths.
                    ps1.close();
                    if (ps2 != null)
                        ps2.close();
                    ps3.close();
                    ps4.close();
                    ps5.close();
                    ps6.close();
                    ps7.close();

                    if (ps8 != null)
                        ps8.close();
                    if (ps9 != null)
                        ps9.close();
                    if (ps10 != null)
                        ps10.close();
                    if (ps11 != null)
                        ps11.close();
                    if (ps12 != null)
                        ps12.close();
                    if (ps13 != null)
                        ps13.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Add a data record to HSP MEMBERS Table
     *
     * @param memberId
     * @param dimId
     * @param con
     * @param ps4
     */
    private int addToMembersTable(int memberId, int dimId, Connection con, PreparedStatement ps4) throws SQLException {
        // Member row with the consolidation constant used by most members in this class.
        return doAddToMembersTableActions(memberId, dimId, con, ps4, 766958445);
    }

    /**
     * Add a record for a Request member into HSP MEMBERS Table
     *
     * @param memberId
     * @param dimId
     * @param con
     * @param ps4
     */
    private int addRequestMembersToMembersTable(int memberId, int dimId, Connection con, PreparedStatement ps4) throws SQLException {
        // Request members are written with 0 in the consolidation column.
        return doAddToMembersTableActions(memberId, dimId, con, ps4, 0);
    }

    /**
     * Binds one member row on the given statement and executes it at once, returning the update
     * count; the statement must hold the member insert text.
     */
    private int doAddToMembersTableActions(int memberId, int dimId, Connection con, PreparedStatement ps4, int consol_op)
            throws SQLException {
        int nDataStorage = 0;
        int twopasscalc = 0;
        int used_for_consol = 0;
        int has_mbr_fx = 0;

        ps4.setLong(1, memberId);
        ps4.setLong(2, dimId);
        ps4.setInt(3, nDataStorage);
        ps4.setInt(4, twopasscalc);
        ps4.setInt(5, consol_op);
        ps4.setInt(6, used_for_consol);
        ps4.setInt(7, has_mbr_fx);
        // Parameter 8 gets 32767, as with the other member rows that have no plan type mask.
        ps4.setInt(8, 32767);
        ps4.setInt(9, 0);

        return ps4.executeUpdate();
    }

    /**
     * Get expected next year.
     *
     * @return next year
     */
    public static String getExpectedNextYear(String prevYearInXml) {
        // Skips the first two characters, the length of YEAR_PREFIX, and parses the rest; a
        // non-numeric suffix throws NumberFormatException.
        Integer val = new Integer(prevYearInXml.substring(2));
        Integer nexyYearVal = new Integer(val.intValue() + 1);

        // Year 99 wraps to 00: "FY99" gives "FY00".
        if (nexyYearVal.intValue() == 100) {
            nexyYearVal = new Integer(0);
        }

        // Zero-padding then keeping the last two characters gives two digits: "FY05" yields 6,
        // "006", then "FY06".
        String ystr = "00" + nexyYearVal.toString();

        String expectedYear = YEAR_PREFIX + ystr.substring(ystr.length() - 2);
        return expectedYear;
    }

    /**
     * Tests if the specified year in xml has a valid FYxy format
     *
     * @param nextYearInXml
     * @return true if the nextYearInXml is valid
     */

    public static boolean isValidYearFormat(String nextYearInXml) {
        // Checks only the prefix and the length, so "FY24" passes and "FY2024" fails; the two
        // characters are not checked to be digits.
        return nextYearInXml.length() == YEAR_PREFIX.length() + 2 && nextYearInXml.startsWith(YEAR_PREFIX);
    }

    /**
     * Returns the map containing the member name and the member element for the years specified in xml,
     * including the "No Year" and "All Years" members when present.
     *
     * @param yearDimElement
     * @return map of member name to member element, or null if yearDimElement is null
     */

    public static Map getYearsMap(Element yearDimElement) {
        // Collects year members by name: "No Year" and "All Years" are looked for among the first
        // one or two top-level members, and the years are read from "All Years" when it exists.
        logger.entering();
        if (yearDimElement == null)
            return null;

        // Keyed by the name attribute, so a repeated name keeps only the last element.
        HashMap yearsMap = new HashMap();

        List gen1Members = yearDimElement.getChildren(MEMBER);
        List yearsInXml = gen1Members;
        // The special names are checked only when there are one or two top-level members; with
        // three or more, every top-level member is treated as a year.
        if (gen1Members != null && gen1Members.size() > 0 && gen1Members.size() <= 2) {
            // First element could be "No Year", "All Years", or a year member
            Element mem1 = (Element) gen1Members.get(0);
            // Each of these first members must carry a name attribute, or equals is called on null
            // and throws.
            if (mem1.getAttributeValue(DIM_ALIAS).equals(AWB_NO_YEAR_MEMBER_NAME)) {
                yearsMap.put(mem1.getAttributeValue(DIM_ALIAS), mem1);
            } else if (mem1.getAttributeValue(DIM_ALIAS).equals("All Years")) {
                yearsMap.put(mem1.getAttributeValue(DIM_ALIAS), mem1);
                // With "All Years" present, the year list becomes its children, so [All
                // Years(FY24, FY25), No Year] yields All Years, No Year, FY24 and FY25.
                yearsInXml = mem1.getChildren(MEMBER);
            }
            // Second element could be "No Year", "All Years", or a year member
            if (gen1Members.size() == 2) {

                Element mem2 = (Element) gen1Members.get(1);
                if (mem2.getAttributeValue(DIM_ALIAS).equals(AWB_NO_YEAR_MEMBER_NAME)) {
                    yearsMap.put(mem2.getAttributeValue(DIM_ALIAS), mem2);
                } else if (mem2.getAttributeValue(DIM_ALIAS).equals("All Years")) {
                    yearsMap.put(mem2.getAttributeValue(DIM_ALIAS), mem2);
                    yearsInXml = mem2.getChildren(MEMBER);
                }
            }
        }

        // A member without a name is left out of the map.
        if (yearsInXml != null) {
            // add the yearlist member
            for (int i = 0; i < yearsInXml.size(); i++) {
                Element yearMemElement = (Element) yearsInXml.get(i);
                String dimMemName = yearMemElement.getAttributeValue(DIM_ALIAS);
                if (dimMemName == null || yearMemElement == null) {
                    continue;
                }
                yearsMap.put(dimMemName, yearMemElement);
            }
        }
        logger.exiting();
        return yearsMap;
    }

    /**
     * Calendar details in HSP SYSTEM, HSP PERIODS, HSP OBJECTS etc.
     *
     * @param con
     * @param crapp
     * @param objid
     * @param basictp
     * @param prdperyr
     * @param prefix
     * @param startyr
     * @param startmth
     * @param totalyrs
     * @param rDBType
     * @param yearsElem
     * @param psbModel
     * @param fiscalCalendarYear
     */
    public boolean setCalendar(Connection con, Properties crapp, long objid, String basictp, int prdperyr, String prefix,
            int startyr, String startmth, int totalyrs, String rDBType, Element yearsElem, int psbModel, int fiscalCalendarYear) {

        // Builds a list of ten-field rows for the master calendar, years, time periods and
        // scenario, then writes objects, members, unique names, periods, the calendar and the
        // scenario, all under one commit.
        logger.entering();
        // Each row holds, as strings: id, name, object type, parent, position, has-children,
        // for-delete, generation, period and period type.
        ArrayList TP = new ArrayList();
        int fymth = 0;
        int btp = 0;
        int iQuarter = 0;
        int iMonth = 0;
        String objname = null;
        int for_delete = 0;
        int has_children = 0;
        int period = 0;
        int pdtype = 0;
        int generation = 0;
        int j = 0;
        int used_for_consol = 0;
        int enabled_for_pm = 1;
        long startyrid = 0;
        long curtp = 0;
        long lastYrId = 0;

        int nDataStorage = 0;
        int twopasscalc = 0;
        int consol_op = 0;
        int has_mbr_fx = 0;

        // Year positions start after 105; each year-dimension row raises it first, so the first
        // row gets 106.
        int yrpos = 105;

        double position = 156;

        int endyr = startyr + totalyrs;

        boolean addAllYearsMember = false;

        // fymth is the 1-based index of the first three letters of startmth in
        // HspSetupProps.MONTHS, or 0 with no match or no month.
        if (startmth == null) {
            fymth = 0;
        } else {
            // This runs before the try block, so a month shorter than three characters throws to
            // the caller instead of returning false.
            startmth = startmth.substring(0, 3);
            for (int x = 0; x < HspSetupProps.MONTHS.length; x++) {
                if (startmth.equals(HspSetupProps.MONTHS[x]))
                    fymth = x + 1;
            }
        }

        // Quarter from the start month: 0 to 3 gives 1, 4 to 6 gives 2, 7 to 9 gives 3, and 10 to
        // 12 gives 4; for example fymth 7 gives quarter 3.
        if (fymth <= 3)
            iQuarter = 1;
        else
            if (fymth <= 6)
                iQuarter = 2;
            else
                if (fymth <= 9)
                    iQuarter = 3;
                else
                    if (fymth <= 12)
                        iQuarter = 4;
        iMonth = fymth - 1;

        // Period layout codes: "Custom" 1, "Quarters" 4, "12 Months" 3; any other text leaves 0.
        if (basictp.equals("Custom"))
            btp = 1;
        else
            if (basictp.equals("Quarters"))
                btp = 4;
            else
                if (basictp.equals("12 Months"))
                    btp = 3;

        // Master calendar record
        ArrayList mcal = new ArrayList();
        // The master calendar row has id 800, which is left out of the member and unique-name
        // writes and is the id of the calendar row written at the end.
        mcal.add("" + 800);
        mcal.add("Master Calendar");
        mcal.add("" + 4);
        mcal.add("" + 5);
        mcal.add("" + 173);
        mcal.add("0");
        mcal.add("0");
        mcal.add("1");
        mcal.add("");
        mcal.add("");
        TP.add(mcal);

        // With no year element the map is null, so no year rows are built, totalyrs keeps the
        // caller's value and startyrid and lastYrId stay 0.
        Map yearsInXml = getYearsMap(yearsElem);
        if (yearsInXml != null) {
            Properties p = new Properties();
            String prevYearInXml = null;
            String expectedYear = null;
            int numMembers = 0;
            // The number of years expected is the map size minus the "No Year" and "All Years"
            // entries.
            int numYearsInXML = yearsInXml.size();
            if (yearsInXml.get(AWB_NO_YEAR_MEMBER_NAME) != null) {
                numYearsInXML--;
            }

            // The first expected year comes from the last digits of startyr: 2024 gives "FY24".
            String firstyear = YEAR_PREFIX + Integer.toString(startyr).substring(2);
            long allYearsObjId = 0;
            // "All Years" becomes the first year-dimension row, under parent 38 with has-children
            // 1, and its id becomes the parent of every year.
            if (yearsInXml.get("All Years") != null) {
                addAllYearsMember = true;
                numYearsInXML--;

                ArrayList yrdim = new ArrayList();
                objid += 1;
                allYearsObjId = objid;
                objname = "All Years";
                int objtype = HspConstants.gObjType_Year;
                long parentid = 38;

                yrpos++;
                generation = 1;
                yrdim.add("" + objid);
                yrdim.add(objname);
                yrdim.add("" + objtype);
                yrdim.add("" + parentid);
                yrdim.add("" + yrpos);
                yrdim.add("" + 1);
                yrdim.add("" + for_delete);
                yrdim.add("" + generation);
                yrdim.add("" + period);
                yrdim.add("" + pdtype);
                TP.add(yrdim);
            }
            // The first year gets the next id after the incoming id or after "All Years".
            startyrid = objid + 1;
            lastYrId = startyrid; // reset after the year loop
            // Years must be consecutive from the first year: with startyr 2024 and map entries
            // FY24, FY25, FY26, three rows are built.
            for (int i = 0; i < numYearsInXML; i++) {
                numMembers++;
                if (prevYearInXml == null) {
                    expectedYear = firstyear;
                } else {
                    expectedYear = getExpectedNextYear(prevYearInXml);
                }
                Element nextYearInXml = (Element) yearsInXml.get(expectedYear);

                // A gap such as FY24 then FY26 throws HspRuntimeException with the missing year,
                // first year and start year; this is outside the try, so it reaches the caller.
                if (nextYearInXml == null) {
                    p.setProperty("YEAR", expectedYear);
                    p.setProperty("FIRST_YEAR", firstyear);
                    p.setProperty("START_YEAR", Integer.toString(startyr));
                    throw new HspRuntimeException("MSG_YEAR_NOT_FOUND", p);
                }
                prevYearInXml = expectedYear;

                ArrayList yrdim = new ArrayList();
                objid += 1;
                objname = expectedYear;
                int objtype = HspConstants.gObjType_Year;
                long parentid;

                yrpos++;
                // Under "All Years" a year gets generation 2; otherwise it hangs from 38 at
                // generation 1.
                if (addAllYearsMember) {
                    parentid = allYearsObjId;
                    generation = 2;
                } else {
                    parentid = 38;
                    generation = 1;
                }

                yrdim.add("" + objid);
                yrdim.add(objname);
                yrdim.add("" + objtype);
                yrdim.add("" + parentid);
                yrdim.add("" + yrpos);
                yrdim.add("" + has_children);
                yrdim.add("" + for_delete);
                yrdim.add("" + generation);
                yrdim.add("" + period);
                yrdim.add("" + pdtype);
                TP.add(yrdim);
            }
            // For example, with incoming id 500, All Years, FY24, FY25 and No Year: All Years is
            // 501, years are 502 and 503, lastYrId is 503 and No Year is 504.
            lastYrId = objid;

            Element noYearMem = (Element) yearsInXml.get(AWB_NO_YEAR_MEMBER_NAME);
            // "No Year" comes after the years at generation 1 under 38, and is counted in totalyrs
            // while "All Years" is not.
            if (noYearMem != null) {
                numMembers++;
                ArrayList yrdim = new ArrayList();
                objid += 1;
                objname = AWB_NO_YEAR_MEMBER_NAME;
                int objtype = HspConstants.gObjType_Year;
                long parentid = 38;

                yrpos++;
                generation = 1;
                yrdim.add("" + objid);
                yrdim.add(objname);
                yrdim.add("" + objtype);
                yrdim.add("" + parentid);
                yrdim.add("" + yrpos);
                yrdim.add("" + has_children);
                yrdim.add("" + for_delete);
                yrdim.add("" + generation);
                yrdim.add("" + period);
                yrdim.add("" + pdtype);
                TP.add(yrdim);
            }
            // In the example above, totalyrs becomes 3: two years plus "No Year".
            totalyrs = numMembers;
        }

        long endyrid = objid;
        long endtpid;
        double yearpos = position + 2;
        // Time series members get positions 0.40, 0.41 and so on, since each adds 0.01 before use.
        position = 0.39;
        for (int dtsSize = 0; dtsSize < HspSetupProps.DynamicTimeSeriesMember.length; dtsSize++) {
            ArrayList dynTimeSrsMbr = new ArrayList();
            objid += 1;
            objname = HspSetupProps.DynamicTimeSeriesMember[dtsSize];
            int objtype = HspConstants.gObjType_Period;
            long parentid = 34;
            position = position + .01;
            has_children = 0;
            for_delete = 0;
            generation = 1;
            period = 0;
            // Period type 4 marks these rows; they are also stored with data storage 4 when the
            // member rows are written.
            pdtype = 4;

            dynTimeSrsMbr.add("" + objid);
            dynTimeSrsMbr.add(objname);
            dynTimeSrsMbr.add("" + objtype);
            dynTimeSrsMbr.add("" + parentid);
            dynTimeSrsMbr.add("" + position);
            dynTimeSrsMbr.add("" + has_children);
            dynTimeSrsMbr.add("" + for_delete);
            dynTimeSrsMbr.add("" + generation);
            dynTimeSrsMbr.add("" + period);
            dynTimeSrsMbr.add("" + pdtype);
            TP.add(dynTimeSrsMbr);
        }

        // Child periods are set by name: BegBalance at position 0.5 without children, YearTotal at
        // 0.75 with children; any other name keeps the values of the previous row.
        for (int p = 0; p < HspSetupProps.ChildTP.length; p++) {
            ArrayList tpchild = new ArrayList();
            objid += 1;
            objname = HspSetupProps.ChildTP[p];
            int objtype = HspConstants.gObjType_Period;
            long parentid = 34;
            for_delete = 0;
            generation = 1;

            if (objname.equals("BegBalance")) {
                has_children = 0;
                period = 0;
                position = .5;
                pdtype = 0;
            } else
                if (objname.equals("YearTotal")) {
                    has_children = 1;
                    period = 1;
                    position = .75;
                    pdtype = 2;
                }

            tpchild.add("" + objid);
            tpchild.add(objname);
            tpchild.add("" + objtype);
            tpchild.add("" + parentid);
            tpchild.add("" + position);
            tpchild.add("" + has_children);
            tpchild.add("" + for_delete);
            tpchild.add("" + generation);
            tpchild.add("" + period);
            tpchild.add("" + pdtype);
            TP.add(tpchild);

        }

        // parentid is reassigned to the scenario's parent below before any use.
        long parentid = objid;

        // curtp becomes the id of the last child period for the three known layouts; "Custom"
        // forces 2 periods per year and "12 Months" forces 12, while "Quarters" keeps the caller's
        // count.
        if (basictp.equals("Custom")) {
            prdperyr = 2;
            curtp = objid;
        } else
            if (basictp.equals("Quarters")) {
                curtp = objid;
            } else
                if (basictp.equals("12 Months")) {
                    prdperyr = 12;
                    curtp = objid;
                }
        // endtpid is the last period id whatever the layout, so for a known layout it equals
        // curtp.
        endtpid = objid;

        // for Scenarios
        ArrayList scen = new ArrayList();
        // The id is taken even for PSB models, and the scenario row below uses it as its position
        // too.
        objid += 1;

        // non-PSB applications get the default "Current" scenario
        if (psbModel == 0) {
            objname = "Current";
            int objtype = HspConstants.gObjType_Scenario;
            parentid = 31;
            has_children = 0;
            for_delete = 0;
            generation = 1;
            scen.add("" + objid);
            scen.add(objname);
            scen.add("" + objtype);
            scen.add("" + parentid);
            // The scenario's position field holds its own id.
            scen.add("" + objid);
            scen.add("" + has_children);
            scen.add("" + for_delete);
            scen.add("" + generation);
            scen.add("");
            scen.add("");
            TP.add(scen);
        }

        PreparedStatement ps1 = null, ps2 = null, ps3 = null, ps4 = null, ps5 = null, ps6 = null;
        String qstr_obj = null;
        String qstr_unq = null;
        String qstr_mem = null;
        String qstr_tp = null;
        String qstr_cal = null;
        String qstr_scen = null;

        String rdb = rDBType.toUpperCase(Locale.ENGLISH);
        try {
            qstr_unq = crapp.getProperty("SQL_CREATEAPP_ADD_3");
            qstr_mem = crapp.getProperty("SQL_CREATEAPP_ADD_5");
            if (rdb.equals("ORA")) {
                qstr_obj = crapp.getProperty("ORA_CREATEAPP_ADD_1");
            } else if (rdb.equals("DB2")) {
                qstr_obj = crapp.getProperty("DB2_CREATEAPP_ADD_1");
            } else {
                qstr_obj = crapp.getProperty("SQL_CREATEAPP_ADD_1");
            }
            qstr_tp = crapp.getProperty("SQL_CREATEAPP_ADD_15");
            qstr_cal = crapp.getProperty("SQL_CREATEAPP_ADD_16");
            qstr_scen = crapp.getProperty("SQL_CREATEAPP_ADD_17");

            ps1 = con.prepareStatement(qstr_obj);
            ps2 = con.prepareStatement(qstr_mem);
            ps3 = con.prepareStatement(qstr_unq);
            ps4 = con.prepareStatement(qstr_tp);
            ps5 = con.prepareStatement(qstr_cal);
            // ps6 exists only for non-PSB models; its later bind, execute and close are guarded by
            // the same check.
            if (psbModel == 0) {
                ps6 = con.prepareStatement(qstr_scen);
            }

            // Rows are bound in list order: master calendar, All Years, years, No Year, time
            // series, child periods, scenario.
            for (int m = 0; m < TP.size(); m++) {
                ArrayList sub = new ArrayList();
                sub = (ArrayList) TP.get(m);

                ps1.setLong(1, Long.parseLong((String) sub.get(0)));
                ps1.setString(2, (String) sub.get(1));
                ps1.setLong(3, Long.parseLong((String) sub.get(2)));
                ps1.setLong(4, Long.parseLong((String) sub.get(3)));
                ps1.setDouble(5, Double.parseDouble((String) sub.get(4)));
                ps1.setInt(6, Integer.parseInt((String) sub.get(5)));
                ps1.setInt(7, Integer.parseInt((String) sub.get(6)));
                ps1.setString(8, (String) sub.get(1));
                ps1.setInt(9, Integer.parseInt((String) sub.get(7)));

                ps1.addBatch();

                // Every row except the master calendar also gets a member row and an upper-cased
                // unique name.
                if (Long.parseLong((String) sub.get(0)) != 800) {
                    // Field 2, written as the object type, is read back here as the dimension id.
                    long dimid = Long.parseLong((String) sub.get(2));
                    // Consolidation flag 5 goes to "No Year", to every year when there is no "All
                    // Years", to scenario and to BegBalance; with "All Years" present, it and each
                    // year get 0.
                    if ((dimid == HspConstants.kDimensionYear && (sub.get(1).equals(AWB_NO_YEAR_MEMBER_NAME) || !addAllYearsMember))
                            || dimid == HspConstants.kDimensionScenario || sub.get(1).equals("BegBalance")) {
                        consol_op = 5;
                    } else {
                        consol_op = 0;
                    }

                    ps2.setLong(1, Long.parseLong((String) sub.get(0)));
                    ps2.setLong(2, dimid);
                    Object memberName = sub.get(1);
                    // Handle DTS members
                    if (dimid == HspConstants.kDimensionTimePeriod && HspSetupProps.isDTSName(memberName)) {
                        ps2.setInt(3, 4);
                    } else {
                        ps2.setInt(3, nDataStorage);
                    }
                    ps2.setInt(4, twopasscalc);
                    // Flag 0 writes 0 in the consolidation column; flag 5 writes the constant used
                    // elsewhere in this class.
                    if (consol_op == 0) {
                        ps2.setInt(5, 0);
                    } else {
                        ps2.setInt(5, 766958445);
                    }
                    ps2.setInt(6, used_for_consol);
                    ps2.setInt(7, has_mbr_fx);
                    ps2.setInt(8, 32767);
                    ps2.setInt(9, 0);

                    ps2.addBatch();

                    ps3.setLong(1, Long.parseLong((String) sub.get(0)));
                    String unqname = (String) sub.get(1);
                    ps3.setString(2, unqname.toUpperCase(Locale.ENGLISH));
                    ps3.addBatch();
                }

                // Period rows are added only for rows whose field 2 is 34, binding their period
                // and period type fields.
                if (Long.parseLong((String) sub.get(2)) == 34) {
                    ps4.setLong(1, Long.parseLong((String) sub.get(0)));
                    ps4.setInt(2, Integer.parseInt((String) sub.get(8)));
                    ps4.setInt(3, Integer.parseInt((String) sub.get(9)));
                    ps4.addBatch();
                }
            }

            // fiscal calendar year option 2 stores the previous year as the start year
            if (fiscalCalendarYear == 2) {
                startyr--;
            }

            // Calendar row for 800: start year, year count, first year id, current period id,
            // start month, layout code, periods per year and prefix.
            ps5.setLong(1, 800);
            ps5.setLong(2, startyr);
            ps5.setInt(3, totalyrs);
            ps5.setLong(4, startyrid);
            ps5.setLong(5, curtp);
            ps5.setInt(6, fymth);
            ps5.setInt(7, btp);
            ps5.setInt(8, prdperyr);
            ps5.setString(9, prefix);

            if (psbModel == 0) {
                // Scenario row: scenario id, first and last year ids, current and end period ids,
                // then 0.
                ps6.setLong(1, objid);
                ps6.setLong(2, startyrid);
                ps6.setLong(3, lastYrId);
                ps6.setLong(4, curtp);
                ps6.setLong(5, endtpid);
                ps6.setInt(6, 0);
            }

            // All batches run only after every row is bound, in object, member, unique name and
            // period order, then the calendar and scenario updates.
            ps1.executeBatch();
            ps2.executeBatch();
            ps3.executeBatch();
            ps4.executeBatch();
            ps5.executeUpdate();
            if (psbModel == 0) {
                ps6.executeUpdate();
            }

            con.commit();
        } catch (Exception cale) {
            logger.info("HSP-04036", cale, "SET_CALENDAR_DETAILS");
            return false;
        } finally {
            if (con != null) {
                try {
                    ps1.close();
                    ps2.close();
                    ps3.close();
                    ps4.close();
                    ps5.close();
                    if (psbModel == 0) {
                        ps6.close();
                    }
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Failed to close database connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Unique cube name check; not implemented, always returns null.
     *
     * @param cube1
     * @param cube2
     */
    public String uniqueCubeNameCheck(String cube1, String cube2) {
        return null;
    }

    /**
     * Update tables that have modified by
     *
     * @param con
     * @param crapp
     * @param ownername
     */
    public boolean updateTables4ModifiedBy(Connection con, Properties crapp, String ownername) {
        // Runs two updates that each take the owner name as their only parameter, then commits
        // both.
        logger.entering();
        PreparedStatement ps1 = null, ps2 = null;
        String qstr2 = null;
        try {
            String qstr1 = crapp.getProperty("SQL_CREATEAPP_UPD_2");
            ps1 = con.prepareStatement(qstr1);
            ps1.setString(1, ownername);
            ps1.executeUpdate();
            qstr2 = crapp.getProperty("SQL_CREATEAPP_UPD_3");
            ps2 = con.prepareStatement(qstr2);
            ps2.setString(1, ownername);
            ps2.executeUpdate();
            con.commit();
        } catch (Exception fe) {
            // Logged with a fixed tag; qstr2 is kept but not logged.
            logger.info("HSP-04036", fe, "UPDATE_TABLES4_MODIFIED_BY");
            return false;
        } finally {
            if (con != null) {
                try {
                    ps1.close();
                    ps2.close();
                    logger.exiting();
                } catch (Exception ex) {
                    logger.finer("Error occurred when closing connection.", ex);
                }
            }
        }
        return true;
    }

    /**
     * Check that the table exists
     *
     * @param dbMetaData
     * @param tableName
     * @param dbType
     * @return true if table exists
     * @throws SQLException
     */
    private boolean doesTableExist(DatabaseMetaData dbMetaData, String tableName, String dbType) throws SQLException {
        boolean found = false;
        ResultSet rs = null;
        try {
            // The name is passed to getTables as a pattern, so "_" and "%" in it act as wildcards;
            // only objects of type TABLE are listed.
            rs = dbMetaData.getTables(null, getSchemaName(dbMetaData, dbType), tableName, new String[] { "TABLE" });
            if (rs != null) {
                // Any matching row counts as found.
                found = rs.next();
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        // on DB2, fall back to looking up the table's columns
        if (!found && "DB2".equalsIgnoreCase(dbType)) {
            try {
                // Any column of the table is enough to mark it found.
                rs = dbMetaData.getColumns(null, getSchemaName(dbMetaData, dbType), tableName, "%");
                if (rs != null) {
                    found = rs.next();
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }
        return found;
    }

    /**
     * Get schema name for user
     *
     * @param dbMetaData
     * @param dbType
     * @return
     * @throws SQLException
     */
    private String getSchemaName(DatabaseMetaData dbMetaData, String dbType) throws SQLException {
        // For "ORA" the schema is the connected user's name; for other types null is passed, so
        // the lookup is not narrowed by schema.
        if ("ORA".equals(dbType)) {
            return dbMetaData.getUserName();
        }
        return null;
    }

    /**
     * Get the table name from the drop table query
     *
     * @param dropTableQuery
     * @return table name
     */
    private String getTableNameFromDropTableQuery(String dropTableQuery) {
        // The query must not be null.
        HspUtils.verifyArgumentNotNull(dropTableQuery, "dropTableQuery");
        // Upper-cases with the default locale and trims, so " drop table hsp_x " becomes "DROP
        // TABLE HSP_X".
        dropTableQuery = dropTableQuery.toUpperCase().trim();
        // Text that is only the prefix, or does not start with it, gives null.
        if (dropTableQuery.length() > DROP_TABLE_QUERY_KEY.length() && dropTableQuery.startsWith(DROP_TABLE_QUERY_KEY)) {
            // Everything after the prefix is returned, so "DROP TABLE X CASCADE" would give "X
            // CASCADE".
            return dropTableQuery.substring(DROP_TABLE_QUERY_KEY.length()).trim();
        } else {
            logger.fine("Could not extract tableName from drop table query: {0}", dropTableQuery);
            return null;
        }
    }
}
