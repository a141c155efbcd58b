/*
 * Holds one cell attachment record for a read-only object cache. It carries a note id that doubles
 * as the cache id, author, title, contents and timestamps. It also records the cell's place, both
 * as a grid row and column and as an array of form-cell coordinates. Callers fill it through
 * setters; once setCoordinates, setColDimIds and setRowDimIds have all been called, the three
 * member getters split the coordinates into column, row and remaining members by matching
 * dimension ids. propertiesEquivalentTo compares identifying and content fields of two attachments
 * but leaves the timestamps out.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * Implements a cell attachment.
 *
 */
public class HspCellAttach extends ReadOnlyCachedObject  {

    /**
     * Grid position stays -1 until setGridCoordinates is called, and both values take part in
     * propertiesEquivalentTo.
     */
    public int row=-1,col=-1;
    public HspFormCell[] coordinates = null;
    public int planType=0;
    public int[] colDimIds = null;
    public int[] rowDimIds = null;
    public String cellKey=null;

    public int noteId=-1;
    /**
     * Starts at 1 here, while a new HspCellNote starts at 0, so fresh instances of the two classes
     * differ in note type.
     */
    public int noteType=1;
    public int authorId=0;
    public Timestamp created=null;
    public String contents=null;
    public Timestamp modified=null;
    public String title=null;

    private boolean lcmTimeStamping = false;

    public HspCellAttach() {}

    /**
     * The cache id and the note id are one field, so this also sets what getIdForCache,
     * getObjectId and getNoteId return.
     */
    public void setIdForCache(int id) {
        setNoteId(id);
    }

    public int getObjectId() {
        return noteId;
    }

    public String getContents() {
        return contents;
    }

    public int getAuthorId() {
        return authorId;
    }

    public Timestamp getCreated() {
        return created;
    }

    public Timestamp getModified() {
        return modified;
    }

    public void setModified(Timestamp modified) {
        this.modified  = modified;
    }

    public void setAuthorID(int id) {
        authorId=id;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public String getTitle() {
        return title;
    }

    public  void setContents(String c) {
        contents=c;
    }

    public void setNoteId(int nId) {
        noteId=nId;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteType(int nType) {
        noteType=nType;
    }

    public int getNoteType() {
        return noteType;
    }

    public String getAlias() {
        return null;
    }

    public int getParentId() {
        return -1;
    }

    public Vector getChildren() {
        return null;
    }

    public int getIdForCache() {
        return noteId;
    }

    public String getName() {
        return null;
    }

    public void setGridCoordinates(int r,int c) {
        row = r;
        col = c;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public void setRowDimIds(int[] dimIds) {
        rowDimIds = dimIds;
    }

    public void setColDimIds(int[] dimIds) {
        colDimIds = dimIds;
    }

    public HspFormCell[] getColumnMembers() {
        // One slot per column dimension id, so coordinates should hold at most one member per such
        // dimension; slots for ids that match no coordinate stay null at the end of the array.
        HspFormCell[] columnMembers = new HspFormCell[colDimIds.length];

        int where = 0;
        // Coordinates are walked in their own order, so results follow coordinate order, not
        // colDimIds order: dims [A,B,C] with colDimIds [C,A] give [member A, member C]. The break
        // places each member at most once.
        for(int mem=0; mem<coordinates.length; mem++) {
            HspFormCell currentMember = coordinates[mem];

            for(int dim=0; dim<colDimIds.length; dim++) {
                if(currentMember.getDimId() == colDimIds[dim]) {
                    columnMembers[where] = currentMember;
                    where++;
                    break;
                }
            }
        }

        return columnMembers;

    }

    public HspFormCell[] getRowMembers() {
        // Same matching as getColumnMembers but against rowDimIds; coordinates and rowDimIds must
        // both be set first, or reading their length throws NullPointerException.
        HspFormCell[] rowMembers = new HspFormCell[rowDimIds.length];

        int where = 0;
        for(int mem=0; mem<coordinates.length; mem++) {
            HspFormCell currentMember = coordinates[mem];

            for(int dim=0; dim<rowDimIds.length; dim++) {
                if(currentMember.getDimId() == rowDimIds[dim]) {
                    rowMembers[where] = currentMember;
                    where++;
                    break;
                }
            }
        }

        return rowMembers;

    }

    public HspFormCell[] getStaticMembers() {
        // Sizing assumes each column and row dimension id matches exactly one coordinate. For
        // example, 5 coordinates, 2 column ids and 1 row id leave 2 slots for members in neither
        // set.
        HspFormCell[] staticMembers = new HspFormCell[coordinates.length-colDimIds.length-rowDimIds.length];

        int where = 0;
        for(int mem=0; mem<coordinates.length; mem++) {
            HspFormCell currentMember = coordinates[mem];

            boolean found=false;
            for(int dim=0; dim<colDimIds.length; dim++)
                if(currentMember.getDimId() == colDimIds[dim]) {
                    found=true;
                    break;
                }
            // A member already matched to a column dimension is skipped without checking the row
            // ids.
            if( found )
                continue;

            for(int dim=0; dim<rowDimIds.length; dim++)
                if(currentMember.getDimId() == rowDimIds[dim]) {
                    found=true;
                    break;
                }
            if( found )
                continue;

            staticMembers[where] = currentMember;
            where++;
        }

        return staticMembers;
    }

    public void setCoordinates(HspFormCell[] coords) {
        coordinates = coords;
    }

    public HspFormCell[] getCoordinates() {
        return coordinates;
    }

    public void setPlanType(int newPT) {
        planType = newPT;
    }

    public int getPlanType() {
        return planType;
    }

    // Set whether time stamping columns need to be kept up to date
    //
    public void setLCMTimeStamping(boolean lcmTimeStamping) {
        this.lcmTimeStamping = lcmTimeStamping;
    }

    public boolean isLCMTimeStamping() {
        return lcmTimeStamping;
    }

    /**
     * Only another HspCellAttach, or a subclass of it, can match. With compareId false, two
     * attachments with different note ids still match when their other compared fields agree.
     */
    public boolean propertiesEquivalentTo(Object obj, boolean compareId) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof HspCellAttach)) {
            return false;
        }

        HspCellAttach otherAttach = (HspCellAttach)obj;

        // now walk through the attributes and compare them.
        if (compareId && getNoteId() != otherAttach.getNoteId()) return false;
        if (getParentId() != otherAttach.getParentId()) return false;
        if (getPlanType() != otherAttach.getPlanType()) return false;
        if (getNoteType() != otherAttach.getNoteType()) return false;
        if (getRow() != otherAttach.getRow()) return false;
        if (getCol() != otherAttach.getCol()) return false;
        if (!HspUtils.equals(getName(),otherAttach.getName())) return false;
        if (!HspUtils.equals(getContents(),otherAttach.getContents())) return false;
        if (getAuthorId() != otherAttach.getAuthorId()) return false;
        // Both titles pass through HspUtils.nullToEmpty before comparing, so a missing title is
        // normalized the same way on each side.
        if (!HspUtils.equals(HspUtils.nullToEmpty(getTitle()),
                             HspUtils.nullToEmpty(otherAttach.getTitle()))) return false;

        // modified/created dates are not compared.
        //
        if (getAuthorId() != otherAttach.getAuthorId()) return false;
        if (!HspUtils.equals(HspUtils.nullToEmpty(getTitle()),
                             HspUtils.nullToEmpty(otherAttach.getTitle()))) return false;

        return true;
    }
}
