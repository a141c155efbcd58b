package com.brinera.planning.db;

import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberPTProps;

import java.util.Map;
import java.util.Vector;

/**
 * Defines methods needed by metadata caches, in order to retrieve
 * metadata.
 */
public interface HspMetadataRetriever {

  /**
   * Tells whether the given member has the given UDA.
   *
   * @param appId The id of the application.
   * @param dimId The id of the dimension.
   * @param uda The UDA to look for.
   * @return Whether the UDA is present.
   */
  public boolean hasUDA(int appId, int dimId, String uda);

  /**
   * Unlike most lookups here, this takes only a member id, with no application or dimension id.
   */
  public HspMember getMemberById(int memId);

  /**
   * Returns the members for an attribute.
   *
   * @param dimId The id of the dimension.
   * @param attrId The id of the attribute in question.
   * @return The vector of members for that attribute.
   */
  public Vector<HspMember> getAttributeMembers(int dimId, int attrId);

  /**
   * This method is used to return all the member property tag values
   * for members with said tag values.
   *
   * @param dimId The id of the dimension that this method works on.
   * @return A vector of member property tag values.
   */
  public Vector<HspMemberPTProps> getMemberPTProps(int dimId);

  /**
   * This method contains the information needed by the support class HspFormMember.
   *
   * @param dimId The id of the dimension from which to pull the information.
   * @param reloadCache Whether the cache should be refreshed beforehand.
   * @return A Map, with HspFormMember values keyed by memberId.
   */
  public Map<Integer, Vector<HspFormMember>> getDimMemberMappings(String dimId, boolean reloadCache);

  /**
   * This method returns a map of member ids to their names.
   *
   * @param sDimId The id of the dimension in question.
   * @param reloadCache Whether the cache should be reloaded first.
   * @return A map of member names keyed by member ids.
   */
  public Map<Integer, String> getDimMembersStringMappings(String sDimId, boolean reloadCache);

  /**
   * Evaluate all passed in members in one call.
   * @param members
   * @return HspFormCells containing the evaluated data
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormMember[] members);

  /**
   * Evaluate passed in members.
   *
   * @param members
   * @param evaluateAll Whether all the members should be passed back as evaluated form cells.
   * @return HspFormCells - either all, or just those used in calculations for multi-cell members.
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormMember[] members, boolean evaluateAll);

  /**
   * This method is used to pull the enumeration in question out of the active database.
   * @param entityId
   * @return The enumeration.
   */
  public HspEnumeration getEnumeration(int entityId);

  /**
   * Returns the text value stored for the given id.
   *
   * @param listId
   * @return
   */
  public String getTextCellValue(int listId);

  /**
   * The counters below each return a count as a long. When counting starts and what resets it are
   * left to the implementation.
   */
  public long getNumOfTimesCalcsLaunched();

  public long getNumOfTimesUsersLoggedIn();

  public long getNumOfTimesPUsProcessed();

  public long getNumOfTimesFormsSaved();

  public long getNumOfTimesCopyDataLaunched();

  public long getNumOfTimesCopyVersionLaunched();

  /**
   * Returns an id, not a count, although it also comes back as a long.
   */
  public long getBusinessMetricsId();
}
