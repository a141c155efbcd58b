/*
 * Collects user-variable assignments sent by the client and saves them for one user. Each entry is
 * looked up by variable name; unknown variables are skipped. A member given by name or alias
 * updates the stored value or creates one, while a blank member or one starting with "&" deletes
 * the stored value. An unresolvable member stops the loop, and updateUserVarPrefs turns any such
 * failure into an HspSmartViewProviderException.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.util.Vector;

public final class XMLUserVarPrefs
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
	/**
	 * Entries are saved in the order they were added.
	 */
	private Vector<UserVariable> userVars = new Vector <UserVariable>();

	public void addUserVar(String dimName, String varName, String mbrName)
	{
		// Only the variable and member names are used when saving; the dimension comes from the
		// stored variable definition.
		userVars.add(new UserVariable(dimName, varName, mbrName));
	}

	protected void saveUserVars(HspDEDB hspDEDB, int sessionId, int alsTblId, int userId) throws Exception
	{
		HspMember mbr;
		HspUserVariable userVar;

		if (userVars == null)
			return;

		for (int i = 0;i < userVars.size();i++)
		{
			userVar = hspDEDB.getUserVariable(userVars.get(i).getVarName(), sessionId);

			if (userVar != null)
			{
				if (userVars.get(i).getMbrName().trim().length() > 0 && !userVars.get(i).getMbrName().trim().startsWith("&"))
				{
					// The member is resolved within the variable's own dimension, by name or by
					// alias in the given alias table.
					mbr = hspDEDB.getMbrFromNameOrAlias(userVar.getDimId(), userVars.get(i).getMbrName(), alsTblId);

					if (mbr != null)
					{
						HspUserVariableValue userVarVal = hspDEDB.getUserVariableValue(userId, userVar.getVariableId());

						if (userVarVal != null)
						{
							// An existing value is cloned for update and re-pointed to the new
							// member id, keeping its user and variable ids.
							HspUserVariableValue newValue = (HspUserVariableValue) (userVarVal.cloneForUpdate());
							newValue.setMemberId(mbr.getId());
							hspDEDB.updateUserVariableValue(newValue, sessionId);
						}
						else
						{
							// With no stored value yet, a new record ties this user, variable and
							// member together.
							HspUserVariableValue newValue = new HspUserVariableValue();
							newValue.setMemberId(mbr.getId());
							newValue.setUserId(userId);
							newValue.setVariableId(userVar.getVariableId());
							hspDEDB.addUserVariableValue(newValue, sessionId);
						}
					}
					else
						throw new InvalidMemberException(userVars.get(i).getMbrName());
				}
				else
				{
					// an empty or substitution-variable member clears the stored value
					HspUserVariableValue userVarVal = hspDEDB.getUserVariableValue(userId, userVar.getVariableId());

					if (userVarVal != null)
						hspDEDB.deleteUserVariableValue(userVarVal, sessionId);
				}
			}
		}
	}
	
	public void updateUserVarPrefs(HspDEDB hspDEDB, int userId, int alsTblId, int sessionId)
	{
		logger.entering(userId, sessionId);
		try
		{
			saveUserVars(hspDEDB, sessionId, alsTblId, userId);
		}
		catch (Exception e)
		{
			logger.fine(e);
			// Any failure, including InvalidMemberException, is logged at fine level and replaced
			// by a provider exception with a fixed code and message key.
			throw new HspSmartViewProviderException(50083, "MSG_FAILED_UPDATE_USER_VARS");
		}
		logger.exiting();
	}
}
