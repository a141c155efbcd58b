/*
 * Builds the Smart View XML for a composite form and runs its load and save work across its sub
 * forms. writeCompositeFormInfo walks the pane tree from pane 0. It writes section-level shared
 * dimensions as it goes and collects global-level ones in globalPanes, then checks those against
 * every block. A dimension is reported only when two or more forms carry it at the same page or
 * POV position with identical members. Before write is called, the sub form grids must be
 * registered with addXMLGrid and any prompt values with addPrompt; write then saves each grid,
 * runs run-on-save calcs, and reloads and writes the grids.
 */
package com.brinera.planning.smartview;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Holds one composite form, its DB helpers bound to one session id, and the sub form grids and
 * prompts gathered for a save.
 */
public final class XMLCompositeForm {

	private static final String GLOBAL_LEVEL = "global";
	private static final String SECTION_LEVEL = "section";
	private static final String LOCAL_LEVEL = "local";

	/**
	 * Share level codes as returned by getShareLevel; local (0) dims are neither written nor
	 * collected by processCurrentPane.
	 */
	private static final int GLOBAL_LEVEL_TYPE = 2;
	private static final int SECTION_LEVEL_TYPE = 1;
	private static final int LOCAL_LEVEL_TYPE = 0;

	/**
	 * Indexed by share level type, so SHARED_TYPE[2] is "global" and SHARED_TYPE[1] is "section";
	 * the order must stay in step with the *_LEVEL_TYPE values.
	 */
	private static final String[] SHARED_TYPE = new String[] { LOCAL_LEVEL, SECTION_LEVEL, GLOBAL_LEVEL };

	private static final String TYPE = "type";
	private static final String RES_WRITE_BACK = "res_WriteBack";
	private static final String BUS_RULES_INFO = "busRulesInfo";
	public static final String OPTION_ON_LOAD = "onLoad";
	public static final String OPTION_ON_SAVE = "onSave";
	public static final String SUBFORMS = "subforms";
	public static final String GET_COMPOSITE_FORM = "GetCompositeForm";
	public static final String RES_GET_FORM_SLICE = "res_GetFormSlice";

	protected static final String SHARED = "shared";
	protected static final String SHARED_ITEM = "sharedItem";
	protected static final String ID = "id";
	protected static final String NAME = "name";
	protected static final String FORM = "form";
	protected static final String FORM_ID = "formId";
	protected static final String DIM_ID = "dimId";
	protected static final String DIM = "dim";
	protected static final String HSP_DIM_ID = "hspDimId";
	protected static final String RULES = "rules";
	protected static final String RULE = "rule";

	/**
	 * Prompt values added through addPrompt; runCalcsAtCompositeLevel reads them, and
	 * executeCalcsOnSave hands the same object to each sub form grid before running its calc.
	 */
	private Prompt prompts;
	private HspJS hspJS;
	private XMLPageParamsMap xmlPageParamsmap;
	private HspBaseMsgs baseMsgs;

	protected HspBaseMsgs auditMsgs;
	protected List auditRecords = new ArrayList();
	protected boolean auditData;
	private AuditManager auditManager;
	protected Auditor auditor;

	public HspCompositeForm form;
	HspFMDBImpl hspFMDB;
	HspSecDB hspSecDB;
	HspFolderDB hspFolderDB;
	HspDEDB hspDEDB;
	HspPrefDB hspPrefDB;
	int sessionId;
	String appName;

	/**
	 * Blocks of the composite, taken once at construction; each names a sub form by resource id,
	 * which is resolved through hspFMDB on every use.
	 */
	private Vector<HspCompositeBlock> blocks;
	/**
	 * Global-level shared dims gathered during the pane walk in writeCompositeFormInfo and checked
	 * only after the whole tree has been visited.
	 */
	private HashSet<HspCompositeFormPaneDim> globalPanes;

	/**
	 * Sub form grids in the order they were added; the position matters because a "COMPONENT_<n>"
	 * calc picks the n-th entry.
	 */
	protected ArrayList<XMLFormGrid> xmlFormGridList;

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * Sets up the composite form on an existing session, fetching the DB
	 * helpers and audit objects from the given hspJS.
	 * 
	 * @param hspJS
	 * @param form
	 * @param pageParamsMap
	 * @param appName
	 * @param baseMsgs
	 * @param sessionID
	 */
	public XMLCompositeForm(HspJS hspJS, HspCompositeForm form, XMLPageParamsMap pageParamsMap, String appName, HspBaseMsgs baseMsgs,
			int sessionID) {

		this.hspJS = hspJS;
		this.form = form;
		// Every DB helper is fetched for the same session id, which all later calls also pass, so
		// one instance serves one session.
		this.hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionID);
		this.hspFolderDB = hspJS.getFormFolderDB(sessionID);
		this.hspDEDB = hspJS.getDEDB(sessionID);
		this.hspSecDB = hspJS.getSecDB(sessionID);
		this.hspPrefDB = hspJS.getPrefDB(sessionID);
		this.sessionId = sessionID;
		this.appName = appName;

		xmlFormGridList = new ArrayList();

		HspAuditDB hspAuditDB = hspJS.getAuditDB(sessionID);
		auditManager = hspAuditDB.getAuditManager();
		auditor = hspAuditDB.getAuditor();
		auditMsgs = hspAuditDB.getAuditMsgs();

		xmlPageParamsmap = pageParamsMap;

		prompts = new Prompt();

		this.blocks = form.getBlocks();
		this.globalPanes = new HashSet();

		this.baseMsgs = baseMsgs;
	}

	/**
	 * write out the composite form info in the
	 * <shared>
	 * <sharedItem>
	 * <dim>
	 * tags
	 * 
	 * @param response
	 * @throws SAXException
	 * @throws InvalidFormException
	 */
	public void writeCompositeFormInfo(XMLResponse response) throws SAXException, InvalidFormException {
		logger.entering();

		if (this.form == null) {
			throw new IllegalStateException("object is not initialized.");
		}

		// Pane 0 is the root of the layout tree; without it nothing is written, not even an empty
		// shared element.
		HspCompositeFormPane pane = this.form.getPane(0);

		if (pane == null) {
			return;
		}

		// 1. get the shared dimensions of the root pane
		// collect the global shared ones and write the local/section shared
		// ones into the response stream

		response.startElement(SHARED);
		processCurrentPane(response, pane);

		// 2. Traverse the sub-panes recursively to write the local/section
		// shared ones and collect the global shared ones
		if (pane.hasChildPanes()) {
			processChildPanes(response, pane.getPane1());
			processChildPanes(response, pane.getPane2());
		}

		// 3. Based on the global shared dims collected, determine the shared
		// ones and write into the response stream

		if (globalPanes.size() > 0) {

			// Global dims are tested against every block of the whole composite, not only against
			// one pane's forms.
			for (HspCompositeFormPaneDim paneDim : globalPanes) {

				HashSet<HspForm> pagesFormSet = new HashSet();
				HashSet<HspForm> povFormSet = new HashSet();

				boolean bFormsLayoutMatch = true;

				for (HspCompositeBlock compositeBlock : blocks) {
					// step A determine if forms got same shared dimension
					// step B add form to set

					HspForm subForm = hspFMDB.getForm(compositeBlock.getResourceId(), sessionId);
					// Missing sub forms and ones the user cannot access are left out, so they
					// neither block sharing nor appear in the output.
					if ((null == subForm) || (!hspSecDB.userHasFormAccess(subForm, sessionId))) {
						continue;
					}

					// one or more form definition does not contain the
					// CompositeFormPaneDim
					// go to check the next CompositeFormPaneDim
					if (!checkFormDefForCompositeFormPaneDim(subForm, paneDim)) {
						// A single form lacking the dim at this position drops the dim entirely,
						// even if the other forms match.
						bFormsLayoutMatch = false;
						break;
					}

					// if dim is page dim
					if (paneDim.getPosition() == 2)
						pagesFormSet.add(subForm);
					// if dim is pov dim
					else if (paneDim.getPosition() == 1)
						povFormSet.add(subForm);
				} // for blocks

				// Sharing needs at least two forms; for example, three forms carrying the dim on
				// their page with equal members give one sharedItem of type global with three dim
				// entries.
				if (bFormsLayoutMatch && pagesFormSet.size() > 1 && checkMembersForPage(paneDim, pagesFormSet)) // Page
																												// dim
					writeSharedDimsForPages(response, paneDim, pagesFormSet, GLOBAL_LEVEL_TYPE);

				if (bFormsLayoutMatch && povFormSet.size() > 1 && checkMembersForPOV(paneDim, povFormSet)) // pov
																				// dim
					writeSharedDimsForPOV(response, paneDim, povFormSet, GLOBAL_LEVEL_TYPE);

			}

		} // if global panes

		response.endElement(SHARED);
		logger.exiting();
	}

	/**
	 * to process a single pane: write out the section level shared things to
	 * the response stream and collect the global level shared things into
	 * globalPanes
	 * 
	 * @param response
	 * @param pane
	 * @throws SAXException
	 * @throws InvalidFormException
	 */
	private void processCurrentPane(XMLResponse response, HspCompositeFormPane pane) throws SAXException,
			InvalidFormException {

		if (pane == null)
			return;

		if (pane.getSharedDimensions() != null) {

			for (HspCompositeFormPaneDim paneDim : pane.getSharedDimensions()) {

				// Section-level dims are checked only against this pane's own component forms and
				// are written right away, inside the shared element opened by the caller.
				if (paneDim.getShareLevel() == SECTION_LEVEL_TYPE) {
					boolean bFormsLayoutMatch = true;
					HashSet<HspForm> pagesFormSet = new HashSet();
					HashSet<HspForm> povFormSet = new HashSet();

					for (HspCompositeBlock compositeBlock : pane.getComponentForms()) {
						// step A determine if forms got same shared dimension
						// step B add form to set

						HspForm subForm = hspFMDB.getForm(compositeBlock.getResourceId(), sessionId);

						// Unlike the global pass, forms here are filtered only by existence, not
						// by user access.
						if (subForm == null)
							continue;

						// one or more form definition does not contain the
						// CompositeFormPaneDim
						// go to check the next CompositeFormPaneDim
						if (!checkFormDefForCompositeFormPaneDim(subForm, paneDim)) {
							bFormsLayoutMatch = false;
							break;
						}

						// if dim is page dim
						if (paneDim.getPosition() == 2)
							pagesFormSet.add(subForm);
						// if dim is pov dim
						else if (paneDim.getPosition() == 1)
							povFormSet.add(subForm);
					} // for blocks

					if (bFormsLayoutMatch && pagesFormSet.size() > 1 && checkMembersForPage(paneDim, pagesFormSet)) // Page
																													// dim
						writeSharedDimsForPages(response, paneDim, pagesFormSet, SECTION_LEVEL_TYPE);

					if (bFormsLayoutMatch && povFormSet.size() > 1 && checkMembersForPOV(paneDim, povFormSet)) // pov
																					// dim
						writeSharedDimsForPOV(response, paneDim, povFormSet, SECTION_LEVEL_TYPE);
				} else if (paneDim.getShareLevel() == GLOBAL_LEVEL_TYPE) {

					logger.finer("adding shared dim to global panes with dim id:   {0}",
							Integer.valueOf(paneDim.getDimensionId()));
					// Global dims are deferred until the whole tree has been walked, because they
					// must be checked against all blocks.
					globalPanes.add(paneDim);
				}

			}

		} // if local shared dimensions

	}

	/**
	 * Walks depth first, handling a pane and then its pane1 and pane2 children, so section items
	 * appear in the output in that pre-order.
	 */
	private void processChildPanes(XMLResponse response, HspCompositeFormPane pane) throws InvalidFormException,
			SAXException {

		if (pane == null)
			return;

		processCurrentPane(response, pane);

		if (pane.hasChildPanes()) {
			processChildPanes(response, pane.getPane1());
			processChildPanes(response, pane.getPane2());
		}

	}

	/**
	 * Returns true when every form that has the dim among its POV cells holds the same member
	 * there as the first such form found; forms whose empty grid is null or lacks the dim are
	 * skipped. A null or empty set gives false. For example, forms with member ids 5, 5 and 7 on
	 * the dim give false at the third form.
	 */
	protected boolean checkMembersForPOV(HspCompositeFormPaneDim paneDim, HashSet<HspForm> povFormSet)
			throws InvalidFormException {

		if (povFormSet == null || povFormSet.size() == 0)
			return false;

		HspFormCell frmCell = null;
		String sampleFormName = null;

		for (HspForm frm : povFormSet) {
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(frm.getId(), sessionId);

			if (grid != null) {

				Vector vPOV = grid.getPOVs();
				for (int n = 0; n < vPOV.size(); n++) {
					HspFormCell tmpFormCell = (HspFormCell) vPOV.elementAt(n);

					if (tmpFormCell.getDimId() == paneDim.getDimensionId()) {
						// found the POV cell ,
						if (frmCell == null) {
							sampleFormName = frm.getName();
							frmCell = (HspFormCell) vPOV.elementAt(n);
							// The first match sets the sample and stops scanning this form's POV
							// list; later forms are compared against it instead.
							break;
						} else {
							// if cell does not match , return false directly
							if (frmCell.getMbrId() != tmpFormCell.getMbrId()) {
								return false;
							}
						}

					}
				}

			}

		}

		return true;
	}

	/**
	 * Applies the same rule to page dims, but compares the whole member list of that page: lengths
	 * must match and members must be equal position by position. A null set gives false, while an
	 * empty set gives true.
	 */
	protected boolean checkMembersForPage(HspCompositeFormPaneDim paneDim, HashSet<HspForm> pagesFormSet)
			throws InvalidFormException {

		// The first form holding the dim on its page supplies the sample
		// members; every other form must have the same members on that dim.

		HspFormCell[] pageMbrs = null;

		if (pagesFormSet == null) {
			return false;
		}

		String sampleFormName = null;
		for (HspForm frm : pagesFormSet) {
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(frm.getId(), sessionId);

			if (grid != null) {
				for (int n = 0; n < grid.getPageDimIds().length; n++) {
					// first find out the dim
					if (grid.getPageDimIds()[n] == paneDim.getDimensionId()) {
						// compare members on this page, set the first one
						// as the example
						if (pageMbrs == null) {
							pageMbrs = grid.getPages()[n];
							sampleFormName = frm.getName();
							break;
						} else {

							// if page mbr length does not match, return
							// failure
							if (pageMbrs.length != grid.getPages()[n].length) {
								// For example, a sample page with members [10, 11] and a form with
								// [10, 11, 12] fail here on length before any ids are compared.
								return false;
							}
							// compare the members under this dim
							// if one pair of them are not equal, return failure

							for (int m = 0; m < pageMbrs.length; m++) {
								if (pageMbrs[m].getMbrId() != grid.getPages()[n][m].getMbrId()) {
									return false;
								}
							}
						} // compare members with current case
					}
				}
			} // if grid

		}

		return true;
	}

	// output tag in the following format:

	// <sharedItem type="section">
	// <dim formId="22" dimId="6" hspDimId="22" />
	// <dim formId="41" dimId="5" hspDimId="22" />
	// </sharedItem>
	//
	protected void writeSharedDimsForPOV(XMLResponse response, HspCompositeFormPaneDim paneDim, HashSet<HspForm> formSet,
			int type) throws SAXException, InvalidFormException {

		// This attribute set is reused for each dim element and cleared before each form's
		// attributes, so the type attribute appears only on the sharedItem.
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", TYPE, "", "", SHARED_TYPE[type]);
		response.startElement(SHARED_ITEM, atts);

		for (HspForm frm : formSet) {

			// form:<dim id= >
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(frm.getId(), sessionId);

			if (grid != null) {

				// search the dim in the pov

				for (int n = 0; n < grid.getPOVs().size(); n++) {
					HspFormCell frmCell = (HspFormCell) grid.getPOVs().elementAt(n);

					if (frmCell.getDimId() == paneDim.getDimensionId()) {

						atts.clear();

						atts.addAttribute("", FORM_ID, "", "", Integer.toString(frm.getId()));
						// dimId is the index of the dim within the form's POV list, not the
						// dimension id; a dim third in the POV list is written as 2.
						atts.addAttribute("", DIM_ID, "", "", Integer.toString(n));

						// hspDimId info for debug, only when FINER logging is
						// enabled
						if (logger.isLogFinerEnabled())
							atts.addAttribute("", HSP_DIM_ID, "", "",
									Integer.toString(paneDim.getDimensionId()));

						response.emptyElement(DIM, atts);

						// Only the first POV cell with this dim is written for each form.
						break;
					}
				}

			}

		}

		response.endElement(SHARED_ITEM);
	}

	/**
	 * Writes one sharedItem with a dim entry for each form in formSet whose empty grid holds the
	 * dim on its page; forms with a null grid or without the dim are left out.
	 */
	protected void writeSharedDimsForPages(XMLResponse response, HspCompositeFormPaneDim paneDim, HashSet<HspForm> formSet,
			int type) throws SAXException, InvalidFormException {

		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", TYPE, "", "", SHARED_TYPE[type]);
		response.startElement(SHARED_ITEM, atts);

		for (HspForm frm : formSet) {
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(frm.getId(), sessionId);

			if (grid != null) {

				// page dims are numbered after the POV dims
				int povLength = grid.getPOVs().size();

				for (int n = 0; n < grid.getPageDimIds().length; n++) {
					// first find out the dim

					if (grid.getPageDimIds()[n] == paneDim.getDimensionId()) {

						atts.clear();

						atts.addAttribute("", FORM_ID, "", "", Integer.toString(frm.getId()));
						// Page dims are indexed after the POV dims: with 3 POV cells, the page dim
						// at page index 1 is written as dimId 4.
						atts.addAttribute("", DIM_ID, "", "", Integer.toString(povLength + n));

						// hspDimId info for debug, only when FINER logging is
						// enabled
						if (logger.isLogFinerEnabled())
							atts.addAttribute("", HSP_DIM_ID, "", "",
									Integer.toString(paneDim.getDimensionId()));

						response.emptyElement(DIM, atts);

						break;
					}

				}
			} // if grid

		}

		response.endElement(SHARED_ITEM);

	}

	/**
	 * 
	 * @param subForm
	 * @param paneDim
	 * @return false if the form definition does not have the shared dimension at the pane dim's position.
	 */
	private boolean checkFormDefForCompositeFormPaneDim(HspForm subForm, HspCompositeFormPaneDim paneDim) {

		// A null form, a missing DB helper or a missing form definition throws as a usage error,
		// while a missing dim list just gives false.
		if (subForm == null)
			throw new IllegalArgumentException("");

		if (hspFMDB == null)
			throw new IllegalStateException("");

		HspFormDef formDef = hspFMDB.getFormDef(subForm.getId(), sessionId);

		if (formDef == null)
			throw new IllegalStateException("");

		// Position 2 looks in the page dims and position 1 in the POV dims; any other position
		// gives false.
		if (paneDim.getPosition() == 2) {

			Vector vPageDims = formDef.getPageDimensions();

			if (vPageDims == null)
				return false;

			for (Object nPageInx : vPageDims) {
				// The lists hold dimension ids as Integer objects, which are compared here by int
				// value.
				if (((Integer) nPageInx).intValue() == paneDim.getDimensionId()) {
					return true;
				}
			}
		} else if (paneDim.getPosition() == 1) {
			Vector vPOVDims = formDef.getPOVDimensions();

			if (vPOVDims == null)
				return false;

			for (Object nPOVInx : vPOVDims) {
				if (((Integer) nPOVInx).intValue() == paneDim.getDimensionId()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Writes a busRulesInfo element whose rtp attribute is 1 when any of the composite's own
	 * run-on-save calcs has visible RTPs once hidden values are applied, and 0 otherwise; calcs of
	 * sub forms are not considered.
	 */
	public void writeBusinessRulesInfo(XMLResponse response, HspBaseMsgs hspBaseMsg, boolean bHasRtp) throws SAXException {
		logger.entering(Boolean.valueOf(bHasRtp));

		if (hspDEDB == null)
			throw new IllegalStateException("object is not initialized.");

		// RTPs already known: report them without checking the rules
		if (bHasRtp) {
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "rtp", "", "", "1");
			response.emptyElement(BUS_RULES_INFO, atts);
			return;
		}

		Vector<HspFormCalc> vhspFormCalcs = hspFMDB.getFormCalcsForComposite(this.form.getId(), true, this.sessionId);

		for (HspFormCalc hspFormCalc : vhspFormCalcs) {

			// Only calcs attached to the composite itself and set to run on save count.
			if ((hspFormCalc.getRunOnSave() != 1) || (hspFormCalc.getFormId() != this.form.getId())) {
				continue;
			}

			try {
				HBRParam[] params = hspFMDB.getRTPs(hspFormCalc, this.sessionId);

				if (params != null) {
					HspRTPUtils.setHiddenValues(params, hspFormCalc.getPlanType(), null, this.hspJS, this.sessionId);
					if (HspRTPUtils.containsVisibleRTPs(params)) {
						bHasRtp = true;
					}
				}

			} catch (Exception e) {
				// A failure fetching or resolving RTPs is logged and that calc counts as having
				// none, so the element is still written.
				logger.fine(e);
			}
		}

		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "rtp", "", "", HspUtils.getOneOrZeroStringFromBoolean(bHasRtp));
		response.emptyElement(BUS_RULES_INFO, atts);

		logger.exiting();
	}

	/**
	 * Runs each run-on-load calc of the composite in list order and stops with an exception at the
	 * first business rule that has RTPs, since nothing can prompt for them on load.
	 */
	public void runRulesOnLoad() throws InvalidCalcException, InvalidFormException {
		logger.entering();
		Vector<HspFormCalc> vhspFormCalcs = hspFMDB.getFormCalcsForComposite(form.getId(), true, this.sessionId);

		// With more than one on-load calc, stopping on a threshold exception is switched off
		// around each calc and switched back on in finally, which also runs when the loop
		// continues.
		int numCalcsOnLoad = 0;
		for (HspFormCalc calc : vhspFormCalcs) {
			if (calc.getRunOnLoad() == 1) {
				numCalcsOnLoad++;
			}
		}
		for (HspFormCalc calc : vhspFormCalcs) {
			HspForm hspForm = hspFMDB.getForm(calc.getFormId(), sessionId);
			// Calcs of a sub form are skipped when the form is gone or the user lacks access; the
			// composite's own calcs are never filtered this way.
			if ((calc.getFormId() != form.getId()) &&
					((hspForm == null) || (!hspSecDB.userHasFormAccess(hspForm, sessionId))))
				continue;
			try {
				if (numCalcsOnLoad > 1) {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);

				}

				if (calc.getRunOnLoad() != 1) {
					continue;
				}
				// Type 3 calcs named DEFAULT or CURRENCY run as form calcs on an empty grid of
				// their sub form rather than as business rules.
				if ((calc.getCalcType() == 3) &&
						((calc.getCalcName().equals("DEFAULT")) || (calc.getCalcName().equals("CURRENCY")))) {
					// A form id of 0 gives no sub form grid to run against.
					if (calc.getFormId() == 0) {
						continue;
					}
					HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(hspForm, this.sessionId);
					if (emptyGrid == null) {
						continue;
					}
					Vector currentPage = null;
					XMLPageParam page = xmlPageParamsmap.getPage(calc.getFormId());

					// When the client sent a page selection for this sub form, the grid is moved
					// to it first; otherwise the grid keeps its default page.
					if (page != null) {
						currentPage = new Vector(page.getPages());
						emptyGrid.setCurrentPage(currentPage, true);
					}
					logger.fine("Running calc script " + calc.getName());
					hspFMDB.runFormCalc(emptyGrid, calc.getCalcName(), this.sessionId);
				} else {
					logger.fine("Running Business Rule {0}", calc.getName());

					HBRParam[] param = null;
					try {
						param = hspFMDB.getRTPs(calc, this.sessionId);
					} catch (Exception e) {
						logger.error("HSP-16009", e, new Object[0]);
						// Any failure reading the RTPs is reported as a general invalid-calc error
						// with code 70000.
						throw new HspSmartViewProviderException(70000, "MSG_INVALID_CALC_GENERAL");
					}

					// Any RTP at all, visible or hidden, blocks the composite form from opening.
					if ((param != null) && (param.length > 0)) {
						logger.fine(calc.getName() + " has RTPs on Load,  can not open composite form {0}", this.form.getName());
						Properties pr = new Properties();
						pr.put("CALC_NAME", calc.getName());
						throw new HspSmartViewProviderException(70000, "MSG_INVALID_RUNONLOAD_CALC", pr);
					}

					hspFMDB.runCalcScript(this.sessionId, calc, null);
				}
			} finally {
				if (numCalcsOnLoad > 1) {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
				}
			}
		}

		logger.exiting();
	}

	/**
	 * Registers a sub form grid; the order of calls sets the index used by COMPONENT_<n> calcs,
	 * and every grid must be added before write is called.
	 */
	public void addXMLGrid(XMLFormGrid xmlGrid) {

		this.xmlFormGridList.add(xmlGrid);

	}

	/**
	 * Runs the run-on-save calcs in the order of the expanded list: composite-level rules go
	 * through runCalcsAtCompositeLevel, and sub form calcs go through the matching grid.
	 */
	private void executeCalcsOnSave() throws Exception {
		Vector<HspFormCalc> vhspFormCalcs = hspFMDB.getFormCalcsForComposite(form.getId(), false, sessionId);

		// COMPONENT_<n> entries are swapped for the calcs of the n-th grid before anything runs.
		vhspFormCalcs = filterRunOnSaveCalcsForComposite(vhspFormCalcs);

		for (HspFormCalc hspFormCalc : vhspFormCalcs) {

			if (hspFormCalc.getRunOnSave() != 1) {
				continue;
			}

			// The finally block restores threshold stopping before continue moves on to the next
			// calc.
			if (hspFormCalc.getFormId() == form.getId()) {
				try {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);

					runCalcsAtCompositeLevel(hspFormCalc);
					continue;
				} finally {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
				}
			}

			HspForm subForm = hspFMDB.getForm(hspFormCalc.getFormId(), sessionId);

			if (subForm == null) {
				// Unlike the pane walk, a calc that points at a missing form aborts the whole
				// save-time run.
				throw new HspRuntimeException("MSG_NO_FORM_EXIST");
			}

			if (!(hspSecDB.userHasFormAccess(subForm, sessionId))) {
				continue;
			}

			// Only the first grid with the form's id runs the calc.
			for (XMLFormGrid xmlFormGrid : xmlFormGridList) {
				if ((xmlFormGrid.getId() != subForm.getId()) || (hspFormCalc.getRunOnSave() != 1)) {
					continue;
				}
				xmlFormGrid.setPrompts(this.prompts);
				try {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);

					xmlFormGrid.runCalc(hspFormCalc, this.appName, sessionId);
				} finally {
					HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
				}
				break;
			}
		}
	}

	/**
	 * Replaces each "COMPONENT_<n>" calc with the run-on-save calcs of the
	 * n-th sub form grid, keeping the order of the list.
	 */
	private Vector<HspFormCalc> filterRunOnSaveCalcsForComposite(Vector<HspFormCalc> vhspFormCalcs) {

		Vector vhspFilteredFormCalcs = new Vector();
		// index always equals the current size of the result, so addAll at index appends at the
		// end; for example, [A, COMPONENT_0, B] with grid 0 holding [X, Y] becomes [A, X, Y, B].
		int index = 0;

		for (HspFormCalc calc : vhspFormCalcs) {
			if (calc == null) {
				continue;
			}
			String calcName = calc.getCalcName();
			if (calcName.startsWith("COMPONENT_")) {
				// The text after the 10-character prefix is parsed with -1 passed as the fallback,
				// so "COMPONENT_2" selects grid 2; indexes outside the grid list drop the entry.
				int componentIndex = HspUtils.getIntegerFromString(calcName.substring(10), -1);
				if ((componentIndex < 0) || (componentIndex >= xmlFormGridList.size())) {
					continue;
				}
				XMLFormGrid formGrid = xmlFormGridList.get(componentIndex);
				if (formGrid == null) {
					continue;
				}
				List runOnSaveCalcs = hspFMDB.getRunOnSaveCalcs(formGrid.getId(), this.sessionId);
				vhspFilteredFormCalcs.addAll(index, runOnSaveCalcs);
				index += runOnSaveCalcs.size();
			} else {
				vhspFilteredFormCalcs.add(calc);
				index++;
			}
		}

		return vhspFilteredFormCalcs;
	}

	/**
	 * Runs one composite-level business rule with its RTPs filled from the collected prompts and
	 * returns the result of runCalcScript; type 3 DEFAULT and CURRENCY calcs are skipped and
	 * report true.
	 */
	private boolean runCalcsAtCompositeLevel(HspFormCalc calc) throws Exception {
		logger.entering();

		if ((calc.getCalcType() == 3) &&
				((calc.getCalcName().equals("DEFAULT")) || (calc.getCalcName().equals("CURRENCY")))) {
			return true;
		}

		logger.fine("Running Business Rule {0}", calc.getName());

		HBRParam[] params = hspFMDB.getRTPs(calc, this.sessionId);

		if (params != null) {
			boolean bruledefault = calc.getUseMru();

			HspCube hspCube = hspDEDB.getCubeByPlanType(calc.getPlanType());

			for (HBRParam param : params) {
				logger.fine("  calcType=  {0}  planTypeName= {1}", Integer.valueOf(calc.getCalcType()),
						hspCube.getPlanTypeName() != null ? hspCube.getPlanTypeName() : "null");

				// Looks up the value given for this rule by name, calc type and plan type name; a
				// null value leaves the parameter as it was.
				String paramValue = this.prompts.getHBRParameter(calc.getName(), calc.getCalcType(), hspCube.getPlanTypeName(),
						param);

				logger.fine("  param value={0}", paramValue != null ? paramValue : null);

				if (paramValue != null) {
					HspRTPUtils.setRTPValue(param, paramValue, calc.getPlanType(), false, this.appName, this.hspJS, this.sessionId);
				}
			}
		}

		HspRTPUtils.setHiddenValues(params, calc.getPlanType(), null, this.hspJS, this.sessionId);

		// Hidden RTPs are resolved and must validate before the rule runs; otherwise the save
		// fails with MSG_HIDDEN_VARS.
		if (!HspRTPUtils.validateHiddenRtps(params)) {
			throw new HspRuntimeException("MSG_HIDDEN_VARS");
		}
		boolean bres = hspFMDB.runCalcScript(this.sessionId, calc, params);

		logger.exiting(Boolean.valueOf(bres));
		return bres;
	}

	/**
	 * Writes one res_WriteBack element for each registered grid of each accessible block, in block
	 * order; a block whose form is gone throws InvalidFormException named after the composite.
	 */
	private void writeSubforms(XMLResponse response, HashMap<Integer, compositeFormPrefs> compositeFormPrefsMap, int userId)
			throws SAXException, InvalidFormException, IOException {
		for (Object entity : this.form.getBlocks()) {

			HspForm subForm = hspFMDB.getForm(((HspCompositeBlock) entity).getResourceId(), this.sessionId);

			if (subForm == null) {
				throw new InvalidFormException(this.form.getName());
			}

			if (hspSecDB.userHasFormAccess(subForm, this.sessionId)) {
				for (XMLFormGrid xmlFormGrid : xmlFormGridList) {
					if (xmlFormGrid.getId() != subForm.getId()) {
						continue;
					}
					response.startElement("res_WriteBack");
					// Suppression options come from the prefs map keyed by sub form id; grids
					// without an entry keep their own settings.
					if (compositeFormPrefsMap.containsKey(Integer.valueOf(xmlFormGrid.getId()))) {
						compositeFormPrefs subPrefs = compositeFormPrefsMap.get(Integer.valueOf(xmlFormGrid.getId()));
						xmlFormGrid.setGridOptions(subPrefs.getSuppMissRows(), subPrefs.getSuppMissCols(), subPrefs.getSuppZeroRows(),
								subPrefs.getSuppZeroCols());
					}

					// The page is reloaded so that the written data reflects the save and any
					// save-time calcs.
					xmlFormGrid.reLoadCurrentPage(this.hspFMDB, this.sessionId);
					xmlFormGrid.write(response, userId);
					response.endElement("res_WriteBack");
				}
			}
		}
	}

	/**
	 * Saves every registered grid that matches an accessible block; a missing sub form aborts with
	 * InvalidFormException, and any save failure is rethrown as MSG_DURING_SAVE with code 1000,
	 * with the original exception written only to the fine log.
	 */
	private void saveSubforms() throws SAXException, InvalidFormException, IOException {
		logger.entering();

		boolean bRunCalc = false;
		for (Object entity : this.form.getBlocks()) {

			HspForm subForm = hspFMDB.getForm(((HspCompositeBlock) entity).getResourceId(), this.sessionId);

			if (subForm == null) {
				throw new InvalidFormException(this.form.getName());
			}

			if (hspSecDB.userHasFormAccess(subForm, this.sessionId)) {
				for (XMLFormGrid xmlFormGrid : xmlFormGridList) {
					if (xmlFormGrid.getId() == subForm.getId())
						try {
							// The current page is loaded and the range added before save runs.
							xmlFormGrid.loadCurrentPage(this.hspFMDB, this.sessionId);

							xmlFormGrid.addRangeElementComposite(this.hspFMDB, this.sessionId);

							xmlFormGrid.save(this.hspFMDB, this.sessionId, this.appName, false);
						} catch (Exception e) {
							logger.fine(e);
							throw new HspSmartViewProviderException(1000, "MSG_DURING_SAVE");
						}
				}
			}
		}
		logger.exiting();
	}

	/**
	 * Saves first, then runs the on-save calcs, then writes the reloaded grids inside a subforms
	 * element, so the response shows the calc results; a failure before the writing starts leaves
	 * the response untouched.
	 */
	public void write(XMLResponse response, HashMap<Integer, compositeFormPrefs> compositeFormPrefsMap, int userId) throws Exception {

		saveSubforms();
		executeCalcsOnSave();

		response.startElement("subforms");
		writeSubforms(response, compositeFormPrefsMap, userId);
		response.endElement("subforms");
	}

	public void addPrompt(String ruleName, String ruleType, String cube, RTP rtp) {
		this.prompts.AddPrompt(ruleName, ruleType, cube, rtp);
	}

	/**
	 * Compares by resolved form id, so blocks whose form no longer exists are ignored; returns
	 * false when no block matches.
	 */
	public boolean isValidSubform(HspForm subform) {
		for (Object entity : this.blocks) {
			HspCompositeBlock compositeBlock = (HspCompositeBlock)entity;
			HspForm compSubForm = this.hspFMDB.getForm(compositeBlock.getResourceId(), this.sessionId);
			if (compSubForm != null && compSubForm.getId() == subform.getId()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the block's resource label looked up through baseMsgs, or an empty string when the
	 * block has no label; throws when the form is not a block of this composite.
	 */
	public String getSubFormLabel(HspBaseMsgs baseMsgs, HspForm subform) throws InvalidFormException {
		for (Object entity : this.blocks) {
			HspCompositeBlock compositeBlock = (HspCompositeBlock)entity;
			HspForm compSubForm = this.hspFMDB.getForm(compositeBlock.getResourceId(), this.sessionId);
			if (compSubForm != null && compSubForm.getId() == subform.getId()) {
				String resLabel = compositeBlock.getResourceLabel();
				return resLabel != null ? baseMsgs.getResource(resLabel, true) : "";
			}
		}

		throw new InvalidFormException(this.form.getName());
	}

	/**
	 * Finds the block holding the given sub form by id, throwing InvalidFormException naming the
	 * composite when no block does.
	 */
	public HspCompositeBlock getCompositeBlock(HspForm subform) throws InvalidFormException {
		for (Object entity : this.blocks) {
			HspCompositeBlock compositeBlock = (HspCompositeBlock)entity;
			HspForm compSubForm = this.hspFMDB.getForm(compositeBlock.getResourceId(), this.sessionId);
			if (compSubForm != null && compSubForm.getId() == subform.getId()) {
				return compositeBlock;
			}
		}

		throw new InvalidFormException(this.form.getName());
	}

	/**
	 * Returns the form id of the first block flagged as master, or -1 when no block is flagged.
	 */
	public int getMusterFormId() {
		for (Object entity : this.blocks) {
			HspCompositeBlock compositeBlock = (HspCompositeBlock)entity;
			if (compositeBlock.isMasterForm()) {
				return this.hspFMDB.getForm(compositeBlock.getResourceId(), this.sessionId).getId();
			}
		}

		return -1;
	}

	public void writeCompostiteFormsSubforns(XMLResponse response, XMLPageParamsMap compositeFormPages, XMLDimMbrSelection cellContext, HspPrefs prefs)
			throws IOException, SAXException {
	}
}
