/*
 * Command-line tool that logs into a planning application and, for each user and each group,
 * creates the principal again by name to get a new SID and object name, then saves those onto the
 * existing record. The flow is: strip an optional -f: password-file argument, require server, user
 * and application, prompt for or read the password, open UpdateUsers.log, then log in. It exits
 * with code 1 on usage errors, a log failure, a failed login or a caller without admin rights. A
 * failure on one user or group is logged and the loop continues.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Vector;

public class HspUpdateUsersUtility {

	private PrintWriter logWriter;

	public static void main(String[] args) {
		int errorCode = 0;
		boolean showHelp = false;
		boolean invalidArgs = false;
		String server = null;
		String username = null;
		String password = null;
		String application = null;
		
		boolean isFileMode = false;
        String passwordFile = "";
        
        // The prefix test ignores case, so "-F:pw.txt" also sets passwordFile to "pw.txt"; later
        // code reads the positional arguments from the array that arrayCopy returns.
        if( args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3) ) {
        	passwordFile = args[0].substring(3);
        	isFileMode = true;
        	args = HspPasswordUtil.arrayCopy(args);
        }
		

		// With fewer than three arguments, usage is printed before anything else, so a lone "/?"
		// ends here.
		if (args == null || args.length < 3) {
            System.out.println("Usage: UpdateUser [-f:<passwordFile>] <servername> <username> <application>");
            System.out.println("Usage: Server Name is being kept for the backward compatability. It always needs to be localhost");
			System.exit(1);
		}

		if (args != null && args.length > 0) {
			// Indices 0 to 2 are reassigned on every pass with the same values. Any argument equal
			// to "/?", ignoring case, turns on help, as in "localhost admin App /?".
			for (int i = 0; i < args.length; i++) {
				server = args[0];
				username = args[1];
				application = args[2];

				String arg = args[i];
				if (arg.equalsIgnoreCase("/?")) {
					showHelp = true;
				}
			}
		}
		// Printing usage here ends the run before the password prompt.
		if (invalidArgs || showHelp) {
			errorCode = 1;
			System.out.println("");
			System.out.println("Usage: UpdateUser [-f:<passwordFile>] <servername> <username> <application>");
			System.exit(errorCode);
		}
		
		if( !isFileMode )
        {
            password = HspPasswordUtil.getPassword( System.in, "Enter password: ");
        }
        else
        {
        	password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }

		// setup logging
		HspMessageWriter logWriter = null;
		
		// The log sits in the planning log directory and is joined with the platform's file
		// separator.
		String LOG_FILE_NAME = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator") + "UpdateUsers.log";
		
		try {
			logWriter = new HspMessageWriter(LOG_FILE_NAME, true, Locale.getDefault());
			logWriter.println();
			logWriter.writeMessage("UpdateUsers initiated by user " + username + "...");
		} catch (Exception e) {
			System.err.println("Could not initialize UpdateUsers.log.");
			System.exit(1);
		}
		
		HyperionPlanningBean planning = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
		try {
			planning.Login(server, username, password, application);
			
			HspUser thisUser = planning.getUser();
			
			// Only the application owner or a user whose actual role is 0 may continue. A null
			// user is refused too.
			if (thisUser == null || (!thisUser.isApplicationOwner() && (thisUser.getActualUserRole() != 0))) {
				logWriter.writeResourceMessage("MSG_ERR_NONADMIN_RUNNING_UPDATEUSER_UTILITY");
				System.out.println("Error:   " + HspMsgsLoader.getDefaultHspMsgs().MSG_ERR_NONADMIN_RUNNING_UPDATEUSER_UTILITY);

				System.exit(1);
			}
		} catch (Exception e) {
			System.out.println("Cannot login to application: " + application);
			logWriter.writeException(e);
			System.exit(1);
		}

		// Update all users we can get our hands on...
		Vector users = planning.getUsers();
		for (int i = 0; i < users.size(); i++) {
			HspUser user = (HspUser) users.get(i);
			try {
				// The clone is edited, not the list entry, and oldSid is taken before setSid
				// replaces it.
				user = (HspUser) user.cloneForUpdate();
				
				String oldSid = user.getSid();
				
				// The new principal is used only as the source of a fresh SID and object name for
				// the existing record.
				HspUser userNew = planning.createUser(user.getName());
				
				user.setSid(userNew.getSid());
				user.setObjectName(userNew.getObjectName());
				planning.updateUser(user, true);

				logWriter.writeMessage("User  " + user.getName() + " was updated successfully.  " + "Old SID=" + oldSid + "  New SID=" + userNew.getSid());
			} catch (Exception e) {
				// If the failure came after setSid, the SID logged here is already the new one.
				logWriter.writeMessage("Failed to update user: " + user.getName() + " Old SID=" + user.getSid(), true, false);
				logWriter.writeException(e);
			}
		}

		// Update all groups we can get our hands on...
		Vector groups = planning.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			HspGroup group = (HspGroup) groups.get(i);
			try {
				group = (HspGroup) group.cloneForUpdate();
				String oldSid = group.getSid();

				HspGroup groupNew = planning.createGroup(group.getName());

				group.setSid(groupNew.getSid());
				group.setObjectName(groupNew.getObjectName());
				// Groups are saved with false, whereas users are saved with true.
				planning.updateGroup(group, false);

				logWriter.writeMessage("Group " + group.getName() + " was updated successfully. Old SID=" + oldSid + "  New SID=" + groupNew.getSid());
			} catch (Exception e) {
				logWriter.writeMessage("Failed to update group: " + group.getName() + "old sid=" + group.getSid());
				logWriter.writeException(e);
			}

		}

		// The exit code is 0 even when some users or groups failed; those failures appear only in
		// the log.
		logWriter.close();
		planning.LogOff();
		System.exit(0);
	}
}
