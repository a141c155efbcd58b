/*
 * Writes every smart list of the application as a "dimension" element of type "smartlist" under
 * the given parent, each with a "members" node holding one "member" per non-null entry and a
 * "value" property carrying that entry's id. The returned element is the one for the last smart
 * list written, or null when there are none; includeChildren is ignored because entries are always
 * written.
 */
package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HspCalcMgrXmlGenerator implementation that writes smart list information in xml format. 
 *
 */
public class HspCalcMgrXmlEnumWriter implements HspCalcMgrXmlGenerator {

	private HyperionPlanningBean planningBean;
	
	public HspCalcMgrXmlEnumWriter(HyperionPlanningBean planningBean) {
		this.planningBean = planningBean;	
	}

	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception {
		Element node = null;

		Vector allSmartLists = planningBean.getEnumerations();
		
		// The loop assumes getEnumerations returns a non-null vector; an empty one produces no
		// elements and a null return value.
		for(int i=0; i<allSmartLists.size(); i++){
			HspEnumeration thisEnum = (HspEnumeration)allSmartLists.get(i);
			
			node = XmlUtil.createNode(document, parent, "dimension");			
			XmlUtil.setAttribute(node, "name", thisEnum.getName());

			XmlUtil.setAttribute(node, "type", "smartlist");
			XmlUtil.setAttribute(node, "id", thisEnum.enumerationId);
			addEntries(document, node, thisEnum);			
		}
			
		return node;
	}

	private void addEntries(Document document, Element parent, HspEnumeration theEnum) throws Exception {
	
		HspEnumeration.Entry[] entries = theEnum.getEntries();
		Element node = null;
		
		// The "members" node is created even when the smart list has no entries, so an empty list
		// still has an empty members node.
		Element membersNode = XmlUtil.createNode(document, parent, "members");
		for (int i = 0; i < entries.length; i++) {
			HspEnumeration.Entry entry = entries[i]; 
			// Null slots in the entries array are skipped, so member order follows the array with
			// gaps dropped.
			if (entry != null) {
				node = XmlUtil.createNode(document, membersNode, "member");			
				XmlUtil.setAttribute(node, "name", entry.getName());				
				
				Properties props = new Properties();
				// The entry's numeric id is written as its string form, not a display label.
				props.put("value", String.valueOf(entry.getEntryId()));
				XmlUtil.createPropertyNodes(document, node, props);
			}
		}
	}
}
