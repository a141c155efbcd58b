package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.adf.artifact.utils.HspManageArtifactsHelper;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * One task in a task list. The meaning of intProp1, intProp2, intProp3 and strProp1 depends on
 * taskType. Typed getters for another type mostly return 0 or null, while typed setters for
 * another type throw IllegalStateException.
 */
public class HspTask extends HspObject
 {

	/**
    * Constructor for the HspTask Class
    */
	public HspTask()
	{
		super();
		// HspTaskList overrides this object type with 24 in its own constructor.
		setObjectType(HspConstants.gObjType_Task);
	}

	/**
    * Get the TaskListId
    */
	public int getTaskListId()
	{
		return taskListId;
	}

	/**
    * Get the TaskType
    */
	public int getTaskType()
	{
		return taskType;
	}

	/**
    * Get the Id for Cache
    */
	public int getIdForCache()
	{
		// The cache key is the object id.
		return getId();
	}

	/**
    * Get the task's due date
    */
	public java.sql.Timestamp getDueDate()
	{
		return dueDate;
	}

	/**
    * Get the task's alert date
    */
	public java.sql.Timestamp getAlertDate()
	{
		return alertDate;
	}

	/**
    * Get the task's instructions
    */
	public String getInstructions()
	{
		return instructions;
	}

	/**
    * Get the task's dependency
    */
	public int getDependency()
	{
		return dependency;
	}

	/**
    * Get the alert frequency
    */
	public long getAlertFrequency()
	{
		return alertFrequency;
	}

	/**
    * Get the overdue frequency
    */
	public long getOverdueFrequency()
	{
		return overdueFrequency;
	}

	/**
    * Get the IntProp1
    */
	public int getIntProp1()
	{
		return intProp1;
	}

	/**
    * Get the StrProp1
    */
	public String getStrProp1()
	{
		return strProp1;
	}

	/**
    * Get the IntProp2
    */
	public int getIntProp2()
	{
		return intProp2;
	}

	/**
    * Get the IntProp3
    */
	public int getIntProp3()
	{
		return intProp3;
	}

	/**
	 * Specific case of AddBusinessRuleTask.  Gets the value named strProp1, which
	 * contains the business rule name.
	 */
	public String getBusinessRuleName()
	{
		// strProp1 holds the rule name only for type 3.
		return getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ? getStrProp1() : null;
	}

	/**
	 * Specific case of AddBusinessRuleTask.  Gets the valued named intProp1, which
	 * contains the plan type.
	 */
	public int getBusinessRulePlanType()
	{
		// For type 3, intProp1 is the plan type and intProp2 is the rule type.
		return getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ? getIntProp1() : 0x0;
	}

	/**
	 * Specific case of AddBusinessRuleTask.  Gets the valued named intProp2
	 */
	public int getBusinessRuleType()
	{
		return getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ? getIntProp2() : 0x0;
	}

	/**
	 * Specific case of AddFormTask and AddFormFolderTask.  Gets the valued named intProp1
	 */
	public int getFormId()
	{
		// Types 2 and 11 both keep the form id in intProp1. Type 11 also keeps the folder id in
		// intProp2, while type 2 uses intProp2 as a bit field.
		return getTaskType() == HspConstants.TASK_TYPE_WEB_FORM|| getTaskType()==HspConstants.TASK_TYPE_FORM_MGMT ? getIntProp1() : 0x0;
	}

	/**
	* Specific case of AddLinkTask.  Gets the value named strProp1
	*/
	public String getURL()
	{
		return (getTaskType() == HspConstants.TASK_TYPE_URL) ? getStrProp1() : null;
	}

	/**
	* Specific case of AddLinkTask.  Gets the value named intProp1
	*/
	public boolean getUseSSOToken()
	{
		// Any nonzero intProp1 reads as true, and the setter only ever writes 1 or 0.
		return (getTaskType() == HspConstants.TASK_TYPE_URL) ? (getIntProp1() != 0) : false;
	}
	/**
	 * Specific case of AddRuleTask and CopyRule Task.  Gets the valued named intProp1
	 */
	public int getScenarioId()
	{
		// Types 4 and 7 share intProp1 for the scenario. intProp2 means the version for type 4 and
		// the copy-from version for type 7.
		return getTaskType() == HspConstants.TASK_TYPE_WORKFLOW|| getTaskType()==HspConstants.TASK_TYPE_COPY_VERSION ? getIntProp1() : 0x0;
	}

	/**
	 * Specific case of AddRuleTask.  Gets the value named intProp2.
	 */
	public int getVersionId()
	{
		return getTaskType() == HspConstants.TASK_TYPE_WORKFLOW ? getIntProp2() : 0x0;
	}

	/**
	 * Specific case of CopyRule.  Gets the value named intProp2.
	 */
	public int getCopyFromVersionId()
	{
		return getTaskType() == HspConstants.TASK_TYPE_COPY_VERSION ? getIntProp2() : 0x0;
	}

	/**
	 * Specific case of CopyRule.  Gets the value named intProp3.
	 */
	public int getCopyToVersionId()
	{
		return getTaskType() == HspConstants.TASK_TYPE_COPY_VERSION ? getIntProp3() : 0x0;
	}

	/**
	 * Specific case of AddJobTask.  Gets the value named intProp1
	 */
	public int getJobType()
	{
		return getTaskType() == HspConstants.TASK_TYPE_JOB_CONSOLE ? getIntProp1() : 0x0;
	}

	/**
	 * For type 8, intProp1 is the job type and intProp2 is the job status.
	 */
	public int getJobStatus()
	{
		return getTaskType() == HspConstants.TASK_TYPE_JOB_CONSOLE ? getIntProp2() : 0x0;
	}

	public int getDimensionId()
	{
		// intProp1 holds the dimension id for type 10.
		return getTaskType() == HspConstants.TASK_TYPE_DIM_EDITOR ? getIntProp1() : 0x0;
	}

	/**
   * Specific case of AddFormFolderTask.  Gets the value named intProp2
   */
  public int getFormFolderId()
  {
    return getTaskType() == HspConstants.TASK_TYPE_FORM_MGMT ? getIntProp2() : 0x0;
  }	

  /**
   * Specific case of TaskPlanningDimHierarchy.
   */
  public int getPlanningUnitHierarchyId()
  {
    // intProp1 holds the hierarchy id for type 13.
    return getTaskType() == HspConstants.TASK_TYPE_PROCESS_MGMT ? getIntProp1() : 0x0;
  }
  
        /**
         * Property indicating the type of security artifact that the task
         * corresponds to.
         */
        public int getSecurityArtifact() {
		// For type 12, a stored 0 reads back as 1, so this task type never reports 0. Calling
		// setSecurityArtifact(0) therefore reads back as 1.
		return getTaskType() == HspConstants.TASK_TYPE_SECURITY
			? getIntProp1() == 0
				? 1
				: getIntProp1()
			: 0x0;
	}
	
	public int getLoadMethod()
	{
	  // Same defaulting as getSecurityArtifact, for type 16: a stored 0 reads as 1.
	  return (getTaskType()==HspConstants.TASK_TYPE_IMPORT_EXPORT) ? 
          (getIntProp1()==0?1:getIntProp1()):0x0;
	}
	
	/**
	 * Set the task list with which this task is associated.
	 * @param taskListId ID of a task list.
	 */
	public void setTaskListId(int taskListId)
	{
		verifyNotReadOnly();
		this.taskListId = taskListId;
	}

	/**
	 * Set the task's type.
	 * @param taskType
	 */
	public void setTaskType(int taskType)
	{
		// Changing the type wipes all generic properties. Set the type before any type-specific
		// setter, or those values are lost. Setting the same type again keeps them.
		verifyNotReadOnly();

		// When the task type changes, clear the type-specific properties
		if (this.taskType != taskType)
		{
			clearAllProperties();
		}
		this.taskType = taskType;
	}

	/**
	 * Set the task's due date
	 * @param dueDate Java.sql.Timestamp value of task date
	 */
	public void setDueDate(java.sql.Timestamp dueDate)
	{
		verifyNotReadOnly();
		this.dueDate = dueDate;
	}

	/**
	 * Set the task's alert date
	 * @param alertDate Java.sql.Timestamp value of alert date
	 */
	public void setAlertDate(java.sql.Timestamp alertDate)
	{
		verifyNotReadOnly();
		this.alertDate = alertDate;
	}

	/**
	 * Set the task instructions.
	 * @param instructions Task's instructions
	 */
	public void setInstructions(String instructions)
	{
		verifyNotReadOnly();
		this.instructions = instructions;
	}

	/**
	 * Set the task dependency
	 * @param dependency ID of task it is dependent upon
	 */
	public void setDependency(int dependency)
	{
		verifyNotReadOnly();
		this.dependency = dependency;
	}

	/**
	 * Set the overdue frequency
	 */
	public void setOverdueFrequency(long overdueFrequency)
	{
		verifyNotReadOnly();
		this.overdueFrequency = overdueFrequency;
	}

	/**
	 * Set the alert frequency
	 */
	public void setAlertFrequency(long alertFrequency)
	{
		verifyNotReadOnly();
		this.alertFrequency = alertFrequency;
	}

	/**
	 * Set the IntProp1
	 */
	public void setIntProp1(int intProp1)
	{
		verifyNotReadOnly();
		this.intProp1 = intProp1;
	}

	/**
	 * Set the StrProp1
	 */
	public void setStrProp1(String strProp1)
	{
		verifyNotReadOnly();
		this.strProp1 = strProp1;
	}

	/**
	 * Set the IntProp2
	 */
	public void setIntProp2(int intProp2)
	{
		verifyNotReadOnly();
		this.intProp2 = intProp2;
	}

	/**
	 * Set the IntProp3
	 */
	public void setIntProp3(int intProp3)
	{
		verifyNotReadOnly();
		this.intProp3 = intProp3;
	}

	/**
	 * Resets only the generic slots. Dates, instructions, frequencies and the other fields are
	 * kept.
	 */
	private void clearAllProperties()
	{
		strProp1 = null;
		intProp1 = 0;
		intProp2 = 0;
		intProp3 = 0;
	}

	/**
	 * Specific case of AddBusinessRuleTask.
	 * @param value name of business rule
	 */
	public void setBusinessRuleName( String value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ) {
			setStrProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddBusinessRuleTask.
	 * @param value plan type
	 */
	 public void setBusinessRulePlanType( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ) {
			setIntProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddBusinessRuleTask.
	 * @param value
	 */
	public void setBusinessRuleType( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_BUSINESS_RULE ) {
			setIntProp2( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddFormTask and AddFormFolderTask
	 * @param value ID of the form
	 */
	public void setFormId( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM|| getTaskType()==HspConstants.TASK_TYPE_FORM_MGMT ) {
			setIntProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddFormTask.
	 * @param usePage		true if to use a page dimension
	 */
	public void setUsePage( boolean usePage )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			// For type 2, intProp2 is a bit field: bit 0 is usePage and bit 1 is
			// expandRowColUserVars. With both set it holds 3. Each setter changes only its own
			// bit.
			setIntProp2( HspUtils.setBit( getIntProp2(), 0, usePage ) );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddFormTask.
	 * @param expandRCUserVars	true if to expand rows and columns to use variables
	 */
	public void setExpandRowColUserVars( boolean expandRCUserVars )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			setIntProp2( HspUtils.setBit( getIntProp2(), 1, expandRCUserVars ) );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddFormTask.
	 * @return true if we're using a page.
	 */
	public boolean getUsePage() {
		// Unlike most typed getters here, this one and getExpandRowColUserVars throw for other
		// types instead of returning a default.
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			return( HspUtils.getBit( getIntProp2(), 0 ) );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
}

	/**
	 * Specific case of AddFormTask.
	 * @return true if we're expanding using variables
	 */
	public boolean getExpandRowColUserVars() {
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			return( HspUtils.getBit( getIntProp2(), 1 ) );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	* Specific case of AddFormTask
	* @param  value contextual information
	*/
	public void setContextInfo( String value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			setStrProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Returns null for other types, where setContextInfo would throw.
	 */
	public String getContextInfo() {
		if( getTaskType() == HspConstants.TASK_TYPE_WEB_FORM ) {
			return( getStrProp1() );
		}
		else {
			return( null );
		}
	}

	/**
	* Specific case of AddLinkTask
	* @param value URL
	*/
	public void setURL( String value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_URL ) {
			setStrProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	* Specific case of AddLinkTask
	* @param value whether or not we use SSO
	*/
	public void setUseSSOToken( boolean value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_URL ) {
			setIntProp1( value ? 1 : 0 );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddRuleTask and CopyRule
	 * @param value ID of the associated rule
	 */
	public void setScenarioId( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_WORKFLOW || getTaskType()==HspConstants.TASK_TYPE_COPY_VERSION ) {
			setIntProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddRuleTask
	 * @param versionId version stored in intProp2
	 */
	public void setVersionId( int versionId)
	{
		if(getTaskType()==HspConstants.TASK_TYPE_WORKFLOW)
		{
			setIntProp2(versionId);
		}
		else
		{
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of CopyRule
	 * @param fromVersionIdBitmap value stored in intProp2
	 */
	public void setCopyFromVersionId( int fromVersionIdBitmap)
	{
		if(getTaskType()==HspConstants.TASK_TYPE_COPY_VERSION)
		{
			setIntProp2(fromVersionIdBitmap);
		}
		else
		{
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of CopyRule
	 * @param fromVersionIdBitmap value stored in intProp3
	 */
	public void setCopyToVersionId( int fromVersionIdBitmap)
	{
		if(getTaskType()==HspConstants.TASK_TYPE_COPY_VERSION)
		{
			setIntProp3(fromVersionIdBitmap);
		}
		else
		{
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * For type 6, intProp1 holds the DP type id and strProp1 holds the DP context.
	 */
	public void setDPTypeId( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_DP_TYPE) {
			setIntProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	public int getDPTypeId()
	{
		return getTaskType() == HspConstants.TASK_TYPE_DP_TYPE ? getIntProp1() : 0;
	}

	public String getDPContext()
	{
		return getTaskType() == HspConstants.TASK_TYPE_DP_TYPE ? getStrProp1() : null;
	}

	public void setDPContext( String value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_DP_TYPE) {
			setStrProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	/**
	 * Specific case of AddJobTask
	 * @param value job type
	 */
	public void setJobType( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_JOB_CONSOLE ) {
			setIntProp1( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	public void setJobStatus( int value )
	{
		if( getTaskType() == HspConstants.TASK_TYPE_JOB_CONSOLE ) {
			setIntProp2( value );
		}
		else {
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

	public void setDimensionId (int value )
	{
		if(getTaskType()== HspConstants.TASK_TYPE_DIM_EDITOR)
		{
			setIntProp1( value );
		}
		else
		{
			throw new IllegalStateException( "Current task type does not support this method." );
		}
	}

  /**
   * Specific case of AddFormFolderTask
   * @param value ID of the formfolder
   */
  public void setFormFolderId( int value )
  {
    if( getTaskType() == HspConstants.TASK_TYPE_FORM_MGMT ) {
      setIntProp2( value );
    }
    else {
      throw new IllegalStateException( "Current task type does not support this method." );
    }
  }

  /**
   * Specific case of TaskPlanningDimHierarchy
   * @param value ID of the Planning Unit Hierarchy
   */
  public void setPlanningUnitHierarchyId( int value )
  {
    if( getTaskType() == HspConstants.TASK_TYPE_PROCESS_MGMT ) {
      setIntProp1( value );
    }
    else {
      throw new IllegalStateException( "Current task type does not support this method." );
    }
  }

        /**
         * Sets the type of security artifact that the task
         * corresponds to.  Only valid for security artifact tasks.
         */
        public void setSecurityArtifact(int value) {
		if (getTaskType() == HspConstants.TASK_TYPE_SECURITY) {
			setIntProp1(value);
		} else {
			throw new IllegalStateException(
				"Current task type does not support this method.");
		}
	}
	public void setLoadMethod(int value)
	{
	  if (getTaskType() == HspConstants.TASK_TYPE_IMPORT_EXPORT) {
      setIntProp1(value);
  } else {
        throw new IllegalStateException(
                "Current task type does not support this method.");
  }
	}
	/**
	 * Set the start date for the periodic task.
	 * @param startDate Java.sql.timestamp value of the start date
	 */
	public void setStartDate(java.sql.Timestamp startDate)
	{
		// This setter and the ones below do not call verifyNotReadOnly, so they also change a
		// read-only instance.
		this.startDate= startDate;
	}

	/**
	 * Get the start date for the periodic task.
	 * @return the start date for the periodic task
	 */
	public java.sql.Timestamp getStartDate()
	{
		return startDate;
	}

	/**
	 * Set the formatted name.
	 * @param formattedTaskName Formatted name
	 */
	public void setFormattedTaskName(String formattedTaskName)
	{
		this.formattedTaskName= formattedTaskName;
	}

	/**
	 * Get the formatted name.
	 * @return the formatted name
	 */
	public String getFormattedTaskName()
	{
		return formattedTaskName;
	}

	/**
	 * Set the dependent task Id of the periodic task object
	 * @param dependentTaskId dependent task Id of the periodic task object
	 */
	public void setDependentTaskId( int dependentTaskId )
	{
		this.dependentTaskId= dependentTaskId;
	}

	/**
	 * Get the dependent taskId
	 * @return the dependent taskId
	 */
	public int getDependentTaskId()
	{
		return dependentTaskId;
	}

		/**
         * Sets the  duration for the task list.
         *
         * @param duration duration for the task list.
         */
        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Returns the duration for the task list.
         *
         * @return duration for the task list.
         */
	public int getDuration()
	{
		return duration ;
	}

        /**
         * Sets the  duration frequency for the task list.
         *
         * @param durationFrequency duration frequency for the task list.
         */
        public void setDurationFrequency(int durationFrequency) {
            this.durationFrequency = durationFrequency;
        }

        /**
         * Returns the duration frequency for the task list.
         *
         * @return duration frequency for the task list.
         */
	public int getDurationFrequency()
	{
		return durationFrequency ;
	}

    /**
     * Gets the children of this task that are accessible to the current user.
     */
    @SuppressWarnings("unchecked")
    public Vector<HspTask> getChildrenWithACL() {
        // Never returns null: when there are no children it returns an empty vector. Only children
        // passing isTaskAccessible are kept, in their original order.
        Vector<HspTask> v = super.getChildren();
        Vector<HspTask> retVal = new Vector<HspTask>();
        if ((v == null) || (v.size() == 0)) return retVal;
        for (HspTask t : v) {
            if (HspManageArtifactsHelper.isTaskAccessible(t)) {
                retVal.add(t);
            }
        }
        return retVal;
    }

	/**
	 * These fields are public. Writing them directly skips verifyNotReadOnly and the property
	 * clearing done by setTaskType.
	 */
	public int taskListId;
	/**
	 * Type 0 is what HspTaskLists uses for descriptive tasks.
	 */
	public int taskType = 0;
	public java.sql.Timestamp startDate;
	public java.sql.Timestamp dueDate;
	public java.sql.Timestamp alertDate;

	public String instructions;

	public int dependency;
	public long overdueFrequency;
	public long alertFrequency;

	public int intProp1;
	public String strProp1;
	public int intProp2;
	public int intProp3;
	public String formattedTaskName;
	public int dependentTaskId;
        public int duration;
        public int durationFrequency;
}
