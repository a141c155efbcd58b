/*
 * Maps attribute dimension members to and from HAL properties. The columns are the member name,
 * the parent name, one alias column per alias table, then the operation columns. Populating sets
 * the name, resolves and sets the parent, then fills in the aliases.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.util.Properties;
import java.util.Vector;

public class HspHALAttributePortMapper extends HspHALMemberPortMapper
{
    public HspHALAttributePortMapper(HspJS newHspJS, int newSessionId)
    {
        super(newHspJS, newSessionId);
    }

    /**
     * dimId is unused; attribute columns do not depend on the dimension.
     */
    public String[] createFields(int dimId)
    {
        Vector fields = new Vector();
        
		addAttributeFields(fields);
		addOperationFields(fields);

		return createStringArray(fields);
    }

	protected void addAttributeFields(Vector fields)
	{
		fields.addElement("HAL_MEMBER_NAME");		
		fields.addElement("HAL_PARENT_NAME");
	
		// alias tables
		Vector tables = hspAlsDB.getAliasTables();
		if (tables != null)
		{
			for (int loop1 = 0; loop1 < tables.size(); loop1++)
			{
				HspObject aliasTable = (HspObject)tables.elementAt(loop1);
				// Column names take the form "HAL_ALIAS " plus the alias table name.
				fields.addElement("HAL_ALIAS " + aliasTable.getName());
			}
		}
	}

	public void populateMember(HspMember member, Properties pValues) throws Exception
	{
		if (member instanceof HspAttributeMember)
		{
			populateAttribute((HspAttributeMember)member, pValues);
		}
		else // base member processing
		{
			super.populateMember(member, pValues);
		}
	}
	
	public void populateAttribute(HspAttributeMember attrib, Properties pValues)
	{
        populateAttributeFields(attrib, pValues);
	}
	
	protected void populateAttributeFields(HspMember member, Properties values)
	{
		HspMember parent = null;
		int dimId = member.getDimId();
								
		String val = values.getProperty("HAL_MEMBER_NAME");
        if (val != null )
            member.setObjectName(createString(val));
		
		// A given parent name is trimmed and looked up in the member's dimension; without the
		// column, the current parent id is used again.
		val = values.getProperty("HAL_PARENT_NAME");
		if (val != null)
		{
			val = createString(val);
			if (val != null)
					val = val.trim();
			parent = hspDEDB.getDimMember(dimId, val);
		}
		else
		{
			parent = hspDEDB.getDimMember(dimId, member.getParentId());
		}

		// When the parent was looked up by id, val is null here, so the message shows "null".
		if (parent == null)
			throw new RuntimeException("Invalid parent: " + val);

		member.setParentId(parent.getId());
		
		setAliasInformation(member, values, sessionId);
	}

}
