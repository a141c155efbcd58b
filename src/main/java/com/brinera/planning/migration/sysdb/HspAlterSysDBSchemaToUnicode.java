/*
 * Converts the character columns of the Planning system tables to national-character types, but
 * only for the "ORA" and "SQL" database types. For each table, the JDBC column metadata is
 * scanned, and every column reported as Types.VARCHAR whose type name starts with VARCHAR is
 * re-declared as NVARCHAR2 on Oracle or NVARCHAR elsewhere, keeping its size. A table missing from
 * the metadata raises IllegalStateException. HSPSYS_PROPERTIES is handled separately: a scan-only
 * pass decides whether work is needed, and only then is PK_HSPPROP dropped, the columns altered
 * and the constraint added back.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAlterTableAlterColumnSQLGenerator;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * Alters the VARCHAR columns of the Planning System tables to unicode types.
 */
public class HspAlterSysDBSchemaToUnicode extends HspAbstractSysDBMigrator {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * These tables are altered directly in this order; HSPSYS_PROPERTIES is kept out of the list
     * because it receives the drop and re-add of its primary key constraint around the alteration.
     */
    private String[] PLANNING_SYSTEM_TABLES = {
            "HSPSYS_APPLICATION",
            "HSPSYS_CLUSTER",
            "HSPSYS_DATASOURCE",
            "HSPSYS_ACTION"
    };

    private static final String TABLE_HSPSYS_PROPERTIES = "HSPSYS_PROPERTIES";

    public HspAlterSysDBSchemaToUnicode(final HspJSHome hspJSHome) {
        super(hspJSHome);
    }

    /**
     * A failure is both logged and printed, and the process exits with 1; otherwise it exits with
     * 0.
     */
    public static void main(String[] args) {
        final HspAbstractSysDBMigrator migrator = new HspAlterSysDBSchemaToUnicode(HspJSHomeImpl
                .getStaticHome());
        try {
            migrator.doMigrate();
        } catch (Exception e) {
            logger.finer(e);
            e.printStackTrace();
            System.exit(1);
        }

        System.exit(0);
    }

    /**
     * @see com.brinera.planning.migration.sysdb.HspAbstractSysDBMigrator#doMigrate(com.brinera.planning.sql.HspSQL,
     *      java.sql.Connection)
     */
    @Override
    protected void doMigrate(HspSQL hspSysSQL, Connection sysCon) throws Exception {
        logMessage("Altering all tables column datatypes to unicode...start");

        // Any database type other than "ORA" or "SQL" takes the else branch and changes nothing.
        if ("ORA".equals(hspSysSQL.getDatabaseType())
                || "SQL".equals(hspSysSQL.getDatabaseType())) {
            this.alterTableColumns2Unicode(hspSysSQL, sysCon);

            this.alterTableHspSysPropertiesColumns2Unicode(hspSysSQL, sysCon);
        } else
            logger
                    .finer("   for DB2 database, no need of altering the column datatypes to unicode...");

        logger.finer("Altering all tables column datatypes to unicode...end.");
    }

    private void alterTableColumns2Unicode(final HspSQL hspSysSQL, final Connection sysCon)
            throws Exception {
        // Each table is altered in place and the boolean result is ignored; a missing table stops
        // the loop with IllegalStateException, leaving the tables before it already converted.
        for (int i = 0; i < this.PLANNING_SYSTEM_TABLES.length; i++) {
            this.alterTableColumns2Unicode(hspSysSQL, sysCon,
                    this.PLANNING_SYSTEM_TABLES[i], true);
        }
    }

    private void alterTableHspSysPropertiesColumns2Unicode(final HspSQL hspSysSQL, final Connection sysCon) throws Exception {
        // The first call passes alterColumn false, so it only scans and logs; if every column is
        // already non-VARCHAR it returns false and the constraint is never touched.
        if (this.alterTableColumns2Unicode(hspSysSQL, sysCon,
                TABLE_HSPSYS_PROPERTIES, false)) {
            // drop the constraint from the table
            logger.finer("   ...dropping the PK_HSPPROP constraint...");
            // A failed drop is logged and swallowed, and the column alteration still runs
            // afterwards.
            try {
                hspSysSQL.executeUpdate("SQL_DROP_CONSTRAINT_PK_HSPPROP",
                        sysCon);
                logger.finer("   ...dropped the PK_HSPPROP constraint...");
            } catch (Throwable t) {
                logger
                        .finer(
                                "   ...dropping the PK_HSPPROP constraint failed! Ignore and continue...",
                                t, new Object[0]);
                // ignore it!
            }

            // altering the columns
            this.alterTableColumns2Unicode(hspSysSQL, sysCon,
                    TABLE_HSPSYS_PROPERTIES, true);

            // add the constraint again.
            logger.finer("   ...adding the PK_HSPPROP constraint...");
            // This add is not guarded, so a failure here propagates after the columns have already
            // been altered.
            hspSysSQL.executeUpdate("SQL_ADD_CONSTRAINT_PK_HSPPROP", sysCon);
            logger.finer("   ...added the PK_HSPPROP constraint...");
        }
    }

    /**
     * Returns true when the table has at least one column matching both VARCHAR checks; with
     * alterColumn true, each such column is also altered while the metadata result set is still
     * open.
     */
    private boolean alterTableColumns2Unicode(final HspSQL hspSysSQL, final Connection sysCon,
            final String tblName, final boolean alterColumn)
            throws Exception {
        DatabaseMetaData dbMetaData = sysCon.getMetaData();

        boolean foundAtleastOneColumnTobeAltered = false;
        if (HspAbstractSysDBMigrator.doesTableExist(dbMetaData, tblName,
                hspSysSQL.getDatabaseType())) {
            ResultSet rs = null;
            try {
                // A null catalog and a null column pattern, together with the schema resolved for
                // this database type, select every column of the table.
                rs = dbMetaData.getColumns(null, HspAbstractSysDBMigrator
                        .getSchemaName(dbMetaData, hspSysSQL.getDatabaseType()),
                        tblName, null);
                if (rs != null) {
                    while (rs.next()) {
                        int dataType = rs.getInt("DATA_TYPE");
                        // Both the type code and the name prefix must match: a TYPE_NAME of
                        // "varchar2" becomes "VARCHAR2" and passes, while a column with another
                        // type name but the VARCHAR code is left alone.
                        if (dataType == Types.VARCHAR) {
                            String dataTypeName = rs.getString("TYPE_NAME")
                                    .toUpperCase();
                            if (dataTypeName.startsWith("VARCHAR")) {
                                foundAtleastOneColumnTobeAltered = true;
                                logger
                                        .finer(
                                                "  table name :  {0}, column name:  {1} , type name: {2} ( {3}) {4}, isNullable ? : {5} ",
                                                rs.getString("TABLE_NAME"), rs
                                                        .getString("COLUMN_NAME"), rs
                                                        .getString("TYPE_NAME"), new Integer(
                                                        rs.getInt("COLUMN_SIZE")), rs
                                                        .getBoolean("NULLABLE") ? ""
                                                        : "NOT NULL");

                                logger
                                        .finer("      Non-unicode column type found, altering to unicode...");
                                if (alterColumn) {
                                    // NULLABLE is an integer column, so getBoolean returns false
                                    // only for columnNoNulls; the "nullable unknown" value also
                                    // counts as nullable.
                                    boolean allowNull = rs.getBoolean(
                                            "NULLABLE");

                                    // on Oracle the column is always altered as nullable
                                    if ("ORA"
                                            .equals(hspSysSQL.getDatabaseType())
                                            && !allowNull)
                                        allowNull = true;

                                    this.alterColumn2Unicode(hspSysSQL, sysCon, tblName, rs
                                            .getString("COLUMN_NAME"), rs
                                            .getInt("COLUMN_SIZE"), allowNull);
                                }
                            }
                        }
                    }
                }
            } finally {
                // Closed in finally so the result set is released even when an ALTER statement
                // throws midway through the scan.
                if (rs != null)
                    rs.close();
            }
        } else {
            throw new IllegalStateException(
                    "Required Planning System database table [" + tblName
                            + "] missing.");
        }
        return foundAtleastOneColumnTobeAltered;
    }

    private void alterColumn2Unicode(final HspSQL hspSysSQL, final Connection sysCon,
            final String tblName, final String colName, final int colSize, final boolean allowNull) throws Exception {

        // Oracle uses NVARCHAR2, the other databases NVARCHAR; the size is kept as is.
        String colType = ("ORA".equals(hspSysSQL.getDatabaseType()))? "NVARCHAR2" : "NVARCHAR";
        // With a column size of 255, Oracle gets "NVARCHAR2(255)" and the "SQL" type gets
        // "NVARCHAR(255)".
        colType += "(" + colSize + ")";
        // The generator builds the database-specific ALTER statement from the type, table, column,
        // new type and nullability; the same object is logged and then executed.
        HspAlterTableAlterColumnSQLGenerator gen = new HspAlterTableAlterColumnSQLGenerator(hspSysSQL.getDatabaseType(), tblName, colName, colType, allowNull);
        logger.finer("    SQL:  {0}", gen.generateSQL());
        // doAlter now.
        hspSysSQL.executeUpdate(gen, sysCon);
        logger.finer("      ...altered");
 
    }

}
