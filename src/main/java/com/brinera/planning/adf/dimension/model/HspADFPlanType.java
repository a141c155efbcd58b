/*
 * Joins a member with one cube to present a single plan type row. Its id, name and type read and
 * write the cube, and its consoleOp reads and writes the member's value for this plan type. Two
 * flags track whether the member is used in the plan type and whether the row may be changed. Both
 * flags are computed in the constructor from used-in bitmasks and then change only through their
 * setters, so later changes to the member's mask are not reflected.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;

public class HspADFPlanType {
   int consoleOp;
   boolean usedIn;
   boolean enableFlag;
   int cubeType;
   private HspMember member;
   private HspCube cube;

   public HspADFPlanType(HspMember member, HspCube cube, HyperionPlanningBean planning) {
      this.member = member;
      this.cube = cube;
      // A plan type is enabled when its bit is set in the reference mask. With mask 3 and plan
      // type 2, 3 & 2 = 2, so it is enabled; with plan type 4 the result is 0, so it is disabled.
      enableFlag = (getUsedInForEnableDisablePlanType(planning) & getPlanTypeId()) == getPlanTypeId();
      // The used flag comes from the member's own mask, not from the reference mask.
      usedIn = (member.getUsedIn() & getPlanTypeId()) == getPlanTypeId();

   }

   public void setPlanTypeId(int planTypeId) {
      cube.setPlanType(planTypeId);
   }

   public int getPlanTypeId() {
      return cube.getPlanType();
   }

   public String getPlanTypeIdStr() {
      return getPlanTypeId() + "";
   }

   public void setPlanTypeName(String planTypeName) {
      cube.setPlanTypeName(planTypeName);
   }

   public String getPlanTypeName() {
      return cube.getPlanTypeName();
   }

   /**
    * Updates both the cached field and the member's value for this plan type.
    */
   public void setConsoleOp(int consoleOp) {
      this.consoleOp = consoleOp;
      member.setConsolOp(getPlanTypeId(), consoleOp);
   }

   public int getConsoleOp() {
      // Always re-read from the member, so the cached field only mirrors the last read or write.
      consoleOp = member.getConsolOp(getPlanTypeId());
      return consoleOp;
   }

   /**
    * Marking a plan type as used also enables it; clearing the flag leaves enablement unchanged.
    */
   public void setUsedIn(boolean usedIn) {
      this.usedIn = usedIn;
      if (usedIn) {
         setEnableFlag(true);
      }
   }

   public boolean isUsedIn() {
      return usedIn;
   }
   public boolean getUsedIn() {
      return isUsedIn();
   }

   public void setEnableFlag(boolean enableFlag) {
      this.enableFlag = enableFlag;
   }

   public boolean isEnableFlag() {
      return enableFlag;
   }
   public boolean getEnableFlag() {
      return isEnableFlag();
   }

   public void setCubeType(int cubeType) {
      cube.setType(cubeType);
   }

   public int getCubeType() {
      return cube.getType();
   }

   /**
    * An existing member (id not -1) takes its parent's mask, so it can only be enabled where the
    * parent is used. A member with id -1 uses its own mask. A missing parent yields 0, which
    * disables every plan type.
    */
   private int getUsedInForEnableDisablePlanType(HyperionPlanningBean planning) {
      int usedInForEnableDisablePlanType = 0;
      if (member.getId() != -1) {
         HspMember parent =
            planning.getDimMember(member.getDimId(), member.getParentId());
         if (parent != null) {
            usedInForEnableDisablePlanType = parent.getUsedIn();
         }
      } else {
         usedInForEnableDisablePlanType = member.getUsedIn();
      }
      return usedInForEnableDisablePlanType;
   }

   public HspCube getCube() {
      return cube;
   }

}
