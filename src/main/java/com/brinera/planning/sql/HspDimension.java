package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

/**
 * Represents a dimension read from the sql database.
 */
public class HspDimension extends HspMember
{
    /**
     * Creates a default instance.  There should not be any
     * reason to use this instance without loading in data.
     */
    public HspDimension()
    {
        dataStorage = 1;
        setConsolOp( HspConstants.PLAN_TYPE_ALL, 5 );
        // Sets the density bit of every plan type from 1 through 16384 to 1, so a new dimension
        // reads density 1 for each of them; 0x7FFF is the mask of all fifteen plan-type bits. The
        // field initializer has already set density to 0 before this runs.
        setDensity( HspConstants.PLAN_TYPE_ALL, 1 );
        setDataType(0);		// explicitly set default data type
    }

    /**
     * Gets the dimension id.
     * @return the dimension id.
     */
    @Override
    public int getDimId()
    {
        // Returns the inherited id. The dimId field is a separate value, and it is the one
        // getObjectType and supportsAttributes switch on.
        return super.getId();
    }

    /**
     * Gets the dimension type.
     * @return the dimension type.
     */
    public int getDimType()
    {
        return dimType;
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity()
    {
        return density;
    }

    /**
     * Gets the used in.
     * @return the used in.
     */
    @Override
    public int getUsedIn()
    {
        // Bit mask of the plan types the dimension is used in, one bit per plan type. The default
        // of -1 has every bit set.
        return usedIn;
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity1()
    {
        // The numbered density getters read plan type n from bit 2^(n-1): getDensity1 reads bit 1,
        // getDensity3 bit 4, getDensity7 bit 64. Each returns 0 or 1 from the density mask.
        return getDensity( PLAN_TYPE_1 );
    }

    /**
     * Checks from the dimteditor flag.
     * @return true if there is the dimteditor flag.
     */
    public boolean isDimEditor()
    {
        return dimEditor;
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity2()
    {
        return getDensity( PLAN_TYPE_2 );
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity3()
    {
        return getDensity( PLAN_TYPE_3 );
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity4()
    {
        return getDensity( PLAN_TYPE_4 );
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity5()
    {
        return getDensity( PLAN_TYPE_5 );
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity6()
    {
        return getDensity( PLAN_TYPE_6 );
    }

    /**
     * Gets the member density.
     * @return the member density.
     */
    public int getDensity7()
    {
        return getDensity( PLAN_TYPE_7 );
    }

    /**
     * Gets the member density for the specified plan type.
     * @param planTypes the plan type.
     * @return the member density for the specified plan type.
     */
    public int getDensity( int planTypes )
    {
        // Pass a single plan-type bit (1, 2, 4, ... 16384). The result is that bit of density,
        // always 0 or 1.
        return getDensityByBit( planTypes );
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition1()
    {
        return position1;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition2()
    {
        return position2;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition3()
    {
        return position3;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition4()
    {
        return position4;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition5()
    {
        return position5;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition6()
    {
        return position6;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition7()
    {
        return position7;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition8()
    {
        return position8;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition9()
    {
        return position9;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition10()
    {
        return position10;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition11()
    {
        return position11;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition12()
    {
        return position12;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition13()
    {
        return position13;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition14()
    {
        return position14;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition15()
    {
        return position15;
    }

    /**
     * Gets the position of the member or -1 if the member
     * is not in the dimension.
     * @param planType one of the plan types.
     * @return The postion of the member or -1 if the member is
     * not in the dimension.
     */
    public int getPosition(int planType)
    {
        // Takes exactly one plan-type bit, with bit 2^(n-1) mapping to positionN, e.g. 1024 to
        // position11. A composite such as 3, or any value that is not one power of two from 1 to
        // 16384, reaches the default and throws.
        int retval = 0;
        switch ( planType )
        {
            case PLAN_TYPE_1 :
                retval = getPosition1();
                break;

            case PLAN_TYPE_2 :
                retval = getPosition2();
                break;

            case PLAN_TYPE_3 :
                retval = getPosition3();
                break;

            case PLAN_TYPE_4 :
                retval = getPosition4();
                break;

            case PLAN_TYPE_5 :
                retval = getPosition5();
                break;

            case PLAN_TYPE_6 :
                retval = getPosition6();
                break;

            case PLAN_TYPE_7 :
                retval = getPosition7();
                break;

            case PLAN_TYPE_8 :
                retval = getPosition8();
                break;

            case PLAN_TYPE_9 :
                retval = getPosition9();
                break;

            case PLAN_TYPE_10 :
                retval = getPosition10();
                break;

            case PLAN_TYPE_11 :
                retval = getPosition11();
                break;

            case PLAN_TYPE_12 :
                retval = getPosition12();
                break;

            case PLAN_TYPE_13 :
                retval = getPosition13();
                break;

            case PLAN_TYPE_14 :
                retval = getPosition14();
                break;

            case PLAN_TYPE_15 :
                retval = getPosition15();
                break;

            default :
                throw new IllegalArgumentException( "Invalid plan type specified: " + planType );
        }
        return retval;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder1()
    {
        return enumOrder1;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder2()
    {
        return enumOrder2;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder3()
    {
        return enumOrder3;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder4()
    {
        return enumOrder4;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder5()
    {
        return enumOrder5;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder6()
    {
        return enumOrder6;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder7()
    {
        return enumOrder7;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder8()
    {
        return enumOrder8;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder9()
    {
        return enumOrder9;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder10()
    {
        return enumOrder10;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder11()
    {
        return enumOrder11;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder12()
    {
        return enumOrder12;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder13()
    {
        return enumOrder13;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder14()
    {
        return enumOrder14;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder15()
    {
        return enumOrder15;
    }

    /**
     * Gets the enumeration order of the actual driver member.
     * @param planType the plan type.
     * @return The enumeration order of the actual driver member.
     */
    public int getEnumOrder( int planType )
    {
        // Follows the same single-bit rule as getPosition: 16384 maps to enumOrder15, and anything
        // that is not one power of two from 1 to 16384 throws.
        int retval = 0;
        switch ( planType )
        {
            case PLAN_TYPE_1 :
                retval = enumOrder1;
                break;

            case PLAN_TYPE_2 :
                retval = enumOrder2;
                break;

            case PLAN_TYPE_3 :
                retval = enumOrder3;
                break;

            case PLAN_TYPE_4 :
                retval = enumOrder4;
                break;

            case PLAN_TYPE_5 :
                retval = enumOrder5;
                break;

            case PLAN_TYPE_6 :
                retval = enumOrder6;
                break;

            case PLAN_TYPE_7 :
                retval = enumOrder7;
                break;

            case PLAN_TYPE_8 :
                retval = enumOrder8;
                break;

            case PLAN_TYPE_9 :
                retval = enumOrder9;
                break;

            case PLAN_TYPE_10 :
                retval = enumOrder10;
                break;

            case PLAN_TYPE_11 :
                retval = enumOrder11;
                break;

            case PLAN_TYPE_12 :
                retval = enumOrder12;
                break;

            case PLAN_TYPE_13 :
                retval = enumOrder13;
                break;

            case PLAN_TYPE_14 :
                retval = enumOrder14;
                break;

            case PLAN_TYPE_15 :
                retval = enumOrder15;
                break;

            default :
                throw new IllegalArgumentException( "Invalid plan type specified: " + planType );
        }
        return retval;
    }

    /**
     * Gets whether security is enforced on the dimension.
     * @return true if security is enforced on the dimension.
     */
    public boolean getEnforceSecurity()
    {
        return enforceSecurity;
    }

    /**
     * Gets the display option.
     * @return the display option.
     */
    public int getDisplayOption()
    {
        return displayOption;
    }

    /**
     * Gets the object type.  Some actual object types are mapped
     * to other object types, otherwise the type is derived from
     * the dimension id.
     */
    @Override
    public int getObjectType()
    {
        // The inherited object type is checked first: 3 becomes 30, 39 becomes 51, 40 becomes 52
        // and 99 is kept. Only for any other value does the dimId field decide.
        int retval = getActualObjectType();

        if ( retval == HspConstants.gObjType_AttributeDim )
        {
            retval = HspConstants.gObjType_AttributeMember;
        }
        else if ( retval == HspConstants.gObjType_PMDimension )
        {
            retval = HspConstants.gObjType_PMDimMember;
        }
        else if ( retval == HspConstants.gObjType_DPDimension )
        {
            retval = HspConstants.gObjType_DPDimMember;
        }
        else if ( retval == HspConstants.gObjType_ExternalMember )
        {
            // the actual object type is returned unchanged
        }
        else
        {
            // dimIds 31 through 35, 38 and 41 become their own object type, 37 becomes 9, and
            // every other dimension becomes 50.
            switch ( dimId )
            {
                case HspConstants.kDimensionScenario :
                case HspConstants.kDimensionAccount :
                case HspConstants.kDimensionEntity :
                case HspConstants.kDimensionTimePeriod :
                case HspConstants.kDimensionVersion :
                case HspConstants.kDimensionYear :
                case HspConstants.kDimensionBudgetRequest :
                    retval = dimId;
                    break;

                case HspConstants.kDimensionCurrency :
                    retval = HspConstants.gObjType_Currency;
                    break;

                default :
                    retval = HspConstants.gObjType_UserDefinedMember;
                    break;
            }
        }

        return retval;
    }

    /**
     * Gets the absolute object type properly id'ing the dimension.
     * @return the actual object type.
     */
    public int getActualObjectType()
    {
        // Bypasses the remapping in getObjectType and returns the inherited object type as stored.
        return super.getObjectType();
    }

    /**
     * Gets the id of the base dimension if this dimension is the
     * driver dimension for another dimension.
     * @return the base dimension id for the driver dimension.
     */
    public int getDriverDimId()
    {
        return driverDimId;
    }

    /**
     * Sets the dimension type.
     * @param val the new dimension type.
     */
    public void setDimType( int val )
    {
        // The read-only check comes before the assignment, so the field is written only after the
        // check returns. The other guarded setters follow the same order.
        verifyNotReadOnly();
        this.dimType = val;
    }

    /**
     * Sets the raw density value holding one bit per plan type.
     * @param val the new density value.
     */
    public void setDensity( int val )
    {
        // Replaces the whole mask at once, with bit 2^(n-1) holding plan type n. For example, 5
        // gives density 1 to plan types 1 and 3 and 0 to all others.
        verifyNotReadOnly();
        this.density = val;
    }

    /**
     * Sets the used in value.
     * @param val the new used in value.
     */
    @Override
    public void setUsedIn( int val )
    {
        verifyNotReadOnly();
        this.usedIn = val;
    }

    /**
     * Sets the dimeditor flag.
     * @param val true if this dimension is a dimension editor dimension.
     */
    public void setDimEditor( boolean val )
    {
        verifyNotReadOnly();
        this.dimEditor = val;
    }

    /**
     * Sets the density for the first plan type.
     * @param val the new density for the first plan type.
     */
    public void setDensity1( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_1, val );
    }

    /**
     * Sets the density for the second plan type.
     * @param val the new density for the second plan type.
     */
    public void setDensity2( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_2, val );
    }

    /**
     * Sets the density for the third plan type.
     * @param val the new density for the third plan type.
     */
    public void setDensity3( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_3, val );
    }

    /**
     * Sets the density for the fourth plan type.
     * @param val the new density for the fourth plan type.
     */
    public void setDensity4( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_4, val );
    }

    /**
     * Sets the density for the fifth plan type.
     * @param val the new density for the fifth plan type.
     */
    public void setDensity5( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_5, val );
    }

    /**
     * Sets the density for the sixth plan type.
     * @param val the new density for the sixth plan type.
     */
    public void setDensity6( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_6, val );
    }

    /**
     * Sets the density for the seventh plan type.
     * @param val the new density for the seventh plan type.
     */
    public void setDensity7( int val )
    {
        verifyNotReadOnly();
        setDensity( PLAN_TYPE_7, val );
    }

    /**
     * Sets the density for the specified plan types.
     * @param planTypes the plan types. this can be a simple
     * plan type (i.e. 1, 2, 4, 8, etc) or a composite in
     * which case each plan type will be set to the new
     * density.
     * @param density the new density for the specified plan types.
     */
    public void setDensity( int planTypes, int density )
    {
        // Visits each power of two from 1 up to planTypes, stopping at 16384, and sets the density
        // for each one present in planTypes. For example, 5 sets plan types 1 and 3. Zero or a
        // negative value sets nothing, and bits above 0x7FFF are ignored.
        for ( int p = 1; p <= planTypes && p <= 0x7FFF; p <<= 1 )
        {
            if ( ( p & planTypes ) != 0 )
                setDensityByBit( p, density );
        }
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition1( int val )
    {
        verifyNotReadOnly();
        this.position1 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition2( int val )
    {
        verifyNotReadOnly();
        this.position2 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition3( int val )
    {
        verifyNotReadOnly();
        this.position3 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition4( int val )
    {
        verifyNotReadOnly();
        this.position4 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition5( int val )
    {
        verifyNotReadOnly();
        this.position5 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition6( int val )
    {
        verifyNotReadOnly();
        this.position6 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition7( int val )
    {
        verifyNotReadOnly();
        this.position7 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition8( int val )
    {
        verifyNotReadOnly();
        this.position8 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition9( int val )
    {
        verifyNotReadOnly();
        this.position9 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition10( int val )
    {
        verifyNotReadOnly();
        this.position10 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition11( int val )
    {
        verifyNotReadOnly();
        this.position11 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition12( int val )
    {
        verifyNotReadOnly();
        this.position12 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition13( int val )
    {
        verifyNotReadOnly();
        this.position13 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition14( int val )
    {
        verifyNotReadOnly();
        this.position14 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param val The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition15( int val )
    {
        verifyNotReadOnly();
        this.position15 = val;
    }

    /**
     * Sets the position of the member or -1 if the member
     * is not in the dimension.
     * @param planTypes the plan types.
     * @param position The postion of the member or -1 if the member
     * is not in the dimension.
     */
    public void setPosition( int planTypes, int position )
    {
        // Uses the same bit walk as setDensity(int, int): each plan-type bit present in planTypes
        // gets the same position, e.g. 6 writes position2 and position3. The read-only check runs
        // inside each numbered setter, once per bit.
        for ( int p = 1; p <= planTypes && p <= 0x7FFF; p <<= 1 )
        {
            if ( ( p & planTypes ) != 0 )
            {
                // p is always one power of two from 1 to 16384 here, so every value it takes has a
                // case.
                switch ( p )
                {
                    case PLAN_TYPE_1 :
                        setPosition1( position );
                        break;

                    case PLAN_TYPE_2 :
                        setPosition2( position );
                        break;

                    case PLAN_TYPE_3 :
                        setPosition3( position );
                        break;

                    case PLAN_TYPE_4 :
                        setPosition4( position );
                        break;

                    case PLAN_TYPE_5 :
                        setPosition5( position );
                        break;

                    case PLAN_TYPE_6 :
                        setPosition6( position );
                        break;

                    case PLAN_TYPE_7 :
                        setPosition7( position );
                        break;

                    case PLAN_TYPE_8 :
                        setPosition8( position );
                        break;

                    case PLAN_TYPE_9 :
                        setPosition9( position );
                        break;

                    case PLAN_TYPE_10 :
                        setPosition10( position );
                        break;

                    case PLAN_TYPE_11 :
                        setPosition11( position );
                        break;

                    case PLAN_TYPE_12 :
                        setPosition12( position );
                        break;

                    case PLAN_TYPE_13 :
                        setPosition13( position );
                        break;

                    case PLAN_TYPE_14 :
                        setPosition14( position );
                        break;

                    case PLAN_TYPE_15 :
                        setPosition15( position );
                        break;
                }
            }
        }
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder1 The enumeration order of the actual driver member.
     */
    public void setEnumOrder1( int enumOrder1 )
    {
        verifyNotReadOnly();
        this.enumOrder1 = enumOrder1;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder2 The enumeration order of the actual driver member.
     */
    public void setEnumOrder2( int enumOrder2 )
    {
        verifyNotReadOnly();
        this.enumOrder2 = enumOrder2;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder3 The enumeration order of the actual driver member.
     */
    public void setEnumOrder3( int enumOrder3 )
    {
        verifyNotReadOnly();
        this.enumOrder3 = enumOrder3;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder4 The enumeration order of the actual driver member.
     */
    public void setEnumOrder4( int enumOrder4 )
    {
        verifyNotReadOnly();
        this.enumOrder4 = enumOrder4;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder5 The enumeration order of the actual driver member.
     */
    public void setEnumOrder5( int enumOrder5 )
    {
        verifyNotReadOnly();
        this.enumOrder5 = enumOrder5;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder6 The enumeration order of the actual driver member.
     */
    public void setEnumOrder6( int enumOrder6 )
    {
        verifyNotReadOnly();
        this.enumOrder6 = enumOrder6;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder7 The enumeration order of the actual driver member.
     */
    public void setEnumOrder7( int enumOrder7 )
    {
        verifyNotReadOnly();
        this.enumOrder7 = enumOrder7;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder8 The enumeration order of the actual driver member.
     */
    public void setEnumOrder8( int enumOrder8 )
    {
        verifyNotReadOnly();
        this.enumOrder8 = enumOrder8;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder9 The enumeration order of the actual driver member.
     */
    public void setEnumOrder9( int enumOrder9 )
    {
        verifyNotReadOnly();
        this.enumOrder9 = enumOrder9;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder10( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder10 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder11( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder11 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder12( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder12 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder13( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder13 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder14( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder14 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder15( int enumOrder )
    {
        verifyNotReadOnly();
        this.enumOrder15 = enumOrder;
    }

    /**
     * Sets the enumeration order of the actual driver member.
     * @param planTypes the plan types.
     * @param enumOrder The enumeration order of the actual driver member.
     */
    public void setEnumOrder( int planTypes, int enumOrder )
    {
        // Uses the same walk as setPosition: every plan-type bit in planTypes receives enumOrder.
        // Zero or a negative planTypes writes nothing.
        for ( int p = 1; p <= planTypes && p <= 0x7FFF; p <<= 1 )
        {
            if ( ( p & planTypes ) != 0 )
            {
                switch ( p )
                {
                    case PLAN_TYPE_1 :
                        setEnumOrder1( enumOrder );
                        break;

                    case PLAN_TYPE_2 :
                        setEnumOrder2( enumOrder );
                        break;

                    case PLAN_TYPE_3 :
                        setEnumOrder3( enumOrder );
                        break;

                    case PLAN_TYPE_4 :
                        setEnumOrder4( enumOrder );
                        break;

                    case PLAN_TYPE_5 :
                        setEnumOrder5( enumOrder );
                        break;

                    case PLAN_TYPE_6 :
                        setEnumOrder6( enumOrder );
                        break;

                    case PLAN_TYPE_7 :
                        setEnumOrder7( enumOrder );
                        break;

                    case PLAN_TYPE_8 :
                        setEnumOrder8( enumOrder );
                        break;

                    case PLAN_TYPE_9 :
                        setEnumOrder9( enumOrder );
                        break;

                    case PLAN_TYPE_10 :
                        setEnumOrder10( enumOrder );
                        break;

                    case PLAN_TYPE_11 :
                        setEnumOrder11( enumOrder );
                        break;

                    case PLAN_TYPE_12 :
                        setEnumOrder12( enumOrder );
                        break;

                    case PLAN_TYPE_13 :
                        setEnumOrder13( enumOrder );
                        break;

                    case PLAN_TYPE_14 :
                        setEnumOrder14( enumOrder );
                        break;

                    case PLAN_TYPE_15 :
                        setEnumOrder15( enumOrder );
                        break;
                }
            }
        }
    }

    /**
     * Sets whether security should be enforced on the dimension.
     * @param val true if security should be enforced on the dimension.
     */
    public void setEnforceSecurity( boolean val )
    {
        verifyNotReadOnly();
        this.enforceSecurity = val;
    }

    /**
     * Sets the display option.
     * @param val The new display option.
     */
    public void setDisplayOption( int val )
    {
        verifyNotReadOnly();
        this.displayOption = val;
    }

    /**
     * Gets true if the dimension supports attributes.
     * @return true if the dimension supports attributes.
     */
    public boolean getSupportsAttributes()
    {
        return supportsAttributes();
    }

    /**
     * Returns true if the dimension supports attributes.
     * @return true if the dimension supports attributes.
     */
    public boolean supportsAttributes()
    {
        // dimIds 31, 34, 35, 37 and 38 never support attributes. For any other dimension the
        // result is true only when every plan type in usedIn has density bit 1. With usedIn left
        // at -1, all fifteen plan types are checked.
        switch ( dimId )
        {
            case HspConstants.kDimensionScenario :
            case HspConstants.kDimensionTimePeriod :
            case HspConstants.kDimensionVersion :
            case HspConstants.kDimensionCurrency :
            case HspConstants.kDimensionYear :
                return false;

            case HspConstants.kDimensionAccount :
            case HspConstants.kDimensionEntity :
                // Walks bits 1 through 16384. (usedIn & i) == i tests whether plan type i is in
                // usedIn.
                for ( int i = 1; i <= 0x7FFF; i <<= 1 )
                {
                    if ( ( usedIn & i ) == i && getDensity( i ) != 1 )
                        return false;
                }
                return true;

            default:
                for ( int i = 1; i <= 0x7FFF; i <<= 1 )
                {
                    if ( ( usedIn & i ) == i && getDensity( i ) != 1 )
                        return false;
                }
                return true;

        }
    }

    /**
     * Sets the driver dimension id.
     * @param driverDimId the driver dimension id.
     */
    public void setDriverDimId( int driverDimId )
    {
        this.driverDimId = driverDimId;
    }

    @Override
    public String getAuditableType( HspBaseMsgs hspMsgs )
    {
        return hspMsgs.LABEL_DIMENSION;
    }

    /**
     * Adds the inherited member fields first, then the density, position and enumeration order for
     * each plan type, then the security flag. When getClonedFrom gives null, the old side of each
     * field is null, -1 or false.
     */
    @Override
    protected void addAuditableFields( String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId )
    {
        super.addAuditableFields( auditType, actionType, hspJS, hspMsgs, fields, sessionId );

        HspDEDB hspDEDB = hspJS.getDEDB( sessionId );
        HspDimension old = (HspDimension)this.getClonedFrom();

        // Walks all fifteen plan-type bits. Plan types with no cube in this session's DEDB are
        // left out of the audit.
        for ( int pt = 1; pt <= 0x7FFF; pt <<= 1 )
        {
            if ( ( pt & 0x7FFF ) == 0 )
                continue;
            HspCube cube = hspDEDB.getCubeByPlanType( pt );
            if ( cube == null )
                continue;

            // Density is compared through its localized label, not as the raw 0 or 1.
            addNonEqualField(
                createCubeSpecificLabel( cube, hspMsgs.LABEL_DENSITY_FOR_PLAN_TYPE ),
                old != null ? hspMsgs.getLabelDensity( old.getDensity( pt ) ) : null,
                hspMsgs.getLabelDensity( this.getDensity( pt ) ),
                auditType,
                actionType,
                fields,
                hspJS,
                sessionId );

            // An old side of -1 matches the value a position field holds when it was never set.
            addNonEqualField(
                createCubeSpecificLabel( cube, hspMsgs.LABEL_POSITION_FOR_PLAN_TYPE ),
                old != null ? old.getPosition( pt ) : -1,
                this.getPosition( pt ),
                auditType,
                actionType,
                fields,
                hspJS,
                sessionId );

            addNonEqualField(
                createCubeSpecificLabel( cube, hspMsgs.LABEL_POSITION_FOR_PLAN_TYPE ),
                old != null ? old.getEnumOrder( pt ) : -1,
                this.getEnumOrder( pt ),
                auditType,
                actionType,
                fields,
                hspJS,
                sessionId );
        }

        addNonEqualField(
            hspMsgs.LABEL_APPLY_SECURITY,
            old != null ? old.getEnforceSecurity() : false,
            this.getEnforceSecurity(),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId );
    }

    /** Internal implementation of setDensity(int, int). */
    private void setDensityByBit( int planType, int value )
    {
        // Each plan type owns one bit, so only 0 and 1 can be stored; a larger value shifted in
        // would spill into the bits of neighbouring plan types.
        if ( value != 1 && value != 0 )
            throw new IllegalArgumentException( "Invalid density: " + value );

        if ( !isDefinedPlanType( planType ) )
            throw new IllegalArgumentException( "Unsupported plantype: " + planType );

        // shiftBy ends as the index of the highest set bit of planType, e.g. 8 gives 3 and 1 gives
        // 0. andValue becomes a mask that clears only that bit.
        int andValue = 1;
        int shiftBy = 0;
        int initPT = planType;
        while ( initPT > 1 )
        {
            shiftBy++;
            initPT >>= 1;
        }

        // For planType 1, 1 ^ 0xFFFFFFFF equals ~1, the same clear-bit-0 mask the shift branch
        // would build.
        if ( shiftBy > 0 )
            andValue = ~( andValue << shiftBy );
        else
            andValue ^= 0xFFFFFFFF;

        // Example: density 0b1111, planType 8, value 0. Masking with ~8 gives 0b0111, and OR-ing 0
        // keeps it. The case 1 branch equals the default branch with shiftBy 0.
        switch ( planType )
        {
            case PLAN_TYPE_1 :
                density = ( ( density & andValue ) | value );
                break;
            default :
                density = ( ( density & andValue ) | ( value << shiftBy ) );
                break;
        }
    }

    /** Internal implementation of getDensity(int). */
    private int getDensityByBit( int planType )
    {
        if ( !isDefinedPlanType( planType ) )
            throw new IllegalArgumentException( "Unsupported plantype: " + planType );

        // Isolates the plan type's bit and shifts it down, so the result is 0 or 1. Example:
        // density 0b0100 and planType 4 give shiftBy 2 and (4 & 4) >> 2 = 1; planType 2 gives 0.
        int value = 1;
        int andValue = 1;
        int shiftBy = 0;
        int initPT = planType;
        while ( initPT > 1 )
        {
            shiftBy++;
            initPT >>= 1;
        }

        if ( shiftBy > 0 )
            andValue <<= shiftBy;

        switch ( planType )
        {
            case PLAN_TYPE_1 :
                value = ( density & andValue );
                break;
            default :
                value = ( ( density & andValue ) >> shiftBy );
                break;
        }

        return value;
    }

    @Override
    public int getHierarchyType()
    {
        return this.hierarchyType;
    }

    public void setHierarchytype( int hierarchyType )
    {
        this.hierarchyType = hierarchyType;
    }

    public int getDimSolveOrder ()
    {
        return dimSolveOrder;
    }
    public void setdimSolveOrder( int dimSolveOrder)
    {
        this.dimSolveOrder = dimSolveOrder;
    }

    public int getAggLevelUsage()
    {
        return aggLevelUsage;
    }

    public void setAggLevelUsage( int val )
    {
        aggLevelUsage = val;
    }

    /**
     * Read by getObjectType and supportsAttributes. It is separate from the inherited id returned
     * by getDimId.
     */
    public int dimId = -1;
    public int dimType = -1;
    /**
     * One bit per plan type, with bit 2^(n-1) for plan type n. The constructor sets all fifteen
     * bits to 1 after this 0 is applied.
     */
    public int density = 0;
    /**
     * -1 has every bit set, so until it is set the dimension counts as used in every plan type.
     */
    public int usedIn = -1;
    public boolean dimEditor = false;
    public int density1 = 1;
    public int density2 = 1;
    public int density3 = 1;
    public int density4 = 1;
    public int density5 = 1;
    public int density6 = 1;
    public int density7 = 1;
    public int density8 = 1;
    public int density9 = 1;
    public int density10 = 1;
    /**
     * -1 means the member is not in the dimension for that plan type.
     */
    public int position1 = -1;
    public int position2 = -1;
    public int position3 = -1;
    public int position4 = -1;
    public int position5 = -1;
    public int position6 = -1;
    public int position7 = -1;
    public int position8 = -1;
    public int position9 = -1;
    public int position10 = -1;
    public int position11 = -1;
    public int position12 = -1;
    public int position13 = -1;
    public int position14 = -1;
    public int position15 = -1;
    public int enumOrder1 = 0;
    public int enumOrder2 = 0;
    public int enumOrder3 = 0;
    public int enumOrder4 = 0;
    public int enumOrder5 = 0;
    public int enumOrder6 = 0;
    public int enumOrder7 = 0;
    public int enumOrder8 = 0;
    public int enumOrder9 = 0;
    public int enumOrder10 = 0;
    public int enumOrder11 = 0;
    public int enumOrder12 = 0;
    public int enumOrder13 = 0;
    public int enumOrder14 = 0;
    public int enumOrder15 = 0;
    public boolean enforceSecurity = false;
    public int driverDimId = 0;
    public int displayOption = 0;

    protected int hierarchyType = 4;
    protected int dimSolveOrder = -1;

    protected int aggLevelUsage = 11;
}
