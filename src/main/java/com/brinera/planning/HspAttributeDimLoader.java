package com.brinera.planning;

import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;

/**
 * Loads an attribute dimension, creating it if it does not exist yet.
 */

public final class HspAttributeDimLoader extends HspDimensionLoader
                                                implements HspLoader
{
    private int attrType;

    private int baseDim;

    private boolean isVarying;

    /**
     * Constructor sets the type
     */

    public HspAttributeDimLoader( final HyperionPlanningBean planning )
    {
        super( planning );
        setType(HspConstants.gObjType_AttributeDim);
        
        // default
        attrType=0;
    }


    /**
     * Set attribute type
     */

    public void setAttributeType( final int t )
    {
        attrType=t;
    }


    /**
     * Retrieve attribute type
     */

    public int getAttributeType()
    {
        return attrType;
    }


    /**
     * Set base dimension
     */

    public void setBaseDimension( final int t )
    {
        baseDim = t;
    }


    /**
     * Retrieve base dimension
     */

    public int getBaseDimension()
    {
        return baseDim;
    }


    /**
     * Set varying attribute flag
     */

    public void setVarying( final boolean b )
    {
        isVarying = b;
    }


    /**
     * Is this a varying attribute?
     */

    public boolean isVarying()
    {
        return isVarying;
    }


    /**
     * @see com.brinera.planning.HspLoader#parse()
     */

    public void parse() throws Exception
    {
        // An existing dimension with this name is reused; only a missing one is created.
        HspDimension dim = planning.getDimension( getName() );
        if( dim == null )
        {
            dim = AddAttributeDimension();
        }

        // Creation can still yield null if the lookup after adding finds nothing.
        if( dim == null )
        {
            throw new IllegalStateException( "Failed to add attribute dimension." );
        }

        // parse the members
        if( getFileName().trim().compareTo( "" ) != 0 )
        {
            // A blank file name creates or keeps the dimension without loading members.
            parseModelForPlanningDimen( dim.getDimId() );
        }
    }


    /**
     * Create the attribute dimension since it did not exist
     */

    private HspDimension AddAttributeDimension()throws Exception
    {
        HspLogger.trace("Attribute dim not found. Trying to create dim: "+getName());
        HspAttributeDimension aDim = new HspAttributeDimension();
        aDim.setObjectName( getName() );
        aDim.setObjectType( HspConstants.gObjType_AttributeDim );
        aDim.setDimType( HspConstants.kDimTypeAttribute );
        aDim.setAttributeType(attrType);
        
        if( isVarying )
        {
            // Perspectives are set only for varying attributes.
            aDim.setPerspective1( HspConstants.kDimensionYear );
            aDim.setPerspective2( HspConstants.kDimensionTimePeriod );
        }

        // add to dimensions
        aDim.setParentId( 13 );
        aDim.setConsolOp( 32767, 5 );
        aDim.setDensity( 32767, 1 );
        aDim.setUsedIn( getUsedIn() );
        aDim.setBaseDimId( baseDim );

        planning.addDimension( aDim );
        // Re-read by name so the caller gets the dimension as stored, not the object built here.
        return planning.getDimension( getName() );
    }

}
