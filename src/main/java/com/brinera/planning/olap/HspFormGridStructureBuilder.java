/*
 * Groups form cells into per-location maps, one for rows and one for columns. `build` wraps each
 * form member in a cell and passes it, together with this builder, to `HspUtils.addCell`. `addRow`
 * and `addCol` always register the cell's location. Cells are stored only when `addItems` is set,
 * and then they go into vectors keyed by dimension id, in arrival order. The page, POV, `compile`
 * and `initialize` hooks do nothing here.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspFormMember;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HspFormGridStructureBuilder
    implements HspDataQueryBuilder
{
    protected Map rowsByDimByLocationMap;
    protected Map colsByDimByLocationMap;
    private boolean addItems;

    public HspFormGridStructureBuilder()
    {
        rowsByDimByLocationMap = new HashMap();
        colsByDimByLocationMap = new HashMap();
        addItems = false;
    }

    public HspFormGridStructureBuilder(boolean addItems)
    {
        rowsByDimByLocationMap = new HashMap();
        colsByDimByLocationMap = new HashMap();
        this.addItems = false;
        this.addItems = addItems;
    }

    public void addPage(HspFormCell data)
    {
    }

    public void addPov(HspFormCell data)
    {
    }

    /**
     * Even with `addItems` off, a new location gets an empty dimension map, so the key set still
     * records every location seen.
     */
    public void addRow(HspFormCell data)
    {
        Double locationKey = data.getLocation();
        Map membersByDimMap = (Map)rowsByDimByLocationMap.get(locationKey);
        if(membersByDimMap == null)
        {
            rowsByDimByLocationMap.put(locationKey, membersByDimMap = new HashMap());
        }
        if(addItems)
        {
            addItem(data, membersByDimMap);
        }
    }

    public void addCol(HspFormCell data)
    {
        Double locationKey = data.getLocation();
        Map membersByDimMap = (Map)colsByDimByLocationMap.get(locationKey);
        if(membersByDimMap == null)
        {
            colsByDimByLocationMap.put(locationKey, membersByDimMap = new HashMap());
        }
        if(addItems)
        {
            addItem(data, membersByDimMap);
        }
    }

    /**
     * Duplicates are kept: adding the same cell twice leaves two entries in its dimension's
     * vector.
     */
    private void addItem(HspFormCell data, Map membersByDimMap)
    {
        Integer dimIdKey = data.getDimId();
        Vector members = (Vector)membersByDimMap.get(dimIdKey);
        if(members == null)
        {
            membersByDimMap.put(dimIdKey, members = new Vector());
        }
        members.add(data);
    }

    public void compile()
    {
    }

    public void initialize(Map rowsByDimByLocationMap, Map colsByDimByLocationMap)
    {
    }

    public <FM extends HspFormMember> void build(Vector<FM> formMembers)
    {
        for(int index = 0; index < formMembers.size(); index++)
        {
            // Cells are wrapped in `formMembers` order, so the order inside each stored vector
            // follows that order.
            HspFormCell formMember = new HspFormCell(formMembers.elementAt(index));
            HspUtils.addCell(this, formMember);
        }

    }

    /**
     * Returns the builder's live map, so changes made by the caller show up in this builder.
     */
    public Map getColsByDimByLocationMap()
    {
        return colsByDimByLocationMap;
    }

    public Map getRowsByDimByLocationMap()
    {
        return rowsByDimByLocationMap;
    }
}
