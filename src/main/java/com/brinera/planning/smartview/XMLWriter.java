package com.brinera.planning.smartview;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Writes the XML of a Smart View response to a Writer, one call at a time. Element names are
 * written as given; text and attribute values are escaped. Line breaks in text become spaces, so
 * every value stays on one line; DataWriter keeps them.
 * <p>
 * Each call writes through and flushes, so that this writer and a DataWriter can share one
 * output and their parts come out in call order.
 */
public class XMLWriter {

	private final Writer out;

	/**
	 * Names of the elements started and not yet ended, innermost first.
	 */
	private final LinkedList<String> openElements = new LinkedList<String>();

	public XMLWriter(Writer writer) {
		this.out = writer;
	}

	/**
	 * Writes the XML declaration, naming the encoding when the writer tells it.
	 */
	public void startDocument() throws SAXException {
		String encoding = null;
		if (out instanceof OutputStreamWriter) {
			encoding = Charset.forName(((OutputStreamWriter) out).getEncoding()).name();
		}
		write(encoding != null ? "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" : "<?xml version=\"1.0\"?>");
	}

	/**
	 * Ends the elements still open, then flushes.
	 */
	public void endDocument() throws SAXException {
		while (!openElements.isEmpty()) {
			endElement(openElements.getFirst());
		}
		try {
			out.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Forgets the elements left open, so that endDocument does not end them, e.g. when an error
	 * is written in place of the response.
	 */
	public void reset() {
		openElements.clear();
	}

	public void startElement(String name) throws SAXException {
		startElement("", name, "", null);
	}

	/**
	 * A name starting with '!' writes a markup section, such as a CDATA section, which is not ended.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		String name = elementName(localName, qName);
		write("<" + name + attributes(atts) + ">");
		if (!name.startsWith("!")) {
			openElements.addFirst(name);
		}
	}

	public void endElement(String name) throws SAXException {
		write("</" + name + ">");
		openElements.remove(name);
	}

	public void emptyElement(String name) throws SAXException {
		emptyElement("", name, "", null);
	}

	public void emptyElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		write("<" + elementName(localName, qName) + attributes(atts) + "/>");
	}

	/**
	 * An element holding the value as its text.
	 */
	public void dataElement(String name, String value) throws SAXException {
		dataElement("", name, "", null, value);
	}

	public void dataElement(String uri, String localName, String qName, Attributes atts, String value) throws SAXException {
		String name = elementName(localName, qName);
		write("<" + name + attributes(atts) + ">" + escapeText(value) + "</" + name + ">");
	}

	public void characters(String text) throws SAXException {
		write(escapeText(text));
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		characters(new String(ch, start, length));
	}

	/**
	 * Escapes the markup characters of a text and turns each line break into a space.
	 */
	protected String escapeText(String text) {
		return escape(text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' '), false);
	}

	protected static String escape(String text, boolean attribute) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(attribute ? "&quot;" : "\"");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String elementName(String localName, String qName) {
		return qName != null && qName.length() > 0 ? qName : localName;
	}

	private static String attributes(Attributes atts) {
		if (atts == null || atts.getLength() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < atts.getLength(); i++) {
			String name = elementName(atts.getLocalName(i), atts.getQName(i));
			String value = atts.getValue(i);
			sb.append(' ').append(name).append("=\"").append(escape(value != null ? value : "", true)).append('"');
		}
		return sb.toString();
	}

	private void write(String s) throws SAXException {
		try {
			out.write(s);
			out.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
