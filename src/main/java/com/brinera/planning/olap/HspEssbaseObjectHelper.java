/*
 * Looks up Essbase server objects (applications, cubes, substitution variables) and outline
 * dimensions and members, and turns the outline data into planning HspDimension and HspMember
 * records. Each public overload that takes an HspOLAP and an HspEssbaseServer gets a connection
 * through getEssConnection, hands it to the overload that takes an HspEssConnection, and releases
 * it in a finally block. A caller that already holds a connection calls the second overload and
 * keeps ownership of that connection. The outline methods instead borrow an outline from
 * HspEssOutlineHandleMgr and release it in finally. The class holds only static constants and a
 * logger, with no per-call state.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspEssbaseObjectHelper {
	/**
	 * Caps the total number of fetch attempts, the first one included, in the private
	 * getEssConnection; with 5, an invalid connection is fetched again at most four more times.
	 */
	private static final int MAX_RECONNECT_ESSBASE_TRIES = 5;

	/**
	 * Result code that evaluateSubstitutionVariable treats as "not defined at this scope", so it
	 * can widen the lookup; every other result code is rethrown.
	 */
	private static final long ESSBASE_RESULT_CODE__SUB_VAR_NOT_FOUND = 1051083L;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Takes the server name, user and password from the server record; the caller owns the
	 * returned connection and must pass it to releaseEssConnection.
	 */
	public static HspEssConnection getEssConnection(HspOLAP hspOLAP, HspEssbaseServer essbaseServer) throws HspOlapException
	{
		return getEssConnection(hspOLAP, essbaseServer.getEssServer(), essbaseServer.getEssUser(), essbaseServer.getEssPassword());
	}
	
	public static HspEssConnection getEssConnection(HspOLAP hspOLAP, String essServer, String essUser, String essPassword) throws HspOlapException
	{
		return getEssConnection(hspOLAP, essServer, essUser, essPassword, 1);
	}
	
	/**
	 * Retries by recursion: tryCount starts at 1, and each invalid connection raises it by one.
	 * Attempts 1 through 5 may fetch; if the connection from attempt 5 is still invalid, it is
	 * released and the method throws.
	 */
	private static HspEssConnection getEssConnection(HspOLAP hspOLAP, String essServer, String essUser, String essPassword, int tryCount) throws HspOlapException
	{
		logger.entering();
		try {
			// The cast throws ClassCastException if hspOLAP is some other HspOLAP implementation.
			HspEssbaseJniOlap essJniOlap = (HspEssbaseJniOlap) hspOLAP;
			HspEssConnection essCon = essJniOlap.getEssServerConnection(essServer, essUser, essPassword);
			if (essCon != null)
			{
				if (essCon.isValidConnection())
				{
					return essCon;
				}
				logger.finest("...invalid Essbase connection, releasing connection  {0}", essCon);
				// Each invalid connection is released before the retry, so a failed attempt does
				// not keep hold of it.
				releaseEssConnection(hspOLAP, essCon);
				if (tryCount < MAX_RECONNECT_ESSBASE_TRIES)
				{
					tryCount++;
					logger.fine("...trying to get Essbase connection, attempt #  {0}", tryCount);
					return getEssConnection(hspOLAP, essServer, essUser, essPassword, tryCount);
				}
			}
			// Reached when the server returns no connection, which gets no retry, or when the last
			// allowed attempt is still invalid.
			throw new NoAvailableOlapConnectionsException();
		} finally {
			logger.exiting();
		}
	}

	public static void releaseEssConnection(HspOLAP hspOLAP, HspEssConnection essCon) throws HspOlapException
	{
		logger.entering();
		// A null argument makes this a no-op, so finally blocks can call it even when
		// getEssConnection threw and essCon is still null.
		if ((hspOLAP != null) && (essCon != null))
		{
			HspEssbaseJniOlap essJniOlap = (HspEssbaseJniOlap) hspOLAP;
			essJniOlap.releaseEssServerConnection(essCon);
		}
		logger.exiting();
	}

	
	
	/* 
	 * ESSBASE SERVER SIDE HELPER METHODS 
	 */
	
	public static final Vector<HspEssApplication> getEssApplications(HspOLAP hspOLAP, HspEssbaseServer essbaseServer) throws HspOlapException
	{
		logger.entering();
		// essCon starts as null so the finally block can run safely if getEssConnection throws.
		HspEssConnection essCon = null;
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return getEssApplications(essCon);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
			logger.exiting();
		}
	}
	
	/**
	 * Returns an empty Vector rather than null when the server reports no applications; a null
	 * connection raises a runtime exception instead.
	 */
	public static final Vector<HspEssApplication> getEssApplications(HspEssConnection essCon) throws HspOlapException
	{
		if (essCon != null)
		{
			Vector<HspEssApplication> apps = new Vector<HspEssApplication>();
			HspEssApplication[] essApps = essCon.getEssApplications();
			if (essApps != null && essApps.length > 0)
				apps.addAll(Arrays.asList(essApps));
			return apps;
		}
		throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
	}
	
	public static final HspEssApplication getEssApplication(HspOLAP hspOLAP, HspEssbaseServer essbaseServer, String appName) throws HspOlapException
	{
		HspEssConnection essCon = null; 
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return getEssApplication(essCon, appName);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
		}
	}
	
	public static final String evaluateSubstitutionVariable(HspOLAP hspOLAP, HspEssbaseServer essbaseServer, String appName, String dbName, String subVarName) throws HspOlapException
	{
		HspEssConnection essCon = null; 
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return evaluateSubstitutionVariable(essCon, appName, dbName, subVarName);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
		}
	}
	
	/**
	 * Searches from the narrowest scope to the widest: database, then application with an empty
	 * database name, then server-wide with both names empty. For example, a variable defined only
	 * at application level misses at the first call, with the not-found code or a null result, and
	 * is found at the second. Null names become empty strings.
	 */
	public static final String evaluateSubstitutionVariable(HspEssConnection essCon, String appName, String dbName, String subVarName) throws HspOlapException
	{
		String subVarValue = null;
		
		try {
			subVarValue= essCon.essGetVariable(essCon.getServer(), HspUtils.nullToEmpty(appName), HspUtils.nullToEmpty(dbName), subVarName);
		}
		catch (EssbaseException e) {
			// Only the not-found code is absorbed; any other Essbase error ends the lookup.
			if (e.getResultCode() != ESSBASE_RESULT_CODE__SUB_VAR_NOT_FOUND)
				throw e;
		}
		
		try {
			if (subVarValue == null)
				subVarValue= essCon.essGetVariable(essCon.getServer(), HspUtils.nullToEmpty(appName), "", subVarName);
		}
		catch (EssbaseException e) {
			if (e.getResultCode() != ESSBASE_RESULT_CODE__SUB_VAR_NOT_FOUND)
				throw e;
		}

		// The server-wide call is last and is not wrapped, so any EssbaseException from it, the
		// not-found code included, reaches the caller, and a null result is returned unchanged.
		if (subVarValue == null)
			subVarValue= essCon.essGetVariable(essCon.getServer(), "", "", subVarName);

		return subVarValue;
	}
	
	/**
	 * 
	 * @param hspOLAP
	 * @param essbaseServer
	 * @param appName
	 * @param dbName
	 * @param filterDuplicates
	 * @return - returns 2 dimensional string array of substitution variable name-value pairs
	 * @throws HspOlapException
	 */
	public static final String[][] getSubstitutionVariables(HspOLAP hspOLAP, HspEssbaseServer essbaseServer, String appName, String dbName, boolean filterDuplicates) throws HspOlapException
	{
		HspEssConnection essCon = null; 
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return getSubstitutionVariables(essCon, appName, dbName, filterDuplicates);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
		}
	}

	/**
	 * Rows are gathered in the order database, application, server.
	 * convertListOfStringArrayToStringArrayOfArray depends on this order when it removes duplicate
	 * names.
	 */
	public static final String[][] getSubstitutionVariables(HspEssConnection essCon, String appName, String dbName, boolean filterDuplicates) throws HspOlapException
	{
		List<String[]> subVars = new ArrayList<String[]>();
		
		addStringArrayToList(subVars, essCon.essListVariables(essCon.getServer(), HspUtils.nullToEmpty(appName), HspUtils.nullToEmpty(dbName)));
		addStringArrayToList(subVars, essCon.essListVariables(essCon.getServer(), HspUtils.nullToEmpty(appName), ""));
		addStringArrayToList(subVars, essCon.essListVariables(essCon.getServer(), "", ""));
		
		return convertListOfStringArrayToStringArrayOfArray(subVars, filterDuplicates);
	}
	
	/**
	 * Matches names case-insensitively and returns the first match, or null when no application
	 * matches; a null name throws before any server call.
	 */
	public static final HspEssApplication getEssApplication(HspEssConnection essCon, String appName) throws HspOlapException
	{
		if (appName != null)
		{
			Vector<HspEssApplication> essApps = getEssApplications(essCon);
			
			if (essApps != null && !essApps.isEmpty())
			{
				for (int i = 0; i < essApps.size(); i++)
					if (essApps.get(i).getAppName().equalsIgnoreCase(appName))
						return essApps.get(i);
			}
			
			return null;
		}
		throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
	}
	
	public static final Vector<HspEssCube> getEssCubes(HspOLAP hspOLAP, HspEssbaseServer essbaseServer, String appName) throws HspOlapException
	{
		HspEssConnection essCon = null;
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return getEssCubes(essCon, appName);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
		}
	
	}
	
	public static final Vector<HspEssCube> getEssCubes(HspEssConnection essCon, String appName) throws HspOlapException
	{
		if (essCon != null)
		{
			if (appName != null)
			{
				Vector<HspEssCube> cubes = new Vector<HspEssCube>();
				HspEssCube[] essCubes = essCon.getEssDatabases(appName);
				if (essCubes != null && essCubes.length > 0)
					cubes.addAll(Arrays.asList(essCubes));
				return cubes;
			}
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
		}
		throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
	}

	public final static HspEssCube getEssCube(HspOLAP hspOLAP, HspEssbaseServer essbaseServer, String appName, String dbName) throws HspOlapException
	{
		HspEssConnection essCon = null;
		try {
			essCon = getEssConnection(hspOLAP, essbaseServer);
			return getEssCube(essCon, appName, dbName);
		} finally {
			releaseEssConnection(hspOLAP, essCon);
		}
	}	
	
	/**
	 * dbName is checked before any server call; a null appName is rejected later by getEssCubes.
	 * Names are matched case-insensitively, and null is returned when none match.
	 */
	public final static HspEssCube getEssCube(HspEssConnection essCon, String appName, String dbName) throws HspOlapException
	{
		if (dbName == null)
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CUBE_NULL");
		
		Vector<HspEssCube> essCubes = getEssCubes(essCon, appName);
		
		if (essCubes != null && !essCubes.isEmpty())
		{
			for (int i = 0; i < essCubes.size(); i++)
				if (essCubes.get(i).getCubeName().equalsIgnoreCase(dbName))
					return essCubes.get(i);
		}

		return null;
	}	
	
	public static final boolean isEssApplicationASO(HspEssConnection essCon, String appName) throws HspOlapException, InvalidApplicationException
	{
		if (essCon != null)
		{	
			if (appName != null)
			{
				// An unknown application raises InvalidApplicationException, which is kept apart
				// from null arguments, which raise HspRuntimeException.
				HspEssApplication essApp = getEssApplication(essCon, appName);
				if (essApp == null)
					throw new InvalidApplicationException(appName);
				// application type 4 denotes an aggregate storage application
				return (essApp.getAppType() == 4);
			}
			
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
		}
		
		throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
	}
	
	public static final boolean isEssApplicationUnicode(HspEssConnection essCon, String appName) throws HspOlapException, InvalidApplicationException
	{
		if (essCon != null)
		{	
			if (appName != null)
			{
				HspEssApplication essApp = getEssApplication(essCon, appName);
				if (essApp == null)
					throw new InvalidApplicationException(appName);
				return essApp.isUnicodeApp();
			}
			
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
		}
		
		throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
	}

	
	
	/* 
	 * ESSBASE OUTLINE SIDE HELPER METHODS 
	 */
	
	public final static Vector<HspDimension> getDimensions(HspEssbaseUniqueIdBroker idBroker, HspEssOutlineHandleMgr outlineHandleMgr, HspEssbaseServer essbaseServer, String appName, String dbName) throws HspOlapException
	{
		// getEssDimensions validates the names and borrows the outline; the transform then drops
		// attribute dimensions.
		Vector<HspEssDimension> essDims = getEssDimensions(outlineHandleMgr, essbaseServer, appName, dbName);
		return trasformAsHspDims(idBroker, essbaseServer.getEssServer(), appName, dbName, essDims);
	}
	
	private final static Vector<HspEssDimension> getEssDimensions(HspEssOutlineHandleMgr outlineHandleMgr, HspEssbaseServer essbaseServer, String appName, String dbName) throws HspOlapException
	{
		HspEssbaseOutline essOutline = null;
		
		if (appName == null)
		{
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
		}
		if (dbName == null)
		{
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CUBE_NULL");
		}
		
		// The outline goes back to outlineHandleMgr in finally even if reading the dimensions
		// fails; if getOutline itself throws, null is passed.
		try {
			essOutline = outlineHandleMgr.getOutline(essbaseServer, appName, dbName);
			
			HspEssDimension essDims[] = essOutline.getEssDimensions();
			Vector<HspEssDimension> dims = new Vector<HspEssDimension>();
	
			if (essDims != null && essDims.length > 0)
				dims.addAll(Arrays.asList(essDims));
		
			return dims;
		} finally {
			outlineHandleMgr.releaseOutline(essOutline);
		}
	}
	
	public final static Vector<HspMember> getDimMembers(HspEssbaseUniqueIdBroker idBroker, HspEssOutlineHandleMgr outlineHandleMgr, HspEssbaseServer essbaseServer, String appName, String dbName, HspDimension dim) throws HspOlapException
	{
		// The dimension's name selects the members, and dim itself becomes the parent of the
		// top-level members.
		Vector essMems = getEssDimMembers(outlineHandleMgr, essbaseServer, appName, dbName, dim.getName());
		return trasformAsHspMembers(idBroker, dim, essMems);
	}
	
	private final static Vector getEssDimMembers(HspEssOutlineHandleMgr outlineHandleMgr, HspEssbaseServer essbaseServer, String appName, String dbName, String dimName) throws HspOlapException
	{
		HspEssbaseOutline essOutline = null;
		
		if (appName == null)
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_APPLICATION_NULL");
		if (dbName == null)
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CUBE_NULL");
		if (dimName == null)
			throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_DIMENSION_NULL");
		
		try {
			essOutline = outlineHandleMgr.getOutline(essbaseServer, appName, dbName);
			
			// The raw Vector is returned unchanged; trasformAsHspMembers treats its first element
			// as the dimension root.
			Vector members = essOutline.getEssMembersEx(dimName);
			return members;
		} finally {
			outlineHandleMgr.releaseOutline(essOutline);
		}
	}
	
	/**
	 * Keeps the outline order of the non-attribute dimensions, and returns an empty Vector for
	 * null or empty input.
	 */
	private static Vector<HspDimension> trasformAsHspDims(HspEssbaseUniqueIdBroker idBroker, String essServer, String appName, String dbName, Vector<HspEssDimension> essDims) {
		Vector<HspDimension> hpDims = new Vector<HspDimension>();
		
		if (essDims != null && !essDims.isEmpty())
		{
			for(int i = 0; i < essDims.size(); i++)
			{
				HspEssDimension essDim = essDims.get(i);
				
				if (!essDim.isAttribute()) //filtering out attribute dim
					hpDims.add(transformEssDimAsHspDim(idBroker, essServer, appName, dbName, essDim));
			}
		}
		return hpDims;
	}

	private final static HspDimension transformEssDimAsHspDim(HspEssbaseUniqueIdBroker idBroker, String essServer, String appName, String dbName, HspEssDimension essDim)
	{
		HspDimension hspDim = new HspDimension();

		hspDim.setObjectType(HspConstants.gObjType_ExternalMember);
		// The id comes from the broker, keyed by server, application, database and dimension name;
		// the dimension then uses its own id as its dimId.
		hspDim.setObjectId(idBroker.getDimId(essServer, appName, dbName, essDim.getDimName()));
		hspDim.setDimId(hspDim.getId());
		hspDim.setObjectName(essDim.getDimName());
		// Members created under this dimension copy usedIn from their parent, so Integer.MAX_VALUE
		// passes down the whole member tree.
		hspDim.setUsedIn(Integer.MAX_VALUE);
			
		return hspDim;
	}
	
	private static Vector<HspMember> trasformAsHspMembers(HspEssbaseUniqueIdBroker idBroker, HspDimension dim, Vector essMems) 
	{
		Vector<HspMember> hspMems = new Vector<HspMember>();

		if (essMems != null && essMems.size() > 0)
		{
			// Only the root's descendants become HspMembers; the root itself is not emitted, and
			// elements after index 0 are ignored.
			HspEssbaseMember rootEssMem = (HspEssbaseMember) essMems.get(0);
			if (rootEssMem != null)
			{
				if (rootEssMem.hasChildren())
					processDimMemberChildren(idBroker, dim.getId(), hspMems, dim, rootEssMem.getChildren());
			}
		}
		
		return hspMems;
	}

	private static void processDimMemberChildren(HspEssbaseUniqueIdBroker idBroker, int dimId, Vector<HspMember> hspMems, HspMember parentHspMember, Vector<HspEssbaseMember> childEssMembers) 
	{
		// positions start at 100 and step by 10
		int positionCount = 90;
		
		for (Iterator<HspEssbaseMember> essMemIt = childEssMembers.iterator(); essMemIt.hasNext();)
		{
			HspEssbaseMember essMem = essMemIt.next();
			positionCount += 10;
			
			HspMember hspMem = transformEssMemAsHspMem(idBroker, dimId, parentHspMember, positionCount, essMem);
			// The parent is added before its children, so hspMems holds the members in depth-first
			// pre-order.
			hspMems.add(hspMem);

			if (essMem.hasChildren())
				processDimMemberChildren(idBroker, dimId, hspMems, hspMem, essMem.getChildren());
		}
	}

	private final static HspMember transformEssMemAsHspMem(HspEssbaseUniqueIdBroker idBroker, int dimId, HspMember parentHspMember, int position, HspEssbaseMember essMem)
	{
		HspMember hspMem = new HspMember();

		// The broker gives the member id from the dimension id and the outline member, and the
		// parent id comes from the HspMember already created for the parent.
		hspMem.setObjectId(idBroker.getMemberId(dimId, essMem));
		hspMem.setDimId(dimId);
		hspMem.setParentId(parentHspMember.getId());
		hspMem.setObjectType(HspConstants.gObjType_ExternalMember);
		
		hspMem.setPosition(position);
		hspMem.setObjectName(essMem.getName());
		// Old name is set equal to the current name, so a freshly read member shows no rename.
		hspMem.setOldName(essMem.getName());
		hspMem.setDataStorage(essMem.getStorage());
		hspMem.setTwopassCalc(essMem.isTwoPass());
		hspMem.setDataType(essMem.getDataType());
		hspMem.setUsedIn(parentHspMember.getUsedIn());
		hspMem.setHasMbrFx(essMem.hasMbrFormula());

		return hspMem;
	}

	/**
	 * A null or empty array adds nothing; rows are added by reference, without copying.
	 */
	private static void addStringArrayToList(List<String[]> subVars, String[][] essListVariables) 
	{
		HspUtils.verifyArgumentNotNull(subVars, "subVars");
		
		if (essListVariables != null )
		{
			if (essListVariables.length > 0)
			{
				for (String[] subVar : essListVariables)
				{
					subVars.add(subVar);
				}
			}
		}
	}

	private static String[][] convertListOfStringArrayToStringArrayOfArray(List<String[]> subVars, boolean filterDuplicates) 
	{
		HspUtils.verifyArgumentNotNull(subVars, "subVars");
		
		// Only the first row seen for each name, element 0, is kept. Rows arrive in database,
		// application, server order, so the narrowest scope wins; for example, a name with a
		// database row and a server row keeps the database row. The HashMap gives no guaranteed
		// order for the result.
		if (filterDuplicates)
		{
			Map<String, String[]> subVarsMap = new HashMap<String, String[]>();
			for (int i = 0; i < subVars.size(); i++)
			{
				String[] subVar = subVars.get(i);
				String[] existingSubVar = subVarsMap.get(subVar[0]);
				if (existingSubVar == null)
				{
					subVarsMap.put(subVar[0], subVar);
				}
			}
			subVars = new ArrayList<String[]>(subVarsMap.values());
		}

		// Rows are placed into the result array in list order, by reference.
		String[][] subVarsArr = new String[subVars.size()][];
		for (int i = 0; i < subVars.size(); i++)
		{
			String[] subVar = subVars.get(i);
			subVarsArr[i] = subVar;
		}
		return subVarsArr;
	}
	
	/**
	 * A server string that parses as a URL is returned unchanged. Any other string is treated as a
	 * cluster name and appended to the Essbase APS URL from the registry.
	 */
	public static String getClusterURL(String server)
	{
		URL url = null;
		try {
			// The URL constructor throws MalformedURLException for strings with no known protocol,
			// such as a bare host or cluster name, which leaves url null.
			url = new URL(server);
		} catch (MalformedURLException e) { /* ignore */ }

		if(url != null)
			return server;
		else
		{
			String sURL = null;
			try
			{
				sURL = RegistryManager.getEssbaseAPSURL();
			} catch (HspRuntimeException e){
				// Any other registry error is replaced by MSG_NO_ESSBASE, while the
				// APS-webapp-not-found error is rethrown as is.
				if( !e.getResourceKey().equals("MSG_ESSBASE_APS_WEBAPP_NOT_FOUND") )
				{
					 logger.fine("Failed to get Essbase URL from APS");
					 throw new HspRuntimeException("MSG_NO_ESSBASE");
				}
				throw e;
			}
			
			// For example, the cluster name "c1" gives the APS URL followed by
			// "/Essbase?clusterName=c1"; the name is appended without encoding.
			sURL= new StringBuilder(sURL).append("/Essbase?clusterName=").append(server).toString();
			return sURL;		
		}
	}
}
