package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class HspObjectTree<T extends HspObject> {

    protected Vector leaves;
    protected Hashtable expanded;
    protected Hashtable leavesHash;
    protected String queryString;
    protected String targetURL;
    protected String parameterName;
    protected int highlight;
    protected int root;
    private HspImages HspImgs = null;
    private HspBaseMsgs HspMsgs = null;

    /**
     * Constructs an HspObjectTree and parses the leaves so the tree is accurate.
     * 
     * @param L
     * @param query
     * @param tURL
     * @param pName
     * @param hlight
     * @param root
     * @param HspImgsObj
     * @param HspMsgs
     */
    public HspObjectTree(Vector L, String query, String tURL, String pName, int hlight, int root, HspImages HspImgsObj, HspBaseMsgs HspMsgs) {
        // Leaves are relinked clones, so later changes to the caller's objects are not seen here.
        leaves = parseTree(L, root);
        queryString = query;
        targetURL = tURL;
        parameterName = pName;
        highlight = hlight;
        this.root = root;
        // With a null vector, leavesHash and expanded stay null, and the lookup methods throw
        // NullPointerException.
        if (leaves != null) {
            expanded = new Hashtable();
            leavesHash = new Hashtable();
            for (int i = 0; i < leaves.size(); i++) {
                HspObject leaf = (HspObject) leaves.elementAt(i);
                leavesHash.put(new Integer(leaf.getId()), leaves.elementAt(i));
                // Only the root starts expanded. Every id in leaves gets an entry, which isVisible
                // relies on when it unboxes.
                if (leaf.getId() == root) {
                    expanded.put(new Integer(root), Boolean.TRUE);
                } else {
                    expanded.put(new Integer(leaf.getId()), Boolean.FALSE);
                }
            }
        }

        HspImgs = HspImgsObj;

        // Field initializers run before this body, so these assignments replace the default image
        // paths. Without HspImgs the defaults stay, and PRE and POST are never replaced.
        if (HspImgs != null) {
            DOWNARROW = "<IMG SRC=\"" + HspImgs.IMG_TREE_MINUS + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            RIGHTARROW = "<IMG SRC=\"" + HspImgs.IMG_TREE_PLUS + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            DASH = "<IMG SRC=\"" + HspImgs.IMG_TREE_LEAF_NODE + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            PIPE = "<IMG SRC=\"" + HspImgs.IMG_TREE_VERT_LINE + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            ELL = "<IMG SRC=\"" + HspImgs.IMG_TREE_LAST_NODE + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            NODE = "<IMG SRC=\"" + HspImgs.IMG_TREE_NODE + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            BLANK = "<IMG SRC=\"" + HspImgs.IMG_TREE_BLANK + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
            MARKED_FOR_DELETE = "<IMG SRC=\"" + HspImgs.IMG_MARKED_FOR_DELETE + "\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
        }

        this.HspMsgs = HspMsgs;
    }

    /**
     * Parses the vector containing HspObject(s) to ensure the hierarchy is still valid.
     * The objects are cloned for update before they are relinked.
     * 
     * Children that are not part of the vector are dropped, and an object whose parent
     * is not part of the vector is attached to its nearest ancestor that is, or to the
     * root if no such ancestor exists.
     * 
     * @param originalTree
     * @param rootId
     * @return the relinked objects
     */
    @SuppressWarnings("unchecked")
    private Vector parseTree(Vector originalTree, int rootId) {
        Vector tree = null;
        // create a local tree
        if (originalTree != null) {
            tree = new Vector();
            for (int i = 0; i < originalTree.size(); i++) {
                tree.addElement(((HspObject) originalTree.elementAt(i)).cloneForUpdate());
            }
        }

        // parse the tree
        Vector parsedTree = null;
        if (tree != null) {
            parsedTree = new Vector();
            Hashtable hash = new Hashtable();
            HspObject obj = null;
            HspObject child = null;
            HspObject parent = null;

            // step 1: fill children linking to child of this tree
            for (int i = 0; i < tree.size(); i++) {
                // Indexing the clones by id makes every link made below point at a clone. With
                // duplicate ids the later clone wins.
                obj = (HspObject) tree.elementAt(i);
                hash.put(new Integer(obj.getId()), obj);
            }
            for (int i = 0; i < tree.size(); i++) {
                obj = (HspObject) tree.elementAt(i);
                if (obj.hasChildren()) {
                    Vector oldChildren = obj.getChildren();
                    Vector newChildren = null;
                    // A null child vector leaves the hasChildren flag as it was.
                    if (oldChildren != null) {
                        newChildren = new Vector();
                        for (int c = 0; c < oldChildren.size(); c++) {
                            // keep only children that exist in the tree vector
                            child = (HspObject) oldChildren.elementAt(c);
                            // Children absent from the vector are dropped, and present ones are
                            // replaced by their clone.
                            if (hash.containsKey(new Integer(child.getId()))) {
                                newChildren.addElement(hash.get(new Integer(child.getId())));
                            }
                        }
                        obj.setChildren(newChildren);
                        // remove hasChildren flag if none of its children exist
                        if (newChildren == null || newChildren.size() == 0) {
                            obj.setHasChildren(false);
                        }
                    }
                }

                // step 2: fill parent linking to parent exists within this tree
                // otherwise links parent to root
                if (obj.getId() != rootId) {
                    // The walk starts from getParent(), which may still be an object outside the
                    // vector. Ancestors are matched to clones by id only.
                    parent = (HspObject) obj.getParent();
                    // search for object's existing parent
                    while (parent != null && parent.getId() != rootId) {
                        if (hash.containsKey(new Integer(parent.getId()))) {
                            HspObject newParent = (HspObject) hash.get(new Integer(parent.getId()));
                            // avoid adding the object twice to the same parent
                            if (newParent.getId() != obj.getParentId()) {
                                newParent.addChild(obj);
                            }
                            obj.setParent(newParent);
                            obj.setParentId(newParent.getId());
                            break;
                        }
                        parent = (HspObject) parent.getParent();
                        // If none exists set parent to root
                        if (parent != null && parent.getId() == rootId) {
                            HspObject newParent = (HspObject) hash.get(new Integer(parent.getId()));
                            if (newParent.getId() != obj.getParentId()) {
                                newParent.addChild(obj);
                            }
                            obj.setParent(newParent);
                            obj.setParentId(newParent.getId());
                        }
                    }
                }
                // add to the parsed tree
                parsedTree.addElement(obj);
            }
        }
        return parsedTree;
    }
    
    /**
     * Determines whether the vector of HspObjects and the current leaves are the same.  Note that the order is
     * considered to be important.
     *
     * @param  L     the objects to compare with
     * @param  root  the root to compare with
     * @return    The changed value
     */
    public boolean hasChanged(Vector L, int root) {
        boolean changed = false;

        // L must be non-null. Comparison is by position, so the same objects in another order
        // count as changed. Names are compared null-safe.
        if (L.size() != leaves.size() || root != this.root) {
            changed = true;
        } else {
            for (int i = 0; i < L.size(); i++) {
                if (((HspObject) L.elementAt(i)).getId() != ((HspObject) leaves.elementAt(i)).getId()) {
                    changed = true;
                    break;
                }
                if (!java.util.Objects.equals(((HspObject) L.elementAt(i)).getName(), ((HspObject) leaves.elementAt(i)).getName())) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    /**
     * Sets the highlight attribute of the HspObjectTree object
     *
     * @param  newHighlight  The new highlight value
     */
    public void setHighlight(int newHighlight) {
        highlight = newHighlight;

    }


    /**
     * Sets the root of the tree
     *
     * @param  newRoot
     */
    public void setRoot(int newRoot) {
        root = newRoot;

    }


    /**
     * Sets the queryString attribute
     *
     * @param  newQuery
     */
    public void setQueryString(String newQuery) {
        queryString = newQuery;

    }


    /**
     * Sets the targetURL attribute
     *
     * @param  newURL
     */
    public void setTargetURL(String newURL) {
        targetURL = newURL;

    }


    /**
     * Sets the Parameter name.
     *
     * @param  newParameterName
     */
    public void setParamterName(String newParameterName) {
        parameterName = newParameterName;

    }


    /**
     * Gets the objects as a Vector
     *
     * @return    The objects value
     */
    public Vector getObjects() {
        return leaves;
    }


    public Object getByIndex(int idx) {
        return leaves.elementAt(idx);
    }


    /**
     * Gets the object with the given id
     *
     * @param  id
     * @return      The object, or null
     */
    public Object getById(int id) {
        return leavesHash.get(new Integer(id));
    }


    /**
     * Gets the children of an element
     *
     * @param  objId
     * @return The children value
     */
    public Vector getChildren(int objId) {
        HspObject obj = (HspObject) leavesHash.get(new Integer(objId));
        if (obj == null) {
            return null;
        } else {
            return obj.getChildren();
        }
    }


    /**
     *  Indicates if this object has children;
     *
     * @param objId
     * @return
     */
    @SuppressWarnings("unchecked")
    public boolean hasChildren(int objId) {
        HspObject obj = (HspObject) leavesHash.get(new Integer(objId));
        if (obj == null) {
            return false;
        } else {
            // Decided by the child vector, not by the hasChildren flag.
            Vector children = obj.getChildren();
            if ((children != null) && (children.size() > 0)) {
                return true;
            }
            return false;
        }
    }


    /**
     * Gets the root HspObject
     *
     * @return The root value
     */
    protected Object getRoot() {
        Object o = leavesHash.get(new Integer(root));
        // Falls back to the first leaf when the root id is not in the tree. If leaves is empty,
        // that throws NoSuchElementException.
        if (o == null) {
            o = leaves.firstElement();
        }
        return o;
    }


    /**
     * Indicates if a node is expanded
     *
     * @param  objId
     * @return The expanded value
     */
    public boolean isExpanded(int objId) {
        Boolean expand = (Boolean) expanded.get(new Integer(objId));
        // Unknown ids count as collapsed.
        if (expand == null) {
            return false;
        } else {
            return expand.booleanValue();
        }
    }


    /**
     * Sets whether an object is expanded
     *
     * @param  objId
     * @param  setTo   The new expanded value
     */
    @SuppressWarnings("unchecked")
    public void setExpanded(int objId, boolean setTo) {
        expanded.remove(new Integer(objId));
        expanded.put(new Integer(objId), new Boolean(setTo));

    }


    /**
     * Collapses a node
     *
     * @param  objId
     */
    @SuppressWarnings("unchecked")
    public void collapse(int objId) {
        //collapses all if parameter is -1
        if (objId == -1) {
            collapseAll();
        } else {
            // Ids not in the tree still get an entry.
            expanded.remove(new Integer(objId));
            expanded.put(new Integer(objId), new Boolean(false));
        }
    }


    /**
     * Expands a node
     *
     * @param  objId
     */
    @SuppressWarnings("unchecked")
    public void expand(int objId) {
        //expands all if parameter is -1
        if (objId == -1) {
            expandAll();
        } else {
            expanded.remove(new Integer(objId));
            expanded.put(new Integer(objId), new Boolean(true));
        }
    }

    /**
     * This method expands all ancestors of the node.
     * 
     * @param objId
     */
    @SuppressWarnings("unchecked")
    public void expandTo(int objId) {
        // The id must be in the tree. Only ancestors are expanded, not the node itself, stopping
        // at the first parent id not in the tree.
        HspObject obj = (HspObject) getById(objId);
        HspObject parent = (HspObject) getById(obj.getParentId());
        while (parent != null) {
            if (!isExpanded(parent.getId())) {
                expand(parent.getId());
            }
            parent = (HspObject) getById(parent.getParentId());
        }
    }

    /**
     * Collapses the tree
     */
    public void collapseAll() {
        if (leaves != null) {
            HspObject obj;
            for (int i = 0; i < leaves.size(); i++) {
                obj = (HspObject) leaves.elementAt(i);
                collapse(obj.getId());
            }
        }
    }


    /**
     * Expands the  tree
     */
    public void expandAll() {
        if (leaves != null) {
            HspObject obj;
            for (int i = 0; i < leaves.size(); i++) {
                obj = (HspObject) leaves.elementAt(i);
                expand(obj.getId());
            }
        }
    }


    /**
     * Whether an HspObject is visible in the tree
     *
     * @param  objId
     * @return The visible value
     */
    public boolean isVisible(int objId) {
        HspObject obj = null;

        obj = (HspObject) leavesHash.get(new Integer(objId));
        if (obj == null) {
            return false;
        }

        // Walks up by parent id. A collapsed ancestor hides the node, whatever the node's own
        // state. The root's expansion is checked before returning, so a collapsed root hides
        // everything below it. If the chain leaves the tree before reaching the root, the node
        // counts as visible.
        while (obj != null) {
            obj = (HspObject) leavesHash.get(new Integer(obj.getParentId()));
            if (obj == null) {
                // obj is null here, so continue ends the loop.
                continue;
            }
            if (!(Boolean) expanded.get(new Integer(obj.getId()))) {
                return false;
            }
            if (obj.getId() == root) {
                return true;
            }
        }
        return true;
    }


    /**
     * This method will return the leaves in the hierarchy as HTML with images.
     *
     * @return    the tree as HTML
     */
    public String displayTree() {
        // PRE opens the row and the first cell, so the root row gets no connector image.
        Vector prefix = new Vector();
        prefix.addElement(PRE);
        return "<span class=\"tree\"><table border=0 cellpadding=0 cellspacing=0>"
                + displayTree((HspObject) getRoot(), prefix) + "</table></span>";
    }

    public String displayTree(HashMap tabIndexCarrier) {
        Vector prefix = new Vector();
        prefix.addElement(PRE);
        return "<span class=\"tree\"><table border=0 cellpadding=0 cellspacing=0>"
                + displayTree((HspObject) getRoot(), prefix, tabIndexCarrier) + "</table></span>";
    }

    public String displayTree(HspObject obj, Vector prefix) {
        return displayTree(obj, prefix, new HashMap());
    }

    /**
     * This is a recursive function that will display the children.
     *
     * @param  obj     This is the current object.
     * @param  prefix  This is the prefix that should be added before the label. This is used to make
     *                 the tree come out nice.
     * @param  tabIndexCarrier  key of "tabIndex" contains the next tab index
     * @return         the subtree as HTML
     */
    public String displayTree(HspObject obj, Vector prefix, HashMap tabIndexCarrier) {
        if (obj == null) {
            return "";
        }

        StringBuffer showMe = new StringBuffer();

        int objId = obj.getId();
        String piece = null;
        Vector newPrefix = null;

        if (prefix != null) {
            for (int i = 0; i < prefix.size(); i++) {
                piece = (String) prefix.elementAt(i);
                if (piece != null) {
                    showMe.append(piece);
                }
                // The subclass prefix goes right after the first piece (PRE, the row opening), so
                // it comes before all connector images.
                if (i == 0) {
                    showMe.append(getIndividualPrefix(obj, tabIndexCarrier));
                }
            }
        }
        // "tabIndex" holds a number as text. When it is absent, no tabindex attribute is written
        // anywhere in this render.
        Object tabObj = tabIndexCarrier.get("tabIndex");
        int tabIndex = -1;
        if (tabObj != null) {
            tabIndex = Integer.parseInt(tabObj.toString());
        }

        String disp = getNameDisplay(obj);

        // A link is drawn only when both the flag is set and the vector is non-null; otherwise
        // DASH is shown. parseTree clears the flag when filtering leaves a child list empty, so
        // lastElement below is not reached with an emptied list.
        if (obj.hasChildren() && (obj.getChildren() != null)) {

            // An expanded node shows the minus image linking to Collapse_, and a collapsed one
            // shows the plus image linking to Expand_. HspImgs and HspMsgs must be non-null
            // whenever a node has children.
            if (isExpanded(objId)) {
                showMe.append("<A HREF=\"");
                showMe.append(targetURL);
                // The query carries the current highlight id, not this node's id. The node's id
                // travels in the Collapse_ parameter.
                showMe.append(getEncoding(highlight));
                showMe.append("&Collapse_");
                showMe.append(parameterName);
                showMe.append("=");
                showMe.append(objId);
                showMe.append("\" onkeypress=\"handleEnteronImg(event, 0, this, "+objId+")\" onClick=\"return(handleDrill(0,this,");
                showMe.append(objId);
                showMe.append("))\"");
                if (tabIndex != -1) {//use tab index
                    showMe.append(" tabindex=\"" + tabIndex++
                            + "\" title=\"" + HspMsgs.ALT_COLLAPSE + "\"");
                }
                showMe.append(">" +
                        "<IMG SRC=\"" + HspImgs.IMG_TREE_MINUS + "\" width=\"16\" height=\"22\" " +
                        "border=\"0\" " +
                        "alt=\"" + HspMsgs.ALT_COLLAPSE + " " + disp + "\">");
                showMe.append("</A>");
            } else {
                showMe.append("<A HREF=\"");
                showMe.append(targetURL);
                showMe.append(getEncoding(highlight));
                showMe.append("&Expand_");
                showMe.append(parameterName);
                showMe.append("=");
                showMe.append(objId);
                showMe.append("\" onkeypress=\"handleEnteronImg(event, 1, this, "+objId+")\" onClick=\"return(handleDrill(1,this,");
                showMe.append(objId);
                showMe.append("))\"");
                if (tabIndex != -1) {
                    showMe.append(" tabindex=\"" + tabIndex++
                            + "\" title=\"" + HspMsgs.ALT_EXPAND + "\"");
                }
                showMe.append(">" +
                        "<IMG SRC=\"" + HspImgs.IMG_TREE_PLUS + "\" width=\"16\" height=\"22\" " +
                        "border=\"0\" " +
                        "alt=\"" + HspMsgs.ALT_EXPAND + " " + disp + "\">");
                showMe.append("</A>");
            }
        } else {
            showMe.append(DASH);
        }
        // Closes the connector cell opened by PRE. The label goes into a second cell, which POST
        // closes.
        showMe.append("</TD>");
        if (obj.getId() == highlight) {
            showMe.append("<TD class=\"highlight\" NOWRAP>");
        } else {
            showMe.append("<TD class=\"VerySmallText\" NOWRAP>");
        }

        appendLabelTag(showMe, obj.getId() + "", disp);
        // Only the one-argument suffix hook is called here, while the prefix hook used above is
        // the two-argument one. Overriding the other overloads does not change this output.
        showMe.append(getIndividualSuffix(obj));
        showMe.append(POST);
        if (tabIndex != -1) {
            // Written back so rows rendered after this one, including this node's children,
            // continue the numbering. Each expand or collapse link takes one index.
            tabIndexCarrier.put("tabIndex", tabIndex + "");
        }

        if (obj.hasChildren() && (obj.getChildren() != null) && isExpanded(objId)) {
            if (prefix != null) {
                newPrefix = (Vector) prefix.clone();
            } else {
                newPrefix = new Vector();
            }
            // A non-empty prefix is required here. With a null prefix newPrefix is empty, and
            // lastElement throws NoSuchElementException.
            piece = (String) newPrefix.lastElement();
            if (piece.equals(NODE)) {
                // For each child row the parent's own connector is rewritten. A NODE (more
                // siblings follow) becomes PIPE so the vertical line runs on past this subtree,
                // and an ELL (last sibling) becomes BLANK. Example: children of the root get [PRE,
                // NODE], the last one [PRE, ELL]. A grandchild under a non-last child gets [PRE,
                // PIPE, NODE]. Element 0 is PRE, so the first level is left unchanged.
                newPrefix.setElementAt(PIPE, prefix.size() - 1);
            } else if (piece.equals(ELL)) {
                newPrefix.setElementAt(BLANK, prefix.size() - 1);
            }
            newPrefix.addElement(NODE);

            Vector subLeaves = obj.getChildren();
            // Every child but the last gets NODE. The last one gets ELL below, so the corner image
            // closes the branch.
            for (int s = 0; s < subLeaves.size() - 1; s++) {
                showMe.append(displayTree((HspObject) subLeaves.elementAt(s), newPrefix, tabIndexCarrier));
            }

            if (prefix != null) {
                newPrefix = (Vector) prefix.clone();
            } else {
                newPrefix = new Vector();
            }
            piece = (String) newPrefix.lastElement();
            if (piece.equals(NODE)) {
                newPrefix.setElementAt(PIPE, prefix.size() - 1);
            } else if (piece.equals(ELL)) {
                newPrefix.setElementAt(BLANK, prefix.size() - 1);
            }
            // Rebuilt from the original prefix rather than reused, because the copy above already
            // ends in NODE.
            newPrefix.addElement(ELL);
            showMe.append(displayTree((HspObject) subLeaves.lastElement(), newPrefix, tabIndexCarrier));
        }
        return showMe.toString();
    }


    /**
     * Allow subclasses to derive individual labels
     * @param obj
     * @return
     */
    protected String getNameDisplay(HspObject obj) {
        String name = null;
        if(obj instanceof HspMember) {
            name = HspUtils.createHTMLFormValueString(((HspMember) obj).getMemberName());
        }
        else {
            name = HspUtils.createHTMLFormValueString(obj.getName());
        }
        // The name is HTML-encoded here, and appendLabelTag inserts it unchanged.
        name = HspCSM.handleMultiSpace(name);
        return name;	
    }


    protected void appendLabelTag(StringBuffer showMe, String id, String display) {
        // display is inserted as given. Callers pass text already encoded by getNameDisplay.
        showMe.append("<label for=\"" + id + "\">" + display + "</label>");
    }


    /**
     * Allow subclasses to derive individual imgs
     * @param obj
     * @return
     */
    protected String getIndividualPrefix(HspObject obj) {
        return "";
    }


    /**
     * Allow subclasses to derive individual imgs
     * @param obj
     */	
    protected String getIndividualSuffix(HspObject obj) {
        return "";
    }


    /**
     * Allow subclasses to derive individual imgs
     * @param obj
     * @param tabIndexCarrier -- hashmap with key "tabIndex"
     * @return
     */
    protected String getIndividualPrefix(HspObject obj, HashMap tabIndexCarrier) {
        return "";
    }


    /**
     * Allow subclasses to derive individual imgs
     * @param obj
     * @param tabIndexCarrier -- key of "tabIndex" contains tab index
     */	
    protected String getIndividualSuffix(HspObject obj, HashMap tabIndexCarrier) {
        return "";
    }


    /**
     * Returns the query string with the parameter set to the given object id.
     *
     * @param  objId
     * @return              the encoded query string
     */
    protected String getEncoding(int objId) {
        return HspCSM.substituteParameter(queryString, parameterName, Integer.toString(objId));
    }


    public Vector displayAsDropDown(int showAsSelectedID) {
        return this.displayAsDropDown(showAsSelectedID, true);
    }


    /**
     * This will return a vector of Strings, each containing a formatted
     * &lt;OPTION ...&gt;&lt;/OPTION&gt; in the sorted order.
     * @param showAsSelectedID
     * @param showSelected 
     * @return
     */
    public Vector displayAsDropDown(int showAsSelectedID, boolean showSelected) {
        Vector options = null;

        //start with the root passed in the constructor.
        options = displayChildrenAsDropDownWithSelection((HspObject) leavesHash.get(new Integer(root)), 0, showAsSelectedID, showSelected);

        return options;
    }


    public Vector displayAsDropDown(boolean excludeSelf) {
        Vector options = null;

        // Exclusion drops the highlighted node together with its whole subtree. -1 excludes
        // nothing unless an object has id -1.
        if (excludeSelf) {
            options = displayChildrenAsDropDown((HspObject) leavesHash.get(new Integer(root)), 0, highlight);
        } else {
            options = displayChildrenAsDropDown((HspObject) leavesHash.get(new Integer(root)), 0, -1);
        }

        return options;
    }


    @SuppressWarnings("unchecked")
    private Vector displayChildrenAsDropDownWithSelection(HspObject parent,
            int level,
            int showAsSelectedID,
            boolean showSelected) {
        Vector options = new Vector();
        StringBuffer optionText = new StringBuffer();
        //add an OPTION for the paramter
        optionText.append("<OPTION VALUE=\"");
        optionText.append(parent.getId());
        optionText.append("\"");
        // With showSelected false, no option is marked, even when the id matches.
        if (showSelected) {
            if (parent.getId() == showAsSelectedID) {
                optionText.append(" SELECTED >");
            } else {
                optionText.append(">");
            }
        } else {
            optionText.append(">");
        }
        // Each level indents by seven non-breaking spaces, so level 2 gives 14.
        for (int spaces = 0; spaces < level; spaces++) {
            optionText.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        String name = null;
        if(parent instanceof HspMember) {
            name = ((HspMember) parent).getMemberName();
        }
        else {
            name = parent.getName();
        }		
        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("</OPTION>");
        options.addElement(optionText.toString());

        if (parent.hasChildren() && (parent.getChildren() != null)) {
            Vector subOptions = null;
            HspObject child = null;
            Vector children = parent.getChildren();
            for (int c = 0; c < children.size(); c++) {
                child = (HspObject) children.elementAt(c);
                subOptions = displayChildrenAsDropDownWithSelection(child, level + 1, showAsSelectedID, showSelected);
                // Add this sub option(s) to the main collection
                if (subOptions != null) {
                    for (int i = 0; i < subOptions.size(); i++) {
                        options.addElement(subOptions.elementAt(i));
                    }
                }
            }

        }
        return options;
    }


    @SuppressWarnings("unchecked")
    private Vector displayChildrenAsDropDown(HspObject parent, int level, int excludeId) {
        // Returning null prunes the whole subtree, and callers skip null results. If the root
        // itself is excluded, the whole result is null.
        if (parent.getId() == excludeId) {
            return null;
        }
        String name = null;
        if (parent instanceof HspMember) {
            name = ((HspMember) parent).getMemberName();
        } else {
            name = parent.getName();
        }
        Vector options = new Vector();
        StringBuffer optionText = new StringBuffer();
        optionText.append("<OPTION VALUE=\"");
        optionText.append(parent.getId());
        optionText.append("\"");
        optionText.append(" TITLE=\"");
        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("\">");
        for (int spaces = 0; spaces < level; spaces++) {
            optionText.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        optionText.append(HspUtils.createHTMLFormValueString(name));
        optionText.append("</OPTION>");
        options.addElement(optionText.toString());

        if (parent.hasChildren() && (parent.getChildren() != null)) {
            Vector subOptions = null;
            HspObject child = null;
            Vector children = parent.getChildren();
            for (int c = 0; c < children.size(); c++) {
                child = (HspObject) children.elementAt(c);
                subOptions = displayChildrenAsDropDown(child, level + 1, excludeId);
                // Add this sub option(s) to the main collection
                if (subOptions != null) {
                    for (int i = 0; i < subOptions.size(); i++) {
                        options.addElement(subOptions.elementAt(i));
                    }
                }
            }
        }
        return options;
    }


    @SuppressWarnings("unchecked")
    public Vector getSortedTree() {
        return getChilrenAsSortedTree((HspObject) leavesHash.get(new Integer(root)));
    }


    /**
     * This will return a vector of hspobjects, each containing the children
     * that belong to the parent HspObject in the sorted order.
     * @param parent
     * @return
     */
    @SuppressWarnings("unchecked")
    private Vector getChilrenAsSortedTree(HspObject parent) {
        // Pre-order: each parent comes before its children, and children keep their vector order.
        // Nothing is sorted by name, and collapsed nodes are included.
        Vector sortedTree = new Vector();
        // add the parent itself
        sortedTree.addElement(parent);

        Vector children = parent.getChildren();
        if (parent.hasChildren() && (children != null)) {
            Vector sortedChildren = null;
            HspObject child = null;

            for (int c = 0; c < children.size(); c++) {
                child = (HspObject) children.elementAt(c);
                sortedChildren = getChilrenAsSortedTree(child);
                if (sortedChildren != null) {
                    for (int i = 0; i < sortedChildren.size(); i++) {
                        sortedTree.addElement(sortedChildren.elementAt(i));
                    }
                }
            }
        }
        return sortedTree;
    }


    /**
     * Performs the search for the member name asked for.  We try
     * to get the highlighted member and look for the next one.
     * Then we set the highlight to the next one.
     *
     * @return    the id of the found object, or 0 if none was found
     * @param  searchFor
     * @param  searchDirection  1 to search down, otherwise up
     */
    @SuppressWarnings("unchecked")
    public int searchFor(String searchFor, int searchDirection) {
        // Case-insensitive. Both sides are lowercased with the default locale, and searchFor must
        // be non-null.
        searchFor = searchFor.toLowerCase();
        Vector sortedLeaves = getSortedTree();

        if (sortedLeaves == null) {
            return 0;
        }

        // Locate where to start from
        int startFrom = -1;
        if (highlight != -1) {
            for (int l = 0; l < sortedLeaves.size(); l++) {
                HspObject leaf = (HspObject) sortedLeaves.elementAt(l);
                if (leaf.getId() == highlight) {
                    startFrom = l;
                    break;
                }
            }
            //start from next
            startFrom = startFrom + searchDirection;
            if (startFrom < 0) {
                startFrom = sortedLeaves.size() - 1;
            } else if (startFrom >= sortedLeaves.size()) {
                startFrom = 0;
            }
        } else {
            //start from top
            startFrom = 0;
        }

        int foundAt = -1;
        HspObject lookIn = null;
        // Only 1 means down; any other value searches up.
        if (searchDirection == 1) {
            // we are going down
            for (int m = startFrom; m < sortedLeaves.size(); m++) {
                lookIn = (HspObject) sortedLeaves.elementAt(m);
                if (searchIn(searchFor, lookIn)) {
                    foundAt = m;
                    break;
                }
            }

            // The second pass covers the entries before the start. Each entry is checked once, and
            // the highlighted entry itself is checked last.
            if (foundAt == -1) {
                //just look in rest of list
                for (int m = 0; m < startFrom; m++) {
                    lookIn = (HspObject) sortedLeaves.elementAt(m);
                    if (searchIn(searchFor, lookIn)) {
                        foundAt = m;
                        break;
                    }
                }
            }
        } else {
            // we are going up
            for (int m = startFrom; m >= 0; m--) {
                lookIn = (HspObject) sortedLeaves.elementAt(m);
                if (searchIn(searchFor, lookIn)) {
                    foundAt = m;
                    break;
                }
            }
            if (foundAt == -1) {
                //just look in rest of list
                for (int m = sortedLeaves.size() - 1; m > startFrom; m--) {
                    lookIn = (HspObject) sortedLeaves.elementAt(m);
                    if (searchIn(searchFor, lookIn)) {
                        foundAt = m;
                        break;
                    }
                }
            }
        }

        if (foundAt != -1) {
            //A match was found
            HspObject highlightThisOne = (HspObject) sortedLeaves.elementAt(foundAt);
            highlight = highlightThisOne.getId();
            // Expanding the ancestors makes the match visible in the next displayTree.
            expandTo(highlight);
            return highlight;
        } else {
            //No match was found
            highlight = -1;
            return 0;
        }
    }


    private boolean searchIn(String searchFor, HspObject lookIn) {
        String name = null;
        if (lookIn instanceof HspMember) {
            name = ((HspMember) lookIn).getMemberName();
        } else {
            name = lookIn.getName();
        }
        // The name must be non-null.
        name = name.toLowerCase();
        int idxOf = name.indexOf(searchFor);
        // The length test rejects an empty name. An empty search string gives index 0, so it
        // matches any non-empty name but not an empty one.
        return (idxOf >= 0 && idxOf < name.length()) ? true : false;
    }


    public HspObject getHspObject() {
        return ((HspObject) getRoot());
    }


    @SuppressWarnings("unchecked")
    public T getRootObject() {
        // Unchecked cast, so a root of another HspObject subclass fails only where the caller uses
        // it as T.
        return ((T) getRoot());
    }


    /**
     * Defaults, replaced in the constructor when HspImages is supplied.
     */
    protected String DOWNARROW = "<IMG SRC=\"Images/expanded.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String RIGHTARROW = "<IMG SRC=\"Images/collapsed.gif\"  alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String DASH = "<IMG SRC=\"Images/leafnode.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String PIPE = "<IMG SRC=\"Images/vertline.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String ELL = "<IMG SRC=\"Images/lastnode.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String NODE = "<IMG SRC=\"Images/node.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    protected String BLANK = "<IMG SRC=\"Images/blank.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";
    /**
     * PRE opens a row and its first cell. POST closes the label cell and the row, pairing with the
     * "</TD>" that displayTree writes in between.
     */
    protected String PRE = "<tr><td class=\"VerySmallText\" NOWRAP>";
    protected String POST = "</TD></TR>\n";
    protected String MARKED_FOR_DELETE = "<IMG SRC=\"Images/marked_for_delete.gif\" alt=\"\" width=\"16\" height=\"22\" border=\"0\">";

}
