/*
 * Builds an ordered, read-only promotion path for a PM member and, when given, a planning unit.
 * The constructor turns the member's parent chain into PU nodes and expands each with its pre- and
 * post-reviewer nodes and with rule nodes derived from the PM rules of the data validation rules.
 * It then drops PU nodes with no owner, de-duplicates rule nodes between PU nodes, finds or
 * inserts the node for the planning unit's position, and filters rule nodes around it. Dynamic
 * user names are cached while PM rules are copied and read when rule nodes are created, so these
 * steps must run in this order.
 */
package com.brinera.planning;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspUDAByPrefixFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * @see HspPlanningUnit
 * @see HspDVRule
 * @see HspPMPromotionPathNode
 * @see HspPMPromotionPathPUNode
 * @see HspPMPromotionPathRuleNode 
 */
public class HspPMPromotionPath
{

    /**
     * Final path after filtering, wrapped unmodifiable; currentIndex points into this list.
     */
    private final List<HspPMPromotionPathNode> nodes;
    /**
     * Rule nodes built from conditions that are not valid, at most one per data validation rule
     * for each position visited while building; exposed read-only.
     */
    private final List<HspPMPromotionPathNode> validateRulesNodeList;
    /**
     * Planning unit whose position is located; null when the path is built from a PM member alone,
     * which leaves no current node.
     */
    private final HspPlanningUnit pu;
    /**
     * Index of the current node in nodes, or -1 when there is none, already shifted for rule nodes
     * removed by filterPath.
     */
    private final int currentIndex;
    /**
     * Supplies forms, access, UDAs, users and member mapping while rule nodes are built; it must
     * be non-null whenever dvRules is non-empty, since rule building calls it directly.
     */
    private HspMemberMetaRetriever meta;

    /**
     * Filter types for filterPath: KEEP_ALL returns the path unchanged, while the others keep
     * every non-rule node and differ only in which rule nodes survive.
     */
    public static final int KEEP_ALL = 0;
    /**
     * Keeps rule nodes after the current node up to the next PU node; rule nodes at or before the
     * current node are removed.
     */
    public static final int KEEP_CURRENT = 2;
    /**
     * Like KEEP_CURRENT, but also keeps the current node when it is a rule node.
     */
    public static final int KEEP_CURRENT_INCLUSIVE = 3;
    /**
     * Keeps only the current node among rule nodes.
     */
    public static final int KEEP_CURRENT_ONLY = 4;
    
    /**
     * Names of dynamic users per PM rule cache id, in the same order as the user ids set on that
     * rule; written in modifyAndAddPMRuleToList and read in the three-argument addRuleNodesToPath.
     */
    private Map<Integer, List<String>> pmRuleIdToDynamicUserNamesList;

    public HspPMPromotionPath(HspPlanningUnit pu, List<HspDVRule> dvRules, int filterType, HspMemberMetaRetriever meta)
    {
        // Uses the planning unit's own PM member as the start of the path, so pu must not be null
        // here.
        this(pu, pu.getPMMember(), dvRules, filterType, meta);
    }

    public HspPMPromotionPath(HspPMMember pmMbr, List<HspDVRule> dvRules, int filterType, HspMemberMetaRetriever meta)
    {
        // With no planning unit, no node is marked current, and member mapping in rule building
        // falls back to the selections' own member ids.
        this(null, pmMbr, dvRules, filterType, meta);
    }

    public HspPMPromotionPath(HspPlanningUnit pu, HspPMMember pmMember, List<HspDVRule> dvRules, int filterType, HspMemberMetaRetriever meta)
    {
        // Created first because rule building below writes to and reads from it.
        pmRuleIdToDynamicUserNamesList = new HashMap<Integer, List<String>>();
        
        // Checks the start member before anything uses it; the planning unit and the rule list may
        // be null.
        HspUtils.verifyArgumentNotNull(pmMember, "PM Member");
        this.meta = meta;
        this.pu = pu;
        List<HspPMPromotionPathNode> nodes = new ArrayList<HspPMPromotionPathNode>();
        List<HspPMPromotionPathNode> validateRulesNodeList = new ArrayList<HspPMPromotionPathNode>();

        // Keeps the start member, since the loop below consumes pmMember while climbing parents.
        HspPMMember currentPMMbr = pmMember;
        // Collects PU nodes from the start member up through each parent, so index 0 is the start
        // member. Example: member C with parent B and root A gives [C, B, A].
        while (pmMember != null)
        {
            nodes.add(new HspPMPromotionPathPUNode(pmMember));
            pmMember = (HspPMMember) pmMember.getParent();
        }
        // Expands the PU-only list into PU, reviewer and rule nodes; nodes for invalid conditions
        // go to validateRulesNodeList instead.
        nodes = addRuleNodesToPath(currentPMMbr, dvRules, nodes, validateRulesNodeList);
        // Removes null entries and PU nodes whose owner id is zero or less; all other non-null
        // nodes are kept.
        Iterator<HspPMPromotionPathNode> it = nodes.iterator();
        while (it.hasNext())
        {
            HspPMPromotionPathNode node = it.next();
            if (node != null && (!(node instanceof HspPMPromotionPathPUNode) || node.getOwnerId() > 0))
            {
                continue;
            }
            else
            {
                it.remove();
            }
        }
        // Runs before locating the current node so that indexes refer to the de-duplicated list.
        nodes = collapseRuleNodes(nodes);
        // Returns the current index together with a path that may have gained a node for the
        // planning unit's position.
        DualVal<Integer, List<HspPMPromotionPathNode>> ndx_and_nodes = locateCurrentNode(pu, nodes, dvRules);
        // Filtering runs last and shifts the index by the rule nodes it removes at or before it.
        ndx_and_nodes = filterPath(filterType, ndx_and_nodes.getVal1(), ndx_and_nodes.getVal2());

        this.currentIndex = ndx_and_nodes.getVal1();
        this.validateRulesNodeList = Collections.unmodifiableList(validateRulesNodeList);
        this.nodes = Collections.unmodifiableList(ndx_and_nodes.getVal2());
    }

    public List<HspPMPromotionPathNode> getNodes()
    {
        return nodes;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public HspPMPromotionPathNode getCurrentNode()
    {
        // Returns null when the index is -1 or out of range, for example when no planning unit was
        // given.
        return (currentIndex >= 0 && currentIndex < nodes.size()) ? nodes.get(currentIndex) : null;
    }

    public HspPMPromotionPathNode getCurrentNode(List<HspPMPromotionPathNode> nodes)
    {
        // Applies this path's current index to a list the caller supplies; the list is not
        // compared with this path.
        return (currentIndex >= 0 && currentIndex < nodes.size()) ? nodes.get(currentIndex) : null;
    }

    public int getLastIndex()
    {
        // Returns 0 both for an empty path and for a path with one node, so callers should check
        // the size when the difference matters.
        return (nodes.size() > 0) ? nodes.size() - 1 : 0;
    }

    public HspPMPromotionPathNode getLastNode()
    {
        // Null for an empty path.
        return (nodes.size() > 0) ? nodes.get(nodes.size() - 1) : null;
    }

    @Override
    public String toString()
    {
        // Renders each node as [name:ownerId] joined by ->, with [* marking the current node and
        // rule nodes prefixed by the name of the last PU node before them. Example: PU A owned by
        // 5, then the current rule R owned by 7, gives [A:5]->[*A:R:7].
        StringBuffer sb = new StringBuffer();
        Iterator<HspPMPromotionPathNode> it = nodes.iterator();
        HspPMPromotionPathNode lastPathNode = null;
        int i = 0;
        while (it.hasNext())
        {
            HspPMPromotionPathNode node = it.next();
            sb.append((i == currentIndex) ? "[*" : "[");
            if (node instanceof HspPMPromotionPathPUNode)
                lastPathNode = node;
            if (node instanceof HspPMPromotionPathRuleNode)
            {
                if (lastPathNode != null)
                    sb.append((lastPathNode.getName() != null && !lastPathNode.getName().equalsIgnoreCase("null")) ? lastPathNode.getName()
                            : "<NONE>").append(":");
            }
            // A null name, or the text null in any letter case, prints as <NONE>.
            sb.append((node.getName() != null && !node.getName().equalsIgnoreCase("null")) ? node.getName() : "<NONE>").append(":").append(
                    node.getOwnerId()).append("]");
            sb.append("->");
            i++;
        }
        // Drops the trailing ->; the max keeps an empty path as an empty string.
        sb.setLength(Math.max(sb.length() - 2, 0));
        return sb.toString();
    }

    public List<HspPMPromotionPathNode> getValidateRulesNodeList()
    {
        return validateRulesNodeList;
    }

    /**
     * @param path : All the nodes in the path
     * @return The index of the node matching the location of pu, together with the (possibly extended) path
     */
    private DualVal<Integer, List<HspPMPromotionPathNode>> locateCurrentNode(HspPlanningUnit pu, List<HspPMPromotionPathNode> path, List<HspDVRule> dvRules)
    {
        // Stays empty unless a branch fills it; with no planning unit it becomes a copy of the
        // path and the index stays -1.
        List<HspPMPromotionPathNode> resultPath = new ArrayList();
        int index = -1;
        if (pu != null)
        {
            // Only the first PU node whose id equals the unit's path node id is considered,
            // because every branch inside the match returns.
            if (pu.getPathNodeId() > 0)
            {
                Iterator<HspPMPromotionPathNode> it = path.iterator();
                while (it.hasNext())
                {
                    HspPMPromotionPathNode node = it.next();
                    index++;
                    if (node instanceof HspPMPromotionPathPUNode && pu.getPathNodeId() == node.getId())
                    {
                        // Looks from the matched node for a PU node with the same id that is also
                        // owned by the unit's user or group and has the same owner type.
                        int ownerIndex = findOwnerForNode(pu, path, index);
                        if (ownerIndex != -1)
                        {
                            index = ownerIndex;
                            
                            // With a rule node id, the position is a rule node after this PU node,
                            // which locateOrAddRuleNode finds or inserts starting from the owner's
                            // index.
                            if (pu.getRuleNodeId() > 0)
                            {
                                return locateOrAddRuleNode(pu, index, path, dvRules);
                            }
                            else
                            {
                                return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, path);
                            }
                        }
                        else
                        //The pathNodeId is present but no node in the path has the owner of pu, so a node is added for it
                        {
                            // No matching owner: with a rule node id, the rule node is still
                            // located from the matched index; otherwise a new node for the unit is
                            // inserted at the matched index, ahead of the matched node, and
                            // becomes current.
                            if (pu.getRuleNodeId() > 0)
                            {
                                return locateOrAddRuleNode(pu, index, path, dvRules);
                            }
                            else
                            {
                                resultPath = addNode(pu, index, path);
                                return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
                            }
                        }
                    }
                }
            }
            else
            {
                // No path node id: a rule node id alone starts the search at -1.
                // locateOrAddRuleNode moves this to 0 when the rule is known; otherwise it
                // resolves it by putting the new rule node first.
                if (pu.getRuleNodeId() > 0)
                {
                    return locateOrAddRuleNode(pu, index, path, dvRules);
                }
                
                
            }
            // Reached when the path node id matched no PU node, or when neither id is set. An
            // owned unit gets a new node at the front as current; an unowned one gets index -1,
            // though addNode still inserts at the front unless the path node, owner and rule node
            // ids are all zero or less.
            if (pu.getOwnerId() > 0) // Current Planning unit is not assigned to some node in the path and must be added
            {
                index = 0;
            }
            else
            // Planning unit does not have any owner
            {
                index = -1;
            }
            resultPath = addNode(pu, index, path);
            return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
        }
        else
        {
            resultPath.addAll(path);
        }
        return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
    }
    
    /**
     * Finds the rule node for the unit's rule node id that is owned by its user or group, or
     * inserts one, and returns its index with the resulting path. The scan starts after the unit's
     * PU node and that member's reviewer nodes.
     */
    private DualVal<Integer, List<HspPMPromotionPathNode>> locateOrAddRuleNode(HspPlanningUnit pu, int index, 
            List<HspPMPromotionPathNode> path, List<HspDVRule> dvRules)
    {
        List<HspPMPromotionPathNode> resultPath = new ArrayList();
        // Rule node is present, so get the rule and add a node in path for it 
        HspDVRule rule = null;
        
        // The group id is used when it is positive, otherwise the owner id; addNode and
        // findOwnerForNode make the same choice.
        int userOrGroupId = (pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0)) ? pu.getOwnerGroupId() : pu.getOwnerId();
        if (dvRules != null && dvRules.size() > 0)
        {
            for (HspDVRule aRule : dvRules)
            {
                if (aRule.getRuleId() == pu.getRuleNodeId())
                {
                    // Takes a cloneForUpdate copy of the first rule whose id matches the unit's
                    // rule node id.
                    rule = (HspDVRule) aRule.cloneForUpdate();
                    break;
                }
            }
        }

        // Placeholder PM rule for an inserted node, carrying the chosen owner id in addUserAt and
        // the unit's owner type.
        HspDVPMRule dvPMRule = new HspDVPMRule();
        dvPMRule.setAddUserAt(userOrGroupId);
        dvPMRule.setAddUserType(pu.getOwnerType());
        // An unknown rule id yields a blank rule, and in that case an index of -1 is left as is,
        // so the loop below is skipped and the new node is put first.
        if (rule == null)
        {
            rule = new HspDVRule();
            rule.setName("");
            rule.setDescription("");
        }
        else
        {
            if (index == -1)
            {
                index++;
            }
        }
        
        // Default start member, used to recognise this unit's own reviewer nodes when no PU node
        // sits at index.
        int startPMMbrId = pu.getPMMember().getId();
        
        // Starting from valid index, it will find a matching pm member
        // which is assigned to pu and (if needed) a matching rule node for pu
        if(index >=0 && pu.getPathNodeId() > 0)
        {
            // When the node at index is a PU node, its member becomes the start member and the
            // scan begins just after it.
            HspPMPromotionPathNode indexedNode = path.get(index); 
            
            if (indexedNode instanceof HspPMPromotionPathPUNode)
            {
                startPMMbrId = ((HspPMPromotionPathPUNode) indexedNode).getPMMember().getId();
                index++;
            }
        }
        
        // ruleNodeMatchIndex is the first rule node for this rule, replaced once by the first one
        // whose owner type also matches; nextRuleNodeIndex ends as the last rule node of another
        // rule seen after a match.
        int ruleNodeMatchIndex = -1;
        int nextRuleNodeIndex = -1;
        boolean ownerTypeMatchFound = false;
        while (index >= 0 && index < path.size())
        {
            HspPMPromotionPathNode node = path.get(index);
            if (node instanceof HspPMPromotionPathRuleNode)
            {
                if (pu.getRuleNodeId() == ((HspPMPromotionPathRuleNode) node).getId()
                        && ruleNodeMatchIndex == -1)
                {
                    ruleNodeMatchIndex = index;
                }
                if (!ownerTypeMatchFound && pu.getRuleNodeId() == ((HspPMPromotionPathRuleNode) node).getId()
                    && pu.getOwnerType() == ((HspPMPromotionPathRuleNode) node).getOwnerType())
                {
                    ownerTypeMatchFound = true;
                    ruleNodeMatchIndex = index;
                }
                if (pu.getRuleNodeId() != ((HspPMPromotionPathRuleNode) node).getId()
                    && ruleNodeMatchIndex > -1)
                {
                    nextRuleNodeIndex = index;
                }
                
                // The same rule, owner and owner type means the position already exists, so the
                // path is returned with that index.
                if (pu.getRuleNodeId() == ((HspPMPromotionPathRuleNode) node).getId() 
                        && userOrGroupId == ((HspPMPromotionPathRuleNode) node).getOwnerId()
                        && pu.getOwnerType() == ((HspPMPromotionPathRuleNode) node).getOwnerType())
                {
                    // A matching rule node is found, so the path is returned unchanged
                    resultPath.addAll(path);
                    return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
                }
            }
            else
            {
                // Reviewer nodes of the start member are passed over, so a new rule node lands
                // after them, and any other non-rule node becomes the insertion point. Example:
                // [A, reviewer of A, B] with the unit on A inserts at 2, giving [A, reviewer of A,
                // rule, B].
                if(!(node instanceof HspPMPromotionPathPUReviewerNode) || //This check is to look for proper node. So once we find a Reviewer node and we get an Rule node, we know we have reached the end of list of node's for a perticular Pm user
                        (startPMMbrId != ((HspPMPromotionPathPUReviewerNode) node).getPMMember().getId()) )
                {
                    HspPMPromotionPathRuleNode newRuleNode = new HspPMPromotionPathRuleNode(rule, dvPMRule, userOrGroupId, false, null);
                    if(index==0)// first position then we don't need to do much
                    {    
                        resultPath.add(newRuleNode);
                        resultPath.addAll(path);
                    }else 
                    {
                        // Insert after the rule nodes already matched for this rule, if any
                        if(ruleNodeMatchIndex>-1 && nextRuleNodeIndex>-1)
                        {
                            index = ruleNodeMatchIndex;
                        }
                        // When a later rule node of another rule was seen, insertion moves to that
                        // node, which takes precedence over the match index assigned just above.
                        if(nextRuleNodeIndex>0)
                        {
                            index = nextRuleNodeIndex;
                        }
                        // Copies the nodes before the insertion point, then the new node, then
                        // merges in the rest with HspUtils.mergeListsWithUnion; the returned index
                        // is the new node's position.
                        resultPath.addAll(path.subList(0, index));
                        resultPath.add(newRuleNode);
                        if (index < path.size())
                        {
                            resultPath = HspUtils.mergeListsWithUnion(resultPath, path.subList(index, path.size()));
                        }
                    }
                    return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
                }
            }
                
            index++;
        }
        
        // Now we need to add rule node for this user
        HspPMPromotionPathRuleNode newRuleNode = new HspPMPromotionPathRuleNode(rule, dvPMRule, userOrGroupId, false, null);
        // No insertion point was found after the start, including when the scan did not run at
        // all, so the new rule node goes first and becomes current.
        resultPath.add(newRuleNode);
        resultPath.addAll(path);
        index = 0;
        return new DualVal<Integer, List<HspPMPromotionPathNode>>(index, resultPath);
    }

    /**
     * Inserts a PU or reviewer node for the planning unit at index, or at the front when index is
     * 0 or less. Returns the given path unchanged when it or the unit is null, or when the unit
     * has no path node, owner or rule node id.
     */
    private List<HspPMPromotionPathNode> addNode(HspPlanningUnit pu, int index, List<HspPMPromotionPathNode> path)
    {
        if (path == null || pu == null || (pu.getPathNodeId() <= 0 && pu.getOwnerId() <= 0 && pu.getRuleNodeId() <= 0))
            return path;
        List<HspPMPromotionPathNode> resultPath = new ArrayList<HspPMPromotionPathNode>();
        // A fresh member that takes the id and name of the PU node at index only when that node is
        // the unit's path node, so the new node can be matched by id.
        HspPMMember newPMMember = new HspPMMember();
        HspPMPromotionPathNode currentNode = null;
        if (index >= 0 && index < path.size())
        {
            currentNode = path.get(index);
            if (currentNode != null && (currentNode instanceof HspPMPromotionPathPUNode) && currentNode.getId() == pu.getPathNodeId())
            {
                newPMMember.setObjectId(currentNode.getId()); // add name only to match
                newPMMember.setObjectName(currentNode.getName());
            }
        }
        if (index <= 0)
        {
            // A reviewer owner type makes a reviewer node owned by the group or owner id; any
            // other type makes a PU node whose natural owner is that id.
            if (pu.getOwnerType() == HspConstants.PM_REVIEWER)
            {
                resultPath.add(new HspPMPromotionPathPUReviewerNode(newPMMember, (pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu
                        .getOwnerGroupId() > 0)) ? pu.getOwnerGroupId() : pu.getOwnerId()));
            }
            else
            {
                newPMMember.setNaturalOwnerId((pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0)) ? pu.getOwnerGroupId()
                        : pu.getOwnerId());
                resultPath.add(new HspPMPromotionPathPUNode(newPMMember));
            }
            resultPath.addAll(path);
        }
        else
        {
            // Copies the nodes before index, adds the new node, then merges in the rest with
            // HspUtils.mergeListsWithUnion, so the new node takes position index.
            resultPath.addAll(path.subList(0, index));
            if (pu.getOwnerType() == HspConstants.PM_REVIEWER)
            {
                resultPath.add(new HspPMPromotionPathPUReviewerNode(newPMMember, (pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu
                        .getOwnerGroupId() > 0)) ? pu.getOwnerGroupId() : pu.getOwnerId()));
            }
            else
            {
                newPMMember.setNaturalOwnerId((pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0)) ? pu.getOwnerGroupId()
                        : pu.getOwnerId());
                resultPath.add(new HspPMPromotionPathPUNode(newPMMember));
            }
            if (index < path.size())
            {
                resultPath = HspUtils.mergeListsWithUnion(resultPath, path.subList(index, path.size()));
            }
        }
        return resultPath;
    }

    /**
     * @return PunNodesList after adding the RuleNodes based on the pmRules of the dvRules
     */
    private List<HspPMPromotionPathNode> addRuleNodesToPath(HspPMMember pmMember, List<HspDVRule> dvRules, List<HspPMPromotionPathNode> puNodesList, List<HspPMPromotionPathNode> validateRulesNodeList)
    {
        List<HspPMPromotionPathNode> puAndRulesNodesList = new ArrayList<HspPMPromotionPathNode>();
        
        // Starts at -1 so that rule nodes for the position before the first PU node are added
        // first; each later pass appends a PU node with its reviewers, then its rule nodes.
        // Example: PU list [C, B] yields rules(-1), C's pre-reviewers, C, C's post-reviewers,
        // rules(C), then the same for B.
        int index = -1;
        while (index < puNodesList.size())
        {
            if (index >= 0)
            {
                addPUNodes(puAndRulesNodesList, puNodesList.get(index));
            }
            
            addRuleNodesToPath(pmMember, dvRules, puNodesList, puAndRulesNodesList, validateRulesNodeList, index);
            
            index = getNextPUNodeIndex(puNodesList, index);
        }
        
        return puAndRulesNodesList;
    }
    
    private DualVal<Integer, List<HspPMPromotionPathNode>> filterPath(int filterType, int currentIndex, List<HspPMPromotionPathNode> nodes)
    {
        List<HspPMPromotionPathNode> filteredNodes = new ArrayList<HspPMPromotionPathNode>();

        if(filterType == KEEP_ALL)
            return new DualVal<Integer, List<HspPMPromotionPathNode>>(currentIndex, nodes);

        // Rule nodes are kept only until the first PU node after the current index. nodesSkipped
        // counts rule nodes dropped at or before the current index. Example: [R0, P1, R2, R3, P4,
        // R5] with current 2 and KEEP_CURRENT gives [P1, R3, P4] and index 0, as R0 and R2 are
        // counted.
        boolean keepRuleNode = true;
        int nodesSkipped = 0;
        for(int i = 0; i < nodes.size(); i++)
        {
            HspPMPromotionPathNode node = nodes.get(i);
            if(node instanceof HspPMPromotionPathRuleNode)
            {
                // A rule node after the current index survives unless only the current one is
                // wanted; at the current index it survives for KEEP_CURRENT_ONLY and
                // KEEP_CURRENT_INCLUSIVE.
                if(keepRuleNode && ((i > currentIndex && filterType != KEEP_CURRENT_ONLY) ||
                    (i == currentIndex && (filterType == KEEP_CURRENT_ONLY || filterType == KEEP_CURRENT_INCLUSIVE))))
                {
                    filteredNodes.add(node);
                }
                else if (i <= currentIndex)
                {
                    nodesSkipped++;
                }
            }
            else
            {
                filteredNodes.add(node);
            }

            // The check follows the add, so the PU node itself is kept and only later rule nodes
            // are dropped.
            if(keepRuleNode && i > currentIndex && node instanceof HspPMPromotionPathPUNode)
            {
                keepRuleNode = false;
            }
        }

        return new DualVal<Integer, List<HspPMPromotionPathNode>>(currentIndex - nodesSkipped, filteredNodes);
    }
    
    private List<HspPMPromotionPathNode> collapseRuleNodes(List<HspPMPromotionPathNode> nodes)
    {
        // Walks segments bounded by PU nodes. Each segment's rule nodes pass through a
        // LinkedHashSet, which removes repeats by the rule nodes' equals and hashCode and keeps
        // first-seen order. The PU node ending the segment is then appended.
        List<HspPMPromotionPathNode> mergedList = new ArrayList<HspPMPromotionPathNode>();
        
        int index = -1;
        int nextPUIndex = getNextPUNodeIndex(nodes, index);
        
        LinkedHashSet<HspPMPromotionPathRuleNode> uniqueRulesSet = new LinkedHashSet<HspPMPromotionPathRuleNode>();
        
        // For the last segment nextPUIndex equals the size; that segment is processed once, and
        // then the index is set past the size to end the loop.
        while (nextPUIndex <= nodes.size())
        {
            // Lets get the rules and remove duplicates if any 
            for (int i = index + 1; i < nextPUIndex; i++)
            {
                HspPMPromotionPathNode node = nodes.get(i);
                if (node instanceof HspPMPromotionPathRuleNode)
                {
                    uniqueRulesSet.add((HspPMPromotionPathRuleNode) node);
                }
            }
            
            mergedList.addAll(uniqueRulesSet);
            uniqueRulesSet.clear();
            
            index = nextPUIndex;
            
            if (nextPUIndex < nodes.size())
            {
                // We have encountered a PU node type of path, so add it directly
                mergedList.add(nodes.get(nextPUIndex));
                nextPUIndex = getNextPUNodeIndex(nodes, index);
            }
            else
            {
                // All nodes from index are Rule type node and do not have any more PU node, so lets quickly add them.
                nextPUIndex = nodes.size()+1;
            }
        }

        for (int i = index + 1; i < nodes.size(); i++)
        {
            mergedList.add(nodes.get(i));
        }
        
        return mergedList;
    }

    /**
     * Adds rule nodes to nodesWithRules for the PM rules of dvRules that apply to the PU node at startIndex
     * or to the next PU node in the path. Nodes for rules with invalid conditions go to validateRulesNodeLst.
     */
    private void addRuleNodesToPath(HspPMMember pmMember, List<HspDVRule> dvRules, List<HspPMPromotionPathNode> nodes, List<HspPMPromotionPathNode> nodesWithRules, List<HspPMPromotionPathNode> validateRulesNodeLst, int startIndex)
    {
        if (dvRules == null || dvRules.size() == 0)
            return;
        // At startIndex -1 the current member is null and the next one is the first PU node; at
        // the last PU node the next one is null, so BEFORE_NEXT_OWNER placement cannot apply
        // there.
        HspPMMember nextPUInPath = getPUAtIndex(nodes, getNextPUNodeIndex(nodes, startIndex));
        HspPMMember currPUNode = getPUAtIndex(nodes, startIndex);
        for (HspDVRule dvRule : dvRules)
        {
            // Lets breakdown the rule based on the conditions and try to
            // bifurcate the rule based on this. This is presently done for PM Rules
            HspForm form = this.meta.getForm(dvRule.getFormId());
            
            // Rules on forms limited to users with access are skipped unless bit 1 of the access
            // value is set.
            if(form != null && form.getValidateOnlyForUsersWithAccessToForm())
            {
                int access = this.meta.getAccess(form);
   
                if((access & 1) != 1)
                    continue;
            }
            
            ArrayList<DualVal> allApplicablePMRules = new ArrayList<DualVal>();
            ArrayList<HspDVCond> applicableConds = new ArrayList<HspDVCond>();
            
            // Each condition contributes exactly one copy to applicableConds: with its matched PM
            // rules when any apply at this position, otherwise with its PM rules cleared; an
            // invalid condition is marked valid.
            HspDVCond[] conds = dvRule.getConditions();
            boolean pmRulesFnd = false;

            if (conds != null)
            {
                boolean addInvalidNodes = true; 
                for (HspDVCond cond : conds) //Based on the "expression" there could be different conditions. With "OR" there could be two different conditions.
                {
                    ArrayList<HspDVPMRule> applicablePMRules = new ArrayList<HspDVPMRule>();
                    HspDVPMRule[] pmRules = cond.getPMRules();
                    if(cond.isDataCondition())
                    {
                        modifyAndAddCondToList(cond, null, applicableConds);
                    }
                    else if(!cond.isValid())
                    {
                        // Only the first invalid condition of each rule creates a node, which
                        // holds the rule reduced by modifyKeepOnlyInvalidPMRules.
                        if(addInvalidNodes)
                        {
                            HspPMPromotionPathNode node = new HspPMPromotionPathRuleNode(modifyKeepOnlyInvalidPMRules(dvRule), false, cond.getTooltip());
                            validateRulesNodeLst.add(node);
                            addInvalidNodes = false;
                        }
                        modifyValidFlagAndAddCondToList(cond, applicableConds);
                    }
                    else if (cond.isHonorPmRules() && pmRules != null && pmRules.length > 0)
                    {
                        boolean pmRuleAdded = false;
                        for (HspDVPMRule pmRule : pmRules)
                        {
                            // Null when the rule has no impacted selections; the loop below then
                            // runs once with no impacted member.
                            HspFormMember[] pusImpacted = pmRule.getApplicableSelection() != null && pmRule.getApplicableSelection().getMemberSelections() != null && pmRule.getApplicableSelection().getMemberSelections().length > 0 ? pmRule.getApplicableSelection().getMemberSelections() : null; 
                            
                            if (pmRule.getAddUserType() == 2) //Just for Current User Row Selection, no need to add Reviewers
                                continue;
                            
                            for (int i = 0; pusImpacted == null || i < pusImpacted.length; i++)
                            {
                                HspFormMember puImpacted = pusImpacted != null ? pusImpacted[i] : null;//from "On" (Apply/Ignore) column
                                // With a planning unit, the selection is mapped through its dp
                                // member, scenario and version; -1 means no mapping, and the
                                // selection's own member id is used instead.
                                int puImpactedMbrId = pu != null ? meta.getMemberFromDPPUH(puImpacted, pu.getDpMemberId(), pu.getScenarioId(), pu.getVersionId()) : -1;
                                // The impacted member is tested against the start member rather
                                // than the PU node at startIndex, for every position; a miss moves
                                // on to the next selection, or ends the loop when there are none.
                                if (puImpacted != null && !HspUtils.isObjectInFunction(pmMember, puImpactedMbrId != -1 ? puImpactedMbrId : puImpacted.getMbrId(), puImpacted.getQueryType()))//Pu impacted by rule dows not belong to this PM Mbr, then we should not consider it
                                {
                                    if (pusImpacted != null)
                                    {
                                        continue;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                                int location = pmRule.getAddUserAt();//just below, "Apply (Ignore) on:"
                                HspFormMember puPromotedTo = pmRule.getRelatedSelection() != null && pmRule.getRelatedSelection().getMemberSelections() != null && pmRule.getRelatedSelection().getMemberSelections().length > 0 ? pmRule.getRelatedSelection().getMemberSelections()[0] : null;
                                int puPromotedToMbrId = pu != null ? meta.getMemberFromDPPUH(puPromotedTo, pu.getDpMemberId(), pu.getScenarioId(), pu.getVersionId()) : -1;
                                // BEFORE_AND_AFTER_CURRENT_OWNER is split into a BEFORE_NEXT_OWNER
                                // copy and an AFTER_CURRENT_OWNER copy. BEFORE_NEXT_OWNER needs a
                                // next PU node and a promoted-to member that is either absent or
                                // within the next member.
                                if ((location == HspDVPMRule.BEFORE_AND_AFTER_CURRENT_OWNER || location == HspDVPMRule.BEFORE_NEXT_OWNER) && nextPUInPath != null && (puPromotedTo == null || HspUtils.isObjectInFunction(nextPUInPath, puPromotedToMbrId != -1 ? puPromotedToMbrId : puPromotedTo.getMbrId(), puPromotedTo.getQueryType())))
                                {
                                    modifyAndAddPMRuleToList(pmMember, pmRule, HspDVPMRule.BEFORE_NEXT_OWNER, applicablePMRules, allApplicablePMRules, cond.getTooltip());
                                    pmRuleAdded = true;
                                }
                                // AFTER_CURRENT_OWNER needs the promoted-to member to be absent or
                                // within the current member; with no promoted-to selection it also
                                // applies at position -1, where there is no current PU node.
                                if ((location == HspDVPMRule.BEFORE_AND_AFTER_CURRENT_OWNER || location == HspDVPMRule.AFTER_CURRENT_OWNER) && (puPromotedTo == null || (currPUNode != null && HspUtils.isObjectInFunction(currPUNode, puPromotedToMbrId != -1 ? puPromotedToMbrId : puPromotedTo.getMbrId(), puPromotedTo.getQueryType()))))
                                {
                                    modifyAndAddPMRuleToList(pmMember, pmRule, HspDVPMRule.AFTER_CURRENT_OWNER, applicablePMRules, allApplicablePMRules, cond.getTooltip());
                                    pmRuleAdded = true;
                                }
                                if(pusImpacted == null)
                                {
                                    break;//help in getting the pmRule addUserAt in case of no Row selection
                                }
                            }
                        }
                        // No PM rule matched at this position, so the condition is kept with its
                        // PM rules cleared.
                        if(!pmRuleAdded) //there were no matching dimension members with the PM member or no matching applied on and related dimension member
                        {
                            modifyAndAddCondToList(cond, null, applicableConds);
                        }
                    }
                    else
                    {
                        modifyAndAddCondToList(cond, null, applicableConds);
                    }
                    
                    if (applicablePMRules.size() > 0)
                    {
                        modifyAndAddCondToList(cond, applicablePMRules, applicableConds);
                        pmRulesFnd = true;
                    }
                }
            }
            // The rule is reduced to these condition copies, and its matched PM rules become
            // nodes; a rule with no matched PM rule adds no node.
            if (pmRulesFnd && applicableConds.size() > 0)
            {
                // Lets get the dvRule converted to the ones where the PM Rules are set.
                HspDVRule reducedRule = transform(dvRule, applicableConds);
                addRuleNodesToPath(nodesWithRules, allApplicablePMRules, reducedRule); 
            }
        }
    }
    
    private HspDVRule modifyKeepOnlyInvalidPMRules(HspDVRule dvRule)
    {
        // Invalid conditions keep their PM rules, and valid ones are copied with their PM rules
        // cleared, so the result carries PM rules only from invalid conditions.
        HspDVCond[] conds = dvRule.getConditions();
        ArrayList<HspDVCond> applicableConds = new ArrayList<HspDVCond>();
        if (conds != null)
        {
            for (HspDVCond cond : conds) //Based on the "expression" there could be different conditions. With "OR" there could be two different conditions.
            {
                if (!cond.isValid())
                    applicableConds.add(cond);
                else
                    modifyAndAddCondToList(cond, null, applicableConds);
            }
        }
        return transform(dvRule, applicableConds);
    }

    
    private void addPUNodes(List<HspPMPromotionPathNode> nodeList, HspPMPromotionPathNode node)
    {
        // The order is pre-reviewers, then the PU node, then post-reviewers; nodes that are not PU
        // nodes are ignored.
        if (node instanceof HspPMPromotionPathPUNode)
        {
            HspPMMember pmMbr = ((HspPMPromotionPathPUNode)node).getPMMember();
            addReviewers(nodeList, pmMbr, pmMbr.getPreReviewerIds(), true);
            nodeList.add(node);
            addReviewers(nodeList, pmMbr, pmMbr.getPostReviewerIds(), false);
        }
    }
    
    private void addReviewers(List<HspPMPromotionPathNode> nodesWithRules, HspPMMember pmMember, int[] reviewerIds, boolean preReviewers)
    {
        // A null id array adds nothing; otherwise one node is added per id, in array order.
        if (reviewerIds == null)
            return;
        for (int id : reviewerIds)
        {
            nodesWithRules.add(preReviewers ? new HspPMPromotionPathPUPreReviewerNode(pmMember, id) : new HspPMPromotionPathPUReviewerNode(pmMember, id));
        }
    }
    
    private void modifyAndAddCondToList(HspDVCond cond, ArrayList<HspDVPMRule> applicablePMRules, ArrayList<HspDVCond> applicableConds)
    {
    	// Copies the condition and replaces its PM rules with the given list, or with null when
    	// the list is null.
    	HspDVCond newCond = (HspDVCond)cond.cloneForUpdate();
        newCond.setPMRules(applicablePMRules != null ? applicablePMRules.toArray(new HspDVPMRule[0]) : null);
        applicableConds.add(newCond);
    }

    private void modifyValidFlagAndAddCondToList(HspDVCond cond, ArrayList<HspDVCond> applicableConds)
    {
    	// Adds a copy of the condition with its valid flag set.
    	HspDVCond newCond = (HspDVCond)cond.cloneForUpdate();
        newCond.setValid(true);
        applicableConds.add(newCond);
    }

    
    private void modifyAndAddPMRuleToList(HspPMMember pmMember, HspDVPMRule pmRule, int addUserAt, ArrayList<HspDVPMRule> applicablePMRules, ArrayList<DualVal> allApplicablePMRules, String message)
    {
        // The copy carries the placement chosen by the caller rather than the rule's own, for
        // example AFTER_CURRENT_OWNER for one half of a split BEFORE_AND_AFTER_CURRENT_OWNER rule.
        HspDVPMRule newPMRule = (HspDVPMRule) pmRule.cloneForUpdate();
    	newPMRule.setAddUserAt(addUserAt);
    	
    	// Dynamic users come from UDAs whose names begin with the prefix, on the start member's
    	// member in the rule's dimension; the rest of each UDA name is a user name. Example:
    	// prefix OWN_ and UDA OWN_user1 give user name user1.
    	if (meta != null && pmRule.getAddUserSelType() == HspDVPMRule.DYNAMIC_USERS_FROM_UDA && pmRule.getDimId() > 0 && pmRule.getUDAPrefix() != null && pmRule.getUDAPrefix().length() > 0)
    	{
    	    List<Integer> dynamicUsers = new ArrayList<Integer>();
    	    List<String> dynamicUserNames = new ArrayList<String>();
    	    if (pmMember.getPrimaryDimId() == pmRule.getDimId() || pmMember.getSecondaryDimId() == pmRule.getDimId())
    	    {
	    	    // The primary dimension is checked first when both dimensions match.
	    	    int mbrId = pmMember.getPrimaryDimId() == pmRule.getDimId() ? pmMember.getPrimaryMemberId() : pmMember.getSecondaryMemberId();
	    	    List<HspUDA> udas = HspUtils.createFilteredList(meta.getUDAsBoundToMember(mbrId), new HspUDAByPrefixFilter(pmRule.getUDAPrefix()));
	    	    if (udas != null && udas.size() > 0)
	    	    {
	    	        for (int i = 0; i < udas.size(); i++)
	    	        {
	    	            HspUDA uda = udas.get(i);
                        String userName = uda.getName().substring(pmRule.getUDAPrefix().length());
                        HspUser user = meta.getUser(userName);
	    	            if (user != null)
	    	            {
	    	                dynamicUsers.add(user.getId());
	    	            }
	    	            else
	    	            {
	    	                dynamicUsers.add(-100); //-100 marks a user name that is not a known user
	    	            }
	    	            // Each name is stored at the same position as its id, so the later lookup
	    	            // by index pairs them.
	    	            dynamicUserNames.add(i, userName);
	    	            if (pmRule.getAddUserType() == 0)
	    	            {
	    	                //Only add the first one to the list!
	    	                break;
	    	            }
	    	        }
	    	    }
    	    }
    	    
    	    // When no UDA yields a user, the copy keeps the rule's own users and no names are
    	    // cached; a later put with the same cache id replaces the earlier names.
    	    if (dynamicUsers.size() > 0)
    	    {
    	        newPMRule.setUsers(dynamicUsers.toArray(new Integer[dynamicUsers.size()]));
    	        pmRuleIdToDynamicUserNamesList.put(newPMRule.getIdForCache(), dynamicUserNames); 
    	    }
    	}
        applicablePMRules.add(newPMRule);
        // Pairs each copy with the condition tooltip, which later becomes the rule node's message.
        allApplicablePMRules.add(new DualVal(newPMRule, message));
    }

    public HspDVRule transform(HspDVRule dvRule, ArrayList<HspDVCond> applicableConds)
    {
    	// Copies the rule with cloneForUpdate and replaces its conditions with the given list.
    	HspDVRule transformedRule = (HspDVRule) dvRule.cloneForUpdate();
        transformedRule.setConditions(applicableConds.toArray(new HspDVCond[0]));
        return transformedRule;
    }
    
    private void addRuleNodesToPath(List<HspPMPromotionPathNode> nodesWithRules, List<DualVal> pmRules, HspDVRule reducedRule)
    {
        // The insertion point is fixed at the list size on entry, so AFTER_CURRENT_OWNER nodes
        // from this call go before any BEFORE_NEXT_OWNER nodes it appends, and each goes in front
        // of earlier ones. Example: adding A1, B1, A2 to a list of size 4 places A2, A1, B1 at
        // positions 4 to 6.
        int addCurrIndex = nodesWithRules.size();
        for (DualVal pmRuleInfo : pmRules)
        {
            HspDVPMRule pmRule = (HspDVPMRule) pmRuleInfo.getVal1();
            int location = pmRule.getAddUserAt();
            // Adds one node per user id of the PM rule.
            for (int i = 0; i < pmRule.getUsers().length; i++)
            {
                int userId = pmRule.getUsers()[i];
                String userName = null;
                // For a rule with a UDA prefix, the cached name at the same position is looked up;
                // it is applied to the node only when the id is -100.
                if (pmRule.getUDAPrefix() != null && pmRule.getUDAPrefix().length() > 0)
                {
                    List<String> dynamicUserNames = pmRuleIdToDynamicUserNamesList.get(pmRule.getIdForCache());
                    if (dynamicUserNames != null && dynamicUserNames.size() > 0)
                    {
                        userName = dynamicUserNames.get(i);
                    }
                }
                addRuleNodeAtLocation(location, addCurrIndex, nodesWithRules, reducedRule, pmRule, userId, userName, (String)pmRuleInfo.getVal2());
            }
        }
    }
    
    private void addRuleNodeAtLocation(int location, int addCurrIndex, List<HspPMPromotionPathNode> nodesWithRules, HspDVRule reducedRule, HspDVPMRule pmRule, int userId, String userName, String message)
    {
        // Only AFTER_CURRENT_OWNER and BEFORE_NEXT_OWNER add a node; any other location adds none.
        if (location == HspDVPMRule.AFTER_CURRENT_OWNER)
        {
            HspPMPromotionPathNode ruleNode = new HspPMPromotionPathRuleNode(reducedRule, pmRule, userId, true, message);
            // -100 marks a name with no known user, so the cached name is set as the node's
            // dynamic owner name.
            if (userId == -100)
            {
                ((HspPMPromotionPathRuleNode)ruleNode).setDynamicOwnerName(userName);
            }
            
            if (addCurrIndex >= 0 && addCurrIndex < nodesWithRules.size())
            {
                nodesWithRules.add(addCurrIndex, ruleNode);
            }
            else if (addCurrIndex == nodesWithRules.size())
            {
                nodesWithRules.add(ruleNode);
            }
        }
        if (location == HspDVPMRule.BEFORE_NEXT_OWNER)
        {
            HspPMPromotionPathNode ruleNode = new HspPMPromotionPathRuleNode(reducedRule, pmRule, userId, true, message);
            if (userId == -100)
            {
                ((HspPMPromotionPathRuleNode)ruleNode).setDynamicOwnerName(userName);
            }
            nodesWithRules.add(ruleNode);
        }
    }
    
    private int getNextPUNodeIndex(List<HspPMPromotionPathNode> nodes, int currPuIndex)
    {
        // Returns the first PU node after currPuIndex, or the list size when there is none; -1
        // searches from the start.
        int nextPuIndex = nodes.size();
        for (int i = currPuIndex +1; i < nodes.size(); i++)
        {
            HspPMPromotionPathNode node = nodes.get(i);
            if (node instanceof HspPMPromotionPathPUNode)
            {
                return i;
            }
        }
        return nextPuIndex;
    }
    
    private HspPMMember getPUAtIndex(List<HspPMPromotionPathNode> nodes, int currPuIndex)
    {
        // Null for an out-of-range index or for a node that is not a PU node.
        if (currPuIndex >= 0 && currPuIndex < nodes.size())
        {
            HspPMPromotionPathNode node = nodes.get(currPuIndex);
            if (node instanceof HspPMPromotionPathPUNode)
            {
                return ((HspPMPromotionPathPUNode)node).getPMMember();
            }
        }
        return null;
    }
    
    private int findOwnerForNode(HspPlanningUnit pu, List<HspPMPromotionPathNode> path, int index)
    {
        // The group id is used when it is positive, otherwise the owner id.
        int userOrGroupId = (pu.getOwnerGroupId() > 0 || (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0)) ? pu.getOwnerGroupId() : pu.getOwnerId();
        int endIndex = path.size();
        int pathNodeId = -1;
        
        // An out-of-range start index returns -1 without scanning.
        if(index >= endIndex || index < 0)
            return -1;

        HspPMPromotionPathNode node = path.get(index);
        
        // The loop condition tests the node examined last, so the scan runs over PU nodes until
        // one with the unit's path node id is seen, then continues only while the id stays the
        // same, stopping after the first node that breaks this.
        while(index < endIndex && (node instanceof HspPMPromotionPathPUNode) &&
            (pathNodeId == node.getId() || pathNodeId == -1))
        {
            node = path.get(index);
            index++;
            if (node.getId() == pu.getPathNodeId())
            {
                pathNodeId = pu.getPathNodeId();
                // Returns the first node with that id whose owner and owner type match. Example:
                // for [P9 owned by 5, P9 owned by 7, P3] and a unit on 9 owned by 7 with the same
                // type, starting at 0 gives 1.
                if(userOrGroupId == node.getOwnerId() && 
                    node.getOwnerType() == pu.getOwnerType())
                {
                    return index - 1;
                }
            }
        }
        
        return -1;
    }
}
