/*
 * Maps Year dimension members to and from flat property records, using only the generic member
 * fields with this class's own exclusion mask and no year-specific ones. populateMember sends
 * HspYear instances to populateYear, which fills only the generic member fields; other member
 * types use the inherited handling.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspYear;

import java.util.Properties;
import java.util.Vector;

public class HspHALYearPortMapper extends HspHALMemberPortMapper
{
    public HspHALYearPortMapper( HspJS newHspJS, int newSessionId )
    {
        super( newHspJS, newSessionId );
    }
    
    /**
     * Ignores the dimension argument; fields are always built for the Year dimension.
     */
    public String[] createFields( int dimId )
    {
        return createFields();
    }

    public String[] createFields()    
    {
        int dimId = HspConstants.kDimensionYear;
        Vector fields = new Vector();

        int excludeFields = 245764;

        addMemberFields( fields, dimId, excludeFields );
        
        return createStringArray( fields );
    }
    
    public void populateMember( HspMember member, Properties pValues) throws Exception
    {
        if( member instanceof HspYear )
            populateYear( (HspYear) member, pValues );
        else
            super.populateMember( member, pValues );
    }
    
    public void populateYear( HspYear member, Properties pValues) throws Exception
    {
        populateMemberFields( member, pValues );
    }

    protected void populateYearFields( HspYear year, Properties values )
    {        
        // no year-specific fields
    }
}
