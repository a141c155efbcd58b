package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspWriter;

/**
 * MemberTreeRenderer class manages the expand/collapse
 *                                    node states and operations
 */
public class HspMemberTreeRenderer {

    /**
     * Initialize the method variables, and add the root to the table
     * of expanded nodes.
     *
     * @param		MemberTreeModel instance tm
     * @param		session
     */
    public HspMemberTreeRenderer(HspMemberTreeModel tmIn, int sessionIdIn) {

		if (tmIn != null) {
			this.tm = tmIn;

			this.dimId = tm.getDimId();

			sessionId = sessionIdIn;
			// Anytime MemberTreeRenderer is instantiated, the root of
			//	 the tree must be expanded. This must reflect the state
			//   of the tree before any operations can be performed.
			expand(tm.getRoot());
			// Set start and end rows
			recalcStartAndEndRow();	
		}
		else {
			// A renderer without a model is refused, since most methods read tm.
			throw new RuntimeException("MemberTree Model cannot be null");
		}
    }

    /**
     * This method will loop through each member visible based on the
     * current state of the tree and write out the html based on the
     * HspMemberTreeDisplayConfig rules
     *
     * @param		JSPWriter
     */
    public void displayTree(JspWriter out)
	throws IOException, Exception {
		rowCounter = 0;
		Object root = null;

		if (tm != null) {
			root = tm.getRoot();
		}
		if (root != null) {
			indentCount = 0;
			areLastNodes.removeAllElements();
		
			if (displayConfig == null) {
				displayConfig = new HspMemberTreeDisplayConfig();
			}
	
			String key = null;
			String[] preDisplayArray = displayConfig.getPreDisplayArray();
	
			// Headers are written before the root row.
			if (preDisplayArray != null && preDisplayArray.length > 0) {
			for (int i = 0; i < preDisplayArray.length; i++) {
				key = preDisplayArray[i];
				printHeader(out, key);
			}
		}
	
		displayArray(out, displayConfig.getDisplayArray(), root, true);
	
		// The root is row 0, so descendants start at 1. The root is written only while startRow is
		// 0.
		rowCounter = 1;
	
		if (isExpanded(root)) {
			displayVisibleDescendants(out, root, true);
		}
	
		out.println(displayConfig.getPostDisplayString());
		}
    }

    /**
     * This method will display visible descendants recursively
     * Each member's display is based on the display array
     * HspMemberTreeDisplayConfig rules
     *
     * @param		JSPWriter
     * @param		parent Obj
     * @param		isLastParent object
     */
    private void displayVisibleDescendants(JspWriter out, Object parent,
                                            boolean isLastParent)
	throws IOException, Exception {
	    Vector children = tm.getChildren(parent);
	    Object child = null;
	    // Pushes whether this parent was a last child. The matching pop below keeps the stack
	    // depth equal to the nesting level used by MT_COMPLEX_INDENT.
	    if (isLastParent) {
			areLastNodes.addElement(Boolean.TRUE);
		}
	    else {
			areLastNodes.addElement(Boolean.FALSE);
		}
	
		boolean isLastChild = false;
	
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
			    child = children.elementAt(i);
		
			    if (child != null) {
				isLastChild = (i == (children.size() - 1));
	
				// The last child flag is passed down so the tree connector can be picked.
				displayArray(out, displayConfig.getDisplayArray(), child, isLastChild);
				out.println ();
				// Counted even when the row is outside the current page, so row numbers stay equal
				// to the paging range.
				rowCounter++;
				
				if (tm.getChildCount(child) != 0)	{
					// Even if the parent is expanded, check for 
					// time period memebers that are alternate hierarchies.
					if ((isExpanded(child)) && (!(tm.isAlternateSharedTimePeriod(child)))) {
						indentCount++;	
					    displayVisibleDescendants(out, child, isLastChild);
						indentCount--;
					}
				}
			    }
			}
		}
	    // The guard stops an unbalanced pop on an empty stack.
	    if (areLastNodes.size() > 0) {
			areLastNodes.removeElementAt(areLastNodes.size() - 1);
		}
    }

    /**
     * This method will display the text for each cell, based on the rules
     * specified in the HspMemberTreeDisplayConfig class
     *
     * @param		JSPWriter
     * @param		line Array
     * @param		display Obj
     * @param		isLastChild object
     */
    private void displayArray(JspWriter out, String[] lineArray,  Object object, boolean isLastChild)
	throws IOException, Exception {
		if ((lineArray == null) || (object == null)) {
			return;
		}
		// Only rows inside startRow..endRow are written, which is how paging is applied.
		if ((rowCounter >= startRow) &&
			(rowCounter <= endRow)) {
			for (int i = 0; i < lineArray.length; i++) {
				String key = lineArray[i];
				printValue(out, object, key, isLastChild);
			}
		}
    }
	
    /**
     * This method will print the header value of column to
     * display to the JSPWriter
     *
     * @param		JSPWriter
     * @param		display Obj
     */

    private void printHeader(JspWriter out, String key)
	throws IOException{
		if (tm == null || key == null) {
			return;
		}
	
		if (key.equals("MT_MEMBER_NUM_ELEMENTS")) {	
			// The %TOTAL% placeholder in the label is replaced with the count of all members,
			// expanded or not.
			out.print("(" +HspUtils.replace(getHspMsgs().LABEL_DE_TOTAL, "%TOTAL%", Integer.toString(countAllRows())) + ")");
		}
		else if (key.equals("MT_MEMBER_ALIAS_TABLE_NAME")) {
			String aliasName = tm.getPrefAliasTableName();

			if (aliasName !=null) {
				// The alias table name goes through createHTMLFormValueString before being written
				// into the page.
				String tempAliasName = "(" + HspUtils.createHTMLFormValueString(aliasName) + ")";
	
				out.print(tempAliasName);
			}
		}
		else {
			// An unrecognized header key is written out literally.
			out.println(key);
		}
    }

    /**
     * This method will print the value for each objects cell
     *
     * @param		JSPWriter
     * @param		display Obj
     * @param		line no
     * @param		isLastChild object
     */
    private void printValue(JspWriter out, Object object, String key, boolean isLastChild)
	throws IOException, Exception {
		if (tm == null || object == null || key == null) {
			return;
		}

		if (key.equals("MT_SIMPLE_INDENT")) {
			out.print(displayConfig.getIndentString(indentCount));		
		}
		else if (key.equals("MT_COMPLEX_INDENT")) {
			int count = 0;
			if ((areLastNodes == null) ||
				((count = areLastNodes.size()) <= 0)) {
				return;
			}
	
			boolean isLastNode = false;
	
			// Starts at 1, which skips the entry pushed for the root level. Each deeper ancestor
			// adds a blank column if it was a last child, else a vertical line. Children of the
			// root get no columns, only the node string.
			for (int i = 1; i < count; i++) {
				
				try {
					isLastNode = ((Boolean)areLastNodes.elementAt(i)).
						booleanValue();
				}
				catch (Exception e) {
					isLastNode = false;
					HspLogger.trace(e);
					System.err.println(e);
				}
				if (isLastNode) {
					out.print(displayConfig.getBlankString());
				}
				else {
					out.print(displayConfig.getVertLineString());
				}
			}
	
			isLastNode = isLastChild;
	
			if (isLastNode) {
				out.print(displayConfig.getLastNodeString());
			}
			else {
				out.print(displayConfig.getNodeString());
			}
		}		
		else if (key.equals("MT_DRILL_ARRAY")) {
			// Even if the member has children, if memebr is a alternate
			// hier for time period dim, show members its alt cubes
			if ((tm.getChildCount(object) == 0) || ((tm.isAlternateSharedTimePeriod(object)))) {
				displayArray(out, displayConfig.getNoChildrenArray(), object, isLastChild);
			}
			else {			
				if (isExpanded(object)) {
					displayArray(out, displayConfig.getExpandedArray(), object, isLastChild);
				}
				else {
					displayArray(out, displayConfig.getCollapsedArray(), object, isLastChild);
				}
			}
		}
		else if (key.equals("MT_DRILL_ARRAY_2")) {
			if (tm.getChildCount(object) != 0) {
				if (isExpanded(object)) {
				    displayArray(out, displayConfig.getExpandedNodeArray(), object, isLastChild);
				}
				else {
				    displayArray(out, displayConfig.getCollapsedNodeArray(), object, isLastChild);
				}
	    		}
		}
		else if (key.equals("MT_COLORED_ROW")) {
			// Even rows are uncolored and odd rows colored. The id is the row number, unique
			// within one rendering pass.
			if ((rowCounter % 2)==0) {				
				out.print("id=\"" + rowCounter + "\" " + "class=\"nonColoredRow\"");
			}
			else {				
				out.print("id=\"" + rowCounter + "\" " + "class=\"coloredRow\"");
			}
		}
		else if (key.equals("MT_SELECTED_ROW")) {
	            // The node must be an HspMember, otherwise the cast throws ClassCastException.
	            HspMember member = (HspMember)object;
				if (isSelected(member.getId())) {				
					out.print("class=\"SmallLabel\"");
				}
		}
		//Display a marker if a member is marked for delete.
		else if (key.equals("MT_MEMBER_MARKED_FOR_DELETE")) {
			String outString = "";
			HspMember member = (HspMember)object;
			// Precedence: the member's own mark, then a marked ancestor, then a marked base member
			// of a shared member.
			if (member.isMarkedForDelete()) {				
				outString = "<img src=\"" + getHspImgs().IMG_MARKED_FOR_DELETE +"\" border=0  alt=\"\">";
			} 
			else if (isAncestorMarkedForDelete(object)) {
				outString = "<img src=\"" + getHspImgs().IMG_INHERITED_MARKED_FOR_DELETE + "\" border=0 alt=\"\">";
			}
			else if(isBaseMemberMarkedForDelete(object)) {
				outString = "<img src=\"" + getHspImgs().IMG_INHERITED_MARKED_FOR_DELETE + "\" border=0 alt=\"\">";
			}
			out.print(outString);
		}
		else {
			String outString = tm.getValue(object, key);

			if (outString != null) {
				if (outString != null) {				
					out.print(outString);
				}
			}
		}
    }

    public HspMemberTreeModel getMemberTreeModel() {
		return tm;
    }

    public void setDisplayConfig(HspMemberTreeDisplayConfig displayConfigIn) {
	// A null argument is ignored, so the current configuration is kept.
	if (displayConfigIn == null) {
	    return;
	}
	this.displayConfig = displayConfigIn;
    }

    public HspMemberTreeDisplayConfig getDisplayConfig() {
	return this.displayConfig;
    }

    public void setDisplayType(String value) {
	return;
    }

    public void setQueryString(String queryStringIn) {
	this.queryString = queryStringIn;
    }

    public void setSelectedMember(int selectedMemberIn) {
	this.selectedMember = selectedMemberIn;
    }

    public void setSelectedTab(int selectedTabIn) {
	this.selectedTab = selectedTabIn;
    }

    /**
     * Add the selected node to the table of expanded nodes.
     * The objId key is used by the isExpanded(Object) method to
     * determine whether or not the node is expanded or collapsed.
     *
     * @param		Object node
     */
    public void expand(Object obj) {
	if (tm == null || obj == null) {
	    return;
	}
	// Expansion state is keyed by the model's object id, so objects with the same id share one
	// state.
	int objId = tm.getObjectId(obj);
	Integer iObjId = new Integer(objId);
	expanded.put(iObjId, obj);
    }

    /**
     * This method will remove node from the table of expanded nodes.
     * Once the objId key is removed, the node is considered collapsed.
     *
     * @param		Object node
     */
    public void collapse(Object obj) {
	if (tm == null || obj == null) {
	    return;
	}
	int objId = tm.getObjectId(obj);
	Integer iObjId = new Integer(objId);
	expanded.remove(iObjId);
    }

    /**
     * This method will call expand on every descendant of the
     * specified parent
     *
     * @param		Object node
     */
    public void expandChildren(Object parent) {
	if (tm == null || parent == null) {
		return;
	}
	// Expands the whole subtree. Recursion depth equals the tree depth.
	expand(parent);
	Vector children = tm.getChildren(parent);
	if (children != null) {
		for (int i = 0; i < children.size(); i++) {
		    Object child = children.elementAt(i);
		    if (child != null) {
				expandChildren(child);
			}
		}
	}
    }

    /**
     * This method will call collapse on every descendant of the
     * specified parent
     *
     * @param		Object node
     */
    public void collapseChildren(Object parent) {
			if (tm == null || parent == null) {
				return;
			}
		
			// Collapses the whole subtree, not only the given node.
			collapse (parent);
			Vector children = tm.getChildren(parent);
		
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					Object child = children.elementAt(i);
					if (child != null) {
					collapseChildren(child);
					}
				}
			}
    }

    /**
     * This method will search the table of expanded nodes
     * to determine if node is present. If the node is present,
     * it will return true. If the node is not present, it will
     * return false.
     *
     * @param		Object node
     */
    public boolean isExpanded(Object obj) {
	if (tm == null || obj == null) {
	    return false;
	}

	Integer iObjId = new Integer(tm.getObjectId(obj));
	return (expanded.get(iObjId) != null);
    }

    /**
     * Expand/collapse the tree to a particular generation
     *
     * @param		generation
     */
    public void expandToGeneration(int gen) {

			// Clears everything first, so only the requested generations stay expanded.
			collapseAll();
	
			Object base = null;
			if (tm != null) {
				base = tm.getRoot();
			}
			if (base != null) {
				// The root stays expanded even when gen is 0 or less.
				expand(base);
				expandChildrenToGeneration(base, gen);
			}
    }

    /**
     * Expand the children to the provided generation.
     *
     * @param		Object to expand the children of
     * @param		generation
     */
    public void expandChildrenToGeneration(Object parent, int gen) {
	// gen counts the levels expanded from this node. Example: gen 2 expands the root and its
	// children, not the grandchildren.
	if (tm == null || parent == null || gen <= 0) {  
			return;
		}
		
		expand(parent);
		Vector children = tm.getChildren(parent);
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object child = children.elementAt(i);
				expandChildrenToGeneration(child, gen - 1);
			}
		}
	}

    /**
     * Expand all chilren until the provided member is visible
     *
     * @param		Object member to expand
     */
    public void expandToMember(Object member) {

		if (tm == null || member == null) {
			return;
		}
	
		// Expands the ancestors but not the member itself, walking parent links until reaching the
		// root.
		Object parent = tm.getParent(member);
		
		if (parent != null) {
			while (!parent.equals(tm.getRoot())) {
				expand(parent);
				member = parent;
				parent = tm.getParent(member);
			}
		}
	
		expand(tm.getRoot());
    }

    /**
     * Collapse all expanded nodes
     */ 
    public void collapseAll() {
			expanded.clear();
    }

    /**
     * Toggle the expand/collapse state of this node
     *
     * @param		node
     */
    public void toggleExpanded(Object obj) {

		if (obj == null) {
			return;
		}
	
		if (isExpanded(obj)) {
			collapse(obj);
		}
		else {
			expand(obj);
		}
    }

    /**
     * Convenience method to check if base node is expanded
     * Returns false if non-expanded node, true if expanded node
     *
     */
    public boolean isBaseExpanded() {
	if (tm != null) {
	    return isExpanded(tm.getRoot());
	}
	else {
	    return false;
	}
    }

    /**
     * Determines whether or not the member is selected
     *
     * @param		member id
     */
    public boolean isSelected(int memberId) {
	return (memberId == selectedMember);
    }

    /**
     * Return the dimension id of the tree
     *
     */
    public int getDimId() {
	return dimId;
    }

    /**
     * Return the root name for the tree
     *
     */
    public String getRootName() {
	String name = null;
	if (tm != null) {
	    name = tm.getRootName();
	}
	return name;
    }

    /**
     * Return the selected tab for the tree
     *
     */
    public int getSelectedTab() {
	return selectedTab;
    }

    /**
     * This method finds the specified member in the member tree and then
     * it is selected.
     *
     * @param		startMemberIn - start member
     * @param		searchString - searchString
     * @param		searchQualifier - searchQualifier
     */

    synchronized public Object FindMemberDown(Object startMemberIn, String searchString, int searchQualifier) {

		if ((startMemberIn == null) || (searchString == null)) {
			throw new IllegalArgumentException("MemberTreeRenderer - Member or Search String Null");
		}
	
		if (tm != null) {
			Object parent = tm.getRoot();
	
			if (parent == null) {
				throw new RuntimeException("MemberTreeRenderer - Root null");
			}
	
			matchFound = false;
			startMember = (HspMember)startMemberIn;
			searchResultMember = null;
	
			// The first pass only tests members that come after startMember in display order. The
			// start member itself is never tested, but its descendants are.
			FindMemberDownImpl(parent, searchString, searchQualifier);
	
	
			// Nothing matched after the start member, so search again from the top, wrapping
			// around.
			if (searchResultMember==null) {
				startMember = null;
				FindMemberDownImpl(parent, searchString, searchQualifier);
			}
		}
		return searchResultMember;
    }

    /** 
     * Private Method that is used by FindMemberDown
     *
     * @param		parent object
     * @param		searchString
     * @param		searchQualifier
     */

    private void FindMemberDownImpl(Object parent, String searchString, int searchQualifier) {

		Object child = null;
		String searchOn=null;
	
		// Return if tree model is null
		if ((tm == null) || (searchString == null) || (parent == null)) {
			return;
		}
	
		String searchPattern = createPattern(searchString);
		// The search string is regex-escaped first, so its characters match literally, without
		// regard to case.
		Pattern pattern = Pattern.compile(searchPattern, Pattern.CASE_INSENSITIVE + 
						Pattern.UNICODE_CASE);
	
		Vector children = tm.getChildren(parent);
	
	
		if (children != null) {
	
			for (int i = 0; i < children.size(); i++) {
	
				// Return if match is found
				if (matchFound == true) {
					return;
				}
	
				child = children.elementAt(i);
	
				if (child != null) {
					// Until the start member is passed, children are only walked, not tested.
					if (startMember != null) {  
						if (tm.isEqual (startMember, child)) {
							startMember = null;	// Start searching only after this member
						}
					}
					else {
						
						// Qualifier 0 tests the member name, 1 the preferred alias and 3 either.
						// Any other value never matches.
						if (searchQualifier == 0) {
							searchOn=tm.getMemberName(child);
						}
						else if (searchQualifier == 1) {
							searchOn=tm.getPrefAliasName(child);
						}
						if(searchQualifier == 0 || searchQualifier == 1){
							if (searchOn != null) {
								if (performWildCardSearch(pattern, searchOn)) {
									matchFound = true;
									searchResultMember = (HspMember)child;
									return;
								}
							}
						}
						else if (searchQualifier == 3) {
							
							if  (performWildCardSearch(pattern, tm.getMemberName(child)) || 
									performWildCardSearch(pattern, tm.getPrefAliasName(child))) {
								matchFound = true;
								searchResultMember = (HspMember)child;
								return;
							}
						}
					}
					// Descends whatever the expansion state, so collapsed members are searched
					// too.
					if (tm.getChildCount(child) != 0) {
						FindMemberDownImpl(child, searchString, searchQualifier);
					}
				}
			}
		}
    }

    /**
     * This method takes the search string and escapes special characters in the string.
     */

    private String createPattern(String searchString)
    {
	return HspUtils.generateRegexEscapeSpecial(searchString);
		
    }
	
    /**
     * This method performs the case-insensitive search.
     *
     * @param		compiled pattern
     * @param		searchfrom string
     */

    private boolean performWildCardSearch(Pattern pattern, String searchOn)
    {
	return HspUtils.performWildCardSearch(pattern, searchOn);
    }

	
    /**
     * This method finds the specified member in the member tree (moving backwards
     * from the given start member) and then it is selected.
     *
     * @param		startMemberIn - start member
     * @param		searchString - searchString
     * @param		searchQualifier - searchQualifier
     */
    synchronized public Object FindMemberUp(Object startMemberIn, String searchString, int searchQualifier) {
	
	if ((startMemberIn == null) || (searchString == null)) {
	    throw new IllegalArgumentException("Member or Search String Null");
	}
	
	if (tm != null) {
	    Object parent = tm.getRoot();
	    
	    if (parent == null)  {
		throw new HspRuntimeException("Root null");
	    }
	    
	    matchFound = false;
	    startMember = (HspMember)startMemberIn;
	    searchResultMember = null;
	    lastMember = null;
	    
	    // The first pass keeps the last match seen before reaching startMember. Here matchFound
	    // means the start member was reached, not that a member matched.
	    FindMemberUpImpl(parent, searchString, searchQualifier);
	    
	    
	    // Nothing matched above the start member, so scan the whole tree and keep its last match,
	    // wrapping around to the bottom.
	    if (searchResultMember==null) {
		startMember = null;
		matchFound = false;
		FindMemberUpImpl(parent, searchString, searchQualifier);    
	    }
	}
	return searchResultMember;
    }

    /** 
     * Private Method that is used by FindMemberUp
     *
     * @param		parent object
     * @param		searchString
     * @param		searchQualifier
     */
    private void FindMemberUpImpl(Object parent, String searchString, int searchQualifier) {

		Object child = null;
		String searchOn = null;
	
		// Return if Tree is null
		if ((tm == null) || (searchString == null) || (parent == null)) {
			return;
		}
	
		String searchPattern = createPattern(searchString);
		Pattern pattern = Pattern.compile(searchPattern, Pattern.CASE_INSENSITIVE + 
						Pattern.UNICODE_CASE);
	
		Vector children = tm.getChildren(parent);
	
		if (children != null) {
	
			for (int i = 0; i < children.size(); i++) {
	
				// Return if match is found
				if (matchFound == true) {
					return;
				}
	
				child = children.elementAt(i);
		
				if (child != null) {
					// Reaching the start member ends the whole pass. The start member itself is
					// never a result.
					if (startMember!= null) {
						if (tm.isEqual(startMember, child)) {
							matchFound  = true;
							startMember = null;	// Stop searching at the start member
							return;
						}	
					}
					
					if (searchQualifier == 0) {
						searchOn=tm.getMemberName(child);
					}
					else if (searchQualifier == 1) {
						searchOn=tm.getPrefAliasName(child);
					}
					if(searchQualifier == 0 || searchQualifier == 1){
						if (performWildCardSearch(pattern, searchOn)) {
							searchResultMember = (HspMember)child;
						}
					}
					else if (searchQualifier == 3) {
						
						if  (performWildCardSearch(pattern, tm.getMemberName(child)) || 
								performWildCardSearch(pattern, tm.getPrefAliasName(child))) {
							searchResultMember = (HspMember)child;
						}
					}
					if (tm.getChildCount(child) != 0) {
						FindMemberUpImpl(child, searchString, searchQualifier);
					}
				}
			}
		}
    }

    /**
     * Access Method - Returns the current page no of the specific data set
     *
     */
    public int getCurrentPage() {
		return currentPage;
    }
	
    /**
     * Access Method - Returns the page size of the result set
     *
     */
    public int getPageSize() {
		return pageSize;
    }
	
    /**
     * This Method counts the no of visible rows on the tree and
     * returns the count
     *
     */

    public int countVisibleRows() {
		// Adds one for the root row, except when the model's dimension id is 38.
		if ( tm.getDimId()== HspConstants.kDimensionYear) 
			return countVisibleRows(tm.getRoot());	
		else
			return countVisibleRows(tm.getRoot())+1;
		
    }

    synchronized public int getNumPagesTill(Object node) {
		int numPages = 0;
		int numMembers = 0;
		// Must be reset here, since countVisibleRowsTill only ever sets it and unwinds early once
		// it is true.
		searchMatchFound=false;
		
		// A null node gives 0 pages.
		if(node!=null){
			if(tm.isEqual(node, tm.getRoot() ) || tm.getPrefPageSize()< 1) {
				return 1;
			}
			else{
				numMembers=countVisibleRowsTill(tm.getRoot(), node);
				// Adds one for the root row. Example with page size 14: 20 rows gives 20/14 = 1,
				// and the remainder makes it page 2.
				numMembers++;
				
				int tempPageSize=tm.getPrefPageSize();
				numPages =numMembers/ tempPageSize;
		
				if (numMembers % tempPageSize != 0) {
					numPages++;
				}		
			}
		}			
			return numPages;
    }
	
    /**
     * Counts rows up to and including node in display order, over expanded parents only. All
     * children are added up front; once searchMatchFound is set, children from the current index
     * onward are subtracted again. Example: children a,b,c with node b gives 3, then 4, then 4-2 =
     * 2 (a and b). searchMatchFound must be false before the top call.
     */
    synchronized public int countVisibleRowsTill(Object parent, Object node)
	{	
		int visibleCount = 0;
		Object tempChild=null;
		
	    if (parent != null && node!=null && isExpanded(parent))
		{
			Vector children = tm.getChildren(parent);
			
			if (children != null)
			{
				visibleCount += children.size();
				
				for (int i = 0; i < children.size(); i++)
				{
					tempChild=children.elementAt(i);
					
					// Add one for the nodeSelected and count for the 
					// nodes that are under this node.
					if(tempChild!=null && tm.getObjectId (node) == tm.getObjectId(tempChild))
					{
						visibleCount++;
						searchMatchFound=true;
						
					}
					 
					if(searchMatchFound)
					{			
						visibleCount=visibleCount-(children.size()-i);
						return visibleCount;
					}
					else				
						// loop through and calculate for other
						// children/descendants.
						visibleCount += countVisibleRowsTill(children.elementAt(i), node);
						
				}
			}
		}

		return visibleCount;
    }
	
    private int countVisibleRows(Object parent) {
	
		int visibleCount = 0;
	
		if (parent != null && isExpanded(parent)) {
			Vector children = tm.getChildren(parent);
	
			if (children != null) {
			visibleCount += children.size();
	
			for (int i = 0; i < children.size(); i++) {
				visibleCount += countVisibleRows(children.elementAt(i));
			}
			}
		}
	
		return visibleCount;
    }

    private int countAllRows() {
	
		// Counts every member whatever its expansion, plus one for the root.
		return countAllRows(tm.getRoot()) + 1;
    }

    private int countAllRows(Object parent) {
	
		int count = 0;
	
		if (parent != null) {
			Vector children = tm.getChildren(parent);
	
			if (children != null) {
			count += children.size();
	
			for (int i = 0; i < children.size(); i++) {
				count += countAllRows(children.elementAt(i));
			}
			}
		}
		return count;
    }
	
    /**
     * get the number of pages for the current tree.
     * Is rounded up to the next highest page
     *
     * @return number of pages
     */

    public int getNumPages() {
	
			// A page size below 1 means one page showing everything.
			if (tm.getPrefPageSize()< 1) {
				// show them all
				return 1;
			}
	
			int numMembers = countVisibleRows();
			int tempPageSize=tm.getPrefPageSize();
			int numPages =numMembers/ tempPageSize;
	
			// Rounds up. Example: 30 rows at 14 per page gives 2 plus 1 = 3 pages.
			if (numMembers % tempPageSize != 0) {
				numPages++;
			}
			return numPages;
    }
	
    /**
     * Modification method for currentPage.
     *
     * @param newPage - new value
     * @throws IllegalArgumentException if newPage <1
     */

    public void setCurrentPage(int newPage) {
	
			if (newPage < 1) {
				throw new IllegalArgumentException("Current page must be >= 1: "  + newPage);
			}
			// if past the last page, go back to the first
			int tempNumPages = getNumPages();				
			// A page past the last one wraps back to the first.
			if (newPage > tempNumPages  )
			{
			   newPage = 1;
			}
			currentPage = newPage;
			recalcStartAndEndRow();	
    }	
	
    /**
     * Modification method for pageSize.  
     *
     * If value greater than 0 set page size, else calculate it
     *
     * @param newPageSize - new page size value
     */

    public void setPageSize(int newPageSize) {
	
			// Below 1, a single page holds every visible row.
			if ( newPageSize < 1)
			{
				pageSize = countVisibleRows();	
			} 	
			else
			{
				pageSize = newPageSize;
			}
    }

    /**
     * Set start and endrow
     * 
     */
    private void recalcStartAndEndRow() {
			// Page size is re-read from the model's preference on every recalculation, so it
			// replaces any earlier setPageSize value.
			setPageSize( tm.getPrefPageSize()); 
		// Rows are zero-based and row 0 is the root. Example: page size 14 on page 2 gives rows 14
		// to 27.
		startRow = (getPageSize() * (getCurrentPage()-1));
		endRow = ((getPageSize() * getCurrentPage())-1);
    }
    public Vector[] getHierarchy (Object memberObj) {
			Vector node[]=new Vector[1];
			Vector    ancestors=null;
		
			if (tm != null && memberObj != null) {
				ancestors = new Vector();
				ancestors.add(tm.getRoot());
		
				// The walk stops at the member whose object id equals the dimension id. The list
				// holds the root first, then the member, then its ancestors upward.
				while (tm.getObjectId(memberObj) != tm.getDimId()) {
					if (memberObj != null) {
						ancestors.add(memberObj);
						memberObj = tm.getParent(memberObj);
					}
				}
				node[0] = ancestors;
			} 

			return node;
    }
	public boolean isAncestorMarkedForDelete(Object memberObj){
		boolean isAncestorMarkedForDelete= false;
		if (tm != null && memberObj != null) {
			// The member itself is tested first. The walk stops at the first marked member or at
			// the one whose object id equals the dimension id.
			while ((!tm.isMarkedForDelete(memberObj)) && (tm.getObjectId(memberObj) != tm.getDimId())){
				if (memberObj != null) {
					memberObj = tm.getParent(memberObj);
				}
			}
			if (memberObj == null) {
				isAncestorMarkedForDelete = false;
			}
			else {
				isAncestorMarkedForDelete = tm.isMarkedForDelete(memberObj);
			}
		}
		return isAncestorMarkedForDelete;
	} 

    /**
     * Determines whether the base member of a shared member, or any of
     * the base member's ancestors, is marked for delete.
     * 
     */
    public boolean isBaseMemberMarkedForDelete(Object memberObj) {
		boolean isBaseMemberMarkedForDelete = false;
		if (tm != null && memberObj != null) {
			// Only shared members have a base member to check. Every other member gives false.
			if(tm.isShared(memberObj)) {
				Object baseMemberObj = tm.getBaseMember(memberObj);
				if(baseMemberObj == null) {
					isBaseMemberMarkedForDelete = false;
				}
				else{
					//If base member is marked for delete or any of its ancestors are marked for 
					// delete, "Inherited Marked for delete" image should be shown for the
					// shared members' corresponding to base memeber that is marked or whose
					// ancestor is marked for delete.
					isBaseMemberMarkedForDelete = tm.isMarkedForDelete(baseMemberObj)|| isAncestorMarkedForDelete(baseMemberObj);
				}
			}
		}
		return isBaseMemberMarkedForDelete;
    } 
    public boolean isSharedAlternateTimePeriod(Object memberObj) {
    	if (tm != null && memberObj != null) {
    		if (tm.isAlternateSharedTimePeriod(memberObj)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public HspBaseMsgs getHspMsgs() {
		return tm.getHspMsgs();
    }
    
    public HspImages getHspImgs() {
		return tm.getHspImgs();
    }
    
    //Member Tree Model
    private HspMemberTreeModel tm = null;
    
    //Display configuration for member tree
    private HspMemberTreeDisplayConfig displayConfig = new HspMemberTreeDisplayConfig();
    
    //Intends and Out-lining level
    private int indentCount = 0;
    private int rowCounter  = 0;
    private Vector  areLastNodes = new Vector();
    
    // Determine whether the node is expanded or collapsed based on object id
    private Hashtable expanded = new Hashtable();
    
    //variables for storing the selected Tab and selected Member
    private int selectedTab = 0;		
    private HspMember startMember = null;
    private HspMember searchResultMember = null;
    private HspMember lastMember = null;
    private boolean matchFound = false;
    private boolean searchMatchFound=false;
    private String queryString = null ;
    private int    selectedMember = 32;
	
    //Variables for MemberTree Paging Start
    public int dimId;
    private final int sessionId;
    private int pageSize = 14;
    private int currentPage = 1;
    private int startRow, endRow;
}
