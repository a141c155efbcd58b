package com.brinera.planning.migration.apps;

import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSystemCfg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class HspSingleCurrAcctDimSetting {

	private Connection conn = null;

	private HspSQL hspSQL;

	public HspSingleCurrAcctDimSetting(Connection con, HspSQL hspSQL) {
		this.conn = con;
		this.hspSQL = hspSQL;
	}

	/**
	 * Updates the account rate settings when the application is not a
	 * multi-currency application.
	 */
	public void setSingleCurrencyAppUsedIn() {
		Vector vQuery = new Vector();
		HspSystemCfg pQuery = null;

		// Failures are printed and rethrown unchecked, so the caller can tell whether the update
		// ran.
		try {
			vQuery = this.hspSQL
					.executeQuery("SQL_SELECT_MULTI_CURR", this.conn, Class
							.forName("com.brinera.planning.sql.HspSystemCfg"));

			Enumeration enumQuery = vQuery.elements();

			// Expects at least one row. An empty result throws here and ends up in the generic
			// catch.
			pQuery = (HspSystemCfg) enumQuery.nextElement();
			if (pQuery.multiCurrency == false) {

				// Runs only when the application is not multi-currency.
				this.hspSQL.executeUpdate("SQL_UPDATE_HSP_ACCOUNT_RATE", this.conn);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
}
