// Stand-in for the lifecycle command-line client library. A migration is run by the lifecycle
// service, which drives each product's lifecycle entry point over the network; that service is
// not rebuilt, so no migration is run here and the handle says so.
package com.brinera.lcm.clu;

public class LCMClient {

    private LCMClient() {
    }

    /** Runs the migration the definition file describes on the content at the given path. */
    public static LCMHandle execute(String migrationDefinitionFile, String contentPath, String ssoToken) {
        return new LCMHandle("Not run: no lifecycle service in this installation (definition "
            + migrationDefinitionFile + ", content " + contentPath + ")");
    }
}
