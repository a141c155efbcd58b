package com.brinera.planning.db;
import com.brinera.planning.FilteredIterator;
import com.brinera.planning.HspBudgetRequestByPUFilter;
import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspPUMemberfilter;
import com.brinera.planning.HspPotentiallyExistingPageFilter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.datavalidation.HspDVPageReducer;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVRuleTransformerAndEvaluator;
import com.brinera.planning.datavalidation.HspDVRulesIndexer;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspPUGridFilter;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.utils.FastCrossProductIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {
    static private final HspODLLogger logger = HspODLLogger.getLogger();

    private MultiPartCache<HspFormMember> formMembersCache = null;
    private HspSecDB hspSecDB = null;
    private HspJS hspJS = null;
    private HspStateMgr hspStateMgr = null;
    private HspDEDB hspDEDB = null;
    
    private void doValidate(HspPlanningUnit pu, HspDVRulesIndexer dvRulesIndexer,
            HspDVResultBuilder builder, int sessionId) throws HspValidationException {
        HspUtils.verifyArgumentNotNull(pu, "pu");
        HspUtils.verifyArgumentNotNull(dvRulesIndexer, "dvRulesIndexer");
        HspUtils.verifyArgumentNotNull(builder, "builder");
        
        HspUser appOwner = hspSecDB.getApplicationOwner();
        if(appOwner == null) {
            throw new IllegalStateException("Unable to locate application owner.");
        }

        // -1 means no impersonation session exists yet; the finally block logs off only a positive
        // id, so a failure before the first session is created logs nothing off.
        int validateSessionId = -1;
        try {
            Set<Integer> formIdSet = dvRulesIndexer.getFormIds();
            HspForm form = null;
            for(int formId : formIdSet) {
                try{
                    form = getForm(formId, sessionId);
                    // Validations run either as the logged in user or as the application owner
                    if(form.getRunValidationsAsLoggedInUser()) {
                        validateSessionId  = hspStateMgr.createImpersonationSession(hspSecDB.getUser(hspStateMgr.getUserId(sessionId)).getId(),
                                sessionId);
                    } else {
                        validateSessionId = hspStateMgr.createImpersonationSession(appOwner.getId(), sessionId);
                    }
                    // All three key parts are the form's cache id.
                    Vector<HspFormMember> formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()),
                            Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
                    
                    // Page dimension ids in the order of the form, and the point-of-view members
                    Set<Integer> expectedPageDimIdsInOrder    = new LinkedHashSet<Integer>();
                    Set<HspFormMember> povFormMembers         = new HashSet<HspFormMember>();    
                    for (Iterator iterator = formMembers.iterator(); iterator.hasNext();) {
                        HspFormMember member = (HspFormMember) iterator.next();
                        // Layout type 1 marks page members and 0 marks point-of-view members.
                        if(member.getLayoutType() == 1) {
                            expectedPageDimIdsInOrder.add(member.getDimId());
                        } else if(member.getLayoutType() == 0) {
                            povFormMembers.add(member);                        
                        }
                    }
                    Set<Integer> dimIdsForPUMbrsFnd = new HashSet<Integer>();
                    formMembers = createDVSpecificMemberList(formMembers, pu, form.getPlanType(), dimIdsForPUMbrsFnd, validateSessionId);
                    
                    // The planning unit spans scenario, entity and version, plus the secondary
                    // dimension when its id is non-zero, so 3 or 4 dimensions must each have
                    // yielded a member.
                    int numPuDims = (pu.getSecondaryDimId() != 0) ? 4: 3;
                    // The form only applies when a member was found for every planning unit dimension
                    if(dimIdsForPUMbrsFnd.size() != numPuDims) {
                        logger.fine("Form {0} not applicable for the PU {1} being validated.", form.getName(), pu.getEntityName());
                        // Skipping here comes before startForm, so no form section is recorded for
                        // the builder.
                        continue;
                    }

                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(validateSessionId));
                    
                    HspFormGrid grid = null;
                    try {
                        grid = generateFormGrid(cloneAttributeFormMembers(formMembers),
                                getFormAttributes(form.getId(), validateSessionId), form.enableCustomAttributeDisplay(),
                                form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), validateSessionId);
                    } catch (NotEnoughAccessException nea) {
                        logger.fine(
                                "Skipping data validations being performed by user <{0}> for form <{1}>. Error: {2}.",
                                (user!=null)?user.getName():null,form.getObjectName(),nea);
                        // Forms the user cannot access are skipped
                        continue;
                    }
                    
                    // The form is started only after its grid was built, so forms skipped for lack
                    // of access record nothing.
                    builder.startForm(formId);
                    long start = System.currentTimeMillis();

                    Vector<Vector<HspFormCell>> pageCellsLst=grid.getPageList();
                    HspFormCell[][] pages = new HspFormCell[pageCellsLst.size()][];
                    // convert pages in to HspFormCell[]
                    for(int i=0;i< pageCellsLst.size();i++){
                        Vector<HspFormCell> formCellList=pageCellsLst.get(i);
                        pages[i]=formCellList.toArray(new HspFormCell[formCellList.size()]);
                    }
                    // With no page dimensions the loop still runs exactly once; runOnce is cleared
                    // after that pass on both branches.
                    boolean runOnce = (pageCellsLst == null || pageCellsLst.size() == 0);
                    
                    ArrayList<HspDVRule> rules = dvRulesIndexer.getRulesForForm(formId);
                    
                    HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(hspJS, form.getPlanType(), validateSessionId);
                    grid.setDataValidations(rules);
                    List<HspDVRuleTransformerAndEvaluator> evaluators =
                            getEvaluators(hspJS, validateSessionId, grid, rules);

                    Set<HspIntArrayKey> pageComboMbrIdSet         = new HashSet<HspIntArrayKey>();
                    // Optionally restrict validation to the page combinations that have existing blocks
                    ArrayList<HspFormCell[]> reducedPages = null;
                    // Page reduction needs pages and is used only when the form asks to validate
                    // pages with existing blocks.
                    if(!runOnce && form.getValidateOnlyForPagesWithBlocks()) {
                        HspDVPageReducer reducer = new HspDVPageReducer(hspJS, validateSessionId);
                        reducedPages = reducer.getPageCombinationsWithBlocksExisting(formMembers, form.getPlanType(), pu,
                                pageComboMbrIdSet);
                    }
                    // Every combination of page members is a page, e.g. 3 entities and 2 periods
                    // give 6 pages.
                    Iterator<HspFormCell[]> pageIterator = new FastCrossProductIterator<HspFormCell>(pages);
                    
                    if(reducedPages != null) {
                        Map <Integer, HspDimension> idToDimMap = new HashMap <Integer, HspDimension> ();
                        Map<Integer, HspMultipartKey> dimToPotentiallyExitingPageMbrsMap
                             = getDimToPotentiallyExitingPageMbrsMap(pages, metadataRetriever, form.getPlanType(), idToDimMap);
                        // With no potentially existing page members the reduced pages are used
                        // directly; otherwise the full cross product is filtered.
                        if(dimToPotentiallyExitingPageMbrsMap == null || dimToPotentiallyExitingPageMbrsMap.size() <= 0) {
                            pageIterator = reducedPages.iterator();
                        } else {
                            HspPotentiallyExistingPageFilter filter
                            = new HspPotentiallyExistingPageFilter(
                                    pageComboMbrIdSet, metadataRetriever, form.getPlanType(), pu,
                                    dimToPotentiallyExitingPageMbrsMap, idToDimMap);
                            pageIterator = new FilteredIterator<HspFormCell[]>(pageIterator, filter);
                        }
                    }
                    if(logger.isLogFineEnabled()) {
                        logger.fine(
                            "Data validations are being performed by the user <{0}> for the form {1} with total number of pages {2}.",
                            (user!=null)?user.getName():null, grid.getFormName(),HspUtils.countCrossProduct(pages));
                    }
                    Map<Object, Object> ctxMap = new HashMap<Object,Object>();
                    ctxMap.put("builder", builder);
                    // Caps the per-page timing lines at 1000 for each form.
                    int numPagesToPrint = 1000;
                    int numPagesLoaded = 0;                    
                    HspProperty appPropertiesFromDB = (HspJSHomeImpl.getStaticHome()).getAppPropertyFromDB(
                        "ERROR_THRESHOLD_VALIDATION_NUM_PAGES", hspJS.getAppName());
                    // The limit defaults to 500 pages when the application property is not set.
                    int numPagesThreshold = HspUtils.getIntegerFromString((appPropertiesFromDB!=null)?appPropertiesFromDB.getPropertyValue():null,
                                                500);
                    while(pageIterator.hasNext() || runOnce) {
                        Object[] pageArray = pageIterator.next();
                        // A grid that was queried or suppressed is rebuilt for the next page
                        if(grid.getQueryBuilder() != null || grid.isSuppressed()) {
                            grid = generateFormGrid(cloneAttributeFormMembers(formMembers),
                                            getFormAttributes(form.getId(), validateSessionId), form.enableCustomAttributeDisplay(),
                                            form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), validateSessionId);
                            grid.setDataValidations(rules);
                        }
                        // pageArray can be null on the single pass with no pages, which gives an
                        // empty page list.
                        Vector<HspFormCell> pageList = new Vector<HspFormCell>((pageArray!=null)?pageArray.length:0);
                        if(pageArray != null) {
                            for(Object formCell : pageArray) {
                                pageList.add((HspFormCell) formCell);
                            }
                        }

                        // No-data mode is on only while checking whether the rules can be
                        // evaluated, and is turned off before the page is loaded.
                        grid.setNoDataMode(true);
                        String page = HspUtils.toString(pageArray);
                        if(rulesCanBeEvaluatedForPage(grid, evaluators, pageList,
                                grid.getFirstDataRow(), grid.getFirstDataCol())) {
                            grid.setNoDataMode(false);
                            long startPageTime = System.currentTimeMillis();
                            builder.startPage(getDVPageAndPOVCtxMembers(pu, pageArray, expectedPageDimIdsInOrder, povFormMembers));
                            try {
                                // The count is taken before the check, so with the default of 500
                                // the 501st loaded page fails; pages whose rules cannot be
                                // evaluated are not counted.
                                numPagesLoaded++;
                                // The page limit applies only in cloud mode.
                                if(RegistryManager.isCloudMode() && numPagesLoaded > numPagesThreshold){
                                    logger.finer(
                                        "Threshold of <{0}> for number of pages loaded was exceeded by user <{1}> for form {2}.",
                                        numPagesThreshold,user.getName(),grid.getFormName());
                                    throw new HspValidationException(10015,null);         
                                }
                                try{
                                    loadPage(grid, pageList, 0, ctxMap, validateSessionId);
                                } catch(HspGovernorThresholdException gte) {
                                    logger.finer(
                                            "Threshold for number of data entry cells was exceeded by user <{0}> for form {1}.",
                                            gte,user.getName(),grid.getFormName());
                                    throw new HspValidationException(10015,null);                                    
                                }
                                grid.process(getDataValidationProcessors(grid, ctxMap, metadataRetriever, validateSessionId),
                                    new HspPUGridFilter(pu, hspJS, validateSessionId));
                            } finally {
                                // endPage runs even when loading throws, so every startPage is
                                // paired with an endPage.
                                builder.endPage();
                            }
                            if(logger.isLogFinerEnabled() && numPagesToPrint  > 0) {
                                numPagesToPrint--;
                                logger.finer("Time spend on loading page {0} by user <{1}> for form {2} : {3} ms.",
                                        page,user.getName(),grid.getFormName(),Long.valueOf(System.currentTimeMillis()-startPageTime));
                            }
                        } else {
                            runOnce = false;
                            continue;
                        }
                        runOnce = false;
                    }
                    long end = System.currentTimeMillis();
                    logger.fine(
                        "Total time spend on data validations by user <{0}> for form <{1}> with number of pages loaded <{2}> in ms is: {3}.",
                        user.getName(),grid.getFormName(),Integer.valueOf(numPagesLoaded),Long.valueOf(end-start));
                    
                    builder.endForm();
                } catch (InvalidFormException ife) {
                    logger.throwing(ife);
                    // Falls back to the form id when the form was not loaded or has no name.
                    String formName = ((form!=null)?((form.getName()!=null)?form.getName():
                                                    String.valueOf(formId)):String.valueOf(formId));
                    Properties params = new Properties();
                    params.put("FORM_NAME", formName);
                    
                    throw new HspRuntimeException("MSG_DV_INVALID_FORM_FND", params, ife);
                }    
            }
        } finally {
            // Ends the impersonation session held in validateSessionId.
            if(validateSessionId > 0) {
                hspJS.logoff(validateSessionId);
            }
        }
    }

    /**
     * Returns the page context in a fixed order: the form's page dimensions, then substituted
     * point-of-view members, then page members of other dimensions as point of view.
     */
    private HspFormCell[] getDVPageAndPOVCtxMembers(HspPlanningUnit pu, Object[] reducedPageList,
            Set<Integer> expectedPageDimIdsInOrder, Set<HspFormMember> povFormMembers) {
        List<HspFormCell> retList = new ArrayList<HspFormCell>();
        HspFormCell cell = null;
        // Page dimensions: planning unit members first, otherwise the member of the current page
        for (Integer dimId : expectedPageDimIdsInOrder) {
            cell = null;
            // Dimensions 31, 33 and 35 always resolve to the planning unit's scenario, entity and
            // version members.
            switch (dimId) {
            case 31:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(31, pu.getScenarioId())));
                break;
            }
            case 33:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(33, pu.getEntityId())));
                break;
            }
            case 35:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(35, pu.getVersionId())));
                break;
            }
            default:
            {
                // The secondary planning unit dimension uses its member; any other dimension takes
                // the matching cell of the current page.
                if(dimId == pu.getSecondaryDimId()) {
                    cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId())));
                } else {
                    for (int j = 0; j < reducedPageList.length; j++) {
                        HspFormCell currCell = (HspFormCell) reducedPageList[j];
                        if(currCell.getDimId()==dimId) {
                            cell = (HspFormCell) currCell.cloneForUpdate();
                            break;
                        }
                    }
                }
            }
            }
            // A page dimension with no planning unit member and no cell on the current page is
            // left out.
            if(cell != null) {
                cell.setLayoutType(1); 
                retList.add(cell);
            }
        }
        // Point-of-view members given by user variables are replaced by the planning unit members
        for (HspFormMember fm : povFormMembers) {
            cell = null;
            // Only point-of-view members given by a user variable that exists for their dimension
            // are replaced; other point-of-view members are left out of the context.
            if(fm.isItSubstitution() && (!fm.isItSubstitution() || hspDEDB.getUserVariable(fm.getDimId(), getSubsVarName(fm)) != null)) {
                if(fm.isItSubstitution()){
                    switch (fm.getDimId()) {
                    case 31:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(31, pu.getScenarioId())));
                        break;
                    }
                    case 33:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(33, pu.getEntityId())));
                        break;
                    }
                    case 35:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(35, pu.getVersionId())));
                        break;
                    }
                    default:
                    {
                        if(fm.getDimId()==pu.getSecondaryDimId()) {
                            cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId())));
                        }
                    }
                    }
                    if(cell != null) {
                        retList.add(cell);
                    }
                }
            }
        }
        // Remaining page members that are not form page dimensions are reported as point of view
        if(reducedPageList != null) {
            for (int i = 0; i < reducedPageList.length; i++) {
                HspFormCell currCell = (HspFormCell) reducedPageList[i];
                // Page members of dimensions that are not form page dimensions are added with
                // layout 0.
                if(!expectedPageDimIdsInOrder.contains(currCell.getDimId())) {
                    cell = (HspFormCell) currCell.cloneForUpdate();
                    cell.setLayoutType(0);
                    retList.add(cell);
                }
            }
        }
        return (HspFormCell[]) retList.toArray(new HspFormCell[retList.size()]);
    }

    /**
     * Builds the form members used to validate the given planning unit: user variables are
     * evaluated, planning unit dimensions are resolved to the planning unit's members and
     * budget request members are filtered by the planning unit.
     */
    private Vector<HspFormMember> createDVSpecificMemberList(
            Vector<HspFormMember> formMembers, HspPlanningUnit pu, int planType, Set<Integer> dimIdsForPUMbrsFnd,
            int sessionId) throws InvalidFormException {
        Vector<HspFormMember> retFormMembers = new Vector<HspFormMember>(formMembers.size());
        // Substitution variables are replaced before user variables are resolved.
        replaceSubstitutionVariables(formMembers, planType, sessionId);
        
        HspFormMember formMember = null;
        HspUserVariable userVariable = null;
        HspFormMember puMember   = null;
        // Members moved between page and point of view get ordinals after every existing one, e.g.
        // ordinals 0, 1 and 4 give 5, then 6.
        int nextOrdinal = 0;
        for (HspFormMember member : formMembers) {
            if(member.getOrdinal() >= nextOrdinal) {
                nextOrdinal = (int)member.getOrdinal()+1;
            }
        }
        for(Iterator iterator = formMembers.iterator(); iterator.hasNext();) {
            formMember = (HspFormMember)iterator.next();
            puMember   = null;
            userVariable = null;
            if(formMember.isItSubstitution()) {
                userVariable = hspDEDB.getUserVariable(formMember.getDimId(), getSubsVarName(formMember));
            }
            if(userVariable != null) {
                // A user variable on a planning unit dimension is evaluated and only the planning
                // unit's member is kept; once a dimension has a member, puMember stays null for
                // later members of that dimension.
                if(isPUDimension(formMember.getDimId(), pu)) {
                    Vector<HspFormMember> userVarEvaluatedList = new Vector<HspFormMember>();
                    if(!dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                        createDVSpecificMemberListForUserVars(userVarEvaluatedList, formMember, planType, sessionId);
                        List<HspFormMember> evaluatedList = getEvaluatedFormMembers(userVarEvaluatedList, planType,
                            true, true, sessionId);
                        puMember = HspUtils.getNextSafely(evaluatedList, -1, new HspPUMemberfilter(pu));
                    }
                    // The user variable branch treats layouts 0 and 1 alike: a found member
                    // replaces the variable and is always placed in the point of view.
                    if(puMember == null && (formMember.getLayoutType() == 1 || formMember.getLayoutType() == 0)) {
                        // Page or POV members without a planning unit member are dropped
                        continue;
                    } else if (puMember != null && (formMember.getLayoutType() == 0 || formMember.getLayoutType() == 1)) {
                        if(dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                            // A member for this dimension was already found
                            continue;
                        }
                        formMember = new HspFormMember(hspDEDB.getDimMember(puMember.getDimId(), puMember.getMbrId()));
                        copyFormMemberProperties(puMember, formMember);
                        if(formMember.getLayoutType() == 1) {
                            formMember.setLayoutType(0);
                            formMember.setOrdinal(nextOrdinal++);
                        }
                        retFormMembers.add(formMember);
                        dimIdsForPUMbrsFnd.add(puMember.getDimId());  
                        continue;
                    } else if(puMember != null){
                        dimIdsForPUMbrsFnd.add(puMember.getDimId());
                        retFormMembers.addAll(userVarEvaluatedList);
                        continue;
                    }
                } else if(formMember.getLayoutType() == 0) {
                    // Point-of-view members of other dimensions become page members
                    formMember = (HspFormMember) formMember.cloneForUpdate();
                    formMember.setLayoutType(1);
                    formMember.setOrdinal(nextOrdinal++);
                }
                // This is reached for non planning unit dimensions, and for other layouts when the
                // dimension was already found.
                createDVSpecificMemberListForUserVars(retFormMembers, formMember, planType, sessionId);
                continue;
            } else if (isPUDimension(formMember.getDimId(), pu)) {
                if(!dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                    puMember = HspUtils.getNextSafely(
                            evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType, true, sessionId),
                            -1, new HspPUMemberfilter(pu));
                }
                if(puMember == null && (formMember.getLayoutType() == 1 || formMember.getLayoutType() == 0)) {
                    // Page or POV members without a planning unit member are dropped
                    continue;
                } else if (puMember != null && formMember.getLayoutType() == 1) {
                    if(dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                        // A member for this dimension was already found
                        continue;
                    }
                    formMember = new HspFormMember(hspDEDB.getDimMember(puMember.getDimId(), puMember.getMbrId()));
                    copyFormMemberProperties(puMember, formMember);
                    formMember.setLayoutType(0);
                    formMember.setOrdinal(nextOrdinal++);
                    dimIdsForPUMbrsFnd.add(puMember.getDimId());
                } else if(puMember != null){
                    dimIdsForPUMbrsFnd.add(puMember.getDimId());
                }
            }
            retFormMembers.add(formMember);
        }
        // Members are kept in their order; only dimension 41 members are filtered or expanded.
        Vector<HspFormMember> members = new Vector<HspFormMember>(retFormMembers.size());
        HspBudgetRequestByPUFilter filter = new HspBudgetRequestByPUFilter(pu, hspJS, sessionId);
        for(HspFormMember currMbr : retFormMembers) {
            // Budget request members are limited to those of the planning unit
            if(currMbr.getDimId() == 41) {
                if(currMbr.getQueryType() != 0) {
                    members.addAll(HspUtils.createFilteredList(
                            hspJS.getFMDB(sessionId).evaluateFunction(new HspFormCell(currMbr), currMbr.getQueryType(), planType, true, sessionId),
                            filter));
                } else {
                    if(filter.matches(currMbr)) {
                        members.add(currMbr);
                    }
                }
            } else {
                members.add(currMbr);
            }
        }
        return members;
    }
    

}
