/*
 * Loads dimension definitions from a SAX stream into the planning model bean, one Dimension
 * element at a time. A Dimension whose dimensionName is not Alias or Attribute opens a capture.
 * Its attributes go into one map, and the text of each leaf child outside any Member subtree goes
 * into another, keyed by tag name. At the matching end tag both maps become an HspDimension, which
 * is either added as new or cloned and updated, and then both maps are dropped. Member nesting is
 * tracked with a depth counter so that member-level tags never overwrite dimension-level values.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspBaseDimensionParserHandler extends HspSAXContentHandler
{
	private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.XML );
	/**
	 * Text of the element being read. It is replaced on each start tag and nulled on each end tag,
	 * so only leaf elements still hold a value at their end tag.
	 */
	private StringBuffer currentTag = null;
	private boolean inBaseDimension = false;
	/**
	 * dimensionName attribute of the open Dimension element; null outside one.
	 */
	private String dimType = null;
    private boolean inMember = false;
    /**
     * Count of open Member elements. inMember is true exactly while this is above zero, which also
     * covers members nested in members.
     */
    private int memberDepth = 0;
	/**
	 * Attributes of the current base Dimension tag, keyed by qualified name; null between
	 * dimensions.
	 */
	private HashMap dimensionAttributes = null;
	/**
	 * Leaf-element text by tag name for the current base dimension, where a repeated tag keeps its
	 * last value. It is replaced at each base Dimension start and nulled after each one.
	 */
	private HashMap dimensionElements = new HashMap();
	private HyperionPlanningBean planning = null;
	
	private HspBaseDimensionParserHandler(){}
		
	public HspBaseDimensionParserHandler( HyperionPlanningBean HspPlanning)
	{
		this.planning = HspPlanning;
	}
	
	/**
	 * Text for one element can arrive in several chunks, so pieces are appended rather than
	 * assigned. Text between an end tag and the next start tag is dropped because currentTag is
	 * null then.
	 */
	public void characters( char[] ch, int start, int length ) throws SAXException
	{
		if( currentTag != null )
		{
			String temp = new String( ch, start, length );	
		
			currentTag.append( new String( temp ) );
		}
	}

	public void startElement( String uri, String localName, String name, Attributes attributes ) throws SAXException
	{
		currentTag = new StringBuffer( );
        if (name.equals("Dimension"))
	    {
		    this.dimType = attributes.getValue("dimensionName");
		    handleStartElement( name, attributes );
	    }
        else
        if (name.equals("Member"))
        {
            // elements inside a member are not stored as dimension elements
            memberDepth++;
            inMember = true;
        }

	}
	
	public void endElement( String uri, String localName, String name ) throws SAXException
	{
		if (name.equals("Dimension"))
	    {
			handleEndElement( name );
			this.dimType = null;
	    }
        else
        if (name.equals("Member"))
        {
            // The guard keeps the depth from going negative on an unmatched Member end tag.
            if (memberDepth > 0)
            {
                memberDepth--;
            }
            inMember = memberDepth > 0;
        }
        else if (inBaseDimension && !inMember && currentTag != null )
		{
			// Reached only for leaf tags. A parent's end tag finds currentTag null because its
			// child's end tag already cleared it, so wrapper elements store nothing.
			dimensionElements.put( name, currentTag.toString() );
		}
		currentTag = null;
	}
		
	private void handleStartElement( String name, Attributes attributes ) 
	{
		// Alias and Attribute dimensions, compared case-insensitively, get no capture. Their child
		// tags are not stored in endElement because inBaseDimension stays false.
		if( !this.dimType.equalsIgnoreCase( "Alias" )&&
			!this.dimType.equalsIgnoreCase( "Attribute" ) )
		{
			this.inBaseDimension = true;
			this.dimensionAttributes = new HashMap();
			copyAttributesValues( attributes, this.dimensionAttributes );
			this.dimensionElements = new HashMap();
		}
	}
	
	private void handleEndElement( String name )
	{
		if( !this.dimType.equalsIgnoreCase( "Alias" )&&
			!this.dimType.equalsIgnoreCase( "Attribute" ) )
		{
			// HspRuntimeException is rethrown unchanged so its message key survives. Any other
			// failure is logged and wrapped under MSG_LOADING_DIMENSIONS_FAILED.
			try 
			{
				handleParseNLoadDimensions();
			}
			catch(HspRuntimeException x)
			{
				throw x;
			}
			catch( Exception exception ) 
			{
				logger.finer( "Failed to load Dimensions", exception );
			
				throw new HspRuntimeException( "MSG_LOADING_DIMENSIONS_FAILED", exception );
			}
			finally
			{
				// The reset runs even on failure, so handleStartElement must build fresh maps
				// before the next dimension's children are stored.
				inBaseDimension = false;
				dimensionAttributes.clear( );
				dimensionAttributes = null;
				dimensionElements.clear( );
				dimensionElements = null;
			}
		}
	}
	
	private void handleParseNLoadDimensions() throws Exception
	{
		// 1) Obtain the class of Dimension to be processed from the xml file ( Currency
		// attribute dimension, etc... )
		String dimName = (String)dimensionAttributes.get( "dimensionName" );
		// This local shadows the field. Here the type comes from dimensionType rather than
		// dimensionName, and an absent or empty value becomes None.
		String dimType = (String)dimensionAttributes.get( "dimensionType" );
		logger.finer( "Dimension class: {0}", dimName );
	
		if ( dimType == null || dimType.length() < 1 )
		{
		    dimType = "None";
		}
		if( !dimName.equalsIgnoreCase( "Alias" ) && !dimName.equalsIgnoreCase( "Attribute" ) )
		{
			// 2) Create an HspDimension object representing a dimension in a planning model bean
			logger.finer("processing dimension {0} with name {1}", (String)dimensionAttributes.get("dimensionName"), (String)dimensionAttributes.get("name"));
			// Single-currency applications reject a Currency-typed dimension, and one named
			// Hsp_Rates (case-insensitive), before anything in the bean is changed.
			if (!planning.isMultiCurrency() )
			{
				if (dimType.equalsIgnoreCase("Currency"))
				{
					throw new HspRuntimeException("MSG_INVALID_DIMTYPE_FOR_SINGLE_CURAPP");
				}
				else if( dimName.equalsIgnoreCase("Hsp_Rates") )
				{
					throw new HspRuntimeException("MSG_INVALID_HSPRATE_FOR_SINGLE_CURAPP");
				}
			}
				
			HspDimension dim = getDimByDimClass(planning, dimensionAttributes, dimName) ;
			// For Generic (exact case), the bean is searched by oldDimensionAlias, or by name when
			// that attribute is absent. A hit replaces the class-based lookup; a miss keeps it.
			if( dimName.equals("Generic") )
			{
			   String dimAlias = null;
			   if(  (String)dimensionAttributes.get( "oldDimensionAlias") == null )
			   {
				  dimAlias = (String)dimensionAttributes.get("name");
			   }
			   else
			   {
				  dimAlias = (String)dimensionAttributes.get( "oldDimensionAlias" );
			   }
			   if( dimAlias!=null )
			   {
				  logger.finer("dimAlias :{0}" , dimAlias);
				  HspDimension tempDim = planning.getDimension( dimAlias );
				  if( tempDim != null)
					 dim=tempDim;
			   }
			}
								
			// With no existing dimension a new one is built and added; otherwise the found one is
			// cloned and updated.
			if( dim == null )
			{
				dim = addNewDim(planning);
				logger.finer("Dimension : {0} not found. Successfully added it to Planning.",dim.getName());
			}
			else
			{
				//existing dim
				dim = updateDim(dim, planning);
			}
			
		}
	}
	
	private HspDimension addNewDim( HyperionPlanningBean planning) throws Exception
	{
		String dimType = (String)dimensionAttributes.get( "dimensionName" );
		logger.finer("Dimension Type received from AWB :{0}" , dimType);
		
		HspDimension dim =  new HspDimension();
		dim.setObjectName( (String)dimensionAttributes.get( "name" ) );
		dim.setDescription( (String)dimensionAttributes.get( "comment" ) );
		// An unrecognised or missing dimensionType maps to type 0.
		dim.setDimType( getDimensionType( (String)dimensionAttributes.get( "dimensionType" ) ) );

		String dataStorage = (String)dimensionElements.get("DataStorage");
		if (dataStorage != null && dataStorage.length() > 0)
		{
			dim.setDataStorage(xmlToPlan.translDataStorage(dataStorage));
		}
		// true: every plan-type bit without a Density tag is set to density 1.
		setDimensionDensity(dim, true);

		dim.setObjectType( HspConstants.gObjType_Dimension );
		dim.setDimEditor( true );
	
		dim.setParentId( 2 );
		// New dimensions get consolidation ignored for all plan types, no two-pass calc and no
		// member formulas. updateDim leaves these settings as they are.
		dim.setConsolOp( HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore );

		dim.setUsedForConsol( false );
		dim.setUsedIn(getUsedInFromXMLElement(planning));
		dim.setTwopassCalc(false);
		dim.setHasMbrFx(false);
		
		// EnforceSecurity is set only when an ApplySecurity element exists, and the helper is
		// passed false as its default.
		Object applySecurityelem = this.dimensionElements.get("ApplySecurity");
		String applySecurity = null;
		if(applySecurityelem != null) 
		{
			applySecurity = (String)this.dimensionElements.get("ApplySecurity");
		}
		boolean applySecurityb=false;
		if( applySecurity != null )
		{
			applySecurityb=HspAWBXMLHelper.getBooleanFromCommonSchemaString(applySecurity, false);
			dim.setEnforceSecurity(applySecurityb);
		}
	
		planning.addDimension( dim );	
		return dim;
	}
		
	private HspDimension updateDim( HspDimension dim, HyperionPlanningBean planning) throws Exception
	{
		// Edits go to the object returned by cloneForUpdate, and only updateDimension passes them
		// back to the bean.
		dim = (HspDimension)dim.cloneForUpdate();
		
		String dimType = (String)dimensionAttributes.get( "dimensionName" );
		logger.finer("Dimension Type received from AWB :{0}" , dimType);
		dim.setObjectName( (String)dimensionAttributes.get( "name" ) );
	
		dim.setDescription( (String)dimensionAttributes.get( "comment" ) );
		// oldName is set only when oldDimensionAlias is present; otherwise it keeps what the clone
		// carries.
		if( (String)dimensionAttributes.get( "oldDimensionAlias") != null )
		{
			dim.setOldName((String)dimensionAttributes.get( "oldDimensionAlias"));
		}
			
		String dataStorage = (String)dimensionElements.get("DataStorage");
		if (dataStorage != null && dataStorage.length() > 0)
		{
			dim.setDataStorage(xmlToPlan.translDataStorage(dataStorage));
		}
		// The dimension type is logged here but not changed on update.
		logger.finer("Dim Type :{0}", getDimensionType( (String)dimensionAttributes.get( "dimensionType" ) ));
		logger.finer("Dim Type :{0}", dim.getDimType());
		dim.setUsedIn(getUsedInFromXMLElement(planning));
		// false: plan types without a Density tag keep their current density.
		setDimensionDensity(dim, false);

		Object applySecurityelem = this.dimensionElements.get("ApplySecurity");
		String applySecurity = null;
		if(applySecurityelem != null) 
		{
			applySecurity = (String)this.dimensionElements.get("ApplySecurity");
		}
		boolean applySecurityb=false;
		if( applySecurity != null )
		{
			applySecurityb=HspAWBXMLHelper.getBooleanFromCommonSchemaString(applySecurity, false);
			dim.setEnforceSecurity(applySecurityb);
		}
		// Two-pass calc changes only when a TwoPassCalc element is present.
		Object twoPassCalcElem = this.dimensionElements.get("TwoPassCalc");
		if( twoPassCalcElem != null )
		{
			boolean bTwoPassCalc = xmlToPlan.translTwoPass(twoPassCalcElem.toString());
			dim.setTwopassCalc(bTwoPassCalc);
		}

		planning.updateDimension( dim );
		return dim;
	}
	
	/**
	 * Sets the default density from the Density attribute named for plan bit 1, then a density for
	 * each plan type from child elements. Tag names come from HspXMLTagHandler, with the module
	 * plan types mapped to Workforce, Capex, Project and HSF.
	 */
	private void setDimensionDensity(HspDimension dim, boolean addOperation)
	{
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		Map namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
		namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
		namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
		namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
		HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "Plan", false, false, namesByPlanTypeMap);
				
		// The default reads dimensionAttributes, while the per-plan values below read
		// dimensionElements.
		dim.setDensity( getDimDensity( (String)dimensionAttributes.get( densityTagHandler.getTagName(1)) ));
		
		// plan walks 1, 2, 4 up to 16384. The shift to 32768 exceeds 32767 and ends the loop, so
		// 15 plan-type bits are visited.
		for(int plan = 1; plan <= 32767; plan<<=1)
		{
			String densityTagName = densityTagHandler.getTagName(plan);
			if( dimensionElements.get( densityTagName ) != null )
			{
				dim.setDensity( plan, getDimDensity( (String)dimensionElements.get(densityTagName) ));
			}
			else if (addOperation)
			{
				dim.setDensity( plan, 1 );			
			}			
		}       
	}
		
	/**
	 * Accounts maps to 1, Time to 2, Country to 3 and Attribute to 6, and anything else or null to
	 * 0. Matching is case-sensitive.
	 */
	private static int getDimensionType( String dimensionType )
	{
		int dimType = 0;

		if( dimensionType != null )
		{
			if( dimensionType.equals( "Accounts" ) )
			{
				dimType = 1;
			}
			else if( dimensionType.equals( "Country" ) )
			{
				dimType = 3;
			}
			else if( dimensionType.equals( "Time" ) )
			{
				dimType = 2;
			}
			else if( dimensionType.equals( "Attribute" ) )
			{
				dimType= 6;
			}
			
		}
		
		return dimType;
	}
			
	/**
	 * Only the exact string Dense yields 0; null or any other text yields 1.
	 */
	private static int getDimDensity( String densityString )
	{
		int density = 1;
		
		if( densityString != null && densityString.equals( "Dense" ) )
		{
			density = 0;
		}

		return density;
	}
	/**
	 * Builds a plan-type bitmask over the same 15 bits. Each bit whose ValidFor tag is present and
	 * reads true is ORed in. Example: true for plans 1 and 4 only gives 1 | 4 = 5.
	 */
	private int getUsedInFromXMLElement(HyperionPlanningBean planning)
	{
		int usedIn = 0; 
		
		boolean usedInValue = false;
		
		Object validFor = null;
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		Map namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
		namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
		namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
		namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
		HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false, namesByPlanTypeMap);

		for(int plan=1; plan <= 32767; plan<<=1)
		{
		   String validForTagName = validForTagHandler.getTagName(plan);
		   validFor=dimensionElements.get(validForTagName);
		   if( validFor != null )
		   {
			   usedInValue=HspAWBXMLHelper.getBooleanFromCommonSchemaString( (String)dimensionElements.get(validForTagName) , false );
			   if( usedInValue )
			   {
				   usedIn|= plan;
			   }
		   }
		}
		
		return usedIn;
	}

	/**
	 * Keys are qualified names; a null Attributes leaves the map untouched.
	 */
	private void copyAttributesValues( Attributes attributes, HashMap dimensionAttributes )
	{
		if( attributes != null )
		{
			for( int i = 0; i < attributes.getLength(); ++i )
			{
				String key = attributes.getQName( i );
				String value = attributes.getValue( key );
				
				dimensionAttributes.put( key, value );
			}
		}
	}
}
