/*
 * Holds one cell note for display, filled through setters and read back by the view. An author id
 * of 0 or 50001 is shown as "admin". The owner image URL points at an image servlet and carries
 * the author id and the current application name.
 */
package com.brinera.planning.adf.artifact.model;

import java.sql.Timestamp;

public class HspADFCellNoteDisplay {
    public HspADFCellNoteDisplay() {
        super();
    }

    public int getNoteId() {
        return noteId;
    }

    public String getContents() {
        return contents;
    }

    public int getAuthorId() {
        return authorId;
    }
    
    /**
     * An author id of 0 or 50001 overwrites any stored authorName with "admin". Any other id
     * returns whatever setAuthorName stored, or null.
     */
    public String getAuthorName() {
        if (authorId == 0 || authorId == 50001) {
            authorName = "admin";
        }
        return authorName;
    }

    public Timestamp getModified() {
        return modified;
    }

    public boolean getDeletable() {
        return deletable;
    }

    public void setNoteID(int noteID) {
        this.noteId = noteID;
    }

    public void setAuthorID(int authorID) {
        this.authorId = authorID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setNoteType(int nType) {
        this.noteType = nType;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setModified(Timestamp modified) {
        this.modified = modified;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
    
    /**
     * Rewrites authorId from 0 to 50001 in place, so later getAuthorId calls return 50001. The
     * default of -1 is passed into the URL unchanged.
     */
    public String getURLForOwnerImage() {
        if (authorId == 0) {
            authorId = 50001;
        }
        
        return "/servlet/HspImageLoaderServlet?ownerId=" + authorId + 
                    "&Application=" + com.brinera.planning.adf.utils.HspADFUtils.getCurrentAppName();
    }

    /**
     * Ids start at -1 until set, and deletable stays false until setDeletable is called.
     */
    private int noteId = -1;
    private int noteType = 0;
    private int authorId = -1;
    private Timestamp modified = null;
    private String title = null;
    private String contents = null;
    private String authorName = null;
    private boolean deletable = false;

}
