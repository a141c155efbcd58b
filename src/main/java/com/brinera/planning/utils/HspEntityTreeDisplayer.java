/*
 * Helpers for a member tree view: depth-first text search over a member hierarchy, child and
 * parent lookups through the planning bean, and conversions between names and ids for owners,
 * reviewers and notifiees. The two searches, FindMemberDown and FindMemberUp, share three static
 * fields with their recursive helpers and reset them on each call. Both are static synchronized,
 * so only one search runs on the class at a time. A member is matched on its name, on its alias
 * from the user's preferred alias table, or on either, using HspUtils.containsIgnoreCase. The
 * string helpers join display names with commas, and the vector helpers map names back to ids.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.Vector;

public class HspEntityTreeDisplayer 
{
	private HspPrefs prefs = null;
	
	/**
	 * Called once per member by getPrefAliasName, so every alias test fetches the preferences
	 * again.
	 */
	public static HspPrefs getUserPrefs(HyperionPlanningBean planningBean)
	{
		return planningBean.getPreferencesOrDefault();
	}
	
	/**
	 * Search state shared by both searches and their recursive helpers. matchFound stops every
	 * level of the recursion once set, searchResultMember holds the answer, and startMember marks
	 * the node the search resumes from until it is passed and set to null.
	 */
	private static boolean matchFound = false;
	private static HspMember searchResultMember = null;
	private static HspMember startMember = null;
	
	/**
	 * Finds the next member after startMemberIn, in pre-order below root, whose text matches.
	 * Children are skipped until one with the same id as startMemberIn is seen. That member is not
	 * tested itself, but its subtree and everything after it are. A null startMemberIn searches
	 * from the first child, and the result is null when nothing matches.
	 */
	public static synchronized Object FindMemberDown(Object root, Object startMemberIn, String searchString, int searchQualifier, HyperionPlanningBean HspPlanning)
	{

		if (searchString==null) throw new java.lang.IllegalArgumentException("Member or Search String Null");
		
		Object parent = root;
		if (parent == null) throw new java.lang.RuntimeException("MemberTreeRenderer - Root null");

		matchFound = false;
		startMember = (HspMember)startMemberIn;
		searchResultMember = null;		
		FindMemberDownImpl(parent, searchString, searchQualifier, HspPlanning);

        return searchResultMember;
	}

	/**
	 * Looks the id up in the entity dimension, then fetches the parent from that member's own
	 * dimension. An id of -1 gives null.
	 */
	public static HspMember getParent(int memberId, HyperionPlanningBean planningBean)
	{
	      if(memberId != -1)
	      {
	          HspMember member = planningBean.getDimMember(HspConstants.kDimensionEntity, memberId);
	          return planningBean.getDimMember(member.getDimId(), member.getParentId());
	      }
		  return null;
	}
	
	/**
	 * Returns null for a null parent. Otherwise it returns the bean's children of that member,
	 * found by dimension and id.
	 */
	public static Vector getChildren(Object parent,HyperionPlanningBean planningBean) 
	{
		if(parent != null)
		{
			return planningBean.getChildMembers(((HspMember)parent).getDimId(),((HspMember)parent).getId());
		}
		
		return null;
	}
	
	private static String getMemberName(Object memberIn) 
	{
		if(null != memberIn)
		{
			HspMember member = (HspMember)memberIn;
			return member.getMemberName();
		}
		
		return null;
	}

	/**
	 * Uses the alias table from the user's preferences. Returns null when the member, the
	 * preferences or the alias is missing.
	 */
	private static String getPrefAliasName(Object memberIn, HyperionPlanningBean planningBean)
	{
		if(null != memberIn)
		{
			HspMember member = (HspMember)memberIn;
			HspPrefs prefs = getUserPrefs(planningBean);
			HspAlias alias = null;
			
			if(prefs != null) alias = planningBean.getAlias(prefs.getAliastblId(), member.getId());
			if(alias != null) return alias.getName();
		}
		
		return null;
	}

	/**
	 * Returns -1 for a null parent and 0 when the bean gives no child vector. The searches test
	 * for 0 to skip leaves.
	 */
	private static int getChildCount(Object parent, HyperionPlanningBean planningBean)
	{
		if(parent != null)
		{
			Vector children = getChildren((HspMember)parent,planningBean);

			if(children == null) return 0;			

			return children.size();
		}

		return -1;
	}
	
    public static String getOwnerName(int ownerId, HyperionPlanningBean planningBean)
    {
        String ownerName = null;

        if(ownerId > 0)
           ownerName = planningBean.getUserDisplayName(ownerId);

        return(ownerName);
    }
    
    /**
     * Joins the display names of the ids with commas, skipping ids whose name is null or empty,
     * then cuts off the trailing comma. Ids whose names are A, none and B give "A,B". A null array
     * gives null, and an array with no names gives an empty string.
     */
    public static String getReviewersName(int[] userIds, HyperionPlanningBean planningBean)
    {
        String reviewers = null; 
        String reviewerName; 
        int userId;
        StringBuffer buf = new StringBuffer();
        int delimiter;
        
        if(userIds != null)
        {
            for (int i = 0; i < userIds.length; i++)
            {
                userId = userIds[i];
                
                reviewerName = planningBean.getUserDisplayName(userId);
            
                if (reviewerName != null && reviewerName.length() > 0) 
                {
                    buf.append(reviewerName);
                    buf.append(",");
                }
            }
            
            reviewers = buf.toString();
            
            if (reviewers != null && reviewers.length() > 0)
            {
                delimiter = reviewers.lastIndexOf(",");
                if (delimiter != -1)
                    reviewers = reviewers.substring(0, delimiter);
            }           
        }
        
        return(reviewers);
    }
	
    /**
     * Joins the non-empty parts with commas in the order owner, pre, post, so an empty part leaves
     * no stray comma: (null, "A", "B,C") gives "A,B,C".
     */
    public static String getOwnersReviewers(String ownerName, String preReviewers, String postReviewers)
    {
        StringBuffer buf = new StringBuffer();
        
        if(ownerName != null && ownerName.length() > 0)
            buf.append(ownerName);

        if(preReviewers != null && preReviewers.length() > 0)
        {
        	if (buf.length() > 0)	// not empty, add "," first
        		buf.append(",");
            buf.append(preReviewers);
        }
        
        if(postReviewers != null && postReviewers.length() > 0)
        {
        	if (buf.length() > 0)	// not empty, add "," first
        		buf.append(",");
        	buf.append(postReviewers);
        }
        
        return(buf.toString());
    }
    
    /**
     * Tags the owner with ->0 and each reviewer from HspCSM.parseNamesFromString with ->1. Owner O
     * with parsed reviewers R and S gives "O->0,R->1,S->1". An empty owner still writes "->0", and
     * a null owner adds no entry.
     */
    public static String getHiddenOwnerReviewers(String ownerName, String allReviewers)
    {
        StringBuffer buf = new StringBuffer();
        String strJoin = "->";

        // process owner name
        if(ownerName != null)
        {
        	buf.append(ownerName);
        	buf.append(strJoin);
        	buf.append(0);  // put 0 for owner name
        }
        
        if (allReviewers != null) 
        {
        	String reviewerName = null;
        	Vector reviewers = HspCSM.parseNamesFromString(allReviewers);
	        if(reviewers != null)
	        {
	            for(int indx = 0; indx < reviewers.size(); indx++)
	            {
	            	reviewerName = (String)reviewers.elementAt(indx);
	            	if (reviewerName != null) 
	            	{
		            	if (buf.length() > 0)	// not empty, add "," first
		            		buf.append(",");
	            	    buf.append(reviewerName);
	            	    buf.append(strJoin);
	            	    buf.append(1);  // put 1 for reviewers
	            	}
	            }
	        }
        }
        
        return(buf.toString());
    	
    }
    
    /**
     * The first element of the selected vector is taken as the owner; a null or empty vector gives
     * null.
     */
    public static String getOwnerFromVector(Vector selectedOwnersReviewers)
    {
        String ownerName = null;
        
        if(selectedOwnersReviewers != null && selectedOwnersReviewers.size() > 0)
        {
        	ownerName = (String) selectedOwnersReviewers.firstElement();
        }
        
        return(ownerName);
    }
    
    /**
     * Element 0 is the owner and is skipped, so the array has one slot per reviewer: [O, R, S]
     * gives two ids, and a one-element vector gives an empty array. Null names and names the bean
     * cannot resolve leave 0 in their slot.
     */
    public static int[] getReviewersIdsFromVector(Vector selectedOwnersReviewers, HyperionPlanningBean HspPlanning)
    {
        String ownerName = null;
        int[] reviewerIds = null;
        
        if(selectedOwnersReviewers != null && selectedOwnersReviewers.size() > 0)
        {
            reviewerIds = new int[selectedOwnersReviewers.size() -1];
            
            String reviewerName = null;
            for(int indx = 1; indx < selectedOwnersReviewers.size(); indx++)
            {
            	reviewerName = (String)selectedOwnersReviewers.elementAt(indx);
            	if (reviewerName != null) 
            	{
            	    HspUserOrGroup userOrGroup = HspPlanning.getUserOrGroupByName(reviewerName);
            	    if(userOrGroup != null)
            	    {
            	        reviewerIds[indx - 1] = userOrGroup.getId();
            	    }
            	}
            }
            }
        
        return(reviewerIds);
    }
    
    /**
     * Every element is a notifiee, so the array has the size of the vector; null or unresolved
     * names leave 0 in their slot.
     */
    public static int[] getNotifieesFromVector(Vector selectedNotifiees, HyperionPlanningBean HspPlanning)
    {
        String ownerName = null;
        int[] notifieeIds = null;
        
        if(selectedNotifiees != null && selectedNotifiees.size() > 0)
        {
            notifieeIds = new int[selectedNotifiees.size()];
            
            String notifieeName = null;
            for(int indx = 0; indx < selectedNotifiees.size(); indx++)
            {
                notifieeName = (String)selectedNotifiees.elementAt(indx);
                if (notifieeName != null)
                {
                    HspUserOrGroup userOrGroup = HspPlanning.getUserOrGroupByName(notifieeName);
                    if(userOrGroup != null)
                    {
                        notifieeIds[indx] = userOrGroup.getId();
                    }
                }
            }
            }
        
        return(notifieeIds);
    }
    
    /**
     * Comma-joins the non-empty lists. Either list alone is returned unchanged, and two empty
     * inputs give an empty string.
     */
    public static String getAllReviewers(String preReviewers, String postReviewers)
    {
        StringBuffer buf = new StringBuffer();
        
        if(preReviewers != null && preReviewers.length() > 0)
            buf.append(preReviewers);
        
        if(postReviewers != null && postReviewers.length() > 0)
        {
            if (buf.length() > 0)
                buf.append(",");
            
            buf.append(postReviewers);
        }
        
        return(buf.toString());
    }
    
    /**
     * Builds the same comma list as getReviewersName, but for notifiee ids; a null array gives
     * null.
     */
    public static String getNotifiees(int[] userIds, HyperionPlanningBean planningBean)
    {
        String notifiees = null; 
        String notifieeName; 
        int userId;
        StringBuffer buf = new StringBuffer();
        int delimiter;
        
        if(userIds != null)
        {
            for (int i = 0; i < userIds.length; i++)
            {
                userId = userIds[i];
                
                notifieeName = planningBean.getUserDisplayName(userId);
            
                if (notifieeName != null && notifieeName.length() > 0) 
                {
                    buf.append(notifieeName);
                    buf.append(",");
                }
            }
            
            notifiees = buf.toString();
            
            if (notifiees != null && notifiees.length() > 0)
            {
                delimiter = notifiees.lastIndexOf(",");
                if (delimiter != -1)
                	notifiees = notifiees.substring(0, delimiter);
            }           
        }
        
        return(notifiees);
    }

	/**
	 * Pre-order recursion for FindMemberDown. Every level returns at once after any level has set
	 * matchFound.
	 */
	private static void FindMemberDownImpl(Object parent, String searchString, int searchQualifier, HyperionPlanningBean HspPlanning)
	{
		Object child = null;
		String searchOn = null;
		
		if((null == searchString) || (null == parent)) return;

		Vector children = getChildren(parent,HspPlanning);
		
		if(children == null) return;
		
		for(int i =0; i < children.size(); i++)
		{
			if(matchFound) return;
			
			child = children.elementAt(i);			
			
			if(child == null) continue;
			
			//Dont want to search till we start from the node we left.
			if(startMember != null)
			{
				if(isEqual(startMember,child))
				{
					startMember = null;
				}
			}
			else
			{
				// 0: search by member name, 1: by alias, 3: by either
				if(searchQualifier == 0)
					searchOn = getMemberName(child);
				else if(searchQualifier == 1)
					searchOn = getPrefAliasName(child, HspPlanning);

				// Qualifiers 0 and 1 test one string and skip members whose name or alias is null,
				// and 3 matches on either string. Any other value never matches, so the whole tree
				// is walked and the result is null.
				if(searchQualifier == 0 || searchQualifier == 1)
				{
					if(null != searchOn)
					{
						if(HspUtils.containsIgnoreCase(searchString,searchOn))
						{
							matchFound = true;
							searchResultMember = (HspMember)child;
							return;
						}
					}
				}
				else if(searchQualifier == 3)
				{
					if(HspUtils.containsIgnoreCase(searchString,getMemberName(child)) || HspUtils.containsIgnoreCase(searchString,getPrefAliasName(child, HspPlanning)))
					{
						matchFound = true;
						searchResultMember = (HspMember)child;
						return;
					}
				}
			}

			// Leaves are not recursed into; getChildCount returns 0 for them.
			if(getChildCount(child, HspPlanning) == 0) continue;
			
			FindMemberDownImpl(child, searchString, searchQualifier, HspPlanning);
		}
	}

	/**
	 * Finds the last matching member that comes before startMemberIn, in pre-order below root.
	 * Each match overwrites searchResultMember as the walk proceeds, and reaching the start member
	 * stops the walk. With a null startMemberIn, the last match in the whole tree is returned.
	 */
	public static synchronized Object FindMemberUp(Object root, Object startMemberIn, String searchString, int searchQualifier, HyperionPlanningBean HspPlanning)
	{
		if (searchString==null) throw new java.lang.IllegalArgumentException("Member or Search String Null");
		
		Object parent = root;
		if (parent == null) throw new HspRuntimeException("Root null");
		
		matchFound = false;
		startMember = (HspMember)startMemberIn;
		searchResultMember = null;
		FindMemberUpImpl( parent, searchString, searchQualifier, HspPlanning);
        
        return searchResultMember;
	}	

	/**
	 * Two members are equal when their ids are; a null on either side gives false.
	 */
	private static boolean isEqual(Object member1In, Object member2In)
	{
		if((null != member1In)&&(null != member2In))
		{
			HspMember member1 = (HspMember)member1In;
			HspMember member2 = (HspMember)member2In;
		
			return (member1.getId() == member2.getId());
		}
		
		return false;
	}

	private static void FindMemberUpImpl( Object parent, String searchString, int searchQualifier, HyperionPlanningBean HspPlanning)
	{
		Object child = null;
		String searchOn = null;
		
		if((null == searchString) || (null == parent)) return;

		Vector children = getChildren(parent,HspPlanning);
		
		if(children == null) return;
		
		for(int i =0; i < children.size(); i++)
		{
			if(matchFound) return;
			
			child = children.elementAt(i);			
			
			if(child == null) continue;
			
			// Reaching the start member sets matchFound so that every level returns, leaving the
			// latest earlier match as the result. The start member itself is never tested.
			if(startMember != null && isEqual(startMember,child))
			{
				matchFound = true;
				startMember = null;
				return;
			}
			
			// 0: search by member name, 1: by alias
			if(searchQualifier == 0)
				searchOn = getMemberName(child);
			else if(searchQualifier == 1)
				searchOn = getPrefAliasName(child, HspPlanning);
			
			// Only qualifiers 0 and 1 are tested here, so with 3 this walk records no match and
			// returns null.
			if((searchQualifier == 0)||
				(searchQualifier == 1))
			{
				if(HspUtils.containsIgnoreCase(searchString,searchOn))
				{
					searchResultMember = (HspMember)child;
				}
			}
		
			if(getChildCount(child, HspPlanning) == 0) continue;
				
			FindMemberUpImpl(child, searchString, searchQualifier, HspPlanning);
		}		
	}
	
	public HspMember getById(int entityId, HyperionPlanningBean HspPlanning, int dimId) 
	{
		HspMember member = HspPlanning.getDimMember(dimId,entityId);
		return member;
	}	
	
	/**
	 * Returns the base dimensions of all plan types, without the version, entity and scenario
	 * dimensions, in their original order.
	 */
	public Vector getPUDimensionsList(HyperionPlanningBean HspPlanning)
	{
		
		Vector baseDimensions = HspPlanning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
		// leave out dimensions 35, 33 and 31
		Vector filteredDimensions=new Vector();
		for(int d=0;d<baseDimensions.size();d++){
			HspDimension dim=(HspDimension)baseDimensions.elementAt(d);
			if(dim.getDimId()!=HspConstants.kDimensionVersion   &&  dim.getDimId()!=HspConstants.kDimensionEntity && dim.getDimId()!=HspConstants.kDimensionScenario)
				filteredDimensions.add(dim);
		}
		
		return filteredDimensions;
	}

}
