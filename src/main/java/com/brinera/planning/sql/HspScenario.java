/*
 * Holds a scenario's start and end year ids, start and end period ids, beginning-balance setting
 * and FX rate table id, each starting at -1 until assigned. Setters call verifyNotReadOnly before
 * writing, so a read-only instance rejects changes. For auditing, addAuditableFields first lets
 * HspMember add its own fields, then compares this instance with the instance it was cloned from.
 * Year and period ids are resolved to dimension members, and the FX table id to table info, so
 * both sides are compared as looked-up objects.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

/**
 * Scenario is a plan on which all data entry is recorded
 */
public class HspScenario extends HspMember {
    public int scenarioId = -1;

    /**
     * returns start year ID.
     */
    public int getStartYrId() {
        return startYrId;
    }

    public int getEndYrId() {
        return endYrId;
    }

    public int getStartTpId() {
        return startTpId;
    }

    public int getEndTpId() {
        return endTpId;
    }

    /**
     * gets FX Rate table ID assigned for the scenario
     */
    public int getFxTbl() {
        return fxTbl;
    }

    /**
     * True only when usebegbal is exactly 1, so the unset default of -1 reads as false.
     */
    public boolean getUseBegBal() {
        return usebegbal == 1;
    }

    /**
     * Returns the raw stored value, including -1 when it has never been set, unlike the boolean
     * view above.
     */
    public int getUseBegBalasTP() {
        return usebegbal;
    }

    public void setStartYrId(int in) {
        verifyNotReadOnly();
        startYrId = in;
    }

    public void setEndYrId(int in) {
        verifyNotReadOnly();
        endYrId = in;
    }

    public void setStartTpId(int in) {
        verifyNotReadOnly();
        startTpId = in;
    }

    public void setEndTpId(int in) {
        verifyNotReadOnly();
        endTpId = in;
    }

    public void setFxTbl(int in) {
        verifyNotReadOnly();
        fxTbl = in;
    }

    public void setUseBegBal(int in) {
        verifyNotReadOnly();
        usebegbal = in;
    }

    /**
     * Get the name of the auditable type.
     */
    public String getAuditableType(final HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_SCENARIO;
    }

    /**
     * See {@link HspMember#propertiesEquivalentTo(Object)}.
     * For auditing purposes, properties can never be equivalent.
     * We have to see each time, whether there is something to audit.
     */
    public boolean propertiesEquivalentTo(final Object other) {
        return false;
    }

    /**
     * Add any relevant auditable fields to the collection.
     */
    protected void addAuditableFields(final String auditType,
                                      final String actionType,
                                      final HspJS hspJS,
                                      final HspBaseMsgs hspMsgs,
                                      final Collection fields,
                                      final int sessionId) {
        // The base class adds its fields first, so scenario fields follow them in the collection.
        super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);

        // Both lookups are scoped to the session so that member and FX table resolution match what
        // this session sees.
        final HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        final HspCurDB hspCurDB = hspJS.getCurDB(sessionId);
        // Null when this instance was not cloned, for example when it is newly created; each old
        // value below then becomes null, or false for the flag.
        final HspScenario old = (HspScenario) getClonedFrom();

        // 38 is the year dimension, 34 the period dimension
        addNonEqualField(hspMsgs.LABEL_START_YEAR,
                         old != null ? hspDEDB.getDimMember(HspConstants.kDimensionYear, old.getStartYrId()) : null,
                         hspDEDB.getDimMember(HspConstants.kDimensionYear, getStartYrId()),
                         auditType, actionType, fields, hspJS, sessionId);
        // Same pattern as the start year: the old and new ids are each turned into a
        // year-dimension member before being passed.
        addNonEqualField(hspMsgs.LABEL_END_YEAR,
                         old != null ? hspDEDB.getDimMember(HspConstants.kDimensionYear, old.getEndYrId()) : null,
                         hspDEDB.getDimMember(HspConstants.kDimensionYear, getEndYrId()),
                         auditType, actionType, fields, hspJS, sessionId);
        // Period ids are resolved against the time-period dimension rather than the year
        // dimension.
        addNonEqualField(hspMsgs.LABEL_START_PERIOD,
                         old != null ? hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, old.getStartTpId()) : null,
                         hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, getStartTpId()),
                         auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.LABEL_END_PERIOD,
                         old != null ? hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, old.getEndTpId()) : null,
                         hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, getEndTpId()),
                         auditType, actionType, fields, hspJS, sessionId);
        // Compared as booleans, so an old value of -1 and a new value of 0 both read as false and
        // match.
        addNonEqualField(hspMsgs.LABEL_INCLUDE_BEGBAL,
                         old != null ? old.getUseBegBal() : false,
                         getUseBegBal(),
                         auditType, actionType, fields, hspJS, sessionId);
        // The FX table id is turned into table info for both sides before comparison; the old side
        // is null when there is no clone.
        addNonEqualField(hspMsgs.LABEL_FXRATE_TABLE,
                         old != null ? hspCurDB.GetHspFXTableInfo(sessionId, old.getFxTbl()) : null,
                         hspCurDB.GetHspFXTableInfo(sessionId, getFxTbl()),
                         auditType, actionType, fields, hspJS, sessionId);
    }

    /**
     * -1 marks each of these fields as unset; only the setters above change them.
     */
    public int startYrId = -1;
    public int endYrId = -1;
    public int startTpId = -1;
    public int endTpId = -1;
    public int usebegbal = -1;
    public int fxTbl = -1;
}
