/*
 * Produces translated copies of a folder of XML resource files: one copy per language that has a
 * member-names properties file in a fixed base folder. main finds each such properties file and
 * derives its language code with LanguageCodeSplitter. For each source file it then either copies
 * the file unchanged (the file list) or passes it through translateXML. translateXML loads the
 * English and language-specific properties and streams the source through a SAX parser. The
 * parser's MemberTranslationContentHandler rewrites element text and selected attributes with
 * translated names while echoing the element structure to the output. After all languages are
 * written, main renames outputs with certain prefixes in the destination folder.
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

/**
 * All members are static; main drives one whole run, and the nested handler holds the per-document
 * state for a single parse.
 */
public class CapexStringTranslator {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
    /**
     * The folders and base filename are fixed below, so the arguments are not read. Failures of
     * single files are counted and the run goes on; a non-zero count, or an invalid folder, ends
     * the process with exit status 1.
     */
    public static void main (String[] args) {
        logger.finer(" In CXStringTranslator");
        // Counts one error per failed copy or translation, plus one for any exception that escapes
        // to the outer catch; the total decides the exit status at the end.
        int errors = 0;

        try {
            // Folder containing resource source files (e.g. source html and properties files)
            String resourcesFolderName = null;

            // Base filename of the member names resource, without language code and extension
            String baseResFilenameNoExt = null;

            // Folder in which translated files should be written
            String destinationFolderName = null;
            
            // Holds the member-names properties files, one per language, named with the base name,
            // an underscore and a language code.
            String baseFileFolderName ="L://planning//HspJS//resources//Capex//SRC";

            // Folder holding the HspMsgs_<language>.properties files that the handler reads for
            // non-English folder names.
            String hspFileFolderName = "L://planning//HspJS//resources";
           
            // Set to true if usage information must be shown and then exit
            boolean showHelp = false;

            // Set to true if extra logging is required
            boolean debug = false;

            // Set to true if arguments are invalid
            boolean invalidArgs = false;
            
            
            // Fixed source and destination folders
            resourcesFolderName= "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC";
            destinationFolderName = "L:\\planning\\HspJS\\resources\\Capex\\Dest";
            
            
            baseResFilenameNoExt = "PP_memberNames";
            
            File resourcesFolder = new File (resourcesFolderName);
            if(resourcesFolder == null) {
            	 logger.finer("Step1");
            }
            File baseFileFolder = new File (baseFileFolderName);

            
            // The source folder is created if absent, so a missing folder gives an empty run
            // rather than an error; the check below fails only if the path is a file or creation
            // failed.
            if (!resourcesFolder.exists ()) {
                resourcesFolder.mkdir ();
            }
            // True when the path is still missing or names a regular file; either case marks the
            // arguments invalid.
            if(!(resourcesFolder.exists () && !resourcesFolder.isFile ())) {
            	logger.finer ("Invalid source folder:   {0}", resourcesFolderName);
                invalidArgs = true;
            }

            File destinationFolder = new File (destinationFolderName);
            if (!destinationFolder.exists ()) {
                destinationFolder.mkdir ();
            }
            if (!(destinationFolder.exists () && !destinationFolder.isFile ())) {
            	logger.finer("Invalid destination folder:   {0}", destinationFolderName);
                        invalidArgs = true;
            }
            
            

          
            // Usage text is logged and the process exits with status 1 before any output file is
            // written.
            if (invalidArgs || showHelp) {
                logger.finer ("Usage: ProjectPlanningStringTanslator [/S:sourceFolder] [/D:destinationFolder] [/F:filenameWithoutExtension]");
                logger.finer ("Example: ProjectPlanningStringTanslator /S:L:\\planning\\HspJS\\resources /D:l:\\planning\\output /F:wf_resources");
                System.exit (1);
            }
            
        
            // The English member-names file is the base for every language: its keys drive all
            // lookups, and its name gives the prefix the splitter matches.
            File baseResFile = new File(baseFileFolder, baseResFilenameNoExt + "_en.properties");
            
            // Every entry of the source folder is treated as a source file. The xmlFilenames and
            // xmlUrls arrays stay index-aligned, so j below addresses both.
            File[] xmlFilenames = resourcesFolder.listFiles();

            // Each URL is rebuilt from the folder name plus the entry name; if listFiles returns
            // null, xmlUrls is null as well.
            URL[] xmlUrls = createURLs(resourcesFolderName, xmlFilenames);

            // The splitter is built from "PP_memberNames.properties", giving the prefix
            // "PP_memberNames_" and the extension "properties". "PP_memberNames_fr.properties"
            // then yields "fr", and a name without a code yields null.
            LanguageCodeSplitter splitter = new LanguageCodeSplitter(baseResFile.getName().replace("_en.properties", ".properties")); // Language code is the suffix after PP_memberNames_
            File[] children = baseFileFolder.listFiles();
            if (children != null) {
            	for (int i = 0; i < children.length; i++) {
            		File file = children[i];
            		String fileName = file.getName();
            		// Only member-names files are candidates; a file whose name gives no language
            		// code is skipped by the null check that follows.
            		if (fileName.startsWith("PP_memberNames")) {            			
            		String languageCode = splitter.getLanguageCode(file.getName());
            		if (languageCode != null) {

	                    logger.finer("Processing XML files for language:   {0}", languageCode);
	
	                // Process each XML-based file
	                String outputFilename;
	                // The whole source list is processed once per language, so each translatable
	                // source gives one output per language. The file-list copy is rewritten to the
	                // same name on every pass.
	                for (int j = 0; j < xmlUrls.length; j++) {

	                    // The file list is copied byte for byte without parsing or renaming.
	                    if (xmlFilenames[j].getName().endsWith("PP_fileList.xml")) { //If it is the fileList file, don't translate
	                        outputFilename = destinationFolder.getAbsolutePath () + File.separator + xmlFilenames[j].getName ();
	                        try {
	                          logger.finer ("\tCreating: {0} ", xmlFilenames[j].getName ());
	                          File src = new File(resourcesFolderName + File.separator + xmlFilenames[j].getName ());
	                          File dst = new File(outputFilename);
	                          copyXML(src,dst);
	                        }
	                        catch (Exception e) {
	                        	// A failed copy is logged and counted, and the loop goes on with
	                        	// the next source file.
	                        	logger.finer ("Unable to create file {0}", e, new Object[] {xmlFilenames[j].getName ()});
	                            ++errors;
	                        }                    	
	                        
	                    }
	                    else {
	                    	// The extension after the last dot is dropped: "MC_FORM_Plan.xml"
	                    	// gives "MC_FORM_Plan". A name with no dot leaves fileToCreate null,
	                    	// and that file is skipped.
	                    	int delimiter = xmlFilenames[j].getName().lastIndexOf(".");
	                    	String fileToCreate = null;
	                    	if (delimiter !=-1) { //Just in case filename doesn't contain a '.'
	                    		fileToCreate = xmlFilenames[j].getName().substring(0, delimiter);
	                    	}
	                    	outputFilename = (fileToCreate == null) ? null : createOutputFileName(fileToCreate, languageCode);
	                    	// Sources whose base name starts with the member-names prefix are not
	                    	// translated.
	                    	if (fileToCreate != null && !(fileToCreate.startsWith("PP_memberNames"))) {
		                        try {
		                            logger.finer ("\tCreating:   {0}", outputFilename);		                            
		                            // Passes the source URL, the English properties, the output
		                            // path, that language's properties, the HspMsgs folder, the
		                            // language code, and the base name, which decides report
		                            // handling in the handler.
		                            translateXML (xmlUrls[j], baseResFile.toURL(), destinationFolder.getAbsolutePath () + File.separator + outputFilename, new File(baseFileFolderName,baseResFilenameNoExt + "_" + languageCode + ".properties").toURL(), hspFileFolderName, languageCode, fileToCreate);

		                        }
		                        catch (Exception e) {
		                            // The output file may already exist partly written when this
		                            // is reached, because translateXML opens it before parsing.
		                            logger.finer ("Unable to create {0}: ", e, new Object[] {outputFilename});
		                            ++errors;
		                        }
	                    	} //end if (fileToCreate)
	                    } //end else
	                    
	                } // End for each XML or non-XML filename
	            		}
            		}
            	}
            }

            //rename CX files
            File[] files= destinationFolder.listFiles();

                // The rename pass runs once, after every language has been written, over all files
                // in the destination folder.
                for (int i = 0; i < files.length; i++)  
                { 
                	String fileName = files[i].getName();
                	// Files prefixed "MC_" or "SC_" get a "CX_" prefix: "MC_Form_Plan_fr.xml"
                	// becomes "CX_MC_Form_Plan_fr.xml". Names containing "CalcMgrRules" are
                	// renamed to their own path, so they stay as they are.
                	if (fileName.startsWith("MC_") || fileName.startsWith("SC_") ) 
                    {
                		
                		if (!fileName.contains("CalcMgrRules")) { //Files containing "CalcMgrRules" keep their name
                			fileName = "CX_"+ fileName;
	                	}
                	   files[i].renameTo(new File(files[i].getParent() + File.separator + fileName));
                    }
                	// A file with exactly this name in the destination folder is renamed to the
                	// fixed cx_memberNamesOut4 English name.
                	if(fileName.equals("PP_memberNames_en.properties") )
                    {
                				files[i].renameTo(new File(files[i].getParent() + File.separator + "cx_memberNamesOut4_en.properties"));
                    }
                }  

        }
        catch (Exception e) {
            // Catches anything not caught per file, such as a null listing of the destination
            // folder, and counts it as one error.
            ++errors;
            logger.finer (" Errors here ", e, new Object[] {});
        }

        // Exit status 1 is used only when at least one error was counted; on success main just
        // returns.
        if (errors == 0) {
        	logger.finer ("Generation completed with no errors.");
        }
        else {
        	logger.finer ("Generation completed with {0} errors.", Integer.valueOf(errors));
            System .exit (1);
        }    
    }

    /**
     * Streams raw bytes in 1024-byte chunks. The nested try/finally closes the output even if
     * writing fails, and closes the input even if the output cannot be opened.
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
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
	} 

	/**
	 * Report detection uses the name before any case change. "_MENU_" always becomes "_Menu_", and
	 * "_FORM_" becomes "_Form_" unless the name contains "_FORM_MENU". For example,
	 * ("SC_FORM_Plan", "fr") gives "SC_Form_Plan_fr.xml", and ("MC_Report_Sum", "en") gives
	 * "MC_Report_Sum.des".
	 */
	private static String createOutputFileName(String fileToCreate, String languageCode) {
    	//Report files get a .des extension, all others .xml
    	
    	String outputFilename = fileToCreate;
    	Boolean isReport = fileToCreate.contains("_Report_");
    	Boolean isForm = fileToCreate.contains("_FORM_") && !fileToCreate.contains("_FORM_MENU");
    	
    	fileToCreate = fileToCreate.replace("_MENU_", "_Menu_");
    	if (isForm) {
    		fileToCreate = fileToCreate.replace("_FORM_", "_Form_");
    	}
    	// The four branches cover every combination of English or not and report or not: English
    	// drops the language suffix, and reports take .des instead of .xml.
    	if ((languageCode.equals("en")) && (!isReport))
        {
    		outputFilename = fileToCreate + ".xml";
        }
    	else if ((!languageCode.equals("en")) && (!isReport))
    		{
    			outputFilename = fileToCreate + "_" + languageCode + ".xml";
    		}
    	else if ((languageCode.equals("en")) && (isReport))
		{
			outputFilename = fileToCreate + ".des";
		}
	else if ((!languageCode.equals("en")) && (isReport))
		{
			outputFilename = fileToCreate + "_" + languageCode + ".des";
		}
		return outputFilename;
	}

	// Private methods -----------------------------------------------
    private static URL[] createURLs (String folder, String[] filenames, String extension) throws MalformedURLException {
        URL[] urls = null;
        if (filenames != null) {
            urls = new URL[filenames.length];
            for (int i = 0; i < urls.length; ++i) {
                urls[i] = new File (folder, filenames[i] + extension).toURL ();
            }
        }
        return urls;
    } // End createURLs (...)
    
    
    /**
     * Only each entry's name is used, resolved against the folder string; a null array gives a
     * null result.
     */
    private static URL[] createURLs (String folder, File[] filenames) throws MalformedURLException {
        URL[] urls = null;
        if (filenames != null) {
            urls = new URL[filenames.length];
            for (int i = 0; i < urls.length; ++i) {
                urls[i] = new File (folder, filenames[i].getName()).toURL ();
            }
        }
        return urls;
    } // End createURLs (...)


    /**
     * Properties.load reads the stream as ISO-8859-1 with backslash escapes. The stream is closed
     * even when loading fails.
     */
    private static Properties createProperties (URL url) throws IOException {
        Properties props = new Properties ();
        InputStream in = url.openConnection ().getInputStream ();
        try {
            props.load (in);
        }
        finally {
            in.close ();
        }
        return props;
    } // End createProperties (...)
    
    
    /**
     * Extracts the language code from filenames that share the base name and extension of the
     * filename it was built from.
     */
    private static class LanguageCodeSplitter {
        // If resourceNameWithunderscore is defined: Language code filenames start with this.
        private final String resourceNameWithUnderscore;

        // If resourceExtension is defined: Language code files use this extension.
        private final String resourceExtension;

        public LanguageCodeSplitter (String filename) {
            if (filename == null) {
                throw new IllegalArgumentException ("Filename is null.");
            }

            // With "PP_memberNames.properties", the prefix becomes "PP_memberNames_" and the
            // extension "properties".
            int extensionIndex = filename.lastIndexOf ('.');
            if (extensionIndex >= 0) {
                resourceNameWithUnderscore = filename.substring (0, extensionIndex) + '_';
                resourceExtension = filename.substring (extensionIndex + 1);
            }
            else {
                // With no dot, only extension-less names that start with "_" can match, and
                // everything after that underscore becomes the code.
                filename = "_";
                resourceNameWithUnderscore = "_";
                resourceExtension = null;
            }
        } // End LanguageCodeSplitter (...)


        /**
         * Splits at the last dot, requires the extension to equal the stored one and the name to
         * start with the stored prefix, and returns the rest. For example,
         * "PP_memberNames_pt_BR.properties" gives "pt_BR".
         */
        public String getLanguageCode (String filename) {
            String languageCode = null;
            if (filename == null) {
                throw new IllegalArgumentException ("Filename is null.");
            }

            String name;
            String extension;
            int extensionIndex = filename.lastIndexOf ('.');
            if (extensionIndex >= 0) {
                name = filename.substring (0, extensionIndex);
                extension = filename.substring (extensionIndex + 1);
            }
            else {
                name = filename;
                extension = null;
            }

            if (HspUtils.equals (extension, resourceExtension) && (resourceNameWithUnderscore != null) && (name != null) && name.startsWith (resourceNameWithUnderscore)) {
                languageCode = name.substring (resourceNameWithUnderscore.length ());
            }

            // An empty remainder, as in "PP_memberNames_.properties", is reported as null, so main
            // skips that file.
            if ((languageCode != null) && (languageCode.length () == 0)) {
                languageCode = null;
            }

            return languageCode;
        } // End getLanguageCode (...)
    } // End Class  
  
    /**
     * Convenience overload taking file paths. It passes an empty base name, so "_Report_" never
     * matches and no report encoding is applied.
     */
    public static void translateXML (String xmlURL, String basePropsURL, String targetXML, String translatedPropsURL, String hspFileFolderName, String languageCode) throws Exception {
        translateXML (new File (xmlURL).toURL (), new File (basePropsURL).toURL (), targetXML, new File(translatedPropsURL).toURL (), hspFileFolderName, languageCode, "");
    }

    /**
     * The base properties are read before the output file is created, so a failure there leaves no
     * file. Once created, the writer is closed in finally even if parsing fails. The output is
     * UTF-8, matching the declaration written by startDocument.
     */
    public static void translateXML (URL xmlURL, URL basePropsURL, String targetXML, URL translatedPropsURL, String hspFileFolderName, String languageCode, String fileToCreate) throws Exception {
        Properties baseProperties = createProperties (basePropsURL);
        BufferedWriter out = new BufferedWriter (new OutputStreamWriter (new FileOutputStream (targetXML), "UTF-8"));
        InputStream in = null;
        try {
            Properties translatedProperties = createProperties (translatedPropsURL);
            in = xmlURL.openConnection ().getInputStream ();
            // The handler's endDocument also closes the writer; closing an already closed Writer
            // has no effect.
            translateXML (in, baseProperties, out, translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
        }
        finally {
            out.close ();
            if (in != null) {
                in.close ();
            }
        }
    }

    /**
     * The PrintWriter does not autoflush and does not throw on write errors; the text reaches the
     * writer at the flush in endDocument.
     */
    public static void translateXML (InputStream inputStream, Properties baseProperties, Writer writer, Properties translatedProperties, URL basePropsURL, String hspFileFolderName, String languageCode, String fileToCreate) throws Exception {
        PrintWriter out = new PrintWriter (writer, false);
        // The SAX2 namespaces feature defaults to true, so localName is filled in for each element
        // and every namespace declaration produces prefix-mapping events.
        XMLReader xmlReader = XMLReaderFactory.createXMLReader ();
        // External entities are not resolved
        xmlReader.setFeature ("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        ContentHandler contentHandler = new MemberTranslationContentHandler (out, baseProperties, translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
        xmlReader.setContentHandler (contentHandler);
        // Because a character stream is supplied, the parser takes characters from the UTF-8
        // reader and does not pick an encoding from the XML declaration.
        xmlReader.parse (new InputSource (HspUtils.createUTF8Reader (inputStream)));
    } // End translateXML (...)
    
    /**
     * Reads the base properties as raw text, not through Properties. Each non-comment line
     * containing '=' fills one row: the text left of the first '=' as key, and the translation
     * from translationMap. The row index advances once per such line.
     */
    private static void createMemberNamesArray (URL basePropsURL, Map translationMap, String[][] memberNames, String languageCode, String fileToCreate) {
    	InputStreamReader reader = null;
    	int count = 0;
    	String key = null;
    	String memberPrependedStr = null;
    	try {
			reader = new InputStreamReader(basePropsURL.openConnection().getInputStream ());
			BufferedReader bufreader = new BufferedReader(reader);
	        String input;
	        while ((input = bufreader.readLine())!= null) {
	        	// Applies the same line filter as countKeys, so the number of rows written matches
	        	// the array length that countKeys sized.
	        	if (input !=null && (!input.trim().startsWith("#")) && (!input.trim().startsWith("!")) && (input.contains("=")))   { 
		        	if (input.contains("=")) {
		        		int index = input.indexOf("=");
		        		String lhs = input.substring(0, index).trim();
		        		String rhs = input.substring(index +1).trim();
		        		if (lhs.matches("\\s*") || rhs.matches("\\s*"))
		        		{
		        			logger.finer ("LHS or RHS not defined at this line in properties file");
		        		}
		        		else {
		        			key = rhs;
		        			memberPrependedStr = lhs;
		        		}
		        	}
		        	memberNames[count][0] = memberPrependedStr;
		        	// For non-English reports, the translation goes through encode, so non-ASCII
		        	// characters become references ("Coût" becomes "Co&#251;t") and a missing
		        	// translation becomes "". Elsewhere a missing translation stays null.
		        	Boolean isReport = fileToCreate.contains("_Report_");
		        	if ((!languageCode.equals("en")) && (isReport)) {
		        		memberNames[count][1] = encode((String)translationMap.get(memberPrependedStr)); //HTML encode for non-English reports
		            }
		        	else {
		        		memberNames[count][1] = ((String)translationMap.get(memberPrependedStr));
		        	}
		        	++count;
	        	}
	        } 
    	}
    	catch (IOException e) {
    		// On a read error, the rows not yet filled stay null, and translateRules skips null
    		// keys and translations.
    		logger.finer ("Error reading the member names property file");
    	}
    	finally {
    		if (reader != null) {
    			try {
    				reader.close();
    			}
    			catch (IOException e) {
    				// nothing more to release
    			}
    		}
    	}
    }
    
    /**
     * Characters 32 to 127 are kept and any other becomes a decimal reference, so "café" gives
     * "caf&#233;" and a tab gives "&#9;". Null gives "".
     */
    public static String encode(String str) {
        if (str != null) {
            // Every char outside printable ASCII becomes a decimal character reference
            char[] chars = str.toCharArray();
            StringBuffer sb = new StringBuffer();
            
            for (int i=0; i< chars.length; i++) {
                if (chars[i] >= 32 && chars[i] <= 127) {
                    sb.append(chars[i]);
                } else  {
                    sb.append("&#").append( (int) chars[i]).append(";");
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    } 

    /**
     * Rebuilds the parsed document as XML text on out, event by event, substituting translations
     * in element text and in selected attributes.
     */
    private static class MemberTranslationContentHandler implements ContentHandler {
        // Construction ----------------------------------------------

        public MemberTranslationContentHandler (PrintWriter out, Properties baseProperties, Properties translatedProperties, URL basePropsURL, String hspFileFolderName, String languageCode,String fileToCreate) {
            this.out = out;
            // Walks the English keys. memberNameMap maps each trimmed key to its English value.
            // translationMap gets an entry only when the language file has the same key, so
            // untranslated keys are absent there.
            Iterator it = baseProperties.keySet ().iterator ();
            while (it.hasNext ()) {
                String key = (String) it.next ();
                String baseValue = baseProperties.getProperty (key);
                if ((key != null ) && (baseValue != null)) {
                    memberNameMap.put (key.trim (), baseValue.trim ());
                }
                String translatedValue = translatedProperties.getProperty (key);
                if ((baseValue != null ) && (translatedValue != null)) {
                   
                    translationMap.put (key.trim (), translatedValue.trim ());
                }
            }
          
            int countOfMemberNames =0; 
            try {
				// If counting fails, the array is sized to zero rows.
				countOfMemberNames = countKeys(basePropsURL);
			} catch (IOException e) {
				logger.finer ("Error reading the member names keys from file");
			}
			
            // One row per counted line, holding [key, translation], filled in file order by
            // createMemberNamesArray.
            memberNames=new String[countOfMemberNames][2];
			createMemberNamesArray(basePropsURL,translationMap,memberNames,languageCode, fileToCreate);
        
            try {
            	// Reads every declared String field of HspBaseMsgs on a fresh instance and maps
            	// field name to value; these are the default folder names. The first access
            	// failure ends the whole loop, because the try encloses it.
            	Class hspClass = Class.forName("com.brinera.planning.HspBaseMsgs");
            	Field[] fields = hspClass.getDeclaredFields();
            	HspBaseMsgs baseMsgs = new HspBaseMsgs();
            	for (int i= 0; i <fields.length; i++) {
            		 String typeName = fields[i].getType().toString();
                     int  dotIndex   = typeName.lastIndexOf('.');
                     // Class.toString gives "class java.lang.String", so the text after the last
                     // dot is "String".
                     typeName = typeName.substring(dotIndex + 1);
                     if (typeName.equals("String")) {
                    	 hspNameMap.put (fields[i].getName(), (String) fields[i].get(baseMsgs));
                     }
            	}

            }
            catch (ClassNotFoundException e) {
				logger.finer (e);
			} catch (IllegalArgumentException e) {
				logger.finer (e);
			} catch (IllegalAccessException e) {
				logger.finer (e);
			}
            // For a non-English language, entries from HspMsgs_<language>.properties override
            // those defaults key by key. If that file cannot be read, a message is logged and the
            // defaults stay.
            if (!languageCode.equals("en")) {
                try {
                	File hspFile = new File(hspFileFolderName+ "/HspMsgs_" + languageCode + ".properties" );
                	Properties transProperties = createProperties(hspFile.toURL());
                	Iterator it1 = transProperties.keySet().iterator();
                	while (it1.hasNext()) {
                		String key = (String) it1.next();
                		String transValue = transProperties.getProperty(key);
                		if((key != null) &&(transValue != null)) {
                			hspNameMap.put(key.trim(), transValue.trim());
                		}
                	}
                	
                }
                catch (IOException e) {
                	logger.finer ("Error reading the HspMsgs names property file");
                }


            }
        }

        /**
         * Dispatches on the most recently started element. Text of formula and instruction
         * elements is held back until endElement; all other text is written at once. Each call's
         * chunk is handled on its own.
         */
        public void characters (char[] chars, int off, int len) throws SAXException {
            if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes") || thisElement.equalsIgnoreCase("instructions") || thisElement.equalsIgnoreCase("instruction")) {
            	 String str = new String (chars, off, len);
            	 formulaBuffer.append(str);
            	 // formulaStr is kept equal to the whole buffer after each chunk, so endElement
            	 // sees all of the collected text.
            	 formulaStr = formulaBuffer.toString();
             }
            else if (thisElement.equalsIgnoreCase("menu") || thisElement.equalsIgnoreCase("dataForm")||thisElement.equalsIgnoreCase("Alias")) {
           	 String buttonLabel = new String (chars, off, len);
           	 // The whole chunk is looked up as one member name and then escaped, since the parser
           	 // delivered it unescaped.
           	 buttonLabel = translateMemberName(buttonLabel);
           	 out.write(HspUtils.escapeForXML(buttonLabel));  
            }
	     
            else if (thisElement.equalsIgnoreCase("driverMembers") || thisElement.equalsIgnoreCase("driverDimensionUniqueIdentifiers")) {
            	out.write(HspUtils.escapeForXML(translateDataLoad(new String (chars, off, len))));
            }
            else if (thisElement.equalsIgnoreCase("BINARY") ) {
            	// Binary text is written unescaped inside a CDATA section; each chunk delivered by
            	// the parser gets its own section.
            	String test = new String (chars, off, len);
            	out.write( "<![CDATA[" + test + "]]>");
             }
            else if (thisElement.equalsIgnoreCase("DESIGN_RTF") ) {
            	String test = new String (chars, off, len);
            	test = "<![CDATA[" + test + "]]>";
           	out.write(test);
             }
            else {
            	// Default text is re-escaped, because the parser hands it over with entities
            	// already resolved.
            	String test = new String (chars, off, len);
               	out.write(HspUtils.escapeForXML(test));
            }

        }

        /**
         * Closes the writer passed to translateXML, so nothing can be written to it after the
         * document ends.
         */
        public void endDocument () throws SAXException {
            out.flush ();
            out.close ();
        }

        /**
         * The open tag and any attributes were already written in startElement; this writes any
         * held-back text and the close tag. thisElement is reset only after formula, instruction,
         * BINARY and DESIGN_RTF elements, so parent text after another child is still handled as
         * that child's type.
         */
        public void endElement (String uri, String localName, String qName) throws SAXException {
        
        	if (localName.equalsIgnoreCase("MemberFormulaForAllCubes")){
        		String formula = formulaStr;
        		// Escaping first turns the formula's double quotes into &quot;, which the search
        		// below relies on. The result is written as is in closeElement and is not escaped
        		// again.
        		formula = HspUtils.escapeForXML(formula);
                // The escaped formula is split on the whole "&quot;" sequence. A token is only
                // replaced where the full "&quot;token&quot;" form appears in the escaped formula.
                String[] quotedTokens = formula.split("&quot;"); //Look for member names between quotes
                // For example, `"HSP_A" + "X"` escapes to `&quot;HSP_A&quot; + &quot;X&quot;`,
                // which splits into "", "HSP_A", " + ", "X", "". Only tokens starting with HSP_ or
                // ID_ are translated, in every quoted occurrence.
                for (int q = 0; q < quotedTokens.length; q++) {
                    String token = quotedTokens[q];
                    if (token.startsWith("HSP_")) {
                    formula = formula.replace("&quot;" + token + "&quot;" , "&quot;" + translateMemberName(token) + "&quot;");}
                    if (token.startsWith("ID_")) {
                    	formula = formula.replace("&quot;"+ token + "&quot;" , "&quot;" + translateMemberName(token) + "&quot;");}
                }
                closeElement(localName, formula);
                thisElement = "";
        	}
        	else if (localName.equalsIgnoreCase("instructions") || localName.equalsIgnoreCase("instruction")) {
        		String formula = formulaStr;
        		formula = HspUtils.escapeForXML(formula);
                // Instruction keys are recognised per line: each trimmed line starting with
                // ID_TL_INSTR_ or ID_FORM_INSTR_ is replaced wherever it occurs in the escaped
                // text.
                StringTokenizer st = new StringTokenizer(formula, "\n"); //Look for ends of instructions
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    token =token.trim();
                    if (token.startsWith("ID_TL_INSTR_") || token.startsWith("ID_FORM_INSTR_" )) {
                    formula = formula.replace(token, translateMemberName(token));}
                }
                closeElement(localName, formula);
              	thisElement = "";
        	
        	}
        	else if (localName.equalsIgnoreCase("BINARY")) {
        		// No text was written in characters for these elements other than their CDATA
        		// sections, so only the close tag remains.
        		closeElement(localName);
        		thisElement = "";
        	}
        	else if (localName.equalsIgnoreCase("DESIGN_RTF")) {
        		closeElement(localName);
        		thisElement = "";
        	}
        	else {
        		closeElement(localName);
        	}
        }

        /**
         * Any namespace declaration in a source file reaches this method and aborts the parse, and
         * main counts that file as an error.
         */
        public void endPrefixMapping (String prefix) throws SAXException {
            throw new UnsupportedOperationException ("endPrefixMapping");
        }

        /**
         * Inside MemberFormulaForAllCubes, whitespace joins the formula buffer; elsewhere it is
         * written unchanged, since whitespace needs no escaping.
         */
        public void ignorableWhitespace (char[] chars, int off, int len) throws SAXException {
        	if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes")) {
           	 String str = new String (chars, off, len);
       
           	 formulaBuffer.append(str);
           	 formulaStr = formulaBuffer.toString();
            }
        	else {
        		out.write (chars, off, len);
        	}
        }

        /**
         * A processing instruction in the document body aborts the parse.
         */
        public void processingInstruction (String target, String data) throws SAXException {
            throw new UnsupportedOperationException ("processingInstruction");
        }

        public void setDocumentLocator (Locator locator) {
            // ignore
        }

        /**
         * An entity the parser does not expand, such as an external entity with the features set
         * off in translateXML, is reported here and aborts the parse.
         */
        public void skippedEntity (String name) throws SAXException {
            throw new UnsupportedOperationException ("skippedEntity");
        }

        /**
         * Writes the declaration before the root element; this is the first event of the parse.
         */
        public void startDocument () throws SAXException {
            openXML ("UTF-8");
        } // End startDocument ()

        /**
         * Every start tag resets the buffer and the current element name, so a formula element
         * collects text only from its latest start event on.
         */
        public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
        	formulaBuffer = new StringBuffer();
        	formulaStr= "";
        	thisElement = localName;
            if ((attributes != null) && (attributes.getLength() > 0)) {
                // A LinkedHashMap keeps the source attribute order in the output.
                LinkedHashMap attr = new LinkedHashMap ();
              String attribNamePrevious =  null;
              String attribValuePrevious = null;
                String attribNamePreviousForVariable =  null;
                String attribValuePreviousForVariable = null;
                // The first pass records a method attribute, if one is found, so the value
                // attribute of a property element can be handled by method in the second pass.
                for (int j = 0; j < attributes.getLength (); ++j) {
                		if(attributes.getLocalName(j) == "method"){
                			attribNamePrevious = attributes.getLocalName(j);
                    	    attribValuePrevious = attributes.getValue (j);
                    	    attribNamePreviousForVariable = attributes.getLocalName(j);
                    	    attribValuePreviousForVariable = attributes.getValue (j);
                    	  
                    	}
                }
                
                for (int i = 0; i < attributes.getLength (); ++i) {
                    String attribName = attributes.getLocalName (i);
                    String attribValue = attributes.getValue (i);
                    
                    // Each rule pairs an element name with an attribute name, both
                    // case-insensitive. A value not matched by any rule is written unchanged,
                    // apart from escaping in openElement.
                    if("form".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName)){
                    	 attribValue = translateMemberName(attribValue); 
                    }
                    // Folder paths are translated segment by segment through hspNameMap, not
                    // through member names.
                    if("form".equalsIgnoreCase(localName) && "dir".equalsIgnoreCase(attribName)){
                   	 attribValue = translateFolders(attribValue); 
                   }
                   
                    // Compare values may carry a quote wrapper, which translateValidations strips
                    // and then restores.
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
                    if(("Menu".equalsIgnoreCase(localName)|| "Menuitem".equalsIgnoreCase(localName)) && "name".equalsIgnoreCase(attribName)){
                 	 attribValue = translateMemberName(attribValue); 
                 }
                
                   if(("TaskList".equalsIgnoreCase(localName)|| "TaskItem".equalsIgnoreCase(localName)) && "name".equalsIgnoreCase(attribName)){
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
                     // dynamicUVs holds a comma-separated member list, handled like driverMembers
                     // text.
                     if("pov".equalsIgnoreCase(localName) && "dynamicUVs".equalsIgnoreCase(attribName)){
                      	 attribValue = translateDataLoad(attribValue); 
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
                     // The three method values differ, so at most one of these rules applies; each
                     // restarts from the original attribute value.
                     if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePrevious) && "setBodyAsCalcScript".equalsIgnoreCase(attribValuePrevious) && "value".equalsIgnoreCase(attribName)){
                      	 attribValue = attributes.getValue (i);
                      	 attribValue = translateRules(attribValue); 
                      }
                     if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setSelected".equalsIgnoreCase(attribValuePreviousForVariable) && "value".equalsIgnoreCase(attribName)){
                      	 attribValue = attributes.getValue (i);
                      	 attribValue = translateRules(attribValue); 
                      }
                     if("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setValue".equalsIgnoreCase(attribValuePreviousForVariable) && "value".equalsIgnoreCase(attribName)){
                      	 attribValue = attributes.getValue (i);
                      	 attribValue = translateRules(attribValue); 
                      }
                     
                     if("TEXTVIEW".equalsIgnoreCase(localName) && "DESIGN_NON_RTF_TEXT".equalsIgnoreCase(attribName)){
                      	 attribValue = translateMemberName(attribValue); 
                      }
                     if("CONDITION".equalsIgnoreCase(localName) && "RIGHT_QUALIFIER".equalsIgnoreCase(attribName)){
                      	 attribValue = translateMemberName(attribValue); 
                      }
                     // VALUE holds an expression whose embedded names go through translateRules,
                     // while HEADING is a single name.
                     if("METADATAEXPRESSION".equalsIgnoreCase(localName) && "VALUE".equalsIgnoreCase(attribName)){
                      	 attribValue = translateRules(attribValue); 
                      }
                     if("METADATAEXPRESSION".equalsIgnoreCase(localName) && "HEADING".equalsIgnoreCase(attribName)){
                      	 attribValue = translateMemberName(attribValue); 
                      }
                     if("DERIVEDEXPRESSION".equalsIgnoreCase(localName) && "HEADING".equalsIgnoreCase(attribName)){
                      	 attribValue = translateMemberName(attribValue); 
                      }
                     if("lineItemMember".equalsIgnoreCase(localName) && "dataLoadDimParent".equalsIgnoreCase(attribName)){
                      	 attribValue = translateMemberName(attribValue); 
                      }
                   
                    attr.put (attribName, attribValue);
                }

                // Attribute values are escaped in openElement; an element without attributes gets
                // a bare start tag.
                openElement (localName, attr);
            }
            else {
                openElement (localName);
            }
        }
        public String getText() {
        	return formulaStr.trim();
        	}
        
        /**
         * Counts non-comment lines containing '=', read with the platform default charset, to size
         * memberNames. It uses the same filter that createMemberNamesArray uses to fill the rows.
         */
        public int countKeys(URL basePropsURL) throws IOException { //counts the number of keys in the property file
        	int count =0;
        	InputStreamReader reader = new InputStreamReader(basePropsURL.openConnection ().getInputStream ());
        	try {
        	BufferedReader bufreader = new BufferedReader(reader);
            String input;                                                                        
            while ((input = bufreader.readLine()) != null) {
            	if (!input.trim().startsWith("#") && (!input.trim().startsWith("!"))&& (input.contains("=")))   { 
            		++count;}
            	}
           
        	}
        	finally {
        		reader.close();
        	}
            return count;
        }
        
        
        /**
         * Looks up the escaped name in translationMap. For a name starting with "&", the part
         * after it is looked up and "&" is put back: "&ID_X" gives "&" plus the translation of
         * "ID_X". Failing that, it looks up the English value stored under oldName in
         * translationMap. Otherwise the name is returned unchanged.
         */
        private String translateMemberName (String oldName) { //This is the generic member name lookup
        	boolean failed = false;
            String result = null;
            if (oldName != null) {
                result = (String) translationMap.get (HspUtils.escapeForXML(oldName));
                if (oldName.startsWith("&")) {
                	String userVariable = oldName.substring(1);
                	userVariable= (String) translationMap.get (HspUtils.escapeForXML(userVariable));
                	if(userVariable!= null) {
                		result= "&".concat(userVariable);
                	}
                	
                }

                if (result == null) {
                     String unTranslatedMemberNameKey = (String) memberNameMap.get (oldName);
                     if (unTranslatedMemberNameKey != null) {
                          result = (String) translationMap.get (unTranslatedMemberNameKey);
                     }
                     if (result == null) {
                    	 logger.finer ("Warning: unable to translate string:   {0}", oldName);
                         result = oldName;
                         failed = true;
                     }
                }
            }
            // A null input comes back as an empty string.
            result = HspUtils.nullToEmpty (result);
            return result;
        }
        
        /**
         * Looks up the escaped name in hspNameMap and falls back to the name itself;
         * translateFolders calls it once per path segment.
         */
        private String translateHspName (String oldName) { // Is used only when translating folders
        	boolean failed = false;
            String result = null;
            if (oldName != null) {
                result = (String) hspNameMap.get (HspUtils.escapeForXML(oldName));
                if (result == null) {
                        logger.finer ("Warning: unable to translate string:   {0}", oldName);
                        result = oldName;
                        failed = true;
                 }
            }
            result = HspUtils.nullToEmpty (result);
            return result;
        }
        
        /**
         * Splits the path on "/" and substitutes each segment's translation into the whole string
         * with HspUtils.replace, so separators stay in place.
         */
        private String translateFolders(String ruleString) {
        	String[] result = ruleString.split("/"); // strip slashes out and look for the remaining tokens
        	for (int x =0; x < result.length; x++){
        		String oneFolder = translateHspName(result[x]);
        		ruleString = HspUtils.replace(ruleString, result[x], oneFolder);
        	}
			return ruleString;
        	
        }

        /**
         * Scans every memberNames row. A key is replaced only in the "<STRING>key</STRING>" and
         * "\"key\"" forms, never as bare text. Rows are applied in file order, one after another,
         * on the updated string.
         */
        private String translateRules(String ruleString) { //Translates all quoted or <STRING>-wrapped member names in a rule string
        	String temp ="";
        	for(int k=0; k <memberNames.length; k++){
        		
        		// The indexOf test skips rows whose key does not occur at all; rows with no key or
        		// no translation are skipped too.
        		if (memberNames[k][0] != null && ruleString.indexOf(memberNames[k][0]) != -1 && memberNames[k][1] != null) {
        			temp = memberNames[k][1];
        			if (!temp.contains("&#"))
        			{
        				ruleString = HspUtils.replace(ruleString, "<STRING>"+memberNames[k][0]+"</STRING>", "<STRING>"+HspUtils.escapeForXML(memberNames[k][1])+"</STRING>");
        			
        			ruleString = HspUtils.replace(ruleString, "\""+memberNames[k][0]+"\"", "\""+HspUtils.escapeForXML(memberNames[k][1])+"\"");
        			}
        			else {
        				// Encoded translations are escaped too, then "&amp;#" is turned back into
        				// "&#" so the references built by encode survive: "&#233;" stays "&#233;".
        				temp = HspUtils.escapeForXML(temp).replace("&amp;#", "&#");
        				ruleString = HspUtils.replace(ruleString, "<STRING>"+memberNames[k][0]+"</STRING>", "<STRING>"+ temp+"</STRING>");
        	        	ruleString = HspUtils.replace(ruleString, "\""+memberNames[k][0]+"\"", "\""+ temp+"\"");
        			
        			}
        	        		
        		}
        		
        	}

        	return ruleString;
        }
        
        private String translateValidations(String ruleString) { //Translates a possibly quoted compare value
        	// k records the wrapper that was stripped: 0 for none, 1 for a quote plus &quot;, 2
        	// for a plain double quote.
        	int k = 0;
        	if(ruleString.startsWith("\"&quot;")) {
        		k=1;
        		// The 7 strips the seven-character wrapper "\"&quot;" from the front and the same
        		// length from the back, so "\"&quot;HSP_A&quot;\"" becomes "HSP_A". It is
        		// translated and then rewrapped below, and k records which wrapper to restore.
        		ruleString = ruleString.substring(7, ruleString.length() -7);}
        	else if (ruleString.startsWith("\"")){
        				k= 2;
              	// Strips one character at each end: "\"HSP_A\"" becomes "HSP_A".
              	ruleString = ruleString.substring(1, ruleString.length() -1);
   
        		}
        	ruleString = translateMemberName(ruleString);
        	if (k==1){
        	ruleString = "\"&quot;" + ruleString + "&quot;\"";
        	}
        	if (k==2){
        		ruleString = "\"" + ruleString + "\"";
        	}
        	return ruleString;
        }
        
        private String translateDataLoad(String ruleString) {
        	// Comma-separated members; for entries with parentheses only the part inside is translated
        	String[] memberArray = ruleString.split(",");
        	StringBuilder sb = new StringBuilder();
        	for (String x: memberArray){
        		if(x.contains("(")) {
        			int startBracket = x.indexOf("(");
        			// The closing bracket is searched from the opening one. "Parent(ID_X)" gives
        			// start 6 and end 11, so "ID_X" is translated and "Parent(" and ")" are kept.
        			int endBracket = startBracket + x.substring(startBracket).indexOf(")");
        			String oldMemberName = x.substring(startBracket +1, endBracket);
        			x = x.substring(0, startBracket+1) + translateMemberName(oldMemberName)+ x.substring(endBracket, x.length());
        		}

                else {
                	x = translateMemberName(x);
                }
        		sb.append(x + ",");
        	}
        	String translatedString = sb.toString();
        	// Removes the comma appended after the last entry, so "A,B" is rebuilt as "A,B" with
        	// each part translated.
        	translatedString = translatedString.substring(0, translatedString.length() -1 );
        	return translatedString;
        	
        }
        /**
         * Like endPrefixMapping, any namespace declaration aborts the parse.
         */
        public void startPrefixMapping (String prefix, String uri) throws SAXException {
            throw new UnsupportedOperationException ("startPrefixMapping");
        }

        // Private data ----------------------------------------------
        private PrintWriter out;
//        Map unique member name key (HSP_... or ID_...) to translated name
        private Map translationMap = new HashMap ();
//        Map unique member name key (HSP_... or ID_...) to English name
        private Map memberNameMap = new HashMap ();
        /**
         * Maps HspBaseMsgs field names, or HspMsgs keys, to folder names; only translateFolders
         * reads it.
         */
        private Map hspNameMap = new HashMap ();
        /**
         * Mirror of formulaBuffer's content, read by endElement.
         */
        private String formulaStr;
        /**
         * Rows of [key, translation] in properties-file order, used only by translateRules.
         */
        private String[][] memberNames;
        /**
         * Local name of the last started element, or "" after a formula-type element has closed.
         */
        private String thisElement = null;
        private StringBuffer formulaBuffer = null;

        
        // Output helpers --------------------------------------------
        public void openXML (String encoding) {
            out.print ("<?xml version=\"1.0\" encoding=\"");
            out.print (encoding);
            out.print ("\" ?>");
            out.println ();
        }

        public void openElement (String name) {
            out.print ('<');
            out.print (name);
            out.print ('>');
        }

        public void openElement (String name, Properties attributes) {
            out.print ('<');
            out.print (name);
            Iterator it = attributes.keySet ().iterator ();
            while (it.hasNext ()) {
                String key = (String) it.next ();
                out.print (' ');
                out.print (key);
                out.print ("=\"");
                out.print (HspUtils.escapeForXMLAttribute (HspUtils.nullToEmpty (attributes.getProperty (key))));
                out.print ('\"');
            }
            out.print ('>');
        }
        /**
         * Keys are written as received; values, which are unescaped and possibly translated, are
         * escaped for attribute context, with null written as empty.
         */
        public void openElement (String name, LinkedHashMap attributes) {
            out.print ('<');
            out.print (name);
            Iterator it = attributes.keySet ().iterator ();
            while (it.hasNext ()) {
                String key = (String) it.next ();
                out.print (' ');
                out.print (key);
                out.print ("=\"");
                if (name.equalsIgnoreCase("TEXTVIEW")){ // Text view attributes are escaped as well
                	out.print (HspUtils.escapeForXMLAttribute (HspUtils.nullToEmpty ((String)attributes.get (key))));
                	
                }
                else {
                	out.print (HspUtils.escapeForXMLAttribute (HspUtils.nullToEmpty ((String) attributes.get (key))));
                }

                out.print ('\"');
            }
            out.print ('>');
        }
        
        public void openElement (String name, String formula) {
            out.print ('<');
            out.print (name);
            out.print ('>');
            out.print (formula);
        } 

        public void closeElement (String name) {
            out.print ("</");
            out.print (name);
            out.print ('>');
        }
        
        /**
         * The text is printed as is; endElement has already escaped it.
         */
        public void closeElement (String name, String formula) {
            out.print (formula);
            out.print ("</");
            out.print (name);
            out.print ('>');
        }
    } // End Class MemberTranslationContentHandler
}
