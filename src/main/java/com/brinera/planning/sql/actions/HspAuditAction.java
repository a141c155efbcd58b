/*
 * Stores audit records: add cuts each of the eight record fields to a fixed column width with
 * truncWithDots and passes them to one insert statement, while update, move and delete always
 * throw. truncWithDots marks shortened text with three dots and relies on trunc for the cut
 * itself.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspAuditRecord;

public class HspAuditAction extends HspAction {
    /**
     * Maximum length of each audit field; all are at least 3, so truncWithDots never rejects them.
     */
    private static final int LENGTH_TYPE = 100;
    private static final int LENGTH_ID_1 = 500;
    private static final int LENGTH_ID_2 = 500;
    private static final int LENGTH_USER = 100;
    private static final int LENGTH_ACTION = 100;
    private static final int LENGTH_PROPERTY = 100;
    private static final int LENGTH_OLD_VAL = 1500;
    private static final int LENGTH_NEW_VAL = 1500;

    public HspAuditAction() {
    }

    public void add(
        Object in)
        throws Throwable {
        // Cast the input to the proper data type
        HspAuditRecord auditRecord = (HspAuditRecord) in;
        String sqlParams[] = new String[8];
        // Add the audit record
        sqlParams[0] = truncWithDots(auditRecord.getType(), LENGTH_TYPE);
        sqlParams[1] = truncWithDots(auditRecord.getId1(), LENGTH_ID_1);
        sqlParams[2] = truncWithDots(auditRecord.getId2(), LENGTH_ID_2);
        sqlParams[3] = truncWithDots(auditRecord.getUser(), LENGTH_USER);
        sqlParams[4] = truncWithDots(auditRecord.getAction(), LENGTH_ACTION);
        sqlParams[5] = truncWithDots(auditRecord.getProperty(), LENGTH_PROPERTY);
        sqlParams[6] = truncWithDots(auditRecord.getOldValue(), LENGTH_OLD_VAL);
        sqlParams[7] = truncWithDots(auditRecord.getNewValue(), LENGTH_NEW_VAL);

        executeUpdate("SQL_ADD_AUDIT_RECORD", sqlParams);
    }

    public void update(Object in)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    public void move(Object object, Object newParent)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    public void delete(Object in)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    protected String trunc(String val, int maxLength) {
        // A negative limit would make substring fail, so it is rejected up front; null and strings
        // no longer than the limit come back unchanged.
        if (maxLength < 0) {
            throw new IllegalArgumentException("maxLength may not be negative.");
        }
        if (val != null && val.length() > maxLength) {
            val = val.substring(0, maxLength); //chop it off
        }

        return val;
    }

    protected String truncWithDots(String val, int maxLength) {
        if (maxLength < 3) {
            throw new IllegalArgumentException("maxLength may not be less than 3.");
        }
        if (val != null && val.length() > maxLength) {
            // Keeps maxLength - 3 characters so the result with its dots is exactly maxLength; for
            // example a 120-character user name with limit 100 becomes 97 characters plus "...",
            // while a 100-character one stays as it is.
            val = trunc(val, maxLength - 3) + "..."; //chop it off
        }

        return val;
    }
}
