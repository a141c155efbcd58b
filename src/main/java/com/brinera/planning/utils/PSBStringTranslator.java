/*
 * Generates translated copies of XML resource files (.src, .xml and .des) for every language found
 * among member-name property files in a fixed base folder. main reads the /S:, /D: and /F: options
 * and works out each language code from file names. For each resource file and each DP_/nDP_
 * prefix, it calls translateXML, which loads base and translated properties and streams the source
 * through a SAX parser. MemberTranslationContentHandler writes the document back out as it parses,
 * replacing names in chosen attributes and element text using maps built from those properties,
 * HspBaseMsgs string fields and an HspMsgs properties file. File-list manifests are copied byte
 * for byte. Failures are counted per file, and a nonzero count ends the process with exit code 1.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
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
 * Internationalizes an XML resource file (such as .src).
 * Parses an XML file, translates English member names
 * using properties files, and generates translated XML.
 */
public class PSBStringTranslator
{
    /**
     * Runs the whole generation. It exits with code 1 when the arguments are invalid or help is
     * shown, and again after the run if any file failed; otherwise it returns normally after
     * printing a summary.
     */
    public static void main(final String[] args)
    {
        System.out.println(" In PSBStringTranslator");
        // Counts each file that could not be written, plus one for an exception that escapes the
        // outer try. Any nonzero total makes the process exit with a failure code.
        int errors = 0;
        try
        {
            String resourcesFolderName = null;
            String baseResFilenameNoExt = null;
            String destinationFolderName = null;
            // Both folder names are relative, so they resolve against the working directory.
            // hspFileFolderName is only used to find HspMsgs_<lang>.properties for non-English
            // languages.
            final String baseFileFolderName = "HspJS/resources/PSB/SRC";
            final String hspFileFolderName = "HspJS/resources";

            boolean showHelp = false;
            boolean debug = false;
            boolean invalidArgs = false;
            // With no arguments at all, invalidArgs is set and usage is printed. At least one
            // option, even /DEBUG, is needed to run with the defaults.
            if (args != null && args.length > 0)
            {
                // Parse command line
                for (int i = 0; i < args.length; i++)
                {
                    final String arg = args[i];
                    // Null entries in the argument array are skipped and do not count as
                    // unrecognized.
                    if (arg == null)
                    {
                        continue;
                    }
                    else if (arg.equalsIgnoreCase(DEBUG))
                    {
                        debug = true;
                    }
                    else if (arg.regionMatches(true, 0, SOURCE_FOLDER_ARG, 0, SOURCE_FOLDER_ARG.length()))
                    {
                        // Options match case-insensitively as prefixes, and the value is
                        // everything after the three-character prefix. For example, "/s:C:\res"
                        // gives "C:\res".
                        resourcesFolderName = arg.substring(SOURCE_FOLDER_ARG.length());
                    }
                    else if (arg.regionMatches(true, 0, DESTINATION_FOLDER_ARG, 0, DESTINATION_FOLDER_ARG.length()))
                    {
                        destinationFolderName = arg.substring(DESTINATION_FOLDER_ARG.length());
                    }
                    else if (arg.regionMatches(true, 0, FILENAME_ARG, 0, FILENAME_ARG.length()))
                    {
                        baseResFilenameNoExt = arg.substring(FILENAME_ARG.length());
                    }
                    else if (arg.equalsIgnoreCase(HELP_FLAG))
                    {
                        showHelp = true;
                    }
                    else
                    {
                        // The first unrecognized option stops parsing, so any options after it are
                        // never looked at.
                        System.err.println("Unrecognized option: " + arg);
                        invalidArgs = true;
                        break;
                    }
                }
            }
            else
            {
                invalidArgs = true;
            }

            // Defaults apply only when parsing succeeded and help was not asked for. The
            // destination falls back to the source folder, and the base name falls back to
            // PSB_memberNames.
            if (!invalidArgs)
            {
                if (showHelp)
                {
                    // Skip other checks if we're showing help anyway.
                }
                else if (resourcesFolderName == null)
                {
                    resourcesFolderName = "l:\\planning\\HspJS\\resources\\";
                }
                if (!showHelp && destinationFolderName == null)
                {
                    destinationFolderName = resourcesFolderName;
                }
                if (!showHelp && baseResFilenameNoExt == null)
                {
                    baseResFilenameNoExt = "PSB_memberNames";
                }
            }

            // nullToEmpty turns a missing name into an empty path. mkdir creates only the last
            // path level, so a folder whose parent is missing stays absent and is reported as
            // invalid. An existing plain file is also rejected.
            final File resourcesFolder = new File(HspUtils.nullToEmpty(resourcesFolderName));
            final File baseFileFolder = new File(baseFileFolderName);
            if (!resourcesFolder.exists())
            {
                resourcesFolder.mkdir();
            }
            if (!resourcesFolder.exists() || resourcesFolder.isFile())
            {
                System.err.println("Invalid source folder: " + resourcesFolderName);
                invalidArgs = true;
            }

            // The destination goes through the same create-then-check steps as the source folder,
            // so a missing last level is created before any output is written.
            final File destinationFolder = new File(HspUtils.nullToEmpty(destinationFolderName));
            if (!destinationFolder.exists())
            {
                destinationFolder.mkdir();
            }
            if (!destinationFolder.exists() || destinationFolder.isFile())
            {
                System.err.println("Invalid destination folder: " + destinationFolderName);
                invalidArgs = true;
            }

            /*
             * Print help and exit (can either be explicitly requested or be the
             * result of invalid args).
             */
            if (invalidArgs || showHelp)
            {
                System.out.println("");
                System.out.println("Usage: PSBStringTanslator [/S:sourceFolder] [/D:destinationFolder] [/F:filenameWithoutExtension]");
                System.out.println("Example: PSBStringTanslator /S:L:\\planning\\HspJS\\resources /D:l:\\planning\\output /F:wf_resources");
                // The process ends here before any file is read. Help and bad arguments both exit
                // with code 1.
                System.exit(INVALID_PARAMS_EXIT_CODE);
            }

            // Base resource file
            final File baseResFile = new File(baseFileFolder, baseResFilenameNoExt + "_en" + PROPERTY_EXTENSION);

            // Get a list of source or XML files.
            final File[] xmlFilenames = resourcesFolder.listFiles();

            // Provide URL's instead of file names.
            final URL[] xmlUrls = createURLs(resourcesFolderName, xmlFilenames);

            // Splits off language code from resource file name.
            final LanguageCodeSplitter splitter = new LanguageCodeSplitter(baseResFile.getName().replace("_en" + PROPERTY_EXTENSION, PROPERTY_EXTENSION));

            // Each entry here that yields a language code starts a full pass over every resource
            // file and prefix. The output count is therefore languages times resource files times
            // prefixes.
            final File[] children = baseFileFolder.listFiles();
            // To handle both nDP and DP resource files.
            final List<String> fileNamePrefixList = new ArrayList<String>();
            /*
             * Handling DP resource files only.
             */
            if (resourcesFolderName.endsWith("\\" + DP_FOLDER) || resourcesFolderName.endsWith("\\" + DP_FOLDER + "\\") || resourcesFolderName.endsWith("/" + DP_FOLDER)
                    || resourcesFolderName.endsWith("/" + DP_FOLDER + "/"))
            {
                // A source path ending in DP, with either separator and an optional trailing one,
                // gets only the DP_ prefix. "\nDP" does not end in "\DP", because the character
                // before DP there is n.
                fileNamePrefixList.add(DP_xmlNamePrefix);
                /*
                 * Handling nDP resource files only.
                 */
            }
            else if (resourcesFolderName.endsWith("\\" + nDP_FOLDER) || resourcesFolderName.endsWith("\\" + nDP_FOLDER + "\\") || resourcesFolderName.endsWith("/" + nDP_FOLDER)
                    || resourcesFolderName.endsWith("/" + nDP_FOLDER + "/"))
            {
                // A source path ending in nDP gets only the nDP_ prefix.
                fileNamePrefixList.add(nDP_xmlNamePrefix);
            }
            else
                /* Handling both nDP and DP resource files */
            {
                // Any other source folder gets both prefixes, so every resource file is written
                // twice per language, once under each prefix.
                fileNamePrefixList.add(DP_xmlNamePrefix);
                fileNamePrefixList.add(nDP_xmlNamePrefix);
            }

            /*
             * Start parsing .src files and create .xml files with translation
             * to other language.
             */

            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    final File file = children[i];
                    final String fileName = file.getName();
                    // This filter lets .src files through, but the splitter returns a code only
                    // for the properties extension and the base name plus an underscore. For
                    // example, PSB_memberNames_fr.properties gives "fr", while any .src file gives
                    // null.
                    if (fileName.endsWith(".src") || fileName.startsWith(MEMBER_PROPERTY_FILENAME))
                    {
                        final String languageCode = splitter.getLanguageCode(file.getName());
                        if (languageCode != null)
                        {
                            System.out.println("Processing XML files for language: " + languageCode);
                            // The indexes of xmlUrls and xmlFilenames line up, because createURLs
                            // builds one URL per listed file in the same order.
                            for (int j = 0; j < xmlUrls.length; j++)
                            {

                                for (final String fileNamePrefix : fileNamePrefixList)
                                {
                                    // File-list manifests are copied unchanged under the prefixed
                                    // name and never translated. Because this runs inside the
                                    // language loop, each language pass copies them again over the
                                    // previous copy.
                                    if (xmlFilenames[j].getName().endsWith("psbfilelist.xml") || xmlFilenames[j].getName().endsWith("allplanfilelist.xml"))
                                    {
                                        final String outputFilename = destinationFolder.getAbsolutePath() + File.separator + fileNamePrefix + xmlFilenames[j].getName();
                                        try
                                        {
                                            System.out.println("\tCreating: " + fileNamePrefix + xmlFilenames[j].getName());
                                            final File src = new File(resourcesFolderName + File.separator + xmlFilenames[j].getName());
                                            final File dst = new File(outputFilename);
                                            copyXML(src, dst);
                                        }
                                        catch (final Exception e)
                                        {
                                            System.err.println("Unable to create " + fileNamePrefix + xmlFilenames[j].getName() + ": " + e);
                                            e.printStackTrace();
                                            // A failed copy is counted and the loops carry on with
                                            // the next file.
                                            errors++;
                                        }
                                        continue;
                                    }

                                    // Only these three extensions are translated. Files with any
                                    // other extension in the source folder are skipped silently.
                                    if (xmlFilenames[j].getName().endsWith(".src") || xmlFilenames[j].getName().endsWith(".xml") || xmlFilenames[j].getName().endsWith(".des"))
                                    {
                                        // The last dot is always found here, since the name has
                                        // just been checked to end in a dotted extension.
                                        final int delimiter = xmlFilenames[j].getName().lastIndexOf(".");

                                        String fileToCreate = null;

                                        if (delimiter != -1)
                                        {
                                            // Strips the extension and adds the prefix. For
                                            // example, "Plan_FORM_A.src" with "DP_" becomes
                                            // "DP_Plan_FORM_A".
                                            fileToCreate = fileNamePrefix + xmlFilenames[j].getName().substring(0, delimiter);
                                        }

                                        // Adds the language suffix, the .xml or .des extension and
                                        // the Menu/Form case changes to the prefixed base name.
                                        final String outputFilename = createOutputFileName(fileToCreate, languageCode);
                                        if (fileToCreate != null && !fileToCreate.startsWith(MEMBER_PROPERTY_FILENAME))
                                        {
                                            try
                                            {
                                                System.out.println("\tCreating: " + outputFilename);
                                                // The base properties file is baseName_en.properties
                                                // in the base folder. The translated one is
                                                // baseName_<lang>.properties in the same folder, and
                                                // output goes under the destination folder.
                                                translateXML(xmlUrls[j], baseResFile.toURL(), destinationFolder.getAbsolutePath() + File.separator + outputFilename, new File(baseFileFolderName,
                                                        baseResFilenameNoExt + "_" + languageCode + PROPERTY_EXTENSION).toURL(), hspFileFolderName, languageCode, fileToCreate);
                                            }
                                            catch (final Exception e)
                                            {
                                                System.err.println("Unable to create " + outputFilename + ": " + e);
                                                e.printStackTrace();
                                                // Errors are counted per output file, so one bad
                                                // resource does not stop the other files or
                                                // languages.
                                                errors++;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // An exception outside the per-file handlers, such as one from listing or URL
            // creation, ends all processing and counts as one error.
            errors++;
            System.out.println(" Errors here ");
            e.printStackTrace();
        }

        if (errors == 0)
        {
            System.out.println("Generation completed with no errors.");
        }
        else
        {
            System.err.println("Generation completed with " + errors + " errors.");
            // The exit code is 1, the same value used for invalid arguments.
            System.exit(FAIL_PARAMS_EXIT_CODE);
        }
    }

    /**
     * Copies src to dst in 1 KB chunks, overwriting dst. If dst cannot be opened, the outer
     * finally still closes the input stream.
     */
    private static void copyXML(final File src, final File dst) throws IOException
    {
        final InputStream in = new FileInputStream(src);
        try
        {
            final OutputStream out = new FileOutputStream(dst);
            try
            {
                // Transfer bytes from in to out
                final byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each non-empty chunk is
                // written exactly as read.
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Both arguments must be non-null. A name containing _RP_ counts as a report and gets .des,
     * and any other name gets .xml. Non-English codes add "_<lang>" before the extension. For
     * example, "DP_A_MENU_B" with "fr" gives "DP_A_Menu_B_fr.xml", and "DP_X_RP_Y" with "en" gives
     * "DP_X_RP_Y.des".
     */
    private static String createOutputFileName(String fileToCreate, final String languageCode)
    {
        String outputFilename = fileToCreate;
        final Boolean isReport = (fileToCreate.contains("_RP_") || fileToCreate.contains("_S_RP_"));
        // _FORM_ becomes _Form_ only when it is not followed by MENU. The _MENU_ replacement still
        // applies, so "A_FORM_MENU_X" becomes "A_FORM_Menu_X".
        final Boolean isForm = (fileToCreate.contains("_FORM_") && !fileToCreate.contains("_FORM_MENU"));

        fileToCreate = fileToCreate.replace("_MENU_", "_Menu_"); // Replaces _MENU_ not MEMBER_NAMES_PSB
        if (isForm)
        {
            fileToCreate = fileToCreate.replace("_FORM_", "_Form_");
        }
        if (languageCode.equals("en") && !isReport)
        {
            outputFilename = fileToCreate + ".xml";
        }
        else if (!languageCode.equals("en") && !isReport)
        {
            outputFilename = fileToCreate + "_" + languageCode + ".xml";
        }
        else if (languageCode.equals("en") && isReport)
        {
            outputFilename = fileToCreate + ".des";
        }
        else if (!languageCode.equals("en") && isReport)
        {
            outputFilename = fileToCreate + "_" + languageCode + ".des";
        }
        return outputFilename;
    }

    private static URL[] createURLs(final String folder, final String[] filenames, final String extension) throws MalformedURLException
    {
        URL[] urls = null;
        if (filenames != null)
        {
            urls = new URL[filenames.length];
            for (int i = 0; i < urls.length; i++)
            {
                // TODO Directly creating URLs from filename strings!!
                urls[i] = new File(folder, filenames[i] + extension).toURL();
            }
        }
        return urls;
    }

    /**
     * Builds one URL per file by joining the folder name with the file's name, keeping the input
     * order. A null array gives a null result.
     */
    private static URL[] createURLs(final String folder, final File[] filenames) throws MalformedURLException
    {
        URL[] urls = null;
        if (filenames != null)
        {
            urls = new URL[filenames.length];
            for (int i = 0; i < urls.length; i++)
            {
                urls[i] = new File(folder, filenames[i].getName()).toURL();
            }
        }
        return urls;
    }

    private static Properties createProperties(final URL url) throws IOException
    {
        final Properties props = new Properties();
        final InputStream in = url.openConnection().getInputStream();
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        return props;
    }

    /**
     * Turns the three paths into file URLs and passes an empty fileToCreate, so the output is
     * never treated as a report.
     */
    public static void translateXML(final String xmlURL, final String basePropsURL, final String targetXML, final String translatedPropsURL, final String hspFileFolderName, final String languageCode) throws Exception
    {
        translateXML(new File(xmlURL).toURL(), new File(basePropsURL).toURL(), targetXML, new File(translatedPropsURL).toURL(), hspFileFolderName, languageCode, "");
    }

    /**
     * The base properties load before the output file is opened, so a missing base file creates no
     * output. The translated file loads after the output is opened, so if it is missing, the
     * target file is left created but unfilled.
     */
    public static void translateXML(final URL xmlURL, final URL basePropsURL, final String targetXML, final URL translatedPropsURL, final String hspFileFolderName, final String languageCode, final String fileToCreate)
            throws Exception
    {
        // Load properties.
        final Properties baseProperties = createProperties(basePropsURL);

        // Open an XML file for writing.
        final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetXML), "UTF-8"));
        try
        {
            final Properties translatedProperties = createProperties(translatedPropsURL);

            // Parse the XML and translate member names.
            translateXML(xmlURL.openConnection().getInputStream(), baseProperties, out, translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
        }
        finally
        {
            out.close();
        }
    }

    public static void translateXML(final InputStream inputStream, final Properties baseProperties, final Writer writer, final Properties translatedProperties, final URL basePropsURL, final String hspFileFolderName,
            final String languageCode, final String fileToCreate) throws Exception
    {
        // Extract the strings to translate using an XML parser.
        final PrintWriter out = new PrintWriter(writer, false);
        final XMLReader xr = XMLReaderFactory.createXMLReader();
        // Do not resolve external entities referenced by the parsed files.
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A new handler is built for each document. Its constructor reads the base properties file
        // twice more and, for non-English codes, the HspMsgs file.
        final ContentHandler contentHandler = new MemberTranslationContentHandler(out, baseProperties, translatedProperties, basePropsURL, hspFileFolderName, languageCode, fileToCreate);
        xr.setContentHandler(contentHandler);
        // Wrapping the stream in a UTF-8 reader gives the parser characters directly, so any
        // encoding named in the input's own declaration is not used for decoding.
        xr.parse(new InputSource(HspUtils.createUTF8Reader(inputStream)));
    }

    /**
     * Takes a resource file name with no language code and returns the language part of matching
     * names. With "PSB_memberNames.properties", the name "PSB_memberNames_pt_BR.properties" gives
     * "pt_BR", and "PSB_memberNames_fr.src" gives null.
     */
    private static class LanguageCodeSplitter
    {
        private final String resourceNameWithUnderscore;
        private final String resourceExtension;

        public LanguageCodeSplitter(String filename)
        {
            if (filename == null)
            {
                throw new IllegalArgumentException("Filename is null.");
            }
            final int extensionIndex = filename.lastIndexOf('.');
            if (extensionIndex >= 0)
            {
                // Splits at the last dot, so "a.b.properties" keeps "a.b_" as the name prefix and
                // "properties" as the extension.
                resourceNameWithUnderscore = filename.substring(0, extensionIndex) + "_";
                resourceExtension = filename.substring(extensionIndex + 1);
            }
            else
            {
                // With no dot, the prefix becomes a bare underscore and the extension null.
                filename = "_";
                resourceNameWithUnderscore = "_";
                resourceExtension = null;
            }
        }

        public String getLanguageCode(final String filename)
        {
            String languageCode = null;
            if (filename == null)
            {
                throw new IllegalArgumentException("Filename is null.");
            }
            String name;
            String extension;
            final int extensionIndex = filename.lastIndexOf('.');
            if (extensionIndex >= 0)
            {
                name = filename.substring(0, extensionIndex);
                extension = filename.substring(extensionIndex + 1);
            }
            else
            {
                name = filename;
                extension = null;
            }

            // The name must start with the stored prefix and have the same extension. Everything
            // after the prefix becomes the code, even if it contains more underscores.
            if (HspUtils.equals(extension, resourceExtension) && resourceNameWithUnderscore != null && name != null && name.startsWith(resourceNameWithUnderscore))
            {
                languageCode = name.substring(resourceNameWithUnderscore.length());
            }
            // A name that is exactly the prefix, such as "PSB_memberNames_.properties", gives an
            // empty code, which is treated as no language.
            if (languageCode != null && languageCode.length() == 0)
            {
                languageCode = null;
            }
            return languageCode;
        }
    }

    /**
     * Fills memberNames with [key, translated value] rows in file order, one row for each line
     * that countKeys counted. The line filter must stay identical to countKeys, or the row count
     * will not match the array size. The file is read with the platform default charset.
     */
    private static void createMemberNamesArray(final URL basePropsURL, final Map translationMap, final String[][] memberNames, final String languageCode, final String fileToCreate)
    {
        InputStreamReader reader = null;
        int count = 0;
        String key = null;
        String memberPrependedStr = null;
        try
        {
            reader = new InputStreamReader(basePropsURL.openConnection().getInputStream());
            final BufferedReader bufreader = new BufferedReader(reader);
            String input;
            while ((input = bufreader.readLine()) != null)
            {
                if (input != null)
                {
                    // Skips lines whose trimmed text starts with # or !, and lines without an
                    // equals sign. Every other line fills exactly one row.
                    if (!(input.trim().startsWith("#")) && !(input.trim().startsWith("!")) && input.contains("="))
                    {

                        if (input.contains("="))
                        {
                            // Splits at the first equals sign. For example, "MEMBER_A = Sales = X"
                            // gives the key "MEMBER_A" and the value "Sales = X".
                            final int index = input.indexOf("=");
                            final String lhs = input.substring(0, index).trim();
                            final String rhs = input.substring(index + 1).trim();
                            if (!lhs.matches("\\s*") && !rhs.matches("\\s*"))
                            {
                                key = rhs;
                                memberPrependedStr = lhs;
                            }
                            else
                            {
                                // When either side is blank, the row still gets written, but its
                                // key is null, so translateRules skips it.
                                memberPrependedStr = null;
                                System.out.println("LHS or RHS not defined at this line in properties file");
                            }
                        }

                        memberNames[count][0] = memberPrependedStr;

                        // For non-English reports, the translation goes through encode, so "Coût"
                        // is stored as "Co&#251;t". A missing translation becomes "" there, but
                        // stays null elsewhere.
                        final Boolean isReport = (fileToCreate.contains("_RP_") || fileToCreate.contains("_S_RP_"));
                        if (!languageCode.equals("en") && isReport)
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
            }
        }
        catch (final IOException e)
        {
            // On a read error, the message is printed and the rows not yet filled stay null.
            // translateRules ignores those rows.
            System.err.println("Error reading the member names property file");
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (final IOException e)
                {
                    // nothing more can be done here
                }
            }
        }
    }

    /**
     * Characters from space (32) through 127 are kept as they are, including '&' and '<'. Any
     * other UTF-16 unit becomes a decimal reference, for example 'é' becomes "&#233;" and a tab
     * becomes "&#9;". A null input yields "".
     */
    public static String encode(final String str)
    {
        if (str != null)
        {
            final char[] ch = str.toCharArray();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ch.length; i++)
            {
                if (ch[i] >= ' ' && ch[i] <= '\177')
                {
                    sb.append(ch[i]);
                }
                else
                {
                    sb.append("&#").append((int) ch[i]).append(";");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Rebuilds the document as SAX events arrive. startDocument writes the declaration,
     * startElement writes the open tag with translated attributes, characters writes or buffers
     * text, and endElement writes the close tag. thisElement and formulaBuffer carry state between
     * these calls and are reset on every start tag. Namespace prefix mappings, processing
     * instructions and skipped entities throw, which ends the file with an error.
     */
    private static class MemberTranslationContentHandler implements ContentHandler
    {
        private PrintWriter out;

        /**
         * Maps each trimmed base key to its trimmed translated value, but only for keys present in
         * both property files.
         */
        private Map translationMap = new HashMap();
        /**
         * Maps each trimmed base key to its trimmed base (English) value. translateMemberName uses
         * it as a fallback.
         */
        private Map memberNameMap = new HashMap();
        /**
         * Starts as HspBaseMsgs String field names mapped to their values. For non-English codes,
         * entries from HspMsgs_<lang>.properties are laid over it. translateFolders uses it.
         */
        private Map hspNameMap = new HashMap();
        private String formulaStr;
        /**
         * Rows of [base key, translated value] in the order of the base file. translateRules uses
         * them.
         */
        private String[][] memberNames;
        /**
         * Local name of the most recent start tag. It is set to "" after a formula, instructions
         * or BINARY element closes.
         */
        private String thisElement = null;

        /**
         * Holds text received since the latest start tag, so a formula split across several
         * characters calls is kept whole until endElement.
         */
        private StringBuffer formulaBuffer = null;

        /**
         * translationMap must be filled before createMemberNamesArray reads it, and the key count
         * must be known before the array is allocated.
         */
        public MemberTranslationContentHandler(final PrintWriter out, final Properties baseProperties, final Properties translatedProperties, final URL basePropsURL, final String hspFileFolderName, final String languageCode,
                final String fileToCreate)
        {
            this.out = out;

            // Convert to string keys to translated values.
            final Iterator it = baseProperties.keySet().iterator();

            while (it.hasNext())
            {
                final String key = (String) it.next();

                final String baseValue = baseProperties.getProperty(key);

                // A base key enters memberNameMap even when the translated file has no entry for
                // it.
                if (key != null && baseValue != null)
                {
                    memberNameMap.put(key.trim(), baseValue.trim());
                }

                final String translatedValue = translatedProperties.getProperty(key);
                if (baseValue != null && translatedValue != null)
                {
                    translationMap.put(key.trim(), translatedValue.trim());
                }
            }

            // Count the keys in the base properties file
            int countOfMemberNames = 0;
            try
            {
                // If counting fails, the array has zero rows and translateRules changes nothing.
                countOfMemberNames = countKeys(basePropsURL);
            }
            catch (final IOException e)
            {
                System.err.println("Error reading the member names keys from file");
            }

            memberNames = new String[countOfMemberNames][2];

            createMemberNamesArray(basePropsURL, translationMap, memberNames, languageCode, fileToCreate);

            try
            {
                // Reads every declared field whose type ends in "String" from a new HspBaseMsgs
                // instance. For example, "class java.lang.String" is cut after its last dot to
                // "String". An IllegalAccessException on any field stops the loop for all the
                // fields after it.
                final Class cl = Class.forName("com.brinera.planning.HspBaseMsgs");
                final Field[] fld = cl.getDeclaredFields();
                final HspBaseMsgs x = new HspBaseMsgs();
                for (int i = 0; i < fld.length; i++)
                {
                    String typ = fld[i].getType().toString();
                    final int typind = typ.lastIndexOf('.');
                    typ = typ.substring(typind + 1);
                    if (typ.equals("String"))
                    {
                        hspNameMap.put(fld[i].getName(), (String) fld[i].get(x));
                    }
                }
            }
            catch (final ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (final IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (final IllegalAccessException e)
            {
                e.printStackTrace();
            }

            // English keeps only the reflected values. Other languages override matching names
            // with HspMsgs_<lang>.properties from hspFileFolderName. If that file is missing, only
            // a message is printed.
            if (!languageCode.equals("en"))
            {
                try
                {
                    final File fr = new File(hspFileFolderName + "/HspMsgs_" + languageCode + ".properties");
                    final Properties transProperties = createProperties(fr.toURL());
                    // Convert to string keys to translated values.
                    final Iterator it1 = transProperties.keySet().iterator();
                    while (it1.hasNext())
                    {
                        final String key = (String) it1.next();
                        final String transValue = transProperties.getProperty(key);
                        if (key != null && transValue != null)
                        {
                            hspNameMap.put(key.trim(), transValue.trim());
                        }
                    }
                }
                catch (final IOException e)
                {
                    System.err.println("Error reading the HspMsgs names property file");
                }
            }
        }

        /**
         * Which branch runs depends on the element that last started, because thisElement changes
         * only on start tags and on closing formula, instructions or BINARY. Text after an
         * ordinary end tag is therefore handled under the element that started last.
         */
        public void characters(final char[] chars, final int off, final int len) throws SAXException
        {
            if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes") || thisElement.equalsIgnoreCase("instructions"))
            {
                // Formula and instructions text is buffered rather than written. The translated
                // text is written by endElement together with the close tag.
                final String str = new String(chars, off, len);
                formulaBuffer.append(str);
                formulaStr = formulaBuffer.toString();
            }
            else if (thisElement.equalsIgnoreCase("menu") || thisElement.equalsIgnoreCase("dataForm") || thisElement.equalsIgnoreCase("decisionPackageType"))
            {
                // The text of each call is looked up as one whole name, then escaped for XML.
                String buttonLabel = new String(chars, off, len);
                buttonLabel = translateMemberName(buttonLabel);
                out.write(HspUtils.escapeForXML(buttonLabel));
            }
            else
            {
                if (thisElement.equalsIgnoreCase("driverMembers") || thisElement.equalsIgnoreCase("driverDimensionUniqueIdentifiers"))
                {
                    // Translates a comma-separated member list. The result is written without
                    // escapeForXML.
                    out.write(translateDataLoad(new String(chars, off, len)));
                }
                else
                {
                    if (thisElement.equalsIgnoreCase("BINARY"))
                    {
                        final String test = new String(chars, off, len);

                        // Each chunk of BINARY text is wrapped in its own CDATA section,
                        // unescaped.
                        out.write("<![CDATA[" + test + "]]>");
                    }
                    else
                    {
                        final String test = new String(chars, off, len);
                        out.write(HspUtils.escapeForXML(test));
                    }
                }
            }
        }

        /**
         * Closing the PrintWriter also closes the writer translateXML opened. translateXML closes
         * it once more afterwards.
         */
        public void endDocument() throws SAXException
        {
            out.flush();
            out.close();
        }

        public void endElement(final String uri, final String localName, final String qName) throws SAXException
        {
            if (localName.equalsIgnoreCase("MemberFormulaForAllCubes"))
            {
                // The formula is escaped before matching, so the replacement patterns expect its
                // double quotes to appear as &quot;. It is then written with no further escaping.
                String formula = formulaStr;
                formula = HspUtils.escapeForXML(formula);
                // The escaped formula is split on the whole "&quot;" sequence. A name is replaced
                // only where the exact text &quot;name&quot; appears in the escaped formula.
                for (final String token : formula.split("&quot;"))
                {
                    // For example, the formula "HSP_X" + 1 is escaped to &quot;HSP_X&quot; + 1.
                    // Splitting gives the tokens "", "HSP_X" and " + 1", and only the quoted HSP_X
                    // is replaced.
                    if (token.startsWith("HSP_"))
                    {
                        formula = formula.replace("&quot;" + token + "&quot;", "&quot;" + translateMemberName(token) + "&quot;");
                    }
                    if (token.startsWith("MEMBER_"))
                    {
                        formula = formula.replace("&quot;" + token + "&quot;", "&quot;" + translateMemberName(token) + "&quot;");
                    }
                }
                closeElement(localName, formula);
                // Clearing thisElement keeps later text from being buffered as formula text or
                // translated as a menu label.
                thisElement = "";
            }
            else if (localName.equalsIgnoreCase("instructions"))
            {
                String formula = formulaStr;
                formula = HspUtils.escapeForXML(formula);
                // Instructions are escaped, then split into lines. Each trimmed line starting with
                // INST_ is looked up, and every occurrence of that text in the escaped
                // instructions is replaced.
                final StringTokenizer st = new StringTokenizer(formula, "\n");
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    token = token.trim();
                    if (token.startsWith("INST_"))
                    {
                        formula = formula.replace(token, translateMemberName(token));
                    }
                }
                closeElement(localName, formula);
                thisElement = "";
            }
            else if (localName.equalsIgnoreCase("BINARY"))
            {
                // The BINARY content was already written as CDATA in characters, so only the close
                // tag is needed here.
                closeElement(localName);
                thisElement = "";
            }
            else
            {
                closeElement(localName);
            }
        }

        public void endPrefixMapping(final String prefix) throws SAXException
        {
            throw new UnsupportedOperationException("endPrefixMapping");
        }

        public void ignorableWhitespace(final char[] chars, final int off, final int len) throws SAXException
        {
            if (thisElement.equalsIgnoreCase("MemberFormulaForAllCubes"))
            {
                final String str = new String(chars, off, len);
                formulaBuffer.append(str);
                formulaStr = formulaBuffer.toString();
            }
            else
            {
                out.write(chars, off, len);
            }
        }

        /**
         * Any processing instruction in the input ends the parse, and main counts that file as
         * failed.
         */
        public void processingInstruction(final String target, final String data) throws SAXException
        {
            throw new UnsupportedOperationException("processingInstruction");
        }

        public void setDocumentLocator(final Locator locator)
        {
            // N/A
        }

        /**
         * A reference the parser does not expand, which can happen with external entities turned
         * off, ends the parse with this exception.
         */
        public void skippedEntity(final String name) throws SAXException
        {
            throw new UnsupportedOperationException("skippedEntity");
        }

        public void startDocument() throws SAXException
        {
            // The input's own declaration never reaches the handler, so the output always gets
            // this UTF-8 declaration instead.
            openXML("UTF-8");
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
        {
            // Resetting here means only text that arrives after the latest start tag is kept for
            // formulas.
            formulaBuffer = new StringBuffer();
            formulaStr = "";
            thisElement = localName;
            if (attributes != null && attributes.getLength() > 0)
            {
                final LinkedHashMap attr = new LinkedHashMap();
                String attribNamePrevious = null;
                String attribValuePrevious = null;

                String attribNamePreviousForVariable = null;
                String attribValuePreviousForVariable = null;
                // The first pass records the value of a method attribute, so the property rules
                // below work whatever the attribute order. These variables stay null when that
                // pass finds no match.
                for (int j = 0; j < attributes.getLength(); j++)
                {
                    if (attributes.getLocalName(j) == "method")
                    {
                        attribNamePrevious = attributes.getLocalName(j);
                        attribValuePrevious = attributes.getValue(j);
                        attribNamePreviousForVariable = attributes.getLocalName(j);
                        attribValuePreviousForVariable = attributes.getValue(j);
                    }
                }
                for (int i = 0; i < attributes.getLength(); i++)
                {

                    final String attribName = attributes.getLocalName(i);
                    // The parser gives attribute values with references already resolved.
                    // openElement escapes them again when writing.
                    String attribValue = attributes.getValue(i);

                    // Each (element, attribute) pair below chooses one translator, and both names
                    // are compared case-insensitively. Names go through translateMemberName,
                    // folder paths through translateFolders, comparison values through
                    // translateValidations, comma lists through translateDataLoad, and scripts
                    // through translateRules.
                    if ("form".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("form".equalsIgnoreCase(localName) && "dir".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateFolders(attribValue);
                    }
                    if (("compareValue".equalsIgnoreCase(localName) || "compareToValue".equalsIgnoreCase(localName)) && "value".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateValidations(attribValue);
                    }
                    if ("memberSelectionItem".equalsIgnoreCase(localName) && "memberName".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("memberSelectionItem".equalsIgnoreCase(localName) && "substVar".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }

                    if ("block".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if (("Menu".equalsIgnoreCase(localName) || "Menuitem".equalsIgnoreCase(localName)) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if (("TaskList".equalsIgnoreCase(localName) || "TaskItem".equalsIgnoreCase(localName)) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("TaskList".equalsIgnoreCase(localName) && "folder".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateFolders(attribValue);
                    }
                    if ("Member".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("pov".equalsIgnoreCase(localName) && "dynamicUVs".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateDataLoad(attribValue);
                    }
                    if ("UserVariable".equalsIgnoreCase(localName) && "Name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("decisionPackageType".equalsIgnoreCase(localName) && "name".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("query".equalsIgnoreCase(localName) && "queryName".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("queryMember".equalsIgnoreCase(localName) && "memberName".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    if ("formula".equalsIgnoreCase(localName) && "label".equalsIgnoreCase(attribName))
                    {
                        attribValue = translateMemberName(attribValue);
                    }
                    // For example, a property element with method setBodyAsCalcScript and the
                    // value "MEMBER_A" + 1 has its quoted member keys rewritten by translateRules.
                    if ("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePrevious) && "setBodyAsCalcScript".equalsIgnoreCase(attribValuePrevious) && "value".equalsIgnoreCase(attribName))
                    {

                        attribValue = attributes.getValue(i);
                        attribValue = translateRules(attribValue);
                    }
                    if ("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setSelected".equalsIgnoreCase(attribValuePreviousForVariable)
                            && "value".equalsIgnoreCase(attribName))
                    {

                        attribValue = attributes.getValue(i);
                        attribValue = translateRules(attribValue);
                    }
                    if ("property".equalsIgnoreCase(localName) && "method".equalsIgnoreCase(attribNamePreviousForVariable) && "setValue".equalsIgnoreCase(attribValuePreviousForVariable)
                            && "value".equalsIgnoreCase(attribName))
                    {

                        attribValue = attributes.getValue(i);
                        attribValue = translateRules(attribValue);
                    }
                    if ("TEXTVIEW".equalsIgnoreCase(localName) && "DESIGN_NON_RTF_TEXT".equalsIgnoreCase(attribName))
                    {

                        attribValue = translateMemberName(attribValue);
                    }
                    if ("METADATAEXPRESSION".equalsIgnoreCase(localName) && "VALUE".equalsIgnoreCase(attribName))
                    {

                        attribValue = translateRules(attribValue);
                    }

                    if ("lineItemMember".equalsIgnoreCase(localName) && "dataLoadDimParent".equalsIgnoreCase(attribName))
                    {

                        attribValue = translateMemberName(attribValue);
                    }
                    // Keeping the values in a LinkedHashMap means they are written in the order
                    // the parser gave them.
                    attr.put(attribName, attribValue);
                }
                openElement(localName, attr);
            }
            else
            {
                openElement(localName);
            }
        }

        public String getText()
        {
            return formulaStr.trim();
        }

        /**
         * Uses the same line filter as createMemberNamesArray. For example, the lines "# c",
         * "A=x", "B" and "C=" count as 2, since both "A=x" and "C=" contain an equals sign.
         */
        public int countKeys(final URL basePropsURL) throws IOException
        {
            int count = 0;
            final InputStreamReader reader = new InputStreamReader(basePropsURL.openConnection().getInputStream());
            final BufferedReader bufreader = new BufferedReader(reader);
            try
            {
                String input;
                while ((input = bufreader.readLine()) != null)
                {
                    if (!(input.trim().startsWith("#")) && !(input.trim().startsWith("!")) && input.contains("="))
                    {
                        count++;
                    }
                }
            }
            finally
            {
                bufreader.close();
            }
            return count;
        }

        private String translateMemberName(final String oldName)
        {
            boolean failed = false;
            String result = null;
            if (oldName != null)
            {
                // The lookup key is the escapeForXML form of the name, so a name containing markup
                // characters matches only a property key written in that escaped form.
                result = (String) translationMap.get(HspUtils.escapeForXML(oldName));
                // A name starting with & is treated as a reference. If the part after & has a
                // translation, that translation replaces the first result, and the & is put back
                // in front.
                if (oldName.startsWith("&"))
                {
                    String userVariable = oldName.substring(1);
                    userVariable = (String) translationMap.get(HspUtils.escapeForXML(userVariable));
                    if (userVariable != null)
                    {
                        result = "&".concat(userVariable);
                    }
                }
                // As a fallback, the name's base value is used as a key into translationMap. This
                // works when a key's English value is itself a translated key.
                if (result == null)
                {
                    final String unTranslatedMemberNameKey = (String) memberNameMap.get(oldName);
                    if (unTranslatedMemberNameKey != null)
                    {
                        result = (String) translationMap.get(unTranslatedMemberNameKey);
                    }
                    if (result == null)
                    {
                        System.err.println("Warning: unable to translate string: " + oldName);
                        // An untranslatable name is printed as a warning and returned unchanged.
                        // Only a null input gives an empty string.
                        result = oldName;
                        failed = true;
                    }
                }
            }
            result = HspUtils.nullToEmpty(result);
            return result;
        }

        private String translateHspName(final String oldName)
        {
            boolean failed = false;
            String result = null;
            if (oldName != null)
            {
                // Looks up the escaped name in hspNameMap. When there is no entry, the name is
                // returned unchanged with a warning.
                result = (String) hspNameMap.get(HspUtils.escapeForXML(oldName));
                if (result == null)
                {
                    System.err.println("Warning: unable to translate string: " + oldName);
                    result = oldName;
                    failed = true;
                }
            }
            result = HspUtils.nullToEmpty(result);
            return result;
        }

        private String translateFolders(String ruleString)
        {
            // Splits the path on slashes and translates each segment through hspNameMap. Each
            // result is swapped back into the path with HspUtils.replace, so "Forms/Sales" becomes
            // the translated "Forms" joined by a slash to the translated "Sales".
            final String[] result = ruleString.split("/");
            for (int x = 0; x < result.length; x++)
            {
                final String oneFolder = translateHspName(result[x]);
                ruleString = HspUtils.replace(ruleString, result[x], oneFolder);
            }
            return ruleString;
        }

        private String translateRules(String ruleString)
        {
            // Rows are applied in file order, so a later row can also match text that an earlier
            // row inserted. Only the <STRING>key</STRING> and "key" forms are rewritten, even when
            // the key appears elsewhere in the string.
            for (int k = 0; k < memberNames.length; k++)
            {
                if (memberNames[k][0] != null && memberNames[k][1] != null && ruleString.indexOf(memberNames[k][0]) != -1)
                {
                    ruleString = HspUtils.replace(ruleString, "<STRING>" + memberNames[k][0] + "</STRING>", "<STRING>" + memberNames[k][1] + "</STRING>");
                    ruleString = HspUtils.replace(ruleString, "\"" + memberNames[k][0] + "\"", "\"" + memberNames[k][1] + "\"");
                }
            }
            return ruleString;
        }

        /**
         * A value starting with a double quote followed by &quot; loses 7 characters at each end;
         * a value starting with a plain double quote loses 1 at each end. The same wrapper is
         * restored after translation. Both cases need the value long enough to strip both ends: at
         * least 14 or 2 characters.
         */
        private String translateValidations(String ruleString)
        {
            int k = 0;
            if (ruleString.startsWith("\"&quot;"))
            {
                k = 1;
                // For example, "&quot;MEMBER_A&quot;" including its outer quotes loses 7
                // characters at each end, which leaves MEMBER_A to translate.
                ruleString = ruleString.substring(7, ruleString.length() - 7);
            }
            else if (ruleString.startsWith("\""))
            {
                k = 2;
                ruleString = ruleString.substring(1, ruleString.length() - 1);
            }
            ruleString = translateMemberName(ruleString);

            if (k == 1)
            {
                ruleString = "\"&quot;" + ruleString + "&quot;\"";
            }
            if (k == 2)
            {
                ruleString = "\"" + ruleString + "\"";
            }
            return ruleString;
        }

        private String translateDataLoad(final String ruleString)
        {
            // Items are neither trimmed nor checked for emptiness, so " Version" is looked up with
            // its leading space. An item containing ( must have a ) after it for the substring
            // steps to work.
            final String[] memberArray = ruleString.split(",");
            final StringBuilder sb = new StringBuilder();
            for (String x : memberArray)
            {
                if (x.contains("("))
                {
                    final int startBracket = x.indexOf("(");
                    final int endBracket = startBracket + x.substring(startBracket).indexOf(")");
                    final String oldMemberName = x.substring(startBracket + 1, endBracket);
                    // Only the text between the first ( and the next ) is translated. For example,
                    // "Scenario(Plan)" becomes "Scenario(" plus the translation of Plan plus ")".
                    x = x.substring(0, startBracket + 1) + translateMemberName(oldMemberName) + x.substring(endBracket, x.length());
                }
                else
                {
                    x = translateMemberName(x);
                }
                sb.append(x + ",");
            }
            String translatedString = sb.toString();
            // Removes the comma that the loop adds after the last item.
            translatedString = translatedString.substring(0, translatedString.length() - 1);
            return translatedString;
        }

        public void startPrefixMapping(final String prefix, final String uri) throws SAXException
        {
            throw new UnsupportedOperationException("startPrefixMapping");
        }

        public void openXML(final String encoding)
        {
            // The declaration is followed by a line break, and everything after it mirrors the
            // parsed input.
            out.print("<?xml version=\"1.0\" encoding=\"");
            out.print(encoding);
            out.print("\" ?>");
            out.println();
        }

        /**
         * Used for elements without attributes. Nothing inside the tag is escaped, because the
         * element name comes from the parser.
         */
        public void openElement(final String name)
        {
            out.print("<");
            out.print(name);
            out.print(">");
        }

        public void openElement(final String name, final Properties attributes)
        {
            out.print("<");
            out.print(name);
            final Iterator it = attributes.keySet().iterator();
            while (it.hasNext())
            {
                final String key = (String) it.next();
                out.print(" ");
                out.print(key);
                out.print("=\"");
                out.print(HspUtils.escapeForXMLAttribute(HspUtils.nullToEmpty(attributes.getProperty(key))));
                out.print("\"");
            }
            out.print(">");
        }

        /**
         * Attribute order follows the input because the map is a LinkedHashMap. All values, TEXTVIEW
         * ones included, go through escapeForXMLAttribute.
         */
        public void openElement(final String name, final LinkedHashMap attributes)
        {
            out.print("<");
            out.print(name);
            final Iterator it = attributes.keySet().iterator();
            while (it.hasNext())
            {
                final String key = (String) it.next();
                out.print(" ");
                out.print(key);
                out.print("=\"");
                if (name.equalsIgnoreCase("TEXTVIEW"))
                {
                    out.print(HspUtils.escapeForXMLAttribute(HspUtils.nullToEmpty((String) attributes.get(key))));
                }
                else
                {
                    out.print(HspUtils.escapeForXMLAttribute(HspUtils.nullToEmpty((String) attributes.get(key))));
                }
                out.print("\"");
            }
            out.print(">");
        }

        public void openElement(final String name, final String formula)
        {
            out.print("<");
            out.print(name);
            out.print(">");
            out.print(formula);
        }

        public void closeElement(final String name)
        {
            out.print("</");
            out.print(name);
            out.print(">");
        }

        /**
         * Writes the formula text without escaping, because endElement has already escaped it
         * before matching names.
         */
        public void closeElement(final String name, final String formula)
        {
            out.print(formula);
            out.print("</");
            out.print(name);
            out.print(">");
        }
    }

    private static final String PROPERTY_EXTENSION = ".properties";

    /* Arguments */
    private static final String DEBUG = "/DEBUG";
    /**
     * The help flag must match the whole argument, ignoring case.
     */
    private static final String HELP_FLAG = "/?";

    /* Arguments with values */
    private static final String SOURCE_FOLDER_ARG = "/S:";
    /**
     * Like /S:, this is matched as a case-insensitive prefix, and the value is the rest of the
     * argument.
     */
    private static final String DESTINATION_FOLDER_ARG = "/D:";
    private static final String FILENAME_ARG = "/F:";

    /* Exit codes */
    private static final int INVALID_PARAMS_EXIT_CODE = 1;
    /**
     * Equal to the invalid-arguments code, so both outcomes exit with 1.
     */
    private static final int FAIL_PARAMS_EXIT_CODE = 1;
    /**
     * These folder names are compared against the end of the source path to pick which prefixes
     * apply.
     */
    private static final String DP_FOLDER = "DP";
    private static final String nDP_FOLDER = "nDP";
    /**
     * The prefixes are prepended to every output name, and to the copied file-list manifests.
     */
    private static final String DP_xmlNamePrefix = DP_FOLDER + "_";
    private static final String nDP_xmlNamePrefix = nDP_FOLDER + "_";
    /**
     * Used to pick language candidates from the base folder. It has the same text as the default
     * /F: base name.
     */
    private static final String MEMBER_PROPERTY_FILENAME = "PSB_memberNames";

}
