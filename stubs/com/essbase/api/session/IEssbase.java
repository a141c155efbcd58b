// Stand-in for the OLAP server client API: the API home and its session. The server is not
// rebuilt: signing on opens a handle on the in-memory stand-in server (datasource.EssOlapServer)
// and checks no credentials.
package com.essbase.api.session;

import com.essbase.api.base.EssException;
import com.essbase.api.datasource.EssOlapServer;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.domain.EssDomain;
import com.essbase.api.domain.IEssDomain;

public interface IEssbase {

    void setAssertionsEnabled(boolean enabled);

    /** Signs on and returns the named server, already connected. */
    IEssOlapServer signOn(String user, String password, boolean flag, Object context, String provider,
            String serverName) throws EssException;

    /** Signs on to the provider's domain. */
    IEssDomain signOn(String user, String password, boolean flag, Object context, String provider)
            throws EssException;

    boolean isSignedOn();

    void signOff() throws EssException;

    class Home {

        private Home() {
        }

        public static IEssbase create(String version) throws EssException {
            return new Session();
        }

        private static class Session implements IEssbase {

            private boolean signedOn = false;

            public void setAssertionsEnabled(boolean enabled) {
                // the stand-in makes no internal checks to switch
            }

            public IEssOlapServer signOn(String user, String password, boolean flag, Object context,
                    String provider, String serverName) throws EssException {
                EssOlapServer server = new EssOlapServer(serverName);
                server.connect();
                signedOn = true;
                return server;
            }

            public IEssDomain signOn(String user, String password, boolean flag, Object context,
                    String provider) throws EssException {
                signedOn = true;
                return new EssDomain();
            }

            public boolean isSignedOn() {
                return signedOn;
            }

            public void signOff() throws EssException {
                signedOn = false;
            }
        }
    }
}
