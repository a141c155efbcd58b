/*
 * Declares the remote RMI interface for a planning session. A client can set a locale, log in,
 * list applications, domains, dimensions, plan types and members, save members, look up aliases,
 * evaluate member filters and formulas, and log off. Every call crosses RMI, so each method
 * declares RemoteException or a superclass of it.
 */
package com.brinera.planning;

import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspMember;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Because this extends Remote, each method must declare RemoteException or a superclass of it;
 * HALogin, GetSSOToken and the methods from getEvaluatedMembersVectorFromString onward do this by
 * declaring Exception alone.
 */
public interface HspHBRBean extends Remote {
	public void setMyLocale(Locale locale) throws RemoteException;

	public Locale getMyLocale() throws RemoteException;

	public String[] getApplications() throws RemoteException;

	public String[] getDomains() throws Exception, RemoteException;

	public boolean Login(String userName, String password, String appName, String domain) throws Exception, RemoteException;

	public boolean HALogin(String userName, String password, String appName) throws Exception;

	public boolean isCSSEnabled() throws RemoteException;

	public String GetSSOToken() throws Exception;

	public void LogOff() throws RemoteException;

	public boolean IsValid() throws RemoteException;

	public String[] getHALDimensionNames() throws RemoteException;

	public String[] getAttributeDimensionNames() throws RemoteException;

	public String[] getMemberFieldsInfo(String dimname) throws RemoteException;

	public List<HspMbrError> saveMember(String strDimName, String[] strMemberNames)
			throws Exception, RemoteException;

	public String[][] getPlanTypeInfo() throws Exception, RemoteException;

	public String[][] getDimsInfo(int planTypeId) throws Exception, RemoteException;

	public String[][] getDimMembers(int planTypeId, int dimId) throws Exception, RemoteException;

	public String[][] getChildMember(int planTypeId, int dimId, int parentId)
			throws Exception, RemoteException;

	/**
	 * Overloads of getDimMembers and getChildMember add pageNumber and pageSize, so a large member
	 * list can be fetched in slices while still coming back as String[][].
	 */
	public String[][] getDimMembers(int planTypeId, int dimId, int pageNumber, int pageSize)
			throws Exception, RemoteException;

	public String[][] getChildMember(int planTypeId, int dimId, int parentId, int pageNumber, int pageSize)
			throws Exception, RemoteException;

	public String[] getEvaluatedMembersVectorFromString(String filterstring, String dimname, String app)
			throws Exception;

	public String[] memberIntersection(String planType, String dimname, String stringA, String stringB, String repsel)
			throws Exception;

	public String[] memberSelection(String selbasemems, String basememnums, String combinedmem, String planType) throws Exception;

	public String[] getAliasTbls() throws Exception;

	public String[] getAliases(int memberId, String index, String[] dimName) throws Exception;

	public Vector getEnumerations() throws Exception;

	public String evaluateMFExpression(String sFormula) throws Exception;
	
	/**
	 * Overload of evaluateMFExpression that passes an HspMember along with the formula string.
	 */
	public String evaluateMFExpression(HspMember hspmem, String sFormula) throws Exception;
	
}
