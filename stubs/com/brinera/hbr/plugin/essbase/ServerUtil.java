/*
 * Stand-in for the business rules Essbase plugin's MaxL runner (com.brinera.hbr.plugin.essbase.ServerUtil).
 * MaxL runs on an Essbase server, which is not part of this program and is not rebuilt here: the
 * call reports that no server ran the script. The result type is the caller's MaxL result set.
 */
package com.brinera.hbr.plugin.essbase;

public class ServerUtil {

    public static <T> T executeMaxl(String server, String user, String password, String maxl) throws Exception {
        throw new UnsupportedOperationException("No Essbase server to run MaxL on " + server + ": " + maxl);
    }
}
