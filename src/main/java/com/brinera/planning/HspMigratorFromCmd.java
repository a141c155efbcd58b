package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public class HspMigratorFromCmd {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    public HspMigratorFromCmd() 
    {
    }

    public static void main(String args[]) 
    {
	    // Four arguments are required, but only the first three are passed on; the fourth is never
	    // read. The process exits with status 1 here.
	    if (args.length != 4) 
	    {
	        System.err.println("Please provide Application Name, UserName, and Password");
	        System.exit(1);
	    } 
	    else 
	    {
	    	HyperionPlanningBean hyperPlanBean = new HyperionPlanningBean();
		    try 
		    {
		    	// A false return and an exception both log HSP-19264, and the process exits with
		    	// status 1 in either case.
		    	if (!hyperPlanBean.startMigration(args[0], args[1], args[2]))
		    	{
				    logger.error("HSP-19264");
				    System.exit(1);
		    	}
		    } 
		    catch(Exception x) 
		    {
		    	logger.error("HSP-19264", x, new Object[0]);
		    	System.exit(1);
		    }
	    }
    }
}
