/*
 * Caches, per cell, an integer bit mask of content types, grouped first by the block key that the
 * block manager builds from a cell's coordinates and then by the account id and tpId pair. Nothing
 * is read until the first lookup or update calls ensureCacheIsLoaded, which asks every loader for
 * its cells and sets the bit equal to that loader's position in the array. invalidateCache drops
 * everything so the next access reloads all loaders, while invalidateBlock removes and reloads one
 * block in place. numEntries tracks the cell count that, with the block count, feeds the byte
 * estimate reported by getCacheStatistics.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCellContentsBlockManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class HspBulkLoadCellContentTypesCache
            implements HspCellContentTypesCache
{
    private static final HspODLLogger logger = 
            HspODLLogger.getLogger(HspLogComponent.DATABASE);
            
    // Rough size estimates, in bytes.
    private static final int SIZE_OF_HASH_MAP_ENTRY = 30;
    
    private static final int SIZE_OF_HASH_MAP = 120;
    
    private static final int SIZE_OF_INTEGER = 4;
    
    private static final int SIZE_OF_POINTER = 4;
    
    
    /**
     * Turns form coordinates into block coordinate params plus account id and tpId values, and
     * turns params into the block keys used by contentTypesMap.
     */
    private final HspCellContentsBlockManager blockManager;
    /**
     * Position in this array is the content type bit, so reordering the loaders changes the
     * meaning of every stored mask.
     */
    private final HspCellContentTypesCacheLoader[] cacheLoaders;
    
    // Block key -> (accountId/tpId pair -> content types, bit mapped).
    private final Map<Object, Map<HspDualIntKey, Integer>> contentTypesMap = 
            new HashMap<Object, Map<HspDualIntKey, Integer>>();
    
    /**
     * Reported in kilobytes by getCacheStatistics; setMaxSizeInBytes replaces it without touching
     * the cached data.
     */
    private long maxSizeInBytes;
    
    /**
     * Set only after a full load finishes; cleared by invalidateCache so the next access reloads
     * everything.
     */
    private boolean loaded;
    
    // Number of cells held across all blocks.
    private int numEntries;
    
    // Shared overhead for the class that we keep with us always.
    private static final long baseOverhead = 832L;
    
    private static final long sizeOfOverheadPerDenseEntry = 42L;
    private static final long sizeOfOverheadPerSparseEntry = 306L;
    
    /**
     * Only getHasContentType counts these: a call made while the cache is loaded is a hit, and one
     * that must load first is a miss.
     */
    private int numCacheHits;
    private int numCacheMisses;
    
    /**
     * Stores its collaborators only; loading waits for the first access.
     */
    public HspBulkLoadCellContentTypesCache(HspCellContentsBlockManager blockManager,
                                    long maxSizeInBytes,
                                    HspCellContentTypesCacheLoader[] cacheLoaders)
    {
        this.blockManager = blockManager;
        this.maxSizeInBytes = maxSizeInBytes;
        this.cacheLoaders = cacheLoaders;
    }
    
    public synchronized long getMaxSizeInBytes()
    {
        return maxSizeInBytes;
    }
    
    public synchronized void setMaxSizeInBytes(long maxSizeInBytes)
    {
        this.maxSizeInBytes = maxSizeInBytes;
    }
    
    /**
     * Resetting numEntries along with the map keeps the size estimate at zero until the next load
     * refills both.
     */
    public synchronized void invalidateCache()
    {
        numEntries = 0;
        contentTypesMap.clear();
        loaded = false;
    }

    
    /**
     * Does nothing before the first load, since that load will read the block anyway.
     */
    public synchronized void invalidateBlock(Integer[] coordinates)
            throws Exception
    {
        if (logger.isLogFinestEnabled())
            logger.entering();

        if (!loaded)
            return;
        
        logger.fine("Reloading block in Bulk Cell Content Types Cache.");

        Object key = blockManager.createKey(coordinates);
        
        // The old block's cell count is subtracted first because the loop below counts each
        // re-added cell again.
        Map<HspDualIntKey, Integer> denseMap = 
                contentTypesMap.remove(key);
        if (denseMap != null)
            numEntries -= denseMap.size();
        
        // Repopulate the block from each loader; the loader index is the
        // content type bit.
        for (int contentType = 0; 
             contentType < cacheLoaders.length; 
             contentType++)
        {
            HspCellContentTypesCacheLoader loader = 
                    cacheLoaders[contentType];
            Vector cellsInBlock = loader.getCellsAtBlock(coordinates);
            
            for (Iterator iter = cellsInBlock.iterator(); iter.hasNext(); )
            {
                // Elements [0] and [1] are passed on as the cell's account id and tpId.
                Integer[] cell = (Integer[]) iter.next();
                // Goes straight to the private overload with the block's own coordinates as
                // params. A cell listed by two loaders keeps one entry with both bits set and adds
                // one to numEntries, not two.
                setHasContentType(coordinates,
                                  cell[0].intValue(),
                                  cell[1].intValue(),
                                  contentType,
                                  true);
            }
        }

        if (logger.isLogFinestEnabled())
            logger.exiting();
    }
    
    /**
     * Uses the private setHasContentType overload, because the public one would re-enter this
     * method while loaded is still false and clear the map.
     */
    private synchronized void ensureCacheIsLoaded()
            throws Exception
    {
        if (loaded)
            return;
        
        try
        {
            contentTypesMap.clear();

            for (int contentType = 0; 
                 contentType < cacheLoaders.length; 
                 contentType++)
            {
                HspCellContentTypesCacheLoader loader = 
                        cacheLoaders[contentType];
                Vector objects = loader.getCells();
                
                // A loader may return null, and single elements may be null; both are skipped.
                if (objects == null)
                    continue;
                    
                for (Iterator iter = objects.iterator(); iter.hasNext(); )
                {
                    Integer[] ids = (Integer[]) iter.next();
                    if (ids == null)
                        continue;
                    
                    // One-element arrays act as out-parameters that createCoordinateParams fills
                    // with the cell's account id and tpId.
                    int[] pAccountId = new int[1];
                    int[] pTpId = new int[1];
                    Integer[] params = blockManager.createCoordinateParams(ids, 
                                                                           pAccountId, 
                                                                           pTpId);
                    
                    setHasContentType(params, pAccountId[0], pTpId[0], 
                            contentType, 
                            true);
                }
            }
            
            // Reached only if every loader succeeded; if any throws, loaded stays false, the
            // finally block empties the map and the next call starts the load again.
            loaded = true;
        }
        finally
        {
            // Don't leave a partially loaded cache behind.
            if (!loaded)
            {
                contentTypesMap.clear();
            }
        }
    }
    
    /**
     * Number of content type bits in use, one per loader; it doesn't load the cache.
     */
    public int getNumObjectTypes()
    {
        return cacheLoaders.length;
    }
    
    /**
     * Returns the whole mask for the cell, or 0 when its block or cell is absent, which reads the
     * same as a cell with no content types; does not count hits or misses.
     */
    public synchronized int getContentTypes(HspFormCell[] coords, int planType)
            throws Exception
    {
        ensureCacheIsLoaded();
        
        int[] pAccountId = new int[1];
        int[] pTpId = new int[1];

        Integer[] params = blockManager.createCoordinateParams(coords,
                                                               planType,
                                                               pAccountId,
                                                               pTpId);
        Object key = blockManager.createKey(params);
        
        Map existingDenseKeyMap = contentTypesMap.get(key);
        
        HspDualIntKey denseKey = new HspDualIntKey(pAccountId[0], pTpId[0]);
        
        Integer existingContentTypes = existingDenseKeyMap != null ?
            (Integer) existingDenseKeyMap.get(denseKey) :
            null;
        
        return (existingContentTypes == null ?
                0 :
                existingContentTypes.intValue());
    }
    
    public synchronized boolean getHasContentType(HspFormCell[] coords, int planType, 
                                     int contentType)
            throws Exception
    {
        // Counted before ensureCacheIsLoaded runs, so the call that triggers the load is recorded
        // as a miss.
        if (loaded)
            numCacheHits++;
        else
            numCacheMisses++;
        ensureCacheIsLoaded();
        
        int[] pAccountId = new int[1];
        int[] pTpId = new int[1];

        Integer[] params = blockManager.createCoordinateParams(coords,
                                                               planType,
                                                               pAccountId,
                                                               pTpId);
        Object key = blockManager.createKey(params);
        
        Map existingDenseKeyMap = contentTypesMap.get(key);
        
        HspDualIntKey denseKey = new HspDualIntKey(pAccountId[0], pTpId[0]);
        
        Integer existingContentTypes = existingDenseKeyMap != null ?
            (Integer) existingDenseKeyMap.get(denseKey) :
            null;
        
        // A cell missing from the cache reports false for every content type.
        return 
            existingContentTypes != null &&
            HspUtils.getBit(existingContentTypes.intValue(), 
                            contentType);
    }

    /**
     * Replaces the cell's whole mask instead of setting one bit; a mask of 0 still stores an
     * entry, and numEntries grows only when the cell had none.
     */
    public synchronized void setContentTypes(HspFormCell[] coords, int planType, 
                                int contentTypes)
            throws Exception
    {
        ensureCacheIsLoaded();
        
        int[] pAccountId = new int[1];
        int[] pTpId = new int[1];

        Integer[] params = blockManager.createCoordinateParams(coords, 
                                                               planType,
                                                               pAccountId, 
                                                               pTpId);
        Object key = blockManager.createKey(params);

        HspDualIntKey denseKey = new HspDualIntKey(pAccountId[0], pTpId[0]);
        
        Map<HspDualIntKey, Integer> denseKeyValueMap = 
                contentTypesMap.get(key);
        if (denseKeyValueMap == null)
        {
            denseKeyValueMap = new HashMap<HspDualIntKey, Integer>();
            contentTypesMap.put(key, denseKeyValueMap);
        }

        if (denseKeyValueMap.put(denseKey, contentTypes) == null)
            numEntries++;
    }
    
    public synchronized void setHasContentType(HspFormCell[] coords, int planType,
                                  int contentType, boolean hasContentType)
            throws Exception
    {
        ensureCacheIsLoaded();
        
        int[] pAccountId = new int[1];
        int[] pTpId = new int[1];

        Integer[] params = blockManager.createCoordinateParams(coords,
                                                               planType,
                                                               pAccountId, 
                                                               pTpId);
        
        setHasContentType(params, pAccountId[0], pTpId[0], contentType, hasContentType);
    }
    
    /**
     * Read-modify-write of one bit without calling ensureCacheIsLoaded: a missing cell starts from
     * mask 0, so clearing a bit on an unknown cell stores a 0 entry. Entries are never removed
     * here, so clearing bits leaves numEntries unchanged.
     */
    private synchronized void setHasContentType(Integer[] params, 
                                   int accountId, int tpId, int contentType,
                                   boolean hasContentType)
            throws Exception
    {
        Object key = blockManager.createKey(params);
        
        Map<HspDualIntKey, Integer> denseKeyMap =
                contentTypesMap.get(key);
        HspDualIntKey denseKey = new HspDualIntKey(accountId, tpId);
        Integer existingContentTypes =
                (denseKeyMap != null ?
                 denseKeyMap.get(denseKey) :
                 null);
        
        int contentTypes = (existingContentTypes == null ? 
                            0 :
                            existingContentTypes.intValue());
        
        contentTypes = HspUtils.setBit(contentTypes, contentType, hasContentType);
        
        // Block maps are created on first use.
        if (denseKeyMap == null)
        {
            denseKeyMap = new HashMap<HspDualIntKey, Integer>();
            contentTypesMap.put(key, denseKeyMap);
        }
        
        denseKeyMap.put(denseKey, 
                contentTypes);
        
        // Count only newly added cells.
        if (existingContentTypes == null)
            numEntries++;
    }

    public synchronized long getEstimatedSizeInBytes()
    {
        // The outer map's size is the block count.
        return estimateSizeInBytes(contentTypesMap.size(), numEntries);
    }
    
    // Base overhead plus a per-cell and a per-block cost.
    public static synchronized long estimateSizeInBytes(int numBlocks, int numCells)
    {
        // For example, 2 blocks holding 10 cells give 832 + 46 * 10 + 306 * 2 = 1904 bytes; an
        // empty cache gives 0 rather than the base overhead.
        return (numBlocks <= 0 && numCells <= 0 ?
                0 : 
                baseOverhead + (46L * numCells) + (306L * numBlocks));
    }
    
    public synchronized int getNumEntries()
    {
        return numEntries;
    }
    
    public int[] getCacheStatistics()
    {
        // Size and maximum are in whole kilobytes by integer division, so 1904 bytes reads as 1;
        // then come hits, misses and a constant 0.
        return new int[] { (int)(getEstimatedSizeInBytes() / 1024), 
                           (int)(maxSizeInBytes / 1024),
                           numCacheHits,
                           numCacheMisses,
                           0 };
    }

}
