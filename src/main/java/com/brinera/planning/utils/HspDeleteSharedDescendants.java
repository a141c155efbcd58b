/*
 * Deletes the shared members found beneath one named member of a Planning application, run from
 * the command line. main reads an optional -f: password-file flag and four positional arguments,
 * then logs in. It admits only an application owner or a user with role 0, then hands the session
 * and an open run log to DeleteSharedDescendantMembers. That method finds the member by searching
 * the administrable dimensions in order and refuses six built-in dimensions. It collects shared
 * members through a recursive walk of getChildren and deletes them one by one. Progress goes to
 * the console and the run log, failures go to a separate exception log, and fatal paths end the
 * process with System.exit(1).
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HspDeleteSharedDescendants
{
	   /**
	    * All console output of the instance methods goes through this stream, which is fixed to
	    * System.out when the class loads.
	    */
	   private static PrintStream consoleWriter = System.out;

	   /**
	    * Needs a logged-in planning bean and an open logWriter, which this method flushes but does
	    * not close, so the caller owns it. A null or empty memberName skips the search and is
	    * reported as not found, which ends the process.
	    */
	   public void DeleteSharedDescendantMembers(HyperionPlanningBean planning, String memberName, PrintWriter logWriter)
       {
           
           // The exception log has a fixed name in the EPM Planning log directory. Opening it with
           // append set to false truncates the previous run's log.
           String EXCEPTION_FILE_NAME = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator") + "DeleteSharedDescendantsExceptions.log";
           PrintWriter excpLogWriter = null;

           // initialize exception logger
           try {
        	   excpLogWriter = new PrintWriter(new BufferedWriter(new FileWriter(EXCEPTION_FILE_NAME, false)));
		   } catch (Exception e) {
			   consoleWriter.println("Unable to open log file: " + EXCEPTION_FILE_NAME);
			   System.exit(1);
		   }

           HspMember member = null;
           if(memberName != null && memberName.length() != 0)
           {
               member = searchMember(planning, memberName);
           }
           if(member == null)
           {
        	   consoleWriter.println("Unable to locate member: " + memberName);
        	   excpLogWriter.println("Unable to locate member: " + memberName);
        	   excpLogWriter.flush();
       		   if(excpLogWriter != null){ excpLogWriter.close(); }
               System.exit(1);
           }
           
           // reject dimensions on which deleting shared descendants is not supported
           int dimId = member.getDimId();
           // Members of these built-in dimensions are refused before any children are looked up,
           // and the process exits with status 1.
           if (dimId == HspConstants.kDimensionRates ||
        	   dimId == HspConstants.kDimensionScenario ||
        	   dimId == HspConstants.kDimensionTimePeriod ||
        	   dimId == HspConstants.kDimensionVersion ||
        	   dimId == HspConstants.kDimensionCurrency ||
        	   dimId == HspConstants.kDimensionYear)
           {
        	   consoleWriter.println("Delete shared descendants is not supported on this dimension (dimensionId: " + member.getDimId() + ")");
        	   excpLogWriter.println("Delete shared descendants is not supported on this dimension (dimensionId: " + member.getDimId() + ")");
        	   excpLogWriter.flush();
               System.exit(1);  
           }

           // The data-entry DB object is taken per session from the HspJS statistics object. The
           // same sessionId is passed to the child lookup and to every delete below.
           int sessionId = planning.getSessionId();
           HspJS hspJS = (com.brinera.planning.HspJS) planning.getHspJSStats();
           HspDEDB hspDEDB = hspJS.getDEDB(sessionId);

           // get all shared descendants
           Vector sharedDescendants = new Vector();
           // The walk itself follows member.getChildren(). The vector from getChildMembers only
           // receives each non-leaf descendant as the walk visits it, while sharedDescendants is
           // filled in visit order.
           getSharedDescendants(member, (hspDEDB.getChildMembers(dimId, member.getId(), sessionId)), sharedDescendants);
           int deleted = 0;

           if(sharedDescendants.size() > 0) 
           {
        	   consoleWriter.println("The number of shared descendants found " + sharedDescendants.size() +" of the member " + memberName + " to delete");
        	   logWriter.println("Found " + sharedDescendants.size() + " shared descendants of " + memberName + " to delete.");
        	   logWriter.flush();

	           // Each delete is tried on its own, so a failure is written to the exception log and
	           // the loop moves on. deleted counts only the calls that returned. For example, 5
	           // shared members with one failure print "4 of 5" and then the "Only 4 of 5"
	           // warning.
	           for (int i=0; i<sharedDescendants.size();i++) 
	           {
                try
                {
                    hspDEDB.deleteMembers((HspMember)sharedDescendants.get(i), true, true, sessionId);
                    deleted++;
                    consoleWriter.println(((HspMember)sharedDescendants.get(i)).getMemberName() + " deleted.");
                    logWriter.println(((HspMember)sharedDescendants.get(i)).getMemberName() + " deleted.");
                }
                catch(Exception e)
                {
                    consoleWriter.println("Failed to delete member: " + (((HspMember)sharedDescendants.get(i))).getMemberName());
                    excpLogWriter.println("Failed to delete member: " + (((HspMember)sharedDescendants.get(i))).getMemberName());
                    excpLogWriter.flush();
                }
	           }
	           
	           consoleWriter.println(deleted + " of " + sharedDescendants.size() +" shared descendants were deleted.");
	           // Printed whenever at least one shared member was found, whatever the number of
	           // failures; partial results are reported only by the check below.
	           consoleWriter.println("The shared members were deleted successfully........");
	           logWriter.println(deleted + " of " + sharedDescendants.size() +" shared descendants were deleted.");
	           logWriter.flush();
	           if(deleted != sharedDescendants.size())
	           {
	        	   consoleWriter.println("Only " + deleted + " of " + sharedDescendants.size() + " shared descendants were deleted.");
	               excpLogWriter.println("Only " + deleted + " of " + sharedDescendants.size() + " shared descendants were deleted.");
	               excpLogWriter.flush();
	           }
           }
           else {
        	   consoleWriter.println("No shared descendants of " + memberName + " were found.");
        	   logWriter.println("No shared descendants of " + memberName + " were found.");
        	   logWriter.flush();
           }
		   
		   // Closing the exception log flushes whatever is still buffered; logWriter stays open
		   // for main to close.
		   if(excpLogWriter != null){ excpLogWriter.close(); }
       }
   
    /**
     * Asks each administrable dimension, in list order, for a member with this name and returns
     * the first hit, so a name present in two dimensions resolves to the earlier one. Null entries
     * are skipped, and a null or empty list goes straight to the not-found message and null.
     */
    private HspMember searchMember(HyperionPlanningBean planning, String memberName)
    {
        HspMember member = null;
        Vector dims = planning.getDimensionsForAdministration();
        if(dims != null && dims.size() > 0)
            for(int i = 0; i < dims.size(); i++)
            {
                HspDimension dimension = (HspDimension)dims.elementAt(i);
                if(dimension != null)
                {
                    member = planning.getDimMember(dimension.getDimId(),   memberName);
                    if(member != null) return member;
                }
            }
        consoleWriter.println("Member: " + memberName + " does not exist.");
        return null;
    }
   
    /**
     * Depth-first walk over getChildren. Each child whose data storage equals
     * kDataStorageSharedMember goes into shareds, and each child that has children is added to
     * descendants and then walked, shared children included. shareds therefore lists members in
     * pre-order: a child, then the shared members under it, then its next sibling. A null member
     * throws, while null child vectors and null children are skipped.
     */
    private synchronized void getSharedDescendants(HspMember member, Vector descendants, Vector shareds)
    {
        if(member == null)
        {
            throw new RuntimeException("Null member argument");
        }
        Vector children = member.getChildren();
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                HspMember child = (HspMember)children.elementAt(i);
                if(child != null)
                {
                    // it is a shared member
                    if(child.getDataStorage() == HspConstants.kDataStorageSharedMember) 
                    	shareds.add(child);
                    
	                if(child.hasChildren()) 
	                {
                		descendants.addElement(child);
	                	// recursively get more member shared descendants
	                	getSharedDescendants(child, descendants, shareds);
	                }
                }
            }
        }
    }
   
	/**
	 * After the optional flag, the arguments are server, user, application and member, in that
	 * order. At least four must remain, and any extra ones are ignored.
	 */
	public static void main(String[] args){

		String LOG_FILE_NAME = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator") + "DeleteSharedDescendants.log";
		
		boolean isFileMode = false;
		String passwordFile = "";
		String password = null;
		final String FILE_MODE_FLAG = "-f:";
	
		// The flag test ignores case and looks only at the first three characters, so -F:pw.txt
		// also selects file mode. The rest of that argument is taken as the password file path.
		if (args != null && args.length > 0 && args[0].regionMatches(true, 0, FILE_MODE_FLAG, 0, 3)) {
			passwordFile = args[0].substring(3);
			isFileMode = true;
			// After this copy, the server name is read from position 0 of args.
			args = HspPasswordUtil.arrayCopy(args);
		}

		if(args == null || args.length < 4 )
        {
            System.out.println("Usage: DeleteSharedDescendants [-f:<passwordFile>] <servername> <username> <application> <member>");
            System.out.println("Usage: Server Name is being kept for the backward compatability. It always needs to be localhost");
            System.exit(1);
        }
         
        String server = args[0];
        String  username= args[1];
        String application = args[2];
        String memberName = args[3];
         
        // Without the flag, the password is read from standard input after a prompt; otherwise it
        // comes from the file named in the flag.
        if(!isFileMode) {
            password = HspPasswordUtil.getPassword(System.in,"Enter password: ");
        }
        else {
            password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }
         
        // initialize logger
        PrintWriter logWriter = null;
        // A log file that cannot be opened is reported and ends the run with status 1.
        try {
   		     logWriter = new PrintWriter(new BufferedWriter(new FileWriter(LOG_FILE_NAME, false)));
		} catch (Exception e) {
			System.out.println("Unable to open log file: " + LOG_FILE_NAME);
			System.exit(1);
		}

		HyperionPlanningBean planning = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
        // A login failure and any exception from the role check below both land in the catch,
        // which prints the stack trace and exits with status 1.
        try
        {
        	planning.Login(server, username, password, application);
        	HspUser thisUser = planning.getUser();
    	    // A null user and a user who is neither the application owner nor role 0 get the same
    	    // refusal message.
    	    if(thisUser == null)
    	    {
    	        System.out.println("User is not application owner or administrator.");
    	        System.exit(1);
    	    }else
    	    {
    	        // role 0 is the administrator role
    	        if(!thisUser.isApplicationOwner() && thisUser.getUserRole() != 0)
    	        {
    	            System.out.println("User is not application owner or administrator.");
    	            System.exit(1);
    	        }
    	    }             
         
        }
        catch(Exception excep)
        {
        	System.out.println("Cannot login to application: " + application);
        	excep.printStackTrace();
        	System.exit(1);
        }

        HspDeleteSharedDescendants deleteDescendants = new HspDeleteSharedDescendants();
        // An exception from the deletion run is printed by message only and ends the run with
        // status 1.
        try
        {
        	deleteDescendants.DeleteSharedDescendantMembers(planning, memberName, logWriter);
        }
        catch(Exception excep)
        {
        	System.out.println(excep.getLocalizedMessage());
        	if(logWriter != null){ logWriter.close(); }
        	System.exit(1);
        }

        // On success the run log is closed, which flushes it, before the process exits with status
        // 0.
        if(logWriter != null){ logWriter.close(); }

		System.exit(0);
	}
	
	

}
