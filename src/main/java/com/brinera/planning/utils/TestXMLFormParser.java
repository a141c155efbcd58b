/*
 * Rewrites form-definition XML files from one directory tree into a mirror tree, dropping
 * dimension, sharedDimension and businessRule elements whose name or dimension attribute is
 * Currency (in any case) and adding an xmlns:xsi attribute to each form start tag.
 * convertFormDefFiles walks the tree and calls parseForm for each file. parseForm resets the two
 * shared buffers and runs a SAX parse with a handler built on this object. The three handle
 * methods rebuild the markup: nodeBuf holds the markup since the last end tag, buf holds the kept
 * output, and appendNode decides whether the current fragment is kept.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class TestXMLFormParser {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Finished output for the current file, starting with the XML declaration; convertFormDefFiles
	 * writes it out after parseForm returns.
	 */
	private StringBuffer buf = null;

	/**
	 * Markup gathered since the last end tag; handleEndElement moves it into buf only when
	 * appendNode is true and then replaces it, so the content of a dropped element is discarded
	 * fragment by fragment.
	 */
	private StringBuffer nodeBuf = null;

	/**
	 * Turned false by the start tag of a Currency dimension, sharedDimension or businessRule, and
	 * set back to true by the next end tag of any of those three kinds.
	 */
	private boolean appendNode = true;

	/**
	 * The three counters are incremented per matching start tag and are not reset by parseForm, so
	 * they accumulate across every file one instance converts.
	 */
	private int dimCount = 0;

	private int sharedDimCount = 0;

	private int brCount = 0;

	/**
	 * Parses form definition contained in inputstream argument
	 * 
	 * @param pFormDefInStream
	 *            InputStream to read form definition
	 * @throws Exception To be handled by the caller
	 */
	private void parseForm(final InputStream pFormDefInStream) throws Exception {

		// Both buffers are recreated on each call, so one instance can convert many files in
		// sequence.
		buf = new StringBuffer();
		nodeBuf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");

		final XMLReader parser = XMLReaderFactory.createXMLReader();
		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		final InputSource is = new InputSource(pFormDefInStream);
		// Parse errors and I/O errors propagate to the caller, and buf is only complete once parse
		// returns.
		parser.setContentHandler(new HspFormParserHandler(this));
		parser.parse(is);
	}

	public void handleStartElement(final String namespaceURI,
			final String localName, final String qName, final Attributes atts)
			throws SAXException
	{
		// nodeStart marks where this tag begins in nodeBuf, so the markup before it can be split
		// off if this tag turns out to start a dropped element.
		final int nodeStart = nodeBuf.length();
		final boolean wasAppending = appendNode;
		nodeBuf.append("<" + qName);
		// A space follows the element name only when attributes or the schema attribute follow,
		// and each attribute is written with a trailing space, so an element a with x="1" comes
		// out as <a x="1" >.
		if (atts.getLength() > 0 || qName.equals("form")) {
			nodeBuf.append(" ");
		}
		if (qName.equals("form")) {
			nodeBuf.append(SCHEMA + "=\"" + SCHEMA_SOURCE + "\" ");
		}
           for (int i = 0; i < atts.getLength(); i++) {
                // Values are escaped again because SAX hands attribute values back with entities
                // already resolved.
                nodeBuf.append(atts.getQName(i) + "=\""
                                + escapeForXML(atts.getValue(i)) + "\" ");
                }
           // Leave out nodes that refer to the Currency dimension
           if (qName.equalsIgnoreCase("dimension")) {
               dimCount++;
               for (int i = 0; i < atts.getLength(); i++) {
                   if (atts.getQName(i).equals("name")
                                   && atts.getValue(i).equalsIgnoreCase("Currency")) {
                       appendNode = false;
                   }
               }
           }
           else if (qName.equalsIgnoreCase("sharedDimension")) {
               sharedDimCount++;
               for (int i = 0; i < atts.getLength(); i++) {
                   if (atts.getQName(i).equals("dimension")
                                   && atts.getValue(i).equalsIgnoreCase("Currency")) {
                       appendNode = false;
                   }
               }

           }
           else if (qName.equalsIgnoreCase("businessRule")) {
               brCount++;
               for (int i = 0; i < atts.getLength(); i++) {
                   if (atts.getQName(i).equals("name")
                                   && atts.getValue(i).equalsIgnoreCase("Currency")) {
                       appendNode = false;
                   }
               }
           }
           nodeBuf.append(">");
           // The containers opened before a dropped element are kept.
           if (wasAppending && !appendNode) {
               // Example: with nodeBuf holding "<dimensions>" and a Currency dimension start tag
               // arriving, nodeStart is 12, "<dimensions>" goes to buf and nodeBuf keeps only the
               // dimension tag, so the wrapper survives while its Currency child is discarded. The
               // wasAppending test limits this to the tag that starts the drop.
               buf.append(nodeBuf.substring(0, nodeStart));
               nodeBuf.delete(0, nodeStart);
           }
           }

           public void handleCharacters(final String charString) throws SAXException
           {
                   // Text may arrive in several chunks; each is escaped and appended in order to
                   // the current fragment.
                   nodeBuf.append(escapeForXML(charString));
           }

           public void handleEndElement(final String namespaceURI,
           		final String localName, final String qName) throws Exception
           {
                   // When appendNode is true, the whole fragment since the previous end tag moves
                   // to buf, including its text and any start tags of children.
                   nodeBuf.append("</" + qName + ">");
                   if (appendNode) {
                           buf.append(nodeBuf);
                           }
                   else {
                	   // The containers opened before a dropped element were already kept in
                	   // handleStartElement, so these tests find nothing left to add.
                	   if (nodeBuf.toString().contains("<businessRules>")) {
                           buf.append("\n<businessRules>");
                		   }
                	   else if (nodeBuf.toString().contains("<pov")) {
                           // Keep only the pov start tag
                           int startIndex = nodeBuf.toString().indexOf("<pov");
                           // endIndex is the first > after <pov, so the header spans the pov start
                           // tag together with its attributes.
                           int endIndex =  nodeBuf.toString().indexOf(">",startIndex);
                           String povHeader = nodeBuf.substring(startIndex, endIndex + 1); 
                           buf.append("\n" + povHeader);
                		   }
                	   else if (nodeBuf.toString().contains("<pov enableDynamicUVs=\"true\" >")) {
                           buf.append("\n<pov enableDynamicUVs=\"true\" >");
                		   }
                	   else if (nodeBuf.toString().contains("<pov enableDynamicUVs=\"true\" dynamicUVs=\"ProjectView\" >")) {
                           buf.append("\n<pov enableDynamicUVs=\"true\" dynamicUVs=\"ProjectView\" >");
                		   }
                	   else if (nodeBuf.toString().contains("<sharedDimensions>")) {
                           buf.append("\n<sharedDimensions>");
                		   }
                   }
                   // Only the close of one of the three droppable kinds resets appendNode; the end
                   // tags of elements nested inside a dropped one leave it false, so their content
                   // keeps being discarded.
                   if (qName.equalsIgnoreCase("dimension"))
                		   appendNode = true;
                   
                   else if (qName.equalsIgnoreCase("sharedDimension"))
                		   appendNode = true;
                   
                   else if (qName.equalsIgnoreCase("businessRule"))
                		   appendNode = true;
                   // nodeBuf is replaced after every end tag, kept or not, so a kept fragment is
                   // never written to buf twice.
                   nodeBuf = new StringBuffer();

           }

    /**
     * Escapes the five XML special characters. Null and empty input come back unchanged. Example:
     * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    public static String escapeForXML(final String input) {
		String output = input;
		if ((null != input) && input.length() > 0) {
           final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < input.length(); i++) {
				final char c = input.charAt(i);
				switch (c) {
				case '"':
					sb.append("&quot;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				default:
					sb.append(c);
					break;
				}
			}
			output = sb.toString();
		}
		return output;
	}

     /**
      * Mirrors inputDir into outputDir: each subdirectory gets a same-named output directory and
      * is converted recursively, and each readable non-empty file is parsed and written under the
      * same name. inputDir must be a directory, because listFiles returns null otherwise; main
      * checks this for the top level.
      */
     public void convertFormDefFiles(final File inputDir, final String outputDir) {

             new File(outputDir).mkdirs();
             final File[] files = inputDir.listFiles();
             for (final File inputFile: files) {
                     if (inputFile.isDirectory()) {
                             final File outDir = new File(outputDir + File.separator
                                             + inputFile.getName());
                             outDir.mkdir();
                             convertFormDefFiles(inputFile, outDir.getAbsolutePath());
                     } else {
                             // Empty or unreadable files are skipped and get no output file.
                             if (inputFile.canRead() && inputFile.length() != 0) {
    							final File outFile = new File(outputDir + File.separator
    									+ inputFile.getName());
    							// Earlier output is deleted first, so when parsing fails no output
    							// file for this input remains.
    							if (outFile.exists()) {
    								outFile.delete();
    							}
                                     FileInputStream fis = null;
                                     BufferedWriter bw =  null;
                                     FileWriter fw = null;
                                     try {
                                             fis = new FileInputStream(inputFile);
                                             parseForm(fis);
                                             // buf is read only after parseForm returns, because
                                             // parseForm replaces the field at the start of each
                                             // parse.
                                             final StringBuffer buf = this.buf;
                                             fw = new FileWriter(outFile);
                                             bw = new BufferedWriter(fw);
                                             bw.write (buf.toString());
                                     } catch (final FileNotFoundException e) {
                                             logger.finer (e);//ignore
                                     } catch (final Exception e) {
                                             // Failures are logged at finer level with the input
                                             // path, and the loop goes on with the next file.
                                             logger.finer("Form Def [ {0} ] failed conversion due to following errors", 
                                             e, new Object[]{inputFile.getAbsolutePath()});
                                     } finally {                           
                     					// If a step failed before the streams were opened, the
                     					// exception raised here is caught and logged below.
                     					try { 
                     						fis.close ();
                     						bw.flush();
                     						bw.close();
            							} catch (final Exception e) {
                     						logger.finer(e);//ignore
                     					}
                     				}                             }
                     }
             }
     }

    public static void main(final String[] args) {
		// Two arguments are needed, the source directory and the output directory; when one is
		// missing or the source is not a directory, the message is logged at finer level and the
		// JVM exits with status 0.
		if (args.length < 2) {
			logger
					.finer("Source File path and/or Output Dir Path not specified. Usage TestXMLFormParser.cmd <source-dir> <output-dir>");
			System.exit(0);
		}
		final File dir = new File(args[0]);
		if (!dir.isDirectory()) {
			logger.finer("Not a valid directory");
			System.exit(0);
		}
		final String outputDir = args[1];
		final TestXMLFormParser formDefConverter = new TestXMLFormParser();
		formDefConverter.convertFormDefFiles(dir, outputDir);
	}

    /**
     * Attribute name and value that handleStartElement adds to every form start tag.
     */
    static final String SCHEMA = "xmlns:xsi";

	static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";

}
