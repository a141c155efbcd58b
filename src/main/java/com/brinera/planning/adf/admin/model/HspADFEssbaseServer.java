/*
 * Wraps an HspEssbaseServer for ADF admin pages, optionally tagged with an application name.
 */
package com.brinera.planning.adf.admin.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspEssbaseServer;

public class HspADFEssbaseServer extends HspADFCachedObject {

    private String appName = null;
    
    public HspADFEssbaseServer(HspEssbaseServer essbaseServer, HyperionPlanningBean hyperionPlanningBean) {
        super(essbaseServer, hyperionPlanningBean);
    }

    /**
     * Unlike the two-argument form, this constructor also sets the essbase password to null on the
     * server object passed in.
     */
    public HspADFEssbaseServer(HspEssbaseServer essbaseServer, HyperionPlanningBean hyperionPlanningBean, String appName) {
        super(essbaseServer, hyperionPlanningBean);
        this.appName = appName;
        essbaseServer.setEssPassword(null);
    }
    
    public String getAppName() {
        return appName;
    }
    
    public HspEssbaseServer getHspEssbaseServer() {
        return (HspEssbaseServer)object;
    }
    
    public void setHspEssbaseServer(HspEssbaseServer hspEssbaseServer) {
        this.object = hspEssbaseServer;
    }

}
