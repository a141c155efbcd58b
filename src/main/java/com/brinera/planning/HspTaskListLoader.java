package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLTaskList;

import java.io.BufferedInputStream;
import java.util.Properties;

/**
 * Loader for task-list objects
 */
public class HspTaskListLoader extends HspBaseLoader implements HspLoader
{
	private static final HspODLLogger logger =
			HspODLLogger.getLogger(HspLogComponent.PLANNING);

	
	/**
	 * Create a new loader
	 * @param planning The HyperionPlanningBean associated with this loader
	 */
    public HspTaskListLoader(
    		HyperionPlanningBean planning)
    {
        super(planning);
   		// The name is also reported as OBJTYPE when the resource cannot be loaded.
   		this.setName("TaskList");
        this.setType(HspConstants.gObjType_TaskList);
    }

    
    /**
     * Load a task-list into Planning.
     */
    public void load() throws Exception
    {
        // The session check is repeated in load(boolean). Passing false loads everything in the
        // file, not only the task-list definitions.
        if (planning != null && planning.IsValid())
            load(false);
        else
            throw new HspRuntimeException("MSG_INVALID_SESSION");
    }

    
    /**
	 * Parse the XML and insert the xml in the Planning database
	 * @param taskListOnly true to load only the task-list definitions; false will insert also anything else in the
	 * Planning database.
	 * @throws java.lang.Exception
	 */    
	public void load(boolean taskListOnly) throws Exception
	{
        if (planning != null && planning.IsValid())
        {

			// Get the resource
			BufferedInputStream bufStream = getResource();

			// Parse the resource
			if (bufStream != null)
			{
				HspXMLTaskList taskList = new HspXMLTaskList(planning);
				// The flag must be set before parse() for it to take effect.
				taskList.setTaskListOnly(taskListOnly);
				taskList.parse(bufStream);
				
				// Logging 
				logger.finer("Loading of Task-List file {0} done", getFileName());
			}
			else
			{
				// A missing resource is a failure, not an empty load. The message carries the
				// object type and file name.
				Properties props = new Properties();
				props.setProperty("OBJTYPE", this.getName());
				props.setProperty("FILE", this.getFileName());
				throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
			}
        }
        else
            throw new HspRuntimeException("MSG_INVALID_SESSION");
	}

}
