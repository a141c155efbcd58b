package com.brinera.planning.utils;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

/**
 * Command line utility to create the PFP import/export tables for an existing application.
 */
public class HspCreatePFPImportExportTable {
	// Variables
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	// method to create table
	public void createPFPImportExportTable(String app, String username, String pswdLoc) throws Exception {

		HyperionPlanningBean planningBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));

		// The third argument is a path to a file holding the encrypted password, not the password
		// itself.
		String password = HspPasswordUtil.getPasswordFromFile(pswdLoc);

		// login to the application with given username & password.
		planningBean.login("localhost", username, password, app, "");
		// Create PFP Import Table in the existing application.
		HspCreateModuleDataLoadSchema createSchema = new HspCreateModuleDataLoadSchema(planningBean);
		if (!createSchema.createDataLoadSchema()) {
			throw new Exception("PFP Import Export Tables were not created.");
		}
		System.out.println("PFP Import Export Tables Created Successfully.");
	}

	public static void main(String[] args) {
		// Exactly three arguments are required; otherwise usage is printed and the exit code is 1.
		// An exception also exits with 1, and success exits with 0.
		if (args == null || args.length != 3) {
			logger.finer("Usage: CreatePFPImportExportTable <application name> <username> <encrypted password file path>");
			System.out.println("Usage: CreatePFPImportExportTable <application name> <username> <encrypted password file path>");
			System.exit(1);
		}

		try {
			HspCreatePFPImportExportTable pfpCreateTable = new HspCreatePFPImportExportTable();
			pfpCreateTable.createPFPImportExportTable(args[0], args[1], args[2]);
			System.exit(0);
		} catch (Exception ee) {
			ee.printStackTrace();
			System.exit(1);
		}
	}
}
