package com.brinera.planning.xml.writer;

import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDPAttributeHelper;
import com.brinera.planning.HspDPMemberApprovalStatusFilter;
import com.brinera.planning.HspDPMemberBudgetImpactFilter;
import com.brinera.planning.HspDPMemberRankFilter;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.decisionPackages.model.BREssbaseHelper;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObjectNote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds decision package report XML in two shapes: a flat or attribute-grouped package list, and
 * packages grouped by their creator entity. Both shapes include localized labels, scenario,
 * version and year parameters, and any global attribute filters.
 */
public class HspXMLDecisionPackageReportWriter extends XMLWriter {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	
	private final String REPORT_LABELS = "REPORT_LABELS";
	
	
	private final String LABEL_DECISION_PACKAGE = "LABEL_DECISION_PACKAGE";
	private final String LABEL_DESCRIPTION = "LABEL_DESCRIPTION";
	private final String LABEL_RANK = "LABEL_RANK";
	private final String LABEL_AMOUNT = "LABEL_AMOUNT";
	
	
	private final String LABEL_TOTAL = "LABEL_TOTAL";
	private final String LABEL_ENTITY = "LABEL_ENTITY";
	private final String LABEL_YEAR = "LABEL_YEAR";
	private final String LABEL_PERCENT = "LABEL_PERCENT";
	private final String LABEL_FUNDING = "LABEL_FUNDING";
	private final String LABEL_SCENARIO = "LABEL_SCENARIO";
	private final String LABEL_VERSION = "LABEL_VERSION";
	private final String LABEL_REPORT_TOTAL = "LABEL_REPORT_TOTAL";
	private final String LABEL_CURRENCY = "LABEL_CURRENCY";

	
	private final String REPORT_PARAMETERS = "REPORT_PARAMETERS";
	private final String GLOBAL_ATTRIBUTES = "GLOBAL_ATTRIBUTES";
	private final String ATTRIBUTE = "ATTRIBUTE";
	private final String ATTRIBUTES = "ATTRIBUTES";
	private final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
	private final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
	
	private final String SCENARIO = "scenario";
	private final String VERSION = "version";
	private final String CURRENCY = "currency";
	private final String YEAR = "year";
	
	public static final int BUDGET_IMPACT_INCLUDE = 1;
	public static final int BUDGET_IMPACT_EXCLUDE = 2;
	public static final int BUDGET_IMPACT_BOTH = 3;
	
	/**
	 * Sentinel key for packages with no value for the group-by attribute. It sorts last and is
	 * written as an empty string.
	 */
	private final String NO_DP_ATTR_VALUE = "__NO_DP_ATTR_VALUE__";
	
	private final HyperionPlanningBean planning;
	private boolean showAlias;
	private final HspBaseMsgs hspMsgs;
	private final HspMember scenario;
	private final HspMember version;
	private final HspMember year;
	private final HspMember currency;
	private final boolean applyRankFilter;
	private final Filter rankFilter;
	private final boolean applyBudgetImpactFilter;
	private final Filter budgetImpactFilter;
	private LinkedHashMap<String, ArrayList<String>> dpAttributeNameValuesMap = null;
	private final String groupByDPAttrName;
	private final boolean isGroupByDPAttr;
	private final Filter dpMemberApprovedFilter;
	/**
	 * Passed unchanged to getBRTotalsPerEntity for every totals request.
	 */
	private int dpTypeIdForBaselineDP = -1;
	
	/**
	 * The constructor
	 * @param planning business logic class
	 * @param hspMsgs message resource bundle
	 * @param scenarioName name of the scenario
	 * @param versionName name of the version
	 * @param currencyName name of the currency
	 * @param yearName name of the year
	 * @param budgetImpact budget impact to consider
	 * @param rank rank to consider
	 * @param dpattributeNameValuesMap a map representing the dp attribute name and value pair as the filter condition
	 * @param groupByDPAttrName name of the dp attribute to group by
	 * @param dpTypeIdForBaselineDP dpTypeIdForBaseline
	 */
	public HspXMLDecisionPackageReportWriter(HyperionPlanningBean planning,
			HspBaseMsgs hspMsgs, String scenarioName, String versionName,
			String currencyName, String yearName, int budgetImpact, int rank,
			LinkedHashMap<String, ArrayList<String>> dpattributeNameValuesMap,
			String groupByDPAttrName, int dpTypeIdForBaselineDP) {
		
		this.planning = planning;
		this.hspMsgs = hspMsgs;
		this.dpAttributeNameValuesMap = dpattributeNameValuesMap;
		// The alias preference is read once here, so display names stay consistent for the whole
		// report.
		this.showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
		
		// dimension types: 31 = scenario, 35 = version, 38 = year, 37 = currency
		scenario = HspLCMHelper.getDimMember(HspConstants.kDimensionScenario, scenarioName, planning);
		// A negative rank disables rank filtering. Any other value builds a rank filter.
		version = HspLCMHelper.getDimMember(HspConstants.kDimensionVersion, versionName, planning);
		year = HspLCMHelper.getDimMember(HspConstants.kDimensionYear, yearName, planning);
		if (planning.isMultiCurrency())
			currency = HspLCMHelper.getDimMember(HspConstants.kDimensionCurrency, currencyName, planning);
		else
			currency = null;
		
		if (rank < 0) {
			applyRankFilter = false;
			rankFilter = null;
		} else {
			applyRankFilter = true;
			rankFilter = new HspDPMemberRankFilter(rank);
		}
		
		// BOTH disables budget impact filtering. INCLUDE builds a filter with true, and every
		// other value, including EXCLUDE, builds one with false.
		if(budgetImpact == BUDGET_IMPACT_BOTH){
			applyBudgetImpactFilter = false;
			budgetImpactFilter = null;
		}else{
			applyBudgetImpactFilter = true;
			boolean incExc = (budgetImpact == BUDGET_IMPACT_INCLUDE)? true:false; 
			budgetImpactFilter = new HspDPMemberBudgetImpactFilter(incExc);
		}
		
		dpMemberApprovedFilter = new HspDPMemberApprovalStatusFilter(planning, true);
		this.groupByDPAttrName = groupByDPAttrName;
		// A null or empty group-by name means packages are listed flat and sorted by name.
		this.isGroupByDPAttr = !HspUtils.isNullOrEmpty(groupByDPAttrName);
		
		this.dpTypeIdForBaselineDP = dpTypeIdForBaselineDP;
	}
	
	/**
	 * Returns the text version of the report XML
	 * @return report xml as String
	 */
	public String getDecisionPackagesReport(List<Integer> decisionPackageIds) {
		// Writes the XML to a temporary file and parses it back with SAXBuilder, so the returned
		// text comes from a parsed JDOM document. Any exception is only logged at finer level. In
		// that case doc stays null and the method returns null.
		File file = null;
		Document doc = null;
		PrintWriter writer = null;
		try
		{
			file = File.createTempFile("HspRep", null);
			writer = new PrintWriter
			(new OutputStreamWriter(new FileOutputStream(file), XMLWriter.getXMLEncoding()));

			// writeDecisionPackagesReport flushes and closes the writer, so the file is complete
			// before it is parsed on the next line.
			writeDecisionPackagesReport(writer, decisionPackageIds);
			
			doc = (new SAXBuilder()).build(file);
		}
		catch (Exception e)
		{
			logger.finer("HspXMLDecisionPackageReportWriter.getDecisionPackagesReport() Error generating report xml",
					e, new Object[0]);
			if (writer != null)
				writer.close();
		}
		if (file != null)
			file.delete();
		return getDocText(doc, false);
	}

	/**
	 * Generates report XML into out stream
	 * @param out PrintWriter object
	 */
	public void writeDecisionPackagesReport(PrintWriter out, List<Integer> decisionPackageIds)
	throws Exception {
		
		// Closes the caller's writer when done, so out cannot be written to after this returns.
		openXML(out);
		generateDecisionPackagesReport(out, decisionPackageIds);
		out.flush();
		out.close();
	}
	
	/**
	 * Returns the text version of the DPs per Createer entity report XML in which DPs are grouped by ther creater entity
	 * @param decisionPackageIds ids of the decision packages we want to show
	 * @return report xml as String
	 */
	public String getDPsPerCreaterEntityReport(List<Integer> decisionPackageIds) {
		File file = null;
		Document doc = null;
		PrintWriter writer = null;
		try {
			file = File.createTempFile("HspRep", null);
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), XMLWriter.getXMLEncoding()));
			
			writeDPsPerCreaterEntityReport(writer, decisionPackageIds);
			
			doc = (new SAXBuilder()).build(file);
		} catch (Exception e) {
			logger.finer("HspXMLDecisionPackageReportWriter.getDPsPerCreaterEntityReport() Error generating report xml",
					e, new Object[0]);
			if (writer != null)
				writer.close();
		}
		if (file != null)
			file.delete();
		return getDocText(doc, false);
	}

	/**
	 * Writes the DPs per Createer entity report XML in which DPs are grouped by ther creater entity into out stream
	 * @param out PrintWriter object
	 * @param decisionPackageIds ids of the decision packages we want to show
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	public void writeDPsPerCreaterEntityReport(PrintWriter out, List<Integer> decisionPackageIds) throws Exception {
		// Like writeDecisionPackagesReport, this closes the caller's writer after flushing.
		openXML(out);
		generateDPsPerCreaterEntityReport(out, decisionPackageIds);
		out.flush();
		out.close();
	}
	
	/**
	 * Generates de DPs per creater entity report
	 * @param out PrintWriter object
	 * @param decisionPackageIds ids of the decision packages we want to show
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void generateDPsPerCreaterEntityReport(PrintWriter out,
			List<Integer> decisionPackageIds) throws Exception {
		// The root, labels and parameters are always written. A null or empty id list therefore
		// still yields a valid document with no package data.
		openXMLelement(out, "decisionPackages");
		addReportLables(out);
		addReportParameters(out);
		
		if (!HspUtils.isNullOrEmpty(decisionPackageIds)) {
			//get all the DPs
			List<HspDPMember> allDPMembers = planning.getDecisionPackages(scenario.getName(), version.getName());
			//remove the DPs which are not in list decisionPackageIds
			List<HspDPMember> dpMembers = new ArrayList<HspDPMember>();
			if (allDPMembers != null && !allDPMembers.isEmpty()) {
				for (HspDPMember dpMember : allDPMembers) {
					if (decisionPackageIds.contains(dpMember.getId()))
						dpMembers.add(dpMember);
				}
			}
			
			//generate totals map
			if (!HspUtils.isNullOrEmpty(dpMembers)) {				
				//get the totals map
				Map<String, String> dimMap = new HashMap<String, String>();
				// Totals are requested for a single scenario, version and year slice. Currency is
				// added only for multi-currency applications, matching the constructor, which
				// leaves currency null otherwise.
				dimMap.put(planning.getDimension(HspConstants.kDimensionScenario).getName(), scenario.getName());
				dimMap.put(planning.getDimension(HspConstants.kDimensionVersion).getName(), version.getName());
				dimMap.put(planning.getDimension(HspConstants.kDimensionYear).getName(), year.getName());
				if (planning.isMultiCurrency())
					dimMap.put(planning.getDimension(HspConstants.kDimensionCurrency).getName(), currency.getName());
				Map<String, Double> dpTotalsMap = new BREssbaseHelper().getBRTotalsPerEntity(planning, new Vector<>(dpMembers), dimMap, 
																							dpTypeIdForBaselineDP );
				
				////setup creater entity vs DPs map and totals map
				//setup createrEntity vs DPs map
				Map<Integer, List<HspDPMember>> entityDPMap = new HashMap<Integer, List<HspDPMember>>();
				//setup createrEntity vs total map
				Map<Integer, Double> entityTotalsMap = new HashMap<Integer, Double>();
				//setup dp vs total map
				Map<Integer, Double> dpTotalMap = new HashMap<Integer, Double>();
				
				for (HspDPMember dpMember : dpMembers) {
					//get creater entity of the dp
					int createrEntityId = dpMember.getEntityId();
					// Packages without a creator entity (id 0 or below) are left out of this
					// report entirely. They appear in no entity group and add to no total.
					if (createrEntityId > 0) {
						List<HspDPMember> dpsList = entityDPMap.get(createrEntityId);
						Double entityTotal = entityTotalsMap.get(createrEntityId);
						if (dpsList == null) {
							//create dp list for the entity
							dpsList = new ArrayList<HspDPMember>();
							entityDPMap.put(createrEntityId, dpsList);
							// The entity running total starts at zero only when the entity is
							// first seen. Otherwise the previously stored total is extended.
							entityTotal = 0d;
						}
						dpsList.add(dpMember);
						double dpTotal = getDecisionPackageTotal(dpMember, dpTotalsMap);
						entityTotal += dpTotal;
						entityTotalsMap.put(createrEntityId, entityTotal);
						//populate dp vs total map
						dpTotalMap.put(dpMember.getId(), dpTotal);
					}
				}
								
				//get creater entities list
				Iterator<Integer> iter = entityDPMap.keySet().iterator();
				List<HspEntity> createrEntities = new ArrayList<HspEntity>();
				while (iter.hasNext()) {
					createrEntities.add(planning.getEntity(iter.next()));
				}
				
				
				//generate xml
				if (!createrEntities.isEmpty()) {
					openXMLelement(out, "dpCreaterEntities");
					//sort by name
					HspUtils.sortList(createrEntities, new HspObjectNameComparator());
					for (HspEntity entity : createrEntities) {
						//top entity def
						openXMLelement(out, "dpCreaterEntity");
						addXMLelement(out, "name", getMemberDisplayName(entity));
						// String.valueOf of a Double, so a total prints in Java's default form,
						// for example "1500.0".
						addXMLelement(out, "entityTotal", String.valueOf(entityTotalsMap.get(entity.getId())));
						
						List<HspDPMember> dpsList = entityDPMap.get(entity.getId());
						if (isGroupByDPAttr) {
							generateDPReportWithGroupByForCER(dpsList, dpTotalMap, out);
						} else {
							//sort dp list
							HspUtils.sortList(dpsList, new HspObjectNameComparator());
							
							for(HspDPMember dp: dpsList) {
								addDPDefForCER(dp, dpTotalMap, out);
							}
						}
						//end of entity
						closeXMLelement(out, "dpCreaterEntity");
					}
					closeXMLelement(out, "dpCreaterEntities");
				}
			}
		}
		
		closeXMLelement(out, "decisionPackages");
	}
	
	/**
	 * Inserts group by DP attribute related xml data into dp definitions within a creater entity 
	 * @param dpMembers list of decision packages to include
	 * @param dpTotalsMap totals map for all the decision packages under consideration
	 * @param out PrintWriter
	 * @throws Exception
	 */
	private void generateDPReportWithGroupByForCER(List<HspDPMember> dpMembers, 
			Map<Integer, Double> dpTotalsMap, PrintWriter out) throws Exception {
		List<Object> attributeInfo = builtAttribteRelatedInfo(dpMembers);
		List<String> dpAttrValues = (ArrayList<String>) attributeInfo.get(0);
		Map<String, List<HspDPMember>> dpAttrToDPMembersMap = (HashMap<String, List<HspDPMember>>) attributeInfo.get(1);
		
		//add top grouping attribute
		Properties propDPAttrName = new Properties();
		propDPAttrName.setProperty("attributeName", hspMsgs.getDPAttributeLabel(groupByDPAttrName));
		super.addXMLelementWithProp(out, "groupItems", propDPAttrName, null, false, true);
		
		//process each dp attr value
		for (String dpAttrValue: dpAttrValues) {
			List<HspDPMember> dps = dpAttrToDPMembersMap.get(dpAttrValue);
			
			//write xml
			dpAttrValue = NO_DP_ATTR_VALUE.equals(dpAttrValue)? "": dpAttrValue;
			
			//add attribute value
			Properties propDPAttrVal = new Properties();
			propDPAttrVal.setProperty("attributeValue", dpAttrValue);
			super.addXMLelementWithProp(out, "groupItem", propDPAttrVal, null, false, true);
			
			//sort dp list
			HspUtils.sortList(dps, new HspObjectNameComparator());					
			//create dps
			for(HspDPMember dp: dps) {
				addDPDefForCER(dp, dpTotalsMap, out);
			}
			closeXMLelement(out, "groupItem");
		}
		closeXMLelement(out, "groupItems");
	}
	
	/**
	 * @param dp the decision package to process
	 * @param dpTotalMap total map of all the decision packages under consideration 
	 * @param out PrintWriter
	 * @throws Exception
	 */
	private void addDPDefForCER(HspDPMember dp, Map<Integer, Double> dpTotalMap, PrintWriter out) throws Exception {
		openXMLelement(out, "decisionPackage");
		addXMLelement(out, "name", dp.getName());
		addXMLelement(out, "dpTotal", String.valueOf(dpTotalMap.get(dp.getId())));
		addXMLelement(out, "versionDescription", HspUtils.nullToEmpty(dp.getVersionDescription()));
		addXMLelement(out, "rank", String.valueOf(dp.getRank()));
		addXMLelement(out, "budgetImpact", String.valueOf(dp.getBudgetImpact()));
		addXMLelement(out, "recurringBudget", String.valueOf(dp.getRecurringBudget()));
		addXMLelement(out, "justification", HspUtils.nullToEmpty(getRippedJustification(dp)),true);
		
		closeXMLelement(out, "decisionPackage");
	}
	/**
	 * Gets the XML document as a String 
	 * @param doc (XML) Document object
	 * @param omitDeclaration boolean to indicate if the string should have the XML declaration
	 * @return XML as string
	 */
	private String getDocText(Document doc, boolean omitDeclaration)
	{
		if (doc == null) {
			return null;
		}
		
		// Raw format keeps the text exactly as parsed, with no indentation added. The XML
		// declaration is kept when omitDeclaration is false.
		Format fmt = Format.getRawFormat();
		fmt.setOmitDeclaration(omitDeclaration);

		XMLOutputter xmlOP = new XMLOutputter(fmt);

		return xmlOP.outputString(doc);
	}
	
	/**
	 * Generates the report xml
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void generateDecisionPackagesReport(PrintWriter out, List<Integer> decisionPackageIds)
	throws Exception {
		openXMLelement(out, "decisionPackages");
		//add labels
		addReportLables(out);
		//add report parameters
		addReportParameters(out);
				
		if ((decisionPackageIds != null) && (!decisionPackageIds.isEmpty())) {
			//get all the DPs
			List<HspDPMember> allDPMembers = planning.getDecisionPackages(scenario.getName(), version.getName());
			//remove the DPs which are not in list decisionPackageIds
			List<HspDPMember> dpMembers = new ArrayList<HspDPMember>();
			
			if (!HspUtils.isNullOrEmpty(allDPMembers)) {
				for (HspDPMember dpMember : allDPMembers) {
					if (decisionPackageIds.contains(dpMember.getId()))
						dpMembers.add(dpMember);
				}
				
				if (!HspUtils.isNullOrEmpty(dpMembers)) {
					//get the totals map
					Map<String, String> dimMap = new HashMap<String, String>();
					dimMap.put(planning.getDimension(HspConstants.kDimensionScenario).getName(), scenario.getName());
					dimMap.put(planning.getDimension(HspConstants.kDimensionVersion).getName(), version.getName());
					dimMap.put(planning.getDimension(HspConstants.kDimensionYear).getName(), year.getName());
					if (planning.isMultiCurrency())
						dimMap.put(planning.getDimension(HspConstants.kDimensionCurrency).getName(), currency.getName());
					Map<String, Double> dpTotalsMap = new BREssbaseHelper().getBRTotalsPerEntity(planning, new Vector<>(dpMembers),
																								dimMap, dpTypeIdForBaselineDP );
					
					if (isGroupByDPAttr) {
						generateDPReportWithGroupBy(dpMembers, dpTotalsMap, out);
					} else {
						//sort
						HspUtils.sortList(dpMembers, new HspObjectNameComparator());
						//create dps
						for(HspDPMember dpMember: dpMembers) {
							addDecisionPackage(dpMember, out, dpTotalsMap);
						}
					}
				}
			}
		}
		
		closeXMLelement(out, "decisionPackages");
	}
	
	/**
	 * Inserts attribute related info building up a list of attr values and attribute member map
	 * @param dpMembers list of dp members to build the structure for
	 * @return list; index:0 = list of attr values; index:1 = map of attr values and dp members
	 */
	private List<Object> builtAttribteRelatedInfo(List<HspDPMember> dpMembers) {
		
		//process attribute
		List<String> dpAttrValues = new ArrayList<String>();
		Map<String, List<HspDPMember>> dpAttrToDPMembersMap = new HashMap<String, List<HspDPMember>>();
		String dpAttrValue;
		for (HspDPMember dpMember : dpMembers) {
			dpAttrValue = getDPAttributeValueAsString(dpMember, groupByDPAttrName);
			// Packages whose grouping value is null or empty are pooled under the sentinel. Their
			// output then lands in one group instead of one group per empty form.
			dpAttrValue = HspUtils.isNullOrEmpty(dpAttrValue)? NO_DP_ATTR_VALUE: dpAttrValue;
			if (!dpAttrValues.contains(dpAttrValue)) {
				dpAttrValues.add(dpAttrValue);
			}
			
			List<HspDPMember> dps = dpAttrToDPMembersMap.get(dpAttrValue);
			if (dps == null) {
				dps = new ArrayList<HspDPMember>();
				dpAttrToDPMembersMap.put(dpAttrValue, dps);
			}
			dps.add(dpMember);			
		}
		// Natural String order is case-sensitive. For example, the values "b", "A" and an empty
		// value are emitted as "A", "b", then the blank group. The sentinel is moved to the end
		// after sorting so the blank group is always last.
		Collections.sort(dpAttrValues);
		//move NO_DP_ATTR_VALUE to be the the last
		if (dpAttrValues.contains(NO_DP_ATTR_VALUE)) {
			dpAttrValues.remove(NO_DP_ATTR_VALUE);
			dpAttrValues.add(NO_DP_ATTR_VALUE);
		}
		
		List<Object> result = new ArrayList<Object>();		
		//add the list of attr values as index:0 of result
		result.add(dpAttrValues);
		//add the map of attr values and dp members as index:1 of result
		result.add(dpAttrToDPMembersMap);
		return result;
	}
	
	/**
	 * Generates the dp report upon grouping by a DP attribute
	 * @param dpMembers list of decision packages
	 * @param dpTotalsMap holds dp totals
	 * @param out PrintWriter object
	 * @throws Exception
	 */
	private void generateDPReportWithGroupBy(List<HspDPMember> dpMembers, Map<String, Double> dpTotalsMap, PrintWriter out) throws Exception {
		
		List<Object> attributeInfo = builtAttribteRelatedInfo(dpMembers);
		List<String> dpAttrValues = (ArrayList<String>) attributeInfo.get(0);
		Map<String, List<HspDPMember>> dpAttrToDPMembersMap = (HashMap<String, List<HspDPMember>>) attributeInfo.get(1);
		
		//add top grouping attribute
		Properties propDPAttrName = new Properties();
		propDPAttrName.setProperty("attributeName", hspMsgs.getDPAttributeLabel(groupByDPAttrName));
		super.addXMLelementWithProp(out, "groupItems", propDPAttrName, null, false, true);
		
		//process each dp attr value
		for (String dpAttrValue: dpAttrValues) {
			List<HspDPMember> dps = dpAttrToDPMembersMap.get(dpAttrValue);
			
			//write xml
			dpAttrValue = NO_DP_ATTR_VALUE.equals(dpAttrValue)? "": dpAttrValue;
			
			//add attribute value
			Properties propDPAttrVal = new Properties();
			propDPAttrVal.setProperty("attributeValue", dpAttrValue);
			super.addXMLelementWithProp(out, "groupItem", propDPAttrVal, null, false, true);
			
			//sort dp list
			HspUtils.sortList(dps, new HspObjectNameComparator());					
			//create dps
			for(HspDPMember dp: dps) {
				addDecisionPackage(dp, out, dpTotalsMap);
			}
			closeXMLelement(out, "groupItem");
		}
		closeXMLelement(out, "groupItems");
	}
	
	/**
	 * Three system pseudo-attribute names are resolved from the member itself before any attribute
	 * lookup. Any other name must resolve through getDPAttribute. Returns "" when the member has
	 * no value for the attribute, which then groups under the sentinel.
	 */
	private String getDPAttributeValueAsString(HspDPMember dpMember, String dpAttrName) {
		if ("DP_SYS_ATTR_APPROVAL_STATUS".equals(dpAttrName)) {
			return dpMemberApprovedFilter.matches(dpMember)? 
					hspMsgs.LABEL_APPROVED: hspMsgs.LABEL_UNAPPROVED; 
		}
		if ("DP_SYS_ATTR_BUDGET_IMPACT".equals(dpAttrName)) {
			return String.valueOf(dpMember.getBudgetImpact());
		}
		if ("DP_SYS_ATTR_RANK".equals(dpAttrName)) {
			return String.valueOf(dpMember.getRank());
		}
		HspDPAttribute dpAttribute = planning.getDPAttribute(dpAttrName);
		int dpAttrIdForCache = dpAttribute.getIdForCache();
		List<HspDPMemberAttribute> dpMemAttrs = dpMember.getAttributes();
		if (!HspUtils.isNullOrEmpty(dpMemAttrs)) {
			for (HspDPMemberAttribute dpMemAttr : dpMemAttrs) {
				 // Member attributes are matched by the attribute's cache id, not by its name.
				 // Only the first match is used.
				 if (dpAttrIdForCache == dpMemAttr.getAttributeId()) {
					 return HspDPAttributeHelper.getDPAttributeValueForDisplay(dpAttribute, dpMemAttr.getAttributeValue(), planning);
				 }
			}
		}
		return "";
	}
	
	
	/**
	 * Adds the report labels to out stream
	 * @param out PrintWriter object
	 */
	private void addReportLables(PrintWriter out) {
		openXMLelement(out, REPORT_LABELS);
		
		addXMLelement(out, LABEL_DECISION_PACKAGE, hspMsgs.LABEL_DECISION_PACKAGE);
		addXMLelement(out, LABEL_DESCRIPTION, hspMsgs.LABEL_DESCRIPTION);
		addXMLelement(out, LABEL_RANK, hspMsgs.LABEL_RANK);
		addXMLelement(out, LABEL_AMOUNT, hspMsgs.LABEL_AMOUNT);
		addXMLelement(out, LABEL_TOTAL, hspMsgs.LABEL_TOTAL);
		addXMLelement(out, LABEL_SCENARIO, hspMsgs.LABEL_SCENARIO);
		addXMLelement(out, LABEL_VERSION, hspMsgs.LABEL_VERSION);
		addXMLelement(out, LABEL_ENTITY, hspMsgs.LABEL_ENTITY);
		addXMLelement(out, LABEL_YEAR, hspMsgs.LABEL_YEAR);
		addXMLelement(out, LABEL_PERCENT, hspMsgs.LABEL_PERCENT_OF_TOTAL);
		addXMLelement(out, LABEL_FUNDING, hspMsgs.LABEL_FUNDING_REQ_ANALYSIS);
		addXMLelement(out, LABEL_REPORT_TOTAL, hspMsgs.LABEL_REPORT_TOTAL);
		addXMLelement(out, LABEL_CURRENCY, hspMsgs.LABEL_ALL_VALUES_IN);
		
		addGlobalDPAttributesInLabels(out);

		
		closeXMLelement(out, REPORT_LABELS);
	}
	
	/**
	 * Adds the report parameters to out stream
	 * @param out PrintWriter object
	 */
	private void addReportParameters(PrintWriter out) {
		
		openXMLelement(out, REPORT_PARAMETERS );

		addXMLelement(out, SCENARIO, getMemberDisplayName(scenario));
		addXMLelement(out, VERSION, getMemberDisplayName(version));
		addXMLelement(out, YEAR, getMemberDisplayName(year));
		if (currency != null)
			addXMLelement(out, CURRENCY, getMemberDisplayName(currency));

		closeXMLelement(out, REPORT_PARAMETERS);
		
		// Global attributes are written after REPORT_PARAMETERS is closed, so GLOBAL_ATTRIBUTES is
		// a sibling of it rather than a child.
		addGlobalDPAttributes(out);
	}
	
	/**
	 * Adds the global DP attribute names to report labels
	 * @param out
	 */
	private void addGlobalDPAttributesInLabels(PrintWriter out) {
		if (dpAttributeNameValuesMap == null)
			return;
		int count = 1;
				
		// Labels are numbered ATTRIBUTE_1, ATTRIBUTE_2 and so on in the map's insertion order.
		// This is the same order addGlobalDPAttributes writes the name and value pairs, so label n
		// pairs with the n-th global attribute.
		for (Iterator<String> it = dpAttributeNameValuesMap.keySet().iterator(); it.hasNext();) {
			String attributeName = it.next();
			addXMLelement(out, "ATTRIBUTE_"+count, attributeName);
			count++;
		}
	}
	
	/**
	 * Adds the global DP attribute name values to report parameters
	 * @param out
	 */
	private void addGlobalDPAttributes(PrintWriter out) {
		// Each value list must hold at least one entry. Only the first value of each attribute is
		// written.
		if(dpAttributeNameValuesMap == null || dpAttributeNameValuesMap.isEmpty())
			return;
		
		openXMLelement(out, GLOBAL_ATTRIBUTES );
		
		for (Iterator<String> it = dpAttributeNameValuesMap.keySet().iterator(); it.hasNext();) {
			String attributeName = it.next();
			ArrayList<String> attributeValueList = dpAttributeNameValuesMap.get(attributeName);
			
			openXMLelement(out, ATTRIBUTE);
			addXMLelement(out, ATTRIBUTE_NAME, attributeName);
			HspDPAttribute dpAttribute = planning.getDPAttribute(attributeName);
			String value = HspDPAttributeHelper.getDPAttributeValueForDisplay(dpAttribute, attributeValueList.get(0), planning);
			addXMLelement(out, ATTRIBUTE_VALUE, value);
			closeXMLelement(out, ATTRIBUTE);
		}
		
		closeXMLelement(out, GLOBAL_ATTRIBUTES);
	}
	
	/**
	 * Adds decision package info and budget requests info to out stream
	 * @param dp HspDPMember object
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void addDecisionPackage(HspDPMember dp, PrintWriter out,
			Map<String, Double> dpTotalsMap) throws Exception {
		openXMLelement(out, "decisionPackage");
		addXMLelement(out, "name", dp.getName());
		//dp total
		addXMLelement(out, "dpTotal", String.valueOf(getDecisionPackageTotal(dp, dpTotalsMap)));
		addDPMemberDef(dp, out, dpTotalsMap);
		addBubdgetRequests(dp, out, dpTotalsMap);
		closeXMLelement(out, "decisionPackage");
	}
	
	/**
	 * Adds budget requests info to out stream
	 * @param dp HspDPMember object
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void addBubdgetRequests(HspDPMember dp, PrintWriter out, 
			Map<String, Double> dpTotalsMap) throws Exception {
		List<HspMember> brMembers = dp.getChildren();
		// A package without children gets no budgetRequests element at all. If the filter removes
		// every child, an empty budgetRequests element is still written.
		if (brMembers == null || brMembers.isEmpty()) {
			return;
		}
		
		//filter budget request members
		if (applyBudgetImpactFilter) {
			brMembers = HspUtils.createFilteredList(brMembers, budgetImpactFilter);
		}
		
		openXMLelement(out, "budgetRequests");
		for(HspMember brMember: brMembers)
			addBudgetRequest(dp, (HspDPMember)brMember, out, dpTotalsMap);
		closeXMLelement(out, "budgetRequests");
	}
	
	/**
	 * Adds budget request info in to out stream
	 * @param dp HspDPMember object
	 * @param br HspDPMember object
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void addBudgetRequest(HspDPMember dp, HspDPMember br, PrintWriter out
			, Map<String, Double> dpTotalsMap) throws Exception {
		openXMLelement(out, "budgetRequest");
		addXMLelement(out, "name", br.getName());
		//br total
		addXMLelement(out, "brTotal", String.valueOf(getBudgetRequestTotal(dp, br, dpTotalsMap)));
		addBRMemberDef(dp, br, out, dpTotalsMap);
		addDPMemberAttributes(br, out);
		closeXMLelement(out, "budgetRequest");
	}
	
	/**
	 * Adds the budget request definition to out stream
	 * @param dp HspDPMember object
	 * @param br HspDPMember object
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void addBRMemberDef(HspDPMember dp, HspDPMember br, PrintWriter out,
			Map<String, Double> dpTotalsMap) throws Exception {
		addXMLelement(out, "rank", String.valueOf(br.getRank()));
		addXMLelement(out, "budgetImpact", String.valueOf(br.getBudgetImpact()));
		addXMLelement(out, "recurringBudget", String.valueOf(br.getRecurringBudget()));
		addXMLelement(out, "justification", HspUtils.nullToEmpty(getRippedJustification(br)),true);

		addXMLelement(out, "brDimMember", getBRDimMemberName(br.getBrDimMemberId()));
		//br creater entity
		if (br.getEntityId() > 0) {
			openXMLelement(out, "brCreaterEntity");
			addXMLelement(out, "name", getCreaterEntityName(br.getEntityId()));
			addXMLelement(out, "entityAmount", String.valueOf(getBrEntityTotal(dp, br, br.getEntityId(), dpTotalsMap)));
			closeXMLelement(out, "brCreaterEntity");
		}
		
		//br sharing enties
		addBRSharingEntities(dp, br, br.getSharingEntityIds(), out, dpTotalsMap);
	}
	
	private void addBRSharingEntities(HspDPMember dp, HspDPMember br, 
			int[] sharingEntityIds, PrintWriter out, Map<String, Double> dpTotalsMap) {
		if (sharingEntityIds == null || sharingEntityIds.length <= 0) {
			return;
		}
		
		openXMLelement(out, "brSharingEntities");
		for (int i = 0, iSize = sharingEntityIds.length; i < iSize; i++) {
			openXMLelement(out, "brSharingEntity");
			addXMLelement(out, "name", getMemberDisplayName(planning.getEntity(sharingEntityIds[i])));
			addXMLelement(out, "entityAmount", String.valueOf(getBrEntityTotal(dp, br, sharingEntityIds[i], dpTotalsMap)));
			closeXMLelement(out, "brSharingEntity");
		}
		closeXMLelement(out, "brSharingEntities");
	}

	/**
	 * Adds the dp definition to out stream
	 * @param dp HspDPMember object
	 * @param out PrintWriter object
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private void addDPMemberDef(HspDPMember dp, PrintWriter out
			, Map<String, Double> dpTotalsMap) throws Exception {
		
		addXMLelement(out, "dpType", planning.getDPType(dp.getDpTypeId()).getName());
		addXMLelement(out, "versionDescription", HspUtils.nullToEmpty(dp.getVersionDescription()));
		addXMLelement(out, "rank", String.valueOf(dp.getRank()));
		addXMLelement(out, "budgetImpact", String.valueOf(dp.getBudgetImpact()));
		addXMLelement(out, "recurringBudget", String.valueOf(dp.getRecurringBudget()));
		addXMLelement(out, "justification", HspUtils.nullToEmpty(getRippedJustification(dp)),true);

		//dp dimension member
		addXMLelement(out, "brDimMember", getBRDimMemberName(dp.getBrDimMemberId()));
		//dp creater entity
		addXMLelement(out, "createrEntity", getCreaterEntityName(dp.getEntityId()));
		
		//dp attributes
		addDPMemberAttributes(dp, out);
		
		addSharingEntities(dp.getSharingEntityIds(), out, dpTotalsMap);
		addReviewers(dp.getReviewerIds(), out);
		addNotesAndAttachment(dp.getNotesAttachments(), out);
		
	}
	
	private void addDPMemberAttributes(HspDPMember dpMember, PrintWriter out) {
		
		Vector<HspDPMemberAttribute> dpMemberAttributes = dpMember.getAttributes();
		
		if(HspUtils.isNullOrEmpty(dpMemberAttributes)) return;
		
		openXMLelement(out, ATTRIBUTES);
		
		for(HspDPMemberAttribute dpMemberAttribute: dpMemberAttributes){
						
			HspDPAttribute attribute  = planning.getDPAttribute(dpMemberAttribute.getAttributeId());
			
			openXMLelement(out, ATTRIBUTE);
			addXMLelement(out, ATTRIBUTE_NAME, attribute.getAttributeName());
			String value = HspDPAttributeHelper.getDPAttributeValueForDisplay(attribute, dpMemberAttribute.getAttributeValue(), planning);
			addXMLelement(out, ATTRIBUTE_VALUE, value);
			
			closeXMLelement(out, ATTRIBUTE);
		}
		
		closeXMLelement(out, ATTRIBUTES);
	}
	
	/**
	 * Add dp reviewers to out stream
	 * @param reviewerIds ids of the reviewers
	 * @param out PrintWriter object
	 */
	private void addReviewers(int[] reviewerIds, PrintWriter out){
		if (reviewerIds == null || reviewerIds.length <= 0) {
			return;
		}
		openXMLelement(out, "reviewers");
		for (int i = 0, iSize = reviewerIds.length; i < iSize; i++) {
			addXMLelement(out, "reviewer", planning.getUserOrGroup(reviewerIds[i]).getName());
		}
		closeXMLelement(out, "reviewers");
	}
	
	/**
	 * Adds sharing entities to out stream
	 * @param sharingEntitieIds ids of the sharing entities
	 * @param out PrintWriter object
	 */
	private void addSharingEntities(int[] sharingEntitieIds, PrintWriter out, Map<String, Double> dpTotalsMap){
		if (sharingEntitieIds == null || sharingEntitieIds.length <= 0) {
			return;
		}

		openXMLelement(out, "sharingEntities");
		for (int i = 0, iSize = sharingEntitieIds.length; i < iSize; i++) {
			addXMLelement(out, "sharingEntity", getMemberDisplayName(planning.getEntity(sharingEntitieIds[i])));
		}
		closeXMLelement(out, "sharingEntities");
	}
	
	/**
	 * Adds dp notes and attachments to out stream
	 * @param noteAttachments notes and attachment for the dp
	 * @param out PrintWriter
	 */
	private void addNotesAndAttachment(Vector<HspObjectNote> noteAttachments, PrintWriter out){
		if(noteAttachments == null || noteAttachments.isEmpty()) {
			return;
		}
		openXMLelement(out, "noteAttachments");
		
		for(HspObjectNote noteAttachment: noteAttachments){
			openXMLelement(out, "noteAttachment");
			addXMLelement(out, "noteType", String.valueOf(noteAttachment.getNoteType()));
			addXMLelement(out, "noteContent", HspUtils.nullToEmpty(noteAttachment.getContents()));
			addXMLelement(out, "noteVisibility", String.valueOf(noteAttachment.getNoteVisibility()));
			addXMLelement(out, "noteAuthor", planning.getUser(noteAttachment.getAuthorId()).getName());
			addXMLelement(out, "noteModifiedBy", planning.getUser(noteAttachment.getModifiedBy()).getName());
			addXMLelement(out, "noteCreated", String.valueOf(noteAttachment.getCreated().getTime()));
			addXMLelement(out, "noteModified", String.valueOf(noteAttachment.getModified().getTime()));
			closeXMLelement(out, "noteAttachment");
		}
		
		closeXMLelement(out, "noteAttachments");
	}
	
	/**
	 * Gets createor entity name
	 * @param entityId
	 * @return entity name
	 */
	private String getCreaterEntityName(int entityId){
		String createrEntityName = "";
		if (entityId > 0) {
			HspEntity entity = planning.getEntity(entityId);
			if (entity != null) {
				createrEntityName = getMemberDisplayName(entity);
			}
		}
		return createrEntityName;
	}
	
	/**
	 * Gets budget request dimension member name
	 * @param brDimMemberId id of the budget request dimension member
	 * @return name of budget request dimension member
	 */
	private String getBRDimMemberName(int brDimMemberId) {
		String brMemberName = "";
		// Non-positive ids and unknown members both yield an empty name.
		if (brDimMemberId > 0) {
			HspMember brMember = planning.getDimMember(HspConstants.kDimensionBudgetRequest, brDimMemberId);
			if (brMember != null) {
				brMemberName = brMember.getName();
			}
		}
		return brMemberName;
	}
	
	/**
	 * 
	 * @return always -1
	 */
	private int getEntityAmount() {
		return -1;
	}
	
	/**
	 * @param dp DP object
	 * @param br HspDPMember object
	 * @param dpTotalsMap total map for all dps under consideration
	 * @return budget request total
	 */
	private Double getBudgetRequestTotal(HspDPMember dp, HspDPMember br, 
			Map<String, Double> dpTotalsMap) {
		// Budget request totals are keyed "dpId_brId" in the map from getBRTotalsPerEntity. For
		// example, package 12 with request 34 reads key "12_34". A missing key yields 0.0, not
		// null.
		String key =  dp.getId() + "_" + br.getId();
		return getTotalFromMap(key, dpTotalsMap);
	}
	
	/**
	 * @param dp HspDPMember
	 * @param dpTotalsMap total map for all dps under consideration
	 * @return decision package total
	 */
	private Double getDecisionPackageTotal(HspDPMember dp, Map<String, Double> dpTotalsMap) {
		Double dpTotal = 0d;
		List<HspDPMember> brMembers = dp.getChildren();
		if (brMembers == null || brMembers.isEmpty()) {
			return dpTotal;
		}
		
		//filter budget request members
		if (applyBudgetImpactFilter) {
			brMembers = HspUtils.createFilteredList(brMembers, budgetImpactFilter);
		}
		String dpIdStr = String.valueOf(dp.getId());
		
		// a br is counted if the budget impact filter applies and its budget impact equals the dp's, or if its budget impact is true
		for(HspDPMember brMember: brMembers) {
			if (applyBudgetImpactFilter && dp.getBudgetImpact() == brMember.getBudgetImpact()) {
				dpTotal += getTotalFromMap(dpIdStr + "_" + brMember.getId(), dpTotalsMap);
			} else {
				if (brMember.getBudgetImpact()){
					dpTotal += getTotalFromMap(dpIdStr + "_" + brMember.getId(), dpTotalsMap);
				}
			}
		}
				
		return dpTotal;
	}
	
	/**
	 * Centralises the null-to-zero rule, so every total written to the XML is a number and never
	 * the text "null".
	 */
	private Double getTotalFromMap(String key, Map<String, Double> totalsMap) {		
		Double total = totalsMap.get(key);
		return total != null? total: Double.valueOf(0d);
	}

	/**
	 * 
	 * @param dp HspDPMember
	 * @param br HspDPMember
	 * @return br entity total
	 */
	private Double getBrEntityTotal(HspDPMember dp, HspDPMember br, int entityId, 
			Map<String, Double> dpTotalsMap) {
		
		// Per-entity amounts use the longer key "dpId_brId_entityId". For example, package 12,
		// request 34, entity 5 reads "12_34_5". The same map serves package, request and entity
		// lookups.
		String key = dp.getId() + "_" + br.getId() + "_" + entityId;
		return getTotalFromMap(key, dpTotalsMap);
	}
	
	/**
	 * Gets ripped justifications
	 * @param dpMember DP Member
	 * @return returns justification text with the question, answer and category tags removed
	 * @throws Exception Unusual conditions like objects not found, loaded are managed able thru this
	 */
	private String getRippedJustification(HspDPMember dpMember) throws Exception{
		
		if (dpMember == null) {
			return null;
		}
		String justification = planning.getDPMemberJustification(dpMember.getId());
		// Null and empty justifications are returned unchanged. Callers wrap the result in
		// nullToEmpty.
		if (HspUtils.isNullOrEmpty(justification)) return justification;
		
		//-- removing question/answer markup tags from justifications
		//--------------------------------------
		String STR_QUESTION_SEGMENT_OPEN = "<QuestionSegment>";
		String STR_QUESTION_SEGMENT_CLOSE = "</QuestionSegment>";
		String STR_QUESTION_OPEN = "<Question>";
		String STR_QUESTION_CLOSE = "</Question>";
		String STR_ANSWER_OPEN = "<Answer>";
		String STR_ANSWER_CLOSE = "</Answer>";
		String STR_QUESTION_CATEGORY_OPEN = "<Category>";
		String STR_QUESTION_CATEGORY_CLOSE = "</Category>";
		String[] tagsToRemove = new String[]{STR_QUESTION_SEGMENT_OPEN,
				STR_QUESTION_SEGMENT_CLOSE, STR_QUESTION_OPEN, STR_QUESTION_CLOSE,
				STR_ANSWER_OPEN, STR_ANSWER_CLOSE, STR_QUESTION_CATEGORY_OPEN,
				STR_QUESTION_CATEGORY_CLOSE};
		
		String rippedJust = justification;
		
		for (String tag: tagsToRemove) {
			// replaceAll takes a regular expression, but these tags contain no regex
			// metacharacters, so each is removed literally. Only these exact tag spellings are
			// removed, and the text between them is kept. For example,
			// "<Question>Why?</Question><Answer>Cost</Answer>" becomes "Why?Cost".
			rippedJust = rippedJust.replaceAll(tag, "");
		} 
		
		return rippedJust;
	}
	
	private String getMemberDisplayName(HspMember member) {
		// Returns the alias or the plain name, depending on the preference captured in the
		// constructor.
		return planning.getAlias(member, showAlias);
	}

}
