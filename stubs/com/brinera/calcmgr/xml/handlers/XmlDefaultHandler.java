/*
 * Stand-in for the rules engine client's SAX handler base
 * (com.brinera.calcmgr.xml.handlers.XmlDefaultHandler), on the JDK's SAX parser. An element whose
 * tag has a handler in SAXHandlerFactory, or one passed to setHandler, is handed with everything
 * inside it to a nested handler; at its end tag the parent's endTagElement runs and getHandler
 * returns that nested handler.
 */
package com.brinera.calcmgr.xml.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDefaultHandler extends DefaultHandler {

    private XmlDefaultHandler handler;
    private int handlerDepth;
    private String rootTag;
    private StringBuilder text = new StringBuilder();

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if (handlerDepth > 0) {
            handlerDepth++;
            handler.startElement(uri, name, qName, atts);
            return;
        }
        text.setLength(0);
        startTagElement(uri, name, qName, atts);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (handlerDepth > 0) {
            handler.characters(ch, start, length);
        } else {
            text.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if (handlerDepth > 0) {
            handlerDepth--;
            handler.endElement(uri, name, qName);
            if (handlerDepth > 0) {
                return;
            }
        }
        endTagElement(uri, name, qName);
    }

    /** Hands an element of a registered tag, other than this handler's own, to its handler. */
    public void startTagElement(String uri, String name, String qName, Attributes atts) {
        if (!name.equals(rootTag) && SAXHandlerFactory.hasHandler(name)) {
            setHandler(name, atts);
        }
    }

    public void endTagElement(String uri, String name, String qName) throws SAXException {
    }

    /** Starts a nested handler for the element just opened; it receives that element too. */
    public void setHandler(String name, Attributes atts) {
        XmlDefaultHandler h = SAXHandlerFactory.createHandler(name);
        handler = h != null ? h : new XmlDefaultHandler();
        handler.rootTag = name;
        handlerDepth = 1;
        handler.text.setLength(0);
        handler.startTagElement("", name, name, atts);
    }

    public XmlDefaultHandler getHandler() {
        return handler;
    }

    /** The text read inside the current element so far. */
    protected String getText() {
        return text.toString();
    }

    protected void setText(String value) {
        text.setLength(0);
        if (value != null) {
            text.append(value);
        }
    }

    public int getId(Attributes atts) {
        return getInteger(atts, "id");
    }

    /** -1 when the attribute is missing or not a number. */
    public int getInteger(Attributes atts, String name) {
        String v = atts.getValue(name);
        try {
            return v == null ? -1 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getType(Attributes atts) {
        return atts.getValue("type");
    }

    public String getName(Attributes atts) {
        return atts.getValue("name");
    }

    public void dispose() {
        handler = null;
        handlerDepth = 0;
        text.setLength(0);
    }
}
