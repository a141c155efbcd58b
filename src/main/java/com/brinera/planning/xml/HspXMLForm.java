/*
 * SAX callbacks from HspFormParserHandler build a tree of Element nodes on the openElements stack,
 * and the end of the outermost form element hands that tree to importForm, which takes either the
 * plan path or the composite path. The plan path fills an HspFormDef in a fixed order: form
 * options, the query layout (which records the column and row segment locations), business rules,
 * display options, and then data validation rules, whose grid positions are translated through
 * those recorded locations. Only after the definition is added or updated is the form read back,
 * and its id is then used for print options, Excel formatting and driver data. Warnings from every
 * step collect in one buffer, which parse resets along with the element stack, so an instance
 * handles one parse at a time.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LCMWarningException;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.utils.HspFormDataExporter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Imports a form definition from the XML that XMLFormWriter writes: a plan form with its folder,
 * options, layout (axes, segments, dimensions and members), business rules, display and print
 * options, data validation rules, Excel formatting and, for global assumptions forms, its driver
 * data; or a composite form with its panes, component forms, shared dimensions and business
 * rules. A form of the same name is replaced by the imported definition; any other is added, in
 * the folder named by the dir attribute, whose missing folders are created.
 * <p>
 * HspFormParserHandler passes the parse events here. The elements are collected into a small tree
 * and the form is imported when the form element ends. Members, dimensions, menus, user variables,
 * users and forms the application does not have are left out and reported as warnings. With
 * performValidation set the warnings are thrown together at the end as an LCMWarningException;
 * otherwise they are only logged.
 */
public class HspXMLForm {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/** Axis codes of HspFormDef: 0 = POV, 1 = Page, 2 = Rows, 3 = Cols */
	private static final int AXIS_POV = 0;
	private static final int AXIS_PAGE = 1;
	private static final int AXIS_ROW = 2;
	private static final int AXIS_COL = 3;

	/** User id that the form formatting of the current user is exported with */
	private static final int CURRENT_USER_ID = 49999;

	/**
	 * Source of every dimension, member, user, menu and folder lookup, and target of every save
	 * made by the import.
	 */
	private final HyperionPlanningBean planning;

	/** Version of the product that wrote the XML; null when unknown */
	private final String contentVersion;

	/**
	 * Read only by importForm, and only when a form of the same name already exists.
	 */
	private boolean promptIfExist = false;

	/**
	 * Decides only whether the collected warnings end the parse with an exception; the import
	 * itself runs the same way either way.
	 */
	private boolean performValidation = false;

	/**
	 * Replaced by a new buffer at the start of each parse, so it holds the warnings of the last
	 * parse only.
	 */
	private StringBuffer warnings = new StringBuffer();

	/** Elements still open, innermost on top */
	private final Stack<Element> openElements = new Stack<Element>();

	/** Column and row segment locations of the form being imported, in segment order */
	private List<Double> colLocations = new ArrayList<Double>();
	/**
	 * Both lists hold the locations of the second and later segments only, because the first
	 * segment is always location 1, so index 0 is the second segment; importQuery fills them and
	 * the data validation code reads them to map grid positions back.
	 */
	private List<Double> rowLocations = new ArrayList<Double>();

	/**
	 * One element of the document: its name, a copy of its attributes, its text and its child
	 * elements in document order.
	 */
	private static class Element {
		/**
		 * The qualified name, which child and children match exactly, case included.
		 */
		final String name;
		/**
		 * Keyed by qualified name; the LinkedHashMap keeps the attributes in document order.
		 */
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();
		/**
		 * Stays empty until handleEndElement sets the element's whole text.
		 */
		String text = "";

		Element(String name, Attributes atts) {
			this.name = name;
			// A null Attributes gives an element without attributes.
			if (atts != null) {
				for (int i = 0; i < atts.getLength(); i++) {
					attrs.put(atts.getQName(i), atts.getValue(i));
				}
			}
		}

		String attr(String key) {
			return attrs.get(key);
		}

		/**
		 * The first child of that name in document order; later ones are reached only through
		 * children(String).
		 */
		Element child(String childName) {
			for (Element e : children) {
				if (e.name.equals(childName))
					return e;
			}
			return null;
		}

		/**
		 * Always a new list, empty when nothing matches, so callers can loop without a null check.
		 */
		List<Element> children(String childName) {
			List<Element> list = new ArrayList<Element>();
			for (Element e : children) {
				if (e.name.equals(childName))
					list.add(e);
			}
			return list;
		}

		/**
		 * The text of the named child, or null when there is no such child.
		 */
		String childText(String childName) {
			Element e = child(childName);
			return (e == null) ? null : e.text;
		}
	}

	/**
	 * contentVersion is only logged; every content version is read the same way.
	 */
	public HspXMLForm(HyperionPlanningBean planning, String contentVersion) {
		this.planning = planning;
		this.contentVersion = contentVersion;
	}

	/**
	 * When set, importing over an existing form asks on the console first, and "n" skips it.
	 */
	public void setPromptIfExist(boolean promptIfExist) {
		this.promptIfExist = promptIfExist;
	}

	public void setPerformValidation(boolean performValidation) {
		this.performValidation = performValidation;
	}

	public boolean hasWarnings() {
		return warnings.length() > 0;
	}

	/**
	 * Parses the form definition and imports the form. The stream is not closed here.
	 */
	public void parse(InputStream inputStream) throws Exception {
		logger.entering();
		if (contentVersion != null) {
			logger.finer("Importing a form definition of content version {0}", contentVersion);
		}
		// A new reader is made on each call, so its features and handler belong to this parse
		// only.
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The stream is decoded by the UTF-8 reader from HspUtils; when SAX is given a character
		// stream, it does not use the encoding named in the XML declaration.
		InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
		// Per-parse state is reset here, so one instance can parse several streams one after
		// another, but not two at once.
		warnings = new StringBuffer();
		openElements.clear();
		parser.setContentHandler(new HspFormParserHandler(this));
		// The form is imported and saved inside this call, when the outermost form element ends,
		// before any warning is thrown below.
		parser.parse(is);
		// Warnings do not undo the import: by this point the form is saved, and the exception only
		// reports what was left out.
		if (performValidation && hasWarnings()) {
			throw new LCMWarningException(warnings.toString());
		}
		logger.exiting();
	}

	public void handleStartElement(String namespaceURI, String localName, String parentQName, String qName, Attributes atts)
			throws SAXException {
		// Each start tag becomes an Element with its own copy of the attributes, because SAX may
		// reuse the Attributes object after the callback returns.
		Element element = new Element(qName, atts);
		// The first element of the document has no enclosing element and becomes the root of the
		// tree; every other element is attached to the element on top of the stack before being
		// pushed itself.
		if (!openElements.isEmpty()) {
			openElements.peek().children.add(element);
		}
		openElements.push(element);
	}

	/**
	 * The handler passes the whole text of an element to handleEndElement, so the chunks are not
	 * needed here.
	 */
	public void handleCharacters(String charString) throws SAXException {
	}

	public void handleEndElement(String namespaceURI, String localName, String parentQName, String qName, Attributes atts, String text)
			throws Exception {
		// SAX reports end events in the reverse order of start events, so the top of the stack is
		// always the element that is ending.
		Element element = openElements.pop();
		element.text = text;
		// Only the outermost element can trigger an import, and only when it is named form; a form
		// element nested deeper, or a document whose root has another name, imports nothing.
		if (openElements.isEmpty() && element.name.equals("form")) {
			importForm(element);
		}
	}

	// ----------------------------------------------------------------------------------------
	// form
	// ----------------------------------------------------------------------------------------

	private void importForm(Element form) throws Exception {
		// The name decides between update and add, and it is also the name under which the saved
		// form is read back afterwards.
		String name = form.attr("name");
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("The form definition has no form name.");
		}
		// A plan form or a composite form of that name both count as existing for the prompt;
		// importPlanForm and importCompositeForm then each look again, in their own kind only.
		boolean exists = planning.getForm(name) != null || planning.getCompositeForm(name) != null;
		// Without promptIfExist, an existing form is replaced without asking.
		if (exists && promptIfExist && !confirmReplace(name)) {
			logger.finer("Form {0} exists and is kept.", name);
			return;
		}
		// Folders are resolved and created here, after the prompt, so a form the user chooses to
		// keep creates no folders.
		int folderId = getFolderId(form.attr("dir"));
		// A missing composite attribute, or any value other than true, means a plan form.
		if (getBoolean(form.attr("composite"))) {
			importCompositeForm(form, name, folderId);
		} else {
			importPlanForm(form, name, folderId);
		}
	}

	private boolean confirmReplace(String name) {
		System.out.println("Found form with same name, do you want to update it using form definition xml file - " + name + "? (y/n)");
		// System.in is wrapped anew on each prompt and never closed, so standard input stays open
		// for later prompts.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			String s;
			// Reads lines until y, n or an empty line; only n keeps the existing form.
			while ((s = in.readLine()) != null && !s.equalsIgnoreCase("y") && !s.equalsIgnoreCase("n") && s.length() != 0)
				;
			// s is null at end of input, which, like an empty line or y, lets the import go on;
			// only n returns false. Example: the lines "maybe" and then "N" give false.
			return s == null || !s.equalsIgnoreCase("n");
		} catch (Exception e) {
			// A read failure is logged and treated as consent to replace the form.
			logger.finer(e);
			return true;
		}
	}

	private void importPlanForm(Element formElement, String name, int folderId) throws Exception {
		// Resolved first because the base dimensions and the cube depend on it; an invalid value
		// stops the import before anything is saved.
		int planType = translPlanType(formElement.attr("planType"));
		HspForm existing = planning.getForm(name);
		// The existing form, when there is one, is the base that the definition is built on; a new
		// base form is given the form object type.
		HspForm base = existing;
		if (base == null) {
			base = new HspForm();
			base.setObjectType(HspConstants.gObjType_Form);
		}
		Vector baseDimensions = planning.getBaseDimensions(planType);
		HspFormDef formDef = new HspFormDef(base, baseDimensions);
		HspForm form = formDef.getBaseForm();
		// Name, folder and plan type are always set from the XML, so an update also moves the form
		// into the folder named by dir.
		form.setObjectName(name);
		form.setParentId(folderId);
		form.setPlanType(planType);
		form.setCubeId(planning.getCubeId(planType));
		// Each flag defaults to false when its attribute is absent, so on an update any flag that
		// the XML does not set ends up false.
		form.setFormReadonly(getBoolean(formElement.attr("readOnly")));
		form.setOfflineUsageEnabled(getBoolean(formElement.attr("enableOffline")));
		form.setAdhocEnabled(getBoolean(formElement.attr("enableCubeView")));
		form.setFormHidden(getBoolean(formElement.attr("hide")));
		form.setGlobalAssumptionsForm(getBoolean(formElement.attr("globalAssumptions")));
		form.setRowLabel(formElement.childText("message"));
		form.setDescription(formElement.childText("description"));
		// A missing instruction leaves the definition's instructions as they are; a present one
		// replaces them, even when it is empty.
		String instruction = formElement.childText("instruction");
		if (instruction != null) {
			formDef.setInstructions(instruction);
		}

		// Both location lists start empty for every plan form; importQuery fills them, and
		// importDataValidationRules, which runs later, reads them, so these steps must stay in
		// this order.
		colLocations = new ArrayList<Double>();
		rowLocations = new ArrayList<Double>();
		// Without a query element, the layout stays as the base definition holds it.
		Element query = formElement.child("query");
		if (query != null) {
			importQuery(formDef, form, planType, query);
		}

		// Always set, as an empty list when there is no businessRules element, so the definition's
		// rules are replaced in either case.
		formDef.setCalcScripts(getBusinessRules(formElement.child("businessRules")));

		HspPDFPrintOptions printOptions = null;
		Element displayOptions = formElement.child("displayOptions");
		// Display options run after the form element's own attributes, so enableForSmartSlice and
		// enableOfflineUsage in smartViewOptions override enableCubeView and enableOffline.
		if (displayOptions != null) {
			printOptions = importDisplayOptions(formDef, form, displayOptions);
		}

		Element dvRules = formElement.child("dataValidationRules");
		if (dvRules != null) {
			importDataValidationRules(formDef, form, planType, dvRules);
		}

		// existing is the plan form found at the start; a composite form with the same name does
		// not make this an update.
		if (existing != null) {
			logger.finer("Updating form {0}", name);
			planning.updateForm(formDef);
		} else {
			logger.finer("Adding form {0}", name);
			planning.addForm(formDef);
		}

		// The form is read back by name because the steps below need the saved form's id.
		HspForm saved = planning.getForm(name);
		if (saved == null) {
			throw new IllegalStateException("Form " + name + " was not saved.");
		}
		// Print options and formattings are keyed on the saved form's id, so they can only be
		// stored after the form itself.
		if (printOptions != null) {
			planning.saveUserPDFPrintOptions(saved.getId(), printOptions);
		}
		Element formattings = formElement.child("formFormattings");
		if (formattings != null) {
			importFormFormattings(saved, planType, formattings);
		}
		String driverData = formElement.childText("driverData");
		// Driver data that is empty or only whitespace is skipped.
		if (driverData != null && driverData.trim().length() > 0) {
			// Driver data is loaded by form name into the form just saved, and the exporter
			// returns the number of cells it loaded.
			int cells = new HspFormDataExporter(planning).loadFormData(name, driverData);
			logger.finer("Loaded {0} driver data cells into form {1}", cells, name);
		}
	}

	/**
	 * Plan types are written by number, or by the short name of a module plan type (CX, WF,
	 * Project, HSF).
	 */
	private int translPlanType(String planType) {
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		// Module short names are checked first and match case included; any other value must be a
		// plan type number.
		if ("CX".equals(planType)) {
			return mda.getCapExPlanType();
		} else if ("WF".equals(planType)) {
			return mda.getWorkforcePlanType();
		} else if ("Project".equals(planType)) {
			return mda.getProjectPlanType();
		} else if ("HSF".equals(planType)) {
			return mda.getHSFPlanType();
		}
		int pt = HspUtils.getIntegerFromString(planType, -1);
		// A number below 1, the -1 default of getIntegerFromString, or a plan type without a cube
		// all throw. Example: "3" passes only when plan type 3 has a cube.
		if (pt <= 0 || planning.getCubeByPlanType(pt) == null) {
			throw new IllegalArgumentException("Invalid plan type " + planType + " in the form definition.");
		}
		return pt;
	}

	/**
	 * The dir attribute is the folder path from the root form folder (id 9), whose name comes
	 * first, for example "Forms/Sales/Q1". Folders missing below the root are created. No path
	 * gives the root folder.
	 */
	private int getFolderId(String dir) throws Exception {
		// Id of the root form folder, which is also the result when dir is null or names only the
		// root.
		int parentId = 9;
		if (dir == null) {
			return parentId;
		}
		// StringTokenizer drops empty path parts, so "Forms//Sales" is read the same as
		// "Forms/Sales".
		StringTokenizer st = new StringTokenizer(dir, "/");
		if (st.hasMoreTokens()) {
			// the root form folder
			st.nextToken();
		}
		while (st.hasMoreTokens()) {
			String folderName = st.nextToken();
			// Folder names match exactly, case included, so a name that differs only in case leads
			// to a new folder.
			HspFormFolder folder = findFolder(folderName, parentId);
			if (folder == null) {
				planning.addFormFolder(folderName, parentId);
				// The new folder's id is not available from addFormFolder here, so the folder is
				// found again by name under the same parent.
				folder = findFolder(folderName, parentId);
				if (folder == null) {
					throw new IllegalStateException("Unable to create form folder " + folderName);
				}
			}
			// Example: "Forms/Sales/Q1" skips Forms, finds or creates Sales under folder 9, then
			// finds or creates Q1 under Sales, and returns the id of Q1.
			parentId = folder.getFormFolderId();
		}
		return parentId;
	}

	private HspFormFolder findFolder(String folderName, int parentId) throws Exception {
		// A null child list is treated as a folder with no children.
		Vector folders = planning.getFormFolderChildren(parentId);
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				HspFormFolder folder = (HspFormFolder) folders.elementAt(i);
				if (folder.getFormFolderName().equals(folderName)) {
					return folder;
				}
			}
		}
		return null;
	}

	// ----------------------------------------------------------------------------------------
	// layout
	// ----------------------------------------------------------------------------------------

	private static int getAxis(String axisName) {
		if ("columns".equals(axisName))
			return AXIS_COL;
		if ("rows".equals(axisName))
			return AXIS_ROW;
		if ("pages".equals(axisName))
			return AXIS_PAGE;
		if ("pov".equals(axisName))
			return AXIS_POV;
		// Any other name gives -1; importQuery only passes the four axis names.
		return -1;
	}

	/**
	 * Columns, rows and pages hold segments of dimensions (pages one); pov holds dimensions directly. All
	 * dimensions are put on their axes first, in order of first appearance, so that each segment added
	 * afterwards gets a place for every dimension of its axis. Column segments after the first
	 * are added before row segments, which numbers the locations the way the export maps them.
	 */
	private void importQuery(HspFormDef formDef, HspForm form, int planType, Element query) throws Exception {
		// The fixed order columns, rows, pages, pov, not the order of the elements in the XML,
		// sets the order of both passes below.
		List<Element> axes = new ArrayList<Element>();
		for (String axisName : new String[] { "columns", "rows", "pages", "pov" }) {
			Element axisElement = query.child(axisName);
			if (axisElement != null)
				axes.add(axisElement);
		}

		// 1. axis options and the dimensions of each axis
		for (Element axisElement : axes) {
			int axis = getAxis(axisElement.name);
			importAxisOptions(formDef, form, axis, axisElement);
			List<Element> dims = new ArrayList<Element>();
			if (axis != AXIS_POV) {
				// A dimension without members in the first segment appears only in later ones.
				for (Element segment : axisElement.children("segment"))
					dims.addAll(segment.children("dimension"));
			} else {
				dims.addAll(axisElement.children("dimension"));
			}
			// Within one axis, a dimension that appears in several segments is moved and
			// configured only once, from its first element; the options on its later elements are
			// not read.
			List<Integer> moved = new ArrayList<Integer>();
			for (Element dimElement : dims) {
				// An unknown dimension is skipped here, and again with another warning when its
				// members are read.
				HspDimension dim = getDimension(dimElement.attr("name"));
				if (dim == null || moved.contains(Integer.valueOf(dim.getDimId())))
					continue;
				moved.add(Integer.valueOf(dim.getDimId()));
				formDef.moveDimension(axis, dim.getDimId());
				importDimensionOptions(formDef, form, axis, dim.getDimId(), dimElement);
			}
		}

		// 2. segments and members
		for (Element axisElement : axes) {
			int axis = getAxis(axisElement.name);
			if (axis == AXIS_COL || axis == AXIS_ROW) {
				List<Element> segments = axisElement.children("segment");
				for (int s = 0; s < segments.size(); s++) {
					// The first segment is location 1 and needs no addCol or addRow; each later
					// segment uses the location that the definition returns.
					int location = 1;
					if (s > 0) {
						// Example: three column segments give location 1 for the first, then two
						// new locations from addCol, which go into colLocations at indexes 0 and
						// 1.
						location = (axis == AXIS_COL) ? formDef.addCol() : formDef.addRow();
						if (axis == AXIS_COL)
							colLocations.add(Double.valueOf(location));
						else
							rowLocations.add(Double.valueOf(location));
					}
					importSegmentOptions(formDef, form, axis, location, segments.get(s));
					for (Element dimElement : segments.get(s).children("dimension")) {
						importMembers(formDef, planType, location, dimElement);
					}
				}
			} else {
				// The page axis reads only its first segment, while the POV axis holds its
				// dimensions directly; both put their members at location 1.
				Element dims = (axis == AXIS_PAGE) ? axisElement.child("segment") : axisElement;
				if (dims == null)
					continue;
				for (Element dimElement : dims.children("dimension")) {
					importMembers(formDef, planType, 1, dimElement);
				}
			}
		}
	}

	private void importAxisOptions(HspFormDef formDef, HspForm form, int axis, Element axisElement) {
		if (axis == AXIS_COL) {
			// The suppress and allow flags are always set, false when absent; width and height
			// keep their current value when the attribute is absent or cannot be read as a number.
			form.setSuppressMissingCols(getBoolean(axisElement.attr("suppressMissing")));
			if (axisElement.attr("width") != null)
				form.setColumnWidth(HspUtils.getIntegerFromString(axisElement.attr("width"), form.getColumnWidth()));
		} else if (axis == AXIS_ROW) {
			form.setSuppressMissingRows(getBoolean(axisElement.attr("suppressMissing")));
			form.setSuppressEmptyBlocks(getBoolean(axisElement.attr("suppressMissingBlocks")));
			form.setAllowAddRows(getBoolean(axisElement.attr("allowAdd")));
			if (axisElement.attr("height") != null)
				form.setRowHeight(HspUtils.getIntegerFromString(axisElement.attr("height"), form.getRowHeight()));
		} else if (axis == AXIS_POV) {
			form.setEnableDynamicUserVariables(getBoolean(axisElement.attr("enableDynamicUVs")));
			Vector<HspFormVariable> formVariables = new Vector<HspFormVariable>();
			String dynamicUVs = axisElement.attr("dynamicUVs");
			// A comma list of user variable names; unknown names are dropped, and the kept ones
			// are numbered 0, 1, 2 in list order, so the positions have no gaps.
			if (dynamicUVs != null) {
				StringTokenizer st = new StringTokenizer(dynamicUVs, ",");
				while (st.hasMoreTokens()) {
					String uvName = st.nextToken().trim();
					HspUserVariable userVar = planning.getUserVariable(uvName);
					if (userVar == null) {
						addWarning("User variable " + uvName + " does not exist.");
						continue;
					}
					HspFormVariable formVariable = new HspFormVariable();
					formVariable.setVariableId(userVar.getVariableId());
					formVariable.setPosition(formVariables.size());
					formVariables.add(formVariable);
				}
			}
			// For the POV axis this is set even without a dynamicUVs attribute, as an empty list.
			formDef.setDynamicUserVariables(formVariables);
		}
	}

	private void importDimensionOptions(HspFormDef formDef, HspForm form, int axis, int dimId, Element dimElement) {
		// Name, alias and expand settings are set only when present, keeping the definition's
		// values otherwise; the settings after them are always set, false when absent.
		if (dimElement.attr("displayName") != null)
			formDef.setShowMemberName(getBoolean(dimElement.attr("displayName")), dimId);
		if (dimElement.attr("displayAlias") != null)
			formDef.setShowMemberAlias(getBoolean(dimElement.attr("displayAlias")), dimId);
		if (dimElement.attr("expand") != null)
			formDef.setStartExpanded(getBoolean(dimElement.attr("expand")), dimId);
		formDef.setHideDimension(getBoolean(dimElement.attr("hide")), dimId);
		formDef.setShowMemberFormula(getBoolean(dimElement.attr("displayMemberFormula")), dimId);
		formDef.setShowConsolOp(getBoolean(dimElement.attr("displayConsolidationOperators")), dimId);
		// This runs once for each dimension moved onto the axis, so the applyToAllDim of the last
		// such dimension is the value that stays.
		boolean applyToAll = getBoolean(dimElement.attr("applyToAllDim"));
		if (axis == AXIS_COL)
			form.setApplyDisplayPropsToAllColDims(applyToAll);
		else if (axis == AXIS_ROW)
			form.setApplyDisplayPropsToAllRowDims(applyToAll);
		else if (axis == AXIS_PAGE)
			form.setApplyDisplayPropsToAllPageDims(applyToAll);
		else
			form.setApplyDisplayPropsToAllPOVDims(applyToAll);

		// attribute dimensions displayed with the dimension
		Element displayAttribute = dimElement.child("displayAttribute");
		if (displayAttribute != null) {
			// Attribute dimensions are numbered 0, 1, 2 in the order kept, with unknown ones
			// skipped.
			Vector<HspFormAttribute> formAttributes = new Vector<HspFormAttribute>();
			for (Element attrDimElement : displayAttribute.children("attributeDim")) {
				String attrDimName = attrDimElement.attr("name");
				HspAttributeDimension attrDim = planning.getAttributeDimension(attrDimName);
				if (attrDim == null) {
					addWarning("Attribute dimension " + attrDimName + " does not exist.");
					continue;
				}
				HspFormAttribute formAttribute = new HspFormAttribute();
				formAttribute.setDimId(dimId);
				formAttribute.setAttDimId(attrDim.getId());
				formAttribute.setPosition(formAttributes.size());
				formAttributes.add(formAttribute);
			}
			// Set only when a displayAttribute element exists; otherwise the dimension keeps its
			// attribute list.
			formDef.setFormAttributes(dimId, formAttributes);
		}
	}

	private void importSegmentOptions(HspFormDef formDef, HspForm form, int axis, int location, Element segment) {
		// applyAll can only switch the form flag on; a segment without it never clears a flag set
		// by an earlier segment or by the base form.
		if (getBoolean(segment.attr("applyAll"))) {
			if (axis == AXIS_COL)
				form.setApplySegmentPropsToAllCols(true);
			else
				form.setApplySegmentPropsToAllRows(true);
		}
		formDef.setSegmentHidden(axis, location, getBoolean(segment.attr("hide")));
		formDef.setSegmentReadonly(axis, location, getBoolean(segment.attr("readOnly")));
		formDef.setSuppressMissingSegment(axis, location, getBoolean(segment.attr("suppressMissing")));
		formDef.setSuppressSegmentHierarchy(axis, location, getBoolean(segment.attr("suppressHierarchy")));
		formDef.setAddSegmentSeparator(axis, location, getBoolean(segment.attr("showSeparator")));
		// Columns read segmentwidth and rows read segmentheight; a missing or unreadable size
		// gives 1.
		String size = segment.attr(axis == AXIS_COL ? "segmentwidth" : "segmentheight");
		formDef.setSegmentSize(axis, location, HspUtils.getIntegerFromString(size, 1));
	}

	/**
	 * Reads member, function and formula elements of one dimension at one location.
	 */
	private void importMembers(HspFormDef formDef, int planType, int location, Element dimElement) {
		HspDimension dim = getDimension(dimElement.attr("name"));
		if (dim == null)
			return;
		int dimId = dim.getDimId();
		Vector<HspFormMember> members = new Vector<HspFormMember>();
		Map<HspFormMember, Integer> formulaOrdinals = new HashMap<HspFormMember, Integer>();
		// Children are read in document order and the list is added in that order, so the order in
		// the XML becomes the member order.
		for (Element e : dimElement.children) {
			HspFormMember fm = null;
			if (e.name.equals("member")) {
				fm = createFormMember(dimId, planType, e.attr("name"), 0);
			} else if (e.name.equals("function")) {
				Element memberElement = e.child("member");
				// An unknown function name, or a function element without a member child, adds a
				// warning and no member.
				int queryType = translFunction(e.attr("name"), getBoolean(e.attr("include")));
				if (memberElement != null && queryType != Integer.MIN_VALUE) {
					fm = createFormMember(dimId, planType, memberElement.attr("name"), queryType);
				} else {
					addWarning("Unknown member function " + e.attr("name") + " in dimension " + dim.getName() + ".");
				}
			} else if (e.name.equals("formula")) {
				// A formula row or column belongs to its own dimension: the member id and the
				// dimension id are both the dimension id, and query type -1002 marks it as a
				// formula.
				fm = new HspFormMember();
				fm.setMbrId(dimId);
				fm.setDimId(dimId);
				fm.setName(dim.getName());
				fm.setQueryType(-1002);
				fm.setLabel(e.attr("label"));
				fm.setFormula(e.attr("formulaValue"));
				fm.setDataType(HspUtils.getIntegerFromString(e.attr("dataType"), 0));
				String enumName = e.attr("enumeration");
				if (enumName != null) {
					HspEnumeration enumeration = planning.getEnumeration(enumName);
					if (enumeration != null)
						fm.setEnumerationId(enumeration.getEnumerationId());
					else
						addWarning("Smart list " + enumName + " does not exist.");
				}
				// The ordinal is read as a decimal and cut to an int: "2.9" gives 2, and a missing
				// value gives 0.
				formulaOrdinals.put(fm, Integer.valueOf((int) getDouble(e.attr("ordinal"), 0)));
			}
			if (fm != null)
				members.add(fm);
		}
		// When every member was left out, nothing is added for this dimension at this location.
		if (members.isEmpty())
			return;
		formDef.addMembers(location, dimId, members);
		// addMembers stamps every member with the dimension order; a formula keeps its own
		// ordinal.
		for (Map.Entry<HspFormMember, Integer> entry : formulaOrdinals.entrySet()) {
			entry.getKey().setOrdinal(entry.getValue().intValue());
		}
	}

	/**
	 * A name starting with "&amp;" is a substitution variable, resolved to its current member.
	 * Returns null, with a warning, when the member does not exist.
	 */
	private HspFormMember createFormMember(int dimId, int planType, String memberName, int queryType) {
		// A missing name attribute gives null without a warning.
		if (memberName == null)
			return null;
		HspFormMember fm;
		if (memberName.startsWith("&")) {
			// The variable is resolved through the session to its member for this dimension and
			// plan type, and the form member keeps the variable name.
			String variable = memberName.substring(1);
			HspMember member = planning.getHspJS().getDEDB(planning.getSessionId())
					.getSubstitutionVariableMember(variable, dimId, planType, planning.getSessionId());
			if (member == null) {
				addWarning("Substitution variable " + variable + " has no member in dimension " + getDimensionName(dimId) + ".");
				return null;
			}
			fm = new HspFormMember(member);
			fm.setSubstVar(variable);
		} else {
			HspMember member = planning.getDimMember(dimId, memberName);
			if (member == null) {
				addWarning("Member " + memberName + " does not exist in dimension " + getDimensionName(dimId) + ".");
				return null;
			}
			fm = new HspFormMember(member);
		}
		// 0 is a plain member; a query type from translFunction or from the XML replaces it.
		fm.setQueryType(queryType);
		return fm;
	}

	/**
	 * Maps a member function name, as the export writes it, to its query type; include selects
	 * the variant that includes the member itself. Unknown names give Integer.MIN_VALUE.
	 */
	private static int translFunction(String function, boolean include) {
		// Integer.MIN_VALUE serves as the not-found value because 0 is already the plain member
		// query type.
		if (function == null)
			return Integer.MIN_VALUE;
		if (function.equals(HspConstants.ESS_Q_ILVL0DESCENDANTS))
			return HspConstants.ESS_QUERY_ILVL0DESCENDANTS;
		if (function.equals("Equal"))
			return HspConstants.ESS_QUERY_ATTR_EQUAL;
		if (function.equals(HspConstants.ESS_Q_ANCESTORS))
			return include ? HspConstants.ESS_QUERY_IANCESTORS : HspConstants.ESS_QUERY_ANCESTORS;
		if (function.equals(HspConstants.ESS_Q_CHILDREN))
			return include ? HspConstants.ESS_QUERY_ICHILDREN : HspConstants.ESS_QUERY_CHILDREN;
		if (function.equals(HspConstants.ESS_Q_DESCENDANTS))
			return include ? HspConstants.ESS_QUERY_IDESCENDANTS : HspConstants.ESS_QUERY_DESCENDANTS;
		if (function.equals(HspConstants.ESS_Q_GENERATION))
			return HspConstants.ESS_QUERY_GENMBRS;
		if (function.equals(HspConstants.ESS_Q_SIBLINGS))
			return include ? HspConstants.ESS_QUERY_ISIBLINGS : HspConstants.ESS_QUERY_SIBLINGS;
		if (function.equals(HspConstants.ESS_Q_PARENTS))
			return include ? 22 : 21;
		if (function.equals(HspConstants.ESS_Q_DTS_HTD))
			return HspConstants.ESS_QUERY_DTS_HTD;
		if (function.equals(HspConstants.ESS_Q_DTS_YTD))
			return HspConstants.ESS_QUERY_DTS_YTD;
		if (function.equals(HspConstants.ESS_Q_DTS_STD))
			return HspConstants.ESS_QUERY_DTS_STD;
		if (function.equals(HspConstants.ESS_Q_DTS_PTD))
			return HspConstants.ESS_QUERY_DTS_PTD;
		if (function.equals(HspConstants.ESS_Q_DTS_QTD))
			return HspConstants.ESS_QUERY_DTS_QTD;
		if (function.equals(HspConstants.ESS_Q_DTS_MTD))
			return HspConstants.ESS_QUERY_DTS_MTD;
		if (function.equals(HspConstants.ESS_Q_DTS_WTD))
			return HspConstants.ESS_QUERY_DTS_WTD;
		if (function.equals(HspConstants.ESS_Q_DTS_DTD))
			return HspConstants.ESS_QUERY_DTS_DTD;
		if (function.equals("NotEqual"))
			return HspConstants.ESS_QUERY_ATTR_NOT_EQUAL;
		if (function.equals("Less"))
			return HspConstants.ESS_QUERY_ATTR_LESS;
		if (function.equals("LessOrEqual"))
			return HspConstants.ESS_QUERY_ATTR_LESS_EQUAL;
		if (function.equals("Greater"))
			return HspConstants.ESS_QUERY_ATTR_GREATER;
		if (function.equals("GreaterOrEqual"))
			return HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL;
		return Integer.MIN_VALUE;
	}

	// ----------------------------------------------------------------------------------------
	// business rules, display and print options
	// ----------------------------------------------------------------------------------------

	private Vector<HspFormCalc> getBusinessRules(Element businessRules) {
		// Returns an empty list rather than null when there is no businessRules element.
		Vector<HspFormCalc> calcs = new Vector<HspFormCalc>();
		if (businessRules == null)
			return calcs;
		for (Element ruleElement : businessRules.children("businessRule")) {
			HspFormCalc calc = new HspFormCalc();
			calc.setCalcName(ruleElement.attr("name"));
			// Plan type and calc type default to 0 when absent or unreadable.
			calc.setPlanType(HspUtils.getIntegerFromString(ruleElement.attr("planType"), 0));
			calc.setCalcType(HspUtils.getIntegerFromString(ruleElement.attr("calcType"), 0));
			calc.setRunOnLoad(getBoolean(ruleElement.attr("runOnLoad")) ? 1 : 0);
			calc.setRunOnSave(getBoolean(ruleElement.attr("runOnSave")) ? 1 : 0);
			calc.setUseMru(getBoolean(ruleElement.attr("useMRU")));
			calc.setHidePrompt(getBoolean(ruleElement.attr("hidePrompt")));
			// The cache id is the rule's index in the list, 0 for the first rule.
			calc.setIdForCache(calcs.size());
			calcs.add(calc);
		}
		return calcs;
	}

	/**
	 * Returns the print options of the form, or null when the XML has none.
	 */
	private HspPDFPrintOptions importDisplayOptions(HspFormDef formDef, HspForm form, Element displayOptions) {
		Element precision = displayOptions.child("precision");
		if (precision != null) {
			// Each precision keeps the form's current value when its attribute is absent or
			// unreadable; getInt cuts off decimals.
			form.setMinPrecisions(getInt(precision.attr("currencyMin"), form.getMinPrecision1()),
					getInt(precision.attr("nonCurrencyMin"), form.getMinPrecision2()),
					getInt(precision.attr("percentageMin"), form.getMinPrecision3()));
			form.setMaxPrecisions(getInt(precision.attr("currencyMax"), form.getMaxPrecision1()),
					getInt(precision.attr("nonCurrencyMax"), form.getMaxPrecision2()),
					getInt(precision.attr("percentageMax"), form.getMaxPrecision3()));
			form.setUseCurrencyPrecision(getBoolean(precision.attr("useCurrencyPrecision")));
		}
		Element display = displayOptions.child("display");
		if (display != null) {
			// Once the display element exists, every display flag is set, false when its attribute
			// is absent.
			form.setShowPoundMissing(getBoolean(display.attr("poundMissing")));
			form.setSubPUAnnotations(getBoolean(display.attr("accountAnnotation")));
			form.setRequiresMultiCurrency(getBoolean(display.attr("multiCurrency")));
			form.setEnableCustomAttributeDisplay(getBoolean(display.attr("enableAttributeDisplay")));
			form.setMassAllocateEnabled(getBoolean(display.attr("enableMassAllocation")));
			form.setCanUseAdHoc(getBoolean(display.attr("enableAdHoc")));
			form.setGridSpreadEnabled(getBoolean(display.attr("enableGridSpread")));
			form.setCellAttachEnabled(getBoolean(display.attr("enableCellAttach")));
		}
		Element smartView = displayOptions.child("smartViewOptions");
		if (smartView != null) {
			form.setAdhocEnabled(getBoolean(smartView.attr("enableForSmartSlice")));
			form.setOfflineUsageEnabled(getBoolean(smartView.attr("enableOfflineUsage")));
		}
		// Context menus are always set, so with no contextMenu element the form gets an empty
		// list; unknown menu names are dropped and the rest are numbered from 0.
		Vector<HspFormContextMenu> contextMenus = new Vector<HspFormContextMenu>();
		Element contextMenu = displayOptions.child("contextMenu");
		if (contextMenu != null) {
			for (Element menuElement : contextMenu.children("menu")) {
				// Menus are found by the element's text, not by an attribute.
				HspMenu menu = planning.getMenu(menuElement.text);
				if (menu == null) {
					addWarning("Menu " + menuElement.text + " does not exist.");
					continue;
				}
				HspFormContextMenu formMenu = new HspFormContextMenu();
				formMenu.setMenuId(menu.getMenuId());
				formMenu.setPosition(contextMenus.size());
				contextMenus.add(formMenu);
			}
		}
		formDef.setContextMenus(contextMenus);

		Element printElement = displayOptions.child("printOptions");
		// null tells importPlanForm to store no print options.
		if (printElement == null)
			return null;
		// Fields that the XML does not give keep the defaults of a new HspPDFPrintOptions.
		HspPDFPrintOptions printOptions = new HspPDFPrintOptions();
		Element pageSettings = printElement.child("pageSettings");
		if (pageSettings != null) {
			if (pageSettings.attr("pageSize") != null)
				printOptions.pageSize = pageSettings.attr("pageSize");
			printOptions.orientation = getInt(pageSettings.attr("orientation"), printOptions.orientation);
			String font = pageSettings.attr("font");
			// An empty font attribute means no font, stored as null.
			printOptions.font = (font == null || font.length() == 0) ? null : font;
			printOptions.fontSize = getInt(pageSettings.attr("fontSize"), printOptions.fontSize);
			printOptions.rowHeaderWidth = getInt(pageSettings.attr("rowHeaderPercentage"), printOptions.rowHeaderWidth);
			printOptions.numDataCols = getInt(pageSettings.attr("numDataCols"), printOptions.numDataCols);
		}
		Element format = printElement.child("format");
		if (format != null) {
			printOptions.setShowSupport(getBoolean(format.attr("supportingDetails")), false);
			printOptions.formatData = getBoolean(format.attr("formatData"));
			printOptions.limitPrecision = getBoolean(format.attr("applyPrecision"));
			printOptions.repeatHeaders = getBoolean(format.attr("repeatHeaders"));
		}
		Element printDisplay = printElement.child("printDisplay");
		if (printDisplay != null) {
			printOptions.showAdesc = getBoolean(printDisplay.attr("accountAnnotation"));
			printOptions.showCellNote = getBoolean(printDisplay.attr("cellNotes"));
			printOptions.showAttrib = getBoolean(printDisplay.attr("attribute"));
			printOptions.showCurrency = getBoolean(printDisplay.attr("currency"));
			printOptions.headerShade = getBoolean(printDisplay.attr("shading"));
		}
		return printOptions;
	}

	// ----------------------------------------------------------------------------------------
	// data validation
	// ----------------------------------------------------------------------------------------

	private void importDataValidationRules(HspFormDef formDef, HspForm form, int planType, Element dvRules) throws Exception {
		Vector<HspDVRule> rules = new Vector<HspDVRule>();
		for (Element ruleElement : dvRules.children("dataValidationRule")) {
			HspDVRule rule = new HspDVRule();
			rule.setName(ruleElement.attr("name"));
			rule.setDescription(emptyToNull(ruleElement.attr("description")));
			// A rule without a position takes its index in the list, 0 for the first.
			rule.setPosition(getInt(ruleElement.attr("position"), rules.size()));
			// Row and column are grid positions in the XML, defaulting to 1.0, and are turned back
			// into stored segment locations through the lists that importQuery filled.
			rule.setRowLocation(toStoredRowLocation(getDouble(ruleElement.attr("rowLocation"), 1.0)));
			rule.setColLocation(toStoredColLocation(getDouble(ruleElement.attr("colLocation"), 1.0)));
			rule.setEnabled(getBoolean(ruleElement.attr("enabled")));
			List<HspDVCond> conds = new ArrayList<HspDVCond>();
			for (Element condElement : ruleElement.children("dataValidationCond")) {
				conds.add(getCondition(condElement, planType));
			}
			rule.setConditions(conds.toArray(new HspDVCond[conds.size()]));
			rules.add(rule);
		}
		// Always set, as an empty list when there are no rule elements.
		formDef.setDataValidationRules(rules);

		Element options = dvRules.child("dataValidationRulesOptions");
		if (options != null) {
			// These options are read from the text of child elements, not from attributes; a
			// missing child gives false.
			form.setRunValidationsAsLoggedInUser(getBoolean(options.childText("RunValidationsAsLoggedInUser")));
			form.setValidateOnlyForPagesWithBlocks(getBoolean(options.childText("ValidateOnlyForPagesWithBlocks")));
			form.setValidateOnlyForUsersWithAccessToForm(getBoolean(options.childText("ValidateOnlyForUsersWithAccessToForm")));
		}
	}

	private HspDVCond getCondition(Element condElement, int planType) throws Exception {
		HspDVCond cond = new HspDVCond();
		cond.setType(getInt(condElement.attr("type"), 0));
		cond.setNegate(getBoolean(condElement.attr("negate")));
		cond.setGroupOpenNestingLevel(getInt(condElement.attr("groupOpenNestingLevel"), 0));
		cond.setGroupCloseNestingLevel(getInt(condElement.attr("groupCloseNestingLevel"), 0));
		cond.setOperator(getInt(condElement.attr("operator"), 0));
		cond.setPosition(getInt(condElement.attr("position"), 0));
		cond.setLogicalOperator(getInt(condElement.attr("logicalOperator"), 0));
		String styleId = emptyToNull(condElement.attr("styleId"));
		// styleId and bgColor are parsed directly, so a non-numeric value throws
		// NumberFormatException and stops the import, unlike the numbers read through getInt.
		if (styleId != null)
			cond.setStyleId(Integer.parseInt(styleId));
		String bgColor = emptyToNull(condElement.attr("bgColor"));
		cond.setBgcolor(bgColor == null ? null : Integer.valueOf(bgColor));
		cond.setDisplayMessageInPane(getBoolean(condElement.attr("displayMessageInDVPane")));
		cond.setValid(getBoolean(condElement.attr("Valid")));
		cond.setTooltip(emptyToNull(condElement.attr("toolTip")));
		cond.setHonorPmRules(getBoolean(condElement.attr("honorPmRules")));

		Element compareValue = condElement.child("compareValue");
		if (compareValue != null) {
			int type = getInt(compareValue.attr("type"), 0);
			cond.setCompareType(type);
			// The compare type is read first because it decides how toStoredCompareValue converts
			// the value.
			cond.setCompareValue(toStoredCompareValue(type, compareValue.attr("value")));
			Element sel = compareValue.child("compareValueMbrSelection");
			if (sel != null)
				cond.setCompareValueMbrSelection(getSelection(sel, planType));
		}
		Element compareToValue = condElement.child("compareToValue");
		if (compareToValue != null) {
			int type = getInt(compareToValue.attr("type"), 0);
			cond.setCompareToType(type);
			cond.setCompareToValue(toStoredCompareValue(type, compareToValue.attr("value")));
			Element sel = compareToValue.child("compareToValueMbrSelection");
			if (sel != null)
				cond.setCompareToValueMbrSelection(getSelection(sel, planType));
		}

		List<HspDVPMRule> pmRules = new ArrayList<HspDVPMRule>();
		for (Element pmElement : condElement.children("dataValidationPMRule")) {
			HspDVPMRule pmRule = new HspDVPMRule();
			pmRule.setAddUserAt(getInt(pmElement.attr("addUserAt"), 0));
			pmRule.setAddUserType(getInt(pmElement.attr("addUserType"), 0));
			pmRule.setSenderMessage(emptyToNull(pmElement.attr("senderMessage")));
			pmRule.setReceiverMessage(emptyToNull(pmElement.attr("receiverMessage")));
			pmRule.setPosition(getInt(pmElement.attr("position"), pmRules.size()));
			List<Integer> users = new ArrayList<Integer>();
			// userName holds a comma list; each name is trimmed and looked up, and unknown users
			// are dropped with a warning.
			String userNames = pmElement.attr("userName");
			if (userNames != null) {
				StringTokenizer st = new StringTokenizer(userNames, ",");
				while (st.hasMoreTokens()) {
					String userName = st.nextToken().trim();
					HspUser user = LCMUtil.getUserWithName(planning, userName);
					if (user == null) {
						addWarning("User " + userName + " does not exist.");
						continue;
					}
					users.add(Integer.valueOf(user.getId()));
				}
			}
			pmRule.setUsers(users.toArray(new Integer[users.size()]));
			Element related = pmElement.child("relatedSelection");
			if (related != null)
				pmRule.setRelatedSelection(getSelection(related, planType));
			Element applicable = pmElement.child("applicableSelection");
			if (applicable != null)
				pmRule.setApplicableSelection(getSelection(applicable, planType));
			pmRules.add(pmRule);
		}
		cond.setPMRules(pmRules.toArray(new HspDVPMRule[pmRules.size()]));
		return cond;
	}

	private HspMbrSelection getSelection(Element selElement, int planType) {
		HspMbrSelection selection = new HspMbrSelection();
		selection.setType(getInt(selElement.attr("type"), 0));
		selection.setSelectionMode(getInt(selElement.attr("selectionMode"), 0));
		// An unknown required dimension leaves id 0 and adds a warning.
		String requiredDimName = emptyToNull(selElement.attr("requiredDimName"));
		if (requiredDimName != null) {
			HspDimension dim = getDimension(requiredDimName);
			selection.setRequiredDimId(dim == null ? 0 : dim.getDimId());
		}
		List<HspFormMember> members = new ArrayList<HspFormMember>();
		for (Element item : selElement.children("memberSelectionItem")) {
			HspDimension dim = getDimension(item.attr("dimension"));
			if (dim == null)
				continue;
			String substVar = emptyToNull(item.attr("substVar"));
			// A substitution variable gets the & prefix so that createFormMember resolves it the
			// same way as in the form layout.
			String memberName = (substVar != null) ? "&" + substVar : item.attr("memberName");
			HspFormMember fm = createFormMember(dim.getDimId(), planType, memberName, getInt(item.attr("queryType"), 0));
			// A member that does not exist is left out of the selection; the others keep their
			// place.
			if (fm == null)
				continue;
			// Without a sequence attribute, the member's index among those kept so far is used.
			fm.setSequence(getDouble(item.attr("sequence"), members.size()));
			members.add(fm);
		}
		selection.setMemberSelections(members.toArray(new HspFormMember[members.size()]));
		return selection;
	}

	/**
	 * The export writes cell references as grid positions: a dimension id as its name (types 5
	 * and 14), a column as a letter (type 3), a row as a grid row number (type 4), and a cell as
	 * "letter,row" (type 2). They are turned back into the stored form.
	 */
	private String toStoredCompareValue(int type, String value) {
		// An empty value is stored as null, whatever its type.
		if (value == null || value.length() == 0)
			return null;
		switch (type) {
		case 5:
		case 14: {
			HspDimension dim = getDimension(value);
			// An unknown dimension name gives null, and getDimension has already added a warning.
			return (dim == null) ? null : String.valueOf(dim.getDimId());
		}
		case 2: {
			int comma = value.indexOf(',');
			// A cell value without a comma is kept as written.
			if (comma < 0)
				return value;
			// Example: with colLocations [5.0] and rowLocations [7.0], a cell written as the
			// letter at index 1 of getColumnLetters plus ",3" becomes "5.0,7.0", since grid row 3
			// gives index 3 - 1 - 2 = 0.
			return columnLetterToStored(value.substring(0, comma)) + "," + rowValueToStored(value.substring(comma + 1));
		}
		case 3:
			return columnLetterToStored(value);
		case 4:
			return rowValueToStored(value);
		default:
			return value;
		}
	}

	private String columnLetterToStored(String letter) {
		String[] letters = HspUtils.getColumnLetters();
		// letters[i] is matched against colLocations[i - 1], so the letter at index 1 names the
		// second column segment and index 0 is never matched.
		for (int i = 1; i < letters.length && i - 1 < colLocations.size(); i++) {
			if (letters[i].equalsIgnoreCase(letter.trim()))
				return String.valueOf(colLocations.get(i - 1).doubleValue());
		}
		// An unmatched letter gives "1.0", the first segment's location.
		return "1.0";
	}

	private String rowValueToStored(String value) {
		double gridRow;
		try {
			gridRow = Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			// A row that is not a number is kept as written.
			return value;
		}
		return String.valueOf(toStoredRowLocation(gridRow));
	}

	/**
	 * Grid row 1 is location 1; the grid rows after the columns map to the row segments in order.
	 * Values that match no segment, including 0 and below, are kept.
	 */
	private double toStoredRowLocation(double gridRow) {
		// The int cast cuts off decimals before the offset is taken. Example: with two entries in
		// colLocations, grid row 5 gives index 1, the third row segment's location, while grid row
		// 3 gives -1 and stays 3.0.
		int index = (int) gridRow - colLocations.size() - 2;
		if (gridRow == 1.0 || index < 0 || index >= rowLocations.size())
			return gridRow;
		return rowLocations.get(index).doubleValue();
	}

	/**
	 * Grid column 1 is location 1 and grid column c the column segment c - 1. Values that match no
	 * segment are kept.
	 */
	private double toStoredColLocation(double gridCol) {
		// Example: with colLocations [4.0, 6.0], grid column 3 gives index 1 and location 6.0,
		// while grid column 4 lies past the list and stays 4.0.
		int index = (int) gridCol - 2;
		if (gridCol == 1.0 || index < 0 || index >= colLocations.size())
			return gridCol;
		return colLocations.get(index).doubleValue();
	}

	// ----------------------------------------------------------------------------------------
	// Excel formatting
	// ----------------------------------------------------------------------------------------

	private void importFormFormattings(HspForm form, int planType, Element formattings) throws Exception {
		for (Element formatting : formattings.children("formFormatting")) {
			String userName = formatting.attr("userName");
			int userId;
			// The [CURRENT_USER] marker maps to the fixed CURRENT_USER_ID, without any user
			// lookup.
			if ("[CURRENT_USER]".equals(userName)) {
				userId = CURRENT_USER_ID;
			} else {
				HspUser user = LCMUtil.getUserWithName(planning, userName);
				if (user == null) {
					addWarning("Formatting of user " + userName + " skipped: the user does not exist.");
					continue;
				}
				userId = user.getId();
			}
			// One format per formFormatting element, each saved at the end of its own pass, so a
			// failure partway through leaves the formats of earlier users saved.
			HspExcelFormFormat format = new HspExcelFormFormat(form.getId(), userId);
			format.setDisplayOption(getInt(formatting.attr("displayOptions"), HspExcelFormFormat.DISPLAY_OPTION_DEFAULT));

			Element dataCellTuples = formatting.child("dataCellMbrTuples");
			if (dataCellTuples != null) {
				for (Element tupleElement : dataCellTuples.children("dataCellMbrTuple")) {
					HspFormMember[] rowMbrs = null;
					HspFormMember[] colMbrs = null;
					// When a tuple has several frmMbrTuple elements for the same grid location,
					// the last one wins.
					for (Element frmMbrTuple : tupleElement.children("frmMbrTuple")) {
						String gridLocation = frmMbrTuple.childText("gridLocation");
						if ("rows".equals(gridLocation))
							rowMbrs = getTupleMembers(frmMbrTuple, planType);
						else if ("columns".equals(gridLocation))
							colMbrs = getTupleMembers(frmMbrTuple, planType);
					}
					int styleId = getInt(tupleElement.childText("cellStyleId"), -1);
					// A data cell style needs members on both axes and a style id; otherwise the
					// tuple is skipped without a warning.
					if (rowMbrs != null && colMbrs != null && styleId != -1)
						format.addDataCellStyleId(rowMbrs, colMbrs, styleId);
				}
			}
			Element cellStyles = formatting.child("cellStyles");
			if (cellStyles != null) {
				for (Element styleElement : cellStyles.children("cellStyle")) {
					format.addCellStyle(getCellStyle(styleElement));
				}
			}
			Element sizes = formatting.child("columnRowSizes");
			if (sizes != null) {
				for (Element sizeElement : sizes.children("columnRowSize")) {
					Element frmMbrTuple = sizeElement.child("frmMbrTuple");
					HspFormMember[] mbrs = (frmMbrTuple == null) ? null : getTupleMembers(frmMbrTuple, planType);
					if (mbrs != null)
						format.addRowColumnSize(mbrs, sizeElement.childText("value"));
				}
			}
			Element values = formatting.child("values");
			if (values != null) {
				Element colors = values.child("colors");
				if (colors != null) {
					// Colors, fonts, text formats and alignments are passed on as the strings the
					// XML holds, with no conversion here.
					for (Element c : colors.children("color"))
						format.addColor(c.attr("id"), c.attr("R"), c.attr("G"), c.attr("B"));
				}
				Element fonts = values.child("fonts");
				if (fonts != null) {
					for (Element f : fonts.children("font"))
						format.addFont(f.attr("id"), f.text);
				}
				Element txtFrmts = values.child("txtFrmts");
				if (txtFrmts != null) {
					for (Element t : txtFrmts.children("txtFrmt"))
						format.addTxtFrmts(t.attr("id"), t.text);
				}
				Element vAlign = values.child("vAlign");
				if (vAlign != null) {
					for (Element a : vAlign.children("align"))
						format.addVAlign(a.attr("id"), a.text);
				}
				Element hAlign = values.child("hAlign");
				if (hAlign != null) {
					for (Element a : hAlign.children("align"))
						format.addHAlign(a.attr("id"), a.text);
				}
			}
			Element objs = formatting.child("objs");
			if (objs != null) {
				Element numFrmts = objs.child("numFrmts");
				if (numFrmts != null) {
					for (Element f : numFrmts.children("frmt")) {
						format.addNumFrmt(f.childText("id"), notSet(f.childText("negative-prefix")),
								notSet(f.childText("negative-suffix")), notSet(f.childText("positive-prefix")),
								notSet(f.childText("positive-suffix")), notSet(f.childText("negative-color")),
								notSet(f.childText("decimal-separator")), notSet(f.childText("thousand-separator")),
								notSet(f.childText("dateFormat")), notSet(f.childText("scientific")),
								notSet(f.childText("percentage")), notSet(f.childText("decimal-places")));
					}
				}
				Element borders = objs.child("borders");
				if (borders != null) {
					for (Element b : borders.children("border")) {
						Element color = b.child("color");
						// A border without a color element is skipped.
						if (color == null)
							continue;
						format.addBorder(b.childText("id"), color.attr("R"), color.attr("G"), color.attr("B"),
								b.childText("width"), b.childText("placement"), b.childText("style"));
					}
				}
			}
			planning.saveFormFormat(format);
		}
	}

	/**
	 * Number format fields that the export leaves out are "NS", not set.
	 */
	private static String notSet(String value) {
		return (value == null) ? "NS" : value;
	}

	private HspExcelCellStyle getCellStyle(Element styleElement) {
		// A missing or unreadable id gives -1.
		HspExcelCellStyle style = new HspExcelCellStyle(getInt(styleElement.attr("id"), -1));
		Element values = styleElement.child("cellStyleValues");
		if (values != null) {
			// Font, colors and alignments are referenced through the id attribute of their
			// element, and wordWrap and readOnly go through flag, so a missing element gives a
			// null id and a missing flag gives "0".
			style.addCellStyleVals(idOf(values.child("font")), values.childText("leftIndent"), values.childText("fontWeight"),
					idOf(values.child("backColor")), idOf(values.child("txtColor")), flag(values.childText("wordWrap")),
					idOf(values.child("vAlign")), idOf(values.child("hAlign")), flag(values.childText("readOnly")));
			for (Element format : values.children("format")) {
				style.addTxtFrmtId(getInt(format.attr("id"), -1));
			}
		}
		Element objs = styleElement.child("objs");
		if (objs != null) {
			for (Element obj : objs.children("obj")) {
				style.addObjects(obj.attr("type"), obj.attr("id"));
			}
		}
		return style;
	}

	private static String idOf(Element e) {
		return (e == null) ? null : e.attr("id");
	}

	/**
	 * HspExcelCellStyle reads "1" as true.
	 */
	private static String flag(String value) {
		return getBoolean(value) ? "1" : "0";
	}

	/**
	 * The members of a tuple, each at the segment location the export gives it. A member that
	 * does not exist drops the tuple, with a warning.
	 */
	private HspFormMember[] getTupleMembers(Element frmMbrTuple, int planType) {
		List<Element> mbrElements = frmMbrTuple.children("mbr");
		// A tuple without any mbr element gives null, and the caller skips it.
		if (mbrElements.isEmpty())
			return null;
		HspFormMember[] members = new HspFormMember[mbrElements.size()];
		for (int i = 0; i < members.length; i++) {
			Element m = mbrElements.get(i);
			HspDimension dim = getDimension(m.attr("dim"));
			// An unknown dimension drops the whole tuple; the warning comes from getDimension.
			if (dim == null)
				return null;
			HspMember member = findMember(dim.getDimId(), m.attr("name"), m.attr("parent"));
			if (member == null) {
				addWarning("Member " + m.attr("name") + " does not exist in dimension " + dim.getName() + "; its formatting is skipped.");
				return null;
			}
			members[i] = new HspFormMember(member);
			// The segment attribute is used as the stored location as it stands, without going
			// through the grid maps, and defaults to 1.0.
			members[i].setLocation(getDouble(m.attr("segment"), 1.0));
		}
		return members;
	}

	/**
	 * With a parent name, the shared member of that name under that parent is looked for first.
	 */
	private HspMember findMember(int dimId, String name, String parentName) {
		if (name == null)
			return null;
		// The parent name lets a shared member be found apart from its base member of the same
		// name.
		if (parentName != null) {
			HspMember parent = planning.getDimMember(dimId, parentName);
			if (parent != null && parent.getChildren() != null) {
				Vector children = parent.getChildren();
				for (int i = 0; i < children.size(); i++) {
					HspMember child = (HspMember) children.elementAt(i);
					// Children match by member name, ignoring case.
					if (name.equalsIgnoreCase(child.getMemberName()))
						return child;
				}
			}
		}
		// Without a parent name, or when no child matches, the member is looked up by name in the
		// dimension.
		return planning.getDimMember(dimId, name);
	}

	// ----------------------------------------------------------------------------------------
	// composite forms
	// ----------------------------------------------------------------------------------------

	private void importCompositeForm(Element formElement, String name, int folderId) throws Exception {
		HspCompositeForm existing = planning.getCompositeForm(name);
		HspCompositeForm form;
		if (existing != null) {
			// An update works on a clone of the stored composite form, which is then passed to
			// updateCompositeForm.
			form = existing.cloneForUpdate();
		} else {
			form = new HspCompositeForm();
			form.setObjectType(HspConstants.gObjType_CompositeForm);
		}
		form.setObjectName(name);
		form.setParentId(folderId);
		form.setFormHidden(getBoolean(formElement.attr("hide")));
		// globalScope is a number, 0 when absent.
		form.setGlobalScope(getInt(formElement.attr("globalScope"), 0));
		form.setDescription(formElement.childText("description"));
		String instruction = formElement.childText("instruction");
		if (instruction != null)
			form.setInstructions(instruction);

		// Panes are written flat; paneID and parentID rebuild the tree. The first child of a pane
		// becomes pane1 and the second pane2.
		Map<Integer, HspCompositeFormPane> panes = new LinkedHashMap<Integer, HspCompositeFormPane>();
		for (Element paneElement : formElement.children("pane")) {
			HspCompositeFormPane pane = getPane(paneElement);
			// A later pane with the same paneID replaces the earlier one in the map but keeps the
			// earlier one's place in the order.
			panes.put(Integer.valueOf(pane.getPaneId()), pane);
		}
		HspCompositeFormPane root = null;
		for (HspCompositeFormPane pane : panes.values()) {
			// Example: pane 1 with parent -1, then panes 2 and 3 with parent 1, make pane 1 the
			// root with pane 2 as pane1 and pane 3 as pane2.
			HspCompositeFormPane parent = panes.get(Integer.valueOf(pane.getParentId()));
			// A pane whose parent is missing, or is the pane itself, can be a root; only the first
			// such pane in document order becomes the root, and any others stay unattached.
			if (parent == null || parent == pane) {
				if (root == null)
					root = pane;
			} else if (parent.getPane1() == null) {
				parent.setPane1(pane);
			} else {
				// Every child after the first is set as pane2, so with more than two children the
				// last one listed stays.
				parent.setPane2(pane);
			}
		}
		form.setRootPane(root);
		form.setCalcScripts(getBusinessRules(formElement.child("businessRules")));

		if (existing != null) {
			logger.finer("Updating composite form {0}", name);
			planning.updateCompositeForm(form, false);
		} else {
			logger.finer("Adding composite form {0}", name);
			planning.addCompositeForm(form);
		}
	}

	private HspCompositeFormPane getPane(Element paneElement) {
		HspCompositeFormPane pane = new HspCompositeFormPane();
		pane.setPaneId(getInt(paneElement.attr("paneID"), 0));
		// parentID defaults to -1, so unless some pane has id -1, a pane without the attribute can
		// be a root.
		pane.setParentId(getInt(paneElement.attr("parentID"), -1));
		pane.setName(emptyToNull(paneElement.attr("name")));
		pane.setLayout(getInt(paneElement.attr("layout"), 0));
		pane.setSplitOrientation(emptyToNull(paneElement.attr("splitOrientation")));
		pane.setWidth(getInt(paneElement.attr("width"), 0));
		pane.setWidthUnits(getInt(paneElement.attr("widthUnits"), 0));
		pane.setHeight(getInt(paneElement.attr("height"), 0));
		pane.setHeightUnits(getInt(paneElement.attr("heightUnits"), 0));
		pane.setFormsPerRow(getInt(paneElement.attr("formsPerRow"), 0));
		pane.setFormsPerCol(getInt(paneElement.attr("formsPerCol"), 0));
		pane.setStyle(getInt(paneElement.attr("style"), 0));
		pane.setColorCode(emptyToNull(paneElement.attr("colorCode")));

		ArrayList<HspCompositeBlock> blocks = new ArrayList<HspCompositeBlock>();
		Element blocksElement = paneElement.child("blocks");
		if (blocksElement != null) {
			for (Element b : blocksElement.children("block")) {
				// Component forms are plan forms found by name, so they must exist before the
				// composite form is imported.
				HspForm componentForm = planning.getForm(b.attr("name"));
				if (componentForm == null) {
					addWarning("Form " + b.attr("name") + " of composite form pane " + paneElement.attr("name") + " does not exist.");
					continue;
				}
				HspCompositeBlock block = new HspCompositeBlock();
				block.setResourceId(componentForm.getId());
				block.setName(componentForm.getName());
				block.setResourceLabel(emptyToNull(b.attr("resourceLabel")));
				block.setResourceType(getInt(b.attr("resourceType"), 2));
				// Blocks and shared dimensions without position or paneID take their index in the
				// list and the id of the owning pane.
				block.setPosition(getInt(b.attr("position"), blocks.size()));
				block.setPaneId(getInt(b.attr("paneID"), pane.getPaneId()));
				block.setFormType(getInt(b.attr("formType"), 0));
				block.setDisplayType(getInt(b.attr("displayType"), 0));
				block.setChartType(getInt(b.attr("chartType"), 0));
				block.setLegendLocation(getInt(b.attr("legendLocation"), 0));
				block.setLabelLocation(getInt(b.attr("labelLocation"), 0));
				blocks.add(block);
			}
		}
		pane.setComponentForms(blocks);

		ArrayList<HspCompositeFormPaneDim> sharedDims = new ArrayList<HspCompositeFormPaneDim>();
		Element sharedElement = paneElement.child("sharedDimensions");
		if (sharedElement != null) {
			for (Element d : sharedElement.children("sharedDimension")) {
				HspDimension dim = getDimension(d.attr("dimension"));
				// Unknown shared dimensions are left out; the warning comes from getDimension.
				if (dim == null)
					continue;
				HspCompositeFormPaneDim paneDim = new HspCompositeFormPaneDim();
				paneDim.setDimensionId(dim.getDimId());
				paneDim.setShareLevel(getInt(d.attr("shareLevel"), 0));
				paneDim.setPosition(getInt(d.attr("position"), sharedDims.size()));
				paneDim.setDimensionLabel(emptyToNull(d.attr("dimensionLabel")));
				paneDim.setPaneId(getInt(d.attr("paneID"), pane.getPaneId()));
				sharedDims.add(paneDim);
			}
		}
		pane.setSharedDimensions(sharedDims);
		return pane;
	}

	// ----------------------------------------------------------------------------------------
	// helpers
	// ----------------------------------------------------------------------------------------

	/**
	 * Returns null, with a warning, for an unknown dimension.
	 */
	private HspDimension getDimension(String dimName) {
		// This is the one place that warns about unknown dimensions, so callers that skip on null
		// add no warning of their own; a null name gives the warning "Dimension null does not
		// exist."
		HspDimension dim = (dimName == null) ? null : planning.getDimension(dimName);
		if (dim == null)
			addWarning("Dimension " + dimName + " does not exist.");
		return dim;
	}

	private String getDimensionName(int dimId) {
		HspDimension dim = planning.getDimension(dimId);
		// Used only in warnings; an unknown id is shown as the number.
		return (dim == null) ? String.valueOf(dimId) : dim.getName();
	}

	private void addWarning(String warning) {
		logger.finer(warning);
		// Each warning becomes one line of the text that parse throws when performValidation is
		// set.
		warnings.append(warning).append('\n');
	}

	/**
	 * "true", in any case, is true; anything else, including a missing value, is false.
	 */
	private static boolean getBoolean(String value) {
		// Example: " TRUE " gives true, while "1", "yes" and null give false.
		return value != null && value.trim().equalsIgnoreCase("true");
	}

	private static int getInt(String value, int defaultValue) {
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		try {
			// Parsed as a double and cut toward zero: "3.7" gives 3, "-2.5" gives -2 and "1e2"
			// gives 100, while unreadable text gives the default.
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static double getDouble(String value, double defaultValue) {
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		try {
			// Unlike getInt, the fraction is kept, so "2.5" gives 2.5; unreadable text gives the
			// default.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The export writes null text as "" (and sometimes as "null").
	 */
	private static String emptyToNull(String value) {
		// Only an empty string and "null" in any case become null; a value of spaces stays as it
		// is.
		return (value == null || value.length() == 0 || value.equalsIgnoreCase("null")) ? null : value;
	}
}
