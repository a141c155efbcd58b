package com.brinera.planning.smartview;

import java.util.HashMap;
import java.util.Vector;

/**
 * RTP holds the runtime prompt values and the current page members.
 */
public class RTP {

	/**
	 * Keyed by RTPValues.getName(). Adding a second value with the same name replaces the first
	 * one.
	 */
	private HashMap params = new HashMap();

	private Vector page = new Vector();

	private int formId = -1;

	/**
	 * The constructor for this class.
	 */
	public RTP() {

	}

	/**
	 * Gets the parameter value from name
	 * @param fullName Full dim name
	 * @return param value
	 */
	public String getParamValue(String fullName) {
		RTPValues rv = (RTPValues)params.get(fullName);
		// Null means no prompt with this name was added.
		if (rv != null)
			return rv.getValue();
		return null;
	}
	
	/**
	 * Adds a new RTP to the list
	 * @param rv
	 */
	public void addRTP(RTPValues rv) {
		params.put(rv.getName(), rv);
	}

	/**
	 * Sets the form id if one is given, otherwise adds the member name to the
	 * current page
	 * @param dim 
	 * @param mbr mbr name
	 * @param fid form id
	 */
	public void setCurrentPageElement(String dim, String mbr, String fid) {
		// Each call either sets the form id or records a page member, never both. The dim argument
		// is not used.
		if (fid != null) {
			try {
				this.formId = Integer.parseInt(fid);
			} catch (Exception ex) {
				// A non-numeric fid leaves formId unchanged (initially -1) and adds nothing to the
				// page.
				return;
			}
		}
		else {
			page.addElement(mbr);
		}
	}

	/**
	 * Gets the current page vector
	 * @return page vector
	 */
	public Vector getCurrentPage() {
		// This returns the internal vector itself, so changes made by callers alter this object's
		// page.
		return page;
	}

	/**
	 * Gets the subform id
	 * @return form id
	 */
	public int getSubFormId() {
		return formId;
	}
}
