/*
 * Turns one cell style's tooltip into a message and reports which grid cells carry that style. The
 * shared ruleIdMap maps each cell style to rule ids, and each rule id to its set of row/column
 * keys; entries under rule id -1 are skipped when counting and listing. getMessage resolves the
 * tooltip resource and fills %name% placeholders from the style's message parameters.
 * getDvCoordinates lists the visible flagged cells, sorted within each rule.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspDualIntKeyComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCellStyle;
import com.brinera.planning.olap.HspWebGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Primarily used to display business rules and validation rule messages 
 * associated with a cell in a form
 */
public class HspADFFormMessage {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspCellStyle cellStyle;
    /**
     * Must hold an entry for cellStyle before getTotalCount or getDvCoordinates runs, because both
     * use the looked-up map without a null check.
     */
    private Map<HspCellStyle, Map<Integer, Set<HspDualIntKey>>> ruleIdMap;
    private HyperionPlanningBean planning;
    private int totalCount = 0;
    private HspWebGrid grid;

    public HspADFFormMessage(HspCellStyle cellStyle,
                             Map<HspCellStyle, Map<Integer, Set<HspDualIntKey>>> ruleIdMap,
                             HyperionPlanningBean planning, HspWebGrid grid) {
        this.cellStyle = cellStyle;
        this.planning = planning;
        this.ruleIdMap = ruleIdMap;
        this.grid = grid;
    }

    public String getMessage() {
        // A missing tooltip is looked up as an empty resource key instead of null.
        String tooltipResource = cellStyle.getTooltip();
        if (tooltipResource == null) {
			tooltipResource = "";
		}
        
        String message = planning.getHspMsgs().getResource(tooltipResource, true);
        logger.finer("{0} -- {1}", tooltipResource, message);

        Properties pr = cellStyle.getMessageParams();
        // Each parameter replaces its %key% token with the parameter value's string form; with no
        // parameters the resolved message is returned unchanged.
        if (pr != null && pr.size() > 0) {
            for (Object str : pr.keySet()) {
                String cellStyleStr = (String)str;
                message = HspUtils.replace(message, "%" + cellStyleStr + "%", pr.get(cellStyleStr).toString());
            }
        }
        
        return message;
    }

    /**
     * Recounts from zero on every call by adding up the key sets of all rule ids except -1. For
     * example, {-1:{a}, 5:{b,c}, 7:{d}} gives 3. Cells hidden from validation are counted too.
     */
    public int getTotalCount() {
        totalCount = 0;

        Map<Integer, Set<HspDualIntKey>> ruleIdMapForCell = ruleIdMap.get(cellStyle);
        Set<Integer> keys = ruleIdMapForCell.keySet();
        
        for (Integer ruleId: keys) {
            if (ruleId == -1) {
                continue;
            }

            totalCount = totalCount + ruleIdMapForCell.get(ruleId).size();
        }
        
        return totalCount;
    }

    /**
     * Returns a single inner list holding the details for all rules. Rules are visited in the
     * map's key order, and only the positions within each rule are sorted.
     */
    public List<List<HspADFFormCellMessageDetail>> getDvCoordinates() {
         List< List<HspADFFormCellMessageDetail> > coord = new ArrayList< List<HspADFFormCellMessageDetail> >();
        
         Map<Integer, Set<HspDualIntKey>> ruleIdMapForCell = ruleIdMap.get(cellStyle);
         Set<Integer> keys = ruleIdMapForCell.keySet();

         ArrayList<HspADFFormCellMessageDetail> detailItms = new ArrayList<HspADFFormCellMessageDetail>();
         for (Integer ruleId: keys) {            
            if (ruleId == -1) {
                continue;
            }            
            
            ArrayList<HspDualIntKey> dvCordinates = new ArrayList<HspDualIntKey>(ruleIdMapForCell.get(ruleId));
            // Sorts a copy with HspDualIntKeyComparator, so the set held in the shared map is not
            // modified.
            Collections.sort(dvCordinates, new HspDualIntKeyComparator());

            for(HspDualIntKey cellPosition : dvCordinates){
                // Cells the grid reports as not visible for validations are left out of the list
                // but are still counted below.
                if(grid.isCellVisibleForValidations(cellPosition.getInt1(), cellPosition.getInt2())){
                    detailItms.add(new HspADFFormCellMessageDetail(cellPosition,this.planning,grid));
                }
            }
            // Adds to totalCount without resetting it first; getTotalCount resets before counting,
            // so its result is unaffected.
            totalCount += dvCordinates.size();
         }
         coord.add(detailItms);
         return coord;
    }
    
}
