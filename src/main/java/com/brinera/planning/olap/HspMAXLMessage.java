package com.brinera.planning.olap;

/**
 * <p>Description: HspMAXLMessage class contains information about result of executing Native MAXL script</p>
 *
 */
public final class HspMAXLMessage {

    /**
     * These network message levels run from 0 to 8.
     */
    public static final int NET_MSG_NONE         = 0;
    public static final int NET_MSG_DEBUG        = 1;
    public static final int NET_MSG_INFO         = 2;
    public static final int NET_MSG_WARNING      = 3;
    public static final int NET_MSG_ERROR        = 4;
    public static final int NET_MSG_SILENT       = 5;
    public static final int NET_MSG_INTERNAL     = 6;
    public static final int NET_MSG_SERIOUS      = 7;
    public static final int NET_MSG_FATAL        = 8;

    //maxl types of message levels
    static final int MAXL_MSGLVL_BAD_PASSWORD     = 104;
    static final int MAXL_MSGLVL_ACCOUNT_LOCKEDOUT= 106;
    static final int MAXL_MSGLVL_ACCOUNT_EXPIRED  = 107;
    /**
     * SUCCESS and INFO share 0, so level alone cannot tell them apart.
     */
    static final int MAXL_MSGLVL_SUCCESS          = 0; //informational
    static final int MAXL_MSGLVL_INFO             = 0; //informational
    static final int MAXL_MSGLVL_WARNING          = 1; //warning
    static final int MAXL_MSGLVL_ERROR            = 2; //error, usually means result is bad
    static final int MAXL_MSGLVL_SESSION          = 5; //server reported error and session ended
    static final int MAXL_MSGLVL_FATAL            = 6; //fatal error

    //maxl msg numbers
    static final int INACTIVE_LOGOUT       = 1051021;       
    static final int FORCED_LOGOUT         = 1013220;      
    static final int INVALID_LOGIN_ID      = 1051007;   
    static final int INVALID_LOGIN_ID2     = 1056213;      
    static final int INVALID_CREDENTIALS   = 1051293;  


    /**
     * This leaves level 0, number 0 and empty text, which matches MAXL_MSGLVL_SUCCESS.
     */
    public HspMAXLMessage() {
        super();
    }

    public HspMAXLMessage(int msgLvl, int msgNum, String msgText){
        this.msgLvl = msgLvl;
        this.msgNum = msgNum;
        this.msgText = msgText;
    }

    /**
     * returns the descriptive text of this message
     * @return the descriptive message text
     */
    public String getText(){
        return msgText;
    }

    /**
     * Returns the severity level of this message
     * @return The severity level
     */
    public int getLevel(){
        return msgLvl;
    }

    /**
     * Returns the message number identifier of this message
     * @return The message number
     */
    public int getNumber(){
        return msgNum;
    }

    /**
     * * The message level for this message
     */
    int msgLvl = 0;

    /**
     * * The message number for this message
     */
    int msgNum = 0;

    /**
     * * The message text for this message
     */
    String msgText = "";
}
