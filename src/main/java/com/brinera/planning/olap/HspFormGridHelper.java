/*
 * Builds a form definition step by step and turns it into form grids and web grids for analysis
 * and tests. Each constructor takes the per-session FM and DE database objects from HspJS, creates
 * an empty form definition and installs a state manager that reports a user id only for this
 * helper's session. Callers set the plan type and the suppression flags, then add page, POV, row
 * and column members by name. Names are resolved through the metadata retriever, by direct name
 * lookup, through substitution variables written with a leading "&", or through the alias table.
 * createFormGrid generates and loads a grid from every member held in the form definition, and
 * createWebGrid wraps that grid for the web layer.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDVRuleBuilderHelper;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBHelper;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.db.HspStateMgr;
import com.brinera.planning.db.HspStateMgrImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Helper class to create form grid for rapid analysis and test
 */
public class HspFormGridHelper {
	/**
	 * Shared by the display methods, which log only at finer level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
	/**
	 * Passed to getDimMembersStringMappings when page, row and column names are resolved in a
	 * batch; the per-name lookups in addColDimMembersOrig and setPOVMbrs do not use it.
	 */
	private boolean filterBySecurity = true;

	private HspFMDBImpl hspFMDB;
	private HspJS hspJS;
	private HspDEDBImpl hspDEDB;
	private HspFormDef formDef;
	private int sessionId;
	private Vector vBaseDimensions;

	public HspFormGridHelper(HyperionPlanningBean planning) {
		this(planning, true);
	}

	/**
	 * The form definition is created before the null check on the DB objects, and the state
	 * manager is built from the bean's own session and user id.
	 */
	public HspFormGridHelper(HyperionPlanningBean planning, boolean filterBySecurity) {
		sessionId = planning.getSessionId();
		hspJS = planning.getHspJS();
		hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		hspDEDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
		vBaseDimensions = hspDEDB.getBaseDimensions(sessionId);
		formDef = hspFMDB.createFormDef(true, sessionId);
		if ((hspDEDB == null) || (hspFMDB == null)) {
			throw new IllegalStateException("illegal State Exception FMDB or DEDB is null.");
		}
		hspStateMgr = new HspTestStateMgr(planning);
		this.filterBySecurity = filterBySecurity;
	}

	public HspFormGridHelper(HspJS hspJS, int sessionId) {

		this(hspJS, true, sessionId);
	}

	/**
	 * Same setup as the bean constructor, except that the user id comes from hspJS.getMyUserId for
	 * the given session.
	 */
	public HspFormGridHelper(HspJS hspJS, boolean filterBySecurity, int sessionId) {

		this.sessionId = sessionId;
		this.hspJS = hspJS;
		hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		hspDEDB = (HspDEDBImpl) hspJS.getDEDB(sessionId);
		vBaseDimensions = hspDEDB.getBaseDimensions(sessionId);
		formDef = hspFMDB.createFormDef(true, sessionId);
		if ((hspDEDB == null) || (hspFMDB == null)) {
			throw new IllegalStateException("illegal State Exception FMDB or DEDB is null.");
		}
		hspStateMgr = new HspTestStateMgr(sessionId, hspJS.getMyUserId(sessionId));
		this.filterBySecurity = filterBySecurity;
	}

	/**
	 * Serves as a bit mask against each member's getUsedIn value, as the plan type for name
	 * lookups and as the plan type captured by the metadata retriever.
	 */
	private int nPlanType = 1;
	/**
	 * Row and column suppression run on the grid after it is loaded; block suppression is passed
	 * into generateFormGrid.
	 */
	private boolean supMissingRows = false;
	private boolean supMissingCols = false;
	private boolean supMissingBlocks = false;
	private HspStateMgr hspStateMgr;
	/**
	 * Created lazily by getMetadataRetriever with the plan type current at that moment.
	 */
	HspMetadataRetriever metadataRetriever = null;

	/**
	 * Each suppression setter keeps the field and the base form's matching flag in step.
	 */
	public void setSupMissingCols(boolean supMissingCols) {
		this.supMissingCols = supMissingCols;
		formDef.getBaseForm().setSuppressMissingCols(supMissingCols);
	}

	public void setSupMissingRows(boolean supMissingRows) {
		this.supMissingRows = supMissingRows;
		formDef.getBaseForm().setSuppressMissingRows(supMissingRows);
	}

	public void setSupMissingBlocks(boolean supMissingBlocks) {
		this.supMissingBlocks = supMissingBlocks;
		formDef.getBaseForm().setSuppressEmptyBlocks(supMissingBlocks);
	}

	/**
	 * This does not reset metadataRetriever, so call it before adding any page, row or column
	 * members.
	 */
	public void setPlanType(int nPlanType) {
		this.nPlanType = nPlanType;
	}

	public HspFormDef getFormDef() {
		return formDef;
	}

	/**
	 * Answers getUserId only for its own session: with session 7 and user 42, getUserId(7) returns
	 * 42 and getUserId(8) returns -1.
	 */
	private static class HspTestStateMgr extends HspStateMgrImpl {

		private int sessionId;

		private int userId;

		public HspTestStateMgr(HyperionPlanningBean planning) {
			sessionId = planning.getSessionId();
			userId = planning.getUserID();
		}

		public HspTestStateMgr(int sessionId, int userId) {
			this.sessionId = sessionId;
			this.userId = userId;
		}

		@Override
		public int getUserId(int sessionKey) {
			return sessionKey == sessionId ? userId : -1;
		}
	}

	/**
	 * Drops every reference and sets the session to -1; after this, any call that touches formDef
	 * or the DB objects meets null references.
	 */
	protected void tearDown() throws Exception {
		sessionId = -1;
		hspFMDB = null;
		hspDEDB = null;
		vBaseDimensions = null;
		formDef = null;
		hspStateMgr = null;
		metadataRetriever = null;
		hspJS = null;
	}

	/**
	 * A null array leaves the page unchanged. Otherwise page dimensions are cleared, all names are
	 * resolved in one batch into a map from dimension id to comma-joined names, and each dimension
	 * is placed on axis 1 with its members at location 1.
	 */
	public void setPageMbrs(String[] pageMbrs) {
		if (null == pageMbrs) {
			return;
		}
		formDef.clearPageDimensions();
		Map<Integer, String> dimMap = getMetadataRetriever().getDimMembersStringMappings(
				HspUtils.toQuotedString(pageMbrs), filterBySecurity);
		Set<Integer> keys = dimMap.keySet();
		for (Integer dimId : keys) {
			setAxis(1, dimId);
			// The map value is split back on commas, so each resolved name becomes its own form
			// member.
			formDef.addMembers(1, dimId,
					getFormMembers(dimId, dimMap.get(dimId).split(",")));
		}
	}

	/**
	 * Names are resolved one at a time; a leading "&" is read as a substitution variable whose
	 * value is looked up in the application. A name that still does not resolve is skipped without
	 * error.
	 */
	public void setPOVMbrs(String[] povMbrs) {
		if (null == povMbrs) {
			return;
		}
		formDef.clearPOVDimensions();
		// One array is reused for every name, because getFormMembers only reads it during the
		// call.
		String[] st = new String[1];
		for (String povMbr : povMbrs) {
			HspMember mbr = getDimMbr(povMbr);
			if (mbr == null && povMbr.startsWith("&")) {
				String subVar = povMbr.substring(1);
				String subVarValue = hspFMDB.essGetVariable(hspJS.getAppName(), 0, subVar, sessionId);
				mbr = getDimMbr(subVarValue);
			}
			if (mbr != null) {
				// The dimension goes on the POV axis (0), while its member is stored at location
				// 1. The original name is passed on, so getFormMembers resolves it again and
				// handles "&" itself.
				setAxis(0, mbr.dimId);
				st[0] = povMbr;
				formDef.addMembers(1, mbr.dimId, getFormMembers(mbr.dimId, st));
			}
		}
	}

	private HspStateMgr getStateMgr() {
		return hspStateMgr;
	}

	/**
	 * A null form name becomes "". The page is loaded with an empty vector before row and column
	 * suppression are applied, so that suppression runs on a loaded grid.
	 */
	public HspFormGrid createFormGrid(String formName) throws InvalidFormException {
		HspFormGrid grid = hspFMDB.generateFormGrid(formDef.getAllMembers(), null, false, formName != null ? formName : "", nPlanType, false,
				supMissingBlocks, sessionId);
		hspFMDB.loadPage(grid, new Vector(), sessionId);
		if (this.supMissingRows) {
			grid.suppressMissingRows();
		}
		if (this.supMissingCols) {
			grid.suppressMissingCols();
		}
		return grid;
	}

	/**
	 * This function will generate basic form grid without reading the data.
	 * 
	 * @param supMissingBlocks
	 *            suppress empty blocks
	 * @throws InvalidFormException
	 */
	public static HspFormGrid createFormGrid(HyperionPlanningBean planning, HspFormDef formDef, String formName, boolean supMissingBlocks)
			throws InvalidFormException {
		// The plan type here comes from the form definition's base form, not from any helper
		// instance, and no page is loaded and no row or column suppression is applied.
		HspUtils.verifyArgumentNotNull(formDef, "Form Def");
		HspUtils.verifyArgumentNotNull(planning, "Planning Bean");

		int sessionId = planning.getSessionId();
		HspJS hspJS = planning.getHspJS();
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);

		return hspFMDB.generateFormGrid(formDef.getAllMembers(), null, false, formName != null ? formName : "", formDef.getBaseForm()
				.getPlanType(), false, supMissingBlocks, sessionId);
	}

	public static HspFormGrid createFormGrid(HspJS hspJS, HspFormDef formDef, String formName, boolean supMissingBlocks, int sessionId)
			throws InvalidFormException {
		// Same as the bean overload, with HspJS and the session id supplied directly.
		HspUtils.verifyArgumentNotNull(formDef, "Form Def");
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);

		return hspFMDB.generateFormGrid(formDef.getAllMembers(), null, false, formName != null ? formName : "", formDef.getBaseForm()
				.getPlanType(), false, supMissingBlocks, sessionId);
	}

	public HspWebGrid createWebGrid() throws InvalidFormException {
		// Builds and loads a grid with an empty form name, then converts it.
		return createWebGrid(createFormGrid(null));
	}

	public HspWebGrid createWebGrid(HspFormGrid grid) throws InvalidFormException {
		// The HspForm carries only the grid's form name; the web grid is built with this helper's
		// session-bound state manager.
		HspForm form = new HspForm();
		form.setObjectName(grid.getFormName());
		return HspFMDBHelper.createWebGrid(grid, form, hspJS, getStateMgr(), true, true, true, sessionId);
	}

	public int addRowDimMembers(String[][] mbrs) {
		return addRowDimMembers(mbrs, null, null);
	}

	/**
	 * Each entry of mbrs is a group of names that must resolve to exactly one dimension. While the
	 * form has no row dimensions, each group's dimension is put on the row axis (2) at location 1,
	 * and 1 is returned. Once row dimensions exist, formDef.addRow supplies a new location and the
	 * groups are added there without changing axes. For example, {{"Jan","Feb"},{"Actual"}} sets
	 * up two row dimensions at location 1, and a later call adds a new row. With a formula,
	 * formulaLabels needs at least mbrs.length entries.
	 */
	public int addRowDimMembers(String[][] mbrs, String formula, String[] formulaLabels) {
		Vector vRowDim = formDef.getRowDimensions();
		int location;
		if (vRowDim.size() == 0) {
			for (int n = 0; n < mbrs.length; n++) {
				Map<Integer, String> dimMap = getMetadataRetriever().getDimMembersStringMappings(
						HspUtils.toQuotedString(mbrs[n]), filterBySecurity);
				// A map of size 0, where nothing resolved, also throws, as does a group that spans
				// two dimensions.
				if (dimMap.size() != 1) {
					throw new IllegalArgumentException("members in row dimension are from different dimensions");
				}
				Set<Integer> keys = dimMap.keySet();
				for (Integer dimId : keys) {
					setAxis(2, dimId);
					if (formula == null) {
						formDef.addMembers(1, dimId, getFormMembers(dimId, dimMap.get(dimId).split(",")));
					} else {
						// In the formula branch the raw names in mbrs[n] are passed on, not the
						// comma-split names from the map.
						formDef.addMembers(1, dimId,
								getFormMembers(dimId, mbrs[n], formula, formulaLabels[n]));
					}
				}
			}
			location = 1;
		} else {
			location = formDef.addRow();
			for (int n = 0; n < mbrs.length; n++) {
				Map<Integer, String> dimMap = getMetadataRetriever().getDimMembersStringMappings(
						HspUtils.toQuotedString(mbrs[n]), filterBySecurity);
				if (dimMap.size() != 1) {
					throw new IllegalArgumentException("members in row dimension are from different dimensions");
				}
				Set<Integer> keys = dimMap.keySet();
				for (Integer dimId : keys) {
					if (formula == null) {
						formDef.addMembers(location, dimId, getFormMembers(dimId, dimMap.get(dimId).split(",")));
					} else {
						formDef.addMembers(location, dimId, getFormMembers(dimId, mbrs[n], formula, formulaLabels[n]));
					}
				}
			}
		}
		return location;
	}

	public int addColDimMembers(String[][] mbrs) {
		return addColDimMembers(mbrs, null, null);
	}

	/**
	 * Mirrors addRowDimMembers for columns, using axis 3 and formDef.addCol; the error text still
	 * says "row".
	 */
	public int addColDimMembers(String[][] mbrs, String formula, String[] formulaLabels) {
		Vector vColDim = formDef.getColDimensions();
		int location;
		if (vColDim.size() == 0) {
			for (int n = 0; n < mbrs.length; n++) {
				Map<Integer, String> dimMap = getMetadataRetriever().getDimMembersStringMappings(
						HspUtils.toQuotedString(mbrs[n]), filterBySecurity);
				if (dimMap.size() != 1) {
					throw new IllegalArgumentException("members in row dimension are from different dimensions");
				}
				Set<Integer> keys = dimMap.keySet();
				for (Integer dimId : keys) {
					setAxis(3, dimId);
					if (formula == null) {
						formDef.addMembers(1, dimId, getFormMembers(dimId, dimMap.get(dimId).split(",")));
					} else {
						formDef.addMembers(1, dimId,
								getFormMembers(dimId, mbrs[n], formula, formulaLabels[n]));
					}
				}
			}
			location = 1;
		} else {
			location = formDef.addCol();
			for (int n = 0; n < mbrs.length; n++) {
				Map<Integer, String> dimMap = getMetadataRetriever().getDimMembersStringMappings(
						HspUtils.toQuotedString(mbrs[n]), filterBySecurity);
				if (dimMap.size() != 1) {
					throw new IllegalArgumentException("members in row dimension are from different dimensions");
				}
				Set<Integer> keys = dimMap.keySet();
				for (Integer dimId : keys) {
					if (formula == null) {
						formDef.addMembers(location, dimId, getFormMembers(dimId, dimMap.get(dimId).split(",")));
					} else {
						formDef.addMembers(location, dimId, getFormMembers(dimId, mbrs[n], formula, formulaLabels[n]));
					}
				}
			}
		}
		return location;
	}

	/**
	 * The plan type and session are fixed when the retriever is first created.
	 */
	private HspMetadataRetriever getMetadataRetriever() {
		if (metadataRetriever == null) {
			metadataRetriever = new HspMetadataRetrieverImpl(hspJS, nPlanType, sessionId);
		}
		return metadataRetriever;
	}

	/**
	 * Same column layout as addColDimMembers, but each group is checked name by name through
	 * checkDimensionMembers instead of the batch retriever, so no security filter is applied.
	 */
	public int addColDimMembersOrig(String[][] mbrs, String formula, String[] formulaLabels) {
		Vector vColDim = formDef.getColDimensions();
		int location;
		if (vColDim.size() == 0) {
			for (int n = 0; n < mbrs.length; n++) {
				int nDimId = checkDimensionMembers(mbrs[n]);
				setAxis(3, nDimId);
				if (formula == null) {
					formDef.addMembers(1, nDimId, getFormMembers(nDimId, mbrs[n]));
				} else {
					formDef.addMembers(1, nDimId,
							getFormMembers(nDimId, mbrs[n], formula, formulaLabels[n]));
				}
			}
			location = 1;
		} else {
			location = formDef.addCol();
			for (int n = 0; n < mbrs.length; n++) {
				int nDimId = checkDimensionMembers(mbrs[n]);
				if (formula == null) {
					formDef.addMembers(location, nDimId, getFormMembers(nDimId, mbrs[n]));
				} else {
					formDef.addMembers(location, nDimId, getFormMembers(nDimId, mbrs[n], formula, formulaLabels[n]));
				}
			}
		}
		return location;
	}

	/**
	 * Returns the dimension id of the first name; an empty array returns 0. A name that resolves
	 * neither directly, by alias nor through "&" substitution throws, as does a name from a
	 * different dimension than the first.
	 */
	private int checkDimensionMembers(String[] mbrs) {
		int nDimId = 0;
		for (int m = 0; m < mbrs.length; m++) {
			HspMember mbr = getDimMbr(mbrs[m]);
			if (mbr == null) {
				if (mbrs[m].startsWith("&")) {
					String subVar = mbrs[m].substring(1);
					String subVarValue = hspFMDB.essGetVariable(hspJS.getAppName(), 0, subVar, sessionId);
					mbr = getDimMbr(subVarValue);
				}
				if (mbr == null) {
					throw new IllegalArgumentException("member " + mbrs[m] + " is not found");
				}
			}
			if (m == 0) {
				nDimId = mbr.getDimId();
			}
			if (mbr.getDimId() != nDimId) {
				throw new IllegalArgumentException("members in row dimension are from different dimensions");
			}
		}
		return nDimId;
	}

	/**
	 * Utility method to write grid layout to the log.
	 * 
	 * @param grid
	 *            the grid to display
	 */
	protected void displayGridLayout(HspFormGrid grid) {
		// Only string and member cells print their names, but every non-null cell adds a
		// separator, so columns stay visible.
		if (grid == null) throw new IllegalStateException("grid is null");
		logger.finer("displaying grid layout: Data Rows: {0}, Data Cols: {1}", grid.getNumDataRows(), grid.getNumDataCols());
		logger.finer("\n");
		for (int row = 0; row < grid.getNumRows(); row++) {
			for (int col = 0; col < grid.getNumCols(); col++) {
				HspFormCell frmCell = grid.getCell(row, col);
				if (frmCell != null) {
					switch (frmCell.getType()) {
					case HspConstants.ESSG_DT_STRING:
					case HspConstants.ESSG_DT_MEMBER:
						logger.finer(frmCell.getMbrName());
						break;
					default:
						break;
					}
					logger.finer(" ");
				}
			}
			logger.finer("\n");
		}
		logger.finer("\n");
		logger.finer("\n");
	}

	/**
	 * Utility method to write grid layout to the log.
	 * 
	 * @param grid
	 *            the grid to display
	 */
	protected void displayGridLayout(HspWebGrid grid) {
		// Reads the web grid's public fields directly; the cell filtering and separators match the
		// form-grid version.
		if (grid == null) throw new IllegalStateException("grid is null");
		logger.finer("displaying grid layout: Data Rows: {0}, Data Cols: {1}", grid.numDataRows, grid.numDataCols);
		logger.finer("\n");
		for (int row = 0; row < grid.nRows; row++) {
			for (int col = 0; col < grid.nCols; col++) {
				HspWebCell cell = grid.Grid[row][col];
				if (cell != null) {
					switch (cell.CellType) {
					case HspConstants.ESSG_DT_STRING:
					case HspConstants.ESSG_DT_MEMBER:
						logger.finer(cell.CellValue);
						break;
					default:
						break;
					}
					logger.finer(" ");
				}
			}
			logger.finer("\n");
		}
		logger.finer("\n");
		logger.finer("\n");
	}

	/**
	 * Utility method to write grid data cell read only properties to the log.
	 * 
	 * @param grid
	 *            the grid to display
	 */
	protected void displayGridReadOnlyProperties(HspFormGrid grid) {
		// Walks only the data area, starting at the first data row and column, and reads every
		// cell there without a null check.
		if (grid == null) throw new IllegalStateException("grid is null");
		logger.finer("displaying grid data cells read only properties");
		logger.finer("\n");
		for (int row = grid.getFirstDataRow(); row < grid.getNumRows(); row++) {
			for (int col = grid.getFirstDataCol(); col < grid.getNumCols(); col++) {
				HspFormCell frmCell = grid.getCell(row, col);
				logger.finer(frmCell.isReadOnly() ? "RO" : "RW");
				logger.finer(" ");
			}
			logger.finer("\n");
		}
		logger.finer("\n");
		logger.finer("\n");
	}

	/**
	 * Utility method to write grid layout and cell read only properties to the log.
	 * 
	 * @param grid
	 *            the grid to display
	 */
	protected void displayGridLayoutAndAccess(HspWebGrid grid) {
		// Like the web-grid layout dump, but every non-null cell also logs RO or RW,
		// tab-separated.
		if (grid == null) throw new IllegalStateException("grid is null");
		logger.finer("displaying grid layout: Data Rows: {0}, Data Cols: {1}", grid.numDataRows, grid.numDataCols);
		logger.finer("\n");
		for (int row = 0; row < grid.nRows; row++) {
			for (int col = 0; col < grid.nCols; col++) {
				HspWebCell cell = grid.Grid[row][col];
				if (cell != null) {
					switch (cell.CellType) {
					case HspConstants.ESSG_DT_STRING:
					case HspConstants.ESSG_DT_MEMBER:
						logger.finer(cell.CellValue);
						logger.finer(": ");
						break;
					default:
						break;
					}
					logger.finer(cell.bReadOnly ? "RO" : "RW");
					logger.finer("\t");
				}
			}
			logger.finer("\n");
		}
		logger.finer("\n");
		logger.finer("\n");
	}

	/**
	 * Catching Throwable sends any failure of addDimension to moveDimension, so repeated calls can
	 * shift a dimension between axes; a failure in moveDimension propagates to the caller.
	 */
	private void setAxis(int axis, int dimId) {
		try {
			formDef.addDimension(axis, dimId);
		} catch (Throwable x) {
			// Could not add the dimension, move it to the axis instead
			formDef.moveDimension(axis, dimId);
		}
	}

	/**
	 * Each name becomes a member with the same formula, label and formula query type. An
	 * unresolved name is not rejected; it reaches HspFormMember as null.
	 */
	public Vector<HspFormMember> getFormMembers(int dimId, String[] mbrs, String formula, String formulaLabel) {
		Vector<HspFormMember> v = new Vector<HspFormMember>();
		for (String mbr1 : mbrs) {
			HspMember mbr = getDimMember(dimId, mbr1);
			if (mbr != null) {
				// Bit test against the plan type: with nPlanType 2, usedIn 3 gives 3&2=2 and
				// passes, while usedIn 5 gives 0 and throws.
				if ((mbr.getUsedIn() & nPlanType) != nPlanType) {
					throw new IllegalArgumentException("unknown member name " + mbr1);
				}
			}
			HspFormMember formMbr = new HspFormMember(mbr);
			formMbr.setLabel(formulaLabel);
			formMbr.setFormula(formula);
			formMbr.setQueryType(HspConstants.ESS_QUERY_FORMULA);
			v.add(formMbr);
		}


		return v;
	}

	/**
	 * Accepts an optional function wrapper: " Children( Q1 ) " is trimmed, giving the function
	 * "Children" and the member "Q1". Without a ")", the whole string, prefix included, is looked
	 * up as the name.
	 */
	public Vector<HspFormMember> getFormMembers(int dimId, String[] mbrs) {
		Vector<HspFormMember> v = new Vector<HspFormMember>();
		for (String mbr1 : mbrs) {
			String memberName = mbr1.trim();
			int leftParen = memberName.indexOf("(");
			String fcn = null;
			if (leftParen >= 0) {
				fcn = memberName.substring(0, leftParen);
				int rightParen = memberName.indexOf(")");
				if (rightParen >= 0) {
					memberName = memberName.substring(leftParen + 1, rightParen).trim();
				}
			}
			HspMember mbr = getDimMember(dimId, memberName);
			if (mbr != null) {
				if ((mbr.getUsedIn() & nPlanType) != nPlanType) {
					throw new IllegalArgumentException("unknown member name " + mbr1);
				}
			}
			HspFormMember formMbr = new HspFormMember(mbr);
			// The dimension name comes from the dimension root's name.
			formMbr.setDimName(getDimName(dimId));
			HspDVRuleBuilderHelper.setMemberFunction(formMbr, fcn);
			v.add(formMbr);
		}


		return v;
	}

	private String getDimName(int dimId) {
		return hspDEDB.getDimRoot(dimId).getName();
	}

	/**
	 * Looks up the name within the dimension first. A "&" substitution value is resolved through
	 * getDimMbr across the plan type, not within dimId. The alias lookup runs only if both of
	 * those fail.
	 */
	private HspMember getDimMember(int dimId, String mbrName) {
		HspMember mbr = hspDEDB.getDimMember(dimId, mbrName);
		if (mbr == null && mbrName.startsWith("&")) {
			String subVar = mbrName.substring(1);
			String subVarValue = hspFMDB.essGetVariable(hspJS.getAppName(), 0, subVar, sessionId);
			mbr = getDimMbr(subVarValue);
		}
		if (mbr == null) {
			int mbrId = getMemberIdByAlias(mbrName);
			mbr = hspDEDB.getDimMember(dimId, mbrId);
		}
		return mbr;
	}

	/**
	 * 14 is used only when no preferences are found. A table id of 0 skips the lookup and returns
	 * 0.
	 */
	public int getMemberIdByAlias(String memName) {
		int aliasTableId = 14;
		// Get the user's preferences, or the default ones
		HspPrefs prefs = getPreferencesOrDefault();
		if (prefs != null) {
			aliasTableId = prefs.getAliastblId();
		}
		int memId = 0;
		// Make sure we have alias table
		if (aliasTableId != 0) {
			memId = hspJS.getAlsDB(sessionId).getMemberId(aliasTableId, memName);
		}
		return memId;
	}

	/**
	 * Falls back to the default preferences when the user has none stored.
	 */
	private HspPrefs getPreferencesOrDefault() {
		HspPrefs prefs = hspJS.getPrefDB(sessionId).getPrefs(sessionId);
		// If we don't have preferences then get default preferences
		if (prefs == null) {
			prefs = hspJS.getPrefDB(sessionId).getDefaultPrefs(sessionId);
		}
		return prefs;
	}

	/**
	 * Lookup by name across the current plan type, then by alias id in that same plan type.
	 */
	private HspMember getDimMbr(String mbrName) {
		HspMember mbr = hspDEDB.getMemberByName(nPlanType, mbrName);
		if (mbr == null) {
			int mbrId = getMemberIdByAlias(mbrName);
			mbr = hspDEDB.getMemberById(nPlanType, mbrId);
		}
		return mbr;
	}
}
