/*
 * Carries out one UI helper action per request, chosen by the ACTION parameter, against the
 * session's planning bean and HTTP session, then redirects to a result page with the incoming
 * query string plus any status flags. Task-list state is shared across requests through session
 * attributes, some keyed by the app name, and through one task list wizard stored in the session,
 * which the mode switch, task list switch and process bar actions all read or replace. Initializer
 * actions report their outcome as session flags, while the upgrade and provisioning sync actions
 * report through query parameters. A Throwable from the action path, including an invalid session,
 * is logged, stored as an information message on the bean and turned into a redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.utils.HspApplicationCreator;
import com.brinera.planning.utils.HspCXInitializer;
import com.brinera.planning.utils.HspPSBInitializer;
import com.brinera.planning.utils.HspWFInitializer;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspUIHelperServlet extends HspHttpServlet {
  /**
   * Shared logger; every Throwable this class catches is written to it at fine level.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * Method init
   * Initializes the servlet through the parent class.
   * @param  config
   *
   */
  @Override
  public void init(ServletConfig config) throws javax.servlet.ServletException {
    super.init(config);
  }
  
  /**
   * Method Handle
   * The implementation of this method is required by HspHttpServlet.
   * Performs the action named by the ACTION request parameter and then
   * redirects to the result page.
   *
   * @param  request
   * @param  response
   * @param  HspPlanning
   * @param  session
   * @param  HspMsgs
   * @param  HspImgs
   * @param  appName
   *
   * @exception  IOException
   */
  @Override
  protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {

    // Stays null until a redirect target is chosen; the catch block uses a non-null value as its
    // target, which is how the invalid-session path reaches the logon page instead of the default.
    String sSendTo = null;
    String sHTTPPrefix = null;
    String sQueryString = "";
    // Default result page; only GET_PROCESS_BAR_TEXT replaces it.
    String redirectPage = "LaunchPlanningCentral.jsp";
    // Message slot used for the error text if anything fails; it is switched to the logon slot
    // before the invalid-session exception so the message appears there.
    int infoPage = HspConstants.ENTER_DATA_PRINT;
    String action = null;

    try {

      sQueryString = HspCSM.getQueryString(request);
      // Normalized to empty so later concatenation and addURLParameter calls never receive null.
      if (sQueryString == null) {
        sQueryString = "";
      }
      sHTTPPrefix  = HspCSM.getBaseURL(request);
      
      action = request.getParameter("ACTION");

      if (!HspPlanning.IsValid()) {
        infoPage = HspConstants.LOGON;
        // The target is set before throwing so the catch block redirects to LogOn.jsp with the
        // original query string rather than to the launch page.
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
        throw new HspRuntimeException("MSG_INVALID_SESSION");
      }
	  
      //Changing locale
      String sLang = request.getParameter("Lang");
      // The literal text "null" is treated like a missing parameter, so Lang=null leaves the
      // messages unchanged.
      if ((sLang == null) || (sLang.equals("null"))) {
        // no language given, so the locale is left unchanged
      } else {
        HspMsgs = HspCSM.getHspMsgs(session, sLang);
      }

      // Every action except the mode switch discards the saved main frame content for this
      // application; the mode switch keeps it because it saves or restores that content itself.
      if (!action.equals("SWITCH_USER_MODE")) {
        session.removeAttribute("MAIN_FRAME_CONTENT." + appName);
      }
      
      
      if (action.equals("SWITCH_USER_MODE")) {

        HspTaskList thisTaskList = null;
        int selectedTLId = -1;
        int taskListId = -1;
        // Parsed with 0 as the fallback, so only an explicit 1 moves to mode 1; any other value,
        // such as 2, takes the mode 0 branch.
        int switchTo = HspUtils.getIntegerFromString(request.getParameter("SWITCH_TO"), 0);
        int userMode;
        
        if ( switchTo == 1 ) {
          userMode = 1;
          //Restore the advanced mode content stored in session
          //as the MAIN_FRAME_CONTENT attribute
          session.setAttribute("MAIN_FRAME_CONTENT." + appName, session.getAttribute("ADVANCED_MODE_CONTENT"));
          session.removeAttribute("ProcessBarText");
          HspTaskListWizard tlWizard = (HspTaskListWizard) session.getAttribute("SESSION_TASK_LIST_WIZARD");
          // The wizard's current task wins; the session task is used only when there is no wizard
          // or it has no tasks.
          if ((tlWizard != null) && ((tlWizard.getNumTasks() > 0))) {
            session.setAttribute("SESSION_TASK." + appName, tlWizard.getCurrentTask());
            taskListId = getTaskListFromTask(tlWizard.getCurrentTask().getId(), HspPlanning);
          } else {
            HspTask currentTask = (HspTask) session.getAttribute("SESSION_TASK." + appName);
            if (currentTask != null) {
              taskListId = getTaskListFromTask(currentTask.getId(), HspPlanning);
            }
          }
          // The wizard is dropped in mode 1; a new one is built on the next switch to mode 0.
          session.removeAttribute("SESSION_TASK_LIST_WIZARD");
          //Now get the task list for this task
          thisTaskList = HspPlanning.getTaskList(taskListId);
          // taskListId stays -1 when no list holds the task, and a null lookup then falls back to
          // the first list by name.
          if (thisTaskList == null) {
            thisTaskList = getFirstAvailableTaskList(HspPlanning);
          }
        } else {
          //Keep the current content for a later switch back and move to the task list
          session.setAttribute("ADVANCED_MODE_CONTENT", session.getAttribute("MAIN_FRAME_CONTENT." + appName));
          userMode = 0;
          thisTaskList = (HspTaskList) session.getAttribute("SESSION_TASK_LIST." + appName);
          if (thisTaskList != null) {
            // The session copy is fetched again from the bean by id, and replaced by the first
            // list by name if it is no longer assigned to the user.
            thisTaskList = HspPlanning.getTaskList(thisTaskList.getId());
            if (!HspPlanning.isTaskListAssigned(thisTaskList)) {
              thisTaskList = getFirstAvailableTaskList(HspPlanning);
            }
          } else {
            thisTaskList = getFirstAvailableTaskList(HspPlanning);
          }
          
          if (thisTaskList == null) {
            //Tell the UI that the switch failed
            sQueryString = HspUtils.addURLParameter(sQueryString, "USER_MODE_SWITCH_FAILED", "true");
            //No task list is available, so stay in mode 1
            userMode = 1;
          } else {
            //Prepare the wizard and go to the first available task
            HspTaskListWizard tlWizard = new HspTaskListWizard(HspPlanning, thisTaskList.getId());
            if (tlWizard != null) {
              // Advancing once puts the wizard on the first task; a list with no tasks leaves it
              // where it was built.
              if (tlWizard.hasNext()) {
                tlWizard.next();
              }
              session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
            }
          }
        }
        
        // A null list never overwrites the stored session list here, whereas SWITCH_TASK_LIST
        // stores null as well.
        if (thisTaskList != null) {
          session.setAttribute("SESSION_TASK_LIST." + appName, thisTaskList);
        }
        //And finally flag a variable to user_mode in the bean
        HspPlanning.setUserMode(userMode);
        // Only switches invoked from the menu also set the second mode value; other callers change
        // just the user mode.
        if ("MENU".equals(request.getParameter("INVOKED_FROM"))) {
          //Make ui mode same as user mode
          HspPlanning.setUserMode2(userMode);
        }
        // Removed so no tree from the previous mode stays in the session.
        session.removeAttribute("SESSION_TASK_LIST_TREE");
        
        //And finally flag the state to the UI
        sQueryString = HspUtils.addURLParameter(sQueryString, 
                                          "USER_MODE_SWITCHED", "true");
      } else if (action.equals("SWITCH_TASK_LIST")) {
          HspTaskList   thisTaskList = null;
          int           selectedTLId = -1;
          // TLDropDown carries the chosen list id, with -1 as the fallback when it cannot be read.
          selectedTLId = HspCSM.getIntegerFromString(request.getParameter("TLDropDown"), -1);
          if (selectedTLId != -1) {
            thisTaskList = HspPlanning.getTaskList(selectedTLId);
          }
          // Progress text, wizard and current task all belong to the previous list and are cleared
          // before the new one is stored.
          session.removeAttribute("ProcessBarText");
          session.removeAttribute("SESSION_TASK_LIST_WIZARD");
          session.removeAttribute("SESSION_TASK." + appName);
          // An unknown id or no selection falls back to the first list sorted by name, the same
          // rule getFirstAvailableTaskList applies.
          if (thisTaskList == null) {
            Vector availableTaskLists = null;
            availableTaskLists = HspPlanning.getTaskLists();
            HspCSM.sortVector(availableTaskLists, new HspObjectNameComparator());
            if ((availableTaskLists != null) &&
                (availableTaskLists.size() > 0)) {
              thisTaskList = (HspTaskList) availableTaskLists.elementAt(0);
            }
          }
          // Null is stored when the user has no task lists, and no wizard is created then.
          session.setAttribute("SESSION_TASK_LIST." + appName, thisTaskList);
          HspTaskListWizard tlWizard = thisTaskList == null ? null : new HspTaskListWizard(HspPlanning, thisTaskList.getId());
          if (tlWizard != null) {
            if (tlWizard.hasNext()) {
              tlWizard.next();
            }
            session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
          }
          // Choosing a task list always puts the bean in user mode 0.
          HspPlanning.setUserMode(0);
          //Flag the task list switch for the UI
          session.setAttribute("SWITCH_TASK_LIST", "SWITCH_TASK_LIST");
      } else if (action.equals("INIT_WF")) {
        // The initializer is built outside the try, so a constructor failure reaches the outer
        // handler; a failure inside initialize is logged and only sets INIT_WF_FAILED, and the
        // redirect proceeds normally.
        HspWFInitializer    wfInitializer = new HspWFInitializer();
        
        try {
    
          wfInitializer.initialize(HspPlanning);
          session.setAttribute("WF_INITIALIZED", Boolean.TRUE);
        } catch (Throwable t) {
    		logger.fine(t);
          session.setAttribute("INIT_WF_FAILED", Boolean.TRUE);
        }
        
      } else if (action.equals("INIT_CPX")) {
          // Same pattern as INIT_WF, reporting through CPX_INITIALIZED or INIT_CPX_FAILED.
          HspCXInitializer    cpxInitializer = new HspCXInitializer();
          
          try {
      
        	  cpxInitializer.initialize(HspPlanning);
            session.setAttribute("CPX_INITIALIZED", Boolean.TRUE);
          } catch (Throwable t) {
      		logger.fine(t);
            session.setAttribute("INIT_CPX_FAILED", Boolean.TRUE);
          }
          
      } else if (action.equals("INIT_PSB")) {
          HspPSBInitializer    psbInitializer = new HspPSBInitializer();
          
          try {
      
        	  // Unlike the other initializers, this one is also given the session.
        	  psbInitializer.initialize(HspPlanning, session);
            session.setAttribute("PSB_INITIALIZED", Boolean.TRUE);
          } catch (Throwable t) {
      		logger.fine(t);
            session.setAttribute("INIT_PSB_FAILED", Boolean.TRUE);
          }
          
      } else if (action.equals("UPGRADE_WF")) {
        // Runs the same initializer as INIT_WF but reports the outcome in the redirect query
        // string instead of the session.
        HspWFInitializer    wfInitializer = new HspWFInitializer();
        
        try {
          wfInitializer.initialize(HspPlanning);
          sQueryString = HspUtils.addURLParameter(sQueryString, 
                                                 "WF_UPGRADED", "true");
        } catch (Throwable t) {
    		logger.fine(t);
          sQueryString = HspUtils.addURLParameter(sQueryString, 
                                                 "UPGRADE_WF_FAILED", "true");
        }
      } else if (action.equals("INIT_RA")) {
        // Built outside the try, so a constructor failure goes to the outer handler rather than
        // setting INIT_REFAPP_FAILED.
        HspApplicationCreator appCreator = new HspApplicationCreator(HspPlanning);
        
        try {
          appCreator.createApplication();
          session.setAttribute("REFAPP_INITIALIZED", Boolean.TRUE);
        } catch (Throwable t) {
    		logger.fine(t);
          session.setAttribute("INIT_REFAPP_FAILED", Boolean.TRUE);
        }
        
      } else if (action.equals("GET_PROCESS_BAR_TEXT")) {
          // Builds the process bar as a row of HTML table cells, stores it in the ProcessBarText
          // session attribute and redirects to BT_ProcessBar.jsp instead of the launch page.
          redirectPage = "BT_ProcessBar.jsp";
	      StringBuffer processBarText = new StringBuffer();
	
	      // Removed first so a failure before the final setAttribute leaves no old bar behind.
	      session.removeAttribute("ProcessBarText");
	      
	      int taskListId = HspCSM.getIntegerFromString(request.getParameter("TASK_LIST_ID"), -1);
	      processBarText.append("<td class=\"left_edge\"><img class=\"left_edge\" src=\"ui_themes/tadpole/images_global/spacer.gif\" alt=\"\"></td>");
	      // Without a usable TASK_LIST_ID only the left edge, filler and scroll cells are
	      // produced.
	      if (taskListId != -1) {
            try {
	          // An existing session wizard is used as is; TASK_LIST_ID is used only to build one
	          // when none is stored.
	          HspTaskListWizard tlWizard = (HspTaskListWizard) session.getAttribute("SESSION_TASK_LIST_WIZARD");
	          if (tlWizard == null) {
	            tlWizard = new HspTaskListWizard(HspPlanning, taskListId);
	            if (tlWizard.hasNext()) {
	              tlWizard.next();
	            }
	            session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
	          }
	          int currentTaskId = -1;
	          HspTask task = null;
	          HspUserTask userTask = null;
	          // The current task id comes from the user task when there is one, else from the
	          // plain task; it stays -1 when the wizard has no current task.
	          if (tlWizard.hasCurrentTask()) {
	            userTask = tlWizard.getCurrentUserTask();
	            if (userTask != null) {
	              currentTaskId = userTask.getTaskId();
	            } else {
	              task = tlWizard.getCurrentTask();
	              currentTaskId = task.getId();
	            }
	          }
	          //This sets the markers to the beginning so that we can update markers correctly
	          tlWizard.reset();
	          while (tlWizard.hasNext()) {
	            boolean completed = false;
	            String taskName = null;
	            String url = null;
	            String cssClass = null;
	            String urlHTMLString = null;

	            tlWizard.next();
	            task = tlWizard.getCurrentTask();
	            userTask = tlWizard.getCurrentUserTask();
	            // A missing user task counts as not completed, and a missing task name or URL
	            // becomes empty text.
	            completed = userTask==null ? false : userTask.isCompleted();
	            taskName = task==null ? "" : task.getName();
	            url = HspPlanning.getTaskURL(task);
	            url = url==null ? "" : url;
	            // The current task is shown as plain text and every other task as a link into the
	            // task frame; with current id 5, task 5 is plain and task 6 is a link.
	            urlHTMLString = task.getId() == currentTaskId? 
	            		"&nbsp;"+escapeHtml(taskName)+"&nbsp;" : 
	            		"<a href=\""+escapeHtml(url)+"\" target=\"top.mainFrame.TaskFrame\">&nbsp;"+escapeHtml(taskName)+"&nbsp;</a>";
	            
	            // Completed takes priority over selected, so a completed current task shows as
	            // completed; the mouse-out handler restores this class after the hover class.
	            cssClass = completed ? "step completed" : (task.getId() == currentTaskId ? "step selected" : "step unselected");
	            
	            processBarText.append("<td class=\"" + cssClass + "\" onMouseOver=\"this.className='step hover'\" onMouseOut=\"this.className='" + cssClass + "'\">");
	            processBarText.append( urlHTMLString );
	            processBarText.append("</td>");
	            processBarText.append("<td class=\"sep\"><img class=\"sep\" src=\"ui_themes/tadpole/images_global/processBar_Arrow.gif\" alt=\"\"></td>");
	          } //while
	          // Skipped when there was no current task, which leaves the wizard where the loop
	          // ended.
	          if (currentTaskId != -1) {
	            //Move the markers back to the current task
	            tlWizard.moveToTask(currentTaskId);
	          }
	          // Stored again so the session holds the wizard in its restored position.
	          session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
            } catch (Throwable t) {
            logger.fine(t);
	          // set processBarText back to blank
	          processBarText.delete(0, processBarText.length());
	          // Cells built before the failure are dropped and only the left edge is kept, so the
	          // bar renders empty rather than partial.
	          processBarText.append("<td class=\"left_edge\"><img class=\"left_edge\" src=\"ui_themes/tadpole/images_global/spacer.gif\" alt=\"\"></td>");
            }
	      }
	      // Filler and scroll cells close every bar, including empty and failed ones.
	      processBarText.append("<td class=\"filler\"><img class=\"filler\" src=\"ui_themes/tadpole/images_global/spacer.gif\" alt=\"\"></td>");
          processBarText.append("<td class=\"scrollRight\"><img src=\"ui_themes/tadpole/images_global/processBar_scroll_right.gif\" alt=\"\"></td>");
	      session.setAttribute("ProcessBarText", processBarText.toString());
      } else if (action.equals("SYNC_WITH_PROVISIONING")) {

	      try {
	          // USER_PROVISIONING_SYNCHED is added before the call and stays either way;
	          // SYNC_PROVISIONING_FAILED, TRUE or FALSE, carries the outcome.
	          sQueryString = HspUtils.addURLParameter(sQueryString, "USER_PROVISIONING_SYNCHED", "TRUE");
	      
	          HspPlanning.synchronizeWithUserProvisioning();
	          sQueryString = HspUtils.addURLParameter(sQueryString, "SYNC_PROVISIONING_FAILED", "FALSE");
	      } catch (Throwable t) {
	          logger.fine(t);
	          sQueryString = HspUtils.addURLParameter(sQueryString, "SYNC_PROVISIONING_FAILED", "TRUE");
	      }

      } 
      
      // Reached by every action, including unrecognized ones, which simply redirect with the query
      // string and any flags added above.
      sSendTo = response.encodeRedirectURL(sHTTPPrefix + redirectPage + sQueryString);
      response.sendRedirect(sSendTo);
      return;

    } catch (Throwable t) {
      if (t != null) {
        //Handle logging here
		logger.fine(t);
        
        if (HspPlanning != null) {
          // A non-Exception Throwable is wrapped in an Exception so its message can be looked up
          // for the request's locales.
          String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
		
          HspPlanning.setInformationMessage(infoPage, errMsg, 
				HspImgs.IMG_ERROR_MSG);
        }
        // Falls back to the launch page only when no target was chosen; the invalid-session path
        // has already set LogOn.jsp.
        if (sSendTo == null) {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LaunchPlanningCentral.jsp" + sQueryString);
        }
      }
    
      response.sendRedirect(sSendTo);
      return;
    }
  }
  
  /**
   * Linear search, in the bean's unsorted order, for the first task list in which getTask finds
   * taskId; a task in two lists maps to the earlier one, and -1 means none holds it.
   */
  private int getTaskListFromTask(int taskId, HyperionPlanningBean HspPlanning) {
    int     taskListId = -1;
    Vector<HspTaskList> availableTaskLists = HspPlanning.getTaskLists();
    
    for (int i = 0; i < availableTaskLists.size(); i++) {
      if (HspPlanning.getTask((availableTaskLists.get(i)).getId(), taskId) != null) {
        taskListId = (availableTaskLists.get(i)).getId();
        break;
      }
    }
    
    return taskListId;
  }
  
  /**
   * Sorts the bean's task lists by name and returns the first, or null when there are none.
   */
  private HspTaskList getFirstAvailableTaskList(HyperionPlanningBean HspPlanning)
                                        throws Exception {
    
    HspTaskList   firstAvailableTL = null;
    Vector        availableTaskLists = null;

    availableTaskLists = HspPlanning.getTaskLists();
    HspCSM.sortVector(availableTaskLists, new HspObjectNameComparator());
    if ((availableTaskLists != null) &&
        (availableTaskLists.size() > 0)) {
      firstAvailableTL = (HspTaskList) availableTaskLists.elementAt(0);
    }
    return firstAvailableTL;
  }
  
  //Escapes text for use in HTML content and attribute values
  private static String escapeHtml(String text) {
    // Null becomes empty text, matching the empty fallbacks used for task names and URLs.
    if (text == null) {
      return "";
    }
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        // Quotes are escaped because the output also fills attribute values such as href, so it's
        // becomes it&#39;s.
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
  
  /**
   * Method getServletInfo
   * The servlet information that should be returned when queried.
   * @return             String
   *
   */
  public String getServletInfo() {
    // Fixed text that does not depend on the application or request.
    return "Hyperion UI Helper Servlet";
  }
  
}
