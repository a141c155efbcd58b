/*
 * Imports decision packages and their budget requests from XML into the planning application, one
 * decision package element at a time. assignAttributes finds or creates the member named by each
 * decisionPackage or budgetRequest element. handleEndElement then copies each child element's text
 * onto that member. The decision package is saved once, at whichever comes first: the start of
 * budgetRequests or the end of decisionPackage. Each budget request is saved when its element
 * ends, as a child of the saved package. Sharing entities, reviewers, notes and attributes are
 * collected in lists while their container is open, then set on the current member when the
 * container closes.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObjectNote;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;

public class HspXMLDecisionPackage extends HspLCMXMLParser {
	public static final String DECISION_PACKAGES = "decisionPackages";

	public static final String DECISION_PACKAGE = "decisionPackage";

	public static final String BUDGET_REQUESTS = "budgetRequests";

	public static final String BUDGET_REQUEST = "budgetRequest";

	public static final String NAME = "name";

	public static final String DESCRIPTION = "description";

	public static final String SCENARIO = "scenario";

	public static final String VERSION = "version";

	public static final String VERSION_DESCRIPTION = "versionDescription";

	public static final String RANK = "rank";

	public static final String BUDGET_IMPACT = "budgetImpact";

	public static final String RECURRING_BUDGET = "recurringBudget";

	public static final String JUSTIFICATION = "justification";

	public static final String BR_DIM_MEMBER = "brDimMember";

	public static final String CREATER_ENTITY = "createrEntity";

	public static final String DP_TYPE = "dpType";

	public static final String MEMBER_TYPE = "memberType";

	public static final String SHARING_ENTITIES = "sharingEntities";

	public static final String SHARING_ENTITY = "sharingEntity";

	public static final String REVIEWERS = "reviewers";

	public static final String REVIEWER = "reviewer";

	public static final String NOTE_ATTACHMENTS = "noteAttachments";

	public static final String NOTE_ATTACHMENT = "noteAttachment";

	public static final String NOTE_TYPE = "noteType";

	public static final String NOTE_CONTENT = "noteContent";

	public static final String NOTE_VISIBILITY = "noteVisibility";

	public static final String NOTE_AUTHOR = "noteAuthor";

	public static final String NOTE_MODIFIED_BY = "noteModifiedBy";

	public static final String NOTE_CREATED = "noteCreated";

	public static final String NOTE_MODIFIED = "noteModified";

	public static final String NOTE_TITLE = "noteTitle";

	public static final String DP_TOTAL = "dpTotal";

	public static final String DP_CREATER_ENTITIES = "dpCreaterEntities";

	public static final String DP_CREATER_ENTITY = "dpCreaterEntity";

	public static final String BR_TOTAL = "brTotal";

	public static final String BR_CREATER_ENTITY = "brCreaterEntity";

	public static final String ENTITY_AMOUNT = "entityAmount";

	public static final String BR_SHARING_ENTITIES = "brSharingEntities";

	public static final String BR_SHARING_ENTITY = "brSharingEntity";

	public static final String ENTITY_TOTAL = "entityTotal";

	public static final String DP_ATTRIBUTES = "dpAttributes";

	public static final String ATTRIBUTE = "attribute";

	public static final String VALUE = "value";

	public static final String GROUP_ITEMS = "groupItems";

	public static final String GROUP_ITEM = "groupItem";

	public static final String ATTRIBUTE_NAME = "attributeName";

	public static final String ATTRIBUTE_VALUE = "attributeValue";

	/**
	 * Replaced by every assignDPMemberAttributes call, for packages and requests alike, so the end
	 * of decisionPackage sees the dimension of the last member read.
	 */
	private HspDPDimension dpDim;

	private HspDPMember dpMember;

	/**
	 * Set to a new Vector at each noteAttachments start and stays null until the first one.
	 */
	private Vector<HspObjectNote> noteAttachments;

	// temporary member variable
	HspObjectNote noteAttachment;

	/**
	 * Null until the first sharingEntities start, and renewed at each one.
	 */
	private List<Integer> sharingEntityIds;

	private List<Integer> reviewerIds;

	/**
	 * Saved budget requests of the current package, emptied when the next decisionPackage starts.
	 */
	private List<HspMember> brMembers = new ArrayList<HspMember>();

	/**
	 * Collects attribute elements until dpAttributes ends, then is emptied so the next member
	 * starts fresh.
	 */
	private List<HspDPMemberAttribute> dpMemberAttrs = new ArrayList<HspDPMemberAttribute>();

	private HspDPMember brMember;

	/**
	 * Chooses whether handleEndElement writes fields to brMember or to dpMember.
	 */
	private boolean isReadingBRMemberDef = false;

	/**
	 * Ensures the decision package is saved once, whether or not it has a budgetRequests element.
	 */
	private boolean isDPSaved = false;
	
	/**
	 * Set false when the named package already exists; passed to createOrUpdateDPPUH.
	 */
	private boolean isCreateDP = true;

	public HspXMLDecisionPackage(HyperionPlanningBean planning) {
		super(planning);
	}

	@Override
	protected void handleStartElement(String qName) throws Exception {
		// The package must be stored before any budget request is read, because
		// assignDPMemberAttributes uses dpMember.getId() as the parent of each request.
		if (BUDGET_REQUESTS.equals(qName)) {
			saveDecsionPackage();
		} else if (SHARING_ENTITIES.equals(qName)) {
			sharingEntityIds = new ArrayList<Integer>();
		} else if (REVIEWERS.equals(qName)) {
			reviewerIds = new ArrayList<Integer>();
		} else if (NOTE_ATTACHMENTS.equals(qName)) {
			noteAttachments = new Vector<HspObjectNote>();
		} else if (NOTE_ATTACHMENT.equals(qName)) {
			noteAttachment = new HspObjectNote();
		}
	}

	@Override
	protected void assignAttributes(String qName, Attributes atts)
			throws Exception {
		// Resets all per-package state, so one document can hold several decision packages.
		if (DECISION_PACKAGE.equals(qName)) {
			isReadingBRMemberDef = false;
			isDPSaved = false;
			isCreateDP = true;
			brMembers.clear();
			dpMember = assignDPMemberAttributes(DECISION_PACKAGE, atts);
		} else if (BUDGET_REQUEST.equals(qName)) {
			// This flag is cleared only when the next decisionPackage starts, so once the first
			// budgetRequest starts, every later field goes to the current budget request. Decision
			// package fields must therefore come before budgetRequests.
			isReadingBRMemberDef = true;
			brMember = assignDPMemberAttributes(BUDGET_REQUEST, atts);
		} else if (ATTRIBUTE.equals(qName)) {
			HspDPMemberAttribute attr = new HspDPMemberAttribute();
			// The attribute's name is resolved to its id; its value is stored as given.
			attr.setAttributeId(HspLCMHelper.getDPAttribute(
					atts.getValue(NAME), planning).getAttributeId());
			attr.setAttributeValue(atts.getValue(VALUE));
			dpMemberAttrs.add(attr);
		}
	}

	@Override
	protected void handleEndElement(String qName, String charString)
			throws Exception {
		// Fields set before the first budgetRequest go to the package, and every later field goes
		// to the current request.
		HspDPMember localMember = isReadingBRMemberDef ? brMember : dpMember;

		if (DECISION_PACKAGE.equals(qName)) {
			// This saves the package only if no budgetRequests element was seen.
			// createOrUpdateDPPUH then runs for every package, with the scenario from dpDim and
			// the version of the saved package.
			saveDecsionPackage();
			planning.createOrUpdateDPPUH(dpDim.getScenarioId(), dpMember
					.getVersionId(), dpMember.getIdForCache(), null, isCreateDP);
		} else if (BUDGET_REQUEST.equals(qName)) {
			// brMember is replaced by the reloaded stored copy, so brMembers holds stored members
			// with their ids.
			brMember = saveDPMember(brMember);
			brMembers.add(brMember);
		} else if (BUDGET_REQUESTS.equals(qName)) {
			// With no requests, the package keeps whatever children it already had.
			if (!brMembers.isEmpty()) {
				dpMember.setChildren(new Vector<HspMember>(brMembers));
			}
		} else if (DP_ATTRIBUTES.equals(qName)) {
			if (!HspUtils.isNullOrEmpty(dpMemberAttrs)) {
				localMember.setAttributes(new Vector<HspDPMemberAttribute>(
						dpMemberAttrs));
				dpMemberAttrs.clear();
			}
		} else if (DP_TYPE.equals(qName)) {
			localMember.setDpTypeId(HspLCMHelper.getDPType(charString, planning)
					.getId());
		} else if (DESCRIPTION.equals(qName)) {
			localMember.setDescription(charString);
		} else if (VERSION_DESCRIPTION.equals(qName)) {
			localMember.setVersionDescription(charString);
		} else if (RANK.equals(qName)) {
			// The member's current value is passed as the fallback for the text, so rank,
			// memberType and the boolean flags below can keep their existing values.
			localMember.setRank(HspUtils.getIntegerFromString(charString,
					localMember.getRank()));
		} else if (BUDGET_IMPACT.equals(qName)) {
			localMember.setBudgetImpact(HspUtils.getBooleanFromString(
					charString, localMember.getBudgetImpact()));
		} else if (RECURRING_BUDGET.equals(qName)) {
			localMember.setRecurringBudget(HspUtils.getBooleanFromString(
					charString, localMember.getRecurringBudget()));
		} else if (JUSTIFICATION.equals(qName)) {
			localMember.setJustification(charString);
		} else if (BR_DIM_MEMBER.equals(qName)) {
			localMember.setBrDimMemberId(getBRDimMemberId(charString));
		} else if (CREATER_ENTITY.equals(qName)) {
			// An empty creater entity gives entity id 0 rather than a lookup.
			localMember
					.setEntityId(HspUtils.isNullOrEmpty(charString) ? 0
							: HspLCMHelper.getDimMember(HspConstants.kDimensionEntity,
									charString, planning).getId());
		} else if (MEMBER_TYPE.equals(qName)) {
			localMember.setMemberType(HspUtils.getIntegerFromString(charString,
					localMember.getMemberType()));
		} else if (SHARING_ENTITY.equals(qName)) {
			sharingEntityIds.add(HspLCMHelper.getDimMember(HspConstants.kDimensionEntity,
					charString, planning).getId());
		} else if (SHARING_ENTITIES.equals(qName)) {
			// An empty list leaves the member's sharing entity ids unchanged instead of clearing
			// them. Two names give an int array of length 2, in document order.
			if (!sharingEntityIds.isEmpty()) {
				int[] entityIds = new int[sharingEntityIds.size()];
				for (int i = 0, iSize = sharingEntityIds.size(); i < iSize; i++) {
					entityIds[i] = sharingEntityIds.get(i).intValue();
				}
				localMember.setSharingEntityIds(entityIds);
			}
		} else if (REVIEWER.equals(qName)) {
			reviewerIds.add(HspLCMHelper.getUserOrGroup(charString, planning)
					.getId());
		} else if (REVIEWERS.equals(qName)) {
			// Same conversion as for sharing entities, using user or group ids.
			if (!reviewerIds.isEmpty()) {
				int[] revIds = new int[reviewerIds.size()];
				for (int i = 0, iSize = reviewerIds.size(); i < iSize; i++) {
					revIds[i] = reviewerIds.get(i).intValue();
				}
				localMember.setReviewerIds(revIds);
			}
		} else if (NOTE_TYPE.equals(qName)) {
			// Note fields go to the one note opened by the latest noteAttachment start, whichever
			// member it belongs to.
			noteAttachment.setNoteType(HspUtils.getIntegerFromString(
					charString, 0));
		} else if (NOTE_TITLE.equals(qName)) {
			noteAttachment.setNoteTitle(charString);
		} else if (NOTE_CONTENT.equals(qName)) {
			noteAttachment.setContents(charString);
		} else if (NOTE_VISIBILITY.equals(qName)) {
			noteAttachment.setNoteVisibility(HspUtils.getBooleanFromString(
					charString, false));
		} else if (NOTE_AUTHOR.equals(qName)) {
			noteAttachment.setAuthorId(HspLCMHelper.getUser(charString,
					planning).getId());
		} else if (NOTE_MODIFIED_BY.equals(qName)) {
			// The author is stored as a user id, but modifiedBy is stored as the user's name, and
			// only when text is present.
			if (!HspUtils.isNullOrEmpty(charString)) {
				noteAttachment.setModifiedBy(HspLCMHelper.getUser(charString,
						planning).getName());
			}
		} else if (NOTE_CREATED.equals(qName)) {
			// The text is read as epoch milliseconds; a created value of "1000" gives a Timestamp
			// one second after the epoch, with 0 as the fallback.
			noteAttachment.setCreated(new Timestamp(HspUtils.getLongFromString(
					charString, 0L)));
		} else if (NOTE_MODIFIED.equals(qName)) {
			if (!HspUtils.isNullOrEmpty(charString)) {
				noteAttachment.setModified(new Timestamp(HspUtils
						.getLongFromString(charString, 0L)));
			}
		} else if (NOTE_ATTACHMENT.equals(qName)) {
			// A note is added only when its element closes, after all its fields are set.
			noteAttachments.add(noteAttachment);
		} else if (NOTE_ATTACHMENTS.equals(qName)) {
			// An empty noteAttachments element leaves the member's existing notes in place.
			if (!noteAttachments.isEmpty()) {
				localMember.setNotesAttachments(noteAttachments);
			}
		}
	}

	/**
	 * An empty name gives 0; otherwise the name is looked up in the budget request dimension.
	 */
	private int getBRDimMemberId(String charString) {
		return HspUtils.isNullOrEmpty(charString) ? 0 : HspLCMHelper
				.getDimMember(HspConstants.kDimensionBudgetRequest, charString,
						planning).getId();
	}

	/**
	 * The scenario and version attributes choose the decision package dimension. It is created
	 * when it does not exist yet, so the first package for a scenario and version pair also sets
	 * up its dimension.
	 */
	private HspDPMember assignDPMemberAttributes(String dpMemberType,
			Attributes atts) throws Exception {
		HspMember scenario = HspLCMHelper.getDimMember(HspConstants.kDimensionScenario, atts
				.getValue(SCENARIO), planning);
		HspMember version = HspLCMHelper.getDimMember(HspConstants.kDimensionVersion, atts
				.getValue(VERSION), planning);
		HspDPMember member = (HspDPMember) planning.getDPMember(scenario
				.getName(), version.getName(), atts.getValue(NAME));
		if (member == null) {
			member = new HspDPMember();
		} else {
			// An existing member is cloned for update and reused. Only a package, not a budget
			// request, marks the import as an update through isCreateDP.
			member = (HspDPMember) member.cloneForUpdate();
			if (DECISION_PACKAGE.equals(dpMemberType)) {
				isCreateDP = false;
			}
		}

		dpDim = planning.getDPDimension(scenario.getId(), version.getId());
		if (dpDim == null) {
			dpDim = planning.saveDPDimension(scenario.getId(), version.getId());
		}
		member.setObjectName(atts.getValue(NAME));
		// A package's parent is the dimension, and a request's parent is the current dpMember,
		// which must already be saved.
		member.setParentId(DECISION_PACKAGE.equals(dpMemberType) ? dpDim
				.getId() : dpMember.getId());
		member.setDimId(dpDim.getId());
		member.setVersionId(version.getId());
		return member;
	}

	private void saveDecsionPackage() throws Exception {
		if (!isDPSaved) {
			dpMember = saveDPMember(dpMember);
			isDPSaved = true;
		}
	}

	/**
	 * Notes are read from the parsed instance before dpMbr is replaced by the copy reloaded by
	 * dimension id and name; that copy supplies the id the notes attach to.
	 */
	private HspDPMember saveDPMember(HspDPMember dpMbr) throws Exception {
		List<HspObjectNote> objNotes = dpMbr.getNotesAttachments();

		planning.saveMember(dpMbr);
		dpMbr = (HspDPMember) planning.getDimMember(dpMbr.getDimId(), dpMbr
				.getName());
		saveAssociatedObjectNotes(dpMbr.getId(), objNotes);
		return dpMbr;
	}

	/**
	 * Replaces all notes: existing notes are always deleted, even when the import has none. Each
	 * new note is given the member id before it is saved.
	 */
	private void saveAssociatedObjectNotes(int dpMemberId,
			List<HspObjectNote> objNotes) throws Exception {
		List<HspObjectNote> existingObjNotes = planning
				.getObjectNotes(dpMemberId);
		if (!HspUtils.isNullOrEmpty(existingObjNotes)) {
			for (HspObjectNote objNote : existingObjNotes) {
				planning.deleteObjectNote(objNote);
			}
		}
		if (!HspUtils.isNullOrEmpty(objNotes)) {
			for (HspObjectNote objNote : objNotes) {
				objNote.setObjectId(dpMemberId);
				planning.saveObjectNote(objNote);
			}
		}
	}

}
