package com.brinera.planning.xml;

/**
 * Checked exception; callers must catch or declare it. Each constructor passes its message and
 * cause unchanged to Exception.
 */
public class HspHUBException extends Exception{


    /**
     * Basic constructor.
     */
    public HspHUBException() {

        super();
    }

    /**
     * Constructor where a exception string is provided.
     * @param msg A string which details the cause of the exception
     */
    public HspHUBException(String msg) {

        super(msg);
    }

    /**
     * Constructor with string and throwable object.
     * @param msg message
     * @param t Throwable cause.
     */

    public HspHUBException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Constructor with throwable object
     * @param t Throwable cause.
     */
    public HspHUBException(Throwable t) {

        super(t);

    }

}
