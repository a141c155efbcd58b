// Stand-in for the OLAP server's lifecycle (export/import) library: its connection to an OLAP
// server, through the OLAP client API.
package com.brinera.essbase.lcm.essbase;

import com.brinera.essbase.lcm.LCMHelper;
import com.brinera.essbase.lcm.artifact.EssbaseArtifact;
import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.session.IEssbase;

import java.util.Locale;

public class EssbaseConnection {

    private static final String PROVIDER = "Embedded";

    private final String serverName;

    private final String userName;

    private final String password;

    private Locale locale;

    private IEssbase essbase = null;

    private IEssOlapServer server = null;

    public EssbaseConnection(String serverName, String userName, String password, Locale locale) {
        this.serverName = serverName;
        this.userName = userName;
        this.password = password;
        this.locale = locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void connect() throws EssException {
        essbase = IEssbase.Home.create(null);
        server = essbase.signOn(userName, password, false, null, PROVIDER, serverName);
    }

    public boolean isConnected() {
        return server != null && server.isConnected();
    }

    /** Disconnects and signs off; failures are dropped, the connection being done with. */
    public void disconnect(boolean signOff) {
        try {
            server.disconnect();
            if (signOff && essbase.isSignedOn())
                essbase.signOff();
        } catch (EssException e) {
            // nothing is left to release
        }
    }

    public IEssOlapServer getServer() {
        return server;
    }

    /** The artifacts of the application at path, and below it when recursive. */
    public EssbaseArtifact[] getEssbaseArtifacts(String application, String path, boolean recursive) throws EssException {
        return LCMHelper.listArtifacts(server, application, path, recursive);
    }
}
