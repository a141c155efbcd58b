package com.brinera.planning.calcmgr.metadata;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * interface implemented by classes to return dimension information encoded in specific format. 
 * 
 */
public interface HspCalcMgrXmlGenerator {

	/**
	 * Appends nodes under parent; includeChildren requests descendants where supported.
	 */
	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception;
}
