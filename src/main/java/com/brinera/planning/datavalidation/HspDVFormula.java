/*
 * Contract for a validation formula that computes a number for one form grid cell from its
 * position, metadata and shared context.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormGrid;

import java.util.Map;

public interface HspDVFormula {
    EssbaseNumber evaluate(HspFormGrid formGrid, int row, int col, int index, HspMetadataRetriever metadataRetriever, Map ctxMap);
}
