/*
 * Writes runtime statistics as a standalone XML document: a runtimestats root carrying the
 * xmlns:xsi attribute, holding one property element per name/value pair, with the name as an
 * attribute and the value as text.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.utils.HspEssAppStats;
import com.brinera.planning.utils.HspValuePair;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

public class XMLEssbaseAppStatsWriter extends XMLWriter
{	
   protected static final String SCHEMA = "xmlns:xsi";
   protected static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
   private PrintWriter out = null;

   private static String RUNTIME_STATS = "runtimestats";
   private static String PROP_NAME = "name";
   private static String PROPERTY = "property";
   
   public XMLEssbaseAppStatsWriter(PrintWriter out)
   {
	  this.out = out;
	}
	
   public void generateStatsXML(HspEssAppStats appStats) {
	   openXML(out);
	   Properties props = new Properties();
	   props.put(SCHEMA, SCHEMA_SOURCE);
	   addXMLelementWithProp(out, RUNTIME_STATS, props, null, false);
	   List statsList = appStats.getStatsList();
	   // A null list gives an empty root and null pairs are skipped; the writer is neither flushed
	   // nor closed here.
	   if (statsList != null)
	   {
		    for (int i = 0; i < statsList.size(); ++i) {
			        HspValuePair valuePair = (HspValuePair) statsList.get(i);
			        if (valuePair != null) {
						Properties p = new Properties();
						p.put(PROP_NAME, valuePair.getName());
						addXMLelementWithProp(out, PROPERTY, p, valuePair.getValue(), true);
			        }
	    	}	   
	   }
	   closeXMLelement(out, RUNTIME_STATS);
   }
}
