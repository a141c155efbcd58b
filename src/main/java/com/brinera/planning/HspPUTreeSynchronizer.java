/*
 * Rebuilds the workflow fields of parent planning units from their children and collects each
 * change in a list the caller supplies. fixPlanningUnitTree walks the tree depth first, so every
 * child is settled before its parent looks at it. The parent then takes the state, owner, path
 * node and rule node of a primary child, or defaults where the children disagree. fixPlanningUnit
 * applies those values, cloning before it changes anything, and appends the action type, the
 * changed unit and, for updates, its prior copy.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspPUTreeSynchronizer {
    private final Map<Object, HspPMState> stateMap;
    private final CachedObjectIdKeyDef keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
    private final int defaultStateId;
    
    public HspPUTreeSynchronizer(List<HspPMState> states, int defaultStateId) {
        this.defaultStateId = defaultStateId;
        this.stateMap = HspUtils.createMap(states, keyDef);
    }
    
    /**
     * Null and leaf units are returned as they are. Children in state 0 or 3 are set aside: state
     * 0 children are only remembered, and state 3 children are compared with each other for mixed
     * owners and nodes. The other children are compared with the previous such child. The first of
     * them becomes primary and clears all mixed flags, including any raised by state 3 children
     * seen before it.
     */
    public HspPlanningUnit fixPlanningUnitTree(HspPlanningUnit pu, List<TriVal<Integer,HspPlanningUnit,HspPlanningUnit>> result) {
        if (pu == null || !pu.hasChildren())
            return pu;
        else {
            boolean isMixedState = false;
            boolean isMixedOwner = false;
            boolean isMixedPathNode = false;
            boolean isMixedRuleNode = false;
            boolean isMixedOwnerType = false;
            HspPlanningUnit primaryChild = null;
            HspPlanningUnit lastRegularChild = null;
            HspPlanningUnit lastApprovedChild = null;
            HspPlanningUnit lastNotStartedChild = null;
            
            Vector<HspPlanningUnit> children = pu.getChildren();
            for (HspPlanningUnit child : children) {
                // The recursive call may return a clone, and the rest of the loop uses that
                // returned unit rather than the one in the vector.
                child = fixPlanningUnitTree(child, result);
                
                boolean skipThisPU = false;
                if (child.getProcessState() == 0) {
                    skipThisPU = true;
                    lastNotStartedChild = child;
                } else if (child.getProcessState() == 3) {
                    skipThisPU = true;
                    if (lastApprovedChild != null) {
                        if (lastApprovedChild.getOwnerId() != child.getOwnerId())
                            isMixedOwner = true;
                        
                        if (lastApprovedChild.getOwnerType() != child.getOwnerType())
                            isMixedOwnerType = true;
                        
                        if (lastApprovedChild.getPathNodeId() != child.getPathNodeId())
                            isMixedPathNode = true;
                        
                        if (lastApprovedChild.getRuleNodeId() != child.getRuleNodeId())
                            isMixedRuleNode = true;
                    }
                    lastApprovedChild = child;
                }
                
                if (skipThisPU)
                    continue;
                
                if (lastRegularChild != null) {
                    if (lastRegularChild.getOwnerId() != child.getOwnerId())
                        isMixedOwner = true;

                    if (lastRegularChild.getOwnerType() != child.getOwnerType())
                        isMixedOwnerType = true;

                    if (lastRegularChild.getPathNodeId() != child.getPathNodeId())
                        isMixedPathNode = true;

                    if (lastRegularChild.getRuleNodeId() != child.getRuleNodeId())
                        isMixedRuleNode = true;
                }
                
                if (primaryChild == null) {
                    isMixedOwner = false;
                    isMixedOwnerType = false;
                    isMixedPathNode = false;
                    isMixedRuleNode = false;
                    primaryChild = child;
                } else if (primaryChild.getProcessState() != child.getProcessState()) {
                    isMixedState = true;
                    HspPMState childState = getPMState(child.getProcessState());
                    HspPMState primaryChildState = getPMState(primaryChild.getProcessState());
                    if (childState != null && primaryChildState != null && childState.getPrecedence() > primaryChildState.getPrecedence())
                        primaryChild = child;
                }
                
                lastRegularChild = child;
            }
            
            // The root itself is never changed, but its children were already settled by the loop.
            if (pu.getParent() == null)
                return pu;
            
            // With only state 0 or 3 children, the last state 3 child is preferred over the last
            // state 0 child.
            if (primaryChild == null) {
                if (lastApprovedChild != null)
                    primaryChild = lastApprovedChild;
                else if (lastNotStartedChild != null)
                    primaryChild = lastNotStartedChild;
            }
            
            
            // A mixed field becomes defaultStateId for the state and 0 for owner, owner type, path
            // node and rule node; other fields copy the primary child.
            int newProcessState = isMixedState ? defaultStateId : primaryChild.getProcessState();
            int newOwnerId = isMixedOwner ? 0 : primaryChild.getOwnerId();
            int newOwnerType = isMixedOwnerType ? 0 : primaryChild.getOwnerType();
            int newPathNodeId = isMixedPathNode ? 0 : primaryChild.getPathNodeId();
            int newRuleNodeId = isMixedRuleNode ? 0 : primaryChild.getRuleNodeId();
            
            return fixPlanningUnit(pu, newProcessState, newOwnerId, newOwnerType, newPathNodeId, newRuleNodeId, result);
        }
    }
    
    private HspPMState getPMState(int processState) {
        return stateMap.get(keyDef.createKeyFromId(processState));
    }
    
    public HspPlanningUnit fixPlanningUnit(HspPlanningUnit pu, int newProcessState, int newOwnerId, int newOwnerType, int newPathNodeId, int newRuleNodeId, List<TriVal<Integer,HspPlanningUnit,HspPlanningUnit>> result) {
        HspPlanningUnit originalPU = pu;
        // A unit and target that are both in state 0 are left alone whatever their other fields
        // are. A unit already holding all five values needs no entry.
        if (pu.getProcessState() == newProcessState && newProcessState == 0)
            return pu;
        
        if (pu.getProcessState() == newProcessState && pu.getOwnerId() == newOwnerId && pu.getOwnerType() == newOwnerType &&
            pu.getPathNodeId() == newPathNodeId && pu.getRuleNodeId() == newRuleNodeId)
            return pu;
        
        // Reached only when the unit itself is not in state 0, since the first check returns
        // otherwise. The unit keeps its values and pushes its own state, owner and nodes onto the
        // descendants from getDescendants(false, true). Each goes through this method and gets its
        // own entry.
        if (newProcessState == 0) {
            for (HspPlanningUnit aPU : (Vector<HspPlanningUnit>)pu.getDescendants(false, true)) {
                fixPlanningUnit(aPU, pu.getProcessState(), pu.getOwnerId(), pu.getOwnerType(), pu.getPathNodeId(), pu.getRuleNodeId(), result);
            }
            return pu;
        } else {
            
            // 1 updates an existing unit, 0 adds a unit that was not started
            int actionType = 1;
            // A read-only unit is cloned and the clone is changed, so the untouched original
            // serves as the prior copy. A writable unit is changed in place after a clone is kept
            // as the prior copy.
            if (pu.isReadOnly())
                pu = (HspPlanningUnit)pu.cloneForUpdate();
            else
                originalPU = (HspPlanningUnit)pu.cloneForUpdate();
            
            if (pu.getProcessState() == 0)
                actionType = 0;
            
            pu.setProcessState(newProcessState);
            pu.setOwnerId(newOwnerId);
            pu.setOwnerType(newOwnerType);
            pu.setPathNodeId(newPathNodeId);
            pu.setRuleNodeId(newRuleNodeId);
            
            result.add(new TriVal<Integer,HspPlanningUnit,HspPlanningUnit>(Integer.valueOf(actionType), pu, actionType == 1 ? originalPU : null));
            return pu;
        }

    }
}
