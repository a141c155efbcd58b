/*
 * Applies a parsed property map to an attribute dimension member. The member gets its aliases and
 * description, an optional workflow-specific id looked up by name, and a removable flag that
 * defaults to true. Shared attribute members are rejected. Every single-bit plan type from 1 to
 * 16384 is then checked, and a consolidation tag with a non-zero operator raises an
 * IllegalStateException.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspPlanningSpecificMemberIdConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspMember;

import java.util.HashMap;

public class HspXMLAttrDimMember extends HspXMLMember implements HspXMLState
{
    protected HspXMLAttrDimMember()
    {
        super();
        // Marks instances as attribute members through the flag inherited from HspXMLMember.
        bAttribute = true;
    }

    @Override
    public void setProperties(HyperionPlanningBean planning,
          HspXMLDocument doc, HspMember member)
    {
        setAliasesAndDescription(planning, doc, member);

        if (PropertiesMap.containsKey("PlanningWFName"))
        {
            HspPlanningSpecificMemberIdConstants wfConst = planning
                  .getWFConst();
            int PsMemberId = wfConst
                  .getIdByName((String) PropertiesMap.get("PlanningWFName"));
            // The name in PlanningWFName is turned into an id through the bean's workflow
            // constants.
            member.setPsMemberId(PsMemberId);
        }
        member.setRemovable(true);
        if (PropertiesMap.containsKey("Removable"))
        { // By default "removable"
            boolean bRemovable = xmlToPlan
                  .translBoolean((String) PropertiesMap.get("Removable"));
            member.setRemovable(bRemovable);
        }
        if (PropertiesMap.containsKey("SharedMember"))
        { // unsupported for attribute members
            boolean bShared = xmlToPlan
                  .translBoolean((String) PropertiesMap.get("SharedMember"));
            if (bShared)
            {
                throw new IllegalStateException(
                      "Attribute member can not be shared");
            }
        }
        // consolidation operators
        HashMap namesByPlanTypeMap = new HashMap();
        ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
        // Four plan types get readable tag suffixes. The tag handler builds the tag names for
        // every other plan type on its own terms.
        namesByPlanTypeMap.put(mma.getWorkforcePlanType(), "WF");
        namesByPlanTypeMap.put(mma.getCapExPlanType(), "CX");
        namesByPlanTypeMap.put(mma.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mma.getHSFPlanType(), "HSF");
        HspXMLTagHandler consOpTagHandler = new HspXMLTagHandler(
              "Consolidation", true, "", true, true, namesByPlanTypeMap);
        // The plan variable doubles from 1 to 16384, giving 15 single-bit values. The next step
        // reaches 32768, which exceeds 32767 and ends the loop.
        for (int plan = 1; plan <= 32767; plan <<= 1)
        {
            String consOpTagName = consOpTagHandler.getTagName(plan);
            if (PropertiesMap.containsKey(consOpTagName))
            {
                int nCons = xmlToPlan
                      .translConsOp((String) PropertiesMap.get(consOpTagName));
                // translConsOp must return 0 for each consolidation tag present, or the member is
                // rejected.
                if (nCons != 0) // only "+" is valid for
                // shared members
                {
                    throw new IllegalStateException(
                          "Consolidation operator for shared member is not addition.");
                }
            }
        }
    }
}
