// Stand-in for the OLAP server client API: the domain behind a provider sign-on. It hands out
// server handles of the in-memory stand-in server (see datasource.EssOlapServer).
package com.essbase.api.domain;

import com.essbase.api.base.EssException;
import com.essbase.api.datasource.EssOlapServer;
import com.essbase.api.datasource.IEssOlapServer;

public class EssDomain implements IEssDomain {

    /** Name of the server the domain gives in analytics mode: the one on this machine. */
    private static final String LOCAL_SERVER = "localhost";

    private boolean myAnalyticsMode = false;

    public void setMyAnalyticsMode(boolean myAnalyticsMode) {
        this.myAnalyticsMode = myAnalyticsMode;
    }

    public IEssOlapServer getMyAnalyticsServer() throws EssException {
        if (!myAnalyticsMode)
            throw new EssException("The domain is not in analytics mode.", 0);
        return new EssOlapServer(LOCAL_SERVER);
    }

    public IEssOlapServer getOlapServer(String serverName) throws EssException {
        return new EssOlapServer(serverName);
    }
}
