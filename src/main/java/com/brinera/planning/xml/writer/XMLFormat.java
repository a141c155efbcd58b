package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspDimension;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

/**
 * Contains utility methods and constants for writing XML
 * 
 */
public class XMLFormat {

	/**
	 * underlying xml encoding
	 */
	private static final String UTF_CODE_8 = "UTF-8";
	private static final String UTF_CODE_16 = "UTF-16";
	

	/**
	 *  <code>XML_TRUE</code> string value used in various elements of the XML
	 */
	public static final String XML_TRUE = "Y";
	
	/**
	 * <code>XML_FALSE</code> string value used in various elements of the XML
	 */
	public final static String XML_FALSE = "N";
	
	public final static String MODEL_EXTENSION = ".Dimension";
	
	public final static String DIMID_PARAM = "dimId";
	/**
	 * 
	 * @return string corresponding to xml encoding
	 */
	public static String getXMLEncoding() {	
		// This only labels the output as UTF-8; it does not set the writer's charset.
		return UTF_CODE_8;
	}
	
	/**
	 * 
	 * @param out <code>PrintWriter</code> to which the xml header should be written to
	 */
	public static void openXML(PrintWriter out) {		
		out.print("<?xml version=\"1.0\" encoding=\"");
		out.print(getXMLEncoding());
		out.println("\" ?>");
	}	
	
	/**
	 * Add the XML element with name <code>TAG</code> and value in <code>Value</code>
	 * 
	 * @param out <code>PrintWriter</code> to which the xml element should be written to
	 * @param TAG Name of the element to be created
	 * @param Value Value of the element to be created
	 */
	public static void addXMLelement(PrintWriter out, String TAG, String Value) {
		// The tag name is written raw and must already be a valid XML name; only the value is
		// escaped. A null value comes back from escapeForXML as null, and PrintWriter prints it as
		// "null".
		out.print(" <");
		out.print(TAG);
		out.print(">");
		out.print(XMLFormat.escapeForXML(Value));
		out.print("</");
		out.print(TAG);
		out.println(">");		
	}
	
	/**
	 * Write the closing <code>XML</code> tag.
	 * 
	 * @param out <code>PrintWriter</code> in which the open tag is present
	 */
	public static void closeXML(PrintWriter out) {
		// Writes only the end tag. openXML emits just the declaration, so the matching <XML> start
		// tag must come from the caller.
		out.println("</XML>");
	}
	
	/**
	 * Start an xml tag with name <code>TAG</code>
	 * 
	 * @param out <code>PrintWriter</code> in which the open tag is active
	 * @param TAG name of the tag to be opened
	 */
	public static void openXMLelement(PrintWriter out, String TAG) {
		out.print("<");
		out.print(TAG);
		out.println(">");
	}
	
	/**
	 * Close the tag with name <code>TAG</code>
	 * 
	 * @param out <code>PrintWriter</code> in which the tag is active
	 * @param TAG name of the tag to be closed
	 */
	public static void closeXMLelement(PrintWriter out, String TAG) {
		out.print("</");
		out.print(TAG);
		out.println(">");
	}	
	
	/**
	 * This initiates XML tag with name <code>TAG</code> , sets the attributes to be the ones listed in <code>properties</code> and 
	 * if the <code>bclose</code> parameter is set to true then it also attempts to close the tag with the message specified in <code>sValue</code> 
	 * 
	 * @param out <code>PrintWriter</code> in which the tag is active
	 * @param TAG tag name
	 * @param properties list of the attributes
	 * @param sValue value to be associated with the tag
	 * @param bclose boolean flag indicating if the tag should be closed
	 */
	public static void addXMLelmntWithProp(PrintWriter out, String TAG, Properties properties, String sValue, boolean bclose) {
		StringBuffer sBuffer = new StringBuffer(10);
		// With no properties nothing at all is written, not even a bare tag, whatever bclose and
		// sValue are.
		if (!properties.isEmpty()) {
			// Properties is a Hashtable, so attributes come out in hash order, not in the order
			// they were put.
			Enumeration en = properties.propertyNames();
			String sKey = en.nextElement().toString();
			sBuffer.append(" ");
			sBuffer.append(sKey);
			sBuffer.append("=\"");
			if ("value".equalsIgnoreCase(sKey) && "text".equalsIgnoreCase(TAG)) {
				sBuffer.append(HspUtils.escapeForXMLAttribute(properties.getProperty(sKey)));
			}
			else{
				sBuffer.append(XMLFormat.escapeForXML(properties.getProperty(sKey)));
			}
			sBuffer.append("\"");
			while (en.hasMoreElements()) {
				sKey = en.nextElement().toString();
				sBuffer.append(" ");
				sBuffer.append(sKey);
				sBuffer.append("=\"");
				if ("value".equalsIgnoreCase(sKey) && "text".equalsIgnoreCase(TAG)) {
					sBuffer.append(HspUtils.escapeForXMLAttribute(properties.getProperty(sKey)));
				}
				else{
					sBuffer.append(XMLFormat.escapeForXML(properties.getProperty(sKey)));
				}
				sBuffer.append("\"");
			}
			// With bclose false the element is left open, and the caller must write the end tag
			// with closeXMLelement.
			if (bclose) {
				// A null value gives a self-closing element; an empty string gives an empty start
				// and end pair.
				if (sValue == null) {
					out.print(" <");
					out.print(TAG);
					out.print(sBuffer.toString());
					out.println(" />");
				}
				else {
					out.print(" <");
					out.print(TAG);
					out.print(sBuffer.toString());
					out.print(" >");
					if ("value".equalsIgnoreCase(sKey) && "text".equalsIgnoreCase(TAG)) {
						out.print(HspUtils.escapeForXMLAttribute(sValue));
					}
					else{
						out.print(XMLFormat.escapeForXML(sValue));
					}
					out.print("</");
					out.print(TAG);
					out.println(">");
				}
			}
			else {
				out.print(" <");
				out.print(TAG);
				out.print(sBuffer.toString());				
				out.println(" >");
			}
		}
	}
	
	
	/*
	 * The following functions are NOT part of methods that generate XML objects for
	 * the Client, but are used for constructing the XML for the "browseable" UI in
	 * Workspace
	 */
	
	public static void openModelsFolder(HttpServletResponse res, String requestedPath ) throws IOException {
		// Leaves foldercontents open. Entries are added with addModelToFolder and the document is
		// finished with closeModelsFolder. getWriter returns the same writer on every call.
		res.getWriter().print("<?xml version=\"1.0\" encoding=\"");
		res.getWriter().print(getXMLEncoding());
		res.getWriter().println("\"?>");

		res.getWriter().print("<foldercontents path=\"");
		res.getWriter().print(XMLFormat.escapeForXML(requestedPath));
		res.getWriter().println("\">");
	}
	
	public static void addModelToFolder(HttpServletResponse res, String sResURL, HspDimension dim, String localeQueryString) throws IOException {
		res.getWriter().print("\t<resource name=\"");
		res.getWriter().print(XMLFormat.escapeForXML(dim.getMemberName()));
		res.getWriter().print(MODEL_EXTENSION);
		res.getWriter().print("\" description=\"");
		res.getWriter().print(XMLFormat.escapeForXML(dim.getDescription()));
		res.getWriter().println("\" type=\"application/x-hyperion-planning-model\">");
		res.getWriter().print("\t\t <model name=\"");
		res.getWriter().print(XMLFormat.escapeForXML(dim.getMemberName()));
		res.getWriter().print(MODEL_EXTENSION);
		res.getWriter().println("\">");
		res.getWriter().print("\t\t\t<url encoding=\"utf-8\">");
		// sResURL is written unescaped. Example: sResURL "/m/", id 7 and localeQueryString
		// "lang=en" give /m/7?dimId=7&amp;lang=en.
		res.getWriter().print(sResURL);
		res.getWriter().print(new Integer(dim.getId()).toString());
		res.getWriter().print("?");
		res.getWriter().print(DIMID_PARAM);
		res.getWriter().print("=");
		res.getWriter().print(new Integer(dim.getId()).toString());
		res.getWriter().print(XMLFormat.escapeForXML("&"));
		res.getWriter().print(XMLFormat.escapeForXML(localeQueryString));
		res.getWriter().println("</url>");
		res.getWriter().print("\t\t\t<lastupdated>");
		// Stamps the time of this response in milliseconds, not a stored change time of the
		// dimension.
		res.getWriter().print((new Date()).getTime());
		res.getWriter().println("</lastupdated>");
		res.getWriter().println("\t\t</model>");		
		res.getWriter().println("\t</resource>");		
	}
	
	public static void closeModelsFolder(HttpServletResponse res) throws IOException {
		res.getWriter().println("</foldercontents>");				
	}

	public static String escapeForXML(String input) {
		
		// Escapes XML special characters; characters not allowed in XML are replaced by '^'
		String output = input;
		// Null and empty input are returned unchanged, so null stays null.
		if ((input != null) && (input.length() > 0)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (Character.isHighSurrogate(c) && (i + 1 < input.length()) && Character.isLowSurrogate(input.charAt(i + 1))) {
					sb.append(c).append(input.charAt(++i));
					continue;
				}
				// Tab, LF and CR are the only control characters kept. Every char outside the
				// accepted ranges becomes one '^', so the output is never shorter than the input.
				if ((c == '\t') || (c == '\n') || (c == '\r') || (((c >= 32) && (c <= 55295)) || ((c >= 57344) && (c <= 65533)) || (((c >= 65536) && (c <= 1114111)))))
					switch (c) {
					case 60: // '<'
						sb.append("&lt;");
						break;
					case 62: // '>'
						sb.append("&gt;");
						break;
					case 38: // '&'
						sb.append("&amp;");
						break;
					case 34: // '"'
						sb.append("&quot;");
						break;
					case 39: // '\''
						sb.append("&apos;");
						break;
					default:
						sb.append(c);
						break;
					}
				else
					sb.append("^");
			}

			// Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
			output = sb.toString();
		}
		return output;
	}


}
