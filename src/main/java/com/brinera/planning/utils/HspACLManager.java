/*
 * Exports and imports access-control entries as XML through the HyperionPlanningBean given to the
 * constructor, which is the only state every method uses. The export methods fetch entries from
 * the bean, keep the user or the group entries, and pass them to an XMLACLWriter with a flag
 * saying which kind they are. Import hands the stream and locales to an HspXMLACL parser.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.xml.HspXMLACL;
import com.brinera.planning.xml.writer.XMLACLWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class HspACLManager
{
	private static final HspODLLogger   logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	private HyperionPlanningBean planningBean = null;

	public HspACLManager(HyperionPlanningBean bean)
	{
		this.planningBean = bean;
	}

	/**
	 * Returns a new list holding either user entries (getUser true) or group entries (false). An
	 * entry counts as a group when the bean resolves its user id to an HspGroup. For example, with
	 * getUser false a group's entry is kept and a plain user's entry is dropped. Ids that resolve
	 * to no user or group are logged and skipped, user entries whose id the bean reports as admin
	 * are left out, and null or empty input gives an empty list.
	 */
	private List<HspAccessControl> segregateACLs(List<HspAccessControl> acls, boolean getUser)
	{
		logger.entering();
		try
		{

			List<HspAccessControl> segregatedACLS = new ArrayList<HspAccessControl>();
			if (acls != null && !acls.isEmpty())
			{
				for (HspAccessControl acl : acls)
				{
					HspUserOrGroup usrGrp = planningBean.getUserOrGroup(acl.getUserId());
					if (usrGrp == null)
					{
						logger.fine("ERROR: Could not export Access Permission - User/Group ( {0} ) does not exist! ignoring...", acl.getUserId());
						continue;
					}

					HspGroup group = planningBean.getGroup(acl.getUserId());

					if (((group == null) && (getUser) && (!this.planningBean.isAdmin(acl.getUserId())))
							|| ((group != null) && (!getUser)))
					{
						segregatedACLS.add(acl);
					}
				}
			}
			else
			{
				logger.finer("No Acls to be exported for {0}", getUser ? "User" : "Group");
			}
			return segregatedACLS;
		}
		finally
		{
			logger.exiting();
		}
	}

	public void getUserACLsAsXML(PrintWriter out)
	{
		logger.entering();
		List<HspAccessControl> acls = this.planningBean.getAllAccessControl();
		List<HspAccessControl> userACLs = segregateACLs(acls, true);
		// Clearing comes after segregateACLs has copied the matching entries into its own list, so
		// userACLs keeps them.
		acls.clear();
		XMLACLWriter.CreateInstance(this.planningBean).getXMLForACLS(userACLs, true, out);
		logger.exiting();
	}

	public void getGroupACLsAsXML(PrintWriter out)
	{
		logger.entering();
		List<HspAccessControl> acls = this.planningBean.getAllAccessControl();
		List<HspAccessControl> groupACLs = segregateACLs(acls, false);
		acls.clear();
		XMLACLWriter.CreateInstance(this.planningBean).getXMLForACLS(groupACLs, false, out);
		logger.exiting();
	}

	public void getGroupACLsAsXML(String groupName, PrintWriter out)
	{
		logger.entering();
		// This export takes one named group and raises MSG_GROUP_DOES_NOT_EXIST, with the name in
		// GROUP_NAME, when the bean has no such group.
		HspGroup group = this.planningBean.getGroup(groupName);
		if (group == null)
		{
			Properties props = new Properties();
			props.setProperty("GROUP_NAME", HspUtils.nullToEmpty(groupName));
			throw new HspRuntimeException("MSG_GROUP_DOES_NOT_EXIST" , props);
		}
		// Entries are fetched directly by the group's id, so segregateACLs and its admin and
		// existence checks are not applied here.
		List<HspAccessControl> groupACLs = this.planningBean.getAccessControlsForUser(group.getId());
		XMLACLWriter.CreateInstance(this.planningBean).getXMLForACLS(groupACLs, false, out);
		logger.exiting();
	}

	public void importACLfromXML(InputStream is, Locale[] locales) throws Exception
	{
		logger.entering();
		// All import work happens inside HspXMLACL.parse; this method only adds entry and exit
		// logging around it.
		HspXMLACL xmlACL = new HspXMLACL(this.planningBean, locales);
		xmlACL.parse(is);
		logger.exiting();
	}
}
