/*
 * Declares the native Essbase main API used for sessions, security, substitution variables,
 * calculations, linked objects, server objects, outlines, data loads and statistics. The static
 * initializer binds the methods to one of three libraries, checking ADM mode, then ERPI mode, then
 * default. The class holds no Java state beyond its logger and one constant, so callers carry the
 * long handle and context values between calls. Failures are reported through EssbaseException,
 * except in the few methods declared without it.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.aso.EssAllocStruct;
import com.brinera.planning.olap.aso.EssCustomCalc;
import com.brinera.planning.olap.aso.EssError;
import com.brinera.planning.utils.HspEssAppStats;

import java.util.Vector;

public final class HspEssbaseMainAPI
{
	private static final HspODLLogger logger	= HspODLLogger.getLogger( HspLogComponent.OLAP );
	/**
	 * This is an int constant; when compared with a long handle it widens to 0L.
	 */
	static final int				  INVALID_HANDLE	= 0;
	static {
		// ADM mode is tested before ERPI mode, so ADM wins if both report true; only the ADM and
		// ERPI branches log, at finer level.
		if ( HspUtils.isAdmMode() ) {
			logger.finer( "Loading Library for ADM layer: HspEssbaseMainAPIAdm..." );
			System.loadLibrary( "HspEssbaseMainAPIAdm" );
		} else if ( HspUtils.isERPIMode() ) {
			logger.finer( "Loading Library for ERPI layer: HspEssbaseMainAPIErpi..." );
			System.loadLibrary( "HspEssbaseMainAPIErpi" );
		} else {
			System.loadLibrary( "HspEssbaseMainAPI" );
		}
	}

	static native int EssGetAPIVersion();

	/**
	 * HspEssbaseEnv.init calls this with the resolved runtime directory, and that first use also
	 * triggers this class's static initializer and library load.
	 */
	static native void EssSetPath(final String PathValue);

	static native long EssInit(HspEssConnection cred) throws EssbaseException;

	static native void EssTerm(long context_apiInstance, long apiContext) throws EssbaseException;

	/**
	 * outlineFilters is a two-dimensional string array that is passed straight to native code;
	 * EssLoginEx below takes a property table and no password instead.
	 */
	static native long EssLogin(long context_apiInstance, final String userName, final String password,
		final String serverName, final String[][] outlineFilters) throws EssbaseException;

	static native void EssLogout(long apiHandle) throws EssbaseException;

	/**
	 * Declared without EssbaseException, so a context check reports only through its boolean
	 * result.
	 */
	static native boolean EssValidateHCtx(long apiContext);

	static native void EssSetActive(long apiHandle, final String app, final String cube, int lClearFlags)
		throws EssbaseException;

	static native int EssGetVersion(long apiHandle) throws EssbaseException;

	static native int EssGetSecurityMode(long apiHandle) throws EssbaseException;

	static native void EssSetApplicationId(long apiHandle, final String app, final String key)
		throws EssbaseException;

	/**
	 * Takes a context as well as the handle, while EssSetApplicationId takes only the handle and a
	 * key.
	 */
	static native String EssGetApplicationId(long apiHandle, long apiContext, final String app)
		throws EssbaseException;

	/**
	 * Reads the front-end type as an int, but EssSetApplicationFrontEndAppType writes it as a
	 * short.
	 */
	static native int EssGetApplicationFrontEndAppType(long apiHandle, final String app)
		throws EssbaseException;

	static native void EssSetApplicationFrontEndAppType(long apiHandle, final String app, short sFrontEndAppType)
		throws EssbaseException;

	/**
	 * Takes the same arguments as EssListVariables2; this one returns raw string rows, and the
	 * other returns typed HspEssVariable objects.
	 */
	static native String[][] EssListVariables(long apiHandle, long apiContext, final String app, final String cube,
												  final String scope) throws EssbaseException;

	static native HspEssVariable[] EssListVariables2(long apiHandle, long apiContext, final String app,
			final String cube, final String scope) throws EssbaseException;

	/**
	 * Like the list call, this comes in a string form and a typed HspEssVariable form,
	 * EssGetVariable2, with identical arguments.
	 */
	static native String EssGetVariable(long apiHandle, final String app, final String cube,
			final String varName, final String scope) throws EssbaseException;

	static native HspEssVariable EssGetVariable2(long apiHandle, final String app, final String cube,
			final String varName, final String scope) throws EssbaseException;

	static native void EssSetVariable(long apiHandle, final String app, final String cube, final String varName,
			final String scope, final String value) throws EssbaseException;

	static native void EssDeleteVariable(long apiHandle, final String app, final String cube,
			final String varName, final String scope) throws EssbaseException;


	/**
	 * bExecAsync is forwarded to native code; EssGetProcessState takes only the handle and returns
	 * an int state.
	 */
	static native void EssCalc(long apiHandle, long apiContext, boolean bExecAsync, final String calcCommand)
		throws EssbaseException;

	/**
	 * Unlike EssCalc, this takes a source script path, a client temp path and an extra long
	 * argument rather than an inline command.
	 */
	static native void EssCalcFile(long apiHandle, long apiContext, long APIName, final String calcScriptCubeName,
			final String sourceScriptPath, final String clientTempPath) throws EssbaseException;


	static native int EssGetProcessState(long apiHandle) throws EssbaseException;

	static native String[] EssGetCalcList(long apiHandle, long apiContext, final String app, final String cube,
											  final String sCriteria) throws EssbaseException;

	/**
	 * Cell-level calls identify a cell by a String array intersection, while EssGetLRO,
	 * EssDeleteLRO and EssUpdateLRO address an existing link through the HspLRO argument alone.
	 */
	static native HspLRO[] EssGetLROsForCell(long apiHandle, long apiContext, final String[] intersection)
		throws EssbaseException;

	static native void EssRemoveAllLROsFromCell(long apiHandle, long apiContext, final String[] intersection)
		throws EssbaseException;

	static native void EssAddLRO(long apiHandle, long apiContext, final String[] intersection, HspLRO lro)
		throws EssbaseException;

	static native HspLRO EssGetLRO(long apiHandle, HspLRO lro)
		throws EssbaseException;

	static native void EssDeleteLRO(long apiHandle, HspLRO lro)
		throws EssbaseException;

	static native void EssUpdateLRO(long apiHandle, HspLRO lro)
		throws EssbaseException;

	/**
	 * The four user-creation variants all return a boolean: plain, with an external principal name
	 * and type, with an int user type, and with both.
	 */
	static native boolean EssCreateUser(long apiHandle, final String userName, final String password)
		throws EssbaseException;

	static native boolean EssCreateExtUser(long apiHandle, final String userName, final String password,
			final String extPrincipalName, final String extPrincipalType) throws EssbaseException;

	static native boolean EssCreateUserWithType(long apiHandle, final String userName, final String password, int userType)
		throws EssbaseException;

	static native boolean EssCreateExtUserWithType(long apiHandle, final String userName, final String password,
			final String extPrincipalName, final String extPrincipalType, int userType) throws EssbaseException;

	static native void EssSetPassword(long apiHandle, final String userName, final String password)
		throws EssbaseException;

	static native void EssSetUserType(long apiHandle, final String userName, int userType)
		throws EssbaseException;

	static native boolean EssSetUserAccess(long apiHandle, long apiContext, final String userName, boolean bUse)
		throws EssbaseException;

	static native boolean EssSetUserAppAccess(long apiHandle, long apiContext, final String userName,
			final String app, int nAccess) throws EssbaseException;

	/**
	 * Differs from EssSetUserAppAccess by naming a database instead of an application and by the
	 * extra bImplicitUserOrRead flag.
	 */
	static native boolean EssSetUserDbAccess(long apiHandle, long apiContext, final String userName,
			final String db, int nAccess, boolean bImplicitUserOrRead) throws EssbaseException;

	static native boolean EssDeleteUser(long apiHandle, long apiContext, final String userName)
		throws EssbaseException;

	static native boolean IsDBinArchiveMode(long apiHandle, long apiContext, final String app,
			final String db) throws EssbaseException;

	static native boolean EssUpdateCell(long apiHandle, final String[] intersection)
		throws EssbaseException;

	/**
	 * Returns a new API context handle based on the existing context
	 **/
	static native long EssCreateLocalContext(long context) throws EssbaseException;

	/**
	 * Counterpart of EssCreateLocalContext; it takes a context value of the same long form.
	 */
	static native void EssDeleteLocalContext(long context) throws EssbaseException;

	/**
	 * Returns a String path; the overwrite flag is forwarded to native code.
	 */
	static native String EssGetLocalPath(long apiHandle, long apiContext, final String objectName,
			final String datasourceName, final String filename, boolean overwrite) throws EssbaseException;

	static native void EssGetCalcObject(long apiHandle, final String objectName,
			final String dataSourceName, final String serverPath, final String destinationDirectory,
			boolean clearContentsFirst) throws EssbaseException;

	/**
	 * bPreLocked is forwarded with the object; EssLockObject and EssUnlockObject take the same
	 * object name, data source and file name triple.
	 */
	static native long EssPutObject(long apiHandle, final String objectName,
			final String destinationDirName, final String destinationFileName, String filePath,
			int cacheIDFlags, boolean bPreLocked) throws EssbaseException;

	static native void EssFree(long apiHandle, final String objBuffer) throws EssbaseException;

	static native long EssCreateObject(long apiHandle, final String objectName,
			final String dataSourceName, final String filename, final String templateFilename)
		throws EssbaseException;

	static native void EssTest1();

	/**
	 * These application and database create, rename, delete and unload calls each return a long,
	 * while EssCreateStorageTypeApplicationEx and EssCreateDatabaseEx further down return void.
	 */
	static native long EssCreateApplication(long apiHandle, final String app, boolean bIncludeSecurity)
		throws EssbaseException;

	static native long EssDeleteApplication(long apiHandle, final String app) throws EssbaseException;

	static native long EssUnlockObject(long apiHandle, final String objectName,
			final String dataSourceName, final String filename) throws EssbaseException;

	static native long EssRenameApplication(long apiHandle, final String oldName, final String newName)
		throws EssbaseException;

	static native long EssCreateDatabase(long apiHandle, final String app, final String db)
		throws EssbaseException;

	static native long EssRenameDatabase(long apiHandle, final String app, final String oldName,
			final String newName) throws EssbaseException;

	static native long EssDeleteDatabase(long apiHandle, final String app, final String db)
		throws EssbaseException;

	static native long EssLockObject(long apiHandle, final String objectName,
			final String dataSourceName, final String filename) throws EssbaseException;

	static native long EssUnloadDatabase(long apiHandle, final String app, final String db)
		throws EssbaseException;

	static native long EssClearActive(long apiHandle) throws EssbaseException;

	static native void EssSyncUsersAndGroupsWithApp(long apiHandle, final String app, final String secAgent)
		throws EssbaseException;

	static native long EssCreateLocationAlias(long apiHandle, final String locationAlias,
			final String locationDescription, final String serverName, final String applicationName,
			final String databaseName, final String sFilterName) throws EssbaseException;

	/**
	 * Reports through a boolean result as well as through EssbaseException.
	 */
	static native boolean EssVerifyFormula(long apiHandle, long lFlags, final String apiFormula)
		throws EssbaseException;

	/**
	 * Member errors come back as an array; bDupError is forwarded to native code, as in the
	 * outline update calls at the end.
	 */
	static native HspMbrError[] EssImport(long apiHandle, final String fileName, final String ruleFileName,
									   final String cube, final String app, boolean bDupError)
		throws EssbaseException;

	/**
	 * Returns nothing, so query rows can reach the caller only through the HspDataQueryIterator
	 * passed in.
	 */
	static native void processMDXRowQuery(long apiHandle, final String application, final String database,
			HspDataQueryIterator queryIterator) throws EssbaseException;

	/**
	 * Takes a long objectBuffer where EssGetCalcObject, which has similar name and path arguments,
	 * takes a clearContentsFirst flag instead.
	 */
	static native void EssGetObject(long apiHandle, final String objectName,
			final String dataSourceName, final String serverPath, long objectBuffer, final String destinationDirectory)
		throws EssbaseException;

	/**
	 * EssSendString and EssEndDataload take only the handle, so the app, database, rule source and
	 * user given here are the only load settings passed; EssEndDataload returns the member errors.
	 */
	static native void EssBeginDataload(long apiHandle, final String app, final String database,
			final String ruleTableOrLinkFile, final String userName, boolean sendFieldNames, boolean redirectToFile,boolean uploadFile)
		throws EssbaseException;

	static native void EssSendString(long apiHandle, final String data)
		throws EssbaseException;

	static native HspMbrError[] EssEndDataload(long apiHandle) throws EssbaseException;

	static native void EssDeleteObject(long apiHandle, final String app, final String db,
			final String objectName, int objectType) throws EssbaseException;

	static native int EssGetAppStorageInfo(long apiHandle, long APIContext, final String app)
		throws EssbaseException;

	static native int EssGetAppType(long apiHandle, long APIContext, final String app)
		throws EssbaseException;

	static native String EssGetServerLocaleString(long apiHandle, long APIContext)
		throws EssbaseException;

	static native String[][] EssGetLocationAliasListForCube(long apiHandleVal, long APIContext, final String app,
			final String db) throws EssbaseException;

	/**
	 * Signs in with a property table and no password argument, and returns a long as EssLogin
	 * does.
	 */
	static native long EssLoginEx(long apiHandleVal, final String userName, final String serverName,
			final String[][] ppProperties) throws EssbaseException;

	/**
	 * Returns void and takes an HspEssAppStats, so its results can reach the caller only through
	 * that object, unlike EssGetDBStats, which returns an HspEssDBStats.
	 */
	static native void EssGetSMStats(long apiHandle, long APIContext, final String app, final String db,
			HspEssAppStats appStats) throws EssbaseException;

	static native void EssAssignFilterToUser(long apiHandle, final String filterName, final String srvName,
			final String db, final String userOrGroup) throws EssbaseException;

	static native void EssVerifyFilterRow(long apiHandle, final String apiFilterRow)
		throws EssbaseException;

	/**
	 * EssSetFilterRow and EssVerifyFilterRow name no filter, so the filter's app, database and
	 * name appear only here and in EssVerifyFilter.
	 */
	static native void EssSetFilterEx(long lApiInst, final String App, final String Db, final String FilterName,
			boolean ApiFilterOutlineFlags, int lFlags ) throws EssbaseException;

	static native void EssSetFilterRow(long lApiInst, final String FilterRow, int lFlags)
		throws EssbaseException;

	static native void EssVerifyFilter(long lApiInst, final String Db, final String FilterName)
		throws EssbaseException;

	static native long EssGetUserType(long APIInstance, long APIContext, final String userName)
		throws EssbaseException;

	/**
	 * Returns typed HspEssApplication objects; EssListDatabasesEx does the same with HspEssCube
	 * for one application.
	 */
	static native HspEssApplication[] EssListApplicationsEx(long lApiInst, long lApiCtx)
		throws EssbaseException;

	static native HspEssCube[] EssListDatabasesEx(long lApiInst, long lApiCtx, final String appName)
		throws EssbaseException;

	static native String[] EssGetCellDrillThruReports (long lApiInst, long lApiCtx, final String[] intersection)
		throws EssbaseException;

	/**
	 * isKeepUsers is forwarded to native code; the call names only the application and no
	 * database.
	 */
	static native void EssClearData(long lApiInst, final String applicationName , boolean isKeepUsers )  throws EssbaseException;

	/**
	 * Unlike EssCreateApplication, this returns void and takes an int application type and a flag
	 * to make the new application active.
	 */
	static native void EssCreateStorageTypeApplicationEx(long lApiInst, final String app, int lAppType, boolean setAsActive )  throws EssbaseException;

	static native void EssCreateDatabaseEx (long lApiInst, final String appName, final String cube, int cubeType)  throws EssbaseException;

	static native void EssValidateDB(long lApiInst, final String cubeName,  final String appName)  throws EssbaseException;

	static native HspEssDBStats EssGetDBStats (long lApiInst, long lApiCtx,  String app,final String db)  throws EssbaseException;


	/**
	 * Both ASO calls take a long struct value plus its Java counterpart and the bPass1 flag, and
	 * return errors as a Vector of EssError while still able to throw EssbaseException.
	 */
	static native Vector<EssError> EssPerformCustomCalcASO(long APIInstance, long APIContext, long pCalcStruct, boolean bPass1, EssCustomCalc customCalc)
			throws EssbaseException;

	static native Vector<EssError> EssPerformAllocationASO(long APIInstance, long APIContext, long pAllocStruct, boolean bPass1, EssAllocStruct customAlloc)
			throws EssbaseException;

	/**
	 * The outline update calls come in UTF-8 and plain file forms, each also in an ASO form; all
	 * return HspMbrError arrays and take a dimension-build flag and bDupError.
	 */
	static native HspMbrError[] EssUpdateUtf8Ex(long APIInstance, long APIContext, long pNewOutlineSource, final String appName,
			final String    dbName, final String     fileName, boolean bConstructDimBuilds, boolean bDupError)
		throws EssbaseException;

	static native HspMbrError[] EssUpdateFileEx(long lApiInst, long lApiCtx, long pAppendData, final String app,  final String db,  final String outlineNameForDimBuild, boolean ifConstructDimBuild,
			boolean bDupError)
		throws EssbaseException;

	/**
	 * The ASO forms take an AsoAPIInstance and a lookup name where the plain forms take an outline
	 * or file name.
	 */
	static native HspMbrError[] EssUpdateFileUtf8ASOEx (long AsoAPIInstance, long APIContext, long metaSource, final String ApiApplication, final String ApiDatabase, final String ApiLookUpName, boolean doBuildDimensions, boolean bDupError)
		throws EssbaseException;

	static native HspMbrError[] EssUpdateFileASOEx(long AsoAPIInstance, long APIContext, long metaSource, final String ApiApplication, final String ApiDatabase, final String ApiLookUpName, boolean doBuildDimensions, boolean bDupError)
		throws EssbaseException;
}
