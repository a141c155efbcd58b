package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCellAttach;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Class for adding, updating, and deleting HspCellAttach objects.
 */
public class HspCellAttachAction extends HspAction
{
	/**
	 * Adds a HspCellAttach object.  The object in must be a
	 * HspCellAttach object.  Populates the noteId in the
	 * HspCellAttach object.
	 *
	 * @param in Object - the HspCellAttach object to add
	 * @throws Throwable
	 */
	public void add(Object in) throws Throwable
	{
		HspCellAttach cellAttach = (HspCellAttach)in;
		HspFormCell [] coordinates = cellAttach.getCoordinates();
		// The id is set on the object before any insert, so the caller and the change event see
		// the stored id.
		int noteId = HspCellAttachAction.createUniqueCellNoteId(this);
		cellAttach.setNoteId(noteId);
		int planType = cellAttach.getPlanType();
		// Gives 22 slots with the note id at 0 and coordinate values from 1.
		// getParamsWithCellNodeType then appends node type 1, giving 23.
		Object[] tempParams = createParams(coordinates,planType,noteId);
		Object[] params = getParamsWithCellNodeType(tempParams);
		executeUpdate("SQL_ADD_CELL_ATTACH",params);
		String value = cellAttach.getContents();
		// Empty contents, an empty title and an author id of 0 or less are all stored as null.
		if(value!=null && value.length()==0)value=null;
		String authorId =
			(cellAttach.getAuthorId()<=0) ? null : Integer.toString(cellAttach.getAuthorId());
		String title =
			(cellAttach.getTitle()!=null && cellAttach.getTitle().length()==0) ? null : cellAttach.getTitle();
		Timestamp modified = cellAttach.getModified();
		// With LCM timestamping the item keeps the object's modified time; otherwise the statement
		// without a date is used.
		if(!cellAttach.isLCMTimeStamping())
		{
			params = new Object[] {
				Integer.toString(noteId),
				value,
				Integer.toString(1),
				authorId,
				title};
			executeUpdate("SQL_ADD_CELL_ATTACH_ITEM",params);
		}
		else
		{
			params = new Object[] {
					Integer.toString(noteId),
					value,
					Integer.toString(1),
					authorId,
					title,
					modified};


			executeUpdate("SQL_ADD_CELL_ATTACH_ITEM_DATE",params);
		}
		this.addChangeEvent(new HspChangeEvent(HspCellAttach.class,cellAttach,HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Copies a Object[] and adds on an Integer containing the Cell Note Node Type
	 * @param tempParams
	 */
	private Object[] getParamsWithCellNodeType(Object[] tempParams) {
		
		// The copy is an Integer array, so every element of tempParams must be an Integer or
		// arraycopy throws ArrayStoreException. Example: 22 values in gives 23 out, with 1 last.
		Object[] params = new Integer[tempParams.length+1];
		System.arraycopy(tempParams,0,params,0,tempParams.length);
		params[params.length-1] = 1;
		return params;
	}
	

	/**
	 * Updates a HspCellAttach.  The object in must be a HspCellAttach object.
	 * It uses the noteId from the object to determine whether to
	 * add or update the cell attach.  If the noteId is -1,
	 * it will add the cell attach and update the noteId.  Otherwise, it will
	 * update the cell attach associated with that noteId.
	 *
	 * @param in Object - the HspCellAttach to update
	 * @throws Throwable
	 */
	public void update(Object in) throws Throwable
	{
		HspCellAttach cellAttach = (HspCellAttach)in;
		int noteId = cellAttach.getNoteId();
		// -1 marks a note that was never stored. It is added instead, which assigns a new id.
		if(noteId!=-1)
		{
			// Only the items are replaced; the cell row keeps its id and coordinates. Unlike add,
			// empty contents are not turned into null here.
			executeUpdate("SQL_DELETE_CELL_ATTACH_ITEMS_WITH_ID",new Object[] {Integer.valueOf(noteId)});
			String value = cellAttach.getContents();
			String authorId =
				(cellAttach.getAuthorId()<=0) ? null : Integer.toString(cellAttach.getAuthorId());
			String title = (cellAttach.getTitle()!=null && cellAttach.getTitle().length()==0) ? null : cellAttach.getTitle();
			if(cellAttach.isLCMTimeStamping())
			{
				executeUpdate("SQL_ADD_CELL_ATTACH_ITEM_DATE",new Object[]
				  {
					Integer.valueOf(cellAttach.getNoteId()),
					value,
					Integer.toString(1),
					authorId,
					title,
					cellAttach.getModified()});
			}
			else
			{
				executeUpdate("SQL_ADD_CELL_ATTACH_ITEM",new Object[]
				  {
					       Integer.valueOf(cellAttach.getNoteId()),
					       value,
					       Integer.toString(1),
					       authorId,
					       title});
			}
			this.addChangeEvent(new HspChangeEvent(HspCellAttach.class,cellAttach,HspChangeEvent.ACTION_MODIFIED));
		}
		else
		{
			add(in);
		}
	}
	/**
	 * Deletes a cell attach.  in must be a HspCellAttach.  It
	 * deletes the cell attach associated with the specific
	 * noteId for that object, and clears its contents if it was
	 * the only cell attach for that cell.
	 *
	 * @param in Object - the HspCellAttach object to delete
	 * @throws Throwable
	 */
	public void delete(Object in) throws Throwable
	{
		HspCellAttach cellAttach = (HspCellAttach)in;
		HspFormCell [] coordinates = cellAttach.getCoordinates();
		Integer[] originalParams = createParams(
								coordinates,
								cellAttach.getPlanType());

		// Plan type goes at 0, coordinates from originalParams[1..], and node type 1 in slot 21.
		// originalParams must hold at most 21 values.
		Object[] params = new Integer[22];
		params[0] = cellAttach.getPlanType();
		params[params.length-1] = 1;
		System.arraycopy(originalParams,1,params,1,originalParams.length-1);
		// Queried before deleting, so the count still includes this note. A count of 1 means the
		// cell loses its last attachment and its contents are cleared.
		Vector noteIds = executeQuery("SQL_GET_CELL_ATTACH_ID",params,java.util.Properties.class);

		/***
		 * This custom call is used to make a smaller set of
		 * notes for the cell and determine if we are
		 * removing all of the notes for the cell.
		 *
		 * In the case that they are, we need to set
		 * the Contents property of the HspCell Object to
		 * null.
		 */

		params = new String[] {Integer.toString(cellAttach.getNoteId())};
		// Items are deleted before the attachment row they belong to.
		executeUpdate("SQL_DELETE_CELL_ATTACH_ITEMS_WITH_ID",params);
		executeUpdate("SQL_DELETE_CELL_ATTACH_WITH_ID",params);
		if(noteIds!=null && noteIds.size() == 1)
		{
			cellAttach.setContents(null);
		}


		this.addChangeEvent(new HspChangeEvent(HspCellAttach.class,cellAttach,HspChangeEvent.ACTION_DELETED));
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
		params[0] = Integer.valueOf(noteId);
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
        if(hspFMDB == null) throw new IllegalStateException("HspFMDB parameter was never set on HspCellAttachAction");
        return hspFMDB.createCoordinateParams(coordinates, planType);
	}


	/**
	 * Returns the larger of the database's next open id and one past the last id handed out here,
	 * so saves made before earlier ones commit still get distinct ids. Example: last 5 and
	 * database 3 gives 6; database 10 gives 10. The query must return a row with a numeric ID.
	 * HspCellAttachCustomCopyAction also uses this.
	 */
	static int createUniqueCellNoteId(HspAction action) throws SQLException
	{
		Vector v = action.executeQuery("SQL_GET_UNIQUE_CELL_NOTE_ID",null,java.util.Properties.class);
		Properties p = (Properties)v.elementAt(0);
		int nextOpenId = 1;
		nextOpenId = ((Number)p.get("ID")).intValue();
		//keep track of note ids locally, so rapid-fire saves don't end up using duplicate ids
		synchronized(HspCellAttachAction.class)
		{
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}
	}

	/**
	 * Last id returned by createUniqueCellNoteId. It is shared by all instances and kept apart
	 * from the counter in HspCellNoteAction.
	 */
	private static int expectedId = 0;
}
