package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Bean methods delegate to the calendar, dimension, form and planning-unit DB helpers, passing
 * this bean's sessionId on each call that takes one.
 */
public class HyperionPlanningBean implements Serializable,
		HspHALBean, HspHBRBean, HspUtilitiesInterface {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	private HspJSImpl hspJS;

	private HspPMDB hspPMDB;

	private HspDEDB hspDEDB;

	private HspFMDB hspFMDB;

	private HspCalDB hspCalDB;

	/**
	 * sessionId stays -1 until assigned, and every session-scoped DB call uses its current value.
	 */
	private int sessionId = -1;

	private HspBaseMsgs HspMsgs;

	/**
	 * A timePeriodId that does not parse is logged, not thrown, and the lookup still runs with -1
	 * as the id.
	 */
	public boolean isBaseTimePeriod(String timePeriodId) {

		int Id = -1;
		try {
			Id = Integer.parseInt(timePeriodId);
		} catch (NumberFormatException e) {
			HspLogger.LogException(e);
		}

		return hspCalDB.isBaseTimePeriod(Id, sessionId);
	}

	public boolean isBaseTimePeriod(int timePeriodId) {
		return hspCalDB.isBaseTimePeriod(timePeriodId, sessionId);
	}

	/**
	 * Return 1 if custom, 3 if monthly, 4 if Quarterly and 5 if yearly calendar
	 */
	public int getCalendarBaseTimePeriod() {
		// Monthly is tested first, so it wins if more than one calendar test is true. A calendar
		// that matches none of the tests gets 1, the same as custom.
		int baseTimePeriods = 0;

		if (hspCalDB.isMonthlyCalendar(sessionId)) {
			baseTimePeriods = 3;
		} else if (hspCalDB.isCustomCalendar(sessionId)) {
			baseTimePeriods = 1;
		} else if (hspCalDB.isQuarterlyCalendar(sessionId)) {
			baseTimePeriods = 4;
		} else if (hspCalDB.isYearlyCalendar(sessionId)) {
			baseTimePeriods = 5;
		} else {
			baseTimePeriods = 1;
		}

		return baseTimePeriods;

	}

	public boolean isMonthlyCalendar() {
		return hspCalDB.isMonthlyCalendar(sessionId);
	}

	public int getTpType(HspTimePeriod tp) {
		return tp.getType();
	}

	public int getMaxAddYears() {

		Vector<HspYear> currentYears = getYears();
		if (currentYears != null) {
			// This is not clamped. With a maximum of 100 and 30 existing years it returns 70, and
			// it goes negative if more years exist than the maximum. A null year list gives 0.
			return (getMaxYears() - currentYears.size());
		}
		return 0;
	}

	public int getMaxYears() {
		return hspCalDB.getMaxNumYears(sessionId);
	}

	public void saveTimePeriod(HspTimePeriod timePeriod, int firstChildId,
			int lastChildId) throws Exception {
		hspDEDB.saveTimePeriod(timePeriod, firstChildId, lastChildId, sessionId);
	}

	@Override
	public Vector<HspDimension> getCubeInfo(HspCube hspCube) {
		return hspDEDB.getCubeInfo(hspCube, sessionId);
	}

	@Override
	public void setDimDensityforPlanType(int planType, int dimId,
			int densityType) throws Exception {
		hspDEDB
				.setDimDensityforPlanType(planType, dimId, densityType,
						sessionId);
	}

	@Override
	public boolean hasAttributes(int dimId) {
		boolean attr = false;
		Vector<HspAttributeDimension> attributes = null;

		attributes = hspDEDB.getAttributeDimensionsForBaseDim(dimId);

		// A null or empty attribute list both count as having no attributes.
		if (attributes != null && attributes.size() != 0) {
			attr = true;
		}
		return attr;
	}

	@Override
	public void setDimPositionforPlanType(int planType, int dimId,
			int dimDirection) throws Exception {
		hspDEDB.setDimPositionforPlanType(planType, dimId, dimDirection,
				sessionId);
	}

	@Override
	public String[][] getPlanTypeInfo() {
		// The result is null when hspDEDB or its cube list is null. Columns are plan type, plan
		// type name and cube name. Rows for null cubes stay all null, so row indexes still match
		// cube positions.
		String[][] ptInfo = null;
		if (hspDEDB != null) {
			Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);

			if (cubes == null) {
				return null;
			}

			ptInfo = new String[cubes.size()][3];
			for (int loop1 = 0; loop1 < cubes.size(); ++loop1) {
				if (cubes.elementAt(loop1) != null) {
					HspCube cube = (HspCube) cubes.elementAt(loop1);
					if (cube != null) {
						ptInfo[loop1][0] = Integer.toString(cube.getPlanType());
						ptInfo[loop1][1] = cube.getPlanTypeName();
						ptInfo[loop1][2] = cube.getCubeName();
					}
				}
			}
		}

		return ptInfo;
	}

	/**
	 * Return the valid plan types
	 */
	@Override
	public int getValidPlanTypes() {
		// Plan types are OR-ed together as bit flags, so cubes with plan types 1, 2 and 4 give 7.
		// No cubes gives 0.
		int validPlanTypes = 0;
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		if (cubes != null) {
			for (int loop1 = 0; loop1 < cubes.size(); ++loop1) {
				HspCube cube = (HspCube) cubes.elementAt(loop1);
				if (cube != null) {
					validPlanTypes |= cube.getPlanType();
				}
			}
		}
		return validPlanTypes;

	}

	@Override
	public Vector<HspCube> getCubes(int sessionID) {
		return hspDEDB.getCubes(sessionID);
	}

	@Override
	public String getCubeNameByPlanType(int planTypeId) {
		return hspDEDB.getCubeNameByPlanType(planTypeId);
	}

	@Override
	public int getDefaultPlanType() {
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		if (cubes == null) {
			return 0;
		} else {
			// Only a null cube vector yields 0. Otherwise the first cube's plan type is the
			// default.
			HspCube cube = cubes.elementAt(0);
			return cube.getPlanType();
		}
	}

	@Override
	public HspCube getCube(int cubeId) {
		return hspDEDB.getCube(cubeId);
	}

	@Override
	public HspCube getCube(String cubeName) {
		return hspDEDB.getCube(cubeName);
	}

	@Override
	public HspCube getCubeByPlanType(int planType) {
		return hspDEDB.getCubeByPlanType(planType);
	}

	public HspCube getCubeByPlanType(String planTypeName) {
		return hspDEDB.getCubeByPlanTypeName(planTypeName);
	}

	@Override
	public int getCubeId(int planType) {
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		HspCube cube = null;
		for (int c = 0; c < cubes.size(); ++c) {
			cube = (HspCube) cubes.elementAt(c);

			if ((cube != null) && (cube.getPlanType() == planType)) {
				return cube.getId();
			}
		}
		// Callers must handle this exception when no cube has the given plan type.
		throw new IllegalArgumentException("The plan type " + planType
				+ " does not map to an existing cube.");
	}

	@Override
	public void addCube(HspCube newCube) throws Exception {
		hspDEDB.addCube(newCube, sessionId);
	}

	@Override
	public void updateCube(HspCube newCube) throws Exception {
		hspDEDB.updateCube(newCube, sessionId);
	}

	@Override
	public void deleteCube(HspCube newCube) throws Exception {
		hspDEDB.deleteCube(newCube, sessionId);
	}

	public HspCube getEssbaseCube(String cubeName) throws Exception {
		return hspDEDB.getEssbaseCube(cubeName, sessionId);
	}

	/**
	 * Returns a list of all the calcs setup to run on save.
	 */
	public List getRunOnSaveCalcs(int formId) {
		return (List) hspFMDB.getRunOnSaveCalcs(formId, sessionId);
	}

	/**
	 * Returns a list of all the calcs setup to run on save for a given
	 * WebGridIdentity. If composite, it resolves the runonsave calculations to
	 * an actual form.
	 * 
	 * @param gridIdentity -
	 *            Webgrid identity
	 * @param skipUnloadedGrids -
	 *            flag indicating whether to pull unloaded components from the
	 *            results
	 */
	public List getRunOnSaveCalcs(String gridIdentity,
			boolean skipUnloadedGrids) {
		List runOnSaveCalcs = null;
		HspCompositeGrid compositeGrid = null;
		boolean isComposite = false;

		// check to see if the grid is composite or not
		if (isCompositeIdentity(gridIdentity) == true) {
			compositeGrid = getCompositeGrid(gridIdentity);
			if ((compositeGrid != null) && (compositeGrid.isWrapper() == false)) {
				isComposite = true;
			}
		}

		// if the caller is composite, need to return the correct run on save
		// calcs depending on what's in the composite
		if (isComposite == true) {
			if (compositeGrid != null) {
				HspCompositeForm compositeForm = compositeGrid
						.getCompositeForm();

				Vector formCalcs = getFormCalcsForComposite(compositeForm
						.getId());

				if (formCalcs != null) {// Calcs flagged run on save are added
										// directly; COMPONENT_ entries add the
										// run on save calcs of their component
										// form
					for (int c = 0; c < formCalcs.size(); c++) {
						HspFormCalc formCalc = (HspFormCalc) formCalcs
								.elementAt(c);

						if (formCalc == null) {
							continue;
						}

						String calcName = formCalc.getCalcName();
						// The text after the 10-character "COMPONENT_" prefix is the component
						// index, so "COMPONENT_2" selects component 2. An index that does not
						// parse becomes -1 and is skipped, as is any index past the component
						// count.
						if (calcName.startsWith("COMPONENT_")) {
							int componentIndex = HspCSM.getIntegerFromString(
									calcName.substring(10), -1);

							if ((componentIndex >= 0)
									&& (componentIndex < compositeForm
											.getNumberComponents())
									&& (componentIndex >= 0)) {
								HspWebGrid associatedGrid = compositeGrid
										.getDataGrid(componentIndex);

								// An unloaded (empty) grid still contributes its calcs when
								// skipUnloadedGrids is false.
								if ((associatedGrid != null)
										&& ((associatedGrid.isEmpty == false) || (skipUnloadedGrids == false))) {
									int componentFormId = compositeForm
											.getComponentId(componentIndex);

									List componentScripts = getRunOnSaveCalcs(componentFormId);
									if (componentScripts != null) {
										if (runOnSaveCalcs == null) {
											// The first component list found becomes the result
											// object itself, so later component lists are appended
											// into that same list.
											runOnSaveCalcs = componentScripts;
										} else {
											runOnSaveCalcs
													.addAll(componentScripts);
										}
									}
								}
							}
						} else if (formCalc.getRunOnSave() == 1) {
							// For a composite, the result stays null, not empty, when no calc
							// qualifies.
							if (runOnSaveCalcs == null)
								runOnSaveCalcs = new ArrayList();

							runOnSaveCalcs.add(formCalc);
						}
					}
				}

			}
		} else {
			// A wrapper composite is treated as a plain form through its first data grid. If no
			// grid is found, the result is null.
			HspWebGrid webGrid = null;
			if (compositeGrid != null) {
				webGrid = compositeGrid.getDataGrid(0);
			} else {
				webGrid = getDataGrid(gridIdentity);
			}

			if (webGrid != null)
				return getRunOnSaveCalcs(webGrid.form.getId());
		}

		return runOnSaveCalcs;

	}

	/**
	 * Returns a list of all the calcs setup to run on load.
	 */
	public List getRunOnLoadCalcs(int formId) {
		return (List) hspFMDB.getRunOnLoadCalcs(formId, sessionId);
	}

	/**
	 * Returns a list of all the RTP values for the runonload calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnLoadRTP(List runOnLoadCalcs, int formId,
			HspFormGrid formGrid, String pageString) {

		// A null formGrid gives an empty list. RTP resolution for run-on-load calcs reuses the
		// run-on-save logic against the grid's current page.
		List<HBRParam[]> retVal = new ArrayList<HBRParam[]>();
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRunOnSaveRTP(runOnLoadCalcs, formId, pages);
		}

		return retVal;
	}

	/**
	 * Returns a list of all the RTP values for the runonsave calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs,
			String gridIdentity) {
		List<HBRParam[]> runOnSaveRTPs = null;
		HspCompositeGrid compositeGrid = null;
		boolean isComposite = false;

		// check to see if the grid is composite or not
		if (isCompositeIdentity(gridIdentity) == true) {
			compositeGrid = getCompositeGrid(gridIdentity);
			if ((compositeGrid != null) && (compositeGrid.isWrapper() == false)) {
				isComposite = true;
			}
		}

		// isComposite is true only when compositeGrid is non-null, so compositeGrid can be
		// dereferenced here.
		if (isComposite == true) {
			HspCompositeForm compositeForm = compositeGrid.getCompositeForm();

			Vector formCalcs = getFormCalcsForComposite(compositeForm.getId());

			if (formCalcs != null) {// COMPONENT_ entries add the RTPs of the
									// run on save calcs of their loaded
									// component form; other calcs add their
									// RTPs from the composite
				for (int c = 0; c < formCalcs.size(); c++) {
					HspFormCalc formCalc = (HspFormCalc) formCalcs.elementAt(c);

					if (formCalc == null) {
						continue;
					}

					String calcName = formCalc.getCalcName();
					if (calcName.startsWith("COMPONENT_")) {
						int componentIndex = HspCSM
								.getIntegerFromString(calcName
										.substring(10), -1);

						if ((componentIndex >= 0)
								&& (componentIndex < compositeForm
										.getNumberComponents())
								&& (componentIndex >= 0)) {
							HspWebGrid webGrid = compositeGrid
									.getDataGrid(componentIndex);

							// Unlike getRunOnSaveCalcs, empty grids are always skipped here. Calcs
							// that yield no RTPs also add no entry. This list can therefore be
							// shorter than a calc list built with skipUnloadedGrids false, and
							// getShowPrompt returns nothing when the sizes differ.
							if ((webGrid != null)
									&& (webGrid.isEmpty == false)) {
								int componentFormId = compositeForm
										.getComponentId(componentIndex);

								List componentCalcs = getRunOnSaveCalcs(componentFormId);
								if ((componentCalcs != null)
										&& (componentCalcs.size() > 0)) {
									List<HBRParam[]> componentRTPs = getRunOnSaveRTP(
											componentCalcs, webGrid.form
													.getId(), webGrid
													.getIdentity());
									if ((componentRTPs != null)
											&& (componentRTPs.size() > 0)) {
										if (runOnSaveRTPs == null) {
											runOnSaveRTPs = new ArrayList<HBRParam[]>();
										}
										runOnSaveRTPs.addAll(componentRTPs);
									}
								}
							}
						}
					} else {
						try {
							HBRParam[] rtps = HspRTPUtils
									.getRTPValueFromComposite(formCalc,
											compositeGrid,
											getCurrentApplication(), hspJS,
											sessionId);

							if ((rtps != null) && (rtps.length > 0)) {
								if (runOnSaveRTPs == null) {
									runOnSaveRTPs = new ArrayList<HBRParam[]>();
								}
								runOnSaveRTPs.add(rtps);
							}
						} catch (Exception e) {
							// log and skip this calc
							logger.warn("HSP-19268", e, new Object[] { formCalc.getName() });
						}
					}
				}
			}

		} else {
			HspWebGrid webGrid = null;
			if (compositeGrid != null) {
				webGrid = compositeGrid.getDataGrid(0);
			} else {
				webGrid = getDataGrid(gridIdentity);
			}

			// This path returns an empty list when no form grid is found, while the composite path
			// above returns null.
			if (webGrid != null) {
				return getRunOnSaveRTP(runonsavecalcs, webGrid.form.getId(),
						webGrid.getIdentity());
			}
		}

		return runOnSaveRTPs;
	}

	/**
	 * Returns a list of all the RTP values for the runonsave calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs, int formId,
			String webGridIdentity) {
		List<HBRParam[]> retVal = new ArrayList<HBRParam[]>();

		HspFormGrid formGrid = getFormGrid(webGridIdentity);
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRunOnSaveRTP(runonsavecalcs, formId, pages);
		}

		return retVal;
	}

	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs, int formId,
			HspFormCell[] pages) {

		// A null RTP array is still added, which keeps later entries aligned with their calcs. A
		// null calc adds nothing, which shifts every later entry by one.
		List<HBRParam[]> runonsavertps = new ArrayList<HBRParam[]>();

		HspFormCalc formcalc = null;
		for (int loop1 = 0; loop1 < runonsavecalcs.size(); ++loop1) {
			formcalc = (HspFormCalc) runonsavecalcs.get(loop1);

			if (formcalc != null) {
				// Each calc's own form id is passed along.
				HBRParam[] rtps = getRTPValueFromForm(formcalc, formcalc
						.getFormId(), pages);
				runonsavertps.add(rtps);
			}
		}

		return runonsavertps;

	}

	/**
	 * Returns the indexes of the calcs whose RTP prompt should be shown.
	 * This list will be in the same order as the calcs.
	 */
	public List<int[]> getShowPrompt(List runOnSaveCalcs, List runOnSaveRTPs) {
		// Each entry is a one-element array holding the calc's position. If either list is null or
		// empty, or the two lists differ in size, the result is an empty list.
		List<int[]> showPrompt = new ArrayList<int[]>();

		if ((runOnSaveCalcs != null) && (runOnSaveCalcs.size() > 0)
				&& (runOnSaveRTPs != null) && (runOnSaveRTPs.size() > 0)
				&& (runOnSaveCalcs.size() == runOnSaveRTPs.size())) {

			HspFormCalc formcalc = null;
			for (int loop1 = 0; loop1 < runOnSaveCalcs.size(); ++loop1) {
				int idx[] = new int[1];
				idx[0] = loop1;
				formcalc = (HspFormCalc) runOnSaveCalcs.get(loop1);
				if ((formcalc != null) && (runOnSaveRTPs != null)) {
					HBRParam[] param = (HBRParam[]) runOnSaveRTPs.get(loop1);

					// With hide prompt on, editable RTPs also cause the prompt to show. With it
					// off, only visible RTPs do.
					if ((param != null)
							&& (param.length > 0)
							// without hide prompt, show it only when some
							// rtps are visible
							&& (((formcalc.getHidePrompt() == false) && (HspRTPUtils
									.containsVisibleRTPs(param)))
									||
									// with hide prompt, show it when some rtps
									// are visible or editable
							((formcalc.getHidePrompt() == true) && (HspRTPUtils
									.containsVisibleOrEditableRTPs(param))))) {
						showPrompt.add(idx);
					}
				}
			}
		}

		return showPrompt;

	}

	/**
	 * Returns all the RTP values for the passed in calc.
	 */
	public HBRParam[] getRTPValueFromForm(HspFormCalc formcalc, int formId,
			String gridIdentity) throws Exception {
		HBRParam[] retVal = null;

		// try loading the form grid and it's current page to get rtp
		// information
		HspFormGrid formGrid = null;
		// A composite identity needs formId to pick the component grid, while a plain identity
		// names the grid directly.
		if (isCompositeIdentity(gridIdentity) == true) {
			formGrid = getFormGrid(formId, gridIdentity);
		} else {
			formGrid = getFormGrid(gridIdentity);
		}
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRTPValueFromForm(formcalc, formcalc.getFormId(), pages);
			return retVal;
		} else {
			// This throws, rather than returning null, when no grid can be loaded.
			throw new Exception("Could not load form grid.");
		}
	}

	/**
	 * Returns all the RTP values for the passed in calc.
	 */
	public HBRParam[] getRTPValueFromForm(HspFormCalc formcalc, int formId,
			HspFormCell[] pages) {

		return HspRTPUtils.getRTPValueFromForm(formcalc, formId, pages,
				getCurrentApplication(), hspJS, sessionId);
	}

	public HBRParam[] getRTPs(HspFormCalc calc) throws Exception {
		HBRParam[] rtps = null;

		if (calc != null) {
			// Calcs of type 3 always get null without a database call. A null calc also gets null.
			if (calc.getCalcType() != 3) {
				rtps = hspFMDB.getRTPs(calc, calc.getPlanType(), sessionId);
			}
		}
		return rtps;
	}

	public HspFormCalc[] getCalcList(int iPlanType) {
		return getCalcList(iPlanType, false);
	}

	public HspFormCalc[] getCalcList(int iPlanType,
			boolean includeNonLauncheable) {
		HspFormCalc[] calcList = null;
		try {
			calcList = hspFMDB.getAllCalcList(iPlanType, sessionId,
					includeNonLauncheable);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			logger.warn("HSP-19269", e, new Object[0]);
		}

		return calcList;
	}

	// Returns the child objects of the named sequence
	public Vector getChildBusinessObjects(String seqName, String location)
			throws Exception {
		Vector childList = hspFMDB.getSequenceChildren(seqName, location,
				sessionId);
		return childList;
	}

	/**
	 * Returns a calc list for a planType from Essbase
	 */
	public HspFormCalc[] getEssbaseCalcList(int planType) {
		return hspFMDB.getEssbaseCalcList(planType, sessionId);
	}

	public boolean isObjectLaunchable(String objName, int objType,
			String location, String planType) {
		return hspFMDB.isObjectLaunchable(sessionId, objName, objType,
				location, planType);
	}

	public HBRParam getRTP(String calcName, int planType, int rtpIndex)
			throws Exception {
		HBRParam rtp = null;

		HspFormCalc[] calcs = hspFMDB.getAllCalcList(planType, sessionId);

		if (calcs != null && calcName != null) {
			for (int loop1 = 0; loop1 < calcs.length; ++loop1) {
				HspFormCalc calc = calcs[loop1];
				// Only calc types 0 and 2 are matched, and names are compared without regard to
				// case.
				if (calc != null
						&& (calc.getCalcType() == 0 || calc
								.getCalcType() == 2)
						&& calcName.equalsIgnoreCase(calc.getName())) {

					HBRParam[] rtps = hspFMDB.getRTPs(calcs[loop1],
							planType, sessionId);
					if (rtps != null && rtps.length > rtpIndex) {
						rtp = rtps[rtpIndex];
					}

					// The search stops at the first name match even if rtpIndex is out of range,
					// in which case null is returned.
					break;
				}
			}
		}
		return rtp;
	}

	/**
	 * Get a list of Annotations for a given planning unit
	 */
	public Vector<HspAnnotation> getAnnotationsList(String myScenario,
			String myVersion, String myEntity) {
		return hspPMDB.getAnnotations(myScenario, myVersion, myEntity,
				sessionId);
	}

	/**
	 * Get a list of annotations for the planning unit for the
	 * planning(UI)/dataentry dimension member combination operated on
	 * 
	 * @param scenarioName -
	 *            current scenario member
	 * @param versionName -
	 *            current version member
	 * @param pmMemberName -
	 *            Name of the planningUI dim member
	 * @param dpName -
	 *            Name of the dataentry dim member
	 * @return - Returns the vector of annotations for the planning unit
	 */
	public Vector<HspAnnotation> getAnnotationsList(String scenarioName,
			String versionName, String pmMemberName, String dpName) {
		return hspPMDB.getAnnotations(scenarioName, versionName,
				pmMemberName, dpName, sessionId);
	}

	/**
	 * Get the Annotations of a given planning unit as text
	 */
	public String getAnnotations(String myScenario, String myVersion,
			String myEntity) {
		return this.getAnnotations(myScenario, myVersion, myEntity, false);
	}

	public String getAnnotations(String myScenario, String myVersion,
			String myEntity, boolean htmlLineBreak) {

		// Get the planning unit object
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario,
				myVersion, myEntity);

		return getAnnotations(myPU, htmlLineBreak);
	}

	/**
	 * Get the Annotations of a given planning unit as text
	 */
	public String getAnnotations(HspPlanningUnit myPU, boolean htmlLineBreak) {

		// if the planning unit object doesn't exist, there are no annotations
		if (myPU == null) {
			return null;
		}

		// Get the list of annotations
		Vector<HspAnnotation> annotations = hspPMDB
				.getAnnotations(myPU.getId(), sessionId);
		// Both a missing planning unit and an empty annotation list give null, not an empty
		// string.
		if ((annotations != null) && (annotations.size() > 0)) {
			StringBuffer returnVal = new StringBuffer();
			// The line break is "<br>" for HTML output and "\n" otherwise. Each annotation block
			// ends with a dashed separator line between two breaks.
			String newline = htmlLineBreak ? "<br>" : "\n";

			HspAnnotation annotation = null;
			for (int loop1 = 0; loop1 < annotations.size(); ++loop1) {
				annotation = (HspAnnotation) annotations.elementAt(loop1);

				if (annotation != null) {

					returnVal.append(HspMsgs.LABEL_ANN_TITLE);
					returnVal.append(": ");
					returnVal.append(annotation.getTitle());
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_AUTHOR);
					returnVal.append(": ");
					String user = this.getUserDisplayName(annotation
							.getAuthorId());
					// Authors whose display name cannot be resolved are shown with the
					// unknown-user label.
					if (user == null) {
						user = HspMsgs.LABEL_UNKNOWN_USER;
					}
					returnVal.append(user);
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_DATE);
					returnVal.append(": ");
					returnVal.append(this.getDisplayTimestamp(annotation
							.getCreated()));
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_TEXT);
					returnVal.append(": ");
					returnVal.append(annotation.getContents());
					returnVal.append(newline + "----------------------------"+newline);
				}
			}

			return returnVal.toString();
		}

		return null;
	}

	/**
	 * Returns the annotations of the given planning unit, or null if no
	 * planning unit is given.
	 */
	public Vector<HspAnnotation> getAnnotations(HspPlanningUnit pu) {
		if (pu != null) {
			return hspPMDB.getAnnotations(
					pu.getId(), sessionId);
		}

		return null;
	}

	public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
			String scenarioName, String versionName, String pmMemberName,
			String dpName) throws Exception {
		return hspPMDB.getPUHistoryAndAnnotations(scenarioName,
				versionName, pmMemberName, dpName, sessionId);
	}

	public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
			String scenarioName, String versionName, String pmMemberName,
			String dpName, boolean reverseChornologicalOrder) throws Exception {
		return hspPMDB.getPUHistoryAndAnnotations(scenarioName,
				versionName, pmMemberName, dpName,
				reverseChornologicalOrder, sessionId);
	}

}
