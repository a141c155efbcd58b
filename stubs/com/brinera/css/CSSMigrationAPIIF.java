// Stand-in for the user directory's identity migration API (com.brinera.css), which no package
// registry serves. CSSSystem implements it.
package com.brinera.css;

public interface CSSMigrationAPIIF {
    boolean isMigrationRequired() throws CSSException;

    CSSSyncEntryIF validateIdentities(String[] identities) throws CSSException;
}
