/*
 * Handles time period dimension members. The constructor fixes the set hstps: the calendar's STP
 * collection plus the year total when one exists. Both addHALMember overloads and saveMember act
 * only on members whose calendar time period is in that set, so HAL cannot add new periods.
 * saveMember records the names of the first and last child periods as HAL start and end properties
 * before the base save. createPlanningMbrForDim places a new period under the given parent, with
 * the ignore consolidation operator in every plan type.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

public class TimePeriodsMDMemberHelper extends MDMemberHelper implements IMDMemberHelper
{
    /**
     * These property ids are appended by getMDMembers after id 3005, in this order.
     */
    protected static final int []TIME_PERIODS_ID = new int  []{3001, 3002, 3003};
    protected final HspCalDB hspCalDB;
    /**
     * Periods this helper accepts. It is filled once in the constructor and not changed by the
     * code here.
     */
    protected HashSet<HspTimePeriod> hstps;

    public TimePeriodsMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, HspConstants.kDimensionTimePeriod, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspTimePeriod");
        hspCalDB = hspJS.getCalDB(sessionId);
        Vector<HspTimePeriod> stps = hspCalDB.GetSTPCollection(sessionId);
        hstps = new HashSet<HspTimePeriod>();
        hstps.addAll(stps);

        HspTimePeriod yearTotalTimePeriod = hspCalDB.getYearTotal(sessionId);
        // The year total is optional. A null result simply leaves it out of the accepted set.
        if(yearTotalTimePeriod != null)
            hstps.add(yearTotalTimePeriod);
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
        if(!(mbr instanceof HspTimePeriod))
            throw new IllegalStateException("There must be Year member here.");
    }

    public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr)
    {
        HspTimePeriod year = new HspTimePeriod();
        year.setDimId(HspConstants.kDimensionTimePeriod);
        year.setObjectType(HspConstants.gObjType_Period);

        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        // Every non-null cube's plan type gets kDataConsolIgnore, whatever the parent's operators
        // are.
        for(HspCube cube: cubes)
        {
            if(cube != null)
                year.setConsolOp(cube.getPlanType(), HspConstants.kDataConsolIgnore);
        }
        // The new member is placed under parMbr.
        year.setParentId(parMbr.getId());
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

    public void saveMember(HspMember mbr, Properties prop, int sessionId) throws Exception
    {
        // Always throws, so only the two-argument saveMember can be used for this dimension.
        throw new RuntimeException("not implemented.");
    }
    public void saveMember(HspMember mbr, int sessionId) throws Exception
    {
        // The && short-circuits: addHALMember runs only for periods already in hstps, so its
        // exception cannot be triggered from here. If addHALMember returns false, nothing is saved
        // and the method returns quietly.
        if(hstps.contains(hspCalDB.getTimePeriod(mbr.getId())) && this.addHALMember(mbr))
        {
            HspTimePeriod stp = hspCalDB.getTimePeriod(mbr.getId());
            Properties props = mbrsHash.get(mbr);

            // Assumes the period has at least one child. The first child's name becomes the start
            // period and the last child's the end. For example, children Jan, Feb, Mar give start
            // Jan and end Mar. With a single child, both are the same name.
            HspTimePeriod btp = hspCalDB.getTimePeriod(((HspMember)stp.getChildren().get(0)).getId());
            props.put("HAL_PERIOD_START_PERIOD", btp.getName());

            btp = hspCalDB.getTimePeriod(((HspMember) stp.getChildren().get(stp.getChildren().size() - 1)).getId());
            props.put("HAL_PERIOD_END_PERIOD", btp.getName());

            super.saveMember(mbr, sessionId);
        }
    }
    public boolean addHALMember(HspMember mbr)
    {
        // Unlike the three-argument overload, which returns false for an unknown period, this one
        // throws.
        if(!hstps.contains(hspCalDB.getTimePeriod(mbr.getId())))
            throw new RuntimeException("cannot add new time period member.");
        return super.addHALMember(mbr);
    }
    /**
     * @see
     * com.brinera.planning.metadata.IMDMemberHelper#addHALMember(com.brinera.planning.sql.HspMember,
     * com.brinera.planning.metadata.HspMDMember,
     * com.brinera.planning.olap.HspFormCell)
     */
    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
        if(!hstps.contains(hspCalDB.getTimePeriod(mbr.getId())))
        {
            /*
            * only the time periods collected in hstps are handled
            */
            return false;
        }
        // The storage type value is truncated to int before the comparison, so 3.0 and 3.7 are
        // both skipped.
        if(MDUtils.isMDMemberStorageType(propMbr) && ((int)frmCell.getDataVal()) == 3)
        {//skip storage type value 3
            return false;
        }
        return super.addHALMember(mbr, propMbr, frmCell);
    }
    public ArrayList<HspMDMember> getMDMembers(int sessionId)
    {
        // The list order is: storage types per plan type, alias tables, 3005, then 3001 to 3003.
        // The constructor passes this same list to hashEnumLabels.
        ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
        mdMbrs.addAll(getHALStorageTypeByPT(sessionId));
        mdMbrs.addAll(getHALAliasTables(hspAlsDB.getAliasTables(sessionId)));
        mdMbrs.add(getMDMember(3005));
        for(int id : TIME_PERIODS_ID)
        {
            mdMbrs.add(getMDMember(id));
        }
        return mdMbrs;
    }
}
