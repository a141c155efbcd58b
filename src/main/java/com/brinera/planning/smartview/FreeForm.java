/*
 * Parses a saved free-form ad hoc grid, held as flat row-major value and type arrays, into row and
 * column dimension layouts and writes the grid back as an XML response. Callers run init, then
 * processColumnsMembers and processRowsMembers (each first computes the first data row and column
 * while either is still zero), and only after both may adHocWrite run, since the writers read the
 * dimension and member index arrays those passes fill. Member lookups go through the session's
 * HspDEDB and resolve text as a name or alias, a substitution variable or a shared member. In
 * metadata mode, unresolved text becomes a new member tagged with a suffix. The usedDimensions set
 * is shared by both axes, so a dimension may label only one header line in the whole grid.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidGridException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class FreeForm
{
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
  static final int AXIS_TYPE_ROW = 0;
  static final int AXIS_TYPE_COLUMN = 1;
  /**
   * Both ends are inclusive and bound the flat indexes that getFreeFormCell and getCellType
   * accept.
   */
  protected int _start; // size indexes of the free form grid
  protected int _end; // size indexes of the free form grid
  protected String[] typesAr; // Data Types of free form data
  /**
   * One entry per cell in row-major order, so cell (row, col) sits at row * numSavedColumns + col;
   * entries are overwritten when a new member name gets its suffix.
   */
  protected String[] valuesAr;
  protected int numSavedColumns;
  protected int numSavedRows;
  /**
   * Zero means not computed yet: the process methods recompute while either is zero, and the
   * calculation throws if the scan still leaves zero, so data can never start at row or column 0.
   */
  protected int firstDataRow;
  protected int firstDataColumn;
  /**
   * Absolute grid indexes of the last position holding a member on the innermost header line of
   * each axis; outer header lines and the type writer are bounded by them.
   */
  protected int endDataRow;
  protected int endDataColumn;
  protected int planType;
  protected int sessionId;
  protected HspJS hspJS;
  protected int aliasTblId;
  protected AdHocPOV adHocPOV;
  /**
   * Shared by both axes, so meeting a dimension again on any header line raises an error.
   */
  private HashSet<HspDimension> usedDimensions;
  /**
   * Dimensions that text is resolved against, in priority order: the first one in which a value
   * resolves decides the dimension of a header line.
   */
  private Vector<HspDimension> vBaseDims;
  /**
   * One slot per data column (per data row for rowMembersIndexes); a slot set to -1 marks a
   * position where some dimension line had no member, and such positions are left out of the
   * member lists and typed by content when written; other slots stay null.
   */
  Integer[] colMembersIndexes;
  /**
   * One slot per header row above the data (per header column for rowDimIndexes), holding the
   * dimension id found on that line or -1 for a line without members.
   */
  Integer[] colDimIndexes;
  Integer[] rowMembersIndexes;
  Integer[] rowDimIndexes;
  private AdHocBackGroundPOV backGroundPOV;
  private Vector<HspFormCell> savedPovs;
  private HspMDMembersMap mdMembersMap;
  private final String newMemberSuffix;
  private static final String DIMS = "dims";
  private static final String DIM = "dim";
  private static final String SLICES = "slices";
  private static final String SLICE = "slice";
  private static final String VALS = "vals";
  private static final String TYPES = "types";
  private static final String RANGE = "range";
  private static final String STATUS = "status";
  private static final String TXTS = "txts";
  private static final String DATE_FORMAT = "dataFormat";
  private static final String DATA = "data";
  private static final String GRID = "grid";
  private static final String CUBE = "cube";
  private static final String GRID_TYPE = "gridType";
  private static final String GENERATIONS = "generations";
  private static final String ENUMERATIONS = "enumerations";
  private static final String ID = "id";
  private static final String NAME = "name";
  private static final String EXPAND = "expand";
  private static final String START = "start";
  private static final String END = "end";

  public FreeForm(HspJS hspJS, int planType, int aliasTblId, int sessionId)
  {
    this.hspJS = hspJS;
    this.sessionId = sessionId;
    this.planType = planType;
    this.aliasTblId = aliasTblId;
    // Computed once here and used both to recognise and to tag new member names.
    newMemberSuffix = MDMember.getNewMemberSuffix((HspJSImpl) hspJS, sessionId);
  }

  /**
   * Must run before any processing: it resets usedDimensions and assigns mdMembersMap before
   * initBaseDimensions, which reads it through isMDMode; a null mdMbrsMap selects normal planning
   * mode.
   */
  public void init(int numSavedRows, int numSavedColumns, String[] valuesAr, String[] typesAr, int start, int end, HspMDMembersMap mdMbrsMap)
  {
    this.typesAr = typesAr;
    this.valuesAr = valuesAr;
    _start = start;
    _end = end;
    this.numSavedRows = numSavedRows;
    this.numSavedColumns = numSavedColumns;
    usedDimensions = new HashSet<>();
    mdMembersMap = mdMbrsMap;
    initBaseDimensions();
  }

  protected FreeForm()
  {
    // Every other field, including hspJS, stays at its default until assigned.
    newMemberSuffix = null;
  }

  public void setBackGroundPOV(AdHocBackGroundPOV backGroundPOV)
  {
    this.backGroundPOV = backGroundPOV;
  }

  public void setPOV(AdHocPOV adHocPOV)
  {
    this.adHocPOV = adHocPOV;
  }

  public void setPOVDims(Vector<HspFormCell> savedPOVs)
  {
    savedPovs = savedPOVs;
  }

  public int getCellType(int row, int col)
  {
    return getCellType(getGridIndex(row, col));
  }

  public FreeFormCell getFreeFormCell(int row, int col)
  {
    int gridIndex = getGridIndex(row, col);
    if ((gridIndex < _start) || (gridIndex > _end))
      throw new IndexOutOfBoundsException();
    // The value is decoded by getCellValue and the type code comes from CellType.fromXMLType.
    return new FreeFormCell(CellType.fromXMLType(typesAr[gridIndex]), getCellValue(gridIndex));
  }

  public String getCellValue(int row, int col)
  {
    return getCellValue(getGridIndex(row, col));
  }

  public int getCellType(int gridIndex)
  {
    if ((gridIndex < _start) || (gridIndex > _end))
      throw new IndexOutOfBoundsException();
    return CellType.fromXMLType(typesAr[gridIndex]);
  }

  /**
   * "^p" becomes "|" first and only then "^c" becomes "^", so "a^cpb" ends as "a^pb", not "a|b";
   * afterwards all leading and trailing newlines are stripped, and null or empty values come back
   * unchanged.
   */
  protected String getCellValue(int gridIndex)
  {
    String value = valuesAr[gridIndex];
    if ((value != null) && (value.length() > 0))
    {
      value = HspCSM.replace(HspCSM.replace(value, "^p", "|"), "^c", "^");
      while (value.startsWith("\n"))
      {
        value = value.substring(1, value.length());
      }

      while (value.endsWith("\n"))
      {
        value = value.substring(0, value.length() - 1);
      }
    }
    return value;
  }

  /**
   * Row-major mapping: with 4 saved columns, cell (2, 1) is at 2 * 4 + 1 = 9.
   */
  protected int getGridIndex(int row, int col)
  {
    return row * this.numSavedColumns + col;
  }

  /**
   * A preset nonzero value survives calculateFirstDataRowAnFirstDataColumn, whose scans run only
   * while their field is zero; with a preset column the row scan starts at row 0.
   */
  public void setCalculatedFirstDataColumn(int value)
  {
    firstDataColumn = value;
  }

  public void setCalculatedFirstDataRow(int value)
  {
    firstDataRow = value;
  }

  public void calculateFirstDataRowAnFirstDataColumn() throws InvalidGridException
  {
    logger.entering();

    // A member at the corner cell, unless its type is 4 or 7, makes the grid invalid.
    FreeFormCell freeFormCell = getFreeFormCell(0, 0);
    if ((freeFormCell.type != 4) && (freeFormCell.type != 7))
    {
      HspFormMember frmMember = getHspFormMember(freeFormCell.value);
      if (frmMember != null)
      {
        logger.fine("Free form Grid can not have a member at coordinates 0.0");
        throw new HspSmartViewProviderException(1000, "MSG_ADHOC_INVALID_FREEFORM");
      }
    }

    int startRowIndex = 0;

    // Rows top-down, each row left to right: the first type-1 cell that resolves to a member is
    // the leftmost column header, so its column becomes firstDataColumn and the row-header search
    // starts one row below; a member in column 0 leaves the column at 0 and the scan goes on.
    for (int rowIndex = 0; (rowIndex < numSavedRows) && (firstDataColumn == 0); rowIndex++)
    {
      for (int colIndex = 0; colIndex < numSavedColumns; colIndex++)
      {
        freeFormCell = getFreeFormCell(rowIndex, colIndex);
        if (freeFormCell.type == 1)
        {
          HspFormMember frmMember = getHspFormMember(freeFormCell.value);
          if (frmMember != null)
          {
            firstDataColumn = colIndex;
            startRowIndex = rowIndex + 1;
            break;
          }
        }
      }
    }

    if (firstDataColumn == 0)
    {
      logger.fine("Failed to figure out first data column.");
      throw new HspSmartViewProviderException(1000, "MSG_ADHOC_INVALID_FREEFORM");
    }

    // Walks each later row from the column just left of the data back to column 0. With row 0 =
    // ["", "Jan", "Feb"] and row 1 = ["Sales", "10", "20"], "Jan" gives firstDataColumn 1 and
    // startRowIndex 1, then "Sales" at (1, 0) gives firstDataRow 1.
    for (int rowIndex = startRowIndex; (rowIndex < numSavedRows) && (firstDataRow == 0); rowIndex++)
    {
      for (int colIndex = firstDataColumn - 1; colIndex >= 0; colIndex--)
      {
        freeFormCell = getFreeFormCell(rowIndex, colIndex);
        if (freeFormCell.type == 1)
        {
          HspFormMember frmMember = getHspFormMember(freeFormCell.value);
          if (frmMember != null)
          {
            firstDataRow = rowIndex;
            break;
          }
          // In metadata mode, outside the metadata dimension, a cell already carrying the
          // new-member suffix or naming a shared member of the base dimension also marks the first
          // data row.
          if ((isMDMode()) && (getBaseDimId() != HspConstants.kDimensionMetaData))
          {
            if (freeFormCell.value.endsWith(newMemberSuffix))
            {
              firstDataRow = rowIndex;
              break;
            }
            HspMember sharedMember = MDUtils.evalSharedMember(hspJS.getDEDB(sessionId), getBaseDimId(), freeFormCell.value);
            if (sharedMember != null)
            {
              firstDataRow = rowIndex;
              break;
            }
          }
        }
      }
    }
    if (logger.isLogFineEnabled())
    {
      logger.fine("adHoc:: calculalated first data row:  {0}", Integer.valueOf(firstDataRow));
      logger.fine("adHoc:: calculalated first data Column:  {0}", Integer.valueOf(firstDataColumn));
    }

    if (firstDataRow == 0)
    {
      logger.fine("Failed to figure out first data row.");
      throw new HspSmartViewProviderException(1000, "MSG_ADHOC_INVALID_FREEFORM");
    }
    logger.exiting();
  }

  /**
   * The rows above firstDataRow are candidate column-dimension lines over columns firstDataColumn
   * to the last; the map sends each column dimension to its members in column order.
   */
  public HashMap<HspDimension, ArrayList<HspFormMember>> processColumnsMembers() throws InvalidGridException {
    if ((firstDataColumn == 0) || (firstDataRow == 0))
      calculateFirstDataRowAnFirstDataColumn();
    // Slots start as null; createTmpRowColIndexes sets a slot to -1 wherever a dimension line
    // lacks a member.
    colMembersIndexes = new Integer[numSavedColumns - firstDataColumn];
    colDimIndexes = new Integer[firstDataRow];
    Arrays.fill(colDimIndexes, Integer.valueOf(-1));
    return processAxisMbrs(colDimIndexes, colMembersIndexes, firstDataColumn, firstDataColumn, numSavedColumns - 1, 1);
  }

  /**
   * Mirror of processColumnsMembers: the columns left of firstDataColumn are candidate
   * row-dimension lines over rows firstDataRow to the last.
   */
  public HashMap<HspDimension, ArrayList<HspFormMember>> processRowsMembers() throws InvalidGridException {
    if ((firstDataColumn == 0) || (firstDataRow == 0))
      calculateFirstDataRowAnFirstDataColumn();
    rowMembersIndexes = new Integer[numSavedRows - firstDataRow];
    rowDimIndexes = new Integer[firstDataColumn];
    Arrays.fill(rowDimIndexes, Integer.valueOf(-1));
    return processAxisMbrs(rowDimIndexes, rowMembersIndexes, firstDataRow, firstDataRow, numSavedRows - 1, 0);
  }

  /**
   * Two passes: resolve every header line, then build per-dimension lists without the positions
   * that any dimension line left empty.
   */
  protected HashMap<HspDimension, ArrayList<HspFormMember>> processAxisMbrs(Integer[] dimIndexes, Integer[] gIndexes, int offset, int startIndex, int endIndex, int axisType)
    throws InvalidGridException
  {
    HashMap<Integer, FreeFormColRowMembers> tempHspFrmMbrs = createTmpRowColIndexes(dimIndexes, gIndexes, offset, startIndex, endIndex, axisType);

    return mergeInvalidRowColIndexes(dimIndexes, gIndexes, tempHspFrmMbrs);
  }

  /**
   * Lines run from the one nearest the data outward, so the innermost dimension line is read with
   * bInnerMost true and sets endDataRow or endDataColumn before outer lines are checked against
   * it; lines without members, passed while still innermost, leave their dimIndexes slot at -1.
   */
  protected HashMap<Integer, FreeFormColRowMembers> createTmpRowColIndexes(Integer[] dimIndexes, Integer[] gIndexes, int offset, int startIndex, int endIndex, int axisType)
    throws InvalidGridException
  {
    HashMap<Integer, FreeFormColRowMembers> tempHspFrmMbrs = new HashMap();
    boolean bInnerMost = true;

    for (int dimIndex = dimIndexes.length - 1; dimIndex >= 0; dimIndex--)
    {
      // Fresh per line; processFreeFormMembers writes a position's own index into each slot that
      // gets a member.
      Integer[] indexes = new Integer[gIndexes.length];
      Arrays.fill(indexes, Integer.valueOf(-1));
      FreeFormColRowMembers freeFormRowCol = processFreeFormMembers(dimIndex, startIndex, endIndex, indexes, offset, bInnerMost, axisType);
      if (freeFormRowCol.isValidColRow())
      {
        // A dimension line must hold a member at the first data position; otherwise the error
        // names that header cell.
        if (indexes[0].intValue() == -1)
        {
          if (axisType == 1)
          {
            Properties pr = new Properties();
            pr.put("COLUMN", Integer.valueOf(firstDataColumn));
            pr.put("ROW", Integer.valueOf(dimIndex));

            throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_ROW_COLUMN", pr);
          }
          if (axisType == 0)
          {
            Properties pr = new Properties();
            pr.put("COLUMN", Integer.valueOf(dimIndex));
            pr.put("ROW", Integer.valueOf(firstDataRow));

            throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_COLUMN_ROW", pr);
          }
        }

        // Marks are never cleared, so the positions dropped for the axis are the union of gaps
        // over all dimension lines.
        for (int n = 0; n < gIndexes.length; n++)
        {
          if (indexes[n].intValue() == -1)
          {
            gIndexes[n] = Integer.valueOf(-1);
          }
        }
        bInnerMost = false;

        tempHspFrmMbrs.put(Integer.valueOf(dimIndex), freeFormRowCol);
        dimIndexes[dimIndex] = Integer.valueOf(freeFormRowCol.dim.getId());
      }

    }

    return tempHspFrmMbrs;
  }

  /**
   * A map entry exists exactly for the lines whose dimIndexes slot is not -1. Positions marked -1
   * and slots without a member are skipped, so each list keeps grid order but may be shorter than
   * the axis.
   */
  protected HashMap<HspDimension, ArrayList<HspFormMember>> mergeInvalidRowColIndexes(Integer[] dimIndexes, Integer[] gIndexes, HashMap<Integer, FreeFormColRowMembers> tempHspFrmMbrs)
  {
    HashMap axisDimHspFormMembers = new HashMap();

    for (int n = 0; n < dimIndexes.length; n++) {
      if (dimIndexes[n].intValue() != -1)
      {
        FreeFormColRowMembers freeFormColRowMembers = tempHspFrmMbrs.get(Integer.valueOf(n));
        HspFormMember[] tempFrmMbrs = freeFormColRowMembers.formMembers;
        ArrayList dimFrmMbrs = new ArrayList();

        for (int index = 0; index < tempFrmMbrs.length; index++)
        {
          if (((gIndexes[index] != null) && (gIndexes[index].intValue() == -1)) || (tempFrmMbrs[index] == null))
            continue;
          dimFrmMbrs.add(tempFrmMbrs[index]);
        }

        axisDimHspFormMembers.put(freeFormColRowMembers.dim, dimFrmMbrs);
      }
    }

    return axisDimHspFormMembers;
  }

  protected String getFreeFormGridValue(int row, int col) throws InvalidGridException {
    return getFreeFormCell(row, col).value;
  }

  /**
   * Reads one header line across positions 0 to end - start, position index meaning grid row or
   * column index + offset. The first resolved value fixes the line's dimension and must sit at the
   * first data position; later values are looked up only within that dimension. The returned
   * holder keeps dim null when nothing resolves, which callers treat as a line without a
   * dimension.
   */
  private FreeFormColRowMembers processFreeFormMembers(int colOrRowIndex, int start, int end, Integer[] indexes, int offset, boolean innerMost, int axisType)
    throws InvalidGridException
  {
    logger.entering(new Object[] { Integer.valueOf(colOrRowIndex), Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(offset), Boolean.valueOf(innerMost), Integer.valueOf(axisType) });

    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);

    FreeFormColRowMembers freeFormColRow = new FreeFormColRowMembers(axisType, end - start + 1, innerMost);

    for (int index = 0; index <= end - start; index++)
    {
      // Column lines are grid rows read across columns; row lines are grid columns read down rows.
      String value = axisType == 1 ? getFreeFormGridValue(colOrRowIndex, index + offset) : getFreeFormGridValue(index + offset, colOrRowIndex);
      if ((value != null) && (!value.equals("")))
      {
        Vector vFrmMbr = null;

        if (freeFormColRow.dim == null)
        {
          // Tries every base dimension; the member's root dimension becomes this line's candidate.
          vFrmMbr = getHspFormMembers(value);
          if (vFrmMbr != null)
          {
            HspDimension d = hspDEDB.getDimRoot(((HspFormMember)vFrmMbr.get(0)).getDimId());
            // On reuse, a column line that already holds the dimension gives a duplicate-dimension
            // error; otherwise the dimension sits on another line or axis and the error carries
            // only the member name.
            if (usedDimensions.contains(d))
            {
              if (axisType == 1)
              {
                Properties pr = new Properties();
                for (int dimIndex = 0; dimIndex < colDimIndexes.length; dimIndex++)
                {
                  if (colDimIndexes[dimIndex].intValue() == d.getId())
                  {
                    pr.put("DIM", d.getName());
                    throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_DUPL_COULMN", pr);
                  }
                }

                pr.put("MBR_NAME", ((HspFormMember)vFrmMbr.get(0)).getName());

                throw new InvalidGridException("MSG_ADHOC_INVALID_GRID", pr);
              }
              if (axisType == 0)
              {
                Properties pr = new Properties();
                for (int dimIndex = 0; dimIndex < rowDimIndexes.length; dimIndex++)
                {
                  if (rowDimIndexes[dimIndex].intValue() == d.getId())
                  {
                    pr.put("DIM", d.getName());
                    throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_DUPL_ROW", pr);
                  }
                }

                pr.put("MBR_NAME", ((HspFormMember)vFrmMbr.get(0)).getName());

                throw new InvalidGridException("MSG_ADHOC_INVALID_GRID", pr);
              }

            }
            else
            {
              // Since offset equals firstDataRow (or firstDataColumn), the first member of a line
              // must be at position 0; a first member at position 2 fails.
              if ((axisType == 0) && (index != firstDataRow - offset))
              {
                logger.finer("row start member position mismatch inner most dimension start position.");

                Properties pr = new Properties();
                pr.put("COLUMN", Integer.valueOf(colOrRowIndex + 1));
                pr.put("ROW", Integer.valueOf(index + firstDataRow));

                throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_COLUMN_ROW", pr);
              }
              if ((axisType == 1) && (index != firstDataColumn - offset))
              {
                Properties pr = new Properties();
                pr.put("COLUMN", Integer.valueOf(index + firstDataColumn));
                pr.put("ROW", Integer.valueOf(colOrRowIndex + 1));

                throw new InvalidGridException("MSG_ADHOC_INVALID_FREEFORM_ERROR_ROW_COLUMN", pr);
              }

              freeFormColRow.dim = d;
              usedDimensions.add(d);
            }
          }

        }
        else
        {
          // Once the dimension is fixed, a name from another base dimension raises an error and
          // plain text comes back null.
          vFrmMbr = getHspFormMembersForDim(freeFormColRow.dim.getId(), value);
        }

        // In metadata mode unresolved text becomes a new member, except on the metadata dimension
        // itself; a line with no dimension yet takes the one from getBaseDimId, without the
        // first-position check applied above.
        if (isMDMode())
        {
          if (vFrmMbr == null)
          {
            if (freeFormColRow.dim != null)
            {
              if (freeFormColRow.dim.getDimId() != HspConstants.kDimensionMetaData)
              {
                vFrmMbr = new Vector();
                vFrmMbr.add(createNewPlanMemberForDim(axisType, colOrRowIndex, index, offset, freeFormColRow.dim.getId(), value));
              }
            }
            else
            {
              freeFormColRow.dim = hspDEDB.getDimRoot(getBaseDimId());
              usedDimensions.add(freeFormColRow.dim);
              vFrmMbr = new Vector();
              vFrmMbr.add(createNewPlanMemberForDim(axisType, colOrRowIndex, index, offset, freeFormColRow.dim.getId(), value));
            }

          }

        }

        if (vFrmMbr != null)
        {
          // Each resolved innermost position moves the end marker, so it stops at the last member:
          // with offset 1 and members at positions 0 to 3, endDataColumn becomes 4.
          if (innerMost)
          {
            if (axisType == 0)
              endDataRow = (index + offset);
            else if (axisType == 1)
              endDataColumn = (index + offset);
          }
          else if (((axisType == 0) && (
          (index + offset > endDataRow) || (index + offset < firstDataRow))) || (
          (axisType == 1) && (
          (index + offset > endDataColumn) || (index + offset < firstDataColumn))))
          {
            // A member on an outer line outside firstData to endData on its axis is rejected,
            // naming that member.
            throw new InvalidGridException(((HspFormMember)vFrmMbr.get(0)).getName());
          }

          // A member still carrying a substitution variable at this point is treated as a state
          // error.
          if ((((HspFormMember)vFrmMbr.elementAt(0)).substVar != null) && (!((HspFormMember)vFrmMbr.elementAt(0)).substVar.equals("")))
          {
            throw new IllegalStateException("should not evaluate substitution variables here.");
          }

          freeFormColRow.formMembers[index] = ((HspFormMember)vFrmMbr.elementAt(0));
          freeFormColRow.formMembers[index].setDimName(freeFormColRow.dim.getName());

          // Marks the position filled, so createTmpRowColIndexes keeps it and a later empty cell
          // can copy it.
          indexes[index] = Integer.valueOf(index);
        }
      }
      else
      {
        // Empty innermost cells stay unfilled, which drops their position for the whole axis.
        if (innerMost)
          continue;
        // For a column line with endDataColumn 5, an empty cell at column 6 is skipped while one
        // at column 4 is filled from its left.
        if (((axisType != 0) || (index + offset > endDataRow)) && ((axisType != 1) || (index + offset > endDataColumn)))
        {
          continue;
        }
        // an empty outer cell repeats the nearest preceding member of this dimension
        for (int shiftLeft = 1; shiftLeft <= index; shiftLeft++)
        {
          // Filling sets indexes[index], so the nearest filled slot is usually index - 1; only
          // mbrId and name are copied, and position 0 is never filled this way.
          if ((index == 0) || (indexes[(index - shiftLeft)].intValue() == -1)) {
            continue;
          }
          freeFormColRow.formMembers[index] = new HspFormMember();
          freeFormColRow.formMembers[index].setDimId(freeFormColRow.dim.getId());
          freeFormColRow.formMembers[index].setDimName(freeFormColRow.dim.getName());
          freeFormColRow.formMembers[index].setMbrId(freeFormColRow.formMembers[(index - shiftLeft)].getMbrId());
          freeFormColRow.formMembers[index].setName(freeFormColRow.formMembers[(index - shiftLeft)].getName());

          indexes[index] = Integer.valueOf(index);

          break;
        }
      }
    }

    logger.exiting();
    return freeFormColRow;
  }

  /**
   * Values starting with "&" are substitution variables evaluated for dimId; if that yields
   * nothing but another base dimension evaluates the variable, the value belongs elsewhere and an
   * InvalidGridException follows. Null marks text kept as a comment.
   */
  private Vector<HspFormMember> getHspFormMembersForDim(int dimId, String value) throws InvalidGridException {
    logger.entering(Integer.valueOf(dimId), value);

    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
    Vector vFrmMbr = null;

    if (value.startsWith("&"))
    {
      HspFormMember substMbr = evaluateSubstitutionVar(dimId, value);
      if (substMbr != null)
      {
        vFrmMbr = new Vector();
        vFrmMbr.add(substMbr);
      }
      else {
        for (HspDimension d : vBaseDims) {
          if (d.getId() == dimId) continue;
          HspFormMember m = evaluateSubstitutionVar(d.getDimId(), value);
          if (m != null) {
            logger.finer("process Free Form Grid::member {0} is from wrong dimension.", value);
            throw new InvalidGridException(value);
          }
        }
      }

    }
    else
    {
      try
      {
        // Only an exception from the lookup triggers the fallback checks; a null result is
        // returned as is.
        vFrmMbr = evaluateMemberForDim(dimId, value);
      } catch (Exception ex) {
        // The shared-member check uses dimId on every pass; names found as a member or alias of
        // another base dimension are rejected.
        for (HspDimension d : vBaseDims)
        {
          vFrmMbr = checkForSharedMembersInMDmode(dimId, value);
          if (vFrmMbr != null)
            return vFrmMbr;
          if (d.getId() == dimId) continue;
          HspMember m = hspDEDB.getMbrFromNameOrAlias(d.getId(), value, aliasTblId);
          if (m != null) {
            logger.finer("process Free Form Grid::member {0} is from wrong dimension.", value);
            throw new InvalidGridException(value);
          }
        }
        logger.finer("process Free Form Grid::string {0} is place on comments area.", value);
      }

    }

    logger.exiting();
    return vFrmMbr;
  }

  /**
   * Wraps the variable in a form cell for dimId and lets HspRTPUtils evaluate it for this plan
   * type and the session's user.
   */
  protected HspFormMember evaluateSubstitutionVar(int dimId, String value) {
    HspFormCell mbr = new HspFormCell();
    mbr.setDimId(dimId);
    mbr.setSubstVar(value);
    return HspRTPUtils.getEvaluatedSubstitutionMember(mbr, planType, hspJS.getDEDB(sessionId), hspJS.getMyUserId(sessionId), sessionId);
  }

  /**
   * One-element vector for a shared member of a non-metadata dimension in metadata mode, otherwise
   * null.
   */
  protected Vector<HspFormMember> checkForSharedMembersInMDmode(int dimId, String value)
  {
    Vector vFrmMbr = null;
    if (isMDMode()) {
      if (dimId != HspConstants.kDimensionMetaData) {
        HspMember m = MDUtils.evalSharedMember(hspJS.getDEDB(sessionId), dimId, value);
        if (m != null)
        {
          vFrmMbr = new Vector();
          vFrmMbr.add(new HspFormMember(m));
          return vFrmMbr;
        }
      }
    }
    return vFrmMbr;
  }

  /**
   * Tries base dimensions in vBaseDims order and stops at the first that yields a member, so order
   * decides between dimensions holding the same name. Outside metadata mode "&" values are
   * evaluated as substitution variables; in metadata mode they take the ordinary lookup. A lookup
   * exception falls back to the shared-member check, which returns at once if it finds one.
   */
  private Vector<HspFormMember> getHspFormMembers(String value) throws InvalidGridException {
    Vector vFrmMbr = null;
    for (HspDimension d : vBaseDims)
    {
      try
      {
        if ((!isMDMode()) && (value.startsWith("&")))
        {
          HspFormMember substMbr = evaluateSubstitutionVar(d.getDimId(), value);
          if (substMbr != null)
          {
            vFrmMbr = new Vector();
            vFrmMbr.add(substMbr);
          }
        }
        else
        {
          vFrmMbr = evaluateMemberForDim(d.getDimId(), value);
        }
      }
      catch (Exception ex)
      {
        vFrmMbr = checkForSharedMembersInMDmode(d.dimId, value);
        if (vFrmMbr != null) {
          return vFrmMbr;
        }
      }
      if (vFrmMbr != null) {
        break;
      }
    }

    return vFrmMbr;
  }

  /**
   * In metadata mode the metadata dimension matches names against mdMembersMap, with the localized
   * root name mapped to MD_DIMENSION; every other case resolves through HspRTPUtils with
   * aliasTblId.
   */
  private Vector<HspFormMember> evaluateMemberForDim(int dimId, String value)
  {
    Vector vFrmMbr = null;
    if (isMDMode())
    {
      if (dimId == HspConstants.kDimensionMetaData)
      {
        HspMDMember mdMbr = mdMembersMap.getMDMember(value);
        if (mdMbr != null)
        {
          vFrmMbr = new Vector();
          vFrmMbr.add(new HspFormMember(mdMbr));
        }
        else {
          if (mdMembersMap.isLocalizedMDRootMember(value))
          {
            vFrmMbr = new Vector();
            vFrmMbr.add(new HspFormMember(MDMember.MD_DIMENSION));
          }
        }
      } else {
        vFrmMbr = getFrmMbrFromStringVector(dimId, value);
      }
    }
    else
    {
      vFrmMbr = getFrmMbrFromStringVector(dimId, value);
    }

    return vFrmMbr;
  }

  /**
   * The HspRTPUtils call takes a vector of names, so the single value is wrapped in one.
   */
  private Vector<HspFormMember> getFrmMbrFromStringVector(int dimId, String value)
  {
    Vector v = new Vector();
    v.add(value);
    return HspRTPUtils.getMembersVectorFromStringVector(dimId, planType, v, true, hspJS, aliasTblId, sessionId);
  }

  private HspFormMember getHspFormMember(String value) throws InvalidGridException
  {
    Vector vFrmMbr = getHspFormMembers(value);

    return vFrmMbr != null ? (HspFormMember)vFrmMbr.get(0) : null;
  }

  /**
   * Needs both process methods to have run, since writeDimsElement reads colDimIndexes and
   * rowDimIndexes. The cube name falls back to "Plan1" when the plan type has no cube, and the POV
   * element follows the closed grid element only when setPOV supplied one.
   */
  public void adHocWrite(XMLResponse response, adHocPrefs adhocPrefs)
    throws SAXException
  {
    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
    HspCube hspCube = hspDEDB.getCubeByPlanType(planType);

    response.startElement("grid");
    response.data("cube", hspCube != null ? hspCube.getPlanTypeName() : "Plan1");
    response.data("gridType", Integer.toString(0));
    writeDimsElement(response, hspJS.getMyUserId(sessionId));
    adhocPrefs.write(response);
    writeAdHocSlicesElement(response);
    response.endElement("grid");

    if (adHocPOV != null)
      writePOV(response, adhocPrefs);
  }

  void writePOV(XMLResponse response, adHocPrefs adhocPrefs)
    throws SAXException
  {
    adHocPOV.write(response, adhocPrefs, planType);
  }

  /**
   * Ids run on across groups: column dimensions, then row dimensions, then POV dimensions outside
   * metadata mode, each named by its alias from aliasTblId when one exists. Lines whose slot is -1
   * get no element, so column dimensions on header rows 0 and 2 get ids 0 and 1 with col
   * attributes 0 and 2.
   */
  void writeDimsElement(XMLResponse response, int userId) throws SAXException
  {
    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
    HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
    int dimId = 0;

    response.startElement("dims");

    for (int dimIndex = 0; dimIndex < colDimIndexes.length; dimIndex++)
    {
      if (colDimIndexes[dimIndex].intValue() == -1)
        continue;
      HspDimension dim = hspDEDB.getDimRoot(colDimIndexes[dimIndex].intValue());
      HspAlias alias = hspAlsDB.getAlias(aliasTblId, dim.getId());
      String dimName = alias != null ? alias.getName() : dim.getName();
      writeColumnDimInfo(response, dimId++, dimName, dimIndex);
    }

    for (int dimIndex = 0; dimIndex < rowDimIndexes.length; dimIndex++)
    {
      if (rowDimIndexes[dimIndex].intValue() == -1)
        continue;
      HspDimension dim = hspDEDB.getDimRoot(rowDimIndexes[dimIndex].intValue());
      HspAlias alias = hspAlsDB.getAlias(aliasTblId, dim.getId());
      String dimName = alias != null ? alias.getName() : dim.getName();
      writeRowDimInfo(response, dimId++, dimName, dimIndex);
    }

    if (!isMDMode()) {
      writePOVs(response, dimId);
    }
    response.endElement("dims");
  }

  /**
   * Each base dimension unused on both axes gets a POV entry: a saved POV cell for it whose member
   * resolves wins, else the backGroundPOV member looked up by the dimension's display name. A
   * dimension with neither gets no element and takes no id.
   */
  void writePOVs(XMLResponse response, int startDimId)
    throws SAXException
  {
    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
    HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);

    for (HspDimension dim : vBaseDims)
    {
      if (usedDimensions.contains(dim))
        continue;
      boolean bFound = false;

      if (savedPovs != null) {
        for (HspFormCell frmCell : savedPovs)
        {
          if (frmCell.getDimId() != dim.getId())
            continue;
          HspMember mbr = HspRTPUtils.getMember(dim.getDimId(), frmCell.getName(), aliasTblId, hspDEDB);
          if (mbr == null)
            continue;
          HspAlias alias = hspAlsDB.getAlias(aliasTblId, dim.getId());
          String dimName = alias != null ? alias.getName() : dim.getName();
          bFound = writePOVDimInfo(response, startDimId++, dimName, frmCell.getName());

          break;
        }
      }
      if (bFound)
        continue;
      HspAlias alias = hspAlsDB.getAlias(aliasTblId, dim.getId());
      String dimName = alias != null ? alias.getName() : dim.getName();
      String mbrName = backGroundPOV.getMbrForDim(dimName);

      HspMember mbr = HspRTPUtils.getMember(dim.getDimId(), mbrName, aliasTblId, hspDEDB);
      if (mbr != null) {
        alias = hspAlsDB.getAlias(aliasTblId, dim.getId());
        dimName = alias != null ? alias.getName() : dim.getName();
        bFound = writePOVDimInfo(response, startDimId++, dimName, mbrName);
      }
    }
  }

  void writeRowDimInfo(XMLResponse response, int id, String name, int index)
    throws SAXException
  {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "id", "", "", Integer.toString(id));
    atts.addAttribute("", "name", "", "", name);
    atts.addAttribute("", "row", "", "", Integer.toString(index));
    atts.addAttribute("", "expand", "", "", "0");
    response.emptyElement("dim", atts);
  }

  void writeColumnDimInfo(XMLResponse response, int id, String name, int index) throws SAXException
  {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "id", "", "", Integer.toString(id));
    atts.addAttribute("", "name", "", "", name);
    atts.addAttribute("", "col", "", "", Integer.toString(index));
    atts.addAttribute("", "expand", "", "", "0");
    response.emptyElement("dim", atts);
  }

  /**
   * Always true, which writePOVs stores in bFound.
   */
  boolean writePOVDimInfo(XMLResponse response, int id, String name, String pov)
    throws SAXException
  {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "id", "", "", Integer.toString(id));
    atts.addAttribute("", "name", "", "", name);
    atts.addAttribute("", "pov", "", "", pov);
    atts.addAttribute("", "expand", "", "", "0");
    response.emptyElement("dim", atts);
    return true;
  }

  void writeAdHocSlicesElement(XMLResponse response)
    throws SAXException
  {
    response.startElement("slices");

    writeSliceElement(response);

    response.endElement("slices");
  }

  void writeSliceElement(XMLResponse response)
    throws SAXException
  {
    // Attributes are added with null values and then set by position: index 0 is rows, index 1 is
    // cols.
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "rows", "", "", null);
    atts.addAttribute("", "cols", "", "", null);
    atts.setValue(0, Integer.toString(numSavedRows));
    atts.setValue(1, Integer.toString(numSavedColumns));
    response.startElement("slice", atts);
    doDataTag(response);
    response.endElement("slice");
  }

  /**
   * The cell lists go inside the data element, followed by an empty enumerations element.
   */
  public void doDataTag(XMLResponse response)
    throws SAXException
  {
    response.startElement("data");

    writeFreeFormData(response);

    response.endElement("data");

    response.emptyElement("enumerations");
  }

  /**
   * The range always spans the whole saved grid, 0 to rows * cols - 1, independent of _start and
   * _end; a 3 x 4 grid gives end 11. Status, txts and dataFormat each get one empty entry per
   * cell, matching the lengths of vals and types.
   */
  void writeFreeFormData(XMLResponse response)
    throws SAXException
  {
    int start = 0;
    int end = numSavedColumns * numSavedRows - 1;
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "start", "", "", Integer.toString(start));
    atts.addAttribute("", "end", "", "", Integer.toString(end));
    atts.setValue(0, Integer.toString(start));
    atts.setValue(1, Integer.toString(end));
    response.startElement("range", atts);
    writeFreeFormValsBlock(response);
    writeFreeFormTypesBlock(response);
    response.startList("status");
    for (int i = start; i <= end; i++)
    {
      response.listElement("");
    }

    response.endList("status");
    response.startList("txts");
    for (int i = start; i <= end; i++)
    {
      response.listElement("");
    }

    response.endList("txts");
    response.startList("dataFormat");
    for (int i = start; i <= end; i++)
    {
      response.listElement("");
    }

    response.endList("dataFormat");
    response.endElement("range");
    response.emptyElement("generations");
  }

  /**
   * Row-major; the block above the row headers and left of the column headers is always written
   * empty, and every other cell carries its decoded text, including any suffix added to new
   * members.
   */
  void writeFreeFormValsBlock(XMLResponse response)
    throws SAXException
  {
    response.startList("vals");

    for (int rowIndex = 0; rowIndex < numSavedRows; rowIndex++)
    {
      for (int colIndex = 0; colIndex < numSavedColumns; colIndex++)
      {
        if ((rowIndex < firstDataRow) && (colIndex < firstDataColumn))
        {
          response.listElement("");
        }
        else if ((rowIndex < firstDataRow) && (colIndex >= firstDataColumn))
        {
          if (colDimIndexes[rowIndex].intValue() != -1)
            response.listElement(getFreeFormCell(rowIndex, colIndex).value);
          else
            response.listElement(getFreeFormCell(rowIndex, colIndex).value);
        }
        else if ((rowIndex >= firstDataRow) && (colIndex < firstDataColumn))
        {
          if (rowDimIndexes[colIndex].intValue() != -1)
            response.listElement(getFreeFormCell(rowIndex, colIndex).value);
          else
            response.listElement(getFreeFormCell(rowIndex, colIndex).value);
        }
        else if ((rowIndex <= endDataRow) && (colIndex <= endDataColumn))
        {
          response.listElement(getFreeFormCell(rowIndex, colIndex).value);
        }
        else
        {
          response.listElement(getFreeFormCell(rowIndex, colIndex).value);
        }
      }
    }

    response.endList("vals");
  }

  /**
   * Types are recomputed per region: the corner block gets 7 where both its header row and header
   * column are dimension lines, else 3; header cells on a line without a dimension get 3; header
   * cells within the data extent get 0 unless their position was dropped, when the saved type is
   * kept; header cells past the extent are typed by content.
   */
  void writeFreeFormTypesBlock(XMLResponse response)
    throws SAXException
  {
    response.startList("types");

    for (int rowIndex = 0; rowIndex < numSavedRows; rowIndex++)
    {
      for (int colIndex = 0; colIndex < numSavedColumns; colIndex++)
      {
        if ((rowIndex < firstDataRow) && (colIndex < firstDataColumn))
        {
          if ((colDimIndexes[rowIndex].intValue() != -1) && (rowDimIndexes[colIndex].intValue() != -1))
          {
            response.listElement(Integer.toString(7));
          }
          else
          {
            response.listElement(Integer.toString(3));
          }
        }
        else if ((rowIndex < firstDataRow) && (colIndex >= firstDataColumn))
        {
          if (colDimIndexes[rowIndex].intValue() == -1)
          {
            response.listElement(Integer.toString(3));
          }
          else
          {
            if (colIndex <= endDataColumn)
            {
              if ((colMembersIndexes == null) || (colMembersIndexes[(colIndex - firstDataColumn)] == null) || (colMembersIndexes[(colIndex - firstDataColumn)].intValue() != -1))
              {
                response.listElement(Integer.toString(0));
              }
              else
                response.listElement(typesAr[getGridIndex(rowIndex, colIndex)]);
            }
            else
            {
              // Content typing, repeated in the branches below: empty text gives 7, an integer
              // string gives 20, anything else 3.
              String val = getFreeFormCell(rowIndex, colIndex).value;
              if (val.equals(""))
              {
                response.listElement(Integer.toString(7));
              }
              else if (HspUtils.isInteger(val))
                response.listElement(Integer.toString(20));
              else
                response.listElement(Integer.toString(3));
            }
          }
        }
        else if ((rowIndex >= firstDataRow) && (colIndex < firstDataColumn))
        {
          if (rowDimIndexes[colIndex].intValue() == -1)
          {
            response.listElement(Integer.toString(3));
          }
          else
          {
            if (rowIndex <= endDataRow)
            {
              if ((rowMembersIndexes == null) || (rowMembersIndexes[(rowIndex - firstDataRow)] == null) || (rowMembersIndexes[(rowIndex - firstDataRow)].intValue() != -1))
              {
                response.listElement(Integer.toString(0));
              }
              else
                response.listElement(typesAr[getGridIndex(rowIndex, colIndex)]);
            }
            else
            {
              String val = getFreeFormCell(rowIndex, colIndex).value;
              if (val.equals(""))
              {
                response.listElement(Integer.toString(7));
              }
              else if (HspUtils.isInteger(val))
                response.listElement(Integer.toString(20));
              else
                response.listElement(Integer.toString(3));
            }
          }
        }
        else if ((rowIndex <= endDataRow) && (colIndex <= endDataColumn))
        {
          // A data cell within both extents gets 2 unless its row or column position was dropped
          // (-1), in which case it is typed by content.
          if (((rowMembersIndexes != null) && (rowMembersIndexes[(rowIndex - firstDataRow)] != null) && (rowMembersIndexes[(rowIndex - firstDataRow)].intValue() == -1))
            || ((colMembersIndexes != null) && (colMembersIndexes[(colIndex - firstDataColumn)] != null) && (colMembersIndexes[(colIndex - firstDataColumn)].intValue() == -1)))
          {
            String val = getFreeFormCell(rowIndex, colIndex).value;
            if (val.equals(""))
            {
              response.listElement(Integer.toString(7));
            }
            else if (HspUtils.isInteger(val))
              response.listElement(Integer.toString(20));
            else
              response.listElement(Integer.toString(3));
          }
          else
            response.listElement(Integer.toString(2));
        }
        else
        {
          // Cells past the data extent keep the type they were saved with.
          response.listElement(typesAr[getGridIndex(rowIndex, colIndex)]);
        }
      }
    }
    response.endList("types");
  }

  /**
   * Appends newMemberSuffix only if the name lacks it and writes the suffixed name back into
   * valuesAr at the same cell, so later reads and the written values show it; the member gets id
   * -1.
   */
  private HspFormMember createNewPlanMemberForDim(int axisType, int colOrRowIndex, int index, int offset, int dimId, String value)
    throws InvalidGridException
  {
    if (!value.endsWith(newMemberSuffix)) {
      value = value + newMemberSuffix;
    }
    if (axisType == 1) {
      setFreeFormGridValue(colOrRowIndex, index + offset, value);
    }
    else {
      setFreeFormGridValue(index + offset, colOrRowIndex, value);
    }

    HspFormMember frmMbr = new HspFormMember();
    frmMbr.setName(value);
    frmMbr.setDimId(dimId);
    frmMbr.setMbrId(-1);

    return frmMbr;
  }

  protected void setFreeFormGridValue(int row, int col, String value) throws InvalidGridException {
    valuesAr[getGridIndex(row, col)] = value;
  }

  /**
   * In metadata mode the base dimensions are the metadata dimension root and the dimension from
   * mdMembersMap, in that order, and planType becomes PLAN_TYPE_ALL for every later lookup.
   */
  protected void initBaseDimensions() {
    if (!isMDMode()) {
      vBaseDims = hspJS.getDEDB(sessionId).getBaseDimensions(planType, sessionId);
    } else {
      vBaseDims = new Vector();
      vBaseDims.add(hspJS.getDEDB(sessionId).getDimRoot(HspConstants.kDimensionMetaData));
      vBaseDims.add(mdMembersMap.getMDdim());
      planType = HspConstants.PLAN_TYPE_ALL;
    }
  }

  /**
   * -1 outside metadata mode.
   */
  protected int getBaseDimId() {
    return mdMembersMap != null ? mdMembersMap.getMDdim().getDimId() : -1;
  }

  protected boolean isMDMode() {
    return mdMembersMap != null;
  }

  /**
   * Result of reading one header line: dim is the line's root dimension or null, and formMembers
   * holds one slot per axis position, null where nothing resolved or was repeated.
   */
  class FreeFormColRowMembers
  {
    final boolean innerMost;
    public final int axisType;
    public final HspFormMember[] formMembers;
    private HspDimension dim;

    public FreeFormColRowMembers(int axisType, int size, boolean innerMost)
    {
      this.axisType = axisType;
      formMembers = new HspFormMember[size];
      this.innerMost = innerMost;
    }

    public boolean isValidColRow() {
      return this.dim != null;
    }

    public void setDimension(HspDimension dim) {
      this.dim = dim;
    }
  }

  /**
   * Pairs the type code from CellType.fromXMLType with the decoded cell value.
   */
  class FreeFormCell
  {
    int type;
    String value;

    FreeFormCell(int type, String value)
    {
      this.type = type;
      this.value = value;
    }
  }
}
