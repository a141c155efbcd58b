/*
 * Migrates PM rule definitions held in TEMP_HSP_PM_RULES into rule lists, then builds one new PUH
 * dimension per in-use scenario and binds scenario-version pairs to it. doMigrate drives the steps
 * in a fixed order. First the members of dimension 33 are copied into TEMP_HSP_OBJECT with new ids
 * and remapped parents. Next the distinct scenario ids in the rules table are read, and each gets
 * a rule list. Finally each rule list gets a dimension whose members are the temp rows shifted by
 * an id offset. All statements share one connection, one HspSQL and one key-to-query table. The
 * database type selects Oracle or DB2 variants, and on DB2 the member inserts run through
 * short-lived stored procedures.
 */
package com.brinera.planning.migration.apps;

import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGetMaxIDSQLGenerator;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLByKeyGenerator;
import com.brinera.planning.sql.HspSQLGenerator;
import com.brinera.planning.utils.HspMessageWriter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Each instance caches the scenario and version rows it reads the first time they are needed. A
 * second doMigrate on the same instance reuses those cached rows instead of querying again.
 */
public class HspPMDefinitionMigrator {

    // class logger
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    // connection object
    private Connection con; 

    // hsp sql
    private HspSQL hspSQL;
    
    /**
     * Every row from SQL_GET_SCENARIOS. It is null until getScenario or getPMScenarios loads it,
     * and it stays null if the query itself returns null.
     */
    private Vector<Properties> scenarios;
    /**
     * Every row from SQL_GET_VERSIONS, loaded on first use by getPMVersions. Like scenarios, it
     * may stay null if the query returns null.
     */
    private Vector<Properties> versions;
       
    // sql keys
    private Properties sqlQueries;
    
    /**
     * May be null; writeLogFile then falls back to the class logger.
     */
    private HspMessageWriter logFileWriter;

    
    // some constants
    private static final int UNDEFINED_ID = -1;
    /**
     * Written to DEFAULT_ENABLED_SETTING of each new HSP_PM_DIMENSION row.
     */
    private static final int PM_DEFAULT_ENABLED_ALL = 1;
    /**
     * Written to APPLY_DEFAULT_SETTING_ON_MOVE of each new HSP_PM_DIMENSION row.
     */
    private static final int APPLY_DEFAULT_SETTING_ON_MOVE = 1;
    /**
     * Written to IN_SYNC of each new HSP_PM_DIMENSION row.
     */
    private static final int IN_SYNC = 0;
    /**
     * Rule list id used for scenario 0. createPMRuleList inserts no HSP_PM_RULE_LIST row for it.
     * generatePUHName names that list's dimension after object 33 instead of after a rule list
     * name.
     */
    public static final int PMRL_FREE_FORM = 3;
    /**
     * APPLY_AT written for each copied rule. For actions 2 and 6,
     * SQL_UPDATE_PM_RULES_SET_EFFECT_ID later overwrites it.
     */
    private static final int DEFAULT_PM_RULE_APPLY_AT = 0;
    /**
     * Scenario id whose rules go into the fixed PMRL_FREE_FORM list. In doScenarioVersionBindings,
     * the dimension built for it is bound to every PM scenario that is not itself in use.
     */
    private static final int DEFAULT_SCENARIO_ID = 0;
    
    /**
     * Makes the rule list name from a scenario name. The same string serves as both name and label
     * of the list.
     */
    private static final String CUSTOM_RL_SUFFIX = "_RL";
    /**
     * Appended to a rule list name, or to the name of object 33 for the free-form list, to name
     * the new dimension.
     */
    private static final String CUSTOM_PUH_SUFFIX = "_PUH";
    
    // column keys
    private static final String COLUMN_NAME__SCENARIO_ID = "SCENARIO_ID";
    /**
     * Id column of scenario and version rows. It is compared with scenario ids in getScenario and
     * doScenarioVersionBindings.
     */
    private static final String COLUMN_NAME__OBJECT_ID = "OBJECT_ID";
    /**
     * Scenario name column, passed to generateRuleListName.
     */
    private static final String COLUMN_NAME__OBJECT_NAME = "OBJECT_NAME";
    /**
     * Read as an integer; only the value 1 counts as enabled.
     */
    private static final String COLUMN_NAME__ENABLED_FOR_PM = "ENABLED_FOR_PM";
    private static final String COLUMN_NAME__PM_RULE_LIST_ID = "PM_RULE_LIST_ID";
    /**
     * Column that getObjectName reads when naming a dimension for a rule list other than free
     * form.
     */
    private static final String COLUMN_NAME__PM_RULE_LIST_NAME = "PM_RULE_LIST_NAME";
    
    /**
     * Builds the whole query table at construction, so every later generateSQLGenerator lookup
     * finds its key. No commit or rollback is issued anywhere in this class; all statements run on
     * the given connection.
     */
    public HspPMDefinitionMigrator(Connection con, HspSQL hspSQL, HspMessageWriter logFileWriter) {
        this.con = con;
        this.hspSQL = hspSQL;
        this.logFileWriter = logFileWriter;
        
        // init queries
        initSQLQueries();
    }
    
    /**
     * Sends each progress message to the migration log file when one was given. Otherwise it goes
     * to the class logger at finer level, where it may be filtered out.
     */
    private void writeLogFile(String logMsg) {
        if (logFileWriter != null) {
            logFileWriter.writeMessage(logMsg);
        } else {
            logger.finer(logMsg);
        }
    }

    /**
     * Initialize all the SQL Queries. 
     */
    private void initSQLQueries() {

        // init the queries
        sqlQueries = new Properties();
        
        // generic
        sqlQueries.put("SQL_GET_IN_USE_SCENARIOS_FROM_TEMP_PM_RULES", "SELECT SCENARIO_ID FROM TEMP_HSP_PM_RULES");
        // Rules of one scenario, bound by its id. createPMRuleList copies every returned row into
        // HSP_PM_RULES under the new rule list.
        sqlQueries.put("SQL_GET_PM_RULES_FROM_TEMP_PM_RULES_BY_SCENARIO", "SELECT FROM_STATE_ID,CHANGABLE_BY,ACTION_ID,TO_STATE_ID,NEW_OWNER,SCENARIO_ID,EFFECT_ID FROM TEMP_HSP_PM_RULES WHERE SCENARIO_ID=?");

        // Members joined to HSP_SCENARIO, excluding the dimension's own row, in position order.
        // Only OBJECT_ID, OBJECT_NAME and ENABLED_FOR_PM are read from these rows.
        sqlQueries.put("SQL_GET_SCENARIOS",
                "SELECT O.OBJECT_ID, O.OBJECT_NAME, M.ENABLED_FOR_PM " +

                " FROM HSP_MEMBER M LEFT OUTER JOIN HSP_MEMBER_FORMULA MF ON M.MEMBER_ID = MF.MEMBER_ID, " +
                "HSP_DIMENSION D," + 
                "HSP_SCENARIO C, HSP_OBJECT O LEFT OUTER JOIN HSP_STRINGS S ON O.DESCRIPTION = S.STRING_SEQ " +
                
                " WHERE O.OBJECT_ID=M.MEMBER_ID AND M.MEMBER_ID = C.SCENARIO_ID AND M.DIM_ID = D.DIM_ID AND M.MEMBER_ID <> M.DIM_ID ORDER BY O.POSITION");
        
        // Same shape as SQL_GET_SCENARIOS but joined to HSP_VERSION; the same three columns are
        // read.
        sqlQueries.put("SQL_GET_VERSIONS",
                "SELECT O.OBJECT_ID, O.OBJECT_NAME, M.ENABLED_FOR_PM" +

                " FROM HSP_MEMBER M LEFT OUTER JOIN HSP_MEMBER_FORMULA MF ON M.MEMBER_ID = MF.MEMBER_ID," +
                " HSP_VERSION V, HSP_DIMENSION D, HSP_OBJECT O LEFT OUTER JOIN HSP_STRINGS S ON O.DESCRIPTION = S.STRING_SEQ" +
                
                " WHERE O.OBJECT_ID=M.MEMBER_ID AND M.MEMBER_ID = V.VERSION_ID AND D.DIM_ID = M.DIM_ID AND M.MEMBER_ID <> M.DIM_ID ORDER BY O.POSITION");
        
        // Used by generatePUHName to fetch the name of object 33.
        sqlQueries.put("SQL_GET_OBJECT_NAME", "SELECT OBJECT_NAME FROM HSP_OBJECT WHERE OBJECT_ID =?");
        
        // Used by generatePUHName for every rule list other than the free-form one.
        sqlQueries.put("SQL_GET_PM_RULE_LIST_NAME", "SELECT PM_RULE_LIST_NAME FROM HSP_PM_RULE_LIST WHERE PM_RULE_LIST_ID =?");
        
        // Copies the members of dimension 33 into the temp table, skipping the dimension row
        // itself and objects of type 45. OBJECT_ID is left to the identity column, so rows get new
        // ids while OLD_OBJECT_ID and OLD_PARENT_ID keep the source ids.
        sqlQueries.put("SQL_ADD_TEMP_OBJECT_TABLE", "INSERT INTO TEMP_HSP_OBJECT (OLD_OBJECT_ID, OBJECT_NAME, OLD_PARENT_ID, GENERATION, POSITION, HAS_CHILDREN)" +
                " SELECT HO.OBJECT_ID, HO.OBJECT_NAME, HO.PARENT_ID, HO.GENERATION, HO.POSITION, HO.HAS_CHILDREN FROM HSP_OBJECT HO, HSP_MEMBER HM" +
                " WHERE HO.OBJECT_ID = HM.MEMBER_ID AND HM.DIM_ID=33 AND HM.MEMBER_ID <> 33 AND HO.OBJECT_TYPE <> 45");

        // Oracle variant: the table has no identity column, so HSP_TEMP_OBJECT_SEQ supplies
        // OBJECT_ID. That sequence must already exist when this runs.
        sqlQueries.put("ORA_SQL_ADD_TEMP_OBJECT_TABLE", "INSERT INTO TEMP_HSP_OBJECT (OBJECT_ID, OLD_OBJECT_ID, OBJECT_NAME, OLD_PARENT_ID, GENERATION, POSITION, HAS_CHILDREN)" +
                " SELECT HSP_TEMP_OBJECT_SEQ.NEXTVAL, HO.OBJECT_ID, HO.OBJECT_NAME, HO.PARENT_ID, HO.GENERATION, HO.POSITION, HO.HAS_CHILDREN FROM HSP_OBJECT HO, HSP_MEMBER HM" +
                " WHERE HO.OBJECT_ID = HM.MEMBER_ID AND HM.DIM_ID=33 AND HM.MEMBER_ID <> 33 AND HO.OBJECT_TYPE <> 45");
        
        // Eight parameters, in the order createPMRuleList fills them; PM_RULE_LIST_ID takes the
        // new list id.
        sqlQueries.put("SQL_ADD_PM_RULE", "INSERT INTO HSP_PM_RULES (FROM_STATE_ID, CHANGABLE_BY, ACTION_ID, TO_STATE_ID, NEW_OWNER, PM_RULE_LIST_ID, EFFECT_ID, APPLY_AT) VALUES (?,?,?,?,?,?,?,?)");

        // createPMRuleList binds the same string to name and label.
        sqlQueries.put("SQL_ADD_PM_RULE_LIST", "INSERT INTO HSP_PM_RULE_LIST(PM_RULE_LIST_ID, PM_RULE_LIST_NAME, PM_RULE_LIST_LABEL) VALUES (?,?,?)");
        
        // One row per scenario and version pair bound to a new dimension.
        sqlQueries.put("SQL_ADD_PM_SVDIM_BINDING", "INSERT INTO HSP_PM_SVDIM_BINDING (PM_DIM_ID, SCENARIO_ID, VERSION_ID) VALUES (?,?,?)");

        // Sets each temp row's PARENT_ID to the new temp OBJECT_ID of its old parent. For example,
        // a row with OLD_PARENT_ID 500 gets the OBJECT_ID of the temp row whose OLD_OBJECT_ID is
        // 500.
        sqlQueries.put("SQL_UPDATE_TEMP_OBJECT_TABLE",
                "UPDATE TEMP_HSP_OBJECT SET PARENT_ID=(SELECT THO.OBJECT_ID FROM TEMP_HSP_OBJECT THO WHERE TEMP_HSP_OBJECT.OLD_PARENT_ID=THO.OLD_OBJECT_ID)");

        // Gives rows whose old parent is 33 the parent id 33.
        sqlQueries.put("SQL_UPDATE_TEMP_OBJECT_TABLE_PARENT_ID_33",
                "UPDATE TEMP_HSP_OBJECT SET PARENT_ID = 33 WHERE OLD_PARENT_ID = 33");

        // Runs after the rules are copied. For actions 2 and 6 in the given list it sets EFFECT_ID
        // to 2 and APPLY_AT to -9.
        sqlQueries.put("SQL_UPDATE_PM_RULES_SET_EFFECT_ID",
                "UPDATE HSP_PM_RULES SET EFFECT_ID=2, APPLY_AT=-9 WHERE ACTION_ID IN (2,6) AND PM_RULE_LIST_ID=?");
        
        // Top-level temp rows become type 51 objects placed directly under the new dimension. The
        // first parameter is the id offset and the second is the dimension id; offset 1000 turns
        // temp id 5 into object 1005.
        sqlQueries.put("SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " SELECT (OBJECT_ID+?),OBJECT_NAME,51,?,GENERATION,POSITION,HAS_CHILDREN,0,GETDATE(),GETDATE(),GETDATE(),1" +
                " FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID=33");
        
        // Oracle form of the same insert, using SYSDATE where the generic form uses GETDATE().
        sqlQueries.put("ORA_SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " SELECT (OBJECT_ID+?),OBJECT_NAME,51,?,GENERATION,POSITION,HAS_CHILDREN,0,SYSDATE,SYSDATE,SYSDATE,1" +
                " FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID=33");
        
        // BEGIN : SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT: db2  queries
        
        // create the sql procedure
        sqlQueries.put("DB2_SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_CREATE_SP",
                "CREATE PROCEDURE HSP_SP_ADD_ROOT_PMOBJ(IN maxObjId INTEGER, IN pmDimId INTEGER) " +
                "BEGIN " +
                "DECLARE newObjId INTEGER; " +
                "FOR v1 AS c1 CURSOR FOR " +
                "SELECT OBJECT_ID,OBJECT_NAME,GENERATION,POSITION,HAS_CHILDREN " +
                "FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID=33 " +
                "DO " +
                "SET newObjId = OBJECT_ID + maxObjId; " +
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE) " +
                "VALUES (newObjId,OBJECT_NAME,51,pmDimId,GENERATION,POSITION,HAS_CHILDREN,0,CURRENT TIMESTAMP,CURRENT TIMESTAMP,CURRENT TIMESTAMP,1); " +
                "END FOR; " +
                "END");
        
        // call the db2 procedure
        sqlQueries.put("DB2_SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_CALL_SP",
                "CALL HSP_SP_ADD_ROOT_PMOBJ(?,?)");
        
        // drop the sql procedure
        sqlQueries.put("DB2_SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_DROP_SP",
                "DROP PROCEDURE HSP_SP_ADD_ROOT_PMOBJ");

        // END : SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT: db2 queries
        
        sqlQueries.put("SQL_ADD_PM_MEMBER_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " SELECT (OBJECT_ID+?),OBJECT_NAME,51,(PARENT_ID+?),GENERATION,POSITION,HAS_CHILDREN,0,GETDATE(),GETDATE(),GETDATE(),1" +
                " FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID<>33");

        // Oracle form; like the generic insert, it adds the same offset to OBJECT_ID and
        // PARENT_ID.
        sqlQueries.put("ORA_SQL_ADD_PM_MEMBER_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " SELECT (OBJECT_ID+?),OBJECT_NAME,51,(PARENT_ID+?),GENERATION,POSITION,HAS_CHILDREN,0,SYSDATE,SYSDATE,SYSDATE,1" +
                " FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID<>33");
        
        // BEGIN : SQL_ADD_PM_MEMBER_IN_HSP_OBJECT: db2 queries
        
        // create the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_CREATE_SP",
                "CREATE PROCEDURE HSP_SP_ADD_PMOBJ(IN maxObjId INTEGER) " +
                "BEGIN " +
                "DECLARE newObjId INTEGER; " +
                "DECLARE newParentId INTEGER; " +
                "FOR v1 AS c1 CURSOR FOR " +
                "SELECT OBJECT_ID,OBJECT_NAME,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN " +
                "FROM TEMP_HSP_OBJECT WHERE OLD_PARENT_ID<>33 " +
                "DO " +
                "SET newObjId = OBJECT_ID + maxObjId; " +
                "SET newParentId = PARENT_ID + maxObjId; " +
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE) " +
                "VALUES (newObjId,OBJECT_NAME,51,newParentId,GENERATION,POSITION,HAS_CHILDREN,0,CURRENT TIMESTAMP,CURRENT TIMESTAMP,CURRENT TIMESTAMP,1); " +
                "END FOR; " +
                "END");
        
        // call the db2 procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_CALL_SP",
                "CALL HSP_SP_ADD_PMOBJ(?)");
        
        // drop the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_DROP_SP",
                "DROP PROCEDURE HSP_SP_ADD_PMOBJ");

        // END : SQL_ADD_PM_MEMBER_IN_HSP_OBJECT: db2 queries
        
        sqlQueries.put("SQL_ADD_PM_MEMBER_IN_HSP_MEMBER",
                "INSERT INTO HSP_MEMBER (MEMBER_ID, DIM_ID, DATA_STORAGE,TWOPASS_CALC,CONSOL_OP1,CONSOL_OP2,CONSOL_OP3,CONSOL_OP4,CONSOL_OP5,USED_FOR_CONSOL,HAS_MBR_FX,ENABLED_FOR_PM)" + 
                " SELECT (OBJECT_ID+?),?,0,0,0,0,0,0,0,0,0,1" +
                " FROM TEMP_HSP_OBJECT");

        // BEGIN : SQL_ADD_PM_MEMBER_IN_HSP_MEMBER: db2 queries
        
        // create the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_CREATE_SP",
                "CREATE PROCEDURE HSP_SP_ADD_PMMBR1(IN maxObjId INTEGER, IN pmDimId INTEGER) " +
                "BEGIN " +
                "DECLARE newObjId INTEGER; " +
                "FOR v1 AS c1 CURSOR FOR " +
                "SELECT OBJECT_ID FROM TEMP_HSP_OBJECT " +
                "DO " +
                "SET newObjId = OBJECT_ID + maxObjId; " +
                "INSERT INTO HSP_MEMBER (MEMBER_ID, DIM_ID, DATA_STORAGE,TWOPASS_CALC,CONSOL_OP1,CONSOL_OP2,CONSOL_OP3,CONSOL_OP4,CONSOL_OP5,USED_FOR_CONSOL,HAS_MBR_FX,ENABLED_FOR_PM) " +
                "VALUES (newObjId,pmDimId,0,0,0,0,0,0,0,0,0,1); " +
                "END FOR; " +
                "END");
        
        // call the db2 procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_CALL_SP",
                "CALL HSP_SP_ADD_PMMBR1(?,?)");
        
        // drop the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_DROP_SP",
                "DROP PROCEDURE HSP_SP_ADD_PMMBR1");

        // END : SQL_ADD_PM_MEMBER_IN_HSP_MEMBER: db2 queries
        
        sqlQueries.put("SQL_ADD_PM_MEMBER", 
                "INSERT INTO HSP_PM_MEMBER (PM_MEMBER_ID,PRIMARY_MEMBER_ID)" +
                " SELECT (OBJECT_ID+?),OLD_OBJECT_ID FROM TEMP_HSP_OBJECT");
        
        // BEGIN : SQL_ADD_PM_MEMBER: db2 queries
        
        // create the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_CREATE_SP",
                "CREATE PROCEDURE HSP_SP_ADD_PMMBR2(IN maxObjId INTEGER) " +
                "BEGIN " +
                "DECLARE newObjId INTEGER; " +
                "FOR v1 AS c1 CURSOR FOR " +
                "SELECT OBJECT_ID,OLD_OBJECT_ID FROM TEMP_HSP_OBJECT " +
                "DO " +
                "SET newObjId = OBJECT_ID + maxObjId; " +
                "INSERT INTO HSP_PM_MEMBER (PM_MEMBER_ID,PRIMARY_MEMBER_ID) " +
                "VALUES (newObjId,OLD_OBJECT_ID); " +
                "END FOR; " +
                "END");
        
        // call the db2 procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_CALL_SP",
                "CALL HSP_SP_ADD_PMMBR2(?)");
        
        // drop the sql procedure
        sqlQueries.put("DB2_SQL_ADD_PM_MEMBER_DROP_SP",
                "DROP PROCEDURE HSP_SP_ADD_PMMBR2");

        // END : SQL_ADD_PM_MEMBER: db2 queries

        sqlQueries.put("SQL_ADD_PM_DIMENSION_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " VALUES (?,?,2,2,0,?,1,0,GETDATE(),GETDATE(),GETDATE(),1)");

        // Oracle form of the dimension object insert. Its parameters are id, name and position,
        // and the new row gets type 2 and parent 2.
        sqlQueries.put("ORA_SQL_ADD_PM_DIMENSION_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " VALUES (?,?,2,2,0,?,1,0,SYSDATE,SYSDATE,SYSDATE,1)");
        
        // The DB2 entry for this key is a plain insert. The member inserts, by contrast, use
        // stored procedures on DB2.
        sqlQueries.put("DB2_SQL_ADD_PM_DIMENSION_IN_HSP_OBJECT",
                "INSERT INTO HSP_OBJECT(OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,PARENT_ID,GENERATION,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,CREATED,MODIFIED,MOVED,REMOVABLE)" +
                " VALUES (?,?,2,2,0,?,1,0,CURRENT TIMESTAMP,CURRENT TIMESTAMP,CURRENT TIMESTAMP,1)");
        
        // Only DIM_ID is bound; every other dimension column is fixed.
        sqlQueries.put("SQL_ADD_PM_DIMENSION_IN_HSP_DIMENSION",
                "INSERT INTO HSP_DIMENSION (DIM_ID, ENFORCE_SECURITY, DIM_TYPE, USED_IN, DIM_EDITOR, DENSITY1, DENSITY2, DENSITY3, DENSITY4, DENSITY5, POSITION1, POSITION2, POSITION3, POSITION4, POSITION5)" +
                " VALUES(?,0,7,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1)");
        
        // The dimension id is bound as both MEMBER_ID and DIM_ID. This is the MEMBER_ID = DIM_ID
        // shape that the scenario and version queries exclude.
        sqlQueries.put("SQL_ADD_PM_DIMENSION_IN_HSP_MEMBER",
                "INSERT INTO HSP_MEMBER (MEMBER_ID, DIM_ID, DATA_STORAGE,TWOPASS_CALC,CONSOL_OP1,CONSOL_OP2,CONSOL_OP3,CONSOL_OP4,CONSOL_OP5,USED_FOR_CONSOL,HAS_MBR_FX,ENABLED_FOR_PM)" + 
                " VALUES (?,?,1,0,0,0,0,0,0,0,0,1)");
        
        // Six parameters: dimension id, default enabled flag, primary ascendant, apply-on-move
        // flag, rule list id and in-sync flag.
        sqlQueries.put("SQL_ADD_PM_DIMENSION",
                "INSERT INTO HSP_PM_DIMENSION (PM_DIM_ID,DEFAULT_ENABLED_SETTING,PRIMARY_ASCENDANT_ID,APPLY_DEFAULT_SETTING_ON_MOVE, PM_RULE_LIST_ID, IN_SYNC)" +
                " VALUES (?,?,?,?,?,?)");

        /* ------------
         *  DDLs
         * ------------ 
         */
        
        // create temp object table
        sqlQueries.put("SQL_CREATE_TEMP_HSP_OBJECT",
                "CREATE TABLE TEMP_HSP_OBJECT (OBJECT_ID INTEGER IDENTITY, OLD_OBJECT_ID INTEGER, OBJECT_NAME NVARCHAR(80), PARENT_ID INTEGER, OLD_PARENT_ID INTEGER, GENERATION INTEGER, POSITION FLOAT, HAS_CHILDREN SMALLINT)");
        
        // create sequence for ora
        sqlQueries.put("ORA_SQL_CREATE_SEQUENCE_TEMP_OBJECT_SEQ",
                "CREATE SEQUENCE HSP_TEMP_OBJECT_SEQ");

        // create temp object table for ORA
        sqlQueries.put("ORA_SQL_CREATE_TEMP_HSP_OBJECT",
                "CREATE TABLE TEMP_HSP_OBJECT (OBJECT_ID INTEGER, OLD_OBJECT_ID INTEGER, OBJECT_NAME NVARCHAR2(80), PARENT_ID INTEGER, OLD_PARENT_ID INTEGER, GENERATION INTEGER, POSITION FLOAT, HAS_CHILDREN SMALLINT)");

        // DB2 form: OBJECT_ID is generated always as identity, so the load insert must leave it
        // out, which SQL_ADD_TEMP_OBJECT_TABLE does.
        sqlQueries.put("DB2_SQL_CREATE_TEMP_HSP_OBJECT",
                "CREATE TABLE TEMP_HSP_OBJECT (OBJECT_ID INTEGER GENERATED ALWAYS AS IDENTITY, OLD_OBJECT_ID INTEGER, OBJECT_NAME VARCHAR(80), PARENT_ID INTEGER, OLD_PARENT_ID INTEGER, GENERATION INTEGER, POSITION DOUBLE, HAS_CHILDREN SMALLINT)");
        
        // drop the temporary table
        sqlQueries.put("SQL_DROP_TEMP_PM_RULES_TABLE",
                "DROP TABLE TEMP_HSP_PM_RULES");

        
        // drop the temporary table
        sqlQueries.put("SQL_DROP_TEMP_HSP_OBJECT",
                "DROP TABLE TEMP_HSP_OBJECT");
        
        // drop sequence for ora
        sqlQueries.put("ORA_SQL_DROP_SEQUENCE_TEMP_OBJECT_SEQ",
                "DROP SEQUENCE HSP_TEMP_OBJECT_SEQ");
    }
    
    // ---------------
    // public methods
    // ---------------
    
    public void doMigrate() throws Exception {
        // Times the whole run; the finally block logs the elapsed time whether the run succeeds or
        // fails.
        HspTimer timer = new HspTimer();
        
        // The steps depend on each other in this order. The temp object table feeds the member
        // inserts. The in-use scenario ids decide which rule lists exist. The map of rule list ids
        // then drives one dimension per scenario.
        try {
            // info
            writeLogFile("PM definition migration...start");
            timer.startTimer();
            
            // load temp object table
            createNLoadTempObjectTable();
            
            // get in-use scenarios from TEMP_HSP_PM_RULES
            Set<Integer> inUseScenarios = getInUseScenariosFromTempPMRules();
            
            // create rule-list
            Map<Integer, Integer> pmRuleListByScenarioIdMap = createPMRuleLists(inUseScenarios);
            
            // create PUH
            createPUHAndDoScenarioVersionBindings(pmRuleListByScenarioIdMap);
            
            // clean-up
            dropTempTables();

            // info
            writeLogFile("PM definition migration...success");
            
        } catch (Exception e) {
            // When a step throws, TEMP_HSP_OBJECT and the Oracle sequence are dropped while
            // TEMP_HSP_PM_RULES remains, and the error is logged and rethrown.
            writeLogFile("PM definition migration failed with error: " + e.getMessage());
            // The exception is recorded through HspLogger as well as the migration log before
            // cleanup starts.
            HspLogger.LogException(e);
            // Runs before the rethrow, so the temp objects are already dropped when the caller
            // sees the error.
            dropTempObjectTableAfterFailure();
            throw e;
        } finally {
            // info
            writeLogFile("PM definition migration ended in (ms): " + timer.stopTimer());
        }
    }
    
    // ---------------
    // private methods
    // ---------------
    
    private void createNLoadTempObjectTable() throws SQLException {
        // Creates TEMP_HSP_OBJECT, fills it from dimension 33 and maps parents to temp ids. A
        // CREATE on a table or sequence that already exists raises an SQLException, which
        // doMigrate's handler turns into cleanup.
        HspTimer timer = new HspTimer();
        timer.startTimer();
        
        // create the temp table 
        hspSQL.executeUpdate(generateSQLGenerator("SQL_CREATE_TEMP_HSP_OBJECT"), con);
        
        // create the temp table sequence for ORA
        if ("ORA".equalsIgnoreCase(hspSQL.getDatabaseType())) {
            // The sequence must exist before the load, because the Oracle form of
            // SQL_ADD_TEMP_OBJECT_TABLE reads its NEXTVAL.
            hspSQL.executeUpdate(generateSQLGenerator("ORA_SQL_CREATE_SEQUENCE_TEMP_OBJECT_SEQ"), con);
        }
        
        // load the table
        hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_TEMP_OBJECT_TABLE"), con);
        
        // update parent id
        hspSQL.executeUpdate(generateSQLGenerator("SQL_UPDATE_TEMP_OBJECT_TABLE_PARENT_ID_33"), con);
        // Must follow the load, since its subquery looks up parents among the rows just inserted.
        hspSQL.executeUpdate(generateSQLGenerator("SQL_UPDATE_TEMP_OBJECT_TABLE"), con);
        
        writeLogFile("...createNLoadTempObjectTable() ended in (ms): " + timer.stopTimer());
    }

    /**
     * Collects the distinct scenario ids found in TEMP_HSP_PM_RULES. A scenario with many rules
     * appears once in the set, and a null query result yields an empty set.
     */
    private Set<Integer> getInUseScenariosFromTempPMRules() throws SQLException {
        Set<Integer> inUseScenariosList = new HashSet<Integer>();
        
        Vector<Properties> inUseScenarios = hspSQL.executeQuery(generateSQLGenerator("SQL_GET_IN_USE_SCENARIOS_FROM_TEMP_PM_RULES"), con, Properties.class);

        if (inUseScenarios != null) {
            for (Properties inUseScenario: inUseScenarios) {
                // Each SCENARIO_ID must come back as a Number, since getIntPropValueForKey casts
                // it.
                inUseScenariosList.add(getIntPropValueForKey(inUseScenario, COLUMN_NAME__SCENARIO_ID));
            }
        } else {
            writeLogFile("getInUseScenariosFromTempPMRules()...inUseScenarios is NULL.");
        }
        
        return inUseScenariosList;
    }
    
    /**
     * Maps each in-use scenario id to its new rule list id. HashMap iteration order then decides
     * the order in which dimensions are created, and that order does not follow scenario ids.
     */
    private Map<Integer,Integer> createPMRuleLists(Set<Integer> inUseScenarios) throws Exception {
        Map<Integer, Integer> pmRuleListByScenarioIdMap = new HashMap<Integer, Integer>(inUseScenarios.size());
        
        if (inUseScenarios != null) {
            for (int scenarioId: inUseScenarios) {
                int newPMRuleListId = UNDEFINED_ID;
                
                // Scenario 0 needs no name, because its rules go to the fixed PMRL_FREE_FORM list.
                if (scenarioId == DEFAULT_SCENARIO_ID) {
                    newPMRuleListId = createPMRuleList(scenarioId, null);
                } else {
                    // get the scenario name
                    Properties scenario = getScenario(scenarioId);
                    // The name comes from the cached scenario rows. getScenario returns null when
                    // no row has this id.
                    newPMRuleListId = createPMRuleList(scenarioId, scenario.getProperty(COLUMN_NAME__OBJECT_NAME));
                }
                
                // push into the map
                pmRuleListByScenarioIdMap.put(scenarioId, newPMRuleListId);
            }
        } else {
            writeLogFile("createPMRuleLists()...inUseScenarios is NULL.");
        }
        
        // return
        return pmRuleListByScenarioIdMap;
    }
    
    /**
     * Creates the PM Rule List
     */
    private int createPMRuleList(int scenarioId, String scenarioName) throws Exception {
        // Creates a rule list, or reuses the free-form one for scenario 0, and copies that
        // scenario's temp rules into it. It then applies the action 2 and 6 override and returns
        // the list id.
        HspTimer timer = new HspTimer();
        timer.startTimer();
        
        int newPMRuleListId = UNDEFINED_ID;
        
        // get the max pm_rule_list_id to insert
        if (scenarioId == DEFAULT_SCENARIO_ID) {
            // default rule-list id
            newPMRuleListId = PMRL_FREE_FORM;
        } else {
            // getMaxId's result is used directly as the id of the new HSP_PM_RULE_LIST row.
            newPMRuleListId = getMaxId("HSP_PM_RULE_LIST", "PM_RULE_LIST_ID");

            // insert into the db
            String params[] = new String[3];
            // Ids are passed as strings, as in every other parameterised update here.
            params[0] = Integer.toString(newPMRuleListId);
            params[1] = generateRuleListName(scenarioName);
            // The label is the same string as the name.
            params[2] = params[1];
            
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_RULE_LIST"), params, con);
        }
        
        // insert into hsp_pm_rules
        String params[] = new String[1];
        
        // Rules are read by scenario id. Scenario 0 therefore reads the rules stored under 0, even
        // though they are written to list PMRL_FREE_FORM.
        params[0] = Integer.toString(scenarioId);
        Vector<Properties> tempPMRules = hspSQL.executeQuery(generateSQLGenerator("SQL_GET_PM_RULES_FROM_TEMP_PM_RULES_BY_SCENARIO"), params, con, Properties.class);
        
        if (tempPMRules != null) {
            for (Properties pmRule: tempPMRules) {
                // A fresh array for each rule, in the column order of SQL_ADD_PM_RULE.
                params = new String[8];
                params[0] = Integer.toString(getIntPropValueForKey(pmRule, "FROM_STATE_ID"));
                params[1] = Integer.toString(getIntPropValueForKey(pmRule, "CHANGABLE_BY"));
                params[2] = Integer.toString(getIntPropValueForKey(pmRule, "ACTION_ID"));
                params[3] = Integer.toString(getIntPropValueForKey(pmRule, "TO_STATE_ID"));
                params[4] = Integer.toString(getIntPropValueForKey(pmRule, "NEW_OWNER"));
                // Each rule is attached to the new list; the temp row's SCENARIO_ID is not copied.
                params[5] = Integer.toString(newPMRuleListId);
                params[6] = Integer.toString(getIntPropValueForKey(pmRule, "EFFECT_ID"));
                params[7] = Integer.toString(DEFAULT_PM_RULE_APPLY_AT);
                
                // One insert per rule. A scenario with no rows inserts nothing but still gets the
                // update below.
                hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_RULE"), params, con);
            }
        } else {
            writeLogFile("createPMRuleList...SQL_GET_PM_RULES_FROM_TEMP_PM_RULES_BY_SCENARIO returned NULL.");
        }
        
        // update effect id/apply at
        params = new String[1];
        // The update matches every rule in the list by list id. For PMRL_FREE_FORM that includes
        // rules already in HSP_PM_RULES under that id.
        params[0] = Integer.toString(newPMRuleListId);
        hspSQL.executeUpdate(generateSQLGenerator("SQL_UPDATE_PM_RULES_SET_EFFECT_ID"), params, con);

        // info
        writeLogFile("...create RuleList ended in (ms): " + timer.stopTimer());
        
        return newPMRuleListId;
    }
    
    /**
     * For each rule list, inserts a new dimension as object, dimension, member and
     * HSP_PM_DIMENSION rows. It then copies the temp hierarchy under that dimension and binds
     * scenarios and versions. Because the temp table is read once per scenario, each dimension
     * gets its own copy of the same tree under a different id offset.
     */
    private void createPUHAndDoScenarioVersionBindings(Map<Integer, Integer> pmRuleListByScenarioIdMap) throws Exception {
        if (pmRuleListByScenarioIdMap != null) {
            Set<Integer> scenarioIds = pmRuleListByScenarioIdMap.keySet();
            
            if (scenarioIds != null) {
                for (int scenarioIdInUse : scenarioIds) {
                    HspTimer timer = new HspTimer();
                    timer.startTimer();
                    
                    // Unboxed directly; every key being iterated came from this same map.
                    int pmRuleListId = pmRuleListByScenarioIdMap.get(scenarioIdInUse);
                    
                    // Read afresh for each scenario, so the id reflects rows that earlier
                    // iterations inserted into HSP_OBJECT.
                    int pmDimId = getMaxId("HSP_OBJECT", "OBJECT_ID");
                    
                    // create dimension
                    String[] params = { Integer.toString(pmDimId), generatePUHName(pmRuleListId), Integer.toString(pmDimId) };
                    // Parameters are id, name and position; the dimension id also serves as its
                    // position.
                    hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_DIMENSION_IN_HSP_OBJECT"), params, con);
                    
                    params = new String[] { Integer.toString(pmDimId) };
                    // Must come after the HSP_OBJECT row, which uses the same id.
                    hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_DIMENSION_IN_HSP_DIMENSION"), params, con);

                    params = new String[] { Integer.toString(pmDimId), Integer.toString(pmDimId) };
                    // The same id is bound as MEMBER_ID and DIM_ID.
                    hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_DIMENSION_IN_HSP_MEMBER"), params, con);

                    // The primary ascendant is 33, the same id as the dimension whose members were
                    // loaded into the temp table.
                    params = new String[] { Integer.toString(pmDimId),
                            Integer.toString(PM_DEFAULT_ENABLED_ALL),
                            Integer.toString(33),
                            Integer.toString(APPLY_DEFAULT_SETTING_ON_MOVE),
                            Integer.toString(pmRuleListId), Integer.toString(IN_SYNC) };
                    hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_DIMENSION"), params, con);
                    
                    // info
                    writeLogFile("...created PM dimension (ms): " + timer.elapsedTimeSinceLastCheck());
                    
                    // Read again after the dimension row is in HSP_OBJECT, so the offset accounts
                    // for that row. The four steps below all add this offset to each temp
                    // OBJECT_ID. A temp row k therefore becomes id k+maxObjId in HSP_OBJECT,
                    // HSP_MEMBER and HSP_PM_MEMBER alike; with maxObjId 1000, temp row 5 becomes
                    // 1005 in each.
                    int maxObjId = getMaxId("HSP_OBJECT", "OBJECT_ID");
                    
                    // add root level pm members
                    addRootPMMembersInHspObject(maxObjId, pmDimId);
                    
                    // info
                    writeLogFile("...SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT (ms): " + timer.elapsedTimeSinceLastCheck());
                    
                    // add pm members [HSP_OBJECT]
                    addPMMembersInHspObject(maxObjId);

                    // info
                    writeLogFile("...SQL_ADD_PM_MEMBER_IN_HSP_OBJECT (ms): " + timer.elapsedTimeSinceLastCheck());
                    
                    // add pm members [HSP_MEMBER]
                    addPMMembersInHspMember(maxObjId, pmDimId);

                    // info
                    writeLogFile("...SQL_ADD_PM_MEMBER_IN_HSP_MEMBER (ms): " + timer.elapsedTimeSinceLastCheck());
                    
                    // add pm members [HSP_PM_MEMBER]
                    addPMMembers(maxObjId);

                    // info
                    writeLogFile("...SQL_ADD_PM_MEMBER (ms): " + timer.elapsedTimeSinceLastCheck());
                    
                    // scenario - version bindings
                    doScenarioVersionBindings(scenarioIdInUse, scenarioIds, pmDimId);
                    
                    // info
                    writeLogFile("...doScenarioVersionBindings() (ms): " + timer.elapsedTimeSinceLastCheck());

                    // info
                    writeLogFile("...create PUH ended in (ms): " + timer.stopTimer());
                }
            } else {
                writeLogFile("createPUHAndDoScenarioVersionBindings()...scenarioIds is NULL.");
            }
        } else {
            writeLogFile("createPUHAndDoScenarioVersionBindings()...pmRuleListByScenarioIdMap is NULL.");
        }
    }

    /**
     * Adds the top-level temp rows as objects whose parent is the dimension. On DB2 it creates,
     * calls and then drops a stored procedure that loops over the rows. Elsewhere a single INSERT
     * ... SELECT binds the offset and dimension id.
     */
    private void addRootPMMembersInHspObject(int maxObjId, int pmDimId) throws Exception {
        if ("DB2".equals(hspSQL.getDatabaseType())) {
            // special handling for db2
            Object[] params = {maxObjId, pmDimId};
            
            writeLogFile("...[db2] creating stored procedure for SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT...");
            // The procedure must exist before the CALL. Dropping it right after the call means the
            // next use starts with a fresh CREATE of the same name.
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_CREATE_SP"), con);
            
            writeLogFile("...[db2] calling stored procedure for SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT...");
            // On DB2 the offset and dimension id are passed as Integer objects rather than
            // strings.
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_CALL_SP"), params, con);
            
            writeLogFile("...[db2] dropping stored procedure for SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT_DROP_SP"), con);
            
            writeLogFile("...[db2] dropped stored procedure for SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT...");
        } else {
            // generic handling for all databases
            String params[] = {Integer.toString(maxObjId), Integer.toString(pmDimId)};
            // Binds in placeholder order: the offset first, then the dimension id as PARENT_ID.
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_ROOT_PM_MBRS_IN_HSP_OBJECT"), params, con);
        }
    }
    
    /**
     * Adds the temp rows that are not top level, shifting both id and parent by the offset. With
     * offset 1000, temp row 7 under temp row 5 becomes object 1007 under 1005, which the root step
     * created or this step creates.
     */
    private void addPMMembersInHspObject(int maxObjId) throws Exception {
        if ("DB2".equals(hspSQL.getDatabaseType())) {
            // special handling for db2
            Object[] params = {maxObjId};
            
            writeLogFile("...[db2] creating stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_OBJECT...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_CREATE_SP"), con);
            
            writeLogFile("...[db2] calling stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_OBJECT...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_CALL_SP"), params, con);
            
            writeLogFile("...[db2] dropping stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_OBJECT...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_OBJECT_DROP_SP"), con);
            
            writeLogFile("...[db2] dropped stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_OBJECT...");
        } else {
            // generic handling for all databases
            String params[] = {Integer.toString(maxObjId), Integer.toString(maxObjId)};
            // The offset is bound twice: once for OBJECT_ID and once for PARENT_ID.
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_OBJECT"), params, con);
        }
    }

    /**
     * Adds an HSP_MEMBER row for every temp row, top level or not. Each row belongs to the new
     * dimension and has ENABLED_FOR_PM set to 1.
     */
    private void addPMMembersInHspMember(int maxObjId, int pmDimId) throws Exception {
        if ("DB2".equals(hspSQL.getDatabaseType())) {
            // special handling for db2
            Object[] params = { maxObjId, pmDimId };
            
            writeLogFile("...[db2] creating stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_CREATE_SP"), con);

            writeLogFile("...[db2] calling stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_CALL_SP"), params, con);

            writeLogFile("...[db2] dropping stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_MEMBER_DROP_SP"), con);

            writeLogFile("...[db2] dropped stored procedure for SQL_ADD_PM_MEMBER_IN_HSP_MEMBER...");
        } else {
            // generic handling for all databases
            String params[] = { Integer.toString(maxObjId), Integer.toString(pmDimId) };
            // Binds the offset first, then the dimension id as DIM_ID.
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_IN_HSP_MEMBER"), params, con);
        }
    }
    
    /**
     * Links each new member id to the source member it was copied from, through OLD_OBJECT_ID.
     * With offset 1000, member 1005 is linked to the source id stored on temp row 5.
     */
    private void addPMMembers(int maxObjId) throws Exception {
        if ("DB2".equals(hspSQL.getDatabaseType())) {
            // special handling for db2
            Object[] params = { maxObjId };
            
            writeLogFile("...[db2] creating stored procedure for SQL_ADD_PM_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_CREATE_SP"), con);
            
            writeLogFile("...[db2] calling stored procedure for SQL_ADD_PM_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_CALL_SP"), params, con);
            
            writeLogFile("...[db2] dropping stored procedure for SQL_ADD_PM_MEMBER...");
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER_DROP_SP"), con);
            
            writeLogFile("...[db2] dropped stored procedure for SQL_ADD_PM_MEMBER...");
        } else {
            // generic handling for all databases
            String params[] = { Integer.toString(maxObjId) };
            hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_MEMBER"), params, con);
        }
    }

    /**
     * Binds the new dimension to scenario-version pairs. For scenario 0 it takes every PM-enabled
     * scenario that is not in the in-use set; for any other scenario it takes only that scenario.
     * Each chosen scenario is paired with every PM-enabled version. For example, with in-use {0,
     * 10}, PM scenarios 10, 11, 12 and versions 20, 21, the dimension for 0 gets (11,20), (11,21),
     * (12,20), (12,21) and the one for 10 gets (10,20), (10,21).
     */
    private void doScenarioVersionBindings(int scenarioIdInUse, Set<Integer> scenarioIds, int pmDimId) throws Exception {
        
        HspUtils.verifyArgumentNotNull(scenarioIds, "scenarioIdkeySet");
        
        // get valid PM versions and scenarios
        Vector<Properties> pmScenarios = getPMScenarios();
        Vector<Properties> pmVersions = getPMVersions();
        
        // Nothing is bound when either filtered list is empty.
        if ((pmScenarios != null) && (pmVersions != null) && (pmScenarios.size() > 0) && (pmVersions.size() > 0)) {
            for (Properties scenario: pmScenarios) {
                int scenarioId = getIntPropValueForKey(scenario, COLUMN_NAME__OBJECT_ID);
                
                boolean isScenarioToBeProcessed = ((scenarioIdInUse == DEFAULT_SCENARIO_ID) && (!scenarioIds.contains(scenarioId))) || 
                                                  ((scenarioIdInUse != DEFAULT_SCENARIO_ID) && (scenarioIdInUse == scenarioId));

                if (isScenarioToBeProcessed) {
                    // scenario to be processed
                    for (Properties version: pmVersions) {
                        int versionId = getIntPropValueForKey(version, COLUMN_NAME__OBJECT_ID);
                        
                        // One binding row per version, each with the same dimension id.
                        String[] params = new String[] { Integer.toString(pmDimId), Integer.toString(scenarioId), Integer.toString(versionId) };
                        hspSQL.executeUpdate(generateSQLGenerator("SQL_ADD_PM_SVDIM_BINDING"), params, con);
                    }
                }
            }
        }
    }
    
    /**
     * Linear search over the cached scenarios. Returns null when no row has that OBJECT_ID or when
     * loading returned null.
     */
    private Properties getScenario(int scenarioId) throws SQLException {
        // Loads only on the first call; later calls reuse the cache, which getPMScenarios shares.
        if (scenarios == null) {
            loadScenarios();
        }

        if (scenarios != null) {
            for(Properties scenario : scenarios) {
                if (getIntPropValueForKey(scenario, COLUMN_NAME__OBJECT_ID) == scenarioId) {
                    return scenario;
                }
            }
        } else {
            writeLogFile("getScenario()...scenarios is NULL.");
        }
        
        return null;
    }
    
    /**
     * Keeps the cached versions whose ENABLED_FOR_PM is 1. It returns an empty vector, not null,
     * when there are none.
     */
    private Vector<Properties> getPMVersions() throws SQLException {
        if (versions == null) {
            loadVersions();
        }
        
        Vector<Properties> pmVersions = new Vector<Properties>();
        
        if (versions != null) {
            for(Properties version : versions) {
                if (getBooleanPropValueForKey(version, COLUMN_NAME__ENABLED_FOR_PM)) {
                    pmVersions.add(version);
                }
            }
        } else {
            writeLogFile("getPMVersions()...versions is NULL.");
        }
        
        return pmVersions;
    }
    
    /**
     * Same filter as getPMVersions, applied to scenarios. Whichever of this and getScenario runs
     * first loads the shared cache.
     */
    private Vector<Properties> getPMScenarios() throws SQLException {
        if (scenarios == null) {
            loadScenarios();
        }
        
        Vector<Properties> pmScenarios = new Vector<Properties>();
        
        if (scenarios != null) {
            for(Properties scenario : scenarios) {
                if (getBooleanPropValueForKey(scenario, COLUMN_NAME__ENABLED_FOR_PM)) {
                    pmScenarios.add(scenario);
                }
            }
        } else {
            writeLogFile("getPMScenarios()...scenarios is NULL.");
        }
        
        return pmScenarios;
    }
    
    /**
     * Replaces the cache with a fresh query result; it is called only when the cache is null.
     */
    private Vector<Properties> loadScenarios() throws SQLException {
        scenarios = hspSQL.executeQuery(generateSQLGenerator("SQL_GET_SCENARIOS"), con, Properties.class);
        
        return scenarios;
    }
    
    /**
     * Replaces the version cache; called only from getPMVersions when that cache is null.
     */
    private Vector<Properties> loadVersions() throws SQLException {
        versions = hspSQL.executeQuery(generateSQLGenerator("SQL_GET_VERSIONS"), con, Properties.class);
        
        return versions;
    }

    /**
     * Cleanup on the success path. Any error here propagates to doMigrate's handler, which then
     * tries to drop the temp object table again.
     */
    private void dropTempTables() throws SQLException {
        // TEMP_HSP_PM_RULES is dropped only here, after its rules have been copied for every
        // in-use scenario.
        hspSQL.executeUpdate(generateSQLGenerator("SQL_DROP_TEMP_PM_RULES_TABLE"), con);
        hspSQL.executeUpdate(generateSQLGenerator("SQL_DROP_TEMP_HSP_OBJECT"), con);
        
        if ("ORA".equalsIgnoreCase(hspSQL.getDatabaseType())) {
            hspSQL.executeUpdate(generateSQLGenerator("ORA_SQL_DROP_SEQUENCE_TEMP_OBJECT_SEQ"), con);
        }
    }
    
    /**
     * Each drop has its own try block, so a failed table drop does not skip the sequence drop, and
     * no exception escapes to replace the one doMigrate rethrows.
     */
    private void dropTempObjectTableAfterFailure() {
        try {
            hspSQL.executeUpdate(generateSQLGenerator("SQL_DROP_TEMP_HSP_OBJECT"), con);
        } catch (Exception e) {
            writeLogFile("...could not drop TEMP_HSP_OBJECT: " + e.getMessage());
        }
        if ("ORA".equalsIgnoreCase(hspSQL.getDatabaseType())) {
            try {
                hspSQL.executeUpdate(generateSQLGenerator("ORA_SQL_DROP_SEQUENCE_TEMP_OBJECT_SEQ"), con);
            } catch (Exception e) {
                writeLogFile("...could not drop HSP_TEMP_OBJECT_SEQ: " + e.getMessage());
            }
        }
    }

    /**
     * Passes the name to HspUtils.verifyArgumentNotNull, then appends _RL; for example, Plan
     * becomes Plan_RL.
     */
    private String generateRuleListName(String name) {
        HspUtils.verifyArgumentNotNull(name, "name");
        
        // format: "name + "_RL""
        return name + CUSTOM_RL_SUFFIX;
    }

    /**
     * Called here only after the rule list row exists, so the name lookup can find it. For
     * PMRL_FREE_FORM it uses object 33's name; otherwise it uses the rule list's name, so Plan_RL
     * gives Plan_RL_PUH. If the lookup returns null, string concatenation produces null_PUH.
     */
    public String generatePUHName(int pmRuleListId) throws SQLException {
        if (pmRuleListId == PMRL_FREE_FORM) {
            return getObjectName(33, "SQL_GET_OBJECT_NAME", COLUMN_NAME__OBJECT_NAME) + CUSTOM_PUH_SUFFIX;
        } else {
            return getObjectName(pmRuleListId, "SQL_GET_PM_RULE_LIST_NAME", COLUMN_NAME__PM_RULE_LIST_NAME) + CUSTOM_PUH_SUFFIX;
        }
    }
    
    /**
     * Runs a one-row query chosen by sqlKey with the id bound, and returns the named column. It
     * returns null when the query returns null or the column is absent.
     */
    private String getObjectName(int objectId, String sqlKey, String colName) throws SQLException {
        HspUtils.verifyArgumentNotNull(sqlKey, "sqlKey");
        HspUtils.verifyArgumentNotNull(colName, "colName");
        
        String name = null;
        
        String[] params = {Integer.toString(objectId)};
        
        // get object name
        Properties nameProp = hspSQL.executeSingleRowQuery(generateSQLGenerator(sqlKey), params, con, Properties.class);
        
        if (nameProp != null) {
            name = nameProp.getProperty(colName);
        }
        
        return name;
    }

    // --------------------------
    // UTILITY METHODS
    // -------------------------

    private synchronized int getMaxId(String tabName, String colName) throws SQLException {
        // Asks HspGetMaxIDSQLGenerator for the given table and column and returns MAX_ID from the
        // first row as an int. An empty result throws from get(0). Being synchronized only
        // serialises calls on this same instance.
        HspUtils.verifyArgumentNotNull(tabName, "tabName");
        HspUtils.verifyArgumentNotNull(colName, "colName");
        
        Properties props = new Properties();
        props.put("UNIQUE_ID_TABLE_NAME", tabName);
        props.put("UNIQUE_ID_COL_NAME", colName);
        
        Vector<Properties> result = hspSQL.executeQuery(new HspGetMaxIDSQLGenerator(props), con, Properties.class);
        
        return ((Number)result.get(0).get("MAX_ID")).intValue();
    }
    
    private int getIntPropValueForKey(Properties prop, String key) {
        // Casting to Number accepts any numeric column type. A missing key throws
        // NullPointerException, and a non-numeric value throws ClassCastException.
        return ((Number)prop.get(key)).intValue();
    }
    
    private boolean getBooleanPropValueForKey(Properties prop, String key) {
        // Only 1 is true; any other number, such as 0, 2 or -1, is false.
        return getIntPropValueForKey(prop, key) == 1;
    }
    
    /**
     * Builds a new generator for each statement from the current database type, the whole query
     * table and the key. ORA_ and DB2_ prefixed entries sit in the table beside the generic ones
     * under the same base names.
     */
    private HspSQLGenerator generateSQLGenerator(String sqlKey) {
        HspUtils.verifyArgumentNotNull(sqlKey, "sqlKey");
        
        return new HspSQLByKeyGenerator(hspSQL.getDatabaseType(), sqlQueries, sqlKey);
    }
    
    // ------------------
    // HELPER CLASS
    // ------------------
    
    /**
     * HspTimer - To record elapsed time
     * 
     */
    private class HspTimer {
        
        /**
         * Clock value in milliseconds taken by the last startTimer call.
         */
        private long startTime;
        /**
         * Set by stopTimer and reset to 0 by startTimer.
         */
        private long elapsed;
        /**
         * Moved forward on each elapsedTimeSinceLastCheck call, so successive checks report
         * per-step times.
         */
        private long lastCheckTime;
        
        /**
         * Must be called before the other methods. Otherwise startTime is 0 and stopTimer returns
         * the whole clock value.
         */
        private long startTimer() {
            // reset timeElapsed
            elapsed = 0;
            
            // get starting timer
            startTime = System.currentTimeMillis(); 
            lastCheckTime = startTime;
            
            // return
            return startTime;
        }
        
        private long stopTimer() {
            // stop timer
            elapsed = System.currentTimeMillis() - startTime;
            
            // return
            return elapsed;
        }

        /**
         * Reads the clock twice, so the brief gap between the two reads is counted in neither
         * step.
         */
        private long elapsedTimeSinceLastCheck() {
            
            // compute elapsed time
            long elapsedTime = System.currentTimeMillis() - lastCheckTime;
            
            // set current time as last check
            lastCheckTime = System.currentTimeMillis();
            
            // return
            return elapsedTime;
        }
        
        private long elapsed() {
            return elapsed;
        }
    }

}
