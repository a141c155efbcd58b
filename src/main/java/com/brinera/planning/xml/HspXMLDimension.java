/*
 * Reads one dimension element from an XML import and copies its settings onto a planning
 * dimension. During SAX parsing, handleStartElement takes the dimension type and density from the
 * element's attributes, passes the element to the member base class, and then restores the name
 * given to the constructor. The constructor uses the dimension id and the attribute flag to choose
 * the member class that createMember instantiates for child elements. setProperties later copies
 * aliases, per-plan-type validity, density, enumeration order, position, two-pass and security
 * settings from the inherited PropertiesMap onto the dimension, and then clamps its plan types to
 * the application's.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A dimension node is also a member node, so it reuses the base class's element handling and
 * property map and adds dimension-level settings.
 */
public class HspXMLDimension extends HspXMLMember implements HspXMLState
{
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);
	private boolean battrib = false;
	private int nDimId = 0;
	private String sDensity = "";
	private String sDimType = "";
	private String sRealName = "";
	/**
	 * Chosen once in init, which throws rather than leave it unset, so createMember can rely on it
	 * being non-null after construction.
	 */
	private Class memberClass;

	// defaults to no two-pass calculation
	private boolean nTwoPassCalc = false;

	/**
	 * Builds each child member reflectively through the no-argument constructor of memberClass;
	 * either reflective failure is logged at finer level and turned into an unchecked
	 * IllegalStateException.
	 */
	public HspXMLMember createMember()
	{
		try
		{
			return (HspXMLMember) memberClass.newInstance();
		}
		catch (InstantiationException e)
		{
			logger.finer("failed to instantiate member", e, new Object[] {});
			throw new IllegalStateException("failed to instantiate member");
		}
		catch (IllegalAccessException e)
		{
			logger.finer("failed to instantiate member", e, new Object[] {});
			throw new IllegalStateException("failed to instantiate member");
		}
	}

	/**
	 * Known dimension ids map to their own member classes, and any id above 50000 is a user
	 * dimension split by the attribute flag; for example, 50001 with bAtrib true gives
	 * HspXMLAttrDimMember and with false gives HspXMLcustDimMember.
	 */
	protected void init(int nDimId, String sName, boolean bAtrib)
	{
		this.nDimId = nDimId;
		this.battrib = bAtrib;
		this.sRealName = sName;

		// The constant checks run before the 50000 test, so a matching constant wins; an id that
		// matches no constant and is at most 50000 reaches the final else and throws.
		if (nDimId == HspConstants.kDimensionAccount)
			memberClass = HspXMLAccount.class;
		else if (nDimId == HspConstants.kDimensionVersion)
			memberClass = HspXMLVersion.class;
		else if (nDimId == HspConstants.kDimensionScenario)
			memberClass = HspXMLScenario.class;
		else if (nDimId == HspConstants.kDimensionCurrency)
			memberClass = HspXMLCurrency.class;
		else if (nDimId == HspConstants.kDimensionTimePeriod)
			memberClass = HspXMLTimePeriod.class;
		else if (nDimId == HspConstants.kDimensionEntity)
			memberClass = HspXMLEntity.class;
		else if (nDimId == HspConstants.kDimensionYear)
			memberClass = HspXMLYears.class;
		else if (nDimId == HspConstants.kDimensionBudgetRequest)
			memberClass = HspXMLcustDimMember.class;
		else if (nDimId > 50000 && bAtrib)
			memberClass = HspXMLAttrDimMember.class;
		else if (nDimId > 50000 && !bAtrib)
			memberClass = HspXMLcustDimMember.class;
		else
		{
			throw new IllegalStateException("Unsupported Dimension id");
		}
	}

	/**
	 * Clears only the child list; id, density, type and the property map keep their values.
	 */
	public void close()
	{
		children.removeAllElements();
	}

	/**
	 * Constructor for HspXMLDimension.
	 */
	public HspXMLDimension(int nDimId, String sName, boolean battrib)
	{
		// init runs first and can throw for an unsupported id, in which case no property map is
		// created.
		init(nDimId, sName, battrib);
		PropertiesMap = new HashMap<>();
	}

	public boolean IsDense()
	{
		// sDensity stays empty unless the density attribute was exactly Dense or Sparse, so
		// IsDense and IsSparse can both return false.
		return sDensity.equals("Dense");
	}

	public boolean IsSparse()
	{
		return sDensity.equals("Sparse");
	}

	public boolean isAttrib()
	{
		return battrib;
	}

	@Override
	public void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		// Dimension attributes are read before the base class processes the element, and whatever
		// name the base class assigns is overwritten by setName so the constructor's name always
		// wins.
		AssignDimAttributes(atts);
		super.handleStartElement(namespaceURI, localName, qName, atts);
		setName(sRealName);
	}

	protected void AssignDimAttributes(Attributes atts)
	{
		for (int n = 0; n < atts.getLength(); n++)
		{
			// The name attribute is ignored here because the name comes from the constructor.
			if (atts.getQName(n).equals("dimensionName"))
				continue;
			if (atts.getQName(n).equals("dimensionType"))
			{
				// Any dimensionType value outside the listed five also becomes Time; for example,
				// Entity ends up as Time, the same as an explicit Time.
				if (atts.getValue(n).equals("Accounts"))
					sDimType = "Accounts";
				else if (atts.getValue(n).equals("Attribute"))
					sDimType = "Attribute";
				else if (atts.getValue(n).equals("Country"))
					sDimType = "Country";
				else if (atts.getValue(n).equals("Currency"))
					sDimType = "Currency";
				else if (atts.getValue(n).equals("None"))
					sDimType = "None";
				else if (atts.getValue(n).equals("Time"))
					sDimType = "Time";
				else
					sDimType = "Time";
			}
			else if (atts.getQName(n).equals("density"))
			{
				// An unrecognised density is only logged, and any earlier value of sDensity is
				// left in place.
				if (atts.getValue(n).equals("Dense"))
					sDensity = "Dense";
				else if (atts.getValue(n).equals("Sparse"))
					sDensity = "Sparse";
				else
				{
					logger.finer("Unsupported Density Type: " + atts.getValue(n));
				}
			}
		}
	}

	public int getDimId()
	{
		return nDimId;
	}

	@Override
	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc, HspMember member)
	{
		// Aliases and descriptions are applied to every dimension; attribute dimensions skip the
		// storage, consolidation and dimension-property steps below.
		setAliasesAndDescription(planning, doc, member);
		if (!battrib)
		{
			// don't import Data Storage thru' Dimension
			// only store original value.
			int nDataStorage = member.getDataStorage();
			// ************** 'SETTING DATASTORAGE AND SOLVEORDER ************
			setCosnsolOperAndDataStorage(planning, doc, member);
			// For non-attribute dimensions the member must be an HspDimension, or this cast throws
			// ClassCastException.
			this.setDimProperties((HspDimension) member, planning);
			// reset the dimension data storage
			member.setDataStorage(nDataStorage);
			// reset the consolidation operator for all plan types
			member.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
		}
		// plan types must be a subset of the application's plan types
		HspSystemCfg cfg = planning.getSystemCfg();
		int applicationPlanTypes = cfg.getPlanTypes();
		// The subset test masks usedIn with the application's bits; for example, usedIn 9 (binary
		// 1001) with application types 7 (binary 0111) gives 1, which differs from 9, so usedIn is
		// replaced by all of 7, not by the intersection 1.
		if ((member.getUsedIn() & applicationPlanTypes) != member.getUsedIn())
		{
			member.setUsedIn(applicationPlanTypes);
			String logMsg = new StringBuffer()
					.append("Plan Types specified for dimension: ").append(
							member.getName()).append(
							" is not a subset of application Plan Types. "
									+ "Setting it to application types.")
					.toString();
			logger.finer(logMsg);
		}
	}

	private void setDimProperties(HspDimension dimension,
			HyperionPlanningBean planning)
	{
		// A different name in the map renames the dimension and records the previous name; an
		// equal name changes nothing.
		if (PropertiesMap.containsKey("name")) {
			String dimName = (String) PropertiesMap.get("name");
			if (!dimension.getName().equals(dimName)) {
				dimension.setOldName(dimension.getName());
				dimension.setObjectName(dimName);
			}
		}
		// Starting from zero means setUsedIn replaces the previous plan types, so any plan without
		// a ValidFor tag that translates to true is cleared.
		int nUsedIn = 0;
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

		HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor",
				true, "Plan", false, false);
		// Visits the single-bit plan numbers 1, 2, 4 up to 16384; the next shift gives 32768,
		// which exceeds 32767 and ends the loop after 15 passes.
		for (int plan = 1; plan <= 32767; plan = plan << 1)
		{
			String validForTagName = validForTagHandler.getTagName(plan);
			if (PropertiesMap.containsKey(validForTagName))
			{
				if (xmlToPlan.translBoolean(
						PropertiesMap.get(validForTagName).toString()))
				{
					nUsedIn |= plan;
				}
			}
		}
		// A second handler, given these plan-type names, builds the tag names for the module plan
		// types; a module type that is zero is skipped by the guards below.
		Map namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(new Integer(mda.getWorkforcePlanType()), "Workforce");
		namesByPlanTypeMap.put(new Integer(mda.getCapExPlanType()), "Capex");
		namesByPlanTypeMap.put(new Integer(mda.getProjectPlanType()), "Project");
		namesByPlanTypeMap.put(new Integer(mda.getHSFPlanType()), "HSF");
		validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan",
				false, false, namesByPlanTypeMap);
		if (mda.getWorkforcePlanType() != 0) {
			String validForTagName = validForTagHandler.getTagName(mda.getWorkforcePlanType());
			if (PropertiesMap.containsKey(validForTagName)
					&& xmlToPlan.translBoolean(PropertiesMap.get(validForTagName).toString())) {
				nUsedIn |= mda.getWorkforcePlanType();
			}
		}
		if (mda.getCapExPlanType() != 0) {
			String validForTagName = validForTagHandler.getTagName(mda.getCapExPlanType());
			if (PropertiesMap.containsKey(validForTagName)
					&& xmlToPlan.translBoolean(PropertiesMap.get(validForTagName).toString())) {
				nUsedIn |= mda.getCapExPlanType();
			}
		}
		if (mda.getProjectPlanType() != 0) {
			String validForTagName = validForTagHandler.getTagName(mda.getProjectPlanType());
			if (PropertiesMap.containsKey(validForTagName)
					&& xmlToPlan.translBoolean(PropertiesMap.get(validForTagName).toString())) {
				nUsedIn |= mda.getProjectPlanType();
			}
		}
		if (mda.getHSFPlanType() != 0) {
			String validForTagName = validForTagHandler.getTagName(mda.getHSFPlanType());
			if (PropertiesMap.containsKey(validForTagName)
					&& xmlToPlan.translBoolean(PropertiesMap.get(validForTagName).toString())) {
				nUsedIn |= mda.getHSFPlanType();
			}
		}
		// The combined bitmask from both passes becomes the dimension's plan types, which
		// setProperties then checks against the application's plan types.
		dimension.setUsedIn(nUsedIn);

		mda = planning.getModuleDimensionAdapter();
		HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false,
				"Plan", false, false);
		// Density is set only for plans whose tag is present; other plans keep their existing
		// density.
		for (int plan = 1; plan <= 32767; plan = plan << 1)
		{
			String densityTagName = densityTagHandler.getTagName(plan);
			if (PropertiesMap.containsKey(densityTagName))
			{
				dimension.setDensity(plan, 
						xmlToPlan.translDensity(PropertiesMap.get(densityTagName).toString()));
			}
		}
		namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(new Integer(mda.getWorkforcePlanType()), "Workforce");
		namesByPlanTypeMap.put(new Integer(mda.getCapExPlanType()), "Capex");
		namesByPlanTypeMap.put(new Integer(mda.getProjectPlanType()), "Project");
		namesByPlanTypeMap.put(new Integer(mda.getHSFPlanType()), "HSF");
		densityTagHandler = new HspXMLTagHandler("Density", false,
				"Plan", false, false, namesByPlanTypeMap);
		if (mda.getWorkforcePlanType() != 0) {
			String densityTagName = densityTagHandler.getTagName(mda.getWorkforcePlanType());
			if (PropertiesMap.containsKey(densityTagName)) {
				dimension.setDensity(mda.getWorkforcePlanType(), 
						xmlToPlan.translDensity(PropertiesMap.get(densityTagName).toString()));
			}
		}
		if (mda.getCapExPlanType() != 0) {
			String densityTagName = densityTagHandler.getTagName(mda.getCapExPlanType());
			if (PropertiesMap.containsKey(densityTagName)) {
				dimension.setDensity(mda.getCapExPlanType(), 
						xmlToPlan.translDensity(PropertiesMap.get(densityTagName).toString()));
			}
		}
		if (mda.getProjectPlanType() != 0) {
			String densityTagName = densityTagHandler.getTagName(mda.getProjectPlanType());
			if (PropertiesMap.containsKey(densityTagName)) {
				dimension.setDensity(mda.getProjectPlanType(), 
						xmlToPlan.translDensity(PropertiesMap.get(densityTagName).toString()));
			}
		}
		if (mda.getHSFPlanType() != 0) {
			String densityTagName = densityTagHandler.getTagName(mda.getHSFPlanType());
			if (PropertiesMap.containsKey(densityTagName)) {
				dimension.setDensity(mda.getHSFPlanType(), 
						xmlToPlan.translDensity(PropertiesMap.get(densityTagName).toString()));
			}
		}
		// Enumeration order follows the same two-pass pattern as density, reading an integer for
		// each single-bit plan and then for each non-zero module plan type.
		HspXMLTagHandler enumOrderTagHandler = new HspXMLTagHandler("EnumOrder",
				true, "", false, false);
		for (int plan = 1; plan <= 32767; plan = plan << 1)
		{
			String dimEnumOrderTagName = enumOrderTagHandler.getTagName(plan);
			if (PropertiesMap.containsKey(dimEnumOrderTagName))
			{
				int enumOrder = xmlToPlan.translInteger(PropertiesMap.get(dimEnumOrderTagName).toString());
				dimension.setEnumOrder(plan, enumOrder);
			}
		}
		namesByPlanTypeMap = new HashMap();
		// Here the workforce plan type is keyed as WF rather than Workforce, so its EnumOrder tag
		// name is built from that string.
		namesByPlanTypeMap.put(new Integer(mda.getWorkforcePlanType()), "WF");
		namesByPlanTypeMap.put(new Integer(mda.getCapExPlanType()), "Capex");
		namesByPlanTypeMap.put(new Integer(mda.getProjectPlanType()), "Project");
		namesByPlanTypeMap.put(new Integer(mda.getHSFPlanType()), "HSF");
		enumOrderTagHandler = new HspXMLTagHandler("EnumOrder",
				true, "", false, false, namesByPlanTypeMap);
		if (mda.getWorkforcePlanType() != 0) {
			String dimEnumOrderTagName = enumOrderTagHandler.getTagName(mda.getWorkforcePlanType());
			if (PropertiesMap.containsKey(dimEnumOrderTagName)) {
				int enumOrder = xmlToPlan.translInteger(PropertiesMap.get(dimEnumOrderTagName).toString());
				dimension.setEnumOrder(mda.getWorkforcePlanType(), enumOrder);
			}
		}
		if (mda.getCapExPlanType() != 0) {
			String dimEnumOrderTagName = enumOrderTagHandler.getTagName(mda.getCapExPlanType());
			if (PropertiesMap.containsKey(dimEnumOrderTagName)) {
				int enumOrder = xmlToPlan.translInteger(PropertiesMap.get(dimEnumOrderTagName).toString());
				dimension.setEnumOrder(mda.getCapExPlanType(), enumOrder);
			}
		}
		if (mda.getProjectPlanType() != 0) {
			String dimEnumOrderTagName = enumOrderTagHandler.getTagName(mda.getProjectPlanType());
			if (PropertiesMap.containsKey(dimEnumOrderTagName)) {
				int enumOrder = xmlToPlan.translInteger(PropertiesMap.get(dimEnumOrderTagName).toString());
				dimension.setEnumOrder(mda.getProjectPlanType(), enumOrder);
			}
		}
		if (mda.getHSFPlanType() != 0) {
			String dimEnumOrderTagName = enumOrderTagHandler.getTagName(mda.getHSFPlanType());
			if (PropertiesMap.containsKey(dimEnumOrderTagName)) {
				int enumOrder = xmlToPlan.translInteger(PropertiesMap.get(dimEnumOrderTagName).toString());
				dimension.setEnumOrder(mda.getHSFPlanType(), enumOrder);
			}
		}
		// PerfOrder values are stored through setPosition, first for the bit-numbered plans and
		// then for the module plan types.
		HspXMLTagHandler perfOrderTagHandler = new HspXMLTagHandler("PerfOrder",
				false, "Plan", false, false);
		for (int plan = 1; plan <= 32767; plan = plan << 1)
		{
			String dimPerfOrderTagName = perfOrderTagHandler.getTagName(plan);
			if (PropertiesMap.containsKey(dimPerfOrderTagName))
			{
				int perfOrder = xmlToPlan.translInteger(PropertiesMap.get(dimPerfOrderTagName).toString());
				dimension.setPosition(plan, perfOrder);
			}
		}
		namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(new Integer(mda.getWorkforcePlanType()), "Workforce");
		namesByPlanTypeMap.put(new Integer(mda.getCapExPlanType()), "Capex");
		namesByPlanTypeMap.put(new Integer(mda.getProjectPlanType()), "Project");
		namesByPlanTypeMap.put(new Integer(mda.getHSFPlanType()), "HSF");
		perfOrderTagHandler = new HspXMLTagHandler("PerfOrder",
				false, "Plan", false, false, namesByPlanTypeMap);
		if (mda.getWorkforcePlanType() != 0) {
			String dimPerfOrderTagName = perfOrderTagHandler.getTagName(mda.getWorkforcePlanType());
			if (PropertiesMap.containsKey(dimPerfOrderTagName)) {
				int perfOrder = xmlToPlan.translInteger(PropertiesMap.get(dimPerfOrderTagName).toString());
				dimension.setPosition(mda.getWorkforcePlanType(), perfOrder);
			}
		}
		if (mda.getCapExPlanType() != 0) {
			String dimPerfOrderTagName = perfOrderTagHandler.getTagName(mda.getCapExPlanType());
			if (PropertiesMap.containsKey(dimPerfOrderTagName)) {
				int perfOrder = xmlToPlan.translInteger(PropertiesMap.get(dimPerfOrderTagName).toString());
				dimension.setPosition(mda.getCapExPlanType(), perfOrder);
			}
		}
		if (mda.getProjectPlanType() != 0) {
			String dimPerfOrderTagName = perfOrderTagHandler.getTagName(mda.getProjectPlanType());
			if (PropertiesMap.containsKey(dimPerfOrderTagName)) {
				int perfOrder = xmlToPlan.translInteger(PropertiesMap.get(dimPerfOrderTagName).toString());
				dimension.setPosition(mda.getProjectPlanType(), perfOrder);
			}
		}
		if (mda.getHSFPlanType() != 0) {
			String dimPerfOrderTagName = perfOrderTagHandler.getTagName(mda.getHSFPlanType());
			if (PropertiesMap.containsKey(dimPerfOrderTagName)) {
				int perfOrder = xmlToPlan.translInteger(PropertiesMap.get(dimPerfOrderTagName).toString());
				dimension.setPosition(mda.getHSFPlanType(), perfOrder);
			}
		}

		// DimTwoPassCalc is read first; TwoPassCalc is consulted only while the result is still
		// false, so either key set to true gives two-pass.
		if (PropertiesMap.containsKey("DimTwoPassCalc"))
		{
			nTwoPassCalc = xmlToPlan.translTwoPass(PropertiesMap.get("DimTwoPassCalc").toString());
		}
		if (nTwoPassCalc == false && PropertiesMap.containsKey("TwoPassCalc"))
		{
			nTwoPassCalc = xmlToPlan.translTwoPass(PropertiesMap.get("TwoPassCalc").toString());
		}
		// Always written; with neither key present this writes the field's current value, which is
		// false on a fresh instance.
		dimension.setTwopassCalc(nTwoPassCalc);
		// ApplySecurity and DisplayOption are applied only when present, otherwise the dimension
		// keeps its current values.
		if (PropertiesMap.containsKey("ApplySecurity"))
		{
			boolean applySecurity = xmlToPlan.translEnforceSecurity(PropertiesMap.get("ApplySecurity").toString()); 
			dimension.setEnforceSecurity(applySecurity);
		}
		if (PropertiesMap.containsKey("DisplayOption"))
		{
			int displayOption = xmlToPlan.translDisplayOption(PropertiesMap.get("DisplayOption").toString());
			dimension.setDisplayOption(displayOption);
		}
	}
}
