package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.sql.Timestamp;

/**
 * A note attached to an object.
 * 
 */
public class HspObjectNote extends ReadOnlyCachedObject {
	/**
	 * Notes have no parent or children. The cache keys them by noteId.
	 */
	public int noteId = -1;

	public int noteType;

	public String contents;

	public boolean noteVisibility;

	public int authorId;

	public String modifiedBy;

	public Timestamp created;

	public Timestamp modified;

	public int objectId;

	public String noteTitle;

	/**
	 * Get the noteId of this note
	 * 
	 * @return noteId
	 */
	public int getIdForCache() {
		// The cache key is noteId, not the objectId of the annotated object.
		return noteId;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getParentId() {
		// A note never reports a parent; the tree hooks below do nothing.
		return 0;
	}

	@Override
	public void addChild(CachedObject child) {

	}

	@Override
	public void setParent(CachedObject parent) {

	}

	/**
	 * Ignored, so the id can only change through setNoteId.
	 */
	@Override
	public void setIdForCache(int id) {

	}

	/**
	 * Set the note id for this note
	 * 
	 * @param noteId
	 */
	public void setNoteId(int noteId) {
		// Note setters check the read-only state before writing.
		verifyNotReadOnly();
		this.noteId = noteId;
	}

	/**
	 * Get the note id of this note
	 * 
	 * @return noteId
	 */
	public int getNoteId() {
		return noteId;
	}

	public void setNoteType(int noteType) {
		verifyNotReadOnly();
		this.noteType = noteType;
	}

	public int getNoteType() {
		return noteType;
	}

	/**
	 * Set the text contents of this note
	 * 
	 * @param noteContent
	 */
	public void setContents(String noteContent) {
		verifyNotReadOnly();
		contents = noteContent;
	}

	/**
	 * Get the text contents of this note
	 * 
	 * @return the contents
	 */
	public String getContents() {
		return contents;
	}

	/**
	 * Sets whether this note is visible to others
	 * 
	 * @param noteVisibility
	 */
	public void setNoteVisibility(boolean noteVisibility) {
		verifyNotReadOnly();
		this.noteVisibility = noteVisibility;
	}

	/**
	 * Finds out if this note is visible to others
	 * 
	 * @return true if others can see this note
	 */
	public boolean getNoteVisibility() {
		return noteVisibility;
	}

	/**
	 * Set the ID of the user who created this note
	 * 
	 * @param createdBy
	 */
	public void setAuthorId(int createdBy) {
		verifyNotReadOnly();
		this.authorId = createdBy;
	}

	/**
	 * Gets the ID of the user who created this note
	 * 
	 * @return userID
	 */
	public int getAuthorId() {
		return authorId;
	}

	/**
	 * Sets the user name of who this note was last updated by
	 * 
	 * @param updatedBy
	 */
	public void setModifiedBy(String updatedBy) {
		verifyNotReadOnly();
		this.modifiedBy = updatedBy;
	}

	/**
	 * Gets the user name of who updated this note last
	 * 
	 * @return the user name
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * Sets the date and time this note was created
	 * 
	 * @param createdOn
	 */
	public void setCreated(Timestamp createdOn) {
		verifyNotReadOnly();
		this.created = createdOn;
	}

	/**
	 * Get the date and time this note was created
	 * 
	 * @return created on date
	 */
	public Timestamp getCreated() {
		return created;
	}

	/**
	 * Sets the date and time this note was last updated
	 * 
	 * @param updatedOn
	 */
	public void setModified(Timestamp updatedOn) {
		verifyNotReadOnly();
		this.modified = updatedOn;
	}

	/**
	 * Gets the date and time this note was last modified
	 * 
	 * @return date
	 */
	public Timestamp getModified() {
		return modified;
	}

	/**
	 * Sets the id of the object this note is attached to
	 * 
	 * @param objectId
	 */
	public void setObjectId(int objectId) {
		verifyNotReadOnly();
		this.objectId = objectId;
	}

	/**
	 * Get the object ID that this note is attached to
	 * 
	 * @return object id
	 */
	public int getObjectId() {
		return objectId;
	}

	/**
	 * A null note body and an empty one count as equal. Title and timestamps are not compared.
	 */
	public boolean propertiesEquivalentTo(Object o) {
		if (o == null) {
			return false;
		}

		if (this == o)
			return true;
		if (!(o instanceof HspObjectNote))
			return false;
		HspObjectNote note = (HspObjectNote) o;
		return getNoteId() == note.getNoteId() && getNoteType() == note.getNoteType()
				&& HspUtils.equals(HspUtils.nullToEmpty(getContents()), HspUtils.nullToEmpty(note.getContents()))
				&& getNoteVisibility() == note.getNoteVisibility() && getAuthorId() == note.getAuthorId()
				&& HspUtils.equals(getModifiedBy(), note.getModifiedBy()) && getObjectId() == note.getObjectId();
	}
	
	public void setNoteTitle(String noteTitle) {
		verifyNotReadOnly();
		this.noteTitle = noteTitle;
	}

	public String getNoteTitle() {
		return noteTitle;
	}
}
