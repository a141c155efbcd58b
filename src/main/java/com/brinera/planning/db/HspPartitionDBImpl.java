/*
 * Manages partitions that link a planning cube to another OLAP database. It keeps partition
 * definitions in a cache loaded from SQL tables, turns them into MAXL create, validate, refresh
 * and drop commands, runs those through hspFMDB, and records each stored change through an
 * HspActionSet. PartitionBean holds one partition's editable fields, with areas and mappings kept
 * as rows of source/target strings; the bean constructor and initWithBean convert between those
 * rows and HspPartition.Area entries. initializeDB must run before any other call, because it sets
 * the session-bound helpers, builds the cache and registers a change listener on it. The class
 * also owns copy-reporting-data jobs and judges their completion from their status.
 */
package com.brinera.planning.db;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrPlanningFunctionEvaluatorImpl;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.olap.HspEssbaseObjectHelper;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPartition;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.OgnlTransformCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspPartitionAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.FormMemberBySelIdKeyDef;
import com.brinera.planning.sql.keydef.HspPartitionAreaIdKeyDef;
import com.brinera.planning.sql.keydef.HspPartitionAreaMbrSelIdKeyDef;
import com.brinera.planning.utils.HspOutlineLoad;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements the partition store and also acts as an async job owner, so the job framework can
 * call isJobComplete and disconnect on it.
 */
public class HspPartitionDBImpl implements HspPartitionDB, HspAsyncJobOwner {
  
	/**
	 * One logger shared by all instances; most public methods log entering and exiting around
	 * their work.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Checked with verify(sessionId) at the start of most public methods before any cache or
	 * server access.
	 */
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private HspJS hspJS;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB;
	private HspJobStatusDB hspJobStatusDB;
	private HspOLAP hspOLAP;
	private HspJSHome hspJSHome;
	/**
	 * Session id passed to initializeDB, which fetched the helper DBs below for that session.
	 */
	private int internalSessionId;
	/**
	 * Starts at -1 so that initializeDB raises it to 180000; any value from -1 up to 179999 is
	 * raised to that floor.
	 */
	private int maxWaitForCopyReportingData = -1;
	/**
	 * Overwritten in initializeDB from an app property, so the -1 here only holds before that
	 * call.
	 */
	private int copyReportingDataMonitorDelay =	-1;
	private HspChangeEventNotifier notifier;
	/**
	 * Holds every HspPartition with its areas and mappings loaded; built by initCache and read by
	 * all getPartition variants.
	 */
	private HspUpdateableCache<HspPartition> PartitionCache;
	/**
	 * Key that ties each area or mapping row to its owning partition id when the cache loads
	 * relationships.
	 */
	private HspPartitionAreaIdKeyDef partitionIDfromAreaKeyDef = HspPartitionAreaIdKeyDef.PARTITION_ID_FROM_AREA_KEY_DEF;
	/**
	 * MAXL template for deletePartition; only {type}, {srcDB} and {tgtDB} appear, so other entries
	 * in the parameter table have no effect on it.
	 */
	public static final String dropPartition = "Drop {type} partition {srcDB} to {tgtDB}";
	/**
	 * MAXL template for refreshPartition; {data} is filled with alldata or updated depending on
	 * the updateAll flag.
	 */
	public static final String refreshPartition = "Refresh replicated partition  {srcDB} to {tgtDB} {data}";
    String alldata = "all data";
    String updated = "updated data";
    /**
     * Fragment placed into {mapping}; buildParms fills it only when both the source and target
     * member lists are non-empty, otherwise {mapping} becomes an empty string.
     */
    static final String mapping = "mapped globally {srcmbrs} to {tgtmbrs} ";
    /**
     * Used by buildMaxl for partition type 0 and for any type other than 1 or 2; {allow_update}
     * becomes allow or disallow.
     */
    static final String replicatedPartion = "create or replace replicated partition {srcDB} {srcAreas} to {tgtDB} {tgtAreas} " +
                                             "{mapping}"+
    								         "outline {outline_change_dir} " +
    								         "{srcComment} {tgtComment} " +
    								         "update {allow_update} " +
    								         "{validate}";
	
    /**
     * Used for partition type 1; it is the only template with the login clause, filled from the
     * target app's OLAP user and password when the servers differ, and left blank otherwise.
     */
    static final String linkedPartion = "create or replace linked partition {srcDB} {srcAreas} to {tgtDB} {tgtAreas} " +
										"{mapping}"+
								        "outline {outline_change_dir} " +
								        "{srcComment} {tgtComment} " +
								        "default login as {essUsr} identified by {essPwd} " +
								        "{validate}";
    
    /**
     * Used for partition type 2; it has no update or login clause, so those parameters are ignored
     * for it.
     */
    static final String transparentPartion = "create or replace transparent partition {srcDB} {srcAreas} to {tgtDB} {tgtAreas} " +
    										 "{mapping}"+
									         "outline {outline_change_dir} " +
									         "{srcComment} {tgtComment} " +
									         "{validate}";
    
    /**
     * Placeholder keys; replaceParms does a literal replace of each key with its value, so the
     * braces must match the templates exactly.
     */
    static final String SRC_DB = "{srcDB}";
    static final String SRC_AREAS = "{srcAreas}";
    static final String TGT_DB = "{tgtDB}";
    static final String TGT_AREAS = "{tgtAreas}";
    static final String SRC_MBRS = "{srcmbrs}";
    static final String TGT_MBRS = "{tgtmbrs}";
    static final String OUT_DIR = "{outline_change_dir}";
    static final String SRC_COMM = "{srcComment}";
    static final String TGT_COMM = "{tgtComment}";
    static final String ESS_USR = "{essUsr}";
    static final String ESS_PWD = "{essPwd}";
    static final String VALIDATE = "{validate}";
    static final String UPDATE = "{allow_update}";
    static final String MAPPING = "{mapping}";
    static final String TYPE_NAME = "{type}";
    static final String DATA_TYPE = "{data}";
     
	/**
	 * Stores only the collaborators given here; the session-bound helpers and the cache stay null
	 * until initializeDB is called.
	 */
	public HspPartitionDBImpl(HspJSHome jsHome, HspStateMgr stateMgr, HspSQL sql, HspOLAP olap)
    {
    	  this.hspJSHome = jsHome;
    	  hspStateMgr = stateMgr; 
          hspSQL = sql;
          hspOLAP = olap;
    }
	
    /**
     * Fetches the security, dimension, form, job-status and notifier helpers for sessionId, then
     * builds the cache and registers its listener.
     */
    public void initializeDB(HspJS jsImpl, int sessionId)
    {
    	logger.entering();
        hspJS = jsImpl;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspFMDB = hspJS.getFMDB(sessionId);
        hspJobStatusDB = hspJS.getJobStatusDB(sessionId);
        notifier = hspJS.getChangeEventNotifier(sessionId);

        internalSessionId = sessionId;
        // Must precede addChangeEventNotifiers, which wraps PartitionCache; calling it later would
        // hand the listener a null cache.
        initCache();
        addChangeEventNotifiers();
 
        // Worked example: the field starts at -1, which passes both tests, so it becomes 180000; a
        // value of 200000 would be left alone.
        if (maxWaitForCopyReportingData >= -1 && maxWaitForCopyReportingData < 180000) {
            maxWaitForCopyReportingData = 180000;
        }
        // 180000 is passed as the fallback for the PUSH_DATA_MONITOR_DELAY property; a configured
        // 60000 is then raised to the 180000 floor, while 300000 is kept.
        copyReportingDataMonitorDelay = HspUtils.getIntegerFromString(
        		hspJS.getAppProperty("PUSH_DATA_MONITOR_DELAY"), 
        		180000);
        if(copyReportingDataMonitorDelay < 180000) {
        	copyReportingDataMonitorDelay = 180000;
        }
        logger.exiting();
        
    }
    /**
     * Form-side view of one partition: plain fields plus two row lists, where each row is a
     * two-element array of source text at index 0 and target text at index 1.
     */
    public static class PartitionBean {
    	/**
    	 * 0, 1 and 2 select the replicated, linked and transparent templates and names; -1 makes
    	 * getSrcName and getTgtName return placeholder text.
    	 */
    	public int type;
    	public String srcApp = "";
    	public String srcPlan = "";
    	public String tgtApp = "";
    	public String tgtPlan = "";
    	public boolean allowUpdate;
    	public boolean otlChangesDirect;
    	public String srcComm = "";
    	public String tgtComm = "";
    	public String typeName;
    	public String tgtName = "";
    	public String srcName = "";
    	public String confDialogMessage = "";
    	public ArrayList<String[]> mappings;
    	public ArrayList<String[]> areas;
    	/**
    	 * Zero means the partition has not been stored yet; doSave uses this to choose between add
    	 * and update.
    	 */
    	public int hspPartitionId = 0;
    	public Timestamp lastModified;
    	public String modifiedBy;
    	public Timestamp lastRefresh;
    	public String lastRefreshBy;
    	
    	
    	/**
    	 * Starts each list with one blank row so an editor has a row to fill; cleanMapsOrAreas
    	 * removes such rows before saving.
    	 */
    	public PartitionBean() {
    		mappings = new ArrayList<String[]>();
    		mappings.add(new String[]{"",""});
    		areas = new ArrayList<String[]>();
    		areas.add(new String[]{"",""});
    	}
    	/**
    	 * Copies scalar fields from the stored partition, then rebuilds the row lists from the
    	 * area entries by position and type.
    	 */
    	public PartitionBean(HspPartition part) {
    		this.setType(part.getPartitionType());
    		this.setSrcApp(part.getSrcApp());
    		this.setSrcPlan(part.getSrcPlan());
    		this.setTgtApp(part.getTgtAppName());
    		this.setTgtPlan(part.getTgtCubeName());
    		this.setAllowUpdate(part.isCanUpdateTgt());
    		this.setOtlChangesDirect(part.isOtlChangeDirection());
    		this.setSrcComm(part.getSrcComment());
    		this.setTgtComm(part.getTgtComment());
    		this.setHspPartitionId(part.getPartitionId());
    		this.setLastModified(part.getModified());
    		this.setModifiedBy(part.getModifiedBy());
    		this.setLastRefresh(part.getLastRefresh());
    		this.setLastRefreshBy(part.getLastRefreshBy());

    		HspPartition.Area[] inMaps = part.getMappings();
    		HspPartition.Area[] inAreas = part.getAreas();
    		areas = new ArrayList<String[]>();
    		mappings = new ArrayList<String[]>();
    		
    		
    		// Area type gives the column directly (0 source, 1 target); position gives the row,
    		// and the list is padded with new rows as needed.
    		for (HspPartition.Area hspArea : inAreas) {
    			int pos = hspArea.getPosition();
    			int col = hspArea.getType();
    			String[] row = null;
    			if(pos >= areas.size()) {
    				// Worked example: with an empty list and an area at position 2, three rows are
    				// added so that index 2 exists.
    				for(int i = areas.size(); i < pos+1; i++) {
    					areas.add(new String[2]);
    				}
    			}
    			row = areas.get(pos);
    			// Guards against a null slot before writing the column.
    			if(row == null) {
    				row = new String[2];
    				areas.set(pos, row);
    			}
        		// A parsed member selection wins over the raw text; the raw text is used when no
        		// selection object was stored, and an empty string when neither is present.
        		if(hspArea.getMbrSelection()==null) {
        			if(hspArea.getSelection() == null)
        				row[col] = "";
        			else
        				row[col] = hspArea.getSelection();
        		} else {
	    			row[col] = hspArea.getMbrSelection().toString();
        		}
				
			}
    		
    		// Mapping entries use types 2 and 3, so subtracting 2 gives column 0 for source and 1
    		// for target, matching how initWithBean numbers them.
    		for (HspPartition.Area hspArea : inMaps) {
    			int pos = hspArea.getPosition();
    			int col = hspArea.getType()-2;
    			if(pos >= mappings.size()) {
    				for(int i = mappings.size(); i < pos+1; i++) {
    					mappings.add(new String[2]);
    				}
    			}
    			String[] row= mappings.get(pos);
    			if(row == null) {
    				row = new String[2];
    				mappings.set(pos, row);
    			}
        		if(hspArea.getMbrSelection()==null) {
        			if(hspArea.getSelection() == null)
        				row[col] = "";
        			else
        				row[col] = hspArea.getSelection();
        		} else {
	    			row[col] = hspArea.getMbrSelection().toString();
        		}
				
			}
    		

    		
		}
    	
    	
    	/**
    	 * Joins the string forms of the elements, skipping empty ones. Example: ["a", "", "b"]
    	 * with "," gives "a", then "a,", skips "", then "a,b".
    	 */
    	private static String join(Collection col, String sep) {
    		String retval = "";
    		for (Iterator it = col.iterator();it.hasNext();) {
    		   String val = it.next().toString();
    		   if(val.length() > 0) {
    			   retval = retval + val;
    			   if(it.hasNext()) {
    				   retval = retval + sep;
    			   }
        	   }
        	}
    		return retval;
    	}
    	public void setType(int type) {
    		this.type = type;
    	}
    	public int getType() {
    		return this.type;
    	}
    	public void setSrcApp(String srcApp) {
    		this.srcApp = srcApp;
    	}
    	public String getSrcApp() {
    		return this.srcApp;
    	}
    	public void setSrcPlan(String srcPlan) {
    		this.srcPlan = srcPlan;
    	}
    	public String getSrcPlan() {
    		return this.srcPlan;
    	}
    	public void setTgtApp(String tgtApp) {
    		this.tgtApp = tgtApp;
    	}
    	public String getTgtApp() {
    		return this.tgtApp;
    	}
    	public void setTgtPlan(String tgtPlan) {
    		this.tgtPlan = tgtPlan;
    	}
    	public String getTgtPlan() {
    		return this.tgtPlan;
    	}
    	public void setAllowUpdate(boolean allowUpdate) {
    		this.allowUpdate = allowUpdate;
    	}
    	public boolean isAllowUpdate() {
    		return this.allowUpdate;
    	}
    	public void setOtlChangesDirect(boolean otlChangesDirect) {
    		this.otlChangesDirect = otlChangesDirect;
    	}
    	public boolean isOtlChangesDirect() {
    		return this.otlChangesDirect;
    	}
    	public void setSrcComm(String srcComm) {
    		this.srcComm = srcComm;
    	}
    	public String getSrcComm() {
    		return this.srcComm;
    	}
    	public void setTgtComm(String tgtComm) {
    		this.tgtComm = tgtComm;
    	}
    	public String getTgtComm() {
    		return this.tgtComm;
    	}
    	public void setTypeName(String typeName) {
    		this.typeName = typeName;
    	}
    	public String getTypeName() {
    		// Maps the numeric type to its display name; any other value, including -1, gives an
    		// empty string, so the typeName field set by setTypeName is not what this returns.
    		switch (this.type) {
    		case 0:
    			return "Replicated";
    		case 1:
    			return "Linked";
    		case 2:
    			return "Transparent";
    		}
    		return "";
    	}
    	public void setTgtName(String tgtName) {
    		this.tgtName = tgtName;
    	}
    	public String getTgtName() {
    		// Type -1 marks a bean with no partition behind it, so no target name is shown.
    		if(this.type == -1)
    			return "";
    		// Builds app.plan from the raw fields; buildParms may resolve the plan to a cube name
    		// for the MAXL command, but this display form does not.
    		return this.tgtApp + '.' + this.getTgtPlan();
    	}
    	public void setSrcName(String srcName) {
    		this.srcName = srcName;
    	}
    	public String getSrcName() {
    		if(this.type == -1)
    			return "No data available";
    		return srcApp + '.' + this.getSrcPlan();
    	}
    	public void setConfDialogMessage(String confDialogMessage) {
    		this.confDialogMessage = confDialogMessage;
    	}
    	/**
    	 * Always composed from the current type and names; the stored confDialogMessage field is
    	 * not read here.
    	 */
    	public String getConfDialogMessage() {
    		String retval = "Are you sure you want to delete the ";
    		retval = retval + this.getTypeName() + " partition from " + this.getSrcName() + " to " + this.getTgtName() + ".";
    		return retval;
    	}
    	public void setMappings(ArrayList<String[]> mappings) {
    		this.mappings = mappings;
    	}
    	public ArrayList<String[]> getMappings() {
    		return this.mappings;
    	}
    	public void setAreas(ArrayList<String[]> areas) {
    		this.areas = areas;
    	}
    	public ArrayList<String[]> getAreas() {
    		return this.areas;
    	}
    	public void setHspPartitionId(int hspPartitionId) {
    		this.hspPartitionId = hspPartitionId;
    	}
    	public int getHspPartitionId() {
    		return this.hspPartitionId;
    	}
		public void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}
		public Timestamp getLastModified() {
			return lastModified;
		}
		public void setModifiedBy(String modifiedBy) {
			this.modifiedBy = modifiedBy;
		}
		public String getModifiedBy() {
			return modifiedBy;
		}
		public void setLastRefresh(Timestamp lastRefresh) {
			this.lastRefresh = lastRefresh;
		}
		public Timestamp getLastRefresh() {
			return lastRefresh;
		}
		public void setLastRefreshBy(String lastRefreshBy) {
			this.lastRefreshBy = lastRefreshBy;
		}
		public String getLastRefreshBy() {
			return lastRefreshBy;
		}
    	
    	
    }

    /**
     * Forwards to the cache so unreferenced entries can be dropped.
     */
    public void invalidateUnusedCache()
    {
    	logger.entering();

    	PartitionCache.invalidateUnusedCache();
    
        logger.exiting();
    }

    /**
     * Intentionally empty here; cache refresh comes from the HspUCChangeEventHandler registered in
     * addChangeEventNotifiers.
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent)
    {
    }

    /**
     * Builds a chain of loaders: member selections with their items, areas and mappings that each
     * pull their member selection, and partitions that pull both area lists by partition id.
     */
    protected synchronized void initCache()
    {
    	logger.entering();
        
        // OGNL expression applied to each loaded selection: when memberSelections is present,
        // every item gets secclassId set to -1; a null list stays null.
        String transformExpr = "memberSelections == null ? null : memberSelections.{secclassId = -1}";
        // The single query parameter "5" matches the selection type that setAreaMemberSelection
        // gives to partition selections.
        String mbrSelectionParams[] = new String[] {
          String.valueOf(5)
        };
        RelationshipCacheLoader<HspMbrSelection> mbrSelCacheLoader = new RelationshipCacheLoader<HspMbrSelection>(new JDBCCacheLoader<HspMbrSelection>(HspMbrSelection.class, "SQL_GET_MBR_SELS_BY_TYPE", mbrSelectionParams, hspSQL));
        mbrSelCacheLoader.addRelationship("memberSelections", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader(HspFormMember.class, "SQL_GET_MBR_SEL_ITEMS", hspSQL), FormMemberBySelIdKeyDef.FORM_MEMBER_SELECTION_BY_SEL_ID_KEY);
        OgnlTransformCacheLoader<HspMbrSelection> transformParentIdCacheLoader = new OgnlTransformCacheLoader<HspMbrSelection>(mbrSelCacheLoader, HspMbrSelection.class, transformExpr);
        // Areas (types 0 and 1) and mappings (types 2 and 3) come from separate queries but share
        // the same member-selection loader.
        RelationshipCacheLoader<HspPartition.Area> partionAreasCacheLoader = new RelationshipCacheLoader<HspPartition.Area>(new JDBCCacheLoader<HspPartition.Area>(HspPartition.Area.class, "SQL_GET_PARTITION_AREAS_0_1", hspSQL));
        partionAreasCacheLoader.addRelationship("mbrSelection", HspPartitionAreaMbrSelIdKeyDef.PARTITION_AREA_MBR_SEL_ID_KEY, transformParentIdCacheLoader, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
        RelationshipCacheLoader<HspPartition.Area> partionMappingsCacheLoader = new RelationshipCacheLoader<HspPartition.Area>(new JDBCCacheLoader<HspPartition.Area>(HspPartition.Area.class, "SQL_GET_PARTITION_AREAS_2_3", hspSQL));
        partionMappingsCacheLoader.addRelationship("mbrSelection", HspPartitionAreaMbrSelIdKeyDef.PARTITION_AREA_MBR_SEL_ID_KEY, transformParentIdCacheLoader, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
        RelationshipCacheLoader<HspPartition> partionsCacheLoader = new RelationshipCacheLoader<HspPartition>(new JDBCCacheLoader<HspPartition>(HspPartition.class, "SQL_GET_PARTITIONS", hspSQL));
        partionsCacheLoader.addRelationship("areas", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, partionAreasCacheLoader, partitionIDfromAreaKeyDef);
        partionsCacheLoader.addRelationship("mappings", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, partionMappingsCacheLoader, partitionIDfromAreaKeyDef);
        // The cache is given hspSecDB, so it is created only after initializeDB has fetched that
        // helper.
        PartitionCache = new HspUpdateableCache<HspPartition>(partionsCacheLoader, hspSecDB);        
    }

    protected synchronized void addChangeEventNotifiers()
    {
        // Listens for HspPartition change events and passes them to a handler that wraps this
        // cache.
        notifier.addChangeEventListener(new HspUCChangeEventHandler(PartitionCache), HspPartition.class);
    }
    
	/**
	 * The finally block logs the exit even when verify or the lookup throws.
	 */
	public HspPartition getPartition(int PartitionId, int sessionId) {
		logger.entering();
	    try {	    	
	    	hspStateMgr.verify(sessionId);
	    	return PartitionCache.getObject(PartitionId);
	      }
	    finally {
	    	logger.exiting();
	     }
	}
	
	public HspPartition getPartition(String PartitionName, int sessionId) {
		logger.entering();
	    try {
	    	hspStateMgr.verify(sessionId);
	      return PartitionCache.getObject(PartitionName);
	    }
	    finally {
	    	logger.exiting();
	      }
	}

	/**
	 * Returns the whole cache contents without any per-user filtering.
	 */
	public Vector<HspPartition> getPartitions(int sessionId) {
		logger.entering();
	    try
	      {
	    	hspStateMgr.verify(sessionId);
	      return PartitionCache.getUnfilteredCache();
	      }
	    finally
	    {
	      logger.exiting();
	    }

	}
	
	/**
	 * Synchronized so the duplicate-name check and the insert cannot interleave with another add
	 * or delete on this instance.
	 */
	public synchronized void addPartition(HspPartition Partition, String currApp, boolean validateBeforeSave, int sessionId) throws Exception {
		logger.entering();
		hspStateMgr.verify(sessionId);
			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			// Name lookup goes through the cache; a hit aborts with DuplicateObjectException
			// before any validation or write.
			HspPartition dupCL = getPartition(Partition.getName(), sessionId);
			if (dupCL != null)
			{
				throw new DuplicateObjectException("MSG_SQL_DUPLICATE_CUBE_LINK",
						                       Partition.getName());
			}
			// Validation runs the partition's MAXL in validate-only mode; doSave passes false
			// because it has already run the full command.
			if(validateBeforeSave){
				validatePartition(Partition, currApp, sessionId);
			}
			HspActionSet actionSet = new HspActionSet(hspSQL, user);
			// Action code 0 is the one used for inserts here; update uses 1 and delete 2.
			actionSet.addAction(new HspPartitionAction(), 0, Partition);
			actionSet.doActions();

	    logger.exiting();
	}
	
    /**
     * Not synchronized and has no duplicate check; it writes the partition through action code 1
     * after optional validation.
     */
    public void updatePartition(HspPartition partition, String currentApp, boolean validateBeforeSave, int sessionId) throws Exception {    	
        logger.entering();
        hspStateMgr.verify(sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if(validateBeforeSave){
        	validatePartition(partition, currentApp, sessionId);
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        actionSet.addAction(new HspPartitionAction(), 1, partition);
        actionSet.doActions();
       

        logger.exiting();
    }

	/**
	 * Drops the partition on the server first and removes the stored record only afterwards; if
	 * the MAXL call throws, the record is kept.
	 */
	public synchronized void deletePartition(PartitionBean bean, int sessionId)  throws Exception {
		logger.entering();		
		hspStateMgr.verify(sessionId);
		
    	Hashtable<String, String> params = buildParms(false, bean);
    	// buildParms does not fill {type}, so the display type name is added here for the drop
    	// template.
    	params.put(TYPE_NAME, bean.getTypeName());
	    String maxlCmd = this.replaceParms(dropPartition, params);
	      
	    hspFMDB.executeMAXLScript(maxlCmd);   
	        
	    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
	    HspActionSet actionSet = new HspActionSet(hspSQL, user);
	    // The stored record is fetched from the cache by the bean's id rather than rebuilt from
	    // the bean.
	    actionSet.addAction(new HspPartitionAction(), 2, getPartition(bean.getHspPartitionId(), sessionId));
	    actionSet.doActions();

        
        logger.exiting();
	}
	
	/**
	 * Lists applications on the given server through the shared OLAP helper after the session
	 * check.
	 */
	public Vector<HspEssApplication> getReportingApps(HspEssbaseServer reportingCubeServer, int sessionId) throws Exception {
		logger.entering();
		try
		{
			hspStateMgr.verify(sessionId);
			return HspEssbaseObjectHelper.getEssApplications(hspOLAP, reportingCubeServer);
		}
		finally
		{
			logger.exiting();
		}
	}
	
    public Vector<HspEssCube> getReportingCubes(HspEssbaseServer reportingCubeServer, String reportingAppName, int sessionId) throws Exception {
    	logger.entering();
    	try
    	{
    		hspStateMgr.verify(sessionId);
    		return HspEssbaseObjectHelper.getEssCubes(hspOLAP, reportingCubeServer, reportingAppName);
    	}
    	finally
    	{
    		logger.exiting();
    	}
    }
    
    public Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer reportingCubeServer, String reportingAppName, String reportingCubeName, int sessionId) {
    	logger.entering();
    	try
    	{
    	    hspStateMgr.verify(sessionId);
    	    return hspDEDB.getReportingCubeDimensions(reportingCubeServer, reportingAppName, reportingCubeName, sessionId);
    	}
    	finally
    	{
    		logger.exiting();
    	}
    }    
    
    /**
     * Returns an empty vector rather than null when the named dimension is not found.
     */
    public Vector<HspMember> getReportingCubeMembers(HspEssbaseServer reportingCubeServer, String reportingAppName, String reportingCubeName, String reportingDimName, int sessionId)
    {
    	logger.entering();
    	try
    	{
    		hspStateMgr.verify(sessionId);
            Vector<HspMember> members = new Vector<HspMember>();
            
            HspDimension dim = getReportingCubeDimension(reportingCubeServer, reportingAppName, reportingCubeName, reportingDimName, sessionId);
            if (dim != null) 
            {
            	members.addAll(hspDEDB.getDimMembers(dim.getId(), false, sessionId));
            }
        
            return members;            
    	}
    	finally
    	{
    		logger.exiting();
    	}
    }

    /**
     * Resolves the target server from the partition's stored server id; a missing server raises
     * HspRuntimeException with that id under SERVER.
     */
    public HspDimension getReportingCubeDimension(HspPartition Partition, String reportingDimName, int sessionId)
    {
    	logger.entering();
        try
        {
            HspUtils.verifyArgumentNotNull(Partition, "Partition");
           
            HspEssbaseServer reportingCubeServer = hspDEDB.getEssbaseServer(Partition.getTgtSvrId(), sessionId);
            if(reportingCubeServer == null) {
            	Properties p = new Properties();
            	p.setProperty("SERVER",String.valueOf(Partition.getTgtSvrId()));
            	throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_SERVER", p);
            }
              
            return getReportingCubeDimension(reportingCubeServer, Partition.getTgtAppName(), Partition.getTgtCubeName(), reportingDimName, sessionId);
        }
        finally
        {
            logger.exiting();
        }

    }    
    
    public HspDimension getReportingCubeDimension(HspEssbaseServer reportingCubeServer, String reportingAppName, String reportingCubeName, String reportingDimName, int sessionId)
    {
    	logger.entering();
    	try
    	{
    		// Strips quotes from the dimension name before the lookup, so quoted and unquoted
    		// names resolve the same way.
    		reportingDimName = HspUtils.removeQuotes(reportingDimName);
    		return hspDEDB.getReportingCubeDimension(reportingCubeServer, reportingAppName, reportingCubeName, reportingDimName, sessionId);
    	}
    	finally
    	{
    		logger.exiting();
    	}
    }

	  /**
	   * Fills gaps from the caller's context before validating: a blank source app becomes
	   * currApp, and a positive source plan type is turned into its cube name.
	   */
	  public String validatePartition(HspPartition partition, String currApp, int sessionId) throws Exception {
		  hspStateMgr.verify(sessionId);
		  PartitionBean bean = new PartitionBean(partition);
		  if(bean.getSrcApp() == null || bean.getSrcApp().length() == 0) {
			  bean.setSrcApp(currApp);
		  }
		  if(partition.getSrcPlanType() > 0) {
			  bean.setSrcPlan(hspDEDB.getCubeByPlanType(partition.getSrcPlanType()).getCubeName());
		  }
		  return this.validatePartition(bean, sessionId);
	  }
	  
	  /**
	   * Builds the create command with validate set, so {validate} becomes "validate only", and
	   * returns the server's result as text, or "" when it returns no data.
	   */
	  public String validatePartition(PartitionBean bean, int sessionId) throws Exception {
		  int type = bean.getType();
		  String maxlCmd = buildMaxl(type, buildParms(true, bean));
		  HspMAXLResult res = hspFMDB.executeMAXLScript(maxlCmd);
		  Object[][] resData = res.getData();
		  StringBuilder strRes = new StringBuilder();
		  if(resData != null) {
		    	  // Each cell is followed by three spaces and each row by a newline. Example: row
		    	  // ["ok", null] becomes "ok" plus six spaces and a newline; a null row still adds
		    	  // the newline.
		    	  for (Object[] row : resData) {
		  			if(row != null) {
		  				for(Object obj : row) {
		  					if(obj != null) {
		  						strRes.append(obj);
		  					}
		  					strRes.append("   ");
		  				}
		  				
		    		 }
		  			strRes.append("\n");
		      	}
		    	  return strRes.toString();
		      
		  }
		  
		  return "";
	  }
	  
	  /**
	   * Runs the refresh command and then stamps the stored partition's refresh time; the stamp is
	   * skipped when the MAXL call throws.
	   */
	  public String refreshPartition(PartitionBean bean, boolean updateAll, int sessionId) throws Exception {
		    int type = bean.getType();
			Hashtable<String, String> parms = buildParms(false, bean);
			parms.put(DATA_TYPE, (updateAll?this.alldata:this.updated));
		    String maxlCmd = replaceParms(refreshPartition, parms);
		    
		    
			      HspMAXLResult res = hspFMDB.executeMAXLScript(maxlCmd);
			      
			      Object[][] resData = res.getData();
			      StringBuilder strRes = new StringBuilder();
			      
			      if(resData != null) {
			    	  for (Object[] row : resData) {
			  			if(row != null) {
			  				for(Object obj : row) {
			  					if(obj != null) {
			  						strRes.append(obj);
			  					}
			  					strRes.append("   ");
			  				}
			  				
			    		 }
			  			strRes.append("\n");
			      	}
			      } else {
			    	  // With no result data the caller still gets a confirmation text instead of
			    	  // an empty string.
			    	  strRes.append("Partition Refreshed");
			      }
			      UpdateRefreshTime(getPartition(bean.getHspPartitionId(), sessionId), sessionId);
			      return strRes.toString();
	  }
	  
	  /**
	   * Records the refresh through action code Integer.MAX_VALUE, which is kept apart from the
	   * add, update and delete codes.
	   */
	  private void UpdateRefreshTime(HspPartition part, int sessionId) throws Exception{
	    	logger.entering();
		    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		    HspActionSet actionSet = new HspActionSet(hspSQL, user);
		    actionSet.addAction(new HspPartitionAction(), Integer.MAX_VALUE, part);
		    actionSet.doActions();
	        logger.exiting();

	    
	  }
	  
	  /**
	   * Creates or replaces the partition on the server first, then stores the metadata; the
	   * bean's id, zero for new partitions, decides between add and update.
	   */
	  public String doSave(PartitionBean bean, int sessionId) throws Exception {
		  
		  hspStateMgr.verify(sessionId);
		  //Save as metadata
		  int type = bean.getType();
		      // Passing false leaves {validate} empty, so this command really applies the
		      // partition.
		      String maxlCmd = buildMaxl(type, buildParms(false, bean));
		      
		      
			      HspMAXLResult res = hspFMDB.executeMAXLScript(maxlCmd);
			      
			      Object[][] resData = res.getData();
			      StringBuilder strRes = new StringBuilder();
			      
			      if(resData != null) {
			    	  for (Object[] row : resData) {
			  			if(row != null) {
			  				for(Object obj : row) {
			  					if(obj != null) {
			  						strRes.append(obj);
			  					}
			  					strRes.append("   ");
			  				}
			  				
			    		 }
			  			strRes.append("\n");
			      	}
			      }
		  
		  
		  if(bean.getHspPartitionId() == 0) {
				  HspPartition hspPart = new HspPartition();
				  // initWithBean removes blank rows from the bean's own lists, so the caller's
				  // bean is changed as a side effect.
				  initWithBean(hspPart, bean, sessionId);
				  this.addPartition(hspPart, bean.getSrcApp(), false, sessionId);
				  // Writes the id back so later saves on the same bean take the update branch.
				  bean.setHspPartitionId(hspPart.getPartitionId());
		  } else {
			  HspPartition hspPart = new HspPartition();
			  initWithBean(hspPart, bean, sessionId);
			  updatePartition(hspPart, bean.getSrcApp(), false, sessionId);
			  bean.setHspPartitionId(hspPart.getPartitionId());
		  }
		  return strRes.toString();
		}
	  
	  /**
	   * Collects a value for every placeholder the templates use; templates simply ignore keys
	   * they do not contain.
	   */
	  Hashtable<String, String> buildParms(boolean validate, PartitionBean bean) {
		  Hashtable<String, String> retval = new Hashtable<String, String>();
		  //grab real names
		  String srcdb = bean.srcPlan;
		  String tgtdb = bean.tgtPlan;
		  String tgtSvr = null;
		  String tgtUsr = null;
		  String tgtPswd = null;
		  //determine if we need to add server name
		  try {
			  // When the two apps live on different OLAP servers, the target needs its server
			  // prefix and login credentials; an unknown app skips this and keeps the plan names
			  // as given.
			  HspAppInfo srcAppInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(bean.srcApp);
			  HspAppInfo tgtAppInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(bean.tgtApp);
			  
			  if(!srcAppInfo.getOLAPServer().equalsIgnoreCase(tgtAppInfo.getOLAPServer())) {
				  //Server names are different. Need to specify server and pwd
				  tgtSvr = tgtAppInfo.getOLAPServer();
				  tgtUsr = tgtAppInfo.getOLAPUserName();
				  tgtPswd = tgtAppInfo.getOLAPPassword();
			  }
		  } catch (InvalidApplicationException e) {
			  //Invalid app: go on with the plan names as given
			  logger.fine(e);
		  }
		  
		  // Plan names are looked up as plan types in this session's app; a hit replaces the plan
		  // name with its cube name.
		  HspCube hspCube = hspDEDB.getCubeByPlanTypeName(bean.srcPlan);
		  if(hspCube != null){
			  srcdb = hspCube.getCubeName();
		  }
		  // The target plan is resolved only when both sides are in the same app, since this app's
		  // plan types say nothing about another app.
		  if(bean.srcApp.equals(bean.tgtApp)) {
			  //same app, look up tgtDB
			  hspCube = hspDEDB.getCubeByPlanTypeName(bean.tgtPlan);
			  if(hspCube != null){
				  tgtdb = hspCube.getCubeName();
			  }
		  }
		  retval.put(SRC_DB, bean.srcApp + '.' +srcdb);
		  retval.put(SRC_AREAS, this.buildArea(true, bean));
		  
		  // Example: target app "Rpt", plan "Sales" on another server "svr2" gives
		  // "svr2.Rpt.Sales".
		  String tgtName = bean.tgtApp + '.' + tgtdb;
		  if(tgtSvr != null) {
			  tgtName = tgtSvr + '.' + tgtName;
		  }
		  retval.put(TGT_DB,tgtName);
		  retval.put(TGT_AREAS, this.buildArea(false, bean));
		  
		  if(tgtUsr != null) {
			  retval.put(ESS_USR, tgtUsr);
		  }
		  if(tgtPswd != null) {
			  retval.put(ESS_PWD, tgtPswd);
		  }
		  String srcMap = buildMapping(true, bean);
		  String tgtMap = buildMapping(false, bean);
		  //Only build mappings if both sides have content
		  if(srcMap.length() > 0 && tgtMap.length() > 0) {
			  Hashtable<String, String> mapHash = new Hashtable<String, String>();
			  mapHash.put(SRC_MBRS, this.buildMapping(true, bean));
			  mapHash.put(TGT_MBRS, this.buildMapping(false, bean));
			  retval.put(MAPPING,this.replaceParms(mapping, mapHash));  
		  } else {
			  retval.put(MAPPING, "");
		  } 
		  retval.put(OUT_DIR, (bean.isOtlChangesDirect()?"direct":"reverse"));
		  // Backslashes are doubled before quotes are escaped, so the backslash added for a quote
		  // is not doubled again. Example: it's becomes comment 'it\'s'.
		  retval.put(SRC_COMM, (bean.srcComm != null && bean.srcComm.length() > 0?"comment '"+bean.srcComm.replace("\\", "\\\\").replace("'", "\\'") + '\'':""));
		  retval.put(TGT_COMM, (bean.tgtComm != null && bean.tgtComm.length() > 0?"remote comment '"+bean.tgtComm.replace("\\", "\\\\").replace("'", "\\'") + '\'':""));
		  // Same-server partitions still need these keys, set to empty, so the linked template's
		  // placeholders are removed rather than left in the command.
		  if(!retval.containsKey(ESS_USR)) {
			  retval.put(ESS_USR, "");
		  }
		  if(!retval.containsKey(ESS_PWD)) {
			  retval.put(ESS_PWD, "");
		  }
		  retval.put(VALIDATE, (validate?"validate only":""));
		  retval.put(UPDATE, (bean.isAllowUpdate()?"allow":"disallow"));
		  return retval;
	  }
	  
	  
	  /**
	   * Replaces each key with its value in the hashtable's iteration order; a key missing from
	   * the table stays as literal text in the result.
	   */
	  String replaceParms(String inval, Hashtable<String, String> parms) {
		  for(String key : parms.keySet()) {
			  inval = inval.replace(key, parms.get(key));
		  }
		  return inval;
	  }
	  
	  
	  /**
	   * Builds both area clauses in one pass and returns the one asked for. Example: rows [A, X]
	   * and [B, blank] give source "area 'a ,b'" and target "area 'x'", where a, b and x are the
	   * converted forms of A, B and X.
	   */
	  String buildArea(boolean forSrc, PartitionBean bean) {
		  String srcArea = "";
		  String tgtArea = "";
		  for(String[] area : bean.areas) {
			  // Blank cells are skipped, so a side with no text at all yields an empty clause and
			  // {srcAreas} or {tgtAreas} drops out of the command.
			  if(area[0].trim().length() > 0) {
				  String expr = getSelectionForEsbase(area[0].trim());
				  if(srcArea.length() > 0) {
					  srcArea = srcArea + " ," + expr;
				  } else {
					  srcArea = "area '" + expr;
				  }				 
			  }
			  if(area[1].trim().length() > 0) {
				  String expr = getSelectionForEsbase(area[1].trim());
				  if(tgtArea.length() > 0) {
					  tgtArea = tgtArea + " ," + expr;
				  } else {
					  tgtArea = "area '" + expr;
				  }				  
			  }
		  }
		  if(srcArea.length() > 0) {
			  srcArea = srcArea + '\'';
		  }
		  if(tgtArea.length() > 0) {
		  	  tgtArea = tgtArea + '\'';
		  }
		  if(forSrc) {
			  return srcArea;
		  } else {
			  return tgtArea;
		  }
	  }
	  
	  /**
	   * Builds both member lists in one pass without the Essbase conversion used for areas.
	   * Example: rows [a, b] and [c, d] give "(a ,c)" for the source and "(b ,d)" for the target.
	   */
	  String buildMapping(boolean forSrc, PartitionBean bean) {
		  String srcMap = "";
		  String tgtMap = "";
		  for(String[] mapping : bean.mappings) {
			  if(mapping[0].trim().length() > 0) {
				  if(srcMap.length() > 0) {
					  srcMap = srcMap + " ," + mapping[0].trim();
				  } else {
					  srcMap = "(" + mapping[0].trim();
				  }				 
			  }
			  if(mapping[1].trim().length() > 0) {
				  if(tgtMap.length() > 0) {
					  tgtMap = tgtMap + " ," + mapping[1].trim();
				  } else {
					  tgtMap = "(" + mapping[1].trim();
				  }				  
			  }
		  }
		  if(srcMap.length() > 0) {
			  srcMap = srcMap + ')';
		  }
		  if(tgtMap.length() > 0) {
		  	  tgtMap = tgtMap + ')';
		  }
		  if(forSrc) {
			  return srcMap;
		  } else {
			  return tgtMap;
		  }
	  }
	  
	  /**
	   * Type 1 selects the linked template and 2 the transparent one; every other value, including
	   * 0, uses the replicated template.
	   */
	  String buildMaxl(int type, Hashtable<String, String> parms) {
	      String retval;
	      switch (type) {
	      case 1:
	    	  retval = linkedPartion;
	    	  return this.replaceParms(retval, parms);
	      case 2:
	    	  retval = transparentPartion;
	    	  return this.replaceParms(retval, parms);
	      default:
	    	  retval = replicatedPartion;
	    	  return this.replaceParms(retval, parms);
	      }
	      
		  
	  }
	  
	  
	  /**
	   * Throws when the evaluated expression gave no members; otherwise, unless the check is
	   * skipped or only one member exists, all members must share the first member's dimension id.
	   */
	  private void validateMemberGroup(Vector members, String memberType, String expression, boolean skipSameDimCheck)
	  {
	     logger.entering();
	     if(members != null && members.size() > 0) 
	     {
	         if (skipSameDimCheck) 
	         {
	             return;
	         }
	         if (members.size() <= 1) 
	         {
	             return;
	         }
	         int dimensionId = ((HspMember)members.get(0)).getDimId();
	         for(int i = 1; i < members.size(); i++) 
	         {
	         	if(((HspMember)members.get(i)).getDimId() != dimensionId) 
	              {
	         		throw new RuntimeException("The " + memberType + " members specified in the expression \"" + expression + "\" are from more than one dimension.");
	              }
	         }
	     } 
	     else 
	     {
	        throw new RuntimeException("No " + memberType + " members resulted from the evaluation of the member expression: \"" + expression + "\"");
	     }
	     logger.exiting();
	  }
	  

	  
	  /**
	   * Only strings at least two characters long with a double quote at both ends are changed;
	   * the inner text is then handed to the outline-load quoting helper.
	   */
	  private String removeAndQuoteStringIfNecessary(String inputString) {
		  if(inputString == null || inputString.length() < 2) {
			  return inputString;
		  }
		  if(inputString.charAt(0) == '\"' && inputString.charAt(inputString.length()-1) == '\"') {
			  String s = inputString.substring(1, inputString.length()-1);
			  return HspOutlineLoad.quoteQuotelessStringContainingComma(s);
		  }
		  return inputString;
	  }

	  /**
	   * Nothing is held open per job, so there is nothing to release here.
	   */
	  public void disconnect(HspAsyncJobDetails jobDetails)
	  {
	  }
	  
	  /**
	   * Only copy-reporting-data jobs can be complete; any other details object, or null, gives
	   * false, and such a job counts as complete at status 2 or 3.
	   */
	  public boolean isJobComplete(HspAsyncJobDetails details) throws Exception
	  {
	     if (details != null && (details instanceof HspPartitionDBImpl.HspCopyReportingDataJob)) 
	     {
	       com.brinera.planning.db.HspPartitionDBImpl.HspCopyReportingDataJob job = (com.brinera.planning.db.HspPartitionDBImpl.HspCopyReportingDataJob)details;
	       if(job.getStatus() == 2 || job.getStatus() == 3) 
	       {
	          return true;
	       }
	     }
	     return false;
	  }
	  
	   /**
	    * Sets run status 1 and copies the accumulated details text into the job status, saving it
	    * under the job's own planning session.
	    */
	   private void updateDetailsToJobStatus(HspCopyReportingDataJob job) throws Exception
	   {
	     HspUtils.verifyArgumentNotNull(job, "job");
	     HspUtils.verifyArgumentNotNull(job.getJobStatus(), "job.getJobStatus()");
	     HspJobStatus jobStatus = job.getJobStatus();
	     jobStatus.setRunStatus(1);
	     jobStatus.setDetails(job.getJobDetails());
	     hspJobStatusDB.updateJobStatus(jobStatus, job.getPlnSession());
	   }
	   
	   /**
	    * Resolves a plan name to its plan type within the named app; an unknown app gives -1.
	    */
	   int GetPlanType(String app, String plan, int sessid) {
		   try {
			   HspJSImpl imp = hspJSHome.getHspJSByApp(app);
			   return imp.getDEDB(sessid).getCubeByPlanTypeName(plan).getPlanType();
		   } catch(InvalidApplicationException e) {
			   logger.fine(e);
			   return -1;			   
		   }
	   }
	   
	   /**
	    * Reverse of GetPlanType; an unknown app gives an empty string.
	    */
	   public String getPlanName(String app, int planType, int sessid) {
		   try {
			   HspJSImpl imp = hspJSHome.getHspJSByApp(app);
			   return imp.getDEDB(sessid).getCubeByPlanType(planType).getPlanTypeName();
		   } catch(InvalidApplicationException e) {
			   logger.fine(e);
			   return "";			   
		   }   
	   }
	   
	   
	   /**
	    * Walks backwards so removing a row does not shift rows still to be visited. Example: rows
	    * [blank, x], [blank, blank] drop index 1 and keep index 0.
	    */
	   private void cleanMapsOrAreas(ArrayList<String[]> inAreas) {
		   if(inAreas == null) {
			   return;
		   }
		   for(int i = inAreas.size()-1; i >=0; i--){
			   String[] mapping = inAreas.get(i); 
			   if(mapping[0].trim().length() == 0 && mapping[1].trim().length() == 0) {
				   inAreas.remove(i);
			   }
		   }
		   
	   }

	   /**
	    * Copies the bean's scalar fields onto the partition and turns each row into two Area
	    * entries; the target server id is set to 0.
	    */
	   private void initWithBean(HspPartition part, PartitionBean bean, int sessid) {
		   part.setPartitionType(bean.getType());
		   part.setSrcApp(bean.getSrcApp());
		   part.setSrcPlan(bean.getSrcPlan());   
		   part.setSrcPlanType(this.GetPlanType(bean.getSrcApp(), bean.getSrcPlan(), sessid));
		   part.setTgtAppName(bean.getTgtApp());
		   part.setTgtCubeName(bean.getTgtPlan());
		   part.setCanUpdateTgt(bean.isAllowUpdate());
		   part.setOtlChangeDirection(bean.isOtlChangesDirect());
		   part.setSrcComment(bean.getSrcComm());
		   part.setTgtComment(bean.getTgtComm());
		   part.setPartitionId(bean.getHspPartitionId());
		   part.setTgtSvrId(0);
		   part.setLastRefresh(bean.getLastRefresh());
		   part.setLastRefreshBy(bean.getLastRefreshBy());
		   part.setModified(bean.getLastModified());
		   part.setModifiedBy(bean.getModifiedBy());
		   
		   
		   ArrayList<String[]> inMappings = bean.getMappings();
		   ArrayList<String[]> inAreas = bean.getAreas();
		   cleanMapsOrAreas(inMappings);
		   cleanMapsOrAreas(inAreas);
		   
		   // Two entries per row: index 2i holds the source side and 2i+1 the target side, both
		   // with position i, the layout the bean constructor reads back.
		   HspPartition.Area[] maps = new HspPartition.Area[inMappings.size()*2];
		   HspPartition.Area[] areas = new  HspPartition.Area[inAreas.size()*2];
		   part.setMappings(maps);
		   part.setAreas(areas);
		   
		   for (int i = 0; i < inMappings.size(); i++) {
			   String[] mapping = inMappings.get(i);
			   // Mappings use types 2 and 3 so they can share the Area class with areas, which use
			   // 0 and 1.
			   maps[i*2] = new HspPartition.Area();
			   maps[i*2].setType(2);
			   maps[i*2].setPosition(i);
			   maps[i*2+1] = new HspPartition.Area();
			   maps[i*2+1].setType(3);
			   maps[i*2+1].setPosition(i);
			   
			   // The source side is parsed against the source app and plan, the target side
			   // against the target app and plan.
			   setAreaMemberSelection(maps[i*2], mapping[0], bean.getSrcApp(), bean.getSrcPlan(), sessid);
			   setAreaMemberSelection(maps[i*2+1], mapping[1], bean.getTgtApp(), bean.getTgtPlan(), sessid);
		   }
		   
		   for (int i = 0; i < inAreas.size(); i++) {
			   String[] mapping = inAreas.get(i);
			   areas[i*2] = new HspPartition.Area();
			   areas[i*2].setType(0);
			   areas[i*2].setPosition(i);
			   areas[i*2+1] = new HspPartition.Area();
			   areas[i*2+1].setType(1);
			   areas[i*2+1].setPosition(i);
			   
			   setAreaMemberSelection(areas[i*2], mapping[0], bean.getSrcApp(), bean.getSrcPlan(), sessid);
			   setAreaMemberSelection(areas[i*2+1], mapping[1], bean.getTgtApp(), bean.getTgtPlan(), sessid);
		   }
		   
	   }
	   
	   /**
	    * Tries to parse the selection into a member selection with an evaluator for the named app;
	    * when no evaluator can be made, or parsing throws, the raw text is stored with a null
	    * selection.
	    */
	   private void setAreaMemberSelection(HspPartition.Area area, String selection, String appName, String planName, int sessionId) {
		   HspCalcMgrFunctionEvaluator essEvaluator = null;
		   // The current app reuses its own hspJS; other apps are looked up through the home, and
		   // an unknown app leaves the evaluator null.
		   if(appName.equalsIgnoreCase(hspJS.getAppName())) {
			   essEvaluator = new HspCalcMgrPlanningFunctionEvaluatorImpl(hspJS, sessionId);
		   } else {
	   			try {
	   				HspJSImpl imp = hspJSHome.getHspJSByApp(appName);
	   				essEvaluator = new HspCalcMgrPlanningFunctionEvaluatorImpl(imp, sessionId);
	   			} catch(InvalidApplicationException e) {
	   				logger.fine(e);
	   			}		   
		   }
		   HspMbrSelection sel = null;
		   try {
			   if(essEvaluator != null){
				   // Parsed selections get type 5, the same type the cache loader queries for, and
				   // only the selection object is set, not the raw text.
				   sel = HspCSM.getMbrSelection(selection, planName, hspJS, essEvaluator, false, sessionId);
				   sel.setType(5);
				   sel.setSelectionMode(1);
				   area.setMbrSelection(sel);
			   } else {
				   area.setMbrSelection(sel);
				   area.setSelection(selection);
			   }
		   } catch(Exception e) {
			   area.setMbrSelection(sel);
			   area.setSelection(selection);
		   }
	   }
	   
	   
	  /**
	    * Processes planning member functions in a member expression into Essbase functions.
	    * <br>"->" separators become commas; members that are quoted, variables (&amp;) or
	    * start with "@" are kept as they are.
	    *
	    * @param membersString the member expression.
	    * @return           the comma separated member expression for Essbase. Note : it is the raw
	    *                   member expression, if it couldn't be split into members.
	    */
	   public static String getSelectionForEsbase(String membersString) {
	     // Example: "Jan->Actual" becomes "Jan,Actual", which the tokenizer splits into two
	     // members.
	     membersString = membersString.replaceAll("->", ",");
	     // Double quotes are not supported by comma separation code if they are
	     // not in quotes, so in case some got in, we protect them:
	     membersString = membersString.replaceAll("\"", "\"\"\"");
	     String[] planningFuncMbrs;
	     try {
	       // Each stray quote is tripled so the CSV reader returns it as a quote: """A""" read as
	       // a quoted field yields "A".
	       StringReader sr = new StringReader(membersString);
	       CsvStreamTokenizer st = new CsvStreamTokenizer(sr);
	       List tokens = st.readLine();
	       planningFuncMbrs = (String[]) tokens.toArray(new String[0]);
	     }
	     catch (Exception e) {
	    	 // If tokenizing fails, the whole expression is treated as a single member.
	    	 planningFuncMbrs = new String[]{membersString};
	     }
	     // Placeholder in the function templates that is replaced by the quoted member name.
	     String param = "%MBR%";     
	     for (int i = 0; i < planningFuncMbrs.length; i++) {
	    	 String member = planningFuncMbrs[i].trim();
	    	 //If it's a variable or literal don't need to translate
	         if (member.startsWith("\"")
	        		 || member.startsWith("&")
	        		 || member.startsWith("@")) {	           
	           continue;
	         }
	         //Has function, parse parms
	         String fcn = HspRTPUtils.parseForFunction(member);//fcn name
	         // Members with no recognized function keep their text unchanged.
	         if (fcn != null) {
	        	 HspFormMember fm = new HspFormMember();
	        	 HspRTPUtils.setMemberFunction(fm, fcn);
		         String mbrName = HspRTPUtils.parseForOperand(member).trim();//mbr name
			     // Variable references starting with & are used as they stand; other names are
			     // quoted.
			     if(!mbrName.startsWith("&")) {
			    	 mbrName = HspUtils.addQuotes(mbrName);
			     }
	        	 switch (fm.getQueryType()) {
	        	 	case 0:
	                    break;
	                case HspConstants.ESS_QUERY_CHILDREN:
		        	 	fcn = HspUtils.replace(HspConstants.ESS_FN_CHILDREN, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_DESCENDANTS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_DESCENDANTS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_ICHILDREN:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_ICHILDREN, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_IDESCENDANTS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_IDESCENDANTS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_SIBLINGS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_SIBLINGS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_ISIBLINGS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_ISIBLINGS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_ANCESTORS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_ANCESTORS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_IANCESTORS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_IANCESTORS, param, mbrName);
	                    break;
	                case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
	                	fcn = HspUtils.replace(HspConstants.ESS_FN_RELATIVE, param, mbrName);
	                    break;
	                // Unknown query types keep the original member text.
	                default:
	                	//Don't know what to do, skip it
	        	 		fcn = member;
	             }
	        	 planningFuncMbrs[i] = fcn;
	         }
	     }
	     // The members are joined with commas only, with no spaces added.
	     return HspUtils.join(planningFuncMbrs, ",");
	   }

	  /**
	   * Inner class holding the state of one copy-reporting-data job; status drives isJobComplete,
	   * and the details text is copied into the job status by updateDetailsToJobStatus.
	   */
	  public class HspCopyReportingDataJob extends HspAsyncJobDetails
	  {
	    private String user;
	    private long startTime;
	    private int status;
	    private HspJobStatus jobStatus;
	    /**
	     * Collects details line by line; a StringBuffer keeps each append synchronized.
	     */
	    private StringBuffer jobDetails = new StringBuffer();

	    public int getStatus()
	    {
	      return status;
	    }

	    public void setStatus(int status)
	    {
	      this.status = status;
	    }

	    public String getUser()
	    {
	      return user;
	    }

	    public void setUser(String user)
	    {
	      this.user = user;
	    }

	    public long getStartTime()
	    {
	      return startTime;
	    }

	    public void setStartTime(long startTime)
	    {
	      this.startTime = startTime;
	    }

	    public HspJobStatus getJobStatus()
	    {
	      return jobStatus;
	    }

	    public void setJobStatus(HspJobStatus jobStatus)
	    {
	      this.jobStatus = jobStatus;
	    }

	    public String getJobDetails()
	    {
	      return jobDetails.toString();
	    }

	    /**
	     * Appends without clearing. Example: writing "a" then "b" gives "a\nb\n".
	     */
	    public void writeToJobDetails(String str)
	    {
	      setJobDetails(str, false);
	    }

	    /**
	     * Passing true discards earlier text first; a newline always follows the new text.
	     */
	    public void setJobDetails(String str, boolean clean)
	    {
	      if (clean)
	      {
	        jobDetails = new StringBuffer();
	      }
	      jobDetails.append(str).append('\n');
	    }
	  }
	  
	 

}
