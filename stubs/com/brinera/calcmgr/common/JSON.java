/*
 * Stand-in for the rules engine client's JSON writer (com.brinera.calcmgr.common.JSON): appends
 * objects, arrays and key/value pairs to a buffer. The separator flag of a pair writes the comma
 * that follows it.
 */
package com.brinera.calcmgr.common;

public class JSON {

    private final StringBuilder buffer = new StringBuilder();

    public void startObject() {
        buffer.append('{');
    }

    public void startObject(String key) {
        addKey(key, false);
        startObject();
    }

    public void endObject() {
        buffer.append('}');
    }

    public void startArray() {
        buffer.append('[');
    }

    public void startArray(String key) {
        addKey(key, false);
        startArray();
    }

    public void endArray() {
        buffer.append(']');
    }

    public void valueSeparator() {
        buffer.append(',');
    }

    public void addKey(String key, boolean separator) {
        buffer.append(quote(key)).append(':');
        if (separator) {
            valueSeparator();
        }
    }

    /** The last pair of an object: no separator follows. */
    public void addKeyValue(String key, String value) {
        addKeyValue(key, value, false, false);
    }

    public void addKeyValue(String key, String value, boolean separator) {
        addKeyValue(key, value, separator, false);
    }

    /** With lineBreak, a new line follows the pair. */
    public void addKeyValue(String key, String value, boolean separator, boolean lineBreak) {
        pair(key, value == null ? "null" : quote(value), separator, lineBreak);
    }

    public void addKeyValue(String key, long value, boolean separator) {
        addKeyValue(key, value, separator, false);
    }

    public void addKeyValue(String key, long value, boolean separator, boolean lineBreak) {
        pair(key, String.valueOf(value), separator, lineBreak);
    }

    public void addKeyValue(String key, boolean value, boolean separator) {
        addKeyValue(key, value, separator, false);
    }

    public void addKeyValue(String key, boolean value, boolean separator, boolean lineBreak) {
        pair(key, String.valueOf(value), separator, lineBreak);
    }

    /** An array of the values: texts quoted, numbers and booleans as they are. */
    public void addKeyValue(String key, Object[] values, boolean separator) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; values != null && i < values.length; i++) {
            Object v = values[i];
            sb.append(i > 0 ? "," : "");
            sb.append(v == null ? "null" : v instanceof Number || v instanceof Boolean ? v.toString() : quote(v.toString()));
        }
        pair(key, sb.append(']').toString(), separator, false);
    }

    private void pair(String key, String value, boolean separator, boolean lineBreak) {
        buffer.append(quote(key)).append(':').append(value);
        if (separator) {
            valueSeparator();
        }
        if (lineBreak) {
            buffer.append('\n');
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    public String toString() {
        return buffer.toString();
    }
}
