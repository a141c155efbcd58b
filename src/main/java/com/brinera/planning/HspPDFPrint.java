/*
 * Builds XML documents that a PDF renderer turns into reports: planning-unit annotations, form
 * definitions, a form's data grid, user and group membership, assigned and effective access, and
 * task lists. Each constructor fills only the input lists that one report reads, and most then
 * call init to load labels, currencies and preferences from the planning bean. The caller must
 * therefore pair a constructor with the generate method that reads the same fields. While
 * getDataGridXML runs, it stores the current component grid in webGrid, formDef and cellNotes, and
 * the cell helper methods read that shared state. The accessModes and accessFlags arrays turn
 * numeric access values into labels.
 */
package com.brinera.planning;

import com.brinera.planning.adf.artifact.model.HspADFTask;
import com.brinera.planning.adf.artifact.model.HspADFTaskListStatus;
import com.brinera.planning.adf.artifact.utils.HspManageArtifactsHelper;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.ReadOnlyCachedObject;
import com.brinera.planning.xml.writer.XMLWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An instance is built for one report. The XML it returns is assembled in a StringBuffer and
 * returned as a String. Nothing is written to the database.
 */
public class HspPDFPrint {
	/**
	 * Set only by the constructor that takes hspJS. generateTaskReportPDF uses it in place of the
	 * bean's current application name when it is non-null.
	 */
	protected String appName;
	/**
	 * Set only by the grid constructor. getDataGridXML walks its component grids in index order.
	 */
	protected HspCompositeGrid compositeGrid;
	/**
	 * Reassigned for each component grid inside getDataGridXML. addCell's callers and the width,
	 * POV and page helpers all read this field, so they give meaningful output only while that
	 * loop runs.
	 */
	protected HspWebGrid webGrid;
	/**
	 * Copied from webGrid.formDef on each grid pass. generateColumnString and generateRowString
	 * use it to choose between member name, alias or both.
	 */
	protected HspFormDef formDef;
	protected List report;
	/**
	 * Holds HspForm and HspCompositeForm entries. The Form constructor sorts it with
	 * HspObjectNameComparator, and generateFormReportPDF walks it in that order.
	 */
	protected List formsList;
	/**
	 * Users and groups for the assigned-access report, after removeAdminsForReport has filtered
	 * them. Sorted with HspObjectNameComparator.
	 */
	protected List userGroupList;
	/**
	 * For the user/group report this is every user passed in. For the effective-access report it
	 * is the filtered list without budget admins or application owners.
	 */
	protected List userList;
	protected List groupList;
	/**
	 * Secured objects that the access reports pair with each user or group.
	 */
	protected List objList;
	/**
	 * Each element is itself a positional List describing one task list. generateTaskReportPDF
	 * documents and reads that layout.
	 */
	protected List tasksList;
	/**
	 * The scenario, version and entity vectors drive the annotation report's triple loop. When any
	 * of them is null or empty, generatePUAnnotationPDF replaces it with every scenario, version
	 * or entity the bean returns.
	 */
	protected Vector scenarioList;
	protected Vector versionList;
	protected Vector entityList;
	/**
	 * The same object the caller passed in. getDataGridXML may set its showCellNote to false, and
	 * that change is visible to the caller and carries on to every later component grid.
	 */
	protected HspPDFPrintOptions printOptions;
	/**
	 * Null when the object was built with the hspJS constructor. The task-report paths test for
	 * null and fall back to hspTLDB, hspDEDB and hspFMDB.
	 */
	protected HyperionPlanningBean HspPlanning;
	/**
	 * Passed to cell formatting and getCellType. Left null when loading from the bean throws
	 * inside init.
	 */
	private Vector validCurrencies = null;
	/**
	 * Notes for the data region of the current grid. It is indexed as [row - DataOrigin_r][col -
	 * DataOrigin_c], after the row has been shifted past supporting rows.
	 */
	private String[][] cellNotes = null;
	private HspPrefs userPrefs = null;
	/**
	 * Source of every localized label and message placed in the XML.
	 */
	private HspBaseMsgs HspMsgs = null;
	private HspImages HspImgs = null;
	private boolean noRowSpan = false;
	/**
	 * The session id and the three database accessors are set only by the hspJS constructor and
	 * used only when HspPlanning is null.
	 */
	private int sessionId;
	private HspTLDB hspTLDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;

	/**
	 * Indexed directly by access mode. Callers clamp negative modes to 0 first, and modes must
	 * stay within 0..3.
	 */
	private String[] accessModes = null;
	/**
	 * Indexed directly by an access control's flag value, 0..9. Positions 1 to 4 and 7 hold empty
	 * strings, so a flag value there prints blank.
	 */
	private String[] accessFlags = null;

	/**
	 * Data-grid report. Only compositeGrid is set before init, and getDataGridXML is the matching
	 * generator.
	 */
	public HspPDFPrint(HspCompositeGrid compositeGrid,
			HspPDFPrintOptions printOptions, HyperionPlanningBean HspPlanning)
			throws Exception {
		this.compositeGrid = compositeGrid;
		init(printOptions, HspPlanning);
	}

	/**
	 * "Form" stores and sorts the list for generateFormReportPDF. "Task" stores it unsorted for
	 * generateTaskReportPDF. Any other value leaves both lists unset.
	 */
	public HspPDFPrint(List reportingList, HspPDFPrintOptions printOptions,
			HyperionPlanningBean HspPlanning, String forWhich) throws Exception {
		if (forWhich.equals("Form")) {
			formsList = reportingList;
			HspCSM.sortList(formsList, new HspObjectNameComparator());
		} else if (forWhich.equals("Task")) {
			tasksList = reportingList;
		}
		init(printOptions, HspPlanning);
	}

	/**
	 * Task report built without the planning bean. init is not called, so HspPlanning,
	 * validCurrencies, userPrefs, HspImgs, accessModes and accessFlags stay null. The labels come
	 * straight from hspMsgs, and data is read through the session's database accessors.
	 */
	public HspPDFPrint(HspJS hspJS, List reportingList,
			HspPDFPrintOptions printOptions, String appName, int sessionId,
			HspBaseMsgs hspMsgs) throws Exception {

		tasksList = reportingList;
		this.printOptions = printOptions;
		this.HspMsgs = hspMsgs;
		this.appName = appName;
		this.sessionId = sessionId;
		// All three accessors are fetched for the same sessionId. getAdditionalTaskDetail and
		// generateTaskReportPDF pass that id back on their lookups.
		hspTLDB = hspJS.getTLDB(sessionId);
		hspDEDB = hspJS.getDEDB(sessionId);
		hspFMDB = hspJS.getFMDB(sessionId);
	}

	/**
	 * reportType picks which fields the two lists fill. Both access reports drop budget admins and
	 * application owners from the first list before sorting it.
	 */
	public HspPDFPrint(List firstList, List secondList,
			HspPDFPrintOptions printOptions, HyperionPlanningBean HspPlanning,
			int reportType) throws Exception {
		switch (reportType) {
		case HspConstants.REPORT_TYPE_USER_GROUP:
			userList = firstList;
			groupList = secondList;
			HspCSM.sortList(userList, new HspObjectNameComparator());
			HspCSM.sortList(groupList, new HspObjectNameComparator());
			break;
		case HspConstants.REPORT_TYPE_ASSIGNED_ACCESS:
			// Filtering comes before sorting, so the sort only sees entries that are kept.
			userGroupList = removeAdminsForReport(firstList);
			objList = secondList;
			HspCSM.sortList(userGroupList, new HspObjectNameComparator());
			HspCSM.sortList(objList, new HspObjectNameComparator());
			break;
		case HspConstants.REPORT_TYPE_EFFECTIVE_ACCESS:
			userList = removeAdminsForReport(firstList);
			objList = secondList;
			HspCSM.sortList(userList, new HspObjectNameComparator());
			HspCSM.sortList(objList, new HspObjectNameComparator());
			break;
		// An unknown reportType is handled exactly like REPORT_TYPE_USER_GROUP.
		default:
			userList = firstList;
			groupList = secondList;
			HspCSM.sortList(userList, new HspObjectNameComparator());
			HspCSM.sortList(groupList, new HspObjectNameComparator());
			break;
		}

		init(printOptions, HspPlanning);
	}

	/**
	 * Annotation report restricted to the given scenarios, versions and entities. An empty vector
	 * later widens to all of them.
	 */
	public HspPDFPrint(Vector firstList, Vector secondList, Vector thirdList,
			HspPDFPrintOptions printOptions, HyperionPlanningBean HspPlanning)
			throws Exception {
		scenarioList = firstList;
		versionList = secondList;
		entityList = thirdList;
		init(printOptions, HspPlanning);
	}

	/**
	 * Must run before any generator that uses labels, because accessModes and accessFlags are
	 * built from HspMsgs here.
	 */
	private void init(HspPDFPrintOptions printOptions,
			HyperionPlanningBean HspPlanning) throws Exception {
		this.printOptions = printOptions;
		this.HspPlanning = HspPlanning;

		// A throw from any of the three getters skips the ones after it, and the catch resets only
		// validCurrencies. HspMsgs and HspImgs keep whatever was assigned before the failure.
		try {
			validCurrencies = HspPlanning.getValidCurrencies();
			HspMsgs = HspPlanning.getHspMsgs();
			HspImgs = HspPlanning.getHspImgs();

		} catch (Exception e) {
			validCurrencies = null;

		}
		// Outside the try, so an exception here escapes from the constructor.
		userPrefs = HspPlanning.getPreferencesOrDefault();

		// Position is the access mode value. For example, mode 3 maps to
		// HspMsgs.ACCESS_READ_WRITE.
		accessModes = new String[] { HspMsgs.ACCESS_NONE, HspMsgs.ACCESS_READ,
				HspMsgs.ACCESS_WRITE, HspMsgs.ACCESS_READ_WRITE };
		// Position is the flag value. For example, flag 0 maps to ACCESS_OF_MEMBER, 5 to
		// ACCESS_OF_CHILDREN and 9 to ACCESS_OF_IDESCENDANTS.
		accessFlags = new String[] { HspMsgs.ACCESS_OF_MEMBER, "", "", "", "",
				HspMsgs.ACCESS_OF_CHILDREN, HspMsgs.ACCESS_OF_ICHILDREN, "",
				HspMsgs.ACCESS_OF_DESCENDANTS, HspMsgs.ACCESS_OF_IDESCENDANTS };
	}

	/**
	 * Gathers planning units from every scenario × version × entity combination, keeps those whose
	 * process state was requested, then writes one PLANNING_UNIT_ANNOTATION per unit that has
	 * annotations. It throws MSG_NO_PU_FOR_REPORT when no unit qualifies and
	 * MSG_NO_ANNOTATION_FOR_REPORT when none of them carries a note.
	 */
	public String generatePUAnnotationPDF(List processStatus) throws Exception {
		StringBuffer xmlStream = new StringBuffer();
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_UNIT_ANNOTATIONS>");
		xmlStream.append("<REPORT_LABELS><LABEL_REPORT_NAME>");
		xmlStream.append(HspMsgs.PDF_LABEL_ANNOTATION_REPORT);
		xmlStream.append("</LABEL_REPORT_NAME><LABEL_APPLICATION>");
		xmlStream.append(HspMsgs.PDF_LABEL_APPLICATION);
		xmlStream.append("</LABEL_APPLICATION><LABEL_SCENARIO>");
		xmlStream.append(HspMsgs.PDF_LABEL_SCENARIO);
		xmlStream.append("</LABEL_SCENARIO><LABEL_VERSION>");
		xmlStream.append(HspMsgs.PDF_LABEL_VERSION);
		xmlStream.append("</LABEL_VERSION><LABEL_ENTITY>");
		xmlStream.append(HspMsgs.PDF_LABEL_ENTITY);
		xmlStream.append("</LABEL_ENTITY><LABEL_TITLE>");
		xmlStream.append(HspMsgs.PDF_LABEL_TITLE);
		xmlStream.append("</LABEL_TITLE><LABEL_AUTHOR>");
		xmlStream.append(HspMsgs.PDF_LABEL_AUTHOR);
		xmlStream.append("</LABEL_AUTHOR><LABEL_DATE>");
		xmlStream.append(HspMsgs.PDF_LABEL_DATE);
		xmlStream.append("</LABEL_DATE><LABEL_TEXT>");
		xmlStream.append(HspMsgs.PDF_LABEL_TEXT);
		xmlStream.append("</LABEL_TEXT></REPORT_LABELS>");
		xmlStream.append("<APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");
		List<HspPlanningUnit> puList = new ArrayList<HspPlanningUnit>();
		// processStatus is matched with Integer.equals, so it must hold Integer codes. Each of the
		// codes 1 to 8 switches on one process state; a list of [2, 3], for example, keeps
		// under-review and approved units.
		boolean PS_FIRST_PASS = processStatus.contains(new Integer(1));
		boolean PS_UNDER_REVIEW = processStatus.contains(new Integer(2));
		boolean PS_APPROVED = processStatus.contains(new Integer(3));
		boolean PS_SIGNED_OFF = processStatus.contains(new Integer(4));
		boolean PS_NOT_SIGNED_OFF = processStatus.contains(new Integer(5));
		boolean PS_FROZEN = processStatus.contains(new Integer(6));
		boolean PS_DISTRIBUTED = processStatus.contains(new Integer(7));
		boolean PS_UNDER_ASSISTANCE = processStatus.contains(new Integer(8));
		// A caller that passes no scenarios, versions or entities gets a report over all of them,
		// and the field keeps the widened list afterwards.
		if (scenarioList == null || scenarioList.size() == 0)
			scenarioList = HspPlanning.getScenarios();
		if (versionList == null || versionList.size() == 0)
			versionList = HspPlanning.getVersions();
		if (entityList == null || entityList.size() == 0)
			entityList = HspPlanning.getDEEntities();

		// Null entries in any of the three vectors are skipped, and the loop moves on to the next
		// combination.
		for (int loop1 = 0; loop1 < scenarioList.size(); loop1++) {
			ReadOnlyCachedObject scenario1 = (ReadOnlyCachedObject) scenarioList
					.elementAt(loop1);
			if (scenario1 == null)
				continue;
			for (int loop2 = 0; loop2 < versionList.size(); loop2++) {
				ReadOnlyCachedObject version1 = (ReadOnlyCachedObject) versionList
						.elementAt(loop2);
				if (version1 == null)
					continue;
				for (int loop3 = 0; loop3 < entityList.size(); loop3++) {
					ReadOnlyCachedObject entity = (ReadOnlyCachedObject) entityList
							.elementAt(loop3);
					if (entity == null)
						continue;

					// A null result means this combination has no planning unit and adds nothing.
					final HspPlanningUnit primaryPU = HspPlanning
							.getPlanningUnit(scenario1.getIdForCache(), version1
									.getIdForCache(), entity.getIdForCache(), 0);
					if (primaryPU != null) {
						// Keep only the descendants that belong to the same entity
						Vector<HspPlanningUnit> pus = primaryPU.getDescendants(
								true,
								true,
								new TreeFilter(){
									public int shouldRemove(Object object){
										// primaryPU is declared final so this anonymous filter can
										// read its entity id. A unit of another entity gets
										// REMOVE_IDESC, and a unit of the same entity gets
										// REMOVE_NONE.
										return ((HspPlanningUnit)object).getEntityId()==primaryPU.getEntityId()? TreeFilter.REMOVE_NONE: TreeFilter.REMOVE_IDESC;
									}
								});
						for (HspPlanningUnit pu1 : pus){
							
							// Units that are not started never qualify, whatever flags are set.
							// Any other unit is kept only when the flag for its exact state is
							// set.
							if (pu1.getProcessState()!=HspConstants.PU_NOT_STARTED && 
							((PS_FIRST_PASS && pu1.getProcessState() == HspConstants.PU_FIRST_PASS)
									|| (PS_UNDER_REVIEW && pu1.getProcessState() == HspConstants.PU_UNDER_REVIEW)
									|| (PS_APPROVED && pu1.getProcessState() == HspConstants.PU_APPROVED)
									|| (PS_SIGNED_OFF && pu1.getProcessState() == HspConstants.PU_SIGNED_OFF)
									|| (PS_NOT_SIGNED_OFF && pu1.getProcessState() == HspConstants.PU_NOT_SIGNED_OFF)
									|| (PS_FROZEN && pu1.getProcessState() == HspConstants.PU_FROZEN)
									|| (PS_DISTRIBUTED && pu1.getProcessState() == HspConstants.PU_DISTRIBUTED)
									|| (PS_UNDER_ASSISTANCE && pu1.getProcessState() == HspConstants.PU_UNDER_ASSISTANCE)))
								puList.add(pu1);
						}
						
						

					}
				}
			}
		}

		// Checked before any annotation is read, so a selection with no qualifying units fails
		// fast with its own message.
		if (puList.size() == 0)
			throw new HspException("MSG_NO_PU_FOR_REPORT");
		// Adds the full size of each unit's annotation vector, null entries included. Only an
		// all-empty result triggers the second exception.
		int noteCount = 0;

		for (HspPlanningUnit pu1: puList){
				Vector annotations = HspPlanning.getAnnotations(pu1);
				if ((annotations != null) && (annotations.size() > 0)) {
					noteCount += annotations.size();
					// Scenario and version names are resolved per unit. A missing one prints as an
					// empty element rather than failing.
					HspScenario scenario1 = HspPlanning.getScenario(pu1
							.getScenarioId());
					HspVersion version = HspPlanning.getVersion(pu1.getVersionId());
					String scenarioName = ((scenario1 != null) ? scenario1
							.toString() : "");
					String versionName = ((version != null) ? version.toString()
							: "");
					// The ENTITY element carries the planning unit's name, with null turned into
					// an empty string.
					String puName = HspUtils.nullToEmpty(pu1.getName());
					xmlStream.append("<PLANNING_UNIT_ANNOTATION>");
					xmlStream.append("<SCENARIO>");
					xmlStream
							.append(HspUtils.createXMLString(scenarioName));
					xmlStream.append("</SCENARIO>");
					xmlStream.append("<VERSION>");
					xmlStream.append(HspUtils.createXMLString(versionName));
					xmlStream.append("</VERSION>");
					xmlStream.append("<ENTITY>");
					xmlStream.append(HspUtils.createXMLString(puName));
					xmlStream.append("</ENTITY>");
					for (int loop2 = 0; loop2 < annotations.size(); loop2++) {
						HspAnnotation annotation = (HspAnnotation) annotations
								.elementAt(loop2);
						if (annotation != null) {
							xmlStream.append("<ANNOTATION>");
							xmlStream.append("<TITLE>");
							xmlStream.append(HspUtils
									.createXMLString(annotation.getTitle()));
							xmlStream.append("</TITLE>");
							xmlStream.append("<AUTHOR>");
							xmlStream.append(HspUtils
									.createXMLString(HspPlanning
											.getUserDisplayName(annotation
													.getAuthorId())));
							xmlStream.append("</AUTHOR>");
							xmlStream.append("<DATE>");
							xmlStream
									.append(HspUtils
											.createXMLString(HspPlanning.getDisplayTimestamp(annotation
													.getCreated())));
							xmlStream.append("</DATE>");
							xmlStream.append("<TEXT>");
							// The annotation body goes into CDATA without escaping, while the
							// title, author and date pass through createXMLString. A null body
							// leaves TEXT empty.
							xmlStream
									.append(annotation.getContents() != null ? (XMLWriter.CDATA_START
											+ annotation.getContents() + XMLWriter.CDATA_END)
											: "");
							xmlStream.append("</TEXT>");
							xmlStream.append("</ANNOTATION>");
						}
					}
					xmlStream.append("</PLANNING_UNIT_ANNOTATION>");
				}
		}

		if (noteCount == 0)
			throw new HspException("MSG_NO_ANNOTATION_FOR_REPORT");
		xmlStream.append("</PLANNING_UNIT_ANNOTATIONS>");
		return (xmlStream.toString());
	}

	/**
	 * Writes one PLANNING_FORM_DEFINITION per entry of formsList, in list order. The flags pass
	 * straight through: includeMembers selects the detailed member listing, and includeRules adds
	 * business rule names.
	 */
	public String generateFormReportPDF(boolean includeMembers,
			boolean includeRules) throws HspException {
		StringBuffer xmlStream = new StringBuffer();
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_FORM_DEFINITIONS>");
		xmlStream.append("<REPORT_LABELS><LABEL_REPORT_NAME>");
		xmlStream.append(HspMsgs.PDF_LABEL_FORM_DEF_REPORT);
		xmlStream.append("</LABEL_REPORT_NAME><LABEL_APPLICATION>");
		xmlStream.append(HspMsgs.PDF_LABEL_APPLICATION);
		xmlStream.append("</LABEL_APPLICATION><LABEL_FORM>");
		xmlStream.append(HspMsgs.PDF_LABEL_FORM);
		xmlStream.append("</LABEL_FORM><LABEL_PLAN_TYPE>");
		xmlStream.append(HspMsgs.PDF_LABEL_PLAN_TYPE);
		xmlStream.append("</LABEL_PLAN_TYPE><LABEL_DESCRIPTION>");
		xmlStream.append(HspMsgs.PDF_LABEL_DESCRIPTION);
		xmlStream.append("</LABEL_DESCRIPTION><LABEL_COL_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_COL_DIM);
		xmlStream.append("</LABEL_COL_DIM><LABEL_ROW_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_ROW_DIM);
		xmlStream.append("</LABEL_ROW_DIM><LABEL_PAGE_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_PAGE_DIM);
		xmlStream.append("</LABEL_PAGE_DIM><LABEL_POV_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_POV_DIM);
		xmlStream.append("</LABEL_POV_DIM><LABEL_MEMBER>");
		xmlStream.append(HspMsgs.PDF_LABEL_MEMBER);
		xmlStream.append("</LABEL_MEMBER><LABEL_COMPONENT_FORM>");
		xmlStream.append(HspMsgs.PDF_LABEL_COMPONENT_FORM);
		xmlStream.append("</LABEL_COMPONENT_FORM><LABEL_ACCESS_RIGHTS>");
		xmlStream.append(HspMsgs.PDF_LABEL_ACCESS_RIGHTS);
		xmlStream.append("</LABEL_ACCESS_RIGHTS><LABEL_BUSINESS_RULES>");
		xmlStream.append(HspMsgs.PDF_LABEL_BUSINESS_RULES);
		xmlStream.append("</LABEL_BUSINESS_RULES></REPORT_LABELS>");
		int formsLength = formsList.size();
		for (int i = 0; i < formsLength; i++) {
			Object formObj = formsList.get(i);
			if (formObj != null) {
				// Only an object whose runtime class is exactly HspForm takes the plain-form path.
				// Every other non-null entry is cast to HspCompositeForm.
				if (formObj.getClass() == HspForm.class) {
					HspForm thisForm = (HspForm) formObj;
					emitFormDef(xmlStream, thisForm, false, includeMembers,
							includeRules);
				} else {
					HspCompositeForm thisForm = (HspCompositeForm) formObj;
					emitFormDef(xmlStream, thisForm, includeMembers,
							includeRules);
				}
			}
		}
		xmlStream.append("</PLANNING_FORM_DEFINITIONS>");
		return (xmlStream.toString());
	}

	/**
	 * Emit the XML representing a form definition.
	 * <p>
	 * Metadata available:
	 * <p>
	 * define a PLANNING_FORM_DEFINITION tag
	 * <LI> the application.
	 * <LI> the name of the form
	 * <LI> the plantype of the form
	 * <LI> the descripton of the form
	 * <LI> the access rights on the form
	 * <LI> the business rules associated with the form.
	 * 
	 * end planning_form_definition
	 */

	private void emitFormDef(StringBuffer xmlStream, HspForm thisForm,
			boolean isComponent, boolean includeMembers, boolean includeRules) {
		// When the form is a component of a composite, every child tag gets the COMPONENT_ prefix.
		// FORM_NAME, for example, becomes COMPONENT_FORM_NAME inside COMPONENT_FORM_DEFINITION.
		String prefix = "";
		if (isComponent) {
			prefix = "COMPONENT_";
			xmlStream.append("<COMPONENT_FORM_DEFINITION>");
		} else
			xmlStream.append("<PLANNING_FORM_DEFINITION>");

		// Emit application
		xmlStream.append("<" + prefix + "APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</" + prefix + "APPLICATION_NAME>");
		// Emit the form name
		xmlStream.append("<" + prefix + "FORM_NAME>");
		xmlStream.append(HspUtils.createXMLString(thisForm.getName()));
		xmlStream.append("</" + prefix + "FORM_NAME>");

		// Emit the plantype
		xmlStream.append("<" + prefix + "PLAN_TYPE>");
		// The plan type id is turned into a name by scanning the bean's plan type table. An
		// unknown id yields an empty string.
		xmlStream.append(HspUtils.createXMLString(getPlanTypeforForm(thisForm
				.getPlanType(), HspPlanning)));
		xmlStream.append("</" + prefix + "PLAN_TYPE>");

		// emit form description
		String formDesc = thisForm.getDescription() == null ? ""
				: thisForm.getDescription();
		xmlStream.append("<" + prefix + "DESCRIPTION>");
		xmlStream.append((formDesc != null) ? HspUtils
				.createXMLString(formDesc) : "");
		xmlStream.append("</" + prefix + "DESCRIPTION>");

		// emit form access
		xmlStream.append("<" + prefix + "ACCESS_RIGHTS>");
		// A comma-joined "user - mode" list built from the form's security entries, or the
		// no-access message when there are none.
		xmlStream.append(HspUtils
				.createXMLString(getObjectAccessAsString(thisForm, HspPlanning)));
		xmlStream.append("</" + prefix + "ACCESS_RIGHTS>");

		// Emit the Business Rules associated with the form
		if (includeRules) {
			xmlStream.append("<" + prefix + "BUSINESS_RULE_NAMES>");
			xmlStream
					.append(HspUtils
							.createXMLString(getRulesAsString(thisForm,
									HspPlanning)));
			xmlStream.append("</" + prefix + "BUSINESS_RULE_NAMES>");
		}

		// isComponent is forwarded so the member listing sits inside the component element that
		// was opened above.
		if (includeMembers)
			displayDetailedMemberSelection(xmlStream, thisForm, isComponent,
					HspPlanning);
		else
			displaySimpleMemberSelection(xmlStream, thisForm, isComponent,
					HspPlanning);

		// Closes whichever element the isComponent branch opened at the top, so the tags stay
		// balanced.
		if (isComponent)
			xmlStream.append("</COMPONENT_FORM_DEFINITION>");
		else
			xmlStream.append("</PLANNING_FORM_DEFINITION>");
	}

	/**
	 * Emit the XML representing a composite form definition.
	 * <p>
	 * Metadata available:
	 * <p>
	 * define a PLANNING_FORM_DEFINITION tag
	 * <LI> the application.
	 * <LI> the name of the form
	 * <LI> the description of the form
	 * <LI> the access rights on the form
	 * <LI> the business rules associated with the form.
	 * 
	 * end PLANNING_FORM_DEFINITION
	 */
	private void emitFormDef(StringBuffer xmlStream,
			HspCompositeForm thisForm, boolean includeMembers,
			boolean includeRules) {
		// Unlike the plain form, no PLAN_TYPE is written. Each grid block becomes a nested
		// COMPONENT_FORM_DEFINITION using the same includeMembers and includeRules flags.
		xmlStream.append("<PLANNING_FORM_DEFINITION>");

		// Emit application
		xmlStream.append("<APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");
		// Emit the form name
		xmlStream.append("<FORM_NAME>");
		xmlStream.append(HspUtils.createXMLString(thisForm.getName()));
		xmlStream.append("</FORM_NAME>");

		// emit form description
		String formDesc = thisForm.getDescription() == null ? ""
				: thisForm.getDescription();
		xmlStream.append("<DESCRIPTION>");
		xmlStream.append((formDesc != null) ? HspUtils
				.createXMLString(formDesc) : "");
		xmlStream.append("</DESCRIPTION>");

		// emit form access rights
		xmlStream.append("<ACCESS_RIGHTS>");
		xmlStream.append(HspUtils
				.createXMLString(getObjectAccessAsString(thisForm, HspPlanning)));
		xmlStream.append("</ACCESS_RIGHTS>");

		// Emit the Business Rules associated with the form
		if (includeRules) {
			xmlStream.append("<BUSINESS_RULE_NAMES>");
			xmlStream
					.append(HspUtils
							.createXMLString(getRulesAsString(thisForm,
									HspPlanning)));
			xmlStream.append("</BUSINESS_RULE_NAMES>");
		}

		xmlStream.append("<COMPONENT_FORMS>");
		// Blocks are visited in vector order. A null or empty vector still writes an empty
		// COMPONENT_FORMS element.
		Vector components = thisForm.getBlocks();
		if (components != null && components.size() > 0) {
			for (int c = 0; c < components.size(); c++) {
				HspCompositeBlock block = (HspCompositeBlock) components
						.elementAt(c);
				if (block == null) {
					continue;
				}
				// Only grid blocks produce output. Every other block type reaches the default
				// branch and is skipped.
				int blockType = block.getResourceType();
				switch (blockType) {
				case HspConstants.BLOCK_TYPE_GRID:
					// Get the form for this one
					int resourceId = block.getResourceId();
					// A component whose form id no longer resolves is left out without an error.
					HspForm componentForm = HspPlanning.getForm(resourceId);
					if (componentForm != null)
						emitFormDef(xmlStream, componentForm, true,
								includeMembers, includeRules);
					break;
				default:
					continue;
				} // switch
			}
		}
		xmlStream.append("</COMPONENT_FORMS>");

		xmlStream.append("</PLANNING_FORM_DEFINITION>");
	}

	/*
	 * =========================Generate PDF for User Group Report for both
	 * Users and Groups
	 * ===============================================================
	 */
	public String generateUserGroupReportPDF(boolean groupByUser)
			throws HspException {
		// Whether the report is organised by user or by group depends on groupByUser, which picks
		// the list walked in generateUserGroupReport.
		return generateUserGroupReport(groupByUser);
	}

	/*
	 * =========================Generate PDF for Assigned Access Report
	 * ===============================================================
	 */

	public String generateAssignedAccessReportPDF(
			StringBuffer displayOptions, boolean showOrigin, boolean groupByUser)
			throws HspException {

		// displayOptions is a string of '0'/'1' characters in which a '1' hides a category.
		// charAt(2) is read here without a length check, so it must hold at least three characters
		// or StringBuffer.charAt throws.
		List accessRecords = null;
		StringBuffer xmlStream = new StringBuffer();
		String accessDefinitionRow[] = null;
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_ASSIGNED_ACCESS_REPORT");
		// The origin attribute tells the renderer whether each row carries a fourth column naming
		// where the access came from.
		if (showOrigin)
			xmlStream.append(" origin='true'");
		xmlStream.append(">");
		xmlStream.append("<REPORT_LABELS> <LABEL_REPORT_NAME>");
		xmlStream.append(HspMsgs.PDF_LABEL_ASSIGNED_ACCESS_REPORT);
		xmlStream.append("</LABEL_REPORT_NAME><LABEL_APPLICATION>");
		xmlStream.append(HspMsgs.PDF_LABEL_APPLICATION);
		xmlStream.append("</LABEL_APPLICATION><LABEL_GROUPBY_COLUMN>");
		// With groupByUser each section is one user or group, and its rows name objects, so the
		// column label is the object label. Otherwise each section is one object and its rows name
		// users.
		if (groupByUser)
			xmlStream.append(HspMsgs.LABEL_OBJECT);
		else
			xmlStream.append(HspMsgs.LABEL_USER);
		xmlStream.append("</LABEL_GROUPBY_COLUMN>");
		xmlStream.append("<LABEL_FUNCTION>");
		xmlStream.append(HspMsgs.LABEL_RELATION);
		xmlStream.append("</LABEL_FUNCTION><LABEL_ACCESS>");
		xmlStream.append(HspMsgs.PDF_LABEL_ACCESS);
		xmlStream.append("</LABEL_ACCESS>");
		xmlStream.append("<LABEL_ORIGIN>");
		xmlStream.append(HspMsgs.LABEL_ORIGIN);
		xmlStream.append("</LABEL_ORIGIN>");
		xmlStream.append("</REPORT_LABELS>");

		xmlStream.append("<APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");
		List listForReport;
		listForReport = (groupByUser) ? userGroupList : objList;

		// Both sizes are computed from the fields even when only one list is walked.
		// getAssignedAccessReportList needs the size of the list it pairs against.
		int userListSize = userGroupList.size(), objListSize = objList.size();
		int listSize = listForReport.size();
		String assignedAccessReportTitle = null;
		// Read from position 2, the same position includeInAssignedSecurityReport uses to hide
		// ACCESS_NONE rows.
		boolean hideNoneAccess = (displayOptions.charAt(2) == '1');
		for (int iLoop = 0; iLoop < listSize; iLoop++) {
			// Returns an empty list, never null, when nothing qualifies. Sections with no rows are
			// therefore skipped by the size test below.
			accessRecords = getAssignedAccessReportList(groupByUser, showOrigin,
					(HspObject) listForReport.get(iLoop), displayOptions,
					hideNoneAccess, objListSize, userListSize);
			if (accessRecords != null) {
				if (accessRecords.size() > 0) {
					int accessRecordsSize = accessRecords.size();
					// Only HspUser entries take the display-name path. Groups and secured objects
					// use getName.
					if (listForReport.get(iLoop) instanceof HspUser
							|| listForReport.get(iLoop) instanceof HspUser)
						assignedAccessReportTitle = getDisplayName((HspUserOrGroup) listForReport
								.get(iLoop));
					else
						assignedAccessReportTitle = ((HspObject) listForReport
								.get(iLoop)).getName();
					// The %OBJECT_NAME% placeholder in the localized title is replaced with the
					// section's name.
					assignedAccessReportTitle = HspUtils.replace(
							HspMsgs.LABEL_PDF_ASSIGNED_SECURITY_OBJECT,
							"%OBJECT_NAME%", assignedAccessReportTitle);
					xmlStream.append("<ACCESS_DEFINITION_ELEMENT>");
					xmlStream.append("<REPORT_TITLE>");
					xmlStream
							.append(HspUtils
									.createXMLString(assignedAccessReportTitle));
					xmlStream.append("</REPORT_TITLE>");
					for (int jLoop = 0; jLoop < accessRecordsSize; jLoop++) {
						accessDefinitionRow = (String[]) accessRecords
								.get(jLoop);
						if (accessDefinitionRow != null) {
							xmlStream.append("<ACCESS_DEFINITION_ROW>");
							displayAccessReportRow(xmlStream,
									accessDefinitionRow, true, showOrigin);
							xmlStream.append("</ACCESS_DEFINITION_ROW>");
						}
					}
					xmlStream.append("</ACCESS_DEFINITION_ELEMENT>");
				}
			}
		}
		xmlStream.append("</PLANNING_ASSIGNED_ACCESS_REPORT>");
		return (xmlStream.toString());
	}

	/*
	 * =========================Generate PDF for Effective Access Report
	 * ===============================================================
	 */
	public String generateEffectiveAccessReportPDF(
			StringBuffer displayOptions, boolean showOrigin, boolean groupByUser)
			throws HspException {

		// Same layout as the assigned-access report, but each row comes from the bean's computed
		// access. With showOrigin, rows add the origin object, the granting user and the flag.
		String effectiveAccess[][] = null;
		StringBuffer xmlStream = new StringBuffer();
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_EFFECTIVE_ACCESS_REPORT");
		if (showOrigin)
			xmlStream.append(" origin='true'");
		xmlStream.append(">");

		xmlStream.append("<REPORT_LABELS>");
		xmlStream.append("<LABEL_REPORT_NAME>");
		xmlStream.append(HspMsgs.PDF_LABEL_EFFECTIVE_ACCESS_REPORT);
		xmlStream.append("</LABEL_REPORT_NAME><LABEL_APPLICATION>");
		xmlStream.append(HspMsgs.PDF_LABEL_APPLICATION);
		xmlStream.append("</LABEL_APPLICATION>");

		xmlStream.append("<LABEL_GROUPBY_COLUMN>");
		if (groupByUser)
			xmlStream.append(HspMsgs.LABEL_OBJECT);
		else
			xmlStream.append(HspMsgs.LABEL_USER);
		xmlStream.append("</LABEL_GROUPBY_COLUMN><LABEL_ACCESS>");
		xmlStream.append(HspMsgs.PDF_LABEL_ACCESS);
		xmlStream.append("</LABEL_ACCESS>");
		xmlStream.append("<LABEL_ORIGIN>");
		xmlStream.append(HspMsgs.LABEL_ORIGIN);
		xmlStream.append("</LABEL_ORIGIN>");

		xmlStream.append("<LABEL_ORIGIN_OBJECT>");
		xmlStream.append(HspMsgs.PDF_LABEL_ORIGIN_OBJECT);
		xmlStream.append("</LABEL_ORIGIN_OBJECT>");

		xmlStream.append("<LABEL_ORIGIN_USER>");
		xmlStream.append(HspMsgs.PDF_LABEL_ORIGIN_USER);
		xmlStream.append("</LABEL_ORIGIN_USER>");

		xmlStream.append("<LABEL_ORIGIN_FCN>");
		xmlStream.append(HspMsgs.PDF_LABEL_ORIGIN_FCN);
		xmlStream.append("</LABEL_ORIGIN_FCN>");

		xmlStream.append("</REPORT_LABELS>");
		xmlStream.append("<APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");

		// Read without a length check, so displayOptions needs at least three characters here too.
		boolean hideNoneAccess = (displayOptions.charAt(2) == '1');

		List listForReport;
		// In user mode the list is userList, which the effective-access constructor has already
		// stripped of budget admins and application owners.
		listForReport = (groupByUser) ? userList : objList;
		int userListSize = userList.size(), objListSize = objList.size(), reportListSize = listForReport
				.size();

		String effectiveAccessReportTitle = null;
		for (int iLoop = 0; iLoop < reportListSize; iLoop++) {
			// Returns null when every row is empty, so only entries with at least one visible row
			// get a section.
			effectiveAccess = getEffectiveAccessReportList(groupByUser,
					showOrigin, (HspObject) listForReport.get(iLoop),
					hideNoneAccess, displayOptions, objListSize, userListSize);
			if (effectiveAccess != null) {
				if (effectiveAccess.length > 0) {
					if (listForReport.get(iLoop) instanceof HspUser
							|| listForReport.get(iLoop) instanceof HspUser)
						effectiveAccessReportTitle = getDisplayName((HspUserOrGroup) listForReport
								.get(iLoop));
					else
						effectiveAccessReportTitle = ((HspObject) listForReport
								.get(iLoop)).getName();
					effectiveAccessReportTitle = HspUtils.replace(
							HspMsgs.LABEL_PDF_EFFECTIVE_SECURITY_OBJECT,
							"%OBJECT_NAME%", effectiveAccessReportTitle);
					xmlStream.append("<ACCESS_DEFINITION_ELEMENT>");
					xmlStream.append("<REPORT_TITLE>");
					xmlStream
							.append(HspUtils
									.createXMLString(effectiveAccessReportTitle));
					xmlStream.append("</REPORT_TITLE>");
					// Rows are null where accessDisplay hid the entry, or where the user was a
					// group. These gaps are skipped instead of printed blank.
					for (int jLoop = 0; jLoop < effectiveAccess.length; jLoop++) {
						if (effectiveAccess[jLoop] != null) {
							xmlStream.append("<ACCESS_DEFINITION_ROW>");
							displayAccessReportRow(xmlStream,
									effectiveAccess[jLoop], false, showOrigin);
							xmlStream.append("</ACCESS_DEFINITION_ROW>");
						}

					}
					xmlStream.append("</ACCESS_DEFINITION_ELEMENT>");
				}
			}
		}

		xmlStream.append("</PLANNING_EFFECTIVE_ACCESS_REPORT>");
		return (xmlStream.toString());
	}

	/*
	 * =========================Generate data grid XML=========================
	 */
	public String getDataGridXML() throws HspException {
		// compositeGrid must have been set by the grid constructor. Each component grid becomes
		// one PLANNING_FORM with POV, page, a width row and a DATA_TABLE. The cell helpers rely on
		// webGrid and formDef, which are reassigned at the top of each pass.
		StringBuffer xmlStream = new StringBuffer();
	
		// Each element is a StringBuffer holding one attribute row's cells, filled by
		// addColumnHeaderCell. It is recreated for every grid row so attribute rows never carry
		// over.
		Vector extraRows = new Vector();

		xmlStream.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		xmlStream.append("<PLANNING_FORMS><REPORT_LABELS><LABEL_FORM>");
		xmlStream.append(HspMsgs.PDF_LABEL_FORM);
		xmlStream.append("</LABEL_FORM><LABEL_POV_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_POV);
		xmlStream.append("</LABEL_POV_DIM><LABEL_PAGE_DIM>");
		xmlStream.append(HspMsgs.PDF_LABEL_PAGE);
		xmlStream.append("</LABEL_PAGE_DIM><LABEL_DIMENSION>");
		xmlStream.append(HspMsgs.PDF_LABEL_DIMENSION);
		xmlStream.append("</LABEL_DIMENSION><LABEL_MEMBER>");
		xmlStream.append(HspMsgs.PDF_LABEL_MEMBER);
		xmlStream.append("</LABEL_MEMBER></REPORT_LABELS>");

		for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++) {
			webGrid = compositeGrid.getDataGrid(c);
			formDef = webGrid.formDef;

			// ======================================================================
			// NOTE: if the form does not have annotations at all,
			// showCellNotes is disabled at this point...
			// ======================================================================
			if (printOptions.showCellNote) {
				// If the lookup throws or returns null, showCellNote is switched off on the shared
				// options. This grid and every later component grid then print without note
				// columns.
				try {
					cellNotes = HspPlanning.getAllCellNotesMultiEx(webGrid);

				} catch (Exception e) {
					cellNotes = null;
				}
				if (cellNotes == null)
					printOptions.showCellNote = false;
			}

			xmlStream.append("<PLANNING_FORM><APPLICATION_NAME>");
			xmlStream.append(HspUtils.createXMLString(HspPlanning
					.getCurrentApplication()));
			xmlStream.append("</APPLICATION_NAME>");
			xmlStream.append("<FORM_NAME>");
			xmlStream.append(HspUtils.createXMLString(webGrid.FormName));
			xmlStream.append("</FORM_NAME>");

			// ==================================================================
			// Calculate the number of columns that need to
			// be spanned by the POV and PAGE heading rows above the grid.
			// ==================================================================
			int colSpan = webGrid.getColspan(1, 0);
			// ------------------------------------------------------------
			// Now, see if there is an account description to print.
			// If so, the # of columns increases by one.
			// ------------------------------------------------------------
			if (printOptions.showAttrib)
				colSpan += webGrid.getNumberRowAttributes();
			// All three conditions must hold. The same test appears in addColumnHeaderCell and
			// addRowHeaderCell, so the extra description column is counted the same way
			// everywhere.
			if (webGrid.form.supportsSubPUAnnotations()
					&& webGrid.anyValidAccountDescriptions()
					&& printOptions.showAdesc)
				colSpan++;
			xmlStream.append("<REPEAT_HEADERS>");
			xmlStream.append(colSpan);
			xmlStream.append("</REPEAT_HEADERS>");

			// POV and page blocks are written before DATA_TABLE, so they appear above the grid in
			// the XML.
			generatePOVElements(xmlStream);
			generatePageElements(xmlStream);

			xmlStream.append("<DATA_TABLE>");

			// The width row lists one entry per cell that the data rows emit, so it must come
			// before any DATA_ROW.
			addHeaderWidths(xmlStream);
			// Row 0 is never emitted; rows start at 1. Hidden rows and hidden columns are skipped
			// before any cell is written.
			for (int row = 1; row < webGrid.nRows; row++) {
				if (!webGrid.displayRow(row)) {
					continue;
				}
				extraRows = new Vector();
				xmlStream.append("<DATA_ROW>");
				for (int col = 0; col < webGrid.nCols; col++) {
					if (!webGrid.displayCol(col))
						continue;

					// Rows above DataOrigin_r are column headers, including the top-left corner.
					// Columns left of DataOrigin_c in lower rows are row headers. Everything else
					// is data.
					if (row < webGrid.DataOrigin_r) {
						// In column header region.
						addColumnHeaderCell(xmlStream, extraRows, row, col);

					} else if (col < webGrid.DataOrigin_c) {
						// In Row Header region.
						addRowHeaderCell(xmlStream, row, col);

					} else {
						// In Data region.
						addDataCell(xmlStream, row, col);
					}
				}

				// Attribute rows collected for this header row are written as nested DATA_ROW
				// elements inside the current row, just before it closes.
				if (extraRows != null && extraRows.size() > 0) {
					for (int er = 0; er < extraRows.size(); er++) {
						xmlStream.append("<DATA_ROW>");
						xmlStream.append((StringBuffer) extraRows.elementAt(er));
						xmlStream.append("</DATA_ROW>");
					}
				}
				xmlStream.append("</DATA_ROW>");
			}
			xmlStream.append("</DATA_TABLE>");
			xmlStream.append("</PLANNING_FORM>");
		}
		xmlStream.append("</PLANNING_FORMS>");
		return (xmlStream.toString());
	}

	/**
	 * Writes one DATA_CELL. rowspan and colspan attributes appear only when greater than 1. The
	 * value goes into CDATA without escaping, and null becomes empty. A negative level is written
	 * as 0, while the type passes through createXMLString.
	 */
	private void addCell(StringBuffer xmlStream, int rowspan, int colspan,
			int level, String displayString, String cellType) {
		xmlStream.append("<DATA_CELL");
		if (rowspan > 1) {
			xmlStream.append(" rowspan=\"");
			xmlStream.append(rowspan);
			xmlStream.append("\"");
		}
		if (colspan > 1) {
			xmlStream.append(" colspan=\"");
			xmlStream.append(colspan);
			xmlStream.append("\"");
		}
		xmlStream.append(">");

		xmlStream.append("<CELL_VALUE>");
		xmlStream
				.append(displayString != null ? (XMLWriter.CDATA_START
						+ displayString + XMLWriter.CDATA_END) : "");
		xmlStream.append("</CELL_VALUE>");
		xmlStream.append("<LEVEL>");
		xmlStream.append((level >= 0) ? level : 0);
		xmlStream.append("</LEVEL>");
		xmlStream.append("<CELL_TYPE>");
		xmlStream.append(HspUtils.createXMLString(cellType));
		xmlStream.append("</CELL_TYPE>");
		xmlStream.append("</DATA_CELL>");
	}

	/**
	 * A data cell can produce up to three cells: the value, a currency cell, and a note cell. The
	 * multiplier in addColumnHeaderCell and the width entries in addHeaderWidths must follow the
	 * same rules, or headers and widths would not line up with the data.
	 */
	private void addDataCell(StringBuffer xmlStream, int row, int col) {
		HspWebCell cell = webGrid.getCell(row, col);
		// Cells covered by a span are marked bSkip and produce nothing.
		if (cell.bSkip)
			return;
		int rowSpan = 1;
		int colSpan = 1;
		int level = cell.nLevel;

		// ----------------------------------------------------
		// Always display the Data Cell.
		// ----------------------------------------------------
		String displayString = generateDataString(cell);
		// The cell type is looked up with the grid's currencies and the user's preferences. The
		// currency and note cells below look it up again with a trailing false argument.
		String cellType = webGrid.getCellType(row, col, validCurrencies,
				userPrefs);
		addCell(xmlStream, rowSpan, colSpan, level, displayString, cellType);

		// ----------------------------------------------------
		// Only show a currency cell if the
		// the grid DOES require it and the
		// user actually wants to see currency.
		// ----------------------------------------------------
		if (webGrid.doesRequireMultiCurrency() && printOptions.showCurrency) {
			displayString = generateCurrencyString(webGrid.getCell(row, col));
			cellType = webGrid.getCellType(row, col, validCurrencies, userPrefs,
					false);
			addCell(xmlStream, rowSpan, colSpan, level, displayString, cellType);
		}

		// ----------------------------------------------------
		// Only show a cell note cell if the user actually wants to see cell
		// notes.
		// ----------------------------------------------------
		if (printOptions.showCellNote) {
			displayString = generateNoteString(row, col);
			cellType = webGrid.getCellType(row, col, validCurrencies, userPrefs,
					false);
			addCell(xmlStream, rowSpan, colSpan, level, displayString, cellType);
		}
	}

	/**
	 * formatData selects the formatted value, using currencies, preferences, limitPrecision and
	 * messages. Otherwise the raw CellValue is written.
	 */
	private String generateDataString(HspWebCell cell) {
		if (printOptions.formatData)
			return cell.formattedValue(validCurrencies, userPrefs,
					printOptions.limitPrecision, HspMsgs);
		else
			return cell.CellValue;
	}

	/**
	 * A currency code is returned only for a cell with DataType 1 that has bBUVersion set, a
	 * non-empty code and is not supporting. Every other cell gets a single space.
	 */
	private String generateCurrencyString(HspWebCell cell) {
		if (cell.DataType == 1)
			if (cell.bBUVersion && cell.currencyCode.length() > 0
					&& !cell.isSupporting)
				return cell.currencyCode;
		return " ";
	}

	/**
	 * Supporting cells and a missing notes array give a single space. Any other cell reads its
	 * note after its row is mapped past the supporting rows above it.
	 */
	private String generateNoteString(int row, int col) {
		String note = null;
		if (cellNotes != null) {
			HspWebCell cell = webGrid.getCell(row, col);
			if (!cell.isSupporting) {
				int newRow = getNonSupportingRow(row, col);
				note = cellNotes[newRow - webGrid.DataOrigin_r][col
						- webGrid.DataOrigin_c];
			}
		}

		if (note == null)
			note = " ";

		return note;
	}

	/**
	 * Counts the supporting cells in this column from row down to DataOrigin_r + 1 and subtracts
	 * them. For example, with DataOrigin_r 3, row 6, and supporting rows 4 and 5, this returns 4,
	 * which becomes notes index 1.
	 */
	private int getNonSupportingRow(int row, int col) {
		int newRow = row;
		HspWebCell cell = null;

		for (int r = row; r > webGrid.DataOrigin_r; r--) {
			cell = webGrid.getCell(r, col);
			if (cell.isSupporting)
				newRow--;
		}

		return newRow;
	}

	/**
	 * Emits one header cell and queues its attribute cells into attributeBuffer. The
	 * hide-dimension test reads the cell in this row at DataOrigin_c, so a hidden dimension
	 * removes the whole header row.
	 */
	private void addColumnHeaderCell(StringBuffer xmlStream,
			Vector attributeBuffer, int row, int col) {
		if (webGrid.formDef.hideDimension(webGrid
				.getCell(row, webGrid.DataOrigin_c).dimId))
			return;

		HspWebCell cell = webGrid.getCell(row, col);
		if (cell.bSkip)
			return;

		int colSpan = webGrid.getColspan(row, col);
		int rowSpan = 1;

		// Top-left corner cells span both ways. Every cell they cover is flagged bSkip in the
		// grid, so later calls for those positions return early.
		if (col < webGrid.DataOrigin_c) {
			rowSpan = webGrid.getRowspan(row, col);
			if (rowSpan > 1 && colSpan > 1) {
				for (int r = row; r < row + rowSpan; r++)
					for (int c = col; c < col + colSpan; c++)
						if (!(r == row && c == col))
							webGrid.getCell(r, c).bSkip = true;
			}

			// The corner cell widens to cover the row attribute columns and grows down over the
			// column attribute rows.
			if (printOptions.showAttrib) {
				// ---------------------------------------------------------------------
				// One Cell Per Attribute Dimension
				// --------------------------------------------------------------------
				colSpan += webGrid.getNumberRowAttributes();
				rowSpan += webGrid.getNumberColumnAttributes();
			}

			if (webGrid.form.supportsSubPUAnnotations()
					&& webGrid.anyValidAccountDescriptions()
					&& printOptions.showAdesc)
				colSpan++;
		}

		int level = cell.nLevel;

		String displayString = generateColumnString(cell);

		String cellType = webGrid.getCellType(row, col, validCurrencies,
				userPrefs, false);

		// A data-column header must span every cell that each data column emits. With currency and
		// notes both shown that is 3 cells; with either one it is 2. The second test groups as
		// (multi-currency and showCurrency) or showCellNote.
		if (col >= webGrid.DataOrigin_c) {
			if (webGrid.doesRequireMultiCurrency() && printOptions.showCurrency
					&& printOptions.showCellNote) {
				colSpan *= 3;

			} else if (webGrid.doesRequireMultiCurrency()
					&& printOptions.showCurrency || printOptions.showCellNote) {
				colSpan *= 2;
			}
		}

		addCell(xmlStream, rowSpan, colSpan, level, displayString, cellType);

		// colAttributeDisplay[row] gives how many attribute rows hang below this header row.
		int[] colAttributeDisplay = webGrid.getColAttributeDisplay();

		int numberAttribs = 0;
		if (printOptions.showAttrib && colAttributeDisplay != null) {
			numberAttribs = colAttributeDisplay[row];
			for (int attrib = 0; attrib < numberAttribs; attrib++) {
				String displayAttribute = "";
				HspAttributeMember attributeMember = null;

				if (cell.selectedByAttributes != null
						&& cell.selectedByAttributes.size() >= (attrib + 1)) {
					attributeMember = (HspAttributeMember) cell.selectedByAttributes
							.elementAt(attrib);
					if (attributeMember != null)
						displayAttribute = attributeMember.getName();
				}

				// Attribute cells go into extra rows below the header row
				if (attributeBuffer.size() <= attrib)
					attributeBuffer.add(new StringBuffer());
				// Attribute number k of every column goes into buffer k, so each buffer becomes
				// one complete extra row, and the rows come out in attribute order.
				addCell((StringBuffer) attributeBuffer.elementAt(attrib),
						rowSpan, colSpan, 0, displayAttribute, cellType);
			}
		}
	}

	/**
	 * When both name and alias are shown, they are joined by a line break. An alias alone is used
	 * when only aliases are shown. CellValue is the fallback whenever no alias is found. A null
	 * cell gives null.
	 */
	private String generateColumnString(HspWebCell cell) {
		if (cell != null) {
			String displayColumn = null;
			String alias = null;

			if (formDef.showMemberName(cell.dimId)
					&& formDef.showMemberAlias(cell.dimId)) {
				alias = HspPlanning.getAlias(cell);
				if (alias != null)
					displayColumn = cell.CellValue + "\n" + alias;
				else
					displayColumn = cell.CellValue;
			} else if (formDef.showMemberAlias(cell.dimId)) {
				alias = HspPlanning.getAlias(cell);
				if (alias != null)
					displayColumn = alias;
				else
					displayColumn = cell.CellValue;
			} else {
				displayColumn = cell.CellValue;
			}
			return displayColumn;
		}
		return null;
	}

	/**
	 * Emits the member cell, its attribute cells and, for account columns, a description cell. The
	 * hide test reads this column's cell at DataOrigin_r, so a hidden dimension drops the whole
	 * column.
	 */
	private void addRowHeaderCell(StringBuffer xmlStream, int row, int col) {
		if (webGrid.formDef.hideDimension(webGrid
				.getCell(webGrid.DataOrigin_r, col).dimId))
			return;

		HspWebCell cell = webGrid.getCell(row, col);
		int colSpan = 1;
		int rowSpan = webGrid.getRowspan(row, col);
		int level = cell.nLevel;
		String cellType = webGrid.getCellType(row, col, validCurrencies,
				userPrefs, false);

		// Covered cells emit no member or attribute cells, but they can still reach the
		// description block below.
		if (!cell.bSkip) {
			String displayString = generateRowString(cell);
			addCell(xmlStream, rowSpan, colSpan, level, displayString, cellType);

			if (printOptions.showAttrib) {
				int[] rowAttributeDisplay = webGrid.getRowAttributeDisplay();
				int numberAttribs = 0;

				if (rowAttributeDisplay != null) {
					// rowAttributeDisplay[col] is the number of attribute columns that follow this
					// row-header column.
					numberAttribs = rowAttributeDisplay[col];
					for (int attrib = 0; attrib < numberAttribs; attrib++) {
						String displayAttribute = "";
						HspAttributeMember attributeMember = null;

						// Supporting rows still get their attribute cells, left blank, so the row
						// keeps the same cell count as the others.
						if (!cell.isSupporting
								&& cell.selectedByAttributes != null
								&& (cell.selectedByAttributes.size() >= (attrib + 1))) {
							attributeMember = (HspAttributeMember) cell.selectedByAttributes
									.elementAt(attrib);
							if (attributeMember != null)
								displayAttribute = attributeMember.getName();
						}

						addCell(xmlStream, rowSpan, colSpan, 0,
								displayAttribute, cellType);
					}
				}
			}
		}

		// The description cell is written only for account-dimension columns whose position is not
		// already covered by a spanning description.
		if (webGrid.form.supportsSubPUAnnotations()
				&& webGrid.anyValidAccountDescriptions()
				&& printOptions.showAdesc && cell.dimId == HspConstants.kDimensionAccount
				&& !webGrid.isDescSpanned(row, col)) {
			HspAccountDesc aDesc = webGrid.accountDescriptions[row];
			// When the row's description belongs to this cell's account, one cell spans descSpan
			// rows. Otherwise a blank filler keeps the column aligned.
			if (cell.mbrId == aDesc.accountId) {
				int descSpan = webGrid.getDescSpan(row, col);
				String displayAccountDescription = " ";

				// The stored text is used only when none of these four ids equals the listed
				// value. Otherwise a single space is written, as it is when contents is null.
				if ((aDesc.accountId != 32)
						&& (aDesc.scenarioId != 31)
						&& (aDesc.versionId != 35)
						&& (aDesc.entityId != 33))
					displayAccountDescription = (aDesc.contents == null ? " "
							: aDesc.contents);
				addCell(xmlStream, descSpan, colSpan, 0,
						displayAccountDescription, cellType);
			} else {
				addCell(xmlStream, rowSpan, colSpan, 0, " ", cellType);
			}
		}
	}

	/**
	 * Name and alias are joined with " : ". Supporting rows skip the alias lookup and show
	 * CellValue. After the name, a supporting row gets its operator label in parentheses, such as
	 * "Row (label)". A null cell gives an empty string.
	 */
	private String generateRowString(HspWebCell cell) {
		if (cell != null) {
			StringBuffer displayRow = new StringBuffer();
			String alias = null;

			if (formDef.showMemberName(cell.dimId)
					&& formDef.showMemberAlias(cell.dimId)) {
				if (!cell.isSupporting)
					alias = HspPlanning.getAlias(cell);
				if (alias != null) {
					displayRow.append(cell.CellValue);
					displayRow.append(" : ").append(alias);
				} else {
					displayRow.append(cell.CellValue);
				}
			} else if (formDef.showMemberAlias(cell.dimId)) {
				if (!cell.isSupporting)
					alias = HspPlanning.getAlias(cell);
				if (alias != null)
					displayRow.append(alias);
				else
					displayRow.append(cell.CellValue);
			} else {
				displayRow.append(cell.CellValue);
			}

			if (cell.isSupporting)
				switch (cell.supportingOperator) {
				case HspConstants.OPERATOR_IGNORE:
					displayRow.append(" (" + HspMsgs.OPERATOR_IGNORE + ")");
					break;

				case HspConstants.OPERATOR_ADD:
					displayRow.append(" (" + HspMsgs.OPERATOR_ADD + ")");
					break;

				case HspConstants.OPERATOR_SUBTRACT:
					displayRow.append(" (" + HspMsgs.OPERATOR_SUBTRACT + ")");
					break;

				case HspConstants.OPERATOR_MULTIPLY:
					displayRow.append(" (" + HspMsgs.OPERATOR_MULTIPLY + ")");
					break;

				case HspConstants.OPERATOR_DIVIDE:
					displayRow.append(" (" + HspMsgs.OPERATOR_DIVIDE + ")");
					break;
				}

			return displayRow.toString();
		}
		return "";
	}

	/**
	 * Builds the width list in the order cells are emitted, per visible column: the base cell,
	 * then currency, attributes, description and note. A positive form setting is divided by 6,
	 * otherwise 8 is used, and row headers take double. A setting of 60, for example, gives 10 and
	 * 20.
	 */
	private void addHeaderWidths(StringBuffer xmlStream) {
		Vector widths = new Vector();
		int colWidthSetting = webGrid.form.getColumnWidth();
		if (colWidthSetting > 0)
			colWidthSetting /= 6;
		else
			colWidthSetting = 8;
		int wideColumn = colWidthSetting * 2;

		int currencyWidth = 8;
		int[] rowAttributeDisplay = webGrid.getRowAttributeDisplay();
		int totalRowHeaderWidth = 0;
		int totalRowHeaderCells = 0;
		// Row-header cells together may take at most 60 width units.
		int maxRowHeaderWidth = 60;

		int index = 0;
		for (int col = 0; col < webGrid.nCols; col++) {
			if (!webGrid.displayCol(col))
				continue;

			if (col < webGrid.DataOrigin_c) {
				widths.add(new Integer(wideColumn));
				totalRowHeaderWidth += wideColumn;
				totalRowHeaderCells++;
			} else {
				widths.add(new Integer(colWidthSetting));
			}

			if (printOptions.showCurrency && webGrid.doesRequireMultiCurrency()) {
				if (col >= webGrid.DataOrigin_c) {
					widths.add(new Integer(currencyWidth));
				}
			}
			int numberAttribs = 0;
			if (printOptions.showAttrib && col < webGrid.DataOrigin_c
					&& rowAttributeDisplay != null) {
				// -----------------
				// One Cell Per Attribute Dimension
				// -----------------
				numberAttribs = rowAttributeDisplay[col];
				for (int attrib = 0; attrib < numberAttribs; attrib++) {
					widths.add(new Integer(wideColumn));
					totalRowHeaderWidth += wideColumn;
					totalRowHeaderCells++;
				}
			}
			if (printOptions.showAdesc && col < webGrid.DataOrigin_c) {
				if (webGrid.form.supportsSubPUAnnotations()
						&& webGrid.anyValidAccountDescriptions()
						&& webGrid.getCell(webGrid.DataOrigin_r, col).dimId == HspConstants.kDimensionAccount) {
					widths.add(new Integer(wideColumn));
					totalRowHeaderWidth += wideColumn;
					totalRowHeaderCells++;
				}
			}

			if (printOptions.showCellNote && col >= webGrid.DataOrigin_c) {
				widths.add(new Integer(wideColumn));
			}
		}
		// ----------------------------------------------
		// Row Headers in total are wider than
		// the maximum width allotted for the row headers.
		// So reset the accumulated width.
		// ----------------------------------------------
		if (totalRowHeaderWidth > maxRowHeaderWidth) {
			int resetWidth = maxRowHeaderWidth / totalRowHeaderCells;
			for (int c = 0; c < totalRowHeaderCells; c++)
				widths.setElementAt(new Integer(resetWidth), c);
		}

		xmlStream.append("<HEADER_ROW>");
		for (int c = 0; c < widths.size(); c++)
			addWidthCell(xmlStream, c, ((Integer) widths.elementAt(c))
					.intValue());
		xmlStream.append("</HEADER_ROW>");
	}

	/**
	 * CELL_VALUE holds the entry's position in the width list, not a label.
	 */
	private void addWidthCell(StringBuffer xmlStream, int col, int width) {
		xmlStream.append("<HEADER_CELL width='");
		xmlStream.append(width);
		xmlStream.append("'>");
		xmlStream.append("<CELL_VALUE>");
		xmlStream.append(col);
		xmlStream.append("</CELL_VALUE>");
		xmlStream.append("</HEADER_CELL>");
	}

	/*
	 * <p>define element
	 * 
	 * <LI> POV <LI> POV_DIMENSION <LI> POV_MEMBER
	 * 
	 * end element
	 */
	private void generatePOVElements(StringBuffer xmlStream) {
		// Writes one POV_ELEMENT per non-null POV cell whose dimension is not hidden. A null POV
		// vector writes no POV element at all.
		if (webGrid.POV != null) {
			xmlStream.append("<POV>");

			HspFormCell cell;
			for (int p = 0; p < webGrid.POV.size(); p++) {
				cell = (HspFormCell) webGrid.POV.elementAt(p);
				if (cell == null)
					continue;

				if (webGrid.formDef.hideDimension(cell.dimId))
					continue;

				xmlStream.append("<POV_ELEMENT>");
				String displayPOV = null;
				String alias = null;

				// Same name, alias or both rule as the row headers, with " : " as the separator
				// and the member name used when no alias is found.
				if (webGrid.formDef.showMemberName(cell.dimId)
						&& webGrid.formDef.showMemberAlias(cell.dimId)) {
					alias = HspPlanning.getAlias(cell);
					if (alias != null)
						displayPOV = cell.getName() + " : " + alias;
					else
						displayPOV = cell.getName();
				} else if (webGrid.formDef.showMemberAlias(cell.dimId)) {
					alias = HspPlanning.getAlias(cell);
					if (alias != null)
						displayPOV = alias;
					else
						displayPOV = cell.getName();
				} else {
					displayPOV = cell.getName();
				}

				xmlStream.append("<POV_DIMENSION>");
				xmlStream.append(HspUtils.createXMLString(cell.getDimName()));
				xmlStream.append("</POV_DIMENSION>");
				xmlStream.append("<POV_MEMBER>");
				xmlStream.append(HspUtils.createXMLString(displayPOV));
				xmlStream.append("</POV_MEMBER>");
				xmlStream.append("</POV_ELEMENT>");
			}

			xmlStream.append("</POV>");
		}
	}

	/*
	 * <p>define element
	 * 
	 * <LI> PAGE <LI> PAGE_DIMENSION <LI> PAGE_MEMBER
	 * 
	 * end element
	 */
	private void generatePageElements(StringBuffer xmlStream) {
		// Writes the current page selection the same way as the POV, but without the
		// hidden-dimension test. Null or empty pages write nothing.
		HspFormCell page[] = webGrid.currentPage;
		if (page != null && page.length > 0) {
			xmlStream.append("<PAGE>");

			HspFormCell cell;
			for (int p = 0; p < page.length; p++) {
				cell = page[p];
				if (cell != null) {
					String displayPage = null;
					String alias = null;

					if (webGrid.formDef.showMemberName(cell.dimId)
							&& webGrid.formDef.showMemberAlias(cell.dimId)) {
						alias = HspPlanning.getAlias(cell);
						if (alias != null)
							displayPage = cell.getName() + " : " + alias;
						else
							displayPage = cell.getName();
					} else if (webGrid.formDef.showMemberAlias(cell.dimId)) {
						alias = HspPlanning.getAlias(cell);
						if (alias != null)
							displayPage = alias;
						else
							displayPage = cell.getName();
					} else {
						displayPage = cell.getName();
					}
					xmlStream.append("<PAGE_ELEMENT>");
					xmlStream.append("<PAGE_DIMENSION>");
					xmlStream.append(HspUtils.createXMLString(cell
							.getDimName()));
					xmlStream.append("</PAGE_DIMENSION>");
					xmlStream.append("<PAGE_MEMBER>");
					xmlStream.append(HspUtils.createXMLString(displayPage));
					xmlStream.append("</PAGE_MEMBER>");
					xmlStream.append("</PAGE_ELEMENT>");
				}
			}

			xmlStream.append("</PAGE>");
		}
	}

	/*
	 * ==========================Private Supporting methods====================
	 */
	/**
	 * This function retrieves the plan types defined in the application and
	 * returns the plan type name for the corresponding plan type id.
	 * 
	 * @param planTypeId
	 *            is an integer which is the id of the plan type whose name needs
	 *            to be retrieved.
	 * @param HspPlanning
	 *            is an object of the bean which servers as the bridge between DB
	 *            operations and and the UI.
	 * @return planType is a string representing the output, i.e. name of the plan
	 *         type.
	 * 
	 */
	private String getPlanTypeforForm(int planTypeId,
			HyperionPlanningBean HspPlanning) {
		// Scans every row of the table, so the last row whose id matches wins. No match gives an
		// empty string. Column 0 is parsed as an int, so a non-numeric id throws
		// NumberFormatException.
		String planType = new String("");
		String[][] ptInfo = HspPlanning.getPlanTypeInfo();
		for (int pt = 0; pt < ptInfo.length; pt++)
			if (planTypeId == Integer.parseInt(ptInfo[pt][0]))
				planType = ptInfo[pt][1];

		return planType;
	}

	/**
	 * This function retrieves the security of that object and returns that in
	 * a well represented string-format
	 * 
	 * @param object
	 *            is an object whose security needs to be retrieved.
	 * @param HspPlanning
	 *            is an object of the bean which servers as the bridge between DB
	 *            operations and and the UI.
	 * @return is a string representing the output, i.e. name of the actors and
	 *         their corresponding roles.
	 * 
	 */
	private String getObjectAccessAsString(HspObject object,
			HyperionPlanningBean HspPlanning) {
		// For each non-null control, writes "name - mode" and joins them with commas. The name
		// part is dropped when no display name resolves. A negative mode is clamped to 0 before
		// the accessModes lookup.
		StringBuffer accessDefinition = new StringBuffer();
		if (object != null && HspPlanning != null) {
			Vector access = HspPlanning.getSecurity(object.getId(), false);
			if (access != null) {
				String thisUserName = null;
				StringBuffer accessString = null;
				for (int iLoop = 0; iLoop < access.size(); iLoop++) {
					HspAccessControl control = (HspAccessControl) access
							.elementAt(iLoop);
					if (control != null) {
						accessString = new StringBuffer();
						thisUserName = HspPlanning.getUserDisplayName(control
								.getUserId());
						if (thisUserName != null)
							accessString.append(thisUserName + " - ");

						int accessMode = control.getAccessMode();
						accessMode = (accessMode <= 0) ? 0 : accessMode;
						accessString.append(accessModes[accessMode]);
						if (accessDefinition.length() <= 0)
							accessDefinition.append(accessString.toString());
						else
							accessDefinition.append(", "
									+ accessString.toString());
					}
				}
			}
		}
		// Also reached when object or bean is null, so the element is never empty.
		if (accessDefinition.length() <= 0)
			accessDefinition.append(HspMsgs.MSG_NO_ACCESS_DEFINED);
		return accessDefinition.toString();
	}

	/**
	 * This function retrieves the business rules associated with a form or a
	 * composite form and returns them as a comma-separated string
	 * 
	 * @param form
	 *            is a form or composite form whose rules need to be retrieved.
	 * @param HspPlanning
	 *            is an object of the bean which servers as the bridge between DB
	 *            operations and and the UI.
	 * @return is a string representing the output, i.e. name of the rules that
	 *         are associated with the form.
	 * 
	 */
	private String getRulesAsString(Object form,
			HyperionPlanningBean HspPlanning) {
		// The plain-form branch is chosen by exact class, just as in generateFormReportPDF. Rule
		// names are joined with commas, and an empty result becomes LABEL_NONE.
		StringBuffer rulesString = new StringBuffer();
		if (form != null && HspPlanning != null) {
			if (form.getClass() == HspForm.class) {
				HspFormDef formDef = HspPlanning
						.getFormDef(((HspForm) form).getId());
				if (formDef != null) {
					Vector rules = formDef.getCalcScripts();
					if (rules != null) {
						for (int iLoop = 0; iLoop < rules.size(); iLoop++) {
							HspFormCalc formCalc = (HspFormCalc) rules
									.elementAt(iLoop);
							if (rulesString.length() <= 0)
								rulesString.append(formCalc.getCalcName());
							else
								rulesString.append(", "
										+ formCalc.getCalcName());
						}
					}
				}
			} else {
				Vector rules = HspPlanning
						.getFormCalcsForComposite(((HspCompositeForm) form)
								.getId());
				if (rules != null) {
					for (int iLoop = 0; iLoop < rules.size(); iLoop++) {
						HspFormCalc formCalc = (HspFormCalc) rules
								.elementAt(iLoop);
						String calcName = formCalc.getCalcName();
						// Composite calc names that begin with the 10-character prefix COMPONENT_
						// hold a component index after it. "COMPONENT_2", for example, shows as
						// LABEL_COMPONENT_RULE followed by the name of component 2's form.
						if (calcName.startsWith("COMPONENT_")) {
							int componentIndex = HspCSM.getIntegerFromString(
									calcName.substring(10), 0);
							String componentName = HspPlanning
									.getFormName(((HspCompositeForm) form)
											.getComponentId(componentIndex));
							calcName = HspMsgs.LABEL_COMPONENT_RULE
									+ componentName;
						}

						if (rulesString.length() <= 0)
							rulesString.append(calcName);
						else
							rulesString.append(", " + calcName);
					}
				}
			}
		}
		if (rulesString.length() <= 0)
			rulesString.append(HspMsgs.LABEL_NONE);

		return rulesString.toString();
	}

	/**
	 * This function visualises the definition of that form in a very abstract
	 * way, as far as members are concerned.
	 * 
	 * @param xmlStream
	 *            of StringBuffer class which has been passed to store and
	 *            represent the output, i.e. form definition.
	 * @param thisForm
	 *            is an object of form name whose definition is to be returned.
	 * @param isComponent
	 *            is a boolean true means it is requested by a composite-form and
	 *            it is one of its component.
	 * @param HspPlanning
	 *            is an object of the bean which servers as the bridge between DB
	 *            operations and and the UI.
	 * 
	 */
	private void displaySimpleMemberSelection(StringBuffer xmlStream,
			HspForm thisForm, boolean isComponent,
			HyperionPlanningBean HspPlanning) {

		// Lists only dimension names, column [0] of each axis row, under elements marked
		// members='false'. An axis with no dimensions writes no wrapper at all.
		if (thisForm != null && HspPlanning != null) {
			String[][] detailedDef = getDetailedFormAxisDef(thisForm,
					HspPlanning, HspConstants.AXIS_TYPE_COL);

			if (detailedDef.length > 0) {
				xmlStream.append("<COLUMN_DIMENSIONS members='false'>");
				for (int c = 0; c < detailedDef.length; c++) {
					xmlStream.append("<COLUMN>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("</COLUMN>");
				}
				xmlStream.append("</COLUMN_DIMENSIONS>");
			}

			detailedDef = getDetailedFormAxisDef(thisForm, HspPlanning, HspConstants.AXIS_TYPE_ROW);
			if (detailedDef.length > 0) {
				xmlStream.append("<ROW_DIMENSIONS members='false'>");
				for (int c = 0; c < detailedDef.length; c++) {
					xmlStream.append("<ROW>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("</ROW>");
				}
				xmlStream.append("</ROW_DIMENSIONS>");
			}

			detailedDef = getDetailedFormAxisDef(thisForm, HspPlanning, HspConstants.AXIS_TYPE_PAGE);
			if (detailedDef.length > 0) {
				xmlStream.append("<PAGE_DIMENSIONS members='false'>");
				for (int c = 0; c < detailedDef.length; c++) {
					xmlStream.append("<PAGE>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("</PAGE>");
				}
				xmlStream.append("</PAGE_DIMENSIONS>");
			}

			detailedDef = getDetailedFormAxisDef(thisForm, HspPlanning, HspConstants.AXIS_TYPE_POV);
			if (detailedDef.length > 0) {
				xmlStream.append("<POV_DIMENSIONS members='false'>");
				for (int c = 0; c < detailedDef.length; c++) {

					xmlStream.append("<POV>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("</POV>");
				}
				xmlStream.append("</POV_DIMENSIONS>");
			}
		}
	}

	/*
	 * Returns the member's alias from the alias table selected in the user
	 * preferences, or null if there is none.
	 */
	private String getMemberAlias(HspMember member) {

		// Returns the alias from the preferred alias table, or null. With no preferences the table
		// id falls back to 14. Rows with a null table id or null name are skipped, and the first
		// match returns at once.
		String aliasName = null;
		HspPrefs prefs = HspPlanning.getPreferences();

		int prefAliasTblId = 14;

		if (prefs != null)
			prefAliasTblId = prefs.getAliastblId();

		Vector aliasTables = HspPlanning.getAliasTables();

		// With no alias tables, the member's aliases are never fetched and null is returned.
		if (aliasTables != null && aliasTables.size() > 0) {

			Object aliases[][] = new Object[aliasTables.size()][2];

			aliases = HspPlanning.getAllAliasesForMember(member);

			if (aliases != null) {
				int tempAliasTblId = -1;
				for (int i = 0; i < aliases.length; i++) {

					if (aliases[i][0] != null && aliases[i][1] != null) {

						tempAliasTblId = ((Integer) aliases[i][0]).intValue();

						if (tempAliasTblId == prefAliasTblId) {
							aliasName = (String) aliases[i][1];
							return aliasName;
						}
					}
				}
			}
		}
		return aliasName;
	}

	/**
	 * Splits on commas, looks each token up by name and appends ":alias" when one exists. The
	 * result is rejoined with commas. For example, "A,B" with alias x on A becomes "A:x,B".
	 * StringTokenizer skips empty tokens, so "A,,B" gives "A,B".
	 */
	private String parseMemberNames(String memberNames) {
		StringBuffer buf = new StringBuffer();
		
		if (memberNames != null) {
			StringTokenizer st = new StringTokenizer(memberNames, ",");
			while (st.hasMoreTokens()) {
				String elem = st.nextToken();
				HspMember member = null;

				if (elem != null) {
					member = HspPlanning.getMemberByName(elem);
					if (member != null) {
						String alias = getMemberAlias(member);
						if (alias != null && alias.length() > 0) {
							elem = elem + ":" + HspUtils.createXMLString(alias);
							buf.append(elem);
							buf.append(",");
						} else {
							buf.append(elem);
							buf.append(",");
						}
					} else {
						buf.append(elem);
						buf.append(",");
					}
				}
			}
		}

		String str = buf.toString();
		// Removes only the trailing comma that the loop leaves after the last token. An empty
		// input stays empty.
		int delimiter = buf.lastIndexOf(",");

		if (delimiter != -1)
			str = str.substring(0, delimiter);

		return str;
	}

	/**
	 * Column and row dimensions are streamed by getDetailedFormAxisDefForRowsColumns with one
	 * element per location. Page and POV dimensions use the joined selection string, with aliases
	 * added by parseMemberNames. The isComponent parameter is not read here.
	 */
	private void displayDetailedMemberSelection(StringBuffer xmlStream,
			HspForm thisForm, boolean isComponent,
			HyperionPlanningBean HspPlanning) {
		if (thisForm != null && HspPlanning != null) {
			String[][] detailedDef = null;
			getDetailedFormAxisDefForRowsColumns(thisForm, HspPlanning,
					HspConstants.AXIS_TYPE_COL, xmlStream);

			getDetailedFormAxisDefForRowsColumns(thisForm, HspPlanning,
					HspConstants.AXIS_TYPE_ROW, xmlStream);

			detailedDef = getDetailedFormAxisDef(thisForm, HspPlanning, HspConstants.AXIS_TYPE_PAGE);
			if (detailedDef.length > 0) {
				xmlStream.append("<PAGE_DIMENSIONS members='true'>");
				for (int c = 0; c < detailedDef.length; c++) {
					xmlStream.append("<PAGE>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("<MEMBER_LIST>");
					// The selection string is escaped before it is split, and aliases are escaped
					// inside parseMemberNames, so the final text is escaped once.
					String memberNames = parseMemberNames(HspUtils
							.createXMLString(detailedDef[c][1]));
					xmlStream.append(memberNames);
					xmlStream.append("</MEMBER_LIST>");
					xmlStream.append("</PAGE>");
				}
				xmlStream.append("</PAGE_DIMENSIONS>");
			}

			detailedDef = getDetailedFormAxisDef(thisForm, HspPlanning, HspConstants.AXIS_TYPE_POV);
			if (detailedDef.length > 0) {
				xmlStream.append("<POV_DIMENSIONS members='true'>");
				for (int c = 0; c < detailedDef.length; c++) {
					xmlStream.append("<POV>");
					xmlStream.append("<DIMENSION>");
					xmlStream.append(HspUtils
							.createXMLString(detailedDef[c][0]));
					xmlStream.append("</DIMENSION>");
					xmlStream.append("<MEMBER_LIST>");
					String memberNames = parseMemberNames(HspUtils
							.createXMLString(detailedDef[c][1]));
					xmlStream.append(memberNames);
					xmlStream.append("</MEMBER_LIST>");
					xmlStream.append("</POV>");
				}
				xmlStream.append("</POV_DIMENSIONS>");
			}
		}
	}

	/**
	 * For a column or row axis, writes one element per dimension for location 1, then one more per
	 * entry of the location list. Location ids are Doubles, truncated with intValue. Any other
	 * axis type selects POV dimensions but writes nothing, since every branch tests for column or
	 * row.
	 */
	private void getDetailedFormAxisDefForRowsColumns(HspForm form,
			HyperionPlanningBean HspPlanning, int axisType, StringBuffer xmlStream) {
		String[][] axisDefList = null;
		if (form != null & HspPlanning != null) {
			HspFormDef formDef = HspPlanning.getFormDef(form.getId());
			List locations = null;

			List axis = null;
			switch (axisType) {
			case HspConstants.AXIS_TYPE_COL:
				axis = formDef.getColDimensions();
				locations = formDef.getColumnLocations();
				break;

			case HspConstants.AXIS_TYPE_ROW:
				axis = formDef.getRowDimensions();
				locations = formDef.getRowLocations();
				break;

			default:
				axis = formDef.getPOVDimensions();
			}

			if (axis != null) {
				if (axisType == HspConstants.AXIS_TYPE_COL)
					xmlStream.append("<COLUMN_DIMENSIONS members='true'>");
				else if (axisType == HspConstants.AXIS_TYPE_ROW)
					xmlStream.append("<ROW_DIMENSIONS members='true'>");

				for (int iLoop = 0; iLoop < axis.size(); iLoop++) {
					Integer dimId = (Integer) axis.get(iLoop);
					HspDimension dimension = HspPlanning.getDimension(dimId
							.intValue());
					if (dimension != null) {

						if (axisType == HspConstants.AXIS_TYPE_COL) {
							xmlStream.append("<COLUMN>");
							xmlStream.append("<DIMENSION>");
							xmlStream.append(HspUtils.createXMLString(dimension
									.getName()));
							xmlStream.append("</DIMENSION>");
							xmlStream.append("<MEMBER_LIST>");
							// Member lists here go through escapeForXML. Names go through
							// createXMLString.
							xmlStream
									.append(HspUtils
											.escapeForXML(HspCSM
													.getMembersList(formDef
															.getMembers(
															1,
															dimension.getId()))));
							xmlStream.append("</MEMBER_LIST>");
							xmlStream.append("</COLUMN>");

							if (locations != null) {
								for (int jLoop = 0; jLoop < locations.size(); jLoop++) {
									xmlStream.append("<COLUMN>");
									xmlStream.append("<DIMENSION>");
									xmlStream
											.append(HspUtils
													.createXMLString(dimension
															.getName()));
									xmlStream.append("</DIMENSION>");
									xmlStream.append("<MEMBER_LIST>");
									Double locId = (Double) locations
											.get(jLoop);
									xmlStream
											.append(HspUtils
													.escapeForXML(HspCSM
															.getMembersList(formDef
																	.getMembers(
																			locId
																					.intValue(),
																			dimension
																					.getId()))));
									xmlStream.append("</MEMBER_LIST>");
									xmlStream.append("</COLUMN>");
								}
							}
						} else if (axisType == HspConstants.AXIS_TYPE_ROW) {

							xmlStream.append("<ROW>");
							xmlStream.append("<DIMENSION>");
							xmlStream.append(HspUtils.createXMLString(dimension
									.getName()));
							xmlStream.append("</DIMENSION>");
							xmlStream.append("<MEMBER_LIST>");
							xmlStream
									.append(HspUtils
											.escapeForXML(HspCSM
													.getMembersList(formDef
															.getMembers(
																	1,
																	dimension
																			.getId()))));
							xmlStream.append("</MEMBER_LIST>");
							xmlStream.append("</ROW>");
							if (locations != null) {
								for (int jLoop = 0; jLoop < locations.size(); jLoop++) {
									xmlStream.append("<ROW>");
									xmlStream.append("<DIMENSION>");
									xmlStream
											.append(HspUtils
													.createXMLString(dimension
															.getName()));
									xmlStream.append("</DIMENSION>");
									xmlStream.append("<MEMBER_LIST>");
									Double locId = (Double) locations.get(jLoop);
									xmlStream
											.append(HspUtils
													.escapeForXML(HspCSM
															.getMembersList(formDef
																	.getMembers(
																			locId
																					.intValue(),
																			dimension
																					.getId()))));
									xmlStream.append("</MEMBER_LIST>");
									xmlStream.append("</ROW>");
								}
							}
						}
					}
				}

				if (axisType == HspConstants.AXIS_TYPE_COL)
					xmlStream.append("</COLUMN_DIMENSIONS>");
				else if (axisType == HspConstants.AXIS_TYPE_ROW)
					xmlStream.append("</ROW_DIMENSIONS>");
			}
		}
	}

	/**
	 * This function retrieves the dimensions and member selections of one axis
	 * of the given form
	 * 
	 * @param form
	 *            is an object of form name whose definition is to be returned.
	 * @param HspPlanning
	 *            is an object of the bean which servers as the bridge between DB
	 *            operations and and the UI.
	 * @param axisType
	 *            is an integer that represents the region whose definition is
	 *            needed, i.e. column, row, page or pov.
	 * @return is a string[][] containing the axis definition of the given form
	 * 
	 */
	private String[][] getDetailedFormAxisDef(HspForm form,
			HyperionPlanningBean HspPlanning, int axisType) {
		// Returns one [name, selections] pair per axis dimension. The selections are location 1's
		// member list followed by each extra location's list, joined by commas. For example,
		// "Jan,Feb" plus location 2.0 with "Mar" gives "Jan,Feb,Mar". Rows for unresolved
		// dimensions stay null, and a null form or bean returns null.
		String[][] axisDefList = null;
		if (form != null & HspPlanning != null) {
			HspFormDef formDef = HspPlanning.getFormDef(form.getId());
			List locations = null;

			List axis = null;
			switch (axisType) {
			case HspConstants.AXIS_TYPE_COL:
				axis = formDef.getColDimensions();
				locations = formDef.getColumnLocations();
				break;

			case HspConstants.AXIS_TYPE_ROW:
				axis = formDef.getRowDimensions();
				locations = formDef.getRowLocations();
				break;

			case HspConstants.AXIS_TYPE_POV:
				axis = formDef.getPOVDimensions();
				break;

			case HspConstants.AXIS_TYPE_PAGE:
				axis = formDef.getPageDimensions();
				break;

			default:
				axis = formDef.getPOVDimensions();
			}

			String[][] memberDims = new String[axis.size()][2];
			if (axis != null) {
				for (int iLoop = 0; iLoop < axis.size(); iLoop++) {
					Integer dimId = (Integer) axis.get(iLoop);
					HspDimension dimension = HspPlanning.getDimension(dimId
							.intValue());
					if (dimension != null) {
						memberDims[iLoop][0] = dimension.getName();
						StringBuffer memberSelectionList = new StringBuffer();
						memberSelectionList
								.append(HspCSM.getMembersList(formDef
										.getMembers(
												1,
												dimension.getId())));
						if (locations != null) {
							for (int jLoop = 0; jLoop < locations.size(); jLoop++) {
								Double locId = (Double) locations.get(jLoop);
								memberSelectionList.append(","
										+ HspCSM.getMembersList(formDef
												.getMembers(locId.intValue(),
														dimension.getId())));
							}
						}
						memberDims[iLoop][1] = memberSelectionList.toString();
					}
				}
			}
			axisDefList = memberDims;
		}
		return axisDefList;
	}

	/*
	 * =======================USER GROUP REPORT=============================
	 */
	/**
	 * This function builds the user/group report, listing for each user the
	 * groups the user belongs to, or for each group the users in it, and
	 * returns it in a string format suitable for PDF generation
	 * 
	 * @param isUsersAssignedGroup
	 *            is a boolean which if true lists the groups of each user,
	 *            else the users of each group.
	 * @return the report in XML String format
	 */
	private String generateUserGroupReport(boolean isUsersAssignedGroup) {
		// For each entry of the walked list, collects the related groups or users the bean
		// reports. It keeps only those also present in the other list passed to the constructor.
		// contains relies on the objects' equals.
		StringBuffer xmlStream = new StringBuffer();
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_USER_GROUP_REPORT>");
		xmlStream.append("<APPLICATION_NAME>");
		xmlStream.append(HspUtils.createXMLString(HspPlanning
				.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");

		List walkThroughList = isUsersAssignedGroup ? userList : groupList;
		int listSize = walkThroughList.size();
		List listForReport = new ArrayList();
		List allUsersGroups = new ArrayList();

		for (int i = 0; i < listSize; i++) {
			// listForReport is reused on every pass. This works because displayUserGroupListInPDF
			// turns it into a string before the next clear.
			listForReport.clear();
			allUsersGroups.clear();
			HspObject thisUserGroup = (HspObject) walkThroughList.get(i);

			if (isUsersAssignedGroup) {
				allUsersGroups = HspPlanning.getGroupsUserIsIn(
						thisUserGroup.getId());
				for (int outLoop = 0; outLoop < allUsersGroups.size(); outLoop++) {
					HspGroupOfUser thisGroup = (HspGroupOfUser) allUsersGroups
							.get(outLoop);

					HspObject userGroupinLoop = HspPlanning
							.getGroup(thisGroup.getGroupId());
					if (userGroupinLoop != null
							&& groupList.contains(userGroupinLoop))
						listForReport.add(userGroupinLoop);
				}
			} else {
				allUsersGroups = HspPlanning.getUsersInGroup(thisUserGroup
						.getId());
				for (int outLoop = 0; outLoop < allUsersGroups.size(); outLoop++) {
					HspUserInGroup thisUser = (HspUserInGroup) allUsersGroups
							.get(outLoop);
					HspObject userGroupinLoop = HspPlanning.getUser(thisUser
							.getUserId());
					if (userGroupinLoop != null
							&& userList.contains(userGroupinLoop))
						listForReport.add(userGroupinLoop);
				}
			}

			// Decides whether the section label is the user's groups or the group's users.
			boolean isUser = (thisUserGroup.getObjectType() == HspConstants.gObjType_User) ? true
					: false;
			xmlStream
					.append(displayUserGroupListInPDF(thisUserGroup,
							listForReport, isUser));
		}
		xmlStream.append("</PLANNING_USER_GROUP_REPORT>");
		return xmlStream.toString();
	}

	/**
	 * This function takes in the objects passed and populates the previously
	 * specified UserName-Group list
	 * 
	 * @param userGroup
	 *            is an object whose Name will be used as the criteria for search
	 * @param listForReport
	 *            is an List type object which is to be updated and returned.
	 * @param isUser
	 *            is a boolean which if true indicates that search to be based on
	 *            userName else based in groupName.
	 * @return is a string representing the necessary outputs String, which is to
	 *         be displayed in PDF.
	 */
	private String displayUserGroupListInPDF(HspObject userGroup,
			List listForReport, boolean isUser) {
		// The label's placeholder is filled with the user's display name or the group's name. An
		// empty list writes a single ITEM holding LABEL_NONE. Null arguments give an empty string.
		StringBuffer xmlStream = new StringBuffer();

		if (userGroup != null && listForReport != null) {
			String displayName = null;
			if (isUser)
				displayName = HspUtils.replace(
						HspMsgs.LABEL_PDF_GROUPS_ASSIGNMENT, "%USER_NAME%",
						HspPlanning.getUserDisplayName(userGroup.getId()));
			else
				displayName = HspUtils.replace(
						HspMsgs.LABEL_PDF_USERS_IN_GROUP, "%GROUP_NAME%",
						userGroup.getName());

			xmlStream.append("<USER_GROUP_LIST>");
			xmlStream.append("<LABEL>");
			xmlStream.append(HspUtils.createXMLString(displayName));
			xmlStream.append("</LABEL>");
			int listSize = listForReport.size();

			if (listSize > 0)
				for (int loop = 0; loop < listSize; loop++) {

					xmlStream.append("<ITEM>");
					xmlStream.append(HspUtils
							.createXMLString(((HspObject) listForReport
									.get(loop)).getName()));
					xmlStream.append("</ITEM>");
				}
			else {
				xmlStream.append("<ITEM>");
				xmlStream.append(HspUtils.createXMLString(HspMsgs.LABEL_NONE));
				xmlStream.append("</ITEM>");
			}
			xmlStream.append("</USER_GROUP_LIST>");

		}
		return xmlStream.toString();
	}

	/**
	 * Assigned rows are [name, flag, mode, origin]. Effective rows are [name, mode, origin object,
	 * origin user, origin flag]. Without showOrigin, only the first three or two entries are read.
	 */
	private void displayAccessReportRow(
			StringBuffer xmlStream, String accessDefinition[],
			boolean assignedAccess, boolean showOrigin) {

		xmlStream.append("<ACCESS_USER>");
		xmlStream.append(HspUtils.createXMLString(accessDefinition[0]));
		xmlStream.append("</ACCESS_USER>");

		if (assignedAccess) {
			xmlStream.append("<ACCESS_FUNCTION>");
			xmlStream.append(HspUtils.createXMLString(accessDefinition[1]));
			xmlStream.append("</ACCESS_FUNCTION>");

			xmlStream.append("<ACCESS_TYPE>");
			xmlStream.append(HspUtils.createXMLString(accessDefinition[2]));
			xmlStream.append("</ACCESS_TYPE>");

			if (showOrigin) {

				xmlStream.append("<ACCESS_ORIGIN_OBJECT>");

				xmlStream.append(HspUtils.createXMLString(accessDefinition[3]));
				xmlStream.append("</ACCESS_ORIGIN_OBJECT>");
			}
		} else {
			xmlStream.append("<ACCESS_TYPE>");
			xmlStream.append(HspUtils.createXMLString(accessDefinition[1]));
			xmlStream.append("</ACCESS_TYPE>");

			if (showOrigin) {

				xmlStream.append("<ACCESS_ORIGIN_OBJECT>");
				xmlStream.append(HspUtils.createXMLString(accessDefinition[2]));
				xmlStream.append("</ACCESS_ORIGIN_OBJECT>");

				xmlStream.append("<ACCESS_ORIGIN_USER>");
				xmlStream.append(HspUtils.createXMLString(accessDefinition[3]));
				xmlStream.append("</ACCESS_ORIGIN_USER>");

				xmlStream.append("<ACCESS_ORIGIN_FUNCTION>");
				xmlStream.append(HspUtils.createXMLString(accessDefinition[4]));
				xmlStream.append("</ACCESS_ORIGIN_FUNCTION>");
			}
		}
	}

	/*
	 * --------------------------------------------private utility methods for
	 * Effective Access Report--------------------------------------
	 */

	/**
	 * This function retrieves the effective access information for that object
	 * and returns it as rows of strings
	 * 
	 * @param groupByUser
	 *            is a boolean which if true indicates that the search has to be
	 *            based group-user mapping else, does the opposite.
	 * @param showOrigin
	 *            is a boolean which if true indicates that the resullt mapping is
	 *            to contain the origins of the access
	 * @param object
	 *            is an obeject whose information is to be retrieved
	 * @param hideNoneAccess
	 *            is a boolean which if true indicates that the search has to be
	 *            done only for non-none access type.
	 * @param displayOptions
	 *            of StringBuffer which is a display option of what all paramters
	 *            to consider during the search.
	 * @param objListSize
	 *            is an integer represents the length of the list of objects to
	 *            considered.
	 * @param userListSize
	 *            is an integer represents the length of the list of users to
	 *            considered.
	 * 
	 */

	private String[][] getEffectiveAccessReportList(
			boolean groupByUser, boolean showOrigin, HspObject object,
			boolean hideNoneAccess, StringBuffer displayOptions,
			int objListSize, int userListSize) {

		// Builds one row per object in user mode, or one per user in object mode, leaving null
		// where a row is hidden. When every row is null, it returns null so the caller skips the
		// section.
		String[][] reportList = null;
		if (object != null) {
			HspUserOrGroup thisUser;
			HspObject thisObject;
			if (groupByUser) {
				if (showOrigin)
					reportList = new String[objListSize][5];
				else
					reportList = new String[objListSize][2];
				thisUser = (HspUserOrGroup) object;
				int emptyRowsCount = 0;
				for (int inLoop = 0; inLoop < objListSize; inLoop++) {
					thisObject = (HspObject) objList.get(inLoop);
					if (thisObject != null)
						reportList[inLoop] = accessDisplay(showOrigin,
								thisUser, thisObject, groupByUser,
								hideNoneAccess, displayOptions);
					else
						reportList[inLoop] = null;
					if (reportList[inLoop] == null)
						emptyRowsCount++;
				}
				if (emptyRowsCount == objListSize)
					reportList = null;
			} else {
				if (showOrigin)
					reportList = new String[userListSize][5];
				else
					reportList = new String[userListSize][2];

				int emptyRowsCount = 0;
				for (int inLoop = 0; inLoop < userListSize; inLoop++) {
					thisUser = (HspUserOrGroup) userList.get(inLoop);
					reportList[inLoop] = accessDisplay(showOrigin, thisUser,
							object, groupByUser, hideNoneAccess, displayOptions);
					if (reportList[inLoop] == null)
						emptyRowsCount++;
				}
				if (emptyRowsCount == userListSize)
					reportList = null;
			}
		}
		return reportList;
	}

	/**
	 * Only HspUser entries produce rows, so groups always return null. The access is clamped at 0.
	 * ACCESS_NONE is shown unless hideNoneAccess is set; other modes pass through
	 * includeInEffectiveSecurityReport. With showOrigin, the row adds the origin object, the
	 * granting user and the flag label.
	 */
	private String[] accessDisplay(boolean showOrigin,
			HspUserOrGroup userOrGroup, HspObject thisObject,
			boolean groupByUser, boolean hideNoneAccess,
			StringBuffer displayOptions) {
		HspUser thisUser;
		String[] accessString = null;
		int access = 0;
		if (userOrGroup != null && thisObject != null) {
			if (userOrGroup instanceof HspUser) {
				thisUser = (HspUser) userOrGroup;
				// In user mode the section title already names the user, so the row names the
				// object. In object mode it names the user.
				String displayName = new String("");
				displayName = (groupByUser ? thisObject.getObjectName()
						: getDisplayName(userOrGroup));
				access = HspPlanning.getAccess(thisUser, thisObject);
				access = (access <= 0) ? 0 : access;
				if (access == HspConstants.ACCESS_NONE) {
					if (!hideNoneAccess) {
						if (!showOrigin)
							accessString = new String[] { displayName,
									HspMsgs.LABEL_NONE };
						else {
							HspAccessControl ac = HspPlanning.getAccessOrigin(
									userOrGroup, thisObject);

							// When the effective access is none but an origin control with another
							// mode exists, the row shows that origin's mode, object, granting user
							// and flag. Otherwise all four show LABEL_NONE.
							if (ac != null
									&& ((ac.getAccessMode()) != HspConstants.ACCESS_NONE)) {
								HspObject tmpObject = HspPlanning
										.getObject(ac.getObjectId());
								String userName = HspPlanning
										.getUserDisplayName(ac.getUserId());
								if (userName == null)
									userName = "";
								access = ac.getAccessMode();
								access = (access <= 0) ? 0 : access;
								// ac.getFlags() indexes accessFlags directly, so flag values must
								// fall within 0..9.
								accessString = new String[] { displayName,
										accessModes[access],
										tmpObject == null ? "" : tmpObject.getName(), userName,
										accessFlags[ac.getFlags()] };
							} else
								accessString = new String[] { displayName,
										HspMsgs.LABEL_NONE, HspMsgs.LABEL_NONE,
										HspMsgs.LABEL_NONE, HspMsgs.LABEL_NONE };
						}
					}

				} else if (includeInEffectiveSecurityReport(access, displayOptions)) {
					if (!showOrigin)
						accessString = new String[] { displayName,
								accessModes[access] };
					else {
						HspAccessControl ac = HspPlanning.getAccessOrigin(
								userOrGroup, thisObject);
						// Without an origin control, the computed mode is still shown and the
						// three origin columns read LABEL_NONE.
						if (ac != null) {
							String userName = HspPlanning
									.getUserDisplayName(ac.getUserId());
							if (userName == null)
								userName = "";

							HspObject tmpObject = HspPlanning.getObject(ac
									.getObjectId());
							String objectName = tmpObject == null ? ""
									: tmpObject.getName();
							access = ac.getAccessMode();
							access = (access <= 0) ? 0 : access;
							accessString = new String[] { displayName,
									accessModes[access], objectName, userName,
									accessFlags[ac.getFlags()] };
						} else
							accessString = new String[] { displayName,
									accessModes[access], HspMsgs.LABEL_NONE,
									HspMsgs.LABEL_NONE, HspMsgs.LABEL_NONE };
					}
				}
			}
		}
		return accessString;
	}

	/**
	 * This function retrieves the assigned access information for that object
	 * and returns that in a List object.
	 * 
	 * @param groupByUser
	 *            is a boolean which if false indicates that the search has to be
	 *            based user-group mapping else, does the opposite.
	 * @param showOrigin
	 *            is a boolean which if true indicates that the resullt mapping is
	 *            to contain the origins of the access
	 * @param object
	 *            is an obeject whose information is to be retrieved
	 * @param reportDisplayOptions
	 *            of StringBuffer which is a display option of what all paramters
	 *            to consider during the search.
	 * @param hideNoneAccess
	 *            is a boolean which if true indicates that the search has to be
	 *            done only for non-none access type.
	 * @param objListSize
	 *            is an integer represents the length of the list of objects to
	 *            considered.
	 * @param userListSize
	 *            is an integer represents the length of the list of users and
	 *            groups to considered.
	 * 
	 */

	private List getAssignedAccessReportList(
			boolean groupByUser, boolean showOrigin, HspObject object,
			StringBuffer reportDisplayOptions, boolean hideNoneAccess,
			int objListSize, int userListSize) {

		// Flattens the row lists from assignedAccessDisplay into one list, in list order. It is
		// empty, never null, when nothing qualifies or object is null.
		List reportList = new ArrayList();
		List accessDefList = new ArrayList();

		if (object != null) {
			HspUserOrGroup thisUserOrGroup;
			HspObject thisObject;

			if (groupByUser) {
				thisUserOrGroup = (HspUserOrGroup) object;
				for (int inLoop = 0; inLoop < objListSize; inLoop++) {
					thisObject = (HspObject) objList.get(inLoop);
					if (thisObject != null) {
						accessDefList = assignedAccessDisplay(showOrigin,
								thisUserOrGroup, thisObject, groupByUser,
								reportDisplayOptions, hideNoneAccess);
						if (accessDefList != null) {
							reportList.addAll(accessDefList);
						}

					}
				}
			} else {
				for (int inLoop = 0; inLoop < userListSize; inLoop++) {
					thisUserOrGroup = (HspUserOrGroup) userGroupList
							.get(inLoop);
					accessDefList = assignedAccessDisplay(showOrigin,
							thisUserOrGroup, object, groupByUser,
							reportDisplayOptions, hideNoneAccess);
					if (accessDefList != null)
						reportList.addAll(accessDefList);

				}
			}
		}
		return reportList;
	}

	/**
	 * Returns zero or more rows for one pair: the direct control between the user or group and the
	 * object, then, with showOrigin, one row per group of a user whose own control qualifies. The
	 * origin column holds the holder's display name for the direct row and the group's name for
	 * inherited rows.
	 */
	private List assignedAccessDisplay(boolean showOrigin,
			HspUserOrGroup thisUserOrGroup, HspObject thisObject,
			boolean groupByUser, StringBuffer displayOptions,
			boolean hideNoneAccess) {
		List assignedAccessList = new ArrayList();
		String[] assignedAccessString = null;
		HspAccessControl ac = null;

		String displayName = new String("");
		String userName = HspPlanning.getUserDisplayName(thisUserOrGroup
				.getId());
		displayName = (groupByUser ? thisObject.getObjectName() : userName);

		ac = HspPlanning.getAccessControl(thisUserOrGroup.getId(), thisObject
				.getId());

		if (ac != null) {
			int accessMode = ac.getAccessMode();
			accessMode = (accessMode <= 0) ? 0 : accessMode;

			int accessFlag = ac.getFlags();

			// This test guards the whole if/else below. When the direct control is filtered out,
			// no direct row is added, but inherited group rows are still checked one by one.
			if (includeInAssignedSecurityReport(accessMode, accessFlag,
					displayOptions))

			if (!showOrigin)
				assignedAccessString = new String[] {
						displayName, accessFlags[accessFlag],
						accessModes[accessMode] };
			else
				assignedAccessString = new String[] {
						displayName, accessFlags[accessFlag],
						accessModes[accessMode], userName };
		}

		if (assignedAccessString != null) {
			assignedAccessList.add(assignedAccessString);
		}

		// Also list the access the user inherits from its groups
		if (thisUserOrGroup instanceof HspUser && showOrigin) {
			// Only users with showOrigin reach this point, so groups never list inherited access.
			List allGroups = HspPlanning.getGroupsUserIsIn(thisUserOrGroup
					.getId());
			for (int jLoop = 0; jLoop < allGroups.size(); jLoop++) {
				HspGroupOfUser thisGroup = (HspGroupOfUser) allGroups.get(jLoop);

				HspGroup currentUserGroup = HspPlanning.getGroup(thisGroup
						.getGroupId());
				if (currentUserGroup != null) {
					HspAccessControl groupAccess = HspPlanning
							.getAccessControl(currentUserGroup.getId(),
									thisObject.getId());

					if (groupAccess != null) {
						int accessMode = groupAccess.getAccessMode();
						accessMode = (accessMode <= 0) ? 0 : accessMode;
						int accessFlag = groupAccess.getFlags();

						if (includeInAssignedSecurityReport(accessMode,
								accessFlag, displayOptions)) {

							assignedAccessString = new String[] {
									displayName,
									accessFlags[accessFlag],
									accessModes[accessMode],
									currentUserGroup.getName() };
							assignedAccessList.add(assignedAccessString);
						}
					}
				}
			}
		}

		return assignedAccessList;
	}

	/**
	 * With fewer than eight characters every entry is included. Otherwise the mode and the flag
	 * are checked separately, and either can exclude. For example, "00000100" hides any entry
	 * whose flag is ACCESS_OF_ICHILDREN, whatever its mode.
	 */
	private boolean includeInAssignedSecurityReport(int accessMode,
			int accessFlag, StringBuffer displayOptionsString) {
		// displayOptionsString positions, '1' hides the entry:
		// 0: READ
		// 1: WRITE WRITE_READ
		// 2: NONE
		// 3: MEMBER
		// 4: CHILDREN
		// 5: iCHILDREN
		// 6: DESCENDANTS
		// 7: iDESCENDANTS
		boolean isIncluded = true;
		if (displayOptionsString.length() < 8)
			return isIncluded;
		switch (accessMode) {
		case HspConstants.ACCESS_NONE:
			if (displayOptionsString.charAt(2) == '1')
				isIncluded = false;
			break;
		case HspConstants.ACCESS_READ:
			if (displayOptionsString.charAt(0) == '1')
				isIncluded = false;
			break;
		case HspConstants.ACCESS_WRITE:
		case HspConstants.ACCESS_READ_WRITE:
			if (displayOptionsString.charAt(1) == '1')
				isIncluded = false;
			break;
		}
		
		// This switch can only clear isIncluded, never set it back. Flag values outside the five
		// cases leave the mode's decision unchanged.
		switch(accessFlag){
			case HspConstants.ACCESS_OF_MEMBER:
				if(displayOptionsString.charAt(3)=='1')isIncluded = false;
				break;
			case HspConstants.ACCESS_OF_CHILDREN:
				if(displayOptionsString.charAt(4)=='1')isIncluded = false;
				break;
			case HspConstants.ACCESS_OF_ICHILDREN:
				if(displayOptionsString.charAt(5)=='1')isIncluded = false;
				break;
			case HspConstants.ACCESS_OF_DESCENDANTS:
				if(displayOptionsString.charAt(6)=='1')isIncluded = false;
				break;
			case HspConstants.ACCESS_OF_IDESCENDANTS:
				if(displayOptionsString.charAt(7)=='1')isIncluded = false;
		}

		return isIncluded;
	}

	/**
	 * Checks only the first three positions. Shorter strings include everything, and modes outside
	 * the listed cases stay included.
	 */
	private boolean includeInEffectiveSecurityReport(int access,
			StringBuffer displayOptions) {
		// displayOptions positions, '1' hides the entry:
		// 0: READ
		// 1: WRITE WRITE_READ
		// 2: NONE
		boolean isIncluded = true;

		if (displayOptions.length() < 3)
			return isIncluded;
		switch (access) {
		case HspConstants.ACCESS_NONE:
			if (displayOptions.charAt(2) == '1')
				isIncluded = false;
			break;
		case HspConstants.ACCESS_READ:
			if (displayOptions.charAt(0) == '1')
				isIncluded = false;
			break;
		case HspConstants.ACCESS_WRITE:
		case HspConstants.ACCESS_READ_WRITE:
			if (displayOptions.charAt(1) == '1')
				isIncluded = false;
			break;
		}
		return isIncluded;

	}

	// utility methods
	private String getDisplayName(HspUserOrGroup userOrGroup) {
		// Users show the bean's display name, with null turned into an empty string. Groups show
		// getName. A null argument gives an empty string.
		String displayName = "";
		if (userOrGroup != null) {
			if (userOrGroup instanceof HspUser) {
				displayName = HspPlanning.getUserDisplayName(userOrGroup
						.getId());
				if (displayName == null)
					displayName = "";
			} else
				displayName = userOrGroup.getName();
		}
		return displayName;
	}

	/**
	 * Returns a new list. It keeps groups and any user whose role is neither budget admin nor
	 * application owner. Entries of any other type are dropped.
	 */
	private List removeAdminsForReport(List userList) {
		List newList = new ArrayList();
		HspUser thisUser;
		int listSize = userList.size();
		for (int iLoop = 0; iLoop < listSize; iLoop++) {
			if (userList.get(iLoop) instanceof HspUser) {
				thisUser = (HspUser) userList.get(iLoop);
				if (thisUser != null
						&& thisUser.getUserRole() != HspConstants.USER_BUDGET_ADMIN
						&& thisUser.getUserRole() != HspConstants.USER_APPLICATION_OWNER_ID) {
					newList.add(thisUser);
				}
			} else if (userList.get(iLoop) instanceof HspGroup)
				newList.add(userList.get(iLoop));

		}
		return newList;
	}

	/**
	 * Builds one "label = value" string according to the task type: URL, form name, scenario and
	 * version, or business rule. Without the bean, a form id is first looked up as a plain form
	 * and then as a composite form through hspFMDB. Other task types give an empty string.
	 */
	private String getAdditionalTaskDetail(HspTask task) { // get task
															// additional
															// detail
		StringBuffer additionalDetail = new StringBuffer();
		if (task != null) {
			int taskListTaskType = task.getTaskType();
			if (taskListTaskType == HspConstants.TASK_TYPE_URL) {
				String url = task.getURL();
				additionalDetail.append(HspMsgs.LABEL_TM_URL + " = " + url);
			} else if (taskListTaskType == HspConstants.TASK_TYPE_WEB_FORM) {
				int formId = task.getFormId();

				if (formId != -1) {
					String formName = "";

					if (HspPlanning != null)
						formName = HspPlanning.getFormName(formId);
					else {
						HspForm frm = hspFMDB.getForm(formId, sessionId);
						if (frm != null)
							formName = frm.getName();

						else {
							HspCompositeForm compfrm = hspFMDB.getCompositeForm(formId, sessionId);

							if (compfrm != null)
								formName = compfrm.getName();
						}
					}

					additionalDetail.append(HspMsgs.LABEL_LM_FORM_NAME + " = " + formName);
				}
			} else if (taskListTaskType == HspConstants.TASK_TYPE_WORKFLOW) {
				int scenarioId = task.getScenarioId();
				String scenarioName = null;

				// An id of 0 skips the lookup, so the name stays null in the concatenated text.
				if (scenarioId != 0) {
					HspScenario scenario = (HspPlanning != null ? HspPlanning
							.getScenario(scenarioId) : hspDEDB
							.getScenario(scenarioId));

					if (scenario != null) {
						scenarioName = scenario.getName();
					}
				}

				int versionId = task.getVersionId();
				String versionName = null;

				if (versionId != 0) {
					HspVersion version = (HspPlanning != null ? HspPlanning.getVersion(versionId) : hspDEDB.getVersion(versionId));
					if (version != null) {
						versionName = version.getName();
					}
				}

				additionalDetail.append(HspMsgs.LABEL_SCENARIO + " = " + scenarioName + " &" + HspMsgs.LABEL_VERSION + " = " + versionName);
			} else if (taskListTaskType == HspConstants.TASK_TYPE_BUSINESS_RULE) {
				String ruleName = task.getBusinessRuleName();
				additionalDetail.append(HspMsgs.LABEL_BUSINESS_RULE + " = " + ruleName);
			}
		}
		return additionalDetail.toString();
	}

	/**
	 * displayOpt is positional. Entries 0 to 10 are strings compared with LABEL_YES. In the ADF
	 * flow, entries 11 to 21 are Booleans for column visibility and entry 22 is the chart type.
	 * Task lists with data read the strings, so displayOpt must hold at least 11 entries, or 23 in
	 * the ADF flow.
	 */
	public String generateTaskReportPDF(List displayOpt) throws HspException {
		boolean isAdfFlow = ((HspPlanning != null) ? HspPlanning
				.isAdfUIFlow() : false);
		String taskListName = null;
		String taskName = null;
		String userName = "";
		String dueDate = "";
		String completedDate = "";
		String alertDate = "";
		String taskType = "";
		String dependency = "";
		String instructions = "";
		String nextDueDate = "";
		String numTaskDueSoon = "";
		String numOverdueTask = "";
		String overallStatus = "";
		String status = "";
		List taskInfo;
		List repList;
		List subDtl;
		String percentCompleted;
		String numIncompTask;
		String numTotalTasks;

		// task report columns to display flags
		String optCompPer = null;
		String optIncompTask = null;
		String optDueSoon = null;
		String optCompDate = null;
		String optOverdue = null;
		String optNextDue = null;
		String optDueDate = null;
		String optAlertDate = null;
		String optInstr = null;
		String optDateComp = null;
		String optDependency = null;

		boolean displayTask = true;
		boolean displayType = true;
		boolean displayStatus = true;
		boolean displayTaskDetails = true;

		boolean displayDueDate = true;
		boolean displayDueDateRep = true;

		boolean displayAlertDate = true;
		boolean displayAlertRep = true;

		boolean displayCompletedDate = true;

		boolean displayDependency = true;
		boolean displayInstructions = true;

		// -1 means no chart, 0 a chart by status, and 1 a chart by task type. It is written into
		// each task list as DISPLAY_CHART_TYPE.
		Integer chartType = -1;

		if (displayOpt.size() > 0) {
			optCompPer = (String) displayOpt.get(0);
			optIncompTask = (String) displayOpt.get(1);
			optDueSoon = (String) displayOpt.get(2);
			optCompDate = (String) displayOpt.get(3);
			optOverdue = (String) displayOpt.get(4);
			optNextDue = (String) displayOpt.get(5);
			optDueDate = (String) displayOpt.get(6);
			optAlertDate = (String) displayOpt.get(7);
			optInstr = (String) displayOpt.get(8);
			optDateComp = (String) displayOpt.get(9);
			optDependency = (String) displayOpt.get(10);

			if (isAdfFlow) {
				int i = 11;
				displayTask = ((Boolean) displayOpt.get(i++)).booleanValue();
				displayType = ((Boolean) displayOpt.get(i++)).booleanValue();
				displayStatus = ((Boolean) displayOpt.get(i++)).booleanValue();
				displayTaskDetails = ((Boolean) displayOpt.get(i++))
						.booleanValue();
				displayDueDate = ((Boolean) displayOpt.get(i++)).booleanValue();
				displayDueDateRep = ((Boolean) displayOpt.get(i++))
						.booleanValue();
				displayAlertDate = ((Boolean) displayOpt.get(i++))
						.booleanValue();
				displayAlertRep = ((Boolean) displayOpt.get(i++)).booleanValue();
				displayCompletedDate = ((Boolean) displayOpt.get(i++))
						.booleanValue();
				displayDependency = ((Boolean) displayOpt.get(i++))
						.booleanValue();
				displayInstructions = ((Boolean) displayOpt.get(i++))
						.booleanValue();
			}

			chartType = (isAdfFlow 
					? ((Integer) displayOpt.get(22)).intValue() 
					: -1);
		}

		StringBuffer xmlStream = new StringBuffer();
		xmlStream
				.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><PLANNING_TASK_REPORT>");

		xmlStream.append("<REPORT_LABELS>");
		xmlStream.append("<LABEL_REPORT_NAME>").append(
				HspMsgs.PDF_LABEL_TASK_LIST_REPORT).append(
				"</LABEL_REPORT_NAME>");
		xmlStream.append("<LABEL_APPLICATION>").append(
				HspMsgs.PDF_LABEL_APPLICATION)
				.append("</LABEL_APPLICATION>");
		xmlStream.append("<LABEL_TASKLIST>").append(HspMsgs.PDF_LABEL_TASKLIST)
				.append("</LABEL_TASKLIST>");
		xmlStream.append("<LABEL_USER>").append(HspMsgs.PDF_LABEL_USER).append(
				"</LABEL_USER>");
		xmlStream.append("<LABEL_STATUS1>").append(HspMsgs.PDF_LABEL_STATUS1)
				.append("</LABEL_STATUS1>");
		xmlStream.append("<LABEL_OVERALL_COMP>").append(
				HspMsgs.PDF_LABEL_OVERALL_COMP).append(
				"</LABEL_OVERALL_COMP>");
		xmlStream.append("<LABEL_OF>").append(HspMsgs.PDF_LABEL_OF).append(
				"</LABEL_OF>");
		xmlStream.append("<LABEL_TASKS_INCOMPLETE>").append(
				HspMsgs.PDF_LABEL_TASKS_INCOMPLETE).append(
				"</LABEL_TASKS_INCOMPLETE>");
		xmlStream.append("<LABEL_TASKS_OVERDUE>").append(
				HspMsgs.PDF_LABEL_TASKS_OVERDUE).append(
				"</LABEL_TASKS_OVERDUE>");
		xmlStream.append("<LABEL_TASKS_DUE_SOON>").append(
				HspMsgs.PDF_LABEL_TASKS_DUE_SOON).append(
				"</LABEL_TASKS_DUE_SOON>");
		xmlStream.append("<LABEL_NEXT_DUE_DATE>").append(
				HspMsgs.PDF_LABEL_NEXT_DUE_DATE).append(
				"</LABEL_NEXT_DUE_DATE>");
		xmlStream.append("<LABEL_TASKS_IN>").append(HspMsgs.PDF_LABEL_TASKS_IN)
				.append("</LABEL_TASKS_IN>");

		// Each column label carries display='Yes' or 'No', so the renderer can hide columns.
		// Outside the ADF flow every flag stays true.
		xmlStream.append("<LABEL_TASK display='").append(
				displayTask ? "Yes" : "No").append("'>").append(HspMsgs.PDF_LABEL_TASK).append("</LABEL_TASK>");
		xmlStream.append("<LABEL_TYPE display='").append(displayType ? "Yes" : "No").append("'>").append(HspMsgs.PDF_LABEL_TYPE).append("</LABEL_TYPE>");
		xmlStream.append("<LABEL_STATUS2 display='").append(displayStatus ? "Yes" : "No").append("'>").append(HspMsgs.PDF_LABEL_STATUS).append("</LABEL_STATUS2>");
		xmlStream.append("<LABEL_DETAILS>").append(HspMsgs.PDF_LABEL_DETAILS).append("</LABEL_DETAILS>");
		xmlStream.append("<LABEL_ADDITIONAL_DETAILS display='").append(displayTaskDetails ? "Yes" : "No").append("'>")
				.append((isAdfFlow ? HspMsgs.LABEL_TASK_DETAILS: HspMsgs.LABEL_ADDITIONAL_DETAILS)).append("</LABEL_ADDITIONAL_DETAILS>");

		xmlStream.append("<LABEL_DUE_DATE display='").append(displayDueDate ? "Yes" : "No").append("'>")
				.append(isAdfFlow ? HspMsgs.LABEL_DUE_DATE: HspMsgs.PDF_LABEL_DUE_DATE)
				.append("</LABEL_DUE_DATE>");
		xmlStream.append("<LABEL_ALERT_DATE display='").append(displayAlertDate ? "Yes" : "No").append("'>")
				.append((isAdfFlow ? HspMsgs.LABEL_ALERT_DATE : HspMsgs.PDF_LABEL_ALERT_DATE)).append("</LABEL_ALERT_DATE>");
		xmlStream.append("<LABEL_COMPLETED_DATE display='").append(displayCompletedDate ? "Yes" : "No").append("'>")
				.append((isAdfFlow ?  HspMsgs.LABEL_COMPLETED_DATE : HspMsgs.PDF_LABEL_COMPLETED_DATE)).append("</LABEL_COMPLETED_DATE>");
		xmlStream.append("<LABEL_DEPENDENCY display='").append(displayDependency ? "Yes" : "No").append("'>").append(
				 (isAdfFlow ? HspMsgs.LABEL_DEPENDENCY : HspMsgs.PDF_LABEL_DEPENDENCY))
				.append("</LABEL_DEPENDENCY>");
		xmlStream.append("<LABEL_INSTRUCTIONS display='").append(displayInstructions ? "Yes" : "No").append("'>").append(
				(isAdfFlow ? HspMsgs.LABEL_INSTRUCTIONS : HspMsgs.PDF_LABEL_INSTRUCTIONS))
				.append("</LABEL_INSTRUCTIONS>");
		xmlStream.append("<LABEL_ALERT_REPEAT display='").append(displayAlertRep ? "Yes" : "No").append("'>")
				.append(HspMsgs.LABEL_ALERT_REPEAT).append("</LABEL_ALERT_REPEAT>");
		xmlStream.append("<LABEL_DUEDATE_REPEAT display='").append(displayDueDateRep ? "Yes" : "No").append("'>")
				.append(HspMsgs.LABEL_DUEDATE_REPEAT).append("</LABEL_DUEDATE_REPEAT>");
		xmlStream.append("<LABEL_CHART_BY_STATUS>");
		xmlStream.append(HspMsgs.LABEL_TASK_DETAILS + " "+ HspMsgs.LABEL_CHART_BY_STATUS);
		xmlStream.append("</LABEL_CHART_BY_STATUS>");
		xmlStream.append("<LABEL_CHART_BY_TYPE>");
		xmlStream.append(HspMsgs.LABEL_TASK_DETAILS + " "+ HspMsgs.LABEL_CHART_BY_TYPE);
		xmlStream.append("</LABEL_CHART_BY_TYPE>");
		xmlStream.append("</REPORT_LABELS>");

		// Emit the Application name
		xmlStream.append("<APPLICATION_NAME>");
		// appName is preferred because the hspJS constructor leaves HspPlanning null.
		xmlStream.append(HspUtils.createXMLString(appName != null ? appName
				: HspPlanning.getCurrentApplication()));
		xmlStream.append("</APPLICATION_NAME>");

		// Each task list row is positional: 0 to 8 are strings (name, user, status, percent,
		// incomplete, total, overdue, due soon, next due), 9 is the task list, and 10 is the task
		// list id as an Integer. An empty row writes an empty TASK_LIST_REPORT.
		for (int i = 0; i < tasksList.size(); i++) { // per task list
			repList = (List) tasksList.get(i);

			xmlStream.append("<TASK_LIST_REPORT>");

			if (repList.size() > 0) {
				taskListName = (String) repList.get(0);
				userName = (String) repList.get(1);
				overallStatus = (String) repList.get(2);
				percentCompleted = (String) repList.get(3);
				numIncompTask = (String) repList.get(4);
				numTotalTasks = (String) repList.get(5);
				numOverdueTask = (String) repList.get(6);
				numTaskDueSoon = (String) repList.get(7);
				nextDueDate = (String) repList.get(8);
				int taskListId = ((Integer) repList.get(10)).intValue();

				// Charts are built only in the ADF flow and only for a real task list id.
				if (isAdfFlow && taskListId != -1) {
					if (chartType == 0) {
						xmlStream.append("<TASK_STATUS_CHART>");
						xmlStream.append("<TASK_STATUS>");
						xmlStream.append("<STATUS>");
						xmlStream.append(HspMsgs.LABEL_TASK_STATUS_INCOMPLETE);
						xmlStream.append("</STATUS>");
						xmlStream.append("<NUM>");
						// Incomplete tasks that are not overdue = incomplete − overdue, and
						// complete = total − incomplete. For example, total 10, incomplete 4 and
						// overdue 1 give 3, 6 and 1. The count strings must parse as integers.
						xmlStream.append((Integer
								.valueOf(numIncompTask).intValue() - Integer
								.valueOf(numOverdueTask).intValue()));
						xmlStream.append("</NUM>");
						xmlStream.append("</TASK_STATUS>");
						xmlStream.append("<TASK_STATUS>");
						xmlStream.append("<STATUS>");
						xmlStream.append(HspMsgs.LABEL_TASK_STATUS_COMPLETE);
						xmlStream.append("</STATUS>");
						xmlStream.append("<NUM>");
						xmlStream.append((Integer.valueOf(numTotalTasks)
								.intValue() - Integer.valueOf(numIncompTask)
								.intValue()));
						xmlStream.append("</NUM>");
						xmlStream.append("</TASK_STATUS>");
						xmlStream.append("<TASK_STATUS>");
						xmlStream.append("<STATUS>");
						xmlStream.append(HspMsgs.LABEL_TASK_STATUS_OVERDUE);
						xmlStream.append("</STATUS>");
						xmlStream.append("<NUM>");
						xmlStream.append(numOverdueTask);
						xmlStream.append("</NUM>");
						xmlStream.append("</TASK_STATUS>");
						xmlStream.append("</TASK_STATUS_CHART>");
					} else if (chartType == 1) {
						// The type chart is omitted when the helper returns no child types.
						HspADFTaskListStatus taskListSummaryByType = HspManageArtifactsHelper
								.getTaskListStatusByType(HspPlanning,
										taskListId);

						List<HspADFTaskListStatus> children = taskListSummaryByType
								.getChildren();
						if (children != null && !children.isEmpty()) {
							xmlStream.append("<TASK_CHART>");
							for (HspADFTaskListStatus child : children) {
								xmlStream.append("<TASK_TYPE>");
								xmlStream.append("<TYPE>");
								xmlStream.append(child.getTaskTypeStr());
								xmlStream.append("</TYPE>");
								xmlStream.append("<NUM>");
								xmlStream.append(child.getTotalNumber());
								xmlStream.append("</NUM>");
								xmlStream.append("</TASK_TYPE>");
							}
							xmlStream.append("</TASK_CHART>");
						}
					}
				}
				if (nextDueDate == null) {
					nextDueDate = "";
				}

				xmlStream.append("<TASK_LIST_NAME>");
				xmlStream.append(HspUtils.createXMLString(taskListName));
				xmlStream.append("</TASK_LIST_NAME>");

				xmlStream.append("<DISPLAY_CHART_TYPE>");
				xmlStream.append(chartType);
				xmlStream.append("</DISPLAY_CHART_TYPE>");

				xmlStream.append("<ADF_UI>");
				xmlStream.append(isAdfFlow ? 1 : 0);
				xmlStream.append("</ADF_UI>");

				xmlStream.append("<USER_NAME>");
				xmlStream.append(HspUtils.createXMLString(userName));
				xmlStream.append("</USER_NAME>");
				xmlStream.append("<OVERALL_STATUS>");
				xmlStream.append(HspUtils.createXMLString(overallStatus));
				xmlStream.append("</OVERALL_STATUS>");

				// Each summary element is written only when its option string equals LABEL_YES.
				// These strings are dereferenced here, so they must be non-null whenever a task
				// list has data.
				if (optOverdue.equals(HspMsgs.LABEL_YES)) {
					xmlStream.append("<OVERDUE_TASKS>");
					xmlStream.append(numOverdueTask);
					xmlStream.append("</OVERDUE_TASKS>");
				}

				if (optCompPer.equals(HspMsgs.LABEL_YES)) {
					xmlStream.append("<OVERALL_COMPLETION>");
					xmlStream.append(percentCompleted);
					xmlStream.append("</OVERALL_COMPLETION>");
				}

				if (optDueSoon.equals(HspMsgs.LABEL_YES)) {
					xmlStream.append("<NUM_TASK_DUE_SOON>");
					xmlStream.append(numTaskDueSoon);
					xmlStream.append("</NUM_TASK_DUE_SOON>");
				}

				if (optIncompTask.equals(HspMsgs.LABEL_YES)) {
					xmlStream.append("<TASKS_INCOMPLETE>");
					xmlStream.append(numIncompTask);
					xmlStream.append("</TASKS_INCOMPLETE>");
					xmlStream.append("<TASKS_TOTAL>");
					xmlStream.append(numTotalTasks);
					xmlStream.append("</TASKS_TOTAL>");
				}

				if (optNextDue.equals(HspMsgs.LABEL_YES)) {
					xmlStream.append("<NEXT_DUEDATE>");
					xmlStream.append(HspUtils.createXMLString(nextDueDate));
					xmlStream.append("</NEXT_DUEDATE>");

				}
				xmlStream.append("<TASKS_COMPLETE>");
				// Multiplies before dividing, in integer math. For example, 10 tasks at 45 percent
				// gives 450 / 100 = 4.
				xmlStream.append((Integer.valueOf(numTotalTasks).intValue()
						* Integer.valueOf(percentCompleted).intValue() / 100));
				xmlStream.append("</TASKS_COMPLETE>");

				xmlStream.append("<TASK_INFO>");

				taskInfo = (List) repList.get(9);

				// Each task row is positional: 0 name, 1 type, 2 status, 3 due date, 4 alert date,
				// 5 completed date, 6 dependency, 7 instructions, 8 task id as an Integer. Empty
				// rows are skipped.
				for (int j = 0; j < taskInfo.size(); j++) { // per task
					subDtl = (List) taskInfo.get(j);

					if (subDtl.size() > 0) {

						taskName = (String) subDtl.get(0);
						taskType = (String) subDtl.get(1);
						status = (String) subDtl.get(2);
						dueDate = (String) subDtl.get(3);
						alertDate = (String) subDtl.get(4);
						completedDate = (String) subDtl.get(5);
						// Only the completed date and the instructions are defaulted from null.
						// The due date, alert date and dependency must be non-null strings for the
						// equals checks below.
						if (completedDate == null) {
							completedDate = "";
						}
						dependency = (String) subDtl.get(6);
						instructions = (String) subDtl.get(7);
						if (instructions == null) {
							instructions = "";
						}
						int taskId = ((Integer) subDtl.get(8)).intValue();

						xmlStream.append("<TASK>");
						xmlStream.append("<TASK_NAME>");
						xmlStream.append(HspUtils.createXMLString(taskName));

						xmlStream.append("</TASK_NAME>");
						xmlStream.append("<TASK_TYPE>");
						xmlStream.append(HspUtils.createXMLString(taskType));

						xmlStream.append("</TASK_TYPE>");
						xmlStream.append("<TASK_STATUS>");
						xmlStream.append(HspUtils.createXMLString(status));
						xmlStream.append("</TASK_STATUS>");
						// A task id of -1 leaves task null, and HspADFTask is then built around a
						// null task.
						HspTask task = null;
						if (taskId != -1)
							task = ((HspPlanning != null) ? HspPlanning.getTask(taskListId,taskId)
									: hspTLDB.getTask(taskListId,taskId));
						HspADFTask adfTsk = new HspADFTask(task, HspPlanning);
						xmlStream.append("<TASK_ADDITIONAL_DETAIL>");

						// The detail text comes from HspADFTask's static getAdditionalTaskDetail,
						// not from this class's private method of the same name.
						xmlStream
								.append(HspUtils
										.createXMLString(HspADFTask
												.getAdditionalTaskDetail(task,
														HspPlanning)));

						xmlStream.append("</TASK_ADDITIONAL_DETAIL>");

						// A date is written only when it is non-empty and its option is LABEL_YES.
						if (!dueDate.equals("")
								&& optDueDate.equals(HspMsgs.LABEL_YES)) {
							xmlStream.append("<DUE_DATE>");
							xmlStream.append(HspUtils.createXMLString(dueDate));
							xmlStream.append("</DUE_DATE>");
						}

						if (!alertDate.equals("")
								&& optAlertDate.equals(HspMsgs.LABEL_YES)) {
							xmlStream.append("<ALERT_DATE>");
							xmlStream
									.append(HspUtils.createXMLString(alertDate));
							xmlStream.append("</ALERT_DATE>");
						}

						if (!completedDate.equals("")
								&& optDateComp.equals(HspMsgs.LABEL_YES)) {
							xmlStream.append("<COMPLETED_DATE>");
							xmlStream.append(HspUtils
									.createXMLString(completedDate));
							xmlStream.append("</COMPLETED_DATE>");
						}

						if (!dependency.equals("")
								&& optDependency.equals(HspMsgs.LABEL_YES)) {
							xmlStream.append("<DEPENDENCY>");
							xmlStream.append(HspUtils
									.createXMLString(dependency));
							xmlStream.append("</DEPENDENCY>");
						}

						if (!instructions.equals("")
								&& optInstr.equals(HspMsgs.LABEL_YES)) {
							xmlStream.append("<INSTRUCTIONS>");
							// Instructions go into CDATA without escaping, unlike the other task
							// fields.
							xmlStream.append(XMLWriter.CDATA_START);
							xmlStream.append(instructions);
							xmlStream.append(XMLWriter.CDATA_END);
							xmlStream.append("</INSTRUCTIONS>");
						}

						// Both repeat elements are always written. Whether they show is decided by
						// the display attributes on their labels.
						xmlStream.append("<ALERT_REPEAT>");
						xmlStream
								.append(adfTsk.getAlertRepeatAString());
						xmlStream.append("</ALERT_REPEAT>");

						xmlStream.append("<DUEDATE_REPEAT>");
						xmlStream
								.append(adfTsk.getDueDateRepeatAString());
						xmlStream.append("</DUEDATE_REPEAT>");

						xmlStream.append("</TASK>");
					}
				}
				xmlStream.append("</TASK_INFO>");

			}
			xmlStream.append("</TASK_LIST_REPORT>");
		}
		xmlStream.append("</PLANNING_TASK_REPORT>");

		return (xmlStream.toString());
	}
}
