/*
 * Runs a background thread that, on a fixed interval, finds the applications assigned to this host
 * and reads their data-source settings from repository tables. run calls loadApplications and then
 * sleeps. loadApplications refreshes the host name and address through myIP and matches them
 * against hsp_server names. It then collects the application ids of the matched server's clusters
 * and hands them to appDetails, which builds per-application settings maps. Every query goes
 * through the one static connection set by the constructor.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HspJSManager extends Thread {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * Static, so it is shared by all instances: each constructor call replaces it, and every
	 * manager then queries through the connection passed last.
	 */
	private static Connection connection = null;
	/**
	 * Milliseconds, since it is passed straight to Thread.sleep.
	 */
	private int intervalTime;

	Properties properties = null;
	String driver;
	String url;
	String user;
	String pass;
	String catalogName;
	String databaseType;
	/**
	 * Set by myIP on every loadApplications call; both stay null until a lookup succeeds.
	 */
	private String ipAddress;
	private String ipName;

	public HspJSManager(int interval, Connection connection) {
		this.intervalTime = interval;
		this.connection = connection;
	}

	/**
	 * Returns the shared connection, or null if no manager has been constructed yet.
	 */
	public static Connection getConnection() {
		if (connection != null)
			return connection;
		else
			return connection;
	}

	/**
	 * Reads the host name and address of this node
	 */

	public void myIP() {

		try {
			StringTokenizer st = new StringTokenizer(InetAddress.getLocalHost()
					.toString(), "/");
			ipName = st.nextToken();
			ipAddress = st.nextToken();
		} catch (UnknownHostException unknownHostexception) {
			
			// On failure the fields keep their previous values, so matching below uses the last
			// known name and address.
			logger.finer(unknownHostexception);
		}

	}

	/**
	 * loop and call loadapplications for every intervaltime
	 */
	public void run() {
		// Ends only when a sleep is interrupted a second time; any other exception in the body is
		// logged and followed by one full interval sleep.
		while (true) {
			try {
				this.connection = getConnection();
				loadApplications();
				HspJSHomeImpl hspJS = (HspJSHomeImpl) HspJSHomeImpl
						.getStaticHome();
				long beginTime = System.currentTimeMillis();
				long timeDiff = 0;
				try {
					sleep(intervalTime);
				} catch (InterruptedException ie) {
					// The caught InterruptedException clears the interrupt flag, so the thread can
					// sleep out the rest of the interval. For example, with an interval of 60000
					// and an interruption after 20000, it sleeps 40000 more.
					timeDiff = System.currentTimeMillis() - beginTime;
					if (timeDiff < intervalTime) {
						try {
							sleep(intervalTime - timeDiff);
						} catch (InterruptedException ie1) {
							// A second interruption restores the flag and ends the thread.
							Thread.currentThread().interrupt();
							return;
						}
					}
				}
			} catch (Exception e) {
				logger.error("HSP-19287", e);
				try {
					sleep(intervalTime);
				} catch (InterruptedException ie2) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * search for cluster associated to this host and find all applications
	 * available on this node
	 */

	public synchronized Vector loadApplications() {
		Statement serverStmt = null;
		java.sql.PreparedStatement clusterStmt = null;
		String name = new String();
		int appId = 0;
		Vector v1 = new Vector();
		myIP();
		Vector vc = new Vector();
		boolean nameFound = false;
		try {
			serverStmt = connection.createStatement();
			ResultSet rs = serverStmt.executeQuery("select name from "
					+ "hsp_server");
			// Stops at the first server row whose name equals either the address or the host name.
			// name keeps that row's value for the query parameter.
			while (rs.next()) {
				name = rs.getString("NAME");
				if (name.equals(ipAddress) || name.equals(ipName)) {
					nameFound = true;
					break;
				}
			}

			if (nameFound) {
				// getting the application ids of this server's clusters here
				String getClusterId = "select app_id from hsp_cluster_app where "
						+ "cluster_id in\n" + "(select cluster_id from "
						+ "hsp_cluster_srvr where server_id =\n"
						+ "(select id from hsp_server where name = ?))";
				clusterStmt = connection.prepareStatement(getClusterId);
				clusterStmt.setString(1, name);
				ResultSet appRs = clusterStmt.executeQuery();
				while (appRs.next()) {
					appId = appRs.getInt(1);
					vc.addElement(new Integer(appId));
				}

				// appId holds the last id read and stays 0 when no rows come back; in that case
				// the empty vector is returned.
				if (appId != 0)
					v1 = appDetails(vc);
			}
		} catch (SQLException ex) {
			// Logged at finer level only, so callers just see an empty or partial result.
			logger.finer( ex);

		} finally {
			// Closing a statement also closes its result set under JDBC, so the result sets are
			// not closed separately.
			if (clusterStmt != null) {
				try {
					clusterStmt.close();
				} catch (Throwable ex) {
					logger.finer( ex);
				}
			}
			if (serverStmt != null) {
				try {
					serverStmt.close();
				} catch (Throwable ex) {
					logger.finer( ex);
				}
			}
		}
		return v1;
	}

	/**
	 * Takes a vector of Integer application ids and returns three maps in fixed order: Essbase
	 * settings, relational settings and hsp_aashbr settings. Each map is keyed by application name
	 * and holds a map of column values. A later application with the same name replaces the
	 * earlier entry.
	 */
	public Vector appDetails(Vector v) {

		java.sql.PreparedStatement datasourceSt = null;
		java.sql.PreparedStatement essbaseSt = null;
		java.sql.PreparedStatement rdbSt = null;
		java.sql.PreparedStatement appNameSt = null;
		java.sql.PreparedStatement aashbr = null;
		String appName = new String();
		HashMap hmEssbase = new HashMap();
		HashMap hmRdbms = new HashMap();
		HashMap hmHbr = new HashMap();
		Vector v1 = new Vector();

		try {
			for (int i = 0; i < v.size(); i++) {
				// Created fresh for each application. Several datasource rows for one application
				// still write into the same maps, so the last row's values win.
				HashMap hmOlapDetails = new HashMap();
				HashMap hmRdbmsDetails = new HashMap();
				HashMap hmHbrDetails = new HashMap();
				int sAppId = ((Integer) v.elementAt(i)).intValue();
				String sql2 = "select rdb_id,edb_id,hbr_id from hsp_datasource "
						+ "where app_id=?";
				// Each statement kind is closed before it is prepared again, so at most one of
				// each is open at a time; the finally block closes the last ones.
				if (datasourceSt != null)
					datasourceSt.close();
				datasourceSt = connection.prepareStatement(sql2);

				String sql5 = "select name from hsp_app where id =?";
				if (appNameSt != null)
					appNameSt.close();
				appNameSt = connection.prepareStatement(sql5);
				appNameSt.setInt(1, sAppId);
				ResultSet rs1 = appNameSt.executeQuery();
				// If hsp_app has no row for the id, appName keeps the previous application's name,
				// or the empty string for the first id.
				while (rs1.next()) {
					appName = rs1.getString("NAME");

				}
				datasourceSt.setInt(1, sAppId);
				ResultSet dbRs = datasourceSt.executeQuery();
				while (dbRs.next()) {
					int edbId = dbRs.getInt("EDB_ID");
					int rdbId = dbRs.getInt("RDB_ID");
					int hbrId = dbRs.getInt("HBR_ID");
					// essbase DDBS details are taking care here

					String sql3 = "select id,server_name,user_name,pwd,no_of_conn_max,no_of_conn_min \n"
							+ "from hsp_essbase_db where id =?";
					if (essbaseSt != null)
						essbaseSt.close();
					essbaseSt = connection.prepareStatement(sql3);
					essbaseSt.setInt(1, edbId);
					ResultSet dbRs1 = essbaseSt.executeQuery();
					while (dbRs1.next()) {
						int id1 = dbRs1.getInt("ID");
						String serverName = dbRs1.getString("SERVER_NAME");
						String userName = dbRs1.getString("USER_NAME");
						String pwd = dbRs1.getString("PWD");
						// Read by position: columns 5 and 6 are no_of_conn_max and no_of_conn_min
						// in the select list.
						int noOfConnMax = dbRs1.getInt(5);
						int noOfConnMin = dbRs1.getInt(6);
						hmOlapDetails.put("ESSBASE_ID", new Integer(id1));
						hmOlapDetails.put("SERVER_NAME", serverName);
						hmOlapDetails.put("USER_NAME", userName);
						hmOlapDetails.put("PWD", pwd);
						// Connection limits are stored as strings, while ids are stored as
						// Integer.
						hmOlapDetails.put("NO_OF_CONN_MAX", String
								.valueOf(noOfConnMax));
						hmOlapDetails.put("NO_OF_CONN_MIN", String
								.valueOf(noOfConnMin));

						hmEssbase.put(appName, hmOlapDetails);
					}
					// rdbms details are taking care here
					String sql4 = "select id,db_srvr_url,db_srvr_type,db_name,user_name,pwd,no_of_conn_max,no_of_conn_min,driver_name \n"
							+ "from hsp_relational_db where id=?";
					if (rdbSt != null)
						rdbSt.close();
					rdbSt = connection.prepareStatement(sql4);
					rdbSt.setInt(1, rdbId);
					ResultSet rdbSet = rdbSt.executeQuery();
					while (rdbSet.next()) {
						int id2 = rdbSet.getInt("ID");
						String tempUrl = rdbSet.getString("DB_SRVR_URL");
						String dbSrvrType = rdbSet.getString("DB_SRVR_TYPE");
						String dbName = rdbSet.getString("DB_NAME");
						String aUserName = rdbSet.getString("USER_NAME");
						String aPwd = rdbSet.getString("PWD");
						int aNoOfConnMax = rdbSet.getInt("NO_OF_CONN_MAX");
						int aNoOfConnMin = rdbSet.getInt("NO_OF_CONN_MIN");
						String driverName = rdbSet.getString("DRIVER_NAME");

						// default the server type to SQL when it is missing
						if (dbSrvrType == null
								|| (dbSrvrType != null && dbSrvrType.equals("")))
							dbSrvrType = "SQL";
						// The defaulted type goes into the URL build, so an empty type is built as
						// "SQL".
						String dbSrvrUrl = HspUtils
								.getJDBCURL(tempUrl, dbName,
										dbSrvrType);

						hmRdbmsDetails.put("RDBMS_ID", new Integer(id2));
						hmRdbmsDetails.put("DB_SRVR_URL", dbSrvrUrl);
						hmRdbmsDetails.put("DB_SRVR_TYPE", dbSrvrType);
						hmRdbmsDetails.put("DB_NAME", dbName);
						hmRdbmsDetails.put("USER_NAME", aUserName);
						hmRdbmsDetails.put("PWD", aPwd);
						hmRdbmsDetails.put("NO_OF_CONN_MAX", String
								.valueOf(aNoOfConnMax));
						hmRdbmsDetails.put("NO_OF_CONN_MIN", String
								.valueOf(aNoOfConnMin));
						hmRdbmsDetails.put("DRIVER_NAME", driverName);
						hmRdbms.put(appName, hmRdbmsDetails);

					}
					// aashbr details are taking care here
					String sql6 = "select id,url,user_name,pwd,planning_ora_server,planning_ora_db from hsp_aashbr\n"
							+ "where id=?";
					if (aashbr != null)
						aashbr.close();
					aashbr = connection.prepareStatement(sql6);
					aashbr.setInt(1, hbrId);
					ResultSet aashbrSet = aashbr.executeQuery();
					while (aashbrSet.next()) {
						int id3 = aashbrSet.getInt("ID");
						String hUrl = aashbrSet.getString("URL");
						String hUserName = aashbrSet.getString("USER_NAME");
						String hPwd = aashbrSet.getString("PWD");
						String pServer = aashbrSet
								.getString("PLANNING_ORA_SERVER");
						String pDBName = aashbrSet.getString("PLANNING_ORA_DB");
						hmHbrDetails.put("ID", new Integer(id3));
						hmHbrDetails.put("URL", hUrl);
						hmHbrDetails.put("USER_NAME", hUserName);
						hmHbrDetails.put("PWD", hPwd);
						hmHbrDetails.put("PLANNING_ORA_SERVER", pServer);
						hmHbrDetails.put("PLANNING_ORA_DB", pDBName);
						hmHbr.put(appName, hmHbrDetails);

					}
				}
			}
		} catch (

		SQLException ex) {
			// An SQLException stops the loop over the remaining ids, but the maps filled so far
			// are still returned.
			logger.finer( ex);

		} finally {
			if (datasourceSt != null) {
				try {
					datasourceSt.close();
				} catch (Throwable t) {
					logger.finer( t);
				}
			}
			if (essbaseSt != null) {
				try {
					essbaseSt.close();
				} catch (Throwable t) {
					logger.finer( t);
				}
			}

			if (rdbSt != null) {
				try {
					rdbSt.close();
				} catch (Throwable t) {
					logger.finer( t);
				}
			}

			if (appNameSt != null) {
				try {
					appNameSt.close();
				} catch (Throwable t) {
					logger.finer( t);
				}
			}

			if (aashbr != null) {
				try {
					aashbr.close();
				} catch (Throwable t) {
					logger.finer( t);
				}
			}

		}
		// Callers rely on this order: index 0 Essbase, 1 relational, 2 hsp_aashbr.
		v1.add(hmEssbase);
		v1.add(hmRdbms);
		v1.add(hmHbr);
		return v1;
	}
}
