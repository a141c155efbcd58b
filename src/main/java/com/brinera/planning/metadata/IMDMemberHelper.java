/*
 * Declares the per-dimension operations for moving member properties between form cells and
 * planning members, saving members, and loading members through the HAL calls. HspMDMembersMap
 * uses only getMDMembers, walking its list to build display names. beginHALLoad, endHALLoad and
 * both saveMember forms take ids and may throw checked exceptions.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Properties;

public interface IMDMemberHelper {
	
	public HspFormCell setFrmCellProperty( final HspMDMember mdMbr, final HspMember mbr);
	public HspMember setMbrProprety( final HspMDMember mdMbr, final HspMember mbr, final HspFormCell frmCell);
	
	public HspMember createPlanningMbrForDim( String name, HspMember parMbr);
	
	public void beginHALLoad( final int planTypeId) throws Exception;
	public void endHALLoad( final int planTypeId) throws Exception;
	public void saveMember( final HspMember mbr, Properties prop, final int planTypeId) throws Exception;
	public void saveMember(HspMember mbr, int sessionId) throws Exception;
	
	public boolean addHALMember( HspMember mbr, HspMDMember parentMdMbr, HspFormCell mbrFrmCell);
	public boolean addHALMember( HspMember mbr);
	
	/**
	 * The returned list is what HspMDMembersMap iterates to fill its two lookup maps.
	 */
	public ArrayList<HspMDMember> getMDMembers( final int sessionId);
	
	public int getEnumEntryId(int enumId, String entryName);
	public int getEnumHALEntryId(int enumId, String aliasDisplayName);
	
}
