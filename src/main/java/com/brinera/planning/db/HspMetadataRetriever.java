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
   * @param dimId The id of the dimension.
   * @param memId
   * @param uda The UDA to look for.
   * @return Whether the UDA is present.
   */
  public boolean hasUDA(int dimId, int memId, String uda);

  /**
   * Unlike most lookups here, this takes only a member id, with no application or dimension id.
   */
  public HspMember getMemberById(int memberId);

  /**
   * Returns the members for an attribute.
   *
   * @param dimId The id of the dimension.
   * @param memberId
   * @return The vector of members for that attribute.
   */
  public Vector<HspMember> getAttributeMembers(int dimId, int memberId);

  /**
   * This method is used to return all the member property tag values
   * for members with said tag values.
   *
   * @param memberId
   * @return A vector of member property tag values.
   */
  public Vector<HspMemberPTProps> getMemberPTProps(int memberId);

  /**
   * This method contains the information needed by the support class HspFormMember.
   *
   * @param membersString
   * @param filterBySecurity
   * @return A Map, with HspFormMember values keyed by memberId.
   */
  public Map<Integer, Vector<HspFormMember>> getDimMemberMappings(String membersString, boolean filterBySecurity);

  /**
   * This method returns a map of member ids to their names.
   *
   * @param membersString
   * @param filterBySecurity
   * @return A map of member names keyed by member ids.
   */
  public Map<Integer, String> getDimMembersStringMappings(String membersString, boolean filterBySecurity);

  /**
   * Evaluate all passed in members in one call.
   * @param members
   * @return HspFormCells containing the evaluated data
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormMember[] members);

  /**
   * Evaluate passed in members.
   *
   * @param mbrSelItems
   * @param filterBySecurity
   * @return HspFormCells - either all, or just those used in calculations for multi-cell members.
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormMember[] mbrSelItems, boolean filterBySecurity);

  /**
   * This method is used to pull the enumeration in question out of the active database.
   * @param enumId
   * @return The enumeration.
   */
  public HspEnumeration getEnumeration(int enumId);

  /**
   * Returns the text value stored for the given id.
   *
   * @param objectId
   * @return
   */
  public String getTextCellValue(int objectId);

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
