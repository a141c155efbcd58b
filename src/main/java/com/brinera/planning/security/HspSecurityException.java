package com.brinera.planning.security;

/**
 * Exception raised by security module
 */
public class HspSecurityException extends Exception {

    /**
     * Stays 0 unless the constructor that takes an error code is used.
     */
    long CSSErrorCode;

    /**
     * Construct
     * 
     */
    public HspSecurityException() {
        super();
    }

    /**
     * Construct
     * 
     * @param desc description
     */
    public HspSecurityException(String desc) {
        super(desc);
    }

    /**
     * Construct
     * 
     * @param desc description
     * @param errorCode CSS error code
     */
    public HspSecurityException(String desc, long errorCode) {
        super(desc);
        this.CSSErrorCode = errorCode;
    }
    
    /**
     * 
     * @return CSSErrorCode
     */
    public long getCSSErrorCode(){
        return CSSErrorCode;
    }
}
