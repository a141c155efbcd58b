/*
 * Flattens one user's task list into an ordered list of tasks and moves a cursor over it, wizard
 * style. The list is built by reset() from a traversal of HspTaskListTree, and each constructor
 * calls it before anything else. Completion state, traffic-light state and enabled state are not
 * stored. Each is fetched from hspTLDB on every call, through getUserTask or
 * isTaskWithTrafficLightState. The today, week, future and incomplete views are new Vectors built
 * from the same list, and some are built out of others.
 */
package com.brinera.planning;

import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.utils.HspTasksFuseAccessFilter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

public class HspTaskListWizard
{
    /**
     * Tasks in traversal order, as filled by reset() and optionally narrowed by the fuse filter.
     * Every method reads this list, and only reset() and the first constructor change it.
     */
    private ArrayList           tasks         = new ArrayList( );
    /**
     * Cursor into tasks: -1 means before the first task, otherwise it is a valid index once next()
     * has succeeded.
     */
    private int                 taskIndex;
    private final HspTLDB       hspTLDB;
    private final int           userId;
    private final int           taskListId;

    public HspTaskListWizard( HyperionPlanningBean planning, int taskListId )
    {
        final HspJS hspJS = planning.getHspJS( );
        this.hspTLDB = hspJS.getTLDB( planning.getSessionId( ) );
        this.taskListId = taskListId;
        this.userId = planning.getUserID( );

        // The list must exist before the filter below can narrow it. The filter is applied only in
        // this constructor, so a later reset() rebuilds the list without it.
        reset( );

        // The filter is skipped in complete desktop mode, for a task list that getTaskList cannot
        // find, and for task lists whose parent is a validation report.
        boolean fuseFilterFlag = !HspADFUtils.isInvokedInCompleteDesktopMode( );

        if (fuseFilterFlag)
        {
            HspTaskList hspTaskList = planning.getTaskList( taskListId );

            // Do not apply the fuse access filter to missing or validation report type
            // task lists.
            if ((hspTaskList == null) || (HspUtils.isValidationReport( planning, hspTaskList.getParentId() )))
            {
                fuseFilterFlag = false;
            }

            if ( fuseFilterFlag )
            {
                HspUtils.filterList( tasks, new HspTasksFuseAccessFilter( ) ) ;
            }
        }
    }

    public HspTaskListWizard( HspTLDB hspTLDB, int taskListId, int userId )
    {
        this.hspTLDB = hspTLDB;
        this.taskListId = taskListId;
        this.userId = userId;

        // This constructor never applies the fuse access filter.
        reset( );
    }

    /**
     * Rebuilds the task list from a fresh HspTaskListTree and puts the cursor back before the
     * first task.
     */
    public void reset( )
    {
        HspTaskListTree taskListTree = new HspTaskListTree( hspTLDB, taskListId, userId );
        HspTaskListTree.TaskListTraverser traverser = taskListTree.taskListTraverser( );

        tasks.clear( );
        taskIndex = -1;
        while( traverser.hasNext( ) )
        {
            traverser.next( );

            tasks.add( traverser.getTask(  ) );
        }
    }

    public boolean hasNext( )
    {
        // With 3 tasks and the cursor at 2, 3 < 3 is false, so the last task has no next.
        return ( taskIndex + 1 < tasks.size( ) );
    }

    public void next( )
    {
        if( !hasNext( ) )
        {
            throw new NoSuchElementException( );
        }

        taskIndex++;
    }

    public boolean hasPrevious( )
    {
        // Returns false at index 0, so previous() can never move the cursor back to -1.
        return ( taskIndex > 0 );
    }

    public void previous( )
    {
        if( !hasPrevious( ) )
        {
            throw new NoSuchElementException( );
        }

        taskIndex--;
    }

    /**
     * Looks ahead without moving the cursor. A task with no calculated user task counts as
     * incomplete.
     */
    public boolean hasNextIncomplete( )
    {
        int numTasks = tasks.size( );

        for( int i = taskIndex + 1; i < numTasks; i++ )
        {
            HspUserTask userTask = getUserTask( (HspTask) tasks.get( i ) );

            if( ( userTask == null ) || !userTask.isCompleted( ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves the cursor as it searches. If no incomplete task follows, the cursor ends on the last
     * task before the exception is thrown; moveToTask, by contrast, restores its cursor.
     */
    public void nextIncomplete( )
    {
        while( hasNext( ) )
        {
            next( );

            HspUserTask userTask = getCurrentUserTask( );

            if( ( userTask == null ) || !userTask.isCompleted( ) )
            {
                return;
            }
        }

        throw new NoSuchElementException( );
    }

    /**
     * Mirror of hasNextIncomplete, scanning from the task before the cursor down to index 0.
     */
    public boolean hasPreviousIncomplete( )
    {
        for( int i = taskIndex - 1; i >= 0; i-- )
        {
            HspUserTask userTask = getUserTask( (HspTask) tasks.get( i ) );

            if( ( userTask == null ) || !userTask.isCompleted( ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * On failure the cursor is left at index 0.
     */
    public void previousIncomplete( )
    {
        while( hasPrevious( ) )
        {
            previous( );

            HspUserTask userTask = getCurrentUserTask( );

            if( ( userTask == null ) || !userTask.isCompleted( ) )
            {
                return;
            }
        }

        throw new NoSuchElementException( );
    }

    public boolean hasCurrentTask( )
    {
        return ( ( taskIndex >= 0 ) && ( taskIndex < tasks.size( ) ) );
    }

    public HspTask getCurrentTask( )
    {
        if( !hasCurrentTask( ) )
        {
            throw new NoSuchElementException( );
        }

        return (HspTask) tasks.get( taskIndex );
    }

    public HspUserTask getCurrentUserTask( )
    {
        return getUserTask( getCurrentTask( ) );
    }

    public int getCurrentTaskIndex( )
    {
        return taskIndex;
    }

    /**
     * Searches from the start of the list, not from the cursor, and returns at the first task with
     * a matching id.
     */
    public void moveToTask( int taskId )
    {
        int curIndex = taskIndex;
        taskIndex = -1;
        while( hasNext( ) )
        {
            next( );
            HspTask task = getCurrentTask( );
            if( ( task != null ) && ( task.getId( ) == taskId ) )
                return;
        }
        // Restores the cursor so that a failed lookup leaves the wizard where it was.
        taskIndex = curIndex;
        throw new NoSuchElementException(
                "Task List Wizard does not contain a task with the specified taskId: "
                        + taskId );
    }

    public int getNumCompleteTasks( )
    {
        return getCompletedTasks( ).size( );
    }
    
    /**
     * Only tasks with a user task whose isCompleted is true count here, so tasks with no user task
     * fall into the incomplete side.
     */
    public Vector<HspTask> getCompletedTasks( )
    {
        Vector<HspTask> completedTasks = new Vector<HspTask>( );
        
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );

            HspUserTask userTask = getUserTask( task );

            if( ( userTask != null ) && userTask.isCompleted( ) )
            {
              completedTasks.add(task);
            }
        }
        
        return completedTasks;
    }
    
    public Vector<HspTask> getIncompletedTasks( )
    {
    	Vector<HspTask> allTasks = getAllTasks( );
    	// removeAll removes by equals, so this depends on how HspTask defines equality.
    	allTasks.removeAll(getCompletedTasks( ));
    	return allTasks;
    }
    
    public int getNumTodayTasks()
    {
      return getTodayTasks().size();
    }
    
    public Vector<HspTask> getTodayTasks()
    {
    	Vector<HspTask> todayTasks = new Vector<HspTask>();      
      // Start from the tasks in traffic light state 3
      todayTasks = getTasksWithTrafficLightState(HspConstants.TASK_TRAFFIC_LIGHT_RED);      
      int numTasks = tasks.size( );
      
      for(int i =0; i < numTasks; i++)
      {
        HspTask task = (HspTask) tasks.get( i );
        HspUserTask userTask = getUserTask( task );
        Timestamp dueDateTimestamp = task.getDueDate();                
        //Get date without time stamp from timestamp object
        if(dueDateTimestamp != null)
        {
            // Both dates are formatted with the same pattern, so times of day are ignored.
            // Example: a task due at 23:00 today matches at 08:00.
            String dueDate = new SimpleDateFormat("MM/dd/yyyy").format(dueDateTimestamp);
            String today = new SimpleDateFormat("MM/dd/yyyy").format(new Timestamp(new Date().getTime()));          
            // The contains check stops a red task that is also due today from appearing twice.
            if( (( userTask == null ) || !userTask.isCompleted( )) && dueDate.equals(today) && (!todayTasks.contains(task)))
            {
              todayTasks.add(task);
            }
        }
      }
      return todayTasks; 
    }
    
    public Vector<HspTask> getWeekTasks()
    {
    	Vector<HspTask> weekTasks = new Vector<HspTask>();      
      
      for(int i =0;i < tasks.size(); i++)
      {
        HspTask task = (HspTask) tasks.get( i );
        HspUserTask userTask = getUserTask( task );
        Timestamp dueDateTimestamp = task.getDueDate();
        Timestamp today =   new Timestamp(new Date().getTime());
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);                                
        // Adding 7 to DAY_OF_WEEK moves the Calendar forward seven days, so the window runs from
        // today to the same date next week.
        cal.add(Calendar.DAY_OF_WEEK,7);
        Timestamp endOfTheWeek =  new Timestamp(cal.getTime().getTime());
        if( ( userTask == null ) || !userTask.isCompleted( ) )
        {
          try 
          {
            // Both bounds are strict, as compareDate is read as after when positive and before
            // when negative. A task due today is therefore left out here and covered by
            // getTodayTasks.
            boolean isDueDateAfterToday =  (  HspUtils.compareDate("MM/dd/yyyy", dueDateTimestamp, today) > 0);
            boolean isDueDateBeforeEOW = ( HspUtils.compareDate("MM/dd/yyyy", dueDateTimestamp, endOfTheWeek) < 0); 
            if( dueDateTimestamp != null && isDueDateAfterToday && isDueDateBeforeEOW)
            {
              weekTasks.add(task);
            } 
          }
          catch (ParseException e)
          {
            
            e.printStackTrace();
          }
         }        
      }// end for loop
      return weekTasks;
    }
    
    /**
     * Tasks that are in none of the completed, today or week views. Completed red tasks from
     * getTodayTasks have already gone with the completed set.
     */
    public Vector<HspTask> getFutureTasks( ) {
    	Vector<HspTask> allTasks = getTasksWithTrafficLightState( HspConstants.TASK_TRAFFIC_LIGHT_ALL);
    	Vector<HspTask> completedTasks = getCompletedTasks();
    	Vector<HspTask> todayTasks = getTodayTasks();
    	Vector<HspTask> weekTasks = getWeekTasks();
    	allTasks.removeAll(completedTasks);
    	allTasks.removeAll(todayTasks);
    	allTasks.removeAll(weekTasks);
    	return allTasks;
    }
    
    
    public Vector<HspTask> getAllTasks( ) {
      Vector<HspTask> allTasks = getTasksWithTrafficLightState( HspConstants.TASK_TRAFFIC_LIGHT_ALL);
      return allTasks;
    }

    public int getNumWeekTasks()
    {
      return getWeekTasks().size();
    }
        
    public int getNumTasks( )
    {
        return tasks.size( );
    }
    
    /**
     * Asks the database each time, using the current time, so the same task can change state
     * between calls.
     */
    private boolean isTaskWithTrafficLightState(HspTask task, int state) 
    {
      Timestamp currentTime =  new Timestamp(System.currentTimeMillis());
      if( hspTLDB.getTaskTrafficLightState(task, userId, currentTime) == state)  //Get Traffic state. 
      {
        return true;
      }
      return false;
    }
    
    public int getNumTasksWithTrafficLightState( int state ) 
    {
      int matches = 0;
      int numTasks = tasks.size( );

      for( int i = 0; i < numTasks; i++ )
      {
        HspTask task = (HspTask) tasks.get( i );
        if ( isTaskWithTrafficLightState(task, state) )
        {
          ++matches;
        }
      }

      return matches;
    }
    
    public Vector<HspTask> getTasksWithTrafficLightState( int state ) 
    {
      Vector<HspTask> filteredTasks = new Vector<HspTask>();
      int numTasks = tasks.size( );

      for( int i = 0; i < numTasks; i++ )
      {
        HspTask task = (HspTask) tasks.get( i );
        // TASK_TRAFFIC_LIGHT_ALL matches every task without a database call, which is how
        // getAllTasks returns a full copy of the list.
        if ( (state == HspConstants.TASK_TRAFFIC_LIGHT_ALL) || isTaskWithTrafficLightState(task, state) )
        {
          filteredTasks.add(task);
        }
      }
      return filteredTasks;
    }
    
    /**
     * Returns null if no task has a due date. On equal dates the first one found is kept, because
     * before() is strict.
     */
    public Timestamp getEarliestDueDate( )
    {
        Timestamp earlisetDueDate = null;
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );
            if( ( task != null ) && ( task.getDueDate( ) != null )&&
                ( ( earlisetDueDate == null ) || ( task.getDueDate(  ).before( earlisetDueDate ) ) ) )
            {
                earlisetDueDate = task.getDueDate(  );
            }
        }

        return earlisetDueDate;
    }

    public Timestamp getLatestDueDate( )
    {
        Timestamp latestDueDate = null;
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );
            if( ( task != null ) && ( task.getDueDate( ) != null ) &&
                ( ( latestDueDate == null ) || ( task.getDueDate(  ).after( latestDueDate ) ) ) )
            {
                latestDueDate = task.getDueDate(  );
            }
        }

        return latestDueDate;
    }

    public Timestamp getEarliestAlertDate( )
    {
        Timestamp earlisetAlertDate = null;
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );
            if( ( task != null ) && ( task.getAlertDate( ) != null ) &&
                ( ( earlisetAlertDate == null ) || ( task.getAlertDate(  ).before( earlisetAlertDate ) ) ) )
            {
                earlisetAlertDate = task.getAlertDate(  );
            }
        }

        return earlisetAlertDate;
    }

    public Timestamp getLatestAlertDate( )
    {
        Timestamp latestAlertDate = null;
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );
            if( ( task != null ) && ( task.getAlertDate( ) != null ) &&
                ( ( latestAlertDate == null ) || ( task.getAlertDate(  ).after( latestAlertDate ) ) ) )
            {
                latestAlertDate = task.getAlertDate(  );
            }
        }

        return latestAlertDate;
    }

    /**
     * Same as getEarliestDueDate but skips completed tasks. A task with no user task is treated as
     * incomplete.
     */
    public Timestamp getEarliestIncompleteDueDate( )
    {
        Timestamp earlisetDueDate = null;
        int numTasks = tasks.size( );

        for( int i = 0; i < numTasks; i++ )
        {
            HspTask task = (HspTask) tasks.get( i );
            if( ( task != null ) && ( task.getDueDate( ) != null ) )
            {
                HspUserTask userTask = getUserTask( task );

                if( ( userTask == null ) || !userTask.isCompleted( ) )
                {
                    if( ( earlisetDueDate == null ) ||
                        ( task.getDueDate(  ).before( earlisetDueDate ) ) )
                    {
                        earlisetDueDate = task.getDueDate(  );
                    }
                }
            }
        }

        return earlisetDueDate;
    }

    /**
     * A null task gives a null user task, and callers read that as not completed.
     */
    private HspUserTask getUserTask( HspTask task )
    {
        HspUserTask userTask = null;
        if( task != null )
        {
            userTask = hspTLDB.getCalculatedUserTask( taskListId, task.getId( ), userId );
        }
        
        return userTask;
    }

    /**
     * Resolves a task id to a task and checks it. This is the step the recursion takes to reach
     * each parent.
     */
    private synchronized boolean isTaskEnabled( int taskId )
    {
        HspTask task = hspTLDB.getTask( taskListId, taskId );
        return isTaskEnabled( task );
    }

    /**
     * A task is disabled when any ancestor is disabled. Otherwise it is disabled when its
     * dependency is above 0 and the sibling just before it, found with offset -1 among the
     * parent's children, is not completed. A null task counts as enabled, which ends the walk up
     * the parent chain.
     */
    private boolean isTaskEnabled( HspTask task )
    {
        boolean enabled = true;

        if( task != null )
        {
            if( !isTaskEnabled( task.getParentId( ) ) )
            {
                enabled = false;
            }
            else if( task.getDependency( ) > 0 )
            {
                HspTask parent = hspTLDB.getTask( taskListId, task.getParentId( ) );

                if( parent != null )
                {
                    Vector children = parent.getChildren( );
                    HspTask previousTask = (HspTask) HspUtils.getSibling( task, children, -1 );

                    // A first child has no previous sibling, so a dependency on it never disables
                    // it.
                    if( previousTask != null )
                    {
                        HspUserTask previousUserTask = hspTLDB.getCalculatedUserTask( taskListId,
                                previousTask.getId(  ), userId );

                        if( ( previousUserTask == null ) ||
                            !previousUserTask.isCompleted( ) )
                        {
                            enabled = false;
                        }
                    }
                }
            }
        }

        return enabled;
    }

    public boolean isEnabled( )
    {
        boolean enabled = false;
        // Needs a current task. It reads the list directly, so with the cursor at -1 ArrayList.get
        // throws IndexOutOfBoundsException rather than NoSuchElementException.
        HspTask task = (HspTask) tasks.get( taskIndex );

        enabled = isTaskEnabled( task );

        return enabled;
    }

	
    public int getTaskListId( )
    {
      return this.taskListId;
    }    


}
