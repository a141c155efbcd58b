/*
 * Exposes decision package types and their questions, queries, forms, cube link mappings and
 * attributes to the UI by wrapping objects from the planning bean in ADF model objects, and writes
 * edits back through the bean's saveDPType. Most read methods take an HspDPType, pull one array
 * off it and wrap each element, usually after calling cloneForUpdate on it. Query editing goes
 * from getDPTypeQueryForWriteback through getDPTypeQueryMembers, which reads dimensions from
 * either the current planning application's cube or a reporting cube; getSelectedCubeLink,
 * checkIfReportingDimIsReqd and isDimRequired decide which dimensions a new query includes.
 * Question categories are cached in the bean's shared categories map: getDPTypeQuestions fills a
 * type's entry and getDPTypeCategoriesList only reads it, so the first must run before the second
 * returns anything for that type.
 */
package com.brinera.planning.adf.decisionPackages.datacontrol;

import com.brinera.planning.DPTypeQuestionCategoryComparator;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.artifact.model.HspADFCubeLink;
import com.brinera.planning.adf.artifact.model.HspADFEssbaseServer;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPType;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeAttribute;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeForm;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeMapping;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeQuery;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeQueryMember;
import com.brinera.planning.adf.decisionPackages.utils.HspDPTypeHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * Every method works through the bean returned by getPlanning(); the class holds no state of its
 * own beyond the static logger.
 */
public class HspDPTypeDC extends PlanningBaseDataControl {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

    /**
     * Delegates entirely to the helper; the int overload below builds its list here instead.
     */
    public Vector<HspADFDPType> getAdfDPTypeVector() throws Exception {
        return HspDPTypeHelper.getAdfDPTypeVector();
    }

    /**
     * The int argument is never read and only tells this overload apart; one wrapper is built per
     * type, in the bean's order, from each type's cloneForUpdate result.
     */
    public Vector<HspADFDPType> getAdfDPTypeVector(int val) throws Exception {
        Vector<HspADFDPType> adfDPTypeCol = new Vector<HspADFDPType>();
        Vector<HspDPType> dpTypes = getPlanning().getDPTypes();
        for (HspDPType dpType : dpTypes) {
            adfDPTypeCol.add(toADF(HspADFDPType.class, (HspDPType)dpType.cloneForUpdate()));
        }        
        return adfDPTypeCol;
    }

    /**
     * A null type gives an empty array, but a type whose questions are null gives null back. When
     * there are questions, this type's category cache entry is rebuilt before the array is sorted
     * in place by the category comparator.
     */
    public HspDPTypeQuestion[] getDPTypeQuestions(HspDPType dpType) {
        HspDPTypeQuestion[] questions = new HspDPTypeQuestion[0];
        if (dpType != null) {
            questions = dpType.getQuestions();
            if (questions != null) {
                //create and cache category list
                createDPTypeCategoriesList(dpType);
                //sort the questions
                Arrays.sort(questions, new DPTypeQuestionCategoryComparator(getPlanning(), dpType.getName()));
            }
        }
        return questions;
    }
    
    /**
     * The type and randId are not used to build anything; the result is the cached entry for the
     * type's name. If the bean has no map yet, an empty vector comes back; if the map exists but
     * has no entry for this name, the result is null.
     */
    public Vector<String> getDPTypeCategoriesList(HspDPType dpType, int randId) {
        HashMap<String, Vector<String>> categoriesMap = (HashMap)getPlanning().getDpTypeQuestionCategoriesMap();
        Vector<String> categoriesList = new Vector<String>();
        if (categoriesMap != null)
            categoriesList = categoriesMap.get(dpType.getName());
        return categoriesList;
    }
    
    /**
     * Collects the distinct question titles of one type, with formatting HTML stripped, as its
     * category list. The LinkedHashSet keeps first-seen order, so titles Cost, Risk, Cost become
     * the list [Cost, Risk].
     */
    private void createDPTypeCategoriesList(HspDPType dpType) {
        HashMap<String, Vector<String>> categoriesMap = (HashMap)getPlanning().getDpTypeQuestionCategoriesMap();
        Vector<String> categoriesList = new Vector<String>();
        
        // The local variable stays null after this, so the check further down makes a second map,
        // and that map is the one the bean ends up holding.
        if (categoriesMap == null)
            getPlanning().setDpTypeQuestionCategoriesMap(new HashMap<String, Vector<String>>());
        
        ArrayList<HspDPTypeQuestion> questionsList = new ArrayList<HspDPTypeQuestion>();
        // With no questions the loop does nothing and an empty list is stored for the type.
        if (dpType.getQuestions() != null)
            questionsList = new ArrayList<HspDPTypeQuestion>(Arrays.asList(dpType.getQuestions()));
        //removed html tags from question title and then add into unique list
        Set<String> uniqueCategories = new LinkedHashSet<String>();
        for (HspDPTypeQuestion q : questionsList) {
            String category = HspUtils.stripFormattingHTML(q.getQuestionTitle());
            uniqueCategories.add(category);
        }
        categoriesList = new Vector<String>(uniqueCategories);
        // This type's entry is put into the bean's map, keeping the other types' entries.
        if (categoriesMap == null)
            categoriesMap = new HashMap<String, Vector<String>>();
        // Putting under the type name replaces any earlier entry for that type and leaves other
        // types' entries as they were.
        categoriesMap.put(dpType.getName(), categoriesList);
        getPlanning().setDpTypeQuestionCategoriesMap(categoriesMap);
        System.out.println(categoriesList.size());
    }
    
    /**
     * An index of -1 asks for a new blank question. Any other index must point at an existing
     * question of a non-null type, and the returned object is that question's cloneForUpdate
     * result.
     */
    public HspDPTypeQuestion getQuestionForWriteback(int index, HspDPType dpType) {
        if (index == -1)
            return new HspDPTypeQuestion();
        return (HspDPTypeQuestion)getQuestion(index, dpType).cloneForUpdate();
    }
    
    /**
     * Returns null for a null type or a null or empty question array; an index outside the array
     * raises ArrayIndexOutOfBoundsException.
     */
    private HspDPTypeQuestion getQuestion(int index, HspDPType dpType) {
        if (dpType != null) {
            HspDPTypeQuestion[] questions = dpType.getQuestions();
            if (questions != null && questions.length > 0)
                return questions[index];
        }
        return null;
    }
        
    /**
     * A null type or a null query array yields an empty vector; otherwise each query is wrapped
     * with the bean in stored order.
     */
    public Vector<HspADFDPTypeQuery> getDPTypeQueryTree(HspDPType dpType) {
        Vector<HspADFDPTypeQuery> adfDDTypeQueryVector = new Vector<HspADFDPTypeQuery>();
        
        if (dpType != null) {
            HspDPTypeQuery[] queries = dpType.getQueries();
            if (queries != null)
            for(HspDPTypeQuery query : queries) {
                HspADFDPTypeQuery adfQuery = new HspADFDPTypeQuery(query, getPlanning());                
                adfDDTypeQueryVector.add(adfQuery);
            }
        }

        return adfDDTypeQueryVector;
    }
    
    /**
     * Picks the query to edit or builds a new one for the given server, app and cube. With three
     * queries, index 1 selects queries[1], while index 3 or -1 leads to a new query. dpType must
     * be non-null, because the new-query branch reads its id.
     */
    public HspADFDPTypeQuery getDPTypeQueryForWriteback(HspDPType dpType, int queryIndex, int essbaseServerId,
                                                        String reportingAppName, String cubeName)
        throws Exception {
        HspADFDPTypeQuery adfQuery = null;
        HspDPTypeQuery query = null;
        
        //get the query
        if (dpType != null && dpType.getQueries() != null) {
            HspDPTypeQuery[] queries = dpType.getQueries();     
            if (queries.length > queryIndex)
                query = (queryIndex == -1) ? null : queries[queryIndex];
        }
        
        //if query is null, form a new query
        if (query == null) {
            // A new query passes no member map, so its members are the dimensions
            // checkIfReportingDimIsReqd approves, each with no member name set.
            HspDPTypeQuery newQuery = new HspDPTypeQuery();
            newQuery.setDpTypeId(dpType.getDPTypeId());
            newQuery.setCubeName(cubeName);
            newQuery.setReportingAppName(reportingAppName);
            newQuery.setReportingServerId(essbaseServerId);
            newQuery.setQueryMembers(getDPTypeQueryMembers(dpType, essbaseServerId, reportingAppName, cubeName,
                                                           null));

            adfQuery = new HspADFDPTypeQuery(newQuery, getPlanning());
        } else {
            // For an existing query, the old dimension-to-member pairs are read before the members
            // are replaced, since the refresh keeps only dimensions that still exist in the cube
            // and had a member. Example: old members Account=Sales and Period=Jan against a cube
            // now holding Account and Product give just Account=Sales.
            query = (HspDPTypeQuery)query.cloneForUpdate();
            //refresh the query
            HashMap<String, String> dimMemberMap = createDimMemberMap(query);
            query.setQueryMembers(getDPTypeQueryMembers(dpType, essbaseServerId, reportingAppName, cubeName, dimMemberMap));
            adfQuery = new HspADFDPTypeQuery(query, getPlanning());            
        }
        return adfQuery;
    }
    
    /**
     * Keys by dimension name; if two members share a dimension name, the later one wins. The query
     * must have a non-null member array.
     */
    private HashMap<String, String> createDimMemberMap(HspDPTypeQuery query) {
        HashMap<String, String> dimMemberMap = new HashMap<String, String>();
        HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
        for (HspDPTypeQueryMember qryMember : queryMembers) {
            dimMemberMap.put(qryMember.getDimName(), qryMember.getMemberName());
        }
        return dimMemberMap;
    }
    
    /**
     * Rebuilds the type's whole form list from the UI rows, taking each row's id, order and label,
     * and fills a parallel id array in the same order. An empty list clears the forms. The id must
     * name an existing type, and the bean saves the result at the end.
     */
    public void saveDPTypeFormsList(int dpTypeId, List<HspADFDPTypeForm> formsList) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        HspDPType dpType = planning.getDPType(dpTypeId);
        ArrayList<HspDPTypeForm> dpTypeFormsList = new ArrayList<HspDPTypeForm>();
        int[] dpTypeFormsIds = new int[formsList.size()];
        int i=0;
        for (HspADFDPTypeForm form : formsList) {
            HspDPTypeForm dpTypeForm = new HspDPTypeForm();
            dpTypeForm.setDpTypeId(dpTypeId);
            dpTypeForm.setFormId(form.getId());
            dpTypeFormsIds[i++] = form.getId();
            dpTypeForm.setOrder(form.getFormOrder());
            dpTypeForm.setLabel(form.getLabel());
            dpTypeFormsList.add(dpTypeForm);
        }
        dpType.setForms(dpTypeFormsList.toArray(new HspDPTypeForm[dpTypeFormsList.size()]));
        dpType.setFormIds(dpTypeFormsIds);
        planning.saveDPType(dpType);
    }
    
    //to fetch all cube links, with the mapped ones marked as selected
    public ArrayList<HspADFDPTypeMapping> getDPTypeMappings(HspDPType dpType) throws Exception {
        // The mappings array only gates the call: a null array gives an empty list, while which
        // links count as selected comes from getCubeLinkIds.
        ArrayList<HspADFDPTypeMapping> selectedList = new ArrayList<HspADFDPTypeMapping>();
        if (dpType != null) {
            HspDPTypeMapping[] mappings = dpType.getMappings();
            if (mappings != null)
                selectedList = createSelectedADFMappingList(dpType.getCubeLinkIds(), dpType);
        }
        return selectedList;
    }    
            
    /**
     * Produces one row for every cube link in the bean, not just the mapped ones; each row holds a
     * new mapping for this type and link. A HashSet of the type's link ids gives constant-time
     * lookups, so links 4, 7 and 9 with mapped ids {7} yield three rows with only link 7 selected.
     */
    private ArrayList<HspADFDPTypeMapping> createSelectedADFMappingList(int[] cubeLinkIds, HspDPType dpType) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        ArrayList<HspADFDPTypeMapping> selectedList = new ArrayList<HspADFDPTypeMapping>();
        Vector<HspCubeLink> allCubeLinks = planning.getCubeLinks();
        Set<Integer> cubeLinkIdSet = new HashSet<Integer>(Arrays.asList(ArrayUtils.toObject(cubeLinkIds)));

        for(HspCubeLink cubeLink: allCubeLinks) {
            HspADFCubeLink adfCubeLink = toADF(HspADFCubeLink.class, cubeLink);
            HspDPTypeMapping mapping = new HspDPTypeMapping();
            mapping.setDpTypeId(dpType.getId());
            mapping.setCubeLinkId(cubeLink.getCubeLinkId());
            HspADFDPTypeMapping adfDPTypeMapping = new HspADFDPTypeMapping((HspDPTypeMapping)mapping.cloneForUpdate(), planning);
            adfDPTypeMapping.setCubeLink(adfCubeLink);
            if (cubeLinkIdSet.contains(cubeLink.getCubeLinkId())) {
                adfDPTypeMapping.setSelected(true);
            }
            selectedList.add(adfDPTypeMapping);
        }
         
        return selectedList;
    }
    
    /**
     * A null type or null form array gives an empty list; otherwise each form is wrapped in stored
     * order.
     */
    public ArrayList<HspADFDPTypeForm> getDPTypeFormsList(HspDPType dpType) {
        ArrayList<HspADFDPTypeForm> selectedList = new ArrayList<HspADFDPTypeForm>();
        if (dpType != null) {
            HspDPTypeForm[] selectedForms = dpType.getForms();
            if (selectedForms != null)
                selectedList = createSelectedList(selectedForms);
        }
        return selectedList;
    }
    
    private ArrayList<HspADFDPTypeForm> createSelectedList(HspDPTypeForm[] selectedForms) {
        ArrayList<HspADFDPTypeForm> selectedList = new ArrayList<HspADFDPTypeForm>();
        for (HspDPTypeForm dpTypeForm : selectedForms) {
            HspADFDPTypeForm adfDPTypeForm = new HspADFDPTypeForm((HspDPTypeForm)dpTypeForm.cloneForUpdate(), getPlanning());
            selectedList.add(adfDPTypeForm);
        }
        return selectedList;
    }
    
    public void saveDPType(HspDPType dpType) throws Exception {
        getPlanning().saveDPType(dpType);
    }
    /**
     * The bean's null state is logged at finer before use. A null server vector gives an empty
     * list, and the Vector is returned through the List type.
     */
    public List<HspADFEssbaseServer> getEssbaseServers()
            throws Exception {
        HyperionPlanningBean planning = getPlanning();
        if (logger.isLogFinerEnabled())
            logger.finer("In HspDPTypeDC.getEssbaseServers: {0}", (planning == null)? 
                         "PlanningBean is null" : "PlanningBean is not null");

        Vector<HspEssbaseServer> servers = planning.getEssbaseServers();
        if (logger.isLogFinerEnabled())
            logger.finer("In HspDPTypeDC.getEssbaseServers: Servers size {0}", (servers != null)? servers.size() : -1);
    
        Vector<HspADFEssbaseServer> essbaseServers = new Vector<HspADFEssbaseServer>();
        if (servers != null) {
            for (HspEssbaseServer server : servers) {
                HspADFEssbaseServer essServ =
                    new HspADFEssbaseServer(server, planning);
                essbaseServers.add(essServ);
            }
        }
        return essbaseServers;
    }
    
    /**
     * Types whose name is null are skipped. Each type is saved on its own, so an exception from
     * one save stops the loop and leaves the earlier types saved.
     */
    public void saveADFDPType(List<HspADFDPType> adfDPTypeList) throws Exception {
        if (adfDPTypeList != null) {
            for(HspADFDPType adfDPType: adfDPTypeList) {
                HspDPType dpType = adfDPType.getBaseObject();
                if(dpType.getName() != null)
                    saveDPType(dpType);
            }
        }
    }
    
    /**
     * Returns an empty array when reportingAppName is null. Otherwise it works in one of two
     * modes: with a member map it refreshes an existing query, and without one it seeds a new
     * query.
     */
    private HspDPTypeQueryMember[] getDPTypeQueryMembers(HspDPType dpType,
                                                         int essbaseServerId,
                                                         String reportingAppName,
                                                         String cubeName, HashMap<String, String> dimMemberMap) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        Vector<HspDPTypeQueryMember> dpTypeQueryMembers = new Vector<HspDPTypeQueryMember>();
        Vector<HspADFDPTypeQueryMember> adfQueryMembers = new Vector<HspADFDPTypeQueryMember>();
        // Looked up once, up front, so every dimension check below uses the same link.
        HspCubeLink selectedCubeLink = getSelectedCubeLink(essbaseServerId, reportingAppName, cubeName, dpType);
        Vector<HspDimension> dimensions = new Vector<HspDimension>();

        if (reportingAppName != null) {
            // Server id 0 together with the current application's name, compared ignoring case,
            // means the cube belongs to this planning application. Server 0 with any other app
            // name goes to the reporting-cube branch.
            boolean isSameServerAndApp =
                ((essbaseServerId == 0) &&
                 (reportingAppName.equalsIgnoreCase(planning.getCurrentApplication())));

            if (isSameServerAndApp) {
                Vector<HspDimension> allPlanningDimensions = planning.getDimensionsForAdministration();
                HspCube cube = planning.getCube(cubeName);
                // If the cube name is not found, plan type 0 is used for the lookups below.
                int planType = (cube != null) ? cube.getPlanType() : 0;
                
                //keep only the dimensions valid for the cube's plan type
                for (HspDimension dim: allPlanningDimensions) {
                    HspDimension validForPlanType = planning.getDimension(planType, dim.getId());
                    if (validForPlanType != null)
                        dimensions.add(validForPlanType);
                }
            } else {
                dimensions =
                        planning.getReportingCubeDimensions(planning.getEssbaseServer(essbaseServerId),
                                                            reportingAppName,
                                                            cubeName);
            }

            if (dimensions != null) {
                for (HspDimension dim : dimensions) {
                    // Refresh mode matches dimensions by object name against the map keys and
                    // carries the old member over. Seed mode checks the dimension's plain name and
                    // sets no member.
                    if (dimMemberMap != null) {
                        if (dimMemberMap.containsKey(dim.getObjectName())) {
                            HspDPTypeQueryMember qryMbr = new HspDPTypeQueryMember();
                            qryMbr.setDimId(dim.getId());
                            qryMbr.setDimName(dim.getObjectName());
                            qryMbr.setMemberName(dimMemberMap.get(dim.getObjectName()));
                            dpTypeQueryMembers.add(qryMbr);
                        }
                    } else if (checkIfReportingDimIsReqd(dim.getName(),
                                                         selectedCubeLink,
                                                         isSameServerAndApp,
                                                         cubeName)) {
                        HspDPTypeQueryMember qryMbr = new HspDPTypeQueryMember();
                        qryMbr.setDimId(dim.getId());
                        qryMbr.setDimName(dim.getObjectName());

                        dpTypeQueryMembers.add(qryMbr);
                    }
                }
                // A failure converting to wrappers is logged at finer and does not stop the plain
                // members being returned.
                try {
                    adfQueryMembers = toADF(HspADFDPTypeQueryMember.class, dpTypeQueryMembers);
                } catch (Exception e) {
                    logger.finer(e);
                }
            }
        }
        return dpTypeQueryMembers.toArray(new HspDPTypeQueryMember[dpTypeQueryMembers !=
                                                                   null ?
                                                                   dpTypeQueryMembers.size() :
                                                                   0]);
    }
    
    /**
     * Returns the first of the type's mapped cube links whose server id matches exactly and whose
     * reporting app and cube match ignoring case. It returns null when the type has no mappings or
     * none match. The type's mappings must name links the bean can find.
     */
    private HspCubeLink getSelectedCubeLink(int essbaseServerId,
                                            String reportingAppName,
                                            String cubeName, HspDPType dpType) throws Exception {
        HspDPTypeMapping[] mappings = dpType.getMappings();
        HspCubeLink selectedCubeLink = null;
        
        if (mappings != null) {
            for (HspDPTypeMapping mapping : mappings) {
                int cubeLinkId = mapping.getCubeLinkId();
                HspCubeLink cubeLink = getPlanning().getCubeLink(cubeLinkId);
                if (cubeLink.getEssbaseServerId() == essbaseServerId &&
                    cubeLink.getReportingApp().equalsIgnoreCase(reportingAppName) &&
                    cubeLink.getReportingCube().equalsIgnoreCase(cubeName)) {
                    selectedCubeLink = cubeLink;
                    break;
                }
            }
        }
        
        return selectedCubeLink;
    }

    /**
     * Each dimension counts as required unless a rule below clears it. With a selected link, the
     * first dim mapping whose reporting dimension matches by name decides. Without a link, an
     * external cube keeps every dimension.
     */
    private boolean checkIfReportingDimIsReqd(String reportingDimName,
                                              HspCubeLink selectedCubeLink,
                                              boolean isSameServerAndApp, String cubeName) throws Exception {
        HyperionPlanningBean planning = getPlanning();
        if (logger.isLogFinerEnabled())
            logger.finer("In HspDPTypeDC.checkIfReportingDimIsReqd: checking for {0}", reportingDimName);
        //if no cube link is selected this means that cube links are not defined for selected cube
        //In this case:
        //1. If its same server and same app, only get members for required dims
        //2. If reporting cube is external, get members for all the dims
        boolean requiredFlag = true;
        
        if (selectedCubeLink != null) {
            HspCubeLink.DimMapping[] dimMappings =
                selectedCubeLink.getDimMappings();
            if (dimMappings != null) {
                for (HspCubeLink.DimMapping dimMapping : dimMappings) {
                    if (logger.isLogFinerEnabled()) {
                        logger.finer("In HspDPTypeDC.checkIfReportingDimIsReqd: reporting Dim Name {0}", dimMapping.getReportingDim());
                    }
                    if (dimMapping.getReportingDim() != null &&
                        dimMapping.getReportingDim().equalsIgnoreCase(reportingDimName)) {
                        // The mapped planning dimension id decides, not the reporting dimension
                        // name.
                        requiredFlag = isDimRequired(dimMapping.getDimId());
                        // HSP_Rates is always dropped when the cube is in the same server and app,
                        // whatever isDimRequired said.
                        if (dimMapping.getReportingDim().equalsIgnoreCase("HSP_Rates")) {
                            if (isSameServerAndApp) {
                                requiredFlag = false;
                            }
                        }
                        break;
                    }
                }
            }
        } else if (isSameServerAndApp) {
            if (logger.isLogFinerEnabled())
                logger.finer("In HspDPTypeDC.checkIfReportingDimIsReqd: Checking for dimension {0} in same app", reportingDimName);
            // A name that is not found as a planning dimension keeps the default of true.
            HspDimension dim = planning.getDimension(reportingDimName);
            
            if (dim != null)
                requiredFlag = isDimRequired(dim.getId());  
        }
        if (logger.isLogFinerEnabled())
            logger.finer("In HspDPTypeDC.checkIfReportingDimIsReqd: requiredFlag {0}", requiredFlag);
        
        return requiredFlag;
    }
    
    // these dimension ids are not required in a query
    private boolean isDimRequired(int dimId) {
        // Only the seven listed constant ids give false; any other id gives true.
        boolean required = true;
        if (dimId == HspConstants.kDimensionRates ||
            dimId == HspConstants.kDimensionScenario ||
            dimId == HspConstants.kDimensionEntity ||
            dimId == HspConstants.kDimensionVersion ||
            dimId == HspConstants.kDimensionCurrency ||
            dimId == HspConstants.kDimensionYear ||
            dimId == HspConstants.kDimensionBudgetRequest)
            required = false;

        return required;
    }
    
    /**
     * Bit test that is true when every bit of planType is set in usedIn: usedIn 5 (101) with
     * planType 4 gives 4==4, true; with planType 2 it gives 0, false; planType 0 is always true.
     */
    private boolean isDimValidForPlanType(int usedIn, int planType) {
        return ((usedIn & planType) == planType);
    }
    
    /**
     * A null type gives an empty list; otherwise the type's attribute array must be non-null, and
     * each attribute is wrapped from its cloneForUpdate result.
     */
    public ArrayList<HspADFDPTypeAttribute> getDPTypeAttributesList(HspDPType dpType) {       
        ArrayList<HspADFDPTypeAttribute> adfDPTypeAttributes = new ArrayList<HspADFDPTypeAttribute>();
        if(dpType!=null){
            HspDPTypeAttribute[] getDPTypeAttribute = dpType.getAttributes();
            for(HspDPTypeAttribute dpTypeAttribute : getDPTypeAttribute){
                HspADFDPTypeAttribute adfDPTypeAttribute = new HspADFDPTypeAttribute((HspDPTypeAttribute)dpTypeAttribute.cloneForUpdate(), getPlanning());
                adfDPTypeAttributes.add(adfDPTypeAttribute);
            }
        }
        
        return adfDPTypeAttributes;
    }
}
