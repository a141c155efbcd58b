/*
 * Wraps an upgrade record for display. It turns the record's stored exception into a localized
 * status text and looks up the application's description by name in the planning home.
 */
package com.brinera.planning.adf.admin.model;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.migration.HspAppInfoForUpgrade;
import com.brinera.planning.sql.HspApplicationEntry;

import java.util.Locale;

import javax.faces.context.FacesContext;

public class HspADFAppInfoForUpgrade {
    private HspAppInfoForUpgrade appInfo = null;

    public HspADFAppInfoForUpgrade(HspAppInfoForUpgrade appInfo) {
        this.appInfo = appInfo;
    }
    
    public String getStatus() {
        // Localizes with the single locale of the current JSF view root, so it needs an active
        // faces request.
        return HspCSM.getExceptionMessage((Exception) appInfo.getException(), new Locale[]{
                                                                               FacesContext.getCurrentInstance().getViewRoot().getLocale()});
    }

    /**
     * @param appInfo the appInfo to set
     */
    public void setAppInfo(HspAppInfoForUpgrade appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * @return the appInfo
     */
    public HspAppInfoForUpgrade getHspAppInfoForUpgrade() {
        return appInfo;
    }

    public String getAppDesc() {
        String appDesc = null;
        // Returns null when there is no record, no application name, or no matching application
        // entry.
        if (appInfo != null && appInfo.getAppName() != null) {
            HspApplicationEntry appEntry =
                HspJSHomeImpl.getStaticHome().getApplicationEntry(appInfo.getAppName());
            if (appEntry != null) {
                appDesc = appEntry.getDescription();
            }
        }        
        return appDesc;
    }
}
