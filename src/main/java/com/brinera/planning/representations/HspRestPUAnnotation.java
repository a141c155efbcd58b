package com.brinera.planning.representations;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAnnotation;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PUAnnotation")
public class HspRestPUAnnotation {
	/**
	 * Held only for the helper methods. With no public accessors they are not written by JAXB.
	 */
	private HyperionPlanningBean planning;
	private HspAnnotation annotation;
	
	private String created;
	private String author;
	private String title;
	private String contents;
	
	public HspRestPUAnnotation() {
		
	}
	
	public HspRestPUAnnotation(HspAnnotation annotation, HyperionPlanningBean planning) {
		
		// Both fields must be assigned before the helpers below read them.
		this.planning = planning;
		this.annotation = annotation;
		
		// Values are computed once here, and later changes to the annotation are not reflected.
		setCreated(getCreatedAsString());
		setAuthor(getUserDisplayName());
		setTitle(annotation.getTitle());
		setContents(annotation.getContents());
	}
	
	private String getCreatedAsString() {
		return planning.getDisplayTimestamp(annotation.getCreated());
	}
	
	private String getUserDisplayName() {
		String userName = planning.getUserDisplayName(annotation.getAuthorId());
		// A null display name falls back to the unknown-user label.
		return (userName != null) ? userName : planning.getHspMsgs().LABEL_UNKNOWN_USER;
	}

	/**
	 * @param created the created to set
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * @return the created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param contents the contents to set
	 */
	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * @return the contents
	 */
	public String getContents() {
		return contents;
	}
}
