// Stand-in for a role of the user directory (com.brinera.css.common), which no package registry
// serves.
package com.brinera.css.common;

public interface CSSRoleLWIF {
    String getRoleIdentity();
}
