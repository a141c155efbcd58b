/*
 * Wraps a planning-unit record for the ADF layer, passing its entity name straight through and
 * resolving its scenario, version and decision-package member names through the planning bean.
 * Each name is looked up on first request and cached in its field. A lookup that finds no member
 * leaves the field null, so the next call tries again. The static toADF overloads convert one
 * record or a whole list, and a null input gives a null result.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;

import java.util.ArrayList;
import java.util.List;

public class HspADFPlanningUnit extends HspADFObject {
    
    public HspADFPlanningUnit(HspPlanningUnit planningUnit, HyperionPlanningBean planning) {
        super(planningUnit, planning);
    }
    
    public HspPlanningUnit getSource() {
        // The wrapped object is stored by the superclass constructor; the cast holds because the
        // only constructor takes an HspPlanningUnit.
        return (HspPlanningUnit)object;
    }
    
    public String getEntityName() {
        return getSource().getEntityName();
    }
    
    private String scenarioName;
    public String getScenarioName() {
        if (scenarioName==null) {
            // 31 is the scenario dimension id
            HspMember mem = planning.getDimMember(HspConstants.kDimensionScenario, getSource().getScenarioId());
            if (mem!=null) scenarioName = mem.getName();
        }
        return scenarioName;
    }
    
    private String versionName;
    public String getVersionName() {
        if (versionName==null) {
            // 35 is the version dimension id
            HspMember mem = planning.getDimMember(HspConstants.kDimensionVersion, getSource().getVersionId());
            if (mem!=null) versionName = mem.getName();
        }
        return versionName;
    }
    
    private String decisionPackageName;
    public String getDecisionPackageName() {
        if (decisionPackageName==null) {
            // Unlike scenario and version, the decision-package member is found by scenario id,
            // version id and member id together.
            HspMember mem = planning.getDPMember(getSource().getScenarioId(), getSource().getVersionId(), getSource().getDpMemberId());
            if (mem!=null) decisionPackageName = mem.getName();
        }
        return decisionPackageName;
    }
    
    public static HspADFPlanningUnit toADF(HyperionPlanningBean planning, HspPlanningUnit planningUnit) {
        // A null record gives null rather than a wrapper around null.
        if (planningUnit == null) {
            return null;
        }
        return new HspADFPlanningUnit(planningUnit, planning);
    }
    
    public static List<HspADFPlanningUnit> toADF(HyperionPlanningBean planning, List<HspPlanningUnit> planningUnits) {
        if (planningUnits == null) {
            return null;
        }
        // The result has the input's size and order; any null element becomes a null entry,
        // because the single-record toADF returns null for it.
        List<HspADFPlanningUnit> adfObjects = new ArrayList<HspADFPlanningUnit>(planningUnits.size());
        for (HspPlanningUnit planningUnit : planningUnits) {
            adfObjects.add(HspADFPlanningUnit.toADF(planning, planningUnit));
        }
        return adfObjects;
    }
}
