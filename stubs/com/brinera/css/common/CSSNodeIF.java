// Stand-in for the user directory's node, a user or a group (com.brinera.css.common), which no
// package registry serves.
package com.brinera.css.common;

public interface CSSNodeIF {
    String getIdentity();

    String getName();

    /** "USER" or "GROUP". */
    String getType();
}
