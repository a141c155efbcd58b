// Stand-in for the provisioning of one application (com.brinera.css.common), which no package
// registry serves.
package com.brinera.css.common;

public interface CSSAppEntryIF {
    /** Null when the application is not known. */
    String getAppId();

    CSSEntryIF[] getEntries();
}
