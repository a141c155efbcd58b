/*
 * Renders a set of HspObjects as an indented, collapsible HTML table, plus script statements that
 * describe each node's children and open state. The constructor clones every input object into
 * nodeHash, keyed by id, and marks each one expanded. It falls back to the root as the selection
 * when the selected id is absent. parseTree and addTree then walk depth-first from the root,
 * building the display order and, for each row, a vector of image codes for the connector lines.
 * getValues flattens that order into arrays indexed by row, which displayTree, getTreeChildren and
 * getFlatList all read.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class creates collapsible trees of HspObjects as HTML, together with the script data for expanding and collapsing them. The selected row
 * uses the CSS class "highlight".
 * 
 */
public class HspObjectFolderSet {

	// input
	protected String queryString, targetURL, parameterName;

	// ids of the selected and the root object
	protected int selected, root;

	// arrays that can be tracked by HspObject id
	protected Vector prefixes;

	/**
	 * Indexed by display row, parallel to objectId, actionHREF and prefixes, in the depth-first
	 * order built by addTree.
	 */
	protected String[] displayName;

	protected String[] actionHREF;

	protected int[] objectId;

	/**
	 * Length of the longest prefix vector; displayTree uses it to give every row the same total
	 * column count.
	 */
	protected int maxPrefixes = 0;

	/**
	 * Per row, the ids of all the object's children, or null when it has none; this includes
	 * children that are not in nodeHash.
	 */
	protected int[][] childrenIDs;

	// hashtables that take HspObject ids as keys
	protected Hashtable expanded;

	/**
	 * Maps each id to the clone made in parseTree, not to the caller's object.
	 */
	protected Hashtable nodeHash;

	protected HspImages HspImgs;

	public HspObjectFolderSet(Vector folders, String inputQueryString, String inputTargetURL, String inputParameterName, int inputSelected, int inputRoot,
			HspImages HspImgs) {

		selected = inputSelected;
		root = inputRoot;
		queryString = inputQueryString;
		targetURL = inputTargetURL;
		parameterName = inputParameterName;
		this.HspImgs = HspImgs;

		// Order matters: getValues sizes its arrays from the row list that parseTree returns.
		Vector sortedTree = parseTree(folders);
		getValues(sortedTree);
	}

	private Vector parseTree(Vector originalTree) {

		boolean foundSelected = false;

		nodeHash = new Hashtable();
		expanded = new Hashtable();
		if (originalTree != null) {

			for (int i = 0; i < originalTree.size(); i++) {
				HspObject node = (HspObject) ((HspObject) originalTree.elementAt(i)).cloneForUpdate();
				if (node != null) {
					if (node.getId() == selected) {
						foundSelected = true;
					}
					nodeHash.put(new Integer(node.getId()), node);
					// Every input node starts expanded, so isVisible can unbox the entry for any
					// ancestor found in nodeHash without a null check.
					expanded.put(new Integer(node.getId()), Boolean.TRUE);
				}
			}
		}

		if (!foundSelected) {
			selected = root;
		}

		Vector parsedTree = new Vector();
		prefixes = new Vector();

		// If the root id is not among the folders, addTree gets null and the tree has no rows.
		addTree((HspObject) nodeHash.get(new Integer(root)), parsedTree, new Vector());
		return parsedTree;
	}

	private void addTree(HspObject startingPoint, Vector parsedTree, Vector prefix) {

		if ((startingPoint != null) && (nodeHash.containsKey(new Integer(startingPoint.getId())))) {

			parsedTree.addElement(startingPoint);

			Vector thisPrefix = null;
			if (prefix != null) {
				// Copied so that changes for this row do not alter the vector shared by the
				// parent's other children.
				thisPrefix = (Vector) prefix.clone();
			} else {
				thisPrefix = new Vector();
			}
			// The element before last is the parent's connector (1 or 2). It becomes a vertical
			// line (3) if the parent has later siblings, or blank (0) if the parent was last. For
			// example, a grandchild of a non-last child receives [1,1] and stores [3,1] plus its
			// own code.
			if (thisPrefix.size() > 1) {
				Integer piece = (Integer) thisPrefix.elementAt(thisPrefix.size() - 2);
				if (piece.intValue() == 1) {
					thisPrefix.setElementAt(new Integer(3), thisPrefix.size() - 2);
				} else if (piece.intValue() == 2) {
					thisPrefix.setElementAt(new Integer(0), thisPrefix.size() - 2);
				}
			}

			Vector children = startingPoint.getChildren();
			// is a leaf node or has children.
			if ((children == null) || (children.size() <= 0)) {
				// Codes: 4 is a leaf; 5 and 6 are the expanded and collapsed toggles, which
				// displayTree makes clickable.
				thisPrefix.addElement(new Integer(4));
			} else {
				if ((Boolean) expanded.get(new Integer(startingPoint.getId()))) {
					thisPrefix.addElement(new Integer(5));
				} else {
					thisPrefix.addElement(new Integer(6));
				}
			}

			prefixes.addElement(thisPrefix);
			if (thisPrefix.size() > maxPrefixes) {
				maxPrefixes = thisPrefix.size();
			}

			if ((children != null) && (children.size() > 0)) {
				Vector childPrefix = (Vector) thisPrefix.clone();
				// Replaces this row's toggle or leaf code with 1, the connector for a child that
				// has later siblings.
				childPrefix.setSize(childPrefix.size() - 1);
				childPrefix.addElement(new Integer(1));
				// adds all children except the last
				for (int c = 0; c < (children.size() - 1); c++) {
					HspObject child = (HspObject) children.elementAt(c);
					if (child != null) {
						// Children are looked up in nodeHash, so only objects from the input list
						// are drawn, and their clones are used.
						child = (HspObject) nodeHash.get(new Integer(child.getId()));
						if (child != null) {
							addTree(child, parsedTree, childPrefix);
						}
					}
				}
				childPrefix.setSize(childPrefix.size() - 1);
				// adds the last child
				childPrefix.addElement(new Integer(2));
				HspObject child = (HspObject) children.elementAt(children.size() - 1);
				if (child != null) {
					child = (HspObject) nodeHash.get(new Integer(child.getId()));
					if (child != null) {
						addTree(child, parsedTree, childPrefix);
					}
				}
			}
		}
	}

	private void getValues(Vector sortedTree) {
		objectId = new int[sortedTree.size()];
		displayName = new String[sortedTree.size()];
		actionHREF = new String[sortedTree.size()];
		childrenIDs = new int[sortedTree.size()][];

		HspObject obj;
		Vector children;
		for (int n = 0; n < sortedTree.size(); n++) {
			obj = (HspObject) sortedTree.elementAt(n);
			children = obj.getChildren();
			if (obj != null) {
				displayName[n] = HspUtils.createHTMLFormValueString(obj.getName());
				objectId[n] = obj.getId();
				// The link is the target URL plus the query string with parameterName set to this
				// object's id.
				actionHREF[n] = targetURL + HspCSM.substituteParameter(queryString, parameterName, Integer.toString(objectId[n]));
			
				if (children != null && children.size() > 0) {
					childrenIDs[n] = new int[children.size()];
					for (int c = 0; c < children.size(); c++) {
						HspObject child = (HspObject) children.elementAt(c);
						if (child != null) {
							childrenIDs[n][c] = child.getId();
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a String containing a table of tree elements.
	 * 
	 */
	public String displayTree() {

		StringBuffer showMe = new StringBuffer();
		showMe.append("<span class=\"tree\"><table  summary=\"\" border=0 cellpadding=0 cellspacing=0>");

		boolean isExpanded = false;
		for (int row = 0; row < objectId.length; row++) {
			showMe.append("<tr id=\"r");
			showMe.append(objectId[row]);
			showMe.append("\"");
			// Rows under a collapsed ancestor are emitted hidden, so the client script can show
			// them without a reload.
			if (!isVisible(objectId[row])) {
				showMe.append(" style=\"display:none\"");
			}
			showMe.append(">");

			for (int prefix = 0; prefix < ((Vector) prefixes.elementAt(row)).size(); prefix++) {
				showMe.append("<td nowrap");
				int prefixCode = ((Integer) ((Vector) prefixes.elementAt(row)).elementAt(prefix)).intValue();
				if ((prefixCode == 5) || (prefixCode == 6)) {
					showMe.append(" onClick=\"Drill(");
					showMe.append(objectId[row]);
					showMe.append(")\"");
				}
				showMe.append("><IMG SRC=\"");
				showMe.append(getTreeImage(prefixCode));
				showMe.append("\" alt=\"\" BORDER=0");
				if ((prefixCode == 5) || (prefixCode == 6)) {
					// The image name "d" plus the id, and the Drill call with the same id, tie the
					// toggle to this row for client-side scripts.
					showMe.append(" NAME=\"d");
					showMe.append(objectId[row]);
					showMe.append("\""); // name attribute
					if (prefixCode == 5) {
						isExpanded = true;
					}
				}
				showMe.append("></td>");
			}

			// The selected row gets the highlight class and an opened-folder image with no link;
			// other rows link to their actionHREF.
			if (objectId[row] == selected) {
				showMe.append("<td class=\"highlight\" nowrap");
			} else {
				showMe.append("<td nowrap");
			}
			if (((Vector) prefixes.elementAt(row)).size() < maxPrefixes) {
				showMe.append(" colspan=");
				// Pads short rows so that each row spans maxPrefixes+1 columns. For example, with
				// maxPrefixes 3 and a prefix of size 2, colspan is 2, giving 2+2=4 columns.
				showMe.append(maxPrefixes - ((Vector) prefixes.elementAt(row)).size() + 1);
			}

			showMe.append(" valign=bottom>");
			if (objectId[row] == selected) {
				showMe.append("<IMG SRC=\"");
				showMe.append(getTreeImage(7));
				showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
				showMe.append(displayName[row]);
			} else {
				showMe.append("<a href=\"");
				showMe.append(actionHREF[row]);
				showMe.append("\">");
				showMe.append("<IMG SRC=\"");
				showMe.append(getTreeImage(8));
				showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
				showMe.append(displayName[row]);
				showMe.append("</a>");
			}

			showMe.append("</td></tr>");
		}
		showMe.append("<tr>");
		// The closing row has maxPrefixes+1 spacer cells, one for each column the other rows span.
		for (int i = 0; i <= maxPrefixes; i++) {
			showMe.append("<td nowrap><img src=\"" + HspImgs.IMG_SPACER + "\" border=0 alt=\"\"></td>");
		}
		showMe.append("</tr></table></span>");

		return showMe.toString();
	}

	/**
	 * returns the script for initializing a tree
	 * assumes that array opened and treeChildren are already declared
	 * @return the script statements
	 */
	public String getTreeChildren() {
		StringBuffer showMe = new StringBuffer();
		
		for (int i =0; i < childrenIDs.length; i++) {
			showMe.append("treeChildren[");
			showMe.append(objectId[i]);
			showMe.append("] = ");
			// Leaves become null in the script, and nodes with children become arrays of child ids
			// in child order.
			if (childrenIDs[i] != null) {
				showMe.append("new Array();");
				for (int child = 0; child < childrenIDs[i].length; child++) {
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
		for (int i = 0; i < objectId.length; i++) {
			showMe.append("opened[");
			showMe.append(objectId[i]);
			showMe.append("] = ");
			// Appends true or false from isExpanded, so every row's id gets an entry in opened.
			showMe.append(isExpanded(objectId[i]));
			showMe.append("; ");
		}
		return showMe.toString();
	}

	public boolean isExpanded(int objId) {

		Boolean expand = (Boolean) expanded.get(new Integer(objId));
		// Ids that were never stored count as collapsed.
		if (expand == null) {
			return false;
		} else {
			return expand.booleanValue();
		}
	}

	public void setExpanded(int objId, boolean setTo) {
		expanded.remove(new Integer(objId));
		expanded.put(new Integer(objId), new Boolean(setTo));
	}

	public boolean isVisible(int objId) {
		HspObject obj = null;
		obj = (HspObject) nodeHash.get(new Integer(objId));
		if (obj == null) {
			return false;
		} else {
			// Walks up through parents that are in nodeHash. The row is hidden as soon as one
			// ancestor is collapsed, and shown on reaching the root or a parent outside the set.
			while (obj != null) {
				obj = (HspObject) nodeHash.get(new Integer(obj.getParentId()));
				if (obj != null) {
					if (!((Boolean) expanded.get(new Integer(obj.getId()))).booleanValue()) {
						return false;
					} else if (obj.getId() == root) {
						return true;
					}
				}
			}
			return true;
		}
	}

	public HspObject getById(int ID) {
		return (HspObject) nodeHash.get(new Integer(ID));
	}

	public boolean hasChildren(int selectedFolderId) {
		HspObject folder = getById(selectedFolderId);
		if (folder != null) {
			// Delegates to HspObject.hasChildren on the clone, which tests for loaded children,
			// not the database flag.
			return folder.hasChildren();
		} else {
			return false;
		}
	}

	private String getTreeImage(int imageIndex) {

		switch (imageIndex) {
		case 0:
			return HspImgs.IMG_TREE_BLANK;
		case 1:
			return HspImgs.IMG_TREE_NODE;
		case 2:
			return HspImgs.IMG_TREE_LAST_NODE;
		case 3:
			return HspImgs.IMG_TREE_VERT_LINE;
		case 4:
			return HspImgs.IMG_TREE_LEAF_NODE;
		case 5:
			return HspImgs.IMG_MINUS;
		case 6:
			return HspImgs.IMG_PLUS;
		case 7:
			return HspImgs.IMG_OPENED_FOLDER;
		case 8:
			return HspImgs.IMG_CLOSED_FOLDER;
		default:
			// Codes outside 0 to 8 give an empty image source.
			return "";
		}
	}

	/**
	 * returns a vector containing all ids in this folder tree starting with the current folder
	 */
	public Vector getFlatList(int startFolder, boolean wrapAround) {
		Vector folderList = new Vector();
		int start = -1;
		for (int f = 0; f < objectId.length; f++) {
			if (objectId[f] == startFolder) {
				start = f;
				break;
			}
		}
		// An unknown startFolder yields an empty vector. Otherwise ids follow display order from
		// that row, and wrapAround appends the rows before it; for example, rows [10,20,30,40]
		// starting at 30 give [30,40,10,20].
		if (start != -1) {
			for (int f = start; f < objectId.length; f++) {
				folderList.addElement(new Integer(objectId[f]));
			}
			if (wrapAround) {
				for (int f = 0; f < start; f++) {
					folderList.addElement(new Integer(objectId[f]));
				}
			}
		}
		return folderList;
	}
}
