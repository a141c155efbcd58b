/*
 * Groups the validation rules on a promotion path by form id, building the map once in the
 * constructor. Rule nodes from the path's validate-rules list are added first, then those from its
 * main node list. A LinkedHashMap keeps form ids in first-seen order. When a rule node reports
 * valid, its rule is replaced by a reduced clone whose PM-rule conditions keep only the user who
 * owns a matching node.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HspDVRulesIndexer {

    public HspDVRulesIndexer(HspPMPromotionPath path){
        this.rulesByFormIdMap = createRulesByFormIdMap(path);
    }

    public Set<Integer> getFormIds() {
        return rulesByFormIdMap.keySet();
    }

    /**
     * Returns null for a form id with no rules, and hands back the index's own list, so changes to
     * it alter later lookups.
     */
    public ArrayList<HspDVRule> getRulesForForm(int formId){
        return rulesByFormIdMap.get(formId);
    }

    private Map<Integer, ArrayList<HspDVRule>> createRulesByFormIdMap(HspPMPromotionPath path){

        Map<Integer, ArrayList<HspDVRule>> rulesByFormIdMap = new LinkedHashMap<Integer, ArrayList<HspDVRule>>();

        List<HspPMPromotionPathNode> validateRuleNodes = path.getValidateRulesNodeList();
        rulesByFormIdMap = fillRulesByFormIdMap(validateRuleNodes, rulesByFormIdMap);

        List<HspPMPromotionPathNode> nodes = path.getNodes();
        rulesByFormIdMap = fillRulesByFormIdMap(nodes, rulesByFormIdMap);

        return rulesByFormIdMap;
    }

    private Map<Integer, ArrayList<HspDVRule>> fillRulesByFormIdMap(List<HspPMPromotionPathNode> nodes, Map<Integer, ArrayList<HspDVRule>> valueMap){

        Map<Integer, ArrayList<HspDVRule>> rulesByFormIdMap = valueMap==null? new LinkedHashMap<Integer, ArrayList<HspDVRule>>() : valueMap;

        // Duplicate detection by cache id lasts only for one call, so a rule repeated within one
        // list is added once, while a rule present in both the validate-rules list and the node
        // list appears twice for its form.
        ArrayList<Integer> rulesAdded = new ArrayList<Integer>();
        for (HspPMPromotionPathNode node : nodes) {
            if (node instanceof HspPMPromotionPathRuleNode) {
                HspPMPromotionPathRuleNode ruleNode = (HspPMPromotionPathRuleNode)node;

                HspDVRule dvRule = ruleNode.getDVRule();
                int formId = dvRule.getFormId();

                ArrayList<HspDVRule> ruleList = rulesByFormIdMap.get(formId);
                if (ruleList == null) {
                    ruleList = new ArrayList<HspDVRule>();
                }

                if(!rulesAdded.contains(dvRule.getIdForCache())){

                    if(ruleNode.isValid()){
                        dvRule = getReducedRule(dvRule, nodes);
                    }
                    ruleList.add(dvRule);
                    rulesAdded.add(dvRule.getIdForCache());
                }
                rulesByFormIdMap.put(formId, ruleList);
            }
        }
        return rulesByFormIdMap;
    }

    /**
     * Conditions without PM rules are kept as they are. For every other condition, the nodes are
     * scanned for a rule node with this rule's id, and the first PM rule listing that node's owner
     * is cloned with its users narrowed to that owner; for example, PM rules A {5, 7} and B {9}
     * with a node owned by 9 yield a clone of B for user 9. The condition is then cloned to hold
     * only that PM rule, or a single null when no owner matched.
     */
    private HspDVRule getReducedRule(HspDVRule dvRule, List<HspPMPromotionPathNode> nodes) {
        
        HspDVRule transformedRule = (HspDVRule)dvRule.cloneForUpdate();

        ArrayList<HspDVCond> reducedConds = new ArrayList<HspDVCond>();
        for (HspDVCond cond : dvRule.getConditions()) {

            HspDVPMRule newPMRule = null;

            HspDVPMRule[] pmRules = cond.getPMRules();
            if(pmRules!=null && pmRules.length > 0){

                nodeLoop:
                for (HspPMPromotionPathNode node : nodes) {
                    if (node instanceof HspPMPromotionPathRuleNode) {
                        if(node.getId() == dvRule.getIdForCache()){
                            for (HspDVPMRule pmRule : pmRules) {
                                Integer[] userIds = pmRule.getUsers();
                                for (int userId : userIds) {
                                    if(userId == node.getOwnerId()){
                                        newPMRule = (HspDVPMRule)pmRule.cloneForUpdate();

                                        // the only user for the new condition is this user
                                        newPMRule.setUsers(new Integer[]{userId});
                                        break nodeLoop;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                reducedConds.add(cond);
            }

            if(newPMRule!=null || (pmRules!=null && pmRules.length > 0)){
                // create new condition for all cases that have a PM Rule involved.

                HspDVCond newCond = (HspDVCond)cond.cloneForUpdate();
                newCond.setPMRules(new HspDVPMRule[]{newPMRule});
                reducedConds.add(newCond);
            }
        }


        transformedRule.setConditions(reducedConds.toArray(new HspDVCond[0]));
        return transformedRule;
    }

    private Map<Integer, ArrayList<HspDVRule>> rulesByFormIdMap;
}
