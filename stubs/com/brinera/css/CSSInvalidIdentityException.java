// Stand-in for the user directory's error of the same name (com.brinera.css), which no package
// registry serves.
package com.brinera.css;

public class CSSInvalidIdentityException extends CSSException {
    public CSSInvalidIdentityException(String message) {
        super(message);
    }
}
