/*
 * Orders validation results by where their rule sits in a promotion path node list. Each record
 * maps to the index of the first rule node whose id equals its rule id and whose owner id equals
 * its user id, and records sort by ascending index.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;

import java.util.Comparator;
import java.util.List;

public class HspDVResultRecordComparator implements Comparator<HspDVResultRecord> {

    public HspDVResultRecordComparator(List<HspPMPromotionPathNode> nodes){

        this.nodes = nodes;
    }

    public int compare(HspDVResultRecord o1, HspDVResultRecord o2) {
        HspDVResultRecord node1 = o1;
        HspDVResultRecord node2 = o2;

        int node1Index = -1;
        int node2Index = -1;

        for (int i=0;i<nodes.size();i++){
            HspPMPromotionPathNode node = nodes.get(i);

            if (node instanceof HspPMPromotionPathRuleNode) {
                if (node1Index == -1 && node.getId() == node1.getRuleId() && node.getOwnerId() == node1.getUserId()) {
                    node1Index = i;
                }

                if (node2Index == -1 && node.getId() == node2.getRuleId() && node.getOwnerId() == node2.getUserId()) {
                    node2Index = i;
                }

                if (node1Index != -1 && node2Index != -1)
                    break;
            }
        }

        // A record with no matching node keeps index -1, so the final subtraction puts it first;
        // for indexes -1 and 4 it returns -5.
        if (node1Index == -1 && node2Index != -1 && !node1.isValid()) {

            return -1;

        } else if (node2Index == -1 && node1Index != -1 && !node2.isValid()) {

            return 1;
        }

        return (node1Index - node2Index);
    }

    private List<HspPMPromotionPathNode> nodes;
}
