package com.brinera.planning.olap;

/**
 * <PRE>
 * This is thrown when the connection to Essbase provider is unavailable
 *
 */
public class EssbaseBrokenConnectionException extends EssbaseException {

    public EssbaseBrokenConnectionException(long resultCode) {
        // Uses the single-argument path, so the message comes from the error-code lookup.
        super(resultCode);
    }
}
