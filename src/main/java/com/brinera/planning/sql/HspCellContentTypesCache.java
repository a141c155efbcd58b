package com.brinera.planning.sql;

import com.brinera.planning.olap.HspFormCell;

/**
 * Interface representing a Cache of bitmaps indicating if cells have certain content (Cell Notes, Supporting Detail,
 * etc.)
 *
 */
public interface HspCellContentTypesCache {

    /**
     * Get the number of Object/Content Types this cache was built with.
     */
    int getNumObjectTypes();

    /**
     * Get a bitmap representing the types of content the passed in set of cells have.
     * 
     * @param cells
     * @param tm
     * @throws Exception
     */
    int getContentTypes(HspFormCell[] cells, int tm) throws Exception;

    /**
     * Get the value of a bitmask for a particular type of cell content.
     *
     * @param cells
     * @param tm
     * @param contentTypeMask
     * @throws Exception
     */
    boolean getHasContentType(HspFormCell[] cells, int tm, int contentTypeMask) throws Exception;

    /**
     * Sets a bitmap of content types for a set of cells. Should be used when changes to the bitmap of cells have been
     * made and the cache needs to be updated.
     *
     * @param cells
     * @param tm
     * @param contentTypes
     * @throws Exception
     */
    void setContentTypes(HspFormCell[] cells, int tm, int contentTypes) throws Exception;

    /**
     * Set the value of a bitmask for a particular type of cell content.Should be used when changes to the bitmap of
     * cells have been made and the cache needs to be updated.
     *
     * @param cells
     * @param tm
     * @param contentTypeMask
     * @param hasContentType
     * @throws Exception
     */
    public void setHasContentType(HspFormCell[] cells, int tm, int contentTypeMask, boolean hasContentType)
            throws Exception;

    /**
     * Get the number of entries within this cache.
     */
    int getNumEntries();

    /**
     * Get the estimated size of this cache in bytes.
     */
    long getEstimatedSizeInBytes();

    /**
     * Set the maximum size of this cache in bytes. Depending on the cache implementation, this may cause eviction of
     * certain entries.
     *
     * @param maxSizeInBytes
     */
    void setMaxSizeInBytes(long maxSizeInBytes);

    /**
     * Get the maximum size of this cache in bytes.
     */
    long getMaxSizeInBytes();

    /**
     * Clear this cache entirely.
     */
    void invalidateCache();

    /**
     * Clears an entry in this cache that corresponds to the passed in cells piece partition.
     *
     * @param blockParams
     * @throws Exception
     */
    void invalidateBlock(Integer[] blockParams) throws Exception;

    /**
     * Obtains statistics for Cell Content Type Cache.
     *
     * @return integer array where every position corresponds to a predefined value. Check the implementations for more
     *         details.
     */
    int[] getCacheStatistics();
}
