/*
 * Records a primary member of a PM dimension together with its secondary dimension, secondary
 * ascendant, allowed secondary relation generations and two enable flags. Unlike the detail
 * classes, these setters write without a read-only check. Cache identity is the primary member id.
 * Two comparisons are offered: propertiesEquivalentTo matches the seven fields only, while equals
 * also demands the same runtime class and that the inherited equals agrees.
 */
package com.brinera.planning.sql;

import com.brinera.planning.PropertiesComparable;

public class HspPMPrimaryMember extends ReadOnlyCachedObject implements PropertiesComparable {

    public HspPMPrimaryMember() {
    }

    /**
     * Sets each field through its setter, in parameter order.
     */
    public HspPMPrimaryMember(int pmDimensionId, int primaryMemberId, int secondaryDimendionId,
                              int secondaryAscendantId, String allowedSecondaryRelGens,
                              boolean autoEnabledByRelGen, boolean enabledForPm) {
        setPMDimId(pmDimensionId);
        setPrimaryMemberId(primaryMemberId);
        setSecondaryDimId(secondaryDimendionId);
        setSecondaryAscendantId(secondaryAscendantId);
        setAllowedSecondaryRelGens(allowedSecondaryRelGens);
        setAutoEnabledByRelGen(autoEnabledByRelGen);
        setEnabledForPm(enabledForPm);
    }

    public int getPMDimId() {
        return this.pmDimId;
    }

    public int getPrimaryMemberId() {
        return this.primaryMemberId;
    }

    public int getSecondaryDimId() {
        return this.secondaryDimId;
    }

    public int getSecondaryAscendantId() {
        return this.secondaryAscendantId;
    }

    public String getAllowedSecondaryRelGens() {
        return this.allowedSecondaryRelGens;
    }

    public boolean isAutoEnabledByRelGen() {
        return this.autoEnabledByRelGen;
    }

    public boolean isEnabledForPm() {
        return this.enabledForPm;
    }

    public void setPMDimId(int pmDimId) {
        this.pmDimId = pmDimId;
    }

    public void setPrimaryMemberId(int primaryMemberId) {
        this.primaryMemberId = primaryMemberId;
    }

    public void setSecondaryDimId(int secondaryDimId) {
        this.secondaryDimId = secondaryDimId;
    }

    public void setSecondaryAscendantId(int secondaryAscendantId) {
        this.secondaryAscendantId = secondaryAscendantId;
    }

    public void setAllowedSecondaryRelGens(String allowedSecondaryRelGens) {
        this.allowedSecondaryRelGens = allowedSecondaryRelGens;
    }

    public void setAutoEnabledByRelGen(boolean autoEnabledByRelGen) {
        this.autoEnabledByRelGen = autoEnabledByRelGen;
    }

    public void setEnabledForPm(boolean enabledForPm) {
        this.enabledForPm = enabledForPm;
    }

    /**
     * No display name; the cache id is the only identifying value.
     */
    public String getName() {
        return null;
    }

    public int getIdForCache() {
        return getPrimaryMemberId();
    }

    /**
     * There is no secondary id, so this is always 0.
     */
    public int getSecId() {
        return 0;
    }

    public int getParentId() {
        return 0;
    }

    /**
     * Writes the field directly, so getIdForCache and getPrimaryMemberId then both return id.
     */
    public void setIdForCache(int id) {
        this.primaryMemberId = id;
    }

    public int pmDimId = 0;
    public int primaryMemberId = 0;
    public int secondaryDimId = 0;
    public int secondaryAscendantId = 0;
    /**
     * Null until set; both comparisons below treat two nulls as equal.
     */
    public String allowedSecondaryRelGens = null;

    public boolean autoEnabledByRelGen = false;
    public boolean enabledForPm = false;

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pmDimid: ").append(getPMDimId()).append(", ");
        sb.append("primaryMemberId: ").append(getPrimaryMemberId()).append(", ");
        sb.append("secondaryDimId: ").append(getSecondaryDimId()).append(", ");
        sb.append("secondaryAsdendantId: ").append(getSecondaryAscendantId()).append(", ");
        // The allowedSecondaryRelGens value is printed under the label "defaultEnabledGens", which
        // matters when searching logs.
        sb.append("defaultEnabledGens: ").append(getAllowedSecondaryRelGens()).append(", ");
        sb.append("autoEnabledByRelGen: ").append(isAutoEnabledByRelGen()).append(", ");
        sb.append("enabledForPM: ").append(isEnabledForPm());
        return (sb.toString());
    }

    /**
     * Casts without a type check, so an argument of another class throws ClassCastException
     * instead of returning false.
     */
    public boolean propertiesEquivalentTo(Object o) {

        if (this == o) return true;
        if (o == null) return false;
        HspPMPrimaryMember that = (HspPMPrimaryMember)o;

        if (autoEnabledByRelGen != that.autoEnabledByRelGen) return false;
        if (enabledForPm != that.enabledForPm) return false;
        if (pmDimId != that.pmDimId) return false;
        if (primaryMemberId != that.primaryMemberId) return false;
        if (secondaryAscendantId != that.secondaryAscendantId) return false;
        if (secondaryDimId != that.secondaryDimId) return false;
        // Null-safe string match: both null counts as equal, one null and one set as different,
        // otherwise String.equals decides.
        if (allowedSecondaryRelGens != null ? !allowedSecondaryRelGens.equals(that.allowedSecondaryRelGens) : that.allowedSecondaryRelGens != null) {
            return false;
        }

        return true;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Fields are compared only after the inherited equals agrees, so two objects with
        // identical fields can still differ here.
        if (!super.equals(o)) return false;

        HspPMPrimaryMember that = (HspPMPrimaryMember)o;

        if (autoEnabledByRelGen != that.autoEnabledByRelGen) return false;
        if (enabledForPm != that.enabledForPm) return false;
        if (pmDimId != that.pmDimId) return false;
        if (primaryMemberId != that.primaryMemberId) return false;
        if (secondaryAscendantId != that.secondaryAscendantId) return false;
        if (secondaryDimId != that.secondaryDimId) return false;
        if (allowedSecondaryRelGens != null ? !allowedSecondaryRelGens.equals(that.allowedSecondaryRelGens) : that.allowedSecondaryRelGens != null) {
            return false;
        }

        return true;
    }
}
