/*
 * Works out which years and base time periods a scenario covers, so that choices for the start and
 * end year can be offered. Element 0 of the period list is the beginning balance and elements 1 to
 * n are the periods in order. The constructor reads the beginning-balance flag, trims the year
 * list to the scenario's range and records where the start and end periods fall. Every getter
 * reads the state those steps leave behind.
 */
package com.brinera.planning.sql;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////////
//
//  Class:    HspScenarioTP.java
//
//  Purpose:  This utility parses the TP Tree into Years and BTP
//            making sure that user is offered correct choices for
//            start/end year, etc. This class is very useful for UI
//            to understand what TPs are valid and what TPs user should never see
//
///////////////////////////////////////////////////////////////////////////////////

public class HspScenarioTP {

    public HspScenarioTP(Vector vYears, Vector vBTP, HspScenario hspScenario) {
        // Read before the processing steps run; those steps use the scenario argument, not
        // m_hspScenario, which is assigned last.
        m_bUseBegBal = hspScenario.getUseBegBal();
        ProcessYears(hspScenario, vYears);
        ProcessBTP(hspScenario, vBTP);
        m_hspScenario = hspScenario;
    }

    public Vector GetYearsNames() {
        return m_YearsNames;
    }

    public String GetMemberName() {
        return m_hspScenario.getMemberName();
    }

    public int GetNumberOfYears() {
        return m_YearsNames.size();
    }

    public String GetFirstYearName() {
        // firstElement and lastElement throw NoSuchElementException when no year in the range was
        // found.
        return (String) m_YearsNames.firstElement();
    }

    public String GetLastYearName() {
        return (String) m_YearsNames.lastElement();
    }

    /**
     * An index outside 0 to size-1 returns "" instead of throwing.
     */
    public String GetYearName(int n) {
        if (n < 0 || n > m_YearsNames.size() - 1)
            return "";
        return (String) m_YearsNames.elementAt(n);
    }

    /**
     * Example with periods at indices 1 to 12 and one year, starting at 4 and ending at 9: it
     * returns indices 4 to 9, plus index 0 when beginning balance is used. If both ends are
     * complete and beginning balance is used, the result is empty.
     */
    public Vector GetValidBTPForStartYear() {
        Vector v = new Vector();
        if (m_YearsNames.size() == 1) {
            if (bFirstYearIncomplete && bEndYearIncomplete) {
                for (int n = m_StartBTPIndex; n < m_EndBTPIndex + 1; ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            else
            if (bFirstYearIncomplete && !bEndYearIncomplete) {
                for (int n = m_StartBTPIndex; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            else if (!bFirstYearIncomplete && bEndYearIncomplete) {
                for (int n = 1; n < m_EndBTPIndex + 1; ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            // The beginning balance is added after the periods, so it appears last.
            if ((bFirstYearIncomplete || bEndYearIncomplete) && m_bUseBegBal)
                v.addElement(m_BTP.elementAt(0));

            if (!bFirstYearIncomplete && !bEndYearIncomplete && !m_bUseBegBal)
                for (int n = 1; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
        }
        else {
            // With several years, only an incomplete first year limits the periods. Beginning
            // balance is added only if that range added something; a complete first year without
            // beginning balance gets every period.
            if (bFirstYearIncomplete) {
                for (int n = m_StartBTPIndex; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            if (m_bUseBegBal && v.size() != 0)
                v.addElement(m_BTP.elementAt(0));

            if (!m_bUseBegBal && v.size() == 0)
                for (int n = 1; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
        }
        return v;
    }

    /**
     * Gives the complement of the valid start-year periods. For one year from 4 to 9, that is
     * indices 1 to 3 and 10 to 12, plus index 0 whenever beginning balance is not used.
     */
    public Vector GetInValidBTPForStartYear() {
        Vector v = new Vector();
        if (m_YearsNames.size() == 1) {
            if (bFirstYearIncomplete && bEndYearIncomplete) {
                for (int n = 1; n < m_StartBTPIndex; ++n)
                    v.addElement(m_BTP.elementAt(n));
                for (int n = m_EndBTPIndex + 1; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            else
            if (bFirstYearIncomplete && !bEndYearIncomplete) {
                for (int n = 1; n < m_StartBTPIndex; ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            else if (!bFirstYearIncomplete && bEndYearIncomplete) {
                for (int n = m_EndBTPIndex + 1; n < m_BTP.size(); ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            if (!m_bUseBegBal)
                v.addElement(m_BTP.elementAt(0));
        }
        else {
            if (bFirstYearIncomplete) {
                for (int n = 1; n < m_StartBTPIndex; ++n)
                    v.addElement(m_BTP.elementAt(n));
            }
            if (!m_bUseBegBal) {
                v.addElement(m_BTP.elementAt(0));
            }
        }
        return v;
    }

    /**
     * Not empty only when there are several years and the end year stops early. For an end at
     * index 9, that is indices 1 to 9.
     */
    public Vector GetValidBTPForEndYear() {
        Vector v = new Vector();
        if (m_YearsNames.size() > 1 && bEndYearIncomplete) {
            for (int n = 1; n < m_EndBTPIndex + 1; ++n)
                v.addElement(m_BTP.elementAt(n));
        }
        return v;
    }

    /**
     * Skips index 0, so the beginning balance is never in this list.
     */
    public Vector GetValidBTP() {
        Vector v = new Vector();
        for (int n = 1; n < m_BTP.size(); ++n) {
            if (!m_BTP.elementAt(n).equals(null))
                v.addElement(m_BTP.elementAt(n));
        }
        return v;
    }

    public boolean IsBegBelUsed() {
        return m_bUseBegBal;
    }

    public String getBegBal() {
        return ((HspTimePeriod) m_BTP.elementAt(0)).getMemberName();
    }

    /**
     * Mirrors GetValidBTPForEndYear: for an end at index 9 of 12, it returns indices 10 to 12.
     */
    public Vector GetInValidBTPForEndYear() {
        Vector v = new Vector();
        if (m_YearsNames.size() > 1 && bEndYearIncomplete) {
            for (int n = m_EndBTPIndex + 1; n < m_BTP.size(); ++n)
                v.addElement(m_BTP.elementAt(n));
        }
        return v;
    }

    /**
     * When start and end are the same year, only that year's name is kept, or nothing if no id
     * matches.
     */
    protected void ProcessYears(HspScenario hspScenario, Vector vYears) {
        m_YearsNames = new Vector();
        boolean bAdd = false;
        if (hspScenario.getStartYrId() == hspScenario.getEndYrId()) {
            for (int n = 0; n < vYears.size(); ++n)
                if (hspScenario.getStartYrId() == ((HspYear) vYears.elementAt(n)).getId()) {
                    m_YearsNames.addElement(((HspYear) vYears.elementAt(n)).getMemberName());
                    return;
                }
            return;
        }
        // Walks the years in order and collects from the start id through the end id. For years Y1
        // to Y5 running from Y2 to Y4, that gives Y2, Y3, Y4.
        for (int nYearInd = 0; nYearInd < vYears.size(); ++nYearInd) {
            HspYear Year = (HspYear) vYears.elementAt(nYearInd);
            if (hspScenario.getStartYrId() == Year.getId())
                bAdd = true;
            else if (hspScenario.getEndYrId() == Year.getId()) {
                m_YearsNames.addElement(Year.getMemberName());
                break;
            }
            if (bAdd)
                m_YearsNames.addElement(Year.getMemberName());
        }
    }

    protected void ProcessBTP(HspScenario hspScenario, Vector vBTP) {
        m_BTP = new Vector();
        // Keeps the caller's Vector itself, not a copy, so later changes to it show here.
        m_BTP = vBTP;
        m_StartBTPIndex = -1;
        m_EndBTPIndex = -1;
        bFirstYearIncomplete = false;
        bEndYearIncomplete = false;
        // A scenario that runs from the first period (index 1) to the last leaves both flags false
        // and both indices at -1. This reads elements 1 and size-1, so the list needs at least two
        // entries.
        if (hspScenario.getStartTpId() == ((HspTimePeriod) vBTP.elementAt(1)).getId() &&
            hspScenario.getEndTpId() == ((HspTimePeriod) vBTP.elementAt(vBTP.size() - 1)).getId())
            return;
        for (int ind = 1; ind < m_BTP.size(); ++ind) {
            HspTimePeriod hspTimePeriod = (HspTimePeriod) m_BTP.elementAt(ind);
            // A start at index 1 is a full year, so only a later start marks the first year
            // incomplete.
            if (hspTimePeriod.getTpId() == hspScenario.getStartTpId() && ind != 1) {
                m_StartBTPIndex = ind;
                bFirstYearIncomplete = true;
            }
            // An end at the last index is a full year, so only an earlier end marks the end year
            // incomplete.
            if (hspTimePeriod.getTpId() == hspScenario.getEndTpId() && ind != m_BTP.size() - 1) {
                m_EndBTPIndex = ind;
                bEndYearIncomplete = true;
            }
            // Stops once both positions are found. Otherwise the loop runs to the end and any
            // position not found stays -1.
            if (bFirstYearIncomplete && bEndYearIncomplete)
                break;
        }
    }

    /**
     * Runs no processing, so every field keeps its Java default until something else sets it.
     */
    protected HspScenarioTP() {
    }

    private Vector m_YearsNames;
    /**
     * Stays -1 unless bFirstYearIncomplete is true, and getters use it as a bound only in that
     * case; m_EndBTPIndex follows bEndYearIncomplete the same way.
     */
    private int m_StartBTPIndex;
    private int m_EndBTPIndex;
    private Vector m_BTP;
    private HspScenario m_hspScenario;
    private boolean bFirstYearIncomplete;
    private boolean bEndYearIncomplete;
    private boolean m_bUseBegBal;

}
