/*
 * Wraps a planning account for the ADF layer and exposes its fields through view-friendly getters
 * and setters. The 4-4-5 setting becomes a boolean, the source plan type is shown both as a raw id
 * and as a cube name, and the account-type and exchange-rate codes become localized labels from
 * the planning bean's messages. Setters change only the wrapped account object, and save hands
 * persistence to the parent class.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCube;

import java.util.Vector;

public class HspADFAccount extends HspADFMember<HspAccount, HspADFAccount> {


    public HspADFAccount(HspAccount account, HyperionPlanningBean planning) {
        super(account, planning);
    }
    
    @Override
    public void save() throws Exception {
        super.save();
    }
    /**
     * Returns true only when use445 equals one of the three constants checked here; any other
     * value, including kData445DontAdjust, reads as false.
     */
    public boolean getIs445(){
        if(object.getUse445()==HspConstants.kDataUse445 ||
           object.getUse445()==HspConstants.kDataUse454 ||
           object.getUse445() ==HspConstants.kDataUse544){
            return true;
        }else{
           return false; 
        }
    }
    
    /**
     * Turning the flag on copies the application-wide getSupport445 value rather than a fixed
     * constant, so getIs445 reads true afterwards only if that value is one of the three it
     * checks.
     */
    public void setIs445(boolean is445){
        if(is445){
            object.setUse445(planning.getSupport445());
        }else{
            object.setUse445(HspConstants.kData445DontAdjust);
        }
    }

    public int getADFSrcPlanType(){
        return object.getSrcPlanType();
    }
    
    public void setADFSrcPlanType(int srcPlanType){
        object.setSrcPlanType(srcPlanType);
    }

    public String getViewSourcePlanType(){
        // Returns null when no cube matches the source plan type, for example while it is still 0.
        HspCube cube = planning.getCubeByPlanType(getADFSrcPlanType());
        if(cube != null){
            return cube.getName();
        }else
            return null;
    }
   public String getViewAccountType(){
    int i =object.getAccountType();
    HspBaseMsgs hspMsgs = planning.getHspMsgs();
    // Codes 2, 3, 4, 5 and 7 have their own labels; any other code, such as 1 or 6, falls through
    // to the expense label.
    switch(i){
      case 2:
        return hspMsgs.LABEL_DE_AT_REVENUE;
      case 3:
        return hspMsgs.LABEL_DE_AT_ASSET;
      case 4:
        return hspMsgs.LABEL_DE_AT_LIABILITY;
      case 5:
        return hspMsgs.LABEL_DE_AT_EQUITY;
      case 7:
        return hspMsgs.LABEL_DE_AT_SAVED_ASSUMPTION;
      default:
        return hspMsgs.LABEL_DE_AT_EXPENSE;
    }   
  }
      
  /**
   * Keeps the current source plan type if a plan type marked usedIn has that id; otherwise
   * switches to the first used plan type in list order. Example: used ids 1 and 2 with current 4
   * sets 1, while current 2 is left alone; if no plan type is used, the source becomes 0.
   */
  public void setDefaultSourcePlanType(){
      Vector<HspADFPlanType> planTypeLst = this.getPlanTypeLst();
      int currentSrcPlanTypeId = this.getADFSrcPlanType();
      int firstPlanTypeId = 0;
      boolean isSet = false;
      for(HspADFPlanType planType : planTypeLst){
          if(!planType.usedIn)
              continue;
          if(currentSrcPlanTypeId == planType.getPlanTypeId()){
              isSet = true;
              break;
          }else{
              if(firstPlanTypeId == 0){
                  firstPlanTypeId = planType.getPlanTypeId();
              }
          }
      }
      if(!isSet){
          //need to set
          this.setADFSrcPlanType(firstPlanTypeId);
      }
      
  }

  public String getViewFxRateTable(){
    HspAccount account = object;
    HspBaseMsgs hspMsgs = planning.getHspMsgs();
    // Rate codes 1, 2 and 3 map to average, ending and historical; anything else shows the none
    // label.
    switch(account.currencyRate){
    case 1:
        return hspMsgs.LABEL_DE_XRT_AVERAGE;
    case 2:
        return hspMsgs.LABEL_DE_XRT_ENDING;
    case 3:
        return hspMsgs.LABEL_DE_XRT_HISTORICAL;
    default:
        return hspMsgs.LABEL_DE_XRT_NONE;
    }       
  }
}
