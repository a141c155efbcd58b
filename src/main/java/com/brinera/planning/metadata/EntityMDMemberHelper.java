/*
 * Builds the Entity dimension's property-member list and converts between entity members and form
 * cells, rejecting any member that is not an HspEntity. The constructor reads the system default
 * currency id once. createPlanningMbrForDim applies generic properties from the parent, then gives
 * every new entity that currency and the root's usedIn. getMDMembers supplies the list that
 * hashEnumLabels receives in parity mode, and the HAL load methods pass straight through to the
 * base class.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Properties;

public final class EntityMDMemberHelper extends MDMemberHelper implements IMDMemberHelper {
	protected final int defCurrencyId;

	/**
	 * @param hspJS
	 * @param usingHAL
	 */

	public EntityMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId) {
		super(hspJS, usingHAL, HspConstants.kDimensionEntity, sessionId);
		createArrayOfFields("com.brinera.planning.sql.HspEntity");		
		// Read once into a final field, so every entity this instance creates gets the default
		// currency as it stood at construction.
		defCurrencyId = hspJS.getSystemCfg().getDefCurId();
		if(bParityMode)
		hashEnumLabels(getMDMembers(sessionId), baseMsgs);
	}

	public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr) {
		checkInstanceType(mbr);
		// Unlike the account and currency helpers, no cell is adjusted after the base conversion.
		return setFormCellValueByMDmbr(mbr, mdMbr);
	}

	public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell) {
		checkInstanceType(mbr);
    	return setPlanMbrProperty(mbr, mdMbr, frmCell);
	}

	protected void checkInstanceType(HspMember mbr) {
		if(!(mbr instanceof HspEntity))
			throw new IllegalStateException("There must be entity member here.");
	}

	/**
	 * @param mbrName
	 * @param parMbr
	 * @return HspMember
	 */
	public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr) {
		HspEntity entity = new HspEntity();
		entity.setDimId(HspConstants.kDimensionEntity);
		entity.setObjectType(HspConstants.gObjType_Entity);
		entity.setObjectName(mbrName);
		// setGenericProp runs first, so the default currency and usedIn assigned after it are the
		// final values.
		entity = (HspEntity) setGenericProp(entity, parMbr);
		entity.setDefaultCurrency(defCurrencyId);
		entity.setUsedIn(this.dimRoot.getUsedIn());
		return entity;
	}
	   
		public void beginHALLoad(int sessionId) throws Exception
	    {
	        super.beginHALLoad(sessionId);
	    }
	    
	    public void endHALLoad(int sessionId) throws Exception
	    {
	        super.endHALLoad(sessionId);
	    }
	    
	    public void saveMember(HspMember mbr, Properties prop, int sessionId) throws Exception
	    {
	    }
	    
	    public boolean addHALMember(HspMember mbr)
	    {
	        return super.addHALMember(mbr);
	    }
	    
	    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
	    {
	        return super.addHALMember(mbr, propMbr, frmCell);
	    }
	    
	    public ArrayList<HspMDMember> getMDMembers(int sessionId) {
	    	// Resulting order: generic members, property 3058, extra generic members, then
	    	// on-the-fly members.
	    	ArrayList<HspMDMember> mbrs = getGenericMDMembers(sessionId);
	    	mbrs.add(getMDMember(3058));
	    	mbrs.addAll(getExtraGenericMDMembers(sessionId));
	    	mbrs.addAll(getMbrOntheFlyMDMbrs());
	    	return mbrs;
	    }
}
