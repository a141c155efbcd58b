// Stand-in for an editable group of the user directory (com.brinera.css.common), which no package
// registry serves.
package com.brinera.css.common;

public interface CSSNativeGroupIF {
    /** Null until the group has been added to the directory. */
    String getIdentity();

    void setName(String name);

    void setDescription(String description);

    /** Sets the member users by identity; with merge, adds them to those already there. */
    void setUserList(String[] identities, boolean merge);
}
