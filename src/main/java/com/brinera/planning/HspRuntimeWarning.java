/*
 * Subclass of HspRuntimeException that adds no state or behavior. Each constructor passes its
 * resource key, optional substitution Properties and optional cause straight to the matching
 * superclass constructor.
 */
package com.brinera.planning;

import java.util.Properties;

/**
 * A warning variant of HspRuntimeException.
 */
public class HspRuntimeWarning  extends HspRuntimeException {

    public HspRuntimeWarning(String string, Properties properties,
            Throwable throwable) {
        super(string, properties, throwable);
    }

    public HspRuntimeWarning(String string, Throwable throwable) {
        super(string, throwable);
    }

    public HspRuntimeWarning(String string, Properties properties) {
        super(string, properties);
    }

    public HspRuntimeWarning(String string) {
        super(string);
    }




}
