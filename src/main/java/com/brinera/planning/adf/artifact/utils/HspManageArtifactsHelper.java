package com.brinera.planning.adf.artifact.utils;

import com.brinera.hit.registry.ComponentType;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.TaskListTaskTreeFilter;
import com.brinera.planning.adf.artifact.model.HspADFCellNoteDisplay;
import com.brinera.planning.adf.artifact.model.HspADFNoteCells;
import com.brinera.planning.adf.artifact.model.HspADFSubVar;
import com.brinera.planning.adf.artifact.model.HspADFTask;
import com.brinera.planning.adf.artifact.model.HspADFTaskListStatus;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.utils.HspSubVarHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.faces.context.FacesContext;

/**
 * UI helper class for artifacts management.
 * 
 */
public class HspManageArtifactsHelper {

   private static final HspODLLogger logger = HspODLLogger.getLogger();
   
   /**
    * Returns a vector of taskslist tasks in a hierarchy.
    * @param randomId Not used.
    * @return Vector of tasks.
    * @exception Exception When errors occur.
    */
   public static Vector<HspADFTask> getAllTaskListTasksHierarchy(Integer randomId) throws Exception {
      // Every task list of the session is included, empty ones too, with status filter -1.
      HyperionPlanningBean plannign = HspADFUtils.getPlanning();
      return getTaskListTasksHierarchyByStatus(plannign.getTaskLists(), true, -1);
   }

   /**
    * Returns a vector of taskslist tasks in a hierarchy.
    * @param taskListVec Task lists to include.
    * @param displayEmptyTaskList display task if not tasks are present.
    * @param filterByStatus Status filter applied to the tasks.
    * @return Vector of tasks.
    * @exception Exception When errors occur.
    */
   public static Vector<HspADFTask> getTaskListTasksHierarchyByStatus(Vector<HspTaskList> taskListVec, boolean displayEmptyTaskList, Integer filterByStatus)
      throws Exception {
      // Filter type 0 is passed along, with the status value as the filter criterion.
      return getFilteredTasksHierarchy(taskListVec, displayEmptyTaskList, filterByStatus, 0);
   }

   /**
    * Returns a vector of taskslist tasks in a hierarchy.
    * @param taskListVec Task lists to include.
    * @param displayEmptyTaskList display task if not tasks are present.
    * @param filterCriteria Filter criteria applied to the tasks.
    * @param filterType Type of the filter.
    * @return Vector of tasks.
    * @exception Exception When errors occur.
    */
   public static Vector<HspADFTask> getFilteredTasksHierarchy(Vector<HspTaskList> taskListVec, boolean displayEmptyTaskList, Integer filterCriteria, 
         Integer filterType) throws Exception {
      Vector<HspADFTask> adfTasks = new Vector<HspADFTask>();
      HyperionPlanningBean plannign = HspADFUtils.getPlanning();
      // Check for the MOBILE CONTEXT or FUSE DESKTOP MODE
      if (!HspADFUtils.isInvokedInMobileContext() && !HspADFUtils.isInvokedInFuseDesktopMode())
      {
    	  // Sort task lists by position
          HspObjectPositionComparator hspPositionCompare = new HspObjectPositionComparator();
          // The order of the result follows this position sort of the task lists.
          HspCSM.sortVector(taskListVec, hspPositionCompare);
          // For each task list, get all the tasks (and sub tasks)
    	  for (HspTaskList taskList : taskListVec){
    		  // The task list id serves as both keys. Renaming below is done on the object
    		  // returned by cloneForUpdate, not on the one getTask returned.
    		  HspTask hspTask = (HspTask) plannign.getTask(taskList.getTaskListId(), taskList.getTaskListId()).cloneForUpdate();
    		  // Skip the task list if it does not have any root tasks, unless empty task lists are displayed.
    		  if(hspTask.getChildren()!=null || displayEmptyTaskList){
                  {
        			  HspADFTask adfTask = new HspADFTask(hspTask, plannign);
        			  //Use task name for task list. The original taskName has an internal name which is carried
        			  //forward to the task list tasks.
        			  adfTask.getHspTask().setObjectName(taskList.getName());
        			  adfTask.getHspTask().setTaskListId(taskList.getId());
        			  adfTask.getHspTask().setObjectType(taskList.getObjectType());
        			  adfTask.setInstructions(taskList.getInstructions());
        			  //TaskList filter (filtered by status/ptype/ld)
        			  adfTask.setTaskTreeFilter(
        	          		new TaskListTaskTreeFilter(adfTask.getHspTask(), plannign, filterCriteria, filterType));            
        			  // isTaskListAccessible returns false when the task has no children, so a
        			  // task list with no child tasks is left out here even when
        			  // displayEmptyTaskList is true.
        			  if (isTaskListAccessible(hspTask)) {
        		            adfTasks.add(adfTask);
        		        }
                  }
    		  }
    	  }
      }
      else
      {
    	  // Sort task lists by position
          HspObjectPositionComparator hspPositionCompare = new HspObjectPositionComparator();
          HspCSM.sortVector(taskListVec, hspPositionCompare);
          // For each task list, get all the tasks (and sub tasks)
    	  for (HspTaskList taskList : taskListVec){
    		  // This lookup is repeated for every task list. Lists directly under the error
    		  // reports folder are skipped only in the mobile and desktop branch.
    		  HspTaskListFolder tlFolder = plannign.getTaskListFolder("PU Error Reports");
    		  if (tlFolder != null && taskList.getParentId() == tlFolder.getId()){
    			  // Skip task lists in the error reports folder.
    			  continue;
    		  }
    		  HspTask hspTask = (HspTask) plannign.getTask(taskList.getTaskListId(), taskList.getTaskListId()).cloneForUpdate();
    		  // Skip the task list if it does not have any root tasks, unless empty task lists are displayed.
    		  if(hspTask.getChildren()!=null || displayEmptyTaskList){
		          HspADFTask adfTask = new HspADFTask(hspTask, plannign);
		          Vector<HspTask> childTasks = hspTask.getChildren();
		          
		          //Remove childTasks without any children and associate rest to adfTask
		          Vector<HspTask> nonRootTasks = new Vector<HspTask>();
		          // Keep only the direct children that have children of their own. For example,
		          // children A (two subtasks) and B (none) leave just A.
		          if (childTasks != null) {
		        	  for (HspTask childTask : childTasks) {
		        		  if(!HspUtils.isNullOrEmpty(childTask.getChildren())){
		        			  nonRootTasks.add(childTask);
		        		  }
		        	  }
		          }
		          // This replaces the child list on the task that the accessibility check below
		          // reads.
		          adfTask.getHspTask().setChildren(nonRootTasks);
		          //Use task name for task list. The original taskName has an internal name which is carried
		          //forward to the task list tasks.
		          adfTask.getHspTask().setObjectName(taskList.getName());
		          adfTask.getHspTask().setTaskListId(taskList.getId());
		          adfTask.getHspTask().setObjectType(taskList.getObjectType());
		          adfTask.setInstructions(taskList.getInstructions());
		          //TaskList filter (filtered by status/ptype/ld)
		          adfTask.setTaskTreeFilter(
		          		new TaskListTaskTreeFilter(adfTask.getHspTask(), plannign, filterCriteria, filterType));            
		          if (isTaskListAccessible(hspTask)) {
		            adfTasks.add(adfTask);
		          }
    		  }
    	  }
      }
      logger.exiting(adfTasks);
      return adfTasks;
   }

   /**
    * A task list is accessible when at least one of its child tasks is accessible.
    */
   public static boolean isTaskListAccessible(HspTask hspTask) {
	   // Only direct children are checked; grandchildren do not make a list accessible. Null or
	   // empty children give false.
	   Vector<HspTask> childTasks = hspTask.getChildren();
	   if(childTasks!=null){
		   for (HspTask childTask : childTasks) {
			   if(isTaskAccessible(childTask))
				   return true;
		   }
	   }
	   return false;
   }

   /**
    * Checks whether the current user may see the given task based on its type and the user's roles.
    */
   public static boolean isTaskAccessible(HspTask task) {
	   
	   	// Without a current FacesContext or planning bean, every task counts as accessible.
	   	FacesContext facesContext = FacesContext.getCurrentInstance();
	   	if(facesContext == null)
	   		return true;
		HyperionPlanningBean planning = HspADFUtils.getPlanning();
		if(planning == null)
			return true;
		
		// When user is admin then make all the tasks accessible irrespective of status of role(interactive, approval)
		if(planning.isAdmin())
			return true;
		
		// Users with an approvals role can access tasks of type 13.
		if(planning.isApprovalsAdministrator() || planning.isApprovalsOwnershipAssigner() || planning.isApprovalsProcessDesigner())
		{
			// Any one of the three approval roles is enough for type 13.
			if(task.getTaskType() == HspConstants.TASK_TYPE_PROCESS_MGMT)
				return true;
		}
		
		// Interactive users can access tasks of type 11.
		if(planning.isInteractiveUser()) {
			if (task.getTaskType() == HspConstants.TASK_TYPE_FORM_MGMT)
				return true;
		}
		// Tasks of these types are not accessible to other users.
		if ((task.getTaskType() == HspConstants.TASK_TYPE_DIM_EDITOR) || (task.getTaskType() == HspConstants.TASK_TYPE_FORM_MGMT) || (task.getTaskType() == HspConstants.TASK_TYPE_SECURITY) 
				|| (task.getTaskType() == HspConstants.TASK_TYPE_PROCESS_MGMT) || (task.getTaskType() == HspConstants.TASK_TYPE_REFRESH_APP) || (task.getTaskType() == HspConstants.TASK_TYPE_IMPORT_EXPORT)) {
			return false;
		}
	
	return true;
	  
	}
   
   /**
    * Create new Task List Folder.
    * 
    * @param folderName Name of the new folder.
    * @param parentFolderId Parent folder id if known.
    * @throws Exception type
    */
   public static void createTaskListFolder(String folderName, Integer parentFolderId) throws Exception{
      doTaskListFolderOperation(folderName, parentFolderId, null, null, 1);
   }
   
   /**
    * Rename existing Task List Folder.
    * 
    * @param folderName New name of the folder.
    * @param folderId Id of the folder to rename.
    * @throws Exception
    */
   public static void renameTaskListFolder(String folderName, Integer folderId) throws Exception{
      doTaskListFolderOperation(folderName, null, folderId, null, 2);
   }

   /**
    * Move existing Task List folder.
    * 
    * @param srcFolderId Source folder id.
    * @param destFolderId Destination parent folder id.
    * @throws Exception
    */
   public static void moveTaskListFolder(Integer srcFolderId, Integer destFolderId) throws Exception{
      doTaskListFolderOperation(null, null, srcFolderId, destFolderId, 4);
   }
   
   /**
    * Delete Task List Folder.
    * 
    * @param folderId Folder id to delete.
    * @throws Exception type
    */
   public static void deleteTaskListFolder(Integer folderId) throws Exception{
      doTaskListFolderOperation(null, null, folderId, null, 3);
   }
   
   /**
    * @param folderName Name of the new folder.
    * @param parentFolderId Parent folder id if known.
    * @param folderId Source folder id.
    * @param destFolderId Destination parent folder id.
    * @param operation Valid operations - 1 : create, 2: rename, 3: delete, 4: move.
    * @throws Exception type
    */
   public static void doTaskListFolderOperation(String folderName, Integer parentFolderId,
      Integer folderId, Integer destFolderId, Integer operation) throws Exception{
      logger.entering(folderName, parentFolderId, folderId, destFolderId, operation);
      //Get hold of the planning bean.
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
          
      // The access check runs before any operation, so a user without access changes nothing.
      if(!planning.isAdmin() && !planning.isInteractive()){
         HspRuntimeException t = new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
         logger.throwing(t);
         throw t;
      }

      // The switch unboxes operation, so a null operation throws NullPointerException. An unknown
      // code does nothing.
      switch(operation){
      
         case 1:{//create
            // A null name is ignored silently, with no folder created.
            if(folderName != null){
               if(parentFolderId == null){//Default task list folder.
                  // A null parent falls back to folder id 16.
                  parentFolderId = HspConstants.gFolder_TaskLists; 
               }
               
               HspTaskListFolder taskListFolder = new HspTaskListFolder();
               taskListFolder.setObjectName(folderName.trim());//name of the task list folder
               taskListFolder.setParentId(parentFolderId);
               planning.addTaskListFolder(taskListFolder);
            }
            break;
         }
         
         case 2:{//rename
            if(folderName != null && folderId != null){
               folderName = folderName.trim();
               HspTaskListFolder tlFolder = planning.getTaskListFolder(folderId.intValue());
               // A folder id that is not found is ignored with no error; the same holds for delete
               // and move.
               if(tlFolder != null) {
                  HspTaskListFolder folderClone = (HspTaskListFolder)tlFolder.cloneForUpdate();
                  folderClone.setObjectName(folderName);
                  planning.updateTaskListFolder(folderClone);
               }
            }
            break;
         }
         
         case 3:{//delete
            if(folderId != null){
               HspTaskListFolder taskListFolder = planning.getTaskListFolder(folderId.intValue());
               if(taskListFolder != null){
                  //If task list folder has children folders, do not delete.
                  if((taskListFolder.getChildren() != null) && taskListFolder.getChildren().size() > 0){
                     HspException e = new HspException("MSG_TASKLIST_FOLDER_WITH_SUBFOLDERS_DELETE");
                     logger.throwing(e);
                     throw e;
                  }
                  //If task list folder contains task lists, do not delete.
                  if(planning.getTaskListsInFolderForEditing(taskListFolder.getId()).size() > 0){
                     HspException e = new HspException("MSG_TASKLIST_FOLDER_WITH_TASKLIST_DELETE");
                     logger.throwing(e);
                     throw e;
                  }
                  planning.deleteTaskListFolder(taskListFolder);
               }
            }
            break;
         }
         
         case 4:{//move
            if(folderId != null && destFolderId != null){
               logger.info("Moving task list folder {0} under {1} ",folderId,destFolderId);
               HspTaskListFolder tlFolder = planning.getTaskListFolder(folderId.intValue());
               if(tlFolder != null){
                  // Moving a folder under its current parent is reported to the caller as
                  // MSG_MOVE_INVALID. The other refused moves below only log and return.
                  if(tlFolder.getParentId() == destFolderId.intValue()){
                     HspException t = new HspException("MSG_MOVE_INVALID");
                     logger.throwing(t);
                     throw t;
                  }
                  // Folder id 23 is never moved; the request ends here without an error.
                  if(tlFolder.getId()==23){
                     //System task lists cannot be moved to other folders.
                     logger.info("Moving base task lists is not supported... returning");
                     break;
                  }
                  /*
                   * If a folder is moved to its decendent folder, then parent of the folder being moved 
                   * becomes a chid of the folder being moved. Do not do this.
                   */
                  HspTaskListFolder destFolder = planning.getTaskListFolder(
                     destFolderId.intValue());
                  // A destination anywhere below the moved folder is refused. The
                  // move is skipped with a log entry rather than an exception.
                  if(destFolder != null && isDescendantFolder(planning, destFolder, folderId.intValue())){
                     logger.info("Moving task list folder {0} under {1} results in cyclic dependency... performing no operations",
                        tlFolder.getName(), destFolder.getName());
                     break;
                  }
                  HspTaskListFolder folderClone = (HspTaskListFolder)tlFolder.cloneForUpdate();
                  folderClone.setParentId(destFolderId);
                  planning.updateTaskListFolder(folderClone);
               }
            }
            break;
         }
      }
      logger.exiting();
   }

   public static boolean isDescendantFolder(HyperionPlanningBean planning, HspTaskListFolder folder, int ancestorId) {
      Set<Integer> visited = new HashSet<Integer>();
      HspTaskListFolder current = folder;
      while (current != null && visited.add(current.getId())) {
         if (current.getParentId() == ancestorId) {
            return true;
         }
         current = planning.getTaskListFolder(current.getParentId());
      }
      return false;
   }
   
   /**
    * Saves modified substitution variables.
    * @param subVars Array of changed subvariables.
    */
   public static void saveSubVars(List<HspADFSubVar> subVars){
      if(subVars != null){
         for(HspADFSubVar subVar: subVars){
            if(subVar.isDirty()){
               // saveSubVar throws on the first invalid variable, so earlier entries in the list
               // are already saved and later ones are never attempted.
               saveSubVar(subVar);
            }
            else{
               logger.finer("Ignoring SubVar, old and new values are same! - Name: {0}, new Value: {1}, old Value: {2}",
                  subVar.getName(),subVar.getValue(),subVar.getOldValue());
            }
         }
      }
   }
   
   /**
    * Saves a substitution variable.
    * @param subVar Subvariable to save.
    */
   public static void saveSubVar(HspADFSubVar subVar){
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      if(subVar != null){
         if(subVar.isGlobal()){
            HspRuntimeException x = new HspRuntimeException("MSG_ERR_EDIT_GLOBAL_SUBVARS");
            logger.throwing(x);
            throw x;
         }
         if(subVar.getName() == null || subVar.getName().trim().length() == 0){
            HspRuntimeException x = new HspRuntimeException("MSG_ENUMERATION_NAMES_INVALID");
            logger.throwing(x);
            throw x;
         }
         //Check if substitution variable already exist, if it is a new or if its plan type
         //or name has been changed. Do not check when only its value has been changed.
         if(subVar.isNew() || subVar.isPlanTypeChanged() || subVar.isNameChanged()){
            HspEssVariable exisingSubVar = 
               HspSubVarHelper.getSubVar(planning,subVar.getPlanType(),subVar.getName());
            if(exisingSubVar != null){
               Properties params = new Properties();
               params.put("SUB_VAR_NAME",exisingSubVar.getName());
               params.put("SUB_VAR_VALUE",exisingSubVar.getValue());
               HspRuntimeException x = new HspRuntimeException("ERROR_SUB_VAR_ALREADY_EXIST",params);
               logger.throwing(x);
               throw x;
            }   
         }
         // The old name or plan type is deleted before the new value is written, so if the write
         // fails, neither the old nor the new variable exists.
         if(!subVar.isNew()){
            if(subVar.isPlanTypeChanged() || subVar.isNameChanged()){
               planning.essDeleteVariable(subVar.getOldPlanType(),subVar.getOldName());
            }
         }
         planning.setSubstitutionVariableValue(subVar.getPlanType(), subVar.getName(), subVar.getValue());               
      }
   }
/**
 * Gets Task list Graph Data for task list tasks organized by type
 * @param planning
 * @return
 */
   public static HspADFTaskListStatus getTaskListStatusByType(HyperionPlanningBean planning, 
   		  Integer tasklistId) {
	  HspBaseMsgs hspMsgs = planning.getHspMsgs();
	  // Get the tasklist
	  Vector<HspTaskList> taskListVec = new Vector<HspTaskList>();
	  HspTaskList taskList = planning.getTaskList(tasklistId);
	  // An id with no matching task list falls back to all filtered task lists.
	  if(taskList == null){
		  // Get all the tasks lists
		  taskListVec = planning.getFilteredTaskLists();
	  }else {
		  // Add the particular task list
		  taskListVec.add(taskList);
	  }
	  
	  HspADFTaskListStatus root = new HspADFTaskListStatus();
	  Map<Integer, Integer> taskTypeCounterMap = new HashMap<Integer, Integer>();
	  int numTotalTasks = 0;
	  // Iterate through all the tasklists
	  for (HspTaskList tl: taskListVec) {
		  // Get all the tasks associated with this task list via TaskListWizard
		  int tlId = tl.getTaskListId();
		  HspTaskListWizard tlWizard = new HspTaskListWizard(planning, tlId);
		  if( tlWizard == null ) throw new RuntimeException("Wizard NULL");
		  
		  // The root total comes from getNumTasks, while the per-type counts come from walking the
		  // wizard.
		  numTotalTasks += tlWizard.getNumTasks();
		  
		  while( tlWizard.hasNext() ) {	    	
	          tlWizard.next();
	          HspTask tsk = tlWizard.getCurrentTask();
	          int type = tsk.getTaskType();
	          // This counts tasks per type. For example, types 11, 11 and 13 give {11: 2, 13: 1}.
	          if(taskTypeCounterMap.get(type) == null){
	        	  taskTypeCounterMap.put(type, 1);
	          }else {
	        	  taskTypeCounterMap.put(type, taskTypeCounterMap.get(type)+1);
	          }
		  }
	  }
	  List<HspADFTaskListStatus> children = new ArrayList<HspADFTaskListStatus>(3);
	  if(!taskTypeCounterMap.isEmpty()){
		  // Convert the keys to Charts Datapoints Object for tasks only
		  Set<Integer> keys = taskTypeCounterMap.keySet();
		  // HashMap key order is unspecified, so the order of the child entries is not fixed.
		  Iterator it = keys.iterator();
		  while(it.hasNext()){
			  Integer taskType = (Integer) it.next();
			  HspADFTaskListStatus taskTypeStatus = new HspADFTaskListStatus();
			  taskTypeStatus.setTaskType(taskType);
			  taskTypeStatus.setTaskTypeStr(hspMsgs.getLabelTaskType(taskType));				 
			  taskTypeStatus.setTotalNumber(new Double(taskTypeCounterMap.get(taskType)));
			  taskTypeStatus.setValue(taskTypeStatus.getTotalNumber()); 
			  children.add(taskTypeStatus);
		  }
	  }
	  root.setTotalNumber(new Double(numTotalTasks));
	  root.setChildren(children);
	  return root;
   }
   /**
    * Returns the status of a health check.
    * @param planning Planning bean object.
    * @param artifactName Name of the artifact.
    * @param artifactType Type of the artifact.
    * @return Array of the form [passed,warnings,errors].
    */
   public static HspMultipartKey getHealthCheckStats(HyperionPlanningBean planning,
      String artifactName, int artifactType){
      //Get the health check status for the artifact.
	  return getHealthCheckStats(planning, artifactName, artifactType, 0);
   }

   /**
    * Returns the status of a health check.
    * @param planning Planning bean object.
    * @param artifactName Name of the artifact.
    * @param artifactType Type of the artifact.
    * @param parentCheckId Id of the parent health check.
    * @return Array of the form [passed,warnings,errors].
    */
   public static HspMultipartKey getHealthCheckStats(HyperionPlanningBean planning,
      String artifactName, int artifactType, int parentCheckId){
      return getHealthCheckStats(planning, artifactName, artifactType, parentCheckId, true);
   }
   
   /**
    * With includeChildren false, only the artifact's own status is counted. If no status exists,
    * the result is [0, 0, 0].
    */
   public static HspMultipartKey getHealthCheckStats(HyperionPlanningBean planning,
		      String artifactName, int artifactType, int parentCheckId, boolean includeChildren){
      int numErrors = 0,numWarnings=0,numPassed=0;
      //Get the health check status for the artifact.
      HspHealthCheckStatus checkStatus = planning.getHealthCheckStatus(parentCheckId, artifactName, artifactType);
      if(checkStatus != null){
         HspHealthCheckCriteria[] checkCriterias = checkStatus.getHealthCheckCriterias();
         
         // A status value of 1, 4 or 10 counts once as passed, warning or error, and its criteria
         // are not looked at. Otherwise each criterion counts once, with the error range tested
         // before the warning range.
         if (checkStatus.getStatus() == 1) {
        	numPassed++;
         } else if (checkStatus.getStatus() == 4) {
         	numWarnings++;
         } else if (checkStatus.getStatus() == 10) {
         	numErrors++;
         } else if (checkCriterias != null && checkCriterias.length > 0) {
            // Check the status of a each criteria.
            for(HspHealthCheckCriteria criteria : checkCriterias){
               if(criteria.isValueInErrorRange()){
                  numErrors++;
               }
               else if(criteria.isValueInWarningRange()){
                  numWarnings++;
               }
               else{
                  numPassed++;
               }
            }   
         } else {
            // If there are no criterias, then just check whether details are present.
            if(!HspUtils.isNullOrEmpty(checkStatus.getDetails())){
            	numErrors++;
            }
            else{
               numPassed++;
            }
         }
         
         // The recursive call includes children again, so the whole subtree is summed. Each child
         // is looked up under this status's check id as parent.
         if (includeChildren) {
        	 Vector<HspHealthCheckStatus> dependentStatuses = planning.getHealthCheckStatusChildren(checkStatus);
        	 for (HspHealthCheckStatus dependentStatus: dependentStatuses) {
        		HspMultipartKey dependentStats = getHealthCheckStats(planning, dependentStatus.getArtifactName(), dependentStatus.getArtifactType(), checkStatus.getCheckId());
        		// Parts are always ordered [passed, warnings, errors].
        		numPassed += (Integer) dependentStats.getParts()[0];
        		numWarnings += (Integer) dependentStats.getParts()[1];
        		numErrors += (Integer) dependentStats.getParts()[2];
        	 }
         }
      }
      
      return new HspMultipartKey(new Integer[]{numPassed,numWarnings,numErrors});   
   }
   
   /**
    * Statistics of health check statuses for an artifact type.
    * @param planning
    * @param artifactType
    * @return Array of the form [passed,warnings,errors].
    */
   public static HspMultipartKey getHealthCheckStats(HyperionPlanningBean planning, int artifactType){
      int numErrors = 0,numWarnings=0,numPassed=0;
      Vector<HspHealthCheckStatus> statuses = planning.getHealthCheckStatusByArtifactType(artifactType);
      if (statuses != null && !statuses.isEmpty()) {
	      for(HspHealthCheckStatus status:statuses){
	    	  HspMultipartKey cummulativeStats = getHealthCheckStats(
	         		planning,status.getArtifactName(),status.getArtifactType());
	         // Each artifact counts once, under its worst outcome. For example, a subtree of 3
	         // passed, 1 warning and 0 errors adds one warning. An artifact whose counts are all
	         // zero is not counted at all.
	         if((Integer)cummulativeStats.getParts()[2] > 0){
	            numErrors++;
	         }
	         else if((Integer)cummulativeStats.getParts()[1] > 0){
	            numWarnings++;
	         }
	         else if((Integer)cummulativeStats.getParts()[0] > 0){
	            numPassed++;
	         }
	      }
      }
      return new HspMultipartKey(new Integer[]{numPassed,numWarnings,numErrors});
   }
   
   /**
    * Statistics of health check statuses summed over several artifact types.
    * @param planning
    * @return Array of the form [passed,warnings,errors].
    */
   public static HspMultipartKey getHealthCheckStats(HyperionPlanningBean planning){
   		//Cumulative check statuses for all these artifacts.
	   HspMultipartKey stats = getHealthCheckStats(planning, 7);
	   HspMultipartKey stats1 = getHealthCheckStats(planning, 106);
	   HspMultipartKey stats2 = getHealthCheckStats(planning, 11);
	   HspMultipartKey stats3 = getHealthCheckStats(planning, 51);
	   HspMultipartKey stats4 = getHealthCheckStats(planning, 125);
	   HspMultipartKey stats5 = getHealthCheckStats(planning, 2);
	   
      return new HspMultipartKey(new Integer[]{
    		  (Integer)stats.getParts()[0] + (Integer)stats1.getParts()[0] + (Integer)stats2.getParts()[0] + (Integer)stats3.getParts()[0] + (Integer)stats4.getParts()[0] + (Integer)stats5.getParts()[0],
    		  (Integer)stats.getParts()[1] + (Integer)stats1.getParts()[1] + (Integer)stats2.getParts()[1] + (Integer)stats3.getParts()[1] + (Integer)stats4.getParts()[1] + (Integer)stats5.getParts()[1],
    		  (Integer)stats.getParts()[2] + (Integer)stats1.getParts()[2] + (Integer)stats2.getParts()[2] + (Integer)stats3.getParts()[2] + (Integer)stats4.getParts()[2] + (Integer)stats5.getParts()[2]
      		});   
   }
   /** 
	* Returns the stats for all the artifacts for a given user.
	* @param planning - Planning Bean
	* @param username - Username for the bar chart.
	* @return List of [label, artifact name, count] entries, or null if the stats could not be computed.
    */
   public static List<Object[]> getStatsForAllArtifacts(HyperionPlanningBean planning,String username) {
   	new HspSystemHealthChecker(planning);
   	HyperionPlanningBean userBean = null;
   	List<Object[]>data = null;
   	// Names are compared ignoring case. For another user, a separate bean is used and logged off
   	// in the finally block.
   	if (!planning.getUserName().equalsIgnoreCase(username)){
   		try {
   			userBean = HspSystemHealthChecker.getUserBean(username, planning.getCurrentApplication());
   			userBean.setHspMsgs(planning.getHspMsgs());
   		    data = getStatsForAllArtifacts(userBean);
   		} catch (Exception e) {
   			e.printStackTrace();
   		} finally {
   			if (userBean != null && !planning.getUserName().equalsIgnoreCase(username)){ 
   				// Only a still-valid bean is logged off.
   				if (userBean.IsValid()) {
   					userBean.LogOff();
   				}
   			}
   		}
       	
    } else {
    	data = getStatsForAllArtifacts(planning);
    }
    	return data;
   }
   
   /** 
	* Returns the stats for all the artifacts for a given user.
	* @param planning - Planning Bean
    * 
   */
   public static List<Object[]> getStatsForAllArtifacts(HyperionPlanningBean planning){

      Vector allForms = planning.getForms(false);
      List allRules = planning.getBusinessRules();
      HspBaseMsgs msgs = planning.getHspMsgs();
      
      // A null list counts as 0. Each row is [label, localized artifact name, count].
      int noOfForms =  allForms!=null?allForms.size():0;
      int noOfRules =  allRules!=null?allRules.size():0;
      
      List<Object[]> keyLst = new ArrayList<Object[]>();
      keyLst.add(new Object[]{"No. of records",msgs.getResource("LABEL_FORMS"),noOfForms});
      keyLst.add(new Object[]{"No. of records",msgs.getResource("LABEL_BUSINESS_RULES"),noOfRules});
      // Admins get four more rows: plan types, planning unit hierarchies, reporting mappings and
      // dimensions.
      if(planning.isAdmin()){
    	  
	    	 Vector cubes = planning.getCubes();
	    	 Vector<HspPMDimension> pmDims = planning.getPlanningUnitHierarchies(false);
	    	 Vector<HspCubeLink> cubeLinks = planning.getCubeLinks();
	    	 
	    	 int noOfCubes =  cubes!=null?cubes.size():0;
	         int noOfPMDims =  pmDims!=null?pmDims.size():0;


	         keyLst.add(new Object[]{"No. of records",msgs.getResource("LABEL_PLAN_TYPES"),noOfCubes});
	         keyLst.add(new Object[]{"No. of records",msgs.getResource("LEBEL_ARTIFACT_HANDLER_NAME__PLANNING_UNIT_HIERARCHY"),noOfPMDims});
	         keyLst.add(new Object[]{"No. of records",msgs.getResource("LABEL_LCM_ARTIFACT_HANDLER_NAME__REPORTING_MAPPING"),cubeLinks!=null?cubeLinks.size():0});

	         Vector<HspDimension> dims = planning.getDimensionsForAdministration();
	         keyLst.add(new Object[]{"No. of records",msgs.getResource("LABEL_ALL_DIMENSIONS"),dims!=null?dims.size():0});

      }

      return keyLst;
   }
   
   /**
	* Checks if stats are computed for dashboard or not.
	* 
    * @param userName Name of the application user for which stats are to be cached.
    * @return Indicates whether stats are computed for the appropriate type or not 
    * @throws Exception 
    * 
    */
 
   public static boolean isStatisticsComputed(String userName) throws Exception{
	   //Check if stats exists in db.
	  HyperionPlanningBean planning = HspADFUtils.getPlanning();
	  int userIdInt = -1;
	   // An empty name returns false without a lookup. An unknown user is looked up with id -1.
	   if(!HspUtils.isNullOrEmpty(userName)){
		   //Get the usedid.
		   HspUserOrGroup hspUser = planning.getUserOrGroupByName(userName);
		   if(hspUser!=null){
			   userIdInt = hspUser.getId();
		   }
		   List<HspHealthCheckStatus> hcsLst = planning.getHealthCheckStatusesForUser(userIdInt);
		   if(hcsLst!=null && !hcsLst.isEmpty()){
			   return true;
		   }
	   }
	   return false;
   }

   /**
    * This method computes cell points for each occurrence of cell notes and attachments.
    * @param planning - Planning bean
    * @param webGridIdentity - WebDataGrid ID
    * @param r1 - starting row position
    * @param c1 - starting col position
    * @param r2 - end row position
    * @param c2 - end col position
    * @return information in the form of ADF beans.
    * @throws Exception
    * 
    */
   public static List<HspADFNoteCells> getRowColsForCells(HyperionPlanningBean planning,String webGridIdentity,int r1,int c1, int r2, int c2) throws Exception{
	  HspWebGrid webGrid = planning.getDataGrid(webGridIdentity);
	  if (webGrid == null) {
		  throw new RuntimeException("webGrid was null");
	  }
      HspFormGrid fGrid = webGrid.formGrid; 
      if(fGrid==null)
      {
         throw new Exception("FormGrid was null");
      }
      if(fGrid == null){
         throw new Exception("FormGrid was null");
      }
      // An override form takes precedence over the form named by the grid.
      HspForm form = fGrid.getOverrideForm();
      if(form == null){
         form = planning.getForm(fGrid.getFormName());
      }
      // The form must exist; a null form here ends the method with a NullPointerException.
      form.getPlanType();
      
      Vector cDimIds = fGrid.getColDimIds();
      // The grid's dimension ids must be Integer elements; they are copied to int arrays for the
      // loops below.
      int colDimIds[] = new int[cDimIds.size()];
      for(int c=0;c<cDimIds.size();c++){
         colDimIds[c]=((Integer)cDimIds.elementAt(c)).intValue();
      }      

      Vector rDimIds = fGrid.getRowDimIds();
      int rowDimIds[] = new int[rDimIds.size()];
      for(int r=0;r<rDimIds.size();r++){
         rowDimIds[r]=((Integer)rDimIds.elementAt(r)).intValue();
      }
      
      List<HspADFNoteCells> cells = new ArrayList<HspADFNoteCells>();
      // Both bounds are inclusive. For example, r1=0 and r2=1 with c1=c2=3 give two cells. If r1 >
      // r2, the list is empty.
      for (int row = r1; row <= r2; row++) {
	      for (int col = c1; col <= c2; col++) {
	    	  HspFormCell[] members = fGrid.getDataCellMembers(row,col,false);
	    	  StringBuffer sb = new StringBuffer();
		      for(HspFormCell m:members){
		          // Members on neither a row nor a column dimension do not appear in the label.
		          // Labels follow member order.
		          for(int i=0;i<rowDimIds.length;i++){
		             if(m.getDimId()==rowDimIds[i]){
		                sb.append(m.getDimName()+": "+m.getMbrName() );
		                sb.append(", ");
		             }
		          }
		          for(int i=0;i<colDimIds.length;i++){
		             if(m.getDimId()==colDimIds[i]){
		            	 sb.append(m.getDimName()+": "+m.getMbrName() );
			             sb.append(", ");
		             }
		          }
		      }
	      
	      // Drop the trailing separator
	      String rcs = sb.toString();
	      // The trailing separator is removed, so "Account: Sales, " becomes "Account: Sales". An
	      // empty label stays empty.
	      if(rcs !=null && rcs.length()>=2){
		      int idx = rcs.lastIndexOf(", ");
		      if(idx ==  rcs.length()-2){
		    	  rcs = rcs.substring(0,idx);
		      }
	      }
	      cells.add(new HspADFNoteCells(row,col,rcs));
	      }
      }
      return cells;
   }
   
   /**
    * Returns the cell notes of a single cell.
    * @param planning - Planning bean
    * @param webGridIdentity - WebDataGrid ID
    * @param row - row position
    * @param column - col position
    * @return ADF beans for the cell notes.
    * @throws Exception
    */
   public static List<HspADFCellNoteDisplay> getCellNotesForCell(HyperionPlanningBean planning,String webGridIdentity,int row, int column) throws Exception{
      // Start and end are the same cell, so only that one cell's notes are fetched.
      List<HspCellNote>[][] notes = planning.getCellNotesMulti(webGridIdentity, row, column, row, column);
      return getCellNotesDisplayable(planning, notes);
   }
   
   /**
    * This method converts cell notes into displayable beans.
    * @param planning - Planning bean
    * @param notes - multi-dim array containing cell points and notes[]
    * @return displayable notes.
    */
   private static List<HspADFCellNoteDisplay> getCellNotesDisplayable(HyperionPlanningBean planning,List<HspCellNote>[][] notes) {
	   List<HspADFCellNoteDisplay> displayNotes = new ArrayList<HspADFCellNoteDisplay>();
	   if(notes==null){
		   return displayNotes;
	   }
	   boolean isAdmin = planning.isAdmin();
	   boolean  showCompleteName = planning.getUsefullname();
	   int currUserId = planning.getUserID();
	   // Visit each cellpoint and data
	   for (List<HspCellNote>[] row: notes) {
		   for(List<HspCellNote> col: row){
			   for(HspCellNote note:col){
				   HspADFCellNoteDisplay displayNote = new HspADFCellNoteDisplay();
				   HspUser user = planning.getUser(note.getAuthorId());
				   if(null!=user){
					   // With the full-name setting on, the display name is shown; otherwise the
					   // user's object name. An unknown author is shown as the numeric id.
					   if(!showCompleteName){
						   displayNote.setAuthorName(user.getObjectName());
					   }else{
						   displayNote.setAuthorName(planning.getUserDisplayName(note.getAuthorId()));					   
					   }
				   } else{
					   displayNote.setAuthorName(Integer.toString(note.getAuthorId()));
				   }
				   displayNote.setNoteID(note.getNoteId());
				   displayNote.setAuthorID(note.getAuthorId());
				   displayNote.setContents(note.getContents());
				   displayNote.setNoteType(note.getNoteType());
				   displayNote.setTitle(note.getTitle());
				   displayNote.setModified(note.getModified());
				   // Only admins and the note's own author may delete it.
				   displayNote.setDeletable(isAdmin || note.getAuthorId() ==currUserId);
				   displayNotes.add(displayNote);
			   }
		   }
	   }
	   return displayNotes;
   }
   
   /**
    * Attachments are mapped into the same display bean used for cell notes.
    */
   private static List<HspADFCellNoteDisplay> getCellAttachsDisplayable(HyperionPlanningBean planning,List<HspCellAttach>[][] attachs) {
	   List<HspADFCellNoteDisplay> displayAttachs = new ArrayList<HspADFCellNoteDisplay>();
	   if(attachs==null){
		   return displayAttachs;
	   }
	   boolean isAdmin = planning.isAdmin();
	   boolean  showCompleteName = planning.getUsefullname();
	   int currUserId = planning.getUserID();
	   // Visit each cellpoint and data
	   for (List<HspCellAttach>[] row: attachs) {
		   for(List<HspCellAttach> col: row){
			   for(HspCellAttach attach:col){
				   HspADFCellNoteDisplay displayAttach = new HspADFCellNoteDisplay();
				   HspUser user = planning.getUser(attach.getAuthorId());
				   if(null!=user){
					   if(!showCompleteName){
						   displayAttach.setAuthorName(user.getObjectName());
					   }else{
						   displayAttach.setAuthorName(planning.getUserDisplayName(attach.getAuthorId()));					   
					   }
				   } else{
					   displayAttach.setAuthorName(Integer.toString(attach.getAuthorId()));
				   }
				   displayAttach.setNoteID(attach.getNoteId());
				   displayAttach.setAuthorID(attach.getAuthorId());
				   displayAttach.setContents(attach.getContents());
				   displayAttach.setNoteType(attach.getNoteType());
				   displayAttach.setTitle(attach.getTitle());
				   displayAttach.setModified(attach.getModified());
				   displayAttach.setDeletable(isAdmin || attach.getAuthorId() ==currUserId);
				   displayAttachs.add(displayAttach);
			   }
		   }
	   }
	   return displayAttachs;
   }

   public static List<HspADFCellNoteDisplay> getCellAttachsForCell(HyperionPlanningBean planning,String webGridIdentity,int row, int column) throws Exception{
      // Start and end are the same cell, so only that one cell's attachments are fetched.
      List<HspCellAttach>[][] attachs = planning.getCellAttachMulti(webGridIdentity, row, column, row, column);
      return getCellAttachsDisplayable(planning, attachs);
   }

   /**
    * Retrieve the HspProperty for this name and add the id to this property so that a db update 
    * can proceed. If not present, add this property. 
    * @param propertyName
    * @param propertyValue
    * @throws Exception 
    */
   public static void addOrUpdateApplicationProperty(String appName,String propertyName,String propertyValue) throws Exception {
	   logger.finer("appName = " +appName+ " propertyName = " +propertyName+ " propertyValue = " +propertyValue);
	   HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
	   // An unknown application name leaves everything unchanged.
	   HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
	   if (appEntry != null) {
		   HspProperty propertyRef = hspJSHome.getAppPropertyFromDB(propertyName, appEntry.getAppId());
		   if (propertyRef != null){ 
			   // The comparison ignores case, so a change that differs only in letter case is
			   // never written.
			   if(propertyRef.getPropertyValue().equalsIgnoreCase(propertyValue))
				   return;
			   HspProperty propertyClone = (HspProperty) propertyRef.cloneForUpdate();
			   propertyClone.setPropertyValue(propertyValue);
			   hspJSHome.updateProperty(propertyClone);
			} else {
				HspProperty property = new HspProperty();
				// The new property is keyed to the application by its app id.
				property.setObjectId(appEntry.getAppId());
				property.setPropertyName(propertyName);
				property.setPropertyValue(propertyValue);
				hspJSHome.addProperty(property);
			}
	   }
   }

	/**
	 * 
	 * @return a vector of folders for a reports
	 */
	public static Vector<HspFolder> getReportsFolders() {
		// A new vector with the same two folders is built on every call.
		Vector<HspFolder> reportsFolders = new Vector<HspFolder>();
		reportsFolders.add(new HspFolder("Vision Reports", 1));
		reportsFolders.add(new HspFolder("Organization Reports", 1));
		return reportsFolders;
	}

	/**
	 * 
	 * @return a vector of folders for a rules
	 */
	public static Vector<HspFolder> getRulesFolders() {
		Vector<HspFolder> rulesFolders = new Vector<HspFolder>();
		rulesFolders.add(new HspFolder("Computation Rules", 1));
		rulesFolders.add(new HspFolder("Benefits Rules", 1));
		return rulesFolders;
	}
	
	 /**
	   * Posts the given parameters to the Financial Reporting object list page.
	   * 
	   * @param urlParameters
	   * @return response body
	   */
	  public static String postRequestToFR(String urlParameters) throws Exception{
	    	  // The request always goes to this fixed JSP path under the registered web app URL.
	    	  String url = RegistryManager.getWebAppUrl(ComponentType.FINANCIAL_REPORTING_WEB_APP) + "/modules/com/brinera/reporting/web/repository/HRObjectListXML.jsp";
	    	  logger.finer("in postRequestToFR: URL = " + url);
	         URL requestUrl = new URL(url);
	         HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();

	         try {
	         con.setRequestMethod("POST");

	         con.setDoOutput(true);
	         // writeBytes keeps only the low byte of each char, so the parameters must already be
	         // URL-encoded ASCII.
	         DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	         try {
	         wr.writeBytes(urlParameters);
	         wr.flush();
	         } finally {
	         wr.close();
	         }

	         // The status code is not checked. For an HTTP error status, getInputStream below
	         // throws an IOException instead of returning the error body.
	         con.getResponseCode();
	         
	         BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	         String inputLine;
	         StringBuffer response = new StringBuffer();

	         // readLine strips line breaks, so the returned body is the lines joined with no
	         // separator.
	         try {
	         while ((inputLine = in.readLine()) != null) {
	                 response.append(inputLine);
	         }
	         } finally {
	         in.close();
	         }

	         logger.finer("In postRequestToFR response = " + response.toString());
	         return response.toString();
	         } finally {
	         con.disconnect();
	         }
	 }
	 
	/**
	 * Generating parameter string inorder to make connection to FR integration URL
	 * 
	 * @param planning
	 * @return url
	 * @throws Exception
	 */
	public static String createFinancialReportURLParams(HyperionPlanningBean planning)
			throws Exception {
		String url = "";

          String token = planning.GetSSOToken();
          // Only the token is URL-encoded; the application name is appended as is. The result
          // looks like "sso_token=...&AppName=app&DataSourceType=Planning".
          url += "sso_token=" + HspUtils.encodeURL(token);

		url += "&AppName=" + planning.getCurrentApplication();
		url += "&DataSourceType=Planning";
		logger.finer("In createFinancialReportURLParams AppName=" + planning.getCurrentApplication());
		return url;
	}
}
