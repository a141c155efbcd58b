/*
 * Declares ad hoc operations on a form: placing members on the row, column and POV axes, pivoting
 * dimensions between axes, zooming, keeping or removing selected members, and building the
 * resulting HspFormGrid. Members can be given either as name arrays or as a dimension plus a
 * member list. The constants name the integer codes for pivot kinds, ancestor position, zoom depth
 * and retention options.
 */
package com.brinera.planning.olap;

import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidGridException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.smartview.MetaDataElement;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;

import java.util.ArrayList;

public interface IHspAdHocHelper {
    /**
     * The pivot codes form a single numbering with the POV and page pivots at 3 to 6, so no two
     * pivot kinds share a value.
     */
    public static final int ADHOC_PIVOT_TYPE_ROW2COL = 1;
    public static final int ADHOC_PIVOT_TYPE_COL2ROW = 2;
    public static final int ADHOC_ANCESTOR_POSITION_TOP = 0;
    public static final int ADHOC_ANCESTOR_POSITION_BOTTOM = 1;
    /**
     * Zoom depths are 0, 1 and 2, and the same small numbers recur in other groups, so a code's
     * meaning depends on which parameter receives it.
     */
    public static final int ADHOC_ZOOM_IN_LEVEL_NEXT_LEVEL = 0;
    public static final int ADHOC_ZOOM_IN_LEVEL_ALL_LEVELS = 1;
    public static final int ADHOC_ZOOM_IN_LEVEL_BOTTOM_LEVEL = 2;
    /**
     * Retention options are distinct powers of two, each owning one bit, so they combine with
     * bitwise OR; for example 1 | 8 gives 9, which holds include-selection and repeat-label at
     * once.
     */
    public static final int ADHOC_RETEN_OPT_INCLUDE_SEL = 1;
    public static final int ADHOC_RETEN_OPT_WITHIN_SEL_GROUP = 2;
    public static final int ADHOC_RETEN_OPT_WITHIN_REM_UNSEL_GROUP = 4;
    public static final int ADHOC_RETEN_OPT_REPEAT_MBR_LABEL = 8;
    public static final int ADHOC_PIVOT_POV2COL = 3;
    public static final int ADHOC_PIVOT_POV2ROW = 4;
    public static final int ADHOC_PIVOT_PAGE2COL = 5;
    public static final int ADHOC_PIVOT_PAGE2ROW = 6;
    public static final int ADHOC_USE_CURRENCY_PRECISION = 1;

    /**
     * The String[] overloads may also fail with InvalidMemberException, while the overloads taking
     * an HspDimension and a member list declare only InvalidGridException.
     */
    public void addRowMembersForDim(String[] memberSpec) throws InvalidGridException,
            InvalidMemberException;

    public void addColMembersForDim(String[] memberSpec) throws InvalidGridException,
            InvalidMemberException;

    public void addPOVMembersForDim(String[] memberSpec) throws InvalidGridException,
            InvalidMemberException;

    public void setFormDef(HspFormDef formDef, int options);

    public void setAxis(int axis, int options);

    public void setAliasTable(int aliasTableIndex);

    public void pivot(int pivotType, int anchorIndex, int levelNum, int applyOn) throws InvalidMemberException,
            InvalidGridException;

    public HspFormMember[] pivot2POV(String dimensionName, int axis) throws InvalidMemberException,
            InvalidGridException;

    public void pivotPOV2Grid(int pivotType, int anchorIndex, String[] mbrs) throws InvalidMemberException,
            InvalidGridException;

    public void zoomIn(String mbrName, int axis, int levelNum, int postionOnAxis, int anchorIndex)
            throws InvalidMemberException, InvalidGridException;

    public void zoomOut(String mbrName, int axis, int levelNum, int postionOnAxis) throws InvalidMemberException,
            InvalidGridException;

    public void keepOnly(String selMbrlst, int axis, int checkOpt) throws InvalidMemberException,
            InvalidGridException;

    public void removeOnly(String selMbrlst, int axis, int checkOpt) throws InvalidMemberException,
            InvalidGridException;

    public void clearMembers();

    /**
     * Unlike the three-argument overload, which adds the getCols and getRows flags, this one also
     * declares InvalidGridException.
     */
    public HspFormGrid getFormGrid(boolean hasData)  throws InvalidGridException, InvalidFormException;

    /**
     * Interface methods are implicitly public, so leaving out the modifier changes nothing.
     */
    HspFormDef getFormDef();

    public void setSymmetryMode(boolean symmetryMode);

    public void addRowMembersForDim(HspDimension dim, ArrayList<HspFormMember> listMem) throws InvalidGridException;

    public void addColMembersForDim(HspDimension dim, ArrayList<HspFormMember> listMem) throws InvalidGridException;

    public void addPOVMembersForDim(HspDimension dim, ArrayList<HspFormMember> listMem) throws InvalidGridException;

    public HspFormGrid getFormGrid(boolean hasData, boolean getCols, boolean getRows) throws InvalidFormException;

    public void setMetaDataElement(MetaDataElement me);
}
