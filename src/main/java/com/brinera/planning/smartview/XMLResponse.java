package com.brinera.planning.smartview;

import com.brinera.planning.HspCSM;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Everything is written through writer into outtemp. Only submit copies it to out; error bypasses
 * the buffer.
 */
public class XMLResponse {

	private static final char[] separator = "|".toCharArray();
	private final XMLWriter writer;
	private final DataWriter dataWriter;
	private String name;
	/**
	 * One flag for all lists, so lists must not be nested or interleaved.
	 */
	private boolean firstListElement;
	private OutputStream out;
	private ByteArrayOutputStream outtemp;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * Create a new XMLResponse that writes to the given writer.
	 * 
	 * @param writer the writer to which the response will be written
	 * @param dataWriter the writer used for data elements
	 * @param outtemp the buffer holding the response before it is submitted
	 * @param out the stream the response is finally written to
	 */

	public XMLResponse(XMLWriter writer, DataWriter dataWriter, ByteArrayOutputStream outtemp, OutputStream out) {
		this.writer = writer;
		this.out = out;
		this.outtemp = outtemp;
		this.dataWriter = dataWriter;
		// The XML header is written at construction, and a failure here is silent.
		try {
			// write XML header
			writer.startDocument();
		} catch (SAXException se) {
			// ignored
		}
	}

	/**
	 * Start the response. This method must be called first.
	 * 
	 * @param name the name of the response type (without "res_" -- e.g.,
	 *            "connect")
	 * 
	 * @throws SAXException
	 */
	public void startResponse(String name) throws SAXException {
		// Kept so submit can close the same element; submit before this call has no name.
		this.name = "res_" + name;
		writer.startElement(this.name);
	}

	/**
	 * Add a data element to the response.
	 * 
	 * @param name the name of the element, e.g., "token"
	 * @param value the value of the element as a string, e.g., "123456"
	 * @throws SAXException
	 */
	public void data(String name, String value) throws SAXException {
		// Null gives an empty element rather than empty text.
		if (value == null) {
			writer.emptyElement(name);
		} else {
			writer.dataElement(name, value);
		}
	}

	public void dataDoNotRemoveNewLine(String name, String value) throws SAXException {
		if (value == null) {
			dataWriter.emptyElement(name);
		} else {
			dataWriter.dataElement(name, value);
		}
	}

	/**
	 * Start a list in the response.
	 * 
	 * @param name the name of the list, e.g. "values"
	 * @throws SAXException
	 */
	public void startList(String name) throws SAXException {
		AttributesImpl enc = new AttributesImpl();
		// enc="1" flags the ^ escaping. The overload taking attributes adds no flag, yet
		// listElement still escapes.
		enc.addAttribute("", "enc", "", "", "1");
		writer.startElement("", name, "", enc);
		firstListElement = true;
	}

	public void startList(String name, Attributes atts) throws SAXException {
		writer.startElement("", name, "", atts);
		firstListElement = true;
	}

	/**
	 * Add an element to a list.
	 * 
	 * @param value the value of the element
	 * @throws SAXException
	 */
	public void listElement(String value) throws SAXException {

		if (firstListElement) {
			firstListElement = false;
		} else {
			// n elements give n-1 separators. An empty list and a list holding one "" produce the
			// same output.
			writer.characters(separator, 0, 1);
		}

		// "^" must be replaced before "|", or the "^" in "^p" would be doubled. For example,
		// "a|b^" becomes "a^pb^c".
		if (value == null) {
			value = "";
		}

		// escape the escape character and the list separator
		writer.characters(HspCSM.replace(HspCSM.replace(value, "^", "^c"), "|", "^p"));

	}

	/**
	 * End a list.
	 * 
	 * @param name the name of the list
	 * @throws SAXException
	 */
	public void endList(String name) throws SAXException {
		writer.endElement(name);
	}

	/**
	 * Start an element.
	 * 
	 * @param name the name of the element
	 * @throws SAXException
	 */
	public void startElement(String name, Attributes atts) throws SAXException {
		writer.startElement("", name, "", atts);
	}

	/**
	 * Add an empty element.
	 * 
	 * @param name the name of the element
	 * @throws SAXException
	 */
	public void emptyElement(String name) throws SAXException {
		writer.emptyElement(name);
	}

	/**
	 * Add an empty element.
	 * 
	 * @param name the name of the element
	 * @param atts the attributes of the element
	 * @throws SAXException
	 */
	public void emptyElement(String name, Attributes atts) throws SAXException {
		writer.emptyElement("", name, "", atts);
	}

	/**
	 * Add a data element.
	 * 
	 * @param name the name of the element
	 * @param atts the attributes of the element
	 * @param value, the value of the element
	 * 
	 * @throws SAXException
	 */
	public void dataElement(String name, Attributes atts, String value) throws SAXException {
		if (value == null) {
			dataWriter.emptyElement("", name, "", atts);
		} else {
			dataWriter.dataElement("", name, "", atts, value);
		}

	}

	public void startElement(String name) throws SAXException {
		writer.startElement(name);
	}

	public void endElement(String name) throws SAXException {
		writer.endElement(name);
	}

	public void cdataElement(String cData) throws SAXException {
		StringBuffer sb = new StringBuffer("![CDATA[");
		sb.append(cData).append("]]");
		dataWriter.startElement(sb.toString());
	}

	/**
	 * End a response -- this method must be called last.
	 * 
	 * @throws SAXException
	 * @throws IOException
	 */
	public void submit() throws SAXException, IOException {
		// Closes the element opened by startResponse, then sends the whole buffered document.
		writer.endElement(name);
		writer.endDocument();
		writer.flush();
		outtemp.writeTo(out);
	}

	public void error(int error, String description) {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "errcode", "", "", Integer.toString(error));
		atts.addAttribute("", "type", "", "", "error");
		// Discards whatever is buffered, then writes the exception straight to out as UTF-8 with
		// no XML header. Write failures are only logged.
		this.writer.reset();
		Writer writer;
		try {
			// write the error directly to the output stream as UTF-8
			writer = new OutputStreamWriter(out, "UTF-8");
			XMLWriter xmlwriter = new XMLWriter(writer);
			xmlwriter.startElement("", "exception", "", atts);
			xmlwriter.dataElement("desc", description);
			xmlwriter.endElement("exception");
			xmlwriter.endDocument();
			xmlwriter.flush();
		} catch (SAXException e) {
			logger.fine(e);
		} catch (IOException e) {
			logger.fine(e);
		}
	}
}
