/*
 * Swaps display text in exported application artifacts for message IDs, and gathers IDs for text
 * that has none. main turns two property files into text-to-ID tables, builds an in-memory
 * manifest, then walks the XML export tree with file_iter and the report tree with file_iter1;
 * file_iter picks a handler from the folder each file sits in. With repl "YES" a handler replaces
 * text by a listed or derivable ID and writes the DOM out; with "NO" it records new pairs in extra
 * or extra_base. Handlers need the fields main sets first, and the manifest and collected pairs
 * are saved only after both walks.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedWriter;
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
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
public class IDGen
{

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * ref holds the folder code that file_iter sets when it enters a recognised folder and reads
	 * when it dispatches a file; ComFrm reads it again to order form entries. Each counter goes up
	 * by one per file its handler takes; cmRulesCount, configCount and relDataCount count only
	 * when repl is "NO".
	 */
	int ref,cmRulesCount,reportCount,comDimCount,comFrmCount,custMenuCount,smartListCount,taskListCount,configCount,relDataCount;
	File txtfile;
	/**
	 * Set by main to "SC" or "MC". It picks the SC_ or MC_ prefix, or the single- or
	 * multi-currency folder, of each output file, and with "SC" ComFrm first converts form files
	 * into TEMP_DIR.
	 */
	String Currency;
	/**
	 * Relative folder that most handlers write their .src outputs into; main creates it with
	 * mkdirs before any handler runs.
	 */
	String src_text = "HspJS\\resources\\PP\\SRC\\Project Planning\\";
	/**
	 * Relative folder that receives the CMRules outputs and the manifest file; main creates it
	 * before the walks.
	 */
	String dest_text = "HspJS\\resources\\PP\\Dest\\";
	String Lang[] = {"ar"};
	FileOutputStream txtOut;
	/**
	 * Receives one declaration line per new ID, as public String ID = "text"; (CMRuleSet prints
	 * the form ID = "text"; instead). main opens it on HspBaseMessage.txt before any handler runs,
	 * because handlers print to it directly.
	 */
	PrintStream txtPrinter;
	/**
	 * Path of the manifest file, chosen from Currency in main; listOut opens it first, and the
	 * manifest transform later writes the document to the same path.
	 */
	String txtfile1;
	FileOutputStream listOut;
	PrintStream listPrinter;
	DocumentBuilderFactory artifactFactory;
	DocumentBuilder artifactBuilder;
	/**
	 * Manifest document: a ppfiles root with nine artifact children in a fixed order. Handlers
	 * fetch their section by position (0 smartlist, 1 dimension, 2 form, 3 menu, 4 tasklist, 6
	 * report) and add one filebase entry per file.
	 */
	Document artifactDoc;
	/**
	 * list_acc and list_smart map text to an existing ID and are the inverses of props and
	 * props_base. extra and extra_base gather the text-to-ID pairs found in "NO" mode for the
	 * list_acc and list_smart sides respectively; main inverts and saves them at the end.
	 */
	Hashtable list_smart,list_acc,extra,extra_base;
	String[] Avoid_List;

	/**
	 * Both property file paths are relative to the working directory, so the tool has to run from
	 * the folder that holds HspJS.
	 */
	public final static String memberSelectorMsgPropFileName = "HspJS\\resources\\PP\\SRC\\PP_memberNames_en.properties";
	public final static String HspSelectorMsgPropFileName = "HspJS\\resources\\PP\\SRC\\HspBaseMsg_en.properties";
	/**
	 * Loaded once by the static block; keys are IDs and values are the text. main reverses them
	 * into list_acc and list_smart.
	 */
	private static Properties props = new Properties();
	private static Properties props_base = new Properties();
	/**
	 * Runs at class load. Any failure is only logged at finer level: if the first file cannot be
	 * opened, the second is not opened either and both Properties stay empty, so no lookup in the
	 * walks will find a direct match.
	 */
	static
	{
		InputStream in,in_base;
		in = null;
		in_base = null;
		try
		{

			in = new FileInputStream(memberSelectorMsgPropFileName);
			in_base = new FileInputStream(HspSelectorMsgPropFileName);

			if( in == null ) {
				throw new Exception ("Unable to load properties file: " + memberSelectorMsgPropFileName);
			}
			props.load(in);
			in.close();
			if( in_base == null ) {
				throw new Exception ("Unable to load properties file: " + HspSelectorMsgPropFileName);
			}
			props_base.load(in_base);
			in_base.close();
		}
		catch(Exception e) {
			logger.finer(e);
		}
		finally {
			// On success both streams were already closed; these calls cover the case where load
			// threw, and closing a FileInputStream a second time has no effect.
			try { if (in != null) in.close(); } catch (IOException e) {}
			try { if (in_base != null) in_base.close(); } catch (IOException e) {}
		}
	}

	// Keeps the parser from resolving external entities in the input files
	private static void disableExternalEntities(DocumentBuilderFactory dbf) throws Exception
	{
		// setFeature throws ParserConfigurationException when the factory does not support a
		// feature; every caller's catch then drops the whole file it was working on.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Turns free text into the tail of an identifier by swapping punctuation for fixed codes and
	 * dropping angle brackets and line breaks; callers then uppercase it and add a prefix.
	 * Example: "Total (Net)" becomes "Total_(Net)", then "Total_02Net)", then "Total_02Net01". A
	 * space and an underscore both end as "_", so "A B" and "A_B" give the same result. Characters
	 * not listed, letters of any script included, pass through unchanged.
	 */
	public static String rep(String S)
	{

		S=S.replace(" ","_");   
		// The codes are digits or letters, and no later rule acts on a digit or a letter, so the
		// order of the steps cannot turn one code into another.
		S=S.replace(",","04");
		S=S.replace("&","03");
		S=S.replace("-","22");
		S=S.replace("(","02");
		S=S.replace(")","01");
		S=S.replace("/","00");
		S=S.replace("#","no");
		S=S.replace("%","33");
		S=S.replace("$","44");
		S=S.replace("'","55");
		S=S.replace(".","66");
		S=S.replace("<","");
		S=S.replace(">","");
		S=S.replace("\n","");
		S=S.replace("+","11");
		S=S.replace("*","77");
		S=S.replace("!","88");
		S=S.replace("@","99");
		S=S.replace("^","05");
		S=S.replace(":","07");
		S=S.replace("\"","06");
		S=S.replace("\r","");
		return S;
	}
	/**
	 * Makes text fit inside a quoted literal: line feeds are dropped and a backslash goes before
	 * each double or single quote. Carriage returns and existing backslashes are kept. Example: He
	 * said "hi" becomes He said \"hi\".
	 */
	public static String rep1(String S)
	{
		
		S=S.replace("\n","");   
		S=S.replace("\"","\\\"");
		S=S.replace("'","\\'");
		return S;
	}
	/**
	 * Copies src to dst byte for byte in 1024-byte chunks, creating or truncating dst. The nested
	 * finally blocks close the output and then the input even when a read or write throws; the
	 * exception still reaches the caller.
	 */
	public void copyXML(File src,File dst) throws IOException
	{
		// Open the source

		InputStream in = new FileInputStream(src);
		try
		{

		// Open the destination

		OutputStream out = new FileOutputStream(dst);
		try
		{

		// Copy file contents from source to destination

		byte[] buf = new byte[1024];

		int len;

		// read returns -1 at end of file and cannot return 0 for a non-empty buffer, so the loop
		// stops only at the end.
		while((len=in.read(buf))>0)
			out.write(buf,0,len);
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
	 * Deletes a file, or a directory tree depth first. A directory is removed only once its
	 * listing is empty. File.delete reports failure by returning false, which is not checked, so a
	 * child that cannot be removed leaves its parent folders in place without any error.
	 */
	public static void delete(File file) throws IOException
	{
		if(file.isDirectory()){
			//directory is empty, then delete it
			if(file.list().length==0){
				file.delete();
			}else{
				//list all the directory contents
				String files[] = file.list();
				for (String temp : files) {
					//construct the file structure
					File fileDelete = new File(file, temp);
					//recursive delete
					delete(fileDelete);
				}
				//check the directory again, if empty then delete it
				if(file.list().length==0){
					file.delete();
				}
			}
		}else{
			//if file, then delete it
			file.delete();
		}
	}
	/**
	 * Returns each space-separated word with its first character uppercased and the rest
	 * lowercased, joined by single spaces. Example: "net INCOME" goes to "NET INCOME" and then
	 * "Net Income". Each word must be non-empty: empty input, a leading space or two spaces in a
	 * row give an empty word, and substring(0, 1) throws.
	 */
	public String hashtableIgnore(String s)
	{
		String result1 = s.toUpperCase();
		String[] arr = result1.split(" ");
		String result = "";
		for(int i = 0; i < arr.length; i++)
		{
			result += arr[i].substring(0, 1) +
					arr[i].substring(1).toLowerCase();
			if(i < arr.length-1)
				result = result + " ";
		}
		return result;
	}

	/**
	 * Walks inputDir depth first. A folder with a recognised name sets the field ref before it is
	 * entered, and each readable, non-empty .xml file met later goes to the handler for the
	 * current ref. inputDir must be a directory, since listFiles returns null otherwise and the
	 * loop throws.
	 */
	public void file_iter(File inputDir, String repl)
	{

		File[] files = inputDir.listFiles();
		for(File inputFile:files)
		{
			String tempinputfile = inputFile.getName();
			// Folders with these names are not entered at all, so nothing below them is read.
			if(inputFile.isDirectory() && !tempinputfile.equals("Properties") && !tempinputfile.equals("Security") && !tempinputfile.equals("Exchange Rates")
					&& !tempinputfile.equals("Planning Unit Hierarchies") && !tempinputfile.equals("Spread Patterns") && !tempinputfile.equals("Substitution Variables")
					&& !tempinputfile.equals("Rule files") && !"Calc scripts".equals(tempinputfile))
			{
				if(tempinputfile.equals("Calculation Manager Rulesets"))
				{
					continue;
				}
				else if(tempinputfile.equals("Common Dimensions"))
				{
					// Codes 2 to 11 pick the handler used below. A folder with any other name
					// keeps the current ref, so its files go to the handler chosen by the nearest
					// recognised folder above it, or to none while ref is still 0.
					ref=2;
				}
				else if(tempinputfile.equals("Composite Forms"))
				{
					ref=3;
				}
				else if(tempinputfile.equals("Custom Menus"))
				{
					ref=4;
				}
				else if(tempinputfile.equals("Smart Lists"))
				{
					ref=5;
				}
				else if(tempinputfile.equals("Task Lists"))
				{
					ref=6;
				}
				else if(tempinputfile.equals("Calculation Manager Rules"))
				{
					ref=7;
				}
				else if(tempinputfile.equals("Data Forms"))
				{
					ref=8;
				}
				else if(tempinputfile.equals("Standard Dimensions"))
				{
					ref=9;
				}
				else if(tempinputfile.equals("Configuration"))
				{
					ref=10;
				}
				else if(tempinputfile.equals("Relational Data"))
				{
					ref=11;
				}
				// ref is a field and is not put back when this call returns, so a file read
				// afterwards in the parent folder is handled with the code of the subtree just
				// walked. listFiles gives no fixed order, so which code such a file gets can vary
				// between runs.
				file_iter(inputFile, repl);
				continue;
			}
			else if (inputFile.canRead()&&inputFile.length()!=0&&inputFile.getName().endsWith(".xml"))
			{
				logger.finer(inputFile.getName());  
				// Codes 3 and 8 share ComFrm, which reads ref again to tell composite forms from
				// data forms, and codes 2 and 9 share ComDim. Codes 1, 12 and 13 are not assigned
				// by the name checks above, so CMRuleSet, PUH and Secur run from here only when
				// ref already holds one of them.
				if(ref==1)
				{
					CMRuleSet(inputFile);
				}
				else if(ref==2)
				{
					ComDim(inputFile, repl);
				}
				else if(ref==3)
				{
					ComFrm(inputFile, repl);
				}
				else if(ref==4)
				{
					CustMenu(inputFile, repl);
				}
				else if(ref==5)
				{
					SList(inputFile, repl);
				}
				else if(ref==6)
				{
					TList(inputFile, repl);
				}
				else if(ref==7)
				{
					CMRules(inputFile, repl);
				}
				else if(ref==8)
				{
					ComFrm(inputFile, repl);
				}
				else if(ref==9)
				{
					ComDim(inputFile, repl);
				}
				else if(ref==10)
				{
					Config(inputFile, repl);
				}
				else if(ref==11)
				{
					RelData(inputFile, repl);
				}
				else if(ref==12)
				{
					PUH(inputFile, repl);
				}
				else if(ref==13)
				{
					Secur(inputFile, repl);
				}

				continue;
			}
			else
				continue;
		}
	}
	
	/**
	 * Same depth-first walk as file_iter but without any folder filter or codes: every readable,
	 * non-empty file ending in .des under inputDir goes to Report. inputDir must be a directory.
	 */
	public void file_iter1(File inputDir, String repl)
	{

		File[] files = inputDir.listFiles();
		for(File inputFile:files)
		{
			String tempinputfile = inputFile.getName();
			if(inputFile.isDirectory())
			{
				file_iter1(inputFile, repl);
				continue;
			}
			else if (inputFile.canRead()&&inputFile.length()!=0&&inputFile.getName().endsWith(".des"))
			{
				logger.finer(inputFile.getName());  
				Report(inputFile, repl);
				continue;
			}
			else
				continue;
		}
	}

	/**
	 * Rewrites the text of primaryMember and secondaryMember elements to IDs and, with repl "YES",
	 * writes the result; with "NO" the file is parsed and nothing else happens. Exceptions are
	 * swallowed without logging, so a file that fails to parse just produces no output.
	 */
	public void PUH(File f, String repl)
	{
		try{
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			// Each element kind has its own try, so a failure on a primaryMember ends only that
			// loop and the secondaryMember pass still runs.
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
						// The lookup rule used throughout: first take the ID that list_acc maps
						// this exact text to; failing that, build the candidate ID (a prefix plus
						// rep of the text, uppercased, cut to 100 characters) and use it only if
						// the property file already holds that ID. Text matching neither is left
						// as it is.
						if ( repl.toUpperCase().equals("YES"))
						{
							// item(0) is the element's first child text; an empty element has
							// none, so getNodeValue throws and the rest of this loop is abandoned.
							if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));
							else
							{
								// Example: a member "Net Sales" with no direct entry gives the
								// candidate ID_MBRNAME_NET_SALES, which replaces the text only if
								// list_acc has that ID among its values.
								String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								// The 100-character cap means two long texts that agree in their
								// first characters give the same candidate.
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstNm.item(0).setNodeValue(VarName);
							}
						}
					}
				}
			}catch(Exception aa){}
			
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
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));
							else
							{
								String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstNm.item(0).setNodeValue(VarName);
							}
						}
					}
				}
			}catch(Exception aa){}
			// The output name drops the last four characters of the input name and adds .src, so
			// "Org.xml" is written as "Org.src" in the single- or multi-currency SRC folder chosen
			// by Currency.
			if ( repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if (Currency=="SC")
					src_file = "HspJS\\resources\\PP\\Singlecurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				else
					src_file = "HspJS\\resources\\PP\\Multicurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				
				TransformerFactory tranFactory = TransformerFactory.newInstance();
				Transformer aTransformer = tranFactory.newTransformer();

				Source src = new DOMSource(doc);
				Result dest = new StreamResult(src_file);
				aTransformer.transform(src, dest);
			}
		}catch(Exception ee){}		
	}
	
	/**
	 * Same flow as PUH for the text of objectName elements, with the same silent failure handling
	 * and output naming.
	 */
	public void Secur(File f, String repl)
	{
		try{
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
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
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));
							else
							{
								String VarName = "ID_MBRNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstNm.item(0).setNodeValue(VarName);
							}
						}
					}
				}
			}catch(Exception aa){}
			
			if ( repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if (Currency=="SC")
					src_file = "HspJS\\resources\\PP\\Singlecurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				else
					src_file = "HspJS\\resources\\PP\\Multicurrency\\SRC\\" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				
				TransformerFactory tranFactory = TransformerFactory.newInstance();
				Transformer aTransformer = tranFactory.newTransformer();

				Source src = new DOMSource(doc);
				Result dest = new StreamResult(src_file);
				aTransformer.transform(src, dest);
			}
		}catch(Exception ee){}		
	}
	
	/**
	 * Handles one report design (.des) file. It registers the file in the report section of the
	 * manifest, then rewrites, pass by pass, TEXTVIEW text, CONDITION qualifiers, quoted names and
	 * STRING values inside METADATAEXPRESSION, and HEADING on DERIVEDEXPRESSION and
	 * METADATAEXPRESSION. With "YES" the rewritten DOM goes to an SC_Report_ or MC_Report_ output;
	 * with "NO" new texts are gathered into extra.
	 */
	public void Report(File f,String repl) 
	{
		try{
			// Counting and registering happen before parsing, so a file that then fails to parse
			// still has a manifest entry.
			reportCount++;
			NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");
			// item(6) is the seventh artifact element main creates, the one named report.
			Node nd = ndlist.item(6);
			Element artiele = (Element) nd;
			Element filelem = artifactDoc.createElement("filebase");
			artiele.appendChild(filelem);
			// The entry is the file name minus its four-character extension: "Sales.des" is listed
			// as "Sales".
			filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("TEXTVIEW");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					// In "NO" mode text without a direct entry gets a candidate ID_REP_TXT_ name,
					// recorded only if list_acc does not already hold that ID; a text seen twice
					// just writes the same extra key again.
					if ( repl.toUpperCase().equals("NO") && ! (list_acc.containsKey(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"))))
					{
						String VarName = "ID_REP_TXT_" + rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
						if(VarName.length()>100)
							VarName = VarName.substring(0, 100);
						if(! (list_acc.containsValue(VarName)))
							extra.put(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"),VarName);
					}
					if ( repl.toUpperCase().equals("YES"))
					{
						if ((String) list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"))!=null){							
							fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT", (String) list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")));
						}
						else
						{
							String VarName = "ID_REP_TXT_" + rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
							if(VarName.length()>100)
								VarName = VarName.substring(0, 100);
							// When no ID fits, the text stays, but <, >, double quotes and line
							// breaks are spelled out as character references within the attribute
							// value.
							if(list_acc.containsValue(VarName))
								fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT", VarName);
							else
								fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT", fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT").replace("<", "&lt;").replace(">", "&gt;").replace("\"","&quot;").replace("\r", "&#13;").replace("\n", "&#10;"));
						}
					}
				}
			}
			// Each later pass has its own try: a failure in one is swallowed and the next pass
			// still runs on the same DOM.
			try
			{
				// RIGHT_QUALIFIER follows the same rule with the ID_MBRNAME_ prefix and the same
				// fallback spelling of special characters; nothing is gathered in "NO" mode.
				nodeLst = doc.getElementsByTagName("CONDITION");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER"))!=null)
								fstElmnt.setAttribute("RIGHT_QUALIFIER", (String) list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER")));
							else
							{
								String VarName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("RIGHT_QUALIFIER")).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstElmnt.setAttribute("RIGHT_QUALIFIER", VarName);
								else
									fstElmnt.setAttribute("RIGHT_QUALIFIER", fstElmnt.getAttribute("RIGHT_QUALIFIER").replace("<", "&lt;").replace(">", "&gt;").replace("\"","&quot;").replace("\r", "&#13;").replace("\n", "&#10;"));
							}
						}
					}
				}
			}catch(Exception ee){}
			try
			{
				// Scans VALUE for double-quoted names and replaces each with its ID in quotes. A
				// matched pair of quotes is consumed as a unit, so the text between one closing
				// quote and the next opening quote is not read as a name.
				nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					String base,MemAlias;
					int start = 0, end = 0;
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							// searchFor is one character, so len is 1 and start+len-1 is the
							// opening quote itself; substring(start+len-1, end+1) is the name with
							// both quotes.
							String searchFor = "\"";
							base = fstElmnt.getAttribute("VALUE");
							int len = searchFor.length();
							if (len > 0) 
							{  
								start = base.indexOf(searchFor);
								while (start != -1)  
								{  
									try{
										// A quote followed by begin-prompt, or preceded by
										// end-prompt, is passed over to the next quote, so prompt
										// markers are not taken as names. Near either end of the
										// string substring throws; that is ignored and start stays
										// as it was.
										if(base.substring(start + len, start + len + 12).equals("begin-prompt"))
											start = base.indexOf(searchFor, start+len + 12);
										if(base.substring(start - 10, start).equals("end-prompt"))
											start = base.indexOf(searchFor, start+len);
									}catch(Exception aa){}
									end = base.indexOf("\"", start+len);
									if(end == -1)
										break;
									try
									{
										// &amp; is turned back into & for the lookup only; the
										// replace below matches the text as it stands in base.
										String tempo = base.substring(start+len, end).replace("&amp;", "&");
										// A missing entry makes get return null and length()
										// throw, which sends control to the fallback in the catch.
										int len1= ((String) list_acc.get(tempo)).length();
										// String.replace swaps every occurrence of this quoted
										// name in base, not only the current one.
										base = base.replace(base.substring(start+len-1, end+1), ("\"" + (String) list_acc.get(tempo) + "\""));
										// Resumes just past the new closing quote. Example: base
										// is "Sales" in quotes and Sales maps to a 4-character ID:
										// start is 0, the new string is 6 characters with its
										// closing quote at 5, and searching from 0 + 4 + 2 = 6
										// finds nothing, so the loop ends.
										start = base.indexOf(searchFor,start+len1+2);

									}catch(Exception ee)
									{
										// Fallback: use ID_MBRNAME_ plus the coded name when that
										// ID exists; otherwise leave the pair and move start to
										// the first quote after its closing one.
										MemAlias = "ID_MBRNAME_" + rep(base.substring(start+len, end).replace("&amp;", "&")).toUpperCase();
										if(MemAlias.length()>100)
											MemAlias = MemAlias.substring(0, 100);
										if(list_acc.containsValue(MemAlias))
										{
											int len1= MemAlias.length();
											base = base.replace(base.substring(start+len - 1, end+1), ("\"" + MemAlias + "\""));
											start = base.indexOf(searchFor,start+len1+2);
											continue;
										}
										end = base.indexOf("\"", start+len);
										start = base.indexOf(searchFor,end+1);
										continue;
									}
								}
							}
							fstElmnt.setAttribute("VALUE", base);
						}
					}
				}
			}catch(Exception ee){}

			try
			{
				// Second pass over the same elements, for names between STRING tags in VALUE. It
				// runs after the quoted-name pass and so works on that pass's result.
				nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							String base,MemAlias;
							int start = 0, end = 0;
							String searchFor = "<STRING>";
							base = fstElmnt.getAttribute("VALUE");
							int len = searchFor.length();
							if (len > 0) 
							{  
								start = base.indexOf(searchFor);
								while (start != -1)  
								{  
									end = base.indexOf("</STRING>",start+len);
									if(end == -1)
										break;
									try
									{
										int len1= ((String) list_acc.get(base.substring(start+len, end).replace("&amp;", "&"))).length();
										// Tokens inside a MULTIVALUE block are left alone: a token
										// counts as inside when MULTIVALUE occurs before it and
										// /MULTIVALUE after it.
										if (!(base.substring(start).contains("/MULTIVALUE") && base.substring(0, start).contains("MULTIVALUE")))
											base = base.replace("<STRING>"+base.substring(start+len, end)+"</STRING>", ("<STRING>" + (String) list_acc.get(base.substring(start+len, end).replace("&amp;", "&")) + "</STRING>"));
										// Searching from just after the current opening tag moves
										// on to the next opening tag, whether or not this token
										// was replaced.
										start = base.indexOf(searchFor,start+len);
									}catch(Exception ee)
									{
										MemAlias = "ID_MBRNAME_" + rep(base.substring(start+len, end).replace("&amp;", "&")).toUpperCase();
										if(MemAlias.length()>100)
											MemAlias = MemAlias.substring(0, 100);
										if(list_acc.containsValue(MemAlias))
										{
											int len1= MemAlias.length();
											if (!(base.substring(start).contains("/MULTIVALUE") && base.substring(0, start).contains("MULTIVALUE")))
												base = base.replace("<STRING>"+base.substring(start+len, end)+"</STRING>", "<STRING>" + MemAlias + "</STRING>");											
											start = base.indexOf(searchFor,start+len);
											continue;
										}
										end = base.indexOf("</STRING>",start+len);
										// Unmatched token: the search restarts from its closing
										// tag.
										start = base.indexOf(searchFor,end);
										continue;
									}
								}
							}
							fstElmnt.setAttribute("VALUE", base);
						}
					}
				}
			}catch(Exception ee){}

			try
			{
				// HEADING on DERIVEDEXPRESSION uses the ID_REP_CUSTHEAD_ prefix, gathered into
				// extra in "NO" mode and replaced in "YES" mode.
				nodeLst = doc.getElementsByTagName("DERIVEDEXPRESSION");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("NO") && ! (list_acc.containsKey(fstElmnt.getAttribute("HEADING"))))
						{
							String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(! (list_acc.containsValue(MemName)))
								extra.put(fstElmnt.getAttribute("HEADING"), MemName);
						}
						if ( repl.toUpperCase().equals("YES"))
						{

							if ((String) list_acc.get(fstElmnt.getAttribute("HEADING"))!=null)
								fstElmnt.setAttribute("HEADING", (String) list_acc.get(fstElmnt.getAttribute("HEADING")));
							else
							{
								String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
								if(MemName.length()>100)
									MemName = MemName.substring(0, 100);
								if(list_acc.containsValue(MemName))
									fstElmnt.setAttribute("HEADING", MemName);
							}
						}
					}
				}
			}catch(Exception ee){}

			try
			{
				// HEADING on METADATAEXPRESSION gets the same treatment; VALUE on these elements
				// has already been rewritten by the two passes above.
				nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("NO") && ! (list_acc.containsKey(fstElmnt.getAttribute("HEADING"))))
						{
							String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(! (list_acc.containsValue(MemName)))
								extra.put(fstElmnt.getAttribute("HEADING"), MemName);
						}
						if ( repl.toUpperCase().equals("YES"))
						{

							if ((String) list_acc.get(fstElmnt.getAttribute("HEADING"))!=null)
								fstElmnt.setAttribute("HEADING", (String) list_acc.get(fstElmnt.getAttribute("HEADING")));
							else
							{
								String MemName = "ID_REP_CUSTHEAD_" + rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
								if(MemName.length()>100)
									MemName = MemName.substring(0, 100);
								if(list_acc.containsValue(MemName))
									fstElmnt.setAttribute("HEADING", MemName);
							}
						}
					}
				}
			}catch(Exception ee){}

			// Written to src_text as SC_Report_ or MC_Report_ plus the file name without ".des".
			// An exception in the TEXTVIEW pass, which has no try of its own, skips this write and
			// is logged.
			if ( repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if (Currency=="SC")
					src_file = src_text + "SC_Report_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				else
					src_file = src_text + "MC_Report_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
				
				TransformerFactory tranFactory = TransformerFactory.newInstance();
				Transformer aTransformer = tranFactory.newTransformer();

				Source src = new DOMSource(doc);
				Result dest = new StreamResult(src_file);
				aTransformer.transform(src, dest);
			}
		}catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Only "Text Values.xml" is handled; any other file in the folder is ignored. The value
	 * attribute of each text element is mapped with the ID_RD_ prefix, gathered in "NO" mode and
	 * replaced in "YES" mode.
	 */
	public void RelData(File f, String repl)
	{
		if(f.getName().equals("Text Values.xml"))
		{
			try{
				if (repl.toUpperCase().equals("NO"))
					relDataCount++;
				DocumentBuilderFactory dbf;     
				dbf = 
						DocumentBuilderFactory.newInstance(
								"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
				disableExternalEntities(dbf);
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
						if ( repl.toUpperCase().equals("NO") && ! (list_acc.containsKey(fstElmnt.getAttribute("value"))))
						{
							String MemName = "ID_RD_" + rep(fstElmnt.getAttribute("value")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(! (list_acc.containsValue(MemName)))
								extra.put(fstElmnt.getAttribute("value"), MemName);
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("value"))!=null)
								fstElmnt.setAttribute("value", (String) list_acc.get(fstElmnt.getAttribute("value")));
							else
							{
								String MemName = "ID_RD_" + rep(fstElmnt.getAttribute("value")).toUpperCase();
								if(MemName.length()>100)
									MemName = MemName.substring(0, 100);
								if(list_acc.containsValue(MemName))
									fstElmnt.setAttribute("value", MemName);
							}
						}
					}
				}
				if ( repl.toUpperCase().equals("YES"))
				{
					String src_file;
					// Both currency settings give the same name: IT_ plus the file name without
					// .xml, with .src.
					if (Currency=="SC")
						src_file = src_text + "IT_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					else
						src_file = src_text + "IT_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					
					TransformerFactory tranFactory = TransformerFactory.newInstance();
					Transformer aTransformer = tranFactory.newTransformer();

					Source src = new DOMSource(doc);
					Result dest = new StreamResult(src_file);
					aTransformer.transform(src, dest);
				}
			}
			catch(Exception e) {
				logger.finer(e);
			}
		}
		else
			return;
	}

	/**
	 * Handles two fixed file names and ignores any other. "User Variables.xml" maps each
	 * UserVariable Name with the ID_UVAR_ prefix in both modes. "Data Load Settings.xml" is
	 * handled only in "YES" mode, where the member lists in driverMembers and lineItemMember are
	 * rewritten entry by entry.
	 */
	public void Config(File f, String repl)
	{
		if(f.getName().equals("User Variables.xml"))
		{
			try{
				if (repl.toUpperCase().equals("NO"))
					configCount++;
				DocumentBuilderFactory dbf;     
				dbf = 
						DocumentBuilderFactory.newInstance(
								"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
				disableExternalEntities(dbf);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(f);
				doc.getDocumentElement().normalize();
				
				// In "YES" mode the xmlns:xsi declaration is removed from the root element before
				// the file is written.
				if ( repl.toUpperCase().equals("YES"))
					doc.getDocumentElement().removeAttribute("xmlns:xsi");
					
				NodeList nodeLst = doc.getElementsByTagName("UserVariable");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("NO") && !(list_acc.containsKey(fstElmnt.getAttribute("Name"))))
						{
							String MemName = "ID_UVAR_" + rep(fstElmnt.getAttribute("Name")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(!(list_acc.containsValue(MemName)))
								extra.put(fstElmnt.getAttribute("Name"), MemName);
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("Name"))!=null)
								fstElmnt.setAttribute("Name", (String) list_acc.get(fstElmnt.getAttribute("Name")));
							else
							{
								String MemName = "ID_UVAR_" + rep(fstElmnt.getAttribute("Name")).toUpperCase();
								if(MemName.length()>100)
									MemName = MemName.substring(0, 100);
								if(list_acc.containsValue(MemName))
									fstElmnt.setAttribute("Name", MemName);
							}
						}
					}
				}
				if ( repl.toUpperCase().equals("YES"))
				{
					String src_file;
					if (Currency=="SC")
						src_file = src_text + "SC_UV_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					else
						src_file = src_text + "MC_UV_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					
					TransformerFactory tranFactory = TransformerFactory.newInstance();
					Transformer aTransformer = tranFactory.newTransformer();

					Source src = new DOMSource(doc);
					Result dest = new StreamResult(src_file);
					aTransformer.transform(src, dest);
				}
			}catch(Exception e)
			{
				logger.finer(e);
			}
		}
		else if(f.getName().equals("Data Load Settings.xml"))
		{
			try{
				// In "NO" mode this file is not parsed at all, so nothing from it reaches extra.
				if ( repl.toUpperCase().equals("YES"))
				{	
					DocumentBuilderFactory dbf;     
					dbf = 
							DocumentBuilderFactory.newInstance(
									"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
					disableExternalEntities(dbf);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(f);
					doc.getDocumentElement().normalize();
					NodeList nodeLst = doc.getElementsByTagName("driverMembers");
					for (int s = 0; s < nodeLst.getLength(); s++)
					{
						Node fstNode = nodeLst.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element fstElmnt = (Element) fstNode;
							NodeList fstNm = fstElmnt.getChildNodes();
							// Each child node of driverMembers is read as a comma list. A child
							// without a text value returns null and the split throws, which ends
							// the method for this file without output.
							for(int as = 0; as < fstNm.getLength(); as++)
							{
								String cData = fstNm.item(as).getNodeValue();
								// split drops trailing empty entries, so "A,B," is written back as
								// two entries without the final comma.
								String[] idArray =  cData.split(",");
								String idValue = "";
								String subArray = "";
								for(int i=0; i<idArray.length;i++)
								{
									subArray = "";
									// An entry containing "cendants(" is treated as a call: the
									// text between its first "(" and first ")" is the member to
									// map, and the rest of the entry is kept. Example:
									// "Descendants(Sales)" has subArray "Sales".
									if(idArray[i].contains("cendants(")){
										int index1 = idArray[i].indexOf("(");
										int index2 = idArray[i].indexOf(")");
										subArray = idArray[i].substring(index1+1,index2);
									}
									// Four cases: a call whose member has no direct entry (the
									// candidate is used if it exists), a call whose member has
									// one, a plain entry with a direct ID, and a plain entry where
									// the candidate is tried. Example: "Descendants(Sales),Cost"
									// with only Sales listed gives the Sales ID inside the call,
									// then Cost or its candidate, joined by a comma.
									if(subArray!="" && ((String) list_acc.get(subArray))==null)
									{
										String MemName = "ID_MBRNAME_" + rep(subArray).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										// Pattern.quote and Matcher.quoteReplacement make
										// replaceFirst treat names holding regex characters such
										// as "$" or "." as plain text.
										if(list_acc.containsValue(MemName))
											idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
										else
											idValue += idArray[i];
									}
									else if(subArray!="" && ((String) list_acc.get(subArray))!=null)
										idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement((String) list_acc.get(subArray)));
									else if ((String) list_acc.get(idArray[i])!=null)
										idValue += (String) list_acc.get(idArray[i]);
									else
									{
										String MemName = "ID_MBRNAME_" + rep(idArray[i]).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
											idValue += MemName;
										else
											idValue += idArray[i];
									}
									if(i<idArray.length-1)
										idValue += ",";
								}
								fstNm.item(as).setNodeValue(idValue);
							}
						}
					}
					
					// Each lineItemMember has its dataLoadDimParent mapped with the ID_MBRNAME_
					// rule, then its driverDimensionUniqueIdentifiers list handled like
					// driverMembers.
					NodeList nodeLst1 = doc.getElementsByTagName("lineItemMember");
					for (int s = 0; s < nodeLst1.getLength(); s++)
					{
						Node fstNode1 = nodeLst1.item(s);
						if (fstNode1.getNodeType() == Node.ELEMENT_NODE)
						{
							Element fstElmnt1 = (Element) fstNode1;
							
							if ((String) list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent"))!=null)
								fstElmnt1.setAttribute("dataLoadDimParent", (String) list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent")));
							else
							{
								String MemName = "ID_MBRNAME_" + rep(fstElmnt1.getAttribute("dataLoadDimParent")).toUpperCase();
								if(MemName.length()>100)
									MemName = MemName.substring(0, 100);
								if(list_acc.containsValue(MemName))
									fstElmnt1.setAttribute("dataLoadDimParent", MemName);
							}
							
							NodeList fstNum1 = fstElmnt1.getElementsByTagName("driverDimensionUniqueIdentifiers");
							// Only the first driverDimensionUniqueIdentifiers element is used. If
							// there is none, the cast yields null, the next call throws, and the
							// method logs it without writing an output.
							Element fstNumEle1 = (Element)fstNum1.item(0);
							NodeList fstNm1 = fstNumEle1.getChildNodes();
							
							for(int as = 0; as < fstNm1.getLength(); as++)
							{
								String cData = fstNm1.item(as).getNodeValue();
								String[] idArray =  cData.split(",");
								String idValue = "";
								String subArray = "";
								for(int i=0; i<idArray.length;i++)
								{
									subArray = "";
									if(idArray[i].contains("cendants(")){
										int index1 = idArray[i].indexOf("(");
										int index2 = idArray[i].indexOf(")");
										subArray = idArray[i].substring(index1+1,index2);
									}
									if(subArray!="" && ((String) list_acc.get(subArray))==null)
									{
										String MemName = "ID_MBRNAME_" + rep(subArray).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
											idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
										else
											idValue += idArray[i];
									}
									else if(subArray!="" && ((String) list_acc.get(subArray))!=null)
										idValue += idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement((String) list_acc.get(subArray)));
									else if ((String) list_acc.get(idArray[i])!=null)
										idValue += (String) list_acc.get(idArray[i]);
									else
									{
										String MemName = "ID_MBRNAME_" + rep(idArray[i]).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
											idValue += MemName;
										else
											idValue += idArray[i];
									}
									if(i<idArray.length-1)
										idValue += ",";
								}
								fstNm1.item(as).setNodeValue(idValue);
							}
						}
					}
					// Output goes to src_text as SC_DL_ or MC_DL_ plus the name without .xml.
					String src_file;
					if (Currency=="SC")
						src_file = src_text + "SC_DL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					else
						src_file = src_text + "MC_DL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
					
					TransformerFactory tranFactory = TransformerFactory.newInstance();
					Transformer aTransformer = tranFactory.newTransformer();

					Source src = new DOMSource(doc);
					Result dest = new StreamResult(src_file);
					aTransformer.transform(src, dest);
				}
			}catch(Exception e)
			{
				logger.finer(e);
			}
		}
	}

	/**
	 * Prints a declaration line for each variable element's name and, where the type check passes,
	 * its type, each as a prefix plus coded text. The input document is not changed and no output
	 * file is written; there is no repl parameter, so file_iter calls it the same way in both
	 * modes.
	 */
	public void CMRuleSet(File f){
		try{
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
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
					if(VarName.length()>100)
						VarName = VarName.substring(0, 100);
					// Printed each time the variable is met, with no check against the tables or
					// against lines already printed.
					txtPrinter.println(VarName + " = \"" + fstElmnt.getAttribute("name")+"\";");
					if(fstElmnt.getAttribute("type")!="")
					{
						String VarType = "ID_VARTYPE_" + rep(fstElmnt.getAttribute("type")).toUpperCase();
						if(VarType.length()>100)
							VarType = VarType.substring(0, 100);
						txtPrinter.println(VarType + " = \"" + fstElmnt.getAttribute("type")+"\";");
					}
				}
			}

		}catch(Exception e){
			logger.finer(e);
		}
	}

	/**
	 * Handles one dimension file. Files not starting with IT_ are listed in the dimension section
	 * of the manifest. Member name, comment and Default alias are each mapped with their own
	 * prefix; in "YES" mode quoted names in member formulas are mapped too and the DOM is written
	 * out.
	 */
	public void ComDim( File f,  String repl)
	{
		try{
			// Returns before counting or registering, so Currency.xml gets no manifest entry and
			// no output.
			if(f.getName().equals("Currency.xml")){
				return;
			}
			if(!(f.getName().startsWith("IT_")))
			{
				comDimCount++;
				NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");
				// item(1) is the dimension section of the manifest.
				Node nd = ndlist.item(1);
				Element artiele = (Element) nd;
				Element filelem = artifactDoc.createElement("filebase");

				// Account is appended and every other file is inserted before the current last
				// entry, so once Account is in it stays last, and it ends up last whatever order
				// the files come in.
				if(f.getName().equals("Account.xml"))
				{
					artiele.appendChild(filelem);
				}
				else
					artiele.insertBefore(filelem,artiele.getLastChild());
				filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			}
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches all descendants. If Member elements nest, each is
			// still visited once here, but the Alias search below also reaches the aliases of
			// members nested inside the current one.
			NodeList nodeLst = doc.getElementsByTagName("Member");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					
					if ( repl.toUpperCase().equals("NO") && (!(list_acc.containsKey(fstElmnt.getAttribute("name")))))
					{
						String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
						if(MemName.length()>100)
							MemName = MemName.substring(0, 100);
						if((!(list_acc.containsValue(MemName))))
							extra.put(fstElmnt.getAttribute("name"), MemName);
						else
							;
					}
					if ( repl.toUpperCase().equals("YES"))
					{
						if ((String) list_acc.get(fstElmnt.getAttribute("name"))!=null){
							fstElmnt.setAttribute("name", (String) list_acc.get(fstElmnt.getAttribute("name")));
						}
						else
						{
							String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(list_acc.containsValue(MemName))
								fstElmnt.setAttribute("name", MemName);
						}
					}
					// Only non-empty comments are mapped, with the ID_MBRDES_ prefix.
					if(!fstElmnt.getAttribute("comment").equals(""))
					{
						if ( repl.toUpperCase().equals("NO") && (!(list_acc.containsKey(fstElmnt.getAttribute("comment")))))
						{
							String MemDesc = "ID_MBRDES_" + rep(fstElmnt.getAttribute("comment")).toUpperCase();
							if(MemDesc.length()>100)
								MemDesc = MemDesc.substring(0, 100);
							if((!(list_acc.containsValue(MemDesc))))
								extra.put(fstElmnt.getAttribute("comment"), MemDesc);
							else
								;
						}

						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("comment"))!=null){
								fstElmnt.setAttribute("comment", (String) list_acc.get(fstElmnt.getAttribute("comment")));
							}
							else
							{
								String MemDesc = "ID_MBRDES_" + rep(fstElmnt.getAttribute("comment")).toUpperCase();
								if(MemDesc.length()>100)
									MemDesc = MemDesc.substring(0, 100);
								if(list_acc.containsValue(MemDesc))
									fstElmnt.setAttribute("comment", MemDesc);
							}
						}
					}
					try
					{

						NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("Alias");
						for (int Z = 0; Z < fstNmElmntLst.getLength(); Z++)
						{
							Element fstNmElmnt = (Element) fstNmElmntLst.item(Z);
							// Only aliases in the Default table are mapped. An Alias element with
							// no text throws NullPointerException, which ends the alias loop for
							// this member only.
							if( fstNmElmnt.getAttribute("table").equals("Default"))
							{
								NodeList fstNm = fstNmElmnt.getChildNodes();
								if ( repl.toUpperCase().equals("NO") && (!(list_acc.containsKey(fstNm.item(0).getNodeValue()))))
								{
									String MemAlias = "ID_MBRALIAS_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias.length()>100)
										MemAlias = MemAlias.substring(0, 100);
									if(!(list_acc.containsValue(MemAlias)))
										extra.put(fstNm.item(0).getNodeValue(), MemAlias);
									else
										;
								}
								if ( repl.toUpperCase().equals("YES"))
								{
									if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null){
										fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));
									}
									else
									{
										String MemAlias = "ID_MBRALIAS_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
										if(MemAlias.length()>100)
											MemAlias = MemAlias.substring(0, 100);
										if(list_acc.containsValue(MemAlias))
											fstNm.item(0).setNodeValue(MemAlias);
									}
								}
							}
						}
					}catch(NullPointerException ee){}
				}
			}
			try
			{
				// Uses the same quoted-token walk as Report, without prompt handling or &amp;
				// unescaping. Each "name" in a formula is swapped for its ID where one exists.
				nodeLst = doc.getElementsByTagName("MemberFormulaForAllCubes");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					String base,VarName;
					int start = 0, end = 0;
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						NodeList fstNm = fstElmnt.getChildNodes();
						if ( repl.toUpperCase().equals("YES"))
						{
							String searchFor = "\"";
							base = fstNm.item(0).getNodeValue();
							int len = searchFor.length();
							if (len > 0) 
							{  
								start = base.indexOf(searchFor);
								while (start != -1)  
								{  
									end = base.indexOf("\"", start+len);
									if(end == -1)
										break;
									try
									{
										int len1= ((String) list_acc.get(base.substring(start+len, end))).length();
										base = base.replace(base.substring(start+len-1, end+1), ("\"" + (String) list_acc.get(base.substring(start+len, end)) + "\""));
										start = base.indexOf(searchFor,start+len1+2);

									}catch(Exception ee)
									{
										VarName = "ID_MBRNAME_" + rep(base.substring(start+len, end)).toUpperCase();
										if(VarName.length()>100)
											VarName = VarName.substring(0, 100);
										if(list_acc.containsValue(VarName))
										{
											int len1= VarName.length();
											base = base.replace(base.substring(start+len - 1, end+1), ("\"" + VarName + "\""));
											start = base.indexOf(searchFor,start+len1+2);
											continue;
										}
										end = base.indexOf("\"", start+len);
										start = base.indexOf(searchFor,end+1);
										continue;
									}
								}
							}

							fstNm.item(0).setNodeValue(base);;
						}
					}
				}
			}catch(Exception ee){}

			if ( repl.toUpperCase().equals("YES"))
			{
				// IT_ files lose their three-character prefix and take IT_DIM_ instead. Example:
				// "IT_Entity.xml" with Currency "SC" is written as SC_IT_DIM_Entity.src, while
				// "Entity.xml" gives SC_DIM_Entity.src.
				String src_file, prefix = "DIM_";
				
				int index = 0;
				if((f.getName().startsWith("IT_")))
				{
					index = 3;
					prefix = "IT_DIM_"; 
				}
				
				if (Currency=="SC")
					src_file = src_text + "SC_" + prefix + f.getName().substring(index, f.getName().length() - 4) + ".src";
				else
					src_file = src_text + "MC_" + prefix + f.getName().substring(index, f.getName().length() - 4) + ".src";
			
				TransformerFactory tranFactory = TransformerFactory.newInstance();
				Transformer aTransformer = tranFactory.newTransformer();

				Source src = new DOMSource(doc);
				Result dest = new StreamResult(src_file);
				aTransformer.transform(src, dest);
			}

		}catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Handles one data form or composite form file. It may first switch to a converted or renamed
	 * copy, registers the form in the manifest, then maps form names, messages, folders,
	 * instructions, members, user variables, comparison values, selection items and formula
	 * labels. Messages and folders go through list_smart and extra_base; everything else uses
	 * list_acc and extra.
	 */
	public void ComFrm( File f, String repl)
	{
		try
		{
			// With "SC", TestXMLFormParser.convertFormDefFiles is given the whole parent folder
			// and TEMP_DIR, and the file of the same name is then read from TEMP_DIR; this repeats
			// for each form file in that folder.
			if(Currency.equals("SC"))
			{
				TestXMLFormParser formDefConverter = new TestXMLFormParser();
				formDefConverter.convertFormDefFiles(f.getParentFile(), "TEMP_DIR");
				f = new File("TEMP_DIR\\" + f.getName());
			}
			String old_Name = "";
			// A name holding both %28 and %29 is copied to a name with the first of each turned
			// into "(" and ")", so "Plan%28A%29.xml" becomes "Plan(A).xml". The copy is what gets
			// parsed, listed and used for the output name, and it is deleted at the end.
			if((f.getName().contains("%28") && f.getName().contains("%29")))
			{
				old_Name = f.getName();
				File f_new = new File(f.getPath().replaceFirst("%28", "(").replaceFirst("%29", ")"));
				copyXML(f, f_new);
				f = f_new;
			}
			comFrmCount++;
			NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");

			Node nd = ndlist.item(2);
			Element artiele = (Element) nd;
			Element filelem = artifactDoc.createElement("filebase");


			// Composite forms (ref 3) are appended and data forms are inserted at the front, so
			// data form entries precede composite ones, the latest data form first.
			if(ref==3)
			{
				artiele.appendChild(filelem);
			}
			else
				artiele.insertBefore(filelem,artiele.getFirstChild());

			filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			
			if ( repl.toUpperCase().equals("YES"))
				doc.getDocumentElement().removeAttribute("xmlns:xsi");
			
			NodeList nodeLst = doc.getElementsByTagName("form");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					try
					{
						NodeList fstNmElmntLst1 = fstElmnt.getElementsByTagName("message");
						// Only the first message element of each form is looked at; if there is
						// none, the exception is swallowed and the form's other mappings still
						// run.
						Element fstNmElmnt1 = (Element) fstNmElmntLst1.item(0);
						NodeList fstNm = fstNmElmnt1.getChildNodes();

						if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
						{
							String MemAlias = "ID_FORM_MSG_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
							if(MemAlias.length()>100)
								MemAlias = MemAlias.substring(0, 100);
							if(!(list_smart.containsValue(MemAlias)))
							{
								extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
								// In "NO" mode a new message ID is both recorded in extra_base and
								// printed to txtPrinter as a declaration line.
								txtPrinter.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue()+"\";");
							}
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_smart.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_smart.get(fstNm.item(0).getNodeValue()));							
							else
							{
								String MemAlias = "ID_FORM_MSG_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(MemAlias.length()>100)
									MemAlias = MemAlias.substring(0, 100);
								if(list_smart.containsValue(MemAlias))
									fstNm.item(0).setNodeValue(MemAlias);
							}
						}
					}catch(Exception ee){}

					// The form's own name is gathered with the ID_FORMNAME_ prefix in "NO" mode.
					if ( repl.toUpperCase().equals("NO") && !(list_acc.containsKey(fstElmnt.getAttribute("name"))))
					{
						String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
						if(VarName.length()>100)
							VarName = VarName.substring(0, 100);
						if(!(list_acc.containsValue(VarName)))
							extra.put(fstElmnt.getAttribute("name"), VarName);
						else
							;
					}
					
					if ( repl.toUpperCase().equals("YES"))
					{
						try
						{

							NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("member");

							for (int ss = 0; ss < fstNmElmntLst.getLength(); ss++)
							{
								Element fstNmElmnt = (Element) fstNmElmntLst.item(ss);

								// A member name starting with "&" is a user variable reference:
								// the "&" is stripped for the lookup, the ID_UVAR_ prefix is used
								// for the candidate, and the "&" is put back. Example: "&CurYear"
								// is looked up as "CurYear" and written as "&" followed by its ID.
								if(fstNmElmnt.getAttribute("name").startsWith("&"))
								{
									if ((String) list_acc.get(fstNmElmnt.getAttribute("name").substring(1))!=null){
										fstNmElmnt.setAttribute("name","&" +(String) list_acc.get(fstNmElmnt.getAttribute("name").substring(1)));}
									else
									{
										String VarName = "ID_UVAR_" + rep(fstNmElmnt.getAttribute("name").substring(1)).toUpperCase();
										if(VarName.length()>100)
											VarName = VarName.substring(0, 100);
										if(list_acc.containsValue(VarName))
											fstNmElmnt.setAttribute("name", "&"+VarName);
									}
								}
								else{
									if ((String) list_acc.get(fstNmElmnt.getAttribute("name"))!=null){
										fstNmElmnt.setAttribute("name", (String) list_acc.get(fstNmElmnt.getAttribute("name")));}
									else
									{
										String VarName = "ID_MBRNAME_" + rep(fstNmElmnt.getAttribute("name")).toUpperCase();
										if(VarName.length()>100)
											VarName = VarName.substring(0, 100);
										if(list_acc.containsValue(VarName))
											fstNmElmnt.setAttribute("name", VarName);
									}
								}
							}
						}catch(Exception e){logger.finer(e);}

						// The form name is mapped after its member elements, so the member loop
						// runs while the form still has its original name.
						if ((String) list_acc.get(fstElmnt.getAttribute("name"))!=null){
							fstElmnt.setAttribute("name", (String) list_acc.get(fstElmnt.getAttribute("name")));}
						else
						{
							String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
							if(VarName.length()>100)
								VarName = VarName.substring(0, 100);
							if(list_acc.containsValue(VarName))
								fstElmnt.setAttribute("name", VarName);
						}
					}
					
					if ( repl.toUpperCase().equals("NO") )
					{
						// Walks the slash-separated dir path and records each segment from the
						// second on with the ID_FFolder_ prefix. Example: "/Forms/Sales/Plan": the
						// first turn sees "Forms" with count_dir 1 and skips it, the second
						// records "Sales", the third finds no further slash and breaks, and "Plan"
						// is recorded after the loop. A path with one slash or none records
						// nothing.
						String frm_dir = fstElmnt.getAttribute("dir"); 
						int dir_st_index = frm_dir.indexOf("/");
						int dir_end_index,count_dir = 0;
						while(dir_st_index != -1)
						{
							count_dir++;
							dir_end_index = frm_dir.indexOf("/", dir_st_index + 1);
							if(dir_end_index == -1)
								break;
							if(!(list_smart.containsKey(frm_dir.substring(dir_st_index + 1, dir_end_index))))
							{
								if(count_dir >= 2)
								{
									String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, dir_end_index)).toUpperCase();
									if(f_folder.length()>100)
										f_folder = f_folder.substring(0, 100);
									if(!(list_smart.containsValue(f_folder)))
									{
										extra_base.put(frm_dir.substring(dir_st_index + 1, dir_end_index), f_folder);
										txtPrinter.println("public String " + f_folder + " = \"" + frm_dir.substring(dir_st_index + 1, dir_end_index)+"\";");
									}
								}
							}
							dir_st_index = dir_end_index;
						}
						if(count_dir >= 2)
						{
							if(!(list_smart.containsKey(frm_dir.substring(dir_st_index + 1, frm_dir.length()))))
							{
								String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, frm_dir.length())).toUpperCase();
								if(f_folder.length()>100)
									f_folder = f_folder.substring(0, 100);
								if(!(list_smart.containsValue(f_folder)))
								{
									extra_base.put(frm_dir.substring(dir_st_index + 1, frm_dir.length()), f_folder);
									txtPrinter.println("public String " + f_folder + " = \"" + frm_dir.substring(dir_st_index + 1, frm_dir.length())+"\";");
								}
							}
						}
					}
					if ( repl.toUpperCase().equals("YES") )
					{
						String frm_dir = fstElmnt.getAttribute("dir"); 
						int dir_st_index = frm_dir.indexOf("/");
						int dir_end_index,count_dir = 0;
						while(dir_st_index != -1)
						{
							count_dir++;
							dir_end_index = frm_dir.indexOf("/", dir_st_index + 1);
							if(dir_end_index == -1)
								break;
							if(count_dir >= 2)
							{
								if((String) list_smart.get(frm_dir.substring(dir_st_index + 1, dir_end_index))!=null)
								{
									// replace rewrites every occurrence of the segment text in the
									// path, and the path is stored back on the element after each
									// change.
									frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, dir_end_index), (String) list_smart.get(frm_dir.substring(dir_st_index + 1, dir_end_index)));
									fstElmnt.setAttribute("dir", frm_dir);
								}
								else
								{
									String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, dir_end_index)).toUpperCase();
									if(f_folder.length()>100)
										f_folder = f_folder.substring(0, 100);
									if(list_smart.containsValue(f_folder))
									{
										frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, dir_end_index), f_folder);
										fstElmnt.setAttribute("dir", frm_dir);
									}
								}
							}
							// The next slash is searched in the rewritten path, because a
							// replacement of a different length moves every later slash.
							dir_st_index = frm_dir.indexOf("/", dir_st_index + 1);
						}
						if(count_dir >= 2)
						{
							if((String) list_smart.get(frm_dir.substring(dir_st_index + 1, frm_dir.length()))!=null)
							{
								frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, frm_dir.length()), (String) list_smart.get(frm_dir.substring(dir_st_index + 1, frm_dir.length())));
								fstElmnt.setAttribute("dir", frm_dir);
							}
							else
							{
								String f_folder = "ID_FFolder_" + rep(frm_dir.substring(dir_st_index + 1, frm_dir.length())).toUpperCase();
								if(f_folder.length()>100)
									f_folder = f_folder.substring(0, 100);
								if(list_smart.containsValue(f_folder))
								{
									frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index + 1, frm_dir.length()), f_folder);
									fstElmnt.setAttribute("dir", frm_dir);
								}
							}
						}
					}
				}
			}
			try{

				nodeLst = doc.getElementsByTagName("instruction");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					// Instructions without any child node are skipped up front instead of
					// throwing.
					if (fstNode.getNodeType() == Node.ELEMENT_NODE && fstNode.getFirstChild() != null)
					{
						Element fstElmnt = (Element) fstNode;
						NodeList fstNm = fstElmnt.getChildNodes();

						// Instruction text new to list_acc is gathered with the ID_FORM_INSTR_
						// prefix in "NO" mode.
						if ( repl.toUpperCase().equals("NO") && !(list_acc.containsKey(fstNm.item(0).getNodeValue())))
						{
							String MemAlias = "ID_FORM_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
							if(MemAlias.length()>100)
								MemAlias = MemAlias.substring(0, 100);
							if(!(list_acc.containsValue(MemAlias)))
								extra.put(fstNm.item(0).getNodeValue(), MemAlias);
							else
								;
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));							
							else
							{
								String VarName = "ID_FORM_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstNm.item(0).setNodeValue(VarName);
							}
						}
					}
				}
			}catch(NullPointerException ee){}

			try{
				// block names use the form-name rule (ID_FORMNAME_) and change only in "YES" mode.
				nodeLst = doc.getElementsByTagName("block");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("name"))!=null){
								fstElmnt.setAttribute("name", (String) list_acc.get(fstElmnt.getAttribute("name")));}
							else
							{
								String VarName = "ID_FORMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstElmnt.setAttribute("name", VarName);
							}
						}
					}
				}
			}catch(NullPointerException ee){}

			try{
				nodeLst = doc.getElementsByTagName("pov");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							// dynamicUVs is a comma list of user variable names. A name with no ID
							// is kept as written, so "A,B" with only A mapped gives A's ID
							// followed by ",B".
							String[] Arr = fstElmnt.getAttribute("dynamicUVs").split(",");
							String idValue = "";
							for(int i=0; i<Arr.length;i++)
							{	
								if ((String) list_acc.get(Arr[i])!=null)
									idValue += (String) list_acc.get(Arr[i]);
								else
								{
									String VarName = "ID_UVAR_" + rep(Arr[i]).toUpperCase();
									if(VarName.length()>100)
										VarName = VarName.substring(0, 100);
									if(list_acc.containsValue(VarName))
										idValue += VarName;
									else
										idValue += Arr[i];
								}
								if(i<Arr.length-1)
									idValue += ",";
							}
							fstElmnt.setAttribute("dynamicUVs", idValue);
						}
					}
				}
			}catch(NullPointerException ee){}

			try
			{

				nodeLst = doc.getElementsByTagName("compareValue");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					// The per-element try keeps one failing compareValue from ending the loop. The
					// value may be wrapped in "&quot; ... &quot;", in plain quotes, or bare, and
					// the same wrapping is put back around the ID.
					try{
						int ll;
						Node fstNode = nodeLst.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element fstElmnt = (Element) fstNode;

							if ( repl.toUpperCase().equals("YES"))
							{	

								String cval = fstElmnt.getAttribute("value");

								// Here "&quot;" is literal text in the parsed attribute value, so
								// the test looks for a double quote followed by those six
								// characters, and the same characters are written back around the
								// ID.
								if(cval.contains("\"&quot;") && cval.contains("&quot;\""))
								{
									cval = cval.replace("\"&quot;", "");
									cval = cval.replace("&quot;\"", "");
									// ll is the length of the direct ID, or 0 when there is none,
									// so the test below only asks whether a direct entry exists.
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = "\"&quot;" +(String) list_acc.get(cval) + "&quot;\"";
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = "\"&quot;" +MemName + "&quot;\"";
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
								else if(cval.contains("\""))
								{
									// replaceAll removes every double quote in the value, not only
									// the outer pair, before the lookup.
									cval = cval.replaceAll("\"", "");
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = "\"" +(String) list_acc.get(cval) + "\"";
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = "\"" +MemName + "\"";
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
								else
								{
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = (String) list_acc.get(cval);
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = MemName;
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
							}
						}
					}catch(Exception ee){}
				}
			}catch(NullPointerException ee){}

			try
			{

				// compareToValue gets exactly the treatment compareValue got above.
				nodeLst = doc.getElementsByTagName("compareToValue");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					try{
						int ll;
						Node fstNode = nodeLst.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element fstElmnt = (Element) fstNode;

							if ( repl.toUpperCase().equals("YES"))
							{	

								String cval = fstElmnt.getAttribute("value");

								if(cval.contains("\"&quot;") && cval.contains("&quot;\""))
								{
									cval = cval.replace("\"&quot;", "");
									cval = cval.replace("&quot;\"", "");
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = "\"&quot;" +(String) list_acc.get(cval) + "&quot;\"";
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = "\"&quot;" +MemName + "&quot;\"";
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
								else if(cval.contains("\""))
								{
									cval = cval.replaceAll("\"", "");
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = "\"" +(String) list_acc.get(cval) + "\"";
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = "\"" +MemName + "\"";
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
								else
								{
									ll = list_acc.get(cval) != null ? ((String) list_acc.get(cval)).length() : 0;
									if(ll>0)
									{
										cval = (String) list_acc.get(cval);
										fstElmnt.setAttribute("value", cval);
									}
									else
									{
										String MemName = "ID_MBRNAME_" + rep(cval).toUpperCase();
										if(MemName.length()>100)
											MemName = MemName.substring(0, 100);
										if(list_acc.containsValue(MemName))
										{
											cval = MemName;
											fstElmnt.setAttribute("value", cval);
										}
									}
								}
							}
						}
					}catch(Exception ee){}
				}
			}catch(NullPointerException ee){}

			try{
				nodeLst = doc.getElementsByTagName("memberSelectionItem");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						// The "YES" test is joined to the lookup, so whenever the whole condition
						// is false, in "NO" mode as well, the else branch still puts in an
						// ID_MBRNAME_ candidate that exists in list_acc.
						if ( repl.toUpperCase().equals("YES") && (String) list_acc.get(fstElmnt.getAttribute("memberName"))!=null)
							fstElmnt.setAttribute("memberName", (String) list_acc.get(fstElmnt.getAttribute("memberName")));							
						else
						{
							String MemName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("memberName")).toUpperCase();
							if(MemName.length()>100)
								MemName = MemName.substring(0, 100);
							if(list_acc.containsValue(MemName))
								fstElmnt.setAttribute("memberName", MemName);
						}
					}
				}
			}catch(NullPointerException ee){}

			try
			{
				// A formula's label is mapped as a member name.
				nodeLst = doc.getElementsByTagName("formula");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstElmnt.getAttribute("label"))!=null){
								fstElmnt.setAttribute("label", (String) list_acc.get(fstElmnt.getAttribute("label")));}
							else
							{
								String VarName = "ID_MBRNAME_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstElmnt.setAttribute("label", VarName);
							}
						}
					}
				}
			}catch(NullPointerException ee){}

			
			 // Written to src_text as SC_Form_ or MC_Form_ plus the name without .xml; for a
			 // renamed copy that is the decoded name.
			 if ( repl.toUpperCase().equals("YES"))
		        {
		            String src_file;
		            if (Currency=="SC")
		                src_file = src_text + "SC_Form_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            else
		                src_file = src_text + "MC_Form_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            
		        TransformerFactory tranFactory = TransformerFactory.newInstance();
		        Transformer aTransformer = tranFactory.newTransformer();

		        Source src = new DOMSource(doc);
		        Result dest = new StreamResult(src_file);
		        aTransformer.transform(src, dest);
		        }
			 // Deletes the decoded copy made at the start; the file it was copied from remains,
			 // and a TEMP_DIR copy is left for main to remove.
			 if(!old_Name.equals(""))
				 f.delete();
		}catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Handles one custom menu file: registers it in the menu section (item 3), maps menu item
	 * labels, window titles and OK and Cancel button labels through list_smart and extra_base,
	 * maps dataForm references through list_acc, then writes SC_Menu_ or MC_Menu_ output in "YES"
	 * mode.
	 */
	public void CustMenu(File f, String repl)
	{
		try
		{
			custMenuCount++;
			NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");
			Node nd = ndlist.item(3);
			Element artiele = (Element) nd;
			Element filelem = artifactDoc.createElement("filebase");
			artiele.appendChild(filelem);
			filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			
			if ( repl.toUpperCase().equals("YES"))
				doc.getDocumentElement().removeAttribute("xmlns:xsi");
			
			NodeList nodeLst = doc.getElementsByTagName("menuItem");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					try{
						// Empty labels and labels already starting with LABEL_ are left alone.
						if(!((fstElmnt.getAttribute("label")).equals("")) && !((fstElmnt.getAttribute("label")).startsWith("LABEL_")))
						{
							if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstElmnt.getAttribute("label"))))
							{
								String VarName = "ID_MITEMLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(!(list_smart.containsValue(VarName)))
								{
									extra_base.put(fstElmnt.getAttribute("label"), VarName);
									txtPrinter.println("public String " + VarName + " = \"" + fstElmnt.getAttribute("label")+"\";");
								}
								else
									;
							}
							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_smart.get(fstElmnt.getAttribute("label"))!=null)
									fstElmnt.setAttribute("label", (String) list_smart.get(fstElmnt.getAttribute("label")));							
								else
								{
									String VarName = "ID_MITEMLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
									if(VarName.length()>100)
										VarName = VarName.substring(0, 100);
									String VarName2 = "ID_WTITLE_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
									if(VarName2.length()>100)
										VarName2 = VarName2.substring(0, 100);
									// A label without a direct entry tries the menu-item prefix
									// and then the window-title prefix, so text recorded under
									// either kind is found from both places.
									if(list_smart.containsValue(VarName))
										fstElmnt.setAttribute("label", VarName);
									else if(list_smart.containsValue(VarName2))
										fstElmnt.setAttribute("label", VarName2);
								}
							}
						}
					}
					catch(Exception ee){}
				}
			}
			
			// These loops have no outer try of their own, so an exception other than
			// NullPointerException ends the method without output and is logged.
			nodeLst = doc.getElementsByTagName("windowTitle");
			for (int s = 0; s < nodeLst.getLength(); s++){
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					try{
						NodeList fstNm = fstElmnt.getChildNodes();
						if(!((fstNm.item(0).getNodeValue()).startsWith("LABEL_")))
						{

							if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
							{
								String MemAlias = "ID_WTITLE_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(MemAlias.length()>100)
									MemAlias = MemAlias.substring(0, 100);
								if(!(list_smart.containsValue(MemAlias)))
								{
									txtPrinter.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue()+"\";");
									extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
								}
								else
									;
							}
							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_smart.get(fstNm.item(0).getNodeValue())!=null)
									fstNm.item(0).setNodeValue((String) list_smart.get(fstNm.item(0).getNodeValue()));							
								else
								{
									String MemAlias = "ID_WTITLE_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias.length()>100)
										MemAlias = MemAlias.substring(0, 100);
									String MemAlias2 = "ID_MITEMLABEL_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias2.length()>100)
										MemAlias2 = MemAlias2.substring(0, 100);
									// Window titles try their own prefix first and then the
									// menu-item prefix.
									if(list_smart.containsValue(MemAlias))
										fstNm.item(0).setNodeValue(MemAlias);
									else if(list_smart.containsValue(MemAlias2))
										fstNm.item(0).setNodeValue(MemAlias2);
								}
							}
						}
					}catch(NullPointerException ee){}

				}
			}

			// OK and Cancel labels each have their own prefix and no cross-prefix fallback.
			nodeLst = doc.getElementsByTagName("okButtonLabel");
			for (int s = 0; s < nodeLst.getLength(); s++){
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					try{
						NodeList fstNm = fstElmnt.getChildNodes();
						if(!((fstNm.item(0).getNodeValue()).startsWith("LABEL_")))
						{
							if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
							{
								String MemAlias = "ID_OKBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(MemAlias.length()>100)
									MemAlias = MemAlias.substring(0, 100);
								if(!(list_smart.containsValue(MemAlias)))
								{
									extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
									txtPrinter.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue()+"\";");
								}
								else
									;
							}
							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_smart.get(fstNm.item(0).getNodeValue())!=null)
									fstNm.item(0).setNodeValue((String) list_smart.get(fstNm.item(0).getNodeValue()));							
								else
								{
									String MemAlias = "ID_OKBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias.length()>100)
										MemAlias = MemAlias.substring(0, 100);
									if(list_smart.containsValue(MemAlias))
										fstNm.item(0).setNodeValue(MemAlias);
								}
							}
						}
					}catch(NullPointerException ee){}

				}
			}

			nodeLst = doc.getElementsByTagName("cancelButtonLabel");
			for (int s = 0; s < nodeLst.getLength(); s++){
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					try{
						NodeList fstNm = fstElmnt.getChildNodes();
						if(!((fstNm.item(0).getNodeValue()).startsWith("LABEL_")))
						{
							if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
							{
								String MemAlias = "ID_CANBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(MemAlias.length()>100)
									MemAlias = MemAlias.substring(0, 100);
								if(!(list_smart.containsValue(MemAlias)))
								{
									txtPrinter.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue()+"\";");
									extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
								}
								else
									;
							}
							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_smart.get(fstNm.item(0).getNodeValue())!=null)
									fstNm.item(0).setNodeValue((String) list_smart.get(fstNm.item(0).getNodeValue()));							
								else
								{
									String MemAlias = "ID_CANBTNLAB_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias.length()>100)
										MemAlias = MemAlias.substring(0, 100);
									if(list_smart.containsValue(MemAlias))
										fstNm.item(0).setNodeValue(MemAlias);
								}
							}
						}
					}catch(NullPointerException ee){}

				}
			}

			try
			{
				// dataForm references are mapped with the form-name rule against list_acc, only in
				// "YES" mode; nothing is gathered here. An empty dataForm ends this loop.
				nodeLst = doc.getElementsByTagName("dataForm");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						NodeList fstNm = fstElmnt.getChildNodes();
						if(!((fstNm.item(0).getNodeValue()).startsWith("LABEL_")))
						{
							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null){
									fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));}
								else
								{
									String MemAlias = "ID_FORMNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(MemAlias.length()>100)
										MemAlias = MemAlias.substring(0, 100);
									if(list_acc.containsValue(MemAlias))
										fstNm.item(0).setNodeValue(MemAlias);
								}
							}
						}
					}
				}
			}catch(NullPointerException ee){}
			
			 if ( repl.toUpperCase().equals("YES"))
		        {
		            String src_file;
		            if (Currency=="SC")
		                src_file = src_text + "SC_Menu_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            else
		                src_file = src_text + "MC_Menu_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            
		        TransformerFactory tranFactory = TransformerFactory.newInstance();
		        Transformer aTransformer = tranFactory.newTransformer();

		        Source src = new DOMSource(doc);
		        Result dest = new StreamResult(src_file);
		        aTransformer.transform(src, dest);
		        }
		}catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Handles one smart list file: registers it in the smartlist section (item 0) and maps each
	 * enumEntry label not already starting with LABEL_ through list_smart, with new IDs recorded
	 * in extra_base and printed to txtPrinter.
	 */
	public void SList(File f, String repl)
	{
		try
		{
			smartListCount++;
			NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");
			Node nd = ndlist.item(0);
			Element artiele = (Element) nd;
			Element filelem = artifactDoc.createElement("filebase");
			artiele.appendChild(filelem);
			filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			
			if ( repl.toUpperCase().equals("YES"))
				doc.getDocumentElement().removeAttribute("xmlns:xsi");
			
			NodeList nodeLst = doc.getElementsByTagName("enumEntry");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					if(!((fstElmnt.getAttribute("label")).startsWith("LABEL_")))
					{
						if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstElmnt.getAttribute("label"))))
						{
							String VarName = "ID_ENUMENTLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
							if(VarName.length()>100)
								VarName = VarName.substring(0, 100);
							if(!(list_smart.containsValue(VarName)))
							{
								extra_base.put(fstElmnt.getAttribute("label"), VarName);
								txtPrinter.println("public String " + VarName + " = \"" + fstElmnt.getAttribute("label")+"\";");
							}
							else
								;
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_smart.get(fstElmnt.getAttribute("label"))!=null)
								fstElmnt.setAttribute("label", (String) list_smart.get(fstElmnt.getAttribute("label")));							
							else
							{
								String VarName = "ID_ENUMENTLABEL_" + rep(fstElmnt.getAttribute("label")).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_smart.containsValue(VarName))
									fstElmnt.setAttribute("label", VarName);
							}
						}
					}
				}
			}
			
			 // Written to src_text as SC_SL_ or MC_SL_ plus the name without .xml.
			 if ( repl.toUpperCase().equals("YES"))
		        {
		            String src_file;
		            if (Currency=="SC")
		                src_file = src_text + "SC_SL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            else
		                src_file = src_text + "MC_SL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            
		        TransformerFactory tranFactory = TransformerFactory.newInstance();
		        Transformer aTransformer = tranFactory.newTransformer();

		        Source src = new DOMSource(doc);
		        Result dest = new StreamResult(src_file);
		        aTransformer.transform(src, dest);
		        }
		}catch(Exception e)
		{
			logger.finer(e);
		}
	}

	/**
	 * Handles one task list: registers it under item 4, maps the root element's name
	 * (ID_TLISTNAME_), each TaskItem name (ID_TITEMNAME_), each Instructions text (ID_TL_INSTR_)
	 * and each dataForm reference, then writes SC_TL_ or MC_TL_ output in "YES" mode.
	 */
	public void TList( File f, String repl) 
	{
		try
		{
			taskListCount++;
			NodeList ndlist =  artifactDoc.getElementsByTagName("artifact");
			Node nd = ndlist.item(4);
			Element artiele = (Element) nd;
			Element filelem = artifactDoc.createElement("filebase");
			artiele.appendChild(filelem);
			filelem.appendChild(artifactDoc.createTextNode(f.getName().substring(0, f.getName().length() - 4)));
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			
			if ( repl.toUpperCase().equals("YES"))
				doc.getDocumentElement().removeAttribute("xmlns:xsi");
			// The list's own name sits on the root element, not on a child.
			if (repl.toUpperCase().equals("NO") && !(list_acc.containsKey(doc.getDocumentElement().getAttribute("name"))))
			{
				String VarName1 = "ID_TLISTNAME_" + rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
				if(VarName1.length()>100)
					VarName1 = VarName1.substring(0, 100);
				if(!(list_acc.containsValue(VarName1)))
					extra.put(doc.getDocumentElement().getAttribute("name"), VarName1);
			}
			if ( repl.toUpperCase().equals("YES"))
			{
				if ((String) list_acc.get(doc.getDocumentElement().getAttribute("name"))!=null)
					doc.getDocumentElement().setAttribute("name", (String) list_acc.get(doc.getDocumentElement().getAttribute("name")));							
				else
				{
					String VarName1 = "ID_TLISTNAME_" + rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
					if(VarName1.length()>100)
						VarName1 = VarName1.substring(0, 100);
					if(list_acc.containsValue(VarName1))
						doc.getDocumentElement().setAttribute("name", VarName1);
				}
			}
			NodeList nodeLst = doc.getElementsByTagName("TaskItem");
			for (int s = 0; s < nodeLst.getLength(); s++)
			{
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element fstElmnt = (Element) fstNode;
					if ( repl.toUpperCase().equals("NO") && !(list_acc.containsKey(fstElmnt.getAttribute("name"))))
					{
						String VarName = "ID_TITEMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
						if(VarName.length()>100)
							VarName = VarName.substring(0, 100);
						if(!(list_acc.containsValue(VarName)))
							extra.put(fstElmnt.getAttribute("name"), VarName);
						else
							;
					}
					if ( repl.toUpperCase().equals("YES"))
					{
						if ((String) list_acc.get(fstElmnt.getAttribute("name"))!=null)
							fstElmnt.setAttribute("name", (String) list_acc.get(fstElmnt.getAttribute("name")));							
						else
						{
							String VarName = "ID_TITEMNAME_" + rep(fstElmnt.getAttribute("name")).toUpperCase();
							if(VarName.length()>100)
								VarName = VarName.substring(0, 100);
							if(list_acc.containsValue(VarName))
								fstElmnt.setAttribute("name", VarName);
						}
					}
				}
			}
		

			try
			{

				// An Instructions element with no text throws inside the lookup and ends the whole
				// Instructions loop; dataForm references below are still processed.
				nodeLst = doc.getElementsByTagName("Instructions");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						NodeList fstNm = fstElmnt.getChildNodes();

						if ( repl.toUpperCase().equals("NO") && !(list_acc.containsKey(fstNm.item(0).getNodeValue())))
						{
							String MemAlias = "ID_TL_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
							if(MemAlias.length()>100)
								MemAlias = MemAlias.substring(0, 100);
							if(!(list_acc.containsValue(MemAlias)))
								extra.put(fstNm.item(0).getNodeValue(), MemAlias);
							else
								;
						}
						if ( repl.toUpperCase().equals("YES"))
						{
							if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null)
								fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));							
							else
							{
								String VarName = "ID_TL_INSTR_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
									VarName = VarName.substring(0, 100);
								if(list_acc.containsValue(VarName))
									fstNm.item(0).setNodeValue(VarName);
							}
						}
					}
				}
			}catch(NullPointerException ee){}

			try{

				nodeLst = doc.getElementsByTagName("dataForm");
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						NodeList fstNm = fstElmnt.getChildNodes();
						if(!((fstNm.item(0).getNodeValue()).startsWith("LABEL_")))
						{

							if ( repl.toUpperCase().equals("YES"))
							{
								if ((String) list_acc.get(fstNm.item(0).getNodeValue())!=null){
									fstNm.item(0).setNodeValue((String) list_acc.get(fstNm.item(0).getNodeValue()));}
								else
								{
									String VarName = "ID_FORMNAME_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
									if(VarName.length()>100)
										VarName = VarName.substring(0, 100);
									if(list_acc.containsValue(VarName))
										fstNm.item(0).setNodeValue(VarName);
								}
							}
						}
					}
				}
			}catch(NullPointerException ee){}
			
			 if ( repl.toUpperCase().equals("YES"))
		        {
		            String src_file;
		            if (Currency=="SC")
		                src_file = src_text + "SC_TL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            else
		                src_file = src_text + "MC_TL_" + f.getName().substring(0, f.getName().length() - 4) + ".src";
		            
		        TransformerFactory tranFactory = TransformerFactory.newInstance();
		        Transformer aTransformer = tranFactory.newTransformer();

		        Source src = new DOMSource(doc);
		        Result dest = new StreamResult(src_file);
		        aTransformer.transform(src, dest);
		        }
			
		}catch(Exception e)
		{
			logger.finer(e);
		}
	}


	/**
	 * Handles one rules file. Prompt texts in property elements and the quoted first arguments of
	 * HspMessage( calls in script elements are mapped through list_smart and extra_base, and each
	 * script body is then wrapped back into CDATA. With "YES" the file goes to dest_text as
	 * indented XML rather than .src.
	 */
	public void CMRules(File f, String repl)
	{
		try
		{
			if (repl.toUpperCase().equals("NO"))
				cmRulesCount++;
			DocumentBuilderFactory dbf;     
			dbf = 
					DocumentBuilderFactory.newInstance(
							"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", getClass().getClassLoader());
			disableExternalEntities(dbf);
			// Coalescing turns CDATA sections into text merged with any adjacent text, so each
			// script's item(0) below holds its whole body; it is rewrapped as CDATA before
			// writing.
			dbf.setCoalescing(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("script");
			NodeList nodeLst1 = doc.getElementsByTagName("property");
			try{
				for (int s = 0; s < nodeLst1.getLength(); s++)
				{
					Node fstNode1 = nodeLst1.item(s);
					if (fstNode1.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt1 = (Element) fstNode1;
						if(fstElmnt1.getAttribute("name").equals("prompt_text"))
						{
							NodeList fstNm = fstElmnt1.getChildNodes();
							try{
								// Texts already starting with LABEL_ or ID_ are treated as
								// converted and left alone.
								if(!(fstNm.item(0).getNodeValue()).startsWith("LABEL_") && !(fstNm.item(0).getNodeValue()).startsWith("ID_"))
								{
									if ( repl.toUpperCase().equals("NO") && !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
									{
										String MemAlias = "ID_PRMTEXT_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
										if(MemAlias.length()>100)
											MemAlias = MemAlias.substring(0, 100);
										if(!(list_smart.containsValue(MemAlias)))
										{
											txtPrinter.println("public String " + MemAlias + " = \"" + fstNm.item(0).getNodeValue()+"\";");
											extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
										}
										else
											;
									}
									if ( repl.toUpperCase().equals("YES"))
									{
										if ((String) list_smart.get(fstNm.item(0).getNodeValue())!=null)
											fstNm.item(0).setNodeValue((String) list_smart.get(fstNm.item(0).getNodeValue()));							
										else
										{
											String MemAlias = "ID_PRMTEXT_" + rep(fstNm.item(0).getNodeValue()).toUpperCase();
											if(MemAlias.length()>100)
												MemAlias = MemAlias.substring(0, 100);
											if(list_smart.containsValue(MemAlias))
												fstNm.item(0).setNodeValue(MemAlias);
										}
									}
								}
							}catch(NullPointerException ee){}
						}
					}
				}
			}
			catch(Exception e) {
				logger.finer(e);
			}
			// A failure in the prompt pass is logged, while one in the script pass is swallowed;
			// either way the CDATA step and the write still run.
			try{
				for (int s = 0; s < nodeLst.getLength(); s++)
				{
					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fstElmnt = (Element) fstNode;
						try{
							NodeList fstNm = fstElmnt.getChildNodes();

							if ( repl.toUpperCase().equals("NO"))
							{
								String MemAlias = "ID_Err_";
								if(MemAlias.length()>100)
									MemAlias = MemAlias.substring(0, 100);
								// For each HspMessage( call, the first double-quoted string before
								// the next ")" is taken as the message. Example: in HspMessage("No
								// data") the call starts at 0, ")" is at 20 and the quotes at 11
								// and 19, so the text is "No data" and the candidate is
								// ID_Err_NO_DATA.
								String searchFor = "HspMessage(";
								String base = fstNm.item(0).getNodeValue();
								int len = searchFor.length();
								int start = 0, end = 0;
								if (len > 0) 
								{  
									int result = 0,start1,end1;
									start = base.indexOf(searchFor);
									while (start != -1)  
									{  
										MemAlias = "ID_Err_";
										result++;
										end = base.indexOf(")", start+len);
										if(end == -1)
											break;
										start1 = base.indexOf("\"",start);
										end1 = base.indexOf("\"",start1+1);
										// A call without a quoted argument before its first ")" is
										// passed over.
										if(start1<end && start1 != -1 && end1<end && end1 != -1)
										{
											// Text already starting with ID_Err_ is treated as
											// converted and skipped.
											if(!(list_smart.containsKey(base.substring(start1+ 1, end1))) && !(base.substring(start1+ 1, end1).startsWith("ID_Err_")))
											{
												MemAlias += rep(base.substring(start1+ 1, end1)).toUpperCase();
												if(MemAlias.length()>100)
													MemAlias = MemAlias.substring(0, 100);
												if(!(list_smart.containsValue(MemAlias)))
													extra_base.put(base.substring(start1+ 1, end1), MemAlias);
												else
													;
											}
										}
										end = base.indexOf(")", start+len);  
										start = base.indexOf(searchFor, end);
									}
								}
							}
							if ( repl.toUpperCase().equals("YES"))
							{
								String searchFor = "HspMessage(";
								String base = fstNm.item(0).getNodeValue();
								int len = searchFor.length();
								int start = 0, end = 0;
								if (len > 0) 
								{  
									int start1,end1;
									start = base.indexOf(searchFor);
									while (start != -1)  
									{  
										end = base.indexOf(")", start+len);
										if(end == -1)
											break;
										start1 = base.indexOf("\"",start);
										end1 = base.indexOf("\"",start1+1);
										if(start1<end && start1 != -1 && end1<end && end1 != -1)
										{
											// The rebuilt string keeps everything up to and
											// including the opening quote and everything from the
											// closing quote on, so only the text between the
											// quotes changes.
											if ((String) list_smart.get(base.substring(start1+ 1, end1))!=null)
												base = base.substring(0, start1+ 1) + (String) list_smart.get(base.substring(start1+ 1, end1)) + base.substring(end1);
											else
											{
												String MemAlias = "ID_Err_" + rep(base.substring(start1+ 1, end1)).toUpperCase();
												if(MemAlias.length()>100)
													MemAlias = MemAlias.substring(0, 100);
												if(list_smart.containsValue(MemAlias))
													base = base.substring(0, start1+ 1) + MemAlias + base.substring(end1);
											}
										}
										// end is searched again because the rebuilt base can be
										// longer or shorter; the next call is then searched from
										// that parenthesis.
										end = base.indexOf(")", start+len);  
										start = base.indexOf(searchFor, end);
									}
								}
								fstNm.item(0).setNodeValue(base);
							}
						}catch(NullPointerException ee){}

					}
				}
			}catch(Exception aa){}
			// Runs in both modes for each script element; a script with no child makes item(0)
			// null, and the exception is ignored.
			for(int ss = 0; ss < nodeLst.getLength(); ss++)
			{
				Node ff = nodeLst.item(ss);
				Element ele_ff = (Element) ff; 
				NodeList abc = ele_ff.getChildNodes(); 
				try
				{
					CDATASection cdata = doc.createCDATASection(abc.item(0).getNodeValue());
					ele_ff.replaceChild(cdata, abc.item(0));
				}catch(Exception ee)
				{}
			}
			 if ( repl.toUpperCase().equals("YES"))
		        {
				 String src_file;
		            // Named SC_CalcMgrRules_PP_ or MC_CalcMgrRules_PP_ plus the input name without
		            // .xml, in dest_text, with indentation turned on.
		            if (Currency=="SC")
		                src_file = dest_text + "SC_CalcMgrRules_PP_" + f.getName().substring(0, f.getName().length() - 4) + ".xml";
		            else
		        	{
		                src_file = dest_text + "MC_CalcMgrRules_PP_" + f.getName().substring(0, f.getName().length() - 4) + ".xml";
					} 
		        
		        TransformerFactory tranFactory = TransformerFactory.newInstance();
		        Transformer aTransformer = tranFactory.newTransformer();
		        aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
		        Source src = new DOMSource(doc);
		        Result dest = new StreamResult(src_file);
		        aTransformer.transform(src, dest);
		        }
		}catch(Exception e) {
			logger.finer(e);
		}
	}

	/**
	 * Copies f line by line to a file of the same name in a fixed absolute Lang folder, replacing
	 * each double-quoted text that list_acc knows with its ID in quotes. I/O errors are logged and
	 * end the copy; other exceptions reach the caller.
	 */
	public void datareplace (File f) throws Exception
	{

		int count = 0;
		long startTime = 0;
		long endTime = 0;

		try
		{
			FileInputStream fis2 = new FileInputStream(f);
			try
			{
			DataInputStream input = new DataInputStream(fis2);
			File newdatafile = new File("L:\\planning//HspJS//resources//PP//Multicurrency//Lang//"+f.getName());
			FileOutputStream fos2 = new FileOutputStream(newdatafile);
			try
			{
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fos2));      
			String str, base, searchFor = "\"";
			int len = searchFor.length();

			startTime = System.currentTimeMillis(); //get the system time

			while (null != ((str = input.readLine())))
			{
				base = str; 
				// Same quoted-token walk as Report's first pass, without prompt handling. Example:
				// in "a" x "b" with neither listed, the miss on a moves start from 0 to the quote
				// at 6, past the closing quote at 2, so " x " is never read as a name.
				int start = base.indexOf(searchFor), end = 0 ;
				while (start != -1)  
				{  
					end = base.indexOf("\"", start+len);
					if(end == -1)
						break;
					try
					{
						int len1= ((String) list_acc.get(base.substring(start+len, end))).length();
						// replace changes every occurrence of this quoted text on the line.
						base = base.replace((base.substring(start+len-1, end+1)), ("\"" + (String) list_acc.get(base.substring(start+len, end)) + "\""));
						start = base.indexOf(searchFor,start+len1+2);
					}catch(Exception ee)
					{
						end = base.indexOf("\"", start+len);
						start = base.indexOf(searchFor,end+1);
					}
				}
				// Each line ends with the platform line separator whatever the input used, and the
				// writer encodes with the platform default charset.
				output.write(base+System.getProperty("line.separator"));
				count++;
			}
			output.close();
			}
			finally
			{
				fos2.close();
			}
			}
			finally
			{
				fis2.close();
			}
		}
		catch (IOException ioe) {
			logger.finer("I/O Error - " + ioe);
		}
		endTime = System.currentTimeMillis();
	}


	/**
	 * Second stage after datareplace: reads the file datareplace wrote for ff's name from the Lang
	 * folder and maps each quoted ID to the text given in resource/PP_memberNames_ plus langcode
	 * plus .properties, writing UTF-8 to the Data folder. If that resource is missing, the error
	 * is logged and lines are copied with nothing replaced.
	 */
	public void datareplacelang(File ff, String langcode) throws Exception
	{

		int count = 0;
		long startTime = 0;
		long endTime = 0;

		String memberSelectorMsgPropFileNameLang =  "resource/PP_memberNames_"+langcode+".properties";
		Properties props_lang = new Properties();
		InputStream in_lang;
		in_lang = null;
		try{
			// Loaded through the thread's context class loader, so the file must be on the
			// classpath under resource/, unlike the working-directory files the static block
			// reads.
			in_lang = Thread.currentThread ().getContextClassLoader ().getResourceAsStream(memberSelectorMsgPropFileNameLang);

			if( in_lang == null ) {
				throw new Exception ("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
			}
			props_lang.load(in_lang);
			in_lang.close();
		}catch(Exception e) {
			logger.finer(e);
		}

		// The input is the Lang copy, so datareplace must already have run for a file of the same
		// name.
		File f = new File("L:\\planning//HspJS//resources//PP//Multicurrency//Lang//"+ff.getName());

		String str = "";
		String base = "";
		try
		{
			FileInputStream fis2 = new FileInputStream(f);
			try
			{
			DataInputStream input = new DataInputStream(fis2);
			// Output name: the input name minus four characters, then "_" and the language code,
			// then .txt. Example: "Plan.csv" with "fr" gives Plan_fr.txt.
			File newdatafile = new File("L:\\planning//HspJS//resources//PP//Multicurrency//Data//"+f.getName().substring(0, f.getName().length() - 4)  + "_" + langcode +".txt");
			FileOutputStream fos2 = new FileOutputStream(newdatafile);
			try
			{
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));      
			// U+FEFF written first is the byte-order mark, which in UTF-8 takes three bytes.
			char ch = '\ufeff';
			String sss = String.valueOf(ch);
			output.write(sss); 
			String searchFor = "\"";
			int len = searchFor.length();

			startTime = System.currentTimeMillis(); //get the system time

			while (null != ((str = input.readLine())))
			{
				base = str; 
				int start = base.indexOf(searchFor), end = 0 ;
				while (start != -1)  
				{  
					end = base.indexOf("\"", start+len);
					if(end == -1)
						break;
					try
					{
						// Here the quoted text is looked up as a key of the language file, so IDs
						// written by datareplace become language text.
						int len1= ((String) props_lang.get(base.substring(start+len, end))).length();
						base = base.replace((base.substring(start+len-1, end+1)), ("\"" + (String) props_lang.get(base.substring(start+len, end)) + "\""));
						start = base.indexOf(searchFor,start+len1+2);
					}catch(Exception ee)
					{
						end = base.indexOf("\"", start+len);
						start = base.indexOf(searchFor,end+1);
					}
				}
				output.write(base+System.getProperty("line.separator"));
				count++;
			}
			output.close();
			}
			finally
			{
				fos2.close();
			}
			}
			finally
			{
				fis2.close();
			}
		}
		catch (IOException ioe) {
			logger.finer("I/O Error - " + ioe);
		}
		endTime = System.currentTimeMillis();
	}

	/**
	 * Copies each readable, non-empty file under inputdir into the fixed Template folder, mapping
	 * the cells of comma-separated lines to IDs through list_acc. The first line maps whole cells;
	 * later lines also look inside quoted cells and LINEITEM cells. Subfolders are mirrored by
	 * name and walked recursively.
	 */
	public  void templatereplace (File inputdir) throws Exception
	{
		int count = 0;
		long startTime = 0;
		long endTime = 0;

		File[] files = inputdir.listFiles();
		for(File f:files)
		{
			String tempfile = f.getName();
			if(f.isDirectory())
			{
				try{
					// The folder is made directly under Template by its name alone, so a folder
					// two levels down is created at the top level; a failed mkdir is ignored.
					new File("L:\\planning//HspJS//resources//PP//Multicurrency//Lang//Template//"+ f.getName()).mkdir();
				} catch(Exception ee){}
				templatereplace(f);
				continue;
			}
			else if (f.canRead()&&f.length()!=0)
			{
				try
				{
					FileInputStream fis2 = new FileInputStream(f);
					try
					{
					DataInputStream input = new DataInputStream(fis2);
					// The output keeps the last two parts of the input path: removing the
					// grandparent's path from in/T/Sub/a.csv leaves /Sub/a.csv, which is placed
					// under the Template folder.
					File newdatafile = new File("L:\\planning//HspJS//resources//PP//Multicurrency//Lang//Template//"+f.getPath().replace(f.getParentFile().getParent(), ""));
					FileOutputStream fos2 = new FileOutputStream(newdatafile);
					try
					{
					// readLine reads one byte per char and writeBytes writes the low eight bits of
					// each char, so cells that are not replaced keep their original bytes.
					DataOutputStream output = new DataOutputStream(fos2);
					int countnew = 0;

					startTime = System.currentTimeMillis(); //get the system time

					String str, base; 
					while (null != ((str = input.readLine())))
					{
						countnew++;
						base = str;
						String buff = "";
						// The first line is a header: each trimmed cell that list_acc knows is
						// replaced whole, which also drops its surrounding spaces.
						if(countnew == 1)
						{
							// split cuts at every comma, so a quoted cell holding a comma is
							// looked up in pieces.
							String[] basesplit = base.split(",");
							for( int xy = 0; xy < basesplit.length; xy++)
							{
								try{
									if((String) list_acc.get(basesplit[xy].trim()) != null)
										basesplit[xy] = (String) list_acc.get(basesplit[xy].trim());
								}catch(Exception ee){}
								if(xy == basesplit.length-1)
									buff += basesplit[xy];
								else
									buff += basesplit[xy]+",";
							}
						}
						else
						{
							String[] basesplit = base.split(",");
							for( int xy = 0; xy < basesplit.length; xy++)
							{

								try{
									// A quoted cell mentioning LINEITEM has the text between its
									// first "(" and first ")", with quotes removed, looked up.
									// Example: LINEITEM("Sales") looks up Sales and, if listed,
									// keeps the call and quotes with the ID in place of Sales. A
									// cell without parentheses throws and is kept as it was.
									if(basesplit[xy].contains("\"") && basesplit[xy].contains("LINEITEM"))
									{
										int startnew = basesplit[xy].indexOf("(");
										int endnew = basesplit[xy].indexOf(")");
										String temp = basesplit[xy].substring(startnew+1,endnew);
										temp = temp.replace("\"", "");
										if((String) list_acc.get(temp.trim()) != null)
											basesplit[xy] = basesplit[xy].replace(temp, (String) list_acc.get(temp.trim()));
									}
									else if(basesplit[xy].contains("\""))
									{
										// Other quoted cells are looked up with all quotes removed
										// and the ID put in place of that text, keeping the
										// quotes; the lookup trims, but the replace uses the
										// untrimmed text.
										String temp = basesplit[xy].replace("\"", "");
										if((String) list_acc.get(temp.trim()) != null)
											basesplit[xy] = basesplit[xy].replace(temp, (String) list_acc.get(temp.trim()));
									}
									else if((String) list_acc.get(basesplit[xy].trim()) != null)
										basesplit[xy] = (String) list_acc.get(basesplit[xy].trim());
								}catch(Exception ee){}
								if(xy == basesplit.length-1)
									buff += basesplit[xy];
								else
									buff += basesplit[xy]+",";
							}
						}
						output.writeBytes(buff+System.getProperty("line.separator"));
						count++;
					}
					output.close();
					}
					finally
					{
						fos2.close();
					}
					}
					finally
					{
						fis2.close();
					}
				}
				catch (IOException ioe) {
					logger.finer("I/O Error - " + ioe);
				}
			}
			else continue;

		}
		endTime = System.currentTimeMillis();
	}

	/**
	 * Same walk and cell rules as templatereplace, but cells are looked up in the language
	 * properties resource, and output goes under a per-language "PFP Import Templates_" folder in
	 * the fixed Template folder, written as UTF-8 with a byte-order mark.
	 */
	public void templatereplacelang (File inputdir, String langcode) throws Exception
	{


		int count = 0;
		long startTime = 0;
		long endTime = 0;

		String memberSelectorMsgPropFileNameLang =  "resource/PP_memberNames_"+langcode+".properties";
		// Made on every call, the recursive ones included; when the folder exists, mkdir just
		// returns false.
		new File("L:\\planning//HspJS//resources//PP//Multicurrency//Template//"+"PFP Import Templates_"+langcode).mkdir();
		Properties props_lang = new Properties();
		InputStream in_lang;
		in_lang = null;
		try{
			// The properties are reloaded on each recursive call; a missing resource leaves them
			// empty and files are copied with no cell replaced.
			in_lang = Thread.currentThread ().getContextClassLoader ().getResourceAsStream(memberSelectorMsgPropFileNameLang);

			if( in_lang == null ) {
				throw new Exception ("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
			}
			props_lang.load(in_lang);
			in_lang.close();
		}catch(Exception e) {
			logger.finer(e);
		}

		File[] files = inputdir.listFiles();
		for(File f:files)
		{
			String tempfile = f.getName();
			if(f.isDirectory())
			{
				try{
					new File("L:\\planning//HspJS//resources//PP//Multicurrency//Template//"+"PFP Import Templates_"+langcode+"//"+ f.getName()).mkdir();
				} catch(Exception ee){}
				templatereplacelang(f,langcode);
				continue;
			}
			else if (f.canRead()&&f.length()!=0)
			{
				try
				{
					FileInputStream fis2 = new FileInputStream(f);
					try
					{
					DataInputStream input = new DataInputStream(fis2);
					// The output path keeps the input's parent folder and file name, as in
					// templatereplace, under the language folder.
					File newdatafile = new File("L:\\planning//HspJS//resources//PP//Multicurrency//Template//"+"PFP Import Templates_"+langcode+"//"+f.getPath().replace(f.getParentFile().getParent(), ""));
					FileOutputStream fos2 = new FileOutputStream(newdatafile);
					try
					{
					BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));      
					char ch = '\ufeff';
					String sss = String.valueOf(ch);
					output.write(sss); 
					int countnew = 0;

					startTime = System.currentTimeMillis(); //get the system time

					String str, base; 
					while (null != ((str = input.readLine())))
					{
						countnew++;
						base = str;      	           
						String buff = "";
						if(countnew == 1)
						{
							String[] basesplit = base.split(",");
							for( int xy = 0; xy < basesplit.length; xy++)
							{
								try{
									if((String) props_lang.get(basesplit[xy].trim()) != null)
										basesplit[xy] = (String) props_lang.get(basesplit[xy].trim());
								}catch(Exception ee){}
								if(xy == basesplit.length-1)
									buff += basesplit[xy];
								else
									buff += basesplit[xy]+",";
							}
						}
						else
						{
							String[] basesplit = base.split(",");
							for( int xy = 0; xy < basesplit.length; xy++)
							{

								try{
									if(basesplit[xy].contains("\"") && basesplit[xy].contains("LINEITEM"))
									{
										int startnew = basesplit[xy].indexOf("(");
										int endnew = basesplit[xy].indexOf(")");
										String temp = basesplit[xy].substring(startnew+1,endnew);
										temp = temp.replace("\"", "");
										if((String) props_lang.get(temp.trim()) != null)
											basesplit[xy] = basesplit[xy].replace(temp, (String) props_lang.get(temp.trim()));
									}
									else if(basesplit[xy].contains("\""))
									{
										String temp = basesplit[xy].replace("\"", "");
										if((String) props_lang.get(temp.trim()) != null)
											basesplit[xy] = basesplit[xy].replace(temp, (String) props_lang.get(temp.trim()));
									}
									else if((String) props_lang.get(basesplit[xy].trim()) != null)
										basesplit[xy] = (String) props_lang.get(basesplit[xy].trim());
								}catch(Exception ee){}
								if(xy == basesplit.length-1)
									buff += basesplit[xy];
								else
									buff += basesplit[xy]+",";
							}
						}
						output.write(buff+System.getProperty("line.separator"));
						count++;
					}
					output.close();
					}
					finally
					{
						fos2.close();
					}
					}
					finally
					{
						fis2.close();
					}
				}
				catch (IOException ioe) {
					logger.finer("I/O Error - " + ioe);
				}
			}
			else continue;

		}
		endTime = System.currentTimeMillis();
	}
	
    /**
     * Entry point. args[0] is the XML export tree and args[1] the report tree; an optional args[2]
     * equal to "SC" in any case selects single currency, anything else gives "MC". It prepares
     * folders, the text-to-ID tables and the manifest, runs both walks in "YES" mode, then writes
     * the manifest, the collected pairs and the declarations file and removes TEMP_DIR.
     */
    public static void main(String[] args) 
	{
		try{
			IDGen idGen = new IDGen();
			boolean complete =true;
			File ftemp = new File("TEMP_DIR");
			// mkdir and mkdirs return false for a folder that exists; complete is overwritten each
			// time and not checked, so these calls only make sure the folders exist.
			complete = new File("HspJS\\resources\\PP\\Multicurrency\\Lang\\Template").mkdirs();
			complete = new File("HspJS\\resources\\PP\\Multicurrency\\SRC").mkdir();
			complete = new File("HspJS\\resources\\PP\\SRC\\Project Planning").mkdirs();
			complete = new File("HspJS\\resources\\PP\\Dest").mkdir();
			complete = new File("HspJS\\resources\\PP\\Multicurrency\\Template").mkdir();
			complete = new File("HspJS\\resources\\PP\\Multicurrency\\Data").mkdir();
			complete = new File("HspJS\\resources\\PP\\Singlecurrency\\SRC").mkdirs();
			complete = ftemp.mkdir();
			idGen.Currency = "MC";
			// A missing third argument throws ArrayIndexOutOfBoundsException, which is logged and
			// leaves "MC".
			try{
				if(args[2].equalsIgnoreCase("SC"))
					idGen.Currency = "SC";
				else
					idGen.Currency = "MC";
			}catch(Exception e){
				logger.finer(e);
				}
			// Opened before the walks because handlers print declarations to txtPrinter; the file
			// is truncated on each run.
			idGen.txtfile = new File("HspBaseMessage.txt");
			idGen.txtOut = new FileOutputStream(idGen.txtfile);
			idGen.txtPrinter = new PrintStream(idGen.txtOut);
			idGen.cmRulesCount = 0;
			if(idGen.Currency.equals("SC"))
				idGen.txtfile1 = idGen.dest_text + "sc_ppfilelist.xml";
			else
				idGen.txtfile1 = idGen.dest_text + "mc_ppfilelist.xml";
			// Opening listOut creates or empties the manifest file; it is closed before the
			// transform below writes the manifest to the same path.
			idGen.listOut = new FileOutputStream(idGen.txtfile1);
			idGen.listPrinter = new PrintStream(idGen.listOut);

			idGen.list_smart = new Hashtable();
			idGen.list_acc = new Hashtable();
			idGen.extra = new Hashtable();
			idGen.extra_base = new Hashtable();

			Object key;
			String value;
			// Reverses key=value into value-to-key, so text leads to its ID. If two IDs share one
			// text, the one enumerated last wins, and Hashtable gives no defined enumeration
			// order.
			for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();
				value = (String) props.get(key);
				idGen.list_acc.put(value, key);
			}
			for (Enumeration keys = props_base.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();
				value = (String) props_base.get(key);
				idGen.list_smart.put(value, key);
			}
			// args[0] and args[1] are required; a missing one throws here, and the outer catch
			// logs it and ends the run.
			File dir = new File(args[0]);
			File dir1 = new File(args[1]);
			// Uses the same JDK-internal Xerces factory class that every handler names, loaded
			// through this class's loader.
			idGen.artifactFactory = DocumentBuilderFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", IDGen.class.getClassLoader());
			idGen.artifactBuilder = idGen.artifactFactory.newDocumentBuilder();
			idGen.artifactDoc = idGen.artifactBuilder.newDocument();
			// The artifact elements are added in the order the handlers rely on, since they take
			// item(0) to item(6) by position; inserting or reordering artifacts here changes which
			// section each handler writes to.
			Element rootele = idGen.artifactDoc.createElement("ppfiles");
			idGen.artifactDoc.appendChild(rootele);

			rootele.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			Element rootele1 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele1);
			rootele1.setAttribute("name", "smartlist");
			Element rootele2 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele2);
			rootele2.setAttribute("name", "dimension");
			Element rootele3 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele3);
			rootele3.setAttribute("name", "form");

			Element rootele4 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele4);
			rootele4.setAttribute("name", "menu");
			Element rootele5 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele5);
			rootele5.setAttribute("name", "tasklist");
			Element rootele6 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele6);
			rootele6.setAttribute("name", "userVariable");
			// userVariable, dataLoad and calcmgrrule each get one fixed filebase here; no handler
			// adds entries to them.
			Element filelem = idGen.artifactDoc.createElement("filebase");
			rootele6.appendChild(filelem);
			filelem.appendChild(idGen.artifactDoc.createTextNode("User Variables"));
			Element rootele7 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele7);
			rootele7.setAttribute("name", "report");
			Element rootele8 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele8);
			rootele8.setAttribute("name", "dataLoad");
			Element filelem1 = idGen.artifactDoc.createElement("filebase");
			rootele8.appendChild(filelem1);
			filelem1.appendChild(idGen.artifactDoc.createTextNode("Data Load Settings"));
			Element rootele9 = idGen.artifactDoc.createElement("artifact");
			rootele.appendChild(rootele9);
			rootele9.setAttribute("name", "calcmgrrule");
			Element filelem2 = idGen.artifactDoc.createElement("filebase");
			rootele9.appendChild(filelem2);
			filelem2.appendChild(idGen.artifactDoc.createTextNode("CalcMgrRules"));

			// Both walks run with "YES", so text is replaced and outputs written; the "NO"
			// branches that fill extra and extra_base are not taken in this run.
			idGen.file_iter(dir, "YES");
			idGen.file_iter1(dir1, "YES");
			idGen.listPrinter.close();
			idGen.listOut.close();
			// The manifest is serialized only after both walks, because handlers add filebase
			// entries during them.
			TransformerFactory tranFactory = TransformerFactory.newInstance();
			Transformer aTransformer = tranFactory.newTransformer();
			Source src = new DOMSource(idGen.artifactDoc);
			Result dest = new StreamResult(idGen.txtfile1);
			aTransformer.transform(src, dest);
			try
			{
				Properties prop = new Properties();
				File prop_file = new File("HspJS\\resources\\PP\\Multicurrency\\Lang\\PP_memberNames_en.properties");
				Properties prop2 = new Properties();
				File prop_file2 = new File("HspJS\\resources\\PP\\Multicurrency\\Lang\\HspBaseMsg_en.properties");
				// extra and extra_base map text to ID; here they are turned back into ID=text
				// properties. Two texts given the same ID, possible after coding or the
				// 100-character cut, leave only one of them.
				for (Enumeration keys = idGen.extra.keys(); keys.hasMoreElements();) {
					key = keys.nextElement();
					Object objValue = idGen.extra.get(key);
					prop.setProperty((String) objValue, (String)key);
				}  
				for (Enumeration keys = idGen.extra_base.keys(); keys.hasMoreElements();) {
					key = keys.nextElement();
					Object objValue = idGen.extra_base.get(key);
					prop2.setProperty((String) objValue, (String)key);
				}  
				// The declarations file is closed here, after every handler has printed to it; if
				// building the properties failed before this point, it stays open.
				idGen.txtPrinter.close();
				idGen.txtOut.close();

				FileOutputStream propOut = new FileOutputStream(prop_file);
				prop.store(propOut, null);
				propOut.close();
				FileOutputStream propOut2 = new FileOutputStream(prop_file2);
				prop2.store(propOut2, null);
				propOut2.close();
			}catch(Exception ex){
			logger.finer(ex);
			}
			// Removes TEMP_DIR with the converted form files in it; this runs even when saving the
			// property files failed, since that try logs and continues.
			delete(ftemp);
			if(idGen.Currency.equals("SC"))
				logger.finer("src files have been generated at HspJS\\resources\\PP\\SRC\\Project Planning");
			else
				logger.finer("src files have been generated at HspJS\\resources\\PP\\SRC\\Project Planning");
		}catch(Exception e) 
		{
			logger.finer(e);
		}
	}  
}
