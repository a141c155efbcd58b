/*
 * Generates a translated copy of a folder of planning XML files for each language found among the
 * member-name properties files. main derives a language code from each properties file name and
 * sends every source XML file through translateXML. translateXML parses the file with SAX and
 * MemberTranslationContentHandler. The handler writes the document back out as it parses,
 * rewriting element text and chosen attributes with lookups built from the _en properties file,
 * the language's properties file and the HspBaseMsgs/HspMsgs strings. After generation, main
 * renames the MC_/SC_ outputs and exits with status 1 if any error was counted.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class WFPStringTranslator {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Folder and file names are fixed in the code and args is never read. showHelp stays false, so
	 * the usage text below appears only when a folder is invalid.
	 */
	public static void main(String[] args) {

		logger.finer(" In WFStringTranslator");
		String resourcesFolderName = null;
		String baseResFilenameNoExt = null;
		String destinationFolderName = null;
		// The base folder holds PP_memberNames_<lang>.properties. The hsp folder is where the
		// handler looks for HspMsgs_<lang>.properties.
		String baseFileFolderName = "L://planning//HspJS//resources//Workforce//SRC";
		String hspFileFolderName = "L://planning//HspJS//resources";
		boolean showHelp = false;
		boolean debug = false;
		boolean invalidArgs = false;
		// Counts failed files and failed runs; any nonzero value makes the process exit with
		// status 1 at the end.
		int errors = 0;			

		try {

			resourcesFolderName = "L:\\planning\\HspJS\\resources\\Workforce\\SRC\\Workforce SRC";
			destinationFolderName = "L:\\planning\\HspJS\\resources\\Workforce\\Dest";
			baseResFilenameNoExt = "PP_memberNames";
			File resourcesFolder = new File(resourcesFolderName);
			if (resourcesFolder == null)
				logger.finer("Step1");
			File baseFileFolder = new File(baseFileFolderName);
			// mkdir creates only the last path level, so if a parent is missing the exists check
			// below still fails and the run stops with the usage text.
			if (!resourcesFolder.exists())
				resourcesFolder.mkdir();
			if (!resourcesFolder.exists() || resourcesFolder.isFile()) {
				logger.finer("Invalid source folder:   {0}", resourcesFolderName);
				invalidArgs = true;
			}
			File destinationFolder = new File(destinationFolderName);
			if (!destinationFolder.exists())
				destinationFolder.mkdir();
			if (!destinationFolder.exists() || destinationFolder.isFile()) {
				logger.finer("Invalid destination folder:   {0}", destinationFolderName);
				invalidArgs = true;
			}
			// Exits with status 1 before any output is written.
			if (invalidArgs || showHelp) {
				logger.finer("Usage: ProjectPlanningStringTanslator [/S:sourceFolder] [/D:destinationFolder] [/F:filenameWithoutExtension]");
				logger.finer("Example: ProjectPlanningStringTanslator /S:L:\\planning\\HspJS\\resources /D:l:\\planning\\output /F:wf_resources");
				System.exit(1);
			}
			// This _en file is the base properties for every language, English included.
			File baseResFile = new File(baseFileFolder, baseResFilenameNoExt + "_en.properties");
			File[] xmlFilenames = resourcesFolder.listFiles();
			// xmlUrls[j] is built from xmlFilenames[j], and the loop below relies on the two
			// arrays sharing indexes.
			URL[] xmlUrls = createURLs(resourcesFolderName, xmlFilenames);
			// The splitter is built from "PP_memberNames.properties", so
			// PP_memberNames_fr.properties yields "fr". The _en file yields "en", so English
			// output is also produced by translation.
			LanguageCodeSplitter splitter = new LanguageCodeSplitter(baseResFile.getName().replace("_en.properties",
					".properties"));
			File[] children = baseFileFolder.listFiles();
			if (children != null)
				for (int i = 0; i < children.length; i++) {
					File file = children[i];
					String fileName = file.getName();
					if (fileName.startsWith("PP_memberNames")) {
						// Files that pass the prefix test but carry no code, such as
						// PP_memberNames.properties, give null and are skipped.
						String languageCode = splitter.getLanguageCode(file.getName());
						if (languageCode != null) {
							logger.finer("Processing XML files for language:   {0}", languageCode);
							// Each language pass walks every file in the source folder.
							for (int j = 0; j < xmlUrls.length; j++)
								if (xmlFilenames[j].getName().endsWith("PP_fileList.xml"))
								{
									String outputFilename = destinationFolder.getAbsolutePath() + File.separator
											+ xmlFilenames[j].getName();
									try {
										logger.finer("\tCreating: {0} ", xmlFilenames[j].getName());
										File src = new File(resourcesFolderName + File.separator
												+ xmlFilenames[j].getName());
										File dst = new File(outputFilename);
										copyXML(src, dst);
									} catch (Exception e) {
										logger.finer("Unable to create file {0}", e,
												new Object[] { xmlFilenames[j].getName() });
										errors++;
									}
								} else {
									// A name without a dot leaves fileToCreate null, so the check
									// below skips it.
									int delimiter = xmlFilenames[j].getName().lastIndexOf(".");
									String fileToCreate = null;
									if (delimiter != -1) {
										fileToCreate = xmlFilenames[j].getName().substring(0, delimiter);
									}
									String outputFilename = fileToCreate == null ? null : createOutputFileName(fileToCreate, languageCode);
									// Sources whose names start with PP_memberNames are never
									// translated.
									if (fileToCreate != null && !fileToCreate.startsWith("PP_memberNames")) {
										try {
											logger.finer("\tCreating:   {0}", outputFilename);
											// The translated properties are the same base-folder
											// file the splitter matched. For "fr" that is
											// PP_memberNames_fr.properties, and the output goes to
											// the destination under the name from
											// createOutputFileName.
											translateXML(xmlUrls[j], baseResFile.toURL(),
													destinationFolder.getAbsolutePath() + File.separator
															+ outputFilename,
													new File(baseFileFolderName, baseResFilenameNoExt + "_"
															+ languageCode + ".properties").toURL(), hspFileFolderName,
													languageCode, fileToCreate);
										} catch (Exception e) {
											// The failure is logged and counted, and the loop goes
											// on with the next file.
											logger.finer("Unable to create {0}: ", e, new Object[] { outputFilename });
											errors++;
										}
									}
								}
						}
					}
				}
			// Renames after generation. For example, MC_Form_Sales_fr.xml becomes
			// WF_MC_Form_Sales_fr.xml. A name containing CalcMgrRules keeps its name, so renameTo
			// targets the path it already has.
			File[] files = destinationFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				if (fileName.startsWith("MC_") || fileName.startsWith("SC_")) {
					if (!fileName.contains("CalcMgrRules")) {
						fileName = "WF_" + fileName;
					}
					files[i].renameTo(new File(files[i].getParent() + File.separator + fileName));
				} else if (fileName.equals("PP_memberNames_en.properties")) {
					files[i].renameTo(new File(files[i].getParent() + File.separator
							+ "wf_memberNamesOut4_en.properties"));
				}
			}
		}

		catch (Exception e) {
			// An exception that escapes the per-file handlers, such as one from a folder listing,
			// ends the run here and counts as one error.
			errors++;
			logger.finer(" Errors here ", e, new Object[0]);
		}
		if (errors == 0)
			logger.finer("Generation completed with no errors.");
		else {
			logger.finer("Generation completed with {0} errors.", Integer.valueOf(errors));
			System.exit(1);
		}
	}

	/**
	 * Copies raw bytes with no character decoding. The nested finally blocks close out before in,
	 * and both are closed even when the copy fails.
	 */
	private static void copyXML(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Maps a source base name and language to an output name. For example, ("MC_FORM_Sales", "fr")
	 * gives MC_Form_Sales_fr.xml, and ("X_Report_Y", "en") gives X_Report_Y.des.
	 */
	private static String createOutputFileName(String fileToCreate, String languageCode) {
		String outputFilename = fileToCreate;
		Boolean isReport = fileToCreate.contains("_Report_");
		// A name such as "X_FORM_MENU_Y" is not a form. It becomes "X_FORM_Menu_Y" and keeps its
		// "_FORM_".
		Boolean isForm = fileToCreate.contains("_FORM_") && !fileToCreate.contains("_FORM_MENU");
		fileToCreate = fileToCreate.replace("_MENU_", "_Menu_");
		if (isForm)
			fileToCreate = fileToCreate.replace("_FORM_", "_Form_");
		// The four branches cover every combination of English and report, so the initial value is
		// always replaced.
		if (languageCode.equals("en") && !isReport)
			outputFilename = fileToCreate + ".xml";
		else if (!languageCode.equals("en") && !isReport)
			outputFilename = fileToCreate + "_" + languageCode + ".xml";
		else if (languageCode.equals("en") && isReport)
			outputFilename = fileToCreate + ".des";
		else if (!languageCode.equals("en") && isReport)
			outputFilename = fileToCreate + "_" + languageCode + ".des";
		return outputFilename;
	}

	/**
	 * Appends extension to each name under folder. A null array gives null, not an empty array.
	 */
	private static URL[] createURLs(String folder, String[] filenames, String extension) throws MalformedURLException {
		URL[] urls = null;
		if (filenames != null) {
			urls = new URL[filenames.length];
			for (int i = 0; i < urls.length; i++)
				urls[i] = new File(folder, filenames[i] + extension).toURL();
		}
		return urls;
	}

	/**
	 * Each URL is rebuilt from folder and the bare file name. A null listing gives null.
	 */
	private static URL[] createURLs(String folder, File[] filenames) throws MalformedURLException {
		URL[] urls = null;
		if (filenames != null) {
			urls = new URL[filenames.length];
			for (int i = 0; i < urls.length; i++)
				urls[i] = new File(folder, filenames[i].getName()).toURL();
		}
		return urls;
	}

	private static Properties createProperties(URL url) throws IOException {
		Properties props = new Properties();
		InputStream in = url.openConnection().getInputStream();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Takes file paths instead of URLs. It passes "" as fileToCreate, which never contains
	 * "_Report_", so report encoding never applies here.
	 */
	public static void translateXML(String xmlURL, String basePropsURL, String targetXML, String translatedPropsURL,
			String hspFileFolderName, String languageCode) throws Exception {
		translateXML(new File(xmlURL).toURL(), new File(basePropsURL).toURL(), targetXML,
				new File(translatedPropsURL).toURL(), hspFileFolderName, languageCode, "");
	}

	public static void translateXML(URL xmlURL, URL basePropsURL, String targetXML, URL translatedPropsURL,
			String hspFileFolderName, String languageCode, String fileToCreate) throws Exception {
		// Base properties are loaded before the target is opened, so a missing base file creates
		// no output. A failure loading the translated properties leaves an empty target file.
		Properties baseProperties = createProperties(basePropsURL);
		// This writer is closed by the handler at endDocument, and here as well when that is not reached.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetXML), "UTF-8"));
		try {
			Properties translatedProperties = createProperties(translatedPropsURL);
			translateXML(xmlURL.openConnection().getInputStream(), baseProperties, out, translatedProperties, basePropsURL,
					hspFileFolderName, languageCode, fileToCreate);
		} finally {
			out.close();
		}
	}

	/**
	 * The handler closes writer at endDocument. The PrintWriter does not autoflush, and
	 * endDocument flushes it.
	 */
	public static void translateXML(InputStream inputStream, Properties baseProperties, Writer writer,
			Properties translatedProperties, URL basePropsURL, String hspFileFolderName, String languageCode,
			String fileToCreate) throws Exception {
		PrintWriter out = new PrintWriter(writer, false);
		// The factory returns the platform's default SAX2 parser. Its namespace processing, on by
		// default, reports xmlns declarations to startPrefixMapping.
		XMLReader xr = XMLReaderFactory.createXMLReader();
		// Do not resolve external entities
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		ContentHandler contentHandler = new MemberTranslationContentHandler(out, baseProperties, translatedProperties,
				basePropsURL, hspFileFolderName, languageCode, fileToCreate);
		xr.setContentHandler(contentHandler);
		// Parsing drives the handler callbacks in document order, and output is written as they
		// arrive.
		xr.parse(new InputSource(HspUtils.createUTF8Reader(inputStream)));
	}

	/**
	 * Pulls a language suffix out of file names that share one base name and extension.
	 */
	private static class LanguageCodeSplitter {
		private final String resourceNameWithUnderscore;
		private final String resourceExtension;

		public LanguageCodeSplitter(String filename) {
			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			} else {
				// For "PP_memberNames.properties" the prefix is "PP_memberNames_" and the
				// extension is "properties". A name with no dot leaves a bare "_" prefix and no
				// extension.
				int extensionIndex = filename.lastIndexOf('.');
				if (extensionIndex >= 0) {
					resourceNameWithUnderscore = filename.substring(0, extensionIndex) + '_';
					resourceExtension = filename.substring(extensionIndex + 1);
				} else {
					filename = "_";
					resourceNameWithUnderscore = "_";
					resourceExtension = null;
				}
			}
		}

		/**
		 * "PP_memberNames_fr.properties" gives "fr" and "PP_memberNames_pt_BR.properties" gives
		 * "pt_BR". A different extension or prefix gives null.
		 */
		public String getLanguageCode(String filename) {
			String languageCode = null;
			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			} else {
				String name;
				String extension;
				// The split uses the last dot, so "PP_memberNames_fr.bak.properties" gives
				// "fr.bak".
				int extensionIndex = filename.lastIndexOf('.');
				if (extensionIndex >= 0) {
					name = filename.substring(0, extensionIndex);
					extension = filename.substring(extensionIndex + 1);
				} else {
					name = filename;
					extension = null;
				}
				if (HspUtils.equals(extension, resourceExtension) && resourceNameWithUnderscore != null && name != null
						&& name.startsWith(resourceNameWithUnderscore))
					languageCode = name.substring(resourceNameWithUnderscore.length());
				// An empty suffix, as in "PP_memberNames_.properties", counts as no code.
				if (languageCode != null && languageCode.length() == 0)
					languageCode = null;
				return languageCode;
			}
		}
	}
		
	/**
	 * Fills memberNames with one [key, translation] row per counted line of the base file, in file
	 * order, for use by translateRules.
	 */
	private static void createMemberNamesArray(URL basePropsURL,Map translationMap,String[][] memberNames,String languageCode,String fileToCreate) {
		String input=null;
		InputStreamReader reader=null;
		int count=0;
		String key=null;
		String memberPrependedStr=null;
		try {
			reader = new InputStreamReader(
					basePropsURL.openConnection().getInputStream());	
			BufferedReader bufreader = new BufferedReader(reader);	
			while((input=bufreader.readLine()) != null){
				// This filter must stay identical to the one in countKeys, which sized the array.
				// Otherwise rows overflow the array or are left null.
				if(input != null && !input.trim().startsWith("#") && !input.trim().startsWith("!") && input.contains("=")){
					if (input.contains("=")) { 
						// Lines are split at the first '=' by hand, unlike Properties.load, which
						// also accepts ':' and handles escapes and continuation lines.
						int index=input.indexOf("=");
						String lhs=input.substring(0,index).trim();
						String rhs=input.substring(index+1).trim();
						// When one side is blank, memberPrependedStr keeps the previous line's
						// key, so this row repeats that key. On the first line it stays null, and
						// translateRules skips the row.
						if(lhs.matches("\\s*") || rhs.matches("\\s*"))
							logger.finer("LHS or RHS not defined at this line in properties file");
						else{
							key=rhs;
							memberPrependedStr=lhs;
						}
					}
					memberNames[count][0]=memberPrependedStr;
					Boolean isReport = fileToCreate.contains("_Report_");
					// Non-English report files get numeric character references, e.g. "é" becomes
					// "&#233;"; translateRules recognises these by "&#".
					if (!languageCode.equals("en") && isReport)
						memberNames[count][1]=encode((String)translationMap.get(memberPrependedStr));//add &#
					else
						memberNames[count][1]=(String)translationMap.get(memberPrependedStr);
					count++;
				}	
			} 
		} catch (IOException e) {
				logger.finer("Error reading the member names property file");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.finer("Error closing the member names property file");
				}
			}
		}
	}

	
    /**
     * Replaces every UTF-16 unit below 32 or above 127 with a decimal reference, so a tab becomes
     * "&#9;" and 127 stays as is. A character outside the Basic Multilingual Plane gives two
     * references, one for each unit. Null gives "".
     */
    public static String encode(String text) {
        if (text != null) {
            char[] chars = text.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if ((chars[i] < 32) || (chars[i] > 127)) {
                    sb.append("&#").append((int) chars[i]).append(";");
                } else {
                    sb.append(chars[i]);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    
	/**
	 * SAX handler that echoes the parsed document to out while translating text and attributes.
	 * The constructor builds every lookup table before parsing starts. Formula and instruction
	 * text is buffered between startElement and endElement and written when the element closes.
	 * All other text is written as it arrives.
	 */
	private static class MemberTranslationContentHandler implements
			ContentHandler {
		private PrintWriter out;

		/**
		 * Maps each base key to its translated value, both trimmed. It holds only keys present in
		 * both files.
		 */
		private Map translationMap = new HashMap();

		/**
		 * Maps each base key to its trimmed value from the _en file.
		 */
		private Map memberNameMap = new HashMap();

		/**
		 * Maps HspBaseMsgs String field names, and for non-English runs the HspMsgs_<lang> keys,
		 * to display text. translateFolders reads it.
		 */
		private Map hspNameMap = new HashMap();

		/**
		 * Mirrors formulaBuffer after each append. Both are reset by every startElement.
		 */
		private String formulaStr;
		
		private String[][] memberNames;

		/**
		 * Holds the local name of the most recently started element, or "" after a formula,
		 * instruction, BINARY or DESIGN_RTF element ends.
		 */
		private String thisElement = null;

		private StringBuffer formulaBuffer = null;

		public MemberTranslationContentHandler(PrintWriter out,
				Properties baseProperties, Properties translatedProperties,
				URL basePropsURL, String hspFileFolderName,
				String languageCode, String fileToCreate) {
			this.out = out;
			Iterator it = baseProperties.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String baseValue = baseProperties.getProperty(key);
				// A key found only in the base file gets a memberNameMap entry but no
				// translationMap entry.
				if (key != null && baseValue != null)
					memberNameMap.put(key.trim(), baseValue.trim());
				String translatedValue = translatedProperties.getProperty(key);
				if (baseValue != null && translatedValue != null)
					translationMap.put(key.trim(), translatedValue.trim());
			}
			
			int countOfMemberNames=0;
			try {
				countOfMemberNames=countKeys(basePropsURL);
			} catch (IOException e) {
				logger.finer("Error reading the member names keys from file");
			}
			
			// The array is sized by countKeys and must exist before createMemberNamesArray fills
			// it. If the count could not be read, the size stays 0.
			memberNames=new String[countOfMemberNames][2];
			createMemberNamesArray(basePropsURL,translationMap,memberNames,languageCode,fileToCreate);

			// Reading all constants present in HspBaseMsgs and putting them in
			// the HSP Map
			
			try {
				// Reads every declared field whose type name ends in String. For example, "class
				// java.lang.String" is cut after its last dot to "String". An instance is created
				// so that instance fields can be read too.
				Class cl = Class.forName("com.brinera.planning.HspBaseMsgs");
				Field[] fld = cl.getDeclaredFields();
				HspBaseMsgs x = new HspBaseMsgs();

				for (int i = 0; i < fld.length; i++) {
					String typ = fld[i].getType().toString();
					int typind = typ.lastIndexOf('.');
					typ = typ.substring(typind + 1);
					if (typ.equals("String"))
						hspNameMap.put(fld[i].getName(), (String) fld[i]
								.get(x));
				}
			} catch (ClassNotFoundException e) {
				logger.finer(e);
			} catch (IllegalArgumentException e) {
				logger.finer(e);
			} catch (IllegalAccessException e) {
				logger.finer(e);
			}
			// For non-English runs, entries from HspMsgs_<lang>.properties (for example
			// HspMsgs_fr.properties) replace the constant values under the same names. English
			// keeps the constant values.
			if (!languageCode.equals("en")) {
				try {
					File fr = new File(hspFileFolderName + "/HspMsgs_"
							+ languageCode + ".properties");
					Properties transProperties = createProperties(fr.toURL());
					Iterator it1 = transProperties.keySet().iterator();
					while (it1.hasNext()) {
						String key = (String) it1.next();
						String transValue = transProperties.getProperty(key);
						if (key != null && transValue != null)
							hspNameMap.put(key.trim(), transValue.trim());
					}
				} catch (IOException e) {
					logger.finer("Error reading the HspMsgs names property file");
				}
			}
		}

		public void characters(char[] chars, int off, int len)
				throws SAXException {
		
			// Text of formula and instruction elements is only buffered here. endElement escapes,
			// translates and writes it.
			if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes")
					|| thisElement.equalsIgnoreCase("instructions") || thisElement.equalsIgnoreCase("instruction")) {
				String str = new String(chars, off, len);
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();
			} else {
				// Element names match case-insensitively.
				if (thisElement.equalsIgnoreCase("menu")
						|| thisElement.equalsIgnoreCase("dataForm")
						|| thisElement.equalsIgnoreCase("Alias")) {
					// SAX may deliver one text run in several chunks. Each chunk is looked up on
					// its own, and the result is XML-escaped before it is written.
					String buttonLabel = new String(chars, off, len);
					buttonLabel = translateMemberName(buttonLabel);
					out.write(HspUtils.escapeForXML(buttonLabel));
				} else if (thisElement.equalsIgnoreCase("driverMembers")
						|| thisElement
								.equalsIgnoreCase("driverDimensionUniqueIdentifiers")) {
					out.write(HspUtils
							.escapeForXML(translateDataLoad(new String(chars,
									off, len))));
				} else if (thisElement.equalsIgnoreCase("BINARY")) {
					String test = new String(chars, off, len);
					out.write("<![CDATA[" + test + "]]>");
				} else if (thisElement.equalsIgnoreCase("DESIGN_RTF")) {
					String test = new String(chars, off, len);
					out.write("<![CDATA[" + test + "]]>");
				} else {
					String test = new String(chars, off, len);
					out.write(HspUtils.escapeForXML(test));
				}
			}
		}

		/**
		 * Closing the PrintWriter also closes the writer it wraps.
		 */
		public void endDocument() throws SAXException {
			out.flush();
			out.close();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// For example, the text "HSP_Rate" * 2 is escaped to &quot;HSP_Rate&quot; * 2 and
			// splits into "", "HSP_Rate" and " * 2". Only HSP_Rate is looked up, and its
			// translation is put back between the &quot; pairs.
			if (localName.equalsIgnoreCase("MemberFormulaForAllCubes")) {
				String formula = formulaStr;
				// Escaping first turns the formula's double quotes into &quot;, which is the form
				// the token search and replacement below expect.
				formula = HspUtils.escapeForXML(formula);
				// The escaped formula is split on the whole "&quot;" sequence. A token is rewritten
				// only where the exact sequence &quot;token&quot; appears in the escaped formula.
				for (String token : formula.split("&quot;")) {
					if (token.startsWith("HSP_")) {
						formula = formula.replace("&quot;" + token + "&quot;",
								"&quot;" + translateMemberName(token)
										+ "&quot;");
					}
					if (token.startsWith("ID_")) {
						formula = formula.replace("&quot;" + token + "&quot;",
								"&quot;" + translateMemberName(token)
										+ "&quot;");
					}

				}
				closeElement(localName, formula);
				// Clearing thisElement makes text after this element's end tag be written as plain
				// escaped text.
				thisElement = "";
			}else if( localName.equalsIgnoreCase("instructions") || localName.equalsIgnoreCase("instruction")){
				String formula = formulaStr;
				formula = HspUtils.escapeForXML(formula);
				// Each trimmed line that starts with one of the two prefixes is taken whole as a
				// key. For example, a line "  ID_TL_INSTR_1 " is replaced by the translation of
				// ID_TL_INSTR_1 everywhere in the text.
				StringTokenizer st = new StringTokenizer(formula, "\n");
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					token = token.trim();
					if (token.startsWith("ID_TL_INSTR_") || token.startsWith("ID_FORM_INSTR_")){
						formula = formula.replace(token, translateMemberName(token));
					}
				}
				
				closeElement(localName, formula);
				thisElement = "";
			}else if (localName.equalsIgnoreCase("BINARY")) {
				closeElement(localName);
				thisElement = "";
			} else if (localName.equalsIgnoreCase("DESIGN_RTF")) {
				closeElement(localName);
				thisElement = "";
			} else {
				closeElement(localName);
			}
		}

		/**
		 * An xmlns declaration in the input stops the parse with this exception. main's per-file
		 * catch then counts it as an error.
		 */
		public void endPrefixMapping(String prefix) throws SAXException {
			throw new UnsupportedOperationException("endPrefixMapping");
		}

		/**
		 * Only MemberFormulaForAllCubes buffers this whitespace. Elsewhere it is written
		 * unescaped.
		 */
		public void ignorableWhitespace(char[] chars, int off, int len)
				throws SAXException {
			if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes")) {
				String str = new String(chars, off, len);
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();
			} else {
				out.write(chars, off, len);
			}
		}

		/**
		 * Any processing instruction in the input stops the parse.
		 */
		public void processingInstruction(String target, String data)
				throws SAXException {
			
			throw new UnsupportedOperationException("processingInstruction");
		}

		public void setDocumentLocator(Locator locator) {
			
		}

		/**
		 * An entity the parser does not expand, such as an external one now that their loading is
		 * switched off, is reported here and stops the parse.
		 */
		public void skippedEntity(String name) throws SAXException {
			throw new UnsupportedOperationException("skippedEntity");
		}

		/**
		 * The declaration always names UTF-8, whatever encoding the Writer uses. The URL overload
		 * opens its writer as UTF-8 to match.
		 */
		public void startDocument() throws SAXException {
			openXML("UTF-8");
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			formulaBuffer = new StringBuffer();
			formulaStr = "";
			thisElement = localName;

			if (attributes != null && attributes.getLength() > 0) {
				LinkedHashMap attr = new LinkedHashMap();
				String attribNamePrevious = null;
				String attribValuePrevious = null;
				String attribNamePreviousForVariable = null;
				String attribValuePreviousForVariable = null;
				//Below loop for finding the method preceding is setBodyAsCalcScript for property
				for (int j = 0; j < attributes.getLength(); j++) {
					if ("method".equals(attributes.getLocalName(j))) {
						attribNamePrevious = attributes.getLocalName(j);
						attribValuePrevious = attributes.getValue(j);
						
						attribNamePreviousForVariable = attributes.getLocalName(j);
						attribValuePreviousForVariable = attributes.getValue(j);
					}
				}

				// Each rule pairs one element name with one attribute name, so at most one rule
				// rewrites a given attribute. Unmatched attributes pass through unchanged.
				for (int i = 0; i < attributes.getLength(); i++) {
					String attribName = attributes.getLocalName(i);
					String attribValue = attributes.getValue(i);
					if ("form".equalsIgnoreCase(localName)
							&& "name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("form".equalsIgnoreCase(localName)
							&& "dir".equalsIgnoreCase(attribName)) {
						attribValue = translateFolders(attribValue);
					}
					if (("compareValue".equalsIgnoreCase(localName) || "compareToValue"
							.equalsIgnoreCase(localName))
							&& "value".equalsIgnoreCase(attribName)) {
						attribValue = translateValidations(attribValue);
					}
					if ("memberSelectionItem".equalsIgnoreCase(localName)
							&& "memberName".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("memberSelectionItem".equalsIgnoreCase(localName)
							&& "substVar".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("block".equalsIgnoreCase(localName)
							&& "name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if (("Menu".equalsIgnoreCase(localName) || "Menuitem"
							.equalsIgnoreCase(localName))
							&& "name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if (("TaskList".equalsIgnoreCase(localName) || "TaskItem"
							.equalsIgnoreCase(localName))
							&& "name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("TaskList".equalsIgnoreCase(localName)
							&& "folder".equalsIgnoreCase(attribName)) {
						attribValue = translateFolders(attribValue);
					}
					if ("Member".equalsIgnoreCase(localName)
							&& "name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("Member".equalsIgnoreCase(localName)
							&& "comment".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("pov".equalsIgnoreCase(localName)
							&& "dynamicUVs".equalsIgnoreCase(attribName)) {
						attribValue = translateDataLoad(attribValue);
					}

					if ("UserVariable".equalsIgnoreCase(localName)
							&& "Name".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("text".equalsIgnoreCase(localName)
							&& "value".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("formula".equalsIgnoreCase(localName)
							&& "label".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					// A property's value goes through translateRules when its method is
					// setBodyAsCalcScript, setSelected or setValue.
					if ("property".equalsIgnoreCase(localName)
							&& "method".equalsIgnoreCase(attribNamePrevious)
							&& "setBodyAsCalcScript"
									.equalsIgnoreCase(attribValuePrevious)
							&& "value".equalsIgnoreCase(attribName)) {
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					if ("property".equalsIgnoreCase(localName)
							&& "method"
									.equalsIgnoreCase(attribNamePreviousForVariable)
							&& "setSelected"
									.equalsIgnoreCase(attribValuePreviousForVariable)
							&& "value".equalsIgnoreCase(attribName)) {
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					if ("property".equalsIgnoreCase(localName)
							&& "method"
									.equalsIgnoreCase(attribNamePreviousForVariable)
							&& "setValue"
									.equalsIgnoreCase(attribValuePreviousForVariable)
							&& "value".equalsIgnoreCase(attribName)) {
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}

					if ("TEXTVIEW".equalsIgnoreCase(localName)
							&& "DESIGN_NON_RTF_TEXT".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("CONDITION".equalsIgnoreCase(localName)
							&& "RIGHT_QUALIFIER".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("METADATAEXPRESSION".equalsIgnoreCase(localName)
							&& "VALUE".equalsIgnoreCase(attribName)) {
						attribValue = translateRules(attribValue);
					}
					if ("METADATAEXPRESSION".equalsIgnoreCase(localName)
							&& "HEADING".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("DERIVEDEXPRESSION".equalsIgnoreCase(localName)
							&& "HEADING".equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}
					if ("lineItemMember".equalsIgnoreCase(localName)
							&& "dataLoadDimParent"
									.equalsIgnoreCase(attribName)) {
						attribValue = translateMemberName(attribValue);
					}

					// The LinkedHashMap keeps the input attribute order in the output.
					attr.put(attribName, attribValue);

				}
				// The output uses local names only, so any prefix in the qualified name is
				// dropped.
				openElement(localName, attr);
			} else {
				openElement(localName);
			}

		}

		/**
		 * Returns the buffered text of the current element with surrounding whitespace removed.
		 */
		public String getText() {
			return formulaStr.trim();
		}

		/**
		 * Counts lines that are not comments and contain '='. The filter must match
		 * createMemberNamesArray, since this count sizes its array.
		 */
		public int countKeys(URL basePropsURL) throws IOException{
			int count = 0;
			String input=null;

			InputStreamReader reader = new InputStreamReader(
					basePropsURL.openConnection().getInputStream());	
			BufferedReader bufreader = new BufferedReader(reader);	
			try {
				while((input=bufreader.readLine()) != null){
					if(!input.trim().startsWith("#") && !input.trim().startsWith("!") && input.contains("="))
						count++;
				}
			} finally {
				bufreader.close();
			}
			return count;
		}
		/**
		 * Looks up the XML-escaped name in translationMap first. If that fails, it takes the
		 * name's base value from memberNameMap and looks that value up in translationMap. If both
		 * fail, the original text is returned.
		 */
		private String translateMemberName(String oldName) {
			boolean failed = false;
			String result = null;
			if (oldName != null) {
				result = (String) translationMap.get(HspUtils
						.escapeForXML(oldName));

				// A leading "&" marks a variable reference. For "&Year", "Year" is looked up and
				// "&" plus its translation replaces any direct match.
				if(oldName.startsWith("&")){
					String userVariable=oldName.substring(1);
					userVariable=(String) translationMap.get(HspUtils
							.escapeForXML(userVariable));
					if(userVariable != null){
						result="&".concat(userVariable);
					}
				}
				if (result == null) {
					String unTranslatedMemberNameKey = (String) memberNameMap
							.get(oldName);
					if (unTranslatedMemberNameKey != null)
						result = (String) translationMap
								.get(unTranslatedMemberNameKey);
					if (result == null) {
						logger.finer("Warning: unable to translate string:   {0}", oldName);
						result = oldName;
						failed = true;
					}
				}
			}
			// Null input comes back as "".
			result = HspUtils.nullToEmpty(result);
			return result;
		}

		/**
		 * Looks up the escaped name in hspNameMap and falls back to the original text.
		 */
		private String translateHspName(String oldName) {
			boolean failed = false;
			String result = null;
			if (oldName != null) {
				result = (String) hspNameMap.get(HspUtils
						.escapeForXML(oldName));
				if (result == null) {
					logger.finer("Warning: unable to translate string:   {0}", oldName);
					result = oldName;
					failed = true;
				}
			}
			result = HspUtils.nullToEmpty(result);
			return result;
		}

		/**
		 * Translates each "/"-separated segment through hspNameMap. For example, "Workforce/Forms"
		 * has each segment replaced in the string by its translation through HspUtils.replace.
		 */
		private String translateFolders(String ruleString) {
			// ruleString is the original string coming from the .XML file.
			String[] result = ruleString.split("/");
			for (int x = 0; x < result.length; x++) {
				String oneFolder = translateHspName(result[x]);
				ruleString = HspUtils.replace(ruleString, result[x], oneFolder);
			}
			return ruleString;
		}

		/**
		 * Goes through memberNames in file order. For each key found in the string, it replaces
		 * only the forms <STRING>key</STRING> and "key", so a bare occurrence of the key stays
		 * unchanged. Replacements from earlier rows are part of the string that later rows search.
		 */
		private String translateRules(String ruleString) {
			// ruleString is the original string coming from the .XML file.
			String temp = "";
			for (int k = 0; k < memberNames.length; k++) {
				if (memberNames[k][0] != null && memberNames[k][1] != null
						&& ruleString.indexOf(memberNames[k][0]) != -1) {
					temp = memberNames[k][1];
					if (!temp.contains("&#")) {
						ruleString = HspUtils.replace(ruleString, "<STRING>"
								+ memberNames[k][0] + "</STRING>",
								"<STRING>"
										+ HspUtils
												.escapeForXML(memberNames[k][1])
										+ "</STRING>");
						ruleString = HspUtils.replace(ruleString, "\""
								+ memberNames[k][0] + "\"", "\""
								+ HspUtils.escapeForXML(memberNames[k][1])
								+ "\"");
					} else {
						// escapeForXML would turn the "&" of each "&#233;" into "&amp;". Undoing
						// that keeps the references intact while other characters are still
						// escaped.
						temp = HspUtils.escapeForXML(temp).replace("&amp;#",
								"&#");
						ruleString = HspUtils.replace(ruleString, "<STRING>"
								+ memberNames[k][0] + "</STRING>", "<STRING>"
								+ temp + "</STRING>");
						ruleString = HspUtils.replace(ruleString, "\""
								+ memberNames[k][0] + "\"", "\"" + temp + "\"");
					}
				}
			}
			return ruleString;
		}

		/**
		 * Strips one of two quote wrappers, translates the inside and puts the same wrapper back.
		 * Both "\"&quot;" and "&quot;\"" are 7 characters long, so the 19-character value
		 * "&quot;Sales&quot;" in outer quotes gives substring(7, 12) = Sales. A plain quoted value
		 * loses 1 character at each end.
		 */
		private String translateValidations(String ruleString) {
			// ruleString is the original string coming from the .XML file.
			int k = 0;
			if (ruleString.startsWith("\"&quot;")) {
				k = 1;
				ruleString = ruleString.substring(7, ruleString.length() - 7);
			} else if (ruleString.startsWith("\"")) {
				k = 2;
				ruleString = ruleString.substring(1, ruleString.length() - 1);
			}
			// A value with neither opening form is translated whole. Only the start of the value
			// is tested, and the same length is cut from its end.
			ruleString = translateMemberName(ruleString);
			if (k == 1) {
				ruleString = "\"&quot;" + ruleString + "&quot;\"";
			}
			if (k == 2) {
				ruleString = "\"" + ruleString + "\"";
			}
			return ruleString;

		}

		/**
		 * Splits on commas and translates each piece. In a piece with parentheses, only the text
		 * inside the first pair is translated. For example, "Salary(Base),Bonus" gives "Salary(" +
		 * t(Base) + ")," + t(Bonus). The trailing comma added by the loop is then removed.
		 */
		private String translateDataLoad(String ruleString) {
			// ruleString is the original string coming from the .XML file.
			String[] memberArray = ruleString.split(",");
			StringBuilder sb = new StringBuilder();
			for (String x : memberArray) {
				if (x.contains("(")) {
					int startBracket = x.indexOf("(");
					int endBracket = startBracket
							+ x.substring(startBracket).indexOf(")");
					String oldMemberName = x.substring(startBracket + 1,
							endBracket);
					x = x.substring(0, startBracket + 1)
							+ translateMemberName(oldMemberName)
							+ x.substring(endBracket, x.length());
				} else
					x = translateMemberName(x);
				sb.append(x + ",");
			}
			String translatedString = sb.toString();
			translatedString = translatedString.substring(0,
					translatedString.length() - 1);
			return translatedString;

		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			throw new UnsupportedOperationException("startPrefixMapping");
		}

		/**
		 * println ends the declaration with the platform line separator.
		 */
		public void openXML(String encoding) {
			out.print("<?xml version=\"1.0\" encoding=\"");
			out.print(encoding);
			out.print("\" ?>");
			out.println();
		}

		public void openElement(String name) {
			out.print("<");
			out.print(name);
			out.print(">");
		}

		/**
		 * Attributes come out in Properties key order, which is not defined.
		 */
		public void openElement(String name, Properties attributes) {
			out.print("<");
			out.print(name);
			Iterator it = attributes.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				out.print(" ");
				out.print(key);
				out.print("=\"");
				out.print(HspUtils.escapeForXMLAttribute(HspUtils
						.nullToEmpty(attributes.getProperty(key))));
				out.print("\"");
			}
			out.print(">");
		}

		/**
		 * Each value is written escaped for an attribute, with null written as empty. The TEXTVIEW
		 * branch writes its values the same way.
		 */
		public void openElement(String name, LinkedHashMap attributes) {
			out.print("<");
			out.print(name);
			Iterator it = attributes.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				out.print(" ");
				out.print(key);
				out.print("=\"");
				if (name.equalsIgnoreCase("TEXTVIEW")) {
					out.print(HspUtils.escapeForXMLAttribute(HspUtils.nullToEmpty((String) attributes.get(key))));
				} else{
					out.print(HspUtils.escapeForXMLAttribute(HspUtils
									.nullToEmpty((String) attributes.get(key))));
				}
				
				out.print("\"");
			}
			out.print(">");
		}
		
		/**
		 * The text is written after the start tag without escaping.
		 */
		public void openElement(String name, String formula) {
			out.print("<");
			out.print(name);
			out.print(">");
			out.print(formula);
		}

		public void closeElement(String name) {
			out.print("</");
			out.print(name);
			out.print(">");
		}

		/**
		 * Writes text that is already escaped, then the end tag. The start tag was written earlier
		 * by startElement.
		 */
		public void closeElement(String name, String formula) {
			out.print(formula);
			out.print("</");
			out.print(name);
			out.print(">");
		}
	}

}
