/*
 * Holds the parameters of one mass allocation (index, target value, name and pattern members) and
 * writes the available spread choices as XML. writeMassAllocate needs the three-argument
 * constructor, because it requires both the database handle and the messages. It emits a patterns
 * element holding two fixed items, proportional and relational, followed by one item for each
 * spread pattern the database returns for the session. Labels come from the message resources and
 * fall back to the raw key or label when the lookup gives null.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.sql.HspSpreadPattern;

import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class MassAllocate
{
	protected double targetValue;

	protected String name;

	protected int ind;

	private XMLMassAllocParams dims;
	
	private HspFMDB hspFMDB;

	private HspBaseMsgs msgs;
	
	private int sessionId;
	
	
	public MassAllocate(HspFMDB hspFMDB, HspBaseMsgs msgs, int sessionId) 
	{
		this.hspFMDB = hspFMDB;
		this.msgs = msgs;
		this.sessionId=sessionId;
	}


	/**
	 * Leaves hspFMDB and msgs null, so an instance built this way can carry parameters, but
	 * writeMassAllocate on it throws IllegalStateException.
	 */
	protected MassAllocate()
	{

	}

	/**
	 * Replaces all four parameters at once, and none of them is validated.
	 */
	public void setMassAllocateParams(int ind, double targetValue, String name, XMLMassAllocParams dims)
	{
		this.targetValue = targetValue;
		this.name = name;
		this.ind = ind;
		this.dims = dims;
	}

	public XMLMassAllocParams getAllocPatternMembers()
	{
		return dims;
	}

	public double getTargetValue()
	{
		return targetValue;
	}

	public String getName()
	{
		return name;
	}

	public int getInd()
	{
		return ind;
	}
	
	public static final String ENUM_MASS_ALLOCATION = "EnumMassAllocation";
	public static final String PROPORTIONAL = "proportional";
	public static final String RELATIONAL = "relational";
	public static final String MASS_ALLOCATE = "massAllocate";
	public static final String GRID_SPREADER = "gridSpreader";
	public static final String NAME = "name";
	public static final String DISPLAY = "display";
	public static final String ITEM = "item";
	public static final String PATTERNS = "patterns";
	public static final String PATTERN  = "pattern";
	  
	public void writeMassAllocate(XMLResponse response) throws SAXException
	{
		// The check runs before anything is written, so a failure leaves the response untouched.
		if(msgs==null || hspFMDB==null){
			throw new IllegalStateException("object is not initialized.");
		}
		response.startElement(PATTERNS);
		Vector<HspSpreadPattern> vSpreadPattern = hspFMDB.getSpreadPatterns(sessionId);
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", NAME, "", "", PROPORTIONAL);
		String label=msgs.getResource(msgs.LABEL_PROPORTIONAL_SPREAD, true);
		atts.addAttribute("", DISPLAY, "", "", label!=null?label:"LABEL_PROPORTIONAL_SPREAD");
		response.emptyElement(ITEM, atts);
		// Reuses the attribute list from the first item: index 0 is name and index 1 is display,
		// in the order they were added above.
		atts.setAttribute(0, "", NAME, "", "", RELATIONAL);
		label=msgs.getResource(msgs.LABEL_RELATIONAL_SPREAD, true);
		atts.setAttribute(1, "", DISPLAY, "", "", label!=null?label:"LABEL_RELATIONAL_SPREAD");
		response.emptyElement(ITEM, atts);		
		atts.clear();
		for (HspSpreadPattern spreadPattern : vSpreadPattern)
		{
			// Each pattern gets a fresh attribute list because the pattern attribute is optional,
			// so the number of attributes varies from item to item.
			atts=new AttributesImpl();			
			atts.addAttribute("", NAME, "", "", spreadPattern.getName());
			label=msgs.getHTMLResource(spreadPattern.getLabel());
			atts.addAttribute("", DISPLAY, "", "",label!=null?label:spreadPattern.getLabel());
			String pattern=spreadPattern.getPattern();
			// The pattern attribute is written only when it is non-blank, so an item carries
			// either two or three attributes.
			if(pattern!=null && pattern.trim().length()>0){
				atts.addAttribute("", PATTERN, "", "",pattern);
			}
			response.emptyElement(ITEM, atts);		
		}
		response.endElement(PATTERNS);
	}
}
