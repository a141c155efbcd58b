/*
 * Presents a scenario member for display and editing, turning its year, period and exchange-table
 * ids into names through the planning bean. The range getters all go through getScenario, so a
 * shared scenario reports its base member's settings. The beginning-balance and PM accessors read
 * the wrapped member itself.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

public class HspADFScenario extends HspADFMember {
   public HspADFScenario(HspScenario scenario, HyperionPlanningBean planning) {
      super(scenario, planning);
   }
   
   public HspScenario getSourceObject(){
       return (HspScenario)this.object;
   }
   
   /**
    * Gives an empty string when the year id does not resolve to a member; the other range getters
    * use the same fallback.
    */
   public String getStartYear(){
       HspYear year = (HspYear)planning.getDimMember(HspConstants.kDimensionYear, 
                                                      getScenario().getStartYrId());
       if(year != null)
           return year.getName();
       else
           return "";
   }
   
   public String getEndYear(){
       HspYear year = (HspYear)planning.getDimMember(HspConstants.kDimensionYear, 
                                                      getScenario().getEndYrId());
       if(year != null)
           return year.getName();
       else
           return "";
   }
   
   /**
    * A shared member is replaced by the scenario found under its base member id; any other
    * scenario is returned as it is.
    */
   private HspScenario getScenario(){
       HspScenario scenario = getSourceObject();
       if(getSourceObject().isSharedMember()){
           scenario = (HspScenario)planning.getDimMember(HspConstants.kDimensionScenario, 
                                                         scenario.getBaseMemberId());
       }
       return scenario;
   }
   
   public String getStartPeriod(){
       HspTimePeriod tp = (HspTimePeriod)planning.getDimMember(HspConstants.kDimensionTimePeriod, 
                                                             getScenario().getStartTpId());
       if(tp != null)
           return tp.getName();
       else
           return "";
   }
   
   public String getEndPeriod(){
       HspTimePeriod tp = (HspTimePeriod)planning.getDimMember(HspConstants.kDimensionTimePeriod, 
                                                             getScenario().getEndTpId());
       if(tp != null)
           return tp.getName();
       else
           return "";
   }
   
   public String getExchangeTable(){
       HspFXTableInfo fxTable = planning.GetHspFXTableInfo(getScenario().getFxTbl());
       if(fxTable != null)
           return fxTable.getName();
       else
           return "";
   }
   
   /**
    * Stores true as 1 and false as -1; getUseBegBal reads the value back as a boolean.
    */
   public void setIncludeBegBalance(boolean includeBegBalance){
       ((HspScenario)this.object).setUseBegBal(includeBegBalance ? 1 : -1);
   }
   
   public boolean isIncludeBegBalance(){
       return ((HspScenario)this.object).getUseBegBal();
   }
   
   /**
    * Returns the localized yes label when enabled for PM, and null rather than a no label
    * otherwise.
    */
   public String getViewEnabledForPM() {
     if (((HspScenario)this.object).isEnabledForPM())
       return planning.getHspMsgs().LABEL_YES;
     return null;
  }
   @Override
   public String getDisplayName(){
       return super.getDisplayName();
   }
}
