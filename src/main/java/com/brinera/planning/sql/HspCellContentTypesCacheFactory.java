/*
 * Chooses which content type cache to build for a block manager. It sums each loader's estimated
 * bulk size and picks the bulk load cache when that total fits within 95% of the size limit,
 * otherwise the lazy load cache. One shared instance is handed out by getInstance.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCellContentsBlockManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public class HspCellContentTypesCacheFactory {

    private static final  HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

    private static final HspCellContentTypesCacheFactory DEFAULT_CELLS_CONTENT_TYPE_CACHE_FACTORY = new HspCellContentTypesCacheFactory();

    public static HspCellContentTypesCacheFactory getInstance() {
        return DEFAULT_CELLS_CONTENT_TYPE_CACHE_FACTORY;
    }

    /**
     * Example: with maxSizeInBytes 1,000,000 the bulk cache is used only if the estimate is at
     * most 950,000. If estimating throws, for instance because a count loader does not return
     * exactly one row, the error is logged and the lazy cache is built instead. keySizeInBytes is
     * passed only to the lazy cache.
     */
    public HspCellContentTypesCache getCellContentTypesCache(HspCellContentsBlockManager blockManager,
                                                             long maxSizeInBytes, int keySizeInBytes,
                                                             HspCellContentTypesCacheLoader[] cellContentTypesCacheLoaders)                                                             {
        if (logger.isLogFinestEnabled()) logger.entering();

        try {
            logger.fine("Maximum size in bytes for all Cell Content Type Caches is: {0}",maxSizeInBytes);
            if(getEstimatedSizeForBulkLoadInBytes(cellContentTypesCacheLoaders)
                        <=
                    (maxSizeInBytes*0.95)){
                logger.fine("Bulk Load Cell Content Type Cache used.");
                return new HspBulkLoadCellContentTypesCache(blockManager, maxSizeInBytes,
                                                            cellContentTypesCacheLoaders);
            }
        } catch (Exception e) {
            logger.throwing(e);
        }

        logger.fine("Lazy Load Cell Content Type Cache used.");
        if (logger.isLogFinestEnabled()) logger.exiting();
        return new HspLazyLoadCellContentTypesCache(blockManager, maxSizeInBytes, keySizeInBytes,
                                                    cellContentTypesCacheLoaders);
    }

    /**
     * Adds up HspBulkLoadCellContentTypesCache.estimateSizeInBytes for every loader, fed by that
     * loader's block and cell counts; each count runs the loader's counting query, and any failure
     * propagates to the caller.
     */
    private long getEstimatedSizeForBulkLoadInBytes(HspCellContentTypesCacheLoader[] cacheLoaders) throws Exception {
        if (logger.isLogFinestEnabled()) logger.entering();

        long estimatedSize = 0;
        for(HspCellContentTypesCacheLoader cacheLoader:cacheLoaders){
            long estimatedSizePerLoader = HspBulkLoadCellContentTypesCache.estimateSizeInBytes(cacheLoader.getNumBlocks(),
                                                            cacheLoader.getNumCells());
            estimatedSize+= estimatedSizePerLoader;
            logger.fine("Estimated size in bytes for {0} Content Type Cache is: {1}", 
                        cacheLoader.getContentTypeName(),estimatedSizePerLoader);
        }
        logger.fine("Estimated size in bytes for all Cell Content Type Caches is: {0}",estimatedSize);

        if (logger.isLogFinestEnabled()) logger.exiting();
        return  estimatedSize;
    }
}
