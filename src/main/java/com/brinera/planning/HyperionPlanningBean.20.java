package com.brinera.planning;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserTask;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Session bound bean that passes data between the client and the planning database helpers.
 */
public class HyperionPlanningBean
  implements
    Serializable,
    HspHALBean,
    HspHBRBean,
    HspUtilitiesInterface
{
  private HspJSImpl			hspJS;
  private HspDEDB				hspDEDB;
  private HspFMDB				hspFMDB;
  private HspPrefDB			hspPrefDB;
  private HspAuditDB			hspAuditDB;
  private HspTLDB				hspTLDB;
  /**
   * Stays -1 until a session is assigned. Every helper call forwards this value.
   */
  private int					sessionId = -1;
  private HspImages			HspImgs;
  
  private HspMember currentEditedMember = null;
  /*
   * contains the members that are marked for delete, collected while traversing the current dimension tree.
   */
  private Vector<HspMember>	markedForDeleteMemberTree	= null;
  
  /**
   * Get the attribute value for the specified member in the specified attribute dimension.
   * 
   * @param attrDimId the attribute dimension id
   * @param refMbrId the base member id
   */
  public HspMember getAttributeValueForMember(int attrDimId, int refMbrId)
  {
    return hspFMDB.getAttributeMember(attrDimId, refMbrId);
  }
  
  /**
   * Get the attribute binding for the specified member in the specified attribute dimension.
   * 
   * @param attrDimId the attribute dimension id
   * @param refMbrId the base member id
   */
  public HspAttributeMemberBinding getAttributeBindingForMember(int attrDimId, int refMbrId)
  {
    return hspFMDB.getAttributeMemberBinding(attrDimId, refMbrId);
  }
  
  /**
   * adds a new attribute member
   * 
   * @param am
   *          -- the new attribute member to be added
   * @exception IllegalArgumentException
   *              will be thrown if the attribute member is null
   */
  public void addAttributeMember(HspAttributeMember am)
    throws Exception
  {
    if (am == null)
    {
      throw new IllegalArgumentException();
    }
    hspDEDB.addAttributeMember(am, this.sessionId);
  }
  
  /**
   * modifies an existing attribute member
   * 
   * @param am
   *          -- the attribute member to be modified
   */
  public void modifyAttributeMember(HspAttributeMember am)
    throws Exception
  {
    hspDEDB.modifyAttributeMember(am, this.sessionId);
  }
  
  public HspAttributeDimension getAttributeDimension(int id)
  {
    return hspDEDB.getAttributeDimension(id);
  }
  
  public HspAttributeDimension getAttributeDimension(String name)
  {
    return hspDEDB.getAttributeDimension(name);
  }
  
  public void saveDimension(HspDimension dim)
    throws Exception
  {
    hspDEDB.saveDimension(dim, this.sessionId);
  }
  
  @Override
  public void sortChildren(HspMember parent, boolean isDescending)
    throws Exception
  {
    // The third argument is true here and false in sortDescendants; it is the only difference
    // between the two methods.
    hspDEDB.sortChildren(parent, isDescending, true, this.sessionId);
  }
  
  @Override
  public void sortDescendants(HspMember parent, boolean isDescending)
    throws Exception
  {
    hspDEDB.sortChildren(parent, isDescending, false, this.sessionId);
  }
  
  public HspMember getCurrentEditedMember()
  {
    return this.currentEditedMember;
  }
  
  public void setCurrentEditedMember(HspMember member)
  {
    this.currentEditedMember = member;
  }
  
  public int getSupport445()
  {
    HspSystemCfg cfg = getSystemCfg();
    if (cfg != null)
    {
      return cfg.getSupport445();
    } else
    {
      // Without a system config, 0 is reported.
      return 0;
    }
  }
  
  /**
   * Resets the timestamps of the passed member to those of the stored member.
   * 
   * @param curMember
   */
  public void resetMemberTimestamp(HspMember curMember)
  {
    // Nothing changes when curMember is null or no stored member has its dimension and id. Only
    // the created, modified and moved timestamps are copied.
    if (curMember != null)
    {
      // update the timestamp
      HspMember originalMember = getDimMember(curMember.getDimId(), curMember.getId());
      if (originalMember != null)
      {
        curMember.setCreated(originalMember.getCreated());
        curMember.setModified(originalMember.getModified());
        curMember.setMoved(originalMember.getMoved());
      }
    }
  }
  
  public AuditManager getAuditManager()
  {
    return hspAuditDB.getAuditManager();
  }
  
  public Auditor getAuditor()
  {
    return hspAuditDB.getAuditor();
  }
  
  /**
   * Used to get the default HspAuditOptions.
   * 
   * @return The default HspAuditOptions.
   */
  public HspAuditOptions getDefaultAuditOptions()
  {
    return hspAuditDB.getDefaultAuditOptions();
  }
  
  /**
   * Updates a options object's data.
   * 
   * @param auditOptions
   *          The options object whose data we want to update.
   */
  public void updateAuditOptions(HspAuditOptions auditOptions)
    throws Exception
  {
    hspAuditDB.updateAuditOptions(auditOptions, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize started PUs that reference the member.
   * 
   * @param mbr
   *          The member to be checked for references in started PUs.
   * @param pusUsedIn
   *          The list to be filled with the referencing PUs.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing PUs.
   */
  public List<HspPlanningUnit> getReferencingStartedPUs(HspMember mbr, List<HspPlanningUnit> pusUsedIn, int maxListSize)
  {
    return hspDEDB.getReferencingStartedPUs(mbr, pusUsedIn, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize fxrates that reference the currency.
   * 
   * @param cur
   *          The currency which we want to check for references in fxrates.
   * @param referencingFXRates
   *          The list to be filled with the referencing fxrates.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing fxrates.
   */
  public List<HspFXData> getReferencingFXRates(HspCurrency cur, List<HspFXData> referencingFXRates, int maxListSize)
  {
    return hspDEDB.getReferencingFXRates(cur, referencingFXRates, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize members that use the currency.
   * 
   * @param cur
   *          The currency which we want to check for references in members.
   * @param membersReferencingCurrency
   *          The list to be filled with the referencing members.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing members.
   */
  public List<HspMember> getReferencingMembersOfCurrency(HspCurrency cur, List<HspMember> membersReferencingCurrency, int maxListSize)
  {
    return hspDEDB.getReferencingMembersOfCurrency(cur, membersReferencingCurrency, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize currencies that reference the currency in their triangulation.
   * 
   * @param cur
   *          The currency which we want to check for references from triangulations.
   * @param currenciesTriangulated
   *          The list to be filled with the referencing currencies.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing currencies.
   */
  public List<HspCurrency> getReferencingTriangulatedCurrencies(HspCurrency cur, List<HspCurrency> currenciesTriangulated, int maxListSize)
  {
    return hspDEDB.getReferencingTriangulatedCurrencies(cur, currenciesTriangulated, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize forms that reference the specified member, sorted by name.
   * 
   * @param mbr
   *          The member to be checked for references in forms.
   * @param formsUsedIn
   *          The list to be filled with the referencing forms.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing forms.
   */
  public List<HspForm> getReferencingForms(HspMember mbr, List<HspForm> formsUsedIn, int maxListSize) throws RuntimeException
  {
    List<HspForm> allForms = hspDEDB.getReferencingForms(mbr, formsUsedIn, maxListSize, this.sessionId);
    if (null != allForms && !allForms.isEmpty())
    {
      // Sorting is by name and in place on the list the helper returned. A null or empty result is
      // returned as is.
      Collections.sort(allForms, new HspObjectNameComparator());
    }
    return allForms;
  }
  
  public Collection getCMSProjectList()
    throws Exception
  {
    return hspPrefDB.getProjectsInCMS(this.sessionId);
  }
  
  public boolean loggedInToSharedServices()
    throws Exception
  {
    return hspPrefDB.loggedInToSharedServices(this.sessionId);
  }
  
  public String getProjectForApplication()
    throws Exception
  {
    return hspPrefDB.getProjectForApplication(getCurrentApplication(), this.sessionId);
  }
  
  public boolean registerPlanningInEieServer(String planningBaseURL)
    throws Exception
  {
    return hspPrefDB.registerPlanningInEieServer(HspSystemCfg.Product, getSystemCfg().getVersionForEie(), getCurrentApplication(), planningBaseURL, sessionId);
  }
  
  public void addApplicationToExistingProject(String projectName, boolean joinStatus)
    throws Exception
  {
    // The application joins the project first. setAppIDinEssbase is only reached if that call
    // returned without throwing.
    hspPrefDB.addApplicationToExistingProject(getCurrentApplication(), projectName, joinStatus, this.sessionId);
    hspJS.setAppIDinEssbase(getCurrentApplication());
  }
  
  public boolean unRegisterPlanningInEieServer()
    throws Exception
  {
    boolean bRes = false;
    HspSystemCfg cfg = this.getSystemCfg();
    if (cfg != null)
    {
      // With no EIE server configured there is nothing to unregister, so false is returned without
      // calling the server.
      if (cfg.getEieServer() == null || cfg.getEieServer().length() == 0)
      {
        return bRes;
      }
      if (hspPrefDB.unRegisterApplicationInEieServer(getCurrentApplication(), sessionId))
      {
        // The config is cloned for update rather than edited in place. The HUB entry is removed
        // and saved only after the server confirms unregistration.
        HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
        newCfg.removeHUB();
        this.saveSystemCfg(newCfg);
        bRes = true;
      }
    } else
    {
      // A missing config is an error here, whereas getSupport445 falls back to 0.
      throw new Exception("System config was null.");
    }
    return bRes;
  }
  
  /**
   * Collects the members of the dimension that are marked for delete.
   * 
   * @return Returns a vector of <HspMember> marked for delete. Its states could be different from the current state on the DB.
   */
  public synchronized Vector<HspMember> getMarkedForDeleteMembers(int dimId)
  {
    HspDimension dim = getDimension(dimId);
    // The recursive helper appends to this shared field, which is why the method is synchronized.
    // The field is replaced on every call, so a vector returned earlier is not changed by a later
    // call.
    markedForDeleteMemberTree = new Vector<HspMember>();
    if (dim != null)
    {
      // The dimension id doubles as the root member id for the first getChildMembers call. An
      // unknown dimension gives an empty vector, never null.
      getMarkedForDeleteMembersImpl(dimId, dimId);
    }
    return markedForDeleteMemberTree;
  }
  
  private void getMarkedForDeleteMembersImpl(int dimId, int memberId)
  {
    // The dimension is looked up again at every level. If it is not found, that branch of the walk
    // stops.
    HspDimension dim = getDimension(dimId);
    HspMember member = null;
    Vector<HspMember> tempMarkedForDeleteMemberTree = null;
    if (dim != null)
    {
      tempMarkedForDeleteMemberTree = getChildMembers(dimId, memberId);
      if (tempMarkedForDeleteMemberTree != null)
      {
        if (tempMarkedForDeleteMemberTree.size() > 0)
        {
          for (int i = 0; i < tempMarkedForDeleteMemberTree.size(); i++)
          {
            member = tempMarkedForDeleteMemberTree.get(i);
            if (member != null)
            {
              memberId = member.getId();
              if (member.isMarkedForDelete())
              {
                markedForDeleteMemberTree.add(member);
              }
              // Descendants are visited whether or not this member is marked, so a marked member
              // under an unmarked parent is still found. Results come out in depth-first
              // pre-order.
              getMarkedForDeleteMembersImpl(dimId, memberId);
            }
          }
        }
      }
    }
  }
  
  /**
   * Retrieves members of each attribute dimension of the specified dimension that are marked for deletion.
   * 
   * @param dimId
   *          - the id of the dimension for which the marked for deleted members need to be retrieved
   * @return markedForDeleteAttributeMemberTree - vector containing members marked for deletion from all the attribute dimensions of the specified dimension
   */
  public Vector<HspMember> getMarkedForDeleteAttributeMembers(int dimId)
  {
    HspDimension dim = getDimension(dimId);
    // An unknown dimension or one without attribute dimensions yields an empty vector, never null.
    Vector<HspMember> markedForDeleteAttributeMemberTree = new Vector<HspMember>();
    if (dim != null)
    {
      Vector<HspAttributeDimension> attributeDimensions = null;
      HspAttributeDimension attDim = null;
      int selectedAttId = -1;
      Vector<HspAttributeMember> attributeMembers = null;
      /** use a member instead of an attribute member so we can render it normally */
      HspMember attributeMember = null;
      
      attributeDimensions = getAttributeDimensions(dimId);
      if (attributeDimensions != null)
      {
        if (attributeDimensions.size() > 0)
        {
          for (int i = 0; i < attributeDimensions.size(); i++)
          {
            attDim = attributeDimensions.elementAt(i);
            selectedAttId = attDim.getId();
            // Only the members returned for each attribute dimension are checked, with no walk
            // below them. The result vector is local, so nothing is shared between calls.
            attributeMembers = getMembersForAttributeDimension(dimId, selectedAttId);
            if (attributeMembers != null)
            {
              if (attributeMembers.size() > 0)
              {
                /** each of the Attribute Dimension members are traversed */
                for (int j = 0; j < attributeMembers.size(); j++)
                {
                  attributeMember = attributeMembers.get(j);
                  if (attributeMember != null)
                  {
                    if (attributeMember.isMarkedForDelete())
                    {
                      markedForDeleteAttributeMemberTree.add(attributeMember);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return markedForDeleteAttributeMemberTree;
  }
  
  /**
   * Retrieves the level at which the user is logged in.
   * 
   * @return the login level
   **/
  public int getLoginLevel()
  {
    return hspJS.getLoginLevel(this.sessionId);
  }
  
  public String drawTaskTree(HspTaskListTree.TaskListTraverser traverser, String themeName)
  {
    // An empty carrier means tab numbering starts at -1.
    return drawTaskTree(traverser, themeName, new HashMap<String, String>());
  }
  
  public String drawTaskTree(HspTaskListTree.TaskListTraverser traverser, String themeName, HashMap<String, String> dataCarrier)
  {
    String taskTreeString = null;
    StringBuffer sb = new StringBuffer();
    HspTask task = null;
    // A fresh nodeHash per drawing means each call renders every task at most once.
    Hashtable<HspTask, String> nodeHash = new Hashtable<HspTask, String>();
    if (traverser != null)
    {
      while (traverser.hasNext())
      {
        traverser.next();
        task = traverser.getTask();
        if (task != null)
        {
          // The traverser's generation sets the indentation of top-level calls. Children drawn
          // inside their parent get one more level each.
          sb.append(getTaskNodeHTML(task, traverser.getGeneration(), themeName, nodeHash, traverser, dataCarrier));
        }
      }
      // A null traverser yields null. A traverser with no tasks yields an empty string.
      taskTreeString = sb.toString();
    }
    return taskTreeString;
  }
  
  private String getTaskNodeHTML(HspTask task, int level, String themeName, Hashtable<HspTask, String> nodeHash, HspTaskListTree.TaskListTraverser traverser)
  {
    return this.getTaskNodeHTML(task, level, themeName, nodeHash, traverser, new HashMap<String, String>());
  }
  
  private String getTaskNodeHTML(HspTask task, int level, String themeName, Hashtable<HspTask, String> nodeHash, HspTaskListTree.TaskListTraverser traverser, HashMap<String, String> dataCarrier)
  {
    // The running tab index travels between calls as a string in dataCarrier under "tabIndex". A
    // non-numeric value makes parseInt throw NumberFormatException. With no entry, numbering
    // starts at -1.
    String obj = dataCarrier.get("tabIndex");
    int tabIndex = -1;
    if (obj != null)
    {
      tabIndex = Integer.parseInt(obj.toString());
    }
    // A task already drawn through its parent's recursion returns an empty string here. When the
    // outer loop in drawTaskTree later reaches the same task, it is not drawn a second time. This
    // only holds while one nodeHash is shared across the whole tree.
    if (nodeHash.get(task) == null)
    {
      nodeHash.put(task, task.getName());
      StringBuffer sb = new StringBuffer();
      StringBuffer sbJavaScript = new StringBuffer();
      sbJavaScript.append("\n");
      sbJavaScript.append("<script language =\"JavaScript\">");
      // do a userTask request from the db
      HspUserTask userTask = hspTLDB.getUserTask(task.getId(), this.getUserID());
      // A missing user task counts as not completed.
      boolean isCompleted = userTask != null && userTask.isCompleted();
      // encapsulating div
      sb.append(new StringBuffer("<div id=\"task").append(task.getId()).append("\" class=\"trigger\">"));
      // content of the div
      sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
      sb.append("<tr >");
      // indentation
      for (int l = 0; l < level; l++)
      {
        // One spacer cell is written per generation, so a task at level 2 gets two spacer cells
        // before its expand cell.
        sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
      }
      // node
      if (task.hasChildren())
      {
        // The id passed to showBranch matches the id given to the branch span below. The id passed
        // to swapTask is the id of this image. Keep the "br" and "t" prefixes in step on both
        // sides.
        sb.append(new StringBuffer("<td class=\"expand\"><a title=\"expand\" tabindex=\"" + tabIndex++ + "\" onClick=\"showBranch('br").append(task.getId())
            .append("');swapTask('t").append(task.getId()).append("')\"><img src=\"ui_themes/").append(themeName).append(
            "/images_global/tree_expand.gif\" border=\"0\" id=\"t").append(task.getId()).append("\" alt=\"Expand\""));
        sb.append(new StringBuffer(" ></td>"));
        
        // Non-leaf tasks have a group icon
        sb.append(new StringBuffer("<td class=\"docImg\"><img src=\"Images/tasks_group_no_tic.gif\"  alt=\"\"></td>"));
      } else
      {
        sb.append(new StringBuffer("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/").append(themeName).append(
            "/images_global/spacer.gif\" alt=\"\"></td>"));
        // Leaf tasks show an icon for their task type
        String displayIconURI = HspUtils.getTaskTypeDisplayIconURI(task.getTaskType(), HspImgs);
        sb.append(new StringBuffer("<td class=\"docImg\"><img src=" + displayIconURI + "  alt=\"\"></td>"));
      }
      // status check marks
      sb.append("<td align=\"left\">");
      // The check mark is always written but is hidden with display:none unless the user's task is
      // completed.
      sb.append(new StringBuffer("<div id=\"img").append(task.getId()).append("\"").append(isCompleted ? "" : " style='display:none;'").append(">"));
      sb.append("<table summary=\"\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
      sb.append(new StringBuffer("<tr><td align=\"left\" valign=\"top\"><img height=\"10\" width=\"10\" src=\"ui_themes/").append(themeName).append(
          "/images_global/ct_ok_active.gif\"  alt=\"\"></td></tr>"));
      sb.append("</table></div></td>");
      // label
      String taskDisplayName = getHspMsgs().getHTMLResource(task.getName());
      // Every node advances tabIndex once here, and a node with children once more for its expand
      // link. A carrier holding "5" gives a leaf label tabindex 5 and stores "6". A parent gets 5
      // on its link and 6 on its label, and stores "7".
      sb.append(new StringBuffer("<td width=\"100%\" align=\"left\" tabindex=\"" + tabIndex++
          + "\" onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"HandleEnter(event,").append(task.getId()).append(",").append(
          task.getTaskListId()).append(")\" onClick=\"openTask(").append(task.getId()).append(",").append(task.getTaskListId()).append(")\" title=\"")
          .append(traverser.getTaskIndexDisplay(2)).append("&nbsp;").append(taskDisplayName).append("\">")
          .append(traverser.getTaskIndexDisplay(2)).append("&nbsp;").append(taskDisplayName).append("</td>"));
      sb.append("</tr></table></div>");
      // The label always advances tabIndex, so it is never -1 by this point and is always written
      // back for the next node.
      if (tabIndex != -1)
      {
        dataCarrier.put("tabIndex", tabIndex + "");
      }
      // the branch holding the child nodes
      if (task.hasChildren())
      {
        // branch start
        sb.append("\n");
        sb.append(new StringBuffer("<span class=\"branch\" id=\"br").append(task.getId()).append("\">"));
        // Children arrive as a raw Vector and each element is cast to HspTask. Null entries are
        // skipped.
        Vector children = task.getChildren();
        if (children != null)
        {
          if (children.size() > 0)
          {
            HspTask childTask = null;
            for (int c = 0; c < children.size(); c++)
            {
              childTask = (HspTask) children.elementAt(c);
              // Each rendered child also advances the traverser. This keeps getTaskIndexDisplay
              // and the outer loop aligned with the node being drawn, and the outer loop's later
              // visit to that child is absorbed by the nodeHash check.
              if (childTask != null)
              {
                // create the js parent ref for the child on the fly
                sbJavaScript.append(new StringBuffer("treeParents[").append(childTask.getId()).append("] = ").append(task.getId()).append(";"));
                // keep the traverser in step with the child being rendered
                traverser.next();
                // recurse
                sb.append(getTaskNodeHTML(childTask, level + 1, themeName, nodeHash, traverser, dataCarrier));
              }
            }
          }
        }
        // branch end
        sb.append("</span>");
      }
      sbJavaScript.append("</script>");
      sbJavaScript.append("\n");
      // append the JS at the bottom
      if (task.hasChildren())
      {
        // Only tasks with children write treeParents entries, so the script block is appended only
        // for them.
        sb.append(sbJavaScript);
      }
      return sb.toString();
    } else
    {
      return "";
    }
  }
  
  /**
   * Gets a list of TaskListFolders.
   */
  public Vector<HspTaskListFolder> getTaskListFolders()
  {
    return hspTLDB.getTaskListFolders(this.sessionId);
  }
  
  /**
   * Gets the TaskListFolder with the corresponding ID.
   */
  public HspTaskListFolder getTaskListFolder(int id)
  {
    return hspTLDB.getTaskListFolder(id);
  }
  
  /**
   * Gets the TaskListFolder with the corresponding name.
   */
  public HspTaskListFolder getTaskListFolder(String name)
  {
    return hspTLDB.getTaskListFolder(name, this.sessionId);
  }
  
  /**
   * Gets a list of tasklists from the specified TaskListFolder.
   */
  public Vector<HspTaskList> getTaskListsInFolder(int folderId)
  {
    return hspTLDB.getTaskListsInFolder(folderId, this.sessionId);
  }
  
  /**
   * Gets a list of tasklists from the specified TaskListFolder for EDITING purposes.
   */
  public Vector<HspTaskList> getTaskListsInFolderForEditing(int folderId)
  {
    return hspTLDB.getTaskListsInFolderForEditing(folderId, this.sessionId);
  }
  
  /**
   * Gets the TaskList with the corresponding ID.
   */
  public HspTaskList getTaskList(int taskListId)
  {
    return hspTLDB.getTaskList(taskListId);
  }
  
  /**
   * Gets a list of all tasklists.
   */
  public Vector<HspTaskList> getTaskLists()
  {
    return hspTLDB.getTaskLists(this.sessionId);
  }
  
  public Vector<HspTaskList> getFilteredTaskLists()
  {
    Vector<HspTaskList> taskListVector = new Vector<HspTaskList>();
    // The folder with this name is left out of the result. If no such folder exists, every folder
    // is included.
    HspTaskListFolder tlFolder = getTaskListFolder("PU Error Reports");
    for (HspTaskListFolder folder : getTaskListFolders())
    {
      if (tlFolder != null && folder.getId() == tlFolder.getId())
      {
        continue;
      }
      // Task lists come from the runtime query, not the editing one.
      taskListVector.addAll(hspTLDB.getTaskListsForRuntime(folder.getId(), this.sessionId));
    }
    return taskListVector;
  }
  
  public List<HspTaskList> getTaskListsForRuntime(List<HspTaskListFolder> tlFolders)
  {
    List<HspTaskList> tls = new ArrayList<HspTaskList>();
    // Null or empty input yields an empty list rather than null.
    if (HspUtils.isNullOrEmpty(tlFolders))
      return tls;
    
    for (HspTaskListFolder tlf : tlFolders)
    {
      tls.addAll(hspTLDB.getTaskListsForRuntime(tlf.getId(), this.sessionId));
    }
    return tls;
  }
  
  public boolean isTaskListAssigned(HspTaskList taskList)
  {
    // Checks assignment against the current session's user.
    return hspTLDB.isTaskListAssigned(taskList, getUser());
  }
  
  public boolean isTaskListAssigned(HspTaskList taskList, HspUser user)
  {
    return hspTLDB.isTaskListAssigned(taskList, user);
  }
  
  /**
   * Gets a list of tasklists ready for editing.
   */
  public Vector<HspTaskList> getTaskListsForEditing()
  {
    return hspTLDB.getTaskListsForEditing(this.sessionId);
  }
  
  /**
   * Gets the Task with the corresponding ID and TaskListID.
   */
  public HspTask getTask(int taskListId, int ID)
  {
    return hspTLDB.getTask(taskListId, ID);
  }
  
  /**
   * Gets a list of tasks in a task list.
   */
  public Vector<HspTask> getTasks(int taskListId, boolean filter)
  {
    return hspTLDB.getTasks(taskListId, filter, this.sessionId);
  }
  
  /**
   * Gets a list of user tasks for selected task from a task list.
   */
  public Vector<HspUserTask> getUserTasksForTask(int taskListId, int taskId)
  {
    return hspTLDB.getUserTasksForTask(taskListId, taskId, this.sessionId);
  }
  
  /**
   * Gets a list of user tasks for selected user from a task list.
   */
  public Vector<HspUserTask> getUserTasksForUser(int taskListId, int userId)
  {
    return hspTLDB.getUserTasksForUser(taskListId, userId, this.sessionId);
  }
  
  /**
   * Gets a User Task for the particular task id and user id.
   */
  public HspUserTask getUserTask(int taskId, int userId)
  {
    return hspTLDB.getUserTask(taskId, userId);
  }
  
  /**
   * Gets the calculated userTask for the passed task list id, task id and user id.
   * 
   * @param taskListId
   *          the task list id
   * @param parentTaskId
   *          the task id
   * @param userId
   *          the user id
   * @return the calculated userTask for the passed task list id, task id and user id.
   */
  public HspUserTask getCalculatedUserTask(int taskListId, int parentTaskId, int userId)
  {
    return hspTLDB.getCalculatedUserTask(taskListId, parentTaskId, userId);
  }
  
  /**
   * Adds a new TaskListFolder.
   */
  public void addTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.addTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Adds a new TaskListFolder.
   */
  public void addTaskListFolder(String name, int parentId)
    throws Exception
  {
    HspTaskListFolder folder = new HspTaskListFolder(name, parentId);
    this.addTaskListFolder(folder);
  }
  
  /**
   * Updates a TaskListFolder.
   */
  public void updateTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.updateTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Deletes a TaskListFolder.
   */
  public void deleteTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.deleteTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Adds a new TaskList.
   */
  public void addTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.addTaskList(taskList, this.sessionId);
  }
  
  /**
   * Copies an existing TaskList.
   */
  public HspTaskList copyTaskList(int taskListId, String tlName, boolean copySecurity)
    throws Exception
  {
    return hspTLDB.copyTaskList(taskListId, tlName, copySecurity, this.sessionId);
  }
  
  /**
   * Updates a TaskList.
   */
  public void updateTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.updateTaskList(taskList, this.sessionId);
  }
  
  /**
   * Deletes a TaskList.
   */
  public void deleteTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.deleteTaskList(taskList, this.sessionId);
  }
  
  /**
   * Adds a new Task.
   */
  public void addTask(HspTask task)
    throws Exception
  {
    hspTLDB.addTask(task, this.sessionId);
  }
  
  /**
   * Updates a Task.
   */
  public void updateTask(HspTask task)
    throws Exception
  {
    hspTLDB.updateTask(task, this.sessionId);
  }
  
  /**
   * Deletes a Task.
   */
  public void deleteTask(HspTask task)
    throws Exception
  {
    hspTLDB.deleteTask(task, this.sessionId);
  }
  
  /**
   * Adds a new UserTask.
   */
  public void addUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.addUserTask(userTask, this.sessionId);
  }
  
  /**
   * Updates a UserTask.
   */
  public void updateUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.updateUserTask(userTask, this.sessionId);
  }
  
  /**
   * Deletes a UserTask.
   */
  public void deleteUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.deleteUserTask(userTask, this.sessionId);
  }
  
  /**
   * Moves a Task up.
   * 
   * @param task
   *          the task to be moved up
   */
  public void moveTaskUp(HspTask task)
    throws Exception
  {
    hspTLDB.moveTaskUp(task, this.sessionId);
  }
  
  /**
   * Moves a Task down.
   * 
   * @param task
   *          the task to be moved down
   */
  public void moveTaskDown(HspTask task)
    throws Exception
  {
    hspTLDB.moveTaskDown(task, this.sessionId);
  }
  
  /**
   * Moves a TaskList up.
   * 
   * @param taskList
   *          the task list to be moved up
   */
  public void moveTaskListUp(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.moveTaskListUp(taskList, this.sessionId);
  }
  
  /**
   * Moves a TaskList down.
   * 
   * @param taskList
   *          the task list to be moved down
   */
  public void moveTaskListDown(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.moveTaskListDown(taskList, this.sessionId);
  }
  
  /*
   * Pastes a task at the specified destination task.
   * 
   * @param srcTask the task to be pasted @param destinationTask the task at which the pasted task is placed
   */
  public void pasteTask(HspTask srcTask, HspTask destinationTask)
    throws Exception
  {
    hspTLDB.pasteTask(srcTask, destinationTask, this.sessionId);
  }
  
  /**
   * Clears values from a task list based on the corresponding parameters.
   * 
   * @param taskList
   *          The task list to be cleared
   * @param clearDates
   *          Whether the task dates are cleared
   * @param clearCompletionStatus
   *          Whether the completion status is cleared
   */
  public void clearTaskList(HspTaskList taskList, boolean clearDates, boolean clearCompletionStatus)
    throws Exception
  {
    hspTLDB.clearTaskList(taskList, clearDates, clearCompletionStatus, this.sessionId);
  }
  
  public String getRestampedToken()
    throws Exception
  {
    return GetSSOToken();
  }
  
}
