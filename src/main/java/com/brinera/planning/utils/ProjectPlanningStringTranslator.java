/*
 * Generates per-language copies of a folder of XML definition files by replacing keys with
 * translated text. main reads the source, destination and base-name options. Every properties file
 * in the fixed base folder that starts with the base name and yields a language code sends each
 * source XML through translateXML, except a file list, which is copied unchanged. translateXML
 * loads the base and translated tables and feeds a SAX parse into MemberTranslationContentHandler.
 * The handler rewrites the document as it is parsed, translating chosen attributes and element
 * text through lookup tables built in its constructor. Each call of translateXML makes a new
 * handler, so handler state covers one document.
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

public class ProjectPlanningStringTranslator {

	/**
	 * Returns normally only when every output succeeded; invalid options, help, or any counted
	 * error end the process with exit status 1. A failure in one output file is counted and the
	 * loop goes on, while an exception outside the per-file handlers is counted once and stops all
	 * further work.
	 */
	public static void main(String[] args) {
		System.out.println(" In PPStringTranslator");
		int errors = 0;

		try {
			String resourcesFolderName = null;
			String baseResFilenameNoExt = null;
			String destinationFolderName = null;
			String baseFileFolderName = "HspJS/resources/PP/SRC";
			String hspFileFolderName = "HspJS/resources";
			boolean showHelp = false;
			boolean debug = false;
			boolean invalidArgs = false;

			// No arguments at all counts as invalid, so a bare run only prints usage; any set of
			// recognised options, e.g. just /DEBUG, gets the defaults below for whatever it leaves
			// out.
			if (args == null || args.length <= 0) {
				invalidArgs = true;
			} else {	
				for (int i = 0; i < args.length; i++) {
					String arg = args[i];
					if (arg == null) {
						continue;
					}
					if (arg.equalsIgnoreCase("/DEBUG")) {
						debug = true;
					} else if (arg.regionMatches(true, 0, "/S:", 0, 3)) {
						resourcesFolderName = arg.substring(3);
					} else if (arg.regionMatches(true, 0, "/D:", 0, 3)) {
						destinationFolderName = arg.substring(3);
					} else if (arg.regionMatches(true, 0, "/F:", 0, 3)) {
						baseResFilenameNoExt = arg.substring(3);
					} else if (arg.equalsIgnoreCase("/?")) {
						showHelp = true;
					} else {
						// The first unknown option ends the scan, so options after it are never
						// read.
						System.err.println("Unrecognized option: " + arg);
						invalidArgs = true;
						break;
					}
				}				

				if (!invalidArgs && !showHelp) {
					if (resourcesFolderName == null) {
						resourcesFolderName = "L:\\planning\\HspJS\\resources\\PP\\SRC\\Project Planning";
					}
					if (destinationFolderName == null) {
						destinationFolderName = "L:\\planning\\HspJS\\resources\\PP\\Dest";
					}
					if (baseResFilenameNoExt == null) {
						baseResFilenameNoExt = "PP_memberNames";
					}
				}
			}
			
			File resourcesFolder = new File(HspUtils.nullToEmpty(resourcesFolderName));
			
			if (resourcesFolder==null){
				System.out.println("Step1");
			}

			// The base properties folder is a fixed path relative to the working directory and
			// does not follow /S:; only the base name comes from /F:.
			File baseFileFolder = new File(baseFileFolderName);
			// mkdir creates only the last path level, so a folder whose parent is missing stays
			// absent and is reported invalid below.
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

			// Both folder checks run before this point, so one run can print several problems
			// before the usage text.
			if (invalidArgs || showHelp) {
				System.out.println("");
				System.out
				.println("Usage: ProjectPlanningStringTanslator [/S:sourceFolder] [/D:destinationFolder] [/F:filenameWithoutExtension]");
				System.out
				.println("Example: ProjectPlanningStringTanslator /S:L:\\planning\\HspJS\\resources /D:l:\\planning\\output /F:wf_resources");
				System.exit(1);
			}

			// The English file is the base table whose keys and values feed every language, e.g.
			// /F:wf_resources reads wf_resources_en.properties.
			File baseResFile = new File(baseFileFolder, baseResFilenameNoExt+"_en.properties");
			// listFiles returns every entry of the source folder, subfolders included, and
			// createURLs keeps that order, so xmlFilenames[j] and xmlUrls[j] describe the same
			// file.
			File[] xmlFilenames = resourcesFolder.listFiles();
			URL[] xmlUrls = createURLs(resourcesFolderName, xmlFilenames);
			
			// The reference name drops the _en suffix, e.g. PP_memberNames.properties, so the
			// splitter returns the text between PP_memberNames_ and .properties:
			// PP_memberNames_fr.properties gives fr, and PP_memberNames_en.properties gives en,
			// which is then processed like any other language.
			LanguageCodeSplitter splitter = new LanguageCodeSplitter( 	baseResFile.getName().replace("_en.properties", ".properties"));
			File[] children = baseFileFolder.listFiles();
			
			
			if (children != null) {
				for (int i=0; i<children.length; i++) {
					File file = children[i];
					String fileName = file.getName();
					// A file passing this prefix test can still yield null below, e.g.
					// PP_memberNames.properties itself or a file with another extension, and is
					// then skipped.
					if(fileName.startsWith(baseResFilenameNoExt))
					{		
								String languageCode = splitter.getLanguageCode(file.getName());
								if (languageCode != null) {
									System.out.println("Processing XML files for language: " + languageCode);
									for (int j = 0; j < xmlUrls.length; j++) {
										// The file list is copied byte for byte under its own
										// name, once per language, each copy overwriting the
										// previous one.
										if(xmlFilenames[j].getName().endsWith("PP_fileList.xml"))
										{
										String outputFilename = destinationFolder.getAbsolutePath() + File.separator + xmlFilenames[j].getName();
										try {	
											System.out.println("\tCreating: " + xmlFilenames[j].getName());
											File src = new File(resourcesFolderName + File.separator + xmlFilenames[j].getName());
											File dst = new File(outputFilename);
											copyXML(src,dst);
										} catch (Exception e) {
											System.err.println("Unable to create " + xmlFilenames[j].getName() + ": " + e);
											e.printStackTrace();
											errors++;
										}
									}
									else
									{
										// A name without a dot leaves fileToCreate null;
										// createOutputFileName then returns null and the condition
										// below skips the file.
										int delimiter = xmlFilenames[j].getName().lastIndexOf(".");
										String fileToCreate = null;
										if (delimiter != -1) {
											fileToCreate = xmlFilenames[j].getName().substring(0, delimiter);
										}
										String outputFilename = createOutputFileName(fileToCreate, languageCode);
										// This prefix is written out here and does not follow the
										// /F: option.
										if(fileToCreate!=null && !fileToCreate.startsWith("PP_memberNames")){
											try {
												System.out.println("\tCreating: " + outputFilename);
												// The translated table is <base>_<lc>.properties
												// from the same fixed folder, so for en the English
												// file serves as both base and translated table.
												translateXML(xmlUrls[j], baseResFile.toURL(),
														destinationFolder.getAbsolutePath() + File.separator + outputFilename,
														new File(baseFileFolderName, baseResFilenameNoExt+"_"
																+ languageCode + ".properties").toURL(), 
																hspFileFolderName, languageCode, fileToCreate);
											} catch (Exception e) {
												System.err.println("Unable to create " + outputFilename + ": " + e);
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
			errors++;
			System.out.println(" Errors here ");
			e.printStackTrace();
		}

		if (errors == 0) {
			System.out.println("Generation completed with no errors.");
		} else {
			System.err.println("Generation completed with " + errors
					+ " errors.");
			System.exit(1);
		}
	}
	
	
	
	
	
	/**
	 * Copies src to dst in chunks of up to 1024 bytes, creating or truncating dst; the nested
	 * finally blocks close the output before the input, and close the input even when dst cannot
	 * be opened.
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
	 * Picks the output name from markers in the stem: _Report_ selects .des, otherwise .xml, and
	 * any language but en adds _<lc>. Example: PP_FORM_Budget with fr gives PP_Form_Budget_fr.xml,
	 * and PP_Report_Sum with en gives PP_Report_Sum.des. languageCode must not be null.
	 */
	private static String createOutputFileName (String fileToCreate, String languageCode){
		
		if (fileToCreate == null) {
			return null;
		}

		String outputFilename = fileToCreate;
		
		Boolean isReport = fileToCreate.contains("_Report_");
		
		// The report and form tests run on the stem before its case is changed; _MENU_ is
		// rewritten in every stem, so PP_FORM_MENU_Main becomes PP_FORM_Menu_Main with _FORM_ kept
		// upper case.
		Boolean isForm=(fileToCreate.contains("_FORM_") && !fileToCreate.contains("_FORM_MENU"));
		fileToCreate = fileToCreate.replace("_MENU_", "_Menu_");
			if (isForm) {
				fileToCreate = fileToCreate.replace("_FORM_", "_Form_");
			}

		// The four branches cover every combination, so the initial value of outputFilename is
		// always replaced.
		if (languageCode.equals("en") && ! isReport) { //non_reports English does not need suffix _en
			outputFilename = fileToCreate + ".xml";
		} else if (!languageCode.equals("en") && !isReport){ //non-reports non-english
			outputFilename = fileToCreate + "_" + languageCode + ".xml";
		}else if (languageCode.equals("en") && isReport){ //reports English
			outputFilename = fileToCreate + ".des";
		}else if (!languageCode.equals("en") && isReport){ //reports non-english
			outputFilename = fileToCreate + "_" + languageCode + ".des";
		}
		return outputFilename;
	}
		
	/**
	 * Builds one file URL per name by appending extension, keeping input order; a null array gives
	 * null rather than an empty array.
	 */
	private static URL[] createURLs(String folder, String[] filenames, String extension) throws MalformedURLException {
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
	 * Rebuilds each entry under the folder path as given, using only its name, so URL index j
	 * matches File index j; a null array gives null.
	 */
	private static URL[] createURLs(String folder, File[] filenames) throws MalformedURLException {
		URL[] urls = null;
		if (filenames != null) {
			urls = new URL[filenames.length];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = new File(folder, filenames[i].getName()).toURL(); //xml file url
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
	 * Path-based entry: each path becomes a file URL and fileToCreate is empty, so the output
	 * never counts as a report and its translations are not passed through encode.
	 */
	public static void translateXML(String xmlURL, String basePropsURL, String targetXML, String translatedPropsURL,
			String hspFileFolderName, String languageCode) throws Exception {
		translateXML(new File(xmlURL).toURL(), new File(basePropsURL).toURL(), 
				targetXML, new File(translatedPropsURL).toURL(), hspFileFolderName, languageCode, "");

	}
	 
	/**
	 * The base table is read first, and the target file is opened (and truncated) before the
	 * translated table is read; the finally closes the writer whether or not the parse completed.
	 */
	public static void translateXML(URL xmlURL, URL basePropsURL, String targetXML, URL translatedPropsURL,
			String hspFileFolderName, String languageCode, String fileToCreate) throws Exception {
		Properties baseProperties = createProperties(basePropsURL);
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetXML), "UTF-8"));
		try {
			Properties translatedProperties = createProperties(translatedPropsURL);

			translateXML(xmlURL.openConnection().getInputStream(), baseProperties, out, 
					translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
		} finally {
			out.close();
		}
	}

	/**
	 * The PrintWriter has no auto-flush; the handler's endDocument flushes and closes it, which
	 * also closes the given writer. The parser receives a character stream from
	 * HspUtils.createUTF8Reader, so it does not decode the bytes itself.
	 */
	public static void translateXML(InputStream inputStream, Properties baseProperties, Writer writer, 
			Properties translatedProperties, URL basePropsURL, String hspFileFolderName, String languageCode, 
			String fileToCreate) throws Exception {
		PrintWriter out = new PrintWriter(writer, false);

		// Create the XML parser
		XMLReader xr = XMLReaderFactory.createXMLReader();

		// Set up content handler to do the member name translations
		ContentHandler contentHandler = new MemberTranslationContentHandler(out, baseProperties, 
				translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
		xr.setContentHandler(contentHandler);

		// Parse the file
		xr.parse(new InputSource(HspUtils.createUTF8Reader(inputStream)));
	}

	
	/**
	 * 
	 * Extracts and returns the language code from a resource filename of the form name_lc.ext, where name and ext
	 * come from the reference filename given to the constructor. The language code is null if the filename does
	 * not match the reference name or carries no language code.
	 * 
	 */
	private static class LanguageCodeSplitter {

		/**
		 * Reference stem plus underscore, e.g. PP_memberNames_ for PP_memberNames.properties; a
		 * candidate's name part must start with it.
		 */
		private final String resourceNameWithUnderscore;

		/**
		 * Text after the last dot of the reference name, or null when it has no dot; a candidate's
		 * extension must match it.
		 */
		private final String resourceExtension;

		/**
		 * Splits at the last dot, so a.b.properties keeps a.b as the stem.
		 */
		public LanguageCodeSplitter(String filename) {

			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			}

			// Split name

			int extensionIndex = filename.lastIndexOf('.');
			if (extensionIndex >= 0) {
				resourceNameWithUnderscore = filename.substring(0, extensionIndex) + "_";
				resourceExtension = filename.substring(extensionIndex + 1);
			} else {
				filename = "_";
				resourceNameWithUnderscore = "_";
				resourceExtension = null;
			}
		}

		/**
		 * Everything after the stem's underscore is taken as the code, so
		 * PP_memberNames_zh_CN.properties gives zh_CN, while PP_memberNames_.properties gives an
		 * empty code that becomes null below.
		 */
		public String getLanguageCode(String filename) {

			String languageCode = null;

			if (filename == null) {
				throw new IllegalArgumentException("Filename is null.");
			}

			// Split given filename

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
			
			// Extract language code

			if (HspUtils.equals(extension, resourceExtension)) {
				if (resourceNameWithUnderscore != null && name != null && name
						.startsWith(resourceNameWithUnderscore)) {
					languageCode = name.substring(resourceNameWithUnderscore.length());
				}
			}
			if (languageCode != null && languageCode.length() == 0) {
				languageCode = null;
			}

			return languageCode;
		}

	}


	/**
	 * Fills one row per counted line of the base file with {key, translation}: key is the text
	 * before the first =, and the translation comes from translationMap. Rows follow file order
	 * and line up with countKeys, which uses the same line filter. A line with a blank key or
	 * value prints a message and reuses the key of the last valid line (null if there was none).
	 * On a read error the remaining rows stay null.
	 */
	private static void createMemberNamesArray(URL basePropsURL, Map translationMap, String[][] memberNames, 
			String languageCode, String fileToCreate) {
		InputStreamReader reader = null;
		int count = 0;
		String key = null;
		String memberPrependedStr = null;
		try {
			reader = new InputStreamReader(basePropsURL.openConnection().getInputStream());

			BufferedReader bufreader = new BufferedReader(reader);
			String input;

			while ((input = bufreader.readLine()) != null) {
				if (input != null && !input.trim().startsWith("#") && !input.trim().startsWith("!") && input.contains("=")) {
					if (input.contains("=")) {
						// Only the first = splits the line, so ID_X=a=b gives key ID_X and value
						// a=b.
						int index = input.indexOf("=");
						String lhs = input.substring(0, index).trim();
						String rhs = input.substring(index + 1).trim();
						if(lhs.matches("\\s*") || rhs.matches("\\s*"))
						{
							System.out.println("LHS or RHS not defined at this line in properties file");
						}
						else
						{
							key = rhs;
							memberPrependedStr = lhs; /** to be used for translation **/
						}
					}
					memberNames[count][0] = memberPrependedStr;
					
					// Only non-English report output has its translation turned into numeric
					// references by encode; a key with no translation stays null, as elsewhere.
					// fileToCreate must not be null; the String overload of translateXML passes an
					// empty string.
					Boolean isReport = fileToCreate.contains("_Report_");					
					if(!(languageCode.equals("en")) && (isReport) && translationMap.get(memberPrependedStr) != null)
					{						
						memberNames[count][1] = encode((String) translationMap.get(memberPrependedStr));						
					}
					else
					{
						memberNames[count][1] = (String) translationMap.get(memberPrependedStr);						
					}
					count++;
				}
			}
		} catch (IOException e) {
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

	// Replaces characters outside printable ASCII with decimal character references (&#nnn;)
	public static String encode ( String str) {
		// Works on UTF-16 units, so a character outside the basic plane becomes two references;
		// control characters such as tab become &#9;, while 127 is kept. Example: "Qtr é" gives
		// "Qtr &#233;". null gives an empty string.
		if (str != null) {
			char [] ch = str.toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ch.length; i++) {
				if (ch[i] >= 32 && ch[i]<= 127 ){
				sb.append(ch[i]);
			}
				
				else {
				sb.append("&#").append((int) ch[i]).append(";");
			}
		}
			return  sb.toString();
	}
		else {
		return "";
	}
	}
	
	
	/**
	 * SAX handler that writes the document back out as it is parsed, translating selected text and
	 * attribute values. The lookup tables come from the constructor; thisElement, formulaBuffer
	 * and formulaStr carry text from startElement through characters to endElement.
	 */
	private static class MemberTranslationContentHandler implements ContentHandler {

		private PrintWriter out;

		/**
		 * Key to translated value, trimmed, holding only keys present in both the base and
		 * translated tables.
		 */
		private Map translationMap = new HashMap();

		/**
		 * Key to base value, trimmed; translateMemberName uses the value found here as a second
		 * key into translationMap.
		 */
		private Map memberNameMap = new HashMap();
		
		/**
		 * Names of the String fields of HspBaseMsgs mapped to their values, overlaid for
		 * non-English runs by HspMsgs_<lc>.properties; only folder paths are translated through
		 * it.
		 */
		private Map hspNameMap = new HashMap();

		/**
		 * Text gathered so far for the current formula or instruction element; endElement reads
		 * it.
		 */
		private String formulaStr;

		/**
		 * Rows of {key, translation} in base file order, built once here and scanned in full by
		 * translateRules.
		 */
		private String[][] memberNames;

		/**
		 * Local name of the most recently started element, not of the enclosing one: after an
		 * ordinary child ends, following text is still routed by the child's name. Only the four
		 * special elements reset it to empty when they end.
		 */
		private String thisElement=null;

		/**
		 * Replaced at every startElement, so a formula element keeps its text only if it has no
		 * child elements.
		 */
		private StringBuffer formulaBuffer=null;

		/**
		 * Builds the tables in order: translationMap and memberNameMap from the two property sets,
		 * then memberNames from the raw base file (which needs translationMap), then hspNameMap.
		 * If counting keys fails, a message is printed and the count stays 0.
		 */
		public MemberTranslationContentHandler(PrintWriter out, Properties baseProperties, 
				Properties translatedProperties, URL basePropsURL, String hspFileFolderName,
				String languageCode, String fileToCreate) {
			this.out = out;

			//create two maps one with memberNames 
			//create second  map for translation
			for (Iterator it = baseProperties.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				String baseValue = baseProperties.getProperty(key);
				if (key != null && baseValue != null) {
					memberNameMap.put(key.trim(), baseValue.trim());
				}
				// A key missing from the translated table gets no translationMap entry, so a
				// lookup of it falls through to the warning path in translateMemberName.
				String translatedValue = translatedProperties.getProperty(key);
				if (baseValue != null && translatedValue != null) {
					translationMap.put(key.trim(), translatedValue.trim());
				}
			}

			int countOfMemberNames = 0;
			try {
				countOfMemberNames = countKeys(basePropsURL);
			} catch (IOException e) {
				System.err.println("Error reading the member names keys from file");
			}
			memberNames = new String[countOfMemberNames][2];
			createMemberNamesArray(basePropsURL, translationMap, memberNames, languageCode, fileToCreate);
			//for hsp errorNames and OtherNames populate hspNameMap

			try {

				// Takes each declared field whose type prints as e.g. "class java.lang.String" and
				// whose text after the last dot is String, mapping field name to its value on a
				// fresh instance. An access failure on any field ends the loop, keeping only the
				// fields read before it.
				Class cl = Class.forName("com.brinera.planning.HspBaseMsgs");
				Field[] fld = cl.getDeclaredFields();

				HspBaseMsgs x = new HspBaseMsgs();
				for (int i = 0; i < fld.length; i++) {
					String typ= fld[i].getType().toString();
					int typind= typ.lastIndexOf('.');
					typ= typ.substring(typind+1);

					if(typ.equals("String")) {
						hspNameMap.put(fld[i].getName(), (String)fld[i].get(x));
					}

				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			}

			// For other languages, entries from HspMsgs_<lc>.properties under hspFileFolderName
			// replace same-named entries; if that file cannot be read, a message is printed and
			// the HspBaseMsgs values remain.
			if (!languageCode.equals("en")) {
				try {
					File fr = new File(hspFileFolderName+"/HspMsgs_"+languageCode+".properties");
					Properties transProperties = createProperties(fr.toURL());
					for (Iterator it = transProperties.keySet().iterator(); it.hasNext();) {
						String key = (String) it.next();
						String transValue = transProperties.getProperty(key);
						if (key != null && transValue != null) {
							hspNameMap.put(key.trim(), transValue.trim());
						}
					}
				} catch (IOException e) {
					System.err.println("Error reading the HspMsgs names property file");
				}
			}
		}

		/**
		 * Formula and instruction text is only buffered here and written in endElement. A parser
		 * may deliver one text node in several calls, so menu, dataForm and Alias text and
		 * data-load lists are translated piece by piece as delivered.
		 */
		public void characters(char[] chars, int off, int len) throws SAXException {

			if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes") //These elements contain member names to be translated.
					|| thisElement.equalsIgnoreCase("instructions") 
					|| thisElement.equalsIgnoreCase("instruction")) 
			{
				String str = new String(chars, off, len);		
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();
			}
			else if (thisElement.equalsIgnoreCase("menu") //These elements contain member names to be translated.
					|| thisElement.equalsIgnoreCase("dataForm")
					|| thisElement.equalsIgnoreCase("Alias")) 
			{
				String buttonLabel = new String(chars, off, len);	
				buttonLabel = translateMemberName(buttonLabel);//translation takes place here
				out.write(HspUtils.escapeForXML(buttonLabel));
			}	
			else if (thisElement.equalsIgnoreCase("driverMembers")|| thisElement.equalsIgnoreCase("driverDimensionUniqueIdentifiers")) 
			{
				out.write(HspUtils.escapeForXML(translateDataLoad(new String(chars, off, len))));
			}	
			else if (thisElement.equalsIgnoreCase("BINARY")) {

				// Each delivered piece gets its own CDATA wrapper and is written without escaping.
				String test = new String(chars, off, len);
		
				out.write("<![CDATA[" + test  + "]]>");

			} else if (thisElement.equalsIgnoreCase("DESIGN_RTF")) {
				String test = new String(chars, off, len);
		
				out.write("<![CDATA[" + test  + "]]>");

			} else {

				String test = new String(chars, off, len);
				out.write(HspUtils.escapeForXML(test));



			}
		}

		/**
		 * Closing the PrintWriter also closes the writer that was passed to translateXML.
		 */
		public void endDocument() throws SAXException {
			out.flush();
			out.close();
		}

		/**
		 * The start tag was already written by startElement, so only the body and the closing tag
		 * are written here; the four special elements reset thisElement so that text after them is
		 * handled by the plain escaping branch.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equalsIgnoreCase("MemberFormulaForAllCubes")) { 
				String formula = formulaStr;
				// The tokenizing below relies on escaping having turned double quotes into &quot;.
				// Only a token that appears whole between two &quot; sequences and starts with
				// HSP_ or ID_ is replaced. All quoted occurrences of that token are replaced at
				// once.
				formula = HspUtils.escapeForXML(formula);

				// Example: "ID_A"+"x" escapes to &quot;ID_A&quot;+&quot;x&quot;, which splits into
				// "", "ID_A", "+" and "x"; only ID_A has a matching prefix and is replaced.
				for (String token : formula.split("&quot;")) {

					if (token.startsWith("HSP_")) {
						formula = formula.replace("&quot;" + token + "&quot;", "&quot;"
								+ translateMemberName(token) + "&quot;");
					}
					if (token.startsWith("ID_")) {
						formula = formula.replace("&quot;" + token + "&quot;", "&quot;"
								+ translateMemberName(token) + "&quot;");
					}
				}

				closeElement(localName, formula); 
				thisElement="";
			} else if (localName.equalsIgnoreCase("instructions") || localName.equalsIgnoreCase("instruction")) { // to translate the entire instruction block as one,
				String formula = formulaStr;
				formula = HspUtils.escapeForXML(formula);

				// Each line is trimmed and, if it starts with an instruction prefix, every
				// occurrence of that whole line in the block is replaced, so "  ID_TL_INSTR_1"
				// keeps its indentation around the translation.
				StringTokenizer st = new StringTokenizer(formula, "\n");
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					token = token.trim();
					if (token.startsWith("ID_TL_INSTR_") || token.startsWith("ID_FORM_INSTR_") ) {
						formula = formula.replace(token, translateMemberName(token));
					}
				}
				closeElement(localName, formula); 
				thisElement="";
			} 
			else if (localName.equalsIgnoreCase("BINARY")) { 
				closeElement(localName); 
				thisElement="";
			} 
			else if (localName.equalsIgnoreCase("DESIGN_RTF")) { 
				closeElement(localName); 
				thisElement="";
			}
			else {
				closeElement(localName);
			}
		}

		/**
		 * Throwing here aborts the whole parse; main counts that file as one error.
		 */
		public void endPrefixMapping(String prefix) throws SAXException {
			throw new UnsupportedOperationException("endPrefixMapping");
		}

		/**
		 * Only MemberFormulaForAllCubes buffers this whitespace; elsewhere it is copied unescaped.
		 * Parsers report ignorable whitespace only when a DTD declares element content.
		 */
		public void ignorableWhitespace(char[] chars, int off, int len) throws SAXException {

			if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes")) {
				String str = new String(chars, off, len);
				formulaBuffer.append(str);
				formulaStr = formulaBuffer.toString();

			} else {
				out.write(chars, off, len);
			}
		}

		public void processingInstruction(String target, String data) throws SAXException {
			throw new UnsupportedOperationException("processingInstruction");
		}

		public void setDocumentLocator(Locator locator) {}

		public void skippedEntity(String name) throws SAXException {
			throw new UnsupportedOperationException("skippedEntity");
		}

		/**
		 * The declared encoding matches the UTF-8 writer that the URL form of translateXML opens.
		 */
		public void startDocument() throws SAXException {
			openXML("UTF-8");
		}

		/**
		 * Writes the start tag at once under the element's local name, translating attribute
		 * values chosen by element and attribute name, both compared case-insensitively;
		 * LinkedHashMap keeps the input attribute order.
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			formulaBuffer= new StringBuffer();
			formulaStr="";
			thisElement=localName;
			if (attributes == null || attributes.getLength() <= 0) 
				openElement(localName);
			else {

				LinkedHashMap attr = new LinkedHashMap();
				String attribNamePrevious=null;
				String attribValuePrevious=null;

				String attribNamePreviousForVariable=null;
				String attribValuePreviousForVariable=null;
				/*Go in a loop until you find method name in element property and assign it to a variable and then use the variable
				 * thereby there is no need to again check for method in the same loop */
				/*<property group="REPLICATION_ELMT" method="setBodyAsCalcScript">
    				  <value><![CDATA[]]></value>
			  	</property>	*/
				for (int j = 0; j < attributes.getLength(); j++) {
					// Locating method first makes the value rules below work whether value comes
					// before or after method; this name match is case-sensitive.
					if ("method".equals(attributes.getLocalName(j))) {
						attribNamePrevious= attributes.getLocalName(j);
						attribValuePrevious = attributes.getValue(j);

						attribNamePreviousForVariable=attributes.getLocalName(j);
						attribValuePreviousForVariable=attributes.getValue(j);
					}
				}
				for (int i = 0; i < attributes.getLength(); i++) {
					String attribName = attributes.getLocalName(i);
					String attribValue = attributes.getValue(i);
					/** These attributes conatin member names / IDs to be translated and hence need translation**/
					if("form".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("form".equalsIgnoreCase(localName) && "dir".equalsIgnoreCase(attribName)){
						attribValue = translateFolders(attribValue);
					}
					// Comparison values keep their quoting, since translateValidations strips it
					// before lookup and restores it after.
					if(("compareValue".equalsIgnoreCase(localName) || "compareToValue".equalsIgnoreCase(localName)) && "value".equalsIgnoreCase(attribName)){
						attribValue = translateValidations(attribValue);
					}
					if("memberSelectionItem".equalsIgnoreCase(localName) && "memberName".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("memberSelectionItem".equalsIgnoreCase(localName) && "substVar".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("block".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if(("Menu".equalsIgnoreCase(localName) || "Menuitem".equalsIgnoreCase(localName))  && "name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if(("TaskList".equalsIgnoreCase(localName) || "TaskItem".equalsIgnoreCase(localName)) && "name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("TaskList".equalsIgnoreCase(localName) && "folder".equalsIgnoreCase(attribName)){
						attribValue = translateFolders(attribValue);
					}
					if("Member".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("Member".equalsIgnoreCase(localName) && "comment".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("pov".equalsIgnoreCase(localName) && "dynamicUVs".equalsIgnoreCase(attribName)){
						attribValue = translateDataLoad(attribValue); //special translation for date load rules
					}
					if("UserVariable".equalsIgnoreCase(localName) && "Name".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("text".equalsIgnoreCase(localName) && "value".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("formula".equalsIgnoreCase(localName) && "label".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					// Only property elements whose method is setBodyAsCalcScript, setSelected or
					// setValue have their value rewritten through translateRules; other property
					// values pass through unchanged.
					if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePrevious) && "setBodyAsCalcScript".equalsIgnoreCase(attribValuePrevious)  && "value".equalsIgnoreCase(attribName)){
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);//translaion of rule script takes place here	
					}
					if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setSelected".equalsIgnoreCase(attribValuePreviousForVariable)  && "value".equalsIgnoreCase(attribName)){
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setValue".equalsIgnoreCase(attribValuePreviousForVariable)  && "value".equalsIgnoreCase(attribName)){
						attribValue = attributes.getValue(i);
						attribValue = translateRules(attribValue);
					}
					if("TEXTVIEW".equalsIgnoreCase(localName)  && "DESIGN_NON_RTF_TEXT".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("CONDITION".equalsIgnoreCase(localName)  && "RIGHT_QUALIFIER".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("METADATAEXPRESSION".equalsIgnoreCase(localName)  && "VALUE".equalsIgnoreCase(attribName)){
						attribValue = translateRules(attribValue);
					}
					if("METADATAEXPRESSION".equalsIgnoreCase(localName)  && "HEADING".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("DERIVEDEXPRESSION".equalsIgnoreCase(localName)  && "HEADING".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					if("lineItemMember".equalsIgnoreCase(localName)  && "dataLoadDimParent".equalsIgnoreCase(attribName)){
						attribValue = translateMemberName(attribValue);
					}
					// Attributes are written back under their local names, so any prefix is
					// dropped.
					attr.put(attribName, attribValue);
				}
				openElement(localName, attr);
			}
		}

		/**
		 * Returns the buffered text without surrounding whitespace; it keeps its value until the
		 * next startElement.
		 */
		public String getText() {
			return formulaStr.trim();
		}

		/**
		 * Counts lines that are not # or ! comments and contain =, the same test
		 * createMemberNamesArray applies, so the array sized from it fits exactly, lines with a
		 * blank side included. The reader is closed even if reading fails.
		 */
		public int countKeys(URL basePropsURL) throws IOException {
			int count = 0;
			InputStreamReader reader;
			
				reader = new InputStreamReader(basePropsURL.openConnection().getInputStream());

				BufferedReader bufreader = new BufferedReader(reader);
				String input;

				try {
				while ((input = bufreader.readLine()) != null) {
					if (!input.trim().startsWith("#") && !input.trim().startsWith("!") && input.contains("=")) { 
						count++;
					}
				}
				} finally {
					bufreader.close();
				}
			 
			return count;
		}

		/**
		 * Tries in order: the escaped name as a key; for a name starting with &, the rest as a key
		 * with & put back, which wins when found; then the name's base value from memberNameMap as
		 * a key. Example: "&Scenario" with Scenario translated to Szenario gives "&Szenario". If
		 * all fail, a warning is printed and the name is returned unchanged.
		 */
		private String translateMemberName(String oldName) {
			boolean failed = false;
			String result = null;
			if (oldName != null) {
				result = (String) translationMap.get(HspUtils.escapeForXML(oldName));
				
				if(oldName.startsWith("&")){ //handling the user variable scenario
					String userVariable = oldName.substring(1);
					userVariable = (String) translationMap.get(HspUtils.escapeForXML(userVariable));
					if(userVariable != null)
					result = "&".concat(userVariable);
				}
				
				if (result == null) {
					String unTranslatedMemberNameKey = (String) memberNameMap.get(oldName);

					if( unTranslatedMemberNameKey != null)
					{
						result = (String) translationMap.get(unTranslatedMemberNameKey);
					}
					if (result == null) //even for member name map it fails, any left over / extra member name left for translation
					{
						System.err.println("Warning: unable to translate string: " + oldName);
						result = oldName;
						failed = true;
					}				

				}
			}
			result = HspUtils.nullToEmpty(result);
			return result;
		}

		/**
		 * One lookup in hspNameMap by the escaped name; a miss prints a warning and keeps the
		 * name.
		 */
		private String translateHspName(String oldName) { //for HSP subfolder/hsperror/Hsp other names memberNames
			boolean failed = false;
			String result = null;
			if (oldName!= null) {
				result = (String) hspNameMap.get(HspUtils.escapeForXML(oldName));

				if (result== null) {
					System.err.println("Warning: unable to translate string: " + oldName);
					result = oldName;
					failed = true;
				}
			}
			result = HspUtils.nullToEmpty(result);
			return result;
		}

		/**
		 * Translates each /-separated segment and swaps it in with replaceFirst, which reads the
		 * segment as a regular expression and searches the whole path from its start. Example:
		 * "/Rules/Admin" splits into "", "Rules" and "Admin"; the empty first segment is looked up
		 * too and, without an entry, prints a warning and changes nothing.
		 */
		private String translateFolders (String ruleString) {
			String result[] = ruleString.split("/");
			String oneFolder = null;
			for (int x=0; x<result.length; x++){
				oneFolder = translateHspName(result[x]);
				ruleString = ruleString.replaceFirst(result[x], oneFolder);
			}
			return ruleString;
		}

		/**
		 * Walks the member rows in file order and replaces a key only where it appears as
		 * <STRING>key</STRING> or "key". Values containing "&#" come from encode. Escaping turns
		 * their references into "&amp;#", which is then turned back, so "Qtr&#233;<" becomes
		 * "Qtr&#233;&lt;".
		 */
		private String translateRules(String ruleString) {

			String temp ="";
			for (int k = 0; k < memberNames.length; k++) {
				// indexOf only filters rows; rows with a null key or no translation are skipped,
				// and since rows apply one after another, a later key can match text inserted by
				// an earlier replacement.
				if(memberNames[k][0] != null && memberNames[k][1] != null && ruleString.indexOf(memberNames[k][0]) != -1 ){
					temp = memberNames[k][1];
					if(!temp.contains("&#")){ //english succeeds					
						ruleString = HspUtils.replace(ruleString, "<STRING>"+memberNames[k][0]+"</STRING>" , "<STRING>"+HspUtils.escapeForXML(memberNames[k][1])+"</STRING>");
						ruleString = HspUtils.replace(ruleString, "\""+memberNames[k][0]+"\"" , "\""+HspUtils.escapeForXML(memberNames[k][1])+"\"");		
					}
					else{
					temp = HspUtils.escapeForXML(temp).replace("&amp;#", "&#"); //only to handle unicode language escape sequence(s) properly
					ruleString = HspUtils.replace(ruleString, "<STRING>"+memberNames[k][0]+"</STRING>" , "<STRING>"+ temp +"</STRING>"); //replacing a string having <> in text file like Qtr<?>
					ruleString = HspUtils.replace(ruleString, "\""+memberNames[k][0]+"\"" , "\""+temp+"\"");
					}			
                 }
			}
			return ruleString; 
		}

		/**
		 * Strips one wrapping layer before translating and restores it afterwards. A leading
		 * "\"&quot;" (7 characters) assumes a matching 7-character "&quot;\"" at the end, so
		 * "\"&quot;Actual&quot;\"" translates "Actual". A plain leading quote assumes a trailing
		 * one.
		 */
		private String translateValidations(String ruleString){

			// k records which wrapper was removed: 0 none, 1 the quote-plus-&quot; pair, 2 a plain
			// quote pair. The value must be at least as long as both wrappers together; a lone
			// quote makes substring throw.
			int k=0;
			if (ruleString.startsWith("\"&quot;"))
			{
				k=1;
				ruleString = ruleString.substring(7, ruleString.length()-7);

			}else if (ruleString.startsWith("\"")) 
			{
				k=2;
				ruleString = ruleString.substring(1, ruleString.length()-1);
			}

			ruleString = translateMemberName(ruleString);

			if(k==1)
			{
				ruleString = "\"&quot;" + ruleString + "&quot;\"";
			}
			if(k==2){
				ruleString = "\""+ruleString+"\"";
			}

			return ruleString;
		}

		/**
		 * Translates each comma-separated item and rejoins the items with commas. In an item with
		 * (, only the text between the first ( and the next ) is translated, so "Plan (Actual)"
		 * becomes "Plan (" plus the translation of Actual plus ")"; such an item needs a ) after
		 * its (. Other items are translated whole, spaces included, so "A, B" looks up " B".
		 */
		private String translateDataLoad (String ruleString)
		{

			//Implemented for DataLOad.xml Rules for 'driverDimensionUniqueIdentifiers' & 'driverMembers'. 
			String[] memberArray = ruleString.split(","); 

			StringBuilder	sb = new StringBuilder();  

			for (String x: memberArray) {
				if (x.contains("(")) { //For rules in format like <Plan (Actual)> <FY07 (YTD)> etc. 
					int startBracket = x.indexOf("(");
					int endBracket   = startBracket + x.substring(startBracket).indexOf(")");
					// Getting the MemberName between the first opening and the following closing brace
					String oldMemberName	= x.substring((startBracket+1), (endBracket));
					x = x.substring(0, startBracket+1) + translateMemberName(oldMemberName) + x.substring(endBracket, x.length()); 
				}
				else { //else normal <34pfGTHy> <fY07>
					x=translateMemberName(x);
				} 
				sb.append(x + ",");  // adding , after each member

			} 

			String translatedString = sb.toString();
			translatedString		= translatedString.substring(0, translatedString.length()-1);	//removing , from last member

			return translatedString;
		}

		/**
		 * Under the SAX2 default, namespace processing is on, so an xmlns declaration in the input
		 * calls this before its startElement and stops the parse.
		 */
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			throw new UnsupportedOperationException("startPrefixMapping");
		}

		/**
		 * Writes the declaration and a line break before the root element.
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
		 * The supplied properties are output as XML attributes. The keys are
		 * attribute names and the corresponding values are the attribute values
		 */
		public void openElement(String name, Properties attributes) {
			out.print("<");
			out.print(name);
			for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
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
		 * The supplied LinkedHashMap are output as XML attributes. The keys are
		 * attribute names and the corresponding values are the attribute values
		 */
		public void openElement(String name, LinkedHashMap attributes) {
			out.print("<");
			out.print(name);
			for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				out.print(" ");
				out.print(key);
				out.print("=\"");
				// TEXTVIEW values are escaped as well.
				if(name.equalsIgnoreCase("TEXTVIEW"))
				{
					out.print(HspUtils
							.escapeForXMLAttribute(HspUtils.nullToEmpty((String) attributes.get(key))));
				}
				else
				{
					out.print(HspUtils
							.escapeForXMLAttribute(HspUtils.nullToEmpty((String) attributes.get(key))));
				}

				
				out.print("\"");
			}
			out.print(">");
		}

		/**
		 * An opening element with the specified name is output, followed by
		 * the supplied formula text
		 */
		public void openElement(String name, String formula) {
			// The formula is written unescaped, so the caller must pass text that is already
			// escaped.
			out.print("<");
			out.print(name);
			out.print(">");
			out.print(formula);
		}



		/**
		 * A closing element with the specified name is output
		 */
		public void closeElement(String name) {
			out.print("</");
			out.print(name);
			out.print(">");
		}

		/**
		 * Writes the body as given; endElement escapes formula text before passing it here.
		 */
		public void closeElement(String name, String formula) {
			out.print(formula);
			out.print("</");
			out.print(name);
			out.print(">");
		}
	}
}
