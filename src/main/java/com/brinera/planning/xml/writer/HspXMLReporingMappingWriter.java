/*
 * Exports a reporting mapping, held as an HspCubeLink, between a planning plan type and a
 * reporting application and cube, as XML. writeArtifact casts the artifact, and addRepMapping
 * writes a reportingMapping element with name, plan type, reporting application and cube
 * properties. It then adds the description, the column dimension name, an essbaseServer element
 * and a dimMappings list. Each dimension mapping writes elements chosen by its link type, followed
 * by its member selection. Numeric ids on the link are turned into names through the planning
 * bean.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.utils.HspCubeLinkHelper;
import com.brinera.planning.xml.HspXMLReportingMapping;

import java.io.PrintWriter;
import java.util.Properties;

public class HspXMLReporingMappingWriter extends HspLCMXMLWriter
{
    public HspXMLReporingMappingWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
    {
        super(planning, out, closeWriterAfterWrite);
    }

    @Override
    protected void writeArtifact(Object artifact) throws Exception
    {
        // The caller must pass an HspCubeLink; any other object fails with a ClassCastException.
        addRepMapping((HspCubeLink) artifact);
    }
    
    private void addRepMapping(HspCubeLink cubeLink)
    {
        Properties args = new Properties();
        
        args.setProperty("name", cubeLink.getName());
        // The link stores the plan type as a number, which is resolved here to the cube's plan
        // type name.
        args.setProperty("planType", planning.getCubeByPlanType(cubeLink.getPlanType()).getPlanTypeName());
        args.setProperty("repApp", cubeLink.getReportingApp());
        args.setProperty("repCube", cubeLink.getReportingCube());
                            
        addXMLelementWithProp(out, "reportingMapping", args, "", false);
            addXMLelement(out, "description", HspUtils.nullToEmpty(cubeLink.getDescription()));
            addXMLelement(out, "columnDimension", planning.getDimension(cubeLink.getColumnDimId()).getName());
            
             HspEssbaseServer essServer = planning.getEssbaseServer(cubeLink.getEssbaseServerId());
             // A fresh Properties object is used so the server element does not inherit the
             // mapping's name, plan type or reporting properties.
             args = new Properties();
             // For the default server only the flag is written; for any other server, its host and
             // user name are added as well.
             if (essServer.isDefaultEssbaseServer())
             {
                 args.setProperty("defaultServer", Boolean.TRUE.toString());
             }
             else
             {
                 args.setProperty("defaultServer", Boolean.FALSE.toString());
                 args.setProperty("server", essServer.getEssServer());
                 args.setProperty("userName", essServer.getEssUser());
             }
             addXMLelementWithProp(out, "essbaseServer", args, "", true);
            
              openXMLelement(out, "dimMappings");
              HspCubeLink.DimMapping[] dimMaps =  cubeLink.getDimMappings();
              // Mappings are written in array order, and getDimMappings must return an array, not
              // null.
              for (int i = 0; i < dimMaps.length; i++)
              {
                  addDimMapping(dimMaps[i]);
              }
              closeXMLelement(out, "dimMappings");
       
        closeXMLelement(out, "reportingMapping");
    }
    
    private void addDimMapping(HspCubeLink.DimMapping dimMapping)
    {
        Properties args = new Properties();
        // The mapping type property is converted from the numeric link type by
        // HspXMLReportingMapping.
        args.setProperty("mappingType", HspXMLReportingMapping.transformMappingType(dimMapping.getLinkType()));
        addXMLelementWithProp(out, "dimMapping", args, "", false);
        
        // The link type picks the elements. A smart list writes mappingEnum plus both dimension
        // names, a dimension link writes the dimension pair, a link type of none defers to
        // addPOVDimension, and any other type aborts the export with HspRuntimeException.
        switch (dimMapping.getLinkType())
        {
            case HspConstants.CUBE_LINK_ENTRY_TYPE__SMART_LIST:
                addXMLelement(out, "mappingEnum", planning.getEnumeration(dimMapping.getEnumerationId()).getName());
                // enumeration mappings also carry the dimension pair
            case HspConstants.CUBE_LINK_ENTRY_TYPE__DIMENSION:
                addXMLelement(out, "mappingDim", planning.getDimension(dimMapping.getDimId()).getName());
                addXMLelement(out, "mappingRepDim", dimMapping.getReportingDim());
                break;
            case HspConstants.CUBE_LINK_ENTRY_TYPE__NONE:
                addPOVDimension(dimMapping);                
                break;
            default:
                throw new HspRuntimeException("MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE");
        }
        
        // Every mapping that does not throw gets a member selection element; a null selection is
        // written as "".
        addXMLelement(out, "mappingMbrSelection", HspUtils.nullToEmpty(HspCubeLinkHelper.getMemberSelection(planning, dimMapping)));
        
        closeXMLelement(out, "dimMapping");
    }

    /**
     * The planning cube is checked first. A POV of the planning cube writes only mappingDim, a POV
     * of the reporting cube writes only mappingRepDim, and a mapping that is neither writes
     * nothing here.
     */
    private void addPOVDimension(HspCubeLink.DimMapping dimMapping)
    {
        if (dimMapping.isPOVOfPlanningCube())
        {
            addXMLelement(out, "mappingDim", planning.getDimension(dimMapping.getDimId()).getName());
        }
        else if (dimMapping.isPOVOfReportingCube())
        {
             addXMLelement(out, "mappingRepDim", dimMapping.getReportingDim());
        }
    }
}
