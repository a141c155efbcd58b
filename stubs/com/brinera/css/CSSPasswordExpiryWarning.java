// Stand-in for the user directory's warning that a password expires soon (com.brinera.css), which
// no package registry serves. The sign-in has succeeded: it carries the signed-in user.
package com.brinera.css;

import com.brinera.css.common.CSSUserIF;

public class CSSPasswordExpiryWarning extends CSSException {
    private final CSSUserIF user;

    public CSSPasswordExpiryWarning(String message, CSSUserIF user) {
        super(message);
        this.user = user;
    }

    public CSSUserIF getUser() {
        return user;
    }
}
