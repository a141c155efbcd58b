/*
 * Serves a task-list management screen with planning data, and every member reads through the
 * planning bean returned by getPlanning(). getFilteredTaskLists and getSourceUserList find a task
 * list's owners in the same way. They scan every access-control entry whose object id is the task
 * list id and whose access mode is 3 or 1. Each owner id is resolved to a user name, or to a group
 * key when no user name exists. The remaining methods pass values through, wrap task lists for
 * ADF, or build fixed option lists and report defaults from message labels.
 */
package com.brinera.planning.adf.application.datacontrol;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspTaskListReport;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.artifact.model.HspADFTaskList;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HspManageApplicationsDC extends PlanningBaseDataControl {

    /**
     * Shared static logger; only getSourceTaskLists and getSourceUserList log entry and exit
     * through it.
     */
    public static final HspODLLogger logger = HspODLLogger.getLogger();


    public Vector<HspUser> getUsers () {
      return getPlanning().getUsers();
    }

    public Vector<HspGroup> getGroups () {
      return getPlanning().getGroups();
    }
    

    /**
     * This method takes the selected Users and Groups as arguments
     * and will return a List of HspTaskLists only with owners the
     * subset of selected Owners
     * @param selectedUsers
     * @param selectedGrps
     * @return filtered Vector of HspTaskLists
     */
    public Vector<HspTaskList> getFilteredTaskLists(List<HspUser> selectedUsers, List<HspGroup> selectedGrps) {
        HyperionPlanningBean planning = getPlanning();
        Vector<HspTaskList> selTLs = planning.getTaskLists();
        Vector<HspTaskList> filteredTaskLists = new Vector<HspTaskList>();
        // Every access entry is scanned once per task list, so the work grows with task lists
        // times access entries.
        Vector allaccess = planning.getAllAccessControl();
        List groups = planning.getGroups();
        // Declared outside the loops but reassigned at each matching access entry before it is
        // read.
        String uname = "";
        for (int i=0; i<selTLs.size(); i++) {
          HspTaskList hspTL = selTLs.elementAt(i);
          int tlid = hspTL.getTaskListId();
          accessLoop: for (int j=0; j<allaccess.size(); j++) {
            HspAccessControl hac = (HspAccessControl) allaccess.elementAt(j);
            int objid=hac.getObjectId();
            int acmode=hac.getAccessMode();
            int usrid=hac.getUserId();
            // Only modes 3 and 1 mark an owner here; getSourceUserList uses the same test, so
            // changing one without the other makes the owner list and the filter disagree.
            if (tlid==objid && (acmode==3 || acmode==1)) {
              uname = planning.getObjectName(usrid);
              // A null name means the id is not a user object, so the id is matched against group
              // ids and the group key is compared with the selected group names instead.
              if (uname==null) { 
                groupLoop: for (int x=0; x<groups.size(); x++) {
                  HspGroup grp = (HspGroup) groups.get(x);
                  int gpid=grp.getId();
                  if (gpid==usrid) {
                    uname = grp.getKey();
                    if (selectedGrps != null) {
                        for (Iterator iterator = selectedGrps.iterator();
                            iterator.hasNext(); ) {
                            HspGroup selGrp = (HspGroup)iterator.next();
                            if (uname.equalsIgnoreCase(selGrp.getName())) {
                                // The contains check keeps each task list once when several owners
                                // match, and results keep the order of getTaskLists; e.g. list 7
                                // owned by two selected users is added on the first match only.
                                if(!filteredTaskLists.contains(hspTL)) filteredTaskLists.add(hspTL);
                                // This skips the remaining selected groups and resumes with the
                                // next group, not with the next access entry.
                                continue groupLoop;
                            }
                        }
                    }
                  }
                }
              } else {
                // if no users are selected, nothing is added
                if (selectedUsers != null) {
                    for (Iterator iterator = selectedUsers.iterator();
                        iterator.hasNext(); ) {
                        HspUser selUsr = (HspUser)iterator.next();
                        // for matching users, add the task list and continue the matching
                        // outer loop.
                        if (uname.equalsIgnoreCase(selUsr.getName())) {
                            if(!filteredTaskLists.contains(hspTL)) filteredTaskLists.add(hspTL);
                            // After a user match, the rest of the selected users are skipped and
                            // scanning moves to the next access entry.
                            continue accessLoop;
                        }
                    }
                }
            }
          }
        }
      }
      return filteredTaskLists;
    }
    
    
    public Vector<HspADFTaskList> getSourceTaskLists() {

        logger.entering();

        Vector<HspADFTaskList> formatedTaskList = new Vector<HspADFTaskList>();
        HspTaskList   taskList;
        HspADFTaskList adfTaskList;
        Vector<HspTaskList>   taskLists = getPlanning().getTaskLists();

        for (int iLoop=0; iLoop < taskLists.size(); iLoop++) {
            taskList =   taskLists.elementAt(iLoop);
            if (taskList != null) {
                // The ADF wrapper is built from the cloneForUpdate result rather than from the
                // entry held in the planning bean's vector.
                taskList =   (HspTaskList)  taskList.cloneForUpdate();
                adfTaskList =   HspADFTaskList.toADF(taskList, getPlanning());
                // The display name is replaced by the HTML resource looked up for the raw
                // task-list name, so the UI shows the resolved text.
                adfTaskList.setTaskListName(getPlanning().getHspMsgs().getHTMLResource(taskList.getName()));
                formatedTaskList.add(adfTaskList);
            }
        }

        logger.exiting(formatedTaskList);

        return formatedTaskList;
    }

    public Vector<HspLookupItem> getSourceUserList(List<Integer> selectedTaskList) {
        logger.entering(selectedTaskList);

        Vector allaccess = getPlanning().getAllAccessControl();
        Vector groups = getPlanning().getGroups();
        Vector<HspLookupItem> userList = new Vector<HspLookupItem>();
        Vector<String>  tempList =   new Vector<String>();

        String uname = null;

        // A null selection skips all scanning and returns an empty vector; an empty list does the
        // same.
        if (selectedTaskList != null) {

            for (int i=0; i < selectedTaskList.size(); i++) {
                int taskListId =   selectedTaskList.get(i).intValue();

                for (int j=0; j<allaccess.size(); j++) {
                    HspAccessControl hac = (HspAccessControl) allaccess.elementAt(j);
                    int objid=hac.getObjectId();
                    int acmode=hac.getAccessMode();
                    int usrid=hac.getUserId();
                    if (taskListId==objid && (acmode==3 || acmode==1)) {
                        uname = getPlanning().getObjectName(usrid);

                        if (uname == null) {
                            // Unlike getFilteredTaskLists, this loop does not stop at a match, so
                            // if several groups share the id the last one's key is used.
                            for (int x=0; x<groups.size(); x++) {
                                HspGroup grp = (HspGroup) groups.elementAt(x);
                                int gpid=grp.getId();
                                if (gpid==usrid) {
                                    uname=grp.getKey();
                                }
                            }
                        }

                        // Names are deduplicated across all selected task lists, so the first id
                        // seen for a name is kept; e.g. lists 10 and 20 both owned by id 5 named
                        // "alpha" give one item ("alpha", 5). Unresolved ids leave uname null and
                        // are dropped.
                        if (!tempList.contains(uname) && uname!=null) {
                            tempList.add(uname);
                            userList.add(
                                         new HspLookupItem(uname, Integer.valueOf(usrid))
                            );
                        }
                    }
                }
            }
        }
        logger.exiting(userList);
        return userList;
    }

    // set the options for groups "Result By"
    public List<HspLookupItem> getGroupResultBy() {
        List<HspLookupItem> options =  new ArrayList<HspLookupItem>();
        HspBaseMsgs HspMsgs = getPlanning().getHspMsgs();
        // Each label serves as both display text and value, so the default sort set in
        // getHspTaskListReport matches the first option here.
        options.add(new HspLookupItem(HspMsgs.LABEL_TASK_LIST, HspMsgs.LABEL_TASK_LIST));
        options.add(new HspLookupItem(HspMsgs.LABEL_USERS, HspMsgs.LABEL_USERS));
        return options;
    }
    
    // set the options for the report type
    public List<HspLookupItem> getReportOptionsType() {
        List<HspLookupItem> options =  new ArrayList<HspLookupItem>();
        HspBaseMsgs HspMsgs = getPlanning().getHspMsgs();
        // The PDF label is listed first and is also the report type that getHspTaskListReport sets
        // by default.
        options.add(new HspLookupItem(HspMsgs.LABEL_PDF_FORMAT, HspMsgs.LABEL_PDF_FORMAT));
        options.add(new HspLookupItem(HspMsgs.LABEL_EXPORT_EXCEL, HspMsgs.LABEL_EXPORT_EXCEL));
        return options;
    }

       /**
        * Builds a fresh report with defaults: sorted by task list, PDF output, six summary options
        * set to "Yes" and five detail options set to "No".
        */
       public HspTaskListReport getHspTaskListReport() {

           
        HspTaskListReport taskListReportObject = new HspTaskListReport();
        HspBaseMsgs HspMsgs = getPlanning().getHspMsgs();
        taskListReportObject.setSortOption(HspMsgs.LABEL_TASK_LIST);
        taskListReportObject.setReportType(HspMsgs.LABEL_PDF_FORMAT);
        taskListReportObject.setOptCompletedPer("Yes");

        taskListReportObject.setOptIncompTask("Yes");
        taskListReportObject.setOptOverallCompDate("Yes");
        taskListReportObject.setOptDueSoon("Yes");

        taskListReportObject.setOptTaskOverDue("Yes");
        taskListReportObject.setOptNextDue("Yes");
        
        taskListReportObject.setOptDueDate("No");
        taskListReportObject.setOptAlertDate("No");

        taskListReportObject.setOptCompletedDate("No");
        taskListReportObject.setOptInstructions("No");
        taskListReportObject.setOptDependency("No");
           
                   

        return taskListReportObject;
    }

    /**
     * Returns the planning bean's result for the message unchanged.
     */
    public boolean startBroadcastMessage(String sMessage) {
        return getPlanning().startBroadcastMessage(sMessage);
    }


    /**
     * Looks the enumeration up by name through the planning bean and returns it as is.
     */
    public HspEnumeration getEnumeration(String name) {

        return getPlanning().getEnumeration(name);
    }
}
