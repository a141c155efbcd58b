package com.brinera.planning.sql;

import java.util.Hashtable;

/**
 * Two separate tables: HspFXRecord per (from, to, tpStart) and HspFXData per (from, to). Adding
 * under an existing key replaces the earlier entry.
 */
public class HspFXRecords {
	private Hashtable m_FXRecords=new Hashtable();
	private Hashtable m_FXData=new Hashtable();
	
	public void AddHspFXRecord(HspFXData pfxdata)
	{
		// Precondition
		if(pfxdata == null)
			throw new NullPointerException("fxrecord is null");

		// Add new Currency relationship
		String sHashKey = CreateHashKey(pfxdata.fromCur, pfxdata.toCur);
		m_FXData.put(sHashKey, pfxdata);
	}
	

	public void AddHspFXRecord(HspFXRecord pfxRecord)
	{
		// Precondition
		if(pfxRecord == null)
			throw new NullPointerException("fxrecord is null");

		// Add new Currency relationship
		String sHashKey = CreateHashKey(pfxRecord.fromCur, pfxRecord.toCur, pfxRecord.tpStart);
		m_FXRecords.put(sHashKey, pfxRecord);
	}
	
	/**
	 * A missing record throws NullPointerException from FindHspRecord. Only an invalid position
	 * index is caught, and it yields -1.0.
	 */
	public double GetFXValue(int CurIDFrom,int CurIDTo, int TPStartIndex,int PosIndex)
	{
	
		HspFXRecord fxRecord = FindHspRecord (CurIDFrom, CurIDTo, TPStartIndex);
		   
		try {	
			return fxRecord.GetFXValue(PosIndex);
		} catch (InvalidIndexFXException e) {
			// show error message
			e.printErrorInfo();
			e.printStackTrace();
		}
		   // if fail return -1
		   return -1.0;
	}
	/**
	 * Throws NullPointerException when no HspFXData was added for the pair; the same holds for
	 * GetHistoricalValue.
	 */
	public double GetBegBalanceValue(int CurIDFrom,int CurIDTo)
	{
		HspFXData fxData =FindHspFXData(CurIDFrom,CurIDTo);
		return fxData.begbalanceRate;
	}
	public double GetHistoricalValue(int CurIDFrom,int CurIDTo)
	{
		HspFXData fxData =FindHspFXData(CurIDFrom,CurIDTo);
		return fxData.historicalRate;
	}
	
	/**
	 * Writes the PosIndex slot, the one GetFXValue reads, and creates the record under
	 * (from, to, tpStart) when it is absent.
	 */
	public void SetFXValue(int CurIDFrom,int CurIDTo, int TpStart,int PosIndex,double dblNewValue)
	{
		HspFXRecord fxRecord = (HspFXRecord)m_FXRecords.get(CreateHashKey(CurIDFrom, CurIDTo, TpStart));
		int index = PosIndex;
		// if not found create a new record
		if(fxRecord == null)
		{
			fxRecord= new HspFXRecord();
			try {
				fxRecord.SetFXRateValue(index,dblNewValue);
				String sHashKey = CreateHashKey(CurIDFrom, CurIDTo, TpStart);
				m_FXRecords.put(sHashKey, fxRecord);
			} catch (InvalidIndexFXException e) {
				e.printErrorInfo();
				e.printStackTrace();
			}

		}
		else
		{
			try {
				fxRecord.SetFXRateValue(index,dblNewValue);
			} catch (InvalidIndexFXException e) {
				e.printErrorInfo();
				e.printStackTrace();
			}

		} 
	}
	
	protected HspFXRecord FindHspRecord(int CurIDFrom,int CurIDTo, int TpStart)
	{
		//make hashkey based on currencies and tpstart
		String sHashKey = CreateHashKey(CurIDFrom, CurIDTo, TpStart);
		
		HspFXRecord fxRecord = (HspFXRecord)m_FXRecords.get(sHashKey);

		//Post Condition
		if(fxRecord == null)
		{
			throw new NullPointerException("failed to find fxrecord");
		}
		
		return fxRecord;
	}
	
	protected HspFXData FindHspFXData(int CurIDFrom,int CurIDTo)
	{
		//make hashkey based on currencies
		String sHashKey = CreateHashKey(CurIDFrom, CurIDTo);
		
		HspFXData fxData = (HspFXData)m_FXData.get(sHashKey);
		
		//Post Condition
		if(fxData == null)
		{
			throw new NullPointerException("failed to find fxrecord");
		}
		
		return fxData;
	}
	
	
	/**
	 * For from 5, to 7 and index 2 the key is "5&7&2".
	 */
	protected String CreateHashKey(int CurIDFrom,int CurIDTo, int Index) 
	{ 
		/** 
		* from currency, to currency and index joined with "&"
		*/ 
		String sHashKey = Integer.toString(CurIDFrom) + "&" + Integer.toString(CurIDTo) + "&" + Integer.toString(Index); 
		return sHashKey.toString();
	} 
	/**
	 * (5, 7) gives "5&7"; these keys go only into m_FXData, never into the three-part table.
	 */
	protected String CreateHashKey(int CurIDFrom,int CurIDTo) 
	{ 
		/** 
		* from currency and to currency joined with "&"
		*/ 
		String sHashKey = Integer.toString(CurIDFrom) + "&" + Integer.toString(CurIDTo); 
		return sHashKey.toString(); 
	} 

}
