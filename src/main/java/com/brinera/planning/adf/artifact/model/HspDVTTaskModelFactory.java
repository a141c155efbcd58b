/*
 * Turns a set of task lists into a Trinidad tree model for a Gantt-style chart. For each list the
 * planning bean's task is fetched, its copy from cloneForUpdate takes the list's name, id, type
 * and instructions, and it is wrapped as a DVT task. Task-list entries get start and end times
 * from a wizard's earliest alert and latest due dates and are marked SUMMARY; other entries are
 * marked NORMAL. buildTaskHierarchy then attaches children recursively, and the model reads them
 * through the "subTasks" property.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.TreeModel;

public class HspDVTTaskModelFactory {
	
	private Vector<HspTaskList> taskLists ;
	private HyperionPlanningBean planning;
	
	public static final String SUMMARY = "Summary";
	public static final String NORMAL = "Normal";
	public static final String MILESTONE = "Milestone";
	
	public HspDVTTaskModelFactory( ) {
		
	}
	
	public HspDVTTaskModelFactory(Vector<HspTaskList> taskLists, HyperionPlanningBean planning ) {
		this.taskLists = taskLists ;
		this.planning = planning ;
	}

	public TreeModel getProjectGanttTaskModel() {

		ArrayList tasks = new ArrayList();
				
		// Either field is null after the no-argument constructor, which gives an empty tree.
		if( planning == null || taskLists == null ) 
			return new ChildPropertyTreeModel(tasks, "subTasks");
			
		planning.getHspMsgs( );
		
		
		for( HspTaskList taskList : taskLists )
		{ 
			HspTask task = planning.getTask( taskList.getTaskListId(), taskList.getTaskListId() );
			
			// The setters below act on the object cloneForUpdate returned, not on the one getTask
			// returned.
			task  = (HspTask) task.cloneForUpdate();
			
			task.setObjectName( taskList.getName() );
			
			// The lookup used getTaskListId, but the stored id is getId.
			task.setTaskListId( taskList.getId() );
			task.setObjectType(taskList.getObjectType());
			task.setInstructions(taskList.getInstructions() );
			
			HspADFDVTTask adfDVTTask = new HspADFDVTTask( new HspADFTask( task, planning ) );
			
			// 24 is the task list object type
			if( task.getObjectType() == HspConstants.gObjType_TaskList ) { 	
				HspTaskListWizard tlWizard = new HspTaskListWizard( planning, taskList.getId() );

				adfDVTTask.setStartTime(tlWizard.getEarliestAlertDate()); 
				adfDVTTask.setEndTime(tlWizard.getLatestDueDate());  
				adfDVTTask.setTaskType(SUMMARY);   
			}
			else
				adfDVTTask.setTaskType(NORMAL);   
				
			
			buildTaskHierarchy( adfDVTTask );
			tasks.add( adfDVTTask ); 
			
		}
				
		return new ChildPropertyTreeModel(tasks, "subTasks");
	}

	/**
	 * Descends through getChildrenWithACL depth-first; children get a display type but no SUMMARY
	 * or NORMAL task type on their DVT wrapper.
	 */
	public void buildTaskHierarchy( HspADFDVTTask task ) {
		if (task.getAdfTask().getHspTask().getChildrenWithACL() != null) {
			Vector<HspTask> childTasks = task.getAdfTask().getHspTask().getChildrenWithACL();
			for (HspTask hspTask : childTasks) {
				HspADFTask adfTask = new HspADFTask(hspTask,planning);
				adfTask.setTaskTypeForDisplay(adfTask.getTaskType());
				HspADFDVTTask adfDVTTask = new HspADFDVTTask( adfTask );
				if( adfTask.getHspTask().getObjectType() == HspConstants.gObjType_TaskList ) {
					HspTaskListWizard tlWizard = new HspTaskListWizard(planning, adfTask.getId() );
					
					adfDVTTask.setStartTime( tlWizard.getEarliestAlertDate() ); 
				 	adfDVTTask.setEndTime( tlWizard.getLatestDueDate() ); 
				}
				
				task.addSubtask(adfDVTTask);
				//If childern, go down crazy
				if (adfDVTTask.getAdfTask().getHspTask().getChildrenWithACL() != null) {
					buildTaskHierarchy( adfDVTTask);
				}
			}
		}
	}
	
}
