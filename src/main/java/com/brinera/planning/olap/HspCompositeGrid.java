/*
 * Holds a composite planning form made of several data grids laid out in panes, and works out
 * which POV and page dimensions those grids can share. A caller builds it from a stored composite
 * form, from a single loaded grid or from another composite grid, then calls loadComponents to
 * fetch each pane's grids through the planning bean. Loading fills componentGrids and gridMap,
 * which maps a pane and block position to an index in that list. extractSharedDimensions then
 * rebuilds the sharedPOV and sharedPages tables that the shared page and POV getters read, so it
 * has to run again after any change to the grid list. Tabs other than the current one start as
 * empty grids, and reloadTab fills them later.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspUserVariable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class HspCompositeGrid {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    private String formName;
    /**
     * Identity hash of this instance as a string; each constructor sets its own, so a copy never
     * carries its source's value.
     */
    private String identity;
    /**
     * Layout of panes and component blocks that drives loading: the copy constructor shares the
     * source's object, the form constructor keeps the object returned by cloneForUpdate, and the
     * single-grid constructor builds a one-pane form.
     */
    private HspCompositeForm compositeForm;
    /**
     * Besides Integer keys, extractSharedDimensions files dimensions shared at no level under
     * String keys made of "L" and the pane id, such as "L3"; the Integer key 0 holds dimensions
     * shared by every pane.
     */
    private Hashtable sharedPOV;//maps paneId to Vector with object HspCompositeFormPaneDim members
    /**
     * Keyed the same way as sharedPOV, but for dimensions that their pane's first grid places on
     * the page axis.
     */
    private Hashtable sharedPages;//maps paneId to Vector with object HspCompositeFormPaneDim members
    /**
     * Filled only when some dimension lands under key 0; it then holds the dynamic user variables
     * of every component grid, deduplicated by variable id.
     */
    private Vector sharedUserVariables;
    /**
     * Only the copy constructor sets this, from the source grid; the other constructors leave it
     * null.
     */
    private Vector selectedPage;
    /**
     * Grids in load order; an entry may be null when a grid could not be fetched, and both gridMap
     * and each grid's gridIndex point into this list.
     */
    private Vector componentGrids;
    private int initialSelectedGrid = 0;
    private int Id = 0;
    private Vector basePageLevel = null;

    /**
     * Indexed by pane id, then block position within the pane; each entry is an index into
     * componentGrids and a negative entry means no grid there. Example: gridMap[2][1] = 4 means
     * the block at position 1 of pane 2 shows componentGrids element 4.
     */
    private int gridMap[][] = null;

    /**
     * Set only by the constructor that wraps one existing grid.
     */
    private boolean isWrapper = false;

    /**
     * Snapshot from setOriginalMRU as int pairs of dimension id and member id; reloadTab hands it
     * back to the planning bean before each lazy tab load.
     */
    private Vector originalMRU = null;

    /**
     * Builds a second view over the same composite form as sourceGrid: the form and the shared
     * POV, page, user variable, base page level and selected page values are taken from the source
     * as the same objects, while componentGrids stays null until a load runs.
     */
    public HspCompositeGrid(HspCompositeGrid sourceGrid) {
        formName = sourceGrid.getFormName();
        Id = sourceGrid.getId();
        identity = Integer.toString(System.identityHashCode(this));
        compositeForm = sourceGrid.getCompositeForm();
        // A fresh map, so grids loaded into this copy do not overwrite the source's positions.
        gridMap = compositeForm.getEmptyGridMap();
        sharedPOV = sourceGrid.getSharedPOV();
        sharedPages = sourceGrid.getSharedPages();
        sharedUserVariables = sourceGrid.getSharedUserVariables();
        basePageLevel = sourceGrid.getBasePageLevel();
        selectedPage = sourceGrid.getSelectedPage();
        // Pane sizes are recomputed on the form object this copy holds in common with the source.
        allocatePaneSpace(compositeForm.getRootPane());
    }

    /**
     * Starts a composite grid for a stored composite form. The shared tables stay null until a
     * load calls extractSharedDimensions, so getGlobalPOV, getGlobalPages and the other shared
     * getters must not be called before that.
     */
    public HspCompositeGrid(HspCompositeForm compositeForm) {
        formName = compositeForm.getName();
        Id = compositeForm.getId();
        identity = Integer.toString(System.identityHashCode(this));
        // allocatePaneSpace below and later tab changes operate on the object returned by
        // cloneForUpdate, not on the argument.
        this.compositeForm = compositeForm.cloneForUpdate();
        gridMap = compositeForm.getEmptyGridMap();
        sharedPOV = null;
        sharedPages = null;
        sharedUserVariables = null;
        basePageLevel = null;
        selectedPage = null;
        allocatePaneSpace(this.compositeForm.getRootPane());
    }

    /**
     * Wraps one already loaded grid as a composite with a single pane holding a single block, and
     * marks the result as a wrapper.
     */
    public HspCompositeGrid(HspWebGrid webGrid) {
        formName = webGrid.FormName;
        identity = Integer.toString(System.identityHashCode(this));
        Id = webGrid.form.getId();

        componentGrids = new Vector();
        // Set before the add, so the grid's index equals its list position, 0.
        webGrid.gridIndex = componentGrids.size();
        componentGrids.add(webGrid);

        // Pane 0, position 0 maps to list element 0, which is the wrapped grid.
        gridMap = new int[1][1];
        gridMap[0][0] = 0;

        HspCompositeFormPane simplePane = new HspCompositeFormPane(webGrid);

        // The block takes the wrapped form's id and name; resource type 2 is the value that
        // loadComponents and reloadTab treat as a grid block.
        HspCompositeBlock newBlock = new HspCompositeBlock(Id, formName, 0);
        newBlock.setResourceType(2);
        newBlock.setPaneId(simplePane.getPaneId());
        ArrayList list = new ArrayList();
        list.add(newBlock);
        simplePane.setComponentForms(list);

        compositeForm = new HspCompositeForm();
        compositeForm.setRootPane(simplePane);
        HspFormCalc childScript = new HspFormCalc();
        childScript.setCalcName("COMPONENT_0");
        Vector childScripts = new Vector();
        childScripts.add(childScript);
        compositeForm.setCalcScripts(childScripts);

        sharedPOV = null;
        sharedPages = null;
        sharedUserVariables = null;
        basePageLevel = null;
        selectedPage = null;
        allocatePaneSpace(compositeForm.getRootPane());

        isWrapper = true;
    }

    /**
     * Fetches a grid for every grid block of every pane through the planning bean and records
     * where each one went in gridMap. In a tabbed pane only the current tab gets a data grid; the
     * other tabs get empty grids that reloadTab fills later. Afterwards the shared dimension
     * tables are rebuilt, and only then is this object passed to the planning bean's MRU update.
     */
    public void loadComponents(String page, Vector componentPages, boolean ignoreFormWarning, HyperionPlanningBean hspPlanning) throws Exception {

        HspCompositeFormPane pane = null;
        int p = 0;
        int cb = 0;
        HspCompositeBlock block = null;
        List componentBlocks = null;
        HspWebGrid webGrid = null;
        int currentTabIndex = 0;//used when component is in a tabbed pane
        int position = -1;

        Vector panes = compositeForm.getPanes();
        if (panes != null) {
            for (p = 0; p < panes.size(); p++) {
                pane = (HspCompositeFormPane) panes.elementAt(p);
                if (pane != null) {
                    currentTabIndex = 0;
                    componentBlocks = pane.getComponentForms();
                    if (componentBlocks != null && componentBlocks.size() > 0) {

                        // Clamp the stored tab index into the block range; example: three blocks
                        // and a stored index of 5 give 2, and -1 gives 0.
                        if (pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS) {
                            currentTabIndex = pane.getCurrentTabIndex();
                            if (currentTabIndex >= componentBlocks.size()) {
                                currentTabIndex = componentBlocks.size() - 1;
                            } else if (currentTabIndex < 0) {
                                currentTabIndex = 0;
                            }
                        }

                        for (cb = 0; cb < componentBlocks.size(); cb++) {
                            block = (HspCompositeBlock) componentBlocks.get(cb);
                            // Only blocks of resource type 2 get a grid; other blocks leave their
                            // gridMap positions as they were.
                            if (block != null && block.getResourceType() == 2) {

                                webGrid = null;

                                // A NotEnoughAccessException leaves webGrid null and is swallowed,
                                // so one inaccessible grid does not stop the remaining blocks from
                                // loading.
                                try {
                                    if (pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS && cb != currentTabIndex) {
                                        //don't need to load grids that aren't the correct tab index
                                        webGrid = hspPlanning.getEmptyGrid(block.getResourceId());
                                    } else {
                                        webGrid = hspPlanning.getDataGrid(block.getResourceId(), null, null, ignoreFormWarning, true);
                                    }
                                } catch (NotEnoughAccessException nea) {
                                    //ignore
                                }

                                if (componentGrids == null) {
                                    componentGrids = new Vector();
                                }
                                // Only a real grid learns its pane and index; a null is still
                                // appended so gridMap can point at its slot, and getComponentGrid
                                // then returns null for that position.
                                if (webGrid != null) {
                                    webGrid.paneId = block.getPaneId();
                                    webGrid.gridIndex = componentGrids.size();
                                } //component list may hold nulls
                                componentGrids.add(webGrid);

                                //record ordering
                                position = block.getPosition();
                                // The slot is the index just added; example: with two grids
                                // already in the list, this block maps to 2. A position outside
                                // the pane's map row throws ArrayIndexOutOfBoundsException.
                                gridMap[block.getPaneId()][position] = componentGrids.size() - 1;
                            }
                        }
                    }
                }
            }
        }

        // Runs after every grid is in place, because the share tests compare the loaded members of
        // each pane's grids.
        extractSharedDimensions();

        hspPlanning.updateMRUMembers(this);
    }

    /**
     * Returns the live list, null slots included; changes made through it change this composite.
     */
    public Vector getComponentGrids() {
        return componentGrids;
    }

    /**
     * Collects one pane's grids in position order by following its gridMap row, dropping negative
     * entries and null slots. Returns null rather than an empty list when nothing is loaded or
     * there is no map; a paneId outside the map throws ArrayIndexOutOfBoundsException.
     */
    public Vector getComponentGrids(int paneId) {
        Vector grids = null;
        HspWebGrid grid = null;
        if (componentGrids != null && gridMap != null) {
            grids = new Vector();
        } else {
            return null;
        }
        for (int cg = 0; cg < gridMap[paneId].length; cg++) {
            int gridIndex = gridMap[paneId][cg];
            if (gridIndex >= 0) {
                grid = (HspWebGrid) componentGrids.elementAt(gridIndex);
                if (grid != null) {
                    grids.add(grid);
                }
            }
        }
        return grids;
    }

    /**
     * Rebuilds the list from grid identities the planning bean already holds; identities it cannot
     * resolve are dropped, so later grids move down one index, and gridMap is left unchanged.
     */
    public void loadComponents(Vector componentIdentities, HyperionPlanningBean hspPlanning) throws Exception {
        componentGrids = new Vector();
        HspWebGrid webGrid = null;
        String identity = null;

        for (int componentIndex = 0; componentIndex < componentIdentities.size(); componentIndex++) {
            identity = (String) componentIdentities.elementAt(componentIndex);
            webGrid = hspPlanning.getDataGrid(identity);
            if (webGrid != null) {
                webGrid.gridIndex = componentGrids.size();
                componentGrids.add(webGrid);
            }
        }
        extractSharedDimensions();
    }

    /**
     * Refetches every loaded grid in place, keeping each grid's list index. Empty tab placeholders
     * and null slots are left as they are, so unloaded tabs stay unloaded.
     */
    public void reloadComponents(HyperionPlanningBean hspPlanning) throws Exception {
        HspWebGrid oldComponent = null;
        HspWebGrid newComponent = null;
        String oldPage = null;
        if (componentGrids != null) {
            for (int c = 0; c < componentGrids.size(); c++) {
                oldComponent = (HspWebGrid) componentGrids.elementAt(c);
                if (oldComponent != null && !oldComponent.isEmpty) {
                    newComponent = null;
                    // Ad hoc grids are regenerated from their own form definition; saved forms are
                    // fetched again by form name and page.
                    if (oldComponent.isAdHoc) {
                        newComponent = hspPlanning.generateDataGrid(oldComponent,oldComponent.formDef);
                    } else{
                        oldPage = oldComponent.PageName;
                        // When row and column user variables were expanded, the page string
                        // recorded at load time replaces PageName.
                        if (oldComponent.expandRowColUserVars) {
                            //use the loaded page string
                            oldPage = oldComponent.loadedPageString;
                        }
                        newComponent = hspPlanning.getDataGrid(oldComponent.form.getName(), //formName,
                                oldPage, //pageName,
                                oldComponent.expandRowColUserVars, //expandRowColUserVariables
                                null, //User Variables
                                true, //repeat attempt
                                true); //true for refresh
                    }
                    // setProperties copies per-grid settings from the old grid onto the new one;
                    // if the fetch returned null, the slot becomes null and those settings are
                    // gone.
                    if (newComponent != null) {
                        newComponent.setProperties(oldComponent);  // need to copy any specific properties to new componnet
                        newComponent.gridIndex = c;
                    }
                    // set rather than add, so every gridMap entry pointing at index c still
                    // reaches the same block.
                    componentGrids.set(c, newComponent);
                }
            }
        }
        // Shares, MRU members and the cached composite are refreshed from the new grids, in that
        // order.
        extractSharedDimensions();
        hspPlanning.updateMRUMembers(this);
        hspPlanning.cacheCompositeGrid(this);//replace cache version with updated
    }

    /**
     * Loads the pane's current tab on demand and fits the result into the map. It handles three
     * cases: the position has no slot, its slot holds null, or its slot holds an empty
     * placeholder; a tab that already has a loaded grid is left alone. Shares are not rebuilt
     * here.
     */
    public void reloadTab(int paneId, String pageString, HyperionPlanningBean hspPlanning) throws Exception {
        HspCompositeFormPane pane = compositeForm.getPane(paneId);
        HspWebGrid webGrid = null;
        String oldIdentity = null;
        if (pane != null) {
            int tabIndex = pane.getCurrentTabIndex();
            ArrayList blocks = pane.getComponentForms();
            if (blocks != null) {
                // The pane's current tab index must lie inside its block list, since ArrayList.get
                // throws for any other value.
                HspCompositeBlock currentBlock = (HspCompositeBlock) blocks.get(tabIndex);
                if (currentBlock != null && currentBlock.getResourceType() == 2) {
                    int location = gridMap[paneId][tabIndex];
                    // -1 means the tab never got a slot: fetch the grid, append it and point the
                    // map at the new index.
                    if (location == -1) {
                        //no grid loaded for this tab yet
                        if (originalMRU != null) {
                            // The saved MRU pairs go back to the planning bean before the fetch;
                            // this is skipped when setOriginalMRU recorded nothing.
                            hspPlanning.updateMRUMembers(originalMRU);
                        }
                        webGrid = hspPlanning.getDataGrid(currentBlock.getResourceId(), pageString, null, true, false);
                        webGrid.gridIndex = componentGrids.size();
                        webGrid.paneId = paneId;
                        componentGrids.add(webGrid);
                        gridMap[paneId][tabIndex] = componentGrids.size() - 1;
                    } else {
                        webGrid = getDataGrid(location);
                        // A null slot is not reused: the new grid is appended and the map moved to
                        // it, while the old null entry stays in the list.
                        if (webGrid == null) {
                            if (originalMRU != null) {
                                hspPlanning.updateMRUMembers(originalMRU);
                            }
                            webGrid = hspPlanning.getDataGrid(currentBlock.getResourceId(), pageString, null, true, false);
                            webGrid.gridIndex = componentGrids.size();
                            webGrid.paneId = paneId;
                            componentGrids.add(webGrid);
                            gridMap[paneId][tabIndex] = componentGrids.size() - 1;
                        } else if (webGrid.isEmpty) {
                            if (originalMRU != null) {
                                hspPlanning.updateMRUMembers(originalMRU);
                            }
                            oldIdentity = webGrid.getIdentity();
                            webGrid = hspPlanning.getDataGrid(currentBlock.getResourceId(), pageString, null, true, false);
                            webGrid.paneId = paneId;
                            updateDataGrid(location, webGrid);
                            hspPlanning.updateCachedGrid(this, oldIdentity, webGrid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a grid and rebuilds the shares. gridMap is not extended, so only code that walks the
     * whole list, such as the pane 0 marking in extractSharedDimensions, reaches the new grid.
     */
    public void addComponent(HspWebGrid webGrid) {
        if (componentGrids == null) {
            componentGrids = new Vector();
        }

        webGrid.gridIndex = componentGrids.size();
        componentGrids.add(webGrid);
        extractSharedDimensions();
    }

    // TESTING ONLY FOR DEBUGGING
    public void printSharedDims() {
        HspCompositeFormPane pane = null;
        Vector POV = null;
        Vector PAGE = null;
        HspCompositeFormPaneDim paneDim = null;
        int p = 0;
        int p2 = 0;
        Vector panes = compositeForm.getPanes();
        if (panes != null) {
            for (p = 0; p < panes.size(); p++) {
                pane = (HspCompositeFormPane) panes.elementAt(p);
                if (pane != null) {
                    POV = (Vector) sharedPOV.get(new Integer(pane.getPaneId()));
                    if (POV != null) {
                        for (p2 = 0; p2 < POV.size(); p2++) {
                            paneDim = (HspCompositeFormPaneDim) POV.elementAt(p2);
                        }
                    }
                    PAGE = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
                    if (PAGE != null) {
                        for (p2 = 0; p2 < PAGE.size(); p2++) {
                            paneDim = (HspCompositeFormPaneDim) PAGE.elementAt(p2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds sharedPOV and sharedPages from scratch in three passes: file each pane dimension by
     * effectiveSharedLevel and by the axis its pane's first grid uses, drop duplicates per pane,
     * then mark every shared dimension as shared in the formDef of each grid it covers. Dynamic
     * user variables are collected only when something ends up under key 0.
     */
    public void extractSharedDimensions() {
        sharedPOV = new Hashtable();
        sharedPages = new Hashtable();
        // Cleared first, so it stays null unless a global share is found below.
        sharedUserVariables = null;

        Vector currentShares = null;
        int dimAxis = 0;
        int effectiveSharedLevel = 0;
        boolean anyGlobal = false;
        Vector sharedDimensions = null;
        HspCompositeFormPaneDim sharedDim = null;

        try {
            // The ordered list follows the first grid's page dimensions; if ordering throws, the
            // trace is printed and the unordered pane dims are used instead.
            sharedDimensions = compositeForm.getOrderedPaneDims(getPanes(), getPageDimensionsOfFirstGrid());
        } catch (Exception e) {
            e.printStackTrace();
            sharedDimensions = compositeForm.getPaneDims();
        }

        if (sharedDimensions != null) {
            for (int s = 0; s < sharedDimensions.size(); s++) {
                sharedDim = (HspCompositeFormPaneDim) sharedDimensions.elementAt(s);
                if (sharedDim != null) {

                    // This call may lower the share level stored on sharedDim. Its result is 0 for
                    // a dimension shared by all panes, the pane id for a share inside one pane,
                    // and -1 when the dimension is not shared.
                    effectiveSharedLevel = effectiveSharedLevel(sharedDim);

                    if (effectiveSharedLevel != -1) {//if -1, shared at no level
                        //effective shared level changes sharedLevel for sharedDim and returns an associated paneId

                        dimAxis = getSharedDimAxis(sharedDim);
                        // Axis 0 dimensions go to sharedPOV and axis 1 to sharedPages; a dimension
                        // on any other axis is not filed.
                        if (dimAxis == 0) {
                            // The key is the Integer result of effectiveSharedLevel, so a POV
                            // dimension shared only inside pane 3 lands under 3 and one shared by
                            // all panes under 0.
                            currentShares = (Vector) sharedPOV.get(new Integer(effectiveSharedLevel));
                            if (currentShares == null) {
                                currentShares = new Vector();
                                sharedPOV.put(new Integer(effectiveSharedLevel), currentShares);
                            }
                            currentShares.add(sharedDim);
                            // Any entry under key 0 turns on collection of the shared user
                            // variables at the end.
                            if (effectiveSharedLevel == 0 && currentShares.size() > 0) {
                                anyGlobal = true;
                            }
                        } else if (dimAxis == 1) {
                            currentShares = (Vector) sharedPages.get(new Integer(effectiveSharedLevel));
                            if (currentShares == null) {
                                currentShares = new Vector();
                                sharedPages.put(new Integer(effectiveSharedLevel), currentShares);
                            }
                            currentShares.add(sharedDim);
                            if (effectiveSharedLevel == 0 && currentShares.size() > 0) {
                                anyGlobal = true;
                            }
                        }

                    } else {
                        //need to know pane id for later use
                        dimAxis = getSharedDimAxis(sharedDim);
                        if (dimAxis == 0) {
                            // Unshared dimensions use a String key such as "L3" for pane 3; it
                            // never equals an Integer key, so the marking pass and getGlobalPOV
                            // skip these, while getSharedPOV with prefix "L" finds them.
                            currentShares = (Vector) sharedPOV.get("L" + sharedDim.getPaneId());
                            if (currentShares == null) {
                                currentShares = new Vector();
                                sharedPOV.put("L" + sharedDim.getPaneId(), currentShares);
                            }
                            currentShares.add(sharedDim);
                        } else if (dimAxis == 1) {
                            currentShares = (Vector) sharedPages.get("L" + sharedDim.getPaneId());
                            if (currentShares == null) {
                                currentShares = new Vector();
                                sharedPages.put("L" + sharedDim.getPaneId(), currentShares);
                            }
                            currentShares.add(sharedDim);
                        }
                    }
                }
            }

            //need to loop through all map contents and remove duplicates
            removeDuplicateSharedDims();

            //mark now as shared in the grids
            Vector panes = compositeForm.getPanes();
            currentShares = null;
            HspCompositeFormPaneDim currentShare = null;
            Vector grids = null;
            HspWebGrid webGrid = null;
            HspCompositeFormPane pane = null;
            int g = 0;
            int s = 0;
            int p = 0;
            // Each pane reads only the lists filed under its own id as an Integer key.
            if (panes != null) {
                for (p = 0; p < panes.size(); p++) {
                    pane = (HspCompositeFormPane) panes.elementAt(p);
                    if (pane != null) {
                        //handle POV
                        currentShares = (Vector) sharedPOV.get(new Integer(pane.getPaneId()));
                        if (currentShares != null) {
                            for (s = 0; s < currentShares.size(); s++) {
                                currentShare = (HspCompositeFormPaneDim) currentShares.elementAt(s);
                                if (currentShare != null) {
                                    // Pane 0 marks every grid in the list; other panes mark only
                                    // the grids their gridMap row points to.
                                    if (pane.getPaneId() == 0) {
                                        grids = getComponentGrids();
                                    } else {
                                        grids = getComponentGrids(pane.getPaneId());
                                    }
                                    if (grids != null) {
                                        for (g = 0; g < grids.size(); g++) {
                                            webGrid = (HspWebGrid) grids.elementAt(g);
                                            if (webGrid != null) {
                                                // Visibility follows whether the grid's form hides
                                                // the dimension, so with several grids the last
                                                // non-null one decides; each grid's formDef then
                                                // records the dimension as shared.
                                                currentShare.setVisible(!webGrid.formDef.hideDimension(currentShare.dimensionId));
                                                webGrid.formDef.setDimensionShared(currentShare.dimensionId, true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //handle PAGE
                        currentShares = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
                        // Same marking for page dimensions.
                        if (currentShares != null) {
                            for (s = 0; s < currentShares.size(); s++) {
                                currentShare = (HspCompositeFormPaneDim) currentShares.elementAt(s);
                                if (currentShare != null) {
                                    if (pane.getPaneId() == 0) {
                                        grids = getComponentGrids();
                                    } else {
                                        grids = getComponentGrids(pane.getPaneId());
                                    }
                                    if (grids != null) {
                                        for (g = 0; g < grids.size(); g++) {
                                            webGrid = (HspWebGrid) grids.elementAt(g);
                                            if (webGrid != null) {
                                                currentShare.setVisible(!webGrid.formDef.hideDimension(currentShare.dimensionId));
                                                webGrid.formDef.setDimensionShared(currentShare.dimensionId, true);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Only global shares trigger collection; with none, sharedUserVariables stays null.
            if (anyGlobal) {
                sharedUserVariables = getAllDynamicUserVariables();
            }
        }
    }

    /**
     * Returns the page dimensions of the first grid found, trying panes in the order getPanes
     * gives them; null when no pane has a grid.
     */
    public Vector getPageDimensionsOfFirstGrid() {
        Vector page = null;
        Vector panes = getPanes();
        if (panes != null) {
            for (int i = 0; i < panes.size(); i++) {
                HspCompositeFormPane pane = (HspCompositeFormPane) panes.get(i);
                if (pane != null) {
                    HspWebGrid grid = getFirstGrid(pane.getPaneId());
                    if (grid != null) {
                        page = grid.formDef.getPageDimensions();
                        return page;
                    }
                }
            }
        }
        return page;
    }

    public Vector getPanes() {
        Vector panes = null;
        if (compositeForm != null) {
            panes = compositeForm.getPanes();
        }
        return panes;
    }

    /**
     * Null when no composite form is set.
     */
    public String getPaneNeighbors(int paneId) {
        String neighbors = null;
        if (compositeForm != null) {
            neighbors = compositeForm.getPaneNeighbors(paneId);
        }
        return neighbors;
    }

    /**
     * Within each pane's Integer-keyed POV and page lists, keeps the first of any dimensions for
     * which matches returns true and removes the later ones. String-keyed "L" lists are not
     * touched.
     */
    private void removeDuplicateSharedDims() {
        Vector panes = compositeForm.getPanes();
        if (panes != null) {
            HspCompositeFormPane pane = null;
            Vector sharedDims = null;
            HspCompositeFormPaneDim share1 = null;
            HspCompositeFormPaneDim share2 = null;
            for (int p = 0; p < panes.size(); p++) {
                pane = (HspCompositeFormPane) panes.elementAt(p);
                if (pane != null) {
                    if (sharedPOV != null) {
                        sharedDims = (Vector) sharedPOV.get(new Integer(pane.getPaneId()));
                        if (sharedDims != null) {
                            for (int s1 = 0; s1 < sharedDims.size(); s1++) {
                                share1 = (HspCompositeFormPaneDim) sharedDims.elementAt(s1);
                                for (int s2 = s1 + 1; s2 < sharedDims.size(); s2++) {
                                    share2 = (HspCompositeFormPaneDim) sharedDims.elementAt(s2);
                                    if (share1.matches(share2)) {
                                        // Stepping s2 back keeps the element that slid into the
                                        // removed slot from being skipped; example: removing index
                                        // 2 of five moves old index 3 to 2, which is checked next.
                                        sharedDims.remove(s2);
                                        s2--;
                                    }
                                }
                            }
                        }
                    }
                    if (sharedPages != null) {
                        sharedDims = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
                        if (sharedDims != null) {
                            for (int s1 = 0; s1 < sharedDims.size(); s1++) {
                                share1 = (HspCompositeFormPaneDim) sharedDims.elementAt(s1);
                                for (int s2 = s1 + 1; s2 < sharedDims.size(); s2++) {
                                    share2 = (HspCompositeFormPaneDim) sharedDims.elementAt(s2);
                                    if (share1.matches(share2)) {
                                        sharedDims.remove(s2);
                                        s2--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides where a pane dimension can be shared, starting from its stored share level and
     * lowering it one step at a time. Level 2 holds when every leaf pane has the dimension on the
     * same axis with identical members; level 1 holds when all grids of the dimension's own pane
     * agree on axis and members; level 0 means not shared. The lowered level is written back with
     * setShareLevel. Returns 0 after a level 2 pass, the pane id after a level 1 pass, and -1 at
     * level 0.
     */
    private int effectiveSharedLevel(HspCompositeFormPaneDim sourcePaneDim) {
        int sharedPane = 0;

        int sourceShareLevel = sourcePaneDim.getShareLevel();
        int sourceDimId = sourcePaneDim.getDimensionId();
        int sourceAxis = getSharedDimAxis(sourcePaneDim);

        Vector sourceMemberList = null;
        Vector otherMemberList = null;

        int otherDimId = 0;
        int otherAxis = 0;
        int otherShareLevel = 0;

        // Counted down for each matching pane dim below; any count left at the end means some leaf
        // pane was not covered, and the global share fails.
        int numberLeafPanes = compositeForm.getNumberLeafPanes();

        String sourceLabel = sourcePaneDim.getDimensionLabel();
        String otherLabel = null;

        HspFormCell sourceMembers[] = null;
        HspFormCell otherMembers[] = null;

        Vector allPaneDims = null;
        HspCompositeFormPaneDim otherPaneDim = null;

        boolean good = true;

        if (sourceShareLevel == 2) {
            allPaneDims = compositeForm.getPaneDims();
            if (allPaneDims != null) {
                for (int pd = 0; pd < allPaneDims.size(); pd++) {
                    otherPaneDim = (HspCompositeFormPaneDim) allPaneDims.elementAt(pd);
                    if (otherPaneDim != null) {
                        otherDimId = otherPaneDim.getDimensionId();
                        // Only entries for the same dimension id take part.
                        if (otherDimId == sourceDimId) {

                            otherAxis = getSharedDimAxis(otherPaneDim);
                            // An entry on a different axis ends the scan and fails the global
                            // share.
                            if (otherAxis == sourceAxis) { //axes must match, otherwise not good

                                otherLabel = otherPaneDim.getDimensionLabel();
                                // With the same label, the share level must match and both member
                                // lists must be non-empty with every instance equal to the
                                // source's first instance; a different label only counts down
                                // numberLeafPanes.
                                if (HspCSM.sameStrings(sourceLabel, otherLabel)) {
                                    otherShareLevel = otherPaneDim.getShareLevel();
                                    if (otherShareLevel == sourceShareLevel) {
                                        sourceMemberList = getDimensionInstances(sourcePaneDim);
                                        otherMemberList = getDimensionInstances(otherPaneDim);
                                        if (sourceMemberList != null && sourceMemberList.size() != 0 && otherMemberList != null && otherMemberList.size() != 0) {
                                            sourceMembers = (HspFormCell[]) sourceMemberList.firstElement();
                                            for (int m = 1; m < sourceMemberList.size(); m++) {
                                                otherMembers = (HspFormCell[]) sourceMemberList.elementAt(m);
                                                if (!dimensionsMatch(sourceMembers, otherMembers)) {
                                                    good = false;
                                                    break;
                                                }
                                            }
                                            for (int m = 0; m < otherMemberList.size(); m++) {
                                                otherMembers = (HspFormCell[]) otherMemberList.elementAt(m);
                                                if (!dimensionsMatch(sourceMembers, otherMembers)) {
                                                    good = false;
                                                    break;
                                                }
                                            }
                                            // Counted down even when a member comparison above
                                            // failed, since good is checked only after the loop.
                                            numberLeafPanes--;
                                        } else {
                                            good = false;
                                            break;
                                        }
                                    } else {
                                        good = false;
                                        break;
                                    }
                                } else {
                                    numberLeafPanes--;
                                }
                            } else {
                                good = false;
                                break;
                            }
                        }
                    }
                }
            }
            // Example: three leaf panes with the dimension found in only two matching pane dims
            // leave the count at 1, so the dimension drops to level 1.
            if (good && numberLeafPanes > 0) {
                good = false;
            }
            if (!good) {
                // Drops to level 1, and the level 1 check below runs in the same call.
                sourceShareLevel--;
                sourcePaneDim.setShareLevel(sourceShareLevel);
            } else {
                //do not need to do anything since default is that it is ultimately shared at ZERO
                sharedPane = 0;
            }
        }

        if (sourceShareLevel == 1) {
            good = true;

            // Every grid of the pane is compared with the axis of the pane's first grid; one
            // disagreeing grid fails the pane share.
            sourceAxis = getSharedDimAxis(sourcePaneDim);
            Vector grids = getComponentGrids(sourcePaneDim.getPaneId());
            HspWebGrid grid = null;
            if (grids != null) {
                for (int g = 0; g < grids.size(); g++) {
                    grid = (HspWebGrid) grids.elementAt(g);
                    if (grid != null) {
                        otherAxis = grid.getAxis(sourcePaneDim.getDimensionId());
                        if (sourceAxis != otherAxis) {
                            good = false;
                            break;
                        }
                    }
                }
            }
            if (good) {

                // Every instance must equal the first; when there are no instances the share
                // stands.
                sourceMemberList = getDimensionInstances(sourcePaneDim);
                if (sourceMemberList != null && sourceMemberList.size() > 0) {
                    sourceMembers = (HspFormCell[]) sourceMemberList.firstElement();
                    for (int m = 1; m < sourceMemberList.size(); m++) {
                        otherMembers = (HspFormCell[]) sourceMemberList.elementAt(m);
                        if (!dimensionsMatch(sourceMembers, otherMembers)) {
                            good = false;
                            break;
                        }
                    }
                }
            }
            if (!good) {
                sourceShareLevel--;
                sourcePaneDim.setShareLevel(sourceShareLevel);
            } else {
                // The pane id is the key under which extractSharedDimensions files this share.
                sharedPane = sourcePaneDim.getPaneId();
            }
        }

        // Reached either directly or after failing both higher levels.
        if (sourceShareLevel == 0) {
            sharedPane = -1;
        }

        return sharedPane;
    }

    /**
     * Lists, for each grid of the dimension's pane, that grid's page members when the first grid
     * puts the dimension on axis 1, or its POV members on axis 0. If the grids disagree on the
     * axis an empty list is returned, and any other axis value adds nothing.
     */
    private Vector getDimensionInstances(HspCompositeFormPaneDim paneDim) {
        Vector instances = new Vector();

        Vector grids = getComponentGrids(paneDim.getPaneId());

        // getComponentGrids returns null before loading and already drops null slots, so the loop
        // needs no null check.
        if (grids == null || grids.isEmpty()) {
            return instances;
        }

        HspWebGrid webGrid = null;

        int dimId = paneDim.getDimensionId();
        int axis = 0;
        int currentAxis = 0;
        webGrid = (HspWebGrid) grids.firstElement();
        axis = webGrid.getAxis(dimId);
        for (int g = 0; g < grids.size(); g++) {
            webGrid = (HspWebGrid) grids.elementAt(g);
            currentAxis = webGrid.getAxis(dimId);
            if (axis != currentAxis) {
                instances.clear();
                return instances;
            }

            if (axis == 1) {
                HspFormCell[] page = webGrid.getPage(dimId);
                instances.add(page);
            } else if (axis == 0) {
                HspFormCell[] pov = webGrid.getPOV(dimId);
                instances.add(pov);
            }
        }

        return instances;
    }

    /**
     * Both null match and exactly one null does not. Otherwise lengths must be equal and member
     * ids must agree position by position, so order matters: ids 10,20 against 20,10 do not match.
     */
    private boolean dimensionsMatch(HspFormCell[] dimInstances1, HspFormCell[] dimInstances2) {
        boolean match = true;
        if (dimInstances1 == null) {
            if (dimInstances2 != null) {
                match = false;
            }
        } else {
            if (dimInstances2 == null) {
                match = false;
            } else if (dimInstances2.length != dimInstances1.length) {
                match = false;
            } else {

                HspFormCell cellA = null;
                HspFormCell cellB = null;

                for (int c = 0; c < dimInstances2.length; c++) {
                    cellA = dimInstances1[c];
                    cellB = dimInstances2[c];

                    if (cellA.mbrId != cellB.mbrId) {
                        match = false;
                        break;
                    }
                }
            }
        }
        return match;

    }

    /**
     * Uses the axis the pane's first grid gives the dimension; when the pane has no grid, 1 is
     * assumed, the value getDimensionInstances reads as page.
     */
    private int getSharedDimAxis(HspCompositeFormPaneDim paneDim) {
        int sharedDimAxis = 1;
        int paneId = paneDim.getPaneId();
        HspWebGrid webGrid = getFirstGrid(paneId);
        if (webGrid != null) {
            sharedDimAxis = webGrid.getAxis(paneDim.getDimensionId());
        }
        return sharedDimAxis;
    }

    /**
     * Uses the current tab's grid for a tabbed pane, otherwise position 0. If that slot is empty,
     * it tries the first position in the pane's row that holds a grid. Any exception, such as a
     * position outside the pane's row, yields null.
     */
    private HspWebGrid getFirstGrid(int paneId) {
        HspWebGrid webGrid = null;
        try {
            HspCompositeFormPane pane = getPane(paneId);
            if (pane != null) {
                if (pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS) {
                    int tabIndex = pane.getCurrentTabIndex();
                    webGrid = getComponentGrid(paneId, tabIndex);
                } else {
                    webGrid = getComponentGrid(paneId, 0);
                }
                // Stays 0 when no position holds a grid, so the final lookup retries position 0
                // and yields null.
                int indexOfFirstNonNullGridInPane = 0;
                if (webGrid == null) {
                    if (componentGrids != null && gridMap != null) {
                        for (int i = 0; i < gridMap[paneId].length; i++) {
                            if (getComponentGrid(paneId, i) != null) {
                                indexOfFirstNonNullGridInPane = i;
                                break;
                            }
                        }
                    }
                    webGrid = getComponentGrid(paneId, indexOfFirstNonNullGridInPane);
                }

            }
        } catch (Exception e) {
        }
        return webGrid;
    }

    private boolean pagesMatch(HspFormCell[] page1, HspFormCell[] page2) {
        boolean match = true;

        if ((page1 == null && page2 != null) ||
                (page2 == null && page1 != null)) {
            match = false;
        } else if (page1.length != page2.length) {
            match = false;
        } else if (page1[0].getDimId() != page2[0].getDimId()) {
            match = false;
        } else {
            HspFormCell check1 = null;
            HspFormCell check2 = null;
            boolean found = false;
            p1: for (int p = 0; p < page1.length; p++) {
                check1 = page1[p];
                found = false;
                if (check1 != null) {
                    p2: for (int p2 = 0; p2 < page2.length; p2++) {
                        check2 = page2[p2];
                        if (check2 != null) {
                            if (check1.getMbrId() == check2.getMbrId()) {
                                found = true;
                                break p2;
                            }
                        }
                    }
                }
                if (!found) {
                    match = false;
                    break p1;
                }
            }
        }
        return match;
    }

    private HspFormCell extractSelectedPage(HspFormCell[] pageMembers, HspFormCell[] selectedPage) {
        HspFormCell currentMember = null;

        if (pageMembers != null) {
            if (selectedPage != null) {
                int dimId = pageMembers[0].getDimId();
                HspFormCell matchTo = null;
                for (int p = 0; p < selectedPage.length; p++) {
                    if (dimId == selectedPage[p].getDimId()) {
                        matchTo = selectedPage[p];
                    }
                }
                if (matchTo != null) {
                    for (int p = 0; p < pageMembers.length; p++) {
                        if (pageMembers[p].getMbrId() == matchTo.getMbrId()) {
                            currentMember = pageMembers[p];
                            break;
                        }
                    }
                }
            }
            if (currentMember == null) {
                currentMember = pageMembers[0];
            }
        }
        return currentMember;
    }

    /**
     * Combines the PlanType of every loaded grid with bitwise OR; example: grids with 1 and 4 give
     * 5. Returns 0 when nothing is loaded.
     */
    public int getPlanTypes() {
        int planType = 0;
        HspWebGrid cg = null;
        if (componentGrids != null) {
            for (int g = 0; g < componentGrids.size(); g++) {
                cg = (HspWebGrid) componentGrids.elementAt(g);
                if (cg != null) {
                    planType |= cg.PlanType;
                }
            }
        }
        return planType;
    }

    public String getFormName() {
        return formName;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * True as soon as one loaded grid is in archive mode.
     */
    public boolean isInArchiveMode() {
        HspWebGrid cg = null;
        boolean archiveMode = false;
        if (componentGrids != null) {
            for (int g = 0; g < componentGrids.size(); g++) {
                cg = (HspWebGrid) componentGrids.elementAt(g);
                if (cg != null && cg.ArchiveMode) {
                    archiveMode = true;
                    break;
                }
            }
        } else {
            archiveMode = false;
        }
        return archiveMode;
    }

    /**
     * Counts list slots, including null ones left by failed loads.
     */
    public int getNumberComponentGrids() {
        if (componentGrids != null) {
            return componentGrids.size();
        }
        return 0;
    }

    /**
     * Returns null for an index at or past the end and before loading; a negative index is not
     * checked, and Vector.elementAt throws for it.
     */
    public HspWebGrid getDataGrid(int index) {
        if (componentGrids != null && componentGrids.size() > index) {
            return (HspWebGrid) componentGrids.elementAt(index);
        }

        return null;
    }

    /**
     * Dimensions shared by every pane, or null; sharedPOV must already be built, since a null
     * table throws here.
     */
    public Vector getGlobalPOV() {
        Vector globalPOV = (Vector) sharedPOV.get(new Integer(0));
        return globalPOV;
    }

    /**
     * For each POV dimension shared under this pane's id, takes the first POV member from the
     * first grid of the share's own pane and tags it with setSharedAs. Returns null when nothing
     * is filed under the pane, and skips shares whose pane has no grid or no POV.
     */
    public Vector getActualSharedPOVs(HspCompositeFormPane pane) {
        Vector sharedPOVs = (Vector) sharedPOV.get(new Integer(pane.getPaneId()));
        Vector actual = null;
        HspCompositeFormPaneDim share;
        HspWebGrid webGrid;
        HspFormCell[] aPOV;
        HspFormCell selectedPOV;
        if (sharedPOVs != null) {
            actual = new Vector();
            for (int p = 0; p < sharedPOVs.size(); p++) {
                share = (HspCompositeFormPaneDim) sharedPOVs.elementAt(p);
                if (share != null) {
                    webGrid = getFirstGrid(share.getPaneId());
                    if (webGrid != null) {
                        aPOV = webGrid.getPOV(share.getDimensionId());
                        if (aPOV != null) {
                            selectedPOV = aPOV[0];
                            selectedPOV.setSharedAs(share);
                            actual.add(selectedPOV);
                        }
                    }
                }
            }
        }
        return actual;
    }

    public Hashtable getSharedPOV() {
        return sharedPOV;
    }

    /**
     * The int paneId autoboxes to Integer, so only Integer-keyed shares are found; returns the
     * first entry for dimId, or null.
     */
    public HspCompositeFormPaneDim getSharedPOV(int paneId, int dimId) {
        HspCompositeFormPaneDim share = null;
        if (sharedPOV != null) {
            Vector paneShares = (Vector) sharedPOV.get(paneId);
            if (paneShares != null) {
                HspCompositeFormPaneDim test = null;
                for (int s = 0; s < paneShares.size(); s++) {
                    test = (HspCompositeFormPaneDim) paneShares.elementAt(s);
                    if (test != null && test.dimensionId == dimId) {
                        share = test;
                        break;
                    }
                }
            }
        }
        return share;
    }

    /**
     * Looks up a String key made of prefix and pane id, such as "L" and 3 giving "L3", which is
     * how extractSharedDimensions files dimensions shared at no level.
     */
    public HspCompositeFormPaneDim getSharedPOV(int paneId, String prefix, int dimId) {
        HspCompositeFormPaneDim share = null;
        if (sharedPOV != null) {
            Vector paneShares = (Vector) sharedPOV.get(prefix + paneId);
            if (paneShares != null) {
                HspCompositeFormPaneDim test = null;
                for (int s = 0; s < paneShares.size(); s++) {
                    test = (HspCompositeFormPaneDim) paneShares.elementAt(s);
                    if (test != null && test.dimensionId == dimId) {
                        share = test;
                        break;
                    }
                }
            }
        }
        return share;
    }

    /**
     * Membership by variable id, not by object; false for a null list or variable.
     */
    private boolean containsUserVariable(Vector varList, HspFormVariable var) {
        if (varList == null || var == null) {
            return false;
        }
        HspFormVariable var2 = null;
        for (int v = 0; v < varList.size(); v++) {
            var2 = (HspFormVariable) varList.elementAt(v);
            if (var2 != null) {
                if (var2.getVariableId() == var.getVariableId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Vector getSharedUserVariables() {
        return sharedUserVariables;
    }

    /**
     * Removes in place every variable whose id matches a shared user variable and returns the same
     * Vector; example: with shared ids 7 and 9, a list 3,7,9 becomes 3. Null input returns null,
     * and nothing is removed when no variables are shared.
     */
    public Vector filterDynamicUserVariables(Vector userVariables) {
        if (userVariables == null) {
            return null;
        }
        //remove the shared variables from userVariables
        if (sharedUserVariables != null && sharedUserVariables.size() > 0) {
            for (int u = 0; u < userVariables.size(); u++) {
                HspFormVariable var = (HspFormVariable) userVariables.elementAt(u);
                if (var != null) {
                    for (int u2 = 0; u2 < sharedUserVariables.size(); u2++) {
                        HspFormVariable var2 = (HspFormVariable) sharedUserVariables.elementAt(u2);
                        if (var2 != null) {
                            if (var.getVariableId() == var2.getVariableId()) {
                                userVariables.remove(var);
                                // Step back so the element that moved into slot u is checked next.
                                u--;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return userVariables;
    }

    public Vector getAllDynamicUserVariables() {
        //collects the dynamic user variables of all component grids, without duplicates
        Vector userVars = new Vector();
        HspWebGrid webGrid = null;
        HspFormDef formDef = null;
        Vector currentDUVs = null;
        HspFormVariable var = null;
        // Walks slots by index, so the first variable seen for each id wins and the result follows
        // grid order.
        for (int c = 0; c < getNumberComponentGrids(); c++) {
            webGrid = getDataGrid(c);
            if (webGrid != null) {
                formDef = webGrid.formDef;
                if (formDef != null) {
                    currentDUVs = formDef.getDynamicUserVariables();
                    if (currentDUVs != null) {
                        for (int v = 0; v < currentDUVs.size(); v++) {
                            var = (HspFormVariable) currentDUVs.elementAt(v);
                            if (var != null) {
                                if (!containsUserVariable(userVars, var)) {
                                    userVars.add(var);
                                }
                            }
                        }
                    }
                }
            }
        }
        return userVars;
    }

    /**
     * Page dimensions shared by every pane, or null; sharedPages must already be built.
     */
    public Vector getGlobalPages() {
        Vector globalPages = (Vector) sharedPages.get(new Integer(0));
        return globalPages;
    }

    public int getNumberGlobalPages() {
        Vector globalPages = (Vector) sharedPages.get(new Integer(0));
        if (globalPages != null) {
            return globalPages.size();
        }
        return 0;
    }

    /**
     * Counts through getActualSharedPages, so shares whose pane has no grid or no page members are
     * not counted; the pane id must exist, since a null pane throws.
     */
    public int getNumberSharedPages(int paneId) {
        int numShared = 0;
        Vector sharedPagesForPane = getActualSharedPages(getPane(paneId));
        if (sharedPagesForPane != null) {
            numShared = sharedPagesForPane.size();
        }
        return numShared;
    }

    /**
     * For each page dimension shared under the pane's id, returns the full array of page members
     * from the first grid of the share's pane, tagging every cell with its share; null when
     * nothing is filed.
     */
    public Vector getActualSharedPages(HspCompositeFormPane pane) {
        Vector sharedPageList = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
        Vector actual = null;
        HspCompositeFormPaneDim share;
        HspWebGrid webGrid;
        HspFormCell[] aPage;
        if (sharedPageList != null) {
            actual = new Vector();
            for (int p = 0; p < sharedPageList.size(); p++) {
                share = (HspCompositeFormPaneDim) sharedPageList.elementAt(p);
                if (share != null) {
                    webGrid = getFirstGrid(share.getPaneId());
                    if (webGrid != null) {
                        aPage = webGrid.getPage(share.getDimensionId());
                        if (aPage != null) {
                            for (int a = 0; a < aPage.length; a++) {
                                aPage[a].setSharedAs(share);
                            }
                            actual.add(aPage);
                        }
                    }
                }
            }
        }
        return actual;
    }

    /**
     * Same lookup for one share, picked by position in the pane's list; null when nothing is
     * filed, and an index past the list throws.
     */
    public HspFormCell[] getActualSharedPages(HspCompositeFormPane pane, int index) {
        HspFormCell[] pageSet = null;
        Vector sharedPageList = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
        HspCompositeFormPaneDim share = null;
        HspWebGrid webGrid = null;

        if (sharedPageList != null) {
            share = (HspCompositeFormPaneDim) sharedPageList.elementAt(index);
            if (share != null) {
                webGrid = getFirstGrid(share.getPaneId());
                if (webGrid != null) {
                    pageSet = webGrid.getPage(share.getDimensionId());
                }
            }
        }
        return pageSet;
    }

    /**
     * Like getActualSharedPages, but returns only the selected member of each shared page
     * dimension, tagged with its share.
     */
    public Vector getActualSelectedPages(HspCompositeFormPane pane) {
        Vector sharedPageList = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
        Vector actual = null;
        HspCompositeFormPaneDim share;
        HspWebGrid webGrid;
        HspFormCell aPage;
        if (sharedPageList != null) {
            actual = new Vector();
            for (int p = 0; p < sharedPageList.size(); p++) {
                share = (HspCompositeFormPaneDim) sharedPageList.elementAt(p);
                if (share != null) {
                    webGrid = getFirstGrid(share.getPaneId());
                    if (webGrid != null) {
                        aPage = webGrid.getSelectedPage(share.getDimensionId());
                        if (aPage != null) {
                            aPage.setSharedAs(share);
                            actual.add(aPage);
                        }
                    }
                }
            }
        }
        return actual;
    }

    /**
     * Same as the two-argument form with no form filter.
     */
    public String getSharedPageAsString(HspCompositeFormPane pane) {
        return getSharedPageAsString(pane, null);
    }

    /**
     * Joins the selected members of global page shares, from pane 0, and then of the given pane's
     * shares with commas, quoting each name through HspUtils.addQoutesIfNeeded. Returns null when
     * both lists are empty. With forForm set, a member is kept only if that form puts its
     * dimension on axis 1, so the result can be an empty string. Example: global Jan and pane
     * East, needing no quotes, give Jan,East.
     */
    public String getSharedPageAsString(HspCompositeFormPane pane, HspFormDef forForm) {
        Vector globalPages = getActualSelectedPages(getPane(0));
        Vector panePages = getActualSelectedPages(pane);
        if ((globalPages == null || globalPages.size() <= 0) && (panePages == null || panePages.size() <= 0)) {
            return null;
        }
        StringBuffer sharedPage = new StringBuffer();
        HspFormCell aPage = null;

        if (globalPages != null) {
            for (int g = 0; g < globalPages.size(); g++) {
                aPage = (HspFormCell) globalPages.elementAt(g);
                boolean addIt = true;
                if (forForm != null) {
                    if (forForm.getAxisForDimensionId(aPage.dimId) != 1) {
                        addIt = false;
                    }
                }
                if (addIt) {
                    if (sharedPage.length() > 0) {
                        sharedPage.append(",");
                    }
                    sharedPage.append(HspUtils.addQoutesIfNeeded(aPage.getMbrName()));
                }
            }
        }

        if (panePages != null) {
            for (int g = 0; g < panePages.size(); g++) {
                aPage = (HspFormCell) panePages.elementAt(g);
                boolean addIt = true;
                if (forForm != null) {
                    if (forForm.getAxisForDimensionId(aPage.dimId) != 1) {
                        addIt = false;
                    }
                }
                if (addIt) {
                    if (sharedPage.length() > 0) {
                        sharedPage.append(",");
                    }
                    sharedPage.append(HspUtils.addQoutesIfNeeded(aPage.getMbrName()));
                }
            }
        }
        return sharedPage.toString();
    }

    /**
     * Dimension id of the index-th page share of the pane; 0 when the pane has no page shares, and
     * an index past the list throws.
     */
    public int getPageDimensionId(HspCompositeFormPane pane, int index) {
        int dimId = 0;
        Vector sharedPageList = (Vector) sharedPages.get(new Integer(pane.getPaneId()));
        HspCompositeFormPaneDim share = null;
        if (sharedPageList != null) {
            share = (HspCompositeFormPaneDim) sharedPageList.elementAt(index);
            if (share != null) {
                dimId = share.getDimensionId();
            }
        }
        return dimId;
    }

    public Hashtable getSharedPages() {
        return sharedPages;
    }

    /**
     * Integer-keyed lookup like getSharedPOV(int, int), for page shares.
     */
    public HspCompositeFormPaneDim getSharedPage(int paneId, int dimId) {
        HspCompositeFormPaneDim share = null;
        if (sharedPages != null) {
            Vector paneShares = (Vector) sharedPages.get(paneId);
            if (paneShares != null) {
                HspCompositeFormPaneDim test = null;
                for (int s = 0; s < paneShares.size(); s++) {
                    test = (HspCompositeFormPaneDim) paneShares.elementAt(s);
                    if (test != null && test.dimensionId == dimId) {
                        share = test;
                        break;
                    }
                }
            }
        }
        return share;
    }

    /**
     * String-keyed lookup like the prefixed getSharedPOV, for page shares; prefix "L" finds
     * unshared dimensions.
     */
    public HspCompositeFormPaneDim getSharedPage(int paneId, String prefix, int dimId) {
        HspCompositeFormPaneDim share = null;
        if (sharedPages != null) {
            Vector paneShares = (Vector) sharedPages.get(prefix + paneId);
            if (paneShares != null) {
                HspCompositeFormPaneDim test = null;
                for (int s = 0; s < paneShares.size(); s++) {
                    test = (HspCompositeFormPaneDim) paneShares.elementAt(s);
                    if (test != null && test.dimensionId == dimId) {
                        share = test;
                        break;
                    }
                }
            }
        }
        return share;
    }

    public Vector getSelectedPage() {
        return selectedPage;
    }

    /**
     * Comma-joined names of the selected global page members only; a name containing a comma is
     * wrapped in double quotes, so Q1,Q2 is written as "Q1,Q2". Returns an empty string when there
     * are no global page shares.
     */
    public String getSelectedPageAsString() {
        StringBuffer sb = new StringBuffer();
        Vector globalPages = getActualSelectedPages(getPane(0));
        if (globalPages != null && globalPages.size() > 0) {
            HspFormCell thisPage;
            for (int p = 0; p < globalPages.size(); p++) {
                thisPage = (HspFormCell) globalPages.elementAt(p);
                if (thisPage != null) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    String mbrName = thisPage.getMbrName();
                    if (mbrName.indexOf(",") >= 0) {
                        sb.append("\"");
                        sb.append(mbrName);
                        sb.append("\"");
                    } else {
                        sb.append(mbrName);
                    }
                }
            }
        }
        return sb.toString();
    }

    public HspCompositeForm getCompositeForm() {
        return compositeForm;
    }

    /**
     * Forms of non-null slots only, so positions here can differ from componentGrids indexes once
     * a load has failed.
     */
    public Vector getComponentForms() {
        Vector cForms = new Vector();
        if (componentGrids != null) {
            for (int c = 0; c < componentGrids.size(); c++) {
                if (componentGrids.elementAt(c) != null) {
                    HspForm f = ((HspWebGrid) componentGrids.elementAt(c)).form;
                    cForms.add(f);
                }
            }
        }
        return cForms;
    }

    public int getInitialSelectedGrid() {
        return initialSelectedGrid;
    }

    public void setInitialSelectedGrid(int selectedGrid) {
        initialSelectedGrid = selectedGrid;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * True when at least one grid has both a data row and a data column.
     */
    public boolean anyValidGrids() {
        boolean anyValid = false;
        HspWebGrid grid = null;
        if (componentGrids != null) {
            for (int g = 0; g < componentGrids.size(); g++) {
                grid = getDataGrid(g);
                if (grid != null) {
                    if (grid.numDataRows > 0 && grid.numDataCols > 0) {
                        anyValid = true;
                        break;
                    }
                }
            }
        }
        return anyValid;
    }

    /**
     * True also before loading and for an empty list.
     */
    public boolean allGridsNull() {
        boolean allNull = true;
        HspWebGrid grid = null;
        if (componentGrids != null) {
            for (int g = 0; g < componentGrids.size(); g++) {
                grid = getDataGrid(g);
                if (grid != null) {
                    allNull = false;
                    break;
                }
            }
        }
        return allNull;
    }

    public boolean anyGridsDirty() {
        boolean dirty = false;
        HspWebGrid grid = null;
        if (componentGrids != null) {
            for (int g = 0; g < componentGrids.size(); g++) {
                grid = getDataGrid(g);
                if (grid != null && grid.bDirty) {
                    dirty = true;
                    break;
                }
            }
        }
        return dirty;
    }

    /**
     * Replaces a slot in place and stamps the new grid with that index, so gridMap entries still
     * reach it; the index must already exist, since setElementAt does not grow the list.
     */
    public void updateDataGrid(int gridIndex, HspWebGrid newWebGrid) {
        newWebGrid.gridIndex = gridIndex;
        componentGrids.setElementAt(newWebGrid, gridIndex);
    }

    /**
     * Loaded grids whose form definition reports that it uses the changed variable; empty when
     * none does.
     */
    public Vector whichGridsUseDynamicVariable(HspUserVariable changedVar) {
        Vector affected = new Vector();
        HspWebGrid componentGrid = null;
        Vector grids = getComponentGrids();
        if (grids != null) {
            for (int i = 0; i < grids.size(); i++) {
                componentGrid = (HspWebGrid) grids.elementAt(i);
                if (componentGrid != null) {
                    boolean found = false;
                    HspFormDef formDef = componentGrid.formDef;
                    if (formDef != null) {
                        if (formDef.containsUserVar(changedVar)) {
                            found = true;
                        }
                    }
                    if (found) {
                        affected.add(componentGrid);
                    }
                }
            }
        }
        return affected;
    }
    
    /**
     * PageName of the first grid whose form id matches, or null.
     */
    public String getPageFromFormId(int formId) {
        String page = null;        
        HspWebGrid dataGrid = getDataGridFromFormId(formId);
        if (dataGrid != null) {
            page = dataGrid.PageName;
        }
        return page;
    }

    /**
     * The first match wins when two grids carry the same form id.
     */
    public HspWebGrid getDataGridFromFormId(int formId) {
        HspWebGrid dataGrid = null;
        if (componentGrids != null) {
            for (int gridIndex = 0; gridIndex < componentGrids.size(); gridIndex++) {
                dataGrid = getDataGrid(gridIndex);
                if (dataGrid != null) {
                    if (dataGrid.form.formId == formId) {
                        return dataGrid;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first slot's context members as the same object, not a merge of all grids; null
     * when that slot is null or nothing is loaded.
     */
    public HspMRUMembers extractContextMembers() {

        HspMRUMembers compositeContext = null;
        if (getNumberComponentGrids() > 0 && getDataGrid(0) != null) {
            compositeContext = getDataGrid(0).ContextMembers;//start with first grid's members
        }
        return compositeContext;
    }

    /**
     * Context members of the first grid whose form id matches, or null.
     */
    public HspMRUMembers extractContextMembers(int formId) {

        HspMRUMembers compositeContext = null;
        HspWebGrid currentGrid;
        for (int c = 0; c < getNumberComponentGrids(); c++) {
            currentGrid = getDataGrid(c);
            if (currentGrid != null) {
                if (currentGrid.form.getId() == formId) {
                    compositeContext = currentGrid.ContextMembers;
                    break;//from for
                }
            }
        }
        return compositeContext;
    }

    public Vector getRepresentedDimensions() {
        return getRepresentedDimensions(false);
    }

    /**
     * Union of each grid's represented dimensions in grid order, deduplicated with
     * Vector.contains, which compares by equals.
     */
    public Vector getRepresentedDimensions(boolean rowsBeforeColumns) {
        HspWebGrid currentGrid = null;
        Vector repDim = new Vector();
        for (int c = 0; c < getNumberComponentGrids(); c++) {
            currentGrid = getDataGrid(c);
            if (currentGrid != null) {
                Vector repDimsC = currentGrid.getRepresentedDimensions(rowsBeforeColumns);
                if (repDimsC != null) {
                    for (int d = 0; d < repDimsC.size(); d++) {
                        if (!repDim.contains(repDimsC.elementAt(d))) {
                            repDim.add(repDimsC.elementAt(d));
                        }
                    }
                }
            }
        }
        return repDim;
    }

    public Vector getBasePageLevel() {
        return basePageLevel;
    }

    /**
     * Unboxes the stored Integer; 0 when no base levels were copied in, and an index past the list
     * throws.
     */
    public int getBasePageLevel(int index) {
        if (basePageLevel != null) {
            return ((Integer) basePageLevel.elementAt(index)).intValue();
        }
        return 0;
    }

    /**
     * Map lookup for one position; a negative entry or a null slot yields null. Pane id and
     * position must lie inside the map, since an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    public HspWebGrid getComponentGrid(int paneId, int index) {
        HspWebGrid grid = null;
        int gridIndex = 0;
        if (componentGrids != null && gridMap != null) {
            gridIndex = gridMap[paneId][index];
            if (gridIndex >= 0) { //negative => no grid
                grid = (HspWebGrid) componentGrids.elementAt(gridIndex);
            }
        } else {
            return null;
        }
        return grid;
    }

    /**
     * Raw map value, which can be negative for an empty position; 0 when there is no map, which is
     * also a valid index.
     */
    public int getGridIndex(int paneId, int index) {
        int gridIndex = 0;
        if (gridMap != null) {
            gridIndex = gridMap[paneId][index];
        }
        return gridIndex;
    }

    /**
     * Finds a grid by identity string rather than by reference. Returns 0 both when it sits at
     * slot 0 and when it is null or not found, so a caller cannot tell these apart.
     */
    public int getGridIndex(HspWebGrid webGrid) {
        HspWebGrid match = null;
        int index = 0;
        if (webGrid == null || componentGrids == null) {
            return index;
        }
        for (int c = 0; c < componentGrids.size(); c++) {
            match = (HspWebGrid) componentGrids.elementAt(c);
            if (match != null) {
                if (match.getIdentity().equals(webGrid.getIdentity())) {
                    index = c;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Recursively sizes the two children of each split pane. A child width or height of 0 or less
     * gets units 1 with 100 along the side that is not split and 50 along the split. When both
     * children use units 1 along the split, their values are scaled so they sum to 100.
     */
    private void allocatePaneSpace(HspCompositeFormPane pane) {
        if (pane == null) {
            return;
        }

        if (pane.hasChildPanes()) {

            int pane1_width = 0;
            // The initial 2 survives only for a missing child; scaling needs units 1 on both
            // sides, so such a pair is never rescaled.
            int pane1_width_units = 2;
            int pane1_height = 0;
            int pane1_height_units = 2;

            int pane2_width = 0;
            int pane2_width_units = 2;
            int pane2_height = 0;
            int pane2_height_units = 2;

            HspCompositeFormPane pane1 = pane.getPane1();
            if (pane1 != null) {
                pane1_width = pane1.getWidth();
                if (pane1_width <= 0) {
                    pane1_width_units = 0;
                } else {
                    pane1_width_units = pane1.getWidthUnits();
                }
                pane1_height = pane1.getHeight();
                if (pane1_height <= 0) {
                    pane1_height_units = 0;
                } else {
                    pane1_height_units = pane1.getHeightUnits();
                }

                if (pane1_width_units == 0) {
                    if (pane.splitPaneHorizontal()) {
                        pane1_width_units = 1;
                        pane1_width = 100;
                    } else {
                        pane1_width_units = 1;
                        pane1_width = 50;
                    }
                }

                if (pane1_height_units == 0) {
                    if (pane.splitPaneHorizontal()) {
                        pane1_height_units = 1;
                        pane1_height = 50;
                    } else {
                        pane1_height_units = 1;
                        pane1_height = 100;
                    }
                }
            }

            HspCompositeFormPane pane2 = pane.getPane2();
            if (pane2 != null) {
                pane2_width = pane2.getWidth();
                if (pane2_width <= 0) {
                    pane2_width_units = 0;
                } else {
                    pane2_width_units = pane2.getWidthUnits();
                }
                pane2_height = pane2.getHeight();
                if (pane2_height <= 0) {
                    pane2_height_units = 0;
                } else {
                    pane2_height_units = pane2.getHeightUnits();
                }

                if (pane2_width_units == 0) {
                    if (pane.splitPaneHorizontal()) {
                        pane2_width_units = 1;
                        pane2_width = 100;
                    } else {
                        pane2_width_units = 1;
                        pane2_width = 50;
                    }
                }

                if (pane2_height_units == 0) {
                    if (pane.splitPaneHorizontal()) {
                        pane2_height_units = 1;
                        pane2_height = 50;
                    } else {
                        pane2_height_units = 1;
                        pane2_height = 100;
                    }
                }
            }

            int paneTotal = 0;
            if (pane.splitPaneHorizontal()) {
                //check how should balance amongst siblings
                if (pane1_height_units == pane2_height_units) {
                    if (pane1_height_units == 1) {
                        paneTotal = pane1_height + pane2_height;
                        // Example: heights 30 and 90 give a total of 120, so pane1 gets (int)(3000
                        // / 120.0) = 25 and pane2 gets 75; pane2 takes the remainder, so
                        // truncation never leaves the pair short of 100.
                        pane1_height = (int) (pane1_height * 100.0 / paneTotal);
                        pane2_height = 100 - pane1_height;
                    }
                }
                if (pane1 != null) {
                    pane1.setLocation(pane1_width, pane1_width_units, pane1_height, pane1_height_units);
                }
                if (pane2 != null) {
                    pane2.setLocation(pane2_width, pane2_width_units, pane2_height, pane2_height_units);
                }
            } else if (pane.splitPaneVertical()) {
                if (pane1_width_units == pane2_width_units) {
                    if (pane1_width_units == 1) {
                        paneTotal = pane1_width + pane2_width;
                        // Same scaling for widths; example: 1 and 2 give 33 and 67.
                        pane1_width = (int) (pane1_width * 100.0 / paneTotal);
                        pane2_width = 100 - pane1_width;
                    }
                }
                if (pane1 != null) {
                    pane1.setLocation(pane1_width, pane1_width_units, pane1_height, pane1_height_units);
                }
                if (pane2 != null) {
                    pane2.setLocation(pane2_width, pane2_width_units, pane2_height, pane2_height_units);
                }

            }
            // Recursion stops at null children and at panes without children.
            allocatePaneSpace(pane1);
            allocatePaneSpace(pane2);

        }
    }

    public HspCompositeFormPane getPane(int paneId) {
        return compositeForm.getPane(paneId);
    }

    /**
     * Takes a form id, not a tab index; an id with no tab, reported as -1, and panes that are not
     * tabbed leave the current tab unchanged. Loading that tab is left to reloadTab.
     */
    public void setCurrentTabIndex(int paneId, int newTabFormId) {
        HspCompositeFormPane pane = getPane(paneId);
        if (pane != null) {
            if (pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS) {
                int newTabFormIndex = pane.getTabIndexFromFormId(newTabFormId);
                if (newTabFormIndex != -1) {
                    pane.setCurrentTabIndex(newTabFormIndex);
                }
            }
        }
    }

    public boolean isWrapper() {
        return isWrapper;
    }

    public Vector getOriginalMRU() {
        return originalMRU;
    }

    /**
     * Records each MRU dimension with its member as an int pair {dimId, memberId}; originalMRU
     * stays null when MRU is null or has no dimensions, and reloadTab then skips the restore.
     */
    public void setOriginalMRU(HspMRUMembers MRU) {
        originalMRU = null;
        if (MRU != null) {
            Enumeration e = MRU.getDimensions();
            while (e.hasMoreElements()) {
                if (originalMRU == null) {
                    originalMRU = new Vector();
                }
                // The enumeration yields Integer objects, unboxed here.
                int dimId = (Integer) e.nextElement();
                int memberId = MRU.get(dimId);
                originalMRU.add(new int[] { dimId, memberId });
            }
        }
    }

    /**
     * Judged by slot 0 only; false when that slot is null or nothing is loaded.
     */
    public boolean isAdHoc() {
        HspWebGrid grid = getDataGrid(0);
        if (grid != null) {
            return grid.isAdHoc;
        }
        return false;
    }
    
    public int getMasterFormId() {
        return getCompositeForm().getMasterFormId();
    }

}
