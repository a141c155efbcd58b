/*
 * Stand-in for the rules engine client's function store (com.brinera.calcmgr.functions.FunctionStore):
 * the custom defined functions and macros of one application, read from the CDF/CDM XML that
 * CalcMgrCdfCdmExtractor writes (elements carrying a name attribute).
 */
package com.brinera.calcmgr.functions;

import com.brinera.calcmgr.xml.XmlObject;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FunctionStore {

    private static final Map<String, FunctionStore> stores = new HashMap<String, FunctionStore>();

    private final String application;
    private final Set<String> functions = new HashSet<String>();

    private FunctionStore(String application) {
        this.application = application;
    }

    public static synchronized FunctionStore getInstance(String application) {
        return stores.get(application.toLowerCase());
    }

    public static synchronized void addStore(FunctionStore store) {
        stores.put(store.application.toLowerCase(), store);
    }

    public static FunctionStore createInstance(String application, String cdfCdmXml) throws Exception {
        FunctionStore store = new FunctionStore(application);
        if (cdfCdmXml != null && cdfCdmXml.trim().length() > 0) {
            NodeList all = XmlObject.parse(new InputSource(new StringReader(cdfCdmXml))).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                String name = ((Element) all.item(i)).getAttribute("name");
                if (name.length() > 0) {
                    store.functions.add(name.toUpperCase());
                }
            }
        }
        return store;
    }
}
