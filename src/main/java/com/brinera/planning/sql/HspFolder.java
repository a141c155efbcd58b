package com.brinera.planning.sql;

/**
 * A folder object.
 *
 * @param <T> The class that extends HspFolder
 * @see HspObject
 */
public class HspFolder<T extends HspFolder> extends HspObject<T> {

	/**
	 * Returns the folder id
	 * An alias for getId
	 */
	public int getFolderId() {
		return this.getId();
	}

	/**
	 * Returns the folder name
	 * An alias for getName
	 */
	public String getFolderName() {
		return this.getName();
	}
	

	
	/**
	 * Constructs a new HspFolder with the given name and parentid
	 * @param foldername The name to give to this HspFolder
	 * @param parentid The id of the parent folder
	 */
	public HspFolder(String foldername, int parentid) {
		setObjectName( foldername );
		setParentId( parentid);
	}
	
	public HspFolder() {
		// The no-argument form leaves the name null and the parent id -1.
		this(null, -1);
	}
		
	
}
