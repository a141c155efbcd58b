/*
 * Stand-in for the business rules client's custom function lister
 * (com.brinera.hbr.migrate.CalcMgrCdfCdmExtractor). Custom defined functions and macros live on the
 * Essbase server, which this stand-in does not reach: the element it returns names the application
 * and lists none.
 */
package com.brinera.hbr.migrate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CalcMgrCdfCdmExtractor {

    public static Element getCdfCdm(String user, String password, String server, String application, Document document) {
        Element component = document.createElement("cdfcdm");
        component.setAttribute("server", server);
        component.setAttribute("application", application);
        return component;
    }
}
