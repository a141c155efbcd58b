/*
 * Binds a PM dimension id to a scenario id, version id and dp member id. The dimension id is the
 * cache id; setters write without a read-only check. toString lists all four values.
 */
package com.brinera.planning.sql;

/**
 * Holds the scenario, version and dp member id bound to a PM dimension id.
 */
public class HspPMSVDimBinding extends ReadOnlyCachedObject {
    public HspPMSVDimBinding() {
    }

    /**
     * The last argument lands in dpMemberId, despite its name.
     */
    public HspPMSVDimBinding(int PMDimensionId, int scenarioId, int versionId, int dpDimId) {
        setPMDimId(PMDimensionId);
        setScenarioId(scenarioId);
        setVersionId(versionId);
        setDpMemberId(dpDimId);
    }


    public int getPMDimId() {
        return this.pmDimId;
    }

    public int getScenarioId() {
        return this.scenarioId;
    }

    public int getVersionId() {
        return this.versionId;
    }

    public void setPMDimId(int pmDimId) {
        this.pmDimId = pmDimId;
    }

    public void setScenarioId(int scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return null;
    }

    public int getIdForCache() {
        return pmDimId;
    }

    public int getSecId() {
        return 0;
    }

    public int getParentId() {
        return 0;
    }

    /**
     * Same field as setPMDimId, so the two stay in step.
     */
    public void setIdForCache(int id) {
        this.pmDimId = id;
    }

    public int pmDimId = 0;
    public int scenarioId = 0;
    public int versionId = 0;
    /**
     * Left at 0 unless set; no other method here reads it besides getDpMemberId and toString.
     */
    public int dpMemberId = 0;

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pmDimid: ");
        sb.append(getPMDimId());
        sb.append(", ");
        sb.append("scenarioId: ");
        sb.append(getScenarioId());
        sb.append(", ");
        sb.append("versionId: ");
        sb.append(getVersionId());
        sb.append(", ");
        // dpMemberId is printed under the label "dpDimId".
        sb.append("dpDimId: ");
        sb.append(getDpMemberId());
        return (sb.toString());
    }

    public void setDpMemberId(int dpMemberId) {
        this.dpMemberId = dpMemberId;
    }

    public int getDpMemberId() {
        return dpMemberId;
    }
}
