package com.brinera.planning;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspHealthCheckDB;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspJobStatusUtils;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{

  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

  private HspJSImpl hspJS;
  private HspPMDB hspPMDB;
  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;
  private HspAuditDB hspAuditDB;
  private HspTLDB hspTLDB;
  private HspJobStatusDB hspJobStatusDB;
  private HspOLUStatusDB hspOLUStatusDB;
  private HspHealthCheckDB hspHealthCheckDB;

  private int sessionId = -1;
  private String currentPage;

  /**
   * Writes a <povs> element with one <pov> per current page member, giving its dimension, the
   * selected member and the other members of that dimension's page list.
   */
  public void getPageDetailsForWebLaunch(PrintWriter out, HspFormCell[][] pages, HspFormCell[] currentPage)
  {

    StringTokenizer st = null;
    StringTokenizer st1 = null;

    // Names already chosen on the current page; they are left out of each dimension's list of
    // alternatives.
    HashSet<String> selectedPageMembersSet = new HashSet<String>();

    StringBuffer currentPages = new StringBuffer();

    if (currentPage != null)
    {
      for (int loop1 = 0; loop1 < currentPage.length; loop1++)
      {
        HspFormCell staticCell = currentPage[loop1];
        if ((staticCell != null) && (staticCell.getName() != null))
        {
          currentPages.append(staticCell.getName());
          currentPages.append("|");
        }
      }
    }

    String currentPagesList = null;

    if (currentPages != null)
    {
      currentPagesList = currentPages.toString();
    }

    // Drops the trailing separator, so "A|B|" becomes "A|B". An empty list stays empty, and the
    // tokenizers then yield no tokens.
    if ((currentPagesList != null) && (currentPagesList.length() > 0))
    {
      int delimiter = currentPagesList.lastIndexOf("|");
      if (delimiter != -1)
      {
        currentPagesList = currentPagesList.substring(0, delimiter);
      }
    }

    // Two tokenizers are built because a StringTokenizer can be walked only once: st fills the
    // selected set, and st1 drives the output later.
    if (currentPagesList != null)
    {
      st = new StringTokenizer(currentPagesList, "|");
    }
    if (currentPagesList != null)
    {
      st1 = new StringTokenizer(currentPagesList, "|");
    }

    if (st != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = (String) st.nextToken();
        selectedPageMembersSet.add(elem);
      }
    }
    out.println("<povs>");
    HashMap<Integer, String> pagesMap = null;
    String[] pageListArr = null;
    if (pages != null)
    {
      pagesMap = new HashMap<Integer, String>();
      pageListArr = new String[pages.length];
      for (int dim = 0; dim < pages.length; dim++)
      {
        HspFormCell[] dimPages = pages[dim];
        if (dimPages != null)
        {
          StringBuffer buf = new StringBuffer();
          // The map key is the dimension id of the last non-null cell in the row. A row with no
          // non-null cells is stored under -1, and a later row with the same dimension id replaces
          // an earlier one.
          int fmCellDimId = -1;
          for (int i = 0; i < dimPages.length; i++)
          {
            HspFormCell cell = dimPages[i];
            if (cell != null)
            {
              fmCellDimId = cell.getDimId();
              // Cell names are resolved to members. Unresolved names are skipped, and the member's
              // own name is what gets compared and written.
              HspMember member = this.getMemberByName(cell.getName());
              if (member != null)
              {
                String memberName = member.getName();
                if (!selectedPageMembersSet.contains(memberName))
                {
                  buf.append(HspUtils.escapeForXML(memberName));
                  buf.append("|");
                }
              }
            }
          }
          String pageList = buf.toString();
          // Strips the trailing separator. For example, cells A, C, D with A selected give "C|D".
          if ((pageList != null) && (pageList.length() > 0))
          {
            int delimiter = pageList.lastIndexOf("|");
            if (delimiter != -1)
            {
              pageList = pageList.substring(0, delimiter);
            }
          }
          pageListArr[dim] = pageList;
          pagesMap.put(new Integer(fmCellDimId), pageListArr[dim]);
        }
      }
    }

    // Output follows the order of the current page, not the order of pages.
    if ((currentPagesList != null) && (st1 != null))
    {
      while (st1.hasMoreTokens())
      {
        String elem = (String) st1.nextToken();
        if (elem != null)
        {
          out.print("<pov");
          HspMember member = this.getMemberByName(elem);
          if (member != null)
          {
            int dimId = member.getDimId();

            HspDimension dim = this.getDimension(dimId);
            if (dim != null)
            {
              String dimName = dim.getName();
              HspUtils.addXMLAttribute(out, "dim", HspUtils.escapeForXML(dimName));
              HspUtils.addXMLAttribute(out, "selectedMember", HspUtils.escapeForXML(elem));
              out.print(">");
              out.print("<members>");
              // A dimension with no entry in the map gets an empty <members> element.
              if ((pagesMap != null) && (pagesMap.containsKey(new Integer(dimId))))
              {
                String members = (String) pagesMap.get(new Integer(dimId));
                out.print(HspUtils.escapeForXML(members));

              }

              out.println("</members>");
              out.println("</pov>");
            }
          }
        }
      }
    }
    out.println("</povs>");
  }

  /**
   * Each component grid overwrites the previous result, so only the last grid's link XML is
   * returned. With no grids the result is null. A null grid passes null pages, current page and
   * POVs.
   */
  public String getLinkXMLForSmartViewForSimpleForms(HspCompositeGrid compositeGrid, String planningBaseURL,
      String formName, String serverName, String AuthCookieName, String AuthCookieValue)
  {

    String linkXMLForSmartView = null;

    for (int currentGridIndex = 0; currentGridIndex < compositeGrid.getNumberComponentGrids(); currentGridIndex++)
    {

      HspWebGrid Grid = compositeGrid.getDataGrid(currentGridIndex);

      HspFormCell[][] pages = (HspFormCell[][]) null;

      HspFormCell[] currentPage = null;

      Vector gridPOVs = null;

      if (Grid != null)
      {

        HspForm componentForm = Grid.form;

        pages = (Grid.pages == null) ? ((HspFormCell[][]) null) : Grid.pages;

        currentPage = Grid.currentPage;

        gridPOVs = (Grid.POV == null) ? null : Grid.POV;
      }

      linkXMLForSmartView = this.getLinkXMLForSmartView(planningBaseURL, formName, pages, currentPage, serverName, gridPOVs,
          AuthCookieName, AuthCookieValue);
    }

    return linkXMLForSmartView;
  }

  /**
   * Builds the whole <link> document in memory and returns it as a string.
   */
  public String getLinkXMLForSmartView(String planningBaseURL, String formName, HspFormCell[][] pages,
      HspFormCell[] currentPage, String serverName, Vector gridPOVs, String AuthCookieName, String AuthCookieValue)
  {
    StringWriter stringWriter = new StringWriter();
    PrintWriter out = new PrintWriter(stringWriter);

    StringTokenizer st = null;
    StringTokenizer st1 = null;

    HashSet<String> selectedPageMembersSet = new HashSet<String>();

    StringBuffer currentPages = new StringBuffer();

    if (currentPage != null)
    {
      for (int loop1 = 0; loop1 < currentPage.length; loop1++)
      {
        HspFormCell staticCell = currentPage[loop1];
        if ((staticCell != null) && (staticCell.getName() != null))
        {
          currentPages.append(staticCell.getName());
          currentPages.append("|");
        }
      }
    }

    String currentPagesList = null;

    if (currentPages != null)
    {
      currentPagesList = currentPages.toString();
    }

    if ((currentPagesList != null) && (currentPagesList.length() > 0))
    {
      int delimiter = currentPagesList.lastIndexOf("|");
      if (delimiter != -1)
      {
        currentPagesList = currentPagesList.substring(0, delimiter);
      }
    }

    if (currentPagesList != null)
    {
      st = new StringTokenizer(currentPagesList, "|");
    }
    if (currentPagesList != null)
    {
      st1 = new StringTokenizer(currentPagesList, "|");
    }

    if (st != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = (String) st.nextToken();
        selectedPageMembersSet.add(elem);
      }
    }

    String cubeName = "";

    boolean isFormAdhocEnabled = false;
    HspForm form = this.getForm(formName);
    if (form != null)
    {
      int planType = form.getPlanType();
      cubeName = this.getCubeNameByPlanType(planType);
      isFormAdhocEnabled = form.isAdhocEnabled();
    }

    out.println("<link>");
    out.print("<OfficeTarget>");
    out.print("EXCEL");
    out.println("</OfficeTarget>");
    out.println("<connection>");
    out.print("<SSOToken>");
    String ssoToken = null;
    // Any exception while fetching the token leaves an empty SSOToken element instead of failing
    // the link. Newlines in the token are turned into '@', so the written text holds none.
    try
    {
      ssoToken = this.GetSSOToken();
      if (ssoToken != null)
      {
        ssoToken = ssoToken.replace('\n', '@');
      }
    }
    catch (Exception e)
    {
      ssoToken = "";
    }
    ssoToken = HspUtils.escapeForXML(ssoToken);
    out.print(ssoToken);
    out.println("</SSOToken>");
    out.print("<dataSource");
    HspUtils.addXMLAttribute(out, "type", "planning");
    HspUtils.addXMLAttribute(out, "srv", serverName);
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    HspUtils.addXMLAttribute(out, "app", this.getCurrentApplication());

    String path = "";
    // Any failure in the path lookup, including one caused by a form that was not found, falls
    // back to an empty path, and the folder name is derived from that.
    try
    {
      path = this.getFullyQualifiedPathForForm(form);
    }
    catch (Exception e)
    {
      path = "";
    }
    String folderName = this.getFolderNameForWebLaunch(path);
    HspUtils.addXMLAttribute(out, "cube", "");
    // The form path has the shape "/folder/name". Only the form name is XML-escaped here.
    HspUtils.addXMLAttribute(out, "form", "/" + folderName + "/" + HspUtils.escapeForXML(formName));
    HspUtils.addXMLAttribute(out, "rms", "");
    out.println("/>");
    out.println("</connection>");

    out.print("<form");
    // Ad hoc enabled forms carry type="adhoc" on the form element.
    if (isFormAdhocEnabled)
    {
      HspUtils.addXMLAttribute(out, "type", "adhoc");
      out.println(">");
    }
    else
    {
      out.print(">");
    }
    out.print("<name>");
    out.print(HspUtils.escapeForXML(formName));
    out.println("</name>");

    // Page details are written inside the <form> element, so this call must come between the
    // <name> and </form> writes.
    this.getPageDetailsForWebLaunch(out, pages, currentPage);

    out.println("</form>");
    out.println("<Auth");
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    out.println(">");
    out.println("<Cookie");
    HspUtils.addXMLAttribute(out, "Name", AuthCookieName);
    out.println(">");
    out.print(HspUtils.escapeForXML(AuthCookieValue));
    out.println("</Cookie>");
    out.println("</Auth>");
    out.print("</link>");
    out.flush();

    return stringWriter.toString();
  }

  /**
   * Writes a UTF-8 XML response that wraps a <link> for the current form. pageName is a
   * comma-separated list of member names.
   */
  public void getXMLForSmartViewExport(PrintWriter out, String pageName, String serverName, String planningBaseURL)
  {
    out.print("<?xml version=\"1.0\" encoding=\"");
    out.print("UTF-8");
    out.println("\"?>");
    this.getCurrentApplication();
    String formName = this.getCurrentForm();
    String cubeName = "";
    StringTokenizer st = null;
    if (pageName != null)
    {
      st = new StringTokenizer(pageName, ",");
    }
    if (formName != null)
    {
      HspForm form = this.getForm(formName);
      int planType = form.getPlanType();
      cubeName = this.getCubeNameByPlanType(planType);
    }

    out.println("<ORACLESV_RSP>");
    out.println("<link>");
    out.print("<OfficeTarget>");
    out.print("EXCEL");
    out.println("</OfficeTarget>");
    out.println("<connection>");
    out.print("<SSOToken>");
    String ssoToken = null;
    try
    {
      ssoToken = this.GetSSOToken();
      if (ssoToken != null)
      {
        ssoToken = ssoToken.replace('\n', '@');
      }
    }
    catch (Exception e)
    {
      ssoToken = "";
    }
    // Here the token is URL-encoded, while getLinkXMLForSmartView XML-escapes it.
    out.print(HspUtils.encodeURL(ssoToken));
    out.println("</SSOToken>");
    out.print("<dataSource");
    HspUtils.addXMLAttribute(out, "type", "essbase");
    HspUtils.addXMLAttribute(out, "srv", serverName);
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    HspUtils.addXMLAttribute(out, "app", this.getCurrentApplication());
    HspUtils.addXMLAttribute(out, "cube", cubeName);
    HspUtils.addXMLAttribute(out, "form", formName);
    HspUtils.addXMLAttribute(out, "rms", "");
    out.println("/>");
    out.println("</connection>");

    out.println("<form>");
    out.print("<name>");
    out.print(HspUtils.escapeForXML(formName));
    out.println("</name>");
    out.println("<pages>");

    // Each page name is resolved to its member and dimension, then written as dimName and mbr
    // attributes.
    if (pageName != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = (String) st.nextToken();
        if (elem != null)
        {
          out.print("<page");
          HspMember member = this.getMemberByName(elem);
          if (member != null)
          {
            int dimId = member.getDimId();

            HspDimension dim = this.getDimension(dimId);
            if (dim != null)
            {
              String dimName = dim.getName();

              HspUtils.addXMLAttribute(out, "dimName", dimName);
              HspUtils.addXMLAttribute(out, "mbr", elem);
              out.println("/>");
            }
          }
        }
      }
    }

    out.println("</pages>");
    out.println("</form>");
    out.print("</link>");
    out.println("</ORACLESV_RSP>");
    out.flush();

  }

  /**
   * Counts attribute dimensions of attribute type 2 for the base dimension. The result is 0 when
   * the lookup returns null or an empty vector.
   */
  public int getNumberOfBooleanAttributeDimension(int dimId)
  {
    int count = 0;
    Vector<HspAttributeDimension> attributeDimensions = this.getAttributeDimensions(dimId);
    if ((attributeDimensions != null) && (attributeDimensions.size() > 0))
    {
      HspAttributeDimension aDim = null;
      for (int i = 0; i < attributeDimensions.size(); i++)
      {
        aDim = attributeDimensions.elementAt(i);
        if (aDim.getAttributeType() == 2)
        {
          count++;
        }
      }
    }
    return count;
  }

  public String getDateString(String date)
  {
    return hspDEDB.validateDateString(date);
  }

  /**
   * Returns true at the first base dimension that holds a member named "True" or "False". All
   * "True" checks run before any "False" check.
   */
  public boolean isBooleanAttributeMembersExistInApp()
  {
    String[] booleanAttributeMembers = new String[]
      { "True", "False" };

    for (int i = 0; i < booleanAttributeMembers.length; i++)
    {
      Vector<HspDimension> validDimensions = this.getBaseDimensions();
      if (validDimensions != null)
      {
        for (int d = 0; d < validDimensions.size(); d++)
        {
          HspDimension dim = (HspDimension) validDimensions.elementAt(d);
          if (dim != null)
          {
            if (this.getDimMember(dim.getDimId(), booleanAttributeMembers[i]) != null)
            {
              return true;
            }
          }
        }
      }
    }

    return false;

  }

  public Map validateAttributeDimensionMembers(int baseDimId)
  {
    return hspDEDB.validateAttributeMembersForBaseDim(baseDimId);
  }

  public Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int attribDimId, int attrMemberId)
  {

    return (hspFMDB.getAttributeBindingsForAttribute(attribDimId, attrMemberId));
  }

  public List getRunningClearCellQuery()
  {
    return hspPMDB.getRunningClearCellQuery();

  }

  /**
   * The plan type arrives as a string and is resolved through getCube. An unknown one throws a
   * RuntimeException before the lookup is made.
   */
  public Object getVariable(String varName, String ruleName, String planType)
  {
    HspCube cube = this.getCube(planType);
    if (cube == null)
    {
      throw new RuntimeException("Invalid plan type was specified for getVariable(): " + planType);
    }
    return (hspFMDB.getVariable(cube.getPlanType(), sessionId, varName, ruleName));
  }

  public Object getRule(int planType, String name)
  {
    return (hspFMDB.getRule(planType, sessionId, name));
  }

  /**
   * Same resolution as getVariable, then delegates to the int plan type overload.
   */
  public Object getRule(String planType, String name)
  {
    HspCube cube = this.getCube(planType);
    if (cube == null)
    {
      throw new RuntimeException("Invalid plan type was specified for getRule(): " + planType);
    }
    return (this.getRule(cube.getPlanType(), name));
  }

  public Object getSequence(String name)
  {
    return (hspFMDB.getSequence(sessionId, name));
  }

  public Vector<HspOutlineLoadStatus> getOutlineLoadStatusAll()
  {
    return (hspOLUStatusDB.getOutlineLoadStatusAll(sessionId));
  }

  public Vector<HspJobStatus> getAllJobStatus()
  {
    return (hspJobStatusDB.getAllJobStatus(sessionId));
  }

  public void deleteJobStatus(HspJobStatus jobStatus) throws Exception
  {
    hspJobStatusDB.deleteJobStatus(jobStatus, sessionId);
  }

  public HspJobStatus getJobStatus(int jobId)
  {
    return (hspJobStatusDB.getJobStatus(jobId, sessionId));
  }

  /**
   * These filters take no session id; they work on the vector the caller supplies.
   */
  public Vector<HspJobStatus> getJobStatusByUserId(int userId, Vector<HspJobStatus> in)
  {
    return (hspJobStatusDB.getJobStatusByUserId(userId, in));
  }

  public Vector<HspJobStatus> getJobStatusByRunStatus(int runStatus, Vector<HspJobStatus> vector)
  {
    return (hspJobStatusDB.getJobStatusByRunStatus(runStatus, vector));
  }

  public Vector<HspJobStatus> getJobStatusByJobName(String jobName, Vector<HspJobStatus> vector)
  {
    return hspJobStatusDB.getJobStatusByJobName(jobName, vector);
  }

  public Vector<HspJobStatus> getJobStatusByJobType(int jobType, Vector<HspJobStatus> vector)
  {
    return hspJobStatusDB.getJobStatusByJobType(jobType, vector);
  }

  public Vector<HspJobStatus> getJobStatusByStartTime(Vector<HspJobStatus> vector, Timestamp from,
      Timestamp to)
  {
    return hspJobStatusDB.getJobStatusByStartTime(vector, from, to);
  }

  public Vector<HspJobStatus> getJobStatusByEndTime(Vector<HspJobStatus> vector, Timestamp from,
      Timestamp to)
  {
    return hspJobStatusDB.getJobStatusByEndTime(vector, from, to);
  }

  public Vector<HspJobStatus> getJobStatusChildren(HspJobStatus jobStatus)
  {
    return hspJobStatusDB.getJobStatusChildren(jobStatus, sessionId);
  }

  public void deleteJobStatusTree(HspJobStatus jobStatus, boolean deleteSubtreeRoot) throws Exception
  {
    hspJobStatusDB.deleteJobStatusTree(jobStatus, deleteSubtreeRoot, sessionId);
  }

  public Vector<HspHealthCheckStatus> getAllHealthCheckStatuses()
  {
    return (hspHealthCheckDB.getAllHealthCheckStatuses(sessionId));
  }

  public HspHealthCheckStatus getHealthCheckStatus(int checkId)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(checkId, sessionId));
  }

  /**
   * The lookup is scoped to the current user's id as well as the parent check and artifact.
   */
  public HspHealthCheckStatus getHealthCheckStatus(int parentCheckId, String artifactName, int artifactType)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(
        parentCheckId, getUserID(), artifactName, artifactType, sessionId));
  }

  public Vector<HspHealthCheckStatus> getHealthCheckStatusChildren(HspHealthCheckStatus parent)
  {
    return (hspHealthCheckDB.getHealthCheckStatusChildren(parent, sessionId));
  }

  public Vector<HspHealthCheckStatus> getHealthCheckStatusesForUser(int userId)
  {
    return (hspHealthCheckDB.getHealthCheckStatusesForUser(userId,
        sessionId));
  }

  /**
   * Despite its name, this returns the current user's statuses of the given artifact type.
   */
  public Vector<HspHealthCheckStatus> getHealthCheckStatusByArtifactType(int artifactType)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(
        getUserID(), artifactType, sessionId));
  }

  public int addHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    return hspHealthCheckDB.addHealthCheckStatus(
        healthCheckStatus, sessionId);
  }

  public void updateHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    hspHealthCheckDB.updateHealthCheckStatus(healthCheckStatus,
        sessionId);
  }

  public void deleteHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatus(healthCheckStatus,
        sessionId);
  }

  public void deleteHealthCheckStatusTree(int checkId,
      boolean deleteSubtreeRoot)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatusTree(checkId,
        deleteSubtreeRoot, sessionId);
  }

  /**
   * Deletes by the current user's id and the artifact type.
   */
  public void deleteHealthCheckStatuses(int artifactType)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatuses(getUserID(),
        artifactType, sessionId);
  }

  /**
   * Deletes by the current user's id across all artifact types.
   */
  public void deleteHealthCheckStatuses()
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatuses(getUserID(),
        sessionId);
  }

  public String getAuditedUserName(HspUser user)
  {
    return (DefaultAuditManager.getAuditedUserName(
        hspJS, user, sessionId));
  }

  public HspBaseMsgs getAuditMsgs()
  {
    HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
    return auditMsgs;
  }

  /**
   * Loads every job status for the session and then picks the children of the given job and type
   * from that list.
   */
  public Vector<HspJobStatus> getJobStatusChildrenByType(int jobId, int jobType)
  {
    return (HspJobStatusUtils.getJobStatusChildrenByType(jobId, jobType,
        this.getAllJobStatus()));

  }

  public boolean doesTaskListExist(String taskListName)
  {
    return (hspTLDB.doesTaskListExist(taskListName, sessionId));
  }

  /**
   * Returns the List of business rules across application
   * 
   */
  public List<HspFormCalc> getBusinessRules()
  {
    List<HspFormCalc> retCalcList = new ArrayList<HspFormCalc>();
    try
    {
      String planType[][] = this.getPlanTypeInfo();
      if (planType != null)
      {
        for (int i = 0; i < planType.length; i++)
        {
          // Column 0 of each plan type row is parsed as the numeric plan type id. A non-numeric
          // value throws and ends the scan.
          int planTypeId = Integer.parseInt(planType[i][0]);

          HspFormCalc[] list = this.getCalcList(planTypeId);
          if (list != null && list.length > 0)
          {
            for (int indx = 0; indx < list.length; indx++)
            {
              // Only calcs of calc type 0 are collected.
              if (list[indx].getCalcType() == 0)
              {
                retCalcList.add(list[indx]);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception is logged as a warning and the rules gathered so far are returned, so
      // callers never see an exception from this method.
      logger.warn("HSP-04023", e);
    }
    return retCalcList;
  }
}
