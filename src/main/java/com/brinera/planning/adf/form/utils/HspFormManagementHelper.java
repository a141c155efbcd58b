/*
 * Serves a planning UI with static helpers that read and change the grids, ad hoc sessions,
 * folders and forms held by the HyperionPlanningBean that HspADFUtils.getPlanning() returns.
 * performGridAdhocOperation turns a menu item id into an ad hoc pivot, zoom, remove, move or alias
 * change on a session's grid, and getCompositeGrid picks the composite grid to render, creating
 * and publishing an ad hoc session when ad hoc slices are involved. Folder helpers build filtered
 * copies of folder trees for move dialogs and decide whether a form folder is visible from form
 * and folder access. Lookup helpers build enumeration and page-member lists filtered by wildcard
 * patterns. The rest run mass allocation and filters, save ad hoc forms and composite grids, and
 * release form locks held by an ad hoc session.
 */
package com.brinera.planning.adf.form.utils;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidPreviewFormException;
import com.brinera.planning.adf.artifact.model.HspADFAuditRecord;
import com.brinera.planning.adf.artifact.model.HspADFSubVar;
import com.brinera.planning.adf.artifact.model.HspADFTaskListFolder;
import com.brinera.planning.adf.dataload.model.HspADFLineItemMember;
import com.brinera.planning.adf.form.model.HspADFFormCell;
import com.brinera.planning.adf.form.model.HspADFFormMessage;
import com.brinera.planning.adf.form.model.HspADFLookupItemVO;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCellStyle;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspTaskListFolderSet;
import com.brinera.planning.sql.NewHspCalcMgrFolderSet;
import com.brinera.planning.sql.NewHspFormFolderSet;
import com.brinera.planning.utils.HspSubVarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HspFormManagementHelper
{
    /**
     * Shared by every method here; ad hoc cache and session failures are logged at finer level,
     * and unlock failures go to error.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

    /**
     * Applies the menu action a user picked on a grid and returns the id of a newly created ad hoc
     * session, or -1 when the action creates none. Only menu item 152 (with a plan type other than
     * -1) and 106 (with a found grid) create a session; ids 100 to 125 and 500 to 600 change the
     * layout of an existing session's grid, and any other id only records context members.
     */
    public static int performGridAdhocOperation( Integer adHocSessionId, String webGridIdentity, String compositeGridIdentity, String sourcePlanType, Integer planType,
                                  boolean preserveRowMembers, Integer contextRow, Integer contextCol, String sForm, String sPage, Integer menuId, Integer menuItemId,
                                  String memberlist ) throws Exception
    {
        // A null row or column becomes -1; the Integer parameters are reassigned, so later
        // intValue calls on them do not meet null.
        contextRow = contextRow != null ? contextRow.intValue() : -1;
        contextCol = contextCol != null ? contextCol.intValue() : -1;
        int newAdhocSessionId = -1;

        HyperionPlanningBean HspPlanning = HspADFUtils.getPlanning();
        // Every grid, menu and session lookup and update below runs while holding the planning
        // bean's monitor, so requests sharing the same bean run one at a time through this block.
        synchronized ( HspPlanning )
        {
            HspCompositeGrid sourceCompositeGrid = HspPlanning.getCompositeGrid( compositeGridIdentity );
            HspWebGrid sourceWebGrid = null;
            try
            {
                // A failed lookup leaves sourceWebGrid null, which skips the MRU recording below;
                // the ad hoc branch later takes its grid from the session instead.
                sourceWebGrid = HspPlanning.getDataGrid( sForm, sPage, webGridIdentity, true, false );
            }
            catch ( Exception e ) {
                sourceWebGrid = null;
            }

            HspMenuItem menuItem;
            try
            {
                // Any exception here, including one from a null menuId or menuItemId, yields a
                // null menu item, which only skips the user-variable update below.
                menuItem = HspPlanning.getMenuItem( menuId.intValue(), menuItemId.intValue() );
            }
            catch ( Exception e ) {
                menuItem = null;
            }

            // Context members are recorded only for menu items outside session creation (152) and
            // the ad hoc ranges 100 to 125 and 500 to 600, and only when a source grid was found.
            // For example, item 5 records the clicked members, while item 110 does not.
            if ( menuItemId != 152 && (menuItemId < 100 || menuItemId > 125) && (menuItemId < 500 || menuItemId > 600) && sourceWebGrid != null) /* do not record the contextdim for row locations dimension management in the ADHOC tool */
            {
                // getMRU returns the members behind the clicked cell; user variables are
                // substituted before the vector is stored both as most recently used members and
                // as this grid's context members.
                Vector MRUVector = sourceWebGrid.getMRU( contextRow, contextCol );

                MRUVector = HspUtils.replaceUserVariables( MRUVector, HspPlanning );
                HspPlanning.updateMRUMembers( MRUVector );
                HspPlanning.updateContextMembers( webGridIdentity, MRUVector );

                // Only a menu item whose type is 2 also pushes the members into context user
                // variables, after which the variables that getClearMRU reports for the same cell
                // are cleared.
                if ( menuItem != null && menuItem.getMenuItemType() == 2 )
                {
                    HspPlanning.updateContextUserVars( MRUVector );
                    Vector clearContext = sourceWebGrid.getClearMRU( contextRow, contextCol );
                    HspPlanning.clearContextUserVars( clearContext );
                }
            }

            // No grid action follows for this id; the call ends after the context bookkeeping
            // above and returns -1.
            if ( menuItemId == 5 ) /* User clicked on a composite form tab or a ws sheet tab */
            {
            }
            else if ( menuItemId.intValue() == 152 )
            { // create a new ad-hoc session
                HspAdHocSession adHoc = null;
                // With a plan type of -1 no session is created and the method returns -1.
                if ( planType.intValue() != -1 )
                {
                    // The bean's stored row-dimension member array is reset before every session
                    // creation, here and in the current-form branch below.
                    HspPlanning.setOldRowDimMemArray( null );
                    adHoc = HspPlanning.createAdHocSession( planType.intValue() );
                    newAdhocSessionId = adHoc.getAdHocSessionId();
                }
            }
            else if ( menuItemId == 106 )
            { // done from currentform
                HspAdHocSession adHoc = null;
                // Unlike the first lookup, this one is not guarded, so a failure to find the grid
                // escapes to the caller instead of being treated as null.
                sourceWebGrid = HspPlanning.getDataGrid( sForm, sPage, webGridIdentity, true, false );
                HspPlanning.getForm( sForm );
                if ( sourceWebGrid != null )
                {
                    HspPlanning.setOldRowDimMemArray( null );
                    adHoc = HspPlanning.createAdHocSession( sourceWebGrid );
                    newAdhocSessionId = adHoc.getAdHocSessionId();
                }
            }
            else if ( (menuItemId >= 100 && menuItemId <= 125) || (menuItemId >= 500 && menuItemId <= 600) )
            { // ad-hoc actions
                // Only a positive session id is looked up, and a missing session turns the whole
                // ad hoc action into a no-op that returns -1.
                if ( adHocSessionId > 0 )
                {
                    HspAdHocSession adHocSession = HspPlanning.getAdHocSession( adHocSessionId );

                    if ( adHocSession != null )
                    {
                        // Marks the session as having unsaved ad hoc changes; saveAdhocForm clears
                        // the flag after a successful save.
                        adHocSession.setAdHocChanges( true );
                        HspFormAdHocOptions adHocOptions = adHocSession.getAdHocOptions();
                        sourceCompositeGrid = adHocSession.getCompositeGrid();
                        Vector<HspWebGrid> componentGrids = sourceCompositeGrid.getComponentGrids();

                        // Picks the component grid whose form name matches sForm ignoring case;
                        // when none matches, sourceWebGrid keeps whatever the earlier lookup
                        // returned.
                        for ( int i = 0; i < componentGrids.size(); i++ )
                        {
                            HspWebGrid grid = sourceCompositeGrid.getDataGrid( i );

                            if ( grid != null && sForm.equalsIgnoreCase( grid.form.objectName ) )
                            {
                                sourceWebGrid = grid;
                                break;
                            }
                        }
                        HspForm sourceForm = sourceWebGrid.form;
                        // The context cell is the grid cell under the clicked coordinates. Any
                        // failure resolving its dimension name, including a null cell, leaves
                        // dimName null, and the helper calls below then receive a null dimension.
                        HspWebCell contextCell = sourceWebGrid.getContextCell( contextRow, contextCol.intValue() );
                        String dimName = null;

                        try
                        {
                            dimName = HspPlanning.getDimension( contextCell.dimId ).getName();
                        }
                        catch ( Exception dimNameException )
                        {
                            dimName = null;
                        }

                        // A new helper is built from the source grid for every action, configured
                        // by preserveRowMembers and the session's suppress-missing-blocks option,
                        // and stored on the session in place of the previous one.
                        HspAdHocHelper adHocHelper =
                            HspPlanning.createAdHocHelper( sourceWebGrid, preserveRowMembers, adHocOptions.isSuppressMissingBlocks() );
                        adHocSession.setAdHoc( adHocHelper );

                        /* For pageRIGHT, there is no member that is clicked from adHoc_context view */
                        if ( contextCell == null && menuItemId == 122 )
                        {
                            // For page-right with no clicked cell, the first data row's cell in
                            // column 0 stands in as the context.
                            contextCell = sourceWebGrid.getCell( sourceWebGrid.DataOrigin_r, 0 );
                        }

                        if ( adHocHelper != null )
                        {
                            // Both indexes stay 0 without a context cell. Example with
                            // DataOrigin_r 3 and DataOrigin_c 2: a click at row 5, column 1 is a
                            // row member cell, giving memberIndex 2 and dimIndex 1; a click at row
                            // 0, column 4 is a page dimension, giving dimIndex 2 and the current
                            // page's position; a click at row 2, column 6 is a column header,
                            // giving memberIndex 4 and dimIndex 1.
                            int memberIndex = 0;
                            int dimIndex = 0;
                            if ( contextCell != null )
                            {
                                if ( contextCell.col < sourceWebGrid.DataOrigin_c )
                                { // member cell
                                    memberIndex = contextCell.row - sourceWebGrid.DataOrigin_r;
                                    dimIndex = contextCell.col;
                                }
                                else if ( contextCell.row == 0 )
                                { // page dims names
                                    dimIndex = contextCell.col - sourceWebGrid.DataOrigin_c;
                                    memberIndex = getPageMemberIndex( sourceWebGrid, dimIndex );
                                }
                                else
                                { // Column dim names
                                    memberIndex = contextCell.col - sourceWebGrid.DataOrigin_c;
                                    dimIndex = contextCell.row - 1;
                                }
                            }

                            // Refresh changes nothing in the layout; the grid is simply rebuilt by
                            // the common code after this chain.
                            if ( menuItemId.intValue() == 100 )
                            { // Refresh

                            }
                            else if ( menuItemId.intValue() == 110 )
                            { // pivotPOV
                                adHocHelper.pivot2POV( dimName, memberIndex );
                            }
                            else if ( menuItemId.intValue() == 111 )
                            { // pivotPAGE
                                adHocHelper.pivot2Page( dimName, memberIndex );
                            }
                            else if ( menuItemId.intValue() == 112 )
                            { // pivotROW
                                if ( contextCell != null )
                                {
                                    // Row 0 holds page dimension cells, so pivoting from there
                                    // moves that page into the grid with the cell's text as the
                                    // single member name; any other header is pivoted by its row
                                    // offset by one.
                                    if ( contextCell.row == 0 )
                                    {
                                        adHocHelper.pivotPage2Grid( 6, 0, new String[] {
                                            contextCell.CellValue } );
                                    }
                                    else
                                    {
                                        adHocHelper.pivot( 2, contextCell.row - 1, 0, 0 );
                                    }
                                }
                            }
                            else if ( menuItemId.intValue() == 113 )
                            { // pivotCOL
                                if ( contextCell != null )
                                {
                                    if ( contextCell.row == 0 )
                                    {
                                        adHocHelper.pivotPage2Grid( 5, 0, new String[] {
                                            contextCell.CellValue } );
                                    }
                                    else
                                    { // pivotCOL for dim names in rows and columns
                                        // Dimension names in rows and columns are pivoted by the
                                        // clicked cell's column index.
                                        adHocHelper.pivot( 1, contextCell.col, 0, 0 );
                                    }
                                }
                            }
                            else if ( menuItemId.intValue() == 123 )
                            { // zoom-in

                                // The three zoom variants differ only in their last argument (0, 1
                                // or 2); ancestor position and member retention both come from the
                                // session's ad hoc options.
                                adHocHelper.zoomIn( dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(),
                                                    0 );
                            }
                            else if ( menuItemId.intValue() == 124 )
                            { // siblings

                                adHocHelper.zoomIn( dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(),
                                                    1 );
                            }
                            else if ( menuItemId.intValue() == 125 )
                            { // keep-brothers

                                adHocHelper.zoomIn( dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(),
                                                    2 );
                            }
                            else if ( menuItemId.intValue() == 119 )
                            { // zoom-out

                                adHocHelper.zoomOut( dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt() );
                            }
                            else if ( menuItemId.intValue() == 102 )
                            { // remove-only
                                if ( contextCell != null )
                                {
                                    // if last member to be removed from row, column or page don't allow it
                                    if ( contextCell.row != 0 )
                                    {
                                        if ( contextCell.row < sourceWebGrid.DataOrigin_r )
                                        { // check only for members columns
                                            if ( sourceWebGrid.getColspan( contextRow.intValue(), contextCol.intValue() ) == sourceWebGrid.numDataCols )
                                            {
                                                // only one member cell left in column
                                                throw new HspRuntimeException( "MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER" );
                                            }
                                        }
                                        else
                                        { // member rows
                                            if ( contextCell.col < sourceWebGrid.DataOrigin_c )
                                            { // dim names
                                                if ( sourceWebGrid.getRowspan( contextRow.intValue(), contextCol.intValue() ) == sourceWebGrid.numDataRows )
                                                {
                                                    // only one row member dim left
                                                    throw new HspRuntimeException( "MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER" );
                                                }
                                            }
                                        }
                                    }
                                    // Removal happens only when a context cell exists; otherwise
                                    // this action leaves the layout as it was.
                                    adHocHelper.removeOnly( dimName, memberIndex, adHocOptions.getMemberRetOpt() );
                                }
                            }
                            else if ( menuItemId.intValue() == 103 )
                            { // keep-only

                                adHocHelper.keepOnly( dimName, memberIndex, adHocOptions.getMemberRetOpt() );
                            }
                            else if ( menuItemId.intValue() == 115 || menuItemId.intValue() == 117 )
                            { // move-up, shift-left

                                // Moves the clicked dimension one place toward the start, for
                                // example from index 2 to 1; the move-down branch below moves it
                                // one place toward the end.
                                adHocHelper.moveDimension( dimName, dimIndex, (dimIndex - 1) );
                            }
                            else if ( menuItemId.intValue() == 116 || menuItemId.intValue() == 118 )
                            { // move-down, shift-right

                                adHocHelper.moveDimension( dimName, dimIndex, (dimIndex + 1) );
                            }
                            else if ( menuItemId.intValue() == 120 )
                            { // Member Selection
                                // Member selection evaluates memberlist as an expression against
                                // the clicked dimension. The form's plan type is passed as the
                                // fallback when reading sourcePlanType, and the result overwrites
                                // the planType parameter.
                                if ( contextCell != null )
                                {
                                    int dimId = contextCell.dimId;
                                    planType = sourceForm.getPlanType();
                                    String memberString = memberlist;
                                    planType = HspCSM.getIntegerFromString( sourcePlanType, planType );
                                    Vector membersVector = HspPlanning.evaluateMembersFromExpression( dimId, planType, memberString );

                                    String[] memberArray = null;

                                    if ( membersVector != null )
                                    {
                                        memberArray = new String[membersVector.size()];
                                        for ( int m = 0; m < membersVector.size(); m++ )
                                        {
                                            // Null entries in the evaluated vector leave a null
                                            // slot in memberArray at the same position.
                                            HspFormCell cell = (HspFormCell) membersVector.elementAt( m );
                                            if ( cell != null )
                                            {
                                                memberArray[m] = cell.getMbrName();
                                            }
                                        }
                                    }

                                    // Only a non-empty member array replaces the helper with one
                                    // built for that dimension and members; an empty or null
                                    // evaluation keeps the helper created above.
                                    if ( memberArray != null && memberArray.length > 0 )
                                    {
                                        adHocHelper = HspPlanning.createAdHocHelper( sourceWebGrid, dimId, memberArray );
                                        adHocSession.setAdHoc( adHocHelper );
                                    }
                                }
                            }
                            else if ( menuItemId >= 500 && menuItemId <= 600 )
                            { // Change alias table
                                // Menu item 501 selects alias table index 0 and 503 selects index
                                // 2. Any exception, such as an index outside the vector, is
                                // ignored and leaves the session's options as they were.
                                int aliasTableIndex = menuItemId.intValue() - 501;
                                Vector<HspAliasTable> aliasTables = HspPlanning.getAliasTables();
                                if ( aliasTables != null )
                                {
                                    try
                                    {
                                        HspAliasTable aliasTable = aliasTables.elementAt( aliasTableIndex );
                                        int newAliasTableId = aliasTable.getId();
                                        // The local adHocOptions now points at the updated
                                        // options, so the form grid built below already uses the
                                        // new alias table.
                                        adHocOptions = (HspFormAdHocOptions) adHocOptions.cloneForUpdate();
                                        adHocOptions.setAliasTableId( newAliasTableId );
                                        adHocSession.setAdHocOptions( adHocOptions );
                                    }
                                    catch ( Exception e ) {
                                        //ignore
                                    }
                                }
                            }
                            else if ( menuItemId == 122 )
                            {
                                // page right
                            }

                            // Every action, including refresh and page-right, ends here: the
                            // helper's form grid is built with the current options and turned into
                            // a new web grid for the same page.
                            HspFormGrid fg = adHocHelper.getFormGrid( adHocOptions );
                            if ( fg != null )
                            {
                                HspWebGrid wg = HspPlanning.getDataGrid( fg, sPage, adHocOptions.isNavigateWithData(), true );
                                if ( wg != null )
                                {
                                    // Basing webGrid form, formDef and formdef baseform from same instance of source WebGrid.form
                                    wg.form = sourceForm;
                                    wg.formDef = adHocHelper.getFormDef();
                                    wg.formDef.setBaseForm( wg.form );
                                    // FormName is copied from the shared form so the new grid
                                    // reports the same name as the source grid.
                                    wg.FormName = wg.form.getName();
                                    wg.isAdHoc = true;
                                    // Only the move and shift actions and item 500 carry the
                                    // source grid's properties over to the rebuilt grid.
                                    if ( menuItemId == 115 || menuItemId == 116 || menuItemId == 117 || menuItemId == 118 || menuItemId == 500 )
                                    {
                                        if ( sourceWebGrid != null )
                                        {
                                            wg.setProperties( sourceWebGrid );
                                        }
                                    }
                                    // Options are applied, mass allocation and grid spreading are
                                    // switched on for the shared form, and all cells are unskipped
                                    // before the grid is placed in a composite grid.
                                    wg.applyAdHocOptions( adHocOptions );
                                    wg.form.setMassAllocateEnabled( true );
                                    wg.form.setGridSpreadEnabled( true );
                                    wg.unskipAll();
                                    // A session whose composite grid holds more than one form gets
                                    // the rebuilt grid swapped in for each component with the same
                                    // form id; a single-form session gets a composite grid built
                                    // around the new grid.
                                    boolean isFormComposite =
                                        adHocSession.getCompositeGrid().getComponentForms().size() > 1 ? true : false;
                                    HspCompositeGrid cg = null;
                                    if ( isFormComposite )
                                    {
                                        int modifiedGridId = wg.form.getId();
                                        cg = adHocSession.getCompositeGrid();
                                        Vector<HspWebGrid> grids = adHocSession.getCompositeGrid().getComponentGrids();
                                        if ( grids != null )
                                        {
                                            for ( HspWebGrid curGrid : grids )
                                            {
                                                if ( curGrid.form.getId() == modifiedGridId )
                                                {
                                                    cg.updateDataGrid( cg.getGridIndex( curGrid ), wg );
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        cg = HspPlanning.getCompositeGrid( wg );
                                    }
                                    if ( cg != null )
                                    {
                                        try
                                        {
                                            // The cached grid is invalidated by the session's
                                            // composite grid identity; a failure is only logged,
                                            // so the new composite grid is still stored on the
                                            // session.
                                            HspPlanning.invalidateCachedGrid( adHocSession.getCompositeGrid().getIdentity() );
                                        }
                                        catch ( Exception e )
                                        {
                                            logger.finer( e );
                                        }
                                        if ( adHocOptions != null && adHocOptions.isNavigateWithData() )
                                        {
                                            // The composite grid is reloaded only when the options
                                            // ask to navigate with data.
                                            HspPlanning.reloadCompositeGrid( cg, true );
                                        }
                                        adHocSession.setCompositeGrid( cg );
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } // synchronized
        // Stays -1 unless the 152 or 106 branch created a session.
        return newAdhocSessionId;
    }

    /**
     * Returns the position of the currently selected page member among the page members for one
     * page dimension, comparing member ids. For example, available ids 10, 20, 30 with 20 selected
     * give 1; no match, or a null selection or list, gives 0.
     */
    private static int getPageMemberIndex( HspWebGrid sourceWebGrid, int dimIndex )
    {
        int pageIndex = 0;
        HspFormCell selectedPage = sourceWebGrid.currentPage[dimIndex];
        HspFormCell[] availablePages = sourceWebGrid.pages[dimIndex];
        
        if ( selectedPage != null && availablePages != null )
        {
            for ( int p = 0; p < availablePages.length; p++ )
            {
                if ( selectedPage.getMbrId() == availablePages[p].getMbrId() )
                {
                    pageIndex = p;
                    break;
                }
            }
        }
        return pageIndex;
    }

    /**
     * Builds the destination tree for moving form folders: one cloned root whose descendants
     * exclude the folder with excludeFolderId and everything beneath it. Only the first root
     * folder is used, and it must exist, since get(0) is called before any check. With a null id
     * the clone is returned without filtering.
     */
    public static Vector<HspFormFolder> getRootFolderForMove(Integer excludeFolderId)
    {
        HyperionPlanningBean hspPlanning = HspADFUtils.getPlanning();
        
        NewHspFormFolderSet folderSet =
            hspPlanning.getNewHspFormFolderSet( "", "", 9, true );
        
        Vector<HspFormFolder> folders = folderSet.getRootFolder();
        
        HspFormFolder rootFolder = (HspFormFolder) ( folders.get( 0 ) ).cloneForUpdate();
        
        if ( rootFolder != null && (null != excludeFolderId) )
        {
            // The clone's children are cleared so that only folders passing the filter are added
            // back by filterNonDestinationFolders.
            rootFolder.setChildren( null );
            filterNonDestinationFolders( rootFolder, folders.get( 0 ), excludeFolderId);
        }

        Vector<HspFormFolder> newFolders = new Vector<HspFormFolder>();
        newFolders.add(rootFolder);
        
        return newFolders;
    }

    /**
     * Same as getRootFolderForMove, for calc manager folders; the clone's children are cleared
     * before filtering, so the tree contains only folders that filterNonDestinationFolders adds
     * back.
     */
    public static Vector<HspCalcMgrFolder> getBRRootFolderForMove( Integer excludeFolderId )
    {
        HyperionPlanningBean hspPlanning = HspADFUtils.getPlanning();
        NewHspCalcMgrFolderSet folderSet =
            hspPlanning.getNewHspCalcMgrFolderSet( (String) null, (String) null, 22, Boolean.TRUE );
        Vector<HspCalcMgrFolder> folders = folderSet.getRootFolder();
        HspCalcMgrFolder rootFolder = (HspCalcMgrFolder) ( folders.get( 0 ) ).cloneForUpdate();
        rootFolder.setChildren( null );
        if ( rootFolder != null )
        {
            filterNonDestinationFolders( rootFolder, folders.get( 0 ), excludeFolderId);
        }
        Vector<HspCalcMgrFolder> newFolders = new Vector<HspCalcMgrFolder>();
        newFolders.add(rootFolder);
        
        return newFolders;
    }

    /**
     * Builds the task list folder tree for a move dialog and returns it as ADF wrappers. It
     * returns null when there is no root folder, when excludeFolderId is null, or when the first
     * root folder is null; otherwise the cloned root is filtered like the form and calc manager
     * trees.
     */
    public static Vector<HspADFTaskListFolder> getTLRootFolderForMove(Integer excludeFolderId)
    {
        Vector<HspADFTaskListFolder> adfTaskListFolders = null;
        HyperionPlanningBean planning = HspADFUtils.getPlanning();
        HspTaskListFolderSet folderSet =
            new HspTaskListFolderSet( planning.getTaskListFolders(), (String) null, (String) null, "Tasklist",
                                      -1, 16 );
        Vector<HspTaskListFolder> folders = folderSet.getRootTaskListFolder();
        
        if ( !HspUtils.isNullOrEmpty( folders ) && (null != excludeFolderId) && (null != folders.get(0)) )
        {
            HspTaskListFolder rootFolder = (HspTaskListFolder) ( folders.get( 0 ) ).cloneForUpdate();
            rootFolder.setChildren( null );
            
            if ( rootFolder != null )
            {
                filterNonDestinationTLFolders( rootFolder, folders.get( 0 ), excludeFolderId );
            }
            
            Vector<HspTaskListFolder> newFolders = new Vector<HspTaskListFolder>();
            newFolders.add(rootFolder);
            adfTaskListFolders = HspADFTaskListFolder.toADF(newFolders,planning);
        }
        return adfTaskListFolders;
    }

    /**
     * Copies the subtree under parentFolder into parentFolderClone, skipping the folder whose id
     * equals exclFolderId. Since recursion never enters a skipped folder, all its descendants are
     * dropped too. For example, a root with children A (id 1, holding B) and C (id 3) and an
     * excluded id of 1 yields a clone root with only C and C's own subtree. A null id or a folder
     * without children adds nothing.
     */
    public static void filterNonDestinationTLFolders(HspTaskListFolder parentFolderClone, HspTaskListFolder parentFolder, Integer exclFolderId)
    {
        if(exclFolderId == null)
            return;
        
        Vector<HspTaskListFolder> folders = parentFolder.getChildren();
        HspTaskListFolder folderClone = null;
        if(folders==null || folders.size()==0)
            return;
        
        for (HspTaskListFolder folder : folders)
        {
            if ( folder.getId() != exclFolderId.intValue() )
            {
                // Each kept folder is cloned and its clone's children cleared before recursion, so
                // the clone only receives children that pass the same test.
                folderClone = (HspTaskListFolder) folder.cloneForUpdate();
                folderClone.setChildren(null);
                parentFolderClone.addChild(folderClone);
                if ( folderClone != null )
                {
                    filterNonDestinationTLFolders(folderClone, folder, exclFolderId);
                }
            }
        }
    }

    /**
     * Generic version of the task list filter over HspFolder, shared by the form and calc manager
     * move trees: each child whose id differs from exclFolderId is cloned with cleared children,
     * attached to the clone parent, and filtered recursively, so an excluded folder takes its
     * whole subtree with it.
     */
    public static void filterNonDestinationFolders( HspFolder parentFolderClone, HspFolder parentFolder, Integer exclFolderId )
    {
        if ( exclFolderId == null )
            return;
        
        Vector<HspFolder> folders = parentFolder.getChildren();
        HspFolder folderClone = null;
        if ( folders == null || folders.size() == 0 )
            return;
        
        for ( HspFolder folder : folders )
        {
            if ( folder.getId() != exclFolderId.intValue() )
            {
                folderClone = (HspFolder) folder.cloneForUpdate();
                folderClone.setChildren( null );
                parentFolderClone.addChild( folderClone );
                
                if ( folderClone != null )
                {
                    filterNonDestinationFolders( folderClone, folder, exclFolderId );
                }
            }
        }
    }

    /**
     * Returns the composite grid to render for a form, from one of three sources: the grid of an
     * existing ad hoc session, the preview composite grid, or the grid of the form named by
     * sFormId. It returns null when a non-preview, non-session form id matches no composite or
     * regular form. As a side effect it may create an ad hoc session and store its id in page flow
     * scope.
     */
    public static HspCompositeGrid getCompositeGrid(Integer sFormId, String sPage, Vector componentPages,
                                                    String gridIdentity, boolean expandRowColUserVars, boolean previewMode, int adHocSessionId,
                                                    String previewFormType) throws Exception
    {
        boolean ignoreFormWarning = true;
        HspCompositeGrid compositeGrid = null;
        HyperionPlanningBean planning = HspADFUtils.getPlanning();
        String sForm = "";
        
        // Only a positive session id is looked up; the form name then comes from the session
        // rather than from sFormId.
        HspAdHocSession adHocSession = (adHocSessionId > 0) ? planning.getAdHocSession( adHocSessionId ) : null;
        
        if ( adHocSession == null )
        {
            if ( !previewMode )
            {
                if ( planning.isCompositeForm( sFormId.intValue() ) )
                {
                    HspCompositeForm compForm = planning.getCompositeForm( sFormId.intValue() );
                    if ( null == compForm )
                    {
                        return null;
                    }
                    sForm = compForm.getObjectName();
                }
                else
                {
                    HspForm form = planning.getForm( sFormId.intValue() );
                    if ( null == form )
                    {
                        return null;
                    }
                    sForm = form.getObjectName();
                }
            }
        }
        else
        {
            sForm = adHocSession.getAdHocFormName();
        }
        
        HspWebGrid grid = null;
        boolean innerDataEntry = false;
        boolean isComposite = false;
        boolean inAdHocMode = false;
        
        synchronized ( planning )
        {
            // Outside preview and with no session id (exactly -1), an unresolved or placeholder
            // form name is rejected with an exception whose message is MSG_IGNORE.
            if ( !previewMode && adHocSessionId == -1 )
            {
                if ( sForm != null && sForm.equals( "NoFormSelected" ) )
                {
                    sForm = null;
                    throw new Exception( "MSG_IGNORE" );
                }
                
                if ( sForm == null || sForm.equals( "" ) )
                {
                    sForm = null;
                    throw new Exception( "MSG_IGNORE" );
                }
            }
            
            isComposite = false;
            boolean isIdentityComposite = false;
            // The session is fetched again while the bean is locked; if it no longer exists the id
            // falls back to -1 and the non-ad-hoc paths below are taken.
            if (adHocSessionId > 0) {
              adHocSession = planning.getAdHocSession( adHocSessionId );
              
              if ( adHocSession == null) {
                adHocSessionId = -1;
              }
            }
            
            if ( adHocSession != null) { // Part of an adhoc session, get the composite grid for adhoc purpose. 
              isComposite = false;
              isIdentityComposite = false;
              inAdHocMode = true;
              compositeGrid = adHocSession.getCompositeGrid();
              grid = compositeGrid.getDataGrid( 0 );
            } else {
              if ( previewMode ) {
                // The preview grid type argument depends on whether previewFormType is "C",
                // ignoring case. A composite form with an invalid definition throws
                // InvalidPreviewFormException; a valid one may get an ad hoc session for its ad
                // hoc components.
                compositeGrid = planning.getPreviewCompositeGrid( ! innerDataEntry, ignoreFormWarning,
                    Integer.valueOf( "C".equalsIgnoreCase( previewFormType ) ? 107 : 7 ) );
                HspCompositeForm cForm = compositeGrid.getCompositeForm();
                if (!cForm.isValidDefinition()) {
                  throw new InvalidPreviewFormException();
                } else {
                  createAdhocSessionForComposite( compositeGrid, planning, sPage, expandRowColUserVars, gridIdentity, ignoreFormWarning );
                }
              } else {
                // A composite form name or a composite grid identity loads all component grids and
                // then creates an ad hoc session when any component is an ad hoc slice the user
                // may use.
                isComposite = (planning.isCompositeForm( sForm ) ? true : false);
                isIdentityComposite = planning.isCompositeIdentity( gridIdentity );
                inAdHocMode = false;
                if( isComposite || isIdentityComposite) { // Not part of an adhoc session.
                  compositeGrid = planning.getCompositeGrid( sForm, sPage, componentPages, gridIdentity, ignoreFormWarning );
                  createAdhocSessionForComposite( compositeGrid, planning, sPage, expandRowColUserVars, gridIdentity, ignoreFormWarning );
                } else {
                  //Within deform UI but not in adhoc mode. Check if sForm is an adhocSlice. If so create the adhoc session.
                  if ( planning.isAdhocSlice( sForm ) )
                  {
                      isComposite = false;
                      isIdentityComposite = false;
                      inAdHocMode=true;
                      grid = planning.getDataGrid( sForm, sPage , expandRowColUserVars, gridIdentity, ignoreFormWarning, false);
                      if (grid != null)
                      {
                          // The grid's form is replaced by a clone and the form definition's base
                          // form is pointed at that clone, as createAdhocSessionForComposite also
                          // does, before the session is built around the grid.
                          grid.form = (HspForm) grid.form.cloneForUpdate();
                          grid.formDef.setBaseForm( grid.form );
                      }
                      compositeGrid = planning.getCompositeGrid( grid );
                      adHocSession = planning.createAdHocSession(compositeGrid);
                      adHocSessionId = adHocSession.getAdHocSessionId();
                      // The new session id is published under the same page flow key that
                      // createAdhocSessionForComposite uses, so the page can pick it up whichever
                      // path created it.
                      HspADFUtils.addToPageFlowScope( "adhocSessionIdForForm", adHocSessionId );
                  } else {
                  grid = planning.getDataGrid( sForm, sPage , expandRowColUserVars, gridIdentity, ignoreFormWarning, false);
                  compositeGrid = planning.getCompositeGrid( grid );
                  }
                }
              }
            }
        }
        return compositeGrid;
    }
    
    // For composite forms containing ad hoc forms, create an ad hoc session.
    private static void createAdhocSessionForComposite(HspCompositeGrid compositeGrid, HyperionPlanningBean planning, String sPage, 
                                              boolean expandRowColUserVars, String gridIdentity, boolean ignoreFormWarning) throws Exception {
      // A session is created only if at least one component form is an ad hoc slice, the user's
      // access bits for it are non-zero, and the user is an ad hoc user or a smart slice creator.
      // Each qualifying form's grid is fetched and its form swapped for a clone. An
      // HspRuntimeException is logged at finer level and swallowed; other exceptions reach the
      // caller.
      try
      {
          boolean compositeIncludesAdhoc = false;
          Vector<HspForm> forms = compositeGrid.getComponentForms();
          if(forms!=null) {
              for(HspForm form : forms) {
                  if (form != null) {
                      boolean isAdhoc = planning.isAdhocSlice( form.getName() );
                      if ( isAdhoc )
                      {
                          int authorizationBits = planning.getAccess( form );
                          if ( authorizationBits != 0 )
                          {
                              if ( planning.isAdHocUser() || planning.isSmartSliceCreator() )
                              {
                                 if(!compositeIncludesAdhoc) {
                                     compositeIncludesAdhoc = true;
                                 }
                                 HspWebGrid grid = planning.getDataGrid( form.getName(), sPage, expandRowColUserVars, gridIdentity, ignoreFormWarning, false );
                                 if ( grid != null )
                                 {
                                     grid.form = (HspForm) grid.form.cloneForUpdate();
                                     grid.formDef.setBaseForm( grid.form );
                                 }
                              }
                          }
                      }
                  }
              }
              
              // One session covers the whole composite grid, however many ad hoc components
              // qualified; its id goes to page flow scope under adhocSessionIdForForm.
              if(compositeIncludesAdhoc) {
                  // Create and save an adhocSession for this composite grid
                  HspAdHocSession adHocSession = planning.createAdHocSession( compositeGrid );
                  int adHocSessionId = adHocSession.getAdHocSessionId();
                  HspADFUtils.addToPageFlowScope( "adhocSessionIdForForm", adHocSessionId );
              }
          }
            
      }
      catch ( HspRuntimeException e ) // ignore and log
      {
          logger.finer( e );
      }
}
    
    
    
    /**
     * Builds one message object per cell style key in the grid's message map. A positive
     * gridFormId reads the preview grid for that form through getWebGrid; a missing grid or an
     * empty map gives an empty list.
     */
    public static List<HspADFFormMessage> getDVMessagesForGrid(String webGridIdentity, int gridFormId) {
      List<HspADFFormMessage> msgLst = new ArrayList<HspADFFormMessage> ();
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspWebGrid grid = getWebGrid( planning, webGridIdentity, gridFormId );
      if (grid != null) {
        Map<HspCellStyle, Map<Integer, Set<HspDualIntKey>>> records = grid.formGrid.getMessageRecords().getMessageMap();
        if (records.size() > 0) {
          for (HspCellStyle key : records.keySet()) {
            HspADFFormMessage msg = new HspADFFormMessage(key,records,planning,grid); 
            msgLst.add(msg);
          }
        }
      }
      return msgLst;
    }
    
    
    /**
     * Filters the grid from the given cell. A blank filter type defaults to Keep and a blank
     * comparison to Equals; a null cell, or a cell at row 0 and column 0, instead passes nulls for
     * type, comparison and value to grid.filter.
     */
    public static void doFilter(String webGridIdentity,HspWebCell cell,String filterType, String filterCompare,String filterValue) throws Exception {
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspWebGrid grid = planning.getDataGrid( webGridIdentity );
      HspBaseMsgs msgs = planning.getHspMsgs();
      int row=0, col=0;
      if(cell!=null)
      {
          row=cell.row;
          col=cell.col;
      }
      if(HspUtils.isNullOrEmpty(filterType))
          filterType = "Keep";
      if(HspUtils.isNullOrEmpty(filterCompare))
          filterCompare = "Equals";
      if(row==0 && col==0) {
        filterType = null;
        filterCompare = null;
        filterValue = null;
       }
      grid.filter(row, col, filterType, filterCompare, filterValue, msgs);
  }
    /**
     * Runs mass allocation from a source cell described by dimMembers, one member per dimension.
     * It returns without action when the grid is not found, and throws when row or col is -1.
     */
    public static void doMassAllocate( String webGridIdentity, String spreadValueS, String spreadPattern, int row, int col,Vector<HspADFLineItemMember> dimMembers) throws Exception {
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspWebGrid WebGrid = planning.getDataGrid( webGridIdentity );
      if ( WebGrid == null )
      {
          return;
      }
      double spreadValue = Double.NaN; /* #missing */
      // An empty string or #missing (any case) gives NaN, meaning no value; any other non-numeric
      // text throws MSG_ENTER_NUMERIC_VALUE. For example, "12.5" gives 12.5 and "#MISSING" gives
      // NaN.
      try
      {
          spreadValue = Double.valueOf(spreadValueS).doubleValue();
      }
      catch ( NumberFormatException nfe )
      {
          if ( spreadValueS.length() != 0 && !"#missing".equalsIgnoreCase( spreadValueS ) )
          {
              throw new HspRuntimeException( "MSG_ENTER_NUMERIC_VALUE" );
          }
      }
      if ( row != -1 && col != -1 )
      {
          Vector sourceCoordinates = getCoordinates(dimMembers,planning,true);
          Vector relativeCoordinates = sourceCoordinates;

          // Any pattern other than PROPORTIONAL or RELATIVE (ignoring case) is treated as a custom
          // spread pattern string. RELATIVE reads a second coordinate set from the relative member
          // selections, while PROPORTIONAL passes the source coordinates as the relative ones as
          // well.
          if ( !(spreadPattern.equalsIgnoreCase( "PROPORTIONAL" ) || spreadPattern.equalsIgnoreCase( "RELATIVE" )) )
          {
              /* custom spread pattern */
              HspSpreadPattern pattern = new HspSpreadPattern();
              pattern.setPattern( spreadPattern );
              planning.runMassAllocation( WebGrid.PlanType, sourceCoordinates, spreadValue, pattern );
          }
          else
          {
              if ( spreadPattern.equalsIgnoreCase( "RELATIVE" ) )
              {
                  relativeCoordinates = getCoordinates(dimMembers,planning,false);
              }
              planning.runMassAllocation( WebGrid.PlanType, sourceCoordinates, spreadValue, relativeCoordinates );
          }
      }
      else
      {
        throw new Exception( "Invalid mass allocation source cell" );
      }
  }

    /**
     * Turns each dimension entry into one HspMember, reading the selected members when sourceFlag
     * is true and the relative members otherwise. An entry naming more than one member, or one
     * that parses to null, or a name with no member throws HspRuntimeException; a null first name
     * is skipped. Coordinates keep the order of dimMembers, and a null vector gives an empty
     * result.
     */
    private static Vector getCoordinates( Vector<HspADFLineItemMember> dimMembers,HyperionPlanningBean bean, boolean sourceFlag )
    {
        Vector coords = new Vector();
        if ( dimMembers != null )
        {
            for ( HspADFLineItemMember dimMember : dimMembers )
            {
                String memberName = null;
                if(sourceFlag)
                {
                    memberName = dimMember.getSelectedMembers();
                }
                else
                {
                    memberName = dimMember.getSelectedRelativeMembers();
                }
                Vector memberNames = HspCSM.parseNamesFromString( memberName, true );
                if (memberNames != null)
                {
                    if ( memberNames.size() > 1 )
                    {
                        throw new HspRuntimeException( "Cannot specify multiple members: " + memberName );
                    }
                    memberName = (String) memberNames.firstElement();
                    if ( memberName != null )
                    {
                        HspMember member =
                            bean.getMemberByName( memberName );
                        if ( member != null )
                        {
                            coords.add( member );
                        }                
                        else
                        {
                            throw new HspRuntimeException( "Member not found: " + memberName );
                        }
                    }            
                }
                else
                {
                    throw new HspRuntimeException("Need to specify member for each dimension for this operation");
                }
            }
        }
        return coords;
    }
    /**
     * Saves the ad hoc session's first grid as a form. The folder id string is parsed with 9 as
     * the fallback. sAction UpdateAdHocForm updates the existing form; SaveAdHocForm and
     * SaveAsAdHocForm add a new one, first deleting an ad hoc slice of the same name. A name
     * already used by any other form or composite form throws DuplicateObjectException.
     */
    public static void saveAdhocForm( String newFormName, String newDescription, String newFolderId, String sAction, HspAdHocSession adHocSession ) throws Exception
    {
        HyperionPlanningBean HspPlanning = HspADFUtils.getPlanning();
        /* get the form grid and save it */
        int folderId = HspUtils.getIntegerFromString( newFolderId, 9 );
        try
        {
            boolean replacingExistingAdHoc = false;
            if ( !sAction.equalsIgnoreCase( "UpdateAdHocForm" ) )
            {
                // for saving a new form/slice	
                if ( HspPlanning.isAdhocSlice( newFormName ) )
                {   
                    replacingExistingAdHoc = true;
                }
                else if ( HspPlanning.doesFormExist( newFormName ) || HspPlanning.doesCompositeFormExist( newFormName ) )
                {
                    /* new form already exists in DB */
                    throw new DuplicateObjectException( "MSG_DUPLICATE_FORM_NAME", newFormName );
                }
            }

            // The session's name, description and folder are set before compiling and saving, so
            // they already hold the new values if the save then fails.
            adHocSession.setAdHocFormName( newFormName );
            adHocSession.setOldName( newFormName );
            adHocSession.setAdHocDescription( newDescription );
            adHocSession.setAdHocFolder( folderId );

            HspFormAdHocOptions adHocOptions = (HspFormAdHocOptions) adHocSession.getAdHocOptions().cloneForUpdate();
            // The form is always saved from the first grid of the composite grid.
            HspCompositeGrid sourceCompositeGrid = adHocSession.getCompositeGrid();
            HspWebGrid sourceWebGrid = sourceCompositeGrid.getDataGrid( 0 );

            // The form definition is compiled from the first component grid, and that grid's own
            // form object is updated in place with the name, folder, cube, precision and ad hoc
            // option settings before being set as the base form.
            HspAdHocHelper adHocHelper = HspPlanning.createAdHocHelper( sourceWebGrid );
            HspFormDef formDef = adHocHelper.getCompiledFormDef();
            HspForm form = sourceWebGrid.form;

            form.setObjectType( HspConstants.gObjType_Form );
            form.setAdhocEnabled( true );
            form.setObjectName( newFormName );
            form.setDescription( newDescription );
            form.setParentId( folderId );
            form.setCubeId( HspPlanning.getCubeId( sourceWebGrid.PlanType ) );
            form.setGridSpreadEnabled( true );
            form.setMassAllocateEnabled( true );
            form.setMinPrecisions( adHocOptions.getPrecisionCurrencyMin(),
                                   adHocOptions.getPrecisionNonCurrencyMin(), adHocOptions.getPrecisionPercentageMin() );
            form.setMaxPrecisions( adHocOptions.getPrecisionCurrencyMax(), adHocOptions.getPrecisionNonCurrencyMax(),
                                   adHocOptions.getPrecisionPercentageMax() );
            form.setAdHocOptions( adHocOptions );
            formDef.setBaseForm( form );
            // add form		
            if ( sAction.equalsIgnoreCase( "UpdateAdHocForm" ) )
            {
                HspPlanning.updateForm( formDef );

            }
            else if ( sAction.equalsIgnoreCase( "SaveAdHocForm" ) 
                      || sAction.equalsIgnoreCase( "SaveAsAdHocForm" ) )	
            {
                if ( replacingExistingAdHoc )
                {
                    HspPlanning.deleteForm( HspPlanning.getObjectId( newFormName ) );
                }

                // Ids of -1 and position -1.0 make addForm treat the form as new. Outside complete
                // desktop mode the id assigned by the save is read back by name and written into
                // the form.
                form.setObjectId( -1 );
                form.setFormId( -1 );
                form.setPosition( -1.0 );
                HspPlanning.addForm( formDef );
                if (!HspADFUtils.isInvokedInCompleteDesktopMode()) {
                  int newFormId = HspPlanning.getObjectId( newFormName );
                  form.setObjectId( newFormId );
                  form.setFormId( newFormId );
                }
            }

            // Clears the unsaved-changes flag that performGridAdhocOperation sets on every ad hoc
            // action.
            adHocSession.setAdHocChanges( false );

        }
        catch ( Exception adHocException )
        {
            // rethrow to the caller
            throw adHocException;
        }
    }

    /**
     * Builds the lookup list for an enumeration cell. An enumId of -1 returns an empty object with
     * no members set. In complete desktop mode memberIndexMap maps each included value to its
     * position; otherwise slMap maps entry ids to labels and the index map stays empty. For
     * example, resolved labels High (id 4) and Low (id 7), missing label None and filter "o" give
     * None then Low, with index map {"" to 0, "7" to 1} in desktop mode.
     */
    public static HspADFLookupItemVO getEnumerationsForCell(int enumId, String filterBy) {
      boolean inFuseCtx = !HspADFUtils.isInvokedInCompleteDesktopMode();
      HspADFLookupItemVO enumMem = new HspADFLookupItemVO();
      Vector<HspLookupItem> filteredItems = new Vector<HspLookupItem>();
      if(enumId == -1) {
        return enumMem;
          }
      Map<String, Integer> memberIndexMap = new HashMap<String, Integer>();
      Map<Integer,String> slMap = new HashMap<Integer,String>();
      
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspEnumeration enumeration = planning.getEnumeration( enumId );
      HspEnumeration.Entry[] entries = enumeration.getEntries();
      HspBaseMsgs msgs = planning.getHspMsgs();
      //Get the missing option
      String missingLabel = enumeration.getMissingLabel();
      // The missing label is resolved through the message bundle only when it is non-empty; an
      // empty label is never offered as an option.
      if ( missingLabel != null && !"".equalsIgnoreCase( missingLabel ) )
      {
          missingLabel = msgs.getResource( missingLabel, true );
      }
      Integer idx = 0;
      // An empty filter matches everything, and a filter without a wildcard is wrapped in them, so
      // "act" becomes "*act*" while "ac*" is used unchanged.
      if ( filterBy == null || filterBy.length() == 0 )
      {
          filterBy = "*";
      }
      else
      {
          if ( filterBy.indexOf( "*" ) < 0 )
          {
              filterBy = "*" + filterBy + "*";
          }
      }
      String[] filterPattern = HspUtils.makeFilterPattern( filterBy );
      
      if ( entries != null )
      {
          /* Put Missing option if necessary */

          if ( (missingLabel != null && !"".equalsIgnoreCase( missingLabel )) && HspUtils.filterMatch( filterPattern, missingLabel ) )
          {
              // The missing option comes first with an empty value, so desktop mode maps the empty
              // string to index 0 when it is included.
              filteredItems.add( new HspLookupItem( missingLabel, "" ) );
              if ( !inFuseCtx )
              {
                  memberIndexMap.put( "", idx++ );
              }
          }

          for ( HspEnumeration.Entry ent : entries )
          {
              String entryLabel = msgs.getResource( ent.getLabel(), true );
              
              if ( HspUtils.filterMatch( filterPattern, entryLabel ) )
              {
                  filteredItems.add( new HspLookupItem( entryLabel, Integer.valueOf( ent.getEntryId() ) ) );
                  if ( inFuseCtx )
                  {
                      slMap.put( ent.getEntryId(), entryLabel );
                  }
                  else
                  {
                      memberIndexMap.put( ent.getEntryId() + "", idx++ );
                  }
              }
          }
      }
      if ( !slMap.isEmpty() )
      {
          enumMem.setIdLabelMap( slMap );
      }

      enumMem.setMembers( filteredItems );
      enumMem.setMemberIndexMap( memberIndexMap );
      return enumMem;
      
  }
    

    /**
     * Finds a web grid either by form id in the preview composite grid, when gridFormId is
     * positive, or by identity otherwise. Exceptions on the preview path are logged and give null.
     */
    public static HspWebGrid getWebGrid(HyperionPlanningBean planning, String gridIdentity, int gridFormId) {
      
      HspWebGrid grid = null;
      if (gridFormId > 0) { // its a preview grid
        HspCompositeGrid compGrid = null;
        try {
          compGrid = planning.getPreviewCompositeGrid(false, true);
          grid = compGrid.getDataGridFromFormId(gridFormId);
        } catch (Exception e ) {
          logger.throwing(e);
        }
      } else {
        grid = planning.getDataGrid( gridIdentity );
      }
      return grid;
    }

    /**
     * Builds the filtered list of page members for one page dimension of a grid. Outside complete
     * desktop mode, an application-scope FUSE_MEMBERS_THRESHOLD caps how many members are
     * examined; the default -1 never equals a loop index, so there is no cap. For example, a
     * threshold of "50" stops after the first 50 page members.
     */
    public static HspADFLookupItemVO getPageMembers(String gridIdentity, int dimensionId ,
                                              String filterBy, int pageIndex, int gridFormId) throws Exception {
      Integer fuseEntriesThreshold = -1;
      boolean fuseContext = !HspADFUtils.isInvokedInCompleteDesktopMode();
      if ( fuseContext && HspADFUtils.getAttributeInAppScope( "FUSE_MEMBERS_THRESHOLD" ) != null )
      {
          fuseEntriesThreshold = Integer.valueOf( (String) HspADFUtils.getAttributeInAppScope( "FUSE_MEMBERS_THRESHOLD" ) );
      }
      HspADFLookupItemVO pageMem = new HspADFLookupItemVO();
      Map<String,Integer> pageMemberIndexMap = new HashMap<String,Integer>();
      Vector<HspADFFormCell> filteredFormCells = new Vector<HspADFFormCell>();
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      int memberDisplay = HspADFUtils.getMemberDisplay( planning );
      HspFormCell[] pageToRender = null;
      String display = "";
      String alias = "";
      HspFormCell mem = null;
      if ( filterBy == null || filterBy.length() == 0 )
      {
          filterBy = "*";
      }
      else
      {
          if ( filterBy.indexOf( "*" ) < 0 )
          {
              filterBy = "*" + filterBy + "*";
          }
      }
      HspWebGrid grid = getWebGrid( planning, gridIdentity,gridFormId );
      String gridId = (grid != null) ? grid.getIdentity() : null;
      HspPrefs userPrefs = planning.getPreferencesOrDefault();
      pageToRender = (grid != null) ? grid.getPage( dimensionId ) : null;
      /* need to find out if member name or member alias is to be displayed */
      int idx = 0;
      if ( pageToRender != null )
      {   
          for ( int m = 0; m < pageToRender.length; m++ )
          {
            if ( fuseContext && m == fuseEntriesThreshold ){ break; }
            
            display = "";
            alias = "";
            mem = pageToRender[m];
            // memberDisplay 3 gives "name : alias", 4 gives "alias : name", 2 gives the alias or
            // falls back to the name, and any other value gives the name. With 0 the form
            // definition's per-dimension alias and name flags decide, and when both are set the
            // first branch matches, so the name comes first.
            if ( memberDisplay == 3
                || (memberDisplay == 0
                    && grid.formDef.showMemberAlias( mem.getDimId() ) 
                    && grid.formDef.showMemberName( mem.getDimId() )) )
            {
                display  = HspADFUtils.getDisplayVal( null, mem);
                alias = planning.getAlias( mem );
                if ( alias != null )
                {
                    display = display + " : " + alias;
                }
            }
            else if ( memberDisplay == 4 
                || (memberDisplay == 0
                    && grid.formDef.showMemberAlias( mem.getDimId() )
                    && grid.formDef.showMemberName( mem.getDimId() )) )
            {
                display = HspADFUtils.getDisplayVal( null, mem);
                alias = planning.getAlias( mem );
                if ( alias != null )
                {
                    display = alias + " : " + display;
                }
            }
            else if ( memberDisplay == 2
                || (memberDisplay == 0
                    && grid.formDef.showMemberAlias( mem.getDimId() )) )
            {
                alias = planning.getAlias( mem );
                if ( alias != null )
                {
                    display = alias;
                }
                else display = HspADFUtils.getDisplayVal( null, mem);
            }
            else
            {
                display = HspADFUtils.getDisplayVal( null, mem);
            }
            // The consolidation operator text from HspADFUtils, if any, is appended after the
            // label, so filtering below also sees it.
            String consolOp = HspADFUtils.getConsoleOperator( planning, grid, mem.dimId, mem.mbrId, userPrefs );
            if ( consolOp != null )
            {
                display = display + consolOp;
            }
            // The wildcard filter is applied to the full display text, including alias and
            // operator; with "*" every examined member is included without matching.
            if ( display != null && !filterBy.equals( "*" ) )
            {
                String[] filterPattern = HspUtils.makeFilterPattern( filterBy );
                if ( HspUtils.filterMatch( filterPattern, display ) )
                {
                    HspADFFormCell adfCell = HspADFUtils.toADF(HspADFFormCell.class, mem);
                    adfCell.setWebGridIdentity( gridId );
                    adfCell.setUserPrefs( userPrefs );
                    adfCell.setPageIndex( pageIndex );
                    adfCell.setGridFormId( gridFormId );
                    filteredFormCells.add( adfCell );
                    // Index map keys are member names and values are positions among included
                    // members only, so skipped members leave no gaps.
                    pageMemberIndexMap.put( mem.getName() , idx++ );
                }
            }
            else
            {
              HspADFFormCell adfCell = HspADFUtils.toADF(HspADFFormCell.class, mem);
              adfCell.setWebGridIdentity( gridId );
              adfCell.setGridFormId( gridFormId );
                adfCell.setUserPrefs( userPrefs );
                adfCell.setPageIndex( pageIndex );
                filteredFormCells.add( adfCell );
                pageMemberIndexMap.put( mem.getName(),idx++);
            }
          }
      }
      // Ad hoc grids in complete desktop mode get a trailing "..." entry with cache id -1, placed
      // after all filtered members and counted in the index map.
      if(grid != null && grid.isAdHoc && HspADFUtils.isInvokedInCompleteDesktopMode()) {
        HspFormCell formcell = new HspFormCell();
        formcell.setName("...");
        formcell.setIdForCache(-1);
        HspADFFormCell adfCell = new HspADFFormCell(formcell, null);
        adfCell.setWebGridIdentity( gridId );
        adfCell.setGridFormId( gridFormId );
        adfCell.setUserPrefs( userPrefs );
        adfCell.setPageIndex( pageIndex );
        filteredFormCells.add( adfCell );
        pageMemberIndexMap.put( formcell.getName(), idx++ );
      }
      pageMem.setMemberIndexMap( pageMemberIndexMap );
      pageMem.setPageMembers( filteredFormCells );
      return pageMem;
  }

    /**
     * Returns print options for a form: the user's own options when present, otherwise the form's
     * options, or default options when the form is not found. The chosen object is returned
     * through cloneForUpdate.
     */
    public static HspPDFPrintOptions getPrintOptionsForForm(String sForm) throws Exception {
      
        HyperionPlanningBean HspPlanning = HspADFUtils.getPlanning();
        HspForm form = null;
        HspPDFPrintOptions userOptions = null;
        HspPDFPrintOptions formOptions = null;
        synchronized ( HspPlanning )
        {
            userOptions = HspPlanning.getUserPDFPrintOptions();
            form = HspPlanning.getForm( sForm );
            if ( form != null )
            {
                formOptions = HspPlanning.getFormPDFPrintOptions( form );
            }
            else
            {
                formOptions = new HspPDFPrintOptions();
            }
            if ( userOptions == null )
            {
                userOptions = formOptions;
            }
        }
        return (HspPDFPrintOptions) userOptions.cloneForUpdate();
    
  }
    /**
     * Collects, for the data cell at cellRow and cellCol, one member line per dimension the grid
     * represents. Page members come from row 0 starting at DataOrigin_c, column members from rows
     * 1 up to DataOrigin_r in cellCol, and row members from columns before DataOrigin_c in
     * cellRow; a later cell for the same dimension overwrites an earlier one. A missing grid gives
     * an empty vector.
     */
    public static Vector<HspADFLineItemMember> getGridRepresentedDimensions(String webGridIdentity,int cellRow,int cellCol) {
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspWebGrid grid = planning.getDataGrid( webGridIdentity );
      Vector<HspADFLineItemMember> members = new Vector<HspADFLineItemMember>();
      if(grid!=null) {
        HashMap<Integer, HspADFLineItemMember> dimIdMembersMap =
            new HashMap<Integer, HspADFLineItemMember>();                
        if ( grid.Grid != null )
        {
            for ( int col = grid.DataOrigin_c; col < grid.Grid[0].length; col++ )
            { // populate from top
                populateDimensions(0,col,grid,dimIdMembersMap,planning);
            }
        }
        for ( int row = 1; row < grid.DataOrigin_r; row++ )
        {      // populate from same column
            populateDimensions(row,cellCol,grid,dimIdMembersMap,planning);
        }
        for ( int col = 0; col < grid.DataOrigin_c; col++ )
        {      // populate from same row
            populateDimensions(cellRow,col,grid,dimIdMembersMap,planning);
        }
        Vector formDimensions  = grid.getRepresentedDimensions(true);
        // The result follows the order of the grid's represented dimensions. A dimension with no
        // header cell is added with an empty member selection.
        for ( int d = 0; d < formDimensions.size(); d++ )
        {
            Integer dimID = (Integer) formDimensions.elementAt(d);
            if(dimIdMembersMap.get(dimID)!=null)
            {
                members.add(dimIdMembersMap.get(dimID));            
               
            }else
            {
                HspADFLineItemMember memberLine = new HspADFLineItemMember();
                memberLine.setBaseDimId(dimID);
                memberLine.setBaseDimensionName(planning.getDimension(dimID.intValue()).getName());
                memberLine.setSelectedMembers("");
                members.add(memberLine);
            }
        }         
      }
      return members;
    }
    /**
     * Records the member text of one header cell for its dimension, skipping a null cell or null
     * value. Selected and relative members both start as the same text, so mass allocation uses
     * the cell's own member for both unless the user changes them.
     */
    private static void populateDimensions(int row,int col,HspWebGrid grid,Map<Integer, HspADFLineItemMember> dimIdMembersMap,HyperionPlanningBean planning) {
       HspWebCell cell = grid.getCell(row, col);
       if (  cell != null && cell.CellValue != null )
       {
           HspADFLineItemMember memberLine = new HspADFLineItemMember();
           memberLine.setBaseDimId(cell.dimId);
           memberLine.setBaseDimensionName(planning.getDimension(cell.dimId).getName());
           memberLine.setSelectedMembers(cell.CellValue);
           memberLine.setSelectedRelativeMembers(cell.CellValue);
           dimIdMembersMap.put(cell.dimId, memberLine);
       }
    }
    /**
     * Wraps each audit record for the cell in an ADF record; a null result from the bean gives an
     * empty list. A positive gridFormId reads the preview grid.
     */
    public static List<HspADFAuditRecord> getChangeHistory(String webGridIdentity,int row, int col, int gridFormId) throws Exception  {
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      HspWebGrid wGrid = getWebGrid(planning, webGridIdentity, gridFormId);
      List<HspADFAuditRecord> chs = new ArrayList<HspADFAuditRecord>();
      List<HspAuditRecord> ars = (List<HspAuditRecord>)planning.getAuditRecords( wGrid, row, col );
      if(ars != null) {
        for(HspAuditRecord ar: ars) {
          chs.add(new HspADFAuditRecord(ar, planning));
        }
      }
      return chs;
  }
    
    /**
     * Creates one wrapper per substitution variable that HspSubVarHelper returns for the form,
     * axis and dimension, in the map's key order, with session id 0 and updating off; a null map
     * gives an empty list.
     */
    public static List<HspADFSubVar> getSubVarsForForm(int formId, int axis, int dimId) {
      HyperionPlanningBean planning = HspADFUtils.getPlanning();
      List<HspADFSubVar> adfSubVars = new ArrayList<HspADFSubVar>();
      Map<String,String> subVars = HspSubVarHelper.getSubVarsForForm(planning, formId, axis, dimId, 0/*sessionId*/);
      if (subVars != null) {
      
        for(String subVar : subVars.keySet()) {
          
          adfSubVars.add(new HspADFSubVar(planning, subVar, subVars.get( subVar ), 0/*sessionID*/, false/*updateSubVar*/));
      
        }
      
      }
      return adfSubVars;
    }
  
    /**
     * Saves the composite grid and supporting detail through the bean with the current HTTP
     * session, creating one if none exists. It returns MSG_DATA_SAVED whenever Save does not
     * throw.
     */
    public static String saveCompositeGrid( HspCompositeGrid compositeGrid,
                                  HspSupportingDetail supDetail ) throws InvalidFormException, InvalidCalcException,
            Exception
    {
        String returnValue = "MSG_DATA_SAVED";
        HyperionPlanningBean HspPlanning = HspADFUtils.getPlanning();
        HttpServletRequest request = HspADFUtils.getHttpRequest();
        HspPlanning.Save(compositeGrid, supDetail, request.getSession( true ));
        return returnValue;
    }
    
  /**
   * Decides whether a form folder should be shown. It is shown when it directly holds a form with
   * read, write or read-write access; otherwise when the folder itself has one of those access
   * levels or any subfolder at any depth holds such a form; otherwise only when some descendant
   * folder has one of those access levels.
   */
  public static boolean hasFolderAccess(HspFormFolder folder) {
    HyperionPlanningBean planningBean = HspADFUtils.getPlanning();
    // Check if the user has Folder level ACLs.
    int folderAccess = planningBean.getAccess( folder );

    if ( !startFolderHasFormAccess( folder, planningBean ) )
    {
        // Check if any of the forms contained in the folder have access.
        boolean formsInFolderHaveAccess = formsInFolderHaveAccess ( folder, planningBean );
        if( folderAccess != HspConstants.ACCESS_READ && 
                folderAccess != HspConstants.ACCESS_WRITE && 
                folderAccess != HspConstants.ACCESS_READ_WRITE &&
                !formsInFolderHaveAccess) 
        {
            // Even though the top folder does not have access,
            // loop over all the sub-folders and check if any of the sub-folders have access.
            // If yes, then allow the top folder also to be shown.
            return childFoldersHaveACL( folder, planningBean );
        }
    }
    return true;
  }

    /**
     * True when any form in the folder has read, write or read-write access; scanning stops at the
     * first match, and an empty or missing form list gives false.
     */
    public static boolean startFolderHasFormAccess( HspFormFolder startFolder, HyperionPlanningBean planningBean )
    {
        boolean startFolderHasAccess = false;
        // Check if forms in folder have access.
        Vector forms = planningBean.getFormsForFolder( startFolder.getId(), true, false );
        
        if ( forms != null && forms.size() > 0 )
        {
            for ( int f = 0; f < forms.size(); f++ )
            {
                HspObject currentForm = (HspObject) forms.elementAt( f );
                if ( currentForm != null )
                {
                    int formAccess = planningBean.getAccess( currentForm );
                    if ( formAccess == HspConstants.ACCESS_READ || formAccess == HspConstants.ACCESS_WRITE
                            || formAccess == HspConstants.ACCESS_READ_WRITE )
                    {
                        startFolderHasAccess = true;
                        break;
                    } else {
                        startFolderHasAccess = false;
                    }
                }
            }
        }
        return startFolderHasAccess;
    }

    /**
     * Searches subfolders depth first and returns true at the first one, at any depth, that
     * directly holds an accessible form; the folder passed in is not itself checked.
     */
    public static boolean formsInFolderHaveAccess( HspFormFolder startFolder, HyperionPlanningBean planningBean )
    {
        Vector children = startFolder.getChildren();
        boolean folderAccess = false;

        if ( children != null && children.size() > 0 )
        {
            for ( int c = 0; c < children.size(); c++ )
            {
                HspFormFolder child = (HspFormFolder) children.elementAt( c );

                if ( child != null )
                {
                    if ( startFolderHasFormAccess( child, planningBean ) )
                    {
                        folderAccess = true;
                        break;
                    }

                    boolean formsInFolderHaveAccess = formsInFolderHaveAccess (child, planningBean);
                    if ( formsInFolderHaveAccess )
                    {
                        folderAccess = true;
                        break;
                    }
                    
                }
            }
        }
        return folderAccess;
    }
    
    /**
     * Searches descendant folders depth first for folder-level read, write or read-write access
     * and stops at the first match; the parent's own access is not checked.
     */
    public static boolean childFoldersHaveACL( HspFormFolder parent, HyperionPlanningBean planningBean )
    {
        Vector children = parent.getChildren();
        boolean folderAccess = false;
        
        if ( children != null && children.size() > 0 )
        {
            for ( int c = 0; c < children.size(); c++ )
            {
                HspFormFolder child = (HspFormFolder) children.elementAt( c );
                
                if ( child != null )
                {
                    int childFolderAccess = planningBean.getAccess( child );
                    // Check if the sub-folder has access.
                    if ( childFolderAccess == HspConstants.ACCESS_READ
                            || childFolderAccess == HspConstants.ACCESS_WRITE
                            || childFolderAccess == HspConstants.ACCESS_READ_WRITE )
                    {
                        folderAccess = true;
                        break;
                    }
                    
                    // If the current sub-folder does not have access, then see the next level sub-folders.
                    // This happens if there are multilevel folders.
                    boolean childFolderHaveAccess = childFoldersHaveACL( child, planningBean );
                    if ( childFolderHaveAccess ) {
                        folderAccess = true;
                        break;
                    }
                    
                }
            }
        }
        return folderAccess;
    }
    /**
     * Releases the form locks held by an ad hoc session's component grids. Only grids marked ad
     * hoc are unlocked, and a failure is logged with the form name and does not stop the loop, so
     * the remaining grids are still unlocked. A non-positive id or a missing session does nothing
     * besides entry and exit logging.
     */
    public static void clearAdhocGridLock( HyperionPlanningBean planning, int adhocSessionId )
    {
        logger.entering( adhocSessionId );

        if ( adhocSessionId > 0 )
        {
            HspAdHocSession adHocSession = planning.getAdHocSession( adhocSessionId );
            if ( adHocSession != null )
            {
                HspCompositeGrid compositeGrid = adHocSession.getCompositeGrid();
                Vector<HspWebGrid> grids = compositeGrid.getComponentGrids();
                for ( int i = 0; i < grids.size(); i++ )
                {
                    HspWebGrid grid = grids.get( i );
                    if ( grid != null )
                    {
                        if ( grid.isAdHoc )
                        {
                            try
                            {
                                logger.finest( "Unlocking form with id " + grid.form.getId() );
                                planning.unlockForm( grid.form.getId() );
                            }
                            catch ( Exception e )
                            {
                                logger.error( "HSP-18006", e, new Object[] { grid.form.getName() } );
                                logger.throwing( e );
                            }
                        }
                    }
                }
            }
        }
        logger.exiting();
    }
}
