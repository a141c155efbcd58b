/*
 * Builds one "dimension" element under the given parent for a single dimension and plan type. It
 * carries name, type, alias and id attributes, a "udas" list, density and performance-order
 * properties, and references to the dimension's attribute dimensions. It can optionally add a
 * "members" subtree of the root member's children. The constructor builds a member helper against
 * the plan type's cube, and generateXML uses it to add generated UDA names. Children are written
 * by HspCalcMgrXmlMemberWriter, which then recurses through each child's descendants.
 */
package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMemberHelper;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *HspCalcMgrXmlGenerator implementation that writes dimension information in xml format. 
 * 
 */
public class HspCalcMgrXmlDimWriter  implements HspCalcMgrXmlGenerator {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	HyperionPlanningBean planningBean;
	private HspDimension dimension;
	private int planType;
	
	private final HspMemberHelper hspMemberHelper;
	
	
	public HspCalcMgrXmlDimWriter(HyperionPlanningBean planningBean, HspDimension dimension, int planType) {
		this.planningBean = planningBean;
		this.dimension = dimension;
		this.planType = planType;
		// The helper is built once per writer from the bean's session and the cube for planType.
		hspMemberHelper = new HspMemberHelper(planningBean.getHspJS(), planningBean.getCubeByPlanType(planType), planningBean.getSessionId(), false);
	}

	@Override
	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception {
	
		Element node = null;
		// With a null dimension nothing is appended and null is returned.
		if (dimension != null) {
			// The dimension id serves as both dimension and member id to fetch the root member.
			// Its alias, id and children are used below, so this lookup must return a member.
			HspMember member = planningBean.getDimMember(dimension.getId(), dimension.getId());
			node = XmlUtil.createNode(document, parent, "dimension");
			XmlUtil.setAttribute(node, "name", dimension.getObjectName());
			XmlUtil.setAttribute(node, "type", getDimType(dimension));
			XmlUtil.setAttribute(node, "alias", planningBean.getAlias(member)); 
			XmlUtil.setAttribute(node, "id", member.getId()); 

			Properties props = new Properties();
			// densityToString throws IllegalStateException for anything but sparse or dense, which
			// aborts the whole element.
			props.setProperty("density", densityToString(dimension.getDensity(planType)));
			props.setProperty("perfOrder", Integer.toString(dimension.getPosition(planType)));
			
			Vector udas = planningBean.getUDAs(dimension.getId());
			Element udasNode = null;
			int udaIndex = 0;
			
			// The "udas" node is created only for a non-empty user list, so an empty or null
			// vector leaves it absent here.
			if(udas!=null && udas.size()>0){ // we have user defined UDAs
				udasNode = XmlUtil.createNode(document, node, "udas");
				for(udaIndex=0; udaIndex < udas.size(); udaIndex++){
					Element udaNode = XmlUtil.createNode(document, udasNode, "uda");
					HspUDA uda = (HspUDA)udas.elementAt(udaIndex);
					XmlUtil.setAttribute(udaNode, "id", uda.getId());
					XmlUtil.setAttribute(udaNode, "name", uda.getName());
					
				}
			}
			
			
			//we have to add some UDAs that are auto-generated for all members here
			if (hspMemberHelper != null){
				// Generated names are appended after the user UDAs. The existing "udas" node is
				// reused or created now, so at most one exists.
				List<String> systemGeneratedUdaNames = hspMemberHelper.getAllPossibleGeneratedUDANames(dimension);
				if(systemGeneratedUdaNames!=null && systemGeneratedUdaNames.size()>0){
					
					if(udasNode == null){
						// no user defined UDAs, so the node does not exist yet
						udasNode = XmlUtil.createNode(document, node, "udas");
					}
					
					for(String udaName : systemGeneratedUdaNames){
						Element udaNode = XmlUtil.createNode(document, udasNode, "uda");
						// Unlike user UDAs, which carry their own id, generated entries are
						// written with id -1.
						XmlUtil.setAttribute(udaNode, "id", -1);
						XmlUtil.setAttribute(udaNode, "name", udaName);
					}					
				}				
				
			}
			
			// Type 6 is the same attribute-dimension test used in getDimType. It forces
			// includeChildren on, so attribute members are listed whatever the caller passed.
			if( dimension.getDimType() == 6){
				// attribute Dimension
				HspAttributeDimension attributedimension = planningBean.getAttributeDimension(dimension.getId());
				props.setProperty("AttributeDataType", getAttributeTypeString(attributedimension.getAttributeType()));
				includeChildren = true;
			}
			

			// The properties, including AttributeDataType when set above, are written after the
			// "udas" node and before the AttributeDimension and "members" elements.
			XmlUtil.createPropertyNodes(document, node, props);	

			Vector attribDims = planningBean.getAttributeDimensions(dimension.getId());
			String attribDimName = null;
			HspMember attribDim = null;
			if (attribDims != null) {
				for (int loop2 = 0; loop2 < attribDims.size(); loop2++) {
					// Only the name of each entry is used, written as a nameRef.
					attribDim = (HspMember) attribDims.elementAt(loop2);
					attribDimName = attribDim.getName();
					Element AttribNode = XmlUtil.createNode(document, node, "AttributeDimension");
					XmlUtil.setAttribute(AttribNode, "nameRef", attribDimName);	
				}
			}		
	
			if (includeChildren) {
				Vector vChildren = member.getChildren();
				if (vChildren != null && vChildren.size() > 0) {
					Element membersNode = XmlUtil.createNode(document, node, "members");
					for (int ind = 0; ind < vChildren.size(); ind++) {
						HspMember hspMember = (HspMember) vChildren.elementAt(ind);
						// A child is kept only if its usedIn bitmask contains every bit of
						// planType. For example, usedIn 5 (101) with planType 4 gives 5 & 4 = 4,
						// so it is kept; with planType 2 it gives 0, so it is skipped. Deeper
						// descendants are written by the member writer without this test.
						if ((hspMember.getUsedIn() & this.planType) == this.planType )
							new HspCalcMgrXmlMemberWriter(planningBean, hspMember).generateXML(document, membersNode, true);
					}
				}	
			}			
		}
		return node;
	}
	
	/**
	 * The predefined dimension ids are checked before the attribute type. Anything else becomes
	 * "Custom".
	 */
	private static String getDimType(HspDimension dim) {
		if (dim == null)
			throw new java.lang.IllegalArgumentException("Dimmension is null");
		if (dim.getDimId() == HspConstants.kDimensionAccount) {
			return "Account";
		} else if (dim.getDimId() == HspConstants.kDimensionEntity) {
			return "Entity";
		} else if (dim.getDimId() == HspConstants.kDimensionTimePeriod) {
			return "TimePeriod";
		} else if (dim.getDimId() == HspConstants.kDimensionScenario) {
			return "Scenario";
		} else if (dim.getDimId() == HspConstants.kDimensionVersion) {
			return "Version";
		} else if (dim.getDimId() == HspConstants.kDimensionYear) {
			return "Year";
		} else if (dim.getDimId() == HspConstants.kDimensionCurrency) {
			return "Currency";
		} else if (dim.getDimType() == 6) {
			return "Attribute";
		} else {
			return "Custom";
		}
	}
	
	protected static String densityToString(int density) {
		if (density == HspConstants.kDataDensitySparse) 
			return "Sparse";
		if (density == HspConstants.kDataDensityDense)
			return "Dense";
		// The value is logged at fine level before the exception is thrown.
		String densityError = "Unknown density  " + " " + density;
		logger.fine(densityError);
		throw new IllegalStateException(densityError);
	}
	
	/**
	 * Codes 1, 2 and 3 are mapped explicitly; every other code falls through to "Text".
	 */
	private static String getAttributeTypeString(int attributeDataType) {
		if (attributeDataType == 2) {
			return "Boolean";
		} else if (attributeDataType == 3) {
			return "Date";
		} else if (attributeDataType == 1) {
			return "Numeric";
		} else {
			return "Text";
		}
	}
}
