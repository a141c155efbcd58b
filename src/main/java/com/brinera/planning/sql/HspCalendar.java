/*
 * Holds calendar settings as public int and String fields with paired getters and setters, and
 * each setter calls verifyNotReadOnly before assigning. HspCalendInfo reads the base time period
 * and periods-in-year values from here. addAuditableFields extends the superclass audit by
 * comparing this calendar with the object it was cloned from. Before comparing, it turns stored
 * year and time-period ids into dimension members through the session's HspDEDB.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

/**
 * <code>HspCalendar</code> is an <code>HspObject</code> that represents 
 * a calendar. 
 */
public class HspCalendar extends HspObject {
    public int getCalendarId() {
        return calendarId;
    }

    public int getFirstYear() {
        return firstYear;
    }

    public int getNumYears() {
        return numYears;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentTp() {
        return currentTp;
    }

    public int getFyMonth() {
        return fyMonth;
    }

    public int getBaseTimePeriod() {
        return baseTimePeriod;
    }

    public int getPeriodsInYear() {
        return periodsInYear;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCalendarId(int in) {
        verifyNotReadOnly();
        calendarId = in;
    }

    public void setFirstYear(int in) {
        verifyNotReadOnly();
        firstYear = in;
    }

    public void setNumYears(int in) {
        verifyNotReadOnly();
        numYears = in;
    }

    public void setCurrentYear(int in) {
        verifyNotReadOnly();
        currentYear = in;
    }

    public void setCurrentTp(int in) {
        verifyNotReadOnly();
        currentTp = in;
    }

    public void setFyMonth(int in) {
        verifyNotReadOnly();
        fyMonth = in;
    }

    public void setBaseTimePeriod(int in) {
        verifyNotReadOnly();
        baseTimePeriod = in;
    }

    public void setPeriodsInYear(int in) {
        verifyNotReadOnly();
        periodsInYear = in;
    }

    public void setPrefix(String in) {
        verifyNotReadOnly();
        prefix = in;
    }

    /**
     * Supplies the label under which calendar changes are recorded in the audit.
     */
    public String getAuditableType(HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_CALENDAR;
    }
    
    protected void addAuditableFields(String auditType, String actionType, HspJS hspJS,
        HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
        // The superclass adds its own fields first, and the calendar-specific entries follow.
        super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        // getClonedFrom gives the earlier state; when it is null, the old side is passed as null
        // for member values and 0 for the year count.
        HspCalendar old = (HspCalendar) getClonedFrom();
        // First year, current year and current period are compared as members resolved from their
        // ids, while the number of years is compared as a raw int. calendarId, fyMonth,
        // baseTimePeriod, periodsInYear and prefix are not compared in this method.
        addNonEqualField(hspMsgs.LABEL_FIRST_YEAR, old != null
            ? hspDEDB.getDimMember(HspConstants.kDimensionYear, old.getFirstYear())
            : null, hspDEDB.getDimMember(HspConstants.kDimensionYear, getFirstYear()),
            auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.LABEL_NUM_YEARS, old != null
            ? old.getNumYears() : 0, getNumYears(), auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.MSG_CURRENT_YEAR, old != null
            ? hspDEDB.getDimMember(HspConstants.kDimensionYear, old.getCurrentYear())
            : null, hspDEDB.getDimMember(HspConstants.kDimensionYear, getCurrentYear()),
            auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.MSG_CURRENT_PERIOD, old != null
            ? hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, old.getCurrentTp())
            : null, hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, getCurrentTp()),
            auditType, actionType, fields, hspJS, sessionId);
    }

    /**
     * All numeric fields default to -1 and prefix to null until a setter or direct write assigns
     * them; with the default base time period, HspCalendInfo computes a row width of -1.
     */
    public int calendarId = -1;
    public int firstYear = -1;
    public int numYears = -1;
    public int currentYear = -1;
    public int currentTp = -1;
    public int fyMonth = -1;
    public int baseTimePeriod = -1;
    public int periodsInYear = -1;
    public String prefix = null;
}
