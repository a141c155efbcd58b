package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAnnotation;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Class to add, update, delete annotaion
 */
public class HspAnnotationAction extends HspAction {

	/**
	 * adds the annotation entry of type HspAnnotation to the
	 * HspAnnotationAction
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspAnnotation annotation = (HspAnnotation) in;
		int annotObjId = annotation.getObjectId();
		// The sequence comes from createMaxSeqId, which numbers annotations per object id.
		annotation.initializeAnnotSeq(createMaxSeqId(this, annotObjId));
		// The database clock is used rather than the JVM clock, so times agree across servers.
		setCreated2CurrentTime(annotation); // set created field with timestamp value from the database.
		Object[] params = { idToString(annotObjId),
				idToString(annotation.getAnnotSeq()),
				idToString(annotation.getAuthorId()),
				annotation.getCreated(), annotation.getTitle(),
				annotation.getContents(),
				idToString(annotation.getParentAnnotSeq()) };

		executeUpdate("SQL_ADD_ANNOTATION", params);

		addChangeEvent(new HspChangeEvent(HspAnnotation.class,
				annotation, HspChangeEvent.ACTION_CREATED));

	}

	/**
	 * updates the annotation entry of type HspAnnotation in the
	 * HspAnnotationAction
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspAnnotation annotation = (HspAnnotation) in;
		
		// An update also overwrites the created time with the current database time.
		setCreated2CurrentTime(annotation); // set created field with timestamp value from the database.

		// The last two values repeat the object id and sequence after the new column values. Their
		// positions must match SQL_UPDATE_ANNOTATION.
		Object[] params = { idToString(annotation.getObjectId()),
				idToString(annotation.getAnnotSeq()),
				idToString(annotation.getAuthorId()),
				annotation.getCreated(), annotation.getTitle(),
				annotation.getContents(),
				idToString(annotation.getParentAnnotSeq()),
				idToString(annotation.getObjectId()),
				idToString(annotation.getAnnotSeq()) };

		executeUpdate("SQL_UPDATE_ANNOTATION", params);

		addChangeEvent(new HspChangeEvent(HspAnnotation.class,
				annotation, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * removes the annotation entry of type HspAnnotation in the
	 * HspAnnotationAction
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspAnnotation annotation = (HspAnnotation) in;
		// Without a sequence every annotation of the object goes; with one, only that annotation.
		String[] params = annotation.isAnnotSeqSet()
				? new String[] { idToString(annotation.getObjectId()), idToString(annotation.getAnnotSeq()) }
				: new String[] { idToString(annotation.getObjectId()) };

		executeUpdate(annotation.isAnnotSeqSet() ? "SQL_DELETE_ANNOTATION_SEQ" : "SQL_DELETE_ANNOTATION", params);

		addChangeEvent(new HspChangeEvent(HspAnnotation.class,
				annotation, HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * Moving annotations is not supported
	 */
	@Override
	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Returns the next annotation sequence number for an object
	 * 
	 * @param action
	 *            action used to run the query
	 * @param ObjectId
	 *            ID of the Object
	 * @return int next annotation sequence number
	 * @throws SQLException
	 *             DB error
	 */
	protected static synchronized int createMaxSeqId(
			HspAnnotationAction action, int ObjectId)
			throws SQLException {
		// Being static synchronized, concurrent calls in this process run one at a time.
		String[] params = { Integer.toString(ObjectId) };
		Vector v = action.executeQuery("SQL_GET_UNIQUE_ANNOT_SEQ", params,
				Properties.class);
		Properties p = (Properties) v.elementAt(0);
		// Adds one to the ID the query returns, e.g. 5 gives 6. An empty result or a null ID
		// throws.
		int nextOpenId = (((Number) p.get("ID")).intValue()) + 1;
		return nextOpenId;
	}
	
	private void setCreated2CurrentTime(HspAnnotation anno) throws Throwable {
        Timestamp currentTime = getCurrentDatabaseTime();
        anno.setCreated(currentTime);
	}
}
