package com.brinera.planning.cu;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.xml.writer.XMLEnumWriter;
import com.brinera.planning.xml.writer.XMLFormWriter;
import com.brinera.planning.xml.writer.XMLTaskListWriter;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Compares the application's Smart Lists, task lists and forms with the artifact XML files kept
 * in CU/&lt;application&gt;/SmartLists, TaskLists and Forms under the Planning instance location,
 * one &lt;artifact name&gt;.xml file per artifact. An artifact whose file has no counterpart in the
 * application is new; one whose XML differs from the application's export of it is altered.
 */
public class HspCUHelper {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CU);

	private static final String XML_EXT = ".xml";

	/**
	 * The helper shared by the CU screens; a request for another planning bean replaces it.
	 */
	private static HspCUHelper cuHelper = null;

	private final HyperionPlanningBean planning;

	/**
	 * Smart List XML documents by name, read by f1.
	 */
	private Map<String, Document> slDocs = new TreeMap<String, Document>();

	private HspCUHelper(HyperionPlanningBean planning) {
		this.planning = planning;
	}

	public static synchronized HspCUHelper getCUHelper(HyperionPlanningBean planning) {
		if (cuHelper == null || cuHelper.planning != planning) {
			cuHelper = new HspCUHelper(planning);
		}
		return cuHelper;
	}

	public static synchronized void purgeCUHelper() {
		cuHelper = null;
	}

	/**
	 * Reads the Smart List XML files, which the Smart List comparison then uses.
	 */
	public void f1() throws Exception {
		slDocs = loadDocs(HspCUDisplayHelper.SMART_LIST);
	}

	/**
	 * Removes from the document the references to dependent artifacts (those the mapping's
	 * filters find) that the application does not hold, as its own export leaves them out.
	 */
	public void f2(Document doc, HspCUDependentArtifactMapping mapping) {
		Set<String> missing = new HashSet<String>();
		for (HspCUTextFilter filter : mapping.getMappings()) {
			for (String name : filter.getFilteredTextList(doc)) {
				if (!isArtifactInApp(name)) {
					missing.add(name);
				}
			}
		}
		List<Element> references = new ArrayList<Element>();
		for (Iterator it = doc.getDescendants(new ElementFilter()); it.hasNext();) {
			Element elm = (Element) it.next();
			if (elm.getChildren().isEmpty() && missing.contains(elm.getTextTrim())) {
				references.add(elm);
			}
		}
		for (Element elm : references) {
			elm.detach();
		}
	}

	public List<String> getNewSLsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.SMART_LIST, slDocs, false);
	}

	public List<String> getAlteredSLsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.SMART_LIST, slDocs, true);
	}

	public List<String> getNewTLsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.TASK_LIST, loadDocs(HspCUDisplayHelper.TASK_LIST), false);
	}

	public List<String> getAlteredTLsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.TASK_LIST, loadDocs(HspCUDisplayHelper.TASK_LIST), true);
	}

	public List<String> getNewFormsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.FORMS, loadDocs(HspCUDisplayHelper.FORMS), false);
	}

	public List<String> getAlteredFormsList() throws Exception {
		return getArtifactsList(HspCUDisplayHelper.FORMS, loadDocs(HspCUDisplayHelper.FORMS), true);
	}

	public Document getXMLDoc(HspEnumeration smartList) throws Exception {
		StringWriter sw = new StringWriter();
		try {
			new XMLEnumWriter(planning, new PrintWriter(sw)).generateFormXML(smartList);
		} catch (Exception e) {
			logger.error("HSP-18503", e);
			throw e;
		}
		return getXMLDoc(sw);
	}

	public Document getXMLDoc(HspTaskList taskList) throws Exception {
		StringWriter sw = new StringWriter();
		new XMLTaskListWriter(planning, new PrintWriter(sw)).generateTaskListXML(taskList);
		return getXMLDoc(sw);
	}

	/**
	 * Takes a form or a composite form, as getForm returns them.
	 */
	public Document getXMLDoc(HspObject form) throws Exception {
		StringWriter sw = new StringWriter();
		XMLFormWriter formWriter = new XMLFormWriter(planning, new PrintWriter(sw));
		if (form instanceof HspCompositeForm) {
			formWriter.generateFormXML((HspCompositeForm) form);
		} else {
			formWriter.generateFormXML((HspForm) form);
		}
		return getXMLDoc(sw);
	}

	public Document getXMLDoc(URL url) throws Exception {
		try {
			return new SAXBuilder().build(url);
		} catch (Exception e) {
			logger.error("HSP-18500", e, url);
			throw e;
		}
	}

	private Document getXMLDoc(StringWriter xml) throws Exception {
		try {
			return new SAXBuilder().build(new StringReader(xml.toString()));
		} catch (Exception e) {
			logger.error("HSP-18501", e);
			throw e;
		}
	}

	/**
	 * Returns the form of that name, else the composite form, else null.
	 */
	public HspObject getForm(String name) {
		HspForm form = planning.getForm(name);
		return (form != null) ? form : planning.getCompositeForm(name);
	}

	public URL getSLFileURL(String name) throws Exception {
		return new File(getFolder(HspCUDisplayHelper.SMART_LIST), name + XML_EXT).toURI().toURL();
	}

	public URL getTLFileURL(String name) throws Exception {
		return new File(getFolder(HspCUDisplayHelper.TASK_LIST), name + XML_EXT).toURI().toURL();
	}

	public URL getFormFileURL(String name) throws Exception {
		return new File(getFolder(HspCUDisplayHelper.FORMS), name + XML_EXT).toURI().toURL();
	}

	private File getFolder(String artifactType) {
		String subFolder = HspCUDisplayHelper.SMART_LIST.equals(artifactType) ? "SmartLists"
				: HspCUDisplayHelper.TASK_LIST.equals(artifactType) ? "TaskLists" : "Forms";
		return new File(new File(new File(HspUtils.getEPMPlanningInstanceLocation(), "CU"),
				planning.getCurrentApplication()), subFolder);
	}

	/**
	 * Reads every XML file of the artifact type's folder, by artifact name; a missing folder
	 * holds none.
	 */
	private Map<String, Document> loadDocs(String artifactType) throws Exception {
		Map<String, Document> docs = new TreeMap<String, Document>();
		File[] files = getFolder(artifactType).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String fileName = files[i].getName();
			if (files[i].isFile() && fileName.toLowerCase().endsWith(XML_EXT)) {
				docs.put(fileName.substring(0, fileName.length() - XML_EXT.length()),
						getXMLDoc(files[i].toURI().toURL()));
			}
		}
		return docs;
	}

	/**
	 * Returns the names of the new artifacts, or of the altered ones. The XML of task lists and
	 * forms is compared after their dependent artifact mapping is applied.
	 */
	private List<String> getArtifactsList(String artifactType, Map<String, Document> xmlDocs,
			boolean altered) throws Exception {
		List<String> names = new ArrayList<String>();
		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		try {
			for (Map.Entry<String, Document> entry : xmlDocs.entrySet()) {
				Document appDoc = getAppDoc(artifactType, entry.getKey());
				if (appDoc == null) {
					if (!altered) names.add(entry.getKey());
				} else if (altered) {
					Document xmlDoc = entry.getValue();
					if (HspCUDisplayHelper.TASK_LIST.equals(artifactType)) {
						f2(xmlDoc, new HspCUTaskListDependentArtifactMapping());
					} else if (HspCUDisplayHelper.FORMS.equals(artifactType)) {
						f2(xmlDoc, new HspCUFormDependentArtifactMapping());
					}
					if (!outputter.outputString(appDoc.getRootElement()).equals(
							outputter.outputString(xmlDoc.getRootElement()))) {
						names.add(entry.getKey());
					}
				}
			}
		} catch (Exception e) {
			logger.error(HspCUDisplayHelper.SMART_LIST.equals(artifactType) ? "HSP-18506"
					: HspCUDisplayHelper.TASK_LIST.equals(artifactType) ? "HSP-18504" : "HSP-18505", e);
			throw e;
		}
		return names;
	}

	private Document getAppDoc(String artifactType, String name) throws Exception {
		if (HspCUDisplayHelper.SMART_LIST.equals(artifactType)) {
			HspEnumeration smartList = planning.getEnumeration(name);
			return (smartList == null) ? null : getXMLDoc(smartList);
		}
		if (HspCUDisplayHelper.TASK_LIST.equals(artifactType)) {
			HspTaskList taskList = planning.getTaskList(name);
			return (taskList == null) ? null : getXMLDoc(taskList);
		}
		HspObject form = getForm(name);
		return (form == null) ? null : getXMLDoc(form);
	}

	/**
	 * Whether the application holds a form, composite form, menu or business rule of that name.
	 */
	private boolean isArtifactInApp(String name) {
		if (getForm(name) != null || planning.getMenu(name) != null) {
			return true;
		}
		String[][] planTypes = planning.getPlanTypeInfo();
		for (int i = 0; planTypes != null && i < planTypes.length; i++) {
			if (planTypes[i][0] != null && planning.getRule(Integer.parseInt(planTypes[i][0]), name) != null) {
				return true;
			}
		}
		return false;
	}
}
