/*
 * Binds four plan type ids, for workforce, CapEx, project and HSF. Each get or set of density,
 * position or enum order is forwarded to the HspDimension call for the matching plan type. A plan
 * type of 0 marks that module as disabled, which the is...Enabled checks test. The accessors
 * themselves do not check it and forward 0 unchanged. Every dimension method verifies the
 * dimension is not null before it is used, and the adapter keeps no state beyond the four ids,
 * fixed at construction.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDimension;

/*
 * ModuleDimensionAdapter makes it easy to set the dimension properties for a Dimension based on a planning type.
 */
public class ModuleDimensionAdapter
{
    /**
     * Each id is the plan type key passed to HspDimension's per-plan-type getters and setters,
     * where 0 means the module is off. The constructor always overwrites the initial 0.
     */
    private int workforcePlanType = 0;
    private int capExPlanType = 0;
    private int projectPlanType = 0;
    private int HSFPlanType = 0;

    // Create a DimensionAdapter to simplify setting of dimension properties
    public ModuleDimensionAdapter(int workforcePlanType, int capExPlanType, int projectPlanType, int HSFPlanType)
    {
        this.workforcePlanType = workforcePlanType;
        this.capExPlanType = capExPlanType;
        this.projectPlanType = projectPlanType;
        this.HSFPlanType = HSFPlanType;
    }

    public boolean isWorkforceEnabled()
    {
        // Any nonzero id counts as enabled, so negative values do as well.
        return workforcePlanType != 0;
    }

    public boolean isCapExEnabled()
    {
        return capExPlanType != 0;
    }

    public boolean isProjectEnabled()
    {
        return projectPlanType != 0;
    }

    public boolean isHSFEnabled()
    {
        return HSFPlanType != 0;
    }

    public int getWorkforcePlanType()
    {
        return workforcePlanType;
    }

    /**
     * Reads the density that the dimension holds for the workforce plan type. With workforce
     * disabled, this lookup asks for plan type 0.
     */
    public int getDensityWorkforce(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getDensity(workforcePlanType);
    }

    /**
     * Writes straight to the dimension object. The density value is not checked here.
     */
    public void setDensityWorkforce(HspDimension dimension, int density)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setDensity(workforcePlanType, density);
    }

    /**
     * Position is stored per plan type on the dimension, so each module can order the same
     * dimension differently.
     */
    public int getPositionWorkforce(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getPosition(workforcePlanType);
    }

    public void setPositionWorkforce(HspDimension dimension, int position)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setPosition(workforcePlanType, position);
    }

    /**
     * Enum order is also per plan type. It is read with the workforce id, with no check that the
     * module is enabled.
     */
    public int getEnumOrderWorkforce(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getEnumOrder(workforcePlanType);
    }

    public void setEnumOrderWorkforce(HspDimension dimension, int enumOrder)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setEnumOrder(workforcePlanType, enumOrder);
    }

    /**
     * The CapEx accessors below follow the workforce pattern, keyed by capExPlanType instead.
     */
    public int getCapExPlanType()
    {
        return capExPlanType;
    }

    /**
     * If CapEx is disabled, this asks the dimension for plan type 0, the same lookup as any other
     * disabled module.
     */
    public int getDensityCapEx(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getDensity(capExPlanType);
    }

    public void setDensityCapEx(HspDimension dimension, int density)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setDensity(capExPlanType, density);
    }

    public int getPositionCapEx(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getPosition(capExPlanType);
    }

    public void setPositionCapEx(HspDimension dimension, int position)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setPosition(capExPlanType, position);
    }

    public int getEnumOrderCapEx(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getEnumOrder(capExPlanType);
    }

    public void setEnumOrderCapEx(HspDimension dimension, int enumOrder)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setEnumOrder(capExPlanType, enumOrder);
    }

    /**
     * The project accessors below follow the same pattern, keyed by projectPlanType.
     */
    public int getProjectPlanType()
    {
        return projectPlanType;
    }

    public int getDensityProject(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getDensity(projectPlanType);
    }

    public void setDensityProject(HspDimension dimension, int density)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setDensity(projectPlanType, density);
    }

    public int getPositionProject(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getPosition(projectPlanType);
    }

    public void setPositionProject(HspDimension dimension, int position)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setPosition(projectPlanType, position);
    }

    public int getEnumOrderProject(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getEnumOrder(projectPlanType);
    }

    public void setEnumOrderProject(HspDimension dimension, int enumOrder)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setEnumOrder(projectPlanType, enumOrder);
    }

    /**
     * The HSF accessors below follow the same pattern, keyed by HSFPlanType.
     */
    public int getHSFPlanType()
    {
        return HSFPlanType;
    }

    public int getDensityHSF(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getDensity(HSFPlanType);
    }

    public void setDensityHSF(HspDimension dimension, int density)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setDensity(HSFPlanType, density);
    }

    public int getPositionHSF(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getPosition(HSFPlanType);
    }

    public void setPositionHSF(HspDimension dimension, int position)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setPosition(HSFPlanType, position);
    }

    public int getEnumOrderHSF(HspDimension dimension)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        return dimension.getEnumOrder(HSFPlanType);
    }

    public void setEnumOrderHSF(HspDimension dimension, int enumOrder)
    {
        HspUtils.verifyArgumentNotNull(dimension, "dimension");

        dimension.setEnumOrder(HSFPlanType, enumOrder);
    }
}
