/*
 * Holds the FX rates of one currency pair as public fields: currency ids, type, method, a
 * time-period range, and named average and ending rate slots. SetFXRateValue and GetFXValue map an
 * index 0..25 onto avg01..end13 through two private switches. GetFXValue also passes the value
 * through CheckMethodType, which inverts it for the divide method. The cache identity methods
 * return fixed values, and m_bdirty records that a setter has run.
 */
package com.brinera.planning.sql;

public class HspFXRecord extends ReadOnlyCachedObject {
	/**
	 * The highest valid index, END13_INDEX, not a count: the checks use <=, so 26 slots, 0..25,
	 * are accepted.
	 */
	private static final int COLUMNS_NUMBER = 25;
	// special value
	private static final int MINIMAL_INDEX = 0;
	
	public static final int RATE_TYPE_AVR = 1;
	public static final int RATE_TYPE_END = 2;
	public static final int RATE_TYPE_HIST = 3;
	
	//missing data type value
	
	public static final int MISSING_VALUE = -1; //"-1" stands for a missing rate value
	//begin & histor
	public static final String BEG_BALANCE = "BegBalance";
	
	// method type "divide"
	private static final int METHOD_DIVIDE = 2;

	//specal value setting for beg balance & Hist rate
	public static final int HISTOR_RATE_INDEX = -2;
	/**
	 * Both special indexes fall outside 0..25, so the index methods reject them with
	 * InvalidIndexFXException; the matching values are the historicalRate and begbalanceRate
	 * fields, which neither switch reaches.
	 */
	public static final int BEG_BALANCE_RATE_INDEX = -1;

	/**
	 * 26 values for FX data ---- avg01---avg13, end01 --- end13
	 */
	public static final int AVG01_INDEX = 0;
	/**
	 * Period n maps its average to 2(n-1) and its ending rate to 2(n-1)+1, e.g. AVG07 is 12 and
	 * END07 is 13.
	 */
	public static final int END01_INDEX = 1;
	public static final int AVG02_INDEX = 2;
	public static final int END02_INDEX = 3;
	public static final int AVG03_INDEX = 4;
	public static final int END03_INDEX = 5;
	public static final int AVG04_INDEX = 6;
	public static final int END04_INDEX = 7;
	public static final int AVG05_INDEX = 8;
	public static final int END05_INDEX = 9;
	public static final int AVG06_INDEX = 10;
	public static final int END06_INDEX = 11;
	public static final int AVG07_INDEX = 12;
	public static final int END07_INDEX = 13;
	public static final int AVG08_INDEX = 14;
	public static final int END08_INDEX = 15;
	public static final int AVG09_INDEX = 16;
	public static final int END09_INDEX = 17;
	public static final int AVG10_INDEX = 18;
	public static final int END10_INDEX = 19;
	public static final int AVG11_INDEX = 20;
	public static final int END11_INDEX = 21;
	public static final int AVG12_INDEX = 22;
	public static final int END12_INDEX = 23;
	public static final int AVG13_INDEX = 24;
	public static final int END13_INDEX = 25;
	/**
	 * HspFXRecords keys records by fromCur, toCur and tpStart.
	 */
	public int fromCur, toCur,type,method,tpStart,tpEnd;
	/**
	 * Only avg01..end13 are reachable by index; historicalRate, begbalanceRate and avg14..end26
	 * are set and read only as fields.
	 */
	public double historicalRate, begbalanceRate,avg01,end01,avg02,end02,avg03,end03,avg04,end04,avg05,end05,avg06,end06,
		avg07,end07,avg08,end08,avg09,end09,avg10,end10,avg11,end11,avg12,end12,avg13,end13,avg14,end14,avg15,end15,avg16,end16,
		avg17,end17,avg18,end18,avg19,end19,avg20,end20,avg21,end21,avg22,end22,avg23,end23,avg24,end24,avg25,end25,avg26,end26;
	public String from, to, trCur, triangleCur;
	
	@Override
	public int getIdForCache() {
		// Every record reports the same cache id, and setIdForCache discards its argument.
		return -1;
	}

	@Override
	public void setIdForCache(int id) {

	}
	
	@Override
	public String getName() {
		return "";
	}

	@Override
	public int getParentId() {
		return -1;
	}
	
	@Override
	public int getSignificantVal() {
		return -1;
	}

	/**
	 * Set after a successful write and never cleared within this class.
	 */
	protected boolean m_bdirty = false;
	
	/**
	 * An invalid index throws before any field or m_bdirty changes.
	 */
	public void SetFXRateValue(int index, double dNewValue) throws InvalidIndexFXException
	{
		
		// check input index is valid 
		if(( index >= 0) && (index <= COLUMNS_NUMBER))
		{
			SetValueByIndex(index, dNewValue);
			m_bdirty = true;
		}
		else		
			// if the index is not valid throw an exception
			throw new InvalidIndexFXException("SetFXRateValue:invalid Index" + index);
	}

	public double GetFXValue(int index) throws InvalidIndexFXException{
		double a=-1;
		if((index >= 0) && (index <= COLUMNS_NUMBER)){
			// Example: with method 2 and end01 = 4.0, GetFXValue(1) returns 0.25; with end01 = 0
			// it returns MISSING_VALUE.
			a = CheckMethodType(getValueByIndex(index));
		}
		else
		throw new InvalidIndexFXException("GetFXValue:invalid Index" + index);
		return a;		
	}
	protected double CheckMethodType(double dblValue) 
	{
		// differentiate method type
		try{
			if(this.method == METHOD_DIVIDE)
			{
				// A stored zero maps to MISSING_VALUE rather than an infinite reciprocal; with any
				// other method the value passes through unchanged.
				dblValue = (dblValue == 0) ? MISSING_VALUE : 1.0/dblValue;
			}
		}
		catch(ArithmeticException e)
		{
			dblValue = MISSING_VALUE;
		}
		
		return dblValue;

	
	}

	private void SetValueByIndex(int index,double dblNewValue) throws InvalidIndexFXException
	{
		// Each index 0..25 has a case, so after the range check in SetFXRateValue the default
		// throw is not reached.
		switch (index)
		{
		case AVG01_INDEX:
			avg01 = dblNewValue;
			break;
		case END01_INDEX:
			end01 = dblNewValue;
			break;
		case AVG02_INDEX:
			avg02 = dblNewValue;
			break;
		case END02_INDEX:
			end02 = dblNewValue;
			break;
		case AVG03_INDEX:
			avg03 = dblNewValue;
			break;
		case END03_INDEX:
			end03 = dblNewValue;
			break;
		case AVG04_INDEX:
			avg04 = dblNewValue;
			break;
		case END04_INDEX:
			end04 = dblNewValue;
			break;			
		case AVG05_INDEX:
			avg05 = dblNewValue;
			break;
		case END05_INDEX:
			end05 = dblNewValue;
			break;			
		case AVG06_INDEX:
			avg06 = dblNewValue;
			break;
		case END06_INDEX:
			end06 = dblNewValue;
			break;				
		case AVG07_INDEX:
			avg07 = dblNewValue;
			break;
		case END07_INDEX:
			end07 = dblNewValue;
			break;			
		case AVG08_INDEX:
			avg08 = dblNewValue;
			break;
		case END08_INDEX:
			end08 = dblNewValue;
			break;				
		case AVG09_INDEX:
			avg09 = dblNewValue;
			break;
		case END09_INDEX:
			end09 = dblNewValue;
			break;		
		case AVG10_INDEX:
			avg10 = dblNewValue;
			break;
		case END10_INDEX:
			end10 = dblNewValue;
			break;		
		case AVG11_INDEX:
			avg11 = dblNewValue;
			break;
		case END11_INDEX:
			end11 = dblNewValue;
			break;		
		case AVG12_INDEX:
			avg12 = dblNewValue;
			break;
		case END12_INDEX:
			end12 = dblNewValue;
			break;		
		case AVG13_INDEX:
			avg13 = dblNewValue;
			break;
		case END13_INDEX:
			end13 = dblNewValue;
			break;	
		default:
			throw new InvalidIndexFXException("GetFXValue:invalid Index" + index);
		
		}
	}
	
	private double getValueByIndex(int index) throws InvalidIndexFXException
	{
		// Each case overwrites this starting value, and the default throws, so MISSING_VALUE is
		// never returned from here.
		double dblFXRateValue = MISSING_VALUE;
		switch (index)
		{
		case AVG01_INDEX:
			dblFXRateValue = avg01;
			break;
		case END01_INDEX:
			dblFXRateValue = end01;
			break;
		case AVG02_INDEX:
			dblFXRateValue = avg02;
			break;
		case END02_INDEX:
			dblFXRateValue = end02;
			break;
		case AVG03_INDEX:
			dblFXRateValue = avg03;
			break;
		case END03_INDEX:
			dblFXRateValue = end03;
			break;
		case AVG04_INDEX:
			dblFXRateValue = avg04;
			break;
		case END04_INDEX:
			dblFXRateValue = end04;
			break;			
		case AVG05_INDEX:
			dblFXRateValue = avg05;
			break;
		case END05_INDEX:
			dblFXRateValue = end05;
			break;	
		case AVG06_INDEX:
			dblFXRateValue = avg06;
			break;
		case END06_INDEX:
			dblFXRateValue = end06;
			break;	
		case AVG07_INDEX:
			dblFXRateValue = avg07;
			break;
		case END07_INDEX:
			dblFXRateValue = end07;
			break;	
		case AVG08_INDEX:
			dblFXRateValue = avg08;
			break;
		case END08_INDEX:
			dblFXRateValue = end08;
			break;					
		case AVG09_INDEX:
			dblFXRateValue = avg09;
			break;
		case END09_INDEX:
			dblFXRateValue = end09;
			break;		
		case AVG10_INDEX:
			dblFXRateValue = avg10;
			break;
		case END10_INDEX:
			dblFXRateValue = end10;
			break;		
		case AVG11_INDEX:
			dblFXRateValue = avg11;
			break;
		case END11_INDEX:
			dblFXRateValue = end11;
			break;		
		case AVG12_INDEX:
			dblFXRateValue = avg12;
			break;
		case END12_INDEX:
			dblFXRateValue = end12;
			break;		
		case AVG13_INDEX:
			dblFXRateValue = avg13;
			break;
		case END13_INDEX:
			dblFXRateValue = end13;
			break;		
		default:
			throw new InvalidIndexFXException("GetFXValue:invalid Index" + index);
		
		}
		return dblFXRateValue;
	}

	
}
