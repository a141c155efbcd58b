/*
 * Writes custom-dimension members as XML through the XMLMemberWriter calls. addMember opens the
 * member element through the XMLMember base and writes its properties, closeMember ends it, and
 * addRootMember and closeModel wrap the dimension under the label "Custom".
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

public class XMLCustWriter extends XMLMember implements XMLMemberWriter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
    public static XMLCustWriter CreateInstance()
    {
        return new XMLCustWriter();
    }

    protected XMLCustWriter()
    {
    }

    /**
     * openModel does not need to do anything
     */
    public void openModel()
    {
    }

    public void addMember(HyperionPlanningBean planning, PrintWriter out,HspMember member)
    {
		if (member == null)
		{
		    logger.finer("XMLEntityWriter:addMember member is null");
		    throw new IllegalArgumentException();
		}
		// Unlike the entity and currency writers, this method does not catch failures, so they
		// reach the caller.
		open(out, member, false, true);
		AddMemberProperties(planning, out, member);
	
		// Attributes are written only for members that are not shared.
		if(!member.isSharedMember())
		{
			addAttributes(planning, out, member);
		}
    }

    public void addRootMember(HyperionPlanningBean planning, PrintWriter out,HspMember member)
    {
		if (member == null)
		{
		    logger.finer("XMLCustDimWriter:addRootMember member is null");
			throw new IllegalArgumentException();
		}
	
		super.addRootMember(planning, out,"Custom", member);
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
