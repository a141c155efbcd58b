/*
 * Holds load statistics for one form grid: form id and name, plan type, option and suppression
 * strings, row and column counts with and without suppression, a pages string, and load time and
 * date. It also carries six label and time pairs. init copies most of these values from an
 * HspADFMassGridStat and sets the object id to the form id. The cache id and name accessors read
 * and write formId and formName, and every setter calls the inherited verifyNotReadOnly before
 * changing a field.
 */
package com.brinera.planning.sql;

import com.brinera.planning.adf.artifact.model.HspADFMassGridStat;

import java.io.Serializable;
import java.sql.Timestamp;

public class HspGridStatistics extends HspObject<HspGridStatistics> implements Serializable{
	
    /**
     * The fixed UID keeps serialized instances readable across rebuilds. Changing it makes
     * previously serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -119376686192071388L;
    
    public int formId;
    public String formName;
    public String planType;
    public String options;
    public String suppression;
    public int numRows;
    public int numCols;
    public int unsuppressedRows;
    public int unsuppressedCols;
    public String pages;
    
    /**
     * Stays 0.0 until init or setLoadTime sets it. loadAt stays null until setLoadDate, because
     * init does not set it.
     */
    public double loadTime = 0.0;
    public Timestamp loadAt;
    
    /**
     * Six string and time slots, each pair with its own getter and a setter guarded like the
     * others. They default to null and 0.0, and init leaves them unchanged.
     */
    public String str1;
    public double time1 = 0.0;
    
    public String str2;
    public double time2 = 0.0;
    
    public String str3;
    public double time3 = 0.0;
    
    public String str4;
    public double time4 = 0.0;
    
    public String str5;
    public double time5 = 0.0;

    public String str6;
    public double time6 = 0.0;

    /**
     * gridStat and its getFormObj() must be non-null. Fields are assigned directly rather than
     * through the setters, so no verifyNotReadOnly check runs here.
     */
    public void init(HspADFMassGridStat gridStat){
	   formId = gridStat.getFormObj().getId();
	   formName = gridStat.getFormName();
	   planType = gridStat.getPlanType();
	   options = gridStat.getOptions();
	   suppression = gridStat.getSuppression();
        
	   numRows = gridStat.getNumRows();
	   numCols = gridStat.getNumCols();
	   unsuppressedRows = gridStat.getUnSuppressedRows();
	   unsuppressedCols = gridStat.getUnSuppressedCols();
	   pages = gridStat.getNumPagesStr();
	  
	   loadTime = gridStat.getLoadTime();   
	   
	   // Keeps the base object id equal to formId, the same value getIdForCache returns.
	   setObjectId(formId);
   }    	
    
    /**
     * The cache id is the form id. setIdForCache goes through setFormId, so it changes only formId
     * and leaves the object id set by init unchanged.
     */
    public int getIdForCache(){
    	return getFormId();
    }
    
    public void setIdForCache(int id){
    	setFormId(id);
    }
    
    /**
     * The generic name accessors map onto formName and keep the same read-only check on writes.
     */
    public String getName(){
    	return getFormName();
    }
    
    public void setName(String value){
    	setFormName(value);
    }
    
    public String getFormName() {
		return formName;
	}

	public void setFormName(String name) {
	   verifyNotReadOnly();
       this.formName = name;
    }    
	
	public String getOptions() {
		return options;
	}

	public void setOptions(String value) {
	   verifyNotReadOnly();
       this.options = value;
    }      
	
	public String getSuppression() {
		return suppression;
	}

	public void setSuppression(String value) {
	   verifyNotReadOnly();
       this.suppression = value;
    }      
	
	/**
	 * Always 0, whatever the field values.
	 */
	public int getParentId(){
		return 0;
	}    
    
	public int getFormId() {
		return formId;
	}

	public void setFormId(int formId) {
	   verifyNotReadOnly();
       this.formId = formId;
    }

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
	   verifyNotReadOnly();
       this.planType = planType;
    }

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int rows) {
	   verifyNotReadOnly();
       this.numRows = rows;
    }

	public int getNumCols() {
		return numCols;
	}

	public void setNumCols(int cols) {
	   verifyNotReadOnly();
       this.numCols = cols;
    }

	public int getUnsuppressedRows() {
		return unsuppressedRows;
	}

	public void setUnsuppressedRows(int rows) {
	   verifyNotReadOnly();
       this.unsuppressedRows = rows;
    }

	public int getUnsuppressedCols() {
		return unsuppressedCols;
	}

	public void setUnsuppressedCols(int cols) {
	   verifyNotReadOnly();
       this.unsuppressedCols = cols;
    }

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
	   verifyNotReadOnly();
       this.pages = pages;
    }

	/**
	 * The primitive field is boxed into a Double on return.
	 */
	public Double getLoadTime() {
		return loadTime;
	}

	/**
	 * The Double is unboxed into the primitive field, so null throws NullPointerException after
	 * verifyNotReadOnly has run.
	 */
	public void setLoadTime(Double time) {
	   verifyNotReadOnly();
       this.loadTime = time;
    }

	/**
	 * The load date accessors read and write the loadAt field.
	 */
	public Timestamp getLoadDate() {
		return loadAt;
	}

	public void setLoadDate(Timestamp date) {
	   verifyNotReadOnly();
       this.loadAt = date;
    }

	/**
	 * @return str1
	 */
	public String getStr1() {
		return str1;
	}

	/**
	 * @param str1 Set str1 to str1
	 */
	public void setStr1(String str1) {
	   verifyNotReadOnly();
	   this.str1 = str1;
	}

	/**
	 * @return time1
	 */
	public double getTime1() {
		return time1;
	}

	/**
	 * @param time1 Set time1 to time1
	 */
	public void setTime1(double time1) {
	   verifyNotReadOnly();
	   this.time1 = time1;
	}

	/**
	 * @return str2
	 */
	public String getStr2() {
		return str2;
	}

	/**
	 * @param str2 Set str2 to str2
	 */
	public void setStr2(String str2) {
	   verifyNotReadOnly();
	   this.str2 = str2;
	}

	/**
	 * @return time2
	 */
	public double getTime2() {
		return time2;
	}

	/**
	 * @param time2 Set time2 to time2
	 */
	public void setTime2(double time2) {
	   verifyNotReadOnly();
	   this.time2 = time2;
	}

	/**
	 * @return str3
	 */
	public String getStr3() {
		return str3;
	}

	/**
	 * @param str3 Set str3 to str3
	 */
	public void setStr3(String str3) {
	   verifyNotReadOnly();
	   this.str3 = str3;
	}

	/**
	 * @return time3
	 */
	public double getTime3() {
		return time3;
	}

	/**
	 * @param time3 Set time3 to time3
	 */
	public void setTime3(double time3) {
	   verifyNotReadOnly();
	   this.time3 = time3;
	}

	/**
	 * @return str4
	 */
	public String getStr4() {
		return str4;
	}

	/**
	 * @param str4 Set str4 to str4
	 */
	public void setStr4(String str4) {
	   verifyNotReadOnly();
	   this.str4 = str4;
	}

	/**
	 * @return time4
	 */
	public double getTime4() {
		return time4;
	}

	/**
	 * @param time4 Set time4 to time4
	 */
	public void setTime4(double time4) {
	   verifyNotReadOnly();
	   this.time4 = time4;
	}

	/**
	 * @return str5
	 */
	public String getStr5() {
		return str5;
	}

	/**
	 * @param str5 Set str5 to str5
	 */
	public void setStr5(String str5) {
	   verifyNotReadOnly();
	   this.str5 = str5;
	}

	/**
	 * @return time5
	 */
	public double getTime5() {
		return time5;
	}

	/**
	 * @param time5 Set time5 to time5
	 */
	public void setTime5(double time5) {
	   verifyNotReadOnly();
	   this.time5 = time5;
	}

	/**
	 * @return str6
	 */
	public String getStr6() {
		return str6;
	}

	/**
	 * @param str6 Set str6 to str6
	 */
	public void setStr6(String str6) {
	   verifyNotReadOnly();
	   this.str6 = str6;
	}

	/**
	 * @return time6
	 */
	public double getTime6() {
		return time6;
	}

	/**
	 * @param time6 Set time6 to time6
	 */
	public void setTime6(double time6) {
	   verifyNotReadOnly();
	   this.time6 = time6;
	}

}
