/*
 * Stand-in for the rules engine client's general helpers (com.brinera.calcmgr.common.Util).
 */
package com.brinera.calcmgr.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null equals only null. */
    public static boolean compare(String a, String b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b;
        }
        return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    /** Wraps the text in double quotes, doubling none that are already there. */
    public static String dQuoteString(String s) {
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            return s;
        }
        return "\"" + s + "\"";
    }

    /** The properties in Properties.store form, or null for none. */
    public static byte[] getPropertiesBytes(Properties props) throws IOException {
        if (props == null || props.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        props.store(out, null);
        return out.toByteArray();
    }

    public static <T> void addToList(List<? super T> list, T[] objects) {
        if (objects != null) {
            for (T o : objects) {
                list.add(o);
            }
        }
    }

    /** A new list with the same elements, or null for null. */
    public static <T> ArrayList<T> cloneList(ArrayList<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }
}
