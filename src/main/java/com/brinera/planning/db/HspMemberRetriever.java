package com.brinera.planning.db;

import com.brinera.planning.sql.HspMember;

/**
 * Interface to handle retrieval of members.
 *
 */
public interface HspMemberRetriever
{

	/**
	 * Looks up a member by its dimension id and member id.
	 */
	HspMember getDimMember(int dimensionId, int memberId);



}
