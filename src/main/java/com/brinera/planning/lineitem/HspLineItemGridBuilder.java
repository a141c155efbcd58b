package com.brinera.planning.lineitem;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.TriVal;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds a form from line item members, loads it, and reads member ids and data back out of the
 * grid.
 */
public class HspLineItemGridBuilder {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	int lineItemMemberId;


	int[] povMemberIds;

	int[] columnMemberIds;

  HspJS hspJS;

  HspFMDB hspFMDB;

  HspDEDB hspDEDB;

	int sessionId;

	public HspLineItemGridBuilder(HspJS hspJS, int sessionId) {
	  this.hspJS = hspJS;
    this.hspFMDB = hspJS.getFMDB(sessionId);
    this.hspDEDB = hspJS.getDEDB(sessionId);
		this.sessionId = sessionId;
	}

	/**
	 * Returns null for null input, not an empty vector.
	 */
	Vector<HspFormMember> getMembers(HspMember[] members) {
	  Vector<HspFormMember> formMemberVector = null;
		if (members != null) {
		  formMemberVector = new Vector<HspFormMember>(members.length);
			for (int i = 0; i < members.length; i++) {
			  formMemberVector.add(new HspFormMember(members[i]));
			}
		}

		return formMemberVector;
	}

  /**
   * Returns the shared dimension id, or 0 for an empty array. For example, dimension ids 5, 5, 7
   * throw when the third member is checked.
   */
  private int checkMbrsAndGetDimId(HspMember[] members) {
    int dimID = 0;

    for (int i = 0; i < members.length; i++) {
      if (i == 0) {
        dimID = members[i].getDimId();
      } else {
        if (dimID != members[i].getDimId()) {
          throw new IllegalArgumentException("Invalid column member "
              + members[i].getName() + ". All column members need to be from same dimension ");
        }
      }
    }
    return dimID;
  }

  /**
   * Any RuntimeException from addDimension falls back to moveDimension, so a dimension named again
   * for another axis is moved there.
   */
  private void setDimensionAxis(HspFormDef formDef, int axis, int dimId) {
    try {
      formDef.addDimension(axis, dimId);
    } catch (RuntimeException x) {
      formDef.moveDimension(axis, dimId);
    }
  }

  /**
   * Generates line item forms grid, which is in turn used to get the previously
   * added data.
   *
   * @param rowMembers Row members to be added in the grid
   * @param colMembers Column members to be added in the grid
   * @param povMembers POV members at the top of the Grid
   * @param planType plan type
   * @param isMultiCurrency
   *
   * @return generated grid for previous data values
   * @throws InvalidFormException
   */
  public HspFormGrid generateFormGrid(HspMember[] rowMembers, HspMember[] colMembers, HspMember[] povMembers, int planType, boolean isMultiCurrency) throws InvalidFormException {

    HspFormDef formDef = hspFMDB.createFormDef(isMultiCurrency, sessionId);

    if(logger.isLogFinerEnabled()) {
      logger.finer("Line Item Form Defition ROW = {0}; COL = {1}; POV = {2}", HspUtils.toString(rowMembers), HspUtils.toString(colMembers), HspUtils.toString(povMembers));
    }
    // Each POV member is placed and added on its own. Columns and rows are placed after, so the
    // fallback in setDimensionAxis applies to any dimension they share with the POV.
    if (povMembers != null) {
      for(int i = 0; i < povMembers.length; i++) {
        setDimensionAxis(formDef, 0, povMembers[i].getDimId());
        formDef.addMembers(1, povMembers[i].getDimId(),
            getMembers(new HspMember[]{povMembers[i]}));
      }
    }

    if (colMembers != null) {

      int dimId = checkMbrsAndGetDimId(colMembers);
      setDimensionAxis(formDef, 3, dimId);
      formDef.addMembers(1, dimId, getMembers(colMembers));
    }

    if (rowMembers != null) {

      int dimId = checkMbrsAndGetDimId(rowMembers);
      setDimensionAxis(formDef, 2, dimId);
      formDef.addMembers(1, dimId, getMembers(rowMembers));
    }

    // Requires hspFMDB to be an HspFMDBImpl, otherwise a ClassCastException is thrown. loadPage
    // then fills the grid with data.
    HspFormGrid formGrid = ((HspFMDBImpl)hspFMDB).generateFormGrid(formDef.getAllMembers(), null, false, "", planType, false, false, sessionId);
    hspFMDB.loadPage(formGrid, null,sessionId);
    return formGrid;
  }

	/**
	 * Parses the row member ids, column member ids and data values of a line item grid.
	 * 
	 * @param formGrid
	 * @return row member ids, column member ids and data rows (null for rows without data)
	 */
  public TriVal parseLineItemGridVals(HspFormGrid formGrid) {
    int numRows = formGrid.getNumRows();
    int numCols = formGrid.getNumCols();
    int firstDataRow = formGrid.getFirstDataRow();
    int firstDataCol = formGrid.getFirstDataCol();

    // Only this layout is read: two header rows above the data and one header column. Row ids come
    // from column 0 and column ids from row 1.
    if ((firstDataRow != 2) || (firstDataCol != 1)) {
      throw new IllegalArgumentException("FormGrid with only one row dimension and one column dimension is supported");
    }

    ArrayList<Integer> rowMemberIds = new ArrayList<Integer>(numRows);
    ArrayList<Integer> colMemberIds = new ArrayList<Integer>(numCols);

    // get the row headers
    HspFormCell formCell;

    for (int i = 0; i < numRows; i++) {
      formCell = formGrid.getCell(i, 0);
      // Only cells of type 10 count as headers. The same type is treated as missing in the data
      // loop below.
      if ((formCell != null) && (formCell.getType() == HspConstants.ESSG_DT_MEMBER)) {
        rowMemberIds.add(formCell.getMbrId());
      }
    }

    // get the column headers
    for (int j = 0; j < numCols; j++) {
      formCell = formGrid.getCell(1, j);
      if ((formCell != null) && (formCell.getType() == HspConstants.ESSG_DT_MEMBER)) {
        colMemberIds.add(formCell.getMbrId());
      }
    }

    int numDataRows = formGrid.getNumDataRows();
    int numDataCols = formGrid.getNumDataCols();
    // One slot per data row. The loop runs from firstDataRow to numRows, so it relies on numRows -
    // 2 == numDataRows. For example, 7 rows give 5 data rows.
    double[][] data = new double[numDataRows][];
    // Reused scratch row. Each row with data is copied out below, so later rows do not overwrite
    // stored ones.
    double[] dataRow = new double[numDataCols];
    boolean missingDataRow;
    int dataRowIndex = 0;
    int dataColIndex;
    for (int i = firstDataRow; i < numRows; i++) {
      missingDataRow = true;
      dataColIndex = 0;
      for (int j = firstDataCol; j < firstDataCol + numDataCols; j++) {
        formCell = formGrid.getCell(i, j);
        if ((formCell == null) || (formCell.getType() == HspConstants.ESSG_DT_MEMBER) || (formCell.isMissing())) {
          // Empty, header or missing cells become Double.MAX_VALUE, so the row still has
          // numDataCols values for keying. A row with no real value at all is stored as null.
          dataRow[dataColIndex] = Double.MAX_VALUE;
        } else {
          dataRow[dataColIndex] = formCell.getDataVal();
          missingDataRow = false;
        }
        dataColIndex++;
      }

      if (missingDataRow) {
        data[dataRowIndex] = null;
      } else {
        data[dataRowIndex] = new double[numDataCols];

        System.arraycopy(dataRow, 0, data[dataRowIndex], 0, numDataCols);
      }
      dataRowIndex++;
    }

    // HspLineItemGridMapper pairs rowHeaders[i] with data[i]. That pairing holds when every data
    // row has exactly one type 10 header cell.
    return new TriVal(
        HspUtils.toIntArray(rowMemberIds.toArray(new Integer[0])),
        HspUtils.toIntArray(colMemberIds.toArray(new Integer[0])),
        data);
  }

  /**
   * Builds the line item grid and returns its parsed values
   *
   * @param lineItemMember Line Item member to be initiated
   * @param povMembersForCurrencies members to be added to pov
   * @param planType
   * @param isMultiCurrency
   * @return parsed triple values
   * @throws Exception
   */
  public TriVal getLineItemGridVals(HspMember lineItemMember, HspMember[] povMembersForCurrencies, int planType, boolean isMultiCurrency) throws Exception {

    // The children of the line item member become rows, and its identifying members become
    // columns. No identifying members raises MSG_NO_IDENTIFYING_COLUMNS_DEFINED.
    Vector<HspMember> lineItemMembers = hspDEDB.getChildMembers(lineItemMember.getDimId(),
        lineItemMember.getId(), sessionId);

    HspMember[] identifyingDriverMembers = getIdentifyingMembers(lineItemMember.getDimId(), lineItemMember.getId(), planType);

    if (identifyingDriverMembers == null || identifyingDriverMembers.length == 0) {
      Properties props = new Properties();
      props.put("MEMBER_NAME", lineItemMember.getName());
      throw new HspRuntimeException("MSG_NO_IDENTIFYING_COLUMNS_DEFINED", props);
    }

    return parseLineItemGridVals(generateFormGrid(lineItemMembers.toArray(new HspMember[] {}),
        identifyingDriverMembers, povMembersForCurrencies, planType, isMultiCurrency));
  }

  /**
   * Per-instance cache keyed by (line item member id, plan type). It is built lazily and never
   * cleared.
   */
  private Hashtable<Object, HspMember[]> identifyingMembersHash;

  /**
   * Extract identifying members for the line item
   *
   * @param lineItemDimId
   * @param lineItemParentMember
   * @param planType
   * @return array of identifying members
   */
  public HspMember[] getIdentifyingMembers(int lineItemDimId, int lineItemParentMember, int planType) {
    Object key = getKey(lineItemParentMember, planType);
    // A miss reloads every line item member of the dimension for this plan type. A key that is
    // still absent returns null and reloads again on every call.
    if (identifyingMembersHash == null || !identifyingMembersHash.containsKey(key)) {
      loadLineItemMembers(lineItemDimId, planType);
    }

    return identifyingMembersHash.get(key);
  }

  /**
   *
   * @param parentBaseDimId
   * @param planType
   */
  private void loadLineItemMembers(int parentBaseDimId, int planType) {
    if (identifyingMembersHash == null) {
      identifyingMembersHash = new Hashtable<Object, HspMember[]>();
    }
    Vector<HspLineItemMember> lineItemMembers = hspDEDB.getLineItemMembers(parentBaseDimId);

    HspLineItemMember lineItemMember;

    if (lineItemMembers != null) {
      for (int i = 0; i < lineItemMembers.size(); i++) {
        lineItemMember = lineItemMembers.elementAt(i);
        // A later member with the same key replaces the earlier entry.
        identifyingMembersHash.put(getKey(lineItemMember.getLineItemMbrId(), planType),
            evaluateMemberSelection(lineItemMember.getMemberSelections(), planType));
      }
    }
  }

  /**
   * @param mbrId
   * @param planType
   * @return key for the member and plan type
   */
  private Object getKey(int mbrId, int planType) {
    return new HspDualIntKey(mbrId, planType);
  }


  /**
   * Given an member selection function evaluates and returns the member list.
   *
   * @param mbrSelection one member selection object
   * @param planType base plan type
   * @return evaluate list of members
   */
  private HspMember [] evaluateMemberSelection(HspMbrSelection mbrSelection, int planType) {

    if (mbrSelection == null) {
      throw new IllegalStateException("null input value member selection passed");
    }
    // The set drops members repeated across selections, and the returned order does not follow
    // selection order.
    HashSet<HspMember> evaluatedMembers = new HashSet<HspMember>();

    HspFormMember[] memberSelections = mbrSelection.getMemberSelections();
    for (HspFormMember memberSelection : memberSelections) {
      Vector<HspFormCell> evaluatedCells = hspFMDB.evaluateFunction(new HspFormCell(memberSelection),
          memberSelection.getQueryType(), planType, false, sessionId);

      for(HspFormCell formCell : evaluatedCells) {
        if (formCell != null) {
          evaluatedMembers.add(hspDEDB.getMemberById(planType, formCell.getMbrId()));
        }
      }
    }

    return evaluatedMembers.toArray(new HspMember[] {});
  }
}
