/*
 * Appends one "member" element under the given parent. It carries identity attributes, a data-type
 * property (plus the smart list name for enumeration members), UDA bindings and non-SCA attribute
 * values. When includeChildren is set, it recurses into every child, nesting each child's element
 * inside its parent's. The recursive calls always pass true, so a top-level true writes the entire
 * subtree. No plan-type filtering happens here.
 */
package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HspCalcMgrXmlGenerator implementation that writes member information in xml format. 
 * 
 */
public class HspCalcMgrXmlMemberWriter  implements HspCalcMgrXmlGenerator {

	HyperionPlanningBean planningBean;
	private HspMember member;

	public HspCalcMgrXmlMemberWriter(HyperionPlanningBean planningBean, HspMember member) {
		this.planningBean = planningBean;
		this.member = member;
	}

	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception {
	
		Element node = null;
		// A null member appends nothing and returns null.
		if (member != null) {
			String memberName;
			// Attribute members are prefixed with their attribute dimension's name and an
			// underscore, so dimension "Color" and member "Red" give "Color_Red". Other members
			// use their object name.
			if (member.isAttributeMember()) {
				String attrDimName = planningBean.getAttributeDimension(member.getDimId()).getName();
				memberName = attrDimName + "_" + member.getName();
			} else {
				memberName = member.getObjectName();
			}

			node = XmlUtil.createNode(document, parent, "member");
			XmlUtil.setAttribute(node, "name", memberName);
			XmlUtil.setAttribute(node, "id", member.getId());
			XmlUtil.setAttribute(node, "alias", planningBean.getAlias(member));
			XmlUtil.setAttribute(node, "parentId", member.getParentId());
			XmlUtil.setAttribute(node, "dimId", member.getDimId());
			// This counts direct children only, with 0 for a null vector. It is written whether or
			// not children are included.
			XmlUtil.setAttribute(node, "childrenCount", member.getChildren() != null ? String.valueOf(member.getChildren().size()) : "0");
			
			Properties memberProperties = new Properties();
			// The numeric data type code is stored as a string property.
			memberProperties.put("type", Integer.toString(member.getDataType()));
			// data type 4 is a smart list
			if (member.getDataType() == HspConstants.DATA_TYPE_ENUMERATION){
				HspEnumeration smartList = planningBean.getEnumeration(member.getEnumerationId());
				// The smart list name is added only when the enumeration lookup finds one;
				// otherwise just the type is written.
				if(smartList!=null){
					memberProperties.put("smartlist", smartList.getName());
				}
			}
			XmlUtil.createPropertyNodes(document, node, memberProperties);
			
			// parentId is always written, but parentName is written only when the parent object is
			// present.
			if (member.getParent() != null)
				XmlUtil.setAttribute(node, "parentName", member.getParent().getName());

			Vector v = planningBean.getAttributeDimensions(member.getDimId());
			
			HspUDABinding udaBinding = null;
			Vector udaBindings = planningBean.getUDABindings(member.getId());
			if(udaBindings!=null && udaBindings.size()>0){
				// Create a parent node "udaBindings" with n children, where n is the number of bindings.
				Element udaBindngsNode = XmlUtil.createNode(document, node, "udaBindings");
				for(int u=0; u<udaBindings.size(); u++){
					udaBinding = (HspUDABinding) udaBindings.elementAt(u);
					// Null bindings are skipped. Each binding's UDA is looked up by id and
					// dereferenced, so the lookup must succeed.
					if(udaBinding!=null){
						Element udaBindngNode = XmlUtil.createNode(document, udaBindngsNode, "udaBinding");
						HspUDA uda = planningBean.getUDA(udaBinding.getUDAId());
						XmlUtil.setAttribute(udaBindngNode, "id", uda.getId());
						XmlUtil.setAttribute(udaBindngNode, "name", uda.getName());
					}			
				}
			}
			
			for (int n = 0; v != null && n < v.size(); n++) {
				HspAttributeDimension attr = (HspAttributeDimension) v.elementAt(n);
				// Attribute dimensions that support SCA are skipped. For the others, the member's
				// assigned value, if any, becomes an AttributeMember element with dimension and
				// name properties.
				if (!attr.supportsSCA()) {
					HspMember attrib = planningBean.getAttributeValueForMember(attr.dimId, member.getId());
					if (attrib != null) {
						Properties props = new Properties();
						props.put("dimension", attr.getMemberName());
						props.put("name", attrib.getName());
						Element attribMemNode = XmlUtil.createNode(document, node, "AttributeMember");
						XmlUtil.createPropertyNodes(document, attribMemNode, props);
					}
				}

			}

			if (includeChildren) {
				Vector vChildren = member.getChildren();
				if (vChildren != null && vChildren.size() > 0) {
					for (int ind = 0; ind < vChildren.size(); ind++) {
						HspMember hspMember = (HspMember) vChildren.elementAt(ind);
						// Passing true makes every descendant be written, each nested one level
						// deeper, so the recursion depth matches the hierarchy depth.
						new HspCalcMgrXmlMemberWriter(planningBean, hspMember).generateXML(document, node, true);
					}
				}
			}

		}
		return node;
	}
}
