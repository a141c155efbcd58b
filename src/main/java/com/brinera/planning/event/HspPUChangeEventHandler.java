package com.brinera.planning.event;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.MultiPartCache;

/**
 * A handler that updates or invalidates the PU cache
 * when underlying objects change.
 */
public class HspPUChangeEventHandler implements HspChangeEventListener
{
    /** Logger. */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    
    /** Generate keys (PU cache keys) from PU objects. */
    private final HspPUMPCKeyGenerator puKeyGenerator;
    
    /** HspPMDB. */
    private final HspPMDB hspPMDB;

	/** The PU cache. */
	private final MultiPartCache<HspPlanningUnit> puCache;
    
    /** 
     * Cstor. 
     * 
     * @param hspPMDB HspPMDB.
     * @param puCache the PU cache.
     * @param puKeyGenerator generates the PU cache keys.
     */
    public HspPUChangeEventHandler(HspPMDB hspPMDB, MultiPartCache<HspPlanningUnit> puCache, HspPUMPCKeyGenerator puKeyGenerator)
    {
        HspUtils.verifyArgumentNotNull(hspPMDB, "hspPMDB");
        this.hspPMDB = hspPMDB;

        HspUtils.verifyArgumentNotNull(puCache, "puCache");
        this.puCache = puCache;
        
        // Not null-checked; it is used only for planning units that have a PM member, so it must
        // be set when such events can arrive.
        this.puKeyGenerator = puKeyGenerator;
    }

	/**
	 * Handle change events and update or invalidate the PU cache if an object
     * it depends on changes.
     * 
     * 
     * @see com.brinera.planning.event.HspChangeEventListener#changeEventOccured(com.brinera.planning.event.HspChangeEvent)
	 */
	public void changeEventOccured(HspChangeEvent hspChangeEvent)
	{
        CachedObject object = hspChangeEvent.getSourceObject();
        Class c = hspChangeEvent.getSourceAsClass();

        // Events whose source has no class are ignored.
        if (c == null)
        {
            return;
        }

        // Invalidate everything if the entire application
        // changed or the source object is unknown.
        if (object == null || c.equals(HspEntireApplication.class))
		{
            puCache.invalidateEntireCache();
            return;
		}

        // Compared by identity, so subclasses fall through and leave the cache untouched.
        if (c == HspPMMember.class)
		{
			final HspPMMember pmMember = (HspPMMember) object;
			
			// Invalidate every loaded sub cache whose PUs belong to
			// the modified member's PM dimension.
			synchronized(puCache)
			{
				for(HspUpdateableCache<HspPlanningUnit> subCache:puCache.getSubCaches())
				{
					if (subCache != null && subCache.isLoaded())
					{
						// A sub cache's PM dimension is read from its first PU only; an empty sub
						// cache yields 0 and so is cleared only for a member whose dimension id is
						// 0.
						if (pmMember.getDimId() == getPMDimIdFromFirstPU(subCache))
						{
							subCache.invalidateCache();
						}
					}
				}
			}
		}
        else if (c == HspPlanningUnit.class)
        {
            HspPlanningUnit pu = (HspPlanningUnit) object;

            synchronized (puCache)
            {
            	// Without a PM member the key would use dimension 0, which need not match the sub
            	// cache holding this PU, so everything is cleared instead.
            	if (pu.getPMMember() == null)
            	{
            		logger.fine("Planning unit does not contain a PMMember, invalidating the entire PU cache: {0}, {1}",
            				pu.getId(), pu);
            		puCache.invalidateEntireCache();
            	} else {
            		
            		Object[] key = puKeyGenerator.generateKey(pu);
            		HspUpdateableCache<HspPlanningUnit> subCache = puCache.getSubCache(key);
            
	    			// Note, do nothing if the cache is null or not loaded.
	    			if (subCache != null && subCache.isLoaded())
	    			{
		    			if (hspChangeEvent.wasCreated())
		    			{
		    				// Update the cache so that it contains the created object.
		    			    subCache.update(pu);
		    			} else if (hspChangeEvent.wasModified()) {
	                        // Update the object in the cache.
		    				subCache.update(pu);
		    			} else if (hspChangeEvent.wasDeleted()) {
		    				// Clear the workflow fields of the cached copy,
		    				// or invalidate the cache if it holds no copy.
		    				int id = pu.getIdForCache();
		    				
		    				// From here on the cached copy is used, not the object carried by the
		    				// event.
		    				pu = subCache.getObject(id);
		    				if (pu != null)
		    				{
		    					// The cached instance is not changed in place; a copy gets the
		    					// workflow fields reset to 0 and replaces it.
		    					pu = (HspPlanningUnit)pu.cloneForUpdate();
		    					pu.setProcessState(0);
		    					pu.setProcessSubstate(0);
		    					pu.setPathNodeId(0);
		    					pu.setRuleNodeId(0);
		    					pu.setOwnerType(0);
		    					pu.setPrevOwnerId(0);
		    					pu.setOwnerId(0);
		    					pu.setOwnerGroupId(0);
		    					pu.setOriginatorId(0);
		    					pu.setLastAction(0);
		    					subCache.update(pu);
		    				} else {
			            		logger.fine("Planning unit not found in cache, inalidating cache instead: {0}", id);
		    					subCache.invalidateCache();
		    				}
		    			} else {
		    				// Some other type of action (setup etc) invalidate the cache.
		    				subCache.invalidateCache();
		    			}
	    			}
            	}
            }
            
    	}
	}
    
    /**
     * Get the first PU from a sub cache.
     * 
     */
    private HspPlanningUnit getFirstPU(HspUpdateableCache pus)
    {
    	// Returns null for an empty sub cache.
    	return pus.getNumElements() > 0 ? (HspPlanningUnit) pus.getObjectByIndex(0) : null;
    }

    /**
     * Utility to get the PM Dimension ID for a given sub-cache.
     */
    private int getPMDimIdFromFirstPU(HspUpdateableCache pus)
    {
    	HspPlanningUnit pu = getFirstPU(pus);
    	if (pu == null)
    	{
    		// 0 stands for "no PM dimension found", both for an empty sub cache and when the
    		// lookup returns null.
    		return 0;
    	}

    	HspPMDimension pmDim = hspPMDB.getPMDimension(
    			hspPMDB.getScenario(pu.getScenarioId()), 
    			hspPMDB.getVersion(pu.getVersionId()), 
    			hspPMDB.getDPMember(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId()));
    	
    	return pmDim != null ? pmDim.getId() : 0;
    }
}
