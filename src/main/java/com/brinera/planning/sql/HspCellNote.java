/*
 * Holds one cell note as shown in a grid, kept in a read-only object cache under its note id.
 * Besides author, title, contents and timestamps, it records the cell as a grid row and column and
 * as an array of form-cell coordinates. It also records whether a delete should touch only this
 * note. After setCoordinates, setColDimIds and setRowDimIds have been called, the member getters
 * split the coordinates into column, row and remaining members by dimension id.
 * propertiesEquivalentTo checks ids, position and content, with the one-argument form always
 * including the note id.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * Implements a Cell Note as displayed in the grid.
 *
 */
public class HspCellNote extends ReadOnlyCachedObject {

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
     * Starts at 0, while a new HspCellAttach starts at 1.
     */
    public int noteType=0;
    public int authorId=0;
    public Timestamp created=null;
    public Timestamp modified=null;
    public String title=null;
    public String contents=null;

    private boolean deleteThisNoteOnly=false;

    private boolean lcmTimeStamping = false;

    public HspCellNote() {}

    /**
     * The cache id is the note id, so getIdForCache, getObjectId and getNoteId all return what is
     * set here.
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

    public void setAuthorID(int id) {
        authorId=id;
    }

    public Timestamp getModified() {
        return modified;
    }

    public void setModified(Timestamp modified) {
        this.modified  = modified;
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
        // Holds one slot per column dimension id; coordinates should carry at most one member per
        // such dimension, and ids with no matching coordinate leave trailing null slots.
        HspFormCell[] columnMembers = new HspFormCell[colDimIds.length];

        int where = 0;
        // The result follows coordinate order, not colDimIds order: dims [A,B,C] with colDimIds
        // [C,A] yield [member A, member C]. The break keeps a member from being placed twice.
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
        // Same matching as getColumnMembers against rowDimIds; both coordinates and rowDimIds must
        // be set first, or the length read throws NullPointerException.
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
        // The size is the coordinate count minus both id counts, which is right only when each
        // column and row id matches exactly one coordinate. For example, 6 coordinates, 2 column
        // ids and 2 row ids give 2 slots.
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
            // Members matched as column members skip the row check entirely.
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

    // Whether a delete applies to this note only rather than to all notes of the cell.
    //
    public void setDeleteThisNoteOnly(boolean value) {
        deleteThisNoteOnly = value;
    }

    public boolean deleteThisNoteOnly() {
        return deleteThisNoteOnly;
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
     * Defaults to comparing note ids, so two notes with the same content but different ids do not
     * match.
     */
    public boolean propertiesEquivalentTo(Object obj) {
        return propertiesEquivalentTo(obj, true);
    }

    /**
     * Only another HspCellNote, or a subclass of it, can match. Passing false drops the note id
     * check and compares position, type, contents, author and title only.
     */
    public boolean propertiesEquivalentTo(Object obj, boolean compareId) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof HspCellNote)) {
            return false;
        }

        HspCellNote otherNote = (HspCellNote)obj;

        // now walk through the attributes and compare them.
        if (compareId && getNoteId() != otherNote.getNoteId()) return false;
        if (getParentId() != otherNote.getParentId()) return false;
        if (getPlanType() != otherNote.getPlanType()) return false;
        if (getNoteType() != otherNote.getNoteType()) return false;
        if (getRow() != otherNote.getRow()) return false;
        if (getCol() != otherNote.getCol()) return false;
        if (!HspUtils.equals(getName(),otherNote.getName())) return false;
        if (!HspUtils.equals(getContents(),otherNote.getContents())) return false;
        if (getAuthorId() != otherNote.getAuthorId()) return false;
        // Titles are normalized with HspUtils.nullToEmpty on both sides before comparing, so a
        // null title is treated the same way as on the other object.
        if (!HspUtils.equals(HspUtils.nullToEmpty(getTitle()),
                             HspUtils.nullToEmpty(otherNote.getTitle()))) return false;

        // modified/created dates are not compared.
        //
        return true;
    }
}
