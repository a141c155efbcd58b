/*
 * Supplies entity-specific property values for the member tree and hands everything else to the
 * base model. Null inputs and the dimension's root member go straight to the base class or return
 * null. Other members are treated as entities: a base-currency code, and a workforce read-only
 * code chosen by entity kind.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

public class HspEntityMemberTreeModel extends HspBaseMemberTreeModel {

	public HspEntityMemberTreeModel(HspJS hspJSIn,
			HyperionPlanningBean planningBeanIn) {
		super(hspJSIn, 33, planningBeanIn);
	}

	@Override
	public String getValue(Object o, String sName) throws Exception {
		if (o == null || sName == null) {
			return null;
		}

		HspMember member = (HspMember) o;
		// A member whose id equals its dimension id is the dimension root and is not an entity, so
		// it must be handled before the cast below.
		if (member.getId() == member.getDimId()) {
			return super.getValue(o, sName);
		}

		ModuleMemberAdapter mma = planningBean.getModuleMemberAdapter();
		HspEntity entity = (HspEntity) o;
		if (sName.equals("MT_ENTITY_DEF_BASE_CURRENCY")) {
			return getCurrencyCode(entity.getDefaultCurrency());
		}

		// Read-only id for entities used in the workforce plan type
		if (sName.equals("MT_READ_ONLY_ID")
				&& entity.getUsedIn() == mma.getWorkforcePlanType()) {
			// The tests run in this order, so a shared entity gets 45 even if it is also an
			// employee.
			if (isShared(entity))
				return Integer.toString(45);
			else if (entity.isEmployee())
				return Integer.toString(1);
			else if (entity.getEntityType() == HspConstants.kEntityTypeDepartmentGeneral)
				return Integer.toString(2);
			else if (entity.getEntityType() == HspConstants.kEntityTypeTBHInput)
				return Integer.toString(3);
			else
				return Integer.toString(0);
		}

		return super.getValue(o, sName);
	}

}
