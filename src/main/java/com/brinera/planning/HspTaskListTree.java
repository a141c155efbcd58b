package com.brinera.planning;

import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUserTask;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * This class manages the state that must be managed in order
 * to display a task list in a UI tree.  It provides an iterator
 * that can be used to traverse the tree by row.  It also provides
 * the depth level (generation) and leftmost-derivative index
 * so that they can be used by the UI when constructing tree nodes.
 * It manages the collapse/expand state of tasks in the task list.
 * It also provides useful state about tasks for the user such
 * as traffic-light state.
 */
public class HspTaskListTree
{
    private final HspTLDB hspTLDB;
    private final int taskListId;
    private final int userId;

    /**
     * Holds the Integer ids of collapsed tasks. An id that is absent counts as expanded, so every
     * task starts expanded.
     */
    private final Set collapsed = new HashSet();

    /**
     * Create a task list tree representation given a PlanBean's session state.
     * <P>
     * Note this costructor requires that the HspJS has already been created.
     *
     * @param planning the HyperionPlanningBean containing a valid <code>HspTLDB</code> cursor.
     * @param taskListId the task list object id for which to create the state.
     */
    public HspTaskListTree(HyperionPlanningBean planning, int taskListId)
    {
        // The HspJS must already exist on the bean. The cursor is looked up per session id.
        HspJS hspJS = planning.getHspJS();
        userId = planning.getUserID();
        hspTLDB = hspJS.getTLDB(planning.getSessionId());
        this.taskListId = taskListId;
    }

    /**
     * Create a task list tree representation given an explicit task list dbcursor
     * which stipulates the data source, a userid and an object id.
     *
     * @param hspTLDB The task list database cursor object.
     * @param taskListId The task list object id for which to create the state.
     * @param userId The user id for which to create the state data based.
     */
    public HspTaskListTree(HspTLDB hspTLDB, int taskListId, int userId)
    {
        this.hspTLDB = hspTLDB;
        this.userId = userId;
        this.taskListId = taskListId;
    }

    /**
     * Collapse all completed tasks.
     */
    public synchronized void collapseCompletedTasks()
    {
        // Collapse state is ignored here, so the walk also reaches completed tasks below already
        // collapsed parents.
        TaskListTraverser traverser = new TaskListTraverser(false);

        while(traverser.hasNext())
        {
            traverser.next();

            HspUserTask userTask = traverser.getUserTask();
            // A task without a calculated user task counts as not completed and stays expanded.
            if (userTask != null && userTask.isCompleted())
            {
                traverser.collapse();
            }
        }
    }

    /**
     * Get the Task List id associated with the tree representation.
     * @return int - task list id
     */
    public synchronized int getTaskListId()
    {
        return taskListId;
    }

    /**
     * Set the collapse state of a task to true.
     *
     * @param taskId the task id object id for which to set the expanded state.
     */
    public synchronized void collapseTask(int taskId)
    {
        // Boxing the id makes the set compare by value.
        collapsed.add(createKey(taskId));
    }

    /**
     * Set the collapse state of a task to false.
     *
     * @param taskId the task id object id for which to set the expanded state.
     */
    public synchronized void expandTask(int taskId)
    {
        collapsed.remove(createKey(taskId));
    }

    /**
     * Check if a task is expanded or collapsed.
     *
     * A task is expanded unless it has been collapsed by a
     * previous collapseTask and not expanded again since.
     * @param taskId the task object id for which to check the collapsed state.
     * 
     * @return boolean - true if expanded, false if collapsed.
     */
    public synchronized boolean isTaskExpanded(int taskId)
    {
        // Ids that were never collapsed, including unknown ones, report as expanded.
        return !collapsed.contains(createKey(taskId));
    }

    /**
     * Get the traffic light state of a task for the user associated with this HspTaskListTree,
     * relative to the current system time.
     *
     * @param taskId the task object id for which to retreive the traffic light state.
     * 
     * @return the task's traffic light state as an int.
     */
    public synchronized int getTaskTrafficLightState(int taskId)
    {
        // A task that is not found is passed on as null without a check here.
        HspTask task = hspTLDB.getTask(taskListId, taskId);
        return getTaskTrafficLightState(task);
    }

    /**
     * Get the traffic light state of a specific (child) task for the user associated with this HspTaskListTree,
     * relative to the current system time.
     *
     * @param task the task object for which to retreive the traffic light state.
     * 
     * @return the task's traffic light state as an int.
     */
    private synchronized int getTaskTrafficLightState(HspTask task)
    {
        // The time is taken at each call, so two calls for the same task may compare against
        // different instants.
        return hspTLDB.getTaskTrafficLightState(task, userId, new Timestamp(System.currentTimeMillis()));
    }

    /**
	 * Get the traffic light state of a specific (child) task for the user associated with this HspTaskListTree,
	 * and relative to the passed time.
	 *
	 * @param task the task object for which to retreive the traffic light state.
	 * @param timestamp the time relative to which the state is calculated.
	 * 
	 * @return the task's traffic light state as an int.
	 */
    private synchronized int getTaskTrafficLightState(HspTask task, Timestamp timestamp)
    {
        return hspTLDB.getTaskTrafficLightState(task, userId, timestamp);
    }


    /**
     * Determine if a task is enabled or not.
     * A task is disabled if its parent is disabled, or if it has a dependency
     * (task.getDependency() > 0) and its previous sibling is not completed.
     * @param taskId the task object id to check
     * @return boolean if specified task is enabled
     */
    public synchronized boolean isTaskEnabled(int taskId)
    {
        // An id with no task yields null, which the overload below treats as enabled.
        HspTask task = hspTLDB.getTask(taskListId, taskId);
        return isTaskEnabled(task);
    }

    /**
     * Determine if a task is enabled or not.
     * A task is disabled if its parent is disabled, or if it has a dependency
     * (task.getDependency() > 0) and its previous sibling is not completed.
     * @param task the task to check
     * @return boolean
     */
    private synchronized boolean isTaskEnabled(
    		HspTask task)
    {
        // The task stays enabled unless an ancestor is disabled or its required predecessor is
        // unfinished.
        boolean enabled = true;
        if (task != null)
        {
	        // The recursion climbs one ancestor per call through a database lookup. It ends only
	        // when getTask returns null for a parent id, which counts as enabled.
	        if (!isTaskEnabled(task.getParentId()))
	        {
	        	// if parent is disabled, this one is also disabled
	        	enabled = false;
	        }
	        else
	        {
	        	// parent is enabled, if this task have dependency, and in which, we must
            	//      check if the previous sibling is completed.
            	if (task.getDependency() > 0)
            	{
            		// Only the immediately previous sibling is checked. A dependent first child
            		// has no previous sibling and stays enabled.
            		HspTask parent = hspTLDB.getTask(taskListId, task.getParentId());
            		if (parent != null)
            		{
	            		// search the parent's children for the previous sibling
	            		Vector children = parent.getChildrenWithACL();
	            		// The siblings come from the ACL-filtered child list, so a hidden task is
	            		// never the predecessor.
	            		HspTask previousTask = (HspTask)HspUtils.getSibling(task, children, -1);
	            		if (previousTask != null)
	            		{
		            		// parent is enabled, this task depends on a previous one and this one should be completed!
			                HspUserTask previousUserTask = hspTLDB.getCalculatedUserTask(taskListId, previousTask.getId(), userId);
			                // A predecessor with no calculated user task counts as unfinished.
			                if (previousUserTask == null || !previousUserTask.isCompleted())
			                {
			                    // task is disabled, the previous one is not yet completed!
			                    enabled = false;
			                }
		                }
	            	}
            	}
	        }
        }
        return enabled;
    }


    /**
     * Create the key for the collapsed set.
     * @param taskId the task object id
     * @return Object
     */
    private synchronized Object createKey(int taskId)
    {
        // A new Integer each call; the set relies on equals, not identity.
        return new Integer(taskId);
    }

    /**
     * Create a new task list traverser for traversing the task list tree.
     *
     * @return TaskListTraverser - a traverser initialized to the first horiziontal task.
     */
    public TaskListTraverser taskListTraverser()
    {
        // This traverser honors collapse state: the children of a collapsed task are skipped.
        return new TaskListTraverser(true);
    }

    /**
     * A class to traverse the task list tree.
     *
     * This enable the UI to correctly display the task list tree.
     * Although only the current item can be determined exactly, this is
     * enough to know the ID of the parent of the current item, since the last
     * visited item will be the parent of the current item when the current
     * item's generation is one more than the last visited item's generation.
     * This also enables the child to know what the immediate parent's previous
     * sibling was, thus enabling it to label itself correctly.
     */
    public class TaskListTraverser
    {
        /**
         * The stack holds the iterators of the ancestor levels, so its size equals the depth of
         * childTasks.
         */
        private Stack locations = new Stack();
        private HspTask currentTask = null;
        private ListIterator childTasks;
        private int generation = 0;
        /**
         * A new array is built on each next(). It is null before the first call.
         */
        private int[] taskIndex;

        /** controls collapse/expand */
        private boolean honorCollapsed;

        /**
         * Create a traverser for the task tree.
         *
         * @param honorCollapsed indicates if we should honor the collapse state of tasks
         */
        private TaskListTraverser(boolean honorCollapsed)
        {
            this.honorCollapsed = honorCollapsed;

            // get root task, whose task id is the taskListId.
            HspTask rootTask = hspTLDB.getTask(taskListId, taskListId);
            // The root task's id equals the task list id. A missing root throws.
            if (rootTask == null)
                throw new RuntimeException("Invalid task list id: " + taskListId);

            // start with the root task's children
            Vector children = rootTask.getChildrenWithACL();
            // With no children, childTasks stays null and hasNext() is false from the start.
            if (children != null)
        		childTasks = children.listIterator();
        }

        /**
         * Test if the traverser has any more tasks in the tree to display.
         *
         * @return <code>true</code> if there are more tasks to be shown, <code>false</code> otherwise.
         */
        public boolean hasNext()
        {
            // Exhausted levels are popped here as a side effect. Calls made once a level with
            // remaining tasks is found leave the state unchanged.
            boolean hasNext = false;

            // find the next non-empty sub-tree.
            while ((childTasks == null || !childTasks.hasNext()) && !locations.empty())
            {
	            // pull the next non-empty sub-tree off the stack
                childTasks = (ListIterator)locations.pop();
            }

            // if we have a tree to get the next node from, it has a next node.
            if ( childTasks != null && childTasks.hasNext())
            {
                hasNext = true;
            }
            return hasNext;
        }

        /**
         * Go to the next task to be displayed.
         */
        public void next()
        {
            // hasNext() must run first so exhausted levels are popped before the depth and indices
            // are read.
            if (!hasNext())
                throw new NoSuchElementException();

            // the generation is the depth of the task about to be visited
            generation = locations.size();

            // One slot per ancestor plus one for the current task. With two iterators stacked,
            // generation is 2 and the array has length 3.
            taskIndex = new int[locations.size()+1];

            // update taskIndex based on the positions of the iterators on the stack.
            for (int i = 0; i < locations.size(); i++)
            {
                ListIterator prevIterator = (ListIterator)locations.get(i);
                // Ancestor iterators have already returned their task, so nextIndex()-1 is that
                // ancestor's position.
                taskIndex[i] = prevIterator.nextIndex() - 1;
            }

            // The current iterator has not advanced yet, so nextIndex() is the position of the
            // task about to be returned.
            taskIndex[locations.size()] = childTasks.nextIndex();

            HspTask task = (HspTask)childTasks.next();
            // currentTask must be set before the check below, because isExpanded() reads it.
            currentTask = task;

            // climb down the tree as deep as we can.
            Vector children = task.getChildrenWithACL();

            // An empty child list is not pushed. A pushed level can still run out later, and
            // hasNext() then pops it.
            if ( children != null && !children.isEmpty() && (isExpanded() || !honorCollapsed))
            {
                // push the current iterator on the stack
                locations.push(childTasks);

                // reset the current iterator to the parent's first child.
                childTasks = children.listIterator();
            }
        }

        /**
         * Get the generation of the task.
         *
         * Sub-tasks have a greater generation than their parents.
         * The direct children of the task list have generation 0.
         *
         * @return int - the generation of the task.
         */
        public int getGeneration()
        {
            // 0 before the first next().
            return generation;
        }

        /**
         * Get the taskIndex for the current task.
         *
         * This array is of length <code>generation + 1</code>.
         * The last element of the array gives the index of the current task among its siblings.
         * The earlier elements are the indices of the ancestors of this task,
         * starting with the topmost ancestor.
         *
         */
        public int[] getTaskIndex()
        {
            // Returns the internal array itself, not a copy.
            return taskIndex;
        }

        /**
         * Get the task index dislay string for the current task.
         *
         * The one-based task indices are displayed separated by dots,
         * padded with zeros to at least <code>minDigits</code> parts.
         *
         */
        public String getTaskIndexDisplay(int minDigits)
        {
            StringBuffer buffer = new StringBuffer();
            addTaskIndexDisplay(buffer, minDigits);
            return buffer.toString();
        }

        /**
         * Get the task name including the task index dislay string for the current task.
         *
         * The one-based task indices are displayed separated by dots,
         * padded with zeros to at least <code>minDigits</code> parts.
         * Task name is appended after the task indices.
         * For example, 1.1.4 Task Name
         *
         */
        public String getTaskNameWithIndexDisplay(int minDigits)
        {
            StringBuffer buffer = new StringBuffer();
            addTaskIndexDisplay(buffer, minDigits);
            buffer.append(" ");
            // Before the first next() the task is null, so only the index and a space are written.
            HspTask task = getTask();
            if (task != null)
            {
                buffer.append(task.getName());
            }
            return buffer.toString();
        }

        private void addTaskIndexDisplay(StringBuffer buffer, int minDigits)
        {
            int digits = minDigits;
            int[] taskIndex = getTaskIndex();
            if (taskIndex != null)
                digits = HspUtils.max(minDigits, taskIndex.length);

            for (int i=0; i<digits; i++)
            {
                if (taskIndex != null && i < taskIndex.length)
                    buffer.append(taskIndex[i]+1);
                else
                    buffer.append("0");

                if (i+1 < digits)
                    buffer.append(".");
            }
        }


        /**
         * Gets the traversers current task.
         *
         * @return HspTask - the current task, possibly <code>null</code>.
         */
        public HspTask getTask()
        {
            return currentTask;
        }

        /**
         * Gets the traversers current task-ID.
         *
         * @return int - the current task id, or -1 if there is no current task.
         */
        public int getTaskId()
        {
            int taskId = -1;
            HspTask task = getTask();
            if (task != null)
                taskId = task.getId();
            return taskId;
        }


        /**
         * Gets the traversers current user task.
         *
         * @return HspUserTask - the current user task, possibly <code>null</code>.
         */
        public HspUserTask getUserTask()
        {
            HspUserTask userTask = null;
            HspTask task = getTask();
            // Null before the first next().
            if (task != null)
                userTask = hspTLDB.getCalculatedUserTask(taskListId, task.getId(), userId);
            return userTask;
        }

        /**
         * Collapse the current task
         */
        public void collapse()
        {
            // Whether to descend into this task was already decided in next(), so collapsing
            // affects only later traversals.
            HspTask task = getTask();
            if (task != null)
                HspTaskListTree.this.collapseTask(task.getId());
        }

        /**
         * Expand the current task
         */
        public void expand()
        {
            HspTask task = getTask();
            if (task != null)
                HspTaskListTree.this.expandTask(task.getId());
        }


        /**
         * Determines if the current task is expanded
         */
        public boolean isExpanded()
        {
            boolean expanded = false;
            HspTask task = getTask();
            if (task != null)
                expanded = HspTaskListTree.this.isTaskExpanded(task.getId());
            return expanded;
        }


        /**
         * Determines if the current task is enabled
         */
        public boolean isEnabled()
        {
            boolean enabled = false;
            HspTask task = getTask();
            // Before the first next() the task is null, and isTaskEnabled then reports true. The
            // traverser's own fields are not locked; only the calls into the outer tree are.
            enabled = HspTaskListTree.this.isTaskEnabled(task);
            return enabled;
        }


        /**
         * Get the traffic light state of the task for the user associated
         * with this HspTaskListTree relative to the current system time.
         * @return state of the task as an int
         */
        public int getTrafficLightState()
        {
            int state = 0;
            // A null current task is passed through to the database lookup unchecked.
            state  = HspTaskListTree.this.getTaskTrafficLightState(getTask());
            return state;
        }

        
        /**
         * Get the traffic light state of the task for the user associated
         * with this HspTaskListTree relative to the passed time.
         * @return state of the task as an int
         */
        public int getTrafficLightStateAtTime(Timestamp timestamp)
        {
            int state = 0;
            state = HspTaskListTree.this.getTaskTrafficLightState(getTask(), timestamp);
            return state;
        }

    }
}
