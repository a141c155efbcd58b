// Stand-in for the planning custom-function library that is loaded into the OLAP server. Its
// functions run inside the server, which is not rebuilt; no stand-in raises the user messages
// those functions send, so the decoder finds none.
package com.brinera.essbase.cdf.psb;

import java.util.HashMap;

public class HSPCDFUtils {

    private HSPCDFUtils() {
    }

    /**
     * Decodes a user message sent from a custom function: a map with MESSAGE_CODE and ARGS, or
     * null when the message is not one.
     */
    public static HashMap<String, Object> decodeUserEssbaseMessage(long resultCode, String errorMessage) {
        return null;
    }
}
