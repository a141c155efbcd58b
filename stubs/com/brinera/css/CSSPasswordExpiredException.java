// Stand-in for the user directory's "password expired" error (com.brinera.css), which no package
// registry serves. It names the page where the password can be changed, if one is set.
package com.brinera.css;

public class CSSPasswordExpiredException extends CSSException {
    private final String redirectURL;

    public CSSPasswordExpiredException(String message, String redirectURL) {
        super(message);
        this.redirectURL = redirectURL;
    }

    public String getRedirectURL() {
        return redirectURL;
    }
}
