// Stand-in for an application the user directory provisions (com.brinera.css.common), which no
// package registry serves.
package com.brinera.css.common;

public interface CSSApplicationInfoIF {
    /** The name after the product code, as "Plan1" of "HP:Plan1". */
    String getAppName();
}
