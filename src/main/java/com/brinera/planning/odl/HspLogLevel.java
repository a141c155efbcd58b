/*
 * Adds a FATAL level above SEVERE, and the constructors only pass through to Level.
 */
package com.brinera.planning.odl;

import java.util.logging.Level;

public class HspLogLevel extends java.util.logging.Level {

    public HspLogLevel(String name, int value, String resourceBundleName) {
        super(name, value, resourceBundleName);
    }

    public HspLogLevel(String name, int value) {
        super(name, value);
    }

    /**
     * Level.SEVERE is 1000, so FATAL is 1100.
     */
    public static final Level FATAL = new HspLogLevel("FATAL", Level.SEVERE.intValue() + 100);

}
