package com.brinera.planning;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspGridCache;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSupportingDetail;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class HyperionPlanningBean
implements Serializable, HspHALBean, HspHBRBean,
HspUtilitiesInterface {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

  private HspJSImpl hspJS;
  private HspFMDB hspFMDB;                     // Data grid source
  
  /**
   * -1 until a session is assigned; it is passed to every database and helper call.
   */
  private int sessionId = -1;
  
  private HspBaseMsgs HspMsgs;                 // Warning/error Messages
  private String currentPage = null;
  private HspFormDef workingFormDefinition = null;

  private HspGridCache dataGridCache = null;   // Quick find for the existing web grids
  /**
   * Row members from the last createAdHocHelper call. They are reused there when rows are
   * preserved or missing blocks are suppressed.
   */
  private String[] oldRowDimMemArray = null;

  public HspAdHocHelper createAdHocHelper(HspWebGrid webGrid, int dimension, String[] memberList, boolean preserveRowMembers, boolean suppressMissingBlocks)
      throws InvalidGridException {
    HspAdHocHelper ah = new HspAdHocHelper(this.hspJS, webGrid.PlanType, this.sessionId);
    int dimAxis = -1;
    if (dimension != -1) {
      dimAxis = webGrid.getAxis(dimension);
    }
    try {
      Vector POVs = webGrid.POV;
      if (POVs != null) {
        for (int p = 0; p < POVs.size(); p++) {
          HspFormCell cell = (HspFormCell)POVs.elementAt(p);

          // The dimension being changed gets memberList; every other POV dimension keeps its
          // single current member.
          if ((dimension != -1) && (dimension == cell.dimId))
            ah.addPageMembersForDim(memberList);
          else {
            ah.addPageMembersForDim(new String[] { cell.getMbrName() });
          }
        }
      }

      HspFormCell[][] pages = webGrid.pages;
      HspFormCell[] currentPage = webGrid.currentPage;
      String[] mbrNames;
      if (currentPage != null) {
        for (int p = 0; p < currentPage.length; p++) {
          HspFormCell firstCell = currentPage[p];

          if ((dimension != -1) && (dimension == firstCell.getDimId()))
            ah.addPageMembersForDim(memberList);
          else {
            // pages[p] holds every member of the page dimension whose current cell is
            // currentPage[p], so both arrays must be indexed together.
            mbrNames = new String[pages[p].length];
            for (int m = 0; m < pages[p].length; m++) {
              HspFormCell cell = pages[p][m];
              mbrNames[m] = cell.getMbrName();
            }
            ah.addPageMembersForDim(mbrNames);
          }
        }
      }

      // Axis 3 is the one passed to isSegmentHidden for columns below, and axis 2 is the one used
      // for rows. When the requested dimension lies on that axis, memberList replaces its header
      // members and the grid is rebuilt as a cross product.
      if (dimAxis == 3) {
        String[][] sourceMembers = new String[webGrid.DataOrigin_r][];
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          HspWebCell cell = webGrid.getCell(r, webGrid.DataOrigin_c);
          HspWebCell firstCell = cell;

          if ((dimension != -1) && (dimension == firstCell.dimId))
            sourceMembers[r] = memberList;
          else {
            sourceMembers[r] = webGrid.getColMembers(r, false);
          }

        }

        // An empty list in any header row makes the product 0, so every column list added is
        // empty.
        int numberColumns = 1;
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          numberColumns *= sourceMembers[r].length;
        }

        // Build the cross product of the column members of all header rows
        String[][] addMembers = new String[webGrid.DataOrigin_r][numberColumns];
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          // previousCount is how often this row's whole list repeats, and nextCount is how often
          // each member repeats in a row. Their product with this list's length always equals
          // numberColumns.
          int previousCount = 1;
          int nextCount = 1;
          for (int rr = 1; rr < r; rr++)
            previousCount *= sourceMembers[rr].length;
          for (int rr = r + 1; rr < webGrid.DataOrigin_r; rr++) {
            nextCount *= sourceMembers[rr].length;
          }
          int index = 0;
          for (int count1 = 0; count1 < previousCount; count1++) {
            for (int count2 = 0; count2 < sourceMembers[r].length; count2++) {
              for (int count3 = 0; count3 < nextCount; count3++) {
                addMembers[r][index] = sourceMembers[r][count2];
                index++;
              }
            }
          }
        }

        for (int r = 1; r < addMembers.length; r++)
          ah.addColMembersForDim(addMembers[r]);
      }
      else
      {
        // Formula columns and cells in hidden segments are left out, so the list holds only
        // members shown as data columns.
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          Vector colDimMembers = new Vector<String>();
          for (int c = webGrid.DataOrigin_c; c < webGrid.nCols; c++) {
            if (!webGrid.isFormulaCol(c)) {
              HspWebCell cell = webGrid.getCell(r, c, true);

              if ((cell != null) && (!webGrid.formDef.isSegmentHidden(3, (int)cell.location))) {
                colDimMembers.add(cell.CellValue);
              }
            }
          }

          String[] colDimMemArray = new String[colDimMembers.size()];
          for (int c = 0; c < colDimMembers.size(); c++) {
            colDimMemArray[c] = ((String)colDimMembers.elementAt(c));
          }

          ah.addColMembersForDim(colDimMemArray);
        }
      }

      String[] rowDimMemArray;
      if (dimAxis == 2) {
        String[][] sourceMembers = new String[webGrid.DataOrigin_c][];
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          HspWebCell cell = webGrid.getCell(webGrid.DataOrigin_r, c);
          HspWebCell firstCell = cell;

          if ((dimension != -1) && (dimension == firstCell.dimId))
            sourceMembers[c] = memberList;
          else {
            sourceMembers[c] = webGrid.getRowMembers(c, false);
          }

        }

        int numberRows = 1;
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          numberRows *= sourceMembers[c].length;
        }

        // Build the cross product of the row members of all header columns
        String[][] addMembers = new String[webGrid.DataOrigin_c][numberRows];
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          int previousCount = 1;
          int nextCount = 1;
          for (int cc = 0; cc < c; cc++)
            previousCount *= sourceMembers[cc].length;
          for (int cc = c + 1; cc < webGrid.DataOrigin_c; cc++) {
            nextCount *= sourceMembers[cc].length;
          }
          int index = 0;
          for (int count1 = 0; count1 < previousCount; count1++) {
            for (int count2 = 0; count2 < sourceMembers[c].length; count2++) {
              for (int count3 = 0; count3 < nextCount; count3++) {
                addMembers[c][index] = sourceMembers[c][count2];
                index++;
              }
            }
          }
        }

        for (int c = 0; c < addMembers.length; c++)
          ah.addRowMembersForDim(addMembers[c]);
      } else {
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          Vector<String> rowDimMembers = new Vector<String>();
          for (int r = webGrid.DataOrigin_r; r < webGrid.nRows; r++) {
            if (!webGrid.isFormulaRow(r)) {
              HspWebCell cell = webGrid.getCell(r, c, true);

              if ((cell != null) && (!webGrid.formDef.isSegmentHidden(2, (int)cell.location))) {
                rowDimMembers.add(cell.CellValue);
              }

            }

          }

          rowDimMemArray = new String[rowDimMembers.size()];
          for (int r = 0; r < rowDimMembers.size(); r++)
          {
            rowDimMemArray[r] = ((String)rowDimMembers.elementAt(r));
          }

          // The last non-empty row list is kept in a bean field that outlives this call. An empty
          // list only replaces it when nothing is stored yet.
          if (suppressMissingBlocks) {
            if ((this.oldRowDimMemArray == null) || (rowDimMemArray.length != 0)) {
              this.oldRowDimMemArray = rowDimMemArray;
            }
          }

          // With either flag set, the stored list is used in place of the rows just read,
          // including lists stored by an earlier call.
          if ((this.oldRowDimMemArray != null) && ((preserveRowMembers) || (suppressMissingBlocks)))
            ah.addRowMembersForDim(this.oldRowDimMemArray);
          else {
            ah.addRowMembersForDim(rowDimMemArray);
          }

        }

      }

      ah.addMissingDimsFromFormDef(webGrid.formDef);

    }
    catch (Exception e)
    {
      logger.finer(e);
    }

    return ah;
  }

  public HspAdHocSession getAdHocSession(int adHocSessionId) {
    return (HspAdHocSession)this.dataGridCache.getAdHocSession(adHocSessionId);
  }

  public void expandFormDef(HspFormDef formDef, HspWebGrid sourceWebGrid) {
    Vector dimensions = null;
    Vector<HspFormMember> dimensionMembers = null;
    Vector locations = null;
    int locationId = 0;
    int dimensionId = 0;

    // Location 1 is always processed first, ahead of the form's own row and column locations.
    Double defaultLocation = new Double(1.0D);

    locations = formDef.getRowLocations();
    if (locations == null) {
      locations = new Vector();
    }
    locations.insertElementAt(defaultLocation, 0);
    dimensions = formDef.getRowDimensions();

    if ((locations != null) && (dimensions != null)) {
      for (int l = 0; l < locations.size(); l++) {
        // Location ids are stored as Double and truncated to int.
        locationId = ((Double)locations.elementAt(l)).intValue();
        for (int d = 0; d < dimensions.size(); d++) {
          dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

          // Members are cleared before being rebuilt, so a dimension with no members in the source
          // grid ends up with none.
          formDef.clearMembers(locationId, dimensionId);
          dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(2, dimensionId, locationId));

          if ((dimensionMembers != null) && (dimensionMembers.size() > 0))
            formDef.addMembers(locationId, dimensionId, dimensionMembers);
        }
      }
    }

    locations = formDef.getColumnLocations();
    if (locations == null) {
      locations = new Vector();
    }
    locations.insertElementAt(defaultLocation, 0);
    dimensions = formDef.getColDimensions();

    if ((locations != null) && (dimensions != null)) {
      for (int l = 0; l < locations.size(); l++) {
        locationId = ((Double)locations.elementAt(l)).intValue();
        for (int d = 0; d < dimensions.size(); d++) {
          dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

          formDef.clearMembers(locationId, dimensionId);
          dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(3, dimensionId, locationId));

          if ((dimensionMembers != null) && (dimensionMembers.size() > 0)) {
            formDef.addMembers(locationId, dimensionId, dimensionMembers);
          }
        }
      }
    }
    dimensions = formDef.getPageDimensions();
    if (dimensions != null) {
      // Page and POV dimensions are rebuilt only at location 1. The axis codes are 1 for page and
      // 0 for POV, against 2 for rows and 3 for columns above.
      locationId = 1;
      for (int d = 0; d < dimensions.size(); d++) {
        dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

        formDef.clearMembers(locationId, dimensionId);
        dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(1, dimensionId, locationId));

        if ((dimensionMembers != null) && (dimensionMembers.size() > 0)) {
          formDef.addMembers(locationId, dimensionId, dimensionMembers);
        }
      }
    }
    dimensions = formDef.getPOVDimensions();
    if (dimensions != null) {
      locationId = 1;
      for (int d = 0; d < dimensions.size(); d++) {
        dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

        formDef.clearMembers(locationId, dimensionId);
        dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(0, dimensionId, locationId));

        if ((dimensionMembers != null) && (dimensionMembers.size() > 0))
          formDef.addMembers(locationId, dimensionId, dimensionMembers);
      }
    }
    // Called once after every axis is rebuilt.
    formDef.resetMembersList();
  }

  private Vector<HspFormMember> generateFormMemberList(Vector webCells) {
    Vector<HspFormMember> formMembers = null;
    Hashtable<Integer, Boolean> ht = new Hashtable<Integer, Boolean>();
    double sequence = 1.0D;

    // Returns null when webCells is null and an empty vector when it holds no cells; callers add
    // members only when the list is non-empty.
    if (webCells != null) {
      formMembers = new Vector<HspFormMember>(webCells.size());
      HspWebCell cell = null;
      HspMember member = null;
      HspFormMember fm = null;
      for (int c = 0; c < webCells.size(); c++) {
        cell = (HspWebCell)webCells.elementAt(c);
        // Duplicates are detected by the cell's own member id before shared members are resolved.
        // A shared member and its base can therefore both appear, and the first occurrence of an
        // id wins.
        if ((cell != null) && (!ht.containsKey(new Integer(cell.mbrId)))) {
          member = getDimMember(cell.dimId, cell.mbrId);
          // A shared member is replaced by its base member.
          if (member.isSharedMember())
            member = getDimMember(cell.dimId, member.baseMbrid);
          fm = new HspFormMember(member);
          // Sequences run 1.0, 2.0, ... in the order cells appear in the grid.
          fm.setSequence(sequence);
          sequence += 1.0D;

          HspDimension dim = getDimension(cell.dimId);
          fm.setDimName(dim.getName());

          fm.setLocation(cell.location);
          fm.setLocationStyle(cell.segmentProperties);
          formMembers.add(fm);
          ht.put(new Integer(cell.mbrId), Boolean.TRUE);
        }
      }
    }
    return formMembers;
  }

  public HspWebGrid getPreviewDataGrid(HspFormGrid startingFormGrid, String sPage, boolean loadData, boolean ignoreFormWarning)
  throws Exception
  {
    HspWebGrid referenceGrid = null;
    HspFormGrid referenceFormGrid = startingFormGrid;

    if (loadData) {
      try {
        // A suppressed grid is not loaded as given. It is rebuilt from the working form definition
        // when one exists, otherwise replaced by an empty grid for the same form name.
        if ((referenceFormGrid != null) && (referenceFormGrid.isSuppressed()))
        {
          if (this.workingFormDefinition != null) {
            referenceFormGrid = getPreviewFormGrid(this.workingFormDefinition);
            if (referenceFormGrid != null) {
              referenceFormGrid.setWorkingFormDef(this.workingFormDefinition);
              referenceFormGrid.setOverrideForm(this.workingFormDefinition.getBaseForm());
            }
          }
          else {
            referenceFormGrid = this.hspFMDB.getEmptyFormGrid(referenceFormGrid.getFormName(), this.sessionId);
          }
        }

        this.hspFMDB.loadPage(referenceFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e)
      {
        String sMsg = e.getMessage();

        // Only this message code is mapped to the form-load message; any other
        // InvalidFormException is rethrown unchanged.
        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

    }

    if (referenceFormGrid != null)
    {
      // MRU members are updated before the web grid is built, and also when loadData is false.
      updateMRUMembers(referenceFormGrid);

      referenceGrid = this.hspFMDB.getWebGrid(referenceFormGrid, ignoreFormWarning, this.sessionId);
      // The working definition replaces the grid's definition and form even when no data was
      // loaded. reInitialize must follow so the grid reflects the swapped definition.
      if ((referenceGrid != null) && (this.workingFormDefinition != null))
      {
        referenceGrid.formDef = this.workingFormDefinition;
        referenceGrid.form = this.workingFormDefinition.getBaseForm();
        referenceGrid.reInitialize();
      } 
    }else {
      referenceGrid = null;
    }
    return referenceGrid;
  }

  public HspWebGrid getDataGrid(HspFormGrid startingFormGrid, String sPage, boolean loadData, boolean ignoreFormWarning)
  throws Exception
  {
    HspWebGrid referenceGrid = null;
    HspFormGrid referenceFormGrid = startingFormGrid;

    if (loadData)
    {
      try
      {
        this.hspFMDB.loadPage(referenceFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e)
      {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        throw e;
      }

    }

    if (referenceFormGrid != null)
    {
      updateMRUMembers(referenceFormGrid);

      referenceGrid = this.hspFMDB.getWebGrid(referenceFormGrid, ignoreFormWarning, this.sessionId);
    }
    else {
      referenceGrid = null;
    }
    return referenceGrid;
  }

  public HspWebGrid getDataGridWithSupportingDetails(String sForm, String sPage, boolean reverse)
  throws Exception
  {
    HspWebGrid supportingWebGrid = null;
    HspFormGrid supportingFormGrid = null;

    try
    {
      // A fresh empty grid is always loaded here, so no cached grid is changed.
      supportingFormGrid = this.hspFMDB.getEmptyFormGrid(sForm, this.sessionId);

      try {
        this.hspFMDB.loadPage(supportingFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e) {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

      supportingFormGrid.addSupportingDetailIntoGrid(this, reverse);

      // Form warnings are always ignored for supporting-detail grids.
      supportingWebGrid = this.hspFMDB.getWebGrid(supportingFormGrid, true, this.sessionId);

      return supportingWebGrid;
    }
    catch (Exception e) {
      // The error is shown to the user and still rethrown.
      displayPersonalErrMsg("Exception thrown during HyperionPlanningBean.getDataGridWithSupportingDetails(): " + e.getMessage());
      throw e;
    }
  }

  public HspWebGrid getDataGridWithSupportingDetails(HspWebGrid sourceGrid, boolean reverse)
  throws Exception
  {
    HspWebGrid supportingWebGrid = null;
    HspFormGrid supportingFormGrid = null;
    try
    {
      supportingFormGrid = getPreviewFormGrid(sourceGrid.formDef);

      try {
        this.hspFMDB.loadPage(supportingFormGrid, sourceGrid.PageName, this.sessionId);
      }
      catch (InvalidFormException e) {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

      // The source form is set as the override before supporting detail is merged and again on the
      // result, and the source definition is copied over, so the result reports the source grid's
      // form.
      supportingFormGrid.setOverrideForm(sourceGrid.form);
      supportingFormGrid.addSupportingDetailIntoGrid(this, reverse);

      supportingWebGrid = this.hspFMDB.getWebGrid(supportingFormGrid, true, this.sessionId);

      supportingWebGrid.form = sourceGrid.form;
      supportingWebGrid.formGrid.setOverrideForm(sourceGrid.form);
      supportingWebGrid.formDef = sourceGrid.formDef;

      return supportingWebGrid;
    }
    catch (Exception e) {
      logger.finer(e);
      displayPersonalErrMsg("Exception thrown during HyperionPlanningBean.getDataGridWithSupportingDetails(): " + e.getMessage());
      throw e;
    }
  }

  public HspWebGrid getDataGrid(String webGridIdentity)
  {
    return (HspWebGrid)this.dataGridCache.getCachedGrid(webGridIdentity);
  }

  public HspFormGrid getFormGrid(String webGridIdentity)
  {
    return this.dataGridCache.getFormGrid(webGridIdentity);
  }

  public HspFormGrid getFormGrid(int formId, String compositeGridIdentity) {
    HspFormGrid formGrid = null;
    HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
    if (compositeGrid != null) {
      for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++) {
        HspWebGrid componentGrid = compositeGrid.getDataGrid(c);
        // Returns the first component grid whose form id matches. It returns null when the
        // composite grid is not cached or no component matches.
        if ((componentGrid != null) && (componentGrid.form.getId() == formId))
          return componentGrid.formGrid;
      }
    }
    return formGrid;
  }

  public HspForm getCachedForm(String webGridIdentity)
  {
    return this.dataGridCache.getForm(webGridIdentity);
  }

  public HspCellNote[][] getCellNotes(String webGridIdentity)
  {
    return this.dataGridCache.getCachedCellNotes(webGridIdentity);
  }

  public List<HspCellNote>[][] getCellNotesMulti(String webGridIdentity) {
    return this.dataGridCache.getCachedCellNotesMulti(webGridIdentity);
  }

  public HspCellAttach[][] getCellAttachs(String webGridIdentity) {
    return this.dataGridCache.getCachedCellAttachs(webGridIdentity);
  }

  public List<HspCellAttach>[][] getCellAttachsMulti(String webGridIdentity) {
    return this.dataGridCache.getCachedCellAttachsMulti(webGridIdentity);
  }

  public HspSupportingDetail retrieveSupportingDetail(String webGridIdentity) {
    return this.dataGridCache.getCachedSupportingDetail(webGridIdentity);
  }

  public void invalidateCachedGrid(String webGridIdentity) {
    this.dataGridCache.invalidate(webGridIdentity);
  }

  public void invalidateAllCachedGrids() {
    this.dataGridCache.invalidateAll();
  }

  public void invalidateAllCachedGrids(int formId) {
    this.dataGridCache.invalidateAll(formId);
  }

  public void invalidateAllCachedGrids(String formName) {
    this.dataGridCache.invalidateAll(formName);
  }

  /**
   * Only types 16 and 7 count as missing.
   */
  private boolean isMissing(int type) {
    boolean missing = false;
    switch (type) {
      case 16:
      case 7:
        missing = true;
    }

    return missing;
  }

  public boolean Save(HspCompositeGrid compositeGrid, HspSupportingDetail supportingDetail, HttpSession session)
  throws InvalidFormException, InvalidCalcException, Exception
  {
    boolean savedAll = true;

    for (int g = 0; g < compositeGrid.getNumberComponentGrids(); g++) {
      HspWebGrid webGrid = compositeGrid.getDataGrid(g);
      // Grids that are null, have no valid data rows or no data columns, or are flagged empty are
      // skipped and do not affect the result; an empty composite returns true.
      if ((webGrid != null) && (webGrid.getValidDataRows() != 0) && (webGrid.numDataCols != 0) && (!webGrid.isEmpty)) {
        // The && short-circuits, so once one grid's save returns false, the remaining component
        // grids are not saved at all and the result stays false.
        savedAll = (savedAll) && (Save(compositeGrid.getDataGrid(g), supportingDetail, session));
      }
    }

    return savedAll;
  }
}
