/*
 * Holds one cube link record: its ids, names, reporting application and cube, modification stamp
 * and an array of DimMapping entries. Each setter runs verifyNotReadOnly before it writes.
 * DimMapping sorts each entry by three fields (link type, planning dimension id and reporting
 * dimension name) into a point-of-view entry for either cube or a linked entry. The outer filter
 * methods walk dimMappings and collect the matching entries into new arrays. cloneForUpdate gives
 * an editable copy whose mapping array is rebuilt entry by entry.
 */
package com.brinera.planning.sql;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class HspCubeLink extends ReadOnlyCachedObject implements Serializable {
	
	private static final long serialVersionUID = -119376686192071388L;
	/**
	 * id for this CubeLink
	 */
    public int cubeLinkId;
    
    /**
     * Name for this CubeLink
     */
    public String name;
    
    /**
     * Description for this CubeLink
     */
    public String description;
    
    /**
     * id for the Plan Type
     */
    public int planType;
    
    /**
     * id for the Essbase server
     */
    public int essbaseServerId;
    
    /**
     * id for the column dimension
     */
    public int columnDimId;
    
    /**
     * name for reporting source application
     */
    public String reportingApp;
    
    /**
     * name for reporting source cube
     */
    public String reportingCube;
    
    /**
     * Mapping entries for this link. The filter methods below read its length directly, so it must
     * be set before any of them runs.
     */
    public DimMapping[] dimMappings;
    
    public Timestamp modified;
    public String modifiedBy;
    
    /**
     * Spells out the name of the dimMappings field as text, so renaming that field without
     * changing this string makes the two differ.
     */
    public static final String DIMMAPPING_FIELD_NAME="dimMappings";
    

  /**
   * Id for caching purposes
   * 
   */
  @Override
  public int getIdForCache() {
    // The cache key is the cube link id, so setIdForCache and setCubeLinkId write the same field
    // and both pass the read-only check.
    return getCubeLinkId();
  }

  @Override
  public void setIdForCache(int id) {
    setCubeLinkId(id);
  }

  @Override
  public String getName() {
    return name;
  }
  public void setName(String name) {
    verifyNotReadOnly();
    this.name = name;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String desc) {
    verifyNotReadOnly();
    description = desc;
  }

  @Override
  public int getParentId() {
        // A cube link reports no parent; this is always 0.
        return 0;
    }
  
    public int getCubeLinkId() {
      return cubeLinkId;
    }
    public void setCubeLinkId(int cubeLinkId) {
      verifyNotReadOnly();
      this.cubeLinkId = cubeLinkId;
    }
	public int getPlanType() {
	  return planType;
	}
	public void setPlanType(int planType) {
      verifyNotReadOnly();
	  this.planType = planType;
	}
	/**
	 * 
	 * @return  Return the id of the essbase server.  This object does not
	 * have to be retrieved
	 */
	public int getEssbaseServerId() {
	  return essbaseServerId;
	}
	public void setEssbaseServerId(int essbaseServerId) {
      verifyNotReadOnly();
	  this.essbaseServerId = essbaseServerId;
	}
	public int getColumnDimId() {
      return columnDimId;
    }
    public void setColumnDimId(int columnDimId) {
      verifyNotReadOnly();
      this.columnDimId = columnDimId;
    }
	/**
	 * @return  The reportingApp.
	 */
	public String getReportingApp() {
	  return reportingApp;
	}
	/**
	 * @param reportingApp  The reportingApp to set.
	 */
	public void setReportingApp(String reportingApp) {
      verifyNotReadOnly();
	  this.reportingApp = reportingApp;
	}
	/**
	 * @return  The reportingCube.
	 */
	public String getReportingCube() {
	  return reportingCube;
	}
	/**
	 * @param reportingCube  The reportingCube to set.
	 */
	public void setReportingCube(String reportingCube) {
      verifyNotReadOnly();
	  this.reportingCube = reportingCube;
	}
	public DimMapping[] getDimMappings() {
	  return dimMappings;
	}
	public void setDimMappings(DimMapping[] dimMappings) {
      verifyNotReadOnly();
	  this.dimMappings = dimMappings;
	}
    public java.sql.Timestamp getModified() {
        return modified;
    }
    public void setModified(Timestamp modified) {
      verifyNotReadOnly();
        this.modified = modified;
    }
    public String getModifiedBy() {
        return modifiedBy;
    }
    public void setModifiedBy(String modifiedBy) {
      verifyNotReadOnly();
        this.modifiedBy = modifiedBy;
    }
    
    /**
     * True when at least one linked entry has a link type other than 2; an empty filtered array
     * gives false.
     */
    public boolean hasNonDimensionTypeLinkedMappings(){
    	boolean found = false;
    	DimMapping[] dimMaps=getNonDimensionTypeLinkedMappings();
    	if (dimMaps!=null && dimMaps.length>0){
    		return true;
    	}
    	return false;
    }

    /**
     * Linked mappings whose link type is not dimension to dimension (2)
     */
    public DimMapping[] getNonDimensionTypeLinkedMappings(){
    	List<DimMapping> dimMapList = new ArrayList<DimMapping>();
    	// Starts from linked entries only, so POV entries never reach the type test. Example:
    	// linked entries of types 2, 4 and 4 yield the two type-4 entries.
    	DimMapping[] dimMaps=getLinkedMappings();
 		   for (int i=0;i<dimMaps.length;i++){
 			   if(dimMaps[i].getLinkType() !=2){
 				   dimMapList.add(dimMaps[i]);
 			   }
 		   }
    	
    	// The array is sized exactly to the matches, so when nothing matches the result is a
    	// zero-length array, not null.
    	DimMapping [] filteredDimMaps = new DimMapping[dimMapList.size()];
    	dimMapList.toArray(filteredDimMaps);
    	return filteredDimMaps;
    }
    /**
     * Dimension mappings that are linked entries
     */
    public DimMapping[] getLinkedMappings(){
 	   List<DimMapping> dimMapList = new ArrayList<DimMapping>();
 	   DimMapping[] dimMaps=getDimMappings();
 	   // Requires dimMappings to be non-null, since the loop reads its length straight away;
 	   // entries keep their original order.
 	   for (int i=0;i<dimMaps.length;i++){
 		   
 		   if(dimMaps[i].isLinkedEntry() ){
 			   dimMapList.add(dimMaps[i]);
 		   }
 	   }
 	   
 	   DimMapping [] filteredDimMaps = new DimMapping[dimMapList.size()];
 	   dimMapList.toArray(filteredDimMaps);
 	   return filteredDimMaps;
    }
    
	public DimMapping[] getPOVsOfReportingCube() {
		List<DimMapping> dimMapList = new ArrayList<DimMapping>();
		DimMapping[] dimMaps = getDimMappings();
		for (int i = 0; i < dimMaps.length; i++) {
			// An entry counts when its link type is 0, it names a reporting dimension and its
			// planning dimension id is 0 or below.
			if (dimMaps[i].isPOVOfReportingCube()) {
				dimMapList.add(dimMaps[i]);
			}
		}

		DimMapping[] filteredDimMaps = new DimMapping[dimMapList.size()];
		dimMapList.toArray(filteredDimMaps);
		return filteredDimMaps;
	}

	public DimMapping[] getPOVsOfPlanningCube() {
		List<DimMapping> dimMapList = new ArrayList<DimMapping>();
		DimMapping[] dimMaps = getDimMappings();
		for (int i = 0; i < dimMaps.length; i++) {
			// The mirror case: link type 0, a planning dimension id above 0 and no reporting
			// dimension name.
			if (dimMaps[i].isPOVOfPlanningCube()) {
				dimMapList.add(dimMaps[i]);
			}
		}

		DimMapping[] filteredDimMaps = new DimMapping[dimMapList.size()];
		dimMapList.toArray(filteredDimMaps);
		return filteredDimMaps;
	}

    /**
     * Override cloneForUpdate so it clones the dimension mappings as well
     */
    @Override
    public Object cloneForUpdate() {
      
      // super.cloneForUpdate builds the copy; the mapping array is then replaced below so the
      // clone holds its own array.
      Object clone = super.cloneForUpdate();
      HspCubeLink clonedCubeLink = (HspCubeLink)clone;
      // With no mappings, the clone keeps whatever dimMappings the parent clone gave it.
      if (dimMappings != null) {
            
          // clone the dimension mappings too
          clonedCubeLink.dimMappings = new HspCubeLink.DimMapping[dimMappings.length];
          for (int i = 0; i < dimMappings.length; i++) {
            
            // Each slot takes what that entry's own cloneForUpdate returns, in the same order as
            // this link's array.
            clonedCubeLink.dimMappings[i] = (DimMapping)dimMappings[i].cloneForUpdate();
            
          }
          
          
      }
      
      // return the clone
      return clone;
    }

  
  /**
   * A single dimension mapping entry of a cube link
   */
  public static class DimMapping extends ReadOnlyCachedObject implements Serializable {
	  
	private static final long serialVersionUID = -4851428025001685940L;
	/**
	 * Among these fields, linkType, dimId and reportingDim together decide which of the
	 * classification methods below return true.
	 */
	public int cubeLinkId;
    public int linkEntryId;
    public int linkType;
    public int dimId;
    public String reportingDim;
    public int enumerationId;
    public String selection;
    public int memberSelId;
    public HspMbrSelection mbrSelection;
    public static final String MBRSELECTION_FIELD_NAME="mbrSelection";
    
    
    @Override
    public int getIdForCache() {
        // Entries have no cache id of their own: this returns 0, and setIdForCache ignores its
        // argument.
        return 0;
    }
    @Override
    public void setIdForCache(int id) {
    }
    @Override
    public String getName() {
        return null;
    }
    @Override
    public int getParentId() {
        return 0;
    }
    public int getCubeLinkId() {
      return cubeLinkId;
    }
    public void setCubeLinkId(int cubeLinkId) {
      verifyNotReadOnly();
      this.cubeLinkId = cubeLinkId;
    }
    public int getLinkEntryId() {
      return linkEntryId;
    }
    public void setLinkEntryId(int linkEntryId) {
      verifyNotReadOnly();
      this.linkEntryId = linkEntryId;
    }
    public int getLinkType() {
      return linkType;
    }
    public void setLinkType(int linkType) {
      verifyNotReadOnly();
      this.linkType = linkType;
    }
    /**
     * id of the planning dimension in this cube
     */
    public int getDimId() {
      return dimId;
    }
    public void setDimId(int dimId) {
      verifyNotReadOnly();
      this.dimId = dimId;
    }
    public String getReportingDim() {
      return reportingDim;
    }
    public void setReportingDim(String reportingDim) {
      verifyNotReadOnly();
      this.reportingDim = reportingDim;
    }
    public int getEnumerationId() {
      return enumerationId;
    }
    public void setEnumerationId(int enumerationId) {
      verifyNotReadOnly();
      this.enumerationId = enumerationId;
    }
    public String getSelection() {
      return selection;
    }
    public void setSelection(String selection) {
      verifyNotReadOnly();
      this.selection = selection;
    }
	public int getMemberSelId() {
	  return memberSelId;
	}
	public void setMemberSelId(int memberSelId) {
      verifyNotReadOnly();
	  this.memberSelId = memberSelId;
	}
	/**
	 * Return the member selection attached to this Mapping (link).
	 * By default this will be null.
	 * 
	 * @return  The mbrSelection.
	 */
	public HspMbrSelection getMbrSelection() {
	  return mbrSelection;
	}
	/**
	 * @param mbrSelection  The mbrSelection to set.
	 */
	public void setMbrSelection(HspMbrSelection mbrSelection) {
      verifyNotReadOnly();
	  this.mbrSelection = mbrSelection;
	}
	
	
	
	  // link type 0 marks a POV entry
	  public boolean isPOVOfReportingCube() {
		    // Reporting-side POV. Example: type 0, reportingDim set to a name, dimId 0 gives true;
		    // the same entry with dimId 5 gives false.
		    if (getLinkType()==0 && getReportingDim()!=null && getDimId() <= 0 ){
		    	return true;
		    }	
		    return false;
		  }
		  public boolean isPOVOfPlanningCube() {
			    if (getLinkType()==0 && getDimId() >0 && getReportingDim()==null ){
			    	return true;
			    }	
			    return false;
		  }
		  
		  public boolean isPOVEntry() {
			    
			    // A type-0 entry that has both a dimId above 0 and a reporting dimension, or
			    // neither, is not a POV entry. isLinkedEntry rejects it too, because that check
			    // needs a nonzero type.
			    return ( (isPOVOfReportingCube() || isPOVOfPlanningCube() ))?true:false;
		 }
		  
		 public boolean isLinkedEntry(){
			   // A linked entry needs a nonzero link type and both sides set: a planning dimension
			   // id above 0 and a reporting dimension name.
			   if (
				   	getLinkType()!=0 &&
				    getDimId() > 0 &&
				    getReportingDim() != null){
				   		return true; 
			   }
			    return false;
		  }
		  
		  
		  
		  
		  public boolean isSmartListToDimensionEntry() {
		    // Example: type 4, dimId 12 and a reporting dimension gives true; type 4 with dimId 0
		    // gives false, because the entry is not linked.
		    return (isLinkedEntry() && 	getLinkType() == 4) ?true:false ;
		  }
		  public boolean isDimensionToDimensionEntry() {
		    // These are exactly the linked entries that getNonDimensionTypeLinkedMappings leaves
		    // out.
		    return (isLinkedEntry() && 	getLinkType() == 2) ?true:false ;
		  }
		  
  }
  
  
}
