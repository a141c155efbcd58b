/*
 * Copies account descriptions from one scenario and version to another, one entity per custom
 * call. The constructors fill the fixed scenario and version slots of two parameter arrays once;
 * each custom call puts the entity id into both, deletes the target's descriptions for that
 * entity, then copies the source's descriptions into the target. The arrays live on the instance,
 * so one instance serves a run of entities in turn.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspEntity;

public class HspAccountDescCustomCopyAction extends HspCustomAction
{
	public HspAccountDescCustomCopyAction(int scenarioId, int fromVersionId, int toVersionId)
	{
		// The three-argument form copies between versions within one scenario.
		this(scenarioId, scenarioId, fromVersionId, toVersionId);
	}
	
	public HspAccountDescCustomCopyAction(int fromScenarioId, int toScenarioId, int fromVersionId, int toVersionId)
	{
		this.fromScenarioId = fromScenarioId;
		this.toScenarioId = toScenarioId;
		this.fromVersionId = fromVersionId;
		this.toVersionId = toVersionId;
		
		// Slots 0 to 3 are target scenario, target version, source scenario and source version;
		// slot 4, the entity, is filled in custom.
		addParams[0] = idToString(toScenarioId);
		addParams[1] = idToString(toVersionId);
		addParams[2] = idToString(fromScenarioId);
		addParams[3] = idToString(fromVersionId);
		
		deleteParams[0] = idToString(toScenarioId);
		deleteParams[1] = idToString(toVersionId);
	}
	
	public void custom(Object in) throws Throwable
	{
		HspEntity entity = (HspEntity) in;
		if(entity == null) throw new IllegalArgumentException("Entity may not be null.");
		String sEntityId = idToString(entity.getId());
		
		// The delete runs before the copy, so the target's existing descriptions for this entity
		// are cleared first.
		deleteParams[2] = sEntityId;
		executeUpdate(deleteQuery, deleteParams);
		
		addParams[4] = sEntityId;
		executeUpdate(addQuery, addParams);
		
		// addChangeEventUnlessExists skips the event when an equal one is already in the shared
		// list, so copying many entities need not queue one event each.
		addChangeEventUnlessExists(new HspChangeEvent(HspAccountDesc.class, HspChangeEvent.ACTION_CREATED));
	}
	
	private String addQuery = "SQL_COPY_VERSION_ACCOUNT_DESCS";
	private String[] addParams = new String[5];
	
	private String deleteQuery = "SQL_DELETE_ACCOUNT_DESCS_FOR_PU";
	private String[] deleteParams = new String[3];
	
	private int fromScenarioId, toScenarioId, fromVersionId, toVersionId;
}
