/*
 * Writes entity members as XML through the XMLMemberWriter calls, following the same open,
 * properties and close sequence as the other member writers, with the root label "Entity". Beyond
 * the common properties it adds an entity type name and attributes, except for members whose
 * data-storage code is 3.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

 public class XMLEntityWriter extends XMLMember implements XMLMemberWriter
 {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
 
    public static XMLEntityWriter CreateInstance()
    {
        return new XMLEntityWriter();
    }

    /**
     * openModel does not need to do anything
     */
    public void openModel()
    {
    }

    protected XMLEntityWriter()
    {
    }

    public void addMember(HyperionPlanningBean planning, PrintWriter out,HspMember member)
    {
		if (member == null)
		{
		    logger.finer("XMLEntityWriter:addMember member is null");
		    throw new IllegalArgumentException();
		}
	
		try
	    {
			open(out, member, false, true);
			AddMemberProperties(planning, out, member);
		
		switch(member.getDataStorage())
		{
			// Data-storage code 3 gets only the common properties, with no EntityType element and
			// no attributes.
			case 3:
			{
				break;
			}
			default:
			{
				// The cast assumes an HspEntity; a failure here or in convEntType is caught below,
				// logged and not rethrown.
				HspEntity entity = (HspEntity) member;
				XMLFormat.addXMLelement(out, "EntityType", convEntType(entity.getEntityType()));
				addAttributes(planning, out, member);
				break;
			}
		}
			
	    
	    } catch (Throwable e)
	    {
		logger.finer(e);
	    }
    }

    protected String convEntType(int n)
    {
		// Codes 0 to 3 map to fixed names (2 gives "Dep General"); anything else is logged and
		// throws.
		if (n == 0)
		    return "None";
		if (n == 1)
		    return "Employee";
		if (n == 2)
		    return "Dep General";
		if (n == 3)
		    return "TBH Input";
		
		logger.finer("Entity Type {0}", n);
		throw new IllegalStateException("Unknown Entity Type  " + n);
    }

    public void addRootMember(HyperionPlanningBean planning, PrintWriter out,HspMember member)
    {
		if (member == null)
		{
		    logger.finer("XMLEntityWriter:addRootMember member is null");
		    throw new IllegalArgumentException();
		}	
		super.addRootMember(planning, out,"Entity", member);
    }

    public void closeMember(PrintWriter out)
    {
    	close(out);
    }

    public void closeModel(PrintWriter out)
    {
    		closeDim(out);
    }
}
