package com.brinera.planning.calcmgr;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMemberTreeModel;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAppDefinition;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Builds JSON for a member selector tree. When the user is not an admin and the dimension enforces
 * security, members without access are left out. Their accessible descendants are shown under the
 * nearest accessible ancestor instead. The new parent is always set on a cloneForUpdate result,
 * never on the member as fetched.
 */
public class HspCalcMgrMbrSelector {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	HyperionPlanningBean planning;
	HspMemberTreeModel tm;
	Map propMap;
	/**
	 * A depth string that parses to this value means "list the dimension root's own children"
	 * rather than the children of curMbr.
	 */
	private static int DIM_DEPTH = 0;
	private static int SEARCH_BY_NAME = 0;
	private static int SEARCH_BY_ALIAS = 1;
	private static String SEARCH_BY_ALIAS_STR = "alias";
	/**
	 * Stays 0 until setNumRows is called; getMembers passes it to HspMemberJSON through
	 * getNumRows.
	 */
	private int pageSize = 0;

	/**
	 * Constructor
	 * 
	 * @param sso_token
	 *            Hyperion Security Token
	 * @param appName
	 *            application name
	 * @param clientLocale
	 *            will serve to determine the metadata's locale
	 * @throws Exception
	 */
	public HspCalcMgrMbrSelector(String sso_token, String appName,
			Locale clientLocale) throws Exception {
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		planning = HspAppDefinition.getPlanningBean(sso_token, appName,
				hspJSHome, clientLocale);
	}

	/**
	 * Constructor
	 * 
	 * @param bean
	 *            Planning bean
	 */
	public HspCalcMgrMbrSelector(HyperionPlanningBean bean) {
		// A bean passed in here is also handed to HspAppDefinition.cleanupPlanningBean by cleanup
		// and finalize.
		planning = bean;
	}

	/**
	 * Gets the members as a string
	 * 
	 * @param planType
	 *            plan type
	 * @param dimID
	 *            dimension id
	 * @param curMbr
	 *            currently clicked member
	 * @param depth
	 *            depth of the currently clicked member
	 * @return members as a string
	 */
	public String getMembers(String planType, int dimID, String curMbr,
			String depth) {
		HspMember mbr = null;
		HspMember dim = null;
		Vector mbrs = new Vector();
		ArrayList<Integer> childrenCountInfo = new ArrayList<Integer>();
		ArrayList<Integer> descCountInfo = new ArrayList<Integer>();
		HspMember[] mbrArry = null;
		String jsonStr = "";
		// This lookup runs before the try block, so anything it throws reaches the caller instead
		// of becoming an empty string.
		int planTypeID = planning.getCube(planType).getPlanType();

		try {
			if (depth == null) // create first level nodes for the parent
								// dimension
			{
				dim = planning.getDimMember(dimID, dimID);
				mbrArry = new HspMember[1];
				mbrArry[0] = dim;
				if (planning.isAdmin()
						|| !planning.getDimension(dimID).getEnforceSecurity()) {
					getChildrenCount(mbrArry, childrenCountInfo, planTypeID,
							false);
					getDescendentsCount(mbrArry, descCountInfo, planTypeID,
							false);
				} else {
					getChildrenCount(mbrArry, childrenCountInfo, planTypeID,
							true);
					getDescendentsCount(mbrArry, descCountInfo, planTypeID,
							true);
				}
				jsonStr = new HspMemberJSON(mbrArry, planning,
						childrenCountInfo, descCountInfo, getNumRows())
						.toString(0, 0, 4);
			} else {

				// A non-numeric depth throws NumberFormatException, which the catch below turns
				// into an empty string.
				if (Integer.parseInt(depth) == DIM_DEPTH) // create first level
															// nodes for the
															// dimension
				{
					mbrs = planning.getDimMember(dimID, dimID).getChildren(
							planTypeID);
					// remove DTS members
					if ((mbrs != null) && (dimID == HspConstants.kDimensionTimePeriod)) {
						removeDTSMembers(mbrs);
					}
				} else {
					mbr = planning.getMemberById(planTypeID, Integer
							.parseInt(curMbr));

					// If no member has this id, mbrs keeps its initial empty Vector, so an empty
					// member array is rendered.
					if (mbr != null) {
						mbrs = mbr.getChildren(planTypeID);
					}
				}

				if (mbrs != null) {

					if (planning.isAdmin()
							|| !planning.getDimension(dimID)
									.getEnforceSecurity()) {
						mbrArry = (HspMember[]) (mbrs)
								.toArray(new HspMember[0]);
						getChildrenCount(mbrArry, childrenCountInfo,
								planTypeID, false);
						getDescendentsCount(mbrArry, descCountInfo, planTypeID,
								false);
					} else {
						Vector filteredMbrs = new Vector();
						// At dimension depth mbr is still null, so the root becomes the parent
						// that promoted descendants are attached to.
						if (Integer.parseInt(depth) == DIM_DEPTH) {
							mbr = planning.getDimMember(dimID, dimID);
						}
						filterMembers(mbrs, planTypeID, filteredMbrs, mbr);
						mbrArry = (HspMember[]) filteredMbrs
								.toArray(new HspMember[0]);
						getChildrenCount(mbrArry, childrenCountInfo,
								planTypeID, true);
						getDescendentsCount(mbrArry, descCountInfo, planTypeID,
								true);
					}
				}
				jsonStr = new HspMemberJSON(mbrArry, planning,
						childrenCountInfo, descCountInfo, getNumRows())
						.toString(0, 0, 0);
			}
		} catch (Exception e) {

			// Every failure is logged at fine level only, and the caller receives an empty string.
			logger.fine(e);
			jsonStr = "";
		}
		return jsonStr;
	}

	/**
	 * Get descendents count information for members
	 * 
	 * @param members
	 *            members array
	 * @param descCountInfo
	 *            array list to hold descendents count info
	 * @param planType
	 *            plan type
	 * @param hasSecurity
	 *            is security enabled
	 * @throws Exception
	 */
	private void getDescendentsCount(HspMember[] members,
			ArrayList<Integer> descCountInfo, int planType, boolean hasSecurity)
			throws Exception {

		Vector<HspMember> descendents = new Vector<HspMember>();

		// Adds one count per member, in array order. The list is passed alongside the member array
		// to HspMemberJSON.
		for (int index = 0; index < members.length; index++) {
			HspMember member = members[index];
			descendents = getValidDescendents(member, planType, hasSecurity);
			descCountInfo.add(descendents.size());
		}
	}

	/**
	 * Gets descendents for given member
	 * 
	 * @param member
	 * @param planType
	 * @param hasSecurity
	 * @throws Exception
	 */
	private Vector<HspMember> getValidDescendents(HspMember member,
			int planType, boolean hasSecurity) throws Exception {
		Vector<HspMember> descendents = new Vector<HspMember>();
		Vector<HspMember> children = new Vector<HspMember>();

		// descendents and children are the same Vector object here. Each member's visible children
		// are inserted right after it, so the loop visits them next and the result is depth-first
		// in tree order. For example, A with children B and C, where B has child D, gives [B,C],
		// then [B,D,C]; the size is 3.
		children = getValidFirstLevelChildren(member, planType, hasSecurity);
		descendents = children;

		for (int index = 0; index < descendents.size(); index++) {
			HspMember descendent = descendents.get(index);
			children = getValidFirstLevelChildren(descendent, planType,
					hasSecurity);

			if (children == null || children.size() == 0) {
				continue;
			}

			descendents.addAll(index + 1, children);
		}

		return descendents;
	}

	/**
	 * Gets number of children of every member
	 * 
	 * @param mbrArry
	 *            member array
	 * @param childrenCountInfo
	 *            array list to hold children count info
	 * @param planType
	 *            plan type
	 * @param hasSecurity
	 *            is security enabled
	 * @throws Exception
	 */
	public void getChildrenCount(HspMember[] mbrArry,
			ArrayList<Integer> childrenCountInfo, int planType,
			boolean hasSecurity) throws Exception {

		// Adds one count per member, in array order, matching the array passed to HspMemberJSON.
		for (int i = 0; i < mbrArry.length; i++) {

			HspMember childMember = mbrArry[i];
			Vector children = getValidFirstLevelChildren(childMember, planType, hasSecurity);
			childrenCountInfo.add(children.size());
		}
	}

	/**
	 * Returns an empty Vector when getChildren returns null. Without security it returns the very
	 * Vector getChildren returned, after removing DTS members from it when the member id is 34.
	 */
	public Vector<HspMember> getValidFirstLevelChildren(HspMember member, int planType, 
			boolean hasSecurity) throws Exception{
		               
		Vector filteredChildren = new Vector();
		Vector<HspMember> children = member.getChildren(planType);

		if (children != null && member.getId() == 34)
			removeDTSMembers(children);
		
		if (children != null) {
			if (!hasSecurity)
				filteredChildren = children;
			else {
				filterMembers(children, planType, filteredChildren, member);
			}
		}
		
		return filteredChildren;
	}
										 
	/**
	 * filter members to removed those that a user does not have access to.
	 * 
	 * @param members
	 *            unfiltered list of members
	 * @param planType
	 *            plan type to use
	 * @param filteredChildren
	 *            empty list to be filled
	 * @param parent
	 *            parent of the members
	 */
	private void filterMembers(Vector members, int planType,
			Vector filteredChildren, HspMember parent) {
		// An inaccessible member is dropped, but its children are filtered in its place.
		// Accessible members from deeper levels therefore surface at this level. A null parent
		// disables the reparenting below.
		for (int i = 0; i < members.size(); i++) {
			HspMember mbr = (HspMember) members.get(i);

			if (hasAccess(mbr)) {
				// The stored parent differs when hidden members lay in between, so the clone is
				// pointed at the given parent.
				if (parent != null && mbr.getParentId() != parent.getId()) {
					mbr = (HspMember) mbr.cloneForUpdate();
					mbr.setParentId(parent.getId());
					mbr.setParent(parent);
				}
				filteredChildren.add(mbr);
			} else {

				// find first ancestor user has access to
				while (null != parent
						&& parent.getId() != parent.getDimId()
						&& !hasAccess(parent)) {
					parent = (HspMember) parent.getParent();
				}

				Vector mbrChildren = mbr.getChildren(planType);

				if (mbrChildren != null) {
					filterMembers(mbrChildren, planType, filteredChildren,
							parent);
				}
			}
		}
	}

	/**
	 * Checks for user's access to the given member
	 * 
	 * @param mbr
	 *            Planning member
	 * @return has access
	 */
	private boolean hasAccess(HspMember mbr) {
		// check security info
		HspAccessControl mbrAC = planning.getAccessControl(
				planning.getUserID(), mbr.getId());

		// The user's own entry on the member decides first; access modes 0 and -1 count as no
		// access. Next come group entries: any group with mode 0 or -1 denies at once, even if
		// another group grants. Otherwise, any group entry grants. With no group entries, the
		// access origin decides, and a null origin means no access.
		if (mbrAC != null) {
			if (mbrAC.getAccessMode() == 0
					|| mbrAC.getAccessMode() == HspConstants.ACCESS_DENY) {
				return false;
			} else {
				return true;
			}
		} else {
			List grpsList = planning.getGroupsUserIsIn(planning.getUserID());
			boolean retVal = false;

			if (grpsList != null) {
				HspAccessControl grpAC;
				for (int i = 0; i < grpsList.size(); i++) {
					HspGroupOfUser grp = (HspGroupOfUser) grpsList.get(i);
					if (grp != null) {
						grpAC = planning.getAccessControl(grp.getIdForCache(),
								mbr.getId());
						if (grpAC != null) {
							if (grpAC.getAccessMode() == 0
									|| grpAC.getAccessMode() == HspConstants.ACCESS_DENY) {
								return false;
							}
							retVal = true;
						}
					}
				}

				if (retVal) {
					return retVal;
				}
			}

			HspAccessControl origAC = planning.getAccessOrigin(planning
					.getUserOrGroup(planning.getUserID()), mbr);
			if (origAC != null) {
				if (origAC.getAccessMode() == 0
						|| origAC.getAccessMode() == HspConstants.ACCESS_DENY) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Searches for member from a given dimension's tree
	 * 
	 * @param dimID
	 *            Dimension Id
	 * @param mbrName
	 *            member name
	 * @param findBy
	 *            by alias or member name
	 * @return JSON string containing members or empty string
	 */
	public String findMember(int dimID, String mbrName, String findBy) {
		HspMemberTreeRenderer memberTreeRenderer = planning
				.getMemberTreeRenderer(dimID);
		Vector searchedMbr = new Vector();
		String jsonStr = "";
		HspMember mbr = null;
		int searchProp = SEARCH_BY_NAME;

		if (null != findBy && findBy.equals(SEARCH_BY_ALIAS_STR)) {
			searchProp = SEARCH_BY_ALIAS;
		}
		HspDimension dim = planning.getDimension(dimID);
		mbr = (HspMember) memberTreeRenderer.FindMemberDown(dim, mbrName,
				searchProp);

		// Searches repeatedly from the last match. The loop stops on null or when a match repeats,
		// so a search that wraps around cannot loop forever.
		while (null != mbr && !searchedMbr.contains(mbr)) {
			searchedMbr.add(mbr);
			mbr = (HspMember) memberTreeRenderer.FindMemberDown(mbr, mbrName,
					searchProp);
		}

		HspMember[] mbrArry = null;
		Vector filteredList = new Vector();
		if (searchedMbr != null) {
			if (planning.isAdmin()
					|| !planning.getDimension(dimID).getEnforceSecurity()) {
				filteredList.addAll(searchedMbr);
			} else {
				for (int idx = 0; idx < searchedMbr.size(); idx++) {
					mbr = (HspMember) searchedMbr.get(idx);

					if (hasAccess(mbr)) {
						HspMember parent = (HspMember) mbr.getParent();

						// find first ancestor user has access to
						while (!hasAccess(parent)
								&& parent.getId() != parent.getDimId()) {
							parent = (HspMember) parent.getParent();
						}

						if (mbr.getParentId() != parent.getId()) {
							mbr = (HspMember) mbr.cloneForUpdate();
							mbr.setParentId(parent.getId());
						}

						filteredList.add(mbr);
					}
				}
			}
		}

		if (filteredList != null) {
			mbrArry = (HspMember[]) filteredList.toArray(new HspMember[0]);
		}

		jsonStr = new HspMemberJSON(mbrArry, planning).getSearchMembersJSONString();
		return jsonStr;
	}

	/**
	 * Searches for a member from a given dimension's tree
	 * 
	 * @param dimID
	 *            dimension Id
	 * @param mbrName
	 *            member name
	 * @param findBy
	 *            by alias or member name
	 * @return vector of members
	 */
	public Vector getMembersList(int dimID, String mbrName, String findBy) {
		// Uses the same search as findMember but applies no security filtering.
		HspMemberTreeRenderer memberTreeRenderer = planning
				.getMemberTreeRenderer(dimID);
		Vector matchedMbrs = new Vector();
		HspMember mbr = null;
		int searchProp = SEARCH_BY_NAME;

		// determine which property to search by
		if (null != findBy && findBy.equals(SEARCH_BY_ALIAS_STR)) {
			searchProp = SEARCH_BY_ALIAS;
		}
		HspDimension dim = planning.getDimension(dimID);
		mbr = (HspMember) memberTreeRenderer.FindMemberDown(dim, mbrName,
				searchProp);

		while (null != mbr && !matchedMbrs.contains(mbr)) {
			matchedMbrs.add(mbr);
			mbr = (HspMember) memberTreeRenderer.FindMemberDown(mbr, mbrName,
					searchProp);
		}

		return matchedMbrs;
	}

	/**
	 * Locates the member and retrieves members required to make the member
	 * immediate children list with its ancestors and siblings.
	 * 
	 * @param planType
	 *            planning plan type
	 * @param dimID
	 *            dimension id
	 * @param curMbr
	 *            current clicked member
	 * @return JSON string
	 */
	public String locateMember(String planType, int dimID, String curMbr) {

		// There is no try block here, so a non-numeric curMbr throws NumberFormatException to the
		// caller.
		String jsonStr = "";
		Vector locatedMbrVtr = new Vector();
		int planTypeID = planning.getCube(planType).getPlanType();
		HspMember mbr = planning.getMemberById(planTypeID, Integer
				.parseInt(curMbr));

		int parentId = mbr.getParentId();

		if (planning.isAdmin()
				|| !planning.getDimension(dimID).getEnforceSecurity()) {
			findAncesAndSiblings(planTypeID, mbr, dimID, locatedMbrVtr);
		} else {
			findFilteredAncestorsAndSiblings(planTypeID, mbr, dimID,
					locatedMbrVtr, null);
			
			// Under security, locatedMbrVtr holds reparented clones, so parentId comes from the
			// entry indexOf matches to mbr rather than from the stored parent.
			HspMember modMember = locatedMbrVtr.indexOf(mbr) != -1 ? (HspMember) locatedMbrVtr.get(locatedMbrVtr.indexOf(mbr)): null;

			if (modMember != null)
				parentId = modMember.getParentId();
		}

		// remove the DTS members from the list
		if ((locatedMbrVtr != null) && (dimID == HspConstants.kDimensionTimePeriod)) {
			removeDTSMembers(locatedMbrVtr);
		}

		HspMember[] mbrArry = (HspMember[]) locatedMbrVtr
				.toArray(new HspMember[0]);

		jsonStr = new HspMemberJSON(mbrArry, planning).getLocateMemberJSONString(mbr
				.getId(), parentId, dimID, 0);
		return jsonStr;

	}

	/**
	 * Recursively finds the members to be displayed on the member selector for
	 * a member with enforce security enable.
	 * 
	 * @param planTypeID
	 *            plan type used for retrieving the members
	 * @param mbr
	 *            member to be searched for ancestors/siblings
	 * @param dimID
	 *            Dimension Id
	 * @param locatedVtr
	 *            to store the members to be returned.
	 * @param excludeMbr
	 */
	private void findFilteredAncestorsAndSiblings(int planTypeID,
			HspMember mbr, int dimID, Vector locatedVtr, HspMember excludeMbr) {
		// Each level adds mbr's visible siblings, reparented to a clone of the nearest accessible
		// ancestor. It then recurses from the original parent, passing that parent as excludeMbr,
		// until the dimension root is reached.
		if (mbr.getId() != mbr.getDimId()) // if member is not the parent
											// dimension
		{
			HspMember origParentMbr = (HspMember) mbr.getParent();
			HspMember parentMbr = (HspMember) mbr.getParent();
			Vector filteredMbrs = new Vector();
			Vector filteredChildren = new Vector();

			if (parentMbr.hasChildren(planTypeID)) {
				Vector unFilteredChildren = parentMbr.getChildren(planTypeID);
				for (int idx = 0; idx < unFilteredChildren.size(); idx++) {
					HspMember member = (HspMember) unFilteredChildren.get(idx);

					// The member on the path from the previous level is kept only if accessible.
					// If it were kept while hidden, filterMembers would add its children again,
					// although the previous level already added them.
					if (excludeMbr == null
							|| (member.getId() != excludeMbr.getId())
							|| hasAccess(member)) {
						filteredChildren.add(member);
					}
				}
			}

			// A null parent skips reparenting here, because every result is reparented in the loop
			// below.
			filterMembers(filteredChildren, planTypeID, filteredMbrs, null);

			// find first ancestor user has access to
			while (parentMbr.getId() != parentMbr.getDimId()
					&& !hasAccess(parentMbr)) {
				parentMbr = (HspMember) parentMbr.getParent();
			}

			parentMbr = (HspMember) parentMbr.cloneForUpdate();

			Vector finalMbrs = new Vector();
			for (int idx = 0; idx < filteredMbrs.size(); idx++) {
				HspMember child = (HspMember) filteredMbrs.get(idx);
				child = (HspMember) child.cloneForUpdate();
				child.setParentId(parentMbr.getId());
				child.setParent(parentMbr);

				finalMbrs.add(child);
			}

			// size marks where this level's members start, so sortMember can interleave them with
			// the lower levels already collected.
			int size = locatedVtr.size();
			locatedVtr.addAll(finalMbrs);
			sortMember(locatedVtr, size);

			// go up the ancestor tree.
			findFilteredAncestorsAndSiblings(planTypeID, origParentMbr, dimID,
					locatedVtr, origParentMbr);

		} else // parent dimension has been found. now exiting from recursion.
		{
			// The dimension root always ends up first.
			locatedVtr.add(0, mbr);
		}
	}

	/**
	 * Recursively finds the members to be displayed on the member selector.
	 * 
	 * @param planTypeID
	 *            plan type used for retrieving the members
	 * @param mbr
	 *            member to be searched for ancestors/siblings
	 * @param dimID
	 *            Dimension Id
	 * @param locatedVtr
	 *            to store the members to be returned.
	 */
	private void findAncesAndSiblings(int planTypeID, HspMember mbr, int dimID,
			Vector locatedVtr) {
		// Adds the parent's children, which include mbr itself, then recurses upward. The first
		// call has nothing to interleave, so it skips the sort.
		if (mbr.getId() != mbr.getDimId()) // if member is not the parent
											// dimension
		{
			mbr = (HspMember) mbr.getParent();
			int size = locatedVtr.size();
			locatedVtr.addAll(mbr.getChildren(planTypeID));
			if (0 != size) {

				// sort the members to ensure that children appear before
				// ancestors
				sortMember(locatedVtr, size);
			}
			// go up the ancestor tree.
			findAncesAndSiblings(planTypeID, mbr, dimID, locatedVtr);

		} else // parent dimension has been found. now exiting from recursion.
		{
			locatedVtr.add(0, mbr);
		}
	}

	/**
	 * Sorts the given children member list in the order of ancestors members
	 * i.e. the children comes before the parent.
	 * 
	 * @param locatedVtr
	 *            vector of children members.
	 * @param size
	 *            size of locatedVtr
	 */
	private void sortMember(Vector locatedVtr, int size) {
		// Entries before size come from lower levels; entries from size onward are new siblings
		// one level up. Each new sibling is moved to position k until the one that is the parent
		// of the entry at i has moved. That parent then lands directly before its children. For
		// example, [c1,c2 | Q,P] with size 2, where P is the parent of c1 and c2, becomes
		// [Q,P,c1,c2].
		int i = 0;
		int j = size;
		int k = 0;
		while (i != locatedVtr.size() - 1 && j != locatedVtr.size()) {
			HspMember prntMbr = (HspMember) locatedVtr.get(j);
			if (((HspMember) locatedVtr.get(i)).getParentId() == prntMbr
					.getId()) {
				locatedVtr.add(k, prntMbr);
				locatedVtr.remove(j + 1);
				break;
			}
			locatedVtr.add(k, prntMbr);
			locatedVtr.remove(j + 1);
			i++;
			j++;
			k++;
		}

	}

	/**
	 * Removes DTS members from the list
	 * 
	 * @param mbrTree
	 *            member tree
	 */
	private void removeDTSMembers(Vector mbrTree) {
		// Iterates from the end so removing an element does not shift any element still to be
		// visited. Only HspTimePeriod entries of type 4 are removed.
		for (int loop1 = mbrTree.size() - 1; loop1 >= 0; loop1--) {
			Object object = mbrTree.elementAt(loop1);
			if (object instanceof HspTimePeriod) {
				HspTimePeriod timePeriod = (HspTimePeriod) object;
				if (timePeriod.getType() == HspConstants.DTS_TP_TYPE) {
					mbrTree.removeElementAt(loop1);
				}
			}
		}
	}

	/**
	 * Sets the number of rows
	 * 
	 * @param pageSize
	 *            page size
	 */
	public void setNumRows(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Gets the number of rows
	 * 
	 * @return page size
	 */
	public int getNumRows() {
		return this.pageSize;
	}

	/**
	 * Cleans up the Hyperion Planning bean
	 */
	public void cleanup() {
		HspAppDefinition.cleanupPlanningBean(planning);
	}

	/**
	 * Finalize method
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// cleanup may already have been called explicitly, so the bean can reach
			// cleanupPlanningBean twice.
			cleanup();
		} finally {
			super.finalize();
		}
	}
}
