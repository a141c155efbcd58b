/*
 * Writes entity rows on top of the inherited member handling. Add and update call the superclass
 * first and then write the entity columns, which are default currency, usedIn, employee id,
 * requisition number and entity type. Delete removes the entity's account descriptions and its
 * entity row before the superclass delete runs.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspConstants;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspEntity;

public class HspEntityAction extends HspMemberAction {
	public HspEntityAction() {
	}

	public void add(Object object) throws Throwable {
		HspEntity entity = (HspEntity) object;
		super.add(entity);

		// Employee id and requisition number are passed as they are. Only entity type goes through
		// toString.
		String args[] = { Integer.toString(entity.getId()),
				Integer.toString(entity.getDefaultCurrency()),
				Integer.toString(entity.getUsedIn()), entity.getEmployeeId(),
				entity.getRequisitionNumber(),
				toString(entity.getEntityType()) };

		executeUpdate("SQL_ADD_ENTITY", args);

		addChangeEvent(new HspChangeEvent(HspEntity.class, entity, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object object) throws Throwable {
		HspEntity entity = (HspEntity) object;
		super.update(entity);

		// Same values as the insert, with the id moved to the end.
		String args[] = { Integer.toString(entity.getDefaultCurrency()),
				Integer.toString(entity.getUsedIn()), entity.getEmployeeId(),
				entity.getRequisitionNumber(),
				toString(entity.getEntityType()),
				Integer.toString(entity.getId()) };
		executeUpdate("SQL_UPDATE_ENTITY", args);

		if (entity.getObjectType() != HspConstants.gObjType_SharedMember) {
		}

		addChangeEvent(new HspChangeEvent(HspEntity.class, entity, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object object) throws Throwable {
		HspEntity entity = (HspEntity) object;

		String args[] = { Integer.toString(entity.getId()) };

		// Account descriptions go before the entity row. Their event is queued whether or not any
		// rows were deleted.
		executeUpdate("SQL_DELETE_ACCOUNT_DESC_BY_ENTITY", args);
		executeUpdate("SQL_DELETE_ENTITY", args);

		super.delete(entity);

		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, null, HspChangeEvent.ACTION_DELETED));

		addChangeEvent(new HspChangeEvent(HspEntity.class, entity, HspChangeEvent.ACTION_DELETED));
	}

}
