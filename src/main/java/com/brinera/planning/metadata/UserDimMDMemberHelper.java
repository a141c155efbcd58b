/*
 * Adapts members of a user dimension chosen by the caller to MDMemberHelper, with no rules
 * specific to the dimension. Both HAL add methods only delegate to the base, and getMDMembers
 * returns the generic, extra generic and on-the-fly properties. createPlanningMbrForDim builds a
 * plain HspMember from its parent's dim id and the generic properties.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Properties;

public class UserDimMDMemberHelper extends MDMemberHelper implements IMDMemberHelper
{
    public UserDimMDMemberHelper(HspJS hspJS, int dimId, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, dimId, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspMember");
        if(bParityMode)
            hashEnumLabels(getMDMembers(sessionId), baseMsgs);
    }

    public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr)
    {
        checkInstanceType(mbr);
        return setFormCellValueByMDmbr(mbr, mdMbr);
    }

    public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell)
    {
        checkInstanceType(mbr);
        return setPlanMbrProperty(mbr, mdMbr, frmCell);
    }
    protected void checkInstanceType(HspMember mbr)
    {
        // Every HspMember passes this check, so it throws only for null.
        if(!(mbr instanceof HspMember))
            throw new IllegalStateException("There must be member here.");
    }
    /*
     * aliases were already set, just create instance with all properties
     */
    public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr)
    {
    	 HspMember mbr = new HspMember();
        // The dim id and object type both come from the parent, so the new member belongs to the
        // parent's dimension.
        mbr.setDimId(parMbr.getDimId());
        mbr.setObjectType(parMbr.getDimId());
        mbr.setObjectName(mbrName);
        // The member returned by setGenericProp replaces mbr. Used-in is set after this call, so
        // the root's value is the one on the returned member.
        mbr = setGenericProp(mbr, parMbr);
        mbr.setUsedIn(dimRoot.getUsedIn());
        return mbr;
    }

    public void beginHALLoad(int sessionId) throws Exception
    {
        super.beginHALLoad(sessionId);
    }
    public void endHALLoad(int sessionId) throws Exception
    {
        super.endHALLoad(sessionId);
    }
    //not implemented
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
    /**
     * The list order is: the generic properties, then the extra generic properties, then the
     * on-the-fly properties.
     */
    public ArrayList<HspMDMember> getMDMembers(int sessionId)
    {
        ArrayList<HspMDMember> mbrs = getGenericMDMembers(sessionId);
        mbrs.addAll(getExtraGenericMDMembers(sessionId));
        mbrs.addAll(getMbrOntheFlyMDMbrs());
        return mbrs;
    }
}
