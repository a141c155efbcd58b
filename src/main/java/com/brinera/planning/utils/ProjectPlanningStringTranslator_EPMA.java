/*
 * Reads command-line switches for a source folder, a destination folder and a base resource name,
 * then makes one localized copy of every file in the source folder for each language properties
 * file found under the fixed base folder. Each copy comes from a SAX pass in which
 * MemberTranslationContentHandler writes elements, attributes and text back out, replacing member
 * names, folder paths, rule strings, validations and data-load lists using maps built from the
 * English and the per-language properties. Files ending in PP_fileList.xml are copied byte for
 * byte instead. createOutputFileName adds the language code and picks the extension. Failures are
 * counted per file, and a nonzero count ends with exit status 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;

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

public class ProjectPlanningStringTranslator_EPMA {
	
	/**
	 * Switches are matched case-insensitively: /DEBUG, /? and the prefixes /S:, /D: and /F:, whose
	 * remaining text is the value. The first unrecognized switch stops parsing and leads to the
	 * usage text. Defaults fill only the values that were not given.
	 */
	public static void main(String[] args) {
		System.out.println(" In PPStringTranslator");
		int errors = 0;
		try {
			String resourcesFolderName = null;
			String baseResFilenameNoExt = null;
			String destinationFolderName = null;
			// The properties files are read from this relative folder, resolved against the
			// working directory, and not from the /S: folder.
			String baseFileFolderName = "HspJS/resources/PP/PFP EPMA App";
			// Folder that holds HspMsgs_<language>.properties, read by the handler for languages
			// other than "en".
			String hspFileFolderName = "HspJS/resources";

			boolean showHelp = false;
			boolean debug = false;

			boolean invalidArgs = false;

			if (args != null && args.length > 0) {
				for (int i = 0; i < args.length; i++) {
					String arg = args[i];
					if (arg == null) {
						continue;
					}
					if (arg.equalsIgnoreCase("/DEBUG")) {
						debug = true;
						continue;
					}
					if (arg.regionMatches(true, 0, "/S:", 0, 3)) {
						resourcesFolderName = arg.substring(3);
						continue;
					}
					if (arg.regionMatches(true, 0, "/D:", 0, 3)) {
						destinationFolderName = arg.substring(3);
						continue;
					}
					if (arg.regionMatches(true, 0, "/F:", 0, 3)) {
						baseResFilenameNoExt = arg.substring(3);
						continue;
					}
					if (arg.equalsIgnoreCase("/?")) {
						showHelp = true;
						continue;
					}

					System.err.println("Unrecognized option: " + arg);
					invalidArgs = true;
					break;
				}

				// Defaults are skipped for help or bad switches, because the usage branch below
				// exits anyway.
				if (!invalidArgs && !showHelp) {
					// Set the rest to default values
					if (resourcesFolderName == null) {
						resourcesFolderName = "L:\\planning\\HspJS\\resources\\PP\\PFP EPMA App\\SRC";
					}
					
					if(destinationFolderName==null){
						destinationFolderName="L:\\planning\\HspJS\\resources\\PP\\PFP EPMA App\\Dest";
					}

					if (baseResFilenameNoExt == null) {
						baseResFilenameNoExt = "PP_memberNames_epma";
					}
				}
			} else {
				// Running with no arguments at all counts as invalid and prints the usage text.
				invalidArgs = true;
			}
			
			File resourcesFolder = new File(HspUtils.nullToEmpty(resourcesFolderName));
			if(resourcesFolder==null){
				System.out.println("Step1");
			}
			File baseFileFolder = new File(baseFileFolderName);
			// File.mkdir creates only the last path level, so the parent of a missing folder must
			// already exist or the check below fails.
			if (!resourcesFolder.exists()) {
				resourcesFolder.mkdir();
			}
			if (!resourcesFolder.exists() || resourcesFolder.isFile()) {
				System.err.println("Invalid source folder: "
						+ resourcesFolderName);
				invalidArgs = true;
			}

			File destinationFolder = new File(HspUtils.nullToEmpty(destinationFolderName));
			if (!destinationFolder.exists()) {
				destinationFolder.mkdir();
			}
			if (!destinationFolder.exists() || destinationFolder.isFile()) {
				System.err.println("Invalid destination folder: "
						+ destinationFolderName);
				invalidArgs = true;
			}

			// The folder checks run before this point, so a bad folder also prints the usage text,
			// and help exits with status 1 too.
			if (invalidArgs || showHelp) {
				System.out.println("");
				System.out
						.println("Usage: ProjectPlanningStringTanslator [/S:sourceFolder] [/D:destinationFolder] [/F:filenameWithoutExtension]");
				System.out
						.println("Example: ProjectPlanningStringTanslator /S:L:\\planning\\HspJS\\resources /D:l:\\planning\\output /F:wf_resources");
				System.exit(1);
			}
			
			// The English file <F>_en.properties is the base for every language, including English
			// itself.
			File baseResFile = new File(baseFileFolder, baseResFilenameNoExt
					+ "_en.properties");
			File[] xmlFilenames = resourcesFolder.listFiles();
			// xmlUrls[j] and xmlFilenames[j] refer to the same file, and the loop below relies on
			// that shared index.
			URL[] xmlUrls = createURLs(resourcesFolderName, xmlFilenames);

			// With the default name, the splitter gets "PP_memberNames_epma.properties". It then
			// maps "PP_memberNames_epma_fr.properties" to "fr" and the _en file to "en".
			// "PP_memberNames_epma.properties" itself gives null and is skipped.
			LanguageCodeSplitter splitter = new LanguageCodeSplitter(
					baseResFile.getName().replace("_en.properties",
							".properties"));

			File[] children = baseFileFolder.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					File file = children[i];
					String fileName = file.getName();
					
					// Both this prefix and the splitter use the /F: name. The English file itself
					// yields "en".
					if (fileName.startsWith(baseResFilenameNoExt)) {
						String languageCode = splitter.getLanguageCode(file
								.getName());
						// Files matching the prefix but with another extension or no code after
						// the underscore give null and are ignored.
						if (languageCode != null) {
							System.out
									.println("Processing XML files for language: "
											+ languageCode);
										
							// The whole source folder is processed once per language, so the file
							// list is copied again on each pass to the same output name.
							for (int j = 0; j < xmlUrls.length; j++) {
								if (xmlFilenames[j].getName().endsWith(
										"PP_fileList.xml")) {
									// The file list keeps its source name unchanged, with no
									// language code added.
									String outputFilename=destinationFolder
											.getAbsolutePath()
											+ File.separator
											+ xmlFilenames[j].getName();
									try {
										System.out.println("\tCreating: "
												+ xmlFilenames[j].getName());
										File src = new File(resourcesFolderName
												+ File.separator
												+ xmlFilenames[j].getName());
										File dst = new File(outputFilename);
										copyXML(src, dst);
									} catch (Exception e) {
										System.err.println("Unable to create "
												+ xmlFilenames[j].getName()
												+ ": " + e);
										e.printStackTrace();
										errors++;
									}
								} else {
						
									// Base name without the last extension. A source file with no
									// dot gives null and is skipped by the check below.
									int delimiter = xmlFilenames[j].getName()
											.lastIndexOf(".");
									String fileToCreate = null;
									if (delimiter != -1) {
										fileToCreate = xmlFilenames[j]
												.getName().substring(0,
														delimiter);

									}
								
									String outputFilename = fileToCreate == null ? null
											: createOutputFileName(fileToCreate, languageCode);
									
									// Source files whose base name starts with this fixed prefix
									// are never translated, whatever /F: was given.
									if (fileToCreate != null
											&& !(fileToCreate.startsWith("PP_memberNames_epma"))) {
										 
										try {
											System.out.println("\tCreating: "
													+ outputFilename);
											// Arguments, in order: the source URL, the English
											// properties, the output path,
											// <F>_<language>.properties in the base folder, the
											// HspMsgs folder, the language code and the base name
											// used to spot reports.
											translateXML(xmlUrls[j],
													baseResFile.toURL(),
													destinationFolder
															.getAbsolutePath()
															+ File.separator
															+ outputFilename,

													(new File(baseFileFolderName,
															baseResFilenameNoExt
																	+ '_'
																	+ languageCode
																	+ ".properties"))
															.toURL(),
													
													hspFileFolderName,
													languageCode, fileToCreate);
										} catch (Exception e) {
											// A failing file is counted and reported, and the
											// remaining files and languages still run.
											System.err.println("Unable to create "
													+ outputFilename
													+ ": "
													+ e);
											e.printStackTrace();
											errors++;
										}
									}

								}
							}
						
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception that escapes the per-file handlers ends all processing and adds a
			// single error.
			errors++;
			System.out.println(" Errors here ");
			e.printStackTrace();
		}

		// Exit status 1 signals failure. Success returns normally from main without an explicit
		// exit.
		if (errors == 0) {
			System.out.println("Generation completed with no errors.");
		} else {
			System.err.println("Generation completed with " + errors
					+ " errors.");
			System.exit(1);
		}
	}
	
	/**
	 * The nested finally blocks close the output before the input, and each is closed even if the
	 * copy or the other close throws. The loop ends when read returns -1 at end of stream.
	 */
	private static void copyXML(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	        OutputStream out = new FileOutputStream(dst);
	        try {
	            // Transfer bytes from in to out
	            byte[] buf = new byte[1024];
	            int len;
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
	 * isReport and isForm are tested on the name before any case changes. For example,
	 * "PP_FORM_Plan" with "fr" gives "PP_Form_Plan_fr.xml", while "A_FORM_MENU_B" with "en" gives
	 * "A_FORM_Menu_B.xml" because _FORM_MENU blocks the form rename. A name containing "_Report_"
	 * gets .des instead of .xml. The four branches cover every combination, so an extension is
	 * always added.
	 */
	private static String createOutputFileName(String fileToCreate,
			String languageCode) {
		String outputFilename=fileToCreate;
		Boolean isReport=fileToCreate.contains("_Report_");
		Boolean isForm=(fileToCreate.contains("_FORM_"))&&(!fileToCreate.contains("_FORM_MENU"));
		fileToCreate=fileToCreate.replace("_MENU_", "_Menu_");
		if(isForm){
			fileToCreate=fileToCreate.replace("_FORM_", "_Form_");
		}
		
		if ((languageCode.equals("en"))&&(!isReport)) {
			outputFilename=fileToCreate + ".xml";
		} else if ((!languageCode.equals("en"))&&(!isReport)) {
			outputFilename=fileToCreate + "_" + languageCode + ".xml";
		}else if((languageCode.equals("en"))&&isReport){
			outputFilename=fileToCreate + ".des";
		}else if((!languageCode.equals("en"))&&isReport){
			outputFilename=fileToCreate + "_" + languageCode + ".des";
		}
		return outputFilename;
	}

	/**
	 * Builds one URL per name by appending the extension inside the given folder. A null name
	 * array gives null rather than an empty array.
	 */
	private static URL[] createURLs(String folder, String[] filenames,
			String extension) throws MalformedURLException {
		URL[] urls = null;

		if (filenames != null) {
			urls = new URL[filenames.length];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = new File(folder, filenames[i] + extension).toURL();
			}
		}

		return urls;
	}

	/**
	 * Each URL is built from the folder string plus the file's bare name, not from the File's own
	 * path, and keeps the same order as the input array.
	 */
	private static URL[] createURLs(String folder, File[] filenames)
			throws MalformedURLException {
		URL[] urls = null;

		if (filenames != null) {
			urls = new URL[filenames.length];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = new File(folder, filenames[i].getName()).toURL();
			}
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
	 * Path-based entry point. It passes "" as the base name, so member-name rows are never treated
	 * as report rows and are not encoded.
	 */
	public static void translateXML(String xmlURL, String basePropsURL,
			String targetXML, String translatedPropsURL,
			String hspFileFolderName, String languageCode) throws Exception {
		translateXML(new File(xmlURL).toURL(), new File(basePropsURL).toURL(),
				targetXML, new File(translatedPropsURL).toURL(),
				hspFileFolderName, languageCode, "");
	}

	/**
	 * The English properties load first. The target file is opened before the translated
	 * properties, so a failure there still leaves an empty target file behind.
	 */
	public static void translateXML(URL xmlURL, URL basePropsURL,
			String targetXML, URL translatedPropsURL, String hspFileFolderName,
			String languageCode, String fileToCreate) throws Exception {
		Properties baseProperties = createProperties(basePropsURL);
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(targetXML), "UTF-8"));
		try {
			Properties translatedProperties = createProperties(translatedPropsURL);
			translateXML(xmlURL.openConnection().getInputStream(), baseProperties,
					out, translatedProperties, basePropsURL, hspFileFolderName,
					languageCode, fileToCreate);
		} finally {
			out.close();
		}
	}

	/**
	 * A fresh XMLReader and handler are made for each call. The handler writes the XML declaration
	 * at document start and closes the writer at document end. Input containing processing
	 * instructions, skipped entities or namespace prefix mappings makes the handler throw and
	 * aborts the parse.
	 */
	public static void translateXML(InputStream inputStream,
			Properties baseProperties, Writer writer,
			Properties translatedProperties, URL basePropsURL,
			String hspFileFolderName, String languageCode, String fileToCreate)
			throws Exception {
		PrintWriter out = new PrintWriter(writer, false);
		XMLReader xr = XMLReaderFactory.createXMLReader();
		ContentHandler contentHandler = new MemberTranslationContentHandler(
				out, baseProperties, translatedProperties, basePropsURL,
				hspFileFolderName, languageCode, fileToCreate);
		xr.setContentHandler(contentHandler);
		xr.parse(new InputSource(HspUtils.createUTF8Reader(inputStream)));
	}

	/**
	 * Echoes the parsed document as text while translating selected content. thisElement holds the
	 * local name of the most recent start tag and selects how text is treated. formulaBuffer
	 * collects formula and instruction text until its end tag.
	 */
	private static class MemberTranslationContentHandler implements
			ContentHandler {
		private PrintWriter out;
		/**
		 * Property key to translated value, for keys that appear in both the English and the
		 * language file. Keys and values are trimmed.
		 */
		private Map translationMap = new HashMap();
		/**
		 * Property key to English value, trimmed. translateMemberName uses it as a second lookup.
		 */
		private Map memberNameMap = new HashMap();
		/**
		 * Field name or HspMsgs key to display text. These are the English values from
		 * HspBaseMsgs, overridden by the language file for other languages.
		 */
		private Map hspNameMap = new HashMap();
		private String formulaStr;
		/**
		 * One row per counted line of the English file: [0] is the key and [1] is the translated
		 * value, or null if there is none. translateRules uses it.
		 */
		private String[][] memberNames;
		private String thisElement = null;
		private StringBuffer formulaBuffer = null;

		public MemberTranslationContentHandler(PrintWriter out,
				Properties baseProperties, Properties translatedProperties,
				URL basePropsURL, String hspFileFolderName, String languageCode, String fileToCreate) {
			this.out = out;
			// Every English key gets a memberNameMap entry. It gets a translationMap entry only if
			// the language file has the same key, so untranslated keys fall through to the later
			// lookup steps.
			Iterator it = baseProperties.keySet().iterator();

			while (it.hasNext()) {
				String key = (String) it.next();

				String baseValue = baseProperties.getProperty(key);
				if ((key != null) && (baseValue != null)) {
					memberNameMap.put(key.trim(), baseValue.trim());
				}

				String translatedValue = translatedProperties
						.getProperty(key);
				if ((baseValue != null) && (translatedValue != null)) {
					translationMap.put(key.trim(), translatedValue.trim());

				}
			}

			// If counting fails, the array has zero rows and translateRules then changes nothing.
			int countOfMemberNames = 0;
			try {
				countOfMemberNames = countKeys(basePropsURL);
			} catch (IOException e) {

				System.err.println("Error reading the member names keys from file");
			}
			// countKeys and createMemberNamesArray count the same lines: not starting with # or !
			// after trimming, and containing "=". This keeps every row index within the array.
			// Lines written as "key: value" are left out of the array even though Properties.load
			// accepts them.
			memberNames = new String[countOfMemberNames][2];
			ProjectPlanningStringTranslator_EPMA.createMemberNamesArray(basePropsURL, translationMap,
					memberNames,languageCode, fileToCreate);

			// Map from the String field names of HspBaseMsgs to their values
			try {
				@SuppressWarnings("rawtypes")
				Class cl = Class.forName("com.brinera.planning.HspBaseMsgs");
				// Reads the declared fields of a new HspBaseMsgs instance. Each field whose type
				// ends in "String" adds its field name and current value. An access failure on any
				// field jumps to the catch blocks and ends the loop, so fields after it are not
				// added.
				Field[] fld = cl.getDeclaredFields();
				HspBaseMsgs x = new HspBaseMsgs();

				for (int i = 0; i < fld.length; i++) {
					String typ = fld[i].getType().toString();
					// Class.toString of a String field gives "class java.lang.String". Taking the
					// text after the last '.' (char 46) leaves "String".
					int typind = typ.lastIndexOf(46);
					typ = typ.substring(typind + 1);
					if (typ.equals("String")) {

						hspNameMap.put(fld[i].getName(),
								(String) fld[i].get(x));
					}
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			}

			// Adding the translated Hsp names; English comes from HspBaseMsgs above

			if (!languageCode.equals("en")) {

				File fr;
				try {
					// Entries in HspMsgs_<language>.properties replace or add to the field-based
					// entries. If the file can't be read, the English texts remain and folder
					// names are left in English.
					fr = new File(hspFileFolderName+"/HspMsgs_"+languageCode+".properties");
					Properties transProperties = ProjectPlanningStringTranslator_EPMA
							.createProperties(fr.toURL());
					Iterator it1 = transProperties.keySet().iterator();
					while (it1.hasNext()) {
						String key = (String) it1.next();
						String transValue = transProperties
								.getProperty(key);
						if (((key != null)) && (transValue != null)) {
							hspNameMap.put(key.trim(), transValue.trim());
						}
					}

				} catch (IOException e) {
					
					System.err.println("Error reading the HspMsgs names property file");
				}

			}

		}

		/**
		 * SAX may deliver one text node in several calls, so formula and instruction text is only
		 * buffered here and is translated in endElement. Text of menu, dataForm and Alias is
		 * translated per call and XML-escaped before it is written.
		 */
		public void characters(char[] chars, int off, int len)
				throws SAXException {
			// formulaStr is refreshed after every chunk so that endElement sees the complete
			// buffered text. Nothing is written here for these three elements.
			if ((thisElement.equalsIgnoreCase("MemberFormulaForAllCubes"))
					|| (thisElement.equalsIgnoreCase("instructions"))
					|| (thisElement.equalsIgnoreCase("instruction"))) 
			{
				String str = new String(chars, off, len);
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();

			} else {
				if ((thisElement.equalsIgnoreCase("menu"))
						|| (thisElement.equalsIgnoreCase("dataForm"))
						|| (thisElement.equalsIgnoreCase("Alias"))) 
				{
					String test = new String(chars, off, len);
					test = translateMemberName(test);
					out.write(HspUtils.escapeForXML(test));
				} else {
					// Comma-separated member lists are translated item by item through
					// translateDataLoad.
					if ((thisElement.equalsIgnoreCase("driverMembers"))
							|| (thisElement
									.equalsIgnoreCase("driverDimensionUniqueIdentifiers"))) 
					{
						String dataLoadMembers = new String(chars, off, len);
						dataLoadMembers = translateDataLoad(dataLoadMembers);
						
						out.write(HspUtils.escapeForXML(dataLoadMembers));

					} else {
						// BINARY and DESIGN_RTF text is written unescaped inside CDATA. Each call
						// opens its own section, so text delivered in several calls becomes
						// several adjacent sections.
						if (thisElement.equalsIgnoreCase("BINARY")) {
							String test = new String(chars, off, len);
							out.write("<![CDATA["+test+"]]>");

						} else {
							if (thisElement.equalsIgnoreCase("DESIGN_RTF")) {
								String test = new String(chars, off, len);
								out.write("<![CDATA["+test+"]]>");

							} else {
								// All other text is copied unchanged apart from escaping.
								String test = new String(chars, off, len);
								out.write(HspUtils.escapeForXML(test));
							}
						}
					}
				}
			}

		}

		public void endDocument() throws SAXException {
			out.flush();
			out.close();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The buffered formula text and the end tag are written together here. The start tag
			// was already written in startElement.
			if (localName.equalsIgnoreCase("MemberFormulaForAllCubes")) {
				String formula = formulaStr;
				formula = HspUtils.escapeForXML(formula);
				// The escaped formula is split on the whole "&quot;" sequence. A token is replaced
				// only where it appears whole between two &quot; marks in the escaped formula.
				for (String token : formula.split("&quot;")) {
					// For example, a formula quoting HSP_Rates escapes to &quot;HSP_Rates&quot;,
					// which yields the token HSP_Rates, and the whole quoted sequence is swapped
					// for its translation. Tokens starting with HSP_ or ID_ get the same
					// treatment.
					if (token.startsWith("HSP_")) {
						formula = formula.replace("&quot;" + token + "&quot;",
								"&quot;" + translateMemberName(token)
										+ "&quot;");
					}
					// Adding ID also
					if(token.startsWith("ID_")){
						formula = formula.replace("&quot;" + token + "&quot;",
								"&quot;" + translateMemberName(token)
										+ "&quot;");
					}
				}
				closeElement(localName, formula);
				// Resetting thisElement makes any text that follows this end tag fall to the
				// default escaped-copy branch.
				thisElement = "";
			}
			
		
			else if ((localName.equalsIgnoreCase("instructions"))
					|| (localName.equalsIgnoreCase("instruction"))) 
			{
				String formula = formulaStr;
				formula = HspUtils.escapeForXML(formula);
		
				// The escaped text is split into lines and each line is trimmed. Only a line that
				// is exactly one key starting with ID_TL_INSTR_ or ID_FORM_INSTR_ is translated.
				// String.replace then changes every occurrence of that key in the text.
				StringTokenizer st = new StringTokenizer(formula, "\n");
				
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					token=token.trim();
					if(token.startsWith("ID_TL_INSTR_")||token.startsWith("ID_FORM_INSTR_")){
						formula = formula.replace(token,translateMemberName(token)
										);
					}
					
				}
				closeElement(localName, formula);
				thisElement = "";	
			}
			
			else if (localName.equalsIgnoreCase("BINARY")) {
				closeElement(localName);
				thisElement = "";

			} else {
				if (localName.equalsIgnoreCase("DESIGN_RTF")) {
					closeElement(localName);
					thisElement = "";

				} else {
					// thisElement is left as the closed element's name here, so text after this
					// end tag is still routed by that name until the next start tag.
					closeElement(localName);
				}
			}

		}

		public void endPrefixMapping(String prefix) throws SAXException {
			throw new UnsupportedOperationException("endPrefixMapping");
		}

		/**
		 * Reported only for whitespace that a DTD marks as ignorable. Inside a formula it is
		 * buffered; elsewhere it is written raw, without escaping.
		 */
		public void ignorableWhitespace(char[] chars, int off, int len)
				throws SAXException {
			if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes")) {
				String str = new String(chars, off, len);
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();
			} else {
				this.out.write(chars, off, len);
			}

		}

		public void processingInstruction(String target, String data)
				throws SAXException {
			throw new UnsupportedOperationException("processingInstruction");
		}

		public void setDocumentLocator(Locator locator) {
		}

		public void skippedEntity(String name) throws SAXException {
			throw new UnsupportedOperationException("skippedEntity");
		}

		/**
		 * The declaration always says UTF-8, which matches the writer that the URL-based
		 * translateXML creates.
		 */
		public void startDocument() throws SAXException {
			openXML("UTF-8");
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException 
		{

			// Each start tag clears the buffer, so only text after the most recent start tag
			// reaches endElement.
			formulaBuffer = new StringBuffer();
			formulaStr = "";
			thisElement = localName;
			if ((attributes != null) && (attributes.getLength() > 0)) {

				// LinkedHashMap keeps the attributes in their source order when the tag is written
				// back out.
				LinkedHashMap attr = new LinkedHashMap();
				String attribNamePrevious = null;
				String attribValuePrevious = null;
				String attribNamePreviousForVariable = null;
				String attribValuePreviousForVariable = null;
				// A first pass finds the "method" attribute wherever it appears, so the property
				// checks below work even when "value" comes before "method". The two variable
				// pairs always hold the same value.
				for (int j = 0; j < attributes.getLength(); j++) {
					if (attributes.getLocalName(j) == "method") {
						attribNamePrevious = attributes.getLocalName(j);
						attribValuePrevious = attributes.getValue(j);
						attribNamePreviousForVariable = attributes
								.getLocalName(j);
						attribValuePreviousForVariable = attributes.getValue(j);

					} 

				}

				// Each attribute passes through every rule below in turn. Each rule tests the
				// current attribValue, so when more than one rule matches, the later rule works on
				// the earlier result.
				for (int i = 0; i < attributes.getLength(); i++) {
					String attribName = attributes.getLocalName(i);
					String attribValue = attributes.getValue(i);

					// A form's name is translated as a member name. Its dir path is translated
					// segment by segment from the HspMsgs texts.
					if ( ("form".equalsIgnoreCase(localName))&&("name".equalsIgnoreCase(attribName)) ) 
					{
						attribValue = translateMemberName(attribValue);	
					}
					if ( ("form".equalsIgnoreCase(localName))&&("dir".equalsIgnoreCase(attribName))) 
					{
						attribValue = translateFolders(attribValue);
					}
					// Comparison values may be wrapped in quotes; translateValidations removes the
					// wrapper, translates the text and restores it.
					if (( ("compareValue".equalsIgnoreCase(localName))||("compareToValue".equalsIgnoreCase(localName)) )&& ("value".equalsIgnoreCase(attribName)))
					{
						  attribValue=translateValidations(attribValue);
					}
					if (( ("memberSelectionItem".equalsIgnoreCase(localName)))&& ("memberName".equalsIgnoreCase(attribName))) 
					{
						  attribValue=translateMemberName(attribValue);
					}
					if (( ("memberSelectionItem".equalsIgnoreCase(localName)))&& ("substVar".equalsIgnoreCase(attribName))) 
					{
						  attribValue=translateMemberName(attribValue);
					}
					if (( ("block".equalsIgnoreCase(localName))) && ("name".equalsIgnoreCase(attribName)))
					{
						  attribValue=translateMemberName(attribValue);
					}
					
					if (( ("Menu".equalsIgnoreCase(localName))||("Menuitem".equalsIgnoreCase(localName)))&& ("name".equalsIgnoreCase(attribName))) 
					{
						  attribValue=translateMemberName(attribValue);
					}
					
					if(( ("TaskList".equalsIgnoreCase(localName))||("TaskItem".equalsIgnoreCase(localName)))&& ("name".equalsIgnoreCase(attribName)))
					{
						  attribValue=translateMemberName(attribValue);
					}
					
					if(("TaskList".equalsIgnoreCase(localName))&& ("folder".equalsIgnoreCase(attribName)))
					{
						  attribValue=translateFolders(attribValue);
					}
					
					if(("Member".equalsIgnoreCase(localName))&& ("name".equalsIgnoreCase(attribName)))
					{
						attribValue=translateMemberName(attribValue);
					}
					if(("Member".equalsIgnoreCase(localName))&& ("comment".equalsIgnoreCase(attribName)))
					{
						attribValue=translateMemberName(attribValue);
					}
					if(("pov".equalsIgnoreCase(localName))&& ("dynamicUVs".equalsIgnoreCase(attribName)))
					{
						attribValue=translateDataLoad(attribValue);
					}
					if(("UserVariable".equalsIgnoreCase(localName))&& ("Name".equalsIgnoreCase(attribName)))
					{
						attribValue=translateMemberName(attribValue);
					}
					if(("text".equalsIgnoreCase(localName))&& ("value".equalsIgnoreCase(attribName)))
					{
						attribValue=translateMemberName(attribValue);
					}if(("formula".equalsIgnoreCase(localName))&& ("label".equalsIgnoreCase(attribName)))
					{
						attribValue=translateMemberName(attribValue);
					}
					// For a property element whose method is setBodyAsCalcScript, setSelected or
					// setValue, the value attribute is treated as a rule string. It is re-read
					// from the raw attribute, so any earlier change is discarded first.
					if ("property".equalsIgnoreCase(localName)
							&& ("method".equalsIgnoreCase(attribNamePrevious))
							&& ("setBodyAsCalcScript"
									.equalsIgnoreCase(attribValuePrevious))
							&& ("value".equalsIgnoreCase(attribName))) {
						
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
						
						
					}
					if ("property".equalsIgnoreCase(localName)
							&& ("method".equalsIgnoreCase(attribNamePreviousForVariable))
							&& ("setSelected"
									.equalsIgnoreCase(attribValuePreviousForVariable))
							&& ("value".equalsIgnoreCase(attribName))) {

						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					if ("property".equalsIgnoreCase(localName)
							&& ("method".equalsIgnoreCase(attribNamePreviousForVariable))
							&& ("setValue"
									.equalsIgnoreCase(attribValuePreviousForVariable))
							&& ("value".equalsIgnoreCase(attribName))) {
						
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					
					
					// TEXTVIEW design text and condition qualifiers are translated as whole member
					// names.
					if ( ("TEXTVIEW".equalsIgnoreCase(localName))&&("DESIGN_NON_RTF_TEXT".equalsIgnoreCase(attribName)) )
					{
						attribValue = translateMemberName(attribValue);
					}
					
					if ("CONDITION".equalsIgnoreCase(localName) && ("RIGHT_QUALIFIER".equalsIgnoreCase(attribName))) {

						attribValue = translateMemberName(attribValue);
					}
					
					
					// METADATAEXPRESSION VALUE holds rule-style text with quoted or
					// <STRING>-wrapped keys, so it goes through translateRules rather than a
					// whole-value lookup.
					if ("METADATAEXPRESSION".equalsIgnoreCase(localName) && ("VALUE".equalsIgnoreCase(attribName))) {

						attribValue = translateRules(attribValue);
					}
					if (("METADATAEXPRESSION".equalsIgnoreCase(localName))&&("HEADING".equalsIgnoreCase(attribName))) 
					{
						attribValue = translateMemberName(attribValue);
					}
					if (("DERIVEDEXPRESSION".equalsIgnoreCase(localName))&&("HEADING".equalsIgnoreCase(attribName))) 
					{
						attribValue = translateMemberName(attribValue);
					}
					if ("lineItemMember".equalsIgnoreCase(localName) && ("dataLoadDimParent".equalsIgnoreCase(attribName))) {

						attribValue = translateMemberName(attribValue);
					}
					// A repeated local name would overwrite the earlier entry, leaving one
					// attribute of that name.
					attr.put(attribName, attribValue);
				}
				// Tags are written unclosed; the matching end tag comes from endElement.
				openElement(localName, attr);
			} else {
				openElement(localName);
			}
		}

		/**
		 * Returns the buffered formula or instruction text with surrounding whitespace removed.
		 */
		public String getText() {
			return formulaStr.trim();
		}

		/**
		 * For example, the lines "# note", "! note", "a=b" and "c" give 1. Blank lines are not
		 * counted either. The stream is read in the platform default charset, which only affects
		 * the content of the lines, not the count.
		 */
		public int countKeys(URL basePropsURL) throws IOException {

			int count = 0;
			String input;
			InputStreamReader reader = new InputStreamReader(basePropsURL
					.openConnection().getInputStream());
			BufferedReader bufreader = new BufferedReader(reader);
			try {
			while ((input = bufreader.readLine()) != null) {
				if ((input.trim().startsWith("#") == false)
						&& (input.trim().startsWith("!") == false)) {

					if (input.contains("=")) {
						count++;

					}
				}
			}
			} finally {
				bufreader.close();
			}
			return count;
		}

		/**
		 * First the XML-escaped name is looked up as a key in translationMap. A name starting with
		 * "&" is then tried without it, and if found the "&" is put back, replacing any result
		 * from the first lookup. Failing both, oldName is looked up as a key of memberNameMap, and
		 * the English value found there becomes the key into translationMap. With nothing found, a
		 * warning is printed and the name is returned unchanged. A null input skips every lookup
		 * and is passed to nullToEmpty.
		 */
		private String translateMemberName(String oldName) {
			boolean failed = false;
			String result = null;
			if (oldName != null) {
				//Step 1 Just Translate Member Names
				result = (String) translationMap.get(HspUtils
						.escapeForXML(oldName));
				if(oldName.startsWith("&")){
					String userVariable=oldName.substring(1);
					userVariable=(String) translationMap.get(HspUtils
							.escapeForXML(userVariable));
					if(userVariable!=null){
						result="&".concat(userVariable);
					}
				}

				if (result == null) {
					// Step 2 look up via the base (English) properties value
					String unTranslatedMemberNameKey = (String) memberNameMap
							.get(oldName);
					if (unTranslatedMemberNameKey != null) {
						result = (String) translationMap
								.get(unTranslatedMemberNameKey);
					}

					if (result == null) {
						System.err.println("Warning: unable to translate string: "
								+ oldName);
						result = oldName;
						failed = true;
					}
				}

			}

			result = HspUtils.nullToEmpty(result);

			return result;
		}

		/**
		 * Single lookup of the XML-escaped name in hspNameMap. A miss prints a warning and keeps
		 * the original text.
		 */
		private String translateHspName(String oldName) {
			boolean failed = false;
			String result = null;
			if (oldName != null) {
				result = (String) hspNameMap.get(HspUtils
						.escapeForXML(oldName));

				if (result == null) {

					System.err.println("Warning: unable to translate string: "
							+ oldName);

					result = oldName;
					failed = true;
				}

			}

			result = HspUtils.nullToEmpty(result);

			return result;
		}

		/**
		 * Splits the path on "/" and looks up each segment through translateHspName. Each result
		 * is then substituted into the full path string with HspUtils.replace, working from the
		 * first segment to the last.
		 */
		private String translateFolders(String ruleString) {
			String result[] = ruleString.split("/");

			for (int x = 0; x < result.length; x++) {
				String oneFolder = translateHspName(result[x]);
				ruleString = HspUtils.replace(ruleString, result[x], oneFolder);
			}
			return ruleString;
		}

		/**
		 * Every row whose key occurs anywhere in the rule is applied in file order. Both
		 * <STRING>key</STRING> and "key" forms are replaced with the escaped translation. Rows
		 * with a null key or a null translation are skipped. For example, the row {ID_X, Ventes}
		 * turns "ID_X" into "Ventes".
		 */
		private String translateRules(String ruleString) {
			String temp = "";
			for (int k = 0; k < memberNames.length; k++) {
				if (memberNames[k][0] != null && memberNames[k][1] != null
						&& ruleString.indexOf(memberNames[k][0]) != -1) {
					temp = memberNames[k][1];

					if (temp.contains("&#") == false) {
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
						// The encoded value already holds numeric references such as "&#233;".
						// Escaping turns their "&" into "&amp;", so "&amp;#" is turned back to
						// keep each reference intact.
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

		private String translateValidations(String ruleString) {
			int k = 0;
			if (ruleString.startsWith("\"&quot;"))
			{
				k = 1;
				// Strips a seven-character "&quot; wrapper from both ends, e.g.
				// "&quot;Sales&quot;" with outer quotes becomes Sales. The value must end with the
				// same wrapper. k records which wrapper to restore: 0 none, 1 quote plus &quot;, 2
				// plain quote.
				ruleString = ruleString.substring(7, ruleString.length() - 7);
			} else if (ruleString.startsWith("\"")) {
				k = 2;
				// Plain quotes are stripped and put back, so "\"Sales\"" is translated as Sales
				// and then rewrapped.
				ruleString = ruleString.substring(1, ruleString.length() - 1);

			}

			// Unwrapped values, where k is 0, are translated as they are.
			ruleString = translateMemberName(ruleString);
			if (k == 1) {
				ruleString = "\"&quot;" + ruleString + "&quot;\"";

			}
			if (k == 2) {
				
				ruleString = "\"" + ruleString + "\"";
			}

			return ruleString;
		}

		private String translateDataLoad(String ruleString) {


			// Each comma-separated item is handled separately. For an item with "(", only the text
			// between the first "(" and the next ")" after it is translated. For example,
			// "P(ID_A),ID_B" becomes "P(" + T(ID_A) + ")," + T(ID_B).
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

				} else {
					x = translateMemberName(x);
				}

				sb.append(x + ",");

			}

			String translatedString = sb.toString();

			// Drops the comma added after the last item. An empty input splits into one empty item
			// and comes back as "".
			translatedString = translatedString.substring(0,
					translatedString.length() - 1);

			return translatedString;
		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			throw new UnsupportedOperationException("startPrefixMapping");
		}

		/**
		 * Writes the XML declaration followed by a line break; the line break is the only one the
		 * handler adds itself.
		 */
		public void openXML(String encoding) {
			this.out.print("<?xml version=\"1.0\" encoding=\"");
			this.out.print(encoding);
			this.out.print("\" ?>");
			this.out.println();
		}

		public void openElement(String name) {
			this.out.print("<");
			this.out.print(name);
			this.out.print(">");
		}

		/**
		 * Writes the attributes in the Properties key order, each value escaped for an attribute.
		 */
		public void openElement(String name, Properties attributes) {
			this.out.print("<");
			this.out.print(name);

			Iterator it = attributes.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				this.out.print(" ");
				this.out.print(key);
				this.out.print("=\"");
				this.out.print(HspUtils.escapeForXMLAttribute(HspUtils
						.nullToEmpty(attributes.getProperty(key))));
				this.out.print("\"");

			}
			this.out.print(">");
		}

		// For LinkedHashMap
		public void openElement(String name, LinkedHashMap attributes) {
			this.out.print("<");
			this.out.print(name);

			Iterator it = attributes.keySet().iterator();

			while (it.hasNext()) {
				String key = (String) it.next();
				this.out.print(" ");
				this.out.print(key);
				this.out.print("=\"");
				// TEXTVIEW attribute values are escaped as well.
				if(name.equalsIgnoreCase("TEXTVIEW")){
					this.out.print(HspUtils.escapeForXMLAttribute(HspUtils.nullToEmpty((String)attributes.get(key))));
				}else{
				this.out.print(HspUtils.escapeForXMLAttribute(HspUtils
						.nullToEmpty((String) attributes.get(key))));
				}
				this.out.print("\"");
			}

			this.out.print(">");
		}

		/**
		 * Writes the start tag and the given text but no end tag.
		 */
		public void openElement(String name, String formula) {
			this.out.print("<");
			this.out.print(name);
			this.out.print(">");
			this.out.print(formula);
		}

		public void closeElement(String name) {
			this.out.print("</");
			this.out.print(name);
			this.out.print(">");
		}

		/**
		 * Writes the text first, then the end tag, completing an element whose start tag was
		 * written earlier.
		 */
		public void closeElement(String name, String formula) {
			this.out.print(formula);
			this.out.print("</");
			this.out.print(name);
			this.out.print(">");
		}
	}

	/**
	 * Finds the language part of a properties file name. Given "X.properties", it matches names of
	 * the form "X_<code>.properties" and returns <code>.
	 */
	private static class LanguageCodeSplitter {
		private final String resourceNameWithUnderscore;
		private final String resourceExtension;

		public LanguageCodeSplitter(String filename) {
			super();

			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			}

			int extensionIndex = filename.lastIndexOf('.');
			if (extensionIndex >= 0) {
				this.resourceNameWithUnderscore = filename.substring(0,
						extensionIndex)
						+ '_';
				this.resourceExtension = filename.substring(extensionIndex + 1);
			} else {
				// For a name without an extension, the prefix becomes "_" and the extension null,
				// so only extension-less names starting with "_" match.
				filename = "_";
				this.resourceNameWithUnderscore = "_";
				this.resourceExtension = null;
			}
		}

		public String getLanguageCode(String filename) {
			String languageCode = null;

			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			}

			String name;
			String extension;
			int extensionIndex = filename.lastIndexOf('.');
			if (extensionIndex >= 0) {
				name = filename.substring(0, extensionIndex);
				extension = filename.substring(extensionIndex + 1);
			} else {
				name = filename;
				extension = null;
			}

			if ((HspUtils.equals(extension, this.resourceExtension))
					&& (this.resourceNameWithUnderscore != null)
					&& (name != null)
					&& (name.startsWith(this.resourceNameWithUnderscore))) {
				languageCode = name
						.substring(this.resourceNameWithUnderscore.length());
			}

			// A name such as "X_.properties" leaves an empty code, and that is returned as null.
			if ((languageCode != null) && (languageCode.length() == 0)) {
				languageCode = null;
			}

			return languageCode;
		}
	}

	


	/**
	 * Fills memberNames row by row in file order, using the same line test as countKeys. Each row
	 * holds the key, which is the text before the first "=", and its translation from
	 * translationMap. A line whose key or value is blank still takes a row, but with a null key.
	 */
	private static void createMemberNamesArray(URL basePropsURL,
			Map translationMap, String[][] memberNames, String languageCode,
			String fileToCreate) {

		InputStreamReader reader = null;
		int count = 0;
		String key = null;
		String memberPrependedStr = null;
		try {
			reader = new InputStreamReader(basePropsURL.openConnection()
					.getInputStream());
			BufferedReader bufreader = new BufferedReader(reader);
			String input;
			while ((input = bufreader.readLine()) != null) {
				if ((input != null)
						&& ((input.trim().startsWith("#") == false))
						&& ((input.trim().startsWith("!") == false))) {

					if (input.contains("=")) {

						if (input.contains("=")) {
							int index = input.indexOf("=");
							// Only the first "=" separates key and value, so values may themselves
							// contain "=".
							String lhs = input.substring(0, index).trim();
							String rhs = input.substring(index + 1).trim();

							if ((!lhs.matches("\\s*")) && (!rhs.matches("\\s*"))) {
								key = rhs;
								memberPrependedStr = lhs;
							} else {
								System.out.println("LHS or RHS not defined at this line in properties file");
								memberPrependedStr = null;
							}
						}
						memberNames[count][0] = memberPrependedStr;

						// Non-English report output gets its translations as numeric character
						// references from encode, e.g. "é" becomes "&#233;".
						Boolean isReport = fileToCreate.contains("_Report_");
						// Reports in languages other than English get the translation as numeric
						// references. encode turns a missing translation into "", so that row has
						// a non-null value and translateRules does not skip it.
						if ((!languageCode.equals("en"))&&(isReport)) {

							memberNames[count][1] = encode((String) translationMap
									.get(memberPrependedStr));

						} else {

							memberNames[count][1] = (String) translationMap
									.get(memberPrependedStr);

						}
						count++;
					}
				}

			}

		} catch (IOException e) {

			// On a read failure, rows not yet reached stay null and are skipped by translateRules.
			System.err.println("Error reading the member names property file");

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more can be done here
				}
			}
		}

	}


	
	
	/**
	 * Keeps chars 0x20 to 0x7f unchanged and writes every other char as a decimal reference, e.g.
	 * "Ä" becomes "&#196;". A null input gives "". Characters outside the BMP come out as two
	 * surrogate references.
	 */
	public static String encode(String str) {
        if (str != null) {
            char[] ch = str.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ch.length; i++) {
                // The test applies to each UTF-16 char separately, so control chars below 0x20,
                // including tab and newline, are also written as references.
                if ((ch[i] < 0x20) || (ch[i] > 0x7f)) {
                    sb.append("&#").append((int)ch[i]).append(";");
                } else {
                    sb.append(ch[i]);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
