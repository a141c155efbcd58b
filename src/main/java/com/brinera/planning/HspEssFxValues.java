/*
 * Stores exchange rates in two maps and answers rate lookups from them: average and ending rates
 * go into aeMap, historical and beginning-balance rates into HistBal. Callers fill the maps
 * through addFxMap and must set baseCur and begBalName before calling getRateValue, which compares
 * against both. Scenario names are kept apart, in the order added.
 */
package com.brinera.planning;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class HspEssFxValues {
    public String begBalName = null, baseCur = null; 
    String keytype=null, key=null;
    double val=0;
    HashMap aeMap, HistBal;
    Vector sceNames;
    public  HspEssFxValues(){
      aeMap = new HashMap();
      HistBal = new HashMap();
      sceNames = new Vector();
    }
    
    /**
     * AvgEnd entries overwrite any earlier value for the same key. HistBal entries keep the first
     * value, since a key is skipped when it equals the trimmed form of any stored key. Any other
     * type string is ignored.
     */
    public void addFxMap(String type, String fxKey, double fxVal){
      Double FxVal = new Double(fxVal);
      boolean keyFound = false;
      if (type.equals("AvgEnd")){
        aeMap.put(fxKey,FxVal);
      }
      else if (type.equals("HistBal")){
          if(HistBal.size() == 0){
              HistBal.put(fxKey,FxVal);
          }
          else{
              Iterator it = HistBal.keySet().iterator();
              while(it.hasNext()){
                String hkey = (String) it.next();
                if (fxKey.equals(hkey.trim()))
                    keyFound = true;
              }
              if (keyFound == false)
                  HistBal.put(fxKey,FxVal);
          }
          
      }
    }
    
    //If not found return -1
    public double getRateValue(String sceName, String frmCur, String yrName, String tpName, String rateType) {
           String fxKey=null;
           String lsce=sceName.trim(),lfcur =frmCur.trim(), lyr=yrName.trim(), ltp= tpName.trim(), lrtype=rateType.trim();
           double retVal=-1;
           
           // A rate from the base currency to itself is always 1, whatever the scenario or period.
           if(baseCur.equals(frmCur.trim()))return retVal = 1;
           if(tpName.equals(begBalName) && rateType.equals(HspSetupConsts.RateType_H)){
               // The separator is the two characters backslash and n, not a newline, so keys
               // stored through addFxMap must use the same text; these HistBal keys use the
               // untrimmed arguments.
               fxKey = sceName + "\\n" + frmCur + "\\n" + rateType;
               Object hashValue = HistBal.get(fxKey);
               if(hashValue!= null && ((Double)hashValue).doubleValue()>0)  retVal = (Double) hashValue;
           }
           else if(tpName.equals(begBalName) && (!(rateType.equals(HspSetupConsts.RateType_H)))){
               fxKey = sceName + "\\n" + frmCur + "\\n" + tpName;
               Object hashValue = HistBal.get(fxKey);
               if(hashValue != null && ((Double)hashValue).doubleValue()>0)  retVal = (Double) hashValue;
           }
           else{
               if(rateType.equals(HspSetupConsts.RateType_H))
               {
                   fxKey = sceName + "\\n" + frmCur + "\\n" + rateType;
                   Object hashValue = HistBal.get(fxKey);
                   if(hashValue!= null) retVal = (Double) hashValue;
               }
               else {
                   if (rateType.equals(HspSetupConsts.RateType_A) || rateType.equals(HspSetupConsts.RateType_E)){
                       // Only this branch builds its key from trimmed parts and adds year and
                       // period: scenario, currency, year, period and rate type joined by the
                       // separator.
                       fxKey = lsce + "\\n" + lfcur + "\\n"+ lyr + "\\n" + ltp + "\\n"+ lrtype;
                   }
                   Object hashValue = aeMap.get(fxKey);
                   if(hashValue != null) retVal = ((Double) aeMap.get(fxKey)).doubleValue();
               }
             
           }
          
          // A stored zero is reported as not found, the same as a missing key.
          if(retVal == 0)
              retVal = -1;
          return retVal;
    }
    
    public void addScenarios(String scenario){
      sceNames.addElement(scenario);
    }
    public String [] getScenarios(){
        String st[] = new String[sceNames.size()];
        sceNames.copyInto(st);
        return st;
    }
    public HashMap getHistBal(){
      return HistBal;
    }
    public HashMap getAvgEnd(){
      return aeMap;
    }
}
