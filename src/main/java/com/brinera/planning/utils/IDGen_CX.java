/*
 * Rewrites application artifacts by replacing display texts with resource-ID keys, saving each
 * changed XML document as a .src file and listing the processed files in a manifest XML. main
 * inverts two key-to-text property files into list_acc and list_smart, builds the manifest
 * skeleton in doc1, then walks the resource and report folders with file_iter and file_iter1. Each
 * handler parses one file and maps each relevant text to its key, or to a derived ID that is
 * already a key, then serializes the result. With repl NO it instead collects unknown texts into
 * extra and extra_base, which main saves as property files. Other methods do line-based swaps in
 * flat data and template files.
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
 * Handlers read list_acc, list_smart, extra, extra_base, doc1, ps and Currency without null
 * checks, so these fields must be set before file_iter, file_iter1 or any handler is called, as
 * main does. A single instance carries state across the whole walk, so calls are not independent
 * of each other.
 */
public class IDGen_CX
{
	/**
	 * ref holds the artifact kind that file_iter picked from the most recent recognised folder
	 * name (file_iter assigns 2 to 11). It starts at 0, and with 0 no handler runs for a file.
	 * count2 to count9 are bumped by Report, ComDim, ComFrm, CustMenu, SList, TList, Config and
	 * RelData respectively, and main resets count1.
	 */
	int ref, count1, count2,count3,count4,count5,count6,count7,count8,count9;
	File txtfile;
	/**
	 * Set by main to "SC" or "MC". It picks the SC_ or MC_ prefix of output names and, in ComFrm,
	 * whether forms are first converted into TEMP_DIR.
	 */
	String Currency;
	/**
	 * Output folder for most .src files. Names are appended by plain concatenation, so the
	 * trailing backslash must stay.
	 */
	String src_text = "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC\\";
	/**
	 * Folder for the ppfilelist manifest and the CalcMgrRules copies. The trailing backslash is
	 * needed for the same concatenation reason.
	 */
	String dest_text = "L:\\planning\\HspJS\\resources\\Capex\\Dest\\";
	String[] Lang = {"ar"};
	/**
	 * fo and ps write HspBaseMessage.txt in the working directory. ps receives Java field
	 * declarations for new list_smart texts in NO mode and the variable lines printed by
	 * CMRuleSet.
	 */
	FileOutputStream fo;
	PrintStream ps;
	/**
	 * Manifest path chosen by Currency. fo1 and ps1 open it first, and main later closes them and
	 * overwrites the file with the serialized doc1.
	 */
	String txtfile1;
	FileOutputStream fo1;
	PrintStream ps1;
	DocumentBuilderFactory dbf1;
	DocumentBuilder db1;
	/**
	 * Manifest document built by main. Handlers reach its artifact elements by position (0
	 * smartlist, 1 dimension, 2 form, 3 menu, 4 tasklist, 6 report), so the creation order in main
	 * must not change.
	 */
	Document doc1;
	/**
	 * list_acc and list_smart map display text to key, inverted from props and props_base. Their
	 * values are key names, so containsValue tests whether a derived ID already exists as a key.
	 * extra and extra_base gather text-to-new-ID pairs in NO mode, for list_acc-bound and
	 * list_smart-bound texts respectively.
	 */
	Hashtable list_smart, list_acc, extra, extra_base;
	String[] Avoid_List;     
	/**
	 * Read once by the static block into props. main inverts props into list_acc, so the file's
	 * keys become the IDs written into artifacts.
	 */
	public static final String memberSelectorMsgPropFileName = "L:\\planning\\HspJS\\resources\\Capex\\SRC\\PP_memberNames_en.properties";
	public static final String HspSelectorMsgPropFileName = "L:\\planning\\HspJS\\resources\\Capex\\SRC\\HspBaseMsg_en.properties";
	/**
	 * Static, so both are filled when the class loads, before main builds any lookup table.
	 */
	private static Properties props = new Properties();
	private static Properties props_base = new Properties();

	/**
	 * Both files are opened before either is loaded. If either cannot be opened, the exception
	 * skips both load calls, a stack trace is printed, and both Properties stay empty; every later
	 * lookup then misses and texts stay as they are.
	 */
	static
	{
		FileInputStream in = null;
		FileInputStream in_base = null;

		try
		{
			in = new FileInputStream(memberSelectorMsgPropFileName);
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
			e.printStackTrace();
		}
		finally
		{
			// These matter when load throws and the explicit close above is skipped. After a
			// normal close, closing again does nothing harmful.
			closeQuietly(in);
			closeQuietly(in_base);
		}
	}

	/**
	 * Turns a text into the tail of an ID: spaces become underscores, listed punctuation becomes
	 * fixed two-character codes, angle brackets and line breaks are dropped, and everything else
	 * passes through. No inserted code holds a character replaced later, so the result does not
	 * depend on step order. Example: "R&D (Net)" gives "R&D_(Net)", "R03D_(Net)", "R03D_02Net)",
	 * then "R03D_02Net01". Callers upper-case it and add a prefix, giving ID_MBRNAME_R03D_02NET01.
	 * Different texts can give the same result, for example "a,b" and "a04b" both give "a04b".
	 */
	public static String rep(String S)
	{
		S=S.replace(" ", "_");

		S=S.replace(",", "04");
		S=S.replace("&", "03");
		S=S.replace("-", "22");
		S=S.replace("(", "02");
		S=S.replace(")", "01");
		S=S.replace("/", "00");
		S=S.replace("#", "no");
		S=S.replace("%", "33");
		S=S.replace("$", "44");
		S=S.replace("'", "55");
		S=S.replace(".", "66");
		S=S.replace("<", "");
		S=S.replace(">", "");
		S=S.replace("\n", "");
		S=S.replace("+", "11");
		S=S.replace("*", "77");
		S=S.replace("!", "88");
		S=S.replace("@", "99");
		S=S.replace("^", "05");
		S=S.replace(":", "07");
		S=S.replace("\"", "06");
		S=S.replace("\r", "");
		return S;
	}

	/**
	 * Drops line feeds and puts a backslash before each double or single quote, so He said "hi"
	 * becomes He said \"hi\". Carriage returns are kept.
	 */
	public static String rep1(String S)
	{
		S=S.replace("\n", "");

		S=S.replace("\"", "\\\"");
		S=S.replace("'", "\\'");
		return S;
	}

	/**
	 * Copies the bytes of src into dst with a 1 KB buffer, with no XML handling, and overwrites
	 * dst if it exists. The finally block closes the input even when dst cannot be opened.
	 */
	public void copyXML(File src, File dst) throws IOException
	{
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try
        {
        out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of stream, so the > 0 test ends the copy there.
        while ((len = in.read(buf)) > 0)
        {
            out.write(buf, 0, len);
        }
        out.close();
        }
        finally
        {
            closeQuietly(out);
            in.close();
        }
    }

	/**
	 * Skips null and swallows IOException from close, so finally blocks that close several streams
	 * reach every call.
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
	 * Deletes depth first: children go before their directory, and the directory itself goes only
	 * once it is empty. File.delete results are ignored, so an entry that cannot be removed leaves
	 * its parents in place without any exception.
	 */
	public static void delete(File file) throws IOException
	{
	 
    	if(file.isDirectory())
		{
    		//directory is empty, then delete it
    		if(file.list().length==0)
    		{
    		   file.delete();
    		}
    		else
    		{
    		   //list all the directory contents
        		String files[] = file.list();
     
        		for (String temp : files)
        		{
        		   //construct the file structure
        		   File fileDelete = new File(file, temp);
         
        		   //recursive delete
        		 delete(fileDelete);
        		}
        		//check the directory again, if empty then delete it
        		if(file.list().length==0)
        		{
        		   file.delete();
        		}
    		}
		}
		else
		{
			//if file, then delete it
			file.delete();
		}
	}

	/**
	 * Title-cases each space-separated word: first character upper case, the rest lower case. "NET
	 * INCOME" splits into NET, an empty word and INCOME, and becomes "Net  Income", because the
	 * empty word keeps its separators. split drops trailing empty words, so "ab " becomes "Ab".
	 */
	public String hashtableIgnore(String s)
	{
		String result1 = s.toUpperCase();
		String[] arr=result1.split(" ");
		String result="";
		for(int i=0;i<arr.length;i++)
		{
			if(arr[i].length()>0)
			{
				result+=arr[i].substring(0,1)+ arr[i].substring(1).toLowerCase();
			}
			if(i<arr.length-1)
			{
				result+=" ";
			}
		}
		return result;
	}
	
	/**
	 * Walks the tree depth first in listFiles order, so manifest entries follow the file system's
	 * order. ref is a field that is not restored after recursion. A folder with an unrecognised
	 * name inherits the current ref, and files later in a parent folder use whatever ref its last
	 * recognised child folder set.
	 */
	public void file_iter(File inputDir, String repl)
	{
		File[] files = inputDir.listFiles();
		for (File inputFile : files) 
		{
			final String tempinputfile=inputFile.getName(); 
			
			// Excluded folders are not entered. They fall to the else branch, where they are
			// ignored because they are not non-empty .xml files.
			if(inputFile.isDirectory() && !tempinputfile.equals("Properties") && !tempinputfile.equals("Security") && !tempinputfile.equals("Exchange Rates") && !tempinputfile.equals("Planning Unit Hierarchies") && !tempinputfile.equals("Spread Patterns") && !tempinputfile.equals("Substitution Variables")  && !tempinputfile.equals("Rule files") && !"Calc scripts".equals(tempinputfile) )
			{
			   // Ruleset folders are skipped together with everything inside them, before ref
			   // changes or any recursion happens.
			   if(tempinputfile.equals("Calculation Manager Rulesets"))
			   {
				   continue;
			   }
			   
			   // Folder names map to 2 to 11. Codes 2 and 9 share ComDim, and codes 3 and 8 share
			   // ComFrm, which reads ref again to decide where its manifest entry goes.
			   if(tempinputfile.equals("Common Dimensions"))
				{
					ref =2;
				}
				else if(tempinputfile.equals("Composite Forms"))
				{
					ref =3;
				}
				else if(tempinputfile.equals("Custom Menus"))
				{
					ref =4;
				}
				else if(tempinputfile.equals("Smart Lists"))
				{
					ref =5;
				}
				else if(tempinputfile.equals("Task Lists"))
				{
					ref =6;
				}
				else if(tempinputfile.equals("Calculation Manager Rules"))
				{
					ref =7;
				}
				else if(tempinputfile.equals("Data Forms"))
				{
					ref =8;
				}
				else if(tempinputfile.equals("Standard Dimensions"))
				{
					ref =9;
				}
				else if(tempinputfile.equals("Configuration"))
				{
					ref=10;
				}
				else if(tempinputfile.equals("Relational Data"))
				{
					ref=11;
				}
			   
				// Recursion runs after ref is set, so every file below this folder is routed by
				// the code just chosen, unless a deeper recognised folder replaces it.
				file_iter(inputFile,repl);
			}
			else
			{				
				if(inputFile.canRead()){
				   
				   // Zero-length files are skipped before parsing, so an empty export does not
				   // reach a handler as a parse error.
				   if((inputFile.length() == 0))
				   {
					   continue;
				   }
				   if(inputFile.getName().endsWith(".xml")){
					   // Prints each XML name before handling as a progress trace.
					   System.out.println(inputFile.getName());
					   // ComFrm reads ref while it runs, so ref must still be 3 or 8 at that
					   // point; calling it straight from this branch keeps that true.
					   if(ref==1)
					   {
						   CMRuleSet(inputFile);
					   }
					   else if(ref==2)
					   {
						   ComDim(inputFile,repl);
					   }
					   else if(ref==3)
					   {
						   ComFrm(inputFile,repl);
					   }
					   else if(ref==4)
					   {
						   CustMenu(inputFile,repl);
					   }
					   else if(ref==5)
					   {
						   SList(inputFile,repl);
					   }
					   else if(ref==6)
					   {
						   TList(inputFile,repl);
					   }
					   else if(ref==7)
					   {
						   CMRules(inputFile,repl);
					   }
					   else if(ref==8)
					   {
						   ComFrm(inputFile,repl);
					   }
					   else if(ref==9)
					   {
						   ComDim(inputFile,repl);
					   }
					   else if(ref==10)
					   {
						   Config(inputFile,repl);
					   }
					   else if(ref==11)
					   {
						   RelData(inputFile,repl);
					   }
					   else if(ref==12)
					   {
						   PUH(inputFile,repl);
					   }
					   else if(ref==13)
					   {
						   Secur(inputFile,repl);
					   }
				   }
				}
			}
		}
	}

	/**
	 * Enters every subfolder without any name filter and sends each readable, non-empty .des file
	 * to Report. It does not touch ref, so Report behaves the same wherever the file sits.
	 */
	public void file_iter1(File inputDir, String repl)
	{
		File[] files = inputDir.listFiles();
		for (File inputFile : files) 
		{
			final String tempinputfile=inputFile.getName(); 
			
			if(inputFile.isDirectory())
			{
			   file_iter1(inputFile,repl);
			}
			else
			{				
				if(inputFile.canRead()){
				   
				   if((inputFile.length() == 0))
				   {
					   continue;
				   }
				   if(inputFile.getName().endsWith(".des"))
				   {
					   System.out.println(inputFile.getName());
					   Report(inputFile,repl);
				   }
				}
			}
		}		
	}
	
	/**
	 * Swaps the text of each objectName element for its key. It writes to the Singlecurrency or
	 * Multicurrency SRC folder rather than src_text, and only in YES mode; otherwise the parsed
	 * document is dropped. The first child is taken as text, so an element with no children throws
	 * at item(0). The inner catch then stops the remaining objectName elements, but the file is
	 * still written.
	 */
	public void Secur(File f, String repl)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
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
						if(repl.toUpperCase().equals("YES"))
						{
							// Lookup order shared by every handler: the exact text's key if
							// list_acc has one, otherwise the derived ID if it already exists as a
							// key, otherwise the text stays. Example: "Total Capex" with no entry
							// becomes ID_MBRNAME_TOTAL_CAPEX only when that name is a key.
							if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
							{
								fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
							}
							else
							{
								String VarName="ID_MBRNAME_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
								// The 100-character cut counts the prefix, so long texts that
								// agree in their first characters derive the same ID. A key can
								// match only if it was cut the same way.
								if(VarName.length()>100)
								{
									VarName=VarName.substring(0, 100);
								}
								if(list_acc.containsValue(VarName))
								{
									fstNm.item(0).setNodeValue(VarName);
								}
							}
						}


					}
				}
			}
			catch(Exception aa)
			{

			}
			
			if(repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if(Currency=="SC")
				{
					// The last four characters, the .xml extension, are replaced by .src, so
					// Security.xml becomes Security.src in the currency-specific SRC folder.
					src_file="L:\\planning\\HspJS\\resources\\Capex\\Singlecurrency\\SRC\\"+f.getName().substring(0,f.getName().length()-4)+".src";
				}
				else
				{
					src_file="L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\SRC\\"+f.getName().substring(0,f.getName().length()-4)+".src";
				}
				
				// An identity transform serializes the changed DOM into the target file and
				// replaces any earlier content.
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
	 * Same text swap as Secur, applied first to primaryMember and then to secondaryMember
	 * elements. Each pass has its own catch, so a failure among primary members does not skip the
	 * secondary ones, and the file is still written.
	 */
	public void PUH(File f, String repl)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(f);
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
						if(repl.toUpperCase().equals("YES"))
						{
							if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
							{
								fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
							}
							else
							{
								String VarName="ID_MBRNAME_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
								{
									VarName=VarName.substring(0, 100);
								}
								if(list_acc.containsValue(VarName))
								{
									fstNm.item(0).setNodeValue(VarName);
								}
							}
						}


					}
				}
			}
			catch(Exception aa)
			{

			}
			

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
						if(repl.toUpperCase().equals("YES"))
						{
							if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
							{
								fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
							}
							else
							{
								String VarName="ID_MBRNAME_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
								if(VarName.length()>100)
								{
									VarName=VarName.substring(0, 100);
								}
								if(list_acc.containsValue(VarName))
								{
									fstNm.item(0).setNodeValue(VarName);
								}
							}
						}


					}
				}
			}
			catch(Exception aa)
			{

			}
			
			if(repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if(Currency=="SC")
				{
					src_file="L:\\planning\\HspJS\\resources\\Capex\\Singlecurrency\\SRC\\"+f.getName().substring(0,f.getName().length()-4)+".src";
				}
				else
				{
					src_file="L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\SRC\\"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Rewrites a .des report definition. Its manifest entry is added under the report artifact
	 * before parsing, so a file that later fails to parse is still listed. The passes cover
	 * TEXTVIEW text, CONDITION qualifiers, quoted names and STRING values inside
	 * METADATAEXPRESSION, and headings of DERIVEDEXPRESSION and METADATAEXPRESSION. The result
	 * goes to src_text as SC_Report_ or MC_Report_ plus the name without its four-character
	 * extension.
	 */
	public void Report(File f, String repl)
	{	  
		  try
		  {		 
			  
			  count2++;
			  NodeList ndlist = doc1.getElementsByTagName("artifact");
			  // Index 6 is the seventh artifact main creates, named report.
			  Node nd = ndlist.item(6);
			  Element artiele = (Element)nd;
			  Element filelem = doc1.createElement("filebase");
			  artiele.appendChild(filelem);

			  filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));
			  
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  DocumentBuilder db = dbf.newDocumentBuilder();
			  Document doc = db.parse(f);
			  doc.getDocumentElement().normalize();
			  
			  
					// Unlike the later passes, this loop has no catch of its own. An exception
					// here skips every remaining pass and the output file, and reaches the outer
					// catch, which prints it.
					NodeList nodeLst = doc.getElementsByTagName("TEXTVIEW");
					for (int s = 0; s < nodeLst.getLength(); s++) {
		
						Node fstNode = nodeLst.item(s);
		
						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
		
							Element fstElmnt = (Element) fstNode;
							// In NO mode a text with no key gets an ID_REP_TXT_ ID in extra,
							// unless that ID already exists. extra is a Hashtable, so a text seen
							// again overwrites its earlier entry, and a text used under two
							// prefixes keeps the one recorded last.
							if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"))))
							{
								
									String VarName="ID_REP_TXT_"+rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
									if(VarName.length()>100)
									{
										VarName=VarName.substring(0, 100);
									}
									if(!(list_acc.containsValue(VarName)))
									{
										extra.put(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"), VarName);
									}
							}
							
							if(repl.toUpperCase().equals("YES"))
							{
								if (((String)list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")))!=null)
								{
									fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT",((String)list_acc.get(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT"))));
								}
								else
								{
									String VarName="ID_REP_TXT_"+rep(fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT")).toUpperCase();
									if(VarName.length()>100)
									{
										VarName=VarName.substring(0, 100);
									}
									if(list_acc.containsValue(VarName))
									{
										fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT",VarName);
									}
									else
									{										
										
										// When neither a key nor a derived ID exists, the five
										// characters are rewritten as entity text inside the
										// attribute value, so a<b becomes a&lt;b before
										// serialization.
										fstElmnt.setAttribute("DESIGN_NON_RTF_TEXT",fstElmnt.getAttribute("DESIGN_NON_RTF_TEXT").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;"));
									}
								}							
							}	
							
						}
					}
					try
					{
						nodeLst = doc.getElementsByTagName("CONDITION");
						for (int s = 0; s < nodeLst.getLength(); s++) 
				   		{
			
							Node fstNode = nodeLst.item(s);
				
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
				      		{
				
								Element fstElmnt = (Element) fstNode;
				
								if(repl.toUpperCase().equals("YES"))
								{
									// The right-hand qualifier of a condition is treated as a
									// member name, so it uses the ID_MBRNAME_ fallback.
									if (((String)list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER")))!=null)
									{
										fstElmnt.setAttribute("RIGHT_QUALIFIER",((String)list_acc.get(fstElmnt.getAttribute("RIGHT_QUALIFIER"))));
									}
									else
									{
										String VarName="ID_MBRNAME_"+rep(fstElmnt.getAttribute("RIGHT_QUALIFIER")).toUpperCase();
										if(VarName.length()>100)
										{
											VarName=VarName.substring(0, 100);
										}
										if(list_acc.containsValue(VarName))
										{
											fstElmnt.setAttribute("RIGHT_QUALIFIER",VarName);
										}
										else
										{										
											
											fstElmnt.setAttribute("RIGHT_QUALIFIER",fstElmnt.getAttribute("RIGHT_QUALIFIER").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;"));
										}
									}							
								}	
							}
						}
					}
					catch(Exception ee)
					{
						
					}
					
					
					try
					{
						nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
						for (int s = 0; s < nodeLst.getLength(); s++) 
				   		{
			
							Node fstNode = nodeLst.item(s);
				
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
				      		{
				
								Element fstElmnt = (Element) fstNode;
				
								if(repl.toUpperCase().equals("YES"))
								{
									// The VALUE attribute is scanned as a sequence of
									// double-quoted names. Each name is swapped for its key, or
									// for the derived ID when that ID exists. The rewritten string
									// is stored back only after the whole scan.
									String searchFor = "\"";
									
									String base = fstElmnt.getAttribute("VALUE");
									
									int len = searchFor.length();
									if (len > 0) {  // avoid an infinite loop
									   // A quote that opens "begin-prompt" or follows "end-prompt"
									   // is not treated as a name boundary, so start moves on to
									   // the next quote. Near either end of the value the
									   // substring throws and is ignored, which leaves start
									   // unchanged.
									   int start = base.indexOf(searchFor);
									   while (start != -1)
									   {
										   int end=-1;
										   try
										   {
											   if (base.substring(start+len, (start+len+12)).equals("begin-prompt"))
											   {
												   start=base.indexOf(searchFor, start+len+12);
											   }
											   if (base.substring(start-10, start).equals("end-prompt"))
											   {
												   start=base.indexOf(searchFor, start+len);
											   }
										   }
										   catch(Exception aa)
										   {
											   
										   }
										   
										    // end is the closing quote. With no closing quote the
										    // scan stops and the rest of the value stays
										    // unchanged.
										    end = base.indexOf("\"", start + len);
									        if (end == -1)
									        {
									            break;
									        }									        
									        
										   try
										   {
											   // Any "&amp;" still left in the parsed value is
											   // turned into "&" before the lookup, because the
											   // keys hold the bare character.
											   String tempo=base.substring(start + len, end).replace("&amp;", "&");
											   // When tempo has no key, length() on the null lookup
											   // throws and control moves to the catch fallback.
											   // replace changes every copy of this quoted segment
											   // in the value, not just the current one. The new
											   // segment, with len1+2 characters, begins at start.
											   // Example: Sum("Total Capex","Other") with key ID_T
											   // becomes Sum("ID_T","Other"); start was 4, so the
											   // search resumes at 10 and finds the quote at 11.
											   int len1 =((String)list_acc.get(tempo)).length();
											   base=base.replace(base.substring(start + len-1, end+1),"\""+ ((String)list_acc.get(tempo))+"\"");
											   start = base.indexOf(searchFor, start + len1 + 2);
											   
										   }
										   catch(Exception ee)
										   {
											   // Fallback for a name without a key: the same &amp;
											   // conversion, then the ID_MBRNAME_ derived form,
											   // which is used only if it is already a key.
											   String MemAlias=("ID_MBRNAME_"+rep(base.substring(start + len, end).replace("&amp;", "&")).toUpperCase());
											   if(MemAlias.length()>100)
											   {
												   MemAlias=MemAlias.substring(0, 100);
											   }
											   if(list_acc.containsValue(MemAlias))
											   {
												   int len1 =(MemAlias).length();
												   base=base.replace(base.substring(start + len-1, end+1),"\""+MemAlias+"\"");
												   
												   start = base.indexOf(searchFor, start + len1 + 2);
												   
											   }
											   else
											   {
												   // No match at all: start jumps to the first quote
												   // after the closing one, so the closing quote is not
												   // taken as the next name's opening.
												   end = base.indexOf("\"", start + len);
												   start = base.indexOf(searchFor, end + 1);
											   }
										   }
									      
									   } 
									}
								    fstElmnt.setAttribute("VALUE", base); 
								}
								
							}
				      }
					}
					catch(Exception ee)
					{
						
					}		
					
					try
					{
						nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
						for (int s = 0; s < nodeLst.getLength(); s++) 
				   		{
			
							Node fstNode = nodeLst.item(s);
				
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
				      		{
				
								Element fstElmnt = (Element) fstNode;
				
								if(repl.toUpperCase().equals("YES"))
								{
									// Second pass over the same VALUE, for names held between
									// <STRING> and </STRING> tags rather than quotes.
									String searchFor = "<STRING>";
									String base = fstElmnt.getAttribute("VALUE");
									
									int len = searchFor.length();
									if (len > 0) {  // avoid an infinite loop
									   int start = base.indexOf(searchFor);
									   while (start != -1) {
									      int end = base.indexOf("</STRING>", start + len);
									      if (end == -1) {
									         break;
									      }
									      
										   try
									      {
									    	  int len1 = ((String)list_acc.get(base.substring(start + len, end).replace("&amp;","&"))).length();
										   
										      // A STRING with MULTIVALUE text before it and
										      // /MULTIVALUE text after it sits in a multi-value
										      // block and is left unchanged. The lookup above
										      // still runs, so an unknown name still takes the
										      // catch path.
										      if(base.substring(start).contains("/MULTIVALUE") && base.substring(0, start).contains("MULTIVALUE"))
										      {
										    	  
										      }
										      else
										      {
										      // replace swaps every identical <STRING> segment in
										      // the value, so a copy of the same segment
										      // elsewhere, even one inside a MULTIVALUE block,
										      // changes too.
										      base = base.replace("<STRING>"+base.substring(start + len, end)+"</STRING>","<STRING>" +((String)list_acc.get(base.substring(start + len, end).replace("&amp;","&")))+"</STRING>");
										      }
										      // The opening tag stays at start after a swap, so
										      // searching from start+8 finds the next <STRING>.
										      start = base.indexOf(searchFor, start + len);
										      
									      }
									      catch(Exception ee)
									      {
									    	  String MemAlias=("ID_MBRNAME_"+rep(base.substring(start + len, end).replace("&amp;","&")).toUpperCase());
											   if(MemAlias.length()>100)
											   {
												   MemAlias=MemAlias.substring(0, 100);
											   }
											   if(list_acc.containsValue(MemAlias))
											   {
												   int len1 =(MemAlias).length();
												   if(base.substring(start).contains("/MULTIVALUE") && base.substring(0, start).contains("MULTIVALUE"))
											        {
											    	  
											        }
											        else
											        {
											        base=base.replace("<STRING>"+base.substring(start + len, end)+"</STRING>","<STRING>"+MemAlias+"</STRING>");
											        }
												   start = base.indexOf(searchFor, start + len);
												   
											   }
											   else
											   {
												   // No key and no derived ID: the search moves to the
												   // first <STRING> after this segment's closing tag.
												   end = base.indexOf("</STRING>", start + len); 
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
				catch(Exception ee)
				{
					
				}
				
				try
				{
				  nodeLst = doc.getElementsByTagName("DERIVEDEXPRESSION");
				   for (int s = 0; s < nodeLst.getLength(); s++)
				   {
	
					   Node fstNode = nodeLst.item(s);

					   if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				       {
	
						   Element fstElmnt = (Element) fstNode;
	
						   // In NO mode a heading with no key gets an ID_REP_CUSTHEAD_ ID in
						   // extra, unless that ID already exists.
						   if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("HEADING"))))
							{
								
									String MemName="ID_REP_CUSTHEAD_"+rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
									if(MemName.length()>100)
									{
										MemName=MemName.substring(0, 100);
									}
									if(!(list_acc.containsValue(MemName)))
									{
										extra.put(fstElmnt.getAttribute("HEADING"), MemName);
									}
							}
						   
						   
						   if(repl.toUpperCase().equals("YES"))
						   {
							   if ((((String)list_acc.get(fstElmnt.getAttribute("HEADING"))))!=null)
							   {
								   fstElmnt.setAttribute("HEADING",((String)list_acc.get(fstElmnt.getAttribute("HEADING"))));
							   }
							   else
							   {
								   String MemName="ID_REP_CUSTHEAD_"+rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
								   if(MemName.length()>100)
								   {
									   MemName=MemName.substring(0, 100);
								   }
								   if(list_acc.containsValue(MemName))
								   {
									   fstElmnt.setAttribute("HEADING",MemName);
								   }
							   }
						   }
					}
				}
				}
				catch(Exception ee)
				{
					
				}
				
				
				try
				{
				  // The same heading rules run on METADATAEXPRESSION elements, whose VALUE
				  // attributes the earlier passes have already rewritten.
				  nodeLst = doc.getElementsByTagName("METADATAEXPRESSION");
				   for (int s = 0; s < nodeLst.getLength(); s++)
				   {
	
					   Node fstNode = nodeLst.item(s);

					   if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				       {
	
						   Element fstElmnt = (Element) fstNode;
						   if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("HEADING"))))
							{
								
									String MemName="ID_REP_CUSTHEAD_"+rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
									if(MemName.length()>100)
									{
										MemName=MemName.substring(0, 100);
									}
									if(!(list_acc.containsValue(MemName)))
									{
										extra.put(fstElmnt.getAttribute("HEADING"), MemName);
									}
							}
						   
						   if(repl.toUpperCase().equals("YES"))
						   {
							   if ((((String)list_acc.get(fstElmnt.getAttribute("HEADING"))))!=null)
							   {
								   fstElmnt.setAttribute("HEADING",((String)list_acc.get(fstElmnt.getAttribute("HEADING"))));
							   }
							   else
							   {
								   String MemName="ID_REP_CUSTHEAD_"+rep(fstElmnt.getAttribute("HEADING")).toUpperCase();
								   if(MemName.length()>100)
								   {
									   MemName=MemName.substring(0, 100);
								   }
								   if(list_acc.containsValue(MemName))
								   {
									   fstElmnt.setAttribute("HEADING",MemName);
								   }
							   }
						   }
					}
				}
			}
			catch(Exception ee)
			{
				
			}
			
			// Written only in YES mode. In NO mode the report contributes only its manifest entry
			// and its extra entries.
			if(repl.toUpperCase().equals("YES"))
			{
				String src_file;
				if(Currency=="SC")
				{
					src_file=src_text+"SC_Report_"+f.getName().substring(0,f.getName().length()-4)+".src";
				}
				else
				{
					src_file=src_text+"MC_Report_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Only a file named Text Values.xml is processed; other files in the folder are ignored and
	 * get no manifest entry. Each text element's value attribute uses the ID_RD_ prefix.
	 */
	public void RelData(File f, String repl)
	{
		  if(f.getName().equals("Text Values.xml"))
		  {
			  try
			  {
				  if(repl.toUpperCase().equals("NO"))
				  {
					  count9++;
				  }
				  
				  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				  DocumentBuilder db = dbf.newDocumentBuilder();
				  Document doc = db.parse(f);
				  doc.getDocumentElement().normalize();						
				  
						NodeList nodeLst = doc.getElementsByTagName("text");
						for (int s = 0; s < nodeLst.getLength(); s++) {
			
							Node fstNode = nodeLst.item(s);
			
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
			
								Element fstElmnt = (Element) fstNode;
								
								if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("value"))))
								{		
								
									String MemName="ID_RD_"+rep(fstElmnt.getAttribute("value")).toUpperCase();
									if(MemName.length()>100)
									{
										MemName=MemName.substring(0, 100);
									}
									if(!(list_acc.containsValue(MemName)))
									{
										extra.put(fstElmnt.getAttribute("value"), MemName);
									}
								}
									
								if(repl.toUpperCase().equals("YES"))
								{
									if (((String)list_acc.get(fstElmnt.getAttribute("value")))!=null)
									{
										fstElmnt.setAttribute("value",((String)list_acc.get(fstElmnt.getAttribute("value"))));
									}
									else
									{
										String MemName="ID_RD_"+rep(fstElmnt.getAttribute("value")).toUpperCase();
										if(MemName.length()>100)
										{
											MemName=MemName.substring(0, 100);
										}
										if(list_acc.containsValue(MemName))
										{
											fstElmnt.setAttribute("value",MemName);
										}
									}							
								}	
								
							}
						}
						
						if(repl.toUpperCase().equals("YES"))
						{
							
							// The output name is src_text + IT_Text Values.src.
							String src_file;
							if(Currency=="SC")
							{
								src_file=src_text+"IT_"+f.getName().substring(0,f.getName().length()-4)+".src";
							}
							else
							{
								src_file=src_text+"IT_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Handles two fixed file names and ignores the rest. Neither adds a manifest entry here,
	 * because main creates fixed filebase entries for User Variables and Data Load Settings. User
	 * Variables is handled in both modes, and Data Load Settings only in YES mode.
	 */
	public void Config(File f, String repl)
	{
		 if(f.getName().equals("User Variables.xml"))
		  {
			  try
			  {
				  if(repl.toUpperCase().equals("NO")) 
				  {
					  count8++;
				  }
				  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				  DocumentBuilder db = dbf.newDocumentBuilder();
				  Document doc = db.parse(f);
				  doc.getDocumentElement().normalize();						
				  
				  if(repl.toUpperCase().equals("YES")) 
				  {
					  // In YES mode the xmlns:xsi attribute is removed from the root, so the
					  // written document no longer declares that prefix there.
					  doc.getDocumentElement().removeAttribute("xmlns:xsi");
				  }
				  
						NodeList nodeLst = doc.getElementsByTagName("UserVariable");
						for (int s = 0; s < nodeLst.getLength(); s++) {
			
							Node fstNode = nodeLst.item(s);
			
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
			
								Element fstElmnt = (Element) fstNode;
								
								if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("Name"))))
								{		
								
									String MemName="ID_UVAR_"+rep(fstElmnt.getAttribute("Name")).toUpperCase();
									if(MemName.length()>100)
									{
										MemName=MemName.substring(0, 100);
									}
									if(!(list_acc.containsValue(MemName)))
									{
										extra.put(fstElmnt.getAttribute("Name"), MemName);
									}
								}
									
								if(repl.toUpperCase().equals("YES"))
								{
									if (((String)list_acc.get(fstElmnt.getAttribute("Name")))!=null)
									{
										fstElmnt.setAttribute("Name",((String)list_acc.get(fstElmnt.getAttribute("Name"))));
									}
									else
									{
										String MemName="ID_UVAR_"+rep(fstElmnt.getAttribute("Name")).toUpperCase();
										if(MemName.length()>100)
										{
											MemName=MemName.substring(0, 100);
										}
										if(list_acc.containsValue(MemName))
										{
											fstElmnt.setAttribute("Name",MemName);
										}
									}							
								}	
								
							}
						}
						
						if(repl.toUpperCase().equals("YES"))
						{
							
							String src_file;
							if(Currency=="SC")
							{
								src_file=src_text+"SC_UV_"+f.getName().substring(0,f.getName().length()-4)+".src";
							}
							else
							{
								src_file=src_text+"MC_UV_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
		  else if(f.getName().equals("Data Load Settings.xml"))
		  {
			  try
				  {				  
					  if(repl.toUpperCase().equals("YES"))
					  {
						  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						  DocumentBuilder db = dbf.newDocumentBuilder();
						  Document doc = db.parse(f);
						  doc.getDocumentElement().normalize();						
						  
						  // Each driverMembers element holds comma-separated member entries in its
						  // child nodes. Each child must be text: an element child has a null
						  // value, split then throws, and the outer catch ends this file without
						  // output.
						  NodeList nodeLst = doc.getElementsByTagName("driverMembers");
						  for (int s = 0; s < nodeLst.getLength(); s++) 
						  {
							  Node fstNode = nodeLst.item(s);
								
							  if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
							  {	
			
								  Element fstElmnt = (Element) fstNode;
			
								  NodeList fstNm = fstElmnt.getChildNodes();
			
								  for(int as=0;as<fstNm.getLength();as++)
								  {
									  String cData=fstNm.item(as).getNodeValue();
									  // split drops trailing empty items, so "A,B," is rebuilt as
									  // "A,B".
									  String[] idArray = cData.split(",");
		
									  String idValue = "",subArray="";												  
									 			  									 
			 						  for (int i = 0; i < idArray.length;i++)
			 						  {
			 							 subArray = "";
			 							 // An item containing "cendants(", such as Descendants(X),
			 							 // has its inner name taken from between the first '(' and
			 							 // the first ')'. If ')' comes before '(', substring
			 							 // throws and the file is abandoned.
			 							 if(idArray[i].contains("cendants("))
			 							 {
			 								int index1 = idArray[i].indexOf("(");
		 									int index2 = idArray[i].indexOf(")");
		 									subArray = idArray[i].substring(index1+1,index2);
			 							 }
			 							 // Four cases per item: an inner name without a key,
			 							 // swapped for its derived ID if that exists; an inner
			 							 // name with a key, swapped for the key; a whole item with
			 							 // a key; otherwise the whole item's derived ID, or the
			 							 // item as is. Example: "Descendants(Total Capex),Jan"
			 							 // with key ID_T and no ID_MBRNAME_JAN gives
			 							 // "Descendants(ID_T),Jan".
			 							 if(subArray != "" && ((String)list_acc.get(subArray)) == null)
			 			 				 {  
			 			 					String MemName="ID_MBRNAME_"+rep(subArray).toUpperCase();
											if(MemName.length()>100)
											{
												MemName=MemName.substring(0, 100);
											}
											
											if(list_acc.containsValue(MemName))
											{
												// subArray is quoted, so a member holding '.',
												// '+', '(' or similar is matched as literal text.
												idValue+=idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
											}  
			 								else
			 								{
			 									idValue+=idArray[i];
			 								}
			 			 				 }  
			 							 else if(subArray != "" && ((String)list_acc.get(subArray)) != null)
				 			 			{
				 			 				idValue+=idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement((String)list_acc.get(subArray)));
				 			 			}
			 			 				else if(((String)list_acc.get(idArray[i])) != null)
			 			 				{
			 			 					idValue+=((String)list_acc.get(idArray[i]));
			 			 				}
			 			 				else							 							 					
			 			 				{
			 			 					String MemName="ID_MBRNAME_"+rep(idArray[i]).toUpperCase();
											if(MemName.length()>100)
											{
												MemName=MemName.substring(0, 100);
											}
											
											if(list_acc.containsValue(MemName))
											{
												idValue+=MemName;
											}
											else
											{
												idValue+=idArray[i];
											}
			 			 				}
 			 							
 			 							if(i < (idArray.length-1))
 			 							{
 			 								idValue+=",";
 			 							}			 							 					  
			 						  }
									  // The rebuilt list replaces the child's text in place, so
									  // the DOM carries it into the serialized file.
									  fstNm.item(as).setNodeValue(idValue);
								  }
			
							  }
						  }
						  
						  // Each lineItemMember gets its dataLoadDimParent attribute mapped, then
						  // its identifier list rewritten with the same four-case rules as the
						  // driver members.
						  NodeList nodeLst1 = doc.getElementsByTagName("lineItemMember");
						  for (int s = 0; s < nodeLst1.getLength(); s++) 
						  {
			
							  Node fstNode1 = nodeLst1.item(s);
				
							  if (fstNode1.getNodeType() == Node.ELEMENT_NODE) 
							  {		
								  Element fstElmnt1 = (Element) fstNode1;
								  
								  if(((String)list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent")))!=null)
								  {
									  fstElmnt1.setAttribute("dataLoadDimParent", ((String)list_acc.get(fstElmnt1.getAttribute("dataLoadDimParent"))));
								  }
								  else
								  {
									  String MemName="ID_MBRNAME_"+rep(fstElmnt1.getAttribute("dataLoadDimParent")).toUpperCase();
									  if(MemName.length()>100)
									  {
										  MemName=MemName.substring(0, 100);
									  }
									  if(list_acc.containsValue(MemName))
									  {	  							
										  fstElmnt1.setAttribute("dataLoadDimParent", MemName);
									  }
								  }
								  
								  NodeList fstNum1 = fstElmnt1.getElementsByTagName("driverDimensionUniqueIdentifiers");
								  // The first driverDimensionUniqueIdentifiers child is required.
								  // Without one, fstNumEle1 is null, the next call throws, and the
								  // outer catch ends the file without output.
								  Element fstNumEle1 = (Element)fstNum1.item(0);
				
								  NodeList fstNm1;							 
								  fstNm1 = fstNumEle1.getChildNodes();		 
								  
								  for(int as=0;as<fstNm1.getLength();as++)
								  {
									  String cData=fstNm1.item(as).getNodeValue();					 
									  String[] idArray = cData.split(",");		 		 
									  String idValue = "";											 
									  String subArray = "";
									  
									  for(int i=0;i<idArray.length;i++)
									  {
										  subArray = "";
										  if(idArray[i].contains("cendants("))
										  {
											  int index1 = idArray[i].indexOf("(");
											  int index2 = idArray[i].indexOf(")");						 									
											  subArray = idArray[i].substring(index1+1,index2);
										  }
										  
										  if(subArray != "" && (((String)list_acc.get(subArray))) == null)
										  {
											  String MemName="ID_MBRNAME_"+rep(subArray).toUpperCase();
											  if(MemName.length()>100)
											  {
												  MemName=MemName.substring(0, 100);
											  }
											  
											  if(list_acc.containsValue(MemName))
											  {
												  idValue+=idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement(MemName));
											  }
											  else
											  {
												  idValue+=idArray[i];
											  }
										  }
										  else if(subArray != "" && (((String)list_acc.get(subArray))) != null)
										  {
											  idValue+=idArray[i].replaceFirst(Pattern.quote(subArray), Matcher.quoteReplacement((String)list_acc.get(subArray)));
										  }
										  else if(((String)list_acc.get(idArray[i])) != null)
										  {
											  idValue+=((String)list_acc.get(idArray[i]));
										  }
										  else
										  {
											  String MemName="ID_MBRNAME_"+rep(idArray[i]).toUpperCase();
											  if(MemName.length()>100)
											  {
												  MemName=MemName.substring(0, 100);
											  }
											  
											  if(list_acc.containsValue(MemName))
											  {
												  idValue+=MemName;
											  }
											  else
											  {
												  idValue+=idArray[i];
											  }
										  }
										  
										  if(i < (idArray.length-1))
										  {
											  idValue+=",";
										  }
									  }
									 	 
									 fstNm1.item(as).setNodeValue(idValue); 		 
								  }				 		
							  }
						  }
						  
						  // Output is SC_DL_ or MC_DL_ plus "Data Load Settings" and .src, in
						  // src_text.
						  String src_file;
						  if(Currency=="SC")
						  {
							  src_file=src_text+"SC_DL_"+f.getName().substring(0,f.getName().length()-4)+".src";
						  }
						  else
						  {
							  src_file=src_text+"MC_DL_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Does not rewrite the file. For each variable element it prints a line such as
	 * ID_VARNAME_SCENARIO_VAR = "Scenario Var"; to ps, followed by a matching ID_VARTYPE_ line
	 * when the variable has a type.
	 */
	public void CMRuleSet(File f)
	{
		  try
		  {
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  DocumentBuilder db = dbf.newDocumentBuilder();
			  Document doc = db.parse(f);
			  doc.getDocumentElement().normalize();

			  NodeList nodeLst = doc.getElementsByTagName("variable");
			  for (int s = 0; s < nodeLst.getLength(); s++) {

					Node fstNode = nodeLst.item(s);

					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) fstNode;
						
						String VarName="ID_VARNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
						if(VarName.length()>100)
						{
							VarName=VarName.substring(0, 100);
						}
						
						ps.println(VarName+" = \""+fstElmnt.getAttribute("name")+"\";");
						if(fstElmnt.getAttribute("type")!="")
						{
							String VarType="ID_VARTYPE_"+rep(fstElmnt.getAttribute("type")).toUpperCase();
							if(VarType.length()>100)
							{
								VarType=VarType.substring(0, 100);
							}
							ps.println(VarType+" = \""+fstElmnt.getAttribute("type")+"\";");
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
	 * Currency.xml is skipped entirely. Files starting with IT_ are rewritten but get no manifest
	 * entry. Member names, non-empty comments, default-table aliases and quoted names in member
	 * formulas are mapped. Output is SC_ or MC_ plus DIM_ or IT_DIM_ and the base name.
	 */
	public void ComDim(File f, String repl)
	{
		  try
		  {
			  if(!f.getName().equals("Currency.xml"))
			  {
				  if(!f.getName().startsWith("IT_"))
				  {
					  count3++;
					  NodeList ndlist = doc1.getElementsByTagName("artifact");
					  Node nd = ndlist.item(1);
					  Element artiele = (Element)nd;
					  Element filelem = doc1.createElement("filebase");
					  
					  // With no children, getLastChild is null and insertBefore appends. So for
					  // files A, B, C the order becomes A, then B A, then B C A. Account.xml is
					  // appended at the end, and later files are inserted before it, so it stays
					  // last.
					  if(f.getName().equals("Account.xml"))
					  {
						  artiele.appendChild(filelem);
					  }
					  else
					  {
						  artiele.insertBefore(filelem, artiele.getLastChild());

					  }				  
					  
					  filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));
				  }
				  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				  DocumentBuilder db = dbf.newDocumentBuilder();
				  Document doc = db.parse(f);
				  doc.getDocumentElement().normalize();
						
				  NodeList nodeLst = doc.getElementsByTagName("Member");
				  for (int s = 0; s < nodeLst.getLength(); s++) 
				  {
					  Node fstNode = nodeLst.item(s);
			
					  if (fstNode.getNodeType() == Node.ELEMENT_NODE)
					  {
						  Element fstElmnt = (Element) fstNode;
						  
						  // In NO mode a member name with no key gets an ID_MBRNAME_ ID in extra,
						  // unless that ID already exists.
						  if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("name"))))
						  {		
							  
								String MemName="ID_MBRNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
								if(MemName.length()>100)
								{
									MemName=MemName.substring(0, 100);
								}
								
								if(!(list_acc.containsValue(MemName)))
								{
									extra.put(fstElmnt.getAttribute("name"), MemName);
								}
						  }	
						  if(repl.toUpperCase().equals("YES"))
						  {
							  if (((String)list_acc.get(fstElmnt.getAttribute("name")))!=null)
							  {
								  fstElmnt.setAttribute("name",((String)list_acc.get(fstElmnt.getAttribute("name"))));
							  }
							  else
							  {
								  String MemName="ID_MBRNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
								  if(MemName.length()>100)
								  {
									  MemName=MemName.substring(0, 100);
								  }
								  if(list_acc.containsValue(MemName))
								  {
									  fstElmnt.setAttribute("name",MemName);
								  }
							  }
						  }
  						
						  // An empty comment is skipped, so no ID is made for an empty
						  // description. Non-empty comments use the ID_MBRDES_ prefix.
						  if(!fstElmnt.getAttribute("comment").equals(""))
						  {	
							  if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("comment"))))
							  {		
								  
									String MemDesc="ID_MBRDES_"+rep(fstElmnt.getAttribute("comment")).toUpperCase();
									if(MemDesc.length()>100)
									{
										MemDesc=MemDesc.substring(0, 100);
									}
									
									if(!(list_acc.containsValue(MemDesc)))
									{
										extra.put(fstElmnt.getAttribute("comment"), MemDesc);
									}
							  }
							  
							  if(repl.toUpperCase().equals("YES"))
							  {
								  if (((String)list_acc.get(fstElmnt.getAttribute("comment")))!=null)
								  {
									  fstElmnt.setAttribute("comment",((String)list_acc.get(fstElmnt.getAttribute("comment"))));
								  }
								  else
								  {
									  String MemDesc="ID_MBRDES_"+rep(fstElmnt.getAttribute("comment")).toUpperCase();
									  if(MemDesc.length()>100)
									  {
										  MemDesc=MemDesc.substring(0, 100);
									  }
									  if(list_acc.containsValue(MemDesc))
									  {
										  fstElmnt.setAttribute("comment",MemDesc);
									  }
								  }
							  }
						  }
						  
						  // Only aliases whose table is Default are mapped; other tables stay
						  // unchanged. An alias with no text throws NullPointerException, which
						  // this catch absorbs. That stops the rest of this member's aliases but
						  // not the other members.
						  try
						  {
						
	  						NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("Alias");
						  
						  
				              for(int Z=0;Z<fstNmElmntLst.getLength();Z++)
		                      {
		                    	  Element fstNmElmnt = (Element)fstNmElmntLst.item(Z);
		                    	  
		                    	  if(fstNmElmnt.getAttribute("table").equals("Default"))
		                    	  {
							  NodeList fstNm = fstNmElmnt.getChildNodes();
							  if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstNm.item(0).getNodeValue())))
							  {		
								  
								  String MemAlias="ID_MBRALIAS_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
									if(MemAlias.length()>100)
									{
										MemAlias=MemAlias.substring(0, 100);
									}
									if(!(list_acc.containsValue(MemAlias)))
									{
										extra.put(fstNm.item(0).getNodeValue(), MemAlias);
									}
							  }

							  if(repl.toUpperCase().equals("YES"))
							  {
								  if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
								  {
									  fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
								  }
								  else
								  {
									  String MemAlias="ID_MBRALIAS_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
									  if(MemAlias.length()>100)
									  {
										  MemAlias=MemAlias.substring(0, 100);
									  }
									  if(list_acc.containsValue(MemAlias))
									  {
										  fstNm.item(0).setNodeValue(MemAlias);
									  }
								  }
							  }
						  }
						  }
	  					}
	  					catch(NullPointerException ee)
	  					{
	  					   
	  					}
					  }
				  }	
					
				  try
				  {
					  // The first child of each formula element is taken as its text. Unlike the
					  // Report scan, there is no begin-prompt or end-prompt skipping. An element
					  // with no children throws, and this catch stops the remaining formulas while
					  // the file is still written.
					  nodeLst = doc.getElementsByTagName("MemberFormulaForAllCubes");
	
					  for (int s = 0; s < nodeLst.getLength(); s++) 
					  {
						  Node fstNode = nodeLst.item(s);
		
						  if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
						  {
		
					  				Element fstElmnt = (Element) fstNode;
		
								  	NodeList fstNm = fstElmnt.getChildNodes();
		
								  	if(repl.toUpperCase().equals("YES"))
									{
										String searchFor = "\"";
										String base = fstNm.item(0).getNodeValue();
										int len = searchFor.length();
										if (len > 0) {  // avoid an infinite loop
										   int start = base.indexOf(searchFor);
		
										   while (start != -1) {
										      int end = base.indexOf("\"", start + len);
										      if (end == -1) {
										         break;
										      }
		
		
										      try
										      {
												  int len1 = ((String)list_acc.get(base.substring(start + len, end))).length();
												   
												  // Same quote walk as in Report, but on the text
												  // node. The value is already unescaped there, so no
												  // &amp; conversion is done before the lookup.
												  base=base.replace(base.substring(start + len-1, end+1),"\""+ ((String)list_acc.get(base.substring(start + len, end)))+"\"");
												  start = base.indexOf(searchFor, start + len1 + 2);
										      }
		
										      catch(Exception ee)
										      {
										    	  String MemAlias=("ID_MBRNAME_"+rep(base.substring(start + len, end)).toUpperCase());
												   if(MemAlias.length()>100)
												   {
													   MemAlias=MemAlias.substring(0, 100);
												   }
												   if(list_acc.containsValue(MemAlias))
												   {
													   int len1 =(MemAlias).length();
													   base=base.replace(base.substring(start + len-1, end+1),"\""+MemAlias+"\"");
													 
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
									    fstNm.item(0).setNodeValue(base); 
		
									}
						  }
					  }
				  }
				  catch(Exception ee)
				  {
					  
				  }
		
				if(repl.toUpperCase().equals("YES"))	
				{
					// For IT_ files the first three characters are cut and IT_DIM_ is used. So
					// IT_Entity.xml gives MC_IT_DIM_Entity.src and Account.xml gives
					// MC_DIM_Account.src under MC.
					String prefix ="DIM_";
					int index = 0;
					if(f.getName().startsWith("IT_"))
					{
						index=3;
						prefix ="IT_DIM_";
					}
						
				    String src_file;
				    if(Currency=="SC")
				    {
				     src_file=src_text+"SC_"+prefix+f.getName().substring(index,f.getName().length()-4)+".src";
				    }
				    else
				    {
				     src_file=src_text+"MC_"+prefix+f.getName().substring(index,f.getName().length()-4)+".src";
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
	 * Rewrites a form definition. Its manifest entry goes under the form artifact, and then
	 * message, form name, members, folder path, instructions, blocks, POV user variables, compare
	 * values, member selections and formula labels are mapped. Folder names and messages use
	 * list_smart; the rest use list_acc. Output goes to src_text as SC_Form_ or MC_Form_ plus the
	 * base name.
	 */
	public void ComFrm(File f, String repl)
  {
	   try
	   {
		   // Under SC the whole folder is passed to convertFormDefFiles with TEMP_DIR as target,
		   // and the file of the same name under TEMP_DIR is read instead of the original.
		   if(Currency.equals("SC"))
		   {
		   TestXMLFormParser formDefConverter = new TestXMLFormParser();
		   formDefConverter.convertFormDefFiles(f.getParentFile(), "TEMP_DIR");
		   f = new File("TEMP_DIR\\"+f.getName());
		   }
		   
		   String old_Name = "";
		   
		   // When the name holds both %28 and %29, a copy is made with the first of each turned
		   // into '(' and ')'. The copy is read, named in the manifest and in the output, then
		   // deleted at the end. So Plan%28Q1%29.xml yields MC_Form_Plan(Q1).src.
		   if(f.getName().contains("%28") && f.getName().contains("%29"))
		   {
			   old_Name = f.getName();
			   File f_new = new File(f.getPath().replaceFirst("%28", "(").replaceFirst("%29", ")"));
			   copyXML(f,f_new);
			   f = f_new;
		   }
		   
		   count4++;
		   NodeList ndlist = doc1.getElementsByTagName("artifact");
		   Node nd = ndlist.item(2);
		   Element artiele = (Element)nd;
		   Element filelem = doc1.createElement("filebase");
		   
		   // Composite forms (ref 3) are appended in processing order. Other forms are inserted at
		   // the front, so they end up in reverse processing order, ahead of the rest.
		   if(ref==3)
		   {
			   artiele.appendChild(filelem);
		   }
		   else
		   {
			   artiele.insertBefore(filelem, artiele.getFirstChild());
		   }
		   																																			
	      filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));																																					
						  
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  DocumentBuilder db = dbf.newDocumentBuilder();
		  Document doc = db.parse(f);
		  doc.getDocumentElement().normalize();
		  
		  if(repl.toUpperCase().equals("YES")) 
		  {
			  doc.getDocumentElement().removeAttribute("xmlns:xsi");
		  }
		  
		  NodeList nodeLst = doc.getElementsByTagName("form");
		  for (int s = 0; s < nodeLst.getLength(); s++) {

				Node fstNode = nodeLst.item(s);

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					Element fstElmnt = (Element) fstNode;
					
  				try
  				{
  					// Only the first message element of the form is used. If it is missing, the
  					// null result throws and the catch skips message handling for this form.
  					NodeList fstNmElmntLst1 = fstElmnt.getElementsByTagName("message");
  					Element fstNmElmnt1 = (Element)fstNmElmntLst1.item(0);
  					NodeList fstNm = fstNmElmnt1.getChildNodes();
				
					if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
					{
						String MemAlias="ID_FORM_MSG_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
						if(MemAlias.length()>100)
						{
							MemAlias=MemAlias.substring(0, 100);
						}
						
						if(!(list_smart.containsValue(MemAlias)))
						{
							extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
							// The text is printed without escaping, so a quote inside it appears
							// as is in the declaration line, for example public String
							// ID_FORM_MSG_ENTER_DATA = "Enter data";.
							ps.println("public String "+MemAlias+" = \""+fstNm.item(0).getNodeValue()+"\";");
						}
					}
					
					if(repl.toUpperCase().equals("YES"))
					{
						if (((String)list_smart.get(fstNm.item(0).getNodeValue()))!=null)
						{
							 fstNm.item(0).setNodeValue(((String)list_smart.get(fstNm.item(0).getNodeValue())));
						}
						else
						{
							 String MemAlias="ID_FORM_MSG_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
							  if(MemAlias.length()>100)
							  {
								  MemAlias=MemAlias.substring(0, 100);
							  }
							  if(list_smart.containsValue(MemAlias))
							  {
								  fstNm.item(0).setNodeValue(MemAlias);
							  }
						}
					}
  					
  					
  				}
  				catch(Exception ee)
  				{
  					
  				}
  				  
  				if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("name"))))
					{																																										
						
						String VarName="ID_FORMNAME_"+(rep(fstElmnt.getAttribute("name"))).toUpperCase();
						if(VarName.length()>100)
						{
							VarName=VarName.substring(0, 100);
						}
						if(!(list_acc.containsValue(VarName)))
						{
							extra.put(fstElmnt.getAttribute("name"), VarName);
						}
					}	
					
					if(repl.toUpperCase().equals("YES"))
					{
						try
						{
	
	
						NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("member");
						 
	                      for(int ss=0;ss<fstNmElmntLst.getLength();ss++)
	                      {
	                      Element fstNmElmnt = (Element)fstNmElmntLst.item(ss);
	                    
	                      
	                      // A leading & marks a user variable. The & is stripped for lookup and
	                      // put back, so "&Current Year" with key ID_U becomes "&ID_U". The
	                      // fallback uses the ID_UVAR_ prefix.
	                      if(fstNmElmnt.getAttribute("name").startsWith("&"))
	                      {
	                    	  if (((String)list_acc.get(fstNmElmnt.getAttribute("name").substring(1)))!=null)
	                    	  {
	                    		  fstNmElmnt.setAttribute("name","&"+((String)list_acc.get(fstNmElmnt.getAttribute("name").substring(1))));
	                    	  }
	                    	  else
	                    	  {
	                    		  String VarName="ID_UVAR_"+rep(fstNmElmnt.getAttribute("name").substring(1)).toUpperCase();
	                    		  if(VarName.length()>100)
	                    		  {
	                    			  VarName=VarName.substring(0, 100);
	                    		  }
	                    		  if(list_acc.containsValue(VarName))
	                    		  {
	                    			  fstNmElmnt.setAttribute("name","&"+VarName);
	                    		  }
	                    	  }
	                      }
	                      else
	                      {
	                    	  if (((String)list_acc.get(fstNmElmnt.getAttribute("name")))!=null)
	                    	  {
	                    		  fstNmElmnt.setAttribute("name",((String)list_acc.get(fstNmElmnt.getAttribute("name"))));
	                    	  }
	                    	  else
	                    	  {
	                    		  String VarName="ID_MBRNAME_"+rep(fstNmElmnt.getAttribute("name")).toUpperCase();
	                    		  if(VarName.length()>100)
	                    		  {
	                    			  VarName=VarName.substring(0, 100);
	                    		  }
	                    		  if(list_acc.containsValue(VarName))
	                    		  {
	                    			  fstNmElmnt.setAttribute("name",VarName);
	                    		  }
	                    	  }
	                      }
	
	                      }
						}
						catch(Exception e)
						{
							// Errors while mapping members are printed, and the form name below is
							// still processed.
							e.printStackTrace();
						}
						
						if (((String)list_acc.get(fstElmnt.getAttribute("name")))!=null)
						{
							fstElmnt.setAttribute("name",((String)list_acc.get(fstElmnt.getAttribute("name"))));
						}
						else
						{
							String VarName="ID_FORMNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
							  if(VarName.length()>100)
							  {
								  VarName=VarName.substring(0, 100);
							  }
							  if(list_acc.containsValue(VarName))
							  {
								  fstElmnt.setAttribute("name",VarName);
							  }
						}
					}
					
					if(repl.toUpperCase().equals("NO"))
					{
						// Segments of dir are walked slash by slash, and only the second and later
						// segments are registered. For "/Capex/Plans/Detail", count_dir is 1 at
						// Capex, which is skipped, and 2 at Plans, which is registered. The break
						// comes at the last slash, and Detail is handled after the loop. A dir of
						// "" or "/Capex" registers nothing.
						String frm_dir = fstElmnt.getAttribute("dir");
						int dir_st_index= frm_dir.indexOf("/");
						int count_dir = 0;
						while(dir_st_index != -1)
						{
							count_dir++;
							int dir_end_index = frm_dir.indexOf("/", dir_st_index+1);
							if(dir_end_index == -1)
							{
								break;
							}
							if(!(list_smart.containsKey(frm_dir.substring(dir_st_index+1, dir_end_index))) && count_dir >= 2)
							{
								String f_folder = "ID_FFolder_"+rep(frm_dir.substring(dir_st_index+1, dir_end_index)).toUpperCase();
	        					if(f_folder.length()>100)
	        					{
	        						f_folder = f_folder.substring(0, 100);
	        					}
	        					if(!(list_smart.containsValue(f_folder)))
	        					{
	        						extra_base.put(frm_dir.substring(dir_st_index+1, dir_end_index), f_folder);
	    							ps.println("public String "+f_folder+" = \""+frm_dir.substring(dir_st_index+1, dir_end_index)+"\";");
	        					}
							}
							dir_st_index = frm_dir.indexOf("/", dir_st_index+1);
						}
						if(count_dir >= 2 && !(list_smart.containsKey(frm_dir.substring(dir_st_index+1,frm_dir.length()))))
						{
							String f_folder = "ID_FFolder_"+rep(frm_dir.substring(dir_st_index+1,frm_dir.length())).toUpperCase();
        					if(f_folder.length()>100)
        					{
        						f_folder = f_folder.substring(0, 100);
        					}
        					if(!(list_smart.containsValue(f_folder)))
        					{
        						extra_base.put(frm_dir.substring(dir_st_index+1,frm_dir.length()), f_folder);
    							ps.println("public String "+f_folder+" = \""+frm_dir.substring(dir_st_index+1,frm_dir.length())+"\";");
        					}
						}						
					}
					
					if(repl.toUpperCase().equals("YES"))
					{
						// The same segment walk as NO mode, but each segment is replaced by its
						// list_smart key or an existing ID_FFolder_ ID. replace changes every
						// occurrence of the segment text in the path, including matches inside
						// other segments.
						String frm_dir = fstElmnt.getAttribute("dir");
						int dir_st_index= frm_dir.indexOf("/");
						int count_dir = 0;
						while(dir_st_index != -1)
						{
							count_dir++;
							int dir_end_index = frm_dir.indexOf("/", dir_st_index+1);
							if(dir_end_index == -1)
							{
								break;
							}
							if(count_dir >= 2)
							{
								if (((String)list_smart.get(frm_dir.substring(dir_st_index+1, dir_end_index)))!=null)
								{
									frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index+1, dir_end_index), ((String)list_smart.get(frm_dir.substring(dir_st_index+1, dir_end_index))));
									fstElmnt.setAttribute("dir", frm_dir);
								}
								else
								{
									String f_folder = "ID_FFolder_"+rep(frm_dir.substring(dir_st_index+1, dir_end_index)).toUpperCase();
		        					if(f_folder.length()>100)
		        					{
		        						f_folder = f_folder.substring(0, 100);
		        					}
		        					if(list_smart.containsValue(f_folder))
		        					{
										frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index+1, dir_end_index), f_folder);
										fstElmnt.setAttribute("dir", frm_dir);
									}									        								  
									  
								}	
							}
							// The next slash is searched in the updated path, so a replacement of
							// different length does not shift the walk.
							dir_end_index = frm_dir.indexOf("/", dir_st_index+1);
							dir_st_index = dir_end_index;							
						}
						if(count_dir >= 2)
						{
							if (((String)list_smart.get(frm_dir.substring(dir_st_index+1,frm_dir.length())))!=null)
							{
								frm_dir = frm_dir.replace(frm_dir.substring(dir_st_index+1,frm_dir.length()), ((String)list_smart.get(frm_dir.substring(dir_st_index+1,frm_dir.length()))));
								fstElmnt.setAttribute("dir", frm_dir);
							}
							else
							{
								String f_folder = "ID_FFolder_"+rep(frm_dir.substring(dir_st_index+1,frm_dir.length())).toUpperCase();
	        					if(f_folder.length()>100)
	        					{
	        						f_folder = f_folder.substring(0, 100);
	        					}
	        					if(list_smart.containsValue(f_folder))
	        					{
									fstElmnt.setAttribute("dir", frm_dir.replace(frm_dir.substring(dir_st_index+1,frm_dir.length()),f_folder));  
								}									        								  
								  
							}	
						}
						
				    }
				}
			}
		  
		  try
		  {
		  nodeLst = doc.getElementsByTagName("instruction");
          for (int s = 0; s < nodeLst.getLength(); s++)
          {
              Node fstNode = nodeLst.item(s);
              
              if (fstNode.getNodeType() == Node.ELEMENT_NODE)
              {
                      // Empty instruction elements have no text child and are skipped before
                      // item(0) is read.
                      if (fstNode.getFirstChild() == null)
                      {
                          continue;
                      }

                      Element fstElmnt = (Element) fstNode;
                      NodeList fstNm = fstElmnt.getChildNodes();
                      if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstNm.item(0).getNodeValue())))
 		              {              		  
                    	  String MemAlias="ID_FORM_INSTR_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
                    	  if(MemAlias.length()>100)
                    	  {
                    		  MemAlias=MemAlias.substring(0, 100);
                    	  }
                    	  if(!(list_acc.containsValue(MemAlias)))
                    	  {
                    		  extra.put(fstNm.item(0).getNodeValue(), MemAlias);
                    	  }
 		              }
                     if(repl.toUpperCase().equals("YES"))
                     {                   
                    	 
                                 if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
                                 {
                                      fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
                                 }
                                 else
                                 {	  
                                	  String VarName="ID_FORM_INSTR_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
                                	  if(VarName.length()>100)
                                	  {
                                		  VarName=VarName.substring(0, 100);
                                	  }
                                      if(list_acc.containsValue(VarName))
                                      {		  
                                         
                                          fstNm.item(0).setNodeValue(VarName);
                                      }
                                  }                        
                      }
                      
              }         		
	      }
          }
          catch(NullPointerException ee)
          {
          }  
			  try
		  		  {		  		  
					  // Block names share the ID_FORMNAME_ fallback and are mapped only in YES
					  // mode.
					  nodeLst = doc.getElementsByTagName("block");
					  for (int s = 0; s < nodeLst.getLength(); s++) {
		
							Node fstNode = nodeLst.item(s);
		
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
		
								Element fstElmnt = (Element) fstNode;																																							
								
								
								if(repl.toUpperCase().equals("YES"))
								{
									
									if (((String)list_acc.get(fstElmnt.getAttribute("name")))!=null)
									{
										fstElmnt.setAttribute("name",((String)list_acc.get(fstElmnt.getAttribute("name"))));
									}
									else
									{
										String VarName="ID_FORMNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
										if(VarName.length()>100)
										{
											VarName=VarName.substring(0, 100);
										}
										if(list_acc.containsValue(VarName))
										{
											fstElmnt.setAttribute("name",VarName);
										}
									}							
								}	
								
							}
					  }		
		  	  }	
		  	  catch(NullPointerException ee)
			  {
			  } 
			  
			  try
		  		  {		
		  				  nodeLst = doc.getElementsByTagName("pov");
						  for (int s = 0; s < nodeLst.getLength(); s++) 
						  {
			
								Node fstNode = nodeLst.item(s);
			
								if (fstNode.getNodeType() == Node.ELEMENT_NODE)
								{
			
										Element fstElmnt = (Element) fstNode;								
										
										if(repl.toUpperCase().equals("YES"))
										{
											// dynamicUVs is a comma list of user-variable names.
											// Each one becomes its key, or an existing ID_UVAR_
											// ID, or stays, and the list is rejoined with commas.
											String Arr [] = fstElmnt.getAttribute("dynamicUVs").split(",");
										 	String idValue = "";
										 	
										  for(int i=0;i<Arr.length;i++)
										  {
											  if (((String)list_acc.get(Arr[i]))!=null)
											  {
												  idValue+=((String)list_acc.get(Arr[i]));
											  }
											  else
											  {
												  String MemName="ID_UVAR_"+rep(Arr[i]).toUpperCase();
												  if(MemName.length()>100)
												  {
													  MemName=MemName.substring(0, 100);
												  }
												  if(list_acc.containsValue(MemName))
												  {
													  idValue+=MemName;
												  }
												  else
												  {
													  idValue+=Arr[i];
												  }
											  }
											  
											  if(i < (Arr.length-1))
											  {
												  idValue+=",";
											  }
										  }
										  fstElmnt.setAttribute("dynamicUVs",idValue);										
										}										
								}
						}		
			  	  }
				  catch(NullPointerException ee)
				  {
				  } 
			  
             try
		  		  {	  								
                     nodeLst = doc.getElementsByTagName("compareValue");
    				  for (int s = 0; s < nodeLst.getLength(); s++) 
    				  {
    					  // Each element has its own catch, so one bad value does not stop the
    					  // remaining compareValue elements.
    					  try
    					  {
		    					Node fstNode = nodeLst.item(s);
		    					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
		    					{
		    							Element fstElmnt = (Element) fstNode;								
		    							
		    							if(repl.toUpperCase().equals("YES"))
		    							{
		    								
		    								String cval = fstElmnt.getAttribute("value"); 
		    								
		    								// A value comes in one of three shapes: wrapped in
		    								// "&quot; and &quot;", wrapped in plain quotes, or
		    								// bare. Only the inner text is looked up, and the
		    								// wrapper is put back. A value with no entry goes on to
		    								// the ID_MBRNAME_ fallback.
		    								if (cval.contains("\"&quot;") && cval.contains("&quot;\""))
		    								{
		    									cval = cval.replace("\"&quot;", "");
		    									cval = cval.replace("&quot;\"", "");
		    									
		    									// An entry whose key name is empty counts as missing
		    									// and falls through to the derived-ID check.
		    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
		    									
		    									if(ll > 0)
		    									{
		    										cval = ("\"&quot;"+((String)list_acc.get(cval))+"&quot;\"");
		    										fstElmnt.setAttribute("value", cval);
		    									}
		    									else
		    									{
		    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
				    								if(MemName.length()>100)
				    								{
				    									MemName=MemName.substring(0, 100);
				    								}
				    								if(list_acc.containsValue(MemName))
				    								{
				    									cval = "\"&quot;"+MemName+"&quot;\"";
				    									fstElmnt.setAttribute("value", cval);
				    								}
		    									}
		    									
		    								}
		    								else if (cval.contains("\""))
		    								{
		    									// replaceAll removes every quote, not only the outer
		    									// pair, and the result is wrapped in one new pair.
		    									cval = cval.replaceAll("\"", "");
		    									
		    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
		    									
		    									if(ll > 0)
		    									{
		    										cval = ("\""+((String)list_acc.get(cval))+"\"");
		    										fstElmnt.setAttribute("value", cval);
		    									}
		    									else
		    									{
		    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
				    								if(MemName.length()>100)
				    								{
				    									MemName=MemName.substring(0, 100);
				    								}
				    								if(list_acc.containsValue(MemName))
				    								{
				    									cval = "\""+MemName+"\"";
				    									fstElmnt.setAttribute("value", cval);
				    								}
		    									}
		    																		
		    								}
		    								else
		    								{
		    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
		    									
		    									if(ll > 0)
		    									{
		    										cval = ((String)list_acc.get(cval));
		    										fstElmnt.setAttribute("value", cval);
		    									}
		    									else
		    									{
		    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
				    								if(MemName.length()>100)
				    								{
				    									MemName=MemName.substring(0, 100);
				    								}
				    								if(list_acc.containsValue(MemName))
				    								{
				    									cval = MemName;
				    									fstElmnt.setAttribute("value", cval);
				    								}
		    									}
		    									
		    								}
		    							}										
		    					}
    					}
    					catch(Exception ee)
    					{
    						
    					}
    				}		
		  	  }
				  catch(NullPointerException ee)
				  {
				  }	 
             try
		  		  {		
                     // Same three-shape rules as compareValue, applied to compareToValue elements.
                     nodeLst = doc.getElementsByTagName("compareToValue");
     				  for (int s = 0; s < nodeLst.getLength(); s++) 
     				  {
     					try
     					{
	     					Node fstNode = nodeLst.item(s);
	     					if (fstNode.getNodeType() == Node.ELEMENT_NODE)
	     					{
	     							Element fstElmnt = (Element) fstNode;								
	     							
	     							if(repl.toUpperCase().equals("YES"))
	     							{
	     								String cval = fstElmnt.getAttribute("value"); 
	    								
	    								if (cval.contains("\"&quot;") && cval.contains("&quot;\""))
	    								{
	    									cval = cval.replace("\"&quot;", "");
	    									cval = cval.replace("&quot;\"", "");
	    									
	    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
	    									
	    									if(ll > 0)
	    									{
	    										cval = ("\"&quot;"+((String)list_acc.get(cval))+"&quot;\"");
	    										fstElmnt.setAttribute("value", cval);
	    									}
	    									else
	    									{
	    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
			    								if(MemName.length()>100)
			    								{
			    									MemName=MemName.substring(0, 100);
			    								}
			    								if(list_acc.containsValue(MemName))
			    								{
			    									cval = "\"&quot;"+MemName+"&quot;\"";
			    									fstElmnt.setAttribute("value", cval);
			    								}
	    									}
	    									
	    								}
	    								else if (cval.contains("\""))
	    								{
	    									cval = cval.replaceAll("\"", "");
	    									
	    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
	    									
	    									if(ll > 0)
	    									{
	    										cval = ("\""+((String)list_acc.get(cval))+"\"");
	    										fstElmnt.setAttribute("value", cval);
	    									}
	    									else
	    									{
	    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
			    								if(MemName.length()>100)
			    								{
			    									MemName=MemName.substring(0, 100);
			    								}
			    								if(list_acc.containsValue(MemName))
			    								{
			    									cval = "\""+MemName+"\"";
			    									fstElmnt.setAttribute("value", cval);
			    								}
	    									}
	    																		
	    								}
	    								else
	    								{
	    									int ll =list_acc.get(cval)!=null ? ((String)list_acc.get(cval)).length() : 0;
	    									
	    									if(ll > 0)
	    									{
	    										cval = ((String)list_acc.get(cval));
	    										fstElmnt.setAttribute("value", cval);
	    									}
	    									else
	    									{
	    										String MemName="ID_MBRNAME_"+rep(cval).toUpperCase();
			    								if(MemName.length()>100)
			    								{
			    									MemName=MemName.substring(0, 100);
			    								}
			    								if(list_acc.containsValue(MemName))
			    								{
			    									cval = MemName;
			    									fstElmnt.setAttribute("value", cval);
			    								}
	    									}
	    									
	    								}
		    						}										
	     					}
	     				}
     					catch(Exception ee)
     					{
     						
     					}
     				}		
		  	  }
				  catch(NullPointerException ee)
				  {
				  }
             try
		  		  {                         
 					  nodeLst = doc.getElementsByTagName("memberSelectionItem");
 					  for (int s = 0; s < nodeLst.getLength(); s++) 
 					  {
 							Node fstNode = nodeLst.item(s);
 							if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
 							{

 								Element fstElmnt = (Element) fstNode;

 								// The else branch also runs when repl is not YES, so the
 								// derived-ID fallback can rewrite memberName in either mode.
 								if(repl.toUpperCase().equals("YES") && ((String)list_acc.get(fstElmnt.getAttribute("memberName")))!=null)
 								{
 									fstElmnt.setAttribute("memberName",((String)list_acc.get(fstElmnt.getAttribute("memberName"))));
 								}
 								else
 								{
 									String MemName="ID_MBRNAME_"+(rep(fstElmnt.getAttribute("memberName"))).toUpperCase();
 									if(MemName.length()>100)
 									{
 										MemName=MemName.substring(0, 100);
 									}
 									if(list_acc.containsValue(MemName))
 									{
 										fstElmnt.setAttribute("memberName",MemName);
 									}
 								}										
 							}
 					  }
 			  	  }
 			  	  catch(NullPointerException ee)
 			  	  {
 			  	  }
             try
		  		  {                         
                     // Formula labels are mapped like member names with the ID_MBRNAME_ fallback,
                     // only in YES mode.
                     nodeLst = doc.getElementsByTagName("formula");
                     for (int s = 0; s < nodeLst.getLength(); s++) 
                     {
                         Node fstNode = nodeLst.item(s);

 						if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
 						{

 							Element fstElmnt = (Element) fstNode;

 							if(repl.toUpperCase().equals("YES"))
 							{
 								if (((String)list_acc.get(fstElmnt.getAttribute("label")))!=null)
 								{
 									fstElmnt.setAttribute("label",((String)list_acc.get(fstElmnt.getAttribute("label"))));
 								}
 								else
 								{
 									String VarName="ID_MBRNAME_"+(rep(fstElmnt.getAttribute("label"))).toUpperCase();
 									if(VarName.length()>100)
 									{
 										VarName=VarName.substring(0, 100);
 									}
 									if(list_acc.containsValue(VarName))
 									{
 										fstElmnt.setAttribute("label",VarName);
 									}
 								}							
 							}										
 						}
 			  	  }
 			  	  }
 			  	  catch(NullPointerException ee)
 			  	  {
 			  	  }			  	  
 			 
		  
		  if(repl.toUpperCase().equals("YES"))
		  {
			  String src_file;
			  if(Currency=="SC")
			  {
				  src_file=src_text+"SC_Form_"+f.getName().substring(0,f.getName().length()-4)+".src";
			  }
			  else
			  {
				  src_file=src_text+"MC_Form_"+f.getName().substring(0,f.getName().length()-4)+".src";
			  }
			  
			  TransformerFactory tranFactory = TransformerFactory.newInstance(); 
			  Transformer aTransformer = tranFactory.newTransformer(); 
			  Source src = new DOMSource(doc); 
			  Result dest = new StreamResult(src_file); 
			  aTransformer.transform(src, dest); 
		  }
		  
		  // Removes the parenthesised copy made earlier. The original %28/%29 file stays, and
		  // TEMP_DIR copies are removed later by main.
		  if(!old_Name.equals(""))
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
	 * Rewrites a custom menu file. Its manifest entry goes under the menu artifact. Item labels,
	 * window titles and OK and Cancel button labels are mapped through list_smart, with new texts
	 * printed to ps in NO mode; dataForm names are mapped through list_acc. Output is SC_Menu_ or
	 * MC_Menu_ plus the base name in src_text.
	 */
	public void CustMenu(File f, String repl)
	{
		  try
		  {
			  count5++;
			  NodeList ndlist = doc1.getElementsByTagName("artifact");
			  Node nd = ndlist.item(3);
			  Element artiele = (Element)nd;
			  Element filelem = doc1.createElement("filebase");
			  artiele.appendChild(filelem);
			  filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));
			  
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  DocumentBuilder db = dbf.newDocumentBuilder();
			  Document doc = db.parse(f);
			  doc.getDocumentElement().normalize();
			  
			  if(repl.toUpperCase().equals("YES"))
			  {
				  doc.getDocumentElement().removeAttribute("xmlns:xsi");
			  }
			  
					NodeList nodeLst = doc.getElementsByTagName("menuItem");
					for (int s = 0; s < nodeLst.getLength(); s++) {

						Node fstNode = nodeLst.item(s);

						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

							Element fstElmnt = (Element) fstNode;
							
							try
							{
								// Empty labels and labels already starting with LABEL_ are left
								// unchanged, so existing resource labels are not wrapped in a new
								// ID.
								if(!(fstElmnt.getAttribute("label").equals(""))&& !(fstElmnt.getAttribute("label").startsWith("LABEL_")))
								{
				
									if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstElmnt.getAttribute("label"))))
									{
										String VarName="ID_MITEMLABEL_"+(rep(fstElmnt.getAttribute("label"))).toUpperCase();
										if(VarName.length()>100)
										{
											VarName=VarName.substring(0, 100);
										}
										if(!(list_smart.containsValue(VarName)))
										{
											extra_base.put(fstElmnt.getAttribute("label"), VarName);
											ps.println("public String "+VarName+" = \""+fstElmnt.getAttribute("label")+"\";");
										}
									}
									
									if(repl.toUpperCase().equals("YES"))
									{
										if (((String)list_smart.get(fstElmnt.getAttribute("label")))!=null)
										{
											fstElmnt.setAttribute("label",((String)list_smart.get(fstElmnt.getAttribute("label"))));
										}
										else
										{
											String VarName="ID_MITEMLABEL_"+rep(fstElmnt.getAttribute("label")).toUpperCase();
											if(VarName.length()>100)
											{
												VarName=VarName.substring(0, 100);
											}
											if(list_smart.containsValue(VarName))
											{
												fstElmnt.setAttribute("label",VarName);
											}
										}							
									}							
									
								}
							}
							catch(Exception ee)
							{
								
							}
						}
					}
					
					// Window titles, and the button labels after them, are read from the first
					// text child. An element without text throws NullPointerException, which the
					// per-element catch absorbs.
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
									if(!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
									{
				 
									  if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
									  {									
										  String MemAlias="ID_WTITLE_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
										  if(MemAlias.length()>100)
										  {
											  MemAlias=MemAlias.substring(0, 100);
										  }
										  if(!(list_smart.containsValue(MemAlias)))
										  {
											  ps.println("public String "+MemAlias+" = \""+fstNm.item(0).getNodeValue()+"\";");
											  extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
										  }
									  }
									
									    if(repl.toUpperCase().equals("YES"))
									    {
										if (((String)list_smart.get(fstNm.item(0).getNodeValue()))!=null)
										{
											fstNm.item(0).setNodeValue(((String)list_smart.get(fstNm.item(0).getNodeValue())));
										}
										else
										{
											String MemAlias="ID_WTITLE_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
											if(MemAlias.length()>100)
											{
												MemAlias=MemAlias.substring(0, 100);
											}
											if(list_smart.containsValue(MemAlias))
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
								if(!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
								{
			 
								  if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
								  {
									  String MemAlias="ID_OKBTNLAB_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
									  if(MemAlias.length()>100)
									  {
										  MemAlias=MemAlias.substring(0, 100);
									  }
									  if(!(list_smart.containsValue(MemAlias)))
									  {
										  extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
										  ps.println("public String "+MemAlias+" = \""+fstNm.item(0).getNodeValue()+"\";");
									  }
								  }
								
								    if(repl.toUpperCase().equals("YES"))
								    {
									if (((String)list_smart.get(fstNm.item(0).getNodeValue()))!=null)
									{
										fstNm.item(0).setNodeValue(((String)list_smart.get(fstNm.item(0).getNodeValue())));
									}
									else
									{
										String MemAlias="ID_OKBTNLAB_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
										if(MemAlias.length()>100)
										{
											MemAlias=MemAlias.substring(0, 100);
										}
										if(list_smart.containsValue(MemAlias))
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
								if(!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
								{
			 
								  if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstNm.item(0).getNodeValue())))
								  {
									  String MemAlias="ID_CANBTNLAB_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
									  if(MemAlias.length()>100)
									  {
										  MemAlias=MemAlias.substring(0, 100);
									  }
									  if(!(list_smart.containsValue(MemAlias)))
									  {
										  ps.println("public String "+MemAlias+" = \""+fstNm.item(0).getNodeValue()+"\";");
										  extra_base.put(fstNm.item(0).getNodeValue(), MemAlias);
									  }
								  }
								
								    if(repl.toUpperCase().equals("YES"))
								    {
									if (((String)list_smart.get(fstNm.item(0).getNodeValue()))!=null)
									{
										fstNm.item(0).setNodeValue(((String)list_smart.get(fstNm.item(0).getNodeValue())));
									}
									else
									{
										String MemAlias="ID_CANBTNLAB_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
										if(MemAlias.length()>100)
										{
											MemAlias=MemAlias.substring(0, 100);
										}
										if(list_smart.containsValue(MemAlias))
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
				  // dataForm text is a form name, so it uses list_acc and the ID_FORMNAME_
				  // fallback, only in YES mode.
				  nodeLst = doc.getElementsByTagName("dataForm");
				  for (int s = 0; s < nodeLst.getLength(); s++) 
				  {
					 Node fstNode = nodeLst.item(s);
	
					 if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
					 {
	
							Element fstElmnt = (Element) fstNode;
	
							NodeList fstNm = fstElmnt.getChildNodes();
	
							
							if(!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
							{
	
							  if(repl.toUpperCase().equals("YES"))
							  {
								if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
								{
									 fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
								}
								else
								{
									 String MemAlias="ID_FORMNAME_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
									  if(MemAlias.length()>100)
									  {
										  MemAlias=MemAlias.substring(0, 100);
									  }
									  if(list_acc.containsValue(MemAlias))
									  {
										  fstNm.item(0).setNodeValue(MemAlias);
									  }
								}
							}
							}
						}
					}
					}
					catch(NullPointerException ee)
					{
						
					}
		
		  
		  
		  if(repl.toUpperCase().equals("YES"))
		  {			  
			  String src_file;
			  if(Currency=="SC")
			  {
				  src_file=src_text+"SC_Menu_"+f.getName().substring(0,f.getName().length()-4)+".src";
			  }
			  else
			  {
				  src_file=src_text+"MC_Menu_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Rewrites a smart list. Its manifest entry goes under the smartlist artifact, and each
	 * enumEntry label not already starting with LABEL_ is mapped through list_smart with the
	 * ID_ENUMENTLABEL_ fallback. Output is SC_SL_ or MC_SL_ plus the base name. This loop has no
	 * inner catch, so a failure ends the file without output.
	 */
	public void SList(File f, String repl)
	{
		  try
		  {
			  count6++;
			  NodeList ndlist = doc1.getElementsByTagName("artifact");
			  Node nd = ndlist.item(0);
			  Element artiele = (Element)nd;
			  Element filelem = doc1.createElement("filebase");
			  artiele.appendChild(filelem);
			  filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));
			  
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  DocumentBuilder db = dbf.newDocumentBuilder();
			  Document doc = db.parse(f);
			  doc.getDocumentElement().normalize();
			  
			  if(repl.toUpperCase().equals("YES"))
			  {
				  doc.getDocumentElement().removeAttribute("xmlns:xsi");				  
			  }
			  
					NodeList nodeLst = doc.getElementsByTagName("enumEntry");
					for (int s = 0; s < nodeLst.getLength(); s++) {

						Node fstNode = nodeLst.item(s);

						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

							Element fstElmnt = (Element) fstNode;
							if(!(fstElmnt.getAttribute("label").startsWith("LABEL_")))
							{
			
								if(repl.toUpperCase().equals("NO")&& !(list_smart.containsKey(fstElmnt.getAttribute("label"))))
								{
									String VarName="ID_ENUMENTLABEL_"+(rep(fstElmnt.getAttribute("label"))).toUpperCase();
									if(VarName.length()>100)
									{
										VarName=VarName.substring(0, 100);
									}
									if(!(list_smart.containsValue(VarName)))
									{
										extra_base.put(fstElmnt.getAttribute("label"), VarName);
										ps.println("public String "+VarName+" = \""+fstElmnt.getAttribute("label")+"\";");
									}
								}
								
								if(repl.toUpperCase().equals("YES"))
								{
									if (((String)list_smart.get(fstElmnt.getAttribute("label")))!=null)
									{
										fstElmnt.setAttribute("label",((String)list_smart.get(fstElmnt.getAttribute("label"))));
									}
									else
									{
										String VarName="ID_ENUMENTLABEL_"+rep(fstElmnt.getAttribute("label")).toUpperCase();
										if(VarName.length()>100)
										{
											VarName=VarName.substring(0, 100);
										}
										if(list_smart.containsValue(VarName))
										{
											fstElmnt.setAttribute("label",VarName);
										}
									}							
								}											
							}
						}
					}
					
					if(repl.toUpperCase().equals("YES"))
					{
						
						String src_file;
						if(Currency=="SC")
						{
							src_file=src_text+"SC_SL_"+f.getName().substring(0,f.getName().length()-4)+".src";
						}
						else
						{
							src_file=src_text+"MC_SL_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Rewrites a task list. Its manifest entry goes under the tasklist artifact. The root name,
	 * TaskItem names, Instructions text and dataForm names are mapped through list_acc, each with
	 * its own ID prefix. Output is SC_TL_ or MC_TL_ plus the base name.
	 */
	public void TList(File f, String repl)
	{
	  try
	  {
		  count7++;
		  NodeList ndlist = doc1.getElementsByTagName("artifact");
		  Node nd = ndlist.item(4);
		  Element artiele = (Element)nd;
		  Element filelem = doc1.createElement("filebase");
		  artiele.appendChild(filelem);
		  filelem.appendChild (doc1.createTextNode (f.getName().substring(0,f.getName().length()-4)));
		  
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  DocumentBuilder db = dbf.newDocumentBuilder();
		  Document doc = db.parse(f);
		  doc.getDocumentElement().normalize();
		  
		  if(repl.toUpperCase().equals("YES")) 
		  {
			  doc.getDocumentElement().removeAttribute("xmlns:xsi");
		  }
		  
			  // The task list's own name sits on the document element, so it is read there rather
			  // than from a child element.
			  if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(doc.getDocumentElement().getAttribute("name"))))
			  {
				  String VarName1="ID_TLISTNAME_"+rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
				  if(VarName1.length()>100)
				  {
					  VarName1=VarName1.substring(0, 100);
				  }
				  if(!(list_acc.containsValue(VarName1)))
				  {
					  extra.put(doc.getDocumentElement().getAttribute("name"), VarName1);
				  }
			  }
			  
			  if(repl.toUpperCase().equals("YES"))
			  {
				  if (((String)list_acc.get(doc.getDocumentElement().getAttribute("name")))!=null)
				  {
					  doc.getDocumentElement().setAttribute("name",((String)list_acc.get(doc.getDocumentElement().getAttribute("name"))));
				  }
				  else
				  {
					  String VarName1="ID_TLISTNAME_"+rep(doc.getDocumentElement().getAttribute("name")).toUpperCase();
					  if(VarName1.length()>100)
					  {
						  VarName1=VarName1.substring(0, 100);
					  }
					  if(list_acc.containsValue(VarName1))
					  {
						  doc.getDocumentElement().setAttribute("name",VarName1);
					  }
				  }
			  }
			  
			  
			  NodeList nodeLst = doc.getElementsByTagName("TaskItem");
			  for (int s = 0; s < nodeLst.getLength(); s++) {

					Node fstNode = nodeLst.item(s);

					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) fstNode;
						
						if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstElmnt.getAttribute("name"))))
						{
							String VarName="ID_TITEMNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
							if(VarName.length()>100)
							{
								VarName=VarName.substring(0, 100);
							}
							if(!(list_acc.containsValue(VarName)))
							{
								extra.put(fstElmnt.getAttribute("name"), VarName);
							}
						}
						
						if(repl.toUpperCase().equals("YES"))
						{
							if (((String)list_acc.get(fstElmnt.getAttribute("name")))!=null)
							{
								fstElmnt.setAttribute("name",((String)list_acc.get(fstElmnt.getAttribute("name"))));
							}
							else
							{
								String VarName="ID_TITEMNAME_"+rep(fstElmnt.getAttribute("name")).toUpperCase();
								if(VarName.length()>100)
								{
									VarName=VarName.substring(0, 100);
								}
								if(list_acc.containsValue(VarName))
								{
									fstElmnt.setAttribute("name",VarName);
								}
							}							
						}		
					}
			  }
			  
			  try
			  {
				  // Instructions elements are read from their first text child. A missing child
				  // throws NullPointerException, and the catch stops the remaining instructions
				  // while the file is still written.
				  nodeLst = doc.getElementsByTagName("Instructions");
		          for (int s = 0; s < nodeLst.getLength(); s++) {

		              Node fstNode = nodeLst.item(s);

		              if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

	                      Element fstElmnt = (Element) fstNode;
	                      NodeList fstNm = fstElmnt.getChildNodes();
	                      if(repl.toUpperCase().equals("NO")&& !(list_acc.containsKey(fstNm.item(0).getNodeValue())))
	  		              {              		  
	                    	  String MemAlias="ID_TL_INSTR_"+(rep(fstNm.item(0).getNodeValue())).toUpperCase();
	                    	  if(MemAlias.length()>100)
	                    	  {
	                    		  MemAlias=MemAlias.substring(0, 100);
	                    	  }
	                    	  if(!(list_acc.containsValue(MemAlias)))
	                    	  {
	                    		  extra.put(fstNm.item(0).getNodeValue(), MemAlias);
	                    	  }
	  		              }
	                     if(repl.toUpperCase().equals("YES"))
	                     {                    	 
	                    	 
	                                 if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
	                                 {
	                                      fstNm.item(0).setNodeValue(((String)list_acc.get(fstNm.item(0).getNodeValue())));
	                                 }
	                                 else
	                                 {	  
	                                	  String VarName="ID_TL_INSTR_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
	                                	  if(VarName.length()>100)
	                                	  {
	                                		  VarName=VarName.substring(0, 100);
	                                	  }
	                                      if(list_acc.containsValue(VarName))
	                                      {
	                                          fstNm.item(0).setNodeValue(VarName);
	                                      }
	                                  }                        
	                      }            
		              }
		          }
			  }
			  catch(NullPointerException ee)
	          {
			  }
	          
			  
              try
                        {
            				  nodeLst = doc.getElementsByTagName("dataForm");
            				  for (int s = 0; s < nodeLst.getLength(); s++) 
            				  {
            					  Node fstNode = nodeLst.item(s);

									if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
									{
		
										Element fstElmnt = (Element) fstNode;
		
										NodeList fstNm = fstElmnt.getChildNodes();
		
										if(!(fstNm.item(0).getNodeValue().startsWith("LABEL_")))
										{
								
											if(repl.toUpperCase().equals("YES"))
											{
												if (((String)list_acc.get(fstNm.item(0).getNodeValue()))!=null)
												{
													fstNm.item(0).setNodeValue((((String)list_acc.get(fstNm.item(0).getNodeValue()))));
												}
												else
												{
													String VarName="ID_FORMNAME_"+rep(fstNm.item(0).getNodeValue()).toUpperCase();
													if(VarName.length()>100)
													{
														  VarName=VarName.substring(0, 100);
													}
													if(list_acc.containsValue(VarName))
													{
														  fstNm.item(0).setNodeValue(VarName);
													}
												}
											}
										}
									}
            				  }
                      }
            		  catch(NullPointerException ee)
            		  {
            		  }				  
				  
		  if(repl.toUpperCase().equals("YES"))
		  {
			  
			  String src_file;
			  if(Currency=="SC")
			  {
				  src_file=src_text+"SC_TL_"+f.getName().substring(0,f.getName().length()-4)+".src";
			  }
			  else
			  {
				  src_file=src_text+"MC_TL_"+f.getName().substring(0,f.getName().length()-4)+".src";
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
	 * Copies the rule file unchanged into dest_text as SC_CalcMgrRules_ or MC_CalcMgrRules_ plus
	 * the base name and .xml. A copy error is printed, and anything else thrown is swallowed by
	 * the outer catch.
	 */
	public void CMRules(File f, String repl)
	{
		try
		{
			try
			{
				File src_file;
				if(Currency=="SC")
				{
					src_file=new File(dest_text+"SC_CalcMgrRules_"+f.getName().substring(0,f.getName().length()-4)+".xml");
				}
				else
				{
					src_file=new File(dest_text+"MC_CalcMgrRules_"+f.getName().substring(0,f.getName().length()-4)+".xml");
				}
				
				copyXML(f,src_file);
				
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		   
		}
	}
	
	
	/**
	 * Copies a data file line by line into the Multicurrency Lang folder, swapping each
	 * double-quoted name that has a list_acc entry for its key. Unknown names stay unchanged.
	 * Example: "Capex Total","Jan",100 with key ID_C becomes "ID_C","Jan",100. An I/O error is
	 * printed rather than thrown.
	 */
	public void datareplace(File f) throws Exception
	{
		int count = 0;
		long startTime = 0;
		long endTime = 0;
				
		try
		{
			FileInputStream fis2 = new FileInputStream(f);
			DataInputStream input = new DataInputStream(fis2);
		
			FileOutputStream fos2 = null;
			try
			{
			File newdatafile = new File("L://planning//HspJS//resources//Capex//Multicurrency//Lang//"+f.getName());
			fos2 = new FileOutputStream(newdatafile);
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fos2));
			 
			String str, searchFor = "\"";
			 
		    int len = searchFor.length();				 
		    startTime = System.currentTimeMillis();
			// readLine returns null at end of input, and each written line ends with the platform
			// line separator.
			while (null != ((str = input.readLine()))) 
			{
	
				String base = str;
				int start = base.indexOf(searchFor);	
	
				while (start != -1) 
				{
				   int end = base.indexOf("\"", start + len);
				   if (end == -1) {
					   break;
					}
				   try
				   {
					   // A name without an entry throws on length(), and the catch skips past its
					   // closing quote. With an entry, start moves past the new closing quote,
					   // which is len1+1 characters after the opening one.
					   int len1 =((String)list_acc.get(base.substring(start + len, end))).length();
					   base=base.replace(base.substring(start + len-1, end+1),"\""+ ((String)list_acc.get(base.substring(start + len, end)))+"\"");
					   start = base.indexOf(searchFor, start + len1 + 2);
				   }
				   catch(Exception ee)
				   {						 
					   end = base.indexOf("\"", start + len);
					   start = base.indexOf(searchFor, end + 1);
				   }
				    			     
				}			
				output.write(base) ;	
				output.write(System.getProperty("line.separator"));
				count++;
			}
			output.close();					
			}
			finally
			{
				closeQuietly(fis2);
				closeQuietly(fos2);
			}
	
		}
		catch (IOException ioe)
		 {
			 System.err.println("I/O Error - "+ioe);
		 }	
		
		endTime = System.currentTimeMillis();
	}
	
	/**
	 * Second step for data files: it reads the Lang copy that datareplace wrote and swaps quoted
	 * keys for texts from the chosen language's properties resource. The result is UTF-8 with a
	 * byte order mark, in the Data folder.
	 */
	public void datareplacelang(File ff, String langcode) throws Exception
	{
		int count = 0;
		long startTime = 0;
		long endTime = 0;
						
	    String memberSelectorMsgPropFileNameLang = "resource/PP_memberNames_"+langcode+".properties";
	    
	    Properties props_lang = new Properties();
	    InputStream in_lang = null;
	    try
	    {
	      // The resource is looked up on the context class loader. If it is missing, a stack trace
	      // is printed and props_lang stays empty, so lines are copied unchanged.
	      in_lang = Thread.currentThread().getContextClassLoader().getResourceAsStream(memberSelectorMsgPropFileNameLang);
	      if (in_lang == null) {
	        throw new Exception("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
	      }
	      props_lang.load(in_lang);
	      in_lang.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    
		// The input is the Lang copy named after ff, so datareplace must have run for the same
		// file first.
		File f = new File("L://planning//HspJS//resources//Capex//Multicurrency//Lang//"+ff.getName()); 
		String str = "";		
		
		try
		{
			FileInputStream fis2 = new FileInputStream(f);
			DataInputStream input = new DataInputStream(fis2);
		
			FileOutputStream fos2 = null;
			try
			{
			// The last four characters are cut and the language code is added, so Capex.txt with
			// ar becomes Capex_ar.txt in the Data folder.
			File newdatafile = new File("L://planning//HspJS//resources//Capex//Multicurrency//Data//"+f.getName().substring(0,f.getName().length()-4)+"_"+langcode+ ".txt");
			fos2 = new FileOutputStream(newdatafile);
			BufferedWriter output =new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));

			// A byte order mark is written first, so readers can detect UTF-8.
			output.write("\uFEFF");
						
			String searchFor = "\"";
			 
		    int len = searchFor.length();				 
		    startTime = System.currentTimeMillis();
			while (null != ((str = input.readLine()))) 
			{
	
				String base = str;
				int start = base.indexOf(searchFor);	
	
				while (start != -1) 
				{
				   int end = base.indexOf("\"", start + len);
				   if (end == -1) {
					   break;
					}
				   try
				   {
					   int len1 =((String)props_lang.get(base.substring(start + len, end))).length();
					   base=base.replace(base.substring(start + len-1, end+1),"\""+ ((String)props_lang.get(base.substring(start + len, end)))+"\"");
					   start = base.indexOf(searchFor, start + len1 + 2);
				   }
				   catch(Exception ee)
				   {	
					   end = base.indexOf("\"", start + len);
					   start = base.indexOf(searchFor, end + 1);
				   }
				    			     
				}			
				output.write(base) ;	
				output.write(System.getProperty("line.separator"));
				count++;
			}
			output.close();					
			}
			finally
			{
				closeQuietly(fis2);
				closeQuietly(fos2);
			}
		}
		catch (IOException ioe)
		 {
			 System.err.println("I/O Error - "+ioe);
		 }
		
		endTime = System.currentTimeMillis();
	}
	
	
	/**
	 * Recreates a template tree under Multicurrency Lang Template, swapping comma-separated member
	 * names for list_acc keys. Each file lands in a folder named after its parent directory, which
	 * the recursive call creates one level deep. The first line is treated as a header and the
	 * later lines as data rows.
	 */
	public void templatereplace(File inputdir) throws Exception
	{
		int count = 0;
		long startTime = 0;
		long endTime = 0;
		
		File[] files = inputdir.listFiles();
		for (File f : files) 
		{
			f.getName();	
			
			if(f.isDirectory())
			{
			   try
				{
					File file = new File("L://planning//HspJS//resources//Capex//Multicurrency//Lang//Template//"+ f.getName());
					// mkdir creates one level only, so the folder is named after this directory
					// alone, not its full relative path.
					file.mkdir();	
				}
				catch (Exception ee)
				{
					
				}
				
			   templatereplace(f);
			}
			else
			{				
				if((f.canRead()) && (f.length() != 0))
				{
					
					try
					{
						FileInputStream fis2 = new FileInputStream(f);
						DataInputStream input = new DataInputStream(fis2);
					
						FileOutputStream fos2 = null;
						try
						{
						// The grandparent path is removed from the file path, leaving parent
						// folder and file name. So in\Templates\Sheet.csv, with grandparent in,
						// maps to Template\Templates\Sheet.csv.
						File newdatafile = new File("L://planning//HspJS//resources//Capex//Multicurrency//Lang//Template//"+f.getPath().replace(f.getParentFile().getParent(), ""));
						fos2 = new FileOutputStream(newdatafile);
						DataOutputStream output = new DataOutputStream(fos2);
						 
						String str;
						
					    int countnew = 0;
					    startTime = System.currentTimeMillis();
						while (null != ((str = input.readLine()))) 
						{
							countnew++;
							String base = str;	
							
							String buff="";
							// Header fields are trimmed before lookup and replaced whole by their
							// key, so spaces around a matched field are lost.
							if(countnew ==1)
							{
								String basesplit[] = base.split(",");
								
								for(int xy=0;xy<basesplit.length;xy++)
								{
									try
									{
										if(((String)list_acc.get(basesplit[xy].trim())) != null)
										{
											basesplit[xy]=((String)list_acc.get(basesplit[xy].trim()));
										}
									}
									catch(Exception ee)
									{
										
									}
									if(xy==basesplit.length-1)
									{
										buff+= basesplit[xy] ;
									}
									else
									{
										buff+=( basesplit[xy] +  "," );
									}
								  }
							}
							else
							{
								String basesplit[] = base.split(",");
								for(int xy=0;xy<basesplit.length;xy++)
								{
									try
									{
										// A field holding quotes and LINEITEM has its inner name
										// taken between the first '(' and ')', with quotes
										// removed, so LINEITEM("Capex Total") becomes
										// LINEITEM("ID_C"). Other quoted fields are matched with
										// all quotes removed, and the rest are matched trimmed. A
										// failure in one field leaves that field as is.
										if((basesplit[xy].contains("\"")) && (basesplit[xy].contains("LINEITEM")))
										{
											
											int startnew = basesplit[xy].indexOf("(");
										    int endnew  = basesplit[xy].indexOf(")");
										    
										    String temp = basesplit[xy].substring(startnew+1, endnew);
										    temp=temp.replace("\"", "");
										    if(((String)list_acc.get(temp.trim())) != null)
										    {
										    	basesplit[xy] = basesplit[xy].replace(temp, (String)list_acc.get(temp.trim()));
										    }
										}
										else if(basesplit[xy].contains("\""))
										{
											String temp = basesplit[xy].replace("\"", "");
										    if(((String)list_acc.get(temp.trim()))!=null)
										    {
										    	basesplit[xy] = basesplit[xy].replace(temp, (String)list_acc.get(temp.trim()));
										    }
										}
										else if(((String)list_acc.get(basesplit[xy].trim()))!=null)
										{
											basesplit[xy]=((String)list_acc.get(basesplit[xy].trim()));
										}
										
									}
									catch(Exception ee)
									{
										
									}
									
									 if(xy==basesplit.length-1)
		 							 {
									  	 buff+= basesplit[xy] ;
		 							 }
		 							 else
		 							 {
									  	 buff+=( basesplit[xy] +  "," );
		 							 } 
					  
								}
							}
							
							// writeBytes writes only the low eight bits of each char, one byte per
							// character.
							output.writeBytes(buff);
							
							output.writeBytes(System.getProperty("line.separator"));
							count++;
						}
						output.close();					
						}
						finally
						{
							closeQuietly(fis2);
							closeQuietly(fos2);
						}
			
					}
					catch (IOException ioe)
					 {
						 System.err.println("I/O Error - "+ioe);
					 }	
				}
			}
		}
		endTime = System.currentTimeMillis();
				
	}
	
/**
 * Translates a template tree into a folder named PFP Import Templates_ plus the language code,
 * using the language resource instead of list_acc. Fields are looked up as keys of that resource,
 * so they must already hold such keys. The header, LINEITEM and quoted-field rules match
 * templatereplace, and output is UTF-8 with a byte order mark.
 */
public void templatereplacelang(File inputdir, String langcode) throws Exception
{
	int count = 0;
	long startTime = 0;
	long endTime = 0;
	
	String memberSelectorMsgPropFileNameLang = "resource/PP_memberNames_"+langcode+".properties";
	// The root folder is created on every recursive call, and the resource is reloaded each time.
	// mkdir on an existing folder has no effect.
	File file = new File("L://planning//HspJS//resources//Capex//Multicurrency//Template//PFP Import Templates_"+langcode);
	file.mkdir();
    
    Properties props_lang = new Properties();
    InputStream in_lang = null;
    try
    {
      in_lang = Thread.currentThread().getContextClassLoader().getResourceAsStream(memberSelectorMsgPropFileNameLang);
      if (in_lang == null) {
        throw new Exception("Unable to load properties file: " + memberSelectorMsgPropFileNameLang);
      }
      props_lang.load(in_lang);
      in_lang.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
	
	File[] files = inputdir.listFiles();
	for (File f : files) 
	{
		f.getName();	
		
		if(f.isDirectory())
		{
			try
			{
				File file1 = new File("L://planning//HspJS//resources//Capex//Multicurrency//Template//PFP Import Templates_"+langcode+"//"+ f.getName());
				file1.mkdir();	
			}
			catch (Exception ee)
			{
				
			}
		   templatereplacelang(f,langcode);
		}
		else
		{				
			if((f.canRead()) && (f.length() != 0))
			{
				
				try
				{
					FileInputStream fis2 = new FileInputStream(f);
					DataInputStream input = new DataInputStream(fis2);
				
					FileOutputStream fos2 = null;
					try
					{
					// Same path mapping as templatereplace, but under the language-specific root.
					File newdatafile = new File("L://planning//HspJS//resources//Capex//Multicurrency//Template//PFP Import Templates_"+langcode+"//"+f.getPath().replace(f.getParentFile().getParent(), ""));
					fos2 = new FileOutputStream(newdatafile);
					BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fos2, "UTF8"));
					
					output.write("\uFEFF");
					 
					String str;
					
				    int countnew = 0;
				    startTime = System.currentTimeMillis();
					while (null != ((str = input.readLine()))) 
					{
						countnew++;
						String base = str;	
						
						String buff="";
						if(countnew ==1)
						{
							String basesplit[] = base.split(",");
							
							for(int xy=0;xy<basesplit.length;xy++)
							{
								try
								{
									if(((String)props_lang.get(basesplit[xy].trim())) != null)
									{
										basesplit[xy]=((String)props_lang.get(basesplit[xy].trim()));
									}
								}
								catch(Exception ee)
								{
									
								}
								if(xy==basesplit.length-1)
								{
									buff+= basesplit[xy] ;
								}
								else
								{
									buff+=( basesplit[xy] +  "," );
								}
							  }
						}
						else
						{
							String basesplit[] = base.split(",");
							for(int xy=0;xy<basesplit.length;xy++)
							{
								try
								{
									if((basesplit[xy].contains("\"")) && (basesplit[xy].contains("LINEITEM")))
									{
										
										int startnew = basesplit[xy].indexOf("(");
									    int endnew  = basesplit[xy].indexOf(")");
									    
									    String temp = basesplit[xy].substring(startnew+1, endnew);
									    temp=temp.replace("\"", "");
									    if(((String)props_lang.get(temp.trim())) != null)
									    {
									    	basesplit[xy] = basesplit[xy].replace(temp, (String)props_lang.get(temp.trim()));
									    }
									}
									else if(basesplit[xy].contains("\""))
									{
										String temp = basesplit[xy].replace("\"", "");
									    if(((String)props_lang.get(temp.trim()))!=null)
									    {
									    	basesplit[xy] = basesplit[xy].replace(temp, (String)props_lang.get(temp.trim()));
									    }
									}
									else if(((String)props_lang.get(basesplit[xy].trim()))!=null)
									{
										basesplit[xy]=((String)props_lang.get(basesplit[xy].trim()));
									}
									
								}
								catch(Exception ee)
								{
									
								}
								
								 if(xy==basesplit.length-1)
	 							 {
								  	 buff+= basesplit[xy] ;
	 							 }
	 							 else
	 							 {
								  	 buff+=( basesplit[xy] +  "," );
	 							 } 
				  
							}
						}
						
						output.write(buff);
						
						output.write(System.getProperty("line.separator"));
						count++;
					}
					output.close();					
					}
					finally
					{
						closeQuietly(fis2);
						closeQuietly(fos2);
					}
		
				}
				catch (IOException ioe)
				 {
					 System.err.println("I/O Error - "+ioe);
				 }	
			}
		}
	}
	endTime = System.currentTimeMillis();
			
}

	/**
	 * Runs the conversion with repl YES: it prepares output folders, picks Currency, inverts the
	 * properties into lookup tables, and builds the manifest skeleton. It then walks the resource
	 * and report folders, writes the manifest and the new-text property files, and removes
	 * TEMP_DIR. Any exception is printed, and the remaining steps are skipped.
	 */
	public static void main(String[] args) {
try
{
	IDGen_CX idGen = new IDGen_CX();
	
	File ftemp = new File("TEMP_DIR");
	
	boolean complete = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\Lang\\Template").mkdirs();	
	complete = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\SRC").mkdir();
	complete = new File(idGen.src_text).mkdirs();
	complete = new File(idGen.dest_text).mkdir();
	complete = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\Template").mkdir();
	complete = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\Data").mkdir();				
	complete = new File("L:\\planning\\HspJS\\resources\\Capex\\Singlecurrency\\SRC").mkdirs();
	complete = ftemp.mkdir();
	
	idGen.Currency="MC";
	
	try
	{
		// Only the third argument is read. With fewer than three arguments, the index error is
		// printed and Currency stays MC.
		if(args[2].equalsIgnoreCase("SC"))
		{
			idGen.Currency="SC";					
		}
		else
		{
			idGen.Currency="MC";
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	
	// HspBaseMessage.txt is created in the working directory and collects the lines that handlers
	// print through ps.
	idGen.txtfile = new File("HspBaseMessage.txt");
	idGen.fo = new FileOutputStream(idGen.txtfile);
	idGen.ps = new PrintStream(idGen.fo);	
	idGen.count1 = 0;
	
	
	if (idGen.Currency.equals("SC"))
	{
		idGen.txtfile1 = idGen.dest_text+"sc_ppfilelist.xml";
	}	
	else
	{
		idGen.txtfile1 = idGen.dest_text+"mc_ppfilelist.xml";
	}
	// The manifest file is opened here but written later by the transform of doc1, which replaces
	// anything in it.
	idGen.fo1 = new FileOutputStream(idGen.txtfile1);
	idGen.ps1 = new PrintStream(idGen.fo1);
	
	
	idGen.list_smart = new Hashtable();
	idGen.list_acc = new Hashtable();	
	idGen.extra = new Hashtable();
	idGen.extra_base= new Hashtable();
	
	
	// props maps key to text, so list_acc maps text to key. When two keys share a text, the one
	// enumerated later wins, and Hashtable gives no set order.
	Enumeration keys1 = props.keys();
	 while ( keys1.hasMoreElements() )
	 {
	   Object key = keys1.nextElement();
	   String value = (String)props.get( key );
	   idGen.list_acc.put(value, key);
	 }
	 
	 keys1 = props_base.keys();
	 while ( keys1.hasMoreElements() )
	 {
	   Object key = keys1.nextElement();
	   String value = (String)props_base.get( key );
	   idGen.list_smart.put(value, key);
	 }			
					 
	// Input roots: dir goes through file_iter with folder-based routing, and dir1 goes through
	// file_iter1 for .des reports.
	File dir = new File("L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\resource");
	
	File dir1 = new File("L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\Reports");
	
	idGen.dbf1 = DocumentBuilderFactory.newInstance();
	idGen.db1 = idGen.dbf1.newDocumentBuilder();
	idGen.doc1 = idGen.db1.newDocument();
   // Artifacts are created in the order handlers index them: 0 smartlist, 1 dimension, 2 form, 3
   // menu, 4 tasklist, 5 userVariable, 6 report, 7 dataLoad, 8 calcmgrrule.
   Element rootele = idGen.doc1.createElement("ppfiles");
   idGen.doc1.appendChild(rootele);
   rootele.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
   
   Element rootele1 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele1);
   rootele1.setAttribute("name", "smartlist");
   
   Element rootele2 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele2);
   rootele2.setAttribute("name", "dimension");
   
   
   Element rootele3 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele3);
   rootele3.setAttribute("name", "form");
   
   Element rootele4 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele4);
   rootele4.setAttribute("name", "menu");
   
   Element rootele5 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele5);
   rootele5.setAttribute("name", "tasklist");
   
   Element rootele6 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele6);
   rootele6.setAttribute("name", "userVariable");
   
   // The userVariable, dataLoad and calcmgrrule artifacts get fixed filebase entries here, because
   // their handlers add none.
   Element filelem = idGen.doc1.createElement("filebase");
   rootele6.appendChild(filelem);
   filelem.appendChild (idGen.doc1.createTextNode ("User Variables"));
   
   Element rootele7 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele7);
   rootele7.setAttribute("name", "report");
   
   
   Element rootele8 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele8);
   rootele8.setAttribute("name", "dataLoad");
   
   Element filelem1 = idGen.doc1.createElement("filebase");
   rootele8.appendChild(filelem1);
   filelem1.appendChild (idGen.doc1.createTextNode ("Data Load Settings"));
   
   Element rootele9 = idGen.doc1.createElement("artifact");
   rootele.appendChild(rootele9);
   rootele9.setAttribute("name", "calcmgrrule");
   
   Element filelem2 = idGen.doc1.createElement("filebase");
   rootele9.appendChild(filelem2);
   filelem2.appendChild (idGen.doc1.createTextNode ("CalcMgrRules"));
   
   idGen.file_iter(dir,"YES");
    
   idGen.file_iter1(dir1,"YES");

	// ps1 is closed before the transform writes to the same manifest path.
	idGen.ps1.close();
	idGen.fo1.close();
	
	TransformerFactory tranFactory = TransformerFactory.newInstance(); 
	Transformer aTransformer = tranFactory.newTransformer(); 
	Source src = new DOMSource(idGen.doc1); 
	Result dest = new StreamResult(idGen.txtfile1); 
	aTransformer.transform(src, dest);
	
	try
	{				
		Properties prop = new Properties();			
		File prop_file = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\Lang\\PP_memberNames_en.properties");
	
		Properties prop2 = new Properties();			
		File prop_file2 = new File("L:\\planning\\HspJS\\resources\\Capex\\Multicurrency\\Lang\\HspBaseMsg_en.properties");
		
		// extra holds text to ID, so each pair is stored as ID=text, the same orientation as the
		// loaded property files.
		Enumeration keys = idGen.extra.keys();
		 while ( keys.hasMoreElements() )
		 {
		   Object key = keys.nextElement();
		   Object value = idGen.extra.get( key );
		   prop.setProperty((String)value, (String)key);
		 }
		 
		 keys = idGen.extra_base.keys();
		 while ( keys.hasMoreElements() )
		 {
		   Object key = keys.nextElement();
		   Object value = idGen.extra_base.get( key );
		   prop2.setProperty((String)value, (String)key);
		 }
		 
		 // ps is closed before the property files are stored, which ends HspBaseMessage.txt.
		 idGen.ps.close();
		idGen.fo.close();
		 
		 FileOutputStream prop_out = new FileOutputStream(prop_file);
		 try
		 {
			 prop.store(prop_out,null);
		 }
		 finally
		 {
			 prop_out.close();
		 }
		 FileOutputStream prop_out2 = new FileOutputStream(prop_file2);
		 try
		 {
			 prop2.store(prop_out2,null);
		 }
		 finally
		 {
			 prop_out2.close();
		 }

	} catch (Exception ex) {
		ex.printStackTrace();
	}
		  
	  // Removes TEMP_DIR and any converted form copies in it after all output is written.
	  delete(ftemp);
	  
	  if (idGen.Currency.equals("SC"))
	  {
		System.out.println("src files have been generated at L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC");
	  }
	  else
	  {
	  	System.out.println("src files have been generated at L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC");
	  }				  
			
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}				
}
	
}
