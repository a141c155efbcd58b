/*
 * Renames the system database's action table from Hsp_Action to HspSys_Action, run as a standalone
 * process through main. renameTable first looks up HSPSYS_ACTION in the connection's metadata and
 * issues the rename only when it is absent, so a repeated run skips every step. After the table
 * rename, the primary key constraint rename is attempted, with any failure logged and ignored. On
 * Oracle the key index rename is tried the same way, then the sequence is renamed and ACTION_TIME
 * changed to TIMESTAMP, and those two statements are not guarded.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;

public class HspActionTblMigrator extends HspAbstractSysDBMigrator {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public HspActionTblMigrator(final HspJSHome staticHome) {
		super(staticHome);
	}
	
	/**
	 * Errors are only logged at finer level; the process exits with 1 if migration fails, otherwise
	 * with 0.
	 */
	public static void main(String[] args) {
		final HspAbstractSysDBMigrator migrator = new HspActionTblMigrator(HspJSHomeImpl.getStaticHome());
		try {
			migrator.doMigrate();
		} catch (Exception e) {
			logger.finer(e);
			System.exit(1);
		}
		System.exit(0);
	}
	
	/**
	 * Only delegates to renameTable, bracketed by start and end log lines; any exception from the
	 * unguarded statements leaves this method.
	 */
	@Override
	protected void doMigrate(final HspSQL hspSysSQL, final Connection sysCon) throws Exception {
		logger.finer("Renaming Hsp_Action table to HspSys_Action...SysDB migrator...start");
		this.renameTable(hspSysSQL, sysCon);
		logger.finer("Renaming Hsp_Action table to HspSys_Action...SysDB migrator...end");
	}

	/**
	 * Renames System table 'Hsp_Action' to 'HspSys_Action'.
	 * 
	 * @param hspSysSQL
	 * @param sysCon
	 */
	private void renameTable(final HspSQL hspSysSQL, final Connection sysCon) throws Exception {
		logger.finer("Renaming Hsp_Action table to HspSys_Action...start");

		sysCon.getMetaData();

		// The existence of the target name decides everything: if HSPSYS_ACTION is already
		// present, nothing is executed and only the skip message is logged.
		boolean containsTableHspSysAction = HspAbstractSysDBMigrator.doesTableExist(sysCon.getMetaData(), "HSPSYS_ACTION", hspSysSQL.getDatabaseType());
		if (containsTableHspSysAction == false) {
			hspSysSQL.executeUpdate("SQL_SYSDB_RENAME_HSP_ACTION_TBL", sysCon);
			logger.finer("...renaming the HspSys_Action table...");
			
			// Catching Throwable means that a constraint rename failing for any reason does not
			// stop the migration; the table itself has already been renamed at this point.
			try {
				logger.finer("...renaming the PK constraint...");
				hspSysSQL.executeUpdate("SQL_SYSDB_RENAME_PK_CONSTRAINT_4_HSP_ACTION_TBL", sysCon);
				logger.finer("...renamed the PK constraint.");
			} catch (Throwable t) {
				logger.finer("...renaming the PK constraint failed due to Error:", t, new Object[0]);
				logger.finer("...ignore and continue...");
			}
			
			// Only the "ORA" database type gets the index, sequence and column-type steps; other
			// types finish after the constraint rename.
			if ("ORA".equals(hspSysSQL.getDatabaseType())) {
				try {
					logger.finer("...renaming the PK key index...");
					hspSysSQL.executeUpdate("SQL_SYSDB_RENAME_PK_INDEX_4_HSP_ACTION_TBL", sysCon);
					logger.finer("...renamed the PK key index...");
				} catch (Throwable t) {
					logger.finer("...renaming the PK key index failed due to Error:", t, new Object[0]);
					logger.finer("...ignore and continue...");
				}

				// Unlike the constraint and index renames, failures of the sequence rename and the
				// ACTION_TIME change are not caught and propagate out of renameTable.
				hspSysSQL.executeUpdate("SQL_SYSDB_RENAME_HSP_ACTION_SEQ", sysCon);
				logger.finer("...renaming the Sequence...");

				hspSysSQL.executeUpdate("SQL_SYSDB_ALT_COL_TYPE_ACTION_TIME", sysCon);
				logger.finer("...changing the ACTION_TIME column type to TIMESTAMP...");
			}
		} else {
			logger.finer("...HspSys_Action table already exist, skipping rename...");
		}

		logger.finer("Renaming Hsp_Action table to HspSys_Action...end");
	}


}
