/*
 * Command-line entry that runs a migration through HyperionPlanningBean.startMigration and logs
 * HSP-19264 when that call returns false or throws.
 */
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
	    // The count must be exactly four, yet only args[0] to args[2] reach startMigration; any
	    // other count logs at finer level and exits with status 0.
	    if (args.length != 4) 
	    {
	        logger.finer("Please provide Application Name, UserName, and Password");
	        System.exit(0);
	    } 
	    else 
	    {
	    	HyperionPlanningBean hyperPlanBean = new HyperionPlanningBean();
		    try 
		    {
		    	if (!hyperPlanBean.startMigration(args[0], args[1], args[2]))
				    logger.error("HSP-19264");
		    } 
		    catch(Exception x) 
		    {
		    	logger.error("HSP-19264", x, new Object[0]);
		    }
	    }
    }
}
