/*
 * Persists planning units as two rows: add and update first write the shared object row through
 * the superclass, then the planning-unit row keyed by the same id. While the object row is
 * written, the parent id is temporarily swapped for 12 and then restored, so the caller's object
 * keeps its entity parent. Delete runs the other way: dependent annotation, history and external
 * transaction rows go first, then the planning-unit row, then the object row through the
 * superclass. Each operation queues a change event of the matching kind once its planning-unit SQL
 * has run.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * This class wraps all sql operations related to the HspPlanningUnit object.
 * @see com.brinera.planning.sql.HspPlanningUnit
 */
public class HspPUAction extends HspObjectAction {
	public static final String KEY_SESSION_ID = "SESSION_ID"; //$NON-NLS-1$
	public static final String KEY_PLANNING_UNIT = "PLANNING_UNIT"; //$NON-NLS-1$
	public static final String KEY_ANNOTATION = "ANNOTATION"; //$NON-NLS-1$
	public static final String KEY_HISTORY = "HISTORY"; //$NON-NLS-1$
	public static final String KEY_EFFECT = "EFFECT"; //$NON-NLS-1$
	public static final String KEY_SENDER_MSG = "SENDER_MSG"; //$NON-NLS-1$
	public static final String KEY_RECEIVER_MSG = "RECEIVER_MSG"; //$NON-NLS-1$

	public HspPUAction () {
		super();
	}

	public void add(Object in) throws Throwable {
		HspPlanningUnit pu = (HspPlanningUnit) in;
		// The name is built from getId(), so an id of 5031 gives PU5031, and the old name is set
		// to that same value.
		pu.setObjectId(createUniqueObjectId(this));
		pu.setObjectName("PU"+pu.getId() );
		pu.setOldName(pu.getObjectName());
		pu.setObjectType(HspConstants.gObjType_PlanningUnit);

		//temporarily replace the entity parent while the object row is written
		int entityParentId = pu.getParentId();
		// The object row is written with a parent id of 12 instead of the entity parent saved just
		// above; the saved value is put back only after the planning-unit row is also written.
		pu.setParentId( 12);
		super.add(pu);
		// Order must match the placeholders of SQL_ADD_PLANNING_UNIT: the planning unit id first,
		// then scenario through owner group, then the server id, and the getDpMemberId value last.
		Object[] params = new Object[] {
				idToInteger(pu.getId()),
				idToInteger(pu.getScenarioId()),
				idToInteger(pu.getVersionId()),
				idToInteger(pu.getEntityId()),
				idToInteger(pu.getSecondaryMemberId()),
				idToInteger(pu.getOwnerId()),
				idToInteger(pu.getOriginatorId()),
				idToInteger(pu.getPrevOwnerId()),
				idToInteger(pu.getLastAction()),
				idToInteger(pu.getProcessState()),
				idToInteger(pu.getProcessSubstate()),
				idToInteger(pu.getReportId()),
				idToInteger(pu.getOwnerType()),
				idToInteger(pu.getPathNodeId()),
				idToInteger(pu.getRuleNodeId()),
				idToInteger(pu.getOwnerGroupId()),
				idToInteger(HspUtils.getServerId()),
				idToInteger(pu.getDpMemberId())
		};
		executeUpdate("SQL_ADD_PLANNING_UNIT", params);

		//set parent back to whatever it was before the update
		pu.setParentId(entityParentId);							
		addChangeEvent( new HspChangeEvent( HspPlanningUnit.class, pu, HspChangeEvent.ACTION_CREATED ) );

	}

	public void update(Object in) throws Throwable {
		HspPlanningUnit pu = (HspPlanningUnit) in;
		pu.setObjectType(HspConstants.gObjType_PlanningUnit);

		//temporarily replace the entity parent while the object row is written
		int entityParentId = pu.getParentId();
		pu.setParentId( 12);
		// The old name is reset to the current name before the superclass writes the object row.
		pu.setOldName( pu.getObjectName() );
		super.update(pu);
		// Same values as the insert minus the leading id, which moves to the end as the key, still
		// 18 parameters in all.
		Object[] params = new Object[] {
				idToInteger(pu.getScenarioId()),
				idToInteger(pu.getVersionId()),
				idToInteger(pu.getEntityId()),
				idToInteger(pu.getSecondaryMemberId()),
				idToInteger(pu.getOwnerId()),
				idToInteger(pu.getOriginatorId()),
				idToInteger(pu.getPrevOwnerId()),
				idToInteger(pu.getLastAction()),
				idToInteger(pu.getProcessState()),
				idToInteger(pu.getProcessSubstate()),
				idToInteger(pu.getReportId()),
				idToInteger(pu.getOwnerType()),
				idToInteger(pu.getPathNodeId()),
				idToInteger(pu.getRuleNodeId()),										
				idToInteger(pu.getOwnerGroupId()),
				idToInteger(HspUtils.getServerId()),
				idToInteger(pu.getDpMemberId()),
				idToInteger(pu.getId()) };

		executeUpdate("SQL_UPDATE_PLANNING_UNIT", params );

		//set parent back to whatever it was before the update
		pu.setParentId( entityParentId );
		addChangeEvent( new HspChangeEvent( HspPlanningUnit.class, pu, HspChangeEvent.ACTION_MODIFIED ) );

	}

	public void delete(Object in) throws Throwable {
		HspPlanningUnit pu = (HspPlanningUnit) in;		

		Object[] params = new Object[] { idToInteger(pu.getId()) };
		// All four deletes use the single id parameter; dependents go before the planning-unit
		// row, and the object row is removed by the superclass only after the event is queued.
		executeUpdate("SQL_DELETE_ANNOTATION", params);
		executeUpdate("SQL_DELETE_HISTORY", params);
		executeUpdate("SQL_DELETE_EXT_XACT_DETAILS_FOR_PU", params);
		executeUpdate("SQL_DELETE_PLANNING_UNIT", params);
		addChangeEvent( new HspChangeEvent( HspPlanningUnit.class, pu, HspChangeEvent.ACTION_DELETED ) );		
		super.delete(pu);
	}

	
}
