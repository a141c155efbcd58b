/*
 * Saves the audit option flags with a single update statement, which is the only supported
 * operation. Add, move and delete each throw a RuntimeException. The fifteen flags are converted
 * to strings in a fixed slot order, and a modified change event is recorded for the options object
 * after the update runs.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAuditOptions;

/**
 * Action class that performs related DB data modification logic
 * for audit options.
 */
public class HspAuditOptionsAction extends HspAction {

    public HspAuditOptionsAction() {
    }

    public void add(Object in)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    public void update(Object in)
        throws Throwable {

        HspAuditOptions userAuditOptions = (HspAuditOptions) in;
        // There are fifteen slots, one per audit flag, running from forms at index 0 to copy data
        // at index 14. A new flag needs a larger array and a new slot at a matching position.
        String sqlParams[] = new String[15];
        sqlParams[0] = toString(userAuditOptions.getAuditForms());
        sqlParams[1] = toString(userAuditOptions.getAuditData());
        sqlParams[2] = toString(userAuditOptions.getAuditProcessManagement());
        sqlParams[3] = toString(userAuditOptions.getAuditCopyVersions());
        sqlParams[4] = toString(userAuditOptions.getAuditMembers());
        sqlParams[5] = toString(userAuditOptions.getAuditBusinessRules());
        sqlParams[6] = toString(userAuditOptions.getAuditAliasTableActions());
        sqlParams[7] = toString(userAuditOptions.getAuditUsers());
        sqlParams[8] = toString(userAuditOptions.getAuditGroups());
        sqlParams[9] = toString(userAuditOptions.getAuditSecurity());
        sqlParams[10] = toString(userAuditOptions.getAuditFormFolders());
        sqlParams[11] = toString(userAuditOptions.getAuditOffline());
        sqlParams[12] = toString(userAuditOptions.getAuditTaskList());
        sqlParams[13] = toString(userAuditOptions.getAuditClearCellDetails());
        sqlParams[14] = toString(userAuditOptions.getAuditCopyData());

        this.executeUpdate("SQL_UPDATE_AUDIT_OPTIONS", sqlParams);
        // The event is built from the same options instance whose values were just written, and it
        // is only reached if executeUpdate returns without throwing.
        addChangeEvent(new HspChangeEvent(HspAuditOptions.class,
                                          userAuditOptions,
                                          HspChangeEvent.ACTION_MODIFIED));
    }

    public void move(Object object, Object newParent)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    public void delete(Object in)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

}
