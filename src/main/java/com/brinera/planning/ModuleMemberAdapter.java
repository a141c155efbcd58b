/*
 * Member counterpart of ModuleDimensionAdapter. It holds the same four plan type ids and reads or
 * writes an HspMember's consolidation operator for one plan type at a time, through getConsolOp
 * and setConsolOp. A zero id means the module is disabled, as the is...Enabled methods test, and
 * each member method verifies the member is not null first.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/*
 * ModuleMemberAdapter makes it easy to set the member properties for a member based on a planning type.
 */
public class ModuleMemberAdapter
{
    /**
     * These are plan type ids used as keys into the member's per-plan-type consolidation
     * operators, where 0 means disabled.
     */
    private int workforcePlanType = 0;
    private int capExPlanType = 0;
    private int projectPlanType = 0;
    private int HSFPlanType = 0;

    // Create a MemberAdapter to simplify setting of consolidation properties
    public ModuleMemberAdapter(int workforcePlanType, int capExPlanType, int projectPlanType, int HSFPlanType)
    {
        // Stored without validation. For example, (0, 3, 0, 0) leaves only CapEx enabled.
        this.workforcePlanType = workforcePlanType;
        this.capExPlanType = capExPlanType;
        this.projectPlanType = projectPlanType;
        this.HSFPlanType = HSFPlanType;
    }

    public boolean isWorkforceEnabled()
    {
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
     * Returns the operator stored for the workforce plan type. With workforce disabled, the lookup
     * is made for plan type 0.
     */
    public int getConsolOpWorkforce(HspMember member)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        return member.getConsolOp(workforcePlanType);
    }

    public void setConsolOpWorkforce(HspMember member, int consolidationOperator)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        // Sets the operator for this plan type only, leaving the other plan types' operators on
        // the member untouched.
        member.setConsolOp(workforcePlanType, consolidationOperator);
    }

    public int getCapExPlanType()
    {
        return capExPlanType;
    }

    /**
     * Calls the same getConsolOp as the workforce accessor, with capExPlanType as the key.
     */
    public int getConsoleOpCapEx(HspMember member)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        return member.getConsolOp(capExPlanType);
    }

    public void setConsoleOpCapEx(HspMember member, int consolidationOperator)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        member.setConsolOp(capExPlanType, consolidationOperator);
    }

    public int getProjectPlanType()
    {
        return projectPlanType;
    }

    /**
     * Calls getConsolOp with projectPlanType, and no enabled check is made.
     */
    public int getConsoleOpProject(HspMember member)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        return member.getConsolOp(projectPlanType);
    }

    public void setConsoleOpProject(HspMember member, int consolidationOperator)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        member.setConsolOp(projectPlanType, consolidationOperator);
    }

    public int getHSFPlanType()
    {
        return HSFPlanType;
    }

    /**
     * Calls getConsolOp with HSFPlanType, and no enabled check is made.
     */
    public int getConsoleOpHSF(HspMember member)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        return member.getConsolOp(HSFPlanType);
    }

    public void setConsoleOpHSF(HspMember member, int consolidationOperator)
    {
        HspUtils.verifyArgumentNotNull(member, "member");

        member.setConsolOp(HSFPlanType, consolidationOperator);
    }
}
