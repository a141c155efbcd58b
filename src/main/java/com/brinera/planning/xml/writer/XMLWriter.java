/*
 * Static helpers that write XML text straight to a PrintWriter: the prolog, leaf elements, open
 * and close tags, and elements whose attributes come from a Properties object. Nothing tracks
 * nesting, so callers must pair each open call with a matching close call themselves. Element
 * starts are printed with one leading space. Text and attribute values pass through
 * HspUtils.escapeForXML, except inside CDATA.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * XML writer functions to add elements and attributes for members
 */
public class XMLWriter {
	public static String UTF_CODE_8 = "UTF-8";
	public static String UTF_CODE_16 = "UTF-16";

	public static String XML_TRUE = "Y";
	public static String XML_FALSE = "N";

	public static String CDATA_START = "<![CDATA[";
	public static String CDATA_END = "]]>";

	/**
	 * The one-argument openXML always declares this encoding. The declaration does not change how
	 * the PrintWriter itself encodes characters.
	 */
	public static String getXMLEncoding() {
		return UTF_CODE_8;
	}

	public static void openXML(final PrintWriter out) {
		out.print("<?xml version=\"1.0\" encoding=\"");
		out.print(XMLWriter.getXMLEncoding());
		out.println("\" ?>");
	}

	public static void openXML(final PrintWriter out, final String encoding) {
		out.print("<?xml version=\"1.0\" encoding=\"");
		out.print(encoding);
		out.println("\" ?>");
	}

	public static void addXMLelement(final PrintWriter out, final String TAG, final String Value) {
		out.print(" <");
		out.print(TAG);
		out.print(">");
		out.print(HspUtils.escapeForXML(Value));
		out.print("</");
		out.print(TAG);
		out.println(">");

	}

	/**
	 * With isCData the value is wrapped in a CDATA section and printed without escaping.
	 */
	public static void addXMLelement(final PrintWriter out, final String tag, final String value, final boolean isCData) {
		if (isCData) {
			out.print(" <");
			out.print(tag);
			out.print(">");
			out.print(CDATA_START);
			out.print(value);
			out.print(CDATA_END);
			out.print("</");
			out.print(tag);
			out.println(">");
		} else {
			addXMLelement(out, tag, value);
		}
	}

	/**
	 * handleNullValue matters only for non-CDATA values, where the escaped result is passed
	 * through nullToEmpty before printing.
	 */
	public static void addXMLelement(final PrintWriter out, final String TAG, final String Value, final boolean isCData, final boolean handleNullValue) {
		if (isCData) {
			addXMLelement(out, TAG, Value, isCData);
		} else {
			if (!handleNullValue) {
				addXMLelement(out, TAG, Value);
			} else {
				out.print(" <");
				out.print(TAG);
				out.print(">");
				out.print(HspUtils.nullToEmpty(HspUtils.escapeForXML(Value)));
				out.print("</");
				out.print(TAG);
				out.println(">");
			}
		}
	}

	public static void openXMLelement(final PrintWriter out, final String TAG) {
		openXMLelement(out, TAG, true);
	}

	public static void openXMLelement(final PrintWriter out, final String TAG, final boolean addNewline) {
		out.print(" <");
		out.print(TAG);
		XMLWriter.print(out, ">", addNewline);
	}

	public static void closeXMLelement(final PrintWriter out, final String TAG) {
		closeXMLelement(out, TAG, true);
	}

	public static void closeXMLelement(final PrintWriter out, final String TAG, final boolean addNewline) {
		out.print("</");
		out.print(TAG);
		XMLWriter.print(out, ">", addNewline);
	}

	public static void addXMLelementWithProp(final PrintWriter out, final String TAG, final Properties properties, final String sValue, final boolean bclose) {
		addXMLelementWithProp(out, TAG, properties, sValue, bclose, true);
	}

	/**
	 * Attributes are appended in the order Properties.propertyNames returns them, which is hash
	 * order rather than the order they were put.
	 */
	public static void addXMLelementWithProp(final PrintWriter out, final String TAG, final Properties properties, final String sValue, final boolean bclose, final boolean addNewline) {
		final StringBuffer sBuffer = new StringBuffer(10);

		if ((properties != null) && !properties.isEmpty()) {
			final Enumeration en = properties.propertyNames();
			String sKey = null;

			while (en.hasMoreElements()) {
				sKey = en.nextElement().toString();
				sBuffer.append(" ");
				sBuffer.append(sKey);
				sBuffer.append("=\"");
				sBuffer.append(HspUtils.escapeForXML(properties.getProperty(sKey)));
				sBuffer.append("\"");
			}
			// With bclose and no value the element is self-closing, e.g. Name="Scenario" gives
			// <UserVariable Name="Scenario" />. With a value, the escaped text sits between the
			// tags. Without bclose only the start tag is printed, and the caller must close it.
			if (bclose) {
				if (sValue == null) {
					out.print(" <");
					out.print(TAG);
					out.print(sBuffer.toString());
					out.println(" />");
				} else {
					out.print(" <");
					out.print(TAG);
					out.print(sBuffer.toString());
					out.print(" >");
					out.print(HspUtils.escapeForXML(sValue));
					out.print("</");
					out.print(TAG);
					out.println(">");
				}
			} else {
				out.print(" <");
				out.print(TAG);
				out.print(sBuffer.toString());
				XMLWriter.print(out, " >", addNewline);
			}

		} else {
			// With no attributes, sValue is not written. With bclose, this produces a start tag
			// and an end tag on separate lines.
			openXMLelement(out, TAG, addNewline);
			if (bclose) {
				closeXMLelement(out, TAG);
			}
		}

	}

	private static void print(final PrintWriter out, final String chars, final boolean addNewline) {
		if (addNewline) {
			out.println(chars);
		} else {
			out.print(chars);
		}
	}

	public static void addXMLelementValue(final PrintWriter out, final String sValue) {
		out.print(HspUtils.escapeForXML(sValue));
	}

}
