package com.brinera.planning.utils;

import com.brinera.planning.CachedObjectExpandCollapseTreeFilter;
import com.brinera.planning.CompositeTreeFilter;
import com.brinera.planning.EnabledForPMTreeFilter;
import com.brinera.planning.ExpandCollapseTreeFilter;
import com.brinera.planning.HspBaseMemberTreeFilter;
import com.brinera.planning.HspBasePMMemberTreeFilter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCachedObjectTreeTraverser;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMemberRWAccessTreeFilter;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspPMMemberRWAccessTreeFilter;
import com.brinera.planning.HspRelativeRangeTreeFilter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.PagedTreeIterator;
import com.brinera.planning.TreeFilter;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.keydef.PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * A helper class used both from the HspProcessManagementWizardAction and the Process Management wizard pages.
 * It holds logic related to the Process Management Wizard.
 * 
 *
 */
public class HspProcessManagementWizardHelper {
	private final static HspODLLogger logger = HspODLLogger.getLogger();
	private final HspPMDimDef pmDimDef;
	private final HyperionPlanningBean HspPlanning;
	private int whichWizardPage = 0;
	/**
	 * One flag per wizard page; whichWizardPage indexes into it.
	 */
	private boolean[] validatedTabs = new boolean[3];
	private boolean designMode = true;
	private boolean showAllEntities = true;

	/* Total Hierarchy Tab related start */ 
	private final PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef = PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
	private final CachedObjectExpandCollapseTreeFilter expandCollapseFilter = new CachedObjectExpandCollapseTreeFilter();
	// In order to expand to totally new path and then collapse at the end, we keep this separate filter to expand/collapse total hierarchy tree
	private final CachedObjectExpandCollapseTreeFilter expandCollapseTotalHierarchyFilter = new CachedObjectExpandCollapseTreeFilter(pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef);
	private final CachedObjectExpandCollapseTreeFilter selectedMembersExpandCollapseFilter = new CachedObjectExpandCollapseTreeFilter();
	private final EnabledForPMTreeFilter enabledForPMTreeFilter;
	private final CompositeTreeFilter compositeFilter;
	private HspCachedObjectTreeTraverser traverser;
	/**
	 * Matches the fallback page size returned by getPrefPageSize.
	 */
	private int pageSize = 14; //Should be same as Preference page size
	private int currentPage = 1;
	private int totalNumPages;	
	private static boolean matchFound = false;
	private static HspMember searchResultMember = null;
	private static HspMember startMember = null;
	private boolean searchMatchFound = false;
	private boolean puhDefModified = false;
	private boolean isDirty = false;
	private boolean hasPUStarted = false;
	private List<HspPMMember> puStartedPMMembersList = null; // This might have too many records
	private boolean hasStartedDP = false;
	private List<HspPMMember> startedDPPMMembers = null; // This might have too many records
	private Set<Integer> startedDPPrimaryMemberIds = new HashSet<Integer>(); // for validation in isPMPrimaryMemberUsedInDP()
	
	// Total Hierarchy Fields
	private HspCachedObjectTreeTraverser totalHierarchyTraverser;
	private int thtPageSize = 14; //Should be same as Preference page size
	private int thtCurrentPage = 1;
	private int thtTotalNumPages = 1;
	private boolean showRootExpandedSubHiersTab = true;
	private boolean showRootExpandedOwnersTab = true;
	// Entity access filter used by 'Secondary Hierarchy **' tab also
	private HspMemberRWAccessTreeFilter entityWriteAccessFilter = null;
	private HspPMMemberRWAccessTreeFilter pmMemberWriteAccessFilter;
	/* Total Hierarchy Tab related end */ 

	/* Usage Tab related start */ 
	private boolean showUsageForms = true;
	private boolean hasFormReference = false;
	private boolean hasSVAReference = false;
	private boolean isUsageDataRefreshed = false;
	private HspObject rootUsageForms;
	private HspObject rootUsageSVAs;

	private final ExpandCollapseTreeFilter ecFilterUsageForms = new ExpandCollapseTreeFilter();
	private final ExpandCollapseTreeFilter ecFilterUsageSVA = new ExpandCollapseTreeFilter();
	private int currentPageUsageForms = 0;
	private int currentPageUsageSVA = 0;

	public void refreshUsageData() {
		// Refreshing runs once until setUsageDataRefreshed(false). The flag is set before the
		// work, so a failure is not retried automatically.
		if(isUsageDataRefreshed) return;

		isUsageDataRefreshed = true;
		rootUsageForms = null;
		rootUsageSVAs = null;
		hasFormReference = false;
		hasSVAReference = false;

		try {
			Vector<HspDVRule> dvRules = HspPlanning.getDVRulesFilteredByPMDim(pmDimDef.getPMDimension().getPMDimId());
			if(dvRules!=null && !dvRules.isEmpty()) {
				rootUsageForms = HspPlanning.getPMDimFormsUsageTree(dvRules);
				hasFormReference = true;
			}
		} catch(Exception e) {
			// A failure is logged at finer level only, and the forms root then stays null with
			// hasFormReference false.
			logger.finer("ERROR while building PM dimension forms usage tree", e);
		}

		try {
			Vector<HspPMSVDimBinding> bindings = HspPlanning.getPMSVDimBinding(pmDimDef.getPMDimension().getPMDimId());
			if(bindings!=null && !bindings.isEmpty()) {
				rootUsageSVAs = HspPlanning.getPMDimSVAsUsageTree(bindings);
				hasSVAReference = true;
			}
		} catch(Exception e) {
			// Same as above for the SVA usage tree.
			logger.finer("ERROR while building PM dimension SVAs usage tree", e);
		}

	}

	public PagedTreeIterator<HspObject> iteratorUsageForms() {
		if(hasFormReference) {
			return new PagedTreeIterator<HspObject>(new HspCachedObjectTreeTraverser<HspObject>(rootUsageForms, false, ecFilterUsageForms),getPrefPageSize(HspPlanning),currentPageUsageForms);
		}
		// null whenever no reference was found, so callers must check the reference flag first.
		return null;
	}

	public PagedTreeIterator<HspObject> iteratorUsageSVAs() {
		if(hasSVAReference) {
			return new PagedTreeIterator<HspObject>(new HspCachedObjectTreeTraverser<HspObject>(rootUsageSVAs, false, ecFilterUsageSVA),getPrefPageSize(HspPlanning),currentPageUsageSVA);
		}
		return null;
	}

	public void expandCollapseAllForUsageTab(String ecAll) {
		if(showUsageForms) {
			// The match is exact and case-sensitive; any other value does nothing.
			if("Expand".equals(ecAll)) {
				ecFilterUsageForms.expandAll();
			}

			if("Collapse".equals(ecAll)) {
				ecFilterUsageForms.collapseAll();
			}
		} 
		else {
			if("Expand".equals(ecAll)) {
				ecFilterUsageSVA.expandAll();
			}

			if("Collapse".equals(ecAll)) {
				ecFilterUsageSVA.collapseAll();
			}
		}		
	}	

	public void expandCollapseNodeForUsageTab(int nodeId, boolean toExpand) {
		if(showUsageForms) {
			// This iterator is null when there is no form reference, so the call needs one. Only
			// nodes that have children and are on the current page can be matched.
			PagedTreeIterator<HspObject> iterator = iteratorUsageForms();
			while(iterator.hasNext()) {
				HspObject node = iterator.next();
				if(node.hasChildren() && node.getId()==nodeId) {
					if(toExpand) {
						ecFilterUsageForms.expand(node);
					} else {
						ecFilterUsageForms.collapse(node);
					}
					break;
				}
			}
		}
		else {
			PagedTreeIterator<HspObject> iterator = iteratorUsageSVAs();
			while(iterator.hasNext()) {
				HspObject node = iterator.next();
				if(node.hasChildren() && node.getId()==nodeId) {
					if(toExpand) {
						ecFilterUsageSVA.expand(node);
					} else {
						ecFilterUsageSVA.collapse(node);
					}
					break;
				}
			}
		}
	}

	public int getTotalPagesForUsageTab() {
		PagedTreeIterator<HspObject> iterator = null;
		if(showUsageForms) {
			iterator = iteratorUsageForms();
		}		
		else {
			iterator = iteratorUsageSVAs();
		}		
		if(iterator!=null) {
			return iterator.getNumPages();
		}
		// With no usage data the tab still reports one page.
		return 1;
	}

	public int getCurrentPageForUsageTab() {
		return showUsageForms?currentPageUsageForms:currentPageUsageSVA;
	}

	public void setCurrentPageForUsageTab(int currentPage) {
		if(showUsageForms) {
			currentPageUsageForms = currentPage;
		} else {
			currentPageUsageSVA = currentPage;
		}
	}

	public ExpandCollapseTreeFilter getEcFilterUsageForms() {
		return ecFilterUsageForms;
	}

	public ExpandCollapseTreeFilter getEcFilterUsageSVA() {
		return ecFilterUsageSVA;
	}

	public boolean isUsageDataRefreshed() {
		return isUsageDataRefreshed;
	}

	public void setUsageDataRefreshed(boolean isUsageDataRefreshed) {
		this.isUsageDataRefreshed = isUsageDataRefreshed;
	}

	public boolean isHasFormReference() {
		return hasFormReference;
	}

	public boolean isHasSVAReference() {
		return hasSVAReference;
	}

	public boolean isShowUsageForms() {
		return showUsageForms;
	}

	public void setShowUsageForms(boolean showUsageForms) {
		this.showUsageForms = showUsageForms;
	}

	
	public int getThtPageSize() {
		return thtPageSize;
	}

	public void setThtPageSize(int thtPageSize) {
		// A size below 1 puts every visible row on one page.
		if(thtPageSize<1) {
			//All members are included in one page
			this.thtPageSize = countVisibleRows(totalHierarchyTraverser);
		} else {
			this.thtPageSize = thtPageSize;
		}
	}

	public int getThtCurrentPage() {
		return thtCurrentPage;
	}

	public void setThtCurrentPage(int thtCurrentPage) {
		// Valid pages run from 1 to thtTotalNumPages.
		if (thtCurrentPage < 1 || thtCurrentPage > this.thtTotalNumPages) {
			throw new IllegalArgumentException("Invalid thtPageNum=" + thtCurrentPage);
		}
		this.thtCurrentPage = thtCurrentPage;
	}

	public int getThtTotalNumPages() {
		return thtTotalNumPages;
	}

	public void setThtTotalNumPages(int thtTotalNumPages) {
		this.thtTotalNumPages = thtTotalNumPages;
	}

	public HspPMMember getRootPMMember() {
		return rootPMMember;
	}

	public void setRootPMMember(HspPMMember rootPMMember) {
		this.rootPMMember = rootPMMember;
	}

	private HspPMMember rootPMMember=null;
	
	public HspCachedObjectTreeTraverser getTotalHierarchyTraverser() {
		return totalHierarchyTraverser;
	}
	
	@SuppressWarnings("rawtypes")
	public HspCachedObjectTreeTraverser getTotalHierarchyTraverser(int thtPageNum) {
		// thtTotalNumPages must be set before this call, because page numbers are checked against
		// it.
		if(thtPageNum<1 || thtPageNum>thtTotalNumPages) {
			throw new IllegalArgumentException("Invalid thtPageNum=" + thtPageNum);
		}
		
		if (thtPageNum>1) {
			//Need to move the start of collection as per thtPageNum
			int moveTillRecCount = ((thtPageNum-1) * thtPageSize);
			for (int i = 0; i<moveTillRecCount; i++) {
				totalHierarchyTraverser.next();
			}
		}
		
		return totalHierarchyTraverser;
	}

	public void setTotalHierarchyTraverser(HspCachedObjectTreeTraverser totalHierarchyTraverser) {
		this.totalHierarchyTraverser = totalHierarchyTraverser;
	}
	
	
	@SuppressWarnings("unchecked")
	public HspCachedObjectTreeTraverser createTotalHierarchyTraverser() {
		final TreeFilter basePMMemberFilter = new HspBasePMMemberTreeFilter(HspPlanning);
		pmMemberWriteAccessFilter = new  HspPMMemberRWAccessTreeFilter(HspPlanning, HspPlanning.getUser(),2);
		// Filter order: total hierarchy expand/collapse state, then base PM members, then write
		// access.
		final CompositeTreeFilter totalHierarchyCompositeFilter = new CompositeTreeFilter(expandCollapseTotalHierarchyFilter, basePMMemberFilter, pmMemberWriteAccessFilter);
		totalHierarchyTraverser = new HspCachedObjectTreeTraverser<HspPMMember>(rootPMMember,true,totalHierarchyCompositeFilter);
		return totalHierarchyTraverser;
	}
	
	/**
	 * @return the enabledForPMTreeFilter
	 */
	public EnabledForPMTreeFilter getEnabledForPMTreeFilter() {
		return enabledForPMTreeFilter;
	}

	/**
	 * Sets the total number of pages in the current render.
	 */
	public void setTotalNumPages(int totalNumPages) {
		this.totalNumPages = totalNumPages;
	}
	
	public int getTotalNumPages() {
		return totalNumPages;
	}

	/**
	 * @param traverser
	 */
	public void setTraverser(HspCachedObjectTreeTraverser traverser) {
		this.traverser = traverser;
	}
	
	/**
	 * @return the traverser
	 */
	public HspCachedObjectTreeTraverser getTraverser() {
		return traverser;
	}
	
	/**
	 * @return the expandCollapseFilterTotalHierarchy
	 */
	public CachedObjectExpandCollapseTreeFilter getExpandCollapseTotalHierarchyFilter() {
		return expandCollapseTotalHierarchyFilter;
	}

	/**
	 * @return the selectedMembersExpandCollapseFilter
	 */
	public CachedObjectExpandCollapseTreeFilter getSelectedMembersExpandCollapseFilter() {
		return selectedMembersExpandCollapseFilter;
	}

	/**
	 * Create a new Process Management Wizard helper
	 * 
	 * @param pmDimDef the PM dimension definition
	 */
	public HspProcessManagementWizardHelper(final HspPMDimDef pmDimDef, final HyperionPlanningBean hspBean) {
		super();
		this.pmDimDef = pmDimDef;
		this.HspPlanning = hspBean;
		// These filters are built once and shared by every traverser this helper creates, so
		// expand/collapse state survives across pages.
		this.enabledForPMTreeFilter = new EnabledForPMTreeFilter(pmDimDef);
		this.compositeFilter = new CompositeTreeFilter(expandCollapseFilter, enabledForPMTreeFilter);
		this.entityWriteAccessFilter = new HspMemberRWAccessTreeFilter(HspPlanning, HspPlanning.getUser(),2);
	}
	
	
	/**
	 * Creates ane returns an entity traverser to be used with membertree renderer creation.
	 * 
	 * @param bean the bean
	 * @return the entity traverser
	 */
	public HspCachedObjectTreeTraverser createTraverser(HyperionPlanningBean bean) {

			/* Get root */
			final HspEntity root = bean.getEntity(HspConstants.kDimensionEntity);
			
			/**
			 * Create tree traverser: Use CachedObjectExpandCollapseTreeFilter to filter out collapsed nodes, and use
			 * EnabledForPMTreeFilter to filter out non-PM enabled members.
			 */
			traverser = null;
			traverser = new HspCachedObjectTreeTraverser<HspEntity>(
					root, true, getTreeFilter());
			
			return traverser;
	}
	
	public HspPMDimDef getPmDimDef() {
		return pmDimDef;
	}
	
	public boolean getShowAllEntities() { 
		return showAllEntities; 
	}
	
	public void setShowAllEntities(boolean showAllEntities) { 
		this.showAllEntities = showAllEntities; 
	}
	
	public CompositeTreeFilter getCompositeFilter() {
		return compositeFilter;
	}
	
	/**
	 * Return the tree filter
	 */
	public TreeFilter getTreeFilter() {
		//only get base members
		TreeFilter baseMemberFilter = new HspBaseMemberTreeFilter();
		// In 'Select Base Member' or 'Add Secondary Hierarchy' or 'Review Default Secondary Hierarchy' show entire entity tree plus orphan members (Assigned/Unassigned)
		TreeFilter originalFilter = getShowAllEntities()?expandCollapseFilter:compositeFilter;
		return new CompositeTreeFilter(originalFilter, baseMemberFilter, entityWriteAccessFilter);
	}	

	public boolean canSave() {
		for (int i = 0; i < validatedTabs.length ; i++) {
			// The current page is exempt from validation. With whichWizardPage at -1 every tab
			// must be validated.
			if (i != whichWizardPage && !validatedTabs[i]) {
				return false;
			}
		}
		
		return true;
	}
	
	public void validateTabs(boolean valid) {
		for (int i = 0; i < validatedTabs.length ; i++) {
			validatedTabs[i] = valid;
		}
	}
	
	/**
	 * @return the whichWizardPage
	 */
	public int getWhichWizardPage() {
		return whichWizardPage;
	}

	/**
	 * @param whichWizardPage the whichWizardPage to set
	 */
	public void setWhichWizardPage(int whichWizardPage) {
		this.whichWizardPage = whichWizardPage;
	}
	

	/**
	 * Sets the start Wizard Page depending on what sort of Admin is logged in.
	 */
	public void setStartingWizardPage() {
		if (HspPlanning.isAdmin()) {
			whichWizardPage = 0;
		} else if (HspPlanning.isApprovalsAdministrator() || HspPlanning.isApprovalsProcessDesigner()) {
			whichWizardPage = 1;
		} else if (HspPlanning.isApprovalsOwnershipAssigner()) {
			whichWizardPage = 2;
		} else {
			// -1 means no role matched, so no start page applies.
			whichWizardPage = -1;
		}
	}
	
	/**
	 * @return the designMode
	 */
	public boolean inDesignMode() {
		return designMode;
	}

	/**
	 * @param designMode the designMode to set
	 */
	public void setDesignMode(boolean mode) {
		this.designMode = mode;
	}
	
	/**
	 * @return the expandCollapseFilter
	 */
	public CachedObjectExpandCollapseTreeFilter getExpandCollapseFilter() {
		return expandCollapseFilter;
	}
	
	/**
	 * Get number of pages based on valid filter(s)
	 * 
	 * @param hspPlanning
	 * @return
	 */
	public int getNumPages (HyperionPlanningBean hspPlanning, HspCachedObjectTreeTraverser traverserIn) {
		
		// A preference page size below 1 means all rows are on one page.
		if (getPrefPageSize(hspPlanning) < 1) {
			return 1;
		}
		
		int numMembers = countVisibleRows(traverserIn);
		int tempPageSize = getPrefPageSize(hspPlanning);
		
		// 30 rows at 14 per page give 2, and the remainder makes 3. 28 rows give exactly 2, and 0
		// rows give 0.
		int numPages = numMembers / tempPageSize;
		
		//Fix the last single page
		if (numMembers % tempPageSize != 0) {
			numPages += 1;
		}
		
		return numPages;
	}
	
	/**
	 * Return the preference pagesize
	 * 
	 * @param hspPlanning
	 * @return
	 */
	public int getPrefPageSize(HyperionPlanningBean hspPlanning) {
		HspPrefs prefs = getUserPrefs(hspPlanning);
		if (prefs != null) {
			return prefs.getPageSize();
		}
		//If preference is null ,return hyperion default 14
		return 14;
	}
	
	/**
	 * Return the preference object
	 * 
	 * @param HspPlanning
	 * @return
	 */
	protected static HspPrefs getUserPrefs(HyperionPlanningBean hspPlanning) {
		//Note: there may NOT be a user prefs, return null if so
		return hspPlanning.getPreferencesOrDefault();
	}
	
	/**
	 * This method will count all the entities on the full hierarchy using the provided traverser.
	 * 
	 * @param traverserIn the HspCachedObjectTreeTraverser
	 * @return
	 */
	public int countVisibleRows(HspCachedObjectTreeTraverser traverserIn) {
		return traverserIn.count();
	}
	
	/**
	 * Set current page
	 * 
	 * @param newPage
	 * @param HspPlanning
	 */
	public void setCurrentPage(int newPage, HyperionPlanningBean HspPlanning, HspCachedObjectTreeTraverser traverserIn) {
		// Below 1 throws, while above the page count silently falls back to page 1.
		if (newPage < 1) {
			throw new IllegalArgumentException("Current page must be >= 1: " + newPage);
		}
		
		/* Validate this number against total available pages */
		int tempNumPages = getNumPages(HspPlanning, traverserIn);
		
		if (newPage > tempNumPages) {
			newPage = 1;
		}
		
		currentPage = newPage;
	}
	
	/**
	 * Sets the current page
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	/**
	 * Set pagesize
	 * 
	 * @param newPageSize
	 */
	public void setPageSize(int newPageSize, HspCachedObjectTreeTraverser traverserIn) {
		// A size below 1 puts every visible row on one page.
		if (newPageSize < 1) {
			//All members are included in one page
			pageSize = countVisibleRows(traverserIn);
		} else {
			pageSize = newPageSize;
		}
	}

	/**
	 * Return current page
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Return pagesize
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	private static boolean isEqual(Object member1In, Object member2In) {
		// Members are equal by id, and a null on either side never matches.
		if (member1In == null || member2In == null) {
			return false;
		}
		HspMember member1 = (HspMember) member1In;
		HspMember member2 = (HspMember) member2In;
		
		return member1.getId() == member2.getId();
	}
	
	/**
	 * Returns the root of the hierarchy
	 * 
	 * @param HspPlanning
	 * @return
	 */
	public HspEntity getRoot(HyperionPlanningBean HspPlanning) {
		
		final HspEntity root = HspPlanning.getEntity(HspConstants.kDimensionEntity);
		
		/* Do we need to check the filter here ? */
		
		return root;
	}
		
	/**
	 * Gets the number of pages to the selected object's page
	 * @param node
	 * @return
	 */
	public synchronized int getNumPagesTill(Object node, HyperionPlanningBean HspPlanning) {
			
			int numPages = 0;
			int numMembers = 0;
			// searchMatchFound is shared with countVisibleRowsTill and reset only here.
			searchMatchFound = false; //Init
			
			if (node != null) {
				// A null node gives 0 pages; the root or a page size below 1 gives 1.
				if (isEqual(node, getRoot(HspPlanning)) || getPrefPageSize(HspPlanning) < 1) {
					return 1;
				}
				
				numMembers = countVisibleRowsTill(getRoot(HspPlanning), node, HspPlanning);
				// The count is made 1-based: 27 rows before the node give 28, and 28/14 = page 2.
				numMembers = numMembers+1;
				
				int tempPageSize = getPrefPageSize(HspPlanning);
				
				numPages = numMembers / tempPageSize;
				
				//Fix the last single page
				if (numMembers % tempPageSize != 0) {
					numPages += 1;
				}
			}
			
			return numPages;
	}
	
	/**
	 * This will count rows till it finds the member
	 * 
	 * @param root
	 * @param node
	 * @param HspPlanning
	 * @return
	 */
	public synchronized int countVisibleRowsTill(Object parent, Object node, HyperionPlanningBean HspPlanning) {

			int visibleCount = 0;
			Object tempChild = null;
	
			CachedObjectExpandCollapseTreeFilter collapseFilter = this.getExpandCollapseFilter();
			
			// Only expanded parents contribute rows, and a node without a visible path is never
			// found.
			if (parent != null && node != null && collapseFilter.isExpanded(parent)) {
				//Count the children
				Vector children = getChildren(parent,HspPlanning);

				if (children != null) {
					visibleCount += children.size();

					int childSize = children.size();
					//Loop through the children up to the member id required
					for (int childIdx = 0; childIdx < childSize  ; childIdx++) {
						tempChild = children.elementAt(childIdx);

						if (tempChild != null && getObjectId(node)== getObjectId(tempChild)) {
							visibleCount = visibleCount + 1;
							searchMatchFound = true;
						}
						
						if (searchMatchFound) {
							visibleCount = visibleCount - (childSize-childIdx);
							return visibleCount;
						} else {
							visibleCount += countVisibleRowsTill(children.elementAt(childIdx), node,HspPlanning);
							}
					}
				}
			}

			return visibleCount;
	}
	
	private int countVisibleRows(Object parent, HyperionPlanningBean HspPlanning) {
		int visibleCount = 0;
		
		if (parent != null) {
			CachedObjectExpandCollapseTreeFilter collapseFilter = 
				this.getExpandCollapseFilter();
			if (collapseFilter.isExpanded(parent)) {
				//Count the children
				Vector children = getChildren(parent, HspPlanning);
				
				if (children != null) {
					visibleCount += children.size();
					int childSize = children.size() ;
					for (int childIdx = 0; childIdx < childSize ; childIdx++) {
						visibleCount += 
							countVisibleRows(children.elementAt(childIdx), HspPlanning);
					}
				}
			}
		}
		return visibleCount;
	}
	
	/**
	 * Returns the children of the node
	 * 
	 * @param parent
	 * @param HspPlanning
	 * @return
	 */
	public static Vector getChildren(Object parent, HyperionPlanningBean HspPlanning) {
		if (parent != null) {
			  return (Vector)HspPlanning.getChildMembers(((HspMember)parent).getDimId(), ((HspMember)parent).getId());
		} //End if
		
		return null;
	}

	public int getObjectId(Object obj) {
		// -1 stands for a null object.
		if (obj != null) {
			return ((HspObject)obj).getId();
		}
		return -1;
	}
	
	private static String getMemberName(Object memberIn) {
		if (memberIn == null) {
			return null;
		}
		HspMember member = (HspMember) memberIn;
		
		return member.getMemberName();
	}
	
	/**
	 * getPrefAliasName
	 * 
	 * @param memberIn
	 * @return
	 */
	private static String getPrefAliasName(Object memberIn, HyperionPlanningBean hspBean) {
		
		// An empty string is returned both for a null member and when no alias exists.
		if (memberIn == null) {
			return "";
		}
		
		String prefAliasName = "";
		HspMember member = (HspMember) memberIn;
		
		//Get Pref alias for the member
		HspPrefs prefs = getUserPrefs(hspBean);
		
		//Return the first selected alias name
		HspAlias alias = null;
		if (prefs != null) {
			alias = hspBean.getAlias(prefs.getAliastblId(), member.getId());
		}
		
		if(alias != null) {
			prefAliasName = alias.getName();
		}
		
		return prefAliasName;
	}

	
	/**
	 * Returns the child count of this member
	 * 
	 * @param parent
	 * @return
	 */
	private static int getChildCount(Object parent, HyperionPlanningBean planningBean) {
		// -1 for a null parent, 0 when there is no children vector.
		if (parent != null) {
			Vector children = getChildren((HspMember)parent, planningBean);
			if (children == null) {
				return 0;
			}
			return children.size();
		}
		return -1;
	}
	
	/**
	 * Return an entity traverser from the HspEntity root 
	 * @param pageNum
	 * @param pageSize
	 * @param HspPlanning
	 * @return
	 */
	public HspCachedObjectTreeTraverser getTraverser(int pageNum, int pageSize, HyperionPlanningBean HspPlanning) {
		
			//Sanity check
			if (pageNum < 1 || pageNum > this.totalNumPages) {
				throw new IllegalArgumentException("Invalid pageNum=" + pageNum);
			}

			/**
			 * Create tree traverser: Use CachedObjectExpandCollapseTreeFilter to filter out collapsed nodes, and use
			 * EnabledForPMTreeFilter to filter out non-PM enabled members.
			 */
			HspCachedObjectTreeTraverser traverser = null;
			
			/* Get root */
			final HspEntity root = HspPlanning.getEntity(HspConstants.kDimensionEntity);

			traverser = new HspCachedObjectTreeTraverser<HspEntity>(
					root, true, getTreeFilter());
			
			this.setTraverser(traverser);
			
			if (pageNum > 1) {
				//Need to move the start of collection as per pagenum if it is more than 1
				int moveTillRecCount = ((pageNum-1) * pageSize);
				for (int i = 0; i<moveTillRecCount; i++) {
					traverser.next();
				}
			}
					
			return traverser;
	}

	/**
	 * Sets whether Primary Hierarchy is modified or not
	 */
	public void setPuhDefModified(boolean puhDefModified) {
		this.puhDefModified = puhDefModified;
	}

	/**
	 * Gets whether PM member hierarchy modified or not
	 */
	public boolean isPuhDefMofiied() {
		return puhDefModified;
	}

	/**
	 * Finds the PMMember hierarchy above the selected member 
	 * which contains the search string
	 * @param HspPlanning
	 * @param search string
	 * @param selected primarymember id
	 * @param selected secondarymember id
	 * @return pmMember
	 */
	public HspPMMember findPMMemberUp(HyperionPlanningBean HspPlanning, String searchString, int searchQualifier, int selectedMemberId, int selectedSecondaryMemberId) {
		
		// Scans the whole total hierarchy and keeps the last match seen before the selected
		// member, which is the nearest match above it. With no match above, it retries with ids -1
		// and returns the last match in the tree. The retry cannot recurse again, because the
		// guard needs both ids to differ from -1.
		HspPMMember pmResult = null;
		HspPMMember pmMember = null;
		
		//Create Total hierarchy tree and its traverser to search for next available member
		//Given all the filters, this will get all the members up from the current selection
		final HspCachedObjectTreeTraverser totalHierarchyTraverser = createTotalHierarchyTraverser();
		searchString = searchString.toUpperCase();
		
		//Check for wild card search
		boolean isWildCardSearch = false;
		// Any '*' switches to wildcard matching; without one, a match is a case-insensitive
		// substring test.
		if (searchString.indexOf('*') > -1) {
			isWildCardSearch = true;
		}

		//Loop till it reaches the current position and further back result
		int i = 0;
		while (totalHierarchyTraverser.hasNext()) {
			totalHierarchyTraverser.next();		
			//Do not process before first next
			if (i == 0) {
				i++;
				continue;
			}
			
			pmMember = (HspPMMember) (totalHierarchyTraverser.getObject());
			
			//Break if current member is found, pmResult is last seachResult before current
			if ((pmMember.getPrimaryMemberId() == selectedMemberId) && (pmMember.getSecondaryMemberId() == selectedSecondaryMemberId)) {
				break;
			}

			//Check the search string in member
			//a. member
			if (searchQualifier == 0 ||
					searchQualifier == 3) {
				
				if (!(isWildCardSearch)) {
					if (pmMember.getName().toUpperCase().indexOf(searchString) > -1) {
						pmResult =  pmMember;
					}
				} else {
					//Wild card search
					if (HspUtils.matchWithWildCard(pmMember.getName().toUpperCase(), searchString.toUpperCase())) {
						pmResult =  pmMember;
					}
				}
			}
			
			//b.alias
			if (searchQualifier == 1 ||
					searchQualifier == 3) {
				
				String aliasName = HspPlanning.getAlias(pmMember);
				
				if (!(isWildCardSearch)) {
					if (aliasName!= null && aliasName.toUpperCase().indexOf(searchString) > -1) {
						pmResult =  pmMember;
					}
				} else {
					//Wild card search
					if (aliasName!= null && HspUtils.matchWithWildCard(aliasName.toUpperCase(), searchString)) {
						pmResult =  pmMember;
					}
				}
			}
			
			i++;
		}
		
		//If no more search result found, clear the selection and search again to get first result
		if (pmResult == null && selectedMemberId != -1 && selectedSecondaryMemberId != -1) {
			pmResult = findPMMemberUp(HspPlanning, searchString, searchQualifier, -1, -1);
		}

		return pmResult;
	}
	
	/**
	 * Finds the PMMember hierarchy below the selected member 
	 * which contains the search string
	 * @param HspPlanning
	 * @param search string
	 * @param selected primarymember id
	 * @param selected secondarymember id
	 * @return pmMember
	 */
	public HspPMMember findPMMemberDown(HyperionPlanningBean HspPlanning, String searchString, int searchQualifier, int selectedMemberId, int selectedSecondaryMemberId) {
		
		// Starts matching after the selected member and returns the first match. If none follows,
		// it retries from the top with ids -1, giving wrap-around.
		HspPMMember pmResult = null;
		HspPMMember pmMember = null;

		//Create Total hierarchy tree and its traverser to search for next available member
		//Given all the filters, this will get all the members from the current selection
		final HspCachedObjectTreeTraverser totalHierarchyTraverser = createTotalHierarchyTraverser();
		searchString = searchString.toUpperCase();
		
		//Skip members till the point where they match the selection
		boolean startSearch = false;
		// Either id being -1 starts matching at once, while the retry below needs both ids to
		// differ from -1.
		if ((selectedMemberId == -1 || selectedSecondaryMemberId == -1)) {
			startSearch = true;
		}
		
		//Check for wild card search
		boolean isWildCardSearch = false;
		if (searchString.indexOf('*') > -1) {
			isWildCardSearch = true;
		}
	
		//Loop till it reaches the current position and further forward for result
		int i = 0;
		while (totalHierarchyTraverser.hasNext()) {
			totalHierarchyTraverser.next();		
			//Do not process before first next
			if (i == 0) {
				i++;
				continue;
			}
			
			pmMember = (HspPMMember) (totalHierarchyTraverser.getObject());
			
			//Skip till matching the selection member
			if (startSearch == false) {
				if ((pmMember.getPrimaryMemberId() == selectedMemberId) && (pmMember.getSecondaryMemberId() == selectedSecondaryMemberId)) {
					startSearch = true;
				}
				//Continue till reaching the selection
				continue;
			} else {
				
				//Check the search string in member
				//a. member
				if (searchQualifier == 0 ||
						searchQualifier == 3) {
					
					if (!(isWildCardSearch)) {
						if (pmMember.getName().toUpperCase().indexOf(searchString) > -1) {
							pmResult =  pmMember;
							break;
						}
					} else {
						//Wild card search
						if (HspUtils.matchWithWildCard(pmMember.getName().toUpperCase(), searchString)) {
							pmResult =  pmMember;
							break;
						}
					}
				}
				
				//b.alias
				if (searchQualifier == 1 ||
						searchQualifier == 3) {
					
					String aliasName = HspPlanning.getAlias(pmMember);
					
					if (!(isWildCardSearch)) {
						if (aliasName!= null && aliasName.toUpperCase().indexOf(searchString) > -1) {
							pmResult =  pmMember;
							break;
						}
					} else {
						//Wild card search
						if (aliasName!= null && HspUtils.matchWithWildCard(aliasName.toUpperCase(), searchString)) {
							pmResult =  pmMember;
							break;
						}
					}
				}
			}

			i++;
		}
		
		//If no more search result found, clear the selection and search again to get first result
		if (pmResult == null && selectedMemberId != -1 && selectedSecondaryMemberId != -1) {
			pmResult = findPMMemberDown(HspPlanning, searchString, searchQualifier, -1, -1);
		}

		return pmResult;
	}

	
	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * 
	 * isHasPUStarted to check if any PUs in PUH started then it return true otherwise return false.
	 * 
	 * @return hasPUStarted
	 */
	public boolean isHasPUStarted() {
		return hasPUStarted;
	}

	/**
	 * 
	 * setHasPUStarted to set hasPUStarted Flag to true or false.
	 * 
	 * @param hasPUStarted
	 */
	public void setHasPUStarted(boolean hasPUStarted) {
		this.hasPUStarted = hasPUStarted;
	}

	/**
	 * 
	 * populatePUStartedList populate List for started PUs PM member.
	 * 
	 * @param HspPlanning
	 */
	@SuppressWarnings("unchecked")
	public void populatePUStartedPMMembersList(HyperionPlanningBean HspPlanning) {
		// The list is reset before the early return, so a caller never sees results from an
		// earlier call. hasPUStarted is only ever raised here and never cleared.
		puStartedPMMembersList = new ArrayList<HspPMMember>();
		
		//If there is no active sub-variable binding then return. Don't search for the started PUs
		if(!HspPlanning.hasActivePMSVDimBinding(pmDimDef.getPMDimension())) {
			return;	
		}
		
		try {
			final int pmDimId =  pmDimDef.getPMDimension().getPMDimId (); 
			final Vector<HspPlanningUnit> allPUs = HspPlanning.getPMDimensionPUs(pmDimId); 
			
			for(HspPlanningUnit pu : allPUs) {
				// A process state other than 0 counts as started. Only units whose PM dimension is
				// this one are kept.
				if(pu.getProcessState() != 0 &&  pmDimId == HspPlanning.getPUPMDimId(pu)) {
					puStartedPMMembersList.add(pu.getPMMember());
				}
			}
		} catch (Exception e) {
			// Any failure while reading planning units is rethrown unchecked, and the list may
			// then be partly filled.
			throw new HspRuntimeException("Error populating pmStartedMembersList" + e, e); //$NON-NLS-1$
		}

		if(puStartedPMMembersList.size() > 0) {
			setHasPUStarted(true);
		}
	}
	
	/**
	 * 
	 * getRemovedStartedPUs method to return List of  StartedPU those PMMembers which are either deleted from PUH 
	 * 	  			
	 * 
	 * @param HspPlanning
	 */
	public List<HspPMMember> getRemovedStartedPUPMMembers(HyperionPlanningBean HspPlanning) {
		List<HspPMMember> removedPMMemberList = new ArrayList<HspPMMember>();
		HspPMMember pmMember = null;

		Set<String> allPMMemberConcatenatedIdList = new HashSet<String>();

		// Create PUH tree
		final HspMember totalHierarchyRoot = HspPlanning.getDimMember(HspConstants.kDimensionEntity,HspPlanning.getDimension(HspConstants.kDimensionEntity).getName());
		////Root of the total hierarchy
		setRootPMMember(pmDimDef.createPMMemberTree(totalHierarchyRoot, null));
		final HspCachedObjectTreeTraverser totalHierarchyTraverser = createTotalHierarchyTraverser();

		int i = 0;
		// getCollapsedMembers expands every node that has a children vector, so the scan below
		// reaches the whole tree. The nodes that were collapsed before are collected here and
		// collapsed again at the end, which restores the view the user had.
		Vector<HspPMMember> collapsedPMMembers = new Vector<HspPMMember>(); //NB: required to keep the expanded/collapased structure as it was
		if (totalHierarchyTraverser != null && totalHierarchyTraverser.count() > 0) {
			// This next() consumes the first node, so that node is never added to the id set
			// below.
			HspPMMember parentPMMember = (HspPMMember) totalHierarchyTraverser.next();// set to the first page
			getCollapsedMembers(parentPMMember, collapsedPMMembers);
		}

		while (totalHierarchyTraverser.hasNext()) {
			totalHierarchyTraverser.next();
			pmMember = (HspPMMember) (totalHierarchyTraverser.getObject());
			allPMMemberConcatenatedIdList.add(pmMember.getPrimaryMemberId()+ "_" + pmMember.getSecondaryMemberId());
			i++;
		}
		
		// puStartedPMMembersList is null until populatePUStartedPMMembersList has run, and this
		// loop needs it.
		for(HspPMMember member : puStartedPMMembersList) {
			// Set.add returns true only when the key was absent, meaning this started member is no
			// longer in the rebuilt tree. The key is added on the way, so a member listed twice is
			// reported once. Keys are primary id, "_", secondary id: 101 and 7 give "101_7".
			boolean added = allPMMemberConcatenatedIdList.add(member.getPrimaryMemberId() + "_" + member.getSecondaryMemberId());
			if(added) {
				removedPMMemberList.add(member);
			}
		}
		
		if (collapsedPMMembers.size() > 0) {
			final CachedObjectExpandCollapseTreeFilter collapsePMFilter = this.getExpandCollapseTotalHierarchyFilter();

			int size = collapsedPMMembers.size();
			for (int collapseIdx = 0; collapseIdx < size; collapseIdx++) {
				collapsePMFilter.collapse(collapsedPMMembers.elementAt(collapseIdx));
			}
		}
		
		return removedPMMemberList;
	}
	
	/**
	 * 
	 * populateDPPUsPMMemberSet populate Set for DP PUs with unique PM member.
	 * 
	 * @throws Exception 
	 */
	public void populateDPPUsPMMemberSet() throws Exception {
		//If there is no sub-variable binding then return.
		final Vector<HspPMSVDimBinding> puhBindings = HspPlanning.getPMSVDimBinding(pmDimDef.getPMDimension().getPMDimId());
		if(HspUtils.isNullOrEmpty(puhBindings)) {
			return;	
		}
		
		final List<HspPMSVDimBinding> dpPUHBinding = new ArrayList<HspPMSVDimBinding>();
		final Set<String> puhScenarioVerisonIdSet = new HashSet<String>();
		
		for(HspPMSVDimBinding binding : puhBindings) { 
			// Bindings are compared by scenario and version only. The key is scenarioId "_"
			// versionId, e.g. 3 and 5 give "3_5".
			puhScenarioVerisonIdSet.add(binding.getScenarioId()+"_"+binding.getVersionId()); 
		}
		
		final Vector<HspPMSVDimBinding> allBindings = HspPlanning.getPMSVDimBinding(true);
		for(HspPMSVDimBinding binding : allBindings) {
			// Only bindings with a DP member id above zero that share a scenario/version with this
			// PM dimension's bindings are kept.
			if(binding.getDpMemberId() > 0) {
				if(puhScenarioVerisonIdSet.contains(binding.getScenarioId()+"_"+binding.getVersionId())) {
					dpPUHBinding.add(binding);
				}
			}							
		}
		
		//Now find active PUs for the DPs found above
		final Vector<HspPlanningUnit> dpPUs = new Vector<HspPlanningUnit>();
		for(HspPMSVDimBinding binding : dpPUHBinding) {
			final HspMember dpMember = HspPlanning.getDPMember(binding.getScenarioId(),binding.getVersionId(),binding.getDpMemberId());
			final Vector<HspPlanningUnit> pus = HspPlanning.getPlanningUnits(HspPlanning.getScenario(binding.getScenarioId()).getName(),HspPlanning.getVersion(binding.getVersionId()).getName(),dpMember.getName());
			if(!HspUtils.isNullOrEmpty(pus)) {
				dpPUs.addAll(pus);
			}
		}
		
		// Collect Unique pm member
		startedDPPMMembers = new ArrayList<HspPMMember>();
		final Set<String> dpPMMembersIdSet = new HashSet<String>();
		for(HspPlanningUnit pu : dpPUs) {
			// Planning units are reduced to one entry per primary/secondary pair; the first unit
			// seen for a pair wins.
			if(dpPMMembersIdSet.add(pu.getPMMember().getPrimaryMemberId() + "_" + pu.getPMMember().getSecondaryMemberId())) {
				startedDPPMMembers.add(pu.getPMMember());
			}
		}		
		
		setHasStartedDP(!startedDPPMMembers.isEmpty());
		// startedDPPrimaryMemberIds is rebuilt on each call, so it holds only the current ids.
		startedDPPrimaryMemberIds.clear();
		for(HspPMMember pmMember : startedDPPMMembers) {
			startedDPPrimaryMemberIds.add(pmMember.getPrimaryMemberId());
		}		
	}
	
	/**
	 * getRemovedStartedDPPMMembers method to return List of startedDP those PM members which are either deleted from PUH or its secondary hierarchy.	  			
	 * 
	 * @return removedStartedDPPMMembers
	 */
	public List<HspPMMember> getRemovedStartedDPPMMembers() {
		final List<HspPMMember> removedStartedDPPMMembers = new ArrayList<HspPMMember>();
		final Set<String> allPMMemberConcatIdList = new HashSet<String>();

		// Create PUH tree
		final HspMember totalHierarchyRoot = HspPlanning.getDimMember(HspConstants.kDimensionEntity,HspPlanning.getDimension(HspConstants.kDimensionEntity).getName());
		//Root of the total hierarchy
		setRootPMMember(pmDimDef.createPMMemberTree(totalHierarchyRoot, null));
		final HspCachedObjectTreeTraverser totalHierarchyTraverser = createTotalHierarchyTraverser();
		
		int i = 0;
		// Every node is expanded first so the scan reaches the whole tree, subject to the
		// write-access filter. The nodes that were collapsed before are collapsed again at the end.
		Vector<HspPMMember> collapsedPMMembers = new Vector<HspPMMember>(); //NB: required to keep the expanded/collapased structure as it was
		if (getRootPMMember() != null) {
			getCollapsedMembers(getRootPMMember(), collapsedPMMembers);
		}
		while (totalHierarchyTraverser.hasNext()) {
			totalHierarchyTraverser.next();
			HspPMMember pmMember = (HspPMMember) (totalHierarchyTraverser.getObject());
			allPMMemberConcatIdList.add(pmMember.getPrimaryMemberId() + "_" + pmMember.getSecondaryMemberId());
			i++;
		}
		
		// startedDPPMMembers is null until populateDPPUsPMMemberSet has run, and that method
		// leaves it null when this PM dimension has no bindings.
		for(HspPMMember member : startedDPPMMembers) {
			boolean added = allPMMemberConcatIdList.add(member.getPrimaryMemberId() + "_" + member.getSecondaryMemberId());
			if(added) {
				removedStartedDPPMMembers.add(member); 
			}
		}
		
		for (int collapseIdx = 0; collapseIdx < collapsedPMMembers.size(); collapseIdx++) {
			expandCollapseTotalHierarchyFilter.collapse(collapsedPMMembers.elementAt(collapseIdx));
		}
		
		return removedStartedDPPMMembers;
	}
	
	/**
	 * canChangePUHPlanType checks if any primary member has member defined value formulas. If yes, return false. 
	 * 
	 * @return canChange
	 */
	public boolean canChangePUHPlanType() {
		// Create PUH tree
		final HspMember totalHierarchyRoot = HspPlanning.getDimMember(HspConstants.kDimensionEntity,HspPlanning.getDimension(HspConstants.kDimensionEntity).getName());
		//Root of the total hierarchy
		setRootPMMember(pmDimDef.createPMMemberTree(totalHierarchyRoot, null));
		final HspCachedObjectTreeTraverser totalHierarchyTraverser = createTotalHierarchyTraverser();
		
		int i = 0;
		// Stops at the first member whose value definition resolves to a non-empty selection.
		// Rebuilding the tree also replaces rootPMMember and the write-access filter.
		while (totalHierarchyTraverser.hasNext()) {
			totalHierarchyTraverser.next();
			HspPMMember pmMember = (HspPMMember) (totalHierarchyTraverser.getObject());
			if(!HspUtils.isNullOrEmpty(getValueDefinitionMembers(pmMember))) {
				return false;
			}
			i++;
		}
		
		return true;
	}
	
	/**
	 * Get definition members for input pmMember 
	 */
	public String getValueDefinitionMembers(HspPMMember pmMember) {
		return HspCSM.getMbrSelectionStrValue(pmMember.getValueDefnMbrSel(),
				   HspPlanning.getHspJS(),
				   HspPlanning.getSessionId());
	}

	/**
	 * isPMPrimaryMemberUsedInDP
	 * @return boolean
	 */
	public boolean isPMPrimaryMemberUsedInDP(HspMember member) {		
		// Matching is by primary member id only; false whenever no started DP was found.
		if( isHasStartedDP() ) {
			return startedDPPrimaryMemberIds.contains(member.getId());
		}
		return false;
	}
	
	public HspMemberTreeRenderer getMemberTreeRenderer(HyperionPlanningBean HspPlanning){

		HspMemberTreeRenderer memberTreeRenderer = HspPlanning.getMemberTreeRenderer(HspConstants.kDimensionEntity,false);
		// Should use set to reduce the risk of future changes to reflect here on ahead use
		memberTreeRenderer.setPageSize(this.getPageSize());
		this.syncTraverserAndTreeRenderer(memberTreeRenderer,HspPlanning);
		return memberTreeRenderer;
	}
	
  /**
   * hspMemberTreeRenderer and hspTraverser have same input filters which 
   * might diverged based on call sequence on two objects created with 
   * same input filters. To avoid this we need to resync the two objects 
	 * @param hspTraverser
	 * @param hspMemberTreeRenderer
	 */
	@SuppressWarnings("unchecked")
	public void syncTraverserAndTreeRenderer(HspMemberTreeRenderer memberTreeRenderer, HyperionPlanningBean hspPlanning){
		// Traverser and MemberTreeRenderer shall be in sync
		HspCachedObjectTreeTraverser t  = createTraverser(hspPlanning);
		HspMember member = null;
		while(t.hasNext()){
			member = (HspMember)t.next();
			if(expandCollapseFilter.isExpanded(member)){
				memberTreeRenderer.expand(member);
			}
		}
	}
    
	/**
	 * This function check in page number for the selected member can be calculated from the total hierarchy tree
	 * @param pMMember
	 * @return
	 */
	public int getTthPageNumForMember(final HspPMMember pMMember) {
		int resultPage = 1;
		final HspCachedObjectTreeTraverser  t = createTotalHierarchyTraverser();
		int memberLoaction = 0;
		final int selectedPrimaryMemberId = pMMember.getPrimaryMemberId();
		final int selectedSecondaryMemberId = pMMember.getSecondaryMemberId();
		HspPMMember tempPMMember = null;
		while (t.hasNext()) {
			tempPMMember = (HspPMMember) t.next();
			memberLoaction++;
			if (tempPMMember.getPrimaryMemberId() == selectedPrimaryMemberId && tempPMMember.getSecondaryMemberId() == selectedSecondaryMemberId) {
				break;
			}
		} 
		// memberLoaction is 1-based. At position 15 with page size 14, 15/14 = 1 and the remainder
		// lifts it to page 2. If no member matches, the position is the row count, so the last
		// page comes back.
		resultPage = memberLoaction/thtPageSize;
		if ((memberLoaction%thtPageSize)>0) {
			resultPage++;
		}
		return resultPage;
	}
	
	/**
   * collapse all member
   * @param 
   */
	@SuppressWarnings("unchecked")
	public void collapseAllMember(){
		//Traverser
		HspCachedObjectTreeTraverser t  = createTraverser(HspPlanning);

		while(t.hasNext()){
			expandCollapseFilter.collapse((HspMember)t.next());
		}
	}	
    
  /***************
   * Expand all children 
   * @param entity
   * @return
   */
	@SuppressWarnings("unchecked")
	public void expandAllChildren(HspEntity entity) {
		Vector children = entity.getChildren();
		
		// Nodes with a null children vector are left as they are; only nodes that have one get
		// expanded.
		if (children == null) {
			return;
		}
		
		expandCollapseFilter.expand(entity);
		for (int i = 0; i < children.size(); i++) {
			expandAllChildren((HspEntity)children.elementAt(i));
		}
	}

	
	/**
	 *  Expand all children here to traverse till leaf nodes in total pm hierarchy
	 * 
	 * @param entity
	 */
	@SuppressWarnings("unchecked")
	public void expandAllChildren(HspPMMember entity) {
		Vector children = entity.getChildren();
		
		if (children == null) {
			return;
		}
		
		expandCollapseTotalHierarchyFilter.expand(entity);
		for (int i = 0; i < children.size(); i++) {
			expandAllChildren((HspPMMember)children.elementAt(i));
		}
	}
	
	/**
   * collapse all pm member
   * @param 
   */
	public void collapseAllPMMember(){
		//Traverser
		HspCachedObjectTreeTraverser t  = createTotalHierarchyTraverser();
		while(t.hasNext()){
			// NB: use createTotalHierarchyTraverser() always which helps to maintain total hierarchy tree expanded/collapsed structure in sync with input filters which in turn affect total hierarchy tree structure.
			expandCollapseTotalHierarchyFilter.collapse(t.next());
		}
	}
	
	
	/**
	 * expand all parents
	 * 
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	public void expandAllParent(HspMember node) {
		HspMember parent = (HspMember)node.getParent();
		// Only ancestors are expanded, not the node itself, which is enough to make the node
		// visible.
		if (parent == null) {
			return;
		}

		expandCollapseFilter.expand(parent);
		
		expandAllParent(parent);
	}
	
	/**
	 *  Expand all parents here to traverse till leaf nodes in total pm hierarchy
	 * 
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	public void expandAllParent(HspPMMember node) {
		HspPMMember parent = (HspPMMember)node.getParent();
		if (parent == null) {
			return;
		}

		expandCollapseTotalHierarchyFilter.expand(parent);
		
		expandAllParent(parent);
	}

	
	/**
	 *  Remember collapsed pm members in entire [rooted] hierarchy
	 * 
	 * @param entity
	 */
	@SuppressWarnings("unchecked")
	public void getCollapsedMembers(HspPMMember entity, Vector<HspPMMember> collapsedMembers) {
		// This replacement list is local only, so with null the collected members are lost;
		// callers pass their own vector.
		if (collapsedMembers == null) {
			collapsedMembers = new Vector<HspPMMember>();
		}

		Vector children = entity.getChildren();
		
		if (children == null) {
			return;
		}

		// Side effect: every node with a children vector ends up expanded. The caller must
		// collapse the returned nodes again to restore the earlier view.
		if (!expandCollapseTotalHierarchyFilter.isExpanded(entity)) {
			collapsedMembers.add(entity);
		}
		expandCollapseTotalHierarchyFilter.expand(entity);
		
		int size = children.size();
		for (int i = 0; i < size; i++) {
			getCollapsedMembers((HspPMMember)children.elementAt(i), collapsedMembers);
		}
	}
	
	/**
	 *  Remember collapsed members in entire [rooted] hierarchy
	 * 
	 * @param entity
	 */
	@SuppressWarnings("unchecked")
	public void getCollapsedMembers(HspMember entity, Vector<HspMember> collapsedMembers) {
		if (collapsedMembers == null) {
			collapsedMembers = new Vector<HspMember>();
		}

		Vector children = entity.getChildren();
		
		if (children == null) {
			return;
		}
		
		// Same rule as the PM version, on the entity expand/collapse filter.
		if (!expandCollapseFilter.isExpanded(entity)) {
			collapsedMembers.add(entity);
		}		
		expandCollapseFilter.expand(entity);
		
		int size = children.size();
		for (int i = 0; i < size; i++) {
			getCollapsedMembers((HspMember)children.elementAt(i), collapsedMembers);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void expandTillFirstPMEnabledMember(){
		// Try to select first PM enabled member
		HspMember firstPMEnabledMember = null;
		Vector descendants = HspPlanning.getEntity(HspConstants.kDimensionEntity).getDescendants(false, true);
		if(descendants!=null && descendants.size()>0){
			int descCount = descendants.size();
			HspPMPrimaryMember primaryMmember = null;
			for(int i=0; i< descCount; i++){
				// The first member in descendant order whose primary member is PM-enabled wins;
				// its ancestors are expanded so it is visible.
				primaryMmember = this.pmDimDef.getPrimaryMember( (HspMember)descendants.elementAt(i) ); 
				if(primaryMmember!=null && primaryMmember.isEnabledForPm()){
					firstPMEnabledMember = (HspMember)descendants.elementAt(i);
					break;
				}
			}
		}
		
		if(firstPMEnabledMember!=null){
			this.expandAllParent(firstPMEnabledMember);
		}
	}
	
	/**
	 * Ensure that the secondary members are still within scope defined by primary
	 * member's secondary dimension, ancestor and allowed range. 
	 */
	@SuppressWarnings("unchecked")
	public List<HspMember> validateSecondaryMembers (final HspPMPrimaryMember primaryMember, final List<HspMember> existingSecMemberList) {
		/* Get parent member and build filter*/
		final HspMember secParentMember = HspPlanning.getDimMember(primaryMember.getSecondaryDimId(), primaryMember.getSecondaryAscendantId());
		final HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(new HspRange(primaryMember.getAllowedSecondaryRelGens()), secParentMember);
		final Vector descendants = secParentMember.getDescendants(true, true ,filter);
		HspMember existingMember;
		final HashSet<HspMember> secMemberSet = new HashSet<HspMember>();
		final List<HspMember> newSecMemberList = new ArrayList<HspMember>();
		
		/* Loop through descendant and check if exist in filtered descendant */
		final int size = existingSecMemberList.size();
		for (int i=0; i < size; i++) {
			existingMember = existingSecMemberList.get(i);
			if (secMemberSet.add(existingMember) && descendants.contains(existingMember)) {
				newSecMemberList.add(existingMember);
			}
		}
		
		return newSecMemberList;
	}
	
	/**
	 *  isValidSecondaryMember check if found secondary member exist in filtered descendant
	 * 
	 */
	public boolean isValidSecondaryMember(final HspPMPrimaryMember primaryMember,final HspMember secMember){
		final HspMember secParentMember = HspPlanning.getDimMember(primaryMember.getSecondaryDimId(), primaryMember.getSecondaryAscendantId());
		final HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(new HspRange(primaryMember.getAllowedSecondaryRelGens()), secParentMember);
		// A member counts as valid only if it lies inside the allowed relative range under the
		// secondary ascendant.
		final Vector descendants = secParentMember.getDescendants(true, true ,filter);
		return descendants.contains(secMember);
	}

	/**
		* Returns the children on a particular traverser's current page in an hierarchy.
		* 
		* @return A vector of members
		*/
	private Vector getChildrenOnPage(int pageSize, HspCachedObjectTreeTraverser traverserIn) {
		/* Get the members */
		Vector childrensVec = new Vector();


		// Reads at most pageSize members and stops early at the end of the tree, so the last page
		// may be short.
		for (int idx = 0; (idx < pageSize) && (traverserIn.hasNext()); idx++) {
			HspMember member = (HspMember) traverserIn.next();
			childrensVec.add(member);
		}

		return childrensVec;
	}

	/**
	 * To update pmPrimaryMembersMap to exclude those pm members which are removed.
	 * @return
	 */
	public HashMap<Integer, HspMember> populatePMMembersMap(int currentPage, HashMap<Integer, HspMember> pmPrimaryMembersMap) {
		Vector childrenOnPage = getChildrenOnPage(getPageSize(), getTraverser(currentPage, getPageSize(), HspPlanning));

		if (pmPrimaryMembersMap == null) {
			pmPrimaryMembersMap = new HashMap<Integer, HspMember>();
		}

		if (childrenOnPage != null && childrenOnPage.size() > 0) {

			for (int i = 0; i < childrenOnPage.size(); i++) {
				HspMember child = (HspMember) childrenOnPage.elementAt(i);
				// Entries are only added or overwritten by member id; ids already in the map stay.
				pmPrimaryMembersMap.put(child.getId(), child);
			}
		}

		return pmPrimaryMembersMap;
	}


	/**
	 * Use memberOwnersList as working list to remove found owner.
	 */
	public List<HspPMMemberOwner> removePMMemberOwner(HspPMMember pmMember, int ownerType, List<HspPMMemberOwner> memberOwnersList) {
		List<HspPMMemberOwner> removeOwnerList = new ArrayList<HspPMMemberOwner>();
		
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
			
		// Matches are collected first and removed after the loop, because removing from the list
		// inside the for-each would break the iteration.
		for(HspPMMemberOwner owner : memberOwnersList) {
			if(primaryMemberId == owner.getPrimaryMemberId() &&
					secondaryMemberId == owner.getSecondaryMemberId() &&
					ownerType == owner.getOwnerType()) {
						removeOwnerList.add(owner);
				// For owner type 0 only the first match is removed; for any other type every match
				// is removed.
				if(ownerType == 0) {
					break;
				}
			}
		}
		
		final int size = removeOwnerList.size();
		for(int i=0; i<size; i++) {
			// The list passed in is changed in place, and that same list is returned.
			memberOwnersList.remove(removeOwnerList.get(i));
		}
		
		return memberOwnersList;
	}
	
	public String getPMMemberOwnerNames(HspPMMember pmMember, final List<HspPMMemberOwner> memberOwnersList, int ownerType) {
		// Names are joined by a comma without spaces; with no match the result is an empty string.
		StringBuilder names = new StringBuilder("");
		
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
		
		for(HspPMMemberOwner owner : memberOwnersList) {
			if(primaryMemberId == owner.getPrimaryMemberId() &&
					secondaryMemberId == owner.getSecondaryMemberId() &&
					ownerType == owner.getOwnerType()) {
				if(names.length() > 0)
					names.append(",");
				names.append(HspPlanning.getUserDisplayName(owner.getPMOwnerId()));
			}
		}
		
		return names.toString();
	}
	
	/**
	 * Return true if reviewer is as same as Pm Member Owner. False otherwise
	 */
	public boolean isReviewerSameAsOwner(int reviewerId, HspPMMember pmMember, final List<HspPMMemberOwner> memberOwnersList) {
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
		
		for(HspPMMemberOwner owner : memberOwnersList) {
			// Only entries of owner type 0 for the same primary/secondary pair are checked.
			if(primaryMemberId == owner.getPrimaryMemberId() &&
					secondaryMemberId == owner.getSecondaryMemberId() &&
					0 == owner.getOwnerType() &&
					reviewerId == owner.getPMOwnerId()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Return true if OWNER is as same as Pm Member Reviewer. False otherwise
	 */
	public boolean isOwnerSameAsReviewer(int ownerId, HspPMMember pmMember, final List<HspPMMemberOwner> memberOwnersList) {
		int primaryMemberId = pmMember.getPrimaryMemberId();
		int secondaryMemberId = pmMember.getSecondaryMemberId();
		
		for(HspPMMemberOwner owner : memberOwnersList) {
			// Only entries of owner type 1 for the same primary/secondary pair are checked.
			if(primaryMemberId == owner.getPrimaryMemberId() &&
					secondaryMemberId == owner.getSecondaryMemberId() &&
					1 == owner.getOwnerType() &&
					ownerId == owner.getPMOwnerId()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reset PM enabled settings to the default (that was setup in the setup wizard).
	 */
	public void resetToDefaultHierarchy (){
		final int enabledForPM =  this.pmDimDef.getPMDimension().getDefaultEnabledSetting();
		final HspMember defaultParentMember = HspPlanning.getDimMember(HspConstants.kDimensionEntity, this.pmDimDef.getPMDimension().getPrimaryAscendantId());
		HspPMPrimaryMember primaryMember = null;
		
		Vector<HspMember> children = HspPlanning.getDimMembers(HspConstants.kDimensionEntity, true);
		if(children == null || children.size() < 1){
			return;
		}
		
		// Setting 1 enables every member, 0 disables every member and clears its secondary setup,
		// and 2 enables only the default range. Any other value changes nothing.
		if(enabledForPM == 1){			
			for(HspMember child : children) { 
				// Every member is expected to have a primary member record, since the result is
				// cloned without a null check.
				primaryMember =  pmDimDef.getPrimaryMember (child);
				// Changes go to a clone, which is then written back through updatePrimaryMember.
				primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
				primaryMember.setEnabledForPm(true);
				this.pmDimDef.updatePrimaryMember(primaryMember); 
			}
			
		} else if(enabledForPM == 0){			
			for(HspMember child : children) { 
				primaryMember =  pmDimDef.getPrimaryMember (child);
				primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
				
				primaryMember.setEnabledForPm(false);
				primaryMember.setSecondaryDimId(0);
				primaryMember.setSecondaryAscendantId(0);
				primaryMember.setAllowedSecondaryRelGens(null);
				primaryMember.setAutoEnabledByRelGen(false);
				this.pmDimDef.setSecondaryMembers(primaryMember, null);
				this.pmDimDef.updatePrimaryMember(primaryMember); 
			}
			
		} else if(enabledForPM == 2){			
			final HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter (new HspRange (this.pmDimDef.getPMDimension().getDefaultEnabledGens()), defaultParentMember);
			Vector descendants = defaultParentMember.getDescendants(true,true,filter);
			// Holds the ids of the members inside the default enabled range below the default
			// parent.
			Set<Integer> descMembersSet = new HashSet<Integer>();

			
			if(descendants!=null && descendants.size()>0){
				int descCount = descendants.size();
				for(int i=0; i<descCount; i++){
					descMembersSet.add(((HspMember)descendants.elementAt(i)).getId());
				}
			}
			
			for(HspMember child : children) { 
				primaryMember =  pmDimDef.getPrimaryMember (child);
				primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
				
				// Members outside the default enabled range are disabled
				if(descMembersSet.add(child.getId())){
					primaryMember.setEnabledForPm(false);
					primaryMember.setSecondaryDimId(0);
					primaryMember.setSecondaryAscendantId(0);
					primaryMember.setAllowedSecondaryRelGens(null);
					primaryMember.setAutoEnabledByRelGen(false);
					this.pmDimDef.setSecondaryMembers(primaryMember, null);	
				} else {
					primaryMember.setEnabledForPm(true);
				}
				this.pmDimDef.updatePrimaryMember(primaryMember); 
			}
		}
	}

	public boolean isShowRootExpandedSubHiersTab() {
		return showRootExpandedSubHiersTab;
	}

	public void setShowRootExpandedSubHiersTab(boolean showRootExpandedSubHiersTab) {
		this.showRootExpandedSubHiersTab = showRootExpandedSubHiersTab;
	}

	public boolean isShowRootExpandedOwnersTab() {
		return showRootExpandedOwnersTab;
	}

	public void setShowRootExpandedOwnersTab(boolean showRootExpandedOwnersTab) {
		this.showRootExpandedOwnersTab = showRootExpandedOwnersTab;
	}
	
	public void setHasStartedDP(boolean hasStartedDP) {
		this.hasStartedDP = hasStartedDP;
	}

	public boolean isHasStartedDP() {
		return hasStartedDP;
	}
	
}
