/*
 * Maps version dimension members to metadata property members, for editing properties and for HAL
 * loads. It follows the same pattern as the other dimension helpers. The type-checked setters
 * delegate to the base class. createPlanningMbrForDim builds a version from its parent, or from
 * root defaults with parent id 35. The addHALMember overloads reject one consolidation value and
 * add the root's storage rows for children of 35. getMDMembers supplies the property list, which
 * the constructor also uses for hashEnumLabels in parity mode.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public final class VersionMDMemberHelper extends MDMemberHelper implements IMDMemberHelper
{
    public VersionMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, HspConstants.kDimensionVersion, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspVersion");
        if(bParityMode)
            hashEnumLabels(getMDMembers(sessionId), baseMsgs);
    }

    public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr)
    {
        checkInstanceType(mbr);
        HspFormCell frmCell = setFormCellValueByMDmbr(mbr, mdMbr);
        // For the dimension root, property ids 3066 and 3065 are forced to text with an empty
        // label. This overrides what setFormCellValueByMDmbr produced.
        if(MDUtils.isRoootDimMember(mbr) && (mdMbr.getId() == 3066 || mdMbr.getId() == 3065))
        {
            frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
            frmCell.setLabel("");
        }
        return frmCell;
    }

    public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell)
    {
        checkInstanceType(mbr);
        // The type check throws IllegalStateException for a member that is not a version, before
        // setPlanMbrProperty writes anything.
        return setPlanMbrProperty(mbr, mdMbr, frmCell);
    }
    protected void checkInstanceType(HspMember mbr)
    {
        if(!(mbr instanceof HspVersion))
            throw new IllegalStateException("There must be version member here.");
    }
    /*
     * aliases were already set, just create instance with all properties
     */
    public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr)
    {
		HspVersion version = new HspVersion();
        version.setObjectName(mbrName);
        version.setDimId(HspConstants.kDimensionVersion);
        version.setObjectType(HspConstants.gObjType_Version);

        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        // For a non-root parent, the parent is cast to HspVersion, so a parent of another type
        // fails with ClassCastException. The new version copies the version type, data storage and
        // per-plan-type consolidation operators. usedIn comes from dimRoot in both branches.
        if(parMbr.getId() != parMbr.getDimId())
        {
            version.setVersionType(((HspVersion)parMbr).getVersionType());
            version.setDataStorage(parMbr.getDataStorage());
            version.setUsedIn(dimRoot.getUsedIn());
            for(HspCube cube: cubes)
            {
                if(cube != null)
                    version.setConsolOp(cube.getPlanType(), parMbr.getConsolOp(cube.getPlanType()));
            }
        }
        else
        {
            for(HspCube cube: cubes)
            {
                if(cube != null)
                    version.setConsolOp(cube.getPlanType(), HspConstants.kDataConsolAddition);
            }
            // Parent id 35 is the value addHALMember tests to decide whether to add the root's
            // storage rows.
            version.setParentId(35);
            version.setDataStorage(dimRoot.getDataStorage());
            version.setUsedIn(dimRoot.getUsedIn());
            // enabledForPM is set only for root children. A child of another version leaves it at
            // its default.
            version.setEnabledForPM(true);
        }

        return version;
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
    /**
     * @see
     * com.brinera.planning.metadata.IMDMemberHelper#addHALMember(com.brinera.planning.sql.HspMember,
     * com.brinera.planning.metadata.HspMDMember,
     * com.brinera.planning.olap.HspFormCell)
     */
    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
        // The consolidation operator property is rejected only when the value is exactly 7.0.
        // Anything else goes to the base class.
        if(MDUtils.isConsolOpMdMbr(propMbr) && frmCell.getDataVal() == 7.0)//this consolidation operator is not accepted for versions
        {
            return false;
        }
        return super.addHALMember(mbr, propMbr, frmCell);
    }

    public boolean addHALMember(HspMember mbr)
    {
        boolean res = super.addHALMember(mbr);
        // For a version added under 35, one shared cell carrying the root's data storage is
        // written for every plan-type storage property. Those results are ignored, so only the
        // first add decides res.
        if(res && mbr.getParentId() == 35)
        {//direct children of the root get the root's data storage
            HspFormCell frmCell = new HspFormCell();
            frmCell.setEnumerationId(2147483645);
            frmCell.setVal(dimRoot.getDataStorage());
            ArrayList<HspMDMember> mdMbrs = getHALStorageTypeByPT(sessionId);
            for(HspMDMember mdMember: mdMbrs)
                super.addHALMember(mbr, mdMember, frmCell);
        }
        return res;
    }

    public ArrayList<HspMDMember> getMDMembers(int sessionId)
    {
        // The list order is: generic properties, then 3066, 3065, then extra generic properties,
        // then on-the-fly properties.
        ArrayList<HspMDMember> mbrs = getGenericMDMembers(sessionId);
        mbrs.add(getMDMember(3066));
        mbrs.add(getMDMember(3065));
        mbrs.addAll(getExtraGenericMDMembers(sessionId));
        mbrs.addAll(getMbrOntheFlyMDMbrs());
        return mbrs;
    }
}
