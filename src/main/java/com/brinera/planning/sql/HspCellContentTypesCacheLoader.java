/*
 * Wraps the queries used to fill one content type's cache: one loading all cells, one loading the
 * cells of a single block, and two returning the block count and the cell count. loadBitMap turns
 * the rows of one block into a BitSet, setting the bit at each cell's block offset as reported by
 * the block manager.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCellContentsBlockManager;

import java.util.BitSet;
import java.util.Vector;

public class HspCellContentTypesCacheLoader {

    private final CacheLoader allCellsLoader;
    private final JDBCCacheLoader cellsInBlockLoader;
    private final CacheLoader allblocksCounterLoader;
    private final CacheLoader allCellsCountLoader;
    private final String contentTypeName;

    /**
     * Rows are expected as Integer arrays with the account id at index 0 and nTpId at index 1;
     * rows that are null, shorter than two or hold a null id are skipped. A row that throws is
     * reported on standard error and skipped, so one bad row leaves the rest of the bitmap intact.
     * Holding the block manager's monitor keeps all offset lookups for the block under one lock.
     */
    public BitSet loadBitMap(Object[] params, HspCellContentsBlockManager blockManager) throws Exception {
        BitSet bitSet = new BitSet(0);
        Vector items = getCellsAtBlock(params);
        if (items != null) {
            synchronized (blockManager) {
                for (int i = 0; i < items.size(); i++) {
                    try {
                        Integer ids[] = (Integer[])items.elementAt(i);
                        if (ids != null && ids.length>=2) {
                            Integer nAccountId = ids[0];
                            Integer nTpId = ids[1];
                            if (nAccountId != null && nTpId != null) {
                                bitSet.set(blockManager.getBlockOffset(nAccountId, nTpId));
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("Error loading Supporting Detail cache value: " + e);
                    }
                }
            }
        }
        return  bitSet;
    }


    public HspCellContentTypesCacheLoader(String contentTypeName, CacheLoader allCellsLoader,
                                          JDBCCacheLoader cellsInBlockLoader, CacheLoader allblocksCounterLoader, CacheLoader allCellsCountLoader) {
        this.allCellsLoader = allCellsLoader;
        this.cellsInBlockLoader = cellsInBlockLoader;
        this.allblocksCounterLoader = allblocksCounterLoader;
        this.allCellsCountLoader = allCellsCountLoader;
        this.contentTypeName = contentTypeName;
    }

    /**
     * Requires the block count loader to be set and to return exactly one row, which is cast to
     * Integer; any other outcome throws IllegalStateException.
     */
    public int getNumBlocks() throws Exception {
        Vector blockList = allblocksCounterLoader != null ? allblocksCounterLoader.loadObjects(): null;
        if(blockList == null){
            throw new IllegalStateException("Block Count Loader returned 0  records when 1 was expected");
        }

        if(blockList.size()!=1){
            throw new IllegalStateException("Block Count Loader returned " + blockList.size() +
                                            " records when 1 was expected: " + blockList);
        }

        return (Integer)blockList.get(0);
    }

    /**
     * Same single-row rule as getNumBlocks, applied to the cell count loader.
     */
    public int getNumCells() throws Exception {
        Vector countList = allCellsCountLoader != null ? allCellsCountLoader.loadObjects(): null;
        if(countList == null){
            throw new IllegalStateException("Cell Count Loader returned 0  records when 1 was expected");
        }

        if(countList.size()!=1){
            throw new IllegalStateException("Cell Count Loader returned " + countList.size() +
                                            " records when 1 was expected: " + countList);
        }

        return (Integer)countList.get(0);

    }

    public Vector getCells() throws Exception {
        return allCellsLoader.loadObjects();
    }

    public Vector getCellsAtBlock(Object[] params) throws Exception {
        return cellsInBlockLoader.loadObjects(params);
    }

    public String getContentTypeName() {
        return contentTypeName;
    }
}
