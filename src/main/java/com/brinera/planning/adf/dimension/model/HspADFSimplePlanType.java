/*
 * Holds a plan type id and name pair with no link to any cube or member; both are set by the
 * constructor and can be replaced by setters.
 */
package com.brinera.planning.adf.dimension.model;

public class HspADFSimplePlanType {

   private int planTypeId;
   private String planTypeName = null;

   public HspADFSimplePlanType(int id, String name) {
      planTypeId = id;
      planTypeName = name;
   }

   public void setPlanTypeId(int planTypeId) {
      this.planTypeId = planTypeId;
   }

   public int getPlanTypeId() {
      return planTypeId;
   }

   public void setPlanTypeName(String planTypeName) {
      this.planTypeName = planTypeName;
   }

   public String getPlanTypeName() {
      return planTypeName;
   }
}
