/*
 * Swaps names, labels and texts in XML artifacts and report designs for ID keys, writes converted
 * documents as .src files and records file names in doc1. main inverts two ID-to-text properties
 * files into the text-to-ID maps list_acc and list_smart and builds doc1. It then walks the object
 * folder with file_iter, which picks a handler by folder name, and the report folder with
 * file_iter1. In a YES pass handlers swap known texts for IDs; in a NO pass they collect unknown
 * texts into extra or extra_base, which main stores as properties files. Other helpers rewrite
 * text-file fields through list_acc or language properties.
 */
package com.brinera.planning.utils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This Class does the required changes in the xml to make it file based
 * 
 */
public class IDGen_WF
{
    /**
     * Output folder for the .src files written by Report, RelData, Config, ComDim, ComFrm,
     * CustMenu, SList and TList. Each name is src_text plus a prefix such as SC_ or MC_ plus the
     * input name without its last four characters. The path is relative to the working directory,
     * uses Windows separators, and main creates the folder before the walk starts.
     */
    String src_text = "HspJS\\resources\\Workforce\\SRC\\Workforce SRC\\";
    /**
     * Folder that receives the copies made by CMRules and the registry file whose path main stores
     * in txtfile1; main creates it with mkdir before any handler runs.
     */
    String dest_text = "HspJS\\resources\\Workforce\\Dest\\";
    /**
     * fo and ps write HspBaseMessage.txt. CMRuleSet prints ID_VARNAME_ lines to ps, and the NO
     * pass of ComFrm, CustMenu and SList prints public String lines to it, so main must open ps
     * before file_iter. fo1 and ps1 are opened on the registry path and closed before doc1 is
     * written there.
     */
    FileOutputStream fo, fo1;
    PrintStream ps, ps1;
    /**
     * Path of the registry file, Dest\\sc_ppfilelist.xml or Dest\\mc_ppfilelist.xml depending on
     * Currency; main writes doc1 to it once both folder walks are done.
     */
    String txtfile1;
    DocumentBuilderFactory dbf1;
    DocumentBuilder db1;
    /**
     * doc1 is the registry built in main: a ppfiles root with nine artifact children in a fixed
     * order, to which SList, ComDim, ComFrm, CustMenu, TList and Report append filebase elements
     * holding file names. Handlers reach their artifact by position in
     * getElementsByTagName("artifact"), so reordering artifacts in main shifts every index, and
     * with doc1 unset a handler throws at its first doc1 call and skips the file.
     */
    Document doc1;
    /**
     * list_acc and list_smart map a display text to its ID key; main fills them by inverting the
     * two properties files. Most handlers use list_acc, while form messages and folders and the
     * menu and smart-list labels and titles use list_smart. extra and extra_base gather text-to-ID
     * pairs found in a NO pass for list_acc and list_smart texts respectively, and main stores
     * them with key and value swapped.
     */
    Hashtable<String,String> list_smart, list_acc, extra, extra_base;
    String[] Avoid_List;
    /**
     * ref selects the handler file_iter calls for a file and is set when file_iter enters a known
     * folder. It is not reset on return, so it keeps the value of the folder entered last. count2
     * to count9 go up by one per file in Report, ComDim, ComFrm, CustMenu, SList, TList, Config
     * and RelData respectively, the last two only in a NO pass.
     */
    int ref, count1, count2, count3, count4, count5, count6, count7, count8, count9;
    File txtfile;
    /**
     * Set by main to "SC" or "MC". It chooses the SC_ or MC_ prefix of output names, the
     * Singlecurrency or Multicurrency folder in PUH and Secur, and whether ComFrm converts forms
     * into TEMP_DIR first.
     */
    String Currency;
    String[] Lang = new String[] { "ar" };
    /**
     * Relative path of the ID-to-text file read into props; each entry is ID=text, and main turns
     * it into list_acc.
     */
    public static final String memberSelectorMsgPropFileName = "HspJS\\resources\\Workforce\\SRC\\PP_memberNames_en.properties";
    /**
     * Relative path of the second ID-to-text file, read into props_base and inverted by main into
     * list_smart.
     */
    public static final String HspSelectorMsgPropFileName = "HspJS\\resources\\Workforce\\SRC\\HspBaseMsg_en.properties";

    // The Properties has the mapping of Member Names to the Account names for
    // Planning resource file
    private static Properties props = new Properties();
    /**
     * Holds the entries of HspSelectorMsgPropFileName; it stays empty if loading fails.
     */
    private static Properties props_base = new Properties();

    /**
     * Runs once when the class loads, before main, so both properties objects are ready for the
     * inversion main performs.
     */
    static
    {
        FileInputStream in = null, in_base = null;
        try
        {
            in = new FileInputStream(memberSelectorMsgPropFileName);
            // Both files are opened before either is loaded. If the second file is missing, its
            // FileNotFoundException skips both loads and props stays empty as well.
            in_base = new FileInputStream(HspSelectorMsgPropFileName);
            if (in == null)
            {
                throw new Exception("Unable to load properties file: " + memberSelectorMsgPropFileName);
            }
            props.load(in);
            in.close();

            if (in_base == null)
            {
                throw new Exception("Unable to load properties file: " + HspSelectorMsgPropFileName);
            }
            props_base.load(in_base);
            in_base.close();
        }
        catch (Exception e)
        {
            // A load failure is only printed. The class still loads with empty properties,
            // list_acc and list_smart start empty, and every handler lookup then misses.
            e.printStackTrace();
        }
        finally
        {
            // Runs after the explicit close calls too; closing a stream a second time has no
            // effect, and a stream left open by an exception is closed here.
            closeQuietly(in);
            closeQuietly(in_base);
        }
    }

    /*
     * Special characters are replaced to generate unique key & value
     */
    public static String rep(String S)
    {
        // The space goes first, and each replacement works on the result of the previous one; no
        // replacement produces a character that a later step targets. Example: "Total Cost (USD)"
        // becomes "Total_Cost_02USD01", and callers upper-case it and add a prefix, giving
        // "ID_MBRNAME_TOTAL_COST_02USD01".
        S = S.replace(" ", "_");
        S = S.replace(",", "04");
        S = S.replace("&", "03");
        S = S.replace("-", "22");
        S = S.replace("(", "02");
        S = S.replace(")", "01");
        S = S.replace("/", "00");
        // The letters produced here become "NO" once callers upper-case the result.
        S = S.replace("#", "no");
        S = S.replace("%", "33");
        S = S.replace("$", "44");
        S = S.replace("'", "55");
        S = S.replace(".", "66");
        // < and > are dropped rather than encoded, and the digit codes are not escaped, so
        // distinct texts can give the same string: "a,b" and "a04b" both give "a04b".
        S = S.replace("<", "");
        S = S.replace(">", "");
        S = S.replace("\n", "");
        S = S.replace("+", "11");
        S = S.replace("*", "77");
        S = S.replace("!", "88");
        S = S.replace("@", "99");
        S = S.replace("^", "05");
        S = S.replace(":", "07");
        S = S.replace("\"", "06");
        S = S.replace("\r", "");
        return S;
    }

    /*
     * Extra characters are added to escape those characters in the translation
     * replacement
     */
    public static String rep1(String S)
    {
        // Removes line feeds and puts a backslash before each double quote and apostrophe, so the
        // text can sit inside a quoted literal: say "hi" becomes say \"hi\". Backslashes already
        // present are not doubled.
        S = S.replace("\n", "");
        S = S.replace("\"", "\\\"");
        S = S.replace("'", "\\'");
        return S;
    }

    /**
     * Closes c if it is not null, ignoring an IOException from close.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Copies src byte for byte into dst, creating or overwriting dst. The nested try blocks close
     * the output even when a read or write fails, and close the input even when dst cannot be
     * opened; any IOException still reaches the caller.
     */
    public void copyXML(File src, File dst) throws IOException
    {
        // code that will copy the file content to dst

        InputStream in = new FileInputStream(src);
        try
        {
        OutputStream out = new FileOutputStream(dst);
        try
        {
        // Copy the bits from input stream to output stream
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, which ends the loop; each pass writes only the len bytes
        // actually read, so a short last chunk is not padded.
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
     * Deletes a file, or a directory and everything under it, children first, because File.delete
     * removes only empty directories. File.delete reports failure by returning false, which is
     * ignored, so the method returns normally even when parts are left behind.
     */
    public static void delete(File file) throws IOException
    {

        if (file.isDirectory())
        {

            // directory is empty, then delete it
            if (file.list().length == 0)
            {

                file.delete();
            }
            else
            {

                // list all the directory contents
                String files[] = file.list();

                // Each entry is deleted recursively, so nested folders are emptied from the bottom
                // up before their parent is tried.
                for (String temp : files)
                {
                    // construct the file structure
                    File fileDelete = new File(file, temp);

                    // recursive delete
                    delete(fileDelete);
                }

                // check the directory again, if empty then delete it
                if (file.list().length == 0)
                {
                    // If any child could not be removed, the listing is not empty and the
                    // directory is left in place.
                    file.delete();
                }
            }

        }
        else
        {
            // if file, then delete it
            file.delete();
        }
    }

    /*
     * Capitalizes the first letter of each word and lower-cases the rest
     */
    public String hashtableIgnore(String s)
    {
        // Upper-cases the whole string, then keeps the first character of each space-separated
        // word and lower-cases the rest: "hELLO wORLD" gives "Hello World". A leading space, two
        // spaces in a row or an empty input yields an empty word, and substring(0, 1) on it throws
        // StringIndexOutOfBoundsException.
        String result1 = s.toUpperCase();

        String arr[] = result1.split(" ");
        String result = "";
        for (int i = 0; i < arr.length; i++)
        {
            result += arr[i].substring(0, 1) + arr[i].substring(1).toLowerCase();
            if (i < arr.length - 1)
            {
                result += " ";
            }
        }
        return result;
    }

    /*
     * File Iteration for all the folders to check the objects which needs target
     * text generation in the required format
     */
    public void file_iter(File inputDir, String repl)
    {
        // Walks inputDir recursively and hands each readable, non-empty .xml file to the handler
        // chosen by ref, passing repl through unchanged.
        String tempinputfile;

        // get list of all files in the folder
        File[] files = inputDir.listFiles();
        // get file list and generate target text
        for (File inputFile : files)
        {
            tempinputfile = inputFile.getName();
            // These eight folders are not entered, and neither is Calculation Manager Rulesets
            // below, so this walk never converts files under them. A folder with any other name is
            // entered; if its name is not in the chain below, ref keeps its current value.
            if (inputFile.isDirectory() && !(tempinputfile.equals("Properties")) && !(tempinputfile.equals("Security")) && !(tempinputfile.equals("Exchange Rates")) && !(tempinputfile.equals("Planning Unit Hierarchies"))
                    && !(tempinputfile.equals("Spread Patterns")) && !(tempinputfile.equals("Substitution Variables")) && !(tempinputfile.equals("Rule files")) && !("Calc scripts".equals(tempinputfile)))
            {
                if (!(tempinputfile.equals("Calculation Manager Rulesets")))
                {
                    // Each known folder name sets the handler number. For example, a file reached
                    // through Smart Lists gets ref 5 and goes to SList, and both Common Dimensions
                    // and Standard Dimensions lead to ComDim.
                    if (tempinputfile.equals("Common Dimensions"))
                    {
                        ref = 2;
                    }
                    else if (tempinputfile.equals("Composite Forms"))
                    {
                        ref = 3;
                    }
                    else if (tempinputfile.equals("Custom Menus"))
                    {
                        ref = 4;
                    }
                    else if (tempinputfile.equals("Smart Lists"))
                    {
                        ref = 5;
                    }
                    else if (tempinputfile.equals("Task Lists"))
                    {
                        ref = 6;
                    }
                    else if (tempinputfile.equals("Calculation Manager Rules"))
                    {
                        ref = 7;
                    }
                    else if (tempinputfile.equals("Data Forms"))
                    {
                        ref = 8;
                    }
                    else if (tempinputfile.equals("Standard Dimensions"))
                    {
                        ref = 9;
                    }
                    else if (tempinputfile.equals("Configuration"))
                    {
                        ref = 10;
                    }
                    else if (tempinputfile.equals("Relational Data"))
                    {
                        ref = 11;
                    }

                    // The recursive call leaves ref as the last named folder set it, so a file
                    // handled after returning from a subfolder uses that subfolder's handler. ref
                    // starts at 0, which matches no handler.
                    file_iter(inputFile, repl);
                }

            }
            else if (inputFile.canRead() && inputFile.length() != 0 && inputFile.getName().endsWith(".xml"))
            {
                // Prints each file name before conversion, giving a progress trace on standard
                // output.
                System.out.println(inputFile.getName());
                // ref picks the handler. Values 3 and 8 both reach ComFrm, which tells Composite
                // Forms from Data Forms by reading ref itself, and values 2 and 9 both reach
                // ComDim. A value matching no branch, such as the initial 0, leaves the file
                // untouched.
                if (ref == 1)
                    CMRuleSet(inputFile);
                else if (ref == 2)
                    ComDim(inputFile, repl);
                else if (ref == 3)
                    ComFrm(inputFile, repl);
                else if (ref == 4)
                    CustMenu(inputFile, repl);
                else if (ref == 5)
                    SList(inputFile, repl);
                else if (ref == 6)
                    TList(inputFile, repl);
                else if (ref == 7)
                    CMRules(inputFile, repl);
                else if (ref == 8)
                    ComFrm(inputFile, repl);
                else if (ref == 9)
                    ComDim(inputFile, repl);
                else if (ref == 10)
                    Config(inputFile, repl);
                else if (ref == 11)
                    RelData(inputFile, repl);
                else if (ref == 12)
                    PUH(inputFile, repl);
                else if (ref == 13)
                    Secur(inputFile, repl);
            }
        }
    }

    /*
     * file_iter for iterating the report design (.des) files.
     */
    public void file_iter1(File inputDir, String repl)
    {
        // The same recursive walk as file_iter but without folder filters or ref: every readable,
        // non-empty .des file at any depth goes to Report.
        String tempinputfile;
        // get list of all files in the folder
        File[] files = inputDir.listFiles();
        // get file list and generate target text
        for (File inputFile : files)
        {
            tempinputfile = inputFile.getName();
            if (inputFile.isDirectory())
            {
                file_iter1(inputFile, repl);
            }
            else if (inputFile.canRead() && inputFile.length() != 0 && inputFile.getName().endsWith(".des"))
            {
                System.out.println(inputFile.getName());
                Report(inputFile, repl);
            }
        }
    }

    /**
     * Replaces the text of primaryMember and secondaryMember elements with member IDs and, in a
     * YES pass, writes the document to a .src file; in a NO pass the file is parsed and nothing is
     * kept. Every exception is swallowed, so a parse or write failure leaves no output and no
     * message.
     */
    public void PUH(File f, String repl)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are turned off before parsing, so references
            // to outside files in a DOCTYPE are not included. Every handler that parses a file
            // repeats these two settings.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            // normalize merges adjacent text nodes, so the first child of an element holds its
            // whole text and item(0) below sees the complete member name.
            doc.getDocumentElement().normalize();
            try
            {
                NodeList nodeLst = doc.getElementsByTagName("primaryMember");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {
                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element fstElmnt = (Element) fstNode;
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (repl.toUpperCase().equals("YES"))
                        {
                            // A member whose text is a list_acc key gets that ID. An element
                            // without a text child makes item(0) null and throws
                            // NullPointerException; the catch after the loop swallows it, ending
                            // this loop for the remaining primaryMember elements.
                            if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                            }
                            else
                            {
                                // Fallback ID: the prefix plus rep of the text, upper-cased, so
                                // "North America" gives "ID_MBRNAME_NORTH_AMERICA". It replaces
                                // the text only when list_acc already holds it as a value, so an
                                // unknown name stays as it is.
                                String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                    fstNm.item(0).setNodeValue(VarName);
                            }
                        }
                    }
                }
            }
            catch (Exception aa)
            {

            }
            // The same lookup for secondaryMember runs in its own try, so a failure in the
            // primaryMember loop does not stop this one.
            try
            {
                NodeList nodeLst = doc.getElementsByTagName("secondaryMember");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {
                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element fstElmnt = (Element) fstNode;
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                            }
                            else
                            {
                                String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                    fstNm.item(0).setNodeValue(VarName);
                            }
                        }
                    }
                }
            }
            catch (Exception aa)
            {

            }
            // Only a YES pass writes output. The .src name drops the last four characters of the
            // input name, so "Org.xml" becomes "Org.src" in the Singlecurrency or Multicurrency
            // SRC folder chosen by Currency, and an existing file there is overwritten.
            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if (Currency == "SC")
                {
                    src_file = "HspJS\\resources\\Workforce\\Singlecurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = "HspJS\\resources\\Workforce\\Multicurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                // The default Transformer serialises the DOM as it stands, with no indentation
                // added.
                aTransformer.transform(src, dest);
            }

        }
        catch (Exception ee)
        {

        }
    }

    /**
     * Same flow as PUH for objectName elements: known names become their list_acc ID or an
     * existing ID_MBRNAME_ ID, and a YES pass writes the result as a .src file. All exceptions are
     * swallowed without a message.
     */
    public void Secur(File f, String repl)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();
            try
            {
                NodeList nodeLst = doc.getElementsByTagName("objectName");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {
                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element fstElmnt = (Element) fstNode;
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                            }
                            else
                            {
                                String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                    fstNm.item(0).setNodeValue(VarName);
                            }
                        }
                    }
                }
            }
            catch (Exception aa)
            {

            }
            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if (Currency == "SC")
                {
                    src_file = "HspJS\\resources\\Workforce\\Singlecurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = "HspJS\\resources\\Workforce\\Multicurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);
            }

        }
        catch (Exception ee)
        {

        }
    }

    /**
     * Converts one report design file. It first lists the file in the report artifact of doc1. A
     * NO pass then collects unknown texts into extra; a YES pass replaces texts, qualifiers,
     * quoted names inside expressions and headings with IDs, then writes SC_Report_ or MC_Report_
     * output. Each section after the text views has its own try, so a failure there skips only
     * that section.
     */
    public void Report(File f, String repl)
    {

        Node nd;
        Element filelem;
        Element artiele;
        try
        {

            // count2 counts report files in either pass.
            count2++;

            NodeList ndlist = doc1.getElementsByTagName("artifact");
            // Item 6 of the artifact list is the report artifact, the seventh one created in main.
            // The entry is added in both passes and before parsing, so a file that later fails to
            // parse is still listed.
            nd = ndlist.item(6);
            artiele = (Element) nd;
            filelem = doc1.createElement("filebase");
            artiele.appendChild(filelem);
            // The listed name drops the four-character extension: "Payroll.des" is recorded as
            // "Payroll".
            filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();

            // TEXTVIEW elements carry their text in the DESIGN_NON_RTF_TEXT attribute;
            // getAttribute returns an empty string when it is absent, and that string goes through
            // the same lookup.
            NodeList nodeLst = doc.getElementsByTagName("TEXTVIEW");

            // extraction of Text elements
            for (int s = 0; s < nodeLst.getLength(); s++)
            {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {

                    Element fstElmnt = (Element) fstNode;

                    // NO pass: a text not yet in list_acc is recorded in extra under its generated
                    // ID_REP_TXT_ key, unless that key already exists as a list_acc value. A
                    // repeated text overwrites its own extra entry with the same key.
                    if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")))
                    {
                        String VarName = "ID_REP_TXT_" + rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
                        if (VarName.length() > 100)
                            VarName = VarName.substring(0, 100);
                        if (!list_acc.containsValue(VarName))
                        {
                            extra.put(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"), VarName);
                        }
                    }
                    // In the YES pass a known text becomes its ID, and otherwise an existing
                    // generated ID is used. If neither is known, the text is kept as it is; the
                    // transform writes <, >, quote, CR and LF as entity references.
                    if (repl.toUpperCase().equals("YES"))
                    {

                        if (list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")) != null)
                        {
                            fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT", list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")));
                        }
                        else
                        {
                            String VarName = "ID_REP_TXT_" + rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
                            if (VarName.length() > 100)
                                VarName = VarName.substring(0, 100);
                            if (list_acc.containsValue(VarName))
                                fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT", VarName);
                            else
                            {
                                fstElmnt.setAttribute(
                                        "DESIGN_NON_RTF_TEXT",
                                        fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"));
                            }
                        }

                    }

                }
            }
            try
            {
                // extraction of Condition elements
                nodeLst = doc.getElementsByTagName("CONDITION");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("YES"))
                        {

                            // RIGHT_QUALIFIER holds a member name, so it uses list_acc and the
                            // ID_MBRNAME_ fallback. This section acts only in a YES pass and
                            // collects nothing in a NO pass.
                            if (list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER")) != null)
                            {
                                fstElmnt.setAttribute("RIGHT_QUALIFIER", list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER")));
                            }
                            else
                            {
                                String VarName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("RIGHT_QUALIFIER")).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                    fstElmnt.setAttribute("RIGHT_QUALIFIER", VarName);
                                else
                                {
                                    fstElmnt.setAttribute("RIGHT_QUALIFIER", fstElmnt.getAttribute("RIGHT_QUALIFIER"));
                                }
                            }
                        }

                    }
                }
            }
            catch (Exception ee)
            {
            }
            try
            {
                // extraction of METADATAEXPRESSION elements
                nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("YES"))
                        {

                            // Scans VALUE for quoted names: start is the opening quote and end the
                            // closing one. Each quoted text found in list_acc, or as an existing
                            // ID_MBRNAME_ ID, is swapped for its ID with the quotes kept; len is
                            // 1, the length of the quote.
                            String searchFor = "\"";
                            String base = fstElmnt.getAttribute("VALUE");
                            int len = searchFor.length();

                            if (len > 0)
                            {
                                int start = base.indexOf(searchFor);
                                while (start != -1)
                                {
                                    // below lines are to check if the text
                                    // included in promptfunction is getting
                                    // replaced. If yes, check for next ""
                                    try
                                    {
                                        // A quote directly followed by begin-prompt opens prompt
                                        // text, so the scan jumps to the next quote after those 12
                                        // characters, and a quote preceded by end-prompt is
                                        // skipped too. Near either end of the string the substring
                                        // calls throw; the catch ignores this and the scan
                                        // continues from start as it stands.
                                        if (base.substring(start + len, (start + len + 12)).equals("begin-prompt"))
                                        {
                                            start = base.indexOf(searchFor, start + len + 12);
                                        }

                                        if (base.substring(start - 10, start).equals("end-prompt"))
                                        {
                                            start = base.indexOf(searchFor, start + len);
                                        }

                                    }
                                    catch (Exception aa)
                                    {

                                    }
                                    // With no closing quote the rest of the string holds no
                                    // complete quoted name, so the scan stops and base is written
                                    // back as it stands.
                                    int end = base.indexOf("\"", start + len);
                                    if (end == -1)
                                    {
                                        break;
                                    }

                                    try
                                    {
                                        // "&amp;" is turned back into "&" for the lookup only. The
                                        // replace below still matches the text exactly as it
                                        // stands in base.
                                        String tempo = base.substring(start + len, end).replace("&amp;", "&");
                                        // When tempo is not a list_acc key, get returns null and
                                        // length() throws NullPointerException; the catch below
                                        // then tries the generated ID instead.
                                        int len1 = list_acc.get(tempo).length();
                                        // String.replace swaps every occurrence of the quoted text
                                        // in base, not only the one at start, so repeated names
                                        // are all converted in one step.
                                        base = base.replace(base.substring(start + len - 1, end + 1), "\"" + list_acc.get(tempo) + "\"");
                                        // The scan resumes just past the new closing quote.
                                        // Example: base "North" + "South" with North mapped to
                                        // ID_N gives start 0 and end 6. base becomes "ID_N" +
                                        // "South", and the search restarts at 0 + 4 + 2 = 6,
                                        // finding the quote before South at 9.
                                        start = base.indexOf(searchFor, start + len1 + 2);
                                    }
                                    catch (Exception ee)
                                    {
                                        // Fallback for names missing from list_acc, with &amp;
                                        // turned back into & as in the lookup above; the ID is
                                        // used only if list_acc already holds it as a value.
                                        String MemAlias = "ID_MBRNAME_" + rep(base.substring(start + len, end).replace("&amp;", "&")).toUpperCase();
                                        if (MemAlias.length() > 100)
                                            MemAlias = MemAlias.substring(0, 100);
                                        if (list_acc.containsValue(MemAlias))
                                        {
                                            int len1 = MemAlias.length();
                                            base = base.replace(base.substring(start + len - 1, end + 1), "\"" + MemAlias + "\"");
                                            start = base.indexOf(searchFor, start + len1 + 2);
                                        }
                                        else
                                        {
                                            end = base.indexOf("\"", start + len);
                                            // Unknown name: the scan moves to the first quote
                                            // after the closing one, so the closing quote is never
                                            // taken as an opening quote. Example: in "Foo" x "Bar"
                                            // with Foo unknown, end is 4 and start becomes 8, the
                                            // quote before Bar.
                                            start = base.indexOf(searchFor, end + 1);
                                        }

                                    }
                                }
                            }
                            // In a YES pass VALUE is written back even when nothing changed.
                            fstElmnt.setAttribute("VALUE", base);
                        }
                    }
                }
            }
            catch (Exception ee)
            {
            }
            try
            {
                // extraction of METADATAEXPRESSION elements
                nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("YES"))
                        {

                            // A second scan over the same VALUE attributes, this time for
                            // <STRING>...</STRING> pairs. It reads the VALUE already rewritten by
                            // the quote scan above. Found texts become their list_acc ID or an
                            // existing ID_MBRNAME_ ID, so <STRING>North</STRING> becomes
                            // <STRING>ID_N</STRING>.
                            String searchFor = "<STRING>";
                            String base = fstElmnt.getAttribute("VALUE");
                            int len = searchFor.length();

                            if (len > 0)
                            {
                                int start = base.indexOf(searchFor);
                                while (start != -1)
                                {

                                    // A <STRING> without a closing tag ends the scan for this
                                    // attribute.
                                    int end = base.indexOf("</STRING>", start + len);
                                    if (end == -1)
                                    {

                                        break;
                                    }

                                    try
                                    {
                                        // The length() call throws NullPointerException for an
                                        // unknown text, which moves control to the fallback in the
                                        // catch.
                                        int len1 = list_acc.get(base.substring(start + len, end).replace("&amp;", "&")).length();

                                        // strings inside a MULTIVALUE section
                                        // are left as they are.
                                        if (!base.substring(start).contains("/MULTIVALUE") || (!base.substring(0, start).contains("MULTIVALUE")))
                                        {
                                            base = base.replace("<STRING>" + base.substring(start + len, end) + "</STRING>", "<STRING>" + list_acc.get(base.substring(start + len, end).replace("&amp;", "&"))
                                                    + "</STRING>");
                                        }
                                        // The next search begins right after this <STRING> tag and
                                        // finds the following pair.
                                        start = base.indexOf(searchFor, start + len);
                                    }
                                    catch (Exception ee)
                                    {

                                        String MemAlias = "ID_MBRNAME_" + rep(base.substring(start + len, end).replace("&amp;", "&")).toUpperCase();
                                        if (MemAlias.length() > 100)
                                            MemAlias = MemAlias.substring(0, 100);
                                        if (list_acc.containsValue(MemAlias))
                                        {
                                            int len1 = MemAlias.length();
                                            if (!base.substring(start).contains("/MULTIVALUE") || (!base.substring(0, start).contains("MULTIVALUE")))
                                            {
                                                base = base.replace("<STRING>" + base.substring(start + len, end) + "</STRING>", "<STRING>" + MemAlias + "</STRING>");
                                            }
                                            start = base.indexOf(searchFor, start + len);
                                        }
                                        else
                                        {

                                            end = base.indexOf("</STRING>", start + len);

                                            // Unknown text with no existing generated ID: the
                                            // search continues from the closing tag, so this pair
                                            // is left unchanged.
                                            start = base.indexOf(searchFor, end);
                                        }

                                    }
                                }
                            }
                            fstElmnt.setAttribute("VALUE", base);
                        }
                    }
                }
            }
            catch (Exception ee)
            {
            }

            try
            {

                // extraction of DERIVEDEXPRESSION elements
                nodeLst = doc.getElementsByTagName("DERIVEDEXPRESSION");
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        // DERIVEDEXPRESSION headings take ID_REP_CUSTHEAD_ IDs. They are collected
                        // into extra in a NO pass and swapped in a YES pass, with list_acc as the
                        // source in both.
                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("HEADING")))
                        {

                            String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (!list_acc.containsValue(MemName))
                            {
                                extra.put(fstElmnt.getAttribute("HEADING"), MemName);
                            }
                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstElmnt.getAttribute("HEADING")) != null)
                            {
                                fstElmnt.setAttribute("HEADING", list_acc.get(fstElmnt.getAttribute("HEADING")));
                            }
                            else
                            {

                                String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt.setAttribute("HEADING", MemName);
                                }
                            }

                        }
                    }
                }
            }
            catch (Exception ee)
            {
            }
            try
            {

                // extraction of METADATAEXPRESSION elements
                nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        // METADATAEXPRESSION headings share the ID_REP_CUSTHEAD_ prefix with
                        // derived headings, so a heading text used in both places maps to one ID.
                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("HEADING")))
                        {

                            String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (!list_acc.containsValue(MemName))
                            {
                                extra.put(fstElmnt.getAttribute("HEADING"), MemName);
                            }
                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstElmnt.getAttribute("HEADING")) != null)
                            {
                                fstElmnt.setAttribute("HEADING", list_acc.get(fstElmnt.getAttribute("HEADING")));
                            }
                            else
                            {

                                String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt.setAttribute("HEADING", MemName);
                                }
                            }

                        }
                    }
                }
            }
            catch (Exception ee)
            {
            }

            // Report output goes to src_text with an SC_Report_ or MC_Report_ prefix:
            // "Payroll.des" becomes "MC_Report_Payroll.src" when Currency is MC.
            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if ((Currency == "SC"))
                {
                    src_file = src_text + "SC_Report_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = src_text + "MC_Report_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);

            }

        }
        catch (Exception e)
        {
            // A failure outside the inner try blocks, such as a parse error, is printed and ends
            // this file without output; the filebase entry added at the start stays in doc1.
            e.printStackTrace();
        }
    }

    /**
     * Handles only the file named Text Values.xml and ignores any other file in that folder. Each
     * text element's value attribute gets an ID_RD_ ID through list_acc: collected in a NO pass,
     * swapped in a YES pass.
     */
    public void RelData(File f, String repl)
    {
        if (f.getName().equals("Text Values.xml"))
        {

            try
            {
                if (repl.toUpperCase().equals("NO"))
                {

                    count9++;

                }

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(f);
                doc.getDocumentElement().normalize();
                NodeList nodeLst = doc.getElementsByTagName("text");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;
                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("value")))
                        {

                            // Example: value "On Leave" gives "ID_RD_ON_LEAVE"; it goes into extra
                            // only when list_acc does not already hold it as a value.
                            String MemName = "ID_RD_" + rep(fstElmnt.getAttribute("value")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (!list_acc.containsValue(MemName))
                            {
                                extra.put(fstElmnt.getAttribute("value"), MemName);
                            }

                        }

                        if (repl.toUpperCase().equals("YES"))
                        {

                            if (list_acc.get(fstElmnt.getAttribute("value")) != null)
                            {
                                fstElmnt.setAttribute("value", list_acc.get(fstElmnt.getAttribute("value")));
                            }
                            else
                            {

                                String MemName = "ID_RD_" + rep(fstElmnt.getAttribute("value")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt.setAttribute("value", MemName);
                                }
                            }

                        }
                    }
                }

                if (repl.toUpperCase().equals("YES"))
                {
                    String src_file;
                    if (Currency == "SC")
                    {
                        // Both Currency branches build the same IT_ name, so "Text Values.xml"
                        // becomes "IT_Text Values.src" in src_text either way.
                        src_file = src_text + "IT_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    else
                    {
                        src_file = src_text + "IT_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    TransformerFactory tranFactory = TransformerFactory.newInstance();
                    Transformer aTransformer = tranFactory.newTransformer();
                    Source src = new DOMSource(doc);
                    Result dest = new StreamResult(src_file);
                    aTransformer.transform(src, dest);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles two fixed file names in the Configuration folder and ignores the rest: User
     * Variables.xml gets ID_UVAR_ names in both passes, and Data Load Settings.xml is rewritten
     * only in a YES pass.
     */
    public void Config(File f, String repl)
    {
        if (f.getName().equals("User Variables.xml"))
        {

            try
            {
                if (repl.toUpperCase().equals("NO"))
                {

                    count8++;

                }

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(f);
                doc.getDocumentElement().normalize();

                if (repl.toUpperCase().equals("YES"))
                {
                    // The YES pass removes the xmlns:xsi attribute from the root before writing; a
                    // NO pass writes nothing, so the document is left as parsed.
                    doc.getDocumentElement().removeAttribute("xmlns:xsi");
                }
                NodeList nodeLst = doc.getElementsByTagName("UserVariable");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("Name")))
                        {

                            // User variable names use the ID_UVAR_ prefix. ComFrm uses the same
                            // prefix when it resolves member names that start with &, so both
                            // files agree on one ID per variable.
                            String MemName = "ID_UVAR_" + rep(fstElmnt.getAttribute("Name")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (!list_acc.containsValue(MemName))
                            {
                                extra.put(fstElmnt.getAttribute("Name"), MemName);
                            }

                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstElmnt.getAttribute("Name")) != null)
                            {
                                fstElmnt.setAttribute("Name", list_acc.get(fstElmnt.getAttribute("Name")));
                            }
                            else
                            {

                                String MemName = "ID_UVAR_" + rep(fstElmnt.getAttribute("Name")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt.setAttribute("Name", MemName);
                                }
                            }

                        }
                    }
                }

                if (repl.toUpperCase().equals("YES"))
                {
                    String src_file;
                    if (Currency == "SC")
                    {
                        // Output is SC_UV_ or MC_UV_ plus the name without .xml, for example
                        // "MC_UV_User Variables.src".
                        src_file = src_text + "SC_UV_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    else
                    {
                        src_file = src_text + "MC_UV_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    TransformerFactory tranFactory = TransformerFactory.newInstance();
                    Transformer aTransformer = tranFactory.newTransformer();
                    Source src = new DOMSource(doc);
                    Result dest = new StreamResult(src_file);
                    aTransformer.transform(src, dest);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (f.getName().equals("Data Load Settings.xml"))
        {
            try
            {
                // Data Load Settings is parsed only in a YES pass; a NO pass does nothing for it,
                // not even counting.
                if (repl.toUpperCase().equals("YES"))
                {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(f);
                    doc.getDocumentElement().normalize();
                    // Each driverMembers element holds a comma-separated member list in its text.
                    // Every child node's value is split, so a child whose value is null, such as a
                    // nested element, throws and aborts the whole file without output.
                    NodeList nodeLst = doc.getElementsByTagName("driverMembers");
                    for (int s = 0; s < nodeLst.getLength(); s++)
                    {
                        Node fstNode = nodeLst.item(s);
                        if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element fstElmnt = (Element) fstNode;
                            NodeList fstNm = fstElmnt.getChildNodes();
                            for (int as = 0; as < fstNm.getLength(); as++)
                            {
                                String cData = fstNm.item(as).getNodeValue();
                                // split drops trailing empty fields, so "A,B,," gives two items
                                // and is written back as "A,B". Spaces around items are kept and
                                // take part in the lookup.
                                String[] idArray = cData.split(",");
                                String idValue = "";
                                String subArray = "";
                                for (int i = 0; i < idArray.length; i++)
                                {
                                    subArray = "";
                                    // An item containing cendants( wraps a name in parentheses:
                                    // only the text between its first ( and first ) is converted,
                                    // and the text around it is kept.
                                    if (idArray[i].contains("cendants("))
                                    {
                                        int index1 = idArray[i].indexOf("(");
                                        int index2 = idArray[i].indexOf(")");
                                        // Example: "Descendants(Bonus)" gives subArray "Bonus". An
                                        // item whose first ) comes before its first ( makes
                                        // substring throw, aborting the file.
                                        subArray = idArray[i].substring((index1 + 1), index2);
                                    }
                                    // Inner name not in list_acc: the generated ID is tried, and
                                    // replaceFirst swaps only the first occurrence of the name
                                    // inside the item.
                                    if (subArray != "" && list_acc.get(subArray) == null)
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(subArray).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            // subArray and the ID are quoted, so replaceFirst
                                            // treats both as literal text.
                                            idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
                                        }
                                        else
                                        {
                                            idValue += idArray[i];
                                        }
                                    }
                                    else if (subArray != "" && list_acc.get(subArray) != null)
                                    {
                                        // Known inner name: only its first occurrence inside the
                                        // item is swapped, so "Descendants(Bonus)" becomes
                                        // "Descendants(ID_B)" when Bonus maps to ID_B.
                                        idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(list_acc.get(subArray)));
                                    }
                                    else if (list_acc.get(idArray[i]) != null)
                                    {
                                        // A plain item is replaced as a whole by its ID, or by the
                                        // generated ID when that exists, and is otherwise kept.
                                        idValue += list_acc.get(idArray[i]);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(idArray[i]).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            idValue += MemName;
                                        }
                                        else
                                        {
                                            idValue += idArray[i];
                                        }

                                    }
                                    // Items are joined back with commas in their original order.
                                    // Example: "Salary,Descendants(Bonus)" with Salary mapped to
                                    // ID_S and Bonus to ID_B becomes "ID_S,Descendants(ID_B)".
                                    if (i < idArray.length - 1)
                                    {
                                        idValue += ",";
                                    }
                                }
                                fstNm.item(as).setNodeValue(idValue);
                            }
                        }
                    }
                    // lineItemMember elements carry a parent member in dataLoadDimParent and a
                    // driver list in their first driverDimensionUniqueIdentifiers descendant; both
                    // are converted with the same rules as above.
                    NodeList nodeLst1 = doc.getElementsByTagName("lineItemMember");

                    for (int s = 0; s < nodeLst1.getLength(); s++)
                    {
                        Node fstNode1 = nodeLst1.item(s);
                        if (fstNode1.getNodeType() == Node.ELEMENT_NODE)
                        {

                            Element fstElmnt1 = (Element) fstNode1;
                            // The parent member is swapped as a whole, like a plain item in the
                            // driver list.
                            if (list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent")) != null)
                            {
                                fstElmnt1.setAttribute("dataLoadDimParent", list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent")));
                            }
                            else
                            {

                                String MemName = "ID_MBRNAME_" + rep(fstElmnt1.getAttribute("dataLoadDimParent")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt1.setAttribute("dataLoadDimParent", MemName);
                                }

                            }
                            // getElementsByTagName searches all descendants, and item(0) is the
                            // first match. A lineItemMember with none makes the cast null and the
                            // next line throw, ending the file without output.
                            NodeList fstNum1 = fstElmnt1.getElementsByTagName("driverDimensionUniqueIdentifiers");
                            Element fstNumEle1 = (Element) fstNum1.item(0);
                            NodeList fstNm1 = fstNumEle1.getChildNodes();
                            for (int as = 0; as < fstNm1.getLength(); as++)
                            {
                                String cData = fstNm1.item(as).getNodeValue();
                                String[] idArray = cData.split(",");
                                String idValue = "";
                                String subArray = "";
                                for (int i = 0; i < idArray.length; i++)
                                {
                                    subArray = "";
                                    if (idArray[i].contains("cendants("))
                                    {
                                        int index1 = idArray[i].indexOf("(");
                                        int index2 = idArray[i].indexOf(")");
                                        subArray = idArray[i].substring((index1 + 1), index2);
                                    }
                                    if (subArray != "" && list_acc.get(subArray) == null)
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(subArray).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
                                        }
                                        else
                                        {
                                            idValue += idArray[i];
                                        }
                                    }
                                    else if (subArray != "" && list_acc.get(subArray) != null)
                                    {
                                        idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(list_acc.get(subArray)));
                                    }
                                    else if (list_acc.get(idArray[i]) != null)
                                    {
                                        idValue += list_acc.get(idArray[i]);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(idArray[i]).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            idValue += MemName;
                                        }
                                        else
                                        {
                                            idValue += idArray[i];
                                        }
                                    }

                                    if (i < idArray.length - 1)
                                    {
                                        idValue += ",";
                                    }
                                }
                                fstNm1.item(as).setNodeValue(idValue);
                            }
                        }
                    }
                    String src_file;
                    if (Currency == "SC")
                    {
                        // Output is SC_DL_ or MC_DL_ plus the name without .xml, written to
                        // src_text.
                        src_file = src_text + "SC_DL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    else
                    {
                        src_file = src_text + "MC_DL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                    }
                    TransformerFactory tranFactory = TransformerFactory.newInstance();
                    Transformer aTransformer = tranFactory.newTransformer();
                    Source src = new DOMSource(doc);
                    Result dest = new StreamResult(src_file);
                    aTransformer.transform(src, dest);
                }

            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an ID_VARNAME_ line to the base message stream ps for each variable element, and an
     * ID_VARTYPE_ line based on its type attribute. The XML itself is not rewritten or saved.
     */
    public void CMRuleSet(File f)
    {

        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();
            NodeList nodeLst = doc.getElementsByTagName("variable");
            for (int s = 0; s < nodeLst.getLength(); s++)
            {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {

                    Element fstElmnt = (Element) fstNode;

                    String VarName = "ID_VARNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                    if (VarName.length() > 100)
                        VarName = VarName.substring(0, 100);
                    // Example: name "Rate Year" prints ID_VARNAME_RATE_YEAR = "Rate Year"; to ps.
                    // The value is printed as read, and quotes inside it are not escaped.
                    ps.println(VarName + " = \"" + fstElmnt.getAttribute("name") + "\";");

                    if (fstElmnt.getAttribute("type") != "")
                    {
                        String VarType = "ID_VARTYPE_" + rep(fstElmnt.getAttribute("type")).toUpperCase();
                        if (VarType.length() > 100)
                            VarType = VarType.substring(0, 100);
                        ps.println(VarType + " = \"" + fstElmnt.getAttribute("type") + "\";");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts one dimension file. Member names, non-empty comments and Default-table aliases get
     * ID_MBRNAME_, ID_MBRDES_ and ID_MBRALIAS_ IDs. A YES pass also swaps quoted names in member
     * formulas and writes the .src output. Currency.xml is skipped entirely.
     */
    public void ComDim(File f, String repl)
    {
        NodeList ndlist;
        Node nd;
        Element filelem;
        Element artiele;
        try
        {
            if (!(f.getName().equals("Currency.xml")))
            {
                // Files whose names start with IT_ are converted but neither listed in doc1 nor
                // counted.
                if (!(f.getName().startsWith("IT_")))
                {

                    count3++;

                    ndlist = doc1.getElementsByTagName("artifact");
                    // Item 1 is the dimension artifact.
                    nd = ndlist.item(1);
                    artiele = (Element) nd;

                    filelem = doc1.createElement("filebase");
                    // Account.xml is appended and every other file is inserted before the current
                    // last child, which keeps Account last once it is listed. Processing X, Y,
                    // Account, Z gives Y, X, Z, Account; for the first file the last child is null
                    // and insertBefore appends.
                    if (f.getName().equals("Account.xml"))
                    {
                        artiele.appendChild(filelem);
                    }
                    else
                    {
                        artiele.insertBefore(filelem, artiele.getLastChild());
                    }

                    filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
                }

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(f);
                doc.getDocumentElement().normalize();
                // Member elements at any depth are visited in document order, so nested members
                // are reached through this same list.
                NodeList nodeLst = doc.getElementsByTagName("Member");
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        // NO pass: an unlisted member name is recorded in extra under its
                        // ID_MBRNAME_ key, the same ID the YES pass looks for as its fallback.
                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("name")))
                        {

                            String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (!list_acc.containsValue(MemName))
                            {
                                extra.put(fstElmnt.getAttribute("name"), MemName);
                            }

                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstElmnt.getAttribute("name")) != null)
                            {
                                fstElmnt.setAttribute("name", list_acc.get(fstElmnt.getAttribute("name")));
                            }
                            else
                            {

                                String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                                if (MemName.length() > 100)
                                    MemName = MemName.substring(0, 100);
                                if (list_acc.containsValue(MemName))
                                {
                                    fstElmnt.setAttribute("name", MemName);
                                }
                            }

                        }

                        // A member without a comment attribute reads as an empty string and is
                        // skipped, so no ID_MBRDES_ ID is made for an empty comment.
                        if (!(fstElmnt.getAttribute("comment").equals("")))
                        {

                            if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("comment")))
                            {
                                String MemDesc = "ID_MBRDES_" + rep(fstElmnt.getAttribute("comment")).toUpperCase();
                                if (MemDesc.length() > 100)
                                    MemDesc = MemDesc.substring(0, 100);
                                if (!list_acc.containsValue(MemDesc))
                                {
                                    extra.put(fstElmnt.getAttribute("comment"), MemDesc);
                                }

                            }

                            if (repl.toUpperCase().equals("YES"))
                            {
                                if (list_acc.get(fstElmnt.getAttribute("comment")) != null)
                                {
                                    fstElmnt.setAttribute("comment", list_acc.get(fstElmnt.getAttribute("comment")));
                                }
                                else
                                {

                                    String MemDesc = "ID_MBRDES_" + rep(fstElmnt.getAttribute("comment")).toUpperCase();
                                    if (MemDesc.length() > 100)
                                        MemDesc = MemDesc.substring(0, 100);
                                    if (list_acc.containsValue(MemDesc))
                                    {
                                        fstElmnt.setAttribute("comment", MemDesc);
                                    }
                                }
                            }
                        }

                        // An Alias with no text child throws NullPointerException on item(0); the
                        // catch ends the alias loop for this member only, and the next member
                        // carries on.
                        try
                        {
                            NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("Alias");
                            for (int Z = 0; Z < fstNmElmntLst.getLength(); Z++)
                            {
                                Element fstNmElmnt;
                                fstNmElmnt = (Element) fstNmElmntLst.item(Z);

                                // Only aliases in the Default table are converted; aliases in
                                // other tables keep their text.
                                if (fstNmElmnt.getAttribute("table").equals("Default"))
                                {

                                    NodeList fstNm = fstNmElmnt.getChildNodes();
                                    if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstNm.item(0).getNodeValue()))
                                    {

                                        String MemAlias = "ID_MBRALIAS_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                        if (MemAlias.length() > 100)
                                            MemAlias = MemAlias.substring(0, 100);
                                        if (!list_acc.containsValue(MemAlias))
                                        {
                                            extra.put(fstNm.item(0).getNodeValue(), MemAlias);
                                        }
                                    }

                                    if (repl.toUpperCase().equals("YES"))
                                    {

                                        if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                                        {
                                            fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                                        }
                                        else
                                        {
                                            String MemAlias = "ID_MBRALIAS_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                            if (MemAlias.length() > 100)
                                                MemAlias = MemAlias.substring(0, 100);
                                            if (list_acc.containsValue(MemAlias))
                                            {
                                                fstNm.item(0).setNodeValue(MemAlias);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (NullPointerException ee)
                        {
                        }
                    }
                }
                try
                {
                    // Same quoted-name scan as in Report, without the prompt checks or the &amp;
                    // handling. A missing entry throws on length(), and the catch tries the
                    // generated ID.
                    nodeLst = doc.getElementsByTagName("MemberFormulaForAllCubes");
                    for (int s = 0; s < nodeLst.getLength(); s++)
                    {

                        Node fstNode = nodeLst.item(s);

                        if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                        {

                            Element fstElmnt = (Element) fstNode;
                            NodeList fstNm = fstElmnt.getChildNodes();

                            if (repl.toUpperCase().equals("YES"))
                            {

                                String searchFor = "\"";
                                // The formula is the first child's text, so a
                                // MemberFormulaForAllCubes with no text throws, and the
                                // surrounding catch ends the formula section for the remaining
                                // elements.
                                String base = fstNm.item(0).getNodeValue();
                                int len = searchFor.length();

                                if (len > 0)
                                {
                                    int start = base.indexOf(searchFor);
                                    while (start != -1)
                                    {
                                        int end = base.indexOf("\"", start + len);
                                        if (end == -1)
                                        {
                                            break;
                                        }

                                        try
                                        {
                                            int len1 = list_acc.get(base.substring(start + len, end)).length();
                                            base = base.replace(base.substring(start + len - 1, end + 1), "\"" + list_acc.get(base.substring(start + len, end)) + "\"");
                                            start = base.indexOf(searchFor, start + len1 + 2);
                                        }
                                        catch (Exception ee)
                                        {
                                            String MemAlias = "ID_MBRNAME_" + rep(base.substring(start + len, end)).toUpperCase();
                                            if (MemAlias.length() > 100)
                                                MemAlias = MemAlias.substring(0, 100);
                                            if (list_acc.containsValue(MemAlias))
                                            {
                                                int len1 = MemAlias.length();
                                                base = base.replace(base.substring(start + len - 1, end + 1), "\"" + MemAlias + "\"");
                                                start = base.indexOf(searchFor, start + len1 + 2);
                                            }
                                            else
                                            {
                                                end = base.indexOf("\"", start + len);
                                                start = base.indexOf(searchFor, end + 1);
                                            }
                                        }
                                    }
                                }
                                // The rewritten formula replaces the first text node's value; any
                                // other child nodes are left untouched.
                                fstNm.item(0).setNodeValue(base);
                            }
                        }
                    }
                }
                catch (Exception ee)
                {
                }
                if (repl.toUpperCase().equals("YES"))
                {
                    // IT_ files drop their first three characters and take the IT_DIM_ prefix:
                    // with Currency MC, "IT_Entity.xml" becomes "MC_IT_DIM_Entity.src" and
                    // "Entity.xml" becomes "MC_DIM_Entity.src".
                    String prefix = "DIM_";
                    int index = 0;
                    if (f.getName().startsWith("IT_"))
                    {
                        index = 3;
                        prefix = "IT_DIM_";
                    }
                    String src_file;
                    if (Currency == "SC")
                    {
                        src_file = src_text + "SC_" + prefix + f.getName().substring(index, f.getName().length() - 4) + ".src";
                    }
                    else
                    {
                        src_file = src_text + "MC_" + prefix + f.getName().substring(index, f.getName().length() - 4) + ".src";
                    }
                    TransformerFactory tranFactory = TransformerFactory.newInstance();
                    Transformer aTransformer = tranFactory.newTransformer();
                    Source src = new DOMSource(doc);
                    Result dest = new StreamResult(src_file);
                    aTransformer.transform(src, dest);

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts one form file from either Composite Forms or Data Forms: the form's message, name,
     * folder path, members, instructions, blocks, POV user variables, comparison values, member
     * selections and formula labels. Single-currency forms are first converted into TEMP_DIR. File
     * names with %28 and %29 are processed through a renamed copy that is deleted at the end.
     */
    public void ComFrm(File f, String repl)
    {
        NodeList ndlist;
        Node nd;
        Element filelem;
        Element artiele;
        try
        {
            // For SC the parent folder is passed to convertFormDefFiles with TEMP_DIR on every
            // form handled, and the file of the same name under TEMP_DIR is read instead. main
            // creates TEMP_DIR and deletes it after the run.
            if (Currency.equals("SC"))// single currency forms are first converted into TEMP_DIR
            {
                TestXMLFormParser formDefConverter = new TestXMLFormParser();
                formDefConverter.convertFormDefFiles(f.getParentFile(), "TEMP_DIR");
                f = new File("TEMP_DIR\\" + f.getName());
            }
            String old_Name = "";
            // %28 and %29 in the file name stand for ( and )
            if (f.getName().contains("%28") && f.getName().contains("%29"))
            {
                old_Name = f.getName();
                // replaceFirst changes only the first %28 and the first %29 in the path, so "Plan
                // %28Q1%29.xml" becomes "Plan (Q1).xml". The copy sits next to the file it came
                // from, and its new name is used for doc1 and the output file.
                File f_new = new File(f.getPath().replaceFirst("%28", "(").replaceFirst("%29", ")"));
                copyXML(f, f_new);
                f = f_new;
            }

            count4++;

            ndlist = doc1.getElementsByTagName("artifact");
            // Item 2 is the form artifact.
            nd = ndlist.item(2);
            artiele = (Element) nd;

            filelem = doc1.createElement("filebase");
            // Composite forms (ref 3) are appended and data forms are inserted before the first
            // child, so data forms appear in reverse processing order ahead of every composite
            // form.
            if (ref == 3)
                artiele.appendChild(filelem);
            else
                artiele.insertBefore(filelem, artiele.getFirstChild());
            filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();

            if (repl.toUpperCase().equals("YES"))
            {
                doc.getDocumentElement().removeAttribute("xmlns:xsi");
            }
            // form elements at any depth are handled one at a time; for each, the first message,
            // the name, the members and the dir path are processed before moving on.
            NodeList nodeLst = doc.getElementsByTagName("form");

            // extraction of form elements
            for (int s = 0; s < nodeLst.getLength(); s++)
            {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {

                    Element fstElmnt = (Element) fstNode;
                    // part extraction of message elements
                    try
                    {
                        // Only the first message under the form is read. For a form without one,
                        // fstNmElmnt1 is null and the catch skips the message step for that form.
                        NodeList fstNmElmntLst1 = fstElmnt.getElementsByTagName("message");
                        Element fstNmElmnt1 = (Element) fstNmElmntLst1.item(0);
                        NodeList fstNm = fstNmElmnt1.getChildNodes();
                        // Messages use list_smart rather than list_acc and the ID_FORM_MSG_
                        // prefix. In a NO pass a new message goes into extra_base and is also
                        // printed to ps as a public String line.
                        if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstNm.item(0).getNodeValue()))
                        {
                            String MemAlias = "ID_FORM_MSG_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                            if (MemAlias.length() > 100)
                                MemAlias = MemAlias.substring(0, 100);
                            if (!list_smart.containsValue(MemAlias))
                            {
                                extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
                                // Example: message "Enter data" prints public String
                                // ID_FORM_MSG_ENTER_DATA = "Enter data"; with the text as read and
                                // its quotes unescaped.
                                ps.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue() + "\";");
                            }
                        }

                        if (repl.toUpperCase().equals("YES"))
                        {

                            if (list_smart.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue((list_smart.get(fstNm.item(0).getNodeValue())));
                            }
                            else
                            {
                                String MemAlias = "ID_FORM_MSG_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (MemAlias.length() > 100)
                                    MemAlias = MemAlias.substring(0, 100);
                                if (list_smart.containsValue(MemAlias))
                                {
                                    fstNm.item(0).setNodeValue(MemAlias);
                                }
                            }
                        }
                    }
                    catch (Exception ee)
                    {
                    }

                    // part for extraction of form element

                    if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("name")))
                    {
                        // Form names take the ID_FORMNAME_ prefix; CustMenu and TList use the same
                        // prefix for dataForm references, so a form and the menus and task lists
                        // naming it convert to the same ID.
                        String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                        if (VarName.length() > 100)
                            VarName = VarName.substring(0, 100);
                        if (!list_acc.containsValue(VarName))
                        {
                            extra.put(fstElmnt.getAttribute("name"), VarName);
                        }
                    }

                    if (repl.toUpperCase().equals("YES"))
                    {
                        try
                        {
                            NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("member");
                            for (int ss = 0; ss < fstNmElmntLst.getLength(); ss++)
                            {
                                Element fstNmElmnt;
                                fstNmElmnt = (Element) fstNmElmntLst.item(ss);

                                // A member name starting with & is looked up without the &. When
                                // no entry exists it falls back to the ID_UVAR_ prefix that Config
                                // gives user variable names, and the & is put back in front, so
                                // "&Scenario" becomes "&ID_UVAR_SCENARIO" when that ID exists.
                                if (fstNmElmnt.getAttribute("name").startsWith("&"))
                                {
                                    if (list_acc.get(fstNmElmnt.getAttribute("name").substring(1)) != null)
                                    {
                                        fstNmElmnt.setAttribute("name", ("&" + list_acc.get(fstNmElmnt.getAttribute("name").substring(1))));
                                    }
                                    else
                                    {
                                        String VarName = "ID_UVAR_" + rep(fstNmElmnt.getAttribute("name").substring(1)).toUpperCase();
                                        if (VarName.length() > 100)
                                            VarName = VarName.substring(0, 100);
                                        if (list_acc.containsValue(VarName))
                                        {
                                            fstNmElmnt.setAttribute("name", ("&" + VarName));
                                        }

                                    }
                                }
                                else if (list_acc.get(fstNmElmnt.getAttribute("name")) != null)
                                {
                                    fstNmElmnt.setAttribute("name", list_acc.get(fstNmElmnt.getAttribute("name")));
                                }
                                else
                                {
                                    // Other member names fall back to the ID_MBRNAME_ prefix that
                                    // ComDim uses for dimension members.
                                    String VarName = "ID_MBRNAME_" + rep(fstNmElmnt.getAttribute("name")).toUpperCase();
                                    if (VarName.length() > 100)
                                        VarName = VarName.substring(0, 100);
                                    if (list_acc.containsValue(VarName))
                                    {
                                        fstNmElmnt.setAttribute("name", VarName);
                                    }
                                }

                            }
                        }
                        catch (Exception e)
                        {
                            // A member failure is printed and ends the member loop, but the form
                            // name below is still converted.
                            e.printStackTrace();
                        }
                        if (list_acc.get(fstElmnt.getAttribute("name")) != null)
                        {
                            fstElmnt.setAttribute("name", list_acc.get(fstElmnt.getAttribute("name")));
                        }
                        else
                        {
                            String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                            if (VarName.length() > 100)
                                VarName = VarName.substring(0, 100);
                            if (list_acc.containsValue(VarName))
                            {
                                fstElmnt.setAttribute("name", VarName);
                            }
                        }
                    }

                    // part for extraction of folder string in properties.
                    if (repl.toUpperCase().equals("NO"))
                    {
                        // NO pass over the dir path, collecting folder names into extra_base with
                        // the ID_FFolder_ prefix; the first segment is never collected. For
                        // "/Library/Sales/Quarterly", Library is skipped at count_dir 1, Sales is
                        // collected at count_dir 2, the loop breaks at count 3, and the tail
                        // Quarterly is collected after it. "/Library" alone collects nothing.
                        String frm_dir = fstElmnt.getAttribute("dir");
                        int dir_st_index = frm_dir.indexOf("/");
                        int dir_end_index;
                        int count_dir = 0;

                        while (dir_st_index != -1)
                        {
                            count_dir++;
                            dir_end_index = frm_dir.indexOf("/", dir_st_index + 1);
                            if (dir_end_index == -1)
                            {
                                // No later slash: the remaining tail is left for the check after
                                // the loop.
                                break;
                            }

                            if (!list_smart.containsKey(frm_dir.substring(dir_st_index + 1, dir_end_index)))
                            {
                                if (count_dir >= 2)
                                {
                                    String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, dir_end_index)).toUpperCase();
                                    if (f_folder.length() > 100)
                                        f_folder = f_folder.substring(0, 100);
                                    if (!list_smart.containsValue(f_folder))
                                    {
                                        // A new folder name is both stored in extra_base and
                                        // printed to ps as a public String line.
                                        extra_base.put(frm_dir.substring(dir_st_index + 1, dir_end_index), f_folder);
                                        ps.println("public String " + f_folder + " = \"" + frm_dir.substring(dir_st_index + 1, dir_end_index) + "\";");
                                    }
                                }
                            }

                            dir_st_index = dir_end_index;

                        }
                        if (count_dir >= 2)
                        {
                            if (!list_smart.containsKey(frm_dir.substring(dir_st_index + 1, frm_dir.length())))
                            {
                                String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, frm_dir.length())).toUpperCase();
                                if (f_folder.length() > 100)
                                    f_folder = f_folder.substring(0, 100);
                                if (!list_smart.containsValue(f_folder))
                                {
                                    extra_base.put(frm_dir.substring(dir_st_index + 1, frm_dir.length()), f_folder);
                                    ps.println("public String " + f_folder + " = \"" + frm_dir.substring(dir_st_index + 1, frm_dir.length()) + "\";");
                                }
                            }
                        }
                    }

                    if (repl.toUpperCase().equals("YES"))
                    {

                        // YES pass over the same path. Each folder name after the first is swapped
                        // for its list_smart ID or an existing ID_FFolder_ ID, and the whole path
                        // is written back to dir after each change.
                        String frm_dir = fstElmnt.getAttribute("dir");
                        int dir_st_index = frm_dir.indexOf("/");
                        int dir_end_index;
                        int count_dir = 0;

                        while (dir_st_index != -1)
                        {
                            count_dir++;
                            dir_end_index = frm_dir.indexOf("/", dir_st_index + 1);

                            if (dir_end_index == -1)
                            {
                                break;
                            }
                            if (count_dir >= 2)
                            {
                                if (list_smart.get(frm_dir.substring(dir_st_index + 1, dir_end_index)) != null)
                                {

                                    // String.replace swaps every occurrence of the folder text in
                                    // the path, including matches inside other segments or in the
                                    // first one.
                                    frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, dir_end_index), (String) list_smart.get(frm_dir.substring(dir_st_index + 1, dir_end_index)));
                                    fstElmnt.setAttribute("dir", frm_dir);
                                }
                                else
                                {
                                    String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, dir_end_index)).toUpperCase();
                                    if (f_folder.length() > 100)
                                        f_folder = f_folder.substring(0, 100);
                                    if (list_smart.containsValue(f_folder))
                                    {
                                        frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, dir_end_index), f_folder);
                                        fstElmnt.setAttribute("dir", frm_dir);
                                    }
                                }
                            }
                            // The next slash is searched again in the changed path because a swap
                            // alters its length. Example: in "/Library/Sales/Quarterly", swapping
                            // Sales for ID_FFolder_SALES moves the slash from 14 to 25, so the
                            // tail then starts at 26.
                            dir_end_index = frm_dir.indexOf("/", dir_st_index + 1);
                            dir_st_index = dir_end_index;
                        }
                        if (count_dir >= 2)
                        {
                            // The tail after the last slash, Quarterly in the example, gets the
                            // same lookup when the path has at least two segments.
                            if (list_smart.get(frm_dir.substring(dir_st_index + 1, frm_dir.length())) != null)
                            {

                                frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, frm_dir.length()), (String) list_smart.get(frm_dir.substring(dir_st_index + 1, frm_dir.length())));
                                fstElmnt.setAttribute("dir", frm_dir);
                            }
                            else
                            {
                                String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, frm_dir.length())).toUpperCase();
                                if (f_folder.length() > 100)
                                    f_folder = f_folder.substring(0, 100);
                                if (list_smart.containsValue(f_folder))
                                {
                                    frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, frm_dir.length()), f_folder);
                                    fstElmnt.setAttribute("dir", frm_dir);
                                }
                            }
                        }
                    }
                }

            }

            // part for extraction of instruction elements

            try
            {
                // Each instruction is collected or converted with the ID_FORM_INSTR_ prefix. An
                // instruction without text is skipped.
                nodeLst = doc.getElementsByTagName("instruction");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE && fstNode.getFirstChild() != null)
                    {

                        Element fstElmnt = (Element) fstNode;

                        NodeList fstNm = fstElmnt.getChildNodes();

                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstNm.item(0).getNodeValue()))
                        {
                            String MemAlias = "ID_FORM_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                            if (MemAlias.length() > 100)
                                MemAlias = MemAlias.substring(0, 100);
                            if (!list_acc.containsValue(MemAlias))
                            {
                                extra.put(fstNm.item(0).getNodeValue(), MemAlias);
                            }
                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                            }
                            else
                            {
                                String VarName = "ID_FORM_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                {
                                    fstNm.item(0).setNodeValue(VarName);
                                }
                            }
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            // part for extraction of block elements

            try
            {
                // block names use the ID_FORMNAME_ prefix like form names, only in a YES pass;
                // nothing is collected for them in a NO pass.
                nodeLst = doc.getElementsByTagName("block");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstElmnt.getAttribute("name")) != null)
                            {
                                fstElmnt.setAttribute("name", list_acc.get(fstElmnt.getAttribute("name")));
                            }
                            else
                            {

                                String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                {
                                    fstElmnt.setAttribute("name", VarName);
                                }
                            }

                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            // part for extraction of pov elements
            try
            {
                nodeLst = doc.getElementsByTagName("pov");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if (repl.toUpperCase().equals("YES"))
                        {

                            // dynamicUVs is a comma-separated list of user variable names. Each is
                            // swapped for its list_acc ID or an existing ID_UVAR_ ID and the list
                            // is rejoined, so "UV1,UV2" with only UV1 mapped to ID_A becomes
                            // "ID_A,UV2".
                            String[] Arr = fstElmnt.getAttribute("dynamicUVs").split(",");

                            String idValue = "";
                            for (int i = 0; i < Arr.length; i++)
                            {
                                if (list_acc.get(Arr[i]) != null)
                                {
                                    idValue += list_acc.get(Arr[i]);
                                }
                                else
                                {
                                    String MemName = "ID_UVAR_" + rep(Arr[i]).toUpperCase();
                                    if (MemName.length() > 100)
                                        MemName = MemName.substring(0, 100);
                                    if (list_acc.containsValue(MemName))
                                    {
                                        idValue += MemName;
                                    }
                                    else
                                    {
                                        idValue += Arr[i];
                                    }
                                }

                                if (i < Arr.length - 1)
                                {
                                    idValue += ",";
                                }
                            }
                            // The rebuilt list replaces dynamicUVs even when no name changed.
                            fstElmnt.setAttribute("dynamicUVs", idValue);
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            try
            {
                // compareValue values may carry one of three quoting forms, handled below. Each
                // element has its own try, so a failure on one value does not stop the rest.
                nodeLst = doc.getElementsByTagName("compareValue");

                // got extraction of compareValue elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {
                    try
                    {

                        Node fstNode = nodeLst.item(s);

                        if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                        {

                            Element fstElmnt = (Element) fstNode;

                            if (repl.toUpperCase().equals("YES"))
                            {
                                // Example of the plain quote form: "North" loses its quote
                                // characters, becomes North, and with North mapped to ID_N is
                                // written back as "ID_N"; a bare North becomes ID_N.
                                String cval = fstElmnt.getAttribute("value");
                                // Three quoting forms are handled: a name wrapped in both a quote
                                // and &quot;, a name in plain quotes, and a bare name. The
                                // wrapping is removed for the lookup and put back around the ID.
                                if (cval.contains("\"&quot;") && cval.contains("&quot;\""))
                                {
                                    cval = cval.replace("\"&quot;", "");
                                    cval = cval.replace("&quot;\"", "");

                                    // A name with no entry goes on to the ID_MBRNAME_ fallback.
                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;
                                    if (ll > 0)
                                    {
                                        cval = "\"&quot;" + list_acc.get(cval) + "&quot;\"";
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = "\"&quot;" + MemName + "&quot;\"";
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }
                                }
                                else if (cval.contains("\""))
                                {
                                    // replaceAll removes every quote, including any inside the
                                    // name, and the rewrapped value has quotes only at its ends.
                                    cval = cval.replaceAll("\"", "");
                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;
                                    if (ll > 0)
                                    {
                                        cval = "\"" + list_acc.get(cval) + "\"";
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = "\"" + MemName + "\"";
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }
                                }
                                else
                                {
                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;
                                    if (ll > 0)
                                    {
                                        cval = list_acc.get(cval);
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = MemName;
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ee)
                    {

                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            try
            {
                // compareToValue uses the same three quoting forms and the same fallback as
                // compareValue above.
                nodeLst = doc.getElementsByTagName("compareToValue");

                // got extraction of compareToValue elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {
                    try
                    {

                        Node fstNode = nodeLst.item(s);

                        if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                        {

                            Element fstElmnt = (Element) fstNode;

                            if (repl.toUpperCase().equals("YES"))
                            {
                                String cval = fstElmnt.getAttribute("value");
                                if (cval.contains("\"&quot;") && cval.contains("&quot;\""))
                                {
                                    cval = cval.replace("\"&quot;", "");
                                    cval = cval.replace("&quot;\"", "");

                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;
                                    if (ll > 0)
                                    {
                                        cval = "\"&quot;" + list_acc.get(cval) + "&quot;\"";
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = "\"&quot;" + MemName + "&quot;\"";
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }
                                }
                                else if (cval.contains("\""))
                                {
                                    cval = cval.replaceAll("\"", "");

                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;
                                    if (ll > 0)
                                    {
                                        cval = "\"" + list_acc.get(cval) + "\"";
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {
                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = "\"" + MemName + "\"";
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }
                                }
                                else
                                {

                                    int ll = list_acc.get(cval) != null ? list_acc.get(cval).length() : 0;

                                    if (ll > 0)
                                    {
                                        cval = list_acc.get(cval);
                                        fstElmnt.setAttribute("value", cval);
                                    }
                                    else
                                    {

                                        String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
                                        if (MemName.length() > 100)
                                            MemName = MemName.substring(0, 100);
                                        if (list_acc.containsValue(MemName))
                                        {
                                            cval = MemName;
                                            fstElmnt.setAttribute("value", cval);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    catch (Exception ee)
                    {

                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            try
            {
                nodeLst = doc.getElementsByTagName("memberSelectionItem");

                // got extraction of memberSelectionItem elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        // The else branch runs whenever this test fails, including in a NO pass,
                        // so an existing ID_MBRNAME_ ID replaces memberName in either pass; only
                        // the direct list_acc swap needs YES.
                        if ((repl.toUpperCase().equals("YES")) && list_acc.get(fstElmnt.getAttribute("memberName")) != null)
                        {
                            fstElmnt.setAttribute("memberName", list_acc.get(fstElmnt.getAttribute("memberName")));
                        }
                        else
                        {
                            String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("memberName")).toUpperCase();
                            if (MemName.length() > 100)
                                MemName = MemName.substring(0, 100);
                            if (list_acc.containsValue(MemName))
                            {
                                fstElmnt.setAttribute("memberName", MemName);
                            }
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }
            try
            {
                // Formula labels are treated as member names with the ID_MBRNAME_ fallback, only
                // in a YES pass.
                nodeLst = doc.getElementsByTagName("formula");

                // got extraction of formula elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        if ((repl.toUpperCase().equals("YES")))
                        {

                            if (list_acc.get(fstElmnt.getAttribute("label")) != null)
                            {
                                fstElmnt.setAttribute("label", list_acc.get(fstElmnt.getAttribute("label")));
                            }
                            else
                            {
                                String VarName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                {
                                    fstElmnt.setAttribute("label", VarName);
                                }
                            }

                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if ((Currency == "SC"))
                {
                    // Output uses the name after any %28/%29 rename: "Plan (Q1).xml" becomes
                    // "MC_Form_Plan (Q1).src" for MC.
                    src_file = src_text + "SC_Form_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = src_text + "MC_Form_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);

            }

            
            // old_Name is set only when a renamed copy was made, so only that copy is removed; the
            // file it was copied from stays, and a TEMP_DIR copy is left for main to delete.
            if(!old_Name.equals(""))// remove the renamed copy
            {
            	f.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts one custom menu file. Menu item labels, window titles and OK and Cancel button
     * labels go through list_smart, dataForm references go through list_acc, and a YES pass writes
     * SC_Menu_ or MC_Menu_ output.
     */
    public void CustMenu(File f, String repl)
    {
        NodeList ndlist;
        Node nd;
        Element filelem;
        Element artiele;
        try
        {
            count5++;

            ndlist = doc1.getElementsByTagName("artifact");
            // Item 3 is the menu artifact; files are appended in processing order.
            nd = ndlist.item(3);
            artiele = (Element) nd;
            filelem = doc1.createElement("filebase");
            artiele.appendChild(filelem);

            filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();
            if (repl.toUpperCase().equals("YES"))
            {
                doc.getDocumentElement().removeAttribute("xmlns:xsi");
            }

            NodeList nodeLst = doc.getElementsByTagName("menuItem");

            // extraction of menuItem elements
            for (int s = 0; s < nodeLst.getLength(); s++)
            {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {

                    Element fstElmnt = (Element) fstNode;
                    // part extraction of menu item labels
                    try
                    {
                        // Empty labels and labels starting with LABEL_ are neither collected nor
                        // swapped.
                        if (!(fstElmnt.getAttribute("label").equals("")) && !(fstElmnt.getAttribute("label").startsWith("LABEL_")))
                        {

                            // Menu item labels take the ID_MITEMLABEL_ prefix; in a NO pass a new
                            // one goes into extra_base and is printed to ps.
                            if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstElmnt.getAttribute("label")))
                            {
                                String VarName = "ID_MITEMLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (!list_smart.containsValue(VarName))
                                {
                                    extra_base.put(fstElmnt.getAttribute("label"), VarName);
                                    ps.println("public String " + VarName + " = \"" + fstElmnt.getAttribute("label") + "\";");
                                }
                            }

                            if (repl.toUpperCase().equals("YES"))
                            {

                                if (list_smart.get(fstElmnt.getAttribute("label")) != null)
                                {
                                    fstElmnt.setAttribute("label", (list_smart.get(fstElmnt.getAttribute("label"))));
                                }
                                else
                                {
                                    String VarName = "ID_MITEMLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
                                    if (VarName.length() > 100)
                                        VarName = VarName.substring(0, 100);
                                    if (list_smart.containsValue(VarName))
                                    {
                                        fstElmnt.setAttribute("label", VarName);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ee)
                    {
                    }

                }
            }
            // windowTitle text uses the ID_WTITLE_ prefix. A title element without text throws on
            // item(0), and because the try sits inside the loop the catch skips only that element.
            nodeLst = doc.getElementsByTagName("windowTitle");

            for (int s = 0; s < nodeLst.getLength(); s++)
            {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt = (Element) fstNode;
                    try
                    {
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
                        {
                            if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstNm.item(0).getNodeValue()))
                            {

                                String MemAlias = "ID_WTITLE_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (MemAlias.length() > 100)
                                    MemAlias = MemAlias.substring(0, 100);
                                if (!list_smart.containsValue(MemAlias))
                                {
                                    ps.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue() + "\";");
                                    extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);

                                }
                            }

                            if (repl.toUpperCase().equals("YES"))
                            {
                                if (list_smart.get(fstNm.item(0).getNodeValue()) != null)
                                {
                                    fstNm.item(0).setNodeValue(list_smart.get(fstNm.item(0).getNodeValue()));
                                }
                                else
                                {
                                    String MemAlias = "ID_WTITLE_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                    if (MemAlias.length() > 100)
                                        MemAlias = MemAlias.substring(0, 100);
                                    if (list_smart.containsValue(MemAlias))
                                    {
                                        fstNm.item(0).setNodeValue(MemAlias);
                                    }
                                }
                            }
                        }
                    }
                    catch (NullPointerException ee)
                    {
                    }

                }
            }
            // okButtonLabel text uses the ID_OKBTNLAB_ prefix, with the same per-element try and
            // LABEL_ skip.
            nodeLst = doc.getElementsByTagName("okButtonLabel");

            for (int s = 0; s < nodeLst.getLength(); s++)
            {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt = (Element) fstNode;
                    try
                    {
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
                        {
                            if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstNm.item(0).getNodeValue()))
                            {
                                String MemAlias = "ID_OKBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (MemAlias.length() > 100)
                                    MemAlias = MemAlias.substring(0, 100);
                                if (!list_smart.containsValue(MemAlias))
                                {
                                    extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
                                    ps.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue() + "\";");

                                }
                            }

                            if (repl.toUpperCase().equals("YES"))
                            {
                                if (list_smart.get(fstNm.item(0).getNodeValue()) != null)
                                {
                                    fstNm.item(0).setNodeValue(list_smart.get(fstNm.item(0).getNodeValue()));
                                }
                                else
                                {
                                    String MemAlias = "ID_OKBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                    if (MemAlias.length() > 100)
                                        MemAlias = MemAlias.substring(0, 100);
                                    if (list_smart.containsValue(MemAlias))
                                    {
                                        fstNm.item(0).setNodeValue(MemAlias);
                                    }
                                }
                            }
                        }
                    }
                    catch (NullPointerException ee)
                    {
                    }

                }
            }

            // cancelButtonLabel text uses ID_CANBTNLAB_; the NO pass prints to ps before storing
            // in extra_base, the reverse of the OK label order, with the same result.
            nodeLst = doc.getElementsByTagName("cancelButtonLabel");

            for (int s = 0; s < nodeLst.getLength(); s++)
            {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt = (Element) fstNode;
                    try
                    {
                        NodeList fstNm = fstElmnt.getChildNodes();
                        if (!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
                        {
                            if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstNm.item(0).getNodeValue()))
                            {
                                String MemAlias = "ID_CANBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (MemAlias.length() > 100)
                                    MemAlias = MemAlias.substring(0, 100);
                                if (!list_smart.containsValue(MemAlias))
                                {
                                    ps.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue() + "\";");
                                    extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);

                                }
                            }

                            if (repl.toUpperCase().equals("YES"))
                            {
                                if (list_smart.get(fstNm.item(0).getNodeValue()) != null)
                                {
                                    fstNm.item(0).setNodeValue(list_smart.get(fstNm.item(0).getNodeValue()));
                                }
                                else
                                {
                                    String MemAlias = "ID_CANBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                    if (MemAlias.length() > 100)
                                        MemAlias = MemAlias.substring(0, 100);
                                    if (list_smart.containsValue(MemAlias))
                                    {
                                        fstNm.item(0).setNodeValue(MemAlias);
                                    }
                                }
                            }
                        }
                    }
                    catch (NullPointerException ee)
                    {
                    }

                }
            }

            try
            {
                // dataForm text names a form, so it uses list_acc and ID_FORMNAME_ as ComFrm does.
                // Here the try surrounds the whole loop, so one dataForm without text ends the
                // section for the rest.
                nodeLst = doc.getElementsByTagName("dataForm");

                // got extraction of dataForm elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        NodeList fstNm = fstElmnt.getChildNodes();

                        if (!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
                        {

                            if (repl.toUpperCase().equals("YES"))
                            {

                                if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                                {
                                    fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                                }
                                else
                                {
                                    String MemAlias = "ID_FORMNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                    if (MemAlias.length() > 100)
                                        MemAlias = MemAlias.substring(0, 100);
                                    if (list_acc.containsValue(MemAlias))
                                    {
                                        fstNm.item(0).setNodeValue(MemAlias);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if ((Currency == "SC"))
                {
                    // Output is SC_Menu_ or MC_Menu_ plus the name without .xml.
                    src_file = src_text + "SC_Menu_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = src_text + "MC_Menu_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts one smart list file. Each enumEntry label not starting with LABEL_ gets an
     * ID_ENUMENTLABEL_ ID through list_smart: a NO pass collects it into extra_base and prints it
     * to ps, and a YES pass swaps it and writes SC_SL_ or MC_SL_ output.
     */
    public void SList(File f, String repl)
    {
        NodeList ndlist;
        Node nd;
        Element filelem;
        Element artiele;
        try
        {
            count6++;

            ndlist = doc1.getElementsByTagName("artifact");
            // Item 0 is the smartlist artifact, the first one created in main.
            nd = ndlist.item(0);
            artiele = (Element) nd;

            filelem = doc1.createElement("filebase");
            artiele.appendChild(filelem);

            filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();
            if (repl.toUpperCase().equals("YES"))
            {
                // removes the xmlns:xsi attribute from the root element of
                // the smart list.
                doc.getDocumentElement().removeAttribute("xmlns:xsi");
            }

            // got extraction of enumEntry elements
            NodeList nodeLst = doc.getElementsByTagName("enumEntry");
            for (int s = 0; s < nodeLst.getLength(); s++)
            {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt = (Element) fstNode;
                    if (!(fstElmnt.getAttribute("label").startsWith("LABEL_")))
                    {
                        if (repl.toUpperCase().equals("NO") && !list_smart.containsKey(fstElmnt.getAttribute("label")))
                        {

                            String VarName = "ID_ENUMENTLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
                            if (VarName.length() > 100)
                                VarName = VarName.substring(0, 100);
                            if (!list_smart.containsValue(VarName))
                            {
                                extra_base.put(fstElmnt.getAttribute("label"), VarName);
                                // Example: label "Full Time" prints public String
                                // ID_ENUMENTLABEL_FULL_TIME = "Full Time"; to ps.
                                ps.println("public String " + VarName + " = \"" + fstElmnt.getAttribute("label") + "\";");
                            }

                        }
                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_smart.get(fstElmnt.getAttribute("label")) != null)
                            {
                                fstElmnt.setAttribute("label", (list_smart.get(fstElmnt.getAttribute("label"))));
                            }
                            else
                            {
                                String VarName = "ID_ENUMENTLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_smart.containsValue(VarName))
                                {
                                    fstElmnt.setAttribute("label", VarName);
                                }
                            }
                        }
                    }
                }
            }

            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if ((Currency == "SC"))
                {
                    // Example: "Status.xml" becomes "SC_SL_Status.src" when Currency is SC.
                    src_file = src_text + "SC_SL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = src_text + "MC_SL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts one task list file: the root name, each TaskItem name, Instructions text and
     * dataForm references, with the ID_TLISTNAME_, ID_TITEMNAME_, ID_TL_INSTR_ and ID_FORMNAME_
     * prefixes, all through list_acc. A YES pass writes SC_TL_ or MC_TL_ output.
     */
    public void TList(File f, String repl)
    {

        NodeList ndlist;
        Node nd;
        Element filelem;
        Element artiele;
        try
        {
            count7++;

            ndlist = doc1.getElementsByTagName("artifact");
            // Item 4 is the tasklist artifact.
            nd = ndlist.item(4);
            artiele = (Element) nd;
            filelem = doc1.createElement("filebase");
            artiele.appendChild(filelem);

            filelem.appendChild(doc1.createTextNode(f.getName().substring(0, f.getName().length() - 4)));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            doc.getDocumentElement().normalize();
            if (repl.toUpperCase().equals("YES"))
            {
                // removes the xmlns:xsi attribute from the root element of
                // the Task list.
                doc.getDocumentElement().removeAttribute("xmlns:xsi");
            }

            // name attribute of root element

            if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(doc.getDocumentElement().getAttribute("name")))
            {

                // The task list's own name is an attribute of the root element and is handled once
                // per file, before its items.
                String VarName1 = "ID_TLISTNAME_" + rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
                if (VarName1.length() > 100)
                    VarName1 = VarName1.substring(0, 100);
                if (!list_acc.containsValue(VarName1))
                {
                    extra.put(doc.getDocumentElement().getAttribute("name"), VarName1);
                }

            }

            if (repl.toUpperCase().equals("YES"))
            {
                if (list_acc.get(doc.getDocumentElement().getAttribute("name")) != null)
                {
                    doc.getDocumentElement().setAttribute("name", list_acc.get(doc.getDocumentElement().getAttribute("name")));
                }
                else
                {
                    String VarName1 = "ID_TLISTNAME_" + rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
                    if (VarName1.length() > 100)
                        VarName1 = VarName1.substring(0, 100);
                    if (list_acc.containsValue(VarName1))
                    {
                        doc.getDocumentElement().setAttribute("name", VarName1);
                    }
                }
            }

            // operations for names of children elements

            NodeList nodeLst = doc.getElementsByTagName("TaskItem");

            // got extraction of NAME attribute elements
            for (int s = 0; s < nodeLst.getLength(); s++)
            {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {

                    Element fstElmnt = (Element) fstNode;

                    if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstElmnt.getAttribute("name")))
                    {

                        String VarName = "ID_TITEMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                        if (VarName.length() > 100)
                            VarName = VarName.substring(0, 100);
                        if (!list_acc.containsValue(VarName))
                        {
                            extra.put(fstElmnt.getAttribute("name"), VarName);
                        }
                    }
                    if (repl.toUpperCase().equals("YES"))
                    {
                        if (list_acc.get(fstElmnt.getAttribute("name")) != null)
                        {
                            fstElmnt.setAttribute("name", list_acc.get(fstElmnt.getAttribute("name")));
                        }
                        else
                        {
                            String VarName = "ID_TITEMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
                            if (VarName.length() > 100)
                                VarName = VarName.substring(0, 100);
                            if (list_acc.containsValue(VarName))
                            {

                                fstElmnt.setAttribute("name", VarName);
                            }
                        }
                    }
                }
            }

            // part for extraction of instruction elements

            try
            {
                // Instructions elements at any depth use their first child's text; one without
                // text throws, and the catch ends the section for the remaining elements.
                nodeLst = doc.getElementsByTagName("Instructions");

                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        NodeList fstNm = fstElmnt.getChildNodes();

                        if (repl.toUpperCase().equals("NO") && !list_acc.containsKey(fstNm.item(0).getNodeValue()))
                        {
                            String MemAlias = "ID_TL_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                            if (MemAlias.length() > 100)
                                MemAlias = MemAlias.substring(0, 100);
                            if (!list_acc.containsValue(MemAlias))
                            {
                                extra.put(fstNm.item(0).getNodeValue(), MemAlias);
                            }
                        }

                        if (repl.toUpperCase().equals("YES"))
                        {
                            if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                            {
                                fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                            }
                            else
                            {
                                String VarName = "ID_TL_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                if (VarName.length() > 100)
                                    VarName = VarName.substring(0, 100);
                                if (list_acc.containsValue(VarName))
                                {
                                    fstNm.item(0).setNodeValue(VarName);
                                }
                            }
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }

            try
            {
                // dataForm references are handled as in CustMenu, skipping texts that start with
                // LABEL_.
                nodeLst = doc.getElementsByTagName("dataForm");

                // got extraction of dataForm elements
                for (int s = 0; s < nodeLst.getLength(); s++)
                {

                    Node fstNode = nodeLst.item(s);

                    if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                    {

                        Element fstElmnt = (Element) fstNode;

                        NodeList fstNm = fstElmnt.getChildNodes();

                        if (!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
                        {

                            if (repl.toUpperCase().equals("YES"))
                            {

                                if (list_acc.get(fstNm.item(0).getNodeValue()) != null)
                                {
                                    fstNm.item(0).setNodeValue(list_acc.get(fstNm.item(0).getNodeValue()));
                                }
                                else
                                {
                                    String MemAlias = "ID_FORMNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                    if (MemAlias.length() > 100)
                                        MemAlias = MemAlias.substring(0, 100);
                                    if (list_acc.containsValue(MemAlias))
                                    {
                                        fstNm.item(0).setNodeValue(MemAlias);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (NullPointerException ee)
            {
            }
            if (repl.toUpperCase().equals("YES"))
            {
                String src_file;
                if ((Currency == "SC"))
                {
                    src_file = src_text + "SC_TL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                else
                {
                    src_file = src_text + "MC_TL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
                }
                TransformerFactory tranFactory = TransformerFactory.newInstance();
                Transformer aTransformer = tranFactory.newTransformer();
                Source src = new DOMSource(doc);
                Result dest = new StreamResult(src_file);
                aTransformer.transform(src, dest);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies a rule file unchanged into dest_text as SC_CalcMgrRules_ or MC_CalcMgrRules_ plus the
     * name without .xml, keeping the .xml extension. repl is not consulted, so the copy is made in
     * either pass. A copy error is printed, and anything else thrown is swallowed by the outer
     * catch.
     */
    public void CMRules(File f, String repl)
    {

        try
        {
            try
            {
                File src_file;
                if ((Currency == "SC"))
                {
                    src_file = new File(dest_text + "SC_CalcMgrRules_" + f.getName().substring(0, f.getName().length() - 4) + ".xml");
                }
                else
                {
                    src_file = new File(dest_text + "MC_CalcMgrRules_" + f.getName().substring(0, f.getName().length() - 4) + ".xml");
                }
                copyXML(f, src_file);

            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }
        catch (Throwable e)
        {

        }
    }

    /**
     * Rewrites a text file line by line, replacing each quoted text that is a list_acc key with
     * its quoted ID, and writes the result under the same name in the fixed Multicurrency//Lang
     * folder. An I/O error is printed to standard error and stops the copy; other exceptions reach
     * the caller.
     */
    public void datareplace(File f) throws Exception
    {
        int count = 0;
        long startTime = 0;
        long endTime = 0;

        FileInputStream fis2 = null;
        BufferedWriter output = null;
        try
        {

            fis2 = new FileInputStream(f);
            DataInputStream input = new DataInputStream(fis2);
            // The target folder is a fixed absolute path, and datareplacelang reads its input from
            // this same folder, so this method must run first for a given file.
            File newdatafile = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Lang//" + f.getName());
            FileOutputStream fos2 = new FileOutputStream(newdatafile);
            // The writer uses the platform default charset.
            output = new BufferedWriter(new OutputStreamWriter(fos2));

            String str;
            String searchFor = "\"";
            int len = searchFor.length();

            startTime = System.currentTimeMillis();
            // readLine strips each line ending, and the system line separator is added back below,
            // so output line endings follow the platform.
            while ((null != (str = input.readLine())))
            {
                String base = str;
                int start = base.indexOf(searchFor);
                while (start != -1)
                {
                    int end = base.indexOf("\"", start + len);
                    if (end == -1)
                    {
                        break;
                    }

                    try
                    {
                        // An unknown quoted text makes length() throw and the catch skips to the
                        // next quote; the lookup is exact, with no trimming or &amp; handling.
                        int len1 = list_acc.get(base.substring(start + len, end)).length();

                        base = base.replace(base.substring(start + len - 1, end + 1), "\"" + list_acc.get(base.substring(start + len, end)) + "\"");
                        // Resumes right after the new closing quote at start + ID length + 2, as
                        // Report does.
                        start = base.indexOf(searchFor, start + len1 + 2);
                    }
                    catch (Exception ee)
                    {
                        end = base.indexOf("\"", start + len);

                        // Unknown text: the search restarts after the closing quote so that quote
                        // is not read as an opening one, and a line with an odd number of quotes
                        // stops at its last unmatched quote.
                        start = base.indexOf(searchFor, end + 1);
                    }

                }
                output.write(base + System.getProperty("line.separator"));

                count++;

            }
            output.close();
        }
        catch (IOException ioe)
        {
            System.err.println("I/O Error - " + ioe);
        }
        finally
        {
            closeQuietly(output);
            closeQuietly(fis2);
        }

        endTime = System.currentTimeMillis();
    }

    /**
     * Translates the file made by datareplace. Quoted IDs are replaced with texts from
     * resource/PP_memberNames_<langcode>.properties on the class path, and the result is written
     * as UTF-8 with a byte order mark to the Data folder.
     */
    public void datareplacelang(File ff, String langcode) throws Exception
    {
        int count = 0;
        long startTime = 0;
        long endTime = 0;
        String memberSelectorMsgPropFileNameLang = "resource/PP_memberNames_" + langcode + ".properties";
        Properties props_lang = new Properties();
        InputStream in_lang = null;
        try
        {
            // The properties come from the context class loader, not the working directory. If the
            // file is missing, the exception is printed, props_lang stays empty, and every line is
            // copied unchanged.
            in_lang = Thread.currentThread().getContextClassLoader().getResourceAsStream(memberSelectorMsgPropFileNameLang);
            if (in_lang == null)
            {
                throw new Exception("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
            }
            props_lang.load(in_lang);
            in_lang.close();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        // The input is datareplace's output for the same name, not ff itself, so datareplace(ff)
        // has to run before this call.
        File f = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Lang//" + ff.getName());
        String str = "";

        FileInputStream fis2 = null;
        BufferedWriter output = null;
        try
        {

            fis2 = new FileInputStream(f);
            DataInputStream input = new DataInputStream(fis2);
            // Output name: "Emp.csv" with langcode ar becomes "Emp_ar.txt" in the Data folder; the
            // last four characters are dropped whatever the extension.
            File newdatafile = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Data//" + f.getName().substring(0, f.getName().length() - 4) + "_" + langcode + ".txt");
            FileOutputStream fos2 = new FileOutputStream(newdatafile);
            output = new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));
            // The first character written is U+FEFF, the byte order mark, encoded as UTF-8.
            output.write("\ufeff");
            String searchFor = "\"";
            int len = searchFor.length();

            startTime = System.currentTimeMillis();
            while ((null != (str = input.readLine())))
            {
                String base = str;
                int start = base.indexOf(searchFor);
                while (start != -1)
                {
                    int end = base.indexOf("\"", start + len);
                    if (end == -1)
                    {
                        break;
                    }

                    try
                    {
                        // props_lang keys are IDs here, the reverse direction of list_acc, so each
                        // quoted ID is looked up directly and replaced by its translated text.
                        int len1 = ((String) props_lang.get(base.substring(start + len, end))).length();

                        base = base.replace(base.substring(start + len - 1, end + 1), "\"" + (String) props_lang.get(base.substring(start + len, end)) + "\"");
                        start = base.indexOf(searchFor, start + len1 + 2);
                    }
                    catch (Exception ee)
                    {
                        end = base.indexOf("\"", start + len);

                        start = base.indexOf(searchFor, end + 1);
                    }

                }
                output.write(base + System.getProperty("line.separator"));

                count++;

            }
            output.close();
        }
        catch (IOException ioe)
        {
            System.err.println("I/O Error - " + ioe);
        }
        finally
        {
            closeQuietly(output);
            closeQuietly(fis2);
        }

        endTime = System.currentTimeMillis();
    }

    /**
     * Mirrors a folder of comma-separated templates into the fixed Multicurrency//Lang//Template
     * folder, swapping field texts that are list_acc keys for their IDs. The first line of each
     * file is matched field by field; later lines also look inside quoted fields and fields
     * containing LINEITEM.
     */
    public void templatereplace(File inputdir) throws Exception
    {
        int count = 0;
        long startTime = 0;
        long endTime = 0;

        // get list of all files in the folder
        File[] files = inputdir.listFiles();
        // get file list and generate target text
        for (File f : files)
        {
            String filename = f.getName();
            if (f.isDirectory())
            {
                try
                {
                    // Only one folder level is created, named after the subfolder alone; mkdir
                    // fails without notice if the parent is missing or the folder already exists.
                    File dir = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Lang//Template//" + f.getName());
                    dir.mkdir();
                }
                catch (Exception ee)
                {

                }

                templatereplace(f);
            }
            else if (f.canRead() && f.length() != 0)
            {

                FileInputStream fis2 = null;
                DataOutputStream output = null;
                try
                {

                    fis2 = new FileInputStream(f);
                    DataInputStream input = new DataInputStream(fis2);
                    // The output path keeps the file's parent folder name and file name. For input
                    // folder in\T holding A\x.csv, the grandparent path in\T is cut from
                    // in\T\A\x.csv, leaving \A\x.csv under Template, which matches the folder made
                    // for A.
                    File newdatafile = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Lang//Template//" + f.getPath().replace(f.getParentFile().getParent(), ""));
                    FileOutputStream fos2 = new FileOutputStream(newdatafile);
                    // DataOutputStream.writeBytes writes the low eight bits of each character,
                    // with no charset encoding.
                    output = new DataOutputStream(fos2);

                    String str;
                    int countnew = 0;
                    startTime = System.currentTimeMillis();
                    while ((null != (str = input.readLine())))
                    {
                        countnew++;
                        String base = str;
                        String buff = "";

                        // The first line of a file: each field, trimmed for the lookup, is
                        // replaced as a whole by its ID, and unmatched fields keep their original
                        // spacing.
                        if (countnew == 1)
                        {
                            // split drops trailing empty fields, so "A,B,," is written back as
                            // "A,B"; empty fields in the middle are kept.
                            String[] basesplit = base.split(",");
                            for (int xy = 0; xy < basesplit.length; xy++)
                            {
                                try
                                {
                                    if (list_acc.get(basesplit[xy].trim()) != null)
                                    {
                                        basesplit[xy] = list_acc.get(basesplit[xy].trim());
                                    }
                                }
                                catch (Exception ee)
                                {

                                }
                                if (xy == (basesplit.length) - 1)
                                {
                                    buff += basesplit[xy];
                                }
                                else
                                    buff += basesplit[xy] + ",";
                            }
                        }
                        else
                        {
                            String[] basesplit = base.split(",");
                            for (int xy = 0; xy < basesplit.length; xy++)
                            {
                                try
                                {
                                    // A quoted field containing LINEITEM wraps a name in
                                    // parentheses. The text between the first ( and first ),
                                    // stripped of quotes, is looked up and swapped in place, so
                                    // LINEITEM("Bonus") becomes LINEITEM("ID_B"). A field without
                                    // ( or ) throws, and the catch leaves it unchanged.
                                    if (basesplit[xy].contains("\"") && basesplit[xy].contains("LINEITEM"))
                                    {

                                        int startnew = basesplit[xy].indexOf("(");
                                        int endnew = basesplit[xy].indexOf(")");
                                        String temp = basesplit[xy].substring(startnew + 1, endnew);
                                        temp = temp.replace("\"", "");

                                        if (list_acc.get(temp.trim()) != null)
                                        {
                                            basesplit[xy] = basesplit[xy].replace(temp, (String) list_acc.get(temp.trim()));
                                        }

                                    }
                                    else if (basesplit[xy].contains("\""))
                                    {
                                        // Any other quoted field: all quotes are removed for the
                                        // lookup, then the name is swapped inside the field as
                                        // written, so "North" becomes "ID_N" with its quotes kept.
                                        String temp = basesplit[xy].replace("\"", "");

                                        if (list_acc.get(temp.trim()) != null)
                                        {
                                            basesplit[xy] = basesplit[xy].replace(temp, (String) list_acc.get(temp.trim()));
                                        }

                                    }

                                    else
                                    {
                                        // An unquoted field is replaced as a whole when its
                                        // trimmed text is a key.
                                        if (list_acc.get(basesplit[xy].trim()) != null)
                                        {
                                            basesplit[xy] = list_acc.get(basesplit[xy].trim());
                                        }
                                    }
                                }
                                catch (Exception ee)
                                {

                                }
                                // Fields are rejoined with commas, with no comma after the last.
                                if (xy == (basesplit.length) - 1)
                                {
                                    buff += basesplit[xy];
                                }
                                else
                                    buff += basesplit[xy] + ",";
                            }
                        }
                        // Each line ends with the system line separator, whatever the input used.
                        output.writeBytes(buff + System.getProperty("line.separator"));

                        count++;
                    }
                    output.close();
                }
                catch (IOException ioe)
                {
                    System.err.println("I/O Error - " + ioe);
                }
                finally
                {
                    closeQuietly(output);
                    closeQuietly(fis2);
                }

            }
        }

        endTime = System.currentTimeMillis();
    }

    /**
     * Language variant of templatereplace with the same header and field rules. Names are looked
     * up in resource/PP_memberNames_<langcode>.properties, and output is written as UTF-8 with a
     * byte order mark under Multicurrency//Template//PFP Import Templates_<langcode>. The
     * properties are loaded again on every recursive call.
     */
    public void templatereplacelang(File inputdir, String langcode) throws Exception
    {
        int count = 0;
        long startTime = 0;
        long endTime = 0;
        String memberSelectorMsgPropFileNameLang = "resource/PP_memberNames_" + langcode + ".properties";
        // The top target folder is created on each call, including recursive ones where it already
        // exists; mkdir then returns false and nothing changes.
        File dir = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Template//PFP Import Templates_" + langcode);
        dir.mkdir();

        Properties props_lang = new Properties();
        InputStream in_lang = null;
        try
        {
            in_lang = Thread.currentThread().getContextClassLoader().getResourceAsStream(memberSelectorMsgPropFileNameLang);
            if (in_lang == null)
            {
                throw new Exception("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
            }
            props_lang.load(in_lang);
            in_lang.close();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        // get list of all files in the folder
        File[] files = inputdir.listFiles();
        // get file list and generate target text
        for (File f : files)
        {
            String filename = f.getName();
            if (f.isDirectory())
            {
                try
                {
                    File dir1 = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Template//PFP Import Templates_" + langcode + "//" + f.getName());
                    dir1.mkdir();
                }
                catch (Exception ee)
                {

                }

                templatereplacelang(f, langcode);
            }
            else if (f.canRead() && f.length() != 0)
            {

                FileInputStream fis2 = null;
                BufferedWriter output = null;
                try
                {

                    fis2 = new FileInputStream(f);
                    DataInputStream input = new DataInputStream(fis2);
                    // The same path rule as templatereplace: the parent folder name and file name
                    // are placed under the language folder.
                    File newdatafile = new File("L:\\planning//HspJS//resources//Workforce//Multicurrency//Template//PFP Import Templates_" + langcode + "//"
                            + f.getPath().replace(f.getParentFile().getParent(), ""));
                    FileOutputStream fos2 = new FileOutputStream(newdatafile);
                    output = new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));
                    output.write("\ufeff");

                    String str;
                    int countnew = 0;
                    startTime = System.currentTimeMillis();
                    while ((null != (str = input.readLine())))
                    {
                        countnew++;
                        String base = str;
                        String buff = "";

                        if (countnew == 1)
                        {
                            String[] basesplit = base.split(",");
                            for (int xy = 0; xy < basesplit.length; xy++)
                            {
                                try
                                {
                                    // Header fields are looked up by trimmed text in props_lang
                                    // and replaced as a whole when found.
                                    if (props_lang.get(basesplit[xy].trim()) != null)
                                    {
                                        basesplit[xy] = (String) props_lang.get(basesplit[xy].trim());
                                    }
                                }
                                catch (Exception ee)
                                {

                                }
                                if (xy == (basesplit.length) - 1)
                                {
                                    buff += basesplit[xy];
                                }
                                else
                                    buff += basesplit[xy] + ",";
                            }
                        }
                        else
                        {
                            String[] basesplit = base.split(",");
                            for (int xy = 0; xy < basesplit.length; xy++)
                            {
                                try
                                {
                                    // LINEITEM and quoted fields follow the same rules as in
                                    // templatereplace, with props_lang in place of list_acc.
                                    if (basesplit[xy].contains("\"") && basesplit[xy].contains("LINEITEM"))
                                    {

                                        int startnew = basesplit[xy].indexOf("(");
                                        int endnew = basesplit[xy].indexOf(")");
                                        String temp = basesplit[xy].substring(startnew + 1, endnew);
                                        temp = temp.replace("\"", "");

                                        if (props_lang.get(temp.trim()) != null)
                                        {
                                            basesplit[xy] = basesplit[xy].replace(temp, (String) props_lang.get(temp.trim()));
                                        }

                                    }
                                    else if (basesplit[xy].contains("\""))
                                    {
                                        String temp = basesplit[xy].replace("\"", "");

                                        if (props_lang.get(temp.trim()) != null)
                                        {
                                            basesplit[xy] = basesplit[xy].replace(temp, (String) props_lang.get(temp.trim()));
                                        }

                                    }

                                    else
                                    {
                                        if (props_lang.get(basesplit[xy].trim()) != null)
                                        {
                                            basesplit[xy] = (String) props_lang.get(basesplit[xy].trim());
                                        }
                                    }
                                }
                                catch (Exception ee)
                                {

                                }
                                if (xy == (basesplit.length) - 1)
                                {
                                    buff += basesplit[xy];
                                }
                                else
                                    buff += basesplit[xy] + ",";
                            }
                        }
                        // Written through the UTF-8 writer, so characters outside eight bits are
                        // kept.
                        output.write(buff + System.getProperty("line.separator"));

                        count++;
                    }
                    output.close();
                }
                catch (IOException ioe)
                {
                    System.err.println("I/O Error - " + ioe);
                }
                finally
                {
                    closeQuietly(output);
                    closeQuietly(fis2);
                }

            }
        }

        endTime = System.currentTimeMillis();
    }

    /**
     * Entry point: args[0] is the folder of XML artifacts, args[1] the folder of report designs,
     * and an optional args[2] of SC selects single currency. It creates the output folders, loads
     * the maps, builds doc1, runs both walks in YES mode, then writes the registry and the
     * collected-text properties and deletes TEMP_DIR.
     */
    public static void main(String[] args)
    {

        try
        {

            IDGen_WF idGen = new IDGen_WF();// object creation

            // TEMP_DIR is relative to the working directory; ComFrm uses it for single-currency
            // forms, and the run deletes it at the end.
            File ftemp = new File("TEMP_DIR");
            /**
             * Below lines are to generate all the folder structure for all the WF objects in the project
             * */
            boolean complete = new File("HspJS\\resources\\Workforce\\Multicurrency\\Lang\\Template").mkdirs();
            // The mkdirs call before this one creates Multicurrency, so the plain mkdir calls for
            // its subfolders have a parent. Every result is ignored, so an existing folder causes
            // no error.
            complete = new File("HspJS\\resources\\Workforce\\Multicurrency\\SRC").mkdir();
            complete = new File("HspJS\\resources\\Workforce\\SRC\\Workforce SRC").mkdirs();
            complete = new File("HspJS\\resources\\Workforce\\Dest").mkdir();
            complete = new File("HspJS\\resources\\Workforce\\Multicurrency\\Template").mkdir();
            complete = new File("HspJS\\resources\\Workforce\\Multicurrency\\Data").mkdir();
            complete = new File("HspJS\\resources\\Workforce\\Singlecurrency\\SRC").mkdirs();
            complete = ftemp.mkdir();

            // MC is the default. It holds when args[2] is missing, in which case the index error
            // is printed and the run continues.
            idGen.Currency = "MC";// MC-> Multicurrency

            try
            {
            	// Any third argument other than SC, in any letter case, selects MC.
            	if(args[2].equalsIgnoreCase("SC"))
            		idGen.Currency = "SC";
            	else
            		idGen.Currency = "MC";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // HspBaseMessage.txt in the working directory is truncated here and receives the lines
            // printed through ps during the walk.
            idGen.txtfile = new File("HspBaseMessage.txt");// Base message file for Workforce
            idGen.fo = new FileOutputStream(idGen.txtfile);

            idGen.ps = new PrintStream(idGen.fo);
            idGen.count1 = 0;
            if (idGen.Currency.equals("SC"))
            {
                // The registry file name follows Currency.
                idGen.txtfile1 = idGen.dest_text + "sc_ppfilelist.xml";
            }
            else
            {
                idGen.txtfile1 = idGen.dest_text + "mc_ppfilelist.xml";
            }
            // Opening fo1 creates or truncates the registry file; it is closed before the
            // transform at the end writes doc1 to the same path.
            idGen.fo1 = new FileOutputStream(idGen.txtfile1);
            idGen.ps1 = new PrintStream(idGen.fo1);
            // The maps are created before the walk, since every handler expects them to be
            // non-null.
            idGen.list_smart = new Hashtable<String,String>();
            idGen.list_acc = new Hashtable<String,String>();
            idGen.extra = new Hashtable<String,String>();

            idGen.extra_base = new Hashtable<String,String>();
            // props holds ID=text, and list_acc is filled the other way round, text to ID, because
            // handlers look up what they read in the XML. If two IDs share a text only one
            // survives, depending on enumeration order.
            Enumeration keys1 = props.keys();
            while (keys1.hasMoreElements())
            {
                Object key = keys1.nextElement();
                String value = (String) props.get(key);
                idGen.list_acc.put(value, (String) key);
            }
            keys1 = props_base.keys();
            while (keys1.hasMoreElements())
            {
                Object key = keys1.nextElement();
                String value = (String) props_base.get(key);
                // list_smart is built the same way from props_base.
                idGen.list_smart.put(value, (String) key);
            }

            // args[0] and args[1] must be given; a missing one throws, and the outer catch prints
            // it, ending the run before any conversion.
            File dir = new File(args[0]);
            File dir1 = new File(args[1]);
            idGen.dbf1 = DocumentBuilderFactory.newInstance();
            idGen.db1 = idGen.dbf1.newDocumentBuilder();
            // doc1 starts empty and holds only the registry; it is never parsed from a file.
            idGen.doc1 = idGen.db1.newDocument();
            // The registry root is ppfiles, and xmlns:xsi is set on it as a plain attribute.
            Element rootele = idGen.doc1.createElement("ppfiles");
            idGen.doc1.appendChild(rootele);
            rootele.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            /*  Below element is create for String smart list*/
            Element rootele1 = idGen.doc1.createElement("artifact");
            // The nine artifacts are created in this order, and handlers rely on it: smartlist 0,
            // dimension 1, form 2, menu 3, tasklist 4, userVariable 5, report 6, dataLoad 7,
            // calcmgrrule 8.
            rootele.appendChild(rootele1);
            rootele1.setAttribute("name", "smartlist");

            /*  Below element is create for dimension files*/
            Element rootele2 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele2);
            rootele2.setAttribute("name", "dimension");

            /*  Below element is create for form files*/
            Element rootele3 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele3);
            rootele3.setAttribute("name", "form");

            /*  Below element is create for menu files*/
            Element rootele4 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele4);
            rootele4.setAttribute("name", "menu");

            /*  Below element is create for task list files*/
            Element rootele5 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele5);
            rootele5.setAttribute("name", "tasklist");

            /*  Below element is create for user variable file*/
            Element rootele6 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele6);
            rootele6.setAttribute("name", "userVariable");
            // userVariable, dataLoad and calcmgrrule each get one fixed filebase entry here,
            // because Config and CMRules add none.
            Element filelem = idGen.doc1.createElement("filebase");
            rootele6.appendChild(filelem);
            filelem.appendChild(idGen.doc1.createTextNode("User Variables"));

            /*  Below element is create for report files*/
            Element rootele7 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele7);
            rootele7.setAttribute("name", "report");

            /*  Below element is create for data Load  files*/
            Element rootele8 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele8);
            rootele8.setAttribute("name", "dataLoad");
            Element filelem1 = idGen.doc1.createElement("filebase");
            rootele8.appendChild(filelem1);
            filelem1.appendChild(idGen.doc1.createTextNode("Data Load Settings"));

            /*  Below element is create for calc manager rules files*/
            Element rootele9 = idGen.doc1.createElement("artifact");
            rootele.appendChild(rootele9);
            rootele9.setAttribute("name", "calcmgrrule");
            Element filelem2 = idGen.doc1.createElement("filebase");
            rootele9.appendChild(filelem2);
            filelem2.appendChild(idGen.doc1.createTextNode("CalcMgrRules"));

            // The artifact walk runs before the report walk; both add to doc1, so doc1 is written
            // only after both return.
            idGen.file_iter(dir, "YES");// for interating folders and generating the required target text
            idGen.file_iter1(dir1, "YES");// for iterating report files
            // ps1 and fo1 are closed before the transform opens the same file for writing.
            idGen.ps1.close();
            idGen.fo1.close();
            TransformerFactory tranFactory = TransformerFactory.newInstance();
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(idGen.doc1);
            Result dest = new StreamResult(idGen.txtfile1);
            // The registry is written in one transform, with each artifact and its filebase
            // children in the order built above.
            aTransformer.transform(src, dest);

            try
            {

                Properties prop = new Properties();
                File prop_file = new File("HspJS\\resources\\Workforce\\Multicurrency\\Lang\\PP_memberNames_en.properties");
                Properties prop2 = new Properties();
                File prop_file2 = new File("HspJS\\resources\\Workforce\\Multicurrency\\Lang\\HspBaseMsg_en.properties");

                // extra maps text to ID, and it is stored as ID=text, the same layout as the files
                // read at start.
                keys1 = idGen.extra.keys();
                while (keys1.hasMoreElements())
                {
                    Object key = keys1.nextElement();
                    Object value = idGen.extra.get(key);
                    prop.setProperty((String) value, (String) key);
                }
                keys1 = idGen.extra_base.keys();
                while (keys1.hasMoreElements())
                {
                    Object key = keys1.nextElement();
                    Object value = idGen.extra_base.get(key);
                    prop2.setProperty((String) value, (String) key);
                }
                // ps is closed here, after both walks, so every line printed to HspBaseMessage.txt
                // is flushed.
                idGen.ps.close();
                idGen.fo.close();

                FileOutputStream prop_out = new FileOutputStream(prop_file);
                // Properties.store writes a date comment line first, escapes special characters in
                // keys and values, and replaces any existing file.
                prop.store(prop_out, null);
                prop_out.close();
                FileOutputStream prop_out2 = new FileOutputStream(prop_file2);
                prop2.store(prop_out2, null);
                prop_out2.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // TEMP_DIR and everything ComFrm wrote into it are removed; delete ignores any
            // failures.
            delete(ftemp);

            if (idGen.Currency.equals("SC"))
            {
                System.out.println("src files have been generated at HspJS\\resources\\Workforce\\SRC\\Workforce SRC");
            }
            else
            {
                System.out.println("src files have been generated at HspJS\\resources\\Workforce\\SRC\\Workforce SRC");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
