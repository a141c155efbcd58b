// Stand-in for a provisioned user or group with its roles in one application
// (com.brinera.css.common), which no package registry serves.
package com.brinera.css.common;

public interface CSSEntryIF {
    String getEntryIdentity();

    String getEntryName();

    /** "USER" or "GROUP". */
    String getEntryType();

    String getEmail();

    String getDescription();

    CSSRoleLWIF[] getRoles();
}
