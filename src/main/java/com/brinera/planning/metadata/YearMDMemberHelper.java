/*
 * Maps year dimension members to metadata property members. It follows the same type-checked
 * delegation to the base class as the other dimension helpers. createPlanningMbrForDim places a
 * new year under the calendar's all-years parent, or under id 38 when the calendar has none, and
 * uses the ignore consolidation operator for every plan type. The three-argument addHALMember
 * drops storage type value 3. getMDMembers fixes the property list, which the constructor also
 * uses for hashEnumLabels in parity mode.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspYear;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class YearMDMemberHelper extends MDMemberHelper implements IMDMemberHelper
{
    /**
     * These property ids are appended by getMDMembers right after 3088, in this order.
     */
    protected static final int []YEARS_MBRS_ID = new int []{3000, 3001, 3002, 3003};
    protected final HspCalDB hspCalDB;

    public YearMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, HspConstants.kDimensionYear, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspYear");
        hspCalDB = hspJS.getCalDB(sessionId);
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
        if(!(mbr instanceof HspYear))
            throw new IllegalStateException("There must be Year member here.");
    }
    /*
     * aliases were already set, just create instance with all properties
     */
    public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr)
    {
    	HspYear year = new HspYear();
        year.setDimId(HspConstants.kDimensionYear);
        year.setObjectType(HspConstants.gObjType_Year);

        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        for(HspCube cube: cubes)
        {
            // Every non-null cube's plan type gets kDataConsolIgnore, so new years never take part
            // in consolidation.
            if(cube != null)
                year.setConsolOp(cube.getPlanType(), HspConstants.kDataConsolIgnore);
        }
        // parMbr is not used here; the parent comes only from the calendar. For example, with no
        // all-years parent the new year gets parent id 38.
        year.setParentId(hspCalDB.getAllYearsParent() == null ? 38 : hspCalDB.getAllYearsParent().getId());
        year.setUsedIn(dimRoot.getUsedIn());
        year.setObjectName(mbrName);
        return year;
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
        // Passes straight through. Unlike the time period helper, there is no check against a
        // fixed set of allowed members.
        return super.addHALMember(mbr);
    }
    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
        // The value is truncated to int before the comparison, so any storage type value from 3.0
        // up to just below 4.0 is skipped.
        if(MDUtils.isMDMemberStorageType(propMbr) && ((int)frmCell.getDataVal()) == 3)
        {//skip storage type value 3
            return false;
        }
        return super.addHALMember(mbr, propMbr, frmCell);
    }
    public ArrayList<HspMDMember> getMDMembers(int sessionId)
    {
        // The list order is: 3088, then 3000 to 3003, then alias tables, then 3005, 3006, 3004.
        ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
        mdMbrs.add(getMDMember(3088));
        for(int id : YEARS_MBRS_ID)
        {
            mdMbrs.add(getMDMember(id));
        }
        mdMbrs.addAll(getHALAliasTables(hspAlsDB.getAliasTables(sessionId)));
        mdMbrs.add(getMDMember(3005));
        mdMbrs.add(getMDMember(3006));
        mdMbrs.add(getMDMember(3004));
        return mdMbrs;
    }
}
