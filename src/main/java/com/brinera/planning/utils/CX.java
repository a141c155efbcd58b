/*
 * Mirrors resources from the PP\Project Planning tree into the Capex\Capex Resources tree under
 * the L: drive, and builds Capex file lists and member-name property files from them.
 * copyArtifacts reads an XML artifact list and copies smart lists and menus unchanged. Forms are
 * found through filesList, copied by replaceRenamedMembersAndCopy, and then have their Project
 * dimension removed by updateFromsWithNoProject. createFileList merges a common and an exclusive
 * artifact list into Multicurrency and SingleCurrency file lists, and createMemberNameProperties
 * runs memberNameProperties once per language. Checked I/O and parse exceptions are printed, not
 * thrown, by the public methods.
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

class CX {

	// Drive on which the Planning code exists locally
	String pathForL = "L:" + File.separator;

	// Builder that does not resolve external entities
	private static SAXBuilder createSecureBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	// Remove the 'Project' dimension elements from the form xml file
	private void updateFromsWithNoProject(File cmr_xmlFile) {
		try {
			SAXBuilder cmr_builder = createSecureBuilder();
			Document cmr_doc = cmr_builder.build(cmr_xmlFile);
			Element cmr_rootNode = cmr_doc.getRootElement();
			cmr_rootNode.getAttribute("dir").getValue();

			// Remove 'Project' dimensions from xml file
			// <dimension custom="true" expr="Project" name="Project" select="
			// _AllMembers_"/>
			Iterator it = cmr_rootNode.getDescendants(new ElementFilter("dimension"));
			List variable_references = new ArrayList();
			while (it.hasNext()) {
				Element e = (Element) it.next();
				String selectStr = e.getAttribute("name").getValue();
				if (selectStr.equals("Project")) {
					variable_references.add(e);
				}
			}
			for (int k = 0; k < variable_references.size(); k++) {
				Element p = (Element) variable_references.get(k);
				Element parent = p.getParentElement();
                parent.removeContent(p);	
			}

			// <sharedDimension
			// ref="Project/Return of Investment/IRR"
			// dimension="Project"
			// dimType="TEXT"
			// col="2"
			// row="0"/>
			Iterator it1 = cmr_rootNode.getDescendants(new ElementFilter("sharedDimension"));
			List variable_references1 = new ArrayList();
			while (it1.hasNext()) {
				Element e = (Element) it1.next();
				String selectStr = e.getAttribute("dimension").getValue();
				if (selectStr.equals("Project")) {
					variable_references1.add(e);
				}
			}
			for (int k = 0; k < variable_references1.size(); k++) {
				Element p = (Element) variable_references1.get(k);
				Element parent = p.getParentElement();
                parent.removeContent(p);	
			}
			
			// Overwrites the parsed file in place, and the stream is closed in finally even if
			// output fails.
			XMLOutputter xmlOutput = new XMLOutputter();
	        FileOutputStream writer = new FileOutputStream(cmr_xmlFile);
	        try {
	        	xmlOutput.output(cmr_doc, writer);
	        } finally {
	        	writer.close();
	        }
		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	// Copy a PP form into the Capex folders and strip the 'Project' dimension
	private void replaceRenamedMembersAndCopy(File baseFileFolder) {

		try {
			BufferedReader in = new BufferedReader(new FileReader(baseFileFolder));
			String fileName = baseFileFolder.getAbsolutePath();

			// replace changes every occurrence of "PP" in the absolute path, including inside
			// folder or file names, and then swaps the product folder. For example,
			// L:\planning\HspJS\resources\PP\Project Planning\resource\Plan Type\Capex\Data
			// Forms\Cost.xml becomes L:\planning\HspJS\resources\Capex\Capex
			// Resources\resource\Plan Type\Capex\Data Forms\Cost.xml.
			String d = fileName.replace("PP", "Capex");
			d = d.replace("Project Planning", "Capex Resources");

			File f = new File(d);
			f = this.removeAndCreate(f);

			copyFile(baseFileFolder, f);

			in.close();
			// The Project dimension is removed only from the copy, so the PP source form stays
			// unchanged.
			updateFromsWithNoProject(f);
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	public void copyArtifacts(File source, File dest, File comnFilelist) {

		try {
			SAXBuilder cmr_builder = createSecureBuilder();
			System.out.println(comnFilelist);
			Document cmr_doc = cmr_builder.build(comnFilelist);
			Element cmr_rootNode = cmr_doc.getRootElement();

			// Each root child is an artifact group named by its name attribute (smartlist, form or
			// menu, compared ignoring case), and each grandchild's text is a file base name
			// without .xml. Groups with any other name are ignored.
			List<Element> artifacts = cmr_rootNode.getChildren();
			String slPath = "";
			for (int i = 0; i < artifacts.size(); i++) {
				Element artfct = artifacts.get(i);

				if (artfct.getAttribute("name").getValue().equalsIgnoreCase("smartlist")) {
					List<Element> sl = artfct.getChildren();
					// Smart lists and custom menus are copied byte for byte into the matching
					// Capex folder under the same file name.
					slPath = pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Smart Lists\\";
					for (int j = 0; j < sl.size(); j++) {
						File newFile = new File(pathForL + "planning\\HspJS\\resources\\Capex\\Capex Resources\\resource\\Global Artifacts\\Smart Lists\\" + sl.get(j).getText() + ".xml");
						copyFile(new File(slPath + sl.get(j).getText() + ".xml"), newFile);
					}
				} else if (artfct.getAttribute("name").getValue().equalsIgnoreCase("form")) {

					// filesList maps decoded form file names to absolute paths across the PP form
					// folders, so the text "Budget" is looked up as "Budget.xml". A name with no
					// entry is reported and skipped.
					HashMap<String, String> h = filesList();

					List<Element> sl = artfct.getChildren();

					for (int j = 0; j < sl.size(); j++) {

						String s = h.get(sl.get(j).getText() + ".xml");
						if (s != null) {
							File form = new File(s);
							replaceRenamedMembersAndCopy(form);

						} else
							System.out.println("There is no file" + sl.get(j).getText());
					}
				} else if (artfct.getAttribute("name").getValue().equalsIgnoreCase("menu")) {
					List<Element> sl = artfct.getChildren();
					slPath = pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Custom Menus\\";
					for (int j = 0; j < sl.size(); j++) {
						File newFile = new File(pathForL + "planning\\HspJS\\resources\\Capex\\Capex Resources\\resource\\Global Artifacts\\Custom Menus\\" + sl.get(j).getText() + ".xml");
						copyFile(new File(slPath + sl.get(j).getText() + ".xml"), newFile);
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
	 * Copies source to target. A missing source or an unopenable target is reported on standard
	 * output, and the method returns without throwing.
	 */
	private void copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			// The target is deleted and recreated before the output stream is opened on it.
			File emptyTarget = removeAndCreate(target);
			out = new FileOutputStream(emptyTarget);

			// read returns -1 at end of stream, which ends the loop. The explicit closes are
			// repeated without effect by closeQuietly in finally, because closing an already
			// closed stream does nothing.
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
	 * Scans the composite-form folder and the Wrkforce, Capex and Project data-form folders
	 * recursively. Keys are file names with %28 and %29 turned into parentheses, so
	 * Cost%28Q1%29.xml becomes Cost(Q1).xml. When two folders hold the same name, the folder
	 * scanned later wins, because put overwrites the earlier entry.
	 */
	private HashMap<String, String> filesList() {

		List<File> list = new ArrayList<File>();
		File folder = new File(pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Global Artifacts\\Composite Forms");

		getFiles(folder, list);

		folder = new File(pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Wrkforce\\Data Forms");

		getFiles(folder, list);

		folder = new File(pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Capex\\Data Forms");

		getFiles(folder, list);
		folder = new File(pathForL + "planning\\HspJS\\resources\\PP\\Project Planning\\resource\\Plan Type\\Project\\Data Forms");
		getFiles(folder, list);
		HashMap<String, String> h = new HashMap<String, String>();

		for (int i = 0; i < list.size(); i++) {

			String s = list.get(i).getName();
			// In a replaceAll replacement string a backslash escapes the next character, so "\\("
			// inserts a literal "(".
			s = s.replaceAll("%28", "\\(");
			s = s.replaceAll("%29", "\\)");

			h.put(s, list.get(i).getAbsolutePath());

		}
		return h;
	}

	/**
	 * Recursively appends every non-directory entry under folder, except names ending in .db.
	 * folder must be an existing directory, because listFiles returns null otherwise.
	 */
	private void getFiles(File folder, List<File> list) {
		File[] files = folder.listFiles();
		for (int j = 0; j < files.length; j++) {
			if (files[j].isDirectory()) {
				getFiles(files[j], list);
			} else if (files[j].isDirectory() || files[j].getName().endsWith(".db")) {

			} else
				list.add(files[j]);
		}

	}

	/**
	 * Builds mc_cxfilelist.xml as a copy of the common list, merges the exclusive list's entries
	 * into it and saves it. The result is then copied to sc_cxfilelist.xml.
	 */
	public void createFileList(File common, File exclusive) {

		try {

			new File(pathForL + "planning\\HspJS\\resources\\Capex\\Multicurrency").mkdir();

			File mcWFfilelist = new File(pathForL + "planning\\HspJS\\resources\\Capex\\Multicurrency\\mc_cxfilelist.xml");
			copyFile(common, mcWFfilelist);
			SAXBuilder cmr_builder = createSecureBuilder();
			Document cmr_WF = cmr_builder.build(mcWFfilelist);
			Element cmr_WFrootNode = cmr_WF.getRootElement();
			SAXBuilder cmn_builder = createSecureBuilder();

			Document exclusive_doc = cmn_builder.build(exclusive);
			Element exclusiverootNode = exclusive_doc.getRootElement();
			List<Element> exclusiveArtifacts = exclusiverootNode.getChildren();
			List<Element> commonArtifacts = cmr_WFrootNode.getChildren();

			// j only moves forward across the common groups. Non-empty exclusive groups must
			// therefore appear in the same relative order as the common ones, and each needs a
			// common group with the same name; otherwise j runs past the end and get throws
			// IndexOutOfBoundsException. Exclusive groups with no children are skipped.
			int j = 0;
			for (int i = 0; i < exclusiveArtifacts.size(); i++) {
				Element e = exclusiveArtifacts.get(i);

				if (e.getChildren().size() != 0) {
					while (!commonArtifacts.get(j).getAttribute("name").getValue().equals(e.getAttribute("name").getValue())) {
						j++;
					}

					if (e.getAttribute("name").getValue().equals("form")) {
						Element c = commonArtifacts.get(j);
						// The children are read from a clone because removeChildren on the next
						// line detaches them from c. The clone's list keeps the old filebase
						// entries available for reordering.
						List<Element> commonForms = ((Element) c.clone()).getChildren("filebase");
						List<Element> exclusiveForms = e.getChildren("filebase");
						List<Element> CompositeForms = new ArrayList<Element>();
						c.removeChildren("filebase");
						// Forms are rebuilt as plain filebase elements holding only their text, so
						// the type attribute is dropped. Simple forms come first, common before
						// exclusive, followed by all composite forms in the same order. For
						// example, common [A simple, B composite] and exclusive [C simple, D
						// composite] give A, C, B, D.
						for (int m = 0; m < commonForms.size(); m++) {
							Element commonFilebase = commonForms.get(m);

							if (commonFilebase.getAttribute("type").getValue().equals("simple")) {
								Element commonSimpleForm = new Element("filebase");
								commonSimpleForm.setText(commonFilebase.getText());
								c.addContent(commonSimpleForm);
							} else {
								Element commonCompositeForm = new Element("filebase");
								commonCompositeForm.setText(commonFilebase.getText());
								CompositeForms.add(commonCompositeForm);

							}
						}

						for (int m = 0; m < exclusiveForms.size(); m++) {
							Element exclusiveFilebase = exclusiveForms.get(m);

							if (exclusiveFilebase.getAttribute("type").getValue().equals("simple")) {
								Element exclusiveSimpleForm = new Element("filebase");
								exclusiveSimpleForm.setText(exclusiveFilebase.getText());
								c.addContent(exclusiveSimpleForm);
							} else {
								Element exclusiveCompositeForm = new Element("filebase");
								exclusiveCompositeForm.setText(exclusiveFilebase.getText());
								CompositeForms.add(exclusiveCompositeForm);
							}
						}

						for (int m = 0; m < CompositeForms.size(); m++) {
							c.addContent(CompositeForms.get(m));
						}

					} else {
						Element c = commonArtifacts.get(j);

						List<Element> filebase = e.getChildren();
						// Clones are added because a JDOM element can have only one parent, so
						// adding e's own children directly would be rejected.
						for (int k = 0; k < filebase.size(); k++)
							c.addContent((Element) (filebase.get(k)).clone());
					}
				}
			}
			XMLOutputter xmlOutput = new XMLOutputter();
			FileOutputStream writer = new FileOutputStream(mcWFfilelist);
			try {
				xmlOutput.output(cmr_WF, writer);
			} finally {
				writer.close();
			}

			// The SingleCurrency list is an exact copy of the merged Multicurrency list.
			new File(pathForL + "planning\\HspJS\\resources\\Capex\\SingleCurrency").mkdir();
			File scWFfilelist = new File(pathForL + "planning\\HspJS\\resources\\Capex\\SingleCurrency\\sc_cxfilelist.xml");

			copyFile(mcWFfilelist, scWFfilelist);

		} catch (IOException io) {
			io.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the base English message file. Then, for each other .properties file in PP\SRC, it
	 * derives a language suffix and merges PP_memberNames_<lang>.properties with
	 * cx_memberNamesOut4_<lang>.properties.
	 */
	public void createMemberNameProperties() {
		// Copy the HspBaseMsg_en.properties file from PP SRC folder to CX SRC
		// folder
		copyFile(new File(pathForL + "planning\\HspJS\\resources\\PP\\SRC\\HspBaseMsg_en.properties"),
				new File(pathForL + "planning\\HspJS\\resources\\Capex\\SRC\\HspBaseMsg_en.properties"));

		// Make list of 'SRC' folder files
		File propertyFiles = new File(pathForL + "planning\\HspJS\\resources\\PP\\SRC");
		File[] languagePropertyFiles = propertyFiles.listFiles();
		int firstIndexForLanguage = 0;
		int lastIndexForLanguage = 0;
		int indexOfMemberNames = 0;
		String fileName = "";
		String language = "";

		// Read each PP_memberNames_xx.properties file and copy new members to
		// CX_memberNames_xx.properties
		for (File languagePropertyFile : languagePropertyFiles) {
			fileName = languagePropertyFile.getName();
			if (!fileName.equals("HspBaseMsg_en.properties")) {
				if (fileName.endsWith(".properties")) { // base folder also
														// contains index file
														// which need not to be
														// considered
					firstIndexForLanguage = 0;
					indexOfMemberNames = fileName.indexOf("memberNames_");
					if (indexOfMemberNames > -1)
						firstIndexForLanguage = indexOfMemberNames + 12; // This
																			// 12
																			// =
																			// memberNames_.length()

					lastIndexForLanguage = fileName.lastIndexOf(".");
					// For example, PP_memberNames_fr.properties gives indexOf 3, start 15 and
					// language "fr". A .properties name without memberNames_ keeps start 0, so the
					// whole name before the last dot becomes the suffix.
					language = fileName.substring(firstIndexForLanguage, lastIndexForLanguage);
					memberNameProperties(
							new File(pathForL + "planning\\HspJS\\resources\\PP\\SRC\\PP_memberNames_" + language + ".properties"),
							new File(pathForL + "planning\\HspJS\\resources\\Capex\\cx_memberNamesOut4_" + language + ".properties"));
				}
			}
		}
	}

	private static Properties createProperties(URL url) throws IOException {
		Properties props = new Properties();
		// Properties.load reads the stream as ISO 8859-1 with backslash escapes.
		InputStream in = url.openConnection().getInputStream();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Closes c if it is present and prints any IOException instead of propagating it, so several
	 * resources can be closed one after another.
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
	 * Writes the merged result into Capex\SRC under the common file's name, then copies it into
	 * Capex\SingleCurrency under the exclusive file's name. Sections are bounded by lines that
	 * start with # and end with START or END. Exclusive sections must follow the common file's
	 * section order, since the exclusive reader only moves forward.
	 */
	public void memberNameProperties(File common, File exclusive) {

		BufferedReader inCommon = null;
		BufferedReader inExclusive = null;
		BufferedWriter out = null;
		try {
			// The exclusive file's keys decide which common key=value lines are dropped.
			Properties baseProperties = createProperties(exclusive.toURL());
			inCommon = new BufferedReader(new FileReader(common));
			inExclusive = new BufferedReader(new FileReader(exclusive));
			File f = new File(pathForL + "planning\\HspJS\\resources\\Capex\\SRC\\" + common.getName());

			f = this.removeAndCreate(f);

			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f.getAbsolutePath()), "UTF-8"));
			boolean finishExclusive = false;

			String text = new String();
			String text1 = new String();

			String artifactName = new String();

			// Moves the exclusive reader to its first START marker and leaves it in text1, to be
			// compared with the common file's current section.
			while (((text1 = inExclusive.readLine()) != null)
					&& ((!(text1.startsWith("#")) || (!(text1.endsWith("START")))))) {
				;
			}

			while ((text = inCommon.readLine()) != null) { // Read common file
															// line by line
				if ((text.startsWith("#")) && (text.endsWith("START"))) { // Artifact
																			// start
																			// markers
																			// are
																			// written
																			// as
																			// they
																			// are
					artifactName = new String(text);
					out.write(text);
					out.newLine();
					continue;
				}

				// When a common section ends and its START marker equals the exclusive reader's
				// current marker, the exclusive section's non-comment lines and its END marker are
				// written in place of the common END line.
				if ((text.startsWith("#")) && (text.endsWith("END")) && (!finishExclusive)
						&& (artifactName.equals(text1))) { // Insert exclusive
															// content to common
															// file
					new String(text);

					finishExclusive = true;
					// Assigning false inside the condition resets finishExclusive each time a line
					// is read, so later sections can merge again. It stays true only if the
					// exclusive file runs out here.
					while (((text1 = inExclusive.readLine()) != null) && (finishExclusive = false) == false) {
						if ((text1.startsWith("#")) && (text1.endsWith("END"))) {
							out.write(text1);
							out.newLine();
							break;
						}

						if (text1.startsWith("#")) {
							continue;
						}
						out.write(text1);
						out.newLine();
					}
					// Advances to the next exclusive START marker. When none remain, text1 becomes
					// null and no further sections match.
					while (((text1 = inExclusive.readLine()) != null)
							&& ((!(text1.startsWith("#")) || (!(text1.endsWith("START")))))) {
						;
					}

				} else {
					// Lines without "=" (comments, blank lines, unmatched END markers) are copied
					// as they are. A key=value line is copied only if its trimmed key, such as
					// "Sales" from "Sales = Revenue", is absent from the exclusive properties.
					int eqIndex = text.indexOf("=");
					String ID = null;
					if (eqIndex > -1) {
						ID = text.substring(0,eqIndex);
						ID = ID.trim();
					}
					if ((eqIndex == -1) || 
							(((ID != null) && (baseProperties.getProperty(ID) == null)))) { // Skip
																		// keys
																		// already
																		// in the
																		// exclusive
																		// file
						out.write(text);
						out.newLine();
					}
				}
			}

			inCommon.close();
			inExclusive.close();
			out.close();

			copyFile(f, new File(pathForL + "planning\\HspJS\\resources\\Capex\\SingleCurrency\\" + exclusive.getName()));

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
	 * An existing, writable file is deleted and recreated empty. canWrite is false for a path that
	 * does not exist, so such a file is returned untouched and its caller's output stream creates
	 * it. If an IOException occurs while recreating, null is returned.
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
					newFile = recreated;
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

}
