/*
 * Describes a partition between a source and a target plan. It holds ids, source and target names
 * and comments, refresh and modification metadata, and two arrays of nested Area records, one for
 * areas and one for mappings. The setters for description, partition id, areas and modification
 * data call verifyNotReadOnly first; the remaining setters write directly. cloneForUpdate rebuilds
 * both Area arrays element by element from each Area's own cloneForUpdate. The cache id is the
 * partition id.
 */
package com.brinera.planning.sql;

import java.io.Serializable;
import java.sql.Timestamp;

public class HspPartition extends ReadOnlyCachedObject implements Serializable {
	
	/**
	 * Delegates to the partition id; because setIdForCache goes through setPartitionId, it also
	 * runs verifyNotReadOnly.
	 */
	public int getIdForCache() {
		return getPartitionId();
	}
	
	
	public void setIdForCache(int id) {
		setPartitionId(id);
	}
	
	
	public String getDescription() {
		return description;
	}
	
	
	public void setDescription(String desc) {
		verifyNotReadOnly();
		this.description = desc;
	}
	
	
	public int getPartitionId() {
		return partitionId;
	}
	
	public void setPartitionId(int value) {
		verifyNotReadOnly();
		this.partitionId = value;
	}
	
	
	public Area[] getAreas() {
		return areas;
	}
	

	public void setAreas(Area[] areas) {
		verifyNotReadOnly();
		this.areas = areas;
	}
	
	
	public Timestamp getModified() {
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
	 * The base clone is cast back to HspPartition. areas and mappings are then replaced by new
	 * arrays whose entries come from each Area's cloneForUpdate. A null array is left as the base
	 * clone has it. For example, three areas yield a new Area[3] holding three clones.
	 */
	public Object cloneForUpdate() {
		Object clone = super.cloneForUpdate();
		HspPartition clonedPartition = (HspPartition) clone;
		if (areas != null) {
			clonedPartition.areas = new Area[areas.length];
			for (int i = 0; i < areas.length; i++) {
				clonedPartition.areas[i] = (Area) areas[i].cloneForUpdate();
			}
		}
		
		if (mappings != null) {
			clonedPartition.mappings = new Area[mappings.length];
			for (int i = 0; i < mappings.length; i++) {
				clonedPartition.mappings[i] = (Area) mappings[i].cloneForUpdate();
			}
		}
		return clone;
	}
	

	/**
	 * The name is null and the parent id is 0; addChild and setParent ignore their arguments.
	 */
	public String getName() {
		return null;
	}
	
	public int getParentId() {
		return 0;
	}
	
	public void addChild(CachedObject obj) {
	}
	
	public void setParent(CachedObject obj) {
	}
	/**
	 * One area belonging to a partition. It carries a member selection, a position and a type
	 * drawn from the AREA_TYPE constants.
	 */
	public static class Area extends ReadOnlyCachedObject implements Serializable {
		private static final long serialVersionUID = -4851428025001685940L;
		public int getIdForCache() {
			return areaId;
		}
		
		
		public String getName() {
			return null;
		}
		
		public int getParentId() {
			return 0;
		}
		
		/**
		 * Ignores the id; the cache id comes from areaId, which is set only through setAreaId.
		 */
		public void setIdForCache(int id) {
		}
		
		public int getPartitionId() {
			return partitionId;
		}
		
		
		public void setPartitionId(int partitionID) {
			verifyNotReadOnly();
			this.partitionId = partitionID;
		}
		
		public int getType() {
			return type;
		}
		
		
		public void setType(int type) {
			verifyNotReadOnly();
			this.type = type;
		}
		
		public void addChild(CachedObject obj) {
		}
		
		public void setParent(CachedObject obj) {
		}
		/**
		 * Of these fields, only partitionId and type have setters that call verifyNotReadOnly.
		 */
		int areaId;
		int partitionId;
		int position;
		int type;
		int mbrSelectId;
		String selection;
		/**
		 * Values for type: source and target areas, and the source and target sides of a mapping.
		 */
		public static final int AREA_TYPE_SRC = 0;
		public static final int AREA_TYPE_TGT = 1;
		public static final int AREA_TYPE_MAPPING_SRC = 2;
		public static final int AREA_TYPE_MAPPING_TGT = 3;
		public HspMbrSelection mbrSelection;
		/**
		 * The name of the mbrSelection field declared above, kept as a string constant.
		 */
		public static final String MBRSELECTION_FIELD_NAME = "mbrSelection";
		
		
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		
		
		public int getAreaId() {
			return areaId;
		}
		
		
		
		public void setPosition(int position) {
			this.position = position;
		}
		
		
		public int getPosition() {
			return position;
		}
		
		
		public void setMbrSelectId(int mbrSelectId) {
			this.mbrSelectId = mbrSelectId;
		}
		
		
		public int getMbrSelectId() {
			return mbrSelectId;
		}
		
		
		public void setSelection(String selection) {
			this.selection = selection;
		}
		
		
		public String getSelection() {
			return selection;
		}
		
		
		public void setMbrSelection(HspMbrSelection mbrSelection) {
			this.mbrSelection = mbrSelection;
		}
		
		
		public HspMbrSelection getMbrSelection() {
			return mbrSelection;
		}
		
	} // end of class Area
	
	/**
	 * Returns the same field as getPartitionId.
	 */
	public int getPartitionId1() {
		return partitionId;
	}
	
	/**
	 * This and the setters below write their fields directly, with no verifyNotReadOnly call.
	 */
	public void setPartitionType(int partitionType) {
		this.partitionType = partitionType;
	}
	
	
	public int getPartitionType() {
		return partitionType;
	}
	
	
	public void setSrcPlanType(int srcPlanType) {
		this.srcPlanType = srcPlanType;
	}
	
	
	public int getSrcPlanType() {
		return srcPlanType;
	}
	
	
	public void setSrcComment(String srcComm) {
		this.srcComment = srcComm;
	}
	
	
	public String getSrcComment() {
		return srcComment;
	}
	
	
	public void setTgtCubeName(String tgtPlan) {
		this.tgtCubeName = tgtPlan;
	}
	
	
	public String getTgtCubeName() {
		return tgtCubeName;
	}
	
	
	public void setTgtComment(String tgtComm) {
		this.tgtComment = tgtComm;
	}
	
	
	public String getTgtComment() {
		return tgtComment;
	}
	
	
	public void setCanUpdateTgt(boolean allowUpdate) {
		this.canUpdateTgt = allowUpdate;
	}
	
	
	public boolean isCanUpdateTgt() {
		return canUpdateTgt;
	}
	
	
	public void setOtlChangeDirection(boolean otlChangesDirect) {
		this.otlChangeDirection = otlChangesDirect;
	}
	
	
	public boolean isOtlChangeDirection() {
		return otlChangeDirection;
	}
	
	
	public void setLastRefresh(Timestamp lastRefresh) {
		this.lastRefresh = lastRefresh;
	}
	
	
	public Timestamp getLastRefresh() {
		return lastRefresh;
	}
	
	
	public void setLastRefreshBy(String refreshedBy) {
		this.lastRefreshBy = refreshedBy;
	}
	
	
	public String getLastRefreshBy() {
		return lastRefreshBy;
	}
	
	
	public void setSrcApp(String srcApp) {
		this.srcApp = srcApp;
	}
	
	
	public String getSrcApp() {
		return srcApp;
	}
	
	
	public void setSrcPlan(String srcPlan) {
		this.srcPlan = srcPlan;
	}
	
	
	public String getSrcPlan() {
		return srcPlan;
	}
	
	
	public void setTgtName(String tgtName) {
		this.tgtName = tgtName;
	}
	
	
	public String getTgtName() {
		return tgtName;
	}
	
	
	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}
	
	
	public String getSrcName() {
		return srcName;
	}
	
	
	/**
	 * Stores the array as given; cloneForUpdate later copies it element by element.
	 */
	public void setMappings(Area[] mappings) {
		this.mappings = mappings;
	}
	
	
	public Area[] getMappings() {
		return mappings;
	}
	
	
	public void setTgtSvrId(int tgtSvrId) {
		this.tgtSvrId = tgtSvrId;
	}
	
	
	public int getTgtSvrId() {
		return tgtSvrId;
	}
	
	
	public void setTgtAppName(String tgtApp) {
		this.tgtAppName = tgtApp;
	}
	
	
	public String getTgtAppName() {
		return tgtAppName;
	}
	/**
	 * String fields start as empty strings, while modifiedBy, lastRefreshBy and both timestamps
	 * start null.
	 */
	int partitionId;
	String description = "";
	int partitionType;
	int srcPlanType;
	String srcComment = "";
	int tgtSvrId;
	String tgtAppName = "";
	String tgtCubeName = "";
	String tgtComment = "";
	boolean canUpdateTgt;
	boolean otlChangeDirection;
	Timestamp modified;
	String modifiedBy;
	Timestamp lastRefresh;
	String lastRefreshBy;
	String srcApp = "";
	String srcPlan = "";
	String tgtName = "";
	String srcName = "";
	public HspPartition.Area mappings[];
	public HspPartition.Area areas[];
	/**
	 * The field names of areas and mappings, kept as string constants.
	 */
	public static final String AREAS_FIELD_NAME = "areas";
	public static final String MAPPINGS_FIELD_NAME = "mappings";
} // end of class HspPartition
