/*
 * Reads a properties file named on the command line and writes new Essbase and database passwords
 * into the non-null data sources held by the home object. The constructor loads the properties
 * through processArgs. main then calls reconfig, which fetches each data source in decrypted form,
 * clones it, sets whichever passwords were supplied and saves it back. The process exits with 0 on
 * success and 1 if the constructor or reconfig throws.
 */
package com.brinera.planning.migration;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspDataSource;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

/**
 * HspReconfigUtility
 * Utility to perform reconfiguration tasks e.g.
 * update (essbase|database) password for all the datasource.
 */
public class HspReconfigUtility {
	/**
	 * Home used to list, decrypt and update data sources; the one-argument constructor supplies
	 * the static home.
	 */
	private HspJSHome hspJSHome;
	/**
	 * Filled only by processArgs, and stays empty unless the first argument is -f.
	 */
	private Properties inputProperties = new Properties();
	
	public HspReconfigUtility(String[] args) throws Exception {
		this(args, HspJSHomeImpl.getStaticHome());
	}
	
	public HspReconfigUtility(String[] args, HspJSHome hspJSHome) throws Exception {
		this.hspJSHome = hspJSHome;
		processArgs(args);
	}
	
	public static void main(String[] args) {
		int errorCode = 0;
		try {
			System.out.println("[DEBUG]: HspReconfigUtility...start...");
			
			//call HspReconfigUtility
			new HspReconfigUtility(args).reconfig();
		} catch (Exception e) {
			errorCode = 1;
			System.err.println("[ERROR]: HspReconfigUtility failed, Error: " + e.getLocalizedMessage());
			HspLogger.LogException(e);
		}
		System.out.println("[DEBUG]: HspReconfigUtility...done.");
		System.exit(errorCode);
	}
	
	private void reconfig() throws Exception {
		System.out.println("[DEBUG]: reconfig...start...");
		try {
			// system.password takes precedence over hss.password; if both are absent, no Essbase
			// password is changed.
			String essPassword = this.inputProperties.getProperty("system.password");
			if (essPassword == null)
				essPassword = this.inputProperties.getProperty("hss.password");
			String rdbPassword = this.inputProperties.getProperty("db.password");
			
			// When neither password is supplied, no data source is read or written.
			if (essPassword != null || rdbPassword != null) {				
				List<HspDataSource> dss = this.hspJSHome.getDataSources();
				if (dss != null) {
                    HspDataSource tempDS;
                    for (HspDataSource ds : dss) {
                        if (ds != null) {
                            // Each entry is re-read by id in decrypted form and cloned before any
                            // change, so the listed object itself is never edited.
                            tempDS = (HspDataSource) this.hspJSHome
                                    .getDecryptedDataSource(ds.getDatasourceId())
                                    .cloneForUpdate();
                            System.out.println("[DEBUG]: Updating datasource ("
                                    + tempDS.getName() + ")...");
                            if (rdbPassword != null) {
                                tempDS.setRdbPassword(rdbPassword);
                                System.out
                                        .println("[DEBUG]: ...updating database password...");
                            }
                            if (essPassword != null) {
                                tempDS.setEssPassword(essPassword);
                                System.out
                                        .println("[DEBUG]: ...updating Essbase password...");
                            }
                            // An exception here ends the loop, and data sources already updated
                            // keep their new passwords.
                            this.hspJSHome
                                    .updateDataSource(tempDS, true);
                            System.out.println("[DEBUG]: ...datasource ("
                                    + tempDS.getName() + ") updated successfully.");
                        }
                    }
                }
			}
		} finally {
			System.out.println("[DEBUG]: reconfig...done.");
		}
	}
	
	private void processArgs(String[] args) throws Exception {
		System.out.println("[DEBUG]: processArgs...start...");
		// Two arguments are required, for example "-f reconfig.properties"; fewer throw before any
		// file is read.
		if (args == null || args.length < 2)
			throw new RuntimeException("insufficient arguments..." + HspUtils.toString(args));
		// Any other first argument is accepted silently, which leaves the properties empty so that
		// reconfig changes nothing.
		if (args[0].equals("-f")) {
			String inputFile = args[1];
			System.out.println("[DEBUG]: inputFile=" + inputFile);
			FileInputStream in = new FileInputStream(inputFile);
			try {
				this.inputProperties.load(in);
			} finally {
				in.close();
			}
		}
		System.out.println("[DEBUG]: processArgs...done.");
	}
}
