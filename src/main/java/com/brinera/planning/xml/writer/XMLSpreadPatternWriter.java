package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspSpreadPattern;

import java.io.PrintWriter;
import java.util.List;

/**
 * This class generates an XML from a list of spread pattern objects.
 */
public class XMLSpreadPatternWriter {
	
	private static final String SPREADPATTERNS_TAG = "spreadPatterns";
	private static final String SPREADPATTERN_TAG = "spreadPattern";
	private static final String NAME_TAG = "name";
	private static final String LABEL_TAG = "label";
	private static final String PATTERN_TAG = "pattern";
	
	private HyperionPlanningBean hpBean = null;
	
	/**
	 * Private; instances come only from CreateInstance.
	 */
	private XMLSpreadPatternWriter(HyperionPlanningBean hpBean)
	{
		this.hpBean = hpBean;
	}
	
	/**
	 * Creates and returns an instance of this class
	 * @param hpb - HyperionPlanningBean
	 * @return XMLSpreadPatternWriter
	 */
	public static XMLSpreadPatternWriter CreateInstance(HyperionPlanningBean hpb)
	{
		return new XMLSpreadPatternWriter(hpb);
	}
	
	
	/**
	 * This method creates the whole XML fragment
	 * @param spreadPatterns List of spread pattern objects
	 * @param writer PrintWriter object
	 */
	public void getXMLForSpreadPattern(List spreadPatterns, PrintWriter writer) {
		XMLFormat.openXML(writer);
		XMLFormat.openXMLelement(writer, SPREADPATTERNS_TAG);
		if(spreadPatterns != null && spreadPatterns.size() != 0)
		{
			for (int i = 0; i < spreadPatterns.size(); i++) 
			{
				// Every list element must be an HspSpreadPattern, or the cast throws and the root
				// element stays open.
				HspSpreadPattern accessControl = (HspSpreadPattern) spreadPatterns.get(i);
				createXMLforSpreadPattern(writer, accessControl);
			}
		}
		XMLFormat.closeXMLelement(writer, SPREADPATTERNS_TAG);
		writer.flush();
	}

	/**
	 * Create the XML node for each spread pattern
	 * @param writer writer object to write into
	 * @param spreadPattern Spread pattern object
	 */
	private void createXMLforSpreadPattern(PrintWriter writer, HspSpreadPattern spreadPattern) 
	{
		XMLFormat.openXMLelement(writer, SPREADPATTERN_TAG);
		XMLFormat.addXMLelement(writer, NAME_TAG, spreadPattern.getName());
		XMLFormat.addXMLelement(writer, LABEL_TAG, spreadPattern.getLabel());
		XMLFormat.addXMLelement(writer, PATTERN_TAG, spreadPattern.getPattern());
		XMLFormat.closeXMLelement(writer, SPREADPATTERN_TAG);
	}
}
