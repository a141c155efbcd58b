/*
 * Registers database-backed implementations for the calc manager's rule, rule set and folder
 * reference interfaces in BeanFactory whenever a server object is built.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.BeanFactory;
import com.brinera.calcmgr.interfaces.IFolderReference;
import com.brinera.calcmgr.interfaces.IRuleReference;
import com.brinera.calcmgr.interfaces.IRuleSetReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBFolderReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.odl.HspODLLogger;

public class HspCalcMgrServer {
    private final static HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Calls init, which a subclass may override to change the registrations.
     */
    public HspCalcMgrServer() 
    {
        init();
    }
    
    protected void init() {
	try {
	    BeanFactory.addClassMapping(IRuleReference.class, HspCalcMgrDBRuleReference.class);
	    BeanFactory.addClassMapping(IRuleSetReference.class, HspCalcMgrDBRuleSetReference.class);
	    BeanFactory.addClassMapping(IFolderReference.class, HspCalcMgrDBFolderReference.class);
    	}
    	catch (Throwable e) {
    	    logger.fine(e);
    	}
    }
}
