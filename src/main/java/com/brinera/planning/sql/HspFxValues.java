package com.brinera.planning.sql;

import java.text.NumberFormat;

/**
 * Class to hold a set of FX rate values
 */
public class HspFxValues {
	public int tblId;	
	public int fromCur;
	public int toCur;
	public int yearId;
	public int tpId;
	public double avgVal;
	public double endVal;
	
	/**
	 * Both display methods share this NumberFormat, and NumberFormat is not thread-safe, so those
	 * methods are synchronized on this instance.
	 */
	NumberFormat nf = NumberFormat.getInstance();
	
    public void setTblId(int tId){
    	tblId = tId;
    }
    
    public int getTblId(){
    	return tblId;
    }	
	
    public void setFromCur(int fCur){
    	fromCur = fCur;
    }
    
    public int getFromCur(){
    	return fromCur;
    }    
    
    public void setToCur(int tCur){
    	toCur = tCur;
    }
    
    public int getToCur(){
    	return toCur;
    }  
    
    public void setYearId(int yId){
    	yearId = yId;
    }
    
    public int getYearId(){
    	return yearId;
    }
    
    public void setTpId(int tId){
    	tpId = tId;
    }
    
    public int getTpId(){
    	return tpId;
    }
    
    public void setAvg(double avg){
    	avgVal = avg;
    }
    
    public double getAvg(){
    	return avgVal;
    }
    
    public void setEnd(double end){
    	endVal = end;
    }
    
    public double getEnd(){
    	return endVal;
    }			    
		  
	/**
	 * Helper method to display the average value in human formatted style
	 * 
	 * @return human formatted string of the fx average value
	 */
    public synchronized String getDisplayAvgValue(){
	    // No grouping and up to 16 fraction digits keep the full rate readable without separators,
	    // e.g. 1234.5 shows as "1234.5". The decimal separator still follows the default locale.
	    nf.setGroupingUsed(false);
	    nf.setMaximumFractionDigits(16);
	    return nf.format(avgVal);   	
    }
    
	/**
	 * Helper method to display the end value in human formatted style
	 * 
	 * @return human formatted string of the fx end value
	 */    
    public synchronized String getDisplayEndValue(){
	    nf.setGroupingUsed(false);
	    nf.setMaximumFractionDigits(16);
	    return nf.format(endVal);
    }
        
    /**
     * This calls the synchronized display methods, so it takes this object's lock.
     */
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("tableId ");
    	sb.append(getTblId());
    	sb.append(", fromCurId ");
    	sb.append(getFromCur());
    	sb.append(", toCurId ");
    	sb.append(getToCur());
    	sb.append(", yearId ");
    	sb.append(getYearId());
    	sb.append(", tpId ");
    	sb.append(getTpId());
    	sb.append(", avg val ");
    	sb.append(getDisplayAvgValue());
    	sb.append(", endVal ");
    	sb.append(getDisplayEndValue());
    	
    	return sb.toString();
    }         
}
