/*
 * Stand-in for the rules engine client's XML object base (com.brinera.calcmgr.xml.XmlObject).
 * No registry serves the client library: this small replacement keeps the fields that callers set
 * and writes and reads them as XML with the JDK's DOM parser and transformer.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.beans.BeanFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class XmlObject implements Cloneable, java.io.Serializable {

    /** Fields written as child element text instead of attributes. */
    private static final String[] TEXT_FIELDS = { "script", "value" };

    protected LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
    protected Properties properties = new Properties();

    protected abstract String getTag();

    protected String get(String key) {
        return fields.get(key);
    }

    protected void set(String key, Object value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value.toString());
        }
    }

    protected int getInt(String key, int def) {
        String v = fields.get(key);
        try {
            return v == null || v.length() == 0 ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected long getLong(String key, long def) {
        String v = fields.get(key);
        try {
            return v == null || v.length() == 0 ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected boolean getBool(String key, boolean def) {
        String v = fields.get(key);
        return v == null ? def : Boolean.valueOf(v.trim()).booleanValue();
    }

    public Element generateXML(Document doc) {
        Element node = doc.createElement(getTag());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (isTextField(e.getKey())) {
                Element text = doc.createElement(e.getKey());
                text.appendChild(doc.createTextNode(e.getValue()));
                node.appendChild(text);
            } else {
                node.setAttribute(e.getKey(), e.getValue());
            }
        }
        XmlUtil.createPropertyNodes(doc, node, properties);
        writeContent(doc, node);
        return node;
    }

    /** Writes what the fields and properties don't hold. */
    protected void writeContent(Document doc, Element node) {
    }

    public void readXML(Element node) {
        NamedNodeMap atts = node.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Node a = atts.item(i);
            fields.put(a.getNodeName(), a.getNodeValue());
        }
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            String tag = child.getTagName();
            if (isTextField(tag)) {
                fields.put(tag, child.getTextContent());
            } else if ("property".equals(tag)) {
                properties.setProperty(child.getAttribute("name"), child.getTextContent());
            } else if (!readChild(child)) {
                Object content = BeanFactory.fromXML(child);
                if (content != null) {
                    addContent(content);
                }
            }
        }
    }

    /** Reads a child element of its own; false hands it to BeanFactory and addContent. */
    protected boolean readChild(Element child) {
        return false;
    }

    protected void addContent(Object content) {
    }

    private static boolean isTextField(String key) {
        for (String f : TEXT_FIELDS) {
            if (f.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Copies the fields and properties, so the copy can be changed on its own. */
    public Object clone() {
        try {
            XmlObject copy = (XmlObject) super.clone();
            copy.fields = new LinkedHashMap<String, String>(fields);
            copy.properties = new Properties();
            for (Enumeration<?> en = properties.propertyNames(); en.hasMoreElements();) {
                String k = (String) en.nextElement();
                copy.properties.setProperty(k, properties.getProperty(k));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return getTag() + fields;
    }

    public static Document createXmlDocument() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().newDocument();
    }

    /** createXmlDocument for callers that have no configuration failure to report. */
    static Document newDocument() {
        try {
            return createXmlDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(source);
    }

    public static String getXML(Document doc) {
        StringWriter out = new StringWriter();
        transform(doc, new StreamResult(out), false);
        return out.toString();
    }

    /** Appends the XML text, indented, to out. */
    public static void format(String xml, StringBuffer out) throws Exception {
        StringWriter writer = new StringWriter();
        transform(parse(new InputSource(new StringReader(xml))), new StreamResult(writer), true);
        out.append(writer.toString());
    }

    public static void formatXML(String xml, File file) throws Exception {
        OutputStream os = new FileOutputStream(file);
        try {
            transform(parse(new InputSource(new StringReader(xml))), new StreamResult(os), true);
        } finally {
            os.close();
        }
    }

    private static void transform(Document doc, StreamResult result, boolean indent) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (indent) {
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            t.transform(new DOMSource(doc), result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
