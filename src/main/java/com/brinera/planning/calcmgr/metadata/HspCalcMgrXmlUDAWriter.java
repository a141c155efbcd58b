/*
 * Writes a single UDA as a "member" element tagged with memberType "uda", carrying its name, id
 * and dimension id, so UDAs can be placed in the same lists as ordinary members. A null UDA
 * returns null and writes nothing; includeChildren is ignored.
 */
package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspUDA;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HspCalcMgrXmlGenerator implementation that writes UDA information in xml format. 
 * 
 */
public class HspCalcMgrXmlUDAWriter  implements HspCalcMgrXmlGenerator {

	HyperionPlanningBean planningBean;
	private HspUDA uda;

	public HspCalcMgrXmlUDAWriter(HyperionPlanningBean planningBean, HspUDA uda) {
		this.planningBean = planningBean;
		this.uda = uda;
	}

	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception {
	
		Element node = null;
		if (uda != null) {

			node = XmlUtil.createNode(document, parent, "member");
			XmlUtil.setAttribute(node, "name", uda.getName());
			XmlUtil.setAttribute(node, "id", uda.getId());
			XmlUtil.setAttribute(node, "dimId", uda.getDimId());
			// This marker is the only thing that distinguishes a UDA entry from a real member
			// element with the same attributes.
			XmlUtil.setAttribute(node, "memberType", "uda");
			
		}
		return node;
	}
}
