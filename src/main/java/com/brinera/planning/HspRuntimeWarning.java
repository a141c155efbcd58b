/*
 * Marks a recoverable condition as a warning rather than an error; each constructor forwards its
 * resource key, optional Properties arguments and optional cause unchanged to the matching
 * HspRuntimeException constructor, adding no state.
 */
package com.brinera.planning;

import java.util.Properties;

/**
 * A warning variant of HspRuntimeException.
 */
public class HspRuntimeWarning  extends HspRuntimeException {

    public HspRuntimeWarning(String resourceKey, Properties arguments,
            Throwable innerException) {
        super(resourceKey, arguments, innerException);
    }

    public HspRuntimeWarning(String resourceKey, Throwable innerException) {
        super(resourceKey, innerException);
    }

    public HspRuntimeWarning(String resourceKey, Properties arguments) {
        super(resourceKey, arguments);
    }

    public HspRuntimeWarning(String resourceKey) {
        super(resourceKey);
    }




}
