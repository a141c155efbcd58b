/*
 * Mutable holder for one exchange-rate entry: scenario, rate table, source and target currency
 * ids, year and period ids, average and ending rates, historical and beginning-balance rates, and
 * a method code. Every field is public, so scenarioId, method, historicalRate and begbalanceRate,
 * which have getters but no setters, can be set only by assigning the field directly.
 */
package com.brinera.planning;

public class HspFxRefresh {
    
    public int scenarioId;
    public int fxTbl;
    public int fromCur;
    public int toCur;
    public int yearId;
    public int tpId;
    public double avgVal;
    public double endVal;
    public double historicalRate;
    public double begbalanceRate;
    public int method;
    
    public int getScenarioId(){
        return scenarioId;
    }
    
    /**
     * getTblId and setTblId read and write the fxTbl field.
     */
    public int getTblId(){
        return fxTbl;
    }
    
    public int getMethod(){
        return method;
    }
    
    public double getHistVal(){
        return historicalRate;
    }
    
    public double getBegBal(){
        return begbalanceRate;
    }
    
    public int getFromCur(){
        return fromCur;
    }
    
    public int getToCur(){
        return toCur;
    }
    
    public int getYearId(){
        return yearId;
    }
    
    public int getTpId(){
        return tpId;
    }
    
    /**
     * getAvg, getEnd and their setters map to avgVal and endVal.
     */
    public double getAvg(){
        return avgVal;
    }
    
    public double getEnd(){
        return endVal;
    }
    
    public void setTblId(int tbId){
        fxTbl = tbId;
    }
    
    public void setFromCur(int fCur){
        fromCur = fCur;
    }
    
    public void setToCur(int tCur){
        toCur = tCur;
    }
    
    public void setYearId(int yId){
        yearId = yId;
    }
    
    public void setTpId(int tId){
        tpId = tId;
    }
    
    public void setAvg(double avg){
        avgVal = avg;
    }
    
    public void setEnd(double end){
        endVal = end;
    }
}
