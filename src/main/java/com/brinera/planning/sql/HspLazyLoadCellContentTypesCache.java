package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCellContentsBlockManager;
import com.brinera.planning.olap.HspFormCell;

import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A content types cache that lazy-loads blocks of cell contents types information
 * into memory on an on-demand basis. Simple LRU eviction policy.
 */
public class HspLazyLoadCellContentTypesCache implements HspCellContentTypesCache {
    
    /**
     * Map that maintains the list of blocks that we have loaded. The loaded
     * blocks are maintained in access order.
     */
    private final LinkedHashMap<Object, BitSet[]> blockMap =
        new LinkedHashMap<Object, BitSet[]>(16, 0.75f, true);
    
    /**
     * Estimated size of a single entry in a LinkedHashMap.
     */
    private static final int SIZE_OF_LINKED_MAP_ENTRY = 50;
    
    /**
     * Estimated size of a single empty BitSet object.
     */
    private static final int SIZE_OF_EMPTY_BITSET = 32;
    
    /**
     * SIZE_OF_EMPTY_BITSET + size of pointer to a BitSet object in an array of BitSets.
     */
    private static final int SIZE_OF_EMPTY_BITSET_AND_ARRAY_REF = 36;
    
    /**
     * Estimated size of a single empty array of BitSets, not including the
     * references to the BitSet objects in the array.
     */
    private static final int SIZE_OF_EMPTY_ARRAY = 16;

    /**
     * Per-block overhead is composed of the block key, plus the map entry, plus
     * the array, plus the array references.
     */
    private final long sizeOfOverheadPerEntry;
    
    /**
     * The size of the bits of the loaded content types.
     */
    private long sizeOfBitSetData;
    
    /**
     * The maximum size of the cache in bytes. We don't want to exceed this
     * size.
     */
    private long maxSizeInBytes;
    
    /**
     * The size of the key, in bytes.
     */
    private final int keySizeInBytes;
    
    /**
     * The block manager responsible for traversing the cache when the user of
     * the cache needs to obtain or update content types in the cache.
     */
    private final HspCellContentsBlockManager blockManager;
    
    /**
     * The array of cell content cache loaders used to load this block of
     * data. The number of objects must correspond to the number of object
     * types that this cache manages.
     */
    private final HspCellContentTypesCacheLoader[] cellContentTypesCacheLoaders;
    
    /**
     * Hit counter.
     */
    private int numCacheHits;
    
    /**
     * Miss counter.
     */
    private int numCacheMisses;
    
    /**
     * Overflow counter.
     */
    private int numOverflows;

    /**
     * Creates a new cell content types cache with the specified parameters.
     */
    public HspLazyLoadCellContentTypesCache(HspCellContentsBlockManager blockManager,
                              long maxSizeInBytes,
                              int keySizeInBytes,
                              HspCellContentTypesCacheLoader[] cellContentTypesCacheLoaders)
        
    {
        // LinkedHashMap in access order reorders entries even on get, so every method that touches
        // blockMap or the counters is synchronized on this cache.
        this.blockManager = blockManager;
        this.maxSizeInBytes = maxSizeInBytes;
        this.keySizeInBytes = keySizeInBytes;
        this.cellContentTypesCacheLoaders = cellContentTypesCacheLoaders;
        // Overhead is charged per block whether or not any bits are loaded. Example: a 20-byte key
        // and 3 loaders give 20 + 50 + 16 + 36*3 = 194 bytes.
        this.sizeOfOverheadPerEntry = keySizeInBytes + 
            SIZE_OF_LINKED_MAP_ENTRY + 
            SIZE_OF_EMPTY_ARRAY +
            SIZE_OF_EMPTY_BITSET_AND_ARRAY_REF * cellContentTypesCacheLoaders.length;
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getMaxSizeInBytes()
     */
    public synchronized long getMaxSizeInBytes()
    {
        return this.maxSizeInBytes;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#setMaxSizeInBytes(long)
     */
    public synchronized void setMaxSizeInBytes(long maxSizeInBytes)
    {
        this.maxSizeInBytes = maxSizeInBytes;
        // Lowering the limit evicts least recently used blocks at once.
        this.trimToMaxSize();
    }

    public synchronized int getKeySizeInBytes()
    {
        return keySizeInBytes;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#invalidateCache()
     */
    public synchronized void invalidateCache() {
        this.blockMap.clear();
        // The hit, miss and overflow counters are kept.
        this.sizeOfBitSetData = 0;        
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#invalidateBlock(java.lang.Integer[])
     */
    public synchronized void invalidateBlock(Integer[] objectInfo) {
        Object blockKeyObj = this.blockManager.createKey(objectInfo);
        // The result is null when the block was not cached; reduceSizeOfBitSetDataByBits ignores
        // null.
        BitSet[] bitSet = this.blockMap.remove(blockKeyObj);
        // adjust the bit set data to reflect the size of the invalidated bit set
        this.reduceSizeOfBitSetDataByBits(bitSet);
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getNumObjectTypes()
     */
    public synchronized int getNumObjectTypes() {
        return this.cellContentTypesCacheLoaders.length;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getContentTypes(com.brinera.planning.olap.HspFormCell[], int)
     */
    public synchronized int getContentTypes(HspFormCell[] members,
                                            int planType)
        throws Exception
    {
    	int contentTypes = 0;
        int[] blockOffsetHolder = new int[1];
        // The block offset of the cell comes back in blockOffsetHolder[0]. The one-element array
        // serves as an out parameter.
        Integer[] objectInfo = this.blockManager.createCoordinateParams(
            members, planType, blockOffsetHolder);

        for (int objectIndex = 0;
             objectIndex < this.cellContentTypesCacheLoaders.length;
             objectIndex++)
        {
            // Each object type's bits are loaded on demand, so one call may load up to one bit set
            // per loader. Each load may trim the cache.
            boolean hasContentType = this.getLoadedBlock(objectInfo,
                objectIndex).get(blockOffsetHolder[0]);
            // Sets bit objectIndex of the result from the matching loader's bit set.
            contentTypes = HspUtils.setBit(contentTypes, objectIndex, hasContentType);
        }
        
        return contentTypes;
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getHasContentType(com.brinera.planning.olap.HspFormCell[], int, int)
     */
    public synchronized boolean getHasContentType(HspFormCell[] members,
                                                  int planType,
                                                  int objectType) throws Exception {
        int[] blockOffsetHolder = new int[1];
        Integer[] objectInfo = this.blockManager.createCoordinateParams(
            members, planType, blockOffsetHolder);
        return this.getHasContentType(objectInfo, objectType, blockOffsetHolder[0]);
    }
    
    private synchronized boolean getHasContentType(Integer[] objectInfo,
                                                   int objectType,
                                                   int blockOffset) throws Exception {
        boolean hasContentType = this.getLoadedBlock(objectInfo, objectType).get(blockOffset);
        return hasContentType;
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#setContentTypes(com.brinera.planning.olap.HspFormCell[], int, int)
     */
    public synchronized void setContentTypes(HspFormCell[] members,
                                             int planType,
                                             int contentTypes)
        throws Exception {
        int[] blockOffsetHolder = new int[1];
        Integer[] objectInfo = this.blockManager.createCoordinateParams(
            members, planType, blockOffsetHolder);

        for (int objectIndex = 0;
             objectIndex < this.cellContentTypesCacheLoaders.length;
             objectIndex++)
        {
            // Reads bit objectIndex of contentTypes for each object type. Every type is written,
            // including the false ones.
            boolean hasContentType = HspUtils.getBit(contentTypes, objectIndex);
            this.setHasContentType(objectInfo, objectIndex, blockOffsetHolder[0], hasContentType);
        }
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#setHasContentType(com.brinera.planning.olap.HspFormCell[], int, int, boolean)
     */
    public synchronized void setHasContentType(HspFormCell[] members,
                                               int planType,
                                               int objectType,
                                               boolean hasContentType)
        throws Exception {
        int[] blockOffsetHolder = new int[1];
        Integer[] objectInfo = this.blockManager.createCoordinateParams(
            members, planType, blockOffsetHolder);
        this.setHasContentType(objectInfo, objectType, blockOffsetHolder[0], hasContentType);
    }

    private synchronized void setHasContentType(Integer[] objectInfo,
                                                int objectType,
                                                int blockOffset,
                                                boolean hasContentType)
        throws Exception {
        BitSet setOfBits = this.getLoadedBlock(objectInfo, objectType);
        // BitSet.size() counts allocated bits, in multiples of 64, not set bits.
        int originalSizeInBits = setOfBits.size();
        // Setting a bit beyond the allocation grows the set; clearing one never does. Example:
        // setting offset 100 in a 64-bit set grows it to at least 128 bits.
        setOfBits.set(blockOffset, hasContentType);
        
        // if the BitSet's size changed as a result of the call to set(),
        // then adjust the total size of the BitSet data accordingly
        this.growSizeOfBitSetDataByBits(setOfBits.size() - originalSizeInBits);
    }

    private synchronized void growSizeOfBitSetDataByBits(int bits) {
        // Sizes are multiples of 64 bits, so dividing by 8 is exact.
        this.sizeOfBitSetData += bits / 8;
        // Only growth can push the cache over its limit.
        if (bits > 0) {
            this.trimToMaxSize();
        }
    }
    
    private synchronized void reduceSizeOfBitSetDataByBits(BitSet[] bitSetArray) {
        if (bitSetArray == null) {
            return;
        }
        // Subtracts size()/8 for each bit set, the same amount that was added when it was loaded
        // or grown.
        for (BitSet objectTypeBitSet : bitSetArray) {
            // object types that were never loaded have no bit set
            if (objectTypeBitSet != null) {
                this.sizeOfBitSetData -= objectTypeBitSet.size() / 8;
            }
        }
    }
    
    /**
     * Removes the least recently used blocks until the estimated size of the
     * cache does not exceed the maximum size.
     */
    private synchronized void trimToMaxSize() {
        if (this.getEstimatedSizeInBytes() > this.maxSizeInBytes) {
            // Counts trim passes, not evicted blocks.
            this.numOverflows++;
            // In access order, iteration starts at the least recently used block.
            Iterator it = this.blockMap.entrySet().iterator();
            // Stops once the estimate fits or the map is empty. This can evict the block most
            // recently used.
            while ((this.getEstimatedSizeInBytes() > this.maxSizeInBytes) && it.hasNext()) {
                this.reduceSizeOfBitSetDataByBits((BitSet[]) ((Map.Entry) it.next()).getValue());
                it.remove();
            }
        }
        
    }
    
    private synchronized BitSet getLoadedBlock(Integer[] objectInfo, int objectType) throws Exception {
        Object blockKeyObj = this.blockManager.createKey(objectInfo);
        // attempt to retrieve the cached set of bits; if it hasn't been
        // cached yet, then it will be null
        BitSet[] bitSetArray = this.blockMap.get(blockKeyObj);
        if (bitSetArray == null) {
            // instantiate the bit set array. each object type has its own
            // entry in this array. the BitSet object for a particular object
            // type is initially null as that object type information has not
            // been loaded.
            bitSetArray = new BitSet[this.cellContentTypesCacheLoaders.length];
            // The entry is added before any load, so its overhead counts from this point.
            this.blockMap.put(blockKeyObj, bitSetArray);
        }
        // now set up the BitSet for the object type if we haven't already
        // triggered the loader to go read this information
        if (bitSetArray[objectType] == null) {
            // this block has not been loaded for this object type, so go
            // read all of the bits for this block
            bitSetArray[objectType] = this.loadBlock(objectInfo, objectType);
            // increase the size of the cached bit set, and if it exceeds the
            // cache's maximum size, then trim it
            this.growSizeOfBitSetDataByBits(bitSetArray[objectType] == null ? 0 : bitSetArray[objectType].size());
            // After a zero-size load growSizeOfBitSetDataByBits does not trim, so this call still
            // enforces the limit for the entry overhead added above.
            this.trimToMaxSize();
        } else {
            // A hit is counted only when the slot is already loaded; loadBlock counts each miss.
            this.numCacheHits++;
        }
        return bitSetArray[objectType];
    }
    
    private synchronized BitSet loadBlock(Object[] params, int objectType) throws Exception
    {
        this.numCacheMisses++;
    	BitSet setOfBits = cellContentTypesCacheLoaders[objectType].loadBitMap(params, blockManager);
        
        return setOfBits;
    }
    
    /**
     * Returns true if the cache contains the cell content type information
     * for the given cell and object type. This does not cause any loading.
     */
    public synchronized boolean isLoaded(HspFormCell[] members,
                                         int planType,
                                         int objectType) {
        int[] blockOffsetHolder = new int[1];
        Object[] params = this.blockManager.createCoordinateParams(
            members, planType, blockOffsetHolder);
        // Nothing is loaded, but this get still moves the block to most recently used.
        Object blockKeyObj = this.blockManager.createKey(params);
        BitSet[] bitSetArray = this.blockMap.get(blockKeyObj);
        return (bitSetArray != null) && (bitSetArray[objectType] != null);
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getEstimatedSizeInBytes()
     */
    public synchronized long getEstimatedSizeInBytes()
    {
        // Example: 3 blocks at 194 bytes of overhead plus 1024 bytes of bits give 1606 bytes.
        return this.sizeOfBitSetData +
            (this.sizeOfOverheadPerEntry * this.blockMap.size());
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getNumEntries()
     */
    public synchronized int getNumEntries() {
        return this.blockMap.size();
    }
    
    /* (non-Javadoc)
     * @see com.brinera.planning.sql.HspCellContentTypesCache#getCacheStatistics()
     */
    public synchronized int[] getCacheStatistics() {
        int[] cacheStatistics = new int[5];
        // Integer division truncates, so 1023 bytes report as 0 kilobytes.
        cacheStatistics[0] = (int) (this.getEstimatedSizeInBytes() / 1024); // kilobytes in use
        cacheStatistics[1] = (int) (this.maxSizeInBytes / 1024); // max kilobytes
        cacheStatistics[2] = this.numCacheHits; // hits
        cacheStatistics[3] = this.numCacheMisses; // misses
        cacheStatistics[4] = this.numOverflows; // overflows
        return cacheStatistics;
    }
}
