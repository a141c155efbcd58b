package com.brinera.planning.sql;

import java.sql.Timestamp;

/**
 * A cell, given by its member ids, with one cell note or attachment read for it.
 */
public class HspCellNoteCell extends HspCell
{
    public int noteId = -1;
    public int noteType;
    public int authorId;
    public Timestamp modified;
    public String title;
    public String contents;

    public int getNoteId()
    {
        return noteId;
    }

    public int getNoteType()
    {
        return noteType;
    }

    public int getAuthorId()
    {
        return authorId;
    }

    public Timestamp getModified()
    {
        return modified;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContents()
    {
        return contents;
    }
}
