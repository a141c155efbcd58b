package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.TriVal;

import java.util.List;

public class HspTaskLists
{
	/**
	 * Generate a descriptive task list object based on provided inputs.
	 * There is nothing to prevent multiple descriptive task lists from
	 * being created.
	 * @param folder the parent folder of the task list
	 * @param taskListName the name of the task list to create
	 * @param descriptions List of {@link TriVal}s with the following
	 * vals : descriptive task name, instructions (html), parameters.
	 * @throws IllegalArgumentException
	 */
	public static HspTaskList generateDescriptiveTaskList(HspTaskListFolder folder, String taskListName, List<TriVal<String, String,String>> descriptions) {
		// The name must be non-null and not blank. A null folder, or one with id 0 or less, leaves
		// HspTaskList's default parent.
		HspUtils.verifyArgumentNotNull(taskListName, "Task list name");
		if(taskListName.trim().length()==0) { throw new IllegalArgumentException("Task list name is empty or blank"); }
		HspTaskList puTaskList = new HspTaskList();
		if(folder!=null && folder.getId()>0) {
			puTaskList.setParentId(folder.getId());
		}
		puTaskList.setObjectName(taskListName);
		if(descriptions==null || descriptions.size()==0) { return puTaskList; }
		// Positions follow list order starting at 1, so three descriptions get 1, 2, 3. A blank
		// task name throws after the earlier tasks were already added.
		int position =1;
		for(TriVal<String, String,String> desc:descriptions) {
			HspUtils.verifyArgumentNotNull(desc.getVal1(), "Task name");
			if(desc.getVal1().trim().length()==0) { throw new IllegalArgumentException("Descriptive task name is empty or blank"); }
			addDescription(puTaskList, desc.getVal1(),desc.getVal2(), desc.getVal3(), position++);
		}
	return puTaskList;
	}

    /**
     * Each entry becomes a type 0 task with both frequencies set to -1 and the parameters stored
     * in strProp1. The type is set before strProp1 because a type change clears it.
     */
    private static void addDescription(HspObject taskList, String taskName, String instructions, String parameters, int position)
    {
    	HspTask task = new HspTask();
		task.setTaskType(HspConstants.TASK_TYPE_DESCRIPTIVE);
		task.setObjectName(taskName);
		task.setAlertFrequency(-1);
		task.setOverdueFrequency(-1);
		task.setInstructions(instructions);
		task.setStrProp1(parameters);
		task.setPosition(position);
		taskList.addChild(task);
    }

    public static final String PU_ERROR_REPORT_FOLDER="PU Error Reports";
}
