/*
 * Writes the decision package attribute passed to write(Object) as a decisionPackageAttribute
 * element. The element is named by an attribute and holds the attribute's type, smart list name,
 * lower and upper constraint values and global flag as child elements.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspEnumeration;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * DP attribute Writer to write out xml
 */
public class HspXMLDPAttributeWriter extends HspLCMXMLWriter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspXMLDPAttributeWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}

	@Override
	protected void writeArtifact(Object obj)
	{
		addDPAttribute((HspDPAttribute) obj);
	}
	
	private void addDPAttribute(HspDPAttribute dpAttr)
	{
		logger.entering();

		Properties prop = new Properties();
		prop.put("attributeName", dpAttr.getAttributeName());
		// The element is left open here and closed only after all its child elements at the end of
		// the method.
		addXMLelementWithProp(out, "decisionPackageAttribute", prop, "", false, true);

		addXMLelement(out, "attributeType", String.valueOf(dpAttr.getAttributeType()));
		// The enumeration id is resolved to its name. An id with no matching enumeration yields an
		// empty element rather than an error.
		addXMLelement(out, "smartListName", getSmartListName(dpAttr.getEnumerationId()));		
		// Null constraint values are written as empty elements, so both constraint children are
		// always present.
		addXMLelement(out, "lowerConstraintValue", HspUtils.nullToEmpty(dpAttr.getLowerConstraintValue()));
		addXMLelement(out, "upperConstraintValue", HspUtils.nullToEmpty(dpAttr.getUpperConstraintValue()));
		addXMLelement(out, "global", String.valueOf(dpAttr.getGlobal()));
		closeXMLelement(out, "decisionPackageAttribute");
		
		logger.exiting();
		
	}

	private String getSmartListName(int enumId)
	{
		HspEnumeration smartList = planning.getEnumeration(enumId);
		return smartList != null ? smartList.getName() : "";
	}
}
