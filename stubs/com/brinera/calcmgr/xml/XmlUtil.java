/*
 * Stand-in for the rules engine client's XML helpers (com.brinera.calcmgr.xml.XmlUtil): node and
 * attribute writing on JDK DOM documents and SAX parsing of a string into a handler.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.beans.UserBean;
import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlUtil {

    private static boolean sortPropertyNodes = false;

    /** When on, createPropertyNodes writes the properties ordered by name. */
    public static void setSortPropertyNodes(boolean sort) {
        sortPropertyNodes = sort;
    }

    public static Element createNode(Document doc, Element parent, String tag) {
        Element node = doc.createElement(tag);
        if (parent != null) {
            parent.appendChild(node);
        }
        return node;
    }

    /** A null value writes no attribute. */
    public static void setAttribute(Element node, String name, String value) {
        if (value != null) {
            node.setAttribute(name, value);
        }
    }

    public static void setAttribute(Element node, String name, int value) {
        node.setAttribute(name, String.valueOf(value));
    }

    /** One property element per entry, the entry's value as its text. */
    public static void createPropertyNodes(Document doc, Element parent, Properties props) {
        if (props == null) {
            return;
        }
        List<String> names = new ArrayList<String>(props.stringPropertyNames());
        if (sortPropertyNodes) {
            Collections.sort(names);
        }
        for (String name : names) {
            Element node = createNode(doc, parent, "property");
            node.setAttribute("name", name);
            node.appendChild(doc.createTextNode(props.getProperty(name)));
        }
    }

    /**
     * Writes a user element under parent: id and type as attributes, identity and access as
     * properties, the form the user handler reads back.
     */
    public static Element generateXML(Element parent, UserBean bean, Document doc) {
        Element node = createNode(doc, parent, "user");
        node.setAttribute("id", String.valueOf(bean.getUserid()));
        if (bean.getType() == 4 || bean.getType() == 5) {
            node.setAttribute("type", bean.getType() == 5 ? "group" : "user");
        }
        Properties props = new Properties();
        if (bean.getIdentity() != null) {
            props.setProperty("identity", bean.getIdentity());
        }
        if (bean.getName() != null) {
            props.setProperty("name", bean.getName());
        }
        if (bean.getAccessString() != null) {
            props.setProperty("access", bean.getAccessString());
        }
        createPropertyNodes(doc, node, props);
        return node;
    }

    public static void parseXML(XmlDefaultHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }
}
