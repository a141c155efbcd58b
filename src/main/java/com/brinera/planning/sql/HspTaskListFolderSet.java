/*
 * Builds a task list folder tree from a vector of folder objects and renders it in several forms:
 * an HTML table tree with connector images, JavaScript assignments for children, parents and open
 * state, a nested div/span tree with tab indexes, indented OPTION lists and nested folder XML. The
 * constructor clones the input into nodeHash, keyed by id. It then walks the tree in pre-order
 * from the root to build one prefix-code vector per row, and flattens each row into parallel
 * arrays that the HTML renderers index by row. The root id, the selected id and the expanded map
 * are shared state read by the renderers, and the selection falls back to the root when the
 * requested id is absent. The task list XML methods instead read task lists and tasks from the
 * HyperionPlanningBean and walk each list with an HspTaskListTree traverser.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspTaskListTree;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class which simplifies working with Taskflows.
 *
 * HspTaskListFolderSet renders a set of task list folders as an HTML tree, as drop-down options and as XML.
 * It combines specific constructor parameters along with data from the folder objects to produce HTML which
 * conveys and interprets actions on the tree folders on the client side.
 */
public class HspTaskListFolderSet<T extends HspObject> {
	
	
	 /**
	  * Logger for the database component; only the tab-index trace in the leaf branch of
	  * newTreeDisplay writes to it.
	  */
	 private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
	
	
    // variables which come from the constructor
    protected String queryString;
    /**
     * Base URL for each folder link; actionHREF is this followed by queryString with parameterName
     * set to the folder id.
     */
    protected String targetURL;
    protected String parameterName;

    /**
     * Id of the highlighted folder; parseTree resets it to root when no input folder has this id,
     * and setSelected can change it later.
     */
    protected int selected;
    /**
     * Id of the folder every pre-order walk starts from: addTree, the dropdown, the nested HTML
     * tree and the folder XML all begin at nodeHash's entry for this id.
     */
    protected int root;

    /**
     * One Vector of Integer prefix codes per row, in the same pre-order as objectId; each code
     * becomes one table cell, mapped to an image by getTreeImage.
     */
    protected Vector prefixes;
    /**
     * These arrays are parallel and indexed by row in pre-order; getValues fills them, with names
     * already HTML-escaped.
     */
    protected String[] displayName;
    protected String[] actionHREF;
    protected int[] objectId;
    /**
     * Length of the longest prefix vector, used to give every row of displayTree the same total
     * column count.
     */
    protected int maxPrefixes = 0;
    /**
     * Child ids per row as returned by getChildren, or null for a row whose object has no
     * children; these ids are not checked against nodeHash.
     */
    protected int[][] childrenIDs;
    /**
     * Maps Integer id to a Boolean open state; parseTree sets every input folder to TRUE.
     */
    protected Hashtable expanded;
    /**
     * Maps Integer id to the cloned folder object; lookups by id go through this table, so
     * children missing from it are skipped by addTree.
     */
    protected Hashtable nodeHash;

    /**
     * Creates an instance with no parsed tree; every field stays at its default until assigned.
     */
    public HspTaskListFolderSet () {
    }

    /**
     * Constructor parses and renders an input Vector of objects, associates actions with folders and control actions
     * for the tree, determines which folder is currently selected, etc.
     */
    public HspTaskListFolderSet (Vector folders, String inputQueryString, String inputTargetURL, String inputParameterName, int inputSelected, int inputRoot) {

        // The fields must be set before parsing, because parseTree reads selected and root and
        // getValues builds links from targetURL, queryString and parameterName.
        selected = inputSelected;
        root = inputRoot;

        queryString = inputQueryString;
        targetURL = inputTargetURL;
        parameterName = inputParameterName;

        // parseTree must run before getValues: it produces the pre-order vector and the prefixes
        // that getValues's arrays must line up with row by row.
        Vector sortedTree = parseTree(folders);
        getValues(sortedTree);

    }

    /**
     * Helper method which takes an input vector of ordered objects and reorders them as a tree.
     */
    private Vector parseTree(Vector originalTree) {

        boolean foundSelected = false;

        // Both tables are rebuilt on each parse; entries are made only for non-null clones, and a
        // null input vector leaves them empty.
        nodeHash = new Hashtable();
        expanded = new Hashtable();
        if (originalTree != null) {

            for (int i = 0; i < originalTree.size(); i++) {
                // nodeHash stores the result of cloneForUpdate, not the caller's objects, so every
                // lookup below works on these copies.
                HspObject node = (HspObject) ((HspObject) originalTree.elementAt(i)).cloneForUpdate();

                if (node != null) {
                    if (node.getId() == selected)
                            foundSelected = true;

                    // A later element with the same id replaces an earlier one in both tables.
                    nodeHash.put(new Integer(node.getId()), node);
                    expanded.put(new Integer(node.getId()), Boolean.TRUE);
                }
            }

        }

        // fall back to a default selection if the selected object isn't in the set
        if (!foundSelected) selected = root;

        // recurse thru the tree and build a vector of children and prefixes
        Vector parsedTree = new Vector();
        prefixes = new Vector();
        // Only folders reachable from the root through children present in nodeHash end up in
        // parsedTree; if the root id itself is absent, addTree receives null and the tree has no
        // rows.
        addTree((HspObject) nodeHash.get(new Integer(root)), parsedTree, new Vector());

        return parsedTree;

    }

    /* prefix values and the tree images they map to
          0 = blank
          1 = node
          2 = last node
          3 = vertical line
          4 = leaf node
          5 = minus (expanded)
          6 = plus (collapsed)
          7 = opened folder
          8 = closed folder
      */

    /**
     * Recursive method which appends object and prefix information for an input object including its children.
     */
    private void addTree(HspObject startingPoint, Vector parsedTree, Vector prefix) {
        // The containsKey test rejects an object whose id was not in the input set; each accepted
        // node is added before its children, which gives pre-order.
        if (startingPoint != null && nodeHash.containsKey(new Integer(startingPoint.getId()))) {
            parsedTree.addElement(startingPoint);

            // add a prefix to the set of prefixes
            Vector thisPrefix = null;
            // The incoming prefix is the parent's child-level vector and is reused for the
            // remaining siblings, so it is cloned rather than changed here.
            if (prefix != null)
                thisPrefix = (Vector) prefix.clone();
            else
                thisPrefix = new Vector();

            // The element before last is the parent's own connector; on this row it becomes a
            // vertical line (3) if the parent has later siblings (1), or blank (0) if the parent
            // was last (2). Example: a grandchild under a non-last child of the root receives
            // [1,1], which becomes [3,1] and then [3,1,4] as a leaf.
            if (thisPrefix.size() > 1) {
                Integer piece = (Integer) thisPrefix.elementAt(thisPrefix.size() - 2);
                if (piece.intValue() == 1)
                        thisPrefix.setElementAt(new Integer(3), thisPrefix.size() - 2);
                else if (piece.intValue() == 2)
                        thisPrefix.setElementAt(new Integer(0), thisPrefix.size() - 2);
            }

            Vector children = startingPoint.getChildren();

            // see if you need a open/closed node or a leaf node
            if (children != null && children.size() > 0) {
                // Every node reaching here has an expanded entry because parseTree filled both
                // tables together, and since all entries start TRUE, each parent gets code 5 at
                // construction.
                if (((Boolean) expanded.get(new Integer(startingPoint.getId()))).booleanValue())
                        thisPrefix.addElement(new Integer(5));
                else
                    thisPrefix.addElement(new Integer(6));
            }
            else
                thisPrefix.addElement(new Integer(4));

            prefixes.addElement(thisPrefix);
            // Example: a root with children gives [5], its children [1,4] or [2,5], and a
            // grandchild [3,1,4], so maxPrefixes ends as 3.
            if (thisPrefix.size() > maxPrefixes) maxPrefixes = thisPrefix.size();

            if (children != null && children.size() > 0) {
                // The child prefix replaces this row's expand or leaf code with the connector for
                // the child's own column: code 1 (node) for every child but the last.
                Vector childPrefix = (Vector) thisPrefix.clone();
                childPrefix.setSize(childPrefix.size() - 1);
                childPrefix.addElement(new Integer(1));

                // Each child resolves through nodeHash, so a child outside the set is skipped and
                // the stored clone is what gets recursed into.
                for (int c = 0; c < children.size() - 1; c++) {
                    HspObject child = (HspObject) children.elementAt(c);

                    if (child != null) {
                        child = (HspObject) nodeHash.get(new Integer(child.getId()));
                        if (child != null) {
                            addTree(child, parsedTree, childPrefix);
                        }
                    }
                }
                // The last child uses code 2 (last node) so that its own descendants get a blank
                // instead of a vertical line in this column.
                childPrefix.setSize(childPrefix.size() - 1);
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

    /**
     * Helper method which loads information about tree objects into instance variables for batch rendering.
     */
    private void getValues(Vector sortedTree) {

        // Arrays are sized to the number of pre-order rows, so element n of each array matches
        // element n of prefixes.
        objectId = new int[sortedTree.size()];
        displayName = new String[sortedTree.size()];
        actionHREF = new String[sortedTree.size()];
        childrenIDs = new int[sortedTree.size()][];

        for (int n = 0; n < sortedTree.size(); n++) {
            HspObject obj = (HspObject) sortedTree.elementAt(n);
            Vector children = obj.getChildren();

            if (obj != null) {
                // Names are HTML-escaped once here so every renderer can append them directly.
                displayName[n] = HspUtils.createHTMLFormValueString(obj.getName());
                objectId[n] = obj.getId();
                // Each row links to targetURL plus the query string with parameterName set to this
                // row's id.
                actionHREF[n] = targetURL + HspCSM.substituteParameter(queryString, parameterName, Integer.toString(objectId[n]));

                // Rows without children keep a null entry, which getTreeChildren writes out as
                // null.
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
     * Method which processes data within the object to generate HTML for the folder tree.
     */
    public String displayTree(HspImages HspImgs) {
        // initialize
        int prefixCode;
        StringBuffer showMe = new StringBuffer();
        boolean isExpanded = false;

        // build the tree
        showMe.append("<span class=\"tree\"><table  summary=\"\" border=0 cellpadding=0 cellspacing=0>");
        // One table row per pre-order entry; the row's id attribute is r followed by the object
        // id, and rows under a collapsed ancestor start with display:none.
        for (int row = 0; row < objectId.length; row++) {
            // start the row
            showMe.append("<tr id=\"r");
            showMe.append(objectId[row]);
            showMe.append("\"");
            if (!isVisible(objectId[row])) showMe.append(" style=\"display:none\"");
            showMe.append(">");

            // print prefix
            for (int prefix = 0; prefix < ((Vector) prefixes.elementAt(row)).size(); prefix++) {
                showMe.append("<td nowrap");

                // add links if it is open / closed
                prefixCode = ((Integer) ((Vector) prefixes.elementAt(row)).elementAt(prefix)).intValue();

                // Only expand (5) and collapse (6) cells are clickable; they call Drill with the
                // row's object id, and the image inside is named d followed by that id.
                if (prefixCode == 5 || prefixCode == 6) {
                    showMe.append(" onClick=\"Drill(");
                    showMe.append(objectId[row]);
                    showMe.append(")\"");
                }
                showMe.append("><IMG SRC=\"");
                showMe.append(getTreeImage(prefixCode, HspImgs));
                showMe.append("\" alt=\"\" BORDER=0");

                // add link if it is open/close
                if (prefixCode == 5 || prefixCode == 6) {
                    showMe.append(" NAME=\"d");
                    showMe.append(objectId[row]);
                    showMe.append("\"");
                    if (prefixCode == 5) {
                        isExpanded = true;
                    }
                }
                showMe.append("></td>");
            }

            // if this object is selected, highlight it
            if (objectId[row] == selected)
                showMe.append("<td class=\"highlight\" nowrap");
            else
                showMe.append("<td nowrap");

            // add 1 + maximum prefixes - current prefixes for all folder
            if (((Vector) prefixes.elementAt(row)).size() < maxPrefixes)
                showMe.append(" colspan=" + (maxPrefixes - ((Vector) prefixes.elementAt(row)).size() + 1));

            showMe.append(" valign=bottom>");

            // show this folder (selected or as a link)
            if (objectId[row] == selected) {
                // The selected row shows the opened-folder image and a plain name; every other row
                // shows the closed-folder image inside a link to its actionHREF.
                showMe.append("<IMG SRC=\"");
                showMe.append(getTreeImage(7, HspImgs));
                showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
                showMe.append(displayName[row]);
            }
            else {
                showMe.append("<a href=\"" + actionHREF[row] + "\">");
                showMe.append("<IMG SRC=\"");
                showMe.append(getTreeImage(8, HspImgs));
                showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
                showMe.append(displayName[row]);
                showMe.append("</a>");
            }

            // end this row of the tree
            showMe.append("</td></tr>");
        }

        // create a final row of blanks to stretch out the tree
        showMe.append("<tr>");
        // The spacer row has maxPrefixes + 1 cells, matching each row's prefix cells plus its
        // spanning name cell; with maxPrefixes 3 that is four cells, and a row with one prefix
        // code gets colspan 3.
        for (int i = 0; i <= maxPrefixes; i++) {
            showMe.append("<td nowrap>" + "<img src=\"" + HspImgs.IMG_SPACER + "\" border=0 alt=\"\">" + "</td>");
        }

        showMe.append("</tr></table></span>");

        return showMe.toString();
    }

    /**
     * Emits JavaScript assignments rather than HTML: for each row, treeChildren[id] becomes an
     * array of child ids or null, and afterwards opened[id] is set from the expanded map. Example:
     * folder 7 with children 8 and 9 yields treeChildren[7] = new Array();treeChildren[7][0] = 8;
     * treeChildren[7][1] = 9; and later opened[7] = true;.
     */
    public String getTreeChildren() {
        // set up the children array
        StringBuffer showMe = new StringBuffer();

        for (int i = 0; i < childrenIDs.length; i++) {
            showMe.append("treeChildren[");
            showMe.append(objectId[i]);
            showMe.append("] = ");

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
            }
            else {
                showMe.append("null; ");
            }
        }

        // set up which folders are open or closed
        for (int i = 0; i < objectId.length; i++) {
            // isExpanded gives false for an id missing from the map; the boolean prints as a
            // JavaScript literal true or false.
            showMe.append("opened[");
            showMe.append(objectId[i]);
            showMe.append("] = ");
            showMe.append(isExpanded(objectId[i]));
            showMe.append("; ");
        }

        return showMe.toString();
    }

    /**
     * Emits treeParents[id] = parentId; for each row, read from the nodeHash clone; getById casts
     * to HspTaskListFolder, so the set must hold task list folders here.
     */
    public String getTreeParents() {
        // set up the parents array
        StringBuffer showMe = new StringBuffer();

        for (int i = 0; i < objectId.length; i++) {
            showMe.append("treeParents[");
            showMe.append(objectId[i]);
            showMe.append("] = ");

            HspTaskListFolder folder = getById(objectId[i]);
            if (folder != null) {
                showMe.append(folder.getParentId());
                showMe.append(";");
            }
        }

        return showMe.toString();
    }

    /**
     * Ids outside the set read as closed.
     */
    public boolean isExpanded(int objId) {
        Boolean expand = (Boolean) expanded.get(new Integer(objId));

        if (expand == null) {
            return false;
        }

        return expand.booleanValue();
    }

    /**
     * Prefix codes were computed in the constructor, so a change here affects isVisible,
     * isExpanded and the opened[] output, but not the plus or minus images displayTree draws from
     * prefixes.
     */
    public void setExpanded(int objId, boolean setTo) {
        expanded.remove(new Integer(objId));
        expanded.put(new Integer(objId), new Boolean(setTo));
    }

    /**
     * Walks up through parent ids in nodeHash: a collapsed ancestor hides the folder, an expanded
     * root shows it, and running out of ancestors in the set also counts as visible, while an id
     * outside the set is never visible. Example: C under B under root A is visible only if B and A
     * are both expanded; the root itself, with no parent in the set, is visible.
     */
    public boolean isVisible(int objId) {
        HspObject obj = null;
        obj = (HspObject) nodeHash.get(new Integer(objId));

        if (obj == null) {
            return false;
        }

        while (obj != null) {
            obj = (HspObject) nodeHash.get(new Integer(obj.getParentId()));
            if (obj != null) {
                if (((Boolean) expanded.get(new Integer(obj.getId()))).booleanValue()) {
                    if (obj.getId() == root)
                            return true;
                }
                else
                    return false;
            }
        }

        return true;
    }

    /**
     * Returns the stored clone cast to HspTaskListFolder, or null when the id is not in the set.
     */
    public HspTaskListFolder getById(int ID) {
        return (HspTaskListFolder) nodeHash.get(new Integer(ID));
    }

    /**
     * Helper method which returns true if the folder has children.
     */
    public boolean hasChildren(int selectedFolderId) {

        HspTaskListFolder folder = getById(selectedFolderId);
        if (folder != null) {
            Vector children = folder.getChildren();

            // Children are counted as getChildren returns them, whether or not they are in the
            // set; an unknown id gives false.
            if (children != null && children.size() > 0) {
                return true;
            }
        }

        return false;
    }


    
    /**
     * Maps a prefix code, or a folder code (7 opened, 8 closed), to the matching image path on the
     * given HspImages; any other code gives an empty string.
     */
    private String getTreeImage(int imageIndex, HspImages HspImgs) {
    	
        switch (imageIndex) {
            case 0 :
                return HspImgs.IMG_TREE_BLANK;
            case 1 :
                return HspImgs.IMG_TREE_NODE;
            case 2 :
                return HspImgs.IMG_TREE_LAST_NODE;
            case 3 :
                return HspImgs.IMG_TREE_VERT_LINE;
            case 4 :
                return HspImgs.IMG_TREE_LEAF_NODE;
            case 5 :
                return HspImgs.IMG_MINUS;
            case 6 :
                return HspImgs.IMG_PLUS;
            case 7 :
                return HspImgs.IMG_OPENED_FOLDER;
            case 8 :
                return HspImgs.IMG_CLOSED_FOLDER;
            default :
                return "";
        }
    }

    /**
     * Returns ids in pre-order starting at startFolder, and with wrapAround the earlier rows
     * follow. Example: rows [10,11,12,13] and start 12 give [12,13,10,11], or [12,13] without
     * wrap; an unknown start gives an empty vector.
     */
    public Vector getFlatList(int startFolder, boolean wrapAround) {

        Vector folderList = new Vector();

        int start = -1;

        // find the index corresponding to the starting folder
        for (int f = 0; f < objectId.length; f++) {
            if (objectId[f] == startFolder) {
                start = f;
                break;
            }
        }

        // add folders to the list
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

    /**
     * Method which prepares the object for rendering by the ad-hoc tree pane
     */
    public String newTreeDisplay(String themeName) {

        StringBuffer sb = new StringBuffer();
        HspTaskListFolder rootFolder = getById(root);

        int level = 0;
        // Goes through the helper that supplies a new, empty map, so tab numbering starts at -1.
        sb.append(newTreeDisplay(rootFolder, level, themeName));

        return sb.toString();
    }
    
    /**
     * Method which prepares the object for rendering by the ad-hoc tree pane
     */
    public String newTreeDisplay(String themeName, HashMap dataCarrier) {
        // The caller's map carries the tabIndex counter in and out and is updated with the
        // advanced value as folders render, so several trees on one page can continue a single
        // numbering.
        StringBuffer sb = new StringBuffer();
        HspTaskListFolder rootFolder = getById(root);
        int level = 0;
        sb.append(newTreeDisplay(rootFolder, level, themeName, dataCarrier));

        return sb.toString();
    }

    /**
     * Helper method which returns fully rendered HTML for tree contents at the requested level of the tree.
     */
    private String newTreeDisplay(HspTaskListFolder startFolder, int level, String themeName) {
    	return newTreeDisplay(startFolder, level, themeName, new HashMap());
    }
    
    /**
     * Helper method which returns fully rendered HTML for tree contents at the requested level of the tree.
     */
    private String newTreeDisplay(HspTaskListFolder startFolder, int level, String themeName, HashMap dataCarrier) {

    	HspBaseMsgs hspMsgs = new HspBaseMsgs();
        StringBuffer sb = new StringBuffer();
        int tabIndex = -1;
        
        // The counter travels in dataCarrier as a string because each recursive call has only a
        // local copy; each folder reads it on entry and writes back the advanced value. Example:
        // with no entry, a folder with children uses tabindex -1 for its expand link and 0 for its
        // name, and stores 1 before its children render.
        Object obj = dataCarrier.get("tabIndex");
        if( obj != null ){
        	tabIndex = Integer.parseInt(obj.toString());
        }

        if (startFolder != null) {

            Vector children = null;
            // System folders are removed before the children test, so a folder whose only children
            // are those folders renders as a leaf.
            if (startFolder.hasChildren())
                children = removeSystemFolders(startFolder.getChildren());

            if (children != null && !children.isEmpty()) {

                // The trigger div holds the expand link, an icon and the clickable name; the
                // children go in the following span, whose id (br plus the folder id) is what
                // showBranch receives, while the expand image's id (f plus the folder id) is what
                // swapFolder receives.
                sb.append("<div id=\"folder" + startFolder.getId() + "\" class=\"trigger\">");

                sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
                sb.append("<tr>");
                // One spacer cell per level gives the indentation.
                for (int l = 0; l < level; l++) {
                    sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
                }

                sb.append("<td class=\"expand\"><a title=\"");
                sb.append("expand");
                sb.append("\" tabindex="+(tabIndex ++)+" ");
                sb.append(" onkeypress=\"handleEnteronImg(event," + startFolder.getId() + ")\" ");
                sb.append(" onClick=\"showBranch('br" + startFolder.getId() + "');swapFolder('f" + startFolder.getId() + "')\" >" ); 
                sb.append("<img alt=\"");
                sb.append(hspMsgs.ALT_EXPAND);
                sb.append("\" src=\"ui_themes/" + themeName + "/images_global/tree_expand.gif" + "\" border=\"0\" " + "id=\"f" + startFolder.getId() + "\"");
                sb.append(" >" );
                sb.append("</a></td>");
                sb.append("<td class=\"docImg\"><img alt=\"\" src=\"ui_themes/" + themeName + "/images_global/tree_doc.gif" + "\"></td>");
                sb.append("<td width=\"100%\" onkeypress=\"handleEnteronFolder(event," + startFolder.getId() + ")\"   onClick=\"openFolder(" + startFolder.getId() + ", 2)\" title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\"><span title=\"" +
                        HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex="+(tabIndex++)+">" + HspUtils.createHTMLFormValueString(startFolder.getName()) +  "</span></td>");

                sb.append("</tr></table>");
                sb.append("</div>");

                sb.append('\n');

                sb.append("<span class=\"branch\" id=\"br" + startFolder.getId() + "\">");

                // The advanced counter is stored before the children render so that the first
                // child continues from it.
                if( tabIndex != -1 ){
                	dataCarrier.put("tabIndex", tabIndex+"");
                }
                // for each child, get its display
                HspTaskListFolder child;
                // Each child renders one level deeper with the same map, so each sibling subtree
                // continues the numbering where the previous one stopped.
                for (int c = 0; c < children.size(); c++) {
                    child = (HspTaskListFolder) children.elementAt(c);
                    if (child != null) {
                        sb.append(newTreeDisplay(child, level + 1, themeName, dataCarrier));
                    }
                }
                sb.append("</span>");

            }
            else { // no children

                // Leaf folders get a spacer where the expand link would be and use one tab index,
                // for the name.
                sb.append("<div id=\"folder" + startFolder.getId() + "\" class=\"trigger\">");

                sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
                sb.append("<tr>");

                for (int l = 0; l < level; l++) {
                    sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
                }

                sb.append("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/" + themeName + "/images_global/spacer.gif\" alt=\"\"></td>");

                sb.append("<td class=\"docImg\"><img alt=\"\" src=\"ui_themes/" + themeName + "/images_global/tree_folder_closed.gif\"></td>");

				sb.append("<td width=\"100%\" onkeypress=\"handleEnteronFolder(event," + startFolder.getId()
						+ ")\"  onClick=\"openFolder(" + startFolder.getId() + ", 2)\" title=\""
						+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\"><span title=\""
						+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" tabindex="
						+(tabIndex++)+">"
						+ HspUtils.createHTMLFormValueString(startFolder.getName()) + "</span></td>");

                sb.append("</tr></table>");
                sb.append("</div>");
                logger.finer("3rd  {0}",tabIndex);
                if( tabIndex != -1 ){
                	dataCarrier.put("tabIndex", tabIndex+"");
                }

            } // end if/else

        } // end if start folder != null

        return sb.toString();
    } // end method

    /**
     * Helper method to filter out system folders from a child folder list
     */
    private Vector removeSystemFolders(Vector children) {
        // Drops children named exactly PU Error Reports or Validation Reports and keeps the rest
        // in order; a null or empty input gives an empty vector.
        Vector filteredFolders = new Vector();

        if (children != null && !children.isEmpty()) {
            int iSize = children.size();
            for (int i = 0; i < iSize; i++) {
                HspTaskListFolder child = (HspTaskListFolder) children.elementAt(i);
                if (!"PU Error Reports".equals(child.getName()))
                    if (!"Validation Reports".equals(child.getName())) {
                        filteredFolders.add(child);
                    }
            }
        }

        return filteredFolders;
    }

    public void setSelected(int newSelected) {
        selected = newSelected;
    }

    /**
     * With excludeSelf, the selected folder and its whole subtree are left out, because
     * displayChildrenAsDropDown returns null for it and parents skip null results; otherwise -1 is
     * passed as the excluded id.
     */
    public Vector displayAsDropDown(boolean excludeSelf) {
        Vector options = null;

        if (excludeSelf) {
            options = displayChildrenAsDropDown((HspObject) nodeHash.get(new Integer(root)), 0, selected);
        }
        else {
            options = displayChildrenAsDropDown((HspObject) nodeHash.get(new Integer(root)), 0, -1);
        }

        return options;

    }

    /**
     * Builds OPTION tags like displayChildrenAsDropDown, but marks the entry whose id equals
     * showAsSelectedID as SELECTED instead of excluding anything, and writes no TITLE.
     */
    private Vector displayChildrenAsDropDownWithSelection(HspObject parent, int level, int showAsSelectedID) {

        Vector options = new Vector();
        StringBuffer optionText = new StringBuffer();
        optionText.append("<OPTION VALUE=\"");
        optionText.append(parent.getId());
        optionText.append("\"");

        // check to see if this entry should be selected
        if (parent.getId() == showAsSelectedID) {
            optionText.append(" SELECTED >");
        }
        else {
            optionText.append(">");
        }

        // print blank spaces, display the current entry, and end the OPTION tag
        for (int spaces = 0; spaces < level; spaces++)
                optionText.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        // HspMember objects show their member name; other objects show getName.
        String name = null;
        if (parent instanceof HspMember) {
            name = ((HspMember) parent).getMemberName();
        }
        else {
            name = parent.getName();
        }
        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("</OPTION>");

        options.addElement(optionText.toString());

        // Recurses over getChildren directly rather than through nodeHash, so children are listed
        // whether or not they were in the input set.
        if (parent.hasChildren() && parent.getChildren() != null) {
            Vector subOptions = null;
            HspObject child = null;
            Vector children = parent.getChildren();

            // recursively iterate through the children and add them
            for (int c = 0; c < children.size(); c++) {
                child = (HspObject) children.elementAt(c);
                subOptions = displayChildrenAsDropDownWithSelection(child, level + 1, showAsSelectedID);

                if (subOptions != null) {
                    for (int i = 0; i < subOptions.size(); i++) {
                        options.addElement(subOptions.elementAt(i));
                    }
                }
            }
        }

        return options;
    }

    /**
     * Produces one OPTION per object in pre-order, indented by seven non-breaking spaces per
     * level, with the escaped name also in TITLE. Example: an entry at level 2 is preceded by 14
     * &nbsp; entities.
     */
    private Vector displayChildrenAsDropDown(HspObject parent, int level, int excludeId) {

        // Returning null drops this object and all its descendants from the parent's list.
        if (parent.getId() == excludeId) return null;
        String name = null;
        if (parent instanceof HspMember) {
            name = ((HspMember) parent).getMemberName();
        }
        else {
            name = parent.getName();
        }
        Vector options = new Vector();
        StringBuffer optionText = new StringBuffer();

        optionText.append("<OPTION VALUE=\"");
        optionText.append(parent.getId());
        optionText.append("\"");
        optionText.append(" TITLE=\"");
        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("\" >");

        // print blank spaces, display the current entry, and end the OPTION tag
        for (int spaces = 0; spaces < level; spaces++)
                optionText.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("</OPTION>");

        options.addElement(optionText.toString());

        if (parent.hasChildren() && parent.getChildren() != null) {
            Vector subOptions = null;
            HspObject child = null;
            Vector children = parent.getChildren();

            // recursively iterate through the children and add them
            for (int c = 0; c < children.size(); c++) {
                child = (HspObject) children.elementAt(c);
                subOptions = displayChildrenAsDropDown(child, level + 1, excludeId);

                if (subOptions != null) {
                    for (int i = 0; i < subOptions.size(); i++) {
                        options.addElement(subOptions.elementAt(i));
                    }
                }
            }
        }

        return options;
    }

    /**
     * Entry method for getting the folder tree in XML form
     */
    public String getTaskFolderTreeXML(HyperionPlanningBean HspPlanning) {

        // An absent root makes RecurseTaskFolders return an empty string.
        HspTaskListFolder rootFolder = getById(root);

        StringBuffer folderXML = new StringBuffer();

        folderXML.append(RecurseTaskFolders(rootFolder, HspPlanning));

        return folderXML.toString();
    }

    /**
     * Recursive method to get folder XML
     */
    private String RecurseTaskFolders(HspTaskListFolder startFolder, HyperionPlanningBean HspPlanning) {

        StringBuffer folderXML = new StringBuffer();

        // Every folder element carries these fixed attributes marking it as a loaded folder node.
        String staticAttributes = "isfolder= \"true\" isloaded=\"true\" hpNodeType=\"folder\" ";

        if (startFolder == null) return folderXML.toString(); //$NON-NLS-1$

        folderXML.append("<folder id=\"");
        folderXML.append(new Integer(startFolder.getId()).toString());
        folderXML.append("\" text=\"");
        folderXML.append(HspUtils.createHTMLFormValueString(startFolder.getName()));
        folderXML.append("\" ");
        folderXML.append(staticAttributes);
        folderXML.append(">");

        // Children are nested inside the parent's element before its closing tag, giving one
        // folder element per folder in pre-order; system folders are not filtered out here.
        if (startFolder.hasChildren()) {

            Vector children = startFolder.getChildren();

            if (children != null && children.size() > 0) {

                for (int childCounter = 0; childCounter < children.size(); childCounter++) {
                    HspTaskListFolder childFolder = (HspTaskListFolder) children.elementAt(childCounter);
                    folderXML.append(RecurseTaskFolders(childFolder, HspPlanning));
                }
            }
        }

        folderXML.append("</folder>");

        return folderXML.toString();
    }

    /**
     * Writes one folder element per task list with its tasks nested inside from TraverseTaskList;
     * an empty or null list gives a single self-closing None Available element.
     */
    public String getTasklistTreeXML(HyperionPlanningBean HspPlanning) throws Exception {

        StringBuffer taskListTreeXML = new StringBuffer();

        Vector availableTaskLists = null;
        availableTaskLists = HspPlanning.getTaskLists();

        if (availableTaskLists != null && availableTaskLists.size() > 0) {
            // Task lists are written in the vector's order after HspCSM.sortVector is applied with
            // the position comparator.
            HspCSM.sortVector(availableTaskLists, new HspObjectPositionComparator());

            HspTaskList thisTaskList = null;

            for (int loop = 0; loop < availableTaskLists.size(); loop++) {
                thisTaskList = (HspTaskList) availableTaskLists.elementAt(loop);

                if (thisTaskList != null) {
                    int taskId = thisTaskList.getId();

                    StringBuffer folderXML = new StringBuffer();

                    String staticAttributes = "isfolder= \"true\" isloaded=\"true\" isTaskList=\"true\" ";

                    folderXML.append("<folder id=\"");
                    folderXML.append(new Integer(taskId).toString());
                    folderXML.append("\" text=\"");
                    folderXML.append(HspUtils.createHTMLFormValueString(thisTaskList.getName()));
                    folderXML.append("\" ");
                    folderXML.append(staticAttributes);
                    folderXML.append(">");
                    // TraverseTaskList builds a fresh HspTaskListTree for each task list id.
                    folderXML.append(TraverseTaskList(HspPlanning, taskId));
                    taskListTreeXML.append(folderXML);
                }

                taskListTreeXML.append("</folder>");

            }
        }
        else {
            taskListTreeXML.append("<folder id=\"\" text=\"None Available\" isfolder= \"true\" isloaded=\"true\" isTaskList=\"true\" />");
        }

        return taskListTreeXML.toString();
    }

    /**
     * Entry method for getting the tasklist tree as XML
     */
    public String getTasklistTreeXML(HyperionPlanningBean HspPlanning, int taskListId) throws Exception {

        StringBuffer taskListTreeXML = new StringBuffer();

        Vector availableTaskLists = null;
        availableTaskLists = HspPlanning.getTaskLists();

        if (availableTaskLists != null && availableTaskLists.size() > 0) {
            HspCSM.sortVector(availableTaskLists, new HspObjectNameComparator());

            HspTaskList thisTaskList = null;

            for (int loop = 0; loop < availableTaskLists.size(); loop++) {
                thisTaskList = (HspTaskList) availableTaskLists.elementAt(loop);

                if (thisTaskList != null) {

                    int taskId = thisTaskList.getId();

                    if (taskId != taskListId) continue;

                    StringBuffer folderXML = new StringBuffer();

                    String staticAttributes = "isfolder= \"true\" isloaded=\"true\" isTaskList=\"true\" ";

                    folderXML.append("<folder id=\"");
                    folderXML.append(new Integer(taskId).toString());
                    folderXML.append("\" text=\"");
                    String taskListName = thisTaskList.getName();
                    // The name is written through getHTMLResource rather than
                    // createHTMLFormValueString; a null name leaves the text attribute empty.
                    if (taskListName != null) {
                        folderXML.append(HspPlanning.getHspMsgs().getHTMLResource(taskListName));
                    }
                    folderXML.append("\" ");
                    folderXML.append(staticAttributes);
                    folderXML.append(">");
                    folderXML.append(TraverseTaskList(HspPlanning, taskId));
                    taskListTreeXML.append(folderXML);
                }

                taskListTreeXML.append("</folder>");

            }
        }
        else {
            taskListTreeXML.append("<folder id=\"\" text=\"None Available\" isfolder= \"true\" isloaded=\"true\" isTaskList=\"true\" />");
        }

        return taskListTreeXML.toString();
    }

    /**
     * Method for building the task list tree structure from root tasks
     */
    private String TraverseTaskList(HyperionPlanningBean HspPlanning, int taskId) {

        // The local nodeHash shadows the field and is shared by every getTaskListChildren call of
        // one traversal, so a task reached again after it was written adds nothing.
        StringBuffer childTaskXML = new StringBuffer();
        HspTaskListTree taskListTree = new HspTaskListTree(HspPlanning, taskId);

        HspTaskListTree.TaskListTraverser traverser = taskListTree.taskListTraverser();
        HspTask task = null;
        Hashtable nodeHash = new Hashtable();

        // A null traverser gives an empty string.
        if (traverser != null) {
            while (traverser.hasNext()) {
                // next() advances before getTask and getGeneration read the current position.
                traverser.next();
                task = traverser.getTask();
                if (task != null) {
                    childTaskXML.append(getTaskListChildren(HspPlanning, task, traverser.getGeneration(), nodeHash, traverser));
                }
            }
        }
        return childTaskXML.toString();
    }

    /**
     * Method for adding child tasks in the task list heirarchy.
     */
    private String getTaskListChildren(HyperionPlanningBean HspPlanning, HspTask task, int level, Hashtable nodeHash, HspTaskListTree.TaskListTraverser traverser) {

        // Writes a folder element for the task with its completion state for the current user and
        // its task type, then nests its children recursively.
        String staticAttributes = "isfolder= \"true\" isloaded=\"true\" isTaskList=\"false\"";

        // nodeHash is keyed by the task object itself; a task already present yields an empty
        // string.
        if (nodeHash.get(task) == null) {
            nodeHash.put(task, task.getName());

            StringBuffer folderXML = new StringBuffer();

            int taskId = task.getId();

            int taskType = task.getTaskType();
            HspUserTask userTask = HspPlanning.getUserTask(task.getId(), HspPlanning.getUserID());
            // isComplete is false when the current user has no HspUserTask for this task.
            boolean isCompleted = userTask != null && userTask.isCompleted();

            folderXML.append("<folder id=\"");
            folderXML.append(new Integer(taskId).toString());
            folderXML.append("\" text=\"");
            folderXML.append(HspPlanning.getHspMsgs().getHTMLResource(task.getName()));
            folderXML.append("\" ");
            folderXML.append(" isComplete= \"" + (isCompleted ? "true" : "false") + "\" ");
            folderXML.append(" taskType= \"" + taskType + "\" ");
            folderXML.append(staticAttributes);
            folderXML.append(">");

            if (task.hasChildren()) {

                Vector children = task.getChildren();

                if (children != null && children.size() > 0) {

                    for (int c = 0; c < children.size(); c++) {
                        HspTask childTask = (HspTask) children.elementAt(c);
                        if (childTask != null) {
                            // Each non-null child also advances the shared traverser by one step
                            // before its recursion.
                            traverser.next();
                            folderXML.append(getTaskListChildren(HspPlanning, childTask, level + 1, nodeHash, traverser));
                        }
                    }
                }
            }

            folderXML.append("</folder>");
            return folderXML.toString();
        }

        return "";
    }

    /**
     * Returns a one-element vector holding the root folder, which is null if the root id was not
     * in the set.
     */
    public Vector<HspTaskListFolder> getRootTaskListFolder() {

        Vector<HspTaskListFolder> treeVec = new Vector<HspTaskListFolder>();
        HspTaskListFolder rootFolder = getById(root);
        treeVec.add(rootFolder);

        return treeVec;
    }
}
