/*
 * Parses a reporting mapping XML element into an HspCubeLink and saves it through the planning
 * bean. When a link of that name already exists, a cloned copy is updated; otherwise a new link is
 * added. The overridden callbacks work together: start-element creates the mapping list and each
 * mapping entry, attribute handling builds the link, server and mapping type, and end-element
 * fills in text values and finally saves. The link, the current mapping and the list are shared
 * fields, so the reportingMapping attributes must be handled before any nested element that reads
 * cubeLink, and dimMappings must open before any dimMapping.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;

public class HspXMLReportingMapping extends HspLCMXMLParser {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

  // Cubelink tags
  public static final String REPORTING_MAPPING= "reportingMapping";
  public static final String NAME= "name";
  public static final String DESCRIPTION= "description";
  public static final String PLAN_TYPE= "planType";
  public static final String COLUMN_DIMENSION= "columnDimension";
  public static final String ESSBASE_SERVER= "essbaseServer";
  public static final String DEFAULT_SERVER= "defaultServer";
  public static final String SERVER= "server";
  public static final String USER_NAME  = "userName";
  public static final String REP_APP= "repApp";
  public static final String REP_CUBE= "repCube";
  public static final String DIMENSION_MAPPINGS= "dimMappings";
  public static final String DIMENSION_MAPPING= "dimMapping";
  public static final String MAPPING_TYPE= "mappingType";
  public static final String MAPPING_DIM= "mappingDim";
  public static final String MAPPING_ENUM = "mappingEnum";
  public static final String MAPPING_MBR_SELECTION= "mappingMbrSelection";
  public static final String MAPPING_REP_DIM= "mappingRepDim";

  /**
   * External names for the cube link entry types; the two transformMappingType overloads convert
   * between these names and the HspConstants codes, with POV standing for the NONE code.
   */
  public static final String CUBE_LINK_ENTRY_TYPE__NONE = "POV";
  public static final String CUBE_LINK_ENTRY_TYPE__DIMENSION = "DIMENSION";
  public static final String CUBE_LINK_ENTRY_TYPE__SMART_LIST = "SMART_LIST";

  /**
   * Link being built; it is created or cloned when the reportingMapping attributes are read and
   * saved when that element ends.
   */
  private HspCubeLink cubeLink;
  /**
   * Mapping entry currently being filled; it is replaced at each dimMapping start and is already
   * held in dimMappingLst.
   */
  private HspCubeLink.DimMapping dimMapping;
  private List <HspCubeLink.DimMapping> dimMappingLst;
  /**
   * True when the named link existed and was cloned, which makes the save call updateCubeLink
   * instead of addCubeLink.
   */
  private boolean update = false;
  /**
   * Cleared when a placeholder Essbase server had to be created; the value is passed to the save
   * call.
   */
  private boolean validate = true;

  public HspXMLReportingMapping (HyperionPlanningBean planning) {
    super(planning);
  }

  @Override
  public void handleStartElement(String qName) throws Exception {
    if(DIMENSION_MAPPINGS.equals(qName)) {
      dimMappingLst = new ArrayList<HspCubeLink.DimMapping> ();
    } else if(DIMENSION_MAPPING.equals(qName)) {
      dimMapping = new HspCubeLink.DimMapping ();
      // The entry is added to the list at once, so later field updates through dimMapping appear
      // in the list; dimMappingLst is null unless a dimMappings element opened first.
      dimMappingLst.add(dimMapping);
    }
  }

  @Override
  public void assignAttributes(String qName, Attributes atts) throws  Exception{
    if(REPORTING_MAPPING.equals(qName)) {
      // Update the existing HspCubeLink, or create a new one if it doesn't exist
      String name = atts.getValue(NAME);
      HspCubeLink cl = planning.getCubeLink(name);
      if(cl != null) {
        // The existing link is cloned rather than edited directly, and updateCubeLink receives the
        // clone.
        cubeLink = (HspCubeLink) cl.cloneForUpdate();
        update = true;
      } else {
        cubeLink = new HspCubeLink();
        cubeLink.setName(name);
      }
      cubeLink.setReportingApp(atts.getValue(REP_APP));
      cubeLink.setReportingCube(atts.getValue(REP_CUBE));
      // Look up the cube for the plan type
      HspCube cube = planning.getCubeByPlanType(atts.getValue(PLAN_TYPE));
      if(cube == null) {
        Properties p = new Properties();
        // A missing plan type attribute is reported as an empty string in the error properties.
        p.setProperty("PLAN_TYPE", HspUtils.nullToEmpty(atts.getValue(PLAN_TYPE)));
        throw new HspRuntimeException("MSG_CL_ERROR__INVALID_PLAN_TYPE", p);
      }
      // The column and mapping dimension lookups in handleEndElement resolve against the plan type
      // set here.
      cubeLink.setPlanType(cube.getPlanType());
    } else if(ESSBASE_SERVER.equals(qName)) {
      // parseBoolean treats an absent attribute or any text other than true as false, so those
      // cases take the named-server path.
      boolean defaultEssServer = Boolean.parseBoolean(atts.getValue(DEFAULT_SERVER));
      HspEssbaseServer essServer;
      if(defaultEssServer) {
        essServer = planning.getEssbaseServer(0);
      } else {
        String essServerName = atts.getValue(SERVER);
        essServer = planning.getEssbaseServer(essServerName);
        // If not found, create a dummy entry
        if(essServer == null) {
          logger.warn("HSP-09015");
          // The placeholder server is registered and then fetched again by name, so the id
          // recorded on the link comes from the entry the bean holds; validation is then switched
          // off for the save.
          essServer = HspEssbaseServer.createInstance(essServerName, atts.getValue(USER_NAME), null, true, false);
          planning.addEssbaseServer(essServer);
          essServer = planning.getEssbaseServer(essServer.getEssServer());
          validate = false;
        }
      }
      cubeLink.setEssbaseServerId(essServer.getEssbaseServerId());
    } else if(DIMENSION_MAPPING.equals(qName)) {
      dimMapping.setLinkType(transformMappingType(atts.getValue(MAPPING_TYPE)));
    }

  }
  @Override
  public void handleEndElement(String qName, String charString) throws Exception{
    if(DESCRIPTION.equals(qName)) {
      cubeLink.setDescription(charString);
    } else if (COLUMN_DIMENSION.equals(qName)) {
      // Dimension names resolve within the link's plan type; an unknown name aborts the parse with
      // InvalidDimensionException.
      HspDimension dim = planning.getDimension(cubeLink.getPlanType(), charString);
      if(dim == null) {
        throw new InvalidDimensionException(charString);
      }
      cubeLink.setColumnDimId(dim.getDimId());
    } else if (MAPPING_DIM.equals(qName)) {
      HspDimension dim = planning.getDimension(cubeLink.getPlanType(), charString);
      if(dim == null) {
        throw new InvalidDimensionException(charString);
      }
      dimMapping.setDimId(dim.getDimId());
    } else if (MAPPING_REP_DIM.equals(qName)) {
      dimMapping.setReportingDim(charString);
    } else if (MAPPING_ENUM.equals(qName)) {
      HspEnumeration hspEnum = planning.getEnumeration(charString);
      if(hspEnum == null) {
        throw new HspRuntimeException("MSG_INVALID_ENUM_ID");
      }
      dimMapping.setEnumerationId(hspEnum.getEnumerationId());
    } else if(MAPPING_MBR_SELECTION.equals(qName)) {
      dimMapping.setSelection(charString);
    } else if(DIMENSION_MAPPING.equals(qName)) {
      // Once the whole entry has been read, the selection text stored at the mappingMbrSelection
      // end tag is turned into objects against the link's plan type.
      HspCubeLinkHelper.transformDimMappingMbrSelStringToObj(planning, cubeLink.getPlanType(), dimMapping);
    } else if( DIMENSION_MAPPINGS.equals(qName)) {
      // Copying the list into an array sets the mappings on the link in document order.
      HspCubeLink.DimMapping[] dimMappings = new HspCubeLink.DimMapping[dimMappingLst.size()];
      dimMappingLst.toArray(dimMappings);
      cubeLink.setDimMappings(dimMappings);
    } else if (REPORTING_MAPPING.equals(qName)) {
      saveCubeLink();
    }
  }
  private void saveCubeLink() throws Exception {
    if(update) {
      planning.updateCubeLink(cubeLink, validate);
    } else {
      planning.addCubeLink(cubeLink, validate);
    }
  }

  /**
   * Unknown codes throw instead of returning a default name.
   */
  public static String transformMappingType (int mappingType) {
    switch (mappingType) {
    case HspConstants.CUBE_LINK_ENTRY_TYPE__DIMENSION:
      return CUBE_LINK_ENTRY_TYPE__DIMENSION;
    case HspConstants.CUBE_LINK_ENTRY_TYPE__NONE:
      return CUBE_LINK_ENTRY_TYPE__NONE;
    case HspConstants.CUBE_LINK_ENTRY_TYPE__SMART_LIST:
      return CUBE_LINK_ENTRY_TYPE__SMART_LIST;
    default:
      throw new HspRuntimeException ("MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE");
    }
  }

  public static int transformMappingType (String mappingType) {
    // Matching is case-insensitive; null or any other text falls through to the
    // MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE exception.
    if(CUBE_LINK_ENTRY_TYPE__NONE.equalsIgnoreCase(mappingType)) {
      return HspConstants.CUBE_LINK_ENTRY_TYPE__NONE;
    } else if(CUBE_LINK_ENTRY_TYPE__DIMENSION.equalsIgnoreCase(mappingType)) {
      return HspConstants.CUBE_LINK_ENTRY_TYPE__DIMENSION;
    } else if(CUBE_LINK_ENTRY_TYPE__SMART_LIST.equalsIgnoreCase(mappingType)) {
      return HspConstants.CUBE_LINK_ENTRY_TYPE__SMART_LIST;
    }
    throw new HspRuntimeException ("MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE");
  }
}
