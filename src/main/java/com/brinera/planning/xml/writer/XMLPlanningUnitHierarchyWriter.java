/*
 * Serializes one planning unit hierarchy definition as XML through the inherited XMLWriter
 * helpers. write emits the XML prologue, then addPlanningUnitHierarchy writes a root element
 * carrying a schema-instance namespace attribute and fills it in a fixed order: the dimension,
 * primary members, secondary members, member owners, value definition members and scenario/version
 * bindings. Each list is sorted by its comparator before it is written. The primary-member map
 * built after the primaries are written is shared by the later sections, which use it to find a
 * member's primary and from that the dimension its secondary member name lives in. Most ids become
 * names through the planning bean, and the small getters write an empty string when an id is not
 * positive.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspPMMemberOwnerNameComparator;
import com.brinera.planning.HspPMPrimaryMemberNameComparator;
import com.brinera.planning.HspPMSVDimBindingNameComparator;
import com.brinera.planning.HspPMSecondaryMemberNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds one output writer and one planning bean, so each instance writes to a single destination.
 */
public class XMLPlanningUnitHierarchyWriter extends XMLWriter {
	/**
	 * Attribute name and value placed on the PlanningUnitHierarchy root element.
	 */
	protected static final String SCHEMA = "xmlns:xsi";
	protected static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
	
	private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	private PrintWriter out = null;
	private HyperionPlanningBean HspPlanning = null;
	/**
	 * When true, write closes out in its finally block, so the writer is closed even after a
	 * failed write and can't be used again.
	 */
	private boolean closeWriterAfterWrite;
	
	public XMLPlanningUnitHierarchyWriter(HyperionPlanningBean HspPlanning, PrintWriter out, boolean closeWriterAfterWrite) {
		this.HspPlanning = HspPlanning;
		this.out = out;
		this.closeWriterAfterWrite = closeWriterAfterWrite;
	}

	/**
	 * Flush happens only on success. The optional close happens whether or not an exception is
	 * thrown.
	 */
	public void write(HspPMDimension pmDim) throws Exception {
		logger.entering(pmDim);
		
		try {
			// The prologue has to come first, before addPlanningUnitHierarchy opens the root
			// element.
			openXML(out);
			addPlanningUnitHierarchy(pmDim);
			
			out.flush();
		} finally {
			if (closeWriterAfterWrite) {
				out.close();
			}
		}
		
		// Reached only when no exception was thrown, so a failed write logs the throw but not the
		// exit.
		logger.exiting();
	}

	/**
	 * Section order matters: pmPrimaryMembersMap is filled after the primaries are written and is
	 * read by the secondary, owner and value definition sections.
	 */
	private void addPlanningUnitHierarchy(HspPMDimension pmDim) throws Exception {
		try {
			// add root element
			Properties props = new Properties();
			props.put(SCHEMA, SCHEMA_SOURCE);
			addXMLelementWithProp(out, "PlanningUnitHierarchy", props, null, false);

			// add members
			Vector<HspPMPrimaryMember> pmPrimaryMembers = null;
			Map pmPrimaryMembersMap = null;
			List<HspPMSecondaryMember> pmSecondaryMembers = null;
			// Keyed by secondary member id, so member owners can find their secondary member's
			// primary member id.
			Map<Integer, HspPMSecondaryMember> pmSecondaryMembersMap = new HashMap<Integer, HspPMSecondaryMember>();
			List<HspPMMemberOwner> pmMemberOwners = null;
			Vector<HspPMSVDimBinding> pmsvDimBindings = null;
			Map<HspDualIntKey, HspMbrSelection> valueDefMbrsMap = null;
			HspPMDimDef pmDimDef = null;

			// Looked up by the dimension id, while the bindings further down are fetched by the PM
			// dimension id.
			pmDimDef = HspPlanning.getPMDimDef(pmDim.getDimId());
			
			// add dimension
			addPMDimension(pmDimDef.getPMDimension());
			
			// add primary members
			pmPrimaryMembers = new Vector<HspPMPrimaryMember>(pmDimDef.getPrimaryMembers());
			if(pmPrimaryMembers!=null)
			{
				// Sorting the copied vector fixes the order of PMPrimaryMember elements and of the
				// map built from them.
				HspPMPrimaryMemberNameComparator nameComparator = new HspPMPrimaryMemberNameComparator(HspPlanning);
				HspCSM.sortVector(pmPrimaryMembers,nameComparator);
			}
			for (HspPMPrimaryMember pmPrimaryMember : pmPrimaryMembers) {
				addPMPrimaryMembers(pmDim, pmPrimaryMember);
			}

			// The lookups below cast the values to HspPMPrimaryMember and key them by primary
			// member id.
			pmPrimaryMembersMap = HspUtils.createMap(pmPrimaryMembers, null);
			
			//add secondary members
			pmSecondaryMembers = pmDimDef.getAllSecondaryMembers();
			if(pmSecondaryMembers!=null)
			{
				// The secondary comparator also receives the primary map, so it can see each
				// secondary's primary member.
				HspPMSecondaryMemberNameComparator nameComparator = new HspPMSecondaryMemberNameComparator(HspPlanning,pmPrimaryMembersMap);
				HspCSM.sortList(pmSecondaryMembers,nameComparator);
			}
			for (HspPMSecondaryMember pmSecondaryMember : pmSecondaryMembers) {
				// If two secondary entries share an id, the map keeps the first, but every entry
				// is still written.
				if(pmSecondaryMembersMap.get(pmSecondaryMember.getSecondaryMemberId()) == null )
					pmSecondaryMembersMap.put(pmSecondaryMember.getSecondaryMemberId(), pmSecondaryMember);
				// The primary must be found here, because addPMSecondaryMembers reads its
				// secondary dimension id to resolve the secondary member name.
				addPMSecondaryMembers(pmDim, (HspPMPrimaryMember)pmPrimaryMembersMap.get(pmSecondaryMember.getPrimaryMemberId()), pmSecondaryMember);
			}
			
			//add member owners
			pmMemberOwners = pmDimDef.getPMMemberOwners();
			if(pmMemberOwners!=null)
			{
				HspPMMemberOwnerNameComparator nameComparator = new HspPMMemberOwnerNameComparator(HspPlanning);
				HspCSM.sortList(pmMemberOwners,nameComparator);
			}
			for (HspPMMemberOwner pmMemberOwner : pmMemberOwners) {
				HspPMPrimaryMember primaryMember = null;
				// Owners with a positive secondary id reach their primary through two lookups. For
				// example, owner secondary id 42 finds secondary member 42, its primary id 7, then
				// primary member 7. Otherwise primaryMember stays null and getSecondaryMember
				// writes an empty string without reading it.
				if (pmMemberOwner.getSecondaryMemberId() > 0)
					primaryMember = (HspPMPrimaryMember)pmPrimaryMembersMap.get(pmSecondaryMembersMap.get(pmMemberOwner.getSecondaryMemberId()).getPrimaryMemberId());
				addPMMemberOwners(pmDim, primaryMember, pmMemberOwner);
			}
			
			// add primary member Value Definition members 
			valueDefMbrsMap = pmDimDef.getAllValueDefMbrs();
			// Entries are written in the map's iteration order, unsorted; the key's first int is
			// the primary member id and its second is the secondary member id, and entries with a
			// null selection are skipped.
			if (valueDefMbrsMap != null && !valueDefMbrsMap.isEmpty()) {
				for (Map.Entry<HspDualIntKey, HspMbrSelection> entry : valueDefMbrsMap.entrySet()) {
					if (entry.getValue() != null) {						
						HspDualIntKey dualIK = entry.getKey();						
						addPMValueDefMember((HspPMPrimaryMember)pmPrimaryMembersMap.get(dualIK.getInt1()), dualIK.getInt2(), entry.getValue());					
					}
				}
			}
			// add scenario/version bindings
			pmsvDimBindings = HspPlanning.getPMSVDimBinding(pmDim.getPMDimId());
			if(pmsvDimBindings!=null)
			{
				// Sorting fixes the order of the PMSVDimBinding elements.
				HspPMSVDimBindingNameComparator nameComparator = new HspPMSVDimBindingNameComparator(HspPlanning,1);
				HspCSM.sortVector(pmsvDimBindings,nameComparator);
			}
			for (HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
				addPMSVDimBinding(pmDim, pmsvDimBinding);
			}

			// The root element is closed only when every section succeeded; after a failure the
			// output ends with it still open.
			closeXMLelement(out, "PlanningUnitHierarchy");
		} catch (Exception e) {
			// Logged and rethrown unchanged, so write's finally block still runs.
			logger.throwing(e);
			throw e;
		}
	}

	/**
	 * Writes the dimension settings; the primary ascendant name is resolved in the entity
	 * dimension, and the optional description and generations become empty strings when null.
	 */
	private void addPMDimension(HspPMDimension pmDim)
	{
		openXMLelement(out, "PMDimension");
		addXMLelement(out, "dimension",pmDim.getName());//dim name
		addXMLelement(out, "description", HspUtils.nullToEmpty(pmDim.getDescription()));
		addXMLelement(out, "defaultEnabledSetting", String.valueOf(pmDim.getDefaultEnabledSetting()));
		addXMLelement(out, "primaryAscendant",HspPlanning.getDimMember(HspConstants.kDimensionEntity,pmDim.getPrimaryAscendantId()).getName());
		addXMLelement(out, "defaultEnabledGens", HspUtils.nullToEmpty(pmDim.getDefaultEnabledGens()));
		addXMLelement(out, "applyDefaultSettingOnMove", String.valueOf(pmDim.isApplyDefaultSettingOnMove()));
		addXMLelement(out, "pmRuleListId", String.valueOf(pmDim.getPMRuleListId()));
		addXMLelement(out, "usedIn", getPUHPlanTypeName(pmDim));
		closeXMLelement(out, "PMDimension");
	}
	
	/**
	 * The primary member name is resolved in the entity dimension; secondaryDim and
	 * secondaryAscendant are empty when the member has no positive ids for them.
	 */
	private void addPMPrimaryMembers(HspPMDimension pmDim, HspPMPrimaryMember pmPrimaryMember) {
		openXMLelement(out, "PMPrimaryMember");
		addXMLelement(out, "dimension",pmDim.getName());//dim name
		addXMLelement(out, "primaryMember",HspPlanning.getDimMember(HspConstants.kDimensionEntity,pmPrimaryMember.getPrimaryMemberId()).getName());
		addXMLelement(out, "secondaryDim", getSecondaryDim(pmPrimaryMember));
		addXMLelement(out, "secondaryAscendant", getSecondaryAscendant(pmPrimaryMember));
		addXMLelement(out, "allowedSecondaryRelGens", HspUtils.nullToEmpty(pmPrimaryMember.getAllowedSecondaryRelGens()));
		addXMLelement(out, "autoEnabledByRelGen", String.valueOf(pmPrimaryMember.isAutoEnabledByRelGen()));
		addXMLelement(out, "enabledForPM", String.valueOf(pmPrimaryMember.isEnabledForPm()));
		closeXMLelement(out, "PMPrimaryMember");
	}
	
	/**
	 * The primary name comes from the secondary member's own primary id, and the secondary name is
	 * resolved in the secondary dimension of the primary passed in.
	 */
	private void addPMSecondaryMembers(HspPMDimension pmDim, HspPMPrimaryMember pmPrimaryMember, HspPMSecondaryMember pmSecondaryMember) {
		openXMLelement(out, "PMSecondaryMember");
		addXMLelement(out, "dimension",pmDim.getName());//dim name
		addXMLelement(out, "primaryMember",HspPlanning.getDimMember(HspConstants.kDimensionEntity, pmSecondaryMember.getPrimaryMemberId()).getName());
		addXMLelement(out, "secondaryMember",HspPlanning.getDimMember(pmPrimaryMember.getSecondaryDimId(),pmSecondaryMember.getSecondaryMemberId()).getName());
		closeXMLelement(out, "PMSecondaryMember");
	}
	
	/**
	 * secondaryMember is empty for owners without a positive secondary id, and pmOwner is empty
	 * without a positive owner id.
	 */
	private void addPMMemberOwners(HspPMDimension pmDim, HspPMPrimaryMember pmPrimaryMember, HspPMMemberOwner pmMemberOwner) {
		openXMLelement(out, "PMMemberOwner");
		addXMLelement(out, "dimension",pmDim.getName());//dim name
		addXMLelement(out, "primaryMember",HspPlanning.getDimMember(HspConstants.kDimensionEntity, pmMemberOwner.getPrimaryMemberId()).getName());
		addXMLelement(out, "secondaryMember",getSecondaryMember(pmPrimaryMember,pmMemberOwner));
		addXMLelement(out, "pmOwner",getPMOwner(pmMemberOwner));
		addXMLelement(out, "ownerType", String.valueOf(pmMemberOwner.getOwnerType()));
		addXMLelement(out, "ownerOrder", String.valueOf(pmMemberOwner.getOwnerOrder()));
		closeXMLelement(out, "PMMemberOwner");
	}

	/**
	 * Unlike the other member elements, this one carries no dimension element; a secondary id of
	 * zero or less writes an empty secondaryMember.
	 */
	private void addPMValueDefMember(HspPMPrimaryMember pmPrimaryMember, int secondaryMemberId, HspMbrSelection mbrSel) {
		openXMLelement(out, "PMValueDefMember");
		addXMLelement(out, "primaryMember",HspPlanning.getDimMember(HspConstants.kDimensionEntity, pmPrimaryMember.getPrimaryMemberId()).getName());
		addXMLelement(out, "secondaryMember",getSecondaryMember(pmPrimaryMember,secondaryMemberId));
		addXMLelement(out, "valueDefMember",HspCSM.getMbrSelectionStrValue(mbrSel, HspPlanning.getHspJS(), HspPlanning.getSessionId()));
		closeXMLelement(out, "PMValueDefMember");
	}
	
	/**
	 * dpMember is empty when no decision package member is found for the scenario, version and
	 * member id.
	 */
	private void addPMSVDimBinding(HspPMDimension pmDim, HspPMSVDimBinding pmsvDimBinding) {
		openXMLelement(out, "PMSVDimBinding");
		addXMLelement(out, "dimension",pmDim.getName());
		addXMLelement(out, "scenario",HspPlanning.getScenario(pmsvDimBinding.getScenarioId()).getName());
		addXMLelement(out, "version",HspPlanning.getVersion(pmsvDimBinding.getVersionId()).getName());
		addXMLelement(out, "dpMember",getDPMemberName(pmsvDimBinding));
		
		closeXMLelement(out, "PMSVDimBinding");
	}

	/**
	 * Ids of zero or less mean no secondary dimension and give an empty string.
	 */
	private String getSecondaryDim(HspPMPrimaryMember pmPrimaryMember)
	{
		if(pmPrimaryMember.getSecondaryDimId() > 0)
			return HspPlanning.getDimension(pmPrimaryMember.getSecondaryDimId()).getName();
		return "";
	}
	
	/**
	 * The ascendant is resolved in the primary's secondary dimension, so both ids must refer to
	 * that dimension.
	 */
	private String getSecondaryAscendant(HspPMPrimaryMember pmPrimaryMember)
	{
		if(pmPrimaryMember.getSecondaryAscendantId() > 0)
			return HspPlanning.getDimMember(pmPrimaryMember.getSecondaryDimId(), pmPrimaryMember.getSecondaryAscendantId()).getName();
		return "";
	}
	
	/**
	 * A positive id is resolved as a user or group name.
	 */
	private String getPMOwner(HspPMMemberOwner pmMemberOwner)
	{
		if(pmMemberOwner.getPMOwnerId() > 0)
			return HspPlanning.getUserOrGroup(pmMemberOwner.getPMOwnerId()).getName();
		return "";
	}
	
	/**
	 * Reads the secondary id from the owner; pmPrimaryMember is only dereferenced when that id is
	 * positive.
	 */
	private String getSecondaryMember(HspPMPrimaryMember pmPrimaryMember, HspPMMemberOwner pmMemberOwner)
	{
		if(pmMemberOwner.getSecondaryMemberId() > 0)
			return HspPlanning.getDimMember(pmPrimaryMember.getSecondaryDimId(), pmMemberOwner.getSecondaryMemberId()).getName();
		return "";
	}
	
	
	/**
	 * Same lookup with the secondary id passed directly, as needed for value definition keys.
	 */
	private String getSecondaryMember(HspPMPrimaryMember pmPrimaryMember,int secondaryMemberId)
	{
		if(secondaryMemberId > 0)
			return HspPlanning.getDimMember(pmPrimaryMember.getSecondaryDimId(), secondaryMemberId).getName();
		return "";
	}
	
	/**
	 * A missing decision package member gives an empty string.
	 */
	private String getDPMemberName(HspPMSVDimBinding pmsvDimBinding)
	{
		HspMember dpMember = HspPlanning.getDPMember(pmsvDimBinding.getScenarioId(), pmsvDimBinding.getVersionId(), pmsvDimBinding.getDpMemberId());
		return dpMember != null ? dpMember.getName() : "";
	}
	
	/**
	 * Produces the same string that addPMValueDefMember writes as valueDefMember.
	 */
	public String getValueDefinitionMembers(HspMbrSelection mbrSel)
	{
		return HspCSM.getMbrSelectionStrValue(mbrSel, HspPlanning.getHspJS(), HspPlanning.getSessionId());
	}

	/**
	 * A usedIn value of zero or less gives an empty plan type name; otherwise the name comes from
	 * the cube for that plan type.
	 */
	private String getPUHPlanTypeName(HspPMDimension pmDim) {
		String planTypeName = "";
		int planType = pmDim.getUsedIn();
		if (planType > 0)
			planTypeName = HspPlanning.getCubeByPlanType(planType).getName();
		return planTypeName;
	}

}
