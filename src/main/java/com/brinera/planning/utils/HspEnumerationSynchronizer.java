/*
 * Adds smart list (enumeration) entries for the level-zero members of every reporting dimension
 * mapped to that smart list through a cube link. synchronizeSmartlist loads the enumeration,
 * getReportingDimsUsingSmartlist collects the mapped dimensions, and
 * loadReportingDimMembersToSmartlist merges member names into the entries and saves. Members and
 * entries are matched by lower-cased name and label. The enumeration loaded by the latest
 * synchronizeSmartlist call is held in a field that entry generation reads when it reports an id
 * clash.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is a utility to facilitate the synchronization of enumeration members with Reporting cube members.
 * 
 */
public class HspEnumerationSynchronizer {
  private final static HspODLLogger logger = HspODLLogger.getLogger();
  private HspCubeLinkDB hspCLDB;
  private HspDEDB hspDEDB;
  /**
   * Set by synchronizeSmartlist and read by generateSmartlistEntry for error details, so that call
   * has to run first.
   */
  private HspEnumeration hspEnum;

  public HspEnumerationSynchronizer(HspCubeLinkDB hspCLDB, HspDEDB hspDEDB){
    this.hspCLDB = hspCLDB;
    this.hspDEDB = hspDEDB;
  }
  
  /**
   * Runs in merge-only mode: the false argument keeps entries that no member uses.
   */
  public void synchronizeSmartlist(int enumerationId, int sessionId) throws Exception{
    hspEnum = hspDEDB.getEnumeration(enumerationId);
    if (hspEnum == null) {
      throw new HspRuntimeException("MSG_INVALID_ENUM_ID");
    }
    Set<HspDimension> dims = getReportingDimsUsingSmartlist(hspEnum, sessionId);
    loadReportingDimMembersToSmartlist(hspEnum, dims, false, sessionId);    
  }
  

  /**
   * Returns an empty set when no cube link maps this enumeration, which makes the load step return
   * without saving.
   */
  private Set<HspDimension> getReportingDimsUsingSmartlist(HspEnumeration hspEnum, int sessionId) throws Exception{
    Set<HspDimension> dims = new HashSet<HspDimension>();
    List<HspCubeLink> cubeLinks = hspCLDB.getCubeLinks(sessionId);
    for (Iterator it=cubeLinks.iterator(); it.hasNext();){
      HspCubeLink cl = (HspCubeLink)it.next();
      if(cl.hasNonDimensionTypeLinkedMappings()){
        HspCubeLink.DimMapping[] dimMaps = cl.getNonDimensionTypeLinkedMappings();
        for(int i = 0; i < dimMaps.length; i++){
          HspCubeLink.DimMapping dimMap = dimMaps[i];
          // link type 4: smart list mapped to a reporting dimension
          if(dimMap.getLinkType() == HspConstants.CUBE_LINK_ENTRY_TYPE__SMART_LIST && dimMap.getEnumerationId() == hspEnum.getEnumerationId()){
            try {
              // Any failure resolving one mapping, including the missing-dimension exception
              // thrown just below, is caught and logged, so that mapping is skipped and the loop
              // goes on.
              HspDimension dim = hspCLDB.getReportingCubeDimension(cl, dimMap.getReportingDim(), sessionId);
              if (dim == null) {
                Properties p = new Properties();
                p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REP_DIMENSION",p);
              }
              // A dimension reached through several cube links is kept once, as judged by the
              // set's equality.
              if (dims.contains(dim)) {
                logger.finest("Reporing dimension [" + dim.getName() + "] already added to list from another cubelink.");
              } else {
                dims.add(dim);
              } 
            } catch (Exception e) {
              logger.fine("Error getting dimension for Reproting Mapping [ {0} ](ignore and continue to next Mapping, if any):", e, cl.getName());
              logger.throwing(e);
            }  
          }
        }          
      }
    }
    return dims;
  }

  /**
   * Given a set of reporting dimensions, retrieve enumeration entries for
   * their level-0 members and insert into hspEnum.
   * Third param is to specifiy that all the unused entries in the smart-list should be deleted or not
   * @param hspEnum enumeration to synchronize
   * @param dims reporting dimensions
   * @param deleteUnusedEntries whether entries without a matching member are removed
   * @param sessionId session id
   */
  private void loadReportingDimMembersToSmartlist(HspEnumeration hspEnum, Set<HspDimension> dims, boolean deleteUnusedEntries, int sessionId) throws Exception {
    if (dims == null || dims.size() <= 0) {
      return;
    }
    // Edits go to a copy from cloneForUpdate; the hspEnum parameter is only read here.
    HspEnumeration clonedEnum = (HspEnumeration)hspEnum.cloneForUpdate();
    Map<String, HspEnumeration.Entry> enumEntries = new LinkedHashMap<String, HspEnumeration.Entry>();
    List<Integer> entryIds = new ArrayList<Integer>();
    for (Iterator it=Arrays.asList(clonedEnum.getEntries()).iterator(); it.hasNext();) {
      HspEnumeration.Entry entry = (HspEnumeration.Entry)it.next();
      String key = generateKeyFromSmartlistEntry(entry);
      // Ids of entries later dropped as duplicates are recorded too, so new ids cannot reuse them.
      entryIds.add(entry.getEntryId());
      if (enumEntries.get(key) == null) {//ignore duplicate . only pick the first available
        
        //clone it and put into this maps
        enumEntries.put(key, (HspEnumeration.Entry)entry.cloneForUpdate());
      } else {
        logger.fine("Duplicate Smart list [ {0} ] entry with same label[ {1} ] found, ignoring it (pick the first available)...", hspEnum.getName(), key);
      }
    }

    //track the entries that no reporting member uses
    boolean save = false;
    boolean showWarningForEntryLabelSameAsMissingLabel = false;
    // Starts with every kept entry; each entry matched by a member is removed, leaving the entries
    // no member uses.
    List<HspEnumeration.Entry> unusedEntries = new ArrayList<HspEnumeration.Entry>(enumEntries.values());
    //here we get all level 0 members and merge into the enumeration
    for (Iterator<HspDimension> dimIt=dims.iterator(); dimIt.hasNext();) {
      HspDimension dim = dimIt.next();      
      List<HspMember> mems = getLevelZeroDescendants(dim.getDimId());
      for (Iterator<HspMember> memIt=mems.iterator(); memIt.hasNext();) {
        HspMember mem = memIt.next();
        // Matching ignores case: a member "East" finds an existing entry labelled "east", and no
        // new entry is made.
        HspEnumeration.Entry entry = enumEntries.get(generateKeyFromHspMember(mem));
        if (entry == null) {
          //add missing members to enum entries
          entry = generateSmartlistEntry(mem, enumEntries.values(), entryIds); //add it to list to check for unique entry key
          // Keyed by the new label, so a member with the same name in another dimension matches
          // this entry instead of adding a second one.
          enumEntries.put(generateKeyFromSmartlistEntry(entry), entry);
          save = true;
          if (hspEnum.getMissingLabel() != null && hspEnum.getMissingLabel().equalsIgnoreCase(entry.getLabel())) {
            showWarningForEntryLabelSameAsMissingLabel = true;
          }
        } else {
          // Removing an entry that is already gone, such as one matched by an earlier dimension,
          // changes nothing.
          unusedEntries.remove(entry);
        }
      }
    }
    
    // Only runs when deletion was requested; synchronizeSmartlist never requests it.
    if (deleteUnusedEntries && unusedEntries!= null && unusedEntries.size()>0){
      for (Iterator<HspEnumeration.Entry> ueit=unusedEntries.iterator(); ueit.hasNext();) {
        HspEnumeration.Entry entry = ueit.next();
        enumEntries.remove(generateKeyFromSmartlistEntry(entry));
        save = true;
      }  
    }
    
    if (save) {
      //update enumeration from enum entries
      clonedEnum.setEntries(generateEnumerationEntryArray(enumEntries));
      //refresh enumeration
      hspDEDB.updateEnumeration(clonedEnum, sessionId);
      // The enumeration has already been saved when this is thrown, so the caller gets an
      // exception even though the new entries are stored.
      if(showWarningForEntryLabelSameAsMissingLabel){
        throw new HspRuntimeException("MSG_CL_ERROR__SYNC_SL_DUP_LABEL_AS_MISSING_LABEL");
      }
     
      
    }
  }
  
  private HspEnumeration.Entry[] generateEnumerationEntryArray(Map<String, HspEnumeration.Entry> enumEntries){    
    HspEnumeration.Entry[] enumEntriesArr = new HspEnumeration.Entry[enumEntries.size()];
    return enumEntries.values().toArray(enumEntriesArr);
  }

  private HspEnumeration.Entry generateSmartlistEntry(HspMember mem, Collection<HspEnumeration.Entry> existingEntries, List<Integer> existingEntryIds) {
    HspEnumeration.Entry entry = new HspEnumeration.Entry();
    entry.setLabel(mem.getName());
    entry.setName(generateSmartlistEntryName(entry.getLabel()));
    
    // The generator sees only the entries in the map, so its id could clash with an id held by a
    // dropped duplicate; the check against every recorded id catches that.
    int newEntryId = autoGenEntryId(new ArrayList<HspEnumeration.Entry>(existingEntries));
    if(existingEntryIds.contains(newEntryId)){
      //error
    	Properties p = new Properties();
        p.setProperty("ENUM_NAME", hspEnum.getName());
        p.setProperty("ENTRY_ID", String.valueOf(newEntryId));
        throw new HspRuntimeException("MSG_ERROR_ENUM_SYNC__DUPLICATE_ID_FOUND",p);	
    }else{
      // Recording the id lets the next generated entry's check see it as well.
      existingEntryIds.add(newEntryId);
    }    
    entry.setEntryId(newEntryId);    
    logger.finest("adding new entry as id:{0}, label:{1}, name: {2}", entry.getEntryId(), entry.getLabel(), entry.getName());
    return entry;
  }

  private int autoGenEntryId(List<HspEnumeration.Entry> entries){
    int autoGenId = HspUtils.autoGenEntryId(entries);    
    return autoGenId;
  }
  
  private String generateSmartlistEntryName(String label) {
    // A label that cannot begin a Java identifier gets an underscore prefix, so "1st" becomes the
    // name "_1st" while the label stays "1st".
    if(!Character.isJavaIdentifierStart(label.charAt(0))){
      return "_"+label;
    }
    return label;
  }

  /**
   * Must lower-case the same way as the entry key below, or members would never match their
   * entries.
   */
  private String generateKeyFromHspMember(HspMember mem){
    return mem.getName().toLowerCase();
  }
  private String generateKeyFromSmartlistEntry(HspEnumeration.Entry entry){
    return entry.getLabel().toLowerCase();
  }

  private List<HspMember> getLevelZeroDescendants(int dimId) {
    // Uses the dimension id as both arguments to look up a member and returns that member's
    // level-zero descendants.
    return hspDEDB.getDimMember(dimId, dimId).getLevelZeroDescendants();
  }

}
