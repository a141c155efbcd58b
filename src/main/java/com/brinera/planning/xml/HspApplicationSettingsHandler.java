/*
 * Collects each element's own text and hands it to HspXMLApplicationSettings at the end tag, while
 * start tags are forwarded as they arrive.
 */
package com.brinera.planning.xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspApplicationSettingsHandler extends DefaultHandler {

    private HspXMLApplicationSettings hspXMLappSettings = null;
    private Stack<StringBuilder> charBuffStack = new Stack<StringBuilder>();

    public HspApplicationSettingsHandler(HspXMLApplicationSettings xmlAppSettings) {
        hspXMLappSettings = xmlAppSettings;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        charBuffStack.peek().append((new String(ch, start, length)));
    }

    @Override
    public void startElement(String nameSpaceURI, String localName, String qName, Attributes attrs)
            throws SAXException {
        hspXMLappSettings.handleStartElement(nameSpaceURI, localName, qName, attrs);
        // Pushed after the start handler, so a buffer exists for each open element when its
        // characters arrive. Example: for <a>x<b>y</b>z</a>, the end of b receives "y" and the end
        // of a receives "xz".
        charBuffStack.push(new StringBuilder());
    }

    @Override
    public void endElement(String nameSpaceURI, String localName, String qName) throws SAXException {
        try {
            hspXMLappSettings.handleEndElement(nameSpaceURI, localName, qName, charBuffStack.peek().toString());
        } finally {
            // Popping in finally keeps the stack aligned with the open elements even if the end
            // handler throws.
            charBuffStack.pop();
        }
    }
}
