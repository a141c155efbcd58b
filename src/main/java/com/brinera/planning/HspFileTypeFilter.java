/*
 * Accepts file names that end in a given extension, compared case-insensitively.
 */
package com.brinera.planning;

public class HspFileTypeFilter implements Filter {
	private final String fileExt;
	public HspFileTypeFilter(String fileExtension) {
		// A null or empty extension is rejected here, so matches can rely on its length.
		if(HspUtils.isNullOrEmpty(fileExtension))
			throw new IllegalArgumentException("fileExtension cannot be null");
		fileExt = fileExtension;
	}
	public boolean matches(Object obj) {
		// null fails the instanceof test too, so it raises this exception rather than returning
		// false.
		if(!(obj instanceof String))
			throw new IllegalArgumentException("The object must be of type String. Received: " + (obj == null ? null : obj.getClass()));
		return matches((String)obj);
	}

	public boolean matches(String fileName) {
		// the name must have at least one character before the extension
		if(fileName.length() - fileExt.length() < 1)
			return false;
		// Example: extension ".xml" with "Plan.XML" compares ".XML" and matches; ".xml" alone
		// leaves a length difference of 0 and returns false.
		return fileExt.equalsIgnoreCase(fileName.substring(fileName.length() - fileExt.length(), fileName.length()));

	}

}
