// Stand-in for the user directory's error (com.brinera.css), which no package registry serves.
// The other errors of the directory extend it.
package com.brinera.css;

public class CSSException extends Exception {
    public CSSException() {
        super();
    }

    public CSSException(String message) {
        super(message);
    }
}
