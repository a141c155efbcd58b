package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspGridCache;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{

    /** The shared ODL logger object. */
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * The core system interface object.
     */
    private HspJSImpl hspJS;

    /**
     * The dimension editor database object.
     */
    private HspDEDB hspDEDB;
    /**
     * The form manager database object.
     */
    private HspFMDB hspFMDB;
    /**
     * The cached session ID.
     */
    private int sessionId = -1;

    /**
     * The base message objects.
     */
    private HspBaseMsgs HspMsgs;

    /**
     * The cached data grids.
     */
    private HspGridCache dataGridCache = null;

    /**
     * <p>This method retrieves a data grid using various options.</p>
     * @param sForm The name of a form
     * @param sPage The name of a page
     * @param expandRowColUserVars Whether row and column user variables
     * are expanded when the form grid is built.
     * @param webGridIdentity The identity of the grid in the cache.
     * @param ignoreFormWarning Whether to ignore form warnings.
     * @param delayMRUUpdate If set to <TT>false</TT>, then the MRU
     * list for the user is also updated. If set to <TT>true</TT>, the
     * caller must update it explicitly.
     * @param forceReload Set to <TT>true</TT> to skip the cached grid.
     * @throws Exception If the form could not be loaded.
     * @return The {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object for the form and page.
     */
    public HspWebGrid getDataGrid
    (
        String sForm, 
        String sPage,
        boolean expandRowColUserVars,
        String webGridIdentity,
        boolean ignoreFormWarning,
        boolean delayMRUUpdate,
        boolean forceReload
    )
        throws Exception
    {
        HspWebGrid oldDataGrid = null;
        HspWebGrid dataGrid = null;
        HspFormGrid formGrid = null;
        
        // With forceReload set, no cached grid is consulted. So no old grid's properties are
        // carried over, and a new empty form grid is always built.
        if (forceReload == false)
        {
            // See if we have a cached version
            dataGrid = getDataGrid(webGridIdentity);
            
            if (dataGrid != null)
            {
                formGrid = dataGrid.formGrid;
            }
        }
        
        // Can we save a round-trip?
        if ((dataGrid != null) && 
                    (dataGrid.isValid) &&
                    ((dataGrid.FormName == null) || (dataGrid.FormName.equals(sForm))) &&
                    ((
                      (sPage == null) && (dataGrid.PageName == null)) ||
                        ((dataGrid.PageName != null) && (dataGrid.PageName.equals(sPage)))
                    ) )
        {
            // We can use the existing one
            return dataGrid;
        }

        // If there was an old grid, keep it
        if ((dataGrid != null) && (dataGrid.hasGrid())) 
        {
            // Its properties are copied onto the new one
            oldDataGrid = dataGrid;
        }
        
        try
        {
            // Build a new form grid unless the cached one belongs to this form and
            // is not a suppressed grid without a query builder
            if ((formGrid == null) ||
                (formGrid.getFormName() == null) ||
                (formGrid.getFormName().equals(sForm) == false) ||
                ((formGrid.isSuppressed()) && (formGrid.getQueryBuilder() == null)))
            {
                // Create a blank form grid
                if ((dataGrid != null) && (dataGrid.isAdHoc))
                {
                    // A cached ad hoc grid is rebuilt from its own form object rather than from
                    // the requested form name.
                    formGrid = hspFMDB.getEmptyFormGrid(expandRowColUserVars, 
                                                        dataGrid.form, 
                                                        sessionId);
                }
                else
                {
                    formGrid = hspFMDB.getEmptyFormGrid(expandRowColUserVars, 
                                                        sForm, 
                                                        sessionId);
                }
            }

            // The page string may be updated from the MRU members
            sPage = updatePageFromMRUMembers(sPage, formGrid, expandRowColUserVars);

            // Load the page
            try
            {
                // The calc on load runs on the form grid before the page data is loaded into it.
                runCalcOnLoad(formGrid, sPage);

                hspFMDB.loadPage(formGrid, sPage, sessionId);
            }
            catch(InvalidFormException e)
            {
                // A failed Essbase operation is reported with a form load message
                logger.finer(e);
    
                String sMsg = e.getMessage();
                // Only this exact message becomes the generic form load message. Any other
                // InvalidFormException is rethrown as is, and both then pass through the outer
                // catch below.
                if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED") == true))
                {
                    throw new Exception(HspMsgs.MSG_FORM_LOAD);
                }
                else
                {
                    throw e;
                }
            }

            // When this is delayed, the caller is responsible for updating the MRU members of the
            // form grid.
            if (delayMRUUpdate == false)
            {
                updateMRUMembers(formGrid);
            }

            // Let the form manager return the grid values.
            if (formGrid != null)
            {
                dataGrid = hspFMDB.getWebGrid(formGrid, ignoreFormWarning, isAdfUIFlow(), sessionId);
            }
            else
            {
                dataGrid = null;
            }

            if (dataGrid != null)
            {
                // Mark it as good
                dataGrid.isValid = true;
                dataGrid.expandRowColUserVars = expandRowColUserVars;
                // The loaded page string is recorded only when user variables were expanded.
                if (expandRowColUserVars == true) 
                {
                    dataGrid.loadedPageString = sPage;
                }

                // Push in some stuff from the prior grid, if there is one
                if (oldDataGrid != null)
                {
                    // Properties of the previous grid are applied last, after the new grid has
                    // been marked valid. A previous grid that had no grid data was not kept.
                    dataGrid.setProperties(oldDataGrid);
                }
            }

            // With no identity, the new grid is not cached, and the next lookup will not find it.
            if (webGridIdentity != null)
            {
                // Now make sure the cache knows
                dataGridCache.updateCachedGrid(webGridIdentity, dataGrid);
            }
        }
        catch (com.brinera.planning.FormWarningException fwe)
        {
              // Form warnings pass straight through, without the personal error message the other
              // exceptions produce.
              throw fwe;
        }
        catch (Exception e)
        {
            dataGrid = null;
            formGrid = null;

            // Every other failure is reported to the user and then rethrown unchanged.
            displayPersonalErrMsg(
                "Exception thrown during HyperionPlanningBean.getDataGrid(): " + e.getMessage());

            throw e;
        }
        
        return dataGrid;
        
    }

    /**
     * This method is used to retrieve an empty grid for the form
     * specified.
     * @param formId The ID of the form
     * @return The {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object for the form, with its <TT>isEmpty</TT>
     * property set to <TT>true</TT>, or <TT>null</TT> if it could
     * not be created.
     */
    public HspWebGrid getEmptyGrid
    (
        int formId
    )
    {
        HspWebGrid dataGrid = null;

        try
        {
            // Create an empty form grid
            HspFormGrid formGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);

            // Now get the grid
            if (formGrid != null)
            {
                dataGrid = hspFMDB.getWebGrid(formGrid, true, sessionId);
            }
        }
        catch (NotEnoughAccessException naee)
        {
            // Lack of access propagates to the caller. Every other failure is logged and yields a
            // null result.
            throw naee;
        }
        catch (Exception e)
        {
            logger.finer(e);

            dataGrid = null;
        }
        
        // Mark the grid as empty
        if (dataGrid != null)
        {
            dataGrid.isEmpty = true;
        }

        return dataGrid;
    }

    /**
     * This method stores a grid in the grid cache under the given identity.
     * @param compositeGrid The composite grid object.
     * @param webGridIdentity The identity of the grid in the cache
     * @param newWebGrid The {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object to cache.
     */
    public void updateCachedGrid
    (
        HspCompositeGrid compositeGrid,
        String webGridIdentity,
        HspWebGrid newWebGrid
    )
    {
        dataGridCache.updateCachedGrid(webGridIdentity, newWebGrid);
    }

    /**
     * This method retrieves a new grid generated from a source grid
     * and a form definition.
     * @param sourceWebGrid An existing
     * {@link com.brinera.planning.olap.HspWebGrid HspWebGrid} object
     * @param formDef A form definition
     * @return The new {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object, or the source grid if it could not be generated.
     */
    public HspWebGrid generateDataGrid
    (
        HspWebGrid sourceWebGrid,
        HspFormDef formDef
    ) 
    {
        HspWebGrid grid = null;
        
        // Any failure here ends in the catch below and returns the source grid untouched. That
        // includes a null form grid, which leaves grid null so the next assignment fails.
        try
        {
            // Create the form grid
            HspFormGrid formGrid = 
                hspFMDB.generateDataGrid(sourceWebGrid, formDef, sessionId);
    
            // Now get the grid
            if (formGrid != null)
            {
                // The page comes from the source grid, adjusted by the user's MRU members.
                grid =
                    getDataGrid(
                                formGrid, 
                                updatePageFromMRUMembers
                                (
                                  sourceWebGrid.PageName, 
                                  formGrid), 
                                true, true);
            }

            grid.formDef = formDef;
        }
        catch (Exception e)
        {
            logger.finer(e);

            // Just return the original grid untouched
            grid = sourceWebGrid;
        }
        
        return grid;
    }

    /**
     * The sequence number for the next ad hoc session object.
     */
    private Integer adHocSessionCounter = 1;

    /**
     * This method will create a new ad hoc session for the
     * given plan type.
     * @param planType The plan type of the cube that ad hoc
     * analysis will be performed on.
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the grid could not be created.
     * @see com.brinera.planning.olap.HspAdHocSession
     * @see com.brinera.planning.olap.HspAdHocHelper
     */
    public HspAdHocSession createAdHocSession
    (
        int planType
    )
        throws Exception
    {
        // This is where we'll store it
        HspAdHocSession adHoc = null;

        // Create a helper and initialize it
        HspAdHocHelper ah = createAdHocHelper(planType);

        // Get the ad hoc options
        HspFormAdHocOptions adHocOptions = getFormAdHocOptions();

        // Now create the form grid from the helper
        HspFormGrid fg = ah.getFormGrid(adHocOptions);

        // Create the grid
        HspWebGrid wg = null;
        // The composite grid stays null when no form grid or web grid is produced. The session is
        // still created and cached with it.
        HspCompositeGrid cg = null;
        if (fg != null)
        {
            // Enable ad hoc on the override form
            fg.getOverrideForm().setAdhocEnabled(true);

            // Get the grid
            wg = getDataGrid(fg, null, true, true);

            if (wg != null)
            {
                // It is an ad hoc grid
                wg.isAdHoc = true;

                // Get the composite version of the grid
                cg = getCompositeGrid(wg);

                // Use the helper's form definition
                wg.formDef = ah.getFormDef();

                // Start from a new form object
                wg.form = new HspForm();

                wg.suppressedRowMode = 
                    adHocOptions.isSuppressMissingRows();

                wg.suppressedColMode = 
                    adHocOptions.isSuppressMissingCols();
            
                wg.suppressedZeroRowMode = 
                    adHocOptions.isSuppressZeroRows();

                wg.suppressedZeroColMode = 
                    adHocOptions.isSuppressZeroCols();

                wg.setPoundMissing(adHocOptions.getMissingLabelText());
                wg.setNoAccess(adHocOptions.getNoAccessText());

                // Set the precisions
                wg.form.setMinPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMin(),
                    adHocOptions.getPrecisionNonCurrencyMin(),
                    adHocOptions.getPrecisionPercentageMin()
                );
                wg.form.setMaxPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMax(),
                    adHocOptions.getPrecisionNonCurrencyMax(),
                    adHocOptions.getPrecisionPercentageMax()
                );

                // Set the zeros override
                wg.setSubmitZeros(adHocOptions.isSubmitZeros());

                // Apply the member display options
                wg.setMemberDisplayOverride(
                  adHocOptions.getMemberDisplay());
                wg.setIndentOverride(
                  adHocOptions.getEssIndent());
                wg.setAliasTableOverride(
                  adHocOptions.getAliasTableId());

                // Skipped cells are cleared after the display overrides are applied. The
                // source-grid overload does the same only after setting the currency precision.
                wg.unskipAll();

                // Store the final grid settings
                wg.form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());

                // We always allow mass allocate and grid spread
                wg.form.setMassAllocateEnabled(true);
                wg.form.setGridSpreadEnabled(true);
                // Every session made by this method has the same fixed object name.
                wg.form.setObjectName("AdHoc Session");

                wg.form.setAdhocEnabled(true);

                // Set the plantype
                wg.form.setPlanType(planType);
            }
        }

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, cg);

        // A new session has no name, previous name or description yet
        adHoc.setAdHocFormName("");
        // A brand-new session has no previous name to track.
        adHoc.setOldName(null);
        adHoc.setAdHocDescription("");

        // Default folder
        adHoc.setAdHocFolder(9);

        // When we create a new session, it is always dirty
        adHoc.setAdHocChanges(true);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method will create a new ad hoc session based on an
     * existing grid.
     * @param sourceGrid A web grid object to get base information from.
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the grid could not be created.
     * @see com.brinera.planning.olap.HspAdHocSession
     * @see com.brinera.planning.olap.HspAdHocHelper
     */
    public HspAdHocSession createAdHocSession
    (
        HspWebGrid sourceGrid
    )
        throws Exception
    {

        HspAdHocSession adHoc = null;

        // Create a helper and initialize it
        HspAdHocHelper ah = createAdHocHelper(sourceGrid);

        // Get the ad hoc options
        HspFormAdHocOptions adHocOptions = getFormAdHocOptions();

        // Now create the form grid from the helper
        HspFormGrid fg = ah.getFormGrid(adHocOptions);

        // Create the grid
        HspWebGrid wg = null;
        // The composite grid stays null when no form grid or web grid is produced, but the session
        // is still created and cached.
        HspCompositeGrid cg = null;
        if (fg != null)
        {
            // Enable ad hoc on the override form
            fg.getOverrideForm().setAdhocEnabled(true);

            // Get the grid
            wg = getDataGrid(fg, sourceGrid.PageName, true, true);

            if (wg != null)
            {
                // It is an ad hoc grid
                wg.isAdHoc = true;

                // Get the composite version of the grid
                cg = getCompositeGrid(wg);

                // Use the helper's form definition and its base form
                wg.formDef = ah.getFormDef();
                // The grid takes the base form of the helper's form definition, so the settings
                // below change that form object.
                wg.form = wg.formDef.getBaseForm();

                // We must allow this
                wg.form.setAdhocEnabled(true);

                // Set the base form and member display settings
                wg.formDef.setBaseForm(wg.form);
                // The member display value is a bit mask: bit 4 turns on aliases and bit 2 turns
                // on names. For example, 6 shows both, 4 shows only aliases, 2 shows only names
                // and 0 shows neither.
                wg.formDef.setShowMemberAliases(
                    (adHocOptions.getMemberDisplay() &
                        4) != 0);
                wg.formDef.setShowMemberNames(
                    (adHocOptions.getMemberDisplay() &
                        2) != 0);

                wg.suppressedRowMode = 
                    adHocOptions.isSuppressMissingRows();

                wg.suppressedColMode = 
                    adHocOptions.isSuppressMissingCols();
            
                wg.suppressedZeroRowMode = 
                    adHocOptions.isSuppressZeroRows();

                wg.suppressedZeroColMode = 
                    adHocOptions.isSuppressZeroCols();

                wg.setPoundMissing(adHocOptions.getMissingLabelText());
                wg.setNoAccess(adHocOptions.getNoAccessText());

                // Set the precisions
                wg.form.setMinPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMin(),
                    adHocOptions.getPrecisionNonCurrencyMin(),
                    adHocOptions.getPrecisionPercentageMin()
                );
                wg.form.setMaxPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMax(),
                    adHocOptions.getPrecisionNonCurrencyMax(),
                    adHocOptions.getPrecisionPercentageMax()
                );

                // Set the zeros override
                wg.setSubmitZeros(adHocOptions.isSubmitZeros());

                // Apply the member display options
                wg.setMemberDisplayOverride(
                  adHocOptions.getMemberDisplay());
                wg.setIndentOverride(
                  adHocOptions.getEssIndent());
                wg.setAliasTableOverride(
                  adHocOptions.getAliasTableId());

                // Store the final grid settings
                wg.form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());

                wg.unskipAll();

                // We always allow mass allocate and grid spread
                wg.form.setMassAllocateEnabled(true);
                wg.form.setGridSpreadEnabled(true);
                wg.form.setObjectName("AdHoc Session");
            }
        }

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, cg);

        // The session takes the source grid's form name
        adHoc.setAdHocFormName(sourceGrid.FormName);
        // Unlike the composite overload, the previous name stays null here even though the form
        // name comes from the source grid.
        adHoc.setOldName(null);
        adHoc.setAdHocDescription("");

        // Default to the parent folder of the source form, if there is one
        int folderId = 9;
        // The folder is 9 unless the source grid has a form, in which case the form's parent ID is
        // used.
        HspForm form = sourceGrid.form;
        if (form != null)
        {
            folderId = form.getParentId();
        }

        adHoc.setAdHocFolder(folderId);

        // When we create a new session, it is always dirty
        adHoc.setAdHocChanges(true);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method will create an ad hoc session object from the first
     * component grid of a composite grid that can be used for ad hoc.
     * @param compositeGrid An existing
     * {@link com.brinera.planning.olap.HspCompositeGrid HspCompositeGrid}
     * object
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the session could not be created.
     */
    public HspAdHocSession createAdHocSession
    (
        HspCompositeGrid compositeGrid
    )
        throws Exception
    {
        HspAdHocSession adHoc = null;

        // Use the first component grid that supports ad hoc
        HspWebGrid wg = null;
        // At least one component grid must support ad hoc. Otherwise the grid stays null and the
        // next dereference throws a NullPointerException.
        Vector<HspWebGrid> componentGrids = compositeGrid.getComponentGrids();
        for (int i=0; i<componentGrids.size(); i++)
        {
            // Grids are fetched by index from the composite grid, not read from the vector itself.
            HspWebGrid grid = compositeGrid.getDataGrid(i);
            if ((grid != null) && grid.canUseAdHoc())
            {
                wg = grid;
                break;
            }
        }

        // Make the grid's form the base form of its form definition
        HspFormGrid fg = wg.formGrid;
        HspFormDef formDef = wg.formDef;
        HspForm form = wg.form;
        // The grid's current form becomes the base form of its definition, so edits to the form
        // and to the definition share the same object.
        formDef.setBaseForm(form);
        wg.form = form;

        // Now create a helper for the grid's plan type
        HspAdHocHelper ah = new HspAdHocHelper(hspJS, wg.PlanType, sessionId);

        // Always allow editing
        wg.isAdHoc = true;
        wg.form.setMassAllocateEnabled(true);
        wg.form.setGridSpreadEnabled(true);

        wg.form.setAdhocEnabled(true);

        // Use the ad hoc options stored in the form, if any,
        // and apply them to the grid
        HspFormAdHocOptions adHocOptions = wg.form.getAdHocOptions();
        // Ad hoc options stored in the form take precedence. Only when none are stored are they
        // derived from the grid.
        if (adHocOptions == null)
        {
            // Retrieve the options for the grid
            adHocOptions =
                getFormAdHocOptions(wg);
        }
        wg.applyAdHocOptions(adHocOptions);

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, compositeGrid);

        // The session keeps the grid's form name and description
        adHoc.setAdHocFormName(wg.FormName);
        // The previous name is the grid's current form name, so the session starts out tied to the
        // existing form.
        adHoc.setOldName(wg.FormName);
        adHoc.setAdHocDescription(wg.form.getDescription());

        // Default to the parent folder of the form, if there is one
        int folderId = 9;
        if (form != null)
        {
            folderId = form.getParentId();
        }
        // Unlike the other overloads, this one does not mark the session as changed.
        adHoc.setAdHocFolder(folderId);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method creates the default layout for an ASO cube. It is
     * used by {@link #createAdHocHelper(int) createAdHocHelper()}.
     * <p>The root of dimension 32 goes in the rows and the root of
     * dimension 34 in the columns, if they are used in the plan type.
     * Otherwise the first remaining dimension of the input vector is
     * used instead. All other dimensions go in the page direction.</p>
     * @param planType The plan type the session will use
     * @param ah The {@link com.brinera.planning.olap.HspAdHocHelper HspAdHocHelper}
     * object that will be set up.
     * @param vHspDimensions The base dimensions of the plan type
     * @exception InvalidGridException If there are any
     * errors initializing the object.
     */
        private void createDefaultASOCubeLayout
    (
        int planType,
        HspAdHocHelper ah,
        Vector<HspDimension> vHspDimensions
    )
        throws InvalidGridException
    {
        HspDimension dim;
        HashSet<HspDimension> hsUsedDims = new HashSet<HspDimension>();
        Iterator i;
        
        dim = hspDEDB.getDimRoot(32);
        // Dimension 32 is valid only if its used-in mask holds every bit of the plan type. For
        // example, plan type 2 with used-in 3 passes (3 & 2 = 2), but used-in 5 fails (5 & 2 = 0).
        if ((dim == null) ||
            ((dim.getUsedIn() & planType) != planType))
        {
            // The dimension is not valid in this cube. So, just use
            // the first dimension other than dimension 34
            for (i = vHspDimensions.iterator(); i.hasNext(); )
            {
                dim = (HspDimension)i.next();
                
                // The row fallback skips dimension 34 so it stays free for the column direction.
                // Nothing has been marked used yet, so no other check is needed here.
                if (dim.getId() == 34)
                {
                    continue;
                }
                
                ah.addRowMembersForDim(new String[] {dim.getName()});
                
                hsUsedDims.add(dim);
                
                break;
            }
        }
        else
        {
            // OK, we can use this dimension in the row
            // direction
            ah.addRowMembersForDim(new String[] {dim.getName()});
            
            // Mark it as used
            hsUsedDims.add(dim);
        }
        
        dim = hspDEDB.getDimRoot(34);
        // This uses the same used-in test as the row dimension. The fallback takes the first
        // dimension not already placed, which may be dimension 34 itself if only the test on its
        // root failed. With an empty vector, neither fallback adds anything.
        if ((dim == null) ||
            ((dim.getUsedIn() & planType) != planType))
        {
            // The dimension is not valid in this cube. So, just
            // take the first remaining dimension and use that instead
            for (i = vHspDimensions.iterator(); i.hasNext(); )
            {
                dim = (HspDimension)i.next();
                
                if (hsUsedDims.contains(dim))
                {
                    continue;
                }
                
                ah.addColMembersForDim(new String[] {dim.getName()});
                
                hsUsedDims.add(dim);
                
                break;
            }
        }
        else
        {
            // OK, we can use this dimension in the column
            // direction
            ah.addColMembersForDim(new String[] {dim.getName()});
            
            // Mark it as used
            hsUsedDims.add(dim);
        }
        
        // Now add all the other dimensions in the page direction.
        for (i = vHspDimensions.iterator(); i.hasNext(); )
        {
            dim = (HspDimension)i.next();
            
            // Every dimension not placed in a row or column ends up in the page direction, so each
            // base dimension appears on exactly one axis.
            if (hsUsedDims.contains(dim))
            {
                continue;
            }
            
            ah.addPageMembersForDim(new String[] {dim.getName()});
        }
    }

    /**
     * This method creates a basic HspAdHocHelper object for a plan type,
     * laying out the base dimensions by dimension ID.
     * @param planType The plan type the session will use
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        int planType
    )
        throws InvalidGridException
    {
        // Create a helper and initialize it
        HspAdHocHelper ah = new HspAdHocHelper(hspJS, planType, sessionId);

        // Get the dimensions in the model
        Vector<HspDimension> vHspDimensions = hspDEDB.getBaseDimensions
        (
            planType,
            sessionId
        );

        HspDimension dim;

        // ASO cubes get their own default layout
        HspCube cube = getCubeByPlanType(planType);
        // A missing cube takes the standard layout below, not the ASO one.
        if ((cube != null) && cube.isASOCube())
        {
            createDefaultASOCubeLayout
            (
                planType,
                ah,
                vHspDimensions
            );
        }
        else
        {
            // Dimension 32 goes in the rows, dimensions 34 and 38 in
            // the columns, and everything else in the page area.

            for (int d=vHspDimensions.size()-1; d >= 0; d--)
            {
                dim = (HspDimension)vHspDimensions.elementAt(d);

                if (dim.dimId == 32)
                {
                    ah.addRowMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
                else if ((dim.dimId == 34) || (dim.dimId == 38))
                {
                    ah.addColMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
                else
                {
                    ah.addPageMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
            }
        }

        return ah;
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid
    )
        throws InvalidGridException
    {
        // This is the same as passing no dimension (-1), no member list, and false for both flags.
        return createAdHocHelper(webGrid, -1, null);
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid, a dimension and a member list.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @param dimension The dimension, or -1 for none
     * @param memberList The members for the dimension, or <TT>null</TT>
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid,
        int dimension,
        String[] memberList
    )
        throws InvalidGridException
    {
        // Row members are not preserved and missing blocks are not suppressed.
        return createAdHocHelper(webGrid, dimension, memberList, false, false);
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @param preserveRowMembers Whether the row members of the grid
     * are preserved.
     * @param suppressMissingBlocks Whether missing blocks are suppressed.
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid,
        boolean preserveRowMembers,
        boolean suppressMissingBlocks
    )
        throws InvalidGridException
    {
        // No dimension is passed (-1), and there is no member list.
        return createAdHocHelper(webGrid, -1, null, preserveRowMembers, suppressMissingBlocks);
    }

}
