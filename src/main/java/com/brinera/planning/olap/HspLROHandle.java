/*
 * Carries the four numbers that locate a linked reporting object: a block offset, a segment, a
 * cell offset and an object handle. Each can be given to the constructor or changed by its own
 * setter.
 */
package com.brinera.planning.olap;

/**
 * LRO Handle
 *
 */

public class HspLROHandle {
    
    private double blkOffset = 0.0;
    private double segment = 0.0;
    private long cellOffset = 0l;
    private long hObject = 0l;
    
    /**
     * Leaves all four values at zero.
     */
    public HspLROHandle(){
        
    }
    
    public HspLROHandle(double inBlkOffset, double inSegment, long inCellOffset, long inHObject){
        blkOffset = inBlkOffset;
        segment = inSegment;
        cellOffset = inCellOffset;
        hObject = inHObject;
    }
    
    public double getBlkOffset(){
        return blkOffset;
    }
    
    public void setBlkOffset(double inBlkOffset){
        blkOffset = inBlkOffset;
    }

    public double getSegment(){
        return segment;
    }

    public void setSegment(double inSegment){
        segment = inSegment;
    }

    public long getCellOffset(){
        return cellOffset;
    }

    public void setCellOffset(long inCellOffset){
        cellOffset = inCellOffset;
    }
    
    public long getHObject(){
        return hObject;
    }

    public void setHObject(long inHObject){
        hObject = inHObject;
    }
}
