/*
 * Holds one planning unit's workflow detail: the scenario, version, primary and secondary member
 * it applies to, and its owner, originator, previous owner, last action, process state and
 * sub-state, report, path node and rule node ids. Each setter calls verifyNotReadOnly before
 * writing, so once the inherited read-only state is set, changes must go through a writable copy.
 * Cache identity is planUnitId, and getName builds a label from it.
 */
package com.brinera.planning.sql;

public class HspPMPUDetail extends ReadOnlyCachedObject {

    public int getIdForCache() {
        return getPlanUnitId();
    }

    /**
     * Goes through setPlanUnitId, so the cache id is subject to the same read-only check as every
     * other setter.
     */
    public void setIdForCache( int id ) {
        setPlanUnitId( id );
    }

    /**
     * Details form no hierarchy, so the parent id is always 0.
     */
    public int getParentId() {
        return 0;
    }

    /**
     * The int fields start at 0, except ownerType.
     */
    public int planUnitId = 0;
    public int scenarioId = 0;
    public int versionId  = 0;
    public int primaryMemberId = 0;
    public int secondaryMemberId = 0;
    public int ownerId = 0;
    public int ownerType   = 1; // hard coded owner beginning type.
    public int ownerGroupId = 0;
    public int originatorId = 0;
    public int prevOwnerId = 0;
    public int lastAction = 0;
    public int puProcessState = 0;
    public int puProcessSubState = 0;
    public int reportId = 0;
    public int pathNodeId = 0;
    public int ruleNodeId = 0;
    
    /**
     * Each setter checks read-only first and writes only if that call returns normally.
     */
    public void setPlanUnitId(int pId) {
    	verifyNotReadOnly();
    	planUnitId = pId;
    }
    
    public void setScenarioId(int sId) {
    	verifyNotReadOnly();
    	scenarioId = sId;
    }
    
    public void setVersionId(int vId) {
    	verifyNotReadOnly();
    	versionId = vId;
    }
   
    public void setPrimaryMemberId(int pmemberId) {
    	verifyNotReadOnly();
    	primaryMemberId = pmemberId;
    }
    
    public void setSecondaryMemberId(int smemberId) {
    	verifyNotReadOnly();
    	secondaryMemberId = smemberId;
    }

    public void setOwnerId(int owid) {
    	verifyNotReadOnly();
    	ownerId = owid;
    }

    public void setOwnerGroupId(int owgid) {
    	verifyNotReadOnly();
    	ownerGroupId = owgid;
    }

    public void setOwnerType(int ownerType) {
    	verifyNotReadOnly();
    	this.ownerType = ownerType;
    }
    
    public void setOriginatorId(int oid) {
    	verifyNotReadOnly();
    	originatorId = oid;
    }

    public void setPrevOwnerId(int prevOwnerId){
    	verifyNotReadOnly();
    	this.prevOwnerId = prevOwnerId;
    }
    
    public void setLastAction(int lastActionId) {
    	verifyNotReadOnly();
    	lastAction = lastActionId;
    }
    
    public void setPuProcessState(int puState){
    	verifyNotReadOnly();
    	puProcessState = puState;
    }
    
    public void setPuProcessSubState(int subState){
    	verifyNotReadOnly();
    	puProcessSubState = subState;
    }

    public void setReportId(int rptId){
    	verifyNotReadOnly();
    	reportId = rptId;
    }
    
    public void setPathNodeId(int pathNodeId){
    	verifyNotReadOnly();
    	this.pathNodeId = pathNodeId;
    }

    public void setRuleNodeId(int ruleNodeId){
    	verifyNotReadOnly();
    	this.ruleNodeId = ruleNodeId;
    }
    
    /**
     * Also the value getIdForCache returns.
     */
    public int getPlanUnitId() {
        return planUnitId;
    }

    public int getScenarioId() {
        return scenarioId;
    }

    public int getVersionId() {
        return versionId;
    }

    public int getPrimaryMemberId() {
        return primaryMemberId;
    }

    public int getSecondaryMemberId() {
        return secondaryMemberId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getOwnerGroupId() {
        return ownerGroupId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getOriginatorId() {
        return originatorId;
    }

    public int getPrevOwnerId(){
    	return prevOwnerId;
    }
    
    public int getLastAction() {
        return lastAction;
    }

    public int getPuProcessState() {
        return puProcessState;
    }

    public int getPuProcessSubState() {
        return puProcessSubState;
    }

    public int getReportId() {
        return reportId;
    }

    public int getPathNodeId() {
        return pathNodeId;
    }

    public int getRuleNodeId() {
        return ruleNodeId;
    }

    /**
     * For a planUnitId of 42 this returns "PUDetail(42)".
     */
    public String getName(){
        return "PUDetail(" + getIdForCache() +")";	
    }
}
