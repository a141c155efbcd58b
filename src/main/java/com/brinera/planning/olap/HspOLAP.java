/*
 * Declares the operations a planning server uses to drive an OLAP server: loading and saving form
 * grids, linked objects on cells, users and access, outline and cube creation and refresh, data
 * loads, calculations, variables and server file objects. An implementation opens its connection
 * pool through one of the initialize overloads, closes it with shutDown, and reports its size
 * through the pool getters. HspOlapException carries failures. Every method declares it except
 * shutDown, printStat, resetStat and the four pool accessors. Object type codes are given as int
 * bit flags after the method list.
 */
package com.brinera.planning.olap;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.planning.HspEssFxValues;
import com.brinera.planning.HspRequestStatus;
import com.brinera.planning.mf.MemberFormulaTranslator;
import com.brinera.planning.olap.aso.EssAllocStruct;
import com.brinera.planning.olap.aso.EssCustomCalc;
import com.brinera.planning.olap.aso.EssError;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public interface HspOLAP {

	/**
	 * Both form methods take a whole HspFormGrid. The link and drill-through methods below take
	 * HspFormCell[] selections instead.
	 */
	public void loadForm(HspFormGrid theGrid) throws HspOlapException;

	public void saveForm(HspFormGrid theGrid) throws HspOlapException;

	/** Initialize the essbase connection pool */
	public void initialize() throws HspOlapException;

	/** Initialize the essbase connection pool with user-specified properties */
	public void initialize(Properties props) throws HspOlapException;

	/** Shutdown the essbase connection pool */
	public void shutDown();

	/**
	 * All six LRO methods take sAsoViewName first. GetLRO, DeleteLRO and UpdateLRO act on one
	 * given HspLRO. AddLRO, RemoveAllLROsFromCell and GetLROsForCell take an array of cells, so
	 * one call can cover several cells.
	 */
	public HspLRO GetLRO(String sAsoViewName, HspLRO pLRO)
			throws HspOlapException;

	public void DeleteLRO(String sAsoViewName, HspLRO pLRO)
			throws HspOlapException;

	public void UpdateLRO(String sAsoViewName, HspLRO pLRO)
			throws HspOlapException;

	public void AddLRO(String sAsoViewName, HspFormCell[] pCells, HspLRO pLRO)
			throws HspOlapException;

	public void RemoveAllLROsFromCell(String sAsoViewName, HspFormCell[] pCells)
			throws HspOlapException;

	public HspLRO[] GetLROsForCell(String sAsoViewName, HspFormCell[] pCells)
			throws HspOlapException;

	/**
	 * createUser and DeleteUser identify the user store by a password file path. setUserAccess and
	 * setUser act through an explicit HspEssConnection, and the access level is passed as a bare
	 * int.
	 */
	public void createUser(String strPwdFilePath, String sUserName,
			String sPasswd) throws HspOlapException;

	public void setUserAccess(HspEssConnection hspEssConnection,
			String sUserName, String sCustName, int iAccess)
			throws HspOlapException;

	public void DeleteUser(String strPwdFilePath, String sUserName)
			throws HspOlapException;

	/**
	 * Each cell is named by one fully qualified string in sFullQNs, and the outcome comes back
	 * only as a boolean.
	 */
	public boolean updateCells(String[] sFullQNs, String sApp, String sDb)
			throws HspOlapException;

	public boolean EssVerifyFormula(String sAppName, String sDbName,
			String sFormula) throws HspOlapException;

	/** Call BSO function to add dependencies for the formula */
	public void EssSetMemberFormula(String sFullQualifiedMemberName,
			String sFormulaText) throws HspOlapException;

	/** Call ASO function to add dependencies for the formula */
	public Vector setMbrFormulaForMembers(
			MemberFormulaTranslator formulaTranslator,
			String targetDimensionName, HspCube parentCube,
			Vector[] dimensionClusters) throws HspOlapException;

	/**
	 * Retrieves the Bulk Data in a MD Array from the iterator Array = { Member X
	 * , Member Y, DataArray }
	 */
	public void processMDXRowQuery(String targetCubeName, String targetDbName,
			HspDataQueryIterator callerIterator) throws HspOlapException;

	/**
	 * EssImport, dataLoad and the four EssUpdate*Ex methods report member problems as an
	 * HspMbrError[] result. beginDataLoad takes the same kind of inputs plus clear, auto-create
	 * and debug flags, and returns an HspEssbaseDataLoad object instead of an error array.
	 */
	public HspMbrError[] EssImport(String sAppName, String sDbName,
			String sFileName, String sRuleFileName, boolean bDebugOn)
			throws HspOlapException;

	public boolean EssCreateOutlineLocalCopy(String sAppName, String sDbName,
			String sFileName) throws HspOlapException;

	public void EssGetObject(String sAppName, String sDbName,
			String sFileName, long lType, String sNewFileName)
			throws HspOlapException;

	public String[] EssOtlQueryMembersEx(String sAppName, String sDbName,
			String sFileName, String sQuery) throws HspOlapException;

	/**
	 * createLocalContext returns a long handle that getLocalPath, createObject and
	 * deleteLocalContext take back. Pair each create with a delete so the context is ended.
	 */
	public long createLocalContext() throws HspOlapException;

	public void deleteLocalContext(long context) throws HspOlapException;

	
	public String getLocalPath(long context, String sApp, String sDB,
			String sFileName, boolean bTempPath) throws HspOlapException;

	/**
	 * freePath takes a path string of the kind getObject and getLocalPath return.
	 */
	public String getObject(String sAppName, String sDbName, String sFileName,
			String sPath, boolean doCompress) throws HspOlapException;

	/**
	 * putObject and essDeleteObject take the type as an int, while EssGetObject takes a long. The
	 * int constants below fit either, since an int widens to long.
	 */
	public void putObject(String sAppName, String sDbName, String sFilePath,
			String sFileName, int lType) throws HspOlapException;

	public void freePath(String sPath) throws HspOlapException;

	public long createObject(long lContext, String sApp, String sDB,
			String sFileName, String sExt) throws HspOlapException;

	public boolean modifyApp(String sAppName, String sDbName,
			HashMap hashApplicationData) throws HspOlapException;

	/**
	 * HspRequestStatus is also passed to createsOutline, cubeRefresh and exRateRefresh, so one
	 * status object can follow a sequence of these calls.
	 */
	public boolean deleteDatabase(String sName, HspRequestStatus hspRequest)
			throws HspOlapException;

	public boolean createDatabase(String sName, String sAppName,
			HspRequestStatus hspRequest) throws HspOlapException;

	/**
	 * Members, aliases and formula members arrive as arrays alongside Vector property lists paired
	 * by name (pMbrs with vecMbrProps, pAliases with vecAliasProps), plus the HspMember arrays.
	 * cubeRefresh takes the same set and adds a refresh type, file name prefix, params map,
	 * formulas and lro_objs.
	 */
	public boolean createsOutline(String sAppName, int iAppType,
			String sDBName, HspEssMember[] pMbrs, Vector vecMbrProps,
			HspEssMember[] pAliases, Vector vecAliasProps,
			Vector vecDimAliasNames, Vector vecLevelNames, Vector vecGenNames,
			Vector vecUdas, Vector vecAttribute, HspMember[] pSqlMbrs,
			HspMember[] pSqlAliases, HspEssMember[] pFormulaMembers,
			boolean bMembersFromKnowledgeTable,
			MemberFormulaTranslator formulaTranslator,
			Vector[] pFormulaMembersForTypes, HspCube pCube,
			HspRequestStatus hspRequest) throws HspOlapException;

	public boolean createLocationAlias(String sAppName, String sDBName,
			Vector v) throws HspOlapException;

	/**
	 * checkCubes covers a whole application, while checkCube checks one named database within it.
	 */
	public boolean checkCubes(String sAppName) throws HspOlapException;

	public boolean checkCube(String sAppName, String sDBName)
			throws HspOlapException;

	/**
	 * Unlike createsOutline, which returns a boolean, this returns a String.
	 */
	public String cubeRefresh(String sAppName, String sDBName, int theRefreshType, String sFileNamePrefix, HspEssMember[] pMbrs, Vector vecMbrProps, HashMap params, HspEssMember[] pAliases, Vector vecAliasProps, Vector vecDimAliastNames, Vector vecLevelNames, Vector vecGenNames, Vector vecUdas, Vector vecAttr, Vector vecFormulas, HspMember[] pSqlMbrs, HspMember[] pSqlAliases, String[] lro_objs, boolean bMbrFromKnowledgeTable, MemberFormulaTranslator formulaTranslator, Vector[] pFormulaMembersForTypes, HspCube pCube, HspRequestStatus hspRequestStatus ) throws HspOlapException;

	public boolean exRateRefresh(String sAppName, String sPlanType,
			String sScenario, String sYear, String sPeriod, String sEntity,
			String sVersion, String sTgtCurrency, String sSrcCurrency,
			String sValueAccount, String sSpreadAccount, String sBuRef,
			HspEssFxValues fxRates, HspRequestStatus hspRequest)
			throws HspOlapException;

	public void setApplicationID(String sApp) throws HspOlapException;

	public void SyncUsersAndGroupsWithApp(String sApp, boolean bProv,
			Vector vecEntries) throws HspOlapException;

	public String[] getHspUDFMembers(String sAppName, String sDbName)
			throws HspOlapException;

	/**
	 * Takes a server name and credentials directly rather than an application name or an
	 * HspEssConnection, and returns a long.
	 */
	public long TestConnection(String aSvrName, String aUserName,
			String aPassword) throws HspOlapException;

	public HspMbrError[] dataLoad(String sApp, String sDB, String sFileName,
			String sErrorFile) throws HspOlapException;

	public HspEssbaseDataLoad beginDataLoad(String sApp, String sDB, String sFileName,
			String sErrorFile, boolean bClearData, boolean bAutoCreateMbr, boolean bDebugOn) throws HspOlapException;

	public void essDeleteObject(String sAppName, String sDbName, String sFile,
			int nType) throws HspOlapException;

	public long getEssStorageType(String aAppName) throws HspOlapException;

	public String getEssbaseLocaleString() throws HspOlapException;

	public String[][] getLocationAliasListForCube(String aAppName,
			String psCurrCubeName) throws HspOlapException;

	public boolean isEssbaseinCASMode() throws HspOlapException;

	public boolean canUseMDXHint() throws HspOlapException;

	public boolean setUser(HspEssConnection hspEssConnection, String aUserName)
			throws HspOlapException;

	public String[] getCellDrillThruReports(String aApp, String aDB,
			HspFormCell[] theCells, boolean bDb) throws HspOlapException;

	/**
	 * This is the only method here that also declares IOException, so callers must handle both
	 * exceptions.
	 */
	public String[] getClientDataFileNames(String aApp, String aDb,
			String aType) throws IOException, HspOlapException;

	public void EssCreateStorageTypeApplicationEx(String aAppName,
			int aStorageType, boolean aDotSep) throws HspOlapException;

	/**
	 * Neither statistics method declares an exception.
	 */
	public void printStat();

	public void resetStat();

	public HspMAXLResult EssExecuteMAXLScript(String strScript)
			throws HspOlapException;

	public boolean EssValidateDB(String sApp, String sDB, String sUserName,
			String sPassword) throws HspOlapException;

	public String[] EssListEssbaseApps(String sServer)
			throws HspOlapException;

	public HspEssDBStats EssGetDatabaseStats(String sApp, String sDB)
			throws HspOlapException;

	/**
	 * These two methods are the only ones here that return a generic Vector<EssError>. Both take
	 * an ignoreMissingBlocks flag beside their calculation structure.
	 */
	public Vector<EssError> EssPerformCustomCalcASO(String sAppName, String sDBName, EssCustomCalc struct, boolean ignoreMissingBlocks) throws HspOlapException;
	public Vector<EssError> EssPerformAllocationASO(String sAppName, String sDbName, EssAllocStruct struct, boolean ignoreMissingBlocks) throws HspOlapException;

	/**
	 * Each code is a single bit except NONE and XML, so codes can be OR-ed together and tested
	 * with &. NONE is 0 and matches nothing under such a test.
	 */
	public final static int ESS_OBJTYPE_NONE = 0x00;
	public final static int ESS_OBJTYPE_OUTLINE = 0x01;
	public final static int ESS_OBJTYPE_CALCSCRIPT = 0x02;
	public final static int ESS_OBJTYPE_REPORT = 0x04;
	public final static int ESS_OBJTYPE_RULES = 0x08;
	public final static int ESS_OBJTYPE_ALIAS = 0x10;
	public final static int ESS_OBJTYPE_STRUCTURE = 0x20;
	public final static int ESS_OBJTYPE_ASCBACKUP = 0x40;
	public final static int ESS_OBJTYPE_BINBACKUP = 0x80;
	public final static int ESS_OBJTYPE_EXCEL = 0x100;
	public final static int ESS_OBJTYPE_LOTUS2 = 0x200;
	public final static int ESS_OBJTYPE_LOTUS3 = 0x400;
	public final static int ESS_OBJTYPE_TEXT = 0x800;
	public final static int ESS_OBJTYPE_LOTUS4 = 0x8000;
	/**
	 * XML is 0x8000 + 0x200 = 0x8200, two bits. A test such as (t & ESS_OBJTYPE_LOTUS2) != 0 is
	 * also true for XML, so compare for equality when XML must be told apart.
	 */
	public final static int ESS_OBJTYPE_XML = (ESS_OBJTYPE_LOTUS4 + ESS_OBJTYPE_LOTUS2);
	public final static int ESS_OBJTYPE_WIZARD = 0x10000;
	public final static int ESS_OBJTYPE_PARTITION = 0x100000;
	public final static int ESS_OBJTYPE_CONFIG = 0x200000;
	public final static int ESS_OBJTYPE_OTLBACKUP = 0x400000;
	public final static int ESS_OBJTYPE_OTL_E = 0x1000000;
	public final static int ESS_OBJTYPE_OPG = 0x2000000;
	public final static int ESS_OBJTYPE_SELECTION = 0x4000000;
	public final static int ESS_OBJTYPE_LRO = 0x8000000;
	public final static int ESS_OBJTYPE_EQD = 0x10000000;
	public final static int ESS_OBJTYPE_JAVA_CDF = 0x20000000;
	/**
	 * MAX equals JAVA_CDF, 0x20000000, the highest single bit listed. It is not a mask of all the
	 * types.
	 */
	public final static int ESS_OBJTYPE_MAX = 0x20000000;

	/**
	 * This is a decimal code, not one of the bit flags above, and it should not be combined with
	 * them.
	 */
	public final static int THRESHOLD_ERROR_EXCEEDED = 1000101;

	/**
	 * The pool size accessors report the current, minimum and maximum connection counts.
	 */
	public int getNumConnections();

	public int getMinConnections();

	public int getMaxConnections();

	public HspEssbasePool getConnectionPool();
	
	/**
	 * The four update variants differ only by the Utf8 and ASO parts of their names. Each takes
	 * the same clear-data and auto-create flags and returns member errors.
	 */
	public HspMbrError[] EssUpdateUtf8Ex( String sApp, String sDB, String sFileName, boolean bClearData, boolean bAutoCreateMbr) throws HspOlapException;

	public HspMbrError[] EssUpdateFileEx( String sApp, String sDB, String sFileName, boolean bClearData, boolean bAutoCreateMbr) throws HspOlapException;

	public HspMbrError[] EssUpdateFileASOUtf8Ex( String sApp, String sDB, String sFileName, boolean bClearData, boolean bAutoCreateMbr) throws HspOlapException;

	public HspMbrError[] EssUpdateFileASOEx( String sApp, String sDB, String sFileName, boolean bClearData, boolean bAutoCreateMbr) throws HspOlapException;

	/**
	 * Two variable APIs sit side by side. The "2" methods return HspEssVariable objects, while
	 * EssListVariables and EssGetVariable return a raw String[][] and String. aType and
	 * aVariableName pick one variable for get, delete and set.
	 */
	public HspEssVariable[] EssListVariables2(String aApp, String aDB, String aPattern) throws HspOlapException;

	public HspEssVariable EssGetVariable2(String aApp,String aDb, String aType, String aVariableName) throws HspOlapException;
	
	public String[][] EssListVariables(String aApp,String aDb, String aPattern) throws HspOlapException;

	public String EssGetVariable(String aApp,String aDb, String aType, String aVariableName) throws HspOlapException;

	public void EssDeleteVariable(String aApp,String aDb, String aType, String aVariableName) throws HspOlapException;

	public void EssSetVariable(String aApp,String aDb, String aType, String aVariableName, String aValue) throws HspOlapException;
	
	/**
	 * Level names and generation names are both listed per dimension, named by strDimName.
	 */
	public String[] ListLevelNames(String aAppName, String aDbName, String strDimName) throws HspOlapException;
	
	public String[] ListGenerNames(String aAppName, String aDbName, String strDimName) throws HspOlapException;

	/**
	 * runCalc takes either a calculation as a String or an ASOFunctionBean. runCalcFile instead
	 * names a stored calculation file.
	 */
	public void runCalc(String aAppName, String aDbName, String aCalcRecord, boolean aIsWaitForResults) throws HspOlapException;

	public void runCalc(String aAppName, String aDbName, ASOFunctionBean aBean, boolean aWait) throws HspOlapException;

	public void runCalcFile(String aAppName, String aDbName, String aCalcFile) throws HspOlapException;

	public String[] GetDTSMembers(String aAppName, String aDbName) throws HspOlapException;

	public String GetDTSMemberAlias(String aAppName, String aDbName, String aName, String aAliasTable) throws HspOlapException;
	
	public String[] GetUserAttributes(String aApp, String aDb,String aMember)throws HspOlapException;

	public String[] GetUDAsForMember( String aAppName, String aDbName, String aFullMemberName ) throws HspOlapException;

	/**
	 * The query kind is an int and aCubeValue a long. aAncestorName and aAliasTable narrow or
	 * relabel the returned names.
	 */
	public String[] QueryMembers( String aAppName, String aDbName, int aQueryType, long aCubeValue, String aFilter, String aAncestorName, String aAliasTable ) throws HspOlapException;

	public void setPassword(String aUserName, String aPassword) throws HspOlapException;
	
	public String[] listCalcs( String aAppName, String aDbName, String aUserName) throws HspOlapException;


}
