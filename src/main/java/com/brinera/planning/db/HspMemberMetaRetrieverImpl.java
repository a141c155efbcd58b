/*
 * Implements the metadata lookups by delegating to data-access objects obtained once from an HspJS
 * for a single session. The constructor fetches the form, dimension-extension, alias, currency and
 * PM DB handles for that session and stores the session id, which later calls pass back to the
 * handles that need it. Security lookups instead fetch the security DB from HspJS on every call.
 * The multi-currency, workforce and 445 settings come from the system configuration that HspJS
 * holds. Message text comes from a resource bundle loaded when the object is built.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class HspMemberMetaRetrieverImpl implements HspMemberMetaRetriever
{
	/**
	 * Session-bound handles fetched once in the constructor; every call routed through them reuses
	 * that session's handle for the object's lifetime.
	 */
	private HspFMDB m_DBFormImpl;
	private HspDEDB m_DBDimensionExtensionImpl;
	private HspAlsDB m_aliasDBImpl;
	private HspCurDB m_curDBImpl;
	private HspJS m_hspJSObj;
	private HspPMDB m_DBHspPMDB;
	/**
	 * Starts at -1, but the constructor always overwrites it, so every method sees the caller's
	 * session id.
	 */
	private int m_iSessionId = -1;
	/**
	 * Loaded with the JVM default locale when the instance is created, so a missing bundle makes
	 * construction throw MissingResourceException; getResource reads its keys from here.
	 */
	private ResourceBundle resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs",Locale.getDefault());


	/**
	 * Rejects a null HspJS before any handle lookup, because each following line dereferences it;
	 * sessionId is not checked and is passed to every getter as given.
	 */
	public HspMemberMetaRetrieverImpl (HspJS hspJSObj,int sessionId)
	{
		HspUtils.verifyArgumentNotNull(hspJSObj, "HspJS");
		m_hspJSObj = hspJSObj;
		m_DBFormImpl = m_hspJSObj.getFMDB(sessionId);
		m_DBDimensionExtensionImpl = m_hspJSObj.getDEDB(sessionId);
		m_aliasDBImpl = hspJSObj.getAlsDB(sessionId);
		m_curDBImpl = hspJSObj.getCurDB(sessionId);
		m_DBHspPMDB = hspJSObj.getPMDB(sessionId);

		m_iSessionId = sessionId;
	}

//	==============================================================================================
//	See interface for javadoc
//	==============================================================================================

	@Override
	public HspDimension getDimension(int dimensionId)
	{
		return m_DBDimensionExtensionImpl.getDimRoot(dimensionId);
	}

	@Override
	public HspDimension getDimension(String dimensionName)
	{
		return m_DBDimensionExtensionImpl.getDimRoot(dimensionName);
	}

	@Override
	public HspMember createMember(int planType, int dataStorage) {
		throw new RuntimeException("3 method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public HspMember getDimMember(int dimensionId, int memberId) {
		return m_DBDimensionExtensionImpl.getDimMember(dimensionId, memberId);
	}

	@Override
	public HspMember getDimMember(int dimensionId, String memberName) {
		throw new RuntimeException("5 method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public Vector<HspAlias> getAliasesForMember(HspMember member) {
		throw new RuntimeException("6 method not implemented on HspMemberMetaRetrieverImpl yet.");
	}


	@Override
	public HspAttributeDimension getAttributeDimension(String sAttribName)
	{
		return m_DBDimensionExtensionImpl.getAttributeDimension(sAttribName);
	}

	@Override
	public Vector<HspCube> getCubes() {
		// Uses the stored session id; getCubeByPlanType builds its search on this list.
		return m_DBDimensionExtensionImpl.getCubes(m_iSessionId);

	}

	@Override
	public HspCube getCube(int cubeId) {
		throw new RuntimeException("9 method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public HspCube getCubeByCubeName(String cubeName) {
		throw new RuntimeException("10 method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public HspCube getCubeByPlanTypeName(String sPlanTypeName)
	{
		return m_DBDimensionExtensionImpl.getCubeByPlanTypeName(sPlanTypeName);
	}

	@Override
	public HspCube getCubeByPlanType(int iPlanType)
	{

		// Linear scan of all cubes: null entries are skipped, the first cube whose plan type
		// equals iPlanType wins, and a null or empty list or no match all yield null. Example:
		// cubes with plan types 1, 2 and 4 and iPlanType 4 return the third cube after three
		// comparisons.
		Vector<HspCube> vCubes = getCubes();
		if (vCubes != null && vCubes.size() > 0)
			for (int loop1=0;loop1< vCubes.size();loop1++) {
				HspCube cube = vCubes.elementAt(loop1);
				if (cube != null && cube.getPlanType() == iPlanType) {
			        return cube;
				}
			}
		else
			return null;
	    return null;
	}

	@Override
	public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int memberId, int sessionId)
	{
		// Passes the sessionId argument rather than the stored one, so the result follows the
		// caller's session even when it differs from the one given to the constructor.
		return m_DBDimensionExtensionImpl.getChildMembers(dimId,memberId,sessionId);
	}

	@Override
	public Vector<HspAliasTable> getAliasTables()
	{
		return m_aliasDBImpl.getAliasTables();
	}

	@Override
	public HspAliasTable getAliasTable(String sAliasTblName)
	{
		return m_aliasDBImpl.getAliasTable(sAliasTblName);
	}

	@Override
	public HspAlias getAlias(int aliasTableId, HspMember member) {
		return m_aliasDBImpl.getAlias(aliasTableId,member);
	}

	@Override
	public Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId) {
		return m_DBDimensionExtensionImpl.getAttributeDimensionsForBaseDim(baseDimId);

	}

	@Override
	public HspAttributeDimension getAttributeDimension(int attribDimId)
	{
		throw new RuntimeException("18method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId)
	{
		// Served by the form DB rather than the dimension-extension DB that handles the other
		// attribute lookups.
		return  m_DBFormImpl.getAttributeMemberBindingsForAllPerspectives(attribDimId, memberId);
	}

	@Override
	public HspUDA getUDA(int udaId)
	{
		throw new RuntimeException("20method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public HspUDA getUDA(int dimId, String mbrUDAValue)
	{
		throw new RuntimeException("21method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public Vector<HspUDA> getUDAsBoundToMember(int memberId)
	{
		return m_DBDimensionExtensionImpl.getUDAsBoundToMember(memberId);
	}

	@Override
	public HspEnumeration getEnumeration(int enumerationId)
	{
		return m_DBDimensionExtensionImpl.getEnumeration(enumerationId);
	}

	@Override
	public Vector<HspMember> getDimensionMembers(String dimensionName) {
		throw new RuntimeException("24method not implemented on HspMemberMetaRetrieverImpl yet.");
	}

	@Override
	public void addObject(ReadOnlyCachedObject objectReadOnly) {
		throw new RuntimeException("25method not implemented on HspMemberMetaRetrieverImpl yet.");

	}

	@Override
	public Vector<HspUDA> getUDAs(int dimId) {
		return m_DBDimensionExtensionImpl.getUDAs(dimId);
	}

	@Override
	public Vector<HspEnumeration> getEnumerations() {
		// Unlike getEnumeration(int), the full list is fetched under the stored session id.
		return m_DBDimensionExtensionImpl.getEnumerations(m_iSessionId);
	}

	@Override
	public String getResource(String sResourceName)
	{
		// ResourceBundle.getString throws MissingResourceException when sResourceName is not in
		// the bundle, rather than returning null.
		return resourceBundle.getString(sResourceName);
	}

	public HspSystemCfg getSystemCfg()
	{
		// Public but not part of the interface; isMultiCurrency, isWorkforceEnabled, getSupport445
		// and getApp445Fields all read their values through it.
		return m_hspJSObj.getSystemCfg();
	}

	@Override
	public boolean isMultiCurrency()
	{
		return getSystemCfg().isMultiCurrency();
	}

	@Override
	public boolean isWorkforceEnabled()
	{
		return getSystemCfg().isWorkforceEnabled();
	}
   /**
	 *	get Support445
	 *
	 */
	@Override
	public int getSupport445()
	{
		return getSystemCfg().getSupport445();
	}

	@Override
	public String getApp445Fields()
	{
		String app445Field;
		// kDataUse454 and kDataUse544 map to their own keys; every other code, including any
		// unknown value, falls back to HAL_USE_445. Example: a setting equal to kDataUse544 yields
		// HAL_USE_544.
		switch (getSystemCfg().getSupport445()) {
			case HspConstants.kDataUse454: app445Field = "HAL_USE_454"; break;
			case HspConstants.kDataUse544: app445Field = "HAL_USE_544"; break;
			default: app445Field="HAL_USE_445"; break;
		}
		return app445Field;
	}
	@Override
	public HspUser getUser(String userName)
	{
		// Tries the name exactly first and retries with surrounding whitespace trimmed only on a
		// miss, so " name " can still match a user stored as "name"; a null name that the first
		// lookup misses throws NullPointerException at the trim.
		HspUser user = m_hspJSObj.getSecDB(m_iSessionId).getUserWithName(userName);
		if (user == null)
			return m_hspJSObj.getSecDB(m_iSessionId).getUserWithName(userName.trim());
		else
			return user;
	}

	@Override
	public HspFXTableInfo GetHspFXTableInfo(int iFXTableId)
	{
		// The currency DB takes the session id as its first argument, ahead of the table id.
		return m_curDBImpl.GetHspFXTableInfo(m_iSessionId, iFXTableId);
	}

	@Override
	public HspMember getMemberById(int iMemberId) {
		return m_DBDimensionExtensionImpl.getMemberById(iMemberId);
	}

	@Override
	public int getAccess(CachedObject cachedObject)
	{
		// Resolves the session's own user id to an HspUser, then asks the security DB for that
		// user's access to the object; the security DB is fetched from HspJS separately for each
		// of the two calls.
		HspUser loggedInUser = m_hspJSObj.getSecDB(m_iSessionId).getUser(m_hspJSObj.getMyUserId(m_iSessionId));
		int access = m_hspJSObj.getSecDB(m_iSessionId).getAccess(loggedInUser, cachedObject);
		return access;
	}

	@Override
	public HspForm getForm(int iFormId) {
		// The form is read under the stored session id.
		return m_DBFormImpl.getForm(iFormId, m_iSessionId);
	}

	@Override
	public int getMemberFromDPPUH(HspFormMember puImpacted, int dpId,
			int scenarioId, int versionId) {
		return -1;
	}

	@Override
	public HspMemberOnFlyDetail getMemberOnTheFlyDetail(int mbrId) {
		 // Passes the stored session id along with the member id.
		 return m_DBDimensionExtensionImpl.getMemberOnTheFlyDetail(mbrId,m_iSessionId);
	}

	/**
	 * Extra public lookup not declared by the interface; returns the member's HspMemberPTProps
	 * rows under the stored session.
	 */
	public Vector<HspMemberPTProps> getMemberPTProps(int i_memberId){
		return m_DBDimensionExtensionImpl.getMemberPTProps(i_memberId, m_iSessionId);
	}

	@Override
	public boolean isGenericApp()
	{
		// Read from HspJS directly rather than through the system configuration used by the other
		// flags.
		return m_hspJSObj.isGenericApp();
	}


}
