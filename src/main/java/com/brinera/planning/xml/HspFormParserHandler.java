/*
 * Turns SAX events for a form import into calls on HspXMLForm and adds context the raw events
 * lack. Each end-element call receives the parent element's name, the element's own attributes and
 * all text gathered directly inside it. Four stacks are kept in step: startElement pushes the
 * name, the attributes and a new text buffer, and also the previous top name as the parent.
 * endElement pops all of them in a finally block, so they stay balanced even when the form code
 * fails. Failures at the end of an element are rethrown rather than swallowed.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.util.EmptyStackException;
import java.util.Properties;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is an default hander for form XML imports. Change behavior here if more flexible parsing is 
 * required. 
 */
public class HspFormParserHandler extends DefaultHandler{

    private HspXMLForm hspXMLForm = null;

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * The name, attribute and buffer stacks always have the same depth, the current nesting level;
     * the parent stack is one shorter because the root element has no parent.
     */
    private Stack<String> qNameStack = new Stack<String>();
    private Stack<Attributes> qAttsStack = new Stack<Attributes>();
    private Stack<StringBuilder> charBuffStack = new Stack<StringBuilder>();
    private Stack<String> parentQNameStack = new Stack<String>();


    //Constructor
    public HspFormParserHandler(HspXMLForm form) {
        hspXMLForm = form;
    }


    @Override
    public void characters(char[] ch, int start, int length)
    throws SAXException {

        String charString = new String(ch, start, length);

        // append the character string to the last element on the Stack
        charBuffStack.peek().append(charString);

        // Each chunk is also passed on at once, so handleCharacters may see a text run in pieces,
        // while the buffer supplies the joined text at the end of the element.
        if(charString.length() != 0 )
            hspXMLForm.handleCharacters(charString);
    }


    @Override
    public void startElement(String namespaceURI, String localname,
            String qName, Attributes atts) throws SAXException {

        // For input such as a containing b, starting b pushes a as the parent; when b ends its
        // parent entry is popped, so a is again reported with a null parent.
        if (!qNameStack.isEmpty()) {
            parentQNameStack.push(qNameStack.peek());
        }

        qNameStack.push(qName);
        qAttsStack.push(atts);
        charBuffStack.push(new StringBuilder());

        hspXMLForm.handleStartElement(namespaceURI, localname, getParentQName(), qName, atts);
    }


    @Override
    public void endElement(String namespaceURI, String localname, String qName)
    throws SAXException {

        try {
            // Because each element has its own buffer, the text passed here excludes text inside
            // child elements.
            hspXMLForm.handleEndElement(namespaceURI, localname, getParentQName(), qName, qAttsStack.peek(), charBuffStack.peek().toString());

        } catch (Exception e) {
            logger.finer(e);

            // HspRuntimeException and SAXException keep their type, HspException is converted to
            // an unchecked exception, and anything else is wrapped under the import-failure
            // message key with its localized message, or an empty string when that is null, as
            // ERROR_STR.
            if (e instanceof HspRuntimeException) {
                throw (HspRuntimeException) e;
            } else if (e instanceof HspException) {
                throw HspAbstractXMLParser.transformHspExceptionToHspRuntimeException((HspException) e);
            } else if (e instanceof SAXException) {
                throw (SAXException) e;
            } else {
                Properties args = new Properties();
                args.setProperty("ERROR_STR",HspUtils.nullToEmpty(e.getLocalizedMessage()));
                throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL",args,e);
            }

        } finally {
            // The pops run even after a throw, so one failed element cannot shift the parent or
            // text of the elements that follow.
            charBuffStack.pop();
            if (!parentQNameStack.isEmpty()) {
                parentQNameStack.pop();
            }
            qNameStack.pop();
            qAttsStack.pop();
        }
    }
    
    /**
     * Returns null at the root level instead of letting peek throw on an empty stack.
     */
    private String getParentQName() {
        try {
            if (parentQNameStack == null || parentQNameStack.isEmpty()) {
                return null;
            }

            return parentQNameStack.peek();

        } catch (EmptyStackException e) {
            return null;
        }
    }
}
