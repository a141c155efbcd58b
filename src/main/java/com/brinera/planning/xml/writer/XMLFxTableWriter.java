package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspFXTableInfo;

import java.io.PrintWriter;
import java.util.Properties;

public class XMLFxTableWriter extends XMLWriter {

	protected final static String SCHEMA = "xmlns:xsi";
	protected final static String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
	
	private java.io.PrintWriter out = null;	
	private HyperionPlanningBean planning = null;

	/**
	 * Constructor
	 * 	 
	 * @param hspPlanning			an object that provides access to the hsp bean
	 * @param out					the PrintWriter to write to
	 */
	public XMLFxTableWriter(HyperionPlanningBean hspPlanning, java.io.PrintWriter out) {
		this.planning = hspPlanning;
		this.out = out;
	}
			
	/**
	 * Writes the exchange rate table described by
	 * <code>HspFXTableInfo</code>. Adds the XML header record unless the
	 * XML declaration is omitted.
	 * @param fxTableInfo
	 */
	public void getXMLForFxTable( HspFXTableInfo fxTableInfo ) {
		// Nothing is written when the bean or the table info is null.
		if (planning != null && fxTableInfo != null) {
			//Start the XML document
			if (!planning.isOmitXMLDeclaration()){
				openXML(out);				
			}
			Properties props = new Properties();
			// The xsi namespace attribute is added only together with the declaration; when the
			// declaration is omitted, both are left out.
			if (!planning.isOmitXMLDeclaration()){
				props.put(SCHEMA, SCHEMA_SOURCE);
			}
			// Properties rejects null values, so a null name or description throws
			// NullPointerException here.
			props.put("name", fxTableInfo.getName() );
			props.put("label", fxTableInfo.getDescription() );
			
			/* Add the root element */			
			addXMLelementWithProp(out, "ExchangeRateTable", props, null, true);			
		}
	}

}
