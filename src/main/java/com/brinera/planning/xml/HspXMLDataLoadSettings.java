/*
 * Reads data-load settings from LCM XML and saves them through the planning bean, one
 * dataLoadDimension element at a time. For each element it checks the named base and driver
 * dimensions, collects driver members and optional anchor line-item members, then saves them.
 * handleStartElement resets or creates per-element state, assignAttributes resolves attribute
 * names against the planning model, and handleEndElement parses element text and checks that each
 * element is complete. The three handlers share the instance fields, so lineItemMember must sit
 * inside advanceSettings inside dataLoadDimension for that state to exist. Failures are raised as
 * HspRuntimeException with a resource key and name properties.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;

public class HspXMLDataLoadSettings extends HspLCMXMLParser {
	//XML tags
	static public final String TAG_DATA_LOAD_SETTINGS = "dataLoadSettings";
	static public final String TAG_DATA_LOAD_DIMENSION = "dataLoadDimension";
	static public final String TAG_DRIVER_MEMBERS = "driverMembers";
	static public final String TAG_LINE_ADVANCE_SETTINGS = "advanceSettings";
	static public final String TAG_LINE_ITEM_MEMBER = "lineItemMember";
	static public final String TAG_DRIVER_DIM_UNIQUE_IDENTIFIERS = "driverDimensionUniqueIdentifiers";
	

	static public final String ATTRIB_BASE_DIM = "baseDim";  //Applicable in dataLoadDimension node.
	static public final String ATTRIB_DRIVER_DIM = "driverDim";  //Applicable in dataLoadDimension node.

	static public final String ATTRIB_DATA_LOAD_DIM_PARENT = "dataLoadDimParent"; //Applicable for lineItemMember node.
			
	private static final HspODLLogger logger = HspODLLogger
	.getLogger(HspLogComponent.XML);
	
	/**
	 * Resolved from the current dataLoadDimension's attributes; the child-element handlers
	 * dereference this and drDim without null checks, so they assume assignAttributes has already
	 * run for the enclosing element.
	 */
	private HspDimension dataLoadDim;
	private HspDimension drDim;
	private List<HspDriverMember> drMbrLst;
	/**
	 * Keyed by anchor member so a repeated anchor can be rejected; stays null when the current
	 * dataLoadDimension has no advanceSettings child.
	 */
	private Map<HspMember, HspLineItemMember> lineItemMbrMap;
	private HspLineItemMember lineItemMbr;
	private HspMember dataLoadDimParentMbr;//Can be null also
	/**
	 * Member ids from the evaluated driverMembers text, gathered next to drMbrLst and reset for
	 * each dataLoadDimension.
	 */
	private Set<Integer> drMbrSet;
	
	public HspXMLDataLoadSettings(HyperionPlanningBean planning) {
		super(planning, true, TAG_DATA_LOAD_DIMENSION);
	}
	
	/**
	 * Prepares per-element state before attributes and text are handled; a lineItemMember here
	 * needs dataLoadDim, drDim and lineItemMbrMap already set by its enclosing elements, or it
	 * fails with a NullPointerException.
	 */
	protected void handleStartElement(String qName) throws Exception {
		if(TAG_DATA_LOAD_DIMENSION.equals(qName)) {
			this.dataLoadDim = null;
			this.drDim = null;
			this.lineItemMbrMap = null;
			// Fresh collections per dimension, so driver members from one dataLoadDimension are
			// never saved with the next one.
			this.drMbrLst = new ArrayList<HspDriverMember>();
			this.drMbrSet = new HashSet<Integer>();
		}  else if(TAG_LINE_ADVANCE_SETTINGS.equals(qName)) {
			this.lineItemMbrMap = new HashMap<HspMember, HspLineItemMember>();
		} else if(TAG_LINE_ITEM_MEMBER.equals(qName)) {
			this.dataLoadDimParentMbr = null;
			this.lineItemMbr = new HspLineItemMember();
			this.lineItemMbr.setBaseDimId(dataLoadDim.getDimId());
			this.lineItemMbr.setDriverDimId(drDim.getDimId());
			// Positions are 1-based in document order, for example the third lineItemMember gets 3
			// because two anchors are already in the map (a duplicate anchor throws before it is
			// added).
			lineItemMbr.setPosition(this.lineItemMbrMap.size() + 1);
		}
	}

	protected void assignAttributes(String qName, Attributes atts) throws Exception{
		
		if(TAG_DATA_LOAD_DIMENSION.equals(qName)) {
			String dataLoadDimName = atts.getValue(ATTRIB_BASE_DIM);
			// An unknown or missing baseDim name yields null here and stops parsing of this
			// element with an error that carries the raw name.
			this.dataLoadDim = planning.getDimension(dataLoadDimName);
			if(this.dataLoadDim == null) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(dataLoadDimName)); 
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_VALID_DATA_LOAD_PARENT", p);
			}
			String drDimName = atts.getValue(ATTRIB_DRIVER_DIM);
			this.drDim = planning.getDimension(drDimName);
			if(this.drDim == null) {
				Properties p = new Properties();
				// The base dimension is known to be valid at this point, so its real name is
				// reported alongside the raw driver name.
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(drDimName));
				throw new HspRuntimeException("MSG_DL_LCM_SELECT_VALID_DRIVER_DIM", p);
			}
		} else if(TAG_LINE_ITEM_MEMBER.equals(qName)) {
			String dataLoadDimParentStr = atts.getValue(ATTRIB_DATA_LOAD_DIM_PARENT);
			// The anchor is looked up only within the base dimension, so a member of another
			// dimension with the same name is treated as not found.
			this.dataLoadDimParentMbr = planning.getDimMember(this.dataLoadDim.getDimId(), 
					dataLoadDimParentStr);
			if(this.dataLoadDimParentMbr == null) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(dataLoadDimParentStr));
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_VALID_AN_MEMBER", p);
			}
			// Rejects a value written as a member function even when the lookup above resolved it
			// to a member.
			if(HspUtils.isMemberFunction(dataLoadDimParentStr)) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_CANNOT_SPECIFY_MEMBER_FN_AS_AN_MEMBER", p);
			}
			if(this.dataLoadDimParentMbr.getLevel() == 0) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
				Exception ex = new HspRuntimeException("MSG_DL_LCM_LEAF_MEMBERS_AS_ANCHOR_NODES", p);
				logger.throwing(ex);
			}
			// Relies on handleStartElement having created lineItemMbr for this element.
			this.lineItemMbr.setLineItemMbrId(dataLoadDimParentMbr.getId());
			// Duplicate detection uses the member object as the key, so two lineItemMember
			// elements naming the same anchor fail here and the first mapping is kept.
			if(this.lineItemMbrMap.get(dataLoadDimParentMbr) != null) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_DUPLICATE_ANCHOR_NODE_EXIST", p);
			}
			this.lineItemMbrMap.put(this.dataLoadDimParentMbr, this.lineItemMbr);
		}
	}

	/**
	 * Validates and converts element text once an element closes; closing dataLoadDimension
	 * triggers the save, so all nested driver and line-item data must already be gathered.
	 */
	protected void handleEndElement(String qName, String charString) throws Exception{
		if(TAG_DATA_LOAD_DIMENSION.equals(qName)) {
			// Also covers a dataLoadDimension with no driverMembers child at all, because the list
			// created at its start is still empty.
			if (this.drMbrLst.size() <= 0) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_DRIVER_DIM_MEMBERS", p);
			}
			saveDataLoadDimension();
		} else if(TAG_DRIVER_MEMBERS.equals(qName)) {
			if(charString == null || charString.trim().length() <= 0) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_DRIVER_DIM_MEMBERS", p);
			}
			try {
				Vector <HspFormMember> selectedMbrs = HspRTPUtils.getMembersVectorFromString(
						this.drDim.getDimId(), HspConstants.PLAN_TYPE_ALL, charString, planning);
				if(selectedMbrs == null) {
					Properties p = new Properties();
					p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
					p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
					p.setProperty("MEM_NAME", HspUtils.nullToEmpty(charString));
					throw new HspRuntimeException("MSG_DL_LCM_INVALID_DRIVER_DIM_MEMBERS", p);
				}
				for(HspFormMember mbr : selectedMbrs) {
					// The index passed is the count of members added so far, so skipped members
					// leave no gaps: with three selections where the second returns null, the
					// first and third get 0 and 1.
					HspDriverMember drMbr = planning.createDriverMember(mbr, this.dataLoadDim.getDimId(),
							this.drMbrLst.size());
					if(drMbr != null) {
						this.drMbrLst.add(drMbr);
					}
				}
				Vector <HspFormMember> evalMbrs = HspRTPUtils.getEvaluatedMembersVectorFromString(
						this.drDim.getDimId(), HspConstants.PLAN_TYPE_ALL, charString, planning);
				if(evalMbrs != null) {
					for(HspFormMember fMbr : evalMbrs) {
						drMbrSet.add(fMbr.getMbrId());
					}
				}
			} catch(Exception e) {
				// The key checked here is the one thrown just above, so that error passes through
				// unchanged; any other failure is wrapped under the same key with the raw text and
				// the cause attached.
				if(e instanceof HspRuntimeException && ((HspRuntimeException)e).getResourceKey().equals("MSG_DL_LCM_INVALID_DRIVER_DIM_MEMBERS")) {
					throw e;
				} else {
					Properties p = new Properties();
					p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
					p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
					p.setProperty("MEM_NAME", HspUtils.nullToEmpty(charString));
					throw new HspRuntimeException("MSG_DL_LCM_INVALID_DRIVER_DIM_MEMBERS", p, e);
				}
			} 
		} else if(TAG_DRIVER_DIM_UNIQUE_IDENTIFIERS.equals(qName)) {
			if(charString == null || charString.trim().length() <= 0) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_DRIVER_UNIQUE_IDENTIFIER", p);
			}
			try {
				Vector <HspFormMember> selectedMbrs = HspRTPUtils.getMembersVectorFromString(
						this.drDim.getDimId(), HspConstants.PLAN_TYPE_ALL, charString, planning);
				if(selectedMbrs == null) {
					Properties p = new Properties();
					p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
					p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
					p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
					p.setProperty("UQ_IDFR", HspUtils.nullToEmpty(charString));
					throw new HspRuntimeException("MSG_DL_LCM_INVALID_DRIVER_UNIQUE_IDENTIFIER", p);
				}
				for(HspFormMember fMbr : selectedMbrs) {
				}
				HspMbrSelection mbrSelection = new HspMbrSelection();
				// Wraps the parsed members into a selection tied to the driver dimension and
				// attaches it to the line item currently open; an empty parse result is stored
				// here and is rejected when lineItemMember closes.
				mbrSelection.setRequiredDimId(this.drDim.getDimId());
				mbrSelection.setType(3);
				mbrSelection.setSelectionMode(1);
				mbrSelection.setMemberSelections(selectedMbrs.toArray(new HspFormMember [0]));
				this.lineItemMbr.setMemberSelections(mbrSelection);
			} catch(Exception e) {
				// Exceptions carrying either unique-identifier key pass through as thrown;
				// everything else is reported as an invalid identifier with the cause kept.
				if(e instanceof HspRuntimeException && 
						(( (HspRuntimeException) e).getResourceKey().equals("MSG_DL_LCM_INVALID_DRIVER_UNIQUE_IDENTIFIER") 
								|| ((HspRuntimeException) e).getResourceKey().equals("MSG_DL_LCM_INCORRECT_UNIQUE_IDENTIFIER_SELECTION"))) {
					throw e;
				} else {
					Properties p = new Properties();
					p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
					p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
					p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
					p.setProperty("UQ_IDFR", HspUtils.nullToEmpty(charString));
					throw new HspRuntimeException("MSG_DL_LCM_INVALID_DRIVER_UNIQUE_IDENTIFIER", p, e);
				}
			} 
		} else if(TAG_LINE_ITEM_MEMBER.equals(qName)) {
			// Catches a lineItemMember that had no driverDimensionUniqueIdentifiers child, or one
			// whose text parsed to no members.
			if(this.lineItemMbr.getMemberSelections() == null 
					|| this.lineItemMbr.getMemberSelections().getMemberSelections() == null
					|| this.lineItemMbr.getMemberSelections().getMemberSelections().length == 0) {
				Properties p = new Properties();
				p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
				p.setProperty("DR_DIM_NAME", HspUtils.nullToEmpty(this.drDim.getName()));
				p.setProperty("MEM_NAME", HspUtils.nullToEmpty(this.dataLoadDimParentMbr.getName()));
				throw new HspRuntimeException("MSG_DL_LCM_SPECIFY_DRIVER_UNIQUE_IDENTIFIER", p);
			}
		} 
	}
	
	/**
	 * Persists the collected settings for one dataLoadDimension in a single setDriverMembers call.
	 */
	private void saveDataLoadDimension() {
		try {
			HspLineItemMember [] lineItemMembers = null;
			// Without an advanceSettings child the line-item array stays null rather than empty;
			// the map's iteration order is not document order, so each member's stored position is
			// what records order.
			if(this.lineItemMbrMap != null) {
				lineItemMembers = this.lineItemMbrMap.values().toArray(new HspLineItemMember[0]);
			}
			this.planning.setDriverMembers(this.dataLoadDim.getDimId(), 
					this.drDim.getDimId(), 
					this.drMbrLst.toArray(new HspDriverMember[0]),
					lineItemMembers);
		} catch(Exception e) {
			// Any failure from the planning bean is rethrown under one save error naming the base
			// dimension, with the original exception as its cause.
			Properties p = new Properties();
			p.setProperty("DIM_NAME", HspUtils.nullToEmpty(this.dataLoadDim.getName())); 
			throw new HspRuntimeException("MSG_DL_LCM_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS", p, e);
		}
	}
	
	private boolean validDriverDimensionMember(HspFormMember mbr) {
		if(mbr != null) {
			if(drMbrSet != null) {
				if(drMbrSet.add(mbr.getMbrId()) == false) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
