/*
 * Writes object notes. Add stamps the creation time from the database and a new note id, update
 * stamps the modified time, and delete runs the delete query with the note's object id. Each
 * queues a matching change event, while move does nothing. Note ids come from
 * createUniqueCellNoteId, which HspNoteAttachmentCustomCopyAction also calls with its own action.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspObjectNote;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

public class HspObjectNoteAction extends HspAction
{
    @Override
    public void add(Object object) throws Throwable
    {
        HspObjectNote note = (HspObjectNote) object;
        
        // Both timestamps in this class are read from the database, so the application server's
        // clock plays no part.
        note.setCreated(getCurrentDatabaseTime());
        note.setNoteId(createUniqueCellNoteId(this));

        Object [] params = new Object[] { note.getNoteId(),
                                          note.getNoteType(),
                                          note.getContents(),
                                          note.getNoteVisibility(),
                                          note.getAuthorId(),
                                          note.getCreated(),
                                          null,
                                          null,
                                          note.getObjectId(),
                                          note.getNoteTitle()
                                        };
        // Parameter order follows the statement's columns; the two null slots after the creation
        // time are left empty for a new note.
        executeUpdate("SQL_ADD_OBJECT_NOTE", params);
        addChangeEvent(new HspChangeEvent(HspObjectNote.class, note, HspChangeEvent.ACTION_CREATED));
    }

    @Override
    public void update(Object object) throws Throwable
    {
        HspObjectNote note = (HspObjectNote) object;

        note.setModified(getCurrentDatabaseTime());

        Object [] params = new Object[] { note.getContents(),
                                          note.getNoteVisibility(),
                                          note.getModifiedBy(),
                                          note.getModified(),
                                          note.getNoteTitle(),
                                          note.getNoteId()
                                        };
        executeUpdate("SQL_UPDATE_OBJECT_NOTE", params);
        addChangeEvent(new HspChangeEvent(HspObjectNote.class, note, HspChangeEvent.ACTION_MODIFIED));
    }

    @Override
    public void move(Object object, Object newParent) throws Throwable{}

    @Override
    public void delete(Object object) throws Throwable
    {
        HspObjectNote note = (HspObjectNote) object;

        Object [] params = new Object[] { note.getObjectId() };
        executeUpdate("SQL_DELETE_OBJECT_NOTE", params);
        addChangeEvent(new HspChangeEvent(HspObjectNote.class, note, HspChangeEvent.ACTION_DELETED));
    }

    @Override
    protected Timestamp getCurrentDatabaseTime() throws Exception
    {
        // A null from the query becomes an exception, so no note is stored with a null time.
        Timestamp currentTime = (Timestamp) executeSingleRowQuery("SQL_GET_CURRENT_TIME", null, null);
        if(currentTime == null)
            throw new RuntimeException("Unable to load the current database time.");
        return currentTime;
    }

    /**
     * Increments the counter and combines it with the database's next note id through
     * HspUtils.max. It assumes the query returns at least one row with a numeric ID. The counter
     * update holds this class's lock and also a lock on HspCellNoteAction.class.
     */
    static synchronized int createUniqueCellNoteId(HspAction action) throws SQLException
    {
        int nextOpenId = 1;
        Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_NOTE_ID", null, Properties.class);
        Properties p = (Properties)v.elementAt(0);
        nextOpenId = ((Number)p.get("ID")).intValue();
        synchronized(HspCellNoteAction.class)
        {
            expectedId = HspUtils.max(++expectedId, nextOpenId);
        }
        return expectedId;
    }
    /**
     * Last note id handed out by createUniqueCellNoteId; shared by all callers.
     */
    private static int expectedId = 0;
}
