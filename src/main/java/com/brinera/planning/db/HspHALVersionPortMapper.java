/*
 * Maps Version dimension members to and from flat property records keyed by field names.
 * createFields builds the field list in a fixed order: generic member fields, the two version
 * fields, one field per plan type that uses the Version dimension, then attribute bindings.
 * populateMember sends HspVersion instances to populateVersion, which reads those same keys back
 * in the same order; other member types go to the inherited handling.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class HspHALVersionPortMapper extends HspHALMemberPortMapper
{
    /**
     * Localized label for the version-type field, passed to createIntFromName when the imported
     * text is converted; the constructor falls back to a fixed label if the bundle leaves it null,
     * so both labels are non-null after construction.
     */
    String versionTypeFieldName = null;
    String enabledForPMFieldName = null;
    
    public HspHALVersionPortMapper( HspJS newHspJS, int newSessionId )
    {
        super( newHspJS, newSessionId );
        Locale locale = hspJS.getDefaultLocale(newSessionId);
        ResourceBundle resourceBundle = PropertyResourceBundle.getBundle( "HspHALMsgs", locale );
        if( resourceBundle != null )
        {
            versionTypeFieldName = resourceBundle.getString( "HAL_VERSION_TYPE" );
            enabledForPMFieldName = resourceBundle.getString( "HAL_PM_ENABLED" );
        }

        if( versionTypeFieldName == null )
            versionTypeFieldName = new String( "Version Type" );
        if( enabledForPMFieldName == null )
            enabledForPMFieldName = new String( "Process Management Enabled" );
    }
    
    /**
     * The dimension argument is ignored; the field list is always built for the Version dimension.
     */
    public String[] createFields( int dimId )
    {
        return createFields();
    }
    
    public String[] createFields()    
    {
        int dimId = HspConstants.kDimensionVersion;
        Vector fields = new Vector();

        int excludeFields = 4;

        addMemberFields( fields, dimId, excludeFields );
        addVersionFields( fields );
        // Only cubes that use the Version dimension get a plan-type field, the same set
        // populatePlanTypeFields walks when reading values back.
        addPlanTypeFields( fields, getUsedCubesForDimension( dimId ), false );
        addAttributeBindingFields( fields, hspDEDB.getAttributeDimensionsForBaseDim( dimId ) );
        
        return createStringArray( fields );
    }
    
    protected void addVersionFields( Vector fields )
    {
        fields.addElement( "HAL_VERSION_TYPE" );        
        fields.addElement( "HAL_PM_ENABLED" );        
    }
    
    public void populateMember( HspMember member, Properties pValues ) throws Exception
    {
        if( member instanceof HspVersion )
            populateVersion( (HspVersion) member, pValues );
        else
            super.populateMember( member, pValues );
    }
    
    public void populateVersion( HspVersion member, Properties pValues) throws Exception
    {
        populateMemberFields( member, pValues );
        populateVersionFields( member, pValues );
        
        ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter( sessionId );       
        populatePlanTypeFields( member, pValues, mma );
        populateMemberAttributeFields( member, pValues );
    }

    protected void populateVersionFields( HspVersion version, Properties values )
    {
        // The version type is applied before the PM flag so the Target checks below see the
        // imported type rather than the stored one.
        String val = values.getProperty("HAL_VERSION_TYPE");
        if (val != null)
            version.setVersionType( createIntFromName( val, HspHALMemberPortMapper.versionTypeHash, versionTypeFieldName ) );

        val = values.getProperty("HAL_PM_ENABLED");
        if (val != null)
        {
            version.setEnabledForPM( createBoolean(val) );
        }
        else if (version.getVersionType() == 2)
        {
            // Versions of type Target cannot be enabled for Process Management.
            // If this is not set in the Import File, set it to False
            version.setEnabledForPM( false );
        }

        // Only an explicit true HAL_PM_ENABLED on a type-2 version reaches this throw, since a
        // missing value was forced to false above; the whole populate call then fails.
        if (version.getVersionType() == 2 && version.isEnabledForPM())
        {
            throw new RuntimeException("Versions of type Target cannot be enabled for Process Management.");
        }
    }

    protected void populatePlanTypeFields( HspVersion version, Properties values, ModuleMemberAdapter mma ) 
    {
        int dimId = HspConstants.kDimensionVersion;
        // Starts from the member's current plan-type mask, so a cube whose field is absent from
        // the record keeps its existing bit.
        int usedIn = getUsedIn( version );
        Vector cubes = getUsedCubesForDimension( dimId );
        HspCube cube;
        String val;

        for( int loop1=0; loop1 < cubes.size(); loop1++ )
        {
            cube = (HspCube) cubes.elementAt( loop1 );
            val = values.getProperty( generatePlanTypeFieldName( cube ) );            
            if( val != null )
            {
                // XOR with all ones inverts the plan type, so the AND clears only that cube's
                // bits. Example: usedIn 7 with plan type 2 stays 7 when true and becomes 7 & ~2 =
                // 5 when false.
                if( createBoolean( val ) )
                    usedIn |= cube.getPlanType();
                else
                    usedIn &= cube.getPlanType() ^ 0xFFFFFFFF;
            }
        }

        version.setUsedIn( usedIn );
    }
    /**
     * Only Version members record the last saved plan-type mask; other member types are left
     * unchanged.
     */
    protected void setLastSavedUsedIn( HspMember member, int usedIn )
    {
        if( member instanceof HspVersion )
            member.setLastSavedUsedIn( usedIn );
    }
}
