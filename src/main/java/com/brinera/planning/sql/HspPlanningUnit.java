/*
 * Holds one planning unit: workflow fields such as scenario, version, owner, last action and
 * process state live in public int fields, while the name, cache id, position, entity and
 * secondary-dimension ids are read from and written to a wrapped HspPMMember. Each setter except
 * setDpMemberId, setTotalValue and setValueStatus first calls verifyNotReadOnly. Setters for
 * member-backed values also go through a helper that creates a missing member or clones a
 * read-only one, so writes never reach a read-only member. The audit overrides compare this unit
 * with the object it was cloned from and key each record by its scenario, version and entity.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;

import java.util.Collection;

public class HspPlanningUnit extends HspObject
{
    /**
     * Null after the no-argument constructor or setPMMember(null); the member-backed getters then
     * return 0 or null, and the first member-backed setter creates a new member.
     */
    private HspPMMember pmMember = null;

    /**
     * The member is stored as given, not copied, so a later setter writes into it directly unless
     * it is read-only, in which case a clone replaces it first.
     */
    public HspPlanningUnit(HspPMMember pmMember)
    {
        HspUtils.verifyArgumentNotNull(
            pmMember,
            "pmMember");

        this.pmMember = pmMember;
    }
    public HspPlanningUnit()
    {
    }

    public int getIdForCache()
    {
        return (pmMember == null ? 0 : pmMember.getId());
    }

    /**
     * Goes through the helper, so the member may be replaced by a new or cloned one before the
     * object id is written to it.
     */
    public void setIdForCache(int id) 
    {
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setObjectId(id);
    }

    public double getPosition()
    {
        return (pmMember == null ? 0 : pmMember.getPosition());
    }
    public void setPosition(double position)
    {
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setPosition(position);
    }

    public String getName()
    {
        return (
            pmMember == null ?
            null :
            pmMember.getObjectName());
    }

    /**
     * Returns the same value as getName: the member's object name, or null without a member.
     */
    public String getEntityName()
    {
        return (
            pmMember == null ?
            null :
            pmMember.getObjectName());
    }
    /**
     * Scenario and version are kept in this object's own fields, not in the member, so changing
     * them never creates or clones a member.
     */
    public int getScenarioId()
    {
        return scenarioId;
    }
    public int getVersionId()
    {
        return versionId;
    }
    public int getEntityId()
    {
        return (pmMember == null ? 0 : pmMember.getPrimaryMemberId());
    }
    public int getSecondaryDimId()
    {
        return (pmMember == null ? 0 : pmMember.getSecondaryDimId());
    }
    public int getSecondaryMemberId()
    {
        return (pmMember == null ? 0 : pmMember.getSecondaryMemberId());
    }
    public int getNaturalOwnerId()
    {
        return (pmMember == null ? 0 : pmMember.getNaturalOwnerId());
    }
    public int getOwnerId()
    {
        return ownerId;
    }
    public int getOwnerGroupId()
    {
        return ownerGroupId;
    }
    public int getOwnerType()
    {
        return ownerType;
    }
    public int getOriginatorId()
    {
        return originatorId;
    }
    public int getPrevOwnerId()
    {
        return prevOwnerId;
    }
    public int getLastAction()
    {
        return lastAction;
    }
    public int getProcessState()
    {
        return processState;
    }
    public int getProcessSubstate()
    {
        return processSubstate;
    }
    public int getReportId()
    {
        return reportId;
    }
    public int getPathNodeId()
    {
        return pathNodeId;
    }
    public int getRuleNodeId()
    {
        return ruleNodeId;
    }
    public int getServerId()
    {
        return serverId;
    }

    public synchronized void setScenarioId(int scenarioId)
    {
    	verifyNotReadOnly();
        this.scenarioId = scenarioId;
    }
    public synchronized void setVersionId(int versionId)
    {
    	verifyNotReadOnly();
        this.versionId = versionId;
    }
    public synchronized void setEntityId(int entityId)
    {
        // The entity id is stored as the member's primary member id, which getEntityId reads back.
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setPrimaryMemberId(entityId);
    }
    public void setSecondaryDimId(int secondaryDimId)
    {
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setSecondaryDimId(secondaryDimId);
    }
    public void setSecondaryMemberId(int secondaryMemberId)
    {
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setSecondaryMemberId(secondaryMemberId);
    }
    public synchronized void setOwnerId(int ownerId)
    {
    	verifyNotReadOnly();
        this.ownerId = ownerId;
    }
    public synchronized void setOwnerGroupId(int ownerGroupId)
    {
    	verifyNotReadOnly();
        this.ownerGroupId = ownerGroupId;
    }
    public synchronized void setOwnerType(int ownerType)
    {
    	verifyNotReadOnly(); 
        this.ownerType = ownerType;
    }
    public synchronized void setOriginatorId(int originatorId)
    {
    	verifyNotReadOnly();
        this.originatorId = originatorId;
    }
    public synchronized void setPrevOwnerId(int prevOwnerId) 
    {
    	verifyNotReadOnly();
        this.prevOwnerId = prevOwnerId;
    }
    public synchronized void setLastAction(int lastAction)
    {
    	verifyNotReadOnly();
        this.lastAction = lastAction;
    }
    public synchronized void setProcessState(int processState)
    {
    	verifyNotReadOnly();
        this.processState = processState;
    }
    public synchronized void setProcessSubstate(int processSubstate)
    {
    	verifyNotReadOnly();
        this.processSubstate = processSubstate;
    }
    public synchronized void setReportId(int reportId)
    {
    	verifyNotReadOnly();
        this.reportId = reportId;
    }
    public synchronized void setPathNodeId(int pathNodeId)
    {
    	verifyNotReadOnly();
        this.pathNodeId = pathNodeId;
    }
    public synchronized void setRuleNodeId(int ruleNodeId)
    {
    	verifyNotReadOnly();
        this.ruleNodeId = ruleNodeId;
    }
    public synchronized void setServerId(int serverId)
    {
    	verifyNotReadOnly();
        this.serverId = serverId;
    }
    public synchronized void setEntityName(String entityName)
    {
        verifyNotReadOnlyAndGetNewOrClonePMMember();
        pmMember.setObjectName(entityName);
    }
    /**
     * Replaces the member outright with no clone or null check; passing null returns the
     * member-backed getters to their 0/null defaults.
     */
    public synchronized void setPMMember(HspPMMember pmMember)
    {
    	verifyNotReadOnly();
        this.pmMember = pmMember;
    }

    public HspPMMember getPMMember()
    {
        return pmMember;
    }

    /**
     * The process state is the value reported as significant.
     */
    public int getSignificantVal()
    {
        return processState;
    }

    public String getAuditableType(HspBaseMsgs hspMsgs)
    {
        return hspMsgs.LABEL_PLANNING_UNIT;
    }

    /**
     * After the superclass fields, adds four fields that pair old and new values: originator and
     * previous owner looked up as users, last action as a PM action and process state as a PM
     * state. When getClonedFrom returns null, each old value is passed as null.
     */
    protected void addAuditableFields(
        String auditType,
        String actionType,
        HspJS hspJS,
        HspBaseMsgs hspMsgs,
        Collection fields,
        int sessionId)
    {
        super.addAuditableFields(
            auditType,
            actionType,
            hspJS,
            hspMsgs,
            fields,
            sessionId);

        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        HspPMDB hspPMDB = hspJS.getPMDB(sessionId);
        HspPlanningUnit old = (HspPlanningUnit)getClonedFrom();
        addNonEqualField(
            hspMsgs.LABEL_ORIGINATOR,
            (old == null ? null : hspSecDB.getUser(old.getOriginatorId())),
            hspSecDB.getUser(getOriginatorId()),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId);
        addNonEqualField(
            hspMsgs.LABEL_PREVIOUS_OWNER,
            (old == null ? null : hspSecDB.getUser(old.getPrevOwnerId())),
            hspSecDB.getUser(getPrevOwnerId()),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId);
        addNonEqualField(
            hspMsgs.LABEL_LAST_ACTION,
            (old == null ? null : hspPMDB.getPMAction(old.getLastAction())),
            hspPMDB.getPMAction(getLastAction()),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId);
        addNonEqualField(
            hspMsgs.LABEL_PROCESS_STATUS,
            (old == null ? null : hspPMDB.getPMState(old.getProcessState())),
            hspPMDB.getPMState(getProcessState()),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId);        
    }

    /**
     * Looks up the scenario, version and entity members for this unit's ids and passes their
     * quoted names as one field. It also passes the ids joined with ", ", so scenario 3, version 7
     * and entity 42 give "3, 7, 42".
     */
    protected HspAuditRecord createAuditRecord(
        String auditType,
        String actionType,
        String property,
        String oldVal,
        String newVal,
        HspJS hspJS,
        int sessionId)
    {
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        HspScenario scenario = hspDEDB.getScenario(
            getScenarioId());
        HspVersion version = hspDEDB.getVersion(
            getVersionId());
        HspEntity entity = hspDEDB.getEntity(
            getEntityId());
        // The order scenario, version, entity matches the order of ids in the string built below.
        HspMember[] members = {scenario, version, entity};
        return new HspAuditRecord(auditType,
            HspUtils.toQuotedString(members),
            Integer.toString(getScenarioId())
                + ", " + Integer.toString(getVersionId())
                + ", " + Integer.toString(getEntityId()),
            null,
            0,
            actionType,
            property,
            oldVal,
            newVal);
    }


    /**
     * Public and mutable, so callers can change these fields directly and skip the read-only
     * checks that the setters make.
     */
    public int planUnitId=0;
    public int scenarioId=0;
    public int versionId=0;
    public int dpMemberId=0;
    public int ownerId=0;
    public int ownerGroupId=0;
    public int ownerType=0;
    public int originatorId=0;
    public int prevOwnerId=0;
    public int lastAction=0;
    public int processState=0;
    public int processSubstate=0;
    public int reportId=0;
    public int pathNodeId=0;
    public int ruleNodeId=0;
    /**
     * Set from HspUtils.getServerId() when each instance is constructed, not fixed at 0 like the
     * other fields.
     */
    public int serverId=HspUtils.getServerId();

    /**
     * Joins the entity name, scenario, version, entity, secondary member, owner, owner type, last
     * action, process state, substate and dp member id with ", ". Without a member the name prints
     * as "null" and the member-backed ids print as 0.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getEntityName());
        sb.append(", ");
        sb.append(getScenarioId());
        sb.append(", ");
        sb.append(getVersionId());
        sb.append(", ");
        sb.append(getEntityId());
        sb.append(", ");
        sb.append(getSecondaryMemberId());
        sb.append(", ");
        sb.append(getOwnerId());
        sb.append(", ");
        sb.append(getOwnerType());
        sb.append(", ");
        sb.append(getLastAction());
        sb.append(", ");
        sb.append(getProcessState());
        sb.append(", ");
        sb.append(getProcessSubstate());
        sb.append(", ");
        sb.append(getDpMemberId());
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * represents the Secondary Dimension of immediate
     * children planning units, if any, else 0;
     */
    public int getChildrenSecondaryDimId()
    {
    	// Only the first child is examined, and its result is used only when its secondary
    	// dimension id is positive. No children, a null first child, or an id of 0 or less all
    	// give 0.
    	int childrenSecondaryDimId = 0;
    	
    	if(children != null && children.size() > 0)
    	{
    		// The cast assumes the inherited children list holds HspPlanningUnit objects; any
    		// other type there throws ClassCastException.
    		HspPlanningUnit puChild = (HspPlanningUnit)children.get(0);
    		if(puChild != null)
    		{
    			int secDimId = puChild.getSecondaryDimId();
    			if(secDimId > 0)
    				childrenSecondaryDimId = secDimId;    			
    		}    		
    	}
    	
    	return childrenSecondaryDimId;
    }

    //Lets the attributes of the PMMember be modified so long as
    //the HspPlanningUnit has not been marked with 'readOnly'.
    //A read-only PMMember is cloned first; a missing one is created.
    private void verifyNotReadOnlyAndGetNewOrClonePMMember()
    {
        // The read-only check runs first, so a read-only unit reaches it before any member is
        // created or cloned.
        verifyNotReadOnly();
        if(pmMember == null)
            pmMember = new HspPMMember();
        else if(pmMember.isReadOnly())
            pmMember = (HspPMMember) pmMember.cloneForUpdate();
    }
    
    /**
     * A member that is not read-only is cloned so the copy and the original never share a writable
     * member. A read-only member stays shared and is cloned later, by the first member-backed
     * setter on the copy.
     */
    public Object cloneForUpdate()
    {
        HspPlanningUnit pu = (HspPlanningUnit) super.cloneForUpdate();
        
        if(pu.pmMember != null
                && !pu.pmMember.isReadOnly())
        {
            pu.pmMember = (HspPMMember)pu.pmMember.cloneForUpdate();
        }
        
        return pu;
    }
    
    public void setDpMemberId(int dpMemberId)
	{
		this.dpMemberId = dpMemberId;
	}
	
    public int getDpMemberId()
	{
		return dpMemberId;
	}
	
    /**
     * Transient, so Java serialization leaves it out and a deserialized copy holds 0.0.
     */
    private transient double totalValue;
    
    /**
     * Returns the total value of the planning unit.
     */
	public double getTotalValue()
	{
		return totalValue;
	}
	
	/**
	 * This method sets the total value.
	 * See {@link #getTotalValue()}.
	 * @param totalValue
	 */
	public void setTotalValue(double totalValue) 
	{
		this.totalValue = totalValue;
	}
	 
	/**
	 * Returns the value definition member selection of this planning
	 * unit's member, or of the nearest ancestor member that has a
	 * non-empty one.
	 * @return the valueDefinitionMembers
	 */
	public HspMbrSelection getValueDefinitionMembers() 
	{
		if(pmMember == null)
		{
			return null;
		}
		else
		{
			HspPMMember mbr =pmMember;
			HspMbrSelection valueDefMbrs = mbr.getValueDefnMbrSel();
			// Keeps climbing while the current selection is null or has no member selections. If
			// the root is passed, the root's own selection is returned, which can still be null or
			// empty. Example: the member's selection is empty, its parent has none and the
			// grandparent has two selections, so the grandparent's selection is returned.
			while((valueDefMbrs == null || valueDefMbrs.getMemberSelections() == null || valueDefMbrs.getMemberSelections().length == 0) && mbr != null)
			{
				// The cast assumes every parent in the chain is an HspPMMember.
				mbr = (HspPMMember)mbr.getParent();
				if(mbr != null)
					valueDefMbrs = mbr.getValueDefnMbrSel() ;
			}
			return valueDefMbrs;
		}
	}
	
/**
 * Starts at 1 for new instances, but as a transient field a deserialized copy holds 0, because
 * initializers of transient fields are not rerun when an object is read back.
 */
private transient int valueStatus = 1;
	
	/**
	 * @param valueStatus the valueStatus to set
	 */
	public void setValueStatus(int valueStatus) 
	{
		this.valueStatus = valueStatus;
	}
	
	/**
	 * @return the valueStatus
	 */
	public int getValueStatus() 
	{
		return valueStatus;
	}
}
