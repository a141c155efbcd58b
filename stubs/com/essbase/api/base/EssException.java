// Stand-in for the OLAP server client API: its checked exception, carrying the server's native
// error code.
package com.essbase.api.base;

public class EssException extends Exception {

    private final int nativeCode;

    public EssException(String message, int nativeCode) {
        super(message);
        this.nativeCode = nativeCode;
    }

    public int getNativeCode() {
        return nativeCode;
    }
}
