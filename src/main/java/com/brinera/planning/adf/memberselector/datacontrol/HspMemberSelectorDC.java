/*
 * Backs a member-selection screen: it builds and pages a dimension's member tree, runs searches
 * and level, generation, attribute and function filters, lists user variables, substitution
 * variables and attributes, and maintains the shuttle of chosen members. State passes between
 * calls through page-flow scope. getDimensions stores the search object and the dimension list,
 * loadMembers stores a fresh HspMemberSelectorHelper under "DIM_MEMBER_HElPER", and the paging,
 * expand, search and filter methods read that helper back. Converted member lists are cached as
 * "members" and variable lists under their own keys, which getSelectedMembers and its helpers
 * read. getPlanning can swap in another application's bean for RTP pages.
 */
package com.brinera.planning.adf.memberselector.datacontrol;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.Filter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspMemberNameFilter;
import com.brinera.planning.HspMemberNode;
import com.brinera.planning.HspMemberSelectorHelper;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotFilter;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.dimension.model.HspADFDimension;
import com.brinera.planning.adf.dimension.model.HspADFPlanType;
import com.brinera.planning.adf.memberselector.constants.MemberSelectorConstants;
import com.brinera.planning.adf.memberselector.datacontrol.utils.HspDPMemberSelectorHelper;
import com.brinera.planning.adf.memberselector.model.HspADFMemberNode;
import com.brinera.planning.adf.memberselector.model.HspADFMemberNodeSearch;
import com.brinera.planning.adf.memberselector.model.HspADFVariableNode;
import com.brinera.planning.adf.memberselector.model.HspMSDimension;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.utils.HspBaseMemberFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps no instance state beyond the static logger. Everything shared between calls lives in
 * page-flow scope through the inherited getFromPageFlowScope, addToPageFlowScope and
 * removeFromPageFlowScope. Each planning call in this class goes through the getPlanning override
 * below, so an RTP search stored in scope changes which application later calls talk to.
 */
public class HspMemberSelectorDC extends PlanningBaseDataControl {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger();

    /**
     * Starts from the base bean and, when the search object stored as "MEMBER_NODE_SEARCH" came
     * from an RTP page, may replace it with an initialized bean for the application named by the
     * selected RTP parameter. getDimensions and getCustomFunctions store that search object before
     * making their own planning calls. Any exception during the lookup is logged with a message
     * localized to the request's locales, and the bean obtained so far is returned.
     */
    @Override
    public HyperionPlanningBean getPlanning() {
        HyperionPlanningBean hpb = super.getPlanning();
        try {
            HspADFMemberNodeSearch memberSearch = (HspADFMemberNodeSearch)getFromPageFlowScope("MEMBER_NODE_SEARCH");
            if ("RTP".equals(memberSearch.getFromPage())) {
                logger.fine("Apply Security Filter for RTP members:{0}", memberSearch.getRtpList());
                List<HBRParam> rtpList = memberSearch.getRtpList();
                if (rtpList != null) {
                    // The list is copied into an array only so the selected parameter can be taken
                    // by position; getRtpIndex must be a valid index into the list, for example 0
                    // to 2 for three parameters.
                    HBRParam[] rtps = new HBRParam[rtpList.size()];
                    for (int i = 0; i < rtpList.size(); i++)
                        rtps[i] = rtpList.get(i);
                    // The switch is attempted only when the application is not classic or
                    // isCalcEngineCalcManager() is true, and only when the selected parameter
                    // names a non-empty application that differs, ignoring case, from the current
                    // one; otherwise the base bean is kept.
                    HBRParam selectedRtp = rtps[memberSearch.getRtpIndex()];
                    // Switch to the selected RTP's application when it differs from the current one
                    if ((!hpb.isClassicApp() || hpb.isCalcEngineCalcManager()) && selectedRtp.getApplication() != null && selectedRtp.getApplication().length() > 0 && !selectedRtp.getApplication().equalsIgnoreCase(hpb.getCurrentApplication())){
                        HyperionPlanningBean remotePlanning = HspRTPUtils.getRemoteBean(hpb.getHspJS(), selectedRtp.getApplication(), hpb.getSessionId());
                        // A null remote bean leaves the base bean in place; a non-null one is
                        // initialized before being handed back, so this path never returns it
                        // uninitialized.
                        if (remotePlanning != null) {
                            remotePlanning.initialize();
                            hpb = remotePlanning;
                        }
                    }
                }
            }
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        return hpb;
    }

    /**
     * Chooses among three paths. A dimension change reuses the stored helper. An active filter for
     * the dimension returns the root nodes the stored helper already holds. Otherwise a new helper
     * is built, stored, restricted for RTP pages, parsed with an optional page-specific filter
     * and, for decision package and budget request pages, its returned list replaced. Only that
     * last path stores the result as "members" within this method. Exceptions on that path are
     * logged and rethrown, unlike the methods here that catch and only log.
     */
    public List<HspADFMemberNode> loadMembers(final HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering(memberSearch);
        
        // A dimension id of -1 means no dimension is chosen; the caller gets null rather than an
        // empty list.
        if (memberSearch.getDimId() == -1) {
            return null;
        }

        List<HspMemberNode> membersList = null;
        // This delegation happens before the try block, so nothing thrown from it is logged by
        // this method's handler.
        if (memberSearch.getDimensionChanged())
            return loadMembersOnDimChange(memberSearch);
        try {
            // Return existing members if Filtering is enabled
            HspMemberSelectorHelper memberSelectorHelper =
                (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
            boolean filterApplied = false;
            // A missing map, or a dimension absent from it, counts as unfiltered; only an entry
            // for this dimension id can switch to the cached-helper path.
            if (memberSearch.getFilterAppliedForDim() != null &&
                memberSearch.getFilterAppliedForDim().containsKey(memberSearch.getDimId()))
                filterApplied = memberSearch.getFilterAppliedForDim().get(memberSearch.getDimId());
            if (memberSelectorHelper != null && filterApplied){
                logger.finest("Is Filter applied for Search ? {0}", filterApplied);
                // Reuses the tree left by an earlier filter call instead of building a new helper,
                // which would replace the stored one and lose the filter result.
                membersList = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
                // Filter roots for parent-child loading.
                List<HspMemberNode> filteredMembersList = new LinkedList<HspMemberNode>();
                // Only nodes without a parent are kept, so the caller receives the top of the
                // filtered tree and loads deeper nodes through getChildren. This branch returns
                // without storing "members", leaving the list the filter method stored.
                if (membersList != null) {
                    for (HspMemberNode hspMemberNode : membersList) {
                        if (hspMemberNode.getParent() == null)
                            filteredMembersList.add(hspMemberNode);
                    }
                }

                List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(filteredMembersList, getPlanning());
                logger.exiting(adfMemberList);
                return adfMemberList;
            }

            List<HspMSDimension> availableDims =
                (List<HspMSDimension>)getFromPageFlowScope("DIMENSION_LIST");
            // "DIMENSION_LIST" is written by getDimensions, so calling this before getDimensions
            // yields an empty list, not null, and leaves the stored helper untouched.
            if (availableDims == null || availableDims.isEmpty()) {
                logger.fine("Dimensions not initialized. Error loading members");
                return new ArrayList<HspADFMemberNode>();
            }

            // Resets the paging window to the first page: no previous page (-1), current page 0
            // and next page 1; later loadPages calls move this window.
            memberSearch.setPreviousPage(-1);
            memberSearch.setCurrentPage(0);
            memberSearch.setNextPage(1);
            // A plan type of -1 means unset and is replaced by 0 in the search object itself, so
            // the helper and later calls see 0.
            if (memberSearch.getPlanType() == -1)
                memberSearch.setPlanType(0);

            // A new helper is created on every load through this path, so expansions, searches and
            // filters held by the previous helper are no longer reachable once it is replaced in
            // scope below.
            memberSelectorHelper =
                new HspMemberSelectorHelper(getPlanning(), memberSearch.getPlanType(),
                                            memberSearch.getFromPage(),
                                            memberSearch.getMemberSelectionType(),
                                            memberSearch.getForReport(),
                                            memberSearch.getVersionType(),
                                            memberSearch.getRtpIndex(),
                                            memberSearch.getRtpName(),
                                            memberSearch.getPageSize());
            removeFromPageFlowScope("DIM_MEMBER_HElPER");
            addToPageFlowScope("DIM_MEMBER_HElPER", memberSelectorHelper);

            // For RTP pages the parameter list and value list are copied into parallel arrays and
            // run through HspRTPSecurityFilterer with the selected index; the helper is then
            // limited to the valid members of the parameter at that index for this dimension. The
            // value list must be non-null whenever the parameter list is.
            if ("RTP".equals(memberSearch.getFromPage())) {
                logger.fine("Apply Security Filter for RTP members:{0}", memberSearch.getRtpList());
                List<HBRParam> rtpList = memberSearch.getRtpList();
                List<String> rtpValueList = memberSearch.getRtpValueList();
                if (rtpList != null) {
                    HBRParam[] rtps = new HBRParam[rtpList.size()];
                    for (int i = 0; i < rtpList.size(); i++)
                        rtps[i] = rtpList.get(i);
                    String[] rtpValues = new String[rtpValueList.size()];
                    for (int i = 0; i < rtpValueList.size(); i++)
                        rtpValues[i] = rtpValueList.get(i);
                    HspRTPSecurityFilterer secFilterer =
                        new HspRTPSecurityFilterer(getPlanning());
                    secFilterer.filterRTPs(rtps, rtpValues, memberSearch.getRtpIndex());
                    memberSelectorHelper.setAllValidMembersForRTP(rtps[memberSearch.getRtpIndex()], memberSearch.getDimId());
                }
            }

            // Same order as in loadMembersOnDimChange and searchMembers: initialize the dimension,
            // fetch its dimension node, then parse the tree from that node.
            memberSelectorHelper.initialize(memberSearch.getDimId());
            // A null filter, used for every page other than the two handled below, parses the tree
            // without filtering.
            Filter filter = null;
            HspMemberNode dimensionNode = memberSelectorHelper.getDimensionNode(memberSearch.getDimId());
            if ("ProcessManagement".equals(memberSearch.getFromPage())) {
                logger.finest("Filtering shared members for PUH");
                filter = new HspBaseMemberFilter();
            } else if ("ReportingCurrency".equals(memberSearch.getFromPage())){
                logger.finest("Filtering Local currency for reporting currency.");
                HyperionPlanningBean planning = getPlanning();
                // The local currency member is looked up in the currency dimension, and wrapping a
                // name filter for it in NotFilter excludes that member by name from the
                // reporting-currency list.
                HspMember localCurrency = planning.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr); // Local
                filter = new NotFilter(new HspMemberNameFilter(localCurrency.getName(), planning, false, true));
                
            }
            // Builds the helper's member list for this dimension from the dimension node, applying
            // filter when it is not null; getAllMembers then reads that list back.
            memberSelectorHelper.parseTree(memberSearch.getDimId(), memberSearch.getDimId(), dimensionNode, filter);
            membersList = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
            
            // For decision package pages with filter dimensions, the parsed list is replaced in
            // the returned result by the list from getMembersListForDPBR, while the helper still
            // holds the parsed tree for paging. getFilterDimensions must return an ArrayList here
            // or the cast throws.
            if ("DecisionPackage".equals(memberSearch.getFromPage())) {
                logger.finest("Fetching members for page: {0}", memberSearch.getFromPage());
                ArrayList<HspMSDimension> filterDimensions = (ArrayList<HspMSDimension>)memberSearch.getFilterDimensions();
                if(filterDimensions!=null){
                membersList = getMembersListForDPBR(filterDimensions,"DecisionPackage");
                }
            }
            
            // Budget request pages follow the same replacement but pass "BudgetRequest", which
            // makes getMembersListForDPBR read a fourth filter dimension.
            if ("BudgetRequest".equals(memberSearch.getFromPage())) {
                logger.finest("Fetching members for page: {0}", memberSearch.getFromPage());
                ArrayList<HspMSDimension> filterDimensions = (ArrayList<HspMSDimension>)memberSearch.getFilterDimensions();
                if(filterDimensions!=null){
                membersList = getMembersListForDPBR(filterDimensions,"BudgetRequest");
                }
            }
        } catch (Exception e) {
            // The message is localized using the current request's locales before logging; the
            // caught exception is then rethrown to the caller.
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
            throw e;

        }
        // Stored as "members" so getSelectedMembers and the initialization helpers find dimension
        // roots and selectable nodes from this latest load.
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        logger.exiting("Members Returned : " + ((adfMemberList == null) ? "0" : (adfMemberList.size() + "")));
        return adfMemberList;
    }

    /**
     * Reads filter dimensions by position, using each entry's getDimId as an id: index 0 is the
     * scenario, 1 the version, 2 the decision package and, for "BudgetRequest" compared ignoring
     * case, 3 the budget request. The list must hold at least three entries, or four for budget
     * requests. Example: entries with ids 5, 7, 12 and 30 on a budget request page call
     * getRuntimePMMemberForBR(5, 7, 12, 30); on any other page only 5, 7 and 12 go to
     * getRuntimePMMember.
     */
    private List<HspMemberNode> getMembersListForDPBR(ArrayList<HspMSDimension> filterDimensions,String fromPage) throws Exception { 
        
        logger.entering(filterDimensions,fromPage);
        HspDPMemberSelectorHelper dpHelper = new HspDPMemberSelectorHelper(getPlanning());
        List<HspMemberNode> membersList=null;
        int scenarioId = 0;
        int versionId = 0;
        int decisionPackageId = 0;
        int budgetRequestId = 0;
        
        HspMSDimension epmDim = filterDimensions.get(0);
        scenarioId = epmDim.getDimId();
        epmDim = filterDimensions.get(1);
        versionId = epmDim.getDimId();
        epmDim = filterDimensions.get(2);
        decisionPackageId = epmDim.getDimId();
        
        if(fromPage.equalsIgnoreCase("BudgetRequest")){
        epmDim = filterDimensions.get(3);
        budgetRequestId = epmDim.getDimId();
        membersList = dpHelper.getRuntimePMMemberForBR(scenarioId,versionId,decisionPackageId,budgetRequestId);
        }else{
        membersList = dpHelper.getRuntimePMMember(scenarioId,versionId,decisionPackageId);
        }
       
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        return membersList;
       }

    /**
     * Returns the nodes in the page window given by the search object's previous, current and next
     * page numbers without rebuilding anything; the helper stored by loadMembers must already be
     * in scope.
     */
    public List<HspADFMemberNode> loadPages(HspADFMemberNodeSearch memberSearch) {
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        List<HspMemberNode> membersList =
            memberSelectorHelper.loadPages(memberSearch.getPreviousPage(),
                                           memberSearch.getCurrentPage(),
                                           memberSearch.getNextPage(),
                                           memberSearch.getDimId());
        return HspADFMemberNode.toADF(membersList, getPlanning());
    }

    /**
     * The member position is the node's index in the helper's current flattened list, so it must
     * come from the list most recently shown. The node is expanded in place and the window
     * reloaded with the previous page forced to -1 and the current and next pages taken from the
     * search object.
     */
    public List<HspADFMemberNode>
    getChildren(HspADFMemberNodeSearch memberSearch) {
        int previousPage = -1;
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        HspMemberNode memberNode =
            memberSelectorHelper.getMemberNodeAt(memberSearch.getMemberPosition(),
                                                 memberSearch.getDimId());
        memberSelectorHelper.expand(memberNode, memberSearch.getMemberPosition(),
                                    memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.loadPages(previousPage, memberSearch.getCurrentPage(),
                                           memberSearch.getNextPage(),
                                           memberSearch.getDimId());
        return HspADFMemberNode.toADF(membersList, getPlanning());
    }
    
    /**
     * Mirror of getChildren: the node is collapsed in place and the window reloaded with the
     * previous page -1 and the next page computed as current plus one rather than read from the
     * search. Example: current page 3 reloads pages -1, 3 and 4.
     */
    public List<HspADFMemberNode>
    removeChildren(HspADFMemberNodeSearch memberSearch) {
        int previousPage = -1;
        int nextPage = memberSearch.getCurrentPage()+1;
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        HspMemberNode memberNode =
            memberSelectorHelper.getMemberNodeAt(memberSearch.getMemberPosition(),
                                                 memberSearch.getDimId());
        memberSelectorHelper.collapse(memberNode, memberSearch.getMemberPosition(),
                                    memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.loadPages(previousPage, memberSearch.getCurrentPage(),
                                           nextPage, memberSearch.getDimId());
        return HspADFMemberNode.toADF(membersList, getPlanning());
    }

    /**
     * Converts each selected node into its index within the fully expanded member list and passes
     * the comma-separated indexes to the helper's function filter. Example: selected nodes found
     * at positions 4 and 9 produce "4,9", split back into two strings. The whole list is returned,
     * not only roots, and stored as "members".
     */
    public List<HspADFMemberNode> filterByFunction(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering(memberSearch.getDimId(), memberSearch.getFilterFunction());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        if (memberSearch.getSelectedMembers() != null &&
            !memberSearch.getSelectedMembers().isEmpty()){
            String memberPositions="";
            List<HspADFMemberNode> selectedMembers = memberSearch.getSelectedMembers();
            for (int i = 0; i < selectedMembers.size(); i++) {
                HspADFMemberNode selectedMember = selectedMembers.get(i);
                // Expanding every node before taking the index makes positions refer to the full
                // tree regardless of what was open on screen; the expansion is repeated for each
                // selected node.
                memberSelectorHelper.expandAll(memberSearch.getDimId());
                List<HspMemberNode> dimMembers = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
                int index = dimMembers.indexOf(selectedMember.getHspMemberNode());
                if (index != -1)
                    memberPositions += index;
                if (i < selectedMembers.size()-1)
                    memberPositions += ",";
            }
            if (!"".equals(memberPositions)){
                // For the user variable optimization page the helper's plan type is switched to
                // the first plan type in which the dimension is used, then set back to the plan
                // type from the search object, not to any value the helper held before.
                int origPlanType = memberSearch.getPlanType();
                // For user variable optimization use the first plan type the dimension is used in
                if ("UserVariableOpt".equals(memberSearch.getFromPage())) {
                    HspDimension dimension = getPlanning().getDimension(memberSearch.getDimId());
                    HspADFDimension adfDim = new HspADFDimension(dimension, getPlanning());
                    Vector<HspADFPlanType> planTypeLst = adfDim.getPlanTypeLst();
                    for (HspADFPlanType adfPlanType : planTypeLst) {
                        if (adfPlanType.getUsedIn()) {
                            memberSelectorHelper.setPlanType(adfPlanType.getPlanTypeId());
                            break;
                        }
                    }
                }
                memberSelectorHelper.filterByFunction(memberSearch.getFilterFunction(), memberPositions.split(","),
                    memberSearch.getDimId());
                memberSelectorHelper.setPlanType(origPlanType);
            }
        }
        List<HspMemberNode> membersList =
            memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        return adfMemberList;
    }

    public List<HspADFMemberNode> loadMembersOnDimChange(HspADFMemberNodeSearch memberSearch) {
        logger.entering(memberSearch.getDimId());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        // The tree is built only the first time a dimension is shown with this helper; returning
        // to an initialized dimension reuses its existing state, including expansions and filters.
        if (!memberSelectorHelper.isDimMbrListInitialized(memberSearch.getDimId())) {
            if ("RTP".equals(memberSearch.getFromPage())) {
                // For RTP pages the previous restriction is dropped and recomputed for this
                // dimension, here by RTP name and index rather than by the parameter object that
                // loadMembers passes.
                memberSelectorHelper.invalidateRTPMembers();
                memberSelectorHelper.setAllValidMembersForRTP(memberSearch.getRtpName(), memberSearch.getRtpIndex(), memberSearch.getDimId());
            }
            memberSelectorHelper.initialize(memberSearch.getDimId());
            HspMemberNode dimensionNode = memberSelectorHelper.getDimensionNode(memberSearch.getDimId());
            memberSelectorHelper.parseTree(memberSearch.getDimId(), memberSearch.getDimId(), dimensionNode);
            // Expanding the dimension node at position 0 opens its first level, so a freshly built
            // dimension shows the root's children.
            memberSelectorHelper.expand(dimensionNode, 0, memberSearch.getDimId());
        }
        List <HspMemberNode> membersList = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        // Filter roots for parent-child loading.
        if (membersList != null) {
            List<HspMemberNode> filteredMembersList = new LinkedList<HspMemberNode>();
            for (HspMemberNode hspMemberNode : membersList) {
                if (hspMemberNode.getParent() == null)
                    filteredMembersList.add(hspMemberNode);
            }
            // The roots-only list is used only when the first root has a non-empty children list;
            // otherwise the full flattened list is returned. Either way the result is stored as
            // "members".
            if (filteredMembersList.size()>0 && filteredMembersList.get(0).getChildren() != null &&
                filteredMembersList.get(0).getChildren().size() > 0)
                membersList = filteredMembersList;
        }
        List<HspADFMemberNode> adfMemberList =
            HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        return adfMemberList;
    }

    /**
     * Builds one comma-separated string of the selected member names and asks the helper for their
     * details. Names containing a comma are wrapped in double quotes unless they already start
     * with one, so the names A and Sales, East become A,"Sales, East". With no selection, or when
     * anything throws, the list stays null; the exception is only logged.
     */
    public List<HspADFMemberNode> getMemberDetails(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        ArrayList<HspMemberNode> membersList = null;
        try {
            if (memberSearch.getSelectedMembers() != null &&
                !memberSearch.getSelectedMembers().isEmpty()) {
                String selectedMembersCSV = "";
                List<HspADFMemberNode> selectedMembers = memberSearch.getSelectedMembers();
                for (int i = 0; i < selectedMembers.size(); i++) {
                    HspADFMemberNode adfMemberNode = selectedMembers.get(i);
                    if (adfMemberNode.getMemberName().contains(",") && !adfMemberNode.getMemberName().startsWith("\"")) 
                        selectedMembersCSV += "\""+adfMemberNode.getMemberName()+"\"";
                    else
                        selectedMembersCSV += adfMemberNode.getMemberName();
                    if (i < selectedMembers.size()-1)
                        selectedMembersCSV += ",";
                }
                membersList = memberSelectorHelper.getMemberDetails(selectedMembersCSV, memberSearch.getDimId());
            }
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        return HspADFMemberNode.toADF(membersList, getPlanning());
    }

    /**
     * Finds the next match in the given direction, moves the helper to it with locateMember and
     * returns the page window from the search object; unlike searchMembers it never resets or
     * rebuilds the tree. Search options arrive as one comma-separated string.
     */
    public List<HspADFMemberNode> searchMembersByDirection(HspADFMemberNodeSearch memberSearch) {
        logger.entering();
        HspMemberSelectorHelper memberSelectorHelper =
                (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        String[] searchOptions = memberSearch.getSearchOptions().split(",");
        HspMemberNode searchNode = null;
        searchNode =
                memberSelectorHelper.searchMembers(memberSearch.getSearchText(), searchOptions,
                                                   memberSearch.getSearchDirection(),
                                                   memberSearch.getDimId());
        memberSelectorHelper.locateMember(searchNode, memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.loadPages(memberSearch.getPreviousPage(),
                                       memberSearch.getCurrentPage(), memberSearch.getNextPage(),
                                       memberSearch.getDimId());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        return HspADFMemberNode.toADF(membersList, getPlanning());
    }

    /**
     * A null direction means a new search: direction "All", paging reset to pages -1, 0 and 1, and
     * the tree reinitialized and reparsed with the remembered search member cleared. A given
     * direction continues the previous search, only advancing the next page to current plus one,
     * and records the found node's position in the search object. The full expanded list is
     * returned without being stored as "members".
     */
    public List<HspADFMemberNode> searchMembers(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering("dimId:" + memberSearch.getDimId(), "SearchText" +
                        memberSearch.getSearchText(), "SearchDirection" +
                        memberSearch.getSearchDirection());
        String searchDirection = "All";
        if (memberSearch.getSearchDirection() != null) {
            searchDirection = memberSearch.getSearchDirection();
            memberSearch.setNextPage(memberSearch.getCurrentPage()+1);
        } else {
            memberSearch.setPreviousPage(-1);
            memberSearch.setCurrentPage(0);
            memberSearch.setNextPage(1);
        }

        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        if ("All".equals(searchDirection)){
            memberSelectorHelper.initialize(memberSearch.getDimId());
            HspMemberNode dimensionNode = memberSelectorHelper.getDimensionNode(memberSearch.getDimId());
            memberSelectorHelper.parseTree(memberSearch.getDimId(), memberSearch.getDimId(), dimensionNode);
            memberSelectorHelper.setSearchMember(null);
        }
        String [] searchOptions = memberSearch.getSearchOptions().split(",");
        // Expanding everything first lets the search reach members under collapsed parents.
        memberSelectorHelper.expandAll(memberSearch.getDimId());
        HspMemberNode searchNode = memberSelectorHelper.searchMembers(memberSearch.getSearchText(), searchOptions, searchDirection,
                                               memberSearch.getDimId());
        if (!"All".equals(searchDirection)) {
            int searchNodePosition = memberSelectorHelper.locateMember(searchNode, memberSearch.getDimId());
            memberSearch.setSearchMemberPostion(searchNodePosition);
        }
        List<HspMemberNode> membersList = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        return adfMemberList;
    }

    /**
     * Resolves the selected variables in three passes: user variables first, then substitution
     * variables, then attributes. An entry flagged as none of the three is tried by each pass in
     * turn. Matched user and substitution entries are removed from the selected-variable list, so
     * a name found as a user variable is not looked up again as a substitution variable or
     * attribute; attribute matches are not removed. Exceptions are logged and whatever was
     * resolved so far is returned.
     */
    public List<HspADFVariableNode> getVariableDetails(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        List <HspADFVariableNode> epmVariables = new Vector<HspADFVariableNode>();
        try {
            if (memberSearch.getSelectedVariables() != null &&
                memberSearch.getSelectedVariables().size() > 0) {
                List <HspADFVariableNode> selectedVariables = memberSearch.getSelectedVariables();
                for (int i = 0; i < selectedVariables.size(); i++) {
                    HspADFVariableNode adfVariable = selectedVariables.get(i);
                    if (adfVariable.getIsUserVariable() || (!adfVariable.getIsUserVariable() &&
                                                            !adfVariable.getIsSubsVariable() &&
                                                            !adfVariable.getIsAttribute())) {
                        HspUserVariable hspUserVariable =
                            getPlanning().getUserVariable(adfVariable.getVariableName());
                        if (hspUserVariable != null) {
                            HspADFVariableNode epmUserVariable = new HspADFVariableNode();
                            HspMember userVarValue =
                                getPlanning().getUserVariableValue(hspUserVariable.getIdForCache());
                            // A user variable without a value gets an empty string as its value
                            // rather than null.
                            String value = userVarValue == null ? "" : userVarValue.getName();
                            epmUserVariable.setVariableId(hspUserVariable.getIdForCache());
                            epmUserVariable.setVariableName(hspUserVariable.getName());
                            epmUserVariable.setVariableValue(value);
                            epmUserVariable.setIsUserVariable(true);
                            epmVariables.add(epmUserVariable);
                            // Removing the match and stepping i back keeps the loop from skipping
                            // the entry that shifts into slot i. Example: in [a, b, c] removing a
                            // at i=0 makes i -1, the loop raises it to 0, and b is examined next.
                            selectedVariables.remove(adfVariable);
                            i--;
                        }
                    }
                }
                if (logger.isLogFinestEnabled() && epmVariables.size() > 0) {
                    logger.finest("User Variables added. Total Variable count :{0}",
                                  epmVariables.size());
                }

                for (int i = 0; i < selectedVariables.size(); i++) {
                    HspADFVariableNode adfVariable = selectedVariables.get(i);
                    if (adfVariable.getIsSubsVariable() || (!adfVariable.getIsUserVariable() &&
                                                            !adfVariable.getIsSubsVariable() &&
                                                            !adfVariable.getIsAttribute())) {
                        // The value is read by plan type and the member by dimension and plan
                        // type; both must be non-null for the variable to be accepted. The
                        // resulting node takes the member's id and name together with the
                        // variable's value.
                        String varValue =
                            getPlanning().getSubstitutionVariableValue(memberSearch.getPlanType(),
                                                                       adfVariable.getVariableName());
                        HspMember subsMember =
                            getPlanning().getSubstitutionVariableMember(memberSearch.getDimId(),
                                                                       memberSearch.getPlanType(),
                                                                        adfVariable.getVariableName());
                        if (varValue != null && subsMember != null) {
                            HspADFVariableNode subsVariable = new HspADFVariableNode();
                            subsVariable.setVariableId(subsMember.getId());
                            subsVariable.setVariableName(subsMember.getName());
                            subsVariable.setVariableValue(varValue);
                            subsVariable.setVariableType(getPlanning().getHspMsgs().LABEL_SUBSTITUTION_VARIABLES);
                            subsVariable.setIsSubsVariable(true);
                            epmVariables.add(subsVariable);
                            selectedVariables.remove(adfVariable);
                            i--;
                        }
                    }
                }
                if (logger.isLogFinestEnabled()) {
                    logger.finest("Substition Variables added. Total Variable count : {0}",
                                  epmVariables.size());
                }


                // The alias table comes from the stored helper, so the helper from loadMembers
                // must be present before attributes can be resolved.
                HspMemberSelectorHelper memberSelectorHelper =
                    (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
                int aliasTblId = memberSelectorHelper.getAliasTblId();
                for (int i = 0; i < selectedVariables.size(); i++) {
                    HspADFVariableNode adfVariable = selectedVariables.get(i);
                    if (adfVariable.getIsAttribute() || (!adfVariable.getIsUserVariable() &&
                                                         !adfVariable.getIsSubsVariable() &&
                                                         !adfVariable.getIsAttribute())) {
                        HspMember attrMember =
                            getPlanning().getAttributeMember(memberSearch.getDimId(),
                                                             adfVariable.getVariableName());
                        // A found attribute member becomes a node tagged with the search dimension
                        // id, whose alias falls back to the member name when the alias table has
                        // none; its subtree is then built from the attribute member's own
                        // dimension id.
                        if (attrMember != null) {
                            HspADFMemberNode epmAttrMember =
                                new HspADFMemberNode(new HspMemberNode(), getPlanning());
                            epmAttrMember.setMemberName(attrMember.getMemberName());
                            String aliasName = getPlanning().getAlias(attrMember, aliasTblId);
                            if (aliasName == null)
                                aliasName = attrMember.getMemberName();
                            epmAttrMember.setAliasName(aliasName);
                            epmAttrMember.setDescription(attrMember.getDescription());
                            epmAttrMember.setDimId(memberSearch.getDimId());
                            epmAttrMember.setMemberId(attrMember.getId());
                            
                            HspADFVariableNode epmAttrVariable = new HspADFVariableNode();
                            epmAttrVariable.setVariableName(attrMember.getMemberName());
                            epmAttrVariable.setVariableId(attrMember.getId());
                            epmAttrVariable.setMember(epmAttrMember);
                            epmAttrVariable.setIsAttribute(true);
                            buildAttributeChildren(epmAttrVariable, attrMember.getDimId(),
                                                   attrMember.getId(), aliasTblId);
                            epmVariables.add(epmAttrVariable);
                        }
                    }
                }
                if (logger.isLogFinestEnabled()) {
                    logger.finest("Attributes added. Total Variable count : {0}",
                                  epmVariables.size());
                }
            }
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }

        logger.exiting();
        return epmVariables;
    }

    /**
     * Lists the dimension's user variables with their current values; a variable without a value
     * gets an empty value. The result, null when the planning bean returns null, always replaces
     * the "uservariables" entry that buildVariablesForSelection reads. Ids come from getIdForCache
     * and are what selection by variable compares against.
     */
    public List<HspADFVariableNode> getUserVariables(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        
        Vector<HspUserVariable> hspUserVariables =
            getPlanning().getUserVariables(memberSearch.getDimId());
        List <HspADFVariableNode> userVariables = null;
        if (hspUserVariables != null) {
            userVariables = new Vector<HspADFVariableNode>();
            for (HspUserVariable hspUserVariable : hspUserVariables) {
                HspADFVariableNode adfVariable = new HspADFVariableNode();
                HspMember userVarValue =
                    getPlanning().getUserVariableValue(hspUserVariable.getIdForCache());
                String value = userVarValue == null ? "" : userVarValue.getName();
                adfVariable.setVariableId(hspUserVariable.getIdForCache());
                adfVariable.setVariableName(hspUserVariable.getName());
                adfVariable.setVariableValue(value);
                adfVariable.setIsUserVariable(true);
                userVariables.add(adfVariable);
            }
        }
        addToPageFlowScope("uservariables", userVariables);
        logger.exiting("User Variables returned: " + ((userVariables == null) ? "0" : (userVariables.size() + "")));
        return userVariables;
    }

    /**
     * Uses the stored RTP parameter at the selected index when one exists, passing -1 and null for
     * index and name; otherwise it passes the index and RTP name. Each returned row holds the name
     * at [0] and the value at [1]. On an exception the list stays null, and that null is still
     * stored under "substitutionvariables".
     */
    public List<HspADFVariableNode> getSubstitutionVariables(HspADFMemberNodeSearch memberSearch) throws Exception{
        logger.entering();
        
        List<HspADFVariableNode> substitutionVariableList = null;
        try {
        String[][] substitutionVariables = null;
        if (memberSearch.getRtpList() != null && memberSearch.getRtpList().get(memberSearch.getRtpIndex()) != null)
            substitutionVariables =
                getPlanning().getSubstitutionVariableForRTP(memberSearch.getDimId(), memberSearch.getPlanType(), -1, null, true, memberSearch.getRtpList().get(memberSearch.getRtpIndex()));
        else
            substitutionVariables =
                getPlanning().getSubstitutionVariableForRTP(memberSearch.getDimId(), memberSearch.getPlanType(), memberSearch.getRtpIndex(), memberSearch.getRtpName(), true);
        if (substitutionVariables != null) {
            substitutionVariableList = new Vector<HspADFVariableNode>();
            for (int i = 0; i < substitutionVariables.length; i++) {
                String[] subsVariable = substitutionVariables[i];
                HspADFVariableNode adfVariable = new HspADFVariableNode();
                // Ids are row positions, so the third row gets id 2; selection matching in
                // buildVariablesForSelection compares against these ids, so it depends on the rows
                // coming back in the same order.
                adfVariable.setVariableId(i);
                adfVariable.setVariableName(subsVariable[0]);
                adfVariable.setVariableValue(subsVariable[1]);
                adfVariable.setVariableType(getPlanning().getHspMsgs().LABEL_SUBSTITUTION_VARIABLES);
                adfVariable.setIsSubsVariable(true);
                substitutionVariableList.add(adfVariable);
            }
        }
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        addToPageFlowScope("substitutionvariables", substitutionVariableList);
        logger.exiting("Substitution Variables returned: " + ((substitutionVariableList == null) ? "0" : (substitutionVariableList.size() + "")));
        return substitutionVariableList;
    }

    /**
     * Returns null for POV, report, cell reference and member range selections, or when the plan
     * type has no attribute dimensions. Otherwise the first element is an unnamed root flagged as
     * an attribute, holding one child per attribute dimension with its full member subtree;
     * buildVariablesForSelection relies on that layout by reading only element 0's children. The
     * result always replaces the "attributes" entry.
     */
    public List<HspADFVariableNode> getAttributes(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        List <HspADFVariableNode> attributes = null;
        if (!(memberSearch.getPOV() || memberSearch.getForReport() ||
             "CellRef".equals(memberSearch.getMemberSelectionType()) || "MemberRange".equals(memberSearch.getMemberSelectionType()))) {
            Vector<HspAttributeDimension> attributeDimensions =
                getPlanning().getAttributeDimensionsForPlanType(memberSearch.getDimId(),
                                                                memberSearch.getPlanType());
            if (attributeDimensions != null && !attributeDimensions.isEmpty()) {
                attributes = new Vector<HspADFVariableNode>();
                HspADFVariableNode rootAttributeVariable = new HspADFVariableNode();
                rootAttributeVariable.setIsAttribute(true);
                attributes.add(rootAttributeVariable);
                HspMemberSelectorHelper memberSelectorHelper =
                    (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
                int aliasTblId = memberSelectorHelper.getAliasTblId();
                for (HspAttributeDimension attrDim : attributeDimensions) {
                    // The attribute dimension's own member is fetched by the dimension's id and
                    // the attribute's id; its alias falls back to its member name when the alias
                    // table has no entry.
                    HspMember attMember = getPlanning().getDimMember(attrDim.getDimId(), attrDim.getId());
                    HspADFMemberNode adfMemberNode =
                        new HspADFMemberNode(new HspMemberNode(), getPlanning());
                    adfMemberNode.setMemberName(attMember.getMemberName());
                    String aliasName = getPlanning().getAlias(attMember, aliasTblId);
                    if(aliasName == null)
                        aliasName = attMember.getMemberName();
                    adfMemberNode.setAliasName(aliasName);
                    adfMemberNode.setDescription(attMember.getDescription());
                    adfMemberNode.setDimId(attMember.getDimId());
                    adfMemberNode.setMemberId(attMember
                                              .getId());
                    HspADFVariableNode adfVariable = new HspADFVariableNode();
                    adfVariable.setVariableName(attMember.getMemberName());
                    adfVariable.setVariableId(attMember.getId());
                    adfVariable.setMember(adfMemberNode);
                    adfVariable.setIsAttribute(true);
                    buildAttributeChildren(adfVariable, attMember.getDimId(), attMember.getId(), aliasTblId);
                    rootAttributeVariable.addChild(adfVariable);
                }
            }
        }
        addToPageFlowScope("attributes", attributes);
        logger.exiting("Attributes returned: " + ((attributes == null) ? "0" : (attributes.size() + "")));
        return attributes;
    }

    /**
     * Walks the member tree depth first, adding one child node per member in the order getChildren
     * returns them, each with its alias falling back to the member name, and recursing only into
     * members that report children. The dimId argument is passed unchanged to every level. A
     * member with a null child list returns at once.
     */
    public void buildAttributeChildren(HspADFVariableNode parentVariable, int dimId, int memberId, int aliasTblId) {
        logger.entering("dimId:"+dimId, "memberId:"+memberId, "aliasTblId:"+aliasTblId);
        HspMember dimMember = getPlanning().getDimMember(dimId, memberId);
        Vector<HspMember> children = dimMember.getChildren();
        if (children == null)
            return;
        for (HspMember childMember : children) {
            HspADFVariableNode childAttribute = new HspADFVariableNode();
            HspADFMemberNode adfMemberNode = new HspADFMemberNode(new HspMemberNode(), getPlanning());
            adfMemberNode.setMemberName(childMember.getMemberName());
            String aliasName = getPlanning().getAlias(childMember, aliasTblId);
            if (aliasName == null)
                aliasName = childMember.getMemberName();
            adfMemberNode.setAliasName(aliasName);
            adfMemberNode.setDescription(childMember.getDescription());
            adfMemberNode.setDimId(childMember.getDimId());
            adfMemberNode.setMemberId(childMember.getId());
            childAttribute.setVariableName(childMember.getMemberName());
            childAttribute.setVariableId(childMember.getId());
            childAttribute.setMember(adfMemberNode);
            parentVariable.addChild(childAttribute);
            if (childMember.hasChildren())
                buildAttributeChildren(childAttribute, dimId, childMember.getId(), aliasTblId);
        }
        logger.exiting();
    }
    
    /**
     * Returns null when any member selection type is set or when the dimension or plan type is -1;
     * getFilterAttributes treats that null as no attributes.
     */
    public Vector<HspAttributeDimension> getAttributeDimensions(HspADFMemberNodeSearch memberSearch) {
        if (memberSearch.getMemberSelectionType() != null || 
             memberSearch.getDimId() == -1 || 
             memberSearch.getPlanType() == -1)
            return null;
        Vector<HspAttributeDimension> attributeDimensions =
            getPlanning().getAttributeDimensionsForPlanType(memberSearch.getDimId(), memberSearch.getPlanType());
        return attributeDimensions;
    }
    
    /**
     * Flattens the attribute dimension's tree in preorder and indents each name by five spaces per
     * generation below the first. The root member is fetched with the dimension id as the member
     * id, and a plan type of -1 is treated as 0. Example: generation 3 gets two indents, ten
     * spaces.
     */
    public List <HspADFVariableNode> getAttributeValues(HspADFMemberNodeSearch memberSearch) {
        logger.entering();
        int planType = memberSearch.getPlanType();
        if (planType ==-1)
            planType = 0;
        HspMember attMember = getPlanning().getDimMember(memberSearch.getDimId(), memberSearch.getDimId());
        Vector<HspMember> members = attMember.getChildren(planType);
        List <HspADFVariableNode> attributeValues = null;
        if (members != null) {
            attributeValues = new Vector<HspADFVariableNode>();
            for (int index = 0; index < members.size(); index++) {
                HspMember member = members.get(index);
                HspADFVariableNode attributeValue = new HspADFVariableNode();
                attributeValue.setVariableId(member.getId());
                StringBuilder memberName = new StringBuilder(member.getMemberName());
                for (int i = 0; i < member.getGeneration()-1; i++)
                    memberName.insert(0, "     ");
                attributeValue.setVariableValue(memberName.toString());
                attributeValues.add(attributeValue);
                Vector<HspMember> children = member.getChildren(planType);
                // Inserting a member's children directly after it in the vector being iterated
                // yields preorder without recursion. Example: top members [A, B] with A having
                // child A1 become A, A1, B, because A1 is inserted at index 1 before the loop
                // reaches B.
                if (children != null) {
                    members.addAll(index+1, children);
                }
            }
        }
        logger.exiting();
        return attributeValues;
    }
    
    /**
     * Expands the whole tree before filtering by attribute name, operator and value, as the other
     * filter methods do; returns the full list and stores it as "members".
     */
    public List<HspADFMemberNode> filterByAttributes(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering("dimId:"+memberSearch.getDimId());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        memberSelectorHelper.expandAll(memberSearch.getDimId());
        memberSelectorHelper.filterByAttribute(memberSearch.getAttributeName(), memberSearch.getOperator(), memberSearch.getAttributeValue(), memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        return adfMemberList;
    }

    /**
     * Only a showAlias of 0 reads the per-dimension property from the helper built for this call.
     * Values 1 to 4 map to 0 to 3, and -1 applies the same mapping to the default preferences; any
     * other value leaves 0. Example: showAlias 3 gives 2, and showAlias -1 with a default of 2
     * gives 1. Exceptions are logged and 0 is returned.
     */
    public int getUserDisplayProperty(HspADFMemberNodeSearch memberSearch){
        logger.entering();
        int userDisplayProperty=0;
        try {
            HspMemberSelectorHelper memberSelectorHelper = new HspMemberSelectorHelper(getPlanning(),memberSearch.getPlanType(),memberSearch.getFromPage(),memberSearch.getMemberSelectionType(),memberSearch.getForReport(),memberSearch.getVersionType(),memberSearch.getRtpIndex(),memberSearch.getRtpName(),memberSearch.getPageSize());
            HspPrefs prefs = getPlanning().getPreferencesOrDefault();
            if (prefs != null && prefs.showAlias == 0) {
                userDisplayProperty = memberSelectorHelper.getUserDisplayProperty(memberSearch.getDimId());
            } else if (prefs.showAlias == -1){
                HspPrefs defPrefs = getPlanning().getDefaultPreferences();
                if (defPrefs.showAlias == 1){
                    userDisplayProperty = 0;
                } else if (defPrefs.showAlias == 2){
                    userDisplayProperty = 1;
                } 
            else if (defPrefs.showAlias == 3){
                    userDisplayProperty = 2;
            }
            else if (defPrefs.showAlias == 4){
                    userDisplayProperty = 3;
            }
            }
            else if (prefs.showAlias == 1){
                userDisplayProperty = 0;
            } else if (prefs.showAlias == 2){
                userDisplayProperty = 1;
            } 
            else if (prefs.showAlias == 3){
                    userDisplayProperty = 2;
            } else if (prefs.showAlias == 4){
                userDisplayProperty = 3;
        }
        
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        logger.exiting(userDisplayProperty);
        return userDisplayProperty;
    }


    /**
     * Pushes display properties from the search object's per-dimension map to the stored helper,
     * calling updateUserDisplayProperty only for dimensions whose value differs from the helper's
     * current one. Any exception, including one from a missing map, is logged and not rethrown.
     */
    public void updateDisplayProperty(HspADFMemberNodeSearch memberSearch) throws Exception{
        logger.entering("Dim-DisplayProp"+ memberSearch.getDisplayProperties());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        try {
            Map<Integer, Integer> dispPropsByDimId = memberSearch.getDisplayProperties();
            Iterator <Integer> dimIter = dispPropsByDimId.keySet().iterator();
            while (dimIter.hasNext()) {
                   Integer dimId = dimIter.next();
                   Integer displayProperty = dispPropsByDimId.get(dimId);
                   int userDisplayProperty = memberSelectorHelper.getUserDisplayProperty(dimId);
                   if ( userDisplayProperty != displayProperty){
                       memberSelectorHelper.updateUserDisplayProperty(displayProperty, dimId);
                   }
            }
        } catch (Exception e) {
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        logger.exiting();
    }

    public List <HspADFMemberNode> filterByLevels(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering("dimId:"+memberSearch.getDimId(), "selectedLevels:"+memberSearch.getSelectedLevels());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        // Levels arrive as one comma-separated string, so "0,2" becomes ["0", "2"]; the tree is
        // fully expanded before filtering, and the whole list is returned and stored as "members".
        String levels[] = memberSearch.getSelectedLevels().split(",");
        memberSelectorHelper.expandAll(memberSearch.getDimId());
        memberSelectorHelper.filterByLevels(levels, memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        return adfMemberList;
    }

    public List<HspADFMemberNode> filterByGenerations(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering("dimId:"+memberSearch.getDimId(), "selectedGenerations:"+memberSearch.getSelectedGenerations());
        // Same flow as filterByLevels but with generation numbers, which getGenerations offers
        // starting at 2.
        String generations[] = memberSearch.getSelectedGenerations().split(",");
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        memberSelectorHelper.expandAll(memberSearch.getDimId());
        memberSelectorHelper.filterByGenerations(generations, memberSearch.getDimId());
        List<HspMemberNode> membersList =
            memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        logger.exiting("Members Returned : " + ((membersList == null) ? "0" : (membersList.size() + "")));
        List<HspADFMemberNode> adfMemberList = HspADFMemberNode.toADF(membersList, getPlanning());
        addToPageFlowScope("members", adfMemberList);
        return adfMemberList;
    }

    /**
     * Builds one filter entry per attribute dimension with its id, name, attribute type as
     * operator and indented value list. getAttributeValues reads the dimension id from the search
     * object, so it is switched to each attribute dimension's id for that call and restored after
     * the loop. Returns null when getAttributeDimensions returns null or an empty list.
     */
    public List<HspADFVariableNode>
    getFilterAttributes(HspADFMemberNodeSearch memberSearch) {
        logger.entering("dimId:"+memberSearch.getDimId());
        List<HspAttributeDimension> attributes = getAttributeDimensions(memberSearch);
        List<HspADFVariableNode> filterAttributes = null;
        if (attributes != null && !attributes.isEmpty()) {
            filterAttributes = new Vector<HspADFVariableNode>();
            int dimId = memberSearch.getDimId();
            for (HspAttributeDimension attribute : attributes) {
                HspADFVariableNode adfVariable = new HspADFVariableNode();
                adfVariable.setVariableId(attribute.getId());
                adfVariable.setVariableName(attribute.getName());
                adfVariable.setOperator(attribute.getAttributeType());
                memberSearch.setDimId(attribute.getDimId());
                adfVariable.setVariableValues(getAttributeValues(memberSearch));
                filterAttributes.add(adfVariable);
            }
            memberSearch.setDimId(dimId);
        }
        logger.exiting(filterAttributes);
        return filterAttributes;
    }
    
    /**
     * Looks the base member up in the time period dimension; returns true only when it exists and
     * has children, and false when it is not found.
     */
    public Boolean isChildMember(HspADFMemberNodeSearch memberSearch) {
        logger.entering();
        HspMember member =
            getPlanning().getDimMember(HspConstants.kDimensionTimePeriod, memberSearch.getBaseMember());
        logger.exiting(member != null && member.hasChildren());
        if (member != null)
            return member.hasChildren();
        return false;
    }
    
    /**
     * The selected dimension id arrives as a string and is parsed here; a parse failure and any
     * exception from the helper's validation are only logged, and nothing is returned to the
     * caller.
     */
    public void validateSelectedMember(HspADFMemberNodeSearch memberSearch){
        logger.entering("members:"+memberSearch.getMembersString());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        try {
            memberSelectorHelper.validateSelectedMember(memberSearch.getMembersString(),Integer.parseInt(memberSearch.getSelectedDimId()));
        } catch (Exception e){         
            final String errorMessage = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
            logger.error(errorMessage, e);
        }
        logger.exiting();
    }
    
    public List<String> getCustomFunctions(HspADFMemberNodeSearch epmMmberSearch) throws Exception{
        // The search is stored before getPlanning is evaluated for the delegate call, so the
        // override sees this search's RTP settings.
        addToPageFlowScope("MEMBER_NODE_SEARCH", epmMmberSearch);
        return HspMemberSelectorHelper.getCustomFunctions(epmMmberSearch, getPlanning());
    }

    /**
     * Maintains "selectedmembers": one root node per dimension whose children are the chosen
     * members. On an initializing call the roots are built from the preselected members and
     * returned. Otherwise, for each selected dimension, or the current one if none are listed, the
     * selection option adds, removes, replaces or moves children, using "members" as the source
     * tree; counts are then refreshed and the list stored again. With no cached "members" the
     * stored roots are returned untouched, possibly null.
     */
    public List<HspADFMemberNode> getSelectedMembers(HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        Vector<HspADFMemberNode> selectedRootMembers =
            (Vector<HspADFMemberNode>)getFromPageFlowScope("selectedmembers");
        List<HspADFMemberNode> members =
            (List<HspADFMemberNode>)getFromPageFlowScope("members");

        if (members == null || members.isEmpty())
            return selectedRootMembers; // do nothing

        Boolean initSelectedMembers =
            (Boolean)getFromPageFlowScope("INIT_SELECTED_MEMBERS");
        // A missing flag counts as true. Both initialization helpers end in
        // initSelectedRootMembers, which never returns null, so an initializing call always
        // returns from this block without applying the selection option; each helper stores false
        // in the flag, so the block runs until the flag is set again.
        if (initSelectedMembers == null || initSelectedMembers) {
            List<HspMSDimension> selectedDimMembersForInit =
                (List<HspMSDimension>)getFromPageFlowScope("selectedDimMembersForInit");
            boolean isMultiDimension = (selectedDimMembersForInit != null);
            if (isMultiDimension)
                selectedRootMembers = initSelectedMembersForMultiDims(memberSearch);
            else
                selectedRootMembers = initSelectedMembersForSingleDim(memberSearch);
            if (selectedRootMembers != null) {
                addToPageFlowScope("selectedmembers", selectedRootMembers);
                return selectedRootMembers;
            }
        }

        if (selectedRootMembers == null) {
            selectedRootMembers = new Vector<HspADFMemberNode>();
        }
        
        /* Support selecting members from multiple dimensions */
        int searchDimId = memberSearch.getDimId();
        // The incoming dimension id, saved just before, is restored after the loop because the
        // loop changes it per dimension. A null list of selected dimensions means only the current
        // dimension is processed.
        List<Integer> selectedDimensions = memberSearch.getSelectedDimensions();
        if (selectedDimensions == null) {
            selectedDimensions = new ArrayList<Integer>();
            selectedDimensions.add(new Integer(searchDimId));
        }
        
        for (Integer dimId : selectedDimensions) {
            memberSearch.setDimId(dimId);
            
            // getSelectedMembersForDim returns this dimension's children vector with its root
            // inserted at index 0, creating the root from "members" when none exists; removing
            // index 0 splits them so the edits below act on the children vector held by the root.
            // The root may be null when "members" has no node of this dimension.
            Vector<HspADFMemberNode> selectedMembers = getSelectedMembersForDim(memberSearch, selectedRootMembers);
        
            HspADFMemberNode selectedRootMember = selectedMembers.remove(0);
            if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_SHUTTLE_OPTION)
                buildSelectedMembers(selectedMembers, members, memberSearch);
            /* All user variables */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_USER_VARIABLES_SHUTTLE_OPTION ||
                     /* All substitution Variables */
                     memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_SUBS_VARIABLES_SHUTTLE_OPTION ||
                     /* All Attributes */
                     memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_ATTRIBUTES_SHUTTLE_OPTION)
                buildVariablesForSelection(selectedMembers, memberSearch);
            /* For new Selections or for selected variables */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_SHUTTLE_OPTION || memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_VARIABLES_SHUTTLE_OPTION) {
                List <HspADFMemberNode> selectedMembersToAdd = memberSearch.getSelectedMembers();
                if (selectedMembersToAdd != null) {
                    // Without multiple selection the dimension's existing choices are cleared so
                    // the new selection replaces them.
                    if (!memberSearch.getAllowMultipleSelection()){
                        selectedMembers.clear();
                    }
                    for (HspADFMemberNode epmMemberToAdd : selectedMembersToAdd) {
                        int funcIndex = getFunctionIndex(epmMemberToAdd.getMemberName(), memberSearch);
                        // A selected dimension root itself, with member id equal to dimension id
                        // and not 0 and no function applied, becomes a new root only when no roots
                        // exist yet; buildSelectedMembers skips such plain roots as children.
                        if (funcIndex == -1 && epmMemberToAdd.getMemberId() != 0 &&  epmMemberToAdd.getMemberId() == epmMemberToAdd.getDimId() && selectedRootMembers.isEmpty()) {
                            selectedRootMember = epmMemberToAdd.clone(false);
                            selectedRootMembers.add(selectedRootMember);
                        }
                    }
                }

                if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_SHUTTLE_OPTION)
                    buildSelectedMembers(selectedMembers, members, memberSearch);
                else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_VARIABLES_SHUTTLE_OPTION)
                    buildVariablesForSelection(selectedMembers, memberSearch);
            }
            /* Remove Selected Member */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.REMOVE_SHUTTLE_OPTION) {
                List <HspADFMemberNode> membersToRemove = memberSearch.getSelectedMembers();
                if (membersToRemove != null) {
                    for (int i = 0; i < membersToRemove.size(); i++) {
                        HspADFMemberNode memberToRemove =
                            membersToRemove.get(i);
                        // Removal looks in two places, the root list itself and each root's
                        // children, so removing a root drops its whole dimension and removing a
                        // member drops it from every root's children.
                        if (selectedRootMembers.contains(memberToRemove))
                            selectedRootMembers.remove(memberToRemove);
                        for (HspADFMemberNode selRootMember : selectedRootMembers) {
                            selectedMembers = (Vector<HspADFMemberNode>)selRootMember.getChildren();
                            if (selectedMembers != null && selectedMembers.contains(memberToRemove))
                                selectedMembers.remove(memberToRemove);
                        }
                    }
                }
            }
            /* Remove all Selected Members */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.REMOVE_ALL_SHUTTLE_OPTION) {
                // Clears the roots of all dimensions, not only the one in the current loop pass.
                selectedRootMembers.clear();
            }
            /* Move Up or Move Down */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.MOVE_UP_SHUTTLE_OPTION ||
                     memberSearch.getSelectionOption() == MemberSelectorConstants.MOVE_DOWN_SHUTTLE_OPTION) {
                moveSelectedMembers(memberSearch, selectedMembers);
            }
            /* Replace selected members having the same id */
            else if (memberSearch.getSelectionOption() == MemberSelectorConstants.COMMON_FUNCTION_SELECTOR_OPTION) {
                List <HspADFMemberNode> selectedMembersToAdd = memberSearch.getSelectedMembers();
                if (selectedMembersToAdd != null) {
                    for (HspADFMemberNode selectedMemberToAdd : selectedMembersToAdd) {
                        boolean isMemberAdded = false;
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            HspADFMemberNode memberInList = selectedMembers.get(i);
                            if (selectedMemberToAdd.getMemberId() == memberInList.getMemberId()) {
                                isMemberAdded = true;
                                selectedMembers.remove(i);
                                selectedMembers.insertElementAt(selectedMemberToAdd, i);
                                break;
                            }
                        }
                    }
                }
            }
            // The root's count becomes its child count after the edit, or 0 when it has no child
            // list.
            if (selectedRootMember != null) {
                int count = (selectedRootMember.getChildren() == null) ? 0 : selectedRootMember.getChildren().size();
                selectedRootMember.setCount(count);
            }
        }
        
        // The count is also written to the underlying HspMemberNode of every root, including roots
        // of dimensions not named in this request.
        if (selectedRootMembers != null) {
            for (HspADFMemberNode rootDimMember : selectedRootMembers) {
                int size = (rootDimMember.getChildren() != null) ? rootDimMember.getChildren().size() : 0;
                rootDimMember.getHspMemberNode().setCount(size);
            }
        }
        
        memberSearch.setDimId(searchDimId);
        addToPageFlowScope("selectedmembers", selectedRootMembers);
        logger.exiting("selectedRootMembers:"+selectedRootMembers == null ? 0 : selectedRootMembers.size());
        return selectedRootMembers;
    }

    private void getSelectedMembersAfterFiltering(HspADFMemberNodeSearch memberSearch){
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        
        boolean filterApplied = false;
        
        if (memberSearch.getFilterAppliedForDim() != null){
            filterApplied = Boolean.TRUE.equals(memberSearch.getFilterAppliedForDim().get(memberSearch.getDimId()));
        }
        
        List<HspMemberNode> selectedMemberNodes = null;
        
        if (filterApplied && memberSearch.getSelectedMembers() != null &&
            !memberSearch.getSelectedMembers().isEmpty()) {
            String memberPositions="";
            List<HspADFMemberNode> selectedMembers = memberSearch.getSelectedMembers();
            for (int i = 0; i < selectedMembers.size(); i++) {
                HspADFMemberNode selectedMember = selectedMembers.get(i);
                memberSelectorHelper.expandAll(memberSearch.getDimId());
                List<HspMemberNode> dimMembers = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
                memberPositions += dimMembers.indexOf(selectedMember.getHspMemberNode());
                if (i < selectedMembers.size()-1)
                    memberPositions += ",";
            }
            selectedMemberNodes = memberSelectorHelper.getSelectedMembers(memberPositions, memberSearch.getDimId());
        } else {
            selectedMemberNodes = memberSelectorHelper.getAllMembers(memberSearch.getDimId());
        }
    }

    /**
     * Builds one HspMSDimension per id in the comma-separated dimIds, or only the search's own
     * dimension when that is null, and stores the list as "DIMENSION_LIST" for loadMembers and
     * multi-dimension initialization. The search object is stored first so getPlanning inside the
     * loop uses its RTP settings. The display properties are also collected into a map set on the
     * search object, which updateDisplayProperty later reads.
     */
    public List<HspMSDimension> getDimensions (HspADFMemberNodeSearch memberSearch) throws Exception {
        logger.entering();
        String dimList = memberSearch.getDimIds();
        // The trailing comma is harmless: "7," splits into just ["7"] because String.split drops
        // trailing empty strings.
        if (dimList == null)
            dimList = memberSearch.getDimId() + ",";

        addToPageFlowScope("MEMBER_NODE_SEARCH", memberSearch);
        List<HspMSDimension> dimensions = new ArrayList<HspMSDimension>();
        String[] arrDimIds = dimList.split(",");
        
        Map<Integer, Integer> displayPropsByDim = null;
        for (int dimCount=0; dimCount < arrDimIds.length; dimCount++) {
            int dimensionId = Integer.parseInt(arrDimIds[dimCount]);
            HspMSDimension epmDim = new HspMSDimension();            
            epmDim.setName(getPlanning().getDimension(dimensionId).getName());
            epmDim.setDimId(dimensionId);
            // getUserDisplayProperty reads the dimension id from the search object, so it is set
            // before the call; afterwards the search keeps the last dimension's id.
            memberSearch.setDimId(dimensionId);
            epmDim.setDisplayProperty(getUserDisplayProperty(memberSearch));
            boolean isEnabledForDynamicChildren = getPlanning().isDimensionEnabledForDynamicChildren(dimensionId);
            epmDim.setIsEnabledForDynamicChildren(isEnabledForDynamicChildren);
            dimensions.add(epmDim);
            if (displayPropsByDim == null)
                displayPropsByDim = new HashMap<Integer, Integer>();
            displayPropsByDim.put(dimensionId, epmDim.getDisplayProperty());
           
        }
        memberSearch.setDisplayProperties(displayPropsByDim);
        addToPageFlowScope("DIMENSION_LIST", dimensions);
        logger.exiting(dimensions);
        return dimensions;
    }

    private void removeRootMemberNode(List<HspADFMemberNode> adfMemberList) {
        if (adfMemberList != null) {
            for (int i=0; i < adfMemberList.size(); i++)  {
                HspADFMemberNode member = adfMemberList.get(i);
                if (member.getIsRoot())
                    adfMemberList.remove(member);
            }
        }
    }

    /**
     * Reads the deepest level the stored helper reports for the dimension; getLevels and
     * getGenerations size their choice lists from it.
     */
    public Integer getHeighestFilterLevel(HspADFMemberNodeSearch memberSearch) {
        logger.entering("dimId:"+memberSearch.getDimId());
        HspMemberSelectorHelper memberSelectorHelper =
            (HspMemberSelectorHelper)getFromPageFlowScope("DIM_MEMBER_HElPER");
        int level = memberSelectorHelper.getLevel(memberSearch.getDimId());
        logger.exiting("Heighest Filter Level:" + level);
        return level;
    }
    
    /**
     * Only persists display property changes; the returned list is always an empty immutable list.
     */
    public List<HspADFMemberNode>
    updateSelectedMembers(HspADFMemberNodeSearch memberSearch) throws Exception {
        updateDisplayProperty(memberSearch);
        return Collections.emptyList();
    }
    
    /**
     * Returns three placeholder nodes carrying only a type label, in the order user variables,
     * substitution variables, attributes.
     */
    public List<HspADFVariableNode>
    getVariableTypes(HspADFMemberNodeSearch memberSearch) throws Exception {
        List<HspADFVariableNode> variableTypes = new Vector<HspADFVariableNode>();
        HspADFVariableNode epmUserVariable = new HspADFVariableNode();
        epmUserVariable.setVariableType(getPlanning().getHspMsgs().LABEL_USER_VARIABLES);
        variableTypes.add(epmUserVariable);
        HspADFVariableNode epmSubstitutionVariable = new HspADFVariableNode();
        epmSubstitutionVariable.setVariableType(getPlanning().getHspMsgs().LABEL_SUBSTITUTION_VARIABLES);
        variableTypes.add(epmSubstitutionVariable);
        HspADFVariableNode epmAttribute = new HspADFVariableNode();
        epmAttribute.setVariableType(getPlanning().getHspMsgs().LABEL_ATTRIBUTES);
        variableTypes.add(epmAttribute);
        return variableTypes;
    }

    /***************************************************************************************************************************************************************************
    ***************************************************************************************************************************************************************************
                                                         Helper Method to separate out members, users etc.                  
    ****************************************************************************************************************************************************************************
    ****************************************************************************************************************************************************************************/
    
    /**
     * Fetches the list of selected children of a root. If the root is 
     * not in the list create one.
     * 
     * @param memberSearch  
     * @param selectedRootMembers  selected root member list
     * @return list of selected members
     */
    private Vector<HspADFMemberNode> getSelectedMembersForDim(HspADFMemberNodeSearch memberSearch,
                                                              Vector<HspADFMemberNode> selectedRootMembers) {
        List<HspADFMemberNode> members =
            (List<HspADFMemberNode>)getFromPageFlowScope("members");
        Vector<HspADFMemberNode> selectedMembers = null;
        HspADFMemberNode selectedRootMember = null;
        // Looks for an existing root of this dimension among the selected roots and takes its
        // children vector; the first match wins.
        for (int i=0; i < selectedRootMembers.size(); i++)  {
            if (memberSearch.getDimId() == selectedRootMembers.get(i).getDimId()) {
                selectedRootMember = selectedRootMembers.get(i);
                selectedMembers = (Vector<HspADFMemberNode>)selectedRootMember.getChildren();
                break;
            }
        }
        // A found root without a child list gets this fresh vector attached so later edits have
        // somewhere to go.
        if (selectedMembers == null) {
            selectedMembers = new Vector<HspADFMemberNode>();
            if (selectedRootMember != null)
                selectedRootMember.setChildren(selectedMembers);
        }
        // With no root yet, the first node of this dimension in "members" is cloned to make one.
        // When roots already exist none of them can belong to this dimension here, so the first
        // one always differs and the clone is appended; either way it is added once.
        if (selectedRootMember == null) {
            for (HspADFMemberNode dimMember : members) {
                if (memberSearch.getDimId() == dimMember.getDimId()) {
                    selectedRootMember = dimMember.clone(false);
                    if (selectedRootMembers.size() > 0) {
                        for (HspADFMemberNode rootMember : selectedRootMembers) {
                            if (rootMember.getDimId() != selectedRootMember.getDimId()){
                                selectedRootMembers.add(selectedRootMember);
                                break;
                            }
                        }
                    } else
                        selectedRootMembers.add(selectedRootMember);
                    selectedRootMember.setChildren(selectedMembers);
                    break;
                }
            }
        }
        // The root goes in at index 0 of the returned vector and the caller removes it again; when
        // "members" held no node of this dimension, null is inserted and comes back as the root.
        selectedMembers.add(0, selectedRootMember);
        return selectedMembers;
    }
    
    /**
     * Initialize a list of root members - one for each dimension  - 
     * and populate the selected members for each root.
     * 
     * @param memberSearch 
     * @return list of selected members
     * @throws Exception
     */
    private Vector<HspADFMemberNode> initSelectedMembersForMultiDims(HspADFMemberNodeSearch memberSearch) throws Exception {
        // For each dimension with preselected members, builds its root by finding the dimension in
        // "DIMENSION_LIST" and fetching details for a member named after the dimension, then
        // resolves each distinct preselected name into member or variable details and attaches the
        // first result as a child. The search object's selected members, selected variables and
        // dimension id are overwritten during the loop, and the dimension id is restored after
        // each dimension.
        List<HspMSDimension> selectedDimMembersForInit =
            (List<HspMSDimension>)getFromPageFlowScope("selectedDimMembersForInit");
        Vector<HspADFMemberNode> selectedRootMembers = null;
        if (selectedDimMembersForInit != null) {
            int originalDimId = memberSearch.getDimId();
            selectedRootMembers = new Vector<HspADFMemberNode>();
            for (HspMSDimension epmDimension : selectedDimMembersForInit) {
                if (epmDimension.getDimMembers() == null)
                    continue;
                HspADFMemberNode rootDimMember = null;
                List<HspMSDimension> availableDims =
                    (List<HspMSDimension>)getFromPageFlowScope("DIMENSION_LIST");
                int rootDimMemberId = -1;
                // Only the entry matching this dimension builds a root; when the dimension is
                // absent from "DIMENSION_LIST" the root stays null, and resolved members are still
                // looked up but not attached.
                for (HspMSDimension availableDim : availableDims) {
                    if (epmDimension.getDimId() != availableDim.getDimId())
                        continue;
                    rootDimMember = new HspADFMemberNode(new HspMemberNode(), getPlanning());
                    rootDimMember.setMemberName(availableDim.getName());
                    rootDimMemberId = availableDim.getDimId();
                    List<HspADFMemberNode> rootMemberList = new ArrayList<HspADFMemberNode>();
                    rootMemberList.add(rootDimMember);
                    memberSearch.setSelectedMembers(rootMemberList);
                    memberSearch.setDimId(epmDimension.getDimId());
                    // The details lookup for the dimension-named member must return at least one
                    // node, which becomes the root.
                    rootDimMember = getMemberDetails(memberSearch).get(0);
                    selectedRootMembers.add(rootDimMember);
                    break;
                }
                // Duplicate names are removed from the preselected list itself before resolving,
                // keeping the first occurrence.
                removeDuplicateMembers(epmDimension.getDimMembers());
                for (HspADFMemberNode dimMember : epmDimension.getDimMembers()) {
                    List <HspADFMemberNode> memberList = new ArrayList<HspADFMemberNode>();
                    List <HspADFVariableNode> variableList = new ArrayList<HspADFVariableNode>();
                    Vector<String> memberNamesWithFunc = new Vector<String>();
                    // Splits the preselected entry into a bare member name and/or a variable
                    // entry, and records its text with any function wrapper for
                    // checkAndResetMemberNamesWithFuncs.
                    initMemberVariablesForDetails(dimMember, memberList, variableList, memberNamesWithFunc, memberSearch);
                    memberSearch.setSelectedMembers(memberList);
                    memberSearch.setSelectedVariables(variableList);
                    memberSearch.setDimId(epmDimension.getDimId());
                    if (memberList.size() > 0)
                        memberList = getMemberDetails(memberSearch);
                    if (variableList.size() > 0)
                        variableList = getVariableDetails(memberSearch);
                    if ( memberList != null && memberList.size() > 0) {
                        HspADFMemberNode currentMember = memberList.get(0);
                        String memberName = dimMember.getMemberName();
                        int funcIndex = getFunctionIndex(memberName, memberSearch);
                        // An entry that resolves to the dimension root without a function is
                        // skipped entirely, including its variable entries.
                        if (currentMember.getMemberId() == currentMember.getDimId() && funcIndex == -1)
                            continue;
                        memberList =
                                checkAndResetMemberNamesWithFuncs(memberNamesWithFunc, memberList,
                                                                  memberSearch);
                        if (rootDimMember != null && !memberList.isEmpty())
                            rootDimMember.addChild(memberList.get(0));
                    }
                    initSelectedMembersWithVariableList(variableList, memberList, memberNamesWithFunc, rootDimMember, memberSearch);
                }
                if (rootDimMember != null) {
                    int count = rootDimMember.getChildren() == null ? 0 : rootDimMember.getChildren().size();
                    rootDimMember.setCount(count);
                }
                memberSearch.setDimId(originalDimId);
            }
            // Marking the option as initialization and clearing "INIT_SELECTED_MEMBERS" makes
            // getSelectedMembers skip the initialization block on later calls.
            memberSearch.setSelectionOption(MemberSelectorConstants.INITILIZE_SELECTION_SHUTTLE_OPTION);
            addToPageFlowScope("INIT_SELECTED_MEMBERS", false);
        }
        selectedRootMembers = initSelectedRootMembers(selectedRootMembers);
        return selectedRootMembers;
    }

    /**
     * Initialize list of selected members to the root for 
     * a single dimension.
     * 
     * @param memberSearch 
     * @return list of selected root members
     * @throws Exception
     */
    private Vector<HspADFMemberNode>
    initSelectedMembersForSingleDim(HspADFMemberNodeSearch memberSearch) throws Exception {
        // Single-dimension counterpart: reads the preselected members from "INIT_DIMENSION", takes
        // the root as a clone of the first node in "members" for the search dimension, and
        // resolves each distinct name as the multi-dimension version does. Unlike that version,
        // getMemberDetails runs even for an entry with no member part. The init flag is cleared
        // even when there was nothing to initialize.
        HspMSDimension dimensionToInit =
            (HspMSDimension)getFromPageFlowScope("INIT_DIMENSION");
        List<HspADFMemberNode> dimMembers = null;
        if (dimensionToInit != null) {
            dimMembers = dimensionToInit.getDimMembers();
            removeDuplicateMembers(dimMembers);
        }
        Vector<HspADFMemberNode> selectedRootMembers = null;
        if (dimMembers != null) {
            selectedRootMembers = new Vector<HspADFMemberNode>();
            List<HspADFMemberNode> members =
                (List<HspADFMemberNode>)getFromPageFlowScope("members");
            HspADFMemberNode rootMember = null;
            for (HspADFMemberNode dimMember : members){
                if (memberSearch.getDimId() == dimMember.getDimId()) {
                    rootMember = dimMember.clone(false);
                    selectedRootMembers.add(rootMember);
                    break;
                }
            }
            
            for (HspADFMemberNode dimMember : dimMembers) {
                List <HspADFMemberNode> memberList = new ArrayList<HspADFMemberNode>();
                List <HspADFVariableNode> variableList = new ArrayList<HspADFVariableNode>();
                Vector<String> memberNamesWithFunc = new Vector<String>();
                initMemberVariablesForDetails(dimMember, memberList, variableList, memberNamesWithFunc, memberSearch);
                memberSearch.setSelectedMembers(memberList);
                memberSearch.setSelectedVariables(variableList);
                memberList = getMemberDetails(memberSearch);
                if (variableList.size() > 0)
                    variableList = getVariableDetails(memberSearch);
                if ( memberList != null && memberList.size() > 0) {
                    HspADFMemberNode currentMember = memberList.get(0);
                    String memberName = dimMember.getMemberName();
                    int funcIndex = getFunctionIndex(memberName, memberSearch);
                    if (currentMember.getMemberId() == currentMember.getDimId() && funcIndex == -1)
                        continue;
                    memberList =
                            checkAndResetMemberNamesWithFuncs(memberNamesWithFunc, memberList,
                                                              memberSearch);
                    if (rootMember != null && !memberList.isEmpty())
                        rootMember.addChild(memberList.get(0));
                }
                initSelectedMembersWithVariableList(variableList, memberList, memberNamesWithFunc, rootMember, memberSearch);
            }
            int count = rootMember.getChildren() == null ? 0 : rootMember.getChildren().size();
            rootMember.setCount(count);
            memberSearch.setSelectionOption(MemberSelectorConstants.INITILIZE_SELECTION_SHUTTLE_OPTION);
        }
        selectedRootMembers = initSelectedRootMembers(selectedRootMembers);
        addToPageFlowScope("INIT_SELECTED_MEMBERS", false);
        return selectedRootMembers;
    }
    
    /**
     * Drops later entries whose member name matches an earlier one, keeping the first and
     * comparing names exactly. Stepping m back after a removal keeps the next entry from being
     * skipped. Example: [A, B, A, C] becomes [A, B, C].
     */
    private void removeDuplicateMembers(List<HspADFMemberNode> dimMembers) {
        if (dimMembers != null) {
            ArrayList<String> membersToInit = null;
            for (int m = 0; m < dimMembers.size(); m++) {
                HspADFMemberNode adfMemberNode = dimMembers.get(m);
                if (membersToInit == null)
                    membersToInit = new ArrayList<String>();
                if (membersToInit.contains(adfMemberNode.getMemberName())) {
                    dimMembers.remove(m);
                    m--;
                }
                membersToInit.add(adfMemberNode.getMemberName());
            }
        }
    }
    
    private void sortMembersBySelectionOrder(List<HspADFMemberNode> dimMembers, HspADFMemberNode rootMember) {
        List<HspADFMemberNode> memberList = rootMember.getChildren();
        List<HspADFMemberNode> orderedMemberList = new ArrayList<HspADFMemberNode>();
        for (HspADFMemberNode dimMember : dimMembers) {
            int index = -1;
            for (int i=0; i < memberList.size(); i++) {
                HspADFMemberNode childMember = memberList.get(i);
                String childMemberName = childMember.getMemberName().replaceAll("\"", "");
                childMemberName = childMemberName.replaceAll("\\( ", "\\(");
                String dimMemberName = dimMember.getMemberName().replaceAll("\"", "");
                dimMemberName = dimMemberName.replaceAll("\\( ", "\\(");
                if(dimMember.getMemberId() == childMember.getMemberId() ||
                    childMemberName.equals(dimMemberName)){
                    orderedMemberList.add(childMember);
                    index = i;
                    break;
                }
            }
            if (index != -1)
                memberList.remove(index);
        }
        rootMember.setChildren(orderedMemberList);
    }
    
    /**
     * When no roots exist, falls back to a clone of the first node in "members" whose member id
     * equals its dimension id, that is a dimension root; the result is an empty vector if there is
     * none, never null.
     */
    private Vector<HspADFMemberNode> 
    initSelectedRootMembers(Vector<HspADFMemberNode> selectedRootMembers) {
        if (selectedRootMembers == null || selectedRootMembers.size() == 0) {
            selectedRootMembers = new Vector<HspADFMemberNode>();
            List<HspADFMemberNode> members =
                (List<HspADFMemberNode>)getFromPageFlowScope("members");
            for (HspADFMemberNode dimMember : members) {
                if (dimMember.getMemberId() != dimMember.getDimId())
                    continue;
                HspADFMemberNode rootMember = dimMember.clone(false);
                selectedRootMembers.add(rootMember);
                break;
            }
        }
        return selectedRootMembers;
    }

    /**
     * Splits one preselected entry. A function wrapper is stripped by keeping the text between
     * funcIndex and the last character, so "Children(Q1)" with funcIndex 8 yields "Q1". User or
     * substitution variables lacking an ampersand get one, "Children(X)" becoming "Children(&X)"
     * and "X" becoming "&X", and that form is recorded. The entry goes to variableList when
     * flagged or starting with an ampersand, and to memberList when it carries no flag, so an
     * unflagged "&X" lands in both.
     */
    private void initMemberVariablesForDetails(HspADFMemberNode dimMember,
                                               List <HspADFMemberNode> memberList, 
                                               List <HspADFVariableNode> variableList, 
                                               Vector<String> memberNamesWithFunc,
                                               HspADFMemberNodeSearch memberSearch) throws Exception {
        String memberName = dimMember.getMemberName();
        String memberNameWithFunc = dimMember.getMemberName();
        HspADFMemberNode adfMemberNode = new HspADFMemberNode(new HspMemberNode(), getPlanning());
        int funcIndex = getFunctionIndex(memberName, memberSearch);
        int varIndex = getVariableIndex(memberName, memberSearch);
        if (funcIndex != -1)
            memberName = memberName.substring(funcIndex+1, memberName.length()-1);
        if (varIndex == -1 && (dimMember.getIsUserVariable() || dimMember.getIsSubsVariable())) {
            if (funcIndex != -1)
                memberNameWithFunc = memberNameWithFunc.replace("(", "(&");
            else
                memberNameWithFunc = "&" + memberNameWithFunc;
        }
        // Recorded for every entry, member or variable, so checkAndResetMemberNamesWithFuncs can
        // restore wrappers for either kind.
        memberNamesWithFunc.add(memberNameWithFunc);
        // Process Variables
        if (varIndex != -1 || dimMember.getIsUserVariable() || dimMember.getIsSubsVariable() || dimMember.getIsAttribute()) {
            HspADFVariableNode adfVariable = new HspADFVariableNode();
            adfVariable.setIsUserVariable(dimMember.getIsUserVariable());
            adfVariable.setIsSubsVariable(dimMember.getIsSubsVariable());
            adfVariable.setIsAttribute(dimMember.getIsAttribute());
            // Recomputed on the bare name: an ampersand at position 0 gives 1 and strips it, while
            // no ampersand gives -1 + 1 = 0 and keeps the whole name. Example: "&Region" becomes
            // "Region".
            varIndex = getVariableIndex(memberName, memberSearch) + 1;
            String variableName = memberName.substring(varIndex);
            adfVariable.setVariableName(variableName);
            variableList.add(adfVariable);
        }
        // Process Member
        if (!dimMember.getIsUserVariable() && !dimMember.getIsSubsVariable() && !dimMember.getIsAttribute()) {
            adfMemberNode.setMemberName(memberName);
            memberList.add(adfMemberNode);
        }
    }
    
    /**
     * Delegates to the helper's static lookup, passing the bean chosen by getPlanning.
     */
    private int getFunctionIndex(String memberName, HspADFMemberNodeSearch memberSearch) throws Exception {
        return HspMemberSelectorHelper.getFunctionIndex(memberName, memberSearch, getPlanning());
    }
    
    /**
     * Returns the position of the first ampersand when one directly follows a function's opening
     * position or starts a plain name, and -1 otherwise. Example: "&Var" gives 0, "Children(&Var)"
     * with funcIndex 8 checks position 9 and gives 9, and "Q1" gives -1.
     */
    private int getVariableIndex(String memberName, HspADFMemberNodeSearch memberSearch) throws Exception{
        int funcIndex = getFunctionIndex(memberName, memberSearch);
        if (funcIndex == -1)
            funcIndex = 0;
        else 
            funcIndex++;
        
        if (memberName.startsWith("&", funcIndex))
            return memberName.indexOf("&");
        return -1;
    }

    /**
     * Turns each resolved variable into a member node, reapplies the recorded function wrapper
     * through checkAndResetMemberNamesWithFuncs, and attaches only the first resulting node to the
     * root, so one preselected entry yields one child.
     */
    private void initSelectedMembersWithVariableList(List <HspADFVariableNode> variableList,
                                                     List <HspADFMemberNode> memberList, 
                                                     Vector<String> memberNamesWithFunc,
                                                     HspADFMemberNode rootDimMember, 
                                                     HspADFMemberNodeSearch memberSearch) throws Exception {
        if (variableList != null && variableList.size() > 0) {
            List <HspADFMemberNode> epmMembersForVars = new Vector<HspADFMemberNode>();
            for (HspADFVariableNode adfVariable : variableList) {
                HspADFMemberNode epmMemberForVar = getMemberFromVariable(adfVariable);
                epmMembersForVars.add(epmMemberForVar);
            }
            epmMembersForVars = checkAndResetMemberNamesWithFuncs(memberNamesWithFunc, epmMembersForVars, memberSearch);
            if (rootDimMember != null)
                rootDimMember.addChild(epmMembersForVars.get(0));
        }
    }

    /**
     * Produces fresh clones of the detail nodes with names restored to their preselected form. For
     * each node, the recorded entries are scanned for one whose inner name, with quotes removed
     * and an ampersand prefix for variables, equals the node's name; a match with a function
     * rewraps name, selected name and alias in that function and removes the entry so it cannot
     * match another node. Unmatched non-root nodes get escaped plain names.
     */
    private List<HspADFMemberNode> checkAndResetMemberNamesWithFuncs(Vector<String> memberNamesWithFunc, 
                                                                     List<HspADFMemberNode> memberList, 
                                                                     HspADFMemberNodeSearch memberSearch) throws Exception {
        List<HspADFMemberNode> selectedMemberListToAdd = new Vector<HspADFMemberNode>();
        for (int i = 0; i < memberList.size(); i++) {
            HspADFMemberNode selectedMemberToAdd =
                memberList.get(i).clone(false);
            int count = selectedMemberToAdd.getChildren() == null ? 0 : selectedMemberToAdd.getChildren().size();
            selectedMemberToAdd.setCount(count);
            // Set aliases/description
            selectedMemberToAdd.setAliasName(memberList.get(i).getAliasName());
            selectedMemberToAdd.setDescription(memberList.get(i).getDescription());
            selectedMemberToAdd.setMemberName(memberList.get(i).getMemberName());
            
            boolean memberWithFuncFound = false;
            for (int j = 0; j < memberNamesWithFunc.size(); j++) {
                String memberNameWithFunc = memberNamesWithFunc.get(j);
                String memberName = null;
                String quote = "\"";
                String aliasName = memberList.get(i).getAliasName();
                if (aliasName != null && aliasName.startsWith(quote)) {
                    aliasName = aliasName.replace(quote, "");
                }
                
                int funcIndex = getFunctionIndex(memberNameWithFunc, memberSearch);
                String func = null;
                if (funcIndex != -1) {
                    // Example: for Descendants("Sales, East") the function is Descendants and the
                    // inner text, once quotes are removed below, is Sales, East.
                    memberName = memberNameWithFunc.substring(funcIndex+1, memberNameWithFunc.length()-1);
                    func = memberNameWithFunc.substring(0, funcIndex);
                }
                int varIndex = getVariableIndex(memberNameWithFunc, memberSearch);
                if (varIndex != -1) {
                    int len = funcIndex != -1 ?  memberNameWithFunc.length()-1 : memberNameWithFunc.length();
                    memberName = "&" + memberNameWithFunc.substring(varIndex+1, len);
                    // For variables the alias also gets an ampersand prefix when missing, matching
                    // the prefixed name.
                    aliasName = !aliasName.startsWith("&") ? ("&" + aliasName) : aliasName;
                }
                if(memberName != null && memberName.indexOf(quote) !=-1){
                    memberName = memberName.replace(quote, "");
                }

                String selectedMemberName = selectedMemberToAdd.getMemberName();
                if(selectedMemberName.startsWith(quote)){
                    selectedMemberName = selectedMemberName.replace(quote, "");
                }
                if (selectedMemberName.equals(memberName)) {
                    memberWithFuncFound = true;
                    if (func != null) {
                        memberName = memberNameWithFunc.substring(funcIndex + 1, memberNameWithFunc.length() - 1);
                        selectedMemberToAdd.setMemberName(func + "("+HspMemberSelectorHelper.handleEscape(memberName)+")");
                        selectedMemberToAdd.setSelectedMemberName(func + "("+HspMemberSelectorHelper.handleEscape(memberName)+")");
                        selectedMemberToAdd.setAliasName(func+"("+HspMemberSelectorHelper.handleEscape(aliasName)+")");
                    }
                    memberNamesWithFunc.removeElementAt(j);
                }
            }
            if (!memberWithFuncFound && selectedMemberToAdd.getMemberId() != selectedMemberToAdd.getDimId()) {
                String memberName = memberList.get(i).getMemberName();
                String aliasName = memberList.get(i).getAliasName();
                selectedMemberToAdd.setMemberName(HspMemberSelectorHelper.handleEscape(memberName));
                selectedMemberToAdd.setSelectedMemberName(HspMemberSelectorHelper.handleEscape(memberName));
                selectedMemberToAdd.setAliasName(HspMemberSelectorHelper.handleEscape(aliasName));
            }
            
            // A plain dimension root is left out; a root is kept only when a recorded function was
            // matched to it.
            if (memberWithFuncFound || selectedMemberToAdd.getMemberId() != selectedMemberToAdd.getDimId())
                addObjectToCollection(selectedMemberListToAdd,
                                      selectedMemberToAdd);
        }
        return selectedMemberListToAdd;
    }

    /**
     * Recursively walks the cached "members" tree and appends copies of chosen nodes, deduplicated
     * by name through addObjectToCollection. For SELECT_SHUTTLE_OPTION every node is visited and
     * the copy is made from the selected node with the same id; for SELECT_ALL_SHUTTLE_OPTION the
     * copy is made from the tree node itself.
     */
    private void buildSelectedMembers(List <HspADFMemberNode> selectedMembers,
                                      List <HspADFMemberNode> members,
                                      HspADFMemberNodeSearch memberSearch) throws Exception{
        List <HspADFMemberNode> disclosedMembers = memberSearch.getSelectedMembers();
        if (members != null && disclosedMembers != null) {
            if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_SHUTTLE_OPTION){
                for (int i = 0; i < members.size(); i++) {
                    HspADFMemberNode member = members.get(i);
                    for (HspADFMemberNode disclosedMember : disclosedMembers) {
                        if (disclosedMember.getMemberId() == member.getMemberId()) {
                            int funcIndex = getFunctionIndex(disclosedMember.getMemberName(), memberSearch);
                            // Plain dimension roots are not added as children; a root wrapped in a
                            // function is.
                            if (funcIndex == -1 && disclosedMember.getMemberId() != 0 && disclosedMember.getMemberId() == disclosedMember.getDimId())
                                continue;
                            HspADFMemberNode epmMemberCopy = disclosedMember.clone(false);
                            // The same funcIndex, taken from the member name, cuts the selected
                            // name and alias, so all three must carry the same function prefix.
                            // Example: with funcIndex 8, alias "Children(First Quarter)" yields
                            // "First Quarter", rewrapped after escaping.
                            if(funcIndex != -1){
                                String func = (disclosedMember.getMemberName()).substring(0, funcIndex);
                                String memberName = disclosedMember.getMemberName();
                                memberName = memberName.substring(funcIndex+1, memberName.length()-1);
                                String selectedMemberName = disclosedMember.getSelectedMemberName();
                                selectedMemberName = selectedMemberName.substring(funcIndex+1, selectedMemberName.length()-1);
                                String aliasName = disclosedMember.getAliasName();
                                aliasName = aliasName.substring(funcIndex+1, aliasName.length()-1);
                                epmMemberCopy.setMemberName(func + "("+HspMemberSelectorHelper.handleEscape(memberName)+")");
                                epmMemberCopy.setSelectedMemberName(func + "("+HspMemberSelectorHelper.handleEscape(selectedMemberName)+")");
                                epmMemberCopy.setAliasName(func+"("+HspMemberSelectorHelper.handleEscape(aliasName)+")");
                            }else{
                                epmMemberCopy.setMemberName(HspMemberSelectorHelper.handleEscape(disclosedMember.getMemberName()));
                                epmMemberCopy.setSelectedMemberName(HspMemberSelectorHelper.handleEscape(disclosedMember.getSelectedMemberName()));
                                epmMemberCopy.setAliasName(HspMemberSelectorHelper.handleEscape(disclosedMember.getAliasName()));
                            }
                            addObjectToCollection(selectedMembers,
                                                  epmMemberCopy);
                        }
                    }
                    buildSelectedMembers(selectedMembers,
                                         member.getChildren(), memberSearch);
                }
            } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_SHUTTLE_OPTION) {
                // Select-all behaves differently when a filter is active for the dimension: only
                // tree nodes matching a selected id are copied, while the recursion still visits
                // every node's children.
                boolean filterApplied = false;
                Map <Integer, Boolean> filters = memberSearch.getFilterAppliedForDim();
                if (filters != null && Boolean.TRUE.equals(filters.get(memberSearch.getDimId()))){
                    filterApplied = true;
                }
                for (int i = 0; i < members.size(); i++) {
                    HspADFMemberNode member = members.get(i);
                    if (filterApplied) {
                        for (HspADFMemberNode disclosedMember : disclosedMembers) {
                            if (disclosedMember.getMemberId() != member.getMemberId())
                                continue;
                            HspADFMemberNode epmMemberCopy = member.clone(false);
                            epmMemberCopy.setMemberName(HspMemberSelectorHelper.handleEscape(member.getMemberName()));
                            epmMemberCopy.setSelectedMemberName(HspMemberSelectorHelper.handleEscape(member.getSelectedMemberName()));
                            epmMemberCopy.setAliasName(HspMemberSelectorHelper.handleEscape(member.getAliasName()));
                            addObjectToCollection(selectedMembers,
                                                  epmMemberCopy);
                            break;
                        }
                        buildSelectedMembers(selectedMembers,
                                             member.getChildren(), memberSearch);
                    } else {
                        // Without a filter a node is copied when the list is still empty or its
                        // parent is among the selected nodes, and recursion continues only below
                        // such nodes; a dimension root qualifies for recursion but is not itself
                        // copied. Example: selecting root R of R with children C1 and C2, where C1
                        // has child G, adds C1 and C2 while G is skipped because C1 was not
                        // selected.
                        boolean parentAdded = false;
                        HspADFMemberNode parentMember = null;
                        if (member.getMemberId() == member.getDimId())
                            parentAdded = true;
                        else
                            parentMember = member.getParent();
                        if (parentMember != null){
                            for (HspADFMemberNode disclosedMember : disclosedMembers) {
                                if (parentMember.getMemberId() == disclosedMember.getMemberId()){
                                    parentAdded = true;
                                    break;
                                }
                            }
                        }
                        if (selectedMembers.isEmpty() || parentAdded) {
                            if (member.getMemberId() != member.getDimId()){
                                HspADFMemberNode epmMemberCopy = member.clone(false);
                                epmMemberCopy.setMemberName(HspMemberSelectorHelper.handleEscape(member.getMemberName()));
                                epmMemberCopy.setSelectedMemberName(HspMemberSelectorHelper.handleEscape(member.getSelectedMemberName()));
                                epmMemberCopy.setAliasName(HspMemberSelectorHelper.handleEscape(member.getAliasName()));
                                addObjectToCollection(selectedMembers,
                                                      epmMemberCopy);
                            }
                            buildSelectedMembers(selectedMembers,
                                                 member.getChildren(), memberSearch);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * For plain members the node's member name is overwritten with its selected name when one is
     * set. The node is appended only when no node already in the list has the same member name,
     * compared exactly, and its count is set to its child count on append. Example: adding Q1 when
     * Q1 is present changes nothing.
     */
    private void addObjectToCollection(List <HspADFMemberNode> members,
                                       HspADFMemberNode adfMemberNode) {
        boolean isMemberAdded = false;
        if (!adfMemberNode.getIsUserVariable() && !adfMemberNode.getIsSubsVariable() && !adfMemberNode.getIsAttribute()) {
            String selectedMemberName = adfMemberNode.getSelectedMemberName();
            selectedMemberName = selectedMemberName != null ? selectedMemberName : adfMemberNode.getMemberName();
            adfMemberNode.setMemberName(selectedMemberName);
        }
        if (members.size() == 0){
            int count = adfMemberNode.getChildren() == null ? 0 : adfMemberNode.getChildren().size(); 
            adfMemberNode.setCount(count);
            members.add(adfMemberNode);
            return;
        }

        for (HspADFMemberNode memberInList : members) {
            if (adfMemberNode.getMemberName().equals(memberInList.getMemberName())) {
                isMemberAdded = true;
            }
        }
        if (!isMemberAdded){
            int count = adfMemberNode.getChildren() == null ? 0 : adfMemberNode.getChildren().size(); 
            adfMemberNode.setCount(count);
            members.add(adfMemberNode);
        }
    }

    /**
     * Moves each requested member by one slot, in request order, matching by name on the first
     * occurrence found. Move up scans from the front and leaves the first element in place; move
     * down scans from the back and leaves the last in place. Example: [A, B, C] moving up [B, C]
     * gives [B, A, C] and then [B, C, A].
     */
    private void moveSelectedMembers(HspADFMemberNodeSearch memberSearch,
                                     Vector<HspADFMemberNode> selectedMembers) {
        List <HspADFMemberNode> selectedMembersToAdd = memberSearch.getSelectedMembers();
        if (selectedMembers == null || selectedMembersToAdd == null) {
            return;
        } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.MOVE_UP_SHUTTLE_OPTION) {
            for (HspADFMemberNode selectedMemberToAdd : selectedMembersToAdd) {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    HspADFMemberNode selectedMember =
                        selectedMembers.get(i);
                    if (selectedMember.getMemberName().equals(selectedMemberToAdd.getMemberName()) && i != 0) {
                        selectedMembers.remove(i);
                        selectedMembers.insertElementAt(selectedMember,
                                                        i - 1);
                        break;
                    }
                }
            }
        } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.MOVE_DOWN_SHUTTLE_OPTION) {
            for (HspADFMemberNode selectedMemberToAdd : selectedMembersToAdd) {
                for (int i = selectedMembers.size()-1; i >= 0; i--) {
                    HspADFMemberNode selectedMember =
                        selectedMembers.get(i);
                    if (selectedMember.getMemberName().equals(selectedMemberToAdd.getMemberName()) && i != selectedMembers.size()-1) {
                        selectedMembers.remove(i);
                        selectedMembers.insertElementAt(selectedMember,
                                                        i + 1);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Reads the variable lists cached by getUserVariables, getSubstitutionVariables and
     * getAttributes. The select-all options add every user or substitution variable as a prefixed
     * member node; SELECT_VARIABLES_SHUTTLE_OPTION adds each requested node whose member id equals
     * a cached variable's id, and with no requested nodes it returns at the first cached variable
     * it examines. Attributes go through buildSelectedAttributes using the children of the first
     * element from getAttributes.
     */
    private void buildVariablesForSelection(Vector<HspADFMemberNode> selectedMembers,
                                            HspADFMemberNodeSearch memberSearch) {
        if (selectedMembers == null) {
            return;
        }
        List <HspADFMemberNode> variablesToAdd =
            memberSearch.getSelectedMembers();
        List <HspADFVariableNode> userVariables =
            (List <HspADFVariableNode>)getFromPageFlowScope("uservariables");
        if (userVariables != null) {
            for (int i=0; i < userVariables.size(); i++) {
                if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_USER_VARIABLES_SHUTTLE_OPTION) {
                    HspADFMemberNode adfMemberNode =
                        getMemberFromVariable(userVariables.get(i));
                    adfMemberNode.setIsUserVariable(true);
                    addObjectToCollection(selectedMembers,
                                          adfMemberNode);
                } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_VARIABLES_SHUTTLE_OPTION) {
                    if (variablesToAdd == null)
                        return;
                    for (HspADFMemberNode adfMemberNode : variablesToAdd) {
                        if (userVariables.get(i).getVariableId() == adfMemberNode.getMemberId()) {
                            addObjectToCollection(selectedMembers,
                                                  adfMemberNode);
                            break;
                        }
                    }
                }
            }
        }
        
        List <HspADFVariableNode> substitutionVariables =
            (List <HspADFVariableNode>)getFromPageFlowScope("substitutionvariables");
        if (substitutionVariables != null) {
            for (int i=0; i < substitutionVariables.size(); i++) {
                if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_SUBS_VARIABLES_SHUTTLE_OPTION) {
                    HspADFMemberNode adfMemberNode =
                        getMemberFromVariable(substitutionVariables.get(i));
                    adfMemberNode.setIsSubsVariable(true);
                    addObjectToCollection(selectedMembers,
                                          adfMemberNode);
                } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_VARIABLES_SHUTTLE_OPTION) {
                    if (variablesToAdd == null)
                        return;
                    for (HspADFMemberNode adfMemberNode : variablesToAdd) {
                        if (substitutionVariables.get(i).getVariableId() == adfMemberNode.getMemberId()) {
                            addObjectToCollection(selectedMembers, adfMemberNode);
                            break;
                        }
                    }
                }
            }
        }
        List <HspADFVariableNode> attributes =
            (List <HspADFVariableNode>)getFromPageFlowScope("attributes");
        List<HspADFVariableNode> childrenAttrs = (attributes != null && !attributes.isEmpty()) ? 
                attributes.get(0).getChildren() : null;
        buildSelectedAttributes(selectedMembers, childrenAttrs, memberSearch);
    }
    
    /**
     * Builds a member node from a variable: dimension id from its attached member when present,
     * member id from the variable id, alias from that member or else the variable name. User and
     * substitution variables get an ampersand on both alias and name when missing, so Region
     * becomes &Region, and both are escaped by the helper.
     */
    private HspADFMemberNode getMemberFromVariable(HspADFVariableNode adfVariable) {
        HspADFMemberNode adfMemberNode = new HspADFMemberNode(new HspMemberNode(), getPlanning());
        if (adfVariable.getMember() != null)
            adfMemberNode.setDimId(adfVariable.getMember().getDimId());
        adfMemberNode.setMemberId(adfVariable.getVariableId());
        String aliasName = null;
        if (adfVariable.getMember() != null)
            aliasName = adfVariable.getMember().getAliasName();
        if (aliasName == null)
            aliasName = adfVariable.getVariableName();
        String variableName = adfVariable.getVariableName();
        if (adfVariable.getIsUserVariable() || adfVariable.getIsSubsVariable()) {
            if (!aliasName.startsWith("&"))
                aliasName = "&" + aliasName;
            if (!variableName.startsWith("&"))
                variableName = "&" + variableName;
        }
        adfMemberNode.setAliasName(HspMemberSelectorHelper.handleEscape(aliasName));
        adfMemberNode.setMemberName(HspMemberSelectorHelper.handleEscape(variableName));
        adfMemberNode.setIsUserVariable(adfVariable.getIsUserVariable());
        adfMemberNode.setIsSubsVariable(adfVariable.getIsSubsVariable());
        adfMemberNode.setIsAttribute(adfVariable.getIsAttribute());
        return adfMemberNode;
    }
    
    /**
     * Walks the attribute tree recursively, visiting children in both modes. Select-all attributes
     * adds every node that has no child list and whose parent carries a member, so nodes with
     * children are never added by it. Selecting variables adds a requested node whose member id
     * equals the attribute's id, at any depth.
     */
    private void
    buildSelectedAttributes(List <HspADFMemberNode> selectedMembers,
                            List <HspADFVariableNode> attributes, 
                            HspADFMemberNodeSearch memberSearch) {
        if (attributes == null) {
            return;
        }
        for (int i=0; i<attributes.size(); i++){
            HspADFVariableNode attribute = attributes.get(i);
            if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_ALL_ATTRIBUTES_SHUTTLE_OPTION) {
                if (attribute.getChildren() == null &&
                    attribute.getParent() != null &&
                    attribute.getParent().getMember() != null) {
                    HspADFMemberNode adfMemberNode =
                        new HspADFMemberNode(new HspMemberNode(), getPlanning());
                    adfMemberNode.setMemberId(attribute.getVariableId());
                    String aliasName = null;
                    if (attribute.getMember() != null)
                        aliasName = attribute.getMember().getAliasName();
                    if (aliasName == null)
                        aliasName = attribute.getVariableName();
                    adfMemberNode.setAliasName(HspMemberSelectorHelper.handleEscape(aliasName));
                    adfMemberNode.setMemberName(HspMemberSelectorHelper.handleEscape(attribute.getVariableName()));
                    adfMemberNode.setIsAttribute(true);
                    addObjectToCollection(selectedMembers, adfMemberNode);
                }
            } else if (memberSearch.getSelectionOption() == MemberSelectorConstants.SELECT_VARIABLES_SHUTTLE_OPTION) {
                List <HspADFMemberNode> variablesToAdd = memberSearch.getSelectedMembers();
                if (variablesToAdd == null)
                    return;
                for (HspADFMemberNode adfMemberNode : variablesToAdd) {
                    if (attribute.getVariableId() == adfMemberNode.getMemberId()) {
                        addObjectToCollection (selectedMembers,
                                               adfMemberNode);
                        break;
                    }
                }
            }
            buildSelectedAttributes(selectedMembers, attribute.getChildren(), memberSearch);
        }
    }

    /**
     * Offers levels 0 up to one less than the helper's highest level, each labelled with its own
     * number; a highest level of 3 gives 0, 1 and 2.
     */
    public List<HspLookupItem> getLevels(HspADFMemberNodeSearch memberSearch) throws Exception {
        int maxLevel = getHeighestFilterLevel(memberSearch);
        List<HspLookupItem> levels = new ArrayList<HspLookupItem>();
        for (int i=0; i < maxLevel; i++)
            levels.add(new HspLookupItem(String.valueOf(i), i));
        return levels;
    }
    
    /**
     * Offers generations 2 through the highest level plus one; a highest level of 3 gives 2, 3 and
     * 4, the same count as getLevels.
     */
    public List<HspLookupItem> getGenerations(HspADFMemberNodeSearch memberSearch) throws Exception {
        int maxLevel = getHeighestFilterLevel(memberSearch);
        List<HspLookupItem> generations = new ArrayList<HspLookupItem>();
        for (int i=2; i < maxLevel+2; i++)
            generations.add(new HspLookupItem(String.valueOf(i), i));
        return generations;
    }
}
