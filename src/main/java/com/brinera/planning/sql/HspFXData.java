package com.brinera.planning.sql;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * One from/to currency rate pair with its historical and beginning-balance rates. HspFXRecords
 * keys these by the two currency ids only, so entries that differ only in type, method or periods
 * replace each other there.
 */
public class HspFXData<T extends HspFXData> extends HspObject<T> implements CachedObject<T> {
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.CachedObject#getIdForCache()
	 */
	@Override
	public int getIdForCache() {
		// Every instance reports cache id -1, parent id -1 and an empty name; setIdForCache
		// ignores its argument.
		return -1;
	}

	@Override
	public void setIdForCache(int id) {
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.HspObject#getName()
	 */
	@Override
	public String getName() {
		return "";
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.HspObject#getKey()
	 */
	@Override
	public String getKey() {
		// The key follows the name, so it is the same for every instance.
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.HspObject#getParentId()
	 */
	@Override
	public int getParentId() {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.HspObject#getSignificantVal()
	 */
	@Override
	public int getSignificantVal() {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.objects.Tree#addChild(com.brinera.planning.objects.Tree)
	 */
	@Override
	public void addChild(T child) {
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.objects.Tree#getChildren()
	 */
	@Override
	public Vector<T> getChildren() {
		// Never has children: addChild discards its argument, and this returns a new empty vector
		// on each call.
		return new Vector<T>();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.objects.Tree#setParent(com.brinera.planning.objects.Tree)
	 */
	@Override
	public void setParent(T parent) {
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.objects.Tree#getParent()
	 */
	@Override
	public T getParent() {
		return (T) this.cloneForUpdate();
	}

    /**
	 * @return fxTblId
	 */
	public int getFxTblId(){
	    return this.fxTblId;
	}

	/**
	 * @param tblId: new fxtblid value
	 */
	public void setFxTblId(int tblId){
	    this.fxTblId = tblId;        
	}
	
    /**
	 * @return sol_fxCurrency1
	 */
	public int getFromCur(){
	    return this.fromCur;
	}

	/**
	 * @param fCur: new sol_fxCurrency1 value
	 */
	public void setFromCur(int fCur){
	    this.fromCur = fCur;        
	}

    /**
	 * @return sol_fxCurrency2
	 */
	public int getToCur(){
	    return this.toCur;
	}

	/**
	 * @param tCur: new sol_fxCurrency2 value
	 */
	public void setToCur(int tCur){
	    this.toCur = tCur;        
	}

    /**
	 * @return sol_fxType
	 */
	public int getType(){
	    return this.type;
	}

	/**
	 * @param type: new sol_fxType value
	 */
	public void setType(int type){
	    this.type = type;        
	}

	 //sol_fxMethod
    /**
	 * @return sol_fxMethod
	 */
	public int getMethod(){
	    return this.method;
	}

	/**
	 * @param method: new sol_fxMethod value
	 */
	public void setMethod(int method){
	    this.method = method;        
	}

	 //	Periodkeys
    /**
	 * @return tpStart
	 */
	public int getTPStart(){
	    return this.tpStart;
	}

	/**
	 * @param tS: new tpStart value
	 */
	public void setTPStart(int tS){
	    this.tpStart = tS;        
	}
	
    /**
	 * @return tpEnd
	 */
	public int getTPEnd(){
	    return this.tpEnd;
	}

	/**
	 * @param tE: new tpEnd value
	 */
	public void setTPEnd(int tE){
	    this.tpEnd = tE;        
	}
	
//	Rate
    /**
	 * @return historicalRate
	 */
	public double gethistoricalRate(){
	    return this.historicalRate;
	}

	/**
	 * @param hR: new historicalRate
	 */
	public void setHistoricalRate(double hR){
	    this.historicalRate = hR;        
	}
	
    /**
	 * @return begbalanceRate
	 */
	public double getBegBalanceRate(){
	    return this.begbalanceRate;
	}

	/**
	 * @param bB: new begbalanceRate
	 */
	public void setBegBalanceRate(double bB){
	    this.begbalanceRate = bB;        
	}
	
    /**
     * One formatter per instance, using the default locale. NumberFormat is not thread-safe, so
     * both display methods synchronize on this.
     */
    NumberFormat nf = NumberFormat.getInstance();
	
	/**
	 * With grouping off and at most 6 fraction digits, 1234.5678901 shows as 1234.56789 (the
	 * rounded trailing zero is dropped) and the unset -1.0 shows as -1, in a locale using '.'.
	 */
	public synchronized String getDisplayHistoricalRateValue() {
		   String resultText = "";

		   nf.setGroupingUsed(false);
		   nf.setMaximumFractionDigits(6); //set default to be 6 
		    
		   resultText = nf.format(this.historicalRate);
		   return resultText;
	  }
	
	public synchronized String getDisplaybegBalanceRateValue() {
		   String resultText = "";

		   nf.setGroupingUsed(false);
		   nf.setMaximumFractionDigits(6); //set default to be 6 
		    
		   resultText = nf.format(this.begbalanceRate);
		   return resultText;
	  }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("fx table id ");
        sb.append(getFxTblId());
        sb.append(", from-currency ");
        sb.append(getFromCur());
        sb.append(", to-currency ");
        sb.append(getToCur());
        sb.append(", type ");
        sb.append(getType());
        sb.append(", method ");
		sb.append(getMethod());
		sb.append(", tpStart ");
		sb.append(getTPStart());
		sb.append(", tpEnd ");
		sb.append(getTPEnd());
		sb.append(", historical ");
		sb.append(getDisplayHistoricalRateValue());
		sb.append(", beg balence ");
		sb.append(getDisplaybegBalanceRateValue());
		
        return sb.toString();
    }

	/**
	 * Unset values start at -1, except type, which starts at 1. The fields are public, and
	 * HspFXRecords reads them directly.
	 */
	public int fxTblId = -1, fromCur = -1, toCur = -1, type = 1, method = -1, tpStart = -1, tpEnd = -1;
    public double historicalRate = -1.0;
	public double begbalanceRate= -1.0;	

}
