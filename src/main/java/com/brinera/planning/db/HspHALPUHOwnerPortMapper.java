package com.brinera.planning.db;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRelativeRangeTreeFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.utils.HspRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The HspHALPUHOwnerPortMapper class maps HAL properties to the owners, reviewers, notifiees and
 * value definition members of PM members in a PU hierarchy.
 */
public class HspHALPUHOwnerPortMapper {
	
	// create a class level logger
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	// class level members
	private final int sessionId;
	private final HspJS hspJS;
	private final HspDEDB hspDEDB;
	private final HspSecDB hspSecDB;

	public static final String HAL_PM_PRIMARY_MEMBER 	= "HAL_PM_PRIMARY_MEMBER";
	public static final String HAL_PM_SECONDARY_MEMBER 	= "HAL_PM_SECONDARY_MEMBER";
	public static final String HAL_PM_EXPLICIT_INCLUDE 	= "HAL_PM_EXPLICIT_INCLUDE";
	public static final String HAL_PM_OWNER 			= "HAL_PM_OWNER";
	public static final String HAL_PM_REVIEWERS 		= "HAL_PM_REVIEWERS";
	public static final String HAL_PM_NOTIFIEES 		= "HAL_PM_NOTIFIEES";
	public static final String HAL_PM_VAL_DEF_MBRS      = "HAL_PM_VAL_DEF_MBRS";

	/**
	 * Creates a HspHALPUHOwnerPortMapper for the given HspJS facade and session.
	 */
	public HspHALPUHOwnerPortMapper(HspJS newHspJS, int newSessionId) {
		// set the HspJS facade and sessionId objects
		hspJS = newHspJS;
		sessionId = newSessionId;
		// Both database handles are fetched once for the session given here and reused for every
		// row.
		hspDEDB = hspJS.getDEDB(sessionId);
		hspSecDB = hspJS.getSecDB(sessionId);
	}
	
	/**
	 * Populates the PM member owners of the dimension definition from the HAL properties.
	 * @param dimDef
	 * @param values
	 */
	protected void populatePMMemberOwners(HspPMDimDef dimDef, Properties values) {			
		// verify the input arguments
		HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
		List<HspPMMemberOwner> memberOwners = dimDef.getPMMemberOwners();
		StringBuffer memberName = new StringBuffer();				
		//get primary member
		String val = getStringProperty(HAL_PM_PRIMARY_MEMBER, values);
		if(val != null && val.length() > 0) {
			// The name is built as "<primary>: <secondary>", the form parsed by
			// getPrimaryMemberName and getSecondaryMemberName. For example, "Sales" and "East"
			// give "Sales: East".
			memberName.append(val.trim());
			//get secondary member, if present
			val = getStringProperty(HAL_PM_SECONDARY_MEMBER, values);
			if(val != null && val.length() > 0) {
				memberName.append(": ").append(val.trim());
			}
			//get member definition
			HspPMMember pmMember = getPMMember(memberName.toString(), dimDef);			
			pmMember = constructPMMember(memberName.toString(), dimDef);
			if (pmMember == null) {
				throw new RuntimeException("Unable to retrieve member \"" + memberName.toString() + "\".");
			}
			//EXPLICIT_INCLUDE is true by default.
			val = values.getProperty(HAL_PM_EXPLICIT_INCLUDE);
			// An absent property means the member is included. Otherwise the value is read as a
			// boolean and negated.
			boolean excludeThisMember = false;
			if(val != null) {
				excludeThisMember = !HspHALMemberPortMapper.createBoolean(val);
			}
			// A positive secondary member id exists only when a secondary name was given and
			// resolved in constructPMMember.
			if(pmMember.getSecondaryMemberId() > 0){
				HspMember primaryMember = hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId());
				if (primaryMember == null) {
					throw new RuntimeException("Unable to retrieve member with dimensionId \"" + pmMember.getPrimaryDimId() + "\" and memberId \"" + pmMember.getPrimaryMemberId() + "\"");
				}
				HspPMPrimaryMember primary = dimDef.getPrimaryMember(primaryMember);
				if (primary == null) {
					throw new RuntimeException("Unable to retrieve primary member from dimDef with dimensionId \"" + primaryMember.getDimId() + "\" and memberId \"" + primaryMember.getId() + "\"");
				}
				HspMember secondary = hspDEDB.getDimMember(pmMember.getSecondaryDimId(), pmMember.getSecondaryMemberId());
				if (secondary == null) {
					throw new RuntimeException("Unable to retrieve secondary member with dimensionId \"" + pmMember.getSecondaryDimId() + "\" and memberId \"" + pmMember.getSecondaryMemberId() + "\"");
				}
				List<HspMember> secs = dimDef.getSecondaryMembers(primary);
				// Excluding drops the secondary from its primary. Including adds it only when it
				// is not already listed, so repeated loads add no duplicates. Both paths hand a
				// new list to setSecondaryMembers rather than editing the one returned.
				if (excludeThisMember) {
					List<HspMember> secondaries = new ArrayList<HspMember>(
							secs.subList(0, secs.size()));					
					secondaries.remove(secondary);
					dimDef.setSecondaryMembers(primary, secondaries);
					//Add the calls to update secondaryMemberCount and Primary Member Name.
					dimDef.updatePrimaryMember(primary);					
				} else {
					if(!secs.contains(secondary)) {
						List<HspMember> secondaries = new ArrayList<HspMember>(
								secs.subList(0, secs.size()));					
						secondaries.add(secondary);
						dimDef.setSecondaryMembers(primary, secondaries);
						//Add the calls to update secondaryMemberCount and Primary Member Name.
						dimDef.updatePrimaryMember(primary);						
					}				
				}
			}
			// Secondary membership above is kept on the primary returned by constructPMMember,
			// which may be an ancestor. From here on, owner rows are keyed on the PS member id,
			// the member actually named in the HAL row. Moving this line above the membership
			// block would look up the wrong primary.
			pmMember.setPrimaryMemberId(pmMember.getPsMemberId());
			
			//get owner, if present
			String puOwnerStr = getStringProperty(HAL_PM_OWNER, values);
			if(puOwnerStr != null && puOwnerStr.length() != 0){
				Vector ownerNames = HspCSM.parseNamesFromString(puOwnerStr);
				// Only a single name is accepted, and the lookup below uses the parsed name.
				if(ownerNames.size() > 1){
					throw new RuntimeException("More than one owner was specified.");
				}
				String ownerName = ownerNames.isEmpty() ? puOwnerStr : (String)ownerNames.elementAt(0);
				// get owner from hspSecDB based on name
				HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroupByName(ownerName);
				if (userOrGroup == null) {
					// if this method did not find an owner object with this name, attempt to sync the owner object
					userOrGroup = getGroupAfterSyncUp(ownerName);
					if (userOrGroup == null) {
						userOrGroup = getUserAfterSyncUp(ownerName);
					}
					// if this method still did not find an owner object with
					// this name, throw an exception
					if (userOrGroup == null){
						throw new RuntimeException("Invalid Owner or Group specified \"" + puOwnerStr + "\"");
					}					
				}
	
				// The first removal edits the list returned by dimDef.getPMMemberOwners() in
				// place. Every later step edits the copy returned by updatePMMemberOwners.
				List<HspPMMemberOwner> memberOwnersList = memberOwners;
				memberOwnersList = removePMMemberOwner(pmMember, 0, memberOwnersList);			
				// create a new PMMemberOwner object
				HspPMMemberOwner memberOwner = new HspPMMemberOwner();		
				memberOwner.setPMDimId(pmMember.getPrimaryDimId());
				memberOwner.setPrimaryMemberId(pmMember.getPrimaryMemberId());
				memberOwner.setSecondaryMemberId(pmMember.getSecondaryMemberId());
				memberOwner.setPMOwnerId(userOrGroup.getId());
				// Owner type 0 is the owner, 1 a reviewer and 2 a notifiee, as used throughout
				// this class. The single owner row always has order 0.
				memberOwner.setOwnerType(0);
				memberOwner.setOwnerOrder(0);
				memberOwnersList.add(memberOwner);
				memberOwners = updatePMMemberOwners(memberOwnersList);			
			} else {
				//if puOwnerStr is null or empty, then remove the owner.				
				List<HspPMMemberOwner> memberOwnersList = memberOwners;
				memberOwnersList = removePMMemberOwner(pmMember, 0, memberOwnersList);
				memberOwners = updatePMMemberOwners(memberOwnersList);
			}
			
			//get reviewer, if present
			String puReviewerStr = getStringProperty(HAL_PM_REVIEWERS, values);
			String newReviewerValue = "";
			// An absent (null) property clears this member's reviewers, while an empty string
			// leaves the existing reviewers as they are. Owners differ: null and empty both remove
			// the owner.
			if(puReviewerStr == null) {
				//remove the set of reviewers.
				List<HspPMMemberOwner> memberOwnersList = memberOwners;
				memberOwnersList = removePMMemberOwner(pmMember, 1, memberOwnersList);
				memberOwners = updatePMMemberOwners(memberOwnersList);
			}
			else if(puReviewerStr.length() != 0) {
				Vector reviewerNames = HspCSM.parseNamesFromString(puReviewerStr);
				int[] reviewerIds = getUserGroupIds(reviewerNames);
				int reviewerIdsCount = 0;
				for(int i = 0; i < reviewerIds.length; i++){
					if(reviewerIds[i] > 0){
						reviewerIdsCount++;
					}			
				}
				// Names that cannot be resolved already throw inside getUserGroupIds, so these
				// branches only react to ids that are not positive. If some ids are valid, a
				// message is logged and the valid ones are kept; if none are valid, this throws.
				if(reviewerNames.size() > reviewerIdsCount && reviewerIdsCount > 0){
					logger.info("HSP-04015");
				}
				else if(reviewerNames.size() > reviewerIdsCount && reviewerIdsCount == 0){
					throw new RuntimeException("Invalid reviewer \"" + reviewerNames + "\"");
				}
				List<HspPMMemberOwner> memberOwnersList = memberOwners;
				memberOwnersList = removePMMemberOwner(pmMember, 1, memberOwnersList);
				// create a PMMemberOwner bean for each reviewer
				int j = 1;
				for(int i = 0, size = reviewerIds.length; i < size; i++) {
					if(reviewerIds[i] > 0){
						HspPMMemberOwner memberOwner = new HspPMMemberOwner();				
						memberOwner.setPMDimId(pmMember.getPrimaryDimId());
						memberOwner.setPrimaryMemberId(pmMember.getPrimaryMemberId());
						memberOwner.setSecondaryMemberId(pmMember.getSecondaryMemberId());		
						memberOwner.setPMOwnerId(reviewerIds[i]);
						memberOwner.setOwnerType(1);
						// Reviewer order counts from 1 over the valid ids only, so skipped ids
						// leave no gaps.
						memberOwner.setOwnerOrder(j++);
						memberOwnersList.add(memberOwner);							
						if(newReviewerValue.length() > 0) { newReviewerValue = newReviewerValue + ","; }
						newReviewerValue = newReviewerValue + getUserDisplayName(reviewerIds[i]);
					}
				}
				memberOwners = updatePMMemberOwners(memberOwnersList);
			}
			//validate the owner-reviewer combination.
			validateOwnerReviewer(pmMember, memberOwners);
			
			//get notifiee, if present
			String newNotifierValue = "";
			String notifieeStr = getStringProperty(HAL_PM_NOTIFIEES, values);				
			if(notifieeStr == null) {
				//remove the set of notifiees.
				List<HspPMMemberOwner> memberOwnersList = memberOwners;				
				memberOwnersList = removePMMemberOwner(pmMember, 2, memberOwnersList);
				memberOwners = updatePMMemberOwners(memberOwnersList);
			}
			else if(notifieeStr.length() != 0) {
				
				Vector notifieeNames = HspCSM.parseNamesFromString(notifieeStr);
				int[] notifieeIds = getUserGroupIds(notifieeNames);
				int notifieeIdsCount = 0;
				boolean addNotifier = true;
				for(int i = 0; i < notifieeIds.length; i++){
					if(notifieeIds[i] > 0){
						notifieeIdsCount++;
					}			
				}
				// Unlike reviewers, when only some notifiee ids are valid the message is logged
				// and the existing notifiees are left unchanged.
				if(notifieeNames.size() > notifieeIdsCount && notifieeIdsCount > 0){
					logger.info("HSP-04016");
				}
				else if(notifieeNames.size() > notifieeIdsCount && notifieeIdsCount == 0){
					throw new RuntimeException("One or more notifieeIds are invalid");
				}
				else {
					List<HspPMMemberOwner> memberOwnersList = memberOwners;
					memberOwnersList = removePMMemberOwner(pmMember, 2, memberOwnersList);
					//add the set of members as notifiees.
					int j = 1;				
					for(int i = 0, size = notifieeIds.length; i < size; i++) {
						if(notifieeIds[i] > 0){
							HspPMMemberOwner memberOwner = new HspPMMemberOwner();								
							memberOwner.setPMDimId(pmMember.getPrimaryDimId());
							memberOwner.setPrimaryMemberId(pmMember.getPrimaryMemberId());
							memberOwner.setSecondaryMemberId(pmMember.getSecondaryMemberId());
							memberOwner.setPMOwnerId(notifieeIds[i]);
							memberOwner.setOwnerType(2);
							memberOwner.setOwnerOrder(j++);
							memberOwnersList.add(memberOwner);					
							if(newNotifierValue.length() > 0) { newNotifierValue = newNotifierValue + ","; }
							newNotifierValue = newNotifierValue + getUserDisplayName(notifieeIds[i]);
						}
					}
					memberOwners = updatePMMemberOwners(memberOwnersList);					
				}
			}
			val = values.getProperty(HAL_PM_VAL_DEF_MBRS);
			if(val != null && !val.isEmpty()) {
				if(val.equalsIgnoreCase("<none>")) {
					val = null;
				} 
				HspMbrSelection mbrSel = HspCSM.
					getMbrSelection(val, 6, 
								pmMember.getValueDefnMbrSel(),
								hspJS, dimDef.getPMDimension().getUsedIn(), sessionId);
				dimDef.setValueDefMbrs(pmMember.getPrimaryMemberId(), 
              		  pmMember.getSecondaryMemberId(), mbrSel);				
				
			}
			//Finally if the Explicit Include property is explicitly excluding this member
			//then don't set the Owners of the PM member.
			if(!excludeThisMember) {
				// An excluded member still has its secondary removed above, but the owner list is
				// not written back.
				dimDef.setPMMemberOwners(memberOwners);
			}			

		} else {
			throw new RuntimeException("Invalid Primary Member Name specified: null or of zero lengh.");
		}
	}

	/**
	 * This method returns a copy of the input list of member owners.
	 * 
	 * @param memberOwners the HspPMMemberOwner objects to copy
	 * @return A new List holding the same PMMemberOwner objects, null if memberOwners is null
	 */
	public synchronized List<HspPMMemberOwner> updatePMMemberOwners(List<HspPMMemberOwner> memberOwners) {

		// create a resultMemberOwners variable intialized to null
		List<HspPMMemberOwner> resultMemberOwners = null;
		// if the memberOwners exist
		if (memberOwners != null) {
			// create a List to return that is the same size as the memberOwners
			resultMemberOwners = new ArrayList<HspPMMemberOwner>(memberOwners.size());
			// iterate all the elements of the memberOwners List
			for (HspPMMemberOwner memberOwner : memberOwners) {
				// This is a shallow copy: the same owner objects go into a new list, so later
				// removals on the copy leave the argument list intact. A null argument gives null
				// back.
				resultMemberOwners.add(memberOwner);
			}
		}
		// return the resultant List to be used by the calling method
		return resultMemberOwners;
	}
	
	/**
	 * Method to get usefullname from system cfg
	 * @return
	 */
	public boolean getUsefullname(){
		// A missing system configuration counts as false.
		boolean result = false;
		HspSystemCfg cfg = hspJS.getSystemCfg();
		if(cfg != null){
			result = cfg.getUsefullname();
		}
		return result;
	}
	
	/**
	 * Get the user or group's display name based on their ID
	 * 
	 * @param userId The user or group ID we need a display name for
	 */
	public String getUserDisplayName(int userId) {
	    // create a displayName variable, to hold the displayName, initialized to null
		String displayName = null;
		//get user or group
		HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroup(userId);
		if(userOrGroup != null){
			// Users get the name from getUserName only when the system configuration enables full
			// names. Groups, and users otherwise, use getName. An empty result becomes the
			// placeholder text.
			if(userOrGroup instanceof HspUser && getUsefullname()){
				displayName = hspSecDB.getUserName(userId, sessionId);
			} else {
				displayName = userOrGroup.getName();
			}
		}
		// if the displayName is null or zero length, set it to a placeholder text
		if (displayName == null || displayName.length() == 0) {
			displayName = "display name not available";
		}
		// return the displayName
	    return displayName;
	} 
	
	/**
	 * This method returns the IDs of groups or users or a combination of the two. It
	 * requires the actual name of the user/group, not the display name (since that can be changed).
	 * 
	 * @param userGroupNames A Vector of group or user names
	 * @return Returns an int[] of user or group ids, null if userGroupNames is null
	 */
	private int[] getUserGroupIds(Vector userGroupNames) {

		if (userGroupNames == null) {
			return null;
		}
		// create an int[] to hold the ids of the groups or users we are looking for
		int[] userGroupIds = new int[userGroupNames.size()];
		String userName = "";
		// userGroupIdsIndex always equals i, because every name either fills its slot or throws.
		// The array therefore holds one id per name, in name order.
		for (int i = 0, userGroupIdsIndex = 0, userGroupNamesSize = userGroupNames.size(); i < userGroupNamesSize; i++) {
			userName = (String)userGroupNames.elementAt(i);
			HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroupByName(userName);
			if (userOrGroup != null) {
				userGroupIds[userGroupIdsIndex++] = userOrGroup.getId();
 			}
			else {
				// the user or group doesn't exist locally, try to sync it up
				// create a variable to determine if we have found the group/user object
				boolean foundGroupOrUser = false;
				HspGroup group = getGroupAfterSyncUp(userName);
				if (group != null) {
					userGroupIds[userGroupIdsIndex++] = group.getId();
					foundGroupOrUser = true;
				} else {
					HspUser user = getUserAfterSyncUp(userName);
					if (user != null) {
						userGroupIds[userGroupIdsIndex++] = user.getId();
						foundGroupOrUser = true;
					}
				}
				// if this method did not find the group/user object
				if (!foundGroupOrUser) {
					throw new RuntimeException("Failed to synchronize or unable to find group or user named \""
							+ userName + "\".");
				}
			}
		}
		return userGroupIds;
	}
	
	/**
	 * This method will perform a synchronization of a user that has a name and we need an id for.
	 * 
	 * @param userName the name of the user we are synchronizing
	 * @return Returns the user object that was synced up with CSS, null if no user was returned
	 *         or it wasn't found given the userName.
	 */
	private HspUser getUserAfterSyncUp(String userName) {
		Vector allUsers = hspSecDB.getCSSUsers(sessionId);
		if (allUsers == null) {
			return null;
		}
		HspUser selectedUser = null;
		for (int i = 0, size = allUsers.size(); i < size; i++) {
			// Case-insensitive match against the full CSS user list. The first match is synced by
			// SID and then re-read locally by the exact name given, which can still return null.
			if (((HspUser)allUsers.elementAt(i)).getName().equalsIgnoreCase(userName)) {
				selectedUser = (HspUser)allUsers.elementAt(i);
				break;
			}
		}
		if (selectedUser != null) {
			syncUserOrGroupWithIdentity(selectedUser.getSid());
			selectedUser = hspSecDB.getUserWithName(userName);
		}
		return selectedUser;
	}
	
	/**
	 * This method will sync an object (user or group) with the given SID.
	 * 
	 * @param identity the SID of the object that we need
	 */
	public void syncUserOrGroupWithIdentity(String identity) {
		try {
			hspSecDB.syncUserOrGroupWithIdentity(identity, sessionId);
		} catch (Exception e) {
			// Any failure of the sync becomes a RuntimeException naming the identity, which ends
			// processing of the current row.
			throw new RuntimeException("Failed to sync user with identity \"" + identity + "\"");
		}
	}
	
	/**
	 * This method will perform a synchronization of a group that has a name and we need an id for.
	 * 
	 * @param groupName the name of the group we are synchronizing
	 * @return Returns the group that was synced up with CSS, null if no group was returned
	 *         or it wasn't found given the groupName
	 */
	private HspGroup getGroupAfterSyncUp(String groupName) {
		Vector allGroups = hspSecDB.getCSSGroups(sessionId);
		if (allGroups == null) {
			return null;
		}
		HspGroup selectedGroup = null;
		for (int i = 0, size = allGroups.size(); i < size; i++) {
			// Same matching as getUserAfterSyncUp: the group is re-read locally by name after the
			// sync and may still be null.
			if (((HspGroup)allGroups.elementAt(i)).getName().equalsIgnoreCase(groupName)) {
				selectedGroup = (HspGroup)allGroups.elementAt(i);
				break;
			}
		}
		if (selectedGroup != null) {
			syncUserOrGroupWithIdentity(selectedGroup.getSid());
			selectedGroup = hspSecDB.getGroup(groupName);
		}
		return selectedGroup;
	}
	
	/**
	 * This method validates the owner and reviewer for a PM Member.<br><br>
	 * Only one owner is allowed and it cannot be specified as a reviewer.
	 * @param pmMember
	 * @param memberOwnersList
	 * @throws RuntimeException
	 */
	private void validateOwnerReviewer(HspPMMember pmMember,
			List<HspPMMemberOwner> memberOwnersList) throws RuntimeException {
		//get the owner for the PM member.
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
		int ownerId = 0;
		int ownerCount = 0;
		// ownerId ends up holding the last matching owner, and a count above one throws before the
		// reviewer check. An ownerId of 0 skips the reviewer check entirely.
		for(HspPMMemberOwner owner : memberOwnersList) {
          if(primaryMemberId == owner.getPrimaryMemberId() &&
        	 secondaryMemberId == owner.getSecondaryMemberId() &&
        	 owner.getOwnerType() == 0) {
        	ownerId = owner.getPMOwnerId();
        	ownerCount++;
          }
		}
		if(ownerCount > 1) {
        	throw new RuntimeException("More than one owner specified.");
        }
		if(ownerId > 0) {
          for(HspPMMemberOwner owner : memberOwnersList) {
        	 if(primaryMemberId == owner.getPrimaryMemberId() &&
            	 secondaryMemberId == owner.getSecondaryMemberId() &&
            	 owner.getOwnerType() == 1 &&
            	 owner.getPMOwnerId() == ownerId) {
            	throw new RuntimeException("Owner was also specified as a reviewer.");
              }
		  }
		}
	}
	
	/**
	 * This method removes the owner/reviewer for the PM member from the existing set of PM owners
	 * for that member before adding the updated set of owner/reviewer.
	 * @param pmMember
	 * @param ownerType
	 * @param memberOwnersList
	 * @return modified list of memberOwners
	 */
	private List<HspPMMemberOwner> removePMMemberOwner(HspPMMember pmMember, int ownerType, 
			List<HspPMMemberOwner>memberOwnersList) {
		List<HspPMMemberOwner> removeOwnerList = new ArrayList<HspPMMemberOwner>();		
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
		for(HspPMMemberOwner owner : memberOwnersList) {
		  if(primaryMemberId == owner.getPrimaryMemberId() &&
				 	 secondaryMemberId == owner.getSecondaryMemberId() &&
				 	 ownerType == owner.getOwnerType()) {
		    removeOwnerList.add(owner);
		    // an optimization so that iterator doesnt go over the remaining elements.
		    if(ownerType == 0) {
		    	break;
		    }
		  }
		} 
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being iterated. The same list is returned, modified.
		for(int i = 0, size = removeOwnerList.size(); i < size; i++) {
			memberOwnersList.remove(removeOwnerList.get(i));
		}
		return memberOwnersList;
	}
	
	/**
	 * This method returns the PM Member object for the primary and secondary members
	 * specified in the HAL file.
	 * @param memberName
	 * @param dimDef 
	 * @return PM member object
	 */
	private HspPMMember getPMMember(String memberName, HspPMDimDef dimDef) {
		HspPMDimension pmDimension = dimDef.getPMDimension();
		if (pmDimension == null) {
			throw new RuntimeException("Unable to fetch PM Dimension from dimDef object.");
		}
	    // Throws when the dimension definition has no PM dimension.
	    return (HspPMMember) hspDEDB.getDimMember(pmDimension.getId(), memberName);		
	}
	
	/**
	 * Gets a Property and makes sure it creates Strings for it
	 * @param property property we are returning
	 * @param values the properties table where we will fetch the properties
	 * @return the string for getting the property
	 */
	private String getStringProperty(String property, Properties values) {
		String val = values.getProperty(property);
		if (val != null) {
			// A missing property stays null, so callers can tell an absent property from an empty
			// one.
			val = HspHALMemberPortMapper.createString(val);
		}
		return val;
	}
	
	/**
	 * This method constructs a PMMember using the primary and secondary member in the pmMemberName.
	 * It looks up the primary member name in dimension 33, and then looks up the secondary member by using the primary's
	 * secondary dimension definition.
	 * 
	 * @param pmMemberName the String of the form (<primary>: <secondary>). If the <primary> member is
	 *                     not deemed to be "special", then secondaries don't even exist on this member.
	 *                     You can also have the form of (<primary>:) and this will suffice as well, you will
	 *                     just have a member with nothing as the secondary member
	 * @param dimDef the HspPMDimDef object that we are using in this call
	 * @return returns the HspPMMember object that we have constructed
	 * @throws throws a RuntimeException if we determine that someone has passed in an illegally formatted
	 *         pmMemberName
	 */
	private HspPMMember constructPMMember(String pmMemberName, HspPMDimDef dimDef) {
		// seed the primary member
		String primaryName = getPrimaryMemberName(pmMemberName);
		// if we could not find a primary member under this pmMemberName
		if (primaryName == null) {
			throw new RuntimeException("Unable to parse primary member nane from pmMemberName \""
								 + pmMemberName + "\"");
		}
		// get the member (in dimension 33) with the primary name specified
		HspMember member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, primaryName);
		// if the method above couldn't get us the member
		if (member == null) {
			throw new RuntimeException("Unable to retrieve primary member \"" + primaryName +
							     "\" as dimension member (from pmMemberName \"" + pmMemberName + "\")");
		}
		// get the primary member of the dimDef object under the primary member we are using
		HspPMPrimaryMember primary = dimDef.getPrimaryMember(member);
		// if a primary member does not exist in a PM context
		if (primary == null) {
			throw new RuntimeException("Primary member \"" + primaryName + "\" is not defined " +
								 "in the context of it's PU Hierarchy.");
		}
		// if the primary member is not marked as enabled for PMing
		if (!primary.isEnabledForPm()) {
			throw new RuntimeException("Primary member \"" + primaryName + "\" is not enabled " +
								 "for PM in the context of it's PU Hierarchy.");
		}
		// we have a primary member, we don't know if we have a secondary member yet
		HspPMMember pmMember = new HspPMMember();
		pmMember.setPrimaryMemberId(member.getId());
		pmMember.setPsMemberId(member.getId());
		// set the secondary values to 0 as defaults
		pmMember.setSecondaryDimId(0);
		pmMember.setSecondaryMemberId(0);
		// get the secondary name
		String secondaryName = getSecondaryMemberName(pmMemberName);
		// if we do have a secondary member name
		HspPMPrimaryMember realPrimary = null;
		if (secondaryName != null) {
			// construct another primary member to keep track of the real primary (if we need to back up)
			HspPMPrimaryMember primaryAncestor = null;
			// if the primary member is not "special" enough to hold a dimension
			// and if we were not passed in the 33 member itself as the "primary"
			if (primary.getSecondaryDimId() <= 0 && member.getId() != HspConstants.kDimensionEntity) {
				// Walks up the parents until one has a PM primary member with a secondary
				// dimension. It stops at a parent whose id is 33, or when no parent is found.
				do {
					// we need to continue looking while we have members and
					// while we don't have our antecedent
					if (member == null || hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId()).getId() == HspConstants.kDimensionEntity) {
						break;
					}
					// get the next parent
					member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
					// if no parent could be found
					if (member == null) {
						break;
					}
					// get the PM member for this parent
					primaryAncestor = dimDef.getPrimaryMember(member);
					// while we still have a valid primary member and while
					// the primary member does not have a secondary dimension
				} while (primaryAncestor == null || primaryAncestor.getSecondaryDimId() <= 0);
			}
			//realPrimary is initialized here because if necessary, we need to set the primary member's
			//PrimaryMemberName below, then the parent has to know.			
			realPrimary = (HspPMPrimaryMember) primary.cloneForUpdate();
			// if we have an ancestor, use it
			primary = (primaryAncestor != null) ? primaryAncestor : primary;
			// if the primary member is read-only (which means that
			// we are using a primary member from the actual dimension DEFINITION
			if (primary.isReadOnly()) {
				// set the primary member to be updatable for this situation
				primary = (HspPMPrimaryMember) primary.cloneForUpdate();
			}
			// set the primary member id (if everything checked out)
			pmMember.setPrimaryMemberId(primary.getPrimaryMemberId());
			// if this primary member does not have a secondary dim id defined
			if (primary.getSecondaryDimId() <= 0) {
				// Also reached when the walk above stopped without finding an ancestor that has a
				// secondary dimension.
				throw new RuntimeException("A Secondary Dimension is not defined on the Primary Member " +
									 "for member \"" + pmMemberName + "\"");
			}
			// get the secondary member
			member = hspDEDB.getDimMember(primary.getSecondaryDimId(), secondaryName);
			// if we could not get the secondary member
			if (member == null) {
				throw new RuntimeException("Unable to retrieve secondary member \"" + secondaryName +
								     "\" (from pmMemberName \"" + pmMemberName + "\") with Secondary " +
								     "Dimension Id \"" + primary.getSecondaryDimId() + "\"");
			}
			// get the secondary members for the primary member
			List<HspMember> seconds = dimDef.getSecondaryMembers(primary);
			// if the member is not in the set of secondaries for the primary member
			if (!seconds.contains(member)) {
				// if the member is not of the correct dimension
				if (member.getDimId() != primary.getSecondaryDimId()) {
					throw new RuntimeException("The dimension id of the secondary member \"" + member.getName() +
									     "\" (dimId " + member.getDimId() + ")\" does not match the primary member's " +
									     "secondary dimension id \"" + primary.getSecondaryDimId() + "\".");
				}
				// we don't have the member, it might be an expansion of a member
				HspMember secParentMember = hspDEDB.getDimMember(primary.getSecondaryDimId(),
                                                                primary.getSecondaryAscendantId());
				// if we could not get a secondary parent member
				if (secParentMember == null) {
					throw new RuntimeException("No Secondary Parent member is defined on the Primary Member " +
										 "(Secondary Member \"" + member.getName() + "\").");
				}
				// set the filter on the descendants (based on the primary member's relative gen filter)
				HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(
                                    new HspRange(primary.getAllowedSecondaryRelGens()), secParentMember);
				// we need to go through allowed relative range
				Vector descendants = secParentMember.getDescendants(true, true, filter);
				// if no descendants or no descendants within the filter
				if (descendants == null || descendants.size() == 0) {
					throw new RuntimeException("The secondary member \"" + member.getName() +
										 "\" does not fall within the allowed relative generations (" +
										 primary.getAllowedSecondaryRelGens() + ") of the ascendant member \"" +
										 secParentMember.getName() + "\"");
				}
				// create a variable to see if the member we are looking for is in this descendants
				boolean isDescendant = false;
				for (int i=0; i<descendants.size(); i++) {
					// cast the member to be a real HspMember with an ID
					HspMember kid = (HspMember)descendants.get(i);
					// if this was the member we were looking for
					if (kid.getId() == member.getId()) {
						// set the secondary dimension ID to be the one on the primary member
						isDescendant = true;
						// The secondary dim id comes from the primary, which has already been
						// checked against the member's dimension above.
						pmMember.setSecondaryDimId(primary.getSecondaryDimId());
						pmMember.setSecondaryMemberId(kid.getId());
						// break out of this loop (member is a descendant, we are done)
						break;
					}
				}
				// if we never found the descendant
				if (!isDescendant) {
					throw new RuntimeException("The secondary member \"" + member.getName() +
										 "\" does not fall within the allowed relative generations (" +
										 primary.getAllowedSecondaryRelGens() + ") of the ascendant member \"" +
										 secParentMember.getName() + "\"");
				}
			}
			else {
				pmMember.setSecondaryDimId(primary.getSecondaryDimId());
				pmMember.setSecondaryMemberId(member.getId());
			}
			// keep the id of the original primary member as the PS member id
			pmMember.setPsMemberId(realPrimary.getPrimaryMemberId());			
		}
		// return the PMMember object we have created
		return pmMember;
	}
	
	/**
	 * This method takes in a pmMemberName (that is of the form "<primary>: <secondary>")
	 * and returns the <primary> as it parses out
	 * @param pmMemberName the string of the member (can have a secondary associated as well)
	 * @return the primary part of the member name specified
	 */
	private String getPrimaryMemberName(String pmMemberName) {
		// if no name was passed in, return null
		if (pmMemberName == null) {
			return null;
		}
		// try and get the index of the colon character
		int colonIndex = pmMemberName.indexOf(":");
		// if a colon was within this name (and a valid location)
		if (colonIndex > 0) {
			// return everything up to the colon as this will be the primary member name
			return pmMemberName.substring(0, colonIndex);
		}
		// return the entire string as we need to make sure
		// we send back a primary with no secondary
		return pmMemberName.trim();
	}
	
	/**
	 * This method takes in a pmMemberName (that is of the form "<primary>: <secondary>")
	 * and returns the <secondary> part as it parses out
	 * @param pmMemberName the string of the member to retrieve the secondary for
	 * @return the secondary portion of the name, if there is a valid secondary name present
	 */
	public static String getSecondaryMemberName(String pmMemberName) {
		// if no name was passed in, return null
		if (pmMemberName == null) {
			return null;
		}
		// try and get the index of the colon character
		int colonIndex = pmMemberName.indexOf(":");
		// if the colon index is valid and a secondary member name exists
		if (colonIndex > 0 && colonIndex+1 < pmMemberName.length()) {
			String name = pmMemberName.substring(colonIndex+1).trim();
			// if the secondary name is a zero length string
			if (name.length() == 0) {
				return null;
			}
			return name;
		}
		// the primary member specified does not have a secondary name
		return null;
	}

    public String[] createFields(int dimId) {
        // dimId is not used, so every dimension gets the same fields.
        return createFields();
    }
	
    public String[] createFields() {
        // Returns the shared static array itself, not a copy.
        return puhFields;
    }

    public Properties createPValues(String[] fields, String[] values) {       
        // create a variable to hold the HAL Properties
        Properties p = new Properties();
        // iterate all the fields
        for (int loop1 = 0; loop1 < fields.length; loop1++) {
            // if both the field and the value exist for this index
            if (fields[loop1] != null && values[loop1] != null) {
                // Properties rejects null keys and values with a NullPointerException, so pairs
                // with either side null are skipped. values must be at least as long as fields.
                p.put(fields[loop1], values[loop1]);
            }
        }
        return p;
    }
    
    /**
     * This is the order of the HAL fields; createPValues pairs them with values by index.
     */
    private static final String[] puhFields = {HAL_PM_PRIMARY_MEMBER, HAL_PM_SECONDARY_MEMBER, HAL_PM_EXPLICIT_INCLUDE,
											   HAL_PM_OWNER, HAL_PM_REVIEWERS, HAL_PM_NOTIFIEES, HAL_PM_VAL_DEF_MBRS};	
}
