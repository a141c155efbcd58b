// Stand-in for the operating system's account service behind the native library HspSecurityAPI
// (stubs/native/HspSecurityAPI.c hands each native method of
// com.brinera.planning.security.HspSecurityAPI on to the method of the same name here). Accounts
// are the users of the user directory's stand-in (CSSSystem, css-users.properties); the domain is
// this machine's, and an account's sid is its user identity.
package com.brinera.css;

import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.security.HspSecurityException;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class HspSecurityAPIAccounts {

    private static final String DOMAIN = "localhost";
    private static final int TYPE_USER = 1;

    private HspSecurityAPIAccounts() {
    }

    private static Object accountInfo(CSSUserIF user) throws Exception {
        if (user == null) {
            return null;
        }
        Constructor<?> c = Class.forName("com.brinera.planning.security.HspSecurityAPI$HspAccountInfo")
                .getDeclaredConstructor(String.class, String.class, String.class, int.class);
        c.setAccessible(true);
        return c.newInstance(DOMAIN, user.getLoginName(), user.getIdentity(), TYPE_USER);
    }

    private static CSSUserIF byName(String name) throws Exception {
        // "DOMAIN\login" names the same account as "login".
        String login = name.substring(name.lastIndexOf('\\') + 1);
        for (CSSUserIF user : CSSSystem.getInstance(null, null).getUsers(new HashMap(), "*")) {
            if (user.getLoginName().equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    public static Object getAccountInfoFromName(String controllerName, String name) throws Exception {
        return accountInfo(byName(name));
    }

    public static Object getAccountInfoFromSid(String controllerName, String sid) throws Exception {
        try {
            return accountInfo(CSSSystem.getInstance(null, null).getUserByIdentity(new HashMap(), sid));
        } catch (CSSException e) {
            return null;
        }
    }

    /** Checks the password; the account's sid comes back. */
    public static String login(String domain, String loginName, String password) throws Exception {
        try {
            return CSSSystem.getInstance(null, null).authenticate(new HashMap(), loginName, password).getIdentity();
        } catch (CSSException e) {
            throw new HspSecurityException(e.getMessage());
        }
    }

    public static String getUserFullName(String controllerName, String loginName) throws Exception {
        CSSUserIF user = byName(loginName);
        return user == null ? null : (user.getFirstName() + " " + user.getLastName()).trim();
    }
}
