/*
 * Serves the approvals (planning unit) screens. It builds dashboard charts that count planning
 * units by status, owner or location, or as complete versus pending against an expected
 * generation. It also lists history, annotations and promotion paths, and drives the planning unit
 * hierarchy wizard: member trees, group and user pickers, lookups, and create, edit, save, delete
 * and synchronize. Every chart query goes through getFlatViewPMMember to
 * HspAdfManageApprovalsServerUtils, reduces the rows to a map of label to count, and turns that
 * map into chart items with buildPMChartFromMap. The wizard methods share one
 * HspProcessManagementWizardHelper, stored in the page flow scope under "PMWizardHelperTF" by
 * initPUHWizard; the wizard getters read it from there, so initPUHWizard must run first, and
 * savePUH and cleanUp replace or clear it.
 */
package com.brinera.planning.adf.approval.datacontrol;

import com.brinera.planning.AndFilter;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspBasePMMemberFilter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspERPIValidationRule;
import com.brinera.planning.HspERPIValidationRuleHelper;
import com.brinera.planning.HspEnabledForPMFilter;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMemberRWAccessFilter;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspPMMemberRWAccessFilter;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPUGenerationFilter;
import com.brinera.planning.HspPULevelZeroFilter;
import com.brinera.planning.HspPUNameFilter;
import com.brinera.planning.HspRelativeRangeFilter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUserComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ObjectIsLockedException;
import com.brinera.planning.adf.HspAdfCompletePendingChartItem;
import com.brinera.planning.adf.HspAdfIntegerChartItem;
import com.brinera.planning.adf.approval.model.HspADFPMDimension;
import com.brinera.planning.adf.approval.model.HspADFPMEntity;
import com.brinera.planning.adf.approval.model.HspADFPMMember;
import com.brinera.planning.adf.approval.model.HspADFPMPromotionPathNode;
import com.brinera.planning.adf.approval.model.HspADFPMSecondaryMember;
import com.brinera.planning.adf.approval.model.HspAdfAnnotation;
import com.brinera.planning.adf.approval.model.HspAdfFlatViewPMMember;
import com.brinera.planning.adf.approval.model.HspAdfPUHistoryAndAnnot;
import com.brinera.planning.adf.approval.model.HspAdfRuntimePMMember;
import com.brinera.planning.adf.approval.model.HspAdfSVAParent;
import com.brinera.planning.adf.approval.model.HspAdfViewDetailPUHistory;
import com.brinera.planning.adf.artifact.model.HspADFCube;
import com.brinera.planning.adf.artifact.model.HspADFUser;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.utils.HspAdfManageApprovalsServerUtils;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.governor.HspPlanningUnitGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspBaseMemberFilter;
import com.brinera.planning.utils.HspEntityTreeDisplayer;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;
import com.brinera.planning.utils.HspRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * Relies on inherited helpers (getPlanning, getHttpSession, getCurrentAppName, toADF) to reach the
 * planning bean, the HTTP session and the ADF wrappers used throughout.
 */
public class HspApprovalsDC extends PlanningBaseDataControl {
    
    /**
     * Shared logger for the promotion path trace, the tree debug output and annotation lookup
     * failures.
     */
    private static final HspODLLogger logger =
    HspODLLogger.getLogger(HspLogComponent.ADF);
 
    /**
     * Gate passed to HspUtils.debugPrintln for the chart trace lines; nothing in this class sets
     * it to anything but false.
     */
    private boolean isDevMode = false;
 
    //Methods used by Approvals Dashboard Chart Start
    
    public List<HspAdfCompletePendingChartItem> 
    getPULateOnTimeChartByOwnerOrLocation(Integer scenarioId, Integer versionId, 
                                            Integer dpMemberId,  Integer expectedGen, 
                                            Integer groupByGen, String listByOwnerOrLoc,
                                            int randId) throws Exception {
        // Builds one complete/pending pair per owner or per group-by entity. It returns an empty
        // list when scenarioId, versionId, expectedGen or groupByGen is null, or when either id is
        // below 1.
        List<HspAdfCompletePendingChartItem> chartItems =
        new ArrayList<HspAdfCompletePendingChartItem>();
        if(scenarioId == null || versionId == null || expectedGen == null ||  groupByGen == null ||
            scenarioId < 1 || versionId < 1){
            return chartItems;
        }
        HspUtils.debugPrintln(isDevMode, 
        "========== HspApprovalsDC.getPMLateOnTimeChartByOwnerOrLocation " +
        "expectedGen: "+expectedGen + " groupByGen: " + groupByGen + " listBy: "+listByOwnerOrLoc);
        // Keeps only planning unit members at generation groupByGen; each of them becomes one
        // bucket, and its level-zero descendants are counted in
        // buildPMLateOnTimeChartByOwnerOrLocation.
        Filter filter = new HspPUGenerationFilter(groupByGen);
        // A null dpMemberId is passed on as -1, the value the server utility receives when no
        // member is chosen.
        List<HspAdfFlatViewPMMember> fvMembers = 
            getFlatViewPMMember(scenarioId, versionId, (dpMemberId!=null?dpMemberId:-1), filter);//get all pm members below groupByGen in entity hierarchy.
        // With no group-level members there is nothing to count, so the second pass of queries is
        // skipped.
        if(HspUtils.isNullOrEmpty(fvMembers)){
            return chartItems;
        }
        return buildPMLateOnTimeChartByOwnerOrLocation(fvMembers, scenarioId, versionId, 
                                            dpMemberId, expectedGen, listByOwnerOrLoc);
    }
    
    private List<HspAdfCompletePendingChartItem> 
    buildPMLateOnTimeChartByOwnerOrLocation( List<HspAdfFlatViewPMMember> fvMembers, 
            Integer scenarioId, Integer versionId, 
            Integer dpMemberId, Integer expectedGen, String listByOwnerOrLoc ) throws Exception {
        // For each group-level member, queries its level-zero descendants and sorts each one into
        // complete or pending by comparing the generation of its current location to expectedGen.
        // The result is one chart item per non-empty key.
        List<HspAdfCompletePendingChartItem> chartItems = new ArrayList<HspAdfCompletePendingChartItem>();
        HyperionPlanningBean planning = getPlanning();
        HspBaseMsgs hspMsgs = planning.getHspMsgs();

        // These two localized labels are read here, but the chart item carries the counts as
        // separate numbers rather than keyed by label.
        String COMPLETE = hspMsgs.LABEL_COMPLETE;
        String PENDING = hspMsgs.LABEL_PENDING;
        
        // Maps each bucket key to a pair: val1 counts complete units and val2 counts pending ones.
        Map<String, DualVal<Integer, Integer>> pmOwnerMap = new HashMap<String, DualVal<Integer, Integer>>();
        // Grouping is by owner only when the argument is exactly "OWNER". Any other value,
        // including null, groups by the planning unit name.
        boolean listByOwner = "OWNER".equals(listByOwnerOrLoc);
        //FV members returned from previous query have entity at group by level. We need to find counts
        //for pm members below those entities.
        for(HspAdfFlatViewPMMember fvMem : fvMembers){
            HspPMMember pmMemeber = fvMem.getPmMember();
            // The member expression wraps the group member's name in the level-zero descendants
            // query constant, scoped to that member's dimension. Each group member therefore costs
            // one extra flat view query.
            Filter puNamefilter = new HspPUNameFilter(
                HspConstants.ESS_Q_ILVL0DESCENDANTS + "(" + pmMemeber.getName() + ")", null, planning, 
                pmMemeber.getDimId(), 
                false, null, null);
            List<HspAdfFlatViewPMMember> subFVMembers = getFlatViewPMMember(scenarioId, versionId, 
                (dpMemberId!=null?dpMemberId:-1), puNamefilter);
            // The owner key is the display name of the group member's natural owner, so two group
            // entities with the same owner merge into one bucket.
            String key = listByOwner ? planning.getPMOwnerDisplayName(fvMem.getPmMember().getNaturalOwnerId()) 
                                     : fvMem.getPUName();
            if(!HspUtils.isNullOrEmpty(subFVMembers)){
                for(HspAdfFlatViewPMMember subFVMem : subFVMembers){
                    // The location is the member at the unit's current path node id in its PM
                    // member's dimension. Units whose location cannot be resolved are left out of
                    // both counts.
                    HspMember locMember = planning.getDimMember(
                        subFVMem.getPU().getPMMember().getDimId(), subFVMem.getPU().getPathNodeId());
                    if(locMember == null){
                        continue;
                    }
                    // Example: with expectedGen 3, a unit located at generation 2 gives 1 and
                    // counts as complete, one at generation 3 gives 0 and also counts as complete,
                    // and one at generation 4 gives -1 and counts as pending.
                    int lateOntime = expectedGen - locMember.getGeneration();
                    // Pairs are never updated in place; a new DualVal with one side incremented
                    // replaces the old entry each time. A missing entry starts from (0, 0).
                    DualVal<Integer, Integer> dv = pmOwnerMap.get(key);
                    if(dv == null){
                        dv = new DualVal<Integer, Integer>(0, 0);
                    }
                    if(lateOntime >= 0){//Complete
                        pmOwnerMap.put(key, 
                            new DualVal<Integer, Integer>(dv.getVal1()+1, dv.getVal2()));
                    } else {        //Incomplete
                        pmOwnerMap.put(key, 
                            new DualVal<Integer, Integer>(dv.getVal1(), dv.getVal2()+1));
                    }
                }
            }
        }
        // Entries whose key is null or empty, such as an owner with no display name, are dropped
        // rather than shown as an unnamed bar.
        Iterator itr = pmOwnerMap.entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<String, DualVal<Integer, Integer>> pair = 
            (Map.Entry<String, DualVal<Integer, Integer>>)itr.next();
            if(HspUtils.isNullOrEmpty(pair.getKey())){
                continue;
            }
            HspAdfCompletePendingChartItem chartItem = 
            new HspAdfCompletePendingChartItem(pair.getKey(), pair.getValue().getVal1(), pair.getValue().getVal2());
            chartItems.add(chartItem);
        }
        return chartItems;
    }


    public List<HspAdfIntegerChartItem> 
    getPULateOnTimeChartListByOwnerOrLocation(Integer scenarioId, Integer versionId, 
                                            Integer dpMemberId,  Integer expectedGen, 
                                            String statusCompPend, 
                                            String listByOwnerOrLoc ,int randId) throws Exception {
        // Counts only the side chosen by statusCompPend and returns one bar per owner or location
        // name. Units on the other side do not appear at all.
        List<HspAdfIntegerChartItem> chartItems = new ArrayList<HspAdfIntegerChartItem>();
        if(scenarioId == null || versionId == null || expectedGen == null ||
           scenarioId < 1 || versionId < 1){
            return chartItems;
        }
        HspUtils.debugPrintln(isDevMode, 
        "========== HspApprovalsDC.getPULateOnTimeChartListByOwnerOrLocation " +
        "expectedGen: "+expectedGen);
        // Only level-zero planning units are counted, so parent units do not double the totals.
        List<HspAdfFlatViewPMMember> fvMembers = 
            getFlatViewPMMember(scenarioId, versionId, (dpMemberId!=null?dpMemberId:-1), new HspPULevelZeroFilter());//get all pm members in bottom up hierarchy
        if(HspUtils.isNullOrEmpty(fvMembers)){
            return chartItems;
        }
        Map<String, Integer> puLateOnTime = new HashMap<String, Integer>();
        HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
        boolean listByOwner = "OWNER".equals(listByOwnerOrLoc);
        // The status is matched case-insensitively against the localized complete label. Any other
        // value, including null or the pending label, selects the pending side.
        boolean statusComplete = hspMsgs.LABEL_COMPLETE.equalsIgnoreCase(statusCompPend);
        for(HspAdfFlatViewPMMember fvMember : fvMembers){
            // Units whose location member is missing are skipped, as in the grouped chart.
            HspMember locMember = getPlanning().getDimMember( 
                fvMember.getPU().getPMMember().getDimId(), fvMember.getPU().getPathNodeId());
            if(locMember == null){
                continue;
            }
            int lateOntime = expectedGen - locMember.getGeneration();
            // Unlike the grouped chart, the owner key here is the unit's own owner name, not the
            // natural owner of a group member.
            String key = listByOwner ? fvMember.getPUOwnerName() : fvMember.getPULocationName();
            // A key gets an entry only when at least one unit matches the chosen side, so no
            // zero-count bars are produced. Example: with expectedGen 2 and complete selected,
            // units at generations 1 and 2 under owner A give A=2, and a unit at generation 3 is
            // ignored.
            Integer count = puLateOnTime.get(key);
            if(statusComplete && lateOntime >= 0){
                puLateOnTime.put(key, (count == null ? 1 : count+1));
            } else if(!statusComplete && (lateOntime < 0)){
                puLateOnTime.put(key, (count == null ? 1 : count+1));
            }
        }
        return buildPMChartFromMap(puLateOnTime);
    }
    
    public List<HspAdfIntegerChartItem> 
    getPULateOnTimeChart(Integer scenarioId, Integer versionId, 
                            Integer dpMemberId, Integer expectedGen, int randId ) throws Exception {
        // Returns exactly two bars, the localized complete and pending totals over all level-zero
        // units, or an empty list when the inputs are invalid or nothing is counted.
        List<HspAdfIntegerChartItem> chartItems = new ArrayList<HspAdfIntegerChartItem>();
        if(scenarioId == null || versionId == null || expectedGen == null ||
           scenarioId < 1 || versionId < 1){
            return chartItems;
        }
        HspUtils.debugPrintln(isDevMode, 
        "========== HspApprovalsDC.getPULateOnTimeChart expectedGen: "+expectedGen);
        List<HspAdfFlatViewPMMember> fvMembers = 
            getFlatViewPMMember(scenarioId, versionId, dpMemberId!=null?dpMemberId:-1, new HspPULevelZeroFilter());//get all pm members in bottom up hierarchy
        if(HspUtils.isNullOrEmpty(fvMembers)){
            return chartItems;
        }
        HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();

        String COMPLETE = hspMsgs.LABEL_COMPLETE;
        String PENDING = hspMsgs.LABEL_PENDING;
        
        Map<String, Integer> puLateOnTimeMap = new HashMap<String, Integer>();
        // Both labels are seeded with 0 so the get()+1 below never unboxes a null.
        puLateOnTimeMap.put(COMPLETE, 0);
        puLateOnTimeMap.put(PENDING, 0);
        for(HspAdfFlatViewPMMember fvMember : fvMembers){
            HspMember locMember = getPlanning().getDimMember( 
                fvMember.getPU().getPMMember().getDimId(), fvMember.getPU().getPathNodeId());
            if(locMember == null){
                continue;
            }
            int lateOntime = expectedGen - locMember.getGeneration();
            // Zero or positive means the unit has reached or passed the expected generation; the
            // same rule is used in the other late/on-time charts.
            if(lateOntime >= 0){//Complete
                puLateOnTimeMap.put(COMPLETE, puLateOnTimeMap.get(COMPLETE)+1);
            } else {
                puLateOnTimeMap.put(PENDING, puLateOnTimeMap.get(PENDING)+1);
            }
        }      
        // If every unit was skipped for lack of a location, an empty list is returned instead of
        // two zero bars.
        if(puLateOnTimeMap.get(COMPLETE) + puLateOnTimeMap.get(PENDING) == 0){
            return chartItems;
        }

        return buildPMChartFromMap(puLateOnTimeMap);        
    }
    
    
    //All filters for pm dashboard chart start
    
    public List<HspAdfIntegerChartItem> 
    getPUStatusChartListByOwnerOrLocation(Integer scenarioId, Integer versionId, 
                                            Integer dpMemberId, 
                                           String statusName, String byOwnerOrLoc ,
                                          int randId) throws Exception {
        // Counts level-zero units per owner name or per location name. It returns an empty list
        // when any of the four required arguments is null or an id is below 1.
        List<HspAdfIntegerChartItem> chartItems = new ArrayList<HspAdfIntegerChartItem>();
        if(scenarioId == null || versionId == null || statusName == null || byOwnerOrLoc == null ||
           scenarioId < 1 || versionId < 1){
            return chartItems;
        }
        Filter filter = new HspPULevelZeroFilter();
        List<HspAdfFlatViewPMMember> fvMembers = 
            getFlatViewPMMember(scenarioId, versionId, (dpMemberId!=null?dpMemberId:-1), filter);//get all pm members in bottom up hierarchy
        if(HspUtils.isNullOrEmpty(fvMembers)){
            return chartItems;
        }
        // Only the exact string "OWNER" selects owner grouping; any other non-null value groups by
        // location.
        Map<String, Integer> puStatusFilterMap = "OWNER".equals(byOwnerOrLoc) ? buildPUOwnerCountMap(fvMembers)
                                                                              : buildPULocationCountMap(fvMembers);
        //build Chart
        return buildPMChartFromMap(puStatusFilterMap);
        
    }
    
    public List<HspAdfIntegerChartItem> getPUStatusChart(Integer scenarioId, Integer versionId, Integer dpMemberId, 
                                                         int randId) throws Exception {
        // Counts level-zero units per status name, with an empty list for missing or non-positive
        // ids.
        List<HspAdfIntegerChartItem> chartItems = new ArrayList<HspAdfIntegerChartItem>();
        if(scenarioId == null || versionId == null ||
           scenarioId < 1 || versionId < 1){
            return chartItems;
        }
        List<HspAdfFlatViewPMMember> fvMembers = 
            getFlatViewPMMember(scenarioId, versionId, (dpMemberId!=null?dpMemberId:-1), new HspPULevelZeroFilter());//get all pm members in bottom up hierarchy
        if(HspUtils.isNullOrEmpty(fvMembers)){
            return chartItems;
        }
        //Chart
        return buildPMChartFromMap(buildPUStatusCountMap(fvMembers));
    }
    
    
    //All filters for pm dashboard chart end
    
    //The following functions extract stats to be charted.
    
    private Map<String, Integer> 
    buildPULocationCountMap(List<HspAdfFlatViewPMMember> fvMembers){
        // Tallies units per location name. A null name is a valid HashMap key here and is counted,
        // but buildPMChartFromMap later drops it.
        Map<String, Integer> puLocationCountMap = new HashMap<String, Integer>();
        for(HspAdfFlatViewPMMember fvMember : fvMembers){
            Integer count = puLocationCountMap.get(fvMember.getPULocationName());
            puLocationCountMap.put(fvMember.getPULocationName(), (count == null ? 1 : count+1));
        }
        return puLocationCountMap;
    }
    
    private Map<String, Integer> buildPUOwnerCountMap( List<HspAdfFlatViewPMMember>  fvMembers){
        // Tallies units per owner name, using the same counting rule as the location map.
        Map<String, Integer> puOwnerCountMap = new HashMap<String, Integer>();
        for(HspAdfFlatViewPMMember fvMember : fvMembers){
            Integer count = puOwnerCountMap.get(fvMember.getPUOwnerName());
            puOwnerCountMap.put(fvMember.getPUOwnerName(), (count == null ? 1 : count+1));
        }
        return puOwnerCountMap;
    }
    
    private Map<String, Integer> buildPUStatusCountMap(List<HspAdfFlatViewPMMember> fvMembers){
        // Tallies units per status name; for example, three "Under Review" rows and one "First
        // Pass" row give {Under Review=3, First Pass=1}.
        Map<String, Integer> puStatusCountMap = new HashMap<String, Integer>();
        for(HspAdfFlatViewPMMember fvMember : fvMembers){
            Integer count = puStatusCountMap.get(fvMember.getPUStatusName());
            puStatusCountMap.put(fvMember.getPUStatusName(), (count == null ? 1 : count+1));
        }
        return puStatusCountMap;
    }
    
    
    
    /**
     * Converts each map entry to one chart item. The order follows HashMap iteration, so it is
     * neither sorted nor insertion order; null or empty keys are skipped and their counts never
     * reach the chart.
     */
    private List<HspAdfIntegerChartItem> buildPMChartFromMap(Map<String, Integer> pmMap){
        List<HspAdfIntegerChartItem> puStatusChart = new ArrayList<HspAdfIntegerChartItem>();
        Iterator itr = pmMap.entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<String, Integer> pair = 
            (Map.Entry<String, Integer>)itr.next();
            if(HspUtils.isNullOrEmpty(pair.getKey())){
                continue;
            }
            HspAdfIntegerChartItem chartMember = new HspAdfIntegerChartItem(pair.getKey(),pair.getValue());
            puStatusChart.add(chartMember);
        }
        return puStatusChart;
    }
    
    
    //Methods used by Approvals Dashboard Chart end
    
    
    //Approvals Grid - Manage Tab Start
    public List<HspAdfViewDetailPUHistory> getPUHistory(String scenarioName, String versionName,
    String entityName, String dpName, int randId) throws Exception{
        // Resolves the planning unit from the four names, then wraps each history record in the
        // order the bean returns them. Null or empty history yields an empty list.
        List<HspAdfViewDetailPUHistory> adfPUHistory = new ArrayList<HspAdfViewDetailPUHistory>();
        HyperionPlanningBean planning = getPlanning();
        List<HspPUHistory> allHistory = planning.getPUHistory(
            planning.getPlanningUnit(scenarioName, versionName, entityName, dpName));
        if(allHistory == null || allHistory.isEmpty()){
            return adfPUHistory;
        }
        for(HspPUHistory history : allHistory){
            adfPUHistory.add(new HspAdfViewDetailPUHistory(planning, history));
        }
        return adfPUHistory;
    }
    
    //Approvals Grid - Manage Tab end
    
    private HspMember getDPMember(int secnarioId, int versionId, int dpMemberId){
        // Delegates to the server utility, which resolves the member from the scenario, version
        // and member id.
        return HspAdfManageApprovalsServerUtils.getDPMember( secnarioId, versionId, dpMemberId, getPlanning());
    }
    
    /**
     * Variant used by the charts: it applies the caller's filter and the PM filter, but skips
     * sorting and unit totals to keep the extra per-group queries lighter.
     */
    private List<HspAdfFlatViewPMMember> getFlatViewPMMember( int scenarioId, 
                                                              int versionId, 
                                                              int dpMemberId,
                                                              Filter filter) throws Exception{
        return getFlatViewPMMember(scenarioId, versionId, dpMemberId, filter, true, false, false);
    }
    
    /**
     * Gives the same result as the three-argument form.
     */
    public List<HspAdfFlatViewPMMember> getFlatViewPMMember(int scenarioId, int versionId, int dpMemberId,
                                                             int randId ) throws Exception{
        return getFlatViewPMMember(scenarioId, versionId, dpMemberId) ;
    }
    
    public List<HspAdfFlatViewPMMember> getFlatViewPMMember( int scenarioId, 
                                                             int versionId, 
                                                             int dpMemberId) throws Exception{
        // Full variant for the grid: no extra filter, with the PM filter, sorting and unit totals
        // all turned on.
        return getFlatViewPMMember(scenarioId, versionId, dpMemberId, null, true, true, true);
    }
    
    private List<HspAdfFlatViewPMMember> getFlatViewPMMember( int scenarioId, 
                                                              int versionId, 
                                                              int dpMemberId, 
                                                              Filter filter, 
                                                              boolean applyPMFilter,
                                                              boolean applySort,
                                                              boolean fetchPUTotals
                                                              ) throws Exception {
        // The three flags are passed positionally as applyPMFilter, applySort and fetchPUTotals,
        // so their order here must match the utility's signature.
        return HspAdfManageApprovalsServerUtils.getFlatViewPMMember(
                                                scenarioId, versionId, dpMemberId, filter, 
                                                applyPMFilter, applySort, fetchPUTotals,
                                                getPlanning());
    }
    
    public List<HspAdfRuntimePMMember> getRuntimePMMember(int scenarioId, int versionId, int dpMemberId)
            throws Exception {
        // Returns at most one element, the runtime root node, whose ADF wrapper builds the visible
        // tree through the combined filter. The list is empty for non-positive ids or when no
        // secondary value binding exists.
        List<HspAdfRuntimePMMember> rtPMMembers = new ArrayList<HspAdfRuntimePMMember>();
        if(scenarioId < 1 || versionId < 1){
            return rtPMMembers;
        }
        HyperionPlanningBean planning = getPlanning();
        HspPMSVDimBinding pmSVDimBinding = planning.getPMSVDimBinding(scenarioId, versionId, dpMemberId);
        if(pmSVDimBinding == null){//Secondary Value Assignment has not been defined.
            return rtPMMembers;
        }
        HspMember dpMember = getDPMember( scenarioId, versionId, dpMemberId);
        int pmDimId = pmSVDimBinding.getPMDimId();
        // The dimension id is also used as the member id to fetch the hierarchy's root member.
        HspPMMember rootPMMember = (HspPMMember) (planning.getDimMember(pmDimId, pmDimId));
        HspPlanningUnitGovernor puGovernor = new HspPlanningUnitGovernor(planning.getHspJS(), 
        rootPMMember, planning.getSessionId());
        // The governor is built for the root member and this session, and analyze runs before the
        // tree is wrapped.
        puGovernor.analyze();
        Filter basePMMemberFilter = new HspBasePMMemberFilter(planning);
        // Members must pass both the base PM member filter and the read/write access check for the
        // current user, using mode value 3.
        Filter readWriteAccessFilter = new HspPMMemberRWAccessFilter(planning, 
                                                                     planning.getUser(), 
                                                                     3);
        Filter filter = new AndFilter(basePMMemberFilter, readWriteAccessFilter);
        HspAdfRuntimePMMember root = new HspAdfRuntimePMMember(planning, rootPMMember, 
        planning.getScenario(scenarioId), planning.getVersion(versionId), 
        dpMember, pmDimId, filter);
        rtPMMembers.add(root);
        return rtPMMembers;
    }


    public List<HspAdfSVAParent> getSVAssignments() throws Exception {
        // One parent node per planning unit hierarchy, sorted by name. System hierarchies are
        // included only when the HspJS setting asks for them.
        List<HspAdfSVAParent> svas = new ArrayList<HspAdfSVAParent>();
        HyperionPlanningBean planning = getPlanning();
        Vector<HspPMDimension> pmDims = getPlanning().getPlanningUnitHierarchies(getPlanning().getHspJS().isDisplaySystemPUHs());
        if(pmDims == null || pmDims.isEmpty()){
            return svas;
        }
        // Sorts the vector the bean returned in place before wrapping.
        HspUtils.sortVector(pmDims, new HspObjectNameComparator());
        for(HspPMDimension pmDim : pmDims){
            HspAdfSVAParent parent = new HspAdfSVAParent(pmDim, planning);
            svas.add(parent);
        }
        return svas;
    }
    
    public List<HspADFPMPromotionPathNode> getPMPromotionPath( HspObject hspObj, 
    List<HspPUHistory> history, int filterType, int randId){
        return getPMPromotionPath(hspObj, history, filterType);
    }
    
    /**
     * Only a PM member or a planning unit is accepted; anything else, including null (instanceof
     * is false for null), throws IllegalArgumentException.
     */
    public List<HspADFPMPromotionPathNode> getPMPromotionPath(HspObject hspObj, 
    List<HspPUHistory> history, int filterType) {
        if((!(hspObj instanceof HspPMMember)) && (!(hspObj instanceof HspPlanningUnit))){
            throw new IllegalArgumentException("Input hspObject should be an instance of HspPMMember or HspPlanningUnit.");
        }
        List<HspADFPMPromotionPathNode> ppNode= new ArrayList<HspADFPMPromotionPathNode>();
        if(hspObj == null){
            return ppNode;
        }
        HyperionPlanningBean planning = getPlanning();
        HspJS hspJS = planning.getHspJS();
        int sessionId = planning.getSessionId();
        boolean fromPUHWizard = false;
        Vector<HspDVRule> dvRulesVector  = null;
        List<HspDVRule> dvRulesList = null;
        HspPMPromotionPath pmPPath = null;
        // Data validation rules flagged to run on promotion are passed to the path as a subList
        // view. When there are none, null is passed instead of an empty list.
        dvRulesVector = planning.getDataValidations(HspDVRule.RUN_ON_PM_PROMOTE);
        if(dvRulesVector != null && (dvRulesVector.size() > 0)){
            dvRulesList = dvRulesVector.subList(0, dvRulesVector.size());
        }
        if(hspObj instanceof HspPMMember){
            // A PM member input comes from the hierarchy wizard preview, so the display node is
            // told it is in wizard mode; a planning unit input leaves the flag false.
            fromPUHWizard = true; 
            pmPPath = new HspPMPromotionPath((HspPMMember)hspObj, dvRulesList, filterType,
                new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL,
                    sessionId));
        } else if(hspObj instanceof HspPlanningUnit){
            HspPlanningUnit pu = (HspPlanningUnit)hspObj;
            if(pu != hspObj){//The cast returns the same instance, so this never logs.
            logger.fine("Cached hspObj detected!");
            }
            hspObj = pu;
            pmPPath = new HspPMPromotionPath((HspPlanningUnit)hspObj, dvRulesList, filterType,
                    new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL,
                        sessionId));
        }
        // The current node is read from the same path object so the display can highlight where
        // the unit sits.
        List<HspPMPromotionPathNode> nodes = pmPPath.getNodes();
        HspPMPromotionPathNode currentNode = pmPPath.getCurrentNode();
        if(nodes != null){
            // Nodes the bean says should not render are collected first and removed afterwards;
            // removing them inside the for-each would throw ConcurrentModificationException.
            List<HspPMPromotionPathNode> removeNodes = new ArrayList<HspPMPromotionPathNode>();
            for(HspPMPromotionPathNode node : nodes){
                if(!planning.shouldRenderPathNode(node)){
                    removeNodes.add(node);
                }
            }
            if(!removeNodes.isEmpty()){
                // removeAll changes the list returned by getNodes itself.
                nodes.removeAll(removeNodes);
            }
            // All remaining nodes go into a single display node; a path with nothing left to
            // render yields an empty list.
            if(!nodes.isEmpty()){
                // instantiate the node-by-node in the path for display
                ppNode.add( new HspADFPMPromotionPathNode(
                    planning, hspObj, nodes, currentNode, fromPUHWizard));
            }
        }
        return ppNode;
    }
    
    //Start Process Management Wizard Methods
    public List<HspADFPMMember> getAdfPMMemberTree(int rand) throws Exception
    {
        // Builds a fresh PM member tree from the entity dimension root, merged with the members
        // already stored for the hierarchy being edited. It stores the new root in the wizard
        // helper so later wizard steps and the save work on it.
        List<HspADFPMMember> tree = new ArrayList<HspADFPMMember>();
        HyperionPlanningBean planning = getPlanning();
        HspProcessManagementWizardHelper pmWizardHelper = getPMWizardHelper();
        HspPMDimDef pmDimDef = pmWizardHelper.getPmDimDef();
        HspEntity root = planning.getEntity(HspConstants.kDimensionEntity);
        // getExistingMembers can return null when the members cannot be read.
        HspPMMember rootPMMember = pmDimDef.createPMMemberTree(root, getExistingMembers());
        pmWizardHelper.setRootPMMember(rootPMMember);
        Filter basePMMemberFilter = new HspBasePMMemberFilter(planning);
        // The tree shows only members that pass the base PM filter and the write access check with
        // mode value 2 for the current user.
        Filter writeAccessFilter = new HspPMMemberRWAccessFilter(planning, planning.getUser(), 2);
        Filter filter = new AndFilter(basePMMemberFilter, writeAccessFilter);
        tree.add(new HspADFPMMember(rootPMMember, planning, pmDimDef, filter));
        return tree;
    }
    
    /**
     * Logs each entity name at finer level, recursing into children with the level raised by one.
     */
    private void debugPrintTree(List<HspADFPMEntity> parents, int level){
        if(HspUtils.isNullOrEmpty(parents)){
            return;
        } else {
            for(HspADFPMEntity parent : parents){
                logger.finer("Indent Level:{0} {1} ", getIndent(level), parent.getName());
                if(!HspUtils.isNullOrEmpty(parent.getChildren())){
                    debugPrintTree(parent.getChildren(), level+1);
                }
            }
        }
    }
    
    private String getIndent(int level){
        // Example: level 0 gives "-", level 2 gives "- - -".
        StringBuilder indent = new StringBuilder("-");
        for(int i = 0; i<level; i++){
            indent.append(" -");
        }
        return indent.toString();
    }
    
    /**
     * Reads the stored members of the wizard's PM dimension from the session's DEDB. It returns
     * null when HspJS or the DEDB is unavailable or the read throws, because the exception is
     * caught without rethrowing.
     */
    private Vector<HspPMMember> getExistingMembers() {
        HyperionPlanningBean planning = getPlanning();
        HspJS hspJS = planning.getHspJS();
        Vector<HspPMMember> existingPMMembers = null;
        if(hspJS != null){
            HspDEDB hspDEDB = hspJS.getDEDB(planning.getSessionId());
            if(hspDEDB != null){
                try{
                existingPMMembers = 
                    hspDEDB.getDimMembers(getPMWizardHelper().getPmDimDef().getPMDimension().getId(),
                                          false, planning.getSessionId());
                } catch(Exception e){
                    //cant obtain member information
                }
            }
        }
        return existingPMMembers;
    }
    
    
    public List<HspADFPMSecondaryMember> getPMSecondaryMemberTree(HspMember basePMPrimaryMember)
            throws Exception {
        // Builds the secondary member tree for one primary member of the hierarchy being edited.
        HyperionPlanningBean planning = getPlanning();
        HspPMDimDef pmDimDef = getPMWizardHelper().getPmDimDef();
        List<HspADFPMSecondaryMember> tree = new ArrayList<HspADFPMSecondaryMember>();
        HspPMPrimaryMember pmPrimaryMember = pmDimDef.getPrimaryMember(basePMPrimaryMember);
        // With no secondary dimension or no secondary ascendant configured (an id below 1), there
        // is no secondary tree and the list stays empty.
        if( pmPrimaryMember.getSecondaryDimId() < 1 || 
            pmPrimaryMember.getSecondaryAscendantId() < 1 ){
            return tree;
        }
        HspMember basePMSecondaryMember = 
            planning.getDimMember(pmPrimaryMember.getSecondaryDimId(),
                                  pmPrimaryMember.getSecondaryAscendantId());
        Filter baseMemberFilter = new HspBaseMemberFilter();
        Filter writeAccessFilter = new HspMemberRWAccessFilter(planning,
            planning.getUser(), 2);
        // The range filter limits the tree to the relative generations below the secondary
        // ascendant that the primary member allows.
        Filter rangeFilter = 
            new HspRelativeRangeFilter(new HspRange(pmPrimaryMember.getAllowedSecondaryRelGens()), 
                                       basePMSecondaryMember);
        // Members must also pass the base member filter and the write access check with mode value
        // 2.
        Filter filter =
            new AndFilter(baseMemberFilter, writeAccessFilter, rangeFilter);
        tree.add(new HspADFPMSecondaryMember(planning, pmDimDef, filter, pmPrimaryMember, basePMSecondaryMember));
        return tree;        
    }
    
    public List<HspADFPMEntity> getAdfPMPrimaryMemberTree(int rand) throws Exception
    {
        // Builds the entity tree from which the wizard picks primary members.
        HyperionPlanningBean planning = getPlanning();
        HspProcessManagementWizardHelper pmWizardHelper = getPMWizardHelper();
        HspPMDimDef pmDimDef = pmWizardHelper.getPmDimDef();
        List<HspADFPMEntity> tree = new ArrayList<HspADFPMEntity>();
        HspEntity root = planning.getEntity(HspConstants.kDimensionEntity);
        Filter baseMemberFilter = new HspBaseMemberFilter();
        Filter writeAccessFilter = 
            new HspMemberRWAccessFilter(planning, planning.getUser(), 2);
        Filter pmFilter = (Filter)new AndFilter(baseMemberFilter, writeAccessFilter);
        
        // When the helper is not set to show all entities, only entities enabled for the PM
        // dimension definition are kept.
        if(!pmWizardHelper.getShowAllEntities()){
            pmFilter = new AndFilter(pmFilter, new HspEnabledForPMFilter(pmDimDef));
        }
        tree.add(new HspADFPMEntity(root, planning, pmDimDef, pmFilter));
        return tree;
    }
    
    public Vector<HspADFPMDimension> getADFPMDims() throws Exception {
        // Wraps each planning unit hierarchy, sorted by name, as an ADF dimension; the result is
        // empty when there are none.
        Vector<HspADFPMDimension>  adfPMDims = new Vector<HspADFPMDimension>();
        Vector<HspPMDimension> pmDims = getPlanning().getPlanningUnitHierarchies(getPlanning().getHspJS().isDisplaySystemPUHs());
        if(pmDims == null || pmDims.isEmpty()){
            return adfPMDims;
        }

        HspUtils.sortVector(pmDims, new HspObjectNameComparator());
        adfPMDims = toADF(HspADFPMDimension.class, pmDims);
        return adfPMDims;
    }
    
    public List<HspGroup> getSrouceGroupList(List<HspGroup> existingGroups) throws Exception{
        // Returns the security groups that are not yet selected, sorted by name. The sort and
        // removeAll act on the vector the bean returned, and removal depends on HspGroup equality.
        HyperionPlanningBean planning = getPlanning();
        Vector displayedGroups = planning.getSecurityGroups();
        if(displayedGroups == null){
            return new ArrayList<HspGroup>();
        }
        HspCSM.sortVector(displayedGroups,
                           new HspObjectNameComparator());
        // With nothing selected yet, the full sorted list is returned.
        if(existingGroups == null || existingGroups.isEmpty()){
            return displayedGroups;
        }
        displayedGroups.removeAll(existingGroups);
        return displayedGroups;
    }
    

    
    public List<HspGroup> getTargetGroupList(List<HspGroup> existingGroups){
        // Copies the selection into a new list, so changes to the returned list do not affect the
        // caller's list.
        List<HspGroup> groups = new ArrayList<HspGroup>();
        if(existingGroups == null || existingGroups.isEmpty()){
            return groups;
        }
        groups.addAll(existingGroups);
        return groups;
    }
    
    /**
     * Returns the users that are not yet selected. They are sorted by the comparator mode that
     * matches the full-name display setting and wrapped as ADF users.
     */
    public List<HspADFUser> getSourceUserList(List<HspUser> existingUsers) throws Exception{
        HyperionPlanningBean planning = getPlanning();
        Vector displayedUsers = planning.getCSSUsers();
        if(displayedUsers == null){
            return new ArrayList<HspADFUser>();
        }
        // The comparator receives mode 3 when full names are displayed and mode 0 otherwise.
        if(planning.getUsefullname()){
            HspCSM.sortVector(displayedUsers,
                               new HspUserComparator(planning,
                                                     3, false));
        } else {
            HspCSM.sortVector(displayedUsers,
                               new HspUserComparator(planning,
                                                     0, false));
        }
        if(existingUsers == null || existingUsers.isEmpty()){
            List<HspADFUser> adfPMUsers = toADF(HspADFUser.class, displayedUsers);
            return adfPMUsers;
        }
        // Removal depends on HspUser equality between the users the bean returned and the caller's
        // selection.
        displayedUsers.removeAll(existingUsers);
        List<HspADFUser> adfPMUsers = toADF(HspADFUser.class, displayedUsers);
        return adfPMUsers;
    }
    
    public List<HspADFUser> getTargetUserList(List<HspUser> existingUsers) throws Exception {
        // Wraps the selected users as ADF users; an empty or null selection yields an empty list.
        List<HspADFUser> adfPMUsers = new ArrayList<HspADFUser>();
        if(existingUsers == null || existingUsers.isEmpty()){
            return adfPMUsers;
        }
        adfPMUsers.addAll(toADF(HspADFUser.class, new Vector(existingUsers)));
        return adfPMUsers;
    }

    public HspADFPMDimension getCurrentADFPMDimension() throws Exception {
        // Wraps the dimension being edited by the wizard.
        HspProcessManagementWizardHelper pmWizardHelper = getPMWizardHelper();
        HspPMDimension pmDim = pmWizardHelper.getPmDimDef().getPMDimension();
        // A read-only dimension is replaced by its cloneForUpdate result, so the ADF object is
        // built from an updatable instance.
        if(pmDim.isReadOnly()){
            pmDim = (HspPMDimension)pmDim.cloneForUpdate();
        }
        return toADF(HspADFPMDimension.class, pmDim);
    }
    
    private HspProcessManagementWizardHelper getPMWizardHelper() {
        // Returns null when initPUHWizard has not stored a helper in the current page flow scope,
        // and callers would then fail on their first use of the helper.
        HspProcessManagementWizardHelper pmWizardHelper =
            (HspProcessManagementWizardHelper)AdfFacesContext.getCurrentInstance().getPageFlowScope().get("PMWizardHelperTF");
        return pmWizardHelper;
    }
    
    public List<HspLookupItem> getApprovalsTemplateList(){
        // One lookup item per approvals template, with the label resolved through the message
        // resources and the value set to the template id.
        HyperionPlanningBean planning = getPlanning();
        List<HspLookupItem> approvalsTemplateList = new ArrayList<HspLookupItem>();
        HspBaseMsgs HspMsgs = planning.getHspMsgs();
        Vector<HspPMRuleList> pmRuleSets = planning.getPMRuleLists();
        if(pmRuleSets != null){
            for(HspPMRuleList pmRule : pmRuleSets){
                approvalsTemplateList.add( new HspLookupItem(HspMsgs.getResource(pmRule.getPMRuleListLabel(), true),
                                                                    pmRule.getPMRuleListId()));
            }
        }
        return approvalsTemplateList;
    }

    /**
     * Wraps each cube as an updatable ADF copy. Every cube except those of type 136 is stamped
     * with the current application name.
     */
    private Vector<HspADFCube> getCubesForEditing(int randomInt) throws Exception{
        Vector<HspADFCube> adfCubes = new Vector<HspADFCube>();
        Vector<HspCube> cubes = getPlanning().getCubes();
        for(HspCube cube : cubes){
            HspADFCube adfCube = toADF(HspADFCube.class, cube).cloneForUpdate();
            if(adfCube.getCubeType() != 136){
                adfCube.setApplicationName(getPlanning().getCurrentApplication());
            }
            adfCubes.add(adfCube);
        }
        return adfCubes;
    }
    
    public List<HspLookupItem> getCubesList() throws Exception{
        List<HspLookupItem> adfCubesItems = new ArrayList<HspLookupItem>();
        // The argument passed here does not change the result.
        Vector<HspADFCube> adfCubes = getCubesForEditing(-1);
        if(adfCubes!=null){
            for(HspADFCube cube : adfCubes){
                adfCubesItems.add(new HspLookupItem(cube.getPlanTypeName(), 
                                                           cube.getPlanType()));
            }
        }
        HspBaseMsgs HspMsgs = getPlanning().getHspMsgs();
        // The select placeholder, with value -1, is inserted at index 0 after the cubes are added,
        // so it always comes first.
        adfCubesItems.add( 0, new HspLookupItem(HspMsgs.LABEL_SELECT_DROP_DOWN, -1));
        return adfCubesItems;
    }
    
    public List<HspLookupItem> getPMDefaultEnabledOptions(){
        // Three fixed options with values 0, 1 and 2 for none, all and custom.
        List<HspLookupItem> defaultEnabledOptions = new ArrayList<HspLookupItem>();
        HspBaseMsgs HspMsgs = getPlanning().getHspMsgs();
        defaultEnabledOptions.add(new HspLookupItem(HspMsgs.LABEL_PM_HIERARCHY_NONE, 0));
        defaultEnabledOptions.add(new HspLookupItem(HspMsgs.LABEL_PM_HIERARCHY_ALL, 1));
        defaultEnabledOptions.add(new HspLookupItem(HspMsgs.LABEL_CUSTOM, 2));
        return defaultEnabledOptions;
    }
    
    public List<HspLookupItem> getPUHSecondaryDimList(){
        // Lists the dimensions that can serve as a secondary dimension, led by a select
        // placeholder with value 0.
        HyperionPlanningBean planning = getPlanning();
        List<HspLookupItem> secDimsList = new ArrayList<HspLookupItem>();
        Vector puDims = new HspEntityTreeDisplayer().getPUDimensionsList(planning);
        secDimsList.add(new HspLookupItem(planning.getHspMsgs().LABEL_SELECT_DROP_DOWN, Integer.valueOf(0)));
        if(puDims != null){
            for(Object o : puDims){
                HspDimension dim = (HspDimension)o;
                secDimsList.add(new HspLookupItem(dim.getName(), 
                                                         dim.getDimId()));
            }
        }
        return secDimsList;
    }
    
    public String getEntityDimName() throws Exception {
        // Name of the entity dimension, read from its root member.
        return getPlanning().getEntity(HspConstants.kDimensionEntity).getName();
    }

    public void initPUHWizard(int pmDimId) throws Exception{
        // A pmDimId of -1 starts a new hierarchy definition; any other value opens that hierarchy
        // for editing, and the page flow records which case applies in "isCreate".
        HyperionPlanningBean planning = getPlanning();
        
        if(pmDimId == -1){ // create
            planning.createNewPUHierarchyDefinition(getHttpSession());
            AdfFacesContext.getCurrentInstance().getPageFlowScope().put("isCreate", true);
        } else {
            planning.editExistingPUHierarchyDefinition(pmDimId, getHttpSession());
            AdfFacesContext.getCurrentInstance().getPageFlowScope().put("isCreate", false);
        }
        // The bean has just stored the helper in the session under "PMWizardHelper." plus the
        // application name; it is copied into the page flow scope so later wizard calls can reach
        // it through getPMWizardHelper.
        HspProcessManagementWizardHelper pmWizardHelper =
            (HspProcessManagementWizardHelper)getHttpSession().getAttribute("PMWizardHelper." + getCurrentAppName());
        AdfFacesContext.getCurrentInstance().getPageFlowScope().put("PMWizardHelperTF", pmWizardHelper);
        // This call must come after the copy above, because setPrimaryAscendantToEntity reads the
        // helper from the page flow scope.
        if(pmDimId == -1){
            setPrimaryAscendantToEntity();
        }
    }
    
    private void setPrimaryAscendantToEntity(){
        // For a new hierarchy, sets the primary ascendant id to the fixed value 33 on an updatable
        // copy of the dimension and writes it back into the definition.
        HspPMDimDef pmDimDef = getPMWizardHelper().getPmDimDef();
        HspPMDimension pmDimension = pmDimDef.getPMDimension();
        
        if(pmDimension.isReadOnly())
        {
            pmDimension=(HspPMDimension)pmDimension.cloneForUpdate();
        }
        
        pmDimension.setPrimaryAscendantId(33);
        pmDimDef.updatePMDimension(pmDimension);
    }
    
    

    
    public void deletePUH(List<Integer> pmDimIds) throws Exception{
        // Deletes each listed hierarchy that is not referenced by a secondary value assignment or
        // a form. Referenced hierarchies are skipped, and their names are collected for a single
        // error.
        HyperionPlanningBean planning = getPlanning();
        StringBuilder activePUHs = new StringBuilder("");
        if(pmDimIds != null && !pmDimIds.isEmpty()){
            for(Integer pmDimId : pmDimIds){
                HspProcessManagementWizardHelper pmWizHelper =
                                        new HspProcessManagementWizardHelper(planning.getPMDimDef(pmDimId),
                                                                             planning);
                // Usage data must be refreshed before the reference flags are read.
                pmWizHelper.refreshUsageData();
                if(pmWizHelper.isHasSVAReference() || pmWizHelper.isHasFormReference()){ //If PUH is used in SVA or on Form
                    if(activePUHs.length() > 0){
                        activePUHs.append(",");
                    }
                    activePUHs.append(planning.getPMDimension(pmDimId).getName());
                    continue;
                }
                planning.deletePMDimension(pmDimId);
            }
            // The exception is thrown only after the loop, so unreferenced hierarchies in the same
            // call stay deleted. Example: for ids [5, 7] where 7 is used on a form, 5 is deleted
            // and the message lists only 7's name.
            if(activePUHs.length()>0){
                Properties p= new Properties();
                p.put("PUH_NAMES", activePUHs.toString());
                throw new HspRuntimeException("MSG_PM_HIERARCHY_HAS_ACTIVE_REF", p);
            }
        }
    }
    
    public void renamePUH(int pmDimId, String newName) throws Exception {
        // The new name comes first in the bean call, then the id.
        getPlanning().renamePMDimension(newName, pmDimId);
    }
    
    public void synchronizePUH(List<Integer> pmDimIds) throws Exception{
        // Locks each listed hierarchy and restructures only those that were locked in this call.
        // Names that were already locked are reported together after the restructure.
        HyperionPlanningBean planning = getPlanning();
        StringBuilder lockedPUHNames = new StringBuilder();
        // Despite its name, this list holds the ids whose lockObject call succeeded.
        List<Integer> unlockedPUHIds = new ArrayList();

        if(pmDimIds != null && !pmDimIds.isEmpty()){
            for(Integer pmDimId : pmDimIds){
                HspPMDimension pmDim = planning.getPMDimension(pmDimId);
                try {
                    planning.lockObject(pmDim);
                    unlockedPUHIds.add(pmDimId);
                } catch(ObjectIsLockedException oile){ //catch object is locked exception
                    if(lockedPUHNames.length()>0){
                        lockedPUHNames.append(",");
                    }
                    lockedPUHNames.append(pmDim.getName());
                }
            }
            if(!unlockedPUHIds.isEmpty()){
                // A single restructure call covers every successfully locked hierarchy.
                getPlanning().restructurePMDimensions(unlockedPUHIds);
            }
            // The error is raised after the restructure, so hierarchies that could be locked are
            // synchronized even when others are reported.
            if(lockedPUHNames.length() > 0){
                Properties p= new Properties();
                p.put("PUH_NAMES", lockedPUHNames.toString());
                throw new HspRuntimeException("MSG_PM_LOCKED_HIERARCHIES_CANNOT_BE_SYNCED", p);
            }
        }
    }
    
    public void savePUH() throws Exception{
        // Saves the wizard's definition, then reopens the same hierarchy for editing so the wizard
        // can continue with a fresh helper.
        HyperionPlanningBean planning = getPlanning();
        HttpSession session = getHttpSession();
        //Save the current PMWizardHelper
        HspProcessManagementWizardHelper pmWizardHelper = getPMWizardHelper();
        planning.savePMHierarchyDefinition(pmWizardHelper.getPmDimDef());
        // The old helper is removed from the session before editing is reopened, so the bean
        // stores a new helper under the same key.
        session.removeAttribute("PMWizardHelper." + planning.getCurrentApplication());
        //Create a new PMWizardHelper in case user makes multiple changes to PUH.
        HspProcessManagementWizardHelper oldPMWizardHelper = pmWizardHelper;
        planning.editExistingPUHierarchyDefinition(oldPMWizardHelper.getPmDimDef().getPMDimension().getPMDimId(), session);
        pmWizardHelper =
            (HspProcessManagementWizardHelper)session.getAttribute("PMWizardHelper." + getCurrentAppName());
        // The new helper replaces the old one in the page flow scope, and it inherits the old
        // helper's current page and show-all setting so the user stays where they were.
        AdfFacesContext.getCurrentInstance().getPageFlowScope().put("PMWizardHelperTF", pmWizardHelper);
        pmWizardHelper.setWhichWizardPage(oldPMWizardHelper.getWhichWizardPage());
        pmWizardHelper.setShowAllEntities(oldPMWizardHelper.getShowAllEntities());
    }
    
    //Helper used to clean up 
    public void cleanUp(){
        // Cancels the hierarchy edit in the session and removes the helper and the full user name
        // map from the page flow scope; after this the wizard getters find no helper.
        getPlanning().cancelEditingExistingPUHierarchyDefinition(getHttpSession());
        AdfFacesContext.getCurrentInstance().getPageFlowScope().remove("PMWizardHelperTF");
        AdfFacesContext.getCurrentInstance().getPageFlowScope().remove("PM_WIZARD_FULL_USER_NAMES_MAP_TF");
    }
    
    //End Process Management Wizard Methods
    

    public List<HspAdfAnnotation> getPUAnnotations(String scenarioName, String versionName,
                                                   String entityName, String dpName, int rand){
        // Returns an empty list when the scenario, version or entity name is missing. dpName may
        // be null.
        List<HspAdfAnnotation> adfAnnots = new ArrayList<HspAdfAnnotation>();
        if(HspUtils.isNullOrEmpty(scenarioName) ||
           HspUtils.isNullOrEmpty(versionName) ||
           HspUtils.isNullOrEmpty(entityName) ){
            return adfAnnots;
        }
        HyperionPlanningBean planning = getPlanning();
        List<HspAnnotation> annots = null;
        // A failure to read annotations is logged with the three names and treated as no
        // annotations, so the caller gets an empty list rather than an exception.
        try{
            annots = planning.getAnnotationsList(scenarioName, versionName, entityName, dpName);
        } catch(Exception e){
            logger.error("HSP-19550", e, new Object[]{scenarioName, versionName, entityName});
        }
        if(annots == null || annots.isEmpty()){
            return adfAnnots;
        }
        for(HspAnnotation annot : annots){
            adfAnnots.add(new HspAdfAnnotation(annot, planning));
        }
        return adfAnnots;
    }
    

    public List<HspAdfAnnotation> getPUAnnotations(String scenarioName, String versionName,
                                                   String entityName){
        // Convenience form that passes no dp member.
        return getPUAnnotations(scenarioName, versionName, entityName, null, 1);
    }
    
    public List<HspERPIValidationRule> getERPIValidationRules()
    throws Exception {
        // The empty list is replaced by the helper's result, so whatever the helper returns,
        // including null, is returned as is.
        List<HspERPIValidationRule> rules = new ArrayList();
        rules = 
            HspERPIValidationRuleHelper.getERPIValidationRules(getPlanning());
        return rules;
    }


    public List<HspAdfPUHistoryAndAnnot> 
    getPUHistAndAnnots( String   scenarioName,
                         String   versionName, 
                         String   pmMemberName,
                         String   dpName,
                         boolean  reverseChornologicalOrder,
                         int rand ) throws Exception{
    // Flattens the history and annotation tree for display: each top-level record is followed
    // directly by its children. Only one level of children is added, so deeper descendants do not
    // appear.
    List<HspAdfPUHistoryAndAnnot> result = new ArrayList<HspAdfPUHistoryAndAnnot>();
            // Scenario, version and PM member names are required; a missing one yields an empty
            // list without a query.
            if(HspUtils.isNullOrEmpty(scenarioName) ||
               HspUtils.isNullOrEmpty(versionName) ||
               HspUtils.isNullOrEmpty(pmMemberName) ){
                return result;
            }
            HyperionPlanningBean planning = getPlanning();
            // The ordering flag is passed to the bean, which decides whether the newest entries
            // come first.
            List<HspPUHistoryAndAnnotation> allHnAs = 
            planning.getPUHistoryAndAnnotations( scenarioName, versionName, 
            pmMemberName, dpName, reverseChornologicalOrder);
            if(!HspUtils.isNullOrEmpty(allHnAs)){
                for(HspPUHistoryAndAnnotation hna : allHnAs ){
                    result.add(new HspAdfPUHistoryAndAnnot(planning, hna));
                    List<HspPUHistoryAndAnnotation> childHnAs = hna.getChildren();
                    if(!HspUtils.isNullOrEmpty(childHnAs)){
                        for(HspPUHistoryAndAnnotation childHnA : childHnAs){
                            result.add(new HspAdfPUHistoryAndAnnot(planning, childHnA));
                        }
                    } 
                }
            } 
                
            return result;
        }
    

}
