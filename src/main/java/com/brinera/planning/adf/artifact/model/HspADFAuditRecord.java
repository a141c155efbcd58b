/*
 * Presents one audit record for display. The user id becomes a display name, looked up once and
 * cached, and the posted timestamp is formatted by the planning bean. Numeric old and new values
 * are rewritten in plain decimal notation.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspUser;

import java.sql.Timestamp;

public class HspADFAuditRecord {

    public HspADFAuditRecord(HspAuditRecord ar, HyperionPlanningBean planning) {
        object = ar;
        this.planning = planning;
    }

    public HspAuditRecord getSource() {
        return object;
    }

    public String getUserId() {
        return object.getUser();
    }

    /**
     * On the first call the name is looked up and kept in userName, and an unknown user falls back
     * to the raw id. With no planning bean nothing is looked up and null is returned.
     */
    public String getUserName() {
        if (userName == null && planning != null) {
            HspUser user = planning.getUserWithName(object.getUser());
            if (user != null) { 
                userName = planning.getUserDisplayName(user);
            } else {
                userName = getUserId();
            }
        }
        return userName;
    }

    public Timestamp getTimePosted() {
        return object.getTimePosted();
    }

    /**
     * Needs a non-null planning bean, unlike getUserName.
     */
    public String getTimePostedAsString() {
        return planning.getDisplayTimestamp(object.getTimePosted());
    }

    /**
     * Parses through double and BigDecimal so exponent forms print in full, e.g. "1e-7" gives
     * "0.00000010". Text that fails to parse, including null, is returned as stored.
     */
    public String getOldValue() {
        try {
            return java.math.BigDecimal.valueOf(java.lang.Double.valueOf(object.getOldValue()).doubleValue()).toPlainString();
        } catch (Exception e) { }
        return object.getOldValue();
    }

    public String getNewValue() {
        try {
            return java.math.BigDecimal.valueOf(java.lang.Double.valueOf(object.getNewValue()).doubleValue()).toPlainString();
        } catch (Exception e) { }
        
        return object.getNewValue();
    }

    protected HspAuditRecord object;
    protected HyperionPlanningBean planning = null;
    private String userName = null;
}
