/*
 * Copies planning artifacts (smart lists, forms, menus, file-list XML and member-name property
 * files) from one resource tree under pathForL into a parallel target tree, editing some of them
 * along the way. copyArtifacts reads an artifact list and picks a handler by each entry's name
 * attribute: a plain byte copy through copyFile, a form copy with text renaming followed by XML
 * pruning, or a menu copy with one entry pruned. createFileList merges an exclusive file list into
 * a copy of a common one, and createMemberNameProperties feeds per-language property files through
 * memberNameProperties. Each written target is first emptied through removeAndCreate, and I/O and
 * parse failures are printed and swallowed rather than thrown.
 */
package com.brinera.planning.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

class WF {
	/**
	 * Root prefix that every absolute path in this class starts with; the segments appended to it
	 * are written with backslashes.
	 */
	String pathForL = "L:" + File.separator;

	/**
	 * Removes every dimension element whose name attribute is "Project" and every sharedDimension
	 * element whose dimension attribute is "Project", then overwrites xmlFile with the result;
	 * each such element must carry that attribute, because getAttribute returns null otherwise and
	 * the chained getValue would throw.
	 */
	private void updateFromsWithNoProject(File xmlFile) {
		try {
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build(xmlFile);

			Element rootNode = doc.getRootElement();
			rootNode.getAttribute("dir").getValue();

			Iterator dimensionIterator = rootNode
					.getDescendants(new ElementFilter("dimension"));
			// Matches are collected first and detached in a separate loop, because removing
			// content while the live descendant iterator is still running would disturb the
			// iteration.
			List dimensionElements = new ArrayList();
			while (dimensionIterator.hasNext()) {
				Element e = (Element) dimensionIterator.next();
				if (e.getAttribute("name").getValue().equals("Project")) {
					dimensionElements.add(e);
				}
			}
			for (int k = 0; k < dimensionElements.size(); k++) {
				Element p = (Element) dimensionElements.get(k);
				Element parent = p.getParentElement();
				parent.removeContent(p);
			}

			Iterator sharedDimensionIterator = rootNode
					.getDescendants(new ElementFilter("sharedDimension"));
			List sharedDimensionElements = new ArrayList();
			while (sharedDimensionIterator.hasNext()) {
				Element e = (Element) sharedDimensionIterator.next();
				if (e.getAttribute("dimension").getValue().equals("Project")) {
					sharedDimensionElements.add(e);
				}
			}
			for (int k = 0; k < sharedDimensionElements.size(); k++) {
				Element p = (Element) sharedDimensionElements.get(k);
				Element parent = p.getParentElement();
				parent.removeContent(p);
			}

			XMLOutputter xmlOutput = new XMLOutputter();
			// The file is truncated only here, after parsing succeeded, so a JDOMException leaves
			// the input file unchanged.
			FileOutputStream writer = new FileOutputStream(xmlFile);
			try {
				xmlOutput.output(doc, writer);
			} finally {
				writer.close();
			}

		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Derives the target path from the source path, copies the text with job-total labels renamed,
	 * and then runs the Project pruning on that copy.
	 */
	private void replaceRenamedMembersAndCopy(File baseFileFolder) {
		BufferedReader in = null;
		BufferedWriter out = null;
		try {

			in = new BufferedReader(new FileReader(baseFileFolder));
			String fileName = baseFileFolder.getAbsolutePath();
			// Every occurrence of PP in the absolute path is replaced, not only the folder
			// segment.
			String d = fileName.replace("PP","Workforce");
			d = d.replace("Project Planning", "Workforce Resources");
			File f = new File(d);
			f = removeAndCreate(f);
			out = new BufferedWriter(new FileWriter(f));
			String str = new String();
			while ((str = in.readLine()) != null) {
				// The longer label must be tested first because it contains the shorter one; in
				// the other order, "Non Project Related Jobs" would become "Non Total Jobs". A
				// line takes only one of the two branches.
				if (str.contains("Non Project Related Jobs"))
					str = str.replaceAll("Non Project Related Jobs",
							"Total Jobs");
				else if (str.contains("Project Related Jobs"))
					str = str
							.replaceAll("Project Related Jobs", "Total Jobs");
				out.write(str);
				// newLine writes the platform line separator, so line endings in the copy can
				// differ from the source.
				out.newLine();
			}
			// Both streams are closed before the copy is parsed again so that all buffered text is
			// on disk; the closeQuietly calls in finally then close them a second time.
			in.close();
			out.close();
			updateFromsWithNoProject(f);
			
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Each child of the list's root needs a name attribute; children named smartlist, form or menu
	 * (case-insensitive) are handled, and any other name is ignored. Each grandchild's text is a
	 * base file name without the .xml extension.
	 */
	public void copyArtifacts(File source, File dest, File comnFilelist) {

		try {

			SAXBuilder builder = new SAXBuilder();
			System.out.println(comnFilelist);

			Document doc = builder.build(comnFilelist);
		
			Element rootNode = doc.getRootElement();
			List<Element> artifacts = rootNode.getChildren();
			for (int i = 0; i < artifacts.size(); i++) {
				Element artfct = artifacts.get(i);
				if (artfct.getAttribute("name").getValue().equalsIgnoreCase(
						"smartlist")) {
					List<Element> sl = artfct.getChildren();
					String slPath = pathForL
							+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Smart Lists\\";
					for (int j = 0; j < sl.size(); j++) {
						File newFile = new File(pathForL
								+ "planning\\HspJS\\resources\\Workforce\\Workforce Resources\\resource\\Global Artifacts\\Smart Lists\\"
								+ sl.get(j).getText() + ".xml");
						copyFile(new File(slPath + sl.get(j).getText() + ".xml"), newFile);

					}
				} else if (artfct.getAttribute("name").getValue()
						.equalsIgnoreCase("form")) {
					// The file-name-to-folder map is rebuilt for each form artifact, so forms can
					// sit in any of the scanned source folders.
					HashMap<String,String> h = filesList();
					List<Element> sl = artfct.getChildren();

					for (int j = 0; j < sl.size(); j++) {
						 // Map keys are full file names, so the extension is added before lookup;
						 // a name that is not found is reported and skipped.
						 String s =h.get(sl.get(j).getText() + ".xml");
						 if(s != null)
						 {
							 File form = new File(s+File.separator
								+ sl.get(j).getText() + ".xml");
							 replaceRenamedMembersAndCopy(form);
							 					
						 } 
						 else{
						System.out.println("There is no file"+sl.get(j).getText());
					}
					}
				} else if (artfct.getAttribute("name").getValue()
						.equalsIgnoreCase("menu")) {
					List<Element> sl = artfct.getChildren();
					String slPath = pathForL
							+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Custom Menus\\";
					for (int j = 0; j < sl.size(); j++) {
						File newFile = new File(pathForL
								+ "planning\\HspJS\\resources\\Workforce\\Workforce Resources\\resource\\Global Artifacts\\Custom Menus\\"
								+ sl.get(j).getText() + ".xml");
						copyFile(new File(slPath + sl.get(j).getText() + ".xml"), newFile);
						
						// The pruning edits the copied target, so it has to run after copyFile;
						// only the menu named WFPMenu is changed.
						if(sl.get(j).getText().equals("WFPMenu"))
						{
							modifyWFPMenu(newFile);
						}
						
					}
				} 
			}
		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The source is opened before the target is emptied, so a missing source is reported without
	 * touching the target; the bytes are then copied in 1024-byte chunks until read returns -1.
	 */
	private void copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			File emptyTarget = removeAndCreate(target);

			out = new FileOutputStream(emptyTarget);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			System.out.println("File copied.");
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Recursively scans four fixed source folders and maps each file name to its parent folder
	 * path.
	 */
	private HashMap<String, String> filesList() {
		List<File> list = new ArrayList<File>();
		File folder = new File(
				pathForL
						+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Composite Forms");
		getFiles(folder, list);

		folder = new File(
				pathForL
						+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Wrkforce\\Data Forms");
		getFiles(folder, list);

		folder = new File(
				pathForL
						+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Capex\\Data Forms");
		getFiles(folder, list);

		folder = new File(
				pathForL
						+ "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Project\\Data Forms");
		getFiles(folder, list);

		HashMap<String,String> h = new HashMap<String,String>();
		for (int i=0; i<list.size();i++)
		{
			 // Duplicate names overwrite earlier entries, so a form present in several folders
			 // resolves to the last folder scanned.
			 h.put(list.get(i).getName(), list.get(i).getParent());
		}
		return h;
	}

	/**
	 * Walks folder depth-first and appends every file not ending in .db. The folder must exist,
	 * because listFiles returns null otherwise.
	 */
	private void getFiles(File folder, List<File> list) {
		File[] files = folder.listFiles();
		for (int j = 0; j < files.length; j++) {
			if (files[j].isDirectory()) {
				getFiles(files[j], list);
			} else if ((!files[j].isDirectory())
					&& (!files[j].getName().endsWith(".db"))) {

				list.add(files[j]);
			}
		}
	}

	/**
	 * Copies common to the multi-currency list, appends the exclusive entries to the matching
	 * artifacts, rewrites it, and then copies the result to the single-currency list, so both
	 * files end with the same content.
	 */
	public void createFileList(File common, File exclusive) {
		try {
			new File(pathForL
					+ "planning\\HspJS\\resources\\Workforce\\Multicurrency").mkdir();
			File mcWFfilelist = new File(
					pathForL
							+ "planning\\HspJS\\resources\\Workforce\\Multicurrency\\mc_wffilelist.xml");

			copyFile(common, mcWFfilelist);

			SAXBuilder wfBuilder = new SAXBuilder();

			Document wfDoc = wfBuilder.build(mcWFfilelist);

			Element wfRootNode = wfDoc.getRootElement();

			SAXBuilder exclusiveBuilder = new SAXBuilder();

			Document exclusiveDoc = exclusiveBuilder.build(exclusive);

			Element exclusiveRootNode = exclusiveDoc.getRootElement();
			List<Element> exclusiveArtifacts = exclusiveRootNode.getChildren();
			List<Element> commonArtifacts = wfRootNode.getChildren();
		
			// j is never reset, so artifacts that have children must appear in the exclusive list
			// in the same relative order as in the common list; a name missing from common makes
			// the forward scan run past the end of the list.
			for (int i = 0, j = 0; i < exclusiveArtifacts.size(); i++) {
				Element e = exclusiveArtifacts.get(i);
				// Artifacts without children are skipped and do not move j.
				if ((e.getChildren()).size() != 0) {
					while (!(commonArtifacts.get(j)).getAttribute("name").getValue()
							.equals(e.getAttribute("name").getValue())) {
						j++;

					}
					if ((e.getAttribute("name").getValue()).equals("form")) {
						Element c = commonArtifacts.get(j);
						// The children are read from a clone, so the list survives the
						// removeChildren call on the live element below.
						List<Element> commonForms = ((Element) c.clone())
								.getChildren("filebase");
						List<Element> exclusiveForms = e.getChildren("filebase");
						List<Element> CompositeForms = new ArrayList<Element>(); 
						c.removeChildren("filebase");

						// The new filebase elements keep only the text, not the type attribute.
						// The final order is common simple, exclusive simple, then common and
						// exclusive composite; for example, common [A simple, B composite] and
						// exclusive [C simple, D composite] give A, C, B, D.
						for (int m = 0; m < commonForms.size(); m++) {
							Element commonFilebase = commonForms.get(m);
							if ((commonFilebase.getAttribute("type").getValue())
									.equals("simple")) {
								Element commonSimpleForm = new Element(
										"filebase");
								commonSimpleForm.setText(commonFilebase
										.getText());
								c.addContent(commonSimpleForm);
							} else {
								Element commonCompositeForm = new Element(
										"filebase");
								commonCompositeForm.setText(commonFilebase
										.getText());
								CompositeForms.add(commonCompositeForm);
							}
						}

						for (int m = 0; m < exclusiveForms.size(); m++) {
							Element exclusiveFilebase = exclusiveForms.get(m);
							if ((exclusiveFilebase.getAttribute("type")
									.getValue()).equals("simple")) {
								Element exclusiveSimpleForm = new Element(
										"filebase");
								exclusiveSimpleForm.setText(exclusiveFilebase
										.getText());
								c.addContent(exclusiveSimpleForm);
							} else {
								Element exclusiveCompositeForm = new Element(
										"filebase");
								exclusiveCompositeForm
										.setText(exclusiveFilebase.getText());
								CompositeForms.add(exclusiveCompositeForm);
							}
						}
						for (int m = 0; m < CompositeForms.size(); m++) {
						c.addContent(CompositeForms.get(m));
					}

					} else {
						// For artifacts other than form, the exclusive children are cloned before
						// being appended, because a JDOM element that already has a parent cannot
						// be added elsewhere.
						Element c = commonArtifacts.get(j);
						List<Element> filebase = e.getChildren();
						for (int k = 0; k < filebase.size(); k++) {
							c.addContent((Element) (filebase.get(k)).clone());
						}
					}
				}
			}
			XMLOutputter xmlOutput = new XMLOutputter();
			FileOutputStream writer = new FileOutputStream(mcWFfilelist);
			try {
				xmlOutput.output(wfDoc, writer);
			} finally {
				writer.close();
			}
			// mkdir creates only the last folder level, so its Workforce parent must already
			// exist.
			new File(pathForL
					+ "planning\\HspJS\\resources\\Workforce\\SingleCurrency").mkdir();
			File scWFfilelist = new File(
					pathForL
							+ "planning\\HspJS\\resources\\Workforce\\SingleCurrency\\sc_wffilelist.xml");
			copyFile(mcWFfilelist, scWFfilelist);
			
		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the English base message file, then derives a language code from each other
	 * .properties file in the source folder and merges the matching pair of files.
	 */
	public void createMemberNameProperties() {
		copyFile(new File(pathForL
				+ "planning\\HspJS\\resources\\PP\\SRC\\HspBaseMsg_en.properties"), new File(
				pathForL
						+ "planning\\HspJS\\resources\\Workforce\\SRC\\HspBaseMsg_en.properties"));
		File propertyFiles = new File(pathForL+"planning\\HspJS\\resources\\PP\\SRC");
		File[] languagePropertyFiles = propertyFiles.listFiles();
		String language = "";
		int firstIndexForLanguage = 0;
		int lastIndexForLanguage = 0;
		for(File languagePropertyFile: languagePropertyFiles)
		{
			String fileName = languagePropertyFile.getName();
			if (fileName.equals("HspBaseMsg_en.properties") || !fileName.endsWith(".properties")){
				continue;
			}
			firstIndexForLanguage = 0;
			int indexOfMemberNames = fileName.indexOf("memberNames_");
			if (indexOfMemberNames > -1) {
				// 12 is the length of "memberNames_". For PP_memberNames_fr.properties, the index
				// is 3 + 12 = 15 and the last dot is at 17, which gives "fr". A name without that
				// marker uses everything before its last dot.
				firstIndexForLanguage = indexOfMemberNames + 12;
			}
			lastIndexForLanguage = fileName.lastIndexOf(".");
			language = fileName.substring(firstIndexForLanguage, lastIndexForLanguage);
			memberNameProperties(new File(pathForL
					+ "planning\\HspJS\\resources\\PP\\SRC\\PP_memberNames_"
					+ language + ".properties"), new File(pathForL
					+ "planning\\HspJS\\resources\\Workforce\\wf_memberNamesOut4_"
					+ language + ".properties"));
		}
	}
	
	/**
	 * Loads the properties through the URL's stream and closes the stream even when loading fails.
	 */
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
	 * Accepts null so callers can pass streams that were never opened; a close failure is printed,
	 * not thrown.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Merges the exclusive file into common section by section. Sections are bounded by comment
	 * lines ending in START and END; when a common section's START header equals the exclusive's
	 * current header, the exclusive lines of that section are inserted at the section's END.
	 * Common key lines whose keys the exclusive defines are dropped. The result is written as
	 * UTF-8 under common's name and then copied to SingleCurrency under exclusive's name.
	 */
	public void memberNameProperties(File common, File exclusive) {

		BufferedReader inCommon = null;
		BufferedReader inExclusive = null;
		BufferedWriter out = null;
		try {
			// The exclusive keys are loaded up front so that each common line can be tested
			// against them while it is copied.
			Properties baseProperties = createProperties(exclusive.toURL());
			inCommon = new BufferedReader(
					new FileReader(common));
			inExclusive = new BufferedReader(new FileReader(
					exclusive));
			File f = new File(
					pathForL+"planning\\HspJS\\resources\\Workforce\\SRC\\" +common.getName());
			f = removeAndCreate(f);		
			out = new BufferedWriter  
					(new OutputStreamWriter(new FileOutputStream(f.getAbsolutePath()),   
					"UTF-8"));
			boolean finishExclusive = false;
			String str = new String();
			String str1 = new String();
			String artifactName = new String();
			while ((str1 = inExclusive.readLine()) != null){
				
				// Moves the exclusive reader to its first START header; any lines before that
				// header are never written.
				if (str1.startsWith("#") && str1.endsWith("START")){
					break;
				}
			}
			while ((str = inCommon.readLine()) != null) {
				if (str.startsWith("#") && str.endsWith("START")){
					artifactName = new String(str);
					// artifactName remembers the current common section header, which the END
					// branch compares with the pending exclusive header in str1.
					out.write(str);
					out.newLine();
				}
				else if (str.startsWith("#") && str.endsWith("END") && !finishExclusive
						&& artifactName.equals(str1)){
					finishExclusive = true;
					// Writes the exclusive section's non-comment lines and its END line; the
					// common END line itself is not written in this case.
					while ((str1 = inExclusive.readLine()) != null){
						finishExclusive = false;
						if (str1.startsWith("#") && str1.endsWith("END")){
							out.write(str1);
							out.newLine();
							break;
						}
						else if(!str1.startsWith("#")){
							out.write(str1);
							out.newLine();
						}
					}
					// Advances the exclusive reader to its next START header so that str1 again
					// holds a header to match against.
					while ((str1 = inExclusive.readLine()) != null){
						if (str1.startsWith("#") && str1.endsWith("START")){
							break;
						}
					}
				}
				else{
					int eqIndex = str.indexOf("=");
					String ID = null;
					if (eqIndex > -1) {
						ID = str.substring(0, eqIndex);
						ID = ID.trim();
					}

					// For example, a common line "Cost = Center" is skipped when the exclusive
					// file defines Cost. Lines without "=", such as blank lines and unmatched
					// headers, are always written.
					if (eqIndex != -1 && (ID == null || baseProperties.getProperty(ID) != null)) {
						continue;
					}
					out.write(str);

					out.newLine();
				}
			}

			inCommon.close();
			inExclusive.close();
			out.close();
			copyFile(f,new File(
					pathForL+"planning\\HspJS\\resources\\Workforce\\SingleCurrency\\"+exclusive.getName()));
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			closeQuietly(inCommon);
			closeQuietly(inExclusive);
			closeQuietly(out);
		}

	}
	/**
	 * File.canWrite is false for a missing file, so a missing file is returned without being
	 * created and the caller's stream creates it. An existing writable file is deleted and
	 * recreated empty, and an unwritable file is returned unchanged. The result is null only if
	 * createNewFile throws.
	 */
	private File removeAndCreate(File file) {
		File newFile = null;
		try {

			if (file.canWrite()) {
				if (file.exists()) {
					String fileName = file.getAbsolutePath();
					file.delete();
					File recreated = new File(fileName);
					recreated.createNewFile();
					newFile  = recreated;
				} else {
					file.createNewFile();
					newFile = file;
				}
			} else {
				newFile = file;
			}

		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		return newFile;
	}
	
	/**
	 * Removes the first child menuItem named "Review Employee Project Assignment" under the root's
	 * first menuItem, then overwrites the file.
	 */
	private void modifyWFPMenu(File wfpMenu){
			try {
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build(wfpMenu);
			Element rootNode = doc.getRootElement();
		    Element wfpMainMenuItem = rootNode.getChild("menuItem");
			List<Element> wfpMenuItems = wfpMainMenuItem.getChildren("menuItem");
			Element e = null;
		for(int i=0; i<wfpMenuItems.size(); i++)
		{
			e = wfpMenuItems.get(i);
			if((e.getAttribute("name")).getValue().equals("Review Employee Project Assignment")){
			break;
			}
			else{
				// e is cleared after each mismatch, so after the loop it is non-null only when the
				// loop stopped on a match.
				e = null;
			}
			
			
		}
		if(e != null){
			wfpMainMenuItem.removeContent(e);
		}
				XMLOutputter xmlOutput = new XMLOutputter();
				FileOutputStream writer = new FileOutputStream(wfpMenu);
				try {
					xmlOutput.output(doc, writer);
				} finally {
					writer.close();
				}
		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}


}
}
