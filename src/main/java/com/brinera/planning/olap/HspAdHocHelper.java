/*
 * Keeps an ad hoc grid as four axis lists of dimensions (column, row, POV and page) with a
 * matching map from each dimension to its list of form members, and turns them into an HspFormDef
 * and a form grid. The add and set methods resolve typed names, substitution variables and DTS
 * expressions to members and check the user's access before storing them. Pivot, zoom, keep-only
 * and remove-only rewrite the member lists in place, so that position n across every list of an
 * axis still describes one grid tuple. compileFormDef copies the lists into formDef when bCompiled
 * is false, and the getFormGrid methods ask the form database for the grid. Metadata mode, set by
 * the four-argument constructor, limits the grid to the metadata root and one chosen dimension and
 * also accepts new-member and shared-member names.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspMemberTree;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspObjectTree;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidGridException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspSecDBImpl;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.metadata.MDMemberHelper;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.smartview.MetaDataElement;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Helper object for the Essbase Smart View Provider
 */

public final class HspAdHocHelper implements IHspAdHocHelper {

	
	/**
	 * Sentinel for alsTblId: while it holds, useAlias reports false. The value is passed unchanged
	 * to every name-or-alias lookup.
	 */
	private static final int ALIASES_NOT_USED = -1;
	protected HspDEDB hspDEDB;
	protected HspFMDBImpl hspFMDB;
	protected HspSecDBImpl hspSecDB;
	protected HspCalDB hspCalDB;
	protected HspAlsDB hspAlsDB;

	/**
	 * Target of compileFormDef. reset creates it empty, and setFormDef replaces it with a copy
	 * that has no formula members.
	 */
	protected HspFormDef formDef;
	protected HspJS hspJS;
	int sessionId;

	/**
	 * Bit mask of the plan type. Zoom filters keep a member when its usedIn mask contains every
	 * bit of this value. The value 0 lets every member through.
	 */
	int planType =0;
	
	
	/**
	 * Alias table used when names are resolved; set through setAliasTable and left unchanged by
	 * reset.
	 */
	int alsTblId = ALIASES_NOT_USED;
	/**
	 * Written as a side effect of every getDTSMember call, including failed lookups, and copied
	 * onto the DTS form member that call returns.
	 */
	protected int queryType;
	/**
	 * Passed to generateFormGrid by the getFormGrid methods that do not take their own flag; set
	 * by setSymmetryMode.
	 */
	boolean bRemoveDups = false;
	/**
	 * Dimensions of one axis in layer order. Index 0 is the outermost layer, whose members repeat
	 * in the longest runs, and the last entry varies fastest.
	 */
	final class DimsList extends ArrayList<HspDimension> {}
	/**
	 * Member list for each dimension of an axis. Every list of one axis is kept at the same
	 * length, and the entries at one index together form one grid tuple.
	 */
	final class DimMbrsList extends HashMap<HspDimension, ArrayList<HspFormMember>> {}
	/**
	 * Inclusive index ranges (getInt1 to getInt2) into the member lists of an axis, listed in
	 * ascending order as the parse methods produce them.
	 */
	final class GroupList extends ArrayList<HspDualIntKey> {}
	/**
	 * One region for zoom out: the whole run of members under the parent (start to end) and,
	 * inside it, the run of the selected member (selStart to selEnd). All four bounds are
	 * inclusive indexes into the axis lists.
	 */
	final class RegionInfo {
		private int startIndex;
		private int endIndex;
		private int startSelMbrIndex;
		private int endSelMbrIndex;
		
		public RegionInfo(int startIndex, int endIndex, int startSelMbrIndex, int endSelMbrIndex) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.startSelMbrIndex = startSelMbrIndex;
			this.endSelMbrIndex = endSelMbrIndex;
		}
		private RegionInfo() {
		}
		public int getStart() { return startIndex; }
		public int getEnd() { return endIndex; }
		public int getSelStart() { return startSelMbrIndex; }
		public int getSelEnd() { return endSelMbrIndex; }
	}
	
	
	/**
	 * Read only by reset when it creates the next form definition. reset then sets it back to
	 * true, so a false value set by setMultiCurrency affects a single reset.
	 */
	private boolean bMultiCurrency = true;
	/**
	 * True when formDef already matches the axis lists. The set, pivot, zoom, keep-only and
	 * remove-only methods clear it; the add methods and moveDimension leave it unchanged.
	 */
	private boolean bCompiled = false;

	/**
	 * Axis lists. checkDimension keeps a dimension from being placed on a second axis by the row
	 * and column add methods.
	 */
	private DimsList colDims, rowDims, POVDims, pageDims;
	private DimMbrsList colDimMbrs, rowDimMbrs, POVDimMbrs, pageDimMbrs;
	/**
	 * True when the user's role is 0; checkUserAccess then skips all member security checks.
	 */
	private boolean bAdmin = false;
	private HspUser user;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

	// set only in metadata mode
    private HspDimension mdDim;
    /**
     * Dimensions that names are resolved against and that addMissingDimsToPOV fills in. The public
     * constructors set it: to the plan type's base dimensions, or to the metadata root plus mdDim.
     */
    private Vector<HspDimension> gridDims;
    private MetaDataElement metaDataElement;
    /**
     * Name ending that marks a member not yet stored. evaluateMember builds a placeholder with id
     * -1 for such names.
     */
    private String newMemberSuffix;
    

	
	/**
	 * A sessionId of 0 is rejected. The user must be an ad hoc user or a smart slice creator,
	 * otherwise HspRuntimeException is thrown before any other state is set up.
	 */
	protected HspAdHocHelper(HspJS hspJS, int sessionId) {
		if (sessionId == 0) {
			throw new IllegalArgumentException("sessionId is null.");
		}

		hspSecDB = (HspSecDBImpl) hspJS.getSecDB(sessionId);
		user = hspSecDB.getUser(hspJS.getMyUserId(sessionId));

		// check adhoc permission for the user
		if (!hspSecDB.isAdHocUser(user.getId(), sessionId)
				&& !hspSecDB.isSmartSliceCreator(user.getId(), sessionId)) {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}
		// Role 0 is treated as administrator for the whole life of this helper.
		bAdmin = user.getUserRole() == 0;

		// The database handles must be cached before reset runs, because reset builds the empty
		// form definition through hspFMDB.
		hspDEDB = hspJS.getDEDB(sessionId);
		hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
		hspCalDB = hspJS.getCalDB(sessionId);
		hspAlsDB = hspJS.getAlsDB(sessionId);
		this.sessionId = sessionId;
		this.hspJS = hspJS;
		// initialize form definition and axis lists
		reset();
	
	}

	/**
	 * Normal mode: plan type and grid dimensions are fixed here; names are later resolved only
	 * against these base dimensions.
	 */
	public HspAdHocHelper(HspJS hspJS, int planType, int sessionId) {
		this(hspJS, sessionId);
		this.planType = planType;
		this.gridDims = this.hspDEDB.getBaseDimensions(planType, sessionId);
	}

    /**
     * Metadata mode: the third argument is not read. initMetaDataMode sets the two grid dimensions
     * and the new-member suffix.
     */
    public HspAdHocHelper(HspJS hspJS, HspDimension mdDim, int reserved, int sessionId) {
        this(hspJS, sessionId);
        initMetaDataMode(mdDim);
    }
    
	/**
	 * Initialize the form definition with something not empty. 
	 * Remove all formulas
	 */
	public void setFormDef(HspFormDef hspFormDef, int planType) {
		HspUtils.verifyArgumentNotNull(hspFormDef, "hspJS");
		this.planType = planType;
		// Only members with a null formula are copied. The new definition reuses the base form,
		// and the other constructor arguments are passed as null.
		Vector<HspFormMember> members = hspFormDef.getAllMembers();
		Vector <HspFormMember>filteredMbrs = new Vector<HspFormMember>();
		for (HspFormMember frmMbr : members){
			if (frmMbr.getFormula() == null)
				filteredMbrs.add(frmMbr); 
		}
		//clear out any formulas from formMember level
		formDef = new HspFormDef(hspFormDef.getBaseForm(), filteredMbrs, null , null , null , null , null , null);
		// Marking it compiled keeps compileFormDef from appending the axis lists onto this copy
		// until an edit clears the flag.
		bCompiled=true;
	}


	/**
	 * Takes effect only at the next reset or clearMembers.
	 */
	public void setMultiCurrency(boolean val) {
		bMultiCurrency = val;
	}

	/**
	 * Adds POV dimension members.
	 * 
	 * @param mbrs
	 *            [IN]: array of dimension members
	 */
	public void addPOVMembersForDim(String[] mbrs) throws InvalidGridException {
		// A null or empty array is a no-op. The first cell must hold a name, because it alone
		// decides which dimension the whole array belongs to.
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		// Blank cells after the first are allowed; getHspFormMembers fills them with the preceding
		// name.
		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}
		// POV has no cross-axis check here. A repeated call for the same dimension keeps one list
		// entry and replaces its members.
		if (!POVDims.contains(dim))
			POVDims.add(dim);
		POVDimMbrs.put(dim, getHspFormMembers(dim, mbrs));
	}

	/**
	 * Same flow as addPOVMembersForDim, writing to the page lists. Like the POV version, it runs
	 * no checkDimension.
	 */
	public void addPageMembersForDim(String[] mbrs) throws InvalidGridException {
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}
		if (!pageDims.contains(dim))
		    pageDims.add(dim);
		pageDimMbrs.put(dim, getHspFormMembers(dim, mbrs));
	}

	public void setPageMembersForDim(String[] mbrs) throws InvalidGridException {
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}
		
		// Unlike the add variant, this forces compileFormDef to rebuild on its next call.
		bCompiled = false;

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}
		if (!pageDims.contains(dim))
		    pageDims.add(dim);
		pageDimMbrs.put(dim, getHspFormMembers(dim, mbrs));
	}

	/**
	 * Adds row dimension members.
	 * 
	 * @param mbrs
	 *            [IN]: array of dimension members
	 */
	public void addRowMembersForDim(String[] mbrs) throws InvalidGridException {
		// checkDimension ignores axis 2, so only a dimension already on columns, POV or page is
		// rejected. addMembersForAxis then enforces the common list length.
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}
		checkDimension(dim, 2);
		addRowMembers(dim, mbrs);
	}

	public void setRowMembersForDim(String[] mbrs) throws InvalidGridException {
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}
		
		// Differs from addRowMembersForDim only by clearing bCompiled.
		bCompiled = false;

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}

		checkDimension(dim, 2);
		addRowMembers(dim, mbrs);
	}

	/**
	 * Adds column dimension members.
	 * 
	 * @param mbrs
	 *            [IN]: array of dimension members
	 */
	public void addColMembersForDim(String[] mbrs) throws InvalidGridException {
		// Column counterpart of addRowMembersForDim. Axis code 3 lets a dimension already on
		// columns pass the check.
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE", new Properties());
		}

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}

		checkDimension(dim, 3);
		addColMembers(dim, mbrs);
	}

	public void setColMembersForDim(String[] mbrs) throws InvalidGridException {
		if (mbrs == null || mbrs.length == 0) {
			return;
		}

		if (mbrs[0] == null || mbrs[0].trim().length() == 0) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE", new Properties());
		}
		
		bCompiled = false;

		HspDimension dim = getDimensionForTheFirstMember(mbrs);
		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}

		checkDimension(dim, 3);
		addColMembers(dim, mbrs);
	}

	/**
	 * Returns the dimension which is based on the first member.
	 * 
	 * @param mbrs
	 *            [IN]: array of dimension member names
	 * 
	 * @return HspDimension object
	 */
	protected HspDimension getDimensionForTheFirstMember(String[] mbrs) throws InvalidGridException {
	    // In metadata mode, a name with the new-member suffix or a shared member of mdDim belongs
	    // to mdDim at once. Any other name falls through to the normal search.
	    if (isMetaDataMode()) {
	        if (mbrs[0].endsWith(newMemberSuffix) )
	            return mdDim;
	        else 
	            if ( MDUtils.evalSharedMember(hspDEDB, mdDim.getDimId(), mbrs[0]) != null )
	                return mdDim;
	    }
	    
		Vector<HspDimension> dims = getGridDimensions();
		// A substitution variable is tried against each grid dimension in order, and the first
		// dimension where it evaluates wins. If none matches, MSG_ADHOC_UNKNOWN_SUBST_VAR is
		// raised with SUBST_NAME.
		if (mbrs[0] != null && mbrs[0].startsWith("&")) {
			for (HspDimension dim : dims) {
				HspFormMember formMember = evaluateSubstVariable(mbrs[0],
						dim.getId());
				if (formMember != null) {
					return dim;
				}
			}
			Properties pr = new Properties();
			pr.put("SUBST_NAME", mbrs[0]);
			throw new InvalidGridException("MSG_ADHOC_UNKNOWN_SUBST_VAR", pr);
		}
		// The first grid dimension that knows the name wins, so a name found in several dimensions
		// resolves to the earliest one in gridDims. For Time Period, a DTS expression is tried
		// before the plain name. Null means the name is unknown everywhere.
		for (HspDimension dim : dims) {
			if (dim.getId() == HspConstants.kDimensionTimePeriod
					&& getDTSMember(mbrs[0]) != null) {
				return dim;
			}

			if (hspDEDB.getMbrFromNameOrAlias(dim.getId(), mbrs[0], alsTblId) != null) {
				return dim;
			}
		}
		return null;
	}

	/**
	 * With -1, no axis is exempt, so a dimension already on any axis is rejected.
	 */
	protected void checkDimension(HspDimension dim) throws InvalidGridException {
		checkDimension(dim, -1);
	}

	/**
	 * Axis codes: 0 POV, 1 page, 2 row, 3 column. The axis passed in is exempt. Example: a
	 * dimension on rows checked with 2 passes; checked with 3 it throws
	 * MSG_ADHOC_DIM_ALREADY_EXIST with DIM_NAME.
	 */
	protected void checkDimension(HspDimension dim, int ignoreAxis) throws InvalidGridException {
		if (((rowDims.contains(dim) && ignoreAxis != 2) || 
				(colDims.contains(dim) && ignoreAxis != 3) || 
				(POVDims.contains(dim) && ignoreAxis != 0) ||
				(pageDims.contains(dim) && ignoreAxis != 1))) {
		
			Properties pr = new Properties();
			pr.put("DIM_NAME", dim.getName());
			throw new InvalidGridException("MSG_ADHOC_DIM_ALREADY_EXIST", pr);
		}
	}

	/**
	 * Null-safe membership tests on the axis lists.
	 */
	protected boolean isRowDimension(HspDimension dim) {
		return rowDims != null && rowDims.contains(dim);
	}

	protected boolean isColDimension(HspDimension dim) {
		return colDims != null && colDims.contains(dim);
	}

	protected boolean isPageDimension(HspDimension dim) {
		return pageDims != null && pageDims.contains(dim);
	}

	protected void addRowMembers(HspDimension dim, String[] mbrs)
			throws InvalidGridException {
		addMembersForAxis(dim, mbrs, rowDims, rowDimMbrs);
	}

	protected void addColMembers(HspDimension dim, String[] mbrs)
			throws InvalidGridException {
		addMembersForAxis(dim, mbrs, colDims, colDimMbrs);
	}

	/**
	 * The new list must match the length of the first listed dimension whose id differs from dim.
	 * Example: rows hold Entity with 4 members, so adding 3 names for Account throws
	 * IllegalArgumentException. An empty axis takes any length.
	 */
	protected void addMembersForAxis(HspDimension dim, String[] mbrs,
			DimsList dimsList, DimMbrsList dimMbrsList)
			throws InvalidGridException {
		if (dimsList.size() != 0) {
			HspDimension checkDim = null;
			// check if user tries to add the members of different size for the
			// same dimension
			for (int checkDimIndex = 0; checkDimIndex < dimsList.size(); checkDimIndex++) {
				if (dimsList.get(checkDimIndex).getDimId() != dim.getDimId()) {
					checkDim = dimsList.get(checkDimIndex);
					break;
				}
			}

			if (checkDim != null) {
				int expectedSize = dimMbrsList.get(checkDim).size();
				if (expectedSize != mbrs.length) {
					throw new IllegalArgumentException(
							"members array sizes do not match.");
				}
			}
		}
		// The dimension is appended as the innermost layer, and put replaces any earlier list
		// stored for it.
		dimsList.add(dim);
		dimMbrsList.put(dim, getHspFormMembers(dim, mbrs));
	}

	/**
	 * Builds a form cell that carries only the dimension and the variable name, and lets
	 * HspRTPUtils evaluate it for this user and plan type. Null means the variable gives no member
	 * in that dimension.
	 */
	private HspFormMember evaluateSubstVariable(String substName, int dimId) {
		if (substName == null) {
			throw new IllegalArgumentException("substName is null.");
		}
		// A bare "&" is treated as an unknown member rather than a variable.
		if (substName.trim().length() == 1) {
			throw new InvalidMemberException("&");
		}

		HspFormCell mbr = new HspFormCell();
		mbr.setDimId(dimId);
		mbr.setSubstVar(substName);
		return HspRTPUtils.getEvaluatedSubstitutionMember(mbr, planType, hspDEDB,
				user.getId(), sessionId);
	}

	/**
	 * Resolves one name in a known dimension and tells different failures apart. A variable or
	 * name that belongs to another dimension raises InvalidGridException, and one known nowhere
	 * raises InvalidMemberException. Metadata mode can return a placeholder or a shared member
	 * instead.
	 */
	private HspMember evaluateMember(String mbrName, int dimId)
			throws InvalidGridException {
		HspMember mbr;
		if (mbrName != null && mbrName.startsWith("&")) {
			HspFormMember formMember = evaluateSubstVariable(mbrName, dimId);
			// A variable that evaluates in a different grid dimension gets
			// MSG_ADHOC_INVALID_SUBST_VAR; one that evaluates nowhere gets
			// MSG_ADHOC_UNKNOWN_SUBST_VAR.
			if (formMember == null) {
				Vector<HspDimension> v = getGridDimensions();
				for (HspDimension d : v) {
					if (d.getId() != dimId) {
						HspFormMember fm = evaluateSubstVariable(mbrName, d.dimId);
						if (fm != null) {
							Properties pr = new Properties();
							pr.put("SUBST_NAME", mbrName);
							throw new InvalidGridException("MSG_ADHOC_INVALID_SUBST_VAR", pr);
						}
					}
				}
				
				Properties pr = new Properties();
				pr.put("SUBST_NAME", mbrName);
				throw new InvalidGridException("MSG_ADHOC_UNKNOWN_SUBST_VAR", pr);
			}
			mbr = hspDEDB.getDimMember(dimId, formMember.getMbrId());
		} else {
			mbr = hspDEDB.getMbrFromNameOrAlias(dimId, mbrName, alsTblId);
		}

		// Other base dimensions are searched only to choose the error. Finding the name elsewhere
		// means it was typed in the wrong dimension.
		if (mbr == null) {
			Vector<HspDimension> v = hspDEDB.getBaseDimensions(planType, sessionId);
			for (HspDimension d : v) {
				if (d.getId() != dimId) {
					if (hspDEDB.getMbrFromNameOrAlias(d.getId(), mbrName, alsTblId) != null) {
						throw new InvalidGridException(mbrName);
					}
				}
			}
            // in metadata mode, accept new members or shared members
            if (!isMetaDataMode())
                throw new InvalidMemberException(mbrName);
            else if (mbrName.endsWith(newMemberSuffix)) {
                // Placeholder for a member that does not exist yet: id -1, with the typed name and
                // the target dimension. Later zoom steps detect it through isNewMemberInMDMode.
                mbr = new HspMember();
                mbr.setObjectName(mbrName);
                mbr.setDimId(dimId);
                mbr.setObjectId(-1);
            } else { 
                // Any other unknown name must be a shared member of this dimension, otherwise
                // InvalidMemberException is raised.
                mbr = MDUtils.evalSharedMember(hspDEDB, dimId, mbrName);
                if (mbr == null)
                    throw new InvalidMemberException(mbrName);
            }
		}
		return mbr;
	}

	/**
	 * Turns one axis row or column of names into form members, one per cell, so the result has the
	 * same length as mbrs. Each member is resolved and access-checked.
	 */
	private ArrayList<HspFormMember> getHspFormMembers(HspDimension dim, String[] mbrs)
			throws InvalidGridException {
		ArrayList<HspFormMember> hspMbrsList = new ArrayList<HspFormMember>();
		String prevMemberName = null;
		for (String mbrName : mbrs) {
			// Blank cells repeat the preceding name. Example: ["Jan", "", "Feb"] gives Jan, Jan,
			// Feb.
			if (mbrName == null || mbrName.trim().length() == 0) {
				mbrName = prevMemberName;
			}
			HspFormMember frmMember;
			// For Time Period, a DTS expression is tried first. It bypasses evaluateMember and the
			// access check, and its dimension name comes from a Time Period member lookup.
			if (dim.getId() == HspConstants.kDimensionTimePeriod
					&& (frmMember = getDTSMember(mbrName)) != null) {
				hspMbrsList.add(frmMember);
				prevMemberName = mbrName;
				frmMember.setDimName(hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod,
						34).getName());
			} else {
				HspMember mbr = evaluateMember(mbrName, dim.getId());
				checkUserAccess(mbr);
				HspFormMember formMember = new HspFormMember(mbr);
                // A placeholder has id -1, so the typed name is copied onto the form member
                // explicitly.
                if (isMetaDataMode() && mbr.getId() == -1)
				    formMember.setName(mbr.getName());
				formMember.setDimName(dim.getName());
				hspMbrsList.add(formMember);
				prevMemberName = mbrName;
			}
		}
		return hspMbrsList;
	}

	/**
	 * Throws InvalidMemberException naming the member, so a member the user may not use is
	 * reported like an unknown one.
	 */
	protected void checkUserAccess(HspMember mbr) {
		if (bAdmin) {
			return;
		}

		// The check runs only for secured dimensions and skips the dimension's root member (id
		// equal to dimId). It needs at least one bit of ACCESS_READ_WRITE in the user's access.
		if (hspDEDB.isDimensionSecured(mbr.getDimId(), sessionId) && 
		        mbr.getId()!=mbr.getDimId() &&	// skip security check for base dim
				(hspSecDB.getAccess(user, mbr) & HspConstants.ACCESS_READ_WRITE) == 0) {
			throw new InvalidMemberException(mbr.getName());
		}
	}

	/**
	 * Sets alias table id for the current member names.
	 * 
	 * 
	 * @param alsTblId
	 *            [IN]: alias table id, -1 if aliases are not used
	 */
	public void setAliasTable(int alsTblId) {
		// Affects only names resolved after this call; members already stored are not re-resolved.
		this.alsTblId = alsTblId;
	}

	/**
	 * Pivots the metadata columns into rows or the metadata rows into column at
	 * the specified layer.
	 * 
	 * @param pivotType
	 *            [IN]: 2 (columns to rows) or 1 (rows to columns)
	 * @param startLayer
	 *            [IN]: layer of the dimension to be pivoted
	 * @param endLayer
	 *            [IN]: Not in use
	 * @param mbrRetOpt
	 *            [IN]: Not in use
	 * 
	 * @exception InvalidGridException
	 * @exception InvalidMemberException
	 */
	public void pivot(int pivotType, int startLayer, int endLayer, int mbrRetOpt)
			throws InvalidMemberException, InvalidGridException {

		// The guards keep at least one dimension on the source axis, and startLayer must be an
		// existing layer of it. A negative layer makes the get call throw.
		bCompiled = false;
		if (pivotType == 2) {
			if (startLayer >= colDims.size()) {
				throw new IllegalArgumentException("invalid pivot layer.");
			}

			if (colDims.size() == 1) {
				throw new HspRuntimeException(
						"MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}

			pivot(rowDims, colDims, rowDimMbrs, colDimMbrs, colDims
					.get(startLayer),
					colDimMbrs.get(colDims
							.get(startLayer)));
		} else if (pivotType == 1) {
			if (startLayer >= rowDims.size()) {
				throw new IllegalArgumentException("invalid pivot layer.");
			}

			if (rowDims.size() == 1) {
				throw new HspRuntimeException(
						"MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}

			pivot(colDims, rowDims, colDimMbrs, rowDimMbrs, rowDims
					.get(startLayer),
					rowDimMbrs.get(rowDims
							.get(startLayer)));
		} else {
			throw new IllegalArgumentException("invalid pivot type.");
		}
	}

	/**
	 * Moves one dimension from the source axis to the outermost layer of the target axis. The
	 * source tuples are collapsed and the target grid is crossed with the moved members. The
	 * target axis must already hold a dimension, because its former outer list is read at index 1.
	 */
	protected void pivot(DimsList dimListTarget, DimsList dimListSource,
			DimMbrsList dimMbrsListTarget, DimMbrsList dimMbrsListSource,
			HspDimension dim, ArrayList<HspFormMember> formMembers) {

		// Removes repeated member ids from the moved list in place, keeping first occurrences.
		// That list is still the one stored in the source map.
		HashSet<Integer> hs = new HashSet<Integer>();
		Iterator<HspFormMember> it = formMembers.iterator();
		while (it.hasNext()) {
			HspFormMember fm = it.next();
			if (!hs.add(fm.getMbrId())) {
				it.remove();
			}
		}

		// Order matters here. The dimension goes to target index 0 and leaves the source list
		// before removeDuplicates runs on what remains of the source.
		dimListTarget.add(0, dim);
		dimListSource.remove(dim);
		removeDuplicates(dimListSource, dimMbrsListSource);
		// Length of the former outermost target list, which every target list shares.
		int origTargetSize = dimMbrsListTarget.get(dimListTarget.get(1)).size();
		ArrayList<HspFormMember> newMembers = new ArrayList<HspFormMember>();
		newMembers.ensureCapacity(formMembers.size() * origTargetSize);

		// Each distinct moved member fills one block of origTargetSize entries. Example: target
		// Period [Jan, Feb] and moved Entity [E1, E2] give Entity [E1, E1, E2, E2].
		for (int n = 0; n < formMembers.size(); n++) {
			newMembers.addAll(n * origTargetSize, createListOfFrmMbrs(
					formMembers.get(n), origTargetSize));
		}
		dimMbrsListTarget.put(dim, newMembers);

		// Starts at 1 to skip the new list. Each old target list is extended by size-1 more copies
		// of itself, so Period [Jan, Feb] becomes [Jan, Feb, Jan, Feb].
		for (int n = 1; n < dimListTarget.size(); n++) {
			ArrayList<HspFormMember> gridMembers = dimMbrsListTarget
					.get(dimListTarget.get(n));
			gridMembers.addAll(duplicateListOfFrmMbrs(gridMembers,
					formMembers.size() - 1));
		}
		// The member list leaves the source map last, after it has been used to build the target.
		dimMbrsListSource.remove(dim);
	}

	/**
	 * Pivot the specified dimension to the POV. Note member of the MetaData
	 * dimension are also treated as ordinary members.
	 * 
	 * @param dimName
	 *            [IN]: dimension name
	 * @param index
	 *            [IN]: the row or column to pivot to the POV
	 * 
	 * @exception InvalidDimensionException
	 * @exception InvalidGridException
	 * @exception InvalidMemberException
	 */
	public HspFormMember[] pivot2POV(String dimName, int index)
			throws InvalidMemberException, InvalidGridException {

		// Moves a dimension from columns, rows or page to the POV, keeping one member. Columns and
		// rows must keep at least one dimension. A dimension already in the POV, or not on the
		// grid, is rejected with MSG_ADHOC_INVALID_DIM_TO_PIVOT.
		bCompiled = false;

		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		// In metadata mode, names are matched as dimension roots only; otherwise name or alias
		// within the plan type.
		HspDimension dim = evaluateDimensionFromName(dimName);

		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		if (colDims.contains(dim)) {
			if (colDims.size() == 1) {
				throw new HspRuntimeException(
						"MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}
			return pivot2POV(index, dim, colDims, colDimMbrs);
		} else if (rowDims.contains(dim)) {
			if (rowDims.size() == 1) {
				throw new HspRuntimeException(
						"MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}
			return pivot2POV(index, dim, rowDims, rowDimMbrs);
		} else if  (pageDims.contains(dim)) {
		    return pivot2POV(index, dim, pageDims, pageDimMbrs);
		} else {
			Properties pr = new Properties();
			pr.put("%DIM_NAME%", dimName);
			throw new InvalidGridException("MSG_ADHOC_INVALID_DIM_TO_PIVOT", pr);
		}
	}
	
	/**
	 * pivot a dimension onto the page axis, similar to pivot2POV()
	 * @param dimName
	 * @param index
	 * @return the members the dimension had on its previous axis
	 * @throws InvalidMemberException
	 * @throws InvalidGridException
	 */
	public HspFormMember[] pivot2Page(String dimName, int index)
	throws InvalidMemberException, InvalidGridException {
	    bCompiled = false;

        HspUtils.verifyArgumentNotNull(dimName, "dimension");

        HspDimension dim = evaluateDimensionFromName(dimName);

        if (dim == null) {
            throw new InvalidDimensionException(dimName);
        }

        if (colDims.contains(dim)) {
            if (colDims.size() == 1) {
                throw new HspRuntimeException(
                        "MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
            }
            return pivot2Page(index, dim, colDims, colDimMbrs);
        } else if (rowDims.contains(dim)) {
            if (rowDims.size() == 1) {
                throw new HspRuntimeException(
                        "MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
            }
            return pivot2Page(index, dim, rowDims, rowDimMbrs);
        } else  if (POVDims.contains(dim)) {
            return pivot2Page(index, dim, POVDims, POVDimMbrs);
        } else {
            Properties pr = new Properties();
            pr.put("%DIM_NAME%", dimName);
            throw new InvalidGridException("MSG_ADHOC_INVALID_DIM_TO_PIVOT", pr);
        }
	    
	}

	/**
	 * Only the member at index becomes the POV member, and the returned array holds every member
	 * the dimension had on its old axis. Only the upper bound of index is checked here.
	 */
	protected HspFormMember[] pivot2POV(int index, HspDimension dim,
			DimsList dimList, DimMbrsList dimMbrsList) {
		ArrayList<HspFormMember> mbrsList = dimMbrsList.get(dim);
		if (index > mbrsList.size() - 1) {
			throw new IllegalArgumentException("invalid member index.");
		}
		HspFormMember fm = mbrsList.get(index);

		// The dimension becomes the first POV layer.
		POVDims.add(0, dim);
		ArrayList<HspFormMember> arList = new ArrayList<HspFormMember>();
		arList.add(fm);
		POVDimMbrs.put(dim, arList);
		dimList.remove(dim);
		ArrayList<HspFormMember> povMembers = dimMbrsList.remove(dim);
		// Dropping a layer can leave identical tuples on the old axis, so they are collapsed.
		removeDuplicates(dimList, dimMbrsList);
		return povMembers.toArray(new HspFormMember[povMembers.size()]);

	}
	
	/**
	 * Unlike pivot2POV, every member of the dimension is copied to the page list; index is only
	 * checked against the list length.
	 */
	protected HspFormMember[] pivot2Page(int index, HspDimension dim, DimsList dimList, DimMbrsList dimMbrsList) {
	    ArrayList<HspFormMember> mbrsList = dimMbrsList.get(dim);
	    if (index > mbrsList.size()-1)
	        throw new IllegalArgumentException("invalid member index.");
	    
	    pageDims.add(0,dim);
	    ArrayList<HspFormMember> arList = new ArrayList<HspFormMember>();
	    // A new list is filled, so the page list does not share the list removed from the old
	    // axis.
	    for (int p=0; p<mbrsList.size(); p++) {
	        HspFormMember fm = mbrsList.get(p);
	        arList.add(fm);
	    }
	    pageDimMbrs.put(dim, arList);
	    dimList.remove(dim);
	    ArrayList<HspFormMember> pageMembers = dimMbrsList.remove(dim);
	    removeDuplicates(dimList, dimMbrsList);
	    // Page lists are kept free of repeated members.
	    removeDuplicatePages(pageDims, pageDimMbrs);
	    return pageMembers.toArray(new HspFormMember[pageMembers.size()]);
	}

	/**
	 * Removes later copies of whole tuples. Example: Entity [E1, E1, E1] with Account [A, B, A]
	 * becomes [E1, E1] and [A, B]. The axis must hold at least one dimension, whose list length
	 * bounds the scan.
	 */
	private void removeDuplicates(DimsList dimList, DimMbrsList dimMbrsList) {
		int offset = 0;
		int sizeOftheSourceMbrs = dimMbrsList.get(dimList.get(0)).size();
		HashSet<HspMultipartKey> hs2 = new HashSet<HspMultipartKey>();
		for (int n = 0; n < sizeOftheSourceMbrs; n++) {

			HspFormMember[] fms = new HspFormMember[dimMbrsList.size()];
			for (int m = 0; m < dimList.size(); m++) {
				fms[m] = dimMbrsList.get(dimList.get(m)).get(n - offset);
			}

			// Tuple key built from the member at this position in every dimension of the axis.
			HspMultipartKey mpKey = new HspMultipartKey(fms);

			// A repeated key removes that position from every list. offset counts removals, so
			// n-offset keeps addressing the shifted lists.
			if (!hs2.add(mpKey)) {
				for (HspDimension dim2 : dimList) {
					ArrayList<HspFormMember> fmbrs = dimMbrsList.get(dim2);
					fmbrs.remove(n - offset);
				}
				offset++;
			}
		}
	}
	
	/**
	 * Each page dimension is deduplicated on its own, keeping the first of members that are equal;
	 * null entries are kept.
	 */
	private void removeDuplicatePages(DimsList dimList, DimMbrsList dimMbrsList) {
	    int numberPageDims = dimList.size();

	    for (int d=0; d<numberPageDims; d++) {
	        HspDimension dim = dimList.get(d);
	        if (dim != null) {
	            ArrayList<HspFormMember> dimMembers = dimMbrsList.get(dim);
	            HashSet<HspFormMember> hs = new HashSet<HspFormMember>();
	            for (int m=0; m<dimMembers.size(); m++) {
	                HspFormMember fm = dimMembers.get(m);
	                if (fm != null) {
	                    // After a removal, m is stepped back so the element that shifted into this
	                    // index is also checked.
	                    if (!hs.add(fm)) {
	                        dimMembers.remove(m);
	                        m--;
	                    }
	                }
	            }
	        }
	    }
	}

	/**
	 * Pivot a POV dimension to either the column or row axis specified.
	 * 
	 * @param type
	 *            [IN]: 3 (to columns) or 4 (to rows)
	 * @param layer
	 *            [IN]: layer in which the pivoted dimension is placed
	 * @param mbrs
	 *            [IN]: array of dimension member names
	 * 
	 * @exception InvalidMemberException
	 * @exception InvalidGridException
	 */
	public void pivotPOV2Grid(int type, int layer, String[] mbrs)
			throws InvalidMemberException, InvalidGridException {
		// mbrs must be non-null. Its first name picks the dimension, which must currently be in
		// the POV. The names are then resolved again into the members placed on the grid.
		bCompiled = false;
		HspUtils.verifyArgumentNotNull(mbrs, "array of members");

		HspDimension dim = getDimensionForTheFirstMember(mbrs);

		if (dim == null) {
			throw new InvalidMemberException(mbrs[0]);
		}

		if (!POVDims.contains(dim)) {
			Properties pr = new Properties();
			pr.put("%DIM_NAME%", dim.getName());
			throw new InvalidGridException("MSG_ADHOC_INVALID_DIM_TO_PIVOT_TO_GRID",
					pr);
		}

		// Code 3 targets columns and 4 targets rows. The returned map replaces the axis map, while
		// the axis dimension list is changed in place by the helper.
		if (type == 3) {
			colDimMbrs = pivotPOV2Grid(colDims, colDimMbrs, dim,
					getHspFormMembers(dim, mbrs), layer);
		} else if (type == 4) {
			rowDimMbrs = pivotPOV2Grid(rowDims, rowDimMbrs, dim,
					getHspFormMembers(dim, mbrs), layer);
		} else {
			throw new IllegalArgumentException("invalid pivot type.");
		}
	}
	
	/**
	 * Page counterpart of pivotPOV2Grid. It uses codes 5 (columns) and 6 (rows), and the dimension
	 * must be on the page axis.
	 */
	public void pivotPage2Grid(int type, int layer, String[] mbrs)
	throws InvalidMemberException, InvalidGridException {
	    
	    bCompiled = false;
	    HspUtils.verifyArgumentNotNull(mbrs, "array of members");
	    HspDimension dim = getDimensionForTheFirstMember(mbrs);
	    
	    if (dim == null)
	        throw new InvalidMemberException(mbrs[0]);
	    
	    if (!pageDims.contains(dim)) {
	        Properties pr = new Properties();
	        pr.put("%DIM_NAME%", dim.getName());
	        throw new InvalidGridException("MSG_ADHOC_INVALID_DIM_TO_PIVOT_TO_GRID",
	                pr);
	    }
	    
	    // The helper returns a fresh map that replaces the axis map.
	    if (type == 5) {
	        colDimMbrs = pivotPage2Grid(colDims, colDimMbrs, dim,
	                getHspFormMembers(dim, mbrs), layer);
	    } else if (type == 6) {
	        rowDimMbrs = pivotPage2Grid(rowDims, rowDimMbrs, dim,
	                getHspFormMembers(dim, mbrs), layer);
	    } else {
	        throw new IllegalArgumentException("invalid pivot type.");
	    }
	}

	/**
	 * Inserts pivotDim at position layer of an axis that is not empty, crossing every location
	 * block with the new members. Example: a block Period [Jan, Feb] with new members E1, E2
	 * becomes Entity [E1, E1, E2, E2] and Period [Jan, Feb, Jan, Feb].
	 */
	protected DimMbrsList pivotPOV2Grid(DimsList dimList, DimMbrsList dimMbrsList, HspDimension pivotDim, ArrayList<HspFormMember> mbrs, int layer) throws InvalidMemberException {

		// layer must name an existing position, so an empty axis cannot receive a dimension this
		// way.
		if (layer > dimList.size() - 1) {
			throw new IllegalArgumentException(
					"invalid layer specified for pivot2Grid.");
		}

		DimMbrsList newDimMbrsList = new DimMbrsList();
		for (HspDimension dim : dimList) {
			newDimMbrsList.put(dim, new ArrayList<HspFormMember>());
		}

		// Locations split at layer. Each step yields one member array per axis dimension, and the
		// first array's length is taken as the block length.
		GroupsLocation loc = GroupsLocation.createLocations(dimList,
				dimMbrsList, layer);
		ArrayList<HspFormMember> pivotMbrs = new ArrayList<HspFormMember>();

		while (loc.hasNext()) {
			ArrayList<HspFormMember[]> fm = loc.getNextLocationElements();

			// Every existing dimension's block is repeated once per new member, whichever side of
			// layer it sits on. Only the layer branch also adds the new dimension's members.
			for (int dimIndex = 0; dimIndex < dimList.size(); dimIndex++) {
				if (dimIndex < layer) {
					(newDimMbrsList
							.get(dimList.get(dimIndex)))
							.addAll(duplicateArrayOfFrmMbrs(fm.get(dimIndex),
									mbrs.size()));
				} else if (dimIndex == layer) {
					// Each new member is repeated for the block's length, so the new list lines up
					// with the repeated blocks.
					for (HspFormMember mbr : mbrs) {
						pivotMbrs.addAll(createListOfFrmMbrs(mbr,
								fm.get(0).length));
					}
					(newDimMbrsList
							.get(dimList.get(dimIndex)))
							.addAll(duplicateArrayOfFrmMbrs(fm.get(dimIndex),
									mbrs.size()));
				} else if (dimIndex > layer) {
					(newDimMbrsList
							.get(dimList.get(dimIndex)))
							.addAll(duplicateArrayOfFrmMbrs(fm.get(dimIndex),
									mbrs.size()));
				}
			}

		}
		// The dimension list changes only after all blocks are built, because the loop indexes
		// dimList by the old positions.
		dimList.add(layer, pivotDim);

		newDimMbrsList.put(pivotDim, pivotMbrs);

		POVDimMbrs.remove(pivotDim);
		POVDims.remove(pivotDim);

		return newDimMbrsList;
	}
	
	/**
	 * Same algorithm as pivotPOV2Grid, except that the dimension is taken out of the page lists.
	 */
	protected DimMbrsList pivotPage2Grid(DimsList dimList, DimMbrsList dimMbrsList,
	        HspDimension pivotDim, ArrayList<HspFormMember> mbrs, int layer) throws InvalidMemberException {
	    if (layer > dimList.size()-1)
	        throw new IllegalArgumentException(
	                "invalid layer specified for pivot2Grid."); 
	    
	    DimMbrsList newDimMbrsList = new DimMbrsList();
	    for (HspDimension dim : dimList) {
	        newDimMbrsList.put(dim, new ArrayList<HspFormMember>());
	    }
	    
	    GroupsLocation loc = GroupsLocation.createLocations(dimList, dimMbrsList, layer);
	    ArrayList<HspFormMember> pivotMbrs = new ArrayList<HspFormMember>();
	    
	    while (loc.hasNext()) {
	        ArrayList<HspFormMember[]> fm = loc.getNextLocationElements();

	        for (int dimIndex=0; dimIndex<dimList.size(); dimIndex++) {
	            if (dimIndex < layer) {
	                newDimMbrsList.get(dimList.get(dimIndex)).addAll(
	                        duplicateArrayOfFrmMbrs(fm.get(dimIndex), mbrs.size()));
	            } else if (dimIndex == layer) {
	                for (HspFormMember mbr : mbrs) {
	                    pivotMbrs.addAll(createListOfFrmMbrs(mbr, fm.get(0).length));
	                }
	                newDimMbrsList.get(dimList.get(dimIndex)).addAll(
	                        duplicateArrayOfFrmMbrs(fm.get(dimIndex), mbrs.size()));
	            } else if (dimIndex > layer) {
	                newDimMbrsList.get(dimList.get(dimIndex)).addAll(
	                        duplicateArrayOfFrmMbrs(fm.get(dimIndex), mbrs.size()));
	            }
	        }
	    }
	    
	    dimList.add(layer, pivotDim);
	    newDimMbrsList.put(pivotDim, pivotMbrs);
	    
	    pageDimMbrs.remove(pivotDim);
	    pageDims.remove(pivotDim);
	    
	    return newDimMbrsList;
	}

	/**
	 * Metadata mode matches only dimension root names. Otherwise the name or alias is looked up
	 * within the plan type with the current alias table.
	 */
	protected HspDimension evaluateDimensionFromName(String dimName) {
		return isMetaDataMode() ? hspDEDB.getDimRoot(dimName)
		        : hspDEDB.getDimFromNameOrAlias(dimName, planType,
					alsTblId, sessionId);
	}

	/**
	 * 
	 * @param dimName
	 *            [IN]: dimension name to be zoomed in
	 * @param ancestPosOpt
	 *            [IN]: 0 (ancestor on top) or 1 (ancestor at bottom)
	 * @param mbrRetOpt
	 *            [IN]: bit flags, 1 to include the selected member,
	 *            2 to work within the selected group only
	 * @param zoomInOpt
	 *            [IN]: 0 (children), 1 (all descendants) or 2 (level 0)
	 * 
	 * @exception InvalidGridException
	 * @exception InvalidMemberException
	 */
	public void zoomIn(String dimName, int index, int ancestPosOpt, int mbrRetOpt,
			int zoomInOpt) throws InvalidMemberException, InvalidGridException {
		// Only column, row and page dimensions can be zoomed. A POV dimension or an unknown one
		// raises InvalidDimensionException.
		bCompiled = false;

		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		HspDimension dim = evaluateDimensionFromName(dimName);

		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		if (colDims.contains(dim)) {
			zoomIn(colDimMbrs, colDims, dim, index, ancestPosOpt, mbrRetOpt,
					zoomInOpt);
		} else if (rowDims.contains(dim)) {
			zoomIn(rowDimMbrs, rowDims, dim, index, ancestPosOpt, mbrRetOpt,
					zoomInOpt);
		} else if (pageDims.contains(dim)) {
		    zoomInPage(pageDimMbrs, pageDims, dim, index, ancestPosOpt, mbrRetOpt, zoomInOpt);
		} else {
			throw new InvalidDimensionException(dimName);
		}
	}


    /**
     * A placeholder built by evaluateMember keeps id -1 on its form member.
     */
    private boolean isNewMemberInMDMode(HspFormMember frmMbr) {
        return  (isMetaDataMode() && frmMbr.getMbrId() == -1);
    }
	
	/**
	 * Replaces the selected member's runs on the axis with its zoom result, widening the other
	 * dimensions to match.
	 */
	private void zoomIn(DimMbrsList mbrsList, DimsList dimList, HspDimension dim,
			int mbrIndex, int ancestPosOpt, int mbrRetOpt, int zoomInOpt)
			throws InvalidGridException {
		ArrayList<HspFormMember> formMbrs = mbrsList.get((Object) dim);

		if (formMbrs == null) {
			throw new IllegalStateException("there is no members for selected dimension.");
		}

		if (mbrIndex < 0 || mbrIndex > formMbrs.size() - 1) {
			throw new IllegalArgumentException("invalid zoom in index.");
		}

		// The member is reloaded by id. A metadata placeholder is not found, and the zoom then
		// does nothing.
		HspFormMember selFrmMember = formMbrs.get(mbrIndex);
		HspMember selMbr = hspDEDB.getDimMember(dim.getId(),
		        selFrmMember.getMbrId());

		
		// new metadata members cannot be zoomed into
		if (selMbr == null && isNewMemberInMDMode(selFrmMember)) {
		    return;
		} else if (selMbr == null) {
		    throw new InvalidMemberException(formMbrs.get(mbrIndex).getMbrName());
		}

		// An empty result, such as the children of a leaf, leaves the grid unchanged.
		ArrayList<HspMember> hspMbrs = getEffectiveZoomInMbrs(createObjectTree(dim), selMbr.getId(),
		        zoomInOpt, ancestPosOpt);

		if (hspMbrs == null || hspMbrs.size() == 0) {
			return;
		}
		
		// The selected member goes first for ancestor-on-top and last for ancestor-at-bottom. Any
		// other ancestPosOpt value leaves it out.
		if (includeSelMbr(mbrRetOpt) && 
				ancPosTop(ancestPosOpt)) {
			hspMbrs.add(0, selMbr);
		} else if (includeSelMbr(mbrRetOpt) &&
			ancPosBottom(ancestPosOpt)) {
			hspMbrs.add(selMbr);
		}

		{
			// In metadata mode on the metadata dimension, the whole result is replaced by mdDim's
			// default metadata members. The currency branch runs only in metadata mode, since
			// getBaseDimId is -1 otherwise.
			if (isMetaDataMode() && dim.getDimId() == HspConstants.kDimensionMetaData)
				hspMbrs = new ArrayList<HspMember>(getMDMbrsForDim(this.mdDim));
			else if (getBaseDimId() == HspConstants.kDimensionCurrency) {
				// drop member 850 from the zoom in result
				Iterator iter = hspMbrs.iterator();
				while (iter.hasNext()) {
					HspMember mbr = (HspMember) iter.next();
					if (mbr.getId() == HspConstants.gObject_LocalCrncyMbr) {
						hspMbrs.remove(mbr);
						break;
					}
				}
			}
		}

		// The zoom applies to every run of the selected id on the axis, or, with bit 2 of
		// mbrRetOpt, only to the run that contains mbrIndex.
		int dimIndex = dimList.indexOf(dim);
		HashSet<Integer> hsToMatch = new HashSet<Integer>();
		hsToMatch.add(selMbr.getId());

		GroupsLocation loc = GroupsLocation.createLocations(dimList, mbrsList,
				dimIndex);

		GroupList zoomInGroup = parseGridForSelectedGroups(loc, dimIndex, mbrIndex, hsToMatch, mbrRetOpt);
		if (zoomInGroup.size() > 0) {
		    zoomIn(mbrsList, dimList, dimIndex, zoomInGroup, hspMbrs);
		}
	}
	
	
	/**
	 * Page lists have no tuples, so the selected entry is replaced in place by the zoom result.
	 * Example: pages [Q1, Q2], zooming on Q1 to children Jan, Feb, Mar gives [Jan, Feb, Mar, Q2].
	 */
	private void zoomInPage(DimMbrsList mbrsList, DimsList dimList, HspDimension dim,
	        int mbrIndex, int ancestPosOpt, int mbrRetOpt, int zoomInOpt) throws InvalidGridException {
	    ArrayList<HspFormMember> formMbrs = mbrsList.get((Object) dim);
	    
	    if (formMbrs == null)
	        throw new IllegalStateException("there is no members for selected dimension.");
	    
	    if (mbrIndex < 0 || mbrIndex > formMbrs.size()-1)
	        throw new IllegalArgumentException("invalid zoom in index.");
	    
	    HspMember selMbr = hspDEDB.getDimMember(dim.getId(), formMbrs.get(mbrIndex).getMbrId());
        if (selMbr == null)
            throw new InvalidMemberException(formMbrs.get(mbrIndex).getMbrName());
	    
	    ArrayList<HspMember> hspMbrs = getEffectiveZoomInMbrs(createObjectTree(dim), selMbr.getId(), zoomInOpt, ancestPosOpt);
	    
	    if (hspMbrs == null || hspMbrs.size() == 0)
	        return;
	    if (includeSelMbr(mbrRetOpt) && ancPosTop(ancestPosOpt))
	        hspMbrs.add(0, selMbr);
	    else if (includeSelMbr(mbrRetOpt) && ancPosBottom(ancestPosOpt))
	        hspMbrs.add(selMbr);
	    
	    // The removal happens before insertion, so the new members start at the old index in
	    // order.
	    if (formMbrs != null) {
	        formMbrs.ensureCapacity(formMbrs.size()+hspMbrs.size()-1);
	        formMbrs.remove(mbrIndex);

	        for (HspMember m : hspMbrs) {
	            HspFormMember fm = new HspFormMember(m);
	            formMbrs.add(mbrIndex++, fm);
	        }
	    }
	    
	    // A zoom result can repeat pages already present; those later copies are dropped.
	    removeDuplicatePages(pageDims, pageDimMbrs);
	    return;
	}

	/**
	 * 
	 * @param tree
	 * @param mbrId
	 * @param zoomInOpt
	 * @param ancestPosOpt
	 * 
	 * @return list of HspMemebers.
	 */
	protected ArrayList<HspMember> getEffectiveZoomInMbrs(HspObjectTree tree,
			int mbrId, int zoomInOpt, int ancestPosOpt) {

		// Unknown zoomInOpt values return an empty list, which leaves the grid unchanged.
		if (tree == null) {
			throw new IllegalArgumentException("tree is null.");
		}

		ArrayList<HspMember> mbrs = new ArrayList<HspMember>();

		switch (zoomInOpt) {
		case 0:
			mbrs = processChildren(tree, mbrs, mbrId);
			break;
		case 2:
			mbrs = processLevel0(tree, mbrs, (HspMember) tree.getById(mbrId));
			break;
		case 1:
			mbrs = processDescendants(tree, mbrs, (HspMember) tree.getById(mbrId), ancestPosOpt, false);
			break;
		}
		return mbrs;
	}

	/**
	 * Direct children that belong to the plan type. Example: with planType 2, usedIn 3 is kept (3
	 * & 2 = 2) and usedIn 1 is dropped.
	 */
	protected ArrayList<HspMember> processChildren(HspObjectTree tree,
			ArrayList<HspMember> mbrs, int mbrId) {
		Vector children = tree.getChildren(mbrId);
		if (children != null) {
			for (Object o : children) {
				HspMember mbr = (HspMember) o;
				if ((mbr.getUsedIn() & planType) == planType || planType == 0) {
					mbrs.add(mbr);
				}
			}
		}
		return mbrs;
	}

	/**
	 * Expands each region [i1, i2] of length R of the zoomed dimension to R*k entries, where k is
	 * the number of new members. Example: Year [FY, FY] and Period [Q4, Q1], zooming Q1 (R 1) to
	 * Jan, Feb, Mar, gives Year [FY, FY, FY, FY] and Period [Q4, Jan, Feb, Mar].
	 */
	protected void zoomIn(DimMbrsList mbrsList, DimsList dimList, int dimIndex,
			GroupList zoomInGroup, ArrayList<HspMember> mbrs) {
		for (HspDimension curDim : dimList) {
			ArrayList<HspFormMember> gridMbrList = mbrsList
					.get((Object) curDim);

			int origSize = gridMbrList.size();
			int currDimIndex = dimList.indexOf(curDim);

			for (HspDualIntKey region : zoomInGroup) {
				int regionLength = region.getInt2() - region.getInt1() + 1;
				int insertionTimes = 0;
				// Growth of this list so far. Regions are ascending, so adding it maps their
				// original indexes onto the grown list.
				int offset = gridMbrList.size() - origSize;

				// Outer dimensions repeat the region's first member R*(k-1) more times.
				if (currDimIndex < dimIndex) {
					HspFormMember fm = gridMbrList.get(region.getInt1()
							+ offset);
					ArrayList<HspFormMember> newMbrs = createListOfFrmMbrs(
							fm, regionLength * (mbrs.size() - 1));
					gridMbrList.addAll(region.getInt1() + offset, newMbrs);
				} else if (currDimIndex > dimIndex) {
					// Inner dimensions repeat the region's slice k-1 more times before it, so each
					// new member sees the same inner tuples.
					List<HspFormMember> fmList = gridMbrList.subList(region
							.getInt1()
							+ offset, region.getInt2() + offset + 1);
					ArrayList<HspFormMember> newMbrs = duplicateListOfFrmMbrs(
							fmList, mbrs.size() - 1);
					gridMbrList.addAll(region.getInt1()+offset, newMbrs);
				} else if (currDimIndex == dimIndex) {
					// The zoomed dimension's region is cleared, then each new member is written R
					// times in result order.
					gridMbrList.subList(region.getInt1() + offset,
							region.getInt2() + offset + 1).clear();
					for (HspMember m : mbrs) {
						ArrayList<HspFormMember> newMbrs = new ArrayList<HspFormMember>();
						newMbrs.ensureCapacity(mbrs.size());
						for (int n = 0; n < regionLength; n++) {
							HspFormMember frm = new HspFormMember(m);
							frm.setDimName(hspDEDB.getDimRoot(m.getDimId()).getName());
							newMbrs.add(frm);
						}
						gridMbrList.addAll(region.getInt1()+offset
								+ regionLength * insertionTimes++, newMbrs);
					}
				}
			}

		}
	}

	/**
	 * Finds the maximal runs of ids in mbrsToMatch within one location and shifts them by
	 * locOffset to grid indexes. Example: set {Q1}, array [Q1, Q1, Q2, Q1], offset 4 gives [4,5]
	 * and [7,7].
	 */
	protected GroupList parseLocationForSelectedGroups(HspFormMember[] mbrs, int locOffset, HashSet<Integer> mbrsToMatch) {
		int startIndex = -1;

		GroupList selGroup = new GroupList();

		for (int n = 0; n < mbrs.length; n++) {
			if (mbrsToMatch.contains(mbrs[n].getMbrId())) {
				startIndex = (startIndex == -1) ? n : startIndex;
			} else if (startIndex != -1) {
				selGroup.add(new HspDualIntKey(startIndex + locOffset, n + locOffset - 1));
				startIndex=-1;
			} 
		}
		// Closes a run that reaches the end of the location.
		if (startIndex != -1) {
			selGroup.add(new HspDualIntKey(startIndex + locOffset, mbrs.length
					- 1 + locOffset));
		}

		return selGroup;
	}
	
	
	/**
	 * Same run search as parseLocationForSelectedGroups, matching a single id.
	 */
	protected GroupList parseLocationForSelectedMember(HspFormMember[] mbrs, int locOffset, 
                                                        int selId) {
        int startIndex = -1;

        GroupList selGroup = new GroupList();

        for (int n = 0; n < mbrs.length; n++) {
            if (selId == mbrs[n].getMbrId()) {
                startIndex = (startIndex == -1) ? n : startIndex;
            } else if (startIndex != -1) {
                selGroup.add(new HspDualIntKey(startIndex + locOffset, n + locOffset - 1));
                startIndex=-1;
            } 
        }
        if (startIndex != -1) {
            selGroup.add(new HspDualIntKey(startIndex + locOffset, mbrs.length
                    - 1 + locOffset));
        }

        return selGroup;
    }
	
	
	
	/**
	 * For zoom out, finds runs of members under the parent, then the selected member's run inside
	 * each. Example: a run [4,7] of Jan, Feb, Feb, Mar with Feb selected gives RegionInfo(4, 7, 5,
	 * 6). A run that lacks the selected id adds nothing.
	 */
	protected Vector<RegionInfo> parseGridForZoomOutGroupIndexes(ArrayList<HspFormMember> mbrs,
															   GroupsLocation loc,
															   int dimIndex,
															   int mbrIndex,
															   HashSet<Integer> idsToMatch,
															   int mbrRetOpt) {
  
		Vector<RegionInfo> vRegionInfo =
			new Vector<RegionInfo>();
		
		int oldLength = 0;
		while (loc.hasNext()) {
			ArrayList<HspFormMember[]> arrList = loc.getNextLocationElements();
			int start = oldLength;
			GroupList groupList = parseLocationForSelectedGroups(arrList
					.get(dimIndex), start, idsToMatch);

			// With bit 2, runs in locations that do not contain mbrIndex are skipped.
			if (groupList != null && groupList.size() > 0) {
				for (HspDualIntKey dualIntKey : groupList) {
					int end = start + arrList.get(0).length - 1;
					if (withInGroup(mbrRetOpt)) {
						if (start > mbrIndex || end < mbrIndex) {
							continue;
						}
					}

					// mbrs is the whole list of the zoomed dimension, so these run bounds index it
					// directly.
					int selMbrStartIndex = -1;
					for (int n = dualIntKey.getInt1(); n < dualIntKey.getInt2()+1; n++) {
						if (mbrs.get(n).getMbrId() == mbrs.get(mbrIndex).getMbrId()) {
							selMbrStartIndex = (selMbrStartIndex == -1) ? n : selMbrStartIndex;
						} else if (selMbrStartIndex != -1) {
							vRegionInfo.add(
									new RegionInfo(dualIntKey.getInt1(), dualIntKey.getInt2(), selMbrStartIndex, n-1));
							selMbrStartIndex = -1;
							break;
						}
					}
					
					if (selMbrStartIndex != -1) {
						vRegionInfo.add(
								new RegionInfo(dualIntKey.getInt1(), dualIntKey.getInt2(), selMbrStartIndex, dualIntKey.getInt2()));
					}
				}
			}
			// The running offset advances by the location's length, whether or not it matched.
			oldLength += arrList.get(0).length;
		}
		return vRegionInfo;
	}

	/**
	 * Collects runs of the matched ids across all locations. With bit 2, it returns at once with
	 * only the run that contains mbrIndex, or an empty list if no run does.
	 */
	protected GroupList parseGridForSelectedGroups(GroupsLocation loc,
			int dimIndex, int mbrIndex, HashSet<Integer> idsToMatch,
			int mbrRetOpt) {
		GroupList zoomGroup = new GroupList();
		int oldLength = 0;
		while (loc.hasNext()) {
			ArrayList<HspFormMember[]> arrList = loc.getNextLocationElements();
			int start = oldLength;
			GroupList groupList = parseLocationForSelectedGroups(arrList
					.get(dimIndex), start, idsToMatch);

			if (groupList != null && groupList.size() > 0) {
				// Without bit 2, every matching run on the axis is taken.
				if (!withInGroup(mbrRetOpt)) {
					zoomGroup.addAll(groupList);
				} else {
					// Last grid index of this location, used to test whether mbrIndex falls inside
					// it.
					int end = start + arrList.get(0).length - 1;
					if (start <= mbrIndex && end >= mbrIndex) {
						for (HspDualIntKey dualIntKey : groupList) {
							if (dualIntKey.getInt1() <= mbrIndex
									&& dualIntKey.getInt2() >= mbrIndex) {
								zoomGroup.add(dualIntKey);
								return zoomGroup;
							}
						}
					}
				}
			}
			oldLength += arrList.get(0).length;
		}
		return zoomGroup;
	}

	/**
	 * Bit 2 of mbrRetOpt limits the operation to the selected group. Example: 3 sets both this and
	 * the include-selected bit.
	 */
	protected boolean withInGroup(int mbrRetOpt) {
		return (mbrRetOpt & 2) == 2;
	}

	/**
	 * Bit 1 of mbrRetOpt adds the selected member to a zoom-in result.
	 */
	protected boolean includeSelMbr(int mbrRetOpt) {
		return ((mbrRetOpt & 1) == 1);
	}

	/**
	 * Ancestor position codes: 0 on top, 1 at bottom.
	 */
	protected boolean ancPosTop(int ancPos) {
		return ancPos == 0;
	}

	protected boolean ancPosBottom(int ancPos) {
		return ancPos == 1;
	}

	/**
	 * Returns size fresh form members for fm's member, each with fm's queryType and the
	 * dimension's name. The member is reloaded by id, and an id that is not found gives an empty
	 * list.
	 */
	private ArrayList<HspFormMember> createListOfFrmMbrs(HspFormMember fm, int size) {
		HspMember mbr = hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
		ArrayList<HspFormMember> list = new ArrayList<HspFormMember>();
		list.ensureCapacity(size);
		if (mbr != null) {
			for (int n = 0; n < size; n++) {
				HspFormMember newFm = new HspFormMember(mbr);
				newFm.setDimName(hspDEDB.getDimRoot(mbr.getDimId()).getName());
				newFm.queryType = fm.queryType;
				list.add(newFm);
			}
		}
		return list;
	}

	/**
	 * Repeats the whole list size times in order, rebuilding each member. Example: [A, B] with
	 * size 2 gives A, B, A, B. Size 0 gives an empty list, and members not found by id are
	 * skipped.
	 */
	private ArrayList<HspFormMember> duplicateListOfFrmMbrs(List<HspFormMember> fmList, int size) {
		ArrayList<HspFormMember> arList = new ArrayList<HspFormMember>();
		arList.ensureCapacity(fmList.size() * size);

		for (int n = 0; n < size; n++) {
			for (HspFormMember fm : fmList) {
				HspMember mbr = hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
				if (mbr != null) {
					HspFormMember newFrmMbr = new HspFormMember(mbr);
					newFrmMbr.queryType = fm.queryType;
					newFrmMbr.setDimName(hspDEDB.getDimRoot(mbr.getDimId()).getName());
					arList.add(newFrmMbr);
				}
			}
		}
		return arList;
	}

	/**
	 * Array form of duplicateListOfFrmMbrs.
	 */
	private ArrayList<HspFormMember> duplicateArrayOfFrmMbrs(HspFormMember[] fms, int size) {
		return duplicateListOfFrmMbrs(Arrays.asList(fms), size);
	}

	/**
	 * Depth-first collection of leaves. A child outside the plan type is skipped with its whole
	 * subtree, and a member with no children returns itself. Example: Q1 with leaves Jan, Feb, Mar
	 * gives [Jan, Feb, Mar].
	 */
	private ArrayList<HspMember> processLevel0(HspObjectTree tree, ArrayList<HspMember> mbrs, HspMember m) {
		Vector v = tree.getChildren(m.getId());
		if (v != null) {
			for (int n = 0; n < v.size(); n++) {
				HspMember mbr = (HspMember) v.elementAt(n);
				if ((mbr.getUsedIn() & planType) == planType || planType == 0) {
					mbrs = processLevel0(tree, mbrs, mbr);
				}
			}
		} else {
			mbrs.add(m);
		}
		return mbrs;
	}

	/**
	 * The top call passes false, so the selected member is not added here. Ancestor-on-top lists
	 * each parent before its children, ancestor-at-bottom after them, and any other code lists
	 * nothing. Example: Year with ancestor on top gives Q1, Jan, Feb, Mar, Q2 and so on.
	 */
	private ArrayList<HspMember> processDescendants(HspObjectTree tree,
			ArrayList<HspMember> mbrs, HspMember m, int ancestPosOpt,
			boolean bIncludeParentMbr) {
		if (ancPosTop(ancestPosOpt) && bIncludeParentMbr) {
			mbrs.add(m);
		}
		if (m.hasChildren(planType)) {
			Vector v = tree.getChildren(m.getId());
			for (int n = 0; n < v.size(); n++) {
				HspMember mbr = (HspMember) v.elementAt(n);
				if ((mbr.getUsedIn() & planType) == planType || planType == 0) {
					mbrs = processDescendants(tree, mbrs, mbr, ancestPosOpt,
							true);
				}
			}
		}

		if (ancPosBottom(ancestPosOpt) && bIncludeParentMbr) {
			mbrs.add(m);
		}
		return mbrs;
	}
	
	/**
	 * Column and row dimensions collapse tuples, and the page axis edits its list directly. A POV
	 * dimension raises InvalidGridException.
	 */
	public void zoomOut(String dimName, int index, int ancestPosOpt, int mbrRetOpt) throws InvalidMemberException, InvalidGridException {
		bCompiled = false;

		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		HspDimension dim = evaluateDimensionFromName(dimName);

		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		if (colDims.contains(dim)) {
			zoomOut(colDims, colDimMbrs, dim, index, mbrRetOpt);
		} else if (rowDims.contains(dim)) {
		    zoomOut(rowDims, rowDimMbrs, dim, index, mbrRetOpt);
		} else if (pageDims.contains(dim)) {
		    zoomOutPage(pageDims, pageDimMbrs, dim, index, mbrRetOpt);
		} else {
			throw new InvalidGridException(dimName);
		}
	}

	/**
	 * Null when the parent id is not in the tree, which the callers turn into
	 * IllegalStateException.
	 */
	protected HspMember getEffectiveParent(HspObjectTree tree, int mbrId) {
		HspMember mbr = (HspMember) tree.getById(mbrId);
		return (HspMember) tree.getById(mbr.getParentId());
	}

	
	/**
	 * The tree holds all members of the dimension, with the dimension object inserted first as the
	 * root. A null member vector gives a tree with only the root.
	 */
	protected HspObjectTree createObjectTree(HspDimension dim) {
        Vector<HspMember> members = hspDEDB.getDimMembers(dim.getId(), true, sessionId);
        members = (members == null) ? new Vector<HspMember>() : members;
        members.insertElementAt(dim, 0);
        return new HspMemberTree(members, null, null, null, -1, dim.getDimId(),
                null, false, null);
    }

	/**
	 * Adds the ids of mbr and of all its descendants used in the plan type, pruning at the first
	 * member outside it. With planType 0 the mask test always passes.
	 */
	protected HashSet<Integer> getEffectiveZoomOutMbrIds(HspObjectTree tree, HspMember mbr, HashSet<Integer> mbrIds) {
		if (tree == null || mbr == null || mbrIds == null) {
			throw new IllegalArgumentException("imput param is null.");
		}
		if (!((mbr.getUsedIn() & planType) == planType)) {
			return mbrIds;
		}
		mbrIds.add(mbr.getId());
		Vector<HspMember> v = tree.getChildren(mbr.getId());
		
		if (v != null && v.size() != 0) {
			for (HspMember m : v) {
				getEffectiveZoomOutMbrIds(tree, m, mbrIds);
			}
		} else {
			return mbrIds;
		}
		return mbrIds;
	}
	
	/**
	 * Collapses the selected member's runs, with their siblings, into the parent. Zooming out on
	 * the dimension root is delegated to keepOnly, and a metadata placeholder leaves the grid
	 * unchanged.
	 */
	protected void zoomOut(DimsList dimList, DimMbrsList mbrsList, HspDimension dim, 
	        int mbrIndex, int mbrRetOpt) throws InvalidGridException {
	    
        if (mbrIndex > mbrsList.get(dim).size()-1) 
	        throw new IllegalArgumentException("invalid zoom out index");
        
        HspFormMember selFrmMbr = mbrsList.get(dim).get(mbrIndex);
        HspMember mbr = hspDEDB.getDimMember(dim.getId(), selFrmMbr.getMbrId());
        
        if (mbr == null && isNewMemberInMDMode(selFrmMbr)) {
            return;
        } else if (mbr == null) {
            throw new IllegalArgumentException(" zoom out member does not exist.");
        }
        
        // The root has no parent, so the public keepOnly is used; it resolves the dimension again
        // from its name.
        if (mbr.getId() == dim.getId()) {
            keepOnly(dim.getName(), mbrIndex, mbrRetOpt);
            return;
        }
        
        // The parent and its subtree ids decide which neighbouring members are folded into the
        // parent.
        HspObjectTree tree = createObjectTree(dim);
 
        HspMember parMbr = getEffectiveParent(tree, mbr.getId());
        
        if (parMbr == null) 
            throw new IllegalStateException("parent member for zoom out does not exist.");
        
        HashSet<Integer> effectZoomOutIds = new HashSet<Integer>();
        effectZoomOutIds = getEffectiveZoomOutMbrIds(tree, parMbr, effectZoomOutIds);
        
        if (effectZoomOutIds == null || effectZoomOutIds.size() == 0)
            throw new InvalidMemberException(parMbr.getName());
        
        GroupsLocation loc = GroupsLocation.createLocations(dimList, mbrsList, dimList.indexOf(dim));
        
        Vector<RegionInfo> vRegionInfo =
        	parseGridForZoomOutGroupIndexes(mbrsList.get(dim), loc, dimList.indexOf(dim),
        			mbrIndex, effectZoomOutIds, mbrRetOpt);
        // The regions are built against the lists as they are before this call changes them.
        zoomOut(vRegionInfo, mbrsList, dimList, dim, parMbr, mbrIndex);
	}
	
	/**
	 * Removes every page member that lies under the parent and inserts the parent at the selected
	 * position. Example: pages [Q1, Jan, Feb, Q2], zooming out on Feb gives [Q1, Q2]. Zooming out
	 * on the root does nothing.
	 */
	protected void zoomOutPage(DimsList dimList, DimMbrsList mbrsList,
	        HspDimension dim, int mbrIndex, int mbrRetOpt) throws InvalidGridException {
	    
	    ArrayList<HspFormMember> formMbrs = mbrsList.get((Object) dim);
	    
	    if (mbrIndex > mbrsList.get(dim).size()-1) 
	        throw new IllegalArgumentException("invalid zoom out index");
	    
	    HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrsList.get(dim).get(mbrIndex).getMbrId());
	    
	    if (mbr == null)
	        throw new IllegalArgumentException(" zoom out member does not exist.");
	    
	    if (mbr.getId() == dim.getId())
	        return;
	    
	    HspObjectTree tree = createObjectTree(dim);
	    
	    HspMember parMbr = getEffectiveParent(tree, mbr.getId());
	    
	    if (parMbr == null) 
	        throw new IllegalStateException("parent member for zoom out does not exist.");
	    
	    HashSet<Integer> effectZoomOutIds = new HashSet<Integer>();
	    effectZoomOutIds = getEffectiveZoomOutMbrIds(tree, parMbr, effectZoomOutIds);
	    
	    if (effectZoomOutIds == null || effectZoomOutIds.size() == 0)
	        throw new InvalidMemberException(parMbr.getName());
	    
	    // Each removal before the selected index moves that index down by one, so the parent takes
	    // the selected member's place.
	    if (formMbrs != null) {
	        for (int m=0; m<formMbrs.size(); m++) {
	            HspFormMember fm = formMbrs.get(m);
	            if (effectZoomOutIds.contains(fm.getMbrId())) {
	                if (m<mbrIndex)
	                    mbrIndex--;
	                // Stepping m back rechecks the element that shifted into this slot.
	                formMbrs.remove(m--);
	                continue;
	            }
	        }
	        // The parent is always inserted, even when it was already in the list.
	        HspFormMember fm = new HspFormMember(parMbr);
	        formMbrs.add(mbrIndex, fm);
	        
	    }
	    
	    return;
	}
	
	/**
	 * Each region collapses to its selected run's length S (selEnd - selStart + 1). Example: run
	 * [4,7] with selection [5,6] leaves 2 entries. The zoomed dimension holds the parent twice, an
	 * outer one keeps indexes 4 and 5, and an inner one keeps the entries from 5 and 6.
	 */
	protected void zoomOut(Vector<RegionInfo> vRegionInfo, DimMbrsList mbrsList,
			DimsList dimList, HspDimension dim, HspMember parMbr, int mbrIndetx) {

		int origSize = mbrsList.get(dim).size();
		int dimIndex = dimList.indexOf(dim);
		for (HspDimension curDim : dimList) {
			int currDimIndex = dimList.indexOf(curDim);
			for (RegionInfo region : vRegionInfo) {
				// Entries already removed from this list. Regions are ascending, so earlier
				// removals shift later ones down by this amount.
				int offset = origSize - mbrsList.get(curDim).size();
				
				int endIndex = region.getEnd()-offset + 1;
				
				// Outer dimensions keep the first S entries of the run and drop the rest.
				if (currDimIndex < dimIndex) {
					int startIndex = region.getStart() - offset + region.getSelEnd() - region.getSelStart() + 1 ;
					((ArrayList) mbrsList.get(curDim)).subList(startIndex, endIndex).clear();
					continue;
				} else if (currDimIndex == dimIndex) {
					// The whole run is replaced by S copies of the parent.
					int startIndex = region.getStart() - offset;
					((ArrayList)mbrsList.get(curDim)).subList(startIndex, endIndex).clear();
					((ArrayList)mbrsList.get(curDim)).addAll(startIndex, 
							createListOfFrmMbrs(new HspFormMember(parMbr), region.getSelEnd() - region.getSelStart() + 1));
				} else if (currDimIndex > dimIndex) {
					// Inner dimensions keep only the slice that lined up with the selected run.
					// The part before it is removed, then the offset is recomputed and the part
					// after it is removed.
					int startIndex = region.getStart()-offset;
					endIndex = region.getSelStart()-offset;
					((ArrayList) mbrsList.get(curDim)).subList(startIndex, endIndex).clear();

					offset = origSize - mbrsList.get(curDim).size();
					startIndex = region.getSelEnd()-offset + 1;
					endIndex=region.getEnd()-offset+1;
					((ArrayList)mbrsList.get(curDim)).subList(startIndex, endIndex).clear();

				}
			}
		}
		return;
	}

	/**
	 * Keep the specified member and remove other members belonging to the same
	 * parent. Note member of the MetaData dimension are also treated as ordinary
	 * members.
	 * 
	 * @param dimName
	 *            [IN] : dimension name
	 * @param index
	 *            [IN] : index of the member to be kept
	 * @param mbrRetOpt
	 *            [IN]: bit flags, 2 to work within the selected group only
	 * 
	 * @exception InvalidMemberException
	 * @exception InvalidGridException
	 */
	public void keepOnly(String dimName, int index, int mbrRetOpt) throws InvalidMemberException, 
	InvalidGridException {
		// The helper returns a new map that replaces the axis map. The dimension lists are kept as
		// they are.
		bCompiled = false;
		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		HspDimension dim = evaluateDimensionFromName(dimName);

		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		if (colDims.contains(dim)) {
			colDimMbrs = keepOnly(colDims, colDimMbrs, dim, index, mbrRetOpt);
		} else if (rowDims.contains(dim)) {
			rowDimMbrs = keepOnly(rowDims, rowDimMbrs, dim, index, mbrRetOpt);
		} else if (pageDims.contains(dim)) {
			pageDimMbrs = keepOnlyPage(pageDims, pageDimMbrs, dim, index, mbrRetOpt);
		} else {
			throw new InvalidGridException(dimName);
		}
	}

	/**
	 * Keeps only the tuples in runs of the selected member. Example: Entity [E1, E2, E1], keeping
	 * index 0, keeps positions 0 and 2. With bit 2, only the run containing the index is kept.
	 */
	private DimMbrsList keepOnly(DimsList dimList, DimMbrsList mbrsList,  HspDimension dim, 
	        int mbrIndex, int mbrRetOpt) throws InvalidMemberException, InvalidGridException {
	    
        if (mbrIndex > mbrsList.get(dim).size()-1)
            throw new IllegalArgumentException("invalid zoom in index");
        
        HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrsList.get(dim).get(mbrIndex).getMbrId());
        
        if (mbr == null)
            throw new IllegalArgumentException(" zoom in member does not exist.");

        HashSet<Integer> hsToMatch = new HashSet<Integer>();
        hsToMatch.add(mbr.getId());
        int dimIndex = dimList.indexOf(dim);
        
        // Locations split at the selected dimension, so runs never cross a location boundary.
        GroupsLocation loc = GroupsLocation.createLocations(dimList, mbrsList, dimIndex);
        GroupList groupList = parseGridForSelectedGroups(loc, dimIndex, mbrIndex, hsToMatch, mbrRetOpt);
        
        return keepOnly(groupList, dimList, mbrsList);
	}
	
	/**
	 * Copies the given ranges of every list, in order, into a new map. An empty groupList yields
	 * empty lists for every dimension.
	 */
	protected DimMbrsList keepOnly(GroupList groupList, DimsList dimList, DimMbrsList mbrsList) {
	    DimMbrsList newMbrsList = new DimMbrsList();

	    for (HspDimension curDim : dimList) {
	        ArrayList<HspFormMember> arList = new ArrayList<HspFormMember>();
	        arList.ensureCapacity(mbrsList.get(curDim).size());
	        for (HspDualIntKey region : groupList) {
	            arList.addAll(((ArrayList)mbrsList.get(curDim)).subList(region.getInt1(), region.getInt2()+1));
	        }
	        newMbrsList.put(curDim, arList);
	    }
	    
	    return newMbrsList;
	}
	
	/**
	 * The page list becomes the single selected member, rebuilt from the stored member. mbrRetOpt
	 * does not change the result.
	 */
	private DimMbrsList keepOnlyPage(DimsList dimList, DimMbrsList mbrsList, HspDimension dim, 
	        int mbrIndex, int mbrRetOpt) throws InvalidMemberException, InvalidGridException {
	    
	    if (mbrIndex > mbrsList.get(dim).size()-1)
	        throw new IllegalArgumentException("invalid zoom in index");
	    
	    HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrsList.get(dim).get(mbrIndex).getMbrId());
	    
	    if (mbr == null)
            throw new IllegalArgumentException("Keep only member does not exist.");
        
        // keep only the selected member in the list
	    if (mbrsList != null) {
	        // A new list replaces the old one in the same map, which is also returned.
	        ArrayList<HspFormMember> alMembers = new ArrayList<HspFormMember>();
	        alMembers.add(new HspFormMember(mbr));
	        mbrsList.put(dim,alMembers);
	    }
	    
	    return mbrsList;
	}


	/**
	 * Removes the specified member. Note member of the
	 * MetaData dimension are also treated as ordinary members.
	 * 
	 * @param dimName
	 *            [IN] : dimension name
	 * @param index
	 *            [IN] : index of the member to be removed
	 * @param mbrRetOpt
	 *            [IN]: bit flags, 2 to work within the selected group only
	 * 
	 * @exception InvalidMemberException
	 * @exception InvalidGridException
	 */
	public void removeOnly(String dimName, int index, int mbrRetOpt) throws InvalidMemberException, InvalidGridException  {
		// Column and row dimensions remove whole tuples, and the page axis removes a single entry.
		// A POV dimension raises InvalidGridException.
		bCompiled = false;
		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		HspDimension dim = evaluateDimensionFromName(dimName);
		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		if (colDims.contains(dim)) {
			removeOnly(colDims, colDimMbrs, dim, index, mbrRetOpt);
		} else if (rowDims.contains(dim)) {
			removeOnly(rowDims, rowDimMbrs, dim, index, mbrRetOpt);
		} else if (pageDims.contains(dim)) {
		    removeOnlyPage(pageDims, pageDimMbrs, dim, index, mbrRetOpt);
		} else {
			throw new InvalidGridException(dimName);
		}
	}

	/**
	 * Removes every run of the selected member from the axis, or only its own run with bit 2.
	 */
	private void removeOnly(DimsList dimList, DimMbrsList mbrsList,
                            HspDimension dim, int mbrIndex, int mbrRetOpt) throws InvalidMemberException, InvalidGridException  {

		if (mbrIndex > mbrsList.get(dim).size() - 1) {
			throw new IllegalArgumentException("invalid remove only index");
		}

		// Refused when the list has one entry, or when every entry is equal and bit 2 is off.
		// Example: Entity [E1, E1] without bit 2 would lose every tuple, so
		// MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER is raised.
		if (mbrsList.get(dim).size() > 1 && (withInGroup(mbrRetOpt) || getUniqueMembers(mbrsList, dim).size() > 1)) {
			HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrsList.get(dim).get(mbrIndex).getMbrId());

			if (mbr == null) {
				throw new IllegalArgumentException("remove only member does not exist.");
			}

			HashSet<Integer> hsToMatch = new HashSet<Integer>();
			hsToMatch.add(mbr.getId());
			int dimIndex = dimList.indexOf(dim);
			GroupsLocation loc = GroupsLocation.createLocations(dimList,
					mbrsList, dimIndex);
			GroupList groupList = parseGridForSelectedGroups(loc, dimIndex,
					mbrIndex, hsToMatch, mbrRetOpt);

			removeOnly(groupList, dimList, mbrsList);
		} else {
			throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER");
		}
	}

	/**
	 * Deletes each run from every list of the axis. Example: runs [1,1] and [3,4] on six entries
	 * remove index 1, then indexes 2 to 3 after the shift.
	 */
	protected void removeOnly(GroupList groupList, DimsList dimList, DimMbrsList mbrsList) {
		int origSize = mbrsList.get(dimList.get(0)).size();
		for (HspDimension curDim : dimList) {
			for (HspDualIntKey region : groupList) {
				// Entries already removed from this list, measured against the first dimension's
				// original length.
				int offset = origSize
						- mbrsList.get(curDim).size();
				int startIndex = region.getInt1() - offset;
				int endIndex = region.getInt2() - offset + 1;

				mbrsList.get(curDim).subList(
						startIndex, endIndex).clear();
			}
		}
	}
	
	/**
	 * Only the entry at the index is removed, and at least one page member must remain.
	 */
	private void removeOnlyPage(DimsList dimList, DimMbrsList mbrsList, 
	        HspDimension dim, int mbrIndex, int mbrRetOpt) throws InvalidMemberException, InvalidGridException {

        if (mbrIndex > mbrsList.get(dim).size()-1)
            throw new IllegalArgumentException("invalid remove only index");
        
        if (mbrsList.get(dim).size() <= 1)
            throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER");
        
        HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrsList.get(dim).get(mbrIndex).getMbrId());
        
        if (mbr == null)
            throw new IllegalArgumentException("remove only member does not exist.");

        if (mbrsList != null) {
	        ArrayList<HspFormMember> alMembers = mbrsList.get(dim);
	        // Removing by int index drops that position, even if the same member appears elsewhere
	        // in the list.
	        alMembers.remove(mbrIndex);
	    }
	}
	
	
	

	/**
	 * Swaps two dimensions on the axis of the specified dimension.
	 * 
	 * 
	 * @param dimName
	 *            [IN]: dimension name which has to be moved.
	 * @param oldDimIndex
	 *            [IN]: the index of the dimension to be replaced
	 * @param newDimIndex
	 *            [IN]: the index to which the selected dimension is be placed
	 * 
	 * @exception InvalidGridException
	 */
	public void moveDimension(String dimName, int oldDimIndex, int newDimIndex) throws InvalidGridException {
		// dimName only picks the axis, and the two swapped positions need not include it. Member
		// lists stay keyed by dimension, so only the layer order changes. bCompiled is left as it
		// is.
		HspUtils.verifyArgumentNotNull(dimName, "dimension");

		HspDimension dim = evaluateDimensionFromName(dimName);

		if (dim == null) {
			throw new InvalidDimensionException(dimName);
		}

		// Both indexes must exist on that axis, otherwise the list get calls throw.
		if (colDims.contains(dim)) {
			HspDimension swap1 = colDims.get(oldDimIndex);
			HspDimension swap2 = colDims.get(newDimIndex);
			colDims.set(oldDimIndex, swap2);
			colDims.set(newDimIndex, swap1);
		} else if (rowDims.contains(dim)) {
			HspDimension swap1 = rowDims.get(oldDimIndex);
			HspDimension swap2 = rowDims.get(newDimIndex);
			rowDims.set(oldDimIndex, swap2);
			rowDims.set(newDimIndex, swap1);
		} else if (POVDims.contains(dim)) {
			HspDimension swap1 = POVDims.get(oldDimIndex);
			HspDimension swap2 = POVDims.get(newDimIndex);
			POVDims.set(oldDimIndex, swap2);
			POVDims.set(newDimIndex, swap1);
		} else if (pageDims.contains(dim)) {
		    HspDimension swap1 = pageDims.get(oldDimIndex);
		    HspDimension swap2 = pageDims.get(newDimIndex);
		    pageDims.set(oldDimIndex, swap2);
		    pageDims.set(newDimIndex, swap1);
		    
		} else {
			throw new InvalidGridException(dimName);
		}
	}

	/**
	 * True once an alias table other than the sentinel has been set.
	 */
	protected boolean useAlias() {
		return alsTblId != ALIASES_NOT_USED;
	}

	/**
	 * Appends the axis lists to the current formDef at most once between edits. POV and page go
	 * first, then columns and rows, then every grid dimension still unplaced.
	 */
	protected void compileFormDef() {
		if (!bCompiled) {
			addPov();
		    addPage();
			addMembersToFormDef(3, colDims, colDimMbrs);
			addMembersToFormDef(2, rowDims, rowDimMbrs);
			// Runs last, so only dimensions on no axis get their root member in the POV.
			addMissingDimsToPOV();
		}
		bCompiled = true;
	}
	
	protected void addPov() {
	    for (HspDimension dim : POVDims)
	        addPOVDimMembers(dim, POVDimMbrs.get(dim));
	}
	
	protected void addPage() {
	    for (HspDimension dim : pageDims)
	        addPageDimMembers(dim, pageDimMbrs.get(dim));
	}

	/**
	 * Writes one form column or row segment per location. The first location uses segment 1 and
	 * registers the axis dimensions; later ones open a new segment. Outer dimensions give one
	 * member per segment, while the innermost dimension gives the whole block.
	 */
	protected void addMembersToFormDef(int axis, DimsList dimsList,
			DimMbrsList dimMbrsList) {
		GroupsLocation loc = GroupsLocation
				.createLocations(dimsList, dimMbrsList, -1);

		while (loc.hasNext()) {
			ArrayList<HspFormMember[]> mbrs = loc.getNextLocationElements();
			int lc = -1;
			// The axis is empty in formDef only before its first segment, so lc is 1 exactly once
			// for each axis that compileFormDef handles.
			if (axis == 3) {
				lc = getColDimensions().size() == 0 ? 1
						: addCol();
			} else if (axis == 2) {
				lc = getRowDimensions().size() == 0 ? 1
						: formDef.addRow();
			}
			// setAxis runs only for segment 1, so dimensions are registered on the axis once.
			for (HspDimension dim : dimsList) {
				if (lc == 1) {
					setAxis(axis, dim.getId());
				}
				int dimIndex = dimsList.indexOf(dim);
				// The code takes only element 0 from each outer array, so it relies on an outer
				// dimension holding one member within a location.
				if (dimIndex != dimsList.size() - 1) {
					Vector<HspFormMember> v = new Vector<HspFormMember>();
					v.add(mbrs.get(dimIndex)[0]);
					formDef.addMembers(lc, dim.getId(), v);
				} else {
					formDef.addMembers(lc, dim.getId(), new Vector<HspFormMember>(Arrays.asList(mbrs.get(dimIndex))));
				}
			}
		}
	}

	/**
	 * Axis 0 and segment 1. POVDims itself is not changed.
	 */
	protected void addPOVDimMembers(HspDimension dim, ArrayList<HspFormMember> mbrs) {
		HspUtils.verifyArgumentNotNull(dim, "dimension");
		HspUtils.verifyArgumentNotNull(mbrs, "array of members");
		setAxis(0, dim.getId());
		formDef.addMembers(1, dim.getId(), new Vector<HspFormMember>(mbrs));
	}
	
	/**
	 * Page members use axis 1 and segment 1 of formDef. pageDims is not changed.
	 */
	protected void addPageDimMembers(HspDimension dim, ArrayList<HspFormMember> mbrs) {
	    HspUtils.verifyArgumentNotNull(dim, "dimension");
	    HspUtils.verifyArgumentNotNull(mbrs, "array of members");
	    setAxis(1, dim.getId());
	    formDef.addMembers(1, dim.getId(), new Vector<HspFormMember>(mbrs));
	}
	
	public Vector getColDimensions() {
		return formDef.getColDimensions();
	}

	public Vector getRowDimensions() {
		return formDef.getRowDimensions();
	}

	protected int addCol() {
		return formDef.addCol();
	}

	/**
	 * Same steps as addPOVDimMembers.
	 */
	protected void addPovDimMember(HspDimension dim, ArrayList<HspFormMember> mbrs) {
		HspUtils.verifyArgumentNotNull(dim, "dimension");
		HspUtils.verifyArgumentNotNull(mbrs, "array of members");
		setAxis(0, dim.getId());
		formDef.addMembers(1, dim.getId(), new Vector<HspFormMember>(mbrs));
	}

	/**
	 * When addDimension throws for any reason, the dimension is moved to this axis with
	 * moveDimension instead.
	 */
	public void setAxis(int axis, int dimId) {
		try {
			formDef.addDimension(axis, dimId);
		} catch (Throwable x) {
			formDef.moveDimension(axis, dimId);
		}
	}

    /**
     * Distinct members by equals, in first-seen order, with nulls skipped. A missing list gives an
     * empty result.
     */
    protected ArrayList getUniqueMembers(DimMbrsList mbrsList, HspDimension dim) {
		ArrayList<HspFormMember> unique = new ArrayList<HspFormMember>();
		ArrayList<HspFormMember> totalList = mbrsList.get(dim);
		if (totalList != null) {
			HspFormMember mem = null;
			for (int m = 0; m < totalList.size(); m++) {
				mem = totalList.get(m);
				if (mem != null && !unique.contains(mem)) {
					unique.add(mem);
				}
			}
		}
		return unique;
	}


	public HspFormDef getFormDef() {
		return formDef;
	}
	
	/**
	 * Compiles first, so the returned definition reflects every edit made so far.
	 */
	public HspFormDef getCompiledFormDef() {
		compileFormDef();
		return formDef;
	}

	/**
	 * In metadata mode, all missing-data suppression is switched off before the options are read.
	 * A governor threshold exception is logged and rethrown; other exceptions are logged and
	 * rethrown as well, checked ones other than InvalidFormException wrapped in a RuntimeException.
	 */
	public HspFormGrid getFormGrid(HspFormAdHocOptions adHocOptions) throws InvalidFormException, HspGovernorThresholdException {
		
		// since we're processing adhoc requests compile the def 
		compileFormDef();
		
		// smart view: override some settings
		if (isMetaDataMode()) {
		    // The caller's options object is changed, so metadata-mode grids are never suppressed.
		    adHocOptions.setSuppressMissingBlocks(false);
		    adHocOptions.setSuppressMissingCols(false);
		    adHocOptions.setSuppressMissingRows(false);
		}
        
		// always true here
		boolean isWorkForce = true;

		// Only block suppression is passed to generateFormGrid. The other options reach the grid
		// through the base form below.
		boolean suppressMissingBlocks = adHocOptions
				.isSuppressMissingBlocks();

		Vector allMembers = formDef.getAllMembers();

		HspFormGrid grid = null;
		try {
			// This overload passes planType as is, while the others route it through setPlanType.
			grid = hspFMDB.generateFormGrid(allMembers, null, false, "", planType,
					isWorkForce, suppressMissingBlocks, bRemoveDups, sessionId);
		} catch (HspGovernorThresholdException te) {
			logger.finer("failed to generate form grid due to exceeded threshold",
					te, new Object[0]); //$NON-NLS-1$
			throw te;
		} catch (Exception e) {
			logger
					.finer("failed to generate form grid", e, new Object[0]); //$NON-NLS-1$
			// Only InvalidFormException and runtime exceptions pass through unchanged.
			if (e instanceof InvalidFormException) {
				throw (InvalidFormException) e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}

		// The base form carries the options and plan type into the grid. A null base form leaves
		// the override null.
		HspForm form = formDef.getBaseForm();
		if (form != null) {
			form.setAdHocOptions(adHocOptions);
			form.setPlanType(planType);
		}

		grid.setOverrideForm(form);
		return grid;
	}

	/**
	 * Compiles first and turns suppression off in metadata mode. The shared base form's precision
	 * is then fixed to minimum 0 and maximum -1 before it becomes the override.
	 */
	public HspFormGrid getFormGrid(boolean supMissingBlocks)
			throws InvalidFormException {
	    compileFormDef();
		// always true here
		boolean isWorkForce = true;

		HspFormGrid grid = hspFMDB.generateFormGrid(formDef.getAllMembers(),
				null, false, "", setPlanType(planType), isWorkForce, isMetaDataMode() ? false : supMissingBlocks, bRemoveDups, sessionId);

		HspForm form = formDef.getBaseForm();
		// These calls assume a base form exists, unlike the null check in the options overload.
		form.setMinPrecision1(0);
		form.setMinPrecision2(0);
		form.setMinPrecision3(0);
		form.setMaxPrecision1(-1);
		form.setMaxPrecision2(-1);
		form.setMaxPrecision3(-1);

		grid.setOverrideForm(form);
		return grid;
	}
	
	/*
	 * In metadata mode the plan type is ignored.
	 */
	protected int setPlanType(int planType) {
		return isMetaDataMode() ? 0 : planType;
	}

	/**
	 * Does not compile first, so formDef must already be compiled, for example by
	 * getCompiledFormDef. The pages argument is not passed on, and the bRemoveDups parameter hides
	 * the field.
	 */
	public HspFormGrid getFormGrid(Vector<String> pages, boolean supMissingBlocks,
			boolean isWorkForce, boolean bRemoveDups) throws InvalidFormException {
		return hspFMDB.generateFormGrid(formDef.getAllMembers(), null, false, "",
				setPlanType(planType), isWorkForce, isMetaDataMode() ? false : supMissingBlocks, bRemoveDups, sessionId);
	}
	
	/**
	 * Same contract as the overload above: it works on formDef as it stands, with the caller's
	 * duplicate flag.
	 */
	public HspFormGrid getFormGrid(boolean supMissingBlocks, boolean isWorkForce,
			boolean bRemoveDups) throws InvalidFormException {
		return hspFMDB.generateFormGrid(formDef.getAllMembers(), null, false, "", setPlanType(planType),
				isWorkForce, isMetaDataMode() ? false : supMissingBlocks, bRemoveDups, sessionId);
	}

	protected boolean isMultiCurrency() {
		return bMultiCurrency;
	}

	/**
	 * Clears all axes and the form definition; the alias table, plan type and metadata mode are
	 * kept.
	 */
	public void clearMembers() {
		reset();
	}

	/**
	 * The new form definition uses the current multi-currency flag, and that flag then returns to
	 * true.
	 */
	protected void reset() {
		formDef = hspFMDB.createFormDef(isMultiCurrency(), sessionId);
		colDims = new DimsList();
		rowDims = new DimsList();
		POVDims = new DimsList();
		pageDims = new DimsList();
		colDimMbrs = new DimMbrsList();
		rowDimMbrs = new DimMbrsList();
		POVDimMbrs = new DimMbrsList();
		pageDimMbrs = new DimMbrsList();

		bMultiCurrency = true;
		bCompiled = false;
	}

	/**
	 * Logs each cell name at fine level. Any failure, including compile errors, is logged instead
	 * of thrown.
	 */
	public void printGrid() {
		try {
			HspFormGrid grid = getFormGrid(false);

			for (int n = 0; n < grid.getNumRows(); n++) {
				for (int m = 0; m < grid.getNumCols(); m++) {
					logger.fine(" "); //$NON-NLS-1$
					logger.fine(grid.getCellName(n, m));
				}
				logger.fine("\n");
			}
		} catch (Exception e) {
			logger.fine(e);
		}
	}

	/**
	 * 
	 * @param symmetric :
	 *            [IN]: when true, zoom to last level will avoid duplicate members
	 */
	public void setSymmetryMode(boolean symmetric) {
		// The flag is read by the getFormGrid overloads that do not take their own duplicate flag.
		bRemoveDups = symmetric;
	}	
	
	/**
	 * When the four axis lists together hold as many entries as gridDims, nothing is added.
	 * Otherwise each unplaced grid dimension is written to the formDef POV with its root member.
	 * POVDims is not changed, and the HashSet gives no fixed order.
	 */
	protected void addMissingDimsToPOV() {
		Vector<HspDimension> dims = getGridDimensions();
		if (dims.size() == (colDims.size() + rowDims.size() + POVDims.size() + pageDims.size())) {
			return;
		}
		
		HashSet<HspDimension> missingDims = new HashSet<HspDimension>();
		for (HspDimension dim : dims) {
			missingDims.add(dim);
		}
		
		HashSet<DimsList> usedDims = new HashSet<DimsList>();
		usedDims.add(POVDims);
		usedDims.add(pageDims);
		usedDims.add(colDims);
		usedDims.add(rowDims);
		
		for (DimsList dimList : usedDims) {
			for (HspDimension dim : dimList) {
				missingDims.remove(dim); 
			}
		}
		
		// The dimension object itself serves as its member, as the root of that dimension.
		for (HspDimension dim: missingDims) {
			HspFormMember fm = new HspFormMember(dim);
			ArrayList<HspFormMember> arl = new ArrayList<HspFormMember>();
			arl.add(fm);
			addPOVDimMembers(dim, arl);
		}
	}
	/**
	 * Takes members already resolved: no name lookup or access check runs. The caller's list
	 * object becomes the stored axis list, so later grid edits change it.
	 */
	public void addRowMembersForDim(HspDimension dim, ArrayList<HspFormMember> frmMbrs) throws InvalidGridException {
		if (frmMbrs == null) {
			return;
		}

		if (frmMbrs.size() == 0 || frmMbrs.get(0) == null) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}
		checkDimension(dim, 2);
		// Length must match the other row dimensions, as in the name-based path.
		addMembersForAxis(dim, frmMbrs, rowDims, rowDimMbrs);
	}

	public void addColMembersForDim(HspDimension dim, ArrayList<HspFormMember> frmMbrs) throws InvalidGridException  {
		if (frmMbrs == null) {
			return;
		}

		if (frmMbrs.size() == 0 || frmMbrs.get(0) == null) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}

		checkDimension(dim, 3);
		addMembersForAxis(dim, frmMbrs, colDims, colDimMbrs);
	}

	/**
	 * Goes through addMembersForAxis, so the list length must match another POV dimension's list,
	 * unlike the name-based POV add.
	 */
	public void addPOVMembersForDim(HspDimension dim, ArrayList<HspFormMember> frmMbrs) throws InvalidGridException {

		if (frmMbrs == null) {
			return;
		}

		if (frmMbrs.size() == 0 || frmMbrs.get(0) == null) {
			throw new InvalidGridException("MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE");
		}
		checkDimension(dim, 0);
		addMembersForAxis(dim, frmMbrs, POVDims, POVDimMbrs);
	}

	/**
	 * List form of addMembersForAxis. The caller's list is stored as is.
	 */
	protected void addMembersForAxis(HspDimension dim, ArrayList<HspFormMember> frmMbrs,
			DimsList dimsList, DimMbrsList dimMbrsList) throws InvalidGridException {
		if (dimsList.size() != 0) {
			HspDimension checkDim = null;
			// check if user tries to add the members of different size for the
			// same dimension
			for (int checkDimIndex = 0; checkDimIndex < dimsList.size(); checkDimIndex++) {
				if (dimsList.get(checkDimIndex).getDimId() != dim.getDimId()) {
					checkDim = dimsList.get(checkDimIndex);
					break;
				}
			}

			if (checkDim != null) {
				int expectedSize = dimMbrsList.get(checkDim).size();
				if (expectedSize != frmMbrs.size()) {
					throw new IllegalArgumentException(
							"members array sizes do not match.");
				}
			}
		}
		dimsList.add(dim);
		// Stores the caller's list object itself, not a copy.
		dimMbrsList.put(dim, frmMbrs);
	}
	
	/**
	 * Places each base dimension that is not on any axis. Its root member, resolved from the
	 * dimension's name, goes on rows or columns when the source definition had it there. Any other
	 * dimension is written to formDef as a page dimension, with pageDims unchanged. A one-member
	 * row or column add must match the length of that axis.
	 */
	public void addMissingDimsFromFormDef(HspFormDef sourceFormDef) throws InvalidGridException {
		Vector<HspDimension> dims = hspDEDB.getBaseDimensions(planType, sessionId);
		if (dims.size() == (colDims.size() + rowDims.size() + POVDims.size() + pageDims.size())) {
			return;
		}

		HashSet<HspDimension> missingDims = new HashSet<HspDimension>();
		for (HspDimension dim : dims) {
			missingDims.add(dim);
		}

		HashSet<DimsList> usedDims = new HashSet<DimsList>();
		usedDims.add(POVDims);
		usedDims.add(pageDims);
		usedDims.add(colDims);
		usedDims.add(rowDims);

		for (DimsList dimList : usedDims) {
			for (HspDimension dim : dimList) {
				missingDims.remove(dim);
			}
		}

		// HashSet order decides the order in which the missing dimensions are appended to rows and
		// columns.
		for (HspDimension dim : missingDims) {
			int axis = sourceFormDef.getAxisForDimensionId(dim.getDimId());
			HspFormMember fm = new HspFormMember(dim);
			ArrayList<HspFormMember> arl = new ArrayList<HspFormMember>();
			arl.add(fm);
			if (axis == 2) {
				addRowMembers(dim,  new String[]{dim.getName()});
			} else if (axis == 3) {
				addColMembers(dim, new String[]{dim.getName()});		
			} else {
			    addPageDimMembers(dim, arl);
			}
		}
	}
	/**
	 * Resolves a DTS expression of the form Name(Arg): Name must be a DTS member, or begin with a
	 * DTS alias. Arg is then looked up as a Time Period member or alias. Returns null when either
	 * step fails.
	 */
	public HspFormMember getDTSMember(String mbrName) {
		logger.entering(mbrName);
		HspFormMember formMember = null;
		HspMember dtsMember = HspUtils.getDTSMemberByName(mbrName, hspDEDB);
		// queryType is overwritten on every call, even when the name is not a DTS expression.
		queryType = HspUtils.getQueryTypeForDTSMember(mbrName);

		// When the name is not a DTS member name, the first DTS period whose alias begins the
		// name, with the name ending in ")", is used instead.
		if (dtsMember == null) {
			Vector<HspTimePeriod> vDTSmembers = hspCalDB.GetDTSCollection(sessionId);
			for (HspTimePeriod timePeriod : vDTSmembers) {
				HspAlias alias = hspAlsDB.getAlias(alsTblId, timePeriod);

				if ((alias != null) && mbrName.startsWith(alias.getName())
						&& mbrName.endsWith(")")) {
					logger.fine("DTS member alias is found: {0}", alias.getName());
					dtsMember = HspUtils.getDTSMemberByName(timePeriod.getName(),
							hspDEDB);
					queryType = HspUtils.getQueryTypeForDTSMember(timePeriod.getName());

					if (dtsMember != null) {
						logger.fine("DTS member is found: {0}", dtsMember.getName());
					} else {
						logger.fine("DTS member is not found: {0}", timePeriod.getName());
					}
					break;
				}
			}
		}

		// The DTS member must be enabled in the data layer, otherwise null is returned.
		if (dtsMember != null && hspDEDB.isDTSMemberEnabled(dtsMember.getName())) {
			logger.fine("DTS member  {0} , is enabled.", dtsMember.getName());
			// The argument is the text between the first "(" and the first ")".
			String name = mbrName.substring(mbrName.indexOf("(") + 1, mbrName.indexOf(")")); //$NON-NLS-1$ //$NON-NLS-2$
			HspMember mbr = hspDEDB.getMbrFromNameOrAlias(HspConstants.kDimensionTimePeriod, name, alsTblId);
			if (mbr != null) {
				logger.fine("Member used as argument for DTS function {0}", mbr.getName());
				formMember = new HspFormMember(mbr);
				formMember.queryType = queryType;
			}
		}
		logger.exiting(formMember);
		return formMember;
	}
	
	
	
	
	//************************************************************************************
	//*********************************METADATA MODE**************************************
	
	 private boolean isMetaDataMode() {
	        // Metadata mode is on exactly when mdDim is set; many methods branch on it.
	        return mdDim != null;
	    }
	
	    /**
	     * The grid becomes two dimensions: the metadata root first, then the chosen dimension.
	     */
	    protected void initMetaDataMode(HspDimension mdDim) {
	        this.gridDims = new Vector<HspDimension>(2);
	        this.gridDims.add(hspDEDB.getDimRoot(HspConstants.kDimensionMetaData));
	        this.mdDim = mdDim;
	        this.gridDims.add(this.mdDim);
	        // The cast requires hspJS to be an HspJSImpl, otherwise it throws ClassCastException.
	        this.newMemberSuffix = MDMember.getNewMemberSuffix((HspJSImpl) hspJS, sessionId);
	        
	    }
	    
	    /**
	     * Null if neither public constructor set it.
	     */
	    protected Vector<HspDimension> getGridDimensions() {
	        return gridDims;
	    }
	    
	    /**
	     * -1 outside metadata mode, so the zoom-in currency branch runs only in metadata mode.
	     */
	    protected int getBaseDimId() {
	        return mdDim != null ? mdDim.getDimId() : -1;
	    }
	
    public void setMetaDataElement(MetaDataElement metaDataElement) {
        this.metaDataElement = metaDataElement;
        
    }
	
    /**
     * Default metadata members for the dimension, used to replace a zoom result on the metadata
     * dimension.
     */
    private ArrayList<? extends HspMember> getMDMbrsForDim(HspDimension dim) {
        return MDMemberHelper.getDefaultMDMembersForDim(hspJS, dim, sessionId);
    }
}
