/*
 * Stand-in for the rules engine client's SAX copier (com.brinera.calcmgr.xml.SAXXmlFormatter):
 * writes the XML it reads to an output, element by element; subclasses may change attributes and
 * element text on the way.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SAXXmlFormatter extends XmlDefaultHandler {

    private Writer out;

    /** Copies xmlStream (InputStream, Reader, File or path) to outputStream (Writer or OutputStream). */
    public void format(Object xmlStream, Object outputStream) throws IOException, SAXException {
        out = outputStream instanceof Writer ? (Writer) outputStream
                : new OutputStreamWriter((OutputStream) outputStream, StandardCharsets.UTF_8);
        InputSource is = xmlStream instanceof InputStream ? new InputSource((InputStream) xmlStream)
                : xmlStream instanceof Reader ? new InputSource((Reader) xmlStream)
                : new InputSource((xmlStream instanceof File ? (File) xmlStream : new File(String.valueOf(xmlStream))).toURI().toString());
        out.write("<?xml version=\"1.0\"?>\n");
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(is, this);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
        out.flush();
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        write(escape(getStringForNode(), false));
        super.startElement(uri, localName, qName, atts);
    }

    public void startTagElement(String uri, String name, String qName, Attributes atts) {
        startTagElement(uri, name, qName, getProperties(new Properties(), atts));
    }

    public void startTagElement(String uri, String name, String qName, Properties atts) {
        StringBuilder sb = new StringBuilder("<").append(qName);
        for (String key : atts.stringPropertyNames()) {
            sb.append(' ').append(key).append("=\"").append(escape(atts.getProperty(key), true)).append('"');
        }
        write(sb.append('>').toString());
        resetText();
    }

    public void endTagElement(String uri, String name, String qName) throws SAXException {
        write(escape(getStringForNode(), false) + "</" + qName + ">");
        resetText();
    }

    public Properties getProperties(Properties props, Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            props.setProperty(atts.getQName(i), atts.getValue(i));
        }
        return props;
    }

    public void resetText() {
        setText(null);
    }

    public String getStringForNode() {
        return getText();
    }

    public void setStringForNode(String text) {
        setText(text);
    }

    public void dispose() {
        super.dispose();
        out = null;
    }

    private void write(String s) {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (attribute && c == '"') {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
