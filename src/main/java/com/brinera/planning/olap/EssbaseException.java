package com.brinera.planning.olap;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Properties;

/**
 * <PRE>
 * This is the base class for Essbase exceptions
 *
 */
public class EssbaseException extends HspOlapException {

    /**
     * Declared before errorMsgs, so static initialisation sets it first and loadErrorMsgs can log
     * through it.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    /* Standard Essbase error code */
    private long resultCode = 0;

    public static final long ESSResultCode_1200706 = 1200706;

    public static final long ESSResultCode_APP_DOES_NOT_EXIST = 1051030;

    public static final long ESSResultCode_DATABASE_DOES_NOT_EXIST = 1051032;

    public static final long ESSResultCode_APP_UNICODE_TYPE_MISMATCH = 1003048;

    /* Error message added onto the exception */
    private String errMessage;

    public EssbaseException(long resultCode) {
        super("MSG_ESSBASE_GENERAL", createProperties(resultCode));

        // Add the standard Essbase error code to the exception
        this.resultCode = resultCode;

    }// end constructor

    /**
     * This constructor lets us get the error code and the error message
     *
     * @param resultCode
     * @param sErrorMessage
     */
    public EssbaseException(long resultCode, String sErrorMessage) {
        this(resultCode);

        DualVal<String, Properties> excpDetails = null;
        // Only this code is decoded into a resource key. If decoding fails, the raw Essbase text
        // is shown instead of the generic message.
        if (EssbaseException.ESSResultCode_1200706 == resultCode) {
			generic = false;
                excpDetails = HspUtils.decodeUserEssbaseMessage(resultCode, sErrorMessage);

                if (excpDetails != null) {
                    setResourceKey(excpDetails.getVal1(), excpDetails.getVal2());
                } else {
                    showUntranslatedMessage = true;
                }
        }

        // Raw text is kept for every other code, and also when decoding fails.
        if (excpDetails == null) {
            errMessage = sErrorMessage;
            description = sErrorMessage;
        }

    }// end constructor

    public long getResultCode() {
        return resultCode;
    }

    public String toString() {
        String msg = super.toString() + " (" + resultCode + ")";
        return msg;

    }// end toString

    /**
     * Obtaines the essbase error message given a error code
     *
     * @param errorCode
     * @return
     */
    private static String getErrorMsg(long errorCode) {
        // The code is looked up as its decimal string. For example, 1051030 becomes key "1051030".
        // UNKNOWN_ERROR is returned only when the lookup throws.
        String errMsg = UNKNOWN_ERROR;
        try {
            String code = Long.toString(errorCode);
            errMsg = errorMsgs.getProperty(code);
        } catch (Exception e) {
            logger.finer(e);
            errMsg = UNKNOWN_ERROR;
        }// end try
        return errMsg;

    }// end getErrorMsg

    /**
     * Loads up the error messages from the properties file
     *
     * @return
     */
    private static Properties loadErrorMsgs() {
        // On a load failure an empty Properties is returned, so every later lookup finds nothing
        // instead of throwing.
        Properties p = new Properties();
        try {
            p = HspUtils.loadProperties("HspEssErrMsgs.properties");
        } catch (Exception e) {
            logger.finer(e);
        }// end try
        return p;

    }// end loadErrorMsgs

    public String getMessage() {
        String sErrMessage = null;
        // Generic or untranslated exceptions show the raw text first and fall back to the file
        // lookup. Decoded ones use the resource key set on the superclass.
        if (isGeneric() || isShowUntranslatedMessage()) {
            if (errMessage != null) {
                sErrMessage = errMessage;
            } else {
                sErrMessage = getErrorMsg(resultCode);
            }
        } else {
            sErrMessage = super.getMessage();
        }
        return (sErrMessage);
    }

    public String getUnProcessedMessage() {
        return (getErrorMsg(resultCode));
    }

    public static final String UNKNOWN_ERROR = "Unknown Error";

    private static final String myResKey = "MSG_ESSBASE_GENERAL";

    /**
     * Loaded once, when the class initialises, and shared by all instances.
     */
    private static Properties errorMsgs = loadErrorMsgs();

    private String description;

    /**
     * Get the description set by the user
     *
     * @return description
     */
    public String getDescription() {
        return (description);
    }

    /**
     * Set the description
     *
     * @param description
     */
    public void setDescriptione(String description) {
        this.description = description;
    }

    public boolean isGeneric() {
        return (generic);
    }

    public boolean isShowUntranslatedMessage() {
        return (showUntranslatedMessage);
    }

    private boolean generic = true;

    private boolean showUntranslatedMessage = false;
}// end
