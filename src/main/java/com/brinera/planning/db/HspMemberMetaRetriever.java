/*
 * Declares the read-side contract that planning code uses to look up metadata: dimension roots and
 * members, cubes by id, name or plan type, alias tables and aliases, attribute dimensions and
 * their bindings, UDAs, enumerations, users, forms, FX table info and application flags. Most
 * lookups take no session argument, so the session is fixed by the implementation, as
 * HspMemberMetaRetrieverImpl does through its constructor. getChildMembers is the only method that
 * takes a session id explicitly.
 */
package com.brinera.planning.db;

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
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Vector;

public interface HspMemberMetaRetriever
{
	HspDimension getDimension(int dimensionId);
	HspDimension getDimension(String dimensionName);
	HspMember createMember(int planType, int dataStorage);
	HspMember getDimMember(int dimensionId,int memberId);
	HspMember getDimMember(int dimensionId,String memberName);
	<MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int memberId, int sessionId);
	Vector<HspAlias> getAliasesForMember(HspMember member);
	HspAttributeDimension getAttributeDimension(String sAttribName);
	Vector<HspCube> getCubes();
	HspCube getCube(int cubeId);
	HspCube getCubeByCubeName(String cubeName);
	HspCube getCubeByPlanTypeName(String sPlanTypeName);
	/**
	 * Looks a cube up by its numeric plan type rather than by cube id; compare getCube and
	 * getCubeByPlanTypeName.
	 */
	HspCube getCubeByPlanType(int iPlanType);
	Vector<HspAliasTable> getAliasTables();
	HspAliasTable getAliasTable(String sAliasTblName);
	HspAlias getAlias(int aliasTableId,HspMember member);
	Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId);
	HspAttributeDimension getAttributeDimension(int attribDimId);
	/**
	 * Returns one member's attribute bindings for an attribute dimension across all perspectives
	 * at once.
	 */
	Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId);
	HspUDA getUDA(int udaId);
	/**
	 * Finds a UDA within one dimension by its value text, whereas getUDA(int) goes by the UDA id.
	 */
	HspUDA getUDA(int dimId, String mbrUDAValue);
	Vector<HspUDA> getUDAsBoundToMember(int memberId);
	HspEnumeration getEnumeration(int enumerationId);
	Vector<HspMember> getDimensionMembers(String dimensionName);
	void addObject(ReadOnlyCachedObject objectReadOnly);
	Vector<HspUDA> getUDAs(int dimId);
	Vector<HspEnumeration> getEnumerations();
	HspUser getUser(String userName);
	/**
	 * Returns an integer access level for the given cached object; the implementation evaluates it
	 * for the user logged into its session.
	 */
	int getAccess(CachedObject cachedObject);
	HspForm getForm(int iFormId);
	String getResource(String sResourceName);
	boolean isMultiCurrency();

	/**
	 * Integer code for the application's period layout; getApp445Fields turns the same setting
	 * into one of three key strings.
	 */
	int getSupport445();

	/**
	 * @return the HAL_USE_544, HAL_USE_445 or HAL_USE_454 String
	 */
	String getApp445Fields();

	boolean isWorkforceEnabled();
	HspFXTableInfo GetHspFXTableInfo(int iFXTableId);
	/**
	 * Get a member by id.
	 * @param iMemberId Member Id
	 */
	HspMember getMemberById(int iMemberId);

  /**
	 * is application a generic app
	 *
	 */
	boolean isGenericApp();

 /**
  * Takes the impacted form member together with dpId, scenarioId and versionId, and answers with a
  * member id as an int.
  */
 int getMemberFromDPPUH(HspFormMember puImpacted, int dpId, int scenarioId, int versionId);

  HspMemberOnFlyDetail getMemberOnTheFlyDetail(int mbrId);


}
