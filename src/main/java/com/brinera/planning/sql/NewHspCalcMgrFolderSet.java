/*
 * Turns a flat Vector of folder objects into a navigable tree and renders it as HTML, JavaScript
 * array assignments or nested XML. The constructor keys each node by id in nodeHash and marks
 * every node expanded. It then walks depth-first from the root id to fix the row order and the
 * connector-image codes of each row, and fills parallel per-row arrays of ids, escaped names, link
 * URLs and child ids. displayTree, getTreeChildren, getTreeParents and getFlatList read those
 * arrays. The newTreeDisplay family instead recurses over each folder's own children and can hide
 * folders with no accessible content using planningBean access checks, while getFolderTreeXML
 * nests forms and their filtered rules under each folder.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class NewHspCalcMgrFolderSet
{

	/**
	 * Used only to record an HspOlapException raised while loading calc lists, at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * Template that is passed, with parameterName and a node id, to HspCSM.substituteParameter; the
   * result, prefixed with targetURL, becomes that row's link in actionHREF.
   */
  protected String queryString;
  protected String targetURL;
  protected String parameterName;
  /**
   * Id of the highlighted row; parseTree replaces it with 9 when no input node has this id.
   */
  protected int selected;
  /**
   * Id where the row walk and the newTreeDisplay output both start; if it is not among the input
   * nodes, parseTree produces no rows.
   */
  protected int root;
  /**
   * One Vector of Integer codes per row, parallel to objectId; getTreeImage maps the codes to
   * images, and the last entry is the row's own image: 5 (minus) for an expanded node with
   * children, 6 (plus) for a collapsed one, 4 for a leaf.
   */
  protected java.util.Vector prefixes;
  /**
   * displayName, actionHREF, objectId and childrenIDs are parallel arrays indexed by row in
   * depth-first order from root, filled by getValues.
   */
  protected java.lang.String[] displayName;
  protected java.lang.String[] actionHREF;
  protected int[] objectId;
  /**
   * Length of the longest prefix Vector; displayTree uses it to make every row span the same
   * number of columns.
   */
  protected int maxPrefixes = 0;
  /**
   * Child ids per row, taken from the node's own children list; null for rows without children,
   * and a null child leaves its slot at 0.
   */
  protected int [][] childrenIDs;
  /**
   * Boolean per node id; parseTree sets every node to TRUE, and isVisible and getTreeChildren pick
   * up later changes from setExpanded, while prefix codes are never recomputed.
   */
  protected java.util.Hashtable expanded;
  /**
   * Input nodes keyed by Integer id, each stored as returned by cloneForUpdate; every id lookup in
   * this class goes through it.
   */
  protected java.util.Hashtable nodeHash;
  /**
   * When true, newTreeDisplay leaves out folders that have no direct access, no accessible forms
   * in them or below, and no accessible descendant folder.
   */
  protected boolean evaluateACL = false;
  /**
   * Supplies access levels and folder form lists for the ACL checks in newTreeDisplay.
   */
  protected HyperionPlanningBean planningBean;

  /**
   * The field assignments must come before parseTree and getValues: parseTree compares against
   * selected and starts at root, and getValues builds links from targetURL, queryString and
   * parameterName.
   */
  public NewHspCalcMgrFolderSet(Vector folders, String inputQueryString, 
                          String inputTargetURL, String inputParameterName, 
                          int inputSelected, int inputRoot, boolean inputEvaluateACL, HyperionPlanningBean planningBeanIn) {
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

  /**
   * Rebuilds nodeHash and expanded from the input, so a null input gives empty maps and an empty
   * tree. If two inputs share an id, the later one replaces the earlier in both maps. Returns the
   * rows in the order addTree visits them.
   */
  private Vector parseTree(Vector originalTree) {
    boolean foundSelected = false;
    
    nodeHash = new Hashtable();
    expanded = new Hashtable();
    if (originalTree != null)
    {

      for (int i = 0; i < originalTree.size(); i++)
      {   
        HspObject node = (HspObject)((HspObject)originalTree.elementAt(i)).cloneForUpdate();

        // A null clone is skipped, so that node and any subtree reachable only through it are left
        // out of the tree.
        if (node != null)
        {
          // This only checks membership in the input; it does not test whether the selected node
          // is reachable from root.
          if (node.getId() == selected) foundSelected = true;
          nodeHash.put(new Integer(node.getId()), node);
          expanded.put(new Integer(node.getId()), Boolean.TRUE);
        }
      }
    }
    if (foundSelected == false)
      selected = 9;

    Vector parsedTree = new Vector();
    prefixes = new Vector();

    // prefixes is reset here because addTree appends one entry per visited row, which keeps it
    // aligned with the returned Vector.
    addTree((HspObject)nodeHash.get(new Integer(root)), parsedTree, new Vector());

    return parsedTree;
  }

  /**
   * Depth-first pre-order walk that appends each reachable node to parsedTree and its code Vector
   * to prefixes. The incoming prefix holds the ancestor columns. Example: the root gets [5]; its
   * first child receives [1] and, as a leaf, becomes [1,4]; a grandchild under that child receives
   * [1,1] and ends as [3,1,4].
   */
  private void addTree(HspObject startingPoint, Vector parsedTree, Vector prefix) {
    // Stops at null or at nodes not in the input set, so children missing from the Vector are
    // skipped along with their subtrees.
    if ((startingPoint == null) || (nodeHash.containsKey(new Integer(startingPoint.getId())) == false)) return;

    parsedTree.addElement(startingPoint);
    Vector thisPrefix = null;
    if (prefix != null) {
      // Cloned so that changes here never reach the caller's Vector, which is reused for every
      // sibling.
      thisPrefix = (Vector)prefix.clone();
    }
    else {
      thisPrefix = new Vector();
    }
        
    // The entry at size-2 is the parent's connector column. A 1 (node) becomes 3 (vertical line)
    // because a later sibling still follows, and a 2 (last node) becomes 0 (blank) because nothing
    // follows.
    if (thisPrefix.size() > 1)
    {
      Integer piece = (Integer)thisPrefix.elementAt(thisPrefix.size() - 2);

      if (piece.intValue() == 1)
        thisPrefix.setElementAt(new Integer(3), thisPrefix.size() - 2);
      else
        if (piece.intValue() == 2)
          thisPrefix.setElementAt(new Integer(0), thisPrefix.size() - 2);
    }
    Vector children = startingPoint.getChildren();
    if ((children != null) && (children.size() > 0))
    {
      // Every node starts expanded, so at construction this always chooses 5; the cast relies on
      // the entry that parseTree stores for every node in nodeHash.
      if (((Boolean)expanded.get(new Integer(startingPoint.getId()))).booleanValue())
        thisPrefix.addElement(new Integer(5));
      else
        thisPrefix.addElement(new Integer(6));
    }
    else
      thisPrefix.addElement(new Integer(4));

    prefixes.addElement(thisPrefix);

    if (thisPrefix.size() > maxPrefixes) {
      maxPrefixes = thisPrefix.size();
    }

    if ((children != null) && (children.size() > 0))
    {
      // The child prefix replaces this node's own image code with a branch connector: 1 for every
      // child except the last, and 2 for the last, which draws the closing corner.
      Vector childPrefix = (Vector)thisPrefix.clone();

      childPrefix.setSize(childPrefix.size() - 1);
      childPrefix.addElement(new Integer(1));

      for (int c = 0; c < (children.size() - 1); c++) {
        HspObject child = (HspObject)children.elementAt(c);
        if (child != null)
        {
          // Looks the child up by id, so the instance stored in nodeHash is walked and children
          // absent from the input are dropped.
          child = (HspObject)nodeHash.get(new Integer(child.getId()));
          if (child != null) addTree(child, parsedTree, childPrefix);
        }
      }

      childPrefix.setSize(childPrefix.size() - 1);
      childPrefix.addElement(new Integer(2));

      HspObject child = (HspObject)children.elementAt(children.size() - 1);
      if (child != null)
      {
        child = (HspObject)nodeHash.get(new Integer(child.getId()));
        if (child != null) addTree(child, parsedTree, childPrefix);
      }
    }
  }

  /**
   * Fills the per-row arrays from the ordered rows. Names are passed through
   * HspUtils.createHTMLFormValueString before they reach markup, and each link is targetURL
   * followed by queryString with the row id substituted for parameterName.
   */
  private void getValues (Vector sortedTree) {   

    objectId = new int[sortedTree.size()];
    displayName = new String[sortedTree.size()];
    actionHREF = new String[sortedTree.size()];
    childrenIDs = new int[sortedTree.size()][];

    HspObject obj;
    for (int n = 0; n < sortedTree.size(); n++) {
      obj = (HspObject)sortedTree.elementAt(n);
      Vector children = obj.getChildren();
      
      if (obj != null) {
        
        displayName[n] = HspUtils.createHTMLFormValueString(obj.getName());
        objectId[n] = obj.getId();
        actionHREF[n] = targetURL + HspCSM.substituteParameter(queryString, parameterName, Integer.toString(objectId[n]));
        
        // Rows without children keep a null entry, which getTreeChildren writes out as null.
        if ((children != null) && (children.size() > 0))
        {
          childrenIDs[n] = new int[children.size()];
          
          for (int c = 0; c < children.size(); c++)
          {
            HspObject child = (HspObject)children.elementAt(c);
            if (child != null)
              childrenIDs[n][c] = child.getId();
          }
        }
      }
    }
  }

  /**
   * Builds one table row per entry in display order: one image cell per prefix code, then a name
   * cell. Rows under a collapsed ancestor get display:none, and cells with code 5 or 6 call Drill
   * with the row id. The selected row shows an opened-folder image with plain text; every other
   * row shows a closed-folder image inside a link to its actionHREF.
   */
  public String displayTree(HspImages HspImgs) {
    StringBuffer showMe = new StringBuffer();
    showMe.append("<span class=\"tree\"><table  summary=\"\" border=0 cellpadding=0 cellspacing=0>");
    boolean isExpanded = false;

    for (int row = 0; row < objectId.length; row++) {
      // The row ids r<id> and image names d<id> give page script a handle on each row and its
      // toggle image.
      showMe.append("<tr id=\"r"); showMe.append(objectId[row]); showMe.append("\"");
      if (isVisible(objectId[row]) == false) showMe.append(" style=\"display:none\"");
      showMe.append(">");
      for (int prefix = 0; prefix < ((Vector)prefixes.elementAt(row)).size(); prefix++) {
        showMe.append("<td nowrap");
        int prefixCode = ((Integer)((Vector)prefixes.elementAt(row)).elementAt(prefix)).intValue();
        if ((prefixCode == 5) || (prefixCode == 6)) { 
          showMe.append(" onClick=\"Drill("); showMe.append(objectId[row]); showMe.append(")\"");
        }
        showMe.append("><IMG SRC=\""); showMe.append(getTreeImage(prefixCode, HspImgs));
        showMe.append("\" alt=\"\" BORDER=0");
        if ((prefixCode == 5) || (prefixCode == 6)) { 
          showMe.append(" NAME=\"d");
          showMe.append(objectId[row]);
          showMe.append("\"");
          if (prefixCode == 5) isExpanded = true;
        }
        showMe.append("></td>");
      }
      if (objectId[row] == selected)
        showMe.append("<td class=\"highlight\" nowrap");
      else
        showMe.append("<td nowrap");
      // Pads shorter rows so that every row spans maxPrefixes+1 columns. Example: with maxPrefixes
      // 3, a row with 2 codes gets colspan 2, so 2 image cells plus 2 spanned columns make 4.
      if (((Vector)prefixes.elementAt(row)).size() < maxPrefixes) { 
        showMe.append(" colspan="); showMe.append((maxPrefixes - ((Vector)prefixes.elementAt(row)).size()) + 1);
      }
      showMe.append(" valign=bottom>");
      if (objectId[row] == selected) {
        showMe.append("<IMG SRC=\""); showMe.append(getTreeImage(7, HspImgs));
        showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
        showMe.append(displayName[row]);
      }
      else {
        showMe.append("<a href=\""); showMe.append(actionHREF[row]); showMe.append("\">");
        showMe.append("<IMG SRC=\""); showMe.append(getTreeImage(8, HspImgs));
        showMe.append("\" alt=\"\" BORDER=0 hspace=2 vspace=0>");
        showMe.append(displayName[row]); showMe.append("</a>");
      }
      showMe.append("</td></tr>");
    }
    showMe.append("<tr>");
    // The spacer row has maxPrefixes+1 cells, one per column, which fixes the table's column count
    // for the colspans above.
    for (int i = 0; i <= maxPrefixes; i++) {
      showMe.append("<td nowrap><img src=\""+HspImgs.IMG_SPACER+"\" border=0 alt=\"\"></td>");
    }
    showMe.append("</tr></table></span>");
    return showMe.toString();
  }

  /**
   * Emits JavaScript assignments for each row's children and expanded flag. Example: row 10 with
   * children 11 and 12 yields treeChildren[10] = new Array();treeChildren[10][0] = 11;
   * treeChildren[10][1] = 12; and later opened[10] = true; on a fresh set.
   */
  public String getTreeChildren() {
    StringBuffer showMe = new StringBuffer();
    for (int i = 0; i < childrenIDs.length; i++) {
      showMe.append("treeChildren["); showMe.append(objectId[i]);
      showMe.append("] = ");
      if (childrenIDs[i] != null) {
        showMe.append("new Array();");
        for (int child = 0; child < childrenIDs[i].length; child++) {
          showMe.append("treeChildren["); showMe.append(objectId[i]); showMe.append("][");
          showMe.append(child); showMe.append("] = "); showMe.append(childrenIDs[i][child]);
          showMe.append("; ");
        }
      }
      else
        showMe.append("null; ");
    }
    for (int i = 0; i < objectId.length; i++) {
      showMe.append("opened["); showMe.append(objectId[i]);
      showMe.append("] = "); showMe.append(isExpanded(objectId[i])); showMe.append("; ");
    }
    return showMe.toString();
  }

  /**
   * Emits treeParents[id] = parentId; for each row; getById casts to HspCalcMgrFolder, so every
   * stored node must be of that type or a ClassCastException is thrown.
   */
  public String getTreeParents() {
    StringBuffer showMe = new StringBuffer();
    for (int i = 0; i < objectId.length; i++) {
      showMe.append("treeParents["); showMe.append(objectId[i]); showMe.append("] = ");
      HspCalcMgrFolder folder = getById(objectId[i]);
      if (folder != null) {
        showMe.append(folder.getParentId()); showMe.append(";");
      }
    }
    return showMe.toString();
  }

  /**
   * Returns false for ids that were never stored, otherwise the stored flag.
   */
  public boolean isExpanded(int objId) {
    Boolean expand = (Boolean)expanded.get(new Integer(objId));
    if (expand == null)
      return false;
    else
      return expand.booleanValue();
  }

  /**
   * Only the flag map changes. prefixes keep the codes computed at construction, so displayTree's
   * toggle images still show the initial state, while visibility and opened[] follow the new
   * value.
   */
  public void setExpanded(int objId, boolean setTo) {
    expanded.remove(new Integer(objId));
    expanded.put(new Integer(objId), new Boolean(setTo));
  }

  /**
   * Walks up parent ids through nodeHash and returns false as soon as an ancestor is collapsed;
   * the node's own flag is ignored. The walk returns true at the root, after checking the root's
   * own flag, or when a parent id is not in the set. Example: for node 7 under 3 under root 1, a
   * collapsed 3 hides 7, but a collapsed 7 does not.
   */
  public boolean isVisible(int objId) {
    HspObject obj = null;
    
    obj = (HspObject)nodeHash.get(new Integer(objId));
    
    if (obj == null) return false;
    
    while (obj != null) {
      
      obj = (HspObject)nodeHash.get(new Integer(obj.getParentId()));
      
      if (obj != null)
      {
        if (((Boolean)expanded.get(new Integer(obj.getId()))).booleanValue() == false) return false;
        if (obj.getId() == root) return true;
      }
    }
    return true;
  }

  /**
   * Returns null for unknown ids and throws ClassCastException if the stored node is not an
   * HspCalcMgrFolder.
   */
  public HspCalcMgrFolder getById(int ID) {
    return (HspCalcMgrFolder)(nodeHash.get(new Integer(ID)));
  }

  /**
   * Same lookup as getById.
   */
  public HspCalcMgrFolder getRuleFolderById(int ID) {
    return (HspCalcMgrFolder)(nodeHash.get(new Integer(ID)));
  }

  /**
   * Returns false both for unknown ids and for folders whose children list is null or empty.
   */
  public boolean hasChildren(int selectedFolderId) {
    
    HspCalcMgrFolder folder = getById(selectedFolderId);
    if(folder != null)
    {
      Vector children = folder.getChildren();
      if((children != null) && (children.size() > 0))
        return true;
      else
        return false;
    } else
    {
      return false;
    }
  }

  /**
   * Codes 0 to 6 map to connector and toggle images, and 7 and 8 map to the opened and closed
   * folder icons; any other code yields an empty source.
   */
  private String getTreeImage(int imageIndex, HspImages HspImgs) {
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
    }

    return "";
  }

  /**
   * Returns row ids in display order starting at startFolder; with wrapAround, the rows before it
   * follow. Example: for rows 1,4,7,9 and start 7 the result is 7,9, or 7,9,1,4 when wrapping. An
   * id not in the tree gives an empty Vector.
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
   * Starts a fresh HashMap with no tabIndex entry, so the tab numbering begins at -1.
   */
  public String newTreeDisplay(String themeName, boolean showMouseOverEffects) {

    return newTreeDisplay(themeName, showMouseOverEffects, new HashMap());

  }

  /**
   * Renders from the root folder at indentation level 0; dataCarrier is shared with every
   * recursive call and updated in place.
   */
  public String newTreeDisplay(String themeName, boolean showMouseOverEffects, HashMap dataCarrier) {

    StringBuffer sb = new StringBuffer();
    HspCalcMgrFolder rootFolder = getById(root);
    int level = 0;
    sb.append(newTreeDisplay(rootFolder, level, themeName, showMouseOverEffects, dataCarrier));
    return sb.toString();
  }

  /**
   * Same as the two-argument overload below with a fresh carrier.
   */
  public String newTreeDisplay(String themeName) {

    return newTreeDisplay(themeName, new HashMap());

  }

  /**
   * Renders without mouse-over highlighting; dataCarrier may hold a tabIndex entry to continue the
   * numbering from.
   */
  public String newTreeDisplay(String themeName, HashMap dataCarrier) {

    StringBuffer sb = new StringBuffer();
    HspCalcMgrFolder rootFolder = getById(root);
    int level = 0;
    sb.append(newTreeDisplay(rootFolder, level, themeName, false, dataCarrier));
    return sb.toString();
  }
  
   /**
    * Renders from any folder and level with a fresh carrier.
    */
   private String newTreeDisplay(HspCalcMgrFolder startFolder, int level, 
                                 String themeName, boolean showMouseOverEffects) {
                           
      return newTreeDisplay(startFolder, level, themeName, showMouseOverEffects, new HashMap());
      
   }
   
   /**
    * Builds nested folder XML from the root. It first collects, for each cube from the session's
    * DEDB, the calc list for that cube's plan type; an HspOlapException is logged and leaves that
    * row null. Returns null when getCubes returns null, and throws if a cube entry is null. The
    * calc lists are passed down so that each form's rules can be filtered.
    */
   public String getFolderTreeXML(HyperionPlanningBean HspPlanning) throws Exception {

    HspCalcMgrFolder rootFolder = getById(root);
    StringBuffer folderXML = new StringBuffer();

    int sessionId = HspPlanning.getSessionId();
    HspFMDB hspFMDB = HspPlanning.getHspJS().getFMDB(sessionId);
    HspDEDB hspDEDB = HspPlanning.getHspJS().getDEDB(sessionId);
    java.util.Vector cubes = hspDEDB.getCubes(sessionId);
    if(cubes == null)
       return null;
       
    String calcList[][] = new String[cubes.size()][];
    for(int loop1=0;loop1<cubes.size();loop1++)
    {
        HspCube cube = (HspCube)cubes.elementAt(loop1);
        if(cube == null)
           throw new RuntimeException("Null cube found in hspDEDB.getCubes() return Vector.");
        try
        {
        calcList[loop1] = hspFMDB.getCalcList(cube.getPlanType(), sessionId);
        } catch (HspOlapException e)
        {
	        	logger.fine(e);
        }
    }
    
    folderXML.append(RecurseFolders(rootFolder, HspPlanning, calcList));

    return folderXML.toString();
  }
  
  /**
   * Every node written here, whether folder, form or rule, uses the element name folder; the
   * isfolder and hpNodeType attributes tell them apart. Folder ids come from getCalcMgrFolderId,
   * and names are escaped with HspUtils.createHTMLFormValueString.
   */
  private String RecurseFolders(HspCalcMgrFolder startFolder, HyperionPlanningBean HspPlanning, String calcList[][]) throws Exception
  {
    StringBuffer folderXML = new StringBuffer();
    String staticAttributes = "isfolder= \"true\" isloaded=\"true\" hpNodeType=\"folder\" ";
    //If starting folder is null, simply bail out
    if(startFolder == null) return folderXML.toString();
    
    folderXML.append("<folder id=\"");
    folderXML.append(new Integer(startFolder.getCalcMgrFolderId()).toString());
    folderXML.append("\" text=\"");
    folderXML.append(HspUtils.createHTMLFormValueString(startFolder.getFormFolderName()));
    folderXML.append("\" ");
    folderXML.append(staticAttributes);
    folderXML.append(">");
    
    //Now process children, first taking care of forms that are immediate children
    //of this folder, and then calling ourself to process grand-children (recursion)
    folderXML.append(FormsForFolder(startFolder.getCalcMgrFolderId(), HspPlanning, calcList));
    
    if (startFolder.hasChildren() == true)
    {
      Vector children = startFolder.getChildren();
      
      if ((children != null) && (children.size() > 0))
      {
        for (int childCounter =0;childCounter<children.size();childCounter++)
        {
          HspCalcMgrFolder childFolder = (HspCalcMgrFolder)children.elementAt(childCounter);
          folderXML.append(RecurseFolders(childFolder, HspPlanning, calcList));
        }
      }
    }
    folderXML.append("</folder>");
    return folderXML.toString();
  }
  
  /**
   * Fetches the folder's forms with getFormsForFolder(folderId, true, true), sorts them by name
   * with HspObjectNameComparator, and writes each one as a form node containing its rules; a null
   * or empty list yields an empty string.
   */
  private String FormsForFolder(int folderId, HyperionPlanningBean HspPlanning, String calcList[][]) throws Exception
  {
    StringBuffer formsXML = new StringBuffer();
    String staticAttributes = "isfolder= \"false\" isloaded=\"true\" hpNodeType=\"form\" ";
    
    Vector forms = HspPlanning.getFormsForFolder(folderId, true, true);
    
    if ((forms != null) && (forms.size() > 0)) 
    {
      HspCSM.sortVector(forms, new HspObjectNameComparator());			
      for (int formCounter =0;formCounter<forms.size();formCounter++)
      {
        HspObject currentForm = (HspObject)forms.elementAt(formCounter);
        formsXML.append("<folder id=\"");
        formsXML.append(new Integer(currentForm.getId()).toString());
        formsXML.append("\" text=\"");
        formsXML.append(HspUtils.createHTMLFormValueString(currentForm.getName()));
        formsXML.append("\" ");
        formsXML.append(staticAttributes);        
        formsXML.append(">");
        formsXML.append(RulesForForm(currentForm.getId(), HspPlanning, calcList));
        formsXML.append("</folder>");
      }        
    }
    return formsXML.toString();
  }
  
  /**
   * Asks the FMDB for the form's calcs filtered against calcList, and writes each as an empty rule
   * node whose id is the calc id and whose text comes from getParsedBusinessRuleName.
   */
  private String RulesForForm(int formId, HyperionPlanningBean HspPlanning, String calcList[][]) throws InvalidCalcException
  {
    int sessionId = HspPlanning.getSessionId();

    HspFMDB hspFMDB = HspPlanning.getHspJS().getFMDB(sessionId);
    StringBuffer rulesXML = new StringBuffer();
    String staticAttributes = "isfolder= \"false\" isloaded=\"true\" hpNodeType=\"rule\" ";
    
    Vector rules = hspFMDB.getFilteredFormCalcsEx(formId, calcList, sessionId);
    
    if ((rules != null) && (rules.size() > 0)) 
    {
      for(int ruleCounter=0;ruleCounter<rules.size();ruleCounter++)
      {
        HspFormCalc currentRule = (HspFormCalc)rules.elementAt(ruleCounter);
        rulesXML.append("<folder id=\"");
        rulesXML.append(new Integer(currentRule.getCalcId()).toString());
        rulesXML.append("\" text=\"");
        rulesXML.append(getParsedBusinessRuleName(currentRule, HspPlanning));
        rulesXML.append("\" ");
        rulesXML.append(staticAttributes);
        rulesXML.append("></folder>");
      }        
    }
    return rulesXML.toString();
  }
  
  /**
   * Turns the stored calc name into display text. DEFAULT and CURRENCY become a localized label
   * plus the escaped form name, wrapped in &lt; and &gt; entities so the brackets stay literal
   * inside the XML text attribute. Any other name becomes the cube name for the rule's plan type,
   * a hyphen and the escaped rule name, for example Plan1-Alloc.
   */
  private String getParsedBusinessRuleName(HspFormCalc currentRule, HyperionPlanningBean HspPlanning)
  {
    String currentRuleName = currentRule.getCalcName();
      
      HspBaseMsgs hspmsgs = new HspBaseMsgs();
      
      if (currentRuleName.equals("DEFAULT"))
        currentRuleName = "&lt;"+hspmsgs.LABEL_CALCULATE_FORM+" - "+HspUtils.createHTMLFormValueString(HspPlanning.getFormName(currentRule.getFormId()))+"&gt;";
      else
        if (currentRuleName.equals("CURRENCY"))
          currentRuleName = "&lt;"+hspmsgs.LABEL_CALCULATE_CURRENCIES+" - "+HspUtils.createHTMLFormValueString(HspPlanning.getFormName(currentRule.getFormId()))+"&gt;";
        else
          currentRuleName = (HspPlanning.getCubeNameByPlanType(currentRule.getPlanType()) + "-" + HspUtils.createHTMLFormValueString(currentRuleName));
    return currentRuleName;
  }
  
  /**
   * Returns true once any non-null form of the folder, fetched with getFormsForFolder(id, true,
   * false), has read, write or read-write access; a folder with no forms gives false.
   */
  private boolean startFolderHasFormAccess(HspCalcMgrFolder startFolder)
  {
      boolean startFolderHasAccess = false;
    
      Vector forms = planningBean.getFormsForFolder(startFolder.getId(), true, false);
    
      if ((forms != null) && (forms.size() > 0)) 
      {
        
        
        for (int f = 0; f < forms.size(); f++) 
        {
          HspObject currentForm = (HspObject)forms.elementAt(f);
          
          if(currentForm != null)
          {
            int formAccess = planningBean.getAccess(currentForm);
            if((formAccess == HspConstants.ACCESS_READ) ||
            (formAccess == HspConstants.ACCESS_WRITE) || 
            (formAccess == HspConstants.ACCESS_READ_WRITE))
            {
              startFolderHasAccess = true;
              break;
            }
            else
            {
              startFolderHasAccess = false;
            }
          }
        }
      }
      
      return startFolderHasAccess;
  }

  /**
   * Depth-first search of the descendants of parent, not parent itself, that returns true at the
   * first folder with read, write or read-write access; a child without access still has its own
   * descendants searched.
   */
  private boolean childFoldersHaveACL(HspCalcMgrFolder parent)
  {
    Vector children = parent.getChildren();
    
    if ((children != null) && (children.size() > 0)) 
    {
      for (int c= 0; c < children.size(); c++)
      {
        HspCalcMgrFolder child = (HspCalcMgrFolder)children.elementAt(c);
        
        if(child != null)
        {
          int childFolderAccess =  planningBean.getAccess(child);
          if((childFolderAccess == HspConstants.ACCESS_READ) ||
          (childFolderAccess == HspConstants.ACCESS_WRITE) || 
          (childFolderAccess == HspConstants.ACCESS_READ_WRITE))
          {
            return true;
          }
          else
          {
            if(this.childFoldersHaveACL(child))
              return true;
          }
        }
      }
    }
    
    return false;
  }
  
  /**
   * Depth-first search over the descendant folders, excluding startFolder, that returns true at
   * the first one holding a form accessible through startFolderHasFormAccess.
   */
  public boolean formsInFolderHaveAccess(HspCalcMgrFolder startFolder)
  {
    Vector children = startFolder.getChildren();
    
    if ((children != null) && (children.size() > 0)) 
    {
      for (int c= 0; c < children.size(); c++)
      {
        HspCalcMgrFolder child = (HspCalcMgrFolder)children.elementAt(c);
        
        if(child != null)
        {
          if(this.startFolderHasFormAccess(child) == true)
          {
            return true;
          }
          
          if(this.formsInFolderHaveAccess(child) == true)
          {
            return true;
          }
          
        }
      }
    }
    return false;
    
  }
   
   /**
    * Renders startFolder, and for a folder with children adds a branch span holding each child's
    * markup one level deeper. Branch rows get an expand link that calls showBranch and swapFolder
    * on ids br<id> and f<id>; leaf rows get a spacer and a closed-folder icon. level sets the
    * number of indent cells. With evaluateACL, a folder failing the access test is omitted
    * together with its whole subtree.
    */
   private String newTreeDisplay(HspCalcMgrFolder startFolder, int level, 
                           String themeName, boolean showMouseOverEffects, HashMap dataCarrier) {

    StringBuffer sb = new StringBuffer();
    
    //get tabIndex from datacarrier
    Object obj = dataCarrier.get("tabIndex");
    
    // tabIndex is carried as a String under tabIndex in dataCarrier, or -1 when absent. Each
    // tabindex attribute uses the current value and then advances it, and the new value is stored
    // before the children render, so numbering runs on through the recursion. Example: with 5
    // stored, a branch emits 5 and 6 and stores 7; its first leaf child emits 7 and stores 8.
    int tabIndex = -1;
    if (obj != null)
    {
      tabIndex =  Integer.parseInt(obj.toString());
    }
    
    if (startFolder != null)
    {
      if (startFolder.hasChildren() == true)
      {
        // Without ACL evaluation every folder with children is rendered, with the same markup
        // shape as the ACL branch below.
        if (this.evaluateACL != true)
        {
          sb.append("<div id=\"folder" + startFolder.getCalcMgrFolderId() + "\" class=\"trigger\">");
          sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
          
          if (showMouseOverEffects)
          {
            sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
          }
          else
          {
            sb.append("<tr>");
          }     
          for (int l=0; l<level; l++) { sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>"); }
          
          sb.append("<td class=\"expand\"><a href=\"#\" title=\"expand\" tabindex=" + tabIndex++ + " onClick=\"showBranch('br" + startFolder.getCalcMgrFolderId() + "');swapFolder('f" + startFolder.getCalcMgrFolderId() + "')\" ><img alt=\"expand\" src=\"ui_themes/" + themeName + "/images_global/tree_expand.gif\" border=\"0\" id=\"f" + startFolder.getCalcMgrFolderId() + "\"");
        
          sb.append(" ></a></td>");          

          sb.append("<td class=\"docImg\"><img tabindex=" + tabIndex++ + " alt=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" src=\"ui_themes/" + themeName + "/images_global/tree_doc.gif\"></td>"); 

          sb.append("<td width=\"100%\" onkeypress=\"handleEnteronFolder(event," + startFolder.getCalcMgrFolderId() + ")\" onClick=\"openFolder(" + startFolder.getCalcMgrFolderId() + ", 2)\" title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</td>");
          sb.append("</tr></table></div>");
          sb.append("\n");

          sb.append("<span class=\"branch\" id=\"br" + startFolder.getCalcMgrFolderId() + "\">");
          Vector children = startFolder.getChildren();
          
        //update tabIndex in datacarrier
          if (tabIndex != -1)
            dataCarrier.put("tabIndex", tabIndex+"");
          
          if ((children != null) && (children.size() > 0))
          {
            for (int c= 0; c < children.size(); c++)
            {
              HspCalcMgrFolder child = (HspCalcMgrFolder)children.elementAt(c);
              if(child != null)
              {
                //pass down the datacarrier as well
                sb.append(newTreeDisplay(child, level + 1, themeName, showMouseOverEffects, dataCarrier));
              }
            }
          }
          
        
          
          sb.append("</span>");
        }
        else
        {
          //we have acl
          int folderAccess = planningBean.getAccess(startFolder);
          // Direct access is tested first; the form and descendant checks each walk the subtree,
          // and because || short-circuits they run only when the earlier terms are false.
          if((folderAccess == HspConstants.ACCESS_READ) ||
             (folderAccess == HspConstants.ACCESS_WRITE) || 
             (folderAccess == HspConstants.ACCESS_READ_WRITE) ||
             (startFolderHasFormAccess(startFolder) == true) ||
             (formsInFolderHaveAccess(startFolder) == true) ||
             (childFoldersHaveACL(startFolder) == true))
          {
            sb.append("<div id=\"folder" + startFolder.getCalcMgrFolderId() + "\" class=\"trigger\">");
            sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
            if (showMouseOverEffects)
            {
              sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
            }
            else
            {
              sb.append("<tr>");
            }     
            
            for (int l=0; l<level; l++) { sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>"); }
          
            sb.append("<td class=\"expand\"><a href=\"#\" title=\"expand\" tabindex=" + tabIndex++ + " onClick=\"showBranch('br" + startFolder.getCalcMgrFolderId() + "');swapFolder('f" + startFolder.getCalcMgrFolderId() + "')\" ><img src=\"ui_themes/" + themeName + "/images_global/tree_expand.gif\" border=\"0\" alt=\"expand\" id=\"f" + startFolder.getCalcMgrFolderId() + "\"");
          
            sb.append(" ></a></td>");
              
            sb.append("<td class=\"docImg\"><img tabindex=" + tabIndex++ + " alt=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" src=\"ui_themes/" + themeName + "/images_global/tree_doc.gif\"></td>"); 
            sb.append("<td width=\"100%\"  onkeypress=\"handleEnteronFolder(event," + startFolder.getCalcMgrFolderId() + ")\" onClick=\"openFolder(" + startFolder.getCalcMgrFolderId() + ", 2)\" title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</td>");
            sb.append("</tr></table></div>");
            sb.append("\n");

            sb.append("<span class=\"branch\" id=\"br" + startFolder.getCalcMgrFolderId() + "\">");
            //update tabIndex in datacarrier
            if (tabIndex != -1)
              dataCarrier.put("tabIndex", tabIndex+"");
            
            Vector children = startFolder.getChildren();
            if ((children != null) && (children.size() > 0))
            {
              for (int c= 0; c < children.size(); c++)
              {
                //pass down the datacarrier instead of tabindex
                HspCalcMgrFolder child = (HspCalcMgrFolder)children.elementAt(c);
                if(child != null)
                {
                  sb.append(newTreeDisplay(child, level + 1, themeName, showMouseOverEffects, dataCarrier));
                }
              }
            }
            sb.append("</span>");
          }
        }
      }
      else
      {
        //format leaf folder below

        if (this.evaluateACL != true)
        {
          sb.append("<div id=\"folder" + startFolder.getCalcMgrFolderId() + "\" class=\"trigger\">");   
          sb.append("<table  summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
          if (showMouseOverEffects)
          {
            sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
          }
          else
          {
            sb.append("<tr>");
          }   
          for (int l=0; l<level; l++) { sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>"); }
          
          sb.append("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/" + themeName + "/images_global/spacer.gif\" alt=\"\"></td>");
              
          sb.append("<td class=\"docImg\"><img tabindex=" + tabIndex++ + " alt=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" src=\"ui_themes/" + themeName + "/images_global/tree_folder_closed.gif\"></td>"); 
          sb.append("<td width=\"100%\" onkeypress=\"handleEnteronFolder(event," + startFolder.getCalcMgrFolderId() + ")\" onClick=\"openFolder(" + startFolder.getCalcMgrFolderId() + ", 2)\" title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</td>");
          sb.append("</tr></table></div>");
        }
        else
        {
          //we have acl
          int folderAccess = planningBean.getAccess(startFolder);
          // Same visibility rule as for folders with children, but with the form access checks
          // tested first.
          if(startFolderHasFormAccess(startFolder) || formsInFolderHaveAccess(startFolder) ||
             (folderAccess == HspConstants.ACCESS_READ) ||
             (folderAccess == HspConstants.ACCESS_WRITE) || 
             (folderAccess == HspConstants.ACCESS_READ_WRITE)  || (this.childFoldersHaveACL(startFolder) == true))
          {
            sb.append("<div id=\"folder" + startFolder.getCalcMgrFolderId() + "\" class=\"trigger\">"); 
            sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
            if (showMouseOverEffects)
            {
              sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
            }
            else
            {
              sb.append("<tr>");
            }     
            for (int l=0; l<level; l++) { sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>"); }
            
            sb.append("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/" + themeName + "/images_global/spacer.gif\" alt=\"\"></td>");
            sb.append("<td class=\"docImg\"><img tabindex=" + tabIndex++ + " alt=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\" src=\"ui_themes/" + themeName + "/images_global/tree_folder_closed.gif\"></td>"); 
            sb.append("<td width=\"100%\" onkeypress=\"handleEnteronFolder(event," + startFolder.getCalcMgrFolderId() + ")\" onClick=\"openFolder(" + startFolder.getCalcMgrFolderId() + ", 2)\" title=\"" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "\">" + HspUtils.createHTMLFormValueString(startFolder.getName()) + "</td>");
            sb.append("</tr></table></div>");
          }
        }
        //update tabIndex in datacarrier
        if (tabIndex != -1)
          dataCarrier.put("tabIndex", tabIndex+"");

      }
    }
    
    return sb.toString();
  }
   
   
  /**
   * Returns a Vector holding only the root folder of this set.
   */
  public Vector<HspCalcMgrFolder> getRootFolder()  {
  	// The element is null when root is not among the input nodes; Vector accepts null, so the
  	// result still has size 1.
  	HspCalcMgrFolder rootCalcMgrFolder = null;
  	Vector<HspCalcMgrFolder> folders = new Vector<HspCalcMgrFolder>();
  	rootCalcMgrFolder = getById(this.root);
  	folders.add(rootCalcMgrFolder);
  	return folders;
  }
}
