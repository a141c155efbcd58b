package com.brinera.planning.olap;

/**
 * One drill-through target of a cell: the name, description and URL of a report, plus the name
 * and description localized for the client, when the drill-through definition has them.
 */
public class HspDrillLocation {

	private String name;
	private String description;
	private String url;
	private String localizedName;
	private String localizedDescription;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public void setLocalizedDescription(String localizedDescription) {
		this.localizedDescription = localizedDescription;
	}

	/**
	 * The localized name when there is one, otherwise the name.
	 */
	public String getDisplayName() {
		return isEmpty(localizedName) ? name : localizedName;
	}

	/**
	 * The localized description when there is one, otherwise the description.
	 */
	public String getDisplayDescription() {
		return isEmpty(localizedDescription) ? description : localizedDescription;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
