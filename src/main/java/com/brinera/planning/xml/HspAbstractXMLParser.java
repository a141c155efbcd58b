/*
 * Base for SAX-driven import parsers: a subclass supplies element start, attribute and end
 * callbacks, and parse wires them to a private handler. That handler keeps one text buffer per
 * open element, so each end callback gets only that element's own text. Every exception is
 * funneled through handleException into HspRuntimeException or SAXException. postParseProcessing
 * runs only after a parse returns normally. Static helpers read and write Y/N flags.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class HspAbstractXMLParser {

    protected final HyperionPlanningBean planning;

    public HspAbstractXMLParser(HyperionPlanningBean planning) {
        this.planning = planning;
    }

    public final void parse(File file) throws Exception {
        // A directory or missing file is ignored without error; for a real file the stream is
        // opened here and closed by the three-argument parse.
        if (!file.isDirectory() && file.exists()) {
            parse(new FileInputStream(file), true);
        }
    }

    public final void parse(InputStream inputStream) throws Exception {
        parse(inputStream, true);
    }

    public final void parse(InputStream inputStream, boolean closeInputStream) throws Exception {
        try {
            // Create a SAX XMLReader
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // With both external entity features off, references to outside general entities or
            // parameter entities are not fetched during parsing.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Set InputStreamReader for UTF-8.
            InputSource is = new InputSource(HspUtils.createUTF8Reader((inputStream)));
            parser.setContentHandler(new HspXMLHandler(this));
            parser.parse(is);
            // Runs only when parse returns normally; after an exception it is skipped, but the
            // finally block still closes the stream when closeInputStream is true.
            postParseProcessing();
        } finally {
            if (closeInputStream && inputStream != null) {
                inputStream.close();
            }
        }
    }

    protected void postParseProcessing() throws Exception {
        // Empty implementation
    }

    protected abstract void handleStartElement(String qName) throws Exception;

    protected abstract void assignAttributes(String qName, Attributes atts) throws Exception;

    protected abstract void handleEndElement(String qName, String charString) throws Exception;

    /**
     * Called for each character chunk with the element's text accumulated so far and the new chunk
     * alone; the default does nothing.
     */
    protected void characters(String currStr, String charString) throws Exception {
        // Empty Implementation, can be overridden by Sub classes.
    }

    protected void handleStartElementInternal(String namespaceURI, String localname, String qName, Attributes atts)
            throws Exception {
        // Start handling always precedes attribute assignment, so a subclass can create its object
        // in handleStartElement and fill it in assignAttributes.
        handleStartElement(qName);
        assignAttributes(qName, atts);
    }

    protected void handleEndElementInternal(String namespaceURI, String localname, String qName, String charString)
            throws Exception {
        handleEndElement(qName, charString);
    }

    /**
     * HspRuntimeException and SAXException are rethrown as they are, and HspException is converted
     * with its resource key and args kept. Anything else becomes an import-failure
     * HspRuntimeException carrying its message under ERROR_STR, or an empty string when there is
     * no message. A null argument does nothing.
     */
    protected void handleException(Exception e) throws SAXException {
        if (e != null) {
            if (e instanceof HspRuntimeException) {
                throw (HspRuntimeException) e;
            } else if (e instanceof HspException) {
                throw transformHspExceptionToHspRuntimeException((HspException) e);
            } else if (e instanceof SAXException) {
                throw (SAXException) e;
            } else {
                Properties args = new Properties();
                args.setProperty("ERROR_STR", HspUtils.nullToEmpty(e.getLocalizedMessage()));
                throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", args, e);
            }
        }
    }

    public static final int UNDEFIND = -1;

    public static final String YES = "Y";

    public static final String NO = "N";

    public static final HspRuntimeException transformHspExceptionToHspRuntimeException(HspException e) {
        HspUtils.verifyArgumentNotNull(e, "exception");

        HspRuntimeException re = new HspRuntimeException(e.getResourceKey(), (Properties) e.getArgs(), e);

        return re;
    }

    public static final boolean getBooleanFromString(String s) {
        // Trims and ignores case, so " y " gives true; null or any other text gives false.
        if (s != null && s.trim().equalsIgnoreCase(YES)) {
            return true;
        } else {
            return false;
        }
    }

    public static final boolean isValidBooleanString(String s) {
        // Does not trim, so " Y" is rejected here even though getBooleanFromString reads it as
        // true.
        if (s != null && (s.equalsIgnoreCase(YES) || s.equalsIgnoreCase(NO))) {
            return true;
        } else {
            return false;
        }
    }

    public static final String getStringFromBoolean(boolean b) {
        return b ? YES : NO;
    }

    /**
     * Per-document handler whose stacks gain an entry on each start tag and lose it on the
     * matching end tag, which keeps the innermost element on top. Example: for <a>x<b>y</b>z</a>,
     * b's end callback gets "y" and a's gets "xz".
     */
    private class HspXMLHandler extends DefaultHandler {

        private HspAbstractXMLParser xmlParser;
        private Stack<String> qNameStack;
        private Stack<StringBuilder> charBuffStack;

        public HspXMLHandler(HspAbstractXMLParser xmlParser) {
            this.qNameStack = new Stack<String>();
            this.charBuffStack = new Stack<StringBuilder>();
            this.xmlParser = xmlParser;
        }

        @Override
        public void startElement(String namespaceURI, String localname, String qName, Attributes atts)
                throws SAXException {
            try {
                this.qNameStack.push(qName);
                this.charBuffStack.push(new StringBuilder());

                this.xmlParser.handleStartElementInternal(namespaceURI, localname, qName, atts);

            } catch (Exception e) {
                this.xmlParser.handleException(e);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            try {
                String charString = new String(ch, start, length);
                // Appends only to the innermost element's buffer, so a parent's text is never
                // mixed with a child's.
                this.charBuffStack.peek().append(charString);
                this.xmlParser.characters(this.charBuffStack.peek().toString(), charString);
            } catch (Exception e) {
                this.xmlParser.handleException(e);
            }
        }

        @Override
        public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
            try {
                this.xmlParser
                        .handleEndElementInternal(namespaceURI, localname, qName, this.charBuffStack.peek().toString());
            } catch (Exception e) {
                this.xmlParser.handleException(e);
            } finally {
                // Popping in finally keeps the stacks aligned with the open elements even when the
                // end callback throws.
                charBuffStack.pop();
                qNameStack.pop();
            }
        }
    }
}
