/*
 * Serves the decision package and budget request pages by reading packages (memberType 0) and
 * their child requests (memberType 1) from the planning bean. It keeps only the members the user
 * may access and that match the chosen type and version, and wraps each one in an
 * HspADFDecisionPackageMember. Amounts come from running every rollup query of the package type
 * through BREssbaseHelper and summing the arrays. The amount-filling paths store one chart item
 * per package under the session key DP_DPTypePieChartData.<app>, and the package chart getters
 * later sort and page that list, so those getters show data only after a listing or search has run
 * in the same session. The writeback side builds editable clones, encodes question answers into a
 * tagged justification string, saves members and refreshes request definitions through
 * HspDPEssbaseHelper. Notes, sharing entities, moves, copies, CSL package creation and user
 * variables are handled against the same bean.
 */
package com.brinera.planning.adf.decisionPackages.datacontrol;

import com.brinera.planning.AndFilter;
import com.brinera.planning.BudgetRequestAmountsComparator;
import com.brinera.planning.DecisionPackageAmountsComparator;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSLAccessFilter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCachedObjectRWAccessFilter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDPMemberDPTypeFilter;
import com.brinera.planning.HspDPMemberEntityRWAccessFilter;
import com.brinera.planning.HspDPMemberVersionFilter;
import com.brinera.planning.HspDPMemberVersionScenarioRWAccessFilter;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.OrFilter;
import com.brinera.planning.adf.HspAdfDoubleChartItem;
import com.brinera.planning.adf.artifact.model.HspADFUserVariable;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.decisionPackages.model.BREssbaseHelper;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPSharingEntity;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeQuestion;
import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.adf.decisionPackages.model.HspADFObjectNote;
import com.brinera.planning.adf.decisionPackages.model.HspDPEssbaseHelper;
import com.brinera.planning.adf.decisionPackages.model.QuestionCategory;
import com.brinera.planning.adf.decisionPackages.model.ShowDetailClass;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspDPSharingEntity;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.utils.HspBaseMemberFilter;
import com.brinera.planning.utils.HspEntityTreeDisplayer;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

/*
 * This class implements the Custom java bean data control for getting the
 * decision package definitions
 */
@SuppressWarnings({ "unchecked", "unused" })
public class HspDecisionPackageDC extends PlanningBaseDataControl {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);
    // Held weakly; getPlanningBeanReference is the only reader and replaces it from getPlanning
    // when the referent has been cleared, while a few methods call getPlanning directly instead.
    private WeakReference<HyperionPlanningBean> wrPlanning;

    // -----------------------------------------------------------------
    // Final and Data Member declaration
    // -----------------------------------------------------------------
    private final int CONST_DP = 0;
    // With CONST_DP above, mirrors literals used in the code: memberType 0 for packages and 1 for
    // requests in saveADFDP and saveADFBR, and question level 0 or 1 in the two writeback getters.
    private final int CONST_BR = 1;
    // tags used to parse the question segments
    private final String STR_QUESTION_CATEGORY_OPEN = "<Category>";
    private final String STR_QUESTION_CATEGORY_CLOSE = "</Category>";
    private final String STR_QUESTION_SEGMENT_OPEN = "<QuestionSegment>";
    private final String STR_QUESTION_SEGMENT_CLOSE = "</QuestionSegment>";
    private final String STR_QUESTION_OPEN = "<Question>";
    private final String STR_QUESTION_CLOSE = "</Question>";
    private final String STR_ANSWER_OPEN = "<Answer>";
    private final String STR_ANSWER_CLOSE = "</Answer>";

    // Matches the page size of 9 written as a literal in the chart paging methods: level n covers
    // sorted positions 9n through 9n+8.
    private final int INDIVIDUAL_COUNT = 9;

    // Matches the 2 passed as fraction digits to HspUtils.formatAmountByCurrency and the two
    // decimals used by formatDouble.
    private final int NUM_FRACTION_DIGITS = 2;

    // Lookup values for budget impact; getBudgetImpactList pairs the include label with 1.
    public static final int BUDGET_IMPACT_INCLUDE = 1;
    public static final int BUDGET_IMPACT_EXCLUDE = 2;
    public static final int BUDGET_IMPACT_BOTH = 3;

    // Fallback member names, filled once in the constructor; getBRAmounts and the yearly bar graph
    // keep them whenever the caller passes id 0 for scenario, version or currency.
    private String defaultScenarioName = "";
    private String defaultVersionName = "";
    private String defaultCurrencyName = "";
    private int defaultCurrencyId = 0;

    // Caches defaults from the bean at construction: the first scenario and first version in the
    // bean's lists, and the local currency name only for multi-currency applications (otherwise
    // empty). It also caches the id of the first default currency, left at 0 when that list is
    // empty. Later changes in the bean are not reflected in these fields.
    public HspDecisionPackageDC() {
        super();
        wrPlanning = new WeakReference(super.getPlanning());
        HyperionPlanningBean planning = getPlanningBeanReference();
        this.defaultScenarioName = planning.getScenarios().size() > 0 ? planning.getScenarios().get(0).getObjectName() : "";
        this.defaultCurrencyName = planning.isMultiCurrency() ? planning.getLocalCurrency().getObjectName() : "";
        this.defaultVersionName = planning.getVersions().size() > 0 ? planning.getVersions().get(0).getObjectName() : "";
        HspCurrency defaultCurr = (planning.getDefaultCurrency().size() > 0 ? planning.getDefaultCurrency().get(0) : null);
        if (defaultCurr != null)
          defaultCurrencyId = defaultCurr.getId();
    }

    // Returns the planning bean, replacing the weak reference with a fresh one from getPlanning
    // when the old referent has been cleared.
    private HyperionPlanningBean getPlanningBeanReference() {
      if (this.wrPlanning.get() == null) {
        this.wrPlanning = new WeakReference(super.getPlanning());
      }
      return this.wrPlanning.get();
    }

    // Builds the budget impact dropdown with two entries, in order: the include label valued 1 and
    // the exclude label valued 0, both labels taken from the bean's message bundle.
    public List<HspLookupItem> getBudgetImpactList() {
      HspBaseMsgs hspMsgs = getPlanningBeanReference().getHspMsgs();
      List options = new ArrayList();

      options.add(new HspLookupItem(hspMsgs.LABEL_BUDGET_IMPACT_INCLUDE, Integer.valueOf(BUDGET_IMPACT_INCLUDE)));
      options.add(new HspLookupItem(hspMsgs.LABEL_BUDGET_IMPACT_EXCLUDE, Integer.valueOf(0)));

      return options;
    }

    // -----------------------------------------------------------------------------
    // Gets the scenarios list pertaining to the workspace
    // -----------------------------------------------------------------------------
    public List<HspLookupItem> getScenarios() throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();
      List<HspLookupItem> scenariosList = new ArrayList();
      List<HspScenario> scenarios = planning.getScenarios();
      if (scenarios == null) {
        return scenariosList;
      }
      // Keeps only scenarios that pass both the cached-object access filter at level 1 for the
      // current user and the base member filter, then sorts them by name.
      Filter writeAccessFilter = new HspCachedObjectRWAccessFilter(planning, planning.getUser(), 1);
      Filter filter = new AndFilter(new Filter[] { writeAccessFilter, new HspBaseMemberFilter() });
      scenarios = HspUtils.createFilteredList(scenarios, filter);
      HspCSM.sortList(scenarios, new HspObjectNameComparator());

      // Whenever the bean returns a list, an All entry with id 0 comes first; getBRAmounts keeps
      // defaultScenarioName when it receives scenario id 0.
      scenariosList.add(new HspLookupItem(planning.getHspMsgs().LABEL_ALL, Integer.valueOf(0)));
      if (scenarios != null) {
        for (Object obj : scenarios) {
          HspScenario scenario = (HspScenario)obj;
          scenariosList.add(new HspLookupItem(scenario.getName(), Integer.valueOf(scenario.getId())));
        }
      }
      return scenariosList;
    }

    // ---------------------------------------------------------------
    // Gets the versions list pertaining to the workspace
    // ---------------------------------------------------------------
    public List<HspLookupItem> getVersions() throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();
      List<HspLookupItem> versionsList = new ArrayList();
      List<HspVersion> versions = planning.getVersions();
      if (versions == null) {
        return versionsList;
      }
      // Same access and base-member filtering as getScenarios, applied to versions and followed by
      // a sort on name.
      Filter writeAccessFilter = new HspCachedObjectRWAccessFilter(planning, planning.getUser(), 1);
      Filter filter = new AndFilter(new Filter[] { writeAccessFilter, new HspBaseMemberFilter() });
      versions = HspUtils.createFilteredList(versions, filter);
      HspCSM.sortList(versions, new HspObjectNameComparator());

      // Prepended All entry with id 0; getBRAmounts keeps defaultVersionName when it receives
      // version id 0.
      versionsList.add(new HspLookupItem(planning.getHspMsgs().LABEL_ALL, Integer.valueOf(0)));
      if (versions != null) {
        for (Object obj : versions) {
          HspVersion version = (HspVersion)obj;
          versionsList.add(new HspLookupItem(version.getName(), Integer.valueOf(version.getId())));
        }
      }
      return versionsList;
    }

    // Runs an advanced search for the dashboard chart. It collects packages of the type across the
    // scenario's DP dimensions, applies the package filters to raw HspDPMember objects and totals
    // each package's filtered requests. It then groups the totals by the groupBy attribute and
    // stores one chart item per group in the session instead of returning them. Example: packages
    // A=100 and B=40 with rank 1 and C=25 with rank 2, grouped by rank, give items '1'=140 and
    // '2'=25.
    public void doAdvanceSearch(Vector<Filter> activeDPFilters, Vector<Filter> activeBRFilters, String groupBy, int dpTypeId, int scenario, int version, int year, int currency)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanning();
      Vector filteredDPs = new Vector();
      Vector filteredBRs = new Vector();
      boolean applyBRFilter = false;
      boolean applyDPFilter = false;

      // Collects packages from every DP dimension of the scenario, already restricted by access,
      // type and version.
      Vector dpVector = getDPMembers(dpTypeId, scenario, version);

      Filter[] filters = activeDPFilters.toArray(new Filter[activeDPFilters.size()]);
      // Filtering is skipped when no package filter is active, and the unfiltered vector is then
      // used as is.
      applyDPFilter = filters.length > 0;
      Filter finalDPFilter = new AndFilter(filters);

      if (applyDPFilter) {
        HspUtils.filterIntoList(dpVector, filteredDPs, finalDPFilter);
      }
      else {
        filteredDPs = dpVector;
      }

      Vector<HspADFDecisionPackageMember> adfDPMembers = new Vector();

      filters = activeBRFilters.toArray(new Filter[activeBRFilters.size()]);
      applyBRFilter = filters.length > 0;
      Filter finalBRFilter = new AndFilter(filters);

      // Each package's requests are fetched from the dimension for this scenario and the package's
      // own version, not from the version argument.
      for (Object tempMem : filteredDPs) {
        // filteredBRs is reused across packages, so it is emptied first; when no request filter is
        // active, it is replaced below by the freshly fetched vector.
        filteredBRs.clear();
        HspDPMember dp = (HspDPMember)tempMem;
        HspDPDimension dpDimension = planning.getDPDimension(scenario, dp.getVersionId());
        Vector allBudgetRequests = getBRs(dp.getId(), dpDimension.getId());

        if (applyBRFilter) {
          HspUtils.filterIntoList(allBudgetRequests, filteredBRs, finalBRFilter);
        }
        else {
          filteredBRs = allBudgetRequests;
        }

        Vector adfBRMembers = new Vector();
        for (Object tempBR : filteredBRs) {
          // Each request is wrapped from its cloneForUpdate result, while filteredBRs keeps the
          // originals that are passed to getBRAmounts.
          tempBR = (HspDPMember)((HspDPMember)tempBR).cloneForUpdate();
          HspADFDecisionPackageMember adfBRMember = new HspADFDecisionPackageMember(planning, dpDimension, (HspDPMember)tempBR);
          adfBRMembers.add(adfBRMember);
        }

        // Amounts land on the wrappers by position; the package total then counts only
        // budget-impact requests, and the package wrapper is built from the original member rather
        // than a clone.
        double[] brMap = getBRAmounts(filteredBRs, dpTypeId, dp, year, currency, scenario, dp.getVersionId());
        adfBRMembers = fillAmountInBRs(brMap, adfBRMembers, currency);
        double total = sumBRAmounts(adfBRMembers);

        HspADFDecisionPackageMember adfDP = new HspADFDecisionPackageMember(planning, dpDimension, dp);
        adfDP.setAmount(total);

        adfDPMembers.add(adfDP);
      }

      // Accumulates per group key; a HashMap has no defined order, so the chart list built from it
      // stays unordered until a chart getter sorts it.
      HashMap<String, Double> groupMap = new HashMap();
      for (HspADFDecisionPackageMember adfDPMember : adfDPMembers) {
        String key = getDisplayAttributeValue(groupBy, adfDPMember);
        if (groupMap.containsKey(key)) {
          Double value = groupMap.get(key);
          value = Double.valueOf(value.doubleValue() + adfDPMember.getAmount());
          groupMap.put(key, value);
        }
        else {
          groupMap.put(key, Double.valueOf(adfDPMember.getAmount()));
        }
      }
      ArrayList chartData = new ArrayList();
      for (String key : groupMap.keySet()) {
        HspAdfDoubleChartItem item = new HspAdfDoubleChartItem(key, groupMap.get(key).doubleValue());
        chartData.add(item);
      }
      // Overwrites the same session key that fillAmountsInDPs writes, so whichever listing or
      // search ran last supplies the charts.
      setAttInSession("DP_DPTypePieChartData." + getCurrentAppName(), chartData);
    }

    private String groupByValue(String fieldName, HspADFDecisionPackageMember adfDPMember)
    {
      String val = "";
      if (fieldName == null) {
        fieldName = "budgetImpact";
      }
      if (fieldName.equals("budgetImpact"))
        val = adfDPMember.getBudgetImpact();
      else if (fieldName.equals("rank"))
        val = adfDPMember.getRank() + "";
      else if (fieldName.equalsIgnoreCase("att1Val"))
        val = adfDPMember.getAtt1Val();
      else if (fieldName.equalsIgnoreCase("att2Val"))
        val = adfDPMember.getAtt2Val();
      else if (fieldName.equalsIgnoreCase("att3Val"))
        val = adfDPMember.getAtt3Val();
      else if (fieldName.equalsIgnoreCase("att4Val"))
        val = adfDPMember.getAtt4Val();
      else if (fieldName.equalsIgnoreCase("att5Val"))
        val = adfDPMember.getAtt5Val();
      else if (fieldName.equalsIgnoreCase("att6Val"))
        val = adfDPMember.getAtt6Val();
      else if (fieldName.equalsIgnoreCase("att7Val"))
        val = adfDPMember.getAtt7Val();
      else if (fieldName.equalsIgnoreCase("att8Val"))
        val = adfDPMember.getAtt8Val();
      else if (fieldName.equalsIgnoreCase("att9Val"))
        val = adfDPMember.getAtt9Val();
      else if (fieldName.equalsIgnoreCase("att10Val"))
        val = adfDPMember.getAtt10Val();
      else if (fieldName.equalsIgnoreCase("att11Val"))
        val = adfDPMember.getAtt11Val();
      else if (fieldName.equalsIgnoreCase("att12Val"))
        val = adfDPMember.getAtt12Val();
      else if (fieldName.equalsIgnoreCase("att13Val"))
        val = adfDPMember.getAtt13Val();
      else if (fieldName.equalsIgnoreCase("att14Val"))
        val = adfDPMember.getAtt14Val();
      else if (fieldName.equalsIgnoreCase("att15Val")) {
        val = adfDPMember.getAtt15Val();
      }
      return val;
    }

    // Maps a groupBy field name to the member's display value. Null selects budgetImpact;
    // 'budgetImpact' and 'rank' must match case exactly, while the attN keys are compared ignoring
    // case. Any other name yields an empty string, which puts every package into one group keyed
    // ''. Rank is turned into text, so rank 3 groups under '3'.
    private String getDisplayAttributeValue(String fieldName, HspADFDecisionPackageMember adfDPMember) {
      String val = "";
      if (fieldName == null) {
        fieldName = "budgetImpact";
      }
      if (fieldName.equals("budgetImpact"))
        val = adfDPMember.getBudgetImpact();
      else if (fieldName.equals("rank"))
        val = adfDPMember.getRank() + "";
      else if (fieldName.equalsIgnoreCase("att1Val"))
        val = adfDPMember.getAtt1ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att2Val"))
        val = adfDPMember.getAtt2ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att3Val"))
        val = adfDPMember.getAtt3ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att4Val"))
        val = adfDPMember.getAtt4ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att5Val"))
        val = adfDPMember.getAtt5ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att6Val"))
        val = adfDPMember.getAtt6ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att7Val"))
        val = adfDPMember.getAtt7ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att8Val"))
        val = adfDPMember.getAtt8ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att9Val"))
        val = adfDPMember.getAtt9ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att10Val"))
        val = adfDPMember.getAtt10ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att11Val"))
        val = adfDPMember.getAtt11ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att12Val"))
        val = adfDPMember.getAtt12ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att13Val"))
        val = adfDPMember.getAtt13ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att14Val"))
        val = adfDPMember.getAtt14ForDisplayVal();
      else if (fieldName.equalsIgnoreCase("att15Val")) {
        val = adfDPMember.getAtt15ForDisplayVal();
      }
      return val;
    }

    // Adds the amounts of budget-impact requests only. Example: 100 with impact, 50 without and
    // -20 with impact total 80.
    private double sumBRAmounts(Vector<HspADFDecisionPackageMember> adfBRs)
    {
      double total = 0.0D;
      for (HspADFDecisionPackageMember adfBR : adfBRs) {
        if (adfBR.getDpMember().getBudgetImpact()) {
          total += adfBR.getAmount();
        }
      }
      return total;
    }

    // Concatenates the matching packages of each DP dimension the bean returns for the scenario,
    // in dimension order.
    private Vector<HspMember> getDPMembers(int dpTypeId, int scenario, int version)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();

      Vector<HspDPDimension> dpDimensions = planning.getDPDimensions(scenario);
      Vector dimMembers = new Vector();
      for (HspDPDimension dpDim : dpDimensions) {
        dimMembers.addAll(getDPMembers(dpTypeId, dpDim, version));
      }

      return dimMembers;
    }

    // Returns the packages directly under one DP dimension that the user may access and that have
    // the given type and version.
    private Vector<HspMember> getDPMembers(int dpTypeId, HspDPDimension dpDim, int version)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspUser user = planning.getUser();

      Vector dimMembers = new Vector();

      // Starts from the children of the dimension's root member, looked up by the dimension's own
      // name.
      Vector dimMembers1 = planning.getDimMember(dpDim.getId(), dpDim.getObjectName()).getChildren();

      // A package passes if the user has access level 3 on both its entity and its version and
      // scenario, or if the CSL access filter at the same level accepts it.
      Filter accessFilter = new AndFilter(new Filter[] { new HspDPMemberEntityRWAccessFilter(planning, user, 3), new HspDPMemberVersionScenarioRWAccessFilter(planning, dpDim, user, 3) });

      Filter cslFilter = new HspCSLAccessFilter(planning, user, 3);
      Filter cslOrAccessFilter = new OrFilter(new Filter[] { accessFilter, cslFilter });

      HspUtils.filterIntoList(dimMembers1, dimMembers, cslOrAccessFilter);

      // filterIntoList appends into its target, so the second pass, which keeps only the requested
      // type and version, writes into a fresh vector.
      dimMembers1 = new Vector();
      Filter versionAndDPTypeFilter = new AndFilter(new Filter[] { new HspDPMemberDPTypeFilter(dpTypeId), new HspDPMemberVersionFilter(version) });
      HspUtils.filterIntoList(dimMembers, dimMembers1, versionAndDPTypeFilter);

      return dimMembers1;
    }

    // Returns one bar item per name in yearsList, in that list's order, holding the amount summed
    // across all matching packages; an empty totals map gives an empty list.
    public List<HspAdfDoubleChartItem> getDPBarChartByYear(int dpTypeId, int scenario, int version, List<String> yearsList, int currency, int randId)
    {
      Map<String, Double> yearAmountMap = new LinkedHashMap();
      yearAmountMap = getYearlyTotal(dpTypeId, scenario, version, currency, yearsList);
      List yearAmountValuesList = new ArrayList();
      String yearName = "";
      double amount = 0.0D;
      currency = currency == 0 ? 850 : currency;
      if ((yearAmountMap != null) && (yearAmountMap.keySet().size() > 0)) {
        // The totals map is read by year name, so yearsList decides both which bars appear and
        // their order.
        for (Iterator yearIterator = yearsList.iterator(); yearIterator.hasNext(); ) { yearName = (String)yearIterator.next();

          amount = yearAmountMap.get(yearName).doubleValue();
          HspAdfDoubleChartItem item = new HspAdfDoubleChartItem(yearName, amount);
          yearAmountValuesList.add(item);
        }
      }
      return yearAmountValuesList;
    }

    // Wraps each accessible package of the type and version from every DP dimension of the
    // scenario, then asks fillAmountsInDPsForYearlyBarGraph for per-year totals. Any exception
    // there is printed and logged, and the method returns the empty map it started with.
    private Map<String, Double> getYearlyTotal(int dpTypeId, int scenario, int version, int currency, List<String> yearsList) {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Map<String,Double> yearAmountMap = new HashMap<String,Double>();
      Vector<HspDPDimension> dpDimensions = planning.getDPDimensions(scenario);
      Vector adfDPDims = new Vector();

      for (HspDPDimension dpDim : dpDimensions) {
        Vector<HspMember> dimMembers1 = getDPMembers(dpTypeId, dpDim, version);
        if (dimMembers1 != null) {
          for (HspMember member : dimMembers1) {
            HspDPMember dpMember = (HspDPMember)member;
            // Attributes are changed on the cloneForUpdate result, not on the member that
            // getDPMembers returned.
            dpMember = (HspDPMember)dpMember.cloneForUpdate();

            // For type id 700, only attributes whose definition is global are kept on the wrapped
            // member.
            if (dpTypeId == 700) {
              dpMember.setAttributes(getOnlyGlobalAttributes(dpMember));
            }
            HspADFDecisionPackageMember adfMember = new HspADFDecisionPackageMember(planning, dpDim, dpMember);
            adfDPDims.add(adfMember);
          }
        }
      }

      if (!adfDPDims.isEmpty()) {
        try {
          yearAmountMap = fillAmountsInDPsForYearlyBarGraph(adfDPDims, currency, yearsList);
        } catch (Exception e) {
          e.printStackTrace();
          logger.finer(e);
        }
      }
      return yearAmountMap;
    }

    // Sums yearly amounts over all packages. For each package it gathers the accessible
    // budget-impact requests, the names of their request dimension members, a map from each such
    // name to its entities (owner plus sharers), and the union of those entities with the
    // package's own owner and sharers. BREssbaseHelper then returns a year-to-amount map for the
    // package, which is added into the running map. Example: package A gives yearX=100 and package
    // B gives yearX=50 and yearY=20, so the result holds yearX=150 and yearY=20.
    private Map<String, Double> fillAmountsInDPsForYearlyBarGraph(Vector<HspADFDecisionPackageMember> adfDPVector, int currencyId, List<String> yearsList)throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspUser user = planning.getUser();
      Map<String,Double> yearAmountMap = new LinkedHashMap<String,Double>();
      String currency = this.defaultCurrencyName;
      String scenario = this.defaultScenarioName;
      String version = this.defaultVersionName;
      for (HspADFDecisionPackageMember adfDP : adfDPVector)
      {
        Set entityNamesSet = new HashSet();
        Vector budgetRequestNames = new Vector();
        List entityNames = new ArrayList();
        Map brWithEntityMap = new HashMap();

        Map<String, Double> yearAmountMapForDP = new HashMap();

        HspDPDimension dpDimension = adfDP.getDPDimension();
        HspDPMember decisionPackage = adfDP.getDpMember();

        Vector budgetRequests1 = decisionPackage.getChildren();
        Vector budgetRequests = new Vector();
        // Requests are kept only when the user has access level 3 on their entity and on the
        // package's version and scenario.
        HspUtils.filterIntoList(budgetRequests1, budgetRequests, new AndFilter(new Filter[] { new HspDPMemberEntityRWAccessFilter(planning, user, 3), new HspDPMemberVersionScenarioRWAccessFilter(planning, dpDimension, user, 3) }));

        // Stores the filtered requests as the dimension's children before the amounts are read.
        dpDimension.setChildren(budgetRequests);

        int dpTypeId = decisionPackage.getDpTypeId();

        if (!HspUtils.isNullOrEmpty(budgetRequests))
        {
          for (Object budgetRequest : budgetRequests) {
            Vector entityNamesPerBR = new Vector();
            // Requests without budget impact are skipped entirely, so neither their members nor
            // their entities reach the query.
            if ((budgetRequest != null) && (((HspDPMember)budgetRequest).getBudgetImpact())) {
              HspMember creatorEntity = planning.getEntity(((HspDPMember)budgetRequest).getEntityId());
              if (creatorEntity != null) {
                entityNamesPerBR.add(creatorEntity.getObjectName());
              }

              int[] sharedEntityIds = ((HspDPMember)budgetRequest).getSharingEntityIds();
              if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
                for (int entityId : sharedEntityIds) {
                  String entityName = planning.getEntity(entityId).getObjectName();
                  entityNamesPerBR.add(entityName);
                }
              }

              HspObject requestMember = planning.getObject(((HspDPMember)budgetRequest).getBrDimMemberId());
              if (requestMember != null) {
                budgetRequestNames.add(requestMember.getObjectName());
                brWithEntityMap.put(requestMember.getObjectName(), entityNamesPerBR);
              }
              entityNamesSet.addAll(entityNamesPerBR);
            }
          }
          // The package's own sharers and owner are added to the entity set, so the query covers
          // them even when no request names them.
          int[] sharedEntityIds = decisionPackage.getSharingEntityIds();
          if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
            for (int entityId : sharedEntityIds) {
              String entityName = planning.getEntity(entityId).getObjectName();
              entityNamesSet.add(entityName);
            }
          }

          HspMember creatorEntity = planning.getEntity(decisionPackage.getEntityId());
          if (creatorEntity != null) {
            entityNamesSet.add(creatorEntity.getObjectName());
          }

          // The set drops duplicate entity names; the resulting list has no defined order.
          entityNames = new ArrayList(Arrays.asList(entityNamesSet.toArray()));

          // scenario, version and currency are declared outside the loop, so a zero id keeps
          // whatever name an earlier package set, or the constructor default for the first
          // package.
          int scenarioId = dpDimension.getScenarioId();
          int versionId = decisionPackage.getVersionId();
          if (scenarioId != 0) {
            scenario = planning.getScenario(scenarioId).getObjectName();
          }
          if (versionId != 0) {
            version = planning.getVersion(versionId).getObjectName();
          }
          // Currency id 850 selects the literal member name 'Local'; any other non-zero id is
          // looked up by id.
          if (currencyId != 0) {
            currency = currencyId == 850 ? "Local" : planning.getCurrency(currencyId).getObjectName();
          }

          // Keys are dimension names and values are member names; the currency entry is added only
          // for multi-currency applications.
          HashMap dimMap = new HashMap();

          dimMap.put(planning.getDimension(HspConstants.kDimensionScenario).getObjectName(), scenario);

          dimMap.put(planning.getDimension(HspConstants.kDimensionVersion).getObjectName(), version);
          if (planning.isMultiCurrency()) {
            dimMap.put(planning.getDimension(HspConstants.kDimensionCurrency).getObjectName(), currency);
          }

          // Type id 700 is replaced by the bean's selected type, whose queries are then used.
          if (dpTypeId == 700) {
            dpTypeId = planning.getSelectedDPTypeId();
          }
          HspDPType dpType = planning.getDPType(dpTypeId);
          if (dpType != null) {
            HspDPTypeQuery[] queries = dpType.getQueries();
            BREssbaseHelper helper = new BREssbaseHelper();
            // The per-package year map is merged into yearAmountMap, a LinkedHashMap that keeps
            // years in the order they first appear.
            yearAmountMapForDP = helper.getBRAmountsForAllYears(planning, budgetRequestNames, entityNames, dimMap, brWithEntityMap, queries, yearsList);
            if (yearAmountMapForDP != null) {
              for (String yr : yearAmountMapForDP.keySet()) {
                Double dpAmount = yearAmountMapForDP.get(yr);
                if (yearAmountMap.containsKey(yr)) {
                  Double tempAmount = yearAmountMap.get(yr);
                  yearAmountMap.put(yr, Double.valueOf(tempAmount.doubleValue() + dpAmount.doubleValue()));
                } else {
                  yearAmountMap.put(yr, dpAmount);
                }
              }
            }
            budgetRequestNames.clear();
          }
        }
      }
      return yearAmountMap;
    }

    // Main listing for the package table. It wraps each accessible package of the type and
    // version, applies the active package filters to the wrappers, fills amounts and child
    // requests, and refreshes the selected-package session attribute. When filling amounts throws,
    // the error is logged and the wrappers come back with whatever was set before the failure.
    public Vector<HspADFDecisionPackageMember> getADFDPDims(int dpTypeId, int scenario, int version, int entity, int year, int currency, Vector<Filter> activeDPFilters, Vector<Filter> activeBRFilters)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();

      Vector<HspDPDimension> dpDimensions = planning.getDPDimensions(scenario);
      Vector<HspADFDecisionPackageMember> adfDPDims = new Vector();

      for (HspDPDimension dpDim : dpDimensions) {
        Vector<HspMember> dimMembers1 = getDPMembers(dpTypeId, dpDim, version);
        if (dimMembers1 != null) {
          for (HspMember member : dimMembers1) {
            HspDPMember dpMember = (HspDPMember)member;
            dpMember = (HspDPMember)dpMember.cloneForUpdate();

            if (dpTypeId == 700) {
              dpMember.setAttributes(getOnlyGlobalAttributes(dpMember));
            }
            HspADFDecisionPackageMember adfMember = new HspADFDecisionPackageMember(planning, dpDim, dpMember);
            adfDPDims.add(adfMember);
          }
        }
      }

      // Here the package filters receive HspADFDecisionPackageMember wrappers, whereas
      // doAdvanceSearch applies its package filters to raw HspDPMember objects.
      if ((activeDPFilters != null) && (!activeDPFilters.isEmpty())) {
        Filter[] filters = activeDPFilters.toArray(new Filter[activeDPFilters.size()]);
        Filter finalDPFilter = new AndFilter(filters);
        Vector<HspADFDecisionPackageMember> adfDPDims1 = adfDPDims;
        adfDPDims = new Vector();
        HspUtils.filterIntoList(adfDPDims1, adfDPDims, finalDPFilter);
      }
      try
      {
        adfDPDims = fillAmountsInDPs(adfDPDims, year, currency, dpTypeId, activeBRFilters);
      } catch (Exception e) {
        logger.finer(e);
      }

      int selectedDPId = 0;
      HttpSession session = getHttpSession();

      if (session.getAttribute("ADFDPSelectedDPId." + getCurrentAppName()) != null) {
        selectedDPId = ((Integer)session.getAttribute("ADFDPSelectedDPId." + getCurrentAppName())).intValue();
      }

      // The wrapper whose member id equals the selected id, read from ADFDPSelectedDPId.<app> with
      // 0 when absent, replaces ADFDPSelectedDP.<app>, so the detail view sees fresh amounts; when
      // none matches, the earlier attribute stays.
      for (HspADFDecisionPackageMember adfDPMember : adfDPDims) {
        if (adfDPMember.getDpMember().getId() == selectedDPId) {
          session.setAttribute("ADFDPSelectedDP." + getCurrentAppName(), adfDPMember);
        }
      }
      return adfDPDims;
    }

    // Keeps the member's attributes whose definition in the bean has getGlobal() equal to 1, in
    // their original order.
    private Vector<HspDPMemberAttribute> getOnlyGlobalAttributes(HspDPMember dp) {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector<HspDPMemberAttribute> attributes = dp.getAttributes();
      Vector filteredAttributes = new Vector();

      for (HspDPMemberAttribute attribute : attributes) {
        HspDPAttribute dpAttribute = planning.getDPAttribute(attribute.getAttributeId());
        if (dpAttribute.getGlobal() == 1) {
          filteredAttributes.add(attribute);
        }
      }
      return filteredAttributes;
    }

    // Moves a request under another package only if the two share at least one entity, counting
    // each side's owner together with its sharers. Example: a request owned by 4 and shared with
    // 7, and a new parent owned by 7, give the intersection {7}, which is non-empty, so parentId
    // is changed and saved. With disjoint sets nothing is saved and no error is raised.
    public void moveBR(int dpMemberId, int dpDimensionId, int newParentId)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspDPMember dpMember = (HspDPMember)planning.getDimMember(dpDimensionId, dpMemberId);

      HspDPMember newParentMember = (HspDPMember)planning.getDimMember(dpDimensionId, newParentId);

      // ArrayUtils.toObject boxes the int array, so the owner id can be appended and the commons
      // collections intersection compares Integers.
      ArrayList brSharingEntitiesList = new ArrayList(Arrays.asList(ArrayUtils.toObject(dpMember.getSharingEntityIds())));

      brSharingEntitiesList.add(Integer.valueOf(dpMember.getEntityId()));

      ArrayList newParentSharingEntitiesList = new ArrayList(Arrays.asList(ArrayUtils.toObject(newParentMember.getSharingEntityIds())));

      newParentSharingEntitiesList.add(Integer.valueOf(newParentMember.getEntityId()));

      Collection result = CollectionUtils.intersection(newParentSharingEntitiesList, brSharingEntitiesList);

      Iterator it = result.iterator();

      ArrayList intersectedList = new ArrayList();

      while (it.hasNext()) {
        Integer num = (Integer)it.next();
        intersectedList.add(num);
      }

      Integer[] intersectedArray = new Integer[intersectedList.size()];
      intersectedArray = (Integer[])intersectedList.toArray(intersectedArray);

      int[] finalArray = ArrayUtils.toPrimitive(intersectedArray);

      // Only setParentId is applied to the clone before it is saved.
      if (finalArray.length > 0) {
        dpMember = (HspDPMember)dpMember.cloneForUpdate();
        dpMember.setParentId(newParentId);
        planning.saveMember(dpMember);
      }
    }

    // Copies a package as a new member named '<LABEL_COPY>_<original name>' and, when asked,
    // copies its notes. The options map must hold both 'Justification' and 'Notes', because a
    // missing key fails when its Boolean is unboxed.
    public void copyDP(HspADFDecisionPackageMember adfMember, HashMap<String, Boolean> options)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      boolean justificationFlag = false;
      boolean notesFlag = false;

      HspDPMember existingMember = adfMember.getDpMember();
      HspDPDimension parentDimension = adfMember.getDPDimension();
      HspDPMember newMember = new HspDPMember();
      newMember = (HspDPMember)existingMember.cloneForUpdate();

      newMember.setObjectName(planning.getHspMsgs().LABEL_COPY + "_" + existingMember.getObjectName());
      newMember.setIdForCache(-1);
      justificationFlag = options.get("Justification").booleanValue();
      if (justificationFlag) {
        newMember.setJustification(existingMember.getJustification());
      }
      planning.saveMember(newMember);
      // Reloads the copy by name from the package's dimension to learn the id assigned on save;
      // the notes below are attached to that id.
      newMember = (HspDPMember)planning.getDimMember(parentDimension.getId(), newMember.getObjectName());

      notesFlag = options.get("Notes").booleanValue();
      if (notesFlag) {
        Vector<HspObjectNote> notes = existingMember.getNotesAttachments();
        if (notes != null)
        {
          // Each source note is cloned, reset to id -1 and saved under the new member, so each one
          // is saved as a new note.
          for (HspObjectNote sourceNote : notes) {
            HspObjectNote note = (HspObjectNote)sourceNote.cloneForUpdate();
            note.setNoteId(-1);
            note.setObjectId(newMember.getId());
            note.setModifiedBy(null);
            note.setModified(null);
            planning.saveObjectNote(note);
          }
        }
      }
    }

    // Fills each package wrapper in place. Its accessible requests, narrowed further by any active
    // request filters (applied to HspDPMember objects), become its child wrappers with amounts,
    // and the package amount is the sum of its budget-impact requests, formatted in the package's
    // currency. One chart item per package is stored in the session. A package with no remaining
    // requests keeps its existing amount and child list, but still gets a chart item and a
    // formatted amount.
    private Vector<HspADFDecisionPackageMember> fillAmountsInDPs(Vector<HspADFDecisionPackageMember> adfDPVector, int yearId, int currencyId, int selectedDPTypeId, Vector<Filter> activeBRFilters)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      ArrayList dpTypePieChartData = new ArrayList();
      HspUser user = planning.getUser();

      for (HspADFDecisionPackageMember adfDP : adfDPVector)
      {
        HspDPDimension dpDimension = adfDP.getDPDimension();
        HspDPMember decisionPackage = adfDP.getDpMember();

        Vector budgetRequests1 = decisionPackage.getChildren();
        Vector budgetRequests = new Vector();
        HspUtils.filterIntoList(budgetRequests1, budgetRequests, new AndFilter(new Filter[] { new HspDPMemberEntityRWAccessFilter(planning, user, 3), new HspDPMemberVersionScenarioRWAccessFilter(planning, dpDimension, user, 3) }));

        // Request filters run after the access filter and write into a fresh target vector,
        // because filterIntoList appends.
        if ((activeBRFilters != null) && (!activeBRFilters.isEmpty())) {
          Filter[] filters = activeBRFilters.toArray(new Filter[activeBRFilters.size()]);
          Filter finalBRFilter = new AndFilter(filters);
          budgetRequests1 = budgetRequests;
          budgetRequests = new Vector();
          HspUtils.filterIntoList(budgetRequests1, budgetRequests, finalBRFilter);
        }

        dpDimension.setChildren(budgetRequests);

        int dpTypeId = decisionPackage.getDpTypeId();

        if ((budgetRequests != null) && (!budgetRequests.isEmpty()))
        {
          Vector<HspADFDecisionPackageMember> adfDPDimMembers = wrap(budgetRequests, dpDimension);
          try {
            // A failure here is logged, and the wrappers returned by wrap are kept as the child
            // requests.
            adfDPDimMembers = getDPMembersWithAmounts(budgetRequests, dpTypeId, decisionPackage, yearId, currencyId, dpDimension.getScenarioId(), decisionPackage.getVersionId(), adfDPDimMembers);
          }
          catch (Exception e) {
            logger.finer(e);
          }

          adfDP.setChildRequests(adfDPDimMembers);

          // Only budget-impact requests count, as in sumBRAmounts: requests of 300 with impact and
          // 80 without give a package amount of 300.
          double dpAmount = 0.0D;
          for (HspADFDecisionPackageMember br : adfDPDimMembers) {
            if (br.getDpMember().getBudgetImpact()) {
              dpAmount += br.getAmount();
            }
          }

          adfDP.setAmount(dpAmount);
        }

        // Chart items use the package display name and its amount, including zero and negative
        // amounts; the chart getters decide which ones to show.
        HspAdfDoubleChartItem item = new HspAdfDoubleChartItem(adfDP.getDPMemberName(), adfDP.getAmount());
        dpTypePieChartData.add(item);

        int formatCurrency = getFormattingCurrency(decisionPackage, currencyId);
        adfDP.setFormattedAmount(HspUtils.formatAmountByCurrency(adfDP.getAmount(), formatCurrency, 2, planning));
      }

      // Replaces the list read by getDPPieChart, getDPBarChart and getNegativeDPPieChart.
      setAttInSession("DP_DPTypePieChartData." + getCurrentAppName(), dpTypePieChartData);

      return adfDPVector;
    }

    // Chooses the currency id used to format an amount. For 0 or 850 it uses the default currency
    // of the member's owning entity, falling back to the first application default currency when
    // that entity is not found; any other id is used as given.
    private int getFormattingCurrency(HspDPMember dpMember, int currencyId)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      int formatCurrency = 0;
      if ((currencyId == 0) || (currencyId == 850))
      {
        HspEntity creatorEntity = planning.getEntity(dpMember.getEntityId());
        if (creatorEntity != null) {
          formatCurrency = creatorEntity.getDefaultCurrency();
        } else {
          formatCurrency = planning.getDefaultCurrency().get(0).getId();
        }
      }
      else {
        formatCurrency = currencyId;
      }
      return formatCurrency;
    }

    // Returns the child request wrappers set by fillAmountsInDPs, or an empty list when the
    // package or its child list is null.
    public List<HspADFDecisionPackageMember> getChildADFDPMembers(HspADFDecisionPackageMember decisionPackage)
    {
      List adfDPDimMembers = new Vector();

      if ((decisionPackage != null) && (decisionPackage.getChildRequests() != null))
      {
        adfDPDimMembers = decisionPackage.getChildRequests();
      }
      return adfDPDimMembers;
    }

    // Returns the children of a package that pass the level 3 entity and version/scenario access
    // filters; a dimension id of 0 yields an empty vector.
    private Vector<HspDPMember> getBRs(int parentDPMemberId, int dpDimensionId)
    {
      Vector dpMembers1 = null;
      Vector dpMembers = new Vector();

      HyperionPlanningBean planning = getPlanningBeanReference();

      if (dpDimensionId != 0)
      {
        HspDPDimension dpDim = planning.getDPDimension(dpDimensionId);

        HspDPMember parentMember = (HspDPMember)planning.getDimMember(dpDimensionId, parentDPMemberId);
        dpMembers1 = parentMember.getChildren();

        HspUtils.filterIntoList(dpMembers1, dpMembers, new AndFilter(new Filter[] { new HspDPMemberEntityRWAccessFilter(planning, planning.getUser(), 3), new HspDPMemberVersionScenarioRWAccessFilter(planning, dpDim, planning.getUser(), 3) }));
      }

      return dpMembers;
    }

    // Wraps clones of a package's accessible requests and fills their amounts for the given year
    // and currency, using the parent package's type, sharing entities, scenario and version. A
    // dimension id of 0 returns an empty vector, and an amount failure is logged and leaves the
    // wrappers as built.
    public Vector<HspADFDecisionPackageMember> getADFDPMembers(int parentDPMemberId, int dpDimensionId, int year, int currency)
    {
      Vector dpMembers = null;
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector adfDPDimMembers = new Vector();
      if (dpDimensionId != 0)
      {
        HspDPDimension dpDim = planning.getDPDimension(dpDimensionId);

        HspDPMember parentMember = (HspDPMember)planning.getDimMember(dpDimensionId, parentDPMemberId);

        dpMembers = getBRs(parentDPMemberId, dpDimensionId);
        if (dpMembers != null) {
          for (Iterator iterator = dpMembers.iterator(); iterator.hasNext(); ) { HspMember member = (HspMember)iterator.next();

            HspDPMember dpMember = (HspDPMember)member;
            dpMember = (HspDPMember)dpMember.cloneForUpdate();
            HspADFDecisionPackageMember adfMember = new HspADFDecisionPackageMember(planning, dpDim, dpMember);
            adfDPDimMembers.add(adfMember);
          }

          if (dpMembers.size() > 0) {
            int dpTypeId = parentMember.getDpTypeId();
            try {
              adfDPDimMembers = getDPMembersWithAmounts(dpMembers, dpTypeId, parentMember, year, currency, dpDim.getScenarioId(), parentMember.getVersionId(), adfDPDimMembers);
            }
            catch (Exception e)
            {
              logger.finer(e);
            }
          }
        }
      }

      return adfDPDimMembers;
    }

    // Pairs getBRAmounts with fillAmountInBRs; dpMembers and adfDPDimMembers must list the same
    // requests in the same order, because amounts are assigned by position.
    private Vector<HspADFDecisionPackageMember> getDPMembersWithAmounts(Vector<HspDPMember> dpMembers, int dpTypeId, HspDPMember parentMember, int year, int currency, int scenarioId, int versionId, Vector<HspADFDecisionPackageMember> adfDPDimMembers)
      throws Exception
    {
      double[] brMap = getBRAmounts(dpMembers, dpTypeId, parentMember, year, currency, scenarioId, versionId);

      return fillAmountInBRs(brMap, adfDPDimMembers, currency);
    }

    // Lists the notes of the given type on a member. A note whose visibility flag is false is
    // shown to everyone, and one whose flag is true is shown only to its author.
    public Vector<HspADFObjectNote> getNotesAttachments(int dpMemberId, int noteType)
      throws Exception
    {
      Vector<HspObjectNote> notes = getPlanningBeanReference().getObjectNotesByType(noteType, dpMemberId);
      Vector adfObjectNotes = new Vector();

      for (HspObjectNote note : notes) {
        if ((!note.getNoteVisibility()) || ((note.getNoteVisibility()) && (note.getAuthorId() == getPlanningBeanReference().getUser().getId())))
        {
          HspADFObjectNote adfObjectNote = toADF(HspADFObjectNote.class, note);
          adfObjectNotes.add(adfObjectNote);
        }
      }
      return adfObjectNotes;
    }

    // Prepares a note for editing. Id -1 gives a new note on the member with visibility set to
    // true, so getNotesAttachments shows it only to its author, and a note type of -1 leaves the
    // type unset. Any other id loads that note and works on its cloneForUpdate result.
    public HspADFObjectNote getNoteAttachmentForWriteback(int noteId, int noteType, int dpMemberId)
      throws Exception
    {
      HspObjectNote noteObj = null;

      if (noteId == -1) {
        noteObj = new HspObjectNote();
        if (noteType != -1)
          noteObj.setNoteType(noteType);
        noteObj.setNoteVisibility(true);
        noteObj.setObjectId(dpMemberId);
      }
      else {
        noteObj = getPlanningBeanReference().getObjectNote(noteId, dpMemberId);
        noteObj = (HspObjectNote)noteObj.cloneForUpdate();
      }

      return toADF(HspADFObjectNote.class, noteObj);
    }

    // A new note (id -1) gets the current user as author; an existing one is saved from its
    // cloneForUpdate result with the current user's name as modifier. A wrapper holding no note
    // does nothing.
    public void saveNoteAttachment(HspADFObjectNote note)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspObjectNote noteAttachment = note.getObjectNote();

      if (noteAttachment != null) {
        if (noteAttachment.getNoteId() == -1) {
          noteAttachment.setAuthorId(planning.getUserID());
        } else {
          noteAttachment = (HspObjectNote)noteAttachment.cloneForUpdate();
          noteAttachment.setModifiedBy(planning.getUser(planning.getUserID()).getName());
        }
        planning.saveObjectNote(noteAttachment);
      }
    }

    // Prepares a package for editing and rejects type id 0 with MSG_SELECT_DP_TYPE. With an
    // existing dimension the package is loaded, or created with the given type and default version
    // when its id is not found. Without a dimension, both dimension and member are built in memory
    // with the default scenario and version. The wrapper gets level 0 questions with their answers
    // and the reviewer names.
    public HspADFDecisionPackageMember getDecisionPackageForWriteback(int decisionPackageId, int dpDimensionId, int dpTypeId, int defaultScenarioId, int defaultVersionId) throws Exception
    {
      if (dpTypeId == 0)
      {
        throw new HspRuntimeException("MSG_SELECT_DP_TYPE");
      }
      HspDPDimension dpDimension = getPlanningBeanReference().getDPDimension(dpDimensionId);
      HspDPMember dpMember = null;
      if (dpDimension != null)
      {
        dpMember = getPlanningBeanReference().getDPMember(dpDimensionId, decisionPackageId);
        if (dpMember == null)
        {
          dpMember = new HspDPMember();
          dpMember.setDpTypeId(dpTypeId);
          dpMember.setDimId(dpDimension.getId());
          dpMember.setVersionId(defaultVersionId);
        }
      }
      else
      {
        dpDimension = new HspDPDimension();
        dpDimension.setScenarioId(defaultScenarioId);
        dpMember = new HspDPMember();
        dpMember.setDpTypeId(dpTypeId);
        dpMember.setVersionId(defaultVersionId);
      }

      dpMember = (HspDPMember)dpMember.cloneForUpdate();

      HspADFDecisionPackageMember adfDPDim = new HspADFDecisionPackageMember(getPlanningBeanReference(), dpDimension, dpMember);
      adfDPDim.setQuestionCategories(getDPMemberQuestionCategories(adfDPDim, 0));
      adfDPDim.setDpReviewers(getDPReviewers(adfDPDim));
      return adfDPDim;
    }

    // Prepares a request for editing. An unknown request id yields a new member owned by
    // defaultEntityId, placed under the package with the package's version. In both cases the type
    // is copied from the package, so decisionPackageId must resolve in that dimension. Level 1
    // questions are attached.
    public HspADFDecisionPackageMember getBudgetRequestForWriteback(int budgetRequestId, int decisionPackageId, int dpDimensionId, int defaultEntityId)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspDPDimension dpDimension = planning.getDPDimension(dpDimensionId);
      HspDPMember decisionPackage = planning.getDPMember(dpDimensionId, decisionPackageId);
      HspDPMember budgetRequest = planning.getDPMember(dpDimensionId, budgetRequestId);
      if (budgetRequest == null) {
        budgetRequest = new HspDPMember();
        budgetRequest.setEntityId(defaultEntityId);
        budgetRequest.setParentId(decisionPackageId);
        budgetRequest.setVersionId(decisionPackage.getVersionId());
        budgetRequest.setDimId(dpDimensionId);
      }
      budgetRequest = (HspDPMember)budgetRequest.cloneForUpdate();
      budgetRequest.setDpTypeId(decisionPackage.getDpTypeId());
      HspADFDecisionPackageMember adfDPDimMember = new HspADFDecisionPackageMember(planning, dpDimension, budgetRequest);
      adfDPDimMember.setQuestionCategories(getDPMemberQuestionCategories(adfDPDimMember, 1));
      return adfDPDimMember;
    }

    // Builds the question categories for a member: questions of the member's type at the given
    // level, each with its answer parsed from the justification. The justification comes from the
    // member, or from the bean when the member holds none; if that lookup throws, the error is
    // logged and the answers are parsed from a null justification, which gives empty strings.
    private List<QuestionCategory> getDPMemberQuestionCategories(HspADFDecisionPackageMember adfDPDimMember, int type)
    {
      int dpTypeId = adfDPDimMember.getDpMember().getDpTypeId();
      String justification = adfDPDimMember.getDpMember().getJustification();
      if (justification == null) {
        try {
          justification = getPlanningBeanReference().getDPMemberJustification(adfDPDimMember.getDpMember().getId());
        }
        catch (Exception e) {
          logger.finer(e);
        }
      }
      logger.finer("In HspDecisionPackageDC.getDPMemberQuestionCategories: justification {0}", justification);
      HspDPType dpType = getPlanningBeanReference().getDPType(dpTypeId);
      ArrayList questionCategories = new ArrayList();
      if (dpType != null) {
        HspDPTypeQuestion[] questions = dpType.getQuestions();
        Vector questionsByLevel = getQuestionsByLevel(type, questions);
        questionCategories = getQuestionCategories(questionsByLevel, justification);
      }
      return questionCategories;
    }

    // Turns the member's reviewer ids into a name string through HspEntityTreeDisplayer; null ids
    // give an empty string.
    private String getDPReviewers(HspADFDecisionPackageMember adfDPDimMember)
      throws Exception
    {
      String reviewersNames = "";
      int[] reviewerIds = adfDPDimMember.getDpMember().getReviewerIds();
      if (reviewerIds != null) {
        reviewersNames = HspEntityTreeDisplayer.getReviewersName(reviewerIds, getPlanningBeanReference());
      }
      return reviewersNames;
    }

    // Keeps the questions whose level equals the argument, in array order; a null array gives an
    // empty vector.
    private Vector<HspDPTypeQuestion> getQuestionsByLevel(int level, HspDPTypeQuestion[] questions)
    {
      Vector sepQuestions = new Vector();
      if (questions != null) {
        for (HspDPTypeQuestion question : questions) {
          if (question.getQuestionLevel() == level) {
            sepQuestions.add(question);
          }
        }
      }
      return sepQuestions;
    }

    // Groups questions into categories by their title with formatting HTML stripped. Categories
    // appear in the order of their first question, and each is labeled with that first question's
    // raw title, so two titles that strip to the same text share one category.
    private ArrayList<QuestionCategory> getQuestionCategories(Vector<HspDPTypeQuestion> questions, String justification)
    {
      HashMap qcMap = new HashMap();
      ArrayList<QuestionCategory> questionCategories = new ArrayList();
      ArrayList<HspADFDPTypeQuestion> adfQuestions = new ArrayList();

      for (HspDPTypeQuestion question : questions) {
        HspADFDPTypeQuestion adfQuestion = new HspADFDPTypeQuestion(question, getPlanningBeanReference());
        String answer = getAnswerFromJustification(justification, question.getQuestion(), question.getQuestionTitle());
        adfQuestion.setAnswer(answer);
        adfQuestions.add(adfQuestion);
      }
      for (HspADFDPTypeQuestion adfQuestion : adfQuestions) {
        String category = adfQuestion.getQuestionTitle();
        String categoryText = HspUtils.stripFormattingHTML(category);

        if (qcMap.containsKey(categoryText)) {
          ((ArrayList)qcMap.get(categoryText)).add(adfQuestion);
        } else {
          ArrayList questionVector = new ArrayList();
          questionVector.add(adfQuestion);
          qcMap.put(categoryText, questionVector);
          QuestionCategory queCategory = new QuestionCategory();
          queCategory.setCategory(category);
          questionCategories.add(queCategory);
        }
      }
      // The second pass attaches each category's question list, found by the same stripped key
      // that was used when grouping.
      for (QuestionCategory qc : questionCategories) {
        String category = qc.getCategory();
        String categoryText = HspUtils.stripFormattingHTML(category);
        qc.setQuestionAnswers((ArrayList)qcMap.get(categoryText));
      }

      return questionCategories;
    }

    // Extracts one answer from a justification in the layout that saveADFDP and saveADFBR write.
    // The search is narrowed to start at the category title when it is found, then at the question
    // text; when the question is not found, the result is an empty string.
    private String getAnswerFromJustification(String justification, String question, String category)
    {
      String answer = "";
      String NEWLINE_TAG = "<br/>";

      if (justification != null) {
        int categoryIndex = justification.indexOf(category);
        if (categoryIndex != -1) {
          justification = justification.substring(categoryIndex);
        }
        int questionIndex = justification.indexOf(question);
        if (questionIndex != -1) {
          // Skips the question and the fixed tags written after it. For the 4-character question
          // 'Why?' the offset is 4 + 5 for <br/> + 11 for </Question> + 8 for <Answer>, so the cut
          // starts 28 characters past the match, on the answer's first character.
          justification = justification.substring(questionIndex + question.length() + NEWLINE_TAG.length() + "</Question>".length() + "<Answer>".length());

          int answerCloseIndex = justification.indexOf("</Answer>");
          answer = justification.substring(0, answerCloseIndex);
          logger.finer("In HspDecisionPackageDC.getAnswerFromJustification: answer= {0}", answer);
        }
      }
      return answer;
    }

    // Returns the justification held on the member, falling back to the bean's stored
    // justification when that is null.
    public String getDPMemberJustification(int dpMemberId, int dpDimensionId)
      throws Exception
    {
      HspDPMember dpMember = getPlanning().getDPMember(dpDimensionId, dpMemberId);
      if (dpMember.getJustification() == null) {
        return getPlanningBeanReference().getDPMemberJustification(dpMemberId);
      }
      return dpMember.getJustification();
    }

    // Wraps the members in the same order, without cloning, all against one dimension.
    private Vector<HspADFDecisionPackageMember> wrap(Vector<HspDPMember> dpMembers, HspDPDimension dpDimension)
    {
      Vector adfDPDimMembers = new Vector();

      for (HspDPMember member : dpMembers) {
        adfDPDimMembers.add(new HspADFDecisionPackageMember(getPlanningBeanReference(), dpDimension, member));
      }

      return adfDPDimMembers;
    }

    public Vector<HspADFUserVariable> getUVs()
      throws Exception
    {
      return HspADFUtils.toADF(HspADFUserVariable.class, getPlanningBeanReference().getUserVariables());
    }

    // Lists the packages a request can move to. Across every DP dimension of the request's
    // scenario, it keeps packages the user may access at level 3 that have the same type and
    // version as parentDecisionPackage, are not the request's current parent and include every
    // entity of the request. An unknown request id gives an empty list.
    public Vector<HspADFDecisionPackageMember> getDestinationDPList(int dpMemberId, int dpDimensionId, HspDPMember parentDecisionPackage)
    {
      Vector adfDPDims = new Vector();
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspUser user = planning.getUser();

      HspDPMember budgetRequest = planning.getDPMember(dpDimensionId, dpMemberId);
      if (budgetRequest != null) {
        int parentDPMemberId = budgetRequest.getParentId();
        HspDPDimension dim = planning.getDPDimension(dpDimensionId);
        Vector<HspDPDimension> dpDimensions = planning.getDPDimensions(dim.getScenarioId());

        for (HspDPDimension dpDim : dpDimensions) {
          Vector dimMembers1 = planning.getDimMember(dpDim.getId(), dpDim.getObjectName()).getChildren();
          Vector<HspMember> dimMembers = new Vector();

          Filter accessFilter = new AndFilter(new Filter[] { new HspDPMemberEntityRWAccessFilter(planning, user, 3), new HspDPMemberVersionScenarioRWAccessFilter(planning, dpDim, user, 3) });

          HspUtils.filterIntoList(dimMembers1, dimMembers, accessFilter);

          if (dimMembers != null) {
            for (HspMember member : dimMembers) {
              HspDPMember dpMember = (HspDPMember)member;
              // isCommonSharingEntities is a subset test, stricter than moveBR, which moves when
              // any single entity is shared.
              if ((dpMember.getDpTypeId() == parentDecisionPackage.getDpTypeId()) && (dpMember.getVersionId() == parentDecisionPackage.getVersionId()) && (dpMember.getId() != parentDPMemberId) && (isCommonSharingEntities(budgetRequest, dpMember)))
              {
                HspADFDecisionPackageMember adfMember = new HspADFDecisionPackageMember(planning, dpDim, dpMember);

                adfDPDims.add(adfMember);
              }
            }
          }
        }
      }
      return adfDPDims;
    }

    // Returns true when every entity of the request (owner plus sharers) is also an entity of the
    // package. Example: request {4,7} against package {4,7,9} gives true; request {4,8} gives
    // false because 8 is missing.
    private boolean isCommonSharingEntities(HspDPMember br, HspDPMember dp) {
      Set brSharingEntityIds = new HashSet(Arrays.asList(ArrayUtils.toObject(br.getSharingEntityIds())));

      brSharingEntityIds.add(Integer.valueOf(br.getEntityId()));

      Set dpSharingEntityIds = new HashSet(Arrays.asList(ArrayUtils.toObject(dp.getSharingEntityIds())));

      dpSharingEntityIds.add(Integer.valueOf(dp.getEntityId()));
      Integer brSharingEntId;
      for (Iterator it = brSharingEntityIds.iterator(); it.hasNext(); ) { brSharingEntId = (Integer)it.next();

        if (!dpSharingEntityIds.contains(brSharingEntId))
        {
          return false; } }
      return true;
    }

    // Offers every application entity except the package's owner as a sharing choice, and checks
    // the ones already in the package's sharing list. An id of 0 for member or dimension returns
    // an empty list.
    public Vector<HspADFDPSharingEntity> getEntitiesForSharing(int dpMemberId, int dpDimensionId)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector adfSharingEntities = new Vector();

      if ((dpMemberId == 0) || (dpDimensionId == 0)) {
        return adfSharingEntities;
      }

      HspDPMember decisionPackage = planning.getDPMember(dpDimensionId, dpMemberId);
      HspEntity[] entities = planning.getEntities();
      Vector<HspEntity> entVector = new Vector(Arrays.asList(entities));
      int index = 0;

      // Removes the first entity whose id equals the owner; index follows the array position,
      // which matches the vector copy because nothing was removed earlier.
      for (HspEntity ent : entities) {
        if (ent.getId() == decisionPackage.getEntityId()) {
          entVector.remove(index);

          break;
        }

        index++;
      }

      // Set of boxed ids; contains(ent.getId()) autoboxes the int, so the lookup compares
      // Integers.
      Set sharingEntityIds = new HashSet(Arrays.asList(ArrayUtils.toObject(decisionPackage.getSharingEntityIds())));

      for (HspEntity ent : entVector) {
        HspDPSharingEntity sharingEnt = new HspDPSharingEntity();
        sharingEnt.setDpMemberId(dpMemberId);
        sharingEnt.setEntityId(ent.getId());
        HspADFDPSharingEntity adfEnt = new HspADFDPSharingEntity(sharingEnt, planning);
        if ((sharingEntityIds != null) && (sharingEntityIds.size() > 0) && (sharingEntityIds.contains(ent.getId())))
        {
          adfEnt.setChecked(true);
        }
        adfSharingEntities.add(adfEnt);
      }
      return adfSharingEntities;
    }

    // Sharing choices for a request are limited to its parent package's owner and sharers, minus
    // the request's own owner, with current sharers checked. The result follows HashSet iteration,
    // so its order is not defined.
    public Vector<HspADFDPSharingEntity> getEntitiesForSharingBR(int dpMemberId, int dpDimensionId)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector adfSharingEntities = new Vector();

      if ((dpMemberId == 0) || (dpDimensionId == 0)) {
        return adfSharingEntities;
      }

      HspDPMember dpMember = planning.getDPMember(dpDimensionId, dpMemberId);

      HspDPMember parentDpMember = planning.getDPMember(dpDimensionId, dpMember.getParentId());

      int memberOwnerEntityId = dpMember.getEntityId();

      Set sharingEntityIds = new HashSet(Arrays.asList(ArrayUtils.toObject(dpMember.getSharingEntityIds())));

      Set sharingParentEntityIds = new HashSet(Arrays.asList(ArrayUtils.toObject(parentDpMember.getSharingEntityIds())));

      sharingParentEntityIds.add(Integer.valueOf(parentDpMember.getEntityId()));

      for (Iterator entityIterator = sharingParentEntityIds.iterator(); entityIterator.hasNext(); ) { int entityId = ((Integer)entityIterator.next()).intValue();
        if (entityId != memberOwnerEntityId)
        {
          HspDPSharingEntity sharingEnt = new HspDPSharingEntity();
          sharingEnt.setDpMemberId(dpMemberId);
          sharingEnt.setEntityId(entityId);
          HspADFDPSharingEntity adfEnt = new HspADFDPSharingEntity(sharingEnt, planning);
          if ((sharingEntityIds != null) && (sharingEntityIds.size() > 0) && (sharingEntityIds.contains(Integer.valueOf(entityId))))
          {
            adfEnt.setChecked(true);
          }
          adfSharingEntities.add(adfEnt);
        }
      }

      return adfSharingEntities;
    }

    // Pushes a request's data for its owner and sharing entities through
    // HspDPEssbaseHelper.pushDataToASO, using the cube link ids of the request's type; entities
    // the bean cannot find are skipped.
    public void pushToASO(int dpDimensionId, int budgetRequestId)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspDPMember dpMember = planning.getDPMember(dpDimensionId, budgetRequestId);
      int creatorEntityID = dpMember.getEntityId();
      int[] sharingEntityIDs = dpMember.getSharingEntityIds();
      HspDPType dpType = planning.getDPType(dpMember.getDpTypeId());
      int[] cubeLinkIds = dpType.getCubeLinkIds();
      int essbaseMember = dpMember.getBrDimMemberId();
      String brDimMemberName = planning.getObject(essbaseMember).getObjectName();
      HspDPDimension dpDimension = planning.getDPDimension(dpDimensionId);
      HashMap dimMap = new HashMap();
      String scenario = planning.getScenario(dpDimension.getScenarioId()).getObjectName();
      String version = planning.getVersion(dpMember.getVersionId()).getObjectName();
      Map dimensionMap = new HashMap();
      List entitiesBeforeSecurity = new ArrayList();

      HspEntity creatorEntity = planning.getEntity(creatorEntityID);
      if (creatorEntity != null) {
        entitiesBeforeSecurity.add(creatorEntity);
      }
      creatorEntity = null;
      HspEntity sharedEntity = null;
      for (int sharingEntityId : sharingEntityIDs) {
        sharedEntity = planning.getEntity(sharingEntityId);
        if (sharedEntity != null) {
          entitiesBeforeSecurity.add(sharedEntity);
        }
      }

      // Unlike getBRAmounts, this map is keyed by dimension id constants rather than dimension
      // names.
      dimMap.put(Integer.valueOf(HspConstants.kDimensionBudgetRequest), brDimMemberName);
      dimMap.put(Integer.valueOf(HspConstants.kDimensionScenario), scenario);
      dimMap.put(Integer.valueOf(HspConstants.kDimensionVersion), version);
      HspDPEssbaseHelper dpEss = new HspDPEssbaseHelper(planning, planning.getSessionId());
      dpEss.pushDataToASO(planning, dimMap, entitiesBeforeSecurity, cubeLinkIds);
    }

    // Saves each member in list order, then refreshes their definitions in one updateBREssbaseDef
    // call; null or empty input does nothing.
    public void saveDPMembers(List<HspDPMember> dpMembers, String scenario, String version, int type, int yearId)
      throws Exception
    {
      if ((dpMembers == null) || (dpMembers.size() == 0)) {
        return;
      }

      Iterator i = null;
      i = dpMembers.iterator();
      while (i.hasNext()) {
        HspDPMember property = (HspDPMember)i.next();
        getPlanningBeanReference().saveMember(property);
      }

      updateBREssbaseDef(dpMembers, type, yearId);
    }

    // Delegates to HspDPEssbaseHelper, built with the bean's session id, passing type and yearId
    // through.
    private void updateBREssbaseDef(List<HspDPMember> dpMembers, int type, int yearId)
      throws Exception
    {
      HspDPEssbaseHelper dpEss = new HspDPEssbaseHelper(getPlanningBeanReference(), getPlanningBeanReference().getSessionId());
      dpEss.updateBudgetRequestEssbaseDef(dpMembers, type, yearId);
    }

    // Keeps the type's form entries whose form passes the cached-object access filter at level 2,
    // preserving the type's order.
    private ArrayList<HspDPTypeForm> getFilteredForms(HspDPType dpType)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspDPTypeForm[] forms = dpType.getForms();
      ArrayList filteredDPTypeFormList = new ArrayList();

      List formsList = new ArrayList();

      for (HspDPTypeForm dpTypeForm : forms) {
        HspForm form = planning.getForm(dpTypeForm.getFormId());
        formsList.add(form);
      }

      Filter writeAccessFilter = new HspCachedObjectRWAccessFilter(planning, planning.getUser(), 2);
      formsList = HspUtils.createFilteredList(formsList, writeAccessFilter);

      // Forms are looked up again and matched with contains, so the result holds the type's form
      // entries rather than the forms.
      for (HspDPTypeForm dpTypeForm : forms) {
        HspForm newForm = planning.getForm(dpTypeForm.getFormId());
        if (formsList.contains(newForm)) {
          filteredDPTypeFormList.add(dpTypeForm);
        }
      }
      return filteredDPTypeFormList;
    }

    // Builds the form tabs for a package type. Each accessible entry gets its id, a label and a
    // form name, which is taken from a composite form when no plain form has that id. An unknown
    // type gives an empty vector.
    public Vector<ShowDetailClass> getSelectedForms(int dpTypeId)
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector selectedForms = new Vector();

      HspDPType dpType = planning.getDPType(dpTypeId);
      if (dpType != null) {
        ArrayList<HspDPTypeForm> formList = getFilteredForms(dpType);
        if (formList != null) {
          for (HspDPTypeForm tk : formList) {
            ShowDetailClass showDetail = new ShowDetailClass();
            String formName = "";

            HspForm form = planning.getForm(tk.getFormId());
            if (form != null) {
              formName = form.getObjectName();
            } else {
              HspCompositeForm compForm = planning.getCompositeForm(tk.getFormId());

              formName = compForm.getObjectName();
            }

            showDetail.setFormName(formName);
            showDetail.setFormId(String.valueOf(tk.getFormId()));

            // A label that is null, empty or the literal text 'null' falls back to the form name.
            if ((tk.getLabel() == null) || (tk.getLabel().isEmpty()) || (tk.getLabel().equalsIgnoreCase("null")))
            {
              showDetail.setFormLabel(formName);
            } else {
              showDetail.setFormLabel(tk.getLabel());
            }
            selectedForms.add(showDetail);
          }
        }
      }

      return selectedForms;
    }

    // Resolves a comma-separated list of user or group names to ids, in list order. Tokens are
    // used as split, so a space after a comma stays part of the name looked up. An unknown name
    // throws MSG_USER_GROUP_DOES_NOT_EXIST with the name as USER_GROUP_NAME, and null or empty
    // input gives an empty array.
    private int[] getDPReviewerIds(String adfUsers)
    {
      List reviewerIdList = new ArrayList();
      if ((adfUsers != null) && (!adfUsers.isEmpty())) {
        StringTokenizer st = new StringTokenizer(adfUsers, ",");
        while (st.hasMoreTokens()) {
          String userName = st.nextToken();

          HspUserOrGroup userOrGroup = getPlanningBeanReference().getUserOrGroupByName(userName);
          if (userOrGroup == null) {
            Properties prop = new Properties();
            prop.put("USER_GROUP_NAME", userName);
            throw new HspRuntimeException("MSG_USER_GROUP_DOES_NOT_EXIST", prop);
          }

          reviewerIdList.add(Integer.valueOf(userOrGroup.getId()));
        }
      }

      return ArrayUtils.toPrimitive((Integer[])reviewerIdList.toArray(new Integer[reviewerIdList.size()]));
    }

    // Saves a package from the edit form. It encodes the answers into the justification, resolves
    // reviewers, makes sure a DP dimension exists for the scenario and version, then saves the
    // member. Any exception is logged and rethrown.
    public void saveADFDP(HspADFDecisionPackageMember adfDP)
      throws Exception
    {
      boolean doUpdate = false;
      HspDPDimension dpDimension = adfDP.getDPDimension();
      HspDPMember dpMember = adfDP.getDpMember();
      dpMember.setMemberType(0);

      // A dimension id of -1 names the dimension DP_<scenarioId>_<versionId>, for example DP_3_5;
      // any other id means the package is updated rather than created.
      if (dpDimension.getId() == -1)
      {
        dpDimension.setObjectName("DP_" + dpDimension.getScenarioId() + "_" + dpMember.getVersionId()); } else {
        doUpdate = true;
      }dpMember = (HspDPMember)dpMember.cloneForUpdate();
      List<QuestionCategory> questions = adfDP.getQuestionCategories();
      try {
        String justification = "";
        for (QuestionCategory qc : questions) {
          ArrayList<HspADFDPTypeQuestion> questionAnswers = qc.getQuestionAnswers();
          // Each category becomes <Category>title<br/><br/>, then one segment per non-empty
          // answer, then </Category>. Unanswered questions are left out, so
          // getAnswerFromJustification returns an empty string for them.
          justification = justification + "<Category>" + qc.getCategory() + "<br/><br/>";

          for (HspADFDPTypeQuestion question : questionAnswers) {
            String answer = question.getAnswer();

            if (!HspUtils.isNullOrEmpty(answer))
            {
              answer = answer.replaceAll("<a href", "<a target=\"new\" href");
              // The segment layout is
              // <QuestionSegment><Question>q<br/></Question><Answer>a</Answer></QuestionSegment><br/>;
              // getAnswerFromJustification depends on the exact <br/></Question><Answer> run after
              // the question text.
              justification = justification + "<QuestionSegment><Question>" + question.getQuestion() + "<br/>" + "</Question>" + "<Answer>" + answer + "</Answer>" + "</QuestionSegment>" + "<br/>";
            }
          }
          justification = justification + "</Category>";
        }
        dpMember.setJustification(justification);

        // A reviewer change is detected by comparing the stored id array with the newly resolved
        // one, element by element.
        int[] origReviewerIds = dpMember.getReviewerIds();
        int[] newReviewerIds = getDPReviewerIds(adfDP.getDpReviewers());
        boolean isReviewersChanged = !Arrays.equals(origReviewerIds, newReviewerIds);

        dpMember.setReviewerIds(getDPReviewerIds(adfDP.getDpReviewers()));
        // Reuses the dimension for the scenario and version or creates one; the returned id is
        // used only for a new package.
        int dpDimensionId = saveDPDimension(dpDimension, dpMember.getVersionId());

        if (doUpdate) {
          getPlanningBeanReference().saveMember(dpMember);

          // On update, createOrUpdateDPPUH runs only when the reviewers changed, with false as its
          // last argument.
          if (isReviewersChanged)
            getPlanningBeanReference().createOrUpdateDPPUH(dpDimension.getScenarioId(), dpMember.getVersionId(), dpMember.getIdForCache(), null, false);
        }
        else
        {
          // A new package sits directly under the dimension, so its dim id and parent id are both
          // the dimension id, and its request dimension member id is set to -1.
          dpMember.setDimId(dpDimensionId);
          dpMember.setParentId(dpDimensionId);
          dpMember.setBrDimMemberId(-1);
          saveDPMember(dpMember);
          // Reloaded by name to get the id assigned on save, which createOrUpdateDPPUH (with true)
          // and the newRowId page-flow value use.
          dpMember = (HspDPMember)getPlanningBeanReference().getDimMember(dpMember.getDimId(), dpMember.getName());

          getPlanningBeanReference().createOrUpdateDPPUH(dpDimension.getScenarioId(), dpMember.getVersionId(), dpMember.getIdForCache(), null, true);
          addToPageFlowScope("newRowId", Integer.valueOf(dpMember.getId()));
        }
      }
      catch (Exception e)
      {
        logger.finer(e);
        throw e;
      }
    }

    // Saves with year id -1; used for packages and CSL members.
    private void saveDPMember(HspDPMember dpMember) throws Exception {
      saveDPMember(dpMember, -1);
    }

    // Saves a member and, for requests (memberType 1), also keeps their request dimension member
    // and definition in step. The update rule runs for a new request (id -1), or when budget
    // impact or recurring budget differs from the stored member. After saving, a request whose
    // request dimension member id is 0 or less is associated with one and reloaded.
    private void saveDPMember(HspDPMember dpMember, int yearId) throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();
      boolean runUpdateRuleFlag = false;
      boolean isNewDPMember = false;

      if (dpMember.getMemberType() == 1) {
        if (dpMember.getId() == -1) {
          runUpdateRuleFlag = true;
          isNewDPMember = true;
        } else {
          HspDPMember oldMember = (HspDPMember)planning.getDimMember(dpMember.getDimId(), dpMember.getId());

          boolean prevBI = oldMember.getBudgetImpact();
          boolean prevRecBudget = oldMember.getRecurringBudget();
          boolean newBI = dpMember.getBudgetImpact();
          boolean newRecBudget = dpMember.getRecurringBudget();
          if ((prevRecBudget != newRecBudget) || (prevBI != newBI)) {
            runUpdateRuleFlag = true;
          }
        }
      }
      planning.saveMember(dpMember);

      if (dpMember.getMemberType() == 1)
      {
        HspDPMember updatedMember = null;
        // A new request is reloaded by name to read it as stored; an existing one is used as
        // passed in.
        updatedMember = !isNewDPMember ? dpMember : (HspDPMember)getPlanningBeanReference().getDimMember(dpMember.getDimId(), dpMember.getName());

        if (updatedMember.getBrDimMemberId() <= 0) {
          planning.associateBudgetRequestWithEssbaseMember(updatedMember);
          updatedMember = getPlanningBeanReference().getDPMember(updatedMember.getDimId(), updatedMember.getId());
        }

        // The definition update runs only when a request member id is present and the rule flag
        // was set, so a request whose flags did not change is saved without it.
        if ((updatedMember.getBrDimMemberId() != 0) && (runUpdateRuleFlag)) {
          List dpMemberList = new ArrayList();
          dpMemberList.add(updatedMember);
          updateBREssbaseDef(dpMemberList, updatedMember.getMemberType(), yearId);
        }
      }
    }

    // Saves a request from the edit form with memberType 1. It encodes answers as saveADFDP does,
    // except that no <br/> follows each segment, and passes the wrapper's year id to saveDPMember.
    public void saveADFBR(HspADFDecisionPackageMember adfDPDimMember)
      throws Exception
    {
      HspDPMember dpMember = adfDPDimMember.getDpMember();

      dpMember.setMemberType(1);

      dpMember = (HspDPMember)dpMember.cloneForUpdate();
      List<QuestionCategory> questions = adfDPDimMember.getQuestionCategories();

      String justification = "";
      for (QuestionCategory qc : questions) {
        ArrayList<HspADFDPTypeQuestion> questionAnswers = qc.getQuestionAnswers();
        justification = justification + "<Category>" + qc.getCategory() + "<br/><br/>";

        for (HspADFDPTypeQuestion question : questionAnswers) {
          String answer = question.getAnswer();

          if (!HspUtils.isNullOrEmpty(answer))
          {
            answer = answer.replaceAll("<a href", "<a target=\"new\" href");
            justification = justification + "<QuestionSegment><Question>" + question.getQuestion() + "<br/>" + "</Question>" + "<Answer>" + answer + "</Answer>" + "</QuestionSegment>";
          }
        }

        justification = justification + "</Category>";
      }
      dpMember.setJustification(justification);
      saveDPMember(dpMember, adfDPDimMember.getYearId());
    }

    // Sets every budget request user variable to the member found by this name.
    public void setBudgetRequestInUV(String budgetRequestMemberName)
      throws Exception
    {
      setUserVariableValue(HspConstants.kDimensionBudgetRequest, budgetRequestMemberName);
    }

    // Points the version, scenario and year user variables at the members for the given ids; every
    // id must resolve, since each name is read from the looked-up object.
    public void setDimMembersInUV(int scenario, int version, int year)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      String versionMemberName = planning.getVersion(version).getObjectName();

      String yearMemberName = planning.getYear(year).getObjectName();
      String scenarioMemberName = planning.getScenario(scenario).getObjectName();

      setUserVariableValue(HspConstants.kDimensionVersion, versionMemberName);
      setUserVariableValue(HspConstants.kDimensionScenario, scenarioMemberName);
      setUserVariableValue(HspConstants.kDimensionYear, yearMemberName);
    }

    // For each user variable defined on the dimension, finds the member by alias, with false as
    // the third argument, and sets it as that variable's value; a variable or member that cannot
    // be found is skipped.
    private void setUserVariableValue(int dimensionId, String memberName) throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();

      Vector<HspUserVariable> userVars = planning.getUserVariables(dimensionId);
      for (HspUserVariable uv : userVars) {
        logger.finer("In HspDecisionPackageDC.setUserVariableValue: Now setting UV : dimension = {0} userVariable = {1}", Integer.valueOf(dimensionId), uv.getName());
        HspMember member = new HspMember();
        member = planning.getDimMemberByAlias(dimensionId, memberName, false);

        HspUserVariable userVariable = planning.getUserVariable(uv.getName());
        if ((userVariable != null) && (member != null))
          planning.setUserVariableValue(userVariable.getVariableId(), member);
      }
    }

    // Returns the members of the valid currencies, with the local currency member inserted at
    // index 0.
    public Vector<HspMember> getCurrencies()
    {
      HyperionPlanningBean planning = getPlanningBeanReference();
      Vector members = new Vector();

      Vector<HspCurrency> currencies = planning.getValidCurrencies();

      for (HspCurrency curr : currencies) {
        HspMember member = planning.getMemberByName(curr.getObjectName());
        members.add(member);
      }

      HspMember localMember = planning.getLocalCurrency();
      members.add(0, localMember);

      return members;
    }

    // Computes one amount per request of a package. It builds the request member names, a map from
    // each name to its entities and the package's entity list, and resolves the scenario, version,
    // year and currency names. It then runs every rollup query of the type through BREssbaseHelper
    // and sums the arrays element-wise with total. Example: two queries returning [10, 5] and [2,
    // 3] give [12, 8].
    private double[] getBRAmounts(Vector requestVector, int dpTypeId, HspDPMember parentMember, int yearId, int currencyId, int scenarioId, int versionId)
      throws Exception
    {
      HyperionPlanningBean planning = getPlanningBeanReference();

      Vector budgetRequestNames = new Vector();
      List budgetRequestNamesFromUI = new ArrayList();
      Vector entityNames = new Vector();
      Map brWithEntityMap = new HashMap();
      // Year defaults to the first year in the bean, so the bean must hold at least one year.
      HspYear firstYear = planning.getYears().get(0);

      String year = firstYear.getObjectName();
      String currency = this.defaultCurrencyName;
      String scenario = this.defaultScenarioName;
      String version = this.defaultVersionName;

      logger.finer("In HspDecisionPackageDC.getBRAmounts: Default year {0} Currency {1}", year, currency);

      for (Iterator i = requestVector.iterator(); i.hasNext(); ) {
        Object brMember = i.next();

        HspDPMember member = (HspDPMember)brMember;

        Vector entityNamesPerBR = new Vector();

        if (member != null) {
          HspMember creatorEntity = planning.getEntity(member.getEntityId());
          if (creatorEntity != null) {
            entityNamesPerBR.add(creatorEntity.getObjectName());
          }
          int[] sharedEntityIds = member.getSharingEntityIds();
          if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
            for (int entityId : sharedEntityIds) {
              String entityName = planning.getEntity(entityId).getObjectName();
              entityNamesPerBR.add(entityName);
            }
          }

        }

        // Only requests whose dimension member is found contribute a name; the name map uses that
        // member's name, while the list used in the log uses the request's own name.
        HspObject brObject = planning.getObject(member.getBrDimMemberId());
        if (brObject != null) {
          budgetRequestNames.add(brObject.getObjectName());

          budgetRequestNamesFromUI.add(member.getObjectName());
          brWithEntityMap.put(brObject.getObjectName(), entityNamesPerBR);
        }

      }

      // The package-level entity list holds its sharers first, then its owner.
      int[] sharedEntityIds = parentMember.getSharingEntityIds();
      if ((sharedEntityIds != null) && (sharedEntityIds.length > 0)) {
        for (int entityId : sharedEntityIds) {
          String entityName = planning.getEntity(entityId).getObjectName();
          entityNames.add(entityName);
        }
      }

      HspMember creatorEntity = planning.getEntity(parentMember.getEntityId());
      if (creatorEntity != null) {
        entityNames.add(creatorEntity.getObjectName());
      }
      // Zero ids keep the defaults, and currency 850 becomes the literal member name 'Local'.
      if (scenarioId != 0) {
        scenario = planning.getScenario(scenarioId).getObjectName();
      }
      if (versionId != 0) {
        version = planning.getVersion(versionId).getObjectName();
      }
      if (yearId != 0) {
        year = planning.getYear(yearId).getObjectName();
      }
      if (currencyId != 0) {
        currency = currencyId == 850 ? "Local" : planning.getCurrency(currencyId).getObjectName();
      }

      // Keys are dimension names, unlike pushToASO; currency is added only for multi-currency
      // applications.
      HashMap dimMap = new HashMap();

      dimMap.put(planning.getDimension(HspConstants.kDimensionScenario).getObjectName(), scenario);

      dimMap.put(planning.getDimension(HspConstants.kDimensionVersion).getObjectName(), version);

      dimMap.put(planning.getDimension(HspConstants.kDimensionYear).getObjectName(), year);
      if (planning.isMultiCurrency()) {
        dimMap.put(planning.getDimension(HspConstants.kDimensionCurrency).getObjectName(), currency);
      }

      BREssbaseHelper helper = new BREssbaseHelper();
      Vector arrays = new Vector();
      // Type 700 is swapped for the bean's selected type before its queries are read; a null array
      // from a query is left out of the sum.
      if (dpTypeId == 700) {
        dpTypeId = planning.getSelectedDPTypeId();
      }
      HspDPType dpType = planning.getDPType(dpTypeId);
      if (dpType != null) {
        HspDPTypeQuery[] queries = dpType.getQueries();
        if (queries != null) {
          for (HspDPTypeQuery query : queries) {
            logger.finer("In HspDecisionPackageDC.getBRAmounts and fetching totals for rollup query : {0}", query.getName());
            double[] brMap = helper.getBRAmounts(planning, budgetRequestNames, entityNames, dimMap, brWithEntityMap, query);
            if (brMap != null) {
              logger.finer("In HspDecisionPackageDC.getBRAmounts and totals for rollup query : {0} with request dimension members : {1} are {2}", query.getName(), budgetRequestNamesFromUI.toString(), Arrays.toString(brMap));

              arrays.add(brMap);
            }
          }
        }
      }
      return total(arrays);
    }

    // Sums the arrays element-wise, sized by the first array. With no arrays the result is empty,
    // which fillAmountInBRs reads as 0.0 for every request.
    private double[] total(Vector<double[]> arrays)
    {
      int ROWS = 0;
      if (arrays.size() > 0)
        ROWS = arrays.get(0).length;
      double[] sum = new double[ROWS];
      for (double[] array : arrays) {
        for (int i = 0; i < ROWS; i++) {
          sum[i] += array[i];
          logger.finer("In HspDecisionPackageDC.total: array {0} sum: {1}", Double.valueOf(array[i]), Double.valueOf(sum[i]));
        }
      }
      return sum;
    }

    // Writes each request's amount and its currency-formatted text. Also stops reading once the
    // array runs out: with 3 amounts and 5 eligible requests, the last two get 0.0.
    private Vector<HspADFDecisionPackageMember> fillAmountInBRs(double[] brVersionAmounts, Vector<HspADFDecisionPackageMember> requestVector, int currencyId)
    {
      logger.finer("In HspDecisionPackageDC.fillAmountInBRs: size of Amounts array = {0}  size of total BRs= {1}", Integer.valueOf(brVersionAmounts.length), Integer.valueOf(requestVector.size()));
      int index = 0;
      double brAmount = 0.0D;
      for (HspADFDecisionPackageMember adfBR : requestVector) {
        brAmount = 0.0D;
        if ((adfBR.getDpMember().getBrDimMemberId() != 0) && (index < brVersionAmounts.length))
          try {
            // Amounts are taken in order, one for each request whose Essbase member id is
            // non-zero. The array therefore has to follow the same order as the requests in
            // budgetRequestNames. A request with member id 0 does not advance the index and gets
            // 0.0.
            brAmount = brVersionAmounts[(index++)];
          }
          catch (Exception e) {
            logger.finer(e);
          }
        logger.finer("In HspDecisionPackageDC.fillAmountInBRs:{0}: amount ={1}", adfBR.getDPMemberName(), Double.valueOf(brAmount));
        adfBR.setAmount(brAmount);

        // The formatting currency is chosen per request, from its own owning entity when the
        // currency id is 0 or 850.
        int formatCurrency = getFormattingCurrency(adfBR.getDpMember(), currencyId);
        adfBR.setFormattedAmount(HspUtils.formatAmountByCurrency(brAmount, formatCurrency, 2, getPlanningBeanReference()));
      }

      return requestVector;
    }

    // Returns the id of the DP dimension for the scenario and version. When it is missing, a clone
    // of the given dimension is saved and the new id is read back by name, or -1 is returned when
    // that name cannot be found.
    private int saveDPDimension(HspDPDimension dpDimension, int versionId) throws Exception
    {
      HspDPDimension existingDim = getPlanningBeanReference().getDPDimension(dpDimension.getScenarioId(), versionId);
      if (existingDim != null) {
        return existingDim.getId();
      }

      HspDPDimension clonedDP = (HspDPDimension)dpDimension.cloneForUpdate();

      getPlanningBeanReference().saveDimension(clonedDP);

      HspDimension dim = getPlanningBeanReference().getDimension(dpDimension.getObjectName());

      if (dim != null) {
        return dim.getId();
      }
      return -1;
    }

    // Creates the CSL package and request for a scenario and version, first creating
    // DP_<scenarioId>_<versionId> when no DP dimension exists. When the dimension already holds a
    // member named LABEL_CSL, nothing is created.
    public void createCSL(int scenarioId, int versionId, int dpTypeId) throws Exception {
      HspDPDimension existingDim = getPlanningBeanReference().getDPDimension(scenarioId, versionId);

      HspDPMember decisionPackage = null;

      boolean isCSL = false;
      if (existingDim != null) {
        decisionPackage = getCSL(existingDim, getPlanningBeanReference().getHspMsgs().LABEL_CSL);

        isCSL = decisionPackage != null;

        if (isCSL) {
          return;
        }
        int dpDimensionId = existingDim.getId();

        createCSLDPBR(existingDim, scenarioId, versionId, dpTypeId);
      } else {
        existingDim = new HspDPDimension();
        existingDim.setObjectName("DP_" + scenarioId + "_" + versionId);
        existingDim.setScenarioId(scenarioId);

        getPlanningBeanReference().saveDimension(existingDim);
        HspDimension dim = getPlanningBeanReference().getDimension(existingDim.getObjectName());

        if (dim != null) {
          int dpDimensionId = dim.getId();
        }

        createCSLDPBR(existingDim, scenarioId, versionId, dpTypeId);
      }
    }

    // Creates the CSL package, finds it by its generated name to get its id, then creates the CSL
    // request under it; this order matters because the request needs the package id.
    private void createCSLDPBR(HspDPDimension existingDim, int scenarioId, int versionId, int dpTypeId)
      throws Exception
    {
      createCSLDP(existingDim.getId(), scenarioId, versionId, dpTypeId);
      String scenarioName = getPlanningBeanReference().getScenario(scenarioId).getObjectName();

      String versionName = getPlanningBeanReference().getVersion(versionId).getObjectName();
      HspDPMember decisionPackage = getCSL(existingDim, getCSLName(scenarioName, versionName, getPlanningBeanReference().getHspMsgs().LABEL_CSL_DP));

      createCSLBR(existingDim.getId(), decisionPackage.getId(), scenarioId, versionId, dpTypeId);
    }

    // Returns the first child of the dimension's root whose name equals dpName ignoring case, or
    // null.
    private HspDPMember getCSL(HspDPDimension dpDimension, String dpName)
    {
      HspDPMember dpMember = null;
      Vector dimMembers = getPlanningBeanReference().getDimMember(dpDimension.getId(), dpDimension.getObjectName()).getChildren();

      if (dimMembers != null) {
        for (Iterator iterator = dimMembers.iterator(); iterator.hasNext(); ) { HspMember member = (HspMember)iterator.next();
          if (!member.getObjectName().equalsIgnoreCase(dpName)) continue;
          dpMember = (HspDPMember)member;
          break;
        }

      }

      return dpMember;
    }

    // Builds the CSL package with type 700, rank 1, budget impact on, request member id 0, owning
    // entity 0 and an empty justification; its name and both descriptions come from LABEL_CSL_DP
    // filled with the scenario and version names.
    private void createCSLDP(int dpDimensionId, int scenarioId, int versionId, int dpTypeId) throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspBaseMsgs hspMsgs = planning.getHspMsgs();

      HspDPMember dpMember = new HspDPMember();
      String scenarioName = planning.getScenario(scenarioId).getObjectName();
      String versionName = planning.getVersion(versionId).getObjectName();

      dpMember.setParentId(dpDimensionId);
      dpMember.setDimId(dpDimensionId);
      dpMember.setDpTypeId(700);
      dpMember.setVersionId(versionId);

      dpMember.setObjectName(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_DP));
      dpMember.setVersionDescription(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_DP));
      dpMember.setLocalizedDesc(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_DP));

      dpMember.setRank(1);
      dpMember.setBudgetImpact(true);
      dpMember.setBrDimMemberId(0);
      dpMember.setJustification("");
      dpMember.setEntityId(0);

      saveDPMember(dpMember);
    }

    // Builds the CSL request under the package with memberType 1 and type 700. Its request member
    // is LABEL_CSL in the budget request dimension, or 0 when that member is missing; saveDPMember
    // then associates one for any saved request whose member id is 0 or less.
    private void createCSLBR(int dpDimensionId, int decisionPackageId, int scenarioId, int versionId, int dpTypeId) throws Exception {
      HyperionPlanningBean planning = getPlanningBeanReference();
      HspBaseMsgs hspMsgs = planning.getHspMsgs();

      HspMember cslDimMember = planning.getDimMember(HspConstants.kDimensionBudgetRequest, hspMsgs.LABEL_CSL);

      int cslDimMemberId = cslDimMember != null ? cslDimMember.getId() : 0;
      HspDPMember dpMember = new HspDPMember();
      String scenarioName = planning.getScenario(scenarioId).getObjectName();

      String versionName = planning.getVersion(versionId).getObjectName();

      dpMember.setMemberType(1);
      dpMember.setParentId(decisionPackageId);
      dpMember.setDimId(dpDimensionId);
      dpMember.setDpTypeId(700);
      dpMember.setVersionId(versionId);

      dpMember.setObjectName(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_BR));
      dpMember.setVersionDescription(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_BR));
      dpMember.setLocalizedDesc(getCSLName(scenarioName, versionName, hspMsgs.LABEL_CSL_BR));

      dpMember.setRank(1);
      dpMember.setBudgetImpact(true);
      dpMember.setBrDimMemberId(cslDimMemberId);
      dpMember.setJustification("");
      dpMember.setEntityId(0);

      saveDPMember(dpMember);
    }

    // Fills the SCENARIO_NAME and VERSION_NAME keys of a localized message through
    // HspUtils.replaceQuotedKeys, passing % as the quote string.
    private String getCSLName(String scenario, String version, String message) {
      Properties p = new Properties();
      p.put("SCENARIO_NAME", scenario);
      p.put("VERSION_NAME", version);

      return HspUtils.replaceQuotedKeys(message, "%", p, false);
    }

    // Pie chart of a package's positive requests, paged nine per level; see getBRChartItems.
    public List<HspAdfDoubleChartItem> getBRPieChart(HspADFDecisionPackageMember adfDPMember, int pieLevel)
    {
      return getBRChartItems(adfDPMember, pieLevel);
    }

    // Lists the package's negative requests as positive slices and stores their absolute total,
    // rounded to two decimals, under DPDashboard_BRNegativeAmounts.<app>. Example: -30 and -20.5
    // give slices 30 and 20.5 and a total of 50.5.
    public List<HspAdfDoubleChartItem> getNegativeBRPieChart(HspADFDecisionPackageMember adfDPMember) {
      double brNegativeAmounts = 0.0D;
      List<HspADFDecisionPackageMember> childBudgetRequests = new ArrayList();

      if (adfDPMember != null) {
        childBudgetRequests = adfDPMember.getChildRequests();
      }
      List chartItems = new ArrayList();

      if (!HspUtils.isNullOrEmpty(childBudgetRequests)) {
        for (HspADFDecisionPackageMember br : childBudgetRequests) {
          if (br.getAmount() < 0.0D) {
            HspAdfDoubleChartItem item = new HspAdfDoubleChartItem(br.getDPMemberName(), Math.abs(br.getAmount()));
            chartItems.add(item);
            brNegativeAmounts += Math.abs(br.getAmount());
          }
        }
      }

      getHttpSession().setAttribute("DPDashboard_BRNegativeAmounts." + getCurrentAppName(), formatDouble(brNegativeAmounts));

      return chartItems;
    }

    // Splits one member's amount by entity. A member whose request dimension member id is 0 or
    // less is treated as a package and totaled per entity over its requests; otherwise it is a
    // request and is totaled within its parent package. The dimension map here is keyed by
    // getName, and in a multi-currency application a currency id of 0 maps to an empty member
    // name.
    public List<HspAdfDoubleChartItem> getDPByEntityPieChart(HspADFDecisionPackageMember adfDPMember, int yearId, int currencyId) throws Exception
    {
      HyperionPlanningBean planning = getPlanning();
      HspYear year = planning.getYear(yearId);
      String currency = "";
      List chartItems = new ArrayList();
      Vector dpMembers = new Vector();

      if (adfDPMember != null) {
        dpMembers.add(adfDPMember.getDpMember());

        Map dimMap = new HashMap();

        dimMap.put(planning.getDimension(HspConstants.kDimensionScenario).getName(), adfDPMember.getScenarioName());

        dimMap.put(planning.getDimension(HspConstants.kDimensionVersion).getName(), adfDPMember.getSelectedVersionName());

        dimMap.put(planning.getDimension(HspConstants.kDimensionYear).getName(), year.getName());
        if (planning.isMultiCurrency()) {
          if (currencyId != 0) {
            currency = currencyId == 850 ? "Local" : planning.getCurrency(currencyId).getObjectName();
          }
          dimMap.put(planning.getDimension(HspConstants.kDimensionCurrency).getName(), currency);
        }

        if (adfDPMember.getDpMember().getBrDimMemberId() <= 0) {
          Map dpTotalsMap = new BREssbaseHelper().getBRTotalsPerEntity(planning, dpMembers, dimMap, -1);

          chartItems = getValues(dpTotalsMap, adfDPMember.getDpMember());
        }
        else {
          HspDPMember decisionPackage = (HspDPMember)adfDPMember.getDpMember().getParent();

          Map brTotalsMap = new BREssbaseHelper().getTotalsPerEntityForBR(planning, decisionPackage, dpMembers, dimMap);

          chartItems = getValues(brTotalsMap, adfDPMember.getDpMember());
        }
      }
      return chartItems;
    }

    public List<HspAdfDoubleChartItem> getBRBarChart(int barLevel, HspADFDecisionPackageMember adfDPMember) {
      return getBRChartItems(adfDPMember, barLevel);
    }

    // Pages a package's child requests after sorting them with BudgetRequestAmountsComparator.
    // Level n covers positions 9n to 9n+8, and positive requests there become slices; positive
    // requests after the page are summed into one 'Others' slice, while those before the page are
    // left out. Example: 12 positive requests at level 0 give 9 slices plus an Others slice for
    // the last 3. The sort reorders the wrapper's own child list.
    private List<HspAdfDoubleChartItem> getBRChartItems(HspADFDecisionPackageMember adfDPMember, int chartLevel) {
      double brPositiveAmounts = 0.0D;
      int startIndex = 9 * chartLevel;
      int endIndex = startIndex + 9;
      List childBudgetRequests = new ArrayList();
      List chartItems = new ArrayList();

      if (adfDPMember != null) {
        childBudgetRequests = adfDPMember.getChildRequests();
      }
      if (childBudgetRequests != null) {
        Collections.sort(childBudgetRequests, new BudgetRequestAmountsComparator());
        if (endIndex > childBudgetRequests.size()) {
          endIndex = childBudgetRequests.size();
        }

        if (!HspUtils.isNullOrEmpty(childBudgetRequests)) {
          for (int i = startIndex; i < endIndex; i++) {
            HspADFDecisionPackageMember br = (HspADFDecisionPackageMember)childBudgetRequests.get(i);
            if (br.getAmount() > 0.0D) {
              HspAdfDoubleChartItem item = new HspAdfDoubleChartItem(br.getDPMemberName(), br.getAmount());
              chartItems.add(item);
              brPositiveAmounts += br.getAmount();
            }
          }
          double othersTotal = 0.0D;
          for (int i = endIndex; i < childBudgetRequests.size(); i++) {
            HspADFDecisionPackageMember br = (HspADFDecisionPackageMember)childBudgetRequests.get(i);
            if (br.getAmount() > 0.0D) {
              othersTotal += br.getAmount();
            }
          }
          if (othersTotal > 0.0D) {
            brPositiveAmounts += othersTotal;
            HspAdfDoubleChartItem item = new HspAdfDoubleChartItem("Others", othersTotal);
            chartItems.add(item);
          }
        }
      }
      // The shown positive total, Others included, goes to DPDashboard_BRPositiveAmounts.<app>,
      // rounded to two decimals.
      getHttpSession().setAttribute("DPDashboard_BRPositiveAmounts." + getCurrentAppName(), formatDouble(brPositiveAmounts));

      return chartItems;
    }

    // Rounds to two decimals through a US-locale NumberFormat with grouping off, so 1234.5678 becomes
    // "1234.57" and then 1234.57. Without grouping off, "1,234.57" would not parse back.
    private double formatDouble(double value) {
      NumberFormat nf = NumberFormat.getInstance(Locale.US);
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      nf.setGroupingUsed(false);
      String formattedValue = nf.format(value);
      return Double.parseDouble(formattedValue);
    }

    // Delegates to getChartItems, which reads the session list stored by the last listing or
    // search.
    public List<HspAdfDoubleChartItem> getDPBarChart(int barLevel, int randId)
    {
      return getChartItems(barLevel);
    }

    // Pages the session chart list the same way as getBRChartItems. Only positive items within the
    // page are kept, and positive items after it are summed into 'Others'. The sort runs in place
    // on the list held in the session.
    public List<HspAdfDoubleChartItem> getDPPieChart(int pieLevel, int randId)
    {
      double dpPositiveAmounts = 0.0D;
      int startIndex = 9 * pieLevel;
      int endIndex = startIndex + 9;
      getPlanningBeanReference();
      List chartData = (List)getAttFromSession("DP_DPTypePieChartData." + getCurrentAppName());
      List chartItems = new ArrayList();

      if (chartData != null) {
        Collections.sort(chartData, new DecisionPackageAmountsComparator());
        if (endIndex > chartData.size()) {
          endIndex = chartData.size();
        }
      }

      if (!HspUtils.isNullOrEmpty(chartData)) {
        for (int i = startIndex; i < endIndex; i++) {
          HspAdfDoubleChartItem dp = (HspAdfDoubleChartItem)chartData.get(i);
          if (dp.getValue() > 0.0D) {
            chartItems.add(dp);
            dpPositiveAmounts += dp.getValue();
          }
        }

        double othersTotal = 0.0D;
        for (int i = endIndex; i < chartData.size(); i++) {
          HspAdfDoubleChartItem dp = (HspAdfDoubleChartItem)chartData.get(i);
          if (dp.getValue() > 0.0D) {
            othersTotal += dp.getValue();
          }
        }

        if (othersTotal > 0.0D) {
          dpPositiveAmounts += othersTotal;
          HspAdfDoubleChartItem item = new HspAdfDoubleChartItem("Others", othersTotal);
          chartItems.add(item);
        }
      }
      getHttpSession().setAttribute("DPDashboard_DPPositiveAmounts." + getCurrentAppName(), formatDouble(dpPositiveAmounts));

      return chartItems;
    }

    // Bar chart variant of getDPPieChart. Items within the page are added and counted in the
    // stored total whatever their sign, while only positive items after the page go into 'Others'.
    // Example: page items 50, -10 and 0 give a total of 40 before Others.
    private List<HspAdfDoubleChartItem> getChartItems(int chartLevel)
    {
      double dpPositiveAmounts = 0.0D;
      int startIndex = 9 * chartLevel;
      int endIndex = startIndex + 9;
      getPlanningBeanReference();
      List chartData = (List)getAttFromSession("DP_DPTypePieChartData." + getCurrentAppName());
      List chartItems = new ArrayList();

      if (chartData != null) {
        Collections.sort(chartData, new DecisionPackageAmountsComparator());
        if (endIndex > chartData.size()) {
          endIndex = chartData.size();
        }

      }

      if (!HspUtils.isNullOrEmpty(chartData)) {
        for (int i = startIndex; i < endIndex; i++) {
          HspAdfDoubleChartItem dp = (HspAdfDoubleChartItem)chartData.get(i);
          chartItems.add(dp);
          dpPositiveAmounts += dp.getValue();
        }

        double othersTotal = 0.0D;
        for (int i = endIndex; i < chartData.size(); i++) {
          HspAdfDoubleChartItem dp = (HspAdfDoubleChartItem)chartData.get(i);
          if (dp.getValue() > 0.0D) {
            othersTotal += dp.getValue();
          }
        }

        if (othersTotal > 0.0D) {
          dpPositiveAmounts += othersTotal;
          HspAdfDoubleChartItem item = new HspAdfDoubleChartItem("Others", othersTotal);
          chartItems.add(item);
        }
      }
      getHttpSession().setAttribute("DPDashboard_DPPositiveAmounts." + getCurrentAppName(), formatDouble(dpPositiveAmounts));

      return chartItems;
    }

    // Lists the negative items of the session chart list as positive slices, in stored order, and
    // saves their absolute sum under DPDashboard_DPNegativeAmounts.<app>.
    public List<HspAdfDoubleChartItem> getNegativeDPPieChart(int randId)
    {
      double dpNegativeAmounts = 0.0D;
      List<HspAdfDoubleChartItem> chartData = (List)getAttFromSession("DP_DPTypePieChartData." + getCurrentAppName());
      List chartItems = new ArrayList();

      if (!HspUtils.isNullOrEmpty(chartData)) {
        for (HspAdfDoubleChartItem br : chartData) {
          if (br.getValue().doubleValue() < 0.0D) {
            chartItems.add(new HspAdfDoubleChartItem(br.getLabel(), Double.valueOf(Math.abs(br.getValue().doubleValue()))));

            dpNegativeAmounts += Math.abs(br.getValue().doubleValue());
          }
        }
      }

      getHttpSession().setAttribute("DPDashboard_DPNegativeAmounts." + getCurrentAppName(), formatDouble(dpNegativeAmounts));

      return chartItems;
    }

    // Aggregates totals keyed '<packageId>_<requestId>_<entityId>' into one slice per entity name.
    // For a package the keys of all its children are used, and for a request only its own.
    // Example: key 12_34_5 matches package 12 and request 34, and its value is added to entity 5's
    // slice.
    private List<HspAdfDoubleChartItem> getValues(Map<String, Double> dpTotalsMap, HspDPMember dpMember) {
      List chartItems = new ArrayList();

      List<HspDPMember> brMembers = null;
      int decisionPackageId = 0;

      if (dpMember.getBrDimMemberId() <= 0) {
        brMembers = dpMember.getChildren();
        decisionPackageId = dpMember.getId();
      } else {
        brMembers = new ArrayList();
        ((List)brMembers).add(dpMember);
        decisionPackageId = dpMember.getParentId();
      }

      Map<String, Double> entityAmountMap = new HashMap();
      String entityName = "";

      for (Map.Entry<String, Double> entry : dpTotalsMap.entrySet()) {
        Double entityTotal = Double.valueOf(0.0D);
        for (HspDPMember br : brMembers) {
          String key = entry.getKey();
          // The trailing underscore in the prefix keeps request 3 from matching a key written for
          // request 34; the entity id is the text after the last underscore.
          if (key.startsWith(decisionPackageId + "_" + br.getId() + "_")) {
            int index = key.lastIndexOf("_");
            int entityId = Integer.parseInt(key.substring(index + 1));
            HspEntity entity = getPlanning().getEntity(entityId);
            if (entity != null) {
              entityName = entity.getName();
            }
            entityTotal = Double.valueOf(entityTotal.doubleValue() + entry.getValue().doubleValue());

            if (entityAmountMap.containsKey(entityName)) {
              Double amount = entityAmountMap.get(entityName);
              amount = Double.valueOf(amount.doubleValue() + entry.getValue().doubleValue());
              entityAmountMap.put(entityName, amount);
            } else {
              entityAmountMap.put(entityName, entry.getValue());
            }
          }
        }
      }
      for (Map.Entry<String, Double> entry : entityAmountMap.entrySet()) {
        chartItems.add(new HspAdfDoubleChartItem(entry.getKey(), entry.getValue()));
      }
      return chartItems;
    }

    // Session helpers; the keys passed to them end with the application name, so data for
    // different applications stays apart.
    private void setAttInSession(String sessObjName, Object objVal)
    {
      HttpSession session = getHttpSession();
      session.setAttribute(sessObjName, objVal);
    }

    private Object getAttFromSession(String sessObjName)
    {
      HttpSession session = getHttpSession();
      return session.getAttribute(sessObjName);
    }
  }
