/*
 * Moves enumerations (smart lists) in and out of a Planning application as XML. Import parses a
 * stream with HspXMLEnumeration, and export writes one enumeration with XMLEnumWriter. A failure
 * in either is logged and rethrown as HspRuntimeException with a message key.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.xml.HspXMLEnumeration;
import com.brinera.planning.xml.writer.XMLEnumWriter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;

public class HspEnumUtil {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public static void importEnumeration(HyperionPlanningBean planning, Reader reader){
		
		
	}
	
	/**
	 * A null stream does nothing. The stream is wrapped in a buffer and is not closed here.
	 */
	public static void importEnumeration(HyperionPlanningBean planning, InputStream is){
		if(is != null){
			try {
                BufferedInputStream bufInStream = new BufferedInputStream(is);
                HspXMLEnumeration xmlParser = new HspXMLEnumeration(planning);
                xmlParser.parse(bufInStream);
                logger.finest("Done importing Enumeration/SmartList");
            } catch (Exception e) {
            	logger.throwing(e);
                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", e);
            }
		}
	}
	
	/**
	 * A null enumeration writes nothing. out is neither flushed nor closed here, so the caller
	 * owns it.
	 */
	public static void exportEnumbertion(HyperionPlanningBean planning, HspEnumeration enumeration, PrintWriter out){
		if(enumeration != null){
			try {
				XMLEnumWriter xmlWriter = new XMLEnumWriter(planning,  out);
				xmlWriter.generateFormXML(enumeration);
			} catch (Exception e) {
				logger.throwing(e);
                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", e);
			}
		}
	}
	
	/**
	 * Looks the enumeration up by name and delegates; a null lookup result writes nothing.
	 */
	public static void exportEnumbertion(HyperionPlanningBean planning, String name, PrintWriter out){
		if(name != null){
			HspEnumeration enumeration = planning.getEnumeration(name);
			exportEnumbertion(planning, enumeration, out);
		}
	}
	
	/**
	 * Id 0 is skipped before any lookup; any other id follows the same path as the name overload.
	 */
	public static void exportEnumbertion(HyperionPlanningBean planning, int id, PrintWriter out){
		if(id != 0){
			HspEnumeration enumeration = planning.getEnumeration(id);
			exportEnumbertion(planning, enumeration, out);
		}
	}
	

}
