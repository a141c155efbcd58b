/*
 * Upgrades one planning application's repository one release at a time, from its recorded version,
 * release and schema version up to 11 / 123500 at schema version 2. toMigrate maps the version
 * pair to an index into the key and message tables, then loops. Each pass builds a per-database
 * script path and runs any Java fixups tied to that index. It then executes the script line by
 * line with auto-commit off, stores the new version in the system configuration row, commits, and
 * runs post-script Java steps. Errors whose codes are listed for the database are logged and
 * skipped; any other error rolls the pass back, replays an Oracle undo script where one applies,
 * and ends the loop with false.
 */
package com.brinera.planning;

import com.brinera.planning.migration.apps.HspDynamicTimeSeriesMbrGenerator;
import com.brinera.planning.migration.apps.HspMigrateEnableMRUScreenColumn;
import com.brinera.planning.migration.apps.HspMigrateXchangeRate;
import com.brinera.planning.migration.apps.HspOFACurrencyLoader;
import com.brinera.planning.migration.apps.HspPMDefinitionMigrator;
import com.brinera.planning.migration.apps.HspSingleCurrAcctDimSetting;
import com.brinera.planning.migration.sysdb.HspAbstractSysDBMigrator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormLayout;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.HspMessageWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class HspMigrator
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);      
	private int iVersion;
	private int iRelease;
	/**
	 * Schema version reached inside the current release. The loop ends once it is 2 at 11 /
	 * 123500, and executeSQL replaces it with the last tag value after each committed pass.
	 */
	private int iDBSchemaVer;
	/**
	 * Index into migrationFileKeys and MigrationMsgs, derived from iVersion and iRelease by
	 * getAliasForVersion and ranging from 0 to 25. It is left unchanged when the pair is not in
	 * that table.
	 */
	private int iCurrentVersion;
	/**
	 * Database code compared against ORA, SQL and DB2 to choose file names and ignorable error
	 * codes; any other value makes file naming throw IllegalArgumentException.
	 */
	private String sDBType;
	private boolean bUnicode;
	private String appName;
	private HspMessageWriter logFileWriter;
	private FileReader undoFileReader;
	private FileReader sqlFileReader;
	private BufferedReader bufferedSqlFileReader;
	private FileWriter undoLogFileWriter;
	/**
	 * Depth counter shared by the recursive fixGenerationforTP calls; reset to 0 before the
	 * top-level call.
	 */
	private int generation;
	private String []MigrationMsgs;
	private String []migrationFileKeys;
	/**
	 * Count of non-blank lines seen in the current script. It is carried from the schema-tag scan
	 * into execution, so logged numbers match the non-blank lines of the file.
	 */
	private int iLineCount;
	/**
	 * True only for the first pass of toMigrate. That pass resumes the release already recorded
	 * from its schema version and does not advance the version; toMigrate clears it after the
	 * first executeSQL.
	 */
	private boolean bMigStartRelease = true;
	private String sqlFile;
	private String sMigrationPath;
	private Connection con;
	private HspSQL hspSQL;
	private boolean bWFSupported = false;
	private boolean bWFEnabled = false;
	/**
	 * Set in toMigrate from getCssVersion; when true, the post-script step for index 13 also
	 * rewrites stored SIDs.
	 */
	private boolean bCssMigReq = true;
	/**
	 * Guards dropTables itself, while dropTableExecuted guards the call in executeSQL; either one
	 * keeps the custom tables from being dropped twice by this object.
	 */
	private boolean bDropTableFlag = false;
	private boolean dropTableExecuted = false;
	private HspBaseMsgs DEFAULT_MSGS = HspMsgsLoader.getDefaultHspMsgs();

	private static final String SQL_FILE_EXT = ".sql";
	private static final String UNDO_MIGRATION_LOG_FILE_NAME               = "UndoMigrationLog.txt";
	/**
	 * Script lines starting with this tag carry the schema version for the statements after them,
	 * as in #DBSchemaVer=2; such lines are never sent to the database.
	 */
	private static final String DB_SCHEMA_VERSION_TAG                      = "#DBSchemaVer=";
	private static final String MIG_FILE_PREFIX__SQL_SERVER                = "migSQLDB";
	private static final String MIG_FILE_PREFIX__ORACLE                    = "migORCLDB";
	private static final String MIG_FILE_PREFIX__DB2                       = "migDB2DB";
	private static final String MIG_UNDO_FILE_PREFIX__ORACLE               = "migUndoORCLDB";
	private static final String MIG_FILE_SUFFIX__SQL_SERVER                = "Migration_SQLServer";
	private static final String MIG_FILE_SUFFIX__ORACLE                    = "Migration_Oracle";
	private static final String MIG_FILE_SUFFIX__DB2                       = "Migration_DB2";
	private static final String MIG_UNDO_FILE_SUFFIX__ORACLE                    = "MigrationRollback_Oracle";
	private static final String MIG_FILE_UNICODE_SUFFIX                    = "_Unicode";

	/**
	 * For each form calc named DEFAULT, inserts a CURRENCY calc for the same form unless one
	 * already exists. The new id is one more than the maximum calc id, queried just before each
	 * insert, so several inserts get increasing ids. Any failure is only logged at finer level and
	 * skips the remaining forms.
	 */
	private void addDefaultCurrencyConvCalcScripts()
	{
		int iFormId;
		int iFormIdCurrency;
		int maxCurrId = 0;
		int iPlanType ;
		boolean matchFound = false;

		String[] sDefParam = {"DEFAULT"};
		String[] sCurParam = {"CURRENCY"};
		Object[] oInsertParam = new Object[5];
		Vector vDefault = new Vector();
		Vector vCurrency = new Vector();

		try
		{
			vDefault = hspSQL.executeQuery("SQL_SELECT_FORM_DEFAULT",sDefParam, con, Class.forName("com.brinera.planning.sql.HspFormCalc"));
			for(Enumeration enumDefault=vDefault.elements(); enumDefault.hasMoreElements(); )
			{
				HspFormCalc pDefault = (HspFormCalc)enumDefault.nextElement();
				iFormId = pDefault.formId;
				iPlanType = pDefault.planType;
				// Queried again for every DEFAULT row, so a CURRENCY row inserted for an earlier
				// DEFAULT calc of the same form prevents a second insert.
				vCurrency = hspSQL.executeQuery("SQL_SELECT_FORM_CURRENCY",sCurParam, con, Class.forName("com.brinera.planning.sql.HspFormCalc"));
				for(Enumeration enumCurrency=vCurrency.elements(); enumCurrency.hasMoreElements(); )
				{
					HspFormCalc pCurrency = (HspFormCalc)enumCurrency.nextElement();

					iFormIdCurrency = pCurrency.formId;

					if(iFormIdCurrency == iFormId)
					{
						matchFound = true;
					}
				}
				if(!matchFound)
				{

					Vector vSelectMax = hspSQL.executeQuery("SQL_SELECT_MAX_CALC_ID",con, Class.forName("com.brinera.planning.sql.HspFormCalc"));
					Enumeration enumSelectMax = vSelectMax.elements();
					// nextElement throws NoSuchElementException on an empty result; the generic
					// catch below logs it and ends the method.
					HspFormCalc pMax = (HspFormCalc)enumSelectMax.nextElement();
					maxCurrId = pMax.calcId + 1;

					//First Insert the currency calc into the HSP_FORM_CALCS
					oInsertParam[0] = new Long(iFormId);
					oInsertParam[1] = new Long(maxCurrId);
					oInsertParam[2] = "CURRENCY";
					oInsertParam[3] = new Long(iPlanType);
					oInsertParam[4] = new Integer(0);
					hspSQL.executeUpdate("SQL_INSERT_HSP_FORM_CALC",oInsertParam, con);
				}
				// Reset per DEFAULT row; without it one match would suppress inserts for every
				// later form.
				matchFound = false;
			}
		}
		catch(SQLException e)
		{
			logger.finer(e);
		}
		catch(ClassNotFoundException e)
		{
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Reads the multicurrency flag from the first system configuration row. Only when it is off
	 * does it run SQL_UPDATE_HSP_DIM with parameters 0 and 30. An empty result or a failed query
	 * is logged, and nothing is updated.
	 */
	private void setSingleCurrencyAppUsedIn()
	{
		Vector vQuery = new Vector();
		Object[] oUpdateParam = new Object[2];
		oUpdateParam[0] = new Integer(0);
		oUpdateParam[1] = new Integer(30);

		try 
		{
			//This code checks to see if multicurrency is enabled.
			vQuery = hspSQL.executeQuery("SQL_SELECT_MULTI_CURR",con, Class.forName("com.brinera.planning.sql.HspSystemCfg"));
			Enumeration enumQuery = vQuery.elements();
			HspSystemCfg pQuery = (HspSystemCfg)enumQuery.nextElement();

			if(!pQuery.multiCurrency)
			{
				hspSQL.executeUpdate("SQL_UPDATE_HSP_DIM",oUpdateParam, con);
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Runs eight statements in order: add and fill SID, add ROLE, set ROLE 3 where SECURITY_ID is
	 * -1, then set ROLE 0, 1 and 2 for users listed in the application's role access table under
	 * item ids -2, 1 and 0, then drop the unique constraint on HSP_USERS. Each success writes its
	 * matching log message. An error code accepted by clearSQLError skips that statement without a
	 * message; any other code stops the remaining statements.
	 */
	private void setRoleInUsersTable()
	{
		int iLoopCounter = 0;
		boolean bDummy = true;
		final String SQL_ADD_SID			= "ALTER TABLE HSP_USERS ADD SID VARCHAR(255)";
		final String SQL_SET_SID			= "UPDATE HSP_USERS SET SID = (SELECT OBJECT_NAME FROM HSP_OBJECT WHERE USER_ID=OBJECT_ID)";
		final String SQL_ADD_ROLE			= "ALTER TABLE HSP_USERS ADD ROLE INTEGER";
		final String SQL_SET_ROLE			= "UPDATE HSP_USERS SET ROLE =3 WHERE SECURITY_ID=-1";
		final String SQL_SET_COMMON_ROLE 	= "UPDATE HSP_USERS SET ROLE =";
		final String SQL_SET_CONDN_ROLE 	= "WHERE SECURITY_ID IN (SELECT USERID FROM HSP_";
		final String SQL_SET_ITEM_ROLE 		= "_ROLEACCESS WHERE ITEMID=";
		final String SQL_SET_CONDN_USER_ID 	= "AND SECURITY_ID=USERID)";
		final String SQL_DROP_CONSTRAINT_USER  = "ALTER TABLE HSP_USERS DROP CONSTRAINT UQ_HSP_USERS";
		String []sSqlArray = new String[8];
		String []sSqlLogMsg = new String[8];

		sSqlArray[0] = SQL_ADD_SID;
		sSqlLogMsg[0] = DEFAULT_MSGS.MSG_MIG_ADD_SID_COL;
		sSqlArray[1] = SQL_SET_SID;
		sSqlLogMsg[1] = DEFAULT_MSGS.MSG_MIG_UPDATE_SID_COL;
		sSqlArray[2] = SQL_ADD_ROLE;
		sSqlLogMsg[2] = DEFAULT_MSGS.MSG_MIG_ADD_ROLE_COL;
		sSqlArray[3] = SQL_SET_ROLE;
		sSqlLogMsg[3] = DEFAULT_MSGS.MSG_MIG_UPDATE_ROLE_COL;
		// The application name is placed inside the table name, so the role access table read is
		// HSP_ plus appName plus _ROLEACCESS.
		sSqlArray[4] = SQL_SET_COMMON_ROLE+0+SQL_SET_CONDN_ROLE+appName+SQL_SET_ITEM_ROLE+-2+SQL_SET_CONDN_USER_ID;
		sSqlLogMsg[4] = DEFAULT_MSGS.MSG_MIG_SET_ADMIN_ROLE;
		sSqlArray[5] = SQL_SET_COMMON_ROLE+1+SQL_SET_CONDN_ROLE+appName+SQL_SET_ITEM_ROLE+1+SQL_SET_CONDN_USER_ID;
		sSqlLogMsg[5] = DEFAULT_MSGS.MSG_MIG_SET_PLANNER_ROLE;
		sSqlArray[6] = SQL_SET_COMMON_ROLE+2+SQL_SET_CONDN_ROLE+appName+SQL_SET_ITEM_ROLE+0+SQL_SET_CONDN_USER_ID;
		sSqlLogMsg[6] = DEFAULT_MSGS.MSG_MIG_SET_INTERACTIVE_USER_ROLE;
		sSqlArray[7] = SQL_DROP_CONSTRAINT_USER;
		sSqlLogMsg[7] = DEFAULT_MSGS.MSG_MIG_DROP_USER_CONSTRAINT;

		for(iLoopCounter=0;iLoopCounter< sSqlArray.length;iLoopCounter++)
		{
			try
			{
				hspSQL.executeUpdate(sSqlArray[iLoopCounter],con,bDummy);

				//generate log message after successfully executing the sqls
				writeLogFile(sSqlLogMsg[iLoopCounter]);
			}
			catch (SQLException e)
			{
				if(!clearSQLError(e.getErrorCode()))
				{
					logger.finer(e.getErrorCode()+e.getMessage());
					writeLogFile(e.getErrorCode()+e.getMessage());
					break;
				}
			}
		}
	}

	/**
	 * Recursively stamps a generation number and a flag on an object and on every object
	 * SQL_SELECT_OBJECT returns for it. Each level adds one to generation and takes it back
	 * afterwards, so each object is written with its depth below the starting id. Objects with
	 * rows get flag 1 after their rows are processed; objects without rows get flag 0. For
	 * example, starting from 34 with one row A that has none, A gets generation 1 and flag 0, then
	 * 34 gets generation 0 and flag 1.
	 */
	private void fixGenerationforTP(int timePeriodDimId)
	{
		Vector vQuery = new Vector();
		Object[] oSelectParam = new Object[1];
		Object[] oUpdateParam = new Object[3];
		oSelectParam[0] = new Integer(timePeriodDimId);

		try
		{
			vQuery = hspSQL.executeQuery("SQL_SELECT_OBJECT",oSelectParam,con, Class.forName("com.brinera.planning.sql.HspObject"));
			if(vQuery.size() > 0)
			{
				generation++;
				for(Enumeration enumQuery=vQuery.elements(); enumQuery.hasMoreElements(); )
				{
					HspObject pQuery = (HspObject)enumQuery.nextElement();
					fixGenerationforTP(pQuery.objectId);
				}
				// Restored before the update, so this object is written with its own depth and not
				// the depth of its rows.
				generation--;
				oUpdateParam[0] = new Integer(generation);
				oUpdateParam[1] = new Integer(1);
				oUpdateParam[2] = new Integer(timePeriodDimId);
				hspSQL.executeUpdate("SQL_UPDATE_HSP_OBJECT_ONE",oUpdateParam, con);
			}
			else
			{
				oUpdateParam[0] = new Integer(generation);
				oUpdateParam[1] = new Integer(0);
				oUpdateParam[2] = new Integer(timePeriodDimId);
				hspSQL.executeUpdate("SQL_UPDATE_HSP_OBJECT_ZERO",oUpdateParam, con);
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Masks every dimension's usedIn bits with the plan types from system configuration and writes
	 * the result back. Without a configuration row, the mask is 0x7fff with bit 16384 cleared,
	 * which is 0x3fff, so a usedIn of 0x4003 becomes 3.
	 */
	private void fixUsedInforDims()
	{
		Vector vQuery = new Vector();
		Object[] oParam = new Object[2];
		int wf_planType  = 16384; 
		int SysCfgPlanType = 0x7fff & ~wf_planType;

		try
		{
			vQuery = hspSQL.executeQuery("SQL_SELECT_PLAN",con, Class.forName("com.brinera.planning.sql.HspSystemCfg"));
			Enumeration enumQuery = vQuery.elements();
			if(vQuery.size() > 0)
			{
				HspSystemCfg pQuery = (HspSystemCfg)enumQuery.nextElement();
				// A configuration row replaces the default mask entirely, bit 16384 included.
				SysCfgPlanType = pQuery.planTypes;
			}


			vQuery = hspSQL.executeQuery("SQL_SELECT_DIM_ID",con, Class.forName("com.brinera.planning.sql.HspDimension"));
			for(enumQuery=vQuery.elements(); enumQuery.hasMoreElements(); )
			{
				HspDimension pDimension = (HspDimension)enumQuery.nextElement();
				int UsedInforDim =SysCfgPlanType & pDimension.usedIn;

				oParam[0] = new Integer(UsedInforDim);
				oParam[1] = new Integer(pDimension.dimId);
				hspSQL.executeUpdate("SQL_UPDATE_HSP_DIMENSION",oParam, con);

			}

		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
	}

	/**
	 * For every form, counts its DEFAULT and CURRENCY calcs and inserts each one that has no row,
	 * through insertCalcRecord. The completion message is written even when a query fails part
	 * way.
	 */
	private void addDefaultCalcsForAllForms()
	{
		int FormId;
		int iLoopCounter;
		int iNumRows;
		int CubeId;
		String []sCalcNames = {"DEFAULT", "CURRENCY"};
		Vector vQuery = new Vector();
		Vector vCountQuery = new Vector();
		Object[] oParam = new Object[2];
		try
		{
			vQuery = hspSQL.executeQuery("SQL_SELECT_HSP_FORM",con, Class.forName("com.brinera.planning.sql.HspForm"));

			for(Enumeration enumQuery=vQuery.elements(); enumQuery.hasMoreElements(); )
			{
				HspForm pQuery = (HspForm)enumQuery.nextElement();
				FormId = pQuery.formId;
				CubeId = pQuery.cubeId;

				for(iLoopCounter=0; iLoopCounter<2; iLoopCounter++)
				{

					oParam[0] = new Integer(FormId);
					oParam[1] = sCalcNames[iLoopCounter];
					vCountQuery = hspSQL.executeQuery("SQL_SELECT_COUNT",oParam,con, Class.forName("com.brinera.planning.sql.HspFormCalc"));

					// Only the first row of the count result is read; its numRow value decides
					// whether to insert.
					HspFormCalc hspFormCalc = (HspFormCalc)vCountQuery.elementAt(0);
					iNumRows = hspFormCalc.getNumRow();
					if(iNumRows < 1)
					{
						insertCalcRecord((new Integer(FormId)).toString(), sCalcNames[iLoopCounter], CubeId);
					}
				}
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
		writeLogFile(DEFAULT_MSGS.MSG_MIG_ADD_CALCS);
	}

	/**
	 * Inserts one calc row for a form. The calc id is the value of SQL_SELECT_MAX_FORM_CALCS, and
	 * the plan type comes from the cube whose id matches CubeId. When no cube matches, the plan
	 * type stays 0 and an unknown-cube message with the form id is logged, but the row is still
	 * inserted. A null cube list skips the insert.
	 */
	private void insertCalcRecord(String sFormId,String sCalcNames,int CubeId)
	{
		int iPlanType=0;
		int MaxCalcId;
		Vector vQuery = new Vector();
		Object[] oParam = new Object[7];

		try
		{	

			Vector cubes = hspSQL.executeQuery("SQL_GET_CUBES_FOR_V35", con, Class.forName("com.brinera.planning.sql.HspCube"));

			if (cubes != null) {
				vQuery = hspSQL.executeQuery("SQL_SELECT_MAX_FORM_CALCS", con, Class.forName("com.brinera.planning.sql.HspFormCalc"));
				Enumeration enumQuery = vQuery.elements();
				HspFormCalc pQuery = (HspFormCalc)enumQuery.nextElement();
				// Used as the calc id exactly as returned; no increment is applied here.
				MaxCalcId = pQuery.getMax();

				//get the plan type from cube id
				for (int i=0; i<cubes.size();i++) {

					HspCube cube = (HspCube)cubes.get(i);

					if (cube.getId()==CubeId) {
						iPlanType = cube.getPlanType();
						break;
					}
				}

				if (iPlanType==0)
				{
					writeLogFile(DEFAULT_MSGS.MSG_MIG_ERROR_UNKNOWN_CUBE + sFormId);
				}

				oParam[0] = sFormId;
				oParam[1] = new Integer(MaxCalcId);
				oParam[2] = sCalcNames;
				oParam[3] = new Integer(iPlanType);
				oParam[4] = new Integer(0);
				oParam[5] = new Integer(3);
				oParam[6] = new Integer(0);
				hspSQL.executeUpdate("SQL_INSERT_HSP_FORM_CALCS_FOR_V35", oParam, con);
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Copies the form-level display option bits onto the style of each of the form's layouts,
	 * setting or clearing each mapped style bit. Style bits not mapped, and layouts of any other
	 * type, are written back unchanged. Failures are only logged and skip the remaining forms.
	 */
	private void fixFormStylesAndLayout()
	{
		Vector vFormLayout = new Vector();
		Vector vFormStyle = new Vector();

		Object[] oLayoutQueryParam = new Object[1];
		Object[] oUpdateParam = new Object[3];

		try
		{
			vFormLayout = hspSQL.executeQuery("SQL_SELECT_FORM_LAYOUT", con, HspForm.class);
			for(Enumeration enumFormLayout=vFormLayout.elements(); enumFormLayout.hasMoreElements(); )
			{
				HspForm pFormLayout = (HspForm)enumFormLayout.nextElement();

				// Example: formOpt 0x1003 turns on row member, row alias and column
				// start-collapsed. A row layout of style 0 therefore becomes 6, and a column
				// layout of style 6 becomes 8.
				long FormOption = pFormLayout.formOpt;
				boolean OptShowRowMember = (FormOption & 1L) != 0;
				boolean OptShowRowAlias = (FormOption & 2L) != 0;
				boolean OptShowColMember = (FormOption & 4L) != 0;
				boolean OptShowColAlias = (FormOption & 8L) != 0;
				boolean OptShowPageMember = (FormOption & 0x10L) != 0;
				boolean OptShowPageAlias = (FormOption & 0x20L) != 0;
				boolean OptShowPOVMember = (FormOption & 0x40L) != 0;
				boolean OptShowPOVAlias = (FormOption & 0x80L) != 0;
				boolean OptStartCollapsedRow = (FormOption & 0x200L) != 0;
				boolean OptStartCollapsedCol = (FormOption & 0x1000L) != 0;

				oLayoutQueryParam[0] = new Integer(pFormLayout.formId);
				vFormStyle = hspSQL.executeQuery("SQL_SELECT_LAYOUT_TYPE", oLayoutQueryParam, con, HspFormLayout.class);
				for(Enumeration enumFormStyle=vFormStyle.elements(); enumFormStyle.hasMoreElements(); )
				{
					HspFormLayout pFormStyle = (HspFormLayout)enumFormStyle.nextElement();

					int LayoutType = pFormStyle.getLayoutType();
					int LayoutStyle = pFormStyle.getStyle();

					// layout types: 2 = row, 3 = column, 0 = POV, 1 = page
					// style bits: 2 = show member, 4 = show alias, 8 = start collapsed
					if(LayoutType == 2)
					{
						if(OptShowRowMember)
							LayoutStyle |= 2;
						else
							LayoutStyle &= ~2;

						if(OptShowRowAlias)
							LayoutStyle |= 4;
						else
							LayoutStyle &= ~4;

						if(OptStartCollapsedRow)
							LayoutStyle |= 8;
						else
							LayoutStyle &= ~8;
					}
					else if(LayoutType == 3)
					{
						if(OptShowColMember)
							LayoutStyle |= 2;
						else
							LayoutStyle &= ~2;

						if(OptShowColAlias)
							LayoutStyle |= 4;
						else
							LayoutStyle &= ~4;

						if(OptStartCollapsedCol)
							LayoutStyle |= 8;
						else
							LayoutStyle &= ~8;
					}
					else if(LayoutType == 0)
					{
						if(OptShowPOVMember)
							LayoutStyle |= 2;
						else
							LayoutStyle &= ~2;

						if(OptShowPOVAlias)
							LayoutStyle |= 4;
						else
							LayoutStyle &= ~4;
					}
					else if(LayoutType == 1)
					{
						if(OptShowPageMember)
							LayoutStyle |= 2;
						else
							LayoutStyle &= ~2;

						if(OptShowPageAlias)
							LayoutStyle |= 4;
						else
							LayoutStyle &= ~4;
					}
					oUpdateParam[0] = new Integer(LayoutStyle);
					// Reuses the form id taken from the layout query, so the update targets the
					// same form and layout type that were read.
					oUpdateParam[1] = oLayoutQueryParam[0];
					oUpdateParam[2] = new Integer(LayoutType);
					hspSQL.executeUpdate("SQL_UPDATE_FORM_LAYOUT",oUpdateParam, con);

				}
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Moves iVersion and iRelease to the release after the one at iCurrentVersion, then recomputes
	 * the index. For example, index 13 becomes 9 / 3 and then index 14, and index 24 becomes 11 /
	 * 123500, index 25. An index without a case logs the unsupported message and leaves the pair,
	 * and so the index, unchanged.
	 */
	private void incrementVersionandRelease()
	{
		switch(iCurrentVersion)
		{
			case 0:
				iVersion = 2;
				iRelease = 1;
				break;
			case 1:
				iVersion = 2;
				iRelease = 2;
				break;
			case 2:
				iVersion = 2;
				iRelease = 3;
				break;
			case 3:
				iVersion = 3;
				iRelease = 0;
				break;
			case 4:
				iVersion = 3;
				iRelease = 3;
				break;
			case 5:
				iVersion = 3;
				iRelease = 4;
				break;
			case 6:
				iVersion = 3;
				iRelease = 5;
				break;
			case 7:
				iVersion = 3;
				iRelease = 6;
				break;
			case 8:
				iVersion = 4;
				iRelease = 0;
				break;
			case 9:
				iVersion = 4;
				iRelease = 1;
				break;
			case 10:
				iVersion = 4;
				iRelease = 2;
				break;
			case 11:
				iVersion = 4;
				iRelease = 3;
				break;
			case 12:
				iVersion = 4;
				iRelease = 4;
				break;
			case 13:
				iVersion = 9;
				iRelease = 3;
				break;
			case 14:
				// Release 31 sits between 3 and 5 in this sequence; getAliasForVersion maps 9 / 31
				// to 15 and 9 / 5 to 16 to keep that order.
				iVersion = 9;
				iRelease = 31;
				break;
			case 15:
				iVersion = 9;
				iRelease = 5;
				break;
			case 16:
				iVersion = 11;
				iRelease = 111;
				break;
			case 17:
				iVersion = 11;
				iRelease = 112;
				break;
			case 18:
				iVersion = 11;
				iRelease = 113;
				break;
			case 19:
				iVersion = 11;
				iRelease = 120;
				break;
			case 20:
				iVersion = 11;
				iRelease = 121;
				break;
			case 21:
				iVersion = 11;
				iRelease = 122;
				break;	
			case 22:
				iVersion = 11;
				iRelease = 123;
				break;	
			case 23:
				iVersion = 11;
				iRelease = 123400;
				break;
			case 24:
				iVersion = 11;
				iRelease = 123500;
				break;
			default :
				logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_UNSUPPORTED_VER);
				writeLogFile(DEFAULT_MSGS.MSG_MIG_ERROR_UNSUPPORTED_VER);
				break;
		}
		getAliasForVersion();
	}

	/**
	 * Maps the version and release pair to its index in the migration tables, from 2 / 0 as 0 up
	 * to 11 / 123500 as 25. A pair not listed leaves iCurrentVersion as it was, which is 0 for a
	 * new object.
	 */
	private void getAliasForVersion()
	{
		if(iVersion == 2)
		{
			switch(iRelease)
			{
				case 0:
					iCurrentVersion = 0;
					break;
				case 1:
					iCurrentVersion = 1;
					break;
				case 2:
					iCurrentVersion = 2;
					break;
				case 3:
					iCurrentVersion = 3;
					break;
			}
		}
		else if (iVersion == 3)
		{

			switch(iRelease)
			{
				case 0:
					iCurrentVersion = 4;
					break;

				case 3:
					iCurrentVersion = 5;
					break;

				case 4:
					iCurrentVersion = 6;
					break;

				case 5:
					iCurrentVersion = 7;
					break;

				case 6:
					iCurrentVersion = 8;
					break;
			}
		}
		else if(iVersion == 4)
		{
			switch(iRelease)
			{
				case 0:
					iCurrentVersion = 9;
					break;

				case 1:
					iCurrentVersion = 10;
					break;

				case 2:
					iCurrentVersion = 11;
					break;

				case 3:
					iCurrentVersion = 12;
					break;

				case 4:
					iCurrentVersion = 13;
					break;
			}

		}
		else if(iVersion == 9)
		{
			switch(iRelease)
			{
				case 3:
					iCurrentVersion = 14;
					break;

				case 5:
					iCurrentVersion = 16;
					break;

				case 31:
					iCurrentVersion = 15;
					break;
			}
		}
		else if(iVersion == 11)
		{
			switch(iRelease)
			{
			case 111:
				iCurrentVersion = 17;
				break;
			case 112:
				iCurrentVersion = 18;
				break;
			case 113:
				iCurrentVersion = 19;
				break;
			case 120:
				iCurrentVersion = 20;
				break;
			case 121:
				iCurrentVersion = 21;
				break;
			case 122:
				iCurrentVersion = 22;
				break;
			case 123:
				iCurrentVersion = 23;
				break;
			case 123400:
				iCurrentVersion = 24;
				break;
			case 123500:
				iCurrentVersion = 25;
				break;	
			}
		}
	}

	/**
	 * Decides whether a database error code may be ignored. Each of the three database types
	 * accepts its own short list of codes plus 0; any other code, or an unrecognized database
	 * type, gives false.
	 */
	private boolean clearSQLError(long ErrorNumber)
	{
		boolean clearSqlError = false;
		if(sDBType.equals("ORA"))
		{
			if(ErrorNumber == 942L || ErrorNumber == 904L || ErrorNumber == 2289L || ErrorNumber == 1418L ||
					ErrorNumber == 2443L)
				clearSqlError = true;
			else if(ErrorNumber == 0)
				clearSqlError = true;
			else
				clearSqlError =  false;

		}
		else if(sDBType.equals("SQL"))
		{
			if( ErrorNumber == 3701 || ErrorNumber == 3728 || ErrorNumber ==  4924)
				clearSqlError = true;
			else if (ErrorNumber == 0 )
				clearSqlError = true;
			else
				clearSqlError = false;
		}
		else if (sDBType.equals("DB2"))
		{
			if( ErrorNumber ==  -104 || ErrorNumber == -204)
				clearSqlError = true;
			else if (ErrorNumber == 0 )
				clearSqlError = true;
			else
				clearSqlError = false;
		}
		return clearSqlError;
	}

	/**
	 * Fills the 25-entry tables, so index i gives the version key used in script names and the log
	 * message for a pass that starts at index i. Both arrays must already exist, which the
	 * constructor ensures.
	 */
	private void initializeSQLArrays()
	{
		migrationFileKeys[0] = "";
		migrationFileKeys[1] = "2_2";
		migrationFileKeys[2] = "2_3";
		migrationFileKeys[3] = "3_0";
		migrationFileKeys[4] = "3_3";
		migrationFileKeys[5] = "3_3_1";
		migrationFileKeys[6] = "3_5";
		migrationFileKeys[7] = "3_5_1";
		migrationFileKeys[8] = "4_0";
		migrationFileKeys[9] = "4_0_1";
		migrationFileKeys[10] = "4_1";
		migrationFileKeys[11] = "4_2";
		migrationFileKeys[12] = "4_1_1";
        migrationFileKeys[13] = "9_3_0";
        migrationFileKeys[14] = "9_3_1";
        migrationFileKeys[15] = "9_5_0";
        migrationFileKeys[16] = "11_1_1_1";
        migrationFileKeys[17] = "11_1_1_2";
        migrationFileKeys[18] = "11_1_1_3";
        migrationFileKeys[19] = "11_1_2_0";
        migrationFileKeys[20] = "11_1_2_1";
        migrationFileKeys[21] = "11_1_2_2";
        migrationFileKeys[22] = "11_1_2_3";
        migrationFileKeys[23] = "11_1_2_3_400";
        migrationFileKeys[24] = "11_1_2_3_500";

		MigrationMsgs[0] = DEFAULT_MSGS.INFO_VER_2_2_1;
		MigrationMsgs[1] = DEFAULT_MSGS.INFO_VER_2_1_2_2;
		MigrationMsgs[2] = DEFAULT_MSGS.INFO_VER_2_2_2_3;
		MigrationMsgs[3] = DEFAULT_MSGS.INFO_VER_2_3_3_0;
		MigrationMsgs[4] = DEFAULT_MSGS.INFO_VER_3_0_3_3;
		MigrationMsgs[5] = DEFAULT_MSGS.INFO_VER_3_3_3_3_1;
		MigrationMsgs[6] = DEFAULT_MSGS.INFO_VER_3_3_1_3_5;
		MigrationMsgs[7] = DEFAULT_MSGS.INFO_VER_3_5_3_5_1;
		MigrationMsgs[8] = DEFAULT_MSGS.INFO_VER_3_5_1_4_0;
		MigrationMsgs[9] = DEFAULT_MSGS.INFO_VER_4_0_4_0_1;
		MigrationMsgs[10] = DEFAULT_MSGS.INFO_VER_4_0_1_4_1;
		MigrationMsgs[11] = DEFAULT_MSGS.INFO_VER_4_1_4_2;
		MigrationMsgs[12] = DEFAULT_MSGS.INFO_VER_4_2_4_1_1;
        MigrationMsgs[13] = DEFAULT_MSGS.INFO_VER_4_4_9_3;
        MigrationMsgs[14] = DEFAULT_MSGS.INFO_VER_9_3_0_9_3_1;
        MigrationMsgs[15] = DEFAULT_MSGS.INFO_VER_9_3_1_9_5_0;
        MigrationMsgs[16] = DEFAULT_MSGS.INFO_VER_11_1_1_0__11_1_1_1;
        MigrationMsgs[17] = DEFAULT_MSGS.INFO_VER_11_1_1_1__11_1_1_2;
        MigrationMsgs[18] = DEFAULT_MSGS.INFO_VER_11_1_1_2__11_1_1_3;
        MigrationMsgs[19] = DEFAULT_MSGS.INFO_VER_11_1_1_3__11_1_2_0;
        MigrationMsgs[20] = DEFAULT_MSGS.INFO_VER_11_1_2_0__11_1_2_1;
        MigrationMsgs[21] = DEFAULT_MSGS.INFO_VER_11_1_2_1__11_1_2_2;
        MigrationMsgs[22] = DEFAULT_MSGS.INFO_VER_11_1_2_2__11_1_2_3;
        MigrationMsgs[23] = DEFAULT_MSGS.INFO_VER_11_1_2_3__11_1_2_3_400;
        MigrationMsgs[24] = DEFAULT_MSGS.INFO_VER_11_1_2_3_400__11_1_2_3_500;
	}

	/**
	 * Runs the migration up to the latest release and returns whether it ended without error.
	 * Setup order matters: getAliasForVersion sets the index that checkVersion and the file names
	 * read, and the schema column is added before any pass writes to it. Each pass closes the
	 * script readers in finally, even when opening failed; an IllegalArgumentException from file
	 * naming is not caught here and propagates.
	 */
	public boolean toMigrate()
	{
		boolean bNoErrors = true;
		boolean openSQLNoErr;

		getAliasForVersion();
		initializeSQLArrays();
		addDBSchemaVerColumnIfNotExist();  // this is to add the DbSchemaVer column to the SYSTEMCfg table if it one does not exists
		checkVersion();
		bNoErrors = true;
		if(getCssVersion() != 0)
			bCssMigReq = false;
		else
			bCssMigReq = true;

		while (true)
		{
			// Exit test: the latest release at schema version 2, or a failed pass. Only a
			// successful exit writes the version string to the application entry; a failure there
			// is only logged, and the result stays true.
			if((iVersion == 11 && iRelease == 123500 &&
					  iDBSchemaVer == 2)|| !bNoErrors == true)
            {
                if(bNoErrors == true) writeLogFile(DEFAULT_MSGS.MSG_MIG_SUCC_UPGRADE_VER);
				//Update the planning version in HSP_APPLICATIONS_ENTRY table
				if(bNoErrors == true)
				{
					try
					{
						HspJSHome home = HspJSHomeImpl.getStaticHome();
						HspApplicationEntry hspAppEnt = home.getApplicationEntry(appName);
						hspAppEnt = (HspApplicationEntry) hspAppEnt.cloneForUpdate();
						hspAppEnt.setVersion("HP-11.1.2");
						home.updateApplicationEntry(hspAppEnt);
					}
					catch(Exception e)
					{
						logger.finer(e);
					}
				}
				return bNoErrors;
			}
			//Loop to execute the sql scripts
			try
			{
				generateReleaseInfo();

				openSQLNoErr = openSQLFile();

				if(openSQLNoErr)
				{
					bNoErrors = executeSQL();
					// Cleared after the first script whatever its outcome, so every later pass
					// names its file by the current index and advances the version.
					bMigStartRelease = false;
					if(bNoErrors)
						bNoErrors = doPostSqlChecks();
				}
				else
				{
					bNoErrors = false;
				}
			}
			finally
			{
				//Close the read file.
				closeFile();
			}
		}
	}

	/**
	 * Closes the readers from the last openSQLFile. The fields are not reset, so a later call
	 * closes them again, which the standard readers treat as a no-op.
	 */
	private void closeFile()
	{
		try
		{
			if (bufferedSqlFileReader != null ) {
				bufferedSqlFileReader.close();
			}
			if (sqlFileReader != null ) {
				sqlFileReader.close();
			}
		}
		catch(IOException e)
		{
			logger.finer(e);
		}
	}

	private void generateReleaseInfo()
	{
		sqlFile = getMigFile();
	}

	/**
	 * Full path of the script for the current pass: the configured SQL directory followed by the
	 * name from generateMigrationFileName.
	 */
	private String getMigFile()
	{
		String migFileName = generateMigrationFileName(iCurrentVersion);
		return sMigrationPath + migFileName;
	}


    /**
     * Resolves to the planning home's config/sql directory with a trailing separator, so file
     * names can be appended directly.
     */
    private String getMigrationSQLPath()
    {
        return HspUtils.getEPMPlanningHomeLocation() + File.separator + "config"
                + File.separator + "sql" + File.separator;
    }

	/**
	 * Builds the script name for an index. Indexes up to 11 use the database prefix and then the
	 * key, as in migSQLDB3_3_1.sql for SQL at index 5. Later indexes use the key and then the
	 * database suffix, with the previous index's key on the first pass. Oracle at index 21 gives
	 * 11_1_2_1Migration_Oracle.sql on the first pass and 11_1_2_2Migration_Oracle.sql on later
	 * ones.
	 */
	private String generateMigrationFileName(int currentVersion)
	{
		StringBuffer migFileName = new StringBuffer();
		if (isOldMigFileNameFormat(currentVersion))
		{
			migFileName.append(getMigFileDBPart(sDBType, currentVersion));
			migFileName.append(migrationFileKeys[currentVersion]);
		}
		else
		{
			// In case if the migration starts from middle of the release then use the key for the previous release
			// since the code at this point might have incremented the version
			if (bMigStartRelease) {
				migFileName.append(migrationFileKeys[currentVersion - 1]);
			} else {
				migFileName.append(migrationFileKeys[currentVersion]);
			}
			migFileName.append(getMigFileDBPart(sDBType, currentVersion));
		}
		if (checkToAddUnicodeSuffix(currentVersion))
		{
			migFileName.append(MIG_FILE_UNICODE_SUFFIX);
		}
		migFileName.append(SQL_FILE_EXT);
		return migFileName.toString();
	}

	/**
	 * Adds _Unicode only for Unicode databases other than DB2. The two thresholds apply the suffix
	 * exactly when the chosen key is at index 19 (11_1_2_0) or later, since the first pass uses
	 * the key at the index minus one.
	 */
	private boolean checkToAddUnicodeSuffix(int currentVersion)
	{
		if(bUnicode && !sDBType.equals("DB2"))
		{
			if ((bMigStartRelease && currentVersion > 19)
					|| (!bMigStartRelease && currentVersion >= 19))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Follows the same naming rules as generateMigrationFileName but with the rollback prefix or
	 * suffix. Only Oracle has one, so any other type throws.
	 */
	private String generateUndoMigrationFileName(int currentVersion)
	{
		StringBuffer migFileName = new StringBuffer();
		if (isOldMigFileNameFormat(currentVersion))
		{
			migFileName.append(getUndoMigFileDBPart(sDBType, currentVersion));
			migFileName.append(migrationFileKeys[currentVersion]);
		}
		else
		{
			// In case if the migration starts from middle of the release then use the key for the previous release
			// since the code at this point might have incremented the version
			if (bMigStartRelease) {
				migFileName.append(migrationFileKeys[currentVersion - 1]);
			} else {
				migFileName.append(migrationFileKeys[currentVersion]);
			}
			migFileName.append(getUndoMigFileDBPart(sDBType, currentVersion));
		}
		if (checkToAddUnicodeSuffix(currentVersion))
		{
			migFileName.append(MIG_FILE_UNICODE_SUFFIX);
		}
		migFileName.append(SQL_FILE_EXT);
		return migFileName.toString();
	}
	/**
	 * Old migration file naming format - DB type prefix + version key
	 * New migration file naming format - version key/previous version key + DB type 
	 */
	private boolean isOldMigFileNameFormat(int currentVersion) {
		return currentVersion <= 11;
	}
	/**
	 * Returns the prefix for old-format indexes and the suffix otherwise; an unknown type throws
	 * IllegalArgumentException.
	 */
	private String getMigFileDBPart(String dbType, int currentVersion)
	{
		if(dbType.equals("SQL"))
		{
			if (isOldMigFileNameFormat(currentVersion)) {
				return MIG_FILE_PREFIX__SQL_SERVER;
			} else {
				return MIG_FILE_SUFFIX__SQL_SERVER;
			}
		}
		else if(dbType.equals("ORA"))
		{
			if (isOldMigFileNameFormat(currentVersion)) {
				return MIG_FILE_PREFIX__ORACLE;
			} else {
				return MIG_FILE_SUFFIX__ORACLE;
			}
		}
		else if (dbType.equals("DB2")) {
			if (isOldMigFileNameFormat(currentVersion)) {
				return MIG_FILE_PREFIX__DB2;
			} else {
				return MIG_FILE_SUFFIX__DB2;
			}
		} else {
			throw new IllegalArgumentException("Unknown Database type :" + dbType);
		}
	}
	
	private String getUndoMigFileDBPart(String dbType, int currentVersion)
	{
		if(dbType.equals("ORA"))
		{
			if (isOldMigFileNameFormat(currentVersion)) {
				return MIG_UNDO_FILE_PREFIX__ORACLE;
			} else {
				return MIG_UNDO_FILE_SUFFIX__ORACLE;
			}
		}
		else {
			throw new IllegalArgumentException("Unknown Database type for Undo support :" + dbType);
		}
	}
	/**
	 * Opens the current sqlFile for line reading. A missing or unreadable file is logged with its
	 * path and returns false, which toMigrate treats as a failed pass.
	 */
	private boolean openSQLFile()
	{
		boolean bNoErrors = true;
		try
		{
			sqlFileReader = new FileReader(sqlFile);
			bufferedSqlFileReader = new BufferedReader(sqlFileReader);
		}
		catch (IOException e)
		{
			logger.finer(e);
			writeLogFile("Cannot find file specified " + sqlFile);
			bNoErrors = false;
		}
		return bNoErrors;
	}

	/**
	 * Runs one pass for iCurrentVersion and returns true only when it committed. The order is: log
	 * header, index-specific Java fixups, the one-time table drop from index 3 on, auto-commit
	 * off, script statements, then the version update and commit. The first pass starts schema
	 * counting at iDBSchemaVer; later passes start at 0 and run every line.
	 */
	private boolean executeSQL()
	{
		SQLException sqlException = new SQLException();
		boolean errorFlag = false;
		boolean bDummy = true;
		int dbSchemaVer = bMigStartRelease ? iDBSchemaVer : 0;

		iLineCount = 0;
		String readString = null;

		// An unknown type is only logged here; the pass goes on.
		if(!(sDBType.equals("SQL") || sDBType.equals("DB2") || sDBType.equals("ORA")))
			writeLogFile(DEFAULT_MSGS.MSG_MIG_ERROR_DB_TYPE);

		//Generate Log File
		writeLogFile(DEFAULT_MSGS.MSG_MIG_LOG_SEPARATOR);
		
		// The first pass logs the key of the release being resumed. Later passes, and a first pass
		// at index 0, log the step message for moving from iCurrentVersion to the next index.
		if (bMigStartRelease && isLatestRelease(iVersion, iRelease))
			writeLogFile("11.1.2.3.500");
		else if (bMigStartRelease && iCurrentVersion > 0)
			writeLogFile(migrationFileKeys[iCurrentVersion-1]);
		else
			writeLogFile(MigrationMsgs[iCurrentVersion]);
		
		writeLogFile(DEFAULT_MSGS.MSG_MIG_LOG_SEPARATOR);

		// Java-side fixups for the early indexes, run before the script of the same pass.
		switch (iCurrentVersion)
		{
			case 0:
				addDefaultCurrencyConvCalcScripts();
				break;

			case 1:
				setSingleCurrencyAppUsedIn();
				break;

			case 3:
				setRoleInUsersTable();
				break;

			case 4:
				generation = 0;
				fixGenerationforTP(34);
				writeLogFile(DEFAULT_MSGS.MSG_MIG_GEN_OBJECT);
				fixUsedInforDims();
				break;

			case 7:
				addDefaultCalcsForAllForms();
				break;

			case 8:
				fixFormStylesAndLayout();
				break;
		}
		//drop the tables only once per migration run
		if (!dropTableExecuted && iCurrentVersion >= 3) {
			// First reached at index 3 or later, on whichever pass gets there first.
			dropTables();
			dropTableExecuted = true;
		}

		try
		{
			// Auto-commit stays off until after the version update; the commit or rollback below
			// then ends the pass.
			con.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		// Only a path exactly equal to this literal skips the script; the version update and
		// commit still follow.
		if (!sqlFile.equals("NO_SQL_FILE_TO_EXECUTE"))
		{
			writeLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_SQL + "-" + sqlFile);
			writeLogFile(DEFAULT_MSGS.MSG_MIG_LOG_SEPARATOR);

			// Scanning the file to get the appropriate DB Schema version
			if(bMigStartRelease)
			{
				try
				{
					readString = bufferedSqlFileReader.readLine();
				}
				catch (IOException e)
				{
					logger.finer(e);
				}
	
				while(readString != null)
				{
					readString = readString.trim();
					if(!HspUtils.isNullOrEmpty(readString))
					{
						iLineCount++;
						if(readString.startsWith(DB_SCHEMA_VERSION_TAG))
						{
							int newDBSchemaVer = getDBSchemaVersionFromString(readString, dbSchemaVer);
							Properties args = new Properties();
							args.setProperty("DB_SCHEMA_VER", String.valueOf(newDBSchemaVer));
							args.setProperty("LINE_NUM", String.valueOf(iLineCount));
							writeLogFile(HspUtils.getLocalizedMessage(DEFAULT_MSGS,
									"MSG_MIG_DB_SCHEMA_VER_LINE_NUM", args));
							if (newDBSchemaVer > dbSchemaVer)
							{
								dbSchemaVer = newDBSchemaVer;
								break;
							}
						}
						else
						{
							writeLogFile(DEFAULT_MSGS.MSG_MIG_SKIP_LINE_NUM + iLineCount);
						}
					}
					try 
					{
						readString = bufferedSqlFileReader.readLine();
					}
					catch (IOException e)
					{
						logger.finer(e);
					}
				}
			}
			// Executing the SQL
			try
			{
				readString  = bufferedSqlFileReader.readLine();
			}
			catch (IOException e)
			{
				logger.finer(e);
			}

			while (readString != null)
			{
				try
				{
					//Skip empty Lines
					readString = readString.trim();
					if(!HspUtils.isNullOrEmpty(readString))
					{
						iLineCount++;
						if(readString.startsWith(DB_SCHEMA_VERSION_TAG))
						{
							// Get the DB Schema version
							int newDBSchemaVer = getDBSchemaVersionFromString(readString, dbSchemaVer);
							Properties args = new Properties();
							args.setProperty("DB_SCHEMA_VER", String.valueOf(newDBSchemaVer));
							args.setProperty("LINE_NUM", String.valueOf(iLineCount));
							writeLogFile(HspUtils.getLocalizedMessage(DEFAULT_MSGS,
									"MSG_MIG_DB_SCHEMA_VER_LINE_NUM", args));
							// Later tags replace the value even when it is lower; the last tag
							// read is what gets stored.
							dbSchemaVer = newDBSchemaVer;
						}
						else
						{
							// Each non-blank, non-tag line is sent to the database as a statement
							// on its own.
							hspSQL.executeUpdate(readString,con,bDummy);
							writeLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_LINE_NUM +iLineCount);
						}
					}

				}
				catch (SQLException e)
				{
					// An error with code 0 is passed over without logging. Listed codes are logged
					// and the line is skipped. Any other code stops the script and fails the pass.
					if(e.getErrorCode() != 0)
					{
						if(! clearSQLError(e.getErrorCode()))
						{
							sqlException = e;
							errorFlag = true;
							break;
						}
						else
							writeLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_LINE_NUM +iLineCount +
								", " + DEFAULT_MSGS.MSG_MIG_IGNORE_ERR + e.getMessage());
					}
				}

				//Get the next line from the File
				try
				{
					readString = bufferedSqlFileReader.readLine();
				}
				catch (IOException e)
				{
					logger.finer(e);
				}
			}
		}

		if(!errorFlag)
		{
			try
			{
				// The first pass finishes the release already recorded, so only later passes
				// advance to the next version and release before it is stored.
				if(!bMigStartRelease)
				{
					incrementVersionandRelease();
				}
				updateVesrionReleaseDBSchemaVer(iVersion, iRelease, dbSchemaVer);
				con.commit();
				con.setAutoCommit(true);
				//reset the DB Schema version after every release
				iDBSchemaVer = dbSchemaVer;
				return true;
			}
			catch (SQLException e)
			{
				logger.finer(e);
				// A failed version update or commit takes the same rollback path as a failed
				// statement.
				sqlException = e;
			}
		}
		// Handle the error case during the migration
		writeLogFile(sqlException.getMessage());
		try
		{
			con.rollback();
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}

		// Oracle failures other than code 118 also replay the rollback script named for the
		// current index.
		if(sqlException.getErrorCode() != 118 && sDBType.equals("ORA")) {
			String OracleUndoFile = getOracleUndoMigFilePath();
			if(!OracleUndoFile.equals("NO_SQL_FILE_TO_EXECUTE"))
			{
				undoChanges(OracleUndoFile, dbSchemaVer);
			}
		}
		return false;
	}

	/**
	 * Parses the integer after the tag, so #DBSchemaVer=3 gives 3. A null line, a different
	 * prefix, nothing after the tag, or text that is not an integer returns currentValue; the last
	 * case is logged at fine level.
	 */
	private int getDBSchemaVersionFromString(String readString, int currentValue)
	{
		try
		{
			if(readString == null) return currentValue;
			if (!readString.startsWith(DB_SCHEMA_VERSION_TAG))
			{
				return currentValue; // if the pattern does not match
			}
			else if (readString.length() > DB_SCHEMA_VERSION_TAG.length())
			{
				return Integer.parseInt(readString.substring(DB_SCHEMA_VERSION_TAG.length()));
			}
		}
		catch(NumberFormatException e)
		{
			//just log the error and do nothing
			logger.fine(e);
		}
		return currentValue;
	}

	/**
	 * Every message goes to the logger at finer level and also to the message writer when
	 * setLogWriter supplied one.
	 */
	private void writeLogFile(String logMsg)
	{
		logger.finer(logMsg);
		if(logFileWriter != null)
			logFileWriter.writeMessage(logMsg);
	}

	private String getOracleUndoMigFilePath()
	{
		String sMigFilePath = generateUndoMigrationFileName(iCurrentVersion);
		return sMigrationPath + sMigFilePath;
	}

	/**
	 * Replays an undo script line by line on the connection and writes progress to
	 * UndoMigrationLog.txt in the planning log directory. Errors never stop it: codes 942, 904 and
	 * 0 count the line as done, while any other code is logged with its message and not counted.
	 * The number logged is the count minus one. If the undo file cannot be opened, it returns
	 * without writing.
	 */
	private void undoChanges(String UndoFilePath, int dbSchemaVer)
	{
		int iLineCounter = 0;
		boolean bDummy = true;
		String undoLogPath = HspUtils.getEPMPlanningLogLocation() + File.separator + UNDO_MIGRATION_LOG_FILE_NAME;

		try
		{
			undoFileReader = new FileReader(UndoFilePath);
			undoLogFileWriter =new FileWriter(undoLogPath);
		}
		catch(IOException e)
		{
			logger.finer(e);
		}

		if (undoFileReader == null)
			return;
		BufferedReader undoBufferedReader = new BufferedReader(undoFileReader);
		writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_LOG_SEPARATOR);


		String logString  = DEFAULT_MSGS.MSG_MIG_EXEC_SQL + "-" + UndoFilePath;
		String readline = new String();

		writeUndoLogFile(logString);
		writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_LOG_SEPARATOR);

		try
		{
			readline = undoBufferedReader.readLine();
		}
		catch (IOException e)
		{
			logger.finer(e);
		}

		while(readline!=null)
		{
			try
			{
				readline = readline.trim();

				if(!readline.equals(""))
				{
					hspSQL.executeUpdate(readline,con,bDummy);
					iLineCounter++;
					writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_LINE_NUM +(iLineCounter - 1));
				}
			}
			catch (SQLException e)
			{
				if(e.getErrorCode() == 942 || e.getErrorCode() == 904)
				{
					iLineCounter++;
					writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_LINE_NUM +(iLineCounter - 1));
					writeUndoLogFile(e.getMessage());
				}
				else if (e.getErrorCode() == 0)
				{
					iLineCounter++;
					writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_EXEC_LINE_NUM +(iLineCounter - 1));
				}
				else
					writeUndoLogFile(DEFAULT_MSGS.MSG_MIG_ERROR_OCCUR  + e.getErrorCode() + "-" + e.getMessage());
			}
			//Get the next line from the File
			try
			{
				readline = undoBufferedReader.readLine();
			}
			catch (IOException e)
			{
				logger.finer(e);
			}
		}

		try
		{
			undoBufferedReader.close();
			undoBufferedReader = null;
			undoFileReader.close();
			undoFileReader = null;
			undoLogFileWriter.close();
			undoLogFileWriter = null;
		}
		catch(IOException e)
		{
			logger.finer(e);
		}
	}

	/**
	 * A missing writer or a write error is only logged, so logging never interrupts the undo run.
	 */
	private void writeUndoLogFile(String logMsg)
	{
		try
		{
			if(logMsg != null)
				undoLogFileWriter.write(logMsg + "\n");
		}
		catch (IOException e)
		{
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Only logs: the CSS migration status, a CSS version below 3 at the latest release, and a
	 * recorded version or schema version beyond the latest one known here. Nothing in it stops the
	 * migration.
	 */
	private void checkVersion()
	{
		//check for the version
		int iCssVersion;
		int iCssMigrationStatus = doCssMigration();
		if(iCssMigrationStatus != 0)
		{
			logger.finer("CSS Migration Error {0}", iCssMigrationStatus);
		}
		
		if(iRelease == 123500 && iVersion == 11)
		{
			iCssVersion = getCssVersion();
			if(iCssVersion < 3)
			{
				logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_CSS_VER_NOT_LATEST);
			}
			else if(iCssVersion != 0)
			{
				bCssMigReq = false;
			}
		}
		else if(iCurrentVersion < 0)
		{
			logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_OLD_VERSION);
		}
		else if (iVersion > 11)
		{
			logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_HIGH_VERSION);
		}
		else if (iVersion == 11 && compareNumber(iRelease,123500,1))
		{
			logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_HIGH_VERSION);
		}
		else if (iVersion == 11 && iRelease == 123500 && iDBSchemaVer > 2)
		{
			logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_HIGH_VERSION);
		}		
	}

	/*
	 * Returns 2 when CSS is required for the current version but is not the configured security provider, 0 otherwise.
	 */
	private int doCssMigration()
	{
		int iCssMigrationStatus = 0;
		boolean bCssPathSpecified = false;

		if ( iCurrentVersion < 5 )
		{
			iCssMigrationStatus = 0;
		}
		else {
			bCssPathSpecified = cssEnabled();
			if (!bCssPathSpecified) 
				iCssMigrationStatus = 2;
		}
		return iCssMigrationStatus;
	}

	/**
	 * Reads the module supported and enabled values from the first configuration row. Only values
	 * above 2 turn the flags on; a query SQLException turns both off, and an empty result leaves
	 * them as they were.
	 */
	private void getWFModuleProperties()
	{
		Vector vWFProperties = new Vector();
		try
		{
			vWFProperties = hspSQL.executeQuery("SQL_QUERY_MODULE_SYSTEM_CFG", con, Class.forName("com.brinera.planning.sql.HspSystemCfg"));

			if(vWFProperties.size() > 0)
			{
				HspSystemCfg hspSystemCfg = (HspSystemCfg) vWFProperties.elementAt(0);
				int iWFSupported = hspSystemCfg.moduleSupported;
				int iWFEnabled = hspSystemCfg.moduleEnabled;
				// only values above 2 turn the flags on
				if(iWFSupported - 2 > 0)
					bWFSupported = true;
				if(iWFEnabled - 2 > 0)
					bWFEnabled = true;
			}
		}
		catch(SQLException e)
		{
			bWFSupported = false;
			bWFEnabled = false;
			logger.finer(e);
			logger.finer("Error executing Query in getWFModuleProperties");
		}
		catch(ClassNotFoundException e)
		{
			logger.finer(e);
		}
		catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/*
	* This method is used to enable or disable the workforce module.
	*/
	private void setWorkForceEnabled(boolean bValue)
	{
		Object[] oParam = new Object[1];
		// Writes 2 to enable and -2 to disable. The log message below follows the requested value
		// even when the update failed.
		int iWFValue = (bValue) ? 2 : -2;
		oParam[0] = new Integer(iWFValue);
		try
		{
			hspSQL.executeUpdate("SQL_UPDATE_MODULE_ENABLED", oParam, con);
		}
		catch(SQLException e)
		{
			logger.finer(e);
		}
		catch(Exception e)
		{
			logger.finer(e);
		}
		if ( bValue ) {
			writeLogFile(DEFAULT_MSGS.MSG_MIG_WORKFORCE_ENABLED);
		} else {
			writeLogFile(DEFAULT_MSGS.MSG_MIG_REMOVED_WORKFORCE_ENABLED);
		}
	}

	/*
	* This method is used to turn the Workforce Supported flag on or off when it differs from the requested value
	*/
	private void setWorkForceSupported(boolean bValue)
	{
		Object[] oParam = new Object[1];
		getWFModuleProperties();
	    // Skips the write when the flag read from the database already matches the request;
	    // otherwise writes 2 or -2.
	    if( (bWFSupported && bValue) )
	       return;
	    if( (!bWFSupported && !bValue) )
	       return; 
		int iWFValue = (bValue)? 2 : -2 ;
		oParam[0] = new Integer(iWFValue);
		try
		{
			hspSQL.executeUpdate("SQL_UPDATE_MODULE_SUPPORTED", oParam, con);
		}
		catch(SQLException e)
		{
			logger.finer(e);
		}
		catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Runs Java steps after a script, keyed by iCurrentVersion as it stands after executeSQL; on
	 * later passes that is the index just reached. Every pass also raises the CSS version to 2
	 * when it is below that. Returns false only when the exchange-rate, MRU, DTS, currency or
	 * process management step reports or throws a failure.
	 */
	private boolean doPostSqlChecks()
	{
		boolean bNoErrors = true;

		// For indexes 5 to 10, the CSS version is raised only when CSS is the configured provider;
		// otherwise a message is logged and the pass goes on.
		if(iCurrentVersion >= 5 && iCurrentVersion < 11)
		{
			if(cssEnabled())
			{
				if(getCssVersion() < 2)
					updateSystemCfgTable(2);
			}
			else
			{
				logger.finer(DEFAULT_MSGS.MSG_MIG_ERROR_CSS_PATH);
			}
		}
		//set the workforce metadata given it was not enabled by default
		if(iCurrentVersion == 13)
		{
			setWorkForceSupported(true);
			if(bCssMigReq)
			{
				changeSIDsToCss();
			}
		}

		if(getCssVersion() < 2)
			updateSystemCfgTable(2);

		if ( iCurrentVersion == 14 ) {
			HspMigrateXchangeRate  hspMigrateXchangeRate = new HspMigrateXchangeRate (hspSQL,con);
        	bNoErrors = hspMigrateXchangeRate.doXchangeFxRate();
		}

		// The pass succeeds only if both steps succeed. If the DTS generator throws, the MRU result stands.
		if ( iCurrentVersion == 15 ) {
			writeLogFile("Enabling MRU screen column...");
			HspMigrateEnableMRUScreenColumn migrator = new HspMigrateEnableMRUScreenColumn(con, hspSQL, sDBType);
			bNoErrors = migrator.doMigrate();
			writeLogFile("Adding DTS members...");
			HspDynamicTimeSeriesMbrGenerator dtsGen  = new HspDynamicTimeSeriesMbrGenerator(hspSQL, con, logFileWriter);
			try
			{
				bNoErrors = dtsGen.doMigrate() && bNoErrors;
			}
			catch(Exception e)
			{
				logger.finer(e);
			}
		}

		if ( iCurrentVersion == 17 )
		{
			writeLogFile("Adding OFA currencies...");
			HspOFACurrencyLoader currLoader = new HspOFACurrencyLoader (con,hspSQL,logFileWriter);
			HspSingleCurrAcctDimSetting snglCurr = new HspSingleCurrAcctDimSetting(con,hspSQL);
			try
			{
				// If the single-currency step throws, no currencies are loaded and the pass
				// fails.
				snglCurr.setSingleCurrencyAppUsedIn();
				bNoErrors = currLoader.loadPredefinedNewOFACurrencies();
			}
			catch(Exception e)
			{
				logger.finer(e);
				bNoErrors = false;
			}
		}

		if ( iCurrentVersion == 19 )
		{
			writeLogFile("Adding ADD_HSP_RATES_DTURL_PATTERN needed for FDM drill-through...");
			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			if(hspJSHome != null)
			{
				try
				{
						HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
						if(appEntry != null)
						{
							HspProperty addHspRatesProp = hspJSHome.getAppPropertyFromDB("ADD_HSP_RATES_DTURL_PATTERN", appEntry.getAppId());
							// add the property only if it does not already exist
							if (addHspRatesProp == null) {
								hspJSHome.setAppProperty(appName, "ADD_HSP_RATES_DTURL_PATTERN", "/*HyperionFDM*/");
							}
						}
				}
				catch(Exception x)
				{
					logger.throwing(x);
				}
			}

		}
		
		// Skipped when an earlier step of this pass failed; an exception here fails the pass.
		if (bNoErrors && iCurrentVersion == 20)
		{
			writeLogFile("Migrating existing Process Management Rules/Definitions...");
			try
			{
				HspPMDefinitionMigrator migrator = new HspPMDefinitionMigrator(con, hspSQL, logFileWriter);
				migrator.doMigrate();
			}
			catch(Exception e)
			{
				logger.throwing(e);
				bNoErrors = false;
			}
		}
		return bNoErrors;

	}

	/**
	 * Stores the given CSS version through SQL_UPDATE_SYSTEMCFG_CSS_VERSION; failures are only
	 * logged.
	 */
	private void updateSystemCfgTable(int iCssVersion)
	{
		Object[] oParam = new Object[1];
		oParam[0] = new Integer(iCssVersion);
		try
		{
			hspSQL.executeUpdate("SQL_UPDATE_SYSTEMCFG_CSS_VERSION", oParam, con);
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * True only when the SECURITY_PROVIDER property equals CSS, ignoring case; an absent property
	 * gives false.
	 */
	private boolean cssEnabled()
	{
		
		boolean bCssEnabled = false;
		HspJSHome home = HspJSHomeImpl.getStaticHome();
		String sCss = home.getProperty("SECURITY_PROVIDER");
		if ( "CSS".equalsIgnoreCase(sCss) ) {
			bCssEnabled = true;
		} else {
			bCssEnabled = false;
		}
		return bCssEnabled;

	}

	/**
	 * Returns the CSS version from the first configuration row, or 0 when there is no row or the
	 * query fails. A 0 makes toMigrate require the SID rewrite.
	 */
	private int getCssVersion()
	{
		Vector vCssQuery = new Vector();
		int iCssVersion = 0;
		try
		{
			vCssQuery = hspSQL.executeQuery("SQL_QUERY_CSS_VERSION", con, Class.forName("com.brinera.planning.sql.HspSystemCfg"));
			if(vCssQuery.size() > 0)
			{
				HspSystemCfg hspSystemCfg = (HspSystemCfg) vCssQuery.elementAt(0);
				iCssVersion = hspSystemCfg.cssVersion;
			}
		}
		catch (SQLException e)
		{
			logger.finer(e);
		}
		catch (ClassNotFoundException e)
		{
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
		return iCssVersion;
	}

	//this method changes the stored SIDs to CSS identities
	private void changeSIDsToCss()
	{
		try
		{
			// A failure of this update writes the CSS error message; other exceptions are only
			// logged.
			hspSQL.executeUpdate("SQL_UPDATE_SID", con);
			writeLogFile(DEFAULT_MSGS.MSG_MIG_SUCC_UPGRADE_CSS);
		}
		catch (SQLException e)
		{
			writeLogFile(DEFAULT_MSGS.MSG_MIG_ERROR_UPGRADE_CSS);
			logger.finer(e);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Constructs the HspMigration object. 
	 * 
	 * @param  sAppName      - name of the application
	 * @param  Version       - application version
	 * @param  Release       - application release
	 * @param  DBSchemaVer   - Application DB schema version
	 * @param  dbType        - database type
	 * @param  hspSQL        - HspSQL instance
	 * @param  tCon          - database connection instance
	 * @param  unicode       - if Unicode database
	 */
	public HspMigrator(String sAppName, int Version, int Release, int DBSchemaVer, String dbType, HspSQL hspSQL, Connection tCon, boolean unicode)
	{
		iVersion = Version;
		iRelease = Release;
		iDBSchemaVer = DBSchemaVer;
		sDBType = dbType;
        appName = sAppName;
		// Both tables hold 25 entries, indexes 0 to 24, filled by initializeSQLArrays.
		MigrationMsgs = new String[25];
		migrationFileKeys = new String[25];
		this.hspSQL = hspSQL;
		con = tCon;
		bUnicode = unicode;
		// Computed once, so every script and undo file name is resolved against the same
		// directory.
		sMigrationPath = getMigrationSQLPath();
	}

	/**
	 * Drops the five per-application tables named Hsp_ plus appName plus a fixed suffix, checking
	 * each one in database metadata first. Missing tables are logged and skipped. Drop errors not
	 * accepted by clearSQLError are logged, and the remaining tables are still tried. The flag
	 * makes later calls on this object do nothing.
	 */
	private void dropTables()
	{
		logger.finer("Proceeding to drop the custom tables");

		if (!bDropTableFlag)
		{
			String tableNames[] = { "Hsp_" + appName + "_ROLEACCESS", "Hsp_" + appName + "_SECCACCESS",
					"Hsp_" + appName + "_SECCLASSES", "Hsp_" + appName + "_SECHEADER", "Hsp_" + appName + "_SECUSERS" };

			for (int i = 0; i < tableNames.length; i++)
			{
				try
				{
					if (HspAbstractSysDBMigrator.doesTableExist(con.getMetaData(), tableNames[i], sDBType))
					{
						logger.finer("proceeding with the deletion of table -{0}", tableNames[i]);
						hspSQL.executeUpdate("DROP TABLE " + tableNames[i], con, true);

					}
					else
					{
						logger.finer("Could not find the Table with name-{0}", tableNames[i]);
					}

				}
				catch (SQLException ex)
				{
					// handle the exception arising while deleting the table
					if (!clearSQLError(ex.getErrorCode()))
					{
						logger.finer(ex.getErrorCode() + ex.getMessage());
						writeLogFile(ex.getErrorCode() + ex.getMessage());

					}
				}
			}
			bDropTableFlag = true;

		}
		logger.finer("Done with dropping the custom tables");

	}

	/**
	 * Compares two numbers after scaling the one with fewer digits by powers of ten
	 * so both have the same number of digits.
	 * A negative compareType tests for less than, a positive one for greater than,
	 * and zero for equality.
	 */
	public static boolean compareNumber(int sourceNumber, int targetNumber, int compareType)
	{
		 double base10 = Math.log(10);
		 
		// find the number of digit in source and target number
		int sourceNumberlen = 1+(int)(Math.log(sourceNumber)/base10);
		int targetNumberlen = 1+(int)(Math.log(targetNumber)/base10);

		if(sourceNumberlen > targetNumberlen)
			targetNumber = targetNumber * (int)(Math.pow(10.0,(double)(sourceNumberlen - targetNumberlen)));
		else if(sourceNumberlen < targetNumberlen)
			sourceNumber = sourceNumber * (int)(Math.pow(10.0,(double)(targetNumberlen - sourceNumberlen)));
		if (compareType < 0)
		{
			return sourceNumber < targetNumber ? true : false;
		}
		else
		{
			if(compareType > 0)
				return sourceNumber > targetNumber ? true : false;
			else
				return sourceNumber == targetNumber ? true : false;
		}
	}
	/**
	 * Sets the log writer instance to log message in case of failure.
	 * @param logWriter
	 */
	 public void setLogWriter(HspMessageWriter logWriter) {
		this.logFileWriter = logWriter;
	}

	 /**
	  * Writes version, release and schema version to the system configuration row, then logs them.
	  * An SQLException propagates, so executeSQL rolls the pass back.
	  */
	 private void updateVesrionReleaseDBSchemaVer(int version, int release, int dbSchemaVer) throws SQLException
	 {
		 Integer[] oUpdateParam = new Integer[3];
		 oUpdateParam[0] = new Integer(version);
		 oUpdateParam[1] = new Integer(release);
		 oUpdateParam[2] = new Integer(dbSchemaVer);
		 hspSQL.executeUpdate("SQL_UPDATE_SYSTEM_CFG",oUpdateParam, con);
		 Properties args = new Properties();
		 args.setProperty("VERSION", String.valueOf(version));
		 args.setProperty("RELEASE", String.valueOf(release));
		 args.setProperty("DB_SCHEMA_VER", String.valueOf(dbSchemaVer));
		 writeLogFile(HspUtils.getLocalizedMessage(DEFAULT_MSGS,
				 "MSG_MIG_SYS_CFG_UPDATED_FOR_VRDB", args));
	 }

	 /**
	  * Adds DB_SCHEMA_VER with default 0 to HSP_SYSTEMCFG when metadata does not show it, adds an
	  * Oracle column comment, and commits at once. Errors are logged at fine level, and the
	  * migration continues.
	  */
	 private void addDBSchemaVerColumnIfNotExist()
	 {
		 try
		 {
			 if(!HspAbstractSysDBMigrator.doesTableColumnExist(con.getMetaData(), 
					 "DB_SCHEMA_VER", "HSP_SYSTEMCFG", sDBType))
			 {
				 logger.fine("DB_SCHEMA_VER column not found in HSP_SYSTEMCFG table, adding it");
				 hspSQL.executeUpdate("ALTER TABLE HSP_SYSTEMCFG ADD DB_SCHEMA_VER INTEGER DEFAULT 0 NOT NULL", con, true);
				 if("ORA".equalsIgnoreCase(sDBType))
				 {
					 hspSQL.executeUpdate("COMMENT ON COLUMN HSP_SYSTEMCFG.DB_SCHEMA_VER IS 'The Database Schema Version number for the database  Primary Key'", con, true);
				 }
				 con.commit();
			 }
		 }
		 catch(SQLException e)
		 {
			 logger.fine(e);
		 }
	 }
	 
	 /**
	  * True for 11 / 123500, the release the loop in toMigrate stops at.
	  */
	 private boolean isLatestRelease(int version, int release)
	 {
		 if (version == 11 && release ==123500)
			 return true;
		 else
			 return false;
	 }

}
