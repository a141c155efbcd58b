/*
 * Writes an XML description of the planning bean's base dimensions by filling text templates taken
 * from a Properties object under the TAG_ keys. The output is header, root, a coordinate spec
 * naming one axis per dimension, then one coordinate axis per dimension holding nested coordinate
 * values for its non-shared members, depth first, then the end of the root. Default templates are
 * loaded lazily from HspBrokerXML.properties into a static cache guarded by the class lock. The
 * String-returning overloads collect the output in a StringWriter; the PrintWriter overloads
 * stream it.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * <code>HspBrokerXMLGenerator</code> generates XML based on the Planning dimension hierarchies.
 * It can be customized with the XML template defined in the properties file.
 */
public class HspBrokerXMLGenerator {

	/**
	 * Null means the defaults are not loaded yet or the last load failed; getDefaultProperties
	 * retries the load in both cases.
	 */
	private static Properties defaultProperties;
	
	public static String	TAG_HEADER 					= "HEADER",		
							TAG_BEGIN_ROOT				= "BEGIN_ROOT", 
							TAG_BEGIN_COORDINATE_SPEC 	= "BEGIN_COORDINATE_SPEC",
							TAG_USE_COORD_AXIS			= "USE_COORD_AXIS", 
							TAG_END_COORDINATE_SPEC		= "END_COORDINATE_SPEC",
							TAG_BEGIN_COORDINATE_AXIS	= "BEGIN_COORDINATE_AXIS",
							TAG_BEGIN_COORDINATE_VALUE	= "BEGIN_COORDINATE_VALUE",
							TAG_END_COORDINATE_VALUE	= "END_COORDINATE_VALUE",
							TAG_END_COORDINATE_AXIS		= "END_COORDINATE_AXIS",
							TAG_END_ROOT				= "END_ROOT";
	
	/**
	 * Keys put into the values Properties that replaceQuotedKeys applies, with "%" as its quote
	 * argument, when a template is filled.
	 */
	public static String	VAR_AXIS_ID 				= "AXIS_ID",
							VAR_AXIS_NAME 				= "AXIS_NAME",
							VAR_RUNTIME_SPECIFIABLE		= "RUNTIME_SPECIFIABLE",
							VAR_MAPPABLE 				= "MAPPABLE";
	
	public static synchronized void reloadDefaultProperties() {
		try {
			defaultProperties = HspUtils.loadProperties("HspBrokerXML.properties");
		} catch (Throwable t) {
			// Any Throwable, Errors included, is printed and leaves the cache null, so the next
			// getDefaultProperties call tries the load again.
			t.printStackTrace();
			defaultProperties = null;
		}
	}
	
	public static synchronized Properties getDefaultProperties() {
		
		if (defaultProperties == null) { // if it's not loaded or refresh failed, try loading 
			reloadDefaultProperties();
		}
		return defaultProperties;
	}
	
	public static String generateXML(HyperionPlanningBean planning) {
		// If the defaults cannot be loaded, the null definition reaches the check in the full
		// overload and an IllegalArgumentException is thrown.
		return generateXML(planning, getDefaultProperties());
	}
	
	public static String generateXML(HyperionPlanningBean planning, Properties xmlDefinition) {
		
		StringWriter stringWriter = new StringWriter();
		generateXML(planning, xmlDefinition, new PrintWriter(stringWriter));
		stringWriter.flush();
		
		return stringWriter.toString();
		
	}
	
	public static void generateXML(HyperionPlanningBean planning, PrintWriter out) {
		generateXML(planning, getDefaultProperties(), out);
	}
	
	public static void generateXML(HyperionPlanningBean planning, Properties xmlDefinition, PrintWriter out) {
		
		if (planning == null) {
			throw new IllegalArgumentException("Planning bean may not be null.");
		} else {

			// An invalid bean is reported as not logged in under its user name, before anything is
			// written.
			if(!planning.IsValid()) {
				throw new NotLoggedInException(planning.getUserName());
			}
		}
		if (xmlDefinition == null) {
			throw new IllegalArgumentException("XML Defenition properties may not be null.");
		}
		
		Vector dims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
		if (dims == null || dims.size() <= 0) {
			throw new IllegalStateException("No dimensions were found in Planning.");
		}
			
		// One dimProps instance is reused for every dimension; each put overwrites the previous
		// axis's values, and the keys added in the second loop stay set afterwards.
		Properties dimProps = new Properties();
		out.println(getProperty(xmlDefinition, TAG_HEADER, true));
		out.println(getProperty(xmlDefinition, TAG_BEGIN_ROOT, true));
		out.println(getProperty(xmlDefinition, TAG_BEGIN_COORDINATE_SPEC, true));
		
		HspDimension dim;
		for (int i = 0; i < dims.size(); i++) {
			dim = (HspDimension) dims.elementAt(i);
			if (dim != null) {
				String escapedDimName = HspUtils.escapeForXML(dim.getName());
			
				dimProps.put(VAR_AXIS_ID, escapedDimName);
				dimProps.put(VAR_AXIS_NAME, escapedDimName);
				out.println(getProperty(xmlDefinition, TAG_USE_COORD_AXIS, true, dimProps));
			}
		}
		out.println(getProperty(xmlDefinition, TAG_END_COORDINATE_SPEC, true));
		
		// This pass walks dims in the same order as the spec loop above, so the axes appear in the
		// order they were declared.
		for (int i = 0; i < dims.size(); i++) {
		
			dim = (HspDimension) dims.elementAt(i);
			if (dim != null) {
				
				String escapedDimName = HspUtils.escapeForXML(dim.getName());
				dimProps.put(VAR_AXIS_ID, escapedDimName);
				dimProps.put(VAR_AXIS_NAME, escapedDimName);
				dimProps.put(VAR_MAPPABLE, "true");
				dimProps.put(VAR_RUNTIME_SPECIFIABLE, "true");
				
				out.println(getProperty(xmlDefinition, TAG_BEGIN_COORDINATE_AXIS, true, dimProps));

				// The dimension's root member is looked up by passing the dimension id as both
				// dimension id and member id.
				HspMember member = planning.getDimMember(dim.getId(), dim.getId());
				Properties memberProps = new Properties();
				addChildren(member, planning, xmlDefinition, memberProps, out);
				out.println(getProperty(xmlDefinition, TAG_END_COORDINATE_AXIS, true));
			}
		}	
		
		out.println(getProperty(xmlDefinition, TAG_END_ROOT, true));
		out.flush();
	}

	private static void addChildren(HspMember parent, HyperionPlanningBean planning, Properties xmlDefinition, Properties  memberProps, PrintWriter out) {
		
		if (parent != null) {
			Vector children = parent.getChildren();
			if (children != null) {
				HspMember member;
				for (int i = 0; i < children.size(); i++) {
					member = (HspMember)children.elementAt(i);
					// Shared members are skipped along with their whole subtrees; for root→A→A1
					// the output is begin A, begin A1, end A1, end A.
					if (member != null && !member.isSharedMember()) {
						
						memberProps.put("COORDINATE_NAME", HspUtils.escapeForXML(member.getMemberName()));
						out.println(getProperty(xmlDefinition, TAG_BEGIN_COORDINATE_VALUE, true, memberProps));
						
						addChildren(member, planning, xmlDefinition, memberProps, out);
					
						out.println(getProperty(xmlDefinition, TAG_END_COORDINATE_VALUE, true));
					}
				}
			}
		}
	} 
	
	private static String getProperty(Properties p, String key, boolean required) {
		String value = null;
		if (key != null) {
			value = p.getProperty(key);
		}
		// Every call in this class passes required=true, so a missing template key stops
		// generation with IllegalStateException, possibly after earlier lines were already written
		// to out.
		if (required && value == null) {
			throw new IllegalStateException("Required Property " + key + " was not found.");
		}
		return value;
	}
	
	private static String getProperty(Properties p, String key, boolean required, Properties quotedVals) {
		String value = getProperty(p, key, required);
		if (value != null && quotedVals != null) {
			value = HspUtils.replaceQuotedKeys(value, "%", quotedVals, true); 
		}
		return value;
	}

}
