/*
 * Writes the XML for an attribute dimension through the XMLMemberWriter calls. addRootMember
 * optionally writes the XML declaration, opens a Dimension element and adds its BaseDimension
 * reference. addMember then opens a Member element per attribute member with fixed shared and
 * consolidation tags, optional workflow and removability tags, and one Alias per alias table.
 * closeMember and closeModel close those elements through the inherited close and closeDim, so
 * each addMember must be followed by closeMember, and addRootMember by closeModel, for the output
 * to nest correctly.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspPlanningSpecificMemberIdConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.xml.HspXMLTagHandler;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class XMLAttributeWriter extends XMLMember implements XMLMemberWriter
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    /**
     * Returns a new writer on every call; instances hold no state of their own, so callers can
     * reuse or discard them freely.
     */
    public static XMLAttributeWriter CreateInstance()
    {
        return new XMLAttributeWriter();
    }
    
    protected XMLAttributeWriter()
    {
    }
    
    /**
     * Writes nothing; the document header is written by addRootMember instead.
     */
    public void openModel()
    {
    }
    
    /**
     * A null member throws IllegalArgumentException. Any later failure is logged at finer
     * level and rethrown as a RuntimeException. The Member element stays open until
     * closeMember.
     */
    public void addMember( HyperionPlanningBean planningBean, PrintWriter out, HspMember member )
    {
        if (member==null)
        {
            logger.finer("XMLAttributeWriter:addMember member is null");
            throw new IllegalArgumentException();
        }
        try {
            Properties pr = new Properties();
            pr.put( "name", member.getMemberName() );
            XMLFormat.addXMLelmntWithProp( out, "Member", pr, null, false );

            //standard planning tags for the member
            XMLFormat.addXMLelement( out, "SharedMember", "N" );    //attribute member is not shared
            // Maps the module plan-type ids to the short names the tag handler uses when naming
            // per-plan-type Consolidation tags.
            HashMap namesByPlanTypeMap = new HashMap();
            ModuleMemberAdapter mma = planningBean.getModuleMemberAdapter();
            namesByPlanTypeMap.put( mma.getWorkforcePlanType(), "WF" );
            namesByPlanTypeMap.put( mma.getCapExPlanType(), "CX" );
            namesByPlanTypeMap.put( mma.getProjectPlanType(), "Project" );
            namesByPlanTypeMap.put( mma.getHSFPlanType(), "HSF" );
            HspXMLTagHandler consOpTagHandler = new HspXMLTagHandler( "Consolidation", true, "", true, true, namesByPlanTypeMap );
            // plan runs over single bits 1, 2, 4 up to 16384; the next shift gives 32768, which
            // exceeds Short.MAX_VALUE, so 15 tags are written, each with "+".
            int plan =1;
            String consOpTagName;
            for( ; plan <=Short.MAX_VALUE; plan = plan << 1 )   //iterate over all planTypes
            {
                consOpTagName = consOpTagHandler.getTagName( plan );
                XMLFormat.addXMLelement( out, consOpTagName, "+" );   //OP is + for attribute members
            }

            // A PlanningWFName element is written only when the member carries a nonzero
            // planning-specific id, resolved to a name through the bean's workflow constants.
            if( member.getPsMemberId()!=0 )
            {
                HspPlanningSpecificMemberIdConstants wfConst = planningBean.getWFConst();
                String PSMemberName = wfConst.getNameById( member.getPsMemberId() );
                XMLFormat.addXMLelement( out, "PlanningWFName", PSMemberName );
            }
            // Removable appears only for members that cannot be removed; removable members get no
            // tag.
            if( !member.isRemovable())
            {
                XMLFormat.addXMLelement( out, "Removable", "N" );
            }
            // AddAliases logs and swallows its own failures, so alias errors never reach the
            // RuntimeException wrapper below.
            AddAliases( planningBean, out, member );

            
        } catch (Throwable t)
        {
            logger.finer("Failed to process Attribute member",t);
            throw new RuntimeException("Failed to process Attribute member", t);
        }
    }
    
    /**
     * Opens the Dimension element for an attribute dimension and writes its BaseDimension
     * reference. The Dimension element stays open until closeModel. After the null check, errors
     * are logged and rethrown as a RuntimeException.
     */
    public void addRootMember( HyperionPlanningBean planningBean , PrintWriter out, HspMember member )
    {
        if (member==null)
        {
            logger.finer("XMLAttributeWriter:addRootMember member is null");
            throw new IllegalArgumentException();
        }

        try {
            // The XML declaration is skipped when the bean asks for it to be omitted, for example
            // when this output is embedded in a larger document.
            if(!planningBean.isOmitXMLDeclaration()){
                XMLFormat.openXML( out );
            }
            Properties pr = new Properties();
            pr.put( "name", member.getMemberName() );
            pr.put( "dimensionName", "Attribute" );
            pr.put( "dimensionType", "Attribute" );
            pr.put( "DimensionAlias", member.getMemberName() );
            XMLFormat.addXMLelmntWithProp( out, "Dimension", pr, null, false );
            //write the base dimension
            //this is an attribute member, thus the base dim is being accessed differently

            pr = new Properties();
            // An attribute member's dimension id leads to its attribute dimension, whose base
            // dimension id then leads to the base HspDimension.
            HspDimension baseDim = planningBean.getDimension((planningBean.getAttributeDimension(member.getDimId())).getBaseDimId());
            planningBean.getDimMember(baseDim.getId(), baseDim.getId());
            // The base dimension's member name becomes the nameRef attribute of a leaf
            // BaseDimension element.
            pr.put( "nameRef", baseDim.getMemberName());
            XMLFormat.addXMLelmntWithProp( out, "BaseDimension", pr, null, true );
        } catch( Throwable t )
        {
            logger.finer(t);
            throw new RuntimeException("Failed to process Attribute root member", t);
        }

    }
    
    public void closeMember( PrintWriter out )
    {
        close( out );
    }
    
    public void closeModel( PrintWriter out )
    {
        closeDim( out );
    }
    
    /**
     * Writes one Alias element per alias table, in table order, naming the table and holding the
     * alias text, or an empty body when the member has no alias in that table. Any Throwable is
     * logged at finer and swallowed, so Alias elements written before a failure remain and the
     * rest are silently omitted.
     */
    private static void AddAliases( HyperionPlanningBean bean, PrintWriter out, HspMember sMember )
    {
        try
        {
            Vector vTables = bean.getAliasTables();
            for( int n=0; n<vTables.size(); n++ )
            {
                Properties properties = new Properties();
                HspAliasTable table = (HspAliasTable)vTables.elementAt(n);
                HspAlias sAlias = bean.getAlias( table.getId(), sMember );
                if( sAlias != null )
                {
                    properties.put( "table", table.getName() );
                    XMLFormat.addXMLelmntWithProp( out, "Alias", properties, sAlias.toString(), true );
                }
                else
                {
                    properties.put( "table", table.getName() );
                    XMLFormat.addXMLelmntWithProp( out, "Alias", properties, "", true );
                }
            }
        }
        catch( Throwable t )
        {
            logger.finer(t);
        }
    }
    

}
