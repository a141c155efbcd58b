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
 * Simple implementation where the default answer (false as default or set by
 * instance) will be the result
 */
public class SimpleAuditManager implements AuditManager
{
	private boolean defaultAnswer = false;

	/**
	 * Constructor.
	 */
	public SimpleAuditManager()
	{
	}

	/**
	 * Constructor.
	 */
	public SimpleAuditManager(boolean defaultAnswer)
	{
		setDefaultAnswer(defaultAnswer);
	}

	/**
	 * Get the default answer value for the audit manager.
	 * @return the default answer value for the audit manager
	 */
	public boolean getDefaultAnswer()
	{
		return defaultAnswer;
	}

	/**
	 * Set the default answer value for the audit manager.
	 * @param defaultAnswer the default answer value for the audit manager
	 */
	public void setDefaultAnswer(boolean defaultAnswer)
	{
		this.defaultAnswer = defaultAnswer;
	}

	public boolean getAuditMember(HspUser user, HspMember member)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditForm(HspUser user, HspForm form)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditCompositeForm(HspUser user, HspCompositeForm form)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditData(HspUser user, HspForm form)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditProcessManagement(HspUser user, HspPlanningUnit pu)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditCopyVersion(HspUser user)
	{
		return getDefaultAnswer();
	}


	public boolean getAuditBusinessRules(HspUser user)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditAliasTableActions(HspUser user)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditUser(HspUser user, HspUser changedUser)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditGroup(HspUser user, HspGroupOfUser group)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditSecurity(HspUser user, HspAccessControl accessControl)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditFormFolder(HspUser user, HspFormFolder formFolder)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditOffline(HspUser user, HspForm form)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditTaskList(HspUser user, HspTaskList taskList)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditClearCellDetails(HspUser user)
	{
		return getDefaultAnswer();
	}

	public boolean getAuditCopyData(HspUser user)
	{
		return getDefaultAnswer();
	}
}
