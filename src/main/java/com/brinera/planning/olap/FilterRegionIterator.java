/*
 * Wraps another RegionIterator and passes every call straight to it, so a subclass can override a
 * few methods and inherit the rest. The wrapped iterator holds all of the state. Moving position
 * with resetRegion, next or setCurrentCell changes that shared iterator, so the wrapper and any
 * other holder of the inner iterator see the same cell.
 */
package com.brinera.planning.olap;

import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.db.HspMetadataRetriever;

import java.util.Map;

/**
 * <PRE>
 * This is a decorator class fof RegionIterator
 *
 */

public class FilterRegionIterator implements RegionIterator {

    /**
     * Protected so subclasses can call the wrapped iterator directly, for example to bypass their
     * own overrides. The constructor does no null check, so a null here fails on the first
     * delegated call.
     */
    protected RegionIterator regionIterator;

    public FilterRegionIterator(RegionIterator regionIterator) {
        this.regionIterator = regionIterator;
    }

    public void resetRegion(double rowLocation, double columnLocation) {
        regionIterator.resetRegion(rowLocation, columnLocation);
    }

    public boolean hasNext() {
        return regionIterator.hasNext();
    }

    public HspFormCell next() {
        return regionIterator.next();
    }

    public HspFormCell getCurrentCell() {
        return regionIterator.getCurrentCell();
    }

    public void setCurrentCell(HspFormCell currCell) {
        regionIterator.setCurrentCell(currCell);
    }

    public EssbaseNumber getCurrentCellValue() {
        return regionIterator.getCurrentCellValue();
    }

    public String[] getCurrentCellValueAsStrings(HspMetadataRetriever metadataRetreiver) {
        return regionIterator.getCurrentCellValueAsStrings(metadataRetreiver);
    }

    public EssbaseNumber getCellValue(double rowLocation, double colLocation) {
        return regionIterator.getCellValue(rowLocation, colLocation);
    }

    public EssbaseNumber getRowValue(double rowLocation) {
        return regionIterator.getRowValue(rowLocation);
    }

    public EssbaseNumber getColumnValue(double colLocation) {
        return regionIterator.getColumnValue(colLocation);
    }

    public int getCurrColIndex() {
        return regionIterator.getCurrColIndex();
    }

    public int getCurrRowIndex() {
        return regionIterator.getCurrRowIndex();
    }

    /**
     * Style and message writes go to the wrapped iterator, so they attach to whichever cell it
     * currently points at.
     */
    public void setCellStyle(Integer color, boolean flagAsInvalid, String description, int ruleId, int displayMessageOptions) {
        regionIterator.setCellStyle(color, flagAsInvalid, description, ruleId, displayMessageOptions);
    }

    public void addMessageRecord(String message, Integer bgColor, boolean isValid, int ruleId, boolean replace) {
        regionIterator.addMessageRecord(message, bgColor, isValid, ruleId, replace);
    }

    public HspFormCell getDataCellMember(int dimId) {
        return regionIterator.getDataCellMember(dimId);
    }

    public EssbaseNumber getDataCellValueWithCrossDimMembers(Map<Integer, HspFormCell> dimMbrsMap) {
        return regionIterator.getDataCellValueWithCrossDimMembers(dimMbrsMap);
    }

    public String[] getDataCellValueWithCrossDimMembersAsStrings(Map<Integer, HspFormCell> dimMbrsMap, HspMetadataRetriever metadataRetreiver) {
        return regionIterator.getDataCellValueWithCrossDimMembersAsStrings(dimMbrsMap, metadataRetreiver);
    }

    /**
     * The record is built entirely by the wrapped iterator from these arguments; the decorator
     * adds nothing to it.
     */
    public HspDVResultRecord createResultRecord(Integer color, String description, int formId, int ruleId, int userId, boolean isValid, String senderMessage, String receiverMessage, int ownerType) {
        return regionIterator.createResultRecord(color, description, formId, ruleId, userId, isValid, senderMessage, receiverMessage, ownerType);
    }

    /**
     * Returns the grid of the wrapped iterator.
     */
    public HspFormGrid getParentGrid() {
        return regionIterator.getParentGrid();
    }
}
