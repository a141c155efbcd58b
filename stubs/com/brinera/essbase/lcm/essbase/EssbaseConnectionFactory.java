// Stand-in for the OLAP server's lifecycle (export/import) library: makes its connections.
package com.brinera.essbase.lcm.essbase;

import java.util.Locale;

public class EssbaseConnectionFactory {

    private EssbaseConnectionFactory() {
    }

    /** A connection to the server, not yet connected. */
    public static EssbaseConnection createConnection(String serverName, String userName, String password, Locale locale) {
        return new EssbaseConnection(serverName, userName, password, locale);
    }
}
