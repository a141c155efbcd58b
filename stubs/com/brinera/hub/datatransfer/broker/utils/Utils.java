// Stand-in for the hub data-transfer broker library: text helpers.
package com.brinera.hub.datatransfer.broker.utils;

import java.util.List;

public class Utils {

    private Utils() {
    }

    /** The list as text, e.g. "[a, b]". */
    public static String toString(List list) {
        return String.valueOf(list);
    }
}
