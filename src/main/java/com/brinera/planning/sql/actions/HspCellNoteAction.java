package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCellNote;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Class for adding, updating, and deleting HspCellNote objects.
 */
public class HspCellNoteAction extends HspAction
{
	/**
	 * Adds a HspCellNote object.  The object in must be a
	 * HspCellNote object.  Populates the noteId in the
	 * HspCellNote object.
	 *
	 * @param in Object - the HspCellNote object to add
	 * @throws Throwable
	 */
	public void add(Object in) throws Throwable
	{
		HspCellNote cellNote = (HspCellNote)in;
		// A null note or empty contents stores nothing: no id is assigned and no event is sent.
		if (cellNote != null && cellNote.getContents() != null && cellNote.getContents().length()>0)
		{
    		HspFormCell [] coordinates = cellNote.getCoordinates();
    		int noteId = HspCellNoteAction.createUniqueCellNoteId(this);
    		cellNote.setNoteId(noteId);
    		int planType = cellNote.getPlanType();
    		// Unlike cell attachments, no node type is appended: 22 values with the note id at 0.
    		Object[] params = createParams(coordinates,planType,noteId);
    		executeUpdate("SQL_ADD_CELL_NOTE",params);
    		String value = cellNote.getContents();
    		if(value!=null && value.length()==0)value=null;
    		String authorId =
    			(cellNote.getAuthorId()<=0) ? null : Integer.toString(cellNote.getAuthorId());
    		String title =
    			(cellNote.getTitle()!=null && cellNote.getTitle().length()==0) ? null : cellNote.getTitle();
    		Timestamp modified = cellNote.getModified();
    		// Note items carry no constant 1, unlike attachment items. LCM timestamping selects
    		// the statement that also stores the modified time.
    		if(!cellNote.isLCMTimeStamping())
    		{
    			params = new Object[] {
    				Integer.valueOf(noteId),
    				value,
    				authorId,
    				title};
    			executeUpdate("SQL_ADD_CELL_NOTE_ITEM",params);
    		}
    		else
    		{
    			params = new Object[] {
    					Integer.valueOf(noteId),
    					value,
    					authorId,
    					title,
    					modified};
    
    			executeUpdate("SQL_ADD_CELL_NOTE_ITEM_DATE",params);
    		}
    		this.addChangeEvent(new HspChangeEvent(HspCellNote.class,cellNote,HspChangeEvent.ACTION_CREATED));
		}
	}

	/**
	 * Updates a HspCellNote.  The object in must be a HspCellNote object.
	 * It looks up the noteId of the note on the object's cell.  If one
	 * exists, it replaces that note's items with the current contents,
	 * or deletes the note when the contents are empty.
	 *
	 * @param in Object - the HspCellNote to update
	 * @throws Throwable
	 */
	public void update(Object in) throws Throwable
	{
		HspCellNote cellNote = (HspCellNote)in;
		HspFormCell [] coordinates = cellNote.getCoordinates();
		Object[] params = createParams(coordinates,cellNote.getPlanType());
		// Only a note already on the cell is updated. If none is found, nothing is stored and no
		// event is sent. A found id overwrites the object's noteId.
		Number number = (Number)executeSingleRowQuery("SQL_GET_CELL_NOTE_ID",params,null);
		if(number != null)
		{
			int noteId = number.intValue();
    		cellNote.setNoteId(noteId);
    		// Items are removed before the contents are checked, so empty contents reach delete
    		// with the items already gone.
    		executeUpdate("SQL_DELETE_CELL_NOTE_ITEMS_WITH_ID",new Object[] {Integer.valueOf(noteId)});
    		String authorId =
    			(cellNote.getAuthorId()<=0) ? null : Integer.toString(cellNote.getAuthorId());
    		String title =
    			(cellNote.getTitle()!=null && cellNote.getTitle().length()==0) ? null : cellNote.getTitle();
    		String value = cellNote.getContents();
    		Timestamp modified = cellNote.getModified();
    		if(value!=null && value.length()>0)
    		{
        		if(cellNote.isLCMTimeStamping())
        		{
        			executeUpdate("SQL_ADD_CELL_NOTE_ITEM_DATE",new Object[]
        			  {
        				Integer.valueOf(noteId),
        				value,
        				authorId,
        				title,
        				modified});
        		}
        		else
        		{
        			executeUpdate("SQL_ADD_CELL_NOTE_ITEM",new Object[]
        			  {
        				       Integer.valueOf(noteId),
        				       value,
        				       authorId,
        				       title});
        		}
        		this.addChangeEvent(new HspChangeEvent(HspCellNote.class,cellNote,HspChangeEvent.ACTION_MODIFIED));
    		}
    		else
    		{
    			// delete looks up the cell again and follows deleteThisNoteOnly, so this may
    			// remove every note on the cell.
    			delete(in);
    		}
		}
	}
	/**
	 * Deletes a cell note.  in must be a HspCellNote.  if
	 * deleteThisNoteOnly is false, it will delete all of the
	 * cell notes associated with that cell.  Otherwise, it will
	 * delete just the cell note associated with the specific
	 * noteId for that object
	 *
	 * @param in Object - the HspCellNote object to delete
	 * @throws Throwable
	 */
	public void delete(Object in) throws Throwable
	{
		Object[] params = null;
		HspCellNote cellNote = (HspCellNote)in;
		HspFormCell [] coordinates = cellNote.getCoordinates();
		params = createParams(
								coordinates,
								cellNote.getPlanType());
		// Queried before deleting, so the count still includes this note.
		Vector noteIds = executeQuery("SQL_GET_CELL_NOTE_ID",params,java.util.Properties.class);
		if(!cellNote.deleteThisNoteOnly())
		{
			for (Object noteId : noteIds)
			{
				// Each row's NOTE_ID is passed as a string; items are deleted before the note row.
				params = new String[] {String.valueOf(((Properties)noteId).get("NOTE_ID"))};
				executeUpdate("SQL_DELETE_CELL_NOTE_ITEMS_WITH_ID",params);
				executeUpdate("SQL_DELETE_CELL_NOTE_WITH_ID",params);
			}
		}
		else
		{
			params = new String[] {Integer.toString(cellNote.getNoteId())};
			executeUpdate("SQL_DELETE_CELL_NOTE_ITEMS_WITH_ID",params);
			executeUpdate("SQL_DELETE_CELL_NOTE_WITH_ID",params);
		}
		// Contents are cleared when every note was removed, or when the one note removed was the
		// cell's only note.
		if (!cellNote.deleteThisNoteOnly() || (cellNote.deleteThisNoteOnly() && noteIds.size() ==1))
		{
			cellNote.setContents(null);
		}
		this.addChangeEvent(new HspChangeEvent(HspCellNote.class,cellNote,HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * Not implemented
	 * @param in
	 * @param newParent
	 * @throws Throwable
	 */
	public void move (Object in, Object newParent)
			throws Throwable
	{
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Creates the params with the coordinates, planType, and the noteId passed in as parameters.
	 * Creates a DB ready representation of the coordinates and planType, then puts
	 * the noteId in front of it.
	 * @param coordinates the cell coordinates
	 * @param planType the plan type
	 * @param noteId
	 * @return return a flat array representing the DB params
	 * @throws Exception allows exceptions from the other method to propagate
	 */
	public Object[] createParams(HspFormCell [] coordinates, int planType, int noteId) throws Exception
	{
		Integer[] noIdParams = createParams(coordinates,planType);
		// noIdParams must hold at most 21 values; slots it does not fill stay null.
		Object[] params = new Integer[22];
		params[0] = idToInteger(noteId);
		System.arraycopy(noIdParams,0,params,1,noIdParams.length);
		return params;
	}

	/**
	 * Returns a flat array with the coordinates and planType ready for DB use.
	 * @param coordinates  the array of HspFormCell coordinates
	 * @param planType the plan type
	 * See the comments in HspFMDB to determine what each position of
	 * the params array means
	 * @return the flat array representing the HspInteger coordinates and planType
	 * @throws Exception if underlying query fetching the params fails
	 */
	public Integer[] createParams(HspFormCell [] coordinates, int planType) throws Exception
	{
		// The HspFMDB parameter must be set before add, update or delete, or this throws
		// IllegalStateException.
		HspFMDB hspFMDB = (HspFMDB) getParameter("HspFMDB");
        if(hspFMDB == null) throw new IllegalStateException("HspFMDB parameter was never set on HspCellNoteAction");
        return hspFMDB.createCoordinateParams(coordinates, planType);
	}

	/**
	 * Also used by HspCellNoteCustomCopyAction
	 * @param action
	 * @return
	 * @throws SQLException
	 */
	static int createUniqueCellNoteId(HspAction action) throws SQLException
	{
		// The result is the larger of the database's next open id and one past the last id handed
		// out here. Example: last 5 and database 3 gives 6; database 10 gives 10. The query must
		// return a row with a numeric ID.
		Vector v = action.executeQuery("SQL_GET_UNIQUE_CELL_NOTE_ID",null,java.util.Properties.class);
		Properties p = (Properties)v.elementAt(0);
		int nextOpenId = 1;
		nextOpenId = ((Number)p.get("ID")).intValue();
		//keep track of note ids locally, so rapid-fire saves don't end up using duplicate ids
		synchronized(HspCellNoteAction.class)
		{
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}
	}

	/**
	 * This counter is separate from the one in HspCellAttachAction, although both read the same id
	 * query.
	 */
	private static int expectedId = 0;
}
