// Stand-in for the user directory's principal (com.brinera.css.common), which no package registry
// serves: the signed-in user on whose behalf the program asks the directory.
package com.brinera.css.common;

import java.io.Serializable;

public interface CSSPrincipalIF extends Serializable {
}
