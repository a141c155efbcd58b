/*
 * Maps scenario dimension members to metadata property members, both for editing properties and
 * for HAL loads. The constructor registers the HspScenario fields and caches the session's
 * calendar database. In parity mode it also hashes enum labels over the list that getMDMembers
 * builds. setFrmCellProperty and setMbrProprety check the member type and then delegate to the
 * base class. createPlanningMbrForDim builds a new scenario from its parent, or from calendar
 * defaults when the parent is the dimension root. The addHALMember overloads filter or add
 * property rows before the base class records them, and saveMember turns base-class failures into
 * HspRuntimeException.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public final class ScenarioMDMemberHelper extends MDMemberHelper implements IMDMemberHelper
{
    /**
     * Calendar database for this session. createPlanningMbrForDim reads it only for children of
     * the root, to get the first and last fiscal year and the first and last base time period.
     */
    protected HspCalDB hspCalDB;
    public ScenarioMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, HspConstants.kDimensionScenario, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspScenario");
        hspCalDB = hspJS.getCalDB(sessionId);
        // getMDMembers runs during construction here, so it can only rely on state set up by the
        // base constructor and createArrayOfFields.
        if(bParityMode)
            hashEnumLabels(getMDMembers(sessionId), baseMsgs);
    }

    public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr)
    {
        checkInstanceType(mbr);
        HspFormCell frmCell = setFormCellValueByMDmbr(mbr, mdMbr);
        // For the dimension root and property ids 3059 through 3064 inclusive (six ids), the cell
        // is forced to text with an empty label. This overrides whatever type and label
        // setFormCellValueByMDmbr produced. Id 3065 is listed by getMDMembers but falls outside
        // this range, so it keeps its normal value.
        if(MDUtils.isRoootDimMember(mbr) && (mdMbr.getId() >= 3059) && (mdMbr.getId() <= 3064))
        {
            frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
            frmCell.setLabel("");
        }
        return frmCell;
    }

    public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell)
    {
        // The type check runs first, so a member that is not a scenario throws
        // IllegalStateException before setPlanMbrProperty writes anything.
        checkInstanceType(mbr);
        return setPlanMbrProperty(mbr, mdMbr, frmCell);
    }
    protected void checkInstanceType(HspMember mbr)
    {
        if(!(mbr instanceof HspScenario))
            throw new IllegalStateException("There must be scenario member here.");
    }
    /*
     * aliases were already set, just create instance with all properties
     */
    public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr)
    {
		HspScenario scenario = new HspScenario();
        scenario.setObjectName(mbrName);
        scenario.setDimId(HspConstants.kDimensionScenario);
        scenario.setObjectType(HspConstants.gObjType_Scenario);

        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        // A parent whose id equals its dimension id is treated as the dimension root. Any other
        // parent is cast to HspScenario, so a parent of another type fails with
        // ClassCastException.
        if(parMbr.getId() != parMbr.getDimId())
        {
            HspScenario parScenario = (HspScenario) parMbr;
            scenario.setStartYrId(parScenario.getStartYrId());
            scenario.setEndYrId(parScenario.getEndYrId());
            scenario.setStartTpId(parScenario.getStartTpId());
            scenario.setEndTpId(parScenario.getEndTpId());
            scenario.setEnabledForPM(parScenario.enabledForPm);
            scenario.setUseBegBal(parScenario.usebegbal);

            scenario.setDataStorage(parScenario.getDataStorage());

            // The consolidation operator is copied from the parent per plan type. Null entries in
            // the cube vector are skipped.
            for(HspCube cube: cubes)
            {
                if(cube != null)
                    scenario.setConsolOp(cube.getPlanType(), parMbr.getConsolOp(cube.getPlanType()));
            }
        }
        else //parent is the dimension root
        {
            // A child of the root spans the whole calendar: first to last fiscal year, and first
            // to last base time period.
            scenario.setStartYrId(hspCalDB.getFirstFYYear(sessionId).getId());
            scenario.setEndYrId(hspCalDB.getLastFYYear(sessionId).getId());
            scenario.setStartTpId(hspCalDB.getFirstBaseTimePeriod(sessionId).getId());
            scenario.setEndTpId(hspCalDB.getLastBaseTimePeriod(sessionId).getId());
            scenario.setEnabledForPM(true);
            // Parent id 31 is the same value addHALMember tests to decide whether to add the
            // root's data storage rows.
            scenario.setParentId(31);

            scenario.setDataStorage(dimRoot.getDataStorage());

            for(HspCube cube: cubes)
            {
                if(cube != null)
                    scenario.setConsolOp(cube.getPlanType(), HspConstants.kDataConsolAddition);
            }
            // usedIn and useBegBal are set explicitly only in this root branch. The child branch
            // copies useBegBal from the parent and leaves usedIn unset.
            scenario.setUsedIn(dimRoot.getUsedIn());
            scenario.setUseBegBal(0);
        }
        return scenario;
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
    public void saveMember(HspMember mbr, int sessionId) throws Exception
    {
        try
        {
        	// Any failure that is not already an HspRuntimeException is replaced by one keyed
        	// "MSG_CANT_SAVE_SCENARIOS", so callers only ever see HspRuntimeException. The
        	// original exception is not attached.
        	super.saveMember(mbr, sessionId);
        }
        catch (Exception e) 
        {
			if( e instanceof HspRuntimeException)
				throw (HspRuntimeException)e;
			
			throw new HspRuntimeException("MSG_CANT_SAVE_SCENARIOS");
		}
        
    	  
    }
    public boolean addHALMember(HspMember mbr)
    {
        boolean res = super.addHALMember(mbr);
        // Extra rows are added only when the base class accepted the member and its parent is 31,
        // the parent id given to root children in createPlanningMbrForDim.
        if(res && mbr.getParentId() == 31)
        {//direct children of the root get the root's data storage
            HspFormCell frmCell = new HspFormCell();
            // One cell carries the root's data storage and is reused for every plan-type storage
            // property. The results of these per-property adds are ignored, so the method's return
            // value reflects only the first add.
            frmCell.setEnumerationId(2147483645);
            frmCell.setVal(dimRoot.getDataStorage());

            ArrayList<HspMDMember> mdMbrs = getHALStorageTypeByPT(sessionId);
            for(HspMDMember mdMember: mdMbrs)
                super.addHALMember(mbr, mdMember, frmCell);
        }
        return res;
    }
    /**
     * @see
     * com.brinera.planning.metadata.IMDMemberHelper#addHALMember(com.brinera.planning.sql.HspMember,
     * com.brinera.planning.metadata.HspMDMember,
     * com.brinera.planning.olap.HspFormCell)
     */
    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
        // The consolidation operator property is rejected, returning false without reaching the
        // base class, only when the value is exactly 7.0. Every other property or value passes
        // through.
        if(MDUtils.isConsolOpMdMbr(propMbr) && frmCell.getDataVal() == 7.0)//this consolidation operator is not accepted for scenarios
        {
            return false;
        }
        return super.addHALMember(mbr, propMbr, frmCell);
    }

    public ArrayList<HspMDMember> getMDMembers(int sessionId)
    {
        // The list order is: generic properties, then ids 3059 through 3065 (seven entries), then
        // extra generic properties, then on-the-fly properties. The constructor passes this same
        // list to hashEnumLabels.
        ArrayList<HspMDMember> mbrs = getGenericMDMembers(sessionId);
        mbrs.add(getMDMember(3059));
        mbrs.add(getMDMember(3060));
        mbrs.add(getMDMember(3061));
        mbrs.add(getMDMember(3062));
        mbrs.add(getMDMember(3063));
        mbrs.add(getMDMember(3064));
        mbrs.add(getMDMember(3065));
        mbrs.addAll(getExtraGenericMDMembers(sessionId));
        mbrs.addAll(getMbrOntheFlyMDMbrs());
        return mbrs;
    }

}
