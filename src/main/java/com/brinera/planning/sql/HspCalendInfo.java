/*
 * Maps member names of base time periods and years to their list positions, then turns a year and
 * period pair into a slot within one row. The width of that row depends on the calendar's base
 * time period and periods per year. The constructor captures those two calendar settings, and Init
 * must run before any lookup because both maps stay null until then.
 */
package com.brinera.planning.sql;

import java.util.Hashtable;
import java.util.Vector;

public class HspCalendInfo  {
    /**
     * GetNumberOfPacketsInRow switches on the same literal values 1 to 5 rather than on these
     * constants.
     */
    public final int CUSTOM = 1;
    public final int MONTH13 = 2;
    public final int YEARS = 5;
    public final int MONTHS = 3;
    public final int QUARTERS = 4;

    public HspCalendInfo(HspCalendar calendar) {
        m_BaseTP = calendar.getBaseTimePeriod();
        m_sPerInYear = calendar.getPeriodsInYear();
    }

    public int GetNumberOfBTP() {
        return m_BTP_Number;
    }

    public int GetNumberOfYears() {
        return m_Years_Number;
    }

    protected Hashtable hYears;
    protected Hashtable hBTP;
    protected int m_BTP_Number;
    protected int m_Years_Number;
    protected int m_BaseTP;
    protected int m_sPerInYear;
    
    public void Init(Vector vBTP,Vector vYears) {
        hBTP = new Hashtable();
        for(int n = 0; n < vBTP.size(); n++) {
            Integer index = new Integer(n);
            HspMember member = (HspMember) vBTP.elementAt(n);
            // If a name repeats, the position of its last occurrence wins.
            hBTP.put(member.getMemberName(), index);
            
        }
        // The period count is one less than the list size, while the year count below is the full
        // size; 13 period members give an m_BTP_Number of 12.
        m_BTP_Number = vBTP.size()-1;
        
        hYears= new Hashtable();
        for(int n = 0; n < vYears.size(); n++) {
            Integer index = new Integer(n);
            HspMember member = (HspMember) vYears.elementAt(n);
            hYears.put(member.getMemberName(), index);
            
        }
        m_Years_Number = vYears.size();
        
    }
  
    public int GetBTPIndex(String sTP) {
        if (!hBTP.containsKey(sTP)) {
            return -1;
        }
        else {
            Integer I =(Integer) hBTP.get(sTP);
            return I.intValue();
        }
    }
    
     
    public int GetYearIndex(String sYear) {
        if (!hYears.containsKey(sYear)) {
            return -1;
        }
        else {
            Integer I = (Integer) hYears.get(sYear);
            return I.intValue();
        }      
    }
    
    public int GetBTPArrayIndex(String sYear, String sTP) {
        int nTPIndex = -1;
        if (!hYears.containsKey(sYear)) {
            return -1;
        }
        else {
            nTPIndex =GetBTPIndex(sTP);
            // An unknown year, an unknown period or a period at position 0 all give -1; otherwise,
            // with 12 periods, 12 slots per row, period position 3 and year position 1, the result
            // is (3 + 1*12 - 1) % 12 = 2.
            return nTPIndex <=0 ? -1 : (nTPIndex +GetYearIndex(sYear) * GetNumberOfBTP() -1 )%GetNumberOfPacketsInRow();
        }
    }
    
    public int GetTPStartIndex(String sYear, String sBTP) {
        int nYearIndex = GetYearIndex(sYear);
        // sBTP is ignored; with 12 periods and year position 2 the start is 1 + 12*2 = 25, and an
        // unknown year gives 1 - m_BTP_Number.
        return 1+m_BTP_Number * nYearIndex;
    }
   
    protected int GetNumberOfPacketsInRow() {
       int n = -1;
       switch(m_BaseTP) {
           // Base type 1 caps the width at 13, so 12 periods give 12 and 15 give 13; any base type
           // not listed, such as a calendar's default of -1, yields -1.
           case 1 :  n = m_sPerInYear < 14 ? m_sPerInYear : 13;  break;
           case 5 :
           case 2 :  n = 13; break;
           case 3 :
           case 4 :  n = m_sPerInYear; break;
       }
       return n;
    }
}
