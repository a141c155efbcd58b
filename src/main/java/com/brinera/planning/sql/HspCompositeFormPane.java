/*
 * Holds one pane of a composite form layout: its identity, size, the arrangement of its component
 * form blocks and the dimensions those blocks share, with optional child panes pane1 and pane2
 * forming a binary tree that addPanes flattens. Removing a form goes through removePaneForm, which
 * renumbers block positions with updateFormsPosition and then rebuilds sharedDimensions through
 * findSharedDims, so both follow the current block list. Grid helpers turn formsPerRow or
 * formsPerCol into row and column counts and map a form id to its cell. cloneForUpdate deep-copies
 * blocks, shared dims and child panes so an update can change the copy without touching this
 * instance.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspWebGrid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class HspCompositeFormPane extends ReadOnlyCachedObject
{
    /**
     * Used only by cloneForUpdate, to log a failed copy at fine level.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

    private int formId;
    private int paneId;
    private int parentId;
    private String name = null;

    /**
     * Child panes, either of which may be null; toString, addPanes and cloneForUpdate recurse into
     * them.
     */
    private HspCompositeFormPane pane1 = null;
    private HspCompositeFormPane pane2 = null;

    /**
     * Blocks shown in this pane, in display order; a block's list index is its tab index and,
     * after updateFormsPosition, also its position.
     */
    private ArrayList<HspCompositeBlock> componentForms = new ArrayList<HspCompositeBlock>();
    /**
     * Compared case-insensitively with "H" and "V"; any other value, null included, makes both
     * split tests false.
     */
    private String splitOrientation = null;
    /**
     * Holds LAYOUT_FLOW (0) or LAYOUT_TABS (1); only LAYOUT_TABS is tested, in showTabs.
     */
    private int layout;
    /**
     * When positive, formsPerRow decides the grid; formsPerCol is used only when formsPerRow is
     * zero or less.
     */
    private int formsPerRow;
    private int formsPerCol;
    private int height;
    private int width;
    private int heightUnits;
    private int widthUnits;
    private int style;
    private String colorCode;
    /**
     * Dimensions shared by every component form, each with position 1 for POV or 2 for page as set
     * by findSharedDims.
     */
    private ArrayList<HspCompositeFormPaneDim> sharedDimensions = new ArrayList<HspCompositeFormPaneDim>();

    /**
     * formsPerRow 0 with formsPerCol 1 gives, for n forms, ceil(n/1) = n columns and min(1, n)
     * rows, so 3 forms sit side by side in one row; componentForms is replaced by a fresh empty
     * list.
     */
    public HspCompositeFormPane()
    {
        formsPerRow = 0;
        formsPerCol = 1;

        componentForms = new ArrayList<HspCompositeBlock>();
        layout = 0;
        splitOrientation = null;
    }

    /**
     * Builds a pane for the grid's form with pane id 0 and parent -1; formsPerRow 1 stacks forms
     * one per row, width and height are 100 with units left at 0, and componentForms keeps its
     * empty initial list.
     */
    public HspCompositeFormPane(HspWebGrid simpleGrid)
    {
        formId = simpleGrid.form.formId;
        paneId = 0;
        parentId = -1;

        formsPerRow = 1;
        width = 100;
        height = 100;
    }

    /**
     * The pane id is the cache key, so setIdForCache and setPaneId write the same field.
     */
    public int getIdForCache()
    {
        return paneId;
    }

    public void setIdForCache(int id)
    {
        paneId = id;
    }

    public int getFormId()
    {
        return formId;
    }

    public void setFormId(int formId)
    {
        this.formId = formId;
    }

    public int getPaneId()
    {
        return paneId;
    }

    public void setPaneId(int paneId)
    {
        this.paneId = paneId;
    }

    public int getParentId()
    {
        return parentId;
    }

    public void setParentId(int parentId)
    {
        this.parentId = parentId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public HspCompositeFormPane getPane1()
    {
        return this.pane1;
    }

    public void setPane1(HspCompositeFormPane pane1)
    {
        this.pane1 = pane1;
    }

    public HspCompositeFormPane getPane2()
    {
        return this.pane2;
    }

    public void setPane2(HspCompositeFormPane pane2)
    {
        this.pane2 = pane2;
    }

    public ArrayList<HspCompositeBlock> getComponentForms()
    {
        return this.componentForms;
    }

    public void setComponentForms(ArrayList<HspCompositeBlock> componentForms)
    {
        this.componentForms = componentForms;
    }

    public String getSplitOrientation()
    {
        return splitOrientation;
    }

    public void setSplitOrientation(String splitOrientation)
    {
        this.splitOrientation = splitOrientation;
    }

    public int getLayout()
    {
        return layout;
    }

    public void setLayout(int layout)
    {
        this.layout = layout;
    }

    public int getFormsPerRow()
    {
        return this.formsPerRow;
    }

    public void setFormsPerRow(int formsPerRow)
    {
        this.formsPerRow = formsPerRow;
    }

    public int getFormsPerCol()
    {
        return this.formsPerCol;
    }

    public void setFormsPerCol(int formsPerCol)
    {
        this.formsPerCol = formsPerCol;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeightUnits()
    {
        return heightUnits;
    }

    public void setHeightUnits(int heightUnits)
    {
        this.heightUnits = heightUnits;
    }

    public int getWidthUnits()
    {
        return widthUnits;
    }

    public void setWidthUnits(int widthUnits)
    {
        this.widthUnits = widthUnits;
    }

    public ArrayList<HspCompositeFormPaneDim> getSharedDimensions()
    {
        return sharedDimensions;
    }

    public void setSharedDimensions(ArrayList<HspCompositeFormPaneDim> sharedDimensions)
    {
        this.sharedDimensions = sharedDimensions;
    }

    /**
     * Intersects the POV and page dimension ids of all component forms, starting from the first
     * form's lists and dropping any id missing from a later form; definitions come from
     * HspPlanning.getFormDef by each block's resource id. It then updates the existing
     * sharedDimensions list in place and returns that same list, not a copy. With no forms, or no
     * id shared by all of them, it returns a new empty list and leaves sharedDimensions as it was.
     */
    public ArrayList<HspCompositeFormPaneDim> findSharedDims(HyperionPlanningBean HspPlanning)
    {
        ArrayList<HspCompositeBlock> paneFormsList = getComponentForms();
        ArrayList<HspCompositeFormPaneDim> newPaneDimList = new ArrayList<HspCompositeFormPaneDim>();
        ArrayList<HspCompositeFormPaneDim> removePaneDimList = new ArrayList<HspCompositeFormPaneDim>();

        Vector sharedPOVDimList = new Vector();
        Vector sharedPageDimList = new Vector();

        Vector removeFromPOVDimList = new Vector();
        Vector removeFromPageDimList = new Vector();

        if (paneFormsList.size() == 0) return new ArrayList<HspCompositeFormPaneDim>(); // no change required

        int componentFormId = paneFormsList.get(0).getResourceId();
        HspFormDef componentFormDef = HspPlanning.getFormDef(componentFormId);

        Vector povDimVector = componentFormDef.getPOVDimensions();
        Vector pageDimVector = componentFormDef.getPageDimensions();

        // Add all POV and Page Dims from the first Form as candidate shared dims
        for (int i = 0; i < povDimVector.size(); i++)
        {
            sharedPOVDimList.addElement(povDimVector.elementAt(i));
        }

        for (int j = 0; j < pageDimVector.size(); j++)
        {
            sharedPageDimList.addElement(pageDimVector.elementAt(j));
        }

        // Starts at 1 because the first form seeded the candidates; for example POV ids [1,2,3] on
        // the first form and [2,3,4] on the second leave [2,3].
        for (int k = 1; k < paneFormsList.size(); k++)
        {
            componentFormDef = HspPlanning.getFormDef((paneFormsList.get(k)).getResourceId());
            povDimVector = componentFormDef.getPOVDimensions();
            pageDimVector = componentFormDef.getPageDimensions();

            // Misses are collected first and removed after both scans, so removal never shifts the
            // indexes of the Vector being walked.
            removeFromPOVDimList.clear();
            removeFromPageDimList.clear();
            for (int l = 0; l < sharedPOVDimList.size(); l++)
            {
                if (!(povDimVector.contains(sharedPOVDimList.elementAt(l))))
                {
                    removeFromPOVDimList.addElement(sharedPOVDimList.elementAt(l));
                }
            }

            for (int l = 0; l < sharedPageDimList.size(); l++)
            {
                if (!(pageDimVector.contains(sharedPageDimList.elementAt(l))))
                {
                    removeFromPageDimList.addElement(sharedPageDimList.elementAt(l));
                }
            }

            for (int m = 0; m < removeFromPOVDimList.size(); m++)
            {
                sharedPOVDimList.remove(removeFromPOVDimList.elementAt(m));
            }

            for (int m = 0; m < removeFromPageDimList.size(); m++)
            {
                sharedPageDimList.remove(removeFromPageDimList.elementAt(m));
            }

        }

        if ((sharedPageDimList.size() <= 0) && (sharedPOVDimList.size() <= 0))
        {
            return new ArrayList<HspCompositeFormPaneDim>(); // no change required
        }

        // Aliases sharedDimensions, so every change below is made to this pane's own list.
        newPaneDimList = sharedDimensions;

        for (int i = 0; i < newPaneDimList.size(); i++)
        {
            // Page is checked before POV, so an id present in both candidate lists gets position
            // 2; each matched id leaves its candidate list so that only ids without an existing
            // entry are added further down.
            if (sharedPageDimList.contains(new Integer(newPaneDimList.get(i).getDimensionId())))
            {
                (newPaneDimList.get(i)).setPosition(2);
                sharedPageDimList.remove(new Integer(newPaneDimList.get(i).getDimensionId()));
            }
            else if (sharedPOVDimList.contains(new Integer(newPaneDimList.get(i).getDimensionId())))
            {
                (newPaneDimList.get(i)).setPosition(1);
                sharedPOVDimList.remove(new Integer(newPaneDimList.get(i).getDimensionId()));
            }
            else
            {
                // Existing entries no longer shared by all forms are dropped after the loop.
                removePaneDimList.add(newPaneDimList.get(i)); // collect dimensions to be removed from panes dim list
            }
        }

        for (int k = 0; k < removePaneDimList.size(); k++)
        { // remove dimensions from the list ... this was not possible inside the earlier for loop
            newPaneDimList.remove(removePaneDimList.get(k));
        }

        // Remaining candidates are new shared dims: each gets this pane's id and position 1 for
        // POV or 2 for page, and is appended after the kept entries.
        for (int j = 0; j < sharedPOVDimList.size(); j++)
        {
            HspCompositeFormPaneDim paneDim = new HspCompositeFormPaneDim();
            paneDim.setPaneId(paneId);
            paneDim.setDimensionId((Integer) sharedPOVDimList.elementAt(j));
            paneDim.setPosition(1);
            newPaneDimList.add(paneDim);
        }

        for (int j = 0; j < sharedPageDimList.size(); j++)
        {
            HspCompositeFormPaneDim paneDim = new HspCompositeFormPaneDim();
            paneDim.setPaneId(paneId);
            paneDim.setDimensionId((Integer) sharedPageDimList.elementAt(j));
            paneDim.setPosition(2);
            newPaneDimList.add(paneDim);
        }

        return newPaneDimList;
    }

    /**
     * For each id, removes the first block with that resource id; ids with no block are skipped.
     * The removed block's label is returned only when exactly one id was passed, otherwise an
     * empty string. If anything was removed, positions are renumbered and shared dims recomputed,
     * so removing the last form leaves sharedDimensions as a new empty list.
     */
    public String removePaneForm(HyperionPlanningBean HspPlanning, ArrayList<Integer> componentFormIdArray)
    {
        boolean updatePositionSharedDim = false;
        String label = "";
        int componentFormId;
        for (int j = 0; j < componentFormIdArray.size(); j++)
        {
            componentFormId = componentFormIdArray.get(j);
            for (int i = 0; i < getComponentForms().size(); i++)
            {
                if (getComponentForms().get(i).getResourceId() == componentFormId)
                {
                    if (componentFormIdArray.size() == 1)
                    {
                        label = getComponentForms().get(i).getResourceLabel();
                    }

                    // Removing at index i is harmless here because the loop breaks straight after,
                    // so at most one block goes per id.
                    getComponentForms().remove(i);

                    updatePositionSharedDim = true;
                    break;
                }
            }
        }
        if (updatePositionSharedDim)
        {
            // Closes the gap left by the removal: removing position 1 from blocks at 0, 1, 2
            // leaves two blocks renumbered 0 and 1.
            updateFormsPosition();
            updateSharedDims(HspPlanning);
        }
        return label;
    }

    /**
     * Sets each block's position to its list index, e.g. 0, 1, 2 for three blocks.
     */
    public void updateFormsPosition() {
        for (int i = 0; i < getComponentForms().size(); i++) {
            getComponentForms().get(i).setPosition(i);
        }
    }

    /**
     * Replaces sharedDimensions with findSharedDims' result, which is either the same list updated
     * in place or a new empty list.
     */
    private void updateSharedDims(HyperionPlanningBean HspPlanning)
    {
        sharedDimensions = findSharedDims(HspPlanning);
    }

    /**
     * Matches by resource id only, ignoring position.
     */
    public boolean isDuplicateForm(int componentFormId)
    {
        boolean isDuplicate = false;
        for (int i = 0; i < componentForms.size(); i++)
        {
            if ((componentForms.get(i)).getResourceId() == componentFormId)
            {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    /**
     * Appends this pane, then the pane1 subtree, then the pane2 subtree: a depth-first preorder
     * walk into the caller's Vector.
     */
    public void addPanes(Vector panes)
    {
        panes.add(this);
        if (pane1!=null)
            pane1.addPanes(panes);
        if (pane2 != null)
            pane2.addPanes(panes);
    }

    /**
     * Null-safe count used by the grid and tab helpers; a null list counts as 0 forms.
     */
    public int getNumberForms()
    {
        if (componentForms!=null)
            return componentForms.size();
        else
            return 0;
    }

    public boolean hasChildPanes()
    {
        return (pane1 != null || pane2 != null);
    }

    public boolean splitPaneHorizontal()
    {
        return "H".equalsIgnoreCase(splitOrientation);
    }

    public boolean splitPaneVertical()
    {
        return "V".equalsIgnoreCase(splitOrientation);
    }

    /**
     * True only for the tab layout with two or more forms; a tab layout holding a single form
     * returns false.
     */
    public boolean showTabs()
    {
        boolean showTabs = false;
        if (layout == HspCompositeFormPane.LAYOUT_TABS && getNumberForms() > 1)
            showTabs = true;
        return showTabs;
    }

    /**
     * Selected tab, as an index into componentForms like those from getTabIndexFromFormId.
     */
    private int currentTabIndex = 0;

    public int getCurrentTabIndex()
    {
        return currentTabIndex;
    }

    public void setCurrentTabIndex(int currentTabIndex)
    {
        this.currentTabIndex = currentTabIndex;
    }

    //
    // Displayed size of the pane
    //
    private int actualWidth = 100;
    /**
     * Displayed size, kept apart from the stored width and height; defaults to 100 with units 1
     * until setLocation or these setters change it.
     */
    private int actualWidthUnits = 1;

    private int actualHeight = 100;
    private int actualHeightUnits = 1;

    public int getActualWidth()
    {
        return this.actualWidth;
    }

    public void setActualWidth(int width)
    {
        this.actualWidth = width;
    }

    public int getActualHeight()
    {
        return this.actualHeight;
    }

    public void setActualHeight(int height)
    {
        this.actualHeight = height;
    }

    public int getActualHeightUnits()
    {
        return this.actualHeightUnits;
    }

    public void setActualHeightUnits(int heightUnits)
    {
        this.actualHeightUnits = heightUnits;
    }

    public int getActualWidthUnits()
    {
        return this.actualWidthUnits;
    }

    public void setActualWidthUnits(int widthUnits)
    {
        this.actualWidthUnits = widthUnits;
    }

    /**
     * Sets all four displayed-size values together; the stored width, height and their units are
     * left unchanged.
     */
    public void setLocation(int width, int widthUnits, int height, int heightUnits)
    {
        this.actualWidth = width;
        this.actualWidthUnits = widthUnits;
        this.actualHeight = height;
        this.actualHeightUnits = heightUnits;
    }

    /**
     * Row is the form's index divided by the column count, e.g. index 3 with 2 columns gives row
     * 1; getNumberCols returns at least 1. An unknown form has index -1, which gives row 0 with
     * two or more columns and -1 with one column.
     */
    public int getFormRow(int formId)
    {
        int formRow = 0;
        int index = getTabIndexFromFormId(formId);
        int nCols = getNumberCols();
        try
        {
            formRow = index / nCols;
        }
        catch (Exception e)
        {
            formRow = 0;
        }
        return formRow;
    }

    /**
     * With formsPerRow positive, rows = ceil(forms / formsPerRow), e.g. 5 forms at 2 per row gives
     * 3; otherwise formsPerCol capped at the form count is the row count, e.g. formsPerCol 3 with
     * 2 forms gives 2. The result is at least 1, also with no forms.
     */
    public int getNumberRows()
    {
        int nRows = 1;
        if (getFormsPerRow() > 0)
        {
            nRows = (int) Math.ceil(((double) getNumberForms()) / getFormsPerRow());
        }
        else if (getFormsPerCol() > 0)
        {
            if (getFormsPerCol() > getNumberForms())
                nRows = getNumberForms();
            else
                nRows = getFormsPerCol();
        }

        if (nRows == 0)
            nRows = 1;

        return nRows;
    }

    /**
     * Column is the index modulo the column count, e.g. index 3 with 2 columns gives column 1; an
     * unknown form (index -1) gives -1, or 0 when there is a single column.
     */
    public int getFormCol(int formId)
    {
        int formCol = 0;
        int index = getTabIndexFromFormId(formId);
        try
        {
            formCol = index % getNumberCols();
        }
        catch (Exception e)
        {
            formCol = 0;
        }
        return formCol;
    }

    /**
     * Mirrors getNumberRows: formsPerRow capped at the form count, e.g. 4 per row with 3 forms
     * gives 3, otherwise ceil(forms / formsPerCol), e.g. 5 forms at 3 per column gives 2. Never
     * below 1, which keeps the divisions in getFormRow and getFormCol off zero.
     */
    public int getNumberCols()
    {
        int nCols = 1;
        if (getFormsPerRow() > 0)
        {
            if (getFormsPerRow() > getNumberForms())
            {
                nCols = getNumberForms();
            }
            else
            {
                nCols = getFormsPerRow();
            }
        }
        else if (getFormsPerCol() > 0)
        {
            nCols = (int) Math.ceil(((double) getNumberForms()) / getFormsPerCol());
        }
        if (nCols == 0)
            nCols = 1;
        return nCols;
    }

    /**
     * Returns the index of the first non-null block with that resource id, or -1 when none matches
     * or the list is null.
     */
    public int getTabIndexFromFormId(int formId)
    {

        int tabIndex = -1;
        HspCompositeBlock block;
        if (componentForms!=null)
        {
            for (int i=0; i < componentForms.size(); i++)
            {
                block = componentForms.get(i);
                if (block != null)
                {
                    if (block.getResourceId() == formId)
                    {
                        tabIndex = i;
                        break;
                    }
                }
            }
        }
        return tabIndex;
    }

    /**
     * tabIndex must be within 0..size-1, since ArrayList.get throws IndexOutOfBoundsException
     * otherwise; a null block at that index gives -1.
     */
    public int getFormIdFromTabIndex(int tabIndex)
    {

        int formId = -1;
        HspCompositeBlock block;
        if (componentForms!=null)
        {
            block = componentForms.get(tabIndex);
            if (block != null)
            {
                formId = block.getResourceId();
            }
        }

        return formId;
    }


    /**
     * Multi-line dump that recurses into child panes through string concatenation, printing null
     * for a missing one, then lists each block and shared dimension.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("      Composite Pane\n");
        sb.append("         formId: " + formId + "\n");
        sb.append("         ReadOnly: \n");
        sb.append("         paneId: " + paneId + "\n");
        sb.append("         parentId: " + getParentId() + "\n");
        sb.append("         paneName: " + name + "\n");
        sb.append("         layout: " + layout + "\n");
        sb.append("         width: " + width + "\n");
        sb.append("         widthUnits: " + widthUnits + "\n");
        sb.append("         height: " + height + "\n");
        sb.append("         heightUnits: " + heightUnits + "\n");
        sb.append("         formsPerRow: " + formsPerRow + "\n");
        sb.append("         formsPerColumn: " + formsPerCol + "\n");
        sb.append("         pane1: " + "\n" + "\n" + pane1 + "\n");
        sb.append("         pane2: " + "\n" + "\n" + pane2 + "\n");
        if (componentForms != null)
        {
            for (int v = 0; v < componentForms.size(); v++)
                sb.append("         Form[" + v + "]: \n" + componentForms.get(v) + "\n");
        }

        if (sharedDimensions != null)
        {
            for (int v = 0; v < sharedDimensions.size(); v++)
                sb.append("         SharedDimension[" + v + "]: \n" + sharedDimensions.get(v) + "\n");
        }

        return sb.toString();
    }

    /**
     * Layout codes for the layout field; showTabs compares against LAYOUT_TABS.
     */
    public static int LAYOUT_FLOW = 0;
    public static int LAYOUT_TABS = 1;

    public int getStyle()
    {
        return this.style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public String getColorCode()
    {
        return this.colorCode;
    }

    public void setColorCode(String colorCode)
    {
        this.colorCode = colorCode;
    }

    /**
     * Copies both lists and replaces each element with its own cloneForUpdate result, so the clone
     * shares no blocks or shared dims with this pane, then clones child panes recursively. Any
     * exception is logged at fine level and the clone is returned as far as it got, or null if
     * super.cloneForUpdate failed.
     */
    public Object cloneForUpdate()
    {
        HspCompositeFormPane clone = null;
        try
        {
            clone = (HspCompositeFormPane) super.cloneForUpdate();
            if (this.componentForms != null)
            {
                // ArrayList.clone copies only references, hence the element-by-element replacement
                // that follows.
                clone.componentForms = (ArrayList<HspCompositeBlock>) componentForms.clone();
                for(int c = 0; c < componentForms.size(); c++)
                {
                    HspCompositeBlock block = (HspCompositeBlock) componentForms.get(c).cloneForUpdate();
                    clone.componentForms.set(c, block);
                }
            }

            if (this.sharedDimensions != null)
            {
                clone.sharedDimensions = (ArrayList<HspCompositeFormPaneDim>) sharedDimensions.clone();
                for(int c = 0; c < sharedDimensions.size(); c++)
                {
                    HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim) sharedDimensions.get(c).cloneForUpdate();
                    clone.sharedDimensions.set(c, paneDim);
                }
            }

            if(pane1!= null) clone.pane1 = (HspCompositeFormPane) pane1.cloneForUpdate();
            if(pane2!= null) clone.pane2 = (HspCompositeFormPane) pane2.cloneForUpdate();

        }
        catch (Exception e)
        {
            logger.fine(e);
        }
        return clone;
    }

    /**
     * Returns the first block matching both resource id and position, or null when none does or
     * the list is null.
     */
    public HspCompositeBlock getResource(int resourceId, int position) {
        HspCompositeBlock resource;
        if (componentForms == null)
            return null;
        Iterator<HspCompositeBlock> gIt = componentForms.iterator();
        while (gIt.hasNext()) {
            resource = gIt.next();
            if (resource.getResourceId() == resourceId && resource.position == position)
                return resource;
        }
        return null;
    }

    /**
     * Removes one block matching both id and position; iSize is read once, but the loop breaks
     * right after remove, so the old bound is never reached. It then renumbers positions and
     * rebuilds shared dims as the list variant does, returning nothing.
     */
    public void removePaneForm(HyperionPlanningBean HspPlanning, int formId, int position)
    {
        boolean updatePositionSharedDim = false;
        HspCompositeBlock resource;
        int iSize = componentForms.size();
        for (int i = 0; i < iSize; i++)
        {
            resource = componentForms.get(i);
            if (resource.getResourceId() == formId && resource.position == position)
            {
                componentForms.remove(i);

                updatePositionSharedDim = true;
                break;
            }
        }

        if (updatePositionSharedDim)
        {
            updateFormsPosition();
            updateSharedDims(HspPlanning);
        }
    }

}
