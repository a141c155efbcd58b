package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.utils.HspMessageWriter;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class of the SAX content handlers that load an application deployment XML section by
 * section (alias tables, dimensions, members, smart lists, module checks). It holds what they
 * share: the optional message writer that reports progress, the errors collected while loading,
 * and the lookup of the Planning dimension a Dimension element stands for.
 */
public class HspSAXContentHandler extends DefaultHandler {

	/**
	 * Progress and error messages go here when it is set; it may stay null.
	 */
	protected HspMessageWriter msgWriter = null;

	/**
	 * Errors collected while loading. A handler adds the errors of each dimension it loads, so the
	 * list covers every Dimension element of the parse.
	 */
	protected ArrayList<Throwable> errors = new ArrayList<Throwable>();

	public HspSAXContentHandler() {
	}

	public void setMsgWriter(HspMessageWriter msgWriter) {
		this.msgWriter = msgWriter;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Throwable> getErrors() {
		return errors;
	}

	/**
	 * Finds the Planning dimension of a Dimension element from its class (the dimensionName
	 * attribute, passed as dimType) and its attributes. Predefined classes map to fixed dimension
	 * ids (Account 32, Entity 33, Period or TimePeriod 34, Scenario 31, Year 38, Currency 37,
	 * Version 35); any other class is looked up by the element's name attribute. Alias elements, a
	 * null planning or a null class give null, as does a dimension that does not exist.
	 */
	protected HspDimension getDimByDimClass(HyperionPlanningBean planning, HashMap dimensionAttributes, String dimType) {
		HspDimension dim = null;
		if ((planning != null) && (dimType != null) && (!dimType.equalsIgnoreCase("Alias"))) {
			if (dimType.equals("Account")) {
				dim = planning.getDimension(HspConstants.kDimensionAccount);
			} else if (dimType.equals("Entity")) {
				dim = planning.getDimension(HspConstants.kDimensionEntity);
			} else if (dimType.equals("Period") || dimType.equals("TimePeriod")) {
				dim = planning.getDimension(HspConstants.kDimensionTimePeriod);
			} else if (dimType.equals("Scenario")) {
				dim = planning.getDimension(HspConstants.kDimensionScenario);
			} else if (dimType.equals("Year")) {
				dim = planning.getDimension(HspConstants.kDimensionYear);
			} else if (dimType.equals("Currency")) {
				dim = planning.getDimension(HspConstants.kDimensionCurrency);
			} else if (dimType.equals("Version")) {
				dim = planning.getDimension(HspConstants.kDimensionVersion);
			} else {
				// Generic and attribute dimensions are found by their current name. A missing name
				// attribute gives null.
				String dimName = (dimensionAttributes != null) ? (String) dimensionAttributes.get("name") : null;
				if (dimName != null) {
					dim = planning.getDimension(dimName);
				}
			}
		}
		return dim;
	}
}
