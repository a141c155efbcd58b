/*
 * Stand-in for the business rules Essbase plugin's MaxL runner (com.brinera.hbr.plugin.essbase.ServerUtil).
 * The script runs in a MaxL session of the program's own OLAP API (HspEssbaseMAXLAPI, served by the
 * OLAP stand-in) on the given server. The callers read nothing from the result, which is null.
 */
package com.brinera.hbr.plugin.essbase;

import com.brinera.planning.olap.HspEssbaseMAXLAPI;

public class ServerUtil {

    public static <T> T executeMaxl(String server, String user, String password, String maxl) throws Exception {
        HspEssbaseMAXLAPI.EssMAXLExec(HspEssbaseMAXLAPI.EssMAXLSessionCreate(server, user, password), maxl);
        return null;
    }
}
