/*
 * Holds one substitution or session variable being edited, keeping the values it was built with
 * beside the current ones, so callers can tell what changed and roll back. Setters mark the object
 * dirty, the change checks compare current values with the originals, and resetValue restores the
 * originals. The original name, value and plan type never change after construction. The id is
 * built once in the constructor, so later edits to name or plan type do not alter it unless setId
 * is called.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;

/** Wrapper class used to display/edit substitution/session variables in the ui.*/
public class HspADFSubVar {

    //***** constructors *****//

    /**
     * Construct new instance for a sub/session variable.
     * @param planning the {@link HyperionPlanningBean}
     * @param name the name of the sub var
     * @param value the value of the sub var
     * @param planType the plan type of the sub var
     * @param global true if global else false
     */
    public HspADFSubVar(HyperionPlanningBean planning, String name, String value, int planType, boolean global) {
        this.planning = planning;
        this.name = name;
        this.oldName = name;
        this.value = value;
        this.oldValue = value;
        this.planType = planType;
        this.oldPlanType = planType;
        this.global = global;
        // This must run after planning, planType and global are assigned, since the getters it
        // uses read them; it also fills the cached application and planTypeName fields.
        generateId();
    }

    /** generate an ID for this new instance.*/
    private void generateId() {
        // Plain concatenation with no separator: for a non-global variable with plan type 0, this
        // is the current application, then the all-plan-types label, then the name.
        idStr = getApplication() + getPlanTypeName() + getName();
    }

    //***** properties *****//

    private String idStr;
    public void setId(String data) {
        idStr = data;
    }
    public String getId() {
        return idStr;
    }

    private String name;
    public void setName(String data) {
        dirty = true;
        name = data;
    }
    public String getName() {
        return name;
    }

    private String oldName;
    public String getOldName() {
        return oldName;
    }

    private String value;
    public void setValue(String data) {
        dirty = true;
        value = data;
    }
    public String getValue() {
        return value;
    }

    private String oldValue;
    public String getOldValue() {
        return oldValue;
    }

    // plan type 0 means all plan types
    private int planType = 0;
    public void setPlanType(int data) {
        dirty = true;
        planType = data;
        // Clears the cached label so getPlanTypeName looks it up again for the new plan type.
        planTypeName = null;
    }
    public int getPlanType() {
        return planType;
    }

    /**
     * The initializer copies the field default of 0; the constructor then overwrites it with the
     * argument.
     */
    private int oldPlanType = planType;
    public int getOldPlanType() {
        return oldPlanType;
    }

    private String planTypeName;
    public String getPlanTypeName() {
        if (planTypeName==null) {
            if (planType == 0) {
                planTypeName = planning.getHspMsgs().getResource("LABEL_ALL_PT");
            }
            else planTypeName = planning.getCubeByPlanType(planType).getPlanTypeName();
        }
        return planTypeName;
    }

    private String application;
    public String getApplication() {
        if (application==null) {
            // There is no setter for global, so once cached this label stays valid.
            if (global) {
                application =  planning.getHspMsgs().getResource("LABEL_ALL_APPLICATIONS");
            }
            else application = planning.getCurrentApplication();
        }
        return application;
    }

    private boolean global;
    public boolean getGlobal() {
        return isGlobal();
    }
    /** @return true if global else false */
    public boolean isGlobal() {
        return global;
    }

    
    private HyperionPlanningBean planning;

    private boolean dirty;
    public boolean getDirty() {
        return isDirty();
    }
    public boolean isDirty() {
        return dirty;
    }

    //***** utility methods for checking/reseting values *****//

    public boolean isNameChanged() {
        // A null current name counts as unchanged: old "A" and current "B" gives true, while a
        // current null gives false.
        return name!=null && !name.equals(oldName);
    }

    public boolean isValueChanged() {
        return value!=null && !value.equals(oldValue);
    }

    public boolean isPlanTypeChanged() {
        return planType!=oldPlanType;
    }

    public boolean isNew() {
        // True only for an instance built with a null name, a null value and plan type 0; later
        // setter calls cannot change this.
        return (oldName == null) && (oldPlanType == 0) && (oldValue==null);
    }

    public void resetValue() {
        // The id, the application and the global flag are left as they are.
        name = oldName;
        value = oldValue;
        planType = oldPlanType;
        planTypeName = null;
        dirty = false;
    }

    public boolean getValidForAllApps() {
        return isGlobal();
    }

    public boolean getValidForAllPlanTypes() {
        return planType == 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("Common").append(":").append("\n").append("\t");
        sb.append("ID:").append(idStr).append(", ");
        // Cached fields are printed directly rather than through the getters, so after setPlanType
        // the plan type name shows null until getPlanTypeName is called again.
        sb.append("Application:").append(application).append(", ");
        sb.append("PlanTypeName:").append(planTypeName).append(", ");
        sb.append("global:").append(global).append(", ");
        sb.append("dirty:").append(dirty);
        sb.append("\n").append("Current Value").append(":").append("\n").append("\t");
        sb.append("PlanType:").append(planType).append(", ");
        sb.append("Name:").append(name).append(", ");
        sb.append("Value:").append(value);
        sb.append("\n").append("Old Value").append(":").append("\n").append("\t");
        sb.append("PlanType:").append(oldPlanType).append(", ");
        sb.append("Name:").append(oldName).append(", ");
        sb.append("Value:").append(oldValue).append("\n");
        return sb.toString();
    }
}
