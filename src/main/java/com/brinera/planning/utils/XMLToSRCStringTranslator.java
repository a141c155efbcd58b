/*
 * Rewrites XML and .des files as .src files, replacing display names with keys from a properties
 * file. main has initProg fill shared static lists from the properties file, three ignore arrays
 * and, by reflection, the String fields of HspBaseMsgs. It then renames each input file and hands
 * its reader and writer to a replace method chosen by a marker in the name, which writes every
 * line back and closes both. Most lookups keep a name that is already a key, turn a value matching
 * exactly one key of the expected prefix into that key, and otherwise log a message and leave the
 * name as written.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state: the lists below are static, filled by initProg and read by every
 * replace and get method, and nothing empties them, so a second initProg call in the same JVM
 * appends the ignore strings again and logs each properties key as duplicated.
 */
public class XMLToSRCStringTranslator {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	// List of Strings that will be ignored in the conversion
	public static List<String> ignoreList = new ArrayList<String>();
	/**
	 * Names skipped by replaceForms for member names and by replaceUserVariables for the Name
	 * attribute; it also holds the fixed token that replaceForms writes in place of "No Year", so
	 * that token is kept if a converted file is read again.
	 */
	public static List<String> ignoreListFormMember = new ArrayList<String>();
	/**
	 * Names skipped in the compare values of replaceForms and in the memberName and substVar
	 * attributes nested inside them.
	 */
	public static List<String> ignoreListForm = new ArrayList<String>();
	
	// Lists to store contents of HspBaseMsgs.class
	public static List<String> HspBaseMessages = new ArrayList<String>();
	/**
	 * Parallel to HspBaseMessages: index i holds the value of the field named at index i. Folder
	 * path segments in task lists and forms are matched against these values and replaced by the
	 * FOLDER_ field name at the same index.
	 */
	public static List<String> HspBaseMessagesValue = new ArrayList<String>();
	
	// Lists to store contents of memberNames properties file
	public static List<String> memberNames = new ArrayList<String>();
	/**
	 * Parallel to memberNames: index i is the value for the key at index i, so both lists must
	 * grow together. Keys are unique because initProg drops repeats, but values may repeat; a
	 * value shared by two keys of the same prefix is what makes a lookup ambiguous and leaves the
	 * name unchanged.
	 */
	public static List<String> memberNamesValue = new ArrayList<String>();
	
	// Variables to identify source and target folders
	public static String srcFolderName = new String();
	public static String destFolderName = new String();

    public static String type = new String();
    public static String artifact = new String();
	
	/**
	 * Every output line ends with this separator whatever ending the input line had, so the output
	 * follows the platform the tool runs on.
	 */
	public static String newline = System.getProperty("line.separator");
	
	// File readers / writers and buffered readers / writers
	public static FileReader propertiesFr;
	/**
	 * Opened in initProg, which reads to the end without closing it; cleanProg closes both readers
	 * once main has processed the folder.
	 */
	public static BufferedReader propertiesBr;
	
	/**
	 * These four are reassigned for each input file in main; the chosen replace method closes bbr
	 * and bbw, which also closes the underlying reader and writer.
	 */
	public static FileReader fr;
	public static FileWriter fw;
	
	public static BufferedReader bbr;
	public static BufferedWriter bbw;
	
	
	/**
	 * Processes the files in the order listFiles returns them. For .xml files the part of the name
	 * between a _Menu_, _Form_ or _DPT_ marker and the four-character extension is translated
	 * before the output name is built, e.g. "X_Form_Sales Plan.xml" with key FORM_SALES_PLAN for
	 * "Sales Plan" becomes "X_FORM_SALES_PLAN.src".
	 */
	public static void main(String args[]) {
		
		// Properties file that contains definitions of all names that need to be mapped
		String memberNamesFile = new String("HspJS\\resources\\PSB\\SRC\\PSB_memberNames_en.properties");
		// The properties path is relative, so it is resolved against the working directory of the
		// process; initProg reads it before any file is converted.
		File namesFile = new File(memberNamesFile);
		
		// Source for all .xml and .des files
		String srcFolder = new String("C:\\Documents and Settings\\devuser\\Desktop\\FormTest");
		File src = new File(srcFolder);
		
		// Destination folder for creating .src files
		String destFolder = new String("C:\\Documents and Settings\\devuser\\Desktop\\FormTest");
		// Source and destination are the same folder, so .src files are written beside their
		// inputs; a later run lists them too, but passes over them because they end neither in
		// .xml nor in .des.
		File dest = new File(destFolder);   
		
		String[] modelCodeArray = {"e_s_", "e_", "ep_s_", "ep_", "p_s_", "p_"};
		
		// These are the predefined members in Hyperion Planning that get skipped during conversion
		String[] ignoreStrings = {"Year", "Local", "YearTotal", "BegBalance", "Scenario", "Version", 
								  "Employee", "Job Code", "Entity", "Currency", 
								  "Budget Item", "Account", "Element", "Position", 
								  "Y-T-D", "H-T-D", "S-T-D", "Q-T-D", "P-T-D", "M-T-D", "W-T-D", "D-T-D", 
								  "Q1", "Jan", "Feb", "Mar", "Q2", "Apr", "May", "Jun", 
								  "Q3", "Jul", "Aug", "Sep", "Q4", "Oct", "Nov", "Dec", 
								  "Period", "Cal TP-Index", "First Date", "Fiscal TP-Index", 
								  "NumPeriods", "TP-Date", "YR-Index", "LineItem", 
								  "HSP_Rates", "System Members", "HSP_InputValue"};
		

		// Member names in forms and user variables that get skipped
		String[] ignoreStringsFormMember = {"Year", "Local", "YearTotal", "BegBalance", "Scenario", "Version", 
										    "Employee", "Job Code", "Entity", "Currency", 
										    "[NO_DIM_NAME_YEAR]", "Position"};
		

		// References to these members in form compare values get skipped 
		String[] ignoreStringsForm = {"BegBalance", "Employee", "Job Code", "Account", 
									  "Year", "YearTotal", 
									  "Element", "Position", "Version"};
		
		logger.finer("In XMLToSRCStringTranslator");
		
		// A FileNotFoundException or IOException from initProg or from a replace method ends the
		// whole run and skips cleanProg; a failure while opening one input or output file only
		// skips that file.
		try {
			// The properties file and the String fields of HspBaseMsgs.class
			// are loaded into 'memberNames' and 'HspBaseMessages' respectively
			// Also variables to ignore are loaded into the list defined above (ignoreList, ignoreListFormMember, ignoreListForm) 
			initProg(namesFile, ignoreStrings, ignoreStringsForm, ignoreStringsFormMember);
			
			// src must be an existing, readable directory; listFiles returns null otherwise.
			File[] children = src.listFiles();
			for (int i = 0; i < children.length; i++) {
				File file   = children[i];
				String fileName = file.getName();
				// The extension tests are case-sensitive, so a file ending in .XML falls to the
				// last branch and is only logged.
				if (fileName.endsWith(".xml")) {
					// The marker tests run in order, so a name holding both _Menu_ and _Form_ is
					// translated by its menu part alone.
					if (fileName.contains("_Menu_")) { 
						int loc = fileName.indexOf("_Menu_");
						// Offset 6 is the length of "_Menu_" and length-4 drops ".xml", so the
						// segment runs from just after the first marker to the extension; a marker
						// placed right before the extension gives an empty segment, which leaves
						// the name as it is.
						String translateFileName = fileName.substring(loc+6, fileName.length()-4); 
						String gotFileName = getMenuName(translateFileName);
						if (gotFileName != null) {
							// String.replace swaps every occurrence of the segment in the file
							// name, not only the one after the marker, so "Plan_Form_Plan.xml"
							// with a match for "Plan" changes both.
							fileName = fileName.replace(translateFileName, gotFileName);
						}
					} else if (fileName.contains("_Form_")) { 
							int loc = fileName.indexOf("_Form_");
							// Same cut as for menus: "_Form_" is also 6 characters long, and
							// getFormName supplies the key without its FORM_ prefix.
							String translateFileName = fileName.substring(loc+6, fileName.length()-4); 
							String gotFileName = getFormName(translateFileName);
							if (gotFileName != null) {
								fileName = fileName.replace(translateFileName, gotFileName);
							}
					} else if (fileName.contains("_DPT_")) { 
						int loc = fileName.indexOf("_DPT_");
						// Offset 5 is the length of "_DPT_"; getDPTName returns the key without
						// its 4-character DPT_ prefix.
						String translateFileName = fileName.substring(loc+5, fileName.length()-4);
						String gotFileName = getDPTName(translateFileName);
						if (gotFileName != null) {
							fileName = fileName.replace(translateFileName, gotFileName);
						}
					}
					
					// Replace the prefix of the Menu and Form file(s) and the extension
					fileName = fileName.replace("_Menu_", "_MENU_");
					// The markers are uppercased only after the lookups above, which search for
					// the mixed-case forms; the dispatch below tests file.getName(), the unchanged
					// name, so this renaming does not change which converter runs.
					fileName = fileName.replace("_Form_", "_FORM_");
					// replace changes every ".xml" in the name, not only the final extension.
					fileName = fileName.replace(".xml", ".src");
					
					try {
						// The output name is the translated one, so two inputs that translate to
						// the same name write to the same output file, the later one replacing the
						// earlier.
						String outputFilename = dest.getAbsolutePath() + File.separator + fileName;
						logger.finer("Creating:   {0}", fileName);		

						// fr is opened first, so when the FileWriter cannot be created the catch
						// can close the reader that was just opened before moving on.
						fr = new FileReader(file);
						fw = new FileWriter(outputFilename);
						bbr = new BufferedReader(fr);
						bbw = new BufferedWriter(fw);
					} catch (Exception e) {
						logger.finer("Unable to create {0} : ", e, new Object[]{fileName}); 
						if (fr != null) { fr.close(); }
						// continue skips the dispatch below, so no replace method runs for a file
						// whose streams could not be opened.
						continue;
					}
					// The converter is picked by the first marker the original name contains, in
					// this order; a name with no known marker has its streams closed and the empty
					// output it just created deleted, so no .src file is left for it.
					if      (file.getName().contains("_BR_")) { replaceBusinessRules(bbr, bbw); }
					else if (file.getName().contains("_Dim_")) { replaceDimensions(bbr, bbw);	}
					else if (file.getName().contains("_DL_")) { replaceDataLoad(bbr, bbw); } 
					else if (file.getName().contains("_DPT_")) { replaceDecisionPackageType(bbr, bbw);	} 
					else if (file.getName().contains("_Menu_")) { replaceMenus(bbr, bbw);	} 
					else if (file.getName().contains("_Form_")) { replaceForms(bbr, bbw); } 
					else if (file.getName().contains("_SL_")) {	replaceSmartLists(bbr, bbw); } 
					else if (file.getName().contains("_TL_")) {	replaceTaskLists(bbr, bbw);	} 
					else if (file.getName().contains("_UV_")) {	replaceUserVariables(bbr, bbw);	} 
					else { bbr.close(); bbw.close(); new File(dest, fileName).delete(); }
				} else if (fileName.endsWith(".des")) {
					// .des files follow the same open-and-dispatch steps with no name translation;
					// only _RP_ files are converted, and any other .des output is deleted again.
					fileName = fileName.replace(".des", ".src");
					try {
						String outputFilename = dest.getAbsolutePath() + File.separator + fileName;
						logger.finer("Creating:   {0}", fileName);		

						fr = new FileReader(file);
						fw = new FileWriter(outputFilename);
						bbr = new BufferedReader(fr);
						bbw = new BufferedWriter(fw);
					} catch (Exception e) {
						logger.finer("Unable to create {0} : ", e, new Object[]{fileName}); 
						if (fr != null) { fr.close(); }
						continue;
					}
					if      (file.getName().contains("_RP_")) { replaceReports(bbr, bbw); }
					else { bbr.close(); bbw.close(); new File(dest, fileName).delete(); }
				} else {
					logger.finer (" {0} is not an XML file.", fileName);
				} 
			}
			// Runs only when the loop finishes without an exception, since both catches below come
			// after it.
			cleanProg();
		}
		catch (FileNotFoundException e) {
			logger.finer(e);
		}
		catch (IOException e) {
			logger.finer(e);
		}
	}
	
	/**
	 * Each properties line is taken alone: backslash continuations and escapes stay as literal
	 * text, and a line with ':' but no '=' is ignored. The ignore arrays are copied in the order
	 * given, and the HspBaseMsgs fields are read last.
	 */
	public static void initProg(File namesFile, String[] ignoreStrings, String[] ignoreStringsForm, String[] ignoreStringsFormMember) throws IOException {
		String reading = new String();
		// initialize reader and buffered reader
		propertiesFr = new FileReader(namesFile);
		// The reader is left open here; cleanProg closes it.
		propertiesBr = new BufferedReader(propertiesFr);
		int lineNumber = 0;
		while ((reading = propertiesBr.readLine()) != null) {
			lineNumber++;
			// Only whole-line comments count: the test runs on the trimmed line, so "  # note" is
			// skipped, while a '#' after a value stays part of the value.
			if (reading.trim().startsWith("#")) { 
				// Comments in the properties file get skipped off
			}
			else if (reading.trim().startsWith("!")) { 
				// Comments in the properties file get skipped off
			}
			else if (reading.contains("=")) {
				// The line is split at its first '=', so "A=B=C" stores key "A" with value "B=C".
				int index = reading.indexOf("=");

				String lhs = reading.substring(0, index).trim();
				String rhs = reading.substring(index+1).trim();
				// Both sides are already trimmed, so this catches an empty key or value, e.g.
				// "KEY=" is logged and not stored; this is also why no stored value is empty.
				// Blank lines hold no '=' and are passed over silently.
				if (lhs.matches("\\s*") || rhs.matches("\\s*")) {
					logger.finer(lineNumber + " - LHS or RHS not defined at this line in properties file");
				}
				else if (memberNames.contains(lhs)) {
					// The first definition of a key wins; later ones are logged and dropped, which
					// keeps keys unique and the two lists aligned.
					logger.finer(lineNumber + " - LHS duplicated at this line in properties file"); 
				} else {
					// Key and value are added together so that index i means the same entry in
					// both lists.
					memberNames.add(lhs);
					memberNamesValue.add(rhs);
				}
			}
		}
		// Put all Strings into ignoreList
		for (int i = 0; i < ignoreStrings.length; i++) {
			ignoreList.add(ignoreStrings[i]);
		}
		// Put all member strings (inside Forms) into ignoreListFormMember
		for (int i = 0; i < ignoreStringsFormMember.length; i++) {
			ignoreListFormMember.add(ignoreStringsFormMember[i]);
		}
		// Put all Strings (inside forms) into ignoreListForm
		for (int i = 0; i < ignoreStringsForm.length; i++) {
			ignoreListForm.add(ignoreStringsForm[i]);
		}
		// Get all the fields (HspBaseMsgs.class) using reflection
		try {
			// get the class loaded with reflection
			Class cl = Class.forName("com.brinera.planning.HspBaseMsgs");
			// getDeclaredFields returns fields of every visibility declared in HspBaseMsgs itself,
			// not inherited ones; the type test below keeps the String ones.
			Field[] fld = cl.getDeclaredFields();
			// instance used to read the values of the fields
			HspBaseMsgs x = new HspBaseMsgs();
			for (int i = 0; i < fld.length; i++ ) {
				// only fields of type String are collected
				String typ = fld[i].getType().toString();
				// For String, getType().toString() is "class java.lang.String"; its last '.' is at
				// index 15, so the tail is "String". A primitive such as int gives "int" with no
				// '.', lastIndexOf returns -1 and substring(0) keeps it whole, so it is not
				// collected.
				int typind = typ.lastIndexOf('.');
				typ = typ.substring(typind+1);
				if (typ.equals("String")) {
					HspBaseMessages.add(fld[i].getName());
					// Field.get needs the instance x for instance fields and ignores it for static
					// ones; name and value are added together so the two lists stay parallel.
					HspBaseMessagesValue.add((String)fld[i].get(x)); // value obtained using Reflection
				}
			}
		} catch (ClassNotFoundException e) {
    		// Any of these ends the field loop early; names collected before it stay in the lists
    		// and main carries on with them.
    		logger.finer(e);
    	} catch (IllegalArgumentException e1) {
    		logger.finer(e1);
    	} catch (IllegalAccessException e2) {
    		logger.finer(e2);
    	}
	}
	
	// cleanProg closes the properties reader(s)
	public static void cleanProg() throws IOException {
		// Must run after initProg, the only place these readers are created.
		propertiesBr.close();
		propertiesFr.close();
	}
	
	
	/**
	 * Converts a dimension file. A line holding "<Member " has its name attribute mapped to a
	 * MEMBER_ key; any other line holding &quot; has each quoted name mapped; other lines pass
	 * through unchanged. The quoted-value scan used here reappears in most methods below.
	 */
	public static void replaceDimensions(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;
			// if this line contains a member related to a dimension use substitution...
			if (text.contains("<Member ")) {
			    // process <Member name="BOTTOM" op="+" isDynamic="false" solveOrder="0" formula="" propertyValue="0" 
			    // ...solveType="" dataType="" exchangeRate="" currency=""/>
			    
				// get location of the first occurance of 'name=' in the string
				// on the RHS is the member name, on LHS is <Member name
				int index1 = text.indexOf(" name");
				// The slice from " name" to the first '=' after it must be " name", optional
				// spaces and '='; a longer attribute such as " names" found first fails the check
				// and the line is left as it is. For <Member name="Cash"/>, index1 is 7 and
				// equalIndex is 12, giving " name=".
				int equalIndex = index1 + text.substring(index1).indexOf("=");
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					// The value is the text between the first quote after " name" and the next
					// quote; in the example the quotes are at 13 and 18, so name1 is "Cash". Names
					// that are already keys, and the predefined names in ignoreList, are written
					// back without a lookup.
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					// Match the value against the RHS of the properties file
					// put the matching keys in list. if it has only one entry, map it
					if (!memberNames.contains(name1) && !ignoreList.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// Only MEMBER_ keys count, so a FORM_ or MENU_ key with the same value
							// neither matches nor makes the name ambiguous.
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		// The text up to and including the opening quote is kept, the key is
					   		// inserted, and the closing quote onward is kept, so with key
					   		// MEMBER_CASH the line becomes <Member name="MEMBER_CASH"/>.
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
			} else if (text.contains("&quot;") ) {
				// <Member description="&quot;No Year&quot;"/>
				String tempStr = new String();
				// This branch is reached only for lines without "<Member ", so a <Member line is
				// not scanned for &quot; pairs.
				String result = new String();
				tempStr = text;
				// Each pass moves one pair of &quot; markers, 6 characters each, into result and
				// continues on the rest. For "a&quot;X&quot;b" the markers are at 1 and 8 and
				// member is "X". result takes "a&quot;", then the key or "X" plus "&quot;", and
				// tempStr becomes "b".
				int qIndex = 0;
				// qIndex acts only as the exit flag: it is set to -1 in the else branch once no
				// complete pair is left in tempStr.
				while (qIndex != -1) {
					qIndex = tempStr.indexOf("&quot;");
					int firstOfPair = tempStr.indexOf("&quot;");
					// The search for the closing marker starts after the opening one, so two
					// adjacent markers give an empty name; since no stored value is empty, that
					// name finds no key, is logged and is written back.
					int secondOfPair = tempStr.indexOf("&quot;", firstOfPair + "&quot;".length());
					if (firstOfPair >= 0 && secondOfPair >= 0) {
						result = result + tempStr.substring(0, firstOfPair + 6);
						String member = tempStr.substring(firstOfPair+6, secondOfPair);
						
						// Names starting with "&amp;" and "No Year" are written back unchanged.
						if (memberNames.contains(member) || ignoreList.contains(member) || member.startsWith("&amp;") || member.equals("No Year")) { 
							result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
						} else {
							List<String> l = new ArrayList<String>();
							for (int i = 0; i < memberNamesValue.size(); i++) {
								if (memberNamesValue.get(i).equals(member) && memberNames.get(i).startsWith("MEMBER_")) {
									l.add(memberNames.get(i));
								} 
							}
							if (l.size() == 0) {
								result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
								logger.finer ("      <{0}:> {1}  (member) not defined in PSB_memberNames", lineNumber, member);
							} else if (l.size() == 1) {   
								// tempStr.substring(secondOfPair, secondOfPair + 6) is the closing
								// "&quot;" itself, so the pair stays wrapped around the key.
								result = result + l.get(0) + tempStr.substring(secondOfPair, secondOfPair + 6);
							} else if (l.size() > 1) {
								result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
								logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, member);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
						}
						// Dropping the consumed pair lets the next pass find the next opening
						// marker; text between one pair's close and the next pair's open goes into
						// result unchanged.
						tempStr = tempStr.substring(secondOfPair + 6);
					} else {
						// an unpaired &quot; is left as it is
						qIndex = -1;
					}
				}
				// Text after the last complete pair, including an unpaired &quot;, is appended
				// unchanged.
				result = result + tempStr;
				text = result;
			}
			// Each line is written whether or not it changed, so the output has as many lines as
			// the input.
			bw.write(text+newline);
		}
		// Closing the buffered streams also closes the FileReader and FileWriter that main opened
		// for this file.
		br.close();
		bw.close();
	}
	
	
	/**
	 * Converts a data load file, mapping to MEMBER_ keys. Unlike replaceDimensions, ignoreList is
	 * not consulted, so predefined names are looked up too and logged when they have no key.
	 */
	public static void replaceDataLoad(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		// All dimension members appear in the parts within the tags
		// <driverMembers> </driverMembers> and <driverDimensionUniqueIdentifiers> </driverDimensionUniqueIdentifiers>
		// <lineItemMember memberAlias="" memberDimName="Entity" dataLoadDimParent="Entity"/>
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;
			if (text.contains("<driverMembers>") || text.contains("<driverDimensionUniqueIdentifiers>")) {
				// The content is taken from the first '>' to the next '<', so the opening tag must
				// come first on the line. For <driverMembers>Cash,Parent(Sales)</driverMembers>
				// the content is "Cash,Parent(Sales)".
				int closeIndex11 = text.indexOf(">");
				int closeIndex12 = closeIndex11 + text.substring(closeIndex11).indexOf("<");
				String name = text.substring(closeIndex11+1, closeIndex12);
				// Items are split on bare commas and not trimmed, so "A, B" looks up " B" with its
				// space. An empty content splits into one empty item, which finds no key and is
				// written back, leaving the content empty.
				String[] name1Array =  name.split(",");
				StringBuilder sb = new StringBuilder();
				for (String name11 : name1Array) {
					int closeIndex111 = -1;
					int closeIndex121 = -1;
					String name1 = name11;
					
					// For an item with parentheses only the text inside the first pair is looked
					// up, so "Parent(Sales)" looks up "Sales".
					if (name11.contains("(")) {
						closeIndex111 = name11.indexOf("(");
						closeIndex121 = closeIndex111 + name11.substring(closeIndex111).indexOf(")");
						name1 = name11.substring(closeIndex111+1, closeIndex121);
					}
					
					// Member name in properties file
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
							sb.append(name11+",");
						} else if (l.size() == 1) {  
							if (closeIndex111 < 0) {
								sb.append(l.get(0)+","); 
							} else {
								// The parts before and after the looked-up name are kept, so with
								// key MEMBER_SALES the item becomes "Parent(MEMBER_SALES)".
								sb.append(name11.substring(0,closeIndex111+1)+l.get(0)+name11.substring(closeIndex121, name11.length()) + ",");
							}
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
							sb.append(name11+",");
						}
					} else {
						sb.append(name11+",");
					}
				}
				// Every item, mapped or not, was appended with a trailing comma, and split yields
				// at least one item, so dropping the last character of sb removes exactly that
				// extra comma.
				text = text.substring(0,closeIndex11+1) + sb.toString().substring(0, sb.toString().length()-1) + text.substring(closeIndex12);
			} else if (text.contains("<lineItemMember ")) {
				// lineItemMember lines use the same quoted-value scan as replaceDimensions, keyed
				// on the dataLoadDimParent attribute.
				int index1 = text.indexOf(" dataLoadDimParent");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" dataLoadDimParent\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							}
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
			} 
			// Lines matching neither shape are written unchanged.
			bw.write(text+newline);
		}
		br.close();
		bw.close();		
	}
	
	
	/**
	 * Converts a decision package type file. The first matching tag on the line decides which
	 * attribute is read and which key prefix is accepted: decisionPackageType name takes DPT_,
	 * form name takes FORM_, query queryName takes QUERY_, and queryMember memberName takes
	 * MEMBER_.
	 */
	public static void replaceDecisionPackageType(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;
			if (text.contains("<decisionPackageType ")) {   				
				// <decisionPackageType name="BU_PLAN" description="Business Units Planning">
				// Find index of the first occurrence of 'name'
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					// put into list, if one entry exists, map it 
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// Only DPT_ keys count; these are the same keys getDPTName uses to
							// rename _DPT_ files in main.
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("DPT_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1} (decisionPackageType) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("     <{0}:> {1} (decisionPackageType) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
			} else if (text.contains("<form ")) {   			
				// <form accessName="Access_e_BU_PLAN_global_MEMBERS" name="HSP_GLOBAL_MEMBERS" readOnly="false" viewPointName="HSP_DEPARTMENT" publicForm="false" subForm="false">
				int index1 = text.indexOf(" name");
				// The first " name" on the line is read, so in the example the accessName
				// attribute, which has no space before "name", is passed over.
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					// put into list, if one entry exists, map it 
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// Only FORM_ keys count here, the prefix getFormName and replaceForms
							// also use for form names.
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("FORM_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("   <{0}:> {1} (form) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("    <{0}:> {1} (form) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
			}  else if (text.contains("<query ")) {    
				// <query statement="CLEAR CALC Entity RECURSIVE" queryName="Dummy4251" type="freeform"/>
				// find occurrence of first queryName, put into List, if only one, map it
				int index1 = text.indexOf(" queryName");
				// The query text in the statement attribute is not examined; only the queryName
				// value is mapped, to a QUERY_ key.
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" queryName\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("QUERY_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("    <{0}:> {1} (queryName) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("     <{0}:> {1} (queryName) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
			} else if (text.contains("<queryMember ")) { 	
				// <queryMember memberName="test member" memberDimension="Category" queryName="Query2072"/>
				int index1 = text.indexOf(" memberName");
				// queryMember lines map the memberName value to a MEMBER_ key; the memberDimension
				// and queryName attributes on the same line stay as written.
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" memberName\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
			}
			// Lines with none of the four tags are written unchanged.
			bw.write(text+newline);
		}
		br.close();
		bw.close();		
	}
	
	
	/**
	 * Maps quoted member names in calc scripts, and in the other lines of business rule files that
	 * hold &quot;.
	 */
	public static void replaceBusinessRules(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		//<Place type="Script">
		//	<setBodyAsCalcScript value="SET MSGLEVEL BRIEF;&#10; &#10;set UPDATECALC ON;&#10;&#10;MDHTGATAX(&quot;Accrued Time Off&quot;,&quot;Hours Balance&quot;,&quot;P_BegBalance&quot;,&quot;Qty of Days&quot;,&quot;W_BegBalance&quot;,1/5)/**/"/>
		//</Place>
		
		String text = new String();
		int lineNumber = 0;
		
		// Declared outside the line loop, so names found in earlier script lines stay in the list;
		// each later script line looks them up again and logs the unmatched ones again under its
		// own line number, while the replace below only changes lines that contain them.
		List<String> BRMember     = new ArrayList<String>(); 
		
		while ((text = br.readLine()) != null) {
			lineNumber++;
			if (text.contains("setBodyAsCalcScript")) {
				// The script is read from the first "value" on the line to the next two raw
				// quotes; quotes inside the script are encoded as &quot;, so they do not end the
				// slice.
				int index1 = text.indexOf("value");
				int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
				int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
				// name1 is only used to find names: the replacements below act on the whole line
				// text.
				String name1 = text.substring(closeIndex11+1, closeIndex12);
	
				// ------------------------------------------ Start Replacing ------------------------------------------------
				
				String total1 = new String();
				String expr1="(.*?)/\\*.*?\\*/";
				Pattern p1=Pattern.compile(expr1);
				name1 = name1 + "/**/"; // Appended so the text after the last comment is also captured by expr1
				Matcher m1=p1.matcher(name1);
				while (m1.find()) {
					String v=m1.group(1);
					total1 = total1 + v;
				}  
				
				String total1a = new String();
				// Splits the script on the encoded newline &#10;. Segments holding @hspmessage in
				// any case are left out of the search, and the kept segments are joined without a
				// separator.
				String expr1a="(.*?)&#10;";
				Pattern p1a=Pattern.compile(expr1a);
				total1 = total1 + "&#10;"; // Appended so the last line is also captured by expr1a
				Matcher m1a=p1a.matcher(total1);
				while (m1a.find()) {
					String v=m1a.group(1);
					if (!v.toLowerCase().contains("@hspmessage")) {  // Eliminate ones where @hspmessage gets involved
						total1a = total1a + v;
					}
				} 
				
				// Each find consumes one pair, so for "&quot;A&quot; + &quot;B&quot;" the names
				// are A and B, and the text between pairs is never taken as a name.
				String expr1b=".*?&quot;(.*?)&quot;";
				Pattern p1b=Pattern.compile(expr1b);
				Matcher m1b=p1b.matcher(total1a);
				while (m1b.find()) {
					String v=m1b.group(1);
					if (!BRMember.contains(v)) { BRMember.add(v); }
				} 
				// Each distinct name is looked up once per script line. Keys, ignoreList names,
				// names starting with "&amp;" and the three fixed names in the test are not looked
				// up; all these tests are case-sensitive.
				for (String iter1: BRMember) {
					if (memberNames.contains(iter1) || ignoreList.contains(iter1) || iter1.startsWith("&amp;") || iter1.equals("period") || iter1.equals("Hsp_InputValue") || iter1.equals("No Year")) { 
						// DO NOTHING	
					} 
					else {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(iter1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1}    (member) not defined in PSB_memberNames", lineNumber, iter1);
						} else if (l.size() == 1) {
							// The replacement runs on the whole line, so every quoted occurrence
							// of the name changes, including ones inside comments or @hspmessage
							// segments that were left out of the search.
							text = text.replace("&quot;"+iter1+"&quot;", "&quot;"+l.get(0)+"&quot;");
					   	} else if (l.size() > 1) {
					   		logger.finer ("       <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, iter1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					} 

				}  
				
//				 ------------------------------------------------------------------------------------------------------
			} else if (text.contains("&quot;") ) {
				// Lines with '&quot;'
				String tempStr = new String();
				// Other lines with &quot; are scanned pair by pair as in replaceDimensions, except
				// that the lookup accepts keys of any prefix.
				String result = new String();
				tempStr = text;
				int qIndex = 0;
				while (qIndex != -1) {
					qIndex = tempStr.indexOf("&quot;");
					int firstOfPair = tempStr.indexOf("&quot;");
					int secondOfPair = tempStr.indexOf("&quot;", firstOfPair + "&quot;".length());
					if (firstOfPair >= 0 && secondOfPair >= 0) {
						result = result + tempStr.substring(0, firstOfPair + 6);
						String member = tempStr.substring(firstOfPair+6, secondOfPair);
						
						if (memberNames.contains(member) || ignoreList.contains(member) || member.startsWith("&amp;") ) { 
							result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
						} else if (member.equals("No Year")) {
							result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
						} else {
							List<String> l = new ArrayList<String>();
							for (int i = 0; i < memberNamesValue.size(); i++) {
								// Matches are gathered in list order. Non-MEMBER_ matches
								// accumulate until a MEMBER_ match ends the scan: with FORM_X at
								// index 2 and MEMBER_X at index 5, l ends as [MEMBER_X]. Two
								// MEMBER_ keys for one value yield the first, while two matches
								// without MEMBER_ are ambiguous.
								if (memberNamesValue.get(i).equals(member) ) {
									l.add(memberNames.get(i));
									if (memberNames.get(i).startsWith("MEMBER_")) {  // a MEMBER_ key wins over any other match
										l.clear();
										l.add(memberNames.get(i));
										break;
									}
								} 
							}
							if (l.size() == 0) {
								result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
								logger.finer ("     <{0}:> {1}  (member) not defined in PSB_memberNames", lineNumber, member);
							} else if (l.size() == 1) {   
								result = result + l.get(0) + tempStr.substring(secondOfPair, secondOfPair + 6);
							} else if (l.size() > 1) {
								result = result + tempStr.substring(firstOfPair+6, secondOfPair + 6);
								logger.finer ("     <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, member);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
						}
						tempStr = tempStr.substring(secondOfPair + 6);
					} else {
						// an unpaired &quot; is left as it is
						qIndex = -1;
					}
				}
				result = result + tempStr;
				text = result;
			}
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	}
	
	
	/**
	 * Converts a task list file: TaskItem and TaskList names map to TASK_ or TASKLIST_ keys and
	 * their folder paths to FOLDER_ field names of HspBaseMsgs, Instructions text maps to INST_
	 * keys, also across several lines, and dataForm content maps to FORM_ keys. The three blocks
	 * are separate if statements, so one line may pass through more than one.
	 */
	public static void replaceTaskLists(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;  
			// The declaration is removed only together with the single space that follows it, so
			// it stays in place when it directly ends the tag or is followed by other whitespace.
			if (text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")) {
				text = text.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", "");
			}
			
			if (text.contains("<TaskItem ") || text.contains("<TaskList ")) { 
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					// put into list, if one entry exists, map it 
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// A name may map to either a TASK_ or a TASKLIST_ key; one match of
							// each counts as ambiguous.
							if (memberNamesValue.get(i).equals(name1) && (memberNames.get(i).startsWith("TASK_") || memberNames.get(i).startsWith("TASKLIST_"))) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1} (task name) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("     <{0}:> {1} (task name) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				}
				// Runs after the name mapping, on the possibly rewritten line. A segment that is a
				// HspBaseMsgs field name is kept, and one equal to the value of a single FOLDER_
				// field becomes that field's name: for "Admin/Setup" with FOLDER_ADMIN holding
				// "Admin", the loop adds "FOLDER_ADMIN/" and leaves "Setup" for the last step.
				if (text.contains(" folder")) {
					index1 = text.indexOf(" folder");
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12); // 'Maintain General Ledger Accounts/HFM Applications'
					
			    	String fullname = new String();
			        
			    	int dirCheck = 0;
			        // The loop needs a '/' after position 0, so a path starting with '/' is
			        // handled whole by the last-segment step, and "A//B" stops after "A" with "/B"
			        // treated as the last segment. That step maps the rest the same way, without a
			        // trailing slash.
			        while (name1.indexOf('/')>0) {
			        	dirCheck = name1.indexOf('/');
			        	String oneFolder = name1.substring(0, dirCheck);
			        	if (HspBaseMessages.contains(oneFolder)) {
			        		fullname+=oneFolder+"/"; 
			        	} else {
				        	List<String> l = new ArrayList<String>();
							for (int i = 0; i < HspBaseMessagesValue.size(); i++) {
								if (HspBaseMessagesValue.get(i).equals(oneFolder) && HspBaseMessages.get(i).startsWith("FOLDER_")) {
									l.add(HspBaseMessages.get(i));
								} 
							}
							if (l.size() == 0) {
								logger.finer ("      <{0}:> {1} (folder name) not defined in HspBaseMsgs", lineNumber, oneFolder);
								fullname+=oneFolder+"/";
							} else if (l.size() == 1) {
								fullname+=l.get(0)+"/";
							} else if (l.size() > 1) {
								logger.finer ("     <{0}:> {1}  (folder name) multiple definitions in HspBaseMsgs", lineNumber, oneFolder);
								logger.finer("    {0}  {1}   ", l.size(), l);
								fullname+=oneFolder+"/";
							}
			        	}
			        	name1 = name1.substring(dirCheck+1);
			        } 
			        // Do the remaining part of the path
			        if (HspBaseMessages.contains(name1)) {
		        		fullname+=name1; 
		        	} else {
			        	List<String> l = new ArrayList<String>();
						for (int i = 0; i < HspBaseMessagesValue.size(); i++) {
							if (HspBaseMessagesValue.get(i).equals(name1) && HspBaseMessages.get(i).startsWith("FOLDER_")) {
								l.add(HspBaseMessages.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1} (folder name) not defined in HspBaseMsgs", lineNumber, name1);
							fullname+=name1;
						} else if (l.size() == 1) {
							fullname+=l.get(0);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1} (folder name) multiple definitions in HspBaseMsgs", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
							fullname+=name1;
						}
		        	}
					// Unmatched or ambiguous segments were added as written, so only matched
					// segments change in the rebuilt value.
					text = text.substring(0,closeIndex11 + 1)+ fullname +text.substring(closeIndex12);
				}
			} 
			
			// Instructions that open and close on this line: the text between the first '>' and
			// the next '<' is trimmed and looked up as one INST_ value.
			if (text.contains("<Instructions") && text.contains("</Instructions>")) {
				// <Instructions>text</Instructions> on a single line
				int closeIndex11 = text.indexOf(">");
				int closeIndex12 = closeIndex11 + text.substring(closeIndex11).indexOf("<");
				String name1 = text.substring(closeIndex11+1, closeIndex12); 
				name1 = name1.trim();
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("INST_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("     <{0}:> {1} (task instruction) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		// The trimmed text is replaced, so spaces around it inside the element are
				   		// dropped when a key is found.
				   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
					} else if (l.size() > 1) {
						logger.finer ("     <{0}:> {1} (task instruction) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}
			} else if (text.contains("<Instructions") && !text.contains("</Instructions>")){  
				// Instructions spanning several lines up to </Instructions>
				// Until the Instructions field is ended, replace the members...
				int closeIndex11 = text.indexOf(">");
				// The first line of a multi-line text holds whatever follows the first '>'; it is
				// written out before the following lines are read.
				String name1 = text.substring(closeIndex11+1);
				name1 = name1.trim();
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("INST_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("     <{0}:> {1}  (task instruction) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		// Only the tag and the key are kept on this first line.
				   		text = text.substring(0,closeIndex11+1) + l.get(0);
					} else if (l.size() > 1) {
						logger.finer ("     <{0}:> {1}  (task instruction) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}
				bw.write(text+newline); // writes the first line to the writer
				// Reads on until a line containing </Instructions>; that closing line is not
				// written in this loop but handled after it and written by the outer loop.
				while (!(text = br.readLine()).contains("</Instructions>")) {
					// Keeps lineNumber in step with the lines read here, so log messages point at
					// the right line.
					lineNumber++;
					// Blank lines are written back as they are.
					if (text.matches("\\s*")) { // if empty line condition

					} else {
						// Each inner line is trimmed and looked up whole, so instruction text
						// matches an INST_ value one line at a time.
						name1 = text.trim();
						if (!memberNames.contains(name1)) {
							List<String> l = new ArrayList<String>();
							for (int i = 0; i < memberNamesValue.size(); i++) {
								if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("INST_")) {
									l.add(memberNames.get(i));
								} 
							}
							if (l.size() == 0) {
								logger.finer ("      <{0}:> {1}  (task instruction) not defined in PSB_memberNames", lineNumber, name1);
							} else if (l.size() == 1) {  
						   		// The line becomes the bare key, dropping its indentation.
						   		text = l.get(0);
							} else if (l.size() > 1) {
								logger.finer ("     <{0}:> {1}  (task instruction) multiple definitions in PSB_memberNames", lineNumber, name1);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
						}
					}   
					bw.write(text+newline); // writes all the other lines but the last one
				}
				// replace the members in the last line
				lineNumber++;
				// On the closing line, the text before the first '<' is the last part of the
				// instruction.
				int closeIndex12 = text.indexOf("<");
				name1 = text.substring(0, closeIndex12);
				name1 = name1.trim();
				
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("INST_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("     <{0}:> {1}   (task instruction) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		// The key is followed by the closing tag and anything after it; leading
				   		// spaces of the line are dropped.
				   		text = l.get(0) + text.substring(closeIndex12);
					} else if (l.size() > 1) {
						logger.finer ("     <{0}:> {1}   (task instruction) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}  
			} 
			
			// The text between the first '>' and the next '<' is looked up as a form name among
			// FORM_ keys.
			if (text.contains("<dataForm")) { 
				// text between the first '>' and the following '<' is the form name
				int closeIndex11 = text.indexOf(">");
				int closeIndex12 = closeIndex11 + text.substring(closeIndex11).indexOf("<");
				String name1 = text.substring(closeIndex11+1, closeIndex12);
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("FORM_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("      <{0}:> {1}   (dataform) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
					} else if (l.size() > 1) {
						logger.finer ("      <{0}:> {1}   (dataform) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}
			}
			// The line is written after all three blocks above have had their turn at it.
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	} 
	
	
	/**
	 * Converts a menu file: the namespace declaration is removed, menu and menuItem names map to
	 * MENU_ keys and dataForm content maps to FORM_ keys. The tests run in order and only the
	 * first matching one applies.
	 */
	public static void replaceMenus(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
	
		while ((text = br.readLine()) != null) {
			lineNumber++;
			if (text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")) {
				text = text.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", "");
			}
			// The trailing space keeps <menuItem lines out of this branch; they fall to the next
			// one.
			if (text.contains("<menu ")) { 
				// <menu name="Departments" helpId="1" numRows="3" numCols="2" dynamicCalcOption="false" noValidation="false" enabled="true" visible="true" dropped="false" packageType="3">
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
				
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MENU_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1}  (menu) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("     <{0}:> {1}  (menu) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
			} else if (text.contains("<menuItem ")) {
				// <menuItem name="Pay Period" helpId="1858" instructions="LOAD_FPO" behavior="FORM" displayMessage="" menuItemAttributeName="" enabled="1" translationVariable="" gridCapabilities="" startupMember="" orientation="0" dataFormulaSheet="0">
				// <menuItem name="Entities" helpId="500" instructions="GO: ENTITY_MAINTAIN_TASK_LIST" behavior="TASK_LIST" displayMessage="" menuItemAttributeName="ENTITY" enabled="1" translationVariable="" gridCapabilities="" startupMember="" orientation="0" dataFormulaSheet="0">
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {  
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// Menu items share the MENU_ prefix with menus, so a menu and an item
							// with the same display name make the lookup ambiguous.
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MENU_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1}  (menuItem) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("    <{0}:> {1}  (menuItem) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
			} else if (text.contains("<dataForm")) {
				// text between the first '>' and the following '<' is the form name
				int closeIndex11 = text.indexOf(">");
				// The content between the first '>' and the next '<' is looked up among FORM_
				// keys, as in replaceTaskLists.
				int closeIndex12 = closeIndex11 + text.substring(closeIndex11).indexOf("<");
				String name1 = text.substring(closeIndex11+1, closeIndex12);
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("FORM_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("     <{0}:> {1}  (dataform) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
					} else if (l.size() > 1) {
						logger.finer ("     <{0}:> {1}  (dataform) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}
			}
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	}
	
	
	/**
	 * Converts a form file; the first matching tag decides: form name and dir, dimension hide,
	 * member name, pov dynamicUVs, formula label, compareToValue and compareValue with nested
	 * lines, menu content and block name. dimensionHide carries from a <dimension line to the
	 * <formula lines after it, and the two compare branches may read and write further lines
	 * before returning to this loop.
	 */
	public static void replaceForms(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;

		// Starts false, so a formula before any dimension line is treated as on a visible
		// dimension; each later <dimension line sets it again.
		boolean dimensionHide = false;
		List<String> typeNumber = new ArrayList<String>();
		// Compare values are only mapped when their type attribute is one of these four strings;
		// other types are written unchanged.
		typeNumber.add("5"); typeNumber.add("7"); typeNumber.add("14"); typeNumber.add("16");
		
		while ((text = br.readLine()) != null) { 
			lineNumber++;
			if (text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")) {
				text = text.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", "");
			}
			if (text.contains("<form ")) { 
				// <form ... name="FACR_Add_Members" ...>
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					// put into list, if one entry exists, map it 
					name1 = name1.replace("&apos;", "\'");
					// &apos; is decoded only for the lookup, e.g. "Bob&apos;s Plan" is looked up
					// as "Bob's Plan"; when no key is found the line keeps its encoded form.
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("FORM_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1}  (form) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("    <{0}:> {1}  (form) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
				// Tested after the name mapping, on the possibly rewritten line; the folder path
				// is mapped segment by segment as in replaceTaskLists.
				if (text.contains(" dir")) { 
					// <form ... type="data" dir="HR/Human Resources/Human Resources/Human Resources/Benefits" in="true" ...>
					index1 = text.indexOf(" dir");
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12); // 'Maintain General Ledger Accounts/HFM Applications'
					
			    	String fullname = new String();
			        
			    	int dirCheck = 0;
			        while (name1.indexOf('/')>0) {
			        	dirCheck = name1.indexOf('/');
			        	String oneFolder = name1.substring(0, dirCheck);
			        	// Besides segments that are already field names, the two fixed folder
			        	// names in this test are kept as written without a lookup.
			        	if (HspBaseMessages.contains(oneFolder) || oneFolder.equals("Forms") || oneFolder.equals("Human Capital Planning")) {
			        		fullname+=oneFolder+"/";
			        	} else {
				        	List<String> l = new ArrayList<String>();
							for (int i = 0; i < HspBaseMessagesValue.size(); i++) {
								if (HspBaseMessagesValue.get(i).equals(oneFolder) && HspBaseMessages.get(i).startsWith("FOLDER_")) {
									l.add(HspBaseMessages.get(i));
								} 
							}
							if (l.size() == 0) {
								logger.finer ("      <{0}:> {1} (folder name) not defined in HspBaseMsgs", lineNumber, oneFolder);
								fullname+=oneFolder+"/";
							} else if (l.size() == 1) {
								fullname+=l.get(0)+"/";
							} else if (l.size() > 1) {
								logger.finer ("     <{0}:> {1} (folder name) multiple definitions in HspBaseMsgs", lineNumber, oneFolder);
								logger.finer("    {0}  {1}   ", l.size(), l);
								fullname+=oneFolder+"/";
							}
			        	}
			        	name1 = name1.substring(dirCheck+1);
			        } 
			        // Do the remaining part of the path
			        if (HspBaseMessages.contains(name1)) {
		        		fullname+=name1; 
		        	} else {
			        	List<String> l = new ArrayList<String>();
						for (int i = 0; i < HspBaseMessagesValue.size(); i++) {
							if (HspBaseMessagesValue.get(i).equals(name1) && HspBaseMessages.get(i).startsWith("FOLDER_")) {
								l.add(HspBaseMessages.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1}   (folder name) not defined in HspBaseMsgs", lineNumber, name1);
							// As in the task list version, an unresolved or ambiguous last
							// segment is written as it is.
							fullname+=name1;
						} else if (l.size() == 1) {
							fullname+=l.get(0);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1}   (folder name) multiple definitions in HspBaseMsgs", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
							fullname+=name1;
						}
		        	}
					text = text.substring(0,closeIndex11 + 1)+fullname+text.substring(closeIndex12);
				} 
					
			} else if (text.contains("<dimension ")) {  
				// <dimension name="EMP_356_V" style="true" showN="true" showT="true" showS="true" showD="true" showZ="false" firstMember="true" width="0" height="0" hide="false" percentCellText="false">
				int index1 = text.indexOf(" hide");
				// A dimension line without a hide attribute sets dimensionHide to false, so the
				// flag only reflects the most recent dimension.
				if (index1 > 0) {
					int equalIndex = index1 + text.substring(index1).indexOf("=");
					
					String name = text.substring(index1, equalIndex + 1);
					if (name.matches(" hide\\s*=")) {
						int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
						int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
						// Only the exact value "true" sets the flag; "TRUE" or "1" clears it.
						if (text.substring(closeIndex11+1, closeIndex12).matches("true")) {
							dimensionHide = true;
						} else {
							dimensionHide = false;
						} 
					}
				} else {
					dimensionHide = false;
				}
			} else if (text.contains("<member ")) { 
				// <member name="HRS_GLOBAL_MEMBERS - 257"/>
				int index1 = text.indexOf(" name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					// Keys and ignoreListFormMember names are left alone; the rest fall into three
					// cases: an "&amp;" prefix, the name "No Year", and a plain MEMBER_ lookup.
					if (memberNames.contains(name1) || ignoreListFormMember.contains(name1)) { 
						// DO NOTHING
					} else {
						if (name1.startsWith("&amp;")) { 
							// look the name up without the &amp; prefix and put the prefix back
							name1 = name1.substring(5);
							// The 5-character "&amp;" prefix is left out for the lookup and put
							// back afterwards, so "&amp;Sales" maps to "&amp;" plus the key.
							List<String> l = new ArrayList<String>();
							for (int i = 0; i < memberNamesValue.size(); i++) {
								if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
									l.add(memberNames.get(i));
								} 
							}
							name1 = "&amp;".concat(name1);
							// The prefix is restored before logging, so messages show the name as
							// it appears in the file.
							if (l.size() == 0) {
								logger.finer ("      <{0}:> {1}   (member) not defined in PSB_memberNames", lineNumber, name1);
							} else if (l.size() == 1) {  
						   		text = text.substring(0,closeIndex11+1) + "&amp;" + l.get(0) + text.substring(closeIndex12);
							} else if (l.size() > 1) {
								logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, name1);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
						} else if (name1.equals("No Year")) {  
							// "No Year" becomes a fixed token that ignoreListFormMember also
							// holds, so a later pass over the output leaves it alone.
							text = text.substring(0,closeIndex11+1) + "[NO_DIM_NAME_YEAR]" + text.substring(closeIndex12);
						} else {
							List<String> l = new ArrayList<String>();
							for (int i = 0; i < memberNamesValue.size(); i++) {
								if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
									l.add(memberNames.get(i));
								} 
							}
							if (l.size() == 0) {
								logger.finer ("      <{0}:> {1}  (member) not defined in PSB_memberNames", lineNumber, name1);
							} else if (l.size() == 1) {  
						   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
							} else if (l.size() > 1) {
								logger.finer ("      <{0}:> {1}  (member) multiple definitions in PSB_memberNames", lineNumber, name1);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
						}
					}
				} 
			} else if (text.contains("<pov ")) {   
				// <pov name="HRS_GLOBAL_MEMBERS - 256" dynamicUVs="Full-TimeEquivalent,ePay Unit Amount" percentCellText="false"/>
				int index1 = text.indexOf(" dynamicUVs");
				// A pov line without dynamicUVs is written unchanged. The list is split on commas
				// and each item mapped to a MEMBER_ key as in replaceDataLoad, but without
				// parenthesis handling.
				if (index1 > 0) {
					int equalIndex = index1 + text.substring(index1).indexOf("=");
					
					String name = text.substring(index1, equalIndex + 1);
					if (name.matches(" dynamicUVs\\s*=")) {  
						int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
						int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
						String name1 = text.substring(closeIndex11+1, closeIndex12);
						if (name1.matches("\\s*")) {  // an empty list stays as it is
							
						} else {
							String[] name1Array =  name1.split(",");
							StringBuilder sb = new StringBuilder();
							for (String name11 : name1Array) {
								int closeIndex111 = -1;
								int closeIndex121 = -1;
								name1 = name11;
								
								// Member name in properties file
								if (!memberNames.contains(name1)) {
									List<String> l = new ArrayList<String>();
									for (int i = 0; i < memberNamesValue.size(); i++) {
										if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
											l.add(memberNames.get(i));
										} 
									}
									if (l.size() == 0) {
										logger.finer ("     <{0}:> {1}   (member) not defined in PSB_memberNames", lineNumber, name1);
										sb.append(name1+",");
									} else if (l.size() == 1) {  
										sb.append(l.get(0)+","); 
									} else if (l.size() > 1) {
										logger.finer ("      <{0}:> {1}   (member) multiple definitions in PSB_memberNames", lineNumber, name1);
										logger.finer("    {0}  {1}   ", l.size(), l);
										sb.append(name1+",");
									}
								} else {
									sb.append(name1+",");
								}
							}
							// Each item was appended with one trailing comma, so cutting the last
							// character restores the comma-separated form.
							text = text.substring(0,closeIndex11+1) + sb.toString().substring(0, sb.toString().length()-1) + text.substring(closeIndex12);
						}
					} 
				}
			} else if (text.contains("<formula ")) {    
				// <formula description="[ , , , , , ]<descr>:[]:[]:[]:[ , , , , , ]</descr>" label="PAY"/> 
				// <formula description="[ , , , , , , , , , ]<descr>:[]:[]:[]:[ , , , , , , , , , ]</descr>" dataPrecision="&#160;" label="HRS"/>
				int index1 = text.indexOf(" label");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" label\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (memberNames.contains(name1)) {
						// DO Nothing - no need to return
					} else {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// The label is looked up among MEMBER_ and FORMULA_ keys alike, so one
							// match of each prefix counts as ambiguous.
							if	(memberNamesValue.get(i).equals(name1) && (memberNames.get(i).startsWith("MEMBER_") || memberNames.get(i).startsWith("FORMULA_"))) {
								l.add(memberNames.get(i));
							} 
						}
						if (dimensionHide == true) {  // hidden dimension: map a single match without logging
							if (l.size() == 1) {  
						   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
							}
						} else if (l.size() == 0) {
							logger.finer ("      <{0}:> {1}   (member) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1}   (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
			}  else if (text.contains("<compareToValue ")) { 
				// <compareToValue type="14" value="75" substVar="VisitationType" varType="1"/>
				int index = text.indexOf(" type");
				// The first quoted value after " type" is the compare type, and it must be one of
				// the strings in typeNumber for the value to be mapped. For type="14" value="75"
				// the type passes, but "75" is digits only and is skipped below.
				int closeIndex1 = index + text.substring(index).indexOf("\"");
				int closeIndex2 = closeIndex1 + 1 + text.substring(closeIndex1+1).indexOf("\"");
				if (typeNumber.contains(text.substring(closeIndex1+1, closeIndex2))) {
					int index1 = text.indexOf(" value");
					int equalIndex = index1 + text.substring(index1).indexOf("=");
					
					String name = text.substring(index1, equalIndex + 1);
					if (name.matches(" value\\s*=")) {
						int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
						int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					
						if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
							String name1 = text.substring(closeIndex11+1, closeIndex12); 
							//value="&quot;Dept&quot;"/>  <compareToValue type="5" value="&quot;&amp;quot;Dept&amp;quot;&quot;" substVar="VisitationType" varType="0"/>
							if (name1.startsWith("&quot;&amp;quot;")) {
								// The wrapper "&quot;&amp;quot;" is 16 characters, 6 plus 10. Both
								// ends move inward by that length, so the wrapper is kept and only
								// the inner name is looked up and replaced. The closing wrapper is
								// taken to be as long as the opening one.
								closeIndex11+=16;
								closeIndex12-=16;
							} else if (name1.startsWith("&quot;")) { 
								// A plain &quot; wrapper is 6 characters.
								closeIndex11+=6;
								closeIndex12-=6;
							}
							// After the wrapper is skipped, name1 is the inner name; for
							// value="&quot;Dept&quot;" both ends move 6 characters inward and
							// name1 is "Dept".
							name1 = text.substring(closeIndex11+1, closeIndex12);
							// Left unchanged: existing keys, blank names, "#missing" in any letter
							// case, ignoreListForm names and names made only of digits.
							if (memberNames.contains(name1) || name1.matches("\\s*") || name1.equalsIgnoreCase("#missing") || name1.equalsIgnoreCase("&quot;#missing&quot;") || ignoreListForm.contains(name1) || name1.matches("[0-9]+") ) { 
								// DO Nothing
							} else {
								if (name1.equals("No Year")) {
									text = text.substring(0,closeIndex11+1) + "[NO_DIM_NAME_YEAR]" + text.substring(closeIndex12);
								} else {
									List<String> l = new ArrayList<String>();
									for (int i = 0; i < memberNamesValue.size(); i++) {
										if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
											l.add(memberNames.get(i));
										} 
									}
									if (l.size() == 0) {
										logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
									} else if (l.size() == 1) {  
								   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
									} else if (l.size() > 1) {
										logger.finer ("      <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
										logger.finer("    {0}  {1}   ", l.size(), l);
									}
								}
							}
						} else {
							logger.finer(" " +lineNumber + " xml parsing error: \" odd number of occurrences");
						}
					} 
					// An opening line that is not self-closed starts a multi-line element: it is
					// written here, the nested lines up to </compareToValue> are mapped and
					// written in the loop, and the closing line is left in text for the write at
					// the end of the outer loop, so no line is written twice.
					if (!text.trim().endsWith("/>")) {
					bw.write(text+newline);
					while (!(text = br.readLine()).contains("</compareToValue>")) { 
						lineNumber++;
						// Nested memberName values are mapped to MEMBER_ keys with the same skips
						// as the compare value, except the #missing tests.
						if (text.contains(" memberName")) {
							 // <member cellText="100.0"/><pov memberName="Account" dimensionName="Account"/>
							int index13 = text.indexOf(" memberName");
							int equalIndex3 = index13 + text.substring(index13).indexOf("=");
								
							String name3 = text.substring(index13, equalIndex3 + 1);
							if (name3.matches(" memberName\\s*=")) {		 
								int closeIndex11 = index13 + text.substring(index13).indexOf("\"");
								int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
								
								if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
									String name1 = text.substring(closeIndex11+1, closeIndex12);
									if (memberNames.contains(name1) || name1.matches("\\s*") || ignoreListForm.contains(name1) || name1.matches("[0-9]+")) { 
										// Nothing to map
									} else {
										if (name1.equals("No Year")) {
											text = text.substring(0,closeIndex11+1) + "[NO_DIM_NAME_YEAR]" + text.substring(closeIndex12);
										} else {
											List<String> l = new ArrayList<String>();
											for (int i = 0; i < memberNamesValue.size(); i++) {
												if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
													l.add(memberNames.get(i));
												} 
											}
											if (l.size() == 0) {
												logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
											} else if (l.size() == 1) {
										   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
											} else if (l.size() > 1) {
												logger.finer ("      <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
												logger.finer("    {0}  {1}   ", l.size(), l);
											}
										}
									}
								} else {
									logger.finer(" {0} xml parsing error: \" odd number of occurrences", lineNumber);
								}
							} 
						} 
						// Checked after the memberName step on the same line, so its positions are
						// found in the already rewritten text.
						if (text.contains(" substVar")) {  //  <substVar member="ePay Allocation Amount" dim="ePay Unit Amount"/>
						
							int index13 = text.indexOf(" substVar");
							int equalIndex3 = index13 + text.substring(index13).indexOf("=");
							
							String name3 = text.substring(index13, equalIndex3 + 1);
							if (name3.matches(" substVar\\s*=")) {							
								int closeIndex11 = index13 + text.substring(index13).indexOf("\"");
								int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
								
								if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
									String name1 = text.substring(closeIndex11+1, closeIndex12);
									if (memberNames.contains(name1) || name1.matches("\\s*") || ignoreListForm.contains(name1) || name1.matches("[0-9]+")) { 
										// Nothing to map
									} else {
										List<String> l = new ArrayList<String>();
										for (int i = 0; i < memberNamesValue.size(); i++) {
											if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
												l.add(memberNames.get(i));
											} 
										}
										if (l.size() == 0) {
											logger.finer ("     <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
										} else if (l.size() == 1) {
									   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
										} else if (l.size() > 1) {
											logger.finer ("    <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
											logger.finer("    {0}  {1}   ", l.size(), l);
										}
									}
								} else {
									logger.finer(" {0} xml parsing error: \" odd number of occurrences", lineNumber);
								}
							} 
						} 
						bw.write(text+newline);  // Writes the value of text written in match conditions as well as all the other lines
					} 
					// Counts the closing line, which the outer loop will write.
					lineNumber++;
					}
				}
			} else if (text.contains("<compareValue ")) {  
				// <compareValue type="14" value="75" substVar="VisitationType" varType="1"/>
				// <compareValue type="14" value="1584051" memberName="Records" varType="0"/>
				int index = text.indexOf(" type");
				// Same steps as the compareToValue branch above, ending at </compareValue>; here
				// names made only of digits are looked up instead of skipped, both in the value
				// and in the nested lines.
				int closeIndex1 = index + text.substring(index).indexOf("\"");
				int closeIndex2 = closeIndex1 + 1 + text.substring(closeIndex1+1).indexOf("\"");
				if (typeNumber.contains(text.substring(closeIndex1+1, closeIndex2))) {
					int index1 = text.indexOf(" value");
					int equalIndex = index1 + text.substring(index1).indexOf("=");
					
					String name = text.substring(index1, equalIndex + 1);
					if (name.matches(" value\\s*=")) {	
						int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
						int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					
						if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
							String name1 = text.substring(closeIndex11+1, closeIndex12); 
							//value="&quot;Dept&quot;"/>  <compareValue type="5" value="&quot;&amp;quot;Dept&amp;quot;&quot;" substVar="VisitationType" varType="0"/>
							if (name1.startsWith("&quot;&amp;quot;")) {
								closeIndex11+=16;
								closeIndex12-=16;
							} else if (name1.startsWith("&quot;")) { 
								closeIndex11+=6;
								closeIndex12-=6;
							}
							name1 = text.substring(closeIndex11+1, closeIndex12);
							
							if (memberNames.contains(name1) || name1.matches("\\s*") || name1.equalsIgnoreCase("#missing") || name1.equalsIgnoreCase("&quot;#missing&quot;") || ignoreListForm.contains(name1) ) { 
								// DO Nothing
							} else {
								if (name1.equals("No Year")) {
									text = text.substring(0,closeIndex11+1) + "[NO_DIM_NAME_YEAR]" + text.substring(closeIndex12);
								} else {
									List<String> l = new ArrayList<String>();
									for (int i = 0; i < memberNamesValue.size(); i++) {
										if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
											l.add(memberNames.get(i));
										} 
									}
									if (l.size() == 0) {
										logger.finer ("    <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
									} else if (l.size() == 1) {  
								   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
									} else if (l.size() > 1) {
										logger.finer ("     <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
										logger.finer("    {0}  {1}   ", l.size(), l);
									}
								}
							}
						} else {
							logger.finer(" " +lineNumber + " xml parsing error: \" odd number of occurrences");
						}
					} 
					if (!text.trim().endsWith("/>")) {
					bw.write(text+newline);
					while (!(text = br.readLine()).contains("</compareValue>")) { 
						lineNumber++;
						if (text.contains(" memberName")) {
							 // <member cellText="100.0"/><pov memberName="Account" dimensionName="Account"/>
							int index13 = text.indexOf(" memberName");
							int equalIndex3 = index13 + text.substring(index13).indexOf("=");
								
							String name3 = text.substring(index13, equalIndex3 + 1);
							if (name3.matches(" memberName\\s*=")) {		 
								int closeIndex11 = index13 + text.substring(index13).indexOf("\"");
								int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
								
								if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
									String name1 = text.substring(closeIndex11+1, closeIndex12);
									if (memberNames.contains(name1) || name1.matches("\\s*") || ignoreListForm.contains(name1)) { 
										// Nothing to map
									} else {
										if (name1.equals("No Year")) {   
											text = text.substring(0,closeIndex11+1) + "[NO_DIM_NAME_YEAR]" + text.substring(closeIndex12);
										} else {
											List<String> l = new ArrayList<String>();
											for (int i = 0; i < memberNamesValue.size(); i++) {
												if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
													l.add(memberNames.get(i));
												} 
											}
											if (l.size() == 0) {
												logger.finer ("   <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
											} else if (l.size() == 1) {  
										   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
											} else if (l.size() > 1) {
												logger.finer ("    <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
												logger.finer("    {0}  {1}   ", l.size(), l);
											}
										}
									}
								} else {
									logger.finer(" " +lineNumber + " xml parsing error: \" odd number of occurrences");
								}
							} 
						} 
						if (text.contains(" substVar")) {  //  <substVar member="ePay Allocation Amount" dim="ePay Unit Amount"/>
						
							int index13 = text.indexOf(" substVar");
							int equalIndex3 = index13 + text.substring(index13).indexOf("=");
							 
							String name3 = text.substring(index13, equalIndex3 + 1);
							if (name3.matches(" substVar\\s*=")) {			
								int closeIndex11 = index13 + text.substring(index13).indexOf("\"");
								int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
								
								if (closeIndex11 >= 0 && closeIndex12 >= 0 ) {
									String name1 = text.substring(closeIndex11+1, closeIndex12);
									if (memberNames.contains(name1) || name1.matches("\\s*") || ignoreListForm.contains(name1)) { 
										// Nothing to map
									} else {
										List<String> l = new ArrayList<String>();
										for (int i = 0; i < memberNamesValue.size(); i++) {
											if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
												l.add(memberNames.get(i));
											} 
										}
										if (l.size() == 0) {
											logger.finer ("    <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
										} else if (l.size() == 1) {
									   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
										} else if (l.size() > 1) {
											logger.finer ("     <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
											logger.finer("    {0}  {1}   ", l.size(), l);
										}
									}
								} else {
									logger.finer(" {0} xml parsing error: \" odd number of occurrences", lineNumber);
								}
							} 
						} 
						bw.write(text+newline);
					} 
					lineNumber++;
					}
				}
			} else if (text.contains("<menu")) {
				// <menu>Reporting_Setup</menu>
				int closeIndex11 = text.indexOf(">");
				// The test has no space after "<menu", so it catches <menu>Name</menu>; the
				// content between the first '>' and the next '<' maps to a MENU_ key, the prefix
				// getMenuName uses for menu file names.
				int closeIndex12 = closeIndex11 + text.substring(closeIndex11).indexOf("<");
				String name1 = text.substring(closeIndex11+1, closeIndex12);
				if (!memberNames.contains(name1)) {
					List<String> l = new ArrayList<String>();
					for (int i = 0; i < memberNamesValue.size(); i++) {
						if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MENU_")) {
							l.add(memberNames.get(i));
						} 
					}
					if (l.size() == 0) {
						logger.finer ("     <{0}:> {1} (menu) not defined in PSB_memberNames", lineNumber, name1);
					} else if (l.size() == 1) {  
				   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
					} else if (l.size() > 1) {
						logger.finer ("    <{0}:> {1} (menu) multiple definitions in PSB_memberNames", lineNumber, name1);
						logger.finer("    {0}  {1}   ", l.size(), l);
					}
				}
			} else if (text.contains("<block ")) {   
				// <block name="..."> refers to a form name
				int index1 = text.indexOf(" name");
				// Block names map to FORM_ keys, with &apos; decoded for the lookup as on <form
				// lines.
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					// put into list, if one entry exists, map it 
					name1 = name1.replace("&apos;", "\'");
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("FORM_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("    <{0}:> {1} (form) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {  
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("      <{0}:> {1} (form) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 	
			}
			
			// Single-line branches and the closing line of a multi-line compare element are
			// written here.
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	}
	
	/**
	 * Only drops the namespace declaration; no names are mapped in smart list files.
	 */
	public static void replaceSmartLists(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;  
			if (text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")) {
				text = text.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", "");
			}
		
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	} 
	
	/**
	 * Maps the Name attribute of UserVariable lines to a MEMBER_ key, skipping keys and
	 * ignoreListFormMember names. The attribute test is case-sensitive, so only " Name" with a
	 * capital N is read, and the MemberSet list on the same line is written unchanged.
	 */
	public static void replaceUserVariables(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;  
			if (text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")) {
				text = text.replace("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", "");
			}
			
			if (text.contains("<UserVariable ")) {
				// <UserVariable Name="HR_Department_O" MemberSet="All,&quot;No Department&quot;,&quot;Division 1&quot;,&quot;Division 2&quot;,Development,&quot;Mint Juleps&quot;,&quot;&quot;Mimosa&quot;&quot;,Marketing,&quot;New Sales&quot;,&quot;Employee Relations&quot;,Finance,&quot;New Sales&quot;,Executive">
				int index1 = text.indexOf(" Name");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
					
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" Name\\s*=")) {
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					
					if (!memberNames.contains(name1) && !ignoreListFormMember.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							}
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, name1);
						} else if (l.size() == 1) {
					   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else if (l.size() > 1) {
							logger.finer ("     <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, name1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					}
				} 
			} 		
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	} 
	
	/**
	 * Converts a report .des file: the XML declaration gains standalone="no", TEXTVIEW lines have
	 * their DESIGN_NON_RTF_TEXT value mapped to a LABEL_ key, and METADATAEXPRESSION lines have
	 * quoted names and names inside encoded STRING tags mapped to MEMBER_ keys.
	 */
	public static void replaceReports(BufferedReader br, BufferedWriter bw) throws FileNotFoundException, IOException {
		String text = new String();
		int lineNumber = 0;
		while ((text = br.readLine()) != null) {
			lineNumber++;  
			// The declaration must match character for character, so one with other spacing or
			// attributes is left as it is.
			if (text.contains("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")) {
				text = text.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			} else if (text.contains("<TEXTVIEW ")) {  
				int index1 = text.indexOf(" DESIGN_NON_RTF_TEXT");
				int equalIndex = index1 + text.substring(index1).indexOf("=");
				
				String name = text.substring(index1, equalIndex + 1);
				if (name.matches(" DESIGN_NON_RTF_TEXT\\s*=")) {
					boolean replaceAmpersand = false;
					int closeIndex11 = index1 + text.substring(index1).indexOf("\"");
					int closeIndex12 = closeIndex11 + 1 + text.substring(closeIndex11+1).indexOf("\"");
					String name1 = text.substring(closeIndex11+1, closeIndex12);
					if (!memberNames.contains(name1)) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							// Only LABEL_ keys count for report text.
							if (memberNamesValue.get(i).equals(name1) && memberNames.get(i).startsWith("LABEL_")) {
								l.add(memberNames.get(i));
							} 
						}
						
						// A unique LABEL_ match replaces the text. Otherwise every '&' on the line
						// becomes "&amp;", so an entity such as "&lt;" turns into "&amp;lt;". A
						// name that is already a key leaves the line untouched.
						if (l.size() == 1) {
						   	text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
						} else {
							if (l.size() == 0) {
								logger.finer ("    <{0}:> {1} (report label) not defined in PSB_memberNames", lineNumber, name1);
							} else if (l.size() == 1) {  
						   		text = text.substring(0,closeIndex11+1) + l.get(0) + text.substring(closeIndex12);
							} else if (l.size() > 1) {
								logger.finer ("     <{0}:> {1} (report label) multiple definitions in PSB_memberNames", lineNumber, name1);
								logger.finer("    {0}  {1}   ", l.size(), l);
							}
							replaceAmpersand = true;
							text = text.replace("&", "&amp;");
						}
					}
				}
			} else if (text.contains("<METADATAEXPRESSION ")) {
				// Unlike replaceBusinessRules, this list starts empty for each METADATAEXPRESSION
				// line.
				List<String> BRMember = new ArrayList<String>();
				// name1 keeps the line as read, so the second pattern below searches the original
				// text even after the first pass has changed text.
				String name1 = text;
				// Each find takes one &quot; pair, as in replaceBusinessRules; a name found more
				// than once on the line is kept once.
				String expr1b=".*?&quot;(.*?)&quot;";
				Pattern p1b=Pattern.compile(expr1b);
				Matcher m1b=p1b.matcher(name1);
				while (m1b.find()) {
					String v=m1b.group(1);
					if (!BRMember.contains(v)) { BRMember.add(v); }
				} 
				for (String iter1: BRMember) {
					if (memberNames.contains(iter1) || ignoreList.contains(iter1) || iter1.startsWith("&amp;") || iter1.equals("period") || iter1.equals("Hsp_InputValue") || iter1.equals("No Year")) { 
						// DO NOTHING
					} 
					else {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(iter1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("     <{0}:> {1} (member) not defined in PSB_memberNames", lineNumber, iter1);
						} else if (l.size() == 1) {
							text = text.replace("&quot;"+iter1+"&quot;", "&quot;"+l.get(0)+"&quot;");
					   	} else if (l.size() > 1) {
					   		logger.finer ("      <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, iter1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					} 
				} 
//				 -------- Work on the &lt;STRING&gt; as compared with '&quot' ----------------------------------
				String expr2b=".*?&lt;STRING&gt;(.*?)&lt;/STRING&gt;";
				// Names inside &lt;STRING&gt; and &lt;/STRING&gt; are added to the same list, so
				// the loop below visits the quoted names again: unmatched quoted names are logged
				// a second time, and a matched one changes here only where it also appears inside
				// STRING tags.
				Pattern p2b=Pattern.compile(expr2b);
				Matcher m2b=p2b.matcher(name1);
				while (m2b.find()) {
					String v=m2b.group(1);
					if (!BRMember.contains(v)) { BRMember.add(v); }
				} 
				for (String iter1: BRMember) {
					if (memberNames.contains(iter1) || ignoreList.contains(iter1) || iter1.startsWith("&amp;") || iter1.equals("period") || iter1.equals("Hsp_InputValue") || iter1.equals("No Year")) { 
						// DO NOTHING
					} 
					else {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < memberNamesValue.size(); i++) {
							if (memberNamesValue.get(i).equals(iter1) && memberNames.get(i).startsWith("MEMBER_")) {
								l.add(memberNames.get(i));
							} 
						}
						if (l.size() == 0) {
							logger.finer ("      <{0}:> {1}(member) not defined in PSB_memberNames", lineNumber, iter1);
						} else if (l.size() == 1) {
							// Only names inside &lt;STRING&gt; and &lt;/STRING&gt; change here.
							// Quoted occurrences were handled by the first pass.
							text = text.replace("&lt;STRING&gt;"+iter1+"&lt;/STRING&gt;", "&lt;STRING&gt;"+l.get(0)+"&lt;/STRING&gt;");
					   	} else if (l.size() > 1) {
					   		logger.finer ("     <{0}:> {1} (member) multiple definitions in PSB_memberNames", lineNumber, iter1);
							logger.finer("    {0}  {1}   ", l.size(), l);
						}
					} 
				} 
//				-----------------------------------------------------------------------------------------------------------------------------------
			} 
			bw.write(text+newline);
		}
		br.close();
		bw.close();
	} 
	
	/**
	 * Returns the name unchanged when "MENU_" plus the name is itself a key, the key without its
	 * 5-character "MENU_" prefix when exactly one MENU_ key has the name as value, and null
	 * otherwise; main keeps the file name as it is on null. For value "Sales Menu" under key
	 * MENU_SALES the result is "SALES".
	 */
	public static String getMenuName(String translateFileName) {
		if (memberNames.contains("MENU_"+translateFileName)) {
			return translateFileName;
		} else {
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < memberNamesValue.size(); i++) {
				if (memberNamesValue.get(i).equals(translateFileName) && memberNames.get(i).startsWith("MENU_")) {
					l.add(memberNames.get(i));
				} 
			}
			if (l.size() == 0) {
				logger.finer ("  {0} (menu) not defined in PSB_memberNames", translateFileName);
			} else if (l.size() == 1) {
				return l.get(0).substring(5); 
			} else if (l.size() > 1) {
				logger.finer ("   {0} (menu) multiple definitions in PSB_memberNames", translateFileName);
				logger.finer("         " + l.size() + " " + l);
			}		
		}
		return null;
	}
	
	/**
	 * Same rules as getMenuName for FORM_ keys; "FORM_" is also 5 characters, so substring(5)
	 * strips it.
	 */
	public static String getFormName(String translateFileName) {
		if (memberNames.contains("FORM_"+translateFileName)) {
			return translateFileName;
		} else {
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < memberNamesValue.size(); i++) {
				if (memberNamesValue.get(i).equals(translateFileName) && memberNames.get(i).startsWith("FORM_")) {
					l.add(memberNames.get(i));
				} 
			}
			if (l.size() == 0) {
				logger.finer ("     {0} (form) not defined in PSB_memberNames", translateFileName);
			} else if (l.size() == 1) {
				return l.get(0).substring(5);
			} else if (l.size() > 1) {
				logger.finer ("    {0} (form) multiple definitions in PSB_memberNames", translateFileName);
				logger.finer("    {0}  {1}   ", l.size(), l);
			}
		}
		return null;
	}
	
	/**
	 * Same rules for DPT_ keys; the prefix is 4 characters long, hence substring(4).
	 */
	public static String getDPTName(String translateFileName) {
		if (memberNames.contains("DPT_"+translateFileName)) {
			return translateFileName;
		} else {
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < memberNamesValue.size(); i++) {
				if (memberNamesValue.get(i).equals(translateFileName) && memberNames.get(i).startsWith("DPT_")) {
					l.add(memberNames.get(i));
				} 
			}
			if (l.size() == 0) {
				logger.finer ("       {0} (decisionPackageType) not defined in PSB_memberNames", translateFileName);
			} else if (l.size() == 1) {
				return l.get(0).substring(4);
			} else if (l.size() > 1) {
				logger.finer ("       {0} (decisionPackageType) multiple definitions in PSB_memberNames", translateFileName);
				logger.finer("    {0}  {1}   ", l.size(), l);
			}
		}
		return null;
	}
}
