/*
 * Swaps spaces and plus signs in strings; a null input throws NullPointerException.
 */
package com.brinera.planning;

public class HsUtil {

    public static String HsEncode(String sPre) {
        String sPost = sPre.replace(' ', '+');
        return sPost;
    }

    /**
     * A plus present before encoding also decodes to a space: "a+b c" gives "a b c".
     */
    public static String HsDecode(String sPre) {
        String sPost = sPre.replace('+', ' ');
        return sPost;
    }
}
