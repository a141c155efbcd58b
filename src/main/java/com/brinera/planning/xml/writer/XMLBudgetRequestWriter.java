/*
 * Writes budget request members as XML through inherited XMLMember helpers, as one XMLMemberWriter
 * implementation. addRootMember passes the label "Request" to the inherited four-argument
 * overload; addMember opens a member, adds standard properties and, for non-shared members,
 * attribute members. closeMember and closeModel end the open member and dimension elements. Null
 * members raise IllegalArgumentException after a finer log.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

public class XMLBudgetRequestWriter extends XMLMember implements XMLMemberWriter
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    public static XMLBudgetRequestWriter CreateInstance()
    {
        return new XMLBudgetRequestWriter();
    }
    
    protected XMLBudgetRequestWriter()
    {
    }
    
    public void openModel()
    {
    }
    
    public void addMember( HyperionPlanningBean bean, PrintWriter out, HspMember member )
    {
        if (member==null)
        {
            logger.finer("XMLBudgetRequestWriter:addMember member is null");
            throw new IllegalArgumentException();
        }
        open( out, member, false, true );
        AddMemberProperties( bean, out, member );   //Add standard properties for this member
        // Shared members get no attribute elements.
        if (!member.isSharedMember())
        {
            addAttributes( bean, out, member );     //Add attribute members
        }
    }
    
    public void addRootMember( HyperionPlanningBean bean, PrintWriter out, HspMember member )
    {
        if (member==null)
        {
            logger.finer("XMLBudgetRequestWriter:addRootMember member is null");
            throw new IllegalArgumentException();
        }
        addRootMember( bean, out, "Request", member );
    }
    
    public void closeMember( PrintWriter out )
    {
        close( out );
    }
    
    public void closeModel( PrintWriter out )
    {
        closeDim( out );
    }
}
