/*
 * Writes planning-unit history entries. Add assigns the next log sequence for the entry's planning
 * unit and inserts the row while holding the class lock, so the sequence read and the insert stay
 * together within this JVM. Add and update both stamp the status-changed time from the database
 * clock before writing. Delete removes history by planning unit id only, and move is unsupported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPUHistory;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * This class wraps all sql operations related to the HspPUHistory object.
 * @see com.brinera.planning.sql.HspPUHistory
 */
public class HspPUHistoryAction extends HspAction {

	public HspPUHistoryAction() {
		super();

	}
	/** 
	 * Create a new history entry.
	 */
	public void add(Object in) throws Throwable {
		HspPUHistory puHistory = (HspPUHistory) in;
		int puHistoryId = puHistory.getPUId();				
		// createMaxSeqId locks the same class monitor, which is reentrant, so two adds for the
		// same planning unit here cannot both read the same maximum and insert the same log
		// sequence.
		synchronized (HspPUHistoryAction.class) {
		// The next sequence is the stored maximum plus one, e.g. a maximum of 7 gives this entry
		// log sequence 8.
		puHistory.initializeHistorySeq( createMaxSeqId(this, puHistoryId) );
		// The timestamp comes from the database rather than the JVM clock, so entries written from
		// different servers order consistently.
		setStatusChanged2CurrentTime(puHistory);
		Object[] params = new Object[] {
				idToString(puHistory.getPUId()), 
				idToString(puHistory.getLogSeq()), 
				idToString(puHistory.getAuthorId()), 
				Integer.toString(puHistory.getAction()),
				Integer.toString(puHistory.getProcessState()),
				idToString(puHistory.getNewOwnerId()),
				puHistory.getStatusChanged(), 
				idToString(puHistory.getPathNodeId()), 
				idToString(puHistory.getRuleNodeId()), 
				Integer.toString(puHistory.getFlags()),
				idToString(puHistory.getAnnotSeq())
		};
		executeUpdate("SQL_ADD_HISTORY", params);
		}
		addChangeEvent( new HspChangeEvent( HspPUHistory.class, puHistory, HspChangeEvent.ACTION_CREATED ) );		
	}

	public void update(Object in) throws Throwable {
		HspPUHistory puHistory = (HspPUHistory) in;
		setStatusChanged2CurrentTime(puHistory);
		// The first eleven values mirror the insert; the planning unit id and log sequence repeat
		// at the end as the key of the row to update.
		Object[] params = new Object[] {			
				idToString(puHistory.getPUId()), 
				idToString(puHistory.getLogSeq()), 
				idToString(puHistory.getAuthorId()), 
				Integer.toString(puHistory.getAction()),
				Integer.toString(puHistory.getProcessState()),
				idToString(puHistory.getNewOwnerId()),
				puHistory.getStatusChanged(), 
				idToString(puHistory.getPathNodeId()), 
				idToString(puHistory.getRuleNodeId()), 
				Integer.toString(puHistory.getFlags()),				
				idToString(puHistory.getAnnotSeq()),				
				idToString(puHistory.getPUId()), 
				idToString(puHistory.getLogSeq())

		};
		executeUpdate("SQL_UPDATE_HISTORY", params);
		addChangeEvent( new HspChangeEvent( HspPUHistory.class, puHistory, HspChangeEvent.ACTION_MODIFIED ) );		
	}

	public void delete(Object in) throws Throwable {
		HspPUHistory puHistory = (HspPUHistory) in;
		// Only the planning unit id is passed, so every history row for that planning unit is
		// removed, not just this entry's sequence.
		String[] params = new String[] { idToString(puHistory.getPUId()) };
		executeUpdate("SQL_DELETE_HISTORY", params);
		addChangeEvent( new HspChangeEvent( HspPUHistory.class, puHistory, HspChangeEvent.ACTION_MODIFIED ) );		
	}

	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException( "Not Implemented" );

	}
	/**
	 * Returns the next free log sequence for the given planning unit.
	 */
	protected synchronized static int createMaxSeqId(HspPUHistoryAction action, int ObjectId) throws SQLException {
		String[] params = new String[] { Integer.toString(ObjectId) };
		// Only the first row is read; an empty result makes elementAt(0) throw, and a null ID
		// value fails when unboxed.
		Vector v = action.executeQuery("SQL_GET_UNIQUE_LOG_SEQ", params, Properties.class);
		//return first row only
		Properties p = (Properties) v.elementAt(0);
		int nextOpenId = ( (Number) p.get("ID")).intValue() + 1;
		return nextOpenId;
	}
	private void setStatusChanged2CurrentTime(HspPUHistory history) throws Throwable {
		Timestamp currentTime = getCurrentDatabaseTime();
		history.setStatusChanged(currentTime);
	}
}
