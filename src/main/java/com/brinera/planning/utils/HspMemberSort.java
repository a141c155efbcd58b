/*
 * Command-line tool that logs in to a planning application and sorts the children or all
 * descendants of one named member, in ascending or descending order. main reads an optional
 * password-file switch, six positional arguments and an optional numeric port, then gets the
 * planning bean through HspPlanningBeanDelegate and checks the user's rights. It then hands the
 * bean to SortMember. SortMember finds the member with searchMember, rejects four fixed
 * dimensions, turns the two keyword arguments into flags and calls sortChildren or
 * sortDescendants. Bad input ends the process with System.exit rather than an exception.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPlanningBeanDelegate;
import com.brinera.planning.HspUtilitiesInterface;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A Java command line interface for sorting the member outline.
 * User can specify the member whose children or descendants are sorted,
 * and whether the sort order is ascending or descending.
 */          
public class HspMemberSort {
    
	/**
	 * Validation failures (missing name, unsortable dimension, unknown keyword) exit with status
	 * 0, and a RemoteException during lookup exits with 1. An unknown member only returns, after
	 * searchMember prints its message.
	 */
	public void SortMember(HspUtilitiesInterface planning, String memName, String children, String ascend) 
	{

		// Find member by name
		HspMember member = null;
		if (memName == null || memName.length() == 0) {
		    System.out.println("Missing member name.");
			System.exit(0);
		}
		else {
			try {
                member = searchMember(planning, memName);
            } catch (RemoteException rmi) {
                rmi.printStackTrace();
                System.exit(1);
            }
		}
		if (member == null) {
			return;
		}
		int dimId = member.getDimId();
		// these dimensions cannot be sorted
		if (dimId == HspConstants.kDimensionRates ||
		    dimId == HspConstants.kDimensionTimePeriod ||
		    dimId == HspConstants.kDimensionCurrency ||
		    dimId == HspConstants.kDimensionYear) {
		    System.out.println("This dimension is not sortable.");
			System.exit(0);
		}
		
		// process ascend/descend parameter
		boolean desc = false;
		// A null or empty value means ascending, and matching ignores case, so "DESCEND" also
		// sorts descending.
		if (ascend == null || ascend.length() == 0) {
		    desc = false;
		}
		else {
			if (ascend.equalsIgnoreCase("descend")) {
				desc = true;
			}
			else if (ascend.equalsIgnoreCase("ascend")) {
				desc = false;
			}
			else {
				System.out.println("invalid ascend/descend parameter.");
				System.exit(0);
			}
		}
			
		// process children/descendants parameter
		boolean sortDescendants = false;
		// A null or empty value sorts children only, and "descendants" in any case sorts the whole
		// subtree.
		if (children == null || children.length() == 0) {
			sortDescendants = false;
		}
		else {
		    if (children.equalsIgnoreCase("children")) {
				sortDescendants = false;
			}
			else if (children.equalsIgnoreCase("descendants")) {
				sortDescendants = true;
			}
			else {
				System.out.println("invalid children/descendants parameter.");
				System.exit(0);
			}
		}
			
		// Sort member
		String errMsg = null;
		boolean failed = false;
		try {
			if (!sortDescendants)
	    		planning.sortChildren(member, desc);
	    	else
	    		planning.sortDescendants(member, desc);
		}
		catch (Exception ex) {
			failed = true;
			errMsg = ex.getLocalizedMessage();
		    System.out.println("Sorting Member Failed: " + errMsg);			
		}
	
		if (!failed) {
		    System.out.println("Sorting Member Completed.");			
		}
	}	

    /**
     * Asks each administration dimension for the name in list order, so if the same name exists in
     * two dimensions, the first one listed wins. Null entries are skipped, and a null or empty
     * list falls through to the not-found message and null.
     */
    private HspMember searchMember(HspUtilitiesInterface planning, String memberName) throws RemoteException {
        HspMember member = null;
        Vector dims = null;
        dims = planning.getDimensionsForAdministration();
        if ((dims != null) && (dims.size() > 0)) {
            for (int i = 0; i < dims.size(); i++) {
                HspDimension dimension = (HspDimension) dims.elementAt(i);
                if (dimension != null) {
                    member = planning.getDimMember(dimension.getDimId(), memberName);
                    if (member != null) {
                        return member;
                    }
                }
            }
        }
        System.out.println("Member: " + memberName + " does not exist.");
        return null;
    }

	public static void main(String args[]) 
	{
	    boolean isFileMode = false;
	    String passwordFile = "";
	    String password = null;
	    // A first argument starting with "-f:" in any case names the password file. args is then
	    // replaced by the result of HspPasswordUtil.arrayCopy, and the positional arguments are
	    // read from index 0.
	    if (args != null && args.length > 0  && args[0].regionMatches(true, 0, "-f:", 0, 3) ) {
	        passwordFile = args[0].substring(3);
	        isFileMode = true;
	        args = HspPasswordUtil.arrayCopy(args);
	    }
		if (args == null || args.length < 6) 
		{
			System.out.println("Usage: SortMember [-f:<passwordFile>] <servername> <username> <application> <member> <children/descendants> <ascend/descend>");
			System.out.println("Usage: Server Name is being kept for the backward compatability. It always needs to be localhost");
			System.exit(1);
		}
		String server = args[0];
		String username = args[1];
		String application = args[2];
		String memberName = args[3];
		String children = args[4];
		String descend = args[5];
        // A value of -1 means no port was given and selects the no-argument delegate constructor.
        // An explicit "-1" argument takes the same path.
        int rmiPort = -1;
        if (args.length >= 7) {
            String rmiPortStr = args[6];
            try {
                rmiPort = Integer.parseInt(rmiPortStr);
            }
            catch (Exception e) {
                System.out.println("RMI Port should have a numeric value");
                System.exit(2);
            }
        }          
		if (!isFileMode ) {
            password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
	    }
	    else {
	        password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }
	    HspUtilitiesInterface planning = null; 
		try {
		    HspPlanningBeanDelegate dlgt = null;
		    if (rmiPort != -1) {
		        dlgt = new HspPlanningBeanDelegate(rmiPort, server);
		    }
		    else {
		        dlgt = new HspPlanningBeanDelegate();
		    }
		    planning = dlgt.getPlanningBean();		    
		    planning.Login(server, username, password, application);
		    HspUser thisUser = planning.getUser();
		    // Only the application owner or a user whose getUserRole() is 0 may continue, and a
		    // null user is refused.
		    if ( thisUser == null || !(thisUser.isApplicationOwner() || thisUser.getUserRole() == 0))
            {
                System.out.println("User is not application owner or administrator.");
                System.exit(1);  
            }
		    
		} 
		catch (Exception ex) 
		{
		    System.out.println("Cannot login to application: " + application);
		    ex.printStackTrace();
			System.exit(1);
		}				
		HspMemberSort memberSort = new HspMemberSort();
		try {
            memberSort.SortMember(planning, memberName, children, descend);
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
		System.exit(0); 
	}
}
