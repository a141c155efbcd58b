package com.brinera.planning;

import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;

/**
 * Interface for audit tracking switch.
 *
 */
public interface AuditManager {

    /**
     * \brief Check auditing for metadata
     *
     * @param user user for which auditing is being tracked
     * @param member the member
	 * @return boolean for audit
	 */
	public boolean getAuditMember(HspUser user, HspMember member);
		
    /**
     * \brief Check auditing for forms
     *
     * @param user user for which auditing is being tracked
     * @param form the form
	 * @return boolean for audit
	 */
	public boolean getAuditForm(HspUser user, HspForm form);
	
    /**
     * \brief Check auditing for composite forms
     *
     * @param user user for which auditing is being tracked
     * @param compositeForm the composite form
	 * @return boolean for audit
	 */
	public boolean getAuditCompositeForm(HspUser user, HspCompositeForm compositeForm);
	
    /**
     * \brief Check auditing for data
     *
     * @param user user for which auditing is being tracked
     * @param form the source form
	 * @return boolean for audit
	 */
	public boolean getAuditData(HspUser user, HspForm form);
    
    /**
     * \brief Check auditing for process management
     *
     * @param user user for which auditing is being tracked
     * @param datastate the data state
	 * @return boolean for audit
	 */
	public boolean getAuditProcessManagement(HspUser user, HspPlanningUnit datastate);
    
    /**
     * \brief Check auditing for copy version
     *
     * @param user user for which auditing is being tracked
	 * @return boolean for audit
	 */
	public boolean getAuditCopyVersion(HspUser user);

    /**
     * \brief Check auditing for business rules
     *
     * @param user user for which auditing is being tracked
	 * @return boolean for audit
	 */
	public boolean getAuditBusinessRules(HspUser user);
    
    /**
     * \brief Check auditing for alias table actions
     *
     * @param user user for which auditing is being tracked
	 * @return boolean for audit
	 */
	public boolean getAuditAliasTableActions(HspUser user);

    /**
     * \brief Check auditing for user
     *
     * @param user2 user for which auditing is being tracked
     * @param user the user
	 * @return boolean for audit
	 */
	public boolean getAuditUser(HspUser user2, HspUser user);
    
    /**
     * \brief Check auditing for group
     *
     * @param user user for which auditing is being tracked
     * @param groupofuser the group of user
	 * @return boolean for audit
	 */
	public boolean getAuditGroup(HspUser user, HspGroupOfUser groupofuser);
    
    /**
     * \brief Check auditing for security class
     *
     * @param user user for which auditing is being tracked
     * @param accesscontrol the access control
	 * @return boolean for audit
	 */
	public boolean getAuditSecurity(HspUser user, HspAccessControl accesscontrol);
	
    /**
     * \brief Check auditing for form folder
     *
     * @param user user for which auditing is being tracked
     * @param formfolder the form folder
	 * @return boolean for audit
	 */
	public boolean getAuditFormFolder(HspUser user, HspFormFolder formfolder);
	
    /**
     * \brief Check auditing for offline operations
     *
     * @param user user for which auditing is being tracked
     * @param form the form to operate offline on
	 * @return boolean for audit
	 */
	public boolean getAuditOffline(HspUser user, HspForm form);

    /**
     * \brief Check auditing for task list
     *
     * @param user the user for which auditing is being tracked
     * @param tasklist the task list
	 * @return boolean for audit
	 */
	public boolean getAuditTaskList(HspUser user, HspTaskList tasklist);
    
    /**
     * \brief Check auditing for clear cell details
     *
     * @param user the user for which auditing is being tracked
	 * @return boolean for audit
	 */
	public boolean getAuditClearCellDetails(HspUser user);
    
    /**
     * \brief Check auditing for copy data
     *
     * @param user the user for which auditing is being tracked
	 * @return boolean for audit
	 */
	public boolean getAuditCopyData(HspUser user);
    
}
