package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds a folder tree from a flat Vector of HspObject nodes. It renders the tree as an HTML
 * table, as nested div/span markup, as JavaScript array assignments or as folder XML. The arrays
 * objectId, displayName, actionHREF, childrenIDs and the prefixes Vector are all indexed by the
 * same depth-first row order.
 */
public class NewHspFormFolderSet {

	// Used by getValues to build each node's URL with the URL parameter put in correctly
	protected String queryString;
	protected String targetURL;
	protected String parameterName;

	// These line up with the displayName and actionHREF arrays
	protected int[] objectId;

	// Children IDs are in a two-dimensional array
	// First index lines up with other arrays, second index is just a list
	// If childrenIDs[x] is null, there are no children
	protected int[][] childrenIDs;

	// The hashtable of all nodes, and whether or not they are expanded
	protected Hashtable expanded;
	protected Hashtable nodeHash;

	/**
	 * selected may be replaced by 9 in parseTree when its id is not among the nodes. root must be
	 * one of the node ids or every row array ends up empty.
	 */
	protected int selected, root;		// Currently selected node, root node ID

	/**
	 * Read only by newTreeDisplay. When set, folders failing the access checks are left out of the
	 * markup.
	 */
	protected boolean evaluateACL = false;

	protected HyperionPlanningBean planningBean;

	/**
	 * Fields are assigned before parseTree because addTree reads root and selected. getValues must
	 * run after parseTree because it fills the arrays from the ordered list parseTree returns.
	 */
	public NewHspFormFolderSet(Vector folders, String inputQueryString, String inputTargetURL,
			String inputParameterName, int inputSelected, int inputRoot,
			boolean inputEvaluateACL, HyperionPlanningBean planningBeanIn) {
		selected = inputSelected;
		root = inputRoot;
		queryString = inputQueryString;
		targetURL = inputTargetURL;
		parameterName = inputParameterName;
		evaluateACL = inputEvaluateACL;
		planningBean = planningBeanIn;
		Vector sortedTree = parseTree(folders);
		getValues(sortedTree);
	}

	// Parse the initial tree and pull in only those nodes below and including
	// the root node, and set the expansion state for each node to true (expanded)
	private Vector parseTree(Vector originalTree) {
		boolean foundSelected = false;		// Check if the selected one is in there

		// Store the whole tree in a hash so we don't have to walk the tree again
		// Both tables get exactly the same keys, so the expanded lookup in addTree never
		// returns null for a node that is in nodeHash.
		nodeHash = new Hashtable();
		expanded = new Hashtable();
		if (originalTree != null) {
			for(int i=0; i<originalTree.size(); i++) {
				// Every element must be an HspObject. Entries whose cloneForUpdate result is null
				// are skipped, and a repeated id keeps the last entry seen.
				HspObject node = (HspObject) ((HspObject) originalTree.elementAt(i)).cloneForUpdate();
				if (node != null) {
					if (node.getId() == selected) foundSelected = true;
					nodeHash.put(new Integer(node.getId()), node);
					expanded.put(new Integer(node.getId()), Boolean.TRUE);		// Default to expanded
				}
			}
		}

		// Fall back to folder 9 if the selected one is not in the tree
		if (!foundSelected) selected = 9;

		// Pull out the tree and build a prefixes Vector, which is used
		// later to figure out how to draw it
		Vector parsedTree = new Vector();
		prefixes = new Vector();
		// Starts from the root with an empty prefix. If root is not a key in nodeHash, addTree
		// returns at once and the tree has no rows.
		addTree((HspObject) nodeHash.get(new Integer(root)), parsedTree, new Vector());

		return parsedTree;
	}

	// Pull node and all its children (and all their children) out of
	// nodeHash and into parsedTree, in the proper order. The prefixes
	// Vector will hold the characters necessary to draw the tree and
	// correspond index-for-index to parsedTree.
	private void addTree(HspObject startingPoint, Vector parsedTree, Vector prefix) {
		// Make sure that this one is good and is in the node hash
		if (startingPoint == null || nodeHash.containsKey(new Integer(startingPoint.getId())) == false) return;

		// Add the starting point
		parsedTree.addElement(startingPoint);

		// Update the prefixes
		Vector thisPrefix = null;
		// The caller's childPrefix is shared by all but the last sibling and is edited after its
		// loop, so this node works on its own copy.
		if (prefix != null) thisPrefix = (Vector) prefix.clone();
		else thisPrefix = new Vector();

		// Replace all the entries in the prefix from the parent node with appropriate values
		if (thisPrefix.size() > 1) {
			// The entry two from the end is the connector at the parent's depth. A tee (1) becomes
			// a vertical line (3) and a last-node corner (2) becomes blank (0). For example, a
			// grandchild under a non-last child gets [1,1] and is turned into [3,1]; entries
			// further left were already converted at their own depth.
			Integer piece = (Integer) thisPrefix.elementAt(thisPrefix.size() - 2);
			if (piece.intValue() == 1) {
				thisPrefix.setElementAt(new Integer(3), thisPrefix.size() - 2);
			}
			else if (piece.intValue() == 2) {
				thisPrefix.setElementAt(new Integer(0), thisPrefix.size() - 2);
			}
		}

		// Add the appropriate last piece of the prefix
		Vector children = startingPoint.getChildren();
		if (children != null && children.size() > 0) {
			// Every node is TRUE while parsing, so folders always get 5 here. A later setExpanded
			// does not change the stored prefixes.
			if (((Boolean) expanded.get(new Integer(startingPoint.getId()))).booleanValue()) {
				// Open folder
				thisPrefix.addElement(new Integer(5));
			} else {
				// Closed folder
				thisPrefix.addElement(new Integer(6));
			}
		} else {
			// Leaf node
			thisPrefix.addElement(new Integer(4));
		}

		// Add the prefix for each entry in parsedTree, which is equal to each entry in prefixes
		prefixes.addElement(thisPrefix);

		// Only used later to make sure the HTML table is correctly formated
		if (thisPrefix.size() > maxPrefixes) maxPrefixes = thisPrefix.size();

		// Add the children, if any
		if (children != null && children.size() > 0) {

			// Make the children's prefixes
			Vector childPrefix = (Vector) thisPrefix.clone();
			// The node's own icon code (5 or 6) is replaced by a tee connector for its children.
			childPrefix.setSize(childPrefix.size() - 1);
			childPrefix.addElement(new Integer(1));

			// Process every node but the last child
			for(int c=0; c<children.size()-1; c++) {
				// Grab a version of the child that has correct children stored in it
				HspObject child = (HspObject) children.elementAt(c);
				if (child != null) {
					// Children whose id is not in nodeHash are left out of parsedTree and
					// prefixes.
					child = (HspObject) nodeHash.get(new Integer(child.getId()));
					if (child != null) addTree(child, parsedTree, childPrefix);
				}
			}

			// Process the last child, which needs a last node
			// marker on the prefix
			childPrefix.setSize(childPrefix.size() - 1);
			childPrefix.addElement(new Integer(2));
			HspObject child = (HspObject) children.elementAt(children.size() - 1);
			if (child != null) {
				// Grab a version of the child that has correct children stored in it
				child = (HspObject) nodeHash.get(new Integer(child.getId()));
				if (child != null) addTree(child, parsedTree, childPrefix);
			}
		}
	}

	// Extract the key info from the tree and put it into
	// some easy-to-use arrays, so we don't have to deal
	// with the tricky-to-use Vectors of the HspObject
	private void getValues(Vector sortedTree) {

		// All four arrays follow sortedTree order, so index n here matches prefixes.elementAt(n).
		objectId = new int[sortedTree.size()];
		displayName = new String[sortedTree.size()];
		actionHREF = new String[sortedTree.size()];
		childrenIDs = new int[sortedTree.size()][];

		// Go through each node of the tree and extract values
		for(int n=0; n<sortedTree.size(); n++) {

			HspObject obj = (HspObject) sortedTree.elementAt(n);
			Vector children = obj.getChildren();
			if (obj != null) {

				// The name goes through createHTMLFormValueString here, and displayTree appends
				// displayName as stored.
				displayName[n] = HspUtils.createHTMLFormValueString(obj.getName());
				objectId[n] = obj.getId();
				// targetURL is prepended exactly as given, with nothing inserted between it and
				// the substituted query string.
				actionHREF[n] = targetURL
						+ HspCSM.substituteParameter(queryString, parameterName, Integer.toString(objectId[n]));

				// Size the array by the number of entries
				// in the children Vector
				if (children != null && children.size() > 0) {
					// Nodes without children keep a null entry, which getTreeChildren writes out
					// as null.
					childrenIDs[n] = new int[children.size()];

					for(int c=0; c<children.size(); c++) {
						HspObject child = (HspObject) children.elementAt(c);
						// A null child leaves 0 in its slot.
						if (child != null) childrenIDs[n][c] = child.getId();
					}
				}

			}
		}
	}

	protected Vector prefixes;
	protected int maxPrefixes = 0;		// Used to format the HTML table
	protected String[] displayName;
	protected String[] actionHREF;

	// Create the tree
	public String displayTree(HspImages HspImgs) {
		StringBuffer showMe = new StringBuffer();
		showMe.append("<span class=\"tree\"><table summary=\"\" border=0 cellpadding=0 cellspacing=0>");

		boolean isExpanded = false;

		// One table row per node, in depth-first order, with one image cell per prefix code
		// followed by the name cell.
		for(int row=0; row<objectId.length; row++) {

			showMe.append("<tr id=\"r");
			showMe.append(objectId[row]);
			showMe.append("\"");

			if (isVisible(objectId[row]) == false) {
				// Rows that have a collapsed ancestor are emitted hidden.
				showMe.append(" style=\"display:none\"");
			}

			showMe.append(">");

			// Print the prefixes
			for(int prefix=0; prefix<((Vector) prefixes.elementAt(row)).size(); prefix++) {
				showMe.append("<td nowrap");
				int prefixCode = ((Integer) ((Vector) prefixes.elementAt(row)).elementAt(prefix)).intValue();
				// Only the expander codes 5 and 6 get the Drill click handler and an image NAME of
				// "d" plus the id.
				if (prefixCode == 5 || prefixCode == 6) {
					showMe.append(" onClick=\"Drill(");
					showMe.append(objectId[row]);
					showMe.append(")\"");
				}
				showMe.append("><IMG SRC=\"");
				showMe.append(getTreeImage(prefixCode, HspImgs));
				showMe.append("\" alt=\"\" BORDER=0");
				if (prefixCode == 5 || prefixCode == 6) {
					showMe.append(" NAME=\"d");
					showMe.append(objectId[row]);
					showMe.append("\"");
					if (prefixCode == 5) isExpanded = true;
				}
				showMe.append("></td>");
			}

			// Create the name cell
			if (objectId[row] == selected) {
				showMe.append("<td class=\"highlight\" nowrap");
			} else {
				showMe.append("<td nowrap");
			}

			// Pads the name cell so every row spans maxPrefixes + 1 columns. With maxPrefixes 4
			// and a 2-entry prefix, colspan is 4 - 2 + 1 = 3, and 2 + 3 = 5.
			if(((Vector) prefixes.elementAt(row)).size() < maxPrefixes) {
				showMe.append(" colspan=");
				showMe.append(maxPrefixes - ((Vector) prefixes.elementAt(row)).size() + 1);
			}
			showMe.append(" valign=bottom>");

			if (objectId[row] == selected) {
				showMe.append("<IMG SRC=\"");
				showMe.append(getTreeImage(7, HspImgs));	// Open folder
				showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
				showMe.append(displayName[row]);
			} else {
				showMe.append("<a href=\"");
				showMe.append(actionHREF[row]);
				showMe.append("\">");
				showMe.append("<IMG SRC=\"");
				showMe.append(getTreeImage(8, HspImgs));	// Closed folder
				showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
				showMe.append(displayName[row]);
				showMe.append("</a>");
			}

			showMe.append("</td></tr>");
		}

		// Make sure the table is rendered properly in the browser
		showMe.append("<tr>");
		// The trailing spacer row has maxPrefixes + 1 cells, matching the column count of the rows
		// above.
		for (int i=0; i<=maxPrefixes; i++) {
			showMe.append("<td nowrap><img src=\""
					+ HspImgs.IMG_SPACER + "\" border=0 alt=\"\"></td>");
		}
		showMe.append("</tr>");

		showMe.append("</table></span>");
		return showMe.toString();
	}

	/**
	 * Emits JavaScript assignments. For id 5 with children 7 and 8 it writes "treeChildren[5] =
	 * new Array();treeChildren[5][0] = 7; treeChildren[5][1] = 8; ". A childless node gets "=
	 * null; ". The script receiving this must already define treeChildren and opened.
	 */
	public String getTreeChildren() {
		StringBuffer showMe = new StringBuffer();
		for (int i=0; i<childrenIDs.length; i++) {
			showMe.append("treeChildren[");
			showMe.append(objectId[i]);
			showMe.append("] = ");
			if (childrenIDs[i] != null) {
				showMe.append("new Array();");
				for (int child=0; child<childrenIDs[i].length; child++) {
					showMe.append("treeChildren[");
					showMe.append(objectId[i]);
					showMe.append("][");
					showMe.append(child);
					showMe.append("] = ");
					showMe.append(childrenIDs[i][child]);
					showMe.append("; ");
				}
			} else {
				showMe.append("null; ");
			}
		}

		// Send opened elements too
		for (int i=0; i<objectId.length; i++) {
			showMe.append("opened[");
			showMe.append(objectId[i]);
			showMe.append("] = ");
			// isExpanded returns false for ids missing from the expanded table.
			showMe.append(isExpanded((objectId[i])));
			showMe.append("; ");
		}

		return showMe.toString();
	}

	public String getTreeParents() {
		StringBuffer showMe = new StringBuffer();
		for (int i=0; i<objectId.length; i++) {
			showMe.append("treeParents[");
			showMe.append(objectId[i]);
			showMe.append("] = ");
			// getById casts, so the nodes given to the constructor must be HspFormFolder instances
			// for this call.
			HspFormFolder folder = getById(objectId[i]);
			if (folder != null) {
				showMe.append(folder.getParentId());
				showMe.append(";");
			}
		}
		return showMe.toString();
	}

	public boolean isExpanded(int objId) {
		Boolean expand = (Boolean) expanded.get(new Integer(objId));
		if (expand == null) return false;
		return expand.booleanValue();
	}

	/**
	 * Changes the result of isVisible and the opened[] output. Row icons were fixed when the
	 * constructor ran.
	 */
	public void setExpanded(int objId, boolean setTo) {
		expanded.remove(new Integer(objId));
		expanded.put(new Integer(objId), new Boolean(setTo));
	}

	public boolean isVisible(int objId) {
		HspObject obj = null;
		obj = (HspObject) nodeHash.get(new Integer(objId));
		if (obj == null) return false;
		// Only ancestors are checked, never the node itself, so a collapsed folder is still
		// visible while its children are not.
		while (obj != null) {
			// If any parents are not expanded, node is not visible
			obj = (HspObject) nodeHash.get(new Integer(obj.getParentId()));
			if (obj != null) {
				if (((Boolean) expanded.get(new Integer(obj.getId()))).booleanValue() == false) return false;
				// The walk stops at root, so folders above root never hide a row. A parent id not
				// found in nodeHash also ends the walk with true.
				if (obj.getId() == root) return true;
			}
		}
		return true;
	}

	// Find the folder with the given ID
	public HspFormFolder getById(int ID) {
		// Returns null for unknown ids and throws ClassCastException if the stored node is not an
		// HspFormFolder.
		return (HspFormFolder) nodeHash.get(new Integer(ID));
	}

	// Find out if the folder has children.
	public boolean hasChildren(int selectedFolderId) {
		HspFormFolder folder = this.getById(selectedFolderId);

		if (folder != null) {
			Vector children = folder.getChildren();
			if (children != null && children.size() > 0) {
				return true;
			}
		}

		return false;
	}

	// Picks an image to use for the tree based on an index number
	private String getTreeImage(int imageIndex, HspImages HspImgs) {
		switch (imageIndex) {
			case 0: return HspImgs.IMG_TREE_BLANK;
			case 1: return HspImgs.IMG_TREE_NODE;
			case 2: return HspImgs.IMG_TREE_LAST_NODE;
			case 3: return HspImgs.IMG_TREE_VERT_LINE;
			case 4: return HspImgs.IMG_TREE_LEAF_NODE;
			case 5: return HspImgs.IMG_MINUS;
			case 6: return HspImgs.IMG_PLUS;
			case 7: return HspImgs.IMG_OPENED_FOLDER;
			case 8: return HspImgs.IMG_CLOSED_FOLDER;
			default: return "";
		}
	}

	// Retrieve a list of IDs (as a Vector because the size isn't
	// known ahead of time) of the entire list starting from a given
	// ID. The ID passed will be included in the returned list, and the list
	// will then continue through the tree. If the optional wrapAround flag
	// is set, this will include everything between the root and the
	// specified startingFolder.
	// Note that the ID at index 0 of the returned list is most
	// definitely not the parent of the ID at index 1.
	public Vector getFlatList(int startFolder, boolean wrapAround) {
		Vector folderList = new Vector();

		// Find the index of the starting point
		int start = -1;
		// The first matching row is used. An id not in the tree gives an empty list.
		for (int f=0; f<objectId.length; f++) {
			if (objectId[f] == startFolder) {
				start = f;
				break;
			}
		}

		if (start != -1) {
			// With rows [9,10,11,12] and start 11, this gives [11,12]. With wrapAround the result
			// is [11,12,9,10].
			for(int f=start; f<objectId.length; f++) {
				folderList.addElement(new Integer(objectId[f]));
			}

			// If wrapAround is set, append everything before the starting point
			if (wrapAround) {
				for(int f=0; f<start; f++) {
					folderList.addElement(new Integer(objectId[f]));
				}
			}
		}
		return folderList;
	}

	public String newTreeDisplay(String themeName, boolean showMouseOverEffects) {
		// Uses a fresh dataCarrier, so tab indexes start from -1.
		return newTreeDisplay(themeName, showMouseOverEffects, new HashMap());
	}

	public String newTreeDisplay(String themeName, boolean showMouseOverEffects, HashMap dataCarrier) {
		StringBuffer sb = new StringBuffer();

		HspFormFolder rootFolder = getById(root);

		int level = 0;
		sb.append(newTreeDisplay(rootFolder, level, themeName, showMouseOverEffects, dataCarrier));

		return sb.toString();
	}

	public String newTreeDisplay(String themeName) {
		return newTreeDisplay(themeName, new HashMap());
	}

	public String newTreeDisplay(String themeName, HashMap dataCarrier) {
		StringBuffer sb = new StringBuffer();

		HspFormFolder rootFolder = getById(root);

		int level = 0;
		// This overload never adds mouse-over handlers.
		sb.append(newTreeDisplay(rootFolder, level, themeName, false, dataCarrier));

		return sb.toString();
	}


	private String newTreeDisplay(HspFormFolder startFolder, int level, String themeName, boolean showMouseOverEffects) {
		return newTreeDisplay(startFolder, level, themeName, showMouseOverEffects, new HashMap());
	}

	public String getFolderTreeXML(HyperionPlanningBean HspPlanning) throws Exception {

		HspFormFolder rootFolder = getById(root);
		StringBuffer folderXML = new StringBuffer();

		// Returns an empty string when root is not in the tree.
		folderXML.append(RecurseFolders(rootFolder, HspPlanning));
		return folderXML.toString();
	}

	private String RecurseFolders(HspFormFolder startFolder, HyperionPlanningBean HspPlanning) throws Exception {
		StringBuffer folderXML = new StringBuffer();

		String staticAttributes = "isfolder= \"true\" isloaded=\"true\" hpNodeType=\"folder\" ";
		String staticNoFolderAttributes = "isfolder= \"true\" isloaded=\"true\" hpNodeType=\"folder\" ";
		HspBaseMsgs hspmsgs = new HspBaseMsgs();

		if (startFolder == null) return folderXML.toString();

		// The folder is emitted when its access value is 1, 2 or 3, or when any helper check
		// passes. Otherwise the folder and its whole subtree are left out.
		int folderAccess = planningBean.getAccess(startFolder);
		if (folderAccess == HspConstants.ACCESS_READ
				|| folderAccess == HspConstants.ACCESS_WRITE
				|| folderAccess == HspConstants.ACCESS_READ_WRITE
				|| HspFormManagementHelper.startFolderHasFormAccess(startFolder, planningBean)
				|| HspFormManagementHelper.formsInFolderHaveAccess(startFolder, planningBean)
				|| HspFormManagementHelper.childFoldersHaveACL(startFolder, planningBean)) {

			folderXML.append("<folder id=\"");
			folderXML.append(new Integer(startFolder.getFormFolderId()).toString());
			folderXML.append("\" text=\"");
			folderXML.append(HspUtils.createXMLString(startFolder.getFormFolderName()));
			folderXML.append("\" ");
			folderXML.append(staticAttributes);
			folderXML.append(">");

			// Get any forms for this folder and load them
			folderXML.append(FormsForFolder(startFolder.getFormFolderId(), HspPlanning));

			if (startFolder.hasChildren()) {
				Vector children = startFolder.getChildren();
				if (children != null && children.size() > 0) {
					for (int childCounter=0; childCounter<children.size(); childCounter++) {
						HspFormFolder childFolder = (HspFormFolder) children.elementAt(childCounter);
						folderXML.append(RecurseFolders(childFolder, HspPlanning));
					}
				}
			}

			folderXML.append("</folder>");
		} else if (startFolder.getId() == 9) {
				folderXML.append("<folder id=\"");
				folderXML.append("-1");
				folderXML.append("\" text=\"");
				folderXML.append(HspUtils.createXMLString(hspmsgs.LABEL_NO_FOLDERS));
				folderXML.append("\" ");
				folderXML.append(staticAttributes);
				folderXML.append(">");
				folderXML.append("</folder>");
		}
		return folderXML.toString();
	}

	private String FormsForFolder(int folderId, HyperionPlanningBean HspPlanning) throws Exception {
		StringBuffer formsXML = new StringBuffer();

		String staticAttributes = "isfolder= \"false\" isloaded=\"true\" hpNodeType=\"form\" ";

		Vector forms = HspPlanning.getFormsForFolder(folderId, true, true);
		if (forms != null && forms.size() > 0) {
			// sort by name
			HspCSM.sortVector(forms, new HspObjectNameComparator());

			for (int formCounter=0; formCounter<forms.size(); formCounter++) {
				HspObject currentForm = (HspObject) forms.elementAt(formCounter);

				// Forms use the same folder element as folders and are told apart by
				// isfolder="false" and hpNodeType="form".
				formsXML.append("<folder id=\"");
				formsXML.append(new Integer(currentForm.getId()).toString());
				formsXML.append("\" text=\"");
				formsXML.append(HspUtils.createXMLString(currentForm.getName()));
				formsXML.append("\" ");
				formsXML.append("formType=\"");
				formsXML.append(getFormType(currentForm));
				formsXML.append("\" ");
				formsXML.append(staticAttributes);
				formsXML.append(">");

				formsXML.append("</folder>");
			}
		}
		return formsXML.toString();
	}

	/**
	 * This method tries to find out the type of a form passed in
	 */
	private int getFormType(HspObject form) {
		// 1 is used for a null form or a type-7 form without ad hoc. 2 is used for a type-7 form
		// that canUseAdHoc. 3 is used for every other object type. The HspForm cast happens only
		// for type 7.
		int formType = 1;
		if (form != null) {
			if (form.getObjectType() == HspConstants.gObjType_Form) {
				boolean isFormAdhocEnabled = ((HspForm) form).canUseAdHoc();
				if (isFormAdhocEnabled) {
					formType = 2;
				}
			} else {
				formType = 3;
			}
		}
		return formType;
	}


	private String newTreeDisplay(HspFormFolder startFolder, int level, String themeName, boolean showMouseOverEffects, HashMap dataCarrier) {
		StringBuffer sb = new StringBuffer();

		// The tab counter is kept in dataCarrier as a string so numbering continues across
		// recursive calls, and it must parse as an int. With no entry the counter starts at -1.
		Object obj = dataCarrier.get("tabIndex");

		int tabIndex = -1;

		if (obj != null) {
			tabIndex = Integer.parseInt(obj.toString());
		}

		if (startFolder != null) {
			if (startFolder.hasChildren()) {
				if (!evaluateACL) {
					// The ids "folder", "row", "f", "subelem" and "br" plus the folder id must
					// stay in step with the names passed to showBranch, swapFolder and openFolder
					// in this markup.
					sb.append("<div id=\"folder" + startFolder.getFormFolderId() + "\" class=\"trigger\">");
					sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
					if (showMouseOverEffects) {
						if (themeName.equals("tadpole_hc")) {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
						} else {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOut=\"this.className=''\">");
						}
					} else {
						sb.append("<tr id=row" + startFolder.getFormFolderId() + ">");
					}

					for (int l = 0; l < level; l++) {
						sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
					}

					// The expander link and the name span take two consecutive tab indexes.
					sb.append("<td class=\"expand\"><a title=\"" + planningBean.getHspMsgs().ALT_EXPAND + "\" tabindex=" + (tabIndex++)
						+ " onkeypress=\"handleEnteronImg(event," + startFolder.getFormFolderId() + ")\" "
						+ "  onClick=\"showBranch('br" + startFolder.getFormFolderId() + "');swapFolder('f" + startFolder.getFormFolderId()
						+ "')\" ><img alt=\"" + planningBean.getHspMsgs().ALT_EXPAND + "\" src=\"ui_themes/" + themeName + "/images_global/tree_expand.gif\" border=\"0\" id=\"f"
						+ startFolder.getFormFolderId() + "\"");
					sb.append(" ></a></td>");
					sb.append("<td class=\"docImg\"><img src=\"ui_themes/" + themeName + "/images_global/tree_doc.gif\"></td>");
					if (themeName.equals("tadpole_hc")) {
						sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId()
							+ " onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onfocus=\"this.className='highlight'\""
							+ " onkeypress=\"handleEnteronFolder(event," + startFolder.getFormFolderId() + ")\" onClick=\"openFolder(" + startFolder.getFormFolderId()
							+ ", 2)\"><span title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex=" + (tabIndex++) + ">"
							+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");

					} else {
						sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId()
							+ " onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"handleEnteronFolder(event," + startFolder.getFormFolderId()
							+ ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName())
							+ "\" tabindex=" + (tabIndex++) + ">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");

					}

					sb.append("</tr></table></div>");
					sb.append("\n");

					sb.append("<span class=\"branch\" id=\"br" + startFolder.getFormFolderId() + "\">");

					Vector children = startFolder.getChildren();
					// The counter is written back before recursing, so child folders continue
					// numbering after this folder's two entries.
					if(tabIndex != -1) {
						dataCarrier.put("tabIndex", tabIndex + "");
					}
					if (children != null && children.size() > 0) {
						for (int c = 0; c < children.size(); c++) {
							HspFormFolder child = (HspFormFolder) children.elementAt(c);
							if (child != null) {
								sb.append(newTreeDisplay(child, level + 1, themeName, showMouseOverEffects, dataCarrier));
							}
						}
					}

					sb.append("</span>");
				} else {
					// When the checks fail, the folder and all its children are omitted from the
					// markup.
					int folderAccess = planningBean.getAccess(startFolder);
					if (folderAccess == HspConstants.ACCESS_READ
							|| folderAccess == HspConstants.ACCESS_WRITE
							|| folderAccess == HspConstants.ACCESS_READ_WRITE
							|| HspFormManagementHelper.startFolderHasFormAccess(startFolder, planningBean)
							|| HspFormManagementHelper.formsInFolderHaveAccess(startFolder, planningBean)
							|| HspFormManagementHelper.childFoldersHaveACL(startFolder, planningBean)) {

						sb.append("<div id=\"folder" + startFolder.getFormFolderId() + "\" class=\"trigger\">");
						sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
						if (showMouseOverEffects) {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
						} else {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + ">");
						}


						for (int l = 0; l < level; l++) {
							sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
						}

						sb.append("<td class=\"expand\"><a title=\"" + planningBean.getHspMsgs().ALT_EXPAND + "\" tabindex=" + (tabIndex++)
							+ " onkeypress=\"handleEnteronImg(event," + startFolder.getFormFolderId() + ")\""
							+ " onClick=\"showBranch('br" + startFolder.getFormFolderId() + "');swapFolder('f" + startFolder.getFormFolderId() + "')\" "
							+ "><img src=\"ui_themes/" + themeName + "/images_global/tree_expand.gif\" border=\"0\" alt=\"" + planningBean.getHspMsgs().ALT_EXPAND
							+ "\" id=\"f" + startFolder.getFormFolderId() + "\"");
						sb.append(" ></a></td>");

						sb.append("<td class=\"docImg\"><img alt=\"\" src=\"ui_themes/" + themeName + "/images_global/tree_doc.gif\"></td>");
						if (themeName.equals("tadpole_hc")) {
							sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" "
								+ "onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onfocus=\"this.className='highlight'\" onkeypress=\"handleEnteronFolder(event,"
								+ startFolder.getFormFolderId() + ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\""
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex=" + (tabIndex++) + ">"
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
						} else {
							sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId()
								+ " onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"handleEnteronFolder(event,"
								+ startFolder.getFormFolderId() + ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\""
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex=" + (tabIndex++) + ">"
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
						}
						sb.append("</tr></table></div>");

						sb.append("\n");

						sb.append("<span class=\"branch\" id=\"br" + startFolder.getFormFolderId() + "\">");

						if(tabIndex != -1) {
							dataCarrier.put("tabIndex", tabIndex + "");
						}

						Vector children = startFolder.getChildren();
						if (children != null && children.size() > 0) {
							for (int c = 0; c < children.size(); c++) {
								HspFormFolder child = (HspFormFolder) children.elementAt(c);
								if (child != null) {
									sb.append(newTreeDisplay(child, level + 1, themeName, showMouseOverEffects, dataCarrier));
								}
							}
						}

						sb.append("</span>");
					}
				}
			} else {
				if (!evaluateACL) {
					sb.append("<div id=\"folder" + startFolder.getFormFolderId() + "\" class=\"trigger\">");
					sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
					if (showMouseOverEffects) {
						if (themeName.equals("tadpole_hc")) {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
						} else {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOut=\"this.className=''\">");
						}
					} else {
						sb.append("<tr id=row" + startFolder.getFormFolderId() + ">");
					}

					for (int l = 0; l < level; l++) {
						sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
					}

					// Childless folders get a spacer in the expander column so their icons line up
					// with folders that have an expander.
					sb.append("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/" + themeName + "/images_global/spacer.gif\" alt=\"\"></td>");
					sb.append("<td class=\"docImg\"><img alt=\"\" src=\"ui_themes/" + themeName + "/images_global/tree_folder_closed.gif\"></td>");
					if (themeName.equals("tadpole_hc")) {
						sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" "
							+ "onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onfocus=\"this.className='highlight'\" onkeypress=\"handleEnteronFolder(event,"
							+ startFolder.getFormFolderId() + ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\""
							+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex=" + (tabIndex++) + ">"
							+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
					} else {
						sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId()
							+ " onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"handleEnteronFolder(event," + startFolder.getFormFolderId()
							+ ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName())
							+ "\" tabindex=" + (tabIndex++) + ">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
					}

					sb.append("</tr></table></div>");
				} else {
					int folderAccess = planningBean.getAccess(startFolder);
					if (HspFormManagementHelper.startFolderHasFormAccess(startFolder, planningBean)
							|| HspFormManagementHelper.formsInFolderHaveAccess(startFolder, planningBean)
							|| folderAccess == HspConstants.ACCESS_READ
							|| folderAccess == HspConstants.ACCESS_WRITE
							|| folderAccess == HspConstants.ACCESS_READ_WRITE
							|| HspFormManagementHelper.childFoldersHaveACL(startFolder, planningBean)) {

						sb.append("<div id=\"folder" + startFolder.getFormFolderId() + "\" class=\"trigger\">");
						sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
						if (showMouseOverEffects) {
							if (themeName.equals("tadpole_hc")) {
								sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
							} else {
								sb.append("<tr id=row" + startFolder.getFormFolderId() + " onMouseOut=\"this.className=''\">");
							}
						} else {
							sb.append("<tr id=row" + startFolder.getFormFolderId() + ">");
						}

						for (int l = 0; l < level; l++) {
							sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
						}

						sb.append("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/" + themeName + "/images_global/spacer.gif\" alt=\"\"></td>");
						sb.append("<td class=\"docImg\"><img alt=\"\" src=\"ui_themes/" + themeName + "/images_global/tree_folder_closed.gif\"></td>");
						if (themeName.equals("tadpole_hc")) {
							sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId() + " onMouseOver=\"this.className='highlight'\" "
								+ "onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onfocus=\"this.className='highlight'\" onkeypress=\"handleEnteronFolder(event,"
								+ startFolder.getFormFolderId() + ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\"><span title=\""
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex=" + (tabIndex++) + ">"
								+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
						} else {
							sb.append("<td width=\"100%\" id=subelem" + startFolder.getFormFolderId()
								+ " onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"handleEnteronFolder(event," + startFolder.getFormFolderId()
								+ ")\" onClick=\"openFolder(" + startFolder.getFormFolderId() + ", 2)\" ><span title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName())
								+ "\" tabindex=" + (tabIndex++) + ">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");
						}
						sb.append("</tr></table></div>");
					}
				}
				if(tabIndex != -1) {
					dataCarrier.put("tabIndex", tabIndex + "");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Always a one-element Vector. The element is null when root is not in the tree.
	 */
	public Vector<HspFormFolder> getRootFolder() {
		Vector<HspFormFolder> folders = new Vector<HspFormFolder>();
		folders.add(getById(root));

		return folders;
	}
}
