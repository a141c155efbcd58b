/*
 * Renders one enumeration, with its settings and entries, as XML on the writer given to the
 * constructor. generateFormXML writes it and then flushes and closes the writer, while
 * getXMLForEnum writes it and leaves the writer open so the caller can keep writing or call close.
 * Both store the enumeration in a field that addEnum and addEntries read.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.xml.HspXMLEnumeration;

import java.io.PrintWriter;
import java.util.Properties;

public class XMLEnumWriter extends XMLWriter
{	
    protected static final String SCHEMA = "xmlns:xsi";
    protected static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
    private PrintWriter out = null;
    private HyperionPlanningBean planning = null;
    private HspEnumeration theEnum;
    	
	public XMLEnumWriter(HyperionPlanningBean hspPlanning,PrintWriter out) {
		planning = hspPlanning;
		this.out = out;
	}

	public void close() {
		this.out.close();
	}
	
	public void generateFormXML(HspEnumeration aEnum) throws Exception {
		theEnum = aEnum;	
	    addEnum();   
	    out.flush();
	    out.close();
	}

	public void getXMLForEnum(HspEnumeration smartList)
			throws Exception {
				theEnum =   smartList;
				addEnum();   
	}
	
	
	private void addEnum()  throws Exception {
		// Both the declaration and the xmlns:xsi attribute hang on the same omit flag, so they
		// appear together or not at all.
		if(!planning.isOmitXMLDeclaration())
			openXML(out);
		Properties props = new Properties();
		if(!planning.isOmitXMLDeclaration())
			props.put(SCHEMA, SCHEMA_SOURCE);
		props.put("name", theEnum.getName());
		props.put("label", theEnum.getLabel());
		addXMLelementWithProp(out, "enumeration", props, null, false);
		addXMLelement(out, "missingLabel", HspUtils.nullToEmpty(theEnum.getMissingLabel()));
		int displayOrder = theEnum.getDisplayOrder();
		// The table is read only from index 1 up, so 0, negative values and values past its end
		// all fall back to "ID".
		if (displayOrder > 0 && displayOrder < HspXMLEnumeration.displayOrders.length) {
			addXMLelement(out, "displayOrder", HspXMLEnumeration.displayOrders[displayOrder]);
		} else {
			addXMLelement(out, "displayOrder", "ID");
		}
		if (theEnum.getOverrideGridMissing()) {
			addXMLelement(out, "gridMissingLabelType", "DropDown");
		}
		else {
			addXMLelement(out, "gridMissingLabelType", "Grid");
		}
		if (theEnum.getAutoGenId()) {
			addXMLelement(out, "autoGenId", "Y");
		}
		else {
			addXMLelement(out, "autoGenId", "N");
		}
		addEntries();
		closeXMLelement(out, "enumeration");
	}

	private void addEntries() throws Exception {
	   HspEnumeration.Entry[] entries = theEnum.getEntries();
	   // getEntries must return an array; null slots are skipped, and each entry becomes an
	   // enumEntry with name and label attributes and its id as value.
	   for (int i = 0; i < entries.length; ++i) {
		  HspEnumeration.Entry entry = entries[i];
		  if (entry != null) {
			 Properties props = new Properties();
			 props.put("name", entry.getName());
			 props.put("label", entry.getLabel());
			 addXMLelementWithProp(out, "enumEntry", props, null, false);
			 addXMLelement(out, "value", Integer.toString(entry.getEntryId()));
			 closeXMLelement(out, "enumEntry");
		  }
	   }
	}
}
