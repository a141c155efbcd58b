package com.brinera.planning.olap;

/**
 * HspMAXLSession corresponds to the actual MAXL session between a client and server.
 *
 */
public final class HspMAXLSession {

    /**
     * constructor for MAXL session.
     */
    public HspMAXLSession()  {
    }

    /**
     * returns the instance of HspMAXLMessage, which provide message severity, message text 
     * and message number   
     * @return the message object
     * @see HspMAXLMessage
     */
    public HspMAXLMessage getMessage () {
        // The message starts as null.
        return message;
    }

    /**
     * returns the time that the statement took to complete executing
     * @return the time
     */
    public int getElapsedTime () {
        return this.elapsedTime;
    }

    /**
     * returns the type of statement executed
     * @return the verb
     */
    public int getVerb () {
        return verb;
    }

    /**
     * returns the arity
     * @return the arity
     */
    public int getArity () {
        return arity;
    }


    /**
     * Returns the native session instance handle
     * @return the native instance handle
     */
    public long getNativeInstance () {
        return hInst;
    }


    /**
     * Returns the native session context handle
     * @return the native context handle
     */
    public long getNativeContext () {
        return hCtx;
    }

    /**
     * Returns the message number
     * @return the message number
     */
    public int getMessageNumber () {
        return msgnum;
    }
    
    /**
     * Returns the status
     * @return the status
     */
    public int getStatus ()  {
        return status;
    }
    
    /**
     * returns the release
     * @return the release
     */
    public int getRelease ()  {
        return release;
    }
    
    
    /**
     * returns the version
     * @return the version
     */
    public int getVersion ()  {
        return version;
    }
    

    /**
     * returns the revision
     * @return the revision
     */
    public int getRevision ()  {
        return this.revision;
    }
    

    /**
     * returns a boolean indicating if this was an mdx session
     * @return the flag value
     */
    public boolean isMdx(){
        // Any nonzero mdxQuery value counts as an MDX session.
        return mdxQuery != 0;
    }
    

    /**
     * A fresh session has sid -1, a null message and zero in every other field.
     */
    private int msgnum = 0;
    private int sid = -1;
    private long pSsnInit = 0;
    private int status = 0;
    private HspMAXLMessage message = null;
    private int elapsedTime = 0;
    private int verb = 0;
    private int arity = 0;
    private long hInst = 0;
    private long hCtx = 0;
    private int mdxQuery = 0;
    private int  release =0;
    private int  version =0;
    private int  revision =0;
}
