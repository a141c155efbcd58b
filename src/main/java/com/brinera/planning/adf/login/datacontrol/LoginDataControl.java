/*
 * Forwards each operation unchanged to static methods of LoginHelper, except the application list,
 * which comes from the planning object supplied by the base data control; no state is kept in this
 * class.
 */
package com.brinera.planning.adf.login.datacontrol;

import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.login.utils.LoginHelper;

/**
 * Data control providing login, logoff and application listing.
 * 
 */
public class LoginDataControl extends PlanningBaseDataControl {

	public String[] getAllApplications() {
		return getPlanning().getAllApplications();
	}

	public void login(final String sServer, final String sUsername,
			final String sPassword, final String sApplication) throws Exception {
		LoginHelper.login(sServer, sUsername, sPassword, sApplication);
	}

	public void logOff() {
		LoginHelper.logOff();
	}

	/**
	 * Unlike login, this takes no application name.
	 */
	public void awlogin(final String sServer, final String sUsername,
			final String sPassword) throws Exception {
		LoginHelper.awlogin(sServer, sUsername, sPassword);
	}

}
