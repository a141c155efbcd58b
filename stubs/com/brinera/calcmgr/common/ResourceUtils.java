/*
 * Stand-in for the rules engine client's message locale holder
 * (com.brinera.calcmgr.common.ResourceUtils): the locale of the current thread's messages.
 */
package com.brinera.calcmgr.common;

import java.util.Locale;

public class ResourceUtils {

    private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

    public static void setLocale(Locale l) {
        locale.set(l);
    }

    public static void removeLocale() {
        locale.remove();
    }
}
