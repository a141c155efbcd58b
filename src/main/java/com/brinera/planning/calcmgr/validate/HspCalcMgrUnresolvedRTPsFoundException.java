/*
 * Signals that a rule script still contains runtime prompts that were not resolved. Its message
 * comes from the fixed key MSG_UNRESOLVED_RTP_FOUND, and the prompt names are read from the
 * UNRESOLVED_RTP_NAMES argument so the validator can report them separately. getMessage always
 * returns the English text.
 */
package com.brinera.planning.calcmgr.validate;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

/**
 * Thrown when the unresolved rtp found in the rule script
 */

public class HspCalcMgrUnresolvedRTPsFoundException extends HspException {

    public HspCalcMgrUnresolvedRTPsFoundException(Properties arguments) {
        super(myResKey, arguments, null);
        setUnresolvedRTPNames(arguments);
    }

    private void setUnresolvedRTPNames(Properties arguments) {
        if (arguments != null) {
            // A missing entry gives an empty string, while null arguments leave the name null.
            Object unresolvedRTPName = arguments.get(UNRESOLVED_RTP_NAMES);
            this.unresolvedRTPName = unresolvedRTPName != null ? unresolvedRTPName.toString() : "";
        }
    }

    /**
     * No arguments are given, so getUnresolvedRTPName returns null for this form.
     */
    public HspCalcMgrUnresolvedRTPsFoundException(Exception innerException) {
        super(myResKey, null, innerException);
    }

    public HspCalcMgrUnresolvedRTPsFoundException(Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
        setUnresolvedRTPNames(arguments);
    }

    public String getUnresolvedRTPName() {
        return unresolvedRTPName;
    }

    /**
     * Forced to English regardless of the default locale.
     */
    @Override
    public String getMessage() {
        return super.getLocalizedMessage(Locale.ENGLISH);
    }

    private static final String myResKey = "MSG_UNRESOLVED_RTP_FOUND";
    private String unresolvedRTPName = null;
    public static final String UNRESOLVED_RTP_NAMES = "UNRESOLVED_RTP_NAMES";
}
