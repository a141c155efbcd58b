package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspComparator;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspCubeLink.DimMapping;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.ReadOnlyCachedObject;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * ADF-friendly bean to represent a {@link HspCubeLink}
 *
 */
public class HspADFCubeLink extends HspADFCachedObject {

  // Starting entry id for dimension mapping entries
  private int maxDimMappingLinkEntryId = 500;

  // Whether the mappings still need to be checked against the reporting cube (see method).
  private boolean checkForServerChanges = true;

  /**
   * Constructor
   * @param co Cube Link
   * @param planning Planning Bean instance
   */
  public HspADFCubeLink(
      HspCubeLink co,
      HyperionPlanningBean planning) {
    super(co, planning);
  }

  public HspCubeLink getSource() {
    return (HspCubeLink) object;
  }

  /**
   * Set cube link name
   * @param name Cube link name
   */
  public void setName(String name) {
    getSource().setName(name);
  }

  /**
   * Get the friendly name of the child Planning Cube
   * @return Planning cube name
   */
  public String getPlanTypeName() {
    // Returns null when no cube exists for the plan type.
    HspCube cube = planning.getCubeByPlanType(getSource().getPlanType());
    if (cube != null) {
      return cube.getPlanTypeName();
    }
    return null;
  }

  /**
   * Get plan type (child Planning Cube unique int identifier)
   * @return plan type
   */
  public int getPlanType() {
    return getSource().getPlanType();
  }

  /**
   * Set plan type (child Planning Cube unique int identifier)
   * @param planType plan type
   */
  public void setPlanType(int planType) {
    getSource().setPlanType(planType);
  }

  /**
   * Get description
   * @return Description
   */
  public String getDescription() {
    return getSource().getDescription();
  }

  /**
   * Get Reporting App + Cube - formatter
   * @return Friendly String of Reporting Application and Cube name
   */
  public String getReportingAppAndCube() {
    // Plain concatenation: app "Fin" and cube "Rpt" give "Fin:Rpt", and a null part prints as
    // "null".
    return getSource().getReportingApp() + ":" + getSource().getReportingCube();
  }

  /**
   * Get a list of the Reporting Cube mappings - each is a wrapper around HspCubeLink.DimMapping
   * @return list of Reporting Cube mappings
   */
  @SuppressWarnings("unchecked")
  public List<HspADFDimMapping> getReportingDimMappings() throws Exception {
    // Empty or missing mappings are generated from scratch; otherwise existing ones are reconciled
    // with the current reporting cube once per instance. Generation leaves checkForServerChanges
    // set, so the next call after generating runs the reconciliation once.
    if (isGenerationOfDimMappingsNeeded()){
      generateDimMappings();
    } else if (checkForServerChanges) {
      initializeDimMappingsForServerChanges();
    }
    // Linked mappings come first and reporting POVs after. The sort below interleaves them by
    // reporting dimension name, with Hsp_Rates first and entries without a name last.
    List<DimMapping> mappings = new ArrayList<DimMapping>();
    mappings.addAll(Arrays.asList(getSource().getLinkedMappings()));
    mappings.addAll(Arrays.asList(getSource().getPOVsOfReportingCube()));
    List<HspADFDimMapping> adfMappings = HspADFDimMapping.toADF(planning, this, mappings);
    HspUtils.sortList(adfMappings, new HspDimMappingComparator(true));
    return adfMappings;
  }

  /**
   * Get a list of the Reporting Cube's dimension mapped as POVs
   * @return list of Reporting Cube POVs
   */
  @SuppressWarnings("unchecked")
  public List<HspADFDimMapping> getReportingPOVs() throws Exception {
    // Same lazy generation and one-time reconciliation as getReportingDimMappings.
    if (isGenerationOfDimMappingsNeeded()){
      generateDimMappings();
    } else if (checkForServerChanges) {
      initializeDimMappingsForServerChanges();
    }
    List<DimMapping> mappings = new ArrayList<DimMapping>();
    mappings.addAll(Arrays.asList(getSource().getPOVsOfReportingCube()));
    List<HspADFDimMapping> adfMappings = HspADFDimMapping.toADF(planning, this, mappings);
    // sort by Reporting Dimension Name
    HspUtils.sortList(adfMappings, new HspDimMappingComparator(true));
    return adfMappings;
  }

  /**
   * Get a list of the Planning Cube's dim mappings as POVs
   * @return list of Planning Cube POVs
   */
  @SuppressWarnings("unchecked")
  public List<HspADFDimMapping> getPlanningPOVs() throws Exception {
    if (isGenerationOfDimMappingsNeeded()){
      generateDimMappings();
    }  else if (checkForServerChanges) {
      initializeDimMappingsForServerChanges();
    }
    List<DimMapping> mappings = new ArrayList<DimMapping>();
    mappings.addAll(Arrays.asList(getSource().getPOVsOfPlanningCube()));
    List<HspADFDimMapping> adfMappings = HspADFDimMapping.toADF(planning, this, mappings);
    // sort by HP Dimension name - Reporting dim is not set for this
    // list, and the POVs need a consistent order.
    HspUtils.sortList(adfMappings, new HspDimMappingComparator(false));
    return adfMappings;
  }


  /**
   * Release all mappings to the Reporting Cube - based on user confirmation
   * @param areYouSure user confirmation
   */
  public void releaseAllMappings(boolean areYouSure) {
    if (areYouSure) {
      // With null mappings the next getter regenerates every mapping from dimension names, so all
      // edits are lost.
      getSource().setDimMappings(null);
    }
  }


  /**
   * Determine if column dimension of Planning Cube is a DENSE or SPARSE
   * Dimension.
   * @return true if column dimension is dense.
   */
  public boolean getColumnDimensionDense() {
    // Density 0 counts as dense. A column dimension that cannot be found is reported as not dense.
    // Smart List mappings are only generated when this returns true.
    HspDimension colDim = planning.getDimension(
        getSource().getPlanType(), getSource().getColumnDimId());
    if (colDim != null &&
        colDim.getDensity(getSource().getPlanType()) == 0) {
      return true;
    }
    return false;
  }
  // -----------------------------------------__---------------------------------------------------
  // Helper methods for generating the DimMappings on the fly
  // -------------------------------------------------------------------------------------------

  private boolean isGenerationOfDimMappingsNeeded() {
    // Null and zero-length arrays are treated alike.
    return (getSource().getDimMappings() ==  null ||
    getSource().getDimMappings().length == 0);
  }

  private void generateDimMappings() throws Exception {
    HspCubeLink cubeLink = getSource();
    // Smart List to dimension mappings are only created when the column dimension is dense.
    boolean isSmartListMappingsAllowed = getColumnDimensionDense();
    // Obtain the outline Reporting Cube Dimension
    Vector<HspDimension> repDims =
      planning.getReportingCubeDimensions(
          planning.getEssbaseServer(cubeLink.getEssbaseServerId()),
          cubeLink.getReportingApp(),
          cubeLink.getReportingCube()
    );
    // Convert SmartLists and base dimensions to a Map so that we can
    // identify them when mapping below.
    Map<String, HspEnumeration> smartListMap =
      convertCachedObjectListToMapByName(planning.getEnumerations());
    // Matched base dimensions are removed from this map as they are used, so whatever remains
    // afterwards becomes a Planning cube POV.
    Map<String, HspDimension> hpDimMap =
      convertCachedObjectListToMapByName(planning.getBaseDimensions(cubeLink.getPlanType()));
    List<DimMapping> dimMappings = new ArrayList<DimMapping>();
    if (repDims != null) {
      // Generate mapping based on detected heuristics
      for (HspDimension repDim : repDims) {
        DimMapping dimMap = new DimMapping();
        // Pre-increment, so the first entry of a fresh instance gets id 501. Ids keep rising
        // across every generate, reconcile or POV call on this instance.
        dimMap.setLinkEntryId(++maxDimMappingLinkEntryId);
        dimMap.setReportingDim(repDim.getName());
        dimMap.setCubeLinkId(cubeLink.getCubeLinkId());
        dimMap.setSelection(null);
        // Names must match exactly, including case. A dimension match wins over a Smart List with
        // the same name.
        if (hpDimMap.containsKey(repDim.getName())) {
          // Set up Dimension to Dimension mapping
          HspDimension hpDim = hpDimMap.get(repDim.getName());
          dimMap.setLinkType(2);
          dimMap.setDimId(hpDim.getDimId());
          dimMap.setSelection(wrapWithILevel0DescendantsFunction(hpDim.getName()));
          hpDimMap.remove(hpDim.getName());
        }  else if (isSmartListMappingsAllowed &&
          smartListMap.containsKey(repDim.getName())) {
          // Set up Smartlist to Dimension mapping
          HspEnumeration matchedSL = smartListMap.get(repDim.getName());
          dimMap.setLinkType(4);
          dimMap.setDimId(cubeLink.getColumnDimId());
          dimMap.setEnumerationId(matchedSL.getEnumerationId());
          // Obtain Smartlist enabled Members from Column Dimension and
          // assign the first one by default
          List<HspMember> slMembers = getSmartListEnabledMembers(cubeLink.getPlanType(), cubeLink.getColumnDimId(),
            matchedSL.getEnumerationId());
          if (slMembers != null && slMembers.size() > 0) {
            // Members come back sorted by name, so the default is the alphabetically first enabled
            // member. With none, the selection stays null.
            dimMap.setSelection(slMembers.get(0).getName());
          }
        } else {
          // Set is as POV of reporting cube
          dimMap.setLinkType(0);
          // Unlike the name matching above, this check ignores case. Other reporting POVs keep a
          // null selection.
          if (repDim.getName().equalsIgnoreCase("Hsp_Rates")) {
            // Special case for the Rates dimension: select its first member
            Vector<HspMember> mems = planning.getDimMembers(repDim.getDimId(), false, false);
            if (mems != null && mems.size() > 0) {
              dimMap.setSelection(mems.get(0).getName());
            }
          }
        }
        // Add to list of dim mappings
        dimMappings.add(dimMap);
      }
    }
    // Add remaining HP Dimensions as POVS to the Planning Cube
    if (hpDimMap != null) {
      // Iteration follows HashMap order, so these POV entries have no fixed order.
      for (HspDimension hpDim : hpDimMap.values()) {
        DimMapping dimMap = new DimMapping();
        dimMap.setLinkEntryId(++maxDimMappingLinkEntryId);
        dimMap.setLinkType(0);
        dimMap.setDimId(hpDim.getDimId());
        dimMap.setSelection(wrapWithILevel0DescendantsFunction(hpDim.getName()));
        // Add to list of dim mappings
        dimMappings.add(dimMap);
      }
    }
    // Replaces any previous mapping array on the link.
    cubeLink.setDimMappings(dimMappings.toArray(new HspCubeLink.DimMapping[dimMappings.size()]));
  }

  /**
   * Method that checks for possible changes to the Reporting Cube and
   * brings the existing mappings in line with the current dimensions.
   * Runs once per instance; the flag member variable of this class is
   * cleared when finished.
   *
   * @throws Exception
   */
  private void initializeDimMappingsForServerChanges() throws Exception {
    // If any step below throws, checkForServerChanges stays true and the reconciliation is retried
    // on the next call.
    HspCubeLink cubeLink = getSource();

    // Obtain Current Reporting Dimensions
    Vector<HspDimension> repDims =
      planning.getReportingCubeDimensions(
          planning.getEssbaseServer(cubeLink.getEssbaseServerId()),
          cubeLink.getReportingApp(),
          cubeLink.getReportingCube()
    );

    // A null list means the reporting cube could not be read; the mappings are kept unchanged
    // and the reconciliation is retried on the next call.
    if (repDims == null) {
      return;
    }
    // Convert Reporting Dims to Map by name
    Map<String, HspDimension> repDimByNameMap =
        convertCachedObjectListToMapByName(repDims);
    // Obtain all Base dimensions on related planning cube
    Vector<HspDimension> hpDims =
        planning.getBaseDimensions(cubeLink.getPlanType());
    // Existing dim mappings keyed by HP dims and rep dims
    Map<String, DimMapping> existingMappedDimsByHPDim =
        new HashMap<String, HspCubeLink.DimMapping>();
    Map<String, DimMapping> existingMappedDimsByRepDim =
        new HashMap<String, HspCubeLink.DimMapping>();
    // Existing linked dimension and rep dims mapped to actual reporting cube
    // dims
    for (DimMapping dimMap :  cubeLink.getLinkedMappings()) {
      // A linked mapping whose reporting dimension no longer exists in the cube goes into neither
      // result map, so it is dropped from the saved array.
      if (repDimByNameMap.get(dimMap.getReportingDim()) != null) {
        existingMappedDimsByRepDim.put(dimMap.getReportingDim(), dimMap);
      }
      if (dimMap.isDimensionToDimensionEntry() &&
          repDimByNameMap.get(dimMap.getReportingDim()) != null) {
        // Dimension-to-dimension entries whose reporting dimension still exists are recorded by
        // planning dimension name, so that dimension gets no new POV below.
        existingMappedDimsByHPDim.put(
            planning.getDimension(dimMap.getDimId()).getName(), dimMap);
      }
    }
    // Existing Rep Dim POVs mapped to actual Reporting Cube Dims
    for (DimMapping dimMap :  cubeLink.getPOVsOfReportingCube()) {
      if (repDimByNameMap.get(dimMap.getReportingDim()) != null) {
        // Filled after the linked mappings, so a reporting POV for the same reporting dimension
        // replaces the linked entry.
        existingMappedDimsByRepDim.put(dimMap.getReportingDim(), dimMap);
      }
    }
    // Existing POV mappings for all HP Dims
    Map<String, DimMapping> existingHpPOVsByHPDim =
        new HashMap<String, HspCubeLink.DimMapping>();
    for (DimMapping dimMap : cubeLink.getPOVsOfPlanningCube()) {     
      // Planning POVs are all kept. With two for one dimension name, the later one wins.
      existingHpPOVsByHPDim.put(
          planning.getDimension(dimMap.getDimId()).getName(), dimMap);
    }
    // Define additional mappings
    List<DimMapping> additionalDimMappings = new ArrayList<DimMapping>();
    // Rep Dims
    if (repDims != null) {
      for (HspDimension repDim : repDims) {
        // Reporting dimensions with no surviving mapping are added as reporting POVs with no
        // selection.
        if (existingMappedDimsByRepDim.get(repDim.getName()) == null) {
          DimMapping dimMap = new DimMapping();
          dimMap.setLinkEntryId(++maxDimMappingLinkEntryId);
          dimMap.setCubeLinkId(cubeLink.getCubeLinkId());
          dimMap.setLinkType(0);
          dimMap.setSelection(null);
          dimMap.setReportingDim(repDim.getName());
          // Add to additionalDimMappings list
          additionalDimMappings.add(dimMap);
        }
      }
    }
    // HP Dimensions - make sure not already mapped or hp pov'ed
    if (hpDims != null) {
      for (HspDimension hpDim : hpDims) {
        // Base dimensions that are neither mapped nor already a POV become Planning POVs on their
        // level-0 descendants.
        if (existingMappedDimsByHPDim.get(hpDim.getName()) == null &&
            existingHpPOVsByHPDim.get(hpDim.getName()) == null) {
          // Set up POV
          DimMapping dimMap = new DimMapping();
          dimMap.setLinkEntryId(++maxDimMappingLinkEntryId);
          dimMap.setCubeLinkId(cubeLink.getCubeLinkId());
          dimMap.setLinkType(0);
          dimMap.setSelection(wrapWithILevel0DescendantsFunction(hpDim.getName()));
          dimMap.setDimId(hpDim.getDimId());
          // Add to additionalDimMappings list
          additionalDimMappings.add(dimMap);
        }
      }
    }
    // Finally consolidate mappings
    List<DimMapping> mappings = new ArrayList<DimMapping>();
    // Result order: kept reporting-side mappings, then existing Planning POVs, then the new
    // entries.
    mappings.addAll(existingMappedDimsByRepDim.values());
    mappings.addAll(existingHpPOVsByHPDim.values());
    mappings.addAll(additionalDimMappings);

    // Save them back to model object
    cubeLink.setDimMappings(mappings.toArray(new HspCubeLink.DimMapping[mappings.size()]));
    // Indicate that we're finished with initialization
    checkForServerChanges = false;
  }

  /**
   * Get a list of Members from a dimension that have been enabled for a given
   * SmartList
   */
  private List<HspMember> getSmartListEnabledMembers(
      int planType,
      int colDimId,
      int enumerationId)
      throws Exception {
    // Never returns null. The list is empty when the dimension has no members or none are enabled
    // for this Smart List.
    List<HspMember> slMembers = new ArrayList<HspMember>();
    Vector<HspMember> members = planning.getDimMembers(
        colDimId, planType, false, false);
    if (members != null) {
      for (HspMember mem : members) {
        if (mem.getDataType() == HspConstants.DATA_TYPE_ENUMERATION) {
          if (mem.getEnumerationId() == enumerationId) {
            slMembers.add(mem);
          }
        }
      }
      // sort them by Name
      HspUtils.sortList(slMembers, new HspObjectNameComparator());
    }
    return slMembers;
  }

  /** Wrap a member with ILvl0Descendants Function */
  private static String wrapWithILevel0DescendantsFunction(String name){
    // "Entity" gives ESS_Q_ILVL0DESCENDANTS followed by "(Entity)". The name is neither quoted nor
    // escaped.
    return HspConstants.ESS_Q_ILVL0DESCENDANTS+"("+name+")";
  }
  // -----------------------------------------__---------------------------------------------------
  // Cloning method
  // -------------------------------------------------------------------------------------------

  /**
   * Clone this object to another new one that can be modified.
   *
   * @return cloned object.
   */
  public HspADFCubeLink cloneForUpdate() {
    // After this loop, the selection string is the only selection left on each mapping of the
    // clone.
    HspCubeLink source = (HspCubeLink) getSource().cloneForUpdate();
    // Turn each member selection into a selection string and clear the
    // member selection
    if (source.getDimMappings() != null) {
      for (DimMapping dimMap : source.getDimMappings()) {
        dimMap.setSelection(HspCubeLinkHelper.getMemberSelection(planning, dimMap));
        dimMap.setMbrSelection(null);
      }
    }
    // The new wrapper starts with its own entry-id counter at 500 and its reconciliation flag set.
    return new HspADFCubeLink(source, planning);
  }

  // -----------------------------------------__---------------------------------------------------
  // Factory Methods
  // -------------------------------------------------------------------------------------------
  /**
   * Create empty instance of HspADFCubeLink
   * @param planning Planning Bean instance
   * @return HspADFCubeLink instance
   */
  public static HspADFCubeLink createInstance(
      HyperionPlanningBean planning) {
    // A new link has no dim mappings, so the first getter call generates them.
    HspCubeLink source = new HspCubeLink();
    // Default column dimension
    source.setColumnDimId(HspConstants.kDimensionAccount);
    return new HspADFCubeLink(source, planning);
  }
  /**
   * Convert from HspCubeLink to ADF Version
   * @param planning Planning bean instance
   * @param cubeLink instance to be converted
   * @return ADF version of HspCubeLink
   */
  public static HspADFCubeLink toADF(
      HyperionPlanningBean planning,
      HspCubeLink cubeLink) {
    // Null maps to null rather than to an empty wrapper.
    if (cubeLink == null) {
      return null;
    } else {
      return new HspADFCubeLink(cubeLink, planning);
    }
  }
  /**
   * Convert from list of HspCubeLink's to ADF Version
   * @param planning Planning bean instance
   * @param cubeLinks List of instances to be converted
   * @return ADF version of List of HspCubeLink's
   */
  public static List<HspADFCubeLink> toADF(
      HyperionPlanningBean planning,
      List<HspCubeLink> cubeLinks) {
    if (cubeLinks == null) {
      return null;
    }
    List<HspADFCubeLink> adfCubeLinks =
      new ArrayList<HspADFCubeLink>(cubeLinks.size());
    // Keeps order and size. Null entries stay null.
    for (HspCubeLink cubeLink : cubeLinks) {
      adfCubeLinks.add(toADF(planning,cubeLink));
    }
    return adfCubeLinks;
  }
  // -----------------------------------------__---------------------------------------------------
  // Helper methods
  // -------------------------------------------------------------------------------------------
  /** Convert a List of cached objects to a map keyed by name */
  private static <T extends ReadOnlyCachedObject> Map<String, T> convertCachedObjectListToMapByName(
      List<T> coList) {
    // A null list gives a null map. With duplicate names, the last object wins.
    if (coList == null) {
      return null;
    }
    Map<String, T> coMap = new HashMap<String, T>(coList.size());
    for (T co : coList) {
      coMap.put(co.getName(), co);
    }
    return coMap;
  }
  /** Convert a List of cached objects to a map keyed by internal Id */
  private static <T extends ReadOnlyCachedObject> Map<Integer, T> convertCachedObjectListToMapById(
      List<T> coList) {
    if (coList == null) {
      return null;
    }
    Map<Integer, T> coMap = new HashMap<Integer, T>(coList.size());
    for (T co : coList) {
      coMap.put(co.getIdForCache(), co);
    }
    return coMap;
  }

  /** Convert array of DimMappings to a map keyed by dimId. */
  private static Map<Integer, DimMapping> convertDimMappingArrayToMapByDimId(
      DimMapping[] cos) {
    if (cos == null) {
      return null;
    }
    Map<Integer, DimMapping> coMap =
      new HashMap<Integer, HspCubeLink.DimMapping>(cos.length);
    for (DimMapping co : cos) {
      // With duplicate dim ids, the last mapping wins.
      coMap.put(co.getDimId(), co);
    }
    return coMap;
  }

  private String getStringKey(String str) {
    // " Jan " gives "jan", and null gives "".
    return (str == null) ? "" : str.trim().toLowerCase();
  }
  private HspMultipartKey generateSmartlistKey(DimMapping dimMap) {
    // Two Smart List entries with the same enumeration id and selections differing only in case or
    // surrounding spaces get equal keys.
    return new HspMultipartKey(new Object[]{dimMap.getEnumerationId(),
                                            getStringKey(dimMap.getSelection())
    });
  }
  // -----------------------------------------__---------------------------------------------------
  // Additional Validation support - removal of intersections etc.
  // -------------------------------------------------------------------------------------------
  /**
   * Eliminate intersections between SmartLists and HP POVs.
   * @return always true.
   */
  public boolean checkReportingDimMappings() throws Exception {
    // Does nothing without mappings. Otherwise it rejects a Smart List and selection pair mapped
    // twice, drops Planning POVs of dimensions mapped dimension to dimension, and adds a Planning
    // POV for every base dimension that has neither.
    DimMapping[] dimMappings = getSource().getDimMappings();
    if (dimMappings != null && dimMappings.length > 0) {
      // POVs of Planning cube that need to be removed because their dimension
      // is mapped dimension to dimension
      List<DimMapping> hpPOVMappingsToBeRemoved = new ArrayList<DimMapping>();
      // Map of all SmartLists keyed by SmartList Id and mapped selection
      Map<HspMultipartKey, DimMapping> slMappings =
        new HashMap<HspMultipartKey, HspCubeLink.DimMapping>();
      // Map of POVs per Planning Dimensions Id
      Map<Integer, DimMapping> hpPOVMappings =
        convertDimMappingArrayToMapByDimId(getSource().getPOVsOfPlanningCube());
      // Map of all planning dimensions keyed by Id
      Map<Integer, HspDimension> hpDimsTobeAddedAsPOV =
        convertCachedObjectListToMapById(
            planning.getBaseDimensions(getSource().getPlanType()));

      // populate the dims that need to mapped using the exising POVs
      for (DimMapping dimMap : hpPOVMappings.values()) {
        // Dimensions that already have a Planning POV need no new one.
        hpDimsTobeAddedAsPOV.remove(dimMap.getDimId());
      }

      // pre-process the existing mappings to determine the following and then
      // do the removal:
      // 1. The dimensions that are mapped (they get removed from the list),
      //    so remaining ones need to be mapped as POVs
      // 2. The planning cube POVs that need to be removed
      for (DimMapping dimMap : dimMappings) {
        switch (dimMap.getLinkType()) {
          case 2:
            // remove this dimensions from the list of possible dims to be as POV
            hpDimsTobeAddedAsPOV.remove(dimMap.getDimId());
            // check if we have to add this to the list of HP POV mappings
            // to be removed.
            if (hpPOVMappings.get(dimMap.getDimId()) != null) {
              hpPOVMappingsToBeRemoved.add(hpPOVMappings.get(dimMap.getDimId()));
            }
            break;
          case 4:
            // smartlist entry: check that the same smartlist and selection
            // are not mapped more than once
            HspMultipartKey slKey = generateSmartlistKey(dimMap);
            // Thrown before any mapping is changed, so the link is left as it was.
            if (slMappings.get(slKey) != null) {
              // error: same smartlist defined multiple times 
              throw new HspRuntimeException("MSG_SMARTLIST_ALREADY_MAPPED");
            }
            slMappings.put(slKey, dimMap);            
          default: break;
        }
      }
      // changes necessary?
      if (!hpDimsTobeAddedAsPOV.isEmpty() || 
          !hpPOVMappingsToBeRemoved.isEmpty()) {
        // remove the planning cube POVs of mapped dimensions and add the
        // unmapped base dimensions as planning cube POVs
        List<DimMapping> list = new ArrayList<DimMapping>();
        list.addAll(Arrays.asList(getSource().getDimMappings()));
        // remove POVs that need to be removed first
        for (DimMapping dimMap : hpPOVMappingsToBeRemoved) {
          list.remove(dimMap);
        }
        // add new POVs
        for (HspDimension hpDim : hpDimsTobeAddedAsPOV.values()) {
          list.add(generatePlanningPOVMapping(hpDim));
        }
        // make these changes take effect
        getSource().setDimMappings(
            list.toArray(new DimMapping[list.size()]));
        return true;
      }
    }
    return true;
  }
  // generate new POV mapping that can be added to list
  private DimMapping generatePlanningPOVMapping(HspDimension dim) {
    DimMapping newMapping = new HspCubeLink.DimMapping();
    // Continues the same id sequence as generation and reconciliation on this instance.
    newMapping.setLinkEntryId(++maxDimMappingLinkEntryId);
    newMapping.setLinkType(0);
    newMapping.setDimId(dim.getDimId());
    newMapping.setSelection(wrapWithILevel0DescendantsFunction(dim.getName()));
    newMapping.setCubeLinkId(getSource().getCubeLinkId());
    newMapping.setReportingDim(null);
    return newMapping;
  }
  
  /**
   *
   * ADF-friendly bean to represent a {@link DimMapping}
   *
   */
  public static class HspADFDimMapping extends HspADFCachedObject {
    private HspADFCubeLink parent;
    // Cached dim name
    private String dimName;
    // Cached reporting dim Id
    private int reportingDimId;
    public HspADFDimMapping(
        DimMapping co,
        HyperionPlanningBean planning,
        HspADFCubeLink parent) {
      super(co, planning);
      // The parent supplies the server, app and cube used by getReportingDimId.
      this.parent = parent;
    }

    public DimMapping getSource() {
      return (DimMapping) object;
    }

    public HspADFCubeLink getParent() {
      return parent;
    }

    /**
     * Get Link Entry Id
     * @return linkEntryId
     */
    public int getLinkEntryId() {
      return getSource().getLinkEntryId();
    }

    /**
     * Set Link Entry Id
     * @param linkEntryId Link Entry Id
     */
    public void setLinkEntryId(int linkEntryId){
      getSource().setLinkEntryId(linkEntryId);
    }

    /**
     * Get Link Type
     * @return linkType
     */
    public int getLinkType() {
      return getSource().getLinkType();
    }

    /**
     * Set Link Type
     * @param linkType Link Type
     */
    public void setLinkType(int linkType) {
      getSource().setLinkType(linkType);
    }

    /**
     * Get Planning Dim Name
     * @return Name of associated HP Dim
     */
    public String getDimName() {
      // Cached after the first successful lookup. While the dimension cannot be found, it stays
      // null and is looked up again on each call.
      if (dimName == null) {
        HspDimension dim = planning.getDimension(getSource().getDimId());
        if (dim != null) {
          dimName = dim.getName();
        }
      }
      return dimName;
    }


    /**
     * Get Planning Dim Id
     * @return Id of associated HP Dim
     */
    public int getDimId() {
      return getSource().getDimId();
    }

    /**
     * Set Planning Dim Id
     * @param dimId planning dim Id
     */
    public void setDimId(int dimId) {
      // clear cached dim name when dimension changes
      getSource().setDimId(dimId);
      dimName = null;
    }

    /**
     * Get Reporting Dim Id
     */
    public int getReportingDimId() {
      // 0 means not yet looked up. If no reporting dimension has this name, the id stays 0 and the
      // cube's dimensions are fetched again on every call.
      if (reportingDimId == 0) {
        Vector<HspDimension> dims =
          planning.getReportingCubeDimensions(
              planning.getEssbaseServer(parent.getSource().getEssbaseServerId()),
              parent.getSource().getReportingApp(),
              parent.getSource().getReportingCube()
          );
        if (dims != null) {
          for (HspDimension dim : dims) {
            // Case-sensitive match. If several dimensions match, the last one wins.
            if (dim.getName().equals(getReportingDim())) {
              reportingDimId = dim.getDimId();
            }
          }
        }
      }
      return reportingDimId;
    }


    /**
     * Get Reporting Dim Name
     * @return Name of associated reporting dim
     */
    public String getReportingDim() {
      return getSource().getReportingDim();
    }

    /**
     * Set Reporting Dim Name
     * @param reportingDim Name of associated reporting dim
     */
    public void setReportingDim(String reportingDim) {
      getSource().setReportingDim(reportingDim);
      // clear the reporting dim id as soon as the name changes
      reportingDimId = 0;
    }

    /**
     * Get Enumeration Id
     * @return Enumeration Id
     */
    public int getEnumerationId() {
      return getSource().getEnumerationId();
    }

    /**
     * Set Enumeration Id
     * @Param enumerationId Enumeration Id
     */
    public void setEnumerationId(int enumerationId) {
      getSource().setEnumerationId(enumerationId);
    }

    /**
     * Get Selection Member, Function etc.
     * @return selection String
     */
    public String getSelection() {
      return getSource().getSelection();
    }

    /**
     * Set Selection Member, Function. This class does not do any
     * validation of the selection.
     * @param selection
     */
    public void setSelection(String selection) {
      getSource().setSelection(selection);
    }

    public static HspADFDimMapping toADF(
        HyperionPlanningBean planning,
        HspADFCubeLink parent,
        DimMapping dimMap) {
      if (dimMap == null) {
        return null;
      }
      return new HspADFDimMapping(dimMap, planning, parent);
    }
    public static List<HspADFDimMapping> toADF(
        HyperionPlanningBean planning,
        HspADFCubeLink parent,
        List<DimMapping> dimMaps) {
      if (dimMaps == null) {
        return null;
      }
      List<HspADFDimMapping> adfDimMaps =
        new ArrayList<HspADFDimMapping>(dimMaps.size());
      // Keeps order and size. Null mappings become null entries.
      for (DimMapping cubeLink : dimMaps) {
        adfDimMaps.add(toADF(planning, parent, cubeLink));
      }
      return adfDimMaps;
    }
  }

  /**
   * Comparator class for Dimension Mappings based on reporting or planning dim name
   */
  private static class HspDimMappingComparator implements HspComparator {

    private boolean sortByRepDimName = true;

    public HspDimMappingComparator(boolean sortByRepDimName) {
      this.sortByRepDimName = sortByRepDimName;
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compare((HspADFDimMapping)o1, (HspADFDimMapping)o2);
    }

    public int compare(HspADFDimMapping o1, HspADFDimMapping o2) {
      // Nulls sort last, both for objects and for names.
      if (o1 == null) {
        return 1;
      }
      if (o2 == null) {
        return -1;
      }
      String name1 = null;
      String name2 = null;
      if (sortByRepDimName) {
        name1 = o1.getReportingDim();
        name2 = o2.getReportingDim();
      } else {
        name1 = o1.getDimName();
        name2 = o2.getDimName();
      }
      if (name1 == null) {
        return 1;
      } else {
        name1 = name1.toLowerCase();
      }
      if (name2 == null) {
        return -1;
      } else {
        name2 = name2.toLowerCase();
      }
      // Hsp_Rates, in any case, sorts before everything else, and other names compare
      // case-insensitively. For example, "Year", "Hsp_Rates" and "account" sort as Hsp_Rates,
      // account, Year.
      if (name1.equalsIgnoreCase("Hsp_Rates")) {
        return -1;
      } else if (name2.equalsIgnoreCase("Hsp_Rates")) {
        return 1;
      }
      return name1.compareTo(name2);
    }
  }
}
