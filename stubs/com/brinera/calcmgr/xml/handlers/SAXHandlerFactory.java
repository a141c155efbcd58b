/*
 * Stand-in for the rules engine client's handler registry
 * (com.brinera.calcmgr.xml.handlers.SAXHandlerFactory): maps element tags to handler classes.
 */
package com.brinera.calcmgr.xml.handlers;

import java.util.HashMap;
import java.util.Map;

public class SAXHandlerFactory {

    private static final Map<String, Class<?>> handlers = new HashMap<String, Class<?>>();

    static {
        handlers.put("user", UserTagHandler.class);
    }

    public static synchronized void addHandler(String tag, Class<?> handlerClass) {
        handlers.put(tag, handlerClass);
    }

    static synchronized boolean hasHandler(String tag) {
        return handlers.containsKey(tag);
    }

    /** A new handler for the tag, or null when none is registered. */
    static synchronized XmlDefaultHandler createHandler(String tag) {
        Class<?> c = handlers.get(tag);
        try {
            return c == null ? null : (XmlDefaultHandler) c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create handler for " + tag, e);
        }
    }
}
