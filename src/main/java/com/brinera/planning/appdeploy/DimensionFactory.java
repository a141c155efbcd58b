package com.brinera.planning.appdeploy;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspDimension;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * 
 * This class implements ObjectCreationFactory (from the Apache Commons Digester). 
 * It fills in an individual Planning dimension. Each time createObject(Attributes)
 * is called, we retrieve the attributes from the XML element and use them to set
 * the dimension properties.
 */
public class DimensionFactory implements ObjectCreationFactory {

	/**
	 * digester - a reference to the Digester
	 */
	private Digester digester;  
    
    /**
     * 
     * Sets the properties of the dimension on top of the Digester stack
     * from the element's attributes.
     * 
     *   @param  attributes - The attributes associated with the element
     *   @return                 A HspDimension object
     */
    public Object createObject( Attributes attributes ) throws Exception {
    	
    	// Fills the dimension already on top of the stack instead of creating one. setDigester
    	// must run first, and a HspDimension must already be pushed.
    	HspDimension dimension = (HspDimension)digester.peek();

    	// Now set the properties extracted from the attributes.
    	
    	dimension.setObjectName(attributes.getValue("name"));
    	dimension.setDescription( attributes.getValue("comment") );
    	
    	int dimensionType = getDimensionType( attributes.getValue("dimensionType") );
    	dimension.setDimType( dimensionType );
    	
    	int density = getDensity( attributes.getValue("density") );
    	dimension.setDensity(density);

    	// Hard-coded hidden properties.
    	dimension.setDensity( HspConstants.PLAN_TYPE_ALL, density );
    	dimension.setObjectType(HspConstants.gObjType_Dimension);
    	dimension.setDimEditor(true);
    	dimension.setParentId(HspConstants.gFolder_Dimensions);
    	dimension.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    	dimension.setUsedForConsol(false);
    	dimension.setUsedIn( HspConstants.PLAN_TYPE_ALL );
    	dimension.setTwopassCalc( false );
    	dimension.setHasMbrFx( false );

    	return dimension;
    }

	/**
	 * @return the digester
	 */
	public Digester getDigester() {
		return digester;
	}

	/**
	 * @param digester the digester to set
	 */
	public void setDigester(Digester digester) {
		this.digester = digester;
	}
	
	/**
	 * Names other than the three listed map to 0. The attribute must be present, since equals is
	 * called on it.
	 */
	private int getDimensionType( String dimensionType ) {
		
		int dimType = 0;
		
		if ( dimensionType.equals("Accounts") ) {
			dimType = 1;
		} else if ( dimensionType.equals("Country") ) {
			dimType = 3;
		} else if ( dimensionType.equals("Time") ) {
			dimType = 2;
		}
		
		return dimType;
		
	}
	
	private int getDensity( String densityString ) {
		int  density = 0;
		
		// Any value other than "Sparse", including a different casing, gives 0.
		if ( densityString.equals("Sparse") ) {
			density = 1;
		}
		
		return density;
	}
	
}
